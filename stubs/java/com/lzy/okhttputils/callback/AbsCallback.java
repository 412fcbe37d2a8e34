// Stand-in for lzy okhttputils' com.lzy.okhttputils.callback.AbsCallback (library not served): what a request
// reports; parseNetworkResponse turns the response into the result (on the worker thread).
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbsCallback<T> {
	public void onBefore(BaseRequest request) {
	}

	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onResponse(boolean isFromCache, T t, Request request, Response response);

	public void onError(boolean isFromCache, Call call, Response response, Exception e) {
	}

	/** Download progress: bytes so far, total bytes (-1 unknown), share done (0..1), bytes per second. */
	public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
	}
}
