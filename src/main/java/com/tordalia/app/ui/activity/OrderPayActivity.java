/*
 * Creates a payment order for the vehicle and package passed in the intent, then runs the payment
 * and reports its outcome to the server. onCreate asks for an order right away, and the order id
 * and fee from the reply are written into text views. Those views then serve as the order state:
 * later requests read the order id and price back from them. When the pay button is pressed, the
 * payment helper picks a pay way, and appSubmitOrderPayment sends it to the server. A reply that
 * carries a paymentSystemId is turned into a PayInfo and passed to the RoadLensManager pay
 * interface. Its callbacks report status 1 on success and 2 on failure through
 * appUpdateOrderPayment, and leaving with the back key while unpaid also reports 2.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AppSubmitOrderPaymentBean;
import com.tordalia.app.bean.OrderPaymentPackageListBean;
import com.tordalia.app.bean.StartOrderPaymentBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.PackageSelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensPayCallBack;
import com.tordalia.roadlens.entity.PayInfo;

import tordalia.pay.PayMentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import evvirel.commons.ui.ToastManager;

public class OrderPayActivity extends BaseActivtiy{

    private TextView tv_orderId;
    private TextView tv_price;
    private RadioButton rbAlipay,rbUnionpay;
    private RelativeLayout rlAlipay,rlUnionpay;
    private View mButton;

    private String mPackageId;
    private String mVehicleId;
    private TextView tv_userName;
    private TextView tv_vehicleId;
    private TextView tv_servicePeriodAmount;
    private TextView tv_packageName;

    private List<SelectorInfo> packageList = new ArrayList<SelectorInfo>();
    private PackageSelectorDialog selectorDialog;
    private boolean isBuying = false;
    /**
     * Set to true only in the success callback of startPay; onBackPressed checks it so it does not
     * report a failure after a payment went through.
     */
    private boolean isPaid = false;

    PayMentHelper payHelper;
    private String mLpno;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderpay);
        setTitles(R.string.orderpayactivity_title);

        Intent intent = getIntent();
        mVehicleId  = intent.getStringExtra("vehicleId");
        mLpno = intent.getStringExtra("lpno");
        payHelper = new PayMentHelper(this);
        selectorDialog = new PackageSelectorDialog(this);
        selectorDialog.setShowKey(true);
        selectorDialog.setTitle(R.string.selector_package);

        tv_orderId = (TextView) findViewById(R.id.tv_orderId);

        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_userName.setText(MyApplication.getPref().username);

        tv_vehicleId = (TextView) findViewById(R.id.tv_vehicleId);
        tv_vehicleId.setText(mLpno);
        tv_servicePeriodAmount = (TextView) findViewById(R.id.tv_servicePeriodAmount);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_packageName = (TextView) findViewById(R.id.tv_packageName);
        // This starts as the intent's package id, and a getOrderPaymentPackageList reply replaces
        // it with the first package in that reply.
        mPackageId = intent.getStringExtra("packageId");
        
        tv_servicePeriodAmount.setText(intent.getStringExtra("orderContractEndDate"));
        tv_packageName.setText(intent.getStringExtra("packageName"));

        rlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rlUnionpay = (RelativeLayout) findViewById(R.id.rl_unionpay);
        rbAlipay = (RadioButton) findViewById(R.id.rb_alipay);
        // Alipay is checked by default, but the pay way actually sent comes from payHelper's
        // chooser, not from these radio buttons.
        rbAlipay.setChecked(true);
        rbUnionpay = (RadioButton) findViewById(R.id.rb_unionpay);
        mButton = findViewById(R.id.btn_pay);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id view stays empty until a startOrderPayment reply arrives, so a
                // press before that asks for the order again instead of paying.
                if (TextUtils.isEmpty(tv_orderId.getText())) {
                    startOrderPayment();
                    return;
                }
                payHelper.startChoosePay(new PayMentHelper.PayHelpCallBack() {
                    @Override
                    public void payment(String payway) {
                        appSubmitOrderPayment(payway); 
                    }
                });
            }
        });
        // The order is requested as soon as the screen opens, so the id and price are usually
        // filled in before the user presses pay.
        startOrderPayment();
    }
    private void appSubmitOrderPayment(String payWay){
        showProgressHUD("", "appSubmitOrderPayment");
        // payWay is passed as an extra argument to netPost, and uiSuccess reads it back as the pay
        // channel by casting responseMessage.object.
        netPost("appSubmitOrderPayment", PackagePostData.appSubmitOrderPayment(tv_orderId.getText().toString(),payWay), AppSubmitOrderPaymentBean.class,payWay);
    }
    private void startOrderPayment() {
        showProgressHUD("", "startOrderPayment");
        netPost("startOrderPayment", PackagePostData.startOrderPayment(mVehicleId, mPackageId, "1"), StartOrderPaymentBean.class);
    }
    @Override
    public void uiSuccess(OFNetMessage responseMessage) {
        super.uiSuccess(responseMessage);
        // Replies are matched by threadName, which is the name given as the first argument to
        // netPost.
        if ("getOrderPaymentPackageList".equals(responseMessage.threadName)) {
            OrderPaymentPackageListBean orderPaymentPackageListBean = (OrderPaymentPackageListBean) responseMessage.responsebean;
            // Only the first package is kept, so an empty packageList throws here.
            mPackageId = orderPaymentPackageListBean.detail.packageList.get(0).packageId;
        } else if ("startOrderPayment".equals(responseMessage.threadName)) {
            StartOrderPaymentBean startOrderPaymentBean = (StartOrderPaymentBean) responseMessage.responsebean;
            tv_orderId.setText(startOrderPaymentBean.detail.orderId);
            // The fee is kept as display text and is parsed again as a number when the payment
            // starts.
            tv_price.setText(startOrderPaymentBean.detail.fee);
        } else if ("appSubmitOrderPayment".equals(responseMessage.threadName)) {
            String payChannel = (String) responseMessage.object;
            AppSubmitOrderPaymentBean bean = (AppSubmitOrderPaymentBean) responseMessage.responsebean;
            // If there is no paymentSystemId, nothing happens: no payment is started and no
            // message is shown.
            if (bean!=null&&bean.detail!=null&&bean.detail.paymentSystemId!=null){
            try {
                
                        PayInfo payInfo = new PayInfo();
                        
                        //订单相关信息
                        payInfo.packageId=mPackageId;
                        payInfo.packageName=tv_packageName.getText().toString();
                        payInfo.fee=tv_price.getText().toString();
                        payInfo.payChannel=payChannel;
                        payInfo.serverNoticeURL=bean.detail.serverNoticeURL;
                        payInfo.paymentSystemId=bean.detail.paymentSystemId;
                        
                        //商户相关信息
                        payInfo.sellerEmail="";
                        payInfo.orderId=tv_orderId.getText().toString();
                        // A numeric fee such as "12.50" becomes 12.5, but non-numeric text throws
                        // NumberFormatException. The catch below only prints the error, so the
                        // payment never starts.
                        payInfo.price=Double.parseDouble(tv_price.getText().toString());
                        
                        //微信支付相关信息
                        payInfo.appId=bean.detail.appId;
                        payInfo.prepayId=bean.detail.prepayId;
                        payInfo.noncestr=bean.detail.noncestr;
                        payInfo.timeStamp=bean.detail.timeStamp;
                        payInfo.jsapiSign=bean.detail.jsapiSign;
                        startPay(payInfo);                      
                
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        }

    }

    @Override
    public void uiError(OFNetMessage responsMessage) {
        // only submit and order creation errors are reported; all other request errors stay silent
        if ("appUpdateOrderPayment".equals(responsMessage.threadName)) {
        } else if ("appSubmitOrderPayment".equals(responsMessage.threadName)
                || "startOrderPayment".equals(responsMessage.threadName)) {
            super.uiError(responsMessage);
        }
    }

    @Override
    public void uiFinish(OFNetMessage responsMessage) {
        if ("appSubmitOrderPayment".equals(responsMessage.threadName)) {
            // The flag is cleared after the submit request ends, whether it succeeded or failed.
            isBuying = false;
        }
        super.uiFinish(responsMessage);
    }

    public void startOrderDetail(String orderId) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, 101);
    }

    private void appUpdateOrderPayment(int paymentStatus, String tradeNo, String tradeTime) {
        netPost("appUpdateOrderPayment", PackagePostData.appUpdateOrderPayment(tv_orderId.getText().toString(), paymentStatus, tradeNo, tradeTime), OFBaseBean.class);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving an unpaid order reports status 2, the same value used for a failed payment.
        if (!isPaid) {
            // super.onBackPressed runs first, so the status request is sent while the activity is
            // finishing. It uses the order id still shown, and its errors stay silent because of
            // uiError.
            appUpdateOrderPayment(2, "", "");
        }
    }


    
    private String getTransdata(String tn) {
        return "transid=" + tn + "&appid=YOUR_APP_ID";
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    private void resetLocal(Activity activity){
        Locale currentLocale = Locale.getDefault();   
        Locale newLocale = activity.getResources().getConfiguration().locale;  
        if(!currentLocale.getLanguage().equals(newLocale.getLanguage())){  
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE); 
        }
    }
    
    private void startPay( PayInfo payInfo)
    {
       // The callbacks below run once the external payment ends, and each one moves the order
       // state forward in a different way.
       RoadLensManager.getInstance(OrderPayActivity.this).getRoadLensPayInterface().roadlensPay(OrderPayActivity.this,payInfo,new RoadlensPayCallBack() {
            @Override
            public void roadlensPayFailture(String resault) {
                if(!TextUtils.isEmpty(resault)){
                    ToastManager.showShort(getApplication(), resault);
                }
                // After reporting the failure, a new order is requested, and its reply overwrites
                // the order id and price used for the next attempt.
                appUpdateOrderPayment(2, "", "");
                startOrderPayment();
            }
            
            // A cancel sends no status. Because isPaid stays false, a later back press reports
            // status 2.
            @Override
            public void roadlensPayCancel() {
                
            }
            
            @Override
            public void roadlensPaySuccess(String resault) {
                // This is set first so that leaving the screen from here on reports no failure.
                isPaid = true;
                if(!TextUtils.isEmpty(resault)){
                    ToastManager.showShort(getApplication(), resault);
                }
                startOrderDetail(tv_orderId.getText().toString());
                Handler handler = new Handler();
                // The broadcast is held for 2000 ms, so it goes out after the order detail screen
                // has started opening.
                handler.postDelayed(new Runnable() { // 延迟发广播
                    public void run() { 
                        Intent intent = new Intent("com.tordalia.cars.receiver");
                        sendBroadcast(intent);
                    }
                }, 2000);
                // Success is reported with an empty trade number and trade time.
                appUpdateOrderPayment(1, "", "");
            }
        });
    }
    
}
