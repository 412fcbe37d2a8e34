package com.tordalia.app.adapter;

import android.content.Context;

/**
 * Base of the timeline-style history lists (business history, faults, designated drivers, public
 * cars): the same row handling as OnlineAbstractPathLikeListAdapter.
 */
public abstract class AbstractPathLikeListAdapter<E> extends OnlineAbstractPathLikeListAdapter<E> {

	public AbstractPathLikeListAdapter(Context context, int markAreaWidth, int layoutResId) {
		super(context, markAreaWidth, layoutResId);
	}
}
