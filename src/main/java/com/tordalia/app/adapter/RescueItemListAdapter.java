/*
 * Binds rescue service items to rows that show a name, a price, an optional remark and two images
 * loaded through Universal Image Loader. The icon and the background each have their own
 * placeholder. The constructor keeps the caller's list by reference, so later changes to it appear
 * after notifyDataSetChanged. Rows are reused through a ViewHolder stored as the view tag.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.RescueItemBean.DetailBean.ListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class RescueItemListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<ListBean> datas;
	private DisplayImageOptions options;
	private DisplayImageOptions BgOptions;
	public RescueItemListAdapter(Context context,List<ListBean> datas){
		this.mContext= context;
		this.datas = datas;
		inflater = LayoutInflater.from(mContext);
		// Both option sets cache in memory and on disc, and each uses one placeholder drawable for
		// loading, failure and an empty URI. The radius of 0 keeps square corners; the icon set
		// uses the icon placeholder and the background set uses the background one.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showImageOnLoading(R.drawable.sos_rescue_zhanwei_icon)
				.showImageOnFail(R.drawable.sos_rescue_zhanwei_icon).showImageForEmptyUri(R.drawable.sos_rescue_zhanwei_icon).displayer(new RoundedBitmapDisplayer(0)).build();
		BgOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showImageOnLoading(R.drawable.sos_rescue_zhanwei_bg)
				.showImageOnFail(R.drawable.sos_rescue_zhanwei_bg).showImageForEmptyUri(R.drawable.sos_rescue_zhanwei_bg).displayer(new RoundedBitmapDisplayer(0)).build();
	}
	class ViewHolder{
		TextView tvName;
		TextView tvPrice;
		TextView tvMark;
		RelativeLayout rlItem;
		LinearLayout llRemark;
		ImageView imgIcon;
		ImageView imgBg;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return datas==null ? 0 : datas.size();
	}

	@Override
	public ListBean getItem(int i) {
		return datas==null ? null : datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if (view==null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_rescue_item, viewgroup, false);
			holder.tvName = (TextView)view.findViewById(R.id.tv_name);
			holder.tvPrice = (TextView)view.findViewById(R.id.tv_price);
			holder.tvMark = (TextView)view.findViewById(R.id.tv_remark);
			holder.rlItem = (RelativeLayout)view.findViewById(R.id.rl_item);
			holder.llRemark = (LinearLayout)view.findViewById(R.id.ll_remark);
			holder.imgIcon = (ImageView)view.findViewById(R.id.img_icon);
			holder.imgBg = (ImageView)view.findViewById(R.id.img_bg);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		ListBean bean = datas.get(i);
		if (bean!=null) {
			holder.tvName.setText(bean.itemName==null ?"" : bean.itemName);
			// A null price shows only the currency unit string; otherwise the unit is appended to
			// the price, so a price "30" shows "30" followed by the unit text.
			holder.tvPrice.setText(bean.itemPrice==null ? mContext.getString(R.string.buycar_yuan) : bean.itemPrice + mContext.getString(R.string.buycar_yuan));
			// The remark row is hidden for a null or empty description and shown otherwise, which
			// also resets a recycled row that had hidden it.
			if (TextUtils.isEmpty(bean.itemDesc)) {
				holder.llRemark.setVisibility(View.GONE);
			}else{
				holder.llRemark.setVisibility(View.VISIBLE);
				holder.tvMark.setText(bean.itemDesc==null ? "" :"" + bean.itemDesc);
			}
			 // The load is issued on every bind, so a recycled ImageView gets the current item's
			 // picture or placeholder and not the previous row's.
			 ImageLoader.getInstance().displayImage(bean.picUrl, holder.imgIcon, options);
	         ImageLoader.getInstance().displayImage(bean.backUrl, holder.imgBg, BgOptions);
		}
		return view;
	}

}
