/*
 * Turns an ImageView into a 360-degree viewer over a list of image files: horizontal swipes step
 * through the list, and auto-play walks it once around. Swipes and auto-play share new_image_pos
 * and move it only through LoadImage, which wraps at either end and decodes the file at the new
 * index. Auto-play sleeps on a worker thread and posts each step to a Handler; any touch stops it.
 */
package com.tordalia.app.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tordalia.app.bean.Vechicle360picModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class Rotate360Helper {

	private ImageView imageview;
	private List<Vechicle360picModel> modelList;
	/**
	 * A move must exceed this many pixels, measured from the last step point, to take one step.
	 */
	private int min_swipe_distance = 60; // minimum swipe distance(pixel)
	private int array_size = 0;
	private int delay_duration = 200; // delay duration in milliseconds
	private int initial_touch_cordi = 0;
	private volatile int new_image_pos = 0;
	private int skip_image = 1;
	/**
	 * Position when auto-play started or was stopped; the worker ends once new_image_pos comes
	 * back to it.
	 */
	private volatile int rotation_image_position;
	private Handler handler;
	private Runnable runnable;
	private volatile Thread th;

	public Rotate360Helper(List<Vechicle360picModel> modelList, ImageView imageview) {
		this.modelList = modelList;
		this.imageview = imageview;
		array_size = modelList.size();
		SetTouchListner();
	}

	public void setNewData(List<Vechicle360picModel> modelList) {
		this.modelList = modelList;
		array_size = modelList.size();
		// Restarts at index 0 and shows it at once, so the new list must hold at least one entry.
		new_image_pos = 0;
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setImageBitmap(new_image_pos);

	}

	private void SetTouchListner() {
		try {
			// Long-clickable makes the view consume ACTION_DOWN, so move events keep arriving
			// while the listener returns false.
			imageview.setLongClickable(true);
			imageview.setOnTouchListener(new OnTochImplement());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", "imageview is null");
		}

	}

	public void clearData() {

		modelList = null;
	}

	private int CheckSwipeDistace(int swipe_length) {
		if (swipe_length < 0)
			swipe_length = swipe_length * -1;

		if (swipe_length > min_swipe_distance)
			return 1;

		return 0;

	}
	
	private void LoadImage(int swipe_distance){
		
		if(modelList!=null&&!modelList.isEmpty()){
		
		if (swipe_distance > 0) {
			// A positive distance, where the finger moved left, steps forward. Wrapping goes to
			// the far end, not modulo: with 36 images and skip 3, index 34 goes to 37 and then to
			// 0.
			new_image_pos+=skip_image;
		} else {
			new_image_pos-=skip_image;
		
		}
		
		if (new_image_pos < 0)
			new_image_pos = array_size -1;
		
		if (new_image_pos >=  array_size)
			new_image_pos = 0;
		
		
		setImageBitmap(new_image_pos);
		
		}
	}
	

	private void setImageBitmap(int position) {
		File file = new File(modelList.get(position).path);
		if (file.exists()) {
			imageview.setImageBitmap(fileConvertBitmap(file));
		}
	}
	
	private Bitmap fileConvertBitmap(File imagefile) {
		Bitmap b = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(imagefile);
			b = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return b;
	}

	public void SetMinSwipeDistance(int swipe_distance) {
		min_swipe_distance = swipe_distance;
	}

	public void SkipImages(int skip) {
		if (skip > 0)
			skip_image = skip;
	}

	public void AutoPlay() {

		if (!isAutoPlayRunning()){
			// Created on the calling thread, which must have a Looper; steps posted by the worker
			// run there.
			handler = new Handler();
			rotation_image_position = new_image_pos;
			// One step is taken here, which is why the worker counts steps from 1.
			LoadImage(1);
			StartRunnable();
		}
		else {
			StopThrread();
		}

	}

	private void SetDuration(int duration) {
		delay_duration = duration;
	}

	private void StartRunnable() {

		th = new Thread(new Runnable() {

			@Override
			public void run() {

				int steps = 1;
				while (true) {

					// Exits when StopThrread has cleared th or reset the start position, or after
					// a full turn: with 36 images and skip 1, 35 posted steps plus the first make
					// 36.
					if (th != Thread.currentThread() || rotation_image_position == new_image_pos
							|| steps * skip_image >= array_size)
						break;

					try {
						Thread.sleep(delay_duration);

						handler.post(new Runnable() {

							@Override
							public void run() {
								LoadImage(1);

							}
						});
						steps++;
					} catch (Exception e) {}

				}

			}
		});

		th.start();
	}
	
	public boolean isAutoPlayRunning(){
		if(th!=null)
			return th.isAlive();
		
		return false;
		
	}

	public void StopThrread() {
		rotation_image_position = new_image_pos;
		if (th != null)
			th.interrupt();
		th = null;

	}

	private class OnTochImplement implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			StopThrread();

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				initial_touch_cordi = (int) event.getX();

			} else if (event.getAction() == MotionEvent.ACTION_UP) {

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				int x = (int) event.getX();

				if (x < 0)
					x = x * -1;

				// Example: down at 200, move to 130 gives 70, which exceeds 60, so LoadImage steps
				// forward and 130 becomes the new reference.
				int check = CheckSwipeDistace(initial_touch_cordi - x);

				if (check == 1) {

					LoadImage(initial_touch_cordi - x);
					initial_touch_cordi = (int) event.getX();
				}

			}

			return false;
		}
	}

}
