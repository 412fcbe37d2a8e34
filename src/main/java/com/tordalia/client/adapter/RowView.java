/*
 * Builds a list row in code: a 44 dp square picture on the left, then a title and a one-line
 * second line that take the remaining width. Adapters call of to reuse a recycled RowView or make
 * a new one, then call bind to fill it. bind returns the row, so it can be handed straight back
 * from getView.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A list row built in code: a picture, a title and a second line (the chat lists' rows).
 */
class RowView extends LinearLayout {
	final ImageView image;
	final TextView title, text;

	RowView(Context context) {
		super(context);
		int pad = dp(8);
		setPadding(pad, pad, pad, pad);
		setGravity(Gravity.CENTER_VERTICAL);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(image, new LayoutParams(dp(44), dp(44)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		text.setSingleLine(true);
		texts.addView(title);
		texts.addView(text);
		// Weight 1 with zero width gives the text column all the space left after the picture.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	private int dp(int v) {
		// Rounds to the nearest pixel: 8 dp at density 2.0 is 16.5, which the cast turns into 16.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	RowView bind(String title, CharSequence text, String imageUrl) {
		this.title.setText(title);
		this.text.setText(text);
		ImageLoader loader = ImageLoader.getInstance();
		// A row keeps its old picture when the loader isn't set up.
		if (loader.isInited())
			loader.displayImage(imageUrl, image);
		return this;
	}

	static RowView of(Context context, Object convertView) {
		// Any other recycled view, or null, gets a new row.
		return convertView instanceof RowView ? (RowView) convertView : new RowView(context);
	}
}
