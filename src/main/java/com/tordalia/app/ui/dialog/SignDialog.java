/*
 * Shows a prompt with two images and a confirm button that runs a registered callback and closes
 * the dialog. Views are looked up and the images applied in onCreate, so setData must be called
 * before the dialog is first shown; onClick routes taps by view id.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.apai.xfinder4personal.R;

public class SignDialog extends Dialog implements android.view.View.OnClickListener {
	Button sign_button1;
	Button sign_button2;
	ImageView sign_close;
	ImageView sign_img1;
	ImageView sign_img2;
	Context context;

	/**
	 * Drawable resource ids handed to setImageResource in onCreate; changing them after the first
	 * show has no visible effect.
	 */
	int img1;
	int img2;
	private SignOnclickListener signListener;

	public void setSignClickListener(SignOnclickListener listener) {
		this.signListener = listener;
	}

	public interface SignOnclickListener {
		public void onSignClick();
	}

	public SignDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_dialog);
		// Touching outside does not close it; only the confirm button or the close icon do.
		setCanceledOnTouchOutside(false);

		sign_img1 = (ImageView) findViewById(R.id.sign_img1);
		sign_img2 = (ImageView) findViewById(R.id.sign_img2);
		sign_button1 = (Button) findViewById(R.id.sign_button1);
		sign_button2 = (Button) findViewById(R.id.sign_button2);
		sign_close = (ImageView) findViewById(R.id.sign_close);
		sign_button1.setOnClickListener(this);
		sign_close.setOnClickListener(this);
		sign_img1.setImageResource(img1);
		sign_img2.setImageResource(img2);

	}

	@Override
	public void onClick(View v) {
		// Confirm notifies the listener first, if one is set, and then dismisses; the close icon
		// only dismisses.
		if(v.getId() == R.id.sign_button1){
			if(signListener != null){
				signListener.onSignClick();
			}
			dismiss();
		}else if(v.getId() == R.id.sign_close){
			dismiss();
		}
	}
	
	public void setData(int img1,int img2){
		this.img1 = img1;
		this.img2 = img2;
	}

}
