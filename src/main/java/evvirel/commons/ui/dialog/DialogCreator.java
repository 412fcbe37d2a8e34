/*
 * Declares the contract for building three kinds of dialog: progress, alert and custom view. Each
 * takes a context, a text or a view, button labels with one shared click listener, a cancelable
 * flag and a BeforeShowCallback, and returns the Dialog it built. A fourth method maps a context
 * for view dialogs, which subclasses supply along with the other three.
 */
package evvirel.commons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public abstract class DialogCreator {
    /**
     * The progress variant takes an op string in addition to the message. The button labels and
     * the single listener work the same way as in the other two kinds.
     */
    protected abstract Dialog showProgressDialog(Context context,
                                                 String op,
                                                 String message,
                                                 String[] buttons,
                                                 DialogInterface.OnClickListener onClickListener,
                                                 boolean cancelable,
                                                 BeforeShowCallback beforeShowCallback);

    protected abstract Dialog showAlertDialog(Context context,
                                              String title,
                                              String content,
                                              String[] buttons,
                                              DialogInterface.OnClickListener onClickListener,
                                              boolean cancelable,
                                              BeforeShowCallback beforeShowCallback);

    /**
     * Shows a caller-built View in place of text content.
     */
    protected abstract Dialog showViewDialog(Context context,
                                             String title,
                                             View view,
                                             String[] buttons,
                                             DialogInterface.OnClickListener onClickListener,
                                             boolean cancelable,
                                             BeforeShowCallback beforeShowCallback);

    /**
     * Returns the context a view dialog should be built from, so a subclass can substitute a
     * differently themed one.
     */
    protected abstract Context convertThemeForViewDialog(Context context);
}
