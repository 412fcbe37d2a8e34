// Stand-in for handmark PullToRefresh's com.handmark.pulltorefresh.library.ILoadingLayout (library not served): the
// texts of a header or footer.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
