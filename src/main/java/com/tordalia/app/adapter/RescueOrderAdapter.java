/*
 * Lists rescue orders, with each row showing the order id, time, plate, rescue place, service name
 * and money amounts. Orders accumulate through setDataSource, which appends, until clear empties
 * the list, and both refresh the view. When a row is bound, the ViewHolder parses the order's
 * numeric status with getItemOrderType, and a switch picks which money rows are visible and which
 * status text appears. The destination row is then hidden again unless the service name matches
 * the trailer string.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.RescueOrderListBean;
import com.tordalia.app.bean.RescueOrderListBean.RescueOrder;

import java.util.ArrayList;
import java.util.List;

public class RescueOrderAdapter extends BaseAdapter {

	/**
	 * Public and mutable; getCount, getItem and getView all read it directly, so edits made from
	 * outside need notifyDataSetChanged before they appear.
	 */
	public List<RescueOrder> RescueOrders = new ArrayList<RescueOrderListBean.RescueOrder>();
	public Activity context;
	LayoutInflater inflater;

	public RescueOrderAdapter(Activity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	/***
	 * Appends the given orders; null adds nothing.
	 */
	public void setDataSource(List<RescueOrderListBean.RescueOrder> RescueOrders){
		// A null argument is replaced by an empty list, so addAll adds nothing and the view still
		// refreshes.
		if (RescueOrders==null) {
			RescueOrders=new ArrayList<RescueOrderListBean.RescueOrder>();
		}
		this.RescueOrders.addAll(RescueOrders);
		this.notifyDataSetChanged();
	}

	public void clear() {
		this.RescueOrders.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return RescueOrders == null ? 0 : RescueOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return RescueOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;

		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.activity_order_list, null);
			holder = new ViewHolder(contentView);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		holder.setData(RescueOrders.get(position));
		return contentView;
	}

	/**
	 * Keeps the row's views once per inflated row, so a rebind skips the repeated findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView text_order_id, text_order_time, text_car_id, text_order_sta, text_rescue_locus, text_destination;
		TextView text_rescue_pro, text_rescue_expenses, text_non_occupancy_surcharge, text_amount_money,
				text_refund_amount;

		LinearLayout layout_destination, layout_non_occupancy_surcharge, layout_amount_money, layout_refund_amount;

		LinearLayout layout_Content, layout_text_rescue_expenses;

		public ViewHolder(View v) {
			text_order_id = (TextView) v.findViewById(R.id.text_order_id);
			text_order_time = (TextView) v.findViewById(R.id.text_order_time);
			text_car_id = (TextView) v.findViewById(R.id.text_car_id);
			text_order_sta = (TextView) v.findViewById(R.id.text_order_sta);
			text_rescue_locus = (TextView) v.findViewById(R.id.text_rescue_locus);
			text_destination = (TextView) v.findViewById(R.id.text_destination);
			text_rescue_pro = (TextView) v.findViewById(R.id.text_rescue_pro);
			text_rescue_expenses = (TextView) v.findViewById(R.id.text_rescue_expenses);
			text_non_occupancy_surcharge = (TextView) v.findViewById(R.id.text_non_occupancy_surcharge);
			text_amount_money = (TextView) v.findViewById(R.id.text_amount_money);
			text_refund_amount = (TextView) v.findViewById(R.id.text_refund_amount);

			layout_destination = (LinearLayout) v.findViewById(R.id.layout_destination);
			layout_non_occupancy_surcharge = (LinearLayout) v.findViewById(R.id.layout_non_occupancy);
			layout_amount_money = (LinearLayout) v.findViewById(R.id.layout_amount_money);
			layout_refund_amount = (LinearLayout) v.findViewById(R.id.layout_refund_amount);

			layout_Content = (LinearLayout) v.findViewById(R.id.layout_content);
			layout_text_rescue_expenses = (LinearLayout) v.findViewById(R.id.layout_text_rescue_expenses);

		}

		public void setData(RescueOrder device) {

			// Codes 100 to 103 show the rescue expense row and hide the surcharge, amount and
			// refund rows, and differ only in status text. Code 200 shows surcharge and amount,
			// 201 and 300 show amount only, and 202 shows surcharge and refund; all of these hide
			// the expense row. Every listed case sets the destination row visible, which resets a
			// recycled row before the trailer check below. A code outside these cases changes
			// neither visibility nor status text, so a recycled row keeps its previous settings.
			switch (getItemOrderType(device)) {
			case 100:
				layout_destination.setVisibility(View.VISIBLE);
				layout_non_occupancy_surcharge.setVisibility(View.GONE);
				layout_amount_money.setVisibility(View.GONE);
				layout_refund_amount.setVisibility(View.GONE);
				layout_text_rescue_expenses.setVisibility(View.VISIBLE);

				text_order_sta.setText(context.getString(R.string.tobepaid));
				break;

			case 101:
				layout_destination.setVisibility(View.VISIBLE);
				layout_non_occupancy_surcharge.setVisibility(View.GONE);
				layout_amount_money.setVisibility(View.GONE);
				layout_refund_amount.setVisibility(View.GONE);
				layout_text_rescue_expenses.setVisibility(View.VISIBLE);

				text_order_sta.setText(context.getString(R.string.have_in_hand));
				break;

			case 102:
				layout_destination.setVisibility(View.VISIBLE);
				layout_non_occupancy_surcharge.setVisibility(View.GONE);
				layout_amount_money.setVisibility(View.GONE);
				layout_refund_amount.setVisibility(View.GONE);
				layout_text_rescue_expenses.setVisibility(View.VISIBLE);

				text_order_sta.setText(context.getString(R.string.already_completed));
				break;

			case 103:
				layout_destination.setVisibility(View.VISIBLE);
				layout_non_occupancy_surcharge.setVisibility(View.GONE);
				layout_amount_money.setVisibility(View.GONE);
				layout_refund_amount.setVisibility(View.GONE);
				layout_text_rescue_expenses.setVisibility(View.VISIBLE);

				text_order_sta.setText(context.getString(R.string.paidfailure));
				break;

			case 200:
				layout_destination.setVisibility(View.VISIBLE);
				layout_non_occupancy_surcharge.setVisibility(View.VISIBLE);
				layout_amount_money.setVisibility(View.VISIBLE);
				layout_refund_amount.setVisibility(View.GONE);
				layout_text_rescue_expenses.setVisibility(View.GONE);

				text_order_sta.setText(context.getString(R.string.pending_refund));
				break;

			case 201:
				layout_destination.setVisibility(View.VISIBLE);
				layout_non_occupancy_surcharge.setVisibility(View.GONE);
				layout_amount_money.setVisibility(View.VISIBLE);
				layout_refund_amount.setVisibility(View.GONE);
				layout_text_rescue_expenses.setVisibility(View.GONE);

				text_order_sta.setText(context.getString(R.string.pending_refund));
				break;

			case 202:
				layout_destination.setVisibility(View.VISIBLE);
				layout_non_occupancy_surcharge.setVisibility(View.VISIBLE);
				layout_amount_money.setVisibility(View.GONE);
				layout_refund_amount.setVisibility(View.VISIBLE);
				layout_text_rescue_expenses.setVisibility(View.GONE);

				text_order_sta.setText(context.getString(R.string.refunded));
				break;

			case 300:
				layout_destination.setVisibility(View.VISIBLE);
				layout_non_occupancy_surcharge.setVisibility(View.GONE);
				layout_amount_money.setVisibility(View.VISIBLE);
				layout_refund_amount.setVisibility(View.GONE);
				layout_text_rescue_expenses.setVisibility(View.GONE);

				text_order_sta.setText(context.getString(R.string.pending_refund));
				break;
			}

			text_order_id.setText(device.recId);
			text_order_time.setText(device.updateAt);
			text_car_id.setText(device.lpo);
			text_rescue_locus.setText(device.rescueAddress);
			// Runs after the switch so it decides last: only the trailer service keeps the
			// destination row and fills its text, and any other service hides it whatever the
			// status.
			if (context.getString(R.string.trailer).equals(device.rescueName)) {
				text_destination.setText(device.destination);
			} else {
				layout_destination.setVisibility(View.GONE);
			}
			text_rescue_pro.setText(device.rescueName);
			// An empty amount shows the currency sign followed by " 0"; otherwise it shows the
			// sign, a space and the raw string, so "120" becomes the sign followed by " 120".
			if (device.orderMoney.isEmpty()) {
				text_rescue_expenses.setText("\u00A5 0");
			} else {
				text_rescue_expenses.setText("\u00A5 " + device.orderMoney);
			}

			if (device.emptyingFee.isEmpty()) {
				text_non_occupancy_surcharge.setText("\u00A5 0");
			} else {
				text_non_occupancy_surcharge.setText("\u00A5 " + device.emptyingFee);
			}
			// The amount row and the refund row both display refundMoney; the status switch above
			// decides which of them is visible.
			if (device.refundMoney.isEmpty()) {
				text_amount_money.setText("\u00A5 0");
			} else {
				text_amount_money.setText("\u00A5 " + device.refundMoney);
			}
			if (device.refundMoney.isEmpty()) {
				text_refund_amount.setText("\u00A5 0");
			} else {
				text_refund_amount.setText("\u00A5 " + device.refundMoney);
			}

		}

	}

	/**
	 * Parses the status string as a decimal int; a null or non-numeric status makes
	 * Integer.parseInt throw NumberFormatException, which escapes from getView.
	 */
	public int getItemOrderType(RescueOrder rescueData) {
		return Integer.parseInt(rescueData.orderStatus);
	}
}
