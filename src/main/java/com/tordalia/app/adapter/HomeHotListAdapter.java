/*
 * Shows a list of image tiles from a list of column data beans. Each tile is sized to the width
 * and height given at construction and filled with the bean's picture URL through the shared
 * ImageLoader. The row at position 2 is the exception: it shows a fixed drawable as its background
 * instead of a loaded image.
 */
package com.tordalia.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.DynamicDisplayColumnBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeHotListAdapter extends BaseAdapter {
    private Context mContext;

    private List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> datas;

    /**
     * Loaded images are cached in memory and on disk; no placeholder drawables are configured.
     */
    private DisplayImageOptions mSectionOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).build();

    private LayoutInflater inflater;
    private int width, height;

    public HomeHotListAdapter(Context mContext, List<DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean> datas, int width, int height) {
        this.mContext = mContext;
        this.datas = datas;
        this.width = width;
        this.height = height;
        inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list has no rows to request from getView.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View contentView = null;
        if (convertView == null) {
            holder = new ViewHolder();
            contentView = inflater.inflate(R.layout.item_home_hot_list, parent, false);
            holder.imgHot = (ImageView) contentView.findViewById(R.id.img_hot);
            // Layout params are set on both new and recycled rows, so every tile uses this
            // adapter's width and height. This requires the image's parent in the row layout to be
            // a RelativeLayout.
            holder.imgHot.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.imgHot.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
            contentView = convertView;
        }

        DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean bean = datas.get(position);
        // A null bean leaves the row untouched, so a recycled view keeps showing its previous
        // tile.
        if (bean != null) {
            if (position != 2) {
                // Clears any background left over from a recycled position-2 row before loading
                // the URL image.
                holder.imgHot.setBackgroundResource(0);
                ImageLoader.getInstance().displayImage(bean.pictureUrl, holder.imgHot, mSectionOptions);
            } else {
                // Cancels any pending load on this recycled ImageView so a late bitmap cannot
                // appear here. The foreground drawable is then cleared so the background resource
                // shows through.
                ImageLoader.getInstance().cancelDisplayTask(holder.imgHot);
                holder.imgHot.setImageDrawable(null);
                holder.imgHot.setBackgroundResource(R.drawable.tiema);
            }
        }
        return contentView;
    }

    class ViewHolder {
        ImageView imgHot;
    }
}
