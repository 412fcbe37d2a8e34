/*
 * Shows a service screen with an online-booking button and two grids of tiles, each tile holding a
 * target activity, icon, name and description resources and an integer category. The click
 * handlers branch on that category. Some tiles open their activity at once. Tiles 1, 2 and 4, and
 * tile 5 when the account checks pass, first store the tile in mItem and request a URL config.
 * Tile 27 fetches the granted vehicle list instead. uiSuccess matches each reply by thread name: a
 * config reply opens either a web page or the stored tile's activity, and a vehicle reply
 * refreshes carInfoList and picks the next screen from the list size.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehServiceUrlConfigBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.countdown.CountDownActivity;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.CommonWebActivity;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.network.OFNetMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ServiceFor4SActivity extends BaseActivtiy {

	/**
	 * Read only for its userName in the category 5 check.
	 */
	ChatConfiguration mConfig;

	/**
	 * Static, so it is shared with every instance and outlives this screen. A response without a
	 * list keeps the previous vehicles.
	 */
	public static ArrayList<VehicleBean.Vehicle> carInfoList;
	/**
	 * Filled from carInfoList in uiSuccess; the "carBind" branch passes it, with its first item,
	 * to the next screen through putToTransfer.
	 */
	public CarListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_4s);
		setTitles(R.string.main_4s);
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		adapter = new CarListAdapter(this);
		GridView gridView = (GridView) findViewById(R.id.main_4s_gridview);
		RelativeLayout online_reservation = (RelativeLayout) findViewById(R.id.main_4s_online_booking);
		online_reservation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Booking needs a default car; without one only a toast is shown and no analytics
				// event is sent.
				if (MyApplication.getDefaultCar() != null) {
					Intent intent = new Intent(ServiceFor4SActivity.this, OnlineBooking.class);
					startActivity(intent);

					MobclickAgent.onEvent(getBaseContext(), "eventid_pois", getString(R.string.online_booking));
				} else {
					Toast.makeText(ServiceFor4SActivity.this, R.string.nosupportorder, Toast.LENGTH_SHORT).show();
				}
			}
		});
		MyGridViewAdapter adapterGrid = new MyGridViewAdapter();
		List<MyGridItem> listMyGridItem = new ArrayList<MyGridItem>();
		// The last argument is the category the click handler branches on. For example, the car
		// rental tile (13) reaches the final else and opens ServiceListActivity with category 13
		// and its title string as extras.
		listMyGridItem.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_4s, R.string.for_4S_point_service, R.string.close_to_the_heart, 8));
		listMyGridItem.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_repair_service, R.string.maintenance_service, R.string.happy_fun, 9));
		listMyGridItem.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_car_rental, R.string.car_rental, R.string.multiple_choice, 13));
		listMyGridItem.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_auto_parts, R.string.accessories_car_parts, R.string.shine_person, 7));
		// Category -1 marks the one tile whose activity gets a title and a location-based URL
		// instead of a category.
		listMyGridItem.add(new MyGridItem(CommonWebActivity.class, R.drawable.poi_auto_daijia, R.string.poi_daijia, R.string.poi_daijia_tip, -1));
		listMyGridItem.add(new MyGridItem(NewServiceListActivity.class, R.drawable.poi_buy_insurance, R.string.purchase_insurance, R.string.security_and_security,
				1));
		listMyGridItem.add(new MyGridItem(NewServiceListActivity.class, R.drawable.poi_gas_station, R.string.favorable_gas_station, R.string.favorable_8, 5));
		listMyGridItem.add(new MyGridItem(NewServiceListActivity.class, R.drawable.poi_auto_xiche, R.string.vehicle_service, R.string.vehicle_service_tip, 2));
		listMyGridItem.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_parking_lot, R.string.car_park, R.string.linger, 12));
		listMyGridItem.add(new MyGridItem(NewServiceListActivity.class, R.drawable.poi_auto_licai, R.string.business_enterprise_title, R.string.business_enterprise_tip,
				4));
		gridView.setAdapter(adapterGrid);
		adapterGrid.setData(listMyGridItem);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyGridItem item = (MyGridItem) parent.getAdapter().getItem(position);
				Class<?> clazz = item.cls;
				Intent intent = new Intent(ServiceFor4SActivity.this, clazz);
				if (item.category == -1) {
					intent.putExtra("title", getString(R.string.poi_daijia));
					double longitue = LocManager.getInstance().getMyLongitude();
					double latitude = LocManager.getInstance().getMyLatitude();
					// Latitude is passed before longitude, so the format in
					// MyApplication.daijia_url must take them in that order.
					intent.putExtra("url", String.format(MyApplication.daijia_url, latitude, longitue));
					startActivity(intent);

				} else if (item.category == 1 || item.category == 2 || item.category == 4) {
					// uiSuccess reads mItem when the config reply arrives, so it must be set
					// before netPost. A second such tap before the reply replaces it, and that
					// reply then opens the later tile.
					mItem = item;
					String provinceId = MyApplication.getPref().provinceId;
					// Always asks for page 1 of the config.
					netPost(provinceId, item.category, 1);
				} else if (item.category == 5) {
					// the trial account may not use this service
					if (!"13900000000".equalsIgnoreCase(mConfig.userName)) {
						// Only a pass value of 1 goes on to the config request; any other value
						// opens MobileApproveActivity.
						if (1 == MyApplication.getPref().pass) {
							mItem = item;
							String provinceId = MyApplication.getPref().provinceId;
							netPost(provinceId, item.category, 1);
						} else {
							startActivity(new Intent(ServiceFor4SActivity.this, MobileApproveActivity.class));
						}
					} else {
						Toast.makeText(ServiceFor4SActivity.this, getString(R.string.account_is_trial), Toast.LENGTH_SHORT).show();
					}
				} else {
					// Categories 8, 9, 13, 7 and 12 land here and open their list activity
					// directly.
					intent.putExtra("category", item.category);
					intent.putExtra("titleName", getString(item.nameRes));
					startActivity(intent);
				}

				// There is no early return in this handler, so the event is logged for every tap,
				// including toast and pending-request cases.
				MobclickAgent.onEvent(getBaseContext(), "eventid_pois", getString(item.nameRes));
			}
		});
		// The tool grid uses categories 22 to 27, which the handler below checks one by one.
		GridView gridViewTool = (GridView) findViewById(R.id.main_4s_gridview2);
		List<MyGridItem> listMyGridItem2 = new ArrayList<MyGridItem>();
		listMyGridItem2.add(new MyGridItem(RenewalCalculationActivity.class, R.drawable.tools_insurance_calculator, R.string.menu_insurancecount,
				R.string.premium_full_awareness, 22));
		listMyGridItem2.add(new MyGridItem(MarketingActivity.class, R.drawable.tools_sales_activity, R.string.marketing_title, R.string.offer_not_missed, 23));
		listMyGridItem2.add(new MyGridItem(MaintainActivity.class, R.drawable.tools_maintenance, R.string.maintain_title, R.string.great_white_care, 24));
		listMyGridItem2.add(new MyGridItem(CountDownActivity.class, R.drawable.parking_timer, R.string.parking_meter, R.string.reminder, 25));
		listMyGridItem2.add(new MyGridItem(KeepAccountsActivity.class, R.drawable.car_accounting, R.string.business_his_title, R.string.take_one_pen, 26));
		listMyGridItem2.add(new MyGridItem(CarSetHasActivity.class, R.drawable.mobile_payments, R.string.pay_service, R.string.i_pay, 27));
		MyGridViewAdapter adapterGrid2 = new MyGridViewAdapter();
		gridViewTool.setAdapter(adapterGrid2);
		adapterGrid2.setData(listMyGridItem2);
		gridViewTool.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyGridItem item = (MyGridItem) parent.getAdapter().getItem(position);
				Class<?> clazz = item.cls;
				Intent intent = new Intent(ServiceFor4SActivity.this, clazz);
				// These tiles start with no precondition.
				if (item.category == 21 || item.category == 22 || item.category == 23 || item.category == 24 || item.category == 25) {
					startActivity(intent);
				}
				if (item.category == 26) {
					if (MyApplication.getDefaultCar() == null) {
						Toast.makeText(ServiceFor4SActivity.this, R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
						// Returning here also skips the analytics event below.
						return;
					}
					startActivity(intent);
				}
				if (item.category == 27) {
					if (MyApplication.getDefaultCar() == null) {
						Toast.makeText(ServiceFor4SActivity.this, R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
						return;
					}
					// Nothing starts here; the "carBind" branch of uiSuccess picks the screen once
					// the vehicle list arrives.
					requestInfoData();
				}

				MobclickAgent.onEvent(getBaseContext(), "eventid_pois", getString(item.nameRes));
			}
		});
	}

	/**
	 * Serves MyGridItem rows to both grids; each item's id is its position.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		List<MyGridItem> datas = new ArrayList<MyGridItem>();

		public void setData(List<MyGridItem> datas) {
			// Swaps in the caller's list without copying and without calling notifyDataSetChanged,
			// so it relies on being set before the grid first draws.
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public MyGridItem getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder;
			// A new row is inflated only when there is no view to recycle. Its holder is stored as
			// the tag so that recycled rows skip the findViewById lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(ServiceFor4SActivity.this).inflate(R.layout.item_for_main_4s_gridview, null);
				viewHolder.item_for_main_4s_gridview_icon = (ImageView) view.findViewById(R.id.item_for_main_4s_gridview_icon);
				viewHolder.item_for_main_4s_gridview_name = (TextView) view.findViewById(R.id.item_for_main_4s_gridview_name);
				viewHolder.item_for_main_4s_gridview_description = (TextView) view.findViewById(R.id.item_for_main_4s_gridview_description);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			MyGridItem item = getItem(position);

			viewHolder.item_for_main_4s_gridview_icon.setImageResource(item.iconRes);
			viewHolder.item_for_main_4s_gridview_name.setText(item.nameRes);
			viewHolder.item_for_main_4s_gridview_description.setText(item.descRes);

			return view;
		}

		class ViewHolder {
			ImageView item_for_main_4s_gridview_icon;
			TextView item_for_main_4s_gridview_name;
			TextView item_for_main_4s_gridview_description;
		}
	}

	/**
	 * Carries resource ids, not strings, so the adapter and click handlers resolve text and images
	 * when they need them.
	 */
	class MyGridItem {
		public Class<?> cls;
		public int iconRes;
		public int nameRes;
		public int descRes;
		public int category;

		public MyGridItem(Class<?> cls, int iconRes, int nameRes, int descRes, int category) {
			this.cls = cls;
			this.iconRes = iconRes;
			this.nameRes = (nameRes);
			this.descRes = (descRes);
			this.category = category;
		}

		/**
		 * Leaves category at 0, which the first grid's handler sends to its final else branch.
		 */
		public MyGridItem(Class<?> cls, int iconRes, int nameRes, int descRes) {
			this.cls = cls;
			this.iconRes = iconRes;
			this.nameRes = (nameRes);
			this.descRes = (descRes);
		}
	}

	/**
	 * Holds the tile whose config request is pending; uiSuccess reads it.
	 */
	private MyGridItem mItem;

	/**
	 * Builds the config request body from category, province and page, then sends it under the
	 * thread name "getVehServiceUrlConfig", which uiSuccess matches to route the reply.
	 */
	public void netPost(String provinceId, int category, int pageNo) {
		showProgressHUD("getVehServiceUrlConfig");
		String jsonObject = PackagePostData.getVehServiceUrlConfig(category, provinceId, pageNo);
		showProgressHUD("getVehServiceUrlConfig");
		netPost("getVehServiceUrlConfig", jsonObject, VehServiceUrlConfigBean.class, pageNo);
	}

	/**
	 * Requests the granted vehicle list with argument 0; the "carBind" thread name links the reply
	 * to its branch in uiSuccess.
	 */
	public void requestInfoData() {
		String jsonObject = PackagePostData.getGrantedVehicleList(0);
		netPost("carBind", jsonObject, VehicleBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("getVehServiceUrlConfig".equals(msg.threadName)) {
			VehServiceUrlConfigBean configBean = (VehServiceUrlConfigBean) msg.responsebean;

			String multiType = configBean.detail.multiType;
			List<VehServiceUrlConfigBean.VehServiceUrlConfigInfo> urlConfigInfos = configBean.detail.dataList;
			// For multiType "1" the first dataList entry's URL is opened in CommonWebActivity, so
			// that list must be non-empty. Any other value opens the tile's own class with the
			// same extras.
			if ("1".equals(multiType)) {
				String url = urlConfigInfos.get(0).url;
				Intent intent = new Intent(this, CommonWebActivity.class);
				intent.putExtra("category", mItem.category);
				intent.putExtra("titleName", mItem.nameRes);
				intent.putExtra("url", url);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, mItem.cls);
				intent.putExtra("category", mItem.category);
				intent.putExtra("titleName", mItem.nameRes);
				startActivity(intent);
			}
		} else if ("carBind".equals(msg.threadName)) {
			VehicleBean bean = (VehicleBean) msg.responsebean;
			// Any list, even an empty one, replaces carInfoList. Null keeps the old list, or an
			// empty list if there was none.
			if (bean != null && bean.detail.vehicleList != null) {
				// 更新数据
				carInfoList = bean.detail.vehicleList;
			}
			// Makes sure the adapter never receives null.
			if (carInfoList == null) {
				carInfoList = new ArrayList<VehicleBean.Vehicle>();
			}
			adapter.setDataSource(carInfoList);
			adapter.notifyDataSetChanged();

			Intent intent;
			// Exactly one vehicle: if its isbind is "0", a toast is shown and nothing starts;
			// otherwise CarSetHasActivity opens, with that vehicle and the adapter handed over
			// through putToTransfer. Any other count, such as an empty list (size 0) or two
			// vehicles, opens ServiceRenewalActivity.
			if (carInfoList != null && carInfoList.size() == 1) {
				if (carInfoList.get(0).isbind.equals("0")) {
					Toast.makeText(this, R.string.sffa_isbind_toast_msg, Toast.LENGTH_SHORT).show();
					return;
				} else {
					intent = new Intent(this, CarSetHasActivity.class);
					MyApplication.putToTransfer("carInfo", adapter.getItem(0));
					MyApplication.putToTransfer("carAdapter", adapter);
				}
			} else {
				intent = new Intent(this, ServiceRenewalActivity.class);
			}
			startActivity(intent);
		}
	}
}
