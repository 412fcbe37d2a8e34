/*
 * Sets up the business cooperation screen with its layout and title. saveBusinessCooperation packs
 * the six form values, shows a progress HUD and posts them under NetNameID.saveBusinessCooperation
 * with OFBaseBean as the response type. uiSuccess matches on that same key, so the request and the
 * handler must share the constant.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.xfinder4personal.R;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

public class CooperationActivity extends BaseActivtiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_cooperation);
        setTitles(R.string.cooperation);

        initView();
        initData();
        setListener();
    }

    private void saveBusinessCooperation(String type, String contactName, String phoneNumber, String email, String cityCode, String remark) {
        String netData = PackagePostData.saveBusinessCooperation(type, contactName, phoneNumber, email, cityCode, remark);
        showProgressHUD("", NetNameID.saveBusinessCooperation);
        netPost(NetNameID.saveBusinessCooperation, netData, OFBaseBean.class);
    }

    private void initView() {

    }

    private void initData() {

    }

    private void setListener() {

    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        // Messages for other keys get only the base handling.
        if (NetNameID.saveBusinessCooperation.equals(msg.threadName)) {

        }
    }

}
