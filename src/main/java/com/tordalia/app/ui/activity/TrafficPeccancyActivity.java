/*
 * Collects a vehicle's plate, city, VIN, engine number and optional phone, checks them against
 * per-city rules, and then either posts a violation-fee query or edits or deletes a saved vehicle.
 * The integer "traffics_status" extra picks the mode, and the save button dispatches on it. City
 * rules come from two places: a pick in TrafficCityListDialog, or a lookup of the plate's first
 * two characters in the city tables shared through MyApplication. Server replies come back to
 * uiSuccess and uiError, matched by the thread name given to netPost. EventBus registration lasts
 * from onCreate to onDestroy so that car changes refresh the form.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.QueryAllCityBean;
import com.tordalia.app.bean.QueryAllCityBean.DetailBean.ListBean;
import com.tordalia.app.bean.QueryHisVehiclesBean;
import com.tordalia.app.bean.QueryHisVehiclesBean.DetailBean;
import com.tordalia.app.bean.TrafficPeccancyHistoryBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.MoreTaskWindow;
import com.tordalia.app.ui.dialog.TrafficCityListDialog;
import com.tordalia.app.ui.dialog.TrafficCityListDialog.CityListComplete;
import com.tordalia.app.ui.widget.DeleteEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.widget.OFAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IActionBarCarItem so the action bar can hand over a chosen car through actionCarItem.
 */
public class TrafficPeccancyActivity extends BaseActivtiy implements IActionBarCarItem
{
	private TextView					tvCity, /* */
										tvCarPrefix, /* */
										tvSave;

	/**
	 * Mode read from "traffics_status". Mode 2 edits or deletes hisCar. Modes 1 and 3 submit a new
	 * query, and only mode 1 preloads a vehicle by vehicleId. Any other value, including the
	 * default 0, runs no mode branch, and the save button then does nothing.
	 */
	private int							code	= 0;
	private PopupWindow					mPopupWindow;
	private View						mPopView;
	private ImageView					imgVinHint, /* */
										imgEngineHint, /* */
										imgHint, imgRight;
	private LinearLayout				ll, /* */
										llEngineNumber, /* */
										llPhoneNumber;
	/**
	 * defaultCafInfo is filled only in getTrafficHistory and is forwarded as "carInfo" to the
	 * history screen. hisCar comes from the "car" extra; mode 2 dereferences it and its
	 * plateNumber directly, so both must be non-null there.
	 */
	private QueryHisVehiclesBean.DetailBean	defaultCafInfo, /* */
										hisCar;

	/**
	 * Both stay 0 until a city is picked in the dialog or resolved from a plate prefix.
	 */
	private int							provinceId	= 0, /* */
										cityId		= 0;
	private DeleteEditText				etCarName, /* */
										etCarNumber, /* */
										etCarEngineNumber, /* */
										etPhoneNumber;
	/**
	 * Per-city rule strings. For engineNoLength, "0" hides the engine row, "-1" allows any length,
	 * and any other number is a minimum length. For proviceNeedPhone, only "1" shows the phone
	 * row. vehicleId is read only in mode 1, and fromPlace decides where a successful delete
	 * leads.
	 */
	private String						province, /* */
										city, /* */
										cityPrefix, /* */
										engineNoLength, /* */
										proviceNeedPhone, /* */
										vinLength, /* */
										vehicleId, fromPlace;

	/**
	 * Plates already saved, received only in mode 3, and used to reject a duplicate plate before
	 * querying.
	 */
	private List<QueryHisVehiclesBean.DetailBean>	historyCars;
	/**
	 * Captured just before the delete request so that the result intent can report which plate was
	 * removed.
	 */
	private String						deleteCarName;

	/**
	 * Cleared when a plate prefix has no city entry. getTrafficHistory refuses to query until a
	 * dialog pick or getInfoFrom sets it true again.
	 */
	private boolean						isSupport	= true;

	private TrafficCityListDialog		dialog;

	private CarInfo						curCarInfo;

