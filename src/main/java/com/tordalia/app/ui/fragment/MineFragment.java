/*
 * Builds the account tab: a header with avatar, background and nickname, a daily sign-in button, a
 * grid of order states, and rows that open other screens. Android calls onCreate, onCreateView,
 * onActivityCreated and onResume in that order. Views are therefore bound before listeners are
 * attached, and user data is reloaded on every resume. Each server request goes through netPost
 * with a thread name, and uiSuccess dispatches the reply by that same name to update views or
 * write SharedPreferences. EventBus events from other screens trigger the same refresh methods, so
 * changes to the user, the car or the sign-in state reach this tab while it stays alive.
 */
package com.tordalia.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.OrderGridViewAdapter;
import com.tordalia.app.bean.CheckeMobileValidatePassBean;
import com.tordalia.app.bean.DailyAttendenceAvaiableBean;
import com.tordalia.app.bean.DailyAttendenceBean;
import com.tordalia.app.bean.GetUserBackgroundImgBean;
import com.tordalia.app.bean.OrderType;
import com.tordalia.app.bean.PointsTaskForUserInfoBean;
import com.tordalia.app.bean.VehicleServiceTypeListBean;
import com.tordalia.app.event.UpdateSignEvent;
import com.tordalia.app.event.UpdateUserCardEvent;
import com.tordalia.app.event.UpdateUserIconOrBackgroundEvent;
import com.tordalia.app.event.UpdateVehicleInfoEvent;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.AboutActivity;
import com.tordalia.app.ui.activity.AllOrderActivity;
import com.tordalia.app.ui.activity.ComplaintActivity;
import com.tordalia.app.ui.activity.MyCarInfoActivity;
import com.tordalia.app.ui.activity.MyOrderActivity;
import com.tordalia.app.ui.activity.MyPointsActivity;
import com.tordalia.app.ui.activity.MyTaskActivity;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.activity.SettingActivity;
import com.tordalia.app.ui.activity.ShowHeadPictureActivity;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.CompleteTaskWindow;
import com.tordalia.app.ui.dialog.SignDialog;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.app.utils.SignUtils;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself so that one onClick switch handles every button and row
 * registered in setListener; the order grid uses its own item listener instead.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Row containers from the layout; all but user_rl get click listeners in setListener, while
     * initView only resizes user_rl.
     */
    private RelativeLayout user_rl,my_car_rl,my_points_rl,integral_task_rl,share_rl,feedback_rl,about,go_to_all_orders_rl,my_share_rl;
    private ImageView setting_img,user_icon,user_background;
    private Button daily_sign_btn;
    private TextView my_car_tv,my_points_tv,integral_task_tv,user_nickname_tv;
    /**
     * Holds the PopupWindow returned by completeTaskWindow, so a later sign-in reply can find it
     * already showing and dismiss it rather than open another.
     */
    private PopupWindow completeTaskpopupWindow;
    private CompleteTaskWindow completeTaskWindow;
    private GridView order_gridview;
    private OrderGridViewAdapter orderGridViewAdapter;
    /**
     * The loader and the two display presets are built once in onCreate, before any view exists,
     * and are reused for every avatar and background load.
     */
    protected ImageLoader            imageLoader;
    protected DisplayImageOptions    optionIcon;
    protected DisplayImageOptions    optionIconBg;
    /**
     * Replaced by a new dialog on each availability reply, so only the latest one is referenced.
     */
    private SignDialog                signDialog;
    private TextView version;
    private ImageView imgWarn;
    /**
     * Last card read from MyCardManager; initData and the avatar click reload it, and it stays
     * null when the manager returns no card.
     */
    private Card mUserCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both presets show the same drawable while loading and for an empty URI, and cache in
        // memory and on disc; the avatar is drawn as a circle.
        imageLoader =ImageLoader.getInstance();
        optionIcon=new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_userimg).showImageForEmptyUri(R.drawable.cxz_userimg).cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
        // A corner radius of 0 leaves the background bitmap with square corners.
        optionIconBg=new DisplayImageOptions.Builder().showStubImage(R.drawable.user_bg).showImageForEmptyUri(R.drawable.user_bg).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
    }
    /**
     * EventBus calls onEventMainThread methods on the main thread, so these handlers can touch
     * views directly.
     */
    public void onEventMainThread(UpTaskpointsEvent event) {
        getPointsTaskForUserInfo(MyApplication.getPref().userId);
    }
    public void onEventMainThread(UpdateSignEvent event){
        // Re-querying availability makes its reply open the sign dialog, just as a tap on the sign
        // button does.
        setDailyAttendenceAvaiable(MyApplication.getPref().userId);
    }
    public void onEventMainThread(UpdateUserCardEvent event){
        // The card is fetched only if none is cached, but initData fetches it again in any case.
        if (mUserCard==null)
            mUserCard = MyCardManager.getInstance().getCard(getActivity());
        initData();
    }
    /**
     * The flag selects the target: 0 loads the value as the avatar URL, 1 as the background URL,
     * and 2 as the nickname; any other flag is ignored.
     */
    public void onEventMainThread(UpdateUserIconOrBackgroundEvent event){
        if(event!=null){
            if(event.flag==0){
                this.imageLoader.displayImage(event.eventValue, this.user_icon, optionIcon);
            }else if(event.flag==1){
                this.imageLoader.displayImage(event.eventValue, this.user_background, optionIconBg);
            }else if(event.flag==2){
                // An empty or null nickname falls back to the username saved in the app
                // preferences.
                if(event.eventValue!=null&&!"".equals(event.eventValue)){
                    user_nickname_tv.setText(event.eventValue);
                }else {
                    user_nickname_tv.setText(MyApplication.getPref().username);
                }
            }
        }
    }
    /**
     * Both car events end in the same label refresh, since either one can change the default car.
     */
    public void onEventMainThread(UpdateVehicleInfoEvent event){
        updateCarTip();
    }
    public void onEventMainThread(UpdateCarChangeEvent event){
        updateCarTip();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroy, so events keep arriving while
        // the fragment exists, even after its view is gone.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.layout_for_mine,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here because onCreateView has already run, so every field set in
        // initView is non-null.
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so points, nickname, avatar and car label refresh after returning
        // from any screen this tab opened.
        initData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView(View view) {
        user_rl=(RelativeLayout)view.findViewById(R.id.user_rl);
        setting_img=(ImageView)view.findViewById(R.id.setting_img);
        user_icon=(ImageView)view.findViewById(R.id.user_icon);
        user_background=(ImageView)view.findViewById(R.id.user_background);
        user_nickname_tv=(TextView)view.findViewById(R.id.user_nickname_tv);
        daily_sign_btn=(Button)view.findViewById(R.id.daily_sign_btn);
        go_to_all_orders_rl=(RelativeLayout)view.findViewById(R.id.go_to_all_orders_rl);
        order_gridview=(GridView)view.findViewById(R.id.order_gridview);
        // Must run after order_gridview is found, because it sets the adapter on that view.
        getOderType();
        my_car_rl=(RelativeLayout)view.findViewById(R.id.my_car_rl);
        my_car_tv=(TextView)view.findViewById(R.id.my_car_tv);
        my_points_rl=(RelativeLayout)view.findViewById(R.id.my_points_rl);
        my_points_tv=(TextView)view.findViewById(R.id.my_points_tv);
        integral_task_rl=(RelativeLayout)view.findViewById(R.id.integral_task_rl);
        my_share_rl =(RelativeLayout)view.findViewById(R.id.my_share_rl);
        integral_task_tv=(TextView)view.findViewById(R.id.integral_task_tv);
        share_rl=(RelativeLayout)view.findViewById(R.id.share_rl);
        feedback_rl=(RelativeLayout)view.findViewById(R.id.feedback_rl);
        about=(RelativeLayout)view.findViewById(R.id.about);
        // The cast requires the parent of user_rl to be a LinearLayout. The header is kept at a
        // 2:1 ratio; for example, a 1080-pixel-wide screen gives it a height of 540.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) user_rl.getLayoutParams();
        float screenInfoWidth = AndroidUtils.getScreenInfoWidth(getActivity());
        layoutParams.height = (int)(screenInfoWidth/2f);
        layoutParams.width = (int) screenInfoWidth;
        user_rl.setLayoutParams(layoutParams);
        version = (TextView)view.findViewById(R.id.version);
        imgWarn = (ImageView) view.findViewById(R.id.img_update_warn);
        // The version label is built from fixed text, so it shows the same value whatever the
        // installed package reports.
        StringBuffer stringBuffer = new StringBuffer().append("V").append("1.1.1");
        version.setText(stringBuffer.toString());
        // The service-type list is fetched once per view creation, unlike the requests in
        // initData, which repeat on every resume.
        getVehicleServiceTypeList();
    }
    /**
     * The two requests fire first and their replies arrive later through uiSuccess; meanwhile the
     * card, nickname, car label and update marker are filled in from local data.
     */
    private void initData(){
        getPointsTaskForUserInfo(MyApplication.getPref().userId);//取得我的积分card存储的头像、服务器的昵称
        getUserBackgroundImg();
        mUserCard = MyCardManager.getInstance().getCard(getActivity());
        if (mUserCard!=null){
            // Only the first album photo's thumbnail is shown; with no album or an empty one, the
            // avatar keeps its stub or whatever was shown before.
            ArrayList<Card.Photo> album = (ArrayList<Card.Photo>) mUserCard.getAlbum();
            if (album != null && album.size() != 0) {
                this.imageLoader.displayImage(album.get(0).thumbnail, this.user_icon, optionIcon);
            }
            if(mUserCard.getNickName()!=null&&!"".equals(mUserCard.getNickName())){
                user_nickname_tv.setText(mUserCard.getNickName());
            }else {
                user_nickname_tv.setText(MyApplication.getPref().username);
            }
        }else {
            user_nickname_tv.setText(MyApplication.getPref().username);
        }
        // The reply's pass value is stored under "pass" in the user preferences by uiSuccess.
        netPost("checkeMobileValidatePass", PackagePostData.checkeMobileValidatePass(),CheckeMobileValidatePassBean.class);
        updateCarTip();
        checkUpdateVersion();
    }
    private void setListener() {
        setting_img.setOnClickListener(this);
        user_icon.setOnClickListener(this);
        daily_sign_btn.setOnClickListener(this);
        go_to_all_orders_rl.setOnClickListener(this);
        my_car_rl.setOnClickListener(this);
        my_points_rl.setOnClickListener(this);
        integral_task_rl.setOnClickListener(this);
        my_share_rl.setOnClickListener(this);
        share_rl.setOnClickListener(this);
        feedback_rl.setOnClickListener(this);
        about.setOnClickListener(this);
        order_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // When the saved username equals this fixed account value, the tap opens
                    // showDemoDialog, which leads to the login screen, instead of the order list.
                    if(!"10000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
                        Intent intent2 = new Intent(getActivity(), MyOrderActivity.class);
                        // Grid positions start at 0, so the extra runs from 1 to 5; tapping the
                        // fifth cell (position 4) sends 5.
                        intent2.putExtra("position", position + 1);
                        startActivity(intent2);
                    }else {
                        showDemoDialog();//演示用户提示注册自己帐号
                    }
            }
        });
    }

    /**
     * Three states: a bound default car shows its plate number, an unbound one asks to bind a
     * device, and no car asks to add a vehicle.
     */
    private void updateCarTip() {
        //我的爱车
        if (MyApplication.getDefaultCar()!=null){
            if (MyApplication.getDefaultCar().isBinded())
                my_car_tv.setText(MyApplication.getDefaultCar().lpno);
            else
                my_car_tv.setText(R.string.bind_device);
        }else {
            my_car_tv.setText(R.string.addvehicle_title);
        }
    }

    /**
     * The progress HUD is keyed by the thread name, so the HUD and the reply both belong to this
     * one request; the reply opens the sign dialog in uiSuccess.
     */
    public void setDailyAttendenceAvaiable(String userId) {
        final String threadName = "dailyAttendenceAvaiable";
        final String dailyAttendenceAvaiable = PackagePostData.dailyAttendenceAvaiable(userId);
        this.showProgressHUD("", threadName);
        this.netPost(threadName, dailyAttendenceAvaiable, DailyAttendenceAvaiableBean.class);
    }

    /**
     * Called only from the sign dialog's button; the reply records the sign-in and shows the
     * completion popup.
     */
    public void setDailyAttendence(String userId) {
        final String threadName = "dailyAttendence";
        final String dailyAttendence = PackagePostData.dailyAttendence(userId);
        this.showProgressHUD("", threadName);
        this.netPost(threadName, dailyAttendence, DailyAttendenceBean.class);
    }

    /**
     * No progress HUD here, so resume and event refreshes run without blocking the screen.
     */
    public void getPointsTaskForUserInfo(String userId) {
        final String threadName = "pointsTaskForUserInfo";
        final String postData = PackagePostData.pointsTaskForUserInfo(userId);
        this.netPost(threadName, postData, PointsTaskForUserInfoBean.class);
    }
    private void getUserBackgroundImg() {
        final String threadName = "getUserBackgroundImg";
        final String postData = PackagePostData.getUserBackgroundImg();
        this.netPost(threadName, postData, GetUserBackgroundImgBean.class);
    }
    private void getVehicleServiceTypeList() {
        final String threadName = "vehicleServiceTypeList";
        final String postData = PackagePostData.vehicleServiceTypeList();
        this.netPost(threadName, postData, VehicleServiceTypeListBean.class);
    }
    /**
     * Each branch matches the thread name passed to netPost and casts responsebean to the bean
     * class given with that request; a name with no branch is ignored here.
     */
    @Override
    public void uiSuccess(OFNetMessage rsp) {
        super.uiSuccess(rsp);
        if ("dailyAttendenceAvaiable".equals(rsp.threadName)) {
            DailyAttendenceAvaiableBean responsebean = (DailyAttendenceAvaiableBean) rsp.responsebean;
            // The listener captures the current user id only when the button is pressed, not when
            // the dialog is built.
            signDialog = new SignDialog(getActivity());
            signDialog.setSignClickListener(new SignDialog.SignOnclickListener() {
                @Override
                public void onSignClick()
                {
                    setDailyAttendence(MyApplication.getPref().userId);
                }
            });
            // The image helper is given true for the dialog's today and tomorrow points and false
            // for the completion popup, so the same point value can map to different images.
            signDialog.setData(SignUtils.getSignImage(responsebean.detail.todayPoints, true),SignUtils.getSignImage(responsebean.detail.tomorrowPoints, true));
            signDialog.show();
        } else if ("dailyAttendence".equals(rsp.threadName)) {
            getPointsTaskForUserInfo(MyApplication.getPref().userId);//更新我的积分

            SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(getActivity()).edit();//记录一个用户的某天是否已签到
            editor.putString("hasDailyAttendence", "true");
            editor.commit();

            DailyAttendenceBean responsebean = (DailyAttendenceBean)rsp.responsebean;
            completeTaskWindow = new CompleteTaskWindow(getActivity());
            // The points are converted to strings by concatenation with an empty string, so whole
            // numbers show as plain digits.
            completeTaskWindow.setValue(SignUtils.getSignImage(responsebean.detail.points, false), responsebean.detail.points+"", responsebean.detail.tomorrowPoints+"");
            completeTaskWindow.setCompleteTaskWindowOnclickListenter(new CompleteTaskWindow.CompleteTaskWindowOnclickListenter() {
                @Override
                public void onPopWindowClick() {
                    Intent intent=new Intent(getActivity(),MyTaskActivity.class);
                    startActivity(intent);
                }
            });
            // With no window returned, nothing is shown. A window already on screen is only
            // dismissed, so two quick replies do not stack popups.
            completeTaskpopupWindow = completeTaskWindow.getWindow();
            if(completeTaskpopupWindow==null){
                return;
            }
            if(completeTaskpopupWindow.isShowing()){
                completeTaskpopupWindow.dismiss();
                return;
            }
            // Centered on the screen; daily_sign_btn only supplies the window token for placement.
            completeTaskpopupWindow.showAtLocation(daily_sign_btn, Gravity.CENTER,0,0);
        }else if ("pointsTaskForUserInfo".equals(rsp.threadName)) {
            PointsTaskForUserInfoBean responsebean = (PointsTaskForUserInfoBean)rsp.responsebean;
            my_points_tv.setText(responsebean.detail.points+getString(R.string.home_detect_score_end_text));
            // When the server reports the user already signed in today, the button is disabled and
            // restyled, and "true" is saved as a string; otherwise it is re-enabled and "false" is
            // saved.
            if(responsebean.detail.hasDailyAttendence){
                daily_sign_btn.setClickable(false);
                daily_sign_btn.setEnabled(false);
                daily_sign_btn.setText(getString(R.string.has_daily_sign));
                daily_sign_btn.setTextColor(getResources().getColor(R.color.has_daily_sign_color));
                daily_sign_btn.setBackgroundResource(R.drawable.share_button_black);
                //记录一个用户的某天是否已签到
                SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(getActivity()).edit();
                editor.putString("hasDailyAttendence", "true");
                editor.commit();
            }else{
                daily_sign_btn.setClickable(true);
                daily_sign_btn.setEnabled(true);
                daily_sign_btn.setText(getString(R.string.sign2));
                daily_sign_btn.setTextColor(getResources().getColor(zxc.com.gkdvr.R.color.white));
                daily_sign_btn.setBackgroundResource(R.drawable.share_button_selector);
                //记录一个用户的某天是否已签到
                SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(getActivity()).edit();
                editor.putString("hasDailyAttendence", "false");
                editor.commit();
            }
            // The completed count is all tasks minus still-available tasks; with 5 tasks and 2
            // available, the label is formatted with 3 and 5.
            integral_task_tv.setText(getString( R.string.today_mission_number,responsebean.detail.allTodayTasks-responsebean.detail.avaiableTodayTasks,responsebean.detail.allTodayTasks));
        }else if("getUserBackgroundImg".equals(rsp.threadName)){
            GetUserBackgroundImgBean responsebean = (GetUserBackgroundImgBean)rsp.responsebean;
            // A null image URL leaves the current background or its stub drawable in place.
            if(responsebean.detail.backgroundImg!=null){
                this.imageLoader.displayImage(responsebean.detail.backgroundImg, this.user_background, optionIconBg);
            }
        }else if("checkeMobileValidatePass".equals(rsp.threadName)){
            CheckeMobileValidatePassBean responsebean = (CheckeMobileValidatePassBean)rsp.responsebean;
            SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(getActivity()).edit();
            // Stored as an int under "pass" in the user preference file, overwriting any earlier
            // value.
            editor.putInt("pass", responsebean.detail.pass);
            editor.commit();
        }else if("vehicleServiceTypeList".equals(rsp.threadName)){
            VehicleServiceTypeListBean responsebean = (VehicleServiceTypeListBean)rsp.responsebean;
            // This goes to the app's default preference file, not the user preference file used by
            // the other branches. The list is stored as a JSON string under the key
            // VehicleProperty.serviceTypekeyvalue.
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = sp.edit();
            String jsonString = OFJsonUtil.getJsonFromObject(responsebean.detail.dataList);
            editor.putString(VehicleProperty.serviceTypekeyvalue, jsonString);
            editor.commit();
        }
    }
    @Override
    public void uiError(OFNetMessage rsp) {
        // No screen-specific error handling; the base fragment's handling is all that runs.
        super.uiError(rsp);
    }

    @Override
    public void onClick(View v) {
        // Cases match the view ids registered in setListener; a click from any other id does
        // nothing.
        switch(v.getId()){
        case R.id.setting_img:
            startActivity(new Intent(getActivity(), SettingActivity.class));
               break;
        case R.id.user_icon://个人头像页面
            // The full-size url of the first album photo is sent, whereas initData shows that
            // photo's thumbnail.
            mUserCard = MyCardManager.getInstance().getCard(getActivity());
            String imageurl="";
            if (mUserCard!=null){
                ArrayList<Card.Photo> album = (ArrayList<Card.Photo>) mUserCard.getAlbum();
                if (album != null && album.size() != 0) {
                    imageurl = album.get(0).url;
                }
            }
            // An empty URL means the card has no album photo, so a short toast is shown instead of
            // opening the viewer.
            if(imageurl!=null&&!"".equals(imageurl)){
                Intent intent=new Intent(getActivity(),ShowHeadPictureActivity.class);
                intent.putExtra("imageurl", imageurl);
                startActivity(intent);
            }else{
                Toast.makeText(getActivity(), R.string.no_big_picture, Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.daily_sign_btn://签到
            setDailyAttendenceAvaiable(MyApplication.getPref().userId);
               break;
        case R.id.go_to_all_orders_rl://查看全部订单
            // Same account check as the order grid: the fixed demo username gets the register
            // prompt.
            if(!"10000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
                Intent intent = new Intent(getActivity(), AllOrderActivity.class);
                startActivity(intent);
            }else{
                showDemoDialog();
            }
              break;
        case R.id.my_car_rl://我的爱车
            startActivity(new Intent(getActivity(),MyCarInfoActivity.class));
              break;
        case R.id.my_points_rl://我的积分
            startActivity(new Intent(getActivity(),MyPointsActivity.class));
              break;
        case R.id.integral_task_rl://积分任务
            Intent intent2=new Intent(getActivity(),MyTaskActivity.class);
            // Request code 110 is matched in onActivityResult to refresh sign availability after
            // the task screen closes.
            startActivityForResult(intent2,110);
              break;
        case R.id.share_rl://众客分享
            Intent intent1 = new Intent(getActivity(), InsureWebActivity.class);
            intent1.putExtra("title", getString(R.string.chexingzhe_share));
            intent1.putExtra("url", "http://wap.example/applist.html");
            startActivity(intent1);
              break;
        case R.id.feedback_rl://意见反馈
            Intent intent3=new Intent(getActivity(),ComplaintActivity.class);
            // Passes "1" under ComplaintActivity.COMPLAINT so that activity can tell which kind of
            // entry opened it.
            intent3.putExtra(ComplaintActivity.COMPLAINT, "1");
            startActivity(intent3);
              break;
        case R.id.about:
            startActivity(new Intent(getActivity(),AboutActivity.class));
              break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; any return from the task screen that carries an Intent
        // triggers the availability query and so the sign dialog.
        if(requestCode==110&&data!=null){
            setDailyAttendenceAvaiable(MyApplication.getPref().userId);
        }
    }

    /**
     * Five fixed entries in display order; their positions 0 to 4 become the values 1 to 5 sent to
     * MyOrderActivity by the grid listener.
     */
    private void getOderType(){
        orderGridViewAdapter=new OrderGridViewAdapter(getActivity());
        List<OrderType> list=new ArrayList<OrderType>();
        list.add(new OrderType(R.drawable.user_icon_dfk, R.string.no_payment_prder,""));
        list.add(new OrderType(R.drawable.user_icon_dxf, R.string.not_consume,""));
        list.add(new OrderType(R.drawable.user_icon_dfh, R.string.not_eliver_goods,""));
        list.add(new OrderType(R.drawable.user_icon_dqr, R.string.not_sure,""));
        list.add(new OrderType(R.drawable.user_icon_tkth, R.string.not_refund,""));
        orderGridViewAdapter.setData(list);
        order_gridview.setAdapter(orderGridViewAdapter);
    }
    /**
     * The positive button only opens the login screen; nothing is cleared here before it opens.
     */
    private void showDemoDialog() {
        OFAlertDialog ofAlertDialog = new OFAlertDialog(getActivity());
        ofAlertDialog.setTitles(R.string.notice);
        ofAlertDialog.setMessage(R.string.please_register_your_own_account_number);
        ofAlertDialog.setPositiveButtonListener(new View.OnClickListener()   {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                startActivity(intent);
            }
        });
        ofAlertDialog.show();
    }

    /**
     * A boolean in the "download_new_apk" preference file controls the update marker; when it is
     * missing, the default false hides the marker.
     */
    private void checkUpdateVersion() {
        SharedPreferences version = getActivity().getSharedPreferences("download_new_apk", Context.MODE_PRIVATE);
        if (version.getBoolean("update_new_apk",false)) {
            imgWarn.setVisibility(View.VISIBLE);
        }else{
            imgWarn.setVisibility(View.GONE);
        }
    }
}
