/*
 * Lets the user set a new Wi-Fi hotspot password from an action-bar finish button. The entered
 * text must be 8 to 10 letters or digits; a confirm dialog follows, and on confirm the password is
 * DES-encrypted to hex and sent through loader 0. A response code of "0", or a SocketException
 * that is not a ConnectException, counts as success: the plain password is saved through
 * SPManager, a refresh is broadcast and the activity finishes. Dismissing the progress dialog
 * destroys loader 0.
 */
package com.tordalia.roadlens.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.loader.CareyesSetWifiLoader;
import com.tordalia.roadlens.manager.SPManager;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.ArrayList;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.CryptoUtilities;
import evvirel.commons.util.LogManager;
import evvirel.commons.util.StringUtilities;

/**
 * 修改WiFi热点密码
 * 
 */
public class RoadLensWifiPwdFragment extends BaseFragment {
	/**
	 * Confirm dialogs shown so far. Each tap dismisses all of them before showing a new one, so
	 * only the latest stays open; the list is never cleared.
	 */
	private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();
	/**
	 * Set on each tap and read by the confirm callback, so the value sent is the text entered at
	 * the latest tap.
	 */
	private String newPwd;

	private EditText mEdt_newpass;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
		View view = mLayoutInflater.inflate(R.layout.fragment_changepassword, null);
		setHasOptionsMenu(true);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mEdt_newpass = (EditText) view.findViewById(R.id.edite_newpass);// 新密码
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item id 0 carries a custom action view. Taps on its button drive the flow, not
		// onOptionsItemSelected.
		MenuItem item = menu.add(0, 0, 0, R.string.action_bar_complete);
		LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.generic_action_bar_finish_button, null);
		Button btn_finish = (Button) view.findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newPwd = mEdt_newpass.getText().toString();
				// Checks run in order: empty, then length, then characters. For example, "abc"
				// fails the length check, "abcd_1234" (9 chars) passes length but fails the
				// pattern because matches needs the whole string to fit, and "abcd1234" passes.
				if (TextUtils.isEmpty(newPwd)) {
					ToastManager.showShort(getActivity(), R.string.newpasswordnotnull);
					return;
				} else if (newPwd.length() >= 8 && newPwd.length() <= 10) {
					if (!newPwd.matches("[a-zA-Z0-9]*")) {
						ToastManager.showShort(getActivity(), R.string.newpasswordfrom);
						return;
					}
				} else {
					ToastManager.showShort(getActivity(), getString(R.string.newpasswordcount));
					return;
				}
				for (Dialog dialog : mDialogs) {
					dialog.dismiss();
				}
				Dialog alertDialog = DialogManager.showAlertDialog(getActivity(), R.string.hint, R.string.is_change, new int[] { R.string.ok, R.string.cancel },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (mEdt_newpass == null) {
									return;
								}
								switch (which) {
								case DialogInterface.BUTTON_NEGATIVE:
									dialog.dismiss();
									break;
								case DialogInterface.BUTTON_POSITIVE:
									// If encryption fails, a failure toast shows and no request is
									// sent.
									String encyptPass = "";
									try {
										encyptPass = encryptByDES(newPwd);
									} catch (IOException e) {
										LogManager.logE(RoadLensWifiPwdFragment.class, "setting wifi pwd failed");
										ToastManager.showShort(getActivity(), R.string.changepasswordfailed);
										return;
									}
									initLoader(encyptPass, newPwd);
									break;
								}
							}
						}, true, false);
				mDialogs.add(alertDialog);
			}
		});
		item.setActionView(view);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void initLoader(final String encyptPass, final String newPwd) {
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.commiting));
		progressDialog.show();
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Both load callbacks dismiss the dialog, so loader 0 is always destroyed once a
				// result arrives.
				getLoaderManager().destroyLoader(0);
			}
		});
		getLoaderManager().restartLoader(0, null, new BaseLoaderCallbacks<CareyesSuperInfo>() {

			@Override
			public Loader<LoaderResult<CareyesSuperInfo>> onCreateLoader(int arg0, Bundle arg1) {
				return new CareyesSetWifiLoader(getActivity(),  encyptPass);
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesSuperInfo>> loader, CareyesSuperInfo data, boolean isCache) {
				progressDialog.dismiss();
				// Only code "0" counts as success. Any other code shows a failure toast and keeps
				// the screen open for another try.
				if ("0".equals(data.code)) {
					ToastManager.showShort(getActivity(), R.string.changepasswordsuccess);
					GenericActivity.sendRefresh(getActivity(), "TYPE_CHANGE_PASSWORD", null);
					SPManager.setWifiPwd(getActivity(), newPwd);
					getActivity().finish();
				} else {
					ToastManager.showShort(getActivity(), R.string.changepasswordfailed);
				}

			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesSuperInfo>> loader, Exception exception, boolean isCache) {
				progressDialog.dismiss();
				// ConnectException is tested first because it is a subclass of SocketException. In
				// the reverse order it would fall into the success branch.
				if (exception instanceof ConnectException) {
					ToastManager.showShort(getActivity(), getString(R.string.changepasswordfailed)).show();
				} else if (exception instanceof SocketException) {
					// Any other SocketException is handled exactly like a "0" response.
					ToastManager.showShort(getActivity(), getString(R.string.changepasswordsuccess)).show();
					GenericActivity.sendRefresh(getActivity(), "TYPE_CHANGE_PASSWORD", null);
					SPManager.setWifiPwd(getActivity(), newPwd);
					getActivity().finish();
				} else {
					ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception)).show();
				}

			}
		});
	}

	/**
	 * Encodes the text as UTF-8, encrypts it with CryptoUtilities.encryptByDES using the UTF-8
	 * bytes of the fixed key string, and returns the result as hex. Any exception, including an
	 * encoding error, is rethrown as a bare IOException with no cause, so the caller only learns
	 * that it failed.
	 */
	public String encryptByDES(String sourceString) throws IOException {

		try {
			String keyString = "DES_KEY_WIFI_AP_PWD";
			byte[] sourceByte = sourceString.getBytes("utf-8");
			byte[] encryptedResultByte;
			encryptedResultByte = CryptoUtilities.encryptByDES(sourceByte, keyString.getBytes("utf-8"));
			return StringUtilities.bytesToHexString(encryptedResultByte);
		} catch (Exception e) {
			throw new IOException();
		}

	}
}
