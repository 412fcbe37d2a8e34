/*
 * Runs the rescue screen: a tab indicator above a one-page ViewPager that holds the map fragment,
 * plus a warning dialog and a rescue-item list dialog. onCreate builds the views, creates the list
 * dialog without showing it, and requests the item list over the network. uiSuccess fills the tabs
 * and mapRescueTypes from the response. It then shows the list dialog at once, or leaves that to
 * the warning dialog's dismiss handler, depending on the "is_show" flag in the "rescue"
 * preferences. Choosing a tab or a list item, or changing the car, passes the current car and
 * selected position to the map fragment through setCurrentCar: the last argument is 1 for item
 * selection and 2 for a car change.
 */
package com.tordalia.app.ui.activity.rescue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.RescueItemListAdapter;
import com.tordalia.app.bean.RescueItemBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.RescueOrdersActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.RescueItemListDialog;
import com.tordalia.app.ui.dialog.RescueWarnDialog;
import com.tordalia.app.ui.fragment.RescueMapFragment;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.ui.widget.TabRescuePageIndicator;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.interf.IActionBarCarItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RescueMainActivity extends BaseActivtiy implements IActionBarCarItem {
	/**
	 * Car passed to the map fragment; set from the default car at start and replaced by action-bar
	 * clicks, actionCarItem and car-change events.
	 */
	private CarInfo curCarInfo;
	public TabRescuePageIndicator mIndicator;// 救援标签栏指示器
	private ViewPager mPager;
	private FragmentPagerAdapter adapter;
	private RescueWarnDialog warnDialog;//救援提示框
	private RescueItemListDialog itemListDialog;//救援项目弹出框
	private RescueItemListAdapter rescueItemListAdapter;
	/**
	 * Makes the first focus gain the only one that can open the warning dialog; it is cleared only
	 * when the dialog is actually shown.
	 */
	private boolean isFirstShow = true;//标记一次显示
	/**
	 * Set when the warning dialog closes before any items have loaded, so the next successful load
	 * opens the list dialog itself.
	 */
	private boolean isShowRescueItem = false;//数据加载完成后是否弹出救援项目框
	private List<RescueItemBean.DetailBean.ListBean> rescueItemData;
	private Fragment rescueFragment;
	/**
	 * Tab index to item; only items with a non-empty name are stored, so keys can skip numbers.
	 */
	public Map<Integer, RescueItemBean.DetailBean.ListBean> mapRescueTypes = new HashMap<Integer, RescueItemBean.DetailBean.ListBean>();
	/**
	 * Stays -1 until a tab or list item is chosen; car changes reuse it so the fragment keeps the
	 * selected item.
	 */
	private int mPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rescue);
		// Paired with unregister in onDestroy; delivers UpdateCarChangeEvent to onEventMainThread.
		EventBus.getDefault().register(this);
		setTitles(getString(R.string.didi_rescue));
		setRightImageBtn(R.drawable.sos_nav_order, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RescueMainActivity.this, RescueOrdersActivity.class);
				startActivity(intent);

			}
		});

		mActionBar.setOnClickCar(new OFActionBar.BeforeUpdateCar() {

			@Override
			public boolean onClickCar(CarInfo curCarInfo) {
				RescueMainActivity.this.curCarInfo = curCarInfo;
				((RescueMapFragment) rescueFragment).setCurrentCar(curCarInfo, mPosition, 2);
				return true;
			}
		});

		findView(R.id.contentLayout).setOnTouchListener(new View.OnTouchListener() {
			// Once a touch has closed the dropdown, the rest of that gesture is consumed until UP
			// or CANCEL, so it does not also act on the content below.
			boolean stop = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
					mActionBar.getFolderView().setVisibility(View.GONE);// 触摸屏幕下拉框消失
					stop = true;
				}
				if (stop) {
					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						stop = false;
					}
					return true;
				}
				return false;
			}
		});

		// initView must run first: initData's request ends in uiSuccess, which uses mIndicator.
		initView();
		initData();
	}

	private void initView() {
		curCarInfo = MyApplication.getDefaultCar();
		mActionBar.showCar(this);
		mActionBar.setCarBtnIcon();
		mActionBar.addFolderView();
		mActionBar.getFolderView().setVisibility(View.GONE);
		mActionBar.setOnCarClickListener(new OFActionBar.OnCarClickListener() {
			@Override
			public void onClick() {
				if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
					mActionBar.getFolderView().setVisibility(View.GONE);
				} else {
					mActionBar.getFolderView().setVisibility(View.VISIBLE);
				}
			}
		});

		mIndicator = (TabRescuePageIndicator) findViewById(R.id.indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		adapter = new RescueListAdapter(getSupportFragmentManager());
		mPager.setOffscreenPageLimit(3);// 设置预加载
		mPager.setAdapter(adapter);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnSetCurrentItemListener(new TabRescuePageIndicator.OnSetCurrentItemListener() {

			@Override
			public void onSetCurrentItem(int position) {
				mPager.setCurrentItem(position);
				mPosition = position;
				((RescueMapFragment) rescueFragment).setCurrentCar(curCarInfo, position, 1);
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Window focus can change many times, for example after each dialog closes, so isFirstShow
		// keeps the warning dialog from reopening.
		if (hasFocus && isFirstShow) {
			SharedPreferences preferences = getSharedPreferences("rescue", MODE_PRIVATE);
			boolean isShow = preferences.getBoolean("is_show", true);
			if (isShow) {
				showWarnDialog();
				isFirstShow = false;
			}
		}
	}

	private void showWarnDialog() {
		warnDialog = new RescueWarnDialog(RescueMainActivity.this, R.style.Dialog);
		if (warnDialog != null && warnDialog.isShowing()) {
			warnDialog.dismiss();
		}
		warnDialog.setCancelable(false);
		warnDialog.show();
		// If items are already loaded, the list dialog opens directly. Otherwise the item list is
		// requested again with isShowRescueItem set, so uiSuccess opens it when the data arrives.
		warnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (rescueItemData != null && rescueItemData.size() > 0) {
					rescueItemListAdapter = new RescueItemListAdapter(RescueMainActivity.this, rescueItemData);
					itemListDialog.setAdapter(rescueItemListAdapter);
					if (itemListDialog != null && itemListDialog.isShowing()) {
						itemListDialog.dismiss();
					}
					itemListDialog.show();
				} else {
					cancelNet();
					isShowRescueItem = true;
					getItemList();
				}
			}
		});
	}

	private void showItemList() {
		// Only creates and configures the dialog; it is shown later by the warning-dialog dismiss
		// handler or by uiSuccess. A list row's position is used as the tab index, which matches
		// because tabs are added with each item's list index.
		itemListDialog = new RescueItemListDialog(RescueMainActivity.this, R.style.Dialog);
		if (itemListDialog.getListView() != null) {
			itemListDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mIndicator.setTabSelected(position);
					mPosition = position;
					((RescueMapFragment) rescueFragment).setCurrentCar(curCarInfo, position, 1);
					if (itemListDialog != null && itemListDialog.isShowing()) {
						itemListDialog.dismiss();
					}
				}
			});
		}
		if (itemListDialog != null && itemListDialog.isShowing()) {
			itemListDialog.dismiss();
		}
		itemListDialog.setCancelable(false);
	}

	/**
	 * The thread name "getRescueItemList" is the key that uiSuccess, uiError and uiFailure match
	 * on.
	 */
	private void getItemList() {
		String getRescueItemList = PackagePostData.getRescueItemList();
		showProgressHUD("", "getRescueItemList");
		netPost("getRescueItemList", getRescueItemList, RescueItemBean.class);
	}

	private void initData() {
		showItemList();
		rescueItemData = new ArrayList<RescueItemBean.DetailBean.ListBean>();
		getItemList();
	}

	@Override
	public void uiSuccess(OFNetMessage msgObj) {
		if ("getRescueItemList".equals(msgObj.threadName)) {
			RescueItemBean responsebean = (RescueItemBean) msgObj.responsebean;
			// A null or empty list, or a finishing activity, leaves the existing data, tabs and
			// dialogs untouched.
			if (responsebean.detail.list != null && responsebean.detail.list.size() > 0 && !isFinishing()) {
				if (rescueItemData != null) rescueItemData.clear();
				rescueItemData.addAll(responsebean.detail.list);

				// Handles the case where the warning dialog closed before the data arrived. Tabs
				// are added only if none exist yet, so a refetch does not duplicate them.
				if (isShowRescueItem) {
					if (mIndicator.getTabSize() == 0) {
						for (int i = 0; i < rescueItemData.size(); i++) {
							if (!TextUtils.isEmpty(rescueItemData.get(i).itemName)) {
								mIndicator.addTab(i, rescueItemData.get(i).itemName, 0, rescueItemData.size());
								mapRescueTypes.put(i, rescueItemData.get(i));
							}
						}
						mIndicator.requestLayout();
					}
					isShowRescueItem = false;
					rescueItemListAdapter = new RescueItemListAdapter(RescueMainActivity.this, rescueItemData);
					itemListDialog.setAdapter(rescueItemListAdapter);
					if (itemListDialog != null && itemListDialog.isShowing()) {
						itemListDialog.dismiss();
					}
					itemListDialog.show();
				} else {
					// First load: e.g. items named "A", "", "C" give tabs at indexes 0 and 2, each
					// told the total of 3, and map keys 0 and 2.
					for (int i = 0; i < rescueItemData.size(); i++) {
						if (!TextUtils.isEmpty(rescueItemData.get(i).itemName)) {
							mIndicator.addTab(i, rescueItemData.get(i).itemName, 0, rescueItemData.size());
							mapRescueTypes.put(i, rescueItemData.get(i));
						}
					}
					mIndicator.requestLayout();

					SharedPreferences preferences = getSharedPreferences("rescue", MODE_PRIVATE);
					boolean isShow = preferences.getBoolean("is_show", true);
					// With the warning disabled no dismiss handler will open the list dialog, so
					// it is shown here; otherwise the warning dialog's dismiss opens it.
					if (!isShow) {
						rescueItemListAdapter = new RescueItemListAdapter(RescueMainActivity.this, rescueItemData);
						itemListDialog.setAdapter(rescueItemListAdapter);
						if (itemListDialog != null && itemListDialog.isShowing()) {
							itemListDialog.dismiss();
						}
						itemListDialog.show();
					}
				}
			}
		}
	}

	@Override
	public void uiError(OFNetMessage msgObj) {
		super.uiError(msgObj);
		// With no item list the tabs have nothing to show, so the indicator is hidden.
		if ("getRescueItemList".equals(msgObj.threadName)) {
			mIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msgObj) {
		super.uiFailure(msgObj);
		if ("getRescueItemList".equals(msgObj.threadName)) {
			mIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void actionCarItem(CarInfo carInfo) {
		this.curCarInfo = carInfo;
	}

	public void onEventMainThread(UpdateCarChangeEvent event) {
		mActionBar.setCarBtnIcon();
		// Reloads the default car rather than using the event, then refreshes the fragment with
		// the last selected position.
		curCarInfo = MyApplication.getDefaultCar();
		((RescueMapFragment) rescueFragment).setCurrentCar(curCarInfo, mPosition, 2);
	}

	/**
	 * Single-page adapter. getItem and instantiateItem both store the page in rescueFragment, so
	 * the activity holds the fragment the FragmentManager really uses, including one it restored
	 * without calling getItem.
	 */
	public class RescueListAdapter extends FragmentPagerAdapter {
		public RescueListAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			rescueFragment = new RescueMapFragment();
			return rescueFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			rescueFragment = (Fragment) item;
			return item;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager re-instantiate the page on each notifyDataSetChanged
			// instead of keeping its old position.
			return POSITION_NONE;
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// When the fragment's navi mark exists but is hidden, back shows it again instead of
		// leaving the screen.
		if (((RescueMapFragment) rescueFragment).getNaviMark() != null && ((RescueMapFragment) rescueFragment).getNaviMark().getVisibility() == View.GONE) {
			((RescueMapFragment) rescueFragment).setNaviMarkVisible(true);
		} else {
			super.onBackPressed();
		}
	}
}
