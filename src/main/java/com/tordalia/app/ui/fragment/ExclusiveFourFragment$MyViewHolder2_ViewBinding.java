/*
 * Binds an ExclusiveFourFragment.MyViewHolder2 to its row. Four fields are plain lookups, and six
 * views send clicks to the holder's onViewClicked. Two of those clickable views, imgZhuanShu and
 * TvMore, are also fields. The constructor fails at once if any id is missing from the row or has
 * the wrong type. It keeps each clickable view so unbind can remove its listener. unbind clears
 * everything once and throws if called again.
 */
package com.tordalia.app.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jalriro.widget.AspectRatioImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apai.xfinder4personal.R;

/**
 * Hand-written in the style butterknife-compiler 8.8.1 generates: binds ExclusiveFourFragment.MyViewHolder2's viewS and click handlers.
 */
public class ExclusiveFourFragment$MyViewHolder2_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; its null value is the marker that bindings are cleared.
   */
  private ExclusiveFourFragment.MyViewHolder2 target;

  /**
   * Views kept solely so unbind can take their click listeners off.
   */
  private View viewImgZhuanShu;

  private View viewImgTitle;

  private View viewImgJiuYuan;

  private View viewImgBaoYang;

  private View viewTvMore;

  private View viewOilLayout;

  @UiThread
  public ExclusiveFourFragment$MyViewHolder2_ViewBinding(final ExclusiveFourFragment.MyViewHolder2 target, View source) {
    this.target = target;

    View view;
    // Found first as a plain View, so the same object serves both the cast into the field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.img_zhuan_shu, "field 'imgZhuanShu' and method 'onViewClicked'");
    // castView fails if the view with this id is not an AspectRatioImageView; the message names
    // the field.
    target.imgZhuanShu = Utils.castView(view, R.id.img_zhuan_shu, "field 'imgZhuanShu'", AspectRatioImageView.class);
    viewImgZhuanShu = view;
    // Each handler passes its own view to the shared onViewClicked; the debouncing wrapper drops a
    // click that comes right after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.zhuanshull = Utils.findRequiredViewAsType(source, R.id.zhuanshu_ll, "field 'zhuanshull'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'TvMore' and method 'onViewClicked'");
    target.TvMore = Utils.castView(view, R.id.tv_more, "field 'TvMore'", TextView.class);
    viewTvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.yingJiJiuYuan = Utils.findRequiredViewAsType(source, R.id.ying_ji_jiu_yuan, "field 'yingJiJiuYuan'", TextView.class);
    target.yuYueBaoYang = Utils.findRequiredViewAsType(source, R.id.yu_yue_bao_yang, "field 'yuYueBaoYang'", TextView.class);
    target.Tvtitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'Tvtitle'", TextView.class);
    // img_title, img_jiu_yuan, img_bao_yang and oil_layout have no holder field; they are looked
    // up only to attach click handlers.
    view = Utils.findRequiredView(source, R.id.img_title, "method 'onViewClicked'");
    viewImgTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_jiu_yuan, "method 'onViewClicked'");
    viewImgJiuYuan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_bao_yang, "method 'onViewClicked'");
    viewImgBaoYang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.oil_layout, "method 'onViewClicked'");
    viewOilLayout = view;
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
    ExclusiveFourFragment.MyViewHolder2 target = this.target;
    // A second unbind throws here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgZhuanShu = null;
    target.zhuanshull = null;
    target.TvMore = null;
    target.yingJiJiuYuan = null;
    target.yuYueBaoYang = null;
    target.Tvtitle = null;
    // Every stored click view loses its listener, so none keeps a reference to the holder after
    // unbinding.
    viewImgZhuanShu.setOnClickListener(null);
    viewImgZhuanShu = null;
    viewImgTitle.setOnClickListener(null);
    viewImgTitle = null;
    viewImgJiuYuan.setOnClickListener(null);
    viewImgJiuYuan = null;
    viewImgBaoYang.setOnClickListener(null);
    viewImgBaoYang = null;
    viewTvMore.setOnClickListener(null);
    viewTvMore = null;
    viewOilLayout.setOnClickListener(null);
    viewOilLayout = null;
  }
}
