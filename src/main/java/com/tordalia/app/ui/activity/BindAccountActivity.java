/*
 * Hosts two fragments in a swipeable pager with a tab indicator, titled by the bind_phone and
 * bind_account strings. The access_token, openid and thirdPlatform extras from the launching
 * intent go into one Bundle, which both fragments get as arguments.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.BindAccountFragment;
import com.tordalia.app.ui.fragment.BindPhoneFragment;
import com.tordalia.app.ui.widget.CustomViewPager;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

public class BindAccountActivity extends BaseActivtiy {
	TabPageIndicator mIndicator = null;
	CustomViewPager mPager = null;
	private String access_token;
	private String openid;
	private String thirdPlatform;
	private BindPhoneFragment bindPhoneFragment;
	private BindAccountFragment bindAccountFragment;
	class AccountPagerAdapter extends FragmentPagerAdapter {
		private final int[] CONTENT = new int[] { R.string.bind_phone, R.string.bind_account };
		/**
		 * Copies the two fragment fields when the adapter is constructed, so the adapter must be
		 * built after both fragments exist in onCreate. Otherwise getItem returns null.
		 */
		private Fragment[] fragments = new Fragment[] { bindPhoneFragment,bindAccountFragment};

		public AccountPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			// Page count follows the title array, which must keep the same length and order as
			// fragments.
			return CONTENT.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getString(CONTENT[position]);
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_account);
		setTitles(getString(R.string.bind_account_or_phone));
		if(getIntent() != null){
			access_token = getIntent().getStringExtra("access_token");
			openid = getIntent().getStringExtra("openid");
			thirdPlatform = getIntent().getStringExtra("thirdPlatform");
		}
		mIndicator = findView(R.id.indicator);
		mPager = (CustomViewPager) findView(R.id.pager);
		Bundle bundle = new Bundle();
		// The same Bundle is set on both fragments, so both see identical values; any missing
		// extra is stored as null.
		bundle.putString("access_token", access_token);
		bundle.putString("openid", openid);
		bundle.putString("thirdPlatform", thirdPlatform);
		bindPhoneFragment = new BindPhoneFragment();
		bindPhoneFragment.setArguments(bundle);
		bindAccountFragment = new BindAccountFragment();
		bindAccountFragment.setArguments(bundle);
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		AccountPagerAdapter adapter = new AccountPagerAdapter(supportFragmentManager);
		mPager.setAdapter(adapter);
		mIndicator.setViewPager(mPager);
		
	}
	
	
}
