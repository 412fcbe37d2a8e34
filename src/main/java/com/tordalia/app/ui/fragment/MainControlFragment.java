/*
 * Hosts the control screen as a one-page ViewPager. The action bar gets the control title, a
 * settings button that opens MyActivity and a black background. The pager is filled by an adapter
 * that builds a ControlFragment per page. Between onViewCreated and onDestroyView the fragment
 * listens on EventBus for car changes and then refreshes the car shown in the action bar.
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
import com.tordalia.app.ui.activity.MyActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;
import com.tordalia.oxygen.util.Logs;

import de.greenrobot.event.EventBus;

@Deprecated
public class MainControlFragment extends BaseFragment implements IActionBarCarItem,IActionCarBtn {
    private ViewPager vViewPager;
    /**
     * Page titles and page count both come from this array, so adding an entry adds a page.
     */
    public static int[] title = {R.string.control};

    private TabLayout mIndicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maincontrol, container, false);

    }

    private void initView(View view) {
        setTitles(getResources().getString(R.string.control));
        // mActionBar, setTitles, setRightImageBtn and findView come from BaseFragment.
        mActionBar.setRightImageBackground();
        setRightImageBtn(com.tordalia.oxygen.R.drawable.common_nav_setting_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyActivity.class);
                startActivity(intent);

            }
        });
        mActionBar.setBackgroundColor(getResources().getColor(zxc.com.gkdvr.R.color.black));
        mActionBar.getLeftBtn().setVisibility(View.GONE);

        vViewPager = (ViewPager) findView(view, R.id.viewPager);
        // Uses the child fragment manager, so the pager's pages are managed by this fragment
        // rather than by the activity.
        vViewPager.setAdapter(new ControlAndStatusAdapter(getChildFragmentManager()));
    }

    public void onEventMainThread(UpdateCarChangeEvent event) {
        Logs.d(TAG, "UpdateCarChangeEvent");
        // Refreshes the car shown in the action bar, its car-button icon and the bar's car
        // callback, with this fragment as the handler in each case.
        mActionBar.showCar(this);
        mActionBar.setCarBtnIcon();
        mActionBar.setBarCar(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with unregister in onDestroyView, so events arrive only while the
        // view exists and initView has set up the action bar.
        EventBus.getDefault().register(this);
        initView(view);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void actionCarItem(CarInfo car) {
    }

    private class ControlAndStatusAdapter extends FragmentPagerAdapter {

        public ControlAndStatusAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return  getResources().getString(title[position]);
        }

        @Override
        public Fragment getItem(int position) {
                // Every position gets a new ControlFragment regardless of its title.
                return new ControlFragment();
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on a data-set refresh, so
            // pages are rebuilt rather than reused.
            return POSITION_NONE;
        }
    }

    @Override
    public void onClick() {

    }
}
