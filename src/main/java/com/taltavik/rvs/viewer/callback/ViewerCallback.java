/*
 * Reports login progress and its outcome, an updated cid, and session state changes for each
 * streamer.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.*;
import com.taltavik.rvs.viewer.constant.*;

public interface ViewerCallback {
	void onLoginResult(LoginState state, int progress, LoginError error);

	void onUpdateCID(long cid);

	void onSessionStateChange(long streamerId, RvsSessionState state);
}
