/*
 * Reuses ActivityInfoActivity's marketing-activity list to show brand news. At start it loads with
 * an empty brand id. The search button opens a brand picker, which clears the list, reloads for
 * the chosen brand id and shows that brand's name as the title. Both loads use the default car's
 * authId as the dept id, or operatorDeptId when there is no car or authId is an empty string.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.ui.dialog.BrandlistDialog;

public class BrandsNewsAcitvity extends ActivityInfoActivity {
	BrandlistDialog mDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitles(R.string.brandsnews_title);
		search_title.setText(R.string.title_all);
		search_rigth_btn.setText(getString(R.string.change_brandsnews));
		String deptId = "";
		if (MyApplication.getDefaultCar() != null) {
			deptId = MyApplication.getDefaultCar().authId;
		} else {
			deptId = MyApplication.getPref().operatorDeptId;
		}
		if ("".equals(deptId)) {
			deptId = MyApplication.getPref().operatorDeptId;
		}
		getMarketingActivity(deptId, "");
	}

	@Override
	public void showSearch() {
		// The dialog is built once and reused; its listener is attached only when it is created.
		if (mDialog == null) {
			mDialog = new BrandlistDialog(this);
			mDialog.setItemClickListener(new BrandlistDialog.onItemOnclickListener() {

				@Override
				public void onItemClick(BrandBean.BrandInfo brand) {
					// Clearing before the reload keeps the earlier brand's items out of the new
					// list.
					clear();
					String deptId = "";
					if (MyApplication.getDefaultCar() != null) {
						deptId = MyApplication.getDefaultCar().authId;
					} else {
						deptId = MyApplication.getPref().operatorDeptId;
					}
					if ("".equals(deptId)) {
						deptId = MyApplication.getPref().operatorDeptId;
					}
					getMarketingActivity(deptId, brand.id);
					search_title.setText(brand.name);
				}
			});
		}
		mDialog.show();
	}

	@Override
	public String getMenuGroupId() {
		return "1";
	}
}
