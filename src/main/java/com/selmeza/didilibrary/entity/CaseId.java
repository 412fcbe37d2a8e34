package com.selmeza.didilibrary.entity;

/** The answer to addRescue: the new case's id. */
public class CaseId extends BaseResp {
	private String caseId;

	public String getCaseId() {
		return caseId;
	}
}
