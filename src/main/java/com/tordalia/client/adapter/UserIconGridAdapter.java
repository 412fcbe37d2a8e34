/*
 * Shows a grid of user photo thumbnails followed by one "add" cell, capped at ten cells in total.
 * The constructor stores the photo count and works out a square cell size from the screen width.
 * getCount and getView both read that stored count rather than the list, so replacing the list
 * through setDataSourece keeps them in step. Thumbnails load asynchronously through the shared
 * image loader, with rounded corners and a placeholder image.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.client.iqprovider.Card;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class UserIconGridAdapter extends BaseAdapter {

	public List<Card.Photo> urlList;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Cached size of urlList. Assigning the public list directly does not update it.
	 */
	private int urlListSize;

	private int w_item, h_item;

	protected ImageLoader imageLoader;

	protected DisplayImageOptions options;// ImageLoader 参数

	class Holder {
		ImageView imageView;
		ImageView imageViewAdd;
	}

	public UserIconGridAdapter(List<Card.Photo> urlList, Context context) {
		this.urlList = urlList;
		if (this.urlList != null)
			urlListSize = this.urlList.size();
		else
			urlListSize = 0;
		mContext = context;
		inflater = LayoutInflater.from(mContext);

		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.cxz_userimg).showImageForEmptyUri(R.drawable.cxz_userimg).cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(20)).build();

		// Five cells per row, with 16 of the width taken by each gap. For a width of 1080: (1080 -
		// 80) / 5 = 200, so each cell is 200 by 200.
		w_item = (MyApplication.screenWidth - 16 * 5) / 5;
		h_item = (MyApplication.screenWidth - 16 * 5) / 5;

	}

	@Override
	public int getCount() {
		// one extra cell for the "add" button, at most 10 cells
		int num = urlListSize;
		// Three photos give 4 cells (3 photos plus the add cell). Ten or more photos give exactly
		// 10 cells and no add cell.
		if (num < 10)
			num++;
		else
			num = 10;
		return num;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder = null;
		System.out.println("VINCENT:" + position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_user_icon_grid, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.user_icon_item_image);
			holder.imageViewAdd = (ImageView) convertView.findViewById(R.id.user_icon_item_add_image);
			// The size is applied only when a cell is inflated. Recycled cells keep it.
			holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(w_item, h_item));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Positions below the photo count show a photo. With fewer than ten photos, the final
		// position is the add cell. If a photo entry is null, the recycled cell keeps whatever
		// visibility and image it had before.
		if (position < urlListSize || urlListSize == 10) {
			if (urlList.get(position) != null) {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageViewAdd.setVisibility(View.GONE);
				imageLoader.displayImage(urlList.get(position).thumbnail, holder.imageView, options);
			}
		} else {
			holder.imageView.setVisibility(View.GONE);
			holder.imageViewAdd.setVisibility(View.VISIBLE);
			holder.imageViewAdd.setImageResource(R.drawable.zxc_user_icon_add);
		}

		return convertView;
	}

	public void setDataSourece(List<Card.Photo> urlList) {
		if (urlList != null) {
			this.urlList = urlList;
			urlListSize = this.urlList.size();
			notifyDataSetChanged();
		}
	}

}
