/*
 * Builds the whole layout in code in the constructor. It is a vertical white panel of title,
 * message, a custom-view frame and a row of three equal-width buttons. All parts start hidden
 * except the positive and negative buttons. The chainable setters show or hide each part depending
 * on whether its text is empty, so an unset title or message takes no space. Clicks go through
 * setButton, which wraps the caller's listener.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.oxygen.R;

/**
 * The kit's alert: title, message (or a custom view) and up to three buttons. Positive and
 * negative show by default with "ok"/"cancel"; neutral shows once set. A button closes the
 * dialog, after calling its listener where one is set, unless that listener disabled the button.
 */
public class OFAlertDialog extends Dialog {

	private TextView mTitle;
	private TextView mMessage;
	private FrameLayout mCustomPanel;
	private View mCustomView;
	private Button mPositiveBtn, mNegativeBtn, mNeutralBtn;

	public OFAlertDialog(Context context) {
		super(context, R.style.OF_AlertDialog);
		// Sizes are in dp, scaled by display density. Example: at density 2 the padding is 32
		// pixels and the minimum width 560 pixels.
		float dp = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * dp);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		root.setMinimumWidth((int) (280 * dp));

		mTitle = new TextView(context);
		mTitle.setId(R.id.alertTitle);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTextColor(0xFF333333);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(pad, pad, pad, 0);
		mTitle.setVisibility(View.GONE);
		root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mMessage = new TextView(context);
		mMessage.setId(R.id.message);
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mMessage.setTextColor(0xFF666666);
		mMessage.setGravity(Gravity.CENTER);
		mMessage.setPadding(pad, pad, pad, pad);
		mMessage.setVisibility(View.GONE);
		root.addView(mMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mCustomPanel = new FrameLayout(context);
		mCustomPanel.setId(R.id.customPanel);
		mCustomPanel.setVisibility(View.GONE);
		root.addView(mCustomPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setId(R.id.buttonPanel);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Added as negative, neutral, positive, so they sit left to right in that order.
		mNegativeBtn = addButton(buttons, R.id.button2, context.getString(R.string.cancel));
		mNeutralBtn = addButton(buttons, R.id.button3, null);
		mPositiveBtn = addButton(buttons, R.id.button1, context.getString(R.string.ok));
		// Neutral starts hidden; setNeutralButton shows it when given non-empty text.
		mNeutralBtn.setVisibility(View.GONE);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private Button addButton(LinearLayout parent, int id, String text) {
		Button b = new Button(getContext());
		b.setId(id);
		b.setText(text);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Default action for every button: close without a callback until setButton
				// replaces it.
				dismiss();
			}
		});
		// Zero width with weight 1 splits the row evenly among the visible buttons.
		parent.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return b;
	}

	/** null keeps the current text, "" hides the button. */
	private void setButton(Button b, CharSequence text, View.OnClickListener l) {
		if (text != null) {
			b.setText(text);
			b.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
		if (l != null) {
			// Replaces the default dismiss listener set in addButton. The enabled check reads the
			// button after l has run.
			b.setOnClickListener(v -> {
				l.onClick(v);
				if (v.isEnabled())
					dismiss();
			});
		}
	}

	public OFAlertDialog setTitles(CharSequence title) {
		mTitle.setText(title);
		// A null or empty title hides the view.
		mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		return this;
	}

	/** The dialog's title is its title view. */
	@Override
	public void setTitle(CharSequence title) {
		// Any setTitle call, including one from Dialog itself, lands in the panel's title.
		setTitles(title);
	}

	public OFAlertDialog setTitles(int titleId) {
		// getText keeps any styling of the resource text.
		return setTitles(getContext().getText(titleId));
	}

	public OFAlertDialog setMessage(CharSequence message) {
		mMessage.setText(message);
		mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		return this;
	}

	public OFAlertDialog setMessage(int messageId) {
		return setMessage(getContext().getText(messageId));
	}

	/** 0 shows no icon; the dialog draws none by default. */
	public OFAlertDialog setIcon(int iconId) {
		// The icon sits left of the title text, so it shows only while the title is visible.
		mTitle.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
		return this;
	}

	/** Shows the layout in place of the message. */
	public OFAlertDialog setCustomView(int layoutId) {
		// Inflated with the panel as parent so its layout params apply, then attached by hand
		// after the old views are cleared.
		mCustomView = LayoutInflater.from(getContext()).inflate(layoutId, mCustomPanel, false);
		mCustomPanel.removeAllViews();
		mCustomPanel.addView(mCustomView);
		mCustomPanel.setVisibility(View.VISIBLE);
		// Hides the message; a later setMessage with text would show both.
		mMessage.setVisibility(View.GONE);
		return this;
	}

	public View getCustomView() {
		return mCustomView;
	}

	public OFAlertDialog setPositiveButton(CharSequence text) {
		setButton(mPositiveBtn, text, null);
		return this;
	}

	public OFAlertDialog setPositiveButton(int textId, View.OnClickListener l) {
		// Resource text is passed as set text, so an empty string resource hides the button.
		setButton(mPositiveBtn, getContext().getText(textId), l);
		return this;
	}

	public OFAlertDialog setPositiveButtonListener(View.OnClickListener l) {
		// Null text leaves the button's text and visibility unchanged.
		setButton(mPositiveBtn, null, l);
		return this;
	}

	public OFAlertDialog setNegativeButton(CharSequence text) {
		setButton(mNegativeBtn, text, null);
		return this;
	}

	public OFAlertDialog setNegativeButton(int textId, View.OnClickListener l) {
		setButton(mNegativeBtn, getContext().getText(textId), l);
		return this;
	}

	public OFAlertDialog setNegativeButtonListener(View.OnClickListener l) {
		setButton(mNegativeBtn, null, l);
		return this;
	}

	public OFAlertDialog setNeutralButton(int textId, View.OnClickListener l) {
		setButton(mNeutralBtn, getContext().getText(textId), l);
		return this;
	}

	public Button getOkButton() {
		return mPositiveBtn;
	}

	/** which is DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. */
	public Button getButton(int which) {
		// Any other value gives null.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			return mPositiveBtn;
		case DialogInterface.BUTTON_NEGATIVE:
			return mNegativeBtn;
		case DialogInterface.BUTTON_NEUTRAL:
			return mNeutralBtn;
		default:
			return null;
		}
	}
}
