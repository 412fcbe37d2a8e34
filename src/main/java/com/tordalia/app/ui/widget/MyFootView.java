/*
 * A list-footer-style view holding a progress bar, three status texts and two buttons, all
 * inflated into this RelativeLayout by the constructor. Each show method sets one display state by
 * making its views visible and hiding the others, so callers change state by calling another show
 * method. Click handling is attached by callers through the returned buttons.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;

public class MyFootView extends RelativeLayout{
	private ProgressBar progressBar;
	private Button btnRefresh;
	private Button btnOther;
	private TextView tv_geting;
	private TextView tv_getFailure;
	private TextView tv_getOver;
	public MyFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation must come first, since every findViewById below searches the child it adds.
		setContentView(R.layout.footview_pg);
		progressBar = (ProgressBar) this.findViewById(R.id.pb_wait);
		tv_geting = (TextView) this.findViewById(R.id.tv_geting);
		tv_getFailure = (TextView) this.findViewById(R.id.tv_failure);
		tv_getOver = (TextView) this.findViewById(R.id.tv_getover);
		btnRefresh = (Button) this.findViewById(R.id.btn_refresh);
		btnOther = (Button) this.findViewById(R.id.btnOther);
	}
	public MyFootView(Context context){
		this(context, null);
	}
	public Button getRefreshButton(){
		return btnRefresh;
	}
	public Button getOtherButton(){
		return btnOther;
	}
	
	public void showGetingProgress() {
		progressBar.setVisibility(View.VISIBLE);
		tv_geting.setVisibility(View.VISIBLE);
		tv_geting.setText(R.string.acquiring);
		tv_getFailure.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		tv_getOver.setVisibility(View.GONE);
		
		btnOther.setVisibility(View.GONE);
	}
	
	public void showGetOverText(String Txt){
		progressBar.setVisibility(View.GONE);
		tv_geting.setVisibility(View.GONE);
		tv_getFailure.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		tv_getOver.setVisibility(View.VISIBLE);
		tv_getOver.setText(Txt);
		
		btnOther.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the failure text str together with the refresh button and hides the progress views.
	 */
	public void showRefreshButton(String str) {
		progressBar.setVisibility(View.GONE);
		tv_getFailure.setVisibility(View.VISIBLE);
		tv_getFailure.setText(str);
		btnRefresh.setVisibility(View.VISIBLE);
		tv_getOver.setVisibility(View.GONE);
		tv_geting.setVisibility(View.GONE);
		
		btnOther.setVisibility(View.GONE);
	}
	
	/**
	 * The only state that shows btnOther; every other show method hides it.
	 */
	public void showOtherButton() {
		progressBar.setVisibility(View.GONE);
		tv_getFailure.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		tv_getOver.setVisibility(View.GONE);
		tv_geting.setVisibility(View.GONE);
		btnOther.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Inflating with a null parent drops the root's layout params, so MATCH_PARENT is set by hand;
	 * each call adds another child instead of replacing the old one.
	 */
	public void setContentView(int layoutId) {
		View view = LayoutInflater.from(getContext())
				.inflate(layoutId, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(view);
	}
	
	/**
	 * A zero radius removes the text shadow, so all three status texts appear in plain white.
	 */
	public void setColorWhite() {
		tv_geting.setTextColor(Color.WHITE);
		tv_geting.setShadowLayer(0, 0, 0, Color.BLACK);
		tv_getOver.setTextColor(Color.WHITE);
		tv_getOver.setShadowLayer(0, 0, 0, Color.BLACK);
		tv_getFailure.setTextColor(Color.WHITE);
		tv_getFailure.setShadowLayer(0, 0, 0, Color.BLACK);
	}
	
	
}
