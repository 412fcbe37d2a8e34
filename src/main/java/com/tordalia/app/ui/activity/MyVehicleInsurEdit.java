/*
 * Edits a vehicle's insurance record, keeping a JSONObject, insurProperty, as the working copy
 * that every input writes into and that the save sends whole. The record comes either from a
 * "json" intent extra, shown at once, or, given only "objId", from a vehicle detail request sent
 * alongside a request for the insurance company list. show parses the record into the fields and
 * builds the company drop-down once. Text watchers, the drop-down listener and the two date
 * pickers then copy each edit back into insurProperty. modifyInsur checks required fields and
 * dates before posting modInsurProperty, and a successful reply ends the screen with RESULT_OK.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.InsuranceCorpListBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @說明：保险信息
 */
public class MyVehicleInsurEdit extends BaseActivtiy implements MyEditText.myTextWatcherChangedListener, DropDownBox.DropItemClickListener2 {
    /**
     * Each text field registers this activity as its watcher, and afterMyEditTextChanged maps each
     * field to one key of insurProperty.
     */
    private MyEditText et_policyNo, et_policyDetail, et_note, et_vendorPhone, et_serviceStaff, et_serviceStaffPhone, et_insur_premium;
    private TextView startTime, dueTime;
    private DropDownBox drop_insuranceVendor;
    private DropDownBox.DropDownListAdapter insuranceAdapter;
    String vehicleId;
    /**
     * Working copy of the insurance record; it is null until show runs, and each later show
     * replaces it.
     */
    JSONObject insurProperty;
    boolean isTrack = false;
    private OFDatePicker startTimeDialog, dueTimeDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_edit_insurproperty);
        String json = getIntent().getStringExtra("json");
        String objId = getIntent().getStringExtra("objId");
        setTitles(getString(R.string.modify_insurance_information));
        setRightBtn(R.string.save, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                modifyInsur();
            }
        });
        drop_insuranceVendor = (DropDownBox) findViewById(R.id.edit_insur_insuranceVendor);
        et_policyNo = (MyEditText) findViewById(R.id.edit_insur_policyNo);
        et_policyNo.setTextWatcherListener(this);
        et_policyDetail = (MyEditText) findViewById(R.id.edit_insur_policyDetail);
        et_policyDetail.setTextWatcherListener(this);
        startTime = (TextView) findViewById(R.id.edit_insur_startTime);
        dueTime = (TextView) findViewById(R.id.edit_insur_dueTime);
        et_note = (MyEditText) findViewById(R.id.edit_insur_note);
        et_note.setTextWatcherListener(this);
        et_serviceStaff = (MyEditText) findViewById(R.id.edit_insur_serviceStaff);
        et_serviceStaff.setTextWatcherListener(this);
        et_serviceStaffPhone = (MyEditText) findViewById(R.id.edit_insur_serviceStaffPhone);
        // setRawInputType switches to a phone keypad without changing how the text is displayed.
        et_serviceStaffPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);
        et_serviceStaffPhone.setTextWatcherListener(this);
        et_vendorPhone = (MyEditText) findViewById(R.id.edit_insur_vendorPhone);
        et_insur_premium= (MyEditText) findViewById(R.id.edit_insur_premium);
        et_vendorPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);
        et_vendorPhone.setTextWatcherListener(this);
        et_insur_premium.setTextWatcherListener(this);
        // The premium field accepts digits only, at most 8 characters.
        et_insur_premium.setMaxLength(8);
        et_insur_premium.setInputType(InputType.TYPE_CLASS_NUMBER);
        startTimeDialog = new OFDatePicker(this, 3);
        dueTimeDialog = new OFDatePicker(this, 3);
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picked date is written both to the label and to insurProperty, because
                // modifyInsur validates the label text while the save sends insurProperty.
                startTimeDialog.showDate(new OFDatePicker.DateCallBack() {
                    @Override
                    public void onDateSet(String time) {
                        startTime.setText(time);
                        try {
                            insurProperty.put("startTime", time);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        dueTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dueTimeDialog.showDate(new OFDatePicker.DateCallBack() {
                    @Override
                    public void onDateSet(String time) {
                        dueTime.setText(time);
                        try {
                            insurProperty.put("dueTime", time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // The json extra takes precedence. On that path no company list is requested, so the
        // drop-down uses whatever the VehicleProperty arrays already hold, such as those filled by
        // MyVehicleDetailActivity. With neither extra, no record is loaded.
        if (!TextUtils.isEmpty(json)) {
            show(json);
        } else if (!TextUtils.isEmpty(objId)) {
            getinsuranceVendor();
            getVehicleDetail(objId);
        }
    }
    
    public void getVehicleDetail(String objId) {
        showProgressHUD("", "vehicleProperty");
        netPost("vehicleProperty", PackagePostData.vehicleProperty(objId), VehiclePropertyBean.class);
    }
    
    private void getinsuranceVendor() {
        netPost("insuranceCorpList", PackagePostData.getAllInsuranceCorpList(), InsuranceCorpListBean.class);
    }
    
    /**
     * The checks run in a fixed order, and the first empty field stops the save with its own
     * toast, so only one problem is reported at a time.
     */
    private void modifyInsur() {
        // Start and end are read untrimmed from the labels, which hold the exact text the date
        // pickers put there.
        String start= startTime.getText().toString(); //开始时间  
        String end= dueTime.getText().toString();    //结束时间 
        if (TextUtils.isEmpty(drop_insuranceVendor.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.please_enter_the_auto_insurance_company), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(et_policyNo.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.please_enter_the_auto_insurance_policy_number), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(startTime.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.please_enter_the_policy_effective_date), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(dueTime.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.please_enter_policy_expiration_date), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(et_insur_premium.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.please_enter_premium), Toast.LENGTH_LONG).show();
            return;
        }
        if(!"".equals(start)&&!"".equals(end)){
        	// When TimeUtil.compareTime returns true for start and end, with 0 as its third
        	// argument, the save is refused with modifyinsur_msg and nothing is sent.
        	Boolean result=TimeUtil.compareTime(start, end, 0);
        	if(result){
        		Toast.makeText(this, R.string.modifyinsur_msg, Toast.LENGTH_LONG).show();
        		return;
        	}
        }
        showProgressHUD("", "modInsurProperty");
        // The whole insurProperty object is sent, so keys from the loaded record that no input
        // edits go back unchanged. No response class is given for this request.
        netPost("modInsurProperty", PackagePostData.modInsurProperty(insurProperty), null);
    }
    
    /**
     * Lets the first show build the drop-down; after that, only a newly received company list
     * rebuilds it.
     */
    private boolean isgetDictionary = false;
    
    /**
     * Rebinds the drop-down to a fresh adapter and reselects the record's vendor. It needs
     * insurProperty to be set: show sets it before the first call, and initInsurance calls this
     * only once isgetDictionary is true.
     */
    private void getDictionary() {
        
        // The adapter is built from whatever VehicleProperty.insurancekeys and insurancevalues
        // hold at this moment; a vendor list that arrives later rebuilds it from initInsurance.
        insuranceAdapter = drop_insuranceVendor.new DropDownListAdapter(VehicleProperty.insurancekeys, VehicleProperty.insurancevalues);
        drop_insuranceVendor.setDropDownListAdapter(insuranceAdapter);
        drop_insuranceVendor.setDropItemClickListener2(this);
        try {
            // A record without insuranceVendor throws here, which only leaves the selection unset.
            VehicleProperty.setValue(drop_insuranceVendor, insurProperty.getString("insuranceVendor"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void show(String json) {
        et_vendorPhone.requestFocus();
        try {
            // Clearing first lets the catch below tell a parse failure (still null) from a missing
            // key (record already parsed).
            insurProperty = null;
            insurProperty = new JSONObject(json);
            if (false == isgetDictionary) {
                getDictionary();
                isgetDictionary = true;
            }
            // getString throws on the first missing key, so the fields after it keep their
            // previous contents. For example, a record without note sets policy number, detail and
            // both dates but skips the staff, phones, vendor and premium.
            VehicleProperty.setValue(et_policyNo, insurProperty.getString("policyNo"));
            VehicleProperty.setValue(et_policyDetail, insurProperty.getString("policyDetail"));
            VehicleProperty.setValue(startTime, insurProperty.getString("startTime"));
            VehicleProperty.setValue(dueTime, insurProperty.getString("dueTime"));
            VehicleProperty.setValue(et_note, insurProperty.getString("note"));
            
            VehicleProperty.setValue(et_serviceStaff, insurProperty.getString("serviceStaff"));
            VehicleProperty.setValue(et_serviceStaffPhone, insurProperty.getString("serviceStaffPhone"));
            VehicleProperty.setValue(et_vendorPhone, insurProperty.getString("vendorPhone"));
            // The vendor is set again here even on the first call, where getDictionary has already
            // set it.
            VehicleProperty.setValue(drop_insuranceVendor, insurProperty.getString("insuranceVendor"));
            VehicleProperty.setValue(et_insur_premium, insurProperty.getString("premium"));
        } catch (JSONException e) {
            // On a parse failure the working copy is reset to an empty object, so a later save
            // sends only the fields edited after this point. A missing key keeps the parsed record.
            if (insurProperty == null) {
                insurProperty = new JSONObject();
            }
            Toast.makeText(MyVehicleInsurEdit.this, R.string.show_msg, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        
    }
    
    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        // RESULT_OK lets a caller that checks it, as MyVehicleDetailActivity.onActivityResult
        // does, reload the vehicle detail.
        if ("modInsurProperty".equals(netMessage.threadName)) {
            Toast.makeText(this, getString(R.string.savesucess), Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else if ("vehicleProperty".equals(netMessage.threadName)) {
            VehiclePropertyBean obj = (VehiclePropertyBean) netMessage.responsebean;
            // The insurance part of the detail is turned back into JSON, so both entry paths go
            // through show.
            show(OFJsonUtil.getJsonFromObject(obj.detail.insurProperty));
        } else if ("insuranceCorpList".equals(netMessage.threadName)) {
            initInsurance(netMessage.responsebean);
        }
    }
    
    /**
     * Same layout as in MyVehicleDetailActivity: index 0 holds the empty key with the "not set"
     * label, and company i-1 sits at index i. If a record is already shown, the drop-down is
     * rebuilt so the new companies appear; otherwise show builds it later from these arrays.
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
        if (isgetDictionary) {
            getDictionary();
        }
    }
    
    @Override
    public void onClick(DropDownBox dropdown, int position, String key, String value) {
        try {
            if (dropdown.equals(drop_insuranceVendor)) {
                insurProperty.put("insuranceVendor", value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void afterMyEditTextChanged(MyEditText et, String value) {
        try {
                if (et.equals(et_vendorPhone)) {
                    insurProperty.put("vendorPhone", value == null ? "" : value);
                } else if (et.equals(et_policyNo)) {
                    insurProperty.put("policyNo", value == null ? "" : value);
                } else if (et.equals(et_serviceStaff)) {
                    insurProperty.put("serviceStaff", value == null ? "" : value);
                } else if (et.equals(et_serviceStaffPhone)) {
                    insurProperty.put("serviceStaffPhone", value == null ? "" : value);
                } else if (et.equals(et_policyDetail)) {
                    insurProperty.put("policyDetail", value == null ? "" : value);
                } else if (et.equals(et_note)) {
                    insurProperty.put("note", value == null ? "" : value);
                }else if (et.equals(et_insur_premium)) {
                    insurProperty.put("premium", value == null ? "" : value);
                }

       
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
