/*
 * Connects AddCarNewActivity's fields to views found under one root view. It sends clicks on seven
 * of them (brand, product, style, store, colour, next and the VIN image) to the activity's single
 * onViewClicked(View), which gets the clicked view so it can tell them apart. The constructor does
 * every lookup and sets every listener in one pass. unbind reverses that work: it nulls the
 * activity's fields, detaches each listener and drops the stored views. Build one binding per
 * inflated layout and call unbind at most once.
 */
package com.tordalia.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

/**
 * Hand-written in the style butterknife-compiler 8.8.1 generates: binds AddCarNewActivity's viewS and click handlers.
 */
public class AddCarNewActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here is what marks the bindings as already
   * cleared.
   */
  private AddCarNewActivity target;

  /**
   * The clickable views are kept here, apart from the activity's fields, so unbind can still
   * remove their listeners after it has nulled those fields.
   */
  private View viewCarBrand;

  private View viewCarProduct;

  private View viewCarStyle;

  private View viewCarStore;

  private View viewCarColor;

  private View viewNext;

  private View viewImgVin;

  @UiThread
  public AddCarNewActivity_ViewBinding(AddCarNewActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCarNewActivity_ViewBinding(final AddCarNewActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing under source or has another view type; the
    // quoted description names the field in that error.
    target.etVin = Utils.findRequiredViewAsType(source, R.id.et_vin, "field 'etVin'", EditText.class);
    view = Utils.findRequiredView(source, R.id.car_brand, "field 'carBrand' and method 'onViewClicked'");
    target.carBrand = Utils.castView(view, R.id.car_brand, "field 'carBrand'", TextView.class);
    viewCarBrand = view;
    // The debouncing listener ignores a repeat click that arrives before its reset, posted to the
    // main thread, has run, so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_product, "field 'carProduct' and method 'onViewClicked'");
    target.carProduct = Utils.castView(view, R.id.car_product, "field 'carProduct'", TextView.class);
    viewCarProduct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_style, "field 'carStyle' and method 'onViewClicked'");
    target.carStyle = Utils.castView(view, R.id.car_style, "field 'carStyle'", TextView.class);
    viewCarStyle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_store, "field 'carStore' and method 'onViewClicked'");
    target.carStore = Utils.castView(view, R.id.car_store, "field 'carStore'", TextView.class);
    viewCarStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_color, "field 'carColor' and method 'onViewClicked'");
    target.carColor = Utils.castView(view, R.id.car_color, "field 'carColor'", TextView.class);
    viewCarColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound for display only, with no click listener, so neither view is among those whose
    // listeners unbind clears.
    target.colorLl = Utils.findRequiredViewAsType(source, R.id.color_ll, "field 'colorLl'", LinearLayout.class);
    target.colorView = Utils.findRequiredView(source, R.id.color_view, "field 'colorView'");
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", Button.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_vin, "field 'imgVin' and method 'onViewClicked'");
    target.imgVin = Utils.castView(view, R.id.img_vin, "field 'imgVin'", ImageView.class);
    viewImgVin = view;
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
    AddCarNewActivity target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etVin = null;
    target.carBrand = null;
    target.carProduct = null;
    target.carStyle = null;
    target.carStore = null;
    target.carColor = null;
    target.colorLl = null;
    target.colorView = null;
    target.next = null;
    target.imgVin = null;
    // Clearing the listeners stops the views from holding the anonymous listeners, each of which
    // captures the activity.
    viewCarBrand.setOnClickListener(null);
    viewCarBrand = null;
    viewCarProduct.setOnClickListener(null);
    viewCarProduct = null;
    viewCarStyle.setOnClickListener(null);
    viewCarStyle = null;
    viewCarStore.setOnClickListener(null);
    viewCarStore = null;
    viewCarColor.setOnClickListener(null);
    viewCarColor = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewImgVin.setOnClickListener(null);
    viewImgVin = null;
  }
}
