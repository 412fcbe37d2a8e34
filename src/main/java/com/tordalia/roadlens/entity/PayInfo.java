/*
 * Plain holder for the fields of one payment order. The fields are not validated or converted:
 * price is a double, while fee and timeStamp stay strings exactly as passed. partnerId comes only
 * from its field initializer, because createPayInfo never assigns it.
 */
package com.tordalia.roadlens.entity;

public class PayInfo {
    public String orderId;
    
    public String partnerId = "YOUR_PARTNER_ID";
    
    public double price;
    
    public String serverNoticeURL;
    
    public String paymentSystemId;
    
    public String sellerEmail;
    
    public String fee;
    
    public String packageId;
    
    public String packageName;
    
    public String payChannel;
    
    public String appId;
    
    public String prepayId;
    
    public String noncestr;
    
    public String timeStamp;
    
    public String jsapiSign;
    
    /**
     * Copies each argument onto the field of the same name and returns a new instance on every
     * call. Null strings are stored as null, and partnerId keeps its initializer value.
     */
    public static PayInfo createPayInfo(String orderId, double price, String serverNoticeURL, String paymentSystemId,
                                        String sellerEmail, String fee, String packageId, String packageName,String payChannel, String appId, 
                                        String prepayId, String noncestr, String timeStamp, String jsapiSign) {
        PayInfo instance = new PayInfo();
        instance.orderId = orderId;
        instance.price = price;
        instance.serverNoticeURL = serverNoticeURL;
        instance.paymentSystemId = paymentSystemId;
        instance.sellerEmail = sellerEmail;
        instance.fee = fee;
        instance.packageId = packageId;
        instance.packageName = packageName;
        instance.payChannel = payChannel;
        instance.appId = appId;
        instance.prepayId = prepayId;
        instance.noncestr = noncestr;
        instance.timeStamp = timeStamp;
        instance.jsapiSign = jsapiSign;
        return instance;
    }
}
