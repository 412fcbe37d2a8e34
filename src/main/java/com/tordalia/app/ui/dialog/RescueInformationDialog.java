package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of choices sliding up from the bottom of the screen (rescue types, insurers). The caller
 * sets the adapter and listens to the list's item clicks.
 */
public class RescueInformationDialog extends Dialog {

	private final ListView mListView;

	public RescueInformationDialog(Context context) {
		this(context, 0);
	}

	protected RescueInformationDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mListView = new ListView(context);
		mListView.setBackgroundColor(0xFFFFFFFF);
		setContentView(mListView);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(context.getResources().getDisplayMetrics().widthPixels, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}
}
