/*
 * Shows a grid of options as single-choice radio items and reports each new choice to a listener,
 * together with a caller-given tag. mLastItme holds the chosen position. A click on another
 * position reports it first, then swaps the radio image stored in the adapter rows of the old and
 * new items. setRadioData selects position 0 and reports it at once, and listener is used without
 * a null check, so setBackListener must come before setRadioData and before any click.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.apai.xfinder4personal.R;

import java.util.HashMap;

public class RadioFrame extends LinearLayout{
	/**
	 * Stays -1 until setRadioData runs, so a first click has no old item to clear.
	 */
	private int mLastItme = -1;
	private MyGridView gridView;
	private GridAdapter adapter;
	private selectedTagListener listener;
	String tag;
	String []testValue;
	public RadioFrame(Context context, AttributeSet attrs){
		super(context,attrs);		
		// Inflated without a parent and then added with addView, so layout params on the XML root
		// are dropped.
		View rootView = LayoutInflater.from(context).inflate(R.layout.frame_layout, null);
		gridView = (MyGridView) rootView
				.findViewById(com.tordalia.network.R.id.gridview);
		
		adapter = new GridAdapter(context);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicking the item that is already chosen does nothing and reports nothing.
				if (mLastItme != position) {
					listener.backTag(position, tag);
					if (mLastItme >= 0) {
						ChangeRadioImage(adapter, mLastItme, false);
						adapter.notify(mLastItme);
					}
					mLastItme = position;
					ChangeRadioImage(adapter, mLastItme, true);
					adapter.notify(mLastItme);
				}
			}
		});		
		addView(rootView);
		
	}
	
	public void setRadioData(String[] testValue, int numColumns,String tag){
		this.tag = tag;
		// Position 0 is reported as chosen before the data is bound to the grid.
		mLastItme = 0;
		listener.backTag(mLastItme, tag);
		this.testValue = new String[0];
		this.testValue = testValue;
		adapter.setDataSource(R.drawable.onbooking_nochecked, this.testValue);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(numColumns);
		adapter.notify(mLastItme);
	}
	
	public void setBackListener(selectedTagListener listener) {
		this.listener = listener;
	}
	
	public void ChangeRadioImage(GridAdapter adapter, int selectedID, boolean is_checked) {// 改变单选按钮的背景
		// Items must be HashMap rows from GridAdapter or this cast throws; their itemRadioImg key
		// holds the drawable id the row shows.
		HashMap<String, Object> mao = (HashMap<String, Object>) adapter.getItem(selectedID);
		if (is_checked) {
			mao.put("itemRadioImg", R.drawable.onbooking_checked);
		} else {
			mao.put("itemRadioImg", R.drawable.onbooking_nochecked);
		}
		adapter.notify(mLastItme);
	}
	
	public interface selectedTagListener {
		public void backTag(int position, String tag);
	}
	
	
}
