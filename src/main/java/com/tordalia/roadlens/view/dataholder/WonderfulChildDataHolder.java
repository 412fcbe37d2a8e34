/*
 * Builds the highlights grid cell on top of the recording cell, then swaps the view's tag for a
 * WonderfulViewDataHolder holding the same child views and file. The checkbox is set from
 * WonderfulFragment's static select-mode flag both when the view is created and when it is reused.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tordalia.roadlens.fragment.WonderfulFragment;

/** A cell of the highlights grid: the recording cell, with its selection box following WonderfulFragment's select mode. */
public class WonderfulChildDataHolder extends RecordShotChildDataHolder {

	public WonderfulChildDataHolder(Object object, DisplayImageOptions[] options) {
		super(object, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object object) {
		View view = super.onCreateView(context, position, object);
		// The parent stores a RecordViewDataHolder in the tag. The copy keeps its views and file,
		// and because it extends RecordViewDataHolder, code that reads the tag as either type
		// still works.
		RecordViewDataHolder holder = (RecordViewDataHolder) view.getTag();
		WonderfulViewDataHolder wonderful = new WonderfulViewDataHolder(holder.getParams());
		wonderful.setFileResource(holder.getFileResource());
		view.setTag(wonderful);
		checkbox.setVisibility(WonderfulFragment.isVisibility() ? View.VISIBLE : View.GONE);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object object) {
		super.onUpdateView(context, position, view, object);
		checkbox.setVisibility(WonderfulFragment.isVisibility() ? View.VISIBLE : View.GONE);
	}
}
