/*
 * Shows every store as a pickable list and returns the chosen one to the caller as an activity
 * result. The list is requested once the activity is created. uiSuccess then refills the data list
 * from the reply and refreshes the adapter, and a tap reads that same list by position.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.FourShopListAdapter;
import com.tordalia.app.bean.AllStoreListBean;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;
import java.util.List;

public class FourShopListFragment extends BaseFragment {

	private ListView mListview;

	/**
	 * Public and filled only by uiSuccess. Item clicks index into it directly, so its order must
	 * match what the adapter shows.
	 */
	public List<AllStoreListBean.DetailEntity.DataListEntity> data = new ArrayList<>();


	FourShopListAdapter mAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_four_shop_list, container, false);
		mListview = (ListView) view.findViewById(R.id.stickylistview);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new FourShopListAdapter(getActivity(), data);
		mListview.setAdapter(mAdapter);
		mListview.setFastScrollEnabled(true);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				AllStoreListBean.DetailEntity.DataListEntity dataListEntity = data.get(position);
				// Reuses the activity's own launching intent as the result intent and adds the
				// store fields to it. It then returns result code 1000 and closes the activity.
				Intent intent = getActivity().getIntent();
				intent.putExtra("operatorCorpId", dataListEntity.operatorCorpId);
				intent.putExtra("storeId", dataListEntity.storeId);
				intent.putExtra("storeName", dataListEntity.storeName);
				getActivity().setResult(1000, intent);
				getActivity().finish();
			}
		});
		getStorelist();
	}

	public void getStorelist() {
		// An empty string is passed as the only argument, so the request carries no filter value
		// of its own.
		String postData = PackagePostData.getAllStoreList("");
		netPost(NetNameID.getAllStoreList, postData, AllStoreListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if (NetNameID.getAllStoreList.equals(msg.threadName)) {

			AllStoreListBean storeLlist = (AllStoreListBean) msg.responsebean;
			if (storeLlist != null && storeLlist.detail != null) {
				// The list is refilled in place rather than replaced, and the adapter is told to
				// redraw afterwards.
				data.clear();
				// The corp id arrives once at detail level and is copied into each item, so the
				// click handler can return it per store.
				String operatorCorpId = storeLlist.detail.operatorCorpId;
				for (AllStoreListBean.DetailEntity.DataListEntity item : storeLlist.detail.dataList) {
					item.operatorCorpId = operatorCorpId;
					data.add(item);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
