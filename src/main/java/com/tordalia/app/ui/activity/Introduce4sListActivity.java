/*
 * Shows a service department's details and its grouped staff list for the user's default car. On
 * creation it sends two tagged network requests: one for the department detail and one for the
 * staff list. uiSuccess routes each reply by its tag. The detail reply fills the header views and
 * the stored coordinates, and the staff reply rebuilds the adapter's grouped rows. The map button
 * then forwards the header text and those coordinates to the map screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.Advisers4sAdapter;
import com.tordalia.app.bean.SosPositionBean;
import com.tordalia.app.bean.StaffListBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class Introduce4sListActivity extends BaseActivtiy{
	private View intro4s;
	private TextView intro4s_name_text, intro4s_distance_text, intro4s_contact_text, intro4s_contactphone_text,intro4s_salephone_text, intro4s_customerphone_text, intro4s_desc_text;
	private ImageView intro4s_pic;
	/**
	 * Department coordinates as strings, copied from the detail reply. They stay null until that
	 * reply arrives, and the map button forwards them as they are.
	 */
	private String intro4s_longitude, intro4s_latitude;
	private StickyListHeadersListView intro4sOtherList;
	private Advisers4sAdapter adapter;
	/**
	 * Default car captured once at creation. The staff-list request falls back to the operator's
	 * department when this is null or has an empty authId.
	 */
	private CarInfo curCarInfo;
	/**
	 * Shared by all instances. The options show the same default picture while loading and for an
	 * empty URL, cache bitmaps in memory and on disk, and use a rounded displayer with radius 0.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.zjt_4s_picture_default)
			.showImageForEmptyUri(R.drawable.zjt_4s_picture_default).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduce4s_list);
		setTitles(R.string.introduce4s);
		intro4s = findViewById(R.id.intro4s);
		intro4s_name_text = (TextView) findViewById(R.id.intro4s_name);
		intro4s_distance_text = (TextView) findViewById(R.id.intro4s_distance);
		intro4s_pic = (ImageView) findViewById(R.id.intro4s_pic);
		intro4s_contact_text = (TextView) findViewById(R.id.intro4s_contact);
		intro4s_contactphone_text = (TextView) findViewById(R.id.intro4s_contactphone);
		intro4s_salephone_text = (TextView) findViewById(R.id.intro4s_salephone);
		intro4s_customerphone_text = (TextView) findViewById(R.id.intro4s_customerphone);
		intro4s_desc_text = (TextView) findViewById(R.id.intro4s_desc);
		intro4sOtherList = (StickyListHeadersListView) findViewById(R.id.intro4s_otherlist);
		adapter = new Advisers4sAdapter(this);
		intro4sOtherList.setAdapter(adapter);
		curCarInfo = MyApplication.getDefaultCar();
		setRightBtn(R.string.map, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The map point is built from whatever the header views and coordinate fields hold
				// at tap time. Before the detail reply arrives, they carry no department data.
				Intent intent = new Intent(getBaseContext(), PoiSearchResultMapActivity.class);
				intent.putExtra("poi_id","0");
				intent.putExtra("poi_name", intro4s_name_text.getText().toString());
				intent.putExtra("poi_contracter", intro4s_contact_text.getText().toString());
				intent.putExtra("poi_tele", intro4s_contactphone_text.getText().toString());
				intent.putExtra("poi_type", getText(R.string.address4s));
				intent.putExtra("longitudeString", intro4s_longitude);
				intent.putExtra("latitudeString", intro4s_latitude);
				startActivity(intent);
			}
		});
		departmentDetail();
		getAuthAdvisers();
	}

	public void departmentDetail() {
		showProgressHUD("", "departmentDetail");
		String deptId = "";
		// Prefers the default car's authId as the department id. It falls back to the operator's
		// department from preferences when there is no car or the id is empty.
		if(MyApplication.getDefaultCar() == null || TextUtils.isEmpty(MyApplication.getDefaultCar().authId)) {
			deptId = MyApplication.getPref().operatorDeptId;
		}else {
			deptId =  MyApplication.getDefaultCar().authId;
		}
		// The tag must match the branch in uiSuccess. An empty car id is sent when there is no
		// car, and the current latitude and longitude become strings by concatenation.
		netPost("departmentDetail", PackagePostData.departmentDetail(deptId, curCarInfo==null?"":curCarInfo.objId,""+LocManager.getInstance().getMyLatitude(),""+LocManager.getInstance().getMyLongitude()), SosPositionBean.class);
	}
		
	private void getAuthAdvisers() {
		showProgressHUD("", "gjauthAdvisers");
		// Makes the same department-id choice as departmentDetail, but reads curCarInfo instead of
		// looking up the default car again.
		netPost("gjauthAdvisers", PackagePostData.queryStaffList(curCarInfo==null? MyApplication.getPref().operatorDeptId : (AndroidUtils.isStringEmpty(curCarInfo.authId)?MyApplication.getPref().operatorDeptId:curCarInfo.authId)),
				StaffListBean.class);
	}


	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Replies are told apart by the tag that was passed to netPost.
		if (msg.threadName.equals("departmentDetail")) {
			// The header block is only made visible once detail data is in hand.
			intro4s.setVisibility(View.VISIBLE);
			SosPositionBean responsebean = (SosPositionBean)msg.responsebean;
			intro4s_name_text.setText(responsebean.detail.deptName);
			intro4s_distance_text.setText(responsebean.detail.distance);
			intro4s_contact_text.setText(responsebean.detail.contactPerson);
			intro4s_contactphone_text.setText(responsebean.detail.contactPersonPhone);
			intro4s_salephone_text.setText(responsebean.detail.salePhone);
			intro4s_customerphone_text.setText(responsebean.detail.servicePhone);
			intro4s_desc_text.setText(responsebean.detail.deptNote);
			imageLoader.displayImage(responsebean.detail.picUrl, intro4s_pic, options);
			intro4s_longitude = responsebean.detail.longitude;
			intro4s_latitude = responsebean.detail.latitude;
		} else if (msg.threadName.equals("gjauthAdvisers")) {
			// Rebuilds the adapter's own list in place, so earlier rows are dropped before the new
			// ones are added.
			ArrayList<Advisers4sAdapter.Advisers4s> data = adapter.getData();
			data.clear();
			StaffListBean responsebean = (StaffListBean)msg.responsebean;
			// group index, advanced whenever the department name changes
			int count = 0;
			for (int i = 0; i < responsebean.detail.dataList.size(); i++) {
				// Group numbers follow runs of equal department names in reply order. Names A, A,
				// B, A give groups 0, 0, 1, 2, so a name that reappears later gets a new group.
				if(i >=1 && !responsebean.detail.dataList.get(i-1).deptName.equals(responsebean.detail.dataList.get(i).deptName)) {
					count++;
				}
				for (int j = 0; j < responsebean.detail.dataList.get(i).staffList.size(); j++) {
					StaffListBean.StaffList staffList = responsebean.detail.dataList.get(i).staffList.get(j);
					Advisers4sAdapter.Advisers4s adviser = new Advisers4sAdapter.Advisers4s();
					adviser.userId = staffList.userId;
					adviser.name = staffList.name;
					adviser.station = "";
					adviser.phone = staffList.phone;
					adviser.picUrl = staffList.picUrl;
					// Every staff member of one entry shares that entry's group number and
					// department name, which the adapter receives as type and type name.
					adviser.adviserType = count;
					adviser.adviserTypeName = responsebean.detail.dataList.get(i).deptName;
					data.add(adviser);
				}
			}
			// The adapter is notified once, after the whole list is built.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Error and failure handling is left to the base activity.
	 */
	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

}
