/*
 * Shows a road camera's live video and controls the camera. On creation the fragment logs in to
 * the Viewer SDK (initSdk) and, when the phone is on the device's Wi-Fi, logs in to the device
 * through a loader (loginCareyes) to get the stream cid. Each login sets its own flag
 * (isViewLogin, isloginDevice), and the shared progress dialog closes only once both are set.
 * Playback builds a GLMediaView bound to the cid inside mainFrame, and its link callbacks go
 * through mNanJingHandler to switch the overlay. Streamer presence callbacks record per-cid
 * availability in the static canUseArray, which decides whether initNanJingVideo plays at once or
 * first asks the streamer to connect.
 */
package com.tordalia.roadlens.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.roadlens.AlbumActivity;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.CareyesCameraCmd;
import com.tordalia.roadlens.entity.CareyesUser;
import com.tordalia.roadlens.loader.CareyesLoginLoader;
import com.tordalia.roadlens.loader.CayeyesSendCameraLoader;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UserManager;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.callback.StreamerStateListener;
import com.taltavik.rvs.viewer.callback.ViewerCallback;
import com.taltavik.rvs.viewer.constant.LoginError;
import com.taltavik.rvs.viewer.constant.LoginState;
import com.taltavik.rvs.viewer.constant.RvsSessionState;
import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;
import com.taltavik.rvs.viewer.ui.AbstractMediaView;
import com.taltavik.rvs.viewer.ui.GLMediaView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.CodeException;
import evvirel.commons.util.LogManager;
import evvirel.commons.util.OptionalExecutorTask;

/**
 * Acts as both Viewer callbacks: initSdk registers it with the Viewer singleton, and onDestroy
 * clears both registrations.
 */
public class RoadLensLiveFragment extends BaseFragment implements ViewerCallback, StreamerStateListener {

    /**
     * These three codes serve two mappings: initPlayViewStatus takes them as overlay states, while
     * mNanJingHandler takes them as link events and maps them differently.
     */
    private static final int STATUS_PLAY_ING = 1;
    private static final int STATUS_PLAY_PROGRESS = 2;
    private static final int STATUS_PLAY_READY = 0;

