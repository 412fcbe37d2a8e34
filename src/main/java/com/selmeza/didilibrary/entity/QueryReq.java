package com.selmeza.didilibrary.entity;

/** A request about one case. */
public class QueryReq extends AddReq {
	private String caseId;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}
}
