package com.tordalia.network;

import org.json.JSONObject;

/**
 * The envelope of an answer read without a bean: detail stays a JSONObject.
 */
public class ResultJson {

	public int result = -1;
	public String resultNote;
	public JSONObject detail;
	public int pageNo;
	public int pages;
	public int totalRecordNum;
}
