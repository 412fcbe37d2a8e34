/*
 * Runs a remote vehicle-control screen. It shows engine, lock, fortify, door and tyre-pressure
 * status and sends lock, unlock, light, horn, ignition and fortify commands, or plays them out
 * locally while isMoli is true. onViewCreated binds views, loads sounds, picks the mode and may
 * show a tip dialog, and onActivityCreated registers with EventBus. In live mode cycleRunnnable
 * requests getVehicleStatusInfo every 10 seconds, and uiSuccess stores the reply in bean and
 * statusDoors and repaints through updateData. The lock, unlock and ignition buttons need a held
 * press that fills a progress bar before controlCar runs, and seekRunable counts the auto-stop
 * timer down once per second.
 */
package com.tordalia.app.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetVehicleServerInfoBean;
import com.tordalia.app.bean.SecurityStatusBean;
import com.tordalia.app.bean.SeekTimeBean;
import com.tordalia.app.event.CarControlFinishEvent;
import com.tordalia.app.event.NewCarControlEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.AddCarNewActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.view.GifView;
import com.tordalia.app.ui.widget.CarControlProgressBar;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.ui.widget.ZJAlertDialog;
import com.tordalia.app.ui.widget.seekBar.OnSeekChangeListener;
import com.tordalia.app.ui.widget.seekBar.SeekParams;
import com.tordalia.app.ui.widget.seekBar.TickSeekBar;
import com.tordalia.app.ui.widget.seekBar.TimeSeekBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.DateUtils;
import com.tordalia.app.utils.Utils;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.event.UpdateCarInfoFirstEvent;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.viewpage.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import evvirel.commons.ui.ToastManager;

public class NewCarControlFragment extends BaseFragment implements View.OnClickListener, IActionBarCarItem, IActionCarBtn {

	/**
	 * Command codes passed as controlType to controlVehicle; the same values are matched in
	 * getControlMsg and against curControlType in the reply handlers.
	 */
	private static final String CONTROL_FIRESTART = "11";
	private static final String CONTROL_FIRESTOP = "12";
	private static final String CONTROL_FORTIFIED_ON = "13";
	private static final String CONTROL_FORTIFIED_OFF = "14";
	private static final String CONTROL_LIGHT = "2";// 闪灯
	private static final String CONTROL_MIDING = "3";// 鸣笛
	private static final String CONTROL_CLOSE = "4";// 落锁
	private static final String CONTROL_OPEN = "5";

	/**
	 * First bound from the fragment layout in initView, then reassigned by
	 * ControlAdapter.createPanelView to the pager page's views, so after page 0 is built these
	 * refer to the page's buttons.
	 */
	private ImageView vControlLight;
	private ImageView vControlMidi;
	private ImageView vControlLock;
	private ImageView vControlUnlock;
	/**
	 * Assigned only in createPanelView, so the held-press handlers depend on pager page 0 having
	 * been instantiated.
	 */
	private CarControlProgressBar mCarControlProgressBar;
	private ImageView vDegree;
	private ImageView vCarLight;
	private ImageView vCarLaba;

	private ViewPager vPager;
	private ControlAdapter mPagerAdapter;
	/**
	 * Holds the last failure dialog so showErroeDialog can dismiss it before showing another.
	 */
	AlertDialog controlDialog;
	private TextView vEngineStatus;

	private ImageView vLeftTopDoor;
	private ImageView vLeftBottomDoor;
	private ImageView vRightTopDoor;
	private ImageView vRightBottomDoor;

	private TextView vLeftTopText;
	private TextView vLeftBottomText;
	private TextView vRightTopText;
	private TextView vRightBottomText;
	private TextView vWindowStatus;
	private TextView vLockStatus;

	/**
	 * Assigned only in createTipView (pager page 1); updateData, modleDefView, the fire handler
	 * and the mode toggle all read it.
	 */
	private ToggleButton vToggleBtn;
	private View vMoniLayout;
	private TextView vMoniText;

	private View vToggleLayout;
	private SwipeRefreshLayout vRefreshLayout;
	private CirclePageIndicator vIndicator;
	private RelativeLayout rlProgress;
	private GifView gfClose;
	private GifView gfOpen;
	private GifView gif_fan;
	/**
	 * Posts the delayed modleDefView call from setMoniMode(true).
	 */
	private Handler staticHandler = new Handler();

	private Button btn_ty;
	private SoundPool mSoundPool;
	/**
	 * seekHandler drives seekRunable (countdown ticks); cycleHandler drives cycleRunnnable (status
	 * polling).
	 */
	private Handler seekHandler = new Handler();
	private Handler cycleHandler = new Handler();

	/** 轮询间隔 */
	private static final int CYCLE_DELAY = 10 * 1000;
	/**
	 * Drives the blink sequence in startLihgt.
	 */
	private Handler lightHandler = new Handler();
	/**
	 * Seconds left on the auto-stop countdown shown by timeSeekBar; 0 means no countdown, and
	 * selecting page 0 shows seekBarLayout only when this is non-zero.
	 */
	private int myTickSeekProgress = 0;
	/**
	 * Engine-on flag as last read from bean, or as set by the simulated views; modleFireState
	 * tracks only the simulated engine.
	 */
	private boolean fireState = false;
	private boolean modleFireState = false;

	Handler mHandler = new Handler();
	/**
	 * Last status reply; set to null when switching to simulated mode so the fire handler stops
	 * reading live values.
	 */
	SecurityStatusBean bean;
	ConstraintLayout bottom_menu;
	RelativeLayout seekBarLayout;
	private TimeSeekBar timeSeekBar;
	private LinearLayout layout_carbg;
	/**
	 * Starts from the "COMMON_KEY" argument and is replaced by cboxType on each status reply; a
	 * value of "c" (any case) changes hasObdNoBindC and hides vMoniLayout.
	 */
	String bindDeviceType = "";
	String carScore = "--";
	/**
	 * Stream id from the last playSound call, or -1 when nothing is tracked.
	 */
	int streamId = -1;
	/**
	 * Index of the selected pager page, used to keep the countdown hidden on page 1.
	 */
	int view_page = 0;
	/**
	 * True while no held press is active. The first DOWN or MOVE clears it so the fill animation
	 * starts once per press, and release sets it back; the lock, unlock and ignition handlers
	 * share it, so a second press does not start while one is held.
	 */
	private boolean mFirtDown = true;
	/**
	 * Progress of the current held press, 0 to 100, read on release to decide whether to warn or
	 * stop the sound.
	 */
	private int currentProgress = 0;
	/**
	 * Shared fill animator; each press cancels the previous one before creating a new one.
	 */
	ValueAnimator anim = null;
	/**
	 * Set when a lock/unlock press reached 100, so the release that follows does not show the
	 * long-press warning.
	 */
	private boolean isFinish = false;
	boolean test = false;

	ObjectAnimator animator = null;

