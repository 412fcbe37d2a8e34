/*
 * Draws a gauge-style progress dial: the back image is drawn, the canvas is clipped to a sector
 * from mInitAngle sweeping 360 degrees scaled by where curProgress falls between minValue and
 * maxValue, and the fore image is drawn inside it. Both images come from the foreIcon and backIcon
 * attributes of the CustomInstrumentPanelProgress styleable. Callers set the range with
 * setMinValue and setMaxValue and may move the start with setInitAngle; none of these redraw,
 * while setCurProgress calls postInvalidate.
 */
package com.tordalia.app.ui.widget;

import android.annotation.SuppressLint;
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

@SuppressLint("NewApi")
public class CustomInstrumentPanelProgress extends View
{
	private float	curProgress	= 0;
	Bitmap			mforeBitmap, mbackBitmap;
	/**
	 * Start angle in degrees, measured clockwise from the positive x axis; 150 points to the lower
	 * left.
	 */
	private int		mInitAngle	= 150;

	/**
	 * Both default to 0, so a range with maxValue different from minValue must be set before the
	 * first draw that uses it.
	 */
	private int		minValue,maxValue;
	int				radius;

	public CustomInstrumentPanelProgress(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
		{
			// Path clipping in onDraw needs software rendering on older platform levels.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
    
    TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.CustomInstrumentPanelProgress);  
    // Both images must be bitmap drawables or the casts fail.
    Drawable foreBitmapR = a.getDrawable(R.styleable.CustomInstrumentPanelProgress_foreIcon);
    Drawable backBitmapR = a.getDrawable(R.styleable.CustomInstrumentPanelProgress_backIcon);
		mforeBitmap = ((BitmapDrawable) foreBitmapR).getBitmap();
		mbackBitmap = ((BitmapDrawable) backBitmapR).getBitmap();

		setWillNotDraw(false);

		radius = mbackBitmap.getWidth() / 2;
    // The TypedArray is released once the bitmaps are taken; the Bitmap objects stay with the
    // drawables obtained from it.
    a.recycle();
	}

	public float getCurProgress()
	{
		return curProgress;
	}

	public void setCurProgress(float curValue)
	{
		this.curProgress = curValue;
		postInvalidate();
	}
	
	/**
	 * Takes effect on the next redraw only, since no invalidate is posted here.
	 */
	public void setInitAngle(int initAngle)
	{
		this.mInitAngle = initAngle;
	}
	
	public void setMaxValue(int max)
	{
		this.maxValue = max;
	}
	
	public void setMinValue(int min)
	{
		this.minValue = min;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawBitmap(mbackBitmap, 0, 0, null);
		// curProgress is a float, so the sweep is computed in float: min 0, max 100, progress 50
		// gives 150 + 360 * 50 / 100 = 330 degrees as the end angle.
		getSectorClipCanvas(canvas, radius, radius, radius, mInitAngle, mInitAngle + 360 * (curProgress-minValue) / (maxValue-minValue));
		canvas.drawBitmap(mforeBitmap, 0, 0, null);
	}

	/**
	 * 截取扇形canvas
	 * 
	 * @param canvas canvas原图 @param centerX 圆点x坐标 @param centerY 圆点y坐标 @param
	 *            radius 圆半径 @param rotateAngle 起始角度 @param sweepAngle
	 *            结束角度
	 */
	private void getSectorClipCanvas(Canvas canvas, float centerX, float centerY,
			float radius, float rotateAngle, float sweepAngle)
	{
		Path sectorPath = new Path();
		sectorPath.moveTo(centerX, centerY);
		sectorPath.lineTo(
				(float) (centerX + radius * Math.cos(Math.PI * rotateAngle / 180)),
				(float) (centerY + radius
						* Math.sin(Math.PI * rotateAngle / 180)));
		sectorPath.lineTo(
				(float) (centerX + radius * Math.cos(Math.PI * sweepAngle / 180)),
				(float) (centerY + radius
						* Math.sin(Math.PI * sweepAngle / 180)));
		sectorPath.close();
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX
				+ radius, centerY + radius);
		// The arc's sweep is the difference of the two angles, so it always runs clockwise from
		// the start angle.
		sectorPath.addArc(oval, rotateAngle, sweepAngle - rotateAngle);
		canvas.clipPath(sectorPath);
	}
}
