/*
 * Shows the same kind of modal notice as RescueLimitDialog, using the rescue_warn text with the
 * characters from index 19 up to 33 drawn red. A checkbox lets the user opt out, and the OK button
 * records that choice under "is_show" and closes the dialog. The detail text from index 5 onward
 * is a link that opens HelpServiceActivity with requested_page_key "2".
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.HelpServiceActivity;

public class RescueWarnDialog extends Dialog {

	private TextView tvTitle;
	private TextView tvCarMileage;
	private ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#e12150"));
	private TextView tvOK;

	public RescueWarnDialog(Context context) {
		super(context);
		init(context);
	}

	public RescueWarnDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		// Setting cancelable to false means the back key cannot skip the OK handler, which is
		// where the opt-out is saved.
		setCancelable(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_rescue_warn, null);
		tvTitle = (TextView) view.findViewById(com.tordalia.oxygen.R.id.content);
		tvCarMileage = (TextView) view.findViewById(R.id.detail);
		tvOK = (TextView) view.findViewById(R.id.tv_ok);
		// Declared final so the OK click listener can read its checked state when it is tapped.
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
		tvOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a checked box writes is_show=false to the "rescue" preferences. commit
				// writes synchronously before the dialog closes.
				if (checkBox.isChecked()) {
					SharedPreferences config = context.getSharedPreferences("rescue", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = config.edit();
					edit.putBoolean("is_show", false);
					edit.commit();
				}
				dismiss();
			}
		});
		SpannableStringBuilder ssbTitle = new SpannableStringBuilder(context.getString(R.string.rescue_warn));  
		// The span covers indices 19 to 32. The localized string needs at least 33 characters or
		// setSpan throws.
		ssbTitle.setSpan(redColorSpan, 19, 32, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
		tvTitle.setText(ssbTitle);
		SpannableStringBuilder ssbWarn = new SpannableStringBuilder(context.getString(R.string.rescue_warn_details));
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(context, HelpServiceActivity.class);
				intent.putExtra("requested_page_key", "2");
				context.startActivity(intent);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				// Draws the link without underline or shadow, in rescue_text_blue.
				ds.setUnderlineText(false);
				ds.clearShadowLayer();
				ds.setColor(context.getResources().getColor(R.color.rescue_text_blue));
			}
		};
		// The link starts at index 5 and ends at the text's length, so it runs to the end whatever
		// the string's length.
		ssbWarn.setSpan(clickableSpan,5,ssbWarn.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvCarMileage.setHighlightColor(context.getResources().getColor(zxc.com.gkdvr.R.color.transparent));
		// LinkMovementMethod routes taps to the ClickableSpan, and the transparent highlight set
		// just above hides the pressed background.
		tvCarMileage.setMovementMethod(LinkMovementMethod.getInstance());
		tvCarMileage.setText(ssbWarn);
		setContentView(view);
	}
}
