/*
 * Shows the styles of one vehicle series, with a header for the series image, name, displacement,
 * level and gallery count above a sticky-header style list. onCreate reads the series and brandId
 * extras, fills the header and wires three taps, then calls getStyleList to post the tagged
 * request. The base class delivers the reply to uiSuccess, and parseStyleList turns each returned
 * style into a Car row in mAdapter. The series field is read at every step, so it is set first.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.VehicleStylesAdapter;
import com.tordalia.app.bean.VehicleStyleInfoBean;
import com.tordalia.app.info.Car;
import com.tordalia.app.info.Series;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VehicleStyleListActivity extends BaseActivtiy {

	/**
	 * Parcelable series from the "series" extra. brandId from the "brandId" extra is only
	 * forwarded to BrandStoreListActivity.
	 */
	Series series;
	String brandId;

	StickyListHeadersListView mStyleList;
	VehicleStylesAdapter mAdapter;

	ImageView mHeaderImage;
	TextView mHeaderNameText;
	TextView mHeaderDisplacementText;
	TextView mHeadLevelText;
	TextView mHeadCountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyleview);
		this.series = getIntent().getParcelableExtra("series");
		this.brandId = getIntent().getStringExtra("brandId");
		setTitles(series.name);
		mActionBar.hideCar();
		// The right button opens the store list for this brand and passes series.iD as productId.
		setRightBtn(R.string.ordercardrive, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleStyleListActivity.this, BrandStoreListActivity.class);
				intent.putExtra("brandId", brandId);
				intent.putExtra("productId", series.iD);
				startActivity(intent);
			}
		});
		mHeaderImage = (ImageView) findViewById(R.id.styleheadview);
		mHeaderNameText = (TextView) findViewById(R.id.txt_seriesname);
		mHeaderDisplacementText = (TextView) findViewById(R.id.txt_headdisplacement);
		mHeadLevelText = (TextView) findViewById(R.id.txt_headlevel);
		mHeadCountText = (TextView) findViewById(R.id.imagecounttxt);
		
		mStyleList = (StickyListHeadersListView) findViewById(R.id.vehiclestylelist);
		mAdapter = new VehicleStylesAdapter(this);
		mStyleList.setAdapter(mAdapter);
		
		mHeadCountText.setText(series.galleryImageCount);
		mHeaderNameText.setText(series.name);
		mHeaderDisplacementText.setText(series.displacement);
		mHeadLevelText.setText(series.level);
		

		findViewById(R.id.imagelayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleStyleListActivity.this, VehicleStyleImagePagerActivity.class);
				intent.putExtra("series", series);
				startActivity(intent);
			}
		});
	
		// Each row opens the detail screen for the Car that parseStyleList built at that adapter
		// position.
		mStyleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Car car = mAdapter.getItem(position);
				Intent intent = new Intent(VehicleStyleListActivity.this, VehicleStyleDetailActivity.class);
				intent.putExtra("car", car);
				startActivity(intent);
			}
		});
		
		// Every "{0}" in the URL becomes "3" before loading, because String.replace replaces all
		// matches. For example, "img/{0}.jpg" becomes "img/3.jpg".
		String imageUrl = series.imageUrl.replace("{0}", "3");
		ImageLoader.getInstance().displayImage(imageUrl, mHeaderImage, MyApplication.options);

		getStyleList();
	}

	/**
	 * The corp and dept ids come from the default car's vspId and authId when a default car
	 * exists, and otherwise from the operator ids in preferences. An id of exactly "" from the car
	 * also falls back to preferences. The HUD and netPost share the tag "vehicleStyleInfoV1",
	 * which uiSuccess matches.
	 */
	private void getStyleList() {
		showProgressHUD("", "vehicleStyleInfoV1");
		String corpId;
		if (MyApplication.getDefaultCar()!=null) {
			corpId = MyApplication.getDefaultCar().vspId;
		}else{
			corpId=MyApplication.getPref().operatorCorpId;
		}
		if ("".equals(corpId)) {
			corpId=MyApplication.getPref().operatorCorpId;
		}
		String deptId;
		if(MyApplication.getDefaultCar()!=null){
			deptId=MyApplication.getDefaultCar().authId;
		}else{
			deptId=MyApplication.getPref().operatorDeptId;
		}
		if ("".equals(deptId)) {
			deptId=MyApplication.getPref().operatorDeptId;
		}
		netPost("vehicleStyleInfoV1", PackagePostData.cmsGetStyleOfSeries(series.iD,corpId ,deptId), VehicleStyleInfoBean.class);
	}

	/**
	 * Copies the year, id, name and both prices of each style into a new Car and appends it,
	 * without clearing the adapter first. There is one notify after the loop.
	 */
	private void parseStyleList(OFBaseBean baseBean) {
		VehicleStyleInfoBean styleInfo = (VehicleStyleInfoBean) baseBean;
		ArrayList<VehicleStyleInfoBean.Style> dataList = styleInfo.detail.dataList;
		for (int i = 0; i < dataList.size(); i++) {
			VehicleStyleInfoBean.Style style = dataList.get(i);
			Car car = new Car();
			car.year = style.styleYear;
			car.iD = style.styleId;
			car.name = style.styleName;
			car.reCommondPrice = style.recommondPrice;
			car.merchantPrice = style.merchantPrice;
			mAdapter.getData().add(car);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs the base handler first, then parses only replies whose thread name matches the style
	 * request tag.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if (msg.threadName == "vehicleStyleInfoV1") {
			parseStyleList(msg.responsebean);
		}
	}

}
