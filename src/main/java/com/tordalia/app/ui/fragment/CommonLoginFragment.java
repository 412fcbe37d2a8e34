/*
 * Drives the account-and-password login screen and a QR-code login path that shares the same
 * sign-in request. Both paths end in netLogin, which posts a "signin" request. Responses come back
 * through uiSuccess and uiError, which pick a branch by the message's threadName. The username and
 * password fields, the third-party fields and the isScanLogin/isAddCar flags are written before a
 * request and read when its response arrives, so they carry state across that round trip. The scan
 * path runs in a fixed order: camera permission, ScanActivity via onActivityResult, a "scanQRCode"
 * request, an optional dialog, then sign-in.
 */
package com.tordalia.app.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.bean.ScanQRCodeBean;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.event.NoticeRefreshDataEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.AddCarNewActivity;
import com.tordalia.app.ui.activity.BindAccountActivity;
import com.tordalia.app.ui.activity.FindPassWordActivity;
import com.tordalia.app.ui.activity.LoginNewVersionActivity;
import com.tordalia.app.ui.activity.ScanActivity;
import com.tordalia.app.ui.activity.VerificationAccountActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.DialogUtils;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.network.OFNetMessage;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Fragment hosted by LoginNewVersionActivity, since every successful branch casts getActivity() to
 * that type to store the login. It registers itself as the TextWatcher of both input fields and
 * receives the EasyPermissions grant and deny callbacks for the camera request.
 */
public class CommonLoginFragment extends BaseFragment implements TextWatcher, EasyPermissions.PermissionCallbacks {

    private Button btLogin, btScan;
    private EditText etAccount, etAccountPass;
    /**
     * Checkbox that switches the password field between plain and masked text.
     */
    private CheckBox imgEye;
    private TextView tvForgetPass;
    private TextView account_name_tv;
    private TextView account_pass_tv;

    /**
     * Credentials of the login in flight. uiSuccess reads them after the response arrives, so they
     * must be set before netLogin runs. The button handler sets them from the inputs, and
     * doScanLogin sets them from the QR data or the dialog.
     */
    private String username = "", password = "";
    /**
     * Third-party login fields. Every login started here clears them first, and uiError forwards
     * them to BindAccountActivity when the result is 772.
     */
    private String access_token = "", openid = "", thirdPlatform = "";
    /**
     * Holds whichever verification or notice dialog was shown last, so its button handlers can
     * dismiss it.
     */
    private Dialog verificationDialog;
    /**
     * Dialog built from a QR scan result. uiSuccess dismisses it once a sign-in returns a detail.
     */
    private Dialog scanDialog;

    /**
     * Set only by the "bind now" button of the first-login scan dialog. It sends a successful scan
     * login on to AddCarNewActivity instead of home.
     */
    private boolean isAddCar = false;
    /**
     * Marks that the pending sign-in came from a QR code, so uiSuccess skips the mobile
     * verification prompts.
     */
    private boolean isScanLogin = false;

    /**
     * Raw text returned by ScanActivity under "SCAN_RESULT". handlerScanCode reads it.
     */
    private String scan;

    private final static int RC_CAMERA = 0;//权限
    /**
     * Request code given to the app-settings dialog shown after a permanent camera denial.
     */
    private final static int RC_SETTINGS_CAMERA = 0x7d;//设置
    private String[] mPermissions = {Manifest.permission.CAMERA};

    /**
     * Filled from a result carrying resultCode 1001 in onActivityResult.
     */
    private String registerPhone;//从注册页面获取传来的数据
    /**
     * Filled from a result with resultCode 1002 and sent back to FindPassWordActivity the next
     * time it opens. It stays null until such a result arrives.
     */
    private String forgetPhone;//忘记页面传递过来的数据

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container, as the fragment contract requires; the
        // framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_common_login, container, false);

        btLogin = (Button) view.findViewById(R.id.tv_login);
        btScan = (Button) view.findViewById(R.id.tv_scan);

        etAccount = (EditText) view.findViewById(R.id.et_account);
        etAccountPass = (EditText) view.findViewById(R.id.et_account_pass);

