/*
 * Fragment that shows a paged, pull-to-refresh list of news items fetched by a POST request;
 * tapping an item opens a web screen on its URL. The list view's refresh listener passes a start
 * offset to getDatas. getDatas builds the request from stored preferences and the default car. Its
 * success callback clears the shared item list on the first page, appends the new items and
 * notifies the adapter. EventBus registration spans onCreate to onDestroy, and a car-change event
 * forces a manual refresh.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.NewsListAdapter;
import com.tordalia.app.bean.CarNewsBean;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.MyActivity;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.network.NetWorkHelp;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.loadmore.SwipeMoreCallBack;
import com.tordalia.network.loadmore.SwipeRefreshMoreView;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯界面
 */
public class NewsFragment extends BaseFragment implements IActionBarCarItem,IActionCarBtn{
    
    Unbinder unbinder;
    @BindView(R.id.rv_car_control_list)
    SwipeRefreshMoreView mRvCarControlList;
    
    private NewsListAdapter mNewsListAdapter;
    /**
     * The same list instance is given to the adapter and is later cleared and appended to in place
     * by the request callback, which then calls notifyDataSetChanged.
     */
    private List<CarNewsBean.DetailEntity.DataListEntity> mNewsList = new ArrayList<>();
    
    private CarInfo curCarInfo;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive after onDestroyView
        // has unbound the views; onEventMainThread's null check on the list view covers that gap.
        EventBus.getDefault().register(this);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_news, container, false);
        // The returned Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, mView);
        
        return mView;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitles(getString(R.string.news));
        mActionBar.getLeftBtn().setVisibility(View.GONE);
        mActionBar.setRightImageBackground();
        // The right action-bar button opens MyActivity.
        setRightImageBtn(com.tordalia.oxygen.R.drawable.common_nav_setting_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(), MyActivity.class);
                startActivity(mIntent);
            }
        });
        
        mNewsListAdapter = new NewsListAdapter(getActivity());
        mNewsListAdapter.setDatas(mNewsList);
        mRvCarControlList.setAdapter(mNewsListAdapter);
        mNewsListAdapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(CarNewsBean.DetailEntity.DataListEntity item) {
                // A null item is ignored; otherwise the web activity gets a fixed title and the
                // item's infoUrl.
                if (item != null) {
                    Intent intent = new Intent(getActivity(), InsureWebActivity.class);
                    intent.putExtra("title", "资讯");
                    intent.putExtra("url", item.infoUrl);
                    startActivity(intent);
                }
            }
        });
        
        mRvCarControlList.setItemDecoration();
        // The offset the list view supplies goes straight into getDatas and from there into the
        // request body.
        mRvCarControlList.setRefrenshMoreListener(new SwipeRefreshMoreView.RefrenshMoreListener(){

            @Override
            public void onRefresh(int start) {
                getDatas(start);
            }
        });
    }
    
    /**
     * greenrobot EventBus delivers this on the main thread by method-name convention. Each
     * car-change event re-runs the request, whose body includes the default car's brandId.
     */
    public void onEventMainThread(UpdateCarChangeEvent event) {
        if (event != null) {
            if (mRvCarControlList != null) {
                mRvCarControlList.manualRefresh();
            }
        }
    }

    private void getDatas(int start) {
        
        // When no default car is set, an empty string is sent as brandId.
        String jsonPost = PackagePostData.getCmsInfoListV1(MyApplication.getPref().operatorCorpId, MyApplication.getPref().operatorDeptId, "2", "zhihuichelian",
                MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().brandId, "1", MyApplication.getPref().userId, start);

        // On the first page, loadComplete is called before the request is sent, passing the view's
        // current has-more flag.
        if (mRvCarControlList.isFirstPage()) {
            mRvCarControlList.getRecyclerView().loadComplete(true, mRvCarControlList.isHasMore());
        }
        
        NetWorkHelp mNetWorkHelp = new NetWorkHelp(getActivity(), new SwipeMoreCallBack<CarNewsBean>(mRvCarControlList) {

            @Override
            public void CallBackUiSuccess(OFBaseBean mOFBaseBean) {
                // The base callback runs first, before the list is changed.
                super.CallBackUiSuccess(mOFBaseBean);

                CarNewsBean mNewsBean = (CarNewsBean) mOFBaseBean;
                List<CarNewsBean.DetailEntity.DataListEntity> newsList = mNewsBean.detail.dataList;

                // The first page replaces the list and later pages append. For example, a first
                // page of 10 items followed by a second page of 10 leaves 20 items; pulling to
                // refresh again brings it back to the first page's count.
                if (mRvCarControlList != null && mRvCarControlList.isFirstPage()) {
                    mNewsList.clear();
                }
                // A null or empty page keeps the items already shown and only sets the no-data
                // text, where the list view is still bound.
                if (newsList != null && newsList.size() > 0) {

                    mNewsList.addAll(newsList);
                } else if (mRvCarControlList != null) {
                    mRvCarControlList.setErrortxt(getString(R.string.noData));
                }
                mNewsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void CallBackUiError() {
                super.CallBackUiError();
            }

        });
        // The response is parsed into CarNewsBean before CallBackUiSuccess receives it; TAG and
        // NetNameID.newsFragment are passed along with the request.
        mNetWorkHelp.netPost(TAG, NetNameID.newsFragment, MyApplication.APP_URL, jsonPost, CarNewsBean.class);
    }
    
    @Override
    public void onClick() {

    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Unbinder is null if onCreateView never ran, hence the check.
            unbinder.unbind();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the fragment stops receiving events once
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void actionCarItem(CarInfo carInfo) {
        curCarInfo = carInfo;
    }
}
