/*
 * Feeds a sticky-header list of account entries. Each row shows a category icon, a category label
 * and the cost with a minus sign, and rows are grouped under one header per calendar day.
 * getHeaderId turns an entry's handleDate into a day key and getHeaderView labels that group, so
 * entries sharing a date must sit next to each other for one header to cover them. Rows and
 * headers read from one list, which callers fill through getData and shrink through removeItem.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.KeepAccountsActivity;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class KeepAccountAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	/**
	 * Backing list for rows and headers alike. getData hands out this same object, so items added
	 * through it appear only after notifyDataSetChanged is called.
	 */
	private ArrayList<KeepAccountsActivity.KeepAccountsInfo> data = new ArrayList<KeepAccountsActivity.KeepAccountsInfo>();
	private LayoutInflater inflater;
	private Context mContext;
	private SimpleDateFormat mFormater;
	
	public KeepAccountAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		// The pattern must match the handleDate strings parsed in getHeaderId; a value not in
		// yyyy-MM-dd form fails to parse there.
		mFormater = new SimpleDateFormat("yyyy-MM-dd"); 
	}

	public ArrayList<KeepAccountsActivity.KeepAccountsInfo> getData() {
		return data;
	}

	/**
	 * Position must lie within 0..getCount()-1, otherwise ArrayList throws
	 * IndexOutOfBoundsException. The refresh afterwards re-binds both rows and headers.
	 */
	public void removeItem(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public KeepAccountsActivity.KeepAccountsInfo getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * When a recycled row is given, its child views come from the ViewHolder stored as its tag
	 * instead of being looked up again.
	 */
	public View getView(int position, View convertview, ViewGroup viewgroup) {
		KeepAccountsActivity.KeepAccountsInfo maintainguidInfo = getItem(position);
		ViewHolder viewHolder;
		View contentView;
		if (convertview == null) {
			viewHolder = new ViewHolder();
			contentView = inflater.inflate(R.layout.keep_account_content, null);
			viewHolder.keep_item = (TextView) contentView.findViewById(R.id.keep_typeName);
			viewHolder.iv_account = (ImageView) contentView.findViewById(R.id.iv_account);
			viewHolder.keep_cost = (TextView) contentView.findViewById(R.id.keep_cost);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertview.getTag();
			contentView = convertview;
		}
			viewHolder.keep_cost.setText("-" + maintainguidInfo.cost);
			// The icon and label come from the entry's type code, resolved by setData below.
			setData(maintainguidInfo.type,viewHolder.iv_account,viewHolder.keep_item);

		return contentView;
	}
	
	public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        TextView text;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.header_listitem, null);
            text = (TextView) convertView.findViewById(R.id.maintainguide_name);
            convertView.setTag(text);
        }else {
            text = (TextView) convertView.getTag();
        }
        KeepAccountsActivity.KeepAccountsInfo item = getItem(position);
        // day of month followed by the weekday
        text.setText(item.handleDate.split("-")[2] + "--" + TimeUtil.getDayOfWeekByDate(item.handleDate));
        return convertView;
    }

	class ViewHolder {
		TextView keep_item;
		ImageView iv_account;
		TextView keep_cost;
		LinearLayout maintain_content;
	}

	/**
	 * Parsing yields midnight of the entry's date in the default time zone, so every entry on the
	 * same day gets the same millisecond value; the sticky list starts a new header wherever this
	 * value changes.
	 */
	public long getHeaderId(int position) {
		KeepAccountsActivity.KeepAccountsInfo item = getItem(position);
		try {
			return mFormater.parse(item.handleDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		// Reached only when parsing fails, so every unparseable date shares header id 0.
		return 0;
	}
	
	/**
	 * Resolves a type code through three parallel resource arrays. The index where accountName
	 * matches R.array.accountId picks the drawable from account_drawableId and the label from
	 * R.array.accountName at that same index, so the three arrays must keep the same order and
	 * length. If no id matches, neither view is changed by this call.
	 */
	public void setData(String accountName,ImageView ivImageView, TextView tvTextView) {
			String[] numbers = mContext.getResources().getStringArray(R.array.accountId);
			for (int i = 0; i < numbers.length; i++) {
				if (accountName.equals(numbers[i])) {
					TypedArray typevals = mContext.getResources().obtainTypedArray(R.array.account_drawableId);
					ivImageView.setBackgroundResource(typevals.getResourceId(i, 0));
					// The TypedArray is released right after its single lookup.
					typevals.recycle();
					tvTextView.setText(mContext.getResources().getStringArray(R.array.accountName)[i]);
				}

		}
	}

}
