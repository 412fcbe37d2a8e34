/*
 * Displays a string as five single-character text views, one character per view, taken from the
 * inflated point layout.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;

public class PointsLinearLayout extends LinearLayout {

	private TextView tv_0, tv_1, tv_2, tv_3, tv_4;

	public PointsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.point_layout, this, true);
		tv_0 = (TextView) findViewById(R.id.tv_0);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_4 = (TextView) findViewById(R.id.tv_4);
	}

	public  void setValue(String value) {
		// Values longer than five characters become "99999"; shorter ones are left-padded with
		// zeros, e.g. "42" gives "00042" and "" gives "00000". The value must not be null.
		if (value.length()>5) {
			value="99999";
		}
		String s="00000";
		String s2=s.substring(0, 5-value.length());
		value=s2+value;
		char[] chars=value.toCharArray();
		tv_0.setText(chars[0]+"");
		tv_1.setText(chars[1]+"");
		tv_2.setText(chars[2]+"");
		tv_3.setText(chars[3]+"");
		tv_4.setText(chars[4]+"");
	}
}
