// Stand-in for the AMap search SDK class (search service not available here): completes a keyword from the places of
// com/amap/api/services/core/places.txt (up to 10, the query's city first); answers on the main thread with code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	private final InputtipsQuery query;
	private InputtipsListener listener;

	public Inputtips(Context context, InputtipsQuery query) {
		this.query = query;
	}

	public void setInputtipsListener(InputtipsListener listener) {
		this.listener = listener;
	}

	public void requestInputtipsAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<Tip> tips = new ArrayList<Tip>();
				for (Places.Place p : Places.search(query.keyword, query.city)) {
					if (tips.size() < 10) {
						Tip tip = new Tip();
						tip.setName(p.name);
						tip.setAddress(p.address);
						tip.setPostion(new LatLonPoint(p.lat, p.lon));
						tips.add(tip);
					}
				}
				if (listener != null) {
					listener.onGetInputtips(tips, 1000);
				}
			}
		});
	}
}
