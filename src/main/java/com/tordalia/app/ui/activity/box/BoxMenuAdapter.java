/*
 * Turns a fixed array of BoxMenuItem entries into list rows, each showing the item's drawable as
 * an icon and its string id as a label. Rows are recycled: a new row is inflated only when none is
 * offered, and its child views are kept in a ViewWrapper stored as the row's tag.
 */
package com.tordalia.app.ui.activity.box;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;

/**
 * 菜单栏的adapter
 */
public class BoxMenuAdapter extends BaseAdapter{
	/**
	 * Held as passed, not copied. Its length is the row count, and a row's position indexes it
	 * directly.
	 */
	private BoxMenuItem[] data;
	private Context mContext;
	
	public BoxMenuAdapter(Context context,BoxMenuItem[] data) {
		this.data = data;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public BoxMenuItem getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewWrapper wrapper = null;
		// A null convertView means the list has no recycled row, so one is inflated. The wrapper
		// tag lets later reuse of this row skip both findViewById calls.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.boxmenulistitem, null);
			wrapper = new ViewWrapper();
			wrapper.vImage = (ImageView) convertView.findViewById(R.id.imageview);
			wrapper.vTxt = (TextView) convertView.findViewById(zxc.com.gkdvr.R.id.textview);
			convertView.setTag(wrapper);
		} else {
			// A recycled row always carries the wrapper set when it was first inflated, so this
			// cast holds.
			wrapper = (ViewWrapper) convertView.getTag();
		}
		BoxMenuItem boxMenuItem = getItem(position);
		wrapper.vImage.setImageResource(boxMenuItem.getDrawId());
		wrapper.vTxt.setText(boxMenuItem.getStringId());

		return convertView;
	}
	
	/**包装类,作用在于大大减少view.findViewById()减少卡顿*/
	private class ViewWrapper{
		public ImageView vImage;
		public TextView vTxt;
	}
	
}
