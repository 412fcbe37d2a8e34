/*
 * Callback that receives a WebView once a case query succeeds.
 */
package com.selmeza.didilibrary.impl;

import android.webkit.WebView;

public interface CaseQueryInterface {
	void onSuccess(WebView webView);
}
