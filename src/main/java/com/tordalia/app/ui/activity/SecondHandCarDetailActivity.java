/*
 * Shows one second-hand vehicle. onCreate wires a three-tab fragment pager and an image carousel,
 * then reads the vehicle id from the intent and posts a detail request. When the reply arrives,
 * uiSuccess stores the bean, which getSecondHandCarData then returns. It also fills the carousel
 * and header text and refreshes the tab pager so its pages are rebuilt after the data is in place.
 * The error and failure callbacks do nothing, so on a failed request the views stay empty.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.CarImagePager;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.MerchantDescribeFragment;
import com.tordalia.app.ui.fragment.SecondHandCarDetailFragment;
import com.tordalia.app.ui.fragment.VehicleDescribeFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.SecondHandCarData;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.xthird.viewpage.CirclePageIndicator;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

public class SecondHandCarDetailActivity extends BaseActivtiy implements SecondHandCarData{

	private ViewPager mPager;
	private pagerAdapter mAdapter;
	private ViewPager mViewPager;
	private CarImagePager secondCarImagePager;
	private TextView tv_productname,tv_displacement,tv_color;
	
	private SecondHandCarBean secondHandCarBean;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondhanddetail_pager);
		setTitles(R.string.secondcardetail_title);
		mActionBar.hideCar();
		tv_productname=(TextView)findViewById(R.id.productname);
		tv_displacement=(TextView)findViewById(R.id.displacement);
		tv_color=(TextView)findViewById(R.id.color);
		//上半部分Pager
		mPager = (ViewPager)findViewById(R.id.pager);
		indicator = (TabPageIndicator)findViewById(R.id.tabindicator);
		mAdapter = new pagerAdapter(getSupportFragmentManager(),this);
		// With three tabs, a limit of three keeps every tab page alive instead of destroying
		// off-screen ones.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(mAdapter);
		indicator.setViewPager(mPager);	
		
		//车辆图片滚动条
		mViewPager = (ViewPager) findViewById(R.id.secondcarpager);
		secondCarImagePager = new CarImagePager(this);
		mViewPager.setAdapter(secondCarImagePager);
		mViewPager.setOffscreenPageLimit(3);
		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);
		// The intent must carry extras with "recUid"; a null extras bundle throws here before any
		// request is sent.
		vehicleId=getIntent().getExtras().getString("recUid");
		getSecondhandVehicleInfo();
	}
	private String vehicleId;
	private TabPageIndicator indicator;
	private String mobilephone;
	public void getSecondhandVehicleInfo(){
		// The progress tag is the same name passed to netPost, so the HUD and the reply are tied
		// to this request.
		showProgressHUD("", "getSecondhandVehicleDetail");
		netPost("getSecondhandVehicleDetail", PackagePostData.getSecondhandVehicleInfo(vehicleId), SecondHandCarBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		SecondHandCarBean secondHandCarBean=(SecondHandCarBean) netMessage.responsebean;
		// Stores the bean in the field first, so getSecondHandCarData already returns it when the
		// pager is refreshed below.
		setSecondHandCarData(secondHandCarBean);
		// picUrl must be non-null. Blank entries are skipped, so three URLs with one empty give
		// two images, appended to whatever the carousel already holds.
		if(secondHandCarBean.detail.picUrl.length>0){
			for(String url : secondHandCarBean.detail.picUrl){
				if(!CheckUtil.isStringEmpty(url))
					secondCarImagePager.getData().add(url);
			}
		}
		secondCarImagePager.notifyDataSetChanged();
		tv_productname.setText(secondHandCarBean.detail.productName);
		mobilephone=secondHandCarBean.detail.mobilephone;
		tv_displacement.setText(secondHandCarBean.detail.displacement);
		tv_color.setText(secondHandCarBean.detail.color);
		
		// Because getItemPosition returns POSITION_NONE, this makes the ViewPager drop and
		// re-instantiate every tab page.
		mPager.getAdapter().notifyDataSetChanged();
	}
	
	@Override
	public void uiError(OFNetMessage netMessage) {
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
	}
	
	/**
	 * Maps tab positions 0 to 2 to a fragment and a title through shared constants. getCount is
	 * fixed at 3, so the null and "" defaults are never reached through normal paging.
	 */
	public static class pagerAdapter extends FragmentPagerAdapter{
		private Context mContext;
		public static final int CONNECTED_TABCOUNT = 3;
		public static final int SECONDDETAIL_TAB_POSITION= 0;
		public static final int VEHICLEDESCRIBE_TAB_POSITION = 1;
		public static final int MERCHANTDESCRIBE_TAB_POSITION = 2;
		public pagerAdapter(FragmentManager fm,Context context) {
			super(fm);
			mContext=context;
		}
		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case SECONDDETAIL_TAB_POSITION:
					return SecondHandCarDetailFragment.newInstance();
				case VEHICLEDESCRIBE_TAB_POSITION:
					return VehicleDescribeFragment.newInstance();
				case MERCHANTDESCRIBE_TAB_POSITION:
					return MerchantDescribeFragment.newInstance();
				default:
					break;
			}
			return null;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case SECONDDETAIL_TAB_POSITION:
					return mContext.getString(R.string.basic_message);
				case VEHICLEDESCRIBE_TAB_POSITION:
					return mContext.getString(R.string.vehicle_describe);
				case MERCHANTDESCRIBE_TAB_POSITION:
					return mContext.getString(R.string.merchant_describe);
				default:
					break;
			}
			
			
			return "";
		}
		@Override
		public int getCount() {
			return CONNECTED_TABCOUNT;
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;  
		}
	}

	@Override
	public SecondHandCarBean getSecondHandCarData() {
		return secondHandCarBean;
	}
	@Override
	public void setSecondHandCarData(SecondHandCarBean bean) {
		secondHandCarBean=bean;
	}
}
