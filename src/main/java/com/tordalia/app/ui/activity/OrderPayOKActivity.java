/*
 * Shows a countdown after a successful package payment and then routes on the intent's "tag"
 * extra. With tag "1" it posts an UpdateEvent with the order id and finishes; with tag "2" it
 * opens RescueOrdersActivity for the order and finishes. MyRunnable posts itself again every 1000
 * ms on mHandler, with flag counting the ticks. The back key removes the pending tick and does the
 * same routing at once, and onDestroy also removes the tick so nothing fires after the screen is
 * gone.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.event.UpdateEvent;
import com.tordalia.app.ui.base.BaseActivtiy;

import de.greenrobot.event.EventBus;

/**
 *套餐支付成功
 */
public class OrderPayOKActivity extends BaseActivtiy {
	
	TextView texttime;
	
	public int flag=0;
	
	public String tag="0";
	
	public String orderId="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_payok);
		
		setTitles(getString(R.string.orderpayactivity_msg1));
		initView();
		startTime();
	}

	public void initView(){
		
		tag=getIntent().getStringExtra("tag");
		orderId=getIntent().getStringExtra("orderId");
		texttime=(TextView)findViewById(R.id.texttime);
		
	}
	private Handler mHandler=new Handler();
	MyRunnable runable=new MyRunnable();
	public void startTime(){
		
		mHandler.postDelayed(runable, 1000);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The tick is removed before routing so that the countdown cannot route a second time.
		mHandler.removeCallbacks(runable);
		if ("1".equals(tag)) {
			EventBus.getDefault().post(new UpdateEvent("1",orderId));	
			
		}else if ("2".equals(tag)) {
			//求助订单
			Intent helpIntent=new Intent(this,RescueOrdersActivity.class);
			helpIntent.putExtra("orderId", orderId);
			startActivity(helpIntent);
		}
	}


	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(runable);
		super.onDestroy();
	}

	class MyRunnable implements Runnable{

		@Override
		public void run() {

			// The first tick comes after 1 s, when flag is 0, and shows "5". Each later tick shows
			// one less, down to "1" when flag is 4. The tick with flag 5 routes, about 6 s after
			// start. Any tag other than "1" or "2" stops the countdown there and leaves the screen
			// open.
			if (flag!=5) {
				texttime.setText(""+(5-flag));
				flag++;
				mHandler.postDelayed(this,1000);
			}else{
				
				if ("1".equals(tag)) {
					EventBus.getDefault().post(new UpdateEvent("1",orderId));	
					finish();
				}else if ("2".equals(tag)) {
					//求助订单
					Intent helpIntent=new Intent(OrderPayOKActivity.this,RescueOrdersActivity.class);
					helpIntent.putExtra("orderId", orderId);
					startActivity(helpIntent);
					finish();
				}
				
			}
			
		}
	
	}
	
	
}
