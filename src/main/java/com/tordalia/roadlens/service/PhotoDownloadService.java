/*
 * Runs photo downloads as an Android service, with startDownload keeping the number it has started
 * within MAX_DOWNLOAD_FILE_COUNT. Static callers put FileInfo entries into WAIT_FILES and then
 * either start the service or send ACTION_REFRESH_DOWNLOAD; both routes reach startDownload.
 * startDownload moves the earliest waiting entries into DOWNLOAD_FILES and gives each its own
 * thread running a FileDownloader. Progress comes back through downloadListener, which at 100
 * drops the entry, starts the next one and stores a downloaded record. Both maps are static and
 * guarded by the class monitor, and each move between them is mirrored as a state code in
 * FileInfoDao for the current device id.
 */
package com.tordalia.roadlens.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.Downloadedable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.util.download.DownloadProgressListener;
import com.tordalia.roadlens.util.download.FileDownloader;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.ToastManager;

public class PhotoDownloadService extends Service {
	
	/** 开启下载的刷新广播Action名字 */
	public static final String ACTION_REFRESH_DOWNLOAD = "com.tordalia.REFRESH_DOWNLOAD";
	
	// 最多同时下载文件数
	public static final int MAX_DOWNLOAD_FILE_COUNT = 2;
	
	/**
	 * Entries whose download thread has been started, keyed by resource id. startDownload compares
	 * its size with MAX_DOWNLOAD_FILE_COUNT before starting another; being static, it outlives any
	 * one service instance.
	 */
	private final static LinkedHashMap<String, FileInfo> DOWNLOAD_FILES = new LinkedHashMap<String, FileInfo>();
	/**
	 * Queued entries keyed by resource id, in insertion order, so startDownload takes the earliest
	 * first: after adding A, B and C, A starts before B. Re-adding an id already present keeps its
	 * old place and old FileInfo.
	 */
	private final static LinkedHashMap<String, FileInfo> WAIT_FILES = new LinkedHashMap<String, FileInfo>();
	
	private final static String TAG = PhotoDownloadService.class.getSimpleName();
	
	/**
	 * Broadcasts an action so any registered receiver can redraw download progress. It is called
	 * after every progress report and after each start trigger.
	 */
	public static void notifyUiUpdate(Context contexct){
    	Intent intent = new Intent("com.tordalia.REFRESH_PROGRESS_UI");
        contexct.sendBroadcast(intent);
    }
	
