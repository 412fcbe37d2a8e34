/*
 * Collects a vehicle's details on one page of the host's pager, checks them, and posts an
 * "addVehicle" request; on success it moves the pager to index 2 and posts "initVehicleServiceDef"
 * for the new vehicle. Brand, model, style, displacement, transmission and fuel are picked through
 * dialogs in a fixed order. Each earlier choice clears the later ones and the cached dialogs built
 * from it. The host activity supplies login, store and user values through ParameterData and
 * receives the new object id back. A VIN can be typed or scanned; the camera permission flow goes
 * through EasyPermissions and can reach the system settings page.
 */
package com.tordalia.app.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.AppHelpActivity;
import com.tordalia.app.ui.activity.ScanActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.BrandlistDialog;
import com.tordalia.app.ui.dialog.CustomDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog;
import com.tordalia.app.ui.dialog.EmissionWriteDialog;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.ProductListDialog;
import com.tordalia.app.ui.dialog.VehicleFuelTypeListDialog;
import com.tordalia.app.ui.dialog.VehicleStyleNewListDialog;
import com.tordalia.app.ui.dialog.VehicleTransmissionListDialog;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.view.OFDatePicker;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Implementing PermissionCallbacks lets EasyPermissions report camera grants and denials back to
 * onPermissionsGranted and onPermissionsDenied.
 */
public class VehicleInfoFragment extends BaseFragment implements OnClickListener, EasyPermissions.PermissionCallbacks {
    private EditText mEditLpno;
    private EditText mEditBrand;
    private EditText mEditModel;
    private EditText mEditVin;
    private EditText mEditStyle;
    private EditText mDisplacement; // 排量
    private EditText mEditTransmission;
    private EditText mEditFueltype;
    private EditText mEditRegisterTime;
    private Button mBtnAdd;
    private Button mBtncancel;
    private EditText mEditEngine;
    private EditText mEditIdName;
    private ViewPager vp;
    private BrandlistDialog builderBrandDialog;
    private ProductListDialog builderModel;
    private VehicleStyleNewListDialog vehicleStyleNewListDialog;
    private VehicleTransmissionListDialog vehicleTransmissionListDialog;
    private VehicleFuelTypeListDialog vehicleFuelTypeListDialog;
    private LinearLayout quickMarkBtn, iv_explain;
    /**
     * Assigned by casting the host activity in onActivityCreated, so the host must implement
     * ParameterData or that cast throws ClassCastException.
     */
    ParameterData fragmentListener;
    /**
     * These ids are null until a dialog sets them, and the reset code sets them to "". Both values
     * count as missing in the TextUtils.isEmpty checks in getVehicleInfo.
     */
    String brandId;
    String modelId;
    String styleId; // 车型
    /**
     * Holds three states read by the displacement click: empty or null opens the custom entry
     * dialog, "1" means a style has already fixed the displacement, and any other value is handed
     * to DisplacementListDialog as the list to show.
     */
    String displacementList; // 排量数组
    String transmissionId;
    String fuelTypeId;// 获取使用的油品
    String userName, passWord, ownerName, ownerTelephone;
    /**
     * Shared by every custom displacement dialog and never reset when one opens, so the unit last
     * chosen carries over to the next entry.
     */
    String unitTString = VehicleProperty.UTIL_L;// 汽车排量单位

