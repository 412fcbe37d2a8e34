package com.tordalia.roadlens.view.dataholder;

import android.view.View;

/** The views of a highlights grid cell (kept in its tag) and the file the cell shows. */
public class WonderfulViewDataHolder extends RecordViewDataHolder {

	public WonderfulViewDataHolder(View... params) {
		super(params);
	}
}
