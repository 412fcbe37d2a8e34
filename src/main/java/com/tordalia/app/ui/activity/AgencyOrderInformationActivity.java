/*
 * Shows one order's details from the server and offers the actions its status allows. onResume
 * takes "orderId" from the launching intent and posts an orderDetail request. Each request goes
 * through netPost under a thread name, and uiSuccess branches on that name. The detail response
 * fills fields that the click listeners read (coordinates, merchant id and phone, amount,
 * transaction ids), and sets the text and tag of the two bottom buttons. The listeners compare
 * those tags with the same string resources to choose cancel, pay, refund, delete or dial.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.OrderDetailBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.shake.RefundDetailActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgencyOrderInformationActivity extends BaseActivtiy {
	TextView order_status;
	TextView order_tip;
	TextView merchant_name;
	ImageView goods_picture;
	TextView goods_name;
	TextView goods_price;
	TextView merchant_address;
	TextView merchant_tell;
	TextView phone;
	LinearLayout service_ll;
	LinearLayout merchant_ll;
	private LinearLayout phone_ll;
	private LinearLayout full_name_ll;
	private LinearLayout id_card_ll;

	private TextView full_name;
	private TextView id_card;
	private Button implement_left_btn;
	private Button implement_right_btn;
	private LinearLayout implement_ll;
	private LinearLayout card_ll;
	private ImageView card_left_img, card_right_img;
	/**
	 * Starts as "" but onResume replaces it with the intent extra, which is null when the extra is
	 * absent.
	 */
	String orderId = "";
	/**
	 * Stays "" until a detail response fills it, so clicks on service_ll and merchant_ll do
	 * nothing before the order has loaded.
	 */
	String goodsId = "";
	/**
	 * Null until the detail response arrives; the address click opens the map only once latitude
	 * is set.
	 */
	String longitude;
	String latitude;
	String merchantId = "";
	String orderMoney = "";
	 /**
	  * Number dialled by the contact-merchant button; set from the detail response alongside the
	  * text of merchant_tell.
	  */
	 String merchantTel="";
	private TextView deliveryAddress_tv, recipientsPhone_tv, recipientsName_tv;
	private LinearLayout goods_receipt_ll;
	/**
	 * Built once per activity; the default car image resource is passed for both image-option
	 * arguments used with goods_picture.
	 */
	private DisplayImageOptions displayImageOptions=ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_agency_order_information);
		setTitles(getString(R.string.rescue_details));
		initView();
		initData();
		setListener();

	}

	/**
	 * Runs on every return to the screen, so the detail reloads after, for example, coming back
	 * from the refund screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent() != null) {
			orderId = getIntent().getStringExtra("orderId");
			orderDetail(orderId);
		}
	}

	/**
	 * The "cancelOrder" thread name is matched in uiSuccess, which shows a toast and reloads the
	 * detail.
	 */
	public void cancelOrder(String orderId) {
		String str = PackagePostData.cancelOrder(orderId);
		showProgressHUD("", "cancelOrder");
		netPost("cancelOrder", str, OFBaseBean.class);
	}

	/**
	 * The response is cast to OrderDetailBean in uiSuccess, so the class passed here must match
	 * that cast.
	 */
	private void orderDetail(String orderId) {
		String str = PackagePostData.orderDetail(orderId);
		showProgressHUD("", "orderDetail");
		netPost("orderDetail", str, OrderDetailBean.class);
	}

	/**
	 * On success uiSuccess finishes the activity with RESULT_OK instead of reloading.
	 */
	public void delOrder(String orderId) {
		String str = PackagePostData.delOrder(orderId);
		showProgressHUD("", "delOrder");
		netPost("delOrder", str, OFBaseBean.class);
	}

	/**
	 * On success uiSuccess shows a toast and reloads the detail so the new status shows.
	 */
	public void confirmReceipt(String orderId) {
		String str = PackagePostData.confirmReceipt(orderId);
		showProgressHUD("", "confirmReceipt");
		netPost("confirmReceipt", str, OFBaseBean.class);
	}

	/**
	 * Must run before setListener, which attaches listeners to these views; explain is declared
	 * further down but looked up here too.
	 */
	private void initView() {
		order_status = (TextView) findViewById(R.id.order_status);
		order_tip = (TextView) findViewById(R.id.order_tip);
		merchant_name = (TextView) findViewById(R.id.merchant_name);
		goods_picture = (ImageView) findViewById(R.id.goods_picture);
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_price = (TextView) findViewById(R.id.goods_price);
		merchant_address = (TextView) findViewById(R.id.merchant_address);
		merchant_tell = (TextView) findViewById(R.id.merchant_tell);
		phone = (TextView) findViewById(R.id.phone);
		explain = (TextView) findViewById(R.id.explain);
		service_ll = (LinearLayout) findViewById(R.id.service_ll);
		merchant_ll = (LinearLayout) findViewById(R.id.merchant_ll);
		phone_ll = (LinearLayout) findViewById(R.id.phone_ll);
		full_name_ll = (LinearLayout) findViewById(R.id.full_name_ll);
		id_card_ll = (LinearLayout) findViewById(R.id.id_card_ll);
		full_name = (TextView) this.findViewById(R.id.full_name);
		id_card = (TextView) this.findViewById(R.id.id_card);
		card_ll = (LinearLayout) this.findViewById(R.id.card_ll);
		card_left_img = (ImageView) this.findViewById(R.id.card_left_img);
		card_right_img = (ImageView) this.findViewById(R.id.card_right_img);
		goods_receipt_ll = (LinearLayout) this.findViewById(R.id.goods_receipt_ll);
		recipientsName_tv = (TextView) this.findViewById(R.id.recipientsName_tv);
		recipientsPhone_tv = (TextView) this.findViewById(R.id.recipientsPhone_tv);
		deliveryAddress_tv = (TextView) this.findViewById(R.id.deliveryAddress_tv);
		implement_ll = (LinearLayout) this.findViewById(R.id.implement_ll);
		implement_left_btn = (Button) this.findViewById(R.id.implement_left_btn);
		implement_right_btn = (Button) this.findViewById(R.id.implement_right_btn);
	}

	private void initData() {

	}

	TextView explain;
	/**
	 * Blocks repeat pay taps while a vaildOrder request is in flight; uiFinish clears it whether
	 * the request succeeded or failed.
	 */
	private boolean isBuying = false;

	Dialog sureDialog;

	private void setListener() {
		implement_left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// uiSuccess sets the tag to the same localized string compared here, so the
				// button's action follows the order status of the last detail load.
				if (v.getTag().equals(getString(R.string.cancel_order))) {
					final OFAlertDialog ofAlertDialog = new OFAlertDialog(AgencyOrderInformationActivity.this);
					ofAlertDialog.setTitles(AgencyOrderInformationActivity.this.getString(R.string.notice));
					ofAlertDialog.setMessage(AgencyOrderInformationActivity.this.getString(R.string.is_cancel_order));
					ofAlertDialog.setPositiveButton(R.string.define, new OnClickListener() {

						@Override
						public void onClick(final View v) {
							// Skips the request while orderId is still the initial "".
							if (!orderId.equals("")) {
								cancelOrder(orderId);
							}
						}
					});
					ofAlertDialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new OnClickListener() {

						@Override
						public void onClick(final View v) {
							if (ofAlertDialog.isShowing()) {
								ofAlertDialog.dismiss();
							}
						}
					});
					if (!ofAlertDialog.isShowing()) {
						ofAlertDialog.show();
					}
				} else if (v.getTag().equals(getString(R.string.contact_merchant))) {
					// Does nothing when the detail has not supplied a merchant phone.
					if (!AndroidUtils.isStringEmpty(merchantTel)) {
						AndroidUtils.startDial(AgencyOrderInformationActivity.this, merchantTel);
					}
				}
			}
		});
		implement_right_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				if (v.getTag().equals(getString(R.string.immediate_payment))) {
					// The flag is set before the request is sent, so a second tap during the
					// request is ignored.
					if (!isBuying) {
						isBuying = true;
						if (orderId != null) {
							vaildOrder(orderId);
						}
					}
				} else if (v.getTag().equals(getString(R.string.apply_for_refund))) {
					// Passes the raw orderMoney field, not the "¥"-prefixed text shown in
					// goods_price.
					Intent i = new Intent(AgencyOrderInformationActivity.this, RefundDetailActivity.class);
					i.putExtra("orderId", orderId);
					i.putExtra("price", orderMoney);
					startActivity(i);
				} else if (v.getTag().equals(getString(R.string.delete_order))) {
					final OFAlertDialog ofAlertDialog = new OFAlertDialog(AgencyOrderInformationActivity.this);
					ofAlertDialog.setTitles(AgencyOrderInformationActivity.this.getString(R.string.notice));
					ofAlertDialog.setMessage(AgencyOrderInformationActivity.this.getString(R.string.confirm_delete_order));
					ofAlertDialog.setPositiveButton(R.string.define, new OnClickListener() {

						@Override
						public void onClick(final View view) {
							// Unlike the cancel dialog, this sends the request without checking
							// for an empty orderId.
							delOrder(orderId);
						}
					});
					ofAlertDialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new OnClickListener() {

						@Override
						public void onClick(final View v) {
							if (ofAlertDialog.isShowing()) {
								ofAlertDialog.dismiss();
							}
						}
					});
					if (!ofAlertDialog.isShowing()) {
						ofAlertDialog.show();
					}
				}
			}
		});

		merchant_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				Intent i = new Intent(AgencyOrderInformationActivity.this, SpecialMerchantMapActivity.class);
				// Only latitude is checked; longitude and the displayed name and address are
				// passed as they are.
				if (latitude != null) {
					i.putExtra("lat", latitude);
					i.putExtra("lng", longitude);
					i.putExtra("providerName", merchant_name.getText().toString());
					i.putExtra("providerAddress", merchant_address.getText().toString());
					startActivity(i);
				}
			}
		});
		merchant_tell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Dials the text shown in merchant_tell, which uiSuccess sets from the merchant
				// phone of the detail.
				if (!AndroidUtils.isStringEmpty(merchant_tell.getText().toString())) {
					AndroidUtils.startDial(AgencyOrderInformationActivity.this, merchant_tell.getText().toString());
				}
			}
		});
		service_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The check is on goodsId but the screen is opened with merchantId; both are
				// filled by the same detail response.
				if (!goodsId.equals("")) {
					Intent i = new Intent(AgencyOrderInformationActivity.this, MerchantDetailActivity.class);

					i.putExtra("id", merchantId);
					startActivity(i);
				}
			}
		});
		merchant_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (!goodsId.equals("")) {
					Intent i = new Intent(AgencyOrderInformationActivity.this, MerchantDetailActivity.class);

					i.putExtra("id", merchantId);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * Both come from the last detail response and are handed to startPay once vaildOrder returns
	 * result 0.
	 */
	private String transId;
	private String acid;

	/**
	 * Builds a query-string form of the transaction, e.g. transId "T1" gives
	 * "transid=T1&appid=YOUR_APP_ID".
	 */
	private String getTransdata(String transId) {
		String transdata = "transid=" + transId + "&appid=" + "YOUR_APP_ID";
		return transdata;
	}

	/**
	 * Called from uiSuccess after vaildOrder succeeds; the username check decides between the
	 * login redirect and building the transaction data.
	 */
	private void startPay(final Activity activity, final String transId, final String acid) {
		// The demo account is not allowed to pay and is sent to the login screen
		if ("19900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
			Toast.makeText(this, R.string.demoname_account, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, NewLoginActivity.class));
		} else {

			getTransdata(transId);
		}

	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set on every back press so the caller can treat it as a signal to refresh
		// its list.
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}

	/**
	 * Branches on the request's thread name; each of the five checks is a separate if, and exactly
	 * one matches a given message.
	 */
	@Override
	public void uiSuccess(final OFNetMessage msg) {

		if ("orderDetail".equals(msg.threadName)) {
			final OrderDetailBean responsebean = (OrderDetailBean) msg.responsebean;
			// When the response has no detail, none of the fields or views are touched and the
			// previous values stay.
			if (responsebean.detail != null) {
				latitude = responsebean.detail.latitude;
				longitude = responsebean.detail.longitude;
				goodsId = responsebean.detail.goodsId;
				transId = responsebean.detail.transId;
				acid = responsebean.detail.subcpId;
				merchantId = responsebean.detail.merchantId;
				orderMoney = responsebean.detail.orderMoney;
				merchantTel=responsebean.detail.merchantTel;
				order_status.setText(getStatusInfo(responsebean.detail.status));
				order_tip.setText(responsebean.detail.statusMsg);
				merchant_name.setText(responsebean.detail.merchantName);
				ImageLoader.getInstance().displayImage(responsebean.detail.goodsImg, goods_picture, displayImageOptions);
				goods_name.setText(responsebean.detail.goodsName);
				// This local shadows the field; the field keeps the raw amount that the refund
				// screen receives.
				String orderMoney = "¥" + responsebean.detail.orderMoney;
				// Enlarge the integer part of the price, after the currency sign
				int beforText = responsebean.detail.orderMoney.indexOf(".");
				if (beforText < 0) {
					beforText = responsebean.detail.orderMoney.length();
				}
				SpannableString ss = new SpannableString(orderMoney);
				// Sizes the integer part of the price at 21dp, from just after "¥" up to the
				// decimal point. For orderMoney "128.50" the text is "¥128.50", beforText is 3,
				// and the span covers indices 1 to 4, which is "128". Without a '.', the span
				// covers the whole amount.
				ss.setSpan(new AbsoluteSizeSpan(21, true), 1, beforText + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				goods_price.setText(ss);

				// deliveryMethod "1", "2" and "0" each show card_ll with a different left image;
				// "1" also fills and shows the receipt block and hides the phone row, while "2"
				// and "0" show the phone row. No branch hides goods_receipt_ll, and any other
				// value leaves all these views as they were.
				if (responsebean.detail.deliveryMethod != null && "1".equals(responsebean.detail.deliveryMethod)) {

					card_ll.setVisibility(View.VISIBLE);
					card_left_img.setVisibility(View.VISIBLE);
					card_right_img.setVisibility(View.GONE);
					card_left_img.setImageResource(R.drawable.zai_xian_you_ji);
					goods_receipt_ll.setVisibility(View.VISIBLE);
					recipientsName_tv.setText(responsebean.detail.recipientsName);
					recipientsPhone_tv.setText(responsebean.detail.recipientsPhone);
					deliveryAddress_tv.setText(responsebean.detail.deliveryAddress);
					phone_ll.setVisibility(View.GONE);
				}

				if (responsebean.detail.deliveryMethod != null && "2".equals(responsebean.detail.deliveryMethod)) {

					card_ll.setVisibility(View.VISIBLE);
					card_left_img.setVisibility(View.VISIBLE);
					card_right_img.setVisibility(View.GONE);
					card_left_img.setImageResource(R.drawable.zhi_chi_zi_ti);
					phone_ll.setVisibility(View.VISIBLE);

				}

				if (responsebean.detail.deliveryMethod != null && "0".equals(responsebean.detail.deliveryMethod)) {
					card_ll.setVisibility(View.VISIBLE);
					card_left_img.setVisibility(View.VISIBLE);
					card_right_img.setVisibility(View.GONE);
					card_left_img.setImageResource(R.drawable.xian_xia_fu_wu);
					// Only for deliveryMethod "0": isSupportAutoRefund "0" brings back the
					// right-hand badge that was hidden just above.
					if (responsebean.detail.isSupportAutoRefund != null && "0".equals(responsebean.detail.isSupportAutoRefund)) {
						card_right_img.setVisibility(View.VISIBLE);
						card_right_img.setImageResource(R.drawable.guo_qi_tui_kuan);
					}
					phone_ll.setVisibility(View.VISIBLE);

				}

				// For status "301" with a non-empty express company, order_tip shows the company
				// and tracking number separated by two spaces, replacing statusMsg.
				if (responsebean.detail.status.equals("301")) {
					if (responsebean.detail.expressCompany != null && !"".equals(responsebean.detail.expressCompany)) {
						order_tip.setText(responsebean.detail.expressCompany + "" + "  " + responsebean.detail.expressNumber);
					}
				}
				merchant_address.setText(responsebean.detail.merchantAddress);
				merchant_tell.setText(responsebean.detail.merchantTel);
				phone.setText(responsebean.detail.buyerTel);
				explain.setText(responsebean.detail.memo);
				// The status picks the visible buttons, their text and their tag; the tags are the
				// strings the click listeners compare. Status "100" shows cancel and pay, "203"
				// shows only contact-merchant, "400" adds refund, and "401" or "202" add delete.
				if (responsebean.detail.status.equals("100")) {
					implement_ll.setVisibility(View.VISIBLE);
					implement_left_btn.setVisibility(View.VISIBLE);
					implement_right_btn.setVisibility(View.VISIBLE);

					implement_left_btn.setText(R.string.cancel_order);
					implement_left_btn.setTag(getString(R.string.cancel_order));
					implement_right_btn.setText(R.string.immediate_payment);
					implement_right_btn.setTag(getString(R.string.immediate_payment));
				} else if (responsebean.detail.status.equals("203")) {
					implement_ll.setVisibility(View.VISIBLE);
					implement_left_btn.setVisibility(View.VISIBLE);
					implement_right_btn.setVisibility(View.GONE);

					implement_left_btn.setText(R.string.contact_merchant);
					implement_left_btn.setTag(getString(R.string.contact_merchant));
				} else if (responsebean.detail.status.equals("400")) {
					implement_ll.setVisibility(View.VISIBLE);
					implement_left_btn.setVisibility(View.VISIBLE);
					implement_right_btn.setVisibility(View.VISIBLE);

					implement_left_btn.setText(R.string.contact_merchant);
					implement_left_btn.setTag(getString(R.string.contact_merchant));
					implement_right_btn.setText(R.string.apply_for_refund);
					implement_right_btn.setTag(getString(R.string.apply_for_refund));
				} else if (responsebean.detail.status.equals("401") || responsebean.detail.status.equals("202")) {
					implement_ll.setVisibility(View.VISIBLE);
					implement_left_btn.setVisibility(View.VISIBLE);
					implement_right_btn.setVisibility(View.VISIBLE);

					implement_left_btn.setText(R.string.contact_merchant);
					implement_left_btn.setTag(getString(R.string.contact_merchant));
					implement_right_btn.setText(R.string.delete_order);
					implement_right_btn.setTag(getString(R.string.delete_order));
				} else {
					implement_ll.setVisibility(View.GONE);
				}

				// An empty customerName hides both the name and id-card rows; any other value
				// shows them with the detail's name and id number.
				if (!"".equals(responsebean.detail.customerName)) {
					full_name_ll.setVisibility(View.VISIBLE);
					id_card_ll.setVisibility(View.VISIBLE);
					full_name.setText(responsebean.detail.customerName);
					id_card.setText(responsebean.detail.idCard);
				} else {
					full_name_ll.setVisibility(View.GONE);
					id_card_ll.setVisibility(View.GONE);
				}
			}
		}
		if ("cancelOrder".equals(msg.threadName)) {
			Toast.makeText(AgencyOrderInformationActivity.this, this.getString(R.string.cancel_success), Toast.LENGTH_LONG).show();
			// Reloading applies the new status, which also swaps the buttons and their tags.
			orderDetail(orderId);
		}
		if ("delOrder".equals(msg.threadName)) {
			Toast.makeText(AgencyOrderInformationActivity.this, this.getString(R.string.delSuss), Toast.LENGTH_LONG).show();
			// Tells the caller the order list changed before closing this screen.
			setResult(RESULT_OK);
			finish();
		}
		if ("confirmReceipt".equals(msg.threadName)) {
			Toast.makeText(AgencyOrderInformationActivity.this, "已经确认！", Toast.LENGTH_LONG).show();
			orderDetail(orderId);
		}
		if ("vaildOrder".equals(msg.threadName)) {
			// Only result 0 goes on to payment; for any other result isBuying is still cleared in
			// uiFinish.
			if (msg.responsebean.result == 0) {
				startPay(this, transId, acid);
			}
		}

	}

	@Override
	public void uiFinish(final OFNetMessage msg) {
		// Runs after a request ends however it ended, so this is where the pay button is unlocked
		// again before the base class finishes its own handling.
		if ("vaildOrder".equals(msg.threadName)) {
			isBuying = false;
		}
		super.uiFinish(msg);
	}

	/**
	 * Looks the status up in a JSON array kept in the init preferences, where each entry has
	 * "value" and "desc". For [{"value":"100","desc":"A"}] and status "100" it returns "A". The
	 * loop does not stop at a match, so the last matching entry wins. No match or a parse error
	 * gives "".
	 */
	private String getStatusInfo(String status) {
		String responseStr = MyApplication.getInitPref().goods_order_status;
		String statusString = "";
		try {
			JSONArray jsonArray = new JSONArray(responseStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject statusObject = (JSONObject) jsonArray.get(i);
				if (statusObject.getString("value").equals(status)) {
					statusString = statusObject.getString("desc");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusString;
	}

	/**
	 * uiSuccess and uiFinish both look for the "vaildOrder" thread name, so it must stay the same
	 * in all three places.
	 */
	private void vaildOrder(String orderId) {
		String str = PackagePostData.vaildOrder(orderId);
		showProgressHUD("", "vaildOrder");
		netPost("vaildOrder", str, OFBaseBean.class);
	}

}
