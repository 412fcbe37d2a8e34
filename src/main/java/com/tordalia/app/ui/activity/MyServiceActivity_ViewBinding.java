/*
 * Connects MyServiceActivity's views: it fills vEndTime from the endtime view and routes bt_xufei
 * clicks to reNew. unbind releases these references and can succeed only once per binding.
 */
package com.tordalia.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

public class MyServiceActivity_ViewBinding implements Unbinder {
  private MyServiceActivity target;

  private View btXufeiView;

  @UiThread
  public MyServiceActivity_ViewBinding(MyServiceActivity target) {
    // Uses the window's decor view as the root for all view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyServiceActivity_ViewBinding(final MyServiceActivity target, View source) {
    this.target = target;

    View view;
    // Both lookups throw an IllegalStateException naming the field or method when the view id is
    // absent from the layout.
    target.vEndTime = Utils.findRequiredViewAsType(source, R.id.endtime, "field 'vEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_xufei, "method 'reNew'");
    btXufeiView = view;
    // The debouncing listener drops clicks that arrive in rapid succession, so reNew is not
    // started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reNew();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyServiceActivity target = this.target;
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vEndTime = null;

    // Removes the listener so the button no longer holds a reference to the activity.
    btXufeiView.setOnClickListener(null);
    btXufeiView = null;
  }
}
