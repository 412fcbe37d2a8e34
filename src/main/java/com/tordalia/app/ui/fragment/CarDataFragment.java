/*
 * Hosts three statistics pages (day, week and month) in a ViewPager with a tab indicator, under an
 * action bar that shows the selected car. Selecting the day or week tab posts an EventBus event
 * that asks that page to refresh, but only when the default car exists and is bound. A car change,
 * from the action bar or from an EventBus event, refreshes the car button and makes the pager
 * rebuild its pages. uiSuccess also clears the stored navigation task after a close-task reply.
 */
package com.tordalia.app.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.event.UpdateDataPoints;
import com.tordalia.app.event.UpdateWeekPoints;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;
import com.tordalia.oxygen.xthird.viewpage.TabBgSelectPageIndicator;

import de.greenrobot.event.EventBus;

public class CarDataFragment extends BaseFragment implements IActionBarCarItem, IActionCarBtn {

    private ViewPager mPager;
    private TabBgSelectPageIndicator mIndicator;
    /**
     * Public and never assigned here, so it holds whatever other code puts into it.
     */
    public CarInfo curCarInfo;
    private FragmentPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.chart_data_pager, null);
        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup waits until the activity exists, so that the layout from onCreateView and the
        // action bar are ready when initView looks them up.
        initView();
    }

    public TabBgSelectPageIndicator getIndicator() {
        return mIndicator;
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    private void initView() {
        setTitles(R.string.car_data);
        mActionBar.getLeftBtn().setVisibility(View.GONE);
        mActionBar.showCar(this);
        mActionBar.setCarBtnIcon();

        mIndicator = (TabBgSelectPageIndicator) findView(R.id.indicator);
        mPager = (ViewPager) findView(R.id.pager);
        // Uses the child fragment manager, so the page fragments are owned by this fragment rather
        // than by the activity.
        adapter = new InfoPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(adapter);
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the day page and page 1 is the week page. Selecting the month page
                // (position 2) posts nothing.
                if (position == 0) {
                    if (MyApplication.getDefaultCar() != null && MyApplication.getDefaultCar().isBinded()) {
                        EventBus.getDefault().post(new UpdateDataPoints());
                    }

                }
                if (position == 1) {
                    if (MyApplication.getDefaultCar() != null && MyApplication.getDefaultCar().isBinded()) {
                        EventBus.getDefault().post(new UpdateWeekPoints());
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate, so the car-change handler can be called as soon as the
        // fragment is created. It is unregistered only in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UpdateCarChangeEvent updateCarChangeEvent) {
        // Redraws the car button before the pager refresh, so the action bar and the pages both
        // reflect the new car.
        mActionBar.showCar(this);
        mActionBar.setCarBtnIcon();
        adapter.notifyDataSetChanged();
    }

    public class InfoPagerAdapter extends FragmentPagerAdapter {

        /**
         * The order of this array sets each tab's position, and its length sets the page count.
         * getItem must keep the same order.
         */
        private final int CONTENT[] = {R.string.day_data, R.string.week_data, R.string.month_data};

        public InfoPagerAdapter(FragmentManager fm) {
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
            if (position == 0) {
                return StatisticsDayDataFragment.newInstance();
            } else if (position == 1) {
                return StatisticsWeekDataFragment.newInstance();
            } else {
                // Any position other than 0 or 1 gets the month page, which with three titles
                // means only position 2.
                return StatisticsMonthDataFragment.newInstance();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged treat every page as changed, so
            // the ViewPager detaches and re-attaches each one instead of keeping its current view.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onClick() {
    }

    @Override
    public void actionCarItem(CarInfo destCar) {
        // Only the pages are refreshed here; the action bar car icon is redrawn only by the
        // EventBus handler.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        //清除系统导航车辆
        if ("closeNavigateTaskGroup".equals(msg.threadName)) {
            // Writing null for a key in a SharedPreferences editor removes it, so these lines
            // delete the saved group, task, start time, coordinates and state text.
            SharedPreferences navigateSharedPreferences = NavigatePrefenrence.getSharedPreferences(getActivity());
            SharedPreferences.Editor edit = navigateSharedPreferences.edit();
            edit.putString("groupId", null);
            edit.putString("taskId", null);
            edit.putString("startTime", null);
            edit.putString("splatitude", null);
            edit.putString("splongitude", null);
            edit.putString("eplatitude", null);
            edit.putString("eplongitude", null);
            edit.putString("currentStateWord", null);
            // commit writes to storage before returning, so the removals are in place once
            // uiSuccess finishes.
            edit.commit();

        }


    }

}
