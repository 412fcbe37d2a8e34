/*
 * Binds NewsFragment's refreshable list field to the rv_car_control_list view and nulls it on
 * unbind, which may run only once.
 */
package com.tordalia.app.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import com.tordalia.network.loadmore.SwipeRefreshMoreView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

/**
 * Hand-written in the style butterknife-compiler 8.8.1 generates: binds NewsFragment's viewS.
 */
public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  @UiThread
  public NewsFragment_ViewBinding(final NewsFragment target, View source) {
    this.target = target;

    // Fails at construction if the view is missing or is not a SwipeRefreshMoreView.
    target.mRvCarControlList = Utils.findRequiredViewAsType(source, R.id.rv_car_control_list, "field 'mRvCarControlList'", SwipeRefreshMoreView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvCarControlList = null;
  }
}
