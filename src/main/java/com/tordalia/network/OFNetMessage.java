package com.tordalia.network;

/**
 * One request and its answer: filled by the caller (threadName, beanType, object) and by
 * OkHttpNetWork (responsebean or rjson/results, errors).
 */
public class OFNetMessage {

	public String threadName;
	public Class<?> beanType;
	public Object object;
	public OFBaseBean responsebean;
	public ResultJson rjson;
	public String results;
	public String errors;
}
