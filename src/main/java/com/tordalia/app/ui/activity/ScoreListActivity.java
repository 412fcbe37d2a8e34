/*
 * Lists the user's online bookings for rating, ten per page, in a swipe-refresh list. onCreate
 * attaches an adapter over itemList, requests page 0 and lets the view ask for later pages through
 * onRefresh; each response replaces the rows on the first page and appends to them otherwise.
 * Tapping a processed booking opens ScoreDetailActivity with request code 100, and a RESULT_OK
 * return reloads from page 0 so the new rating appears.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.ScoreListAdapter;
import com.tordalia.app.bean.OnlineBookingHisBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.NetWorkHelp;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.loadmore.SwipeMoreCallBack;
import com.tordalia.network.loadmore.SwipeRefreshMoreView;

import java.util.ArrayList;
import java.util.List;

public class ScoreListActivity extends BaseActivtiy {

	@BindView(R.id.rv_car_control_list)
	SwipeRefreshMoreView rvCarControlList;
	private List<OnlineBookingHisBean.Item> itemList = new ArrayList<OnlineBookingHisBean.Item>();
	private ScoreListAdapter scoreListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_score_list);
		ButterKnife.bind(this);
		setTitles("满意评分");
		scoreListAdapter = new ScoreListAdapter(this);
		scoreListAdapter.setDatas(itemList);
		rvCarControlList.setAdapter(scoreListAdapter);
		scoreListAdapter.setOnItemClickListener(new ScoreListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(OnlineBookingHisBean.Item bean) {
				// Bookings with status "0" are refused with a toast; any other status, including
				// null, opens the rating screen.
				if("0".equals(bean.status)){
					Toast.makeText(ScoreListActivity.this, "该预约未处理，暂时无法评价", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(ScoreListActivity.this,
							ScoreDetailActivity.class);
					intent.putExtra("item", bean);
					startActivityForResult(intent, 100);
				}
			}
		});

		getDatas(0);
		rvCarControlList.setItemDecoration();
		rvCarControlList.setRefrenshMoreListener(new SwipeRefreshMoreView.RefrenshMoreListener() {

			@Override
			public void onRefresh(int page) {
				getDatas(page);
			}
		});
	}

	private void getDatas(int page) {
		// Sends the default car's objId when one is set, otherwise an empty string, together with
		// the stored user id, the page number and a page size of 10.
		String input = PackagePostData.onlineBookingHis(
				MyApplication.getDefaultCar() == null ? "" : MyApplication
						.getDefaultCar().objId,
				MyApplication.getPref().userId, page, 10);
		// On the first page the list view is told loading is complete, with its current has-more
		// flag, before the new request goes out.
		if (rvCarControlList.isFirstPage())
			rvCarControlList.getRecyclerView().loadComplete(true,
					rvCarControlList.isHasMore());
		NetWorkHelp netWorkHelp = new NetWorkHelp(this,
				new SwipeMoreCallBack<OnlineBookingHisBean>(rvCarControlList) {
					@Override
					public void CallBackUiSuccess(OFBaseBean netMessage) {
						super.CallBackUiSuccess(netMessage);

						List<OnlineBookingHisBean.Item> list;
						OnlineBookingHisBean bean = (OnlineBookingHisBean) netMessage;
						list = bean.detail.list;

						// A first-page response clears the old rows before appending, so a refresh
						// replaces rather than duplicates them; an empty or null page keeps the
						// existing rows and shows the noData text.
						if (rvCarControlList != null
						& rvCarControlList.isFirstPage()) {
							itemList.clear();
						}
						if (list != null && list.size() > 0) {
							itemList.addAll(list);
						} else {
							rvCarControlList.setErrortxt(getString(R.string.noData));
						}
						scoreListAdapter.notifyDataSetChanged();
					}

					@Override
					public void CallBackUiError() {
						super.CallBackUiError();
					}
				});
		netWorkHelp.netPost(TAG, "onlineBookingHist", MyApplication.APP_URL,
				input, OnlineBookingHisBean.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			getDatas(0);
		}
	}
}
