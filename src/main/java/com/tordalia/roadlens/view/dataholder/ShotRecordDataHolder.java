/*
 * Builds one list row per HitEvent: the event time, a location label, and a nested grid of picture
 * and video thumbnails, followed by placeholder children for items the event counts but has not
 * listed yet. onCreateView inflates the row and stores its views in a ViewHolder, and onUpdateView
 * reads them back by index to rebind a recycled row. Both methods link every FileResource of the
 * event to its siblings through fullFileResources and set isshot before wrapping it in a child
 * holder. A tap in the grid opens VideoActivity with the tapped resource or, while
 * ShotFragment.isVisibility() is true, toggles that child's checkbox.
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
import com.tordalia.roadlens.fragment.ShotFragment;
import com.tordalia.roadlens.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.util.LogManager;

/**
 * The DisplayImageOptions given to the constructor are passed unchanged, through
 * getDisplayImageOptions(), to every child holder this row creates.
 */
public class ShotRecordDataHolder extends DataHolder {
	public ShotRecordDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context ctx, int position, Object data) {
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.list_item_shot_record, null);
		final HitEvent event = (HitEvent) data;
		TextView tv_shotrecord_date = (TextView) view
				.findViewById(R.id.tv_shotrecord_date);
		TextView tv_shotrecord_week = (TextView) view
				.findViewById(R.id.tv_shotrecord_week);
		TextView location = (TextView) view.findViewById(R.id.location);
		if (!TextUtils.isEmpty(event.eventTime)) {
			tv_shotrecord_date.setText(event.eventTime);
		}
		// The location comes from the first picture if there is one, otherwise from the first
		// video, otherwise it is the fixed fallback text. Only the first item of the chosen list
		// is checked, so a first picture with an empty location shows the fallback even when a
		// video has a location.
		if (event.picList.size() > 0) {
			if (!TextUtils.isEmpty(event.picList.get(0).location)) {
				location.setText(event.picList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else if (event.videoList.size() > 0) {
			if (!TextUtils.isEmpty(event.videoList.get(0).location)) {
				location.setText(event.videoList.get(0).location);
			} else {
				location.setText("未知");
			}
		} else {
			location.setText("未知");
		}
		MyGridView mgv_shotrecord = (MyGridView) view
				.findViewById(R.id.mgv_shotrecord);

		List<DataHolder> mChildDataHolders = new ArrayList<DataHolder>();
		// Each picture gets every picture of the event, then every video, as its
		// fullFileResources. picList and videoList must be non-null because they are iterated
		// directly.
		for (FileResource headermodel1 : event.picList) {
			// Clearing first keeps repeated binds from piling up entries. With 2 pictures and 1
			// video, each picture ends with 3 entries in this order: picture 1, picture 2, the
			// video.
			headermodel1.fullFileResources.clear();
			headermodel1.fullFileResources.addAll(event.picList);
			headermodel1.isshot = true;
			if (event.videoList != null && event.videoList.size() > 0) {
				headermodel1.fullFileResources.addAll(event.videoList);
			}
			mChildDataHolders.add(new ShotRecordChildPicDataHolder(headermodel1,
					getDisplayImageOptions()));
		}
		// Placeholder entries for pictures counted but not yet listed
		if (event.picList.size() < Integer.valueOf(event.picNum)) {
			int picnum = Integer.valueOf(event.picNum) - event.picList.size();
			for (int i = 0; i < picnum; i++) {
				FileResource fileResource = new FileResource();
				// Placeholders are new FileResource objects marked isfake, so the child holder can
				// tell them apart from listed items.
				fileResource.isfake = true;
				fileResource.eventType = "1";
				fileResource.isshot = true;
				mChildDataHolders.add(new ShotRecordChildPicDataHolder(
						fileResource, getDisplayImageOptions()));
			}
		}

		// A video's fullFileResources puts the videos first and the pictures after them, the
		// reverse of the order pictures use.
		for (FileResource headermodel1 : event.videoList) {
			headermodel1.fullFileResources.clear();
			headermodel1.fullFileResources.addAll(event.videoList);
			headermodel1.isshot = true;
			if (event.picList != null && event.picList.size() > 0) {
				headermodel1.fullFileResources.addAll(event.picList);
			}
			mChildDataHolders.add(new ShotRecordChildVideoDataHolder(
					headermodel1, getDisplayImageOptions()));
		}
		// Placeholder entries for videos counted but not yet listed
		if (event.videoList.size() < Integer.valueOf(event.videoNum)) {
			int videonum = Integer.valueOf(event.videoNum)
					- event.videoList.size();
			for (int i = 0; i < videonum; i++) {
				FileResource fileResource = new FileResource();
				fileResource.isfake = true;
				fileResource.eventType = "1";
				fileResource.isshot = true;
				mChildDataHolders.add(new ShotRecordChildVideoDataHolder(
						fileResource, getDisplayImageOptions()));
			}
		}

		// The grid order is real pictures, picture placeholders, real videos, then video
		// placeholders. The click position indexes into exactly this order through
		// queryDataHolder.
		final GenericAdapter genericAdapter = new GenericAdapter(ctx,
				mChildDataHolders, 2);
		mgv_shotrecord.setAdapter(genericAdapter);
		mgv_shotrecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DataHolder dataHolder = genericAdapter
						.queryDataHolder(position);
				final FileResource fileResource = (FileResource) dataHolder
						.getData();
				// Outside selection mode a tap opens the viewer. In selection mode the same tap
				// only toggles the child's checkbox.
				if (!ShotFragment.isVisibility()) {
					fileResource.isshot = true;
					// Without a playUrl nothing is launched and only a toast is shown. This
					// includes placeholders, unless their playUrl was filled elsewhere.
					if (TextUtils.isEmpty(fileResource.playUrl)) {
						ToastManager
								.showLong(ctx, R.string.downloadingfailed)
								.show();
					} else {
						// The type is taken from the kind of holder ("1" for a picture, "2" for a
						// video) and written onto the shared FileResource before it goes into the
						// Intent.
						if (dataHolder instanceof ShotRecordChildPicDataHolder) {
							fileResource.type = "1";
						} else {
							if (dataHolder instanceof ShotRecordChildVideoDataHolder) {
								fileResource.type = "2";
							}
						}
						LogManager.logE(ShotRecordDataHolder.class,
								"fileResource.fullFileResources"
										+ fileResource.fullFileResources);

						Intent intent = new Intent(ctx, VideoActivity.class);
						intent.putExtra("TITLE", fileResource.location);
						if (fileResource != null) {
							intent.putExtra("DATA", fileResource);
						}
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an
						// Activity context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);
					}

				} else {
					if (dataHolder instanceof ShotRecordChildPicDataHolder) {
						ShotRecordChildPicDataHolder shotRecordChildPicDataHolder = (ShotRecordChildPicDataHolder) genericAdapter
								.queryDataHolder(position);
						// The click is routed through the child holder's own checkbox so its
						// handler updates the selection. notifyDataSetChanged then redraws the
						// grid to show the new state.
						shotRecordChildPicDataHolder.checkbox.performClick();
					} else {
						if (dataHolder instanceof ShotRecordChildVideoDataHolder) {
							ShotRecordChildVideoDataHolder shotRecordChildVideoDataHolder = (ShotRecordChildVideoDataHolder) genericAdapter
									.queryDataHolder(position);
							shotRecordChildVideoDataHolder.checkbox
									.performClick();
						}
					}
					genericAdapter.notifyDataSetChanged();
				}
			}
		});
		// The views are stored in the order date, week, grid, location. onUpdateView casts
		// views[0] to views[3] by this order, so both methods must change together.
		view.setTag(new ViewHolder(tv_shotrecord_date, tv_shotrecord_week,
				mgv_shotrecord, location));
		return view;
	}

	@Override
	public void onUpdateView(final Context ctx, int position, View view,
			Object data) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		View[] views = viewHolder.getParams();
		final HitEvent event = (HitEvent) data;
		final TextView tv_shotrecord_date = (TextView) views[0];
		TextView tv_shotrecord_week = (TextView) views[1];
		if (!TextUtils.isEmpty(event.eventTime)) {
			tv_shotrecord_date.setText(event.eventTime);
		} else {
			// Unlike onCreateView, this clears the date when it is empty, so a recycled row does
			// not keep the previous event's time.
			tv_shotrecord_date.setText("");
		}

		// The child list is rebuilt with the same rules as in onCreateView, including the
		// placeholder counts.
		List<DataHolder> mChildDataHolders = new ArrayList<DataHolder>();
		for (FileResource headermodel1 : event.picList) {
			headermodel1.fullFileResources.clear();
			headermodel1.fullFileResources.addAll(event.picList);
			headermodel1.isshot = true;
			if (event.videoList != null && event.videoList.size() > 0) {
				headermodel1.fullFileResources.addAll(event.videoList);
			}
			mChildDataHolders.add(new ShotRecordChildPicDataHolder(headermodel1,
					getDisplayImageOptions()));
		}
		// Placeholder entries for pictures counted but not yet listed
		if (event.picList.size() < Integer.valueOf(event.picNum)) {
			int picnum = Integer.valueOf(event.picNum) - event.picList.size();
			for (int i = 0; i < picnum; i++) {
				FileResource fileResource = new FileResource();
				fileResource.isfake = true;
				fileResource.eventType = "1";
				fileResource.isshot = true;
				mChildDataHolders.add(new ShotRecordChildPicDataHolder(
						fileResource, getDisplayImageOptions()));
			}
		}
		for (FileResource headermodel1 : event.videoList) {
			headermodel1.fullFileResources.clear();
			headermodel1.fullFileResources.addAll(event.videoList);
			headermodel1.isshot = true;
			if (event.picList != null && event.picList.size() > 0) {
				headermodel1.fullFileResources.addAll(event.picList);
			}
			mChildDataHolders.add(new ShotRecordChildVideoDataHolder(
					headermodel1, getDisplayImageOptions()));
		}
		// Placeholder entries for videos counted but not yet listed
		if (event.videoList.size() < Integer.valueOf(event.videoNum)) {
			int videonum = Integer.valueOf(event.videoNum)
					- event.videoList.size();
			for (int i = 0; i < videonum; i++) {
				FileResource fileResource = new FileResource();
				fileResource.isfake = true;
				fileResource.eventType = "1";
				fileResource.isshot = true;
				mChildDataHolders.add(new ShotRecordChildVideoDataHolder(
						fileResource, getDisplayImageOptions()));
			}
		}

		final MyGridView mgv_shotrecord = (MyGridView) views[2];
		// The adapter made in onCreateView is reused and only its holders are swapped, so the grid
		// keeps its adapter object across binds.
		final GenericAdapter genericAdapter = (GenericAdapter) mgv_shotrecord
				.getAdapter();
		genericAdapter.setDataHolders(null);
		genericAdapter.setDataHolders(mChildDataHolders);
		// A new listener is set on each bind so the closure holds this call's ctx.
		mgv_shotrecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DataHolder dataHolder = genericAdapter
						.queryDataHolder(position);
				final FileResource fileResource = (FileResource) dataHolder
						.getData();
				if (!ShotFragment.isVisibility()) {
					fileResource.isshot = true;
					if (TextUtils.isEmpty(fileResource.playUrl)) {
						ToastManager
								.showLong(ctx, R.string.downloadingfailed)
								.show();
					} else {
						if (dataHolder instanceof ShotRecordChildPicDataHolder) {
							fileResource.type = "1";
						} else {
							if (dataHolder instanceof ShotRecordChildVideoDataHolder) {
								fileResource.type = "2";
							}
						}

						Intent intent = new Intent(ctx, VideoActivity.class);
						intent.putExtra("TITLE", fileResource.location);
						if (fileResource != null) {
							intent.putExtra("DATA", fileResource);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						ctx.startActivity(intent);
					}
				} else {

					if (dataHolder instanceof ShotRecordChildPicDataHolder) {
						ShotRecordChildPicDataHolder shotRecordChildPicDataHolder = (ShotRecordChildPicDataHolder) genericAdapter
								.queryDataHolder(position);
						shotRecordChildPicDataHolder.checkbox.performClick();
					} else {
						if (dataHolder instanceof ShotRecordChildVideoDataHolder) {
							ShotRecordChildVideoDataHolder shotRecordChildVideoDataHolder = (ShotRecordChildVideoDataHolder) genericAdapter
									.queryDataHolder(position);
							shotRecordChildVideoDataHolder.checkbox
									.performClick();
						}
					}
					genericAdapter.notifyDataSetChanged();
				}
			}
		});
		final TextView locationTextView = (TextView) views[3];
		// The location follows the same first-picture, first-video, fallback rule as onCreateView.
		if (event.picList.size() > 0) {
			if (!TextUtils.isEmpty(event.picList.get(0).location)) {
				locationTextView.setText(event.picList.get(0).location);
			} else {
				locationTextView.setText("未知");
			}
		} else if (event.videoList.size() > 0) {
			if (!TextUtils.isEmpty(event.videoList.get(0).location)) {
				locationTextView.setText(event.videoList.get(0).location);
			} else {
				locationTextView.setText("未知");
			}
		} else {
			locationTextView.setText("未知");
		}
	}

}
