/*
 * Password entry dialog. onCreate inflates the layout and binds the views, and doClick then routes
 * the three buttons by id. The password button passes the typed text to CallBack.usePassVerify,
 * the cancel button calls useFingerVerify, and the delete button dismisses the dialog. Touching
 * outside the dialog also cancels it.
 */
package com.tordalia.app.ui.widget.seekBar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.apai.xfinder4personal.R;

public class UsePassDialog extends Dialog {
    public UsePassDialog(Context context) {
        super(context, com.iapppay_res.R.style.myAlertdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.use_pass_dialog);
        setCanceledOnTouchOutside(true);
        // Binding must come after setContentView, because it looks up the bound views in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @BindView(R.id.deleteBtn) View vDelete;
    @BindView(R.id.vPasstext) EditText vPasstext;
    @BindView(R.id.use_password_btn) View vPassword;
    @BindView(R.id.cancel_btn) View vCancle;

    CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @OnClick({ R.id.deleteBtn, R.id.use_password_btn, R.id.cancel_btn })
    public void doClick(View v){
        switch (v.getId()){
            case R.id.use_password_btn:
                // The text is read at click time and may be an empty string.
                String s = vPasstext.getText().toString();
                // With no callback set, the password and cancel buttons do nothing.
                if (callBack!=null){
                    callBack.usePassVerify(s);
                }
                break;
            case R.id.deleteBtn:
                dismiss();
                break;
            case R.id.cancel_btn:
                if (callBack!=null){
                    callBack.useFingerVerify();
                }
                break;
        }
    }

    public interface CallBack{
        void usePassVerify(String psw);
        void useFingerVerify();
    }
}
