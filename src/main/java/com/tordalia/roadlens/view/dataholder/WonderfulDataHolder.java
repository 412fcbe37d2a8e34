/*
 * Renders one group of FileResources as a list row: a header with the date and weekday (or a today
 * label) and a nested grid of WonderfulChildDataHolder items. onCreateView inflates the row and
 * stores the header views and the grid in a ViewHolder. onUpdateView reads them back and builds a
 * new child list and a new GenericAdapter on each bind. A tap in the grid opens VideoActivity or,
 * while WonderfulFragment.isVisibility() is true, toggles the tapped child's checkbox and redraws
 * the grid.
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
import com.tordalia.roadlens.fragment.WonderfulFragment;
import com.tordalia.roadlens.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;

public class WonderfulDataHolder extends DataHolder {
	static ArrayList<FileResource> downloadfiles = new ArrayList<FileResource>();

	public WonderfulDataHolder(Object data, DisplayImageOptions[] options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context ctx, int position, Object data) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.list_item_womderful, null);
		final ArrayList<FileResource> wonderfulData = (ArrayList<FileResource>) data;
		TextView tv_wonderful_date = (TextView) view.findViewById(R.id.tv_wonderful_date);
		TextView tv_wonderful_week = (TextView) view.findViewById(R.id.tv_wonderful_week);
		// The header uses only the first resource's date. For today the date is hidden and the
		// week shows the today string. For any other day both are shown, with the weekday from
		// Utilities.getWeek. With no usable date the header views are left as they are.
		if (wonderfulData != null && wonderfulData.size()>0 && !TextUtils.isEmpty(wonderfulData.get(0).date)) {
			if(!Utilities.isNowDate(wonderfulData.get(0).date)){
				tv_wonderful_date.setText(wonderfulData.get(0).date);
				tv_wonderful_date.setVisibility(View.VISIBLE);
			    tv_wonderful_week.setText(Utilities.getWeek(wonderfulData.get(0).date));
			}else{
				tv_wonderful_date.setVisibility(View.GONE);
				tv_wonderful_week.setText(R.string.today);
			}
		}
		MyGridView layout_wonderful = (MyGridView) view.findViewById(R.id.mgv_wonderful);
		List<DataHolder> wonderfulDataHolderList = new ArrayList<DataHolder>();
		// One child is made per resource, in list order, so a grid position equals the index in
		// wonderfulData.
		for (FileResource fileResource:wonderfulData) {
			wonderfulDataHolderList.add(new WonderfulChildDataHolder(fileResource, getDisplayImageOptions()));
		}
		final GenericAdapter genericAdapter = new GenericAdapter(ctx, wonderfulDataHolderList);
		layout_wonderful.setAdapter(genericAdapter);
		layout_wonderful.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataHolder dataHolder = genericAdapter.queryDataHolder(position);
				final FileResource fileResource = (FileResource) dataHolder.getData();
				if (!WonderfulFragment.isVisibility()) {
					Intent intent = new Intent(ctx, VideoActivity.class);
					// The viewer gets an empty title, unlike the shot rows, which pass the
					// location.
					intent.putExtra("TITLE","");
					if(fileResource != null){
						intent.putExtra("DATA", fileResource);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);
				} else {
					// The cast holds because the grid's holders are built only from
					// WonderfulChildDataHolder. Clicking its checkbox runs that child's selection
					// handling before the redraw.
					WonderfulChildDataHolder wonderfulChildDataHolder = (WonderfulChildDataHolder) genericAdapter.queryDataHolder(position);
					wonderfulChildDataHolder.checkbox.performClick();
					genericAdapter.notifyDataSetChanged();
				}
			}
		});
		// The views are stored in the order date, week, grid, which onUpdateView reads back as
		// views[0] to views[2].
		view.setTag(new ViewHolder(tv_wonderful_date, tv_wonderful_week, layout_wonderful));
		return view;
	}

	@Override
	public void onUpdateView(final Context ctx, int position, View view, Object data) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		View[] views = viewHolder.getParams();
		final ArrayList<FileResource> wonderfulData = (ArrayList<FileResource>) data;
		TextView tv_wonderful_date =  (TextView) views[0];
		TextView tv_wonderful_week =  (TextView) views[1];
		// The header is set with the same rules as in onCreateView.
		if (wonderfulData != null && wonderfulData.size()>0 && !TextUtils.isEmpty(wonderfulData.get(0).date)) {
			if(!Utilities.isNowDate(wonderfulData.get(0).date)){
				tv_wonderful_date.setText(wonderfulData.get(0).date);
				tv_wonderful_date.setVisibility(View.VISIBLE);
			    tv_wonderful_week.setText(Utilities.getWeek(wonderfulData.get(0).date));
			}else{
				tv_wonderful_date.setVisibility(View.GONE);
				tv_wonderful_week.setText(R.string.today);
			}
		}
		List<DataHolder> wonderfulDataHolderList = new ArrayList<DataHolder>();
		for (FileResource fileResource:wonderfulData) {
			wonderfulDataHolderList.add(new WonderfulChildDataHolder(fileResource, getDisplayImageOptions()));
		}
		
		final MyGridView layout_wonderful = (MyGridView) views[2];
		// Unlike ShotRecordDataHolder, which swaps the holders inside its existing adapter, each
		// bind here installs a new adapter on the grid.
		final GenericAdapter genericAdapter = new GenericAdapter(ctx, wonderfulDataHolderList);
		layout_wonderful.setAdapter(genericAdapter);
		layout_wonderful.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataHolder dataHolder = genericAdapter.queryDataHolder(position);
				final FileResource fileResource = (FileResource) dataHolder.getData();
				if (!WonderfulFragment.isVisibility()) {
					Intent intent = new Intent(ctx, VideoActivity.class);
					intent.putExtra("TITLE","");
					if(fileResource != null){
						intent.putExtra("DATA", fileResource);
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);
					
				} else {
					WonderfulChildDataHolder wonderfulChildDataHolder = (WonderfulChildDataHolder) genericAdapter.queryDataHolder(position);
					wonderfulChildDataHolder.checkbox.performClick();
					genericAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public int getType() {
		// Returns 0, which is different from the 1 returned by WonderfulBannerDataHolder.
		return 0;
	}
}
