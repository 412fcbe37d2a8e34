/*
 * Shows a cancelable dialog that lists SelectorInfo items and reports the one the user taps. The
 * inner adapter reads the dialog's data list and showKey flag, and shows each row's key or its
 * value. setData swaps in a new list and refreshes the rows. A tap records the item as the current
 * selection, notifies the registered listener, then dismisses the dialog.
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

public class SelectorDialog extends Dialog{

	/**
	 * A non-static inner class, so it can read context, data and showKey from the dialog; it must
	 * be created after context is assigned, as the constructor does.
	 */
	public class SelectorAdapter extends BaseAdapter{

		private LayoutInflater inflater;

		public SelectorAdapter() {

			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public SelectorInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			TextView mTitle;
			// Recycles rows: the TextView is stored as the view's tag on first inflation, so
			// reused rows skip findViewById.
			if (view == null) {
				view = inflater.inflate(R.layout.dialog_listitem, null);
				mTitle = (TextView) view.findViewById(R.id.txt_name);
				view.setTag(mTitle);
			} else {
				mTitle = (TextView) view.getTag();
			}
			SelectorInfo mInfo = getItem(pos);
			// showKey is read on each bind, and setShowKey does not notify the adapter, so a
			// change only shows on rows drawn after the next refresh.
			if (showKey) {
				mTitle.setText(mInfo.key);
			} else {
				mTitle.setText(mInfo.value);
			}
			return view;
		}
		
	}

	Context context;
	TextView mTitle;
	SelectorAdapter mAdapter;
	ListView mListview;
	
	private onItemOnclickListener itemListener;
	private boolean showKey;
	private List<SelectorInfo> data = new ArrayList<SelectorInfo>();
	private SelectorInfo mCurInfo;
	
	public SelectorDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.dialog_list);
		this.context = context;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// mTitle must be found before setTitle runs on the next line, because both setTitle
		// overloads write to it.
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		setTitle(R.string.select);
		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = new SelectorAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SelectorInfo info = mAdapter.getItem(position);
				// Stored before the listener runs, so getCurInfo called inside the callback
				// already returns this item.
				mCurInfo = info;
				if (itemListener != null) {
					itemListener.onItemClick(info);
				}
				SelectorDialog.this.dismiss();
			}
		});
	}

	public void setShowKey(boolean showKey) {
		this.showKey = showKey;
	}
	
	public void setTitle(String string){
		mTitle.setText(string);
	}
	
	public void setTitle(int id){
		mTitle.setText(id);
	}
	
	/**
	 * 隐藏 Title
	 */
	public void hintTitle(){
		mTitle.setVisibility(View.GONE);
	}

	public void setItemClickListener(onItemOnclickListener listener){
		itemListener = listener;
	}
	
	public interface onItemOnclickListener{
		public void onItemClick(SelectorInfo info);
	}
	
	
	public List<SelectorInfo> getData() {
		return data;
	}

	/**
	 * Replaces the list reference the adapter reads. A null list makes getCount throw, and later
	 * edits to the passed list show only after another notifyDataSetChanged.
	 */
	public void setData(List<SelectorInfo> data) {
		this.data = data;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Null until a row has been tapped.
	 */
	public SelectorInfo getCurInfo(){
		return mCurInfo;
	}
}
