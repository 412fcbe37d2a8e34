/*
 * Takes the layout's right drawable, or a platform icon, as the clear mark and puts it in or out
 * of the right drawable slot as focus and text change. The view listens to itself for both, so an
 * outside focus listener is stored and forwarded instead of replacing its own.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText with a clear mark at its right end: it shows while the field has focus and text,
 * and a tap on it empties the field.
 */
public class DeleteEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable mClear;
	private OnFocusChangeListener mFocusListener;

	public DeleteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right-hand compound drawable.
		mClear = getCompoundDrawables()[2];
		if (mClear == null)
			mClear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The mark is sized as a square the height of the text.
		mClear.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
		// This goes to super because the override below only stores the listener and would leave
		// the view unregistered.
		super.setOnFocusChangeListener(this);
		addTextChangedListener(this);
		setClearIconVisible(false);
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// The listener is kept, not registered; onFocusChange forwards each event to it after
		// updating the mark.
		mFocusListener = l;
	}

	public void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap counts only on release and only between the total right padding, which includes
		// the drawable, and the plain right padding, which is the icon's area.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus && length() > 0);
		if (mFocusListener != null)
			mFocusListener.onFocusChange(v, hasFocus);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (mClear != null)
			setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
