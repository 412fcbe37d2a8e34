/*
 * Lets the user pick one entry from a list built by splitting a single string on the ideographic
 * comma. The constructor builds the views and attaches a footer, then fills the data through
 * getDisplacementlist, which also removes that footer. A tap passes the chosen string to the
 * listener, if one is set, and closes the dialog. ViewHolder, declared after this class, caches
 * each row's text view and is also used by the other list dialogs in this package.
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
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;

import java.util.ArrayList;

public class DisplacementListDialog extends Dialog {

	Context context;
	TextView mTitle;
	ListView mListview;
	MyFootView mFootView;
	DisplacementAdapter mAdapter;
	private onItemOnclickListener itemListener;
	private ArrayList<String>  data  = new ArrayList<String>();
	
	/**
	 * The raw list text; it must be non-null, because the constructor splits it.
	 */
	String displacementList;
	
	public DisplacementListDialog(Context context,String displacementList) {
		super(context, R.style.ThemeTranslucentDialog);
		this.context = context;
		this.displacementList = displacementList;
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		mTitle = (TextView) findViewById(R.id.dialogtitle);
		mTitle.setText(R.string.selectDisplacement);
		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(context);
		// The footer is added as non-selectable, so tapping it never reaches the item listener.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new DisplacementAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is used directly as the data index. This holds because the footer, while
				// present, sits after all items.
				String essInfo  = mAdapter.getItem(position);
				if (itemListener!=null) {
					itemListener.onItemClick(essInfo);
				}
				dismiss();
			}
		});
		 // This runs last because it needs the adapter and the footer that the lines above create.
		 getDisplacementlist();
		
	}
	public void setItemClickListener(onItemOnclickListener itemListener) {
		this.itemListener = itemListener;
	}

	private class DisplacementAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public String getItem(int position) {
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
			holder.txt_name.setText(getItem(position));
			return convertView;
		}

		
	}

	private void getDisplacementlist() {
		// Example: "A 、B" splits into "A " and "B", and each part is trimmed before formatting; an
		// empty string still gives one empty entry.
		String[] displacement = displacementList.split("、");
		data.clear();
		for (String string : displacement) {
			data.add(AndroidUtils.getFormatL(string.trim()));
		}
		// With the footer gone, every list position maps directly to a data index.
		mListview.removeFooterView(mFootView);
		mAdapter.notifyDataSetChanged();
	}
	
	public interface onItemOnclickListener{
		void onItemClick(String  info);
	}
}


/**
 * Holds the single text view of dialog_listitem and is stored as the row's tag, so recycled rows
 * skip findViewById.
 */
class ViewHolder {
	public TextView txt_name;
}
