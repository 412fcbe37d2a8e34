package com.tordalia.roadlens.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that lets go of its bitmap when it leaves the window, so grid cells don't keep thumbnails alive. */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}
}
