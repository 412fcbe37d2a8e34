/*
 * Shows an AlertDialog with the rationale. Its positive button opens this app's details page in
 * system settings through startActivityForResult, so the host's onActivityResult gets mRequestCode
 * when the user comes back. The Builder collects the texts, the negative listener and the request
 * code, build copies them into the dialog's fields, and show reads them. The host may be an
 * Activity or a support Fragment, and the result goes to whichever one started the settings
 * screen.
 */
package com.tordalia.app.utils.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * A dialog that explains why a permission that was refused for good is needed, and opens the
 * app's system settings (for a result with the request code) when the user agrees.
 */
public class AppSettingsDialog {

	/**
	 * Used as the request code when setRequestCode is never called; the host compares the code in
	 * onActivityResult against it.
	 */
	private static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

	private final Object mHost;
	private final String mRationale;
	private String mTitle;
	private String mPositiveButton;
	private String mNegativeButton;
	private DialogInterface.OnClickListener mNegativeListener;
	private int mRequestCode = DEFAULT_SETTINGS_REQ_CODE;

	private AppSettingsDialog(Builder b) {
		mHost = b.host;
		mRationale = b.rationale;
		mTitle = b.title;
		mPositiveButton = b.positiveButton;
		mNegativeButton = b.negativeButton;
		mNegativeListener = b.negativeListener;
		mRequestCode = b.requestCode;
	}

	public void show() {
		final Activity activity = EasyPermissions.getActivity(mHost);
		// The dialog can't be cancelled, so back or an outside touch won't close it and the user
		// must pick a button. A null button text falls back to the platform's OK or Cancel string.
		new AlertDialog.Builder(activity).setTitle(mTitle).setMessage(mRationale).setCancelable(false)
				.setPositiveButton(mPositiveButton != null ? mPositiveButton : activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The "package:" URI names this app, so the settings screen opens on this
						// app's own details page, where its permissions can be switched on.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
						// A Fragment host starts the activity itself, so the result comes back to
						// the fragment's own onActivityResult.
						if (mHost instanceof Fragment)
							((Fragment) mHost).startActivityForResult(intent, mRequestCode);
						else
							activity.startActivityForResult(intent, mRequestCode);
					}
				}).setNegativeButton(mNegativeButton != null ? mNegativeButton : activity.getString(android.R.string.cancel), mNegativeListener).show();
	}

	public static class Builder {
		private final Object host;
		private final String rationale;
		private String title;
		private String positiveButton;
		private String negativeButton;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * Starts at the default, so a builder that never calls setRequestCode still gives a usable
		 * code.
		 */
		private int requestCode = DEFAULT_SETTINGS_REQ_CODE;

		/** host: the Activity or support Fragment that gets the settings result. */
		public Builder(Object host, String rationale) {
			this.host = host;
			this.rationale = rationale;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text) {
			this.positiveButton = text;
			return this;
		}

		/**
		 * The listener runs on the negative button. A null listener leaves the button only closing
		 * the dialog.
		 */
		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButton = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public AppSettingsDialog build() {
			return new AppSettingsDialog(this);
		}
	}
}
