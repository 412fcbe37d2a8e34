package com.selmeza.didilibrary.impl;

public interface OnStatusChangeListener {
	/** status: one of CaseHandler's DSOSCaseStatus constants, -1 for an unknown one. */
	void onChanged(int status);
}
