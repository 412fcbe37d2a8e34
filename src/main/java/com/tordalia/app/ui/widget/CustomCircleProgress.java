/*
 * Fills a circular progress ring by drawing the empty image, clipping to a sector whose angle
 * grows with curProgress out of 100, and drawing the full image inside that sector. The sector
 * starts straight up at -90 degrees and is centered at half the empty bitmap's width on both axes.
 * setCurProgress only stores the value and schedules a redraw through postInvalidate. onDraw does
 * the actual clipping on each pass.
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
public class CustomCircleProgress extends View
{
	private int		curProgress	= 0;
	Bitmap			mforeBitmap, mbackBitmap;
	private int		mInitAngle	= -90;
	int				radius;

	public CustomCircleProgress(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
		{
			// Non-rectangular clip paths need software rendering on older platform levels, hence
			// the software layer.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		mforeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.detect_index_bg_full);
		mbackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.detect_index_bg_empty);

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
		// Example: progress 50 gives an end angle of -90 + 18000/100 = 90, a half circle down the
		// right side. Progress is not clamped, so values above 100 sweep past a full turn.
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
		sectorPath.moveTo(centerX, centerY);
		// Each edge point is the center plus radius times (cos, sin) of the angle in radians; with
		// y growing downward, larger angles run clockwise on screen.
		sectorPath.lineTo((float) (centerX + radius * Math.cos(Math.PI * rotateAngle / 180)), (float) (centerY + radius * Math.sin(Math.PI * rotateAngle / 180)));
		sectorPath.lineTo((float) (centerX + radius * Math.cos(Math.PI * sweepAngle / 180)), (float) (centerY + radius * Math.sin(Math.PI * sweepAngle / 180)));
		sectorPath.close();
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		sectorPath.addArc(oval, rotateAngle, sweepAngle - rotateAngle);
		canvas.clipPath(sectorPath);
	}
}
