package com.tordalia.roadlens.view.dataholder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** A cell of the loop-recording grid: RecordShotChildDataHolder under the name RecordedFragment uses. */
public class RecordChildDataHolder extends RecordShotChildDataHolder {

	public RecordChildDataHolder(Object object, DisplayImageOptions[] options) {
		super(object, options);
	}
}
