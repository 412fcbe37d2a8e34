/*
 * Shows bookings waiting for a rating in a RecyclerView, each row built from the platform two-line
 * layout: dealer and date joined by TwoLineListAdapter.join on the first line, the rating note on
 * the second. A tap passes that row's booking to the one optional listener.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.app.bean.OnlineBookingHisBean;

import java.util.ArrayList;
import java.util.List;

/** Bookings to rate: dealer and date, then the rating note; a tap hands the booking on. */
public class ScoreListAdapter extends RecyclerView.Adapter<ScoreListAdapter.Holder> {

	public interface OnItemClickListener {
		void onItemClick(OnlineBookingHisBean.Item bean);
	}

	private Context mContext;
	private List<OnlineBookingHisBean.Item> datas = new ArrayList<OnlineBookingHisBean.Item>();
	private OnItemClickListener listener;

	public ScoreListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list by reference and does not notify, so the caller must call
	 * notifyDataSetChanged after setting or changing it; a null list shows zero rows.
	 */
	public void setDatas(List<OnlineBookingHisBean.Item> datas) {
		this.datas = datas;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// item is final so the click listener holds the booking of this binding; a recycled holder
		// gets a fresh listener on its next bind.
		final OnlineBookingHisBean.Item item = datas.get(position);
		holder.title.setText(TwoLineListAdapter.join(item.authName, item.bookDate));
		holder.note.setText(item.scoreNote);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(item);
			}
		});
	}

	@Override
	public int getItemCount() {
		return datas == null ? 0 : datas.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		TextView title;
		TextView note;

		Holder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(android.R.id.text1);
			note = (TextView) itemView.findViewById(android.R.id.text2);
		}
	}
}
