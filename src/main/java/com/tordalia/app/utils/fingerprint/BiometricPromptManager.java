/*
 * Asks the system fingerprint reader to authenticate while an AlertDialog offers "use password" or
 * cancel, and reports the outcome through one callback. isBiometricPromptEnable tells whether
 * fingerprint use is possible. authenticate creates the manager on first use, opens the dialog and
 * starts listening with a fresh CancellationSignal. Each dialog button cancels that signal before
 * calling its own callback method, and a match or a hard error closes the dialog.
 */
package com.tordalia.app.utils.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint check before car control. While the system fingerprint reader listens, a dialog
 * offers to use the password instead or to cancel; the result goes to the callback.
 */
public class BiometricPromptManager {

	public interface OnBiometricIdentifyCallback {
		void onUsePassword();

		void onSucceeded();

		void onFailed();

		void onError(int errId, String message);

		void onCancel();
	}

	private final Activity mActivity;
	private FingerprintManager mFingerprintManager;
	private CancellationSignal mCancellation;

	private BiometricPromptManager(Activity activity) {
		mActivity = activity;
	}

	public static BiometricPromptManager from(Activity activity) {
		return new BiometricPromptManager(activity);
	}

	/** True when the device has a fingerprint reader, a fingerprint enrolled and a secure lock screen. */
	public boolean isBiometricPromptEnable() {
		// FingerprintManager exists only from API 23.
		if (Build.VERSION.SDK_INT < 23)
			return false;
		try {
			FingerprintManager fm = (FingerprintManager) mActivity.getSystemService(Context.FINGERPRINT_SERVICE);
			KeyguardManager km = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
			return fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints() && km != null && km.isKeyguardSecure();
		} catch (SecurityException e) {
			return false;
		}
	}

	public void init() {
		mFingerprintManager = (FingerprintManager) mActivity.getSystemService(Context.FINGERPRINT_SERVICE);
	}

	public void authenticate(final OnBiometricIdentifyCallback callback) {
		if (mFingerprintManager == null)
			init();
		// A new signal is made on each call, since a cancelled signal stays cancelled. The buttons
		// of this call's dialog cancel it through the field.
		mCancellation = new CancellationSignal();
		final AlertDialog dialog = new AlertDialog.Builder(mActivity).setMessage("请验证指纹").setCancelable(false)
				.setPositiveButton("使用密码", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						mCancellation.cancel();
						callback.onUsePassword();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						mCancellation.cancel();
						callback.onCancel();
					}
				}).show();
		try {
			// No crypto object and no handler are passed; only the match result is used.
			mFingerprintManager.authenticate(null, mCancellation, 0, new FingerprintManager.AuthenticationCallback() {
				@Override
				public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
					dialog.dismiss();
					callback.onSucceeded();
				}

				@Override
				public void onAuthenticationFailed() {
					// A finger that didn't match. The dialog stays up and the reader keeps
					// listening, so this can fire several times.
					callback.onFailed();
				}

				@Override
				public void onAuthenticationError(int errorCode, CharSequence errString) {
					// Cancelling the signal from a dialog button arrives here as a cancel error.
					// Returning early keeps the caller from getting onError after onUsePassword or
					// onCancel.
					if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED)
						return;
					dialog.dismiss();
					callback.onError(errorCode, errString == null ? "" : errString.toString());
				}
			}, null);
		} catch (SecurityException e) {
			dialog.dismiss();
			// -1 separates this local failure from the system's error codes.
			callback.onError(-1, e.getMessage());
		}
	}
}
