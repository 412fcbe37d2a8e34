/*
 * Password recovery by login name and phone. onClick validates the two fields, and netForgetWord
 * posts a reset request tagged "passReset" that also carries the mail text and the isMail mode.
 * uiSuccess shows the server's reply message in an alert dialog.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PassResetBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;

public class FindPassActivity extends BaseActivtiy implements View.OnClickListener {
	
	private LinearLayout phoneLayout;
	private LinearLayout mailLayout;
	
	private EditText mEditLoginName;
	private EditText mEditPhone;
	private EditText mEditMail;
	
	private Button mBtnSendPsw;
	
	/**
	 * Sent unchanged as the mode argument of the reset request, so requests from this screen go
	 * out with mode 0.
	 */
	private int isMail = 0;  //判断是邮箱方式，还是手机方式  0,手机 1,邮箱
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psw);
		setTitles(getString(R.string.forgetPass));
		initView();
	}


	private void initView(){
		phoneLayout = (LinearLayout)findViewById(R.id.ll_phone);
		mailLayout = (LinearLayout)findViewById(R.id.ll_mail);

		mEditLoginName = (EditText)findViewById(R.id.et_loginName);
		mEditPhone = (EditText)findViewById(R.id.et_phoneNum);
		mEditMail = (EditText)findViewById(R.id.et_mailaddress);
		
		mBtnSendPsw = (Button)findViewById(R.id.btn_sendPsw);
		
		mBtnSendPsw.setOnClickListener(this);
	}
	
	
	
	/**
	 * Checks the trimmed login name, then the trimmed phone, and shows a toast for the first empty
	 * one; the mail field is not checked.
	 */
	private boolean check(){
		if(AndroidUtils.isStringEmpty(mEditLoginName.getText().toString().trim())){
			showToast(getString(R.string.writeUseName));
			return false;
		}
		
		if(AndroidUtils.isStringEmpty(mEditPhone.getText().toString().trim())){
			showToast(getString(R.string.writeUsePhone));
			return false;
		}
		return true;
		
	}
	

	
	@Override
	public void onClick(View v) {
		// Compares the clicked view with the button itself rather than by id, since it is the only
		// view given this listener.
		if(v.equals(mBtnSendPsw)){
			if(check()){
				netForgetWord(mEditLoginName.getText().toString().trim(), mEditPhone.getText().toString().trim(), mEditMail.getText().toString().trim());
			}
			
		}
	}
	

	public void netForgetWord(String userName, String phone, String mail){
		showProgressHUD(getString(R.string.passDoing), "passReset");
		String reset = PackagePostData.userPasswordReset(userName, isMail, phone, mail);
		// Posts to MyApplication.APP_URL explicitly; the "passReset" tag ties it to the HUD above
		// and to uiSuccess.
		netPost("passReset", MyApplication.APP_URL, reset, PassResetBean.class);
	}
	
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if("passReset".equals(msg.threadName)){
			PassResetBean bean = (PassResetBean)msg.responsebean;
			
			OFAlertDialog alert = new OFAlertDialog(this);
			alert.setTitles(R.string.remind);
			// The dialog text is the message the server returned in bean.detail.msg.
			alert.setMessage(bean.detail.msg);
			alert.show();
		}
	}
	
}
