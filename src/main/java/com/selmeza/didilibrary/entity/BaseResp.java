package com.selmeza.didilibrary.entity;

/** The case service's answer: retCode 0 on success, otherwise retMsg says why. */
public class BaseResp {
	private int retCode;
	private String retMsg;

	public int getRetCode() {
		return retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}
}
