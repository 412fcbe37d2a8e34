package com.tordalia.roadlens.view.dataholder;

import android.view.View;

import com.tordalia.roadlens.entity.FileResource;

import evvirel.commons.ui.adapterview.ViewHolder;

/** The views of a recording grid cell (kept in its tag) and the file the cell shows. */
public class RecordViewDataHolder extends ViewHolder {
	private FileResource fileResource;

	public RecordViewDataHolder(View... params) {
		super(params);
	}

	public FileResource getFileResource() {
		return fileResource;
	}

	public void setFileResource(FileResource fileResource) {
		this.fileResource = fileResource;
	}
}
