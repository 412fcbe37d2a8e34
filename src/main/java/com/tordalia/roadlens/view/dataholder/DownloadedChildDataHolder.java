/*
 * Renders one downloaded file as a grid cell, showing a photo or a video thumbnail with its
 * duration and size, a category badge, and a selection checkbox. onCreateView inflates the cell,
 * binds it and stores its sub-views in a ViewHolder; onUpdateView reads them back by index to
 * rebind a recycled cell. Selection state lives in FileResource.checkStatus, and the checkbox is
 * always redrawn from it. The checkbox itself is disabled, so it is toggled only by the parent
 * grid's item click, which calls performClick on the checkbox and then refreshes the adapter.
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

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.DownloadedFragment;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.tordalia.roadlens.video.ImageResizer;
import com.tordalia.roadlens.video.RecyclingImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.LogManager;

public class DownloadedChildDataHolder extends DataHolder {

	/**
	 * The options array is kept by DataHolder; only index 0 is used here, for photos. The resizer
	 * may be null, in which case video thumbnails are not loaded.
	 */
	public DownloadedChildDataHolder(Object data, DisplayImageOptions[] displayImageOptions,ImageResizer mImageResizer) {
		super(data, displayImageOptions);
		this.mImageResizer=mImageResizer;
	}

	private ImageResizer mImageResizer;
	/**
	 * Package-visible so the parent's click handler can reach it; each onCreateView or
	 * onUpdateView call overwrites it with the checkbox of the cell just bound by this holder.
	 */
	CheckBox checkbox;
	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.grid_item_downloaded, null);
		final FileResource fileResource = (FileResource) data;
		LinearLayout llDownloadedPhoto = (LinearLayout) view.findViewById(R.id.ll_downloaded_photo);
		ImageView ivDownloadedPhoto = (ImageView) view.findViewById(R.id.iv_downloaded_photo);
		LinearLayout llDownloadedVideo = (LinearLayout) view.findViewById(R.id.ll_downloaded_video);
		RecyclingImageView ivDownloadedVideo = (RecyclingImageView) view.findViewById(R.id.iv_downloaded_video_thumbnail);
		TextView tvDownloadedVideoTime = (TextView) view.findViewById(R.id.tv_downloaded_video_time);
		TextView tvDownloadedVideoSize = (TextView) view.findViewById(R.id.tv_downloaded_video_size);
		ImageView imgIcon=(ImageView) view.findViewById(R.id.img_icon);
	
		// Either field can mark the kind: "1" means photo and "2" means video. If neither matches,
		// both layouts keep their visibility from the layout file.
		if ("1".equals(fileResource.type) ||"1".equals(fileResource.fileType)) {
			llDownloadedPhoto.setVisibility(View.VISIBLE);
			llDownloadedVideo.setVisibility(View.GONE);
			// The badge is chosen in order: an eventType of "1" with a bussinessType of "3" wins
			// first, then the category id. categoryType must be non-null unless that first pair
			// matches, because equals is called on it.
			if(("1".equals(fileResource.eventType) && "3".equals(fileResource.bussinessType) )||fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId())) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.icon_jj);
			} else if(fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId())) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.icon_xh);
			} else if(fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_STOP_SHOT.getId())) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.icon_stop);
			} else {
				imgIcon.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(fileResource.getPath())) {
				ImageLoader.getInstance().displayImage("file://" + fileResource.getPath(), ivDownloadedPhoto, getDisplayImageOptions()[0]);
			}
		} else if ("2".equals(fileResource.type) ||"2".equals(fileResource.fileType)) {
			llDownloadedPhoto.setVisibility(View.GONE);
			llDownloadedVideo.setVisibility(View.VISIBLE);
			// Same badge rule as for photos, but without the stop-shot case.
			if(("1".equals(fileResource.eventType) && "3".equals(fileResource.bussinessType) )||fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId())) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.icon_jj);
			} else if(fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId())) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.icon_xh);
			} else {
				imgIcon.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(fileResource.time)) {
				tvDownloadedVideoTime.setText(Utilities.getTimeFormat(fileResource.time));
			}
			if (!TextUtils.isEmpty(fileResource.fileSize)) {
				// fileSize must be a decimal byte count; non-numeric text throws
				// NumberFormatException.
				tvDownloadedVideoSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
			}
			if (mImageResizer!=null) {
				mImageResizer.loadImage(fileResource.getPath(), ivDownloadedVideo);
			}
		}
		checkbox=(CheckBox) view.findViewById(R.id.checkbox);
		// The listener is detached before setChecked so that restoring the saved state does not
		// run the duplicate check, show a toast or rewrite checkStatus.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		// The fragment's static flag switches the grid between selection mode, where the checkbox
		// is shown, and browse mode.
		if (DownloadedFragment.isVisibility()) {
			checkbox.setVisibility(View.VISIBLE);
		}else {
			checkbox.setVisibility(View.GONE);
		}
		// On a toggle, this looks up downloads of type 1 for the current device. For example, if a
		// record with resourceId "A" exists and the cell for "A" is toggled, checkStatus is forced
		// to false and a toast is shown; the parent's notifyDataSetChanged then redraws the box
		// unchecked. If no record matches, or the list is null or empty, checkStatus takes the new
		// checked value.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				List<FileInfo> findByTypeAndDeviceId = FileInfoDao.getInstance().findByTypeAndDeviceId(1, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				boolean falg=true;
				if (findByTypeAndDeviceId!=null&&findByTypeAndDeviceId.size()>0) {
					for (int i=0;i<findByTypeAndDeviceId.size();i++) {
						if (findByTypeAndDeviceId.get(i).getResourceid().equals(fileResource.resourceId)) {
							falg=false;
							fileResource.checkStatus = false;
							ToastManager.showShort(context, R.string.isdownloadlist);
							break;
						}
					}
					if(falg){
						fileResource.checkStatus = isChecked;
					}
				}else {
					fileResource.checkStatus = isChecked;
				}
			}
		});
		// Disabling blocks direct touches, so every toggle goes through the grid item click path.
		checkbox.setEnabled(false);
		// onUpdateView casts these views by position, so this order must stay in step with the
		// indices used there.
		view.setTag(new ViewHolder(llDownloadedPhoto, ivDownloadedPhoto, llDownloadedVideo, ivDownloadedVideo, tvDownloadedVideoTime, tvDownloadedVideoSize,checkbox,imgIcon));
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		View[] views = ((ViewHolder) view.getTag()).getParams();
		final FileResource fileResource = (FileResource) data;
		LinearLayout llDownloadedPhoto = (LinearLayout) views[0];
		ImageView ivDownloadedPhoto = (ImageView) views[1];
		LinearLayout llDownloadedVideo = (LinearLayout) views[2];
		RecyclingImageView ivDownloadedVideo = (RecyclingImageView) views[3];
		TextView tvDownloadedVideoTime = (TextView) views[4];
		TextView tvDownloadedVideoSize = (TextView) views[5];
		// Re-pointing the field here keeps it tied to the cell that was bound last.
		checkbox=(CheckBox) views[6];
		ImageView imgIcon=(ImageView) views[7];
		
		// Detached for the same reason as in onCreateView: the saved state must not trigger the
		// listener.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		if (DownloadedFragment.isVisibility()) {
			checkbox.setVisibility(View.VISIBLE);
		}else {
			checkbox.setVisibility(View.GONE);
		}
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				List<FileInfo> findByTypeAndDeviceId = FileInfoDao.getInstance().findByTypeAndDeviceId(1, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				boolean falg=true;
				if (findByTypeAndDeviceId!=null&&findByTypeAndDeviceId.size()>0) {
					for (int i=0;i<findByTypeAndDeviceId.size();i++) {
						if (findByTypeAndDeviceId.get(i).getResourceid().equals(fileResource.resourceId)) {
							falg=false;
							fileResource.checkStatus = false;
							ToastManager.showShort(context, R.string.isdownloadlist);
							break;
						}
					}
					if(falg){
						fileResource.checkStatus = isChecked;
					}
				}else {
					fileResource.checkStatus = isChecked;
				}
			}
		});
		checkbox.setEnabled(false);
		if ("1".equals(fileResource.type) ||"1".equals(fileResource.fileType)) {
			llDownloadedPhoto.setVisibility(View.VISIBLE);
			llDownloadedVideo.setVisibility(View.GONE);
			String type = fileResource.categoryType;
			// The category is logged under the fragment's class for every photo cell that is
			// rebound.
			LogManager.logE(DownloadedFragment.class, "fileResource.categoryType="+type);
			if(("1".equals(fileResource.eventType) && "3".equals(fileResource.bussinessType) )||fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId())) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.icon_jj);
			} else if(fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId())) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.icon_xh);
			} else if(fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_STOP_SHOT.getId())) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.icon_stop);
			} else {
				imgIcon.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(fileResource.getPath())) {
				ImageLoader.getInstance().displayImage("file://" + fileResource.getPath(), ivDownloadedPhoto, getDisplayImageOptions()[0]);
			}
		} else if ("2".equals(fileResource.type) ||"2".equals(fileResource.fileType)) {
			llDownloadedPhoto.setVisibility(View.GONE);
			llDownloadedVideo.setVisibility(View.VISIBLE);
			if(("1".equals(fileResource.eventType) && "3".equals(fileResource.bussinessType) )||fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_SHORT_VIDEO.getId())) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.icon_jj);
			} else if(fileResource.categoryType.equals(Constants.DownloadedCategoryEnum.TYPE_VIDEO.getId())) {
				imgIcon.setVisibility(View.VISIBLE);
				imgIcon.setImageResource(R.drawable.icon_xh);
			} else {
				imgIcon.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(fileResource.time)) {
				// Both text fields are cleared when empty, because a recycled cell would otherwise
				// still show the previous file's duration and size.
				tvDownloadedVideoTime.setText(Utilities.getTimeFormat(fileResource.time));
			} else {
				tvDownloadedVideoTime.setText("");
			}
			if (!TextUtils.isEmpty(fileResource.fileSize)) {
				tvDownloadedVideoSize.setText(Utilities.getFileSize(Long.parseLong(fileResource.fileSize)));
			} else {
				tvDownloadedVideoSize.setText("");
			}
			if (mImageResizer!=null) {
				// The resizer loads the thumbnail asynchronously into the recycling view; without
				// it the cell keeps whatever image it held before.
				mImageResizer.loadImage(fileResource.getPath(), ivDownloadedVideo);
			}
		}
	}

}
