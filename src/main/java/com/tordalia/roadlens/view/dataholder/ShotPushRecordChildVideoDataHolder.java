/*
 * Binds a video entry (FileResource) for the shot-push grid. onCreateView inflates the cell, fills
 * the thumbnail, duration and size, and tags the view with a ViewHolder of those views plus the
 * checkbox; onUpdateView reads them back by index 0 to 3 to rebind a reused cell. The checkbox
 * shows only when ShotPushFragment.isVisibility() is true and the item is not marked isfake. Its
 * listener records the selection in fileResource.checkStatus unless the resource already has a
 * type-0 FileInfo record for this device.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.ShotPushFragment;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.ViewHolder;

public class ShotPushRecordChildVideoDataHolder extends DataHolder {

	public ShotPushRecordChildVideoDataHolder(Object object, DisplayImageOptions[] options) {
		super(object, options);
	}

	/**
	 * Reports view type 1, so this holder's layout can be told apart from holders that return
	 * another type.
	 */
	@Override
	public int getType() {
		return 1;
	}

	/**
	 * Package-private and overwritten on each bind, so it holds the checkbox of the row bound
	 * last.
	 */
	CheckBox checkbox;

	@Override
	public View onCreateView(final Context context, int position, Object object) {
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_shot_record_video, null);
		final FileResource fileResource = (FileResource) object;
		ImageView iv_shot_record_video_thumbnail = (ImageView) view.findViewById(R.id.iv_shot_record_video_thumbnail);
		ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, iv_shot_record_video_thumbnail, getDisplayImageOptions()[1]);
		TextView tv_shot_record_video_time = (TextView) view.findViewById(R.id.tv_shot_record_video_time);
		TextView tv_shot_record_video_size = (TextView) view.findViewById(R.id.tv_shot_record_video_size);
		checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		if (ShotPushFragment.isVisibility()) {
			// A resource flagged isfake never shows a box, even when ShotPushFragment.isVisibility()
			// is true.
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		} else {
			checkbox.setVisibility(View.GONE);
		}
		// Detaching the listener first keeps setChecked from running an earlier listener while the
		// saved state is restored.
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
						// A matching record refuses the selection: the flag is cleared, the box
						// itself is unchecked to match, and a toast is shown. contains is true
						// only after the loop passes every record without a match.
						if (fileInfo.getResourceid().equals(fileResource.resourceId)) {
							fileResource.checkStatus = false;
							buttomView.setChecked(false);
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
					// With no records for this device, the new state is stored directly.
					fileResource.checkStatus = isChecked;
				}
			}
		});
		checkbox.setTag(fileResource);
		// Disabled so taps do nothing; the listener still runs when code calls setChecked.
		checkbox.setEnabled(false);
		if (!TextUtils.isEmpty(fileResource.time)) {
			tv_shot_record_video_time.setText(Utilities.getTimeFormat(fileResource.time));
		}

		// Non-numeric text makes Long.parseLong throw.
		if (!TextUtils.isEmpty(fileResource.fileSize)) {
			tv_shot_record_video_size.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
		}

		// onUpdateView reads these back as params[0] thumbnail, [1] time, [2] size and [3]
		// checkbox, so the order here fixes those indexes.
		ViewHolder viewHolder = new ViewHolder(iv_shot_record_video_thumbnail, tv_shot_record_video_time, tv_shot_record_video_size, checkbox);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object object) {
		// Expects the ViewHolder tagged in onCreateView; a view with any other tag fails the cast.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		View[] params = viewHolder.getParams();
		final FileResource fileResource = (FileResource) object;
		ImageView iv_shot_record_video_thumbnail = (ImageView) params[0];
		// The thumbnail is reloaded for the new item with the video options at index 1.
		ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, iv_shot_record_video_thumbnail, getDisplayImageOptions()[1]);

		TextView tv_shot_record_video_time = (TextView) params[1];

		TextView tv_shot_record_video_size = (TextView) params[2];
		checkbox = (CheckBox) params[3];
		if (ShotPushFragment.isVisibility()) {
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		} else {
			checkbox.setVisibility(View.GONE);
		}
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
							buttomView.setChecked(false);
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
					fileResource.checkStatus = isChecked;
				}
			}
		});
		checkbox.setEnabled(false);

		if (!TextUtils.isEmpty(fileResource.time)) {
			tv_shot_record_video_time.setText(Utilities.getTimeFormat(fileResource.time));
		} else {
			// Empty values clear the text, since a reused view may still show the previous item's
			// duration or size.
			tv_shot_record_video_time.setText("");
		}

		if (!TextUtils.isEmpty(fileResource.fileSize)) {
			tv_shot_record_video_size.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
		} else {
			tv_shot_record_video_size.setText("");
		}
	}
}
