/*
 * Lists linked third-party accounts. Each row has a platform name and icon and a button showing
 * whether the account is bound. getView maps the item's thirdPlatform and bindingStatus codes to
 * resources, and a tap on the button hands the item to the listener set through
 * setStateOnclickListenter. setData keeps the caller's list without refreshing, so the caller
 * triggers notifyDataSetChanged itself.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.ThirdAccountListBean;

import java.util.ArrayList;
import java.util.List;

public class ManageThirdAdapter extends BaseAdapter {
	Context context;
	List<ThirdAccountListBean.AccountItem> list = new ArrayList<ThirdAccountListBean.AccountItem>();
	LayoutInflater mInflater;
	StateOnclickListenter stateOnclickListenter;
	public ManageThirdAdapter(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Stores the given list itself; getCount and getItem then read from it directly.
	 */
	public void setData(List<ThirdAccountListBean.AccountItem> data) {
		list = data;
	}
	public List<ThirdAccountListBean.AccountItem> getData() {
		return list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	
	public void setStateOnclickListenter(StateOnclickListenter stateOnclickListenter){
		this.stateOnclickListenter = stateOnclickListenter;
	}

	@Override
	public ThirdAccountListBean.AccountItem getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertview, ViewGroup viewgroup) {
		ViewHolder viewHolder;
		View contentView;
		if (convertview == null) {
			viewHolder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.item_for_manage_third, null);
			viewHolder.third_image = (ImageView) contentView.findViewById(R.id.third_image);
			viewHolder.third_name = (TextView) contentView.findViewById(R.id.third_name);
			viewHolder.state = (Button) contentView.findViewById(R.id.state);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertview.getTag();
			contentView = convertview;
		}
		
		// Final so the button's handler captures this row's item.
		final ThirdAccountListBean.AccountItem item = getItem(position);
		// thirdPlatform and bindingStatus must be non-null because equals is called on them. Only
		// the three recognised platform codes set a name and icon; any other code sets neither
		// view.
		if(item.thirdPlatform.equals("wechat")){
			viewHolder.third_name.setText(R.string.wechat);
			viewHolder.third_image.setImageDrawable(context.getResources().getDrawable(R.drawable.weichat));
		}else if(item.thirdPlatform.equals("qq")){
			viewHolder.third_name.setText(R.string.QQ);
			viewHolder.third_image.setImageDrawable(context.getResources().getDrawable(R.drawable.qq));
		}else if(item.thirdPlatform.equals("weibo")){
			viewHolder.third_name.setText(R.string.weibo);
			viewHolder.third_image.setImageDrawable(context.getResources().getDrawable(R.drawable.sina));
		}
		// Status "0" gives the button the binding text on the bind background, and "1" the
		// unbundling text on the unbind background. Other values leave the button's text and
		// background as they were.
		if(item.bindingStatus.equals("0")){
			viewHolder.state.setText(R.string.binding);
			viewHolder.state.setBackgroundResource(R.drawable.bind_background);
		}else if(item.bindingStatus.equals("1")){
			viewHolder.state.setText(R.string.unbundling);
			viewHolder.state.setBackgroundResource(R.drawable.unbind_background);
		}
		
		// Replaced on each bind so a recycled row reports its current item. The listener must be
		// set before the first tap.
		viewHolder.state.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stateOnclickListenter.stateOnclick(item);
			}
		});
		
		return contentView;
	}
	
	/**
	 * Callback invoked with the item whose status button was tapped.
	 */
	public interface StateOnclickListenter{
		public void stateOnclick(ThirdAccountListBean.AccountItem item);
	}
	
	public class ViewHolder {
		ImageView third_image;
		TextView third_name;
		Button state;
	}

}
