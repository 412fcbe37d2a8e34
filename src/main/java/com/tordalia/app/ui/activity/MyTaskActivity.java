/*
 * Shows the user's task list and sends a tap on an unfinished task to the screen for that task.
 * Each onResume posts a "taskList" request. uiSuccess picks its branch by the reply's thread name:
 * for the task list it sizes three one-row grids (daily, weekly, other), fills their adapters and
 * sets the count labels. Tapping an item calls goToTask, which matches the task's name against
 * string resources. Depending on the match it starts another activity, shows a toast, or posts
 * another request whose reply ("vehicleProperty" or "closeNavigateTaskGroup") also arrives in
 * uiSuccess. The launch extra "tag" decides how the daily sign-in task leaves this screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.adapter.TaskGridAdapter;
import com.tordalia.app.bean.CompleteTaskBean;
import com.tordalia.app.bean.TaskListBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.MoreTaskWindow;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 我的任务*/
public class MyTaskActivity extends BaseActivtiy {

	private TextView task_number_tv;
	private TextView task_points_tv;
	
	private TextView day_task_tv;
	private TextView week_task_tv;
	private TextView other_task_tv;
	
	private GridView day_grid;
	private GridView week_grid;
	private GridView be_left_task_grid;

	/**
	 * One adapter per grid; uiSuccess replaces each adapter's contents through setData whenever a
	 * task list arrives.
	 */
	private TaskGridAdapter dayGridAdapter;
	private TaskGridAdapter weekGridAdapter;
	private TaskGridAdapter otherGridAdapter;
	/**
	 * Built on first use by gotoLogin and then reused, so repeated taps never stack several
	 * prompts.
	 */
	OFAlertDialog dialog;
	
	/**
	 * Hold the latest reply's lists; their sizes also set each grid's width and column count.
	 */
	private List<TaskListBean.OneTask> dayTask;
	private List<TaskListBean.OneTask> weekTask;
	private List<TaskListBean.OneTask> otherTask;
	
