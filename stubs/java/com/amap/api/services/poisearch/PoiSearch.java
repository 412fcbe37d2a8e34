// Stand-in for the AMap search SDK class (search service not available here): keyword search over the places of
// com/amap/api/services/core/places.txt in the query's city, one page at a time; answers on the main thread (1000).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	public static class Query {
		final String keyword, type, city;
		int pageSize = 20, pageNum;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword;
			this.type = type;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/** Places of the city matching the keyword (and the type, when given); with none there, the cities that have some. */
	public void searchPOIAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<PoiItem> found = new ArrayList<PoiItem>();
				List<String> cities = new ArrayList<String>();
				for (Places.Place p : Places.search(query.keyword, query.city)) {
					if (query.type == null || query.type.isEmpty() || p.type.contains(query.type)) {
						if (p.inCity(query.city)) {
							found.add(new PoiItem(p));
						} else if (!cities.contains(p.city)) {
							cities.add(p.city);
						}
					}
				}
				int from = Math.min(found.size(), query.pageNum * query.pageSize);
				List<PoiItem> page = new ArrayList<PoiItem>(found.subList(from, Math.min(found.size(), from + query.pageSize)));
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(query, page, found.isEmpty() ? cities : new ArrayList<String>()), 1000);
				}
			}
		});
	}
}
