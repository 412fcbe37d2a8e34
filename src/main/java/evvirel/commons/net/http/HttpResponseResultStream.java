package evvirel.commons.net.http;

import java.io.InputStream;

/**
 * An HTTP answer whose body is still to be read.
 */
public class HttpResponseResultStream {

	private final InputStream mStream;

	public HttpResponseResultStream(InputStream stream) {
		mStream = stream;
	}

	public InputStream getDataStream() {
		return mStream;
	}
}
