/*
 * Runs the app's home screen. On creation it decides whether to start or stop the chat service for
 * the logged-in account, binds its views and requests the user's car list. Each network reply
 * arrives in uiSuccess, uiError or uiFailure, keyed by the thread name given to netPost, and that
 * reply triggers the next requests: first-page data or its separate parts, the exam score, the
 * service-contract check and the image carousel. curCarInfo and the application-wide default car
 * hold the selected vehicle, which those requests read. Broadcast receivers and a chat content
 * observer refresh the unread badges while the activity is registered.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AvailableObjListBean;
import com.tordalia.app.bean.CmsHomePage4ztBean;
import com.tordalia.app.bean.FirstPageDataBean;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.GetVehicleRestBean;
import com.tordalia.app.bean.GetWeatherAndWashIndexBean;
import com.tordalia.app.bean.SerContactOutOfDateBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.LoopCirclePageIndicator;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.DrawableHelp;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Implements IActionBarCarItem through actionCarItem, which receives a car picked in the action
 * bar, and IActionCarBtn through onClick, which reloads the car list.
 */
@Deprecated
public class HomePageActivity extends BaseActivtiy implements IActionBarCarItem, IActionCarBtn {
    /**
     * Default carousel interval in seconds, used when the stored picShowInterval is empty;
     * onCreate multiplies it by 1000, so "6" becomes 6000 ms.
     */
    public static final String DEFAULTTIME = "6";
    /**
     * Placeholder shown for a missing score. setStar compares against it so that it never reaches
     * Integer.parseInt.
     */
    public static String NODATA = "--";
    Button btn_message_count;
    public CarInfo curCarInfo;
    private RelativeLayout detection;
    /**
     * Set by setConditionValues. Only the value "1" marks examScore as a real score, and the
     * detection panel opens DetectionActivity only in that case.
     */
    String examResultType;
    /**
     * 检测分的刷新
     */
    String examScore;
    View hideView;
    ImageView imagetoday;
    /**
     * Carousel adapter. uiSuccess and uiError replace its data when the cmsHomePage4zt reply
     * arrives.
     */
    HomeImagePager mAdapter;

    /**
     * City sent with the firstPageData, weather and vehicle-rest requests. It is chosen once in
     * onCreate.
     */
    public String mCityName;
    ChatConfiguration mConfig;
    MyMsgReciver mMsgReciver;
    LoopCirclePageIndicator mPagerIndicator;
    UserPrefenrence mPres;
    RereshMyCarsReciver mRereshCarsReceiver;

    SlidingPanel mSlidingPanel;
    ViewPager mViewPager;
    TextView txt_errorpager;
    TextView txt_rectcar;
    TextView txt_today_weather;
    TextView txt_washcar;

    TextView vCarConditionSroce;
    TextView vCarInfoMainTain;
    TextView vCarInfoNote;
    private ImageView[] vImages;
    private ImageView vStarFive;
    private ImageView vStarFour;
    private ImageView vStarOne;
    private ImageView vStarThree;
    private ImageView vStarTwo;
    ImageView[] vStars;
    private ImageView vUserCarMark;
    /**
     * Gates the service-contract check after a car-list reply. onClick clears it so a manual
     * refresh skips the out-of-date dialog. onResume and actionCarItem set it back to true.
     */
    private boolean isSerContact = true;

