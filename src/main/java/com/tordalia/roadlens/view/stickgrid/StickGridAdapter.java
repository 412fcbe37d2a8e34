package com.tordalia.roadlens.view.stickgrid;

import android.content.Context;

import com.tordalia.roadlens.entity.FileResource;

import java.util.List;

import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.DataHolder;

/** The cells of a StickyGridHeadersGridView: each holder's FileResource, grouped by its date (section). */
public class StickGridAdapter extends GenericAdapter {

	public StickGridAdapter(Context context, List<? extends DataHolder> holders) {
		super(context, holders);
	}

	/** The header text of the cell's section: its file's date. */
	public String getHeader(int position) {
		Object data = getItemData(position);
		return data instanceof FileResource ? ((FileResource) data).date : null;
	}
}
