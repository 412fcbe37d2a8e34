/*
 * Alert dialog with a single-line text field. OK turns the typed name into a JID and asks the
 * roster service to add it.
 */
package com.tordalia.client.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.apai.xfinder4personal.R;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.util.XMPPHelper;

/**
 * Asks for a user name (or JID) and adds it to the roster.
 */
public class AddRosterItemDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private final CarNetMainActivity mActivity;
	private final XMPPRosterServiceAdapter mService;
	private final EditText mUser;

	public AddRosterItemDialog(CarNetMainActivity activity, XMPPRosterServiceAdapter service) {
		super(activity);
		mActivity = activity;
		mService = service;
		mUser = new EditText(activity);
		mUser.setSingleLine(true);
		setTitle(R.string.chat_add_roster);
		setView(mUser);
		setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), this);
		// The cast picks the listener overload of setButton over the Message one. With a null
		// listener, Cancel just closes the dialog.
		setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String user = mUser.getText().toString().trim();
		// Blank or whitespace-only input adds nothing. The add request goes out with a null alias
		// and an empty reason.
		if (!TextUtils.isEmpty(user))
			mService.addRosterItem(XMPPHelper.getJabberID(mActivity, user), null, "");
	}
}
