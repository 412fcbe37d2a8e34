/*
 * Shows the local roster as RowView rows (name, signature, avatar) grouped under sticky letter
 * headers. Each row's group is the uppercase first letter of its shown name, or "#" for anything
 * else. swapData also builds the section array the index bar uses, in the order the letters first
 * appear in the data. Header ids, sections and positions all come from that same letter, so they
 * agree as long as the data only changes through swapData.
 */
package com.tordalia.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The friends list, with a sticky header per first letter of the shown name (and the letters as
 * sections for the index bar).
 */
public class RostersListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	private final Context mContext;
	private List<LocalRoster> mData = new ArrayList<LocalRoster>();
	private String[] mSections = new String[0];

	public RostersListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A null list becomes an empty one. The given list is kept, not copied.
	 */
	public void swapData(List<LocalRoster> data) {
		mData = data == null ? new ArrayList<LocalRoster>() : data;
		List<String> s = new ArrayList<String>();
		for (LocalRoster r : mData)
			if (!s.contains(letter(r)))
				s.add(letter(r));
		mSections = s.toArray(new String[s.size()]);
	}

	private static String letter(LocalRoster r) {
		String n = r.getShowName();
		// Example: "bob" gives 'B' and so "B". A name that starts with a digit or a Chinese
		// character gives "#", and so does an empty name.
		char c = n.length() == 0 ? '#' : Character.toUpperCase(n.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public LocalRoster getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalRoster r = getItem(position);
		Card card = r.getCard();
		String sign = card == null || card.getSignature() == null ? "" : card.getSignature();
		String avatar = card == null || card.getAvatar() == null ? null : card.getAvatar().thumbnail;
		return RowView.of(mContext, convertView).bind(r.getShowName(), sign, avatar);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		header.setPadding(16, 4, 16, 4);
		header.setText(letter(getItem(position)));
		return header;
	}

	@Override
	public long getHeaderId(int position) {
		// The id is the letter's char code, so "A" gives 65 and "#" gives 35. Rows with the same
		// letter share one header.
		return letter(getItem(position)).charAt(0);
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		// An index outside the sections falls back to the top row.
		if (section < 0 || section >= mSections.length)
			return 0;
		// A linear search that returns the first row with that section's letter.
		for (int i = 0; i < mData.size(); i++)
			if (letter(mData.get(i)).equals(mSections[section]))
				return i;
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// A letter not found among the sections falls back to section 0.
		String l = letter(getItem(position)).toUpperCase(Locale.US);
		for (int i = 0; i < mSections.length; i++)
			if (mSections[i].equals(l))
				return i;
		return 0;
	}
}
