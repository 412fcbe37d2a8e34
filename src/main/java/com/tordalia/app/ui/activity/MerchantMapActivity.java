/*
 * Lets the user pick a merchant location by panning the map under a fixed pin, then returns the
 * address and coordinates to the caller. When a camera move ends, the screen point at the pin's
 * tip is turned into a map coordinate and reverse-geocoded. The result arrives in geoListener,
 * which fills the address text and stores the address. The commit button only returns a result
 * once that text is non-empty. The map click and camera-change-in-progress callbacks do nothing.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.util.Logs;

/**
 * 商家地址选择
 */
public class MerchantMapActivity extends BaseAMapActivity implements AMap.OnMapClickListener,AMap.OnCameraChangeListener{

	/**
	 * Pin image drawn over the map; the point under its bottom center is the one that gets
	 * geocoded and returned.
	 */
	private ImageView mAddressMark;
	private GeocodeSearch	eocoderSearch;
	private TextView merchant_address_tv;
	/**
	 * Full formatted address from the latest successful lookup; this is the value sent back, not
	 * the shorter form.
	 */
	private String	address;
	private Button commit;
	ProgressBar progressBar;
	/**
	 * Coordinate sampled at the end of the last camera move; it is set before the lookup starts
	 * and returned with the address.
	 */
	private LatLng resPos;
	private View mHideView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_map_activity);
		setTitles(R.string.select_merchant_address);
		initMap();
		setAnimated(true);
		initView();
		setListenter();
	}
	
	@Override
	protected void initMap() {
		super.initMap();
		setInitMyPos(true);
		getAMap().getUiSettings().setMyLocationButtonEnabled(false);
		// Camera-finish events are the only trigger for address lookups, so the first lookup
		// happens after the map's first camera settle.
		getAMap().setOnCameraChangeListener(this);
		getAMap().setOnMarkerClickListener(this);
		getAMap().setOnMapClickListener(this);
		getAMap().setInfoWindowAdapter(this);
	}
	
	private void initView(){
		mAddressMark=(ImageView) findViewById(R.id.navi_mark);
		merchant_address_tv=(TextView) findViewById(R.id.merchant_address_tv);
		progressBar = (ProgressBar) findView(com.tordalia.oxygen.R.id.progressBar);
		commit=(Button) findViewById(R.id.commit);
		eocoderSearch=new GeocodeSearch(this);
		eocoderSearch.setOnGeocodeSearchListener(geoListener);
	}
	
	private void setListenter(){
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text is cleared at the start of every lookup and filled only on success, so
				// this blocks returning while a lookup is pending or after it failed.
				if(!AndroidUtils.isStringEmpty(merchant_address_tv.getText().toString())){
					Intent i =new Intent(MerchantMapActivity.this,AddMerchantActivity.class);
					i.putExtra("MerchantAddress", address);
					i.putExtra("latitude", resPos.latitude);
					i.putExtra("longitude", resPos.longitude);
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		
	}
	
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// The pin's tip, not the map center, marks the chosen spot.
		resPos = getViewBottomCenterPosition(mAddressMark);
		regeocode(resPos.latitude, resPos.longitude);
	}
	
	@Override
	public void onMapClick(LatLng latLng) {
	}
	
	/**
	 * Uses the view's parent-relative bounds as screen pixels; for example left 100, width 40 and
	 * bottom 300 give the point (120, 300), which the projection turns into a LatLng.
	 */
	public LatLng getViewBottomCenterPosition(View v){
		Point outPoint = new Point();
		outPoint.x = v.getLeft() + v.getWidth() / 2;
		outPoint.y = v.getBottom();
		return getAMap().getProjection().fromScreenLocation(outPoint);
	}
	
	private void regeocode(double latitude, double longitude) {
		LatLonPoint latLonPoint=new LatLonPoint(latitude, longitude);
		// Searches within 200 metres of the point, with coordinates in the AMap system.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,"autonavi");
		progressBar.setVisibility(View.VISIBLE);
		// Hide the old address and show the spinner until onRegeocodeSearched swaps them back.
		merchant_address_tv.setVisibility(View.GONE);
		merchant_address_tv.setText("");
		eocoderSearch.getFromLocationAsyn(query);
	}
	
	private GeocodeSearch.OnGeocodeSearchListener geoListener=new GeocodeSearch.OnGeocodeSearchListener() {
		
		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
			progressBar.setVisibility(View.GONE);
			merchant_address_tv.setVisibility(View.VISIBLE);
			// 1000 表示查询成功
			if(rCode == 1000) {
				// Any other result code, or a result without a formatted address, hides the
				// spinner and leaves the text empty.
				if(regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
					RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
					address = regeocodeAddress.getFormatAddress();
					merchant_address_tv.setText(address);
					String shortformat = getShortFormatAddress(regeocodeAddress);
					Logs.d(TAG,"short address : "+shortformat);
				}
			}
		}
		
		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
			
		}
	};
	
	/**
	 * Picks the building name if there is one; otherwise keeps the part of the formatted address
	 * after the last district marker, falling back to the county and then the city marker. For
	 * example "X<district>Y" gives "Y". If no marker splits the text, the whole formatted address
	 * is kept. The result is only logged.
	 */
	private String getShortFormatAddress(RegeocodeAddress regeocodeAddress) {
		String address = ""; 
		if(regeocodeAddress == null) {
			return address;
		}
		if(!TextUtils.isEmpty(regeocodeAddress.getBuilding())) {
			address = regeocodeAddress.getBuilding();
		} else {
			address = regeocodeAddress.getFormatAddress();
			String keySemple = getString(R.string.district);
			String[] addressParts = address.split(keySemple);
			if(addressParts != null && addressParts.length > 1) {
				address = addressParts[addressParts.length-1];
			} else {
				keySemple = getString(R.string.county);
				addressParts = address.split(keySemple);
				if(addressParts != null && addressParts.length > 1) {
					address = addressParts[addressParts.length-1];
				}else{
					keySemple = getString(R.string.city);
					addressParts = address.split(keySemple);
					if(addressParts != null && addressParts.length > 1) {
						address = addressParts[addressParts.length-1];
					}
				}
			}
		}
		return address;
	}
	
}
