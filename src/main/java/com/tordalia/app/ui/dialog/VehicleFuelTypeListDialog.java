/*
 * Fills the inherited list dialog with four fixed fuel-grade entries instead of loading them.
 */
package com.tordalia.app.ui.dialog;

import android.content.Context;

import com.apai.xfinder4personal.R;

public class VehicleFuelTypeListDialog extends OpenListDialog {

	private Context context;

	public VehicleFuelTypeListDialog(Context context, String title) {
		super(context, title);
		this.context = context;
	}

	@Override
	public void getListInfo() {
		// Clearing first keeps repeated calls from adding the four entries twice. Their ids are
		// "0", "90", "93" and "97", and their names come from string resources; the footer view is
		// then removed and the adapter refreshed.
		data.clear();
		ListInfo info;
		
		info = new ListInfo();
		info.id = "0";
		info.name = context.getString(R.string.zeroOil);
		data.add(info);
		
		info = new ListInfo();
		info.id = "90";
		info.name = context.getString(R.string.nineZeroOil);
		data.add(info);
		
		info = new ListInfo();
		info.id = "93";
		info.name = context.getString(R.string.nineThreeOil);
		data.add(info);
		
		info = new ListInfo();
		info.id = "97";
		info.name = context.getString(R.string.nineSevenOil);
		data.add(info);
		
		mListview.removeFooterView(mFootView);
		mAdapter.notifyDataSetChanged();
	}


}
