/*
 * Landing screen that offers login, registration or guest access. Login and register open other
 * activities. Guest access posts a "signin" request with fixed credentials, and a successful guest
 * response stores the login info and goes to the home screen. Back exits the app only on a second
 * press within two seconds, unless the screen was opened with "isBack". Each resume also checks
 * preferences for a pending installer, the same way NewGuideActivity does.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.StatusBarUtil;
import com.tordalia.network.OFNetMessage;
import com.umeng.socialize.UMShareAPI;

public class NewLoginActivity extends BaseActivtiy {

  /**
   * True only during the two seconds after a first Back press.
   */
  private boolean doubleBackToExit = false;
  String username;
  String path;
  String password;
  private boolean isBack;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_login);
    ButterKnife.bind(this);
    // When true, Back just closes this screen instead of using the double-press exit.
    isBack = getIntent().getBooleanExtra("isBack", false);
    TextView tv_guest = (TextView) findViewById(R.id.tv_guest);
    // Set after ButterKnife.bind, so this listener replaces the one bound for tv_guest; guest
    // clicks reach onClickGuest here, not onViewClicked.
    tv_guest.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onClickGuest();
      }
    });
    StatusBarUtil.setTranslucentForImageViewAndFragment(this, 0);
  }

  // 以访客账号登录
  private void onClickGuest() {
    // uiSuccess compares the response against this same literal to decide whether to go home.
    username = "13000000000";
    password = "GUEST_PASSWORD_PLACEHOLDER";
    // The country code, mobile number, alias, alias type and verification code are all sent empty
    // for a guest.
    netLogin(username, password, "", "", "", "", "");
  }




  private void netLogin(String username, String password, String countrycode, String mobilenum,String alias, String aliastype,String verificode) {
    showProgressHUD("", "signin");
    // The response is parsed into SigninBean, and uiSuccess picks it out by the thread name
    // "signin".
    netPost("signin", PackagePostData.appUserSignin(username, password, countrycode, mobilenum, alias, aliastype,verificode), SigninBean.class);
  }

  @Override
  public void onBackPressed() {
    if (isBack) {
      super.onBackPressed();
    } else {
      if (doubleBackToExit) {
        ActivityStack.getActivityManager().AppExit();
      } else {
        doubleBackToExit = true;
        Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();
        // Clears the flag after 2000 ms; for example, presses 1.5 s apart exit the app, while
        // presses 2.5 s apart only show the toast again.
        new Handler().postDelayed(new Runnable() {

          @Override
          public void run() {
            doubleBackToExit = false;
          }
        }, 2000);
      }
    }
  }



  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards every result to the UMShareAPI social SDK before checking for the installer
    // request.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    if (998 == requestCode && RESULT_OK == resultCode) {
      AndroidUtils.update(this, path);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    SharedPreferences pref = getSharedPreferences("download_new_apk", MODE_PRIVATE);
    if (pref.getString("is_show_up", "0").equals("1")) {
      path = pref.getString("is_show_up_path", "");
      if (!TextUtils.isEmpty(path)) {
        AndroidUtils.update(this, pref.getString("is_show_up_path", ""));
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("is_show_up", "0");
        editor.putString("is_show_up_path", "");
        editor.commit();
      }
    }
  }

  /**
   * Handles the login and register buttons; the guest case does nothing because the listener set
   * in onCreate replaced this one.
   */
  @OnClick({R.id.tv_login, R.id.tv_register, R.id.tv_guest}) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_login:
        startActivity(new Intent(NewLoginActivity.this, LoginNewVersionActivity.class));
        break;
      case R.id.tv_register:
        startActivity(new Intent(NewLoginActivity.this, QuickRegisterActivity.class));
        break;
      case R.id.tv_guest:
        break;
    }
  }


  @Override public void uiSuccess(OFNetMessage msg) {
    super.uiSuccess(msg);
    if ("signin".equals(msg.threadName)) {
      SigninBean responsebean = (SigninBean) msg.responsebean;
      // A response without detail is ignored, so no login data is stored.
      if (responsebean.detail != null) {
        if(username.equals("13000000000")){
          // The user name and token come from the response, but the password is the local one sent
          // with the request.
          handlerLoginInfo(responsebean, responsebean.detail.userName, password,responsebean.detail.loginToken, "", "", "");
          AndroidUtils.goHome(this);
        }

      }
    }
  }
}
