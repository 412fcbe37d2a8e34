/*
 * Provides a generic list adapter that keeps a list of items and builds each row from one layout
 * resource. Creating the per-row holder and binding its data are left to the ItemInflater that the
 * subclass returns from initItemInflater. The constructor creates that inflater and then measures
 * one drawable, so calculate can derive the icon margin that every row uses. On each getView the
 * base class finds three views by fixed ids, reapplies their margin and width from mMarkAreaWidth
 * and mIconLeftMargin, and then passes the row to fillData. The image loader settings are static,
 * so all subclasses share them through displayRemoteImage.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.app.MyApplication;
import com.tordalia.network.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class OnlineAbstractPathLikeListAdapter<E> extends BaseAdapter{
	
	/**
	 * "#.#" keeps at most one fraction digit, so 3.14 formats as "3.1"; "#" drops the fraction, so
	 * 3.6 formats as "4".
	 */
	protected static final DecimalFormat NUM_FORMAT = new DecimalFormat("#.#");
	protected static final DecimalFormat INT_FORMAT = new DecimalFormat("#");
	protected static final int DISTANCE_ICON_RESID = com.apai.xfinder4personal.R.drawable.online_booking_history_baoxian;
	protected static ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Shows the default drawable while an image loads and when the URI is empty, caches in memory
	 * and on disk, and uses a corner radius of 0.
	 */
	protected static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
	.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default)
	.cacheInMemory()
	.cacheOnDisc()
	.displayer(new RoundedBitmapDisplayer(0))
	.build();
	
	protected Context mContext;
	/**
	 * Starts empty, so getCount returns 0 before setData is called; setData stores the caller's
	 * list itself, and passing null makes getCount throw.
	 */
	private List<E> mData = new ArrayList<E>();
	private LayoutInflater mInflater;
	protected int mMarkAreaWidth;
	protected int mIconLeftMargin = 0;
	private ItemInflater mItemInflater;
	private int mLayoutResId;
	
	protected static class ListItem{
		public RelativeLayout detailLayout;
		public ImageView iconView;
		public TextView markView;
	}
	
	protected static abstract class ItemInflater{
		abstract void fillData(int position, Object item, ListItem holder);
		abstract ListItem initViewHolder(View view);
		
		@SuppressWarnings("unchecked")
		protected <E extends View> E findChildView(View parentView, int viewid){
			return (E) parentView.findViewById(viewid);
		}
	}
	
	/**
	 * Called from the constructor before mContext is assigned and before the subclass's own field
	 * initializers have run, so the inflater must not depend on those fields while it is being
	 * created.
	 */
	abstract ItemInflater initItemInflater(Context mContext);
	
	public OnlineAbstractPathLikeListAdapter(Context mContext,int markAreaWidth, int layoutResId){
		mInflater = LayoutInflater.from(mContext);
		mMarkAreaWidth = markAreaWidth;
		mLayoutResId = layoutResId;
		mItemInflater = initItemInflater(mContext);
		this.mContext=mContext;
		calculate(mContext);
	}
	
	/**
	 * Decodes only the bounds, so no bitmap is allocated. The margin centers the icon horizontally
	 * on the edge at mMarkAreaWidth: a width of 60 with an icon 40 wide gives 60 - 20 = 40.
	 */
	public void calculate(Context context) {
		//计算图标居中位置
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), DISTANCE_ICON_RESID, opts);
		mIconLeftMargin = mMarkAreaWidth - opts.outWidth/2;
	}
	
	public List<E> getData(){
		return mData;
	}
	
	public void setData(List<E> data){
		mData = data;
	}

	public int getCount() {
		return mData.size();
	}

	public E getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Looks up the three base views only when a new row is inflated and caches the holder in the
	 * view's tag; recycled rows reuse that holder, so the subclass holder must be a ListItem.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem holder;
		if(convertView == null){
			convertView = mInflater.inflate(mLayoutResId, null);
			holder = mItemInflater.initViewHolder(convertView);
			holder.detailLayout = (RelativeLayout) convertView.findViewById(com.apai.xfinder4personal.R.id.item_area);
			holder.iconView = (ImageView) convertView.findViewById(com.apai.xfinder4personal.R.id.mark_icon);
			holder.markView = (TextView) convertView.findViewById(com.apai.xfinder4personal.R.id.mark);
			convertView.setTag(holder);
		}else{
			holder = (ListItem) convertView.getTag();
		}
		adjustViewLeftMargin(holder.detailLayout, mMarkAreaWidth);
		adjustViewLeftMargin(holder.iconView, mIconLeftMargin);
		adjustViewWidth(holder.markView, mMarkAreaWidth);

		mItemInflater.fillData(position, getItem(position), holder);
		return convertView;
	}

	/**
	 * The cast requires the view to be a direct child of a RelativeLayout; setLayoutParams is
	 * called even when the value did not change.
	 */
	protected static void adjustViewWidth(View view, int viewWidth) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if(lp.width != viewWidth){
			lp.width = viewWidth;
		}
		view.setLayoutParams(lp);
	}
	
	
	protected static void adjustViewLeftMargin(View view, int leftMargin) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if(lp.leftMargin != leftMargin){
			lp.leftMargin = leftMargin;
		}
		view.setLayoutParams(lp);
	}

	protected static void displayRemoteImage(String urlPath, ImageView targetView){
		mImageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl+urlPath, targetView, mOptions);
	}

}
