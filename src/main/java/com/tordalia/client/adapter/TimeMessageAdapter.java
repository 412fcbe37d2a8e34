/*
 * Lists recent chats as RowView rows. The title holds the name, the unread count and the time; the
 * second line is the last message after AndroidUtils.initContent. swapData replaces the list and
 * reads null as empty.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.loader.TimeMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The recent chats: friend, unread count, time and last message.
 */
public class TimeMessageAdapter extends BaseAdapter {
	private final Context mContext;
	private List<TimeMessage> mData = new ArrayList<TimeMessage>();

	public TimeMessageAdapter(Context context) {
		mContext = context;
	}

	public void swapData(List<TimeMessage> data) {
		mData = data == null ? new ArrayList<TimeMessage>() : data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public TimeMessage getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TimeMessage m = getItem(position);
		// A chat named X with 3 unread gives "X (3)", two spaces, then month-day and hour:minute.
		// With 0 unread the count part is left out. The date is read as epoch milliseconds and
		// shown in the device's default time zone.
		String title = m.getName() + (m.getUnread() > 0 ? " (" + m.getUnread() + ")" : "") + "  "
				+ new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date(m.getDate()));
		// The avatar is null when the chat has no card or the card has no avatar.
		String avatar = m.getCard() == null || m.getCard().getAvatar() == null ? null : m.getCard().getAvatar().thumbnail;
		return RowView.of(mContext, convertView).bind(title, AndroidUtils.initContent(mContext, m.getMessage()), avatar);
	}
}
