/*
 * Lists the vehicles chosen for dispatch, each shown as a plate label with a close icon. A tap on
 * the plate passes that vehicle to the onCarClickListener, and a tap on the close icon passes it
 * to the onCheckListener, so the caller decides how to react. The adapter reads the caller's list
 * by reference and does not change it.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.NavigateTaskMapVehicle;

import java.util.List;

/**
 * 选择派单对象
 */
public class SendCarObjectAdapter extends BaseAdapter {

    private List<NavigateTaskMapVehicle.DetailEntity.VehicleListEntity> datas;
    private Context mContext;
    private LayoutInflater inflater;
    private onCheckListener listener;
    private onCarClickListener carClickListener;

    public SendCarObjectAdapter(Context context, List<NavigateTaskMapVehicle.DetailEntity.VehicleListEntity> datas) {
        this.mContext = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setOnCheckListener(onCheckListener listener) {
        this.listener = listener;
    }

    public void setOnCarClickListener(onCarClickListener carClickListener) {
        this.carClickListener = carClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not called for it.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public NavigateTaskMapVehicle.DetailEntity.VehicleListEntity getItem(int position) {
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
            // Inflating against the parent without attaching lets the row take layout params that
            // fit the list.
            convertView = inflater.inflate(R.layout.item_send_car, parent, false);
            holder.tvCar = (TextView) convertView.findViewById(R.id.tv_car);
            holder.imgClose = (ImageView) convertView.findViewById(R.id.img_close);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NavigateTaskMapVehicle.DetailEntity.VehicleListEntity data = datas.get(position);
        if (data != null) {
            // Plates longer than seven characters are cut to their first seven, so an
            // eight-character plate loses its last character; an empty plate clears any text left
            // by a recycled row.
            if (!TextUtils.isEmpty(data.licensePlateNo)) {
                if (data.licensePlateNo.length() <= 7) {
                    holder.tvCar.setText(data.licensePlateNo);
                } else {
                    holder.tvCar.setText(data.licensePlateNo.substring(0, 7));
                }
            } else {
                holder.tvCar.setText("");
            }
            // Both listeners are set again on each bind so that they refer to this position's
            // vehicle, and a missing listener makes the tap do nothing.
            holder.tvCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (carClickListener != null) {
                        carClickListener.carClickListener(data);
                    }
                }
            });
            holder.imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.checkListener(data);
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvCar;
        ImageView imgClose;
    }

    public interface onCheckListener {
        void checkListener(NavigateTaskMapVehicle.DetailEntity.VehicleListEntity data);
    }

    public interface onCarClickListener {
        void carClickListener(NavigateTaskMapVehicle.DetailEntity.VehicleListEntity data);
    }

}
