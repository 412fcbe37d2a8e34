/*
 * Lists found users by name with lpno beneath, and wires each row to report its item's userId and
 * name to the listener set by setListItemClickListener.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tordalia.app.bean.SearchUserOrVehBean;

/** Users/vehicles found for a pick-up request; tapping a row hands its user to the listener. */
public class PickedMeViewAdapter extends TwoLineListAdapter<SearchUserOrVehBean.DataBean> {

	public interface ListItemClickListener {
		void onClick(String userId, String name);
	}

	private ListItemClickListener listener;

	public PickedMeViewAdapter(Context context) {
		super(context, null);
	}

	public void setListItemClickListener(ListItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected CharSequence getTitle(SearchUserOrVehBean.DataBean item) {
		return item.name;
	}

	@Override
	protected CharSequence getSubTitle(SearchUserOrVehBean.DataBean item) {
		return item.lpno;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Takes the base's row, then sets a new click listener each time it is bound, so a
		// recycled row reports its current item.
		View view = super.getView(position, convertView, parent);
		final SearchUserOrVehBean.DataBean item = getItem(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so one set after the rows are shown
				// still gets clicks; with none set, clicks do nothing.
				if (listener != null)
					listener.onClick(item.userId, item.name);
			}
		});
		return view;
	}
}
