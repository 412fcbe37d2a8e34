/*
 * Looks up each annotated view of DetectionNewActivity in a root view, assigns it to the matching
 * field, and clears the fields again on unbind. The one-argument constructor uses the window's
 * decor view as root. findRequiredView and findRequiredViewAsType fail when an id is absent or has
 * the wrong type.
 */
package com.tordalia.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordalia.app.ui.view.CircleGapBarView;
import com.tordalia.network.R;

public class DetectionNewActivity_ViewBinding implements Unbinder {
  private DetectionNewActivity target;

  @UiThread
  public DetectionNewActivity_ViewBinding(DetectionNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetectionNewActivity_ViewBinding(DetectionNewActivity target, View source) {
    this.target = target;

    // The gridview and actionbar_left_btn ids come from the imported network R class; the others
    // use the app's R, matching the activity's annotations.
    target.vGridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'vGridView'", GridView.class);
    target.carbon_discharge = Utils.findRequiredViewAsType(source, com.apai.xfinder4personal.R.id.carbon_discharge, "field 'carbon_discharge'", TextView.class);
    target.car_score = Utils.findRequiredViewAsType(source, com.apai.xfinder4personal.R.id.car_score, "field 'car_score'", TextView.class);
    target.month_report = Utils.findRequiredView(source, com.apai.xfinder4personal.R.id.month_report, "field 'month_report'");
    target.shareBtn = Utils.findRequiredViewAsType(source, com.apai.xfinder4personal.R.id.share_btn, "field 'shareBtn'", Button.class);
    target.actionbar_left_btn = Utils.findRequiredViewAsType(source, R.id.actionbar_left_btn, "field 'actionbar_left_btn'", ImageButton.class);
    target.cricleView = Utils.findRequiredViewAsType(source, com.apai.xfinder4personal.R.id.cricleView, "field 'cricleView'", CircleGapBarView.class);
    target.vFen = Utils.findRequiredView(source, com.apai.xfinder4personal.R.id.fen, "field 'vFen'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DetectionNewActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vGridView = null;
    target.carbon_discharge = null;
    target.car_score = null;
    target.month_report = null;
    target.shareBtn = null;
    target.actionbar_left_btn = null;
    target.cricleView = null;
    target.vFen = null;
  }
}
