/*
 * Edits a vehicle's sales record, which arrives as a JSON string in the "json" intent extra and is
 * sent back to the server when the user saves. show() parses that string into salesProperty and
 * fills the views from it. From then on each edit-field listener, the loan drop-down and the date
 * picker write their new value into the same JSONObject, so it always holds the current edited
 * state. The save button checks two required fields and posts the whole object as
 * "modSalesProperty". A success toasts, returns RESULT_OK and closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.view.OFDatePicker;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对销售的信息的编辑
 */
public class MyVehicleSalesEdit extends BaseActivtiy implements MyEditText.myTextWatcherChangedListener ,DropDownBox.DropItemClickListener2{
    private MyEditText et_salerVendor,// 销售商名字
            et_salerPhone, // 销售商电话
            et_salerStaff, // 销售人员姓名
            et_salerStaffPhone, // 销售人员电话
            et_saleContractNo;//销售合同编号
    private DropDownBox drop_payByLoan;//是否贷款
    private TextView saleTime;//销售时间
    private OFDatePicker saleTimeDialog;// 销售时间选择框
    private String currentTime;//当前时间
    /**
     * Working copy of the record, keyed as in the incoming JSON; created in show() and changed in
     * place by every listener below.
     */
    JSONObject salesProperty;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_edit_salesproperty);
        String json = getIntent().getStringExtra("json");
        setTitles(getString(R.string.modify_sales_information));
        setRightBtn(R.string.save, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                modifySalesPro();
            }
        });
        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        // Today's date, used only as the upper bound for the sale date; Calendar.MONTH is
        // zero-based, so formatDate receives 0 for January.
        currentTime = TimeUtil.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        et_salerVendor = (MyEditText) findViewById(R.id.edit_sales_salerVendor);
        et_salerVendor.setTextWatcherListener(this);
        et_salerPhone = (MyEditText) findViewById(R.id.edit_sales_salerPhone);
        et_salerPhone.setTextWatcherListener(this);
        // setRawInputType switches to a phone keypad without changing how the text is displayed.
        et_salerPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);
        et_salerStaff = (MyEditText) findViewById(R.id.edit_sales_salerStaff);
        et_salerStaff.setTextWatcherListener(this);

        et_salerStaffPhone = (MyEditText) findViewById(R.id.edit_sales_salerStaffPhone);
        et_salerStaffPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);
        et_salerStaffPhone.setTextWatcherListener(this);
        saleTime = (TextView) findViewById(R.id.edit_sales_saleTime);
        et_saleContractNo = (MyEditText) findViewById(R.id.edit_sales_saleContractNo);
        et_saleContractNo.setTextWatcherListener(this);
        drop_payByLoan = (DropDownBox) this.findViewById(R.id.edit_sales_payByLoan);
        String[] stringsName = getResources().getStringArray(R.array.payByLoanvalues);
        // Pairs each key from VehicleProperty.payByLoankeys with the display string at the same
        // index, so the key and value arrays must have the same length and order.
        DropDownBox.DropDownListAdapter dropDownListAdapter = drop_payByLoan.new DropDownListAdapter(VehicleProperty.payByLoankeys, stringsName);
        drop_payByLoan.setDropDownListAdapter(dropDownListAdapter);
        drop_payByLoan.setDropItemClickListener2(this);
        saleTimeDialog = new OFDatePicker(this, 3);
        saleTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saleTimeDialog.showDate(new OFDatePicker.DateCallBack() {

                    @Override
                    public void onDateSet(String date) {
                        // The picked date is accepted only when compareTime against today returns
                        // false; otherwise the label and the record stay unchanged and a toast is
                        // shown.
                        if (!TimeUtil.compareTime(date, currentTime, 0)) {
                            saleTime.setText(date);
                            try {
                                // Written straight into the record, because no text watcher is
                                // attached to this TextView.
                                salesProperty.put("saleTime", date);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(MyVehicleSalesEdit.this, R.string.dateset_msg3, Toast.LENGTH_SHORT).show();
                        }
                    }

                });
            }
        });

        // Runs last so every view and listener exists before values are filled in.
        show(json);
    }



    public void show(String json) {
        et_salerVendor.requestFocus();
        try {
            // Assigned before the views are filled, so any listener fired while filling writes
            // into this new record rather than into null.
            salesProperty = new JSONObject(json);
            // 销售商
            VehicleProperty.setValue(et_salerVendor, salesProperty.optString("salerVendor"));
            // 销售商电话
            VehicleProperty.setValue(et_salerPhone, salesProperty.optString("salerPhone"));
            // 销售人员
            VehicleProperty.setValue(et_salerStaff, salesProperty.optString("salerStaff"));
            // 销售人员电话
            VehicleProperty.setValue(et_salerStaffPhone, salesProperty.optString("salerStaffPhone"));
            // 销售时间
            VehicleProperty.setValue(saleTime, salesProperty.optString("saleTime"));
            // 是否贷款购车
            VehicleProperty.setValue(drop_payByLoan, salesProperty.optString("payByLoan"));
            // 销售合同编号
            VehicleProperty.setValue(et_saleContractNo, salesProperty.optString("saleContractNo"));
        } catch (JSONException e) {
            // Only a text that is no JSON object gets here (a missing key reads as ""), so the
            // record starts empty and a save sends only the fields edited afterwards.
            salesProperty = new JSONObject();
            Toast.makeText(this, R.string.show_msg, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }



    private void modifySalesPro() {
        // Required fields are checked from the view text, not from salesProperty; an empty vendor
        // or contract number stops the save before any request is made.
        if (AndroidUtils.isStringEmpty(et_salerVendor.getText().toString())) {
            Toast.makeText(this, getString(R.string.salerVendornotnull), Toast.LENGTH_LONG).show();
            return;
        }
        if (AndroidUtils.isStringEmpty(et_saleContractNo.getText().toString())) {
            Toast.makeText(this, getString(R.string.saleContractNonotnull), Toast.LENGTH_LONG).show();
            return;
        }
        // The progress key matches the request name given to netPost below.
        showProgressHUD("", "modSalesProperty");
        // Sends the whole record, including fields never touched, which keep the values from the
        // incoming JSON; null means no response bean class.
        netPost("modSalesProperty", PackagePostData.modSalesProperty(salesProperty), null);
    }

    /**
     * The thread name is not checked, because modSalesProperty is the only request this class
     * posts.
     */
    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        Toast.makeText(this, getString(R.string.savesucess), Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the caller that the record changed on the server.
        setResult(RESULT_OK);
        finish();
    }



    @Override
    public void onClick(DropDownBox parent, int position, String shownResult, String currentResult) {
        try {
            if (parent.equals(drop_payByLoan)) {
                // Stores the value the drop-down reports as currentResult, not the shown text.
                salesProperty.put("payByLoan", currentResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterMyEditTextChanged(MyEditText me, String result) {
        try {
            // Each field maps to the same key show() read it from, so a save round-trips the keys
            // unchanged; any other MyEditText is ignored.
            if (me.equals(et_salerVendor)) {
                salesProperty.put("salerVendor", result);
            } else if (me.equals(et_salerPhone)) {
                salesProperty.put("salerPhone", result);
            } else if (me.equals(et_salerStaff)) {
                salesProperty.put("salerStaff", result);
            } else if (me.equals(et_salerStaffPhone)) {
                salesProperty.put("salerStaffPhone", result);
            } else if (me.equals(et_saleContractNo)) {
                salesProperty.put("saleContractNo", result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
