/*
 * Looks up NewMessageTypeActivity's tab indicator and view pager by id and writes them straight
 * into the activity's fields. unbind clears both fields and allows only one call.
 */
package com.tordalia.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v4.view.ViewPager;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

/**
 * Hand-written in the style butterknife-compiler 8.8.1 generates: binds NewMessageTypeActivity's viewS.
 */
public class NewMessageTypeActivity_ViewBinding implements Unbinder {
  private NewMessageTypeActivity target;

  @UiThread
  public NewMessageTypeActivity_ViewBinding(NewMessageTypeActivity target) {
    // Uses the decor view, so this must run after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewMessageTypeActivity_ViewBinding(final NewMessageTypeActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view is not of the given
    // class.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", TabPageIndicator.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewMessageTypeActivity target = this.target;
    // A second unbind fails here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mVp = null;
  }
}
