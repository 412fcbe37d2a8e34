/*
 * Draws one horizontal line per page of the bound ViewPager and highlights mCurrentPage, which
 * comes from the PageIndicatorView base. Only onPageSelected moves the highlight, so it jumps to a
 * page rather than following a drag. onMeasure and onDraw use the same line and gap widths.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.tordalia.oxygen.R;

/**
 * One short line per page, side by side; the current page's line has the selected colour.
 */
public class LinePageIndicator extends PageIndicatorView {

	private final Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mCentered;
	private float mLineWidth;
	private float mGapWidth;

	public LinePageIndicator(Context context) {
		this(context, null);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinePageIndicator, R.attr.vpiLinePageIndicatorStyle, 0);
		mCentered = a.getBoolean(R.styleable.LinePageIndicator_centered, true);
		mLineWidth = a.getDimension(R.styleable.LinePageIndicator_lineWidth, 12 * dp);
		mGapWidth = a.getDimension(R.styleable.LinePageIndicator_gapWidth, 4 * dp);
		// One stroke width serves both paints, so selected and unselected lines are equally thick.
		float stroke = a.getDimension(R.styleable.LinePageIndicator_strokeWidth, dp);
		mPaintUnselected.setStrokeWidth(stroke);
		mPaintUnselected.setColor(a.getColor(R.styleable.LinePageIndicator_unselectedColor, 0xFFBBBBBB));
		mPaintSelected.setStrokeWidth(stroke);
		mPaintSelected.setColor(a.getColor(R.styleable.LinePageIndicator_selectedColor, 0xFF33B5E5));
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		if (count == 0) {
			return;
		}
		float step = mLineWidth + mGapWidth;
		float total = count * step - mGapWidth;
		float left = getPaddingLeft();
		if (mCentered) {
			// Centring splits the spare width; a 44-pixel row in 100 content pixels starts 28 in.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		}
		// The lines run through the vertical middle of the content area.
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float x = left + i * step;
			canvas.drawLine(x, y, x + mLineWidth, y, i == mCurrentPage ? mPaintSelected : mPaintUnselected);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = count();
		int w = (int) (getPaddingLeft() + getPaddingRight() + count * mLineWidth + Math.max(0, count - 1) * mGapWidth + 1);
		// The height is just the stroke plus padding, since the lines are horizontal.
		int h = (int) (mPaintSelected.getStrokeWidth() + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
