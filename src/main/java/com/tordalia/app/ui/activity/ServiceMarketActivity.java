/*
 * Hosts a three-tab pager (home, classification, my orders) under a fixed tab indicator.
 * TabAdapter creates the three fragments once and stores them in datas, which the page listener
 * and onBackPressed read back by index. Selecting a tab sets the translucent status-bar view to
 * fully transparent, and the classification tab is also told to setTop. On the home tab, Back
 * steps through the home fragment's WebView history before closing the activity.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.MyOrderFragment;
import com.tordalia.app.ui.fragment.ServiceMarketClassificationFragment;
import com.tordalia.app.ui.fragment.ServiceMarketHomeFragment;
import com.tordalia.app.utils.StatusBarUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.viewpage.IconPagerAdapter;
import com.tordalia.oxygen.xthird.viewpage.TabFixedPageIndicator;

public class ServiceMarketActivity extends BaseActivtiy {

    private ViewPager mViewPager;
    private TabFixedPageIndicator mTabIndicator;
    private FragmentPagerAdapter adapter;
    /**
     * Filled by TabAdapter's constructor in tab order: home at 0, classification at 1, orders at
     * 2. The casts in onPageSelected and onBackPressed depend on this order.
     */
    private Fragment[] datas = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_activity);
        StatusBarUtil.setTranslucentForImageViewAndFragment(this, 0);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mTabIndicator = (TabFixedPageIndicator) findViewById(R.id.indicator);

        // Building the adapter fills datas, so it must happen before any listener or Back press
        // reads the fragments.
        adapter = new TabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // A limit of 3 keeps every one of the three pages alive, so the fragments in datas stay
        // attached while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mTabIndicator.setViewPager(mViewPager);

        mTabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	ViewGroup mContentView = (ViewGroup) ServiceMarketActivity.this
    					.findViewById(android.R.id.content);
    			// White serves only as the base colour; alpha 0 below makes the status bar fully
    			// transparent.
    			int statusColor  = getResources().getColor(zxc.com.gkdvr.R.color.white);
            	if(position == 0){
            		if (mContentView != null) {
            			// Expects the view StatusBarUtil inserted to be the second child of the
            			// content view. The id check skips any other view found there.
            			View mStatusBarView = mContentView.getChildAt(1);
						if (mStatusBarView != null && mStatusBarView.getId() == R.id.statusbarutil_translucent_view) {
							mStatusBarView.setBackgroundColor(Utils.getColorWithAlpha(0f, statusColor));
						}
					}
            	}else if(position == 1){
            		ServiceMarketClassificationFragment fragment = (ServiceMarketClassificationFragment)datas[1];
            		// Runs on each selection of the classification tab, not only the first one.
            		fragment.setTop();
            		if (mContentView != null) {
						View mStatusBarView = mContentView.getChildAt(1);
						if (mStatusBarView != null && mStatusBarView.getId() == R.id.statusbarutil_translucent_view) {
							mStatusBarView.setBackgroundColor(Utils.getColorWithAlpha(0f, statusColor));
						}
					}
            	}else if(position == 2){
            		if (mContentView != null) {
						View mStatusBarView = mContentView.getChildAt(1);
						if (mStatusBarView != null && mStatusBarView.getId() == R.id.statusbarutil_translucent_view) {
							mStatusBarView.setBackgroundColor(Utils.getColorWithAlpha(0f, statusColor));
						}
					}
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

    /**
     * Shows a notice asking the user to register their own account; the positive button opens the
     * login screen.
     */
    private void showDemoDialog() {
        OFAlertDialog mAlertDialog = new OFAlertDialog(this);
        mAlertDialog.setTitles(R.string.notice);
        mAlertDialog.setMessage(R.string.please_register_your_own_account_number);
        mAlertDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceMarketActivity.this, NewLoginActivity.class);
                startActivity(intent);
            }
        });
        mAlertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly on tabs 1 and 2, and on tab 0 once the WebView is
        // missing or has no history left.
        if (mViewPager != null && mViewPager.getCurrentItem() == 0) {
            ServiceMarketHomeFragment mServiceMarketHomeFragment = (ServiceMarketHomeFragment) datas[0];
            if (mServiceMarketHomeFragment != null) {
                WebView mWebView = mServiceMarketHomeFragment.webview;
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    class TabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        /**
         * Its length sets the tab count, so the array must have at most three entries to stay
         * within datas and ICONS.
         */
        private String[] CONTENT = ServiceMarketActivity.this.getResources().getStringArray(R.array.service_tab_name);
        private final int[] ICONS = new int[]{R.drawable.market_home_selector, R.drawable.market_class_selector, R.drawable.market_my_selector};

        public TabAdapter(FragmentManager fm) {
            super(fm);
            // The fragments are created once here, and getItem returns these same instances
            // instead of creating new ones.
            datas[0] = new ServiceMarketHomeFragment();
            datas[1] = new ServiceMarketClassificationFragment();
            datas[2] = new MyOrderFragment();
        }

        @Override
        public int getIconResId(int index) {
            return ICONS[index];
        }

        @Override
        public String getPageTitle(int position) {
            return CONTENT[position];
        }

        @Override
        public Fragment getItem(int position) {
            return datas[position];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        /* 返回POSITION_NONE，数据刷新时页面会重新创建 */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
