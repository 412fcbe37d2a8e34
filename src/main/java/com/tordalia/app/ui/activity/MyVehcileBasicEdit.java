/*
 * Lets the user edit one vehicle's basic properties and save them to a server. The vehicle arrives
 * either as a JSON string in the launching intent or is fetched by object id, and show copies it
 * into the form and into basicProperty. basicProperty is the shared model: every picker, text
 * watcher and dialog writes its value into it, and modifyBasicpro validates it and posts it whole.
 * Every request goes through netPost under a thread name, and uiSuccess routes each reply by that
 * name, so a brand choice cascades into product, colour and style requests. A VIN lookup can fill
 * some fields and lock them against editing.
 */
package com.tordalia.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CompleteTaskBean;
import com.tordalia.app.bean.LfpVinProductlistBean;
import com.tordalia.app.bean.VehicleBrandInfoBean;
import com.tordalia.app.bean.VehicleColorListBean;
import com.tordalia.app.bean.VehicleProductInfoV2Bean;
import com.tordalia.app.bean.VehiclePropertyBean;
import com.tordalia.app.bean.VehicleStyleNewListBean;
import com.tordalia.app.bean.ZhVehicleReadonlyPropertyBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CustomDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog;
import com.tordalia.app.ui.dialog.EmissionWriteDialog;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.VehicleTransmissionListDialog;
import com.tordalia.app.ui.widget.DropDownBox;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.widget.OFProgressHUD;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for text watchers, drop-down picks, view clicks, the
 * displacement dialog and camera permission results, so each callback tells its source apart by
 * comparing it with the stored widget fields.
 */
public class MyVehcileBasicEdit extends BaseActivtiy implements View.OnClickListener, MyEditText.myTextWatcherChangedListener, MyEditText.myTextWatcherListener, DropDownBox.DropItemClickListener2, DisplacementListDialog.onItemOnclickListener, EasyPermissions.PermissionCallbacks {

	/**
	 * et_color is a DropDownBox despite its prefix, and its picks reach onClick(DropDownBox, ...)
	 * like the other drop-downs.
	 */
	private DropDownBox drop_brandName, drop_productName, drop_styleName, drop_fuelType, drop_emissionStd, drop_vehicleType, drop_serviceType,et_color;
	private DropDownBox.DropDownListAdapter brandNameAdapter, productNameAdapter, styleAdapter, colorAdapter;
	private MyEditText et_licensePlateNo, et_ownerName, et_ownerTelephone, et_registAgency, et_idName, et_curmile, et_vin, et_engin;
	private TextView tv_produceTime, tv_registTime, tv_transmissionType, tv_engineDisplacement,tv_power_type;
	private OFDatePicker produceTimeDialog, registTimeDialog;
    private TextView tv_power_rate,tv_power_capacity,tv_power_count,tv_power_distribution;
	private View iv_explain;
	private LinearLayout  ll_power_rate,ll_power_capacity,ll_power_count,ll_power_distribution;
	/**
	 * Both maps are keyed by styleId. initStyleNewList clears and refills them on each style list
	 * reply, and onClick reads them when a style is picked to fill displacement and transmission.
	 */
	private HashMap<String, String> displacementHM = new HashMap<String, String>(), transmissionTypeHM = new HashMap<String, String>();

	/**
	 * Each pair of arrays is parallel: key i is stored in basicProperty and value i is the label
	 * shown. Each list reply rebuilds its pair from scratch.
	 */
	private String[] brandkeys, brandvalues, stylekeys, stylevalues, productkeys, productvalues ,colorkeys, colorvalues;
	LinearLayout ll_basic_produceTime,ll_basic_serviceType,ll_basic_registAgency;
	/**
	 * Today's date as text, set once in onCreate; both date pickers compare each chosen date
	 * against it.
	 */
	private String currentTime;
	/**
	 * The currently selected product id. getVehicleStyleNewList reads it, so it has to be set
	 * before a style request is sent.
	 */
	String productId;

	private CharSequence temp;// 监听前的文本
	private int editStart;// 光标开始位置
	private int editEnd;// 光标结束位置

	/**
	 * The editable model that is sent on save. It is null until show assigns it, and all the put
	 * calls in the listeners depend on that assignment.
	 */
	JSONObject basicProperty;

