/*
 * Extends the collision-record photo cell so that its checkbox is set again each time the view is
 * built or recycled. The setting comes from ShotPushFragment's static select-mode flag and from
 * the file itself.
 */
package com.tordalia.roadlens.view.dataholder;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.fragment.ShotPushFragment;

/** A photo cell of a pushed collision record: the collision record's photo cell, its box shown in ShotPushFragment's select mode. */
public class ShotPushRecordChildPicDataHolder extends ShotRecordChildPicDataHolder {

	public ShotPushRecordChildPicDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		View view = super.onCreateView(context, position, data);
		showBox(data);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		super.onUpdateView(context, position, view, data);
		showBox(data);
	}

	/**
	 * The box is visible only in select mode and only when the FileResource does not have isfake
	 * set. The data must be a FileResource, or the cast throws.
	 */
	private void showBox(Object data) {
		checkbox.setVisibility(ShotPushFragment.isVisibility() && !((FileResource) data).isfake ? View.VISIBLE : View.GONE);
	}
}
