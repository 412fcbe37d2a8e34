/*
 * Loads the dealer stores for a product in the user's city and shows them in a sticky-header list,
 * one row per store that also carries its city. getList() picks a customer id from the default
 * car's vspId, or from the stored operatorCorpId, and posts "getCityStore". uiSuccess flattens
 * each city's storeList into StoreInfo rows in the adapter, or shows the error text when no city
 * comes back. Tapping a row opens OrderCarDriveActivity with that StoreInfo and the productId from
 * the launch intent.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.StoreListAdapter;
import com.tordalia.app.bean.GetCityStoreListBean;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

/**
 * 4S店列表界面
 */

public class BrandStoreListActivity extends BaseActivtiy {

    private StoreListAdapter            mAdapter;
    private StickyListHeadersListView mListview;
    /**
     * From the launch intent; sent with the store request and passed on to the order screen.
     */
    String                            productId;

    /**
     * Shows server errors, network failures and the no-data message.
     */
    TextView                          vTxt_error;
    String brandId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storelist);
        setTitles(R.string.select4s);
        mActionBar.hideCar();
        brandId=getIntent().getStringExtra("brandId");
        productId = getIntent().getStringExtra("productId");
        mListview = (StickyListHeadersListView) findViewById(R.id.stickylistview);
        mAdapter = new StoreListAdapter(this);
        mListview.setAdapter(mAdapter);
        vTxt_error = (TextView) findView(R.id.txt_error);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BrandStoreListActivity.this, OrderCarDriveActivity.class);
                intent.putExtra("info", mAdapter.getItem(position));
                intent.putExtra("productId", productId);
                startActivity(intent);
            }
        });

        getList();
        // The adapter is still empty here; rows are added later in uiSuccess, which notifies the
        // adapter again.
        mAdapter.notifyDataSetChanged();
    }

    private void getList() {
        // Falls back to operatorCorpId when there is no default car or its vspId is an empty
        // string; a null vspId is passed on as it is.
        String custmerId="";
        if (MyApplication.getDefaultCar() == null) {
            custmerId = MyApplication.getPref().operatorCorpId;
        } else {
            custmerId = MyApplication.getDefaultCar().vspId;
        }
        if("".equals(custmerId)){
            custmerId = MyApplication.getPref().operatorCorpId;
        }
        showProgressHUD(null, "getCityStore");
        netPost("getCityStore", PackagePostData.getCityStore(custmerId,MyApplication.getPref().cityId,productId),GetCityStoreListBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        GetCityStoreListBean msgBean = (GetCityStoreListBean) msg.responsebean;
        ArrayList<GetCityStoreListBean.City> cityList = msgBean.detail.cityList;
        // Each store becomes one StoreInfo that copies its city's id and name, so a city with
        // three stores adds three rows sharing those two fields.
        for(int i=0;i<cityList.size();i++){
            GetCityStoreListBean.City city = cityList.get(i);
            String cityId = city.cityId;
            String cityName = city.cityName;
            ArrayList<GetCityStoreListBean.Store> storeList = city.storeList;
            for(int j=0;j<storeList.size();j++){
                GetCityStoreListBean.Store store = storeList.get(j);
                StoreInfo info = new StoreInfo();
                info.cityId = cityId;
                info.cityName = cityName;
                info.storeId = store.storeId;
                info.storeName = store.storeName;
                info.salePhone = store.salePhone;
                info.servicePhone = store.servicePhone;
                info.rescuePhone = store.rescuePhone;
                // Rows are appended to whatever the adapter already holds.
                mAdapter.getData().add(info);
            }
        }
        // Only a response with no cities shows the no-data text. If the cities come back but every
        // storeList is empty, the error view is hidden and no rows are added.
        if(cityList.size()<=0){
            showErrorView(getString(R.string.no_data_error));
        }else{
            vTxt_error.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // Server-reported errors show resultNote; transport failures in uiFailure show msg.errors
        // instead.
        showErrorView(msg.responsebean.resultNote);
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        showErrorView(msg.errors);

    }

    private void showErrorView(String errorMsg) {
        vTxt_error.setVisibility(View.VISIBLE);
        vTxt_error.setText(errorMsg);
    }


}
