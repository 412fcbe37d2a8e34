/*
 * Runs the phone-number registration screen and then carries the new account through sign-in,
 * local saving of the user and a mobile-validation check before opening the home tabs. Each step
 * is a network request tagged with a thread name, and uiSuccess routes the reply by that name to
 * the next step: "register" leads to "signin", then "checkeMobileValidatePass", and that leads to
 * startHomePageActivity. A city is required to register. It is filled from a city tree that is
 * cached in preferences or fetched once by location, or it is picked in a dialog. The fields below
 * carry the city ids and credentials between these callbacks.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CheckeMobileValidatePassBean;
import com.tordalia.app.bean.RegisterBean;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.event.NoticeRefreshDataEvent;
import com.tordalia.app.event.UpdateUserCardEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog.onItemOnclickListener;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.oxygen.util.Logs;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册的Activity
 * ClassName: NewRegisterActivity 
 */
@Deprecated
public class NewRegisterActivity extends BaseActivtiy implements OnClickListener{

	EditText et_Account;
	EditText et_Password;
	EditText et_SlectCity;
	Button btn_Hide;
	Button btn_Register;

	/**
	 * cityId and provinceId stay null until getIdFromName matches the located city or the city
	 * dialog reports a choice; whichever happens later wins, and register() refuses to send while
	 * cityId is empty.
	 */
	String cityId;
	String provinceId;
	/**
	 * These are copied from the inputs only when the register request succeeds, and the signin
	 * branch of uiSuccess then reuses them to save the user.
	 */
	String username;
	String password;
	public static String LOGINACTIVITY = "NewLoginActivity";
	
	private CheckBox readCheck;
	private TextView serviceText;
	/**
	 * True means the password is currently shown as plain text; onClick flips it together with the
	 * transformation and the eye icon.
	 */
	private boolean isHide = false;
	
