/*
 * Shows a history of trip segments, one row per segment. Each row holds the start and end clock
 * times, shortened start and end addresses, the mileage, a thumbnail, and the stay between this
 * segment's end and the next segment's start. handleAddress shortens an address pair by cutting
 * from the end address the region part it shares with the start address. Times arrive as
 * "yyyy-MM-dd HH:mm:ss" strings, and getTime reduces them to hours and minutes.
 */
package com.tordalia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RoadHistoryAdapter extends BaseAdapter{
	LayoutInflater inflater;
	public ArrayList<RoadSegItem> data = new ArrayList<RoadSegItem>();
	 Context context;
	/**
	 * Static, so every instance shares the loader singleton and one options set, which uses the
	 * locus icon as the stub and empty-URI image.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.cxz_location_icon_locus).showImageForEmptyUri(R.drawable.cxz_location_icon_locus).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
	
	public  RoadHistoryAdapter(Context context){
		this.inflater=LayoutInflater.from(context);
		this.context=context;
	}
	/**
	 * Replaces the list reference without notifying, so the caller has to call
	 * notifyDataSetChanged afterwards.
	 */
	public void setData(ArrayList<RoadSegItem> data) {
		this.data = data;
	}
	public ArrayList<RoadSegItem> getData() {
		return data;
	}

	public void clear(){
		data.clear();
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RoadSegItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewhHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.roadhistoryitem, null);
			holder = new ViewhHolder();
			holder.txt_starttime = (TextView) convertView.findViewById(R.id.starttime);
			holder.txt_startaddress=(TextView) convertView.findViewById(R.id.startaddress);
			holder.txt_endtime = (TextView) convertView.findViewById(R.id.endtime);
			holder.txtendaddress=(TextView) convertView.findViewById(R.id.endaddress);
			holder.txt_mile = (TextView) convertView.findViewById(R.id.mile);
			holder.txt_staytime = (TextView) convertView.findViewById(R.id.staytime);
			holder.imgPack = (ImageView) convertView.findViewById(R.id.img_park);
			convertView.setTag(holder);
		} else {
			holder=(ViewhHolder) convertView.getTag();
		}
		RoadSegItem item = data.get(position);
		String[] addresses = handleAddress(item.startLocation, item.endLocation);
		holder.txt_starttime.setText(getTime(item.startTime));
		holder.txt_startaddress.setText(addresses[0]);
		holder.txt_endtime.setText(getTime(item.endTime));
		holder.txtendaddress.setText(addresses[1]);
		holder.txt_mile.setText(item.mileAge+"Km");
		// The stay time needs the following item, so each row except the last passes the next
		// item's start time and this item's end time to Utils.timeGap. The last row is cleared so
		// a recycled view shows no stale value.
		if (position<getCount()-1) {
			String stayTiem = Utils.timeGap(getItem(position+1).startTime,item.endTime);
			holder.txt_staytime.setText(context.getString(R.string.remain) + stayTiem);
		}else{
			holder.txt_staytime.setText("");
		}

		imageLoader.displayImage(item.thumbImageUrl,holder.imgPack,options);
		return convertView;
	}
	@SuppressLint("SimpleDateFormat")
	private String getTime(String timeStr) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = format.parse(timeStr);
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
			String timeString = timeFormat.format(date);
			return timeString;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	private class ViewhHolder{
		public TextView txt_starttime;
		public TextView txt_startaddress;
		public TextView txt_endtime;
		public TextView txtendaddress;
		public TextView txt_mile;
		public TextView txt_staytime;
		public ImageView imgPack;
	}
	
	// Trims the country prefix from the start address and the region prefix shared with it from the end address
	public String[] handleAddress(String startAddress, String endAddress){
		// When either address is null or empty, both are returned unchanged.
		if (TextUtils.isEmpty(startAddress) || TextUtils.isEmpty(endAddress)) {
			return new String[]{startAddress,endAddress};
		}
		String[] addresses = new String[2];
		// Drops the first two characters of a start address that begins with the R.string.china
		// text.
		if(startAddress.startsWith(context.getString(R.string.china))){
			addresses[0]=startAddress.substring(2);
		}else{
			addresses[0]=startAddress;
		}
		int rangeIndex;
		int minLength = Math.min(startAddress.length(),endAddress.length());
		// rangeIndex becomes the length of the shared leading prefix: the index of the first
		// differing character, or minLength-1 when the addresses are equal. If the first
		// minLength-1 characters all match but the strings differ, the loop never assigns it and
		// it stays 0.
		if(startAddress.equals(endAddress)){
			rangeIndex=minLength-1;
		}else{
			rangeIndex = 0;
			for (int i = 0; i < minLength-1; i++) {
				String next = startAddress.substring(i, i+1);
				String next2 = endAddress.substring(i, i+1);
				if (next.equals(next2)) {
					continue;
				}else {
					rangeIndex = i;
					break;
				}
			}
		}
		String substring = startAddress.substring(0,rangeIndex);
		// The markers are searched only inside the shared prefix, so a marker counts only when
		// both addresses hold it at the same position.
		int tempIndex = substring.indexOf(context.getString(R.string.province));
		int tempIndex2 = substring.indexOf(context.getString(R.string.city));
		int tempIndex3;
		int indexPlace = substring.indexOf(context.getString(R.string.area1));
		if(indexPlace == -1){
			tempIndex3 = substring.indexOf(context.getString(R.string.county));
		}else{
			tempIndex3 = substring.indexOf(context.getString(R.string.area1));
		}
		
			// The most specific marker found wins: area or county first, then city, then province.
			// The end address is cut from one character past that marker's index; for example, a
			// city marker at index 2 with no area or county marker returns the end address from
			// index 3 on.
			if (tempIndex3 != -1 && tempIndex3<=substring.length()-1){
				String substring2 = endAddress.substring(tempIndex3+1);
				addresses[1]=substring2;
				return addresses;
			}else if(tempIndex2 != -1 && tempIndex2<=substring.length()-1){
				String substring2 = endAddress.substring(tempIndex2+1);
				addresses[1]=substring2;
				return addresses;
			}else if(tempIndex != -1  && tempIndex<=substring.length()-1){
				String substring2 = endAddress.substring(tempIndex+1);
				addresses[1]=substring2;
				return addresses;
			}else{
				// When no marker is found, a shared prefix of exactly two characters is dropped
				// from the end address; with any other length the end address stays whole.
				if (substring.length()==2) {
					String endaddress = endAddress.substring(2);
					addresses[1]=endaddress;
					return addresses;
				}else {
					addresses[1]=endAddress;
					return addresses;
				}
			}
	}
}
