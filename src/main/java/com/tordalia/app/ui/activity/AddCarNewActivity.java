/*
 * Runs a vehicle-add form. Typing or scanning a 17-character VIN posts a lookup, and its reply
 * fills in and locks the brand, model and series pickers. Otherwise each value is picked in turn
 * through child activities started for a result. mBrandId, mProductId, mSeriesName and colorName
 * hold the current choice, and an upstream change clears the fields below it, so brand comes
 * before model, and model before series or color. Submitting checks the fields in that order and
 * posts an add request. The reply opens the binding screen, finishes this one and sends a
 * broadcast after a delay.
 */
package com.tordalia.app.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.LfpVinProductlistBean;
import com.tordalia.app.bean.ZhAddVehicleBean;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.network.OFNetMessage;

import java.util.List;

public class AddCarNewActivity extends BaseActivtiy implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code given to the app-settings dialog; when that screen returns, onActivityResult
     * checks the camera permission again.
     */
    private static final int RC_SETTINGS_CAMERA = 125;
    /**
     * Request code for the runtime camera request; it matches the AfterPermissionGranted value on
     * rcCamera, so a grant runs that method again.
     */
    private static final int RC_CAMERA = 0;

    @BindView(R.id.et_vin)
    EditText etVin;
    @BindView(R.id.car_brand)
    TextView carBrand;
    @BindView(R.id.car_product)
    TextView carProduct;
    @BindView(R.id.car_style)
    TextView carStyle;
    @BindView(R.id.car_store)
    TextView carStore;
    @BindView(R.id.car_color)
    TextView carColor;
    @BindView(R.id.color_ll)
    LinearLayout colorLl;
    @BindView(R.id.color_view)
    View colorView;
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.img_vin)
    ImageView imgVin;

    private String[] mPermissions = {Manifest.permission.CAMERA};

    /**
     * Read from the launching intent and passed on to BindVehicleActivity; the value "login" also
     * changes what the back button does.
     */
    private String from;
    /**
     * The store name, id and operator corp id are set only from the store picker's result, and
     * only the name is displayed.
     */
    private String storeName;
    private String storeId;
    private String operatorCorpId;
    private String mVin; //车辆识别代号
    private String mBrandId; //车辆品牌ID
    private String mProductId; //车型ID
    /**
     * Transmission type and engine displacement are set only by setVinData, and zhAddVehicle sends
     * them unchanged; the manual pickers never touch them.
     */
    private String mTransmissiontype;
    private String mEnginedisplacement;
    private String mSeriesName; //车款
    private String colorName;

    /**
     * Request codes for the four pickers; onActivityResult acts on them only together with
     * RESULT_OK.
     */
    private static final int CAR_STYLE = 200;
    private static final int CAR_COLOR = 201;
    private static final int CAR_PRODUCT = 202;
    private static final int CAR_BRAND = 203;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_add);
        setTitles("添加车辆");
        ButterKnife.bind(this);
        if (getIntent() != null) {
            from = getIntent().getStringExtra("from");
        }
        etVin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Read after every edit without trimming, so mVin always follows the text box even
                // between lookups.
                mVin = etVin.getText().toString();
                // Exactly 17 characters posts a lookup on each such edit. Any other length unlocks
                // the three pickers and wipes brand, model, series and color. For example,
                // deleting one character from a full VIN leaves 16, so values from the earlier
                // lookup do not stay attached to a different VIN.
                if (mVin.length() == 17) {
                    checkVIN(mVin);
                } else {
                    carBrand.setClickable(true);
                    carBrand.setEnabled(true);
                    carProduct.setClickable(true);
                    carProduct.setEnabled(true);
                    carStyle.setClickable(true);
                    carStyle.setEnabled(true);
                    carBrand.setText("请选择品牌");
                    carProduct.setText("请选择车型");
                    carStyle.setText("请选择车款");
                    mBrandId = "";
                    mProductId = "";
                    mSeriesName = "";
                    // The color row is hidden because choosing a color needs a model id (see the
                    // car_color click).
                    colorLl.setVisibility(View.GONE);
                    colorView.setVisibility(View.GONE);
                    colorName = "";
                }
            }
        });
    }

    /**
     * One ButterKnife-bound handler for every clickable view; each case returns early with a toast
     * when something it depends on is missing.
     */
    @OnClick({R.id.car_brand, R.id.car_product, R.id.car_style, R.id.car_store, R.id.car_color, R.id.next, R.id.img_vin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.car_brand:
                //选择品牌
                if (TextUtils.isEmpty(mVin)) {
                    Toast.makeText(this, "请输入车架号", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent addCarBrand = new Intent(this, CarBrandActivity.class);
                startActivityForResult(addCarBrand, CAR_BRAND);
                break;
            case R.id.car_product:
                //选择车型
                if (TextUtils.isEmpty(mVin)) {
                    Toast.makeText(this, "请输入车架号", Toast.LENGTH_LONG).show();
                    return;
                }
                // CarProductActivity gets the brand id, so a brand has to be picked before a
                // model.
                if (TextUtils.isEmpty(mBrandId)) {
                    Toast.makeText(this, "请选择品牌", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent addCarProduct = new Intent(this, CarProductActivity.class);
                addCarProduct.putExtra("BrandId", mBrandId);
                startActivityForResult(addCarProduct, CAR_PRODUCT);
                break;
            case R.id.car_style:
                //选择车款
                if (TextUtils.isEmpty(mVin)) {
                    Toast.makeText(this, "请输入车架号", Toast.LENGTH_LONG).show();
                    return;
                }
                // CarStyleActivity gets the model id, so a model has to be picked before a series.
                if (TextUtils.isEmpty(mProductId)) {
                    Toast.makeText(this, "请选择车型", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent carStyle = new Intent(this, CarStyleActivity.class);
                carStyle.putExtra("ProductId", mProductId);
                startActivityForResult(carStyle, CAR_STYLE);
                break;
            case R.id.car_store:
                // The store picker uses request code 100, and onActivityResult only accepts its
                // answer with result code 1000.
                startActivityForResult(new Intent(this, FourShopListActivity.class), 100);
                break;
            case R.id.car_color:
                //选择颜色
                if (TextUtils.isEmpty(mProductId)) {
                    Toast.makeText(this, "请选择车型", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent carColor = new Intent(this, CarColorActivity.class);
                carColor.putExtra("ProductId", mProductId);
                startActivityForResult(carColor, CAR_COLOR);
                break;
            case R.id.img_vin:
                rcCamera();
                break;
            case R.id.next:
                //添加车辆
                mVin = etVin.getText().toString().trim();
                if (TextUtils.isEmpty(mVin)) {
                    Toast.makeText(this, "请输入车架号", Toast.LENGTH_LONG).show();
                    return;
                }
                // An entry of any non-empty length other than 17, such as 16, shows the VIN-format
                // message and stops.
                if (!TextUtils.isEmpty(mVin) && mVin.length() != 17) {
                    Toast.makeText(this, this.getString(R.string.enter_vehicle_identification), Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(mBrandId)) {
                    Toast.makeText(this, "请选择品牌", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(mProductId)) {
                    Toast.makeText(this, "请选择车型", Toast.LENGTH_LONG).show();
                    return;
                }
                // Color is not checked, so colorName may still be empty when the request is
                // posted.
                if (TextUtils.isEmpty(mSeriesName)) {
                    Toast.makeText(this, "请选择车款", Toast.LENGTH_LONG).show();
                    return;
                }
                zhAddVehicle();
                break;
            default:
                break;
        }
    }

    private void checkVIN(String vin) {
        // The reply comes back asynchronously through uiSuccess and is matched by the
        // lfpVinProductlist thread name.
        String lfpVinProductlist = PackagePostData.lfpVinProductlist(vin);
        netPost(NetNameID.lfpVinProductlist, lfpVinProductlist, LfpVinProductlistBean.class);
    }

    private void zhAddVehicle() {
        // The request body combines the logged-in user's id with the current selection fields, in
        // the order PackagePostData expects.
        String zhAddVehicle = PackagePostData.zhAddVehicle(MyApplication.getPref().userId, mBrandId, mProductId, mVin, mTransmissiontype, mEnginedisplacement, mSeriesName, colorName);
        netPost(NetNameID.zhAddVehicle, zhAddVehicle, ZhAddVehicleBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        super.uiSuccess(netMessage);
        // Both requests share this callback, so the thread name decides which bean type to cast
        // to.
        if (NetNameID.lfpVinProductlist.equals(netMessage.threadName)) {
            setVinData((LfpVinProductlistBean) netMessage.responsebean);
        } else if (NetNameID.zhAddVehicle.equals(netMessage.threadName)) {
            ZhAddVehicleBean data = (ZhAddVehicleBean) netMessage.responsebean;
            // If the bean or its detail is null, the form stays open with nothing changed here.
            if (data != null && data.detail != null) {
                Intent bind = new Intent(this, BindVehicleActivity.class);
                bind.putExtra("objId", data.detail.objId);
                bind.putExtra("from", from);
                startActivity(bind);
                // The result is set before finish() so the calling activity receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
                // The Handler uses the calling thread's looper, so the broadcast is sent 3000 ms
                // after this activity has finished and the binding screen has started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent broadIntent = new Intent("com.tordalia.cars.receiver");
                        sendBroadcast(broadIntent);
                    }
                }, 3000); // 延时3秒
            }
        }
    }

    /**
     * Used by both the typed-VIN lookup and the scanner result. Each value the lookup supplies
     * locks its picker; an empty one leaves the picker open and shows its prompt.
     */
    private void setVinData(LfpVinProductlistBean data) {
        if (data != null && data.detail != null) {
            mBrandId = data.detail.brandId;
            String brandName = data.detail.brandName;
            // The brand picker is locked based on the name, but mBrandId is stored even when the
            // name is empty.
            if (!TextUtils.isEmpty(brandName)) {
                carBrand.setClickable(false);
                carBrand.setEnabled(false);
                carBrand.setText(brandName);
            } else {
                carBrand.setText("请选择品牌");
            }
            mProductId = data.detail.productId;
            String productName = data.detail.productName;
            // The model picker is locked based on the id rather than the name, and the color row
            // appears because a model is now known.
            if (!TextUtils.isEmpty(mProductId)) {
                carProduct.setClickable(false);
                carProduct.setEnabled(false);
                carProduct.setText(productName);
                colorLl.setVisibility(View.VISIBLE);
                colorView.setVisibility(View.VISIBLE);
            } else {
                carProduct.setText("请选择车型");
                colorLl.setVisibility(View.GONE);
                colorView.setVisibility(View.GONE);
            }
            mTransmissiontype = data.detail.transmissiontype;
            mEnginedisplacement = data.detail.enginedisplacement;
            // The series name goes through filterCarType here and in the picker result, so the
            // stored text and the shown text are always the same filtered string.
            mSeriesName = AndroidUtils.filterCarType(data.detail.seriesName);
            if (!TextUtils.isEmpty(mSeriesName)) {
                carStyle.setClickable(false);
                carStyle.setEnabled(false);
                carStyle.setText(mSeriesName);
            } else {
                carStyle.setText("请选择车款");
            }
            // Color is reset on every lookup because the available colors depend on the model.
            carColor.setText("请选择颜色");
            colorName = "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 1000) {
            // Store picker result (request 100, result 1000).
            storeName = data.getStringExtra("storeName");
            operatorCorpId = data.getStringExtra("operatorCorpId");
            storeId = data.getStringExtra("storeId");
            carStore.setText(storeName);
        } else if (requestCode == RC_SETTINGS_CAMERA) {
            // Returning from app settings opens the scanner only if the camera permission is now
            // granted, whatever the result code.
            if (EasyPermissions.hasPermissions(this, mPermissions)) {
                toScanActivity();
            }
        } else if (requestCode == 8 && resultCode == RESULT_OK) {//扫描
            // The scanner returns the lookup bean and the VIN text together.
            LfpVinProductlistBean bean = (LfpVinProductlistBean) data.getSerializableExtra("SCAN_CAR");
            mVin = data.getStringExtra("SCAN_RESULT");
            // setText runs afterTextChanged at once. With 17 characters that posts another lookup;
            // otherwise it clears the fields. Either way, setVinData then applies the scanner's
            // bean, and a later lookup reply can overwrite it.
            etVin.setText(mVin);
            // Moves the cursor to the end of the inserted VIN.
            etVin.setSelection(etVin.getText().length());
            setVinData(bean);
        } else if (requestCode == CAR_BRAND && resultCode == RESULT_OK) {
            String brandName = data.getStringExtra("brandName");
            // A new brand clears model and series, because both depend on the brand, but leaves
            // color as it was.
            mBrandId = data.getStringExtra("brandId");
            carBrand.setText(brandName);
            //清除下面数据
            mProductId = "";
            mSeriesName = "";
            carProduct.setText("请选择车型");
            carStyle.setText("请选择车款");
        } else if (requestCode == CAR_PRODUCT && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            // A model clears the series, whose list depends on the model, and shows the color row.
            mProductId = data.getStringExtra("id");
            carProduct.setText(name);
            colorLl.setVisibility(View.VISIBLE);
            colorView.setVisibility(View.VISIBLE);
            //清除下面数据
            mSeriesName = "";
            carStyle.setText("请选择车款");
        } else if (requestCode == CAR_STYLE && resultCode == RESULT_OK) {
            data.getStringExtra("styleId");
            mSeriesName = AndroidUtils.filterCarType(data.getStringExtra("styleName"));
            carStyle.setText(mSeriesName);
        } else if (requestCode == CAR_COLOR && resultCode == RESULT_OK) {
            data.getStringExtra("colorId");
            // Only the color name is kept and later sent in zhAddVehicle.
            colorName = data.getStringExtra("colorName");
            data.getStringExtra("displayOrder");
            carColor.setText(colorName);
        }
    }

    @AfterPermissionGranted(RC_CAMERA)
    public void rcCamera() {
        // With permission, the scanner opens right away. Otherwise the request shows the camera
        // rationale, and a grant calls this method again through the annotation, this time taking
        // the first branch.
        if (EasyPermissions.hasPermissions(AddCarNewActivity.this, mPermissions)) {
            toScanActivity();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA, mPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls the annotated method and the granted
        // or denied callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // RC_CAMERA is handled by the annotated rcCamera method.
        if (requestCode != RC_CAMERA) {
            toScanActivity();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            String rationale = getString(R.string.camera_on);
            // Returning from settings arrives in onActivityResult under RC_SETTINGS_CAMERA; the
            // negative button only closes the dialog.
            new AppSettingsDialog.Builder(AddCarNewActivity.this, rationale).setTitle(getString(R.string.setting)).setPositiveButton(getString(R.string.setting)).setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setRequestCode(RC_SETTINGS_CAMERA).build().show();
        }
    }

    private void toScanActivity() {
        Intent addCar = new Intent(AddCarNewActivity.this, ScanCameraActivity.class);
        // Request code 8 is the one onActivityResult expects for a scan.
        startActivityForResult(addCar, 8);
    }

    //关闭所有页面并打开MainTabActivity
    private void startHomePageActivity() {
        // Every activity tracked by ActivityStack is finished before the main tab screen starts,
        // so it opens on a cleared stack.
        ActivityStack.getActivityManager().finishAllActivity();
        Intent home = new Intent(this, MainTabActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. When it was opened with from equal to "login", back
        // then clears the stack and opens the main tab screen instead of returning to the previous
        // page.
        super.onBackPressed();
        if (!TextUtils.isEmpty(from) && from.equals("login")) {
            startHomePageActivity();
        }
    }
}
