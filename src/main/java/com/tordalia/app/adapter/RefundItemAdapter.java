/*
 * Shows a list of refund reasons, with one row per reason holding its description and a check box
 * that mirrors the bean's isChecked flag. The adapter never changes isChecked itself. A tap on a
 * row's layout passes the bean and its position to the registered onCheckListener, which can
 * update the bean and refresh the list. Reasons are supplied by filling the list returned by
 * getData.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.RefundReasonBean;

import java.util.ArrayList;
import java.util.List;

public class RefundItemAdapter extends BaseAdapter{
	/**
	 * The adapter owns this list and getData hands it out; callers add or edit items there and
	 * then call notifyDataSetChanged.
	 */
	private List<RefundReasonBean> reasons = new ArrayList<>();
	private onCheckListener listener;
	private LayoutInflater inflater;
	public RefundItemAdapter(Activity con){
		inflater = LayoutInflater.from(con);
	}
	public void setOnCheckListener(onCheckListener listener){
		this.listener = listener;
	}
	public interface onCheckListener{
		public void checkListener(RefundReasonBean bean, int postion);
	}
	public List<RefundReasonBean> getData(){
		return reasons;
	}
	@Override
	public int getCount() {
		return reasons.size();
	}

	@Override
	public RefundReasonBean getItem(int position) {
		return reasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_refund_reason, parent, false);
			holder = new ViewHolder();
			holder.tv_reason = (TextView)convertView.findViewById(R.id.tv_reason);
			holder.rl_reason = (RelativeLayout)convertView.findViewById(R.id.rl_reason);
			holder.cb_reason = (CheckBox)convertView.findViewById(R.id.cb_reason);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final RefundReasonBean info = getItem(position);
		if (info!=null) {
			holder.tv_reason.setText(info.desc);
			holder.cb_reason.setChecked(info.isChecked);
			// The click listener is set again on every bind, because a recycled row would
			// otherwise report the bean and position it showed before.
			holder.rl_reason.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener!=null) {
						listener.checkListener(info, position);
					}
				}
			});
		}
 		return convertView;
	}
	class ViewHolder {
		TextView tv_reason;
		RelativeLayout rl_reason;
		CheckBox cb_reason;
	}
}
