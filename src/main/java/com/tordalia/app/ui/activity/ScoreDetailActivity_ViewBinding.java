/*
 * Looks up ScoreDetailActivity's views by id and writes them into its fields: a picture, a title
 * and a time, the ratingbarTaidu and ratingbarZhiliang rating bars, the etYijian input and the
 * tijiao text. unbind clears each field and throws if it is called twice.
 */
package com.tordalia.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.tordalia.app.ui.view.RatingBarView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

/**
 * Hand-written in the style butterknife-compiler 8.8.1 generates: binds ScoreDetailActivity's viewS.
 */
public class ScoreDetailActivity_ViewBinding implements Unbinder {
  private ScoreDetailActivity target;

  @UiThread
  public ScoreDetailActivity_ViewBinding(ScoreDetailActivity target) {
    // The decor view is the search root, so every id below must exist somewhere in the activity's
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreDetailActivity_ViewBinding(final ScoreDetailActivity target, View source) {
    this.target = target;

    // Views are found in this order, and the first missing id or wrong class throws an exception
    // that names the field.
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // RatingBarView is the app's own rating widget, checked by class just like the platform views.
    target.ratingbarTaidu = Utils.findRequiredViewAsType(source, R.id.ratingbar_taidu, "field 'ratingbarTaidu'", RatingBarView.class);
    target.ratingbarZhiliang = Utils.findRequiredViewAsType(source, R.id.ratingbar_zhiliang, "field 'ratingbarZhiliang'", RatingBarView.class);
    target.etYijian = Utils.findRequiredViewAsType(source, R.id.et_yijian, "field 'etYijian'", EditText.class);
    // tijiao is bound only as a TextView; no click handler is set up here.
    target.tijiao = Utils.findRequiredViewAsType(source, R.id.tijiao, "field 'tijiao'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreDetailActivity target = this.target;
    // Reading target into a local first lets the fields be cleared after this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbind.
    target.img = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.ratingbarTaidu = null;
    target.ratingbarZhiliang = null;
    target.etYijian = null;
    target.tijiao = null;
  }
}
