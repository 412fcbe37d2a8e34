package com.selmeza.didilibrary.entity;

/** Cancels one case, with the reason's code. */
public class CancelReq extends QueryReq {
	private int cancelReason;

	public void setCancelReason(int cancelReason) {
		this.cancelReason = cancelReason;
	}
}
