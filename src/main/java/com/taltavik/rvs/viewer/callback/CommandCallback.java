package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.*;
import com.taltavik.rvs.viewer.constant.*;

public interface CommandCallback {
	void onCmdRequestStatus(long commandId, int status);

	/** Reply to a custom command; ignored unless a view handles it. */
	default void onCustomCommandListener(long cid, int errorCode, String cmd) {
	}
}
