/*
 * Connects UsePassDialog's fields and clicks to its layout. The constructor looks up each required
 * view and stores it in the dialog's fields. Each of the three buttons gets a debouncing listener
 * that forwards to doClick and is kept in a field here. unbind reverses this by clearing the
 * dialog's fields and removing the listeners, and it may run only once.
 */
package com.tordalia.app.ui.widget.seekBar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

public class UsePassDialog_ViewBinding implements Unbinder {
  private UsePassDialog target;

  private View view2131296860;

  private View view2131299171;

  private View view2131296583;

  @UiThread
  public UsePassDialog_ViewBinding(UsePassDialog target) {
    // The one-argument form searches the decor view of the dialog's window, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UsePassDialog_ViewBinding(final UsePassDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.deleteBtn, "field 'vDelete' and method 'doClick'");
    target.vDelete = view;
    view2131296860 = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the dialog's
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    // The password field is looked up and cast to EditText, but gets no click listener.
    target.vPasstext = Utils.findRequiredViewAsType(source, R.id.vPasstext, "field 'vPasstext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.use_password_btn, "field 'vPassword' and method 'doClick'");
    target.vPassword = view;
    view2131299171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'vCancle' and method 'doClick'");
    target.vCancle = view;
    view2131296583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UsePassDialog target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vDelete = null;
    target.vPasstext = null;
    target.vPassword = null;
    target.vCancle = null;

    // Removing the listeners drops their references to the dialog.
    view2131296860.setOnClickListener(null);
    view2131296860 = null;
    view2131299171.setOnClickListener(null);
    view2131299171 = null;
    view2131296583.setOnClickListener(null);
    view2131296583 = null;
  }
}
