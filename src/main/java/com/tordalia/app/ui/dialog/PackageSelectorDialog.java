/*
 * Shows a list of SelectorInfo entries, displaying either each entry's key or its value, and
 * remembers and reports the entry the user taps. The views are built in the constructor, so the
 * setters work right away. setData swaps in a new list and refreshes it. A tap stores the entry in
 * mCurInfo, notifies the listener if one is set, and closes the dialog.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;

import java.util.ArrayList;
import java.util.List;

public class PackageSelectorDialog extends Dialog{

	Context context;
	TextView mTitle;
	ListView mListview;
	SelectorAdapter mAdapter;
	private onItemOnclickListener itemListener;
	private List<SelectorInfo>  data  = new ArrayList<SelectorInfo>();
	private SelectorInfo mCurInfo;
	/**
	 * Decides whether each row shows key or value; getView reads it.
	 */
	private boolean showKey ;//显示key
	
	public PackageSelectorDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.dialog_list);
		this.context = context;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		// This must come after mTitle is looked up, because this class's setTitle writes to that
		// view.
		setTitle(R.string.select);
		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = new SelectorAdapter();
		// No footer is added here, so list positions match data indices directly.
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SelectorInfo essInfo  = mAdapter.getItem(position);
				mCurInfo = essInfo;
				if (itemListener!=null) {
					itemListener.onItemClick(essInfo);
				}
				dismiss();
			}
		});
	}
	
	/**
	 * 显示key
	 * @param showKey
	 */
	public void setShowKey(boolean showKey) {
		// Setting this triggers no refresh; rows already drawn change only when they are next
		// drawn.
		this.showKey = showKey;
	}
	
	public void setTitle(String title) {
		mTitle.setText(title);
	}

	@Override
	public void setTitle(int title) {
		mTitle.setText(title);
	}
	
	public void hintTitle(){
		mTitle.setVisibility(View.GONE);
	}

	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	public List<SelectorInfo> getData() {
		// Returns the list field itself, so edits made through it show only after a refresh.
		return data;
	}

	public void setData(List<SelectorInfo> data) {
		// The reference is kept as given, so later changes to the caller's list appear on the next
		// refresh.
		this.data = data;
		mAdapter.notifyDataSetChanged();
	}

	public class SelectorAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public SelectorInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				holder = new ViewHolder();
				holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SelectorInfo info = getItem(position);
			if (showKey) {
				holder.txt_name.setText(info.key);
			}else {
				holder.txt_name.setText(info.value);
			}
			
			return convertView;
		}
	}

	public interface onItemOnclickListener{
		void onItemClick(SelectorInfo  info);
	}

	/**
	 * Null until the user taps an entry; it keeps the last choice after the dialog closes.
	 */
	public SelectorInfo getCurInfo() {
		return mCurInfo;
	}
	
}
