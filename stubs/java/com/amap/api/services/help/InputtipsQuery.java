// Stand-in for the AMap search SDK class (search service not available here): a keyword to complete, in a city.
package com.amap.api.services.help;

public class InputtipsQuery {
	final String keyword, city;

	public InputtipsQuery(String keyword, String city) {
		this.keyword = keyword;
		this.city = city;
	}
}
