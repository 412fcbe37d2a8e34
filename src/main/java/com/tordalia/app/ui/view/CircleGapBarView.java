/*
 * Draws a square ring of 20 arc segments, each 16 degrees wide with a 2 degree gap, as a
 * background ring with a gradient progress ring on top. onMeasure sizes the view and fixes the
 * ring rectangle, onLayout builds the background path and the gradient shader from that rectangle,
 * and onDraw strokes both paths with segment 0 at the top. animateNum first fills all 20 segments
 * over the full duration, then clears the ring and refills only the share given by progressNum
 * over maxNum, and tells an optional listener when the first sweep ends.
 */
package com.tordalia.app.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.apai.xfinder4personal.R;

public class CircleGapBarView extends View {

	private int startColor;

	private int endColor;

	private Paint bgPaint;

	private Paint progressPaint;

	private RectF mRectF;

	private float startAngle;

	private float sweepAngle;

	private float progressSweepAngle;

	/**
	 * The progress ratio is progressNum / maxNum; at 45 of 100 the second sweep lights 9 of the 20
	 * segments.
	 */
	private float progressNum;

	private float maxNum = 100;

	private int bgColor;

	/**
	 * Stroke width in pixels, shared by both paints and used to inset the ring rectangle by half
	 * of it.
	 */
	private float barWidth;

	private int defaultSize;

	private TextView textView;

	private int progressColor;

	boolean isReverse = false;

	Path bgPath = new Path();

	/**
	 * Replaced at the start of each animator and grown by one arc per animation frame.
	 */
	Path progressPath = new Path();
	
	/**
	 * Both animators are kept so that a new animateNum call can cancel the running pair.
	 */
	private ValueAnimator anim;

	private ValueAnimator anim2;
	
	private Paint TestPaint;

	/**
	 * Length in ms of the full 20-segment sweep; the second sweep scales it by the progress ratio.
	 */
	long duration1 = 3000;
	
	private OnAnimationListener onAnimationListener;

	public CircleGapBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Unset attributes fall back to the fixed default colors; recycle releases the styled
		// array once the three colors are read.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.cricleGapBarView);
		bgColor = array.getColor(R.styleable.cricleGapBarView_gapBgColor, Color.parseColor("#ff2d3744"));
		startColor = array.getColor(R.styleable.cricleGapBarView_gapStartColor, Color.parseColor("#ff00ffff"));
		endColor = array.getColor(R.styleable.cricleGapBarView_gapEndColor, Color.parseColor("#ff0078e4"));
		array.recycle();
		progressNum = 0;
		maxNum = 100;
		barWidth = dip2px(context, 10); // 进度弧的宽
		defaultSize = dip2px(context, 100);// 圆形的默认大小
		mRectF = new RectF();

		// BUTT caps end each arc flat at its angle, so the 2 degree gaps between segments stay
		// visible.
		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setAntiAlias(true);
		progressPaint.setStrokeWidth(barWidth);
		progressPaint.setStrokeCap(Paint.Cap.BUTT);// 设置断点处为平直/方形

		bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setColor(bgColor);
		bgPaint.setAntiAlias(true);
		bgPaint.setStrokeWidth(barWidth);
		bgPaint.setStrokeCap(Paint.Cap.BUTT);// 设置断点处为平直/方形

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = measureSize(defaultSize, widthMeasureSpec);
		int height = measureSize(defaultSize, heightMeasureSpec);
		int min = Math.min(width, height);// 获取View最终宽、高的设定值，一般取最小值
		// The view is always square so that the ring stays circular.
		setMeasuredDimension(min, min);
		if (min >= barWidth * 2) { // 宽度不足进度条宽的两倍时不更新绘制区域
			// Insetting by half the stroke keeps the stroke inside the view: a 300 px view with a
			// 30 px bar gets a rectangle from 15 to 285.
			mRectF.set(barWidth / 2, barWidth / 2, min - barWidth / 2, min - barWidth / 2);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Rebuilt only when the bounds change, from the rectangle set by the preceding onMeasure.
		if (changed) {
			bgPath = new Path();
			// Segment i starts at i * 18 degrees and spans 16, so 20 segments cover the full 360.
			for (int i = 0; i < 20; i++) {
				bgPath.addArc(mRectF, i * 18, 16);
			}

			int[] ints = { startColor, endColor };
			// The colors are spread evenly from angle 0 round to 360, and the rotation in onDraw
			// moves that seam to the top.
			SweepGradient sweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2, ints, null);
			progressPaint.setShader(sweepGradient);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Turning by -90 degrees about the center moves angle 0 from three o'clock to twelve
		// o'clock.
		canvas.rotate(-90, getWidth() / 2.0f, getHeight() / 2.0f);
		canvas.drawPath(bgPath, bgPaint);
		canvas.drawPath(progressPath, progressPaint);
		canvas.restore();
	}

