/*
 * Shows a dashboard for the default car: its name, the person-to-car distance, a battery-voltage
 * ring, a remaining-range ring, fuel and charge rings, an exam score dial, a trouble count,
 * weather and a sliding panel. Requests go out through netPost or netPostAlone under a thread-name
 * string, and uiSuccess, uiError and uiFailure dispatch on message.threadName to update the views.
 * updateCar reloads curCarInfo. For a bound car it starts a 30-second Timer that polls vehicle
 * dynamic info; otherwise it resets the gauges to "--". Each gauge keeps a current value and a
 * last value, so the next refresh animates from where the previous one stopped, while car control
 * runs showControlTipDialog, then getVehicleStatusInfo, then fingerprint or password validation,
 * then CarControlActivity.
 */
package com.tordalia.app.ui.fragment;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CanStatusBean;
import com.tordalia.app.bean.CmsLatestInfoBean;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.GetVehicleRestBean;
import com.tordalia.app.bean.GetWeatherAndWashIndexBean;
import com.tordalia.app.bean.SecurityStatusBean;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.bean.TrackUpdateBean;
import com.tordalia.app.bean.ValidationBean;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.bean.ZhSubdeviceListBean;
import com.tordalia.app.event.UpdateTrackEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.AddCarNewActivity;
import com.tordalia.app.ui.activity.BindVehicleActivity;
import com.tordalia.app.ui.activity.CarControlActivity;
import com.tordalia.app.ui.activity.DetectionNewActivity;
import com.tordalia.app.ui.activity.HomePageActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MyActivity;
import com.tordalia.app.ui.activity.MyCarMapActivity;
import com.tordalia.app.ui.activity.NewMessageTypeActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.ui.widget.RingProgressBar;
import com.tordalia.app.ui.widget.SocreHeathProgressBar;
import com.tordalia.app.ui.widget.seekBar.UsePassDialog;
import com.tordalia.app.ui.widget.seekBar.UsePassNoFingerDialog;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Utils;
import com.tordalia.app.utils.fingerprint.BiometricPromptManager;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.ui.widget.NewsPopWindow;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.event.UpdateCarInfoFirstEvent;
import com.tordalia.oxygen.event.UpdateVche;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.tordalia.roadlens.AlbumActivity;
import com.tordalia.roadlens.RoadLensActivity;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import evvirel.commons.ui.ToastManager;

import zxc.com.gkdvr.activitys.MainActivity;

/**
 * Serves as the action bar's car-item listener (actionCarItem), its car-button listener (the empty
 * onClick) and the map-click listener (onMapClick). ButterKnife binds the annotated views in
 * onCreateView, while the views fetched in initAttribute stay null until onActivityCreated has
 * run.
 */
public class CarComputerFragment extends BaseFragment implements IActionBarCarItem, IActionCarBtn, AMap.OnMapClickListener {
	@BindView(R.id.tv_car_name)
	TextView mTvCarName;
	@BindView(R.id.tv_car_distance)
	TextView mTvCarDistance;
	@BindView(R.id.tv_device_data)
	TextView							mTvDeviceData;
	@BindView(R.id.tv_history_data)
	TextView							mTvHistoryData;
	@BindView(R.id.actionbar)
	OFActionBar							mActionbar;
	@BindView(R.id.detect_layout)
	RelativeLayout						rlDetectLayout;
	@BindView(R.id.tv_presure)
	TextView							tvPresure;
	@BindView(R.id.rpb_presure)
	RingProgressBar						mRingProgressBarPresure;
	@BindView(R.id.rpb_mileage)
	RingProgressBar						rpb_mileage;
	@BindView(R.id.rpb_left_oil)
	RingProgressBar						rpb_oil;
	@BindView(R.id.rpb_power)
	RingProgressBar						rpb_power;
	@BindView(com.tordalia.roadlens.R.id.ll_oil)
	LinearLayout						ll_oil;
	@BindView(R.id.ll_power)
	LinearLayout						ll_power;
	@BindView(R.id.circle_progressview)
	SocreHeathProgressBar				circle_progressview;
	
	@BindView(R.id.tv_mileage)
	TextView							mTvMileage;
	@BindView(R.id.tv_trouble_count)
	TextView							mTvTrouble;
	@BindView(R.id.tv_oil)
	TextView							tv_oil;
	@BindView(R.id.tv_power)
	TextView							tv_power;
	@BindView(R.id.car_score)
	TextView							car_score;

	/**
	 * Holds the last getVehicleStatusInfo reply and is null until one arrives. validation() reads
	 * detail.cboxType from it to decide whether authentication is needed, and the fingerprint and
	 * password success paths pass the same cboxType to CarControlActivity.
	 */
	SecurityStatusBean								securityStatusBean;
	MarkLayer 						markLayer;
	/**
	 * Built in onCreate from the default shared preferences; isShowIMcount takes userName from it
	 * as the query argument.
	 */
	private ChatConfiguration		mConfig;
	/**
	 * Registered on ChatProvider.CONTENT_URI in onResume and unregistered in onPause, so
	 * unread-count queries run only while the fragment is resumed.
	 */
	private ContentObserver			mChatObserver	= new ChatObserver();
	/**
	 * Assigned in initAttribute, which runs from onActivityCreated; onResume calls setOpen on it
	 * and relies on Android delivering onActivityCreated before onResume.
	 */
	SlidingPanel					mSlidingPanel	= null;
	/**
	 * A cover view shown while the panel is open; touching it closes the panel.
	 */
	View							hideView		= null;
	TextView						txt_today_weather	= null;
	ImageView						imagetoday			= null;
	TextView tvSosTitle=null;
	private TextView				tvTitle;
	private Car360picFragment 		mFragment;
	/** 电压**/
	double minLowPower = 9;
	/**
	 * Voltage scale with two bands split at defPower (17). Readings up to 17 map 9–15.5 onto 0–100
	 * and turn red at or below 11.5. Higher readings map 20–27.5 onto 0–100 and turn red at or
	 * below 22. For example, 12.75 gives (12.75 − 9) × 100 / 6.5 = 57.
	 */
	double minMaxPower = 15.5;
	double minMidPower = 11.5;
	double defPower = 17;
	double maxLowPower = 20;
	double maxMaxPower = 27.5;

	double maxMidPower = 22;
	/**
	 * progress is the voltage ring's target for this refresh, and lastProgress is where the
	 * previous animation ended, so ValueAnimator.ofInt(lastProgress, progress) continues from it.
	 * The defaultPowerVoltage pair does the same for the number in tvPresure. The mileage, oil and
	 * power groups below follow the same pattern, and the reset paths set each progress to 1 and
	 * each value to 0.
	 */
	private int	progress		= 0;
	private int	lastProgress	= progress;
	private double		defaultPowerVoltage = 0;
	private double		lastDefaultPowerVoltage = defaultPowerVoltage;
	
	/**
	 * Remaining-range scale. After the raw value is divided by 1000 and rounded, it is clamped to
	 * 0–300, mapped to 0–100 and shown red at or below 30. For example, 152400 becomes 152 and
	 * progress (int)(152 × 100 / 300) = 50.
	 */
	private double 		minMillage = 0;
	private double 		maxMillage = 300;
	private double 		midMillage = 30;
	private int	millageProgress		= 0;
	private int	lastMillageProgress	= millageProgress;
	private double		defaultRemainMileage = 0;
	private double		lastDefaultRemainMileage = defaultRemainMileage;
	
	/**
	 * Oil ring target and previous value. A percent reading is used directly; otherwise remainOil
	 * goes through the minOil/maxOil scale and defaultRemainOil is set to the resulting percent.
	 */
	private int	oilProgress		= 0;
	private int	lastOilProgress	= oilProgress;
	private double		defaultRemainOil = 0;
	private double		lastdefaultRemainOil = defaultRemainOil;
	
	/**
	 * Charge ring target. powerRemain is read as a percent with "%" stripped, clamped to 0–100 and
	 * shown red at or below 15.
	 */
	private int	powerProgress		= 0;
	private int	lastPowerProgress	= powerProgress;
	private double		defaultRemainPower = 0;
	private double		lastdefaultRemainPower = defaultRemainPower;
	
	/**
	 * Fallback oil scale for when remainOilPercent is missing: remainOil is clamped to 0–40,
	 * mapped to 0–100 and shown red at or below 6. For example, 10 gives (10 − 0) × 100 / 40 = 25.
	 */
	private double minOil = 0;//最小油
	private double maxOil = 40;//最大油
	private double defOil = 6;//低油量
	/**
	 * Milliseconds between dynamic-info polls; startTask schedules with zero delay, so the first
	 * poll fires at once.
	 */
	public static final int Task_Period_Time = 30 * 1000;
	/**
	 * Created once in onActivityCreated as a daemon Timer and cancelled in onDestroy, and its task
	 * runs on the timer's own thread, not the main thread. stopTask cancels the task but keeps the
	 * Timer, because a cancelled TimerTask cannot be scheduled again while the Timer still accepts
	 * new tasks.
	 */
	Timer			mTimer;
	TimerTask		mTask;
	/**
	 * The car the dashboard shows. updateCar, the UpdateCarInfoFirstEvent handler and
	 * actionCarItem replace it, and the poll task, getCarTrack and the control dialogs read it.
	 */
	private CarInfo		curCarInfo;
	/**
	 * Score text from the last exam, or HomePageActivity.NODATA when there is none; the
	 * detect_layout click checks it before opening the detection screen.
	 */
	private String carScore;
	MyMsgReciver            mMsgReciver;
	Unbinder unbinder;
	/**
	 * Created in initFingerPrint; validation() asks it whether a biometric prompt is available
	 * before choosing fingerprint or password.
	 */
	private BiometricPromptManager mManager;
	/**
	 * Kept in fields so that a passing verifyUserPasswd reply in uiSuccess can dismiss whichever
	 * dialog is open.
	 */
	private UsePassNoFingerDialog usePassNoFingerDialog;
	private UsePassDialog passDialog;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Requests the car's sub-device list; the zhSubdeviceList branch of uiSuccess hands the
     * returned type list to gotoDeviceActivity with isRoadImg false. With no current car the tap
     * does nothing.
     */
    @OnClick(R.id.tv_device_data)
	public void onDeviceClick(View v) {
		if(curCarInfo == null){
			return;
		}
		showProgressHUD("zhSubdeviceList");
		netPost("zhSubdeviceList", PackagePostData.zhSubdeviceList(curCarInfo.deviceId), ZhSubdeviceListBean.class);
	}

