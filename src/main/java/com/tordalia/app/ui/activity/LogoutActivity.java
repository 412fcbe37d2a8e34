/*
 * Lists the accounts saved in the local login database and lets the user switch to, add or delete
 * one. Tapping a row clears the stored car data, then posts a "signin" request built from that
 * row's saved credentials. When the request succeeds, uiSuccess stores the login, finishes every
 * tracked activity and restarts MainTabActivity. A long press asks whether to delete the row.
 * selectedUserInfo is the state these handlers share: it is set by the list listeners and read
 * later by the dialog and the network callbacks.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;

public class LogoutActivity extends BaseActivtiy
{
	private ListView userList;

	/**
	 * Opened just before each use and closed straight after, in onCreate and in the delete
	 * handler, rather than held open for the activity's lifetime.
	 */
	private LoginUserDBHelper dbHelper;

	/**
	 * The same list instance is passed to the adapter, so removing an entry here shows once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<LoginUserInfo> users;

	private UserListAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout);
		setTitles(getString(R.string.accountmag));
		// Add account: clears the message counts, opens login with isBack set to true, then closes
		// this screen through onBackPressed.
		setRightBtn(R.string.add_count, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyApplication.messageCounts.clear();
				startLogin(true);
				onBackPressed();
			}
		});

		this.userList = (ListView) findViewById(R.id.userlist);
		this.dbHelper = new LoginUserDBHelper();
		dbHelper.open(this);
		// Read once when the screen is created; the list is not reloaded from the database
		// afterwards.
		users = dbHelper.getAllUsers();
		dbHelper.close();
		listAdapter = new UserListAdapter(users);
		this.userList.setAdapter(listAdapter);
		this.userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//这里会把所有的车都清空
				SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(LogoutActivity.this).edit();
				// The default car is also cleared, so no car from the previous account stays
				// selected during or after the switch.
				editor.putString("mycars", "");
				editor.commit();
				MyApplication.setDefaultCar(null);
				// Kept in a field because uiSuccess reads it when the asynchronous response
				// arrives.
				selectedUserInfo = (LoginUserInfo) listAdapter.getItem(position);

				String username = selectedUserInfo.getUsername();
				String password = selectedUserInfo.getPassword();
				String logintoken = selectedUserInfo.getLogintoken();
				String thirdPlatform = selectedUserInfo.getThirdPlatform();
				String openId = selectedUserInfo.getOpenId();
				String accessToken = selectedUserInfo.getAccessToken();
				
				showProgressHUD("", "signin");
				String postData = null;
				// For the username 10000000000, which getView shows under a fixed label, the
				// platform, openId, access token and login token are sent empty. Every other
				// account sends all of its stored values.
				if (username.equals("10000000000")) {
					postData = PackagePostData.appUserSignin(username, password, "", "", "", "", "");
				}else {
					postData = PackagePostData.appUserSignin(username, password, "", thirdPlatform, openId, accessToken, logintoken);
				}
				// The reply comes back in uiSuccess, uiError or uiFailure under the thread name
				// "signin".
				netPost("signin", postData, SigninBean.class);

			}

		});

		this.userList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectedUserInfo = (LoginUserInfo) listAdapter.getItem(position);
				showDeleteDialog();
				// Returning true consumes the long press, so the row's click listener does not
				// also start a sign-in.
				return true;
			}

		});
	}

	/**
	 * Holds the row most recently tapped or long-pressed.
	 */
	private LoginUserInfo selectedUserInfo;

	private OFAlertDialog deleteDialog;

	public void showDeleteDialog() {
		// The dialog is built only once. Its listener reads selectedUserInfo when the button is
		// clicked, so a reused dialog deletes the latest long-pressed account.
		if (deleteDialog == null) {
			deleteDialog = new OFAlertDialog(LogoutActivity.this);
			deleteDialog.setTitles(R.string.remind);
			deleteDialog.setMessage(R.string.isdelaccount);
			deleteDialog.setPositiveButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
					users.remove(selectedUserInfo);
					dbHelper.open(LogoutActivity.this);
					dbHelper.deleteUser(selectedUserInfo.getUsername());
					dbHelper.close();
					// If the deleted account matches the stored username, ignoring case, the user
					// is sent to login with isBack set to false and this screen closes. Otherwise
					// only the list is redrawn.
					if (selectedUserInfo.getUsername().equalsIgnoreCase(MyApplication.getPref().username)) {
						startLogin(false);
						onBackPressed();
					} else
						listAdapter.notifyDataSetChanged();
				}
			});
		}
		deleteDialog.show();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	class UserListAdapter extends BaseAdapter
	{
		LayoutInflater mInflater;

		ArrayList<LoginUserInfo> list = null;

		public void setData(ArrayList<LoginUserInfo> list) {
			this.list = list;
		}

		public UserListAdapter(ArrayList<LoginUserInfo> list) {
			this.list = list;
			mInflater = LayoutInflater.from(LogoutActivity.this);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id, so ids change when an earlier row is
			// removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViews itemView;
			// Views are inflated only when none is recycled; their children are cached in the tag
			// so reused rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.logoutitem, null);
				itemView = new ItemViews();
				itemView.tv = (TextView) convertView.findViewById(R.id.username);
				itemView.currentuser_img = (ImageView) convertView.findViewById(R.id.currentuser_img);
				itemView.currentuser = (CheckBox) convertView.findViewById(R.id.currentuser);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemViews) convertView.getTag();
			}
			String username = list.get(position).getUsername();
			if("10000000000".equals(username)){
				itemView.tv.setText("游客");
			}else {
				itemView.tv.setText(username);
			}
			// Compared without regard to case against the stored username, so exactly the rows
			// matching the signed-in user get the checked box and the visible marker.
			if (username.equalsIgnoreCase(MyApplication.getPref().username)) {
				itemView.currentuser.setChecked(true);
				itemView.currentuser_img.setVisibility(View.VISIBLE);

			}
			else {
				itemView.currentuser.setChecked(false);
				itemView.currentuser_img.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		class ItemViews
		{
			TextView tv;

			CheckBox currentuser;
			
			ImageView currentuser_img;
		}
	}

	// 切换
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		if (netMessage.threadName.equals("signin")) {
			SigninBean response = (SigninBean) netMessage.responsebean;

			// The login token comes from the fresh response. The username, password, platform,
			// openId and access token come from the stored row that was tapped.
			handlerLoginInfo(response, selectedUserInfo.getUsername(), selectedUserInfo.getPassword(), response.detail.loginToken,
					selectedUserInfo.getThirdPlatform(), selectedUserInfo.getOpenId(), selectedUserInfo.getAccessToken());
			
			listAdapter.notifyDataSetChanged();
			MyApplication.messageCounts.clear();
			
			//根据当前登陆的账户更改聊天所用名称
            ChatConfiguration.saveUserPreferences(getBaseContext(), selectedUserInfo.getUsername());
			
			// Finishes all tracked activities first, so starting MainTabActivity builds a fresh
			// stack for the new account. This screen then finishes itself as well.
			ActivityStack.getActivityManager().finishAllActivity();
			Intent intent = new Intent(LogoutActivity.this, MainTabActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			LogoutActivity.this.finish();
		} 
		else if (netMessage.threadName.equals("syncPushId")) {
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		// uiError runs the base handling before opening login; uiFailure opens login without
		// calling super.
		super.uiError(netMessage);
		if (netMessage.threadName.equals("signin")) {
			startActivity(new Intent(LogoutActivity.this, LoginNewVersionActivity.class));
		}
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		if (netMessage.threadName.equals("signin")) {
			startActivity(new Intent(LogoutActivity.this, LoginNewVersionActivity.class));
		}
	}


	public void syncPushId(String jPushRegistrationID) {
		// Uses the userId from the current preferences. A success for this thread lands in the
		// empty "syncPushId" branch of uiSuccess.
		String postData = PackagePostData.syncPushId(MyApplication.getPref().userId, jPushRegistrationID, 0);
		netPost("syncPushId", MyApplication.APP_URL, postData, null, null);
	}

	private void startLogin(boolean isBack) {
		Intent intent = new Intent(this, LoginNewVersionActivity.class);
		intent.putExtra("isBack", isBack);
		startActivity(intent);
	}

}
