/*
 * Wires three NewLoginActivity views (the login, register and guest texts) to one shared handler.
 * The constructor looks each view up by id, keeps it in a field and gives it a click listener that
 * passes the clicked view to target.onViewClicked, so that one method tells the three views apart
 * by the view it receives. unbind may run once: it drops the target and takes the listeners off
 * again.
 */
package com.tordalia.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

/**
 * Hand-written in the style butterknife-compiler 8.8.1 generates: binds NewLoginActivity's viewS and click handlers.
 */
public class NewLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a second unbind is detected.
   */
  private NewLoginActivity target;

  private View viewTvLogin;

  private View viewTvRegister;

  private View viewTvGuest;

  @UiThread
  public NewLoginActivity_ViewBinding(NewLoginActivity target) {
    // Searches the window's decor view, so the ids can sit anywhere in the activity's layout once
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewLoginActivity_ViewBinding(final NewLoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing; the description string goes into that exception's message.
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    viewTvLogin = view;
    // The debouncing listener filters out rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onViewClicked'");
    viewTvRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_guest, "method 'onViewClicked'");
    viewTvGuest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The listeners hold the activity, so clearing them lets the activity be freed while the views
    // live on.
    viewTvLogin.setOnClickListener(null);
    viewTvLogin = null;
    viewTvRegister.setOnClickListener(null);
    viewTvRegister = null;
    viewTvGuest.setOnClickListener(null);
    viewTvGuest = null;
  }
}
