/*
 * Fills CarProductActivity's listview from R.id.listview; a missing or wrongly typed view makes
 * the constructor throw. The one-argument constructor needs the content view already set. unbind
 * clears the field once, and any later call throws IllegalStateException.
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
 * Hand-written in the style butterknife-compiler 8.8.1 generates: binds CarProductActivity's viewS.
 */
public class CarProductActivity_ViewBinding implements Unbinder {
  private CarProductActivity target;

  @UiThread
  public CarProductActivity_ViewBinding(CarProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarProductActivity_ViewBinding(final CarProductActivity target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
  }
}
