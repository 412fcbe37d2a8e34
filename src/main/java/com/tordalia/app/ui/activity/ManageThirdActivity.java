/*
 * Lists the user's third-party accounts and lets them bind or unbind each one. On creation it
 * posts a "thirdAccountList" request and fills a ManageThirdAdapter from the reply. Tapping an
 * item's state control branches by platform. An unbound item starts an OAuth flow through
 * UMShareAPI, and a bound item gets a confirm dialog for unbinding. Both paths end in a netPost
 * tagged with a request name and the platform string, and uiSuccess matches that tag to flip the
 * item's bindingStatus locally without fetching the list again.
 */
package com.tordalia.app.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.ManageThirdAdapter;
import com.tordalia.app.bean.ThirdAccountListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.DialogUtils;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 第三方管理activity
 */
public class ManageThirdActivity extends BaseActivtiy {
	private ListView thirdList;
	private ManageThirdAdapter adapter;

	/**
	 * Shared by the WeChat and Weibo unbind branches; each tap builds a new dialog into this
	 * field, and the button listeners read the field, so they always act on the most recently
	 * built dialog.
	 */
	private Dialog unbindDialog;
	/**
	 * Filled from the OAuth result map in loginWeiChat or loginWeiBo, then passed to
	 * bindingThirdAccount together with openid and thirdPlatform.
	 */
	public String access_token = "";
	public String openid = "";
	public String thirdPlatform = "";
	/**
	 * Prompt shown instead of binding when the WeChat app is not installed.
	 */
	private Dialog weixinDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initData needs thirdList from initView, and setListener needs the
		// adapter created in initData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_third_activity);
		setTitles(getString(R.string.third_party_account_management));
		initView();
		initData();
		setListener();
	}

	private void initView() {
		thirdList = (ListView) findViewById(R.id.third_list);
	}

	private void initData() {
		// The adapter starts empty; rows appear only after uiSuccess handles the thirdAccountList
		// reply.
		adapter = new ManageThirdAdapter(this);
		thirdList.setAdapter(adapter);
		thirdAccountList();
	}

	private void setListener() {
		thirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// Binding actions come from the adapter's state control, not from row clicks.
		adapter.setStateOnclickListenter(new ManageThirdAdapter.StateOnclickListenter() {
			@Override
			public void stateOnclick(final ThirdAccountListBean.AccountItem item) {
				// A stored username equal to this fixed value gets a prompt to register instead of
				// any binding action; confirming opens NewLoginActivity and closes this screen.
				if("13800000000".equalsIgnoreCase(MyApplication.getPref().username)){
					final OFAlertDialog dialog = new OFAlertDialog(ManageThirdActivity.this);
					dialog.setTitles(R.string.notice);
					dialog.setMessage(getString(R.string.register_your_account));
					dialog.setPositiveButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ManageThirdActivity.this, NewLoginActivity.class);
							startActivity(intent);
							finish();
						}
					});
					dialog.show();
				}else{
					// qq only shows a not-available toast; a platform other than qq, wechat or
					// weibo does nothing.
					if (item.thirdPlatform.equals("qq")) {
						Toast.makeText(ManageThirdActivity.this, getString(R.string.function_not_open), Toast.LENGTH_SHORT).show();
					} else if (item.thirdPlatform.equals("wechat")) {
						if (isWXAppInstalled()) {
							// bindingStatus "0" means unbound, so OAuth begins; any other value
							// offers unbinding.
							if (item.bindingStatus.equals("0")) {
								// 绑定
								loginWeiChat(item);
							} else {
								View v = getLayoutInflater().inflate(R.layout.dialog_content_account_verification, null);
								((TextView) v.findViewById(R.id.tv_message)).setText(getString(R.string.resolve_third_account));

								// The dialog gets a custom content view, cancel text and listener,
								// confirm text and listener, and a view listener; each listener
								// closes the dialog.
								unbindDialog = DialogUtils.showCustomDialogContent(ManageThirdActivity.this, v, getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										unbindDialog.dismiss();
									}
								}, getString(R.string.define), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The platform is passed along so uiSuccess can find the
										// row to mark as unbound.
										unbindingThirdAccount(item.thirdPlatform, "android");
										unbindDialog.dismiss();
									}
								}, 1, false, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (null != unbindDialog && unbindDialog.isShowing()) {
											unbindDialog.dismiss();
										}
									}
								});
								if (null != unbindDialog && unbindDialog.isShowing()) {
									unbindDialog.dismiss();
								}
								// Not cancelable, so the back key or an outside tap cannot close
								// it; only its buttons can.
								unbindDialog.setCancelable(false);
								unbindDialog.show();
							}
						} else {
							// With no WeChat app, binding is not attempted; confirming opens the
							// download page through ACTION_VIEW.
							View v = getLayoutInflater().inflate(R.layout.dialog_content_account_verification, null);
							((TextView) v.findViewById(R.id.tv_message)).setText(getString(R.string.not_installed_WeChat));
							weixinDialog = DialogUtils.showCustomDialogContent(ManageThirdActivity.this, v, getString(R.string.shaohou_zaishuo), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									weixinDialog.dismiss();
								}
							}, getString(R.string.download_now), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Uri uri = Uri.parse("http://weixin.qq.com/");
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
									weixinDialog.dismiss();
								}
							}, 1, false, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (null != weixinDialog && weixinDialog.isShowing()) {
										weixinDialog.dismiss();
									}
								}
							});
							if (null != weixinDialog && weixinDialog.isShowing()) {
								weixinDialog.dismiss();
							}
							weixinDialog.setCancelable(false);
							weixinDialog.show();
						}
					} else if (item.thirdPlatform.equals("weibo")) {
						// Unlike WeChat, Weibo binding does not check for an installed app before
						// starting OAuth.
						if (item.bindingStatus.equals("0")) {
							// 绑定
							loginWeiBo(item);
						} else {
							View v = getLayoutInflater().inflate(R.layout.dialog_content_account_verification, null);
							((TextView) v.findViewById(R.id.tv_message)).setText(getString(R.string.resolve_third_account));

							unbindDialog = DialogUtils.showCustomDialogContent(ManageThirdActivity.this, v, getString(R.string.cancle), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									unbindDialog.dismiss();
								}
							}, getString(R.string.define), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									unbindingThirdAccount(item.thirdPlatform, "android");
									unbindDialog.dismiss();
								}
							}, 1, false, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (null != unbindDialog && unbindDialog.isShowing()) {
										unbindDialog.dismiss();
									}
								}
							});
							if (null != unbindDialog && unbindDialog.isShowing()) {
								unbindDialog.dismiss();
							}
							unbindDialog.setCancelable(false);
							unbindDialog.show();
						}
					}
				}
			}
		});
	}

	private void thirdAccountList() {
		// The name given to showProgressHUD and netPost is the same string that uiSuccess later
		// compares against threadName.
		String json = PackagePostData.thirdAccountList();
		showProgressHUD("", "thirdAccountList");
		netPost("thirdAccountList", json, ThirdAccountListBean.class);
	}

	private void bindingThirdAccount(String thirdPlatform, String openid, String accessToken, String clientType) {
		String json = PackagePostData.bindingThirdAccount(thirdPlatform, openid, accessToken, clientType);
		showProgressHUD("", "bindingThirdAccount");
		// The platform passed last is what uiSuccess reads back from netMessage.object.
		netPost("bindingThirdAccount", json, OFBaseBean.class, thirdPlatform);

	}

	private void unbindingThirdAccount(String thirdPlatform, String clientType) {
		String json = PackagePostData.unbindingThirdAccount(thirdPlatform, clientType);
		showProgressHUD("", "unbindingThirdAccount");
		netPost("unbindingThirdAccount", json, OFBaseBean.class, thirdPlatform);
	}

	/**
	 * Dispatches on threadName. For example, after unbinding Weibo, a reply with threadName
	 * "unbindingThirdAccount" and object "weibo" sets each weibo row's bindingStatus to "0" and
	 * redraws, so the next tap starts OAuth again.
	 */
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("thirdAccountList".equals(netMessage.threadName)) {
			ThirdAccountListBean responsebean = (ThirdAccountListBean) netMessage.responsebean;
			// A reply without detail leaves the current list unchanged.
			if (responsebean.detail != null) {
				adapter.setData(responsebean.detail.accountList);
				adapter.notifyDataSetChanged();
			}
		}
		if ("bindingThirdAccount".equals(netMessage.threadName)) {
			Toast.makeText(this, getString(R.string.bindSuss), Toast.LENGTH_SHORT).show();
			String thirdPlatform = (String) netMessage.object;
			// Every row whose platform matches is updated, not just the first.
			for (ThirdAccountListBean.AccountItem item : adapter.getData()) {
				if (item.thirdPlatform.equals(thirdPlatform)) {
					item.bindingStatus = "1";
				}
			}
			adapter.notifyDataSetChanged();
		}
		if ("unbindingThirdAccount".equals(netMessage.threadName)) {
			Toast.makeText(this, getString(R.string.unbindsuccess), Toast.LENGTH_SHORT).show();
			String thirdPlatform = (String) netMessage.object;
			for (ThirdAccountListBean.AccountItem item : adapter.getData()) {
				if (item.thirdPlatform.equals(thirdPlatform)) {
					item.bindingStatus = "0";
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
	}

	/**
	 * Asks PackageManager for the WeChat package; NameNotFoundException is swallowed, so a missing
	 * package yields false.
	 */
	public final boolean isWXAppInstalled() {
		boolean isWXAppInstalled = false;
		try {
			// 判断是否已安装微信客户端
			if (getPackageManager().getPackageInfo("com.tencent.mm", 1) != null) {
				isWXAppInstalled = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return isWXAppInstalled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to UMShareAPI so the OAuth flows started by doOauthVerify receive
		// their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void loginWeiChat(final ThirdAccountListBean.AccountItem item) {
		// On success, the token and id from the returned map go into the fields, thirdPlatform
		// becomes "wechat" and the bind request is posted; error and cancel only show a toast and
		// send nothing.
		UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

			@Override
			public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
				// Keys absent from the map leave the matching field with its previous value.
				for (String key : data.keySet()) {
					if (key.equals("access_token")) {
						access_token = data.get(key);
					}
					if (key.equals("openid")) {
						openid = data.get(key);
					}
				}
				thirdPlatform = "wechat";
				bindingThirdAccount(thirdPlatform, openid, access_token, "android");
			}

			@Override
			public void onError(SHARE_MEDIA media, int action, Throwable t) {
				Toast.makeText(ManageThirdActivity.this, getString(R.string.unknow_wating), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA media, int action) {
				Toast.makeText(ManageThirdActivity.this, getString(R.string.unknow_wating), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void loginWeiBo(final ThirdAccountListBean.AccountItem item) {
		// The Weibo flow accepts the token under either "access_token" or "accessToken" and uses
		// "uid" as the openid sent to the server.
		UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.SINA, new UMAuthListener() {

			@Override
			public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
				for (String key : data.keySet()) {
					if (key.equals("access_token") || key.equals("accessToken")) {
						access_token = data.get(key);
					}
					if (key.equals("uid")) {
						openid = data.get(key);
					}
				}
				thirdPlatform = "weibo";
				// The bind request is posted with thirdPlatform "weibo", the same string the list
				// items use, so uiSuccess marks the matching row as bound.
				bindingThirdAccount(thirdPlatform, openid, access_token, "android");
			}

			@Override
			public void onError(SHARE_MEDIA media, int action, Throwable t) {
				Toast.makeText(ManageThirdActivity.this, getString(R.string.unknow_wating), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA media, int action) {
				Toast.makeText(ManageThirdActivity.this, getString(R.string.unknow_wating), Toast.LENGTH_SHORT).show();
			}
		});
	}
}