	/**
	 * Stays -1 when the launching intent has no "tag" extra; any other value changes where the
	 * daily sign-in task goes.
	 */
	private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_for_my_task);
    	if (getIntent()!=null) {
    		tag = getIntent().getIntExtra("tag", -1);
		}
    	setTitles(R.string.my_task);
    	initView();
    	setListenter();
    }
    
    private void initView(){
    	task_number_tv = (TextView) findViewById(R.id.task_number_tv);
    	task_points_tv = (TextView) findViewById(R.id.task_points_tv);
    	// Both placeholders show "--" until the first task list reply replaces them with real
    	// point values.
    	task_points_tv.setText(getString(R.string.task_points, "--","--"));
    	
    	day_task_tv = (TextView) findViewById(R.id.day_task_tv);
    	week_task_tv = (TextView) findViewById(R.id.week_task_tv);
    	other_task_tv = (TextView) findViewById(R.id.other_task_tv);
    	
    	day_grid = (GridView) findViewById(R.id.day_grid);
    	week_grid = (GridView) findViewById(R.id.week_grid);
    	be_left_task_grid = (GridView) findViewById(R.id.be_left_task_grid);
    	
    	dayGridAdapter = new TaskGridAdapter(MyTaskActivity.this);
    	weekGridAdapter = new TaskGridAdapter(MyTaskActivity.this);
    	otherGridAdapter = new TaskGridAdapter(MyTaskActivity.this);
    	day_grid.setAdapter(dayGridAdapter);
    	week_grid.setAdapter(weekGridAdapter);
    	be_left_task_grid.setAdapter(otherGridAdapter);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloading on every resume refreshes the counts and done flags after the user returns
    	// from a screen opened by goToTask.
    	getTask(MyApplication.getPref().userId);
    }
    
	private void getTask(String userId) {
		final String BASE = PackagePostData.taskList(userId);
		showProgressHUD("taskList");
		// The thread name "taskList" is the key that uiSuccess matches to route this reply to its
		// grid-filling branch.
		netPost("taskList", BASE, TaskListBean.class);
	}
	
	/**获取车辆详情*/
	public void getVehicleDetail() {
		String vehicleId = "";
		if (MyApplication.getDefaultCar()==null) {
			vehicleId ="";
		}else {
			vehicleId = MyApplication.getDefaultCar().objId ;
		}
		// With no default car or an empty objId it returns before showing progress or posting, so
		// the tap has no visible effect.
		if (TextUtils.isEmpty(vehicleId)) {
			return;
		}
		showProgressHUD("", "vehicleProperty");
		final String BASE = PackagePostData.vehicleProperty(vehicleId);
		netPost("vehicleProperty", BASE, VehiclePropertyBean.class);
	}
	
	private void setListenter(){
		day_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TaskListBean.OneTask oneTask = (TaskListBean.OneTask) parent.getAdapter().getItem(position);
				// Finished tasks ignore taps; only items whose isDone is false are routed by their
				// display name.
				if (!oneTask.isDone) {
					goToTask(oneTask.name);
				}
			}
		});

		// Same rule as the daily grid: only unfinished tasks are routed.
		week_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TaskListBean.OneTask oneTask = (TaskListBean.OneTask) parent.getAdapter().getItem(position);
				if (!oneTask.isDone) {
					goToTask(oneTask.name); 

				}
			}
		});

		be_left_task_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TaskListBean.OneTask oneTask = (TaskListBean.OneTask) parent.getAdapter().getItem(position);
				if (!oneTask.isDone) {
					goToTask(oneTask.name);
				}
			}
		});
		
	}

    @Override
    public void uiSuccess(OFNetMessage msg) {
    	super.uiSuccess(msg);
    	if ("taskList".equals(msg.threadName)) {
			TaskListBean bean = (TaskListBean) msg.responsebean;

			// The reply's lists are cast to ArrayList and stored as they are; each grid below is
			// sized from these three lists.
			dayTask = (ArrayList<TaskListBean.OneTask>) bean.detail.dailyTasks.list;
			weekTask = (ArrayList<TaskListBean.OneTask>) bean.detail.weeklyTasks.list;			
			otherTask = (ArrayList<TaskListBean.OneTask>) bean.detail.otherTasks.list;
			Display defaultDisplay = getWindowManager().getDefaultDisplay();
			// Each task cell gets a quarter of the screen width. For example, on a 1080-pixel-wide
			// display itemWidth is 270, so six daily tasks make the daily grid 1620 pixels wide.
			int itemWidth =  defaultDisplay.getWidth()/4; 
			int dayWidth =  dayTask.size() * itemWidth;
			int weekWidth = weekTask.size() * itemWidth;
			int otherWidth = otherTask.size() * itemWidth;

			LinearLayout.LayoutParams dayparams = new LinearLayout.LayoutParams(dayWidth, LinearLayout.LayoutParams.FILL_PARENT); 
			LinearLayout.LayoutParams weekparams = new LinearLayout.LayoutParams(weekWidth, LinearLayout.LayoutParams.FILL_PARENT); 
			LinearLayout.LayoutParams otherparams = new LinearLayout.LayoutParams(otherWidth, LinearLayout.LayoutParams.FILL_PARENT); 

			day_grid.setLayoutParams(dayparams);
			day_grid.setColumnWidth(itemWidth); 
			day_grid.setHorizontalSpacing(0);  
			// NO_STRETCH keeps every column at exactly itemWidth. Setting the column count to the
			// list size then puts all tasks on a single row as wide as the params above.
			day_grid.setStretchMode(GridView.NO_STRETCH);  
			day_grid.setNumColumns(dayTask.size()); 
			
			week_grid.setLayoutParams(weekparams);
			week_grid.setColumnWidth(itemWidth); 
			week_grid.setHorizontalSpacing(0);  
			week_grid.setStretchMode(GridView.NO_STRETCH);  
			week_grid.setNumColumns(weekTask.size());
			
			be_left_task_grid.setLayoutParams(otherparams);
			be_left_task_grid.setColumnWidth(itemWidth); 
			be_left_task_grid.setHorizontalSpacing(0);  
			be_left_task_grid.setStretchMode(GridView.NO_STRETCH);  
			be_left_task_grid.setNumColumns(otherTask.size());

			dayGridAdapter.setData(dayTask);
			weekGridAdapter.setData(weekTask);
			otherGridAdapter.setData(otherTask);
			
			// The first format argument is the completed count, allTask minus avaiableTask; the
			// second is the total.
			String taskNumText = getString(R.string.task_numbers, bean.detail.allTask -bean.detail.avaiableTask,bean.detail.allTask);
			
			SpannableString noTask = new SpannableString(taskNumText);
			// The span covers as many leading characters as the completed count has digits. With
			// allTask 12 and avaiableTask 5, the count 7 has one digit, so the first character is
			// drawn at 40 dip. The number is only enlarged when the format text begins with it.
			noTask.setSpan(new AbsoluteSizeSpan(40, true), 0, String.valueOf(bean.detail.allTask -bean.detail.avaiableTask).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			task_number_tv.setText(noTask);
			
			task_points_tv.setText(getString(R.string.task_points, bean.detail.addedPoints,bean.detail.pointAvaiable));
			
			day_task_tv.setText(getString(R.string.daily_task, bean.detail.dailyTasks.all - bean.detail.dailyTasks.avaiable,bean.detail.dailyTasks.all));
			week_task_tv.setText(getString(R.string.week_task, bean.detail.weeklyTasks.all - bean.detail.weeklyTasks.avaiable,bean.detail.weeklyTasks.all));
			// Unlike the two labels above, the first value here is the raw avaiable count, not all
			// minus avaiable.
			other_task_tv.setText(getString(R.string.be_left_task, bean.detail.otherTasks.avaiable,bean.detail.otherTasks.all));
		} else if ("vehicleProperty".equals(msg.threadName)) {
			VehiclePropertyBean vpBean = (VehiclePropertyBean) msg.responsebean;
			if (vpBean!=null) {
				VehiclePropertyBean.BasicProperty basicProperty = vpBean.detail.basicProperty;
				if (basicProperty!=null) {
					// The price screen opens only when registTime is non-empty and displayDistance
					// is neither empty nor "0.0"; the Umeng event is logged just before that
					// launch.
					if (!"".equals(basicProperty.registTime)&&!"".equals(basicProperty.displayDistance)&&!"0.0".equals(basicProperty.displayDistance)) {
						//点击跳转汽车价格，友盟统计
						MobclickAgent.onEvent(this, "eventid_carprice", "GoCarPrice");
						startActivity(new Intent(MyTaskActivity.this, DailyVehiclePriceActivity.class));
					}else if ("".equals(basicProperty.registTime)) {
						if (!"".equals(basicProperty.displayDistance)&&!"0.0".equals(basicProperty.displayDistance)) {
							showToast(getString(R.string.notice_no_vehicle_registertime));
						} else {
							showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
						}
					}else if ("".equals(basicProperty.displayDistance)||"0.0".equals(basicProperty.displayDistance)) {
						if ("".equals(basicProperty.registTime)) {
							showToast(getString(R.string.notice_no_vehicle_registertime_displayDistance));
						} else {
							showToast(getString(R.string.notice_no_vehicle_displayDistance));
						}
					}
				}
			}
		}else if ("closeNavigateTaskGroup".equals(msg.threadName)) {
			// On a successful close, every stored navigation field is overwritten with null, and
			// commit writes them at once.
			SharedPreferences.Editor edit = NavigatePrefenrence.getSharedPreferences(MyTaskActivity.this).edit();
			edit.putString("groupId", null);
			edit.putString("taskId", null);
			edit.putString("startTime", null);

			edit.putString("splatitude", null);
			edit.putString("splongitude", null);
			edit.putString("eplatitude", null);
			edit.putString("eplongitude", null);
			edit.putString("currentStateWord", null);

			edit.commit();
		}
    }
    
    @Override
    public void uiError(OFNetMessage msg) {
    	super.uiError(msg);
    	
    }
    
    public void goToTask(String text){
    	// For this fixed username, only the daily sign-in task is handled here (result 110, then
    	// finish); every other task opens the login prompt.
    	if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
			if (text.equals(getString(R.string.task_day_sign_text))) {
				setResult(110, getIntent());
				finish();
			} else {
				gotoLogin();
			}
		} else {
			if (text.equals(getString(R.string.task_add_vehicle_text))) {
				startActivity(new Intent(MyTaskActivity.this, CarAddActivity.class));
			} else if (text.equals(getString(R.string.task_shake_navigation_text))) {
				String pointHaveGo = MyApplication.getNavPref().taskId;
				String groupId = MyApplication.getNavPref().groupId;
				// A stored taskId and groupId mean a navigation task group is already open.
				// Without them, shake navigation simply starts fresh.
				if (!TextUtils.isEmpty(pointHaveGo)&&!TextUtils.isEmpty(groupId)) {
					// If startTime is null or empty, neither activity is started and the tap does
					// nothing.
					if (!"".equals(MyApplication.getNavPref().startTime) && null != MyApplication.getNavPref().startTime) {
						long current = System.currentTimeMillis();
						// startTime is parsed as epoch milliseconds; a non-numeric value makes
						// Long.parseLong throw NumberFormatException.
						long delta = Long.parseLong(MyApplication.getNavPref().startTime);
						// The limit is four hours, 14,400,000 ms. A group started five hours ago
						// (18,000,000 ms) is closed and shake navigation restarts. A younger group
						// resumes the route screen. A stored time of 0 is always treated as young.
						if ((current - delta > 4 * 60 * 60 * 1000) && delta != 0){
							netPost("closeNavigateTaskGroup", PackagePostData.closeNavigateTaskGroup(groupId, MyApplication.getPref().userId, "0", ""), OFBaseBean.class);
							// The close request is only posted here; the new activity starts at
							// once, without waiting for the reply that clears the preferences.
							startActivity(new Intent(MyTaskActivity.this, ShakeNaviActivity.class));
						}else {
							startActivity(new Intent(MyTaskActivity.this, DrivingRoutePlanactivity.class));
						}
					}
				} else {
					startActivity(new Intent(MyTaskActivity.this, ShakeNaviActivity.class));
				}
			} else if (text.equals(getString(R.string.task_suggestion_text))) {
				Intent intent = new Intent(this, ComplaintActivity.class);
				intent.putExtra(ComplaintActivity.COMPLAINT, "1");
				startActivity(intent);
			} else if (text.equals(getString(R.string.task_lllegal_query_text))) {
				Intent intent = new Intent(this, TrafficPeccancyActivity.class);
				intent.putExtra("traffics_status", 1);
				startActivity(intent);
			} else if (text.equals(getString(R.string.task_day_sign_text))) {
				// When launched with a tag, the whole activity stack is finished and the main tab
				// opens at index 3. Otherwise result 110 goes back to the caller.
				if (tag!=-1) {
					ActivityStack.getActivityManager().finishAllActivity();
					Intent intent = new Intent(this, MainTabActivity.class);
					intent.putExtra("index", 3);
					startActivity(intent);
				} else {
					setResult(110, getIntent());
					finish();
				}
			} else if (text.equals(getString(R.string.day_carcondition))) {
				// An empty or missing privateCars value means no car has been added. Most car
				// tasks below check it first, before reading the default car.
				if (MyApplication.getPref().privateCars==null||"".equals(MyApplication.getPref().privateCars)) {
					Toast.makeText(MyTaskActivity.this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				}
				else if (!MyApplication.getDefaultCar().isBinded()) {
					Toast.makeText(MyTaskActivity.this, R.string.condition_index_notice_no_bind_vehicle, Toast.LENGTH_SHORT).show();
				}
				else if ("1".equals(MyApplication.getPref().task_examResultType)) {
					Intent intent = new Intent(this, DetectionActivity.class);
					intent.putExtra("scoreValue", MyApplication.getPref().task_examScore);
					startActivity(intent);
				} else {
					Toast.makeText(MyTaskActivity.this, R.string.no_vehicle_data, Toast.LENGTH_SHORT).show();
				}
			} else if (text.equals(getString(R.string.task_the_price_inquiry))) {
				if (MyApplication.getPref().privateCars==null||"".equals(MyApplication.getPref().privateCars)) {
					Toast.makeText(MyTaskActivity.this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				}else {
					getVehicleDetail();
				}
			} else if (text.equals(getString(R.string.task_day_view_text))) {
				if (MyApplication.getPref().privateCars==null||"".equals(MyApplication.getPref().privateCars)) {
					Toast.makeText(MyTaskActivity.this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				}else if (!MyApplication.getDefaultCar().isBinded()) {
					Toast.makeText(MyTaskActivity.this, R.string.notice_no_vehicle_chaxun, Toast.LENGTH_SHORT).show();
				} else {
					// Finishing every activity first leaves MainTabActivity as the only screen;
					// index 2 with Data 0 here and Data 1 for the weekly task below.
					ActivityStack.getActivityManager().finishAllActivity();
					Intent intent = new Intent(this, MainTabActivity.class);
					intent.putExtra("index", 2);
					intent.putExtra("Data", 0);
					startActivity(intent);
				}
			} else if (text.equals(getString(R.string.task_vehicle_pk_text))) {
				if (MyApplication.getPref().privateCars==null||"".equals(MyApplication.getPref().privateCars)) {
					Toast.makeText(MyTaskActivity.this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				}
				else if (!MyApplication.getDefaultCar().isBinded()) {
					Toast.makeText(MyTaskActivity.this, R.string.notice_no_bind_vehicle, Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(this, VehiclePKActivity.class));
				}
			} else if (text.equals(getString(R.string.task_information_text))) {
				if (MyApplication.getPref().privateCars==null||"".equals(MyApplication.getPref().privateCars)) {
					Toast.makeText(MyTaskActivity.this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent(this, MyVehicleDetailActivity.class);
					intent.putExtra("objId", MyApplication.getDefaultCar().objId);
					intent.putExtra("info_kind", "baseinfo");
					startActivity(intent);
				}
			} else if (text.equals(getString(R.string.task_bound_vehicle_text))) {
				if (MyApplication.getPref().privateCars==null||"".equals(MyApplication.getPref().privateCars)) {
					Toast.makeText(MyTaskActivity.this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				}else if (MyApplication.getDefaultCar().isBinded()) {
					Toast.makeText(MyTaskActivity.this, R.string.has_bound_vehicle_text, Toast.LENGTH_SHORT).show();
				}else {
					// Builds a Vehicle from the default car: numeric and flag fields become
					// strings through String.valueOf, and curUserPhone goes into vehiclePhone. The
					// car and a new CarListAdapter are handed to CarSetNoActivity through
					// MyApplication's transfer store.
					VehicleBean.Vehicle carInfo = new VehicleBean.Vehicle();
					carInfo.objId = MyApplication.getDefaultCar().objId;
					carInfo.idName = MyApplication.getDefaultCar().idName;
					carInfo.lpno = MyApplication.getDefaultCar().lpno;
					carInfo.isbind = String.valueOf(MyApplication.getDefaultCar().isBind);
					carInfo.ispublic = String.valueOf(MyApplication.getDefaultCar().ispublic);
					carInfo.invisibleStatus = String.valueOf(MyApplication.getDefaultCar().invisibleStatus);
					carInfo.serviceTypeDesc = MyApplication.getDefaultCar().serviceTypeDesc;
					carInfo.vehiclePhone = MyApplication.getDefaultCar().curUserPhone;
					MyApplication.putToTransfer("carInfo", carInfo);
					MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, new CarListAdapter(MyTaskActivity.this));
					startActivity(new Intent(MyTaskActivity.this, CarSetNoActivity.class));
				}
			} else if (text.equals(getString(R.string.task_vehicle_sharing_text))) {
				if (MyApplication.getPref().privateCars==null||"".equals(MyApplication.getPref().privateCars)) {
					Toast.makeText(MyTaskActivity.this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				}else {
					// Request code 100 is sent, but onActivityResult checks only the result code
					// and the extra, not this request code.
					startActivityForResult(new Intent(this, CarShareActivity.class), 100);
				}
			} else if (text.equals(getString(R.string.task_weekly_data_view_text))) {
				if (MyApplication.getPref().privateCars==null||"".equals(MyApplication.getPref().privateCars)) {
					Toast.makeText(MyTaskActivity.this, R.string.has_not_add_car, Toast.LENGTH_SHORT).show();
				} else if (!MyApplication.getDefaultCar().isBinded()) {
					Toast.makeText(MyTaskActivity.this, R.string.notice_no_vehicle_chaxun, Toast.LENGTH_SHORT).show();
				} else {
					ActivityStack.getActivityManager().finishAllActivity();
					Intent intent = new Intent(this, MainTabActivity.class);
					intent.putExtra("index", 2);
					intent.putExtra("Data", 1);
					startActivity(intent);
				}
			}
		}
    }
    
    public void gotoLogin() {
		// The dialog is built once; the positive button opens registration, and no listener is set
		// for the negative button here.
		if (dialog == null) {
			dialog = new OFAlertDialog(this);
			dialog.setTitles(R.string.notice);
			dialog.setMessage(R.string.task_to_login);
			dialog.setPositiveButton(getString(R.string.define));
			dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
			dialog.setPositiveButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyTaskActivity.this, NewRegisterActivity.class);
					startActivity(intent);
				}
			});

		}
		// Checking isShowing keeps a second tap from calling show on a dialog already on screen.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0x3E9 with a non-null intent is handled; the task must also arrive as a
		// serializable "pointTask" extra.
		if (resultCode == 0x3E9 && data != null) {
			CompleteTaskBean.PointsTask pointsTask = (CompleteTaskBean.PointsTask) data.getSerializableExtra("pointTask");
			if (pointsTask == null) {
				return;
			} else {
				MoreTaskWindow mTaskWindow = new MoreTaskWindow(MyTaskActivity.this);
				// Points are turned into text by string concatenation before being passed to the
				// popup with the task's name and key.
				mTaskWindow.setValue(pointsTask.name, pointsTask.points + "",pointsTask.key);
				PopupWindow window = mTaskWindow.getWindow();
				if (window == null) {
					return;
				} else if (window.isShowing()) {
					window.dismiss();
					return;
				}
				window.showAtLocation(MyTaskActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				// After the popup is shown centred on the decor view, an UpTaskpointsEvent is
				// posted on the default EventBus for any subscribers.
				EventBus.getDefault().post(new UpTaskpointsEvent());
			}
		}
	}
}
