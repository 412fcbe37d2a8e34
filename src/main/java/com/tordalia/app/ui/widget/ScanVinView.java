/*
 * Shows the confirm area of a scan screen in one of four states: confirm button, loading, wrong
 * mark or right mark. Tapping the button switches to loading and asks the callback to submit. The
 * caller then picks the outcome with changeToRight or changeToWrong, or calls changeToDefault to
 * start over. Each state method sets all three views, so states never mix.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apai.xfinder4personal.R;
import com.tordalia.app.utils.Utils;

public class ScanVinView extends LinearLayout implements View.OnClickListener{
	ScanVinCallBack callBack;
	View vBtn;
	View vLoadingLayout;
	ImageView vStausBtn;
	public ScanVinView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.scan_vin_layout, this,true);
		vBtn = rootView.findViewById(R.id.bt_sure);
		vLoadingLayout = rootView.findViewById(R.id.loading);
		vStausBtn = (ImageView) rootView.findViewById(R.id.status);
		vBtn.setOnClickListener(this);
		Utils.setButtonFocusChanged(vBtn);
	}
	
	public void changeToLoading(){
		vBtn.setVisibility(View.GONE);
		vLoadingLayout.setVisibility(View.VISIBLE);
		vStausBtn.setVisibility(View.GONE);
	}
	public void changeToWrong(){
		vBtn.setVisibility(View.GONE);
		vLoadingLayout.setVisibility(View.GONE);
		vStausBtn.setVisibility(View.VISIBLE);
		// The wrong and right states share the status image and differ only in the drawable.
		vStausBtn.setImageResource(R.drawable.scan_nosave2);
	}
	public void changeToRight(){
		vBtn.setVisibility(View.GONE);
		vLoadingLayout.setVisibility(View.GONE);
		vStausBtn.setVisibility(View.VISIBLE);
		vStausBtn.setImageResource(R.drawable.scan_ok);
	}
	public void changeToDefault(){
		vBtn.setVisibility(View.VISIBLE);
		vLoadingLayout.setVisibility(View.GONE);
		vStausBtn.setVisibility(View.GONE);
	}
	
	public void setCallBack(ScanVinCallBack callBack) {
		this.callBack = callBack;
	}
	@Override
	public void onClick(View v) {
		// Without a callback, a tap neither shows loading nor submits.
		if (callBack == null) {
			return;
		}
		if (v.getId() == R.id.bt_sure) {
			changeToLoading();
			callBack.sumitPic();
		}
	}
	
	public interface ScanVinCallBack{
		void sumitPic();
	}
}
