package com.tordalia.app.ui.dialog;

import android.content.Context;

/**
 * The list of rescue items, shown with the given dialog theme.
 */
public class RescueItemListDialog extends RescueInformationDialog {

	public RescueItemListDialog(Context context, int theme) {
		super(context, theme);
	}
}
