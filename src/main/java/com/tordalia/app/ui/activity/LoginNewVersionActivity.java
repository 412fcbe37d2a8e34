/*
 * Login screen with two tabs, ordinary login and phone dynamic-code login, shown as fragments in a
 * pager tied to a tab indicator. Every activity result is passed to UMShareAPI, and code 998
 * reruns the update install. On each resume it checks the "download_new_apk" preferences, installs
 * a flagged APK path and clears the flag.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.CommonLoginFragment;
import com.tordalia.app.ui.fragment.PhoneGetCodeLoginFragment;
import com.tordalia.app.ui.widget.CustomViewPager;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.xthird.viewpage.NewTabPageIndicator;
import com.umeng.socialize.UMShareAPI;

/**
 * 登录页：普通登录与手机动态码登录
 */

public class LoginNewVersionActivity extends BaseActivtiy {

	/**
	 * Non-static because it reads the activity's fragment fields; it must be built after onCreate
	 * creates them, or the array holds nulls.
	 */
	class AccountPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Titles set the page count; their order must match the fragments array.
		 */
		private final int[]		CONTENT	= new int[] { R.string.common_login, R.string.phone_damic_login };
		private Fragment[]	fragments;

		public AccountPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new Fragment[] { commonLoginFragment, phoneDynamicCodeFragment };
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same two instances each time rather than creating new ones.
			return fragments[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getString(CONTENT[position]);
		}
	}

	NewTabPageIndicator mIndicator = null;
	CustomViewPager mPager = null;
	OFActionBar actionbar = null;
	private CommonLoginFragment commonLoginFragment;
	private PhoneGetCodeLoginFragment phoneDynamicCodeFragment;
	/**
	 * APK path read in onResume and reused when the 998 result returns OK.
	 */
	String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new_versition);
		// Kept so getLeft can return the left button.
		actionbar = (OFActionBar) findView(R.id.actionbar);
		setTitles(getString(R.string.login));
		setRightBtn(getString(R.string.phone_quick_register), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginNewVersionActivity.this, QuickRegisterActivity.class);
				startActivity(intent);
			}
		});
		mIndicator = (NewTabPageIndicator) findView(R.id.indicator);
		mPager = (CustomViewPager) findView(R.id.pager);

		// Both fragments are created before the adapter, whose constructor copies them.
		commonLoginFragment = new CommonLoginFragment();
		phoneDynamicCodeFragment = new PhoneGetCodeLoginFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentPagerAdapter mAdapter = new AccountPagerAdapter(fm);
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);
	}

	public ImageView getLeft() {
		// Null when the layout had no action bar.
		return actionbar != null ? actionbar.getLeftBtn() : null;
	}

	// onActivityResult需要调用友盟分享回调的方法。
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded for every request code, not only sharing ones.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// 998 marks the return from the update step; only RESULT_OK retries the install with the
		// stored path.
		if (998 == requestCode) {// 更新过程中的
			if (RESULT_OK == resultCode) {
				AndroidUtils.update(this, path);
			}
		}
	}

	// 需要判断当前有没有可以安装的包
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences perferences = getSharedPreferences("download_new_apk", MODE_PRIVATE);
		// Default "0" means nothing is pending when the preferences are empty.
		if (perferences.getString("is_show_up", "0").equals("1")) {
			path = perferences.getString("is_show_up_path", "");
			if (!TextUtils.isEmpty(path)) {// download_new_apk是否有通知
				AndroidUtils.update(this, perferences.getString("is_show_up_path", ""));
				SharedPreferences.Editor editor = perferences.edit();
				// Both keys are cleared after starting the install, so the prompt appears only
				// once per downloaded package.
				editor.putString("is_show_up", "0");
				editor.putString("is_show_up_path", "");
				editor.commit();
			}
		}
	}
}
