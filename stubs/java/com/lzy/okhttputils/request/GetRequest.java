// Stand-in for lzy okhttputils' com.lzy.okhttputils.request.GetRequest (library not served): a GET of the url.
package com.lzy.okhttputils.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
	public GetRequest(String url) {
		super(url);
	}

	@Override
	protected Request generateRequest() {
		return new Request.Builder().url(url).tag(tag).get().build();
	}
}
