/*
 * Shows one vehicle exam entry. onCreate binds three TextViews and sets the page title. It then
 * reads the VehicleExam serialized under the "VehicleExam" extra and writes its paramValue,
 * penaltyDesc and detail into them.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.VehicleExamBean;
import com.tordalia.app.ui.base.BaseActivtiy;

public class DetectionDetailsActivity extends BaseActivtiy {

	@BindView(zxc.com.gkdvr.R.id.title)
	TextView mTitle;

	@BindView(R.id.desc)
	TextView mDesc;

	@BindView(R.id.detail)
	TextView mDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detection_detail);
		// Binding must follow setContentView so the ids resolve against the inflated layout.
		ButterKnife.bind(this);

		setTitles("详情");

		Bundle extras = getIntent().getExtras();
		VehicleExamBean.VehicleExam vehicleExam = (VehicleExamBean.VehicleExam) extras.getSerializable("VehicleExam");

		mTitle.setText(vehicleExam.paramValue);
		mDesc.setText(vehicleExam.penaltyDesc);
		mDetail.setText(vehicleExam.detail);
	}

}