	/**
	 * Created lazily on the first tap of the city field and reused for every later tap.
	 */
	CityTreeFirstLetterListDialog mDialog;
	/**
	 * The private "citylist" preferences; their "key" entry holds the whole city tree response, so
	 * once filled, later launches skip the network request.
	 */
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_register);
		setTitles(R.string.register_title);
		mActionBar.hideCar();
		sp=getSharedPreferences("citylist", MODE_PRIVATE); //定义查找列表的缓存
		// initView must run first because getStorelist can reach getIdFromName, which writes into
		// et_SlectCity.
		initView();
		getStorelist(); //获取数据
	}

		/**
		 * Raw city tree JSON, read from the cache or taken from the network reply; getIdFromName
		 * parses it again on each call.
		 */
		String result;
		/**
		 * Walks detail.letterList[].cityList[] and compares each cityName with the given name;
		 * every match overwrites the ids and text, so with duplicate names the last one wins,
		 * while no match leaves them untouched and a malformed document only prints the stack
		 * trace.
		 */
		public void getIdFromName(String name) {
			try {
				JSONObject jsonObject=new JSONObject(result);
				if (jsonObject.has("detail")) {
					JSONObject detailObject=jsonObject.getJSONObject("detail");
					if (detailObject.has("letterList")) {
						JSONArray letterlistArray=detailObject.getJSONArray("letterList");
						for (int i = 0; i < letterlistArray.length(); i++) {
							JSONObject  objectInfo =(JSONObject) letterlistArray.get(i);
							if (objectInfo.has("cityList")) {
								JSONArray cityListArray=objectInfo.getJSONArray("cityList");
								for (int j = 0; j < cityListArray.length(); j++) {
									JSONObject  city = (JSONObject) cityListArray.get(j);
									if (city.has("cityName")&&city.getString("cityName").equals(name)) {
										cityId = city.getString("cityId");
										provinceId=city.getString("provinceId");
										et_SlectCity.setText(name);
									}
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	/**
	 * Uses the cached tree when present; otherwise posts the current longitude and latitude to
	 * request the tree, and resolves the located city name once the reply arrives.
	 */
	private void getStorelist() {
		result=sp.getString("key", "");
		if (TextUtils.isEmpty(result)) {
			String geoLng = String.valueOf(LocManager.getInstance().getMyLongitude());
			String geoLat = String.valueOf(LocManager.getInstance().getMyLatitude());
			String requestJson = PackagePostData.cityTreeByCurrentCity(geoLng, geoLat, "");
			final OFNetMessage message=new OFNetMessage();
			message.threadName = "cityList";
			OkHttpNetWork.getInstance().postResponse(message.threadName, MyApplication.APP_URL, requestJson, new NetWorkHelpInterf() {
				
				@Override
				public void uiSuccess(OFNetMessage netMessage) {
					// Stores the reply in the cache before resolving the city, so the next launch
					// takes the cached branch; commit() writes synchronously.
					result=netMessage.results;
					SharedPreferences.Editor editor=sp.edit();
					editor.putString("key", result);
					editor.commit();
					Logs.d("-------------", "------------"+netMessage.results);
					getIdFromName(LocManager.getInstance().getCityName());
				}
				
				@Override
				public void uiFinish(OFNetMessage netMessage) {
					
				}
				
				@Override
				public void uiFailure(OFNetMessage netMessage) {
					// On failure only a toast appears and cityId stays null, so the user has to
					// pick a city from the dialog.
					Toast.makeText(NewRegisterActivity.this, netMessage.errors, Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void uiError(OFNetMessage netMessage) {
					
				}
				
				@Override
				public void InterruptNet(String mFastServerUrlType) {
					
				}
			}, message, null);
		}else{
			getIdFromName(LocManager.getInstance().getCityName());
		}
	
	}

	/**
	 * Binds the views and routes clicks on the hide button, register button, city field and terms
	 * link to onClick.
	 */
	private void initView() {
		et_Account = (EditText) findViewById(R.id.et_account);
		et_Password = (EditText) findViewById(R.id.et_password);
		
		et_Password.setTransformationMethod(new PasswordTransformationMethod());//设置密码不可见
		et_Password.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置为密码输入类型
		
		et_SlectCity = (EditText) findViewById(R.id.et_slect_city);
		et_SlectCity.setFocusable(false);//禁止弹出输入框
		et_SlectCity.setOnClickListener(this);
		btn_Hide = (Button) findViewById(R.id.btn_hide);
		btn_Register = (Button) findViewById(R.id.btn_register);
		
		btn_Hide.setOnClickListener(this);
		btn_Register.setOnClickListener(this);
		readCheck = (CheckBox) findViewById(R.id.readCheckBox);
		serviceText = (TextView) findViewById(R.id.linkText);
		// Underlines the terms link text so it reads as a link.
		serviceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		serviceText.setOnClickListener(this);
		
		// The agreement checkbox gates registration by toggling the button's clickability and
		// background; it reacts only to changes, so the starting state comes from the layout.
		readCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					btn_Register.setClickable(true);
					btn_Register.setBackgroundResource(R.drawable.button_common);
				}else{
					btn_Register.setClickable(false);
					btn_Register.setBackgroundResource(R.drawable.cxz_common_button_disable);
				}
			}
		});
	}

	/**
	 * Sends the sign-in request under the "signin" tag with a SigninBean response type, so its
	 * reply comes back to the signin branch of uiSuccess.
	 */
	private void netLogin(String username,String password) {
		//请求登录
		showProgressHUD(R.string.register_sucess2, "signin");
		String requestJson = PackagePostData.signin(username, password);
		netPost("signin", requestJson, SigninBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		//注册
		if ("register".equals(netMessage.threadName)) {
			// Re-reads and trims the inputs exactly as register() did, so sign-in uses the same
			// values that were registered.
			username = et_Account.getText().toString().trim();
			password = et_Password.getText().toString().trim();
			netLogin(username,password);
		}
		//请求登录
		else if ("signin".equals(netMessage.threadName)) {
			SigninBean signinBean = (SigninBean) netMessage.responsebean;
			parseLoginInfo(signinBean,this, username, password, "", "" , "", "");
			
			// 1、保存sqlite链接用户
			LoginUserInfo info = new LoginUserInfo(username, password, "", "", "", "");
			LoginUserDBHelper database = new LoginUserDBHelper();
			database.open(this);
			database.insertOrUpdateUser(info);
			database.close();
			
			ChatConfiguration.saveUserPreferences(getBaseContext(), username);

			// 2.检测手机验证状态
			String pass = PackagePostData.checkeMobileValidatePass();
			// The chain continues only through this request; home is opened from its reply, not
			// here.
			netPost("checkeMobileValidatePass", pass, CheckeMobileValidatePassBean.class);
		}
		else if ("syncPushId".equals(netMessage.threadName)) {
			// Reply to syncPushId: subscribers are told to refresh their data.
			EventBus.getDefault().post(new NoticeRefreshDataEvent());
		}
		//保存手机验证状态
		else if("checkeMobileValidatePass".equals(netMessage.threadName)){
			// Stores the returned pass value in user preferences under "pass" before leaving for
			// the home page.
			CheckeMobileValidatePassBean bean = (CheckeMobileValidatePassBean) netMessage.responsebean;
			Editor edit = UserPrefenrence.getSharedPreferences(this).edit();
			edit.putInt("pass", bean.detail.pass);
			edit.commit();
			// 3. 跳转首页
			startHomePageActivity();
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		if("register".equals(netMessage.threadName)){
			Toast.makeText(this, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();;
		}else if("signin".equals(netMessage.threadName)){
			Toast.makeText(this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void uiFailure(OFNetMessage netMessage) {
		super.uiFailure(netMessage);
	}
	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
	}

	/**
	 * 同步推送id
	 * 
	 * @param pushId
	 */
	public void syncPushId(String pushId) {
		// Uses the userId from app preferences and passes 0 as the last argument; no response bean
		// type is given, and success is handled in the syncPushId branch of uiSuccess.
		String requestJson = PackagePostData.syncPushId(MyApplication.getPref().userId,pushId,0);
		netPost("syncPushId", MyApplication.APP_URL, requestJson, null,null);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 是否隐藏密码
		case R.id.btn_hide:
			// Either way the cursor is moved to the end of the text and the icon is swapped to
			// match the new state.
			if (isHide) {
				et_Password.setTransformationMethod(PasswordTransformationMethod.getInstance());// 密码不可见
				//防止切换时光标跳转到最前面
				et_Password.setSelection(et_Password.getText().toString().length());
				btn_Hide.setBackgroundResource(R.drawable.eye_on);
				isHide = false;
			} else {
				et_Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 密码可见
				//防止切换时光标跳转到最前面
				et_Password.setSelection(et_Password.getText().toString().length());
				btn_Hide.setBackgroundResource(R.drawable.eye_off);
				isHide = true;
			}
			break;
		case R.id.btn_register:
			// Hides the keyboard before validation runs, so the toasts that register() may raise
			// are shown with the keyboard down.
			hideKeyboard();
			register();
			break;
		case R.id.et_slect_city:
			if (null==mDialog) {
				mDialog = new CityTreeFirstLetterListDialog(this, "");
				mDialog.setItemClickListener(new onItemOnclickListener() {

					@Override
					public void onItemClick(CityTreeFirstLetterInfo info) {
						// A dialog choice replaces any city resolved from the location.
						et_SlectCity.setText(info.cityName);
						cityId=info.cityId;
						provinceId=info.provinceId;
					}
				});
			}
			mDialog.show();
			break;
		case R.id.linkText:
			// The underlined terms text opens HelpServiceActivity.
			Intent intent = new Intent(this, HelpServiceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 注册控制
	 */
	public void register() {
		// Checks run in a fixed order and stop at the first failure with its own toast: empty
		// account, account format, empty password, password length, then missing city.
		String account = et_Account.getText().toString().trim();
		String password = et_Password.getText().toString().trim();

		if (CheckUtil.isStringEmpty(account)) {
			Toast.makeText(this, getString(R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
			return;
		}
		// The account must be exactly 11 ASCII digits; a 10-digit entry or one with a space or
		// letter fails.
		if(!Pattern.compile("^[0-9]{11}$").matcher(account).matches()){
			Toast.makeText(this, getString(R.string.not_be_null2), Toast.LENGTH_SHORT).show();
			return;
		}
		if (CheckUtil.isStringEmpty(password)) {
			Toast.makeText(this, getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
			return;
		}
		// Length is counted after trimming and both bounds are inclusive: 6 and 20 pass, 5 and 21
		// are rejected.
		if(password.length() < 6 || password.length() >20){
			Toast.makeText(this, getString(R.string.enter_password2), Toast.LENGTH_SHORT).show();
			return;
		}
		if (CheckUtil.isStringEmpty(cityId)) {
			Toast.makeText(this, getString(R.string.select_city), Toast.LENGTH_SHORT).show();
			return;
		}

		showProgressHUD("", "register");
		// The account is passed both as the first and the third argument to the request builder.
		String requestJson = PackagePostData.register(account, password, account, cityId, provinceId, "");
		netPost("register", requestJson, RegisterBean.class);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard() {
		try {
			// getCurrentFocus() returns null when no view has focus; the resulting
			// NullPointerException is caught and the keyboard is left as it is.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					0);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * 跳转到首页
	 */
	public void startHomePageActivity() {
		// Posts the card update before finishing every activity on the stack, then starts the home
		// tabs with a flag telling them they were opened after registration.
		EventBus.getDefault().post(new UpdateUserCardEvent());
		// 1. 销毁已有的页面
		ActivityStack.getActivityManager().finishAllActivity();
		// 2. 开启新的页面
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("fromRegister", true);
		startActivity(intent);
	}
}