	/**
	 * Handles three buttons. When no default car exists, the history button casts the host to
	 * MainTabActivity, so the fragment must sit in that activity. The control button skips the
	 * binding checks in demo mode. The detect button opens the detection screen unless carScore
	 * equals NODATA ignoring case; while carScore is still null, equalsIgnoreCase returns false
	 * and the screen opens with a null scoreValue.
	 */
	@OnClick({ R.id.tv_history_data, R.id.tv_control, R.id.detect_layout })
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_history_data:
				if(MyApplication.getDefaultCar() == null){
					MainTabActivity activity = (MainTabActivity) getActivity();
					activity.showSkipDialog(R.string.notice_no_vehicle_loc, false, null);
				}else{
					Intent intent = new Intent(getActivity(), MyCarMapActivity.class);
					startActivityForResult(intent, 200);
				}
				break;
			case R.id.tv_control:
				if (Utils.isDemo()) {
					CarControlActivity.instance(getActivity());
				} else {
					showControlTipDialog();
				}
				break;
			case R.id.detect_layout:
				if(!HomePageActivity.NODATA.equalsIgnoreCase(carScore)){
					Intent intent = new Intent(getActivity(), DetectionNewActivity.class);
					intent.putExtra("scoreValue", carScore);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(),getString(R.string.no_vehicle_data),Toast.LENGTH_SHORT).show();
				}
				
				break;
		}
	}

	/**
	 * Picks the authentication path before car control. When the status bean exists and its
	 * cboxType is empty, the control screen opens with no prompt and no type. Otherwise
	 * fingerCallBack handles a biometric prompt if one is enabled, and if not,
	 * UsePassNoFingerDialog collects the login password. The null-bean branch offers the same
	 * prompts, but the success paths check the bean before opening the control screen.
	 */
	private void validation() {
		if (securityStatusBean != null) {
			// Reads detail without a null check, so a status reply must carry detail.
			if (TextUtils.isEmpty(securityStatusBean.detail.cboxType)) {
				CarControlActivity.instance(getActivity());
			} else {
				if (mManager.isBiometricPromptEnable()) {
					mManager.authenticate(fingerCallBack);
				} else {
					usePassNoFingerDialog = new UsePassNoFingerDialog(getActivity());
					usePassNoFingerDialog.setCallBack(new UsePassNoFingerDialog.CallBack() {
						@Override
						public void usePassVerify(String password) {
							// An empty password shows a toast and leaves the dialog open. A
							// non-empty one is posted for verification, and the dialog stays up
							// until the reply arrives.
							if (TextUtils.isEmpty(password)) {
								Toast.makeText(getActivity(), "请输入登录密码", Toast.LENGTH_SHORT).show();
								return;
							}
							validation(password);
						}

						// No biometric prompt is available on this path, so the finger option
						// simply closes the dialog.
						@Override
						public void useFingerVerify() {
							usePassNoFingerDialog.dismiss();
						}
					});
					usePassNoFingerDialog.show();
				}
			}
		} else {
			if (mManager.isBiometricPromptEnable()) {
				mManager.authenticate(fingerCallBack);
			} else {
				usePassNoFingerDialog = new UsePassNoFingerDialog(getActivity());
				usePassNoFingerDialog.setCallBack(new UsePassNoFingerDialog.CallBack() {
					@Override
					public void usePassVerify(String password) {
						if (TextUtils.isEmpty(password)) {
							Toast.makeText(getActivity(), "请输入登录密码", Toast.LENGTH_SHORT).show();
							return;
						}
						validation(password);
					}

					@Override
					public void useFingerVerify() {
						usePassNoFingerDialog.dismiss();
					}
				});
				usePassNoFingerDialog.show();
			}
		}
	}

	/**
	 * Posts the password with the stored user id; uiSuccess treats verifyStatus "0" as a pass.
	 */
	public void validation(String password) {
		showProgressHUD("verifyUserPasswd");
		netPost("verifyUserPasswd", PackagePostData.verifyUserPasswd(MyApplication.getPref().userId, password), ValidationBean.class);
	}

	/**
	 * Result handler for the biometric prompt. onUsePassword switches to UsePassDialog, whose
	 * finger option closes it and restarts the prompt with this same callback, so the user can
	 * switch back and forth. onSucceeded opens the control screen with the stored cboxType.
	 * Failure, cancel and error leave the screen as it is.
	 */
	BiometricPromptManager.OnBiometricIdentifyCallback fingerCallBack = new BiometricPromptManager.OnBiometricIdentifyCallback() {
		@Override
		public void onUsePassword() {
			//密码验证
			passDialog = new UsePassDialog(getActivity());
			passDialog.setCallBack(new UsePassDialog.CallBack() {
				@Override
				public void usePassVerify(String password) {
					if (TextUtils.isEmpty(password)) {
						Toast.makeText(getActivity(), "请输入登录密码", Toast.LENGTH_SHORT).show();
						return;
					}
					validation(password);
				}

				@Override
				public void useFingerVerify() {
					passDialog.dismiss();
					mManager.authenticate(fingerCallBack);
				}
			});
			passDialog.show();
		}

		@Override
		public void onSucceeded() {
			//指纹验证通过
			if (securityStatusBean != null) {
				CarControlActivity.instance(getActivity(), securityStatusBean.detail.cboxType);
			}
		}

		@Override
		public void onFailed() {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(int errId, String message) {
		}
	};

	/**
	 * Chooses by binding state. With no current car it offers to add one, for a car that is not
	 * bound it offers binding and passes the car's objId, and for a bound car it fetches the
	 * security status, which leads on to validation(). In the first two cases the negative button
	 * still opens CarControlActivity without a type.
	 */
	private void showControlTipDialog() {
		OFAlertDialog dialog = new OFAlertDialog(getContext());
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarControlActivity.instance(getActivity());

			}
		};
		if (curCarInfo == null) {
			dialog.setMessage(R.string.control_car_tip6);
			dialog.setPositiveButton(R.string.addvehicle_title, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), AddCarNewActivity.class);
					startActivity(intent);
				}
			});
			dialog.setNegativeButton(R.string.control_car_tip5, l);
			dialog.show();
		} else if (!curCarInfo.isBinded()) {
			dialog.setMessage(R.string.control_car_tip7);
			dialog.setPositiveButton(R.string.bind_vehicle, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), BindVehicleActivity.class);
					intent.putExtra("objId", curCarInfo.objId);
					startActivity(intent);
				}
			});
			dialog.setNegativeButton(R.string.control_car_tip5, l);
			dialog.show();
		} else {
			selectCarStatus();
		}
	}

	private void controlCar(String command) {
		CarInfo defaultCar = MyApplication.getDefaultCar();
		OFAlertDialog dialog;
		if (defaultCar == null) {
			dialog = new OFAlertDialog(getActivity());
			dialog.setTitles(R.string.remind);
			dialog.setMessage(R.string.frist_add_car);
			dialog.setPositiveButton(R.string.go_to, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), AddCarNewActivity.class);
					startActivity(intent);
				}
			});
			dialog.setNegativeButton(getString(R.string.button_cancel));
			dialog.show();
		} else {
			if (TextUtils.isEmpty(defaultCar.deviceId)) {
				ToastManager.showShort(getContext(), R.string.no_device_can_not_control);
				return;
			}

			if(mFragment!=null && mFragment.isCarMove()){
				ToastManager.showShort(getContext(), R.string.not_support_in_driving);
				return;
			}

			showProgressHUD("controlVehicle");
			netPost("controlVehicle", PackagePostData.controlVehicle(defaultCar.deviceId, command), OFBaseBean.class);
		}
	}

	/**
	 * EventBus registration spans onCreate to onDestroy, so the onEventMainThread handlers can run
	 * while the fragment is paused.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(getActivity()));
	}

	/**
	 * Refreshes the message badge and starts watching the chat table, descendant URIs included. It
	 * then closes the sliding panel without animation, reloads the car (which restarts polling for
	 * a bound car) and requests the live track for a bound car.
	 */
	public void onResume() {
		super.onResume();

		isShowMessageCount();

		getActivity().getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);

		mSlidingPanel.setOpen(false, false);
		updateCar();
		if(curCarInfo != null && curCarInfo.isBinded()){
			getCarTrack();
		}
	}

	/** 查询车辆安防状态 */
	private void selectCarStatus() {
		// Needs a non-null curCarInfo, which holds because showControlTipDialog calls this from
		// its bound-car branch. The reply lands in uiSuccess, which stores the bean and calls
		// validation().
		netPost("getVehicleStatusInfo", PackagePostData.getVehicleStatusInfo(curCarInfo.deviceId), SecurityStatusBean.class);
	}

	/**
	 * Stops the poll and drops any in-flight track request, so no refresh runs while paused. The
	 * Timer itself survives, and on resume updateCar schedules a fresh task on it.
	 */
	public void onPause() {
		super.onPause();
		getActivity().getContentResolver().unregisterContentObserver(mChatObserver);
		if (mTimer != null && mTask != null) {
			stopTask();
			cancelNet("mainServiceObjsRealTrack");
		}
	}

	/**
	 * mTimer.cancel ends the timer's thread, so startTask must not run after this point.
	 * mMsgReciver is set to null so that a later registerReciver does not unregister it a second
	 * time.
	 */
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mMsgReciver != null) {
			getActivity().unregisterReceiver(mMsgReciver);
			mMsgReciver = null;
		}
		if(mBroadcastReceiver != null ){
			getActivity().unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	private void registerReciver() {

		// Unregisters an earlier receiver first, keeping at most one MyMsgReciver registered, then
		// listens for the "com.tordalia.msg.receiver" broadcast, which refreshes the message
		// badge.
		if (mMsgReciver != null) {
			getActivity().unregisterReceiver(mMsgReciver);
			mMsgReciver = null;
		}
		mMsgReciver = new MyMsgReciver();
		getActivity().registerReceiver(mMsgReciver, new IntentFilter("com.tordalia.msg.receiver"));
	}

	private class MyMsgReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Logs.d(TAG, "onReceive isShowMessageCount----");
			isShowMessageCount();
		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_car_computer, container, false);
		unbinder = ButterKnife.bind(this, view);
		// The child fragment is declared in the layout under include2, so it exists once inflation
		// has finished.
		mFragment = (Car360picFragment) getChildFragmentManager().findFragmentById(R.id.include2);
		return view;
	}

	/**
	 * 切换车辆
	 * 
	 * @param mainCarEvent
	 */
	public void onEventMainThread(UpdateVche mainCarEvent) {
		// Passes code "1", an empty second argument and the switching text to
		// addaddFunctionClicks; it does not touch the gauges.
		addaddFunctionClicks("1", "", getString(R.string.switching_vehicle));
	}


	public void onEventMainThread(UpdateCarChangeEvent event) {
		// Resets the four gauges to "--" before loading the new car, so the old car's readings are
		// not shown under the new name. Each progress is set to 1 and each last value is matched
		// to it, so the first poll for the new car animates from this baseline rather than from
		// the old car's values.
		defaultPowerVoltage = 0;
		tvPresure.setText(   "--" );
		lastDefaultPowerVoltage = defaultPowerVoltage;
		progress = 1;
		mRingProgressBarPresure.setProgress(progress);
		lastProgress = progress;


		defaultRemainMileage = 0;
		mTvMileage.setText(   "--" );
		lastDefaultRemainMileage = defaultRemainMileage;
		millageProgress = 1;
		rpb_mileage.setProgress(millageProgress);
		lastMillageProgress = millageProgress;

		defaultRemainPower = 0;
		tv_power.setText(   "--" );
		lastdefaultRemainPower = defaultRemainPower;
		powerProgress = 1;
		rpb_power.setProgress(powerProgress);
		lastPowerProgress = powerProgress;


		defaultRemainOil = 0;
		tv_oil.setText(   "--" );
		lastdefaultRemainOil = defaultRemainOil;
		oilProgress = 1;
		rpb_oil.setProgress(oilProgress);
		lastOilProgress = oilProgress;
		// Restores the fuel-only layout. The oil text block is visible and rpb_oil is hidden, with
		// the rpb_power ring standing in for oil, which is why it gets the red colours and
		// oilProgress here. uiSuccess uses the same arrangement when the car is neither POWERBOTH
		// nor POWER.
		ll_power.setVisibility(View.GONE);
		rpb_power.setVisibility(View.VISIBLE);
		ll_oil.setVisibility(View.VISIBLE);
		rpb_oil.setVisibility(View.GONE);

		rpb_power.setRingColor(getResources().getColor(R.color.ring_color_pressure_red));
		rpb_power.setRingProgressColor(getResources().getColor(R.color.ring_progress_pressure_red));
		rpb_power.setProgress(oilProgress);

		updateCar();
		if(curCarInfo != null && curCarInfo.isBinded()){

			getCarTrack();
		}

	}

	public void onEventMainThread(UpdateTrackEvent event) {
		updateCar();
	}

	public void onEventMainThread(TrackUpdateBean bean) {
		// On success bean.trackBean goes to dealPersonCarDistance, which updates the distance and
		// the car's stored position; on failure the distance shows "--".
		if (bean.isSuccess) {
			dealPersonCarDistance(bean.trackBean);
		} else {
			setDefaultDistance();
		}
	}

	private void updateCar() {
		// Reloads curCarInfo from MyApplication.getDefaultCar and redraws. For a non-null car it
		// shows the name, using idName and falling back to lpno, and requests the trouble events
		// and the last exam. A bound car starts the 30-second poll. An unbound car, or no car,
		// gets the same gauge reset as a car change, plus a "--" trouble count, the NODATA score
		// and the dial at −90 degrees.
		curCarInfo = MyApplication.getDefaultCar();
		if (curCarInfo != null) {
			if (mTvCarName != null) {
				mTvCarName.setText(TextUtils.isEmpty(curCarInfo.idName) ? curCarInfo.lpno : curCarInfo.idName);
			}
			if(curCarInfo.powerType == Constants.POWER){
				// INVISIBLE rather than GONE keeps the layout's space, so the rings do not shift
				// for POWER cars.
				rlDetectLayout.setVisibility(View.INVISIBLE);
			}else{
				rlDetectLayout.setVisibility(View.VISIBLE);
			}
			getVehicleExamEvent();
			getLastVehicleExam();
			if (curCarInfo.isBinded()) {
				// startTask runs the first poll immediately, so the gauges fill without a
				// 30-second wait.
				startTask();	
			}else{
				setDefaultDistance();
				
				defaultPowerVoltage = 0;
				tvPresure.setText(   "--" );
				lastDefaultPowerVoltage = defaultPowerVoltage;
				progress = 1;
				mRingProgressBarPresure.setProgress(progress);
				lastProgress = progress;


				defaultRemainMileage = 0;
				mTvMileage.setText(   "--" );
				lastDefaultRemainMileage = defaultRemainMileage;
				millageProgress = 1;
				rpb_mileage.setProgress(millageProgress);
				lastMillageProgress = millageProgress;

				defaultRemainPower = 0;
				tv_power.setText(   "--" );
				lastdefaultRemainPower = defaultRemainPower;
				powerProgress = 1;
				rpb_power.setProgress(powerProgress);
				lastPowerProgress = powerProgress;


				defaultRemainOil = 0;
				tv_oil.setText(   "--" );
				lastdefaultRemainOil = defaultRemainOil;
				oilProgress = 1;
				rpb_oil.setProgress(oilProgress);
				lastOilProgress = oilProgress;
				ll_power.setVisibility(View.GONE);
				rpb_power.setVisibility(View.VISIBLE);
				ll_oil.setVisibility(View.VISIBLE);
				rpb_oil.setVisibility(View.GONE);

				rpb_power.setRingColor(getResources().getColor(R.color.ring_color_pressure_red));
				rpb_power.setRingProgressColor(getResources().getColor(R.color.ring_progress_pressure_red));
				rpb_power.setProgress(oilProgress);
				mTvTrouble.setText(getString(R.string.trouble_count, "--"));

				carScore = HomePageActivity.NODATA;
				car_score.setText(carScore);
				// −90 is the dial's zero position: uiSuccess computes score × 360 / 100 − 90,
				// which is −90 for a score of 0.
				circle_progressview.startCirMotion(-90);
			}
		} else {
			mTvCarName.setText(   "--" );
			setDefaultDistance();
			
			defaultPowerVoltage = 0;
			tvPresure.setText(   "--" );
			lastDefaultPowerVoltage = defaultPowerVoltage;
			progress = 1;
			mRingProgressBarPresure.setProgress(progress);
			lastProgress = progress;


			defaultRemainMileage = 0;
			mTvMileage.setText(   "--" );
			lastDefaultRemainMileage = defaultRemainMileage;
			millageProgress = 1;
			rpb_mileage.setProgress(millageProgress);
			lastMillageProgress = millageProgress;

			defaultRemainPower = 0;
			tv_power.setText(   "--" );
			lastdefaultRemainPower = defaultRemainPower;
			powerProgress = 1;
			rpb_power.setProgress(powerProgress);
			lastPowerProgress = powerProgress;


			defaultRemainOil = 0;
			tv_oil.setText(   "--" );
			lastdefaultRemainOil = defaultRemainOil;
			oilProgress = 1;
			rpb_oil.setProgress(oilProgress);
			lastOilProgress = oilProgress;
			
			ll_power.setVisibility(View.GONE);
			rpb_power.setVisibility(View.VISIBLE);
			ll_oil.setVisibility(View.VISIBLE);
			rpb_oil.setVisibility(View.GONE);
			rpb_power.setRingColor(getResources().getColor(R.color.ring_color_pressure_red));
			rpb_power.setRingProgressColor(getResources().getColor(R.color.ring_progress_pressure_red));
			rpb_power.setProgress(oilProgress);

			mTvTrouble.setText(getString(R.string.trouble_count, "--"));

			carScore = HomePageActivity.NODATA;
			car_score.setText(carScore);
			circle_progressview.startCirMotion(-90);
		}
	}

	/**
	 * 获取当前车辆最近一次的体检结果
	 */
	private void getLastVehicleExam() {
		// 若传入的id为空，则直接返回为评价的默认值
		String objId;
		// Without an objId the score is set to NODATA locally and no request goes out. Otherwise
		// the reply arrives in uiSuccess under "getLastVehicleExamV1".
		CarInfo defaultCar = MyApplication.getDefaultCar();
		if (defaultCar == null) {
			objId = "";
		} else {
			objId = defaultCar.objId;
		}
		if (TextUtils.isEmpty(objId)) {
			carScore = HomePageActivity.NODATA;
			car_score.setText(carScore);
			circle_progressview.startCirMotion(-90);
			return;
		} else {
			netPost("getLastVehicleExamV1", PackagePostData.getLastVehicleExamV1(objId), GetLastVehicleExamV1Bean.class);
		}
	}

	
	/**
	 * 获取当前车辆的故障事件
	 */
	private void getVehicleExamEvent() {
		// 若传入的id为空，则直接返回为评价的默认值
		String objId;
		// Same objId rule: with no id the trouble count shows "--" and no request is sent.
		// Otherwise the "getVehicleExamEvent" branch of uiSuccess counts the entries in the
		// returned lists.
		CarInfo defaultCar = MyApplication.getDefaultCar();
		if (defaultCar == null) {
			objId = "";
		} else {
			objId = defaultCar.objId;
		}
		if (TextUtils.isEmpty(objId)) {
			mTvTrouble.setText(getString(R.string.trouble_count, "--"));
			return;
		} else {
			netPost("getVehicleExamEvent", PackagePostData.getVehicleExamEvent(objId), VehicleExamBean.class);
		}
	}

	/** 开启一个定时任务，每30s刷新一次当前车 */
	public void startTask() {
		// Cancels the previous task first, so repeated calls from onResume, car changes and track
		// events do not stack repeating tasks on the same Timer. Needs mTimer, which
		// onActivityCreated creates.
		stopTask();
		mTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread. getZhVehicleDynamicInfo only builds and posts the
				// request, and the view updates happen later in uiSuccess.
				getZhVehicleDynamicInfo();
			}
		};
		if (mTask != null) {
			mTimer.schedule(mTask, 0, Task_Period_Time);
		}
	}

	public void stopTask() {
		if (mTimer != null) {
			if (mTask != null) {
				mTask.cancel();
			}
		}
	}

	/**
	 * 获取车辆实时轨迹
	 */
	private void getCarTrack() {
		// Skips the request unless the host is MainTabActivity with its main tab selected. A
		// previous request under the same name is cancelled first, so one track request is
		// outstanding at a time. The reply goes to dealPersonCarDistance, and errors show "--".
		if(curCarInfo == null){
			return;
		}
		if (getActivity() instanceof MainTabActivity) {
			if (!((MainTabActivity) getActivity()).isSelectMain()) {
				return;
			}
		}else {
			return;
		}
		Logs.d(TAG, "调用接口");
		cancelNet("mainServiceObjsRealTrack");
		netPostAlone("mainServiceObjsRealTrack", PackagePostData.serviceObjsRealTrack(curCarInfo.objId), ServiceObjsRealTrackBean.class);
	}

	public float getmAlpha() {
		return mAlpha;
	}

	private float mAlpha = 0.0f;

	private void getZhVehicleDynamicInfo() {
		// Copies the field into a local, so the null check and the reads below see the same object
		// even if the main thread replaces curCarInfo meanwhile.
		CarInfo carInfo = curCarInfo;
		if (carInfo == null) {
			return;
		}
		String postData = PackagePostData.zhVehicleDynamicInfo(carInfo.deviceId, carInfo.objId);
		netPostAlone(NetNameID.zhVehicleDynamicInfo, postData, CanStatusBean.class);
	}
	
	private class ChatObserver extends ContentObserver {

		public ChatObserver() {
			// The Handler binds to the looper of the thread that constructs the observer, which
			// here is the thread creating the fragment, since the observer is a field initializer;
			// onChange is delivered on that looper.
			super(new Handler());
		}

		public void onChange(boolean selfChange) {
			isShowIMcount();
		}
	}

	private void isShowMessageCount() {
		// Takes the total unread count from MyApplication; zero or less hides the badge rather
		// than showing 0.
		int messgeCount = MyApplication.getMessageAllCount();
		if (messgeCount > 0) {
			mActionBar.setMessageCount(messgeCount);
		} else {
			mActionBar.setMessageGone();
		}
	}

	private void isShowIMcount() {
		// Counts unread incoming rows for the configured user: from_me = 0 leaves out the user's
		// own messages and read = 0 keeps unread ones. count(pid) returns a single row, which
		// moveToFirst and getInt(0) read.
		String where = "user = ? AND from_me = 0 AND read = 0";
		Cursor cursor = getActivity().getContentResolver().query(ChatProvider.CONTENT_URI, new String[] { "count(pid)" }, where, new String[] { String.valueOf(mConfig.userName) }, null);
		cursor.moveToFirst();
		int imcount = cursor.getInt(0);
		cursor.close();
		if (imcount > 0 && imcount < 100) {
			String strCount = "" + imcount;
		}

	}

	/**
	 * Sizes are in dip because the second constructor argument is true; initAttribute applies both
	 * spans to the rescue title.
	 */
	private AbsoluteSizeSpan normalSizeSpan = new AbsoluteSizeSpan(16, true);
	private AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);

	private void initAttribute() {
		// Uses getView(), so it must run after onCreateView, as it does from onActivityCreated.
		txt_today_weather = (TextView) getView().findViewById(R.id.main_weather_text);

		imagetoday = (ImageView) getView().findViewById(R.id.main_weather_icon);
		hideView = getView().findViewById(R.id.hideview);
		tvSosTitle =  (TextView) getView().findViewById(R.id.tv_sos_content) ;
		hideView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSlidingPanel.setOpen(false, false);
				// Returning true consumes the touch, so it does not reach the views under the
				// cover.
				return true;
			}
		});
		
		mSlidingPanel = (SlidingPanel) getView().findViewById(R.id.slidingPanel);
		SpannableStringBuilder span = new SpannableStringBuilder(getString(R.string.rescue));
		// The first 24 characters get 16 dip and the rest 14 dip; setSpan throws
		// IndexOutOfBoundsException if R.string.rescue is shorter than 24 characters.
		span.setSpan(normalSizeSpan, 0, 24, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置字号
		span.setSpan(absoluteSizeSpan, 24, span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置字号
		tvSosTitle.setText(span);


		mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
		// Shows the cover while the panel is open and records the analytics event "eventid_sos"
		// each time it opens.
		mSlidingPanel.setOnPanelListener(new SlidingPanel.OnPanelListener() {

			@Override
			public void onPanelOpened(SlidingPanel panel) {
				hideView.setVisibility(View.VISIBLE);
				MobclickAgent.onEvent(getActivity(), "eventid_sos");
			}

			@Override
			public void onPanelClosed(SlidingPanel panel) {
				hideView.setVisibility(View.GONE);
			}
		});
	}

    /**
     * Sets up the action bar. It sets the title and hides the left button. A message button
     * records a click and opens NewMessageTypeActivity, a settings button opens MyActivity, and
     * the car selector is shown. It also stores the display size in MyApplication's static
     * screenHeight and screenWidth.
     */
    private void initPrepareParam() {

        setTitles(getString(R.string.car_computer));
        mActionBar.getLeftBtn().setVisibility(View.INVISIBLE);
        mActionBar.setRefreshBackground();
        
			mActionBar.setRefreshBtn(R.drawable.home_nav_btn_message, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addaddFunctionClicks("1", "XXTX", getString(R.string.messagealert));// 消息通知
					Intent intent = new Intent(getActivity(), NewMessageTypeActivity.class);
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "eventid_news");
				}
			});

        setRightImageBtn(com.tordalia.oxygen.R.drawable.common_nav_setting_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyActivity.class);
                startActivity(intent);
            }
        });
        mActionBar.showCar(this);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        MyApplication.screenHeight = dm.heightPixels;
        MyApplication.screenWidth = dm.widthPixels;
    }

	@Override
	public void onClick() {
	}

	public void onEventMainThread(UpdateCarInfoFirstEvent updateEvent) {
		// Redraws the action bar's car button. When the car has changed, it sends the default
		// object id from preferences to the server and then checks the new car's service contract;
		// uiSuccess has no branch of its own for that reply.
		mActionBar.showCar(this);
		mActionBar.setCarBtnIcon();
		mActionBar.setBarCar(this);
		
		curCarInfo = MyApplication.getDefaultCar();
		if (Boolean.valueOf(updateEvent.isCarHasChange)) {
			netPost("setDefaultServiceObj", PackagePostData.setDefaultServiceObj(MyApplication.getPref().defaultPrivObjId), OFBaseBean.class);
			if(curCarInfo != null){
				checkService();
			}
		}
	}
	
	//检查该车服务到期通知
	private void checkService() {
		// Shows the host's expired-contract dialog for a bound car whose contractOverdue is "1";
		// the cast needs the host to be MainTabActivity.
		if(curCarInfo.isBinded() && "1".equals(curCarInfo.contractOverdue)){
			((MainTabActivity)getActivity()).showSerContactOutofdateDialog();
		}
	}

	private void initFingerPrint() {
		mManager = BiometricPromptManager.from(getActivity());
		// The prompt is initialised only when it is available; validation() checks the same flag
		// again when it is used.
		if (mManager.isBiometricPromptEnable()) {
			mManager.init();
		}

	}
	private BroadcastReceiver mBroadcastReceiver;
    private final String ACTION_CONNECTIVITY_CHANG = "android.net.conn.CONNECTIVITY_CHANGE";

	private void netlatesdInfo() {
		// The reply opens a news pop-up anchored to the action bar, and uiFailure ignores a
		// failure without any message.
		netPost("cmsSuspensionLatestInfo", PackagePostData.cmsSuspensionLatestInfo(), CmsLatestInfoBean.class);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Setup order matters. initPrepareParam and initAttribute need the inflated view, then the
		// message receiver is registered, the car button is set to toggle the folder view and
		// fingerprint support is prepared. The Timer is created here, before onResume can reach
		// startTask through updateCar, and the null check keeps an existing Timer if this runs
		// again. Weather, rest and news are requested once per creation, not on each resume.
		super.onActivityCreated(savedInstanceState);

		initPrepareParam();
		initAttribute();

		registerReciver();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CONNECTIVITY_CHANG);
		getActivity().registerReceiver(mBroadcastReceiver, filter);
		mActionBar.addFolderView();
		mActionBar.getFolderView().setVisibility(View.GONE);
		mActionBar.setOnCarClickListener(new OFActionBar.OnCarClickListener() {

			@Override
			public void onClick() {
				// The car button toggles the folder view, which starts hidden.
				if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
					mActionBar.getFolderView().setVisibility(View.GONE);
				} else {
					mActionBar.getFolderView().setVisibility(View.VISIBLE);
				}
			}
		});

		initFingerPrint();
		mActionBar.setmCarBtnBackground();
		if (mTimer == null) {
			mTimer = new Timer(true);
		}
		getWeatherAndWashIndex();
		getVehicleRest();
		netlatesdInfo();
	}

	private void getWeatherAndWashIndex() {
		// Uses the city name from LocManager with an empty first argument. The reply sets today's
		// icon through Utils.getWeatherImageNameHL and today's temperature text.
		netPost("getWeatherAndWashIndex", PackagePostData.getWeatherAndWashIndex("", LocManager.getInstance().getCityName()), GetWeatherAndWashIndexBean.class);
	}

	private void getVehicleRest() {
		netPost("getVehicleRest", PackagePostData.getVehicleRest("", LocManager.getInstance().getCityName()), GetVehicleRestBean.class);
	}

	private void dealPersonCarDistance(ServiceObjsRealTrackBean bean) {

		// Uses the first entry of objList, so the reply must hold at least one track. The distance
		// needs both the phone's and the car's coordinates, and a zero longitude or latitude
		// counts as missing.
		ServiceObjsRealTrackBean.Track track = bean.detail.objList.get(0);

		String speed = null;

		if (TextUtils.isEmpty(track.posSpeed)) {
			speed = getString(R.string.speed_unknow);
		} else {
			speed = track.posSpeed + "KM/H";
		}
		if (mTvCarDistance != null) {

			double myCarDistance = 0;
			if (LocManager.getInstance().getMyLongitude() != 0 && LocManager.getInstance().getMyLatitude() != 0) {
				if (track.longitude != 0 && track.latitude != 0) {
					// The distance is treated as metres and shown in km to one decimal: 2345 gives
					// Math.round(23.45) = 23, then 23 / 10.0 = 2.3, shown as "2.3KM".
					myCarDistance = AndroidUtils.getDistance(track.longitude, track.latitude, LocManager.getInstance().getMyLongitude(), LocManager.getInstance().getMyLatitude());
					mTvCarDistance.setText("人车距离  " + (Math.round(myCarDistance / 100)) / 10.0 + "KM");
				} else if (track.lastLongitude != 0 && track.lastLatitude != 0) {
					myCarDistance = AndroidUtils.getDistance(track.lastLongitude, track.lastLatitude, LocManager.getInstance().getMyLongitude(), LocManager.getInstance().getMyLatitude());
					mTvCarDistance.setText("人车距离  " + (Math.round(myCarDistance / 100)) / 10.0 + "KM");
				} else {
					setDefaultDistance();
				}
				
				Logs.d(TAG, "定位成功");
			} else {
				setDefaultDistance();
				Logs.d(TAG, "定位失败");
			}
		}

		// Copies the last known position, online status and direction into curCarInfo in place.
		// When the last position is zero, the distance text returns to "--", even after the branch
		// above has set it from the current position.
		if (curCarInfo != null  && track.lastLatitude!=0 && track.lastLongitude!=0) {
			curCarInfo.latitude = track.lastLatitude;
			curCarInfo.longitude = track.lastLongitude;
			curCarInfo.onlineStatus = track.onlineStatus;
			curCarInfo.direction = track.getposDirection();
		}else{
			setDefaultDistance();
		}
		
		
	}
	
	private void setDefaultDistance(){
		mTvCarDistance.setText("人车距离  --" );
	}

	/**
	 * Routes replies by threadName. The first chain covers the track, the dynamic-info poll and
	 * the sub-device list. Separate chains below handle security status and password checks, then
	 * weather, news, exam score and trouble count. The name strings must match those given to
	 * netPost and netPostAlone exactly.
	 */
	public void uiSuccess(OFNetMessage message) {
		super.uiSuccess(message);
		if (message.threadName.equals("mainServiceObjsRealTrack")) {
			ServiceObjsRealTrackBean serviceObjsRealTrackBean = (ServiceObjsRealTrackBean) message.responsebean;
			dealPersonCarDistance(serviceObjsRealTrackBean);

		} else if (message.threadName.equals(NetNameID.zhVehicleDynamicInfo)) {
			// The poll reply can arrive after the fragment is detached, when getResources() would
			// throw, so the reply is dropped.
			if (getActivity() == null || !isAdded()) {
				return;

			}
			CanStatusBean canStatusBean = (CanStatusBean) message.responsebean;
			
			// An empty string means the value was never reached, while "--" means the car reported
			// none; the display code below treats both as no reading.
			String  strPowerVoltage = "",strRemainOil = "",strRemainPower = "",strRemainMileage ="";
			// With no voltage reading, powerVoltage stays at 9 and progress comes out 0. The
			// "--" branch below then overrides it with 1. If parsing fails, defaultPowerVoltage
			// keeps the previous refresh's value.
			double lowLevel = minLowPower ;
			double midLevel = maxLowPower ;
			double remainMillage = minMillage ;
			double powerVoltage = minLowPower;
			double tmpCurOil = 0;
			int arc = 0;
			if (canStatusBean != null && canStatusBean.detail != null) {
				try {
					arc = Integer.parseInt(canStatusBean.detail.speed);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			
				if (TextUtils.isEmpty(canStatusBean.detail.powerVoltage) || canStatusBean.detail.powerVoltage.equals(   "--" )) {
					strPowerVoltage =    "--" ;
				}else {
					strPowerVoltage = canStatusBean.detail.powerVoltage;
					try {
						powerVoltage = Double.parseDouble(strPowerVoltage);
						defaultPowerVoltage = powerVoltage;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// In the first band the reading is capped at 15.5, so anything from 15.5 to 17
				// fills the ring. Below 9 the progress goes negative, e.g. 8 V gives (8 − 9) × 100
				// / 6.5 = −15, which the display code raises to 1.
				if (powerVoltage <= defPower) {//9-17
					if (powerVoltage <= minMillage) {
						powerVoltage = minMillage;
						
					}
					if (powerVoltage > minMaxPower ) {
						powerVoltage = minMaxPower;
					}
					progress = (int) ((powerVoltage - lowLevel)*100/((minMaxPower-lowLevel) ));
					if (powerVoltage <= minMidPower) {
						mRingProgressBarPresure.setRingColor(getResources().getColor(R.color.ring_color_pressure_red));
						mRingProgressBarPresure.setRingProgressColor(getResources().getColor(R.color.ring_progress_pressure_red));
					} else {
						mRingProgressBarPresure.setRingColor(getResources().getColor(R.color.ring_color_pressure));
						mRingProgressBarPresure.setRingProgressColor(getResources().getColor(R.color.ring_progress_pressure));
					}

				} else {//17 - 27.5
					// Above 17 only midLevel is clamped, into 20–27.5, and mapped onto 0–100. For
					// example, 24 V gives (24 − 20) × 100 / 7.5 = 53, and anything from 17 to 20
					// gives 0. The ring turns red at or below maxMidPower (22). powerVoltage
					// keeps the raw reading.
					midLevel = powerVoltage;
					if (powerVoltage <= maxLowPower) {
						midLevel = maxLowPower;
						
					}
					if (midLevel > maxMaxPower) {
						midLevel = maxMaxPower;
					}
					progress = (int) ((midLevel -maxLowPower )*100/((maxMaxPower -maxLowPower) ));
					if(midLevel  <= maxMidPower){
						mRingProgressBarPresure.setRingColor(getResources().getColor(R.color.ring_color_pressure_red));
						mRingProgressBarPresure.setRingProgressColor(getResources().getColor(R.color.ring_progress_pressure_red));
					}else{
						mRingProgressBarPresure.setRingColor(getResources().getColor(R.color.ring_color_pressure));
						mRingProgressBarPresure.setRingProgressColor(getResources().getColor(R.color.ring_progress_pressure));
					}

				}
				
				if(!TextUtils.isEmpty(canStatusBean.detail.coolLiquidTemp)){
					String hotStr = canStatusBean.detail.coolLiquidTemp;
					
				}
				
				if(!TextUtils.isEmpty(canStatusBean.detail.totalMileage) && !canStatusBean.detail.totalMileage.equals(   "--" )){
					double totalMillage = 0;
					try {
						totalMillage = Double.parseDouble(canStatusBean.detail.totalMileage);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					totalMillage = Math.round(totalMillage/100);
					String strTotalMillage = String.valueOf(totalMillage/10);
					
				}
				// Oil has two sources, and a percent reading in remainOilPercent wins. "%" is
				// stripped, the rounded value drives the ring and the unrounded one the label, so
				// "63.6%" gives progress 64 and a label ending at 63.6%. The ring turns red at or
				// below 15 percent.
				strRemainOil = "";
				if(!TextUtils.isEmpty(canStatusBean.detail.remainOilPercent) 
						&& !canStatusBean.detail.remainOilPercent.equals(   "--" )){
					try {
						strRemainOil = canStatusBean.detail.remainOilPercent;
						if(TextUtils.isEmpty(strRemainOil) || strRemainOil.equals(   "--" )){
							strRemainOil =    "--";
							tmpCurOil = 0;
						}else{
							String strOilValue = strRemainOil;
							if(strRemainOil.contains("%")){
								strOilValue = strRemainOil.replace("%", "");
							}
							tmpCurOil = Double.parseDouble(strOilValue);
							tmpCurOil = Math.round(tmpCurOil);
							defaultRemainOil = Double.parseDouble(strOilValue);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(tmpCurOil<=0){
						tmpCurOil = 0;
					}
					if(tmpCurOil >100){
						tmpCurOil = 100;
					}
					oilProgress = (int)tmpCurOil;
					if (defaultRemainOil <= 15) {
						rpb_oil.setRingColor(getResources().getColor(R.color.ring_color_pressure_red));
						rpb_oil.setRingProgressColor(getResources().getColor(R.color.ring_progress_pressure_red));
					} else {
						rpb_oil.setRingColor(getResources().getColor(R.color.ring_color_oil));
						rpb_oil.setRingProgressColor(getResources().getColor(R.color.ring_progress_oil));
					}
				}
		else {
					// With no percent reading, remainOil goes through the 0–40 scale and
					// defaultRemainOil is overwritten with the resulting percent, so the label
					// still shows a percent. A failed parse leaves tmpCurOil at 0, giving a ring
					// at 0 in red. A null or empty remainOil leaves strRemainOil empty, so the
					// display shows "--".
					try {
						
						strRemainOil = canStatusBean.detail.remainOil;
						tmpCurOil = Double.parseDouble(strRemainOil);
						defaultRemainOil = tmpCurOil;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (tmpCurOil <= minOil) {
						tmpCurOil = minOil;
					}
					if (tmpCurOil > maxOil) {
						tmpCurOil = maxOil;
					}
					oilProgress = (int) ((tmpCurOil -minOil )*100/((maxOil -minOil) ));
					defaultRemainOil = oilProgress;
					if (tmpCurOil <= defOil) {
						rpb_oil.setRingColor(getResources().getColor(R.color.ring_color_pressure_red));
						rpb_oil.setRingProgressColor(getResources().getColor(R.color.ring_progress_pressure_red));
					} else {
						rpb_oil.setRingColor(getResources().getColor(R.color.ring_color_oil));
						rpb_oil.setRingProgressColor(getResources().getColor(R.color.ring_progress_oil));
					}
				}
			strRemainPower = "";
			double tmpCurPower = 0;
				try {
					// Charge follows the same steps as the oil percent. "--" or an empty value
					// keeps tmpCurPower at 0 and marks the label "--". defaultRemainPower then
					// keeps its previous value, and the colour check below uses that older value.
					strRemainPower = canStatusBean.detail.powerRemain;// 电池余电量
					if(TextUtils.isEmpty(strRemainPower) || strRemainPower.equals(   "--" )){
						strRemainPower =    "--";
						tmpCurPower = 0;
					}else{
						String strPowerValue = strRemainPower;
						if(strRemainPower.contains("%")){
							strPowerValue = strRemainPower.replace("%", "");
						}
						tmpCurPower = Double.parseDouble(strPowerValue);
						tmpCurPower = Math.round(tmpCurPower);
						defaultRemainPower = Double.parseDouble(strPowerValue);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(tmpCurPower<=0){
					tmpCurPower = 0;
				} else if(tmpCurPower > 100){
					tmpCurPower = 100;
				}
				powerProgress = (int)tmpCurPower;
				
				if (defaultRemainPower <= 15) {
					rpb_power.setRingColor(getResources().getColor(R.color.ring_color_pressure_red));
					rpb_power.setRingProgressColor(getResources().getColor(R.color.ring_progress_pressure_red));
				} else {
					rpb_power.setRingColor(getResources().getColor(R.color.ring_color_power));
					rpb_power.setRingProgressColor(getResources().getColor(R.color.ring_progress_power));
				}
			
		
			// remainMileage is divided by 1000 and rounded before scaling. With "--",
			// remainMillage stays 0 and the label shows "--". A failed parse keeps the raw string
			// in strRemainMileage, and defaultRemainMileage keeps its previous value for the
			// label.
			if(TextUtils.isEmpty(canStatusBean.detail.remainMileage) || canStatusBean.detail.remainMileage.equals(   "--" )){
				strRemainMileage =    "--" ;
			}else{
			
				try {
					strRemainMileage = canStatusBean.detail.remainMileage;// 剩余里程
					remainMillage = Double.parseDouble(strRemainMileage);
					remainMillage = Math.round(remainMillage/1000);
					defaultRemainMileage = remainMillage;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
				
				
			if (remainMillage <= minMillage) {
				remainMillage = minMillage;
			}
			if (remainMillage > maxMillage) {
				remainMillage = maxMillage;
			}
			
			millageProgress = (int) ((remainMillage -minMillage )*100/((maxMillage -minMillage) ));
			if (remainMillage <= midMillage) {
				rpb_mileage.setRingColor(getResources().getColor(R.color.ring_color_pressure_red));
				rpb_mileage.setRingProgressColor(getResources().getColor(R.color.ring_progress_pressure_red));
			} else {
				rpb_mileage.setRingColor(getResources().getColor(R.color.ring_color_mielage));
				rpb_mileage.setRingProgressColor(getResources().getColor(R.color.ring_progress_mielage));
			}
		} else {
			// Without a detail the voltage label is set to "--". The other strings stay empty,
			// which the display code also reads as no reading.
			strPowerVoltage =    "--";
		}
		
	
	
		//start animation 电压
		if(!TextUtils.isEmpty(strPowerVoltage) && !strPowerVoltage.equalsIgnoreCase(   "--" )){

			progress = Math.max(progress, 1); //避免进度为0的时候，没有动画。
			// The ring animates from lastProgress to the new target over 1.5 s while the label
			// counts up from the previous voltage. Earlier frames show the integer part, and the
			// final frame, which ValueAnimator delivers as the exact end value, shows the full
			// reading, e.g. 12 and then 12.75.
			ValueAnimator animator = ValueAnimator.ofInt(lastProgress, progress);
			animator.setDuration(1500);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int value = (int)animation.getAnimatedValue();
					if(progress <= 100){//超过100%保持不动.
						mRingProgressBarPresure.setProgress(value);
					}
				}
			});
			animator.start();

			final float finalPowerVoltage = (float)defaultPowerVoltage;
			ValueAnimator textAnimator = ValueAnimator.ofFloat((float)lastDefaultPowerVoltage,finalPowerVoltage);
			textAnimator.setDuration(1500);
			textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float)animation.getAnimatedValue();
					if(progress <= 100){
						// 动画结束时显示实际数值，过程中显示整数
						if(value == finalPowerVoltage){
							tvPresure.setText( finalPowerVoltage + "");
						}else{
							tvPresure.setText( (int)value + "");
						}
					}
				}
			});
			textAnimator.start();

		}else{
			// With no reading the ring parks at 1 and defaultPowerVoltage keeps its earlier value.
			tvPresure.setText(  "--"   );
			progress = 1;
			mRingProgressBarPresure.setProgress(progress);

		}
		// Saving the targets here makes the next refresh start its animations from what is now on
		// screen. Without this step each refresh would start from the old baseline.
		lastProgress = progress;

		lastDefaultPowerVoltage = defaultPowerVoltage;

		// Chooses the layout by powerType. POWERBOTH shows both the oil and charge rings, POWER
		// shows the charge ring alone, and other types use the fuel-only layout, where rpb_power
		// draws oil and rpb_oil is hidden.
		if (canStatusBean != null && canStatusBean.detail != null && canStatusBean.detail.powerType==Constants.POWERBOTH) {

				

				ll_oil.setVisibility(View.VISIBLE);
				rpb_oil.setVisibility(View.VISIBLE);
				ll_power.setVisibility(View.VISIBLE);
				rpb_power.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(strRemainOil) && !strRemainOil.equalsIgnoreCase("--")){
	
					oilProgress = Math.max(oilProgress, 1);
					ValueAnimator animator = ValueAnimator.ofInt(lastOilProgress, oilProgress);
					animator.setDuration(1500);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							int value = (int)animation.getAnimatedValue();
							if(oilProgress <= 100){//超过100%保持不动.
								rpb_oil.setProgress(value);
							}
						}
					});
					animator.start();

					final float finalOil = (float)defaultRemainOil;
					ValueAnimator textAnimator = ValueAnimator.ofFloat((float)lastdefaultRemainOil,finalOil);
					textAnimator.setDuration(1500);
					textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float value = (float)animation.getAnimatedValue();
							if(oilProgress <= 100){
								if(value == finalOil){
									tv_oil.setText(finalOil + "%");
								}else{
									tv_oil.setText( (int)value + "%");
								}
							}
						}
					});
					textAnimator.start();
				}else{
					tv_oil.setText(  "--"   );
					oilProgress = 1;
					rpb_oil.setProgress(oilProgress);

				}
				if(!TextUtils.isEmpty(strRemainPower) && !strRemainPower.equalsIgnoreCase("--")){
				
					// The charge animation mirrors the oil one, driven by powerProgress and
					// defaultRemainPower.
					powerProgress = Math.max(powerProgress, 1);
					ValueAnimator animator = ValueAnimator.ofInt(lastPowerProgress, powerProgress);
					animator.setDuration(1500);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							int value = (int)animation.getAnimatedValue();
							if(powerProgress <= 100){//超过100%保持不动.
								rpb_power.setProgress(value);
							}
						}
					});
					animator.start();
	
					final float finalPower = (float)defaultRemainPower;
					ValueAnimator textAnimator = ValueAnimator.ofFloat((float)lastdefaultRemainPower,finalPower);
					textAnimator.setDuration(1500);
					textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float value = (float)animation.getAnimatedValue();
							if(powerProgress <= 100){
								if(value == finalPower){
									tv_power.setText(finalPower + "%");
								}else{
									tv_power.setText( (int)value + "%");
								}
							}
						}
					});
					textAnimator.start();
	
				}else{
					tv_power.setText(   "--" );
					powerProgress = 1;
					rpb_power.setProgress(powerProgress);

				}
			} else if(canStatusBean != null && canStatusBean.detail != null && canStatusBean.detail.powerType == Constants.POWER){
				// Cars with POWER hide both oil views and show charge alone.
				ll_power.setVisibility(View.VISIBLE);
				rpb_power.setVisibility(View.VISIBLE);
				ll_oil.setVisibility(View.GONE);
				rpb_oil.setVisibility(View.GONE);
				
				if(!TextUtils.isEmpty(strRemainPower) && !strRemainPower.equalsIgnoreCase("--")){
					
					powerProgress = Math.max(powerProgress, 1);
					ValueAnimator animator = ValueAnimator.ofInt(lastPowerProgress, powerProgress);
					animator.setDuration(1500);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							int value = (int)animation.getAnimatedValue();
							if(powerProgress <= 100){//超过100%保持不动.
								rpb_power.setProgress(value);
							}
						}
					});
					animator.start();
					
					final float finalPower = (float)defaultRemainPower;
					ValueAnimator textAnimator = ValueAnimator.ofFloat((float)lastdefaultRemainPower,finalPower);
					textAnimator.setDuration(1500);
					textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float value = (float)animation.getAnimatedValue();
							if(powerProgress <= 100){
								if(value == finalPower){
									tv_power.setText(finalPower + "%");
								}else{
									tv_power.setText( (int)value + "%");
								}
							}
						}
					});
					textAnimator.start();
					
				}else{
					tv_power.setText(   "--" );
					powerProgress = 1;
					rpb_power.setProgress(powerProgress);
					
				}
				
			}else{
				ll_power.setVisibility(View.GONE);
				rpb_power.setVisibility(View.VISIBLE);
				ll_oil.setVisibility(View.VISIBLE);
				rpb_oil.setVisibility(View.GONE);
				// In the fuel-only layout the oil colours computed above for rpb_oil are repeated
				// on rpb_power, the ring that is actually visible. A percent reading turns red at
				// or below 15; otherwise the ring turns red at or below 6 on the remainOil scale.
				if(canStatusBean != null && canStatusBean.detail != null && !TextUtils.isEmpty(canStatusBean.detail.remainOilPercent) && !canStatusBean.detail.remainOilPercent.equals(   "--" )){
					if (defaultRemainOil <= 15) {
						rpb_power.setRingColor(getResources().getColor(R.color.ring_color_pressure_red));
						rpb_power.setRingProgressColor(getResources().getColor(R.color.ring_progress_pressure_red));
					} else {
						rpb_power.setRingColor(getResources().getColor(R.color.ring_color_oil));
						rpb_power.setRingProgressColor(getResources().getColor(R.color.ring_progress_oil));
					}
				}else{
					if (tmpCurOil <= defOil) {
						rpb_power.setRingColor(getResources().getColor(R.color.ring_color_pressure_red));
						rpb_power.setRingProgressColor(getResources().getColor(R.color.ring_progress_pressure_red));
					} else {
						rpb_power.setRingColor(getResources().getColor(R.color.ring_color_oil));
						rpb_power.setRingProgressColor(getResources().getColor(R.color.ring_progress_oil));
					}
				}
				// Same oil animation as the POWERBOTH branch, except that the ring frames go to
				// rpb_power.
				if(!TextUtils.isEmpty(strRemainOil) && !strRemainOil.equalsIgnoreCase("--")){
					
					oilProgress = Math.max(oilProgress, 1);
					ValueAnimator animator = ValueAnimator.ofInt(lastOilProgress, oilProgress);
					animator.setDuration(1500);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							int value = (int)animation.getAnimatedValue();
							if(oilProgress <= 100){//超过100%保持不动.
								rpb_power.setProgress(value);
							}
						}
					});
					animator.start();
					
					final float finalOil = (float)defaultRemainOil;
					ValueAnimator textAnimator = ValueAnimator.ofFloat((float)lastdefaultRemainOil,finalOil);
					textAnimator.setDuration(1500);
					textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float value = (float)animation.getAnimatedValue();
							if(oilProgress <= 100){
								if(value == finalOil){
									tv_oil.setText(finalOil + "%");
								}else{
									tv_oil.setText( (int)value + "%");
								}
							}
						}
					});
					textAnimator.start();
					
				}else{
					tv_oil.setText(   "--" );
					oilProgress = 1;
					rpb_power.setProgress(oilProgress);
					
				}
				
			}
			// Stored in all three layouts, including values not drawn in the current one, so that
			// the next refresh starts from them.
			lastOilProgress = oilProgress;
			lastPowerProgress = powerProgress;
			lastdefaultRemainPower = defaultRemainPower;
			lastdefaultRemainOil = defaultRemainOil;
			
			//start animation 里程
			if(!TextUtils.isEmpty(strRemainMileage) && !strRemainMileage.equalsIgnoreCase("--")){
				millageProgress = Math.max(millageProgress, 1);
				ValueAnimator animator = ValueAnimator.ofInt(lastMillageProgress, millageProgress);
				animator.setDuration(1500);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int value = (int)animation.getAnimatedValue();
						if(millageProgress <= 100){//超过100%保持不动.
							rpb_mileage.setProgress(value);
						}
					}
				});
				animator.start();

				if(defaultRemainMileage<=1){
					mTvMileage.setText("≤1");
				}else{
					final float finalMileage = (float)defaultRemainMileage;
					ValueAnimator textAnimator = ValueAnimator.ofFloat((float)lastDefaultRemainMileage,finalMileage);
					textAnimator.setDuration(1500);
					textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float value = (float)animation.getAnimatedValue();
							if(millageProgress <= 100){
								if(value == finalMileage){
									mTvMileage.setText("≤" + finalMileage);
								}else{
									mTvMileage.setText("≤" + (int)value + "");
								}
							}
						}
					});
					textAnimator.start();
				}

			}else{
				mTvMileage.setText(   "--" );
				millageProgress = 1;
				rpb_mileage.setProgress(millageProgress);

			}
			lastMillageProgress = millageProgress;
			
			lastDefaultRemainMileage = defaultRemainMileage;
		} else if (message.threadName.equals("zhSubdeviceList")) {
			ZhSubdeviceListBean zhSubdeviceListBean = (ZhSubdeviceListBean) message.responsebean;
			// Needs detail in the reply. Its typeList may be null, which gotoDeviceActivity
			// reports as no device installed.
			gotoDeviceActivity(zhSubdeviceListBean.detail.typeList, false);
		}
		if ("getVehicleStatusInfo".equals(message.threadName)) {
			SecurityStatusBean securityStatusBean = (SecurityStatusBean) message.responsebean;
			// Stored before validation(), so that method and the later success paths read this
			// reply.
			this.securityStatusBean = securityStatusBean;
			validation();
		}else if (message.threadName.equals("verifyUserPasswd")){
			ValidationBean bean = (ValidationBean) message.responsebean;
			// verifyStatus "0" counts as a pass: whichever password dialog is open closes, and the
			// control screen opens with the stored cboxType. Other values show a failure toast and
			// leave the dialog open.
			if("0".equalsIgnoreCase(bean.detail.verifyStatus)){
				if(passDialog != null){
					passDialog.dismiss();
				}
				if(usePassNoFingerDialog != null){
					usePassNoFingerDialog.dismiss();
				}
				if(securityStatusBean != null){
					CarControlActivity.instance(getActivity(), securityStatusBean.detail.cboxType);
				}
				
			}else{
				Toast.makeText(getContext(),"验证失败",Toast.LENGTH_SHORT).show();
			}
		}

		if ("getWeatherAndWashIndex".equals(message.threadName)) {
			GetWeatherAndWashIndexBean bean = (GetWeatherAndWashIndexBean) message.responsebean;
			imagetoday.setImageResource(Utils.getWeatherImageNameHL(bean.detail.today.img));
			txt_today_weather.setText(bean.detail.today.temp);

		} else if ("getVehicleRest".equals(message.threadName)) {
			GetVehicleRestBean bean = (GetVehicleRestBean) message.responsebean;
		}else if("cmsSuspensionLatestInfo".equals(message.threadName)){
			CmsLatestInfoBean bean = (CmsLatestInfoBean) message.responsebean;
			showNewswindow(bean.detail);
		}else if("getLastVehicleExamV1".equals(message.threadName)){
			GetLastVehicleExamV1Bean result = (GetLastVehicleExamV1Bean)message.responsebean;
			float carScore = 0;
			// examResultType "1" means a score is present. The dial angle is score × 360 / 100 −
			// 90, so 85 gives 306 − 90 = 216, and a missing or unparsable score gives −90. When
			// parsing fails the label still shows the raw score string.
			if("1".equals(result.detail.examResultType)){
				this.carScore = result.detail.examScore;
				try{
					carScore = Float.parseFloat(this.carScore);
				}catch(Exception e){
				}
			}else{
				this.carScore = HomePageActivity.NODATA;
			}
			float angle = carScore*360/100-90;
			car_score.setText(this.carScore);
			circle_progressview.startCirMotion(angle);

		}else if("getVehicleExamEvent".equals(message.threadName)){
			VehicleExamBean result = (VehicleExamBean)message.responsebean;
			// The trouble count is the total size of the four category lists, e.g. 2 + 0 + 1 + 0
			// gives 3; addAll needs each list to be non-null.
			List<VehicleExamBean.VehicleExam> errors = new ArrayList<VehicleExamBean.VehicleExam>();
			ArrayList<VehicleExamBean.VehicleExam> power = result.detail.power;
			ArrayList<VehicleExamBean.VehicleExam> chassis = result.detail.chassis;
			ArrayList<VehicleExamBean.VehicleExam> body = result.detail.body;
			ArrayList<VehicleExamBean.VehicleExam> genericNetwork = result.detail.genericNetwork;
			errors.addAll(power);
			errors.addAll(chassis);
			errors.addAll(body);
			errors.addAll(genericNetwork);
			int count = errors.size();
			mTvTrouble.setText(getString(R.string.trouble_count, count + ""));
		}
		
	}

	@Override
	public void uiError(OFNetMessage message) {
		// An error on the poll resets the four gauges and their last values, so the next
		// successful poll animates from the baseline; the polling task keeps running. Track,
		// trouble and score errors show placeholders, the dial keeps its angle, and other requests
		// fall through to the base class.
		if (message.threadName.equals(NetNameID.zhVehicleDynamicInfo)) {
			defaultPowerVoltage = 0;
			tvPresure.setText(   "--" );
			lastDefaultPowerVoltage = defaultPowerVoltage;
			progress = 1;
			mRingProgressBarPresure.setProgress(progress);
			lastProgress = progress;


			defaultRemainMileage = 0;
			mTvMileage.setText(   "--" );
			lastDefaultRemainMileage = defaultRemainMileage;
			millageProgress = 1;
			rpb_mileage.setProgress(millageProgress);
			lastMillageProgress = millageProgress;

			defaultRemainPower = 0;
			tv_power.setText(  "--"  );
			lastdefaultRemainPower = defaultRemainPower;
			powerProgress = 1;
			rpb_power.setProgress(powerProgress);
			lastPowerProgress = powerProgress;


			defaultRemainOil = 0;
			tv_oil.setText(    "--" );
			lastdefaultRemainOil = defaultRemainOil;
			oilProgress = 1;
			rpb_oil.setProgress(oilProgress);
			lastOilProgress = oilProgress;

		} else if (message.threadName.equals("mainServiceObjsRealTrack")) {
			setDefaultDistance();
			Logs.d(TAG, "调用接口失败error");
		}else if("getVehicleExamEvent".equals(message.threadName)){
			mTvTrouble.setText(getString(R.string.trouble_count, "--"));
		}else if("getLastVehicleExamV1".equals(message.threadName)){
			carScore = HomePageActivity.NODATA;
			car_score.setText(carScore);
		}else {
			super.uiError(message);
		}
	}

	@Override
	public void uiFailure(OFNetMessage message) {
		// Same resets as uiError. Here a news failure is also ignored, and an exam-score failure
		// likewise leaves the dial angle unchanged.
		if (message.threadName.equals(NetNameID.zhVehicleDynamicInfo)) {
			defaultPowerVoltage = 0;
			tvPresure.setText(   "--" );
			lastDefaultPowerVoltage = defaultPowerVoltage;
			progress = 1;
			mRingProgressBarPresure.setProgress(progress);
			lastProgress = progress;


			defaultRemainMileage = 0;
			mTvMileage.setText(   "--" );
			lastDefaultRemainMileage = defaultRemainMileage;
			millageProgress = 1;
			rpb_mileage.setProgress(millageProgress);
			lastMillageProgress = millageProgress;

			defaultRemainPower = 0;
			tv_power.setText(   "--" );
			lastdefaultRemainPower = defaultRemainPower;
			powerProgress = 1;
			rpb_power.setProgress(powerProgress);
			lastPowerProgress = powerProgress;


			defaultRemainOil = 0;
			tv_oil.setText(   "--" );
			lastdefaultRemainOil = defaultRemainOil;
			oilProgress = 1;
			rpb_oil.setProgress(oilProgress);
			lastOilProgress = oilProgress;

		} else if (message.threadName.equals("mainServiceObjsRealTrack")) {
			setDefaultDistance();
			Logs.d(TAG, "调用接口failure");
		}else if("cmsSuspensionLatestInfo".equals(message.threadName)){
			// 最新资讯获取失败时不提示
		}else if("getVehicleExamEvent".equals(message.threadName)){
			mTvTrouble.setText(getString(R.string.trouble_count, "--"));
		}else if("getLastVehicleExamV1".equals(message.threadName)){
			carScore = HomePageActivity.NODATA;
			car_score.setText(carScore);
		} else {
			super.uiFailure(message);
		}
	}

	@Override
	public void uiFinish(OFNetMessage message) {
		super.uiFinish(message);
	}

	@Override
	public void actionCarItem(CarInfo carInfo) {
		// Records the chosen car without redrawing. The next poll already asks about it, but the
		// name, exam and trouble views wait for updateCar.
		curCarInfo = carInfo;
	}
	
	/** 显示最新资讯弹窗*/
	private void showNewswindow(CmsLatestInfoBean.Detail detail) {
		 // Shows the latest news detail in a pop-up anchored to the bound action bar view.
		 NewsPopWindow mNewsPop = new NewsPopWindow(getActivity());
		 mNewsPop.setData(detail);
		 mNewsPop.showLocation(mActionbar);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Opens the car map with request code 200, as the history button does.
		Intent intent = new Intent(getActivity(), MyCarMapActivity.class);
		startActivityForResult(intent, 200);
	}

	/** 设备按钮点击跳转 */
	private void gotoDeviceActivity(List<String> types, boolean isRoadImg) {
		// Routes the device button. If isRoadImg is true, or the type list lacks "RDLN" (compared
		// ignoring case), MainActivity opens. With "RDLN" present, a CarUnit is built from the
		// current car using tachographDeviceId; RoadLensActivity opens when Utilities.isRoadWifi
		// reports true, otherwise the album opens on tab 2. A null list shows the no-device toast.
		if (isRoadImg) {
			startActivity(new Intent(getContext(), MainActivity.class));
			return;
		}
		if (types != null) {

			boolean isRoadLensEnable = false;
			for (int i = 0; i < types.size(); i++) {
				String type = types.get(i);
				if ("RDLN".equalsIgnoreCase(type)) {
					isRoadLensEnable = true;
					break;
				}
			}
			if (!isRoadLensEnable) {
				startActivity(new Intent(getContext(), MainActivity.class));
				return;
			}
			if (curCarInfo != null) {
				CarUnit unit = new CarUnit();
				unit.objId = curCarInfo.objId;
                unit.deviceId = curCarInfo.tachographDeviceId;
				unit.userId = MyApplication.getPref().userId;
				unit.isBind = curCarInfo.isBindedRoadlens();
				if (Utilities.isRoadWifi(getActivity())) {
					RoadLensActivity.gotoRoadlensActivity(getContext(), unit);
				} else {
					unit.tab = 2;
					AlbumActivity.gotoAlbumAty(getActivity(), unit);
				}
			} else {
				ToastManager.showShort(getContext(), "车辆信息为空");
			}

		} else {
			ToastManager.showShort(getContext(), R.string.no_install_device);
		}
	}
	public void setClose() {
		// Closes the panel without animation; the null check covers calls that arrive before
		// initAttribute has run.
		if (mSlidingPanel != null) {
			if (mSlidingPanel.isOpen()) {
				mSlidingPanel.setOpen(false, false);
			}
		}
	}
}
