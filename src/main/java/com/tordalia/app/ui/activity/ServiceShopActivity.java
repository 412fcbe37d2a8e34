/*
 * Lists merchants near the device in a pull-to-refresh list. Each page is requested through
 * "getMerchantList" with the current longitude and latitude from LocManager. A response for page 0
 * clears the adapter before its merchants are handed to setData, so later pages add to what is
 * already shown. Tapping a row opens a merchant or goods detail screen depending on the row's key,
 * or, for key 2, expands a group of services in place.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.MerchantAdapter;
import com.tordalia.app.adapter.ShopGridAdapter;
import com.tordalia.app.bean.GetGoodsTypeListBean;
import com.tordalia.app.bean.GetMerchantListBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;
import java.util.List;

/****
 * 服务汽车商店
 * */
public class ServiceShopActivity extends BaseActivtiy{
	
	private PullListVeiwContainer mPullContainer;
	private ListView  listView;
	private List<GetGoodsTypeListBean.Type> typeList = new ArrayList<GetGoodsTypeListBean.Type>();
	private List<GridView> listGridView =new ArrayList<GridView>();
	private ShopGridAdapter gridAdapter;
	ChatConfiguration mConfig;
	private MerchantAdapter merchantAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_shop);
		// Chat settings are read from the app's default shared preferences.
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		setTitles(getString(R.string.chexiaoer_hot));
		initView();
		initData();
		setListener();
	}
	private void initView() {
		mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		// Page 0 is requested with an empty merchant name; later pages come from the container's
		// refresh callback with the page number it asks for.
		getMerchantList("", 0);
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {

			@Override
			public void getCurrentPageData(int page) {
				getMerchantList("", page);
			}
		});
		listView= mPullContainer.getListView();
		listView.setDivider(null);
		merchantAdapter = new MerchantAdapter(this);
		listView.setAdapter(merchantAdapter);
		
	}
	private void getMerchantList(String merchantName , int pageNo){
	    // The device coordinates are read again for each request, so every page uses the location
	    // at the time it is requested.
	    netPost("getMerchantList", PackagePostData.getMerchantList(merchantName, LocManager.getInstance().getMyLongitude(), LocManager.getInstance().getMyLatitude(), pageNo), GetMerchantListBean.class);
	}
	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MerchantAdapter.NewBean viewItem = (MerchantAdapter.NewBean) parent.getAdapter().getItem(position);
				// Row keys: 0 holds a Merchant, 1 holds a Service, 2 holds a List of Services that
				// is expanded in place.
				if (viewItem.key==0) {
					//商家
					GetMerchantListBean.Merchant myBean=(GetMerchantListBean.Merchant) viewItem.bean;
					Intent intent =new Intent();
					intent.setClass(ServiceShopActivity.this,MerchantDetailActivity.class);
					intent.putExtra("id", myBean.id);
					startActivity(intent);
				}
				if (viewItem.key==1) {
					//商品
					GetMerchantListBean.Service myBean=(GetMerchantListBean.Service) viewItem.bean;
					Intent intent =new Intent();
					intent.setClass(ServiceShopActivity.this,GoodsDetailActivity.class);
					intent.putExtra("id",myBean.id);
					startActivity(intent);
				}
				if (viewItem.key==2) {
					List<MerchantAdapter.NewBean> lists = merchantAdapter.getData();
					List<GetMerchantListBean.Service>  services=(List<GetMerchantListBean.Service>) viewItem.bean;
					// The data index is taken as position minus one; for example, a key-2 row at
					// position 4 with 3 services removes index 3, puts the services at indices 3
					// to 5, and moves later rows down by 2.
					lists.remove(position-1);
					for (int i = 0; i < services.size(); i++) {
						lists.add(position-1+i,new MerchantAdapter.NewBean(services.get(i),1) );
					}
					merchantAdapter.setBeanData(lists);
				}
			}
		});
	}
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("getMerchantList".equals(netMessage.threadName)) {
			GetMerchantListBean responsebean = (GetMerchantListBean) netMessage.responsebean;
			// The container gets the total page count so it knows when to stop asking for more
			// pages.
			mPullContainer.setPages(responsebean.pages);
			// The page number is taken from the response rather than from the request, so only a
			// reply for page 0 clears the list.
			if (responsebean.pageNo==0) {
				merchantAdapter.clear();
			}
			if (responsebean.detail.list==null||responsebean.detail.list.size() == 0) {
				// An empty or missing page shows the no-more label and leaves the existing rows in
				// place.
				mPullContainer.showEmpty(getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label_no_more));
			}else{
				List<GetMerchantListBean.Merchant> list=responsebean.detail.list;
				merchantAdapter.setData(list);
				mPullContainer.hideEmpty();
			}
			merchantAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void uiFinish(OFNetMessage netMessage) {
		// Stops the pull-to-refresh indicator after each request finishes.
		mPullContainer.onRefreshComplete();
		super.uiFinish(netMessage);
	}
	private void initData() {
	}
	
}
