/*
 * Feeds a ListView with the user's vehicles. Each row shows the plate-based name, the plate in
 * brackets, the service contract end date and a bound or unbound label. The list is held by
 * reference from setDataSource or created by the first add. None of the changing methods notify
 * the view, so callers must call notifyDataSetChanged after them.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.VehicleBean;

import java.util.ArrayList;

public class CarListAdapter extends BaseAdapter {

	public static String CAR_ADAPTER="carAdapter";
	public static String CAR_INFO="carInfo";
	private ArrayList<VehicleBean.Vehicle >  carList;
	private Activity context;
	public CarListAdapter(Activity context){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Keeps the caller's list itself, so later outside changes show on the next redraw.
	 */
	public void setDataSource(ArrayList<VehicleBean.Vehicle >  carList){
		this.carList = carList;
	}
	
	public void addItem(VehicleBean.Vehicle  vehicle){
		if( this.carList == null)this.carList = new ArrayList<VehicleBean.Vehicle >() ;
		this.carList.add(vehicle);
	}
	
	/**
	 * Puts the vehicle first, unlike addItem, which appends it.
	 */
	public void addNewItem(VehicleBean.Vehicle  vehicle){
		if( this.carList == null)this.carList = new ArrayList<VehicleBean.Vehicle >() ;
		this.carList.add(0,vehicle);
	}
	
	public void removeItem(VehicleBean.Vehicle  vehicle){
		if( this.carList == null)return;
		// List.remove drops only the first element equal to the vehicle; an absent vehicle leaves
		// the list unchanged.
		this.carList.remove(vehicle);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are not reached before data is set.
		return this.carList == null ? 0 : this.carList.size();
	}

	@Override
	public VehicleBean.Vehicle  getItem(int position) {
		return this.carList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder{
		TextView title;
		TextView name;
		TextView time;
		TextView state;
	}
	
	LayoutInflater inflater;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Views are inflated only when no recycled row is given; the holder kept in the tag saves
		// repeated lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.carmanager_item ,null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.title.setText(carList.get(position).getLpnoName());
		holder.name.setText("("+carList.get(position).lpno+")");
		// A null or empty end date shows only the label text; otherwise the date is appended to
		// the second label.
		if (TextUtils.isEmpty(carList.get(position).serviceContractEndDate)) {
		    holder.time.setText(R.string.server_expiration_time);
        }else{
		holder.time.setText(context.getString(R.string.server_expiration_time_two)+carList.get(position).serviceContractEndDate);
        }
		// Only "0" counts as unbound and every other value as bound; isbind must not be null.
		holder.state.setText(carList.get(position).isbind.equals("0")?context.getResources().getString(R.string.noBind):context.getResources().getString(R.string.hasBind));
		return convertView;
	}
}
