/*
 * Builds the account settings screen: it inflates the layout, fills the account name and
 * phone-certification label from the application preferences, and sends each row's click to its
 * own settings activity. The exit row clears the user preference store, resets the default car and
 * message counts, opens the login screen, calls the application's stopXmppService and finishes the
 * activity stack. Phone approval is started for a result so onActivityResult can switch the label
 * to certified without rebuilding the view. A fixed demo username gets a notice dialog instead of
 * the approval screen.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.ChangePassActivity;
import com.tordalia.app.ui.activity.EditPersonInfoActivity;
import com.tordalia.app.ui.activity.HelpServiceActivity;
import com.tordalia.app.ui.activity.LogoutActivity;
import com.tordalia.app.ui.activity.ManageAddressActivity;
import com.tordalia.app.ui.activity.ManageThirdActivity;
import com.tordalia.app.ui.activity.MessageSwitchSettingActivity;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.activity.PhoneApproveActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.HashMap;

/** @Description:我的账号 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout   ll_account, ll_message,ll_bind_third_account,address_management_ll,ll_phone, ll_pass,ll_person_info,ll_service;
    private TextView       exit,tv_account,tv_phone_status;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_new_setting, container, false);
        intView(view);
        return view;
    }
    
    /**
     * Every view is looked up before any listener is attached. tv_phone_status is kept in a field
     * because onActivityResult updates it later.
     */
    private void intView(View view) {
        setTitles(R.string.setting);
        ll_account = (LinearLayout) view.findViewById(R.id.ll_account);
        tv_account = (TextView) view.findViewById(R.id.tv_account);
        ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
        address_management_ll=(LinearLayout) view.findViewById(R.id.address_management_ll);
        ll_phone=(LinearLayout) view.findViewById(R.id.ll_phone);
        tv_phone_status=(TextView) view.findViewById(R.id.tv_phone_status);
        ll_bind_third_account = (LinearLayout) view.findViewById(R.id.ll_bind_third_account);
        ll_pass=(LinearLayout) view.findViewById(R.id.ll_pass);
        ll_person_info=(LinearLayout) view.findViewById(R.id.ll_person_info);
        ll_service=(LinearLayout) view.findViewById(R.id.ll_service);
        
        exit = (TextView) view.findViewById(R.id.exit);
        // A pass value of 0 shows "not certified"; any other value, including negatives, shows
        // "certified".
        if (MyApplication.getPref().pass==0) {
            tv_phone_status.setText(getString(R.string.not_certified));
        }else{
            tv_phone_status.setText(getString(R.string.certified));
        }
        
        // When no username is stored, the account label keeps whatever text the layout gives it.
        if(MyApplication.getPref().username!=null)
        {
            tv_account.setText(MyApplication.getPref().username);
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
    }
    
    @Override
    public void onClick(View v) {
        // Every clickable row registered in intView has its own case here; any other id falls
        // through to default and does nothing.
        switch (v.getId()) {
          
        case R.id.address_management_ll:
            
            Intent intent3 = new Intent(getActivity(), ManageAddressActivity.class);
            startActivity(intent3);
            break;
        case R.id.exit:
            
            // commit writes synchronously, so the preference store is already empty when the login
            // activity starts and reads it.
            SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(getActivity()).edit();
            editor.clear();
            editor.commit();
            MyApplication.setDefaultCar(null);
            // A fresh map replaces the shared message counts rather than clearing the old one, so
            // holders of the old map keep their stale copy.
            MyApplication.messageCounts = new HashMap<>();
            Intent intent = new Intent(getActivity(), NewLoginActivity.class);
            intent.putExtra("isBack", false);
            startActivity(intent);
            ((MyApplication) getActivity().getApplication()).stopXmppService();
            ActivityStack.getActivityManager().finishAllActivity();
            
            break;
        case R.id.ll_account:
            startActivity(new Intent(getActivity(), LogoutActivity.class));
            break;
            
        case R.id.ll_message:
            startActivity(new Intent(getActivity(), MessageSwitchSettingActivity.class));
            break;
        case R.id.ll_phone:
        	// The literal is the receiver, so a null username just compares false instead of
        	// throwing. For an all-digit username, equalsIgnoreCase behaves like equals.
        	if("13000000000".equalsIgnoreCase(MyApplication.getPref().username)){
        	   showDemoDialog();
        	}else{
            // Request code 10100 must match the check in onActivityResult, or the label will not
            // update after approval.
            startActivityForResult(new Intent(getActivity(), PhoneApproveActivity.class),
                    10100);
        	}
            break;
        case R.id.ll_bind_third_account:
            
            startActivity(new Intent(getActivity(), ManageThirdActivity.class));
            
            break;
        case R.id.ll_pass:
            
            startActivity(new Intent(getActivity(), ChangePassActivity.class));
            
            break;
        case R.id.ll_person_info:
            
            startActivity(new Intent(getActivity(), EditPersonInfoActivity.class));
            
            break;

        case R.id.ll_service:
        	Intent intentNew=new Intent(getActivity(), HelpServiceActivity.class);
        	// HelpServiceActivity receives the string "0" under requested_page_key, not an int.
        	intentNew.putExtra("requested_page_key", "0");
            startActivity(intentNew);
            break;
		default:
			break;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed approval, or any other request code, leaves the label as it was.
        if (requestCode == 10100 && resultCode == Activity.RESULT_OK) {
            tv_phone_status.setText(getString(R.string.certified));
        }
    };
    /**
     * The positive button finishes every activity in ActivityStack and then opens the login
     * screen; the dialog has no other handler set here.
     */
    private void showDemoDialog() {
		OFAlertDialog dialog = new OFAlertDialog(getActivity());
		dialog.setTitles(R.string.notice);
		dialog.setMessage(R.string.show_register_approve);
		dialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityStack.getActivityManager().finishAllActivity();
				Intent intent = new Intent(getActivity(),NewLoginActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}
}
