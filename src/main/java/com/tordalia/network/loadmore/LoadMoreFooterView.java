/*
 * Footer row for a loading list, holding a circular progress bar and a status text. Its owner
 * switches it between three states: loading (spinner shown), load failed (tap-to-load text,
 * spinner hidden) and no more data (spinner hidden). Only the loading and failed states also make
 * the row visible.
 */
package com.tordalia.network.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.oxygen.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * 滚动到底部，进行上拉加载
 */
public class LoadMoreFooterView extends LinearLayout {
	private CircularProgressBar progressCon;
	private TextView mText;
	
	private static final String LOADING = "加载中";
	private static final String NO_DATA = "已加载全部数据";
	private static final String LOAD_FAIL = "点击加载";
	View view;
	
	public LoadMoreFooterView(Context context) {
		this(context, null);
	}
	
	public LoadMoreFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Inflated without attaching and then added explicitly, so the layout's root takes layout
		// params generated for this LinearLayout.
		view = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		progressCon = (CircularProgressBar) view.findViewById(R.id.layout_load_more_progressbar);
		mText = (TextView) view.findViewById(R.id.layout_load_more_text);
		addView(view);
	}
	
	public void setLoadFailureStatus() {
		mText.setText(LOAD_FAIL);
		progressCon.setVisibility(View.GONE);
		setVisibility(VISIBLE);
	}
	
	public void setLoadingStatus() {
		progressCon.setVisibility(VISIBLE);
		mText.setText(LOADING);
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * Leaves visibility untouched, so a footer hidden for short content stays hidden.
	 */
	public void setNoHasMoreStatus() {
		mText.setText(NO_DATA);
		progressCon.setVisibility(GONE);
	}
}
