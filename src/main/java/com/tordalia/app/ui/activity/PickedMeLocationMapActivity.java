/*
 * Shows a map with a marker at the destination given in the launching intent. On opening, a dialog
 * asks the user to answer a pick-me-up record. The positive choice sends echoPickMeUp with type
 * "2" and then starts navigation from the from-point to the to-point. The negative choice sends
 * type "3" only. showDialog runs in onCreate, before onResume reads the intent, but the listeners
 * read the fields only when clicked.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

public class PickedMeLocationMapActivity extends BasePoiMapActivity {
	private SlidingPanel mSlidingPanel;
	double fromLng, fromLat, toLat, toLng;
	private Bitmap bm;
	String vechid, recdId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initMap();
		this.findView(R.id.positionRoleBtn).setVisibility(View.INVISIBLE);
		this.findView(R.id.btn_positionme).setVisibility(View.INVISIBLE);
		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setVisibility(View.GONE);
		// Decoded once here and reused for the marker that each onResume adds.
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);
		showDialog();
	}

	@Override
	protected View initPopView() {

		return LayoutInflater.from(this).inflate(R.layout.poup_pecc_vehicle, null);
	}

	public void showDialog() {
		// 弹出选择框
		OFAlertDialog mDialog = new OFAlertDialog(PickedMeLocationMapActivity.this);
		mDialog.setTitles(R.string.remind);
		mDialog.setMessage(R.string.pickedmelocationmapactivity_msg);

		mDialog.setPositiveButton(getString(R.string.pickedmelocationmapactivity_potvbtn));
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the intent gives no vehicle id, or an empty one, the default car's objId is
				// used.
				pickMeInit(
						"2",
						(vechid == null || vechid.equals("")) ? MyApplication.getDefaultCar().objId : vechid);
				// Navigation starts right after the request is posted, without waiting for its
				// response.
				IntentBaiDuNaviPickedMe(fromLat, fromLng, toLat, toLng);
			}
		};
		mDialog.setPositiveButtonListener(listener);
		mDialog.setNegativeButton(getString(R.string.pickedmelocationmapactivity_natvbtn));
		View.OnClickListener listener2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickMeInit(
						"3",
						(vechid == null || vechid.equals("")) ? MyApplication.getDefaultCar().objId : vechid);
			}
		};
		mDialog.setNegativeButtonListener(listener2);
		mDialog.show();
	}

	public void pickMeInit(String type, String vechid) {
		showProgressHUD(getString(R.string.hud_getmycar), "echoPickMeUp");
		netPost("echoPickMeUp", PackagePostData.echoPickMeUp(this.recdId, type, vechid), null);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
	}

	@Override
	protected void onPrepareInfoWindow(Mark poiItem) {
		TextView tv_address = (TextView) popupController.findViewById(R.id.poup_where);
		tv_address.setText((String) poiItem.getData());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent i = this.getIntent();
		i.getStringExtra("title");
		recdId = i.getStringExtra("recdId");
		vechid = i.getStringExtra("vechid");
		// An empty coordinate string becomes "0". For example, fromLon "" gives fromLng 0.0.
		fromLng = Double.valueOf(i.getStringExtra("fromLon").equals("") ? "0" : i
				.getStringExtra("fromLon"));
		fromLat = Double.valueOf(i.getStringExtra("fromLat").equals("") ? "0" : i
				.getStringExtra("fromLat"));
		toLng = Double.valueOf(i.getStringExtra("toLon").equals("") ? "0" : i
				.getStringExtra("toLon"));
		toLat = Double.valueOf(i.getStringExtra("toLat").equals("") ? "0" : i
				.getStringExtra("toLat"));
		Mark poi = Mark.create(bm, toLat, toLng);
		markLayer.addPoi("0", poi);
		printMarkLayer(markLayer);
		// If either target coordinate is 0, for example from empty extras, the camera moves to the
		// user's own position instead of the marker.
		if (toLat == 0 || toLng == 0) {
			changeCameraToMyPosition();
		} else {
			changeCamera(toLat, toLng);
		}
	}
}
