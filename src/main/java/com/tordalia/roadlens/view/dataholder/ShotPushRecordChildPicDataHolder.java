package com.tordalia.roadlens.view.dataholder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** A photo cell of a pushed collision record: the collision record's photo cell. */
public class ShotPushRecordChildPicDataHolder extends ShotRecordChildPicDataHolder {

	public ShotPushRecordChildPicDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}
}
