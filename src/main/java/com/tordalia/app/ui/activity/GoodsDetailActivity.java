/*
 * Loads one goods item by its "id" extra, then chains a second request for that item's merchant,
 * and fills the page from both responses. Requests go through netPost under a thread name, and
 * uiSuccess dispatches on that name. The goods response stores the fields that the buy button
 * later forwards to SubmitOrderActivity, and only then issues getMerchantDetail with the item's
 * merchantId. The merchant response supplies the coordinates, name, id and phone used by the
 * address and phone click handlers. A failed goods request shows a message and closes the screen;
 * other failures are not handled here.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MerchantPicturePageAdapter;
import com.tordalia.app.bean.GetGoodsDetailBean;
import com.tordalia.app.bean.GetMerchantDetail;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.xthird.viewpage.LinePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivtiy {

	private ViewPager mPager;
	private LinePageIndicator mIndicator;
	private MerchantPicturePageAdapter pageAdater;
	TextView goods_name, goods_price, merchant_name, merchant_address, merchant_tell, use_time, book_info, tip;
	Button goods_buy;
	WebView detail_explain;
	/**
	 * Stay null until the merchant response arrives, so until then the address click opens
	 * nothing.
	 */
	String latitude, longitude;
	private String merchantName, merchantId;
	private String id;
	String titleName;
	private String name;
	private String price;
	private String useBeginTime;
	private String useEndTime;
	private String listImg;
	private String goodsType;
	private String freight;
	private String isPickUp;
	private String isSupportAutoRefund;
	private LinearLayout instructions_for_use;
	private LinearLayout wxb_no_ll;
	/**
	 * Starts as "" but is overwritten with the response value, which may be null.
	 */
	public String isAgencyGoods="";
	private TextView tip1_tv,tip2_tv,freight_tv;
	private LinearLayout card_ll;
	private ImageView card_left_img,card_right_img;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_goods_detail);
		this.setTitles(getString(R.string.detail_title));

		if (getIntent() != null) {
			id = getIntent().getStringExtra("id");
			titleName = getIntent().getStringExtra("name");
			// uiSuccess writes to views that initView assigns later in onCreate, so this relies on
			// the response being delivered after onCreate returns.
			getGoodsDetail(id);
		}
		// A "name" extra replaces the default detail title.
		if (!TextUtils.isEmpty(titleName)) {
			this.setTitles(titleName);
		}

		initView();
		initData();
		setListener();
	}

	private void getGoodsDetail(String id) {
		String postData = PackagePostData.getGoodsDetail(id);
		// The HUD key and the netPost thread name are the same string that uiSuccess and uiError
		// compare against.
		showProgressHUD("", "getGoodsDetail");
		netPost("getGoodsDetail", postData, GetGoodsDetailBean.class);
	}

	private void getMerchantDetail(String id) {
		String postData = PackagePostData.getMerchantDetail(id);
		showProgressHUD("", "getMerchantDetail");
		netPost("getMerchantDetail", postData, GetMerchantDetail.class);
	}

	private void initView() {
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (LinePageIndicator) findViewById(R.id.indicator);
		pageAdater = new MerchantPicturePageAdapter(this);
		mPager.setAdapter(pageAdater);
		// Keeps up to three picture pages on each side of the current one alive.
		mPager.setOffscreenPageLimit(3);
		mIndicator.setViewPager(mPager);
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_price = (TextView) findViewById(R.id.goods_price);
		goods_buy = (Button) findViewById(R.id.goods_buy);
		merchant_name = (TextView) findViewById(R.id.merchant_name);
		merchant_address = (TextView) findViewById(R.id.merchant_address);
		merchant_tell = (TextView) findViewById(R.id.merchant_tell);
		use_time = (TextView) findViewById(R.id.use_time);
		book_info = (TextView) findViewById(R.id.book_info);
		tip = (TextView) findViewById(R.id.tip);
		detail_explain = (WebView) findViewById(R.id.detail_explain);
		instructions_for_use = (LinearLayout) findViewById(R.id.instructions_for_use);
		wxb_no_ll = (LinearLayout) findViewById(R.id.wxb_no_ll);
		tip1_tv = (TextView) findViewById(R.id.tip1_tv);
		tip2_tv = (TextView) findViewById(R.id.tip2_tv);
		freight_tv = (TextView) findViewById(R.id.freight_tv);
		card_ll = (LinearLayout) findViewById(R.id.card_ll);
		card_left_img = (ImageView) findViewById(R.id.card_left_img);
		card_right_img = (ImageView) findViewById(R.id.card_right_img);
		
	}

	private void initData() {

	}

	private void setListener() {
		goods_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards values stored in uiSuccess; before the responses arrive they are null,
				// and merchantId and merchantName come only from the merchant response.
				Intent intent = new Intent(GoodsDetailActivity.this, SubmitOrderActivity.class);
				intent.putExtra("serviceName", name);
				intent.putExtra("servicePrice", price);
				intent.putExtra("serviceTimeFrom", useBeginTime);
				intent.putExtra("serviceTimeEnd", useEndTime);
				intent.putExtra("serviceId", id);
				intent.putExtra("serviceImage", listImg);
				intent.putExtra("merchantID", merchantId);
				intent.putExtra("merchantName", merchantName);
				intent.putExtra("goodsType", goodsType);
				intent.putExtra("isPickUp", isPickUp);// 自提
				intent.putExtra("isSupportAutoRefund", isSupportAutoRefund);// 过期退款
				intent.putExtra("isAgencyGoods", isAgencyGoods);
				startActivity(intent);
			}
		});
		merchant_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GoodsDetailActivity.this, SpecialMerchantMapActivity.class);
				// Only latitude is checked; longitude is assumed to have been set by the same
				// merchant response.
				if (latitude != null) {
					intent.putExtra("lat", latitude);
					intent.putExtra("lng", longitude);
					intent.putExtra("providerName", merchant_name.getText().toString());
					intent.putExtra("providerAddress", merchant_address.getText().toString());
					startActivity(intent);
				}
			}

		});
		merchant_tell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials whatever text the phone field shows, which stays empty until the merchant
				// response fills it.
				if (!AndroidUtils.isStringEmpty(merchant_tell.getText().toString())) {
					AndroidUtils.startDial(GoodsDetailActivity.this, merchant_tell.getText().toString());
				}
			}
		});
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("getGoodsDetail".equals(msg.threadName)) {
			GetGoodsDetailBean bean = (GetGoodsDetailBean) msg.responsebean;
			if (bean.detail != null) {
				ArrayList<String> datas = new ArrayList<String>();
				// Each comma-separated piece becomes one picture page; "a.jpg,b.jpg" gives two
				// pages, while "a.jpg," gives one, because String.split drops trailing empty
				// strings.
				String[] imgs = bean.detail.detailImgs.split(",");
				for (int i = 0; i < imgs.length; i++) {
					datas.add(imgs[i]);
				}
				name = bean.detail.name;
				price = bean.detail.price;
				useBeginTime = bean.detail.useBeginTime;
				useEndTime = bean.detail.useEndTime;
				listImg = bean.detail.listImg;
				goodsType = bean.detail.goodsType;
				freight = bean.detail.freight;
				isPickUp = bean.detail.isPickUp;
				isSupportAutoRefund = bean.detail.isSupportAutoRefund;
				pageAdater.setData(datas);
				goods_name.setText(bean.detail.name);
				// This local shadows the price field, so the field keeps the raw value without the
				// currency sign.
				String price = "¥"+bean.detail.price;
				// enlarge the integer part of the price; a price without a decimal point is enlarged whole
				int dotIndex = bean.detail.price.indexOf(".");
				// For price "128.50" the text is "¥128.50", dotIndex is 3 and length is 3, so the
				// span covers indices 1 to 4, the "128" after the sign. For "99" length is 2 and
				// the whole number is enlarged. The size 21 is in dip, because the second argument
				// is true.
				int length = dotIndex < 0 ? bean.detail.price.length() : bean.detail.price.substring(0, dotIndex).length();
				SpannableString hint1SpanStr = new SpannableString(price);
				hint1SpanStr.setSpan(new AbsoluteSizeSpan(21, true), 1, 1+length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				goods_price.setText(hint1SpanStr);
				use_time.setText(bean.detail.useBeginTime + getString(R.string.to) + bean.detail.useEndTime);
				String bookInfo = getBookInfo(bean.detail.bookingInfo);
				book_info.setText(bookInfo);
				tip.setText(bean.detail.guide);
				String detailData = bean.detail.detail;
				// The body is wrapped by getHtmlData so that it fits the screen width, and it is
				// loaded as UTF-8 HTML.
				detail_explain.loadData(getHtmlData(detailData), "text/html; charset=utf-8", "utf-8");
				// Chained here because the merchant id is known only from this response.
				getMerchantDetail(bean.detail.merchantId);
				
				//是否免运费
				if(bean.detail.freight!=null&&"0".equals(bean.detail.freight)){
					freight_tv.setVisibility(View.VISIBLE);
				}
				// 是否自提
				if (bean.detail.goodsType != null && "1".equals(bean.detail.goodsType)) {
					card_ll.setVisibility(View.VISIBLE);
					card_left_img.setVisibility(View.VISIBLE);
					card_right_img.setVisibility(View.GONE);
					card_left_img.setImageResource(R.drawable.zai_xian_you_ji);
					if (bean.detail.isPickUp != null && "0".equals(bean.detail.isPickUp)) {
						card_right_img.setVisibility(View.VISIBLE);
						card_right_img.setImageResource(R.drawable.zhi_chi_zi_ti);
					} 
					instructions_for_use.setVisibility(View.GONE);
				}
				
				// 是否过期退款
				if (bean.detail.goodsType != null && "0".equals(bean.detail.goodsType)) {
					card_ll.setVisibility(View.VISIBLE);
					card_left_img.setVisibility(View.VISIBLE);
					card_right_img.setVisibility(View.GONE);
					card_left_img.setImageResource(R.drawable.xian_xia_fu_wu);
					if (bean.detail.isSupportAutoRefund != null && "0".equals(bean.detail.isSupportAutoRefund)) {
						card_right_img.setVisibility(View.VISIBLE);
						card_right_img.setImageResource(R.drawable.guo_qi_tui_kuan);
					} 
					instructions_for_use.setVisibility(View.VISIBLE);
				}
				// 是否为代办商品
				isAgencyGoods = bean.detail.isAgencyGoods;
				// Values other than "1" or "0" leave wxb_no_ll and both tip texts unchanged.
				if("1".equals(bean.detail.isAgencyGoods)){
					wxb_no_ll.setVisibility(View.GONE);
					tip1_tv.setText(R.string.charge_description);
					tip2_tv.setText(R.string.service_description);
				}else if("0".equals(bean.detail.isAgencyGoods)){
					wxb_no_ll.setVisibility(View.VISIBLE);
					tip1_tv.setText(R.string.use_information);
					tip2_tv.setText(R.string.details_description);
				}
			}
		}
		if ("getMerchantDetail".equals(msg.threadName)) {
			GetMerchantDetail bean = (GetMerchantDetail) msg.responsebean;
			if (bean.detail != null) {
				latitude = bean.detail.latitude;
				longitude = bean.detail.longitude;
				merchantName = bean.detail.name;
				// merchantId is assigned only here, so the buy intent carries null until this
				// response arrives.
				merchantId = bean.detail.id;
				merchant_name.setText(bean.detail.name);
				merchant_address.setText(bean.detail.address);
				merchant_tell.setText(bean.detail.telephone);
			}
		}
	}

	/** 在内容中添加meta标签，确保该页面被加载时会自适应手机屏幕 */
	private String getHtmlData(String bodyHTML) {
		// The viewport meta and the img max-width rule scale the page and its images to the device
		// width. bodyHTML is concatenated as is, so a null body renders as the text "null".
		String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";

		String end = "</body></html>";
		return head + bodyHTML + end;
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Only a failed goods request closes the screen; a failed merchant request leaves the
		// goods data shown.
		if ("getGoodsDetail".equals(msg.threadName)) {
			Toast.makeText(this, getResources().getString(R.string.goods_down), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * 根据预约信息的value和goods_prebook_type计算desc
	 */
	private String getBookInfo(String value) {
		// goods_prebook_type is parsed as a JSON array of objects with "value" and "desc". The
		// desc of the last entry whose value matches is returned. The result is "" when nothing
		// matches, when value is null, or when any exception occurs while parsing or casting.
		String goods_prebook_type = MyApplication.getInitPref().goods_prebook_type;
		String desc ="";
		try {
			JSONArray jsonArray = new JSONArray(goods_prebook_type);
			for (int i = 0; i < jsonArray.length(); i++) {
				Object object = jsonArray.get(i);
				JSONObject jsonObject = (JSONObject) object;
				if (jsonObject.getString("value").equals(value)) {
					desc = jsonObject.getString("desc");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return desc;
	}

}
