/*
 * Base dialog that lists ListInfo entries and reports the tapped one to a listener. Dialog calls
 * onCreate when the dialog is first shown, and that is where the views, footer and adapter are
 * built. onCreate ends by calling getListInfo, the hook that subclasses override to fill data and
 * remove the footer. Until onCreate has run, the view fields are null.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public abstract class OpenListDialog extends Dialog {

	Context context;
	TextView mTitle;
	ListView mListview;
	MyFootView mFootView;
	StoreAdapter mAdapter;
	/**
	 * Shared with subclasses; the adapter reads it directly, so changes appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<ListInfo> data = new ArrayList<ListInfo>();
	private onItemOnclickListener itemListener;
	String title;

	public class ListInfo {
		public String id;
		public String name;
		public String provinceId;
	}

	/**
	 * Uses the default dialog theme and leaves title null, so the title view gets no text.
	 */
	public OpenListDialog(Context context) {
		super(context);
		this.context = context;
	}

	public OpenListDialog(Context context, String title) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.title = title;
	}
	
	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(title);
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		// The footer is non-selectable and stays in place until a subclass removes it.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new StoreAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position matches the data index because the footer, if still present, comes after
				// every item.
				ListInfo essInfo = mAdapter.getItem(position);
				if (itemListener!=null) {
					itemListener.onItemClick(essInfo);
				}
				dismiss();
			}
		});
		getListInfo();
	}

	/**
	 * Does nothing by default, which leaves the list empty with the footer still showing.
	 */
	public void getListInfo() {
	}

	/**
	 * Returns null unless a subclass overrides it; nothing in this class calls it.
	 */
	public String getParentId() {
		return null;
	}

	public class StoreAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ListInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ViewHolder is the package-level class declared alongside DisplacementListDialog.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_listitem, null);
				holder = new ViewHolder();
				holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt_name.setText(getItem(position).name);
			return convertView;
		}
	}
	
	public interface onItemOnclickListener{
		void onItemClick(ListInfo info);
	}
}
