/*
 * Shows a merchant list in a ListView with three row kinds: merchant header rows, service rows and
 * "more" rows. Each row is a NewBean that pairs a data object with a view-type key. getView uses
 * that key to choose which layout to inflate and which holder fills it. setData builds only
 * service rows, by flattening every merchant's goodsList. Lists that mix in merchant or more rows
 * have to be passed whole to setBeanData.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.GetMerchantListBean.Merchant;
import com.tordalia.app.bean.GetMerchantListBean.Service;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MerchantAdapter extends BaseAdapter {
	private List<Merchant> list = new ArrayList<Merchant>();

	/**
	 * Keys stored in NewBean.key must stay in the range 0 to TYPES-1. The ListView keeps one
	 * recycling pool per type, so a key outside that range breaks view reuse.
	 */
	final int TYPES = 3;// 视图类型数量
	final int TYPE_MERCHANT = 0;
	final int TYPE_SERVICE = 1;
	final int TYPE_MORE = 2;

	Context context;
	LayoutInflater inflater;
	/**
	 * Row models in display order. getCount, getItem and getItemViewType all index into this list.
	 */
	List<NewBean> data = new ArrayList<NewBean>();
	private DisplayImageOptions displayImageOptions;

	public MerchantAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The same default drawable is used for the loading image and the failure image on service
		// pictures.
		displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image,
				R.drawable.hnlt_list_car_default_image);
	}

	/**
	 * Adds rows to the current data instead of replacing it. For example, two merchants with 3 and
	 * 2 goods add 5 TYPE_SERVICE rows after the existing ones. Merchants themselves get no row
	 * here. An empty list adds nothing.
	 */
	public void setData(List<Merchant> allList) {
			if (allList.size() != 0) {
				for (int i = 0; i < allList.size(); i++) {
					for (int j = 0; j < allList.get(i).goodsList.size(); j++) {
						NewBean newBean = new MerchantAdapter.NewBean(allList.get(i).goodsList.get(j), TYPE_SERVICE);
						this.data.add(newBean);
					}
				}
			}
    	}


	/**
	 * Replaces the row list with the caller's list, without copying it, and redraws. Later clear
	 * or remove calls therefore change the caller's list too.
	 */
	public void setBeanData(List<NewBean> goodsList) {
		this.data = goodsList;
		this.notifyDataSetChanged();
	}

	public List<NewBean> getData() {
		return data;
	}

	public List<Merchant> getMerchantData() {
		return list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public int getViewTypeCount() {
		return TYPES;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empties the current list in place, which may be a list the caller passed to setBeanData, and
	 * then redraws.
	 */
	public void clear() {
		this.data.clear();
		notifyDataSetChanged();
	}

	/**
	 * Removes the given row, matched by reference because NewBean does not override equals, and
	 * redraws. The row's bean is cast to String, so a "more" row is expected to carry text.
	 */
	public void more(MerchantAdapter.NewBean newBean) {
		String moreText = (String) newBean.bean;
		data.remove(newBean);
		notifyDataSetChanged();
	}

	public void deleteDataPosition(MerchantAdapter.NewBean newBean) {
		this.data.remove(newBean);
		notifyDataSetChanged();
	}

	/**
	 * Row model. bean holds a Merchant, a Service or a String depending on key, and the holders
	 * cast bean to match.
	 */
	public static class NewBean {
		public NewBean(Object bean, int key) {
			this.bean = bean;
			this.key = key;
		}

		public Object bean;
		public int key;
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).key;
	}

	@Override
	public MerchantAdapter.NewBean getItem(int position) {
		return getData().get(position);
	}

	/**
	 * A recycled convertView always comes from the pool for the same view type, so its tag can be
	 * cast to that type's holder. If a key is not one of the three types, view stays null and
	 * every holder stays null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		int type = getItemViewType(position);
		MerchantAdapter.MerchantViewHolder merchantViewHolder = null;
		MerchantAdapter.ServiceViewHolder serviceViewHolder = null;
		MerchantAdapter.MoreViewHolder moreViewHolder = null;
		if (view == null) {
			if (type == TYPE_MERCHANT) {
				view = LayoutInflater.from(context).inflate(R.layout.merchant_item, null);
				merchantViewHolder = new MerchantViewHolder(view);
				view.setTag(merchantViewHolder);
			} else if (type == TYPE_SERVICE) {
				view = LayoutInflater.from(context).inflate(R.layout.service_item, null);
				serviceViewHolder = new ServiceViewHolder(view);
				view.setTag(serviceViewHolder);
			} else if (type == TYPE_MORE) {
				view = LayoutInflater.from(context).inflate(R.layout.more_item, null);
				moreViewHolder = new MoreViewHolder(view);
				view.setTag(moreViewHolder);
			}
		} else {
			if (type == TYPE_MERCHANT) {
				merchantViewHolder = (MerchantAdapter.MerchantViewHolder) view.getTag();
			} else if (type == TYPE_SERVICE) {
				serviceViewHolder = (MerchantAdapter.ServiceViewHolder) view.getTag();
			} else if (type == TYPE_MORE) {
				moreViewHolder = (MerchantAdapter.MoreViewHolder) view.getTag();
			}
		}
		switch (type) {
		case TYPE_MERCHANT:
			// The merchant holder also gets the position, because the top row hides its
			// first_view.
			merchantViewHolder.setValue(getItem(position),position);
			break;
		case TYPE_SERVICE:
			serviceViewHolder.setValue(getItem(position));
			break;
		case TYPE_MORE:
			moreViewHolder.setValue(getItem(position));
			break;
		}
		return view;
	}

	public class MerchantViewHolder {
		TextView merchant_name;
		NewBean newBean;
		TextView merchant_distance;
		TextView merchant_address;
		View first_view;

		public MerchantViewHolder(View view) {
			merchant_name = (TextView) view.findViewById(R.id.merchant_name);
			merchant_distance = (TextView) view.findViewById(R.id.merchant_distance);
			merchant_address = (TextView) view.findViewById(R.id.merchant_address);
			first_view = (View) view.findViewById(R.id.first_view);
		}

		/**
		 * Fills the merchant texts. For example, a distance of 1.5 shows as "1.5KM".
		 */
		public void setValue(NewBean newBean, int position) {
			this.newBean = newBean;
			Merchant merchant = (Merchant) newBean.bean;
			merchant_name.setText(merchant.name);
			merchant_distance.setText(merchant.distance + "KM");
			merchant_address.setText(merchant.address);
			// first_view is hidden only at position 0, so it shows on every other merchant row.
			if(position == 0){
				first_view.setVisibility(View.GONE);
			}else{
				first_view.setVisibility(View.VISIBLE);
			}
		}
	}

	public class ServiceViewHolder {
		NewBean newBean;
		ImageView service_picture;
		TextView service_name;
		TextView service_price;

		public ServiceViewHolder(View view) {
			service_picture = (ImageView) view.findViewById(R.id.service_picture);
			service_name = (TextView) view.findViewById(R.id.service_name);
			service_price = (TextView) view.findViewById(R.id.service_price);
		}

		/**
		 * Fills a service row, with the price drawn in two sizes, and starts loading the list
		 * image asynchronously.
		 */
		public void setValue(NewBean newBean) {
			this.newBean = newBean;
			Service service = (Service) newBean.bean;
			service_name.setText(service.name);
			String package_price = service.price;
			String string = "¥" + package_price;
			// 整数部分放大显示；无小数点时取整个价格
			int dotIndex = package_price.indexOf(".");
			// Counts the digits before the dot, or the whole price if there is no dot. For
			// example, "12.50" gives 2, and "30" also gives 2.
			int pricePrice = dotIndex >= 0 ? package_price.substring(0, dotIndex).length() : package_price.length();
			SpannableString spannableString = new SpannableString(string);
			// The span starts at 1 to skip the "¥" prefix. For "¥12.50" it covers indexes 1 to 3,
			// that is "12", and draws it at 21dip.
			spannableString.setSpan(new AbsoluteSizeSpan(21, true), 1, pricePrice + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			service_price.setText(spannableString);
			ImageLoader.getInstance().displayImage(service.listImg, service_picture, displayImageOptions);
		}
	}

	public class MoreViewHolder {
		TextView merchant_more_service;
		NewBean newBean;

		public MoreViewHolder(View view) {
			merchant_more_service = (TextView) view.findViewById(R.id.merchant_more_service);
		}

		/**
		 * Only keeps the row. The "more" text view is left as the layout defines it.
		 */
		public void setValue(NewBean newBean) {
			this.newBean = newBean;
		}
	}

}
