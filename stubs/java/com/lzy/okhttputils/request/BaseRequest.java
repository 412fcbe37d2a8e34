// Stand-in for lzy okhttputils' com.lzy.okhttputils.request.BaseRequest (library not served): one request; execute
// runs it on okhttp3 and hands the response to the callback.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest> {
	protected final String url;
	protected Object tag;

	protected BaseRequest(String url) {
		this.url = url;
	}

	@SuppressWarnings("unchecked")
	public R tag(Object tag) {
		this.tag = tag;
		return (R) this;
	}

	protected abstract Request generateRequest();

	/** Calls onBefore, then on a worker thread fetches the response and lets the callback parse it; the result,
	 * the progress and any error reach the callback on the main thread. */
	public <T> void execute(final AbsCallback<T> callback) {
		callback.onBefore(this);
		final Request request = generateRequest();
		OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				OkHttpUtils.getDelivery().post(new Runnable() {
					public void run() {
						callback.onError(false, call, null, e);
					}
				});
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				try {
					if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
					final T result = callback.parseNetworkResponse(response);
					OkHttpUtils.getDelivery().post(new Runnable() {
						public void run() {
							callback.onResponse(false, result, request, response);
						}
					});
				} catch (final Exception e) {
					OkHttpUtils.getDelivery().post(new Runnable() {
						public void run() {
							callback.onError(false, call, response, e);
						}
					});
				} finally {
					response.close();
				}
			}
		});
	}
}
