/*
 * FrameLayout whose constructor immediately opens a centered popup with three share buttons; the
 * view itself serves as the click listener and holds the message texts. The context must be an
 * Activity, since its decor view anchors the popup. A button tap first dismisses the popup. The
 * SMS button then opens the messaging app with the text prefilled, with a toast instead on devices
 * without telephony, and the email button opens a chooser for ACTION_SEND with the subject and
 * body.
 */
package com.tordalia.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.view.model.CToast;

@SuppressLint("ViewConstructor") public class ShareView extends FrameLayout implements View.OnClickListener{
	
	private Button smsBtn;
	private Button weiboBtn;
	private Button emailBtn;
	
	private String weiboMsg = "";
	private String smsMsg = "";
	private String emailMsg = "";
	private String emailTitle = "";
	
	private Context context;
	
	/**
	 * Each instance holds its own popup, and onClick dismisses that one.
	 */
	private PopupWindow window;

	public ShareView(Context context, AttributeSet attrs,String weiboMsg,String smsMsg,String emailTitle,String emailMsg) {
		super(context, attrs);
		
		this.context = context;
		
		this.weiboMsg = weiboMsg;
		this.smsMsg = smsMsg;
		this.emailTitle = emailTitle;
		this.emailMsg = emailMsg;
		
		showPopupWindow(context);
	}
	
	/**
	 * Builds and configures the popup, then shows it in the middle of the activity's window.
	 */
	public void showPopupWindow(Context context) {


		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.share_msg_popview, null);

		smsBtn = (Button) view.findViewById(R.id.smsBtn);
		smsBtn.setOnClickListener(this);
		
		weiboBtn = (Button) view.findViewById(R.id.weiboBtn);
		weiboBtn.setOnClickListener(this);
		
		emailBtn = (Button) view.findViewById(R.id.emailBtn);
		emailBtn.setOnClickListener(this);

		// The last argument makes the popup focusable, so it receives key events such as back.
		window = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		// A background drawable is set along with outside-touchable so that a tap outside the
		// popup dismisses it.
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_round_all_touch));
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setAnimationStyle(android.R.style.Animation_Dialog);
		window.update();
		window.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	
	@Override
	public void onClick(View v) {

		// Dismissed before dispatch, so every tap closes the popup whichever button it was.
		if (window != null) {
			window.dismiss();
		}

			
			if(v.getId() == smsBtn.getId()) {
				
				smsBtnClick(smsMsg);
			}
			else if(v.getId() == emailBtn.getId()) {
				
				emailBtnClick(emailMsg);
			}
		
	}
	
	private void smsBtnClick(String smsMsg) {

		if (isPhoneDevice())
			SendPhoneMessage(smsMsg);
		else {
			CToast.getInstance().show(getContext(), context.getString(R.string.smsNotSupport));
		}

	}
	
	private void emailBtnClick(String emailBody) {

		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		it.putExtra(Intent.EXTRA_EMAIL, "");
		it.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
		it.putExtra(Intent.EXTRA_TEXT, emailBody);
		getContext().startActivity(Intent.createChooser(it, context.getString(R.string.emailshare)));
	}
	
	public boolean isPhoneDevice() {
		final TelephonyManager tm = (TelephonyManager) getContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		// PHONE_TYPE_NONE means no telephony radio, so SMS is offered only when a phone type is
		// reported.
		if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
			return false;
		else
			return true;
	}
	
	public void SendPhoneMessage(String Content) {
		try {
			
			// No number after smsto: leaves the recipient to the user, while sms_body prefills the
			// text.
			Uri smsToUri = Uri.parse("smsto:");
			
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);  
			
			intent.putExtra("sms_body", Content); 
			getContext().startActivity(intent);
		}

		catch (Exception e) {

			// If starting the activity throws, for instance because no app handles the intent, the
			// same not-supported toast is shown.
			CToast.getInstance().show(getContext(), context.getString(R.string.smsNotSupport));

			e.printStackTrace();
		}
	}



}
