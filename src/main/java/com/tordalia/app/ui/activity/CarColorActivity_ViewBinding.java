/*
 * Looks up R.id.listview as a ListView under the root view (the decor view when none is passed)
 * and stores it in CarColorActivity. unbind nulls the field. Calling unbind again throws, since
 * the cleared target is the only state kept.
 */
package com.tordalia.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

/**
 * Hand-written in the style butterknife-compiler 8.8.1 generates: binds CarColorActivity's viewS.
 */
public class CarColorActivity_ViewBinding implements Unbinder {
  private CarColorActivity target;

  @UiThread
  public CarColorActivity_ViewBinding(CarColorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarColorActivity_ViewBinding(final CarColorActivity target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarColorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
  }
}
