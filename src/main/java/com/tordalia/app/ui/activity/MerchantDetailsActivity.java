/*
 * Shows one point of interest, given by the "poiId" extra, with a picture pager, name, address,
 * phone, description and an entrance banner. initView binds the views and then sends the single
 * detail request. uiSuccess fills the views, stores the coordinates for the map and collects the
 * non-empty image fields, falling back to one built-in picture chosen by the "category" extra. The
 * commit button and the phone row both dial the shown number, and the address row opens a map once
 * coordinates are known. The banner text opens AddMerchantActivity with the category unless the
 * stored username matches a fixed value, and the close text hides the banner.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MerchantPicturePageAdapter;
import com.tordalia.app.bean.PoiDetailBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.xthird.viewpage.LinePageIndicator;

import java.util.ArrayList;

public class MerchantDetailsActivity extends BaseActivtiy {

	private ViewPager mPager;
	private MerchantPicturePageAdapter pageAdater;
	private LinePageIndicator mIndicator;
	private Button commit;
	private String poiId, mLat, mLng;
	private TextView merchant_address, merchant_tell, merchant_introduce, merchant_name;
	private LinearLayout merchant_address_ll, merchant_tell_ll;
	private RelativeLayout merchant_entrance_rl;
	private TextView merchant_entrance_tv, merchant_entrance_close_tv;

	/**
	 * Collects image addresses from the detail reply and hands them to the pager adapter.
	 */
	private ArrayList<String> picture = new ArrayList<String>();

	/**
	 * Stays -1 only when there is no intent; otherwise it holds the "category" extra, with 1 as
	 * the default when the extra is absent.
	 */
	private int category = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_merchant_details);
		setTitles(R.string.merchant_details);

		initView();

		setListenter();
	}

	private void initView() {

		if (getIntent() != null) {
			poiId = getIntent().getStringExtra("poiId");
			category = getIntent().getIntExtra("category", 1);
		}

		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (LinePageIndicator) findViewById(R.id.indicator);
		pageAdater = new MerchantPicturePageAdapter(this);
		mPager.setAdapter(pageAdater);
		mPager.setOffscreenPageLimit(3);
		mIndicator.setViewPager(mPager);

		merchant_entrance_rl = (RelativeLayout) findViewById(R.id.merchant_entrance_rl);
		merchant_entrance_tv = (TextView) findViewById(R.id.merchant_entrance_tv);
		merchant_entrance_close_tv = (TextView) findViewById(R.id.merchant_entrance_close_tv);
		
		merchant_name = (TextView) findViewById(R.id.merchant_name);
		merchant_address = (TextView) findViewById(R.id.merchant_address);
		merchant_tell = (TextView) findViewById(R.id.merchant_tell);
		merchant_introduce = (TextView) findViewById(R.id.merchant_introduce);
		merchant_address_ll = (LinearLayout) findViewById(R.id.merchant_address_ll);
		merchant_tell_ll = (LinearLayout) findViewById(R.id.merchant_tell_ll);
		commit = (Button) findViewById(R.id.commit);

		// The request is sent after every view is bound, so the reply has views to fill.
		setCxzPoiDetail(poiId);
	}

	public void setCxzPoiDetail(String poiId) {
		String Data = PackagePostData.cxzPoiDetail(poiId);
		showProgressHUD("", "cxzPoiDetail");
		netPost("cxzPoiDetail", Data, PoiDetailBean.class);
	}

	private void setListenter() {

		merchant_entrance_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the stored username equals this fixed value, only a toast is shown and the
				// add screen does not open.
				if ("13900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
					showToast(getString(R.string.trial_account));
					return;
				}
				
				Intent it = new Intent(MerchantDetailsActivity.this, AddMerchantActivity.class);
				// Passes on the category that this screen received.
				it.putExtra("category", category);
				startActivity(it);
				
				
			}
		});
		
		merchant_entrance_close_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the whole banner layout; it stays hidden for the rest of this screen's
				// life.
				merchant_entrance_rl.setVisibility(View.GONE);
				
			}
		});
		
		
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The commit button and the phone row run the same dial check on the displayed
				// number.
				if (!AndroidUtils.isStringEmpty(merchant_tell.getText().toString())) {
					AndroidUtils.startDial(MerchantDetailsActivity.this, merchant_tell.getText().toString());
				}

			}
		});

		merchant_tell_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!AndroidUtils.isStringEmpty(merchant_tell.getText().toString())) {
					AndroidUtils.startDial(MerchantDetailsActivity.this, merchant_tell.getText().toString());
				}

			}
		});

		merchant_address_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(MerchantDetailsActivity.this, SpecialMerchantMapActivity.class);
				// The map opens only after the detail reply has set mLat.
				if (mLat != null) {
					it.putExtra("lat", mLat);
					it.putExtra("lng", mLng);
					it.putExtra("providerName", merchant_name.getText().toString());
					it.putExtra("providerAddress", merchant_address.getText().toString());
					startActivity(it);
				}

			}
		});
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Only the "cxzPoiDetail" reply is handled; it reads every field through res.detail.
		if ("cxzPoiDetail".equals(msg.threadName)) {
			PoiDetailBean res = (PoiDetailBean) msg.responsebean;

			merchant_name.setText(res.detail.poiName);
			merchant_address.setText(res.detail.address);
			merchant_tell.setText(res.detail.telephone);
			merchant_introduce.setText(res.detail.detail);

			mLat = res.detail.latitude;
			mLng = res.detail.longitude;

			// Fields are checked in order poiImg, poi_img2 to poi_img5, and null or empty ones are
			// skipped. For example, if only poiImg and poi_img3 are set, the pager gets two pages.
			if (res.detail.poiImg != null && !"".equals(res.detail.poiImg)) {
				picture.add(res.detail.poiImg);
			}
			if (res.detail.poi_img2 != null && !"".equals(res.detail.poi_img2)) {
				picture.add(res.detail.poi_img2);
			}
			if (res.detail.poi_img3 != null && !"".equals(res.detail.poi_img3)) {
				picture.add(res.detail.poi_img3);
			}
			if (res.detail.poi_img4 != null && !"".equals(res.detail.poi_img4)) {
				picture.add(res.detail.poi_img4);
			}
			if (res.detail.poi_img5 != null && !"".equals(res.detail.poi_img5)) {
				picture.add(res.detail.poi_img5);
			}

			// no images from the server: show a default picture for the category
			if (picture.size() == 0) {
				if (category == 8) {
					picture.add("drawable://" + R.drawable.merchant_default_cat8);
				} else if (category == 9) {
					picture.add("drawable://" + R.drawable.merchant_default_cat9);
				} else if (category == 13) {
					picture.add("drawable://" + R.drawable.merchant_default_cat13);
				} else if (category == 7) {
					picture.add("drawable://" + R.drawable.merchant_default_cat7);
				} else {
					picture.add("drawable://" + R.drawable.merchant_default_other);
				}
			}

			// Hands the whole collected list, server images or the one fallback, to the pager
			// adapter.
			pageAdater.setData(picture);
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

}
