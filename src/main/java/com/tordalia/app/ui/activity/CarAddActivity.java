/*
 * Collects a new vehicle's details on one form, validates them and posts them to the server, then
 * sets up the vehicle's services and opens the follow-up screen. Brand, model and style come back
 * from CarSelectActivity or from a VIN lookup, and they fill the displacement, transmission and
 * fuel fields. The VIN can be typed as 17 characters or read by the camera scanner once the camera
 * permission is granted. Every form request's reply arrives in uiSuccess, told apart by the thread
 * name given to netPost; "addVehicle" leads to "initVehicleServiceDef", whose reply starts the
 * next activity and finishes this one. Separately, a city list is fetched or refreshed from a
 * remote service, cached in a private file with its lastModify stamp in preferences, and used to
 * prefill the plate field with the saved city's code.
 */
package com.tordalia.app.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.RecognizeVin;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.BrandlistDialog;
import com.tordalia.app.ui.dialog.CustomDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog;
import com.tordalia.app.ui.dialog.EmissionWriteDialog;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.ProductListDialog;
import com.tordalia.app.ui.dialog.VehicleFuelTypeListDialog;
import com.tordalia.app.ui.dialog.VehicleStyleNewListDialog;
import com.tordalia.app.ui.dialog.VehicleTransmissionListDialog;
import com.tordalia.app.ui.view.model.PeccCityListInfo;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.view.OFDatePicker;

import de.greenrobot.event.EventBus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evvirel.commons.ui.ToastManager;

/**
 * Acts as the click listener for the form and as the item callback for several list dialogs; each
 * onItemClick overload clears the fields that depend on the level just chosen.
 */
