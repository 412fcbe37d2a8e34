/*
 * Shows the user's orders in six swipeable tabs, each an OrderFragment filtered by a status
 * string. The tab to open first comes from the "position" extra, which defaults to 0. Whenever a
 * tab is selected, its fragment is looked up by the tag FragmentPagerAdapter gave it and told to
 * reload through initData.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.OrderFragment;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

public class MyOrderActivity extends BaseActivtiy {
	private int position;

	private TabPageIndicator mIndicator;
	private FragmentPagerAdapter adapter;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_my_order);
		if (getIntent() != null) {
			// Must be between 0 and 5, because getPageTitle indexes CONTENT with it.
			position = getIntent().getIntExtra("position", 0);
		}
		setTitles(getString(R.string.my_order));
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mIndicator = (TabPageIndicator) findView(R.id.indicator);
		mPager = (ViewPager) findView(R.id.pager);
		adapter = new OrderPagerAdapter(getSupportFragmentManager());
		// Keeps up to three pages on each side of the current one alive while swiping.
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(adapter);
		mIndicator.setViewPager(mPager);
		mIndicator.setCurrentItem(position);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					// FragmentPagerAdapter tags each fragment it adds as "android:switcher:" +
					// pager id + ":" + item id. getItemId is not overridden, so the item id is the
					// position; for a pager id of 7 and the third tab, the tag is
					// "android:switcher:7:2".
					OrderFragment fragment = (OrderFragment) MyOrderActivity.this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(0));
					fragment.initData();
				} else if (arg0 == 1) {
					OrderFragment fragment = (OrderFragment) MyOrderActivity.this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(1));
					fragment.initData();
				} else if (arg0 == 2) {
					OrderFragment fragment = (OrderFragment) MyOrderActivity.this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(2));
					fragment.initData();
				} else if (arg0 == 3) {
					OrderFragment fragment = (OrderFragment) MyOrderActivity.this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(3));
					fragment.initData();
				} else if (arg0 == 4) {
					OrderFragment fragment = (OrderFragment) MyOrderActivity.this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(4));
					fragment.initData();
				} else if (arg0 == 5) {
					OrderFragment fragment = (OrderFragment) MyOrderActivity.this.getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(5));
					fragment.initData();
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

	private void initData() {
	}

	private void setListener() {
	}

	/**
	 * Supplies six tabs whose titles come from CONTENT and whose fragments come from getItem. The
	 * two must stay in the same order.
	 */
	public class OrderPagerAdapter extends FragmentPagerAdapter {

		private final int[] CONTENT = {
				R.string.all_order,
				R.string.no_payment_prder,
				R.string.not_consume,
				R.string.not_eliver_goods,
				R.string.not_sure,
				R.string.not_refund
		};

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
			// Tab 0 passes an empty filter, tabs 1 to 4 pass one status code each, and any higher
			// position gets the comma-separated list.
			if (position == 0) {
				return OrderFragment.newInstance("");
			} else if (position == 1) {
				return OrderFragment.newInstance("100");
			} else if (position == 2) {
				return OrderFragment.newInstance("101");
			} else if (position == 3) {
				return OrderFragment.newInstance("300");
			} else if (position == 4) {
				return OrderFragment.newInstance("301");
			} else {
				return OrderFragment.newInstance("102,103,202,203,299");
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// On notifyDataSetChanged, this makes the pager treat every page's position as
			// unknown, so each page item is destroyed and instantiated again.
			return POSITION_NONE;
		}

	}
}
