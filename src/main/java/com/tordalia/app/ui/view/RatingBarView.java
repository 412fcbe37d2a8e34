package com.tordalia.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars. A tap on a star (while the view is clickable) sets the rating to it and
 * tells the listener; setStar shows a given rating.
 */
public class RatingBarView extends LinearLayout {

	public interface OnRatingListener {
		void onRating(Object tag, int ratingNum);
	}

	private static final int STARS = 5;
	private OnRatingListener mListener;
	private int mStar;

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < STARS; i++) {
			ImageView star = new ImageView(context);
			final int rating = i + 1;
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isClickable())
						return;
					setStar(rating, true);
					if (mListener != null)
						mListener.onRating(getTag(), rating);
				}
			});
			addView(star);
		}
		setClickable(true);
		setStar(0, false);
	}

	public void setOnRatingListener(OnRatingListener listener) {
		mListener = listener;
	}

	/** Shows the rating (0 to 5); animate lets the newly lit stars grow in. */
	public void setStar(int star, boolean animate) {
		mStar = Math.max(0, Math.min(STARS, star));
		for (int i = 0; i < STARS; i++) {
			ImageView v = (ImageView) getChildAt(i);
			v.setImageResource(i < mStar ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
			if (animate && i < mStar) {
				v.setScaleX(0.5f);
				v.setScaleY(0.5f);
				v.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
			}
		}
	}

	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setClickable(clickable);
	}
}
