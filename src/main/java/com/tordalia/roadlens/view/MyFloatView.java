package com.tordalia.roadlens.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.fragment.BaseFragment;

/**
 * The content of MyFloatWindow: the sync progress dial with the count of files left in its middle, and the spot
 * where the window was last left (saved by MyFloatWindow in "floatViewPosition").
 */
public class MyFloatView {

	private final Activity activity;

	public MyFloatView(Activity activity, BaseFragment listFragment) {
		this.activity = activity;
	}

	public View createNewView() {
		FrameLayout view = new FrameLayout(activity);
		CustomInstrumentPanelProgress progress = new CustomInstrumentPanelProgress(activity, null);
		progress.setId(R.id.customprogress);
		view.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		TextView size = new TextView(activity);
		size.setId(R.id.txt_size);
		view.addView(size, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return view;
	}

	/** {x, y} of the last spot, {0, 0} when none was saved. */
	public int[] getOldLocation() {
		SharedPreferences sp = activity.getSharedPreferences("floatViewPosition", Context.MODE_PRIVATE);
		return new int[] { sp.getInt("x", 0), sp.getInt("y", 0) };
	}
}
