package com.tordalia.roadlens.fragment;

import android.Manifest;
import android.content.Context;

import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.util.CodeException;
import evvirel.commons.util.OptionalExecutorTask;

/** What the dash-cam screens share: the permissions they need and the capture task polling. */
public class RoadLensHomeFragment extends BaseFragment {

	public static final String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

	/** Set while the phone is logged in to the dash-cam. */
	public static boolean isConnectRoadlens = false;

	public static boolean isRoadWifi(Context context) {
		return Utilities.isRoadWifi(context);
	}

	/**
	 * Follows a photo/clip task of the dash-cam: execute(token, taskId, action) asks
	 * /careyes/query_task every 2 s (at most 30 times, while mFlat) until the device reports it
	 * done (code "0") or failed, then tells the user.
	 */
	public static class BackgroundThread extends OptionalExecutorTask<String, Void, String> {
		private static final int MAX_TRIES = 30;
		private final Context context;
		public volatile boolean mFlat;

		public BackgroundThread(Context context) {
			this.context = context.getApplicationContext();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> body = new HashMap<String, String>();
			body.put("token", params[0]);
			body.put("task_id", params[1]);
			for (int i = 0; i < MAX_TRIES && mFlat && !isCancelled(); i++) {
				try {
					NetManager.doCareyesPost(NetManager.SERVICE_CAREYES_QUERY_TASK, body, CareyesSuperInfo.class);
					return "0";
				} catch (CodeException e) {
					if (!"1".equals(e.getCode())) {
						return e.getMessage();
					}
				} catch (Exception e) {
					return Utilities.getExceptionMessage(e);
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					return null;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			mFlat = false;
			if ("0".equals(result)) {
				ToastManager.showShort(context, "拍摄完成");
			} else if (result != null) {
				ToastManager.showShort(context, result);
			}
		}
	}
}
