/*
 * Lists the vehicles of a navigation task group. Each row shows a plate number, an alias label, a
 * logo, a status icon and a highlight when the entry is marked selected. getView reads from the
 * list passed to the constructor and builds the logo URL from an app-wide URL prefix. Taps on a
 * row's layout go to an optional onCheckListener with the row position, and the caller decides
 * what selection means. The adapter keeps no selection state of its own, so the caller updates
 * isSelect on the entries and refreshes the list.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.NavigateTaskGroupDetail;
import com.tordalia.network.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ShakeCarListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is kept by reference and never copied. getCount and getItem treat null as
     * empty.
     */
    private List<NavigateTaskGroupDetail.DetailEntity.TasksEntity> datas;
    private LayoutInflater inflater;
    private onCheckListener listener;
    /**
     * The loader and options are static, so every instance shares them. The default car logo is
     * used for an empty URL and for a failed load.
     */
    protected static ImageLoader mImageLoader = ImageLoader.getInstance();
    protected static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default)
                                                      .showImageOnFail(R.drawable.cxz_condition_index_icon_car_logo_default)
                                                      .cacheInMemory()
                                                      .cacheOnDisc()
                                                      .displayer(new RoundedBitmapDisplayer(0))
                                                      .build();

    public ShakeCarListAdapter(Context context, List<NavigateTaskGroupDetail.DetailEntity.TasksEntity> datas) {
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
    public NavigateTaskGroupDetail.DetailEntity.TasksEntity getItem(int i) {
        // Returns null when there is no list. With a list, an index outside it throws, as List.get
        // does.
        return datas == null ? null : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        LinearLayout linearLayout;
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
            // Inflated with the parent and attachToRoot false, so the row's layout parameters from
            // XML apply inside the list.
            view = inflater.inflate(com.apai.xfinder4personal.R.layout.item_shake_car_list, viewGroup, false);
            holder.linearLayout = (LinearLayout) view.findViewById(com.apai.xfinder4personal.R.id.ll_car);
            holder.tvCar = (TextView) view.findViewById(com.apai.xfinder4personal.R.id.tv_car);
            holder.tvOtherName = (TextView) view.findViewById(com.apai.xfinder4personal.R.id.tv_other_name);
            holder.imageView = (ImageView) view.findViewById(com.apai.xfinder4personal.R.id.img_close);
            holder.imgSelect = (ImageView) view.findViewById(com.apai.xfinder4personal.R.id.img_select);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        NavigateTaskGroupDetail.DetailEntity.TasksEntity entity = datas.get(position);
        if (entity != null) {
            // A null plate is shown as an empty string rather than the text "null".
            holder.tvCar.setText(entity.lpno == null ? "" : entity.lpno);
            // Both branches format the same alias template. When idName is null or empty, the
            // template gets the localized "not set" text instead.
            holder.tvOtherName.setText(TextUtils.isEmpty(entity.idName) ? mContext.getString(com.apai.xfinder4personal.R.string.car_other_name, mContext.getString(com.apai.xfinder4personal.R.string.not_set))
                                           : mContext.getString(com.apai.xfinder4personal.R.string.car_other_name, entity.idName));
            // The logo URL is the configured vehicle picture prefix followed by the entity's
            // logoPath, joined with no separator.
            String logo = MyApplication.getInitPref().vehicle_picUrl + entity.logoPath;
            mImageLoader.displayImage(logo, holder.imageView, mOptions);
            // Statuses "1" and "2" get their own icons. Any other value, including an empty
            // string, gets the offline icon.
            if (entity.status.equals("1")) {
                //在线
                holder.imgSelect.setImageResource(com.apai.xfinder4personal.R.drawable.shake_navi_icon_online);
            } else if (entity.status.equals("2")) {
                //到达
                holder.imgSelect.setImageResource(com.apai.xfinder4personal.R.drawable.shak_navi_icon_arrive);
            } else {
                //不在线
                holder.imgSelect.setImageResource(com.apai.xfinder4personal.R.drawable.shake_navi_icon_offline);
            }

            // Selected rows (isSelect == 1) get the common colour background and white text. All
            // other rows reset the background and both text colours, so recycled views don't keep
            // a highlight.
            if (entity.isSelect == 1) {
                holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(com.apai.xfinder4personal.R.color.common_color));
                holder.tvOtherName.setTextColor(mContext.getResources().getColor(zxc.com.gkdvr.R.color.white));
                holder.tvCar.setTextColor(mContext.getResources().getColor(zxc.com.gkdvr.R.color.white));
            } else {
                holder.linearLayout.setBackgroundColor(mContext.getResources().getColor(zxc.com.gkdvr.R.color.white));
                holder.tvOtherName.setTextColor(mContext.getResources().getColor(com.tordalia.roadlens.R.color.font_gray));
                holder.tvCar.setTextColor(mContext.getResources().getColor(com.apai.xfinder4personal.R.color.black_60));
            }


            // The listener field is read at tap time, so a listener set after the rows were drawn
            // still gets taps. The final position captured here is the row's adapter position.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.checkListener(position);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Callback for a row tap, given the tapped row's position in the list.
     */
    public interface onCheckListener {void checkListener(int position);}
}
