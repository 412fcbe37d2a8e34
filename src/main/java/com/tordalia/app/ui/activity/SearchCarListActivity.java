/*
 * Shows the vehicles that match one search term and returns the one the user picks to the calling
 * activity. onCreate reads the search mode and term from the launching intent, wires the
 * pull-to-refresh container to netSearchVehicle, and sends the first request for page 0. uiSuccess
 * replaces the list contents with the returned page and marks its first row as selected. Row taps
 * move the single "1" status mark and update selectSearchRes. The send button puts that selection
 * into the result intent under "searchList" with RESULT_OK, while cancel just finishes.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.ShakeSearchListAdapter;
import com.tordalia.app.bean.NavigateTaskMapVehicle;
import com.tordalia.app.bean.NavigateTaskMapVehicle.DetailEntity.VehicleListEntity;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.app.ui.widget.PullListVeiwContainer.RefreshDataListener;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.network.OFNetMessage;

import java.util.ArrayList;
import java.util.List;

public class SearchCarListActivity extends BaseActivtiy {
	
	
	/**
	 * The three modes are matched against the "flag" intent extra; any other value makes
	 * netSearchVehicle send nothing.
	 */
	private static final int SEARCH_LPNO = 0 ; //按车牌号查询
	private static final int SEARCH_LPNO_ALIAS = 1 ; //按车辆名称搜索
	private static final int SEARCH_MOBILE = 2 ;        //按司机手机号查询
	
	/**  搜索方式：车牌号 = 0    车辆名称 = 1    司机手机号 = 2*/
	private int mSearchFlag;
	
	private ListView lvSearch;
	private TextView tvSend;
	private TextView tvCancel;
	
	/**
	 * The list object handed to the adapter; uiSuccess clears and refills it in place rather than
	 * replacing it.
	 */
	private List<VehicleListEntity> searchReses;
	private ShakeSearchListAdapter shakeSearchListAdapter;
	/**
	 * Search term from the "mobile" extra; it holds a plate number, vehicle alias or phone number
	 * depending on mSearchFlag.
	 */
	private String lpnoOrMobile;
	/**
	 * Row sent back by the send button; null until a non-empty page loads or a row is tapped.
	 */
	private VehicleListEntity selectSearchRes ;
	private PullListVeiwContainer mPullContainer;
	/**
	 * Used only for the first request from onCreate; later requests use the pageNo the container
	 * passes in.
	 */
	private int mPageNo = 0 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_car_list);
		setTitles(getString(R.string.search_result));
		mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		// The container asks for a page by number when the user pulls; uiSuccess clears the list,
		// so each reply replaces the rows rather than adding to them.
		mPullContainer.setRefreshDataListener(new RefreshDataListener() {
			@Override
			public void getCurrentPageData(int pageNo) {
				netSearchVehicle(false,pageNo);
			}
		});
		lvSearch = mPullContainer.getListView();
		tvSend = (TextView) findViewById(R.id.tv_send_object);
		tvCancel = (TextView) findViewById(R.id.tv_no);
		searchReses = new ArrayList<NavigateTaskMapVehicle.DetailEntity.VehicleListEntity>();
		shakeSearchListAdapter = new ShakeSearchListAdapter(SearchCarListActivity.this, searchReses);
		lvSearch.setAdapter(shakeSearchListAdapter);
		
		
		 lvSearch.setOnItemClickListener(new OnItemClickListener() {
			 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
			   // 列表带下拉头，数据下标需减一
			   int position = itemPosition - 1;
			   // Tapping the header or the row already selected does nothing. Otherwise the loop
			   // clears every "1" and sets it on the tapped index, e.g. tapping list row 3
			   // (position 2) while position 0 is selected leaves only index 2 marked.
			   if (position >= 0 &&(!searchReses.get(position).status.equals("1"))) {
					for (int i = 0; i < searchReses.size(); i++) {
						if (searchReses.get(i).status.equals("1")) {
							searchReses.get(i).status = "0";
						}
						if ( position == i) {
							searchReses.get(i).status = "1";
							selectSearchRes = searchReses.get(i) ;
						}
					}
					shakeSearchListAdapter.notifyDataSetChanged();
				}
			
			}
		});
		tvSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null only before any non-empty page has loaded, since uiSuccess pre-selects the
				// first entry of each page.
				if (selectSearchRes == null) {
					Toast.makeText(SearchCarListActivity.this, R.string.no_send_object, Toast.LENGTH_LONG).show();
				}else {
					// Reuses the launching intent, so its "flag" and "mobile" extras travel back
					// along with the result.
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("searchList", selectSearchRes);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The mode defaults to plate search (0) when no "flag" extra is given.
		mSearchFlag = getIntent().getIntExtra("flag", 0);
		lpnoOrMobile = getIntent().getStringExtra("mobile");
		netSearchVehicle(false,mPageNo);
	}
	
	/**
	 * Validates the term for the current mode and posts one request under the thread name
	 * "searchVehicle4xfinder4personal". The mode decides which of the three argument slots of
	 * navigateTaskMapVehicleListSearch carries the term, with the other two null. Invalid input
	 * shows a toast and sends nothing. isCircle is passed straight through to netPost.
	 */
	private void netSearchVehicle(boolean isCircle,int pageNo){
		
		if (mSearchFlag == SEARCH_LPNO) { // 按车牌号搜索
			if (TextUtils.isEmpty(lpnoOrMobile)) {
				Toast.makeText(SearchCarListActivity.this, R.string.vehicleIdnotnull, Toast.LENGTH_SHORT).show();
				return;
			} else {
				showProgressHUD(null, "searchVehicle4xfinder4personal");
				netPost("searchVehicle4xfinder4personal", PackagePostData.navigateTaskMapVehicleListSearch(lpnoOrMobile, null,null,pageNo), NavigateTaskMapVehicle.class,isCircle);
			}
		} else if (mSearchFlag == SEARCH_MOBILE) { // 按手机号搜索
			// Phone mode additionally requires CheckUtil.checkPhone to accept the term.
			if (TextUtils.isEmpty(lpnoOrMobile) || !(CheckUtil.checkPhone(lpnoOrMobile))) {
				Toast.makeText(SearchCarListActivity.this, R.string.mobile_error, Toast.LENGTH_SHORT).show();
				return;
			} else {
				showProgressHUD(null, "searchVehicle4xfinder4personal");
				netPost("searchVehicle4xfinder4personal", PackagePostData.navigateTaskMapVehicleListSearch(null, lpnoOrMobile,null,pageNo), NavigateTaskMapVehicle.class,isCircle);
			}
		
		}else if(mSearchFlag == SEARCH_LPNO_ALIAS){ //按车辆名称搜索
			
			if (TextUtils.isEmpty(lpnoOrMobile) ) {
				Toast.makeText(SearchCarListActivity.this, R.string.hint_input_navi_vehicle_alias, Toast.LENGTH_SHORT).show();
				return;
			} else {
				showProgressHUD(null, "searchVehicle4xfinder4personal");
				netPost("searchVehicle4xfinder4personal", PackagePostData.navigateTaskMapVehicleListSearch(null, null,lpnoOrMobile,pageNo), NavigateTaskMapVehicle.class,isCircle);
			}
		
		}
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// Only replies tagged with the search thread name are handled.
		if("searchVehicle4xfinder4personal".equals(netMessage.threadName)) {
			NavigateTaskMapVehicle navigateTaskMapVehicle = (NavigateTaskMapVehicle) netMessage.responsebean;
			List<VehicleListEntity> vehicleList = navigateTaskMapVehicle.detail.vehicleList ;
			// An empty or missing vehicle list keeps the current rows and page count and only
			// shows a toast.
			if (vehicleList == null || vehicleList.size() <= 0) {
				Toast.makeText(SearchCarListActivity.this, getString(R.string.no_search_car), Toast.LENGTH_LONG).show();
			}else {
				mPullContainer.setPages(navigateTaskMapVehicle.pages);
				searchReses.clear();
				for (int i = 0; i < vehicleList.size(); i++) {
					VehicleListEntity entity = vehicleList.get(i);
					entity.status = "0" ;
					// The first entry is pre-selected so send works without a tap.
					if ( i == 0) {
						entity.status = "1" ;
						selectSearchRes = entity ;
					}
					searchReses.add(entity);
				}
				shakeSearchListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void uiFinish(OFNetMessage netMessage) {
		// Stops the pull-to-refresh indicator once a request finishes.
		mPullContainer.onRefreshComplete();
		super.uiFinish(netMessage);
	}
	
}
