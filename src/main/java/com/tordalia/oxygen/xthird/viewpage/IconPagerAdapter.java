package com.tordalia.oxygen.xthird.viewpage;

/**
 * A pager adapter that also gives each page a tab icon.
 */
public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