	/**
	 * One-shot flag set by an action bar car click, so upDateUi uses the clicked car instead of
	 * searching by vehicleId; upDateUi resets it.
	 */
	private boolean						isClickCar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_peccancy);
		// Registration must come before initView so an UpdateCarChangeEvent posted meanwhile
		// reaches onEventMainThread.
		EventBus.getDefault().register(this);
		initView();
	}

	private void initView()
	{
		// Seeded with the default car before the mode branches, because the mode-1 call to
		// upDateUi and setInfo read it.
		curCarInfo = MyApplication.getDefaultCar();
		mActionBar.showCar(this);
		// These extras are read once here; later code relies on code, hisCar and fromPlace without
		// reading the intent again.
		if (getIntent() != null)
		{
			code = getIntent().getIntExtra("traffics_status", 0);
			hisCar = (QueryHisVehiclesBean.DetailBean) getIntent().getSerializableExtra("car");
			fromPlace = getIntent().getStringExtra("fromPlace");
		}
		// A car click sets the flag before refreshing, so upDateUi takes the clicked car.
		// Returning true lets the action bar carry on with the change.
		mActionBar.setOnClickCar(new OFActionBar.BeforeUpdateCar()
		{

			@Override
			public boolean onClickCar(CarInfo tempCarInfo)
			{
				isClickCar = true;
				curCarInfo = tempCarInfo;
				upDateUi();
				return true;
			}
		});
		tvCity = (TextView) findViewById(R.id.tv_traffic_city);

		etCarName = (DeleteEditText) findViewById(R.id.tv_car_plate);
		tvCarPrefix = (TextView) findViewById(R.id.tv_car_prefix);
		etCarNumber = (DeleteEditText) findViewById(R.id.et_car_number);
		etCarEngineNumber = (DeleteEditText) findViewById(R.id.et_car_engine_number);
		etPhoneNumber = (DeleteEditText) findViewById(R.id.et_phone_number);
		llEngineNumber = (LinearLayout) findViewById(R.id.ll_engine);
		llPhoneNumber = (LinearLayout) findViewById(R.id.ll_phone_number);
		ll = (LinearLayout) findViewById(R.id.ll);
		tvSave = (TextView) findViewById(R.id.tv_save);
		imgVinHint = (ImageView) findViewById(R.id.img_car_number);
		imgEngineHint = (ImageView) findViewById(R.id.img_engine);
		imgRight = (ImageView) findViewById(R.id.img_right);

		dialog = new TrafficCityListDialog(this);
		// A city pick replaces every city rule field and clears the plate tail and VIN, since the
		// prefix and the length rules may both have changed.
		dialog.setItemClickListener(new TrafficCityListDialog.onItemOnclickListener()
		{

			@Override
			public void onItemClick(ListBean cityInfo)
			{
				if (cityInfo != null)
				{
					isSupport = true;
					province = cityInfo.province;
					provinceId = cityInfo.provinceId;
					city = cityInfo.city;
					cityId = cityInfo.cityId;
					cityPrefix = cityInfo.cityPrefix;
					engineNoLength = cityInfo.engineNoLength;
					proviceNeedPhone = cityInfo.proviceNeedPhone;
					vinLength = cityInfo.vinLength;
					if (province != null && city != null && cityPrefix != null)
					{
						// The label shows only the city when the prefix starts with the jing, jin,
						// yu or hu string resource, and otherwise shows "province  city" with two
						// spaces.
						if (cityPrefix.startsWith(getString(R.string.jing)) || cityPrefix.startsWith(getString(R.string.jin)) || cityPrefix.startsWith(getString(R.string.yu)) || cityPrefix.startsWith(getString(R.string.hu)))
						{
							tvCity.setText(city);
						}
						else
						{
							tvCity.setText(province + "  " + city);
						}
					}

					if (cityPrefix != null)
					{
						tvCarPrefix.setText(cityPrefix);
					}

					etCarName.setText("");
					etCarName.setClearIconVisible(false);
					etCarNumber.setHint(getString(R.string.enter_vehicle_identification));
					etCarNumber.setText("");
					// An engine rule of "6", for example, shows the row with the hint
					// input_car_engine + "6" + position_. A null or empty rule leaves the row's
					// visibility as it was.
					if (!TextUtils.isEmpty(engineNoLength))
					{
						if (engineNoLength.equals("0"))
						{
							llEngineNumber.setVisibility(View.GONE);
						}
						else if (engineNoLength.equals("-1"))
						{
							etCarEngineNumber.setHint(getString(R.string.input_car_engine));
							etCarEngineNumber.setText("");
							etCarEngineNumber.setSelection(etCarEngineNumber.length());
							llEngineNumber.setVisibility(View.VISIBLE);
						}
						else
						{
							etCarEngineNumber.setHint(getString(R.string.input_car_engine) + engineNoLength + getString(R.string.position_));
							etCarEngineNumber.setText("");
							etCarEngineNumber.setSelection(etCarEngineNumber.length());
							llEngineNumber.setVisibility(View.VISIBLE);
						}
					}
					// The phone row shows only for "1"; any other value, empty or null, hides it.
					if (!TextUtils.isEmpty(proviceNeedPhone))
					{
						if (proviceNeedPhone.equals("1"))
						{
							llPhoneNumber.setVisibility(View.VISIBLE);
							etPhoneNumber.setText("");
						}
						else
						{
							llPhoneNumber.setVisibility(View.GONE);
						}
					}
					else
					{
						llPhoneNumber.setVisibility(View.GONE);
					}
				}
			}
		});
		tvCity.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The isShowing check keeps a second tap from re-showing a dialog that is already
				// open.
				if (dialog != null && !dialog.isShowing())
				{
					dialog.show();
				}
			}
		});
		if (code == 1)
		{
			mActionBar.setCarBtnIcon();
			setTitles(getString(R.string.string_traffic_and_pay));
			setRightBtn(getString(R.string.service_description), new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.putExtra("url", MyApplication.base_url + "/Violation_serviceitem.html");
					intent.putExtra("name", getString(R.string.service_description));
					intent.setClass(TrafficPeccancyActivity.this, ServiceUrlActivity.class);
					startActivity(intent);
				}
			}, 18f, getResources().getColor(R.color.merchant_green));
			imgRight.setVisibility(View.VISIBLE);
			tvSave.setText(getString(R.string.save_and_query));
			// Mode 1 preloads the vehicle whose objId equals this extra; upDateUi does the search.
			vehicleId = getIntent().getStringExtra("vehicleId");
			upDateUi();
		}
		else if (code == 2)
		{
			// In edit mode the car switch is hidden and the plate and city are locked, so only the
			// VIN, engine and phone can change.
			mActionBar.showCar(null);
			setTitles(getString(R.string.edit_vehicle));
			// Delete asks for confirmation in an OFAlertDialog and calls deleteTrafficCar only
			// from its positive button.
			setRightBtn(getString(R.string.carDel), new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					final OFAlertDialog dialog = new OFAlertDialog(TrafficPeccancyActivity.this);
					dialog.setTitle(getString(R.string.remind));
					dialog.setMessage(getString(R.string.delete_this_car));
					dialog.setPositiveButtonListener(new OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							deleteTrafficCar();
						}
					});
					dialog.show();
				}
			}, 18f, getResources().getColor(R.color.merchant_green));
			imgRight.setVisibility(View.GONE);
			// Splits the plate after two characters. For example, "AB12345" puts "AB" in the
			// prefix view and "12345" in the locked name field. Plates of two characters or fewer
			// are not split.
			if (!TextUtils.isEmpty(hisCar.plateNumber) && hisCar.plateNumber.length() > 2)
			{
				tvCarPrefix.setText(hisCar.plateNumber.substring(0, 2));
				etCarName.setFocusable(false);
				etCarName.setEnabled(false);
				etCarName.setTextColor(getResources().getColor(R.color.black_60));
				etCarName.setText(hisCar.plateNumber.substring(2, hisCar.plateNumber.length()));
				etCarName.setClearIconVisible(false);
			}
			tvCity.setEnabled(false);
			tvCity.setTextColor(getResources().getColor(R.color.black_60));
			if (hisCar.plateNumber.startsWith(getString(R.string.jing)) || hisCar.plateNumber.startsWith(getString(R.string.jin)) || hisCar.plateNumber.startsWith(getString(R.string.yu)) || hisCar.plateNumber.startsWith(getString(R.string.hu)))
			{
				tvCity.setText(hisCar.city);
			}
			else
			{
				tvCity.setText(hisCar.province + "  " + hisCar.city);
			}
			tvSave.setText(getString(R.string.save_and_query));
			// Copies the saved car's rules into the fields that editTrafficCar validates against
			// and that the follow-up query sends. proviceNeedPhone is not taken from hisCar; it is
			// looked up below.
			province = hisCar.province;
			provinceId = hisCar.provinceId;
			city = hisCar.city;
			cityId = hisCar.cityId;
			vinLength = hisCar.vinLength;
			engineNoLength = hisCar.engineNoLength;
			etCarNumber.setHint(getString(R.string.enter_vehicle_identification));
			etCarNumber.setText(hisCar.vin);
			etCarNumber.setSelection(etCarNumber.length());
			etCarNumber.clearFocus();
			etCarNumber.setClearIconVisible(false);
			etCarEngineNumber.setText(hisCar.engineNo);
			etCarEngineNumber.setSelection(etCarEngineNumber.length());
			etCarEngineNumber.clearFocus();
			// Same engine-row rules as the dialog listener, but the saved engine number is kept
			// instead of cleared.
			if (!TextUtils.isEmpty(engineNoLength))
			{
				if (engineNoLength.equals("0"))
				{
					llEngineNumber.setVisibility(View.GONE);
				}
				else if (engineNoLength.equals("-1"))
				{
					etCarEngineNumber.setHint(getString(R.string.input_car_engine));
					etCarEngineNumber.setClearIconVisible(false);
					llEngineNumber.setVisibility(View.VISIBLE);
				}
				else
				{
					etCarEngineNumber.setHint(getString(R.string.input_car_engine) + engineNoLength + getString(R.string.position_));
					etCarEngineNumber.setClearIconVisible(false);
					llEngineNumber.setVisibility(View.VISIBLE);
				}
			}
			// Resolves the phone requirement from the city tables by the plate's first two
			// characters. The lookup runs at once only when both the shared list and the map hold
			// data. Otherwise the dialog fetches the city list and the same lookup runs in the
			// cityComplete callback.
			if (dialog != null)
			{
				if (MyApplication.listTrafficCityData != null && MyApplication.listTrafficCityData.size() > 0)
				{// 如果全局集合不为空说明有数据直接根数据去获取相关信息
					if (MyApplication.mapTrafficCityData != null && MyApplication.mapTrafficCityData.size() > 0)
					{
						// A null result means the plate prefix has no city entry in the loaded
						// data.
						ListBean item = dialog.getCityInfoForCarNumber(hisCar.plateNumber.substring(0, 2));
						if (item != null)
						{
							proviceNeedPhone = item.proviceNeedPhone;
							if (!TextUtils.isEmpty(proviceNeedPhone))
							{
								if (proviceNeedPhone.equals("1"))
								{
									llPhoneNumber.setVisibility(View.VISIBLE);
									etPhoneNumber.setText(hisCar.phone == null ? "" : hisCar.phone);
									etPhoneNumber.setClearIconVisible(false);
								}
								else
								{
									llPhoneNumber.setVisibility(View.GONE);
								}
							}
							else
							{
								llPhoneNumber.setVisibility(View.GONE);
							}

						}
						else
						{
							// For an unsupported prefix the form is wiped, the engine row is left
							// visible and isSupport is cleared.
							isSupport = false;
							tvCity.setText("");
							tvCarPrefix.setText("");
							etCarName.setText("");
							etCarNumber.setText("");
							llEngineNumber.setVisibility(View.VISIBLE);
							etCarEngineNumber.setText("");
							llPhoneNumber.setVisibility(View.GONE);
							etPhoneNumber.setText("");
							Toast.makeText(this, getString(R.string.city_not_supported), Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						// The callback is registered after the fetch starts. It repeats the
						// immediate path's lookup once the city data arrives.
						dialog.getPeccCityList();
						dialog.setOnCityComplete(new CityListComplete()
						{
							@Override
							public void cityComplete()
							{
								ListBean item = dialog.getCityInfoForCarNumber(hisCar.plateNumber.substring(0, 2));
								if (item != null)
								{
									proviceNeedPhone = item.proviceNeedPhone;
									if (!TextUtils.isEmpty(proviceNeedPhone))
									{
										if (proviceNeedPhone.equals("1"))
										{
											llPhoneNumber.setVisibility(View.VISIBLE);
											etPhoneNumber.setText(hisCar.phone == null ? "" : hisCar.phone);
											etPhoneNumber.setClearIconVisible(false);
										}
										else
										{
											llPhoneNumber.setVisibility(View.GONE);
										}
									}
									else
									{
										llPhoneNumber.setVisibility(View.GONE);
									}

								}
								else
								{
									isSupport = false;
									tvCity.setText("");
									tvCarPrefix.setText("");
									etCarName.setText("");
									etCarNumber.setText("");
									llEngineNumber.setVisibility(View.VISIBLE);
									etCarEngineNumber.setText("");
									llPhoneNumber.setVisibility(View.GONE);
									etPhoneNumber.setText("");
									Toast.makeText(TrafficPeccancyActivity.this, getString(R.string.city_not_supported), Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}
				else
				{
					dialog.getPeccCityList();
					dialog.setOnCityComplete(new CityListComplete()
					{
						@Override
						public void cityComplete()
						{
							ListBean item = dialog.getCityInfoForCarNumber(hisCar.plateNumber.substring(0, 2));
							if (item != null)
							{
								proviceNeedPhone = item.proviceNeedPhone;
								if (!TextUtils.isEmpty(proviceNeedPhone))
								{
									if (proviceNeedPhone.equals("1"))
									{
										llPhoneNumber.setVisibility(View.VISIBLE);
										etPhoneNumber.setText(hisCar.phone == null ? "" : hisCar.phone);
										etPhoneNumber.setClearIconVisible(false);
									}
									else
									{
										llPhoneNumber.setVisibility(View.GONE);
									}
								}
								else
								{
									llPhoneNumber.setVisibility(View.GONE);
								}

							}
							else
							{
								isSupport = false;
								tvCity.setText("");
								tvCarPrefix.setText("");
								etCarName.setText("");
								etCarNumber.setText("");
								llEngineNumber.setVisibility(View.VISIBLE);
								etCarEngineNumber.setText("");
								llPhoneNumber.setVisibility(View.GONE);
								etPhoneNumber.setText("");
								Toast.makeText(TrafficPeccancyActivity.this, getString(R.string.city_not_supported), Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}
		}
		else if (code == 3)
		{
			// Add mode looks like mode 1 but preloads no vehicle. Instead it receives the saved
			// plates for the duplicate check.
			mActionBar.setCarBtnIcon();
			setTitles(getString(R.string.add_query_vehicle));
			setRightBtn(getString(R.string.service_description), new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.putExtra("url", MyApplication.base_url + "/Violation_serviceitem.html");
					intent.putExtra("name", getString(R.string.service_description));
					intent.setClass(TrafficPeccancyActivity.this, ServiceUrlActivity.class);
					startActivity(intent);
				}
			}, 18f, getResources().getColor(R.color.merchant_green));
			imgRight.setVisibility(View.VISIBLE);
			tvSave.setText(getString(R.string.save_and_query));
			// Unchecked cast of the serialized extra. A missing extra leaves historyCars null,
			// which turns the duplicate check off.
			historyCars = (List<DetailBean>) getIntent().getSerializableExtra("car_history_detail");
		}

		// Both hint icons open the same popup, each with its own image.
		imgVinHint.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPop(R.drawable.ic_vin_hint);
			}
		});
		imgEngineHint.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPop(R.drawable.ic_engine_hint);
			}
		});
		// Save dispatches on the mode: mode 2 edits the stored car, while modes 1 and 3 validate
		// and query.
		tvSave.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (code == 2)
				{// 编辑车辆信息
					editTrafficCar();
				}
				else if (code == 1 || code == 3)
				{// 添加车辆查询违章
					getTrafficHistory();
				}
			}
		});
	}

	/**
	 * Checks run in this order: the VIN must be exactly 17 characters after trimming; the phone,
	 * if its row is visible, must be non-empty and pass CheckUtil.checkPhone; the engine number,
	 * if its row is visible, must be non-empty and meet the minimum length. The first failure
	 * shows a toast and stops.
	 */
	private void editTrafficCar()
	{
		String carNumber = etCarNumber.getText().toString().trim();
		String carEngineNumber = etCarEngineNumber.getText().toString().trim();
		String phoneNumber = etPhoneNumber.getText().toString().trim();
		if (TextUtils.isEmpty(carNumber) && carNumber.length() != 17)
		{
			Toast.makeText(this, getString(R.string.enter_vehicle_identification), Toast.LENGTH_LONG).show();
			return;
		}
		// A 16- or 18-character VIN is rejected here. Only a length of exactly 17 passes.
		if (carNumber.length() != 17)
		{
			Toast.makeText(this, getString(R.string.enter_vehicle_identification), Toast.LENGTH_LONG).show();
			return;
		}
		if (llPhoneNumber.getVisibility() == View.VISIBLE)
		{
			if (TextUtils.isEmpty(phoneNumber))
			{
				Toast.makeText(this, getString(R.string.hint_input_navi_mobile), Toast.LENGTH_LONG).show();
				return;
			}
			if (!CheckUtil.checkPhone(phoneNumber))
			{
				Toast.makeText(this, getString(R.string.mobile_error), Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (llEngineNumber.getVisibility() == View.VISIBLE)
		{
			if (TextUtils.isEmpty(carEngineNumber))
			{
				Toast.makeText(this, getString(R.string.input_car_engine), Toast.LENGTH_LONG).show();
				return;
			}
			// The rule is a minimum, not an exact length. With engineNoLength "6", the input
			// "1234" (length 4) is rejected, while 6 or more characters pass.
			if (!TextUtils.isEmpty(engineNoLength) && !engineNoLength.equals("0") && !engineNoLength.equals("-1"))
			{
				int inputLength;
				try
				{
					inputLength = Integer.parseInt(engineNoLength);

					if (carEngineNumber.length() < inputLength)
					{
						Toast.makeText(this, getString(R.string.input_car_engine_back) + engineNoLength + getString(R.string.position_), Toast.LENGTH_LONG).show();
						return;
					}
				}
				catch (Exception e)
				{
					// A non-numeric engineNoLength ends the save silently, with no toast and no
					// request.
					return;
				}
			}
		}
		// hisCar is updated before the request because uiSuccess re-queries with these hisCar
		// fields once the edit succeeds.
		hisCar.vin = carNumber;
		hisCar.engineNo = carEngineNumber;
		hisCar.phone = phoneNumber;
		// The HUD tag matches the netPost thread name.
		showProgressHUD("", "editHisVehicles");
		netPost("editHisVehicles", PackagePostData.editHisVehicles(hisCar.plateNumber, carNumber, carEngineNumber, phoneNumber), OFBaseBean.class);
	}

	private void deleteTrafficCar()
	{
		showProgressHUD("", "delHisVehicle");
		// The plate is stored before posting so uiSuccess can put it in the result intent.
		deleteCarName = hisCar.plateNumber;
		netPost("delHisVehicle", PackagePostData.delHisVehicle(hisCar.plateNumber), OFBaseBean.class);
	}

	/**
	 * Checks run in order: city supported, city chosen, full plate (prefix plus tail) passing
	 * CheckUtil.isLpno, VIN of 17 characters, phone and engine as in editTrafficCar, then no
	 * duplicate among historyCars. Only when all pass is the snapshot built and the query posted.
	 */
	private void getTrafficHistory()
	{
		String carPrefix = tvCarPrefix.getText().toString().trim();
		String carName = etCarName.getText().toString().trim();
		String carNumber = etCarNumber.getText().toString().trim();
		String carEngineNumber = etCarEngineNumber.getText().toString().trim();
		String phoneNumber = etPhoneNumber.getText().toString().trim();
		if (!isSupport)
		{
			Toast.makeText(this, getString(R.string.not_support_city), Toast.LENGTH_LONG).show();
			return;
		}
		if (city == "" || TextUtils.isEmpty(city))
		{
			Toast.makeText(this, getString(R.string.selectCity), Toast.LENGTH_LONG).show();
			return;
		}
		if (!CheckUtil.isLpno(carPrefix + carName))
		{
			Toast.makeText(this, getString(R.string.lpno_error), Toast.LENGTH_LONG).show();
			return;
		}

		if (TextUtils.isEmpty(carNumber) && carNumber.length() != 17)
		{
			Toast.makeText(this, getString(R.string.enter_vehicle_identification), Toast.LENGTH_LONG).show();
			return;
		}
		if (carNumber.length() != 17)
		{
			Toast.makeText(this, getString(R.string.enter_vehicle_identification), Toast.LENGTH_LONG).show();
			return;
		}
		if (llPhoneNumber.getVisibility() == View.VISIBLE)
		{
			if (TextUtils.isEmpty(phoneNumber))
			{
				Toast.makeText(this, getString(R.string.hint_input_navi_mobile), Toast.LENGTH_LONG).show();
				return;
			}
			if (!CheckUtil.checkPhone(phoneNumber))
			{
				Toast.makeText(this, getString(R.string.mobile_error), Toast.LENGTH_LONG).show();
				return;
			}
		}
		if (llEngineNumber.getVisibility() == View.VISIBLE)
		{
			if (TextUtils.isEmpty(carEngineNumber))
			{
				Toast.makeText(this, getString(R.string.input_car_engine), Toast.LENGTH_LONG).show();
				return;
			}
			if (!TextUtils.isEmpty(engineNoLength) && !engineNoLength.equals("0") && !engineNoLength.equals("-1"))
			{
				int inputLength;
				try
				{
					inputLength = Integer.parseInt(engineNoLength);

					if (carEngineNumber.length() < inputLength)
					{
						Toast.makeText(this, getString(R.string.input_car_engine_back) + engineNoLength + getString(R.string.position_), Toast.LENGTH_LONG).show();
						return;
					}
				}
				catch (Exception e)
				{
					return;
				}
			}

		}
		// Compares the full plate by exact string equality. Since historyCars is set only in mode
		// 3, other modes skip this check.
		if (historyCars != null && historyCars.size() > 0)
		{
			boolean isFind = false;
			for (DetailBean item : historyCars)
			{
				if (item.plateNumber.equals(carPrefix + carName))
				{
					isFind = true;
					break;
				}
			}
			if (isFind)
			{
				Toast.makeText(this, getString(R.string.vehicle_already_exists), Toast.LENGTH_LONG).show();
				return;
			}
		}
		// The snapshot records the city and rule values as they are when the query is sent, so the
		// history screen receives the same values the query used.
		defaultCafInfo = new DetailBean(provinceId, province, cityId, city, engineNoLength, vinLength, carEngineNumber, carPrefix + carName, carNumber, "", "");
		showProgressHUD("", "queryVoilationFee");
		netPost("queryVoilationFee", PackagePostData.queryVoilationFee(carPrefix + carName, carEngineNumber, phoneNumber, carNumber, engineNoLength, vinLength, city, cityId, province, provinceId), TrafficPeccancyHistoryBean.class);
	}

	/**
	 * Called on the main thread by EventBus, matched by this method name. It restores the action
	 * bar state for the current mode, reloads the default car and refreshes the form.
	 */
	public void onEventMainThread(UpdateCarChangeEvent event)
	{
		if (code == 2)
		{
			mActionBar.showCar(null);
		}
		else if (code == 1 || code == 3)
		{
			mActionBar.setCarBtnIcon();
		}
		curCarInfo = MyApplication.getDefaultCar();
		upDateUi();
	}

	/**
	 * Three paths. With a vehicleId and a pending click, the clicked car is used and the flag is
	 * reset. With a vehicleId and no click, privateCars is searched for a matching objId, and
	 * setInfo runs for each match. Without a vehicleId, the current car is shown if there is one.
	 */
	private void upDateUi()
	{
		if (!TextUtils.isEmpty(vehicleId))
		{
			if (isClickCar)
			{
				if (curCarInfo != null)
				{
					setInfo();
				}
				isClickCar = false;
				return;
			}
			List<CarInfo> mCarInfos = MyApplication.getPref().privateCars;
			if (mCarInfos != null)
			{
				for (CarInfo carinfo : mCarInfos)
				{
					if (carinfo.objId.equals(vehicleId))
					{
						curCarInfo = carinfo;
						setInfo();
					}
				}
			}
		}
		else
		{
			if (curCarInfo != null)
			{
				setInfo();
			}
		}
	}

	/**
	 * Requires curCarInfo to be non-null. It fills the plate and VIN, then resolves the city rules
	 * from the plate prefix, following the same immediate-or-fetch pattern as edit mode.
	 */
	private void setInfo()
	{
		if (!TextUtils.isEmpty(curCarInfo.lpno) && curCarInfo.lpno.length() > 2)
		{
			tvCarPrefix.setText(curCarInfo.lpno.substring(0, 2));
			etCarName.setText(curCarInfo.lpno.substring(2, curCarInfo.lpno.length()));
			etCarName.setTextColor(getResources().getColor(R.color.black_60));
			etCarName.setSelection(etCarName.length());
		}
		tvCity.setTextColor(getResources().getColor(R.color.black_60));
		etCarNumber.setText(curCarInfo.vin == null ? "" : curCarInfo.vin);
		etCarNumber.setClearIconVisible(false);
		// hasPlatePrefix keeps substring(0, 2) from throwing. A plate of exactly two characters is
		// not split above but is still looked up.
		if (dialog != null && hasPlatePrefix())
		{
			if (MyApplication.listTrafficCityData != null && MyApplication.listTrafficCityData.size() > 0)
			{// 如果全局集合不为空说明有数据直接根数据去获取相关信息
				if (MyApplication.mapTrafficCityData != null && MyApplication.mapTrafficCityData.size() > 0)
				{
					ListBean item = dialog.getCityInfoForCarNumber(curCarInfo.lpno.substring(0, 2));
					if (item != null)
					{
						getInfoFrom(item);
					}
					else
					{
						isSupport = false;
						tvCity.setText("");
						tvCarPrefix.setText("");
						etCarName.setText("");
						etCarNumber.setText("");
						llEngineNumber.setVisibility(View.VISIBLE);
						etCarEngineNumber.setText("");
						llPhoneNumber.setVisibility(View.GONE);
						etPhoneNumber.setText("");
						Toast.makeText(this, getString(R.string.city_not_supported), Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					dialog.getPeccCityList();
					dialog.setOnCityComplete(new CityListComplete()
					{
						@Override
						public void cityComplete()
						{
							// Checked again because the callback runs later, and curCarInfo may
							// have changed or lost its plate by then.
							if (!hasPlatePrefix())
							{
								return;
							}
							ListBean item = dialog.getCityInfoForCarNumber(curCarInfo.lpno.substring(0, 2));
							if (item != null)
							{
								getInfoFrom(item);
							}
							else
							{
								isSupport = false;
								tvCity.setText("");
								tvCarPrefix.setText("");
								etCarName.setText("");
								etCarNumber.setText("");
								llEngineNumber.setVisibility(View.VISIBLE);
								etCarEngineNumber.setText("");
								llPhoneNumber.setVisibility(View.GONE);
								etPhoneNumber.setText("");
								Toast.makeText(TrafficPeccancyActivity.this, getString(R.string.city_not_supported), Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}
			else
			{
				dialog.getPeccCityList();
				dialog.setOnCityComplete(new CityListComplete()
				{
					@Override
					public void cityComplete()
					{
						if (!hasPlatePrefix())
						{
							return;
						}
						ListBean item = dialog.getCityInfoForCarNumber(curCarInfo.lpno.substring(0, 2));
						if (item != null)
						{
							getInfoFrom(item);
						}
						else
						{
							isSupport = false;
							tvCity.setText("");
							tvCarPrefix.setText("");
							etCarName.setText("");
							etCarNumber.setText("");
							llEngineNumber.setVisibility(View.VISIBLE);
							etCarEngineNumber.setText("");
							llPhoneNumber.setVisibility(View.GONE);
							etPhoneNumber.setText("");
							Toast.makeText(TrafficPeccancyActivity.this, getString(R.string.city_not_supported), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}
	}

	/**
	 * True only when the plate has at least two characters, the length that substring(0, 2) needs.
	 */
	private boolean hasPlatePrefix()
	{
		return curCarInfo != null && curCarInfo.lpno != null && curCarInfo.lpno.length() >= 2;
	}

	/**
	 * Applies a city entry the way the dialog listener does, but fills the engine and phone fields
	 * from curCarInfo instead of clearing them. item.cityPrefix is dereferenced, so the entries
	 * passed in need a prefix.
	 */
	private void getInfoFrom(ListBean item)
	{
		isSupport = true;
		city = item.city;
		cityId = item.cityId;
		province = item.province;
		provinceId = item.provinceId;
		proviceNeedPhone = item.proviceNeedPhone;
		cityPrefix = item.cityPrefix;
		if (cityPrefix.startsWith(getString(R.string.jing)) || cityPrefix.startsWith(getString(R.string.jin)) || cityPrefix.startsWith(getString(R.string.yu)) || cityPrefix.startsWith(getString(R.string.hu)))
		{
			tvCity.setText(city);
		}
		else
		{
			tvCity.setText(province + "  " + city);
		}
		vinLength = item.vinLength;
		engineNoLength = item.engineNoLength;
		etCarNumber.setHint(getString(R.string.enter_vehicle_identification));
		etCarNumber.setSelection(etCarNumber.length());
		if (!TextUtils.isEmpty(engineNoLength))
		{
			if (engineNoLength.equals("0"))
			{// 0输入框隐藏
				llEngineNumber.setVisibility(View.GONE);
			}
			else if (engineNoLength.equals("-1"))
			{// -1不限位数
				etCarEngineNumber.setText(curCarInfo.engineNumber == null ? "" : curCarInfo.engineNumber);
				etCarEngineNumber.setClearIconVisible(false);
				etCarEngineNumber.setHint(getString(R.string.input_car_engine));
				etCarEngineNumber.setSelection(etCarEngineNumber.length());
				llEngineNumber.setVisibility(View.VISIBLE);
			}
			else
			{// 其他固定长度
				etCarEngineNumber.setText(curCarInfo.engineNumber == null ? "" : curCarInfo.engineNumber);
				etCarEngineNumber.setClearIconVisible(false);
				etCarEngineNumber.setHint(getString(R.string.input_car_engine_back) + engineNoLength + getString(R.string.position_));
				etCarEngineNumber.setSelection(etCarEngineNumber.length());
				llEngineNumber.setVisibility(View.VISIBLE);
			}
		}
		if (!TextUtils.isEmpty(proviceNeedPhone))
		{
			if (proviceNeedPhone.equals("1"))
			{
				llPhoneNumber.setVisibility(View.VISIBLE);
				etPhoneNumber.setText(curCarInfo.curUserPhone == null ? "" : curCarInfo.curUserPhone);
				etPhoneNumber.setClearIconVisible(false);
			}
			else
			{
				llPhoneNumber.setVisibility(View.GONE);
			}
		}
		else
		{
			llPhoneNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the request whose reply uiSuccess turns into the shared city list and map.
	 */
	private void getCityList()
	{
		netPost("queryAllCity", PackagePostData.queryAllCity(), QueryAllCityBean.class);
	}

	/**
	 * Each block matches one thread name and handles only that reply.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void uiSuccess(OFNetMessage msg)
	{
		super.uiSuccess(msg);
		if ("queryVoilationFee".equals(msg.threadName))
		{
			TrafficPeccancyHistoryBean bean = (TrafficPeccancyHistoryBean) msg.responsebean;

			// A reply with detail opens the history screen with the history, the pointTask, the
			// snapshot, and "from" set to "peccancy". The activity finishes only when there is no
			// vehicleId, so a mode-1 screen stays open.
			if (bean.detail != null)
			{
				Intent intent = new Intent();
				intent.setClass(this, TrafficPeccancyHistoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("history", bean.detail);
				bundle.putSerializable("pointTask", bean.pointsTask);
				bundle.putSerializable("carInfo", defaultCafInfo);
				bundle.putString("from", "peccancy");
				intent.putExtras(bundle);
				startActivity(intent);
				if (TextUtils.isEmpty(vehicleId))
				{
					finish();
				}
			}
		}
		if ("editHisVehicles".equals(msg.threadName))
		{
			// Result 0 means the edit was saved. The query then goes out with the updated hisCar
			// values and the rule fields copied in edit mode.
			if (msg.responsebean.result == 0)
			{
				netPost("queryVoilationFee", PackagePostData.queryVoilationFee(hisCar.plateNumber, hisCar.engineNo, hisCar.phone, hisCar.vin, engineNoLength, vinLength, city, cityId, this.province, this.provinceId), TrafficPeccancyHistoryBean.class);
			}
		}
		if ("delHisVehicle".equals(msg.threadName))
		{
			if (msg.responsebean.result == 0)
			{
				Toast.makeText(this, getString(R.string.delete_car_success), Toast.LENGTH_SHORT).show();
				Intent intent = getIntent();// 获取已有的intent对象
				// When opened from "historyActivity", the history screen is reopened with "from"
				// set to "city_list" and this screen stays open. Otherwise result code 100 is
				// returned with the deleted plate, and the screen finishes.
				if (!TextUtils.isEmpty(fromPlace) && fromPlace.equals("historyActivity"))
				{
					Intent historyIntent = new Intent(this, TrafficPeccancyHistoryActivity.class);
					historyIntent.putExtra("from", "city_list");
					startActivity(historyIntent);
				}
				else
				{
					if (deleteCarName != null)
					{
						intent.putExtra("delete_car_name", deleteCarName);// 将数据放入intent对象中
					}
					setResult(100, intent);// 通过intent对象返回结果
					finish();
				}
			}
		}
		// Flattens provinces into one list and one map keyed by cityPrefix, copying the province,
		// its id and its needPhone value into each city. A province with three cities adds three
		// entries to each. If two cities share a prefix, the map keeps the later one while the
		// list keeps both.
		if ("queryAllCity".equals(msg.threadName))
		{
			QueryAllCityBean bean = (QueryAllCityBean) msg.responsebean;
			if (bean.detail == null)
			{

			}
			else
			{
				if (bean != null)
				{
					if (bean.detail != null)
					{
						// Both tables are cleared, or created if they are null, before refilling,
						// so entries from an earlier reply do not remain.
						if (MyApplication.listTrafficCityData != null)
						{
							MyApplication.listTrafficCityData.clear();
						}
						else
						{
							MyApplication.listTrafficCityData = new ArrayList<ListBean>();
						}
						if (MyApplication.mapTrafficCityData != null)
						{
							MyApplication.mapTrafficCityData.clear();
						}
						else
						{
							MyApplication.mapTrafficCityData = new HashMap<String, ListBean>();
						}
						for (QueryAllCityBean.DetailBean item : bean.detail)
						{
							String province = item.province;
							int provinceId = item.provinceId;
							String proviceNeedPhone = item.needPhone;
							for (ListBean cityInfo : item.list)
							{
								cityInfo.province = province;
								cityInfo.provinceId = provinceId;
								cityInfo.proviceNeedPhone = proviceNeedPhone;
								MyApplication.listTrafficCityData.add(cityInfo);
								MyApplication.mapTrafficCityData.put(cityInfo.cityPrefix, cityInfo);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * On a failed fee query whose reply carries a pointsTask, the task window is shown. Its
	 * confirm button finishes this activity, and its cancel button does nothing.
	 */
	@Override
	public void uiError(OFNetMessage msg)
	{
		super.uiError(msg);
		if ("queryVoilationFee".equals(msg.threadName))
		{
			if (msg.responsebean != null)
			{

				TrafficPeccancyHistoryBean infoBean = (TrafficPeccancyHistoryBean) msg.responsebean;
				if (infoBean != null)
				{
					if (infoBean.pointsTask != null)
					{
						{
							MoreTaskWindow taskWindow = new MoreTaskWindow(this);
							// The points value is turned into a string by appending "".
							taskWindow.setValue(infoBean.pointsTask.name, infoBean.pointsTask.points + "", infoBean.pointsTask.key);
							taskWindow.setMoreTaskWindowOnclickListenter(new MoreTaskWindow.MoreTaskWindowOnclickListenter()
							{
								@Override
								public void onPopWindowSureClick()
								{
									TrafficPeccancyActivity.this.finish();
								}

								@Override
								public void onPopWindowCancelClick()
								{

								}
							});
							PopupWindow morePopupWindow = taskWindow.getWindow();
							if (morePopupWindow == null)
							{
								return;
							}
							// A window that is already showing is dismissed; otherwise it is shown and
							// UpTaskpointsEvent is posted.
							if (morePopupWindow.isShowing())
							{
								morePopupWindow.dismiss();
							}
							else
							{
								morePopupWindow.showAtLocation(TrafficPeccancyActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
								EventBus.getDefault().post(new UpTaskpointsEvent());
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Unregistering before super stops events from arriving during teardown.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Only stores the car and does not refresh the form. The refresh on a car click comes from the
	 * onClickCar callback set in initView.
	 */
	@Override
	public void actionCarItem(CarInfo item)
	{
		this.curCarInfo = item;
	}

	/**
	 * Each call builds a new popup with the given image. Passing true as the last constructor
	 * argument makes it focusable, and setting a background drawable lets outside touches dismiss
	 * it.
	 */
	private void showPop(int hint)
	{

		mPopView = LayoutInflater.from(this).inflate(R.layout.popup_traffic_hint, null);
		imgHint = (ImageView) mPopView.findViewById(R.id.img_hint);
		imgHint.setImageResource(hint);
		mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);

		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(mPopView, Gravity.CENTER, 0, 0);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{

			}
		});
	}
}
