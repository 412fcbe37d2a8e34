/*
 * Runs a two-step verification in which a code-entry fragment and a success fragment share
 * container R.id.fl. Only one of them shows at a time, because showFragment hides both and then
 * shows one. Finishing the success step, or pressing back on the code step, stores the login and
 * goes home. The stored login uses the bean's user name and token plus the intent's password. The
 * mobile number from the first step is written into the bean only on the success step.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.AccountVerificationSuccessFragment;
import com.tordalia.app.ui.fragment.PhoneGetCodeLoginFragment;
import com.tordalia.app.utils.AndroidUtils;

import java.util.List;

public class VerificationAccountActivity extends BaseActivtiy {

	private FragmentManager fragmentManager = getSupportFragmentManager();
	// 获取验证码界面fragment
	private PhoneGetCodeLoginFragment phoneGetCodeLoginFragment;
	// 验证成功fragment
	private AccountVerificationSuccessFragment verificationSuccessFragment;

	/**
	 * Mobile number from the code step. It stays null until that step's next callback fires.
	 */
	private String mMobile;
	private SigninBean mSiginBean;
	private String username, password;
	private String phone;
	private String isPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pass);

		phone = getIntent().getStringExtra("phone");
		isPhone = getIntent().getStringExtra("isPhone");
		password = getIntent().getStringExtra("password");
		username = getIntent().getStringExtra("username");

		if (getIntent().getExtras() != null) {
			mSiginBean = (SigninBean) getIntent().getExtras().getSerializable("signBean");
		}

		initView(savedInstanceState);
	}

	private void initView(Bundle savedInstanceState) {

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// 如果是第一次创建，则创建fragment
		// BaseActivtiy saves no fragment state, so a recreated screen builds them again too.
		if (savedInstanceState == null || fragmentManager.getFragments().isEmpty()) {
			// Both fragments are added to one container, and showFragment then hides the success
			// fragment so the code step shows first. "from" tells the code fragment which screen
			// opened it.
			phoneGetCodeLoginFragment = new PhoneGetCodeLoginFragment();

			Bundle bundle = new Bundle();
			bundle.putString("from", "verificationAccount");
			bundle.putString("phone", phone);
			bundle.putString("isPhone", isPhone);
			bundle.putString("username", username);

			phoneGetCodeLoginFragment.setArguments(bundle);

			verificationSuccessFragment = new AccountVerificationSuccessFragment();
			fragmentTransaction.add(R.id.fl, phoneGetCodeLoginFragment);
			fragmentTransaction.add(R.id.fl, verificationSuccessFragment);
			// 如果是第一次创建
			showFragment(phoneGetCodeLoginFragment, fragmentTransaction);
		} else {
			// When existing fragments are found, the fields are relinked by type so the listeners
			// below attach to the live instances.
			for (Fragment fragment : fragmentManager.getFragments()) {
				if (fragment instanceof PhoneGetCodeLoginFragment) {
					phoneGetCodeLoginFragment = (PhoneGetCodeLoginFragment) fragment;
				} else if (fragment instanceof AccountVerificationSuccessFragment) {
					verificationSuccessFragment = (AccountVerificationSuccessFragment) fragment;
				}
			}
		}

		phoneGetCodeLoginFragment.setOnNextClickListener(new PhoneGetCodeLoginFragment.nextClickListener() {

			@Override
			public void nextClick(String mobile) {
				// 先将手机号码存起来
				mMobile = mobile;

				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				showFragment(verificationSuccessFragment, fragmentTransaction);
			}

		});

		verificationSuccessFragment.setOnNextClickListener(new AccountVerificationSuccessFragment.nextClickListener() {

			@Override
			public void nextClick() {
				// The verified number goes into the bean before saving, so the stored login
				// carries it.
				mSiginBean.detail.mobile = mMobile;
				// 存储登录信息
				handlerLoginInfo(mSiginBean, mSiginBean.detail.userName, password, mSiginBean.detail.loginToken, "", "", "");
				// 进入应用主页
				AndroidUtils.goHome(VerificationAccountActivity.this);
			}
		});
	}
	
	/**
	 * 这里只需控制用户回退
	 */
	@Override
	public void onBackPressed() {
		// super is never called, so back never closes the screen by itself. On the code step it
		// saves the login without mMobile and goes home. On the success step it returns to the
		// code step. With no visible fragment it does nothing.
		Fragment fragment = getVisibleFragment();
		if (fragment != null) {
			if (fragment instanceof PhoneGetCodeLoginFragment) {
				// 存储登录信息
				handlerLoginInfo(mSiginBean, mSiginBean.detail.userName, password, mSiginBean.detail.loginToken, "", "", "");
				// 进入应用主页
				AndroidUtils.goHome(this);
			} else if (fragment instanceof AccountVerificationSuccessFragment) {
				// 这里返回获取手机验证码界面
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				showFragment(phoneGetCodeLoginFragment, fragmentTransaction);
			}
		}
	}

	/**
	 * Returns the first non-null visible fragment in the manager's list, or null when none is
	 * visible.
	 */
	private Fragment getVisibleFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment.isVisible())
				return fragment;
		}
		return null;
	}

	// 隐藏两个fragment，再显示指定的fragment并提交
	private void showFragment(Fragment fragment, FragmentTransaction fragmentTransaction) {
		// Both fragment fields must be set before any call. commit is asynchronous, so the
		// visibility changes apply when the transaction runs.
		fragmentTransaction.hide(phoneGetCodeLoginFragment).hide(verificationSuccessFragment).show(fragment).commit();
	}
}
