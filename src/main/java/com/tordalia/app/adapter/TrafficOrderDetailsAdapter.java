/*
 * Lists the violations of one order, repeating the car name on every row and giving each row an
 * equal share of the order's service charge. setData must supply the violations, the car name and
 * the total fee before the list draws. It does not refresh the list itself.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TrafficOrderDetailsAdapter extends BaseAdapter {
    List<TrafficOrderBean.DetailBean.ListBean.ViolationsBean> data = new ArrayList<TrafficOrderBean.DetailBean.ListBean.ViolationsBean>();
    LayoutInflater inflater;
    Context context;
    DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Both are stored as given by setData; a null value shows the empty or zero text instead.
     */
    String carName, totalFree;

    public TrafficOrderDetailsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference without calling notifyDataSetChanged, so the caller refreshes
     * afterwards.
     */
    public void setData(List<TrafficOrderBean.DetailBean.ListBean.ViolationsBean> data, String carName, String totalFree) {
        this.data = data;
        this.carName = carName;
        this.totalFree = totalFree;
    }

    public List<TrafficOrderBean.DetailBean.ListBean.ViolationsBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TrafficOrderBean.DetailBean.ListBean.ViolationsBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_traffic_order_detail, parent, false);
            // car
            holder.tvDetailCarName = (TextView) convertView.findViewById(R.id.tv_traffic_order_detail_car_name);
            // code
            holder.tvDetailCode = (TextView) convertView.findViewById(R.id.tv_traffic_order_detail_code);
            //time
            holder.tvDetailTime = (TextView) convertView.findViewById(R.id.tv_traffic_order_detail_time);
            //reason
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_traffic_order_detail);
            //money
            holder.tvDetailMoney = (TextView) convertView.findViewById(R.id.tv_traffic_order_detail_money);
            //score
            holder.tvDetailScore = (TextView) convertView.findViewById(R.id.tv_traffic_order_detail_score);
            //service money
            holder.tvDetailService = (TextView) convertView.findViewById(R.id.tv_traffic_order_detail_service_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TrafficOrderBean.DetailBean.ListBean.ViolationsBean bean = data.get(position);
        if (bean != null) {
            holder.tvDetailCarName.setText(carName == null ? "" : carName);
            holder.tvDetailCode.setText(bean.code == null ? "" : bean.code);
            holder.tvDetailTime.setText(bean.time == null ? "" : bean.time);
            holder.tvDetail.setText(bean.reason == null ? "" : bean.reason);
            // fine is parsed with Double.valueOf and printed to two decimals, so "50" shows as
            // 50.00. A non-numeric value throws NumberFormatException.
            holder.tvDetailMoney.setText(bean.fine == null ? context.getString(R.string.fine_0) : context.getString(R.string.fine) + df.format(Double.valueOf(bean.fine)));
            // point is appended as it is, with no number formatting.
            holder.tvDetailScore.setText(bean.point == null ? context.getString(R.string.Points_0) : context.getString(R.string.Points) + bean.point);
            // The total service charge is split evenly over all rows: a total of "30" across 3
            // violations gives 10.00 on each row. totalFree is parsed with Double.valueOf, so a
            // non-numeric value throws NumberFormatException.
            holder.tvDetailService.setText(totalFree == null ? context.getString(R.string.service_charge_0) : context.getString(R.string.service_charge_) + df.format(Double.valueOf(totalFree) / getCount()));
        }
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter. The fields are filled once per inflated
     * row and read back from the tag.
     */
    static class ViewHolder {
        TextView tvDetailCarName;
        TextView tvDetailCode;
        TextView tvDetailTime;
        TextView tvDetail;
        TextView tvDetailMoney;
        TextView tvDetailScore;
        TextView tvDetailService;

    }
}
