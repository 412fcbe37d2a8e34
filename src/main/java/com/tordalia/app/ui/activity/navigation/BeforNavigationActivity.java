/*
 * Takes a relationId from the launching intent, asks the server for that navigation task's
 * position and, once the reply arrives, opens NavigationReceiveMapActivity with LocManager's
 * getMyLatitude and getMyLongitude values, the sender's coordinates, the relationId and the task
 * status, then closes itself. handleIntent runs from both onCreate and onNewIntent, and it always
 * copies the id into MyApplication.mRelationId, even when it is null or empty. The request and its
 * reply are paired through the tag "hxcNavigateTaskPosition".
 */
package com.tordalia.app.ui.activity.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.NavigateTaskPositionBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;

public class BeforNavigationActivity extends BaseActivtiy {

    private String relationId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_before_navi);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is what lets handleIntent, which reads getIntent(), see the
        // new extras.
        setIntent(intent);
        handleIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        relationId = intent.getStringExtra("relationId");
        // A null or empty id skips the request, so this screen stays open with nothing to forward.
        if (!TextUtils.isEmpty(relationId)) {
            hxcNavigateTaskPosition(relationId);
        }
        MyApplication.mRelationId = relationId;
    }

    private void hxcNavigateTaskPosition(String relationId) {
        netPost("hxcNavigateTaskPosition", PackagePostData.navigateTaskPosition(relationId), NavigateTaskPositionBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("hxcNavigateTaskPosition".equals(msg.threadName)) {
            NavigateTaskPositionBean responsebean = (NavigateTaskPositionBean) msg.responsebean;
            Intent intent = new Intent(this, NavigationReceiveMapActivity.class);
            // Without both sender coordinates no map screen opens.
            if (!TextUtils.isEmpty(responsebean.detail.init.sender.latitude) && !TextUtils.isEmpty(responsebean.detail.init.sender.longitude)) {
                // If either coordinate string is not a number, parseDouble throws, the catch
                // ignores it and this screen stays open.
                try {
                    intent.putExtra("mLat", LocManager.getInstance().getMyLatitude());
                    intent.putExtra("mLongitude", LocManager.getInstance().getMyLongitude());
                    intent.putExtra("latitude", Double.parseDouble(responsebean.detail.init.sender.latitude));
                    intent.putExtra("longitude", Double.parseDouble(responsebean.detail.init.sender.longitude));
                    intent.putExtra("relationId", relationId);
                    intent.putExtra("status", responsebean.detail.status);
                    startActivity(intent);
                    this.finish();
                } catch (Exception e) {
                }
            }
        }
    }
}
