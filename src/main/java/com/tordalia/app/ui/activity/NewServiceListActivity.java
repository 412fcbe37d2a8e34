/*
 * Shows a paged list of service entries for one category, restricted to the province saved in app
 * preferences. Both the first load and each pull-to-refresh or load-more call netPost with a page
 * number. uiSuccess reads that number back from the reply, then sets how many pages the container
 * may offer and either replaces or extends the adapter's list. Tapping a row opens the entry's URL
 * in ServiceDetailWebActivity; on return with RESULT_OK the list reloads from page 1.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehServiceUrlConfigBean;
import com.tordalia.app.bean.VehServiceUrlConfigBean.VehServiceUrlConfigInfo;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.SpecialPullListVeiwContainer;
import com.tordalia.app.ui.widget.SpecialPullListVeiwContainer.RefreshDataListener;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewServiceListActivity extends BaseActivtiy implements OnItemClickListener{
	
	private ListView listView;
	/**
	 * Used only for the first request; later page numbers come from the pull container's callback.
	 */
	int page =1;
	SpecialPullListVeiwContainer mPullContainer;
	/**
	 * From the intent, defaulting to 1; it filters the request and decides in the adapter whether
	 * the pay button shows.
	 */
	int category;
	int titleName;
	String titleNames; 
	ServiceListAdapter adapter;
	String provinceId;
	double geoLat,geoLng;
	List<VehServiceUrlConfigInfo> urlConfigInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_list_activity);
		category = getIntent().getIntExtra("category", 1);
		// The "titleName" extra is read both as an int resource id and as a String; getIntExtra
		// returns the default 1 when the extra is missing or not an int, and then the String extra
		// supplies the title.
		titleName=getIntent().getIntExtra("titleName", 1);
		titleNames=getIntent().getStringExtra("titleName");
		if (titleName!=1) {
			setTitles(titleName);
		}else{
			setTitles(titleNames);
		}
		mPullContainer = (SpecialPullListVeiwContainer) findViewById(R.id.pullContainer);
		// The container asks for a page index and the same province and category are requested for
		// it.
		mPullContainer.setRefreshDataListener(new RefreshDataListener() {
			
			@Override
			public void getCurrentPageData(int index) {
				netPost(provinceId, category, index);
			}
		});
		// The first page is 1, which matches the index==1 check that clears the adapter in
		// uiSuccess.
		mPullContainer.setFirstPage(1);
		listView = mPullContainer.getListView();
		adapter=new ServiceListAdapter(NewServiceListActivity.this, category);
		listView.setAdapter(adapter);
		setListenter();
		//获取经纬度
		geoLng = LocManager.getInstance().getMyLongitude();
		geoLat = LocManager.getInstance().getMyLatitude();
		//传限定省ID
		provinceId = MyApplication.getPref().provinceId;
		netPost(provinceId, category, page);
	}
	
	private void setListenter() {
		listView.setOnItemClickListener(this);
	}
	/**
	 * 请求服务列表
	 */
	public void netPost(String provinceId,int category,int pageNo) {
		showProgressHUD("getVehServiceUrlConfig");
		String requestJson = PackagePostData.getVehServiceUrlConfig(category, provinceId, pageNo);
		showProgressHUD("getVehServiceUrlConfig");
		netPost("getVehServiceUrlConfig", requestJson, VehServiceUrlConfigBean.class,pageNo);
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		VehServiceUrlConfigBean bean=(VehServiceUrlConfigBean) netMessage.responsebean;
		// The page number that was requested; uiSuccess relies on netMessage.object holding an
		// Integer.
		int index=(Integer)netMessage.object;
		// A total no larger than index*Constants.PageNum means there is no further page. If PageNum
		// were 10, on page 2 a total of 17 keeps the page count at index, while 25 allows index+1.
		if (bean.totalRecordNum <= index * Constants.PageNum) {// 没有数据刷了
			mPullContainer.setPages(index);
		}else{
			mPullContainer.setPages(index+1);
		}
		urlConfigInfo=bean.detail.dataList;
		// Page 1 replaces the list, so a refresh does not append duplicates; any later page
		// appends to what is already shown.
		if (index==1) {
			adapter.clear();
		}
		// A null or empty page appends nothing and leaves the empty view as it was.
		if (urlConfigInfo!=null&&urlConfigInfo.size()!=0) {
			for (VehServiceUrlConfigInfo info : bean.detail.dataList) {
				adapter.getData().add(info);
			}
			mPullContainer.hideEmpty();
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void uiFinish(OFNetMessage netMessage) {
		// Ends the pull container's refresh state before the base class handles the finish.
		mPullContainer.onRefreshComplete();
		super.uiFinish(netMessage);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's entry is taken from the list's adapter and its name and URL are passed to the
		// web detail screen.
		VehServiceUrlConfigInfo info =(VehServiceUrlConfigInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(NewServiceListActivity.this, ServiceDetailWebActivity.class);
		intent.putExtra("title", info.name);
		intent.putExtra("url", info.url);
		// Request code 1000 is the one onActivityResult checks before reloading.
		startActivityForResult(intent, 1000);
	}
		
		@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 only for request code 1000 with RESULT_OK (-1).
		if (requestCode==1000&&resultCode==RESULT_OK) {
			netPost(provinceId, category, 1);
			adapter.notifyDataSetChanged();
		}
		
	}
	
	//getVehServiceUrlConfig
	class ServiceListAdapter extends BaseAdapter{
		List<VehServiceUrlConfigInfo> list = new ArrayList<VehServiceUrlConfigInfo>();
		
		Context context;
		private DisplayImageOptions displayImageOptions;
		private int mCategory;
		/**
		 * Stores the category for the pay-button rule and builds image options that use the
		 * default car image for both arguments.
		 */
		public ServiceListAdapter(Context con,int category){
			context = con;
			mCategory = category;
			displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);
		}
		
		/**
		 * Clears without notifying; uiSuccess calls notifyDataSetChanged after refilling.
		 */
		public void clear() {
			list.clear();
		}
		
		public List<VehServiceUrlConfigInfo> getData(){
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder  holder;
			// A new row is inflated only when no recycled view is given; otherwise the cached
			// ViewHolder from its tag is reused.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.new_adapter_service_list, null);
				holder.picture=(ImageView) convertView.findViewById(R.id.shop_picture);
				holder.name=(TextView) convertView.findViewById(R.id.tv_shopName);
				holder.btPay = (Button) convertView.findViewById(R.id.bt_pay);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			final VehServiceUrlConfigInfo business = list.get(position);
			ImageLoader.getInstance().displayImage(business.pic, holder.picture, displayImageOptions);
			holder.name.setText(business.name);
			//仅类别4显示购买按钮
			if (4==mCategory) {
				holder.btPay.setVisibility(View.VISIBLE);
			}else {
				holder.btPay.setVisibility(View.GONE);
			}
			// The listener is set on every bind, so a recycled button opens the entry of the row
			// it now shows.
			holder.btPay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewServiceListActivity.this, ServiceDetailWebActivity.class);
					intent.putExtra("title", business.name);
					intent.putExtra("url", business.url);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated.
		 */
		class	ViewHolder{
			ImageView picture;
			TextView  name;
			Button btPay;
		}
		
	}
}
