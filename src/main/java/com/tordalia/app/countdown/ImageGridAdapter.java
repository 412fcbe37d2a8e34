package com.tordalia.app.countdown;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.service.CountdownService;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.rokoder.android.lib.support.v4.widget.GridViewCompat;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter{

	GridViewCompat mGridview;
	private ArrayList<String> files = new ArrayList<String>();
	Context mContext;
    public ImageGridAdapter(GridViewCompat gridview,Context context){
    	mGridview = gridview;
    	mContext = context;
    }
    
    public void setData(ArrayList<String> files){
    	// The list is kept by reference, not copied, so the caller's list itself gains the
    	// add-picture entry.
    	this.files = files;
    	if (!CountdownService.isCountDownNow(mContext)) {
			this.files.add("drawable://"+R.drawable.v360_tools_parking_timer_add_pic); 
		}
    	
    }
    

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public String getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when it moves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflating only when convertView is null lets recycled cells keep their holder in the
		// view tag.
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.countdown_griditem, null);
			viewHolder = new ViewHolder();
			viewHolder.image=(ImageView)convertView.findViewById(com.tordalia.roadlens.R.id.imageView1);
			viewHolder.checkimg=(ImageView)convertView.findViewById(R.id.imageView2);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder =(ViewHolder)convertView.getTag();
		}
		String path = files.get(position);
		if (mGridview.getChoiceMode()==AbsListView.CHOICE_MODE_MULTIPLE) {
			SparseBooleanArray  checkedItemPositions=mGridview.getCheckedItemPositions();
			viewHolder.checkimg.setVisibility(View.GONE);
			if (checkedItemPositions!=null) {
				if (checkedItemPositions.get(position)) {
					if (path.contains("drawable://")) {
						viewHolder.checkimg.setVisibility(View.GONE);
					} else {
						viewHolder.checkimg.setVisibility(View.VISIBLE);
					}
				}
			}
		}else {
			viewHolder.checkimg.setVisibility(View.GONE);
		}
	
		ImageLoaderFactory.display(path, viewHolder.image);
		return convertView;
	}
	public class ViewHolder {
		public ImageView checkimg,image;
	}
}
