/*
 * Acts on the text of a scanned code. A URL with a pushId parameter shows a login confirmation
 * panel, any other URL opens in InsureWebActivity and this screen closes, and non-URL text is
 * shown as plain text. Confirming posts the kept scan string under "scanTwoBarCode"; success shows
 * a toast and finishes.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginLuYanActivity extends BaseActivtiy {

	private LinearLayout ll_1, ll_2;
	private TextView tx_content;
	private Button loginBtn;
	/**
	 * Assigned only when the scan is a URL containing pushId, the only case in which the login
	 * panel is shown.
	 */
	private String mScan;
	private TextView tx_cancelLogin;
	private static int helprequestCode = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_luyan);
		setTitles(getString(R.string.login));
		loginBtn = (Button) findViewById(R.id.btn_login);
		tx_cancelLogin = (TextView) findViewById(R.id.tx_cancelLogin);
		tx_content = (TextView) findViewById(R.id.tx_content);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		// A local variable; the field above is set from it only in the pushId branch.
		String mScan = getIntent().getStringExtra("scan");

		// isUrl returns false for null, so a missing extra takes the plain-text branch.
		if (isUrl(mScan)) {
			// 正则表达式
			String regEx_script = "(\\\\?|&)pushId=([^&?]*)"; // 找出pushId的值

			// 编译正则表达式
			Pattern pattern = Pattern.compile(regEx_script);
			Matcher matcher = pattern.matcher(mScan);

			// find searches anywhere in the string for a pushId parameter rather than matching the
			// whole text.
			boolean rs = matcher.find();

			if (rs) {
				ll_1.setVisibility(View.VISIBLE);
				ll_2.setVisibility(View.GONE);
				this.mScan = mScan;

			} else {
				// 跳到网页
				Intent intent = new Intent(this, InsureWebActivity.class);
				intent.putExtra("title", getResources().getString(R.string.Link_address));
				intent.putExtra("url", mScan);
				startActivity(intent);
				// Finishing keeps back on the web page from returning to this screen.
				finish();// 跳转后finish当前页面
			}

		} else {
			// 反之 文字显示
			ll_1.setVisibility(View.GONE);
			ll_2.setVisibility(View.VISIBLE);
			tx_content.setText(mScan);
		}

		// 登录
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				scanTwoBarCode();

			}
		});

		// 取消登录
		tx_cancelLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == helprequestCode && resultCode == RESULT_OK) {
		}
	}

	/**
	 * 扫描登录
	 */
	private void scanTwoBarCode() {
		showProgressHUD("", "scanTwoBarCode");
		// The reply is parsed only into OFBaseBean; uiSuccess reacts to the thread name alone.
		netPost("scanTwoBarCode", PackagePostData.scanTwoBarCode(mScan), OFBaseBean.class);

	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("scanTwoBarCode".equals(msg.threadName)) {
			Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

	/**
	 * 判断是否为url
	 */
	public static boolean isUrl(String url) {
		if (null == url)
			return false;
		String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
		Pattern patt = Pattern.compile(regex);
		Matcher matcher = patt.matcher(url);
		boolean isUrl = matcher.matches();
		if (isUrl) {
			return true;
		}
		return false;
	}
}
