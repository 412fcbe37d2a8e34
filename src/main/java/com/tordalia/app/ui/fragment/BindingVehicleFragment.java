/*
 * Binds a vehicle device to the account using a code that is typed in or scanned from a barcode,
 * or lets the user skip binding. The hosting activity must implement ParameterData, which supplies
 * the plate number, credentials, object and user ids, and login state. The bind button posts a
 * bindDeviceVehicle request. On a zero result the fragment either returns the credentials to the
 * caller with RESULT_OK or opens the login screen, depending on the login state. The barcode
 * button passes a camera permission check before starting ScanActivity for a result that fills in
 * the code field.
 */
package com.tordalia.app.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.activity.NewRegisterActivity;
import com.tordalia.app.ui.activity.ScanActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ParameterData;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import java.util.List;

/**
 * description:绑定车辆界面
 *
 */

public class BindingVehicleFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    private Button btn_Binding, btn_Skip, btn_barcode;
    private EditText et_VerificationCode;
    private TextView tv_Lpno, tv_explain;
    /**
     * Set in onActivityCreated from the host activity; a host that does not implement
     * ParameterData fails there with ClassCastException.
     */
    ParameterData fragmentListener;

    public static BindingVehicleFragment newInstance() {
        BindingVehicleFragment fragment = new BindingVehicleFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bindingvehicle, container, false);

        et_VerificationCode = (EditText) view.findViewById(R.id.et_verificationcode);
        btn_Skip = (Button) view.findViewById(R.id.btn_skip);
        tv_Lpno = (TextView) view.findViewById(com.tordalia.network.R.id.lpno);
        tv_explain = (TextView) view.findViewById(R.id.explain);
        btn_Binding = (Button) view.findViewById(R.id.btn_binding);
        btn_barcode = (Button) view.findViewById(R.id.btn_barcode);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fragmentListener = (ParameterData) getActivity();

        // Setting the text is posted to the view's message queue, so it runs after
        // onActivityCreated returns.
        tv_Lpno.post(new Runnable() {
            @Override
            public void run() {
                tv_Lpno.setText(fragmentListener.getLpno());
            }
        });

        //跳过绑定
        btn_Skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Skipping returns the host's user name and password with RESULT_OK and closes the
                // activity, the same result as a successful non-login binding.
                Intent intent = new Intent();
                intent.putExtra("loginName", fragmentListener.getUserName());
                intent.putExtra("passWord", fragmentListener.getPassWord());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        btn_Binding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //绑定设备
                if (CheckUtil.isStringEmpty(et_VerificationCode.getText().toString())) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.enter_binding_device_code), Toast.LENGTH_SHORT).show();
                } else {
                    BindDeviceVehicle();
                }
            }
        });

        btn_barcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                rcCamera();
            }
        });
    }

    /**
     * 绑定车辆
     */
    public void BindDeviceVehicle() {
        // Re-reads the host as ParameterData locally rather than using the field.
        ParameterData fragmentListener = (ParameterData) getActivity();
        showProgressHUD("", "bindDeviceVehicle");
        // Sends the code as entered, untrimmed, with the host's object id and second user id.
        netPost("bindDeviceVehicle", PackagePostData.bindDeviceVehicle(et_VerificationCode.getText().toString(), fragmentListener.getObjId(), fragmentListener.getUserId_2()), OFBaseBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage message) {

        // A result of 0 is treated as success; any other result in this callback shows nothing.
        if (message.responsebean.result == 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.bindSuss), Toast.LENGTH_SHORT).show();
            // The login state decides the exit. Anything other than LOGINACTIVITY marks the
            // default car, if there is one, as bound and returns the credentials. LOGINACTIVITY
            // opens NewLoginActivity without finishing this activity.
            if (!NewRegisterActivity.LOGINACTIVITY.equals(fragmentListener.getLoginState())) {
                //非登录绑定
                if (MyApplication.getDefaultCar() != null) {
                    MyApplication.getDefaultCar().isBind = 1;
                }
                Intent intent = new Intent();
                intent.putExtra("loginName", fragmentListener.getUserName());
                intent.putExtra("passWord", fragmentListener.getPassWord());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                //登录绑定
                startActivity(new Intent(getActivity(), NewLoginActivity.class));
            }
        }
    }

    @Override
    public void uiFailure(OFNetMessage message) {

    }

    @Override
    public void uiError(OFNetMessage message) {
        // Shows the server's resultNote text as the error toast.
        Toast.makeText(getActivity(), message.responsebean.resultNote, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the scan started by toScanActivity; the SCAN_RESULT extra replaces
        // whatever code was typed.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                String stringExtra = data.getStringExtra("SCAN_RESULT");
                et_VerificationCode.setText(stringExtra);
            }
        } else if (requestCode == RC_SETTINGS_CAMERA) {
            rcCamera();
        }
    }

    private static final int RC_CAMERA = 0;
    private String[] mPermissions = new String[]{
            Manifest.permission.CAMERA,
    };
    private static final int RC_SETTINGS_CAMERA = 125;


    private void toScanActivity() {
        startActivityForResult(new Intent(getActivity(), ScanActivity.class), 100);
    }

    /**
     * When the camera permission is granted after a request, the annotation calls this method
     * again, which then goes straight to the scanner.
     */
    @AfterPermissionGranted(RC_CAMERA)
    public void rcCamera() {
        if (EasyPermissions.hasPermissions(getActivity(), mPermissions)) {
            toScanActivity();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA,
                    mPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which dispatches to the granted and
        // denied callbacks and to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // RC_CAMERA is handled by rcCamera through @AfterPermissionGranted.
        if (requestCode != RC_CAMERA) {
            toScanActivity();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // The settings dialog appears only when the camera permission was permanently denied; a
        // plain denial does nothing, so the next barcode tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {

            String rationale = getString(R.string.camera_on);
            // The dialog's request code brings the return from settings back through
            // onActivityResult to rcCamera; cancel just closes the dialog.
            new AppSettingsDialog.Builder(this, rationale)
                    .setTitle(getString(R.string.setting))
                    .setPositiveButton(getString(R.string.setting))
                    .setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setRequestCode(RC_SETTINGS_CAMERA).build().show();
        }
    }
}
