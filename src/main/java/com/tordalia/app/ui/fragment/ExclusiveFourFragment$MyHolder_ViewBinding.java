/*
 * Binds the views of an ExclusiveFourFragment.MyHolder row to its fields and sends clicks on three
 * views to its onViewClicked. The constructor looks up each view by id in the row's root. It fails
 * at once if a view is missing or has the wrong type. It keeps the clickable views so unbind can
 * later remove their listeners. unbind may run once: it clears the holder's fields and the
 * listeners, and a second call throws.
 */
package com.tordalia.app.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

/**
 * Hand-written in the style butterknife-compiler 8.8.1 generates: binds ExclusiveFourFragment.MyHolder's viewS and click handlers.
 */
public class ExclusiveFourFragment$MyHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private ExclusiveFourFragment.MyHolder target;

  /**
   * The tv_exclusive_phone view, kept only so unbind can remove its click listener.
   */
  private View view2131298839;

  private View viewImgExclusivePhone;

  /**
   * The cl view has a click handler but no field in the holder.
   */
  private View viewCl;

  @UiThread
  public ExclusiveFourFragment$MyHolder_ViewBinding(final ExclusiveFourFragment.MyHolder target, View source) {
    this.target = target;

    View view;
    target.mImgExclusive = Utils.findRequiredViewAsType(source, R.id.img_exclusive, "field 'mImgExclusive'", ImageView.class);
    target.mImgExclusiveLabel = Utils.findRequiredViewAsType(source, R.id.img_exclusive_label, "field 'mImgExclusiveLabel'", ImageView.class);
    target.mTvExclusiveName = Utils.findRequiredViewAsType(source, R.id.tv_exclusive_name, "field 'mTvExclusiveName'", TextView.class);
    target.mTvExclusiveDistance = Utils.findRequiredViewAsType(source, R.id.tv_exclusive_distance, "field 'mTvExclusiveDistance'", TextView.class);
    target.mTvExclusivePerson = Utils.findRequiredViewAsType(source, R.id.tv_exclusive_person, "field 'mTvExclusivePerson'", TextView.class);
    // img_exclusive_phone is both a field and a click target. It is found once and then cast, so
    // the field and the listener share the same view.
    view = Utils.findRequiredView(source, R.id.img_exclusive_phone, "field 'mImgExclusivePhone' and method 'onViewClicked'");
    target.mImgExclusivePhone = Utils.castView(view, R.id.img_exclusive_phone, "field 'mImgExclusivePhone'", ImageView.class);
    viewImgExclusivePhone = view;
    // Passes the clicked view itself, so the same onViewClicked receives each of the three
    // targets; the debouncing wrapper drops a click that follows right after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvExclusivePhone = Utils.findRequiredViewAsType(source, R.id.tv_exclusive_phone, "field 'mTvExclusivePhone'", TextView.class);
    target.mTvExclusiveAddress = Utils.findRequiredViewAsType(source, R.id.tv_exclusive_address, "field 'mTvExclusiveAddress'", TextView.class);
    // tv_exclusive_phone was already bound as a field above; this second lookup only attaches its
    // click handler.
    view = Utils.findRequiredView(source, R.id.tv_exclusive_phone, "method 'onViewClicked'");
    view2131298839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl, "method 'onViewClicked'");
    viewCl = view;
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
    ExclusiveFourFragment.MyHolder target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgExclusive = null;
    target.mImgExclusiveLabel = null;
    target.mTvExclusiveName = null;
    target.mTvExclusiveDistance = null;
    target.mTvExclusivePerson = null;
    target.mImgExclusivePhone = null;
    target.mTvExclusivePhone = null;
    target.mTvExclusiveAddress = null;
    // Removing each listener drops the view's reference back to the holder.
    view2131298839.setOnClickListener(null);
    view2131298839 = null;
    viewImgExclusivePhone.setOnClickListener(null);
    viewImgExclusivePhone = null;
    viewCl.setOnClickListener(null);
    viewCl = null;
  }
}
