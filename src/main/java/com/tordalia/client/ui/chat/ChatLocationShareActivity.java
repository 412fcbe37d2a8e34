/*
 * Map screen that either picks a location to send or displays a received one, chosen by the lat
 * and lon extras. In pick mode the first location fix drops a draggable marker, each placement or
 * drag end reverse-geocodes the point on a background thread, and the send button returns the
 * coordinates and address as the activity result. In view mode the marker is placed at the passed
 * point once the map loads, and the passed address is shown in its info window without geocoding.
 * The selection lives in mLat, mLon and mAddress, which the send, navigation and recenter buttons
 * read.
 */
package com.tordalia.client.ui.chat;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.ui.base.BaseAMapActivity;

import java.util.List;
import java.util.Objects;

public class ChatLocationShareActivity extends BaseAMapActivity implements AMap.OnMarkerDragListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
	/**
	 * Extra keys for a point to display; the result bundle uses its own keys, lat, lng and
	 * address.
	 */
	public static final String LAT = "lat";
	public static final String LON = "lon";
	public static final String ADDRESS = "address";
	private View 	mNavBtn;
	
	private MarkLayer	 markLayer;
	private final static String MINE = "mine";
	private Mark mCurMark;
	private double mLat, mLon;// 被选中的位置的经纬度
	private String mAddress="";
	private Button btn_sharepos;
	/**
	 * True when a point was passed in; it makes startGeoCoder show mAddress instead of geocoding.
	 */
	private boolean show;
	/**
	 * The latest geocoding thread; getAddress compares against it so only the newest result is
	 * applied.
	 */
	private Thread infoThread;
	
	private TextView geoResView;// infoWindow布局
	private View geoView;// infoWindow布局
	private ProgressBar progressBar;
	private Geocoder coder;
	private Handler handler;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_location_map);
		initMap();
		getAMap().setInfoWindowAdapter(this);
		getAMap().setOnMarkerDragListener(this);
		// The same view serves every info window and is updated in place as geocoding progresses.
		geoView = LayoutInflater.from(this).inflate(R.layout.chat_pop_mypos, null);
		geoResView = (TextView) geoView.findViewById(R.id.poup_name);
		progressBar = (ProgressBar) geoView.findViewById(R.id.progressbar);
		markLayer = new MarkLayer();
		handler = new Handler();
		coder = new Geocoder(this);
		setLeftBack();
		setTitles(R.string.location_share);
		setInitMyPos(true);
		
		Intent intent = getIntent();
		
		// The -1 default makes a missing extra fail the positive check below, as does any point
		// with zero or negative latitude or longitude, which then opens in pick mode.
		double lat = intent.getDoubleExtra(LAT, -1);
		double lon = intent.getDoubleExtra(LON, -1);
		btn_sharepos=(Button) findViewById(R.id.btn_share_position);
		if (lat > 0 && lon > 0) {
			show = true;
			setInitMyPos(false);
			this.mLat = lat;
			this.mLon = lon;
			// Stays null if no address extra was passed.
			this.mAddress = getIntent().getStringExtra(ADDRESS);
			btn_sharepos.setVisibility(View.VISIBLE);
			btn_sharepos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    changeCamera(mLat, mLon);
				}
			});
		} else {
			btn_sharepos.setVisibility(View.GONE);
			setInitMyPos(true);
			setRightBtn(R.string.send, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Coordinates below 0.1, including the initial zeros before any fix, count as
					// no location.
					if (mLat < 0.1 || mLon < 0.1) {
						Toast.makeText(ChatLocationShareActivity.this, R.string.nolocation, Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putDouble("lat", mLat);
					bundle.putDouble("lng", mLon);
					bundle.putString("address", mAddress);
					intent.putExtra("bundle", bundle);
					ChatLocationShareActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			});
			
		}
		
		
		
		mNavBtn = findView(R.id.btn_navi);
		 mNavBtn.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 // Passes the current selection, which in pick mode is wherever the marker was
				 // last dropped.
				 showBaiDduNavi(mLat, mLon);
			 }

			
		 }); 
		
	}

	@Override
	public void locationSuccess(AMapLocation location) {
		super.locationSuccess(location);
		// Only the first fix places a marker, so later fixes do not move a marker the user has
		// dragged.
		if (mCurMark == null) {
			setMarkerOnMap(location.getLatitude(), location.getLongitude());
			Marker markHolder = (Marker) mCurMark.getHolder();
			markHolder.setDraggable(true);
		}
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		marker.hideInfoWindow();
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// The drop point becomes the selection before geocoding starts, so send returns these
		// coordinates even while the address is still loading.
		mLat = marker.getPosition().latitude;
		mLon = marker.getPosition().longitude;
		Log.i(TAG, mLat + "," + mLon + "," + mAddress);
		startGeoCoder();
		// 显示infoWindow
		marker.showInfoWindow();
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return geoView;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/**
	 * Sets the selection, adds the marker under the MINE key, starts an address lookup and opens
	 * the info window.
	 */
	private void setMarkerOnMap(double lat, double lon) {
		this.mLat = lat;
		this.mLon = lon;
		mCurMark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca), lat, lon);
		markLayer.addPoi(MINE, mCurMark);
		printMarkLayer(markLayer);
		startGeoCoder();
		Marker markerHolder = (Marker) mCurMark.getHolder();
		markerHolder.showInfoWindow();
	}
	
	/**
	 * 启动逆地理编码
	 */
	public void startGeoCoder() {
		// The spinner stays visible until getResult runs, either at once in view mode or when the
		// background lookup posts back.
		progressBar.setVisibility(View.VISIBLE);
		geoResView.setVisibility(View.GONE);
		if(show){
			getResult();
		}else{
			// The old address is cleared so pressing send during the lookup returns an empty
			// address, not a stale one.
			mAddress="";
			getAddress(mLat, mLon);
		}
	}

	public void getResult() {
		progressBar.setVisibility(View.GONE);
		geoResView.setVisibility(View.VISIBLE);
		geoResView.setText(mAddress);
	}
	
	public void getAddress(final double lat,final double lon) {
		// An interrupted thread still reaches the post below; the self check is what stops its
		// result from being applied.
		if(infoThread!=null&&infoThread.isAlive()){
			infoThread.interrupt();
		}
		infoThread = new  Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				try {
					// Blocking network or disk call, which is why it runs off the main thread; up
					// to 500 matches are asked for, but only the first is used.
					List<Address> add = coder.getFromLocation(lat, lon, 500);
					if (add != null && add.size() > 0) {
						Address address = add.get(0);
						// Null parts become empty strings, so an address lacking a sub-locality
						// still joins its other two parts.
						result = Objects.toString(address.getAdminArea(), "") + Objects.toString(address.getSubLocality(), "") + Objects.toString(address.getFeatureName(), "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The handler was created on the main thread, so getResult updates the
				// views there. Only the newest lookup is applied.
				final String text = result;
				final Thread self = Thread.currentThread();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (self == infoThread) {
							mAddress = text;
							getResult();
						}
					}
				});
			}
		});
		infoThread.start();
	}


	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// In view mode the marker and camera wait for the map to load, so the passed point is
		// placed on a ready map at the app's standard zoom.
		if(show){
			setMarkerOnMap(mLat, mLon);
			changeCamera(mLat, mLon, MyApplication.MAPZOOM);
			
		}
	}
	
}
