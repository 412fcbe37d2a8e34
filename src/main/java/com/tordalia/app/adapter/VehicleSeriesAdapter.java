/*
 * Feeds a sticky-header list of Series items, where each row shows an image, a name and a price
 * range and each header shows the item's parentName. getHeaderId keys each row by its parent id,
 * so rows sharing a parent id get the same key. Callers edit the list returned by getData
 * directly. The image options are built per instance in the constructor and held in the field
 * declared at the end of the class.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.info.Series;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VehicleSeriesAdapter extends BaseAdapter implements StickyListHeadersAdapter{
	private ArrayList<Series> data = new ArrayList<Series>();
	private Context mContext;
	private LayoutInflater inflater;
	public VehicleSeriesAdapter(Context context) {
		super();
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
         .showStubImage(R.drawable.imagedefault)         
         .showImageForEmptyUri(R.drawable.imagedefault) 
         .cacheInMemory()
         .cacheOnDisc()
         .build();
	}
	/**
	 * This is the backing list itself, not a copy.
	 */
	public ArrayList<Series> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Series getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.vehicleseriesitem, null);
			holder = new ViewHolder();
			holder.imageview = (ImageView) convertView.findViewById(R.id.im_series);
			holder.txtname = (TextView) convertView.findViewById(R.id.txt_seriesname);
			holder.txtprice = (TextView) convertView.findViewById(R.id.txt_seriesprice);
			convertView.setTag(holder);			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Series series = getItem(position);
		// A null entry leaves the reused row's earlier contents in place.
		if(series!=null){
			// A "{0}" placeholder in the image URL is replaced with "1". An empty URL becomes "",
			// which shows the empty-URI placeholder drawable.
			String url = TextUtils.isEmpty(series.imageUrl)?"":series.imageUrl.replace("{0}", "1");
			ImageLoader.getInstance().displayImage(url, holder.imageview, options);
			
			holder.txtname.setText(series.name);
			// When priceRange is empty, a localized no-explanation string is shown instead.
			holder.txtprice.setText(TextUtils.isEmpty(series.priceRange)?mContext.getString(R.string.no_explanation):series.priceRange);
		}
			return convertView;
	}
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView headText;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehicleseriesheaderitem, null);
			headText = (TextView)convertView.findViewById(R.id.txt_serieshead);
			convertView.setTag(headText);
		}else{
			headText = (TextView) convertView.getTag();
		}
		headText.setText(getItem(position).parentName);
		return convertView;
	}
	@Override
	public long getHeaderId(int position) {
		// Items with the same parent id return the same key and show the same parentName label.
		return getItem(position).getParentid();
	}

    class ViewHolder {
    	ImageView imageview;
    	TextView txtname,txtprice;
    }

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Assigned in the constructor. getView passes it to every image load.
	 */
	DisplayImageOptions options;
}
