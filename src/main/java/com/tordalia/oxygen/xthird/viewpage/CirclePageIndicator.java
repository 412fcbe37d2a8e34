/*
 * Draws a row or column of page circles for a ViewPager. The PageIndicatorView base binds the
 * pager, holds mCurrentPage and supplies count(). The pager callbacks update mCurrentPage and
 * mPageOffset and invalidate. onDraw places every circle from those two values plus the radius and
 * padding, and onMeasure sizes the view from the radius. Each callback is also forwarded to the
 * optional listener set with setOnPageChangeListener.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tordalia.oxygen.R;

/**
 * One circle per page; the current page's circle is filled and follows the pager as it scrolls
 * (or jumps once a page is selected, when snap is set).
 */
public class CirclePageIndicator extends PageIndicatorView {

	/**
	 * Fill of each page circle. With the transparent default, its alpha is 0 and onDraw skips it.
	 */
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private int mOrientation;
	private boolean mCentered;
	private boolean mSnap;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Fraction from 0 to 1 of the way from mCurrentPage towards the next page, as last reported by
	 * the pager.
	 */
	private float mPageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = context.getResources().getDisplayMetrics().density;
		// The theme attribute supplies the default styling; attributes set in XML override it.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, R.attr.vpiCirclePageIndicatorStyle, 0);
		mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered, true);
		mOrientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, LinearLayout.HORIZONTAL);
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, 0x00000000));
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, 0xFFDDDDDD));
		mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, dp));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, 0xFFFFFFFF));
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius, 3 * dp);
		mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap, false);
		a.recycle();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		if (count == 0) {
			return;
		}
		boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
		int longSize = horizontal ? getWidth() : getHeight();
		int longPadBefore = horizontal ? getPaddingLeft() : getPaddingTop();
		int longPadAfter = horizontal ? getPaddingRight() : getPaddingBottom();
		// Circle centres are three radii apart, which leaves one radius of gap between
		// neighbouring circles.
		float spacing = mRadius * 3;
		float shortOffset = (horizontal ? getPaddingTop() : getPaddingLeft()) + mRadius;
		float longOffset = longPadBefore + mRadius;
		if (mCentered) {
			// Centring shifts the first circle by half the spare length. For example, width 100,
			// no padding, and 4 circles of radius 3 give spacing 9 and a first centre at 3 + (100
			// - 36) / 2 = 35.
			longOffset += ((longSize - longPadBefore - longPadAfter) - count * spacing) / 2f;
		}
		// The page fill shrinks by half the stroke so it sits inside the outline. With no stroke
		// the two radii match and no outline is drawn.
		float pageRadius = mPaintStroke.getStrokeWidth() > 0 ? mRadius - mPaintStroke.getStrokeWidth() / 2f : mRadius;
		for (int i = 0; i < count; i++) {
			float c = longOffset + i * spacing;
			float x = horizontal ? c : shortOffset, y = horizontal ? shortOffset : c;
			if (mPaintPage.getAlpha() > 0) {
				canvas.drawCircle(x, y, pageRadius, mPaintPage);
			}
			if (pageRadius != mRadius) {
				canvas.drawCircle(x, y, mRadius, mPaintStroke);
			}
		}
		// Without snap, the filled circle slides with the scroll. For example, page 1 at offset
		// 0.5 puts it halfway between circles 1 and 2.
		float c = longOffset + (mCurrentPage + (mSnap ? 0 : mPageOffset)) * spacing;
		canvas.drawCircle(horizontal ? c : shortOffset, horizontal ? shortOffset : c, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
		int count = count();
		// The wanted length is count diameters plus a one-radius gap between neighbours, plus 1
		// for truncation. For example, 4 circles of radius 3 give 24 + 9 + 1 = 34, plus padding.
		int longSize = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(count - 1, 0) * mRadius + 1);
		int shortSize = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(horizontal ? longSize : shortSize, widthMeasureSpec),
				resolveSize(horizontal ? shortSize : longSize, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// With snap, mCurrentPage moves only in onPageSelected, so the fill jumps instead of
		// sliding.
		if (!mSnap) {
			mCurrentPage = position;
		}
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Without snap, a selection made mid-scroll is left to onPageScrolled, which already
		// tracks the page.
		if (mSnap || mPageOffset == 0) {
			mCurrentPage = position;
			mPageOffset = 0;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
