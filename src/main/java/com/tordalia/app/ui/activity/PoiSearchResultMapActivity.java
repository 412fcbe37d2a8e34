/*
 * Shows a single point of interest on the map from values passed in the launching Intent. onCreate
 * reads the extras, falls back to coordinates "0" when either is empty, optionally adds a
 * navigation button, then calls parsePoiOne. For ordinary entries parsePoiOne adds a Mark to
 * markLayer and opens its info view. For vendor entries it loads iconUrl through ImageLoader, and
 * each loader callback starts a ShowMarkTask, which builds the marker view off the UI thread and
 * swaps it in as vendorMarker.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.apai.xfinder4personal.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PoiSearchResultMapActivity extends BasePoiMapActivity {
	
	private SlidingPanel mSlidingPanel;
	/**
	 * Default marker image decoded in onCreate; it must be set before parsePoiOne runs, since both
	 * Mark branches use it.
	 */
	private Bitmap bm;
	private String iconUrl;
	private CircleBitmapDisplayer displayer = new CircleBitmapDisplayer();
	/**
	 * Read from the "isVendor" extra with default 0; 0 selects the plain Mark branch in
	 * parsePoiOne, and any other value selects the icon-loading branch.
	 */
	private int isVendor;
	/**
	 * Kept as strings so the click handler and loader callbacks can parse them later; onCreate
	 * replaces an empty pair with "0" so Double.valueOf does not fail on empty text.
	 */
	private String latitudeString;
	private String longitudeString;
	/**
	 * The vendor marker currently on the map; each ShowMarkTask removes it before adding its own,
	 * so only one stays even when several tasks finish.
	 */
	private Marker vendorMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initMap();
		setInitMyPos(false);//屏蔽我的位置
		setAnimated(true);
		iconUrl = getIntent().getStringExtra("iconUrl");
		mUiSettings.setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
		Button positionRoleBtn = (Button) findView(R.id.positionRoleBtn);
		Button btnPositionMe = (Button)findView(R.id.btn_positionme);
		// The position-me button stays in the layout but is hidden, leaving positionRoleBtn as the
		// way to recenter the camera.
		btnPositionMe.setVisibility(View.INVISIBLE);
		positionRoleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCameraToMyPosition();
			}
		});
		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setVisibility(View.GONE);
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.position);
		Intent intent = getIntent();
		String poiId = intent.getStringExtra("poi_id");
		isVendor = intent.getIntExtra("isVendor", 0);
		// Without a non-empty poi_id nothing is drawn, and no title or navigation button is set.
		if (poiId!=null&&!poiId.equals("")) {
			String poiName = intent.getStringExtra("poi_name");
			String poiAddress = intent.getStringExtra("poi_address");
			String poiTele = intent.getStringExtra("poi_tele");
			String poiDesc = intent.getStringExtra("poi_desc");
			String poiType = intent.getStringExtra("poi_type");
			String contracter = intent.getStringExtra("poi_contracter");
			longitudeString  =intent.getStringExtra("longitudeString");
			latitudeString = intent.getStringExtra("latitudeString");
			setTitles(poiName);
			// If either coordinate is missing, both become "0"; for example, a latitude without a
			// longitude still yields the point 0,0.
			if (AndroidUtils.isStringEmpty(longitudeString)||AndroidUtils.isStringEmpty(latitudeString)) {
				longitudeString = "0";
				latitudeString = "0";
			}
			// Entries whose type equals the rescuepoint string get no navigation button.
			if (!getText(R.string.rescuepoint).equals(poiType)) {
				setRightBtn(R.string.navigation, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Coordinates are parsed at click time from the stored strings, latitude
						// first.
						showBaiDduNavi(Double.valueOf(latitudeString), Double.valueOf(longitudeString));
					}
				});
			}
			parsePoiOne(poiId, poiName, poiAddress, poiTele,poiDesc,contracter);
		}
	}
	
	@Override
	public void onMapClick(LatLng latLng) {
		
	}
	
	public synchronized void parsePoiOne(final String poiId, String poiName, String poiAddress, String poiTele, String poiDesc,String contracter) {

		// Clears earlier marks so repeated calls do not stack markers on the layer.
		clear(markLayer);

		double lon = Double.valueOf(longitudeString);
		double lat = Double.valueOf(latitudeString);

		POI poi = new POI(poiName, poiTele, poiAddress);
		poi.contracter = contracter;
		if (isVendor == 0 ) { //不是供应商
			Mark mark = Mark.create(bm, lat, lon);
			mark.setData(poi);
			mark.setTitle(poiId); // the marker's title is the key its info window looks the Mark up by
			markLayer.addPoi(poiId, mark);
			printMarkLayer(markLayer);
			changeCamera(lat, lon);
			showInfoView(mark);
		}else {//供应商
			// In this branch the Mark is built but not added to markLayer; the marker shown comes
			// from ShowMarkTask.
			final Mark mark = Mark.create(bm, lat, lon);
			mark.setData(poi);
			// The target size is 40 passed through AndroidUtils.px2dip, for both width and height.
			ImageSize targetImageSize = new ImageSize(AndroidUtils.px2dip(this, 40), AndroidUtils.px2dip(this, 40));
			ImageLoader.getInstance().loadImage(iconUrl, targetImageSize, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// A task starts as soon as loading begins, so a marker with the plain layout
					// appears before the icon arrives, and later tasks replace it.
					new ShowMarkTask(Double.valueOf(longitudeString), Double.valueOf(latitudeString)).execute();
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					new ShowMarkTask(Double.valueOf(longitudeString), Double.valueOf(latitudeString)).execute();
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					// Only this callback passes a bitmap; failure and cancellation leave the plain
					// layout.
					new ShowMarkTask(Double.valueOf(longitudeString), Double.valueOf(latitudeString)).execute(bitmap);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					new ShowMarkTask(Double.valueOf(longitudeString), Double.valueOf(latitudeString)).execute();
				}
			});
		}

	}
	
	/**
	 * Runs with zero or one Bitmap argument, returns the inflated marker view from the background
	 * step, and adds it to the map on the UI thread; the constructor takes longitude before
	 * latitude.
	 */
	private class ShowMarkTask extends AsyncTask<Bitmap, Void, View> {
		
		double longitude;
		double latitude;
		
		ShowMarkTask(double longitude , double latitude){
			this.longitude = longitude;
			this.latitude = latitude;
		}
		
		@Override
		protected View doInBackground(Bitmap... params) {
			Bitmap displayBitmap = null;
			// No argument means no icon: the layout is returned without setting an image.
			if (params.length != 0) {
				Bitmap bitmap = params[0];
				try {
					displayBitmap = CircleBitmapDisplayer.getRoundedCornerBitmap(bitmap);
				} catch (OutOfMemoryError e) {
					displayBitmap = null;
				}
			}
			View view = LayoutInflater.from(PoiSearchResultMapActivity.this).inflate(R.layout.icon_image, null, false);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			if (displayBitmap != null) {
				icon.setImageBitmap(displayBitmap);
			}
			return view;
		}
	
		@Override
		protected void onPostExecute(View result) {
			// LatLng takes latitude first, the reverse of the constructor's order.
			LatLng latLng = new LatLng(latitude, longitude);
			if (vendorMarker != null) {
				vendorMarker.remove();
			}
			vendorMarker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(result)));
			changeCamera(latitude, longitude); 
		}
	}

}
