/*
 * Shows a sectioned list in a ListView. setAdapter wraps a StickyListHeadersAdapter in
 * WrapperAdapter, whose rows put the section header above the first item of each section. After
 * the children are drawn, dispatchDraw paints one more copy of the top section's header over the
 * list. That pinned view is cached with its header id and rebuilt when the id at the top changes;
 * setAdapter and the wrapper's data-change observer clear it so the next draw rebuilds it. Any
 * other adapter is passed straight through and nothing is pinned.
 */
package com.tordalia.oxygen.xthird.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView for a StickyListHeadersAdapter: the first item of each section shows its header
 * above it, and the header of the section at the top stays pinned at the top while the list
 * scrolls (pushed up by the next section's header). Positions are the adapter's own.
 */
public class StickyListHeadersListView extends ListView {

	/**
	 * Null when the adapter set is not a StickyListHeadersAdapter; adapterPosition then returns
	 * -1, so dispatchDraw adds nothing.
	 */
	private StickyListHeadersAdapter mStickyAdapter;
	private View mPinnedHeader;
	/**
	 * -1 means no header has been built yet. It is only compared while mPinnedHeader is non-null,
	 * so an adapter header id of -1 still works.
	 */
	private long mPinnedHeaderId = -1;
	/**
	 * Zero or negative: how far the pinned header is shifted up. It is worked out again on every
	 * draw.
	 */
	private int mPinnedOffset;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A new adapter can have different header views, so the cached one is dropped before
		// wrapping.
		mPinnedHeader = null;
		mPinnedHeaderId = -1;
		if (adapter instanceof StickyListHeadersAdapter) {
			mStickyAdapter = (StickyListHeadersAdapter) adapter;
			super.setAdapter(new WrapperAdapter(mStickyAdapter));
		} else {
			mStickyAdapter = null;
			super.setAdapter(adapter);
		}
	}

	protected StickyListHeadersAdapter getStickyAdapter() {
		return mStickyAdapter;
	}

	/** The adapter position of list row row, or -1 for a header/footer row. */
	private int adapterPosition(int row) {
		// List rows count the ListView's own header views first. For example, with 2 header views,
		// row 5 is adapter position 3 and row 1 gives -1.
		int p = row - getHeaderViewsCount();
		return mStickyAdapter != null && p >= 0 && p < mStickyAdapter.getCount() ? p : -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = adapterPosition(getFirstVisiblePosition());
		// Nothing is pinned while the top row is a list header or footer view, or while no rows
		// are laid out.
		if (first < 0 || getChildCount() == 0) {
			return;
		}
		long id = mStickyAdapter.getHeaderId(first);
		// The header is rebuilt only when the top section changes; the old view goes back in as
		// convertView so the adapter can reuse it.
		if (mPinnedHeader == null || id != mPinnedHeaderId) {
			mPinnedHeader = mStickyAdapter.getHeaderView(first, mPinnedHeader, this);
			mPinnedHeaderId = id;
			int w = getWidth() - getPaddingLeft() - getPaddingRight();
			// The header is never attached to the list, so it is measured and laid out here by
			// hand: the exact content width, and any height it wants.
			mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mPinnedHeader.layout(0, 0, w, mPinnedHeader.getMeasuredHeight());
		}
		int h = mPinnedHeader.getMeasuredHeight();
		mPinnedOffset = 0;
		// The next section's header pushes the pinned one up as it arrives.
		for (int i = 1; i < getChildCount(); i++) {
			int p = adapterPosition(getFirstVisiblePosition() + i);
			if (p >= 0 && mStickyAdapter.getHeaderId(p) != id) {
				int top = getChildAt(i).getTop();
				// Only the first child from another section matters. For example, with h 40 and
				// that row's top at 25, the offset is -15 and the pinned header slides 15 px up;
				// with the top at 40 or lower it stays put.
				if (top < h) {
					mPinnedOffset = top - h;
				}
				break;
			}
		}
		canvas.save();
		// The canvas is moved into the content area and up by the offset, then clipped to the
		// header's own box.
		canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
		canvas.clipRect(0, 0, mPinnedHeader.getWidth(), h);
		mPinnedHeader.draw(canvas);
		canvas.restore();
	}

	/** Wraps each item in a row that also holds its header when it starts a section. */
	private class WrapperAdapter extends BaseAdapter implements SectionIndexer {
		private final StickyListHeadersAdapter mDelegate;
		/**
		 * Passes the delegate's change events on to the list, clearing the pinned header first so
		 * a changed header is drawn again.
		 */
		private final DataSetObserver mObserver;
		/**
		 * Number of observers on this wrapper. The wrapper observes the delegate only while this
		 * count is above zero.
		 */
		private int mObservers;

		WrapperAdapter(StickyListHeadersAdapter delegate) {
			mDelegate = delegate;
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					mPinnedHeader = null;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					mPinnedHeader = null;
					notifyDataSetInvalidated();
				}
			};
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			// Registers with the delegate for the first observer only; a second observer just
			// raises the count to 2.
			if (mObservers++ == 0) {
				mPinnedHeader = null;
				mDelegate.registerDataSetObserver(mObserver);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			if (--mObservers == 0) {
				mDelegate.unregisterDataSetObserver(mObserver);
			}
		}

		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public int getViewTypeCount() {
			return mDelegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mDelegate.getItemViewType(position);
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mDelegate.areAllItemsEnabled();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// the row's tag holds its header and item views (keyed tags need app resource ids)
			LinearLayout row = convertView instanceof LinearLayout && convertView.getTag() instanceof View[]
					? (LinearLayout) convertView : null;
			View[] parts;
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.VERTICAL);
				row.setTag(parts = new View[2]);
			} else {
				parts = (View[]) row.getTag();
				// A recycled row is emptied and refilled; its cached header and item views are
				// offered back to the delegate as convertViews.
				row.removeAllViews();
			}
			// A position starts a section when it is the first one, or when its header id differs
			// from the previous one. For example, ids 7, 7, 9 put headers above positions 0 and 2.
			boolean starts = position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
			if (starts) {
				View header = mDelegate.getHeaderView(position, parts[0], row);
				row.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				parts[0] = header;
			}
			View item = mDelegate.getView(position, parts[1], row);
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			// A fixed positive height that the item asks for is kept; match, wrap or missing
			// params become wrap content inside the row.
			row.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					lp != null && lp.height > 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
			parts[1] = item;
			return row;
		}

		@Override
		public Object[] getSections() {
			// Section indexing is passed through only when the delegate implements SectionIndexer;
			// otherwise there are no sections and both lookups give 0.
			return mDelegate instanceof SectionIndexer ? ((SectionIndexer) mDelegate).getSections() : new Object[0];
		}

		@Override
		public int getPositionForSection(int section) {
			return mDelegate instanceof SectionIndexer ? ((SectionIndexer) mDelegate).getPositionForSection(section) : 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return mDelegate instanceof SectionIndexer ? ((SectionIndexer) mDelegate).getSectionForPosition(position) : 0;
		}
	}
}
