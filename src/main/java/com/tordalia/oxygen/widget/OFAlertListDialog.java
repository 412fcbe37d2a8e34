/*
 * A styled dialog that shows a title, a single-column list of strings and a button that only
 * dismisses it. setAdapterData takes parallel string arrays and displays the first of them. A row
 * click gathers the entry at that position from every array, passes them to the
 * OnListItemClickListener if one is set, and then closes the dialog.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.oxygen.R;

public class OFAlertListDialog extends Dialog {

	public interface OnListItemClickListener {
		/**
		 * Receives one value from each array passed to setAdapterData, in argument order.
		 */
		public void onItemClick(String[] stringArray);
	}

	private ListView mListView;

	private ListAdapter mAdapter;

	private Context mContext;

	private TextView mTitle;
	private Button mNegativeBtn;

	public OnListItemClickListener mItemListener;

	public void setOnListItemClickListener(OnListItemClickListener l) {
		mItemListener = l;
	}

	public OFAlertListDialog(Context context) {
		super(context, R.style.OF_AlertDialog);
		mContext = context;
		setContentView(R.layout.of_alert_list_dialog);

		mTitle = (TextView) findViewById(R.id.alertTitle);
		mListView = (ListView) findViewById(R.id.alertlist);
		mNegativeBtn = (Button) findViewById(R.id.button1);
		mNegativeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	public OFAlertListDialog setTitles(CharSequence alertTitle) {
		mTitle.setText(alertTitle);
		return this;
	}

	public OFAlertListDialog setTitles(int titleId) {
		mTitle.setText(titleId);
		return this;
	}



	/**
	 * A null or empty argument list returns at once and leaves any earlier adapter and click
	 * handler in place. Every array needs at least as many entries as the first, because a click
	 * indexes each array at the clicked row.
	 */
	public OFAlertListDialog setAdapterData(final String[]... args) {
		if (args == null || args.length == 0) {
			return this;
		}
		final int length = args.length;
		// 默认取第一个字符串数组适配
		mAdapter = new ListAdapter(args[0]);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != mItemListener) {
					String[] rowValues = new String[length];
					for (int i = 0; i < length; i++) {
						// For example, with names {"A","B"} and ids {"1","2"}, clicking row 1
						// yields {"B","2"}.
						rowValues[i] = args[i][position];
					}
					mItemListener.onItemClick(rowValues);
				}
				// The dialog closes after any row click, whether or not a listener is set.
				OFAlertListDialog.this.dismiss();
			}
		});
		return this;
	}

	private class ListAdapter extends BaseAdapter {
		private String[] data = new String[0];
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		public ListAdapter(String[] strings) {
			data = strings;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public String getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			View curView = v;
			TextView tv = null;
			// A newly inflated row stores its TextView as the tag. Recycled rows read it back from
			// the tag instead of searching again.
			if (curView == null) {
				curView = inflater.inflate(R.layout.of_alert_list_defalutitem, null);

				tv = (TextView) curView.findViewById(R.id.alert_item_txt);
				curView.setTag(tv);
			} else {
				tv = (TextView) curView.getTag();
			}

			// The bounds check leaves the row's old text when the position is past the data.
			if (pos < data.length) {
				tv.setText(getItem(pos));
			}
			return curView;
		}
	}

}
