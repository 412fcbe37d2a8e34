/*
 * Shows when the service contract for the app's default car ends, using one
 * getCurrentServicePeriod request. The title-bar button opens the renewal history, and the
 * bt_xufei button opens the payment package list; both pass the car's lpno and objId. The request
 * and both buttons do nothing when there is no default car.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetCurrentServicePeriodBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;

public class MyServiceActivity extends BaseActivtiy {
    @BindView(R.id.endtime)
    TextView vEndTime;

    /**
     * Read once in onCreate. The click handlers check it when clicked, not when they are created.
     */
    CarInfo carInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_service);
        // Must run right after setContentView so that vEndTime is bound before any response can
        // set it.
        ButterKnife.bind(this);

        setTitles("我的服务");
        setRightBtn("历史续费", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carInfo == null) {
                    return;
                }
                Intent intent = new Intent(MyServiceActivity.this, HistoryOrderListActivity.class);
                intent.putExtra("lpno", carInfo.lpno);
                intent.putExtra("vehicleId", carInfo.objId);
                startActivity(intent);
            }
        });

        carInfo = MyApplication.getDefaultCar();
        queryService();
    }

    public void queryService() {
        if (carInfo == null) {
            return;
        }
        this.netPost("getCurrentServicePeriod", PackagePostData.getCurrentServicePeriod(carInfo.objId), GetCurrentServicePeriodBean.class);
    }

    @OnClick(R.id.bt_xufei)
    public void reNew() {
        if (carInfo == null) {
            return;
        }
        Intent intent = new Intent(this, PaymentPackageListActivity.class);
        intent.putExtra("vehicleId", carInfo.objId);
        intent.putExtra("lpno", carInfo.lpno);
        startActivity(intent);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        if ("getCurrentServicePeriod".equals(msg.threadName)) {
            GetCurrentServicePeriodBean bean = (GetCurrentServicePeriodBean) msg.responsebean;
            // Shows the contract end date string exactly as returned.
            vEndTime.setText(bean.detail.contractEndDate);
        }
    }

}
