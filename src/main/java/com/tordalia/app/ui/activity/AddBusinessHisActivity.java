/*
 * Form for adding a vehicle service record: a date, a category from a selector dialog, a caption,
 * a remark and a cost. It is saved by posting "addVehicleBusinessHis" for the default car. The
 * category dialog puts the picked label in et_category and its numeric code in typeId, and the
 * code is what the post carries. The date and category fields each share one click listener
 * between the text field and its button. check() gates the save, and a success reply sets result
 * code 1000 and closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.view.OFDatePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 车务代办信息
 * 
 */
public class AddBusinessHisActivity extends BaseActivtiy {

	public static final String BUSINESS = "business";
	private EditText et_time, et_category, et_caption, et_remark, et_cost;
	private Button btn_time, btn_category;
	private SelectorDialog categorySelectorDialog;
	/**
	 * Category code sent with the post. Only the selector dialog sets it, as a 1-based index
	 * string.
	 */
	private String typeId;
	private View.OnClickListener categorySelectoerListener;
	private View.OnClickListener timeSelectorListener;
	private OFDatePicker startDatePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_business_his);
		setTitles(R.string.business_his_add_title);
		setRightBtn(R.string.business_his_add_save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save(v);
			}
		});

		initViews();

	}
	
	private void initViews() {
		et_time = (EditText) findView(R.id.et_time);
		et_category = (EditText) findView(R.id.et_category);
		et_caption = (EditText) findView(R.id.et_caption);
		et_remark = (EditText) findView(R.id.et_remark);
		et_cost = (EditText) findView(R.id.et_cost);
		btn_time = (Button) findView(R.id.btn_selecttime);
		btn_category = (Button) findView(R.id.btn_selectcategory);
		categorySelectorDialog = new SelectorDialog(this);
		categorySelectorDialog.setShowKey(true);
		categorySelectorDialog.setTitle(R.string.renewal_selector_title);
		categorySelectorDialog.setData(initSelectorInfoList());
		categorySelectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

			@Override
			public void onItemClick(SelectorInfo info) {
				typeId = info.value;
				et_category.setText(info.key);
			}
		});

		// One date picker is created up front and reused for every tap on the date field or its
		// button.
		startDatePicker = new OFDatePicker(this, 0);
		timeSelectorListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startDatePicker.showDate(new OFDatePicker.DateCallBack() {
					@Override
					public void onDateSet(String date) {

						String nowDate = TimeUtil.getNowTime("yyyy-MM-dd");
						// When TimeUtil.compareTime returns true for the picked date against
						// today, a toast is shown and et_time keeps its previous text.
						boolean compareTime = TimeUtil.compareTime(date, nowDate, "yyyy-MM-dd");
						if (compareTime) {
							Toast.makeText(AddBusinessHisActivity.this, R.string.select_time_out, Toast.LENGTH_SHORT).show();
						} else {
							et_time.setText(date);
						}
					}
				});
			}
		};
		et_time.setOnClickListener(timeSelectorListener);
		btn_time.setOnClickListener(timeSelectorListener);
		categorySelectoerListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				categorySelectorDialog.show();
			}
		};
		et_category.setOnClickListener(categorySelectoerListener);
		btn_category.setOnClickListener(categorySelectoerListener);
	}

	private List<SelectorInfo> initSelectorInfoList() {
		List<SelectorInfo> list = new ArrayList<SelectorInfo>();

		String[] strArr = getResources().getStringArray(R.array.business_his_types);
		for (int i = 0; i < strArr.length; i++) {
			SelectorInfo info = new SelectorInfo();
			info.key = strArr[i];
			// Codes are 1-based positions in the resource array, so the third entry gets "3".
			// Reordering that array changes which code each label sends.
			info.value = "" + (i + 1);
			list.add(info);
		}
		return list;
	}

	public void save(View v) {
		if (check()) {
			showProgressHUD(R.string.business_his_add_save_processing, "addVehicleBusinessHis");
			// Reads the default car without a fallback. Post arguments run: car id, time, caption,
			// remark, type code, an empty value, cost, another empty value.
			String objId = MyApplication.getDefaultCar().objId;
			String time = et_time.getText().toString();
			String caption = et_caption.getText().toString();
			String remark = et_remark.getText().toString();
			String cost = et_cost.getText().toString();
			netPost("addVehicleBusinessHis", PackagePostData.addVehicleBusinessHis(objId, time, caption, remark, typeId, "", cost, ""),
					OFBaseBean.class);
		}
	}
	
	@Override
	public void uiSuccess(OFNetMessage result) {
		super.uiSuccess(result);
		Toast.makeText(AddBusinessHisActivity.this, R.string.business_his_add_save_success, Toast.LENGTH_SHORT).show();
		// Returns result code 1000 rather than RESULT_OK.
		setResult(1000);
		finish();
	}
	
	private boolean check(){
		// Time is checked before category, but the caption check is a separate if and overrides
		// both. With time and caption empty, the caption hint is shown and the caption field gets
		// focus. Remark and cost are not checked.
		int msgCode = -1;
		if(isEditTextEmpty(et_time))
			msgCode = R.string.business_his_add_time_hint;
		else if(isEditTextEmpty(et_category))
			msgCode = R.string.business_his_add_category_hint;
		
		if(isEditTextEmpty(et_caption)){
			msgCode = R.string.business_his_add_caption_hint;
			
			et_caption.requestFocus();
		}
		
		if(msgCode == -1)
			return true;
		
		Toast.makeText(this, msgCode, Toast.LENGTH_SHORT).show();
		
		return false;
	}
	
	private boolean isEditTextEmpty(EditText et){
		// Whitespace-only text counts as empty.
		return "".equals(et.getText().toString().trim());
	}

}
