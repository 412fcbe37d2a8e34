/*
 * Shows the traffic-violation history of one car and lets the user take the payable entries on to
 * the order screen. The "from" extra picks the source of the data: a "queryVoilationFee" request
 * for the car, or a history object passed in directly. updateAdapter fills the shown list and a
 * second list of payable entries, marking each payable entry as selected. The pay button sends the
 * payable list, the car and the history to TrafficOrderPayActivity. A points-task reply or extra
 * opens a MoreTaskWindow popup and posts UpTaskpointsEvent on the default EventBus.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.TrafficPeccancyHistoryAdapter;
import com.tordalia.app.bean.QueryHisVehiclesBean;
import com.tordalia.app.bean.TrafficPeccancyHistoryBean;
import com.tordalia.app.bean.TrafficPeccancyHistoryBean.DetailBean.ViolationsBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.MoreTaskWindow;
import com.tordalia.app.ui.dialog.MoreTaskWindow.MoreTaskWindowOnclickListenter;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.event.UpTaskpointsEvent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description 历史违章
 */
public class TrafficPeccancyHistoryActivity extends BaseActivtiy {
	/**
	 * Every violation shown in the list; the adapter holds this same list, so clearing it or
	 * adding to it then calling notifyDataSetChanged changes the display.
	 */
	private List<ViolationsBean> datas;
	/**
	 * The subset of datas with processStatus 1 and canSelect 1; this is the list passed to the
	 * order screen.
	 */
	private List<ViolationsBean> canDeldatas;
	private ListView lvHistory;
	private TrafficPeccancyHistoryAdapter adapter;
	private TextView tvCarName, tvSearchCars, tvPayCount, tvPay;
	private QueryHisVehiclesBean.DetailBean defaultCar;
	private RelativeLayout rlDealPay, rlCarMessage, rlEmpty, rlError;
	private TextView tvEditCar;
	private TrafficPeccancyHistoryBean.DetailBean historyTraffic;
	/**
	 * Points task from the "pointTask" extra, waiting to be shown when the window gains focus; it
	 * is cleared once shown.
	 */
	TrafficPeccancyHistoryBean.PointsTask mPointsTask;
	private TextView tvError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_peccancy_history);
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the stored one so that handlerIntent reads the new extras when
		// the activity is reused.
		setIntent(intent);
		handlerIntent();
	}

	/**
	 * Each "from" value takes a different path: "home" and "city_list_default" query the server
	 * for the passed car, "peccancy" shows a history already fetched without a request, and
	 * "city_list" closes the screen. A missing or empty value, or any other value, leaves the
	 * screen unchanged.
	 */
	private void handlerIntent() {
		if (getIntent() != null) {
			String startFromBack = getIntent().getStringExtra("from");
			if (!TextUtils.isEmpty(startFromBack)) {
				if (startFromBack.equals("home")) {
					defaultCar = (QueryHisVehiclesBean.DetailBean) getIntent().getSerializableExtra("carInfo");
					if (defaultCar != null) {
						tvCarName.setText(defaultCar.plateNumber);
						getTrafficHistory(defaultCar);
					}
				} else if (startFromBack.equals("peccancy")) {
					historyTraffic = (TrafficPeccancyHistoryBean.DetailBean) getIntent().getSerializableExtra("history");
					defaultCar = (QueryHisVehiclesBean.DetailBean) getIntent().getSerializableExtra("carInfo");
					mPointsTask = (TrafficPeccancyHistoryBean.PointsTask) getIntent().getSerializableExtra("pointTask");
					if (historyTraffic != null) {
						if (defaultCar != null) {
							tvCarName.setText(defaultCar.plateNumber);
						}
						// Without a history object the pay bar is hidden, but the list is not
						// cleared.
						updateAdapter(historyTraffic);
					} else {
						rlDealPay.setVisibility(View.GONE);
					}
				} else if (startFromBack.equals("city_list")) {
					finish();
				} else if (startFromBack.equals("city_list_default")) {// 没有违章直接添加违章，默认查询该车辆,停留在当前页
					defaultCar = (QueryHisVehiclesBean.DetailBean) getIntent().getSerializableExtra("carInfo");
					if (defaultCar != null) {
						tvCarName.setText(defaultCar.plateNumber);
						getTrafficHistory(defaultCar);
					}
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The popup waits until the window has focus, so the decor view it is placed on is on
		// screen. Setting mPointsTask to null after it is shown stops later focus changes from
		// opening it again.
		if (hasFocus && mPointsTask != null) {
			MoreTaskWindow moreTaskWindow = new MoreTaskWindow(this);
			moreTaskWindow.setValue(mPointsTask.name, mPointsTask.points + "", mPointsTask.key);
			moreTaskWindow.setMoreTaskWindowOnclickListenter(new MoreTaskWindowOnclickListenter() {

				@Override
				public void onPopWindowSureClick() {
					finish();
				}

				@Override
				public void onPopWindowCancelClick() {

				}
			});
			PopupWindow window = moreTaskWindow.getWindow();
			if (window == null) {
				// If MoreTaskWindow gives no PopupWindow, the method returns and the task is kept
				// for the next focus change.
				return;
			}
			if (window.isShowing()) {
				window.dismiss();
			} else {
				window.showAtLocation(TrafficPeccancyHistoryActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				EventBus.getDefault().post(new UpTaskpointsEvent());
				mPointsTask = null;
			}
		}

	}

	private void initView() {
		setTitles(getString(R.string.string_traffic_and_pay));
		setRightBtn(getString(R.string.payment_order), new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficPeccancyHistoryActivity.this, TrafficOrderActivity.class);
				startActivity(intent);
			}
		}, 18, getResources().getColor(R.color.merchant_green));

		tvCarName = (TextView) findViewById(R.id.tv_traffic_history_car_name);
		tvSearchCars = (TextView) findViewById(R.id.tv_traffic_history_search_cars);
		lvHistory = (ListView) findViewById(R.id.lv_traffic_history);
		tvPayCount = (TextView) findViewById(R.id.tv_traffic_history_pay_count);
		tvPay = (TextView) findViewById(R.id.tv_traffic_history_pay);
		rlDealPay = (RelativeLayout) findViewById(R.id.rl_deal_pay);
		rlCarMessage = (RelativeLayout) findViewById(R.id.rl_car_message);
		rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
		rlError = (RelativeLayout) findViewById(R.id.rl_error);
		tvError = (TextView) findViewById(R.id.tv_error);
		tvEditCar = (TextView) findViewById(R.id.tv_edit_car);
		tvEditCar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (defaultCar != null) {
					Intent intent = new Intent(TrafficPeccancyHistoryActivity.this, TrafficPeccancyActivity.class);
					intent.putExtra("traffics_status", 2);
					intent.putExtra("fromPlace", "historyActivity");
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("car", defaultCar);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
		rlCarMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TrafficPeccancyHistoryActivity.this, TrafficCarListActivity.class);
				if (defaultCar != null)
					intent.putExtra("carName", defaultCar.plateNumber);
				startActivity(intent);
			}
		});

		tvPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only payable entries are sent on, and their isSelect is already true, so the
				// order screen starts with all of them ticked and summed.
				if (canDeldatas.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(TrafficPeccancyHistoryActivity.this, TrafficOrderPayActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("carInfo", defaultCar);
					mBundle.putSerializable("historyOrderList", (Serializable) canDeldatas);
					mBundle.putSerializable("historyOrder", historyTraffic);

					intent.putExtras(mBundle);
					startActivity(intent);
				} else {
					Toast.makeText(TrafficPeccancyHistoryActivity.this, getString(R.string.no_illegal_payment), Toast.LENGTH_LONG).show();
				}
			}
		});

		// Both lists are created before handlerIntent runs, because updateAdapter and the reply
		// handlers clear them and the pay button reads their size.
		datas = new ArrayList<TrafficPeccancyHistoryBean.DetailBean.ViolationsBean>();
		canDeldatas = new ArrayList<TrafficPeccancyHistoryBean.DetailBean.ViolationsBean>();
		adapter = new TrafficPeccancyHistoryAdapter(this, datas);
		lvHistory.setAdapter(adapter);

		handlerIntent();
	}

	@Override
	public void uiSuccess(OFNetMessage responseObject) {
		super.uiSuccess(responseObject);
		if ("queryVoilationFee".equals(responseObject.threadName)) {
			TrafficPeccancyHistoryBean bean = (TrafficPeccancyHistoryBean) responseObject.responsebean;
			// A reply without detail clears both lists and the history, so the pay button then
			// shows the no-payment message.
			if (bean.detail != null) {
				historyTraffic = bean.detail;
				updateAdapter(bean.detail);
			} else {
				rlDealPay.setVisibility(View.GONE);
				historyTraffic = null;
				datas.clear();
				canDeldatas.clear();
				adapter.notifyDataSetChanged();
			}
			// 有积分任务
			if (bean.pointsTask != null) {
				MoreTaskWindow moreTaskWindow = new MoreTaskWindow(this);
				moreTaskWindow.setValue(bean.pointsTask.name, bean.pointsTask.points + "", bean.pointsTask.key);
				moreTaskWindow.setMoreTaskWindowOnclickListenter(new MoreTaskWindowOnclickListenter() {

					@Override
					public void onPopWindowSureClick() {
						finish();
					}

					@Override
					public void onPopWindowCancelClick() {

					}
				});
				PopupWindow window = moreTaskWindow.getWindow();
				if (window == null) {
					return;
				}
				if (window.isShowing()) {
					window.dismiss();
				} else {
					window.showAtLocation(TrafficPeccancyHistoryActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
					EventBus.getDefault().post(new UpTaskpointsEvent());
				}
			}
		}
	}

	@Override
	public void uiFailure(OFNetMessage responseObject) {
		super.uiFailure(responseObject);

		// Both the empty panel and the error panel are hidden, so a failed request leaves a blank
		// list.
		rlDealPay.setVisibility(View.GONE);
		rlEmpty.setVisibility(View.GONE);
		rlError.setVisibility(View.GONE);
		if (datas != null && canDeldatas != null) {
			datas.clear();
			canDeldatas.clear();
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void uiError(OFNetMessage responseObject) {
		rlDealPay.setVisibility(View.GONE);
		rlEmpty.setVisibility(View.GONE);
		if (responseObject.responsebean != null) {
			// Results 1020, 1021 and 1022 show the server's resultNote in the error panel instead
			// of going to the base handler. Other results go to the base handler, and with no
			// response bean at all neither the base handler nor the error panel is used.
			if (responseObject.responsebean.result == 1020 || responseObject.responsebean.result == 1021 || responseObject.responsebean.result == 1022) {
				tvError.setText(responseObject.responsebean.resultNote);
				rlError.setVisibility(View.VISIBLE);
			} else {
				super.uiError(responseObject);
				rlError.setVisibility(View.GONE);
			}
		}
		if (datas != null && canDeldatas != null) {
			datas.clear();
			canDeldatas.clear();
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * The lists are rebuilt from scratch on each call. For example, entries with status/canSelect
	 * 1/1, 1/0 and 0/1 all appear in the list, but only the first is marked selected and counted,
	 * so the label shows "1". isSelect is set on the shared beans, and TrafficOrderPayActivity
	 * reads it to build its total.
	 */
	private void updateAdapter(TrafficPeccancyHistoryBean.DetailBean detail) {
		datas.clear();
		canDeldatas.clear();
		if ((detail.violations != null) && (detail.violations.size() > 0)) {
			rlEmpty.setVisibility(View.GONE);
			rlError.setVisibility(View.GONE);
			datas.addAll(detail.violations);
			for (TrafficPeccancyHistoryBean.DetailBean.ViolationsBean violationsBean : detail.violations) {
				if (violationsBean.processStatus == 1 && violationsBean.canSelect == 1) {
					violationsBean.isSelect = true;
					canDeldatas.add(violationsBean);
				}
			}
			// Here the label shows a count of payable entries, not an amount.
			tvPayCount.setText("" + canDeldatas.size());
			rlDealPay.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			rlDealPay.setVisibility(View.GONE);
			rlEmpty.setVisibility(View.VISIBLE);
			rlError.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	private void getTrafficHistory(QueryHisVehiclesBean.DetailBean defaultCar) {
		showProgressHUD("", "queryVoilationFee");
		// The request sends the car's identifying fields, including engine number, VIN and their
		// expected lengths, and the city and province with their ids.
		String postData = PackagePostData.queryVoilationFee(defaultCar.plateNumber, defaultCar.engineNo, defaultCar.phone, defaultCar.vin, defaultCar.engineNoLength, defaultCar.vinLength,
				defaultCar.city, defaultCar.cityId, defaultCar.province, defaultCar.provinceId);
		// The thread name must match the "queryVoilationFee" check in uiSuccess, or the reply is
		// ignored.
		netPost("queryVoilationFee", postData, TrafficPeccancyHistoryBean.class);
	}
}
