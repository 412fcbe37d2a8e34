package com.selmeza.didilibrary.net;

import com.loopj.android.http.TextHttpResponseHandler;
import com.selmeza.didilibrary.entity.BaseResp;
import com.selmeza.didilibrary.utils.GsonUtils;
import com.selmeza.didilibrary.utils.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import cz.msebera.android.httpclient.Header;

/**
 * Reads the case service's JSON answer as T (the type argument of the subclass). An answer with a
 * retCode other than 0, or one that is not such JSON, goes to onFailure with the body.
 */
public abstract class ObjectResponseHandler<T> extends TextHttpResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, T data);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		T data;
		try {
			BaseResp resp = GsonUtils.fromJson(responseString, BaseResp.class);
			if (resp == null || resp.getRetCode() != 0) {
				onFailure(statusCode, headers, responseString, null);
				return;
			}
			Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			data = GsonUtils.fromJson(responseString, type);
		} catch (RuntimeException e) {
			onFailure(statusCode, headers, responseString, e);
			return;
		}
		onSuccess(statusCode, headers, data);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		Logger.d(this, "request failed (" + statusCode + "): " + responseString);
	}
}
