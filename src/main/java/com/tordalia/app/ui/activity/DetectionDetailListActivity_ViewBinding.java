/*
 * Binds the activity's vListview field to the required ListView with id listview and clears it
 * again on unbind. The one-argument constructor searches from the window's decor view.
 * findRequiredViewAsType fails if the view is missing or not a ListView. unbind works once, and a
 * second call throws.
 */
package com.tordalia.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

public class DetectionDetailListActivity_ViewBinding implements Unbinder {
  private DetectionDetailListActivity target;

  @UiThread
  public DetectionDetailListActivity_ViewBinding(DetectionDetailListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetectionDetailListActivity_ViewBinding(DetectionDetailListActivity target, View source) {
    this.target = target;

    target.vListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'vListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetectionDetailListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind hit the "already cleared" check.
    this.target = null;

    target.vListview = null;
  }
}
