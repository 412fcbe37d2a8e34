/*
 * Feeds a sticky-header list of Car items grouped by year, where each row shows a name, a price
 * and a label saying which kind of price it is. The dealer price wins when present. Otherwise the
 * guide price is shown, or a no-quotation text when the guide price is missing. Headers show the
 * year text and are keyed by that year parsed as a number. Callers edit the list from getData
 * directly.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.info.Car;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;

public class VehicleStylesAdapter extends BaseAdapter implements StickyListHeadersAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Package-visible. getData returns this same list.
	 */
	ArrayList<Car> data = new ArrayList<Car>();
	public VehicleStylesAdapter(Context context) {
		super();
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	public ArrayList<Car> getData() {
		return data;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Car getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder {
		TextView txtname, txtprice,txt_price_note;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehiclestylelistitem, null);
			holder = new ViewHolder();
			holder.txtname = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txtprice = (TextView) convertView.findViewById(R.id.txt_price);
			holder.txt_price_note = (TextView) convertView.findViewById(R.id.txt_price_note);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Car item = getItem(position);
		if(item!=null){
			holder.txtname.setText(item.name);
			// Shows the guide price when there is no merchant price. The recommended price falls
			// back to the no-quotation string when it is empty or equals the localized "nothing"
			// string. Otherwise the wan_one suffix string is appended, as for the dealer price.
			if(TextUtils.isEmpty(item.merchantPrice)){
				holder.txt_price_note.setText(R.string.guideprice);
				holder.txtprice.setText(TextUtils.isEmpty(item.reCommondPrice)||mContext.getString(R.string.nothing).equals(item.reCommondPrice)?mContext.getString(R.string.no_quotation):(item.reCommondPrice+mContext.getString(R.string.wan_one)));
			}else{
				// Shows the dealer price with the wan_one suffix string appended.
				holder.txt_price_note.setText(R.string.dealerprice);
				holder.txtprice.setText(item.merchantPrice+mContext.getString(R.string.wan_one));
			}
			
		}
		return convertView;
	}
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView headText;
		// The tag holds the header TextView itself.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.vehiclestylelistheader, null);
			headText = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(headText);
		}else{
			headText = (TextView) convertView.getTag();
		}
		headText.setText(getItem(position).year);
		return convertView;
	}
	/**
	 * The header key is the year parsed as a long, for example "2015" gives 2015. An empty, null
	 * or non-numeric year throws NumberFormatException, is caught and gives 0, so all such items
	 * share key 0.
	 */
	@Override
	public long getHeaderId(int position) {
		Car item = getItem(position);
		long id=0;
		try {
			id=Long.parseLong(item.year);
		} catch (NumberFormatException e) {
			id=0;
			e.printStackTrace();
		}
		return id;
	}
}
