package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.CarWarnMessageFragment;
import com.tordalia.app.ui.fragment.SystemWarnMessageFragment;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows car warnings and system warnings as two tabs in a ViewPager with a TabPageIndicator. The
 * tab titles come from a string array by position. The action bar's car callback keeps curCarInfo
 * as the selected car, which starts as the app's default car.
 */
public class NewMessageTypeActivity extends BaseActivtiy implements IActionBarCarItem{
	private List<Fragment> mFragmentList;
	private FragmentManager mFragmentManager;
	private MyFragmentAdapter mAdapter;
	private CarWarnMessageFragment mCarWarnMessageFragment;
	private SystemWarnMessageFragment mSystemWarnMessageFragment;
 private List<String> titils;
 /**
  * Public so other code can read it; replaced whenever actionCarItem is called.
  */
 public CarInfo curCarInfo;

	@BindView(R.id.indicator)
	TabPageIndicator mIndicator;
	@BindView(R.id.vp)
	ViewPager mVp;
	/**
	 * Holds the ButterKnife binding made in onCreate.
	 */
	Unbinder unbinder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_message_type_list);
		 unbinder = ButterKnife.bind(this);

		setTitles(R.string.messagealert);
		curCarInfo = MyApplication.getDefaultCar();

		mFragmentList = new ArrayList<>();
		//装字符串数组
		titils = Arrays.asList(getResources().getStringArray(R.array.warn_message_remind));

		// Tab titles are read from the string array at the same position, so the array must list
		// car warnings first and system warnings second and have at least two entries.
		mCarWarnMessageFragment = new CarWarnMessageFragment();
		mSystemWarnMessageFragment = new SystemWarnMessageFragment();
		mFragmentList.add(mCarWarnMessageFragment);
		mFragmentList.add(mSystemWarnMessageFragment);

		mFragmentManager = getSupportFragmentManager();
		mAdapter = new MyFragmentAdapter(mFragmentManager);
		mVp.setAdapter(mAdapter);
		// Attached after setAdapter, so the pager already has both pages when the indicator reads
		// it.
		mIndicator.setViewPager(mVp);

	}

	@Override protected void onResume() {
		super.onResume();
		// Runs on every resume, so it is applied again after returning from another screen.
		mActionBar.showCar(null);
	}

	@Override
	public void actionCarItem(CarInfo curCarInfo) {
		this.curCarInfo = curCarInfo;
	}


	/**
	 * Serves pages straight from mFragmentList, so the page count is two and each position always
	 * returns the same fragment instance.
	 */
	private class MyFragmentAdapter extends FragmentPagerAdapter{

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		//页面标题，供指示器显示
		@Override
		public CharSequence getPageTitle(int position) {
			//返回的什么就显示什么字符串
			return titils.get(position);
		}
	}

	@Override public void onPause() {
		super.onPause();
	}
}
