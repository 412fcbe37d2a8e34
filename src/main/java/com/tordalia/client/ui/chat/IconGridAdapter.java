/*
 * Supplies one page of up to 20 chat icons to a grid: the page index given at construction picks a
 * slice of IconName.iconList, and each cell inflates the icon item layout and sets its background
 * to that icon's resource.
 */
package com.tordalia.client.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.apai.xfinder4personal.R;
import com.tordalia.client.util.IconName;

public class IconGridAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Icons per page; multiplied by GridViewNum to give the first list index of this page.
	 */
	private int mPageCount = 20;
	private int GridViewNum;
	
	public IconGridAdapter(Context context,int GridViewNum) {
		super();
		
		this.inflater = LayoutInflater.from(context);
		this.GridViewNum = GridViewNum;
		
	}
	
	@Override
	public int getCount() {
		// Shows a full page while more than a page of icons remains past this page's start, and
		// otherwise only the remainder. With 45 icons, page 1 has 45 - 20 = 25 > 20 and shows 20,
		// while page 2 has 45 - 40 = 5 and shows 5.
		if(IconName.iconList.size() - GridViewNum * mPageCount > mPageCount){
			return mPageCount;
		}else {
			return IconName.iconList.size() - mPageCount * GridViewNum;
		}
	}

	@Override
	public Object getItem(int position) {
		return R.layout.chat_item_icon_grid;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.chat_item_icon_grid, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.chat_icon_item_iamge);
		
		// Sets an image only when the computed list index exists. An out-of-range cell keeps
		// whatever background its recycled view had.
		if(GridViewNum*20 + position<IconName.iconList.size()){
		imageView.setBackgroundResource(IconName.iconList.get(mPageCount*GridViewNum + position));
		}
		
		return convertView;
	}

}
