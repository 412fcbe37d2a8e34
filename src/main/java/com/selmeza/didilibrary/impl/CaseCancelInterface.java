/*
 * Callbacks for cancelling a case: the service's answer, or failure text.
 */
package com.selmeza.didilibrary.impl;

import com.selmeza.didilibrary.entity.BaseResp;

public interface CaseCancelInterface {
	void onSuccess(BaseResp baseResp);

	void onFailure(String message);
}
