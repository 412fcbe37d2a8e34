/*
 * Shows one rental car's pictures and a fixed table of its properties, and lets the user phone the
 * car's contact. onCreate sets the title from the intent, builds an empty picture pager with its
 * dot indicator, and adds one table row per label in the tablelefts array. It then asks the server
 * for the record named by the recUid extra. uiSuccess adds the picture URLs that are not blank,
 * keeps the phone number for the right-hand button and writes each value into its row by index, so
 * the row order must follow the order of the labels in that array.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.CarImagePager;
import com.tordalia.app.adapter.TableCellAdapter;
import com.tordalia.app.bean.RentVehicleInfoBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.xthird.viewpage.CirclePageIndicator;

public class RentCarDetailActivity extends BaseActivtiy {
    String[]           tablelefts;
    TableCellAdapter   mAdapter;
    ListView           mListview;
    ViewPager          mViewPager;
    CarImagePager      carImagePager;
    /**
     * Empty until the detail reply arrives, which makes the call button show a toast in place of
     * dialling.
     */
    String             mobilephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentcardetail);
        setTitles(R.string.detail);
        mActionBar.hideCar();

        setRightBtn(R.string.rentcar, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap before the reply, or on a record without a phone number, shows the toast
                // instead of dialling.
                if (AndroidUtils.isStringEmpty(mobilephone)) {
                    Toast.makeText(RentCarDetailActivity.this, getString(R.string.rentcardetailactivity_toast_msg), Toast.LENGTH_SHORT).show();
                } else {
                    AndroidUtils.startDial(RentCarDetailActivity.this, mobilephone);
                }
            }
        });

        tablelefts = getResources().getStringArray(R.array.tablelefts);

        TextView txt_vehicletype = (TextView) findViewById(R.id.txt_vehicletype);
        txt_vehicletype.setText(getIntent().getStringExtra("title"));

        mViewPager = (ViewPager) findViewById(R.id.secondcarpager);
        carImagePager = new CarImagePager(this);
        mViewPager.setAdapter(carImagePager);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        mListview = (ListView) findViewById(R.id.listview);
        mAdapter = new TableCellAdapter(this);
        mListview.setAdapter(mAdapter);
        initTable();

        getRentVehicleInfo(getIntent().getStringExtra("recUid"));
    }

    private void initTable() {
        for (int i = 0; i < tablelefts.length; i++) {
            // TableInfo is an inner class of the adapter, so each row is made through this adapter
            // instance.
            TableCellAdapter.TableInfo tableinfo = mAdapter.new TableInfo();
            // Only the left-hand label is set here; the right-hand text is filled in by index in
            // uiSuccess.
            tableinfo.lefts = tablelefts[i];
            mAdapter.getData().add(tableinfo);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void getRentVehicleInfo(String recUid) {
        // The progress tag is the same name that is passed to netPost for this request.
        showProgressHUD("", "vehicleRentDetail");
        netPost("vehicleRentDetail", PackagePostData.vehicleRentDetail(recUid), RentVehicleInfoBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        RentVehicleInfoBean responseBean = (RentVehicleInfoBean) netMessage.responsebean;

        String[] picUrl = responseBean.detail.picUrl;
        if (picUrl.length > 0) {
            // Blank URLs are skipped rather than added as pages.
            for (String tempurl : picUrl) {
                if (!CheckUtil.isStringEmpty(tempurl))
                    carImagePager.getData().add(tempurl);
            }
        }
        carImagePager.notifyDataSetChanged();
        mobilephone = responseBean.detail.mobilephone;

        // Each index is the row built from the same position in tablelefts, so reordering that
        // array changes which label each value appears under.
        mAdapter.setItemRightText(0, responseBean.detail.dailyRentPrice + getString(R.string.yuanoneday1));
        mAdapter.setItemRightText(1, responseBean.detail.monthRentPrice + getString(R.string.yuanoneday1));
        mAdapter.setItemRightText(2, responseBean.detail.color);
        // Same rule as the list screen: "2.0" becomes "2.0L", while a value containing T stays as
        // it is.
        String output = responseBean.detail.engineDisplacement.contains("T")? responseBean.detail.engineDisplacement : responseBean.detail.engineDisplacement + "L";
        mAdapter.setItemRightText(3, output);

        String transmissionType = responseBean.detail.transmissionType;
        String[] transmissionTypeValues = getResources().getStringArray(R.array.transmissionTypesvalues);
        // VehicleProperty.getvalue turns the server's transmission code into display text, using
        // the key list and this resource array.
        String transmissionType_cn = VehicleProperty.getvalue(transmissionType, VehicleProperty.transmissionTypekeys, transmissionTypeValues);
        mAdapter.setItemRightText(4, transmissionType_cn);

        mAdapter.setItemRightText(5, responseBean.detail.cityName);
        mAdapter.setItemRightText(6, responseBean.detail.deptName);
        mAdapter.setItemRightText(7, responseBean.detail.deposit + getString(R.string.yuan1));
        mAdapter.setItemRightText(8, responseBean.detail.timeoutPrice + getString(R.string.yuanonehour1));
        mAdapter.setItemRightText(9, responseBean.detail.mileoutPrice + getString(R.string.yuanonekm1));

        String driveMode = responseBean.detail.driveMode;
        String[] driveModeValues = getResources().getStringArray(R.array.driveModevalues);
        // The drive mode code is turned into display text the same way, using its own keys and
        // values.
        String driveMode_cn = VehicleProperty.getvalue(driveMode, VehicleProperty.driveModekeys, driveModeValues);
        mAdapter.setItemRightText(10, driveMode_cn);

        mAdapter.setItemRightText(11, responseBean.detail.vehicleDesc);
        // One refresh after all twelve rows have their right-hand text.
        mAdapter.notifyDataSetChanged();
    }
}
