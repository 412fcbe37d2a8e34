/*
 * Collects a phone number and SMS verification code to bind a third-party login to a phone
 * account, then signs in with them. The third-party token, openid and platform come from the
 * fragment arguments in onCreate. The send-code button posts a verify-code request and the login
 * button posts a signin request, each tagged with a name that the callbacks compare against
 * message.threadName. A signin response with details is handed to the hosting BindAccountActivity
 * before going home. Both text fields share one watcher that enables the login button only when
 * the inputs have the expected lengths.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.BindAccountActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.SendValidateButton;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.CountDown.BindPhoneCountDown;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import java.util.TimerTask;

/**
 * description:绑定手机号提交界面
 *
 */

public class BindPhoneFragment extends BaseFragment implements TextWatcher {

    private String username = "";
    private String password = "";

    /**
     * Overwritten from the fields on each click, so these hold the last submitted values.
     */
    private String phone, code;
    /**
     * Filled from the arguments bundle and left null when none was supplied; passed as is to
     * netLogin and handlerLoginInfo.
     */
    private String access_token, openid, thirdPlatform;

    private SendValidateButton svb_code;
    private Button btn_login;
    private EditText et_phone, et_code;
    /**
     * Set when a verify-code request starts and cleared in uiFinish for that request, so taps on
     * the send button are ignored while one is in flight.
     */
    private boolean isSend = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            access_token = getArguments().getString("access_token");
            openid = getArguments().getString("openid");
            thirdPlatform = getArguments().getString("thirdPlatform");
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_for_bind_phone, container, false);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_code = (EditText) view.findViewById(R.id.et_code);
        svb_code = (SendValidateButton) view.findViewById(R.id.svb_code);
        // Checks run in order: empty phone, phone format via CheckUtil, then empty code. Only the
        // first failing check shows a toast, and only when all pass is the listener notified and
        // signin posted.
        btn_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phone = et_phone.getText().toString().trim();
                code = et_code.getText().toString().trim();
                if (phone.equals("")) {
                    Toast.makeText(getActivity(), R.string.hint_input_navi_mobile, Toast.LENGTH_LONG).show();
                } else {
                    if (!CheckUtil.checkPhone(phone)) {
                        Toast.makeText(getActivity(), R.string.mobile_error, Toast.LENGTH_LONG).show();
                    } else {
                        if (code.equals("")) {
                            Toast.makeText(getActivity(), R.string.input_verification_code, Toast.LENGTH_LONG).show();
                        } else {
                            if (listener != null) {
                                // The listener is told before the request is sent, not after it
                                // succeeds.
                                listener.nextClick();
                            }
                            // Signs in by phone and code with an empty password and login scope,
                            // carrying the third-party platform, openid and token along.
                            netLogin(phone, "", code, thirdPlatform, openid, access_token, "");
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts gray and disabled; onTextChanged is the only place that enables it again.
        btn_login.setBackgroundResource(R.color.gray);
        btn_login.setEnabled(false);
        et_phone.addTextChangedListener(this);
        et_code.addTextChangedListener(this);
        // The countdown is a shared singleton, so a countdown started earlier on another instance
        // of this screen keeps driving this button.
        BindPhoneCountDown bpcd = BindPhoneCountDown.getInstance();
        svb_code.setCountDownTimerInterface(bpcd);
        svb_code.setmListener(new SendValidateButton.SendValidateButtonListener() {

            public void onTick() {
            }

            // Blocked while isSend is set, then validates the phone the same way as the login
            // button before sending.
            public void onClickSendValidateButton() {
                if (isSend) {
                    return;
                }
                phone = et_phone.getText().toString().trim();
                if (phone.equals("")) {
                    Toast.makeText(getActivity(), R.string.hint_input_navi_mobile, Toast.LENGTH_LONG).show();
                } else {
                    if (!CheckUtil.checkPhone(phone)) {
                        Toast.makeText(getActivity(), getString(R.string.mobile_error), Toast.LENGTH_LONG).show();
                    } else {
                        sendVerifyCode();
                    }
                }
            }
        });
    }

    /**
     * Optional; when null, the login click skips the notification and still signs in.
     */
    public nextClickListener listener;

    public interface nextClickListener {
        void nextClick();
    }

    public void setOnNextClickListener(nextClickListener listener) {
        this.listener = listener;
    }

    /**
     * 验证吗
     */
    private void sendVerifyCode() {
        // Set before posting so a second tap during the request returns early; uiFinish resets it.
        isSend = true;
        netPost("genMobileVerifyCode", PackagePostData.genMobileVerifyCodeV2(phone, 6), OFBaseBean.class);
    }

    /**
     * 请求登录
     *
     * @param userName
     * @param password
     * @param verifyCode
     * @param thirdPlatform
     * @param openid
     * @param thirdPlatformToken
     * @param loginScope         登录范围
     */
    private void netLogin(final String userName, final String password, final String verifyCode,
                          final String thirdPlatform, final String openid, final String thirdPlatformToken, final String loginScope) {
        showProgressHUD("", "signin");
        netPost("signin", PackagePostData.appUserSignin(userName, password, verifyCode, thirdPlatform, openid, thirdPlatformToken, loginScope),
                SigninBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage message) {
        super.uiSuccess(message);
        // Only a signin response with a non-null detail leads anywhere; without detail nothing
        // happens here.
        if ("signin".equals(message.threadName)) {
            SigninBean responsebean = (SigninBean) message.responsebean;
            if (responsebean.detail != null) {
                //防止执行多次验证码发送任务 摧毁线程
                BindPhoneCountDown bpcd = BindPhoneCountDown.getInstance();
                // Cancels the running TimerTask on top of the shared countdown stack, removes it
                // and resets the time to 60, so the next send starts a full countdown instead of
                // the old one continuing.
                if (!bpcd.empty()) {
                    TimerTask tt = bpcd.peek();
                    if (tt != null) {
                        tt.cancel();
                    }
                    bpcd.pop();
                    bpcd.setTime(60);
                }
                ((BindAccountActivity) getActivity()).handlerLoginInfo(responsebean, responsebean.detail.userName, password, responsebean.detail.loginToken,
                        thirdPlatform, openid, access_token);
                AndroidUtils.goHome(getActivity());
            }
        } else if ("genMobileVerifyCode".equals(message.threadName)) {
            // The countdown starts only after the code request succeeds, not when the button is
            // tapped.
            svb_code.startTickWork();

        }
    }

    @Override
    public void uiError(OFNetMessage message) {
        super.uiError(message);
        if ("signin".equals(message.threadName)) {

        } else if ("genMobileVerifyCode".equals(message.threadName)) {

        }

    }

    @Override
    public void uiFinish(OFNetMessage message) {
        super.uiFinish(message);
        if ("genMobileVerifyCode".equals(message.threadName)) {
            // Cleared in uiFinish rather than uiSuccess, so any response that reaches uiFinish
            // allows sending again.
            isSend = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 只不过是判断输入状态的改变
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this watcher, so any edit rechecks both lengths. For example, an
        // 11-character phone with a 5-character code keeps the button gray, and typing the sixth
        // code character enables it. Lengths count raw characters, not the trimmed text used on
        // click.
        if (et_phone.getText().length() == 11 && et_code.getText().length() == 6) {
            btn_login.setBackgroundResource(R.drawable.bg_common_select);
            btn_login.setEnabled(true);
        } else {
            btn_login.setBackgroundResource(R.color.gray);
            btn_login.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
