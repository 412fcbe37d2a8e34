/*
 * Lists insurance companies by name in the shared two-line row; the subtitle stays
 * TwoLineListAdapter's default null, so the second line of each row is hidden.
 */
package com.tordalia.app.adapter;

import android.content.Context;

import com.tordalia.app.bean.InsuranceCorpListBean;

import java.util.List;

/** Rows of the insurance company chooser: the company name. */
public class RescueInsuranceAdapter extends TwoLineListAdapter<InsuranceCorpListBean.CorpInfo> {

	public RescueInsuranceAdapter(Context context, List<InsuranceCorpListBean.CorpInfo> data) {
		super(context, data);
	}

	@Override
	protected CharSequence getTitle(InsuranceCorpListBean.CorpInfo item) {
		return item.name;
	}
}
