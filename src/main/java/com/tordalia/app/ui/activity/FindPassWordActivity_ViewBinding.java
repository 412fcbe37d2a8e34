/*
 * Binds the password-reset form: the phone number, code, new password and confirm-password fields,
 * the send-code button and the confirm button. Only the confirm button gets a listener, and it
 * calls onBtnSureClicked with no arguments. The binding remembers that button's view so unbind can
 * detach the listener once it has nulled the activity's fields.
 */
package com.tordalia.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.tordalia.app.ui.widget.SendValidateButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

/**
 * Hand-written in the style butterknife-compiler 8.8.1 generates: binds FindPassWordActivity's viewS and click handlers.
 */
public class FindPassWordActivity_ViewBinding implements Unbinder {
  private FindPassWordActivity target;

  /**
   * Kept apart from target.btnSure because unbind nulls that field before it removes the listener.
   */
  private View viewBtnSure;

  @UiThread
  public FindPassWordActivity_ViewBinding(FindPassWordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPassWordActivity_ViewBinding(final FindPassWordActivity target, View source) {
    this.target = target;

    View view;
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etSurePass = Utils.findRequiredViewAsType(source, R.id.et_sure_pass, "field 'etSurePass'", EditText.class);
    // Cast to the app's own SendValidateButton type, so the layout must use that class at this id
    // or the lookup throws.
    target.svbCode = Utils.findRequiredViewAsType(source, R.id.svb_code, "field 'svbCode'", SendValidateButton.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onBtnSureClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    viewBtnSure = view;
    // The debouncing listener lets a rapid double tap reach onBtnSureClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSureClicked();
      }
    });
    target.etNewPass = Utils.findRequiredViewAsType(source, R.id.et_new_pass, "field 'etNewPass'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPassWordActivity target = this.target;
    // A repeated unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etSurePass = null;
    target.svbCode = null;
    target.btnSure = null;
    target.etNewPass = null;
    target.etCode = null;
    viewBtnSure.setOnClickListener(null);
    viewBtnSure = null;
  }
}
