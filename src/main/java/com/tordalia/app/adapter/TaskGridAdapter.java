/*
 * Binds a list of task entries to grid cells, each with an icon between a left and a right
 * connector line. setData swaps in the list and refreshes the grid. getView reuses cells through a
 * ViewHolder tag and colours each connector by the cell's position and done state. It shows a
 * progress count only for unfinished tasks with a nonzero limit, and getImage picks the icon from
 * the task key. The image loader and display options are static, so every instance shares them.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.TaskListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TaskGridAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * Starts empty, so getCount returns 0 before setData is called. setData replaces this
     * reference with the caller's list rather than copying it, so getData hands back that same
     * list.
     */
    List<TaskListBean.OneTask> data = new ArrayList<TaskListBean.OneTask>();
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Static, so one set of options serves every instance. The default drawable stands in while an
     * image loads and for an empty URI, results are cached in memory and on disc, and corners are
     * rounded with radius 0.
     */
    static protected DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault)
            .showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

    public TaskGridAdapter(Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    /**
     * Takes the list by reference and calls notifyDataSetChanged so the grid rebinds at once. A
     * null list would make getCount throw.
     */
    public void setData(List<TaskListBean.OneTask> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<TaskListBean.OneTask> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TaskListBean.OneTask getItem(int i) {
        return this.data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Keeps the cell's child views once they are found, stored as the view tag so recycled cells
     * skip findViewById.
     */
    class ViewHolder {
        LinearLayout img_ll;

        TextView task_tv;

        TextView task_point;

        ImageView task_img;

        View img_left_line;

        View img_right_line;

        TextView task_num;

    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no cell to recycle, so the layout is inflated and its
        // views cached; otherwise the holder comes back from the tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.task_grid_item, null);
            holder.img_ll = (LinearLayout) convertView.findViewById(R.id.img_ll);
            holder.img_left_line = (View) convertView.findViewById(R.id.img_left_line);
            holder.img_right_line = (View) convertView.findViewById(R.id.img_right_line);
            holder.task_img = (ImageView) convertView.findViewById(R.id.task_img);
            holder.task_tv = (TextView) convertView.findViewById(R.id.task_tv);
            holder.task_point = (TextView) convertView.findViewById(R.id.task_point);
            holder.task_num = (TextView) convertView.findViewById(R.id.task_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskListBean.OneTask task = data.get(i);
        // The first cell's left line and the last cell's right line are white, so the connector
        // stops at both ends. Every other side takes the done or not-done colour. With a single
        // task only the first branch runs, so its right line is still coloured.
        if (i == 0) {
            holder.img_left_line.setBackgroundResource(zxc.com.gkdvr.R.color.white);
            if (!task.isDone) {
                holder.img_right_line.setBackgroundResource(R.color.for_4s_d_c);
            } else {
                holder.img_right_line.setBackgroundResource(R.color.common_color);
            }

        } else if (i == data.size() - 1) {
            holder.img_right_line.setBackgroundResource(zxc.com.gkdvr.R.color.white);
            if (!task.isDone) {
                holder.img_left_line.setBackgroundResource(R.color.for_4s_d_c);
            } else {
                holder.img_left_line.setBackgroundResource(R.color.common_color);
            }
        } else {
            if (!task.isDone) {
                holder.img_left_line.setBackgroundResource(R.color.for_4s_d_c);
                holder.img_right_line.setBackgroundResource(R.color.for_4s_d_c);

            } else {
                holder.img_left_line.setBackgroundResource(R.color.common_color);
                holder.img_right_line.setBackgroundResource(R.color.common_color);
            }
        }
        holder.task_tv.setText(task.name);
        // The count is filled from recordNum and limit through the not_do string, and only for
        // unfinished tasks with a nonzero limit. INVISIBLE rather than GONE keeps the view's space
        // in the layout.
        if (!task.isDone) {
            if (task.limit != 0) {
                holder.task_num.setVisibility(View.VISIBLE);
                holder.task_num.setText(mContext.getString(R.string.not_do, task.recordNum, task.limit));
            } else {
                holder.task_num.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.task_num.setVisibility(View.INVISIBLE);
        }

        // Finished tasks all show the same complete icon; unfinished ones get a selector chosen
        // from their key.
        if (!task.isDone) {
            holder.task_img.setImageResource(getImage(task.key));
        } else {
            holder.task_img.setImageResource(R.drawable.icon_complete);
        }

        // The add_points string is filled with the points value and parsed as HTML, so markup in
        // that resource styles the text.
        holder.task_point.setText(Html.fromHtml(mContext.getString(R.string.add_points, task.Points)));
        return convertView;
    }

    /**
     * Maps a task key to its icon selector.
     * */
    public int getImage(String key) {
        // Keys are matched exactly and case-sensitively. Because equals is called on key, a null
        // key throws NullPointerException.
        if (key.equals("getVehicleExamEvent")) {
            return R.drawable.task_query_condition_selector;
        } else if (key.equals("dailyPrice")) {
            return R.drawable.task_the_price_inquiry_selector;
        } else if (key.equals("vehicleInfo4Day")) {
            return R.drawable.task_data_view_selector;
        } else if (key.equals("vehiclePK")) {
            return R.drawable.task_vehicle_pk_selector;
        } else if (key.equals("modVehicleProperty")) {
            return R.drawable.task_information_selector;
        } else if (key.equals("bindDeviceVehicleV1")) {
            return R.drawable.task_bound_vehicle_selector;
        } else if (key.equals("transformVehiclePublicState")) {
            return R.drawable.task_vehicle_sharing_selector;
        } else if (key.equals("addVehicle")) {
            return R.drawable.task_add_vehicle_selector;
        } else if (key.equals("startVehicleNavigateTask")) {
            return R.drawable.task_shake_navigation_selector;
        } else if (key.equals("gidAppSuggest")) {
            return R.drawable.task_suggestion_selector;
        } else if (key.equals("vehiclePeccQueryFor4S")) {
            return R.drawable.task_lllegal_query_selector;
        } else if (key.equals("vehicleInfo4Week")) {
            return R.drawable.task_weekly_data_view_selector;
        } else {
            // Any key not listed above, including an empty one, falls back to
            // task_day_sign_selector.
            return R.drawable.task_day_sign_selector;
        }
    }
}
