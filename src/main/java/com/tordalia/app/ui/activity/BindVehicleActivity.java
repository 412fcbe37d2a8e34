/*
 * Lets the user type or scan a vehicle code and passes it, with the objId and from extras received
 * at launch, to DeviceInstallActivity. The camera icon asks for CAMERA permission through
 * EasyPermissions and then opens ScanActivity (request 3000), whose SCAN_RESULT fills the field.
 * After a permanent denial the app offers its settings screen (request RC_SETTINGS_CAMERA), and on
 * return the scanner opens if the permission is now held. An OK result from DeviceInstallActivity
 * (request 100) closes this screen. When the screen was launched with from equal to "login",
 * pressing back also clears the activity stack and opens MainTabActivity.
 */
package com.tordalia.app.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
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
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;

import java.util.List;

/**
 * 绑定车机
 * 
 */

public class BindVehicleActivity extends BaseActivtiy implements EasyPermissions.PermissionCallbacks {

    private static final int RC_CAMERA          = 0;
    /**
     * Request code given to the settings dialog; onActivityResult matches it to check the camera
     * permission again.
     */
    private static final int RC_SETTINGS_CAMERA = 125;
    private String[]         mPermissions       = {Manifest.permission.CAMERA};

    /**
     * Copied from the launch intent and forwarded unchanged to DeviceInstallActivity; from also
     * decides what back does.
     */
    private String           mObjId;
    private String           from;

    @BindView(R.id.actionbar)
    OFActionBar              mActionbar;
    @BindView(R.id.tv_vin_name)
    TextView                 mTvVinName;
    @BindView(R.id.tv_vin)
    EditText                 mTvVin;
    @BindView(R.id.img_camera)
    ImageView                mImgCamera;
    @BindView(R.id.linearLayout)
    LinearLayout             mLinearLayout;
    @BindView(R.id.img_vehicl)
    ImageView                mImgVehicl;
    @BindView(R.id.btn_register)
    TextView                 mBtnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_vehicl);
        ButterKnife.bind(this);

        setTitles("绑定车机");
        if (getIntent() != null) {
            mObjId = getIntent().getStringExtra("objId");
            from = getIntent().getStringExtra("from");
        }
    }

    @OnClick({R.id.img_camera, R.id.btn_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_camera:
                rcCamera();
                break;
            case R.id.btn_register:
                // Trimmed, so input made only of spaces counts as empty and gets the toast instead
                // of moving on.
                String vin = mTvVin.getText().toString().trim();
                if (TextUtils.isEmpty(vin)) {
                    Toast.makeText(this, "请输入设备编码", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(this, DeviceInstallActivity.class);
                    intent.putExtra("vin", vin);
                    intent.putExtra("objId", mObjId);
                    intent.putExtra("from", from);
                    // Request code 100 lets onActivityResult close this screen once the install
                    // step returns RESULT_OK; any other result keeps the user here to edit the
                    // code.
                    startActivityForResult(intent, 100);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen opens the scanner only if the camera permission is
        // now granted, whatever the result code.
        if (requestCode == RC_SETTINGS_CAMERA) {
            if (EasyPermissions.hasPermissions(this, mPermissions)) {
                toScanActivity();
            }
        } else if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            // Request 3000 is the scanner; only RESULT_OK results are read, and the scanned text
            // replaces anything already typed.
            String vin = data.getStringExtra("SCAN_RESULT");
            mTvVin.setText(vin);
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Opens the scanner at once when CAMERA is already granted; otherwise it asks with the
     * camera_on rationale, and the annotation makes EasyPermissions run this method again once
     * RC_CAMERA is granted.
     */
    @AfterPermissionGranted(RC_CAMERA)
    public void rcCamera() {
        if (EasyPermissions.hasPermissions(this, mPermissions)) {
            toScanActivity();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA, mPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied here and reruns the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // RC_CAMERA is handled by the annotated rcCamera(), which EasyPermissions reruns.
        if (requestCode != RC_CAMERA) {
            toScanActivity();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog appears only after a permanent denial; after an ordinary denial nothing
        // happens, so the next tap on the camera icon asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            String discribeMsg = getString(R.string.camera_on);
            new AppSettingsDialog.Builder(this, discribeMsg).setTitle(getString(R.string.setting))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
                        // The cancel listener does nothing.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setRequestCode(RC_SETTINGS_CAMERA)
                    .build()
                    .show();
        }
    }

    private void toScanActivity() {
        this.startActivityForResult(new Intent(BindVehicleActivity.this, ScanActivity.class), 3000);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen first. When from is "login", the home tabs
        // are then opened with the stack cleared; the isEmpty check also covers a missing extra.
        super.onBackPressed();
        if (!TextUtils.isEmpty(from) && from.equals("login")) {
            startHomePageActivity();
        }
    }

    /**
     * Clears the tracked activities and opens MainTabActivity with CLEAR_TOP, so the tabs become
     * the only screen.
     */
    private void startHomePageActivity() {

        ActivityStack.getActivityManager().finishAllActivity();
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
