/*
 * Lets the user pick a spot on an AMap map and send it as a navigation target for the default
 * vehicle. A mark view sits over the map. Each time the camera stops after moving, the point under
 * the mark's bottom center becomes resPos and is reverse-geocoded into the address text. The first
 * location fix centers the map and sets the city used to scope searches. Typing requests input
 * tips, and picking a tip runs a POI search whose first hit moves the camera. The send button
 * posts resPos and the address text, and a zero result closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.NavigateResponseBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;
import java.util.List;

public class SendMyPosition extends BaseAMapActivity implements AMap.OnInfoWindowClickListener,
		AMap.OnMapClickListener, AMap.OnCameraChangeListener,TextWatcher,PoiSearch.OnPoiSearchListener,Inputtips.InputtipsListener {

	private double lat;
	private double lng;
	/**
	 * True until the first successful location fix.
	 */
	private boolean initMyPos = true;
	private ImageView imgMyPosition;

	private GeocodeSearch eocoderSearch;
	private TextView tvAddress;
	/**
	 * Set by onCameraChange and consumed by onCameraChangeFinish, so only a real camera move
	 * triggers a new lookup.
	 */
	private boolean flag;
	/**
	 * Null until the camera finishes a move while the mark is visible; the send button refuses to
	 * post while it is null.
	 */
	private LatLng resPos;
	
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	
    private String keyWord = "";
    /**
     * Null until the first location fix; it scopes both tip and POI queries.
     */
    private String currentCity;
    private ProgressDialog progDialog = null;// 搜索时进度条
    private int currentPage = 0;// 当前页面，从0开始计数
    private PoiResult poiResult; // poi返回的结果
    private float zoom = 14f;
    /**
     * Shared by both camera methods: the first call uses zoom 14, and later calls keep whatever
     * zoom the map currently has.
     */
    private boolean isFirst = true;
    private AutoCompleteTextView tvSearch;
    
	ImageView naviNark;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_my_position);
		initView();
	}
	
    private void initView() {
        tvSearch = (AutoCompleteTextView) findViewById(R.id.et_send_position_search);
        imgMyPosition = (ImageView) findViewById(R.id.img_my_position);
        naviNark = (ImageView) findViewById(R.id.navi_mark);
        
        initMap();
        getAMap().setOnInfoWindowClickListener(this);
		getAMap().setOnMapClickListener(this);
		getAMap().setOnMarkerClickListener(this);
		getAMap().setOnCameraChangeListener(this);
		getAMap().setMyLocationType(1);
		
		//地理解析监听器
        eocoderSearch = new GeocodeSearch(this);
        eocoderSearch.setOnGeocodeSearchListener(geoListener);
        
        intMarkTitle();//mark view
        
        setTitles(getString(R.string.send_loaction));
        if (getTvSend() != null) {
			getTvSend().setVisibility(View.VISIBLE);
			getTvSend().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String desc = tvAddress.getText().toString();
					// With no resPos, both coordinates are 0 and the toast is shown. regeocode
					// clears the address, so sending is also blocked while a lookup is pending.
					double lng = resPos!=null?resPos.longitude:0;
					double lat = resPos!=null?resPos.latitude:0;
					if (desc.equals("") || lng==0 || lat==0) {
						Toast.makeText(SendMyPosition.this,getString(R.string.no_access_address), Toast.LENGTH_LONG).show();
						return;
					}
					showProgressHUD(null, "navigateVehicle");
					// Longitude goes before latitude, both as strings; the reply comes back to
					// uiSuccess under the same "navigateVehicle" name.
					netPost("navigateVehicle", PackagePostData.startVehicleNavigateTaskMirror(MyApplication.getPref().userId, String.valueOf(lng), String.valueOf(lat), MyApplication.getDefaultCar().objId, "1", desc, MyApplication.getPref().userId), NavigateResponseBean.class);
	
				}
			});
		}
        imgMyPosition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeCameraToMyPosition();
            }
        });
        tvSearch.addTextChangedListener(this);
    }
    private void intMarkTitle(){
    	tvAddress=(TextView)findViewById(zxc.com.gkdvr.R.id.title);
    }
    
    
    @Override
    public void onCameraChange(CameraPosition position) {
        flag = true;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // resPos only moves while the mark is shown, and changeCameraToMyPosition is what makes it
        // visible.
        if (flag && naviNark.getVisibility() == View.VISIBLE) {
            resPos = getViewBottomCenterPosition(naviNark);

            // 根据经纬度重新解析地址
            regeocode(resPos.latitude, resPos.longitude);
            // Reset so that a later finish with no new change does not geocode again.
            flag = false;
        }
    }
    
    @Override
	public void onDestroy() {
    	super.onDestroy();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	@Override
	public void onMapClick(LatLng latLng) {
		
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
	
	@Override
	public void locationSuccess(AMapLocation aMapLocation){
		super.locationSuccess(aMapLocation);
		// An error code of 0 is AMap's success value; failed fixes are ignored entirely.
		if(aMapLocation != null && aMapLocation.getErrorCode()==0){
			lat=aMapLocation.getLatitude();
			lng=aMapLocation.getLongitude();
			// Only the first fix shows its own address, centers the map and starts a lookup. Later
			// fixes just update lat/lng for the my-position button.
			if(initMyPos){
				tvAddress.setVisibility(View.VISIBLE);
				currentCity = aMapLocation.getCity();
				tvAddress.setText(aMapLocation.getAddress());
				changeCameraToMyPosition();
				initMyPos = false;
				onMyFirstLocation(lat, lng);
			}
		}
	}
	// 第一次定位位置结束后，解析该位置点的位置
	private void onMyFirstLocation(Double lat, Double lng) {
		regeocode(lat, lng);
	}
	
	private void regeocode(double lat, double lng){
		LatLonPoint lonPoint = new LatLonPoint(lat, lng);
        // Searches within 200 meters of the point in AMap's own coordinate system.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(lonPoint,200,"autonavi");
        // The address is cleared and stays hidden until the reverse geocode answers. A failed
        // lookup leaves it hidden and empty.
        tvAddress.setText("");
        tvAddress.setVisibility(View.GONE);
        eocoderSearch.getFromLocationAsyn(regeocodeQuery);
	}
    /**
     * For example, left 300, width 60 and bottom 500 give the screen point (330, 500), which the
     * current map projection turns into a LatLng.
     */
    private LatLng getViewBottomCenterPosition(View view) {

        Point point = new Point();
        point.x = view.getLeft() + view.getWidth() / 2;
        point.y = view.getBottom();
        return aMap.getProjection().fromScreenLocation(point);

    }
    /**
     * Used for POI hits. It goes through the base class changeCamera, while
     * changeCameraToMyPosition calls aMap.moveCamera directly.
     */
    protected void changetoCamera(double lat,double lon){
		if(isFirst){
			zoom = 14f;
		}else{
			zoom = aMap.getCameraPosition().zoom;
		}
		isFirst = false;
		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(new LatLng(lat, lon)).zoom(zoom).tilt(0).build();
		CameraUpdate update=CameraUpdateFactory.newCameraPosition(cameraPosition);
		changeCamera(update, null);
    }
	
	public void changeCameraToMyPosition(){
		// Showing the mark lets the next onCameraChangeFinish pick up resPos under it.
		naviNark.setVisibility(View.VISIBLE);
		if(isFirst){
			zoom = 14f;
		}else{
			zoom = aMap.getCameraPosition().zoom;
		}
		isFirst = false;
		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build();
		CameraUpdate update=CameraUpdateFactory.newCameraPosition(cameraPosition);
		aMap.moveCamera(update);
	}

	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// Only the navigate reply is handled. Result 0 shows a confirmation and finishes; any
		// other result leaves the screen open without a message.
		if("navigateVehicle".equals(netMessage.threadName)){
			NavigateResponseBean bean=(NavigateResponseBean) netMessage.responsebean;
			if(bean!=null && bean.result==0){
				Toast.makeText(this, getString(R.string.pickedmeactivity_msg1), Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		// A single dialog is created once and reused; its message is refreshed with the current
		// keyword each time.
		if (progDialog == null){
            progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage(getString(R.string.searching)+ keyWord);
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
	List<String> listString;

	private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener(){

		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
			
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
			// 1000 is the AMap services success code. Only that code with a non-null formatted
			// address makes the text visible again.
			if (rCode == 1000) {
                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                        && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
					String strad=regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    tvAddress.setVisibility(View.VISIBLE);
                    tvAddress.setText(strad);
                }
            }

		}}; 
		
protected void doSearchQuery() {
	showProgressDialog();// 显示进度框
	// Each search restarts at page 0 with at most 10 items, limited to currentCity.
	currentPage = 0;
	query = new PoiSearch.Query(keyWord, "", currentCity);
	query.setPageSize(10);// 设置每页最多返回多少条poiItem
	query.setPageNum(currentPage);// 设置查第一页
	poiSearch = new PoiSearch(this, query);
	poiSearch.setOnPoiSearchListener(this);
	poiSearch.searchPOIAsyn();
}

@Override
public void onGetInputtips(List<Tip> tipList, int rCode) {
	// The names list and the adapter are rebuilt on every successful reply, replacing the previous
	// dropdown.
	if (rCode == 1000) {
		listString = new ArrayList<String>();
		for (int i = 0; i < tipList.size(); i++) {
			listString.add(tipList.get(i).getName());
		}
		ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
				getApplicationContext(),
				R.layout.route_inputs, listString);

		tvSearch.setAdapter(aAdapter);
		tvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the clicked row from the dropdown, so it matches the filtered list shown.
				String search = (String) parent.getItemAtPosition(position);
				keyWord=search;
				doSearchQuery();
 			}
		});
		aAdapter.notifyDataSetChanged();
	}
}

