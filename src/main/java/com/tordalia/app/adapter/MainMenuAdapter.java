/*
 * Feeds a menu list from a fixed MainMenuInfo array: enabled entries render as an icon with a
 * title, while disabled entries render as a plain title row and, through isEnabled, cannot be
 * selected.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.info.MainMenuInfo;

public class MainMenuAdapter extends BaseAdapter {
	private MainMenuInfo[] data = new MainMenuInfo[]{};
	LayoutInflater inflater;
	
	public MainMenuAdapter(Context context,MainMenuInfo[] data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public MainMenuInfo getItem(int position) {
		return data[position];
	}
	

	@Override
	public boolean isEnabled(int position) {
		// Delegating to the entry makes disabled entries act as non-clickable title rows in the
		// list.
		return this.getItem(position).isenable();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertview, ViewGroup viewgroup) {
		MainMenuInfo mainMenuInfo=getItem(position);
		View view;
		// A fresh view is inflated on every call and convertview is not used; the layout is chosen
		// by the entry's enabled state.
		if(mainMenuInfo.isenable()){
			view=inflater.inflate(R.layout.main_menu_item, null);
			((ImageView)view.findViewById(R.id.imageview)).setImageResource(mainMenuInfo.getIconId());
			((TextView)view.findViewById(zxc.com.gkdvr.R.id.textview)).setText(mainMenuInfo.getTitle());
		}else {
			view=inflater.inflate(R.layout.main_menu_titletem, null);
			((TextView)view.findViewById(zxc.com.gkdvr.R.id.textview)).setText(mainMenuInfo.getTitle());
		}
		return view;
	}

}
