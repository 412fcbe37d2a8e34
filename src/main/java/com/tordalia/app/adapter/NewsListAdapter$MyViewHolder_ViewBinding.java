/*
 * Links the four view fields of NewsListAdapter.MyViewHolder to the views inside an item_news row.
 * The image is bound as a plain ImageView. unbind resets the fields to null and refuses to run
 * twice.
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

public class NewsListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private NewsListAdapter.MyViewHolder target;

  @UiThread
  public NewsListAdapter$MyViewHolder_ViewBinding(NewsListAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each view must exist under its id with a compatible type, or the lookup throws while the
    // holder is built.
    target.mImgItemNews = Utils.findRequiredViewAsType(source, R.id.img_item_news, "field 'mImgItemNews'", ImageView.class);
    target.mTvItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'mTvItemTitle'", TextView.class);
    target.mTvItemDate = Utils.findRequiredViewAsType(source, R.id.tv_item_date, "field 'mTvItemDate'", TextView.class);
    target.mTvItemLabel = Utils.findRequiredViewAsType(source, R.id.tv_item_label, "field 'mTvItemLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsListAdapter.MyViewHolder target = this.target;
    // The check comes before target is cleared, so a repeat unbind is caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled one by one so the holder releases every view it was bound to.
    target.mImgItemNews = null;
    target.mTvItemTitle = null;
    target.mTvItemDate = null;
    target.mTvItemLabel = null;
  }
}