public class CarAddActivity extends BaseActivtiy implements View.OnClickListener, BrandlistDialog.onItemOnclickListener, ProductListDialog.onItemOnclickListener, VehicleStyleNewListDialog.onItemOnclickListener, OpenListDialog.onItemOnclickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code for the CarSelectActivity round trip; onActivityResult uses it to read the
     * brand, product, style, displacement and transmission extras.
     */
    public static final int GET_VEHICLE_MODEL = 1000;
    private static final int RC_CAMERA = 0;
    private LinearLayout quickMarkBtn;
    /**
     * Holds the VIN text read when the VIN field loses focus after an edit.
     */
    private String vin;
    private Intent intent;
    /**
     * brandId and modelId must both be non-empty before getVehicleInfo will post; choosing a new
     * brand clears modelId.
     */
    private String brandId;
    private String modelId;
    /**
     * Preset to "93" in onCreate; picking a brand or product clears it to "", which then blocks
     * submission until a fuel type is chosen again.
     */
    private String fuelTypeId;
    /**
     * Shared with other screens through MyApplication's transfer store; if nothing was stored it
     * stays null until a successful add creates one.
     */
    private CarListAdapter carListAdapter;
    /**
     * Keeps the addVehicle reply so that the later initVehicleServiceDef branch can read its
     * pointsTask.
     */
    private RegisterBean registerBean;
    private MyEditText mEditLpno;
    private EditText mEditIdName;
    private TextView mEditBrand, mDisplacement, mEditTransmission, tx_time;
    private LinearLayout mEditRegisterTime;
    private EditText mEditModel;
    private TextView mEditFueltype;
    private Button mBtnAdd;
    private Button mBtncancel;
    /**
     * While empty, tapping the transmission field opens the manual chooser; once a style supplies
     * it, the transmission comes from the style and the tap does nothing.
     */
    private String styleId;
    private EditText mEditStyle;
    private EditText mEditVin;
    private PopupWindow moreTaskpopupWindow;
    private LinearLayout ll_car_distinguish;
    private EditText eit_car_distinguish;
    /**
     * Raised by any text change in the VIN field and cleared after the focus-loss check, so each
     * edit is validated at most once.
     */
    private boolean isvin;
    private EditText et_engin;// 引擎
    private TextView ed_time;

    private LinearLayout ll_reminder;

    String userName;
    String passWord;
    String cityCode;

    /**
     * Value of the "from" intent extra; "login" makes Back return to the home tab and is forwarded
     * to CarSetNoActivity.
     */
    private String from;
    private LinearLayout iv_explain;
    String ownerName;
    String ownerTelephone;
    /**
     * Request code of the app-settings dialog; returning with it makes onActivityResult call
     * rcCamera again to recheck the permission.
     */
    private static final int RC_SETTINGS_CAMERA = 125;
    private String displacementList;// 排量列表，用列表的长度判断是否为用户自定义排量
    /**
     * Ids "0" to "3" map to the AT, MT, CVT and DSG labels in getTransmissionValue; any other id
     * shows AMT.
     */
    private String transmissionId;
    /**
     * Unit appended to a custom displacement. The checkbox in showPublicDialog switches it between
     * "T" and VehicleProperty.UTIL_L, and as a field it keeps its last value between dialog
     * openings.
     */
    String unitTString = VehicleProperty.UTIL_L;
    /**
     * The cache lives under getFilesDir(); peccFile is created lazily in getPeccCityList and later
     * tells whether a first fetch or a version check is needed.
     */
    String peccFileName = "pecc.json";
    File peccFile;
    private String[] mPermissions = {Manifest.permission.CAMERA};

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_add_new);
        ((OFActionBar) findViewById(R.id.actionbar)).setVisibility(View.VISIBLE);
        setTitles(getString(R.string.addvehicle_title));


        // Reads the adapter placed in the transfer store under CarListAdapter.CAR_ADAPTER; a null
        // result is handled in uiSuccess.
        carListAdapter = (CarListAdapter) MyApplication.getFromTransfer(CarListAdapter.CAR_ADAPTER);

        mEditLpno = (MyEditText) findViewById(R.id.et_lpno);
        mEditLpno.setHint(getString(R.string.input_lpno_must));
        mEditBrand = (TextView) findViewById(R.id.tv_brand);
        mEditBrand.setOnClickListener(this);
        mEditIdName = (EditText) findViewById(R.id.et_idName);
        mDisplacement = (TextView) findViewById(R.id.et_displacement);
        mDisplacement.setOnClickListener(this);
        mEditTransmission = (TextView) findViewById(R.id.et_transmission);
        mEditTransmission.setOnClickListener(this);
        mEditFueltype = (TextView) findViewById(R.id.fueltype);
        // The default fuel id lets the fuel check in getVehicleInfo pass without the user opening
        // the fuel dialog.
        fuelTypeId = "93";
        mEditFueltype.setText(
                getFuelName(fuelTypeId));
        mEditFueltype.setOnClickListener(this);
        mEditRegisterTime = (LinearLayout) findViewById(R.id.et_registertime);
        mEditRegisterTime.setOnClickListener(this);
        tx_time = (TextView) findViewById(R.id.tx_time);
        ed_time  = (TextView) findViewById(R.id.ed_time);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mBtnAdd.setOnClickListener(this);
        eit_car_distinguish = findViewById(R.id.eit_car_distinguish);
        // The watcher only raises isvin; the length check waits until the field loses focus.
        eit_car_distinguish.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                isvin = true;
            }
        });
        eit_car_distinguish.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Example: leaving the field with 16 characters shows the input_vin toast, while
                // leaving it with exactly 17 sends them to getVin; either way the flag drops until
                // the next edit.
                if (!hasFocus && isvin) {
                    if (eit_car_distinguish.getText().toString() != null) {
                        vin = eit_car_distinguish.getText().toString();
                    }
                    if (vin.length() != 17) {
                        ToastManager.showShort(CarAddActivity.this, R.string.input_vin).show();
                        isvin = false;
                    } else {
                        getVin(vin);
                        isvin = false;
                    }
                }

            }
        });
        ll_car_distinguish = findViewById(R.id.ll_car_distinguish);
        ll_car_distinguish.setOnClickListener(this);
        ll_reminder = findViewById(R.id.ll_reminder);
        ll_reminder.setOnClickListener(this);
        et_engin = (EditText) findViewById(R.id.car_engine);
        // Starts the asynchronous city-list load; once parsed, it fills the plate field only if
        // the field is still empty at that moment.
        getPeccCityList();
        cityCode = LocManager.getInstance().getCityName();
        from = getIntent().getStringExtra("from");

        // The action-bar button opens the help screen with page key "1".
        setRightBtn(getResources().getString(R.string.add_description), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CarAddActivity.this, AppHelpActivity.class);
                intent.putExtra("requested_page_key", "1");
                startActivity(intent);
            }
        });

    }

    /**
     * Maps a transmission id to its label; null, empty or unknown ids all fall through to the AMT
     * label because every test is an equals on a constant.
     */
    public String getTransmissionValue(String transmissionId) {
        if ("0".equals(transmissionId)) {
            return getResources().getString(R.string.AT);
        } else if ("1".equals(transmissionId)) {
            return getResources().getString(R.string.MT);
        } else if ("2".equals(transmissionId)) {
            return getResources().getString(R.string.CVT);
        } else if ("3".equals(transmissionId)) {
            return getResources().getString(R.string.DSG);
        } else {
            return getResources().getString(R.string.AMT);
        }
    }

    /**
     * Maps a fuel id to its label; "0", "90" and "93" have their own strings, and any other value,
     * null or "" included, gets the nineSevenOil label.
     */
    public String getFuelName(String fuelTypeId) {
        if ("0".equals(fuelTypeId)) {
            return getResources().getString(R.string.zeroOil);
        } else if ("90".equals(fuelTypeId)) {
            return getResources().getString(R.string.nineZeroOil);
        } else if ("93".equals(fuelTypeId)) {
            return getResources().getString(R.string.nineThreeOil);
        } else {
            return getResources().getString(R.string.nineSevenOil);
        }

    }

    /**
     * Checks the plate, brand, model, displacement, transmission and fuel in that order and stops
     * at the first missing one with a toast. The VIN is optional but must have 17 characters when
     * given. It then posts addVehicle with the displacement passed through
     * AndroidUtils.getDisFormatL and the registration date taken from tx_time, which is empty if
     * no date was picked.
     */
    private void getVehicleInfo() {

        if (TextUtils.isEmpty(mEditLpno.getText().toString())) {
            showToast(getResources().getString(R.string.vehicleIdnotnull) + "!");
            return;
        }
        if (TextUtils.isEmpty(brandId)) {
            showToast(getResources().getString(R.string.selectCarBrand));
            return;
        }
        if (TextUtils.isEmpty(modelId)) {
            showToast(getResources().getString(R.string.selectCarStyle));
            return;
        }
        if (TextUtils.isEmpty(mDisplacement.getText().toString())) {
            Toast.makeText(this, getString(R.string.select_delivery), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(mEditTransmission.getText().toString())) {
            Toast.makeText(this, getString(R.string.select_gearbox), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(fuelTypeId)) {
            showToast(getResources().getString(R.string.selectOilType));
            return;
        }
        // A blank VIN passes; a 10-character VIN is rejected here even if the focus check was
        // skipped.
        if (!"".equals(eit_car_distinguish.getText().toString())) {
            if (eit_car_distinguish.getText().toString().length() != 17) {
                Toast.makeText(this, getString(R.string.input_vin), Toast.LENGTH_LONG).show();
                return;
            }
        }
        showProgressHUD("", "addVehicle");
        netPost("addVehicle", PackagePostData.addVehicle(mEditLpno.getText().toString(), brandId, mEditIdName.getText().toString(), eit_car_distinguish.getText().toString(), modelId, fuelTypeId, "", ownerName, ownerTelephone, MyApplication.getPref().userId, styleId, AndroidUtils.getDisFormatL(mDisplacement.getText().toString()), transmissionId, tx_time.getText().toString(), et_engin.getText().toString().trim()), RegisterBean.class);

    }

    /**
     * Posts the VIN lookup; the reply fills brand, model, style, displacement, transmission and
     * fuel in the "getCarInfoFromVin" branch of uiSuccess.
     */
    public void getVin(String vin) {
        netPost("getCarInfoFromVin", PackagePostData.getCarInfoFromVin(vin), RecognizeVin.class);
    }


    /**
     * Dispatches on the tapped view: brand selection, fuel dialog, submit, displacement,
     * transmission, registration date, the reminder dialog or the VIN scanner.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == mEditBrand.getId()) {
            Intent intent = new Intent(this, CarSelectActivity.class);
            startActivityForResult(intent, GET_VEHICLE_MODEL);
        } else if (v.getId() == mEditFueltype.getId()) {
            VehicleFuelTypeListDialog fuelDialog = new VehicleFuelTypeListDialog(this, getResources().getString(R.string.selectOilType));
            fuelDialog.setItemClickListener(this);
            fuelDialog.show();
        } else if (v.getId() == mBtnAdd.getId()) {

            getVehicleInfo();

        } else if (v.getId() == mDisplacement.getId()) {
            // An empty list means the model gave no displacements, so the user types one through
            // showPublicDialog.
            if (TextUtils.isEmpty(displacementList)) {// 自定义排量
                CustomDialog customDialog = new CustomDialog(this, getString(R.string.custom_displacement));
                customDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(OpenListDialog.ListInfo listInfo) {
                        showPublicDialog();
                    }
                });
                customDialog.show();
            } else if (displacementList.split("、").length != 1) {// 正常的排量，排量选择dialog
                DisplacementListDialog displacementListDialog = new DisplacementListDialog(this, displacementList);
                displacementListDialog.setItemClickListener(new DisplacementListDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(String value) {
                        mDisplacement.setText(value);
                    }
                });
                displacementListDialog.show();
            }
        } else if (v.equals(mEditTransmission)) {
            // The manual chooser is offered only while no style is chosen; with a style, the
            // transmission was already set from it.
            if (AndroidUtils.isStringEmpty(styleId)) {
                // The dialog is built once and kept in vehicleTransmissionListDialog for later
                // taps.
                if (null == vehicleTransmissionListDialog) {
                    vehicleTransmissionListDialog = new VehicleTransmissionListDialog(this, getString(R.string.select_gearbox));
                    vehicleTransmissionListDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

                        @Override
                        public void onItemClick(OpenListDialog.ListInfo listInfo) {
                            mEditTransmission.setText(listInfo.name);
                            transmissionId = listInfo.id;

                        }
                    });

                }
                vehicleTransmissionListDialog.show();
            }
        } else if (v.equals(mEditRegisterTime)) {
            OFDatePicker ofDatePicker = new OFDatePicker(this, 0);
            ofDatePicker.showDate(new OFDatePicker.DateCallBack() {

                @Override
                public void onDateSet(String Time) {
                    // A date after today's yyyy-MM-dd is rejected, and today itself passes because
                    // the comparison is strict. If either string fails to parse, the exception is
                    // only printed and the date is accepted.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String nowTime = TimeUtil.getNowTime("yyyy-MM-dd");
                    try {
                        if (format.parse(Time).getTime() > format.parse(nowTime).getTime()) {
                            Toast.makeText(CarAddActivity.this, getResources().getString(R.string.register_not_exceed_data), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // tx_time now holds the text that getVehicleInfo sends as the registration
                    // date, and the placeholder hint is cleared.
                    tx_time.setVisibility(View.VISIBLE);
                    tx_time.setText(Time);
                    ed_time.setHint("");
                }
            });


        } else if (v.equals(ll_reminder)) {
            // Shows the dialog_add_car layout as a plain informational dialog with no buttons
            // wired.
            AlertDialog.Builder alartBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_add_car, null);
            alartBuilder.setView(view);
            alartBuilder.create().show();
        } else if (v.equals(ll_car_distinguish)) {
            rcCamera();
        }

    }

    /**
     * Request code 100 is matched in onActivityResult to read the SCAN_RESULT extra.
     */
    public void toScanActivity() {
        Intent intent = new Intent(this, ScanActivity.class);
        startActivityForResult(intent, 100);
    }

    /**
     * Opens the scanner when the camera permission is already held; otherwise it asks with the
     * camera_on rationale. Thanks to the annotation, EasyPermissions calls this method again after
     * an RC_CAMERA grant, and it is also re-run after returning from the settings screen.
     */
    @AfterPermissionGranted(RC_CAMERA)
    public void rcCamera() {
        if (EasyPermissions.hasPermissions(this, mPermissions)) {
            toScanActivity();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA, mPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the annotated rcCamera.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // RC_CAMERA is handled by the annotated rcCamera, which opens the scanner itself.
        if (requestCode != RC_CAMERA) {
            // Any request code other than RC_CAMERA opens the scanner directly from here.
            toScanActivity();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the settings dialog; an ordinary denial does nothing,
        // and the next tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            String rationale = getString(R.string.camera_on);
            // The negative button closes the dialog without further action; the positive one opens
            // settings, whose return code is RC_SETTINGS_CAMERA.
            new AppSettingsDialog.Builder(this, rationale).setTitle(getString(R.string.setting)).setPositiveButton(getString(R.string.setting)).setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setRequestCode(RC_SETTINGS_CAMERA).build().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan fills the VIN field, which also raises isvin through the watcher, and looks the
        // VIN up at once instead of waiting for focus loss.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("SCAN_RESULT");
                eit_car_distinguish.setText(s);
                getVin(s);
            }
        } else if (requestCode == GET_VEHICLE_MODEL && resultCode == RESULT_OK) {
            String vehicleModelName = data.getStringExtra("vehicleModel");
            mEditBrand.setText(vehicleModelName);
            brandId = data.getStringExtra("brandId");
            modelId = data.getStringExtra("productId");
            styleId = data.getStringExtra("styleId");
            displacementList = data.getStringExtra("displacement");
            transmissionId = data.getStringExtra("transmissionId");

            if (!TextUtils.isEmpty(styleId)) {
                mEditTransmission.setText(getTransmissionValue(transmissionId));
            } else {
                transmissionId = "";

                mEditTransmission.setText("");
            }
            // Example: "1.6" is a single value and shows as "1.6L", while "1.6、2.0" leaves the
            // field blank for the chooser. A missing list clears the field, so the custom dialog
            // is used.
            if (!TextUtils.isEmpty(displacementList)) {
                String[] splitList = displacementList.split("、");
                if (splitList.length == 1) {
                    mDisplacement.setText(splitList[0] + "L");
                }
            } else {

                mDisplacement.setText("");
            }


        } else if (requestCode == RC_SETTINGS_CAMERA) {
            rcCamera();
        }
    }

    /**
     * Routes every reply by the thread name used when posting: the add result, the service setup
     * that follows it, and the VIN lookup.
     */
    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        String threadName = netMessage.threadName;
        if ("addVehicle".equals(threadName)) {
            registerBean = (RegisterBean) netMessage.responsebean;
            // A result of 0 means success: a local Vehicle is built with the server's objId,
            // marked unbound ("0"), added to the adapter, and then the service setup is requested
            // for that objId.
            if (registerBean.result == 0) {
                showToast(getResources().getString(R.string.addSucc));
                VehicleBean.Vehicle vehicle = new VehicleBean.Vehicle();
                vehicle.objId = registerBean.detail.objId;
                vehicle.idName = mEditIdName.getText().toString();
                vehicle.isbind = "0";
                vehicle.lpno = mEditLpno.getText().toString();
                if (carListAdapter == null) {
                    carListAdapter = new CarListAdapter(this);
                }
                carListAdapter.addNewItem(vehicle);
                carListAdapter.notifyDataSetChanged();
                initVehicleServiceDef(registerBean.detail.objId);
            } else {
                // On any other result the server's note is shown and the form stays as it is, so
                // the user can correct it and submit again.
                showToast(registerBean.resultNote);
            }

        } else if ("initVehicleServiceDef".equals(threadName)) {
            // The reply body is not read here; reaching this branch is enough to move on to
            // CarSetNoActivity.
            intent = new Intent(this, CarSetNoActivity.class);
            // Task extras and the UpTaskpointsEvent are sent only when the addVehicle reply
            // carried a pointsTask.
            if (null != registerBean && null != registerBean.pointsTask) {
                intent.putExtra("name", registerBean.pointsTask.name);
                intent.putExtra("points", registerBean.pointsTask.points);
                intent.putExtra("key", registerBean.pointsTask.key);
                if (!TextUtils.isEmpty(from) && from.equals("login")) {
                    intent.putExtra("from", from);
                    if (!TextUtils.isEmpty(MyApplication.getPref().username)) {
                        // When arriving from login, deviceID is the stored username with its first
                        // four characters dropped.
                        intent.putExtra("deviceID", MyApplication.getPref().username.substring(4, MyApplication.getPref().username.length()));
                    }

                }
                EventBus.getDefault().post(new UpTaskpointsEvent());
            }
            // Publishes the adapter's first item and the adapter itself so the next screen can
            // read them from the transfer store.
            MyApplication.putToTransfer("carInfo", carListAdapter.getItem(0));
            MyApplication.putToTransfer("carAdapter", carListAdapter);
            startActivity(intent);
            // Reports success to the caller and closes the form before the next activity appears.
            setResult(RESULT_OK);
            finish();

            // The broadcast goes out five seconds later, after this activity has finished; the
            // posted runnable keeps a reference to the activity until then in order to call
            // sendBroadcast.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.tordalia.cars.receiver");
                    sendBroadcast(intent);
                }
            }, 5000);
        } else if ("getCarInfoFromVin".equals(threadName)) {
            // A reply without detail leaves every field unchanged.
            RecognizeVin recognizeVin = (RecognizeVin) netMessage.responsebean;
            if (recognizeVin.detail != null) {
                mEditBrand.setText(recognizeVin.detail.brandName + recognizeVin.detail.productName + recognizeVin.detail.styleName);
                brandId = recognizeVin.detail.brandId;
                modelId = recognizeVin.detail.productId;
                styleId = recognizeVin.detail.styleId;
                // 车型匹配联动展示排量
                if (recognizeVin.detail.engineDisplacement.contains("T")) {
                    mDisplacement.setText(recognizeVin.detail.engineDisplacement);
                } else {
                    mDisplacement.setText(recognizeVin.detail.engineDisplacement + "L");
                }
                // Only the labels change here; transmissionId and fuelTypeId are not updated by
                // the VIN result.
                mEditTransmission.setText(getTransmissionValue(recognizeVin.detail.transmissionType));
                mEditFueltype.setText(getFuelName(recognizeVin.detail.fuelType));
            }
        }
    }

    /**
     * Requests the default service setup for the new vehicle's objId, with the other two arguments
     * empty; the reply is handled by the "initVehicleServiceDef" branch.
     */
    public void initVehicleServiceDef(String objId) {
        netPost("initVehicleServiceDef", PackagePostData.initVehicleServiceDef(objId, "", ""), RegisterBean.class);
    }


    /**
     * A new brand invalidates everything below it, so the model, transmission, displacement list
     * and text, and fuel type are all cleared.
     */
    @Override
    public void onItemClick(BrandBean.BrandInfo brandInfo) {
        mEditBrand.setText(brandInfo.name);
        brandId = brandInfo.id;

        mEditModel.setText("");
        modelId = "";

        mEditStyle.setText("");
        transmissionId = "";

        mEditTransmission.setText("");
        displacementList = "";

        mDisplacement.setText("");
        fuelTypeId = "";
        mEditFueltype.setText("");
    }


    /**
     * A new model brings its own displacement list and clears the displacement text, transmission
     * and fuel so they are chosen again.
     */
    @Override
    public void onItemClick(ProductListDialog.ProductInfo productInfo) {
        mEditModel.setText(productInfo.productName);
        modelId = productInfo.productId;

        mEditStyle.setText("");
        displacementList = productInfo.displacementList;
        mDisplacement.setText("");
        transmissionId = "";

        mEditTransmission.setText("");
        fuelTypeId = "";

        mEditFueltype.setText("");
    }

    /**
     * A style fixes the displacement and transmission. Setting the list to "1" makes it split into
     * one entry, so tapping displacement opens no dialog.
     */
    @Override
    public void onItemClick(com.tordalia.app.ui.dialog.VehicleStyleNewListDialog.ProductInfo productInfo) {
        mEditStyle.setText(productInfo.styleName);
        styleId = productInfo.styleId;

        displacementList = "1";
        mDisplacement.setText(productInfo.displacement);

        mEditTransmission.setText(getTransmissionValue(productInfo.transmissionType));
        transmissionId = productInfo.transmissionType;
    }

    /**
     * Receives the fuel choice from VehicleFuelTypeListDialog, which was given this activity as
     * its listener.
     */
    @Override
    public void onItemClick(OpenListDialog.ListInfo listInfo) {
        mEditFueltype.setText(listInfo.name);
        fuelTypeId = listInfo.id;

    }

    private VehicleTransmissionListDialog vehicleTransmissionListDialog;// 变速箱类型

    /**
     * Lets the user type a custom displacement with a unit toggle. OK appends the current unit:
     * "1.5" with the box checked gives "1.5T", and unchecked gives "1.5" followed by
     * VehicleProperty.UTIL_L. Empty input leaves the field unchanged, and both buttons hide the
     * keyboard first.
     */
    public void showPublicDialog() {
        final EmissionWriteDialog announceWriteDialog = new EmissionWriteDialog(this);

        final MyEditText met_customEmissions = (MyEditText) announceWriteDialog.findViewById(R.id.et_input);
        final CheckBox box = (CheckBox) announceWriteDialog.findViewById(R.id.unit);
        final TextView unitname = (TextView) announceWriteDialog.findViewById(R.id.unitname);
        met_customEmissions.setHint(R.string.customemissions);
        met_customEmissions.setNumber();
        met_customEmissions.setRawInputType(3);
        met_customEmissions.setFilters();
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    unitTString = "T";
                    unitname.setText("T");
                } else {
                    unitTString = VehicleProperty.UTIL_L;
                    unitname.setText(VehicleProperty.UTIL_L);
                }

            }
        });
        ((Button) announceWriteDialog.findViewById(R.id.alert_dialog_CancelBtn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideKeyboard(met_customEmissions);
                announceWriteDialog.dismiss();
            }
        });

        ((Button) announceWriteDialog.findViewById(R.id.alert_dialog_OkBtn)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideKeyboard(met_customEmissions);
                String customDisplacement = met_customEmissions.getText();
                if (!AndroidUtils.isStringEmpty(customDisplacement)) {
                    mDisplacement.setText(customDisplacement + unitTString);
                }
                announceWriteDialog.dismiss();

            }
        });
        announceWriteDialog.show();

    }

    /**
     * @方法:getPeccCityList
     * @描述:获取户车险城市列表
     */
    private void getPeccCityList() {
        // With no cache file yet the full list is fetched; otherwise only the server version is
        // checked against the stored lastModify.
        String path = CarAddActivity.this.getFilesDir().getPath() + "/" + peccFileName;
        if (peccFile == null)
            peccFile = new File(path);
        if (!peccFile.exists()) {
            //拉取
            doGetPeccCityList();
        } else {
            //更新
            doUpPeccCityList();
        }

    }

    /**
     * Flattened city rows, rebuilt on every parse and searched by getPeccCityInfo.
     */
    private ArrayList<PeccCityListInfo> data = new ArrayList<PeccCityListInfo>();

    /**
     * @方法:doGetPeccCityList
     * @描述:网络拉取，然后写入文件
     */
    private void doGetPeccCityList() {
        OFNetMessage ofNetMessage = new OFNetMessage();
        ofNetMessage.threadName = "peccquery";
        OkHttpNetWork.getInstance().getResponse(ofNetMessage.threadName, MyApplication.peccquery_url,
                "appCode=YOUR_APP_CODE&paramName=city",
                new NetWorkHelpInterf() {

                    @Override
                    public void uiSuccess(OFNetMessage netMessage) {
                        if (TextUtils.isEmpty(netMessage.results)) {
                            Toast.makeText(CarAddActivity.this, R.string.nodatacity, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        parsePeccCity(netMessage.results);
                        try {
                            JSONObject myCitiesJSON = new JSONObject(netMessage.results);
                            String lastModify = myCitiesJSON.getString("lastModify");
                            SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(CarAddActivity.this).edit();
                            editor.putString("lastModify", lastModify);
                            editor.commit();
                            if (!peccFile.exists())
                                peccFile.createNewFile();
                            // MODE_PRIVATE replaces the whole file on each write, so the cache
                            // always holds exactly the last body fetched.
                            OutputStreamWriter out = new OutputStreamWriter(CarAddActivity.this.openFileOutput(peccFileName, MODE_PRIVATE));
                            BufferedWriter bw = new BufferedWriter(out);
                            bw.write(netMessage.results);
                            bw.close();
                            out.close();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void InterruptNet(String threadName) {

                    }

                    @Override
                    public void uiFailure(OFNetMessage netMessage) {
                        // A failed fetch only shows the error; this path has no cached copy to
                        // fall back on.
                        Toast.makeText(CarAddActivity.this, netMessage.errors, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void uiError(OFNetMessage netMessage) {
                    }

                    @Override
                    public void uiFinish(OFNetMessage netMessage) {
                    }
                }, ofNetMessage);
    }

    /**
     * @方法:doUpPeccCityList
     * @描述:查询版本，更新城市列表
     */
    private void doUpPeccCityList() {
        OFNetMessage ofNetMessage = new OFNetMessage();
        ofNetMessage.threadName = "peccquery_up";
        OkHttpNetWork.getInstance().getResponse(ofNetMessage.threadName,
                MyApplication.peccquery_update_url,
                "appCode=YOUR_APP_CODE&paramName=version",
                new NetWorkHelpInterf() {

                    @Override
                    public void uiSuccess(OFNetMessage netMessage) {
                        try {
                            JSONObject citysJSON = new JSONObject(netMessage.results);
                            String lastModify = citysJSON.getString("lastModify");
                            SharedPreferences sharedPreferences = UserPrefenrence.getSharedPreferences(CarAddActivity.this);

                            String localTime = sharedPreferences.getString("lastModify", "");
                            //if lastModify newer , down new fileList
                            if ("".equals(localTime) || TimeUtil.compareTime(lastModify, localTime, "yyyy-MM-dd HH:mm:ss")) {
                                doGetPeccCityList();// 网络拉取
                            } else {
                                //从本地读取
                                getLocalPeccCityList();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            getLocalPeccCityList();
                        }
                    }

                    @Override
                    public void InterruptNet(String threadName) {

                    }

                    @Override
                    public void uiFailure(OFNetMessage netMessage) {
                        Toast.makeText(CarAddActivity.this, netMessage.errors, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void uiError(OFNetMessage netMessage) {
                    }

                    @Override
                    public void uiFinish(OFNetMessage netMessage) {
                    }
                }, ofNetMessage);
    }

    /**
     * @param myCitiesJSON
     * @方法:parsePeccCity
     * @描述:添加省市县
     */
    private void parsePeccCity(String myCitiesJSON) {
        try {
            data.clear();
            JSONObject citysJSON = new JSONObject(myCitiesJSON);
            JSONArray citiesJSONAray = citysJSON.getJSONArray("provinces");
            for (int i = 0; i < citiesJSONAray.length(); i++) {
                JSONObject proObject = citiesJSONAray.getJSONObject(i);
                String provinceName = proObject.getString("provinceName");
                JSONArray cityJSONAray = proObject.getJSONArray("cities");

                for (int j = 0; j < cityJSONAray.length(); j++) {
                    PeccCityListInfo peccCityListInfo = new PeccCityListInfo();
                    JSONObject cityObject = cityJSONAray.getJSONObject(j);
                    peccCityListInfo.provinceId = i;
                    peccCityListInfo.provinceName = provinceName;
                    peccCityListInfo.cityName = cityObject.getString("cityName");
                    peccCityListInfo.cityCode = cityObject.getString("code");
                    peccCityListInfo.cityId = cityObject.getString("cityId");
                    peccCityListInfo.ein = cityObject.getInt("ein");
                    peccCityListInfo.vin = cityObject.getInt("vin");

                    if (cityObject.has("provider")) {
                        peccCityListInfo.provider = cityObject.getString("provider");
                    }
                    data.add(peccCityListInfo);
                }
            }
            if (TextUtils.isEmpty(mEditLpno.getText())) {
                setBrandText(getPeccCityInfo(MyApplication.getPref().cityName).cityCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @方法:getLocalPeccCityList
     * @描述:读取本地城市列表
     */
    private void getLocalPeccCityList() {
        try {
            // 在当前应用里获取
            InputStream in = openFileInput(peccFileName);
            // 获取输入流的长度
            int length = in.available();
            // 新建字节数组，其长度为源文件的长度
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            String myCitiesJSON = EncodingUtils.getString(buffer, "UTF-8");
            parsePeccCity(myCitiesJSON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search by exact city name that returns the first match, or null when no row matches.
     */
    public PeccCityListInfo getPeccCityInfo(String cityName) {
        for (int i = 0; i < data.size(); i++) {
            PeccCityListInfo info = data.get(i);
            if (info.cityName.equals(cityName))
                return info;
        }
        return null;
    }

    /**
     * @方法:setBrandText
     * @描述:设置默认城市车牌
     * @param:@param defultText
     */
    private void setBrandText(String defultText) {
        mEditLpno.setText(defultText);
        mEditLpno.setSelection(defultText.length());
    }


    /**
     * Closes every activity tracked by ActivityStack and then opens the main tab.
     */
    private void startHomePageActivity() {
        ActivityStack.getActivityManager().finishAllActivity();
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The normal Back handling runs first; when the form was reached from login, the home tab is
     * then opened, so the user does not fall back to the login screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("login")) {
                startHomePageActivity();
            }
        }

    }


}
