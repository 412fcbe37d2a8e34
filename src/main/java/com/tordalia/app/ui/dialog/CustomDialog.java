/*
 * Gives OpenListDialog one fixed entry, with id "custom" and a localized name, then removes the
 * footer so the list shows only that entry.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

import com.apai.xfinder4personal.R;

public class CustomDialog extends OpenListDialog {
	private Context context;
	public CustomDialog(Context context, String title) {
		super(context, title);
		this.context = context;
	}

	@Override
	public void getListInfo() {
		// Runs from the base onCreate, after the list view, footer and adapter have been created.
		data.clear();
		ListInfo info = new ListInfo();
		info.id = "custom";
		info.name = context.getString(R.string.custom);
		data.add(info);
		mListview.removeFooterView(mFootView);
		mAdapter.notifyDataSetChanged();
	}

}
