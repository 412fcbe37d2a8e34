/*
 * Lists saved vehicles by plate number, each row showing whether it is the default and offering an
 * edit icon. Tapping the default area hands the row's vehicle to the registered onCheckListener,
 * which decides what changes. Tapping edit opens TrafficPeccancyActivity for that vehicle and
 * expects a result back. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.QueryHisVehiclesBean;
import com.tordalia.app.ui.activity.TrafficCarListActivity;
import com.tordalia.app.ui.activity.TrafficPeccancyActivity;

import java.util.List;

public class TrafficCarListAdapter extends BaseAdapter {
    /**
     * May be null; getCount and getItem treat null as an empty list.
     */
    private List<QueryHisVehiclesBean.DetailBean> datas;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Optional; while it is unset, taps on the default area do nothing.
     */
    private onCheckListener listener;

    public TrafficCarListAdapter(Context context, List<QueryHisVehiclesBean.DetailBean> datas) {
        this.mContext = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setOnCheckListener(onCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public QueryHisVehiclesBean.DetailBean getItem(int position) {
        return datas == null ? null : datas.get(position);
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
            convertView = inflater.inflate(R.layout.item_traffic_car, parent, false);
            // name
            holder.tvCar = (TextView) convertView.findViewById(R.id.tv_traffic_car);
            // 默认
            holder.tvDefault = (TextView) convertView.findViewById(R.id.tv_default);
            // 设置默认
            holder.rlDefaultCar = (RelativeLayout) convertView.findViewById(R.id.rl_traffic_default_car);
            // 是否默认
            holder.cbDefaultCar = (CheckBox) convertView.findViewById(R.id.cb_traffic_default_car);
            // 编辑
            holder.imgEditCar = (ImageView) convertView.findViewById(R.id.img_traffic_car);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both click listeners are set again on each bind of a non-null vehicle, so a recycled row
        // acts on the vehicle it now shows rather than an earlier one.
        final QueryHisVehiclesBean.DetailBean data = datas.get(position);
        if (data != null) {
            holder.tvCar.setText(data.plateNumber);
            holder.rlDefaultCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.checkListener(data);
                    }
                }
            });
            // Only the string "1" counts as default. Any other value unchecks the box and greys
            // the label, and a null isDefault throws on equals.
            if (data.isDefault.equals("1")) {
                holder.cbDefaultCar.setChecked(true);
                holder.tvDefault.setTextColor(mContext.getResources().getColor(R.color.black_60));
            } else {
                holder.cbDefaultCar.setChecked(false);
                holder.tvDefault.setTextColor(mContext.getResources().getColor(R.color.gray));
            }
            holder.imgEditCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext is cast to TrafficCarListActivity, so the adapter must be built
                    // with that activity or the click throws ClassCastException. The vehicle goes
                    // as a Serializable extra under car, and the result comes back to that
                    // activity with request code 100.
                    Intent intent = new Intent(mContext, TrafficPeccancyActivity.class);
                    intent.putExtra("traffics_status", 2);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("car", data);
                    intent.putExtras(bundle);
                    ((TrafficCarListActivity) mContext).startActivityForResult(intent, 100);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvCar;
        TextView tvDefault;
        RelativeLayout rlDefaultCar;
        CheckBox cbDefaultCar;
        ImageView imgEditCar;
    }

    /**
     * Callback for a tap on a row's default area, receiving that row's vehicle.
     */
    public interface onCheckListener {
        void checkListener(QueryHisVehiclesBean.DetailBean data);
    }
}
