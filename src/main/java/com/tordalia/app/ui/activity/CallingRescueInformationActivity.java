/*
 * Collects a roadside rescue request on top of an AMap map and passes it on for confirmation.
 * onCreate reads the vehicle, item and location extras. initView and initData build the form and
 * start the item-list and vehicle-detail requests, and setListenter wires up the controls.
 * Dragging the map under the fixed pin reverse-geocodes the new point through geoListener, which
 * also looks up region codes in region.json; choosing a destination switches to a two-marker route
 * view. Photos from the camera or gallery are scaled, Base64-encoded and uploaded, network replies
 * come back through uiSuccess or uiError keyed by request name, and only a successful
 * unfinished-order check opens SureRescueOrderActivity with the collected values.
 */
package com.tordalia.app.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.RescueAdapter;
import com.tordalia.app.adapter.RescueInsuranceAdapter;
import com.tordalia.app.adapter.SceneImgAdapter;
import com.tordalia.app.bean.InsuranceCorpListBean;
import com.tordalia.app.bean.IsExistIncompleteOrderBean;
import com.tordalia.app.bean.RegionBean;
import com.tordalia.app.bean.RescueItemBean;
import com.tordalia.app.bean.SaveFileBean;
import com.tordalia.app.bean.SceneImgBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.rescue.SearchMapAddressActivity;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.ui.dialog.RescueInformationDialog;
import com.tordalia.app.ui.dialog.RescueLimitDialog;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Base64;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.FileUtils;
import com.tordalia.app.utils.Utils;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.widget.ExtendGridView;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rescue request form over a map. While isPinMode is true a fixed pin marks the rescue point and each
 * camera move ends in a reverse geocode. Once a destination is known for rescue type "1", markers
 * and a route view replace the pin.
 */
