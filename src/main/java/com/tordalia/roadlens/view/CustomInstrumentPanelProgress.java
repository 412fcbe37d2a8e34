/*
 * Draws a circular gauge from two bitmaps given by the foreIcon and backIcon attributes. The
 * background is drawn whole, then the canvas is clipped to a pie sector and the foreground is
 * drawn only inside it. The sector starts at the initial angle and sweeps in proportion to the
 * current progress within the min–max range. Callers set the angle and range first, then feed
 * values through setCurProgress, which schedules a redraw.
 */
package com.tordalia.roadlens.view;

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

import com.tordalia.roadlens.R;

@SuppressLint("NewApi")
public class CustomInstrumentPanelProgress extends View {
    private float curProgress=0;
    /**
     * Degrees, measured clockwise from the positive x axis as Canvas arcs are.
     */
    private int mInitAngle=150;
    /**
     * Both default to zero and must differ before a draw, because the sweep divides by their
     * difference.
     */
    private int minValue,maxValue;
    Bitmap mforeBitmap,mbackBitmap;
    /**
     * Half the background bitmap's width, used as centre x, centre y and radius, so the sector is
     * centred that many pixels in from the top-left corner on both axes.
     */
    int radius;
    public float getCurProgress() {
        return curProgress;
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

    public void setCurProgress(float curProgress) {
        this.curProgress = curProgress;
        // postInvalidate lets animators or other threads update the value; the new value appears
        // on the next onDraw.
        postInvalidate();
    }

    public CustomInstrumentPanelProgress(Context context,AttributeSet attributeset)
    {
        super(context,attributeset);
        // Renders in software because clipPath is not supported on hardware-accelerated canvases
        // at some API levels.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray a =context.obtainStyledAttributes(attributeset,R.styleable.CustomInstrumentPanelProgress);
        Drawable forePic = a.getDrawable(R.styleable.CustomInstrumentPanelProgress_foreIcon);
        Drawable backPic=a.getDrawable(R.styleable.CustomInstrumentPanelProgress_backIcon);
        // Both attributes must be bitmap drawables for these casts to succeed.
        mforeBitmap=((BitmapDrawable)forePic).getBitmap();
        mbackBitmap=((BitmapDrawable)backPic).getBitmap();

        setWillNotDraw(false);
        radius=mbackBitmap.getWidth()/2;

        a.recycle();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mbackBitmap, 0, 0, null);
        // Example with start -90, range 0–100 and progress 25: the end angle is -90 + 25*360/100 =
        // 0, so the sector runs from 12 o'clock to 3 o'clock.
        getSectorClipCanvas(canvas, radius, radius,
                radius, mInitAngle, mInitAngle +
                        (curProgress-minValue)* 360 / (maxValue-minValue));
        // This bitmap is limited to the sector because the clip stays in force for the rest of
        // this draw.
        canvas.drawBitmap(mforeBitmap, 0, 0, null);
    }
    /**
     * 将画布截取成扇形。
     *
     * @param canvas
     *            当前需要截取的cavsa
     * @param clipX
     *            起始的x坐标
     * @param clipY
     *            起始的Y坐标
     * @param clipRadius
     *            截取圆的半径
     * @param angle1
     *            起始角度
     * @param angle2
     *            结束角度
     */
    private void getSectorClipCanvas(Canvas canvas, float clipX, float clipY,
                                     float clipRadius, float angle1, float angle2) {
        Path sectorPath = new Path();// 路径对象
        // The triangle from the centre to both arc endpoints, together with the arc added below,
        // forms the sector's region.
        sectorPath.moveTo(clipX, clipY);
        sectorPath.lineTo(clipX + (float) (clipRadius * Math.cos(angle1 * Math.PI / 180)), clipY
                + (float) (clipRadius * Math.sin(angle1 * Math.PI / 180)));
        sectorPath.lineTo(clipX + (float) (clipRadius * Math.cos(angle2 * Math.PI / 180)), clipY
                + (float) (clipRadius * Math.sin(angle2 * Math.PI / 180)));
        sectorPath.close();

        // The sweep is angle2 - angle1, so a full range gives a whole circle and progress equal to
        // minValue gives an empty sector.
        sectorPath.addArc(new RectF(clipX - clipRadius, clipY - clipRadius, clipX
                + clipRadius, clipY + clipRadius), angle1, (angle2 - angle1));

        canvas.clipPath(sectorPath);
    }
}
