/*
 * Shows up to four square image cells for a scene, sized from the screen width, where each
 * SceneImgBean becomes either an "add photo" cell or a loaded picture with a delete icon. The
 * entry count is cached in urlListSize when the list is given to the constructor or to
 * setDataSourece, and getCount reads only that cache. Bound entries are read from urlList by
 * position, so the first four entries are the ones shown. A tap on a delete icon passes that
 * cell's bean to the DeleteListner set through setDeleteListener, and the caller decides what to
 * remove and then supplies a new list.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SceneImgBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class SceneImgAdapter extends BaseAdapter {
	private Context mContext;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	public List<SceneImgBean> urlList;
	private int w_item;
	private int h_item;
	private LayoutInflater inflater;
	/**
	 * Cached size of urlList, 0 when the constructor gets null; it must be refreshed whenever
	 * urlList changes, which setDataSourece does.
	 */
	private int urlListSize;
	public DeleteListner listner;

	public SceneImgAdapter(List<SceneImgBean> urlList, Context mContext) {
		this.urlList = urlList;
		if (this.urlList != null) {
			this.urlListSize = urlList.size();
		} else {
			this.urlListSize = 0;
		}
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		imageLoader = ImageLoader.getInstance();
		// The same background drawable is shown while loading and for an empty URI, bitmaps are
		// cached on disk, and a corner radius of 0 keeps the corners square.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.item_for_scene_bg)
				.showImageForEmptyUri(R.drawable.item_for_scene_bg).cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(0)).build();
        // Four cells share the screen width minus 80 pixels, using integer division, so a
        // 1080-pixel screen gives (1080 - 80) / 4 = 250 by 250 pixels.
        w_item = (MyApplication.screenWidth - 80) / 4;
		h_item = w_item;
	}

	@Override
	public int getCount() {
		
		// Count comes from the cached urlListSize, not the list. Under four entries one cell per
		// entry is reported; at four or more it is capped at 4.
		if(urlListSize < 4){
			return urlListSize;
		}else {
			return 4;
		} 
	}

	@Override
	public Object getItem(int position) {
		return urlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		ImageView imageView;
		ImageView imageViewAdd;
		ImageView item_photo_delete;
	}

	public void setDeleteListener(DeleteListner listener) {
		this.listner = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("VINCENT:" + position);
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_for_scene_img, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			holder.imageViewAdd = (ImageView) convertView.findViewById(R.id.item_add_image);
			holder.item_photo_delete = (ImageView) convertView.findViewById(R.id.item_photo_delete);
			
			// Only freshly inflated cells are resized, because a recycled view already carries the
			// computed size.
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
			params.width = w_item;
			params.height = h_item;
			holder.imageView.setLayoutParams(params);
			
			ViewGroup.LayoutParams paramsAdd = holder.imageViewAdd.getLayoutParams();
			paramsAdd.width = w_item;
			paramsAdd.height = h_item;
			holder.imageViewAdd.setLayoutParams(paramsAdd);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final SceneImgBean item = urlList.get(position);
		// A type of "1" marks the add cell, which shows only the add icon; type and img are
		// dereferenced without a null check, so beans must carry non-null values.
		if (item.type.equals("1")) {
			holder.imageView.setVisibility(View.GONE);
			holder.item_photo_delete.setVisibility(View.GONE);
			holder.imageViewAdd.setVisibility(View.VISIBLE);
			holder.imageViewAdd.setImageResource(R.drawable.common_photo_add);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			// An empty img still loads through the empty-URI placeholder but gets no delete icon,
			// since there is no picture to remove.
			if (!item.img.equals("")) {
				holder.item_photo_delete.setVisibility(View.VISIBLE);
			} else {
				holder.item_photo_delete.setVisibility(View.GONE);
			}
			holder.imageViewAdd.setVisibility(View.GONE);
			imageLoader.displayImage(item.img, holder.imageView, options);
		}
		// The click listener is replaced on every bind so that a recycled view deletes the bean it
		// now shows; listner is called directly, so setDeleteListener must be called before a
		// delete icon can be clicked.
		holder.item_photo_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listner.delete(item);
			}
		});
		
		return convertView;
	}

	/**
	 * A null argument is ignored and the previous list and count stay in place; otherwise the
	 * cached size is updated before the views are told to refresh.
	 */
	public void setDataSourece(List<SceneImgBean> urlList) {
		if (urlList != null) {
			this.urlList = urlList;
			this.urlListSize = this.urlList.size();
			this.notifyDataSetChanged();
		}
	}
	
	public interface DeleteListner {
		public void delete(SceneImgBean item);
	}
}
