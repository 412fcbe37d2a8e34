/*
 * Renders one pushed capture event as a list row with a date, a location label and a nested grid
 * of photo and video tiles. onCreateView and onUpdateView both build the same child list from the
 * HitEvent: real photos, photo placeholders up to picNum, real videos, then video placeholders up
 * to videoNum. Each also attaches a grid click listener. A tap either opens VideoActivity with the
 * tapped FileResource or, while ShotPushFragment reports visible, clicks that tile's checkbox. The
 * row view's tag stores its date, week, grid and location views in that order, and onUpdateView
 * reuses them from there.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.VideoActivity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.entity.HitEvent;
import com.tordalia.roadlens.fragment.ShotPushFragment;
import com.tordalia.roadlens.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.LogManager;

/**
 * 推送类型拍摄记录dataHolder
 */
public class ShotPushRecordDataHolder extends DataHolder {

	public ShotPushRecordDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(final Context context, final int position, Object data) {
		// Inflating with a null parent means the root element's layout_ attributes are not applied
		// against the list.
		View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_shot_record, null);
		// The caller must pass a HitEvent; any other object fails this cast with
		// ClassCastException.
		final HitEvent shotItem = (HitEvent) data;
		TextView shotRecordDate = (TextView) itemView.findViewById(R.id.tv_shotrecord_date);
		TextView shotRcordWeek = (TextView) itemView.findViewById(R.id.tv_shotrecord_week);
		TextView location = (TextView) itemView.findViewById(R.id.location);
		if (!TextUtils.isEmpty(shotItem.eventTime)) {
			shotRecordDate.setText(shotItem.eventTime);
		}
		// Location comes from the first photo if there is one, otherwise from the first video, and
		// falls back to 未知 when that entry's location is empty or both lists are empty. Example:
		// no photos and one video with an empty location gives 未知.
		if (shotItem.picList.size() > 0) {
			if (!TextUtils.isEmpty(shotItem.picList.get(0).location)) {
				location.setText(shotItem.picList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else if (shotItem.videoList.size() > 0) {
			if (!TextUtils.isEmpty(shotItem.videoList.get(0).location)) {
				location.setText(shotItem.videoList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else {
			location.setText("未知");
		}
		final MyGridView gridView = (MyGridView) itemView.findViewById(R.id.mgv_shotrecord);
		// Tile order in the grid is fixed: real photos, photo placeholders, real videos, video
		// placeholders.
		ArrayList<DataHolder> dataHolderList = new ArrayList<DataHolder>();
		for (FileResource picResource : shotItem.picList) {
			// Clearing first stops repeated binds of the same event from appending the lists
			// again; each photo ends up carrying all photos followed by all videos.
			picResource.fullFileResources.clear();
			picResource.fullFileResources.addAll(shotItem.picList);
			picResource.isshot = true;
			if (shotItem.videoList != null && shotItem.videoList.size() > 0) {
				picResource.fullFileResources.addAll(shotItem.videoList);
			}
			DataHolder dh = new ShotPushRecordChildPicDataHolder(picResource, getDisplayImageOptions());
			dataHolderList.add(dh);
		}
		// picNum is the expected photo count as a decimal string, and Integer.valueOf throws
		// NumberFormatException if it is null or not numeric. Example: picNum "4" with 1 loaded
		// photo adds 3 placeholders, while a picNum at or below the loaded count adds none.
		if (shotItem.picList.size() < Integer.valueOf(shotItem.picNum)) {
			int m = Integer.valueOf(shotItem.picNum) - shotItem.picList.size();
			for (int i = 0; i < m; i++) {
				// Each missing photo becomes a new FileResource marked isfake, so the grid still
				// shows picNum photo tiles.
				FileResource shotRecordRes = new FileResource();
				shotRecordRes.isfake = true;
				shotRecordRes.eventType = "1";
				shotRecordRes.isshot = true;
				DataHolder dh = new ShotPushRecordChildPicDataHolder(shotRecordRes, getDisplayImageOptions());
				dataHolderList.add(dh);
			}
		}
		for (FileResource videoResource : shotItem.videoList) {
			// Videos list their own set first and then the photos, mirroring the photo case.
			videoResource.fullFileResources.clear();
			videoResource.fullFileResources.addAll(shotItem.videoList);
			videoResource.isshot = true;
			if (shotItem.picList != null && shotItem.picList.size() > 0) {
				videoResource.fullFileResources.addAll(shotItem.picList);
			}
			DataHolder dh = new ShotPushRecordChildVideoDataHolder(videoResource, getDisplayImageOptions());
			dataHolderList.add(dh);
		}
		// Same padding rule as for photos, driven by videoNum.
		if (shotItem.videoList.size() < Integer.valueOf(shotItem.videoNum)) {
			int m = Integer.valueOf(shotItem.videoNum) - shotItem.videoList.size();
			for (int i = 0; i < m; i++) {
				FileResource shotRecordRes = new FileResource();
				shotRecordRes.isfake = true;
				shotRecordRes.eventType = "1";
				shotRecordRes.isshot = true;
				DataHolder dh = new ShotPushRecordChildVideoDataHolder(shotRecordRes, getDisplayImageOptions());
				dataHolderList.add(dh);
			}
		}
		// The click listener below captures this adapter, and onUpdateView later fetches it back
		// from the grid to replace its holders.
		final GenericAdapter genericAdapter = new GenericAdapter(context, dataHolderList, 2);
		gridView.setAdapter(genericAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position here is the tile index in the grid, not the row position, so it matches
				// the order of dataHolderList built above.
				DataHolder dataHolder = genericAdapter.queryDataHolder(position);
				FileResource fileResource = (FileResource) dataHolder.getData();
				// When ShotPushFragment is not visible a tap opens the file; when it is visible
				// the tap toggles the tile's selection instead.
				if (!ShotPushFragment.isVisibility()) {
					fileResource.isshot = true;
					// An empty playUrl leaves nothing to open, so the user gets only the
					// download-failed toast.
					if (TextUtils.isEmpty(fileResource.playUrl)) {
						ToastManager.showLong(context, R.string.downloadingfailed).show();
					} else {
						if (dataHolder instanceof ShotRecordChildPicDataHolder) {
							fileResource.type = "1";
						} else if (dataHolder instanceof ShotRecordChildVideoDataHolder) {
							fileResource.type = "2";
						}
						LogManager.logE(ShotPushRecordDataHolder.class, "fileResource.fullFileResources" + fileResource.fullFileResources);
						// TITLE carries the file's location, and DATA carries the FileResource
						// itself together with its fullFileResources list.
						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("TITLE", fileResource.location);
						if (fileResource != null) {
							intent.putExtra("DATA", fileResource);
						}
						// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} else {
					// Selection goes through the child's checkbox, so that child's own change
					// listener decides the stored state.
					if (dataHolder instanceof ShotPushRecordChildPicDataHolder) {
						ShotPushRecordChildPicDataHolder viewHolder = (ShotPushRecordChildPicDataHolder) genericAdapter.queryDataHolder(position);
						viewHolder.checkbox.performClick();
					} else if (dataHolder instanceof ShotPushRecordChildVideoDataHolder) {
						ShotPushRecordChildVideoDataHolder viewHolder = (ShotPushRecordChildVideoDataHolder) genericAdapter.queryDataHolder(position);
						viewHolder.checkbox.performClick();
					}
				}
				// Rebinds every tile so checkbox states reflect the click.
				genericAdapter.notifyDataSetChanged();
			}
		});
		// onUpdateView reads holders[0] to holders[3] in exactly this order.
		itemView.setTag(new ViewHolder(shotRecordDate, shotRcordWeek, gridView, location));
		return itemView;
	}

	@Override
	public void onUpdateView(final Context context, final int position, View itemView, Object data) {
		// The row was made by onCreateView, so its tag holds the date, week, grid and location
		// views in that order.
		ViewHolder viewHolder = (ViewHolder) itemView.getTag();
		View[] holders = viewHolder.getParams();
		final HitEvent shotItem = (HitEvent) data;
		final TextView shotRecordDate = (TextView) holders[0];
		TextView shotRecordWeek = (TextView) holders[1];
		// An empty eventTime clears the date left from the previously bound event on the recycled view.
		if (!TextUtils.isEmpty(shotItem.eventTime)) {
			shotRecordDate.setText(shotItem.eventTime);
		} else {
			shotRecordDate.setText("");
		}
		// The child list is rebuilt exactly as in onCreateView, so a recycled row shows the new
		// event's tiles in the same order.
		ArrayList<DataHolder> dataHolderList = new ArrayList<DataHolder>();
		for (FileResource fileResource : shotItem.picList) {
			fileResource.fullFileResources.clear();
			fileResource.fullFileResources.addAll(shotItem.picList);
			fileResource.isshot = true;
			if (shotItem.videoList != null && shotItem.videoList.size() > 0) {
				fileResource.fullFileResources.addAll(shotItem.videoList);
			}
			DataHolder dh = new ShotPushRecordChildPicDataHolder(fileResource, getDisplayImageOptions());
			dataHolderList.add(dh);
		}
		if (shotItem.picList.size() < Integer.valueOf(shotItem.picNum)) {
			int m = Integer.valueOf(shotItem.picNum) - shotItem.picList.size();
			for (int i = 0; i < m; i++) {
				FileResource shotRecordRes = new FileResource();
				shotRecordRes.isfake = true;
				shotRecordRes.eventType = "1";
				shotRecordRes.isshot = true;
				DataHolder dh = new ShotPushRecordChildPicDataHolder(shotRecordRes, getDisplayImageOptions());
				dataHolderList.add(dh);
			}
		}
		for (FileResource fileResource : shotItem.videoList) {
			fileResource.fullFileResources.clear();
			fileResource.fullFileResources.addAll(shotItem.videoList);
			fileResource.isshot = true;
			if (shotItem.picList != null && shotItem.picList.size() > 0) {
				fileResource.fullFileResources.addAll(shotItem.picList);
			}
			DataHolder dh = new ShotPushRecordChildVideoDataHolder(fileResource, getDisplayImageOptions());
			dataHolderList.add(dh);
		}
		if (shotItem.videoList.size() < Integer.valueOf(shotItem.videoNum)) {
			int m = Integer.valueOf(shotItem.videoNum) - shotItem.videoList.size();
			for (int i = 0; i < m; i++) {
				FileResource shotRecordRes = new FileResource();
				shotRecordRes.isfake = true;
				shotRecordRes.eventType = "1";
				shotRecordRes.isshot = true;
				DataHolder dh = new ShotPushRecordChildVideoDataHolder(shotRecordRes, getDisplayImageOptions());
				dataHolderList.add(dh);
			}
		}
		MyGridView gridView = (MyGridView) holders[2];
		// The grid keeps the adapter created in onCreateView; clearing and then setting its
		// holders swaps in the new event's tiles without making another adapter.
		final GenericAdapter genericAdapter = (GenericAdapter) gridView.getAdapter();
		genericAdapter.setDataHolders(null);
		genericAdapter.setDataHolders(dataHolderList);
		// Replacing the listener makes taps use this call's context and the adapter's current
		// holders.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataHolder dataHolder = genericAdapter.queryDataHolder(position);
				FileResource fileResource = (FileResource) dataHolder.getData();
				if (!ShotPushFragment.isVisibility()) {
					fileResource.isshot = true;
					if (TextUtils.isEmpty(fileResource.playUrl)) {
						ToastManager.showLong(context, R.string.downloadingfailed).show();
					} else {
						if (dataHolder instanceof ShotRecordChildPicDataHolder) {
							fileResource.type = "1";
						} else if (dataHolder instanceof ShotRecordChildVideoDataHolder) {
							fileResource.type = "2";
						}
						Intent intent = new Intent(context, VideoActivity.class);
						intent.putExtra("TITLE", fileResource.location);
						if (fileResource != null) {
							intent.putExtra("DATA", fileResource);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} else {
					if (dataHolder instanceof ShotPushRecordChildPicDataHolder) {
						ShotPushRecordChildPicDataHolder viewHolder = (ShotPushRecordChildPicDataHolder) genericAdapter.queryDataHolder(position);
						viewHolder.checkbox.performClick();
					} else if (dataHolder instanceof ShotPushRecordChildVideoDataHolder) {
						ShotPushRecordChildVideoDataHolder viewHolder = (ShotPushRecordChildVideoDataHolder) genericAdapter.queryDataHolder(position);
						viewHolder.checkbox.performClick();
					}
				}
				genericAdapter.notifyDataSetChanged();
			}
		});
		// Location is set last with the same photo-then-video fallback, overwriting the recycled
		// row's old label.
		TextView location = (TextView) holders[3];
		if (shotItem.picList.size() > 0) {
			if (!TextUtils.isEmpty(shotItem.picList.get(0).location)) {
				location.setText(shotItem.picList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else if (shotItem.videoList.size() > 0) {
			if (!TextUtils.isEmpty(shotItem.videoList.get(0).location)) {
				location.setText(shotItem.videoList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else {
			location.setText("未知");
		}
	}
}
