/*
 * Shows an all-orders screen with two grids of order-status shortcuts and rows that open order
 * lists, agency orders and a service-renewal flow. onCreate runs initView, initData and
 * setListener in that order, so views are found before the grids get adapters and listeners. The
 * shop grid has five statuses and the traffic grid has three. A tapped tile opens its list
 * activity with the tile's 1-based position as an extra. Tapping renewal with a default car posts
 * a "carBind" request. uiSuccess then refreshes the shared car list and opens either the
 * single-car screen or the renewal screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.adapter.OrderGridViewAdapter;
import com.tordalia.app.bean.OrderType;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *全部订单
 */
public class AllOrderActivity extends BaseActivtiy {

    private RelativeLayout shop_order_rl;
    private GridView shop_order_gridview;
    private RelativeLayout illegal_rl;
    private GridView illegal_order_gridview;
    private RelativeLayout miao_order_rl;        //妙讼法律
    private RelativeLayout renewal_service_rl;        //服务续期
    private RelativeLayout agency_order_rl;        //代办服务
    
    private OrderGridViewAdapter shopAdapter;
    private OrderGridViewAdapter illegalAdapter;
    /**
     * Filled in uiSuccess and handed, together with its first item, to CarSetHasActivity through
     * MyApplication's transfer store.
     */
    public CarListAdapter adapter;
    
    /**
     * Shared across instances and replaced whenever a response brings a list, even an empty one,
     * so only a missing list keeps the previous cars.
     */
    public static ArrayList<VehicleBean.Vehicle> carInfoList;
    
    /**
     * The three calls must stay in this order: initData sets adapters on grids that initView looks
     * up, and setListener attaches to those same views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);
        setTitles(R.string.my_all_order);
        initView();
        initData();
        setListener();
    }
    
    private void initView() {
        shop_order_rl = (RelativeLayout) findViewById(R.id.shop_order_rl);
        shop_order_gridview = (GridView) findViewById(R.id.shop_order_gridview);
        illegal_rl = (RelativeLayout) findViewById(R.id.illegal_rl);
        illegal_order_gridview = (GridView) findViewById(R.id.illegal_order_gridview);
        miao_order_rl = (RelativeLayout) findViewById(R.id.miao_order_rl);
        renewal_service_rl = (RelativeLayout) findViewById(R.id.renewal_service_rl);
        agency_order_rl = (RelativeLayout) findViewById(R.id.agency_order_rl);
        
    }
    
    private void initData() {
        // Created before any response arrives, because uiSuccess writes the car list into it.
        adapter = new CarListAdapter(this);
        getOderType();
        getIllegalType();
    }
    
    private void setListener() {
        shop_order_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllOrderActivity.this, MyOrderActivity.class);
                startActivity(intent);
            }
        });
        // Tapping the row sends no extra, while tapping a tile sends its status.
        shop_order_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AllOrderActivity.this, MyOrderActivity.class);
                // Grid positions are 0-based, so the extra runs from 1 to 5; for example, the
                // fourth tile (not_sure) sends 4.
                intent.putExtra("position", position+1);
                startActivity(intent);
            }
        });
        illegal_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllOrderActivity.this, TrafficOrderActivity.class);
                startActivity(intent);
            }
        });
        illegal_order_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AllOrderActivity.this, TrafficOrderActivity.class);
                // Same shift as the shop grid: the three traffic tiles send index 1, 2 or 3.
                intent.putExtra("index", position+1);
                startActivity(intent);
            }
        });
        
        miao_order_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        
        renewal_service_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a default car the user only sees a toast, and no request or analytics
                // event is sent.
                if (MyApplication.getDefaultCar()==null) {
                    Toast.makeText(AllOrderActivity.this, R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
                } else {
                    requestInfoData();
                    MobclickAgent.onEvent(getBaseContext(), "eventid_servicerenew");
                }
            }
        });    
        
        agency_order_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllOrderActivity.this, AgencyOrderActivity.class);
                startActivity(intent);
            }
        });    
    }
    
    /**
     * The order of the adds fixes each tile's grid position, which the item-click listener turns
     * into the "position" extra.
     */
    private void getOderType() {
        shopAdapter = new OrderGridViewAdapter(this);
        List<OrderType> data = new ArrayList<OrderType>();
        data.add(new OrderType(R.drawable.user_icon_dfk, R.string.no_payment_prder,""));
        data.add(new OrderType(R.drawable.user_icon_dxf, R.string.not_consume,""));
        data.add(new OrderType(R.drawable.user_icon_dfh, R.string.not_eliver_goods,""));
        data.add(new OrderType(R.drawable.user_icon_dqr, R.string.not_sure,""));
        data.add(new OrderType(R.drawable.user_icon_tkth, R.string.not_refund,""));
        shopAdapter.setData(data);
        shop_order_gridview.setAdapter(shopAdapter);
    }
    
    private void getIllegalType() {
        illegalAdapter = new OrderGridViewAdapter(this);
        List<OrderType> data = new ArrayList<OrderType>();
        data.add(new OrderType(R.drawable.user_icon_dfk, R.string.to_be_paid,""));//待支付
        data.add(new OrderType(R.drawable.user_icon_clz, R.string.in_process,""));//处理中
        data.add(new OrderType(R.drawable.user_icon_ywc, R.string.has_been_completed,""));//已完成
        illegalAdapter.setData(data);
        illegal_order_gridview.setAdapter(illegalAdapter);
    }
    
    /**
     * The thread name "carBind" is the key that uiSuccess matches to pick this reply out from
     * other responses.
     */
    public void requestInfoData() {
        String post = PackagePostData.getGrantedVehicleList(0);
        netPost("carBind", post, VehicleBean.class);
    }

    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("carBind".equals(msg.threadName)) {
            VehicleBean detail = (VehicleBean) msg.responsebean;
            // A reply without a vehicle list leaves the previous static list in place instead of
            // clearing it.
            if (detail != null && detail.detail.vehicleList != null) {
                carInfoList = detail.detail.vehicleList;
            }
            if (carInfoList == null) {//集合为空的时候new，防止空指针
                carInfoList = new ArrayList<VehicleBean.Vehicle>();
            }
            // The adapter is updated before navigating, so getItem(0) below returns the first car
            // of this list.
            adapter.setDataSource(carInfoList);
            adapter.notifyDataSetChanged();
            Intent intent;
            // Only exactly one car takes the single-car path, and an unbound one ("0") stops with
            // a toast and no navigation. Zero cars, or two or more, open ServiceRenewalActivity;
            // for example, an empty list has size 0 and goes to the renewal screen.
            if (carInfoList != null && carInfoList.size() == 1) {
                if (carInfoList.get(0).isbind.equals("0")) {
                    Toast.makeText(this, R.string.sffa_isbind_toast_msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(this, CarSetHasActivity.class);
                MyApplication.putToTransfer("carInfo", adapter.getItem(0));
                MyApplication.putToTransfer("carAdapter", adapter);
            } else {
                intent = new Intent(this, ServiceRenewalActivity.class);
            }
            startActivity(intent);
        }
    }
    
    
}
