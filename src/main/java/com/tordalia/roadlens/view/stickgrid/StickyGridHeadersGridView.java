/*
 * Draws a date band across the top of the grid after its cells are drawn, so the band covers them.
 * The text comes from StickGridAdapter.getHeader for the first visible position. With any other
 * adapter, with no children, or with a null header, nothing extra is drawn.
 */
package com.tordalia.roadlens.view.stickgrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

/** A grid of dated cells whose top band shows, and keeps showing while scrolling, the date of the first visible cell. */
public class StickyGridHeadersGridView extends GridView {
	private final Paint band = new Paint();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StickyGridHeadersGridView(Context context) {
		this(context, null);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		band.setColor(0xCCF2F2F2);
		text.setColor(Color.DKGRAY);
		text.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof StickGridAdapter && getChildCount() > 0) {
			String header = ((StickGridAdapter) adapter).getHeader(getFirstVisiblePosition());
			if (header != null) {
				// The band is twice the text size: at 14sp with a scaled density of 2, the text is
				// 28px, the band 56px tall and the baseline about 36px down.
				float h = text.getTextSize() * 2;
				canvas.drawRect(0, 0, getWidth(), h, band);
				canvas.drawText(header, getPaddingLeft() + h / 2, h * 0.65f, text);
			}
		}
	}
}
