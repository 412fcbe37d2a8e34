/*
 * Binds ExclusiveFourFragment's list and error text from the fragment's root view to its fields.
 * unbind may run only once and sets both fields back to null.
 */
package com.tordalia.app.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

/**
 * Hand-written in the style butterknife-compiler 8.8.1 generates: binds ExclusiveFourFragment's viewS.
 */
public class ExclusiveFourFragment_ViewBinding implements Unbinder {
  private ExclusiveFourFragment target;

  @UiThread
  public ExclusiveFourFragment_ViewBinding(final ExclusiveFourFragment target, View source) {
    this.target = target;

    // Throws if rv is missing or is not a RecyclerView; the description string names the field in
    // the error.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExclusiveFourFragment target = this.target;
    // Calling unbind a second time throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mTvError = null;
  }
}