    public static VehicleInfoFragment newInstance() {
        final VehicleInfoFragment fragment = new VehicleInfoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialogs are created later in onActivityCreated, so the click listeners wired here
        // depend on that method having run before the user taps.
        View root = inflater.inflate(R.layout.vehicle_add, container, false);
        mEditLpno = (EditText) root.findViewById(R.id.et_lpno);
        mEditBrand = (EditText) root.findViewById(R.id.tv_brand);
        mEditBrand.setOnClickListener(this);
        mEditModel = (EditText) root.findViewById(R.id.tv_model);
        mEditModel.setOnClickListener(this);
        mEditStyle = (EditText) root.findViewById(R.id.tv_style);
        mEditStyle.setOnClickListener(this);
        mEditIdName = (EditText) root.findViewById(R.id.et_idName);

        mEditVin = (EditText) root.findViewById(R.id.et_vin);
        mDisplacement = (EditText) root.findViewById(R.id.et_displacement);
        mDisplacement.setOnClickListener(this);
        mEditTransmission = (EditText) root.findViewById(R.id.et_transmission);
        mEditTransmission.setOnClickListener(this);
        mEditFueltype = (EditText) root.findViewById(R.id.fueltype);
        mEditFueltype.setOnClickListener(this);
        quickMarkBtn = (LinearLayout) root.findViewById(R.id.quickMarkBtn);
        quickMarkBtn.setOnClickListener(this);
        iv_explain = (LinearLayout) root.findViewById(R.id.explain);
        iv_explain.setOnClickListener(this);
        mEditRegisterTime = (EditText) root.findViewById(R.id.et_registertime);
        mEditRegisterTime.setOnClickListener(this);
        mBtnAdd = (Button) root.findViewById(R.id.btn_add);
        mBtncancel = (Button) root.findViewById(R.id.btn_skip);
        mEditEngine = (EditText) root.findViewById(R.id.car_engine);
        // The pager is looked up in the host activity's layout, not in this fragment's root.
        // findViewById returns null if the host has no R.id.pager, and uiSuccess uses this pager.
        vp = (ViewPager) getActivity().findViewById(R.id.pager);
        return root;
    }

    /**
     * 判断变速箱数值
     * 
     * @param transmissionType
     */
    public int getTransmissionValue(String transmissionType) {
        // Maps the style's transmission code to a string resource: "0" AT, "1" MT, "2" CVT, "3"
        // DSG. Any other value, null included, falls through to AMT.
        if ("0".equals(transmissionType)) {
            return R.string.AT;
        } else if ("1".equals(transmissionType)) {
            return R.string.MT;
        } else if ("2".equals(transmissionType)) {
            return R.string.CVT;
        } else if ("3".equals(transmissionType)) {
            return R.string.DSG;
        } else {
            return R.string.AMT;
        }
    }

