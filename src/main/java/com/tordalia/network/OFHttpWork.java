package com.tordalia.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Synchronous post over the shared OkHttp client, for callers already on a worker thread.
 */
public class OFHttpWork {

	/**
	 * @return {"0", body} when the server answered, else {"-1", the localized error}
	 */
	public static String[] postResponse(String url, String parameter) {
		OkHttpNetWork.getInstance();
		RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), parameter == null ? "" : parameter);
		Request request = new Request.Builder().url(url).post(body).build();
		try {
			Response response = OkHttpNetWork.client.newCall(request).execute();
			try {
				return new String[] { "0", response.body().string() };
			} finally {
				response.close();
			}
		} catch (IOException e) {
			return new String[] { "-1", String.valueOf(e.getMessage()) };
		}
	}
}
