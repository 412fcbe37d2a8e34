/*
 * Feeds a GridView with up to five image tiles loaded from URLs. When there are fewer than five,
 * one extra "add picture" tile is shown after them. urlListSize caches the list size, and the
 * constructor and setDataSourece keep it updated. getCount and getView both use it to decide which
 * cell is the add tile. Tile width and height are both derived from the screen width, so the tiles
 * are square.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MerchantPictureGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int w_item;
	private int h_item;
	public List<String> urlList;
	/**
	 * Kept equal to urlList.size(). A null list counts as 0, which leaves only the add tile.
	 */
	private int urlListSize;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public MerchantPictureGridAdapter(List<String> urlList, Context mContext) {
		this.urlList = urlList;
		if (urlList != null) {
			urlListSize = urlList.size();
		} else {
			urlListSize = 0;
		}
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(this.mContext);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault) // 网络图片加载时显示的一张固定图片
				.showImageForEmptyUri(R.drawable.imagedefault) // Uri为空时显示的图片
                .cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)) // 设置一个圆角矩形
                .build();
		// Five equal square tiles across, after 80 px of margins. For example, a 1080 px screen
		// gives (1080-80)/5 = 200 px.
		w_item = (MyApplication.screenWidth - 80) / 5;
		h_item = w_item;
	}

	private Context mContext;

	/**
	 * Fewer than five URLs adds one add tile: for example, 3 URLs give 4 cells. Five or more URLs
	 * cap the grid at 5 cells and leave no add tile.
	 */
	@Override
	public int getCount() {
		if (urlListSize < 5) {
			return urlListSize + 1;
		} else {
			return 5;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("VINCENT:" + position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_user_icon_grid, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.user_icon_item_image);
			holder.imageViewAdd = (ImageView) convertView.findViewById(R.id.user_icon_item_add_image);
			holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(w_item, h_item));// 设置图片的宽和高
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The add tile is the cell past the last URL. With 5 or more URLs every cell index is
		// below urlListSize, so this branch is never taken and urlList is never read out of range.
		if (position >= urlListSize && urlListSize != 5) {
			holder.imageView.setVisibility(View.GONE);
			holder.imageViewAdd.setVisibility(View.VISIBLE);
			holder.imageViewAdd.setImageResource(R.drawable.btn_add_picture);
		} else {
			// A null entry leaves the recycled tile showing whatever it showed before.
			if (urlList.get(position) != null) {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageViewAdd.setVisibility(View.GONE);
				imageLoader.displayImage(urlList.get(position), holder.imageView, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
		}
		return convertView;
	}

	class Holder {
		ImageView imageView;
		ImageView imageViewAdd;
	}

	/**
	 * A null list is ignored and the current URLs stay. Otherwise the list is taken by reference
	 * and the cached size is refreshed before redrawing.
	 */
	public void setDataSourece(List<String> urls) {
		if (urls == null) {
			return;
		}
		this.urlList = urls;
		urlListSize = urlList.size();
		this.notifyDataSetChanged();
	}

}
