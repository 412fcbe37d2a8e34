package com.tordalia.app.countdown;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.model.LatLng;
import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.PoiSearchResultMapActivity;

/**
 * Map helpers of the parking countdown: pick a place on the map (the result carries CHOISE_ADR,
 * CHOISE_LAT and CHOISE_LON) or show the saved place with navigation to it.
 */
public class MapUtils {

	public static void chooseOnMapPos(Activity activity, int requestCode, LatLng current) {
		Intent intent = new Intent(activity, MapChoiseActivity.class);
		if (current != null) {
			intent.putExtra("lat", current.latitude);
			intent.putExtra("lng", current.longitude);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void showOnMap(Context context, LatLng pos) {
		if (pos == null)
			return;
		Intent intent = new Intent(context, PoiSearchResultMapActivity.class);
		intent.putExtra("poi_id", "0");
		intent.putExtra("poi_name", context.getString(R.string.address));
		intent.putExtra("latitudeString", String.valueOf(pos.latitude));
		intent.putExtra("longitudeString", String.valueOf(pos.longitude));
		context.startActivity(intent);
	}
}
