/*
 * Lazily builds one shared manager that sets up the network, database, download and image-loading
 * helpers with a stored context, then offers one method per remote request. Each request method
 * first checks its required strings; if one is blank it sends the parameter-error text to the
 * callback and starts nothing. Otherwise it destroys and restarts a loader under a fixed ID on the
 * caller's activity. That loader is built from the stored static context, and its callbacks pass
 * either the result payload to sendSuccess or a logged exception message to sendFailture. Every
 * started ID is appended to a shared list.
 */
package com.tordalia.roadlens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.AdEntity;
import com.tordalia.roadlens.entity.CameraCmdEntity;
import com.tordalia.roadlens.entity.CarInfoEntity;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.CollisionEntity;
import com.tordalia.roadlens.entity.FileListEntity;
import com.tordalia.roadlens.entity.FlowBuyEntity;
import com.tordalia.roadlens.entity.GlanceConsumeEntity;
import com.tordalia.roadlens.entity.LocationLastEntity;
import com.tordalia.roadlens.entity.MapIconEntity;
import com.tordalia.roadlens.entity.PlayUrlEntity;
import com.tordalia.roadlens.entity.ShareEntity;
import com.tordalia.roadlens.entity.ShareLoactionEntity;
import com.tordalia.roadlens.entity.SuperInfo;
import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.entity.UserResourceEntity;
import com.tordalia.roadlens.loader.CheckTaskStatusLoader;
import com.tordalia.roadlens.loader.DeleteFileLoader;
import com.tordalia.roadlens.loader.GetAdUserLoader;
import com.tordalia.roadlens.loader.GetCarInfoLoader;
import com.tordalia.roadlens.loader.GetCollisionLoader;
import com.tordalia.roadlens.loader.GetGlanceConsumeLoader;
import com.tordalia.roadlens.loader.GetGlancePkgLoader;
import com.tordalia.roadlens.loader.GetLoactionLastLoader;
import com.tordalia.roadlens.loader.GetMapIconLoader;
import com.tordalia.roadlens.loader.GetPlayUrlLoader;
import com.tordalia.roadlens.loader.GetShareLoactionLoader;
import com.tordalia.roadlens.loader.GetShareUrlLoader;
import com.tordalia.roadlens.loader.GetUserResourceLoader;
import com.tordalia.roadlens.loader.GetVideoFileListLoader;
import com.tordalia.roadlens.loader.SendCameraCmdLoader;
import com.tordalia.roadlens.loader.SetRoadlensShareLoader;
import com.tordalia.roadlens.loader.SetRoadlensVolumeLoader;
import com.tordalia.roadlens.loader.UpdateTachographLoader;
import com.tordalia.roadlens.manager.DataBaseOpenHelper;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.NetManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.imageloader.ExtraSourceImageDownloader;
import evvirel.commons.util.CommonUtilities;
import evvirel.commons.util.LogManager;

/**
 * 单例RoadLens管理类
 */
public class RoadLensManager {

	/**
	 * Maps status codes to messages. The request methods below only read key "8000", the
	 * parameter-error text sent when a required argument is blank.
	 */
	private static Map<String, String> CMD_MSG_LIST = new HashMap<String, String>();

	// 记录已启动的Loader ID
	private List<Integer> mListLoaderTaskId = new ArrayList<>();

	static {
		CMD_MSG_LIST.put("0", "成功发送指令");
		CMD_MSG_LIST.put("1", "指令发送失败");
		CMD_MSG_LIST.put("8000", "指令参数有误");
	}

	/**
	 * Static, so each loader reads it inside onCreateLoader at creation time rather than when the
	 * request method was called. After exitRoadLens it is null, and any loader created after that
	 * receives null.
	 */
	private static Context appContext;

	/**
	 * The single instance, created on the first getInstance call and cleared by exitRoadLens.
	 */
	private static RoadLensManager manager;

	/**
	 * Static, so it is shared by any later instance and survives exitRoadLens. It is only ever
	 * assigned through initRoadLensPay, which refuses null.
	 */
	private static RoadLensPayInterface roadLensPayInterface;

