/*
 * Keeps the answer body as raw bytes; decoding to text waits until a charset is named.
 */
package evvirel.commons.net.http;

import java.io.UnsupportedEncodingException;

/**
 * A whole HTTP answer.
 */
public class HttpResponseResult {

	private final byte[] mData;

	public HttpResponseResult(byte[] data) {
		mData = data;
	}

	public String getDataString(String charset) throws UnsupportedEncodingException {
		return new String(mData, charset);
	}
}
