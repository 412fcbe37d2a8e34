/*
 * Shows a cancelable dialog holding two tappable views and reports which one was tapped, as a
 * string tag, to a callback given to show(ChooseCallBack). init wires both views to onClick, which
 * maps the clicked view id to ALI_PAY or WEI_XIN_PAY and then dismisses.
 */
package tordalia.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.iapppay_res.R;

public class PayDialog extends Dialog implements OnClickListener
{  
	public static final String ALI_PAY = "alipay";
	public static final String WEI_XIN_PAY = "weixinpay";
	
	ChooseCallBack callBack;
	public PayDialog(Context context)
    {
        super(context, R.style.payDialog);
        this.init();
    }

    private void init()
    {
        setContentView(R.layout.pay_dialog_layout);
        vAliPay = findViewById(R.id.alipay);
        vWeixinPay = findViewById(R.id.weixinpay);
        vWeixinPay.setOnClickListener(this);
        vAliPay.setOnClickListener(this);
        // Back press or an outside touch closes the dialog without calling the callback.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v)
    {
    	if(callBack!=null){
    		if(v.getId() == R.id.alipay){
    			callBack.choosePay(ALI_PAY);
    		}else if(v.getId() == R.id.weixinpay){
    			callBack.choosePay(WEI_XIN_PAY);
    		}
    	}
    	// Runs even when no callback is set, so any tap on either view closes the dialog.
    	dismiss();
    }

    public void show(ChooseCallBack callBack){
    	this.callBack = callBack;
    	super.show();
    }
    
    View vAliPay;
    View vWeixinPay;
	
	public interface ChooseCallBack {
		//ALI WEI_XIN
		public void choosePay(String payType);
	}
}
