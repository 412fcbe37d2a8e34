/*
 * Shows the details of one point of interest identified by the "poiId" and "isVendor" intent
 * extras. It requests them through "cxzPoiDetail" with a progress HUD, and the reply fills the
 * text views and loads the image. bean is set only by that reply, and onClickAdd passes its fields
 * on to the map result screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.PoiDetailBean;
import com.tordalia.app.bean.PoiSearchDistanceBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**商店详情*****/
public class ShopDetialActivity extends BaseActivtiy{
	
	ImageView icon;
	TextView name;
	TextView addText;
	
	TextView phoneText;
	
	TextView serviceTime;
	TextView detial;
	TextView shuoMing;
	int isVendor;
	String iconUrl;
	
	/**
	 * Shared by all instances: shows the imagedefault placeholder while loading and for empty
	 * URIs, caches in memory and on disk, and uses corner radius 0.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0)).build();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detial);
		setTitles(R.string.sda_title);
		// Defaults to 0 when the extra is missing; a value of 1 hides the shuoMing text.
		isVendor=getIntent().getIntExtra("isVendor", 0);
		iconUrl = getIntent().getStringExtra("iconUrl");
		init();
		if (isVendor==1) {
			shuoMing.setVisibility(View.GONE);
		}
		// isVendor is sent as the vendor id string, so 1 becomes "1".
		cxzPoiDetail(getIntent().getStringExtra("poiId"),""+isVendor);
	}
	public void init(){
		// This view id comes from the zxc.com.gkdvr R class, while the other views use this app's
		// R class.
		icon=(ImageView) findView(zxc.com.gkdvr.R.id.icon);
		name=(TextView) findView(R.id.name);
		addText=(TextView) findView(R.id.addText);
		serviceTime=(TextView) findView(R.id.serviceTime);
		detial=(TextView) findView(R.id.detial);
		shuoMing=(TextView) findView(R.id.shuoMing);
		phoneText=(TextView) findView(R.id.phoneText);
	}
	PoiSearchDistanceBean.PoiData poiData;
	public void cxzPoiDetail(String poiId,String vendorId){
		showProgressHUD("", "cxzPoiDetail");
		netPost("cxzPoiDetail", PackagePostData.cxzPoiDetail(poiId,vendorId), PoiDetailBean.class);
	} 
	PoiDetailBean bean;
	@Override
	public void uiSuccess(OFNetMessage netMessage)
	{
		super.uiSuccess(netMessage);
		// The thread name is not checked, so any success message is read as a PoiDetailBean.
		bean = (PoiDetailBean) netMessage.responsebean;
		name.setText(bean.detail.poiName);
		addText.setText(bean.detail.address);
		// The service hours are joined with a hyphen; for example, a start of "08:00" and an end
		// of "18:00" show "08:00-18:00".
		serviceTime.setText(bean.detail.serviceTimeStart+"-"+bean.detail.serviceTimeEnd);
		detial.setText(bean.detail.detail);
		phoneText.setText(bean.detail.telephone);
		// An empty poiImg falls back to the icon URL passed in the intent.
		ImageLoader.getInstance().displayImage(bean.detail.poiImg.equals("")?iconUrl:bean.detail.poiImg, icon,ShopDetialActivity.options);
	}
	
	/**
	 * Reads bean, so it needs the detail response to have arrived; the map screen receives the
	 * logo as iconUrl together with the isVendor flag.
	 */
	public void onClickAdd(View view){
		Intent intent =new Intent(ShopDetialActivity.this, PoiSearchResultMapActivity.class);
		intent.putExtra("poi_id", bean.detail.poiId);
		intent.putExtra("poi_name", bean.detail.poiName);
		intent.putExtra("poi_address", bean.detail.address);
		intent.putExtra("poi_tele", bean.detail.telephone);
		intent.putExtra("poi_type", bean.detail.categoryId);
		intent.putExtra("poi_desc", bean.detail.detail);
		intent.putExtra("longitudeString", bean.detail.longitude);
		intent.putExtra("latitudeString", bean.detail.latitude);
		intent.putExtra("isVendor",  isVendor);
		intent.putExtra("iconUrl",  bean.detail.logo);
		startActivity(intent);
	}
}