public class CallingRescueInformationActivity extends BaseAMapActivity implements AMap.OnMapClickListener, AMap.OnCameraChangeListener, EasyPermissions.PermissionCallbacks {
	private TextView call_rescue, destination_tv,rescue_item_tv,brand_tv,rescueAddress_tv,insuranceCompany_tv,tv_destination_address;
	private EditText lpo_et,reporterName_et,accidentDesc_et,policyNo_et,reporterMobile_et;
	private TextView tvTitle;
	private CheckBox terms_of_service;
	private TextView terms_of_service_tv;
	private TextView tvCurrentAddress;
	private ImageView imgNaviMark;
	private LinearLayout information_ll,ll_destination,destination_ll,ll_address,terms_of_service_ll;
	private RelativeLayout information_open_rl;
	private ImageView open_img;
	private View terms_of_service_view,view_address;
	private RescueAdapter rescueAdapter;
	private RescueInsuranceAdapter insuranceAdapter;
	private ImageView img_my_position;
	private RescueInformationDialog rescueTypeDialog;
	private RescueInformationDialog insuranceDialog;
	private SceneImgAdapter sceneImgAdapter;
	private ExtendGridView scene_gridview;
	private GeocodeSearch eocoderSearch;
	private RescueLimitDialog rescueLimitDialog;
	private AlertDialog seatNumDialog;
	/**
	 * Form values passed on to the confirmation screen. Submit copies the widgets' current text
	 * into most of them just before validation, so edits made after a reply are not lost.
	 */
	private String lpo = "",brandName="",reporterName="",reporterMobile="",itemId = "",rescueType="",brandId="",rescueAddress="",simpleDestination="",destination="",insuranceCompany="",policyNo="",
			accidentImg1="",accidentImg2="",accidentImg3="",accidentImg4="",accidentDesc="",rescueCityName="",rescueProvinceName="",rescueCityCode="",rescueProvinceCode="",
			itemName="",price="";
	/**
	 * Coordinates of the destination and the rescue point. A value of 0.0 means not known: the
	 * mode switches check the values they need against 0.0 before drawing markers or moving the
	 * camera.
	 */
	private Double destinationLon,destinationLat,rescueAddrLon,rescueAddrLat;
	/**
	 * Photo slots shown in scene_gridview. Type "1" is the add-photo slot and type "0" is a photo
	 * or an empty slot. On submit, the img values of entries 0 to 3 become accidentImg1 to
	 * accidentImg4.
	 */
	private List<SceneImgBean> ImageList = new ArrayList<SceneImgBean>();
	private String vehicleId;
	protected DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Last decoded photo before upload. It is recycled when the saveFile request fails or the
	 * activity is destroyed.
	 */
	private Bitmap newBitmap;
	/**
	 * True while the fixed pin picks the rescue point, false while printAddressMark's route
	 * markers are shown. The camera callbacks act only while it is true.
	 */
	private boolean isPinMode = true;
	private String provinceCode = "";//省编码
	private String cityCode = "";//市编码
	/**
	 * Set by onCameraChange and cleared once onCameraChangeFinish has started a geocode, so a
	 * finish with no change before it starts no lookup.
	 */
	private boolean userMoved ;
	/**
	 * Set just before a camera move that must not change the rescue point. The next
	 * onCameraChangeFinish clears it instead of geocoding.
	 */
	private boolean isBig = false;
	/**
	 * Route-view markers. startMarker and endMarker_ are the pins; startMarker_ and endMarker are
	 * the labelled bubbles above them. printAddressMark and setNaviMarkVisible remove all four
	 * before redrawing or leaving the route view.
	 */
	private Marker endMarker;
	private Marker startMarker,startMarker_,endMarker_;
	/**
	 * Rescue point as a map position. It is set from the pin after a user move, or from
	 * rescueAddrLat and rescueAddrLon before a mode switch. setNaviMarkVisible and
	 * printAddressMark both dereference it.
	 */
	private LatLng resPos;
	/**
	 * address holds the last geocoded full address, cityName and provinceName are the inputs to
	 * getCityCode, and insuranceVendor is the vendor id from the vehicle detail, which is matched
	 * against corpId.
	 */
	private String address,cityName,provinceName,insuranceVendor;//地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_calling_rescue_information);
		setTitles(getString(R.string.improve_the_risk_information));
		// Missing extras for plate, vehicle, brand and destination become "". Missing coordinates
		// become 0, which the map code reads as unknown.
		if (getIntent() != null) {
			itemId = getIntent().getStringExtra("itemId");
			rescueType = getIntent().getStringExtra("rescueType");
			if (getIntent().getStringExtra("lpno") != null) {
				lpo = getIntent().getStringExtra("lpno");
			} else {
				lpo = "";
			}
			if (getIntent().getStringExtra("vehicleId") != null) {
				vehicleId = getIntent().getStringExtra("vehicleId");
			} else {
				vehicleId = "";
			}
			if (getIntent().getStringExtra("brandId") != null) {
				brandId = getIntent().getStringExtra("brandId");
			} else {
				brandId = "";
			}
			if (getIntent().getStringExtra("brandName")!=null) {
				brandName = getIntent().getStringExtra("brandName");
			}else{
				brandName = "";
			}
			// Item, price, rescue address and region extras are taken as given, with no fallback
			// value.
			itemName = getIntent().getStringExtra("itemName");
			price = getIntent().getStringExtra("price");
			rescueAddress = getIntent().getStringExtra("rescueAddress");
			rescueAddrLon = getIntent().getDoubleExtra("rescueAddrLon", 0);
			rescueAddrLat = getIntent().getDoubleExtra("rescueAddrLat", 0);
			if (getIntent().getStringExtra("destination") != null) {
				destination = getIntent().getStringExtra("destination");
			}else{
				destination = "";
			}
			if (getIntent().getStringExtra("simpleDestination") != null) {
				simpleDestination = getIntent().getStringExtra("simpleDestination");
			} else {
				simpleDestination = "";
			}
			destinationLon = getIntent().getDoubleExtra("destinationLon", 0);
			destinationLat = getIntent().getDoubleExtra("destinationLat", 0);
			// Region codes and names of the preset rescue point. After the user moves the pin,
			// geoListener and getCityCode replace them with those of the new point.
			cityCode = getIntent().getStringExtra("cityCode");
			provinceCode = getIntent().getStringExtra("provinceCode");
			rescueCityName = getIntent().getStringExtra("cityName");
			rescueProvinceName = getIntent().getStringExtra("provinceName");
			
		}
		
		
		// These start as the device's city and province; each reverse geocode replaces them with
		// the rescue point's. getCityCode matches on these two fields.
		cityName = LocManager.getInstance().getCityName();
		provinceName = LocManager.getInstance().getProvince();
		// initView and initData must finish before setListenter, because it attaches listeners to
		// the dialogs and the photo adapter that initData creates.
		initMap();
		setAnimated(true);
		initView();
		initData();
		setListenter();
	}
	@Override
	protected void initMap() {
		super.initMap();
		// Centres on the device position at start. AMap's own location button is hidden;
		// img_my_position does that job instead.
		setInitMyPos(true);
		getAMap().getUiSettings().setMyLocationButtonEnabled(false);
		// This activity receives the camera, marker, click and info-window callbacks. The camera
		// ones drive the pin's address lookup.
		getAMap().setOnCameraChangeListener(this);
		getAMap().setOnMarkerClickListener(this);
		getAMap().setOnMapClickListener(this);
		getAMap().setInfoWindowAdapter(this);
	}
	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping the map only collapses an open form, the way the toggle does, but leaves isBig
		// unchanged. A tap while the form is already closed does nothing.
		if (information_ll.getVisibility() == View.VISIBLE) {
			information_ll.setVisibility(View.GONE);
			call_rescue.setVisibility(View.GONE);
			terms_of_service_ll.setVisibility(View.GONE);
			terms_of_service_view.setVisibility(View.GONE);
			open_img.setImageResource(R.drawable.common_up);
			ll_address.setVisibility(View.VISIBLE);
			view_address.setVisibility(View.VISIBLE);
			img_my_position.setVisibility(View.VISIBLE);
			setNaviMarkVisible();
		}
	}
	private void initView() {
		imgNaviMark = (ImageView) findViewById(R.id.navi_mark);
		// The geocoder reports to geoListener, which fills the address views.
		eocoderSearch = new GeocodeSearch(this);
		eocoderSearch.setOnGeocodeSearchListener(geoListener);
		img_my_position = (ImageView) findViewById(R.id.img_my_position);
		// The form starts open, so the locate button and the address bar stay hidden until it is
		// collapsed.
		img_my_position.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(zxc.com.gkdvr.R.id.title);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setVisibility(View.GONE);
		ll_destination = (LinearLayout) findViewById(R.id.ll_destination);
		view_address = (View) findViewById(R.id.view_address);
		tvCurrentAddress = (TextView) findViewById(R.id.tv_current_address);
		tv_destination_address = (TextView) findViewById(R.id.tv_destination_address);
		information_open_rl = (RelativeLayout) findViewById(R.id.information_open_rl);
		open_img = (ImageView) findViewById(R.id.open_img);
		information_ll = (LinearLayout) findViewById(R.id.information_ll);
		lpo_et = (EditText) findViewById(R.id.lpo_et);
		reporterName_et = (EditText) findViewById(R.id.reporterName_et);
		reporterMobile_et = (EditText) findViewById(R.id.reporterMobile_et);
		rescue_item_tv = (TextView) findViewById(R.id.rescue_item_tv);
		brand_tv = (TextView) findViewById(R.id.brand_tv);
		rescueAddress_tv = (TextView) findViewById(R.id.rescueAddress_tv);
		destination_tv = (TextView) findViewById(R.id.destination_tv);
		insuranceCompany_tv = (TextView) findViewById(R.id.insuranceCompany_tv);
		policyNo_et = (EditText) findViewById(R.id.policyNo_et);
		accidentDesc_et = (EditText) findViewById(R.id.accidentDesc_et);
		terms_of_service = (CheckBox) findViewById(R.id.terms_of_service);
		terms_of_service_tv = (TextView) findViewById(R.id.terms_of_service_tv);
		terms_of_service.setChecked(false);
		call_rescue = (TextView) findViewById(R.id.call_rescue);
		// The submit button starts grey to match the unchecked terms box; the checkbox listener
		// swaps the background later.
		call_rescue.setBackgroundResource(R.drawable.drawable_rescuse_gray);
		scene_gridview = (ExtendGridView) findViewById(R.id.scene_gridview);
		destination_ll = (LinearLayout) findViewById(R.id.destination_ll);
		terms_of_service_view = (View) findViewById(R.id.terms_of_service_view);
		terms_of_service_ll = (LinearLayout) findViewById(R.id.terms_of_service_ll);
	}

	private void initData() {
		
		// Only rescue type "1" uses a destination. For other types the section is hidden and any
		// destination passed in is cleared, so it is neither drawn nor shown.
		if (rescueType.equals("1")) {
			ll_destination.setVisibility(View.VISIBLE);
			destination_ll.setVisibility(View.VISIBLE);
		} else {
			ll_destination.setVisibility(View.GONE);
			destination_ll.setVisibility(View.GONE);
			destination = "";
			simpleDestination = "";
			destinationLon = 0.0;
			destinationLat = 0.0;
		}
		// Starts the item list request. The reply fills rescueTypeDialog in uiSuccess.
		getItemList();

		// Vehicle detail is fetched only when a vehicle id came in. Its reply pre-fills the policy
		// number and then requests the insurer list.
		if (!"".equals(vehicleId)) {
			getVehicleDetail(vehicleId);
		}
		rescueTypeDialog = new RescueInformationDialog(this);
		insuranceDialog = new RescueInformationDialog(this);
		lpo_et.setText(lpo);
		brand_tv.setText(brandName);
		
		
		// The characters from index 7 to the end of the terms string become a link that opens
		// HelpServiceActivity at page "2", and the first seven stay plain. LinkMovementMethod
		// makes the span clickable, and the transparent highlight hides the pressed colour.
		SpannableStringBuilder style=new SpannableStringBuilder(getResources().getString(R.string.terms_of_service));
        style.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(CallingRescueInformationActivity.this,HelpServiceActivity.class); 
				intent.putExtra("requested_page_key", "2");
	            startActivity(intent);
			}
			
			
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);//去掉下划线
                ds.clearShadowLayer();//去阴影
                ds.setColor(getResources().getColor(R.color.service_tip_hint));//动态设置颜色
			}
            
        },7, style.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//SPAN_INCLUSIVE_INCLUSIVE关键字包括在被涂色的文字中，否则不包括
		terms_of_service_tv.setHighlightColor(getResources().getColor(zxc.com.gkdvr.R.color.transparent));
		terms_of_service_tv.setMovementMethod(LinkMovementMethod.getInstance());
		terms_of_service_tv.setText(style);
		reporterMobile_et.setText(MyApplication.getPref().mobile);
		sceneImgAdapter = new SceneImgAdapter(null, this);
		scene_gridview.setAdapter(sceneImgAdapter);
		rescue_item_tv.setText(itemName);
		tvCurrentAddress.setText(rescueAddress);
		rescueAddress_tv.setText(rescueAddress);
		tv_destination_address.setText(simpleDestination);
		// Shows the destination name, or the not_fill placeholder in the hint colour when no name
		// is set.
		if (!AndroidUtils.isStringEmpty(simpleDestination)) {
			destination_tv.setText(simpleDestination);
			destination_tv.setTextColor(getResources().getColor(R.color.calling_text_color));
		} else {
			destination_tv.setText(getString(R.string.not_fill));
			destination_tv.setTextColor(getResources().getColor(R.color.calling_wei_tian));
		}
		// Builds four slots: the add-photo slot first, then three empty photo slots. The upload
		// and delete handlers keep an add slot in the list.
		SceneImgBean bean = new SceneImgBean();
		bean.type = "1";
		bean.img = "";
		ImageList.add(bean);
		SceneImgBean beans = new SceneImgBean();
		beans.type = "0";
		beans.img = "";
		ImageList.add(beans);
		SceneImgBean beanss = new SceneImgBean();
		beanss.type = "0";
		beanss.img = "";
		ImageList.add(beanss);
		SceneImgBean beansss = new SceneImgBean();
		beansss.type = "0";
		beansss.img = "";
		ImageList.add(beansss);
		sceneImgAdapter.setDataSourece(ImageList);
	}
	
	private void getItemList() {
		String getRescueItemList = PackagePostData.getRescueItemList();
		showProgressHUD("", "getRescueItemList");
		netPost("getRescueItemList", getRescueItemList, RescueItemBean.class);
	}

	public void getVehicleDetail(String vehicleId) {
		showProgressHUD("", "vehicleProperty");
		String vehicleDetail = PackagePostData.vehicleProperty(vehicleId);
		netPost("vehicleProperty", vehicleDetail, VehiclePropertyBean.class);
	}
	
	/**
	 * Called only from the vehicleProperty reply, after insuranceVendor has been set, so the
	 * corp-list handler has a vendor id to match against.
	 */
	private void getinsuranceVendor() {
		String insuranceCorpList = PackagePostData.getAllInsuranceCorpList();
		netPost("insuranceCorpList", insuranceCorpList, InsuranceCorpListBean.class);
	}
	
	private void setListenter() {
		// Re-centres on the device location at the current zoom. isBig is not set here, so in pin
		// mode the move is treated like a drag.
		img_my_position.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				changeToCamera(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude());
			}
		});
		
		rescue_item_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (rescueTypeDialog != null) {
					if (!rescueTypeDialog.isShowing()) {
						rescueTypeDialog.show();
					}
				}
			}
		});

		// Picking an item stores its id, name, type and price. Type "1" with both points known
		// switches to the route view. Other types hide the destination and return to the pin at
		// the rescue point. The destination values stay in memory until a successful submit clears
		// them for non-"1" types.
		rescueTypeDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RescueItemBean.DetailBean.ListBean listBean = (RescueItemBean.DetailBean.ListBean) parent.getAdapter().getItem(position);
				itemId = listBean.recId;
				itemName = listBean.itemName;
				rescueType = listBean.rescueType;
				if (rescueType.equals("1")) {
					ll_destination.setVisibility(View.VISIBLE);
					destination_ll.setVisibility(View.VISIBLE);
					if (rescueAddrLon != 0.0 && rescueAddrLat != 0.0 && destinationLat != 0.0 && destinationLon != 0.0) {
						resPos = new LatLng(rescueAddrLat, rescueAddrLon);
						tvTitle.setVisibility(View.GONE);
						imgNaviMark.setVisibility(View.GONE);
						isPinMode = false;
						printAddressMark();
					}
				}else{
					ll_destination.setVisibility(View.GONE);
					destination_ll.setVisibility(View.GONE);
					// The label shows the destination name unless that name is empty or equals the
					// not_fill text.
					if (!"".equals(simpleDestination) && !getResources().getString(R.string.not_fill).equals(simpleDestination)) {
						tv_destination_address.setText(simpleDestination);
						destination_tv.setText(simpleDestination);
						destination_tv.setTextColor(getResources().getColor(R.color.calling_text_color));
					} else {
						tv_destination_address.setText(simpleDestination);
						destination_tv.setText(getString(R.string.not_fill));
						destination_tv.setTextColor(getResources().getColor(R.color.calling_wei_tian));
					}
					if (rescueAddrLon != 0.0 && rescueAddrLat != 0.0) {
						resPos = new LatLng(rescueAddrLat, rescueAddrLon);
						setNaviMarkVisible();
					}
				}
				price = listBean.itemPrice;
				rescue_item_tv.setText(itemName);
				rescueTypeDialog.dismiss();
			}
		});

		// Opens the car picker with request code 200. onActivityResult copies back the brand name
		// and brandId.
		brand_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CallingRescueInformationActivity.this, CarSelectActivity.class);
				intent.putExtra("selectType", 1);
				startActivityForResult(intent, 200);
			}
		});

		insuranceCompany_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (insuranceDialog != null) {
					if (!insuranceDialog.isShowing()) {
						insuranceDialog.show();
					}
				}
			}
		});

		// Only the displayed name is set. Submit reads insuranceCompany back from this text view.
		insuranceDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InsuranceCorpListBean.CorpInfo listBean = (InsuranceCorpListBean.CorpInfo) parent.getAdapter().getItem(position);
				insuranceCompany_tv.setText(listBean.name);
				insuranceDialog.dismiss();
			}
		});

		information_open_rl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (information_ll.getVisibility() == View.VISIBLE) {
					// isBig is set before any camera move. The end of the next camera change then
					// clears it instead of starting a new reverse geocode, so opening or closing the panel
					// keeps the chosen address.
					hideInputKeyboard();
					isBig = true;
					information_ll.setVisibility(View.GONE);
					call_rescue.setVisibility(View.GONE);
					terms_of_service_ll.setVisibility(View.GONE);
					terms_of_service_view.setVisibility(View.GONE);
					open_img.setImageResource(R.drawable.common_up);
					ll_address.setVisibility(View.VISIBLE);
					view_address.setVisibility(View.VISIBLE);
					img_my_position.setVisibility(View.VISIBLE);
					setNaviMarkVisible();
				}else{
					hideInputKeyboard();
					information_ll.setVisibility(View.VISIBLE);
					call_rescue.setVisibility(View.VISIBLE);
					terms_of_service_ll.setVisibility(View.VISIBLE);
					terms_of_service_view.setVisibility(View.VISIBLE);
					open_img.setImageResource(R.drawable.common_down);
					ll_address.setVisibility(View.GONE);
					view_address.setVisibility(View.GONE);
					img_my_position.setVisibility(View.GONE);
					// Reopening the form redraws the route for type "1" when both points are
					// known. For other types it re-centres the pin on the rescue point.
					if("1".equals(rescueType)){
						if (rescueAddrLon != 0.0 && rescueAddrLat != 0.0 && destinationLat != 0.0 && destinationLon != 0.0) {
							resPos = new LatLng(rescueAddrLat, rescueAddrLon);
							tvTitle.setVisibility(View.GONE);
							imgNaviMark.setVisibility(View.GONE);
							isPinMode = false;
							printAddressMark();
						}
					}else{
						if (rescueAddrLon != 0.0 && rescueAddrLat != 0.0) {
							resPos = new LatLng(rescueAddrLat, rescueAddrLon);
							// Set only where the camera moves, as the end of that move clears it.
							isBig = true;
							setNaviMarkVisible();
						}
					}
				}
			}
		});
		
		// Opens the address search with request code 1000. That screen answers with result code
		// 1000 and the chosen name, address and coordinates.
		tv_destination_address.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CallingRescueInformationActivity.this, SearchMapAddressActivity.class);
				startActivityForResult(intent, 1000);
			}
		});

		// The add slot opens the camera or gallery chooser, a filled slot opens its picture full
		// screen, and an empty slot does nothing.
		scene_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SceneImgBean bean = (SceneImgBean) parent.getAdapter().getItem(position);
				if (bean.type.equals("1")) {
					addImage();
				} else {
					if (!"".equals(bean.img)) {
						String[] pictures = new String[1];
						pictures[0] = bean.img;
						Intent intent = new Intent(CallingRescueInformationActivity.this, ShowPicturesActivity.class);
						intent.putExtra("show_position", 0);
						intent.putExtra("show_pictures", pictures);
						startActivity(intent);
					}
				}

			}
		});

		// Deleting a photo appends an empty slot at the end, so the list keeps its length.
		sceneImgAdapter.setDeleteListener(new SceneImgAdapter.DeleteListner() {

			@Override
			public void delete(SceneImgBean bean) {
				ImageList.remove(bean);
				SceneImgBean bean1 = new SceneImgBean();
				bean1.type = "0";
				bean1.img = "";
				ImageList.add(bean1);
				sceneImgAdapter.notifyDataSetChanged();
			}
		});

		call_rescue.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Reads every field fresh from the widgets, then checks in this order: province,
				// required fields, terms, plate format, name length and emoji, phone, address
				// placeholder, policy number and description. The province check shows a dialog;
				// each other failure shows a toast. Every failure stops the submit.
				lpo = lpo_et.getText().toString().trim();
				reporterName = reporterName_et.getText().toString().trim();
				reporterMobile = reporterMobile_et.getText().toString().trim();
				rescueAddress = rescueAddress_tv.getText().toString().trim();
				if (destination.equals(getString(R.string.not_fill))) {
					destination = "";
				}
				insuranceCompany = insuranceCompany_tv.getText().toString().trim();
				policyNo = policyNo_et.getText().toString().trim();
				accidentImg1 = "";
				accidentImg2 = "";
				accidentImg3 = "";
				accidentImg4 = "";
				// Slots 0 to 3 are read by position. An add slot or empty slot has an empty img,
				// so missing photos are sent as empty strings.
				accidentImg1 = ImageList.get(0).img;
				accidentImg2 = ImageList.get(1).img;
				accidentImg3 = ImageList.get(2).img;
				accidentImg4 = ImageList.get(3).img;
				accidentDesc = accidentDesc_et.getText().toString().trim();
				rescueCityCode = cityCode;
				rescueProvinceCode = provinceCode;
				// If the rescue province differs from the jiangsu_province string, the
				// non-cancelable limit dialog is shown and no further checks run.
				if (!rescueProvinceName.equals(getString(com.tordalia.roadlens.R.string.jiangsu_province))) {
					showLimitDialog();
					return;
				}
				if(AndroidUtils.isStringEmpty(lpo) || AndroidUtils.isStringEmpty(reporterName) || AndroidUtils.isStringEmpty(reporterMobile)
					|| AndroidUtils.isStringEmpty(reporterMobile) || AndroidUtils.isStringEmpty(itemId)
					|| AndroidUtils.isStringEmpty(brandId) || AndroidUtils.isStringEmpty(rescueAddress)){
					Toast.makeText(CallingRescueInformationActivity.this, getString(R.string.please_fill_asterisk_entry), Toast.LENGTH_SHORT).show();
					return;
				}
				if (!terms_of_service.isChecked()) {
					Toast.makeText(CallingRescueInformationActivity.this, getString(R.string.agree_terms_of_service), Toast.LENGTH_SHORT).show();
					return;
				}
				if (!CheckUtil.isLpno(lpo)) {
					Toast.makeText(CallingRescueInformationActivity.this, getString(R.string.lpno_error), Toast.LENGTH_SHORT).show();
					return;
				}
				if(reporterName.length()>10){
					Toast.makeText(CallingRescueInformationActivity.this, getString(R.string.name_can_be_up_10characters), Toast.LENGTH_SHORT).show();
					return;
				}
				if(AndroidUtils.isEmoji(reporterName)){
					Toast.makeText(CallingRescueInformationActivity.this, getString(R.string.no_input_expression), Toast.LENGTH_SHORT).show();
					return;
				}
				if (!CheckUtil.checkNewPhone(reporterMobile)) {
					Toast.makeText(CallingRescueInformationActivity.this, getString(R.string.mobile_error), Toast.LENGTH_SHORT).show();
					return;
				}
				if(rescueAddress.equals(getResources().getString(R.string.getting_rescue_site))){
					Toast.makeText(CallingRescueInformationActivity.this, getString(R.string.set_valid_address_information), Toast.LENGTH_SHORT).show();
					return;
				}
				// The policy number is optional. When present, it must pass checkNumberLetter and
				// be at most 30 characters.
				if (!AndroidUtils.isStringEmpty(policyNo)) {
					if (!CheckUtil.checkNumberLetter(policyNo) || policyNo.length() > 30) {
						Toast.makeText(CallingRescueInformationActivity.this, getString(R.string.enter_correct_policy), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The description is optional but limited to 50 characters after trimming.
				if (!AndroidUtils.isStringEmpty(accidentDesc)) {
					if (accidentDesc.length() > 50) {
						Toast.makeText(CallingRescueInformationActivity.this, getString(R.string.description_enter_50words), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if(AndroidUtils.isEmoji(accidentDesc)){
					Toast.makeText(CallingRescueInformationActivity.this, getString(R.string.no_input_expression), Toast.LENGTH_SHORT).show();
					return;
				}
				// Passing all checks only starts the unfinished-order query. Its success reply
				// opens the confirmation screen; its error reply may show an unpaid or unfinished
				// order dialog.
				isExistIncompleteOrder("", lpo);
			}
		});
		
		// Only the button background changes here; submit still checks isChecked itself.
		terms_of_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					call_rescue.setBackgroundResource(R.drawable.drawable_rescuse_button);
				} else {
					call_rescue.setBackgroundResource(R.drawable.drawable_rescuse_gray);
				}
			}
		});
	}
	/**
	 * Builds a fresh limit dialog on each call and shows it as non-cancelable, so only its own
	 * button can close it.
	 */
	private void showLimitDialog() {
		rescueLimitDialog = new RescueLimitDialog(this,R.style.Dialog);
		if (rescueLimitDialog != null && rescueLimitDialog.isShowing()) {
			rescueLimitDialog.dismiss();
		}
		rescueLimitDialog.setCancelable(false);
		rescueLimitDialog.show();
	}
	private void isExistIncompleteOrder(String recId, String lpno) {
		String isExistIncompleteOrder = PackagePostData.isExistIncompleteOrder(recId, lpno);
		showProgressHUD("", "isExistIncompleteOrder");
		netPost("isExistIncompleteOrder", isExistIncompleteOrder, IsExistIncompleteOrderBean.class);
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// With both points known, the map opens in the route view. With only the rescue point, it
		// centres the pin there at MAPZOOM. With neither, it stays where initMap placed it.
		if (rescueAddrLon != 0.0 && rescueAddrLat != 0.0 && destinationLat != 0.0 && destinationLon != 0.0) {
			resPos = new LatLng(rescueAddrLat, rescueAddrLon);
			tvTitle.setVisibility(View.GONE);
			imgNaviMark.setVisibility(View.GONE);
			isPinMode = false;
			printAddressMark();
		}else{
			if (rescueAddrLon != 0.0 && rescueAddrLat != 0.0) {
				changeToCamera(rescueAddrLat, rescueAddrLon, MyApplication.MAPZOOM);
			}
		}
	}


	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// Replies are told apart by the request name that was passed to netPost.
		if ("saveFile".equals(netMessage.threadName)) {
			SaveFileBean responsebean = (SaveFileBean) netMessage.responsebean;
			SceneImgBean bean = new SceneImgBean();
			bean.type = "0";
			bean.img = responsebean.detail.fileUrl;
			// Inserts the uploaded photo at the position of the last add slot, which pushes the
			// add slot one place right. The fifth entry is then dropped unless it is the add slot.
			// Example: [add, e, e, e] becomes [p1, add, e, e]. After four uploads the list is [p1,
			// p2, p3, p4, add], with five entries.
			int s = 0;
			for (int i = 0; i < ImageList.size(); i++) {
				if (ImageList.get(i).type.equals("1")) {
					s = i;
				}
			}
			ImageList.add(s, bean);
			if (!ImageList.get(4).type.equals("1")) {
				ImageList.remove(4);
			}
			sceneImgAdapter.setDataSourece(ImageList);
		} else if ("getRescueItemList".equals(netMessage.threadName)) {
			RescueItemBean responsebean = (RescueItemBean) netMessage.responsebean;
			// A missing or empty list leaves the dialog without an adapter.
			if (responsebean.detail.list != null && responsebean.detail.list.size() > 0) {
				List<RescueItemBean.DetailBean.ListBean> itemList = responsebean.detail.list;
				rescueAdapter = new RescueAdapter(this, itemList);
				rescueTypeDialog.setAdapter(rescueAdapter);
			}
		} else if ("insuranceCorpList".equals(netMessage.threadName)) {
			InsuranceCorpListBean responsebean = (InsuranceCorpListBean) netMessage.responsebean;
			if (responsebean.detail.corpList != null && responsebean.detail.corpList.size() > 0) {
				List<InsuranceCorpListBean.CorpInfo> corpList = responsebean.detail.corpList;
				// Shows the name of the insurer whose corpId equals the vehicle's insuranceVendor.
				// With no match, the field keeps its current text.
				for (InsuranceCorpListBean.CorpInfo corpInfo : corpList) {
					if (insuranceVendor.equals(corpInfo.corpId)) {
						insuranceCompany_tv.setText(corpInfo.name);
					}
				}
				insuranceAdapter = new RescueInsuranceAdapter(this, corpList);
				insuranceDialog.setAdapter(insuranceAdapter);
			}
		} else if ("isExistIncompleteOrder".equals(netMessage.threadName)) {
			// Any success reply means no blocking order. Non-"1" types send zeroed coordinates and
			// empty destination strings. The destination coordinates go out under
			// destinationAddrLon and destinationAddrLat, not the keys this screen reads.
			if(!"1".equals(rescueType)){
				destinationLat = 0.0;
				destinationLon = 0.0;
				destination = "";
				simpleDestination = "";
			}
			Intent intent = new Intent(CallingRescueInformationActivity.this, SureRescueOrderActivity.class);
			intent.putExtra("lpo", lpo);
			intent.putExtra("reporterName", reporterName);
			intent.putExtra("reporterMobile", reporterMobile);
			intent.putExtra("itemId", itemId);
			intent.putExtra("itemName", itemName);
			intent.putExtra("rescueType", rescueType);
			intent.putExtra("price", price);
			intent.putExtra("brandId", brandId);
			intent.putExtra("brandName", brand_tv.getText().toString().trim());
			intent.putExtra("rescueAddress", rescueAddress);
			intent.putExtra("insuranceCompany", insuranceCompany);
			intent.putExtra("policyNo", policyNo);
			intent.putExtra("accidentImg1", accidentImg1);
			intent.putExtra("accidentImg2", accidentImg2);
			intent.putExtra("accidentImg3", accidentImg3);
			intent.putExtra("accidentImg4", accidentImg4);
			intent.putExtra("accidentDesc", accidentDesc);
			intent.putExtra("rescueCityName", rescueCityName);
			intent.putExtra("rescueProvinceName", rescueProvinceName);
			intent.putExtra("rescueAddrLon", rescueAddrLon);
			intent.putExtra("rescueAddrLat", rescueAddrLat);
			intent.putExtra("rescueCityCode", rescueCityCode);
			intent.putExtra("rescueProvinceCode", rescueProvinceCode);
			intent.putExtra("simpleDestination", simpleDestination);
			intent.putExtra("destination", destination);
			intent.putExtra("destinationAddrLon", destinationLon);
			intent.putExtra("destinationAddrLat", destinationLat);
			startActivity(intent);
		} else if ("vehicleProperty".equals(netMessage.threadName)) {
			// Pre-fills the policy number and keeps the vendor id, then requests the insurer list
			// so the vendor can be shown by name.
			VehiclePropertyBean responsebean = (VehiclePropertyBean) netMessage.responsebean;
			policyNo = responsebean.detail.insurProperty.policyNo;
			insuranceVendor = responsebean.detail.insurProperty.insuranceVendor;
			policyNo_et.setText(policyNo);
			getinsuranceVendor();
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		if ("saveFile".equals(netMessage.threadName)) {
			if (newBitmap != null) {
				newBitmap.recycle();
			}
		} else if ("isExistIncompleteOrder".equals(netMessage.threadName)) {
			IsExistIncompleteOrderBean bean = (IsExistIncompleteOrderBean) netMessage.responsebean;
			// Only result 775 is handled. orderStatus "101" shows a notice with a single dismiss
			// button, and "100" offers to pay that order by its recId or to postpone. Other
			// failures show nothing here.
			if(bean.result==775){
				if(bean.detail.orderStatus.equals("101")){
					OFAlertDialog dialog = new OFAlertDialog(this);
					dialog.setTitles(R.string.notice);
					dialog.setMessage(getString(R.string.incomplete_order_detected_vehicle));
					dialog.setNegativeButton("");
					dialog.setPositiveButton(R.string.i_know, new OnClickListener() {
						public void onClick(View v) {
							if(dialog.isShowing()){
								dialog.dismiss();
							}
						} 
					});
					if(!dialog.isShowing()){
						dialog.show();
					}
				}else if(bean.detail.orderStatus.equals("100")){
					OFAlertDialog dialog = new OFAlertDialog(this);
					dialog.setTitles(R.string.notice);
					dialog.setMessage(getString(R.string.incomplete_order_detected_vehicle_gopay));
					dialog.setPositiveButton(R.string.now_pay, new OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(CallingRescueInformationActivity.this, OrderRescuePayActivity.class);
							intent.putExtra("orderId", bean.detail.recId);
							startActivity(intent);
						} 
					});
					dialog.setNegativeButton(R.string.shaohou_zaishuo,new OnClickListener() {
						public void onClick(View v) {
							if(dialog.isShowing()){
								dialog.dismiss();
							}
						} 
					});
					if(!dialog.isShowing()){
						dialog.show();
					}
				}
			}
		}
	}

	/**
	 * Sends a Base64 image string. The saveFile reply adds the returned URL to ImageList.
	 */
	private void toSaveFile(String pic) {
		showProgressHUD(getString(R.string.updatepic), "saveFile");
		String toSaveFile = PackagePostData.saveFile(pic);
		netPost("saveFile", toSaveFile, SaveFileBean.class);
	}

	private void addImage() {
		// Item 0 goes to the camera through the permission check; item 1 opens the gallery picker
		// with request code 100.
		AlertDialog dialog = new AlertDialog.Builder(this).setItems(new String[] {getString(com.tordalia.roadlens.R.string.camera),getString(R.string.album)}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					rcCamera();
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, 100);
				}
			}
		}).create();
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private Bitmap zoomBitmap(String path, int maxSize, int degrees) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions. The sample size is the longer side divided by
		// maxSize, rounded down, and BitmapFactory treats values below 1 as 1. Example: 4000x3000
		// with maxSize 1600 gives 2 and decodes at 2000x1500.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth, high = opts.outHeight;
		if (width >= high) {
			opts.inSampleSize = width / maxSize;
		} else {
			opts.inSampleSize = high / maxSize;
		}
		opts.inJustDecodeBounds = false;
		Bitmap dc = BitmapFactory.decodeFile(path, opts);
		// zoom the dc
		width = dc.getWidth();
		high = dc.getHeight();
		// Scales the longer side to exactly maxSize, then rotates by the EXIF angle. Continuing
		// the example, 1600/2000 = 0.8 gives 1600x1200. Images smaller than maxSize are scaled up
		// the same way.
		float scale = (width >= high ? ((float) maxSize) / width : ((float) maxSize) / high);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		if (degrees != 0) {
			matrix.postRotate(degrees);
		}
		Bitmap zoomBitmap = Bitmap.createBitmap(dc, 0, 0, width, high, matrix, false);
		// createBitmap can return the source itself, so dc is recycled only when a new bitmap was
		// made.
		if (zoomBitmap != dc) {
			dc.recycle();
		}
		return zoomBitmap;
	}

	private int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			Log.e("test", "cannot read exif", ex);
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			// Returns 0 when EXIF cannot be read, has no orientation, or holds any value other
			// than the three plain rotations, flipped values included.
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;

				default:
					break;
				}
			}
		}
		return degree;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (newBitmap != null) {
			newBitmap.recycle();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result. The capture intent wrote the photo to sdcardTempFile. It is scaled to
		// 1600 on the longer side, turned upright, URL-safe Base64-encoded and uploaded.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			String path = sdcardTempFile.getPath();
			newBitmap = zoomBitmap(path, 1600, getExifOrientation(path));
			String pic = Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.URL_SAFE);
			toSaveFile(pic);
		} else if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			// Gallery result. The image's file path is looked up in the DATA column. When the
			// resolver returns no cursor, the stream is decoded directly at RGB_565 and passed
			// through AndroidUtils.comp instead, and any failure there returns before upload.
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int column_index = cursor.getColumnIndex(proj[0]);
				String picPath = cursor.getString(column_index);
				cursor.close();
				newBitmap = zoomBitmap(picPath, 1600, getExifOrientation(picPath));
			} else {
				InputStream inputStream = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inInputShareable = true;
					inputStream = getContentResolver().openInputStream(uri);
					newBitmap = BitmapFactory.decodeStream(inputStream, null, options);
					newBitmap=AndroidUtils.comp(newBitmap);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				} finally {
					if (null != inputStream) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			String pic = Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.URL_SAFE);
			toSaveFile(pic);
		}else if (requestCode == 1000 && resultCode == 1000) {
			hideInputKeyboard();
			destination = data.getStringExtra("address");
			simpleDestination = data.getStringExtra("name");
			destinationLat = data.getDoubleExtra("lat", 0);
			destinationLon = data.getDoubleExtra("long", 0);
			if (destinationLat==0.0 || destinationLon == 0.0) {
				Toast.makeText(CallingRescueInformationActivity.this, getString(R.string.search_not_determined), Toast.LENGTH_LONG).show();
				return;
			}else{
				isPinMode = false;
				tvTitle.setVisibility(View.GONE);
				imgNaviMark.setVisibility(View.GONE);
				printAddressMark();
			}
		}else if(requestCode == 200 && resultCode == RESULT_OK){
			// Brand picker result: the display name and brandId are both replaced.
			String vehicleBrand = data.getStringExtra("vehicleBrand");
			brand_tv.setText(vehicleBrand);
			brandId = data.getStringExtra("brandId");
		}
	}

	/** 
     * 方法描述：在地图上绘制标记 
     */ 
	private void printAddressMark() {
		// Removing all four markers first keeps repeated calls from stacking markers on the map.
		if(startMarker !=null){
			startMarker.remove();
		}
		if(startMarker_ !=null){
			startMarker_.remove();
		}
		if(endMarker !=null){
			endMarker.remove();
		}
		if(endMarker_ !=null){
			endMarker_.remove();
		}
		// Needs resPos and the destination coordinates to be set before the call.
		LatLng endPoint = new LatLng(destinationLat, destinationLon);
			/** 起点 的 Marker*/
		startMarker_ = getAMap().addMarker(new MarkerOptions().position(resPos).anchor(0.5f, 1.35f).icon(BitmapDescriptorFactory.fromBitmap(getLocationMark(getString(R.string.detaile_rescue_locus),R.drawable.ic_sos_start_location))).setFlat(true));
		startMarker = getAMap().addMarker(new MarkerOptions().position(resPos).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_location_pin))).setFlat(true));
		
			/** 终点 的 Marker*/
		endMarker = getAMap().addMarker(new MarkerOptions().position(endPoint).anchor(0.5f, 1.35f).icon(BitmapDescriptorFactory.fromBitmap(getLocationMark(getString(R.string.determined),R.drawable.ic_sos_end_location))).setFlat(true));
		endMarker_ = getAMap().addMarker(new MarkerOptions().position(endPoint).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_location_destination_pin))).setFlat(true));
		LatLngBounds bounds = new LatLngBounds.Builder().include(resPos).include(endPoint).build();
		tvCurrentAddress.setText(rescueAddress_tv.getText());
		tv_destination_address.setText(simpleDestination);
		// The form's destination field is updated only while the form is collapsed.
		if (information_ll.getVisibility() == View.GONE) {
			destination_tv.setText(simpleDestination);
			destination_tv.setTextColor(getResources().getColor(R.color.calling_text_color));
		}
		// Fits both points into a 700 by 300 pixel area with 100 pixels of padding.
		getAMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 700, 300,100));
	}
	/**
	 * The color parameter is a drawable resource used as the label background. The inflated view
	 * is rendered to a bitmap by getViewBitmap.
	 */
	protected Bitmap getLocationMark(String address, int color) {
		View view = getLayoutInflater().inflate(R.layout.mark_rescue_infowindow, null);
		TextView mAddressTV = (TextView) view.findViewById(zxc.com.gkdvr.R.id.title);
		mAddressTV.setText(address);
		mAddressTV.setBackgroundResource(color);
		return getViewBitmap(view);
	}

	/**
	 * The gesture only counts in pin mode. A move caused by a panel toggle (isBig) is skipped, and
	 * userMoved marks a real user move.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		if (isPinMode) {
			if (!isBig) {
				userMoved = true;
				tvCurrentAddress.setText(getString(R.string.getting_rescue_site));
			}
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		if (isPinMode) {
			if (isBig) {
				isBig = false;
			} else {
				if (userMoved) {
					// Takes the map point under the bottom centre of the pin image, which is its
					// tip, as the new rescue point and looks up its address.
					resPos = getViewBottomCenterPosition(imgNaviMark);
					rescueAddrLon = resPos.longitude;
					rescueAddrLat = resPos.latitude;
					// 根据经纬度查询具体的位置
					regeocode(resPos.latitude, resPos.longitude);
					userMoved = false;
				}
			}
		}
	}

	/**
	 * Uses the view's left, width and bottom in its parent's pixels. Example: left 500, width 60
	 * and bottom 900 give the screen point (530, 900), which the projection turns into a LatLng.
	 */
	public LatLng getViewBottomCenterPosition(View v) {
		Projection proj = getAMap().getProjection();
		Point screenLocation = new Point();
		screenLocation.x = v.getLeft() + (v.getWidth() / 2);
		screenLocation.y = v.getBottom();
		return proj.fromScreenLocation(screenLocation);
	}

	/**
	 * 根据经纬度查询对应的具体地址，
	 * 
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 */
	private void regeocode(double lat, double lon) {
		LatLonPoint point = new LatLonPoint(lat, lon);
		// Searches within 200 metres using AMap coordinates. The address line stays hidden until a
		// successful reply shows it again.
		RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
		tvCurrentAddress.setVisibility(View.GONE);
		eocoderSearch.getFromLocationAsyn(query);
	}

	private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// 响应逆地理编码
			if (rCode == 1000) {
				if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
					RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
					address =  regeocodeAddress.getFormatAddress();
					rescueProvinceName = regeocodeAddress.getProvince();
					rescueCityName = regeocodeAddress.getCity();
					tvCurrentAddress.setVisibility(View.VISIBLE);
					tvCurrentAddress.setText(address);
					// Matches the geocoded city and province stored just above. It may also set
					// provinceCode.
					cityName = TextUtils.isEmpty(rescueCityName) ? rescueProvinceName : rescueCityName;
					provinceName = rescueProvinceName;
					cityCode = getCityCode();
					// The form's address field follows the pin only while the form is collapsed;
					// with the form open, only the hidden address bar changes.
					if (information_ll.getVisibility() == View.GONE) {
						rescueAddress_tv.setText(address);
					}
					// The short form is computed only for the log.
					String shortAddress = getShortFormatAddress(regeocodeAddress);
					Logs.d(TAG, "short address : " + shortAddress);
				}
			} else {
				tvCurrentAddress.setText(getString(R.string.current_location));
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}
	};

	private String getShortFormatAddress(RegeocodeAddress regeocodeResult) {
		if (regeocodeResult == null) {
			return "";
		}
		// 1. 兴趣点
		String building = regeocodeResult.getBuilding();
		if (!TextUtils.isEmpty(building)) {
			return building;
		}
		String addressFormat = regeocodeResult.getFormatAddress();
		// Falls back from the building name to the text after the last district marker, then the
		// county marker, then the city marker, and otherwise to the whole address. Example:
		// "A<district>B" returns "B". split treats each marker as a regular expression.
		String[] strings = addressFormat.split(getString(R.string.district));
		// 2. 区
		if (null != strings && strings.length > 1) {
			return strings[strings.length - 1];
		}
		// 3. 县
		strings = addressFormat.split(getString(R.string.county));
		if (null != strings && strings.length > 1) {
			return strings[strings.length - 1];
		}
		// 4. 市
		strings = addressFormat.split(getString(R.string.city));
		if (null != strings && strings.length > 1) {
			return strings[strings.length - 1];
		}
		return addressFormat;
	}
	/**
	 * Target file of the last camera capture; the 101 result reads the photo from it.
	 */
	private File sdcardTempFile;
	/**
	 * RC_CAMERA links the permission request to rcCamera through the annotation.
	 * RC_SETTINGS_CAMERA is the request code of the settings dialog.
	 */
	private static final int RC_CAMERA = 0;
	private static final int RC_SETTINGS_CAMERA = 125;
	private String[] mPermissions = {Manifest.permission.CAMERA};
	/**
	 * With CAMERA granted, starts a capture into a new timestamped file under
	 * ChatActivity.PHOTO_DIR with request code 101. Otherwise it requests the permission, and
	 * after a grant EasyPermissions calls this method again because of the annotation.
	 */
	@AfterPermissionGranted(RC_CAMERA)
	public void rcCamera() {
		if (EasyPermissions.hasPermissions(this, mPermissions)) {
		sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Log.i("gp", Uri.fromFile(sdcardTempFile).toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
		startActivityForResult(intent, 101);
		}else {
			EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA, mPermissions);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the system result to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied and the annotated method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
	@Override
	public void onPermissionsGranted(int requestCode, List<String> list) {
		// For RC_CAMERA the annotated rcCamera launches the camera. Other codes launch it with a
		// fresh temp file, the same way rcCamera does once it holds the permission.
		if (requestCode == RC_CAMERA) {
			return;
		}
		sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Log.i("gp", Uri.fromFile(sdcardTempFile).toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
		startActivityForResult(intent, 101);
	}
	@Override
	public void onPermissionsDenied(int requestCode, List<String> list) {
		// Only a permanent denial leads to the settings dialog. An ordinary denial does nothing,
		// and the dialog's cancel button only closes it.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
			String hint = getString(R.string.camera_on);
			new AppSettingsDialog.Builder(this, hint).setTitle(getString(R.string.setting)).setPositiveButton(getString(R.string.setting)).setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setRequestCode(RC_SETTINGS_CAMERA).build().show();
		}
	}
	
	protected void changeToCamera(double lat, double lon) {
		// Keeps the current zoom and resets the tilt to 0 while animating to the point.
		CameraPosition position = new CameraPosition.Builder().target(new LatLng(lat, lon)).zoom(getAMap().getCameraPosition().zoom).tilt(0).build();
		getAMap().animateCamera(CameraUpdateFactory.newCameraPosition(position));
	}
	protected void changeToCamera(double lat, double lon, float zoom) {
		// Same as above, but at the given zoom.
		CameraPosition position = new CameraPosition.Builder().target(new LatLng(lat, lon)).zoom((zoom)).tilt(0).build();
		getAMap().animateCamera(CameraUpdateFactory.newCameraPosition(position));
	}
	
	private String getCityCode() {
		// Reads and parses region.json from assets on every call; with no file content, the result
		// is "".
		String json = FileUtils.getStringFormAssets(CallingRescueInformationActivity.this, "region.json");
		Gson gson = new Gson();
		RegionBean regionBean = null;
		if (!TextUtils.isEmpty(json)) {
			regionBean = gson.fromJson(json, RegionBean.class);
		}
		if (regionBean != null) {
			if (regionBean.subRegion != null && regionBean.subRegion.size() > 0) {
				for (RegionBean.SubRegionBeanX item : regionBean.subRegion) {
					// Top-level entries whose label names one of the four municipalities are
					// matched directly against cityName and return their own code.
					if (item.label.contains(getString(R.string.beijing)) || item.label.contains(getString(R.string.tianjin)) || item.label.contains(getString(R.string.chongqing)) || item.label.contains(getString(R.string.shanghai))) {
						if (item.label.equals(cityName) || item.label.contains(cityName)) {
							return item.code;
						}
					} else {
						// Other entries set provinceCode when their label matches provinceName,
						// and then their children are searched for cityName; the first match
						// returns. A label matches when it equals or contains the name, so an
						// empty cityName matches the first city label checked. With no match the
						// result is "" and provinceCode keeps its previous value.
						if (item.label.equals(provinceName) || item.label.contains(provinceName)) {
							provinceCode = item.code;
						}
						for (RegionBean.SubRegionBeanX.SubRegionBean subItem : item.subRegion) {
							if (subItem.label.equals(cityName) || subItem.label.contains(cityName)) {
								return subItem.code;
							}
						}
					}
				}
			}
		}
		return "";
	}
	
	private void setNaviMarkVisible() {
		// Returns to pin mode at the rescue point at MAPZOOM and removes any route markers. resPos
		// must already be set.
		isPinMode = true;
		tvTitle.setVisibility(View.VISIBLE);
		imgNaviMark.setVisibility(View.VISIBLE);
		changeToCamera(resPos.latitude, resPos.longitude, MyApplication.MAPZOOM);
		if(startMarker !=null){
			startMarker.remove();
		}
		if(startMarker_ !=null){
			startMarker_.remove();
		}
		if(endMarker !=null){
			endMarker.remove();
		}
		if(endMarker_ !=null){
			endMarker_.remove();
		}
	}
	
	public ImageView getNaviMark() {
		return imgNaviMark;
	}
	
	
	@Override
	public void onBackPressed() {
		// In the route view with the form collapsed, back returns to the pin instead of closing
		// the screen.
		if (getNaviMark() != null && getNaviMark().getVisibility() == View.GONE && information_ll.getVisibility() == View.GONE) {
			setNaviMarkVisible();
		} else {
			super.onBackPressed();
		}
	}
	
}
