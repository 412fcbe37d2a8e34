/*
 * Implements RoadLensPayInterface. A pay request first resets the default locale when it disagrees
 * with the activity's configured locale, then dispatches on the payment channel to the Alipay or
 * WeChat helper, passing the callback along. A channel matching neither does nothing, and the
 * callback is not called here.
 */
package com.tordalia.app.utils;

import android.app.Activity;

import com.tordalia.app.alipay.AliPayUtils;
import com.tordalia.app.alipay.WxPayUtils;
import com.tordalia.roadlens.RoadLensPayInterface;
import com.tordalia.roadlens.callback.RoadlensPayCallBack;
import com.tordalia.roadlens.entity.PayInfo;

import java.util.Locale;

public class PayUtil implements RoadLensPayInterface{
	 /**
	  * Builds a query string from the transaction id followed by a fixed appid parameter.
	  */
	 public static String getTransdata(String transid) {
	        return "transid=" + transid + "&appid=YOUR_APP_ID";
	    }

	 /**
	  * start pay
	  */
	@Override
	public void roadlensPay(Activity context,PayInfo info,RoadlensPayCallBack back) {
			resetLocal(context);
			startRoadlensPay(info.payChannel, context,info,back);
	}

	/**
	* start pay depend on paymeth
	* @param payway: alipay, weixinpay
	*/
	public static void startRoadlensPay(String payway, Activity activity,PayInfo info,RoadlensPayCallBack back) {
	      // Case-insensitive match; a null payway throws NullPointerException here.
	      if (payway.equalsIgnoreCase("alipay")) {
	          // The price is turned into text by concatenation before being handed to the Alipay
	          // helper.
	          new AliPayUtils(activity,back)
	                  .pay(info.packageName, info.packageId, info.price + "", info.orderId, info.sellerEmail,
	                		  info.serverNoticeURL);
	      } else if (payway.equalsIgnoreCase("weixinpay")) {
	          new WxPayUtils().roadlensPay(activity,info,back);
	      } 

	}
	/**
	* 默认语言与界面语言不一致时，将默认语言设为中文简体
	*/
	private void resetLocal(Activity activity) {
		Locale eagleeyeLocal = Locale.getDefault();
		 Locale zhsdLocal = activity.getResources().getConfiguration().locale;

		 // Only the language parts are compared. On a mismatch the JVM default becomes simplified
		 // Chinese, whatever the activity's locale is.
		 if (!eagleeyeLocal.getLanguage().equals(zhsdLocal.getLanguage())) {
			 Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		 }
	}
}