@Override
public void onPoiItemSearched(PoiItem item, int rCode) {

}

@Override
public void onPoiSearched(PoiResult result, int rCode) {
	dissmissProgressDialog();// 隐藏对话框
	if (rCode == 1000) {
		if (result != null && result.getQuery() != null) {// 搜索poi的结果
			// query is replaced on every search, so replies to an older search are dropped here.
			if (result.getQuery().equals(query)) {// 是否是同一条
				poiResult = result;
				List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
				poiResult.getSearchSuggestionCitys();
				if (poiItems != null && poiItems.size() > 0) {
					// Only the first POI is used; the camera moves there and its text fills the
					// address.
					PoiItem item = poiItems.get(0);
					if (item != null) {
						double lat = item.getLatLonPoint().getLatitude();
						double lon = item.getLatLonPoint().getLongitude();
						String addr=item.getCityName()+item.getAdName()+item.getSnippet() + item.toString();
						changetoCamera(lat, lon);
						tvAddress.setText(addr);
						// Clearing the box fires afterTextChanged with empty text, which the empty
						// check skips, so no new tips request starts.
						tvSearch.setText("");
						hideKeyboard(tvSearch);
					}
				}
			}
		}else {
		// A null result shows "no result", and a non-1000 code is shown raw in the toast below.
		Toast.makeText(SendMyPosition.this, R.string.no_result,	Toast.LENGTH_LONG).show();
	  }
	}else {
	Toast.makeText(SendMyPosition.this, "" + rCode, Toast.LENGTH_LONG).show();
}
	
}

@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
}

@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
	
}

@Override
public void afterTextChanged(Editable editable) {
	String newText = editable.toString().trim();
	// Text is trimmed first, so whitespace-only input sends no tips request.
	if (!CheckUtil.isStringEmpty(newText)) {
		InputtipsQuery inputquery = new InputtipsQuery(newText, currentCity);
		Inputtips inputTips = new Inputtips(this, inputquery);
		inputTips.setInputtipsListener(this);
		inputTips.requestInputtipsAsyn();
	} 
}


}
