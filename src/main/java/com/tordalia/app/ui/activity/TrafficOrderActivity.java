/*
 * Hosts four order tabs in a ViewPager tied to a TabPageIndicator, each tab a TrafficOrderFragment
 * built with its own status string. When the intent carries an "index" extra, that tab opens
 * first. Each time a tab is selected, the activity finds that tab's fragment by the tag
 * FragmentPagerAdapter gives it and calls initData so the tab reloads its orders.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.TrafficOrderFragment;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

public class TrafficOrderActivity extends BaseActivtiy {
	private TabPageIndicator mIndicator;
	private ViewPager mPager;
	private FragmentPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_order);
		setTitles(getString(R.string.illegal_order));
		initView();
	}

	// Initialize TabPageIndicator
	private void initView() {
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		adapter = new OrderPagerAdapter(getSupportFragmentManager());
		// With four pages, a limit of 3 keeps every fragment created once the pager is laid out,
		// so the tag lookups in onPageSelected find an instance.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(adapter);
		// -1 marks a missing extra; an index of 2, for example, opens the third tab first.
		int index = getIntent().getIntExtra("index", -1);
		if (index != -1) {
			mIndicator.setViewPager(mPager, index);
		} else {
			mIndicator.setViewPager(mPager);
		}
		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The tag is "android:switcher:" plus the pager id and the item id. The default
				// item id equals the position, so position 1 resolves to the fragment made by
				// getItem(1). Positions outside 0 to 3 do nothing.
				if (position == 0) {
					((TrafficOrderFragment) getSupportFragmentManager().findFragmentByTag(
							"android:switcher:" + mPager.getId() + ":" + adapter.getItemId(0))).initData();
				} else if (position == 1) {
					((TrafficOrderFragment) getSupportFragmentManager().findFragmentByTag(
							"android:switcher:" + mPager.getId() + ":" + adapter.getItemId(1))).initData();
				} else if (position == 2) {
					((TrafficOrderFragment) getSupportFragmentManager().findFragmentByTag(
							"android:switcher:" + mPager.getId() + ":" + adapter.getItemId(2))).initData();
				} else if (position == 3) {
					((TrafficOrderFragment) getSupportFragmentManager().findFragmentByTag(
							"android:switcher:" + mPager.getId() + ":" + adapter.getItemId(3))).initData();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private class OrderPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Tab title resources; this array's length sets the page count at four, and getItem must
		 * cover the same positions in the same order.
		 */
		private final int[] CONTENT = new int[] { R.string.all_order, R.string.to_be_paid, R.string.in_process,
				R.string.has_been_completed };

		public OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getString(CONTENT[position]);
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {// 全部
				return TrafficOrderFragment.newInstance("");
			} else if (position == 1) {// 待支付
				return TrafficOrderFragment.newInstance("100");
			} else if (position == 2) {// 进行中
				return TrafficOrderFragment.newInstance("101");
			} else {// 已完成
				return TrafficOrderFragment.newInstance("200");
			}
		}
		
		@Override
		public int getItemPosition(Object object) {
		    // POSITION_NONE tells the pager, on each notifyDataSetChanged, that no page's position
		    // is known, so it asks for its pages again.
		    return POSITION_NONE;
		}
	}
}
