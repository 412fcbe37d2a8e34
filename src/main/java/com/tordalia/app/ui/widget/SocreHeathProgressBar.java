/*
 * Draws a circular indicator made of three parts: a thin outer ring, a sweep-gradient ring inside
 * it, and a small filled dot that sits on the gradient ring at currentAngle. onDraw takes the
 * centre and both radii from the current width on every pass, then draws the rings and then the
 * dot, so the dot is on top. startCirMotion moves the dot by animating currentAngle and
 * invalidating. setProgress stores a clamped value, queues a redraw and notifies the listener when
 * the value reaches max. onMeasure always reports a square and uses a 72dp side for wrap_content.
 */
package com.tordalia.app.ui.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.apai.xfinder4personal.R;

public class SocreHeathProgressBar extends View {
	/**
	 * Default side length in pixels for wrap_content, filled by dp2px(72) in the constructor and
	 * used by onMeasure whenever a mode is AT_MOST.
	 */
	private int result = 0;

	private float padding = 0;
	private int centre;
	private int outerRadius;
	private int radius;
	/**
	 * Gradient stops for the sweep ring, spread evenly because drawCircle passes null positions;
	 * the first and last entries are the same string, so the colour does not jump where the sweep
	 * wraps from 360 back to 0 degrees.
	 */
	private int[] colors = {Color.parseColor("#4e80da"),Color.parseColor("#4d8ab9"),Color.parseColor("#2c99a6"),Color.parseColor("#6f74d8"),Color.parseColor("#4e80da")};

	
	// 颜色
    private int ringColor; // 环的颜色
    private int ringProgressColor;// 环加载过的颜色
    private int textColor; // 字的颜色

    // 尺寸
    private float textSize; // 字的大小
    private float ringWidth; // 环的宽度
    private float outerWidth;// 外环与渐变环之间的间距
    private float outerRingWidth;// 外环线宽
    
    private int progress;// 当前进度

    // 样式
    private boolean textIsShow; // 是否显示进度的文字
    private int style; // 设置样式是实心还是空心

	// max 最大进度，由外部传入
	private int max;
	
	private int height;
	private int width;
		
    private OnProgressListener mOnProgressListener;// 当前任务到最大任务是的回调
    private Paint paint,outerPaint,circlePaint;
    Shader shader;

    public static final int STROKE = 0;
    public static final int FILL = 1;

    private String mUnit;
    private int mType = PERCENT;
    public static final int PERCENT = 0;
    public static final int OTHER = 1;
    /**
     * Dot position in radians, read by drawProgress and written by the constructor and by the
     * animator in startCirMotion.
     */
    double currentAngle = 0;

	public SocreHeathProgressBar(Context context) {
		this(context, null);
	}

	public SocreHeathProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SocreHeathProgressBar(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Example: at density 2.0, dp2px(72) gives (int)(144 + 0.5) = 144 px.
		result=dp2px(72);

        // The attribute array must be recycled only after the last read, which is why recycle
        // comes after all getters below.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RingProgressBar);

        // 获取自定义属性和默认值
        ringColor = mTypedArray.getColor(R.styleable.RingProgressBar_ringColor, Color.BLACK);
        ringProgressColor = mTypedArray.getColor(R.styleable.RingProgressBar_ringProgressColor, Color.WHITE);
        textColor = mTypedArray.getColor(R.styleable.RingProgressBar_ringTextColor, Color.BLACK);
        textSize = mTypedArray.getDimension(R.styleable.RingProgressBar_ringTextSize, 16);
        ringWidth = mTypedArray.getDimension(R.styleable.RingProgressBar_ringWidth, 8);
        // The gap and the outer line width come from dimension resources, not XML attributes, so a
        // layout cannot change them per view.
        outerWidth = context.getResources().getDimension(R.dimen.dimen_6);
        outerRingWidth = context.getResources().getDimension(R.dimen.dimen_1px);

        max = mTypedArray.getInteger(R.styleable.RingProgressBar_ringMax, 100);
        textIsShow = mTypedArray.getBoolean(R.styleable.RingProgressBar_ringTextIsShow, true);
        style = mTypedArray.getInt(R.styleable.RingProgressBar_ringStyle, STROKE);
        progress = mTypedArray.getInteger(R.styleable.RingProgressBar_ringProgress, 0);
        padding = mTypedArray.getDimension(R.styleable.RingProgressBar_ringPadding, 5);
        mTypedArray.recycle();

        // The stroke width is copied from ringWidth once here; onDraw reads ringWidth again only
        // to compute the radius.
        paint = new Paint();
        paint.setStrokeWidth(ringWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        outerPaint = new Paint();
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(outerRingWidth);
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(Color.parseColor("#50c3ff"));

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#45dab9"));

        // At -PI/2, cos is 0 and sin is -1, and screen y grows downward, so drawProgress puts the
        // dot straight above the centre before any animation runs.
        currentAngle = -Math.PI/2;
	}
	

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the width is read; onMeasure keeps the view square, so width/2 also serves as the
		// vertical centre.
		centre = getWidth() / 2; // 获取圆心的x坐标
		// Half the stroke width is subtracted so the outer line is drawn fully inside the view's
		// edge.
		outerRadius = (int) (centre - outerRingWidth/2);
		// Example: width 200, outerRingWidth 1, ringWidth 8 and outerWidth 6 give centre 100,
		// outerRadius (int)(100 - 0.5) = 99 and radius (int)(100 - 1 - 4 - 6) = 89.
		radius = (int) (centre - outerRingWidth - ringWidth/2 - outerWidth);// 半径

		// Rings are drawn first and the dot second, so the dot paints over the gradient ring.
		drawCircle(canvas);
		drawProgress(canvas);
	}

