/*
 * A deprecated two-tab screen that holds a news page and a 4S page in a ViewPager linked to the
 * action bar's TabLayout, with the action bar title and left button hidden. The right action bar
 * button follows the selected page: a settings icon opens MyActivity on page 0, and a map icon on
 * page 1 opens FourSActivity when the adapter's second fragment is an ExclusiveFourFragment. The
 * fragment registers with EventBus in onActivityCreated and unregisters in onDestroyView. In
 * between, each UpdateCarChangeEvent refreshes the car shown in the action bar.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.FourSActivity;
import com.tordalia.app.ui.activity.MyActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;
import com.tordalia.oxygen.util.Logs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NewsAnd4SFragment extends BaseFragment implements IActionBarCarItem, IActionCarBtn {
    /**
     * This is the action bar's TabLayout, not a view from this fragment's own layout.
     */
    private TabLayout mIndicator;
    private ViewPager vViewPager;
    private NewsAnd4SAdapter adapter;
    
    /**
     * The array length sets the page count. Its order must match the fragment order in the
     * adapter's list.
     */
    public static int[] title = { R.string.news, R.string.four_s };
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maincontrol, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        
    }
    
    private void initView(View view) {
        vViewPager = (ViewPager) findView(view, R.id.viewPager);
        mActionBar.getTitle().setVisibility(View.GONE);
        mActionBar.getLeftBtn().setVisibility(View.GONE);
        mIndicator = mActionBar.getTabLayout();
        mIndicator.setVisibility(View.VISIBLE);
        adapter = new NewsAnd4SAdapter(getChildFragmentManager());
        
        vViewPager.setAdapter(adapter);
        mIndicator.setupWithViewPager(vViewPager);
        vViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                if (position == 0) {
                    setRightImageBtn(com.tordalia.oxygen.R.drawable.common_nav_setting_selector, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), MyActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (position == 1) {
                    setRightImageBtn(R.drawable.icon_map, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fragment comes from the adapter's own list, which holds the
                            // instances built in its constructor, not from the FragmentManager.
                            Fragment fragment = adapter.fragmentlist.get(position);
                            if (fragment != null && fragment instanceof ExclusiveFourFragment) {
                                ExclusiveFourFragment fragment4s = (ExclusiveFourFragment) fragment;
                                Intent intent = new Intent(getActivity(), FourSActivity.class);
                                // The bundle is attached empty, so FourSActivity receives no
                                // extras from here.
                                Bundle bundle = new Bundle();
                                
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
        
    }
    
    private class NewsAnd4SAdapter extends FragmentPagerAdapter {
        /**
         * Both page fragments are created once, when the adapter is built. getItem then returns
         * these same instances instead of new ones.
         */
        List<Fragment> fragmentlist = new ArrayList<Fragment>();
        
        public NewsAnd4SAdapter(FragmentManager fm) {
            super(fm);
            fragmentlist.add(new NewsFragment());
            fragmentlist.add(new ExclusiveFourFragment());
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(title[position]);
        }
        
        @Override
        public Fragment getItem(int position) {
            return fragmentlist.get(position);
        }
        
        @Override
        public int getCount() {
            // The count comes from title.length, which is 2, the same as the two fragments added
            // in the constructor.
            return title.length;
        }
        
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
        
    }
    
    /**
     * EventBus delivers this onEventMainThread handler on the main thread, so the action bar can
     * be updated directly.
     */
    public void onEventMainThread(UpdateCarChangeEvent event) {
        Logs.d(TAG, "UpdateCarChangeEvent");
        mActionBar.showCar(this);
        mActionBar.setCarBtnIcon();
        mActionBar.setBarCar(this);
        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActionBar.setRightImageBackground();
        // This sets up the page 0 button, so a right button is shown before any page-change
        // callback has run.
        setRightImageBtn(com.tordalia.oxygen.R.drawable.common_nav_setting_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyActivity.class);
                startActivity(intent);
            }
        });
        EventBus.getDefault().register(this);
        // This colour id comes from zxc.com.gkdvr's R, not from this app's R.
        mActionBar.setBackgroundColor(getResources().getColor(zxc.com.gkdvr.R.color.black));
        mActionBar.getLeftBtn().setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the register call in onActivityCreated, so events stop once
        // the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void actionCarItem(CarInfo carInfo) {
    }
    
    @Override
    public void onClick() {
    }
}
