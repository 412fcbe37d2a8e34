/*
 * Attaches CarComputerFragment's fields to the views of its inflated layout, and routes clicks on
 * four of those views to the fragment's handlers. The constructor finds each view by id, checks it
 * against the field's type, and assigns it. Views that take clicks are also kept in fields here,
 * so unbind can detach their listeners. Unbind reverses all of this and may run only once per
 * binding.
 */
package com.tordalia.app.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.ui.widget.RingProgressBar;
import com.tordalia.app.ui.widget.SocreHeathProgressBar;

public class CarComputerFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private CarComputerFragment target;

  private View view2131298857;

  private View view2131298816;

  private View view2131296877;

  private View view2131298804;

  @UiThread
  public CarComputerFragment_ViewBinding(final CarComputerFragment target, View source) {
    this.target = target;

    View view;
    target.mActionbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mActionbar'", OFActionBar.class);
    target.mTvCarName = Utils.findRequiredViewAsType(source, R.id.tv_car_name, "field 'mTvCarName'", TextView.class);
    target.mTvCarDistance = Utils.findRequiredViewAsType(source, R.id.tv_car_distance, "field 'mTvCarDistance'", TextView.class);
    // The history, detect and control views all go to onViewClicked, and the device view goes to
    // onDeviceClick.
    view = Utils.findRequiredView(source, R.id.tv_history_data, "field 'mTvHistoryData' and method 'onViewClicked'");
    target.mTvHistoryData = Utils.castView(view, R.id.tv_history_data, "field 'mTvHistoryData'", TextView.class);
    view2131298857 = view;
    // DebouncingOnClickListener drops a click that arrives before the current one has been
    // handled, so a double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_device_data, "field 'mTvDeviceData' and method 'onDeviceClick'");
    target.mTvDeviceData = Utils.castView(view, R.id.tv_device_data, "field 'mTvDeviceData'", TextView.class);
    view2131298816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeviceClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detect_layout, "field 'rlDetectLayout' and method 'onViewClicked'");
    target.rlDetectLayout = Utils.castView(view, R.id.detect_layout, "field 'rlDetectLayout'", RelativeLayout.class);
    view2131296877 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTrouble = Utils.findRequiredViewAsType(source, R.id.tv_trouble_count, "field 'mTvTrouble'", TextView.class);
    target.circle_progressview = Utils.findRequiredViewAsType(source, R.id.circle_progressview, "field 'circle_progressview'", SocreHeathProgressBar.class);
    target.car_score = Utils.findRequiredViewAsType(source, R.id.car_score, "field 'car_score'", TextView.class);
    target.mRingProgressBarPresure = Utils.findRequiredViewAsType(source, R.id.rpb_presure, "field 'mRingProgressBarPresure'", RingProgressBar.class);
    target.rpb_mileage = Utils.findRequiredViewAsType(source, R.id.rpb_mileage, "field 'rpb_mileage'", RingProgressBar.class);
    target.rpb_oil = Utils.findRequiredViewAsType(source, R.id.rpb_left_oil, "field 'rpb_oil'", RingProgressBar.class);
    target.rpb_power = Utils.findRequiredViewAsType(source, R.id.rpb_power, "field 'rpb_power'", RingProgressBar.class);
    // This id comes from the com.tordalia.roadlens R class, not the app's R.
    target.ll_oil = Utils.findRequiredViewAsType(source, com.tordalia.roadlens.R.id.ll_oil, "field 'll_oil'", LinearLayout.class);
    target.ll_power = Utils.findRequiredViewAsType(source, R.id.ll_power, "field 'll_power'", LinearLayout.class);
    target.tv_oil = Utils.findRequiredViewAsType(source, R.id.tv_oil, "field 'tv_oil'", TextView.class);
    target.tv_power = Utils.findRequiredViewAsType(source, R.id.tv_power, "field 'tv_power'", TextView.class);
    target.tvPresure = Utils.findRequiredViewAsType(source, R.id.tv_presure, "field 'tvPresure'", TextView.class);
    target.mTvMileage = Utils.findRequiredViewAsType(source, R.id.tv_mileage, "field 'mTvMileage'", TextView.class);
    // This view gets only a click listener and no target field; it is reachable afterwards only
    // through view2131298804.
    view = Utils.findRequiredView(source, R.id.tv_control, "method 'onViewClicked'");
    view2131298804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarComputerFragment target = this.target;
    // A second call, or a call after the fields were cleared, throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means any later call hits the check above.
    this.target = null;

    target.mActionbar = null;
    target.mTvCarName = null;
    target.mTvCarDistance = null;
    target.mTvHistoryData = null;
    target.mTvDeviceData = null;
    target.rlDetectLayout = null;
    target.mTvTrouble = null;
    target.circle_progressview = null;
    target.car_score = null;
    target.mRingProgressBarPresure = null;
    target.rpb_mileage = null;
    target.rpb_oil = null;
    target.rpb_power = null;
    target.ll_oil = null;
    target.ll_power = null;
    target.tv_oil = null;
    target.tv_power = null;
    target.tvPresure = null;
    target.mTvMileage = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it reachable.
    view2131298857.setOnClickListener(null);
    view2131298857 = null;
    view2131298816.setOnClickListener(null);
    view2131298816 = null;
    view2131296877.setOnClickListener(null);
    view2131296877 = null;
    view2131298804.setOnClickListener(null);
    view2131298804 = null;
  }
}
