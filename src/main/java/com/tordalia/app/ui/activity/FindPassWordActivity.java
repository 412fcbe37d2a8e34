/*
 * Resets a password by phone in two requests. The code button sends a verification code under
 * "genMobileVerifyCode" and starts the shared countdown; the confirm button checks both password
 * fields and then validates the code. Only after "mobileValidateV2" succeeds is
 * "userPasswordResetV2" posted with the stored phone and password, and its success closes the
 * screen. The countdown singleton is stopped and reset to 60 both after validation and on back
 * press.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apai.xfinder4personal.R;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.SendValidateButton;
import com.tordalia.app.utils.CountDown.ForgetPasswordCountDown;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import java.util.TimerTask;

public class FindPassWordActivity extends BaseActivtiy{
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_sure_pass)
    EditText etSurePass;
    @BindView(R.id.svb_code)
    SendValidateButton svbCode;
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.et_new_pass)
    EditText etNewPass;
    @BindView(R.id.et_code)
    EditText etCode;
    /**
     * True while a code request is in flight; set in sendVerifyCode and cleared in uiFinish for
     * that tag, so repeated taps send only one request.
     */
    private boolean isSend=false;
    private String mMobile;
    private String mCode;
    /**
     * Filled by onBtnSureClicked and read later in uiSuccess, when the reset request is built.
     */
    private String password;
    private String doublePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_find_pass_word);
        ButterKnife.bind(this);
        setTitles("忘记密码");
        initView();
        initData();
        setListener();
    }


    private void setListener() {
        svbCode.setmListener(new SendValidateButton.SendValidateButtonListener() {
            @Override
            public void onClickSendValidateButton() {
                if (isSend) return;
                sendVerifyCode();
            }

            @Override
            public void onTick() {
            }
        });

    }

    private void sendVerifyCode() {
        mMobile=etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mMobile)){
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
            return;
        }
        isSend = true;
        //3：找回密码
        netPost("genMobileVerifyCode", PackagePostData.genMobileVerifyCodeV2(mMobile, 3),OFBaseBean.class);
        // The countdown is a shared singleton, so the button's timer state is the same one reset
        // in uiSuccess and onBackPressed.
        ForgetPasswordCountDown countDown = ForgetPasswordCountDown.getInstance();
        svbCode.setCountDownTimerInterface(countDown);
        svbCode.startTickWork();
    }
    private void findCode(String mobile, String password) {
        netPost("userPasswordResetV2", PackagePostData.userPasswordResetV2(mobile, password),OFBaseBean.class);
    }
    private void mobileValidate() {
        mMobile=etPhone.getText().toString().trim();
        mCode = etCode.getText().toString().trim();
        // Returns silently on an empty phone; the code itself is sent even when it is empty.
        if (TextUtils.isEmpty(mMobile))return;
        netPost("mobileValidateV2", PackagePostData.mobileValidateV2(mCode, mMobile, 3),OFBaseBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("mobileValidateV2".equals(msg.threadName)) {
            ForgetPasswordCountDown instance = ForgetPasswordCountDown.getInstance();
            // Stops the running countdown: it cancels the top timer task, removes it and sets the
            // time back to 60, so the next request starts a full countdown.
            if (!instance.empty()) {
                TimerTask timerTask = instance.peek();
                if (timerTask != null) timerTask.cancel();
                instance.pop();
                instance.setTime(60);
            }
            // password was stored by onBtnSureClicked before validation was requested.
            findCode(mMobile,password);
        }else if ("userPasswordResetV2".equals(msg.threadName)){
            Toast.makeText(FindPassWordActivity.this, "修改成功", Toast.LENGTH_LONG).show();
            finish();
        }
    }
    @Override
    public void uiError(OFNetMessage msg) {
        super.uiError(msg);
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
        if ("genMobileVerifyCode".equals(msg.threadName)) {
            isSend = false;
        }
    }

    @OnClick(R.id.btn_sure)
    public void onBtnSureClicked() {
        password = etNewPass.getText().toString().trim();
        doublePassword = etSurePass.getText().toString().trim();
        // mMobile is only filled when a code is requested, so confirming before requesting a code
        // shows this phone prompt even if the field has text.
        if (TextUtils.isEmpty(mMobile)) {
            Toast.makeText(FindPassWordActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
            return;
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(FindPassWordActivity.this, R.string.input_password, Toast.LENGTH_LONG).show();
            return;
        } else if (TextUtils.isEmpty(doublePassword)) {
            Toast.makeText(FindPassWordActivity.this, "请再次输入密码", Toast.LENGTH_LONG).show();
            return;

        } else if (!doublePassword.equals(password)) {
            Toast.makeText(FindPassWordActivity.this, R.string.password_must_same, Toast.LENGTH_LONG).show();
            return;
        }
        mobileValidate();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The countdown is stopped and reset the same way as after validation, so leaving does not
        // keep the timer running.
        ForgetPasswordCountDown instance = ForgetPasswordCountDown.getInstance();
        if (!instance.empty()) {
            TimerTask timerTask = instance.peek();
            if (timerTask != null) timerTask.cancel();
            instance.pop();
            instance.setTime(60);
        }
    }

    private void initData() {

    }

    private void initView() {

    }
}
