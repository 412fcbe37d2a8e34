/*
 * Binds maintenance-guide entries to rows that show an item name and its count. The row's
 * container changes background and padding depending on whether the count is 1. It is given
 * RelativeLayout parameters, so its parent in maintainguide_content is expected to be a
 * RelativeLayout. The list given to the constructor is shared with ArrayAdapter, and getView reads
 * rows from it directly.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.MaintainGuideActvity;

import java.util.List;

public  class MaintainGuideListItemAdapter extends ArrayAdapter<MaintainGuideActvity.MaintainGuideInfo> {
	private Context mContext;
	private static final int mLayout = R.layout.maintainguide_content;
	protected LayoutInflater mInflater;
	private List<MaintainGuideActvity.MaintainGuideInfo> items;
	String headerName = "";
	public MaintainGuideListItemAdapter(Context context,List<MaintainGuideActvity.MaintainGuideInfo> items){
        super(context, mLayout, items);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.items = items;
    }
	
	@Override
	public View getView(int position, View convertview, ViewGroup viewgroup) {
		MaintainGuideActvity.MaintainGuideInfo maintainguidInfo = items.get(position);
		ViewHolder viewHolder;
		View contentView;
		// The first use inflates the row and caches its child views in a ViewHolder tag; recycled
		// rows reuse them.
		if (convertview == null) {
			viewHolder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.maintainguide_content, null);
			viewHolder.maintain_content = (LinearLayout) contentView.findViewById(R.id.maintain_content);
			viewHolder.maintainguide_item = (TextView) contentView.findViewById(R.id.maintainguide_item);
			viewHolder.maintainguide_count = (TextView) contentView.findViewById(R.id.maintainguide_count);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertview.getTag();
			contentView = convertview;
		}
			new LinearLayout(mContext).setPadding(0, 8, 0, 8);
			// Full width and content height with an 8-pixel right margin; margins and padding set
			// here are raw pixels, not dp.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 8, 0);
			// A count of 1 gets maintain_guide_bg with 18 px top and 10 px bottom padding; any
			// other count gets maintain_guide_bg_below with 8 px on both. Both branches set every
			// value, so a recycled row never keeps the other case's look.
			if(maintainguidInfo.itemCount == 1){
				viewHolder.maintain_content.setBackgroundResource(R.drawable.maintain_guide_bg);
				viewHolder.maintain_content.setPadding(0, 18, 0, 10); 
			}else{
				viewHolder.maintain_content.setBackgroundResource(R.drawable.maintain_guide_bg_below);
				viewHolder.maintain_content.setPadding(0, 8, 0, 8);
			}
			viewHolder.maintain_content.setLayoutParams(params);
			
			// Prepending an empty string turns the int into text; passing the int itself would
			// make setText read it as a string resource id.
			viewHolder.maintainguide_count.setText(""+maintainguidInfo.itemCount);
			viewHolder.maintainguide_item.setText(maintainguidInfo.item);
		return contentView;
	}
	
	class ViewHolder {
		TextView maintainguide_item;
		TextView maintainguide_count;
		LinearLayout maintain_content;
		TextView maintainguide_name;

	}
}
