/*
 * Provides the controls of a camera screen and forwards taps to an OnControlCallBack. Two modes
 * change what the main button does. In preview mode it asks for a photo and the flash button is
 * shown. In photo mode it asks to go to clipping, and a reset button replaces the flash button.
 * The flash button flips a local flag, updates its icon and passes the new state out. Taps are
 * ignored until a callback is set.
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

public class ScanCameraControlView extends LinearLayout implements View.OnClickListener{
	
	public static final int PREVIEW_MODE =1;
	public static final int PHOTO_MODE =2;
	
	/**
	 * Starts in preview mode, but changeUi does not run at construction, so the first look comes
	 * from the layout XML.
	 */
	int curMode = PREVIEW_MODE;
	ImageView vTakePicBtn;
	ImageView vBackBtn;
	ImageView vFalshBtn;
	ImageView vReset;
	OnControlCallBack callBack;
	/**
	 * Flash state is tracked only here; the icon comes from the layout until the first toggle.
	 */
	boolean openFlash = false;
	
	public ScanCameraControlView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void setCallBack(OnControlCallBack callBack) {
		this.callBack = callBack;
	}

	private void init(){
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.scan_camera_control, this,true);
		vTakePicBtn = (ImageView) rootView.findViewById(R.id.take_pic_btn);
		vBackBtn  = (ImageView) rootView.findViewById(R.id.back_btn);
		vFalshBtn  = (ImageView) rootView.findViewById(R.id.flash_btn);
		vReset = (ImageView) rootView.findViewById(R.id.reset_btn);
		vFalshBtn.setOnClickListener(this);
		vBackBtn.setOnClickListener(this);
		vTakePicBtn.setOnClickListener(this);
		vReset.setOnClickListener(this);
		Utils.setButtonFocusChanged(vFalshBtn);
		Utils.setButtonFocusChanged(vBackBtn);
		Utils.setButtonFocusChanged(vTakePicBtn);
		Utils.setButtonFocusChanged(vReset);
		
	}
	public void changeMode(int mode){
		curMode = mode;
		// Values other than the two constants are stored but leave the UI unchanged. On the
		// take-picture button, any value other than PREVIEW_MODE acts as photo mode.
		changeUi(mode);
	}
	
	private void changeUi(int mode){
		if (mode == PREVIEW_MODE) {
			vTakePicBtn.setImageResource(R.drawable.take_photo);
			vFalshBtn.setVisibility(View.VISIBLE);
			vReset.setVisibility(View.GONE);
		}
		else if (mode == PHOTO_MODE){
			vTakePicBtn.setImageResource(R.drawable.scan_ok);
			vFalshBtn.setVisibility(View.GONE);
			vReset.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void changeFlash(){
		if (openFlash) {
			vFalshBtn.setImageResource(R.drawable.flash_open);
		}else {
			vFalshBtn.setImageResource(R.drawable.flash_off);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Without a callback, even the flash flag and icon stay as they are.
		if (callBack == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.take_pic_btn:
			if (curMode == PREVIEW_MODE) {
				callBack.takePic();
			}else {
				callBack.goClip();
			}
			break;
		case R.id.back_btn:
			callBack.back();
			break;
		case R.id.flash_btn:
			openFlash = !openFlash;
			changeFlash();
			callBack.toogleFlashMode(openFlash);
			break;
		case R.id.reset_btn:
			callBack.reset();
			break;
		}
	}
	
	public interface OnControlCallBack{
		void takePic();
		void toogleFlashMode(boolean open);
		void reset();
		void back();
		void goClip();
	}

}
