/*
 * Feeds a RecyclerView with order payment entries. onCreateViewHolder inflates one row layout per
 * holder, whose views ButterKnife fills. onBindViewHolder passes the entry at that position to the
 * holder's bindData, which stores it. setDatas replaces the list and refreshes the whole view.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.OrderPaymentListBean;

import java.util.ArrayList;
import java.util.List;

public class CarOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list so getItemCount works before any setDatas call.
     */
    private List<OrderPaymentListBean.OrderPaymentInfo> datas = new ArrayList<OrderPaymentListBean.OrderPaymentInfo>();

    public CarOrderListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list itself; it must not be null, since getItemCount calls size on it.
     */
    public void setDatas(List<OrderPaymentListBean.OrderPaymentInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<OrderPaymentListBean.OrderPaymentInfo> getDatas() {
        return datas;
    }

    /**
     * Empties the current list in place, which is the caller's own list after setDatas, and does
     * not notify the view.
     */
    public void clear() {
        this.datas.clear();
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params but leaves
        // attaching it to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.carorder_list_item, parent, false);
        return new CarOrderListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MyViewHolder instances.
        CarOrderListAdapter.MyViewHolder orderViewHolder = (CarOrderListAdapter.MyViewHolder) holder;
        orderViewHolder.bindData(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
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
        OrderPaymentListBean.OrderPaymentInfo item;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        public void bindData(OrderPaymentListBean.OrderPaymentInfo _item) {
            item = _item;
        }
    }


    public interface OnItemClickListener {
        public void onItemClick(OrderPaymentListBean.OrderPaymentInfo item);
    }
}
