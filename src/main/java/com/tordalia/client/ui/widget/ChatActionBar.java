/*
 * Custom title bar that inflates a fixed layout and exposes setters for its checkable title, left
 * button and right-hand area. The title can come from the layout XML through the ActionBar
 * styleable or later from the setTitles overloads. The right area shows either a text button or an
 * image button, and reset hides that area and clears the title's background and listeners so the
 * bar can be reused.
 */
package com.tordalia.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.apai.xfinder4personal.R;

public class ChatActionBar extends LinearLayout {
	/**
	 * The title is a CheckBox, so it can act as a toggle and report check changes through
	 * setTitles with a listener.
	 */
	CheckBox vTxt_tilte;
	Button vRbtn;
	ImageButton vImgRBtn;
	ImageButton vLBtn;
	ImageButton vRImageBtn;
	View vLeftView,vRightView;
	public ChatActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating into this view before initView is required, since the findViewById calls look
		// up children of the inflated layout.
		LayoutInflater.from(context).inflate(R.layout.actionbartitle, this);
		initView();
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
		// title attribute of the ActionBar styleable
		String title = typedArray.getString(29);
		// Recycling right after reading returns the attribute array for reuse.
		typedArray.recycle();
		// An empty or absent title attribute leaves whatever text the layout defines.
		if (!TextUtils.isEmpty(title)) {
			vTxt_tilte.setText(title);
		}
	}

	private void initView() {
		vTxt_tilte = (CheckBox) findViewById(com.tordalia.network.R.id.actionbar_title);
		vLeftView=findViewById(com.tordalia.network.R.id.actionbar_left);
		vRightView=findViewById(com.tordalia.network.R.id.actionbar_rigth);
		vRbtn=(Button) findViewById(com.tordalia.network.R.id.actionbar_rigth_btn);
		vImgRBtn=(ImageButton) findViewById(com.tordalia.network.R.id.actionbar_refresh_btn);
		vLBtn=(ImageButton) findViewById(com.tordalia.network.R.id.actionbar_left_btn);
		vRImageBtn=(ImageButton) findViewById(com.tordalia.network.R.id.actionbar_right_ibtn);
	}
	public void setTitles(int title){
		vTxt_tilte.setText(title);
	}
	public void setTitles(String title){
		vTxt_tilte.setText(title);
	}
	/**
	 * titleId is passed to setText, so it must be a string resource id. backgroundId is used as the
	 * title background.
	 */
	public void setTitles(int titleId,int backgroundId,CompoundButton.OnCheckedChangeListener listener){
		vTxt_tilte.setText(titleId);
		vTxt_tilte.setBackgroundResource(backgroundId);
		vTxt_tilte.setOnCheckedChangeListener(listener);
	}
	public void setTitlesChecked(boolean check){
		vTxt_tilte.setChecked(check);
	}
	public void setLeftOnclickListener(OnClickListener listener){
		// The null check skips wiring when the inflated layout has no left button.
		if(vLBtn!=null){
			vLBtn.setOnClickListener(listener);
		}
	}
	/**
	 * Here textId is a string resource id. The text button and the image button are mutually
	 * exclusive inside the shown right container.
	 */
	public void setRightOnclickListener(int textId,OnClickListener listener){
		vRightView.setVisibility(View.VISIBLE);
		vRbtn.setVisibility(View.VISIBLE);
		vRImageBtn.setVisibility(View.GONE);
		vRbtn.setText(textId);
		vRbtn.setOnClickListener(listener);
	}
	public void setRightOnclickListener(String text,OnClickListener listener){
		vRightView.setVisibility(View.VISIBLE);
		// Same as the string-resource overload, but takes literal text.
		vRImageBtn.setVisibility(View.GONE);
		vRbtn.setVisibility(View.VISIBLE);
		vRbtn.setText(text);
		vRbtn.setOnClickListener(listener);
	}
	/**
	 * drawerId is passed to setImageResource, so it must be a drawable resource id; showing the
	 * image hides the text button.
	 */
	public void setImgRightOnclickListener(int drawerId,OnClickListener listener){
		vRightView.setVisibility(View.VISIBLE);
		vRImageBtn.setVisibility(View.VISIBLE);
		vRbtn.setVisibility(View.GONE);
		vRImageBtn.setImageResource(drawerId);
		vRImageBtn.setOnClickListener(listener);
	}
	public void reset(){
		// Hiding the container hides both right buttons, but their visibility flags, image and
		// listener stay as set.
		vRightView.setVisibility(View.GONE);
		vRbtn.setOnClickListener(null);
		// Replaces any background set through setTitles with a transparent color.
		vTxt_tilte.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		vTxt_tilte.setOnClickListener(null);
		vTxt_tilte.setOnCheckedChangeListener(null);
	}
}
