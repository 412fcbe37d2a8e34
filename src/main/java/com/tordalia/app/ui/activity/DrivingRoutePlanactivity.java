/*
 * Shows a live driving route between a moving receiver and a destination on an AMap map, for one
 * task in a navigation task group. On resume, a timer fetches the group's task list every 15
 * seconds. The first reply selects a task, sets the title from its status and, for status "1",
 * starts a second timer that fetches that task's positions. Each position reply converts the
 * coordinates, moves the start and end markers and asks RouteSearch for a drive route, which
 * onDriveRouteSearched draws as one of two overlays. Both timers stop in onStop, and the group
 * timer starts again in onResume.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.ShakeCarListAdapter;
import com.tordalia.app.bean.MarkObject;
import com.tordalia.app.bean.NavigateTaskGroupDetail;
import com.tordalia.app.bean.NavigateTaskPositionBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.overlay.DrivingRouteOverlay;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Utils;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.LocationConvert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives route results from RouteSearch, button clicks, and map clicks that reset the tapped
 * marker.
 */
public class DrivingRoutePlanactivity extends BaseAMapActivity implements
		RouteSearch.OnRouteSearchListener, View.OnClickListener,AMap.OnMapClickListener{
	/**
	 * Daemon timer that runs the task-position polling task; created once in onCreate and
	 * cancelled in onDestroy.
	 */
	Timer mTimer;
	TextView titleTip;
	ImageView closebutton;
	ImageView backbutton;
	ImageButton messagebutton;
	ImageButton phonebutton;
	private ImageView imgGroup;

	/**
	 * Route start in GCJ-02 coordinates, taken from the receiver position; zero until the first
	 * position reply arrives.
	 */
	double fromlat = 0, fromlong = 0;
	/**
	 * Route end, first read from navigation preferences (zero when empty, null or unparseable) and
	 * then replaced by the sender position from position replies.
	 */
	double desLat = 0,desLong = 0;
	RouteSearch routeSearch = null;
	Marker startMarker = null;
	Marker endMarker = null;
	String phone;
	private String mIdName;
	private String mLpno;
	private String mTitle;
	private String groupId;
	private View view;
	private ListView listView;
	private PullListVeiwContainer pullListVeiwContainer;
	private ShakeCarListAdapter adapter;
	/**
	 * Backing list of the popup adapter, rebuilt from temporary by updateChange.
	 */
	private List<NavigateTaskGroupDetail.DetailEntity.TasksEntity> datas;
	private TextView tvNumber;
	VehicleBean.Vehicle vehicle;

	/**
	 * Shared polling period in milliseconds (15 s) for both the position task and the group task.
	 */
	public static final int Task_Period_Time = 15000;
	/**
	 * Current position-polling task on mTimer; it is replaced on each startTask call and cancelled
	 * by stopTask.
	 */
	TimerTask mTask;
	/**
	 * Status of the selected task in the previous group reply, used to tell a real status change
	 * (which toasts) from a repeat.
	 */
	private String mLastTaskStatus;
	/**
	 * Translucent black span for the label prefix of the info-window lines.
	 */
	private ForegroundColorSpan hintColorSpan = new ForegroundColorSpan(
			Color.parseColor("#42000000"));
	private View mPopScreenView;
	private PopupWindow mPopupScreenWindow;
	private String mTaskId;
	/**
	 * Task list from the latest group reply, refilled on each reply; updateChange copies it into
	 * datas.
	 */
	private List<NavigateTaskGroupDetail.DetailEntity.TasksEntity> temporary;
	/**
	 * True until the first group reply has picked a task and sent the one-off position request.
	 */
	private boolean isFirstCult=true;
	/**
	 * Route overlay drawn in dark red; shown when the current navigation status is not "1".
	 */
	private DrivingRouteOverlay drivingRouteOverlay;
	/**
	 * Route overlay with the default line colour; shown when the current navigation status is "1".
	 */
	private DrivingRouteOverlay responseMyDrivingRouteOverlay;
	private Timer groupTimer;
	private MyTimerTask groupTimerTask;
	private DriveRouteResult driveRouteResult;
	/**
	 * Marker whose info window was last built, so a map click can reset its icon and hide the
	 * window.
	 */
	private Marker mMarker;
	private View popup;
	private String mLogoPath;
	/**
	 * Image options for the car brand logo: a placeholder while loading or for an empty URI,
	 * cached in memory and on disk.
	 */
	private DisplayImageOptions brandOptions;
	
	Handler handler;

	/**
	 * Drawable resource for the start marker placed from position replies.
	 */
	int iconDrawer;

	/**
	 * Reads buttons and navigation preferences, sets up the map, and creates the route search;
	 * polling is left to onResume.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_routeplan);
		// The brand logo options must exist before any info window is filled.
		brandOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.shake_navi_car_logo)
				.showImageForEmptyUri(R.drawable.shake_navi_car_logo).cacheInMemory().cacheOnDisc()
				.build();
		// true makes the timer thread a daemon, so it does not keep the process alive.
		mTimer = new Timer(true);
		titleTip = (TextView) findViewById(R.id.title_tip);
		closebutton = (ImageView) findViewById(R.id.icon_close_btn);
		backbutton = (ImageView) findViewById(R.id.icon_hide_btn);
		messagebutton = (ImageButton) findViewById(R.id.icon_message_btn);
		phonebutton = (ImageButton) findViewById(R.id.icon_phone_btn);
		imgGroup = (ImageView) findViewById(R.id.icon_group);
		view = findViewById(R.id.view);
		closebutton.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		messagebutton.setOnClickListener(this);
		phonebutton.setOnClickListener(this);
		imgGroup.setOnClickListener(this);

		((Button) findViewById(R.id.btn_positionme))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						changeCameraToMyPosition();
					}
				});
		// The map must be set up before the click listener is attached and before any marker is
		// added.
		initMap();
		getAMap().setOnMapClickListener(this);
		phone = MyApplication.getNavPref().vehiclePhone;
		groupId = MyApplication.getNavPref().groupId;
		mTaskId = MyApplication.getNavPref().taskId;
		// The saved destination is parsed only when it is non-empty, and a parse failure falls
		// back to 0.
		if (!"".equals(MyApplication.getNavPref().epLatitude)
				&& MyApplication.getNavPref().epLatitude != null) {
			desLat = Utils.parseStrToDouble(MyApplication.getNavPref().epLatitude, 0);
		}
		if (!"".equals(MyApplication.getNavPref().epLongitude)
				&& MyApplication.getNavPref().epLongitude != null) {
			desLong = Utils.parseStrToDouble(MyApplication.getNavPref().epLongitude, 0);
		}
		mTitle = MyApplication.getNavPref().currentStateWord;
		titleTip.setText(mTitle);
		// Resolved once here and reused for every start-marker icon.
		iconDrawer = getIconDrawer();

		// Route results come back asynchronously through onDriveRouteSearched on this activity.
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		datas = new ArrayList<NavigateTaskGroupDetail.DetailEntity.TasksEntity>();
	}

	/**
	 * Each return to the foreground restarts group polling, whose first fetch runs at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		startGroupTask();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Both pollers stop while the activity is not visible; only group polling is restarted by
	 * onResume.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		stopTask();
		stopGroupTask();
	}

	/**
	 * Cancels the position timer for good; after this, startTask could no longer schedule on it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * 获取该任务组下的任务详情
	 */
	private void navigateTaskGroup() {
		// Without a group id no request is sent, so the group timer keeps running but does
		// nothing.
		if (!TextUtils.isEmpty(groupId)) {
			netPost("navigateTaskGroupDetail",
					PackagePostData.navigateTaskGroupDetail(groupId,MyApplication.getPref().userId),
					NavigateTaskGroupDetail.class);
		}
	}
	/**
	 * Asks for a driving route in mode 0 with no waypoints or avoid areas; the result arrives in
	 * onDriveRouteSearched.
	 */
	public void searchRouteResult(LatLonPoint startPoint,LatLonPoint endPoint) {
	    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
	            startPoint, endPoint);
	    RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, 
	            null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
	    routeSearch.calculateDriveRouteAsyn(driveRouteQuery);// 异步路径规划驾车模式查询
	}

	/**
	 * Draws the first path of a successful result; any other code shows a toast chosen from the
	 * specific codes checked below, or an unknown-error text with the code appended.
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		 // 1000 is the success code here; a success with no paths still shows the no-result toast.
		 if (rCode == 1000) {
			 if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					// Kept so the start and target points of this search are at hand when the
					// overlays are built.
					driveRouteResult = result;
					DrivePath drivePath = driveRouteResult.getPaths().get(0);
					// Clearing removes every overlay, including the start and end markers placed
					// from position replies, before the new route is drawn.
					aMap.clear();// 清理地图上的所有覆盖物
		            // Both overlays are built for every result, and only one is added below.
		            drivingRouteOverlay = new MyDrivingRouteOverlay(this,
							aMap, drivePath,
		            		driveRouteResult.getStartPos(),
		            		driveRouteResult.getTargetPos());
					drivingRouteOverlay.setNodeIconVisibility(false);
						// Same path and end points as the red overlay, but drawn with the base
						// overlay's line colour.
						responseMyDrivingRouteOverlay=new ResponseMyDrivingRouteOverlay(this,
								aMap, drivePath,
								driveRouteResult.getStartPos(),
								driveRouteResult.getTargetPos());
						responseMyDrivingRouteOverlay.setNodeIconVisibility(false);
					
					// Makes sure the red overlay is off the map before choosing which overlay to
					// add.
					drivingRouteOverlay.removeFromMap();
					// Status "1" selects the default-colour overlay; an empty or any other status
					// selects the red one.
					if(!TextUtils.isEmpty(MyApplication.getNavPref().currentStatus) && "1".equals(MyApplication.getNavPref().currentStatus)){
						responseMyDrivingRouteOverlay.addToMap();
						responseMyDrivingRouteOverlay.zoomToSpan();
						
					}else{
						drivingRouteOverlay.addToMap();
						drivingRouteOverlay.zoomToSpan();
					}
				    
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.no_result),
							Toast.LENGTH_SHORT).show();
				}
		 }else if (rCode == 27) {
			 Toast.makeText(this,
						getResources().getString( R.string.check_network_connection),
						Toast.LENGTH_SHORT).show();
		 }else if (rCode == 32) {
			 Toast.makeText(this,
		                getResources().getString(  R.string.key_validation),
						Toast.LENGTH_SHORT).show();// key验证无效
		 }else if (rCode == 3000) {
			 Toast.makeText(this,getResources().getText(R.string.not_in_china),Toast.LENGTH_SHORT).show();
        } else {
        	 Toast.makeText(this,
		                getResources().getString(R.string.unknow_erorr) + rCode,
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles three replies, matched by request name: task position, group close, and group
	 * detail.
	 */
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);

		// The receiver position becomes the route start and the sender position the route end,
		// both converted from WGS-84 to GCJ-02 for AMap.
		if ("hxcNavigateTaskPosition".equals(netMessage.threadName)) {
			NavigateTaskPositionBean responsebean = (NavigateTaskPositionBean) netMessage.responsebean;
			// Unparseable coordinates become 0 before conversion.
			LocationConvert.GeoPoint fromLatLng = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(
					Utils.parseStrToDouble(
							responsebean.detail.current.receiver.latitude, 0),
					Utils.parseStrToDouble(
							responsebean.detail.current.receiver.longitude, 0)));
			// The start marker is only replaced when the converted position has moved.
			if (fromLatLng.lat != fromlat || fromLatLng.lng != fromlong) {
				fromlat = fromLatLng.lat;
				fromlong = fromLatLng.lng;
				if (startMarker != null) {
					startMarker.remove();
				}
				startMarker = aMap
						.addMarker(new MarkerOptions()
								.position(new LatLng(fromlat, fromlong))
								.title(null)
								.icon(BitmapDescriptorFactory
										.fromResource(iconDrawer)));
			}
			// The destination is updated only when a sender with both coordinates is present;
			// otherwise the previous destination is kept.
			if (responsebean.detail.current.sender != null
					&& !TextUtils
							.isEmpty(responsebean.detail.current.sender.latitude)
					&& !TextUtils
							.isEmpty(responsebean.detail.current.sender.longitude)) {

				LocationConvert.GeoPoint destLatLng = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(
					Utils.parseStrToDouble(
							responsebean.detail.current.sender.latitude, 0),
					Utils.parseStrToDouble(
							responsebean.detail.current.sender.longitude, 0)));

				// Example: a sender at the same converted point as the last reply leaves endMarker
				// untouched.
				if (destLatLng.lat != desLat || destLatLng.lng != desLong) {
					desLat = destLatLng.lat;
					desLong = destLatLng.lng;

					if (endMarker != null) {
						endMarker.remove();
					}
					endMarker = aMap
							.addMarker(new MarkerOptions()
									.position(new LatLng(desLat, desLong))
									.title(null)
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.cxz_location_button_location_person)));
				}
			}
			// 传入从哪里到哪里画线
			searchRouteResult(new LatLonPoint(fromlat, fromlong), new LatLonPoint(desLat,
					desLong));
		} else if ("closeNavigateTaskGroup".equals(netMessage.threadName)) {
			//重置navigate
			SharedPreferences.Editor editor = NavigatePrefenrence.getSharedPreferences(this).edit();
			// Clears every saved navigation key so later screens do not resume this group.
			editor.putString("groupId", null);
			editor.putString("taskId", null);
			editor.putString("startTime", null);
			editor.putString("splatitude", null);
			editor.putString("splongitude", null);
			editor.putString("eplatitude", null);
			editor.putString("eplongitude", null);
			editor.putString("currentStateWord", null);
			// commit writes synchronously, so the cleared values are stored before the next
			// activity starts.
			editor.commit();
			// The next activity starts from the finishing one.
			finish();
			startActivity(new Intent(this,ShakeNaviActivity.class));
		} else if ("navigateTaskGroupDetail".equals(netMessage.threadName)) {
			// Replies that arrive while the activity is closing are dropped.
			if (isFinishing()) {
				return;
			} else {
				NavigateTaskGroupDetail responsebean = (NavigateTaskGroupDetail) netMessage.responsebean;
				// An empty or missing task list leaves the title, selection and popup unchanged.
				if (null != responsebean.detail.tasks && responsebean.detail.tasks.size() > 0) {
					// The group button is hidden when the group has only one task, since there is
					// nothing to switch to.
					if(responsebean.detail.tasks.size()==1){
						imgGroup.setVisibility(View.GONE);
					}else {
						imgGroup.setVisibility(View.VISIBLE);
					}
					// Reused across replies so updateChange always sees the latest list.
					if(temporary == null){
						temporary = new ArrayList<NavigateTaskGroupDetail.DetailEntity.TasksEntity>();
					}else{
						temporary.clear();
					}
					//第一次没有伪选中时显示第一个任务点详情，且重新赋值taskid
					if(isFirstCult){
						// On the first reply the first task is selected, overriding the task id
						// read from preferences.
						mTaskId = responsebean.detail.tasks.get(0).taskId;
					}
					// Every task is copied into temporary; only the one matching mTaskId drives
					// the title, contact fields and polling.
					for (NavigateTaskGroupDetail.DetailEntity.TasksEntity tasksEntity : responsebean.detail.tasks) {
						// A selected task also fills the phone number, alias, plate and logo used
						// by the SMS, dial and info-window views.
						if(tasksEntity.taskId.equals(mTaskId)){
							//选中标志位
							tasksEntity.isSelect = 1;
							phone = tasksEntity.mobilePhone;
							mIdName = tasksEntity.idName;
							mLpno = tasksEntity.lpno;
							mLogoPath = tasksEntity.logoPath;
							//刚进界面的时候只查一次点位信息
							if(isFirstCult){
								// Sends one position request right away so the route is drawn even
								// when position polling is not started.
								navigateTaskPosition();
								isFirstCult = false;
							}
							// A status change since the last reply shows the new title as a toast;
							// the first reply and unchanged statuses update the title silently.
							if(!TextUtils.isEmpty( mLastTaskStatus ) && !tasksEntity.status.equals(mLastTaskStatus) ){
								// Status "1" starts position polling, and any other status stops
								// it.
								if(tasksEntity.status.equals("1")){
									//1 已开启摇一摇
									mTitle = getString(R.string.reciver_already_have_open_shake);
									// startTask cancels the previous position task, so a repeated
									// call never leaves two position tasks on the timer.
									startTask();
						        }else{
						        	stopTask();
						        	if(tasksEntity.status.equals("0")){
										//0 等待其他人开启摇一摇
										mTitle = getString(R.string.wait_other_open_shake);
									}else if(tasksEntity.status.equals("2")){
										//2 已终止或者完成
										if(tasksEntity.closeReason.equals("5")){
											mTitle = getString(R.string.reciver_have_get_address);
										}else{
											mTitle = getString(R.string.shake_is_end);
										}
									}else if(tasksEntity.status.equals("3")){
										//3 未选择任何点位，组推送信息
										mTitle = getString(R.string.reciver_have_not_open_shake);
									}else if(tasksEntity.status.equals("4")){
										//4 接收方已退出(没关闭)
										mTitle = getString(R.string.reciver_have_eixt_shake);
									}else {
										mTitle = getString(R.string.shake_is_end);
									}
						        }
								// Example: a previous status of "1" and a new status of "2" with
								// close reason "5" stops polling and toasts the address-received
								// text.
								Toast.makeText(this, mTitle, Toast.LENGTH_LONG).show();
							}else{
								// With no change, the branches below pick the same title as the
								// changed case.
								if(tasksEntity.status.equals("1")){
									//1 已开启摇一摇
									mTitle = getString(R.string.reciver_already_have_open_shake);
									// Called on every group reply while the status stays "1"; each
									// call reschedules with zero delay, so a position request
									// follows each group reply.
									startTask();
								}else{
									if(tasksEntity.status.equals("0")){
										//0 等待其他人开启摇一摇
										mTitle = getString(R.string.wait_other_open_shake);
									}else if(tasksEntity.status.equals("2")){
										//2 已终止或者完成
										if(tasksEntity.closeReason.equals("5")){
											mTitle = getString(R.string.reciver_have_get_address);
										}else{
											mTitle = getString(R.string.shake_is_end);
										}
									}else if(tasksEntity.status.equals("3")){
										//3 未选择任何点位，组推送信息
										mTitle = getString(R.string.reciver_have_not_open_shake);
									}else if(tasksEntity.status.equals("4")){
										//4 接收方已退出(没关闭)
										mTitle = getString(R.string.reciver_have_eixt_shake);
									}else {
										mTitle = getString(R.string.shake_is_end);
									}
									stopTask();
								}
							}
							// The title and remembered status are updated on every reply, changed
							// or not.
							titleTip.setText(mTitle);
							// Stored only for the selected task, so other tasks in the list never
							// trigger the change toast.
							mLastTaskStatus = tasksEntity.status;
						}
						// updateChange runs below after each added entry while the popup is open,
						// so the visible list grows with the loop.
						temporary.add(tasksEntity);
						if(mPopupScreenWindow!=null && mPopupScreenWindow.isShowing()){
							updateChange();
						}
					}
					
				}
			}
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		super.uiFailure(netMessage);
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
		// The pull-to-refresh spinner exists only after the popup has been built once.
		if ("navigateTaskGroupDetail".equals(netMessage.threadName)) {
            if(pullListVeiwContainer!=null){
                pullListVeiwContainer.onRefreshComplete();
            }
        }
	}

	/**
	 * 开始任务
	 */
	public void startTask() {
		// Only the previous task is cancelled; the timer itself stays usable for the new schedule.
		if (mTimer != null) {// 开新任务之前 取消所有任务
			if (mTask != null) {
				mTask.cancel();
			}
		}

		// Skips the request while no task id is known, but keeps firing every period.
		mTask = new TimerTask() {
			public void run() {
				if (!TextUtils.isEmpty(mTaskId)) {
					navigateTaskPosition();
				}
			}
		};

		// Delay 0 sends the first position request immediately, then one every 15 s.
		mTimer.schedule(mTask, 0, Task_Period_Time);

	}

	/**
	 * Cancels the position task but leaves mTimer alive so startTask can schedule again.
	 */
	public void stopTask() {
		if (mTimer != null) {// 结束任务
			if (mTask != null) {
				mTask.cancel();
			}
		}
	}
	/**
	 * 开始任务轮询获取任务组列表
	 */
	class MyTimerTask extends TimerTask {
        /**
         * Holds the activity weakly; run skips the fetch once it has been cleared.
         */
        private WeakReference<Activity> weakReference;

        public MyTimerTask(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            // Runs on the timer thread and calls the group request from there.
            if (weakReference.get() != null) {
                navigateTaskGroup();
            }

        }
    }
    /**
     * Every call drops the old timer and starts a fresh one whose first run is immediate, so calls
     * from resume, popup open and pull refresh each force a new fetch.
     */
    private void startGroupTask() {
        // Stopping first keeps a single group timer alive at any time.
        stopGroupTask();
        groupTimerTask = new MyTimerTask(this);
        // A cancelled Timer cannot schedule again, so a new one is made on each start.
        groupTimer = new Timer();
        groupTimer.schedule(groupTimerTask, 0, Task_Period_Time);
    }
    /**
     * Safe to call when nothing is running; both references are nulled so the next start builds
     * new ones.
     */
    private void stopGroupTask() {
        if (groupTimerTask != null) {
        	groupTimerTask.cancel();
        	groupTimerTask = null;
        }
        if (groupTimer != null) {
        	groupTimer.cancel();
            groupTimer.purge();
            groupTimer = null;
        }
    }
	/**
	 * Requests the position of the task in mTaskId; the reply is handled in uiSuccess under the
	 * same request name.
	 */
	public void navigateTaskPosition() {
		netPost("hxcNavigateTaskPosition",
				PackagePostData.navigateTaskPosition(mTaskId),
				NavigateTaskPositionBean.class);
	}

	/**
	 * Close finishes without ending navigation, whereas the hide button asks to close the whole
	 * task group on the server.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_close_btn:
			finish();
			break;
		// Toggles the task list popup.
		case R.id.icon_group:
			if(mPopupScreenWindow!=null && mPopupScreenWindow.isShowing()) {
				dismissPopupScreenWindow();
			}else {
				showScreenPop();
			}
			break;
		case R.id.icon_hide_btn:
			// The second setMessage replaces the first text.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.is_close_navigation));
			builder.setMessage(getResources().getString(R.string.navigation_is_close));
			builder.setTitle(getString(R.string.navigation_close));
			builder.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The close request is sent only when preferences still hold a task
							// id; success is handled in uiSuccess, which clears the saved state.
							if (!TextUtils.isEmpty(MyApplication.getNavPref().taskId)) {
								showProgressHUD(null, "closeNavigateTaskGroup");
									netPost("closeNavigateTaskGroup",
											PackagePostData.closeNavigateTaskGroup(groupId,MyApplication.getPref().userId,"0", ""),
											OFBaseBean.class);
							}

						}
					});
			builder.setNegativeButton(getString(R.string.cancle),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
			break;
		// SMS and dial use the phone of the selected task, or the saved vehicle phone if no group
		// reply has arrived yet.
		case R.id.icon_message_btn:
			AndroidUtils.startSend(this, phone, "");
			break;
		case R.id.icon_phone_btn:
			AndroidUtils.startDial(this, phone);
			break;
		default:
			break;
		}

	}
	/**
	 * Builds the popup once and then reuses it; each opening refreshes the list and restarts group
	 * polling for fresh data.
	 */
	private void showScreenPop() {
		if (mPopupScreenWindow == null) {
			mPopScreenView = LayoutInflater.from(this).inflate(R.layout.popup_shake_car_list, null);
			pullListVeiwContainer = (PullListVeiwContainer) mPopScreenView.findViewById(R.id.pullContainer);
			// Pulling to refresh restarts group polling, whose immediate fetch ends the spinner
			// through uiFinish.
			pullListVeiwContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
	            @Override
	            public void getCurrentPageData(int currentpage) {
	                startGroupTask();
	            }
	        });
			listView = pullListVeiwContainer.getListView();
			tvNumber = (TextView) mPopScreenView.findViewById(R.id.tv_number);
			adapter = new ShakeCarListAdapter(this, datas);
			listView.setAdapter(adapter);

			// Tapping a row makes it the selected task, copies its fields, sets the title from its
			// status, and restarts position polling for it.
			adapter.setOnCheckListener(new ShakeCarListAdapter.onCheckListener() {
				@Override
				public void checkListener(int position) {
					//防止重复点击更新
					if(datas.get(position).isSelect == 1){
						return;
					}
					// Clears the old selection and marks the tapped row in one pass.
					for(int i=0;i<datas.size();i++){
						if(datas.get(i).isSelect == 1){
							datas.get(i).isSelect = 0;
						}
						//选中标志位
						if(i == position){
							datas.get(i).isSelect = 1;
							phone = datas.get(i).mobilePhone;
							mIdName = datas.get(i).idName;
							mLpno = datas.get(i).lpno;
							mLogoPath = datas.get(i).logoPath;
							mTaskId = datas.get(i).taskId;
							// Storing the status here keeps the next group reply from toasting it
							// as a change.
							mLastTaskStatus = datas.get(i).status;
							if(datas.get(i).status.equals("0")){
								//0 等待其他人开启摇一摇
								mTitle = getString(R.string.wait_other_open_shake);
							}else if(datas.get(i).status.equals("1")){
								//1 已开启摇一摇
								mTitle = getString(R.string.reciver_already_have_open_shake);
							}else if(datas.get(i).status.equals("2")){
								//2 已终止或者完成
								if(datas.get(i).closeReason.equals("5")){
									mTitle = getString(R.string.reciver_have_get_address);
								}else{
									mTitle = getString(R.string.shake_is_end);
								}
							}else if(datas.get(i).status.equals("3")){
								//3 未选择任何点位，组推送信息
								mTitle = getString(R.string.reciver_have_not_open_shake);
							}else if(datas.get(i).status.equals("4")){
								//4 接收方已退出
								mTitle = getString(R.string.reciver_have_eixt_shake);
							}else {
								mTitle = getString(R.string.shake_is_end);
							}
							titleTip.setText(mTitle);
							// Position polling restarts for the new task whatever its status; the
							// next group reply stops it again if the status is not "1".
							startTask();
						}
					}
					// Refreshes the list before the popup closes.
					adapter.notifyDataSetChanged();
					dismissPopupScreenWindow();
					
				}
			});
			// Full height and focusable, so it takes touches while open.
			mPopupScreenWindow = new PopupWindow(mPopScreenView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, true);
			mPopupScreenWindow.setTouchable(true);
			// A background drawable is needed for outside touches to dismiss the window on older
			// Android versions.
			mPopupScreenWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupScreenWindow.setOutsideTouchable(true);
			mPopupScreenWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					
				}
			});
			mPopupScreenWindow.update();
		}
		// Dropped below the anchor view.
		mPopupScreenWindow.showAsDropDown(view);
		// Fills the list from the last group reply straight away, before new data arrives.
		updateChange();
		// Forces an immediate group fetch so the open list is current.
		startGroupTask();
	}

	/**
	 * Does nothing when the popup was never built or is already hidden.
	 */
	public void dismissPopupScreenWindow() {
		if(mPopupScreenWindow!=null && mPopupScreenWindow.isShowing()) {
			mPopupScreenWindow.dismiss();
		}
	}

	/**
	 * Builds the start-marker view: a title line above the car bitmap; the overlays turn it into a
	 * marker icon.
	 */
	protected View getCarMark(String title, Bitmap bitmap) {
		View view = LayoutInflater.from(this).inflate(R.layout.amap_marker, null);
		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		ImageView headImgView = (ImageView) view.findViewById(R.id.icon);
		titleTextView.setText(title);
		headImgView.setImageBitmap(bitmap);
		return view;
	}
	/**
	 * Null here leaves getInfoWindow in charge of the info window content.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
	/**
	 * Rebuilds the popup view for every info window and remembers the marker so a map click can
	 * close it later.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// Must be set before filling, since onMapClick and resetIcon read this field.
		this.mMarker = marker;
		popup = onPopupViewCreate();
		onPrepareInfoWindow();
		return popup;
	}

	/**
	 * A marker titled "起点" gets the car icon and returns false so the map's default click handling
	 * runs; any other marker returns true and the click is consumed.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if ("起点".equals(marker.getTitle())) {
			Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
			marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
		} else {
			return true;
		}
		return false;
	}
	/**
	 * 地图点击时复原图标并隐藏信息窗
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		// The icon is reset even when no info window is open.
		resetIcon();
		if (mMarker != null && mMarker.isInfoWindowShown()) {
			mMarker.hideInfoWindow();
		}
	}
	/**
	 * 自定义InfoWindow
	 */
	private View onPopupViewCreate() {
		// Replaces the previous popup view; fillPopView fills whichever view this field holds.
		popup = LayoutInflater.from(this).inflate(R.layout.poup_vehicleinfo, null);
		return popup;
	}

	/**
	 * Hook for filling the popup; getInfoWindow calls it after the view is created.
	 */
	protected void onPrepareInfoWindow() {
		fillPopView();
	}

	/**
	 * Fills the alias and plate lines from the selected task and loads its brand logo into the
	 * popup.
	 */
	private void fillPopView() {
		TextView lpnoothername = (TextView) popup.findViewById(R.id.lpnoothername);
		TextView lpno = (TextView) popup.findViewById(R.id.lpno);
		View line = popup.findViewById(R.id.line);

		ImageView lpnoImgView = (ImageView) popup.findViewById(R.id.lpnoImgView);
		LinearLayout llBottom = (LinearLayout) popup.findViewById(R.id.ll_bottom);
		// The bottom bar and divider are not used in this info window.
		llBottom.setVisibility(View.GONE);
		line.setVisibility(View.GONE);

		// An empty alias shows the not-set text inside the same format.
		String tmp = mIdName;
		if (tmp != null && !"".equals(tmp)) {
			tmp = String.format(getString(R.string.vehiclealias), tmp);
		} else {
			tmp = String.format(getString(R.string.vehiclealias), getString(R.string.not_set));
		}
		SpannableStringBuilder style = new SpannableStringBuilder(tmp);
		// The first five characters get the hint colour, so the formatted alias text must be at
		// least five characters long or setSpan throws.
		style.setSpan(hintColorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		lpnoothername.setText(style);

		tmp = mLpno;
		if (tmp != null && !"".equals(tmp)) {
			tmp = String.format(getString(R.string.carlpno), tmp);
		} else {
			tmp = String.format(getString(R.string.carlpno), "");
		}
		style = new SpannableStringBuilder(tmp);
		// The plate line colours its first four characters the same way.
		style.setSpan(hintColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		lpno.setText(style);
		//车标
		String iconUrl = MyApplication.getInitPref().vehicle_picUrl+this.mLogoPath;
		// The logo URL is the configured picture base followed by the task's logo path; the
		// placeholder shows while loading or for an empty URI.
		ImageLoader.getInstance().displayImage(iconUrl, lpnoImgView,brandOptions);
	}
	/**
	 * 复原点标记图片
	 */
	public void resetIcon() {
		// Nothing to reset before any info window has been shown.
		if (mMarker != null) {
			try {
				// The overlays attach a MarkObject to the start marker, whose title is reused for
				// the icon.
				MarkObject obj = (MarkObject) mMarker.getObject();

				Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
				// Any exception here, such as a marker without a MarkObject, is ignored and the
				// icon stays as it is.
				mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMark(obj.title, iconBitmap)));
			} catch (Exception e) {
			}
		}

	}
	/**
	 * 更新pop列表数据
	 */
	private void updateChange(){
		// Rebuilds the adapter list from temporary, marking only the task matching mTaskId as
		// selected.
		datas.clear();
		// Counts tasks with status "1"; number1 counts tasks with status "2".
		int nmuberFi = 0;
		int number1 = 0;
		for (NavigateTaskGroupDetail.DetailEntity.TasksEntity tasksEntity : temporary) {
			// A task id that matches no entry leaves every row unselected.
			if(tasksEntity.taskId.equals(mTaskId)){
				//选中标志位
				tasksEntity.isSelect = 1;
			}else{
				tasksEntity.isSelect = 0;
			}
			//task状态信息条数
			if(tasksEntity.status.equals("1")){
				// Example: statuses 1, 2, 2, 0 give the header "(2/1/4)", that is ended, started,
				// total.
				nmuberFi = nmuberFi + 1;
			}
			if(tasksEntity.status.equals("2")){
				number1 = number1 + 1;
			}
			datas.add(tasksEntity);
		}
		// The header count shows ended/started/total for the whole list.
		tvNumber.setText(getString(R.string.send_obj_list) + "(" + number1 + "/" + nmuberFi +  "/" + datas.size() + ")");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Only driving routes are searched, so the bus, ride and walk callbacks do nothing.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
	}

	/**
	 * Route overlay with the base line colour and the same markers as MyDrivingRouteOverlay; shown
	 * when the navigation status is "1".
	 */
	class ResponseMyDrivingRouteOverlay extends DrivingRouteOverlay {
		public ResponseMyDrivingRouteOverlay(Context context, AMap amap,
                                             DrivePath drivePath, LatLonPoint startPoint,
                                             LatLonPoint endPoint) {
			super(context, amap, drivePath, startPoint, endPoint);
		}
		/**
		 * The start marker is the car view labelled with the alias, or the plate if the alias is
		 * empty, or no text.
		 */
		@Override
		protected BitmapDescriptor getStartBitmapDescriptor() {
			// Read when the overlay draws its markers, so the label shows the selected task as it
			// is at that moment.
			String tmp = "";
			if (!TextUtils.isEmpty(mIdName)) {
				tmp = mIdName;
			} else if (!TextUtils.isEmpty(mLpno)) {
				tmp = mLpno;
			}
			Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
			return BitmapDescriptorFactory.fromView(getCarMark(tmp, iconBitmap));
		}
		/**
		 * The destination uses a fixed location-pin icon.
		 */
		@Override
		protected BitmapDescriptor getEndBitmapDescriptor() {
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_sos_rescue_location_pin);
		}
		/**
		 * Attaches a MarkObject with the same label so resetIcon can rebuild the icon later.
		 */
		@Override
		protected Object getStartMarkObject() {
			String tmp = "";
			if (!TextUtils.isEmpty(mIdName)) {
				tmp = mIdName;
			} else if (!TextUtils.isEmpty(mLpno)) {
				tmp = mLpno;
			}
			MarkObject obj = new MarkObject();
			obj.title = tmp;
			return obj;
		}
	}
	/**
	 * 图层
	 */
	class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		/**
		 * Same markers as ResponseMyDrivingRouteOverlay, but the route line is dark red.
		 */
		public MyDrivingRouteOverlay(Context context, AMap amap,
                                     DrivePath drivePath, LatLonPoint startPoint,
                                     LatLonPoint endPoint) {
			super(context, amap, drivePath, startPoint, endPoint);
		}

		/**
		 * The dark red line is the only difference from ResponseMyDrivingRouteOverlay.
		 */
		@Override
		protected int getDriveColor() {
			return getResources().getColor(android.R.color.holo_red_dark);
		}

		/**
		 * Label priority is alias, then plate, then empty.
		 */
		@Override
		protected BitmapDescriptor getStartBitmapDescriptor() {
			String tmp = "";
			if (!TextUtils.isEmpty(mIdName)) {
				tmp = mIdName;
			} else if (!TextUtils.isEmpty(mLpno)) {
				tmp = mLpno;
			}
			Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
			return BitmapDescriptorFactory.fromView(getCarMark(tmp, iconBitmap));
		}

		@Override
		protected BitmapDescriptor getEndBitmapDescriptor() {
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_sos_rescue_location_pin);
		}

		@Override
		protected Object getStartMarkObject() {
			String tmp = "";
			if (!TextUtils.isEmpty(mIdName)) {
				tmp = mIdName;
			} else if (!TextUtils.isEmpty(mLpno)) {
				tmp = mLpno;
			}
			MarkObject obj = new MarkObject();
			obj.title = tmp;
			return obj;
		}
	}

	/**
	 * Always the car drawable, read once in onCreate.
	 */
	private int getIconDrawer() {
		return R.drawable.cxz_common_map_car;
	}
}
