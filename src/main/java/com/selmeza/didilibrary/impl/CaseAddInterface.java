/*
 * Callbacks for adding a case: the new case id, or failure text.
 */
package com.selmeza.didilibrary.impl;

import com.selmeza.didilibrary.entity.CaseId;

public interface CaseAddInterface {
	void onSuccess(CaseId caseId);

	void onFailure(String message);
}
