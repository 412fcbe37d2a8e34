/*
 * Shows a fixed, non-selectable three-column table whose rows come from the RealCondition list
 * returned by getData. Each row's backgrounds depend on whether it is first, last or in between.
 * The first row shows its right text, while every other row shows an image button in its place.
 * Tapping that button opens an OFAlertDialog whose message comes from R.array.explain at the row's
 * position minus one. The setItem methods change one cell of an existing row and silently ignore
 * indices outside the list.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.util.ArrayList;

public class RealConditionAdapter extends BaseAdapter {

	private ArrayList<RealCondition> data = new ArrayList<RealConditionAdapter.RealCondition>();

	private LayoutInflater inflater;
	private Context mContext;

	public RealConditionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public ArrayList<RealCondition> getData() {
		return data;
	}

	public void setItemLeftText(int index, String leftText) {
		if (index >= 0 && index < getCount()) {
			getItem(index).lefts = leftText;
		}
	}

	public void setItemCenterText(int index, Spanned centerText) {
		if (index >= 0 && index < getCount()) {
			getItem(index).center = centerText;
		}
	}

	public void setItemRightText(int index, String rightText) {
		if (index >= 0 && index < getCount()) {
			getItem(index).right = rightText;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RealCondition getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows cannot be selected or clicked as a whole, but the button inside each row still receives
	 * its own clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.realconditiondetail, null);

			holder.lefttxt = (TextView) view.findViewById(R.id.cell_left_text);
			holder.centertxt = (TextView) view.findViewById(R.id.cell_center_text);
			holder.righttxt = (TextView) view.findViewById(R.id.cell_right_text);
			holder.rightbtn = (ImageButton) view.findViewById(R.id.cell_right_button);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		// Position 0 is tested first, so a list with a single row gets the first-row styling and
		// no button.
		if (position == 0) {
			holder.lefttxt.setBackgroundResource(R.drawable.cxz_real_time_condition_tr);
			holder.centertxt.setBackgroundResource(R.drawable.cxz_real_time_condition_tl);
			holder.righttxt.setBackgroundResource(R.drawable.cxz_real_time_condition_tl);
			holder.righttxt.setVisibility(View.VISIBLE);

			holder.righttxt.setPadding(0, 0, 10, 0);
			holder.rightbtn.setVisibility(View.GONE);

		} else if (position == data.size() - 1) {
			holder.lefttxt.setBackgroundResource(R.drawable.cxz_real_time_condition_br);
			holder.centertxt.setBackgroundResource(R.drawable.cxz_real_time_condition_bl);
			holder.rightbtn.setBackgroundResource(R.drawable.cxz_real_time_condition_bl);
			holder.righttxt.setVisibility(View.GONE);
			holder.rightbtn.setVisibility(View.VISIBLE);

		} else {
			holder.lefttxt.setBackgroundResource(R.drawable.cxz_real_time_condition_cr);
			holder.centertxt.setBackgroundResource(R.drawable.cxz_real_time_condition_cl);
			holder.rightbtn.setBackgroundResource(R.drawable.cxz_real_time_condition_cl);
			holder.righttxt.setVisibility(View.GONE);
			holder.rightbtn.setVisibility(View.VISIBLE);

		}

		// Applied after the backgrounds because setting a background can replace a view's padding
		// with the drawable's own padding.
		holder.lefttxt.setPadding(10, 0, 0, 0);
		holder.centertxt.setPadding(0, 0, 10, 0);
		holder.rightbtn.setPadding(0, 0, 10, 0);

		RealCondition realCondition = getItem(position);

		holder.lefttxt.setText(realCondition.lefts);

		holder.righttxt.setText(realCondition.right);
		holder.centertxt.setText(realCondition.center);
		holder.rightbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row 0 has no button, so row 1 shows explain[0]; the array needs at least one
				// entry fewer than the row count.
				showDownDialog(position - 1);
			}
		});
		return view;
	}

	private class ViewHolder {
		TextView lefttxt, centertxt, righttxt;
		ImageButton rightbtn;
	}

	private void showDownDialog(final int position) {

		OFAlertDialog dialog = new OFAlertDialog(mContext);

		String[] msgString = mContext.getResources().getStringArray(R.array.explain);

		dialog.setTitles(R.string.explain);
		dialog.setMessage(msgString[position]);
		dialog.setNegativeButton(null);
		dialog.show();
	}

	/**
	 * An inner class, so instances must be created through an adapter instance, as adapter.new
	 * RealCondition().
	 */
	public class RealCondition {
		public Spanned center;
		/**
		 * Empty defaults make a row show blank cells for any text that was never set.
		 */
		public String lefts = "";
		public String right = "";
		public String titles;
		public int headId;
	}
}
