/*
 * Shows a paged list of nearby service businesses for one category, fetched by the
 * findBusinessList request. The list is centred on the device location, which is converted to
 * WGS84 before sending. The pull container asks for pages through netPost. Each reply reaches
 * uiSuccess with its page number: page 1 replaces the adapter's rows and later pages append to
 * them. Tapping a row opens a merchant detail screen or a web detail screen. The map button hands
 * the adapter's current list to ServiceMapActivity through MyApplication's transfer store.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ServiceListBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.SpecialPullListVeiwContainer;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.util.LocationConvert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务商列表列表信息
 */
public class ServiceListActivity extends BaseActivtiy implements AdapterView.OnItemClickListener {

	SpecialPullListVeiwContainer mPullContainer;
	private ListView listView;
	ServiceListAdapter adapter;
	/**
	 * Holds only the most recent page returned by uiSuccess; the rows gathered across all pages
	 * live in the adapter's list.
	 */
	List<ServiceListBean.Business> businesses;
	int page = 1;
	/**
	 * Read from the intent with a default of 1, before the adapter is built, because the adapter's
	 * constructor uses it to pick placeholder images.
	 */
	int category;
	String titleName;
	/**
	 * Kept in the unconverted form read from LocManager; only netPost converts them, so
	 * ServiceMapActivity receives these original values.
	 */
	double geoLng, geoLat;
	RelativeLayout merchant_entrance_rl;
	TextView merchant_entrance_tv, merchant_entrance_close_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_list_activity);
		category = this.getIntent().getIntExtra("category", 1);
		titleName = this.getIntent().getStringExtra("titleName");
		setTitles(titleName);
		setRightBtn(R.string.map, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceListActivity.this, ServiceMapActivity.class);
				intent.putExtra("category", category);
				intent.putExtra("geoLat", geoLat);
				intent.putExtra("geoLng", geoLng);
				intent.putExtra("titleName", titleName);
				// getData returns the adapter's own list field, so the map screen gets every row
				// loaded so far, not just the latest page.
				MyApplication.putToTransfer("businesses", adapter.getData());
				startActivity(intent);
			}
		});
		merchant_entrance_rl = (RelativeLayout) findViewById(R.id.merchant_entrance_rl);
		merchant_entrance_tv = (TextView) findViewById(R.id.merchant_entrance_tv);
		merchant_entrance_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 试用账号不能添加商户
				if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
					showToast(getString(R.string.trial_account));
				} else {
					Intent mIntent = new Intent(ServiceListActivity.this, AddMerchantActivity.class);
					mIntent.putExtra("category", category);
					startActivity(mIntent);
				}
			}
		});
		merchant_entrance_close_tv = (TextView) findViewById(R.id.merchant_entrance_close_tv);
		merchant_entrance_close_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the banner only until the next successful reply, since uiSuccess shows it
				// again for categories other than 12.
				merchant_entrance_rl.setVisibility(View.GONE);
			}
		});
		mPullContainer = (SpecialPullListVeiwContainer) findViewById(R.id.pullContainer);
		// The container calls back with the page it wants, and the request reuses the coordinates
		// stored in onCreate, so every page is centred on the same point.
		mPullContainer.setRefreshDataListener(new SpecialPullListVeiwContainer.RefreshDataListener() {

			@Override
			public void getCurrentPageData(int pageNum) {
				netPost(geoLng, geoLat, category, pageNum);
			}
		});
		// Matches the page number of the first request sent at the end of onCreate.
		mPullContainer.setFirstPage(1);
		listView = mPullContainer.getListView();
		listView.setDivider(null);
		adapter = new ServiceListAdapter(this);
		listView.setAdapter(adapter);
		setListenter();

		// Read after the adapter exists and before the first request; later page requests reuse
		// these stored values instead of reading a fresh location.
		geoLng = LocManager.getInstance().getMyLongitude();
		geoLat = LocManager.getInstance().getMyLatitude();
		netPost(geoLng, geoLat, category, 1);
	}

	private void setListenter() {
		listView.setOnItemClickListener(this);

	}

	/**
	 * Builds the request body from converted coordinates and passes pageNum as the request's extra
	 * object; uiSuccess reads it back from msg.object to decide between replacing and appending.
	 */
	public void netPost(double geoLng, double geoLat, int category, int pageNum) {
		showProgressHUD("findBusinessList");
		// 请求使用WGS84坐标
		LocationConvert.GeoPoint converGeoPoint = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(geoLat, geoLng));
		// The point was built as (lat, lng), but findBusinessList takes longitude first, so the
		// converted lng is passed before lat.
		String bindData = PackagePostData.findBusinessList(String.valueOf(converGeoPoint.lng), String.valueOf(converGeoPoint.lat), category + "", pageNum);
		showProgressHUD("findBusinessList");
		netPost("findBusinessList", bindData, ServiceListBean.class, pageNum);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if (category != 12) {
			merchant_entrance_rl.setVisibility(View.VISIBLE);
		}
		ServiceListBean responseObject = (ServiceListBean) msg.responsebean;
		// The page number attached to this request by netPost, not a value sent by the server.
		int pageNum = (Integer) msg.object;
		// When the pages loaded so far (40 merchants each, the limit findBusinessList asks for)
		// cover the total, no further page is offered. Otherwise the container may request `pageNum + 1`.
		if (pageNum * 40 >= responseObject.totalRecordNum) {
			mPullContainer.setPages(pageNum);
		} else {
			mPullContainer.setPages(pageNum + 1);
		}
		this.businesses = responseObject.detail.dataList;
		// Clearing only on page 1 lets a refresh replace the list while later pages add to it.
		if (pageNum == 1) {
			adapter.clear();
		}

		// An empty later page leaves the existing rows and the empty view as they are; only an
		// empty first page shows the empty message.
		if (businesses == null || businesses.size() == 0) {
			if (pageNum == 1) {
				mPullContainer.showEmpty(getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label_no_more));// 设置空视图
			}
		} else {
			for (ServiceListBean.Business business : responseObject.detail.dataList) {
				adapter.getData().add(business);
			}
			mPullContainer.hideEmpty();
		}

		// Runs in every case, so a first page that cleared the adapter and returned nothing still
		// redraws the list as empty.
		adapter.notifyDataSetChanged();

	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Stops the container's pull indicator once the request has finished.
		mPullContainer.onRefreshComplete();
		super.uiFinish(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ServiceListBean.Business business = (ServiceListBean.Business) adapterView.getAdapter().getItem(position);
		// Rows flagged "1" open the native merchant screen by business_id; all others pass the
		// whole bean under the key "Business" to the web detail screen.
		if ("1".equals(business.fromPoiFlag)) {
			Intent intent = new Intent(this, MerchantDetailsActivity.class);
			intent.putExtra("category", category);
			intent.putExtra("poiId", business.business_id);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ServiceDetailWebActivity.class);
			MyApplication.putToTransfer("Business", business);
			intent.putExtra("category", category);
			startActivity(intent);
		}
	}

	/**
	 * Inner class that reads the activity's category in its constructor, so it must be created
	 * after category is set in onCreate.
	 */
	class ServiceListAdapter extends BaseAdapter {
		List<ServiceListBean.Business> list = new ArrayList<ServiceListBean.Business>();
		Context context;
		private DisplayImageOptions displayImageOptions;

		public ServiceListAdapter(Context context) {
			this.context = context;
			this.context = context;
			// Picks the placeholder and error image by category: 8, 9, 13 and 7 have their own
			// drawables, and any other value uses the generic one.
			if (category == 8) {
				displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.four_list_image_default, R.drawable.four_list_image_default);
			} else if (category == 9) {
				displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.weixu_list_image_default, R.drawable.weixu_list_image_default);
			} else if (category == 13) {
				displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.zuling_list_image_default, R.drawable.zuling_list_image_default);
			} else if (category == 7) {
				displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.peijian_list_image_default, R.drawable.peijian_list_image_default);
			} else {
				displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.list_image_default, R.drawable.list_image_default);
			}
		}

		public void clear() {
			list.clear();
		}

		public List<ServiceListBean.Business> getData() {
			return list;
		}

		@Override
		public int getCount() {
			return getData().size();
		}

		@Override
		public Object getItem(int position) {
			return getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Inflates a row and caches its views in a ViewHolder only when no recycled view is
			// given; recycled rows take their holder back from the tag.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_list, null);
				viewHolder.picture = (ImageView) convertView.findViewById(R.id.shop_picture);
				viewHolder.name = (TextView) convertView.findViewById(R.id.shop_name);
				viewHolder.address = (TextView) convertView.findViewById(R.id.shop_address);
				viewHolder.tell = (TextView) convertView.findViewById(R.id.shop_tell);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.shop_distance);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ServiceListBean.Business business = list.get(position);
			ImageLoader.getInstance().displayImage(business.s_photo_url, viewHolder.picture, displayImageOptions);

			viewHolder.name.setText(business.name);
			viewHolder.address.setText(business.address);
			viewHolder.tell.setText(business.telephone);
			// Integer.parseInt throws NumberFormatException for a null or non-integer string, so
			// distance must arrive as a whole-number string.
			int distance = Integer.parseInt(business.distance);
			// Divides by 1000 and rounds to two decimals: "12345" gives 1234.5, which rounds to
			// 1235, then 12.35.
			double d = (double) Math.round(distance / 10.0) / 100; // 保留2位小数
			viewHolder.distance.setText(getString(R.string.distance_to_you, d));

			return convertView;
		}

		class ViewHolder {
			ImageView picture;
			TextView name;
			TextView address;
			TextView tell;
			TextView distance;
		}

	}
}
