/*
 * Listener told whenever a WebView's page-loading progress changes.
 */
package com.selmeza.didilibrary.impl;

public interface OnWebViewLoadingProgressChangeListener {
	/** progress: 0 to 100. */
	void onChanged(int progress);
}
