package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.oxygen.R;

/**
 * A row of tabs, one per page, titled with the adapter's page titles (and its icons when it is
 * an IconPagerAdapter). The tab of the current page is selected and scrolled into view; a tap on
 * a tab turns the pager to its page. Tabs take their look from the theme's tab style attribute.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	protected final LinearLayout mTabLayout;
	private final int mTabStyleAttr;
	private final boolean mFixed;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiTabPageIndicatorStyle, false);
	}

	/**
	 * @param fixed tabs share the width equally instead of scrolling, icons above the titles
	 */
	protected TabPageIndicator(Context context, AttributeSet attrs, int tabStyleAttr, boolean fixed) {
		super(context, attrs);
		mTabStyleAttr = tabStyleAttr;
		mFixed = fixed;
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** Binds the pager and turns it to initialPosition. */
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter icons = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext(), null, mTabStyleAttr);
			tab.setGravity(Gravity.CENTER);
			tab.setFocusable(true);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			if (icons != null && icons.getIconResId(i) != 0) {
				if (mFixed) {
					tab.setCompoundDrawablesWithIntrinsicBounds(0, icons.getIconResId(i), 0, 0);
				} else {
					tab.setCompoundDrawablesWithIntrinsicBounds(icons.getIconResId(i), 0, 0, 0);
				}
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			LinearLayout.LayoutParams lp = mFixed
					? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (!mFixed && tab.getPaddingLeft() == 0) {
				int pad = (int) (16 * getResources().getDisplayMetrics().density);
				tab.setPadding(pad, 0, pad, 0);
			}
			mTabLayout.addView(tab, lp);
		}
		mSelectedIndex = Math.min(mViewPager.getCurrentItem(), Math.max(0, adapter.getCount() - 1));
		selectTab(mSelectedIndex);
		requestLayout();
	}

	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		selectTab(item);
	}

	/** Marks tab index selected (the others not) and scrolls it into the middle. */
	protected void selectTab(int index) {
		mSelectedIndex = index;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == index);
			onTabSelected(tab, i == index);
		}
		final View selected = mTabLayout.getChildAt(index);
		if (selected != null && !mFixed) {
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
				}
			});
		}
	}

	/** Lets a kind of indicator mark the selected tab its own way. */
	protected void onTabSelected(View tab, boolean selected) {
	}

	protected int getSelectedIndex() {
		return mSelectedIndex;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
