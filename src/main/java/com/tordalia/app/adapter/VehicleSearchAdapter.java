/*
 * Feeds a list of vehicle search results, one row per SearchRes, showing a display name, an
 * online-status label, a color text and a picture. Callers fill or empty the live list from
 * getData and clear, then refresh the list view themselves, because neither method notifies
 * observers. getView reuses rows through a ViewHolder kept as the view's tag. The picture is
 * loaded asynchronously into the row's ImageView, and the loader and display options are static,
 * so every instance shares them.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SearchVehicleListBean;
import com.tordalia.app.bean.SearchVehicleListBean.SearchRes;
import com.tordalia.network.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class VehicleSearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	protected static ImageLoader mImageLoader = ImageLoader.getInstance();
	private List<SearchRes> data = new ArrayList<SearchVehicleListBean.SearchRes>();
	/**
	 * The same default drawable covers both the loading stub and an empty URI. Images are cached
	 * in memory and on disk and drawn with a corner radius of 0.
	 */
	protected static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
			.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory()
			.cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
	/**
	 * These labels are loaded once in the constructor. getView indexes them by onlineStatus + 1,
	 * so entry 0 belongs to status -1.
	 */
	private String[] status;
	private VehicleListItemClickListener detaliClickListener;

	public VehicleSearchAdapter(Context context) {
		super();
		this.mInflater = LayoutInflater.from(context);
		status = context.getResources().getStringArray(com.apai.xfinder4personal.R.array.vehicle_onlineStatus);
	}

	public void setVehicleListItemClickListenerr(VehicleListItemClickListener listener) {
		this.detaliClickListener = listener;
	}

	/**
	 * This is the backing list itself, so edits made through it show up in getCount and getView at
	 * the next refresh.
	 */
	public List<SearchRes> getData() {
		return data;
	}

	public void clear() {
		this.data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SearchRes getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list contents shift.
		return position;
	}

	class ViewHolder {
		TextView tv_lpno;
		ImageView iv;
		Button btnDetail;
		TextView status;
		TextView tv_status;
		TextView color;
	}

	public interface VehicleListItemClickListener {
		void onClick(String vehicleId, String lpno, String picture);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final SearchRes searchRes = getItem(position);

		// A view is inflated only when none is recycled. Otherwise the cached holder from the tag
		// is reused and all fields are rebound below.
		if (convertView == null) {
			convertView = mInflater.inflate(com.apai.xfinder4personal.R.layout.vehicle_search_item, null);
			holder = new ViewHolder();
			holder.tv_lpno = (TextView) convertView.findViewById(R.id.lpno);
			holder.status = (TextView) convertView.findViewById(com.apai.xfinder4personal.R.id.status);
			holder.tv_status = (TextView) convertView.findViewById(com.apai.xfinder4personal.R.id.status_context);
			holder.color = (TextView) convertView.findViewById(com.apai.xfinder4personal.R.id.color);
			holder.iv = (ImageView) convertView.findViewById(com.apai.xfinder4personal.R.id.photo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 车牌号或别名
		if (!"".equals(searchRes.idName)) {
			holder.tv_lpno.setText(searchRes.idName);
		} else {
			// Only an idName exactly equal to "" falls back to lpno. A null idName takes the first
			// branch.
			holder.tv_lpno.setText(searchRes.lpno);
		}

		// For example, status -1 shows status[0] and status 2 shows status[3]. A status of 3 or
		// more sets no text, so a recycled row keeps its earlier label.
		if (searchRes.onlineStatus < 3) {
			holder.tv_status.setText(status[searchRes.onlineStatus + 1]);
		}
		// Visibility and color are set in both branches so a recycled row never keeps the previous
		// item's state.
		if (searchRes.onlineStatus == -1) {
			holder.status.setVisibility(View.GONE);
			holder.tv_status.setTextColor(Color.parseColor("#ecde03"));
		} else {
			holder.status.setVisibility(View.VISIBLE);
			holder.tv_status.setTextColor(Color.parseColor("#145b7d"));
		}

		holder.color.setText(searchRes.color);

		// The URL is the image prefix from the application's init preferences joined directly to
		// the picture name.
		mImageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + searchRes.picture, holder.iv, mOptions);

		return convertView;
	}

}
