/*
 * Shows circular progress by drawing a back bitmap, clipping the canvas to a pie slice, then
 * drawing a fore bitmap through that clip, so only the slice shows the fore image. The slice
 * starts at the top (-90 degrees) and sweeps clockwise in proportion to curProgress out of 100.
 * setCurProgress stores the value and calls postInvalidate, so it may be called off the UI thread.
 * The center is (radius, radius), where radius is half the back bitmap's width, and both bitmaps
 * are drawn at the origin.
 */
package com.tordalia.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.apai.xfinder4personal.R;

@SuppressLint("NewApi")
public class ChartCircleProgress extends View
{
	private int				curProgress	= 0;
	Bitmap					mforeBitmap, mbackBitmap;
	private int				mInitAngle	= -90;
	int						radius;

	public ChartCircleProgress(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
		{
			// Clipping to a non-rectangular path is not supported under hardware acceleration on
			// older platform levels, so this view renders in a software layer.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		mforeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dataroundyellow);
		mbackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dataroundgreen);

		setWillNotDraw(false);

		radius = mbackBitmap.getWidth() / 2;
	}

	public int getCurProgress()
	{
		return curProgress;
	}

	public void setCurProgress(int curValue)
	{
		this.curProgress = curValue;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawBitmap(mbackBitmap, 0, 0, null);
		// The end angle uses integer math, so it truncates: progress 25 gives -90 + 9000/100 = 0,
		// a quarter circle, and progress 33 gives -90 + 118 = 28.
		getSectorClipCanvas(canvas, radius, radius, radius, mInitAngle, mInitAngle + 360 * curProgress / 100);
		canvas.drawBitmap(mforeBitmap, 0, 0, null);
	}

	/**
	 * 截取扇形canvas
	 * 
	 * @param canvas
	 *            canvas原图
	 * @param centerX
	 *            圆点x坐标
	 * @param centerY
	 *            圆点y坐标
	 * @param radius
	 *            圆半径
	 * @param rotateAngle
	 *            起始角度
	 * @param sweepAngle
	 *            结束角度
	 */
	private void getSectorClipCanvas(Canvas canvas, float centerX, float centerY, float radius, float rotateAngle, float sweepAngle)
	{
		Path sectorPath = new Path();
		// The path is a triangle from the center to the two edge points, plus the arc between them
		// as a separate contour, which is closed by its chord when used as a clip.
		sectorPath.moveTo(centerX, centerY);
		sectorPath.lineTo((float) (centerX + radius * Math.cos(Math.PI * rotateAngle / 180)), (float) (centerY + radius * Math.sin(Math.PI * rotateAngle / 180)));
		sectorPath.lineTo((float) (centerX + radius * Math.cos(Math.PI * sweepAngle / 180)), (float) (centerY + radius * Math.sin(Math.PI * sweepAngle / 180)));
		sectorPath.close();
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		sectorPath.addArc(oval, rotateAngle, sweepAngle - rotateAngle);
		canvas.clipPath(sectorPath);
	}
}
