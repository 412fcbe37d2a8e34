/*
 * Binds and releases ScoreListActivity's list view: the one-argument constructor searches the
 * window's decor view, the other searches a given root, and both assign the required
 * rv_car_control_list view to rvCarControlList. unbind clears that field and throws
 * IllegalStateException if called a second time.
 */
package com.tordalia.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;
import com.tordalia.network.loadmore.SwipeRefreshMoreView;

public class ScoreListActivity_ViewBinding implements Unbinder {
  private ScoreListActivity target;

  @UiThread
  public ScoreListActivity_ViewBinding(ScoreListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreListActivity_ViewBinding(ScoreListActivity target, View source) {
    this.target = target;

    target.rvCarControlList = Utils.findRequiredViewAsType(source, R.id.rv_car_control_list, "field 'rvCarControlList'", SwipeRefreshMoreView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCarControlList = null;
  }
}
