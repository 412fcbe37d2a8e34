/*
 * Shows the user's "mine" page: a pager with personal-info and vehicle-info tabs, a banner asking
 * the user to approve their mobile number, and action-bar buttons for shake navigation and
 * settings. onCreate registers with EventBus and loads the chat configuration. onActivityCreated
 * runs initView, which builds the widgets and posts a check of the mobile validation status.
 * Network replies reach uiSuccess, keyed by the name passed to netPost. The check result decides
 * whether the banner shows, and a close-task reply clears the stored navigation task. The banner
 * is hidden by its close link, an OK result from MobileApproveActivity, or a MobileApproveActivity
 * event on the bus.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CheckeMobileValidatePassBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.DrivingRoutePlanactivity;
import com.tordalia.app.ui.activity.MobileApproveActivity;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.activity.SettingActivity;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.CustomViewPager;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class PersonCenterFragment extends BaseFragment {
	
	TabPageIndicator mIndicator = null;
	CustomViewPager mPager = null;
	

	/**
	 * Request code for MobileApproveActivity, matched again in onActivityResult.
	 */
	public static final int MOBILEAPPROVE = 10100;
	private RelativeLayout layout_approve;
	private TextView tv_close;
	private TextView tv_approve;

	/**
	 * Read by the approve click handler, which compares its userName with a fixed literal.
	 */
	ChatConfiguration mConfig;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the unregister in onDestroy, so events are received for the fragment's whole
		// lifetime, not just while its view exists.
		EventBus.getDefault().register(this);
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(getActivity()));

	}

	/**
	 * EventBus calls this on the main thread whenever a MobileApproveActivity object is posted. It
	 * relies on layout_approve having been set by initView.
	 */
	public void onEventMainThread(MobileApproveActivity event) {
		layout_approve.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_person_center, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	public TabPageIndicator getIndicator() {
		return mIndicator;
	}

	/**
	 * Holds a fixed two-page set whose fragments are created once in the constructor. getCount
	 * uses CONTENT's length, so CONTENT and fragments must stay the same size.
	 */
	class PersonTabAdapter extends FragmentPagerAdapter {
		private final int[] CONTENT = new int[] { R.string.person_info, R.string.vehicle_info };

		private Fragment personInfoFragment;
		private Fragment myCarInfoFragment;
		private Fragment[] fragments = new Fragment[2];

		public PersonTabAdapter(FragmentManager fm) {
			super(fm);
			personInfoFragment = new PersonInfoFragment();
			myCarInfoFragment = new MyCarInfoFragment();
			fragments[0] = personInfoFragment;
			fragments[1] = myCarInfoFragment;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Resolves the title through the enclosing fragment's resources.
			return getResources().getString(this.CONTENT[position]);
		}
	}

	private void initView() {
		setTitles(R.string.main_mine);
		mActionBar.getLeftView().setVisibility(View.GONE);
		mActionBar.setRefreshBtn(R.drawable.cxz_common_navi_button_shakes, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Chooses the screen to open. If no task is stored, ShakeNaviActivity opens. If a
				// task is stored but has no start time, nothing opens. Otherwise the start time is
				// checked, as the next comment describes.
				String taskID = MyApplication.getNavPref().taskId;
				 String groupID = MyApplication.getNavPref().groupId;
                 Intent intent = null;
				if("".equals(taskID)||taskID==null){
					intent = new Intent(getActivity(),
                            ShakeNaviActivity.class);
                  startActivity(intent);
                  
				}else{
					if("".equals(MyApplication.getNavPref().startTime)||MyApplication.getNavPref().startTime==null){
                   	
				    } else{
                   		// parseLong throws NumberFormatException if the stored start time is not
                   		// numeric. For example, a task started five hours ago gives 18,000,000 ms,
                   		// which is more than 14,400,000, so it is closed. One started one hour ago
                   		// opens DrivingRoutePlanactivity instead.
                   		long startTime = Long.parseLong(MyApplication.getNavPref().startTime);
                   		// a navigation task older than four hours is closed before starting a new one
                   		if(System.currentTimeMillis()-startTime>(4*60*60*1000)&&startTime!=0){
                   			// The close request's reply is handled in uiSuccess, which wipes the
                   			// navigation preferences. ShakeNaviActivity starts at once without
                   			// waiting for that reply.
                   			netPost("closeNavigateTaskGroup",
                							PackagePostData.closeNavigateTaskGroup(
                									groupID, MyApplication.getPref().userId , "0", ""),
                							OFBaseBean.class);
                   			intent = new Intent(getActivity(),
                                    ShakeNaviActivity.class);
                            startActivity(intent);
                   		}else{
                   			intent = new Intent(getActivity(),
                                    DrivingRoutePlanactivity.class);
                   			startActivity(intent);
                   		}
                   	}
					
				}


				// This analytics event is logged on every click, whichever branch ran.
				MobclickAgent.onEvent(getActivity(), "eventid_shakenavi",
						"GoShakeNavi");
				
			}
		});
		setRightImageBtn(com.tordalia.oxygen.R.drawable.common_nav_setting_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
		});

		mIndicator = (TabPageIndicator) findView(R.id.indicator);
		mPager = (CustomViewPager) findView(R.id.pager);
		// Uses the child fragment manager so the tab fragments are nested inside this fragment.
		PersonTabAdapter adapter = new PersonTabAdapter(getChildFragmentManager());

		mPager.setAdapter(adapter);
		// The indicator reads pages and titles from the pager, so the adapter has to be set first.
		mIndicator.setViewPager(mPager);

		layout_approve = (RelativeLayout) findView(R.id.layout_approve);
		tv_close = (TextView) findView(R.id.tv_close);
		tv_approve = (TextView) findView(R.id.tv_approve);
		tv_approve.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// An account whose user name equals this literal gets the notice dialog instead of
				// the approval screen.
				if("13000000000".equalsIgnoreCase(mConfig.userName)) {
					showDemoDialog();
				} else {
					startActivityForResult(new Intent(getActivity(), MobileApproveActivity.class), MOBILEAPPROVE);
				}
			}
		});
		tv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_approve.setVisibility(View.GONE);
				
			}
		});
		
		// Posted each time the view is built. The reply is handled in uiSuccess, or dropped
		// silently in uiError.
		netPost("checkeMobileValidatePass", PackagePostData.checkeMobileValidatePass(),
				CheckeMobileValidatePassBean.class);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == MOBILEAPPROVE && resultCode == Activity.RESULT_OK) {
			layout_approve.setVisibility(View.GONE);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("closeNavigateTaskGroup".equals(msg.threadName)) {

			SharedPreferences.Editor navigate_pref = NavigatePrefenrence
					.getSharedPreferences(getActivity()).edit();
			// Stores null under every navigation key, removing the closed task's ids, start time,
			// coordinates and state word.
			navigate_pref.putString("taskId", null);
			navigate_pref.putString("groupId", null);
			navigate_pref.putString("startTime", null);
			navigate_pref.putString("splatitude", null);
			navigate_pref.putString("splongitude", null);
			navigate_pref.putString("eplatitude", null);
			navigate_pref.putString("eplongitude", null);
			navigate_pref.putString("currentStateWord", null);

			navigate_pref.commit();

		} else if ("checkeMobileValidatePass".equals(msg.threadName)) {
			CheckeMobileValidatePassBean bean = (CheckeMobileValidatePassBean) msg.responsebean;
			SharedPreferences.Editor user_pref = UserPrefenrence
					.getSharedPreferences(getActivity()).edit();
			// Saves the server's pass flag under "pass". Then a pass value of 1 from
			// MyApplication's preference object hides the banner, and any other value shows it.
			user_pref.putInt("pass", bean.detail.pass);
			user_pref.commit();
			if (1 == MyApplication.getPref().pass) {
				layout_approve.setVisibility(View.GONE);

			} else {
				layout_approve.setVisibility(View.VISIBLE);
			}

		}

	}

	@Override
	public void uiError(OFNetMessage msg) {
		// A failed status check skips the base error handling, so the banner keeps whatever
		// visibility it already had. All other failures go to the base class.
		if ("checkeMobileValidatePass".equals(msg.threadName)) {
			
		} else {
			super.uiError(msg);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// These references are dropped together with the view, so getIndicator returns null after
		// onDestroyView.
		mIndicator = null;
		mPager = null;

	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy, matching the registration in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void showDemoDialog() {
		OFAlertDialog dialog = new OFAlertDialog(getActivity());
		dialog.setTitles(R.string.notice);
		dialog.setMessage(R.string.show_register_approve);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes every activity in the stack, then starts NewLoginActivity from this
				// fragment's activity.
				ActivityStack.getActivityManager().finishAllActivity();
				
				Intent intent = new Intent(getActivity(), NewLoginActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}
}
