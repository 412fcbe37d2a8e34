/*
 * Scrolls a row of separate text items leftward across the view as a looping marquee and reports
 * which item a tap hits. init measures each item and the whole row, picks a per-frame step from a
 * speed level and fixes the view width. startScroll sets a flag, and onDraw then moves the row
 * each frame and invalidates again. onDraw also records each item's x span in postions, which
 * onTouchEvent reads to map a touch to an item index. Until init gets non-null datas, drawing and
 * hit-testing do nothing.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.apai.xfinder4personal.R;

public class AutoScrollTextView extends TextView {
	public static final String TAG = "AutoScrollTextView";
	/**
	 * Pixel gap between neighbouring items, used in the total length, the drawing and the hit
	 * areas.
	 */
	private static final float SPACE=100f;
	private String []datas;
	long ll;
	/**
	 * Per item, the [start x, end x] span drawn in the latest frame.
	 */
	private float [][]postions;
	private float []textlengs;
	
	private float textLength = 0;// 文本长度
	private float eachtextLength = 0;// 每帧滚动的距离
	private float viewWidth = 0;
	private float step = 0;// 文字的横坐标
	private float y = 0;// 文字的纵坐标

	private float temp_view_plus_text_length = 0;// 用于计算的临时变量
	private float temp_view_plus_two_text_length = 0;// 用于计算的临时变量

	public boolean isStarting = false;// 是否开始滚动
	private Paint paint = null;// 画笔

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context) {
		super(context);
	}

	// 初始化
	/**
	 * 
	 * @param windowManager 视图宽度为0时用于获取屏幕宽度
	 * @param datas 要滚动显示的文本
	 * @param size 滚动速度等级
	 */
	public void init(WindowManager windowManager,String[] datas,String size) {
		paint = getPaint();
		paint.setColor(Color.BLACK);
		this.datas=datas;
		if(datas==null){
			return;
		}
		postions=new float[this.datas.length][2];
		textlengs=new float[this.datas.length];
		String actual="";
		for(int i=0;i<this.datas.length;i++){
			actual=actual+this.datas[i];
			textlengs[i]=paint.measureText(this.datas[i]);
		}
		setText(actual);
		// The joined text's width plus one gap per pair of items; for example, widths 50 and 80
		// give 50+80+100 = 230.
		textLength = paint.measureText(actual)+(this.datas.length-1)*SPACE;
		// This throws NumberFormatException if size is not an integer. A level of 2 or less uses
		// the first dimension and anything above 10 uses the last; for example, "5" picks
		// eachtextLength3.
		int taname = Integer.parseInt(size);
		if (taname<=2)
		{
			eachtextLength =getContext().getResources().getDimension(R.dimen.eachtextLength1);
		}
		else if ((2<taname)&&(taname<=4))
		{
			eachtextLength =getContext().getResources().getDimension(R.dimen.eachtextLength2);
		}
		else if ((4<taname)&&(taname<=6))
		{
			eachtextLength =getContext().getResources().getDimension(R.dimen.eachtextLength3);
		}
		else if ((6<taname)&&(taname<=8))
		{
			eachtextLength =getContext().getResources().getDimension(R.dimen.eachtextLength4);
		}
		else if ((8<taname)&&(taname<=10))
		{
			eachtextLength =getContext().getResources().getDimension(R.dimen.eachtextLength5);
		}
		else
		{
			eachtextLength =getContext().getResources().getDimension(R.dimen.eachtextLength6);
		}
		// This is 0 before layout, so the screen width is used instead; without a windowManager it
		// stays 0.
		viewWidth = getWidth();
		if (viewWidth == 0) {
			if (windowManager != null) {
				Display display = windowManager.getDefaultDisplay();
				viewWidth = display.getWidth();
			}
		}
		// The first item then starts at x = viewWidth, just past the right edge.
		step = textLength;
		temp_view_plus_text_length = viewWidth + textLength;
		temp_view_plus_two_text_length = viewWidth + textLength * 2;
		y = getTextSize() + getPaddingTop();
	}

	// 开始滚动
	public void startScroll() {
		isStarting = true;
		invalidate();
	}
	
	private TapTouchListener tapListener;
	public void setTapTouchListener(TapTouchListener tapListener) {
		this.tapListener = tapListener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int aciton=event.getAction();
		Log.i("action", ""+aciton);
		switch (aciton) {
		case MotionEvent.ACTION_DOWN:
			if(datas==null){
				break;
			}
			int downx=(int) event.getX();
			for(int i=0;i<datas.length;i++){
				// Comparisons are strict, so touches on a gap or an exact edge fall through to
				// super.
				if(downx>postions[i][0]&&downx<postions[i][1]){
					if(tapListener!=null){
						tapListener.tapTouch(i);
					}
					return true;
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}
	
	public interface TapTouchListener{
		public void tapTouch(int positon);
	}
	// 绘制文字
	@Override
	public void onDraw(Canvas canvas) {
		if(datas==null){
			return;
		}
		
		// For example, with viewWidth 500 and textLength 230, the row starts at x 500. The reset
		// below happens once the row starts left of -230, fully out of view.
		float tempx=temp_view_plus_text_length - step;
		for(int i=0;i<datas.length;i++){
			postions[i][0]=tempx;
			postions[i][1]=tempx+textlengs[i];
			tempx=postions[i][1]+SPACE;
			canvas.drawText(datas[i], postions[i][0], y, paint);
		}
		// Until scrolling starts, the row is drawn at its current offset without moving.
		if (!isStarting) {
			return;
		}
		step += eachtextLength;
		if (step > temp_view_plus_two_text_length){
			step = textLength;
		}
		// Schedules the next frame, which keeps the animation going.
		invalidate();
	}
}
