/*
 * Shows search results as RowView rows with a display name, the first vehicle's plate and the
 * avatar thumbnail. Callers fill the list returned by getData. clear empties it and refreshes the
 * list view.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordalia.app.bean.ChatUserSearchBean.User;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.XMPPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Users found by userSearch: name (or nickname), first plate and avatar.
 */
public class RosterSearchAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<User> mData = new ArrayList<User>();

	public RosterSearchAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Returns the adapter's own list, not a copy. After adding to it, the caller must notify the
	 * adapter for the rows to change.
	 */
	public List<User> getData() {
		return mData;
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public User getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User u = getItem(position);
		Card card = u.getCard();
		// The plate is blank when the user has no card or no vehicles; otherwise only the first
		// vehicle's plate is shown.
		String plate = card == null || card.getVehicleList() == null || card.getVehicleList().isEmpty() ? "" : card.getVehicleList().get(0).getLpno();
		String avatar = card == null || card.getAvatar() == null ? null : card.getAvatar().thumbnail;
		// XMPPHelper.getShowName picks the shown name from the user name and the card's nickname.
		// The nickname is null when there is no card.
		return RowView.of(mContext, convertView).bind(XMPPHelper.getShowName(u.userName, card == null ? null : card.getNickName()), plate, avatar);
	}
}
