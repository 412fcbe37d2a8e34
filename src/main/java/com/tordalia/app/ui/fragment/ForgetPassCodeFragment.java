/*
 * Drives the verification-code step of password recovery. A send button requests a code for the
 * mobile number held by the hosting ForgetPassActivity, and a next button submits the typed code
 * for validation. Both requests go through netPost, and their replies come back by thread name to
 * uiSuccess and uiFinish. The isSend flag blocks repeat sends: it is set when a send starts and
 * cleared when that request finishes. On successful validation the shared ForgetPasswordCountDown
 * entry is cancelled and reset before the owner's nextClick runs, while a SendCodeEvent from
 * EventBus hooks that shared counter to the button.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.event.SendCodeEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.ForgetPassActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.SendValidateButton;
import com.tordalia.app.utils.CountDown.ForgetPasswordCountDown;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

public class ForgetPassCodeFragment extends BaseFragment {
    private EditText etCode;
    private SendValidateButton svbCode;
    private Button btnNext;
    private String mMobile;
    private String mCode;
    /**
     * Called only after the code validates, and only if set. When it is null, a successful
     * validation does nothing, not even the countdown reset.
     */
    public nextClickListener listener;
    private boolean isSend = false;

    public interface nextClickListener{
        void nextClick();
    }

    public void setOnNextClickListener(nextClickListener listener){
        this.listener =listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so SendCodeEvent reaches
        // onEventMainThread for the whole fragment lifetime, not only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_forget_pass_code, container, false);
        etCode = (EditText) view.findViewById(R.id.et_code);
        svbCode = (SendValidateButton) view.findViewById(R.id.svb_code);
        btnNext = (Button) view.findViewById(R.id.tv_next);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, so a code of only blanks counts as empty and is
                // rejected with a toast before any request is made.
                mCode = etCode.getText().toString().trim();
                if (mCode.equals("")) {
                    Toast.makeText(getActivity(), R.string.input_verification_code, Toast.LENGTH_LONG).show();
                    return;
                }
                //校验
                mobileValidate();
            }
        });

        svbCode.setmListener(new SendValidateButton.SendValidateButtonListener() {
            @Override
            public void onClickSendValidateButton() {

                // True from the moment a send request is posted until uiFinish sees
                // "genMobileVerifyCode", so taps during that window are dropped.
                if (isSend) {
                    return;
                }
                sendVerifyCode();
            }

            @Override
            public void onTick() {

            }
        });


    }

    private void sendVerifyCode() {
        // The cast means this fragment must sit inside ForgetPassActivity. The mobile number is
        // read fresh on every send rather than kept from an earlier call.
        mMobile = ((ForgetPassActivity) getActivity()).mMobile;
        if (TextUtils.isEmpty(mMobile)) {
            Toast.makeText(getActivity(), R.string.hint_input_navi_mobile, Toast.LENGTH_LONG).show();
            return;
        }
        isSend = true;
        String postData = PackagePostData.genMobileVerifyCodeV2(mMobile, 3);
        netPost("genMobileVerifyCode", postData, OFBaseBean.class);
        // Ticking starts as soon as the request is posted, without waiting for the server reply.
        svbCode.startTickWork();
    }

    private void mobileValidate() {
        // An empty mobile number ends validation silently, with no toast, unlike sendVerifyCode.
        mMobile = ((ForgetPassActivity) getActivity()).mMobile;
        if (TextUtils.isEmpty(mMobile)) {
            return;
        }
        String postData = PackagePostData.mobileValidateV2(mCode, mMobile, 3);
        netPost("mobileValidateV2", postData, OFBaseBean.class);
    }


    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("mobileValidateV2".equals(msg.threadName)) {
            if (listener != null) {

                // The counter is a process-wide singleton also used by the SendCodeEvent handler.
                // Its top task is cancelled and popped and its time set back to 60, so a later
                // send starts a fresh countdown.
                ForgetPasswordCountDown counter = ForgetPasswordCountDown.getInstance();
                if (!counter.empty()) {

                    TimerTask task = counter.peek();
                    if (task != null) {
                        task.cancel();
                    }
                    counter.pop();
                    counter.setTime(60);
                }
                listener.nextClick();
            }
        }
    }

    public void onEventMainThread(SendCodeEvent event) {
        ForgetPasswordCountDown counter = ForgetPasswordCountDown.getInstance();
        // Points the button at the shared counter before starting, so its ticks follow the
        // countdown kept in ForgetPasswordCountDown.
        svbCode.setCountDownTimerInterface(counter);
        svbCode.startTickWork();
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
        if ("genMobileVerifyCode".equals(msg.threadName)) {
            // Only the send request clears the guard; the validation request leaves isSend
            // untouched.
            isSend = false;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
