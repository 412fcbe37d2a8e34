/*
 * Multi-step password recovery in one container: all four fragments are added to R.id.fl once, and
 * showFragment reveals one at a time. The account step asks for a verification code. On success
 * the phone number from the reply is kept in mMobile and the code step is shown; the code step
 * leads to the new-password step, which posts the reset, and the reset's success closes the
 * screen. Two error results of the code request divert to the account fragment or to
 * FindPassActivity, and onBackPressed walks the steps backwards.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.GenMobileVerifyCodeV2Bean;
import com.tordalia.app.event.ForgetPassdTextEvent;
import com.tordalia.app.event.SendCodeEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.ForgetAccountPassFragment;
import com.tordalia.app.ui.fragment.ForgetInputPassFragment;
import com.tordalia.app.ui.fragment.ForgetPassCodeFragment;
import com.tordalia.app.ui.fragment.ForgetPassFragment;
import com.tordalia.app.utils.CountDown.ForgetPasswordCountDown;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import java.util.List;

import de.greenrobot.event.EventBus;

public class ForgetPassActivity extends BaseActivtiy {
    private ForgetPassFragment forgetPassFragment;
    private ForgetPassCodeFragment forgetPassCodeFragment;
    private ForgetInputPassFragment forgetInputPassFragment;
    private ForgetAccountPassFragment forgetAccountPassFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        setTitles("找回密码");
        // The fragments are created and added on a fresh start, and again when the screen is
        // recreated, as BaseActivtiy saves no fragment state.
        if (savedInstanceState == null || fragmentManager.getFragments().isEmpty()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            forgetPassFragment = new ForgetPassFragment();
            forgetPassCodeFragment = new ForgetPassCodeFragment();
            forgetInputPassFragment = new ForgetInputPassFragment();
            forgetAccountPassFragment = new ForgetAccountPassFragment();
            fragmentTransaction.add(R.id.fl, forgetPassFragment);
            fragmentTransaction.add(R.id.fl, forgetPassCodeFragment);
            fragmentTransaction.add(R.id.fl, forgetInputPassFragment);
            fragmentTransaction.add(R.id.fl, forgetAccountPassFragment);
            showFragment(forgetPassFragment, fragmentTransaction);
        } else {
            // On recreation the existing fragments are matched by type, so the fields point at the
            // restored instances; showFragment needs all four fields set.
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof ForgetPassFragment) forgetPassFragment = (ForgetPassFragment) fragment;
                else if (fragment instanceof ForgetPassCodeFragment) forgetPassCodeFragment = (ForgetPassCodeFragment) fragment;
                else if (fragment instanceof ForgetInputPassFragment) forgetInputPassFragment = (ForgetInputPassFragment) fragment;
                else if (fragment instanceof ForgetAccountPassFragment) forgetAccountPassFragment = (ForgetAccountPassFragment) fragment;
            }
        }
        forgetPassFragment.setOnNextClickListener(new ForgetPassFragment.nextClickListener() {
            @Override
            public void nextClick(String userName) {
                // A non-empty shared countdown means a code was sent recently, so a new request is
                // refused with a toast.
                if (!ForgetPasswordCountDown.getInstance().empty()) {
                    Toast.makeText(ForgetPassActivity.this, R.string.do_send_code_again, Toast.LENGTH_LONG).show();
                    return;
                }
                mUserName = userName;
                sendVerifyCode();
            }
        });
        forgetPassCodeFragment.setOnNextClickListener(new ForgetPassCodeFragment.nextClickListener() {

            @Override
            public void nextClick() {
                // The check keeps a tap that arrives while the activity is closing from starting a
                // fragment switch.
                if (!isFinishing()){
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    showFragment(forgetInputPassFragment, fragmentTransaction);
                }
            }
        });
        forgetInputPassFragment.setOnNextClickListener(new ForgetInputPassFragment.nextClickListener() {
            @Override
            public void nextClick(String password) {
                // Uses the mobile number returned by the code request, not the account name typed
                // in the first step.
                findCode(mMobile,password);
            }
        });
    }

    public String mUserName;
    public String mMobile;
    /**
     * Initialised when the activity object is constructed, so it is already set when onCreate
     * calls initView, even though it is declared below it.
     */
    private FragmentManager fragmentManager=getSupportFragmentManager();
    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("userPasswordResetV2".equals(msg.threadName)){
            finish();
        }else if ("genMobileVerifyCode".equals(msg.threadName)) {
            if (isFinishing())return;
             GenMobileVerifyCodeV2Bean bean = (GenMobileVerifyCodeV2Bean) msg.responsebean;
            // Keeps the phone number from the reply; the later reset request is sent for this
            // number.
            mMobile = bean.detail.mobile;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            showFragment(forgetPassCodeFragment, fragmentTransaction);
            // SendCodeEvent is posted after the code fragment is shown, for any EventBus
            // subscriber to react to the sent code.
            EventBus.getDefault().post(new SendCodeEvent());
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // Errors from other requests go straight to the default handling in super.
        if ("genMobileVerifyCode".equals(msg.threadName)) {
            if (isFinishing())return;
            // Result 773 passes the typed account to the account fragment through
            // ForgetPassdTextEvent and shows that fragment; 665 replaces this screen with
            // FindPassActivity; any other result falls back to super.
            if (msg.responsebean.result==773){
                EventBus.getDefault().post(new ForgetPassdTextEvent(forgetPassFragment.etAccount.getText().toString().trim()));
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                showFragment(forgetAccountPassFragment, fragmentTransaction);
            }else if (msg.responsebean.result==665){
                Intent intent=new Intent(this, FindPassActivity.class);
                startActivity(intent);
                finish();
            }else {
                super.uiError(msg);
            }
        } else {
            super.uiError(msg);
        }
    }

    private void findCode(String mobile, String password) {
        netPost("userPasswordResetV2", PackagePostData.userPasswordResetV2(mobile, password),OFBaseBean.class);
    }
    private void sendVerifyCode() {
        netPost("genMobileVerifyCode", PackagePostData.genMobileVerifyCodeV2(mUserName, 3),GenMobileVerifyCodeV2Bean.class);
    }
    @Override
    public void onBackPressed() {
        // Back moves one step up: the code and account steps return to the first step, and the
        // password step returns to the code step. super is never called, so with no visible
        // fragment back does nothing.
        Fragment visibleFragment = getVisibleFragment();
        if (visibleFragment != null) {
            if (visibleFragment instanceof ForgetPassFragment) {
                mUserName=forgetPassFragment.etAccount.getText().toString().trim();
                // From the first step the activity closes with result code 1002 and hands the
                // typed account back in the "forget_phone" extra of its own intent.
                getIntent().putExtra("forget_phone",mUserName);
                setResult(1002,getIntent());
                finish();
            } else if (visibleFragment instanceof ForgetPassCodeFragment) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                showFragment(forgetPassFragment, fragmentTransaction);
            } else if (visibleFragment instanceof ForgetInputPassFragment) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                showFragment(forgetPassCodeFragment, fragmentTransaction);
            } else if (visibleFragment instanceof ForgetAccountPassFragment) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                showFragment(forgetPassFragment, fragmentTransaction);
            }
        }
    }
    private Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Null entries in the fragment list are skipped; the first visible fragment wins, which is
        // the single one showFragment left shown.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) return fragment;
        }
        return null;
    }

    private void showFragment(Fragment fragment, FragmentTransaction fragmentTransaction) {
        // Hides every step and shows the target in the same transaction, so exactly one fragment
        // is visible after the commit.
        fragmentTransaction
                .hide(forgetPassFragment)
                .hide(forgetPassCodeFragment)
                .hide(forgetInputPassFragment)
                .hide(forgetAccountPassFragment)
                .show(fragment)
                .commit();
    }


}
