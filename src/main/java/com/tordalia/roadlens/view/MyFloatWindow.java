/*
 * Wraps a PopupWindow around a floating view that shows a circular progress gauge and a count.
 * Tapping the view opens the sync list screen. The constructor builds the view, wires touch and
 * click handling, configures the gauge through initParams and resets it to zero. Callers then
 * place it with showAtLocation and report progress with setData. Dragging moves the popup with the
 * finger. On release the popup snaps to the left or right screen edge and its position is written
 * to the floatViewPosition preferences.
 */
package com.tordalia.roadlens.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.fragment.BaseFragment;

import evvirel.commons.util.LogManager;

public class MyFloatWindow {

	private PopupWindow window;
	private Activity activity;
	private MyFloatView mFloatView;
	private CustomInstrumentPanelProgress customprogress;
	private TextView text_size;
	private View popupView;
	private int screenWidth,screenHeight;
	private SharedPreferences sp;
	/**
	 * total is the count from the first setData call, and step is the integer percentage each unit
	 * adds. count is the number of setData calls since the last initPop.
	 */
	private int total,step;
	private int count=0;

	public MyFloatWindow(Activity activity,BaseFragment listFragment) {
		this.activity = activity;
		mFloatView = new MyFloatView(activity,listFragment);
		popupView = mFloatView.createNewView();
		popupView.setOnTouchListener(new TouchListener());
		popupView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseFragment.startVerticalActivity(MyFloatWindow.this.activity, "同步列表", Constants.TYPE_FRAGMENT_DOWN, null);
			}
		});
		// Must run before startAnim below, which needs the customprogress view that initParams
		// looks up.
		initParams(activity);
		window = new PopupWindow(popupView, activity.getResources().getDimensionPixelSize(R.dimen.index_float_widthHeight),
				activity.getResources().getDimensionPixelSize(R.dimen.index_float_widthHeight));
		// The popup does not take input focus from the activity.
		window.setFocusable(false);
		window.setOutsideTouchable(false);
		sp=activity.getSharedPreferences("floatViewPosition", Context.MODE_PRIVATE);
		startAnim(0,0,customprogress);

	}
	/**
	 * The argument is the remaining count, and the first call needs a positive value because it
	 * divides by it. Example with 4, then 3, 2, 1: the gauge animates 0→25, 25→50, 50→75 and
	 * finally 75→100. The last call always ends at 100, so a rounded-down step (33 for a total of
	 * 3) cannot leave the gauge short.
	 */
	public void setData(int count){
		if (this.count==0) {   //第一次进入
			total=count;
			step=100/total;
			startAnim(0,100/count,customprogress);
		}else {
			int remaining=count-1;
			if (remaining==0) {   //最后一次进入
				startAnim(step*(total-count),100,customprogress);
			}else {
				startAnim(step*(total-count),step*(total-remaining),customprogress);
			}

		}
		this.count++;
		// The label shows the argument, not the internal call counter.
		text_size.setText(String.valueOf(count));
	}
	/**
	 * 进度动画
	 */
	private void startAnim(float from,float to,final CustomInstrumentPanelProgress customprogress){
		// Animates over two seconds; each update redraws the gauge through setCurProgress.
		ValueAnimator percent = ValueAnimator.ofFloat(from, to).setDuration(2000);
		percent.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float abc=(float) animation.getAnimatedValue();
				customprogress.setCurProgress(abc);
			}
		});
		percent.start();
	}
	private void initParams(Activity activity) {
		customprogress = popupView.findViewById(R.id.customprogress);
		// -90 starts the sector at 12 o'clock, and the 0–100 range makes progress a percentage.
		customprogress.setInitAngle(-90);
		customprogress.setMinValue(0);
		customprogress.setMaxValue(100);
		text_size = popupView.findViewById(R.id.txt_size);
		WindowManager manager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		screenWidth = manager.getDefaultDisplay().getWidth();
		screenHeight=manager.getDefaultDisplay().getHeight();


	}

	/**
	 * 显示popupwindow
	 * isFirst:为true时只更新浮窗位置，否则调用showAtLocation显示
	 */
	public void showAtLocation(boolean isFirst,View rootView) {
		int[] loaction = mFloatView.getOldLocation();
		int x = loaction[0];
		int y = loaction[1];

		// (0,0) is treated as no saved position, so the popup starts at the left edge with a y
		// derived from the screen height and the bar heights.
		if(x==0&&y==0) {
			if (Utilities.isNavigationBarShow(activity)) {
				window.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, screenHeight-Utilities.STATUS_BOTTOM_BAR_HEIGHT);
			} else {
				window.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, screenHeight+Utilities.STATUS_BAR_HEIGHT/2);
			}

		}else{
			// Snaps to an edge: with a width of 1080, x = 600 goes to 1080 and x = 540 goes to 0.
			// When isFirst is true, update only moves the popup, so the popup must already be
			// showing.
			int left=x<=screenWidth/2?0:screenWidth;
			int top=y;
			if(isFirst){
				window.update(left, top, -1, -1);

			}else{
				window.showAtLocation(rootView, Gravity.NO_GRAVITY, left, y);

			}
		}
		window.update();
	}

	public void dismiss() {
		try {
			window.dismiss();
		} catch (RuntimeException e) {
			LogManager.logE(MyFloatWindow.class, "dismiss ToastWindow failed.", e);
		}

	}

	public boolean isShowing() {
		return window.isShowing();
	}

	/**
	 * 设置坐标
	 * 
	 * @param x
	 * @param y
	 */
	private Boolean setOldLoaction(int x, int y) {
			SharedPreferences.Editor edit=sp.edit();
			edit.putInt("x", x);
			edit.putInt("y", y);
			edit.commit();
			return true;
	}

	public boolean isNewPosition(int moveX, int moveY) {
		// Movement under 10 pixels on both axes counts as a tap rather than a drag.
		if (Math.abs(moveX) < 10 && Math.abs(moveY) < 10) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Tracks one gesture in raw screen coordinates: the down position is kept in lastX/lastY, and
	 * nowX/nowY keep the latest move position for use on release.
	 */
	class TouchListener implements View.OnTouchListener {
		private int nowX;
		private int nowY;
		private int lastX;
		private int lastY;
		private int moveX;
		private int moveY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;

			case MotionEvent.ACTION_MOVE:
				nowX = (int) event.getRawX();
				nowY = (int) event.getRawY();
				moveX = nowX - lastX;
				moveY = nowY - lastY;

				if (isNewPosition(moveX, moveY)) {
					// The popup's top sits one view height above the finger. It is kept below the
					// status bar and, when a navigation bar shows, no lower than the screen height
					// minus the bottom bar height.
					int orginH = Math.max(nowY-v.getHeight(),Utilities.STATUS_BAR_HEIGHT);
					orginH = Utilities.isNavigationBarShow(activity)?Math.min(orginH,screenHeight-Utilities.STATUS_BOTTOM_BAR_HEIGHT):orginH;
					window.update(nowX - v.getWidth()/2, orginH, -1, -1);
				}

				break;

			case MotionEvent.ACTION_UP:
				// On release the popup snaps to the nearer side, with its top half a view height
				// above the finger and clamped as during the drag.
				int x = nowX <= screenWidth / 2 ? 0 : screenWidth;
				int y = nowY - v.getHeight() / 2;
				y = Math.max(y, Utilities.STATUS_BAR_HEIGHT);
				y = Utilities.isNavigationBarShow(activity)?Math.min(y,screenHeight-Utilities.STATUS_BOTTOM_BAR_HEIGHT):y;
				if (isNewPosition(moveX, moveY)) {
					window.update(x, y, -1, -1);
				}
				// The position is saved even after a tap.
				setOldLoaction(x, y);
				break;

			default:
				break;
			}
			// Leaving the event unconsumed lets the click listener still receive taps.
			return false;
		}

	}

	public void setPopShow(){
		popupView.setVisibility(View.VISIBLE);
	}
	public void setPopDismiss(){
		popupView.setVisibility(View.INVISIBLE);
	}
	/**
	 * Resets the gauge and the call counter, so the next setData call sets a new total.
	 */
	public void initPop(){
		startAnim(0,0,customprogress);
		count=0;
	}
}
