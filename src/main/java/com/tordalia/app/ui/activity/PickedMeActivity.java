/*
 * Lists pick-me-up records for the current user, and can search users or vehicles by user name or
 * plate number. Tapping an entry sends it a pickMeUp request that carries the chosen location.
 * Each request goes through netPost under a thread name, and uiSuccess, uiError and uiFailure
 * branch on that name. currentPage, pages, getNext and isFirst drive paging: scrolling to the end
 * fetches the next search page only after one search has succeeded, and uiFinish re-allows
 * fetching. The location starts from LocManager and can be replaced by a point picked in
 * MyLocationMapActivity.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.PickedMeViewAdapter;
import com.tordalia.app.bean.SearchUserOrVehBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.LocationConvert;

import java.util.ArrayList;

public class PickedMeActivity extends BaseActivtiy implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private static final int RCODE = 0;
	private String latitude, longtitude, address;
	private LinearLayout ll_location;
	private TextView addressText;
	private MyEditText searchEdit;;
	private ImageButton searchBtn;
	private ImageButton locationBtn;
	private RadioGroup radioGroup;
	protected MyFootView mFootView;
	private PickedMeViewAdapter pickedMeViewAdapter;
	/**
	 * Zero-based page index; each successful list or search response overwrites it with the
	 * server's pageNo.
	 */
	private int currentPage = 0;
	/**
	 * Cleared when a scroll fetch starts and set again in uiFinish, so only one next-page request
	 * is in flight at a time.
	 */
	private boolean getNext = true;
	private int pages = 0;
	/**
	 * Stays true until a search succeeds, so scroll events never page through the initial
	 * pick-me-up list.
	 */
	private boolean isFirst = true;
	private String receivedUsreId;
	private String userName, lpno;
	private ListView searchquickList;
	public int checkedId;// 标志选中的RadioButton ID

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pickedme_dialog);
		setTitles(getString(R.string.pickedme));
		setRightBtn(R.string.clear, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cleanPickMeUp();
			}
		});
		receivedUsreId = MyApplication.getPref().userId;
		searchEdit = (MyEditText) findViewById(R.id.searchquicktext);
		searchBtn = (ImageButton) findViewById(R.id.searchquickbtn);
		locationBtn = (ImageButton) findViewById(R.id.location);
		searchBtn.setOnClickListener(this);
		locationBtn.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.rg_changsearch);
		radioGroup.setOnCheckedChangeListener(this);
		addressText = (TextView) findViewById(R.id.address);
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		ll_location.setOnClickListener(this);

		searchquickList = (ListView) findViewById(R.id.searchquickList);
		pickedMeViewAdapter = new PickedMeViewAdapter(this);
		mFootView = new MyFootView(this);
		// The footer is added before setAdapter, which ListView required before API 19. Passing
		// false makes the footer unselectable.
		searchquickList.addFooterView(mFootView, null, false);
		searchquickList.setAdapter(pickedMeViewAdapter);
		pickedMeViewAdapter.setListItemClickListener(listItemClickListener);
		searchquickList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// totalItemCount includes the footer. For example, 10 rows plus the footer give
				// 11, and first visible 5 with 6 visible also gives 11, so the bottom has been
				// reached.
				if (totalItemCount == firstVisibleItem + visibleItemCount) {
					if (isFirst) {
						return;
					}
					// With pages = 3, scrolling fetches page 1 and then page 2; at page 2 the test
					// 2 < 2 fails, so fetching stops.
					if (getNext && currentPage < pages - 1) {
						getNext = false;
						currentPage++;
						searchUserVeh();
					}
				}
			}
		});
		pickMeUpList();
		LocManager locManager = LocManager.getInstance();
		// The location fields are kept as strings because pickMeUp passes them on as strings.
		latitude = String.valueOf(locManager.getMyLatitude());
		longtitude = String.valueOf(locManager.getMyLongitude());
		address = locManager.getAddress();
		addressText.setText(address);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(ll_location)) {
			Intent intent = new Intent(PickedMeActivity.this, MyLocationMapActivity.class);
			startActivityForResult(intent, RCODE);
		} else if (v.equals(searchBtn)) {
			// A new search always restarts at page 0. getValue then fills userName and lpno from
			// the text box, according to the selected radio button.
			currentPage = 0;
			getValue(radioGroup.getCheckedRadioButtonId());
			searchUserVeh();
			hideKeyboard();
		} else if (v.equals(locationBtn)) {
			Intent intent = new Intent(PickedMeActivity.this, MyLocationMapActivity.class);
			startActivityForResult(intent, RCODE);
		}
	}

	public void hideKeyboard() {
		@SuppressWarnings("static-access")
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		try {
			// getCurrentFocus can return null; the resulting NullPointerException is caught and
			// the keyboard is left as it is.
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), 0);
		} catch (NullPointerException e) {

		}
	}

	public void pickMeUpList() {
		netPost("pickMeUpList", PackagePostData.pickMeUpList(receivedUsreId, currentPage),
				SearchUserOrVehBean.class);
	}

	public void searchUserVeh() {
		// Clearing now empties the list on screen before the first page of a new search arrives.
		if (currentPage == 0) {
			pickedMeViewAdapter.getData().clear();
			pickedMeViewAdapter.notifyDataSetChanged();
		}
		netPost("searchUserOrVeh", PackagePostData.searchUserOrVeh(userName, lpno, currentPage),
				SearchUserOrVehBean.class);
	}

	public void cleanPickMeUp() {
		netPost("cleanPickMeUp", PackagePostData.cleanPickMeUp(receivedUsreId), OFBaseBean.class);
	}

	public void pickMeUp(String receiverId, String objId, String name) {
		netPost("pickMeUp",
				PackagePostData.pickMeUp(receiverId, longtitude, latitude, objId, name, address),
				OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		if ("pickMeUp".equals(netMessage.threadName)) {
			// Only result 0 is reported; any other result shows nothing here.
			if (netMessage.responsebean.result == 0) {// 返回值 0：成功
				Toast.makeText(this, R.string.pickedmeactivity_msg1, Toast.LENGTH_SHORT).show();
			}
		} else if ("searchUserOrVeh".equals(netMessage.threadName)) {
			isFirst = false;
			SearchUserOrVehBean responsebean = (SearchUserOrVehBean) netMessage.responsebean;
			// The server's page number and page count replace the local ones; the scroll test
			// compares them.
			currentPage = responsebean.pageNo;
			pages = responsebean.pages;
			if (currentPage == 0) {
				pickedMeViewAdapter.getData().clear();
			}
			ArrayList<SearchUserOrVehBean.DataBean> dataList = responsebean.detail.dataList;
			for (SearchUserOrVehBean.DataBean dataBean : dataList) {
				pickedMeViewAdapter.getData().add(dataBean);
			}
			// Example: with pages = 3, pageNo 2 shows the all-loaded text and pageNo 0 shows the
			// loading-more text. With pages = 0 and no rows, the no-message text is shown.
			if (currentPage + 1 == pages) {
				mFootView.showGetOverText(getString(R.string.getalldata));
			} else if (currentPage + 1 < pages) {
				mFootView.showGetOverText(getString(R.string.nowgetting));
			} else if (dataList.isEmpty()) {
				mFootView.showGetOverText(getString(R.string.no_msg));
				// Returns before notifyDataSetChanged and before the right button is hidden.
				return;
			}
			pickedMeViewAdapter.notifyDataSetChanged();

			mActionBar.setRightImageBtnGone();
		} else if ("cleanPickMeUp".equals(netMessage.threadName)) {
			if (netMessage.responsebean.result == 0) {// 返回值 0：成功
				Toast.makeText(this, R.string.pickedmeactivity_msg2, Toast.LENGTH_SHORT).show();
			}
			// The list is emptied even when the result is not 0.
			pickedMeViewAdapter.getData().clear();
			pickedMeViewAdapter.notifyDataSetChanged();
		} else if ("pickMeUpList".equals(netMessage.threadName)) {
			// Same handling as the search branch, except isFirst is left as it is, so scroll
			// paging stays off for this list.
			SearchUserOrVehBean responsebean = (SearchUserOrVehBean) netMessage.responsebean;
			currentPage = responsebean.pageNo;
			pages = responsebean.pages;
			if (currentPage == 0) {
				pickedMeViewAdapter.getData().clear();
			}
			ArrayList<SearchUserOrVehBean.DataBean> dataList = responsebean.detail.dataList;
			for (SearchUserOrVehBean.DataBean dataBean : dataList) {
				pickedMeViewAdapter.getData().add(dataBean);
			}
			if (currentPage + 1 == pages) {
				mFootView.showGetOverText(getString(R.string.getalldata));
			} else if (currentPage + 1 < pages) {
				mFootView.showGetOverText(getString(R.string.nowgetting));
			} else if (dataList.isEmpty()) {
				mFootView.showGetOverText(getString(R.string.no_msg));
				return;
			}
			pickedMeViewAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// A failed next page is asked for again on the next scroll.
		if ("searchUserOrVeh".equals(netMessage.threadName) && currentPage > 0) {
			currentPage--;
		}
		mFootView.showGetOverText(netMessage.responsebean.resultNote);
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		// Runs after each request finishes, so the next scroll to the bottom can fetch again.
		getNext = true;
		super.uiFinish(netMessage);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// A failure on the first page shows a refresh button with the errors. On later pages the
		// note is shown, and a failed search page is stepped back so it is fetched again.
		if (currentPage == 0) {
			mFootView.showRefreshButton(netMessage.errors);
		} else {
			mFootView.showGetOverText(netMessage.responsebean.resultNote);
			if ("searchUserOrVeh".equals(netMessage.threadName)) {
				currentPage--;
			}
		}
	}

	public void addFooterView() {
		View footView = LayoutInflater.from(searchquickList.getContext()).inflate(
				R.layout.pickedmefootview, searchquickList, false);
		footView.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		searchquickList.addFooterView(footView);
		searchquickList.setFooterDividersEnabled(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching between name and plate search discards the typed text and the current results,
		// and the next search starts at page 0.
		searchEdit.setText("");
		this.currentPage = 0;
		pickedMeViewAdapter.getData().clear();
		pickedMeViewAdapter.notifyDataSetChanged();
		this.checkedId = checkedId;
	}

	public void getValue(int chenkedId) {
		// Any id other than R.id.username, including -1 when no button is checked, searches by
		// plate number.
		if (chenkedId == R.id.username) {
			this.userName = this.searchEdit.getText().toString();
			this.lpno = "";
		} else {

			this.userName = "";
			this.lpno = this.searchEdit.getText().toString();
		}
	}

	PickedMeViewAdapter.ListItemClickListener listItemClickListener = new PickedMeViewAdapter.ListItemClickListener() {

		@Override
		public void onClick(String userId, String name) {
			// The current user is sent as the receiver, and the tapped entry's id and name are
			// sent as the object.
			pickMeUp(receivedUsreId, userId, name);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RCODE && resultCode == RESULT_OK) {
			Bundle bundle = data.getBundleExtra("bundle");
			// Without a bundle the previous address and coordinates are kept.
			if (bundle == null) {
				return;
			}
			address = bundle.getString("mAddress");
			LocationConvert.GeoPoint geoPoint = new LocationConvert.GeoPoint(bundle.getDouble(
					"latitude"), bundle.getDouble("longitude"));
			// The picked point is converted from GCJ-02 to WGS-84 before it is stored, so pickMeUp
			// sends WGS-84 coordinates.
			LocationConvert.GeoPoint newPointGeoPoint = LocationConvert.gcj02ToWgs84(geoPoint);
			latitude = String.valueOf(newPointGeoPoint.lat);
			longtitude = String.valueOf(newPointGeoPoint.lng);
			addressText.setText(address);
		}
	}

}
