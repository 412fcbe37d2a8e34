/*
 * Binds the four view fields of CarOrderListAdapter.MyViewHolder to a row's views by resource id,
 * and clears them again on unbind. ButterKnife.bind in that holder's constructor uses this class.
 */
package com.tordalia.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

public class CarOrderListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private CarOrderListAdapter.MyViewHolder target;

  @UiThread
  public CarOrderListAdapter$MyViewHolder_ViewBinding(CarOrderListAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the view is missing or not of the
    // expected type.
    target.mImgItemNews = Utils.findRequiredViewAsType(source, R.id.img_item_news, "field 'mImgItemNews'", ImageView.class);
    target.mTvItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'mTvItemTitle'", TextView.class);
    target.mTvItemDate = Utils.findRequiredViewAsType(source, R.id.tv_item_date, "field 'mTvItemDate'", TextView.class);
    target.mTvItemLabel = Utils.findRequiredViewAsType(source, R.id.tv_item_label, "field 'mTvItemLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarOrderListAdapter.MyViewHolder target = this.target;
    // A second unbind throws, since the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgItemNews = null;
    target.mTvItemTitle = null;
    target.mTvItemDate = null;
    target.mTvItemLabel = null;
  }
}
