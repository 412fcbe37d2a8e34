// Stand-in for the AMap search SDK class (search service not available here): one page of found places.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiResult {
	private final PoiSearch.Query query;
	private final List<PoiItem> pois;
	private final List<String> suggestionCities;

	PoiResult(PoiSearch.Query query, List<PoiItem> pois, List<String> suggestionCities) {
		this.query = query;
		this.pois = pois;
		this.suggestionCities = suggestionCities;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public List<PoiItem> getPois() {
		return pois;
	}

	/** Names of the cities that have matches when the query's city has none. */
	public List<String> getSearchSuggestionCitys() {
		return suggestionCities;
	}
}
