// Stand-in for lzy okhttputils' com.lzy.okhttputils.OkHttpUtils (library not served): builds requests that run on
// okhttp3 and delivers their callbacks on the main thread.
package com.lzy.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.request.GetRequest;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
	private static OkHttpClient sClient;
	private static Handler sDelivery;

	public static synchronized OkHttpClient getOkHttpClient() {
		if (sClient == null) sClient = new OkHttpClient();
		return sClient;
	}

	public static synchronized Handler getDelivery() {
		if (sDelivery == null) sDelivery = new Handler(Looper.getMainLooper());
		return sDelivery;
	}

	public static GetRequest get(String url) {
		return new GetRequest(url);
	}
}
