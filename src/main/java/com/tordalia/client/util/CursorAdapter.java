package com.tordalia.client.util;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Handler;

/**
 * A CursorAdapter that shows only the newest rows of its cursor: the first "leaving" rows are
 * hidden and setDataSource shows one more page of older rows each time (pull to refresh).
 * Positions are those of the visible rows, also on getCursor().
 */
public abstract class CursorAdapter extends android.widget.CursorAdapter {
	public static final int PAGE = 10;
	private final WindowCursor mWindow;

	public CursorAdapter(Context context, Cursor c, boolean autoRequery, String jid, int leaving) {
		this(context, new WindowCursor(c, leaving), autoRequery);
	}

	private CursorAdapter(Context context, WindowCursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		mWindow = c;
	}

	/** Shows one more page of older rows, then tells the handler the refresh is done (what 1). */
	public void setDataSource(Context context, String jid, Handler handler, int page, int position) {
		mWindow.offset = Math.max(0, mWindow.offset - PAGE);
		notifyDataSetChanged();
		if (handler != null)
			handler.sendEmptyMessage(1);
	}

	/** The rows from offset on, as positions 0..n-1. */
	private static class WindowCursor extends CursorWrapper {
		int offset;

		WindowCursor(Cursor c, int offset) {
			super(c);
			this.offset = Math.max(0, offset);
		}

		@Override
		public int getCount() {
			return Math.max(0, super.getCount() - offset);
		}

		@Override
		public int getPosition() {
			return Math.max(-1, super.getPosition() - offset);
		}

		@Override
		public boolean moveToPosition(int position) {
			if (position < 0) {
				super.moveToPosition(offset - 1);
				return false;
			}
			return super.moveToPosition(position + offset);
		}

		@Override
		public boolean move(int by) {
			return moveToPosition(getPosition() + by);
		}

		@Override
		public boolean moveToFirst() {
			return moveToPosition(0);
		}

		@Override
		public boolean moveToLast() {
			return moveToPosition(getCount() - 1);
		}

		@Override
		public boolean moveToNext() {
			return moveToPosition(getPosition() + 1);
		}

		@Override
		public boolean moveToPrevious() {
			return moveToPosition(getPosition() - 1);
		}

		@Override
		public boolean isFirst() {
			return getCount() > 0 && getPosition() == 0;
		}

		@Override
		public boolean isLast() {
			return getCount() > 0 && getPosition() == getCount() - 1;
		}

		@Override
		public boolean isBeforeFirst() {
			return getCount() == 0 || getPosition() < 0;
		}
	}
}
