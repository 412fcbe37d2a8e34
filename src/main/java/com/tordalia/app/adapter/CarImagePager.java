/*
 * Pages through a list of image addresses, one page each. Each image is loaded into an inflated
 * layout through the shared ImageLoader with common display options. Callers change the list
 * returned by getData and then notify the pager. Because getItemPosition returns POSITION_NONE,
 * every notify makes the ViewPager drop and rebuild its pages.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class CarImagePager extends PagerAdapter {
    private LayoutInflater inflater;
    ArrayList<String>      data    = new ArrayList<String>();
    /**
     * Shared by all pages: the default car picture shows while loading and when the address is
     * empty. Images are cached in memory and on disk, and a corner radius of 0 keeps them square.
     */
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder()//
                                                         .showStubImage(R.drawable.default_big_car)//
                                                         .showImageForEmptyUri(R.drawable.default_big_car)//
                                                         .cacheInMemory().cacheOnDisc()//
                                                         .displayer(new RoundedBitmapDisplayer(0))//
                                                         .build();

    public CarImagePager(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list rather than a copy, so edits change the pager's content directly.
     */
    public ArrayList<String> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Removes the page view that instantiateItem added to the container and returned as the key.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so a view matches its key
        // when the two are equal.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        String item = data.get(position);

        View view = inflater.inflate(R.layout.secondcarpager, null);
        ImageView imageview = (ImageView) view.findViewById(R.id.pagerimage);
        TextView title = (TextView) view.findViewById(R.id.pagertitle);

        ImageLoader.getInstance().displayImage(item, imageview, options);
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public class ViewHolder {
        ImageView imageview;
        TextView  title;
    }
}
