/*
 * Lets the user publish the default car as shared under a chosen service type. onCreate builds the
 * views and requests the service-type list, and uiSuccess fills the list when the
 * "vehicleServiceTypeList" reply arrives. The commit button posts "transformVehiclePublicState"
 * with the typed info and the tapped type, or the first type if none was tapped. That reply sets
 * the default car's ispublic flag, rewrites the stored car list, returns the points task with
 * result code 1001 and closes the screen. Each thread name string ties a request to its branch in
 * uiSuccess.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.ServiceTypedapter;
import com.tordalia.app.bean.CompleteTaskBean;
import com.tordalia.app.bean.VehicleServiceTypeListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.util.OFJsonUtil;

public class CarShareActivity extends BaseActivtiy {

	private ListView mListView;
	private EditText et_publicInfo;

	private ArrayAdapter<VehicleServiceTypeListBean.ServiceType> adapter;
	/**
	 * Set by a list tap, or by the commit button to the first type when nothing was tapped; null
	 * until one of these happens.
	 */
	private VehicleServiceTypeListBean.ServiceType selectType;
	VehicleServiceTypeListBean vehicleServiceTypeListBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_car);
		initView();
		getVehicleServiceTypeList();
	}

	private void initView() {
		setTitles(getResources().getString(R.string.vehicle_share));
		setRightBtn(getResources().getString(R.string.commit), new View.OnClickListener() {
			public void onClick(View v) {
				// Without a selection, the first service type is used
				if (selectType != null)
					setCarPublic(true, et_publicInfo.getText().toString(), selectType.serviceTypeId);
				else if (vehicleServiceTypeListBean != null && !vehicleServiceTypeListBean.detail.dataList.isEmpty()) {
					// Reached only when the list has loaded with at least one type; otherwise the
					// click sends no request at all.
					setCarPublic(true, et_publicInfo.getText().toString(), vehicleServiceTypeListBean.detail.dataList.get(0).serviceTypeId);
					selectType = vehicleServiceTypeListBean.detail.dataList.get(0);
				}
			}
		}, 18, getResources().getColor(R.color.merchant_green));

		et_publicInfo = (EditText) findViewById(R.id.et_publicinfo);
		et_publicInfo.setLines(5);
		et_publicInfo.setHint(getString(R.string.input_publicInfo));

		mListView = (ListView) findViewById(R.id.mlistview);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes dataList directly, which matches the rows because the
				// adapter was built over that same list in uiSuccess.
				selectType = vehicleServiceTypeListBean.detail.dataList.get(position);
				((ServiceTypedapter) parent.getAdapter()).setSelectPosition(position);
				adapter.notifyDataSetChanged();
			}
		});

	}

	private void getVehicleServiceTypeList() {
		String url = PackagePostData.vehicleServiceTypeList();
		netPost("vehicleServiceTypeList", url, VehicleServiceTypeListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("vehicleServiceTypeList".equals(msg.threadName)) {
			vehicleServiceTypeListBean = (VehicleServiceTypeListBean) msg.responsebean;
			// The cast in the item click handler relies on the adapter being a ServiceTypedapter.
			adapter = new ServiceTypedapter(this, R.layout.listitem_textview, vehicleServiceTypeListBean.detail.dataList);
			mListView.setAdapter(adapter);
		}
		if ("transformVehiclePublicState".equals(msg.threadName)) {
			CompleteTaskBean bean = (CompleteTaskBean) msg.responsebean;
			// msg.object echoes the ispublic flag that setCarPublic passed to netPost, so this
			// reflects what was requested; the commit always passes true, giving ispublic 1.
			boolean issuccess = (Boolean) msg.object;
			int publicint = 0;
			publicint = issuccess ? 1 : 0;
			MyApplication.getDefaultCar().ispublic = publicint;
			updatePreferenceData(MyApplication.getDefaultCar());
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			// The caller receives bean.pointsTask under "pointTask" together with result code
			// 1001.
			bundle.putSerializable("pointTask", bean.pointsTask);
			intent.putExtras(bundle);
			this.setResult(1001, intent);

			finish();
		}

	}

	/**
	 * Replaces every cached private car whose objId matches with car, saves the whole list as JSON
	 * under "mycars", then broadcasts "com.tordalia.cars.receiver" 5000 ms later. Removing and
	 * re-adding at the same index keeps the list's size and order, so the loop index stays valid.
	 */
	public void updatePreferenceData(CarInfo car) {
		SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(this).edit();
		for (int i = 0; i < MyApplication.getPref().privateCars.size(); i++) {
			if (car.objId.equals(MyApplication.getPref().privateCars.get(i).objId)) {
				MyApplication.getPref().privateCars.remove(i);
				MyApplication.getPref().privateCars.add(i, car);
			}
		}
		editor.putString("mycars", OFJsonUtil.getJsonFromObject(MyApplication.getPref().privateCars));
		// commit writes synchronously, so the stored list is saved before the delayed broadcast is
		// sent.
		editor.commit();
		// The runnable fires 5000 ms later, after finish() in uiSuccess has already run.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent("com.tordalia.cars.receiver");
				CarShareActivity.this.sendBroadcast(intent);
			}
		}, 5000);
	}

	/**
	 * Returns with no progress HUD and no request when the default car has no objId; ispublic is
	 * passed to netPost so the reply carries it back in msg.object.
	 */
	private void setCarPublic(boolean ispublic, String publicInfo, String typeId) {
		String vehicleId = MyApplication.getDefaultCar().objId;
		if (TextUtils.isEmpty(vehicleId)) {// vehicleId为空
			return;
		}
		showProgressHUD("", "transformVehiclePublicState");
		String url = PackagePostData.transformVehiclePublicState(vehicleId, ispublic, null, publicInfo, typeId);
		netPost("transformVehiclePublicState", url, CompleteTaskBean.class, ispublic);
	}
}