    static {
        // The native libraries load once, when the class is first used. An UnsatisfiedLinkError is
        // caught and only logged, so class initialization still completes when a library is
        // missing.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("rtmp");
            System.loadLibrary("sdk30");
            System.loadLibrary("viewer30");
            System.loadLibrary("ichaudio");
        } catch (Exception | UnsatisfiedLinkError e) {
            LogManager.logE(RoadLensLiveFragment.class, "loaded lib failed!");
        }
    }

    /**
     * Shared by every instance and keyed by cid. A value is true only after a CANUSE presence
     * report; any other report stores false, and null means no report has come for that cid yet.
     */
    public static HashMap<Long, Boolean> canUseArray = new HashMap<Long, Boolean>();
    public static boolean open_sound = true;
    /**
     * Static flag set by onLoginResult: true on CONNECTED, false on DISCONNECT. It gates every
     * connectStreamer request.
     */
    public static boolean isViewLogin = false;
    /**
     * Passed to setLoginInfo both in initSdk and in the delayed retry inside onLoginResult.
     */
    private final String APP_ID = "YOUR_APP_ID";
    private final String COMPANY_ID = "YOUR_COMPANY_ID";
    private final long COMPANY_KEY = 0L;
    private final String mLoginUserName = "1";
    private final String mLoginUserPwd = "1";
    ChangeScreenCallBack changeScreenCallBack;
    CarUnit mCarUnit;
    View vPortLayout;
    View vLandLayout;
    View vPortTakePic;
    View vLandTakePic;
    View vBottomBar;
    View vPortTakeRecorder;
    View vLandTakeRecorder;
    View vPortAlbum;
    View vChangeportBtn;
    TextView vLandAddressText;
    TextView vPortAddressText;
    FrameLayout mainFrame;
    View videoParentLayout;
    View vProgressLayout;
    View vImgPlay;
    /**
     * Set true after device login succeeds, or after a CodeException failure when video is wanted.
     * It is set false only by a failure that is not a CodeException.
     */
    boolean isloginDevice;
    View mTalkTo;
    RelativeLayout rootView;
    View vActionBar;
    Dialog permissionDialog;
    /**
     * Records each cid passed to connectCidStream. Entries are only ever added, so isStreamConnect
     * stays true for that cid for the life of the fragment.
     */
    private LongSparseArray<Boolean> streamerConnectMap = new LongSparseArray<Boolean>();
    private ProgressDialog mProgressDialog;
    /**
     * Index 0 is the photo action and index 1 the recording action. photoAndVideoCmd tests for the
     * same literals to decide which task field to fill.
     */
    private final String[] camercaTypes = new String[]{"0", "1"};
    /**
     * Polling tasks for the last photo and recording commands. The click handlers refuse a new
     * command while the matching task has not finished.
     */
    private RoadLensHomeFragment.BackgroundThread mPicBackground = null;
    private RoadLensHomeFragment.BackgroundThread mVideoBackgound = null;
    private GLMediaView mGLMediaView = null;
    private PowerManager.WakeLock wakeLock;
    private View mllNanJingPb;
    private View vChangeLandBtn;
    private Runnable addressPollRunnable;
    private Timer addressTimer;
    private TimerTask addressTimerTask;
    /**
     * Written by onConfigurationChanged; true while the landscape layout is showing.
     */
    private boolean isLand = false;
    /**
     * Lets onStreamerPresenceState rebuild the video view only while the fragment is resumed.
     */
    boolean isOnResume = false;


    public void setCallBack(ChangeScreenCallBack changeScreenCallBack) {
        this.changeScreenCallBack = changeScreenCallBack;
    }

    /**
     * Swaps the portrait and landscape control sets and resizes the video container. Portrait uses
     * a fixed dimension resource height and shows the action bar and bottom bar; landscape fills
     * the parent and hides both bars.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The existing params object is changed in place and then set again at the end, so the
        // layout pass picks up the new height.
        ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) videoParentLayout.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLand = false;
            vBottomBar.setVisibility(View.VISIBLE);
            vLandLayout.setVisibility(View.GONE);
            vPortLayout.setVisibility(View.VISIBLE);
            vActionBar.setVisibility(View.VISIBLE);
            params.height = getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_height);
        } else {
            vBottomBar.setVisibility(View.GONE);
            vLandLayout.setVisibility(View.VISIBLE);
            vPortLayout.setVisibility(View.GONE);
            vActionBar.setVisibility(View.GONE);

            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            isLand = true;
        }
        videoParentLayout.setLayoutParams(params);
    }

    /**
     * READY shows the overlay with the play button and hides the spinner. ING hides the whole
     * overlay and leaves its children as they are. PROGRESS shows the overlay with the spinner
     * instead of the play button. Any other value changes nothing.
     */
    private void initPlayViewStatus(int status) {
        if (status == STATUS_PLAY_READY) {
            vProgressLayout.setVisibility(View.VISIBLE);
            vImgPlay.setVisibility(View.VISIBLE);
            mllNanJingPb.setVisibility(View.GONE);
        } else if (status == STATUS_PLAY_ING) {
            vProgressLayout.setVisibility(View.GONE);
        } else if (status == STATUS_PLAY_PROGRESS) {
            vProgressLayout.setVisibility(View.VISIBLE);
            vImgPlay.setVisibility(View.GONE);
            mllNanJingPb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the CarUnit argument and stores its deviceId when it is not empty, then finds the
     * views. It starts the Viewer login and, only when on the device's Wi-Fi, the device login.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NetManager.init(getActivity());
        // A missing argument is replaced by a fresh CarUnit, so later reads of deviceId and cid do
        // not throw.
        mCarUnit = (CarUnit) getSerializable();
        if (mCarUnit == null) {
            mCarUnit = new CarUnit();
        }
        if (!TextUtils.isEmpty(mCarUnit.deviceId)) {
            SPManager.setDeviceId(getActivity(), mCarUnit.deviceId);
        }
        View view = inflater.inflate(R.layout.live_fragment, container, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText("路眼");
        mainFrame = (FrameLayout) view.findViewById(R.id.fl_main_video);
        videoParentLayout = view.findViewById(R.id.video_main);
        mllNanJingPb = view.findViewById(R.id.progress);
        rootView = (RelativeLayout) view.findViewById(R.id.root);
        vProgressLayout = view.findViewById(R.id.progress_layout);
        vImgPlay = view.findViewById(R.id.img_play);
        vChangeLandBtn = view.findViewById(R.id.btn_changeland);
        vActionBar = view.findViewById(R.id.title_layout);
        vBottomBar = view.findViewById(R.id.port_control_layout);
        vPortLayout = view.findViewById(R.id.ll_video_portrait);
        vLandLayout = view.findViewById(R.id.ll_video_landscape);
        // Both init methods must run before setListener, because setListener attaches a listener
        // to vChangeportBtn, which initLandSceenView assigns.
        initPortrartView(view);
        initLandSceenView(view);
        setListener(view);
        // The Viewer callbacks are registered here, before any device login result can call
        // initNanJingVideo and read isViewLogin.
        initSdk();
        // Off the device's Wi-Fi, the user is offered Wi-Fi settings and the overlay shows the
        // play button, whose handler retries the login.
        if (Utilities.isRoadWifi(getActivity()) == false) {
            gotoWifiSet();
            initPlayViewStatus(STATUS_PLAY_READY);
        } else {
            loginCareyes(mCarUnit.deviceId, true, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Disconnect stops address polling, cancels the command polling tasks and tears down the video
     * view. The login flags stay as they are, so a later play tap goes straight to
     * initNanJingVideo.
     */
    private void setListener(View view) {
        view.findViewById(R.id.album_btn).setOnClickListener(albumClick);
        view.findViewById(R.id.set_btn).setOnClickListener(settingClick);
        view.findViewById(R.id.title_wifi).setOnClickListener(settingClick);

        view.findViewById(R.id.disconnect_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopAddressTask();
                destoryQueryThread();
                stopNanJingVideo();
            }
        });
        vChangeLandBtn.setOnClickListener(changeLandportClick);
        vChangeportBtn.setOnClickListener(changeLandportClick);
        // The play button retries the device login when it has not succeeded. Otherwise it starts
        // playback with the cid already stored.
        vImgPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isloginDevice) {
                    loginCareyes(mCarUnit.deviceId, true, false);
                } else {
                    initNanJingVideo(mCarUnit.cid);
                }
            }
        });
    }

    private void initPortrartView(View view) {
        vPortTakePic = view.findViewById(R.id.port_take_photo);
        vPortTakeRecorder = view.findViewById(R.id.port_recorder);
        vPortAlbum = view.findViewById(R.id.port_album);
        vPortAddressText = (TextView) view.findViewById(R.id.port_address);
        vPortTakePic.setOnClickListener(picShotClick);
        vPortTakeRecorder.setOnClickListener(videoShotClick);
        vPortAlbum.setOnClickListener(albumClick);
        view.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    /**
     * The cid goes into streamerConnectMap before the request is sent, so isStreamConnect reports
     * it straight away. The spinner shows until the GLMediaView link callbacks change the overlay.
     */
    private void connectCidStream(long cid) {
        initPlayViewStatus(STATUS_PLAY_PROGRESS);
        LogManager.logE(getClass(), "start connect stream!");
        streamerConnectMap.put(cid, true);
        Viewer.getViewer().connectStreamer(cid, "1", "1");
    }

    /**
     * Needs the device's Wi-Fi; without it the method only shows a toast. One progress dialog is
     * created and reused across calls. Loader id 0 is restarted, so an earlier login still loading
     * is replaced. isShowVideo lets a CodeException failure still start the video; isShowTip adds
     * a failure toast.
     */
    private void loginCareyes(final String deviceId, final boolean isShowVideo, final boolean isShowTip) {
        if (Utilities.isRoadWifi(getActivity()) == false) {
            ToastManager.showShort(getContext(), R.string.dialog_content_name_connect_device);
            return;
        }
        LogManager.logE(getClass(), "登录记录仪");
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
        }
        mProgressDialog.setMessage(getResources().getString(
                R.string.connect_car_eyes_tips));
        mProgressDialog.show();
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        this.getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CareyesUser>() {

            @Override
            public Loader<LoaderResult<CareyesUser>> onCreateLoader(int i, Bundle bundle) {
                return new CareyesLoginLoader(getActivity(),
                        deviceId);
            }

            // Stores the user and restarts address polling; stop then start keeps at most one
            // polling task. The cid string is parsed to a long, for example "12345" becomes 12345,
            // and handed to initNanJingVideo. A non-numeric cid is caught and logged.
            @Override
            protected void onLoadSuccess(Loader<LoaderResult<CareyesUser>> loader, CareyesUser careyesUser, boolean fromCache) {
                UserManager.setUser(getActivity(), careyesUser);
                stopAddressTask();
                startAddressTask();
                isloginDevice = true;
                // The dialog closes only when the Viewer login has also finished. Otherwise
                // onLoginResult closes it later.
                if (isAllLoginSuccess()) {
                    dismissDialog();
                }
                String cid = careyesUser.cid;
                LogManager.logE(getClass(), "登录记录仪成功 获取cid" + cid);
                if (!TextUtils.isEmpty(cid)) {
                    try {
                        mCarUnit.cid = Long.valueOf(cid);
                        initNanJingVideo(mCarUnit.cid);
                    } catch (Exception e) {
                        LogManager.logE(getClass(), "cid is not long?" + e);
                    }
                } else {
                    ToastManager.showShort(getActivity(), "登录获取cid为空");
                }
            }

            // Always closes the dialog and deletes the stored user. A CodeException with
            // isShowVideo still counts as logged in and uses any cid carried in the exception's
            // data. Any other exception marks the device as not logged in. A CodeException without
            // isShowVideo does nothing further.
            @Override
            protected void onLoadFailure(Loader<LoaderResult<CareyesUser>> loader, Exception e, boolean fromCache) {
                LogManager.logE(getClass(), "登录记录仪失败" + Utilities.getExceptionMessage(e));
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (isShowTip) {
                    ToastManager.showShort(getActivity(), getActivity().getResources().getString(R.string.connect_car_eyes_login_failed)
                            + "," + Utilities.getExceptionMessage(e));
                }
                LogManager.logE(getClass(), "login=" + e);
                UserManager.deleteUser(getActivity());

                if (e instanceof CodeException && isShowVideo) {
                    stopAddressTask();
                    startAddressTask();
                    CodeException ce = (CodeException) e;
                    if (ce.getData() != null) {
                        // The generic catch also covers the data not being a CareyesUser and a cid
                        // that cannot be parsed.
                        try {
                            CareyesUser user = (CareyesUser) ce.getData();
                            String cid = ((CareyesUser) ce.getData()).cid;
                            if (!TextUtils.isEmpty(cid)) {
                                mCarUnit.cid = Long.valueOf(cid);
                                initNanJingVideo(mCarUnit.cid);
                            }
                        } catch (Exception ex) {
                            LogManager.logE(getClass(), "cid is not long?" + ex);
                        }
                    }
                    isloginDevice = true;
                    if (isAllLoginSuccess()) {
                        dismissDialog();
                    }
                } else if (!(e instanceof CodeException)) {
                    dismissDialog();
                    isloginDevice = false;
                    ToastManager.showShort(getActivity(), "视屏验证异常");
                }
            }
        });
    }

    /**
     * True only when both the device login and the Viewer login have succeeded.
     */
    private boolean isAllLoginSuccess() {
        return isloginDevice && isViewLogin;
    }

    /**
     * Checks the current cid only, not the cid passed to initNanJingVideo.
     */
    private boolean isStreamConnect() {
        return streamerConnectMap.get(mCarUnit.cid) != null;
    }

    private void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A cid of zero or less only shows a toast. If the streamer is usable, the view is built at
     * once. Otherwise the first call asks for a connection, when the Viewer is logged in, and
     * builds a view that waits for it. A later call still lacking CANUSE stops playback and shows
     * the offline toast. For example, on cid 42 with no presence report, the first call connects
     * and the second call toasts.
     */
    private void initNanJingVideo(final long cid) {
        if (cid <= 0) {
            ToastManager.showShort(getContext(), "视屏cid为空，无法播放");
            return;
        }
        if (canPlay()) {
            initNanJingGLMediaView(cid);
        } else {
            if (!isStreamConnect()) {
                if (isViewLogin) {
                    connectCidStream(cid);
                }
                initNanJingGLMediaView(cid);
            } else {
                stopNanJingVideo();
                ToastManager.showShort(getActivity(),
                            getString(R.string.glance_device_offline));
            }
        }

    }

    /**
     * Cancels each task with interruption, clears its mFlat flag and drops the reference. This
     * lets picShotClick and videoShotClick accept a new command.
     */
    private void destoryQueryThread() {
        if (mPicBackground != null) {
            mPicBackground.cancel(true);
            mPicBackground.mFlat = false;
            mPicBackground = null;
        }
        if (mVideoBackgound != null) {
            mVideoBackgound.cancel(true);
            mVideoBackgound.mFlat = false;
            mVideoBackgound = null;
        }
    }

    /**
     * Also assigns vChangeportBtn, which setListener needs to be non-null.
     */
    private void initLandSceenView(View view) {
        vLandTakePic = view.findViewById(R.id.btn_landscape_camera);
        vLandTakeRecorder = view.findViewById(R.id.btn_landscape_shot);
        vLandAddressText = (TextView) view.findViewById(R.id.land_address);
        vChangeportBtn = view.findViewById(R.id.land_to_port);
        vLandTakeRecorder.setOnClickListener(videoShotClick);
        vLandTakePic.setOnClickListener(picShotClick);
    }

    /**
     * Initialises the Viewer singleton with the config and cache paths and sets the login info. It
     * registers this fragment for callbacks before login() so that the login result arrives in
     * onLoginResult. LAN access is then enabled.
     */
    private void initSdk() {
        Viewer.getViewer().init(getActivity(), "1.0", getConfigPath(),
                getCachePath());
        Viewer.getViewer().setLoginInfo(COMPANY_ID, COMPANY_KEY, APP_ID,
                "");
        Viewer.getViewer().setCallBack(this);
        Viewer.getViewer().setStreamerStateListener(this);
        Viewer.getViewer().login();
        Viewer.getViewer().setLanEnable(true);
        LogManager.logE(getClass(), "视频鉴权登录");
    }

    /**
     * The app's internal files directory, which is also the cache fallback.
     */
    public String getConfigPath() {
        String configPath = getActivity().getFilesDir()
                .getAbsolutePath();
        return configPath;
    }

    /**
     * With external storage mounted, the result is the external cache dir plus "/Viewer_<package
     * name>"; otherwise it falls back to getConfigPath.
     */
    public String getCachePath() {
        String cachePath = "";
        String cacheBasePath = "/Viewer_" + getActivity().getPackageName();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cachePath = getActivity().getExternalCacheDir()
                    .getAbsolutePath()
                    + cacheBasePath;
        } else {
            cachePath = getConfigPath();
        }
        return cachePath;
    }

    /**
     * Cancels only the task and keeps addressTimer, so startAddressTask can schedule a new task on
     * it.
     */
    private void stopAddressTask() {
        if (addressTimerTask != null) {
            addressTimerTask.cancel();
            addressTimerTask = null;
        }
    }

    /**
     * Schedules only on the device's Wi-Fi, only when a poll runnable exists and only when no task
     * is already scheduled. The first run comes after 1 s and then every 5 s.
     */
    private void startAddressTask() {
        if (!Utilities.isRoadWifi(getActivity())) {
            return;
        } else {
            if (addressPollRunnable != null && addressTimerTask == null) {
                addressTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        addressPollRunnable.run();
                    }
                };
                addressTimer.schedule(addressTimerTask, 1000, 5 * 1000);
            }
        }
    }

    /**
     * The null check comes first because unboxing a missing entry would throw a
     * NullPointerException.
     */
    private boolean canPlay() {
        return canUseArray.get(mCarUnit.cid) != null && canUseArray.get(mCarUnit.cid);
    }

    /**
     * On CONNECTED it sets the flag and closes the dialog if the device login is also done. It
     * asks for a stream when a cid is known but not yet usable, which covers a device login that
     * finished first and skipped connectCidStream. On DISCONNECT it clears the flag and retries
     * the login after 5 s.
     */
    @Override
    public void onLoginResult(LoginState state, int err, LoginError loginError) {
        if (LoginState.CONNECTED.equals(state)) {
            Viewer.getViewer().getCID();
            isViewLogin = true;
            if (isAllLoginSuccess()) {
                dismissDialog();
            }
            if (mCarUnit.cid != 0 && !canPlay()) {
                connectCidStream(mCarUnit.cid);
            }
            LogManager.logE(getClass(), "视屏登录成功cid" + mCarUnit.cid + state.toString());
        } else if (LoginState.DISCONNECT.equals(state)) {
            isViewLogin = false;
            LogManager.logE(getClass(), "loginState" + state.toString());
            // retry the viewer login after a delay
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Viewer.getViewer().setLoginInfo(COMPANY_ID, COMPANY_KEY, APP_ID,
                            "");
                    Viewer.getViewer().login();
                }
            }, 5 * 1000);

        }
    }

    /**
     * Both states show the same toast. The getActivity checks skip the toast when the fragment is
     * no longer attached.
     */
    @Override
    public void onSessionStateChange(long sessionId, RvsSessionState sessionState) {
        if (sessionState == RvsSessionState.CONNECTED) {
            if (getActivity() != null) {
                ToastManager.showShort(getActivity(),
                        getString(R.string.linking));
            }
            LogManager.logE(getClass(), "观看端和采集端连通");
        } else if (sessionState == RvsSessionState.DISCONNECTED) {
            if (getActivity() != null) {
                ToastManager.showShort(getActivity(),
                        getString(R.string.linking));
            }
            LogManager.logE(getClass(), "观看端和采集端没有连通");
        }
    }

    @Override
    public void onUpdateCID(long cid) {

    }

    /**
     * Tears down the video view whenever the fragment stops. onResume rebuilds it.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopNanJingVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnResume = false;
    }

    /**
     * Rebuilds the view for the stored cid. initNanJingGLMediaView checks permissions first and
     * returns early for cid 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        isOnResume = true;
        initNanJingGLMediaView(mCarUnit.cid);
    }

    private void ShowProgress(boolean show) {
        if (show) {
            mllNanJingPb.setVisibility(View.VISIBLE);
        } else {
            mllNanJingPb.setVisibility(View.GONE);
        }
    }

    /**
     * Each report first stores false, so only a CANUSE report leaves true. On CANUSE, if resumed,
     * the view is rebuilt for the reported cid, which may differ from mCarUnit.cid. OFFLINE shows
     * a toast and stops playback.
     */
    @Override
    public void onStreamerPresenceState(long cid, StreamerPresenceState streamerPresenceState) {
        LogManager.logE(getClass(),
                "streamer cid" + cid + "state:" + streamerPresenceState + "---mcid:" + mCarUnit.cid);
        canUseArray.put(cid, false);
        if (streamerPresenceState == StreamerPresenceState.CANUSE) {
            canUseArray.put(cid, true);
            if (isOnResume) {
                initNanJingGLMediaView(cid);
            }
        } else if (StreamerPresenceState.ONLINE == streamerPresenceState) {
            LogManager.logE(getClass(), "采集端" + cid + "在线");
        } else if (StreamerPresenceState.OFFLINE == streamerPresenceState) {
            LogManager.logE(getClass(), "采集端" + cid + "不在线");
            ToastManager.showShort(getContext(), "设备不在线!");
            stopNanJingVideo();
        }
    }

    /**
     * The argument tells whether the new orientation is landscape.
     */
    public interface ChangeScreenCallBack {

        public void changeScreen(boolean isChangeLand);
    }

    @Override
    public void onStreamerConfigState(long streamerId, StreamerConfigState streamerConfigState) {

    }

    /**
     * Bound to the Looper of the thread that constructs the fragment. The GLMediaView link
     * callbacks post their events here so the overlay changes run on that thread.
     */
    @SuppressLint ("HandlerLeak")
    private Handler mNanJingHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A link attempt starting (startToLink) shows the spinner.
                case STATUS_PLAY_READY:
                    initPlayViewStatus(STATUS_PLAY_PROGRESS);
                    break;
                case STATUS_PLAY_ING:
                    initPlayViewStatus(STATUS_PLAY_ING);
                    break;
                // A link failure (linkFailed) hides the spinner, stops the video and shows a
                // toast.
                case STATUS_PLAY_PROGRESS:
                    mllNanJingPb.setVisibility(View.GONE);
                    stopNanJingVideo();
                    ToastManager.showShort(getActivity(), "播放直连视频失败");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Shows at most one dialog at a time. The positive button opens this app's details screen in
     * system settings, and either button closes the dialog. The isAdded check keeps getActivity
     * from being used after detach.
     */
    private void showNoPermission() {
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            permissionDialog = DialogManager.showAlertDialog(getActivity(),
                    R.string.alert_title,
                    R.string.request_premission,
                    new int[] { R.string.alert_ok, R.string.alert_cancel },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (isAdded()) {
                                if (DialogInterface.BUTTON_POSITIVE == which) {
                                    Intent intent = new Intent(
                                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:"
                                            + getActivity()
                                                    .getPackageName()));
                                    startActivity(intent);
                                }
                                permissionDialog.dismiss();
                            }
                        }
                    }, true, false);
        }
    }

    /**
     * Without the permissions it only shows the dialog and the play button. It returns early for
     * cid 0; a negative cid still builds a view but leaves it unbound. When the streamer is not
     * usable and the Viewer is logged in, it also asks for a connection. The view is built either
     * way and links once the connection arrives.
     */
    private void initNanJingGLMediaView(long cid) {
        if (!Utilities.hasPermissions(getContext(),
                RoadLensHomeFragment.mPermissions)) {
            showNoPermission();
            initPlayViewStatus(STATUS_PLAY_READY);
            return;
        }
        if (cid == 0) {
            return;
        }
        if (canUseArray.get(cid) == null || !canUseArray.get(cid)) {
            if (isViewLogin) {
                connectCidStream(cid);
            }
            LogManager.logE(getClass(), "连接stream还没成功");
        }
        LogManager.logE(getClass(), "init准备播放");
        // The old view's listener is cleared so its late link events cannot reach mNanJingHandler
        // and change the overlay for the new view.
        mainFrame.removeAllViews();
        if (mGLMediaView != null) {
            mGLMediaView.setOnLinkCameraStatusListener(null);
            mGLMediaView = null;
        }
        mGLMediaView = new GLMediaView(getActivity());
        mGLMediaView
                .setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        mGLMediaView.setSmoothMode(true);
        mGLMediaView.setZOrderOnTop(false);
        mGLMediaView
                .setVideoRenderType(AbstractMediaView.VideoRenderType.FIT_XY);
        if (cid > 0) {
            mGLMediaView.bindCid(cid, 0);
        }
        // Sound follows the saved preference from SPManager each time the view is built.
        if (SPManager.getVideoSound(getActivity())) {
            mGLMediaView.soundOn();
        } else {
            mGLMediaView.soundOff();
        }
        mGLMediaView.setOnLinkCameraStatusListener(new GLMediaView.LinkCameraStatusListener() {

            @Override
            public void startToLink() {
                LogManager.logE(getClass(), "startToLink");
                mNanJingHandler.sendEmptyMessage(STATUS_PLAY_READY);
            }

            @Override
            public void linkSucces() {
                LogManager.logE(getClass(), "linkSucces");
                mNanJingHandler.sendEmptyMessage(STATUS_PLAY_ING);
            }

            @Override
            public void linkFailed(
                    AbstractMediaView.LinkCameraError linkCameraError) {
                LogManager.logE(getClass(), "linkFailed");
                mNanJingHandler.sendEmptyMessage(STATUS_PLAY_PROGRESS);
            }
        });
        mainFrame.addView(mGLMediaView);
        isPlay = true;
    }

    private void getWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getActivity()
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoCallActivity");
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
                wakeLock = null;
            } catch (Exception e) {
                LogManager.logE(getClass(),
                        "Live video stopped two!" + e);
            }
        }
    }

    boolean isPlay = false;
    private final int speedCycleTime = 5000;

    /**
     * Puts the play button back and removes the view. It leaves streamerConnectMap and canUseArray
     * as they are, so a later play uses the streamer state already known. mainFrame is
     * null-checked because it is only assigned in onCreateView.
     */
    private void stopNanJingVideo() {
        initPlayViewStatus(STATUS_PLAY_READY);
        isPlay = false;
        if (mainFrame != null) {
            mainFrame.removeAllViews();
        }
        if (mGLMediaView != null) {
            mGLMediaView.setOnLinkCameraStatusListener(null);
            mGLMediaView = null;
        }
        LogManager.logE(getClass(), "stopNanJingVideo()");
    }

    /**
     * The Viewer is a singleton that holds these listeners, so clearing them stops callbacks into
     * a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Viewer.getViewer().setCallBack(null);
        Viewer.getViewer().setStreamerStateListener(null);
    }

    /**
     * Refuses a new photo while the previous photo's polling task has not finished; otherwise the
     * checks in acceptBtnEvent apply.
     */
    private View.OnClickListener picShotClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mPicBackground != null
                    && mPicBackground.getStatus() != OptionalExecutorTask.Status.FINISHED) {
                ToastManager.showShort(getActivity(),
                        R.string.camera_shot_tips);
            } else {
                acceptBtnEvent(Constants.BtnCategory.BTN_CAMERCA, mCarUnit);
            }
        }
    };

    private View.OnClickListener videoShotClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mVideoBackgound != null
                    && mVideoBackgound.getStatus() != OptionalExecutorTask.Status.FINISHED) {
                ToastManager.showShort(getActivity(),
                        R.string.camera_shot_tips);
            } else {
                acceptBtnEvent(Constants.BtnCategory.BTN_SHOT, mCarUnit);
            }
        }
    };

    /**
     * Opens the album at once. If no user is stored, loginAlbum then logs in in the background,
     * and the album does not wait for it.
     */
    private View.OnClickListener albumClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AlbumActivity.gotoAlbumAty(getActivity(), mCarUnit);
            loginAlbum();
        }
    };

    private View.OnClickListener settingClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            acceptBtnEvent(Constants.BtnCategory.BTN_SETTING, mCarUnit);
        }
    };
    /**
     * Asks for the opposite orientation; onConfigurationChanged then swaps the layouts.
     */
    private View.OnClickListener changeLandportClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    };

    /**
     * Needs the device's Wi-Fi and a stored user with a non-empty token; otherwise it only shows a
     * toast through goToLogin. With both in place, the button category picks the album, a photo
     * command, a recording command or the settings screen.
     */
    private void acceptBtnEvent(Constants.BtnCategory btn, CarUnit mCarUnit) {
        if (Utilities.isRoadWifi(getActivity()) == false) {
            ToastManager.showShort(getActivity(),
                    R.string.dialog_content_name_connect_device);
            return;
        }

        if (UserManager.getUser(getActivity()) == null || TextUtils.isEmpty(UserManager.getUser(getActivity()).getToken())) {
            goToLogin(btn, mCarUnit);
            return;
        }
        switch (btn) {
            case BTN_PHOTO_MANAGER:
                AlbumActivity.gotoAlbumAty(getActivity(), mCarUnit);
                break;
            case BTN_CAMERCA:
                sendCareyeCmd(mCarUnit.deviceId, camercaTypes[0],
                        getResources()
                                .getString(R.string.camera_send_tips));
                break;
            case BTN_SHOT:
                sendCareyeCmd(mCarUnit.deviceId, camercaTypes[1],
                        getResources()
                                .getString(R.string.shot_send_tips));
                break;
            case BTN_SETTING:
                startVerticalActivity(this.getActivity(), getString(R.string.roadlensset),
                        Constants.TYPE_FRAGMENT_SETTING, mCarUnit);
                break;
            default:
                break;
        }
    }

    /**
     * Each command gets its own progress dialog. Dismissing it destroys loader 1, so cancelling
     * the dialog abandons the command, and restarting id 1 replaces an earlier command still
     * loading.
     */
    private void photoAndVideoCmd(final String action, final String tips) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(tips);
        progressDialog.show();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                getLoaderManager().destroyLoader(1);
            }
        });
        this.getLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<CareyesCameraCmd>() {
            @Override
            public Loader<LoaderResult<CareyesCameraCmd>> onCreateLoader(int id, Bundle args) {
                return new CayeyesSendCameraLoader(getActivity(), action);
            }

            @Override
            protected void onLoadSuccess(Loader<LoaderResult<CareyesCameraCmd>> loader, CareyesCameraCmd data, boolean fromCache) {
                progressDialog.dismiss();
                String token = UserManager.getUser(getActivity()).getToken();
                String task_id = data.task_id;
                if ("0".equals(action)) {
                    ToastManager.showShort(getActivity(), R.string.camera_tips);
                    if (mPicBackground != null) {
                        mPicBackground.cancel(true);
                        mPicBackground.mFlat = false;
                        mPicBackground = null;
                    }
                    mPicBackground = new RoadLensHomeFragment.BackgroundThread(getActivity());
                    mPicBackground.mFlat = true;
                    mPicBackground.execute(token, task_id, action);
                } else if ("1".equals(action)) {
                    ToastManager.showShort(getActivity(), R.string.shot_tips);
                    if (mVideoBackgound != null) {
                        mVideoBackgound.cancel(true);
                        mVideoBackgound.mFlat = false;
                        mVideoBackgound = null;
                    }
                    mVideoBackgound = new RoadLensHomeFragment.BackgroundThread(getActivity());
                    mVideoBackgound.mFlat = true;
                    mVideoBackgound.execute(token, task_id, action);
                }
            }

            @Override
            protected void onLoadFailure(Loader<LoaderResult<CareyesCameraCmd>> loader, Exception e, boolean fromCache) {
                progressDialog.dismiss();
                LogManager.logE(getClass(), e + "");
                ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(e));
            }
        });
    }

    /**
     * The positive button opens the system Wi-Fi settings so the user can join the device network.
     * isAdded guards the startActivity call.
     */
    private void gotoWifiSet() {
        DialogManager.showAlertDialog(getActivity(), R.string.alert_title,
                R.string.dialog_content_name_connect_device,
                new int[] { R.string.alert_ok, R.string.alert_cancel },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isAdded()) {
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                Intent intent = new Intent(
                                        android.provider.Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    }
                }, true, false);
    }

    /**
     * With a stored user the command is sent at once. Otherwise loader 7 logs in with
     * mCarUnit.deviceId, stores the user and then sends the command. A failed login only shows a
     * toast.
     */
    private void sendCareyeCmd(final String deviceId, final String action, final String tips) {
        if (UserManager.getUser(getActivity()) != null) {
            photoAndVideoCmd(action, tips);
        } else {
            this.getLoaderManager().restartLoader(7, null, new BaseLoaderCallbacks<CareyesUser>() {
                @Override
                public Loader<LoaderResult<CareyesUser>> onCreateLoader(int id, Bundle args) {
                    return new CareyesLoginLoader(getActivity(), mCarUnit.deviceId);
                }

                @Override
                protected void onLoadSuccess(Loader<LoaderResult<CareyesUser>> loader, CareyesUser data, boolean fromCache) {
                    LogManager.logE(getClass(), " sendCareyeCmd login  success");
                    UserManager.setUser(getActivity(), data);
                    photoAndVideoCmd(action, tips);
                }

                @Override
                protected void onLoadFailure(Loader<LoaderResult<CareyesUser>> loader, Exception e, boolean fromCache) {
                    LogManager.logE(getClass(), "sendCareyeCmd login fail" + Utilities.getExceptionMessage(e));
                    ToastManager.showShort(getActivity(), getString(R.string.login_roadlens_fail));
                }
            });
        }
    }


    /**
     * Only shows a toast: the settings button gets its own message and every other button gets the
     * generic connect prompt.
     */
    private void goToLogin(Constants.BtnCategory btn, CarUnit mCarUnit) {
        int res = R.string.connect_device_tips;
        switch (btn) {
            case BTN_SETTING:
                res = R.string.can_not_setting;
                break;

            default:
                break;
        }
        ToastManager.showShort(getActivity(), res);
    }

    /**
     * Logs in silently for the album through loader 6, only on the device's Wi-Fi and only when no
     * user is stored. Success stores the user; failure is only logged.
     */
    private void loginAlbum() {
        if (!Utilities.isRoadWifi(getActivity())) {
            return;
        }
        if (UserManager.getUser(getActivity()) == null) {
            this.getLoaderManager().restartLoader(6, null, new BaseLoaderCallbacks<CareyesUser>() {
                @Override
                public Loader<LoaderResult<CareyesUser>> onCreateLoader(int id, Bundle args) {
                    return new CareyesLoginLoader(getActivity(), mCarUnit.deviceId);
                }

                @Override
                protected void onLoadSuccess(Loader<LoaderResult<CareyesUser>> loader, CareyesUser data, boolean fromCache) {
                    LogManager.logE(getClass(), "login album success");
                    UserManager.setUser(getActivity(), data);
                }

                @Override
                protected void onLoadFailure(Loader<LoaderResult<CareyesUser>> loader, Exception e, boolean fromCache) {
                    LogManager.logE(getClass(), getString(R.string.login_roadlens_fail) + Utilities.getExceptionMessage(e));
                }
            });
        }
    }
}
