/*
 * Shows one section of a vehicle's record (basic, sale or insurance) in a single fragment chosen
 * from the launching intent, and feeds that fragment server data. onCreate picks the fragment and
 * then issues two requests: the vehicle property detail for objId and the full insurance company
 * list. uiSuccess routes each response by its thread name. The detail goes to whichever fragment
 * exists, and the company list fills the shared static key and value arrays on VehicleProperty. A
 * RESULT_OK from a child screen, or a car switch through actionCarItem, repeats the detail
 * request.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.InsuranceCorpListBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.event.UpdateVehicleInfoEvent;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.VehicleInsurInfoFragment;
import com.tordalia.app.ui.fragment.VehilceBaseInfoFragment;
import com.tordalia.app.ui.fragment.VehilceSaleInfoFragment;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyVehicleDetailActivity extends BaseActivtiy {
    private static String tabtitles[] = null;
    /**
     * These are the info_kind values compared in onCreate; any other non-empty value selects the
     * insurance section.
     */
    public static final String VEHICLE_BASEINFO = "baseinfo", VEHICLE_SALEINFO = "saleinfo", VEHICLE_INSURANCEINFO = "insuranceinfo";
    String info_kind = null;
    ArrayList<Fragment> dataFragment = new ArrayList<Fragment>();
    /**
     * Only the fragment for the chosen section is created; the other two stay null, and uiSuccess
     * uses that to decide where the detail goes.
     */
    VehilceBaseInfoFragment baseFragment;
    VehicleInsurInfoFragment insurFragment;
    VehilceSaleInfoFragment saleFragment;
    /**
     * Id of the vehicle whose detail is requested; it is set from the intent and replaced by
     * actionCarItem.
     */
    private String objId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicledetail);
        
        // Without a default car the screen stops here after the toast: no fragment is added and no
        // request is sent, but the activity is not finished, so it stays open on the bare layout.
        if (MyApplication.getDefaultCar() == null) {
            Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
            return;
        }
        objId = getIntent().getStringExtra("objId");
        
        mActionBar.hideCar();
        info_kind = getIntent().getStringExtra("info_kind");
        // A null or empty info_kind adds no fragment, yet both requests below still go out and
        // their results reach no fragment.
        if (info_kind != null && !"".equals(info_kind)) {
            
            if (VEHICLE_BASEINFO.equals(info_kind)) {
                setTitles(R.string.person_base_info);
                baseFragment = new VehilceBaseInfoFragment();
                // The edit button delegates to the chosen fragment, so it is wired only after that
                // fragment has been created.
                setRightBtn(R.string.edit, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        baseFragment.gotoEdit();
                    }
                });
                getSupportFragmentManager().beginTransaction().add(R.id.fragment, baseFragment).commit();
            } else if (VEHICLE_SALEINFO.equals(info_kind)) {
                setTitles(R.string.sale_info);
                saleFragment = new VehilceSaleInfoFragment();
                setRightBtn(R.string.edit, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        saleFragment.gotoEdit();
                    }
                });
                getSupportFragmentManager().beginTransaction().add(R.id.fragment, saleFragment).commit();
            } else {
                setTitles(R.string.insurance_info);
                insurFragment = new VehicleInsurInfoFragment();
                setRightBtn(R.string.edit, new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        insurFragment.gotoEdit();
                    }
                });
                getSupportFragmentManager().beginTransaction().add(R.id.fragment, insurFragment).commit();
            }
        }
        // Both requests are issued here, one after the other; uiSuccess handles each response on
        // its own, keyed by thread name.
        startProperty();
        getinsuranceVendor();
    }
    
    public void startProperty() {
        getVehicleDetail(objId);
    }
    
    /**
     * The name "vehicleProperty" is both the progress tag and the thread name that uiSuccess
     * matches on.
     */
    public void getVehicleDetail(String objId) {
        showProgressHUD("", "vehicleProperty");
        netPost("vehicleProperty", PackagePostData.vehicleProperty(objId), VehiclePropertyBean.class);
    }
    
    private void getinsuranceVendor() {
        netPost("insuranceCorpList", PackagePostData.getAllInsuranceCorpList(), InsuranceCorpListBean.class);
    }
    
    /**
     * Builds parallel arrays with one extra slot: index 0 holds an empty key and the "not set"
     * label, and company i-1 goes to index i. For 3 companies the arrays have length 4, with the
     * corpIds at 1..3. The arrays are static on VehicleProperty, and MyVehicleInsurEdit builds its
     * company drop-down from them.
     */
    private void initInsurance(OFBaseBean bean) {
        InsuranceCorpListBean obj = (InsuranceCorpListBean) bean;
        ArrayList<InsuranceCorpListBean.CorpInfo> listVendors = obj.detail.corpList;
        VehicleProperty.insurancekeys = new String[listVendors.size() + 1];
        VehicleProperty.insurancevalues = new String[listVendors.size() + 1];
        VehicleProperty.insurancekeys[0] = "";
        VehicleProperty.insurancevalues[0] = getString(R.string.no_setvalue);
        for (int i = 1; i < VehicleProperty.insurancekeys.length; i++) {
            InsuranceCorpListBean.CorpInfo info = listVendors.get(i - 1);
            VehicleProperty.insurancekeys[i] = info.corpId;
            VehicleProperty.insurancevalues[i] = info.name;
        }
    }
    
    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        if ("vehicleProperty".equals(netMessage.threadName)) {
            VehiclePropertyBean obj = (VehiclePropertyBean) netMessage.responsebean;
            if (null != baseFragment) {
                // Only the basic-info section posts the plate number and name to event-bus
                // subscribers.
                EventBus.getDefault().post(new UpdateVehicleInfoEvent(obj.detail.basicProperty.licensePlateNo, obj.detail.basicProperty.idName));
                baseFragment.setVehicleDetail(obj);
                baseFragment.showVehicleDetail();
            }
            if (null != saleFragment) {
                saleFragment.setVehicleDetail(obj);
                saleFragment.showVehicleDetail();
            }
            if (null != insurFragment) {
                insurFragment.setVehicleDetail(obj);
                insurFragment.showVehicleDetail();
            }
        } else if ("insuranceCorpList".equals(netMessage.threadName)) {
            initInsurance(netMessage.responsebean);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that finishes with RESULT_OK, such as MyVehicleInsurEdit after a save,
        // triggers a fresh detail request; the request code is not checked.
        if (resultCode == RESULT_OK) {
            startProperty();
        }
    }
    
    /**
     * Replacing objId before startProperty makes the reload fetch the newly picked car's detail
     * into the existing fragment.
     */
    public void actionCarItem(CarInfo item) {
        objId = item.objId;
        startProperty();
    }
    
}
