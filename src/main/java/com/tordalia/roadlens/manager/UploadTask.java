/*
 * Runs at most one background worker thread, which repeatedly takes the first waiting upload
 * record for one device from FileInfoDao, marks it uploading, sends the file as a multipart form,
 * and then deletes the record or marks it stopped. Starting while a worker runs only queues the
 * device id in PENDING; when the worker ends it starts the next pending device unless a stop was
 * requested. LOCK guards worker, stopListener and PENDING, while the volatile stop flag is read by
 * the loop and returned negated by the progress callback.
 */
package com.tordalia.roadlens.manager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.FileUploadUtil;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.ToastManager;

/**
 * Uploads downloaded dash-cam files to NetManager.SERVICE_UP_LOAD, one at a time, as FileInfoDao records of type 1
 * (7 waiting, 6 uploading, 8 stopped or failed). A finished upload's record is removed.
 */
public class UploadTask {
	private static final Object LOCK = new Object();
	private static Thread worker;
	/**
	 * Set by stopCurUploadTask and cleared only when a new worker starts; while it is true, no
	 * pending device is started.
	 */
	private static volatile boolean stop;
	private static OnStopCurTaskListener stopListener;
	/**
	 * Device ids in insertion order without duplicates; e.g. starting A, B, A during a run queues
	 * A then B once each.
	 */
	private static final Set<String> PENDING = new LinkedHashSet<String>();
	private static final Handler UI = new Handler(Looper.getMainLooper());

	public interface OnStopCurTaskListener {
		void onStopCurTask();
	}

	private final Context context;

	public UploadTask(Activity activity, Context context) {
		this.context = context.getApplicationContext();
	}

	/** Queues these downloaded files for upload and starts the queue; hint tells when they are queued. */
	public void upLoadFile(List<? extends Downloadable> list, String deviceId, boolean hint) {
		if (list.isEmpty()) {
			return;
		}
		for (Downloadable d : list) {
			// The cast expects every element to be a FileResource, and any other Downloadable
			// throws ClassCastException.
			FileResource r = (FileResource) d;
			// Deleting any earlier upload record for the resource first keeps one record per
			// resource, type and device, whatever its previous state.
			FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(r.resourceId, 1, deviceId);
			FileInfoDao.getInstance().add(new FileInfo(r, deviceId, 1, 7));
		}
		if (hint) {
			ToastManager.showShort(context, "已加入上传列表");
		}
		start(context, deviceId);
	}

	/** Queues again a stopped upload record. */
	public void initExistsLoad(com.tordalia.roadlens.entity.FileInfo file) {
		FileInfoDao.getInstance().updateStateByResourceidAndTypeAndDeviceId(7, file.resourceId, 1, file.deviceId);
		start(context, file.deviceId);
	}

	/** Stops the running upload (its record becomes stopped); the listener is told on the main thread once it stopped. */
	public static void stopCurUploadTask(OnStopCurTaskListener listener) {
		synchronized (LOCK) {
			if (worker != null) {
				stopListener = listener;
				stop = true;
				return;
			}
		}
		// With no worker running, the listener is called at once on the calling thread.
		listener.onStopCurTask();
	}

	private static void start(final Context context, final String deviceId) {
		synchronized (LOCK) {
			if (worker != null) {
				PENDING.add(deviceId);
				return;
			}
			stop = false;
			worker = new Thread() {
				@Override
				public void run() {
					while (true) {
						List<FileInfo> waiting = FileInfoDao.getInstance().findByStateAndTypeAndDeviceId(7, 1, deviceId);
						// Records are re-read each round, so ones added during an upload are seen.
						// The loop ends when none wait, a stop is requested, or the Wi-Fi rule
						// forbids uploading.
						if (waiting.isEmpty() || stop || !mayUpload(context)) {
							break;
						}
						upload(context, waiting.get(0));
					}
					final OnStopCurTaskListener listener;
					String next = null;
					synchronized (LOCK) {
						// Clearing worker under LOCK before starting the next device lets start()
						// create a new thread instead of queuing again.
						worker = null;
						listener = stopListener;
						stopListener = null;
						if (!stop && !PENDING.isEmpty()) {
							next = PENDING.iterator().next();
							PENDING.remove(next);
						}
					}
					if (next != null) {
						UploadTask.start(context, next);
					}
					if (listener != null) {
						// Posted to the main looper so the listener runs on the UI thread.
						UI.post(new Runnable() {
							public void run() {
								listener.onStopCurTask();
							}
						});
					}
				}
			};
			worker.start();
		}
	}

	/**
	 * With the Wi-Fi-only setting off, any connection is allowed; with it on, only a connected
	 * Wi-Fi network is.
	 */
	private static boolean mayUpload(Context context) {
		if (!SPManager.isUploadWifiOnly(context)) {
			return true;
		}
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static void upload(Context context, final FileInfo fi) {
		final FileInfoDao dao = FileInfoDao.getInstance();
		dao.updateStateByResourceidAndTypeAndDeviceId(6, fi.getResourceid(), 1, fi.getDeviceId());
		PhotoDownloadService.notifyUiUpdate(context);
		com.tordalia.roadlens.entity.FileInfo f = fi.parseJsonStrToFile();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("fileName", f.fileName);
			params.put("fileType", f.fileType);
			params.put("bussinessType", "2");
			params.put("eventType", TextUtils.isEmpty(f.eventType) ? "0" : f.eventType);
			params.put("deviceId", f.deviceId);
			params.put("fileCreateTime", f.fileCreateTime);
			// Size and MD5 are computed from the local file at send time, not taken from the
			// record.
			params.put("fileSize", String.valueOf(f.file.length()));
			params.put("md5", Utilities.getMd5ByFile(f.file));
			params.put("posLongitude", f.posLongitude);
			params.put("posLatitude", f.posLatitude);
			params.put("location", f.location);
			FileUploadUtil.FileUploadInfo part = new FileUploadUtil.FileUploadInfo();
			part.setUploadFile(f.file);
			part.setFileFormName("file");
			part.setFileNewName(f.fileName);
			final Context app = context;
			byte[] reply = FileUploadUtil.uploadForm(params, NetManager.SERVICE_UP_LOAD, new FileUploadUtil.FileUploadListener() {
				int last = -1;

				public boolean onProgressUpdate(int progress, int fileSize, int currentSize) {
					// Writes only when the value changes, so repeated callbacks at 42 cause one
					// database update.
					if (progress != last) {
						last = progress;
						dao.updateProgressByResourceidAndTypeAndDeviceId(progress, fi.getResourceid(), 1, fi.getDeviceId());
						PhotoDownloadService.notifyUiUpdate(app);
					}
					// Returns false once a stop is requested, and FileUploadUtil receives that
					// answer on each progress step.
					return !stop;
				}
			}, part);
			JSONObject answer = new JSONObject(new String(reply, "UTF-8"));
			// Any result other than 0, or a missing result field read as -1, is treated as a
			// failure with resultNote as the message.
			if (answer.optInt("result", -1) != 0) {
				throw new java.io.IOException(answer.optString("resultNote"));
			}
			dao.deleteByResourceidAndTypeAndDeviceId(fi.getResourceid(), 1, fi.getDeviceId());
			GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception leaves the record in state 8, so the loop does not pick it again, and
			// initExistsLoad puts it back to 7.
			dao.updateStateByResourceidAndTypeAndDeviceId(8, fi.getResourceid(), 1, fi.getDeviceId());
		}
		PhotoDownloadService.notifyUiUpdate(context);
	}
}
