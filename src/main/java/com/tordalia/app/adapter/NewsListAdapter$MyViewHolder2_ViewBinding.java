/*
 * Links the four view fields of NewsListAdapter.MyViewHolder2 to the views inside an item_news2
 * row. unbind sets them back to null.
 */
package com.tordalia.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;
import com.jalriro.widget.AspectRatioImageView;

public class NewsListAdapter$MyViewHolder2_ViewBinding implements Unbinder {
  private NewsListAdapter.MyViewHolder2 target;

  @UiThread
  public NewsListAdapter$MyViewHolder2_ViewBinding(NewsListAdapter.MyViewHolder2 target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the row or the view has
    // another type. The image view must be an AspectRatioImageView.
    target.mImgItemNews = Utils.findRequiredViewAsType(source, R.id.img_item_news, "field 'mImgItemNews'", AspectRatioImageView.class);
    target.mTvItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'mTvItemTitle'", TextView.class);
    target.mTvItemLabel = Utils.findRequiredViewAsType(source, R.id.tv_item_label, "field 'mTvItemLabel'", TextView.class);
    target.mTvItemDate = Utils.findRequiredViewAsType(source, R.id.tv_item_date, "field 'mTvItemDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsListAdapter.MyViewHolder2 target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released before its fields are cleared, so this binding no longer refers to
    // the holder.
    this.target = null;

    target.mImgItemNews = null;
    target.mTvItemTitle = null;
    target.mTvItemLabel = null;
    target.mTvItemDate = null;
  }
}
