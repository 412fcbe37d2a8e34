/*
 * Runs menu screens as child activities inside one window. The chosen screen's window is added to
 * a full-size frame registered as the sliding content, and a ListView built from getMenuItems sits
 * behind it as the menu. Picking a row swaps the child and closes the menu. The sliding helper
 * must get the activity's onCreate, onPostCreate and onSaveInstanceState calls in step.
 */
package com.tordalia.app.ui.activity.box;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tordalia.oxygen.xthird.slidemenu.app.SlidingActivityHelper;

/**
 * Tool box host: an ActivityGroup whose sliding menu lists RightMenuHelp.BOXLISTS; the chosen
 * screen runs as a child whose window fills the content. Children open the menu with toggle().
 */
public class BoxActivityGroup extends ActivityGroup {

	private SlidingActivityHelper mHelper;
	private FrameLayout mContentViewLayout;

	/**
	 * Subclasses swap the menu by overriding this; FourStoreActivityGroup returns the store list.
	 */
	protected BoxMenuItem[] getMenuItems() {
		return RightMenuHelp.BOXLISTS;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new SlidingActivityHelper(this);
		// The helper is created and given the saved state before any content view is set.
		mHelper.onCreate(savedInstanceState);
		mContentViewLayout = new FrameLayout(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(mContentViewLayout, params);
		// Registering the frame as the above view makes it the layer that slides to uncover the
		// menu.
		mHelper.registerAboveContentView(mContentViewLayout, params);
		final BoxMenuAdapter adapter = new BoxMenuAdapter(this, getMenuItems());
		ListView menu = new ListView(this);
		menu.setAdapter(adapter);
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Swaps the child first, then slides the menu shut over the new screen.
				startGroupActivity(adapter.getItem(position));
				toggle();
			}
		});
		mHelper.setBehindContentView(menu, params);
		// The first menu entry is shown on launch.
		startGroupActivity(adapter.getItem(0));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mHelper.onSaveInstanceState(outState);
	}

	public void startGroupActivity(BoxMenuItem item) {
		// Removing the old child's decor view first keeps only one screen in the frame.
		mContentViewLayout.removeAllViews();
		// The class name is the child's id, so choosing a running screen again reuses it, and
		// SINGLE_TOP makes it receive onNewIntent instead of a fresh instance.
		Intent intent = new Intent(this, item.getCls()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window subActivity = getLocalActivityManager().startActivity(item.getCls().getName(), intent);
		mContentViewLayout.addView(subActivity.getDecorView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void toggle() {
		mHelper.toggle();
	}
}
