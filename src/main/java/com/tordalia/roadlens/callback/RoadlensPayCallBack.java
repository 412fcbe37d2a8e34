/*
 * Outcome of a payment: success or failure with its return code, or a cancellation.
 */
package com.tordalia.roadlens.callback;

public interface RoadlensPayCallBack {
	void roadlensPaySuccess(String returnCode);

	void roadlensPayFailture(String returnCode);

	void roadlensPayCancel();
}
