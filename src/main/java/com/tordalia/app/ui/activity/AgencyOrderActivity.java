/*
 * Shows agency orders in five swipeable tabs. Each tab is an AgencyOrderFragment created with its
 * own status string, and the screen opens on the tab index from the "position" extra, which
 * defaults to 0. Each time a tab is selected, its existing fragment is found through the
 * FragmentManager and told to reload with initData.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.AgencyOrderFragment;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

public class AgencyOrderActivity extends BaseActivtiy {
    private TabPageIndicator mIndicator;
    private ViewPager mPager;
    private FragmentPagerAdapter adapter;
    private int position;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_agency_order);
        if(getIntent()!=null){
    	    // Index of the tab to open first, passed to the indicator after the pager is set up.
    	    position = getIntent().getIntExtra("position", 0);
        }
        setTitles(getString(R.string.agency_order));
        initView();
        initData();
        setListener();
    }

    private void initView() {
        mIndicator = (TabPageIndicator) findView(R.id.indicator);
        mPager = (ViewPager) findView(R.id.pager);
        adapter = new OrderPagerAdapter(getSupportFragmentManager());
        // Keeps up to three pages on each side alive, so the fragments found by tag in
        // onPageSelected usually still exist.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(adapter);
        
        mIndicator.setViewPager(mPager);
        mIndicator.setCurrentItem(position);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// reloads the selected page's fragment, looked up by the tag FragmentPagerAdapter gives it
			@Override
			public void onPageSelected(int position) {
				   // getItemId is not overridden, so it returns the position, and the five
				   // branches differ only in that index. The cast assumes every page is an
				   // AgencyOrderFragment, which getItem guarantees.
				   if(position==0){
					    ((AgencyOrderFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":"+ adapter.getItemId(0))).initData();
				   }else if(position==1){
					   ((AgencyOrderFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":"+ adapter.getItemId(1))).initData();
				   }else if(position==2){
					   ((AgencyOrderFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":"+ adapter.getItemId(2))).initData();
				   }else if(position==3){
					   ((AgencyOrderFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":"+ adapter.getItemId(3))).initData();
				   }else if(position==4){
					   ((AgencyOrderFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":"+ adapter.getItemId(4))).initData();
				   }
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				
				
			}
		});
    }

    private void initData() {

    }

    private void setListener() {
    }

    public class OrderPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Title resources in tab order. Their count gives getCount (five), and the order must match
	 * the branches in getItem.
	 */
	private final int[] CONTENT = new int[] {
		R.string.all_order,R.string.agency_pending_payment,R.string.agency_contact,R.string.agency_contacted,R.string.agency_refund };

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
		// Each tab gets a fixed status filter string. Any position of 4 or more gets the
		// comma-separated list.
		if (position == 0) {
			return AgencyOrderFragment.newInstance("");
		}else if(position==1){
			return AgencyOrderFragment.newInstance("100");
		}else if(position==2){
			return AgencyOrderFragment.newInstance("400");
		}else if(position==3){
			return AgencyOrderFragment.newInstance("401");
		}else{
			return AgencyOrderFragment.newInstance("102,103,202,203,299");
		}
	}
	 @Override
        public int getItemPosition(Object object) 
	 {
        // Makes the pager treat every fragment as changed on notifyDataSetChanged, so pages are
        // rebuilt rather than kept.
        return POSITION_NONE;
        }
	
    }

}
