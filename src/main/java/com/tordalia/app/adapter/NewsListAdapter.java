/*
 * Shows car news items in a RecyclerView using two row layouts. An item with a non-empty
 * smallImgUrl gets the item_news row with the small image. Any other item gets the item_news2 row
 * with the large image. Both holders bind their views through ButterKnife and load images with one
 * static loader and option set shared by every instance. Each holder hands its item to the
 * OnItemClickListener when tapped.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.CarNewsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalriro.widget.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row data. setDatas swaps in the caller's list without copying it.
     */
    private List<CarNewsBean.DetailEntity.DataListEntity> datas = new ArrayList<>();

    /**
     * View-type keys returned by getItemViewType and checked again in onCreateViewHolder.
     */
    private final int Type1 = 0x1;
    private final int Type2 = 0x2;
    private Context mContext;

    public NewsListAdapter(Context context) {
        super();
        this.mContext = context;

    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setDatas(List<CarNewsBean.DetailEntity.DataListEntity> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    OnItemClickListener onItemClickListener;

    /**
     * The listener is read when a row is clicked, not when it is bound, so setting it after
     * binding still works.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<CarNewsBean.DetailEntity.DataListEntity> getDatas() {
        return datas;
    }

    /**
     * Empties the current list in place, which may be the caller's list. No notify call follows.
     */
    public void clear() {
        datas.clear();
    }

    /**
     * A null or empty smallImgUrl selects Type2, the large-image layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (!TextUtils.isEmpty(datas.get(position).smallImgUrl))
            return Type1;
        else return Type2;
    }

    /**
     * Any view type other than Type1 falls into the item_news2 branch.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        if (viewType == Type1) {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
            MyViewHolder holder = new MyViewHolder(rootView);
            return holder;
        } else {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.item_news2, parent, false);
            MyViewHolder2 holder = new MyViewHolder2(rootView);
            return holder;
        }
    }

    /**
     * The holder's class, not the position, decides which bindData runs. That class always matches
     * the view type the holder was created for.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).bindData(datas.get(position));
        } else {
            ((MyViewHolder2) holder).bindData(datas.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public class MyViewHolder2 extends RecyclerView.ViewHolder {
        @BindView(R.id.img_item_news)
        AspectRatioImageView mImgItemNews;
        @BindView(R.id.tv_item_title)
        TextView mTvItemTitle;
        @BindView(R.id.tv_item_label)
        TextView mTvItemLabel;
        @BindView(R.id.tv_item_date)
        TextView mTvItemDate;
        CarNewsBean.DetailEntity.DataListEntity item;

        public MyViewHolder2(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }

        public void bindData(final CarNewsBean.DetailEntity.DataListEntity item) {
            this.item = item;
            // A null item only updates the stored item. The views keep what they last showed.
            if (item != null) {
                mTvItemTitle.setText(item.infoTitle == null ? "" : item.infoTitle);
                // This layout shows the large image, which smallImgUrl being empty caused to be
                // chosen.
                imageLoader.displayImage(item.largeImgUrl, mImgItemNews, options);
                // The listener is replaced on every bind, so a recycled row reports the item it
                // shows now.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(item);
                        }
                    }
                });
                // An empty label uses INVISIBLE rather than GONE, so the label's space stays in
                // the row.
                if (!TextUtils.isEmpty(item.label)) {
                    mTvItemLabel.setVisibility(View.VISIBLE);
                    mTvItemLabel.setText(item.label);
                } else mTvItemLabel.setVisibility(View.INVISIBLE);
                mTvItemDate.setText(item.publishTime != null ? item.publishTime : "");
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_item_news)
        ImageView mImgItemNews;
        @BindView(R.id.tv_item_title)
        TextView mTvItemTitle;
        @BindView(R.id.tv_item_date)
        TextView mTvItemDate;
        @BindView(R.id.tv_item_label)
        TextView mTvItemLabel;
        CarNewsBean.DetailEntity.DataListEntity item;

        public MyViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }

        public void bindData(final CarNewsBean.DetailEntity.DataListEntity item) {
            this.item = item;
            if (item != null) {
                mTvItemTitle.setText(item.infoTitle == null ? "" : item.infoTitle);
                String publishTime = item.publishTime != null ? item.publishTime : "";
                mTvItemDate.setText(publishTime);
                // This layout is used only when smallImgUrl is non-empty, so a URL is always
                // present here.
                imageLoader.displayImage(item.smallImgUrl, mImgItemNews, options);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(item);
                        }
                    }
                });
                if (!TextUtils.isEmpty(item.label)) {
                    mTvItemLabel.setVisibility(View.VISIBLE);
                    mTvItemLabel.setText(item.label);
                } else mTvItemLabel.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Static fields, set up when the class loads and shared by every adapter instance and both
     * holders.
     */
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The same drawable appears while loading and when the URL is empty. A corner radius of 0
     * draws square corners.
     */
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.img_defult).showImageForEmptyUri(R.drawable.img_defult) //Uri为空时显示的图片
            .cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)) //设置一个圆角矩形
            .build();

    /**
     * Called with the clicked row's data item.
     */
    public interface OnItemClickListener {
        void onItemClick(CarNewsBean.DetailEntity.DataListEntity item);
    }
}
