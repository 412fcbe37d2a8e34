package com.tordalia.app.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The rescue item tabs: a scrolling row of text tabs, each added with the index of its item. A tap
 * selects the tab and reports its index to the listener; the selected tab is scrolled into view.
 */
public class TabRescuePageIndicator extends HorizontalScrollView {

	public interface OnSetCurrentItemListener {
		void onSetCurrentItem(int position);
	}

	private final LinearLayout mTabs;
	private ViewPager mPager;
	private OnSetCurrentItemListener mListener;

	public TabRescuePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
	}

	public void setOnSetCurrentItemListener(OnSetCurrentItemListener listener) {
		mListener = listener;
	}

	/**
	 * Adds a tab for the item at index; with few items (4 or fewer) the tabs share the width
	 * equally, otherwise each takes its text's width.
	 */
	public void addTab(final int index, String text, int iconResId, int count) {
		TextView tab = new TextView(getContext());
		tab.setTag(index);
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tab.setPadding(pad, 0, pad, 0);
		if (iconResId != 0)
			tab.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabSelected(index);
				if (mListener != null)
					mListener.onSetCurrentItem(index);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		if (count <= 4)
			lp.width = getWidth() > 0 ? getWidth() / Math.max(1, count) : getResources().getDisplayMetrics().widthPixels / Math.max(1, count);
		mTabs.addView(tab, lp);
		if (mTabs.getChildCount() == 1)
			setTabSelected(index);
	}

	public int getTabSize() {
		return mTabs.getChildCount();
	}

	/** Marks the tab added with this index as selected. */
	public void setTabSelected(int index) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			final View tab = mTabs.getChildAt(i);
			boolean selected = Integer.valueOf(index).equals(tab.getTag());
			tab.setSelected(selected);
			((TextView) tab).setTextColor(selected ? 0xFF1E9BFF : 0xFF333333);
			if (selected)
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
					}
				});
		}
	}
}
