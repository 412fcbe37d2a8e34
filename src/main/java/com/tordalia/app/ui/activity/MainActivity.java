/*
 * Hosts the app's child screens inside a single activity group with a sliding side menu. onCreate
 * launches the splash for a result, and onActivityResult continues the chain: splash, then login
 * or the help pager, then the home screen. Each accepted tap in the menu list swaps the chosen
 * child activity into the content frame. Screens that need a default car are refused while none is
 * set. A broadcast resets the group back to home. The back key opens the menu, and two back
 * presses within two seconds while the menu is showing exit the app.
 */
package com.tordalia.app.ui.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MainMenuAdapter;
import com.tordalia.app.info.MainMenuInfo;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.oxygen.xthird.slidemenu.SlidingMenu;
import com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityBase;
import com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityHelper;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends ActivityGroup implements SlidingActivityBase
{

	MainMenuAdapter mAdapter;

	ListView mlistview;

	private SlidingMenu mSlidingMenu;

	private SlidingActivityHelper mHelper;

	private LocalActivityManager mActivityManager;

	private FrameLayout mContentViewLayout;

	/**
	 * Set by the first back press while the menu is showing and cleared 2000 ms later by a posted
	 * runnable.
	 */
	private boolean doubleBackToExit = false;

	/**
	 * Action of the broadcast that makes MainResetReceiver return the group to the home screen.
	 */
	public static String Receiver_MainGroupClear = "com.tordalia.main_clear";

	/**
	 * Tell apart the splash, login and help pager results in onActivityResult.
	 */
	private static int initrequestCode = 100, siginrequestCode = 200, helprequestCode = 300;
	MainResetReceiver mResetReceiver;

	/**
	 * Registered in onCreate and unregistered in onDestroy; each broadcast it receives calls
	 * resetHome.
	 */
	public class MainResetReceiver extends BroadcastReceiver
	{
		public MainResetReceiver() {
		}

		public void onReceive(Context context, Intent intent) {
			resetHome();
		}
	};

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		// 1000 * 60 = 60 000 ms.
		MobclickAgent.setSessionContinueMillis(1000 * 60);
		// Only starts the chain; what comes next is decided in onActivityResult once the splash
		// returns.
		startSplash();
		ActivityStack.getActivityManager().addActivity(this);
		// Must run before setContentView, because the overridden setContentView passes the view to
		// mHelper.
		mHelper = new SlidingActivityHelper(this);
		mHelper.onCreate(savedInstanceState);
		setContentView(R.layout.main_view);
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setShadowDrawable(R.drawable.slidmenu_shadow);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.setTouchModeAbove(0);

		// The menu layout is given to the helper, not to this window. The lookup of menulistview
		// below works only through the findViewById fallback to mHelper.
		setBehindContentView(R.layout.main_menu);

		mActivityManager = this.getLocalActivityManager();
		mContentViewLayout = (FrameLayout) findViewById(R.id.main_frame);
		mResetReceiver = new MainResetReceiver();
		registerReceiver(mResetReceiver, new IntentFilter(Receiver_MainGroupClear));
		mlistview = (ListView) findViewById(R.id.menulistview);
		mAdapter = new MainMenuAdapter(MainActivity.this, menuInfos);
		mlistview.setAdapter(mAdapter);

		mlistview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Row 0 starts checked, matching lastPosition = 0 and the home screen.
		mlistview.setItemChecked(0, true);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				MainMenuInfo info = mAdapter.getItem(position);

				// When a screen is refused, a toast is shown and the previous row is checked
				// again, so the highlight stays on the screen actually showing.
				if (!isStartToMenu(info.getCls().getName())) {
					Toast.makeText(MainActivity.this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
					mlistview.setItemChecked(lastPosition, true);
					return;
				}
				lastPosition = position;
				mlistview.setItemChecked(position, true);
				Intent intent = new Intent(MainActivity.this, ( info.getCls() ));
				// The class name is the id in the local activity manager, so each menu class maps
				// to one child entry.
				startGroupActivity(info.getCls().getName(), intent);
				mlistview.setItemChecked(lastPosition, true);
				// The menu is open while its list is tapped, so toggling closes it and shows the
				// new content.
				MainActivity.this.toggle();
			}
		});
	}

	/**
	 * Last accepted menu row. It is restored when a tap is refused and reset to 0 by resetHome.
	 */
	private int lastPosition = 0;

	/**
	 * Rows built with false, a 0 icon and a null class carry no target. The other rows open the
	 * class they hold.
	 */
	private MainMenuInfo menuInfos[] = { new MainMenuInfo(true, R.string.menu_firstpage, R.drawable.cxz_menu_home_icon, HomePageActivity.class),// 首页

			new MainMenuInfo(false, R.string.menu_carnet, 0, null),// 车联网

			new MainMenuInfo(true, R.string.menu_publiccar, R.drawable.cxz_menu_overt_vehicles_icon, CarForPublicAMapActivity.class),// 单车公开

			new MainMenuInfo(false, R.string.menu_mycar, 0, null),

			new MainMenuInfo(true, R.string.menu_carcondition, R.drawable.cxz_menu_real_time_condition_icon, RealConditionAcitivity.class),// 车辆实时状况

			new MainMenuInfo(true, R.string.menu_fuelcount, R.drawable.cxz_menu_fuel_consumption_statistics_icon, StatisticsChartActivity.class),// 油耗统计

			new MainMenuInfo(true, R.string.menu_carhistory, R.drawable.cxz_menu_vehicle_history_icon, BusinessHistoryListActivity.class),// 车辆历史

			new MainMenuInfo(true, R.string.menu_trafficquery, R.drawable.cxz_menu_query_violation_icon, PeccQueryActivity.class),// 违章查询

			new MainMenuInfo(true, R.string.menu_insurancecount, R.drawable.cxz_menu_insurance_computing_icon, RenewalCalculationActivity.class),// 车辆保险计算

			new MainMenuInfo(true, R.string.menu_carfiles, R.drawable.cxz_menu_vehicle_file_icon, MyVehicleDetailActivity.class) // 车辆档案
			};

	/**
	 * Drops every child activity, closes the menu, starts home again and moves the check back to
	 * row 0, in that order.
	 */
	private void resetHome() {
		getLocalActivityManager().removeAllActivities();
		showContent();
		startHome();
		lastPosition = 0;
		mlistview.setItemChecked(0, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mResetReceiver != null)
			unregisterReceiver(mResetReceiver);
	}

	private void startSplash() {
		startActivityForResult(new Intent(this, SplashActivity.class), initrequestCode);
		// Passing 0 for both animations makes the switch to the splash, and likewise to login and
		// the help pager, appear with no transition.
		overridePendingTransition(0, 0);
	}

	private void startLogin() {
		startActivityForResult(new Intent(this, NewLoginActivity.class), siginrequestCode);
		overridePendingTransition(0, 0);
	}

	private void startHelpPager() {
		startActivityForResult(new Intent(this, MainHelpPagerActivity.class), helprequestCode);
		overridePendingTransition(0, 0);
	}

	private boolean isFirstLogin() {
		// The help pager is shown only when the stored firstOpen value is exactly 1.
		if (MyApplication.getPref().firstOpen == 1) {
			return true;
		} else {
			return false;
		}
	}

	private void startHome() {
		Intent intent = new Intent(this, HomePageActivity.class);
		startGroupActivity(HomePageActivity.class.getName(), intent);
	}

	private void isStartHome() {
		if (isFirstLogin()) {
			startHelpPager();
		} else {
			startHome();
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data);
		// Splash OK with autoLogin true goes to help or home, and without it goes to login. Login
		// OK goes to help or home. Help OK goes to home. A result that is not RESULT_OK does
		// nothing.
		if (requestCode == initrequestCode && resultCode == RESULT_OK) {

			if (data.getBooleanExtra("autoLogin", false)) {
				isStartHome();
			} else {
				startLogin();
			}
		} else if (requestCode == siginrequestCode && resultCode == RESULT_OK) {
			isStartHome();
		} else if (requestCode == helprequestCode && resultCode == RESULT_OK) {
			startHome();
			SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(this).edit();
			// Writes 0 under the prefix plus the current username, the same write
			// MainHelpPagerActivity makes when it opens.
			editor.putInt("1.1.1_" + MyApplication.getPref().username, 0);
			editor.commit();
		}
	}

	public void onClickToSeting( View v ) {
		startActivity(new Intent(this, CallingRescueInformationActivity.class));
	}

	public void startGroupActivity( String Id, Intent intent ) {
		// Only one child window is shown at a time; the previous one's view is removed before the
		// new one is added.
		mContentViewLayout.removeAllViews();
		// With this flag, a child already running under the same id is kept and handed the intent
		// rather than being recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window subActivity = mActivityManager.startActivity(Id, intent);
		View window = subActivity.getDecorView();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mContentViewLayout.addView(window, layoutParams);
	}

	public boolean isStartToMenu( String clsName ) {

		// A check only applies while no default car is set. In that case these four classes are
		// refused, and any other class is allowed.
		if (MyApplication.getDefaultCar() == null) {
			if (clsName.equals(InstrumentPanelActivity.class.getName()) || clsName.equals(StatisticsChartActivity.class.getName()) || clsName.equals(BusinessHistoryListActivity.class.getName())
					|| clsName.equals(MyVehicleDetailActivity.class.getName())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onPostCreate( Bundle savedInstanceState ) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#findViewById(int)
	 */
	@Override
	public View findViewById( int id ) {
		// Falls back to the helper when the id is not in this window, which is how views in the
		// behind menu are found.
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return mHelper.findViewById(id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState(outState);
		mHelper.onSaveInstanceState(outState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#setContentView(int)
	 */
	@Override
	public void setContentView( int id ) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#setContentView(android.view.View)
	 */
	@Override
	public void setContentView( View v ) {
		// Defaults to filling the parent in both directions; the three-argument form also
		// registers the view with the helper.
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#setContentView(android.view.View, android.view.ViewGroup.LayoutParams)
	 */
	@Override
	public void setContentView( View v, ViewGroup.LayoutParams params ) {
		super.setContentView(v, params);
		mHelper.registerAboveContentView(v, params);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityBase#setBehindContentView(int)
	 */
	public void setBehindContentView( int id ) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityBase#setBehindContentView(android.view.View)
	 */
	public void setBehindContentView( View v ) {
		setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityBase#setBehindContentView(android.view.View, android.view.ViewGroup.LayoutParams)
	 */
	public void setBehindContentView( View v, ViewGroup.LayoutParams params ) {
		mHelper.setBehindContentView(v, params);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityBase#getSlidingMenu()
	 */
	public SlidingMenu getSlidingMenu() {
		return mHelper.getSlidingMenu();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityBase#toggle()
	 */
	public void toggle() {
		mHelper.toggle();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityBase#showContent()
	 */
	public void showContent() {
		mHelper.showContent();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityBase#showMenu()
	 */
	public void showMenu() {
		mHelper.showMenu();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityBase#showSecondaryMenu()
	 */
	public void showSecondaryMenu() {
		mHelper.showSecondaryMenu();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityBase#setSlidingActionBarEnabled(boolean)
	 */
	public void setSlidingActionBarEnabled( boolean b ) {
		mHelper.setSlidingActionBarEnabled(b);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) {
		// Back with the menu hidden just opens the menu. With the menu showing, the first back
		// sets the flag and shows a toast. A second back within 2000 ms exits the app; after that,
		// the runnable resets the flag and the cycle starts over.
		if (keyCode == KeyEvent.KEYCODE_BACK && !mSlidingMenu.isMenuShowing()) {
			MainActivity.this.showMenu();
			return true;

		}

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (doubleBackToExit) {
				ActivityStack.getActivityManager().AppExit();
				return true;
			} else {
				doubleBackToExit = true;
				Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();
				Handler handler = new Handler();
				Runnable runnable = new Runnable()
				{
					@Override
					public void run() {
						doubleBackToExit = false;
					}
				};
				handler.postDelayed(runnable, 2000);
				// Returns false on the first press, so the key-up is not reported as handled.
				return false;

			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