        imgEye = (CheckBox) view.findViewById(R.id.img_eye);
        tvForgetPass = (TextView) view.findViewById(R.id.tv_forget_pass);

        account_name_tv = (TextView) view.findViewById(R.id.account_name_tv);
        account_pass_tv = (TextView) view.findViewById(R.id.account_pass_tv);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Listeners are attached here rather than in onCreateView, but they rely on the view
        // fields that onCreateView already filled.
        super.onActivityCreated(savedInstanceState);
        //判断密码是否显示
        imgEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means the password is shown as plain text; unchecked restores the dot
                // mask.
                if (isChecked) {
                    etAccountPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etAccountPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Moves the cursor to the end of the text, so typing continues after the last
                // character once the transformation has changed.
                etAccountPass.setSelection(etAccountPass.length());
            }
        });
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears third-party values so that a later 772 error does not forward stale
                // tokens to the bind screen.
                thirdPlatform = "";
                access_token = "";
                openid = "";
                // Input is trimmed first, so a field holding only spaces counts as empty.
                username = etAccount.getText().toString().trim();
                password = etAccountPass.getText().toString().trim();

                // Both-empty is checked before the single-field cases so the user gets one
                // combined message. For example, "" and "" shows hint_empty_account_and_pass and
                // sends nothing.
                if (username.equals("") && password.equals("")) {
                    Toast.makeText(getActivity(), R.string.hint_empty_account_and_pass, Toast.LENGTH_LONG).show();
                    return;
                }
                if (username.equals("")) {
                    Toast.makeText(getActivity(), R.string.hint_empty_account, Toast.LENGTH_LONG).show();
                    return;
                }
                if (password.equals("")) {
                    Toast.makeText(getActivity(), R.string.input_password, Toast.LENGTH_LONG).show();
                    return;
                }

                // A plain login sends empty strings for the verify code, third-party platform,
                // open id, access token and login token.
                netLogin(username, password, "", "", "", "", "");
            }
        });
        //忘记密码
        Utils.addTouchColor(tvForgetPass, zxc.com.gkdvr.R.color.black, R.color.black_secondary, getActivity());
        tvForgetPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Request code 1 is not matched in onActivityResult. Only the resultCode decides
                // whether the returned phone is stored.
                Intent intent = new Intent(getActivity(), FindPassWordActivity.class);
                intent.putExtra("forget_phone", forgetPhone);
                startActivityForResult(intent, 1);
            }
        });
        //扫码登录
        btScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdPlatform = "";
                access_token = "";
                openid = "";
                // Opens the scanner at once if the camera is already granted; otherwise it asks
                // for the permission first.
                rcCamera();//权限请求
            }
        });

        // The fragment's own TextWatcher methods are empty, so these registrations do not change
        // what the user types.
        etAccount.addTextChangedListener(this);
        etAccountPass.addTextChangedListener(this);

        // 点击图标时自动弹出软键盘
        account_name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any open keyboard, moves focus to the account field, then toggles the soft
                // input so it opens for that field.
                hideKeyboard();
                etAccount.setFocusable(true);
                etAccount.setFocusableInTouchMode(true);
                etAccount.requestFocus();

                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        });

        account_pass_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same focus-and-keyboard sequence as the account label, applied to the password
                // field.
                hideKeyboard();
                etAccountPass.setFocusable(true);
                etAccountPass.setFocusableInTouchMode(true);
                etAccountPass.requestFocus();

                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        etAccountPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    /**
     * The tag "signin" names the request thread. uiSuccess and uiError match on it, and the
     * progress HUD is shown under the same name.
     */
    private void netLogin(String userName, String pwd, String verifyCode, String thirdPlatform, String openId, String accessToken, String loginToken) {
        showProgressHUD("", "signin");
        // The response is parsed into SigninBean, which both uiSuccess and uiError then cast
        // msg.responsebean to.
        netPost("signin", PackagePostData.appUserSignin(userName, pwd, verifyCode, thirdPlatform, openId, accessToken, loginToken), SigninBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        // Dispatch on the thread name of the finished request: "signin", "syncPushId" or
        // "scanQRCode". Any other name only gets the base-class handling.
        if ("signin".equals(msg.threadName)) {
            final SigninBean signinBean = (SigninBean) msg.responsebean;
            // A sign-in response without detail falls through with no navigation.
            if (signinBean.detail != null) {
                // Closes the QR dialog that started this login, if it is still on screen.
                if (scanDialog != null) {
                    if (scanDialog.isShowing()) {
                        scanDialog.dismiss();
                    }
                }
                // This exact username skips both the scan branch and the mobile verification
                // checks, and goes home straight after storing the login.
                if (username.equals("13000000000")) {
                    ((LoginNewVersionActivity) getActivity()).handlerLoginInfo(signinBean, signinBean.detail.userName, password, signinBean.detail.loginToken, "", "", "");
                    AndroidUtils.goHome(getActivity());
                } else {
                    // Scan logins store the login with empty third-party values and never show the
                    // mobile verification dialogs.
                    if (isScanLogin) {
                        if (isAddCar) {//如果是从登录界面扫码之后dialog里面点击了立即绑定
                            ((LoginNewVersionActivity) getActivity()).handlerLoginInfo(signinBean, signinBean.detail.userName, password, signinBean.detail.loginToken, "", "", "");
                            // Both flags are cleared before leaving the screen so that no later
                            // response is treated as a scan-and-bind login.
                            isAddCar = false;
                            isScanLogin = false;
                            Intent intent = new Intent(getActivity(), AddCarNewActivity.class);
                            intent.putExtra("from", "login");
                            startActivity(intent);
                            // The login activity is finished, so pressing back from the add-car
                            // screen does not return to it.
                            getActivity().finish();
                        } else {
                            isScanLogin = false;

                            ((LoginNewVersionActivity) getActivity()).handlerLoginInfo(signinBean, signinBean.detail.userName, password, signinBean.detail.loginToken, "", "", "");
                            AndroidUtils.goHome(getActivity());

                        }
                    } else {
                        //验证码那块代码,signinBean.detail.mobileVerified
                        if (signinBean.detail.mobileVerified != null) {
                            // A "0" means the mobile is not verified, and a dialog is shown. "1"
                            // goes home. Any other value, or a null, leaves the user on this
                            // screen.
                            if (signinBean.detail.mobileVerified.equals("0")) {
                                // For an account name that is not a phone number, the dialog
                                // offers to skip or to verify.
                                if (!CheckUtil.checkPhone(username)) {//非电话号码
                                    View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_content_account_verification, null);
                                    // The "skip" button stores the login with the current
                                    // third-party fields and goes home without verifying.
                                    verificationDialog = DialogUtils.showCustomDialogContent(getActivity(), contentView, getString(R.string.skip_step), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (null != verificationDialog) {
                                                if (verificationDialog.isShowing()) {
                                                    verificationDialog.dismiss();
                                                }
                                            }
                                            ((LoginNewVersionActivity) getActivity()).handlerLoginInfo(signinBean, signinBean.detail.userName, password, signinBean.detail.loginToken, thirdPlatform, openid, access_token);
                                            AndroidUtils.goHome(getActivity());
                                        }
                                    }, getString(R.string.verifying_accounts), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(getActivity(), VerificationAccountActivity.class);
                                            // Mode "3" passes the username along with the mobile,
                                            // password and whole SigninBean. The phone-number
                                            // branch below uses modes "1" and "2" and sends no
                                            // username.
                                            intent.putExtra("isPhone", "3");
                                            intent.putExtra("phone", signinBean.detail.mobile);
                                            intent.putExtra("username", signinBean.detail.userName);
                                            intent.putExtra("password", password);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("signBean", signinBean);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }, 1, false, new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // The close view stores the login and goes home only
                                            // while the dialog is still showing; if the dialog is
                                            // already dismissed, a tap does nothing.
                                            if (null != verificationDialog) {
                                                if (verificationDialog.isShowing()) {
                                                    verificationDialog.dismiss();
                                                    ((LoginNewVersionActivity) getActivity()).handlerLoginInfo(signinBean, signinBean.detail.userName, password, signinBean.detail.loginToken, thirdPlatform, openid, access_token);
                                                    AndroidUtils.goHome(getActivity());
                                                }
                                            }
                                        }
                                    });
                                    // If the helper has already displayed the dialog, it is
                                    // dismissed here and shown again after cancel is turned off.
                                    if (null != verificationDialog) {
                                        if (verificationDialog.isShowing()) {
                                            verificationDialog.dismiss();
                                        }
                                    }
                                    // Not cancelable, so the back key cannot close the dialog
                                    // without one of its buttons or the close view being used.
                                    verificationDialog.setCancelable(false);
                                    verificationDialog.show();
                                } else {
                                    // The account name is a phone number, so the choices are to
                                    // check this phone or to change it.
                                    View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_content_account_verification, null);
                                    verificationDialog = DialogUtils.showCustomDialogContent(getActivity(), contentView, getString(R.string.check_phone_account), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(getActivity(), VerificationAccountActivity.class);
                                            // "1" opens the verification screen to check the
                                            // current phone. The other button sends "2" to change
                                            // it.
                                            intent.putExtra("isPhone", "1");
                                            intent.putExtra("phone", signinBean.detail.mobile);
                                            intent.putExtra("password", password);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("signBean", signinBean);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }, getString(R.string.change_phone_account), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(getActivity(), VerificationAccountActivity.class);
                                            intent.putExtra("isPhone", "2");
                                            intent.putExtra("password", password);
                                            intent.putExtra("phone", signinBean.detail.mobile);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("signBean", signinBean);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }, 0, false, new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (null != verificationDialog) {
                                                if (verificationDialog.isShowing()) {
                                                    verificationDialog.dismiss();
                                                    ((LoginNewVersionActivity) getActivity()).handlerLoginInfo(signinBean, signinBean.detail.userName, password, signinBean.detail.loginToken, thirdPlatform, openid, access_token);
                                                    AndroidUtils.goHome(getActivity());
                                                }
                                            }
                                        }
                                    });
                                    if (null != verificationDialog) {
                                        if (verificationDialog.isShowing()) {
                                            verificationDialog.dismiss();
                                        }
                                    }
                                    verificationDialog.setCancelable(false);
                                    verificationDialog.show();
                                }

                            } else if (signinBean.detail.mobileVerified.equals("1")) {
                                ((LoginNewVersionActivity) getActivity()).handlerLoginInfo(signinBean, signinBean.detail.userName, password, signinBean.detail.loginToken, thirdPlatform, openid, access_token);
                                // A verified mobile stores the login and goes straight home.
                                AndroidUtils.goHome(getActivity());
                            }
                        }
                    }
                }
            }
        } else if ("syncPushId".equals(msg.threadName)) {
            // A finished "syncPushId" request only posts a refresh event on the default EventBus.
            EventBus.getDefault().post(new NoticeRefreshDataEvent());
        } else if ("scanQRCode".equals(msg.threadName)) {
            ScanQRCodeBean scanQRCodeBean = (ScanQRCodeBean) msg.responsebean;
            // Only QRCodeType "1" is handled. Any other type, or a null type, shows the
            // invalid-code toast at the end of this branch.
            if (scanQRCodeBean.detail.QRCodeType != null && scanQRCodeBean.detail.QRCodeType.equals("1")) {
                // With a null attrs nothing further happens and no toast is shown.
                if (scanQRCodeBean.detail.attrs != null) {
                    ScanQRCodeBean.DetailBean.AttrsBean attrs = scanQRCodeBean.detail.attrs;
                    final String name = attrs.userName;
                    final String pass = attrs.password;
                    // Status "2" leads to a login with the credentials from the QR code. Status
                    // "13" asks for a password, and any other status does nothing.
                    if (attrs.status != null && attrs.status.equals("2")) {
                        if (attrs.isFirstLogin == 1) {
                            // The dialog text is filled with the device account's username and
                            // password in that order, so the user can see them before logging in.
                            String content = String.format(getResources().getString(R.string.device_account_wan), attrs.userName, attrs.password);
                            scanDialog = DialogUtils.showVerticalCustomDialog(getActivity(), content, getString(R.string.addvehicle_title), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both flags are set before the request so that uiSuccess
                                    // sends this login on to the add-car screen.
                                    isScanLogin = true;
                                    isAddCar = true;
                                    //绑定
                                    doScanLogin(name, pass);
                                }
                            }, getString(R.string.no_later_again), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Marks the request as a scan login without binding, so a
                                    // successful sign-in goes straight home.
                                    isScanLogin = true;
                                    doScanLogin(name, pass);
                                }
                            });

                            if (scanDialog != null) {
                                if (scanDialog.isShowing()) {
                                    scanDialog.dismiss();
                                }
                            }
                            scanDialog.setCancelable(false);
                            scanDialog.show();
                        } else {//非首次登陆，则不绑定
                            doScanLogin(name, pass);
                        }
                    } else if (attrs.status != null && attrs.status.equals("13")) {//已经绑定
                        // A null plate number is formatted as an empty string rather than the text
                        // "null".
                        String content = String.format(getResources().getString(R.string.device_have_bind), attrs.plateNo == null ? "" : attrs.plateNo);
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_content_account, null);
                        final TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
                        // These two locals hide the fragment fields etAccount and etAccountPass'
                        // role inside this dialog. They refer to views of the inflated dialog
                        // layout, not the login form.
                        final TextView etAccount = (TextView) view.findViewById(R.id.et_account);
                        final TextView etPassword = (TextView) view.findViewById(R.id.et_password);
                        tvMessage.setText(content);
                        etAccount.setText(attrs.userName != null ? attrs.userName : "");
                        // The username from the QR code is shown but cannot be edited; only the
                        // password is typed by the user.
                        etAccount.setEnabled(false);
                        scanDialog = DialogUtils.showCustomDialogContent(getActivity(), view, getString(R.string.commit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isScanLogin = true;
                                String account = etAccount.getText().toString().trim();
                                // This local password hides the field. doScanLogin copies it into
                                // this.password, which uiSuccess later reads.
                                String password = etPassword.getText().toString().trim();
                                doScanLogin(account, password);
                            }
                        }, 1, false, new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The close view only dismisses the dialog; no login is attempted.
                                if (scanDialog != null) {
                                    if (scanDialog.isShowing()) {
                                        scanDialog.dismiss();
                                    }
                                }
                            }
                        });
                        if (scanDialog != null) {
                            if (scanDialog.isShowing()) {
                                scanDialog.dismiss();
                            }
                        }
                        scanDialog.setCancelable(false);
                        scanDialog.show();
                    }
                }
            } else {
                // Reached when the QR type is not "1".
                Toast.makeText(getActivity(), getString(R.string.not_valid_device_code), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // Only sign-in errors get special handling. Every other error goes to the base class.
        if ("signin".equals(msg.threadName)) {
            final SigninBean signinBean = (SigninBean) msg.responsebean;
            if (signinBean.result == 772) {
                // 第三方登录没有关联我们平台账号，跳到绑定账号界面
                Intent intent = new Intent(getActivity(), BindAccountActivity.class);
                intent.putExtra("access_token", access_token);
                intent.putExtra("openid", openid);
                intent.putExtra("thirdPlatform", thirdPlatform);
                startActivity(intent);
            } else if (signinBean.result == 774) {
                // The number dialled by the contact button comes from Constants.CompanyPhone, not
                // from the response.
                final String mobile = Constants.CompanyPhone;

                View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_content_account_verification, null);
                TextView tvMessage = (TextView) contentView.findViewById(R.id.tv_message);
                // The server's resultNote becomes the dialog message; a null note shows empty
                // text.
                tvMessage.setText(signinBean.resultNote == null ? "" : signinBean.resultNote);

                verificationDialog = DialogUtils.showCustomDialogContent(getActivity(), contentView, getString(R.string.cancle), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (verificationDialog != null) {
                            if (verificationDialog.isShowing()) {
                                verificationDialog.dismiss();
                            }
                        }
                    }
                }, getString(R.string.contact_customer), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts a phone dial to the constant number. The dialog is left as it is.
                        AndroidUtils.startDial(getActivity(), mobile);
                    }
                }, 1, false, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (verificationDialog != null) {
                            if (verificationDialog.isShowing()) {
                                verificationDialog.dismiss();
                            }
                        }
                    }
                });
                if (verificationDialog != null) {
                    if (verificationDialog.isShowing()) {
                        verificationDialog.dismiss();
                    }
                }
                verificationDialog.setCancelable(false);
                verificationDialog.show();
            } else {
                // Sign-in results other than 772 and 774 get the base-class error handling.
                super.uiError(msg);
            }
        } else {
            super.uiError(msg);
        }
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        super.uiFailure(msg);
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
        // Clears both scan flags whenever the base class reports a request finished, so a flag set
        // for one scan login does not carry into a later login.
        isScanLogin = false;
        isAddCar = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode alone identifies which screen returned a phone: 1001 fills registerPhone
        // and 1002 fills forgetPhone. A null intent leaves the stored value unchanged.
        if (resultCode == 1001) {
            if (data != null) {
                registerPhone = data.getStringExtra("register_phone");
            }
        } else if (resultCode == 1002) {
            if (data != null) {
                forgetPhone = data.getStringExtra("forget_phone");
            }
        }
        // Request code 1000 matches toScanActivity. Only an OK result reads the scanned text.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            scan = data.getStringExtra("SCAN_RESULT");
            // An empty or missing scan result is ignored without a message.
            if (!TextUtils.isEmpty(scan)) {
                handlerScanCode();
            }
        }
    }

    private void toScanActivity() {
        Intent qrcodeintent = new Intent(getActivity(), ScanActivity.class);
        // The result arrives in onActivityResult under request code 1000.
        startActivityForResult(qrcodeintent, 1000);
    }

    /**
     * 打开相机
     */
    @AfterPermissionGranted(RC_CAMERA)
    public void rcCamera() {
        // When the camera is already granted the scanner opens directly. Otherwise EasyPermissions
        // shows the rationale string and asks.
        if (EasyPermissions.hasPermissions(getActivity(), mPermissions)) {
            toScanActivity();
        } else {
            // After the user grants the request, the @AfterPermissionGranted(RC_CAMERA) annotation
            // makes EasyPermissions call rcCamera again, which then opens the scanner.
            EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA, mPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * EasyPermissions.PermissionCallbacks的回调函数
     */

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // RC_CAMERA grants are handled by the annotated rcCamera method.
        if (requestCode != RC_CAMERA) {
            // Request codes other than RC_CAMERA open the scanner from here.
            toScanActivity();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The same rationale text that was used for the permission request is reused as the
            // settings dialog message.
            String content = getString(R.string.camera_on);

            // The positive button leads to the app settings, using RC_SETTINGS_CAMERA as its
            // request code. The negative button only closes the dialog.
            new AppSettingsDialog.Builder(this, content)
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

    private void handlerScanCode() {
        // Scan results that AndroidUtils.isUrl accepts are dropped silently. Anything else is
        // posted to the server as a device code, and the reply is handled in the "scanQRCode"
        // branch of uiSuccess.
        if (!AndroidUtils.isUrl(scan)) {
            netPost("scanQRCode", PackagePostData.scanQRCode(scan), ScanQRCodeBean.class);
        }
    }

    private void doScanLogin(String name, String password) {
        // The fields are written before validation, because uiSuccess later reads username and
        // password from them to store the login.
        username = name;
        this.password = password;
        // An empty name is rejected before an empty password. In either case no request is sent
        // and the scan flags set by the caller stay as they were.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(getActivity(), R.string.input_username, Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(this.password)) {
            Toast.makeText(getActivity(), R.string.input_password, Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Same request as the button login, with empty third-party values.
            netLogin(username, this.password, "", "", "", "", "");
        }

    }

    public final boolean isWXAppInstalled() {
        boolean installed = false;
        try {
            // Looks up the package named by this literal. A NameNotFoundException leaves installed
            // false, so the method returns false when the package is absent.
            if (getActivity().getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES) != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
