/*
 * Opens a new PayDialog per request, first dismissing any still showing, and forwards the chosen
 * payment tag to the caller's PayHelpCallBack.
 */
package tordalia.pay;

import android.content.Context;

import tordalia.pay.PayDialog.ChooseCallBack;

public class PayMentHelper {
	public interface PayHelpCallBack {
		public void payment(String payType) ;
	}
	PayDialog dialog;
	Context context;
	public PayMentHelper(Context context) {
		this.context = context;
	}
	
	public void startChoosePay(final PayHelpCallBack callBack){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		// Each call builds a fresh dialog, so it holds only this call's callback.
		dialog = new PayDialog(context);
		dialog.show(new ChooseCallBack() {

			@Override
			public void choosePay(String payType) {
				callBack.payment(payType);
			}

		});
	}
}
