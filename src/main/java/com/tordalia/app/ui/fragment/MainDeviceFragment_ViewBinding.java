/*
 * Wires MainDeviceFragment's three buttons. The constructor looks up each required view, stores it
 * cast to Button in the fragment field, and attaches a debouncing click listener that forwards to
 * clickBtn. unbind reverses this by clearing the fragment fields and removing every listener, and
 * it may run only once.
 */
package com.tordalia.app.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

public class MainDeviceFragment_ViewBinding implements Unbinder {
  private MainDeviceFragment target;

  /**
   * Each of these fields keeps one bound button, so unbind can detach its listener after the
   * fragment fields are cleared.
   */
  private View view2131298232;

  private View view2131296902;

  private View view2131298715;

  @UiThread
  public MainDeviceFragment_ViewBinding(final MainDeviceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the view, using this text to name the field and
    // method that need it.
    view = Utils.findRequiredView(source, R.id.roadlens, "field 'vRoadlensBtn' and method 'clickBtn'");
    target.vRoadlensBtn = Utils.castView(view, R.id.roadlens, "field 'vRoadlensBtn'", Button.class);
    view2131298232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.draving_recorder, "field 'vDrivingRecorderBtn' and method 'clickBtn'");
    target.vDrivingRecorderBtn = Utils.castView(view, R.id.draving_recorder, "field 'vDrivingRecorderBtn'", Button.class);
    view2131296902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.trie_pressure, "field 'vTrieBtn' and method 'clickBtn'");
    target.vTrieBtn = Utils.castView(view, R.id.trie_pressure, "field 'vTrieBtn'", Button.class);
    view2131298715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtn(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainDeviceFragment target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRoadlensBtn = null;
    target.vDrivingRecorderBtn = null;
    target.vTrieBtn = null;

    // Listeners are removed so the buttons no longer call back into the fragment after unbinding.
    view2131298232.setOnClickListener(null);
    view2131298232 = null;
    view2131296902.setOnClickListener(null);
    view2131296902 = null;
    view2131298715.setOnClickListener(null);
    view2131298715 = null;
  }
}
