/*
 * Shows one row per traffic order with its plate, creation time, formatted total and a status
 * label. Each row also has an action button whose text depends on the status code. Tapping the
 * button passes the row's order to the onDetailListener whatever the status. The list is shared by
 * reference: setData swaps it without refreshing, and clear empties it in place and refreshes.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.TrafficOrderBean;
import com.tordalia.app.pref.InitPrefenrence;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrafficOrderAdapter extends BaseAdapter {
    List<TrafficOrderBean.DetailBean.ListBean> data = new ArrayList<>();
    LayoutInflater inflater;
    Context context;
    private onDetailListener listener;
    /**
     * The pattern #0.00 always gives two decimals and at least one integer digit: 12.5 becomes
     * 12.50 and 0.5 becomes 0.50.
     */
    DecimalFormat df = new DecimalFormat("#0.00");

    public TrafficOrderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        InitPrefenrence.getSharedPreferences(context);
    }

    public void setOnDetailListener(onDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list after setting data.
     */
    public void setData(List<TrafficOrderBean.DetailBean.ListBean> data) {
        this.data = data;
    }

    public List<TrafficOrderBean.DetailBean.ListBean> getData() {
        return data;
    }

    /**
     * Empties the list object itself, so a list that was passed to setData is emptied for its
     * owner too.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TrafficOrderBean.DetailBean.ListBean getItem(int position) {
        return getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_traffic_order, parent, false);
            // car
            holder.tvCarName = (TextView) convertView.findViewById(R.id.tv_traffic_order_car_name);
            // status
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_traffic_order_status);
            //time
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_traffic_order_time);
            //status
            holder.tvSystemStatus = (TextView) convertView.findViewById(R.id.tv_traffic_order_system_status);
            //money
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_traffic_order_money);
            //pay
            holder.tvPay = (TextView) convertView.findViewById(R.id.tv_traffic_order_pay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TrafficOrderBean.DetailBean.ListBean bean = data.get(position);
        if (bean != null) {
            holder.tvCarName.setText(bean.plateNumber == null ? "" : bean.plateNumber);
            holder.tvTime.setText(bean.orderCreateTime == null ? "" : bean.orderCreateTime);
            // orderPrice is a string parsed by Double.valueOf, so a non-numeric value throws
            // NumberFormatException. A null price uses the zero-amount string instead of being
            // formatted.
            holder.tvMoney.setText(bean.orderPrice == null ? context.getString(R.string.total_order_amount_0) : context.getString(R.string.total_order_amount_) + df.format(Double.valueOf(bean.orderPrice)));
            // Status codes map as follows: 100 is to be paid with a payment button, 101 and 102
            // are in process, 200 is completed and 201 is closed. The codes 101, 102, 200 and 201
            // label the button details.
            if (bean.orderStatus == 100) {
                holder.tvStatus.setText(R.string.to_be_paid);
                holder.tvPay.setText(R.string.payment);
            } else if (bean.orderStatus == 101) {
                holder.tvStatus.setText(R.string.in_process);
                holder.tvPay.setText(R.string.details);
            } else if (bean.orderStatus == 102) {
                holder.tvStatus.setText(R.string.in_process);
                holder.tvPay.setText(R.string.details);
            } else if (bean.orderStatus == 200) {
                holder.tvStatus.setText(R.string.has_been_completed);
                holder.tvPay.setText(R.string.details);
            } else if (bean.orderStatus == 201) {
                holder.tvStatus.setText(R.string.has_been_closed);
                holder.tvPay.setText(R.string.details);
            }
            // The system status line carries orderStatusDesc only for closed orders (201). It is
            // set to empty for every other order, so a recycled row drops its old text.
            if (bean.orderStatus == 201) {
                holder.tvSystemStatus.setText(bean.orderStatusDesc == null ? "" : bean.orderStatusDesc);
            } else {
                holder.tvSystemStatus.setText("");
            }
            // The listener is rebound on each bind, so the button reports the order now in this
            // row.
            holder.tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.detail(bean);
                    }
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvCarName;
        TextView tvStatus;
        TextView tvTime;
        TextView tvSystemStatus;
        TextView tvMoney;
        TextView tvPay;
    }

    /**
     * Receives the order whose button was tapped. Status is not checked before the call, so the
     * handler must tell paying apart from viewing details.
     */
    public interface onDetailListener {
        void detail(TrafficOrderBean.DetailBean.ListBean bean);
    }
}
