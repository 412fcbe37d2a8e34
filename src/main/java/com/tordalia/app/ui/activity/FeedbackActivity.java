/*
 * Feedback menu with four entries: suggestions, cooperation, a hotline dial and service renewal.
 * The renewal entry needs a default car and fetches the granted vehicle list under the "carBind"
 * tag. uiSuccess then picks the next screen from how many vehicles came back.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FeedbackActivity extends BaseActivtiy implements View.OnClickListener {


	TextView suggestion_tv,cooperation_tv,hotline_tv,service_tv;
    public CarListAdapter adapter;
    /**
     * Static, so the last fetched vehicle list is shared by every instance and outlives this
     * screen.
     */
    public static ArrayList<VehicleBean.Vehicle> carInfoList;


    @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_for_feed_back);
		setTitles(R.string.feed_back);
		initView();
        initData();
        setListener();
	}

	private void initView() {

    	suggestion_tv = (TextView) findViewById(R.id.suggestion_tv);
    	cooperation_tv = (TextView) findViewById(R.id.cooperation_tv);
    	hotline_tv = (TextView) findViewById(R.id.hotline_tv);
    	service_tv = (TextView) findViewById(R.id.service_tv);

    }
    private void initData() {
        // The adapter holds the vehicle list, so it can be handed on to CarSetHasActivity when
        // exactly one car is returned.
        adapter = new CarListAdapter(this);
    }

    private void setListener() {
        suggestion_tv.setOnClickListener(this);
        cooperation_tv.setOnClickListener(this);
        hotline_tv.setOnClickListener(this);
        service_tv.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.suggestion_tv:
				startActivity(new Intent(this, SuggestionActivity.class));
				break;

			case R.id.cooperation_tv:
				startActivity(new Intent(this, CooperationActivity.class));
				break;
			case R.id.hotline_tv:
				// Dials the fixed hotline number through AndroidUtils.
				AndroidUtils.startDial(this, "4000000000");
				break;

            case R.id.service_tv:
				// Without a default car the request is not sent and no analytics event is logged.
				if (MyApplication.getDefaultCar() == null) {
					Toast.makeText(this, R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
					return;
				}

				requestInfoData();
				MobclickAgent.onEvent(getApplicationContext(), "eventid_servicerenew");

				break;
			default:
				break;
		}

	}
    public void  requestInfoData(){
            // Builds the granted vehicle list request with argument 0; the HUD and the post share
            // the "carBind" tag that uiSuccess matches.
            String requestString = PackagePostData.getGrantedVehicleList(0);
            showProgressHUD("", "carBind");
            netPost("carBind", requestString, VehicleBean.class);
    }

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// super runs first for every reply; only the "carBind" reply is handled here.
		super.uiSuccess(msg);
		if ("carBind".equals(msg.threadName)) {
            VehicleBean vehicleBean = (VehicleBean) msg.responsebean;
            if (vehicleBean != null && vehicleBean.detail.vehicleList!= null) {
                // A missing list leaves the previous static value in place.
                carInfoList = vehicleBean.detail.vehicleList;
            }

            // Falls back to an empty list so the adapter never receives null; an empty list then
            // routes to ServiceRenewalActivity.
            if (carInfoList == null) {
                carInfoList = new ArrayList<>();
            }

            adapter.setDataSource(carInfoList);
            adapter.notifyDataSetChanged();

            Intent intent = null;
            // Example: one vehicle with isbind "1" opens CarSetHasActivity, with that vehicle and
            // the adapter passed through MyApplication's transfer store; zero or three vehicles
            // open ServiceRenewalActivity.
            if (carInfoList != null && carInfoList.size() == 1) {
                if (carInfoList.get(0).isbind.equals("0")) { //没有绑定设备跳转提示
                    Toast.makeText(this, R.string.sffa_isbind_toast_msg, Toast.LENGTH_SHORT).show();
                    return;
                } else { //跳转到已有车详情页面
                    intent = new Intent(this, CarSetHasActivity.class);
                    MyApplication.putToTransfer("carInfo", adapter.getItem(0));
                    MyApplication.putToTransfer("carAdapter", adapter);
                }
            } else { //跳转到车辆选择
                intent = new Intent(this,  ServiceRenewalActivity.class);
            }
            startActivity(intent);
        }

	}
}
