/*
 * Lists stores by storeName; unlike the adapters that pass null, it hands its list to the base at
 * construction.
 */
package com.tordalia.app.adapter;

import android.content.Context;

import com.tordalia.app.bean.AllStoreListBean;

import java.util.List;

/** Rows of the 4S store list: the store name. */
public class FourShopListAdapter extends TwoLineListAdapter<AllStoreListBean.DetailEntity.DataListEntity> {

	public FourShopListAdapter(Context context, List<AllStoreListBean.DetailEntity.DataListEntity> data) {
		super(context, data);
	}

	@Override
	protected CharSequence getTitle(AllStoreListBean.DetailEntity.DataListEntity item) {
		return item.storeName;
	}
}
