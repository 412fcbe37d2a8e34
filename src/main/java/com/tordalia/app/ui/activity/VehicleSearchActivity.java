/*
 * Lets the user find public vehicles by plate number, alias or city and open the chosen one on a
 * map. On start it loads vehicles for the stored city name; after that, the search button, the
 * footer's retry button and scrolling to the end each send a paged "searchVehicle" request.
 * Replies come back through uiSuccess, uiError or uiFailure, which store the page data, fill the
 * adapter, set the footer text and reopen paging. The fields changSearchStyle, pageNo, pages,
 * dispatchScroll and getNext are shared by these handlers and decide what the next page request
 * asks for.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.VehicleSearchAdapter;
import com.tordalia.app.bean.SearchVehicleListBean;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.client.ui.activity.SingleCarForChatMapActivity;
import com.tordalia.network.OFNetMessage;

public class VehicleSearchActivity extends BaseActivtiy implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {
	private ListView searchResult;
	private MyFootView mFootView;
	private VehicleSearchAdapter mAdapter;
	private String curcityId = "";
	private LinearLayout cityLayout;
	private RadioGroup changSearch;
	private Button btnSearch;
	private MyEditText keyWordEt;
	private CityTreeFirstLetterListDialog citylistDialog;
	private Button reTry;
	private String resultName="";//城区
	private Button textcity;

	private int changSearchStyle; // 0 车牌号搜索 1别名搜索 2城市搜索 3城市名搜索
	/**
	 * Zero-based page of the last successful reply; together with pages it decides whether
	 * scrolling may ask for pageNo+1.
	 */
	private int pageNo=0;
	private int pages=0;
	private boolean dispatchScroll;//是否分发可视item的事件
	private boolean getNext=true;//是否可以加载下一页

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_search);
		setTitles(R.string.search_vehicle_title);
		// Stored city name used for the first search; reset() trims a trailing city suffix from
		// it.
		resultName=MyApplication.getPref().cityName;
		// 上拉刷新
		mFootView = new MyFootView(this);
		reTry = mFootView.getRefreshButton();
		reTry.setOnClickListener(this);
		
		changSearch = (RadioGroup) findViewById(R.id.rg_changsearch);
		changSearch.setOnCheckedChangeListener(this);
		btnSearch = (Button) findViewById(R.id.searchquickbtn);
		btnSearch.setOnClickListener(this);
		keyWordEt = (MyEditText) findViewById(R.id.searchquicktext);
		keyWordEt.setHint(R.string.search_vehicle_edit_hint);
		cityLayout=(LinearLayout) findViewById(R.id.citylayout);
		textcity=(Button) findViewById(R.id.text_city);
		textcity.setOnClickListener(this);
		searchResult = (ListView) findViewById(R.id.searchquickList);
		// The footer is not selectable, so it never reaches the item listener. It is added before
		// setAdapter, which older Android releases require.
		searchResult.addFooterView(mFootView, null, false);
		mAdapter = new VehicleSearchAdapter(this);
		searchResult.setAdapter(mAdapter);
		searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				SearchVehicleListBean.SearchRes searchRes = mAdapter.getItem(position);
				VehicleListBean.Vehicle vehicleInfo = new VehicleListBean.Vehicle();
				vehicleInfo.licensePlateNo = searchRes.lpno;
				vehicleInfo.ownerName = searchRes.curUser;
				vehicleInfo.latitude = searchRes.latitude;
				vehicleInfo.longitude = searchRes.longitude;
				vehicleInfo.vehicleId = searchRes.objId;
				vehicleInfo.userName = searchRes.userName;
				vehicleInfo.logoPath = searchRes.picture;
				vehicleInfo.serviceType=Integer.valueOf(searchRes.serviceTypeId);
				// The vehicle is handed over through MyApplication.putToTransfer under "show_car"
				// rather than as an Intent extra.
				MyApplication.putToTransfer("show_car", vehicleInfo);
				startActivity(new Intent(VehicleSearchActivity.this, SingleCarForChatMapActivity.class));
			}
		});
		searchResult.setOnScrollListener(new AbsListView.OnScrollListener() {

			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This fires when the last row, footer included, is visible. Example: 20 rows plus
				// the footer give totalItemCount 21; with firstVisibleItem 15 and 6 visible,
				// 15+6=21, and pageNo 0 with pages 3 passes 0<2, so page 1 is requested. getNext
				// stays false until a reply arrives, which stops repeated requests while
				// scrolling.
				if (dispatchScroll && (totalItemCount==(firstVisibleItem+visibleItemCount)) && pageNo<(pages-1) && getNext) {
					getNext=false;
					// Style 3 pages by the stored city name; the other styles reread the field,
					// and doSearch swaps in curcityId for style 2.
					if (changSearchStyle==3) {
						doSearchName(3,resultName, pageNo+1);
					}else {
						doSearch(changSearchStyle, keyWordEt.getText().toString(), pageNo+1);
					}
		}
	}
});
		reset();
		initDialog();

	}
	private void initDialog() {
		// The city chosen here gives doSearch its cityId. Its name is also written into keyWordEt,
		// which is the text check() tests in city mode.
		citylistDialog=new CityTreeFirstLetterListDialog(VehicleSearchActivity.this, "");
		citylistDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {
			public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo cityinfo) {
				curcityId=cityinfo.cityId;
				keyWordEt.setText(cityinfo.cityName);
				textcity.setText(cityinfo.cityName);
			}
		});
	}

	private void reset(){
		keyWordEt.setText("");
		keyWordEt.clearComposingText();
		changSearchStyle=3;
		// Only a suffix found after at least one character is cut: if the city string sits at
		// index 3, "Abc" plus the suffix becomes "Abc". A name without the suffix is left as it
		// is.
		int pos=resultName.indexOf(getResources().getString(R.string.city));
		if (pos>0) {
			resultName=resultName.substring(0, pos);
		}
		// The request is sent before the list is cleared. The page-0 reply clears the adapter
		// again in uiSuccess before adding rows.
		doSearchName(3,resultName, 0);
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Always queries by "cityName" for the given page. It first cancels any pending request under
	 * the same tag, then puts the footer into its loading state.
	 */
	private void doSearchName(int changSearchStyle,String resultName,int pageNo){
		cancelNet("searchVehicle");
		mFootView.showGetingProgress();
		netPost("searchVehicle", PackagePostData.searchPublicVehicle("cityName", resultName, pageNo), SearchVehicleListBean.class);
	}
	
	/**
	 * Style 0 sends the keyword as "lpno" and style 1 as "idName". Any other style sends curcityId
	 * as "cityId", so typed text is ignored.
	 */
	private void doSearch(int changSearchStyle, String keyword, int pageNo) {
		String dataType;
		if (changSearchStyle == 0) {
			dataType = "lpno";
		} else if (changSearchStyle == 1) {
			dataType = "idName";
		} else {
			keyword = curcityId;
			dataType = "cityId";
		}
		cancelNet("searchVehicle");
		mFootView.showGetingProgress();
		netPost("searchVehicle", PackagePostData.searchPublicVehicle(dataType, keyword, pageNo), SearchVehicleListBean.class);
	}

	private boolean check() {
		if (changSearchStyle == 2) {
		    // In city mode the field is hidden, so it is non-empty only after a city was picked in
		    // the dialog.
		    if("".equals(keyWordEt.getText().trim())){
		   	Toast.makeText(VehicleSearchActivity.this, R.string.search_vehicle_city_hint, Toast.LENGTH_SHORT).show();
			return false;
		   }
		} else {
			if("".equals(keyWordEt.getText().trim())){
				keyWordEt.setText("");
				keyWordEt.requestFocus();
				return false;
			}
		}
		return true;
	}
	/**
	 * 使输入法消失
	 * @param view
	 */
	public void hideSoftKeyboard(View view) 
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only when the input method is active and the view is attached to
		// a window.
		if (imm.isActive() && view.getWindowToken()!=null) 
		{
		   imm.hideSoftInputFromWindow(view.getWindowToken(), 
		                               InputMethodManager.HIDE_NOT_ALWAYS); 
		} 

	}

	public void onClick(View v) {
		if (v.equals(reTry)) {
			if (changSearchStyle == 3) {
				// Retry asks for the page after the one uiSuccess last stored, or page 0 when nothing is loaded.
				doSearchName(3, resultName, mAdapter.getData().isEmpty() ? 0 : pageNo + 1);
			} else {
				doSearch(changSearchStyle, keyWordEt.getText().toString(), mAdapter.getData().isEmpty() ? 0 : pageNo + 1);
			}
			// This blocks scroll paging until the reply for this request sets it back.
			dispatchScroll=false;
		} else if (v.equals(btnSearch)) {
			// The style is read from the radio group at click time, because the initial city-name
			// search left it at 3.
			if (changSearch.getCheckedRadioButtonId() == R.id.rb_vehicleNo) {
				changSearchStyle = 0;
			} else if (changSearch.getCheckedRadioButtonId() == R.id.rb_vehicleAlias) {
				changSearchStyle = 1;
			} else {
				changSearchStyle = 2;
			}
			if (check()) {
				dispatchScroll=false;
				hideSoftKeyboard(keyWordEt);
				// A new search clears the old rows first, then asks for page 0.
				mAdapter.clear();
				mAdapter.notifyDataSetChanged();
				doSearch(changSearchStyle, keyWordEt.getText().toString(), 0);
			}
		} else if (v.equals(textcity)) {
			citylistDialog.show();
		}
	}
	
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Changing mode clears the keyword and the city label, but keeps curcityId.
		keyWordEt.setText("");
		textcity.setText(R.string.search_vehicle_city_hint);
		if (checkedId == R.id.rb_vehicleNo) {
			cityLayout.setVisibility(View.GONE);
			keyWordEt.setVisibility(View.VISIBLE);
			changSearchStyle = 0;
		} else if (checkedId == R.id.rb_vehicleAlias) {
			cityLayout.setVisibility(View.GONE);
			keyWordEt.setVisibility(View.VISIBLE);
			changSearchStyle = 1;
		} else {
			keyWordEt.setVisibility(View.GONE);
			cityLayout.setVisibility(View.VISIBLE);
			changSearchStyle = 2;
		}
	}

	@Override
	public void uiSuccess(OFNetMessage ofnetmessage) {
		SearchVehicleListBean  vehicleBeans = (SearchVehicleListBean) ofnetmessage.responsebean;
		// Page numbers come from the reply, not from the request, so retry and scroll continue
		// from what actually arrived.
		pageNo=vehicleBeans.pageNo;
		pages=vehicleBeans.pages;
		if (pageNo==0) {
			mAdapter.clear();
		}
		for (SearchVehicleListBean.SearchRes searchRes : vehicleBeans.detail.objList) {
			mAdapter.getData().add(searchRes);
		}
		// Example: pages 3 with pageNo 2 shows the "all data" text. A middle page with no rows
		// shows no_data, and any other page leaves the footer as it is.
		if((pageNo+1)==pages){
			mFootView.showGetOverText(getString(R.string.getalldata));
		}else {
			if (vehicleBeans.detail.objList.isEmpty()) {
				mFootView.showGetOverText(getString(R.string.no_data));
			}
		}
		mAdapter.notifyDataSetChanged();
		// Both flags reopen scroll paging once a reply is in.
		getNext=true;
		dispatchScroll=true;
	}

	@Override
	public void uiError(OFNetMessage ofnetmessage) {
		// pageNo is left unchanged on error, so retry asks for the same next page again.
		dispatchScroll=true;
		mFootView.showGetOverText(ofnetmessage.responsebean.resultNote);
		getNext=true;
	}

	@Override
	public void uiFailure(OFNetMessage ofnetmessage) {
		dispatchScroll=true;
		getNext=true;
		mFootView.showGetOverText(ofnetmessage.errors);
	}
}
