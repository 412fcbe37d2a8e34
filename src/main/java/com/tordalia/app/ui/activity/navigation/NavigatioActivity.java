package com.tordalia.app.ui.activity.navigation;

/**
 * Voice-guided AMap navigation from the start point (extras "mLat", "mLongitude") to the
 * destination ("latitude", "longitude"). It is the task receiving screen without a task: with no
 * relationId nothing is reported to the server, and the back button just leaves.
 */
public class NavigatioActivity extends NavigationReceiveMapActivity {

	@Override
	public boolean onNaviBackClick() {
		finish();
		return true;
	}
}