	/**
	 * Example: a default of 275 px with an AT_MOST spec of 200 gives 200; UNSPECIFIED keeps 275.
	 */
	private int measureSize(int defaultSize, int measureSpec) {
		int result = defaultSize;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {// 判断测量模式是否为精确测量，这里一般设置为fill_parent或者精确值时，为MeasureSpec.EXACTLY，其他一般为MeasureSpec.AT_MOST
			result = specSize;
		} else {
			result = defaultSize;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);// 当模式是AT_MOST，一般设置为wrap_content时，要确保最终大小不能大于容器给出的最大值
			}
		}
		return result;
	}

	/**
	 * 设置总进度
	 * 
	 * @param maxNum
	 */
	public void setMaxNum(float maxNum) {
		this.maxNum = maxNum;
	}

	/**
	 * 设置当前进度
	 * 
	 * @param progressNum
	 *            当前进度
	 * @param allTime
	 *            动画时长（毫秒）
	 */
	public void setProgressNum(float progressNum, int allTime) {
		// Starts the animation at once; allTime is the length of the full sweep, not of the
		// progress sweep.
		this.progressNum = progressNum;
		duration1 = allTime;
		animateNum();
	}

	public void animateNum() {
		// Example: 48 of 100 with 3000 ms gives rate 0.48, aniTime 1440 ms and aniNum 9, since 9.6
		// is truncated.
		float rate1 = progressNum / maxNum;

		long aniTime = (long) (rate1 * duration1);

		int aniNum = (int) (rate1 * 20);

		AnimatorSet animatorSet = new AnimatorSet();

		// Listeners are removed before cancel because cancel fires onAnimationEnd, which would
		// otherwise start the old second animator.
		if (anim != null) {
			anim.removeAllListeners();
			anim.cancel();
		}
		if (this.anim2 != null) {
			this.anim2.removeAllListeners();
			this.anim2.cancel();
		}

		// Values 1 to 21 map to i from 0 to 20; i 20 draws at 360 degrees, on top of segment 0.
		anim = ValueAnimator.ofInt(1, 20 + 1);
		// Values 1 to aniNum give i from 0 to aniNum - 1, so the progress fills clockwise from the
		// top.
		final ValueAnimator anim2 = ValueAnimator.ofInt(1, aniNum);	
		this.anim2 = anim2;
		anim.setDuration(duration1);
		anim.setInterpolator(new LinearInterpolator());
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				int i = value - 1;
				progressPath.addArc(mRectF, i * 18, 16);
				Log.d("gapview", "onAnimationUpdate: " + i);
				postInvalidate();
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				progressPath = new Path();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// With no whole segment of progress the second animator is skipped and the ring is
				// cleared instead.
				if(aniNum > 0) {
					anim2.start();
				}else {
					progressPath = new Path();
					postInvalidate();
				}
				
				// Fires after the second animator has been started, not after it ends.
				if(onAnimationListener!= null) {
					onAnimationListener.fristAniEnd();
				}
			}
		});
		anim2.setDuration(aniTime);
		anim2.setInterpolator(new LinearInterpolator());
		anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				int i = value - 1;
				progressPath.addArc(mRectF, i * 18, 16);
				postInvalidate();
				Log.d("gapview", "anim2 onAnimationUpdate: " + i);
			}
		});
		anim2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Clears the full ring left by the first animator before the progress share is
				// redrawn.
				progressPath = new Path();
			}
		});
		anim.start();
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	/**
	 * Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
	 * 0.5 = 28.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	

	public void setOnAnimationListener(OnAnimationListener onAnimationListener) {
		this.onAnimationListener = onAnimationListener;
	}


	/**
	 * Called when a full sweep finishes without being replaced by a newer animateNum call.
	 */
	public interface OnAnimationListener{
		public void fristAniEnd();
	}
}