	/**
	 * Kept in fields so createPanelView can attach the same handlers to the pager's buttons.
	 */
	private View.OnTouchListener lockTouchListener;
	private View.OnTouchListener unlockTouchListener;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news_control_car, container, false);
	}

	/**
	 * initView must run before initMoliLogic, because setMoniMode touches vMoniText and
	 * layout_carbg; getArguments must be non-null, which instance() guarantees.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindDeviceType = getArguments().getString("COMMON_KEY");
		initView(view);
		initSound();
		initMoliLogic();
		initTipDialog();
	}

	/**
	 * Per-wheel tyre views: the plain ones show a status text, the _bar ones show the pressure
	 * value.
	 */
	private TextView car_leftafert;
	private TextView car_rightafert;
	private TextView car_leftbefore;
	private TextView car_rightbefore;
	private TextView car_leftafert_bar;
	private TextView car_rightafert_bar;
	private TextView car_leftbefore_bar;
	private TextView car_rightbefore_bar;

	private RelativeLayout layout_fan;
	private ImageView image_fan, main_deng;
	Animation animation;

	/**
	 * True only outside demo mode, for a bound car whose bindDeviceType is not "c" in any case; a
	 * null bindDeviceType also counts as not "c". Callers then show the tip dialog instead of
	 * sending fortify or ignition commands in live mode.
	 */
	private boolean hasObdNoBindC() {
		if (Utils.isDemo()) {
			return false;
		}
		if (curCar != null && curCar.isBinded() && !"c".equalsIgnoreCase(bindDeviceType)) {
			return true;
		}

		return false;
	}

	/**
	 * Allows up to 5 simultaneous streams; soundIds maps each raw resource id to its SoundPool
	 * sound id so playSound can look sounds up by resource id.
	 */
	private void initSound() {
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundIds.put(R.raw.car_fire, mSoundPool.load(getContext().getApplicationContext(), R.raw.car_fire, 1));
		soundIds.put(R.raw.car_lock, mSoundPool.load(getContext().getApplicationContext(), R.raw.car_lock, 1));
		soundIds.put(R.raw.car_unlock, mSoundPool.load(getContext().getApplicationContext(), R.raw.car_unlock, 1));
		soundIds.put(R.raw.car_light, mSoundPool.load(getContext().getApplicationContext(), R.raw.car_light, 1));

	}

	/**
	 * 获取车辆的服务信息
	 */
	private void getVehicleServerInfo() {
		String data = PackagePostData.getVehicleServerInfo(MyApplication.getPref().userId);
		showProgressHUD("getVehicleServerInfo");
		netPost("getVehicleServerInfo", data, GetVehicleServerInfoBean.class);
	}

	String phoneNum;

	/**
	 * Dials the cached number. If none is cached it requests server info, and uiSuccess calls back
	 * here once a non-empty number arrives; an empty reply leaves nothing to dial.
	 */
	private void goPhone() {
		if (!TextUtils.isEmpty(phoneNum)) {
			AndroidUtils.startDial(getContext(), phoneNum);
		} else {
			getVehicleServerInfo();
		}
	}

	/**
	 * Offers a call button that goes through goPhone.
	 */
	private void showTipDialog() {

		OFAlertDialog alertDialog = new OFAlertDialog(getContext());
		alertDialog.setMessage(R.string.control_car_tip8);
		alertDialog.setPositiveButton(R.string.control_car_tip4, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goPhone();
			}
		});
		alertDialog.show();
	}

	/**
	 * Plain message dialog with a single button that dismisses it.
	 */
	private void showPushDialog(String message) {
		AlertDialog builder = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(message).setNegativeButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		builder.show();
	}

	/**
	 * Shown only when hasObdNoBindC holds and "dialogTip" in the "carControl" preferences is
	 * false. The check box writes the preference at once with commit, so unticking it again brings
	 * the dialog back on the next visit.
	 */
	private void initTipDialog() {

		final SharedPreferences preferences = getContext().getSharedPreferences("carControl", Context.MODE_PRIVATE);
		boolean isCheckToDialog = preferences.getBoolean("dialogTip", false);
		if (hasObdNoBindC()) {
			if (!isCheckToDialog) {
				ZJAlertDialog alertDialog = new ZJAlertDialog(getContext());
				alertDialog.setMessage(R.string.control_car_tip3);
				alertDialog.setPositiveButton(com.tordalia.oxygen.R.string.ok, new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				alertDialog.setNegativeButton(R.string.control_car_tip4, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goPhone();
					}
				});
				alertDialog.setCheckListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("dialogTip", isChecked);
						editor.commit();
					}
				});
				alertDialog.show();
			}
		}
	}

	/**
	 * Demo mode, no car, or an unbound car give simulated mode with vMoniLayout hidden. A bound
	 * car gives live mode, with vMoniLayout shown unless bindDeviceType is "c". uiSuccess calls
	 * this again after a status reply for a car change.
	 */
	private void initMoliLogic() {
		if (Utils.isDemo()) {
			setMoniMode(true);
			vMoniLayout.setVisibility(View.GONE);
		} else if (curCar == null) {
			setMoniMode(true);
			vMoniLayout.setVisibility(View.GONE);
		} else {
			// 判断什么模式
			if (curCar.isBinded()) {
				if ("c".equalsIgnoreCase(bindDeviceType)) {
					vMoniLayout.setVisibility(View.GONE);
					setMoniMode(false);
				} else {
					vMoniLayout.setVisibility(View.VISIBLE);
					setMoniMode(false);
				}
			} else {
				setMoniMode(true);
				vMoniLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Starts true, so uiSuccess drops most replies until initMoliLogic selects live mode.
	 */
	boolean isMoli = true;

	/**
	 * Swaps the mode indicator icon. In live mode it hides the countdown and overlay, clears the
	 * countdown and restarts polling at once. In simulated mode it stops polling, schedules the
	 * simulated baseline view and clears bean.
	 */
	private void setMoniMode(boolean moni) {
		this.isMoli = moni;
		Drawable drawable = null;
		if (isMoli) {
			drawable = ContextCompat.getDrawable(getContext(), R.drawable.simu_on);
		} else {
			drawable = ContextCompat.getDrawable(getContext(), R.drawable.simu_off);
		}
		// setCompoundDrawables draws using the drawable's own bounds, so they must be set to the
		// intrinsic size first or the icon has zero size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		vMoniText.setCompoundDrawables(null, null, drawable, null);

		// 真实模式：隐藏模拟界面，开始轮询车辆状态
		if (!moni) {
			if (seekBarLayout != null) {
				seekBarLayout.setVisibility(View.INVISIBLE);
			}
			layout_carbg.setVisibility(View.GONE);
			// Removing before posting keeps repeated calls from running two polling loops at once.
			cycleHandler.removeCallbacks(cycleRunnnable);
			myTickSeekProgress = 0;
			cycleHandler.post(cycleRunnnable);
		} else {
			// 模拟状态下停止轮询，显示模拟的表现
			cycleHandler.removeCallbacks(cycleRunnnable);
			// Deferred by 500 ms; modleDefView reads vToggleBtn, which exists only after the pager
			// has built page 1.
			staticHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					modleDefView();
				}
			}, 500);
			bean = null;

		}
	}

	/**
	 * Loads curCar from the application's default car, then binds views and listeners; several
	 * control views are rebound later by ControlAdapter.
	 */
	private void initView(View view) {
		curCar = MyApplication.getDefaultCar();
		vControlLight = (ImageView) view.findViewById(R.id.control_light);
		vControlMidi = (ImageView) view.findViewById(R.id.control_trumpet);
		vControlLock = (ImageView) view.findViewById(R.id.control_lock);
		vControlUnlock = (ImageView) view.findViewById(R.id.control_unlock);
		main_deng = (ImageView) view.findViewById(R.id.main_deng);

		vDegree = (ImageView) view.findViewById(R.id.degree);

		vLeftTopDoor = (ImageView) view.findViewById(R.id.left_front_door);
		vLeftBottomDoor = (ImageView) view.findViewById(R.id.left_back_door);
		vRightBottomDoor = (ImageView) view.findViewById(R.id.right_back_door);
		vRightTopDoor = (ImageView) view.findViewById(R.id.right_front_door);

		vLeftTopText = (TextView) view.findViewById(R.id.left_top_text);
		vLeftTopText.setOnClickListener(this);
		vLeftBottomText = (TextView) view.findViewById(R.id.left_bottom_text);
		vLeftBottomText.setOnClickListener(this);
		vRightTopText = (TextView) view.findViewById(R.id.right_top_text);
		vRightTopText.setOnClickListener(this);
		vRightBottomText = (TextView) view.findViewById(R.id.right_bottom_text);
		vRightBottomText.setOnClickListener(this);

		layout_carbg = (LinearLayout) view.findViewById(R.id.layout_carbg);
		layout_carbg.setOnClickListener(this);

		seekBarLayout = (RelativeLayout) view.findViewById(R.id.seekBarLayout);

		timeSeekBar = (TimeSeekBar) view.findViewById(R.id.timeSeekBar);
		timeSeekBar.setOnSeekChangeListener(onSeekChangeListener);
		// Hidden until a countdown exists; setSeekBarVisibilityLayout shows it.
		seekBarLayout.setVisibility(View.INVISIBLE);

		View tip = view.findViewById(R.id.tipIcon);
		tip.setOnClickListener(this);

		car_leftafert = (TextView) view.findViewById(R.id.car_leftafert);
		car_rightafert = (TextView) view.findViewById(R.id.car_rightafert);
		car_leftbefore = (TextView) view.findViewById(R.id.car_leftbefore);
		car_rightbefore = (TextView) view.findViewById(R.id.car_rightbefore);

		car_leftafert_bar = (TextView) view.findViewById(R.id.car_leftafert_bar);
		car_rightafert_bar = (TextView) view.findViewById(R.id.car_rightafert_bar);
		car_leftbefore_bar = (TextView) view.findViewById(R.id.car_leftbefore_bar);
		car_rightbefore_bar = (TextView) view.findViewById(R.id.car_rightbefore_bar);

		layout_fan = (RelativeLayout) view.findViewById(R.id.layout_fan);

		image_fan = (ImageView) view.findViewById(R.id.image_fan);

		// The fan spins from creation onward; whether it is seen depends only on layout_fan's
		// visibility.
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.img_animation);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		image_fan.startAnimation(animation);

		btn_ty = (Button) view.findViewById(R.id.btn_ty);
		btn_ty.setOnClickListener(this);

		vRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
		rlProgress = (RelativeLayout) view.findViewById(R.id.rl_progress);
		gfClose = (GifView) view.findViewById(R.id.gf_close);
		gfOpen = (GifView) view.findViewById(R.id.gf_open);

		vIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

		vWindowStatus = (TextView) view.findViewById(R.id.vWindowStatus);
		vLockStatus = (TextView) view.findViewById(R.id.vLockStatus);
		vEngineStatus = (TextView) view.findViewById(R.id.vEngineStatus);
		vMoniLayout = view.findViewById(R.id.moni_Layout);
		vMoniText = (TextView) view.findViewById(R.id.moniText);

		vPager = (ViewPager) view.findViewById(R.id.vp);
		mPagerAdapter = new ControlAdapter(getActivity());
		vPager.setAdapter(mPagerAdapter);
		vIndicator.setViewPager(vPager);
		// Page 1 hides the countdown; returning to page 0 shows it only while myTickSeekProgress
		// is non-zero.
		vIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				view_page = arg0;
				if (arg0 == 1) {
					seekBarLayout.setVisibility(View.INVISIBLE);
				} else if (arg0 == 0) {
					if (myTickSeekProgress != 0) {
						seekBarLayout.setVisibility(View.VISIBLE);
					} else {
						seekBarLayout.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Log.d("123", "23");
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Log.d("123", "23");
			}
		});

		vRefreshLayout.setColorSchemeResources(com.tordalia.network.R.color.vpi__bright_foreground_disabled_holo_dark);
		// Swipe refresh is disabled, so the listener below only acts if the layout is enabled
		// again.
		vRefreshLayout.setEnabled(false);
		vRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (curCar != null) {
					vRefreshLayout.setRefreshing(true);
					selectCarStatus(false);
				} else {
					vRefreshLayout.setRefreshing(false);
				}
			}
		});

		// Runs on the first DOWN or MOVE of a press. It starts a 0 to 100 fill over 1800 ms, and
		// reaching 100 hides the overlay and sends CONTROL_CLOSE. Any other action, such as UP or
		// CANCEL, resets the button and overlay and cancels the fill.
		vControlLock.setOnTouchListener(lockTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					if (mFirtDown) {
						isFinish = false;
						vControlLock.setImageResource(R.drawable.carcontrollockc);
						mFirtDown = false;
						gfClose.setStart();
						gfClose.setVisibility(View.VISIBLE);
						rlProgress.setVisibility(View.VISIBLE);
						mCarControlProgressBar.setProgress(0);
						if (anim != null) {
							anim.cancel();
						}
						anim = ValueAnimator.ofInt(0, 100);
						anim.setDuration(1800);
						anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								currentProgress = (int) animation.getAnimatedValue();
								mCarControlProgressBar.setProgress(currentProgress);
								// ofInt ends exactly at 100 on its last frame, so the command is
								// sent once per completed press; currentProgress is reset to 0
								// right after.
								if (currentProgress == 100) {
									isFinish = true;
									rlProgress.setVisibility(View.GONE);
									gfClose.setVisibility(View.GONE);
									gfClose.setPaused(true);

									currentProgress = 0;
									mCarControlProgressBar.setProgress(currentProgress);
									controlCar(CONTROL_CLOSE);
								}
							}
						});
						anim.start();
					}
					break;

				default:
					// Warns only on early releases. Releasing at 40 shows the long-press toast;
					// releasing at 70 sends nothing and shows no toast; after a completed press
					// isFinish suppresses the toast.
					if (currentProgress <= 50 && !isFinish) {
						Toast.makeText(getActivity(), "为防止误触对车辆造成的意外损失，请长按操作按钮", Toast.LENGTH_LONG).show();
					}
					vControlLock.setImageResource(R.drawable.carcontrollock);
					mFirtDown = true;
					rlProgress.setVisibility(View.GONE);
					gfClose.setVisibility(View.GONE);
					gfClose.setPaused(true);
					currentProgress = 0;
					if (anim != null) {
						anim.cancel();
					}
					mCarControlProgressBar.setProgress(currentProgress);
					break;
				}
				return true;
			}
		});

		// Same held-press flow as the lock button, with the open animation, sending CONTROL_OPEN
		// at 100.
		vControlUnlock.setOnTouchListener(unlockTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					if (mFirtDown) {
						isFinish = false;
						vControlUnlock.setImageResource(R.drawable.carcontrolunlockc);
						mFirtDown = false;

						gfOpen.setVisibility(View.VISIBLE);
						gfOpen.setStart();
						rlProgress.setVisibility(View.VISIBLE);
						mCarControlProgressBar.setProgress(0);
						if (anim != null) {
							anim.cancel();
						}
						anim = ValueAnimator.ofInt(0, 100);
						anim.setDuration(1800);
						anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								currentProgress = (int) animation.getAnimatedValue();
								mCarControlProgressBar.setProgress(currentProgress);
								if (currentProgress == 100) {
									isFinish = true;
									rlProgress.setVisibility(View.GONE);
									gfOpen.setVisibility(View.GONE);
									gfOpen.setPaused(true);
									currentProgress = 0;
									mCarControlProgressBar.setProgress(currentProgress);
									controlCar(CONTROL_OPEN);
								}
							}
						});
						anim.start();
					}

					break;

				default:
					if (currentProgress <= 50 && !isFinish) {
						Toast.makeText(getActivity(), "为防止误触对车辆造成的意外损失，请长按操作按钮", Toast.LENGTH_LONG).show();
					}
					vControlUnlock.setImageResource(R.drawable.carcontrolunlock);
					mFirtDown = true;
					rlProgress.setVisibility(View.GONE);

					gfOpen.setVisibility(View.GONE);
					gfOpen.setPaused(true);
					currentProgress = 0;
					if (anim != null) {
						anim.cancel();
					}
					mCarControlProgressBar.setProgress(currentProgress);
					break;
				}
				return true;
			}
		});

		vControlLight.setOnClickListener(this);
		vControlMidi.setOnClickListener(this);

		vDegree.setOnClickListener(this);

		vMoniText.setOnClickListener(this);
	}

	/**
	 * The back button finishes the activity. The car picker appears only when more than one
	 * private car exists, and tapping the car toggles the folder view.
	 */
	private void initActionBar() {

		mActionBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 1) {
			mActionBar.showCar(this);
		}

		mActionBar.setBackgroundColor(getResources().getColor(zxc.com.gkdvr.R.color.white));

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
		mActionBar.setmCarBtnBackground();
	}

	/**
	 * Unregisters from EventBus (paired with onActivityCreated) and stops polling, pending delayed
	 * refreshes and the countdown. removeCallbacksAndMessages(null) clears everything queued on
	 * mHandler.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		fireState = false;
		modleFireState = false;
		EventBus.getDefault().unregister(this);
		cycleHandler.removeCallbacks(cycleRunnnable);
		mHandler.removeCallbacksAndMessages(null);
		seekHandler.removeCallbacks(seekRunable);

	}

	/**
	 * Registers for EventBus events, sets up the action bar, then hides the tyre alert labels
	 * until a status reply arrives.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EventBus.getDefault().register(this);
		setTitles(getResources().getString(R.string.control));

		initActionBar();

		defaultData();
	}

	/**
	 * Only DOWN can start an ignition press. The checks run in order: simulated with fortify on
	 * and engine off refuses with a toast; live with hasObdNoBindC shows the tip dialog;
	 * otherwise, if no press is active, a 1000 ms fill runs, and at 100 it toggles the engine
	 * locally in simulated mode or sends FIRESTART or FIRESTOP in live mode.
	 */
	View.OnTouchListener fireTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isMoli && vToggleBtn.isChecked() && modleFireState != true) {
					Toast.makeText(getActivity(), "车辆处于设防模式，无法点火", Toast.LENGTH_SHORT).show();
				} else if (hasObdNoBindC() && !isMoli) {
					showTipDialog();
				} else if (mFirtDown) {
					isFinish = false;
					mFirtDown = false;
					mCarControlProgressBar.setProgress(0);
					if (anim != null) {
						anim.cancel();
					}
					if (bean != null) {
						if (TextUtils.isEmpty(bean.detail.motorStatus)) {
							fireState = false;
						} else {
							// "1".endsWith(s) is true only for "1" or an empty string; the empty
							// case is handled just above, so this means motorStatus equals "1".
							if ("1".endsWith(bean.detail.motorStatus)) {
								fireState = true;
							} else {
								fireState = false;
							}
						}
					} else {
						// Without a reply, live mode assumes the engine is off; simulated mode
						// keeps the fireState set by the simulated views.
						if (!isMoli) {
							fireState = false;
						}
					}

					// Refuses ignition when the last reply says fortifyMode is "1" and the engine
					// is off; stopping a running engine is still allowed.
					if (bean != null && "1".equalsIgnoreCase(bean.detail.fortifyMode) && !fireState) {
						Toast.makeText(getActivity(), "车辆处于设防模式，无法点火", Toast.LENGTH_SHORT).show();
						return true;
					}
					// 未点火时播放点火音效
					if (!fireState && !(hasObdNoBindC() && !isMoli)) {
						playSound(R.raw.car_fire);
					}
					anim = ValueAnimator.ofInt(0, 100);
					anim.setDuration(1000);
					anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							currentProgress = (int) animation.getAnimatedValue();
							mCarControlProgressBar.setProgress(currentProgress);
							if (currentProgress == 100) {
								isFinish = true;
								mCarControlProgressBar.setProgress(currentProgress);

								if (isMoli) {
									if (modleFireState != true) {
										modleStartingView();
										Toast.makeText(getActivity(), "车辆已点火", Toast.LENGTH_SHORT).show();
									} else {
										modleDefView();
										Toast.makeText(getActivity(), "车辆已熄火", Toast.LENGTH_SHORT).show();
									}
								} else {
									if (!fireState) {
										controlCar(CONTROL_FIRESTART);
									} else {
										controlCar(CONTROL_FIRESTOP);
									}
								}
							}
						}
					});
					anim.start();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The ignition sound is stopped for releases at or below 80, which is about 800 ms
				// into the fill. After a completed fill currentProgress stays at 100 until this
				// reset, so the sound keeps playing.
				if (currentProgress <= 80 && currentProgress >= 0) {
					stopSoundPlay();
				}
				mFirtDown = true;
				currentProgress = 0;
				if (anim != null) {
					anim.cancel();
				}
				mCarControlProgressBar.setProgress(currentProgress);
				break;
			}

			return true;
		}
	};

	/**
	 * Refreshes the action bar's car button once car info first arrives.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(UpdateCarInfoFirstEvent event) {
		mActionBar.showCar(this);
		mActionBar.setCarBtnIcon();
		mActionBar.setBarCar(this);
	}

	/**
	 * Closes the host activity.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(CarControlFinishEvent event) {
		getActivity().finish();
	}

	/**
	 * Outside demo mode this requests status with isShowProgress true. uiSuccess reads that flag
	 * back, lets the reply through even in simulated mode, and re-runs initMoliLogic.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(UpdateCarChangeEvent event) {
		Logs.d(TAG, "UpdateCarChangeEvent");
		if (Utils.isDemo()) {
			modleDefView();
		} else {
			getCarStatus(true);
			seekBarLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The notification JSON carries controlType and result. Result "0" shows the message as a
	 * toast, and any other result shows the failure dialog. A missing key lands in the catch
	 * block, and the status is refreshed in every case.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(NewCarControlEvent event) {
		if (!TextUtils.isEmpty(event.notification)) {
			try {
				JSONObject jsonObject = new JSONObject(event.notification);
				String controlType = jsonObject.getString("controlType");
				String result = jsonObject.getString("result");
				if ("0".equalsIgnoreCase(result)) {
					Toast.makeText(getActivity(), event.getMsg(), Toast.LENGTH_LONG).show();
				} else {
					showErroeDialog(event.getMsg(), controlType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		getCarStatus(false);
	}

	/**
	 * No request is made when there is no current car; selectCarStatus assumes curCar is non-null.
	 */
	private void getCarStatus(boolean isShowProgress) {
		if (curCar != null) {
			selectCarStatus(isShowProgress);
		}
	}

	private void selectCarStatus(boolean isShowProgress) {
		String data = PackagePostData.getVehicleStatusInfo(curCar.deviceId);
		// isShowProgress travels as the request's extra object and comes back as netMessage.object
		// in uiSuccess.
		netPost("getVehicleStatusInfo", data, SecurityStatusBean.class, isShowProgress);
	}

	/**
	 * The value is in seconds, the same unit seekRunable counts down once per second.
	 */
	private void setAutoFlameoutTime(int myTickSeekProgress) {
		String data = PackagePostData.setAutoFlameoutTime(curCar.deviceId, myTickSeekProgress);
		netPost("setAutoFlameoutTime", data, OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// Responses that arrive after switching to simulated mode are dropped, so they cannot
		// overwrite the simulated views. A status reply for a car change still passes so the mode
		// is re-evaluated.
		if (isMoli && !("getVehicleStatusInfo".equals(netMessage.threadName) && Boolean.TRUE.equals(netMessage.object))) {
			return;
		}
		if ("getVehicleStatusInfo".equals(netMessage.threadName)) {
			bean = (SecurityStatusBean) netMessage.responsebean;
			// Adopts the device type from the reply, so hasObdNoBindC and initMoliLogic follow the
			// server's value from here on.
			bindDeviceType = bean.detail.cboxType;
			statusDoors = bean.detail.statusDoors;
			updateData();
			if ((Boolean) netMessage.object) {
				initMoliLogic();
			}
		} else if ("controlVehicle".equals(netMessage.threadName)) {
			Logs.d(TAG, "control success");

			// After a fortify command succeeds, the toggle is set to the requested state and
			// status is reread. A successful disarm resets the errorModle failure count to 0, and
			// the server's resultNote is shown.
			if (CONTROL_FORTIFIED_ON.equalsIgnoreCase(curControlType) || CONTROL_FORTIFIED_OFF.equalsIgnoreCase(curControlType)) {
				OFBaseBean baseBean = (OFBaseBean) netMessage.responsebean;
				setvToggleBtn();
				selectCarStatus(false);
				if (CONTROL_FORTIFIED_OFF.equalsIgnoreCase(curControlType)) {
					errorModle = 0;
				}
				Toast.makeText(getActivity(), baseBean.resultNote, Toast.LENGTH_LONG).show();
			} else if (CONTROL_FIRESTOP.equalsIgnoreCase(curControlType)) {
				myTickSeekProgress = 0;
				if (seekBarLayout != null) {
					seekBarLayout.setVisibility(View.INVISIBLE);
				}
				seekHandler.removeCallbacks(seekRunable);
				ToastManager.showLong(getContext(), getString(R.string.order_success));
			} else {
				ToastManager.showLong(getContext(), getString(R.string.order_success));
			}

			// Every successful command rereads the status 2 seconds later.
			delayRefresh();
		} else if ("getAutoFlameoutTime".equals(netMessage.threadName)) {
			// Remaining time is fireTime + flameoutTime seconds − now. For example, fire at
			// 10:00:00 with flameoutTime 600 and now 10:04:00 gives 360000 ms, so the countdown
			// restarts at 360. A time already passed changes nothing here, and a null fireTime
			// hides the bar.
			SeekTimeBean seekTimeBean = (SeekTimeBean) netMessage.responsebean;
			if (seekTimeBean.detail.fireTime != null) {
				long nowL = new Date().getTime();// 现在时间
				long fireTime = DateUtils.StringToDate(seekTimeBean.detail.fireTime, DateUtils.DateStyle.YYYY_MM_DD_HH_MM_SS).getTime();
				long endTime = fireTime + seekTimeBean.detail.flameoutTime * 1000;// 失效时间
				if (endTime > nowL) {
					long leftTimeL = endTime - nowL;
					seekHandler.removeCallbacks(seekRunable);
					myTickSeekProgress = Integer.parseInt("" + (leftTimeL / 1000));
					setSeekBarVisibilityLayout();
				}
			} else {
				seekBarLayout.setVisibility(View.INVISIBLE);
			}
		} else if ("setAutoFlameoutTime".equals(netMessage.threadName)) {
			Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
		} else if ("getVehicleServerInfo".equalsIgnoreCase(netMessage.threadName)) {
			GetVehicleServerInfoBean bean = (GetVehicleServerInfoBean) netMessage.responsebean;
			phoneNum = bean.detail.contactPhone;
			if (!TextUtils.isEmpty(phoneNum)) {
				goPhone();
			}
		}

	}

	/**
	 * Counts failed disarm commands. At 0 and 1 the normal error is shown; from 2 on the guidance
	 * dialog appears instead. A successful disarm resets it.
	 */
	private int errorModle = 0;

	/**
	 * A failed status request hides the tyre labels. A failed disarm is counted through
	 * errorModle, and its first two failures go to super.uiError rather than super.uiFailure.
	 */
	@Override
	public void uiFailure(OFNetMessage netMessage) {
		if ("getVehicleStatusInfo".equals(netMessage.threadName)) {
			defaultData();
		} else if ("controlVehicle".equals(netMessage.threadName)) {
			if (CONTROL_FORTIFIED_OFF.equalsIgnoreCase(curControlType)) {
				if (errorModle > 1) {
					showErrorModleDialog();
				} else {
					super.uiError(netMessage);
				}
				errorModle++;
			} else {
				super.uiFailure(netMessage);
			}
		} else {
			super.uiFailure(netMessage);
		}
	}

	/**
	 * Replaces any visible failure dialog. The message joins the action name from getControlMsg
	 * with the server's reason; an unknown type leaves the action name empty.
	 */
	private void showErroeDialog(String msg, String controlType) {
		if (null != controlDialog) {
			if (controlDialog.isShowing()) {
				controlDialog.dismiss();
			}
		}
		String msgString = "远程" + getControlMsg(controlType) + "未成功" + "\n失败原因:" + msg;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setTitle("提示").setMessage(msgString);

		controlDialog = builder.show();
	}

	/**
	 * controlType must be non-null, because a String switch on null throws NullPointerException;
	 * unmatched codes return an empty string.
	 */
	private String getControlMsg(String controlType) {
		String msg = "";
		switch (controlType) {
		case CONTROL_LIGHT:
			msg = "闪灯";
			break;
		case CONTROL_MIDING:
			msg = "鸣笛";
			break;
		case CONTROL_CLOSE:
			msg = "整车车门锁关闭";
			break;
		case CONTROL_OPEN:
			msg = "整车车门锁打开";
			break;
		case CONTROL_FIRESTART:
			msg = "点火";
			break;
		case CONTROL_FIRESTOP:
			msg = "熄火";
			break;
		case CONTROL_FORTIFIED_ON:
			msg = "设防开启";
			break;
		case CONTROL_FORTIFIED_OFF:
			msg = "设防关闭";
			break;
		}
		return msg;
	}

	/**
	 * Mirrors uiFailure: status errors hide the tyre labels, and disarm errors are counted, with
	 * the third and later ones showing the guidance dialog. Other command errors show the server's
	 * resultNote.
	 */
	@Override
	public void uiError(OFNetMessage netMessage) {
		if ("getVehicleStatusInfo".equals(netMessage.threadName)) {
			defaultData();
		} else if ("controlVehicle".equals(netMessage.threadName)) {
			if (CONTROL_FORTIFIED_OFF.equalsIgnoreCase(curControlType)) {
				if (errorModle > 1) {
					showErrorModleDialog();
				} else {
					showErroeDialog(netMessage.responsebean.resultNote, curControlType);
				}
				errorModle++;
			} else {
				showErroeDialog(netMessage.responsebean.resultNote, curControlType);
			}
		} else {
			super.uiError(netMessage);
		}
	}

	/**
	 * Shown once disarming has failed repeatedly; it tells the user how to turn off fortify mode
	 * at the car.
	 */
	private void showErrorModleDialog() {
		String error = "您可以连续开关车辆后门5次,解除设防模式";
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setTitle("提示:设备信号不佳").setMessage(error);
		builder.create().show();
	}

	/**
	 * Checked exactly when the last command sent was CONTROL_FORTIFIED_ON.
	 */
	private void setvToggleBtn() {
		if (CONTROL_FORTIFIED_ON.equalsIgnoreCase(curControlType)) {
			vToggleBtn.setChecked(true);
		} else {
			vToggleBtn.setChecked(false);
		}
	}

	/**
	 * The reply feeds the countdown branch in uiSuccess.
	 */
	private void getAutoFlameoutTime() {
		String data = PackagePostData.getAutoFlameoutTime(curCar.deviceId);
		netPost("getAutoFlameoutTime", data, SeekTimeBean.class);
	}

	/**
	 * Requests status and reschedules itself every CYCLE_DELAY ms. It stops only through
	 * removeCallbacks in setMoniMode(true) and onDestroy.
	 */
	private Runnable cycleRunnnable = new Runnable() {
		@Override
		public void run() {
			getCarStatus(false);
			cycleHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	/**
	 * Gives the car time to apply a command before the status is reread.
	 */
	private void delayRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				selectCarStatus(false);

			}
		}, 2000);
	}

	/**
	 * Acts only for light and horn codes. Alpha runs through keyframes 0 → 1 at half time → 0.5 at
	 * 80% → 0 over 2000 ms, so it peaks at 1000 ms and is at 0.5 at 1600 ms. The view is shown on
	 * start and hidden on end.
	 */
	private void doControlAni(String controlType) {
		if (!CONTROL_LIGHT.equalsIgnoreCase(controlType) && !CONTROL_MIDING.equalsIgnoreCase(controlType)) {
			return;
		}
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
		View holderView = null;
		PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofKeyframe("alpha", Keyframe.ofFloat(0, 0), Keyframe.ofFloat(0.5f, 1), Keyframe.ofFloat(0.8f, 0.5f),
				Keyframe.ofFloat(1, 0));
		if (CONTROL_LIGHT.equalsIgnoreCase(controlType)) {
			holderView = vCarLight;
		} else if (CONTROL_MIDING.equalsIgnoreCase(controlType)) {
			holderView = vCarLaba;
		}
		animator = ObjectAnimator.ofPropertyValuesHolder(holderView, propertyValuesHolder);
		final View finalHolderView = holderView;
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				finalHolderView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				finalHolderView.setVisibility(View.GONE);
			}
		});
		animator.setDuration(2000);
		animator.start();
	}

	/**
	 * Two pages: position 0 is the control panel and any other position is the fortify toggle
	 * page. Building a page reassigns the fragment's view fields, so they track the most recently
	 * created views.
	 */
	class ControlAdapter extends PagerAdapter {
		LayoutInflater inflater;

		public ControlAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The returned page view itself serves as the key object, which isViewFromObject
			// compares against.
			return 0 == position ? createPanelView(container) : createTipView(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		private View createPanelView(ViewGroup container) {
			View view = inflater.inflate(R.layout.control_menu_layout, null);
			vControlLight = (ImageView) view.findViewById(R.id.control_light);
			vControlMidi = (ImageView) view.findViewById(R.id.control_trumpet);
			vControlLock = (ImageView) view.findViewById(R.id.control_lock);
			vControlUnlock = (ImageView) view.findViewById(R.id.control_unlock);
			mCarControlProgressBar = (CarControlProgressBar) view.findViewById(R.id.ccp);
			vDegree = (ImageView) view.findViewById(R.id.degree);
			vControlLight.setOnClickListener(NewCarControlFragment.this);
			vControlMidi.setOnClickListener(NewCarControlFragment.this);
			vControlLock.setOnClickListener(NewCarControlFragment.this);
			vControlUnlock.setOnClickListener(NewCarControlFragment.this);
			vControlLock.setOnTouchListener(lockTouchListener);
			vControlUnlock.setOnTouchListener(unlockTouchListener);
			vDegree.setOnTouchListener(fireTouchListener);
			container.addView(view);
			return view;
		}

		private View createTipView(ViewGroup container) {
			View view = inflater.inflate(R.layout.control_menu2_layout, null);
			vToggleLayout = view.findViewById(R.id.ll_toggle);
			vToggleBtn = (ToggleButton) view.findViewById(R.id.my_toogle);
			vToggleLayout.setOnClickListener(NewCarControlFragment.this);
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged rebuild both pages, which rebinds the
			// fragment's view fields.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	/**
	 * Hides the four tyre alert labels; used at start-up and when a status request fails.
	 */
	private void defaultData() {
		vLeftTopText.setVisibility(View.GONE);
		vLeftBottomText.setVisibility(View.GONE);
		vRightBottomText.setVisibility(View.GONE);
		vRightTopText.setVisibility(View.GONE);
	}

	/**
	 * Simulated baseline: engine off, doors locked, fortify text following the toggle, all tyres
	 * normal at 2.3bar, countdown cleared, fan hidden, and btn_ty shown. Needs vToggleBtn, so page
	 * 1 must already be built.
	 */
	private void modleDefView() {
		modleFireState = false;
		fireState = false;
		vEngineStatus.setText("熄火");
		vDegree.setBackgroundResource(R.drawable.carcontrolsearchstop);
		vWindowStatus.setText("已落锁");
		if (vToggleBtn.isChecked()) {
			vLockStatus.setText("已开启");
		} else {
			vLockStatus.setText("未开启");
		}
		car_leftafert.setText("正常");
		car_rightafert.setText("正常");
		car_leftbefore.setText("正常");
		car_rightbefore.setText("正常");
		main_deng.setVisibility(View.GONE);
		ty_state = true;
		btn_ty.setVisibility(View.VISIBLE);

		car_leftafert_bar.setText("2.3bar");
		car_leftafert_bar.setTextColor(Color.WHITE);
		car_rightafert_bar.setText("2.3bar");
		car_rightafert_bar.setTextColor(Color.WHITE);
		car_leftbefore_bar.setText("2.3bar");
		car_leftbefore_bar.setTextColor(Color.WHITE);
		car_rightbefore_bar.setText("2.3bar");
		car_rightbefore_bar.setTextColor(Color.WHITE);

		layout_carbg.setVisibility(View.GONE);

		myTickSeekProgress = 0;
		if (seekBarLayout != null) {
			seekBarLayout.setVisibility(View.INVISIBLE);
		}
		seekHandler.removeCallbacks(seekRunable);
		layout_fan.setVisibility(View.GONE);
	}

	/**
	 * Simulated start: the engine shows as running and a 600-second countdown begins 100 ms later.
	 * When seekRunable reaches 0 in simulated mode it calls modleDefView.
	 */
	private void modleStartingView() {
		modleFireState = true;
		fireState = true;
		vEngineStatus.setText("启动");
		vDegree.setBackgroundResource(R.drawable.carcontrolsearch);
		seekBarLayout.setVisibility(View.VISIBLE);
		myTickSeekProgress = 600;
		seekHandler.postDelayed(seekRunable, 100);
		layout_fan.setVisibility(View.VISIBLE);
	}

	/**
	 * Repaints engine, lock and fortify status, then doors and tyres, from bean. A motorStatus of
	 * "1" fetches the remaining auto-stop time; any other value clears the countdown.
	 */
	private void updateData() {

		if ("1".equalsIgnoreCase(bean.detail.motorStatus)) {
			getAutoFlameoutTime();
		} else {// 0
			setSeekBarGoneLayout();
		}

		if (TextUtils.isEmpty(bean.detail.motorStatus)) {
			vEngineStatus.setVisibility(View.VISIBLE);
			vEngineStatus.setText("熄火");
			vDegree.setBackgroundResource(R.drawable.carcontrolsearchstop);
			layout_fan.setVisibility(View.GONE);
		} else {
			vEngineStatus.setVisibility(View.VISIBLE);
			if ("1".endsWith(bean.detail.motorStatus)) {
				vEngineStatus.setText("启动");
				vDegree.setBackgroundResource(R.drawable.carcontrolsearch);
				layout_fan.setVisibility(View.VISIBLE);
			} else {
				vEngineStatus.setText("熄火");
				vDegree.setBackgroundResource(R.drawable.carcontrolsearchstop);
				layout_fan.setVisibility(View.GONE);
			}
		}

		if (TextUtils.isEmpty(bean.detail.vehicleLock)) {
			vWindowStatus.setVisibility(View.VISIBLE);
			vWindowStatus.setText("--");
		} else {
			vWindowStatus.setVisibility(View.VISIBLE);
			// "1" means locked and "F" unsupported; any other non-empty value counts as unlocked.
			if ("1".endsWith(bean.detail.vehicleLock)) {
				vWindowStatus.setText("已落锁");
			} else if ("F".endsWith(bean.detail.vehicleLock)) {
				vWindowStatus.setText("不支持");
			} else {
				vWindowStatus.setText("未落锁");
			}
		}

		// Only a fortifyMode of "1" checks the toggle; empty or any other value leaves it
		// unchecked.
		if (TextUtils.isEmpty(bean.detail.fortifyMode)) {
			vLockStatus.setVisibility(View.VISIBLE);
			vLockStatus.setText("未开启");
			vToggleBtn.setChecked(false);
		} else {
			vLockStatus.setVisibility(View.VISIBLE);
			if ("1".endsWith(bean.detail.fortifyMode)) {
				vLockStatus.setText("已开启");
				vToggleBtn.setChecked(true);
			} else {
				vLockStatus.setText("未开启");
				vToggleBtn.setChecked(false);
			}
		}

		setDoorStatus();
		setDoorState();
	}

	/**
	 * '0' picks the closed image; any other character picks the open image.
	 */
	private void updateDoorStatus(char s, ImageView door, int open, int close) {
		if (s == '0') {
			door.setImageResource(close);
		} else {
			door.setImageResource(open);
		}
	}

	/**
	 * Four door flags from the last status reply; controlCar also reads it to refuse locking while
	 * any door is open.
	 */
	String statusDoors = "";

	/**
	 * Characters map in order to right front, right back, left back and left front. For example
	 * "0100" shows only the right back door open. Any value that is not exactly 4 characters shows
	 * all doors closed.
	 */
	private void setDoorStatus() {
		if (!TextUtils.isEmpty(statusDoors) && statusDoors.length() == 4) {
			Logs.d(TAG, "door status:" + statusDoors);
			char[] array = statusDoors.toCharArray();
			updateDoorStatus(array[0], vRightTopDoor, R.drawable.right_front_door_open, R.drawable.right_front_door_close);
			updateDoorStatus(array[1], vRightBottomDoor, R.drawable.right_back_door_open, R.drawable.right_back_door_close);
			updateDoorStatus(array[2], vLeftBottomDoor, R.drawable.left_back_door_open, R.drawable.left_back_door_close);
			updateDoorStatus(array[3], vLeftTopDoor, R.drawable.left_front_door_open, R.drawable.left_front_door_close);
		} else {
			updateDoorStatus('0', vRightTopDoor, R.drawable.right_front_door_open, R.drawable.right_front_door_close);
			updateDoorStatus('0', vRightBottomDoor, R.drawable.right_back_door_open, R.drawable.right_back_door_close);
			updateDoorStatus('0', vLeftBottomDoor, R.drawable.left_back_door_open, R.drawable.left_back_door_close);
			updateDoorStatus('0', vLeftTopDoor, R.drawable.left_front_door_open, R.drawable.left_front_door_close);
		}
	}

	/**
	 * For each wheel, the pressure text is shown as given, or blank when null. A non-empty status
	 * shows the alert label, red pressure and formatted text; null or empty counts as normal.
	 * btn_ty is shown only when all four statuses are null or empty.
	 */
	private void setDoorState() {

		if (bean.detail.tirePressureLeftfront != null) {
			car_leftbefore_bar.setText(bean.detail.tirePressureLeftfront);
		} else {
			car_leftbefore_bar.setText("");
		}
		if (bean.detail.tirePressureLeftfrontStatus != null) {
			if (TextUtils.isEmpty(bean.detail.tirePressureLeftfrontStatus)) {
				vLeftTopText.setVisibility(View.GONE);

				car_leftbefore.setText("正常");
				car_leftbefore_bar.setTextColor(Color.WHITE);
			} else {
				vLeftTopText.setVisibility(View.VISIBLE);
				car_leftbefore.setText(getCarText(bean.detail.tirePressureLeftfrontStatus));
				car_leftbefore_bar.setTextColor(Color.RED);
			}
		} else {
			vLeftTopText.setVisibility(View.GONE);
			car_leftbefore.setText("正常");
			car_leftbefore_bar.setTextColor(Color.WHITE);
		}

		if (bean.detail.tirePressureRightfront != null) {
			car_rightbefore_bar.setText(bean.detail.tirePressureRightfront);
		} else {
			car_rightbefore_bar.setText("");
		}
		if (bean.detail.tirePressureRightfrontStatus != null) {
			if (TextUtils.isEmpty(bean.detail.tirePressureRightfrontStatus)) {
				vRightTopText.setVisibility(View.GONE);
				car_rightbefore.setText("正常");
				car_rightbefore_bar.setTextColor(Color.WHITE);
			} else {
				vRightTopText.setVisibility(View.VISIBLE);
				car_rightbefore.setText(getCarText(bean.detail.tirePressureRightfrontStatus));
				car_rightbefore_bar.setTextColor(Color.RED);
			}
		} else {
			vRightTopText.setVisibility(View.GONE);
			car_rightbefore.setText("正常");
			car_rightbefore_bar.setTextColor(Color.WHITE);
		}

		if (bean.detail.tirePressureLeftrear != null) {
			car_leftafert_bar.setText(bean.detail.tirePressureLeftrear);
		} else {
			car_leftafert_bar.setText("");
		}
		if (bean.detail.tirePressureLeftrearStatus != null) {
			if (TextUtils.isEmpty(bean.detail.tirePressureLeftrearStatus)) {
				vLeftBottomText.setVisibility(View.GONE);
				car_leftafert.setText("正常");
				car_leftafert_bar.setTextColor(Color.WHITE);
			} else {
				vLeftBottomText.setVisibility(View.VISIBLE);
				car_leftafert.setText(getCarText(bean.detail.tirePressureLeftrearStatus));
				car_leftafert_bar.setTextColor(Color.RED);
			}
		} else {
			vLeftBottomText.setVisibility(View.GONE);
			car_leftafert.setText("正常");
			car_leftafert_bar.setTextColor(Color.WHITE);
		}

		if (bean.detail.tirePressureRightrear != null) {
			car_rightafert_bar.setText(bean.detail.tirePressureRightrear);
		} else {
			car_rightafert_bar.setText("");
		}

		if (bean.detail.tirePressureRightrearStatus != null) {
			if (TextUtils.isEmpty(bean.detail.tirePressureRightrearStatus)) {
				vRightBottomText.setVisibility(View.GONE);
				car_rightafert.setText("正常");

				car_rightafert_bar.setTextColor(Color.WHITE);
			} else {
				vRightBottomText.setVisibility(View.VISIBLE);
				car_rightafert.setText(getCarText(bean.detail.tirePressureRightrearStatus));
				car_rightafert_bar.setTextColor(Color.RED);
			}
		} else {
			vRightBottomText.setVisibility(View.GONE);
			car_rightafert.setText("正常");
			car_rightafert_bar.setTextColor(Color.WHITE);
		}

		if (TextUtils.isEmpty(bean.detail.tirePressureRightrearStatus) && TextUtils.isEmpty(bean.detail.tirePressureLeftrearStatus)
				&& TextUtils.isEmpty(bean.detail.tirePressureRightfrontStatus) && TextUtils.isEmpty(bean.detail.tirePressureLeftfrontStatus)) {
			btn_ty.setVisibility(View.VISIBLE);

			ty_state = true;
		} else {
			btn_ty.setVisibility(View.GONE);
			ty_state = false;
		}
	}

	/**
	 * Splits on '|' and prefixes each part with "·" and a trailing space. With more than two parts
	 * a line break follows the second part: "a|b|c" gives "·a ·b \n·c ". An input of only
	 * separators, such as "|", splits to no parts and returns "·|".
	 */
	private String getCarText(String text) {
		String[] parts = text.split("\\|");
		String result = "";
		if (parts.length == 0) {
			return "·" + text;
		} else if (parts.length > 2) {
			for (int i = 0; i < parts.length; i++) {
				if (i == 1) {
					result = result + "·" + parts[i] + " \n";
				} else {
					result = result + "·" + parts[i] + " ";
				}
			}
			return result;
		} else {
			for (int i = 0; i < parts.length; i++) {
				result = result + "·" + parts[i] + " ";
			}
			return result;
		}

	}

	/**
	 * Restarts the once-per-second countdown 100 ms from now; on page 1 the bar stays hidden while
	 * the count continues.
	 */
	public void setSeekBarVisibilityLayout() {
		seekBarLayout.setVisibility(View.VISIBLE);
		seekHandler.removeCallbacks(seekRunable);
		seekHandler.postDelayed(seekRunable, 100);
		if (view_page == 1) {
			seekBarLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hides the bar, stops the ticks and clears the count, so page 0 will not show it again.
	 */
	public void setSeekBarGoneLayout() {
		seekBarLayout.setVisibility(View.INVISIBLE);
		if (seekRunable != null) {
			seekHandler.removeCallbacks(seekRunable);
		}
		myTickSeekProgress = 0;
	}

	/**
	 * Clears the swipe spinner 500 ms after any request finishes.
	 */
	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
		vRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				vRefreshLayout.setRefreshing(false);
			}
		}, 500);
	}

	private OnSeekChangeListener onSeekChangeListener = new OnSeekChangeListener() {
		@Override
		public void onSeeking(SeekParams seekParams) {
		}

		// Pauses the countdown while the user drags, and raises the minimum to 5 so no value under
		// 5 can be picked.
		@Override
		public void onStartTrackingTouch(TickSeekBar seekBar) {
			if (seekRunable != null) {
				seekHandler.removeCallbacks(seekRunable);
			}
			timeSeekBar.setMin(5f);
		}

		@Override
		public void onStopTrackingTouch(TickSeekBar seekBar) {
			// A drop below 5 is clamped: releasing at 3 sets 5. Ticking then resumes; simulated
			// mode only shows a toast, while live mode sends the new time to the server.
			if (seekBar.getProgress() < 5) {
				myTickSeekProgress = 5;
				timeSeekBar.setProgress(myTickSeekProgress);
			} else {
				myTickSeekProgress = seekBar.getProgress();
			}

			seekHandler.postDelayed(seekRunable, 100);
			if (isMoli) {
				Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
			} else {
				setAutoFlameoutTime(myTickSeekProgress);
			}
		}
	};

	/**
	 * Counts down one second per run. When the value is 5 before the decrement, the bar's minimum
	 * drops back to 0 so 4 down to 0 can be displayed. At 0 it stops, and in simulated mode it
	 * resets to the baseline view.
	 */
	private Runnable seekRunable = new Runnable() {
		@Override
		public void run() {
			if (myTickSeekProgress > 0) {
				if (myTickSeekProgress == 5) {
					timeSeekBar.setMin(0f);
				}
				myTickSeekProgress--;
				timeSeekBar.setProgress(myTickSeekProgress);
				seekHandler.postDelayed(this, 1000);
			} else {
				myTickSeekProgress = 0;
				seekHandler.removeCallbacks(seekRunable);
				if (isMoli) {
					modleDefView();
				}

			}
		}
	};

	/**
	 * Releases the SoundPool; onViewCreated builds a new one if the view is recreated.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mSoundPool.release();
	}

	private CarInfo curCar;

	private SparseIntArray soundIds = new SparseIntArray();

	/**
	 * Stops only the last stream started by playSound and marks it as gone.
	 */
	private void stopSoundPlay() {
		if (streamId == -1) {
			return;
		}
		mSoundPool.stop(streamId);
		streamId = -1;
	}

	/**
	 * Looks up the SoundPool id by raw resource id; a resource missing from soundIds gives 0.
	 */
	private void playSound(int rawfile) {
		streamId = mSoundPool.play(soundIds.get(rawfile), 1f, 1f, 1, 0, 1f);
	}

	/**
	 * Tapping any tyre label or btn_ty opens the overlay, and tapping the overlay closes it.
	 * moniText flips between simulated and live mode, while light, horn and the fortify toggle
	 * send commands through controlCar.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.control_light:
			startLihgt();
			controlCar(CONTROL_LIGHT);
			break;
		case R.id.control_trumpet:
			playSound(R.raw.car_light);
			controlCar(CONTROL_MIDING);
			break;
		case R.id.control_lock:
			playSound(R.raw.car_lock);
			controlCar(CONTROL_CLOSE);
			break;
		case R.id.control_unlock:
			playSound(R.raw.car_unlock);
			controlCar(CONTROL_OPEN);
			break;
		case R.id.ll_toggle:
			// Live-mode devices matched by hasObdNoBindC get the tip dialog instead of a fortify
			// command.
			if (hasObdNoBindC() && !isMoli) {
				showTipDialog();
				return;
			}
			// Sends the opposite of the toggle's current state; the toggle itself is only updated
			// once a reply or the simulated handler sets it.
			if (vToggleBtn.isChecked()) {
				controlCar(CONTROL_FORTIFIED_OFF);
			} else {
				controlCar(CONTROL_FORTIFIED_ON);
			}
			break;
		case R.id.degree:
			controlCar("1");
			break;
		case R.id.left_top_text:
			setControlVisibilityBg();
			break;
		case R.id.left_bottom_text:
			setControlVisibilityBg();
			break;
		case R.id.right_top_text:
			setControlVisibilityBg();
			break;
		case R.id.right_bottom_text:
			setControlVisibilityBg();
			break;
		case R.id.moniText:
			setMoniMode(!isMoli);
			break;
		case R.id.layout_carbg:
			setControlGoneBg();
			break;
		case R.id.btn_ty:
			setControlVisibilityBg();
			break;
		case R.id.tipIcon:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(true).setTitle("提醒").setMessage(R.string.control_car_tip2)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;
		default:
			break;
		}
	}

	private int lightCount = 0;

	/**
	 * Each run alternates main_deng: shown for 200 ms, then hidden for 100 ms. Runs with
	 * lightCount 0 to 5 give three flashes over about 900 ms, and the seventh run turns it off.
	 * The button is disabled meanwhile so sequences cannot overlap.
	 */
	public void startLihgt() {
		lightCount = 0;
		main_deng.setVisibility(View.GONE);
		vControlLight.setClickable(false);
		lightHandler.post(new Runnable() {
			@Override
			public void run() {
				if (lightCount < 6) {
					if (main_deng.getVisibility() == View.VISIBLE) {
						main_deng.setVisibility(View.GONE);
						lightHandler.postDelayed(this, 100);
					} else {
						main_deng.setVisibility(View.VISIBLE);
						lightHandler.postDelayed(this, 200);
					}
				} else {
					lightCount = 0;
					main_deng.setVisibility(View.GONE);
					lightHandler.removeCallbacks(this);
					vControlLight.setClickable(true);
				}
				lightCount++;
			}
		});
	}

	/**
	 * Whether btn_ty returns when the overlay closes; set from the tyre statuses or to true by the
	 * simulated baseline.
	 */
	private boolean ty_state = false;

	/**
	 * Opening the overlay hides btn_ty; it does nothing if the overlay is already shown.
	 */
	public void setControlVisibilityBg() {
		if (layout_carbg.getVisibility() == View.GONE) {
			layout_carbg.setVisibility(View.VISIBLE);
			btn_ty.setVisibility(View.GONE);
		}
	}

	/**
	 * Closing the overlay restores btn_ty according to ty_state.
	 */
	public void setControlGoneBg() {
		if (layout_carbg.getVisibility() == View.VISIBLE) {
			layout_carbg.setVisibility(View.GONE);
			if (ty_state) {
				btn_ty.setVisibility(View.VISIBLE);
			} else {
				btn_ty.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Simulated mode only updates local views and shows a toast. Live mode needs a current car
	 * (otherwise it offers adding one), a device id, and, for locking, four door flags that are
	 * all '0'. Only then does it post the command.
	 */
	private void controlCar(final String controlType) {
		if (isMoli) {
			if (CONTROL_CLOSE.equalsIgnoreCase(controlType)) {
				Toast.makeText(getActivity(), "车辆已落锁", Toast.LENGTH_SHORT).show();
				vWindowStatus.setText("已落锁");
			} else if (CONTROL_OPEN.equalsIgnoreCase(controlType)) {
				Toast.makeText(getActivity(), "车辆已解锁", Toast.LENGTH_SHORT).show();
				vWindowStatus.setText("未落锁");
			} else if (CONTROL_FORTIFIED_ON.equalsIgnoreCase(controlType)) {
				vToggleBtn.setChecked(true);
				vLockStatus.setText("已开启");
				Toast.makeText(getActivity(), "命令已发送", Toast.LENGTH_SHORT).show();
			} else if (CONTROL_FORTIFIED_OFF.equalsIgnoreCase(controlType)) {
				vToggleBtn.setChecked(false);
				vLockStatus.setText("未开启");
				Toast.makeText(getActivity(), "命令已发送", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "指令已下发成功", Toast.LENGTH_SHORT).show();
			}
			return;
		}

		if (curCar == null) {
			OFAlertDialog alert = new OFAlertDialog(getActivity());
			alert.setTitles(R.string.remind);
			alert.setMessage(R.string.frist_add_car);
			alert.setPositiveButton(R.string.go_to, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), AddCarNewActivity.class);
					startActivity(intent);
				}
			});
			alert.setNegativeButton(getString(R.string.button_cancel));
			alert.show();
			return;
		}

		if (TextUtils.isEmpty(curCar.deviceId)) {
			ToastManager.showShort(getContext(), R.string.no_device_can_not_control);
			return;
		}

		// A 4-character statusDoors other than "0000", such as "0010", blocks locking; an empty or
		// differently sized value does not.
		if (CONTROL_CLOSE.equalsIgnoreCase(controlType) && !TextUtils.isEmpty(statusDoors) && statusDoors.length() == 4 && !"0000".equalsIgnoreCase(statusDoors)) {
			OFAlertDialog alertDialog = new OFAlertDialog(getContext());
			alertDialog.setNegativeButton("").setPositiveButton("知道了").setMessage("锁车失败，请检查车门是否关闭").setPositiveButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 知道了
				}
			});
			alertDialog.show();
			return;
		}

		// The reply handlers read curControlType, so it must be set before posting; a second
		// command sent before the first reply overwrites it.
		this.curControlType = controlType;
		showProgressHUD("controlVehicle");
		// controlType is attached as the request's extra object alongside the posted data.
		netPost("controlVehicle", PackagePostData.controlVehicle(curCar.deviceId, controlType), OFBaseBean.class, controlType);
	}

	String curControlType = null;

	@Override
	public void onClick() {

	}

	/**
	 * Only replaces curCar; later polls and commands use the new car's deviceId.
	 */
	@Override
	public void actionCarItem(CarInfo info) {
		this.curCar = info;
	}

	/**
	 * The fragment must be created through here, since onViewCreated reads the "COMMON_KEY"
	 * argument and would fail without arguments.
	 */
	public static NewCarControlFragment instance(String deviceType) {
		NewCarControlFragment f = new NewCarControlFragment();
		Bundle data = new Bundle();
		data.putString("COMMON_KEY", deviceType);
		f.setArguments(data);
		return f;
	}
}
