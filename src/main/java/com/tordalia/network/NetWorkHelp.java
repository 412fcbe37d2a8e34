/*
 * Every netPost and netGet overload ends in the shared OkHttpNetWork instance. The OFNetMessage
 * built by message carries threadName, beanType and extra, so each answer can be matched to its
 * request. groupTag lets cancleResponse drop a group of requests together. The HUD is a single
 * dialog per helper: showing one dismisses the previous one, and cancelling it reports the
 * threadName to mInterface.
 */
package com.tordalia.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * What a screen uses to talk to the server: wraps each request in an OFNetMessage for
 * OkHttpNetWork (answers come back to mInterface on the main thread) and owns the progress HUD.
 */
public class NetWorkHelp {

	private final Context mContext;
	private final NetWorkHelpInterf mInterface;
	private ProgressDialog mHud;

	public NetWorkHelp(Context context, NetWorkHelpInterf netInterface) {
		mContext = context;
		mInterface = netInterface;
	}

	public void netPost(String groupTag, String threadName, String url, String json, Class<?> beanType) {
		netPost(groupTag, threadName, url, json, beanType, null, null);
	}

	public void netPost(String groupTag, String threadName, String url, String json, Class<?> beanType, Object extra) {
		netPost(groupTag, threadName, url, json, beanType, extra, null);
	}

	public void netPost(String groupTag, String threadName, String url, String json, Class<?> beanType, NetProcessor processor) {
		netPost(groupTag, threadName, url, json, beanType, null, processor);
	}

	/**
	 * A null json is sent as an empty body.
	 */
	public void netPost(String groupTag, String threadName, String url, String json, Class<?> beanType, Object extra, NetProcessor processor) {
		OkHttpNetWork.getInstance().postResponse(groupTag, url, json == null ? "" : json, mInterface, message(threadName, beanType, extra), processor);
	}

	public void netGet(String groupTag, String threadName, String url, Class<?> beanType) {
		netGet(groupTag, threadName, url, beanType, null);
	}

	public void netGet(String groupTag, String threadName, String url, Class<?> beanType, Object extra) {
		// A null groupTag becomes "" here, whereas netPost passes it on as given.
		OkHttpNetWork.getInstance().getResponse(groupTag == null ? "" : groupTag, url, null, mInterface, message(threadName, beanType, extra));
	}

	private OFNetMessage message(String threadName, Class<?> beanType, Object extra) {
		OFNetMessage msg = new OFNetMessage();
		msg.threadName = threadName;
		msg.beanType = beanType;
		msg.object = extra;
		return msg;
	}

	public void cancleResponse(String groupTag) {
		OkHttpNetWork.getInstance().cancleResponse(groupTag);
	}

	public void showProgressHUD(String title, String threadName) {
		showProgressHUD(title, threadName, true);
	}

	/**
	 * Shows a waiting dialog titled title; cancelling it tells mInterface.InterruptNet(threadName).
	 */
	public void showProgressHUD(String title, final String threadName, boolean cancelable) {
		// Dismisses any earlier dialog so mHud always refers to the only HUD on screen.
		dismissHud();
		mHud = new ProgressDialog(mContext);
		if (!TextUtils.isEmpty(title)) {
			mHud.setMessage(title);
		}
		mHud.setCancelable(cancelable);
		// Touching outside never cancels; only the back key does, and only when cancelable is
		// true.
		mHud.setCanceledOnTouchOutside(false);
		mHud.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mInterface != null) {
					mInterface.InterruptNet(threadName);
				}
			}
		});
		mHud.show();
	}

	public void dismissHud() {
		if (mHud != null && mHud.isShowing()) {
			mHud.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next show starts fresh.
		mHud = null;
	}
}
