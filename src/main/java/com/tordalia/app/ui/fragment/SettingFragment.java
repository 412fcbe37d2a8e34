/*
 * Builds the settings screen. It inflates the layout, wires each row to this fragment's click
 * handler and shows the stored username. It also asks the server for the phone-certification
 * state; the reply arrives in uiSuccess, which stores the pass flag and sets the status label.
 * Most rows simply open another activity, but for the username 13900000000 the phone, password and
 * profile rows show a dialog that leads to login instead. The service row's visibility depends on
 * the default car and is recomputed when an UpdateCarChangeEvent arrives. Exit sends a sign-out
 * request, clears stored user and dept data, and restarts at the login screen.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CheckeMobileValidatePassBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.AboutActivity;
import com.tordalia.app.ui.activity.ChangePassActivity;
import com.tordalia.app.ui.activity.EditPersonInfoActivity;
import com.tordalia.app.ui.activity.HelpServiceActivity;
import com.tordalia.app.ui.activity.LogoutActivity;
import com.tordalia.app.ui.activity.ManageAddressActivity;
import com.tordalia.app.ui.activity.ManageThirdActivity;
import com.tordalia.app.ui.activity.MessageSettingActivity;
import com.tordalia.app.ui.activity.MessageSwitchSettingActivity;
import com.tordalia.app.ui.activity.MyServiceActivity;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.activity.PhoneApproveActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.HashMap;

public class SettingFragment extends BaseFragment implements OnClickListener {
    // view
    private LinearLayout ll_account;
    /**
     * Shows the stored username, or 游客 when the username is 13900000000; left at the layout's text
     * when the username is null.
     */
    private TextView tv_account;
    private LinearLayout ll_message;
    private LinearLayout address_management_ll;
    private LinearLayout ll_phone;
    /**
     * Written by uiSuccess from the server reply and by onActivityResult after a successful
     * certification; its colour is set once in createView.
     */
    private TextView tv_phone_status;
    private LinearLayout ll_bind_third_account;
    private LinearLayout ll_pass;
    private LinearLayout ll_person_info;
    private LinearLayout ll_service;
    private LinearLayout ll_about;
    /**
     * Shown or hidden only by initServiceLl, depending on the current default car.
     */
    private LinearLayout my_service_ll;
    private TextView exit;
    /**
     * Message-setting row; it is looked up after the certification request is sent, but still
     * before any click can reach it.
     */
    private LinearLayout mLlVoliceSetting;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because a fragment must return its view unattached; the fragment
        // manager adds it to the container itself.
        View view = inflater.inflate(R.layout.fragment_new_setting, container, false);
        createView(view);
        return view;
    }

    /**
     * Must run before initServiceLl and before any reply reaches uiSuccess, since both use fields
     * assigned here.
     */
    private void createView(View view) {
        ll_account = (LinearLayout) view.findViewById(R.id.ll_account);
        my_service_ll = (LinearLayout) view.findViewById(R.id.my_service_ll);
        tv_account = (TextView) view.findViewById(R.id.tv_account);
        ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
        address_management_ll = (LinearLayout) view.findViewById(R.id.address_management_ll);
        ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
        tv_phone_status = (TextView) view.findViewById(R.id.tv_phone_status);
        ll_bind_third_account = (LinearLayout) view.findViewById(R.id.ll_bind_third_account);
        ll_pass = (LinearLayout) view.findViewById(R.id.ll_pass);
        ll_person_info = (LinearLayout) view.findViewById(R.id.ll_person_info);
        ll_service = (LinearLayout) view.findViewById(R.id.ll_service);
        ll_about = (LinearLayout) view.findViewById(R.id.about);
        ll_about.setOnClickListener(this);
        exit = (TextView) view.findViewById(R.id.exit);

        // A null username skips both branches, so the account label keeps its layout text.
        if (null != MyApplication.getPref().username) {
            if ("13900000000".equals(MyApplication.getPref().username)) {
                tv_account.setText("游客");
            } else {
                tv_account.setText(MyApplication.getPref().username);
            }
        }
        tv_phone_status.setTextColor(getResources().getColor(R.color.tv_phone_status_color));

        ll_account.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        address_management_ll.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_bind_third_account.setOnClickListener(this);
        ll_pass.setOnClickListener(this);
        ll_person_info.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        exit.setOnClickListener(this);
        // The reply is routed to uiSuccess tagged with the thread name "checkeMobileValidatePass",
        // which is how it is picked out there.
        netPost("checkeMobileValidatePass", PackagePostData.checkeMobileValidatePass(), CheckeMobileValidatePassBean.class);
        mLlVoliceSetting = (LinearLayout) view.findViewById(R.id.ll_message_setting);
        mLlVoliceSetting.setOnClickListener(this);
        my_service_ll.setOnClickListener(this);
        // Placed after my_service_ll is assigned, because initServiceLl changes that view's
        // visibility.
        initServiceLl();
    }

    /**
     * The row is visible only for a non-null, bound car whose existsContract or contractOverdue
     * equals "1", ignoring case. For example, a bound car with existsContract "0" and
     * contractOverdue "1" shows the row, while an unbound car hides it whatever its contract flags
     * are.
     */
    private void initServiceLl() {
        CarInfo currentCarInfo = MyApplication.getDefaultCar();
        if (null != currentCarInfo) {
            if (currentCarInfo.isBinded() && ("1".equalsIgnoreCase(currentCarInfo.existsContract) || "1".equalsIgnoreCase(currentCarInfo.contractOverdue))) {
                my_service_ll.setVisibility(View.VISIBLE);
            } else {
                my_service_ll.setVisibility(View.GONE);
            }
        } else {
            my_service_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Re-runs the visibility rule against MyApplication.getDefaultCar() whenever the current car
     * changes.
     */
    public void onEventMainThread(UpdateCarChangeEvent event) {//当前车辆切换
        initServiceLl();
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        // Only the certification reply is handled here; other replies, such as the
        // "vehicleProperty" tag sent by exit, fall through and are ignored.
        if ("checkeMobileValidatePass".equals(netMessage.threadName)) {
            CheckeMobileValidatePassBean responsebean = (CheckeMobileValidatePassBean) netMessage.responsebean;
            SharedPreferences sharedPreferences = UserPrefenrence.getSharedPreferences(getActivity());
            Editor editor = sharedPreferences.edit();
            editor.putInt("pass", responsebean.detail.pass);
            // commit writes synchronously, so the "pass" value is already on disk when the label
            // is chosen below.
            editor.commit();

            // A value of 0 shows not certified; any other value shows certified.
            if (MyApplication.getPref().pass == 0) {
                tv_phone_status.setText(getString(R.string.not_certified));
            } else {
                tv_phone_status.setText(getString(R.string.certified));
            }
        }

    }

    /**
     * Dispatches on the clicked view's id; ids not listed hit the empty default case.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
        case R.id.ll_account:// 帐号和帐号安全
            intent = new Intent(getActivity(), LogoutActivity.class);
            startActivity(intent);
            break;
        case R.id.address_management_ll:
            intent = new Intent(getActivity(), ManageAddressActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_message:// 消息设置
            intent = new Intent(getActivity(), MessageSwitchSettingActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_phone:// 手机认证
            // equalsIgnoreCase returns false for a null argument, so a missing username still
            // opens PhoneApproveActivity; only 13900000000 gets the demo dialog.
            if (!"13900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
                intent = new Intent(getActivity(), PhoneApproveActivity.class);
                // Request code 10100 must stay equal to the one checked in onActivityResult, or
                // the status label will not update after certification.
                startActivityForResult(intent, 10100);
            } else {
                showDemoDialog();
            }
            break;
        case R.id.ll_bind_third_account:// 绑定第三方账号
            intent = new Intent(getActivity(), ManageThirdActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_pass:// 修改密码

            if (!"13900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
                intent = new Intent(getActivity(), ChangePassActivity.class);
                startActivity(intent);
            } else {
                // For 13900000000 the password change is refused, and the dialog offers to go to
                // login instead.
                final OFAlertDialog dialog = new OFAlertDialog(getActivity());
                dialog.setTitles(R.string.notice);
                dialog.setMessage(getString(R.string.register_your_account));
                dialog.setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                        startActivity(intent);
                        // Finishing the host activity means back navigation from login does not
                        // return to this screen.
                        getActivity().finish();
                    }
                });
                dialog.show();
            }
            break;
        case R.id.ll_person_info:// 个人资料
            if (!"13900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
                intent = new Intent(getActivity(), EditPersonInfoActivity.class);
                startActivity(intent);
            } else {
                // Same refusal dialog as the password row, applied to the profile screen.
                final OFAlertDialog dialog = new OFAlertDialog(getActivity());
                dialog.setTitles(R.string.notice);
                dialog.setMessage(getString(R.string.register_your_account));
                dialog.setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                dialog.show();
            }
            break;
        case R.id.ll_service:// 帮助与反馈
            intent = new Intent(getActivity(), HelpServiceActivity.class);
            // HelpServiceActivity receives the page key as the string "0", not as an int.
            intent.putExtra("requested_page_key", "0");
            startActivity(intent);
            break;
        case R.id.about:
            intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
            break;
        case R.id.exit:// 安全退出
            // The userId is read here, before the user preferences are cleared below, so the
            // sign-out request is built with the current id.
            netPost("vehicleProperty", PackagePostData.signout(MyApplication.getPref().userId), OFBaseBean.class);
            SharedPreferences userPref = UserPrefenrence.getSharedPreferences(getActivity());
            Editor userEditor = userPref.edit();
            // Wipes every key in the user preferences, including the "pass" value that uiSuccess
            // stored.
            userEditor.clear();
            userEditor.commit();

            // Resets in-memory state too, so no car or message counts survive into the next login.
            MyApplication.setDefaultCar(null);
            MyApplication.messageCounts = new HashMap<>();

            // The separate "depts" preferences file is cleared as well.
            SharedPreferences deptPref = getActivity().getSharedPreferences("depts", Context.MODE_PRIVATE);
            Editor deptEditor = deptPref.edit();
            deptEditor.clear();
            deptEditor.commit();

            Intent loginIntent = new Intent(getActivity(), NewLoginActivity.class);
            // isBack is passed as false to the login screen.
            loginIntent.putExtra("isBack", false);
            startActivity(loginIntent);
            ((MyApplication) getActivity().getApplication()).stopXmppService();
            ActivityStack.getActivityManager().finishAllActivity();
            break;
        case R.id.ll_message_setting:
            Intent intent1 = new Intent(getActivity(), MessageSettingActivity.class);
            startActivity(intent1);
            break;
        case R.id.my_service_ll:
            Intent intent_my_service = new Intent(getActivity(), MyServiceActivity.class);
            startActivity(intent_my_service);
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 10100 marks the phone as certified; a cancelled result leaves
        // the label as uiSuccess set it.
        if (requestCode == 10100 && resultCode == Activity.RESULT_OK) { // 认证成功
            tv_phone_status.setText(getString(R.string.certified));
        }
    }

    /**
     * Shown when the 13900000000 account taps the phone row; confirming finishes all tracked
     * activities before starting login, which is the reverse of the order used by the password and
     * profile dialogs.
     */
    private void showDemoDialog() {
        final OFAlertDialog dialog = new OFAlertDialog(getActivity());
        dialog.setTitles(R.string.notice);
        dialog.setMessage(R.string.show_register_approve);
        dialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStack.getActivityManager().finishAllActivity();
                Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

}
