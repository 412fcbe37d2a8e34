package evvirel.commons.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogManager {

	/**
	 * Shows an alert with the given title and message; buttons holds up to three texts, in the
	 * order positive, negative, neutral, each reported to listener with its BUTTON_* value.
	 */
	public static Dialog showAlertDialog(Context context, int titleId, int messageId, int[] buttons, DialogInterface.OnClickListener listener,
			boolean cancelable, boolean canceledOnTouchOutside) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId);
		if (buttons != null && buttons.length > 0) {
			builder.setPositiveButton(buttons[0], listener);
		}
		if (buttons != null && buttons.length > 1) {
			builder.setNegativeButton(buttons[1], listener);
		}
		if (buttons != null && buttons.length > 2) {
			builder.setNeutralButton(buttons[2], listener);
		}
		AlertDialog dialog = builder.create();
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
		dialog.show();
		return dialog;
	}
}
