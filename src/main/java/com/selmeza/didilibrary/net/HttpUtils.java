package com.selmeza.didilibrary.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

/** Posts JSON bodies to the case service. */
public class HttpUtils {

	/** Where post sends to; the caller sets it right before each post. */
	public static String DEFAULT_URL;

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String json, ResponseHandlerInterface handler) {
		client.post(null, DEFAULT_URL, new StringEntity(json, ContentType.APPLICATION_JSON), "application/json", handler);
	}
}