    /** 聊天消息观察 ,只做接收消息的提示*/
    private ContentObserver mChatObserver = new ChatObserver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_homepage);
        // The chat configuration reads the default shared preferences. Its userName drives the
        // service decision, the card flag and the unread-message query in isShowIMcount.
        mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));

        // 监察登陆状态，非Demo账号，则启动服务，否则关闭服务
        MyApplication app = (MyApplication) getApplication();
        // Only the fixed account number compared here stops the XMPP service. Every other userName
        // starts it. onClickChatNet makes the same comparison.
        if (!"10000000000".equalsIgnoreCase(mConfig.userName)) {
            app.startXmppService();
        } else {
            app.stopXmppService();
        }
        // Sets the card manager flag for this user before the card is fetched on the next line.
        MyCardManager.setMyCardFlag(mConfig.userName);
        MyCardManager.getInstance().getCard(this);

        setTitles(com.asmack.R.string.app_name);

        setRightImageBtn(com.tordalia.oxygen.R.drawable.common_nav_setting_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        // Shake button. With a stored navigation taskId and startTime, it resumes route planning
        // unless the task is older than four hours. An older task is closed and shaking starts
        // fresh. With no taskId it goes straight to ShakeNaviActivity. With a taskId but an empty
        // startTime, nothing happens.
        mActionBar.setRefreshBtn(R.drawable.cxz_common_navi_button_shakes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String taskId = MyApplication.getNavPref().taskId;
                // "".equals(x) is false for null, so the empty check cannot throw; the null check
                // then rejects a null value.
                if (!"".equals(taskId) && taskId != null) {
                    if (!"".equals(MyApplication.getNavPref().startTime) && MyApplication.getNavPref().startTime != null) {

                        // startTime is stored as a millisecond timestamp string and must parse as
                        // a long.
                        long startTime = Long.parseLong(MyApplication.getNavPref().startTime);
                        // The limit is 4*3600*1000 = 14,400,000 ms. For example, startTime 1,000
                        // and now 14,401,001 give 14,400,001, which is over the limit and closes
                        // the task. A startTime of 0 is never treated as expired.
                        if (System.currentTimeMillis() - startTime > 4 * 3600 * 1000 && startTime != 0) {
                            showProgressHUD(null, "closeNavigateTask");
                            // When the closeNavigateTask reply succeeds, uiSuccess clears the
                            // navigation preferences. The next tap then takes the no-taskId
                            // branch.
                            netPost("closeNavigateTask", PackagePostData.closeNavigateTask(taskId), OFBaseBean.class);

                            Intent intent = new Intent(HomePageActivity.this, ShakeNaviActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(HomePageActivity.this, DrivingRoutePlanactivity.class);
                            startActivity(intent);
                        }
                    }

                } else {
                    Intent intent = new Intent(HomePageActivity.this, ShakeNaviActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The left action-bar view is hidden but keeps its layout space, because INVISIBLE is used
        // rather than GONE.
        mActionBar.getLeftView().setVisibility(View.INVISIBLE);

        // 获取当前手机屏幕的分辨率
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(outMetrics);
        // Screen size is stored in static application fields so other screens can read it without
        // a Display.
        MyApplication.screenHeight = outMetrics.heightPixels;
        MyApplication.screenWidth = outMetrics.widthPixels;

        // Binds the weather, rest, score and star views before any request is sent, because the
        // reply handlers write into them.
        initAttribute();

        hideView = findViewById(R.id.hideview);
        // Consumes every touch. It is made visible while the sliding panel is open, so the content
        // underneath cannot be tapped through the panel.
        hideView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
        mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));
        mSlidingPanel.setOnPanelListener(new SlidingPanel.OnPanelListener() {
            @Override
            public void onPanelClosed(SlidingPanel panel) {
                hideView.setVisibility(View.GONE);
            }

            @Override
            public void onPanelOpened(SlidingPanel panel) {
                hideView.setVisibility(View.VISIBLE);
            }
        });

        mPres = MyApplication.getPref();
        // Seeded from the application's stored default car. parseMyCar overwrites it once the car
        // list arrives.
        curCarInfo = MyApplication.getDefaultCar();

        // Starts the request chain; uiSuccess for availableObjList issues the follow-up requests.
        getMyCar();// 获取车辆信息

        mViewPager = (ViewPager) findViewById(R.id.zinfopager);

        // Uses the support fragment manager because the pages are ViewFragment instances.
        mAdapter = new HomeImagePager(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        txt_errorpager = (TextView) findView(R.id.txt_errorpager);

        mPagerIndicator = (LoopCirclePageIndicator) findViewById(R.id.indicator);
        mPagerIndicator.setViewPager(mViewPager);
        
        String picShowTime = MyApplication.getInitPref().picShowInterval;
        // The interval must be a whole number of seconds for Long.parseLong. For example, "10"
        // gives a 10,000 ms page delay.
        picShowTime=TextUtils.isEmpty(picShowTime)? DEFAULTTIME:picShowTime;
        mPagerIndicator.setDelayTime(Long.parseLong(picShowTime) * 1000);

        registerReciver();

        // Prefers the city from LocManager and falls back to the city saved in the user
        // preferences when that is empty.
        mCityName = TextUtils.isEmpty(LocManager.getInstance().getCityName()) ? mPres.cityName : LocManager.getInstance().getCityName();
        detection = (RelativeLayout) findViewById(R.id.main_home_checking_car);
        detection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("1".equals(examResultType)) {
                    Intent intent=new Intent(HomePageActivity.this,DetectionActivity.class);
                    intent.putExtra("scoreValue", examScore);
                    // Request code 0. onActivityResult does not check it and only reads the
                    // returned examScore.
                    startActivityForResult(intent, 0);
                }
            }
        });
     
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both badges are recomputed on every resume, because counts can change while another
        // screen is in front.
        isShowMessageCount();
        isShowIMcount();
        // Paired with the unregister call in onPause. The second argument also reports changes to
        // descendant URIs.
        getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
        mSlidingPanel.setOpen(false, false);
        mPagerIndicator.startPagerTask();
        // Restores the contract check that a manual refresh in onClick may have switched off.
        isSerContact=true;
    }
    @Override
    public void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(mChatObserver);
        // Stops the carousel's automatic paging while the screen is hidden; onResume starts it
        // again.
        mPagerIndicator.stopPagerTask();
        
    }

    /**
     * Creates each receiver on first use. On any later call it unregisters the existing instance
     * before registering it again, so one receiver object is never registered twice.
     */
    private void registerReciver() {
        if (mMsgReciver == null)
            mMsgReciver = new MyMsgReciver();
        else
            unregisterReceiver(mMsgReciver);
        if (mRereshCarsReceiver == null)
            mRereshCarsReceiver = new RereshMyCarsReciver();
        else
            unregisterReceiver(mRereshCarsReceiver);
        registerReceiver(mMsgReciver, new IntentFilter("com.tordalia.msg.receiver"));
        registerReceiver(mRereshCarsReceiver, new IntentFilter("com.tordalia.cars.receiver"));
    }

    /**
     * Unregisters both receivers created in registerReciver. The null checks cover a destroy that
     * happens before onCreate reached registerReciver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMsgReciver != null)
            unregisterReceiver(mMsgReciver);
        if (mRereshCarsReceiver != null)
            unregisterReceiver(mRereshCarsReceiver);
    }

    /**
     * Reads the app-wide message total. Counts of 100 or more show "99+" (150 becomes "99+"), 42
     * shows "42", and zero or less hides the badge.
     */
    private void isShowMessageCount() {
        int messageAllCount = MyApplication.getMessageAllCount();
        btn_message_count = (Button) findViewById(R.id.main_message_count);
        if (messageAllCount > 0) {
            btn_message_count.setVisibility(View.VISIBLE);
            String value = null;
            if (messageAllCount >= 100) {
                value = "99+";
            } else
                value = messageAllCount + "";
            btn_message_count.setText(value);
        } else {
            btn_message_count.setVisibility(View.GONE);
        }
    }
    
    /**
     * Counts chat rows for the current user that were not sent by this user and are unread. It
     * uses a count(pid) projection, so the first row's first column holds the total. Badge rules
     * match isShowMessageCount.
     */
    private void isShowIMcount() {
        Button im_message_view = (Button) findViewById(R.id.main_im_message_count);
        String where = "user = '" + mConfig.userName + "' AND from_me = 0 AND read = 0";
        Cursor cursor = getContentResolver().query(ChatProvider.CONTENT_URI, new String[]{"count(pid)"}, where, null,
                null);
        // An aggregate count query returns one row, so moveToFirst positions on it before
        // getInt(0).
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        if (count > 0) {
            im_message_view.setVisibility(View.VISIBLE);
            String value = null;
            if (count >= 100) {
                value = "99+";
            } else {
                value = count + "";
            }
            im_message_view.setText(value);
        } else {
            im_message_view.setVisibility(View.GONE);
        }
    }
    public void onClickSetting(View v) {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    private void initAttribute() {
        txt_washcar = (TextView) findViewById(R.id.main_wash_car_text);
        txt_rectcar = (TextView) findViewById(R.id.main_highway_condition_text);
        txt_today_weather = (TextView) findViewById(R.id.main_weather_text);
        imagetoday = (ImageView) findViewById(R.id.main_weather_icon);

        vStarOne = (ImageView) findViewById(R.id.ratingBar1);
        vStarTwo = (ImageView) findViewById(R.id.ratingBar2);
        vStarThree = (ImageView) findViewById(R.id.ratingBar3);
        vStarFour = (ImageView) findViewById(R.id.ratingBar4);
        vStarFive = (ImageView) findViewById(R.id.ratingBar5);
        // Array order matches the star index used by setStars: element 0 is the first star.
        vImages = new ImageView[] { vStarOne, vStarTwo, vStarThree, vStarFour, vStarFive };
        vCarConditionSroce = (TextView) findViewById(R.id.main_car_score);
        vCarInfoMainTain = (TextView) findViewById(R.id.car_info_maintain);
        setButtonForce();
    }

    /**
     * Registers a normal and a highlighted drawable for the two SOS menu buttons.
     */
    private void setButtonForce() {
        DrawableHelp.getInstance(this).setHomeMenuBackground(findViewById(R.id.cxz_sos_button_help), R.drawable.cxz_sos_button_help,
                R.drawable.cxz_sos_button_hl);
        DrawableHelp.getInstance(this).setHomeMenuBackground(findViewById(R.id.cxz_sos_button_insurance), R.drawable.cxz_sos_button_insurance,
                R.drawable.cxz_sos_button_hl);
    }

    /**
     * Converts the weather code string to an icon through getWeatherImageNameHL, then shows
     * temperature and wash index as received.
     */
    private void setWeatherValues(FirstPageDataBean.GetWeatherAndWashIndex detail) {
        imagetoday.setImageResource(getWeatherImageNameHL(detail.today.img));
        txt_today_weather.setText(detail.today.temp);
        txt_washcar.setText(detail.today.washIndex);
    }

    private void setRectVaules(FirstPageDataBean.GetVehicleRest detail) {
        txt_rectcar.setText(detail.restLicense);
    }

    /**
     * Shows the score only when examResultType is "1"; otherwise it shows NODATA. The stars follow
     * examScore, and the carbon emission line falls back to "--" when the field is empty.
     */
    private void setConditionValues(FirstPageDataBean.GetLastVehicleExamV1 detail) {
        examResultType = detail.examResultType;
        if ("1".equals(examResultType))
        {
            vCarConditionSroce.setText(detail.examScore);
            examScore = detail.examScore;
        }else {
            vCarConditionSroce.setText(NODATA);
            examScore = NODATA;
        }
        setStar(examScore);
        String carbonEmissionText = !TextUtils.isEmpty(detail.carbonEmission) ? getString(R.string.carbonEmission, detail.carbonEmission) : getString(R.string.carbonEmission, "--");
        vCarInfoMainTain.setText(carbonEmissionText);
    }

    /**
     * The HUD and the request share the tag "availableObjList", which is the thread name uiSuccess
     * and uiError switch on.
     */
    private void getMyCar() {
        showProgressHUD(getString(R.string.hud_getmycar), "availableObjList");
        netPost("availableObjList", PackagePostData.availableObjList(), AvailableObjListBean.class);
    }

    /**
     * Builds the carousel request. vspId and deptId come from the application's default car when
     * one exists, or else from the operator ids in preferences. An empty string also falls back to
     * the operator id. The brand comes from curCarInfo and the object id from the default car,
     * each sent as an empty string when absent.
     */
    private void getNews() {
            String vspId;
            if(MyApplication.getDefaultCar()==null){
                vspId = MyApplication.getPref().operatorCorpId;
            }else{
                vspId = MyApplication.getDefaultCar().vspId;
            }
            String vspId_temp = (("").equals(vspId)) ? MyApplication.getPref().operatorCorpId : vspId;
            
            String deptId;
            if(MyApplication.getDefaultCar()!=null){
                deptId = MyApplication.getDefaultCar().authId;
            }else{
              deptId = MyApplication.getPref().operatorDeptId;
            }
            String deptId_temp = (("").equals(deptId)) ? MyApplication.getPref().operatorDeptId : deptId;
            netPost("cmsHomePage4zt", PackagePostData.cmsCarouselFigureV1(vspId_temp, deptId_temp, curCarInfo!=null?curCarInfo.brandId:"",MyApplication.getDefaultCar()!=null?MyApplication.getDefaultCar().objId:""), CmsHomePage4ztBean.class);
        
    }

    private void firstPageData() {
        // Without a selected car the request is sent with an empty object id. The user id and city
        // are sent either way.
        String objId = (curCarInfo == null) ? "" : curCarInfo.objId;
        netPost("firstPageData", PackagePostData.firstPageData("", mCityName, mPres.userId, objId), FirstPageDataBean.class);
    }

    private void getWeatherAndWashIndex() {
        netPost("getWeatherAndWashIndex", PackagePostData.getWeatherAndWashIndex("", mCityName), GetWeatherAndWashIndexBean.class);
    }

    private void getVehicleRest() {
        netPost("getVehicleRest", PackagePostData.getVehicleRest("", mCityName), GetVehicleRestBean.class);
    }

    /**
     * Sends nothing when no car is selected or its objId is empty. In that case no reply arrives
     * and no dialog can appear.
     */
    private void isSerContactOutOfDate() {
        String objId = (curCarInfo == null) ? "" : curCarInfo.objId;
        if(TextUtils.isEmpty(objId)) return;
        netPost("isSerContactOutOfDate", PackagePostData.isSerContactOutOfDate(objId), SerContactOutOfDateBean.class);
    }

    private void getLastVehicleExam() {
        String objId = (curCarInfo == null) ? "" : curCarInfo.objId;
        if(TextUtils.isEmpty(objId)) return;
        netPost("getLastVehicleExamV1", PackagePostData.getLastVehicleExamV1(objId), GetLastVehicleExamV1Bean.class);
    }

    /**
     * Saves the car list as JSON under "mycars" and refreshes the action-bar car controls. It then
     * picks the current car: index 0 when no default id is stored, or otherwise the car whose
     * objId equals defaultPrivObjId. For ids [a,b,c] with default "b", index 1 is chosen. If
     * nothing matches, index 0 stays, and if several match, the last one wins.
     */
    public void parseMyCar(AvailableObjListBean parse) {
        ArrayList<CarInfo> cars = parse.detail.privateList;
        SharedPreferences.Editor meditor = UserPrefenrence.getSharedPreferences(HomePageActivity.this).edit();

        if (cars != null && cars.size() > 0) {
            meditor.putString("mycars", OFJsonUtil.getJsonFromObject(parse.detail.privateList));
            meditor.commit();
            mActionBar.setCarBtnIcon();
            mActionBar.showCar(HomePageActivity.this);
            mActionBar.setBarCar(this);

            int defaultIndex = 0;
            if (TextUtils.isEmpty(mPres.defaultPrivObjId)) {
                defaultIndex = 0;
                curCarInfo = cars.get(defaultIndex);
            } else {
                curCarInfo = cars.get(defaultIndex);
                for (int i = 0; i < cars.size(); i++) {
                    CarInfo c = cars.get(i);
                    if (mPres.defaultPrivObjId.equals(c.objId)) {
                        defaultIndex = i;
                        curCarInfo = c;
                    }
                }

            }
            // Publishes the choice app-wide and stores its index, so other screens and getNews see
            // the same car.
            MyApplication.setDefaultCar(curCarInfo);
            meditor.putInt("defaultPrivIndex", defaultIndex);
            meditor.commit();
        } else {
            setPreNoCars();
        }
    }

    /**
     * Resets to the no-car state: empty stored list, no action-bar car, null current and default
     * car, and a NODATA score.
     */
    private void setPreNoCars() {
        SharedPreferences.Editor meditor = UserPrefenrence.getSharedPreferences(HomePageActivity.this).edit();
        meditor.putString("mycars", "");
        meditor.commit();
        mActionBar.showCar(null);
        curCarInfo = null;
        MyApplication.setDefaultCar(null);
        vCarConditionSroce.setText(NODATA);
        setLpnoIdName();
        showLpnoImage();
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        if ("availableObjList".equals(netMessage.threadName)) {
            AvailableObjListBean parse = (AvailableObjListBean) netMessage.responsebean;
            // With no private car, firstPageData is not requested, so weather and the vehicle-rest
            // rule are fetched on their own.
            if (parse.detail.hasPrivate == 0) {// 没有车辆
                setPreNoCars();
                getWeatherAndWashIndex();
                getVehicleRest();
            } else {
                parseMyCar(parse);
                // Shows the first-page HUD 10 ms later through a Handler on the activity's thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProgressHUD(R.string.hud_gethomepager, "firstPageData");
                    }
                }, 10);
                setLpnoIdName();
                showLpnoImage();

                firstPageData();// 有车辆获取firstpage数据
                // isSerContact is false after a manual refresh from onClick, so the out-of-date
                // check is skipped then.
                if(isSerContact) {
                    isSerContactOutOfDate();
                }
            }
            
            // Pushes the list to the card manager only when it has entries. The error path in
            // uiError pushes an empty list instead.
            if(parse.detail.privateList != null && !parse.detail.privateList.isEmpty()) {
                MyCardManager.getInstance().putCarInfo(this, parse.detail.privateList);
            }
            // The carousel is requested in both branches, after the current car has been settled.
            getNews();// 获取图片轮播

        } else if ("firstPageData".equals(netMessage.threadName)) {
            FirstPageDataBean parse = (FirstPageDataBean) netMessage.responsebean;

            // Each part of the first-page reply that is null is fetched through its own request.
            // The matching branch below then fills the view.
            if (parse.detail.getWeatherAndWashIndex == null) {
                getWeatherAndWashIndex();
            } else {
                setWeatherValues(parse.detail.getWeatherAndWashIndex);
            }

            if (parse.detail.getVehicleRest == null) {
                getVehicleRest();
            } else {
                setRectVaules(parse.detail.getVehicleRest);
            }

            if (parse.detail.getLastVehicleExamV1 == null) {
                getLastVehicleExam();
            } else
                setConditionValues(parse.detail.getLastVehicleExamV1);

        } else if ("getWeatherAndWashIndex".equals(netMessage.threadName)) {
            GetWeatherAndWashIndexBean parse = (GetWeatherAndWashIndexBean) netMessage.responsebean;
            setWeatherValues(parse.detail);
        } else if ("getVehicleRest".equals(netMessage.threadName)) {
            GetVehicleRestBean parse = ((GetVehicleRestBean) netMessage.responsebean);
            setRectVaules(parse.detail);
        } else if ("getLastVehicleExamV1".equals(netMessage.threadName)) {
            GetLastVehicleExamV1Bean parse = ((GetLastVehicleExamV1Bean) netMessage.responsebean);

            setConditionValues(parse.detail);
        } else if ("cmsHomePage4zt".equals(netMessage.threadName)) {
            CmsHomePage4ztBean parse = (CmsHomePage4ztBean) netMessage.responsebean;
            // A null dataList leaves the carousel unchanged. An empty list clears it and shows the
            // error text.
            if (parse.detail.dataList != null) {
                mAdapter.setData(parse.detail.dataList);
                mAdapter.notifyDataSetChanged();
                if (parse.detail.dataList.size() > 0)
                    txt_errorpager.setVisibility(View.GONE);
                else txt_errorpager.setVisibility(View.VISIBLE);
                // Position 1 is the first real item, because setData puts a copy of the last item
                // at position 0. For example, [A,B,C] becomes [C,A,B,C,A], and index 1 is A.
                mViewPager.setCurrentItem(1, false);
                mPagerIndicator.startPagerTask();

            }
        } else if ("isSerContactOutOfDate".equals(netMessage.threadName)) {
            SerContactOutOfDateBean parse = (SerContactOutOfDateBean) netMessage.responsebean;
            // Only isOut "1" opens the renewal dialog.
            if("1".equals(parse.detail.isOut)) {
                getSerContactOutOfDate();
            }
        }else if("closeNavigateTask".equals(netMessage.threadName)){
            // Clears every stored navigation key, including taskId and startTime, so the shake
            // button no longer sees an active task.
            SharedPreferences.Editor meditor = NavigatePrefenrence.getSharedPreferences(this).edit();
            meditor.putString("taskId", null);
            meditor.putString("startTime", null);
            meditor.putString("splatitude", null);
            meditor.putString("splongitude", null);
            meditor.putString("eplatitude", null);
            meditor.putString("eplongitude", null);
            meditor.putString("currentStateWord", null);
            meditor.commit();
            
        }
    }
    
    /**
     * Shows the expired-contract notice. The positive button opens the payment package list for
     * the application's default car, passing its object id and plate. No listener is set on the
     * negative button here.
     */
    public void getSerContactOutOfDate() {
        OFAlertDialog dialog = new OFAlertDialog(HomePageActivity.this);
        dialog.setTitles(R.string.notice);
        dialog.setMessage(R.string.issercontactoutofdate);
        dialog.setPositiveButton(getString(R.string.outofdate_msg1));
        dialog.setNegativeButton(getString(R.string.outofdate_msg2));
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(HomePageActivity.this,PaymentPackageListActivity.class);
                intent.putExtra("vehicleId", MyApplication.getDefaultCar().objId);
                intent.putExtra("lpno", MyApplication.getDefaultCar().lpno);
                startActivity(intent);
                
            }
        });
        dialog.show();
    }

    /**
     * A failed car list is treated like having no car: weather, vehicle rest and carousel are
     * still requested, the card manager gets an empty list, and the base handler runs last. A
     * failed exam reply still passes its response detail to setConditionValues. Any other thread
     * name goes only to the base handler.
     */
    @Override
    public void uiError(OFNetMessage netMessage) {
        if ("availableObjList".equals(netMessage.threadName)) {
            getWeatherAndWashIndex();
            getVehicleRest();
            getNews();
            setPreNoCars();
            MyCardManager.getInstance().putCarInfo(this, new ArrayList<CarInfo>());
            super.uiError(netMessage);
        } else if ("cmsHomePage4zt".equals(netMessage.threadName)) {
            // An empty list makes getCount zero, so the carousel shows no pages and the error text
            // is displayed.
            ArrayList<CmsHomePage4ztBean.NewInfo> datas = new ArrayList<CmsHomePage4ztBean.NewInfo>();
            mAdapter.setData(datas);
            mAdapter.notifyDataSetChanged();
            txt_errorpager.setVisibility(View.VISIBLE);
        } else if ("getLastVehicleExamV1".equals(netMessage.threadName)) {
            GetLastVehicleExamV1Bean parse = (GetLastVehicleExamV1Bean) netMessage.responsebean;
            setConditionValues(parse.detail);
        } else super.uiError(netMessage);
    }

    @Override
    public void uiFailure(OFNetMessage netMessage) {
        // The base handler runs first. Only a failed carousel request gets extra handling here,
        // which is showing the error text.
        super.uiFailure(netMessage);
        if ("cmsHomePage4zt".equals(netMessage.threadName)) {
            txt_errorpager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void uiFinish(OFNetMessage netMessage) {
        super.uiFinish(netMessage);
    }

    public void onClick4S(View v) {
        Intent intent = new Intent(this, ServiceFor4SActivity.class);
        
        startActivity(intent);
    }

    public void onClickPosition(View v) {
        
        Intent position = new Intent(this, CarFormeMapActivity.class);
        
        startActivity(position);
    }
    
    /**
     * The chat network opens for every account except the fixed number checked in onCreate; that
     * account gets the registration prompt.
     */
    public void onClickChatNet(View v) {
        if (!"10000000000".equalsIgnoreCase(mConfig.userName)) {
            startActivity(new Intent(this, CarNetMainActivity.class));
        } else {
            showDemoDialog();
        }
    }

    /**
     * The positive button opens the login screen and finishes this activity, so back does not
     * return to the home page.
     */
    private void showDemoDialog() {
        OFAlertDialog dialog = new OFAlertDialog(this);
        dialog.setTitles(R.string.notice);
        dialog.setMessage(R.string.show_register_carnet);
        dialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, NewLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Shown when insurance is tapped with no car; the positive button opens the car-adding screen.
     */
    private void showInsureDialog() {
        OFAlertDialog dialog = new OFAlertDialog(this);
        dialog.setTitles(R.string.notice);
        dialog.setMessage(R.string.sosnovehicle);
        dialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomePageActivity.this, CarAddActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();

    }

    public void onClickBox(View v) {
        
        Intent intent = new Intent(this, ServiceForFriendActivity.class);
        
        startActivity(intent);
    }

    public void onClickMsg(View v) {
        
        Intent intent = new Intent(this, MessageTypeActivity.class);
        
        startActivity(intent);
    }

    public void onClickRescue(View v) {
        
        Intent intentSos = new Intent(this, SosPositionListActivity.class);
        
        startActivity(intentSos);

    }

    public void onClickDriver(View v) {
        
        // Dials only when a car is selected and it has a designated driver phone. Otherwise it
        // shows a short toast.
        if (curCarInfo != null && !TextUtils.isEmpty(curCarInfo.designateDriverPhone)) {
            AndroidUtils.startDial(HomePageActivity.this, curCarInfo.designateDriverPhone);
        } else {
            Toast.makeText(this, R.string.clickdriver_msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The insurance map needs a selected car. Without one, the user is offered to add a car
     * instead.
     */
    public void onClickInsure(View v) {
        if (curCarInfo != null) {
            Intent intent = new Intent(this, InsureSOSMapActivity.class);
            startActivity(intent);
        } else {
            showInsureDialog();
        }
    }

    /**
     * Switches the current car from the action bar and re-runs the contract check for it. The
     * application-wide default car is not changed here, and getNews reads several ids from that
     * default car.
     */
    @Override
    public void actionCarItem(CarInfo item) {
        isSerContact = true;
        curCarInfo = item;
        isSerContactOutOfDate();
        carChange(item);
    }

    private void setLpnoIdName() {
        if (curCarInfo != null) {
            String.format(getString(R.string.carlpno), curCarInfo.lpno);
            if (!TextUtils.isEmpty(curCarInfo.idName))
                String.format(getString(R.string.caridname), curCarInfo.idName);
        }
    }

    /**
     * Returns early while vUserCarMark is null. Otherwise it loads the car picture from the
     * configured vehicle image URL prefix, or an empty URL when no car is selected.
     */
    private void showLpnoImage() {
        if (vUserCarMark == null) {
            return;
        }
        if (curCarInfo != null) {
            ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + curCarInfo.picture, vUserCarMark, options);
        } else
            ImageLoader.getInstance().displayImage("", vUserCarMark, options);
    }

    /**
     * Resets the score to NODATA until the new exam reply arrives. getLastVehicleExam sends
     * nothing when the car has no objId, and then the score stays NODATA.
     */
    private void carChange(CarInfo itme) {
        showProgressHUD("", "getLastVehicleExamV1");

        getNews();// 获取图片轮播

        getLastVehicleExam();
        vCarConditionSroce.setText(NODATA);

        setLpnoIdName();
        showLpnoImage();

    }

    /**
     * Maps a numeric weather code to an icon. Non-numeric text returns a transparent color
     * resource. Codes 19 and 20 reach the snow icon after the switch, and unlisted codes such as
     * 2, 18 or 30 take the default branch. The default label's position in the switch does not
     * change which case matches.
     */
    public int getWeatherImageNameHL(String wea) {
        int code = -1;
        try {
            code = Integer.parseInt(wea);
        } catch (NumberFormatException e) {
            return R.color.trans;
        }

        switch (code) {
            case 0:
                // Case labels are matched before default regardless of order, so 3 still reaches
                // light rain below.
                return R.drawable.cxz_weather_sunny;
            case 1:
                return R.drawable.cxz_weather_cloudy;
            default:
                return R.drawable.cxz_weather_yin;

            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return R.drawable.cxz_weather_light_rain;

            case 4:
                return R.drawable.cxz_weather_rainstorm;

            case 5:
                return R.drawable.cxz_weather_thunderstorm;

            case 10:
            case 11:
                return R.drawable.cxz_weather_moderate_rain;

            case 12:
                return R.drawable.cxz_weather_heavy_rain;

            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return R.drawable.cxz_weather_zsnow;

            case 19:
            case 20:
                // Leaves the switch, so 19 and 20 fall through to the final snow return.
                break;

            case 26:
            case 27:
            case 28:
                return R.drawable.cxz_weather_dsnow;
        }

        return R.drawable.cxz_weather_snow;
    }

    /**
     * Converts the score to stars: up to 60 gives 2, 61 to 75 gives 3, 76 to 90 gives 4, above 90
     * gives 5, and NODATA gives 0. For example, 82 falls in 76 to 90 and gives 4 stars. A score of
     * 0 or below also gives 2.
     */
    private void setStar(String score) {
        if (!NODATA.equals(score)) {
            int scoreInt = Integer.parseInt(score);
            if (scoreInt <= 60) {
                setStars(2);
            } else if (60 < scoreInt && scoreInt <= 75) {
                setStars(3);
            } else if (scoreInt <= 90 && scoreInt > 75) {
                setStars(4);
            } else {
                setStars(5);
            }
        } else {
            setStars(0);
        }

    }

    /**
     * Highlights the first numStar stars and resets the rest. With 3, indices 0 to 2 are
     * highlighted and 3 and 4 are normal. Any value of 5 or more highlights all five.
     */
    private void setStars(int numStar) {
        for (int i = 0; i < 5; i++) {
            if(i < numStar) {
                vImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_hl);
            } else {
                vImages[i].setBackgroundResource(R.drawable.cxz_condition_index_star_normal);
            }
        }
    }
    
    /**
     * One carousel page: shows one NewInfo's image and title and opens its detail screen on tap.
     * The item is kept in the saved state under "newInfo", so a recreated fragment gets it back.
     */
    public static class ViewFragment extends Fragment {
        private ImageView imageView;
        private TextView titleView;
        /**
         * Static, so every page shares one options object with memory and disk caching.
         */
        private static DisplayImageOptions mBrandImgOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().build();

        private CmsHomePage4ztBean.NewInfo newInfo;

        public CmsHomePage4ztBean.NewInfo getNewInfo() {
            return newInfo;
        }

        /**
         * Called by the adapter on every instantiateItem. It refreshes views only if onCreateView
         * has already bound them.
         */
        public void notifyData(CmsHomePage4ztBean.NewInfo newInfo) {
            this.newInfo = newInfo;
            sync();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restores the item saved by onSaveInstanceState when the fragment is recreated by the
            // system.
            if (savedInstanceState != null
                    && savedInstanceState.containsKey("newInfo")) {
                this.newInfo = (CmsHomePage4ztBean.NewInfo) savedInstanceState
                        .getSerializable("newInfo");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View homePageView = inflater.inflate(R.layout.homepageritem, null);
            imageView = (ImageView) homePageView.findViewById(R.id.pagerimage);
            titleView = (TextView) homePageView.findViewById(R.id.pagertitle);
            // sync is a no-op before this point because both views are null. Running it here fills
            // views for an item set earlier through info.
            sync();
            return homePageView;
        }

        /**
         * Fluent setter used by getItem so a new fragment has its item before its views exist.
         */
        public ViewFragment info(CmsHomePage4ztBean.NewInfo newInfo) {
            this.newInfo = newInfo;
            return this;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // putSerializable needs a Serializable, so NewInfo must implement it for this call to
            // compile.
            outState.putSerializable("newInfo", newInfo);
            super.onSaveInstanceState(outState);
        }

        /**
         * Loads the large image, wires the tap that opens the detail screen with the item's ids
         * and statistics flag 1, and sets the title. It reads newInfo, so callers set it first.
         */
        private void sync() {
            if (imageView != null) {
                ImageLoader.getInstance().displayImage(newInfo.largeImgUrl,
                        imageView, mBrandImgOptions);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                ActivityInfoDetailsActivity.class);
                        intent.putExtra("newsId", newInfo.infoId);
                        intent.putExtra("menuId", newInfo.infoTypeId);
                        intent.putExtra("statistics", 1);
                        startActivity(intent);
                    }
                });
            }
            if (titleView != null) {
                titleView.setText(newInfo.infoTitle);
            }
        }
    }

    @SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
    public <T> void changeObjectFromListToFrist(int index, ArrayList<T> cars) {
        // Moves the element at index to the front and shifts the others back. For example, [A,B,C]
        // with index 2 becomes [C,A,B]. An index outside the list makes ArrayList.get throw.
        T car = cars.get(index);// 获取当前选择的车辆对象
        cars.remove(index);// 在之前车辆列表里移除
        cars.add(0, car);// 把选择的车辆移到头
    }

    /**
     * Pager that pads its data with wrap-around copies so the looping indicator can slide past
     * either end.
     */
    private class HomeImagePager extends FragmentPagerAdapter {
        ArrayList<CmsHomePage4ztBean.NewInfo> mData = new ArrayList<CmsHomePage4ztBean.NewInfo>();

        public HomeImagePager(FragmentManager fm) {
            super(fm);
        }

        /**
         * With more than one item, the list is wrapped by copies of the last and first items:
         * [A,B,C] gives [C,A,B,C,A] and a count of 5. A list with zero or one items is copied
         * without padding.
         */
        public void setData(ArrayList<CmsHomePage4ztBean.NewInfo> data) {
            mData.clear();
            if (data != null && data.size() > 1) {
                mData.add(data.get(data.size() - 1));
                mData.addAll(data);
                mData.add(data.get(0));
            } else
                mData.addAll(data);
        }

        @Override
        public ViewFragment instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back an existing fragment from the manager rather than
            // calling getItem. Pushing mData here keeps a reused page in step with the current
            // data.
            ViewFragment fragment = (ViewFragment) super.instantiateItem(container, position);
            fragment.notifyData(mData.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Fragment getItem(int position) {
            return new ViewFragment().info(mData.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page after setData replaces
            // the list.
            return POSITION_NONE;
        }
    }

    /**
     * Checks the application's default car rather than curCarInfo, and shows a long toast when it
     * is missing.
     */
    public boolean IsUserHasCar() {
        if (MyApplication.getDefaultCar() == null) {
            Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
            return false;
        } else
            return true;
    }

    /**
     * Action-bar refresh. It cancels any pending car-list request so only the new reply is
     * handled, and turns off the contract check for that reply.
     */
    @Override
    public void onClick() {//点击刷新车辆列表
        isSerContact=false;
        cancelNet("availableObjList");
        netPost("availableObjList", PackagePostData.availableObjList(), AvailableObjListBean.class);
    }
    
    /**
     * Re-runs getMyCar, with its HUD, whenever the cars broadcast registered in registerReciver
     * arrives.
     */
    private class RereshMyCarsReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logs.d(TAG, "onReceive RereshMyCarsReciver----");
            getMyCar();
        }
    };
    
    /**
     * Refreshes the message badge on the broadcast registered in registerReciver.
     */
    private class MyMsgReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logs.d(TAG, "onReceive isShowMessageCount----");
            isShowMessageCount();
        }
    };
    
    /**
     * Built when the activity is constructed, so its Handler is bound to that thread's looper, and
     * onChange runs there.
     */
    private class ChatObserver extends ContentObserver {

        public ChatObserver() {
            super(new Handler());
        }
        
        @Override
        public void onChange(boolean selfChange) {
            // Re-queries the unread chat count for every change under the chat content URI.
            isShowIMcount();
        }
    };
    
    /**
     * True for 2000 ms after the first back press; a second press in that window exits the app.
     */
    private boolean doubleBackToExit = false;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The first press sets the flag, shows a toast and returns without calling super, so this
        // activity does not act on that press. A second press within 2 seconds calls AppExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (doubleBackToExit) {
                ActivityStack.getActivityManager().AppExit();
                return true;
            } else {
                doubleBackToExit = true;
                Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT)
                        .show();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 2000);
                return false;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with a non-empty examScore extra updates the score text and stars. The
        // request code is not checked.
        if(resultCode==Activity.RESULT_OK){
            if(!AndroidUtils.isStringEmpty(data.getStringExtra("examScore"))){
                examScore = data.getStringExtra("examScore");
                vCarConditionSroce.setText(examScore);
                setStar(examScore);
            }
        }
    }
}
