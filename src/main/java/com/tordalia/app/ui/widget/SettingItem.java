/*
 * Shows a settings row with a title and a value text. The title can come from the settingTitle XML
 * attribute, and the value is set, hinted, coloured and read back through setters.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;

public class SettingItem extends LinearLayout{

	private TextView titleText;
	private TextView versionText;
	
	public SettingItem(Context context, AttributeSet attrs){
		super(context,attrs);
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.setting_item, this,true);
		// The title id comes from another package's R class, while the layout and the other id
		// come from the app's.
		titleText = (TextView) findViewById(zxc.com.gkdvr.R.id.title);
		versionText = (TextView) findViewById(R.id.version);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.SettingItemView);
		// An absent attribute yields null.
		titleText.setText((String) typedArray.getText(R.styleable.SettingItemView_settingTitle));
		// Returns the attribute array to the pool; it must not be read after this.
		typedArray.recycle();
	}
	
	public void setTitleText(String titleText){
		this.titleText.setText(titleText);
	}
	public void setVersion(String version){
		this.versionText.setText(version);
	}
	public void setVersionHint(String hint){
		this.versionText.setHint(hint);
	}
	public void setVersionColor(String color){
		// parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on input it cannot parse.
		this.versionText.setTextColor(Color.parseColor(color));
	}
	
	public String getText(){
		// Surrounding whitespace is trimmed, and a hint is not part of getText, so a row showing
		// only its hint returns an empty string.
		return this.versionText.getText().toString().trim();
	}

}
