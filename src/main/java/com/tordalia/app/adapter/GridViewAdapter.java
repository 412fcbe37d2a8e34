/*
 * Grid adapter built from three parallel arrays: names set the cell count, drawables supply the
 * icon at the same position, and ids are what getItem returns.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordalia.app.utils.CheckableView;

/** Grid of account (expense) types: each cell a checkable icon over its name; ids run in parallel. */
public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	private TypedArray mDrawables;
	private String[] mNames;
	private String[] mIds;

	public GridViewAdapter(Context context, TypedArray drawables, String[] names, String[] ids) {
		mContext = context;
		mDrawables = drawables;
		mNames = names;
		mIds = ids;
	}

	@Override
	public int getCount() {
		// The count comes from names alone, so drawables and ids need at least as many entries for
		// every position to resolve.
		return mNames.length;
	}

	@Override
	public String getItem(int position) {
		return mIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when it is a CheckableView, otherwise creates one.
		CheckableView cell = convertView instanceof CheckableView ? (CheckableView) convertView : new CheckableView(mContext);
		cell.setContent(mDrawables.getDrawable(position), mNames[position]);
		return cell;
	}
}
