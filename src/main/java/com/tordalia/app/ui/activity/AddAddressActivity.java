/*
 * Form for creating a delivery address or editing an existing one. An intent extra "flag" equal to
 * 1 selects edit mode, which sets the title and prefills the fields from the serialized
 * "addressInfo" extra. Saving trims every field, runs the checks in a fixed order and stops at the
 * first failure with a toast. It then posts either an update keyed by the record's recId or a
 * create request. The area field is filled through the address picker dialog, and a success reply
 * for either request sets RESULT_OK and closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.GetDeliveryAddressListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.addresspicker.AddressPickTask;
import com.tordalia.app.ui.dialog.addresspicker.City;
import com.tordalia.app.ui.dialog.addresspicker.County;
import com.tordalia.app.ui.dialog.addresspicker.Province;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

/***
 * 添加或编辑地址
 *
 */
public class AddAddressActivity extends BaseActivtiy {
	private EditText address_person_et;//收件人
	private EditText address_phone_et;//收件人电话
	private TextView address_area_tv;//区域
	private EditText address_detail_et;//详细地址
	private TextView save;//保存
    private int flag ;//1：编辑地址，其他：新增地址
    /**
     * Record being edited; it stays null in create mode. If it is null while flag is 1, saving
     * falls through to a create request.
     */
    private GetDeliveryAddressListBean.AddressInfo addressInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_for_add_address);
        if (getIntent()!=null){
        	// A missing extra gives -1, which is treated as create mode.
        	flag = getIntent().getIntExtra("flag", -1);
        	addressInfo = (GetDeliveryAddressListBean.AddressInfo)getIntent().getSerializableExtra("addressInfo");
		}
        if (flag==1){
			setTitles(R.string.receiving_address_management);
		}else {
			setTitles(R.string.new_receiving_address2);
		}


        initView();
		initData();
        setOnClickListener();
	}

	private void initView() {
		address_person_et = (EditText)findViewById(R.id.address_person_et);
		address_phone_et = (EditText)findViewById(R.id.address_phone_et);
		address_area_tv = (TextView)findViewById(R.id.address_area_tv);
		address_detail_et = (EditText)findViewById(R.id.address_detail_et);
		save = (TextView) findViewById(R.id.save);
	}

	private void initData() {
		// Prefill happens only in edit mode and only when a record was passed; otherwise the form
		// starts empty.
		if (flag==1){//编辑
			if (addressInfo!=null){
				address_person_et.setText(addressInfo.recipientsName);
				address_phone_et.setText(addressInfo.recipientsPhone);
				address_area_tv.setText(addressInfo.locationArea);
				address_detail_et.setText(addressInfo.detailAddress);
			}
		}
	}

	private void setOnClickListener() {
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are trimmed before checking, so input of spaces only counts as empty.
				String address_person = address_person_et.getText().toString().trim();//收件人
				String address_phone = address_phone_et.getText().toString().trim();//收件人电话
				String area = address_area_tv.getText().toString().trim();//区域
				String detailed_address = address_detail_et.getText().toString().trim();//详细地址

				//判空
				if (TextUtils.isEmpty(address_person)){
					Toast.makeText(AddAddressActivity.this, getString(R.string.please_enter_the_recipient), Toast.LENGTH_SHORT).show();
					return ;
				}
				if (AndroidUtils.isEmoji(address_person)) {//是否有特殊字符
					Toast.makeText(AddAddressActivity.this, R.string.disable_emoticons, Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(address_phone)){
					Toast.makeText(AddAddressActivity.this, getString(R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
					return ;
				}
				if (TextUtils.isEmpty(area)){
					Toast.makeText(AddAddressActivity.this, getString(R.string.please_select_area), Toast.LENGTH_SHORT).show();
					return ;
				}
				if (TextUtils.isEmpty(detailed_address)){
					Toast.makeText(AddAddressActivity.this, getString(R.string.please_enter_detailed_address), Toast.LENGTH_SHORT).show();
					return ;
				}
				if (AndroidUtils.isEmoji(detailed_address)) {
					Toast.makeText(AddAddressActivity.this, R.string.disable_emoticons, Toast.LENGTH_SHORT).show();
					return;
				}
				//限制输入的字符
				if (address_person.length() > 8) {
					Toast.makeText(AddAddressActivity.this, getString(R.string.recipients_up_to_characters), Toast.LENGTH_SHORT).show();
					return;
				}
				if (!CheckUtil.checkNewPhone(address_phone)){
					Toast.makeText(AddAddressActivity.this, getString(R.string.mobile_error), Toast.LENGTH_SHORT).show();
					return ;
				}
				if (detailed_address.length()>20){
					Toast.makeText(AddAddressActivity.this, getString(R.string.detailed_address_up_characters), Toast.LENGTH_SHORT).show();
					return ;
				}
				// Edit needs both the flag and a record, since the update is keyed by
				// addressInfo.recId.
				if (flag == 1 && addressInfo != null) {//编辑
					updateDeliveryAddress(addressInfo.recId,address_person,address_phone,area,detailed_address);
				} else {//新增
					createDeliveryAddress(address_person,address_phone,area,detailed_address);
				}
			}
		});

		address_area_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择区域
				AddressPickTask task = new AddressPickTask(AddAddressActivity.this);
				// Province and county columns are both shown. execute() passes the two resource
				// strings as the initial province and city, with an empty county.
				task.setHideProvince(false);
				task.setHideCounty(false);
				task.setCallback(new AddressPickTask.Callback() {
					@Override
					public void onAddressInitFailed() {
						// If the area data cannot be loaded, only a toast is shown and the area
						// field stays as it was.
						showToast(getResources().getString(R.string.data_initialization_failed));
					}

					@Override
					public void onAddressPicked(Province province, City city, County county) {
						// The area text is the picked names joined with no separator. The county
						// part is left out when none was picked.
						if (county == null) {
							address_area_tv.setText(province.getAreaName() + city.getAreaName());
						} else {
							address_area_tv.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
						}

					}
				});
				task.execute(getString(R.string.jiangsu), getString(R.string.nanjing), "");//江苏 : 南京市
			}
		});
	}

	/**
	 * Shows a progress HUD and posts under the request name that uiSuccess matches on, with the
	 * reply parsed as OFBaseBean.
	 */
	private void createDeliveryAddress(String address_person,String address_phone,String area, String detailed_address){
		String post = PackagePostData.createDeliveryAddress(address_person,address_phone,area, detailed_address);
		showProgressHUD("", "createDeliveryAddress");
		netPost("createDeliveryAddress", post, OFBaseBean.class);
	}
	/**
	 * Same flow as createDeliveryAddress, but the update also carries the record id.
	 */
	private void updateDeliveryAddress(String recId,String address_person,String address_phone, String area,String detailed_address){
		String post = PackagePostData.updateDeliveryAddress(recId,address_person,address_phone,area, detailed_address);
		showProgressHUD("", "updateDeliveryAddress");
		netPost("updateDeliveryAddress", post, OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage result) {
		// Only these two request names are handled, and each shows its own toast, returns
		// RESULT_OK and finishes.
		if ("createDeliveryAddress".equals(result.threadName)) {
			OFBaseBean allianceChannelBean = result.responsebean;
			Toast.makeText(AddAddressActivity.this, getString(R.string.build_success), Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		} else if("updateDeliveryAddress".equals(result.threadName)){
			OFBaseBean allianceChannelBean = result.responsebean;
			Toast.makeText(AddAddressActivity.this, getString(R.string.change_success), Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void uiError(OFNetMessage result) {
		// Errors go straight to the base class handling.
		super.uiError(result);
	}
}
