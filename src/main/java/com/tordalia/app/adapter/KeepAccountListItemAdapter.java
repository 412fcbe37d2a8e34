/*
 * Binds account entries held in an ArrayAdapter to rows showing a category icon, a category label
 * and the cost exactly as stored. The list given to the constructor is shared with ArrayAdapter,
 * so getCount follows it, and getView reads rows straight from that same list. The type code is
 * mapped to icon and label through the parallel-array lookup in setData.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.KeepAccountsActivity;

import java.util.List;

public  class KeepAccountListItemAdapter extends ArrayAdapter<KeepAccountsActivity.KeepAccountsInfo> {
	private Context mContext;
	private static final int mLayout = R.layout.keep_account_content;
	protected LayoutInflater mInflater;
	private List<KeepAccountsActivity.KeepAccountsInfo> items;
	String headerName = "";
	/**
	 * items is the same list object handed to super, so changes made through either reference are
	 * seen by both.
	 */
	public KeepAccountListItemAdapter(Context context,List<KeepAccountsActivity.KeepAccountsInfo> items){
        super(context, mLayout, items);
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.items = items;
    }
	
	@Override
	public View getView(int position, View convertview, ViewGroup viewgroup) {
		// Reads the shared list directly; the position is in range because ArrayAdapter reports
		// the size of this same list.
		KeepAccountsActivity.KeepAccountsInfo maintainguidInfo = items.get(position);
		ViewHolder viewHolder;
		View contentView;
		if (convertview == null) {
			viewHolder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.keep_account_content, null);
			viewHolder.keep_item = (TextView) contentView.findViewById(R.id.keep_typeName);
			viewHolder.iv_account = (ImageView) contentView.findViewById(R.id.iv_account);
			viewHolder.keep_cost = (TextView) contentView.findViewById(R.id.keep_cost);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertview.getTag();
			contentView = convertview;
		}
			// Unlike KeepAccountAdapter, no minus sign is added to the cost text.
			viewHolder.keep_cost.setText(maintainguidInfo.cost);
			setData(maintainguidInfo.type,viewHolder.iv_account,viewHolder.keep_item);

		return contentView;
	}
	
	class ViewHolder {
		ImageView iv_account;
		LinearLayout maintain_content;
		TextView keep_item;
		TextView keep_cost;
	}
    
	/**
	 * Same lookup as in KeepAccountAdapter: the index where accountName matches R.array.accountId
	 * selects the drawable and the label at that index from the two sibling arrays. With no match,
	 * the views are not touched.
	 */
	public void setData(String accountName,ImageView ivImageView, TextView tvTextView) {
			String[] numbers = mContext.getResources().getStringArray(R.array.accountId);
			for (int i = 0; i < numbers.length; i++) {
				if (accountName.equals(numbers[i])) {
					TypedArray typevals = mContext.getResources().obtainTypedArray(R.array.account_drawableId);
					ivImageView.setBackgroundResource(typevals.getResourceId(i, 0));
					typevals.recycle();
					tvTextView.setText(mContext.getResources().getStringArray(R.array.accountName)[i]);
				}

		}
	}
	
}
