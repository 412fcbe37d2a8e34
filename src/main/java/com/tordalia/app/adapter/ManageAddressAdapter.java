/*
 * Shows delivery addresses as rows with name, phone, full address, a default-address checkbox, and
 * edit and delete actions. Actions are not handled here: each of the three hands the row's
 * AddressInfo to a listener registered through its setter. setData swaps in the caller's list and
 * a flag that decides whether the checkbox shows on non-default rows. It does not refresh the
 * view, so callers follow it with notifyDataSetChanged.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.GetDeliveryAddressListBean;

import java.util.ArrayList;
import java.util.List;

public class ManageAddressAdapter extends BaseAdapter {
	Context context;
	List<GetDeliveryAddressListBean.AddressInfo> list = new ArrayList<GetDeliveryAddressListBean.AddressInfo>();
	LayoutInflater mInflater;
	/**
	 * Starts at -1; only the value 0 hides the checkbox on rows that are not the default address.
	 */
	int addressflag = -1;
	 DefaultOnclickListenter defaultOnclickListenter;
	 DeleteOnclickListenter deleteOnclickListenter;
	 EditOnclickListenter editOnclickListenter;

	public ManageAddressAdapter(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes by either side
	 * are shared.
	 */
	public void setData(List<GetDeliveryAddressListBean.AddressInfo> data1, int addressflag1) {
		list = data1;
		addressflag = addressflag1;
	}

	public List<GetDeliveryAddressListBean.AddressInfo> getData() {
		return list;
	}

	/**
	 * Empties the list object last passed to setData, which is the caller's own list, then
	 * redraws.
	 */
	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GetDeliveryAddressListBean.AddressInfo getItem(int position) {
		return list.get(position);
	}
	
	public void setDefaultOnclickListenter(DefaultOnclickListenter defaultOnclickListenter){
		this.defaultOnclickListenter = defaultOnclickListenter;
	}
	
	public void setEditOnclickListenter(EditOnclickListenter editOnclickListenter){
		this.editOnclickListenter = editOnclickListenter;
	}
	
	public void setDeleteOnclickListenter(DeleteOnclickListenter deleteOnclickListenter){
		this.deleteOnclickListenter = deleteOnclickListenter;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses a recycled row's ViewHolder when one is given. Every text, checkbox state, visibility
	 * and handler is set again on each call, so nothing from a previous item survives recycling.
	 */
	@Override
	public View getView(int position, View convertview, ViewGroup viewgroup) {
		ViewHolder viewHolder;
		View contentView;
		if (convertview == null) {
			viewHolder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.item_for_manage_address, null);
			viewHolder.manage_name = (TextView) contentView.findViewById(R.id.manage_name);
			viewHolder.manage_phone = (TextView) contentView.findViewById(R.id.manage_phone);
			viewHolder.manage_address = (TextView) contentView.findViewById(R.id.manage_address);
			viewHolder.default_address_ll = (LinearLayout) contentView.findViewById(R.id.default_address_ll);
			viewHolder.default_address = (CheckBox) contentView.findViewById(R.id.default_address);
			viewHolder.manage_edit = (TextView) contentView.findViewById(R.id.manage_edit);
			viewHolder.mamage_delete = (TextView) contentView.findViewById(R.id.mamage_delete);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertview.getTag();
			contentView = convertview;
		}
		// Final so the click handlers below capture the item bound to this row.
		final GetDeliveryAddressListBean.AddressInfo item = getItem(position);
			viewHolder.manage_name.setText(item.recipientsName);
			viewHolder.manage_phone.setText(item.recipientsPhone);
			// The area and the detail address are joined with no separator.
			viewHolder.manage_address.setText(item.locationArea + item.detailAddress);
			// Example: isDefaultAddress "1" shows a checked box. Any other value shows an
			// unchecked box, or hides it when addressflag is 0.
			if ("1".equals(item.isDefaultAddress)) {
				viewHolder.default_address.setVisibility(View.VISIBLE);
				viewHolder.default_address.setChecked(true);
			} else {
				if (addressflag != 0) {
					viewHolder.default_address.setVisibility(View.VISIBLE);
				} else {
					viewHolder.default_address.setVisibility(View.GONE);
				}
				viewHolder.default_address.setChecked(false);
			}
				// Handlers are replaced on each bind, so a recycled row reports its current item.
				// The matching setter must be called before a tap, since the stored listener is
				// invoked directly.
				viewHolder.default_address_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						defaultOnclickListenter.defaultOnclick(item);
					}
				});
				
				viewHolder.manage_edit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						editOnclickListenter.eidtOnclick(item);
					}
				});
				
				viewHolder.mamage_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						deleteOnclickListenter.deleteOnclick(item);
					}
				});

		return contentView;
	}

	public class ViewHolder {
		TextView manage_name;
		TextView manage_phone;
		TextView manage_address;
		TextView manage_edit;
		CheckBox default_address;
		TextView mamage_delete;
		LinearLayout default_address_ll;
	}
	
	/**
	 * Callback for the edit action, receiving the tapped row's address.
	 */
	public interface EditOnclickListenter{
		public void eidtOnclick(GetDeliveryAddressListBean.AddressInfo item);
	}
	
	/**
	 * Callback for the delete action, receiving the tapped row's address.
	 */
	public interface DeleteOnclickListenter{
		public void deleteOnclick(GetDeliveryAddressListBean.AddressInfo item);
	}
	
	
	/**
	 * Callback for taps on the default-address area, receiving that row's address.
	 */
	public interface DefaultOnclickListenter{
		public void defaultOnclick(final GetDeliveryAddressListBean.AddressInfo item);
	}

}
