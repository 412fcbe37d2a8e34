/*
 * Main device screen with three buttons. The road-lens button opens RoadLensActivity for the
 * current car, the driving-recorder button opens MainActivity, and the tyre-pressure button opens
 * CarStatusActivity. The current car starts unset and is filled either by an UpdateCarChangeEvent,
 * which reads the application's default car, or by the action bar calling actionCarItem. Views are
 * bound with ButterKnife in onCreateView and unbound in onDestroyView, while EventBus registration
 * spans onCreate to onDestroy.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.NewsListAdapter;
import com.tordalia.app.bean.CarNewsBean;
import com.tordalia.app.ui.activity.CarStatusActivity;
import com.tordalia.app.ui.activity.MyActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;
import com.tordalia.roadlens.RoadLensActivity;
import com.tordalia.roadlens.entity.CarUnit;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.ToastManager;

import zxc.com.gkdvr.activitys.MainActivity;

@Deprecated
public class MainDeviceFragment extends BaseFragment implements IActionBarCarItem, IActionCarBtn {
    private NewsListAdapter mNewsListAdapter;
    private List<CarNewsBean.DetailEntity.DataListEntity> mNewsList = new ArrayList<>();
    /**
     * Null until a car event or actionCarItem arrives; the road-lens button will not open while it
     * is null.
     */
    private CarInfo curCarInfo;
    Unbinder unbinder;

    @BindView(R.id.draving_recorder) Button vDrivingRecorderBtn;
    @BindView(R.id.roadlens) Button vRoadlensBtn;
    @BindView(R.id.trie_pressure) Button vTrieBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maindevice, container, false);
        // Kept so onDestroyView can release the bound buttons and their click listeners.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.trie_pressure, R.id.draving_recorder, R.id.roadlens})
    public void clickBtn(View v) {
        switch (v.getId()) {
            case R.id.roadlens:
                // Without a car, a short toast is shown and nothing opens.
                if (null != curCarInfo) {
                    CarUnit car = new CarUnit();
                    // Builds the road-lens unit from the current car's object id, its tachograph
                    // device id, the stored user id and whether road lens is already bound.
                    car.objId = curCarInfo.objId;
                    car.deviceId = curCarInfo.tachographDeviceId;
                    car.userId = MyApplication.getPref().userId;
                    car.isBind = curCarInfo.isBindedRoadlens();
                    RoadLensActivity.gotoRoadlensActivity(getContext(), car);
                } else {
                    ToastManager.showShort(getContext(), "车辆信息为空");
                }
                break;
            case R.id.draving_recorder:
                startActivity(new Intent(getContext(), MainActivity.class));
                break;
            case R.id.trie_pressure:
                startActivity(new Intent(getContext(), CarStatusActivity.class));
                break;
        }

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitles(getString(R.string.main_device));
        mActionBar.getLeftBtn().setVisibility(View.GONE);
        mActionBar.setRightImageBackground();
        setRightImageBtn(com.tordalia.oxygen.R.drawable.common_nav_setting_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyActivity.class);
                startActivity(intent);

            }
        });


    }

    public void onEventMainThread(UpdateCarChangeEvent event) {
        // Ignores the event's contents and rereads the default car from the application.
        curCarInfo = MyApplication.getDefaultCar();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because unbinder is only set once onCreateView has run.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void actionCarItem(CarInfo car) {
        // Lets a car picked in the action bar replace the one from the last event, and the
        // reverse.
        curCarInfo = car;
    }

    @Override
    public void onClick() {

    }
}
