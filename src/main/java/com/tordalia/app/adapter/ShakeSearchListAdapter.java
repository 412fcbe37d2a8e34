/*
 * Lists vehicles found by a search on a navigation task map. Each row shows a plate number, an
 * alias label whose first characters are greyed, a logo and a selected or unselected icon. Rows
 * come from the list passed to the constructor. A tap hands the row's entity object, not its
 * position, to an optional onCheckListener.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.NavigateTaskMapVehicle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ShakeSearchListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference. getCount and getItem treat null as an empty list.
     */
    private List<NavigateTaskMapVehicle.DetailEntity.VehicleListEntity> datas;
    private LayoutInflater inflater;
    private onCheckListener listener;
    protected static ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Shared by all instances. The search car logo stands in for an empty URL and for a failed
     * load.
     */
    protected static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.shake_navi_car_logo)
                                                      .showImageOnFail(R.drawable.shake_navi_car_logo)
                                                      .cacheInMemory()
                                                      .cacheOnDisc()
                                                      .displayer(new RoundedBitmapDisplayer(0))
                                                      .build();
    /**
     * One span instance is created per adapter and reused by every row's text.
     */
    private ForegroundColorSpan hintColorSpan=new ForegroundColorSpan(Color.parseColor("#42000000"));

    public ShakeSearchListAdapter(Context context, List<NavigateTaskMapVehicle.DetailEntity.VehicleListEntity> datas) {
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
    public NavigateTaskMapVehicle.DetailEntity.VehicleListEntity getItem(int i) {
        return datas == null ? null : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        TextView tvOtherName;
        TextView tvCar;
        ImageView imageView;
        ImageView imgSelect;

    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with the parent and attachToRoot false, so the layout's own parameters are
            // used.
            view = inflater.inflate(R.layout.item_shake_search, viewGroup, false);
            holder.tvCar = (TextView) view.findViewById(R.id.tv_car);
            holder.tvOtherName = (TextView) view.findViewById(R.id.tv_other_name);
            holder.imageView = (ImageView) view.findViewById(R.id.img_close);
            holder.imgSelect = (ImageView) view.findViewById(R.id.img_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        NavigateTaskMapVehicle.DetailEntity.VehicleListEntity entity = datas.get(position);
        if (entity != null) {
            holder.tvCar.setText(entity.licensePlateNo == null ? "" : entity.licensePlateNo);
            // A null or empty idName formats the alias template with the localized "no value"
            // text. Otherwise the alias itself fills the template.
            String other = entity.idName==null || "".equals(entity.idName)?String.format(mContext.getString(R.string.vehiclealias),mContext.getString(R.string.no_setvalue))
                    :String.format(mContext.getString(R.string.vehiclealias), entity.idName);
            SpannableStringBuilder ssb = new SpannableStringBuilder(other);
            // grey out the label prefix
            ssb.setSpan(hintColorSpan, 0,5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tvOtherName.setText(ssb);
            // The logo URL is the app-wide vehicle picture prefix followed directly by logoPath.
            String logo = MyApplication.getInitPref().vehicle_picUrl + entity.logoPath;
            mImageLoader.displayImage(logo, holder.imageView, mOptions);
            // Status "1" shows the selected icon. Every other value shows the unselected one.
            if (entity.status.equals("1")) {
                holder.imgSelect.setImageResource(R.drawable.shake_navi_selected);
            } else {
                holder.imgSelect.setImageResource(R.drawable.shake_navi_unselected);
            }
            // Unlike the car list adapter, the click handler is attached only when a listener is
            // already set at draw time. A listener set later reaches only rows drawn after that.
            if (listener != null) {
                // The entity itself is captured, so the callback gets the row's object even if
                // positions shift later.
                final NavigateTaskMapVehicle.DetailEntity.VehicleListEntity checked = entity;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.checkListener(checked);
                    }
                });
            }
        }
        return view;
    }

    /**
     * Callback for a tapped row, given the tapped row's vehicle entity.
     */
    public interface onCheckListener {void checkListener(NavigateTaskMapVehicle.DetailEntity.VehicleListEntity entity);}
}
