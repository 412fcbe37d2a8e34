/*
 * Renders one date group of downloads as a list row: a date and weekday header above a grid that
 * holds one DownloadedChildDataHolder per file. Each bind builds a fresh GenericAdapter over new
 * child holders that share this holder's image options and resizer. A grid tap either opens
 * VideoActivity for the file or, when the fragment is in selection mode, toggles the child's
 * checkbox and then refreshes the grid so the cell is redrawn from checkStatus.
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
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.VideoActivity;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.DownloadedFragment;
import com.tordalia.roadlens.video.ImageResizer;
import com.tordalia.roadlens.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;

public class DownloadedDataHolder extends DataHolder {
	private ImageResizer mImageResizer;

	/**
	 * The options are passed down unchanged to every child cell.
	 */
	public DownloadedDataHolder(Object data, DisplayImageOptions... options) {
		super(data, options);
	}

	/**
	 * Returns this so it can be chained after the constructor. It must be called before any tap in
	 * browse mode, because the click handler uses the resizer without a null check.
	 */
	public DownloadedDataHolder setImageResizer(ImageResizer mImageResizer) {
		this.mImageResizer=mImageResizer;
		return this;
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_downloaded_item, null);
		// data must be a non-null list of files sharing a date; the header guard tolerates null
		// but the loop below does not.
		final ArrayList<FileResource> list = (ArrayList<FileResource>) data;
		TextView tv_downloaded_date = (TextView) view.findViewById(R.id.tv_downloaded_date);
		TextView tv_downloaded_week = (TextView) view.findViewById(R.id.tv_downloaded_week);
		// The header uses only the first file's date, and the weekday is derived from that same
		// string.
		if (list!=null&&list.size()>0&&!TextUtils.isEmpty(list.get(0).date)) {
			tv_downloaded_date.setText(list.get(0).date);
			tv_downloaded_date.setVisibility(View.VISIBLE);
			tv_downloaded_week.setText(Utilities.getWeek(list.get(0).date));
		}
		MyGridView gridView = (MyGridView) view.findViewById(R.id.mgv_downloaded);
		final ArrayList<DataHolder> resources = new ArrayList<>();
		for (FileResource fileResource : list) {
			resources.add(new DownloadedChildDataHolder(fileResource, getDisplayImageOptions(),mImageResizer));
		}
		// A new adapter on every bind means each child holder is bound fresh, so its checkbox
		// field points at the cell now shown.
		final GenericAdapter genericAdapter = new GenericAdapter(context, resources);
		gridView.setAdapter(genericAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileResource fileResource = (FileResource)genericAdapter.queryDataHolder(position).getData();
				DownloadedChildDataHolder queryDataHolder = (DownloadedChildDataHolder) genericAdapter.queryDataHolder(position);
				if (!DownloadedFragment.isVisibility()) {
					// Thumbnail loading is paused before leaving the screen for playback.
					mImageResizer.setPauseWork(true);
					/** 视频 */
					Intent intent = new Intent(context, VideoActivity.class);
					intent.putExtra("TITLE", "");
					if (fileResource != null) {
						// The file is flagged as local before it is passed as the "DATA" extra.
						fileResource.isloaction=true;
						intent.putExtra("DATA", fileResource);
					}
					// The new-task flag lets startActivity work even when context is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					// performClick toggles the child's checkbox and runs its listener;
					// notifyDataSetChanged then rebinds the cells so each box matches checkStatus,
					// which the listener may have reset.
					queryDataHolder.checkbox.performClick();
					genericAdapter.notifyDataSetChanged();
				}
			}
		});

		view.setTag(new ViewHolder(tv_downloaded_date, tv_downloaded_week, gridView));

		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		// Indices follow the order given to the ViewHolder in onCreateView: date, week, grid.
		View[] views = ((ViewHolder) view.getTag()).getParams();
		final ArrayList<FileResource> list = (ArrayList<FileResource>) data;
		TextView tv_downloaded_date = (TextView) views[0];
		TextView tv_downloaded_week = (TextView) views[1];
		if (list!=null&&list.size()>0&&!TextUtils.isEmpty(list.get(0).date)) {
			tv_downloaded_date.setText(list.get(0).date);
			tv_downloaded_date.setVisibility(View.VISIBLE);
			tv_downloaded_week.setText(Utilities.getWeek(list.get(0).date));
		}
		final ArrayList<DataHolder> resources = new ArrayList<>();
		MyGridView gridView = (MyGridView) views[2];
		for (FileResource fileResource : list) {
			resources.add(new DownloadedChildDataHolder(fileResource, getDisplayImageOptions(),mImageResizer));
		}
		final GenericAdapter genericAdapter = new GenericAdapter(context, resources);
		gridView.setAdapter(genericAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileResource fileResource = (FileResource)genericAdapter.queryDataHolder(position).getData();
				DownloadedChildDataHolder queryDataHolder = (DownloadedChildDataHolder) genericAdapter.queryDataHolder(position);
				if (!DownloadedFragment.isVisibility()) {
					mImageResizer.setPauseWork(true);
					/** 视频 */
					Intent intent = new Intent(context, VideoActivity.class);
					intent.putExtra("TITLE", "");
					if (fileResource != null) {
						fileResource.isloaction=true;
						intent.putExtra("DATA", fileResource);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					queryDataHolder.checkbox.performClick();
					genericAdapter.notifyDataSetChanged();
				}
			}
		});
	}

}
