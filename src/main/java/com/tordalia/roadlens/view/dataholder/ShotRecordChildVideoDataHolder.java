/*
 * Binds one video tile of a capture grid: a thumbnail, a formatted duration, a readable file size
 * and a selection checkbox backed by the FileResource's checkStatus. onCreateView inflates the
 * tile and tags it with those four views in that order. onUpdateView reads them back by index and
 * rebinds them for another resource. Checkbox visibility follows ShotFragment's visibility and the
 * placeholder flag, and the change listener blocks selection of resources already in the download
 * list.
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
import com.tordalia.roadlens.fragment.ShotFragment;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.ViewHolder;

/**
 * Video counterpart of the photo tile holder; it differs in layout, in using the second display
 * option set and in also showing duration and size.
 */
public class ShotRecordChildVideoDataHolder extends DataHolder {

	/**
	 * Every bind reassigns this field, so it refers to the checkbox of the last tile bound.
	 */
	CheckBox checkbox;

	public ShotRecordChildVideoDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	/**
	 * Type 1 separates video tiles from photo tiles, which return 0.
	 */
	@Override
	public int getType() {
		return 1;
	}

	@Override
	public View onCreateView(final Context context, final int position, Object data) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.grid_item_shot_record_video, null);
		final FileResource fileResource = (FileResource) data;
		ImageView thumbnail = (ImageView) itemView.findViewById(R.id.iv_shot_record_video_thumbnail);
		// Thumbnails use the second display option set and, unlike photos, do not fall back to
		// playUrl.
		ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, thumbnail, getDisplayImageOptions()[1]);
		TextView time = (TextView) itemView.findViewById(R.id.tv_shot_record_video_time);
		TextView fileSize = (TextView) itemView.findViewById(R.id.tv_shot_record_video_size);
		checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
		// The checkbox appears only while ShotFragment is visible and the tile is not an isfake
		// placeholder.
		if (ShotFragment.isVisibility()) {
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		} else {
			checkbox.setVisibility(View.GONE);
		}
		// Detaching the listener first stops setChecked from triggering the download-list check.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FileInfoDao fileInfoDao = FileInfoDao.getInstance();
				// Queries type-0 downloads for this device; a matching resourceId keeps
				// checkStatus false and shows a toast, and otherwise the new isChecked is stored.
				List<FileInfo> fileInfos = fileInfoDao.findByTypeAndDeviceId(0, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				if ((fileInfos != null) && (fileInfos.size() > 0)) {
					boolean b = false;
					for (int i = 0; i < fileInfos.size(); i++) {
						if (fileInfos.get(i).getResourceid().equals(fileResource.resourceId)) {
							fileResource.checkStatus = false;
							ToastManager.showShort(context, R.string.isdownloadlist);
							b = false;
							break;
						} else {
							b = true;
						}
					}
					if (b) {
						fileResource.checkStatus = isChecked;
					}
				} else {
					fileResource.checkStatus = isChecked;
				}
			}
		});
		checkbox.setTag(fileResource);
		// Disabled checkboxes ignore touch, so selection comes from performClick rather than a
		// direct tap.
		checkbox.setEnabled(false);
		if (!TextUtils.isEmpty(fileResource.time)) {
			time.setText(Utilities.getTimeFormat(fileResource.time));
		}
		if (!TextUtils.isEmpty(fileResource.fileSize)) {
			// fileSize must be a decimal number: Long.parseLong throws NumberFormatException on
			// anything else, including a value with a fraction or unit text.
			fileSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
		}
		// onUpdateView reads these back as holders[0] to holders[3], so this order must not
		// change.
		itemView.setTag(new ViewHolder(thumbnail, time, fileSize, checkbox));
		return itemView;
	}

	@Override
	public void onUpdateView(final Context context, final int position, View itemView, Object data) {
		ViewHolder viewHolder = (ViewHolder) itemView.getTag();
		View[] holders = viewHolder.getParams();
		final FileResource fileResource = (FileResource) data;
		ImageView thumbnail = (ImageView) holders[0];
		ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, thumbnail, getDisplayImageOptions()[1]);
		TextView time = (TextView) holders[1];
		TextView fileSize = (TextView) holders[2];
		checkbox = (CheckBox) holders[3];
		// Visibility is set before the listener is swapped, matching onCreateView.
		if (ShotFragment.isVisibility()) {
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		} else {
			checkbox.setVisibility(View.GONE);
		}
		// Clearing the tag and listener before setChecked keeps the restored state from running
		// the download-list check.
		checkbox.setTag(null);
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FileInfoDao fileInfoDao = FileInfoDao.getInstance();
				List<FileInfo> fileInfos = fileInfoDao.findByTypeAndDeviceId(0, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				if ((fileInfos != null) && (fileInfos.size() > 0)) {
					boolean b = false;
					for (int i = 0; i < fileInfos.size(); i++) {
						if (fileInfos.get(i).getResourceid().equals(fileResource.resourceId)) {
							fileResource.checkStatus = false;
							ToastManager.showShort(context, R.string.isdownloadlist);
							b = false;
							break;
						} else {
							b = true;
						}
					}
					if (b) {
						fileResource.checkStatus = isChecked;
					}
				} else {
					fileResource.checkStatus = isChecked;
				}
			}
		});
		checkbox.setEnabled(false);
		// An empty time or fileSize clears the recycled view's previous text.
		if (!TextUtils.isEmpty(fileResource.time)) {
			time.setText(Utilities.getTimeFormat(fileResource.time));
		} else {
			time.setText("");
		}
		if (!TextUtils.isEmpty(fileResource.fileSize)) {
			fileSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
		} else {
			fileSize.setText("");
		}
	}
}
