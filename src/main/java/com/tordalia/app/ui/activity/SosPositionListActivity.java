/*
 * Shows the rescue page for the user's default car. It has a nearest-department card, a list of
 * other rescue organisations and a banner for an ongoing rescue. onCreate reads the default car
 * once. Only when a car exists does it request the car's rescue detail and the department. The
 * organisation list is requested in every case. Responses come back through uiSuccess and uiError,
 * which are routed by the thread-name tag given to netPost. Each tag fills its own part of the
 * screen. Both the list's call button and the department's dial button report a rescue, but only
 * for a bound car with a non-zero position.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.PoiSearchAdapter;
import com.tordalia.app.bean.SosOtherListBean;
import com.tordalia.app.bean.SosPositionBean;
import com.tordalia.app.bean.VehicleRescueDetailBean;
import com.tordalia.app.info.PoiInfo;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.rescue.RescueMainActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.util.OFJsonUtil;

import java.util.ArrayList;

public class SosPositionListActivity extends BaseActivtiy implements View.OnClickListener {
	private TextView sos_name_text, sos_address_text, sos_desc_text, sos_tele_text, sos_push_text;
	private TextView sos_distance_text, sos_othershow;
	private ListView sosOtherList;
	private PoiSearchAdapter adapter;

	private Button sos_map_btn, sos_tel_btn;

	/**
	 * All three stay null until their response arrives, so the title-bar map button passes
	 * whatever has been filled in so far.
	 */
	private String sos_longitude, sos_latitude, sosOtherString;

	/**
	 * Becomes visible only once a departmentDetail response succeeds.
	 */
	private View sos4S;// sos信息
	private RelativeLayout rlRescue;
	/**
	 * Read once in onCreate; null skips the rescue-detail and department requests.
	 */
	private CarInfo curCarInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_positionlist);

		setTitles(R.string.rescue);

		sos4S = findViewById(R.id.sos4s);
		sos_push_text = (TextView) findViewById(R.id.sos_push);
		sos_push_text.setOnClickListener(this);
		sos_name_text = (TextView) findViewById(R.id.sos_name);
		sos_distance_text = (TextView) findViewById(R.id.sos_distance);
		sos_desc_text = (TextView) findViewById(R.id.sos_desc);
		sos_address_text = (TextView) findViewById(R.id.sos_address);
		sos_tele_text = (TextView) findViewById(R.id.sos_tele);
		sos_map_btn = (Button) findViewById(R.id.sos_mapbtn);
		sos_tel_btn = (Button) findViewById(R.id.sos_telbtn);

		sos_othershow = (TextView) findViewById(R.id.sos_othershow);
		sosOtherList = (ListView) findViewById(R.id.sos_otherlist);
		adapter = new PoiSearchAdapter(this);
		// In this activity the adapter's call callback only reports the rescue; nothing else is
		// done here.
		adapter.setCallClickListener(new PoiSearchAdapter.callClickListener() {

			@Override
			public void callClickListener(View view) {
				if (curCarInfo != null && curCarInfo.isBinded()) {
					// The cast truncates toward zero, so a coordinate such as 0.7 becomes 0 and is
					// treated as no position; only values with magnitude of at least 1 trigger the
					// report.
					int latitude = (int) curCarInfo.latitude;
					int longitude = (int) curCarInfo.longitude;
					if (latitude != 0 && longitude != 0) {
						reportRescue();
					}
				}
			}
		});
		sosOtherList.setAdapter(adapter);

		// The address and phone texts already carry their label prefixes from uiSuccess, so the
		// map screen receives the prefixed strings.
		setRightImageBtn(R.drawable.sos_nav_map, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SosPositionListActivity.this, SosListMapActivity.class);
				intent.putExtra("sosname", sos_name_text.getText().toString());
				intent.putExtra("soslongitude", sos_longitude);
				intent.putExtra("soslatitude", sos_latitude);
				intent.putExtra("sosaddress", sos_address_text.getText().toString());
				intent.putExtra("sostele", sos_tele_text.getText().toString());
				intent.putExtra("results", sosOtherString);
				startActivity(intent);
			}
		});
		rlRescue = (RelativeLayout) findViewById(R.id.rl_rescue);
		rlRescue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SosPositionListActivity.this, RescueMainActivity.class);
				startActivity(intent);
			}
		});
		this.curCarInfo = MyApplication.getDefaultCar();
		if (this.curCarInfo != null) {
			getVehicleRescueDetail();
			getSosPosition();
		}
		getSosOtherList();
	}

	/**
	 * No success branch handles this tag, and uiError and uiFailure return early for it, so the
	 * outcome is never shown.
	 */
	private void reportRescue() {
		netPost("reportRescue", PackagePostData.reportRescue(this.curCarInfo.objId), OFBaseBean.class);
	}

	private void getVehicleRescueDetail() {
		showProgressHUD("", "vehicleRescueDetail");
		netPost("vehicleRescueDetail", PackagePostData.vehicleRescueDetail(this.curCarInfo.objId), VehicleRescueDetailBean.class);

	}

	private void getSosPosition() {
		showProgressHUD("", "departmentDetail");

		final String organizationId;
		// Uses the car owner's authId when it is non-empty, otherwise the operator department
		// stored in preferences.
		if (MyApplication.getDefaultCar() != null && !TextUtils.isEmpty(MyApplication.getDefaultCar().authId)) {
			// 救援取车主的authId
			organizationId = MyApplication.getDefaultCar().authId;
		} else {
			organizationId = MyApplication.getPref().operatorDeptId;
		}
		// The device position is sent as strings built by concatenating each double with an empty
		// string.
		netPost("departmentDetail",
				PackagePostData.departmentDetail(organizationId, (this.curCarInfo == null ? "" : this.curCarInfo.objId), LocManager.getInstance().getMyLatitude() + "",
						LocManager.getInstance().getMyLongitude() + ""), SosPositionBean.class);

	}

	private void getSosOtherList() {
		showProgressHUD("", "resuceOrgList");

		// With no default car the request carries an empty objId.
		String curObjId = this.curCarInfo != null ? this.curCarInfo.objId : "";

		// Same fallback as getSosPosition; for example, a car whose authId is empty uses
		// operatorDeptId.
		String defaultOrganizationId = this.curCarInfo == null ? MyApplication.getPref().operatorDeptId : (AndroidUtils.isStringEmpty(this.curCarInfo.authId) ? MyApplication.getPref().operatorDeptId
				: this.curCarInfo.authId);
		netPost("resuceOrgList", PackagePostData.resuceOrgList(curObjId, defaultOrganizationId), SosOtherListBean.class);

	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		if (netMessage.threadName.equals("departmentDetail")) {
			sos4S.setVisibility(View.VISIBLE);
			final SosPositionBean bean = (SosPositionBean) netMessage.responsebean;
			sos_name_text.setText(bean.detail.deptName);
			sos_distance_text.setText(bean.detail.distance);
			sos_desc_text.setText(bean.detail.deptNote);

			// The label resource is prepended to the raw value, so the fields read as label plus
			// value.
			sos_address_text.setText(getString(R.string.address) + bean.detail.address);
			sos_tele_text.setText(getString(R.string.tele) + bean.detail.rescuePhone);
			sos_longitude = bean.detail.longitude;
			sos_latitude = bean.detail.latitude;
			// The final bean is captured, so each click opens the single-point map for this
			// response's department, with id "0".
			sos_map_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(), PoiSearchResultMapActivity.class);
					intent.putExtra("poi_id", "0");
					intent.putExtra("poi_name", bean.detail.deptName);
					intent.putExtra("poi_address", bean.detail.address);
					intent.putExtra("poi_tele", bean.detail.rescuePhone);
					intent.putExtra("poi_desc", bean.detail.deptNote);
					intent.putExtra("poi_type", getText(R.string.rescuepoint));
					intent.putExtra("longitudeString", bean.detail.longitude);
					intent.putExtra("latitudeString", bean.detail.latitude);
					startActivity(intent);
				}
			});
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			if (AndroidUtils.isStringEmpty(bean.detail.rescuePhone)) {
				sos_tel_btn.setVisibility(View.INVISIBLE);
			} else {
				sos_tel_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The rescue is reported first if the car qualifies; the dial starts
						// either way.
						if (curCarInfo != null && curCarInfo.isBinded()) {
							int latitude = (int) curCarInfo.latitude;
							int longitude = (int) curCarInfo.longitude;
							if (latitude != 0 && longitude != 0) {
								reportRescue();
							}
						}
						AndroidUtils.startDial(SosPositionListActivity.this, bean.detail.rescuePhone);
					}
				});
			}

		} else if (netMessage.threadName.equals("resuceOrgList")) {
			ArrayList<PoiInfo> poiList = adapter.getData();
			// The adapter's own list is cleared in place, so a repeated response replaces the
			// entries instead of appending to them.
			poiList.clear();
			SosOtherListBean bean = (SosOtherListBean) netMessage.responsebean;

			// The whole response is serialised so the title-bar map button can hand the list to
			// SosListMapActivity.
			sosOtherString = OFJsonUtil.getJsonFromObject(bean);

			int counts = bean.detail.resuceOrgList.size();
			SosOtherListBean.ResuceOrgList resuceorgList;

			PoiInfo item;
			String poiName, longitude, latitude, address, teleString, descString, distance, iconString, browseUrl;
			for (int i = 0; i < counts; i++) {
				resuceorgList = bean.detail.resuceOrgList.get(i);
				poiName = resuceorgList.orgName;
				longitude = resuceorgList.longitude;
				latitude = resuceorgList.latitude;
				address = resuceorgList.orgAddress;
				teleString = resuceorgList.phone;
				descString = resuceorgList.desc;
				distance = resuceorgList.distance;
				iconString = resuceorgList.icon;
				browseUrl = "";
				// Ids are 1-based positions as strings; for example, the third organisation gets
				// "3".
				item = new PoiInfo("" + (i + 1), poiName, longitude, latitude, getString(R.string.rescuepoint), teleString, address, descString, distance, iconString, browseUrl);
				poiList.add(item);
			}
			adapter.notifyDataSetChanged();

		} else if (netMessage.threadName.equals("vehicleRescueDetail")) {
			VehicleRescueDetailBean bean = (VehicleRescueDetailBean) netMessage.responsebean;
			// Only status 1 touches the banner, inserting rescueTime into the sospush format
			// string; other values leave it as laid out.
			if (bean.detail.status == 1) {
				sos_push_text.setVisibility(View.VISIBLE);
				sos_push_text.setText(String.format(getString(R.string.sospush), bean.detail.rescueTime));
			}

		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {

		// Errors for the report and the rescue detail are swallowed without any message.
		if ("reportRescue".equals(netMessage.threadName)) {
			return;
		}
		if ("vehicleRescueDetail".equals(netMessage.threadName)) {
			return;
		}
		if (netMessage.threadName.equals("departmentDetail")) {
			// A null flag also differs from "0", so it shows the header. In that case the
			// organisation list is requested a second time.
			if (!"0".equals(MyApplication.getPref().openResuceSet)) {// 客户端根据标志自行隐藏
				sos_othershow.setVisibility(View.VISIBLE);
				getSosOtherList();// 获取其他sos网点
			}
		} else {
			// Any other tag, such as resuceOrgList, falls through to the base handling.
			super.uiError(netMessage);
		}
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// Only report failures are suppressed; every other failure reaches the base class.
		if ("reportRescue".equals(netMessage.threadName)) {
			return;
		}
		super.uiFailure(netMessage);
	}

	@Override
	public void onClick(View v) {
		// The banner opens the tracking map in rescue mode, with resuceType 1.
		if (v == sos_push_text) {
			Intent intent = new Intent(this, SosTrackMapActivity.class);
			intent.putExtra("resuceType", 1);
			startActivity(intent);
		}
	}

}
