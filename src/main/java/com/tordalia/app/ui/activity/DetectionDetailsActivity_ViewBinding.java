/*
 * Looks up three text views and stores them on DetectionDetailsActivity, then unbind nulls them
 * again. The title is found through the zxc.com.gkdvr R class, while desc and detail use this
 * app's R.
 */
package com.tordalia.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

/**
 * Hand-written in the style butterknife-compiler 8.8.1 generates: binds DetectionDetailsActivity's viewS.
 */
public class DetectionDetailsActivity_ViewBinding implements Unbinder {
  private DetectionDetailsActivity target;

  @UiThread
  public DetectionDetailsActivity_ViewBinding(DetectionDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetectionDetailsActivity_ViewBinding(final DetectionDetailsActivity target, View source) {
    this.target = target;

    // A required lookup, so the layout must contain a TextView carrying that package's title id,
    // or the constructor throws.
    target.mTitle = Utils.findRequiredViewAsType(source, zxc.com.gkdvr.R.id.title, "field 'mTitle'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    target.mDetail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'mDetail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetectionDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mDesc = null;
    target.mDetail = null;
  }
}