	private LinearLayout ll_engineDisplacement, ll_fuelType, ll_emission_standard;
	private ImageView iv_quickMarkBtn;
	private static final int RC_CAMERA = 0;
	private static final int RC_SETTINGS_CAMERA = 125;
	private String[] mPermissions = { "android.permission.CAMERA" };
	/**
	 * isgetDictionary makes initDictionary run on the first show only. The other two flags choose
	 * how a product or style list reply is applied: true restores the saved selection from
	 * basicProperty, false adopts the drop-down's current entry as a fresh choice.
	 */
	private boolean isgetDictionary = false, isNeedProductName = true, isNeedStyleName = true;
	/**
	 * Only initDictionary shows this indicator, and uiFinish dismisses it when any request
	 * finishes, so it closes after whichever reply comes first.
	 */
	private OFProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_edit_basicproperty);
		String json = getIntent().getStringExtra("json");
		String objId = getIntent().getStringExtra("objId");
		setTitles(getString(R.string.edit_car_info));
		mActionBar.hideCar();
		setRightBtn(R.string.save, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the stored username equals this fixed value, saving is refused and an
				// approval message is shown instead.
				if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
					Toast.makeText(MyVehcileBasicEdit.this, R.string.show_register_approve, Toast.LENGTH_SHORT).show();
				} else {
					modifyBasicpro();
				}
			}
		});

		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based (January is 0), so TimeUtil.formatDate receives the month
		// in that form.
		currentTime = TimeUtil.formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		et_licensePlateNo = (MyEditText) findViewById(R.id.edit_basic_licensePlateNo);
		et_idName = (MyEditText) findViewById(R.id.edit_basic_idName);
		et_idName.setTextWatcherListener(this);
		et_licensePlateNo.setTextWatcherListener(this);

		drop_brandName = (DropDownBox) findViewById(R.id.edit_basic_brandName);
		drop_productName = (DropDownBox) findViewById(R.id.edit_basic_productName);
		drop_styleName = (DropDownBox) findViewById(R.id.edit_basic_styleName);
		et_color = (DropDownBox) findViewById(R.id.edit_basic_color);
		tv_engineDisplacement = (TextView) findViewById(R.id.edit_basic_engineDisplacement);
		tv_engineDisplacement.setOnClickListener(this);
		tv_transmissionType = (TextView) findViewById(R.id.edit_basic_transmissionType);
		tv_transmissionType.setOnClickListener(this);

		drop_fuelType = (DropDownBox) findViewById(R.id.edit_basic_fuelType);
		drop_emissionStd = (DropDownBox) findViewById(R.id.edit_basic_emissionStd);
		drop_vehicleType = (DropDownBox) findViewById(R.id.edit_basic_vehicleType);
		et_ownerName = (MyEditText) findViewById(R.id.edit_basic_ownerName);
		// Owner name is display-only: it cannot take focus, is drawn gray and gets no text
		// watcher, so it is never written back into basicProperty.
		et_ownerName.setFocusable(false);
		et_ownerName.setTextColor(getResources().getColor(R.color.gray));
		et_ownerTelephone = (MyEditText) findViewById(R.id.edit_basic_ownerTelephone);
		// Configuration.KEYBOARD_12KEY has the same value, 3, as InputType.TYPE_CLASS_PHONE, so
		// when it is passed as a raw input type the phone-number keypad is shown.
		et_ownerTelephone.setRawInputType(Configuration.KEYBOARD_12KEY);
		et_ownerTelephone.setTextWatcherListener(this);
		tv_produceTime = (TextView) findViewById(R.id.edit_basic_produceTime);
		drop_serviceType = (DropDownBox) findViewById(R.id.edit_basic_serviceType);
		tv_registTime = (TextView) findViewById(R.id.edit_basic_registTime);
		tv_power_type = (TextView)findViewById(R.id.tv_power_type);
		et_registAgency = (MyEditText) findViewById(R.id.edit_basic_registAgency);
		et_registAgency.setTextWatcherListener(this);
		et_curmile = (MyEditText) findViewById(R.id.edit_basic_curmile);
		et_curmile.setTextWatcherListener(this);

		et_engin = (MyEditText) findViewById(R.id.edit_basic_engine);
		et_engin.setTextWatcherListener(this);
		et_vin = (MyEditText) findViewById(R.id.edit_basic_vin);
		et_vin.setTextWatcherListener(this);
		iv_quickMarkBtn = (ImageView) findViewById(R.id.quickMarkBtn);
		iv_quickMarkBtn.setOnClickListener(this);
		iv_explain = findViewById(R.id.explain);
		iv_explain.setOnClickListener(this);
		ll_power_rate = (LinearLayout)findViewById(R.id.ll_power_rate);
		ll_power_capacity = (LinearLayout) findViewById(R.id.ll_power_capacity);
		ll_power_count = (LinearLayout) findViewById(R.id.ll_power_count);
		ll_power_distribution = (LinearLayout) findViewById(R.id.ll_power_distribution);
		ll_engineDisplacement = (LinearLayout) findViewById(R.id.ll_engineDisplacement);
		ll_fuelType = (LinearLayout) findViewById(R.id.ll_fuelType);
		ll_emission_standard = (LinearLayout) findViewById(R.id.ll_emission_standard);
		tv_power_rate = (TextView)findViewById(R.id.tv_power_rate);
		tv_power_capacity = (TextView)findViewById(R.id.tv_power_capacity);
		tv_power_count = (TextView)findViewById(R.id.tv_power_count);
		tv_power_distribution = (TextView)findViewById(R.id.tv_power_distribution);

		// Each date field gets its own picker instance, so each keeps its own state between
		// openings.
		produceTimeDialog = new OFDatePicker(MyVehcileBasicEdit.this, 0);
		registTimeDialog = new OFDatePicker(MyVehcileBasicEdit.this, 0);
		tv_produceTime.setOnClickListener(this);
		tv_registTime.setOnClickListener(this);

		ll_basic_serviceType = (LinearLayout) findViewById(R.id.ll_basic_serviceType);//保养
		ll_basic_produceTime = (LinearLayout) findViewById(R.id.ll_basic_produceTime);
		ll_basic_registAgency = (LinearLayout) findViewById(R.id.ll_basic_registAgency);//注册地点

		// With neither extra present, nothing is loaded and basicProperty stays null.
		if (!TextUtils.isEmpty(json)) {
			show(json);
		} else if (!TextUtils.isEmpty(objId)) {
			getVehicleDetail(objId);
		}

		// Finance type "2" locks most fields and hides three rows. This runs right after loading
		// starts, so the lock is already in place when a network load finishes.
		String financeType = getIntent().getStringExtra("financeType");
		if ("2".equals(financeType)) {
			setfinanceType();
		}

	}
	

	/**
	 * The reply arrives in uiSuccess under "vehicleProperty", which serialises its basicProperty
	 * back to JSON and passes it to show.
	 */
	public void getVehicleDetail(String objId) {
		showProgressHUD("","vehicleProperty");
		netPost("vehicleProperty", PackagePostData.vehicleProperty(objId), VehiclePropertyBean.class);
	}

	/**
	 * Both filters are empty strings. The reply is routed by the thread name "getBrandInfoV2" to
	 * initBrandNames, so that name must match the one checked in uiSuccess.
	 */
	private void getBrandInfo() {
		String postData = PackagePostData.getBrandInfoV3("", "");
		netPost("getBrandInfoV2", postData, VehicleBrandInfoBean.class);
	}

	/**
	 * Sends the productId field. Its reply, routed as "vehicleStyleNewList", rebuilds the style
	 * list.
	 */
	private void getVehicleStyleNewList() {
		String postData = PackagePostData.vehicleStyleNewList(productId);
		netPost("vehicleStyleNewList", postData, VehicleStyleNewListBean.class);
	}

	/**
	 * Runs once, from the first show. The first block starts the brand and style requests; the
	 * product request has already been started by show. The remaining blocks build adapters from
	 * fixed key arrays in VehicleProperty and label arrays from resources, which must have the
	 * same length and order so that key i matches label i.
	 */
	private void initDictionary() {
		{
			// The arguments are passed to OFProgressHUD.show as they stand. uiFinish dismisses
			// this indicator.
			mProgressHUD = OFProgressHUD.show(this, null, null, false, null);
			getBrandInfo();
			getVehicleStyleNewList();
		}

		{
			String[] fuelTypevalues = this.getResources().getStringArray(R.array.fuelTypevalues);
			DropDownBox.DropDownListAdapter fuelTypeAdapter = drop_fuelType.new DropDownListAdapter(VehicleProperty.fuelTypekeys, fuelTypevalues);
			drop_fuelType.setDropDownListAdapter(fuelTypeAdapter);
			drop_fuelType.setDropItemClickListener2(this);
		}

		{
			String[] emissionStdvalues = this.getResources().getStringArray(R.array.emissionStdvalues);
			DropDownBox.DropDownListAdapter emissionStdAdapter = drop_emissionStd.new DropDownListAdapter(VehicleProperty.emissionStdkeys, emissionStdvalues);
			drop_emissionStd.setDropDownListAdapter(emissionStdAdapter);
			drop_emissionStd.setDropItemClickListener2(this);
		}

		{
			String[] vehicleTypevalues = this.getResources().getStringArray(R.array.vehicleTypevalues);
			DropDownBox.DropDownListAdapter vehicleTypeAdapter = drop_vehicleType.new DropDownListAdapter(VehicleProperty.vehicleTypekeys, vehicleTypevalues);
			drop_vehicleType.setDropDownListAdapter(vehicleTypeAdapter);
			drop_vehicleType.setDropItemClickListener2(this);
		}

		{
			String[] serviceTypevalues = VehicleProperty.getServiceTypevalue(this.getBaseContext());
			DropDownBox.DropDownListAdapter serviceTypeAdapter = drop_serviceType.new DropDownListAdapter(VehicleProperty.getServiceTypekey(this.getBaseContext()), serviceTypevalues);
			drop_serviceType.setDropDownListAdapter(serviceTypeAdapter);
			drop_serviceType.setDropItemClickListener2(this);
		}

	}

	/**
	 * Checks run in order and the first failure shows its message and stops the save. When a key
	 * is absent, getString throws, the exception is only printed, and validation goes on to the
	 * next check.
	 */
	public void modifyBasicpro() {
		if (AndroidUtils.isStringEmpty(et_licensePlateNo.getText())) {
			Toast.makeText(MyVehcileBasicEdit.this, getString(R.string.vehicleIdnotnull), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (AndroidUtils.isStringEmpty(basicProperty.getString("brandId"))) {
				Toast.makeText(MyVehcileBasicEdit.this, R.string.modifybasicpro_msg1, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (AndroidUtils.isStringEmpty(basicProperty.getString("productId"))) {
				Toast.makeText(MyVehcileBasicEdit.this, R.string.modifybasicpro_msg2, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// An electric car hides the displacement row, so it has none to give.
			if (ll_engineDisplacement.getVisibility() == View.VISIBLE && AndroidUtils.isStringEmpty(basicProperty.getString("engineDisplacement"))) {
				Toast.makeText(MyVehcileBasicEdit.this, R.string.modifybasicpro_msg3, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			if (AndroidUtils.isStringEmpty(basicProperty.getString("transmissionType"))) {
				Toast.makeText(MyVehcileBasicEdit.this, R.string.modifybasicpro_msg4, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Dates are compared only when both are filled. An empty date skips the check.
		String produceTime = tv_produceTime.getText().toString();
		String registTime = tv_registTime.getText().toString();
		if (!"".equals(produceTime) && !"".equals(registTime)) {
			if (TimeUtil.compareTime(produceTime, registTime, 0)) {
				Toast.makeText(MyVehcileBasicEdit.this, R.string.modifybasicpro_msg5, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		try {
			// Mileage is rounded up before the limit check. "1000000.4" becomes 1000001 and is
			// rejected; "999999.5" becomes 1000000 and passes. An empty or non-numeric value makes
			// Double.valueOf throw NumberFormatException, which shows msg7 and stops the save.
			if (Math.round(Math.ceil(Double.valueOf(basicProperty.getString("displayDistance")))) > 1000000) {
				Toast.makeText(MyVehcileBasicEdit.this, R.string.modifybasicpro_msg6, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			Toast.makeText(MyVehcileBasicEdit.this, R.string.modifybasicpro_msg7, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return;
		}
		// The VIN is optional. When present, the trimmed text must pass
		// CheckUtil.checkNumberLetter and be exactly 17 characters long.
		if (!TextUtils.isEmpty(et_vin.getText().toString().trim())) {
			if (!CheckUtil.checkNumberLetter(et_vin.getText().toString().trim())) {
				showToast(getResources().getString(R.string.vinerror));
				return;
			}
			
			if (et_vin.getText().toString().trim().length()!=17) {
				showToast(getResources().getString(R.string.vin_length_error));
				return;
			}
		}
		// On success uiSuccess handles the "modVehicleProperty" reply by finishing the activity.
		showProgressHUD("","modVehicleProperty");
		netPost("modVehicleProperty", PackagePostData.modVehicleProperty(basicProperty), CompleteTaskBean.class);
	}

	private void getProducts(String brandId) {
		if ("".equals(MyApplication.getDefaultCar() == null ? MyApplication.getPref().operatorCorpId : MyApplication.getDefaultCar().vspId)) {
			String operatorCorpId = MyApplication.getPref().operatorCorpId;
		}
		// Sends brandId with an empty second argument. The reply, routed as
		// "vehicleProductInfoV2", goes to initProductNames, whose behaviour depends on
		// isNeedProductName.
		String postData =  PackagePostData.vehicleProductInfoV3(brandId, "");
		netPost("vehicleProductInfoV2", postData, VehicleProductInfoV2Bean.class);
	}
	/**
	 * The reply lists property names that are read-only for this VIN; uiSuccess disables the
	 * matching controls.
	 */
	private void zhVehicleReadonlyProperty(String vin) {
		String	postData =  PackagePostData.zhVehicleReadonlyProperty(vin);
		netPost("zhVehicleReadonlyProperty", postData, ZhVehicleReadonlyPropertyBean.class);
	}

	/**
	 * Copies the JSON into every field. A missing key throws at that key, so fields are filled in
	 * this order until the first failure.
	 */
	public void show(String json) {
		// Starts the unit suffix used by the custom displacement dialogs.
		unitTString = " L";
		try {
			basicProperty = new JSONObject(json);
			// Set before the product request so its reply restores the saved product rather than
			// adopting the first one.
			isNeedProductName = true;
			String brandId = basicProperty.getString("brandId");
			productId = basicProperty.getString("productId");
			getVehicleColorList(productId);//颜色列表
			// An empty brandId skips the product request, so the product drop-down gets no adapter
			// from this call.
			if (!"".equals(brandId)) {
				getProducts(brandId);//下拉框产品型号数据
			}

			if (!isgetDictionary) {
				isNeedStyleName = true;
				initDictionary();//初始化数据字典
				isgetDictionary = true;
			} else {
				// On later calls the adapters already exist, so only the saved brand and product
				// are selected again.
				String brandIdValue = basicProperty.getString("brandId");
				VehicleProperty.setValue(drop_brandName, brandIdValue);
				String productIdValue = basicProperty.getString("productId");
				VehicleProperty.setValue(drop_productName, productIdValue);
			}

			et_licensePlateNo.requestFocus();
			String licensePlateNo = basicProperty.getString("licensePlateNo");//车牌号
			VehicleProperty.setValue(et_licensePlateNo, licensePlateNo);

			String idName = basicProperty.getString("idName");//车辆自编号
			VehicleProperty.setValue(et_idName, idName);

			String seriesName = basicProperty.getString("seriesName");//款式
			// The style box shows the filtered series name as text. The saved styleId is selected
			// later, when the style list reply arrives.
			VehicleProperty.setValue(drop_styleName, AndroidUtils.filterCarType(seriesName));

			String engineDisplacement = basicProperty.getString("engineDisplacement");//排量
			VehicleProperty.setValue(tv_engineDisplacement, AndroidUtils.getFormatL(engineDisplacement));

			String color = basicProperty.getString("color");//颜色
			VehicleProperty.setValue(et_color, color);

			String transmissionType = basicProperty.getString("transmissionType");//变速箱类型
			String[] transmissionTypesvalues = this.getResources().getStringArray(R.array.transmissionTypesvalues);
			// Maps the stored transmission key to its label through the parallel key and resource
			// arrays.
			String values = VehicleProperty.getvalue(transmissionType, VehicleProperty.transmissionTypekeys, transmissionTypesvalues);
			VehicleProperty.setValue(tv_transmissionType, values);

			String fuelType = basicProperty.getString("fuelType");//燃料种类
			VehicleProperty.setValue(drop_fuelType, fuelType);

			String emissionStd = basicProperty.getString("emissionStd");//排放标准
			VehicleProperty.setValue(drop_emissionStd, emissionStd);

			String produceTime = basicProperty.getString("produceTime");//生产日期
			VehicleProperty.setValue(tv_produceTime, produceTime);

			String vehicleType = basicProperty.getString("vehicleType");//车辆类型
			VehicleProperty.setValue(drop_vehicleType, vehicleType);

			String ownerName = basicProperty.getString("ownerName");//车主名称
			VehicleProperty.setValue(et_ownerName, ownerName);
			String ownerTelephone = basicProperty.getString("ownerTelephone");//车主电话
			VehicleProperty.setValue(et_ownerTelephone, ownerTelephone);

			String registTime = basicProperty.getString("registTime");//注册时间
			VehicleProperty.setValue(tv_registTime, registTime);
			
			// getInt throws when powerType is missing or not numeric, which ends the fill here.
			int powerType = basicProperty.getInt("powerType");
			VehicleProperty.setValue(tv_power_type, Constants.getName(powerType));
			// Three layouts: POWERBOTH shows both the electric rows and the engine rows, POWER
			// shows only the electric rows, and any other value shows only the engine rows.
			// modifyBasicpro reads the displacement row's visibility, so this choice decides
			// whether displacement is required on save.
			if (powerType == Constants.POWERBOTH) {
				ll_power_rate.setVisibility(View.VISIBLE);
				ll_power_capacity.setVisibility(View.VISIBLE);
				ll_power_count.setVisibility(View.VISIBLE);
				ll_power_distribution.setVisibility(View.VISIBLE);
				ll_engineDisplacement.setVisibility(View.VISIBLE);
				ll_fuelType.setVisibility(View.VISIBLE);
				ll_emission_standard.setVisibility(View.VISIBLE);
			} else if (powerType == Constants.POWER) {
				ll_power_rate.setVisibility(View.VISIBLE);
				ll_power_capacity.setVisibility(View.VISIBLE);
				ll_power_count.setVisibility(View.VISIBLE);
				ll_power_distribution.setVisibility(View.VISIBLE);
				ll_engineDisplacement.setVisibility(View.GONE);
				ll_fuelType.setVisibility(View.GONE);
				ll_emission_standard.setVisibility(View.GONE);
			} else {
				ll_power_rate.setVisibility(View.GONE);
				ll_power_capacity.setVisibility(View.GONE);
				ll_power_count.setVisibility(View.GONE);
				ll_power_distribution.setVisibility(View.GONE);
				ll_engineDisplacement.setVisibility(View.VISIBLE);
				ll_fuelType.setVisibility(View.VISIBLE);
				ll_emission_standard.setVisibility(View.VISIBLE);
			}
			VehicleProperty.setValue(tv_power_rate, basicProperty.getString("maxPower"));
			// The capacity unit is appended to whatever the field holds, so an empty value
			// displays as the unit alone.
			VehicleProperty.setValue(tv_power_capacity, basicProperty.getString("powerCatacity")+"kW.h");
			VehicleProperty.setValue(tv_power_count, basicProperty.getString("motorNum"));
			VehicleProperty.setValue(tv_power_distribution, Constants.getMotorLayout(basicProperty.getString("motorLayout")));
			
			
			String registAgency = basicProperty.getString("registAgency");
			VehicleProperty.setValue(et_registAgency, registAgency);
			String displayDistance = basicProperty.getString("displayDistance");//仪表里程
			VehicleProperty.setValue(et_curmile, displayDistance);

			String serviceType = basicProperty.getString("serviceType");//保养
			VehicleProperty.setValue(drop_serviceType, serviceType);

			String vin = basicProperty.getString("vin");
			VehicleProperty.setValue(et_vin, vin);
			// The read-only lookup is sent for every loaded vehicle, whatever the VIN holds.
			zhVehicleReadonlyProperty(vin);
			String engineNumber = basicProperty.getString("engineNumber");
			VehicleProperty.setValue(et_engin, engineNumber);

		} catch (JSONException e) {
			// A missing key lands here with the fields above it already filled and the ones below
			// it untouched. basicProperty keeps the loaded data, and an empty object is used only
			// when none was parsed, so later put calls still have a target.
			if (basicProperty == null) {
				basicProperty = new JSONObject();
			}
			Toast.makeText(MyVehcileBasicEdit.this, R.string.show_msg, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}


	/**
	 * Selects the entry whose key equals the given text. When no key matches, the raw text plus
	 * VehicleProperty.UTIL_L is shown; blank text clears the box and shows a "not set" hint.
	 */
	public void setValue(DropDownBox dropDownBox, String json) {
		if (!"".equals(json.trim())) {
			if (!dropDownBox.select(json)) {
				dropDownBox.setText(json + VehicleProperty.UTIL_L);
			}
		} else {
			dropDownBox.setText("");
			dropDownBox.setHint(getString(R.string.no_setvalue));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Keeps the CharSequence as it was before the edit for the length check in
		// afterTextChanged.
		temp = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		editStart = et_idName.getSelectionStart();
		editEnd = et_idName.getSelectionEnd();
		if (temp.length() > 7) {
			Toast.makeText(MyVehcileBasicEdit.this, R.string.aftertextchang_msg, Toast.LENGTH_SHORT).show();
			s.delete(editStart - 1, editEnd);
			int tempSelection = editStart;
			et_idName.setText(s);
			et_idName.setSelection(tempSelection);
		}
	}

	@Override
	public void afterMyEditTextChanged(MyEditText editText, String sequence) {
		try {
			if (editText.equals(et_ownerTelephone)) {
				basicProperty.put("ownerTelephone", sequence);
			} else if (editText.equals(et_registAgency)) {
				basicProperty.put("registAgency", sequence);
			} else if (editText.equals(et_idName)) {
				basicProperty.put("idName", sequence);
			} else if (editText.equals(et_licensePlateNo)) {
				basicProperty.put("licensePlateNo", sequence);
			} else if (editText.equals(et_curmile)) {
				basicProperty.put("displayDistance", sequence);
			} else if (editText.equals(et_vin)) {
				basicProperty.put("vin", sequence.trim());
				// The length test uses the untrimmed text. A 17-character entry starts a VIN
				// lookup whose reply may fill and lock the brand, product, style, transmission and
				// displacement.
				if (sequence.length() == 17) {
					checkVIN(sequence);
				}
			} else if (editText.equals(et_engin)) {
				basicProperty.put("engineNumber", sequence);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void getVehicleColorList(String productId) {
		// Without a product there is no colour list to fetch, and the colour box keeps its current
		// state.
		if (TextUtils.isEmpty(productId)) {
			return;
		}
		// Re-enabled first because initColorList disables the box when a previous product had no
		// colours.
		et_color.setEnabled(true);
		String postData = PackagePostData.vehicleColorList(productId);
		showProgressHUD(NetNameID.vehicleColorList);
		netPost(NetNameID.vehicleColorList, postData, VehicleColorListBean.class);
	}

	/**
	 * Keys and labels are both the colour name, so basicProperty stores the name itself. The saved
	 * colour is then selected again.
	 */
	private void initColorList(OFBaseBean bean) {
		VehicleColorListBean responsebean = (VehicleColorListBean) bean;
		List<VehicleColorListBean.DetailEntity.DataListEntity> list = responsebean.detail.dataList;
		int len = list.size();
		colorkeys = new String[len];
		colorvalues = new String[len];
		for (int i = 0, size = list.size(); i < size; i++) {
			VehicleColorListBean.DetailEntity.DataListEntity color = list.get(i);
			colorkeys[i] = color.colorName;
			colorvalues[i] = color.colorName;
		}
		colorAdapter = et_color.new DropDownListAdapter(colorkeys, colorvalues);
		et_color.setDropDownListAdapter(colorAdapter);
		et_color.setDropItemClickListener2(this);
		try {
			String color = basicProperty.getString("color");
			VehicleProperty.setValue(et_color, color);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty list disables the box and shows a fixed placeholder as both its text and its
		// hint.
		if (len == 0) {
			et_color.setFocusable(false);
			et_color.setClickable(false);
			et_color.setEnabled(false);
			et_color.setText("没有颜色");
			et_color.setHint("没有颜色");
		}
	}

	/**
	 * Builds id-to-name pairs from the reply and selects the saved brandId, if the adapter holds
	 * it.
	 */
	private void initBrandNames(OFBaseBean bean) {
		VehicleBrandInfoBean responsebean = (VehicleBrandInfoBean) bean;
		ArrayList<VehicleBrandInfoBean.BrandInfo> list = responsebean.detail.dataList;
		int len = list.size();
		brandkeys = new String[len];
		brandvalues = new String[len];

		for (int i = 0, size = list.size(); i < size; i++) {
			VehicleBrandInfoBean.BrandInfo carBrand = list.get(i);
			brandkeys[i] = carBrand.id;
			brandvalues[i] = carBrand.name;
		}
		brandNameAdapter = drop_brandName.new DropDownListAdapter(brandkeys, brandvalues);
		drop_brandName.setDropDownListAdapter(brandNameAdapter);
		drop_brandName.setDropItemClickListener2(this);
		try {
			String brandId = basicProperty.getString("brandId");
			VehicleProperty.setValue(drop_brandName, brandId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Kept from the last product reply so onClick can map a picked position back to its entry.
	 * There is no header entry, so drop-down position i is productArray index i.
	 */
	ArrayList<VehicleProductInfoV2Bean.SeriesInfo> productArray;

	/**
	 * With isNeedProductName true, the saved product is selected and its displacementList copied;
	 * if ids repeat, the last match wins. With it false, after a brand pick, the drop-down's
	 * current key becomes the product, its colour and style lists are requested, and
	 * displacementList is taken from the first product, or "" when the list is empty.
	 */
	private void initProductNames(OFBaseBean bean) {
		VehicleProductInfoV2Bean responsebean = (VehicleProductInfoV2Bean) bean;
		productArray =  responsebean.detail.dataList;
		int len = productArray.size();
		productkeys = new String[len];
		productvalues = new String[len];
		for (int i = 0, size = productArray.size(); i < size; i++) {
			VehicleProductInfoV2Bean.SeriesInfo carBrand = productArray.get(i);
			productkeys[i] = carBrand.id;
			productvalues[i] = carBrand.name;
		}
		productNameAdapter = drop_productName.new DropDownListAdapter(productkeys, productvalues);
		drop_productName.setDropDownListAdapter(productNameAdapter);
		drop_productName.setDropItemClickListener2(this);
		try {
			if (isNeedProductName) {
				String productId = basicProperty.getString("productId");
				VehicleProperty.setValue(drop_productName, productId);

				for (VehicleProductInfoV2Bean.SeriesInfo info : productArray) {
					if (info.id.equals(productId)) {
						displacementList = info.displacementList;
					}
				}
			} else {
				productId = drop_productName.getKey();
				getVehicleColorList(productId);
				basicProperty.put("productId", drop_productName.getKey());
				basicProperty.put("productName", drop_productName.getValue());
				// Set before the style request so its reply adopts the current style and clears
				// displacement and transmission.
				isNeedStyleName = false;
				getVehicleStyleNewList();//产品型号请求型号款式
				displacementList = productArray.isEmpty() ? "" : productArray.get(0).displacementList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The arrays are one longer than the reply to hold a placeholder at index 0 whose empty key
	 * means "no style". For 3 styles the length is 4, and style j sits at index j + 1.
	 */
	private void initStyleNewList(OFBaseBean bean) {
		VehicleStyleNewListBean responsebean = (VehicleStyleNewListBean) bean;
		ArrayList<VehicleStyleNewListBean.StyleInfo> list = responsebean.detail.dataList;
		int len = list.size() + 1;
		stylekeys = new String[len];
		stylevalues = new String[len];
		displacementHM.clear();
		transmissionTypeHM.clear();
		stylekeys[0] = "";
		stylevalues[0] = getString(R.string.init_style_new_list);
		for (int i = 1; i < len; i++) {
			VehicleStyleNewListBean.StyleInfo carBrand = list.get(i - 1);
			stylekeys[i] = carBrand.styleId;
			stylevalues[i] = AndroidUtils.filterCarType(carBrand.styleName);

			displacementHM.put(carBrand.styleId, carBrand.displacement);
			transmissionTypeHM.put(carBrand.styleId, carBrand.transmissionType);
		}
		styleAdapter = drop_styleName.new DropDownListAdapter(stylekeys, stylevalues);
		drop_styleName.setDropDownListAdapter(styleAdapter);
		drop_styleName.setDropItemClickListener2(this);
		try {
			// Restoring a saved style: when styleId is non-empty, displacement is fixed by that
			// style and isDisplacementList is false, so tapping displacement opens no product
			// list.
			if (isNeedStyleName) {
				String styleId = basicProperty.getString("styleId");
				String seriesName = basicProperty.getString("seriesName");
				VehicleProperty.setValue(drop_styleName, styleId);
				drop_styleName.setText(AndroidUtils.filterCarType(seriesName));

				if (!TextUtils.isEmpty(styleId)) {
					isDisplacementList = false;
				} else {
					isDisplacementList = true;
				}
			} else {
				// A fresh product: the current entry is stored and displacement and transmission
				// are cleared, so the user picks them again.
				basicProperty.put("styleId", drop_styleName.getKey());
				basicProperty.put("styleName", drop_styleName.getValue());
				basicProperty.put("seriesName", drop_styleName.getText().toString());
				tv_engineDisplacement.setText("");
				tv_transmissionType.setText("");
				basicProperty.put("engineDisplacement", "");
				basicProperty.put("transmissionType", "");
				isDisplacementList = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * displacementList holds the product's displacement choices as one string, "" when there are
	 * none. isDisplacementList says whether tapping displacement may open that list.
	 */
	String displacementList;
	boolean isDisplacementList;

	@Override
	public void onClick(DropDownBox dropDownBox, int position, String text, String statusKey) {
		try {
			if (dropDownBox.equals(drop_brandName)) {
				// Cleared before the request so the product reply treats the new brand's product
				// as a fresh choice.
				isNeedProductName = false;
				getProducts(statusKey);
				basicProperty.put("brandId", statusKey);
				basicProperty.put("brandName", text);
				displacementList = "";
			} else if (dropDownBox.equals(drop_productName)) {
				productId = statusKey;
				basicProperty.put("productId", statusKey);
				basicProperty.put("productName", text);
				basicProperty.put("engineDisplacement", "");
				getVehicleColorList(productId);
				isNeedStyleName = false;
				// Relies on position matching the productArray index, which initProductNames keeps
				// by building the adapter in list order.
				displacementList = productArray.get(position).displacementList;
				getVehicleStyleNewList();
			} else if (dropDownBox.equals(drop_styleName)) {
				// An empty key is the placeholder at index 0, which clears the style-derived
				// fields so they can be entered by hand.
				if (TextUtils.isEmpty(statusKey)) {// 未选择款式
					basicProperty.put("styleId", drop_styleName.getKey());
					basicProperty.put("styleName", drop_styleName.getValue());
					basicProperty.put("seriesName", drop_styleName.getText().toString());
					tv_engineDisplacement.setText("");
					tv_transmissionType.setText("");
					basicProperty.put("engineDisplacement", "");
					basicProperty.put("transmissionType", "");
					isDisplacementList = true;
				} else {
					basicProperty.put("styleId", statusKey);
					basicProperty.put("styleName", text);
					basicProperty.put("seriesName", text);
					// Displacement and transmission come from the maps filled by the last style
					// reply, keyed by the picked styleId.
					tv_engineDisplacement.setText(AndroidUtils.getFormatL(displacementHM.get(statusKey)));
					String transmissionType = transmissionTypeHM.get(statusKey);
					String[] transmissionTypesvalues = this.getResources().getStringArray(R.array.transmissionTypesvalues);
					String values = VehicleProperty.getvalue(transmissionType, VehicleProperty.transmissionTypekeys, transmissionTypesvalues);
					tv_transmissionType.setText(values);
					basicProperty.put("engineDisplacement", displacementHM.get(statusKey));
					basicProperty.put("transmissionType", transmissionTypeHM.get(statusKey));
					isDisplacementList = false;
				}
			} else if (dropDownBox.equals(drop_fuelType)) {
				basicProperty.put("fuelType", statusKey);
			} else if (dropDownBox.equals(drop_emissionStd)) {
				basicProperty.put("emissionStd", statusKey);
			} else if (dropDownBox.equals(drop_vehicleType)) {
				basicProperty.put("vehicleType", statusKey);
			} else if (dropDownBox.equals(drop_serviceType)) {
				basicProperty.put("serviceType", statusKey);
			} else if (dropDownBox.equals(et_color)) {
				basicProperty.put("color", statusKey);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		if (netMessage.threadName.equals("modVehicleProperty")) {
			CompleteTaskBean responsebean = (CompleteTaskBean) netMessage.responsebean;
			
			Intent intent = new Intent();
			// When the reply carries a points task, its name, points and key go back to the caller
			// and an event is posted.
			if (null != responsebean.pointsTask) {
				intent.putExtra("name", responsebean.pointsTask.name);
				intent.putExtra("points", responsebean.pointsTask.points);
				intent.putExtra("key", responsebean.pointsTask.key);
				EventBus.getDefault().post(new UpTaskpointsEvent());
			}
			setResult(RESULT_OK, intent);
			finish();
			Toast.makeText(MyVehcileBasicEdit.this, getString(R.string.savesucess), Toast.LENGTH_SHORT).show();
			try {
				// When the saved vehicle is the default car, a broadcast is sent on the next turn
				// of the main loop through a Handler. The check reads basicProperty, which
				// survives finish().
				if (MyApplication.getDefaultCar() != null
						&& MyApplication.getDefaultCar().objId.equals(basicProperty.getString("vehicleId"))) {
					Handler handler = new Handler();
					handler.post(new Runnable() {
						public void run() {
							Intent intent = new Intent("com.tordalia.carassess.receiver");
							sendBroadcast(intent);
						}
					});
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			EventBus.getDefault().post(new UpdateCarChangeEvent());// 更新车辆信息
		} else if (netMessage.threadName.equals("getBrandInfoV2")) {
			initBrandNames(netMessage.responsebean);
		} else if (netMessage.threadName.equals("vehicleProductInfoV2")) {
			initProductNames(netMessage.responsebean);
		} else if (netMessage.threadName.equals("vehicleStyleNewList")) {
			initStyleNewList(netMessage.responsebean);
		} else if ("vehicleProperty".equals(netMessage.threadName)) {
			VehiclePropertyBean responsebean = (VehiclePropertyBean) netMessage.responsebean;
			String json = OFJsonUtil.getJsonFromObject(responsebean.detail.basicProperty);
			show(json);
		} else if (NetNameID.vehicleColorList.equals(netMessage.threadName)) {
			initColorList(netMessage.responsebean);
		}

		// Each detail field that is non-empty is written into basicProperty and its control locked
		// with the server value shown. Empty fields leave the user's choice editable.
		if(NetNameID.lfpVinProductlist.equals(netMessage.threadName)){
			LfpVinProductlistBean lfpVinProductlistBean = (LfpVinProductlistBean)netMessage.responsebean;
			if (lfpVinProductlistBean!=null && lfpVinProductlistBean.detail!=null) {
				try {
					
					String brandId = lfpVinProductlistBean.detail.brandId;
					String brandName = lfpVinProductlistBean.detail.brandName;
					
					if(!TextUtils.isEmpty(brandName)){
						
						// brandId is written only when brandName is non-empty; productId follows
						// the same rule with productName.
						basicProperty.put("brandId", brandId);
						drop_brandName.setClickable(false);
						drop_brandName.setEnabled(false);
						drop_brandName.setText(brandName);
					}
					
					String productId = lfpVinProductlistBean.detail.productId;
					String productName = lfpVinProductlistBean.detail.productName;
					
					if(!TextUtils.isEmpty(productName)){
						
						basicProperty.put("productId", productId);
						drop_productName.setClickable(false);
						drop_productName.setEnabled(false);
						drop_productName.setText(productName);
					}
				
					String transmissiontype = lfpVinProductlistBean.detail.transmissiontype;
					
					if(!TextUtils.isEmpty(transmissiontype)){
						basicProperty.put("transmissionType", transmissiontype);
						tv_transmissionType.setClickable(false);
						tv_transmissionType.setEnabled(false);
						// Maps the server transmission key to its label through the same parallel
						// arrays show uses.
						String[] fuelTypekeys = getResources().getStringArray(R.array.transmissionTypesvalues);
						
						String value = VehicleProperty.getvalue(transmissiontype, VehicleProperty.transmissionTypekeys, fuelTypekeys);
						tv_transmissionType.setText(value);
					}
					
					String enginedisplacement = lfpVinProductlistBean.detail.enginedisplacement;
					
					if(!TextUtils.isEmpty(enginedisplacement)){
						basicProperty.put("engineDisplacement", enginedisplacement);
						tv_engineDisplacement.setClickable(false);
						tv_engineDisplacement.setEnabled(false);
						tv_engineDisplacement.setText(enginedisplacement);
					}
					
					String seriesName = AndroidUtils.filterCarType(lfpVinProductlistBean.detail.seriesName);
					
					if(!TextUtils.isEmpty(seriesName)){
						basicProperty.put("seriesName", seriesName);
						drop_styleName.setClickable(false);
						drop_styleName.setEnabled(false);
						drop_styleName.setText(seriesName);
					}
					
				} catch (JSONException e) {
					basicProperty = new JSONObject();
					Toast.makeText(MyVehcileBasicEdit.this, R.string.show_msg, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			
		}
		if("zhVehicleReadonlyProperty".equals(netMessage.threadName)){
		// Casts the reply and reads its property list; a null detail or list locks nothing.
		ZhVehicleReadonlyPropertyBean zhVehicleReadonlyPropertyBean = (ZhVehicleReadonlyPropertyBean)netMessage.responsebean;
		if (zhVehicleReadonlyPropertyBean.detail!=null && zhVehicleReadonlyPropertyBean.detail.properties!=null) {
			List<String> asList = Arrays.asList(zhVehicleReadonlyPropertyBean.detail.properties);
			// Each of brandId, productId, seriesName, transmissionType and enginedisplacement that
			// appears in the list locks its matching control.
			if(asList.contains("brandId")){
				drop_brandName.setClickable(false);
				drop_brandName.setEnabled(false);
			}
			if(asList.contains("productId")){
				drop_productName.setClickable(false);
				drop_productName.setEnabled(false);
			}
			if(asList.contains("seriesName")){
				drop_styleName.setClickable(false);
				drop_styleName.setEnabled(false);
			}
			if(asList.contains("transmissionType")){
				tv_transmissionType.setClickable(false);
				tv_transmissionType.setEnabled(false);
			}
			if(asList.contains("enginedisplacement")){
				tv_engineDisplacement.setClickable(false);
				tv_engineDisplacement.setEnabled(false);
			}
		}
		}
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
		if (mProgressHUD != null && mProgressHUD.isShowing()) {
			mProgressHUD.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv_produceTime) {
			produceTimeDialog.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					// A rejected date leaves both the field and basicProperty unchanged.
					if (TimeUtil.compareTime(date, currentTime, 0)) {
						Toast.makeText(MyVehcileBasicEdit.this, R.string.dateset_msg1, Toast.LENGTH_SHORT).show();
					} else {
						tv_produceTime.setText(date);
						try {
							basicProperty.put("produceTime", date);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

		} else if (v == tv_registTime) {
			registTimeDialog.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					if (TimeUtil.compareTime(date, currentTime, 0)) {
						Toast.makeText(MyVehcileBasicEdit.this, R.string.dateset_msg2, Toast.LENGTH_SHORT).show();
					} else {
						tv_registTime.setText(date);
						try {
							basicProperty.put("registTime", date);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

		} else if (v == iv_explain) {
			Intent intent = new Intent(MyVehcileBasicEdit.this, AppHelpActivity.class);
			// Asks the help screen for page "1".
			intent.putExtra("requested_page_key", "1");
			startActivity(intent);
		} else if (v == tv_engineDisplacement) {// 发动机排量
			// Without a server list, a custom-entry dialog is offered, and its item opens
			// showPublicDialog with the unit reset.
			if (TextUtils.isEmpty(displacementList)) {// 没有后台排量列表
				CustomDialog dialog = new CustomDialog(this, getString(R.string.custom_displacement));
				dialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

					@Override
					public void onItemClick(OpenListDialog.ListInfo info) {
						unitTString = VehicleProperty.UTIL_L;
						showPublicDialog();
					}
				});
				dialog.show();
			} else {// 由后台提供排量列表
				// With a server list, the list dialog opens only while isDisplacementList is true;
				// otherwise the tap does nothing.
				if (isDisplacementList) {
					DisplacementListDialog dialog = new DisplacementListDialog(this, displacementList);
					dialog.setItemClickListener(this);
					dialog.show();
				}
			}
		} else if (v == tv_transmissionType) {
			// The gearbox picker opens only while no style is chosen, since a chosen style already
			// supplies the transmission.
			if (TextUtils.isEmpty(drop_styleName.getKey())) {

				VehicleTransmissionListDialog dialog = new VehicleTransmissionListDialog(this, getString(R.string.select_gearbox));
				dialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {

					@Override
					public void onItemClick(OpenListDialog.ListInfo info) {
						tv_transmissionType.setText(info.name);
						try {
							basicProperty.put("transmissionType", info.id);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				dialog.show();
			}
		} else if (v == iv_quickMarkBtn) {
			rcCamera();
		}
	}


	@AfterPermissionGranted(RC_CAMERA)
	public void rcCamera() {// 打开相机
		if (EasyPermissions.hasPermissions(this, mPermissions)) {
			toScanActivity();// 扫两维码
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA, mPermissions);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied and the annotated method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// RC_CAMERA is handled by the annotated rcCamera method.
		if (requestCode != RC_CAMERA) {
			toScanActivity();// 扫两维码
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only a permanent denial opens the settings dialog; returning from settings reaches
		// onActivityResult with RC_SETTINGS_CAMERA.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			String cameraPermission = getString(R.string.camera_on);
			new AppSettingsDialog.Builder(this, cameraPermission).setTitle(getString(R.string.setting)).setPositiveButton(getString(R.string.setting))
					.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setRequestCode(RC_SETTINGS_CAMERA).build().show();
		}
	}

	private void toScanActivity() {
		// Request code 1000 must match the check in onActivityResult.
		Intent intent = new Intent(this, ScanActivity.class);
		startActivityForResult(intent, 1000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful scan puts SCAN_RESULT into the VIN field and starts the VIN lookup.
		// Returning from the settings screen retries the permission flow.
		if (requestCode == 1000) {
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("SCAN_RESULT");// 扫描二维码，返回信息
				et_vin.setText(result);
				checkVIN(result);
			}
		} else if (requestCode == RC_SETTINGS_CAMERA) {
			rcCamera();
		}
	}

	@Override
	public void onItemClick(String string) {
		if (getString(R.string.custom).equals(string)) {
			unitTString = VehicleProperty.UTIL_L;
			showDisplacementDialog();
		} else {
			tv_engineDisplacement.setText(string);
			try {
				basicProperty.put("engineDisplacement", AndroidUtils.getDisFormatL(string));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Suffix added to the displayed displacement. The unit checkbox in both custom dialogs
	 * switches it between "T" and VehicleProperty.UTIL_L.
	 */
	String unitTString;

	/**
	 * Free displacement entry. The shown and the stored value both use the one-decimal format, but
	 * only the shown one gets unitTString; the stored one gets "T" when the box is checked and
	 * nothing otherwise.
	 */
	public void showDisplacementDialog() {
		final EmissionWriteDialog dialog = new EmissionWriteDialog(this);

		final MyEditText met_customEmissions = (MyEditText) dialog.findViewById(R.id.et_input);
		final CheckBox unitT = (CheckBox) dialog.findViewById(R.id.unit);
		final TextView unitName = (TextView) dialog.findViewById(R.id.unitname);
		met_customEmissions.setHint(R.string.customemissions);
		met_customEmissions.setNumber();
		met_customEmissions.setRawInputType(Configuration.KEYBOARD_12KEY);
		met_customEmissions.setFilters();

		// One decimal place, at least one integer digit: "2" gives "2.0" and "1.85" gives "1.9".
		final DecimalFormat decimalFormater = new DecimalFormat("########0.0");

		unitT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					unitTString = "T";
					unitName.setText("T");
				} else {
					unitTString = VehicleProperty.UTIL_L;
					unitName.setText(VehicleProperty.UTIL_L);
				}
			}
		});

		Button cancelBtn = (Button) dialog.findViewById(R.id.alert_dialog_CancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtils.hideSoftKeyboard(met_customEmissions);// 关闭输入法
				dialog.dismiss();
			}
		});
		Button okBtn = (Button) dialog.findViewById(R.id.alert_dialog_OkBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtils.hideSoftKeyboard(met_customEmissions);// 关闭输入法
				String emission = met_customEmissions.getText();// 自定义排放量
				if (!AndroidUtils.isStringEmpty(emission)) {
					try {
						// For input "1.5" with the box checked, the field shows "1.5T" and
						// basicProperty stores "1.5T"; unchecked, it stores "1.5". A parse failure
						// is caught and the dialog still closes.
						tv_engineDisplacement.setText(decimalFormater.format(Float.parseFloat(emission)) + unitTString);// 自定义排放量
						basicProperty.put("engineDisplacement", decimalFormater.format(Float.parseFloat(emission)) + (unitT.isChecked() ? "T" : ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Same dialog as showDisplacementDialog, except that the field shows the input as typed plus
	 * the unit while the stored value is formatted: typing "2" shows "2" plus the unit and stores
	 * "2.0".
	 */
	public void showPublicDialog() {
		final EmissionWriteDialog dialog = new EmissionWriteDialog(this);

		final MyEditText met_customEmissions = (MyEditText) dialog.findViewById(R.id.et_input);
		final CheckBox unitT = (CheckBox) dialog.findViewById(R.id.unit);
		final TextView unitName = (TextView) dialog.findViewById(R.id.unitname);

		final DecimalFormat decimalFormater = new DecimalFormat("########0.0");
		met_customEmissions.setHint(R.string.customemissions);
		met_customEmissions.setNumber();
		met_customEmissions.setRawInputType(Configuration.KEYBOARD_12KEY);
		met_customEmissions.setFilters();

		unitT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					unitTString = "T";
					unitName.setText("T");
				} else {
					unitTString = VehicleProperty.UTIL_L;
					unitName.setText(VehicleProperty.UTIL_L);
				}
			}
		});

		Button cancelBtn = (Button) dialog.findViewById(R.id.alert_dialog_CancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(met_customEmissions);// 关闭输入法
				dialog.dismiss();
			}
		});

		Button okBtn = (Button) dialog.findViewById(R.id.alert_dialog_OkBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard(met_customEmissions);// 关闭输入法
				String emission = met_customEmissions.getText();// 自定义排放量
				if (!AndroidUtils.isStringEmpty(emission)) {
					tv_engineDisplacement.setText(emission + unitTString);// 自定义排放量
					try {
						basicProperty.put("engineDisplacement",
								decimalFormater.format(Float.parseFloat(emission)) + (unitT.isChecked() ? "T" : ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Locks brand, product, style, transmission, fuel, emission, vehicle type, service type,
	 * production date and the scan button. The text fields are made unfocusable, and the service,
	 * production-date and registration-agency rows are hidden.
	 */
	private void setfinanceType() {
		drop_brandName.setFocusable(false);
		drop_brandName.setClickable(false);
		drop_brandName.setEnabled(false);
		drop_productName.setFocusable(false);
		drop_productName.setClickable(false);
		drop_productName.setEnabled(false);
		drop_styleName.setFocusable(false);
		drop_styleName.setClickable(false);
		drop_styleName.setEnabled(false);
		tv_transmissionType.setFocusable(false);
		tv_transmissionType.setClickable(false);
		tv_transmissionType.setEnabled(false);
		drop_fuelType.setFocusable(false);
		drop_fuelType.setClickable(false);
		drop_fuelType.setEnabled(false);
		drop_emissionStd.setFocusable(false);
		drop_emissionStd.setClickable(false);
		drop_emissionStd.setEnabled(false);
		drop_vehicleType.setFocusable(false);
		drop_vehicleType.setClickable(false);
		drop_vehicleType.setEnabled(false);
		et_ownerTelephone.setFocusable(false);
		tv_produceTime.setFocusable(false);
		tv_produceTime.setClickable(false);
		tv_produceTime.setEnabled(false);
		drop_serviceType.setFocusable(false);
		drop_serviceType.setClickable(false);
		drop_serviceType.setEnabled(false);
		et_registAgency.setFocusable(false);
		et_vin.setFocusable(false);
		iv_quickMarkBtn.setFocusable(false);
		iv_quickMarkBtn.setClickable(false);
		iv_quickMarkBtn.setEnabled(false);
		iv_explain.setFocusable(false);
		ll_basic_serviceType.setVisibility(View.GONE);//保养
		ll_basic_produceTime.setVisibility(View.GONE);
		ll_basic_registAgency.setVisibility(View.GONE);//注册地点
	}

	/**
	 * The reply is routed under NetNameID.lfpVinProductlist to the VIN branch of uiSuccess, which
	 * fills and locks the fields.
	 */
	private void checkVIN(String vin) {
		String	postData = PackagePostData.lfpVinProductlist(vin);
		netPost(NetNameID.lfpVinProductlist, postData, LfpVinProductlistBean.class);
	}

}
