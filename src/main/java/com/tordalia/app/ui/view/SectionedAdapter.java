/*
 * Flattens a list of sections into one adapter. Each section takes one header position followed by
 * its adapter's rows, so a section with n rows spans n+1 positions. getItem, getItemViewType and
 * getView walk the sections in order, subtracting each section's span until the position falls
 * inside one. View type 0 is reserved for headers. Each section's own types are shifted past those
 * of the earlier sections. Headers are disabled, so only rows can be selected.
 */
package com.tordalia.app.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter made of sections: each section is a header (drawn by getHeaderView) followed by
 * the rows of its own adapter.
 */
public abstract class SectionedAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	/**
	 * Parallel lists: the caption at an index belongs to the section adapter at the same index.
	 */
	private final List<String> mCaptions = new ArrayList<String>();
	private final List<Adapter> mSections = new ArrayList<Adapter>();

	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	public void addSection(String caption, Adapter adapter) {
		mCaptions.add(caption);
		mSections.add(adapter);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter a : mSections)
			total += a.getCount() + 1;
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < mSections.size(); i++) {
			Adapter a = mSections.get(i);
			if (position == 0)
				return mCaptions.get(i);
			if (position <= a.getCount())
				return a.getItem(position - 1);
			position -= a.getCount() + 1;
		}
		// A position past the last section gives null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The flat position itself serves as the id.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Sections with 1 and 2 view types give 1 + 1 + 2 = 4 types: 0 for headers, 1 for the
		// first section, 2 and 3 for the second.
		int total = 1;
		for (Adapter a : mSections)
			total += a.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Trace with section A (2 rows, 1 type) and section B (3 rows): position 4 is past A's
		// span of 3. It becomes 1 in B with offset 2, so the type is 2 plus B's type for its row
		// 0.
		int offset = 1;
		for (Adapter a : mSections) {
			if (position == 0)
				return TYPE_HEADER;
			if (position <= a.getCount())
				return offset + a.getItemViewType(position - 1);
			position -= a.getCount() + 1;
			offset += a.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < mSections.size(); i++) {
			Adapter a = mSections.get(i);
			if (position == 0)
				return getHeaderView(mCaptions.get(i), i, convertView, parent);
			if (position <= a.getCount())
				return a.getView(position - 1, convertView, parent);
			position -= a.getCount() + 1;
		}
		return null;
	}
}
