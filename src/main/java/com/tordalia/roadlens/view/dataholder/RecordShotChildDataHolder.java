/*
 * Binds one recorded photo or video entry (a FileResource) into a grid cell. onCreateView inflates
 * the cell and keeps its views in a RecordViewDataHolder tagged on the view; onUpdateView rebinds
 * a reused cell by reading those views back by index. Both paths set a category badge and a
 * selection checkbox whose visibility follows RecordedFragment.isVisibility(). They show either
 * the photo block or the video block according to type, and a download icon chosen by
 * initDownloadStatus from what DownloadTask.checkStatus returns. The checkbox listener stores the
 * selection in fileResource.checkStatus, but refuses it when the resource already has a type-0
 * FileInfo record for this device.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.Downloadedable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.RecordedFragment;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;

public class RecordShotChildDataHolder extends DataHolder {

	public RecordShotChildDataHolder(Object object, DisplayImageOptions[] options) {
		super(object, options);
	}

	/**
	 * Reassigned on every onCreateView and onUpdateView call, so it refers to the checkbox of the
	 * row this holder bound last.
	 */
	public CheckBox checkbox;

	@Override
	public View onCreateView(final Context context, int position, Object object){
		
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_recordshot,null);
		
		
		final FileResource fileResource = (FileResource) object;

		LinearLayout ll_record_photo = (LinearLayout) view.findViewById(R.id.ll_record_photo);

		ImageView iv_record_photo = (ImageView) view.findViewById(R.id.iv_record_photo);

		LinearLayout ll_record_video = (LinearLayout) view.findViewById(R.id.ll_record_video);

		ImageView iv_record_video_thumbnail = (ImageView) view.findViewById(R.id.iv_record_video_thumbnail);

		TextView tv_record_video_time = (TextView) view.findViewById(R.id.tv_record_video_time);

		TextView tv_record_video_size = (TextView) view.findViewById(R.id.tv_record_video_size);

		ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
		ImageView img_iconjj = (ImageView) view.findViewById(R.id.img_iconjj);

		// Category "5" shows the icon_jj badge and "4" the icon_stop badge; any other value, null
		// included since equals is called on the literal, hides the badge.
		if ("5".equals(fileResource.fileCategory)) {
			img_iconjj.setVisibility(View.VISIBLE);
			img_iconjj.setImageResource(R.drawable.icon_jj);
		} else if ("4".equals(fileResource.fileCategory)) {
			img_iconjj.setVisibility(View.VISIBLE);
			img_iconjj.setImageResource(R.drawable.icon_stop);
		} else {
			img_iconjj.setVisibility(View.GONE);
		}

		
		checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		// The listener is detached before the saved state is restored, so setChecked cannot run an
		// earlier listener and rewrite checkStatus while the row is being bound.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttomView, boolean isChecked) {
				// contains ends true only when the record list is non-empty and no record's
				// resource id matches. For example, records [A, B] for resource C give true, so
				// C's flag takes isChecked. Records [A, C] break on C with contains false, which
				// forces the flag to false and shows a toast.
				boolean contains = false;
				FileInfoDao fileInfoDao = FileInfoDao.getInstance();
				String deviceId = SPManager.getDeviceId(MyApplication.APP_CONTEXT);
				List<FileInfo> fileInfos = fileInfoDao.findByTypeAndDeviceId(0, deviceId);
				if (null != fileInfos && fileInfos.size() > 0) {
					for (int i = 0; i < fileInfos.size(); i++) {
						FileInfo fileInfo = fileInfos.get(i);
						if (fileInfo.getResourceid().equals(fileResource.resourceId)) {
							fileResource.checkStatus = false;
							contains = false;
							ToastManager.showShort(context, R.string.isdownloadlist);
							break;
						}
						contains = true;
					}
					if (contains) {
						fileResource.checkStatus = isChecked;
					}
				} else {
					// With no records to compare against, the new state is stored as is.
					fileResource.checkStatus = isChecked;
				}

			}
		});
		checkbox.setTag(fileResource);
		// Disabled, the box ignores taps; its state can still change through setChecked, which
		// runs the listener above.
		checkbox.setEnabled(false);
		if (RecordedFragment.isVisibility()) {
			checkbox.setVisibility(View.VISIBLE);

		} else {
			checkbox.setVisibility(View.GONE);

		}

		// Either type or fileType can mark the kind: "1" shows the photo block, "2" the video
		// block, and any other value leaves both blocks as inflated.
		if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
			ll_record_photo.setVisibility(View.VISIBLE);
			ll_record_video.setVisibility(View.GONE);

			// An entry with no thumbnail URL loads its playUrl into the photo view instead;
			// options[0] is used for photos and options[1] for video thumbnails.
			if(TextUtils.isEmpty(fileResource.thumbImageUrl)){
				ImageLoader.getInstance().displayImage(fileResource.playUrl, iv_record_photo, getDisplayImageOptions()[0]);
			}else{
				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, iv_record_photo, getDisplayImageOptions()[0]);
			}
		} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
			ll_record_photo.setVisibility(View.GONE);
			ll_record_video.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(fileResource.time)) {
				tv_record_video_time.setText(Utilities.getTimeFormat(fileResource.time));
			}

			if (!TextUtils.isEmpty(fileResource.fileSize)) {
				// fileSize must be a decimal integer for Long.parseLong; text that is not a number
				// throws here.
				tv_record_video_size.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
			}

			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, iv_record_video_thumbnail, getDisplayImageOptions()[1]);

		}

		ImageView ivDownloadStatus = (ImageView) view.findViewById(R.id.ivDownloadStatus);
		// onUpdateView and initDownloadStatus read these views back by index (0 photo block
		// through 7 checkbox, 8 download icon, 9 badge), so the argument order must stay in step
		// with those indexes.
		RecordViewDataHolder holder = new RecordViewDataHolder(ll_record_photo, iv_record_photo, ll_record_video, iv_record_video_thumbnail, tv_record_video_time, tv_record_video_size, img_play, checkbox,
				ivDownloadStatus,img_iconjj);
		holder.setFileResource(fileResource);
		view.setTag(holder);

		// 初始化下载状态
		initDownloadStatus(context, DownloadTask.checkStatus(context, fileResource.getId()), holder);
		return view;
	}
	
	

	@Override
	public void onUpdateView(final Context context, int position, View view, Object object) {
		// Relies on onCreateView having tagged this view with a RecordViewDataHolder; a view with
		// any other tag fails the cast.
		RecordViewDataHolder holder = (RecordViewDataHolder) view.getTag();
		View[] params = holder.getParams();
		final FileResource fileResource = (FileResource) object;
		
		holder.setFileResource(fileResource);
		// 初始化下载状态
		initDownloadStatus(context, DownloadTask.checkStatus(context, fileResource.getId()), holder);
		LinearLayout ll_record_photo = (LinearLayout) params[0];

		ImageView iv_record_photo = (ImageView) params[1];

		LinearLayout ll_record_video = (LinearLayout) params[2];

		ImageView iv_record_video_thumbnail = (ImageView) params[3];

		TextView tv_record_video_time = (TextView) params[4];

		TextView tv_record_video_size = (TextView) params[5];

		ImageView img_play = (ImageView) params[6];
		ImageView img_iconjj = (ImageView) params[9];
		if ("5".equals(fileResource.fileCategory)) {
			img_iconjj.setVisibility(View.VISIBLE);
			img_iconjj.setImageResource(R.drawable.icon_jj);
		} else if ("4".equals(fileResource.fileCategory)) {
			img_iconjj.setVisibility(View.VISIBLE);
			img_iconjj.setImageResource(R.drawable.icon_stop);
		} else {
			img_iconjj.setVisibility(View.GONE);
		}
		checkbox = (CheckBox) params[7];
		// The tag is cleared here and set again after the listener, so the checkbox carries the
		// new item rather than the one this view showed before.
		checkbox.setTag(null);
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttomView, boolean isChecked) {
				boolean contains = false;
				FileInfoDao fileInfoDao = FileInfoDao.getInstance();
				String deviceId = SPManager.getDeviceId(MyApplication.APP_CONTEXT);
				List<FileInfo> fileInfos = fileInfoDao.findByTypeAndDeviceId(0, deviceId);
				if (null != fileInfos && fileInfos.size() > 0) {
					for (int i = 0; i < fileInfos.size(); i++) {
						FileInfo fileInfo = fileInfos.get(i);
						if (fileInfo.getResourceid().equals(fileResource.resourceId)) {
							fileResource.checkStatus = false;
							ToastManager.showShort(context, R.string.isdownloadlist);
							contains = false;
							break;
						}
						contains = true;
					}
					if (contains) {
						fileResource.checkStatus = isChecked;
					}
				} else {
					fileResource.checkStatus = isChecked;
				}

			}
		});
		checkbox.setTag(fileResource);
		checkbox.setEnabled(false);
		if (RecordedFragment.isVisibility()) {
			checkbox.setVisibility(View.VISIBLE);

		} else {
			checkbox.setVisibility(View.GONE);

		}

		if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
			ll_record_photo.setVisibility(View.VISIBLE);
			ll_record_video.setVisibility(View.GONE);

			if(TextUtils.isEmpty(fileResource.thumbImageUrl)){
				ImageLoader.getInstance().displayImage(fileResource.playUrl, iv_record_photo, getDisplayImageOptions()[0]);
			}else{
				ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, iv_record_photo, getDisplayImageOptions()[0]);
			}
		} else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
			ll_record_photo.setVisibility(View.GONE);
			ll_record_video.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(fileResource.time)) {
				tv_record_video_time.setText(Utilities.getTimeFormat(fileResource.time));
			} else {
				// A reused view may still show the previous item's duration or size, so empty
				// values clear the text; onCreateView needs no such branch because its view is
				// freshly inflated.
				tv_record_video_time.setText("");
			}

			if (!TextUtils.isEmpty(fileResource.fileSize)) {
				tv_record_video_size.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
			} else {
				tv_record_video_size.setText("");
			}

			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, iv_record_video_thumbnail, getDisplayImageOptions()[1]);
		}
	}

	/**
	 * 初始化下载状态
	 */
	public static void initDownloadStatus(Context context, Object object, RecordViewDataHolder viewHolder) {
		// A DownloadTask means the download is in progress and a Downloadedable means it has
		// finished. Anything else hides the icon, null included, since instanceof is false for
		// null. The object argument is what DownloadTask.checkStatus returned for the item's id.
		View[] params = viewHolder.getParams();
		ImageView ivDownloadStatus = (ImageView) params[8];
		if (object instanceof DownloadTask) {
			ivDownloadStatus.setVisibility(View.VISIBLE);
			ivDownloadStatus.setImageResource(R.drawable.icon_downloading);
		} else if (object instanceof Downloadedable) {
			ivDownloadStatus.setVisibility(View.VISIBLE);
			ivDownloadStatus.setImageResource(R.drawable.icon_downloaded);
		} else {
			ivDownloadStatus.setVisibility(View.GONE);
		}
	}
}
