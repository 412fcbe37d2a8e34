/*
 * Shows POI search results as rows with a name, distance, address, phone number and a logo loaded
 * through the shared ImageLoader. The map button opens PoiSearchResultMapActivity and passes the
 * POI's fields as extras. The phone button first notifies the registered callClickListener. It
 * then dials the number directly, or, when the phone field holds several comma-separated numbers,
 * shows a SelectorDialog and dials the one chosen. Callers fill the rows by changing the list
 * returned from getData.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.info.PoiInfo;
import com.tordalia.app.ui.activity.PoiSearchResultMapActivity;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchAdapter extends BaseAdapter {

	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.cxz_sos_help_image_bg_others)
			.showImageForEmptyUri(R.drawable.cxz_sos_help_image_bg_others).cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0)).build();

	/**
	 * No setter replaces this list; callers add to it through getData, and the adapter reads it as
	 * it is.
	 */
	ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
	private LayoutInflater inflater;
	private Activity context;
	/**
	 * Must be set before any phone button is tapped, because the click handler calls it without a
	 * null check.
	 */
	callClickListener listener;
	private SelectorDialog selectorDialog;
	/**
	 * Reused across taps and cleared before each refill, so the dialog lists only the current
	 * POI's numbers.
	 */
	private List<SelectorInfo> phoneList = new ArrayList<SelectorInfo>();

	public PoiSearchAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public ArrayList<PoiInfo> getData() {
		return poiList;
	}

	@Override
	public int getCount() {
		return poiList.size();
	}

	@Override
	public Object getItem(int position) {
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCallClickListener(callClickListener callClickListener) {
		this.listener = callClickListener;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Final so the click listeners below capture this bind's POI; the map listener is replaced
		// on every bind, so a recycled row never opens an earlier POI.
		final PoiInfo poiInfo = poiList.get(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.poisearchlist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.poi_name = (TextView) view.findViewById(R.id.poi_name);
			viewHolder.poi_distance = (TextView) view.findViewById(R.id.poi_distance);
			viewHolder.poi_address = (TextView) view.findViewById(R.id.poi_address);
			viewHolder.poi_tele = (TextView) view.findViewById(R.id.poi_tele);
			viewHolder.poi_mapbtn = (TextView) view.findViewById(R.id.poi_mapbtn);
			viewHolder.poi_telbtn = (TextView) view.findViewById(R.id.poi_telbtn);
			viewHolder.poi_pic = (ImageView) view.findViewById(R.id.poi_pic);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.poi_name.setText(poiInfo.poiName);
		viewHolder.poi_distance.setText(poiInfo.distance);
		viewHolder.poi_address.setText(context.getString(R.string.address) + poiInfo.address);
		viewHolder.poi_tele.setText(context.getString(R.string.tele) + poiInfo.phone);

		viewHolder.poi_mapbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PoiSearchResultMapActivity.class);
				intent.putExtra("poi_id", poiInfo.poiId);
				intent.putExtra("poi_name", poiInfo.poiName);
				intent.putExtra("poi_address", poiInfo.address);
				intent.putExtra("poi_tele", poiInfo.phone);
				intent.putExtra("poi_type", poiInfo.serviceType);
				intent.putExtra("poi_desc", poiInfo.serviceTypeDesc);
				intent.putExtra("longitudeString", poiInfo.longitude);
				intent.putExtra("latitudeString", poiInfo.latitude);
				context.startActivity(intent);
			}
		});
		// INVISIBLE rather than GONE keeps the button's space, so the row layout stays the same
		// with or without a phone number.
		if(AndroidUtils.isStringEmpty(poiInfo.phone)){
			viewHolder.poi_telbtn.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.poi_telbtn.setVisibility(View.VISIBLE);
			viewHolder.poi_telbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.callClickListener(v);
					String dianhuahao=poiInfo.phone;//查询返回的电话号码加载至该数组中，使用,进行分割
					// split drops trailing empty strings, so "111" and "111," each give one entry
					// and dial directly, while "111,222" gives two entries with keys "0" and "1".
					String[] dianhuahaoArray=dianhuahao.split(",");
					if(dianhuahaoArray.length==1){
						AndroidUtils.startDial(context, poiInfo.phone);
					}else{
						phoneList.clear();
						for(int i=0;i<dianhuahaoArray.length;i++){
							SelectorInfo selectDdapter=new SelectorInfo(String.valueOf(i), dianhuahaoArray[i]);
							phoneList.add(selectDdapter);
						}
						// A new dialog is built on each tap, and choosing an item dials that
						// item's value.
						selectorDialog = new SelectorDialog(context);
						selectorDialog.setTitle(R.string.renewal_selector_title);
						selectorDialog.setData(phoneList);
						selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
							
							@Override
							public void onItemClick(SelectorInfo info) {
								String mphone=info.value;
								AndroidUtils.startDial(context, mphone);
							}
						});
						selectorDialog.show();
					}
				} 
			});
		}
		// logoPath is passed unchanged; a null or empty path shows the default drawable set by
		// showImageForEmptyUri.
		imageLoader.displayImage(poiInfo.logoPath, viewHolder.poi_pic, options);

		return view;
	}

	class ViewHolder {
		TextView poi_name;
		TextView poi_distance;
		TextView poi_address;
		TextView poi_tele;
		TextView poi_mapbtn;
		TextView poi_telbtn;
		ImageView poi_pic;
	}

	public interface callClickListener {
		void callClickListener(View v);
	}
}