	/**
	 * Receives progress reports from the downloads started in startDownload. Only a report of
	 * exactly 100 runs the completion steps; any other value only reaches the broadcast at the
	 * end.
	 */
	private DownloadProgressListener downloadListener = new DownloadProgressListener() {
        @Override
        public void onProgressUpdate(FileInfo fi, long size) {		
       		if(fi.getProgress() == 100){
       			// The stored FileInfo record is removed on completion; the finished file is kept
       			// as the downloaded record inserted below.
       			FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(fi.getResourceid(), fi.getType(), SPManager.getDeviceId(MyApplication.APP_CONTEXT));
       			
        		// The id must leave DOWNLOAD_FILES before startDownload runs. Otherwise the
        		// running count still includes this finished task, and at the limit no waiting
        		// entry would start.
        		deleteFromDownloadFiles(fi.getResourceid());
        		// 同步界面刷新
        		GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
        		// 启动下一个下载，此时该下载任务已完成移除
        		startDownload();		
        		
        		//设置界面刷新为下载状态
        		FileResource fileResource = fi.parseJsonStrToFileResource();
        		// Listeners receive the changed item's id under the EXTRA_DOWNLOAD_STATE_ID key.
        		Bundle extras = new Bundle();
        		extras.putString("EXTRA_DOWNLOAD_STATE_ID", fileResource.getId());
        		GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_DOWNLOAD_STATE_CHANGED", extras);
          		
        		// 将下载文件和文件信息保存至下载管理页面，并刷新文件管理页面的列表
        		Downloadedable downloadedable = createDownloadedable(fileResource, size, new File(fi.getFileSaveDir(), fi.getLocalFileName()).getAbsolutePath());
        		// Any earlier downloaded record for the same id and device is removed, together
        		// with its file unless that is the file just downloaded, before the new one is
        		// inserted. This leaves one record per id and device.
        		List<FileResource> existingFileResources = DataBaseManager.queryDownloadedInfoByServerIdAndDeviceId(downloadedable.getId(), fi.getDeviceId());
    			for (FileResource fileResource2 : existingFileResources) {
    				if (!TextUtils.isEmpty(fileResource2.getPath())
    						&& !new File(fileResource2.getPath()).getAbsolutePath().equals(downloadedable.getPath())) {
    					new File(fileResource2.getPath()).delete();
    				}
    				DataBaseManager.deleteDownloaded(downloadedable);
    			}
    			// The record is stored under the device id carried by the FileInfo, not the
    			// SPManager device id used for the FileInfoDao calls.
    			DataBaseManager.insertDownloaded(downloadedable, fi.getDeviceId());
    			// Also kept in the in-memory map keyed by id; a put for an id already present
    			// replaces the earlier object.
    			DownloadTask.DOWNLOADEDABLES.put(downloadedable.getId(), downloadedable);
        		// 本地界面设置管理刷新
        		GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_DELETE_LOCAL_DATA_NOTIFY", null);
    			GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_DOWNLOAD_CHANGED", null);
    			
				// A toast is shown only for entries with the hint flag. Posting to a Handler on
				// the main looper runs it on the UI thread, whatever thread delivered the report.
				if (fi.isHint()) {
					//更新界面的消息提示
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							ToastManager.showLong(MyApplication.APP_CONTEXT, "下载成功");
						}
					});
				}
       		}
       		notifyUiUpdate(getApplicationContext());
        }
    };

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven by startService and the refresh
		// broadcast.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Lets the static helpers restart queue processing by broadcast while the service exists.
		// onDestroy unregisters it, so the two calls must stay paired.
		registerReceiver(refreshDownloadReceiver, new IntentFilter(ACTION_REFRESH_DOWNLOAD));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshDownloadReceiver);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand执行。。。");
		// Every start request, including a repeat while the service is already running, tries to
		// fill free download slots.
		startDownload();
		// 同步界面刷新
		GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
		notifyUiUpdate(getApplicationContext());
		return super.onStartCommand(intent, flags, startId);
	}
	
	private BroadcastReceiver refreshDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fills slots freed by pauseDownload, deleteDownload or downloadFail, which only send
			// this broadcast.
			startDownload();
			notifyUiUpdate(getApplicationContext());
		}
	};
	
	/**
	 * 执行下载操作
	 */
	private void startDownload() {
		Log.d(TAG, "相册下载服务执行startDownload方法。。。");
		// Holds the class monitor, the same one the static helpers use, across the whole
		// check-and-start step, so two triggers arriving at once cannot both take the same
		// waiting entry or push the running count past MAX_DOWNLOAD_FILE_COUNT.
		synchronized (PhotoDownloadService.class) {
			// Both conditions are checked again on each recursive call, and that is what ends the
			// recursion.
			if (DOWNLOAD_FILES.size() < MAX_DOWNLOAD_FILE_COUNT && WAIT_FILES.size() > 0) {
				final FileInfo tempFi;
				Iterator<String> iter = WAIT_FILES.keySet().iterator();
				if (iter.hasNext()) {
					final String resourceid = iter.next();
					tempFi = WAIT_FILES.get(resourceid);
					// The entry moves from waiting to running before its thread starts, so no
					// later call, including the recursive one below, can pick it again.
					deleteFromWaitFiles(resourceid);
					addToDownloadFiles(resourceid, tempFi);
					
					new Thread() {
						@Override
						public void run() {
							// An exception is only printed. The entry stays in DOWNLOAD_FILES
							// until deleteFromDownloadFiles is called for its id, for example
							// through downloadFail or deleteDownload.
							try {
								FileDownloader fileDownloader = new FileDownloader(PhotoDownloadService.this.getApplicationContext(), tempFi);
								fileDownloader.download(downloadListener);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
					
					// Recurses while still holding the monitor, which Java monitors allow because they
					// are reentrant. Each call starts one thread until the limit is reached or
					// nothing waits. With none running and five waiting, two threads start and
					// three stay in WAIT_FILES.
					startDownload();
				}
			}
		}
	}
	
	/**
	 * These helpers are static synchronized, so they lock on the class object, as startDownload does.
	 */
	public static synchronized void addToDownloadFiles(String resourceid, FileInfo fi) {
		// The state on the passed FileInfo is set even when the id is already running. The
		// database is written only when the id is first inserted.
		fi.setState(0);
		if (!DOWNLOAD_FILES.containsKey(resourceid)) {
			DOWNLOAD_FILES.put(resourceid, fi);
			FileInfoDao.getInstance().updateStateByResourceidAndTypeAndDeviceId(0, fi.getResourceid(), fi.getType(), SPManager.getDeviceId(MyApplication.APP_CONTEXT));
		}
	}
	
	/**
	 * Removing an absent id does nothing. No state is written here, so callers update FileInfoDao
	 * themselves.
	 */
	public static synchronized void deleteFromDownloadFiles(String resourceid) {
		DOWNLOAD_FILES.remove(resourceid);
	}
	
	public static synchronized void addToWaitFiles(String resourceid, FileInfo fi) {
		// Same pattern as addToDownloadFiles, with state 1.
		fi.setState(1);
		if (!WAIT_FILES.containsKey(resourceid)) {
			WAIT_FILES.put(resourceid, fi);
			FileInfoDao.getInstance().updateStateByResourceidAndTypeAndDeviceId(1, fi.getResourceid(), fi.getType(), SPManager.getDeviceId(MyApplication.APP_CONTEXT));
		}
	}
	
	public static synchronized void deleteFromWaitFiles(String resourceid) {
		WAIT_FILES.remove(resourceid);
	}
	
	/**
	 * In this class, refreshDownloadReceiver handles this action, and it is registered only
	 * between onCreate and onDestroy.
	 */
	public static void refreshDownloadList(Context context) {
		Intent intent = new Intent(ACTION_REFRESH_DOWNLOAD);
		context.sendBroadcast(intent);
	}
	
	public static void deleteDownload(Context context, FileInfo fi) {
		// A null or empty local file name skips the file delete, but the record and both queue
		// entries are still removed.
		if (fi.getLocalFileName() != null && fi.getLocalFileName().length() > 0) {
        	File file = new File(fi.getFileSaveDir(), fi.getLocalFileName());
        	if (file.exists()) {
        		file.delete();
        	}
        }
		FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(fi.getResourceid(), fi.getType(), SPManager.getDeviceId(MyApplication.APP_CONTEXT));
		deleteFromDownloadFiles(fi.getResourceid());
		deleteFromWaitFiles(fi.getResourceid());
		// The broadcast lets the service start a waiting entry in any slot this removal freed.
		refreshDownloadList(context);
		// 同步界面刷新
		GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
	}
	
	public static void pauseDownload(Context context, String resourceid, int type) {
		// Only type 0 is paused; for any other type the call does nothing. The id leaves
		// DOWNLOAD_FILES but not WAIT_FILES.
		if (type == 0) {
			FileInfoDao.getInstance().updateStateByResourceidAndTypeAndDeviceId(2, resourceid, type, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
			deleteFromDownloadFiles(resourceid);
			refreshDownloadList(context);
		} 
	}
	
	public static synchronized void downloadFail(String resourceid) {
		// Writes state 4 with the type fixed at 0, then frees the running slot so the refresh
		// broadcast can start the next waiting entry.
		FileInfoDao.getInstance().updateStateByResourceidAndTypeAndDeviceId(4, resourceid, 0, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
		PhotoDownloadService.deleteFromDownloadFiles(resourceid);
		refreshDownloadList(MyApplication.APP_CONTEXT);
	}
	
	/**
	 * 开始下载文件
	 * @param fileInfos
	 * @param context
	 */
	public static void downloadFiles(List<FileInfo> fileInfos, Context context) {
		// A null or empty list skips queuing, but the service is still started below.
		if (fileInfos != null && fileInfos.size() > 0) {
			for (FileInfo fi : fileInfos) {
				FileInfo fileInfo = FileInfoDao.getInstance().getByResourceidAndTypeAndDeviceId(fi.getResourceid(), fi.getType(), SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				// A stored record in state 3 has its file and record deleted and is then treated
				// as absent, so the new FileInfo is added in its place. A record in any other
				// state is kept, and the passed FileInfo is only queued.
				if (fileInfo != null && fileInfo.getState() == 3) {
					File file = new File(fileInfo.getFileSaveDir(), fileInfo.getLocalFileName());
					if (file.exists()) {
						file.delete();
					}
					FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(fileInfo.getResourceid(), fileInfo.getType(), SPManager.getDeviceId(MyApplication.APP_CONTEXT));
					fileInfo = null;
				}
				if (fileInfo == null) {
					FileInfoDao.getInstance().add(fi);
				}
				addToWaitFiles(fi.getResourceid(), fi);
			}
		}
		// Starting a service that is already running delivers another onStartCommand, which calls
		// startDownload.
		Intent intent = new Intent(context, PhotoDownloadService.class);
		context.startService(intent);
	}
	
	public static void stopAllDownloadAndUpload() {
		// The maps are emptied under the same monitor as startDownload, so no entry is taken
		// between the two clears. The four DAO calls after this take no lock.
		synchronized (PhotoDownloadService.class) {
			WAIT_FILES.clear();
			DOWNLOAD_FILES.clear();
		}
		FileInfoDao.getInstance().updateStateByTypeAndDeviceId(
				1,
				2,
				0, 
				SPManager.getDeviceId(MyApplication.APP_CONTEXT)
				);
		FileInfoDao.getInstance().updateStateByTypeAndDeviceId(
				0,
				2,
				0, 
				SPManager.getDeviceId(MyApplication.APP_CONTEXT)
				);
		FileInfoDao.getInstance().updateStateByTypeAndDeviceId(
				7, 
				8,
				1, 
				SPManager.getDeviceId(MyApplication.APP_CONTEXT)
				);
		FileInfoDao.getInstance().updateStateByTypeAndDeviceId(
				6, 
				8,
				1,
				SPManager.getDeviceId(MyApplication.APP_CONTEXT)
				);
	}
	
	/**
	 * Wraps a Downloadable in a Downloadedable that forwards most getters to it. getPath and
	 * getSize return the values captured here, while the other forwarded getters read the wrapped
	 * object at each call.
	 */
	public static Downloadedable createDownloadedable(final Downloadable downloadable, final long size, final String path) {
		return new Downloadedable() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getType() {
				// 没有type时使用fileType
				if (TextUtils.isEmpty(downloadable.getType())) { 
					return downloadable.getFileType();
				}
				return downloadable.getType();
			}
			
			@Override
			public String getShowTime() {
				return downloadable.getShowTime();
			}
			
			@Override
			public String getShowDate() {
				return downloadable.getShowDate();
			}
			
			@Override
			public String getPosLongitude() {
				return downloadable.getPosLongitude();
			}
			
			@Override
			public String getPosLatitude() {
				return downloadable.getPosLatitude();
			}
			
			@Override
			public String getPath() {
				return path;
			}
			
			@Override
			public String getName() {
				return downloadable.getName();
			}
			
			@Override
			public String getLogoSrc() {
				return downloadable.getLogoSrc();
			}
			
			@Override
			public String getId() {
				return downloadable.getId();
			}
			
			@Override
			public String getEventType() {
				return downloadable.getEventType();
			}
			
			@Override
			public String getDownloadUrl() {
				return downloadable.getDownloadUrl();
			}
			
			@Override
			public String getDeviceId() {
				return null;
			}
			
			@Override
			public String getCategoryType() {
				return downloadable.getCategoryType();
			}
			
			@Override
			public String getBussinessType() {
				return downloadable.getBussinessType();
			}
			
			@Override
			public long getSize() {
				// The size the listener received for the finished download.
				return size;
			}
		};
	}
}
