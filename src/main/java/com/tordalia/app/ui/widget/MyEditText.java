/*
 * Wraps an inner EditText with an optional label TextView and a clear icon, all inflated from one
 * layout in init, and most setters pass straight through to the inner field. One TextWatcher set
 * up in init controls whether the clear icon is shown and then hands each edit to the two optional
 * listener fields. The focus listener also shows or hides the icon, and it copies the field's
 * focus into this layout's selected state. Tapping the icon empties the field, which runs the
 * watcher again and hides the icon. lengthfilter only takes effect once setFilters is called.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;

public class MyEditText extends LinearLayout {
	private EditText mEditText;
	private ImageView mDeleteIcon;
	private TextView mLable;
	/**
	 * When false, the watcher and focus listener never make the icon visible, though losing focus
	 * still hides it.
	 */
	private boolean deleteable = true;
	private Context mContext;
	/**
	 * Receives the three raw TextWatcher callbacks; null means nobody is notified.
	 */
	private myTextWatcherListener listener;
	/**
	 * Called after every edit, after listener, with this widget and the text as a String.
	 */
	private myTextWatcherChangedListener mListenerTextWatcher;

	public interface myTextWatcherListener {
		public void beforeTextChanged(CharSequence s, int start, int count, int after);

		public void onTextChanged(CharSequence s, int start, int before, int count);

		public void afterTextChanged(Editable s);
	}

	public interface myTextWatcherChangedListener {
		public void afterMyEditTextChanged(MyEditText editText, String s);
	}

	public MyEditText(Context context) {
		super(context);
		init(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		// A layout's android:hint goes to the inner field, as EditText's own would.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.hint });
		mEditText.setHint(a.getText(0));
		a.recycle();
	}

	/**
	 * Must run before anything touches mEditText, mLable or mDeleteIcon; the two-argument
	 * constructor reads its attributes only after this.
	 */
	private void init(Context context) {
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.my_edit_text, this);

		mLable = (TextView) findViewById(R.id.textView1);
		mLable.setVisibility(GONE);

		mEditText = (EditText) findViewById(R.id.editText1);
		mEditText.setTextColor(Color.BLACK);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (listener != null) {
					listener.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (listener != null) {
					listener.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The icon shows only for non-empty text while the field has focus, so text set
				// from code on an unfocused field leaves it hidden.
				if (deleteable) {
					if (s.toString().equals("") || !mEditText.hasFocus()) {
						mDeleteIcon.setVisibility(View.GONE);
					} else {
						mDeleteIcon.setVisibility(View.VISIBLE);
					}
				}
				if (listener != null) {
					listener.afterTextChanged(s);
				}
				if (mListenerTextWatcher != null) {
					mListenerTextWatcher.afterMyEditTextChanged(MyEditText.this, s.toString());
				}
			}
		});

		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Puts this whole LinearLayout in the selected state whenever the inner field
					// holds focus.
					setSelected(true);
					if (deleteable && getText().length() > 0)
						mDeleteIcon.setVisibility(View.VISIBLE);
				} else {
					setSelected(false);
					mDeleteIcon.setVisibility(View.GONE);
				}
			}
		});

		mDeleteIcon = (ImageView) findViewById(com.tordalia.roadlens.R.id.imageView1);
		mDeleteIcon.setClickable(true);
		mDeleteIcon.setVisibility(View.GONE);
		mDeleteIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing runs afterTextChanged with "", which hides the icon and notifies both
				// listeners.
				mEditText.setText("");
			}
		});
	}

	public void setDeleteable(boolean deleteable) {
		this.deleteable = deleteable;
	}

	/**
	 * Null or empty hides the label; otherwise the text replaces any icon set by setLableIcon.
	 */
	public void setLable(String lable) {
		if (lable != null && !lable.equals("")) {
			mLable.setVisibility(View.VISIBLE);
			mLable.setText(lable);
			mLable.setCompoundDrawables(null, null, null, null);
		} else {
			mLable.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the String overload, this always shows the label, even when the resource string is
	 * empty.
	 */
	public void setLable(int id) {
		String lable = mContext.getString(id);
		mLable.setVisibility(View.VISIBLE);
		mLable.setText(lable);
		mLable.setCompoundDrawables(null, null, null, null);
	}

	public void setLableIcon(int id) {
		Drawable mIcon = mContext.getResources().getDrawable(id);
		// setCompoundDrawables draws nothing without bounds, so the drawable's intrinsic size is
		// used.
		mIcon.setBounds(0, 0, mIcon.getIntrinsicWidth(), mIcon.getIntrinsicHeight());
		mLable.setVisibility(View.VISIBLE);
		mLable.setText("");
		mLable.setCompoundDrawables(null, null, mIcon, null);

	}

	public TextView getLabel() {
		return mLable;
	}

	/**
	 * Label text comes first; after setLableIcon the label text is "", so only the field text is
	 * returned.
	 */
	public String getAllText() {
		return mLable.getText().toString() + mEditText.getText().toString();
	}

	public void setText(CharSequence text) {
		mEditText.setText(text);
	}

	public void setText(int id) {
		mEditText.setText(id);
	}

	public void setHint(int id) {
		mEditText.setHint(id);
	}

	public void setHint(CharSequence hint) {
		mEditText.setHint(hint);
	}

	public void setNumber() {
		// Sign disallowed, decimal allowed: digits and a decimal point are accepted, a minus sign
		// is not.
		mEditText.setKeyListener(new DigitsKeyListener(false, true));
	}

	public void setLines(int lines) {
		// Zero or negative counts are ignored and the field keeps its current line setting.
		if (lines > 0) {
			mEditText.setSingleLine(false);
			mEditText.setLines(lines);
		}
	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void setImeOptions(int imeOptions) {
		mEditText.setImeOptions(imeOptions);
	}

	public void setTransformationMethod(TransformationMethod method) {
		mEditText.setTransformationMethod(method);
	}

	public void clearComposingText() {
		mEditText.clearComposingText();
	}

	public void setRawInputType(int inputType) {
		mEditText.setRawInputType(inputType);
	}

	public void setListener(myTextWatcherListener listener) {
		this.listener = listener;
	}

	public void setTextWatcherListener(myTextWatcherChangedListener changedListener) {
		mListenerTextWatcher = changedListener;
	}

	public int getSelectionStart() {
		return mEditText.getSelectionStart();
	}

	public int getSelectionEnd() {
		return mEditText.getSelectionEnd();
	}

	public void setSelection(int position) {
		mEditText.setSelection(position);
	}

	public void setMaxLength(int length) {
		// Replaces every existing filter, including lengthfilter if setFilters ran earlier;
		// negative lengths are ignored.
		if (length >= 0)
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public void setInputType(int type) {
		mEditText.setInputType(type);
	}

	@Override
	public void setFocusable(boolean focusable) {
		mEditText.setFocusable(focusable);
	}

	public void setTextColor(int color) {
		mEditText.setTextColor(color);
	}

	/**
	 * 限制输入为小于100的数字，最多一位小数
	 */
	public void setFilters() {
		// Replaces any limit from setMaxLength with the numeric filter below.
		mEditText.setFilters(new InputFilter[] { lengthfilter });
	}

	/**
	 * Returning null keeps the edit as is, "" drops it, and returning source accepts it. Each
	 * check looks at the text the edit would produce.
	 */
	public InputFilter lengthfilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Deletions have an empty source and always pass, so removing characters can leave
			// text the checks below would reject.
			if ("".equals(source.toString())) {
				return null;
			}

			String dValue = dest.toString();

			// The text after the edit, e.g. dest "9" with "5." inserted at the end gives "95.".
			String result = dValue.substring(0, dstart) + source.subSequence(start, end) + dValue.substring(dend);

			// Limit -1 keeps trailing empty pieces, so "5." splits into two parts and still counts
			// as containing a dot.
			String[] splitArray = result.split("\\.", -1);
			if (splitArray.length > 1) {

				String dotValue = splitArray[1];

				int diff = dotValue.length();

				// An edit that would leave a second dot or more than one fraction digit is cut to
				// nothing: dest "12.5" plus "3" at the end gives "".
				if (splitArray.length > 2 || diff > 1) {

					return "";

				}

			}

			if (end > start) {

				char[] charArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.' };

				// Every inserted character must be a digit or a dot; the range checks inside the
				// loop run on the whole resulting text.
				for (int i = start; i < end; i++) {

					if (!new String(charArray).contains(String.valueOf(source.charAt(i)))) {

						return "";

					}

					String source1 = dValue.substring(0, dstart) + source + dValue.substring(dend);

					source1 = source1.trim();

					int pointIndex = source1.indexOf(".");

					if (pointIndex >= 0) {

						// 整数部分

						String zhengshuStr = source1.substring(0, pointIndex);

						// 整数部分不能为空

						if (TextUtils.isEmpty(zhengshuStr)) {

							// An integer part is required: typing "." into an empty field gives
							// ".", which is dropped.
							return "";

						}

						float zhengshuFloat = Float.parseFloat(zhengshuStr);

						// An integer part of 100 or more rejects the edit: "99.5" passes, but
						// inserting "1" in front to make "199.5" does not.
						if (zhengshuFloat >= 100) {
							return "";

						}

					} else {

						if (TextUtils.isEmpty(source1)) {

							return "";

						}

						float sourceFloat = Float.parseFloat(source1);

						// Without a dot the whole value must be under 100: "99" passes, "100" is
						// dropped.
						if (sourceFloat >= 100) {
							return "";

						}

					}

				}

			}

			return source;

		}

	};
}
