/*
 * Builds a dialog from a layout that must hold the title, icon, divider, message, content and
 * custom panels, three buttons and the check_ts checkbox. Chainable setters set text, show or hide
 * parts and store a listener per button. All three buttons share one click listener, which
 * forwards to the stored listener for the pressed button and then dismisses the dialog; the
 * checkbox forwards to a listener set with setCheckListener. Stored listeners are read when the
 * event fires, so they can be set before or after show().
 */
package com.tordalia.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.network.R;

public class ZJAlertDialog extends Dialog {

	private Context mContext;
	private TextView mTitle;
	private ImageView mIcon;
	private View mDivider;
	private TextView mMessage;
	private View mContentPanel;
	private View mCustomPanel;
	private Button mPositiveBtn, mNegativeBtn, mNeutralBtn;
	private CheckBox check_ts;

	public ZJAlertDialog(Context context, int layoutResId) {
		super(context, R.style.OF_AlertDialog);
		mContext = context;
		// setContentView must come before the lookups; the ids come from several R classes, and
		// the layout passed in must define all of them.
		setContentView(layoutResId);
		// A touch outside closes the dialog without running any button listener.
		this.setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(zxc.com.gkdvr.R.id.alertTitle);
		mIcon = (ImageView) findViewById(zxc.com.gkdvr.R.id.icon);
		mDivider = findViewById(R.id.titleDivider);
		mMessage = (TextView) findViewById(zxc.com.gkdvr.R.id.message);
		mContentPanel = findViewById(zxc.com.gkdvr.R.id.contentPanel);
		mCustomPanel = findViewById(zxc.com.gkdvr.R.id.customPanel);
		mPositiveBtn = (Button) findViewById(R.id.button1);
		mNegativeBtn = (Button) findViewById(R.id.button2);
		mNeutralBtn = (Button) findViewById(R.id.button3);

		check_ts = (CheckBox) findViewById(com.apai.xfinder4personal.R.id.check_ts);
		// The checkbox label is fixed in code, so any text set in the layout is replaced.
		check_ts.setText("不再提示");
		// mButtonListener is a field initialiser declared further down; instance initialisers run
		// before this constructor body, so it is already non-null here.
		mPositiveBtn.setOnClickListener(mButtonListener);
		mNegativeBtn.setOnClickListener(mButtonListener);
		mNeutralBtn.setOnClickListener(mButtonListener);
		
		check_ts.setOnCheckedChangeListener(checkedChangeListener);
	}

	public ZJAlertDialog(Context context) {
		this(context, com.apai.xfinder4personal.R.layout.jz_alert_dialog);
	}

