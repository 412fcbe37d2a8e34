/*
 * Binds one photo tile of a capture grid: a thumbnail plus a selection checkbox whose state is
 * kept in the FileResource's checkStatus. onCreateView inflates the tile and tags it with its
 * photo view and checkbox, and onUpdateView rebinds those same views for another resource. The
 * checkbox shows only while ShotFragment reports visible and the resource is not a placeholder.
 * Its change listener refuses to select a resource already in the download list for the current
 * device.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.R;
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
 * 照片类型dataholder
 */
public class ShotRecordChildPicDataHolder extends DataHolder {

	/**
	 * Both bind methods reassign this field, so it points at the checkbox of the tile bound most
	 * recently.
	 */
	CheckBox checkbox;

	public ShotRecordChildPicDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	/**
	 * Type 0 marks photo tiles; the video holder returns 1.
	 */
	@Override
	public int getType() {
		return 0;
	}

	@Override
	public View onCreateView(final Context context, final int position, Object data) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.grid_item_shot_record_pic, null);
		final FileResource fileResource = (FileResource) data;
		ImageView photoView = (ImageView) itemView.findViewById(R.id.iv_shot_record_photo);
		checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
		// Removing the listener before setChecked keeps the restore of saved state from running
		// the download-list lookup and toast.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FileInfoDao fileInfoDao = FileInfoDao.getInstance();
				// Any saved download whose resourceId matches forces checkStatus to false and
				// shows a toast. Example: three entries with none matching leave b true after the
				// loop, so checkStatus takes isChecked; an empty or null result takes isChecked
				// directly.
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
		// While disabled the checkbox ignores touches, so changes arrive through performClick from
		// the grid's item click.
		checkbox.setEnabled(false);
		if (ShotFragment.isVisibility()) {
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		} else {
			checkbox.setVisibility(View.GONE);
		}
		// Without a thumbnail URL the tile loads playUrl itself; both paths use the first display
		// option set.
		if (TextUtils.isEmpty(fileResource.thumbImageUrl)) {
			ImageLoader.getInstance().displayImage(fileResource.playUrl, photoView, getDisplayImageOptions()[0]);
		} else {
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, photoView, getDisplayImageOptions()[0]);
		}
		itemView.setTag(new ViewHolder(photoView, checkbox));
		return itemView;
	}

	@Override
	public void onUpdateView(final Context context, final int position, View itemView, Object data) {
		ViewHolder viewHolder = (ViewHolder) itemView.getTag();
		View[] holders = viewHolder.getParams();
		final FileResource fileResource = (FileResource) data;
		ImageView photoView = (ImageView) holders[0];
		checkbox = (CheckBox) holders[1];
		// The tag is cleared while the listener and state are reset, then set again to the new
		// resource.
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
		checkbox.setTag(fileResource);
		checkbox.setEnabled(false);
		if (ShotFragment.isVisibility()) {
			if (fileResource.isfake) {
				checkbox.setVisibility(View.GONE);
			} else {
				checkbox.setVisibility(View.VISIBLE);
			}
		} else {
			checkbox.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(fileResource.thumbImageUrl)) {
			ImageLoader.getInstance().displayImage(fileResource.playUrl, photoView, getDisplayImageOptions()[0]);
		} else {
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, photoView, getDisplayImageOptions()[0]);
		}
	}
}