    /**
     * 判断油名
     * 
     * @param fuelName
     */
    public int getFuelName(String fuelName) {
        // Maps a fuel code to a string resource: "0", "90" and "93" each have their own, and any
        // other value, null included, gives nineSevenOil.
        if ("0".equals(fuelName)) {
            return R.string.zeroOil;
        } else if ("90".equals(fuelName)) {
            return R.string.nineZeroOil;
        } else if ("93".equals(fuelName)) {
            return R.string.nineThreeOil;
        } else {
            return R.string.nineSevenOil;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Login name and password are read once here. The cancel button reads them again from the
        // host when it is tapped.
        fragmentListener = (ParameterData) getActivity();
        userName = fragmentListener.getUserName();
        passWord = fragmentListener.getPassWord();
        // The VIN from the host is written through post, so it is set when the view's message
        // queue runs the Runnable, not straight away.
        mEditVin.post(new Runnable() {
            @Override
            public void run() {
                mEditVin.setText(fragmentListener.getVin());
            }
        });
        // Only the brand dialog is created up front. The model and style dialogs need the ids
        // chosen before them, so they are built on first click.
        initDialog();

        mBtncancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping still ends the activity with RESULT_OK and hands the login name and
                // password back to the caller as extras.
                Intent data = new Intent();
                data.putExtra("loginName", fragmentListener.getUserName());
                data.putExtra("passWord", fragmentListener.getPassWord());
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
                hideKeyboard();
            }
        });
        mBtnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getVehicleInfo();
            }
        });

    }

    /**
     * Checks run in form order and stop at the first failure with one toast, so only one missing
     * field is reported per tap.
     */
    private void getVehicleInfo() {
        if (TextUtils.isEmpty(mEditLpno.getText().toString())) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.input_lpno) + "!", Toast.LENGTH_LONG).show();
            return;
        }
        // Brand, model, transmission and fuel are checked by their ids, not by the visible text,
        // because only a dialog selection sets an id.
        if (TextUtils.isEmpty(brandId)) {
            Toast.makeText(getActivity(), R.string.selectCarBrand, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(modelId)) {
            Toast.makeText(getActivity(), R.string.selectCarStyle, Toast.LENGTH_LONG).show();
            return;
        }
        // Displacement is checked by its text, since it can come from a style, a list or free
        // entry, and none of these sets an id.
        if (TextUtils.isEmpty(mDisplacement.getText().toString())) {
            Toast.makeText(getActivity(), R.string.selectDisplacement, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(transmissionId)) {
            Toast.makeText(getActivity(), R.string.selectTransmissionType, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(fuelTypeId)) {
            Toast.makeText(getActivity(), R.string.selectOilType, Toast.LENGTH_LONG).show();
            return;
        }
        // A VIN is checked only when non-blank. Its trimmed text must pass checkNumberLetter and
        // be exactly 17 characters. The request sends the trimmed text.
        if (!TextUtils.isEmpty(mEditVin.getText().toString().trim())) {
            if (!CheckUtil.checkNumberLetter(mEditVin.getText().toString().trim())) {
                Toast.makeText(getActivity(), getResources().getString(R.string.vinerror), Toast.LENGTH_LONG).show();
                return;
            }
            if (mEditVin.getText().toString().trim().length() != 17) {
                Toast.makeText(getActivity(), getResources().getString(R.string.vin_length_error), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The registration date is required even though the VIN is optional.
        if (TextUtils.isEmpty(mEditRegisterTime.getText().toString().trim())) {
            showToast(getResources().getString(R.string.selectRegisterTime));
            return;
        }
        // The "addVehicle" tag given to the progress HUD and to netPost is the thread name that
        // uiSuccess matches to tell this response from the service-definition one.
        showProgressHUD("", "addVehicle");
        // The plate, name and engine fields are sent as typed; the VIN and engine number are
        // trimmed, and the displacement text goes through getDisFormatL first.
        netPost(
                "addVehicle",
                PackagePostData.addVehicle(mEditLpno.getText().toString(), brandId, mEditIdName.getText().toString(), mEditVin
                        .getText().toString().trim(), modelId, fuelTypeId, fragmentListener.getStoreId(), ownerName, ownerTelephone,
                        fragmentListener.getUserId_2(), styleId, AndroidUtils.getDisFormatL(mDisplacement.getText().toString()),
                        transmissionId, mEditRegisterTime.getText().toString(), mEditEngine.getText().toString().trim()),
                RegisterBean.class);
    }

    @Override
    public void onClick(View v) {
        // 点击品牌
        if (v.equals(mEditBrand)) {
            // Created in initDialog, so a click that comes before onActivityCreated would reach a
            // null dialog.
            builderBrandDialog.show();
        }
        // 点击型号
        else if (v.equals(mEditModel)) {
            // 判断品牌是否为空
            if (brandId != null) {
                // 如果builderModel为空，重新赋值
                if (builderModel == null) {
                    // The dialog is built with the brandId current at this moment. Both the brand
                    // listener and this listener null it afterwards so the next click rebuilds it
                    // with fresh data.
                    builderModel = new ProductListDialog(getActivity(), brandId);
                    builderModel.setItemClickListener(new ProductListDialog.onItemOnclickListener() {
                        @Override
                        public void onItemClick(ProductListDialog.ProductInfo info) {
                            mEditModel.setText(info.productName);
                            modelId = info.productId;
                            mEditStyle.setText("");
                            styleId = "";
                            // 每次选择一款新车，都需要将车型Dialog 重置为null
                            builderModel = null;
                            // Dropping the cached style dialog forces it to be rebuilt with the
                            // newly chosen modelId.
                            vehicleStyleNewListDialog = null;
                            // 其他均需要初始化
                            displacementList = info.displacementList;
                            // The model's own displacement list replaces any earlier value, so the
                            // displacement click then shows that list, or the free-entry dialog
                            // when the model has none.
                            mDisplacement.setText("");
                            transmissionId = "";
                            mEditTransmission.setText("");
                            fuelTypeId = "";
                            mEditFueltype.setText("");
                        }
                    });
                }
                builderModel.show();
            } else {
                Toast.makeText(getActivity(), R.string.selectBrand, Toast.LENGTH_SHORT).show();
            }

        }
        // 点击车型改变成展示车型列表
        if (v.equals(mEditStyle)) {
            // This check sits in a second if-chain, so brand and model clicks also reach it; none
            // of its branches match those views.
            if (CheckUtil.isStringEmpty(brandId)) {
                Toast.makeText(getActivity(), R.string.selectBrand, Toast.LENGTH_SHORT).show();
                return;
            }
            // 判断车型列表
            if (CheckUtil.isStringEmpty(modelId)) {
                Toast.makeText(getActivity(), R.string.selectType, Toast.LENGTH_SHORT).show();
                return;
            }
            // 初始化车型列表
            if (vehicleStyleNewListDialog == null) {
                vehicleStyleNewListDialog = new VehicleStyleNewListDialog(getActivity(), modelId);
                vehicleStyleNewListDialog.setItemClickListener(new VehicleStyleNewListDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(VehicleStyleNewListDialog.ProductInfo info) {
                        mEditStyle.setText(info.styleName);
                        styleId = info.styleId;
                        // 赋值排量
                        displacementList = "1";
                        // Setting the marker to "1" makes later displacement clicks do nothing,
                        // keeping the displacement this style supplied.
                        mDisplacement.setText(info.displacement);
                        // setText receives a resource id here, so an unknown transmission code
                        // shows the AMT label.
                        mEditTransmission.setText(getTransmissionValue(info.transmissionType));
                        transmissionId = info.transmissionType;
                    }
                });
            }
            vehicleStyleNewListDialog.show();
        } else if (v.getId() == mDisplacement.getId()) {
            if (TextUtils.isEmpty(modelId)) {
                Toast.makeText(getActivity(), getString(R.string.selectCarStyle), Toast.LENGTH_SHORT).show();
                return;
            }
            // Example: a model with no displacement list leaves this empty, so the free-entry
            // dialog opens. A list string opens DisplacementListDialog, and "1" set by a style
            // falls through both branches with no dialog.
            if (TextUtils.isEmpty(displacementList)) {
                CustomDialog dialogCustomize = new CustomDialog(getActivity(), getActivity().getString(
                        R.string.customizeDisplacement));
                dialogCustomize.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(OpenListDialog.ListInfo info) {
                        showPublicDialog();
                    }
                });
                dialogCustomize.show();
            } else if (!"1".equals(displacementList)) {
                DisplacementListDialog dialog = new DisplacementListDialog(getActivity(), displacementList);
                dialog.setItemClickListener(new DisplacementListDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(String displacementText) {
                        mDisplacement.setText(displacementText);

                    }
                });
                dialog.show();
            }
            // 点击油品类型
        } else if (v.equals(mEditFueltype)) {
            // The fuel list does not depend on brand or model, so the dialog is built once and
            // reused. Its listener overwrites both the text and fuelTypeId.
            if (vehicleFuelTypeListDialog == null) {
                vehicleFuelTypeListDialog = new VehicleFuelTypeListDialog(getActivity(), getActivity().getString(
                        R.string.selectOilType2));
                vehicleFuelTypeListDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(OpenListDialog.ListInfo info) {
                        mEditFueltype.setText(info.name);
                        fuelTypeId = info.id;
                    }
                });
            }
            vehicleFuelTypeListDialog.show();
        }

        // 点击帮助
        else if (v.equals(iv_explain)) {
            // 帮助
            Intent intent = new Intent(getActivity(), AppHelpActivity.class);
            // The help activity receives page key "1" to choose which help page to open.
            intent.putExtra("requested_page_key", "1");
            startActivity(intent);
            // 点击扫描
        } else if (v.equals(quickMarkBtn)) {
            // Request code 100 is the one onActivityResult reads the scan result for. This path
            // opens the scanner without going through rcCamera.
            startActivityForResult(new Intent(getActivity(), ScanActivity.class), 100);
        } else if (v.equals(mEditTransmission)) {
            // 未选具体车型时才可手动选择变速箱
            if (AndroidUtils.isStringEmpty(styleId)) {
                // Manual transmission choice is allowed only while no style is selected. Once a
                // style has set transmissionId, tapping the field does nothing until a brand or
                // model change clears styleId.
                if (vehicleTransmissionListDialog == null) {
                    vehicleTransmissionListDialog = new VehicleTransmissionListDialog(getActivity(), getActivity().getString(
                            R.string.selectTransmission));
                    vehicleTransmissionListDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
                        @Override
                        public void onItemClick(OpenListDialog.ListInfo info) {
                            mEditTransmission.setText(info.name);
                            transmissionId = info.id;
                        }
                    });
                }
                vehicleTransmissionListDialog.show();
            }

        } else if (v.equals(mEditRegisterTime)) {
            // The picker returns a "yyyy-MM-dd" string, and the callback compares it with today's
            // date in the same format.
            new OFDatePicker(getActivity(), 0).showDate(new OFDatePicker.DateCallBack() {
                @Override
                public void onDateSet(String dateTime) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String nowDateStr = TimeUtil.getNowTime("yyyy-MM-dd");
                    try {
                        // Only a date strictly later than today is rejected, so today's date
                        // itself is accepted. Example: picking the day after today shows the toast
                        // and leaves the field unchanged.
                        if (format.parse(dateTime).getTime() > format.parse(nowDateStr).getTime()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.register_not_exceed_data), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If either parse throws, the stack trace is printed and execution falls
                    // through to this line, so the picked text is still written.
                    mEditRegisterTime.setText(dateTime);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the scan request started by toScanActivity or the scan button. RC_SETTINGS_CAMERA
        // is the return from the app settings screen.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK return is read, and the scanned text replaces whatever VIN was
                // there.
                String scanResult = data.getStringExtra("SCAN_RESULT");
                mEditVin.setText(scanResult);
            }
        } else if (requestCode == RC_SETTINGS_CAMERA) {
            // Coming back from settings re-runs the permission check, so the scanner opens if
            // camera access is now granted and the request is repeated if it is not.
            rcCamera();
        }
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        // Both posts from this fragment ask for RegisterBean.class, so every response handled here
        // is cast to it.
        RegisterBean responsebean = (RegisterBean) netMessage.responsebean;
        // A result of 0 is success. A success for "initVehicleServiceDef" matches no branch and
        // does nothing, while any non-zero result shows the server's resultNote.
        if (responsebean.result == 0) {
            if ("addVehicle".equals(netMessage.threadName)) {
                Toast.makeText(getActivity(), R.string.addSucc, Toast.LENGTH_SHORT).show();
                // Index 2 of the host's pager is the page shown after a successful add.
                vp.setCurrentItem(2);
                hideKeyboard();
                // The object id must be stored on the host before initVehicleServiceDef runs,
                // because that request reads it back through getObjId.
                fragmentListener.setObjId(responsebean.detail.objId);
                fragmentListener.setLpno(mEditLpno.getText().toString());
                vp.getAdapter().notifyDataSetChanged();
                // This second post has no progress HUD shown for it.
                initVehicleServiceDef();
            }
        } else {
            Toast.makeText(getActivity(), responsebean.resultNote, Toast.LENGTH_SHORT).show();
        }

    }

    public void initVehicleServiceDef() {
        // Sends the new vehicle's object id and the store id, with an empty string as the middle
        // argument.
        netPost("initVehicleServiceDef",
                PackagePostData.initVehicleServiceDef(fragmentListener.getObjId(), "", fragmentListener.getStoreId()),
                RegisterBean.class);
    }

    private void initDialog() {
        // The null check makes repeated calls reuse the single brand dialog and its listener.
        if (builderBrandDialog == null) {
            builderBrandDialog = new BrandlistDialog(getActivity(), 0);
            builderBrandDialog.setIsAll(false);
            builderBrandDialog.setItemClickListener(new BrandlistDialog.onItemOnclickListener() {
                @Override
                public void onItemClick(BrandBean.BrandInfo info) {
                    // A new brand clears every dependent choice: model and style ids and text, and
                    // both cached dialogs, so they are rebuilt for this brand.
                    mEditBrand.setText(info.name);
                    brandId = info.id;
                    if (mEditModel != null) {
                        mEditModel.setText("");
                    }
                    modelId = "";
                    if (mEditStyle != null) {
                        mEditStyle.setText("");
                    }
                    styleId = "";
                    // 每次选择一款新车，都需要将车型Dialog 重置为null
                    builderModel = null;
                    vehicleStyleNewListDialog = null;
                    // 初始化一切，包括排量，燃油，变速箱
                    displacementList = "";
                    // displacementList becomes "", so until a model is picked the displacement
                    // click stops at the modelId check, and after that the model's list decides.
                    mDisplacement.setText("");
                    transmissionId = "";
                    mEditTransmission.setText("");
                    fuelTypeId = "";
                    mEditFueltype.setText("");
                }
            });
        }
    }

    @Override
    public void uiError(OFNetMessage netMessage) {
        // Shows the resultNote from the failed response's bean.
        Toast.makeText(getActivity(), netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
    }

    /**
     * 自定义排量选择
     */
    public void showPublicDialog() {
        // The dialog's input and unit views are looked up by id inside EmissionWriteDialog, so
        // that dialog's layout must contain et_input, unit, unitname and both buttons.
        final EmissionWriteDialog dia = new EmissionWriteDialog(getActivity());
        final MyEditText met_customEmissions = (MyEditText) dia.findViewById(R.id.et_input);
        CheckBox unit_check = (CheckBox) dia.findViewById(R.id.unit);// 汽车排量单位选择框
        final TextView unitName = (TextView) dia.findViewById(R.id.unitname);
        met_customEmissions.setHint(R.string.customemissions);
        met_customEmissions.setNumber();
        met_customEmissions.setRawInputType(Configuration.KEYBOARD_12KEY);
        met_customEmissions.setFilters();
        // Checking the box switches the unit to "T", and unchecking it returns to
        // VehicleProperty.UTIL_L. The label and the shared unitTString field change together.
        unit_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    unitTString = "T";
                    unitName.setText("T");
                } else {
                    unitTString = VehicleProperty.UTIL_L;
                    unitName.setText(VehicleProperty.UTIL_L);
                }
            }
        });
        // 取消
        Button btnCancel = (Button) dia.findViewById(R.id.alert_dialog_CancelBtn);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        // 确认
        Button btnConfirm = (Button) dia.findViewById(R.id.alert_dialog_OkBtn);
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed number gets the current unit appended, for example 1.6 entered while
                // checked becomes "1.6T". Empty input leaves the displacement unchanged, and the
                // dialog closes either way.
                String strCusEmis = met_customEmissions.getText();
                if (!AndroidUtils.isStringEmpty(strCusEmis)) {
                    mDisplacement.setText(strCusEmis + unitTString);
                }
                dia.dismiss();
            }
        });

        dia.show();
    }

    /**
     * #################################### 扫描二维码 ####
     */
    private static final int RC_CAMERA = 0; // 扫码
    /**
     * RC_CAMERA tags the permission request, and RC_SETTINGS_CAMERA tags the settings screen
     * launched after a permanent denial.
     */
    private static final int RC_SETTINGS_CAMERA = 125; // 扫码去设置
    /**
     * The camera is the only permission requested.
     */
    private String[] mPermissions = new String[] { Manifest.permission.CAMERA };

    private void toScanActivity() {
        startActivityForResult(new Intent(getActivity(), ScanActivity.class), 100);
    }

    @AfterPermissionGranted(RC_CAMERA)
    public void rcCamera() {
        // Opens the scanner right away if the camera is already granted. Otherwise it requests the
        // permission, and the @AfterPermissionGranted(RC_CAMERA) annotation lets EasyPermissions
        // call this method again after the grant.
        if (EasyPermissions.hasPermissions(getActivity(), mPermissions)) {
            toScanActivity();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA, mPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw grant results into calls to onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // RC_CAMERA is handled by the annotated rcCamera method.
        if (requestCode != RC_CAMERA) {
            toScanActivity();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // A plain denial does nothing. Only a permanent denial shows the dialog that sends the
        // user to app settings, and returning from there is handled by the RC_SETTINGS_CAMERA
        // branch in onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            String deniedPermissions = getString(R.string.camera_on);
            new AppSettingsDialog.Builder(this, deniedPermissions)
                    .setTitle(getString(R.string.setting))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setRequestCode(RC_SETTINGS_CAMERA)
                    .build()
                    .show();
        }
    }
}