	private void drawCircle(Canvas canvas) {
		RectF oval = new RectF(centre - outerRadius, centre - outerRadius, centre
				+ outerRadius, centre + outerRadius); // 用于定义的圆弧的形状和大小的界限
		canvas.drawArc(oval, 0, 360, false, outerPaint); // 画外环
		
		
		// The shader is rebuilt on each draw because centre depends on the current width.
		shader = new SweepGradient(centre,centre,colors,null);
	    Matrix matrix = new Matrix();
	    // SweepGradient starts at 0 degrees (3 o'clock); rotating it by 94 around the centre moves
	    // the gradient's start to the same angle drawArc below starts from, so the colour sequence
	    // runs from the arc's start.
	    matrix.setRotate(94,centre,centre);
	    shader.setLocalMatrix(matrix);
	    paint.setShader(shader);
	    
	    oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
	    // A 360-degree sweep draws the whole ring, so the start angle affects only where the
	    // gradient colours begin.
	    canvas.drawArc(oval, 94, 360, false, paint); // 画渐变色圆环
	}

    /**
     * 设置进度显示单位类型，默认为百分比
     *
     * @param unit 单位
     * @param type 进度显示单位类型
     */
    public void setUnitText(String unit, int type) {
        mUnit = unit;
        mType = type;
    }

	/**
	 * Polar to screen coordinates: with centre 100, radius 89 and currentAngle 0 the dot is at
	 * (189, 100). The dot radius is a fixed 10 px at every density.
	 */
	private void drawProgress(Canvas canvas) {
		// 在圆环上当前角度处画一个小圆点
		canvas.drawCircle(centre+(float) (radius*Math.cos(currentAngle)), 
				(float) (centre+radius*Math.sin(currentAngle)), 10, circlePaint);
	}

    // 用于计算view大小的测量规则
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by super is replaced by the setMeasuredDimension call below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 设置wrap_content的默认宽 / 高值
        if (widthMode == MeasureSpec.AT_MOST) {
            // AT_MOST (wrap_content) ignores the offered size and uses the 72dp default.
            width = result;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            // match_parent , accurate
            width = widthSize;
        } else {
            width = widthSize;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            height = result;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = heightSize;
        }
        // The smaller side is used for both axes. Example: width EXACTLY 300 and height AT_MOST
        // with result 144 give 144 x 144.
        if (width >= height) {
            setMeasuredDimension(height, height);
        } else {
            setMeasuredDimension(width, width);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Records the final laid-out size, which can differ from the values chosen in onMeasure if
        // the parent overrides them.
        width = w;
        height = h;
    }

    /**
     * Synchronized together with setMax and setProgress, so readers on other threads see the
     * latest stored values.
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        // Zero is accepted and only negative values throw; the current progress is neither clamped
        // nor redrawn here.
        if (max < 0) {
            throw new IllegalArgumentException("The max progress of 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Example: with max 100, setProgress(150) stores 100 and also fires the completion
        // callback.
        if (progress < 0) {
            throw new IllegalArgumentException("The progress of 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate queues the redraw on the UI thread, so this setter can be called from
            // any thread.
            postInvalidate();
        }

        // The listener runs on the caller's thread while the lock is held, and on every call that
        // reaches max, including repeated calls with the same value.
        if (progress == max) {
            // 加载完毕事件
            if (mOnProgressListener != null) {
                mOnProgressListener.progressToComplete();
            }
        }

    }

    public int getRingColor() {
        return ringColor;
    }

    /**
     * These colour and size setters only store values; none of them requests a redraw.
     */
    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

    public int getRingProgressColor() {
        return ringProgressColor;
    }

    public void setRingProgressColor(int ringProgressColor) {
        this.ringProgressColor = ringProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRingWidth() {
        return ringWidth;
    }

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }

    // 将dp转化为px，使控件在不同密度的屏幕中显示效果一致
    public int dp2px(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 7dp at density 1.5 is 10.5,
        // which becomes (int)11.0 = 11.
        return (int) (dp * density + 0.5f);
    }
    
    /**
     * Completion callback, fired from setProgress when the clamped progress equals max.
     */
    public interface OnProgressListener {
        /**
         * 加载到最大进度时，调用该方法
         */
        void progressToComplete();
    }
    
    public void setOnProgressListener(OnProgressListener listener) {
        this.mOnProgressListener = listener;
    }
    
    /**
     * Each call starts a new one-pass, 1500 ms linear animation from -90 degrees (top) to endAngle
     * in degrees; a running animation is not cancelled, so overlapping calls both write
     * currentAngle. Example: endAngle 90 ends with the dot at the bottom of the ring.
     */
    public void startCirMotion(float endAngle){
		ValueAnimator animator = ValueAnimator.ofFloat(-90, endAngle);
		animator.setDuration(1500).setRepeatCount(0);
		// Converts each animated degree value to radians for drawProgress: -90 becomes -PI/2 and
		// 180 becomes PI.
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	          @Override 
	          public void onAnimationUpdate(ValueAnimator animator) {
	              //获得当前动画的角度值（度），从-90到endAngle
	              float percent=(float) animator.getAnimatedValue();
	              //将角度转换为弧度
	              currentAngle=(Math.PI*percent)/180;
	              //强制重绘
	              invalidate();
	          }
	      }
	    );
	
		animator.setInterpolator(new LinearInterpolator());
		animator.start();
	}
}
