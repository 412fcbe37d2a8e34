/*
 * Runs the app's main three-tab screen: a pager of three fragments driven by a tab indicator, plus
 * the start-up work and network replies the tabs share. onCreate resets the download flag, starts
 * background work, builds the pager, subscribes to EventBus and a car refresh broadcast, then
 * requests the car list and message counts. Replies come back through uiSuccess or uiError, told
 * apart by the thread name given to netPost. The car list reply picks the default car, stores it
 * in preferences and MyApplication, requests the department note and posts car events that
 * subscribers listen for. Public helpers let fragments toggle the tab bar and open dialogs leading
 * to car setup screens.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AvailableObjListBean;
import com.tordalia.app.bean.GetNewMsgCountBean;
import com.tordalia.app.bean.GetSelectMobilePhoneBean;
import com.tordalia.app.bean.ScanQRCodeBean;
import com.tordalia.app.bean.UserVoicePushSettingBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.bean.getzhDeptNoteBean;
import com.tordalia.app.event.NoticeRefreshDataEvent;
import com.tordalia.app.event.UpdateTrackEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.CarComputerFragment;
import com.tordalia.app.ui.fragment.CarDataFragment;
import com.tordalia.app.ui.fragment.ExclusiveFourFragment;
import com.tordalia.app.ui.widget.CustomViewPager;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.event.UpdateCarInfoFirstEvent;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.viewpage.IconPagerAdapter;
import com.tordalia.oxygen.xthird.viewpage.TabFixedPageIndicator;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfoDao;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainTabActivity extends BaseActivtiy {
    private final static String ACTION_CONNECTIVITY_CHANG = "android.net.conn.CONNECTIVITY_CHANGE";

    TabFixedPageIndicator mIndicator = null;
    CustomViewPager mPager = null;

    FragmentPagerAdapter adapter;
    OFAlertDialog dialog;

    private LinearLayout llMain;

    ChatConfiguration mConfig;
    String path;
    RereshMyCarsReciver mRereshCarsReceiver;

    /**
     * Holds the three tab fragments, filled by the TabAdapter constructor in the same order as the
     * tab icons. The page listener casts slot 0 to CarComputerFragment, so that slot must keep
     * that type.
     */
    private Fragment[] datas = new Fragment[3];

    /**
     * Changes visibility at once on the calling thread, while setTabVisible and setTabInVisible do
     * the same through a posted Runnable.
     */
    public void setmIndicatorShow(boolean isShow) {
        if (isShow)
            mIndicator.setVisibility(View.VISIBLE);
        else
            mIndicator.setVisibility(View.GONE);
    }

    /**
     * Compares only the language part of the JVM default locale with the locale in the resource
     * configuration. When they differ, only the JVM default is forced to simplified Chinese and
     * the resource configuration is left as it is.
     */
    private void resetLocal() {
        Locale systemLocal = Locale.getDefault();
        Locale currentLocal = getResources().getConfiguration().locale;
        if (!systemLocal.getLanguage().equals(currentLocal.getLanguage())) {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        }
    }

    int connectRoadlensNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 程序启动的时候 重置下载服务状态
        SharedPreferences downloadServicePref = getSharedPreferences("download_service", MODE_PRIVATE);
        // commit writes synchronously, so the reset is stored before initRoadlens starts the
        // download service on its own thread.
        SharedPreferences.Editor editor = downloadServicePref.edit();
        editor.putInt("is_down", 0);
        editor.commit();

        // The voice push query shows its own progress indicator before the layout is even set. Its
        // reply has no branch in uiSuccess and reaches only the base class handling.
        queryUserVoicePushSetting(MyApplication.getPref().userId);

        initRoadlens();

        resetLocal();

        setContentView(R.layout.main_tabs);

        llMain = (LinearLayout) findViewById(R.id.ll_main);
        // The adapter constructor creates the three fragments in datas, so from here on the page
        // listener can cast its entries.
        adapter = new TabAdapter(getSupportFragmentManager());

        mPager = (CustomViewPager) findViewById(R.id.pager);
        mIndicator = (TabFixedPageIndicator) findViewById(R.id.indicator);

        mPager.setAdapter(adapter);
        // With three pages, a limit of 6 already covers every page, so no tab's view is torn down
        // when switching.
        mPager.setOffscreenPageLimit(6);// 默认为1，增加到所有page都加载
        mIndicator.setViewPager(mPager);
        // Only page selection is handled; the scroll callbacks are left empty.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((CarComputerFragment) datas[0]).setClose();
                // On the first tab, location is started if needed, an UpdateTrackEvent is posted
                // and a function click is logged under code "1" with the first page's title.
                if (position == 0) {
                    ((CarComputerFragment) datas[0]).setClose();
                    // A latitude or longitude of exactly 0 counts as having no position yet.
                    // Options are set up before startLocation is called.
                    if (LocManager.getInstance().getMyLatitude() == 0 || LocManager.getInstance().getMyLongitude() == 0) {
                        LocManager.getInstance().intLocationOption();
                        LocManager.getInstance().startLocation();
                    }
                    EventBus.getDefault().post(new UpdateTrackEvent());
                    addaddFunctionClicks("1", "", getString(R.string.menu_firstpage));
                }
            }
        });

        // mConfig is kept in a field because onNewIntent repeats the same chat service check with
        // it.
        mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
        // 指定账号以外才登录聊天系统, 启动服务
        MyApplication application = (MyApplication) getApplication();
        // One fixed user name keeps the chat service stopped and every other name starts it. The
        // test ignores case, and a null userName takes the start branch.
        if (!"13900000000".equalsIgnoreCase(mConfig.userName)) {
            application.startXmppService();
        } else {
            application.stopXmppService();
        }

        MyCardManager.setMyCardFlag(mConfig.userName);
        MyCardManager.getInstance().getCard(MainTabActivity.this);
        // This is the only call, so one receiver is registered here and onDestroy releases it.
        registerReciver();
        getScreenInfo(this);
        // Subscribing after the pager and receiver exist means event handlers such as the
        // NoticeRefreshDataEvent one run only once the views are set up.
        EventBus.getDefault().register(this);

        getIntent().getBooleanExtra("fromRegister", false);
        // The first load passes true so a progress indicator is shown. Later reloads from events
        // or broadcasts pass false.
        getMyCar(true);
        getMessageCount();

    }

    /**
     * 获取手机的独立像素的长度、宽度、密度
     *
     * @param activity
     */

    public static void getScreenInfo(Activity activity) {
        // 获取手机的独立像素
        DisplayMetrics dm = new DisplayMetrics();
        // Only logs the metrics under the tag test and returns nothing. The dp values are pixels
        // divided by density, so 1080 px wide at density 3.0 gives 360 dp.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density; // 屏幕密度
        float widthPixels = dm.widthPixels;
        float heightPixels = dm.heightPixels;
        float heightDpi = dm.heightPixels / density; // 屏幕的独立像素高度
        float widthDpi = dm.widthPixels / density; // 屏幕的独立像素宽度
        Log.e("test", "Density:" + density);
        Log.e("test", "heightPixels:" + heightPixels);
        Log.e("test", "widthPixels:" + widthPixels);
        Log.e("test", "dpHeight:" + heightDpi);
        Log.e("test", "dpWidth:" + widthDpi);

        activity.getWindowManager().getDefaultDisplay();
        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK leaves the size class, 1 to 4 from
        // small to xlarge, or 0 when undefined.
        int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Log.e("test", "screenSize:" + screenSize);

    }

    @Override
    public void onResume() {
        super.onResume();
        // 有待安装的更新包时弹出更新
        SharedPreferences share = getSharedPreferences("download_new_apk", MODE_PRIVATE);
        // The install prompt appears only when is_show_up is "1" and the saved path is not empty.
        // The flag and path are cleared only after a prompt, so a "1" with an empty path stays
        // set. path stays in the field for the 998 result.
        if (share.getString("is_show_up", "0").equals("1")) {
            path = share.getString("is_show_up_path", "");
            if (!TextUtils.isEmpty(path)) {
                AndroidUtils.update(this, path);
                SharedPreferences.Editor editor = share.edit();
                editor.putString("is_show_up", "0");
                editor.putString("is_show_up_path", "");
                editor.commit();
            }
        }
    }

    // 当前tab
    public int getCurTabSelectIndex() {
        // Returns 0 before the pager exists, so early calls see isSelectMain as true and
        // isSelectMyCar as false.
        if (mPager == null)
            return 0;
        else
            return mPager.getCurrentItem();
    }

    // 是否是我的车选择
    public boolean isSelectMyCar() {
        // Index 1 is the CarDataFragment page in TabAdapter order.
        if (getCurTabSelectIndex() == 1)
            return true;

        return false;
    }

    // 是否是首页选择
    public boolean isSelectMain() {
        if (getCurTabSelectIndex() == 0)
            return true;

        return false;
    }

    /**
     * Called once from onCreate, while the field is still null, so a new receiver is registered
     * for "com.tordalia.cars.receiver". onDestroy unregisters it.
     */
    private void registerReciver() {
        if (mRereshCarsReceiver == null) {
            mRereshCarsReceiver = new RereshMyCarsReciver();
        } else {
            unregisterReceiver(mRereshCarsReceiver);
            mRereshCarsReceiver = null;
        }
        // Each broadcast with this action reloads the car list without a progress indicator.
        IntentFilter intentFilter = new IntentFilter("com.tordalia.cars.receiver");
        registerReceiver(mRereshCarsReceiver, intentFilter);
    }

    private void initRoadlens() {
        // The service start and database updates run on a new thread that is never joined, so they
        // may finish after onCreate returns.
        new Thread() {

            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), PhotoDownloadService.class);
                getApplicationContext().startService(intent);

                // The four updates differ only in their three numeric arguments, and all use the
                // device id that SPManager reads from the roadlens context.
                FileInfoDao.getInstance().updateStateByTypeAndDeviceId(0, 2, 0, SPManager.getDeviceId(com.tordalia.roadlens.MyApplication.APP_CONTEXT));
                FileInfoDao.getInstance().updateStateByTypeAndDeviceId(1, 2, 0, SPManager.getDeviceId(com.tordalia.roadlens.MyApplication.APP_CONTEXT));
                FileInfoDao.getInstance().updateStateByTypeAndDeviceId(6, 8, 1, SPManager.getDeviceId(com.tordalia.roadlens.MyApplication.APP_CONTEXT));
                FileInfoDao.getInstance().updateStateByTypeAndDeviceId(7, 8, 1, SPManager.getDeviceId(com.tordalia.roadlens.MyApplication.APP_CONTEXT));

            }

        }.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * EventBus delivers this on the main thread. It reloads the car list without the progress
     * indicator.
     */
    public void onEventMainThread(NoticeRefreshDataEvent event) {
        getMyCar(false);
    }

    /**
     * availableObjList is the key that uiSuccess and uiError match on. With isFirst, the same key
     * names the progress indicator, and the flag is passed on to netPost.
     */
    private void getMyCar(boolean isFirst) {
        if (isFirst)
            showProgressHUD("", "availableObjList");
        netPost("availableObjList", PackagePostData.availableObjList(), AvailableObjListBean.class, isFirst);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location is stopped and this subscriber removed when the activity ends. The receiver is
        // released only if the field still holds it.
        LocManager.getInstance().destroyLocation();
        EventBus.getDefault().unregister(this);
        if (mRereshCarsReceiver != null) {
            // 注销广播
            unregisterReceiver(mRereshCarsReceiver);
            mRereshCarsReceiver = null;
        }
    }

    /**
     * Being an inner class lets onReceive call getMyCar on this activity.
     */
    private class RereshMyCarsReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logs.d(TAG, "onReceive RereshMyCarsReciver----");
            getMyCar(false);
        }

    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {

        // Every reply, whether a branch matches it or not, is passed to super.uiSuccess at the
        // end.
        if ("availableObjList".equals(netMessage.threadName)) {
            ArrayList<CarInfo> detail = ((AvailableObjListBean) netMessage.responsebean).detail.privateList;
            ArrayList<CarInfo> cars = new ArrayList<CarInfo>();
            SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(this).edit();
            // 去掉车牌号为空的车辆
            if (detail != null && detail.size() > 0) {
                cars.clear();
                for (int i = 0; i < detail.size(); i++) {
                    if (!"".equals(detail.get(i).lpno)) {
                        cars.add(detail.get(i));
                    }
                }
            }

            if (cars.size() > 0) {
                // The filtered list goes to the card manager and, as JSON under mycars, to the
                // user preferences.
                MyCardManager.getInstance().putCarInfo(this, cars);
                editor.putString("mycars", OFJsonUtil.getJsonFromObject(cars));
                editor.commit();
                CarInfo carInfo = cars.get(0);
                int index = 0;
                // The first car is the default unless defaultPrivObjId is set. The loop does not
                // stop at a match, so with duplicate objIds the last one wins, and with no match
                // the first car and index 0 stay. Example: stored id "X" with objIds "Y", "X"
                // gives index 1.
                if (TextUtils.isEmpty(MyApplication.getPref().defaultPrivObjId)) {
                    carInfo = cars.get(0);
                    index = 0;
                } else {
                    for (int i = 0; i < cars.size(); i++) {
                        CarInfo myCarInfo = cars.get(i);
                        if (MyApplication.getPref().defaultPrivObjId.equals(myCarInfo.objId)) {
                            carInfo = myCarInfo;
                            index = i;
                        }
                    }
                }
                MyApplication.setDefaultCar(carInfo);
                editor.putInt("defaultPrivIndex", index);
                // A null objId is stored as an empty string, so this key never holds null.
                editor.putString("defaultPrivObjId", carInfo.objId != null ? carInfo.objId : "");
                editor.commit();
            } else {
                MyCardManager.getInstance().putCarInfo(this, null);
                editor.putString("mycars", null);
                editor.commit();
                MyApplication.setDefaultCar(null);
            }
            // 获取部门通知
            getDeptNote();
            // Posted after the preferences are committed and the default car is set, so
            // subscribers read the new state. This activity also receives UpdateCarChangeEvent
            // itself.
            EventBus.getDefault().post(new UpdateCarInfoFirstEvent(false));
            EventBus.getDefault().post(new UpdateCarChangeEvent());
        } else if ("getNewMsgCount".equals(netMessage.threadName)) {
            int count = 0;
            Integer[] types = DNAMessageType.getTypes();
            GetNewMsgCountBean bean = (GetNewMsgCountBean) netMessage.responsebean;
            // msgTypes and counts are parallel lists read index by index. Each count goes through
            // Integer.valueOf, so counts must be at least as long as msgTypes and hold integer
            // text. New values overwrite older ones for the same type in the shared map.
            List<String> msgTypes = bean.detail.msgTypes;
            List<String> counts = bean.detail.count;
            if (MyApplication.messageCounts == null) {
                MyApplication.messageCounts = new HashMap<String, Integer>();
            }

            for (int i = 0; i < msgTypes.size(); i++) {
                MyApplication.messageCounts.put(msgTypes.get(i), Integer.valueOf(counts.get(i)));
            }

            // Only types listed by DNAMessageType are summed, and other types stay in the map
            // without being counted. Example: map {"1":2, "9":4} with types 1 and 2 gives 2, which
            // sends the broadcast.
            for (int i = 0; i < types.length; i++) {
                String type = String.valueOf(types[i]);
                if (MyApplication.messageCounts.get(type) != null) {
                    count += MyApplication.messageCounts.get(type);
                }
            }

            // A total of zero sends nothing, so receivers hear only about positive totals.
            if (count > 0) {
                sendBroadcast(new Intent("com.tordalia.msg.receiver"));
            }
        } else if ("zhDeptNote".equals(netMessage.threadName)) {
            String deptNote = ((getzhDeptNoteBean) netMessage.responsebean).detail.deptNote;
            // An empty note leaves the previously stored dept value in place.
            if (!TextUtils.isEmpty(deptNote)) {
                SharedPreferences deptNoteSp = getSharedPreferences("depts", MODE_PRIVATE);
                SharedPreferences.Editor edit = deptNoteSp.edit();
                edit.putString("dept", deptNote);
                edit.commit();
            }
        } else if ("getSelectMobilePhone".equals(netMessage.threadName)) {
            GetSelectMobilePhoneBean bean = (GetSelectMobilePhoneBean) netMessage.responsebean;
            // The authorised phone wins, and the plain mobile number is used only when it is
            // empty.
            mobilePhone = bean.detail.authPhone;
            if (TextUtils.isEmpty(mobilePhone))
                mobilePhone = bean.detail.mobilePhone;

            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobilePhone));
            // resolveActivity returns null when no app can dial, and the toast is shown then
            // instead of starting the intent.
            if (callIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(callIntent);
            } else {
                Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT).show();
            }
        }
        super.uiSuccess(netMessage);
    }

    @Override
    public void uiError(OFNetMessage netMessage) {
        if ("availableObjList".equals(netMessage.threadName)) {
            // A failed car list load is treated as having no cars. It clears the list, the
            // preferences and the default car, posts the same two events as on success and
            // requests the note with an empty objId.
            ArrayList<CarInfo> list = new ArrayList<CarInfo>();
            MyCardManager.getInstance().putCarInfo(this, list);
            SharedPreferences sp = UserPrefenrence.getSharedPreferences(this);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("mycars", null);
            editor.commit();
            MyApplication.setDefaultCar(null);
            EventBus.getDefault().post(new UpdateCarInfoFirstEvent(false));
            EventBus.getDefault().post(new UpdateCarChangeEvent());
            // 获取部门通知
            getDeptNote();
        } else if ("getSelectMobilePhone".equals(netMessage.threadName)) {
            // Only the phone lookup failure reaches the base class error handling; errors for
            // other thread names stop here.
            super.uiError(netMessage);
        }
    }

    /**
     * Replaces the text of child 1 in the container returned by getIcs, which is the second tab
     * and must be a TextView.
     */
    public void setTabText(String position) {
        ((TextView) mIndicator.getIcs().getChildAt(1)).setText(position);
    }

    class TabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        /**
         * getCount returns this array's length, so tab_name must not have more entries than datas
         * and ICONS, which each hold three.
         */
        private String[] CONTENT = getResources().getStringArray(R.array.tab_name);
        private final int[] ICONS = new int[]{R.drawable.tab_indicator_carcomputer, R.drawable.tab_indicator_data, R.drawable.tab_indicator_mall};

        /**
         * The fragments are created once here, and getItem returns these stored instances rather
         * than new ones.
         */
        public TabAdapter(FragmentManager fm) {
            super(fm);
            datas[0] = new CarComputerFragment();
            datas[1] = new CarDataFragment();
            datas[2] = new ExclusiveFourFragment();
        }

        @Override
        public int getIconResId(int index) {
            return ICONS[index];
        }

        @Override
        public String getPageTitle(int position) {
            return CONTENT[position];
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        @Override
        public Fragment getItem(int position) {
            return datas[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE 表示view需要重新加载
            return POSITION_NONE;
        }
    }

    /**
     * Public with a single View parameter, the form a layout onClick attribute needs.
     */
    public void onClick4S(View view) {
        startActivity(new Intent(this, ServiceFor4SActivity.class));
    }

    public void onClickBox(View view) {
        startActivity(new Intent(this, ServiceForFriendActivity.class));
    }

    public void onClickMsg(View view) {
        startActivity(new Intent(this, NewMessageTypeActivity.class));
    }

    /**
     * Two requests go out. The rescue report is sent only when the default car has an objId. The
     * phone lookup is always sent, and its reply opens the dialer.
     */
    public void onClickRescue(View view) {

        reportRescue();
        getSelectMobilePhone();

    }

    private void reportRescue() {
        if (MyApplication.getDefaultCar() != null && !TextUtils.isEmpty(MyApplication.getDefaultCar().objId))
            netPost("reportRescue", PackagePostData.reportRescue(MyApplication.getDefaultCar().objId), OFBaseBean.class);
    }

    private int getScreenOri() {
        return this.getResources().getConfiguration().orientation;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The first back press sets the flag, shows a toast and returns false. A second press
        // within 2000 ms exits through the activity stack. Presses at 0 ms and 1500 ms exit;
        // presses at 0 ms and 2500 ms only show the toast again.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (doubleBackToExit) {
                    ActivityStack.getActivityManager().AppExit();

                    return true;
                }
                doubleBackToExit = true;
                Toast.makeText(this, getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show();
                // onKeyUp runs on the UI thread, so this Handler uses the main looper and the
                // delayed reset runs there too.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExit = false;
                    }
                }, 2000);

                return false;

        }

        // Keys other than back get the default handling.
        return super.onKeyUp(keyCode, event);

    }

    /**
     * vehicleEdit picks the branch. When true, object must be a VehiclePropertyBean.BasicProperty
     * or null, and it is sent as JSON under "json" to the basic edit screen. When false,
     * notice_no_vehicle opens add car; any other message opens the bind screen, or add car when
     * there is no default car. Each call builds a new dialog.
     */
    public void showSkipDialog(final int messageId, final boolean vehicleEdit, final Object object) {
        final OFAlertDialog dialog = new OFAlertDialog(this);
        dialog.setTitles(R.string.notice);
        dialog.setMessage(messageId);
        dialog.setPositiveButton(R.string.go_to, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!vehicleEdit) {
                    if (messageId == R.string.notice_no_vehicle) {
                        startActivity(new Intent(MainTabActivity.this, AddCarNewActivity.class));// 跳转到车辆添加页面
                    } else {
                        Intent bindIntent = new Intent(MainTabActivity.this, BindVehicleActivity.class);
                        VehicleBean.Vehicle vehicle = new VehicleBean.Vehicle();
                        if (MyApplication.getDefaultCar() == null) {
                            startActivity(new Intent(MainTabActivity.this, AddCarNewActivity.class));
                        } else {
                            vehicle.objId = MyApplication.getDefaultCar().objId;
                            vehicle.isbind = String.valueOf(MyApplication.getDefaultCar().isBind);
                            vehicle.lpno = MyApplication.getDefaultCar().lpno;
                            vehicle.idName = MyApplication.getDefaultCar().idName;
                            // The vehicle goes through MyApplication's transfer store under
                            // carInfo, not the intent, with isBind turned into a string.
                            MyApplication.putToTransfer("carInfo", vehicle);

                            startActivity(bindIntent);
                        }
                    }
                } else {
                    if ( object != null) {
                        VehiclePropertyBean.BasicProperty basicProperty = (VehiclePropertyBean.BasicProperty) object;
                        String json = OFJsonUtil.getJsonFromObject(basicProperty);
                        Intent intent = new Intent(MainTabActivity.this, MyVehcileBasicEdit.class);
                        intent.putExtra("json", json);
                        startActivity(intent);
                    }
                }
            }
        });
        // Cancel only dismisses the dialog.
        dialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Unlike showSkipDialog, the message is a string. addcar false goes straight to add car, and
     * true opens the bind screen, also passing objId as an extra, or add car when there is no
     * default car.
     */
    public void showHabitDialog(String messageId, final boolean addcar) {
        final OFAlertDialog dialog = new OFAlertDialog(this);
        dialog.setTitles(R.string.notice);
        dialog.setMessage(messageId);
        dialog.setPositiveButton(R.string.go_to, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!addcar) {
                    startActivity(new Intent(MainTabActivity.this, AddCarNewActivity.class));
                } else {
                    Intent bindIntent = new Intent(MainTabActivity.this, BindVehicleActivity.class);
                    VehicleBean.Vehicle vehicle = new VehicleBean.Vehicle();
                    if (MyApplication.getDefaultCar() == null) {
                        startActivity(new Intent(MainTabActivity.this, AddCarNewActivity.class));
                    } else {
                        vehicle.objId = MyApplication.getDefaultCar().objId;
                        vehicle.isbind = String.valueOf(MyApplication.getDefaultCar().isBind);
                        vehicle.lpno = MyApplication.getDefaultCar().lpno;
                        vehicle.idName = MyApplication.getDefaultCar().idName;
                        MyApplication.putToTransfer("carInfo", vehicle);
                        bindIntent.putExtra("objId", MyApplication.getDefaultCar().objId);
                        startActivity(bindIntent);
                    }
                }
            }
        });
        dialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showSerContactOutofdateDialog() {
        // The dialog is built once and kept in the field, so later calls show it again. The
        // positive listener reads the default car only when clicked. The negative button gets only
        // its text here.
        if (dialog == null) {
            dialog = new OFAlertDialog(this);
            dialog.setTitles(R.string.notice);
            dialog.setMessage(R.string.issercontactoutofdate);
            dialog.setPositiveButton(getString(R.string.outofdate_msg1));
            dialog.setNegativeButton(getString(R.string.outofdate_msg2));
            dialog.setPositiveButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainTabActivity.this, PaymentPackageListActivity.class);
                    intent.putExtra("vehicleId", MyApplication.getDefaultCar().objId);
                    intent.putExtra("lpno", MyApplication.getDefaultCar().lpno);
                    startActivity(intent);
                }
            });
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    @Override
    public void uiFinish(OFNetMessage netMessage) {
        super.uiFinish(netMessage);
    }

    /**
     * Set by the first back press and cleared by a delayed Runnable 2000 ms later.
     */
    private boolean doubleBackToExit = false;
    /**
     * Limits onWindowFocusChanged's start-up work to the first time the window gains focus.
     */
    private boolean isFirst = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && isFirst) {
            Log.d("launch app time", "launch app time " + Utils.getNowTime());
            isFirst = false;
            Intent i = getIntent();
            int index = i.getIntExtra("index", -1);
            // An index extra other than -1 selects that tab through the indicator and skips the
            // daily record. Otherwise the record is written only when hasDailyAttendence is not
            // "true".
            if (index != -1) {
                mIndicator.setCurrentItem(index);
                i.getIntExtra("Data", -1);
            } else if (!"true".equals(MyApplication.getPref().hasDailyAttendence)) {
                SharedPreferences sp = UserPrefenrence.getSharedPreferences(MainTabActivity.this);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                long todayTime = 0;
                try {
                    // Parsing today's yyyy-MM-dd text gives the start of today in local time in
                    // milliseconds, so the key stays the same all day. On a parse failure
                    // todayTime stays 0.
                    todayTime = formatter.parse(TimeUtil.getNowTime("yyyy-MM-dd")).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                sp.getString(MyApplication.getPref().userId + String.valueOf(todayTime), "0");
                // 记录用户当天已启动
                SharedPreferences.Editor editor = sp.edit();
                // The key joins userId and the millisecond value with no separator, and the stored
                // value is the key itself.
                editor.putString(MyApplication.getPref().userId + String.valueOf(todayTime), MyApplication.getPref().userId + String.valueOf(todayTime));
                editor.commit();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MyApplication application = (MyApplication) getApplication();
        // Repeats the onCreate check with the stored mConfig, so each new intent to this running
        // instance starts or stops the chat service again.
        if (!"13900000000".equalsIgnoreCase(mConfig.userName)) {
            application.startXmppService();
        } else {
            application.stopXmppService();
        }
    }

    public void getMessageCount() {
        // The reply is summed in the getNewMsgCount branch of uiSuccess.
        netPost("getNewMsgCount", PackagePostData.getNewMsgCount(MyApplication.getPref().userId), GetNewMsgCountBean.class);
    }

    public void setTabInVisible() {
        // Posting runs the change after the current message on this thread's looper. A null
        // indicator means nothing is posted.
        if (mIndicator != null)
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    mIndicator.setVisibility(View.GONE);
                }
            });
    }

    public void setTabVisible() {
        if (mIndicator != null)
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    mIndicator.setVisibility(View.VISIBLE);
                }
            });
    }

    public void startCaptureActivity() {
        Intent i = new Intent(this, ScanActivity.class);
        // Request code 1000 matches the scan case in onActivityResult.
        startActivityForResult(i, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 998:
                // -1 is Activity.RESULT_OK. Any other result skips the install, which uses the
                // path saved in onResume.
                if (-1 != resultCode) {
                    return;
                }
                AndroidUtils.update(this, path);
                break;

            case 1000:
                if (resultCode == RESULT_OK) {
                    // The scanned text is passed under the same scan extra that handlerScanCode
                    // uses for URL codes.
                    String contents = data.getStringExtra("SCAN_RESULT");
                    Intent intent = new Intent(this, LoginLuYanActivity.class);
                    intent.putExtra("scan", contents);
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Set by the phone lookup reply and used to build the dial URI.
     */
    private String mobilePhone;

    public void handlerScanCode(String code) {
        // Codes that are not URLs go to the server as scanQRCode. URL codes open
        // LoginLuYanActivity directly.
        if (!AndroidUtils.isUrl(code)) {
            netPost("scanQRCode", PackagePostData.scanQRCode(code), ScanQRCodeBean.class);
        } else {
            Intent intent = new Intent(this, LoginLuYanActivity.class);
            intent.putExtra("scan", code);
            startActivity(intent);
        }
    }

    private boolean isFirstApp() {
        // True only when the init preferences hold firstapp as exactly 1.
        return MyApplication.getInitPref().firstapp == 1;
    }

    public void getDeptNote() {
        UserPrefenrence pref = MyApplication.getPref();
        String objId = "";
        CarInfo defaultCar = MyApplication.getDefaultCar();
        // Without a default car, objId is sent as an empty string. A non-empty reply is stored
        // under dept in the depts preferences.
        if (defaultCar != null) {
            objId = defaultCar.objId;
        }
        netPost("zhDeptNote", PackagePostData.zhDeptNote(pref.userId, objId), getzhDeptNoteBean.class);
    }

    public void onEventMainThread(UpdateCarChangeEvent event) {
        // uiSuccess posts this event right after its own getDeptNote call, so a car list load with
        // a default car requests the note a second time here. With no default car this does
        // nothing.
        if (MyApplication.getDefaultCar() != null) {
            getDeptNote();
        }
    }

    private void getSelectMobilePhone() {
        // The progress key matches the thread name, and the reply opens the dialer in uiSuccess.
        showProgressHUD("", "getSelectMobilePhone");
        netPost("getSelectMobilePhone", PackagePostData.getSelectMobilePhone(), GetSelectMobilePhoneBean.class);
    }

    private void queryUserVoicePushSetting(String userId) {
        showProgressHUD("", "queryUserVoicePushSetting");
        netPost("queryUserVoicePushSetting", PackagePostData.queryUserVoicePushSetting(userId), UserVoicePushSettingBean.class);
    }

}
