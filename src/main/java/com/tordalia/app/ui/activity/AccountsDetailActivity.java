/*
 * Shows one bookkeeping record, read from MyApplication's transfer store under the key "info" as a
 * KeepAccountsActivity.KeepAccountsInfo that must be stored before this screen starts. It fills
 * the type icon and name, the date with its weekday and the cost, and it hides the remark and
 * address rows when those values are empty.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.TimeUtil;

public class AccountsDetailActivity extends BaseActivtiy {

	private TextView keep_typeName, keep_cost, tv_time, tv_address;
	private LinearLayout ll_bz;
	private LinearLayout ll_address;
	private TextView et_bz;
	private ImageView iv_account;
	private static final int requestCode_MAP = 101;

	public TypedArray mAccountDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_accounts);
		setTitles(R.string.detail_title);

		KeepAccountsActivity.KeepAccountsInfo value = (KeepAccountsActivity.KeepAccountsInfo) MyApplication.getFromTransfer("info");
		ll_bz = (LinearLayout) findViewById(R.id.ll_bz);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		keep_typeName = (TextView) findViewById(R.id.keep_typeName);
		keep_cost = (TextView) findViewById(R.id.keep_cost);
		tv_address = (TextView) findViewById(com.tordalia.roadlens.R.id.tv_address);
		et_bz = (TextView) findViewById(R.id.et_bz);
		iv_account = (ImageView) findViewById(R.id.iv_account);

		setData(value.type, iv_account, keep_typeName);

		tv_time.setText(value.handleDate + " " + TimeUtil.getDayOfWeekByDate(value.handleDate));
		keep_cost.setText(value.cost);
		if (TextUtils.isEmpty(value.content)) {
			ll_bz.setVisibility(View.GONE);
		} else {
			et_bz.setText(value.content);
			ll_bz.setVisibility(View.VISIBLE);
		}
		String address = value.address;
		if (!TextUtils.isEmpty(address)) {
			tv_address.setText(address);
			ll_address.setVisibility(View.VISIBLE);
		} else {
			ll_address.setVisibility(View.GONE);
		}

		// This TypedArray is kept until onDestroy, where it is recycled and set to null.
		mAccountDrawable = getResources().obtainTypedArray(R.array.account_drawable);

	}

	/**
	 * Finds each index i where backData equals accountId[i] and uses that same index in
	 * account_drawableId and accountName, so the three arrays must stay in the same order. For
	 * example, a match at accountId[2] takes icon 2 and name 2. With no match the icon and the
	 * text are left unchanged. The TypedArray is recycled as soon as it has been read.
	 */
	public void setData(String backData, ImageView iv_account, TextView keep_typeName) {
		String[] accountId = getResources().getStringArray(R.array.accountId);
		for (int i = 0; i < accountId.length; i++) {
			if (backData.equals(accountId[i])) {
				TypedArray mAccountDrawableId = getResources().obtainTypedArray(R.array.account_drawableId);
				int resourceld = mAccountDrawableId.getResourceId(i, 0);
				mAccountDrawableId.recycle();

				iv_account.setBackgroundResource(resourceld);
				String[] accountName = getResources().getStringArray(R.array.accountName);
				keep_typeName.setText(accountName[i]);
			}
		}

	}

	@Override
	public void onDestroy() {
		if (mAccountDrawable != null) {
			mAccountDrawable.recycle();
			mAccountDrawable = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestCode_MAP) {
			if (resultCode == RESULT_OK) {
				data.getStringExtra("CHOISE_ADR");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
