/*
 * Compound view that inflates the edit dialog layout into itself and exposes its message text and
 * input field through setters and a getter.
 */
package com.tordalia.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;

@SuppressLint("ViewConstructor") public class EditDialogView extends LinearLayout {
	
	private EditText inputEdit;
	private TextView msgText;
	
	public EditDialogView(Context context) {
		super(context);
		
		init(context);
	}
	
	public EditDialogView(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		init(context);
		
	}
	
	public void init(Context context) {

		// Passing this as the root attaches the layout's children directly, so the lookups below
		// find them at once; both constructors go through here.
		LayoutInflater.from(context).inflate(R.layout.edit_dialog, this);
		
		inputEdit = (EditText) findViewById(R.id.dialogEdit);
		msgText = (TextView) findViewById(R.id.msgText);
	}
	
	/**
	 * 设置输入框提示 hint
	 */
	public void setInputHint(String hint) {
		inputEdit.setHint(hint);
	}
	
	/**
	 * 设置文字内容
	 */
	public void setMsgInfo(String msg) {
		msgText.setText(msg);
	}
	
	/**
	 * 设置输入框内容
	 */
	public void setInput(String input) {
		inputEdit.setText(input);
	}
	
	/**
	 * 获取输入框内容
	 */
	public String getInput() {
		// Returns the current text, which is an empty string when nothing has been typed.
		return inputEdit.getText().toString();
	}

}
