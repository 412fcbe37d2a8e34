/*
 * Shows the user's orders as six tabs, each an OrderFragment built with a status filter string,
 * inside a ViewPager driven by a TabPageIndicator. The starting tab comes from the host activity's
 * "position" intent extra, read in onAttach. That callback runs before onCreateView, so the value
 * is ready when initView selects the tab. On each page selection, a listener finds the child
 * fragment already created for that page by the tag FragmentPagerAdapter gives it and calls
 * initData to reload it.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.StatusBarUtil;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

public class MyOrderFragment extends BaseFragment{

    private TabPageIndicator mIndicator ;
    private ViewPager mPager ;
    /**
     * This is the index of the tab to show first, taken from the host intent. It must be within 0
     * to 5, because the adapter has six pages.
     */
    private int position;
    private FragmentPagerAdapter adapter ;
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	if (activity.getIntent()!=null) {
    		// When the extra is absent, getIntExtra returns 0, so the "all orders" tab opens.
    		position=activity.getIntent().getIntExtra("position", 0);
		}
    	
    };
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_for_my_order, container, false);
        initView(mView);
        initData();
        setListener();
        return mView;
    }
    
    private void initView(View mView) {
    	// The placeholder bar is resized to the status bar height so the page content starts below
    	// the system status bar.
    	View statusView=(View) mView.findViewById(R.id.view_bar);
    	ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
    	layoutParams.height = StatusBarUtil.getStatusBarHeight(getActivity());
    	statusView.setLayoutParams(layoutParams);
    	
        // This back button id comes from com.tordalia.network's R, not this app's R.
        ImageButton backButton = (ImageButton) mView.findViewById(com.tordalia.network.R.id.actionbar_left_btn);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               getActivity().finish();
            }
        });
        mIndicator = (TabPageIndicator) mView.findViewById(R.id.indicator);
        mPager = (ViewPager) mView.findViewById(R.id.pager);
         adapter = new OrderPagerAdapter(getChildFragmentManager());
        
        // This keeps up to three pages on each side of the current one alive. For example, from
        // page 0, pages 1 to 3 stay built while page 4 and page 5 are not yet created.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(adapter);
        mIndicator.setViewPager(mPager);
        // Setting the item on the indicator also moves the attached pager to that page.
        mIndicator.setCurrentItem(position);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position==0) {
					// FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<item
					// id>", and the default item id is the position. Page 2 is therefore found as
					// "android:switcher:<id>:2". The six branches differ only in that index.
					OrderFragment fragment = (OrderFragment)getChildFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(0));
					fragment.initData();
				}else if (position==1) {
					OrderFragment fragment = (OrderFragment)getChildFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(1));
					fragment.initData();
				}else if (position==2) {
					OrderFragment fragment = (OrderFragment)getChildFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(2));
					fragment.initData();
				}else if (position==3) {
					OrderFragment fragment = (OrderFragment)getChildFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(3));
					fragment.initData();
				}else if (position==4) {
					OrderFragment fragment = (OrderFragment)getChildFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(4));
					fragment.initData();
				}else if (position==5) {
					OrderFragment fragment = (OrderFragment)getChildFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + adapter.getItemId(5));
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
    private void initData(){
    }
    
    private void setListener() {
    }
    
    public class OrderPagerAdapter extends FragmentPagerAdapter {
    	
    	/**
    	 * The order of these titles must match the filter order in getItem. Index 0 is all orders
    	 * and index 5 is the multi-status filter.
    	 */
    	private final int[] CONTENT = new int[] { R.string.all_order, R.string.no_payment_prder,R.string.not_consume,R.string.not_eliver_goods,R.string.not_sure,R.string.not_refund};
    	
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
        	// Position 0 passes an empty filter for all orders. Positions 1 to 4 pass one status
        	// code each, and every other position, which here is only 5, passes five comma-joined
        	// codes.
        	if (position==0) {
        		return OrderFragment.newInstance("");
			}else if(position==1){
				return OrderFragment.newInstance("100");
			}else if(position==2){
				return OrderFragment.newInstance("101");
			}else if(position==3){
				return OrderFragment.newInstance("300");
			}else if(position==4){
				return OrderFragment.newInstance("301");
			}else {
				return OrderFragment.newInstance("102,103,202,203,299");
			}
        }
        
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }
}
