/*
 * Shows on a map the businesses that the list screen handed over, drawn as markers in the base
 * class's markLayer. onMapLoaded draws those markers, adds the default car's marker when it has a
 * position, and centres on the coordinates passed in the intent. Tapping a business marker
 * highlights it through markShow and fills the info panel; onMarkerClick then records it in
 * lastMarker so the next tap can restore its icon. Tapping the map hides the panel, and tapping
 * the panel opens a merchant or web detail screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ServiceListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 服务商列表列表信息
 */
public class ServiceMapActivity extends BasePoiMapActivity {

	TextView service_map_shop_name, service_map_shop_address, service_map_shop_tell, service_map_shop_distance;
	ImageView service_map_shop_picture;
	RelativeLayout markLayout;
	String titleName;
	int category;
	/**
	 * Taken from MyApplication's transfer store under "businesses"; null when nothing was put
	 * there.
	 */
	List<ServiceListBean.Business> businesses;
	/**
	 * The default car; onMapLoaded draws a marker for it only when its latitude and longitude are
	 * not both 0.0.
	 */
	CarInfo curCarInfo;
	/**
	 * The business marker shown as highlighted; markShow returns it to the normal icon before
	 * highlighting a new one.
	 */
	Marker lastMarker;
	Button positionRoleBtn;
	private double geoLng, geoLat;
	private String type;
	private boolean isCar = true;
	private boolean isOut = false;
	private DisplayImageOptions displayImageOptions;
	private SlidingPanel mSlidingPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_map);
		titleName = this.getIntent().getStringExtra("titleName");
		category = this.getIntent().getIntExtra("category", 1);
		curCarInfo = MyApplication.getDefaultCar();
		initMap();
		setAnimated(true);
		setInitMyPos(true);
		mUiSettings.setMyLocationButtonEnabled(false);
		// The fields are still 0.0 here, so a missing extra leaves the map centred on (0, 0).
		geoLat = this.getIntent().getDoubleExtra("geoLat", geoLat);
		geoLng = this.getIntent().getDoubleExtra("geoLng", geoLng);

		markLayout = (RelativeLayout) findView(R.id.markLayout);

		positionRoleBtn = (Button) findViewById(R.id.positionRoleBtn);
		positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
		positionRoleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recentres on the position passed from the list screen at zoom 14, not on a fresh
				// device location.
				changeCamera(geoLat, geoLng, 14.0F);
			}
		});

		// 服务地点展示
		businesses = (List<ServiceListBean.Business>) MyApplication.getFromTransfer("businesses");
		// The title, the list button and the info panel's views are bound only when a list was
		// handed over.
		if (businesses == null) {
			setInitMyPos(true);
		} else {
			setTitles(titleName);
			setRightBtn(R.string.list, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns to the list screen that started this one, rather than opening a new
					// list.
					finish();
				}
			});
			service_map_shop_picture = (ImageView) findView(R.id.service_map_shop_picture);
			service_map_shop_name = (TextView) findView(R.id.service_map_shop_name);
			service_map_shop_address = (TextView) findView(R.id.service_map_shop_address);
			service_map_shop_tell = (TextView) findView(R.id.service_map_shop_tell);
			service_map_shop_distance = (TextView) findView(R.id.service_map_shop_distance);
		}
	}

	/**
	 * Reads the POI that printMark attached as the Mark's data, swaps the marker icons and fills
	 * the info panel. Its click handler captures this POI.
	 */
	public void markShow(Marker marker) {
		final POI poi = (POI) ((Mark) marker.getObject()).getData();
		// onMarkerClick sets lastMarker only after this call, so here it still holds the
		// previously selected marker. Tapping the same marker twice resets and then re-highlights
		// it.
		if (lastMarker != null) {
			POI poiLast = (POI) ((Mark) lastMarker.getObject()).getData();
			lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.position));
		}

		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.position_hl));
		markLayout.setVisibility(View.VISIBLE);
		// Same category-to-placeholder choice as the list adapter, so a business shows the same
		// default image on both screens.
		if (category == 8) {
			displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.four_list_image_default, R.drawable.four_list_image_default);
		} else if (category == 9) {
			displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.weixu_list_image_default, R.drawable.weixu_list_image_default);
		} else if (category == 13) {
			displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.zuling_list_image_default, R.drawable.zuling_list_image_default);
		} else if (category == 7) {
			displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.peijian_list_image_default, R.drawable.peijian_list_image_default);
		} else {
			displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.list_image_default, R.drawable.list_image_default);
		}
		ImageLoader.getInstance().displayImage(poi.iconUrl, service_map_shop_picture, displayImageOptions);
		service_map_shop_name.setText(poi.name);
		service_map_shop_address.setText(poi.address);
		service_map_shop_tell.setText(poi.phone);
		int distance = Integer.parseInt(poi.distance);
		// Same rounding as the list: "2500" gives 250.0, which stays 250, then 2.5.
		double d = (double) Math.round(distance / 10.0) / 100; // 保留2位小数
		service_map_shop_distance.setText(getString(R.string.distance_to_you, d));
		markLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// POIs flagged "1" open the native merchant screen; all others open the web detail
				// screen with the POI's WebUrl, passed as an intent extra.
				if ("1".equals(poi.fromPoiFlag)) {
					Intent intent = new Intent(ServiceMapActivity.this, MerchantDetailsActivity.class);
					intent.putExtra("poiId", poi.business_id);
					intent.putExtra("category", category);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ServiceMapActivity.this, ServiceDetailWebActivity.class);
					intent.putExtra("url", poi.WebUrl);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Closes the info panel before the base class handles the map tap.
		markLayout.setVisibility(View.GONE);
		super.onMapClick(latLng);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Mark mark = (Mark) marker.getObject();
		// Marks without data, such as the car mark from addMark, skip the panel and go straight to
		// the base class.
		if (mark.getData() == null) {
			return super.onMarkerClick(marker);
		}
		markShow(marker);
		lastMarker = marker;
		return super.onMarkerClick(marker);
	}

	@Override
	public void onMapLoaded() {
		// Drawn first because printMark clears markLayer; the car mark is then added to the same
		// layer.
		printMark(businesses);
		if (curCarInfo != null) {
			// Coordinates of exactly 0.0, 0.0 are treated as the car having no position, so no car
			// mark is drawn.
			if (curCarInfo.latitude == 0.0 && curCarInfo.longitude == 0.0) {
				changeCamera(geoLat, geoLng, 14.0F);
			} else { // 经纬度有值则打车辆的桩
				addMark();
				changeCamera(geoLat, geoLng, 14.0F);
			}

		} else {
			changeCamera(geoLat, geoLng, 14.0F);
		}
	}

	private void addMark() {
		Mark mark = null;
		// Uses the disabled car image when onlineStatus is 0 and the normal one otherwise. The
		// mark is keyed by the car's objId.
		mark = Mark.create(curCarInfo.onlineStatus == 0 ? BitmapFactory.decodeResource(this.getResources(), R.drawable.cxz_common_map_car_disable) : BitmapFactory.decodeResource(this.getResources(), R.drawable.cxz_common_map_car), curCarInfo.latitude, curCarInfo.longitude);
		mark.setDirection(curCarInfo.direction);
		markLayer.addPoi(curCarInfo.objId, mark);
		printMarkLayer(markLayer);
		if (isOut) {
			Log.e("isOut", "true");
			setInitMyPos(true);
			changeCameraToMyPosition();
		} else {
			Log.e("isOut", "false");
		}

	}

	/**
	 * Rebuilds markLayer with one position marker per business, keyed by business_id, with
	 * latitude and longitude parsed from strings. A null list or an unparsable coordinate throws,
	 * and the exception is printed. The rest of the loop and the addPoi call are then skipped.
	 */
	public synchronized void printMark(List<ServiceListBean.Business> businesses) {
		clear(markLayer);
		try {
			for (int i = 0; i < businesses.size(); i++) {
				ServiceListBean.Business business = businesses.get(i);
				Mark mark = Mark.create(BitmapFactory.decodeResource(this.getResources(), R.drawable.position), Double.parseDouble(business.latitude), Double.parseDouble(business.longitude));
				mark.setData(new POI(business.name, business.telephone, business.address, business.distance, business.s_photo_url, business.business_url, business.fromPoiFlag, business.business_id));
				markLayer.addPoi(business.business_id, mark);
			}
			addPoi(markLayer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