	public ZJAlertDialog setIcon(int resId) {
		// A resId of 0 hides the icon instead of clearing it.
		if (resId != 0)
			mIcon.setImageResource(resId);
		else
			mIcon.setVisibility(View.GONE);
		return this;
	}
	public ZJAlertDialog setDividerColor(String color){
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		mDivider.setBackgroundColor(Color.parseColor(color));
		return this;
	}
	public ZJAlertDialog setTitles(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	public ZJAlertDialog setTitles(int titleId) {
		mTitle.setText(titleId);
		return this;
	}

	public ZJAlertDialog setMessage(CharSequence message) {
		// The message and a custom view exclude each other: each setter shows its own panel and
		// hides the other.
		mContentPanel.setVisibility(View.VISIBLE);
		mCustomPanel.setVisibility(View.GONE);
		mMessage.setText(message);
		return this;
	}

	public ZJAlertDialog setMessage(int messageId) {
		mContentPanel.setVisibility(View.VISIBLE);
		mCustomPanel.setVisibility(View.GONE);
		mMessage.setText(messageId);
		return this;
	}

	public ZJAlertDialog setCustomView(int viewResId) {
		mContentPanel.setVisibility(View.GONE);
		mCustomPanel.setVisibility(View.VISIBLE);
		// Each call adds another child to the panel; views added earlier stay.
		View customView = View.inflate(mContext, viewResId, null);
		((FrameLayout) mCustomPanel).addView(customView);
		return this;
	}

	public View getCustomView() {
		// Returns the container panel, not the inflated view, so callers must look up their views
		// inside it.
		return mCustomPanel;
	}

	public ZJAlertDialog setPositiveButton(int textId, final View.OnClickListener listener) {
		mPositiveBtn.setVisibility(View.VISIBLE);
		mPositiveBtn.setText(textId);
		mPositionBtnListener = listener;
		return this;
	}

	public ZJAlertDialog setPositiveButton(String textId) {
		// Null or empty text hides the button; the stored listener is left as it is.
		if (TextUtils.isEmpty(textId)) {
			mPositiveBtn.setVisibility(View.GONE);
		} else {
			mPositiveBtn.setVisibility(View.VISIBLE);
			mPositiveBtn.setText(textId);
		}
		return this;
	}

	
	public ZJAlertDialog setPositiveButtonListener(View.OnClickListener buttonlsner) {
		
		// Replaces any listener given to setPositiveButton(int, listener).
		mPositionBtnListener = buttonlsner;
		return this;
	}

	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;
	public ZJAlertDialog setCheckListener(CompoundButton.OnCheckedChangeListener listener){
		mCheckedChangeListener = listener;
		return this;
	}
	
	
	public Button getOkButton() {
		return mPositiveBtn;
	}

	public ZJAlertDialog setNegativeButton(int textId, final View.OnClickListener listener) {
		mNegativeBtn.setVisibility(View.VISIBLE);
		mNegativeBtn.setText(textId);
		mNegativeBtnListener = listener;
		return this;
	}

	public ZJAlertDialog setNegativeButton(String textId) {
		if (TextUtils.isEmpty(textId)) {
			mNegativeBtn.setVisibility(View.GONE);
		} else {
			mNegativeBtn.setVisibility(View.VISIBLE);
			mNegativeBtn.setText(textId);
		}
		return this;
	}

	
	public ZJAlertDialog setNegativeButtonListener(View.OnClickListener buttonlsner) {
		
		mNegativeBtnListener = buttonlsner;
		return this;
	}
	public ZJAlertDialog setNeutralButton(int textId, final View.OnClickListener listener) {
		mNeutralBtn.setVisibility(View.VISIBLE);
		mNeutralBtn.setText(textId);
		mNeutralBtnListener = listener;
		return this;
	}

	public ZJAlertDialog setNeutralButton(String textId) {
		if (TextUtils.isEmpty(textId)) {
			mNeutralBtn.setVisibility(View.GONE);
		} else {
			mNeutralBtn.setVisibility(View.VISIBLE);
			mNeutralBtn.setText(textId);
		}
		return this;
	}

	
	public ZJAlertDialog setNeutralButtonListener(View.OnClickListener buttonlsner) {
		
		mNeutralBtnListener = buttonlsner;
		return this;
	}
	
	/**
	 * All three are null by default; a button with no listener still dismisses the dialog.
	 */
	private View.OnClickListener mNegativeBtnListener, mNeutralBtnListener, mPositionBtnListener;

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The outer listener is read at each change, so setCheckListener can be called after
			// construction.
			if (mCheckedChangeListener!=null) {
				mCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
			}
		}
	};
	
	private View.OnClickListener mButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Buttons are matched by the view passed in; a view that matches none of the three
			// still reaches dismiss below.
			if (v.equals(mPositiveBtn)) {
				if (mPositionBtnListener != null) {
					mPositionBtnListener.onClick(v);
				}
			} else if (v.equals(mNegativeBtn)) {
				if (mNegativeBtnListener != null) {
					mNegativeBtnListener.onClick(v);
				}
			} else if (v.equals(mNeutralBtn)) {
				if (mNeutralBtnListener != null) {
					mNeutralBtnListener.onClick(v);
				}
			}
			// Dismiss runs after every click, once the button's listener has returned.
			dismiss();
		}
	};




}
