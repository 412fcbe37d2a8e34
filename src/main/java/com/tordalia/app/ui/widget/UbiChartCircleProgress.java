/*
 * Shows progress as a pie slice. onDraw paints a background bitmap, then clips the canvas to a
 * sector that starts at mInitAngle and sweeps in proportion to curProgress between minValue and
 * maxValue, then paints a foreground bitmap through that clip. Both bitmaps come from XML
 * attributes, and the back bitmap's width sets the view's size.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.apai.xfinder4personal.R;

public class UbiChartCircleProgress extends View {

	private int maxValue;

	private int minValue;

	private float curProgress = 0f;

	private int mInitAngle = 150; // 初始化角度,

	Bitmap mforeBitmap, mbackBitmap;
	int radius;

	public UbiChartCircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A software layer is used so the path clip in getSectorClipCanvas is applied;
		// setLayerType exists only from API 11 onward.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		TypedArray tarray = context.obtainStyledAttributes(attrs,R.styleable.CustomInstrumentPanelProgress);
		Drawable foreDrawable = tarray.getDrawable(R.styleable.CustomInstrumentPanelProgress_foreIcon);
		Drawable backDrawable = tarray.getDrawable(R.styleable.CustomInstrumentPanelProgress_backIcon);
		// Both attributes must be set to bitmap drawables, because the casts here and the getWidth
		// call below rely on it.
		mforeBitmap = ((BitmapDrawable) foreDrawable).getBitmap();
		mbackBitmap = ((BitmapDrawable) backDrawable).getBitmap();
		this.setWillNotDraw(false);
		// Both bitmaps are drawn at the origin, so the back bitmap is taken to be a square with
		// side 2 * radius.
		radius = mbackBitmap.getWidth() / 2;
		if (tarray != null) {
			tarray.recycle();
		}
	}

	public float getCurProgress() {
		return curProgress;
	}

	public void setCurProgress(float curProgress) {
		this.curProgress = curProgress;
		postInvalidate();
	}

	public void setInitAngle(int mInitAngle) {
		this.mInitAngle = mInitAngle;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the size always comes from the back bitmap.
		setMeasuredDimension(radius * 2, radius * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mbackBitmap, 0, 0, null);
		// Sweep = (curProgress - minValue) * 360 / (maxValue - minValue); with min 0, max 100 and
		// progress 25 the sector runs from 150 to 240 degrees. maxValue and minValue must be set
		// and must differ before the first draw.
		getSectorClipCanvas(canvas, radius, radius, radius, mInitAngle, mInitAngle + ((curProgress - minValue) * 360 / (maxValue - minValue)));
		canvas.drawBitmap(mforeBitmap, 0, 0, null);
	}

	// 得到一个扇形区域的clip
	private void getSectorClipCanvas(Canvas canvas, float cx, float cy, float r, float startAngel, float endAngel) {
		// The clip shape is a triangle from the centre to the two arc endpoints plus the arc
		// contour, whose fill closes along its chord.
		Path mPath = new Path();
		mPath.moveTo(cx, cy); // 以扇形圆心为参照点
		mPath.lineTo((float) (cx + r * Math.cos(startAngel * Math.PI / 180)), (float) (cy + r * Math.sin(startAngel * Math.PI / 180))); // 两边线之一
		mPath.lineTo((float) (cx + r * Math.cos(endAngel * Math.PI / 180)), (float) (cy + r * Math.sin(endAngel * Math.PI / 180))); // 两边线之一
		mPath.close();
		// Angles are in degrees, clockwise from 3 o'clock, which matches the cos/sin endpoints
		// above because screen y points down.
		mPath.addArc(new RectF(cx - r, cy - r, cx + r, cy + r), startAngel, endAngel - startAngel);
		// Nothing restores the canvas, so the clip stays in effect for the foreground bitmap drawn
		// after this call.
		canvas.clipPath(mPath); // 以扇形区域clip画布

	}

	/**
	 * Drops the references without calling recycle(); onDraw reads both bitmaps, so call this only
	 * when the view will not be drawn again.
	 */
	public void recycleBitmap() {
		if (mbackBitmap != null && !mbackBitmap.isRecycled()) {
			mbackBitmap = null;
		}
		if (mforeBitmap != null && !mforeBitmap.isRecycled()) {
			mforeBitmap = null;
		}
	}
}
