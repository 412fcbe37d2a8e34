/*
 * Shows one order's details and the actions allowed for its status. onResume takes orderId from
 * the launching intent and posts an orderDetail request. uiSuccess branches on msg.threadName,
 * which matches the names the request methods pass to showProgressHUD and netPost. The orderDetail
 * branch fills the views, stores ids, phone and coordinates in fields, and sets text and a tag on
 * the two action buttons. The click listeners compare those tags to choose among cancel, pay,
 * contact, refund and confirm receipt. Cancel and confirm responses fetch the detail again to
 * refresh the screen; paying goes through vaildOrder first, and isBuying blocks repeat taps until
 * uiFinish.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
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
import com.tordalia.app.ui.dialog.DialogUtils;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInformationActivity extends BaseActivtiy {
    /**
     * Kept in a field so the anonymous button listeners of the confirm-receipt dialog can dismiss
     * the dialog they belong to.
     */
    Dialog	sureDialog;
    TextView merchant_address, merchant_tell, explain, phone;
    TextView order_status, order_tip, merchant_name, goods_name, goods_price;
    ImageView goods_picture;
    LinearLayout merchant_ll, phone_ll, service_ll;
    private LinearLayout goods_receipt_ll;
    private TextView recipientsName_tv;
    private TextView recipientsPhone_tv;
    private TextView deliveryAddress_tv;
    private LinearLayout card_ll;
    private ImageView card_left_img;
    private ImageView card_right_img;
    private LinearLayout implement_ll;
    private Button implement_left_btn;
    private Button implement_right_btn;
    /**
     * goodsId, merchantId, orderMoney and merchantTel stay empty until an orderDetail response
     * fills them. The listeners test goodsId or merchantTel for emptiness so that taps before
     * loading do nothing.
     */
    String	orderId = "";
    String	goodsId = "";
    String	merchantId = "";
    String	orderMoney = "";
    String	merchantTel = "";
    /**
     * Null until an order detail has loaded; the merchant-address click opens the map only once
     * latitude is set.
     */
    String	latitude;
    String	longitude;
    private DisplayImageOptions displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image,
                                                            R.drawable.hnlt_list_car_default_image);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound before setListener because every listener reads these fields. Order
        // data is loaded in onResume, not here.
        setContentView(R.layout.activity_for_order_information);
        setTitles(getString(R.string.rescue_details));
        initView();
        initData();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // orderId is read again and the detail re-requested on every resume, so returning from the
        // refund or merchant screens shows the current status.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
            orderDetail(orderId);
        }
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String orderId){
        // The "cancelOrder" name labels both the progress HUD and the request, and uiSuccess
        // matches it to show a toast and reload.
        String requestBody = PackagePostData.cancelOrder(orderId);
        showProgressHUD("","cancelOrder");
        netPost("cancelOrder", requestBody, OFBaseBean.class);
    }
    
    /**
     * Filled from the detail's transId and subcpId, then passed to startPay once vaildOrder
     * reports result 0.
     */
    private String transId;
    private String acid;
    /**
     * 订单详情
     */
    private void orderDetail(String orderId){
        String requestBody = PackagePostData.orderDetail(orderId);
        showProgressHUD("","orderDetail");
        netPost("orderDetail", requestBody, OrderDetailBean.class);
    }
    /**
     * 确认收货
     */
    public void confirmReceipt(String orderId){
        // Matched in uiSuccess by the "confirmReceipt" name, which then reloads the detail so the
        // buttons follow the new status.
        String requestBody = PackagePostData.confirmReceipt(orderId);
        showProgressHUD("","confirmReceipt");
        netPost("confirmReceipt", requestBody, OFBaseBean.class);
    }
    

    /**
     * Must run before setListener and before any response arrives, since both read these view
     * fields.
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
        goods_receipt_ll = (LinearLayout) findViewById(R.id.goods_receipt_ll);
        recipientsName_tv = (TextView) findViewById(R.id.recipientsName_tv);
        recipientsPhone_tv = (TextView) findViewById(R.id.recipientsPhone_tv);
        deliveryAddress_tv = (TextView) findViewById(R.id.deliveryAddress_tv);
        card_ll = (LinearLayout) findViewById(R.id.card_ll);
        card_left_img = (ImageView) findViewById(R.id.card_left_img);
        card_right_img = (ImageView) findViewById(R.id.card_right_img);
        implement_ll = (LinearLayout) findViewById(R.id.implement_ll);
        implement_left_btn = (Button) findViewById(R.id.implement_left_btn);
        implement_right_btn = (Button) findViewById(R.id.implement_right_btn);
    }


    private void setListener() {
    	// The left button's meaning comes from the tag uiSuccess sets: cancel_order for status 100
    	// and contact_merchant for 300 and 301.
    	implement_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag().equals(getString(R.string.cancel_order))){
					final OFAlertDialog ofAlertDialog=new OFAlertDialog(OrderInformationActivity.this);
					ofAlertDialog.setTitles(getString(R.string.notice));
					ofAlertDialog.setMessage(getString(R.string.is_cancel_order));
					ofAlertDialog.setPositiveButton(R.string.define, new View.OnClickListener() {

			            @Override
			            public void onClick(View v) {
			                // The cancel request is sent only when an order id is known. The
			                // dialog is not dismissed here.
			                if(!orderId.equals("")){
			                    cancelOrder(orderId);
			                }
			            }
			        });
			        ofAlertDialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new View.OnClickListener() {
			
			            @Override
			            public void onClick(View v) {
			                if (ofAlertDialog.isShowing()) {
			                    ofAlertDialog.dismiss();
			                }
			            }
			        });
			        if(!ofAlertDialog.isShowing()){
			        	ofAlertDialog.show();
			        }
				}else if(v.getTag().equals(getString(R.string.contact_merchant))){
					// Dials only when the detail supplied a merchant phone number.
					if(!AndroidUtils.isStringEmpty(merchantTel)){
						AndroidUtils.startDial(OrderInformationActivity.this, merchantTel);
					}
				}
				
			}
		});
    	// The right button's tag is immediate_pay for status 100, apply_for_refund for 300 and
    	// confirm_receipt for 301.
    	implement_right_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getTag().equals(getString(R.string.immediate_pay))){
			        // isBuying stays true until uiFinish sees the vaildOrder request. Taps in
			        // between are ignored, so one payment check runs at a time.
			        if(!isBuying){
			            isBuying = true;
			            if (orderId != null) {
			                vaildOrder(orderId);
			            }
			        }
				}else if(v.getTag().equals(getString(R.string.apply_for_refund))){
				    Intent intent = new Intent(OrderInformationActivity.this, RefundDetailActivity.class);
				    intent.putExtra("orderId", orderId);
				    // The refund screen gets the order amount under the "price" key as the raw
				    // orderMoney string from the detail.
				    intent.putExtra("price", orderMoney);
				    startActivity(intent);
				}else if(v.getTag().equals(getString(R.string.confirm_receipt))){
	                // The negative button only closes the dialog. The positive button posts
	                // confirmReceipt and then closes it.
	                sureDialog = DialogUtils.showHorizontalCustomDialog(OrderInformationActivity.this, getString(R.string.are_you_sure_you_want_to_sure_the_goods),
	                        getString(R.string.cancle),
	                        new DialogInterface.OnClickListener() {

	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                                sureDialog.dismiss();
	                            }
	                        }, getString(R.string.define), new DialogInterface.OnClickListener() {

	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                                confirmReceipt(orderId);
	                                sureDialog.dismiss();
	                            }
	                        });

	                if (sureDialog != null && sureDialog.isShowing()) {
	                    sureDialog.dismiss();
	                }
	                // Not cancelable, so back or an outside tap cannot close it; the user must
	                // choose one of the two buttons.
	                sureDialog.setCancelable(false);
	                sureDialog.show();
	
				}
			}
		});
    	merchant_address.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderInformationActivity.this, SpecialMerchantMapActivity.class);
                // Without a loaded detail there are no coordinates, and the tap does nothing. The
                // name and address are read from the views already filled.
                if (latitude != null) {
                    intent.putExtra("lat", latitude);
                    intent.putExtra("lng", longitude);
                    intent.putExtra("providerName", merchant_name.getText()
                            .toString());
                    intent.putExtra("providerAddress", merchant_address.getText().toString());
                    startActivity(intent);
                }
            }
        });

    	merchant_tell.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Dials whatever number is currently shown, which uiSuccess set from merchantTel.
                if(!AndroidUtils.isStringEmpty(merchant_tell.getText().toString())){
                    AndroidUtils.startDial(OrderInformationActivity.this, merchant_tell.getText().toString());
                }
            }
        });
    	
        service_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-empty goodsId serves as the sign that a detail has loaded. merchantId is
                // passed under "id" to the merchant screen.
                if (!goodsId.equals("")) {
                    Intent intent = new Intent(OrderInformationActivity.this, MerchantDetailActivity.class);
                    intent.putExtra("id", merchantId);
                    startActivity(intent);
                }
            }
        });
        // Same behaviour as service_ll: both rows open the merchant detail.
        merchant_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!goodsId.equals("")) {
                    Intent intent = new Intent(OrderInformationActivity.this, MerchantDetailActivity.class);
                    intent.putExtra("id", merchantId);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        
    }
    
    /**
     * 
     * 描述：  原始数据转换
     * @param transId
     */
    private String getTransdata(String transId){
        
        // Appends the given id after "transid=" and adds the fixed appid parameter.
        String	transdata = "transid=" + transId + "&appid=YOUR_APP_ID";
        return transdata;
    }
    
    /**
     * tn receives transId and mode receives acid from the vaildOrder success branch.
     */
    private void startPay(Activity activity, String tn, String mode) {
        // When the stored username equals this fixed value, the user sees the demo-account toast
        // and is sent to login instead of paying.
        if ("10000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
            Toast.makeText(this, R.string.demoname_account, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, NewLoginActivity.class);
            startActivity(intent); 
            return;
        }
        getTransdata(tn);
    }

	@Override
	public void onBackPressed() {
		// Reports RESULT_OK to the caller whenever the user leaves by back.
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("orderDetail".equals(msg.threadName)) {
			OrderDetailBean responsebean = (OrderDetailBean) msg.responsebean;
			// Every view update below depends on a non-null detail; without one the screen keeps
			// its previous contents.
			if(responsebean.detail != null ){
				    latitude = responsebean.detail.latitude;
				    longitude = responsebean.detail.longitude;
					goodsId = responsebean.detail.goodsId;
					transId = responsebean.detail.transId;
					acid = responsebean.detail.subcpId;
					merchantId = responsebean.detail.merchantId;
					orderMoney = responsebean.detail.orderMoney;
					merchantTel = responsebean.detail.merchantTel;
					// The status code is shown as the description looked up by getStatusInfo,
					// which is empty when no entry matches.
					order_status.setText(getStatusInfo(responsebean.detail.status));
				order_tip.setText(responsebean.detail.statusMsg);
				merchant_name.setText(responsebean.detail.merchantName);
			    ImageLoader.getInstance().displayImage(responsebean.detail.goodsImg,goods_picture,displayImageOptions);
				goods_name.setText(responsebean.detail.goodsName);
				String str = "\u00a5" +responsebean.detail.orderMoney;
				// Enlarges only the integer digits of the price. For "12.50", str is "¥12.50",
				// index is 2, key is 2, and the span covers characters 1 to 3 ("12") at 21 dip.
				// For "8", index becomes the length 1, so only "8" is enlarged. The offset of 1
				// skips the yuan sign.
				int index = responsebean.detail.orderMoney.indexOf(".");
				// 没有小数点时整个金额按整数部分处理
				if (index < 0) {
				    index = responsebean.detail.orderMoney.length();
				}
				int key = responsebean.detail.orderMoney.substring(0, index).length();
				SpannableString ss = new SpannableString(str);
                ss.setSpan(new AbsoluteSizeSpan(21, true), 1, 1 + key,
				        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				goods_price.setText(ss);
		        // deliveryMethod "1" shows the left card image and the recipient block and hides
		        // the buyer phone row. goods_receipt_ll is made visible only in this branch.
		        if(responsebean.detail.deliveryMethod !=null && "1".equals(responsebean.detail.deliveryMethod)){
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
                // deliveryMethod "2" shows the left card with its own image and keeps the buyer
                // phone row visible.
                if(responsebean.detail.deliveryMethod !=null && "2".equals(responsebean.detail.deliveryMethod)){
                    card_ll.setVisibility(View.VISIBLE);
                    card_left_img.setVisibility(View.VISIBLE);
                    card_right_img.setVisibility(View.GONE);
                    card_left_img.setImageResource(R.drawable.zhi_chi_zi_ti);
                    phone_ll.setVisibility(View.VISIBLE);
                }
                // deliveryMethod "0" shows the left card, and the right card only when
                // isSupportAutoRefund is "0". Any other value leaves the card views as they were.
                if(responsebean.detail.deliveryMethod !=null && "0".equals(responsebean.detail.deliveryMethod)){
                    card_ll.setVisibility(View.VISIBLE);
                    card_left_img.setVisibility(View.VISIBLE);
                    card_right_img.setVisibility(View.GONE);
                    card_left_img.setImageResource(R.drawable.xian_xia_fu_wu);
                    if(responsebean.detail.isSupportAutoRefund != null && "0".equals(responsebean.detail.isSupportAutoRefund)){
                    	card_right_img.setVisibility(View.VISIBLE);
                    	card_right_img.setImageResource(R.drawable.guo_qi_tui_kuan);
                    }
                    phone_ll.setVisibility(View.VISIBLE); 
                }
                // For shipped orders (301) with a known courier, the tip shows "company  number"
                // in place of statusMsg.
                if(responsebean.detail.status.equals("301") && responsebean.detail.expressCompany != null && !"".equals(responsebean.detail.expressCompany)){
                    order_tip.setText(responsebean.detail.expressCompany+"  "+responsebean.detail.expressNumber);  
                }
                merchant_address.setText(responsebean.detail.merchantAddress);
                merchant_tell.setText(responsebean.detail.merchantTel);
				phone.setText(responsebean.detail.buyerTel);
				explain.setText(responsebean.detail.memo);
		
				//根据订单状态来显示具体操作
				if(responsebean.detail.status.equals("100")){//待付款
				    implement_ll.setVisibility(View.VISIBLE);
				    implement_left_btn.setVisibility(View.VISIBLE);
				    implement_right_btn.setVisibility(View.VISIBLE);
				    implement_left_btn.setText(R.string.cancel_order);
				    implement_left_btn.setTag(getString(R.string.cancel_order));
				    implement_right_btn.setText(R.string.immediate_pay);
				    implement_right_btn.setTag(getString(R.string.immediate_pay));
				}else if(responsebean.detail.status.equals("300")){//已付款
				    implement_ll.setVisibility(View.VISIBLE);
                    implement_left_btn.setVisibility(View.VISIBLE);
                    implement_right_btn.setVisibility(View.VISIBLE);
                    implement_left_btn.setText(R.string.contact_merchant);
                    implement_left_btn.setTag(getString(R.string.contact_merchant));
                    implement_right_btn.setText(R.string.apply_for_refund);
                    implement_right_btn.setTag(getString(R.string.apply_for_refund));
				}else if(responsebean.detail.status.equals("301")){//已发货
	                implement_ll.setVisibility(View.VISIBLE);
	                implement_left_btn.setVisibility(View.VISIBLE);
	                implement_right_btn.setVisibility(View.VISIBLE);
	                implement_left_btn.setText(R.string.contact_merchant);
	                implement_left_btn.setTag(getString(R.string.contact_merchant));
	                implement_right_btn.setText(R.string.confirm_receipt);
	                implement_right_btn.setTag(getString(R.string.confirm_receipt));
				}else{
				    implement_ll.setVisibility(View.GONE);
				}
			}
		}
		// After a successful cancel, the detail is fetched again so status and buttons show the
		// cancelled order.
		if ("cancelOrder".equals(msg.threadName)) {
			Toast.makeText(this, getString(R.string.cancel_success), Toast.LENGTH_LONG).show();
			orderDetail(orderId);
		}
		if ("confirmReceipt".equals(msg.threadName)) {
			Toast.makeText(this, "已经确认！", Toast.LENGTH_LONG).show();
			orderDetail(orderId);
		}
        // Payment starts only when the check returns result 0. isBuying is reset in uiFinish,
        // whatever the result was.
        if ("vaildOrder".equals(msg.threadName)) {//验证订单
            if(msg.responsebean.result==0){
                startPay(this, transId, acid);
            }
        }
		
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
        // Clearing the flag here rather than in uiSuccess resets it for every vaildOrder
        // completion that reaches uiFinish, including a non-zero result.
        if ("vaildOrder".equals(msg.threadName)) {
            isBuying = false;
        }
		super.uiFinish(msg);
	}
	
	/**
     * 
     * 描述：根据本地状态对应值获取状态描述
     * 
     * @param status传过来的状态
     * @return 描述
     */
    private String getStatusInfo(String status){
        // Parses the cached init preference as a JSON array of objects with "value" and "desc" and
        // returns the desc of the last entry whose value equals status. For
        // [{"value":"100","desc":"Unpaid"}] and "100" the result is "Unpaid". A parse error or a
        // missing key is caught and printed, and the desc found so far is returned, "" if none.
        String goods_order_status =  MyApplication.getInitPref().goods_order_status;
        String goods_order_status_gui = "";
        try {
            JSONArray jsonArray = new JSONArray(goods_order_status);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject ob = (JSONObject)jsonArray.get(i);
                if(ob.getString("value").equals(status)){
                    goods_order_status_gui = ob.getString("desc");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goods_order_status_gui;
    }
    
    /**
     * Set by the pay button and cleared in uiFinish for vaildOrder. It guards against sending
     * repeated payment checks.
     */
    private boolean isBuying = false;
    /**
     * 描述: 验证订单
     */
    private void vaildOrder(String orderId){
        // Its response is handled in uiSuccess and uiFinish under the "vaildOrder" name. It leads
        // to startPay only on result 0.
        String requestBody = PackagePostData.vaildOrder(orderId);
        showProgressHUD("","vaildOrder");
        netPost("vaildOrder", requestBody, OFBaseBean.class);
    }
}