	/**
	 * Runs only when getInstance finds no instance, so the helper init calls below run once
	 * between exitRoadLens calls. The context given here becomes appContext for every loader
	 * created later.
	 */
	private RoadLensManager(Context context) {
		appContext = context;
		NetManager.init(appContext);
		DataBaseOpenHelper.createInstance(appContext);
		DownloadTask.init(appContext);
		// The radius comes from dip2px with this context and 7, so it is recomputed each time the
		// constructor runs.
		Utilities.ICON_CORNER_RADIUS = CommonUtilities.dip2px(appContext, 7);
		// Thread priority NORM_PRIORITY - 2 is 5 - 2 = 3. The disk cache is 10 * 1024 * 1024 =
		// 10,485,760 bytes and the memory cache is 12 percent of available app memory. Only one
		// decoded size per image is kept in memory, and LIFO ordering runs the most recently
		// queued image task first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext).threadPriority(Thread.NORM_PRIORITY - 2).diskCacheFileNameGenerator(new Md5FileNameGenerator())// 用URI的MD5值作为缓存文件名
				.denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheSize(10 * 1024 * 1024).memoryCacheSizePercentage(12).imageDownloader(new ExtraSourceImageDownloader(appContext)).build();
		// ImageLoader is a process-wide singleton, so this configuration applies to all image
		// loading that goes through it.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Only the context of the call that creates the instance is used. Contexts passed to later
	 * calls are ignored until exitRoadLens clears the instance.
	 */
	public static RoadLensManager getInstance(Context context) {
		if(manager == null) {
			manager = new RoadLensManager(context);
		}
		return manager;
	}

	/**
	 * Rejects null with IllegalArgumentException, so once set the stored interface stays non-null.
	 * A later call replaces it.
	 */
	public void initRoadLensPay(RoadLensPayInterface mRoadLensPayInterface) {
		if(mRoadLensPayInterface == null) {
			throw new IllegalArgumentException("RoadLensMananger roadLensPayInterface can not be initialized with null");
		}
		roadLensPayInterface = mRoadLensPayInterface;
	}

	/**
	 * True once initRoadLensPay has stored an interface. exitRoadLens does not reset it, so it
	 * stays true across a restart of the manager.
	 */
	public boolean checkRoadLensPayInterface() {
		return roadLensPayInterface == null ? false : true;
	}

	/**
	 * Returns the stored interface, or null when initRoadLensPay has never run.
	 */
	public RoadLensPayInterface getRoadLensPayInterface() {
		return checkRoadLensPayInterface() ? roadLensPayInterface : null;
	}

	/**
	 * Clears the static context and instance so the next getInstance runs the constructor and its
	 * helper setup again. The pay interface and any loaders already running on activities are left
	 * untouched.
	 */
	public void exitRoadLens() {
		appContext = null;
		manager = null;
	}

	/**
	 * 返回已启动的Loader ID列表
	 */
	public List<Integer> getAllLoaders() {
		// Returns the live list, not a copy, in start order. Each request call appends its ID
		// again, so repeated calls leave duplicates; for example, two sendCameraCmd calls give [0,
		// 0].
		return mListLoaderTaskId;
	}

	/**
	 * 发送摄像头指令
	 * 
	 * @param userId 手机终端标识
	 * @param deviceId 设备ID
	 * @param type 发送的指令
	 * @param callBack 参数为空时以"指令参数有误"回调失败
	 */
	public void sendCameraCmd(final String userId, final String deviceId, final String type, final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		//判断3个参数是否为空
		if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(type)) {
			// callBack must be non-null because it is called here before any loader starts. On a
			// blank argument no loader starts and no ID is recorded.
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			return;
		}

		// ID 0 is fixed for this request, so destroying it first drops any earlier camera command
		// loader and its callbacks on this activity. Together with the restart, only the newest
		// request under ID 0 reports back. Each method has its own ID, so different requests can
		// run side by side.
		mActivity.getSupportLoaderManager().destroyLoader(0);
		mActivity.getSupportLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CameraCmdEntity>() {

			@Override
			public Loader<LoaderResult<CameraCmdEntity>> onCreateLoader(int id, Bundle args) {
				// Combines the static appContext, read now, with the three strings captured from
				// the sendCameraCmd call.
				return new SendCameraCmdLoader(appContext, userId, deviceId, type);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CameraCmdEntity>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "send camera cmd failed.", exception);
				// Logs the full exception, then turns it into text with
				// Utilities.getExceptionMessage before it reaches the callback.
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CameraCmdEntity>> loader, CameraCmdEntity result, boolean obsolete) {
				// Forwards only the entity's detail field, whatever the obsolete flag says.
				callBack.sendSuccess(result.detail);
			}
		});
		// Recorded right after the restart, before the load has finished, so the list holds
		// started IDs whether or not they succeed.
		mListLoaderTaskId.add(0);
	}

	/**
	 * 检查任务执行状态
	 */
	public void checkTaskStatus(final String taskId, final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		// Only taskId is required. A blank one fails with the parameter-error text and starts
		// nothing.
		if(TextUtils.isEmpty(taskId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			return;
		}
		// ID 1 is used only by task status checks, so calling this again on the same activity
		// drops the previous check's callbacks and keeps only the latest.
		mActivity.getSupportLoaderManager().destroyLoader(1);
		mActivity.getSupportLoaderManager().restartLoader(1, null, new BaseLoaderCallbacks<TaskStatusEntity>() {

			@Override
			public Loader<LoaderResult<TaskStatusEntity>> onCreateLoader(int id, Bundle args) {
				return new CheckTaskStatusLoader(appContext, taskId);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<TaskStatusEntity>> loader, TaskStatusEntity result, boolean obsolete) {
				callBack.sendSuccess(result.detail);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<TaskStatusEntity>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "check task status failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(1);

	}

	/**
	 * 获取视频或图片的URL
	 */
	public void getRoadlensPlayUrl(final String deviceId, final Constants.UrlCategory UrlCategory, final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		// Only deviceId is checked. UrlCategory goes to the loader as given, even if it is null.
		if(TextUtils.isEmpty(deviceId)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			return;
		}
		// ID 2: a new URL request on the same activity replaces one that has not finished.
		mActivity.getSupportLoaderManager().destroyLoader(2);
		mActivity.getSupportLoaderManager().restartLoader(2, null, new BaseLoaderCallbacks<PlayUrlEntity>() {

			@Override
			public Loader<LoaderResult<PlayUrlEntity>> onCreateLoader(int id, Bundle args) {
				return new GetPlayUrlLoader(appContext,deviceId,UrlCategory);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<PlayUrlEntity>> loader, PlayUrlEntity result, boolean obsolete) {
				callBack.sendSuccess(result.detail);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<PlayUrlEntity>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "get video or pic  url  failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		// As in every method, the ID is recorded only on this path, never after a failed argument
		// check.
		mListLoaderTaskId.add(2);
	}

	/**
	 * 获取视频文件列表
	 */
	public void getRoadlensFilesList(final String deviceId,final String userId, final String fileType,final String resourceType,final String dataStartPoint, final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		// Only deviceId and userId are required. fileType, resourceType and dataStartPoint go to
		// the loader unchecked, so empty or null values are passed through.
		if(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(userId) ) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			return;
		}
		// ID 3 is shared by all file-list requests, so a request with different arguments replaces
		// an unfinished one on this activity.
		mActivity.getSupportLoaderManager().destroyLoader(3);
		mActivity.getSupportLoaderManager().restartLoader(3, null, new BaseLoaderCallbacks<FileListEntity>() {

			@Override
			public Loader<LoaderResult<FileListEntity>> onCreateLoader(int id, Bundle args) {
				return new GetVideoFileListLoader(appContext,deviceId,userId, fileType,resourceType, dataStartPoint);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<FileListEntity>> loader, FileListEntity result, boolean obsolete) {
				callBack.sendSuccess(result.detail);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<FileListEntity>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "get files list  failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(3);
	}

	/**
	 * 设置摄像头共享
	 */
	public void setRoadlensShare(final String deviceId, final String onShare, final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		// Both deviceId and onShare must be non-empty before ID 4 is started.
		if(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(onShare) ) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			return;
		}
		mActivity.getSupportLoaderManager().destroyLoader(4);
		mActivity.getSupportLoaderManager().restartLoader(4, null, new BaseLoaderCallbacks<SuperInfo>() {

			@Override
			public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
				return new SetRoadlensShareLoader(appContext, deviceId, onShare);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo result, boolean obsolete) {
				// Forwards the whole SuperInfo rather than a detail field, unlike most other
				// requests.
				callBack.sendSuccess(result);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "set roadlens share  failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(4);
	}

	/**
	 * 获取车机信息
	 */
	public void getCarInfo(final String deviceId, final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		// Only deviceId is needed. The car info request runs under ID 5.
		if(TextUtils.isEmpty(deviceId) ) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			return;
		}
		mActivity.getSupportLoaderManager().destroyLoader(5);
		mActivity.getSupportLoaderManager().restartLoader(5, null, new BaseLoaderCallbacks<CarInfoEntity>() {

			@Override
			public Loader<LoaderResult<CarInfoEntity>> onCreateLoader(int id, Bundle args) {
				return new GetCarInfoLoader(appContext, deviceId);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CarInfoEntity>> loader, CarInfoEntity result, boolean obsolete) {
				callBack.sendSuccess(result.detail);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CarInfoEntity>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "get roadlens carInfo  failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(5);
	}

	/**
	 * 获取碰撞文件列表
	 */
	public void getRoadlensCollisionFilesList(final String deviceId, final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		if(TextUtils.isEmpty(deviceId) ) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			return;
		}
		mActivity.getSupportLoaderManager().destroyLoader(6);
		mActivity.getSupportLoaderManager().restartLoader(6, null, new BaseLoaderCallbacks<CollisionEntity>() {

			@Override
			public Loader<LoaderResult<CollisionEntity>> onCreateLoader(int id, Bundle args) {
				// The third loader argument is null on every call from here, so callers of this
				// method cannot supply it.
				return new GetCollisionLoader(appContext, deviceId, null);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CollisionEntity>> loader, CollisionEntity result, boolean obsolete) {
				callBack.sendSuccess(result.detail);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CollisionEntity>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "get collision files list  failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(6);
	}
	
	/**
	 * 删除记录仪文件
	 */
	public void deleteRoadlensFiles(final String deviceId, final String[] deletedResources,final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		// Only deviceId is checked. deletedResources may be null or empty and is handed to
		// DeleteFileLoader as it is.
		if(TextUtils.isEmpty(deviceId) ) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			return;
		}
		mActivity.getSupportLoaderManager().destroyLoader(7);
		mActivity.getSupportLoaderManager().restartLoader(7, null, new BaseLoaderCallbacks<SuperInfo>() {

			@Override
			public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
				return new DeleteFileLoader(appContext, deviceId, deletedResources);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader, SuperInfo result, boolean obsolete) {
				// Success reports the result's resultNote, not a detail object.
				callBack.sendSuccess(result.resultNote);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "del  files   failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(7);
	}
	
	public void getAdRoadLens(final String frontDevCode, final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		// frontDevCode is the only input and must be non-empty. The request runs under ID 8.
		if(TextUtils.isEmpty(frontDevCode) ) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			return;
		}
		mActivity.getSupportLoaderManager().destroyLoader(8);
		mActivity.getSupportLoaderManager().restartLoader(8, null, new BaseLoaderCallbacks<AdEntity>() {

			@Override
			public Loader<LoaderResult<AdEntity>> onCreateLoader(int id, Bundle args) {
				return new GetAdUserLoader(appContext,frontDevCode);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<AdEntity>> loader, AdEntity result, boolean obsolete) {
				// Forwards the nested advertList, which requires result.detail to be non-null.
				callBack.sendSuccess(result.detail.advertList);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<AdEntity>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "get ad failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(8);
	}
	
	/**
	 * Takes no input, so there is no argument check and the request always starts under ID 9.
	 */
	public void getGlancePkg(final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		mActivity.getSupportLoaderManager().destroyLoader(9);
		mActivity.getSupportLoaderManager().restartLoader(9, null, new BaseLoaderCallbacks<FlowBuyEntity>() {

			@Override
			public Loader<LoaderResult<FlowBuyEntity>> onCreateLoader(int id, Bundle args) {
				return new GetGlancePkgLoader(appContext);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<FlowBuyEntity>> loader, FlowBuyEntity result, boolean obsolete) {
				// Forwards the nested packageList taken from detail.
				callBack.sendSuccess(result.detail.packageList);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<FlowBuyEntity>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "get glance pkg failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(9);
	}
	
	/**
	 * userToken is not checked, so a null or empty token is passed straight to the loader under ID
	 * 10.
	 */
	public void getUserResource(final String userToken, final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		mActivity.getSupportLoaderManager().destroyLoader(10);
		mActivity.getSupportLoaderManager().restartLoader(10, null, new BaseLoaderCallbacks<UserResourceEntity>() {

			@Override
			public Loader<LoaderResult<UserResourceEntity>> onCreateLoader(int id, Bundle args) {
				return new GetUserResourceLoader(appContext,userToken);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<UserResourceEntity>> loader, UserResourceEntity result, boolean obsolete) {
				callBack.sendSuccess(result.detail);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<UserResourceEntity>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "get user resource  failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(10);
	}
	
	public void getShareUrl(final String resourceId, final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		if(TextUtils.isEmpty(resourceId) ) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			// Besides calling the callback, this logs the parameter-error code at error level.
			LogManager.logE(RoadLensManager.class,"8000");
			return;
		}
		mActivity.getSupportLoaderManager().destroyLoader(11);
		mActivity.getSupportLoaderManager().restartLoader(11, null, new BaseLoaderCallbacks<ShareEntity>() {

			@Override
			public Loader<LoaderResult<ShareEntity>> onCreateLoader(int id, Bundle args) {
				return new GetShareUrlLoader(appContext,resourceId);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<ShareEntity>> loader, ShareEntity result, boolean obsolete) {
				callBack.sendSuccess(result.detail);
				// Logs a fixed marker after the success callback has returned.
				LogManager.logE(RoadLensManager.class,"9000");
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<ShareEntity>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "get URL failed.", exception);
				// String.valueOf gives the exception's toString text, or "null" if it is null, and
				// that text is appended to the logged code.
				String errorMsg = String.valueOf(exception);
				LogManager.logE(RoadLensManager.class,"8000"+errorMsg);
				// The callback still receives the same getExceptionMessage text as the other
				// requests, not the logged string.
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(11);
	}
	
	/**
	 * No arguments, so ID 12 always starts. On success it forwards the ranks list nested in
	 * detail.
	 */
	public void getShareLocation(final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		mActivity.getSupportLoaderManager().destroyLoader(12);
		mActivity.getSupportLoaderManager().restartLoader(12, null, new BaseLoaderCallbacks<ShareLoactionEntity>() {

			@Override
			public Loader<LoaderResult<ShareLoactionEntity>> onCreateLoader(int id, Bundle args) {
				return new GetShareLoactionLoader(appContext);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<ShareLoactionEntity>> loader, ShareLoactionEntity result, boolean obsolete) {
				callBack.sendSuccess(result.detail.ranks);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<ShareLoactionEntity>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "get location failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		mListLoaderTaskId.add(12);
	}
	
	public void getLocationLastResource(final String lastLocationId, final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		// Requires lastLocationId. The request runs under ID 13, and success forwards detail.
		if(TextUtils.isEmpty(lastLocationId) ) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			LogManager.logE(RoadLensManager.class,"8000");
			return;
		}
		mActivity.getSupportLoaderManager().destroyLoader(13);
		mActivity.getSupportLoaderManager().restartLoader(13, null, new BaseLoaderCallbacks<LocationLastEntity>() {

			@Override
			public Loader<LoaderResult<LocationLastEntity>> onCreateLoader(int id, Bundle args) {
				return new GetLoactionLastLoader(appContext,lastLocationId);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<LocationLastEntity>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "get Resource failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<LocationLastEntity>> loader, LocationLastEntity result, boolean obsolete) {
				callBack.sendSuccess(result.detail);
			}
		});
		mListLoaderTaskId.add(13);
	}
	
	public void getGlanceConsume(final String userToken, final String consume, final RoadlensCmdCallBack callBack,
			final FragmentActivity mActivity) {
		// Both userToken and consume must be non-empty. If either is blank, the code is logged and
		// no request is made.
		if(TextUtils.isEmpty(userToken) || TextUtils.isEmpty(consume)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			LogManager.logE(RoadLensManager.class,"8000");
			return;
		}
		mActivity.getSupportLoaderManager().destroyLoader(14);
		// ID 14 is used only by this request, so a new consume call on the same activity replaces
		// a pending one.
		mActivity.getSupportLoaderManager().restartLoader(14, null, new BaseLoaderCallbacks<GlanceConsumeEntity>() {

			@Override
			public Loader<LoaderResult<GlanceConsumeEntity>> onCreateLoader(int id, Bundle args) {
				return new GetGlanceConsumeLoader(appContext, userToken, consume);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<GlanceConsumeEntity>> loader, Exception exception,
					boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "get Resource failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<GlanceConsumeEntity>> loader,
					GlanceConsumeEntity result, boolean obsolete) {
				callBack.sendSuccess(result.detail);
			}
		});
		mListLoaderTaskId.add(14);
	}
	
	public void getUpdateTachographLoader(final String userToken, final String serialNo, final RoadlensCmdCallBack callBack,
			final FragmentActivity mActivity) {
		// Requires both userToken and serialNo. The request runs under ID 15.
		if(TextUtils.isEmpty(userToken) || TextUtils.isEmpty(serialNo)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			LogManager.logE(RoadLensManager.class,"8000");
			return;
		}
		mActivity.getSupportLoaderManager().destroyLoader(15);
		mActivity.getSupportLoaderManager().restartLoader(15, null, new BaseLoaderCallbacks<SuperInfo>() {

			@Override
			public Loader<LoaderResult<SuperInfo>> onCreateLoader(int id, Bundle args) {
				return new UpdateTachographLoader(appContext, userToken, serialNo);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<SuperInfo>> loader, Exception exception,
					boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "update exchange tachographa failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<SuperInfo>> loader,
					SuperInfo result, boolean obsolete) {
				// Forwards the whole SuperInfo, as setRoadlensShare does.
				callBack.sendSuccess(result);
			}
		});
		mListLoaderTaskId.add(15);
	}
	
	public void setVolumeLoader(final String volume,  final RoadlensCmdCallBack callBack,
			final FragmentActivity mActivity) {
		// Only volume is tested. A null or empty value fails before any loader starts.
		if(TextUtils.isEmpty(volume) || TextUtils.isEmpty(volume)) {
			callBack.sendFailture(CMD_MSG_LIST.get("8000"));
			return;
		}
		mActivity.getSupportLoaderManager().destroyLoader(16);
		// The result type here is CareyesSuperInfo, which is forwarded whole on success.
		mActivity.getSupportLoaderManager().restartLoader(16, null, new BaseLoaderCallbacks<CareyesSuperInfo>() {

			@Override
			public Loader<LoaderResult<CareyesSuperInfo>> onCreateLoader(int id, Bundle args) {
				return new SetRoadlensVolumeLoader(appContext, volume);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesSuperInfo>> loader, Exception exception,
					boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "set careyes volume failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesSuperInfo>> loader,
					CareyesSuperInfo result, boolean obsolete) {
				callBack.sendSuccess(result);
			}
		});
		mListLoaderTaskId.add(16);
	}
	
	public void getMapIcon(final RoadlensCmdCallBack callBack, final FragmentActivity mActivity) {
		// ID 17 is the highest ID in use. The 18 request methods each own one of IDs 0 through 17.
		mActivity.getSupportLoaderManager().destroyLoader(17);
		mActivity.getSupportLoaderManager().restartLoader(17, null, new BaseLoaderCallbacks<MapIconEntity>() {

			@Override
			public Loader<LoaderResult<MapIconEntity>> onCreateLoader(int id, Bundle args) {
				return new GetMapIconLoader(appContext);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<MapIconEntity>> loader, MapIconEntity result, boolean obsolete) {
				callBack.sendSuccess(result.detail);
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<MapIconEntity>> loader, Exception exception, boolean obsolete) {
				LogManager.logE(RoadLensManager.class, "get MapIcon failed.", exception);
				callBack.sendFailture(Utilities.getExceptionMessage(exception));
			}
		});
		// Like the others, this ID is appended on every started call, so getAllLoaders grows by
		// one entry per request.
		mListLoaderTaskId.add(17);
	}
}
