/*
 * Feeds a grid of square, center-cropped thumbnails from a list of Card.Photo and shows at most
 * the first 10. Images load through the shared ImageLoader, and loading is skipped while the
 * loader is not initialised.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tordalia.app.MyApplication;
import com.tordalia.client.iqprovider.Card;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A friend's album: square thumbnails, five to a row, at most 10.
 */
public class FriendIconGridAdapter extends BaseAdapter {
	private final List<Card.Photo> mList;
	private final Context mContext;

	public FriendIconGridAdapter(List<Card.Photo> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid; with 14 photos the count is 10.
		return mList == null ? 0 : Math.min(10, mList.size());
	}

	@Override
	public Card.Photo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		// This is the width of one of five columns after 16 px of spacing per column. A
		// screenWidth of 1080 gives (1080 - 80) / 5 = 200. Math.max keeps it at least 1 when the
		// width is unset or too small.
		int side = Math.max(1, (MyApplication.screenWidth - 16 * 5) / 5);
		image.setLayoutParams(new AbsListView.LayoutParams(side, side));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage(getItem(position).thumbnail, image);
		return image;
	}
}
