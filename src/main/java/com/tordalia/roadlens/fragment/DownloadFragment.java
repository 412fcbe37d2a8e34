/*
 * Lists the transfer tasks stored in FileInfoDao for the current device and lets the user pause,
 * resume, retry or delete them. refreshFileList runs the queries on a background thread, merges
 * and sorts the results, then posts them to the main thread, where the adapter's list is replaced
 * in place; a generation counter drops results from older refreshes. Refreshes are triggered by a
 * broadcast, by a delayed first load and after user actions. While the list is being dragged, a
 * broadcast only sets a flag, and onTouch runs the deferred refresh when the finger lifts. A long
 * press offers deletion, and each row's state icon starts the action that matches the row's type
 * and state.
 */
package com.tordalia.roadlens.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.manager.UploadTask;
import com.tordalia.roadlens.service.PhotoDownloadService;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.tordalia.roadlens.util.net.NetUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.ToastManager;

public class DownloadFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, View.OnTouchListener{
	private static final String TAG = "DownloadFragment";
	private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
	private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);
	ListView listView;
	private TextView tv_not_data;
	private FileInfoDao fileInfoDao = FileInfoDao.getInstance();
	/** 用于数据库批量加载UI刷新 */
	public static final String ACTION_REFRESH_PROGRESS_UI = "com.tordalia.REFRESH_PROGRESS_UI";
	/**
	 * Marks a refresh that arrived during a drag; onTouch clears it and runs the refresh on
	 * release.
	 */
	private boolean isCacheRefresh = false;
	/**
	 * True from the first move event until the finger lifts or the gesture is cancelled.
	 */
	private boolean isTouch = false;
	private UploadTask uploadTask;
	private String deviceId;
	
	private Handler uiHandler = new Handler(Looper.getMainLooper()); 
	/**
	 * Each refresh takes the next number, and only the refresh holding the latest number may touch
	 * the UI.
	 */
	private final AtomicInteger refreshGeneration = new AtomicInteger();

	private BroadcastReceiver refreshProgressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
				Intent intent) {
			// During a drag the list contents are left alone and the refresh is only recorded.
			if (isTouch) {
				isCacheRefresh = true;
			}else {
				refreshFileList();
			}
		}
	};

	private void refreshFileList() {
		// Example: refreshes 1 and 2 start close together; if 1 finishes last, its posted task
		// sees 1 != 2 and returns, so older data never replaces newer.
		final int generation = refreshGeneration.incrementAndGet();
		new Thread() {
			public void run() {
				// Type-1 rows are loaded in every state, but type-0 rows only in states 0, 1, 2
				// and 4, so type-0 rows in other states never appear; null results are skipped.
				final List<FileInfo> typeFiles = fileInfoDao.findByTypeAndDeviceId(1, deviceId);
				final List<FileInfo> state0Files = fileInfoDao.findByStateAndTypeAndDeviceId(0, 0,deviceId);
				final List<FileInfo> state1Files = fileInfoDao.findByStateAndTypeAndDeviceId(1, 0,deviceId);
				final List<FileInfo> state2Files = fileInfoDao.findByStateAndTypeAndDeviceId(2, 0,deviceId);
				final List<FileInfo> state4Files = fileInfoDao.findByStateAndTypeAndDeviceId(4, 0,deviceId);
				
				final List<FileInfo> list = new ArrayList<FileInfo>();
				if (typeFiles != null) {
					list.addAll(typeFiles);
				}
				if (state0Files != null) {
					list.addAll(state0Files);
				}
				if (state1Files != null) {
					list.addAll(state1Files);
				}
				if (state2Files != null) {
					list.addAll(state2Files);
				}
				if (state4Files != null) {
					list.addAll(state4Files);
				}
				if (list.size() > 0) {
					// Order comes from FileInfo's own comparison, which Collections.sort requires.
					Collections.sort(list);
				}
				
				uiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// A newer refresh has started since this one, so this result is dropped.
						if (generation != refreshGeneration.get()) {
							return;
						}
						if (list.isEmpty()) {
							tv_not_data.setVisibility(View.VISIBLE);
						}else {
							tv_not_data.setVisibility(View.GONE);
						}
						// 更新ui
						FileListAdapter adapter = (FileListAdapter) listView.getAdapter();
						adapter.getList().clear();
						adapter.getList().addAll(list);
						adapter.notifyDataSetChanged();
					}
				});
			};
		}.start();
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read once, so every refresh queries the device stored when the view was created.
		deviceId = SPManager.getDeviceId(getActivity());
		uploadTask = new UploadTask(getActivity(), getActivity());
		getActivity().registerReceiver(refreshProgressReceiver, new IntentFilter(ACTION_REFRESH_PROGRESS_UI));
		
	    View view = inflater.inflate(R.layout.fragment_download, null);
		listView = (ListView) view.findViewById(R.id.lv_download);
		listView.setOnItemLongClickListener(this);
		listView.setOnTouchListener(this);
		listView.setAdapter(new FileListAdapter(new ArrayList<FileInfo>()));
		tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);
		
		// The first load runs 1000 ms after the view is created, on the main-thread handler.
		uiHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				refreshFileList();
			}
		}, 1000);
		return view;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(refreshProgressReceiver);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Type 0 rows get a delete-download dialog and type 1 rows a delete-upload dialog; other
		// types show nothing, but the press is still consumed by returning true.
		final FileInfo fi = ((FileListAdapter)parent.getAdapter()).getList().get(position);
		if (fi.getType() == 0) {
			//如果是下载
			new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.hint))
			.setMessage(getString(R.string.sure_delete_download))
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					PhotoDownloadService.deleteDownload(getActivity(),fi);
				}
			}).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		}else if(fi.getType() == 1){
			//如果是上传
			new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.hint))
			.setMessage(getString(R.string.sure_delete_upload))
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// In state 6 the current upload task is stopped first and the row is deleted
					// in its callback; in other states the row is deleted straight away, the list
					// refreshed, and a sync-list refresh broadcast.
					if(fi.getState() == 6){
						stopUpload(fi,true);
					}else{
						FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(fi.getResourceid(), fi.getType(),SPManager.getDeviceId(MyApplication.APP_CONTEXT));
						refreshFileList();
						GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
					}
				}
			}).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		}
		return true;
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a move sets isTouch, so a tap without movement never defers refreshes; returning
		// false leaves scrolling and clicks to the list.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			isTouch = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			if (isCacheRefresh) {
				isCacheRefresh = false;
				refreshFileList();
			}
			break;
			default:
				break;
		}
		return false;
	}
	
	
	/**
	 * Holds the caller's list by reference; refreshFileList clears and refills it directly.
	 */
	private class FileListAdapter extends BaseAdapter {
		private List<FileInfo> list = new ArrayList<FileInfo>();

		public FileListAdapter(List<FileInfo> list) {
			this.list = list;
		}

		public List<FileInfo> getList() {
			return list;
		}
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the holder stored in the row's tag when a recycled view is given, otherwise
		 * inflates a new row whose holder tags itself.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_download_item, null);
				holder = new ViewHolder(rootView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FileInfo fi = list.get(position);
			FileResource fileResource = fi.parseJsonStrToFileResource();
			// A resource type or fileType of "1" uses the picture placeholder and "2" the video
			// placeholder; anything else falls back to the row's own thumbnail URL with picture
			// options.
			if("1".equals(fileResource.type) || "1".equals(fileResource.fileType)){
				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, holder.image, pictureOptions);
			}else if("2".equals(fileResource.type) || "2".equals(fileResource.fileType)){
				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, holder.image, videoOptions);
			} else {
				ImageLoader.getInstance().displayImage(fi.getThumbImageUrl(), holder.image, pictureOptions);
			}
			holder.iv_flag.setImageResource(fi.getStateIconResId());
			// States 1 and 7 dim the thumbnail with the shade overlay.
			if (fi.getState() == 1 || fi.getState() == 7) {
				holder.iv_shade.setVisibility(View.VISIBLE);
			}else {
				holder.iv_shade.setVisibility(View.GONE);
			}
			if(fi.getLocation() != null && fi.getLocation().length() >0 ){
				holder.tv_download_address.setText(fi.getLocation());
			}else{
				holder.tv_download_address.setText("未知位置");
			}
			holder.tv_download_date.setText(fi.getDate()+"  "+fi.getTime());
			holder.tv_download_progress.setText(fi.getProgress()+"%");
			// Upload rows (type 1) get a blue bar and all others green; the bar always runs from 0
			// to 100.
			if(fi.getType() == 1){
				holder.pb_download.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_blue));
			} else {
				holder.pb_download.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_green));
			}
			holder.pb_download.setMax(100);
			holder.pb_download.setProgress(fi.getProgress());
			// The listener is set on each bind so it captures this position's FileInfo. Download
			// states 0, 2 and 4 map to pause, start and failure dialog; upload states 8 and 6 map
			// to start and stop; every other state does nothing.
			holder.iv_flag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fi.getType() == 0) {
						if (fi.getState() == 0) {
							//暂停
							pauseDownload(fi);
						}else if (fi.getState() == 2) {
							//手动触发下载
							startDownLoad(fi);
						}else if (fi.getState() == 4) {
							//下载失败之后删除任务
							downloadFail(fi);
						}
					}else if (fi.getType() == 1) {
						if (fi.getState() == 8) {
							//手动触发上传
							startUpload(fi);
						}else if (fi.getState() == 6) {
							//暂停
							stopUpload(fi,false);
						}
					}
				}
			});
			return holder.rootView;
		}

		private class ViewHolder {
			public View rootView;
			public ImageView image;
			public ImageView iv_flag;
			public TextView tv_download_address;
			public TextView tv_download_date;
			public TextView tv_download_progress;
			public ProgressBar pb_download;
			public ImageView iv_shade;
			public ViewHolder(View rootView) {
				this.rootView = rootView;
				this.rootView.setTag(this);
				this.image = (ImageView) rootView.findViewById(R.id.image);
				this.iv_flag = (ImageView) rootView.findViewById(R.id.iv_flag);
				this.tv_download_address = (TextView) rootView.findViewById(R.id.tv_download_address);
				this.tv_download_date = (TextView) rootView.findViewById(R.id.tv_download_date);
				this.tv_download_progress = (TextView) rootView.findViewById(R.id.tv_download_progress);
				this.pb_download = (ProgressBar) rootView.findViewById(R.id.pb_download);
				this.iv_shade = (ImageView) rootView.findViewById(R.id.iv_shade);
			}
		}
	}
	
	
	/**
	 * Stops the running upload through UploadTask; once it reports stopped, the row is deleted and
	 * a sync-list refresh broadcast only when isDel is true, and the list is refreshed in both
	 * cases.
	 */
	private void stopUpload(final FileInfo fi,final boolean isDel) {
		UploadTask.stopCurUploadTask(new UploadTask.OnStopCurTaskListener() {
			@Override
			public void onStopCurTask() {
				if (isDel) {
					// 删除上传的任务
					FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(fi.getResourceid(), fi.getType(),SPManager.getDeviceId(MyApplication.APP_CONTEXT));
					GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
				}
				refreshFileList();
			}
		});
	}
	
	/**
	 * Rebuilds the upload source from the row's stored JSON and hands it to this fragment's
	 * UploadTask.
	 */
	private void startUpload(FileInfo fi) {
		uploadTask.initExistsLoad(fi.parseJsonStrToFile());
	}
	
	/**
	 * On confirm, deletes the failed download's row for the stored device and refreshes; cancel
	 * only closes the dialog.
	 */
	private void downloadFail(final FileInfo fi) {
		new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.hint))
		.setMessage(getString(R.string.photo_download_fail))
		.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 下载中出现异常直接删除下载任务
				FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(fi.getResourceid(), fi.getType(),SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				refreshFileList();
			}
		}).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	/**
	 * Needs a network connection. Channel 1 additionally requires RoadLensHomeFragment.isRoadWifi,
	 * and other channels download directly; the task is passed as a one-element list, and each
	 * failure case shows its own toast.
	 */
	private void startDownLoad(FileInfo fi) {
		if (NetUtil.isConnected(getActivity())) {
			if (fi.getChannel() == 1) {
				// roadLens下载
				if (RoadLensHomeFragment.isRoadWifi(getActivity())) {
					List<FileInfo> list = new ArrayList<FileInfo>();
					list.add(fi);
					PhotoDownloadService.downloadFiles(list, getActivity());
				} else {
					ToastManager.showLong(getActivity(), R.string.roadlens_download_fail);
				}
			} else {
				List<FileInfo> list = new ArrayList<FileInfo>();
				list.add(fi);
				PhotoDownloadService.downloadFiles(list, getActivity());
			}
		} else {
			ToastManager.showLong(getActivity(), R.string.not_net);
		}
	}
	
	/**
	 * Pauses by resource id and type; the list itself is updated later by a refresh.
	 */
	private void pauseDownload(FileInfo fi) {
		PhotoDownloadService.pauseDownload(getActivity(), fi.getResourceid(), fi.getType());
	}
}
