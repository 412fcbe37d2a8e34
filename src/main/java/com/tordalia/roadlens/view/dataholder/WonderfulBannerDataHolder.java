/*
 * Shows the first FileResource of a list as a banner with a date and time label, an image, stop
 * and play badges, and a selection checkbox. onCreateView and onUpdateView both hand the views to
 * updateData and setListener, which keep the displayed state and the tap behaviour in step with
 * that resource. A tap opens VideoActivity, or in selection mode
 * (WonderfulFragment.isVisibility()) clicks the checkbox and redraws. A checkbox change stores the
 * choice in checkStatus unless the resource is already in this device's download list.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.content.Intent;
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
import com.tordalia.roadlens.VideoActivity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.WonderfulFragment;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.ViewHolder;

public class WonderfulBannerDataHolder extends DataHolder {
	static ArrayList<FileResource> downloadfiles = new ArrayList<FileResource>();

	public WonderfulBannerDataHolder(Object data,
			DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context ctx, int position, Object data) {
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.layout_wonderful_banner, null);
		final List<FileResource> wonderfulData = (List<FileResource>) data;
		// Only element 0 is shown, and an empty list throws IndexOutOfBoundsException here.
		FileResource fileResource = wonderfulData.get(0);
		TextView time_text = (TextView) view.findViewById(R.id.time_text);
		ImageView banner_image = (ImageView) view
				.findViewById(R.id.banner_image);
		ImageView img_stop = (ImageView) view.findViewById(R.id.img_stop);
		ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
		updateData(fileResource, time_text, banner_image, img_stop, img_play,
				checkbox);
		// The views are stored in the order time, banner, stop, play, checkbox, which onUpdateView
		// and the click handler read back as views[0] to views[4].
		view.setTag(new ViewHolder(time_text, banner_image, img_stop, img_play,
				checkbox));
		setListener(view, ctx, fileResource);
		return view;
	}

	@Override
	public void onUpdateView(Context ctx, int position, View view, Object data) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		View[] views = viewHolder.getParams();
		final List<FileResource> wonderfulData = (List<FileResource>) data;
		FileResource fileResource = wonderfulData.get(0);
		TextView time_text = (TextView) views[0];
		ImageView banner_image = (ImageView) views[1];
		ImageView img_stop = (ImageView) views[2];
		ImageView img_play = (ImageView) views[3];
		CheckBox checkbox = (CheckBox) views[4];
		updateData(fileResource, time_text, banner_image, img_stop, img_play,
				checkbox);
		// The click listener is replaced on every bind so a tap acts on the resource currently
		// shown, not the one the row was created for.
		setListener(view, ctx, fileResource);
	}

	private void setListener(final View view, final Context ctx,
			final FileResource fileResource) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!WonderfulFragment.isVisibility()) {
					Intent intent = new Intent(ctx, VideoActivity.class);
					intent.putExtra("TITLE", "");
					if (fileResource != null) {
						intent.putExtra("DATA", fileResource);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);

				} else {
					ViewHolder viewHolder = (ViewHolder) view.getTag();
					View[] views = viewHolder.getParams();
					TextView time_text = (TextView) views[0];
					ImageView banner_image = (ImageView) views[1];
					ImageView img_stop = (ImageView) views[2];
					ImageView img_play = (ImageView) views[3];
					CheckBox checkbox = (CheckBox) views[4];
					// The row click drives the checkbox through performClick. updateData then
					// reapplies checkStatus, so the box shows what the change handler decided, for
					// example unchecked when the resource is already queued for download.
					checkbox.performClick();
					updateData(fileResource, time_text, banner_image, img_stop,
							img_play, checkbox);
				}
			}

		});
	}

	private void updateData(final FileResource fileResource, TextView time_text,
			ImageView banner_image, ImageView img_stop, ImageView img_play,
			CheckBox checkbox) {
		if (fileResource != null) {
			// The label reads the today string, the yesterday string, or the raw date, and the
			// time is then appended to it.
			if (!TextUtils.isEmpty(fileResource.date)) {
				if (Utilities.isNowDate(fileResource.date)) {
					time_text.setText(R.string.today);
				} else {
					if (Utilities.isYesterday(fileResource.date)) {
						time_text.setText(R.string.yesterday);
					} else {
						time_text.setText(fileResource.date);
					}
				}
			}
			if (!TextUtils.isEmpty(fileResource.time)) {
				// The time is cut before its last colon, so "08:15:30" appends " 08:15". A time
				// with no colon makes substring(0, -1) throw StringIndexOutOfBoundsException.
				int endIndex = fileResource.time.lastIndexOf(":");
				time_text.append(" "
						+ fileResource.time.substring(0, endIndex));
			}
		}

		// eventType "2" shows the stop badge. type "2" shows the play badge and loads the
		// thumbnail. Any other type loads playUrl as the image, falling back to thumbImageUrl when
		// playUrl is empty.
		if ("2".equalsIgnoreCase(fileResource.eventType)) {
			img_stop.setVisibility(View.VISIBLE);
		} else {
			img_stop.setVisibility(View.GONE);
		}
		if ("2".equalsIgnoreCase(fileResource.type)) {
			img_play.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl,
					banner_image, getDisplayImageOptions()[0]);
		} else {
			img_play.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(fileResource.playUrl)) {
				ImageLoader.getInstance().displayImage(fileResource.playUrl,
						banner_image, getDisplayImageOptions()[0]);
			} else {
				ImageLoader.getInstance().displayImage(
						fileResource.thumbImageUrl, banner_image,
						getDisplayImageOptions()[0]);
			}

		}
		// The listener is removed before setChecked so that restoring the stored state does not
		// run the download-list check again.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(fileResource.checkStatus);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// On every change the handler looks up the FileInfoDao records of type 0 for the
				// current device id and compares their resource ids with this resource.
				FileInfoDao fileInfoDao = FileInfoDao.getInstance();
				String deviceId = SPManager
						.getDeviceId(MyApplication.APP_CONTEXT);
				List<FileInfo> downloadList = fileInfoDao.findByTypeAndDeviceId(
						0, deviceId);
				if (null != downloadList && downloadList.size() > 0) {
					// Resources already in the download list stay unselected
					boolean isshow = false;
					for (FileInfo fileInfo : downloadList) {
						if (fileInfo.getResourceid().equals(
								fileResource.resourceId)) {
							// Only the model is forced back to unchecked here. The widget catches
							// up when updateData runs setChecked(checkStatus) again.
							fileResource.checkStatus = false;
							ToastManager.showShort(DeviceConfig.context,
									R.string.isdownloadlist);
							isshow = true;
							break;
						}
					}
					if (!isshow) {
						fileResource.checkStatus = isChecked;
					}
				} else {
					fileResource.checkStatus = isChecked;
				}
			}
		});

		// The checkbox is disabled so it is changed only by the row click path. Its tag carries
		// the resource it belongs to.
		checkbox.setEnabled(false);
		checkbox.setTag(fileResource);
		if (WonderfulFragment.isVisibility()) {
			checkbox.setVisibility(View.VISIBLE);
		} else {
			checkbox.setVisibility(View.GONE);
		}
	}
	
	@Override
	public int getType() {
		// Returns 1, which is different from the 0 returned by WonderfulDataHolder, so the two row
		// kinds get distinct type values.
		return 1;
	}
}
