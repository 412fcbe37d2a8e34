/*
 * Collects one expense entry (a type picked from a grid, an amount, a remark, a date and an
 * optional place) and posts it under the "addVehicleBusinessHis" request name. The place has two
 * sources that share mLat, mLng and the address text: live location fixes delivered to
 * mLocationListener, and a point picked on a map screen that comes back through onActivityResult.
 * Once a map pick arrives, isMapPicked stops later fixes from overwriting it. The delete button
 * clears isGetAddress, so the post sends blank coordinates and address, and a later map pick turns
 * it back on. A success reply hands the chosen date back to the caller and closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.GridViewAdapter;
import com.tordalia.app.countdown.MapUtils;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.service.CountdownService;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckableView;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.view.OFDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class AddAccountsActivity extends BaseActivtiy implements AdapterView.OnItemClickListener {

	public GridViewAdapter mAdapter;

	/**
	 * Parallel arrays read from resources: index i of the name, id and drawable arrays describes
	 * the same grid cell, and onItemClick maps a position to its id through mAccountId.
	 */
	public String[] mAccountName, mAccountId;

	public TypedArray mAccountDrawable;

	private EditText etBz, etPrice;
	private GridView mGridview;
	/**
	 * Id of the chosen account type as sent in the post. onCreate starts it at "16", and an empty
	 * value blocks the commit.
	 */
	private String mSelected = "";
	/**
	 * Entry date in yyyy-MM-dd form. It defaults to today and is both posted and returned to the
	 * caller in the result intent.
	 */
	private String mDate = "";
	private TextView tvSelectTime;
	private OFDatePicker mDatePicker;
	private ImageButton ib_delete;
	private TextView tvAddress;
	/**
	 * When false, addVehicleBusinessHis sends empty longitude, latitude and address. The delete
	 * button clears it and a map pick sets it again.
	 */
	private boolean isGetAddress = true;
	/**
	 * Set once a map pick arrives. From then on, location fixes no longer change the address or
	 * coordinates.
	 */
	private boolean isMapPicked = false;
	private double mLng, mLat;
	/**
	 * Request code for the map picker; onActivityResult handles only results carrying this code.
	 */
	private static final int requestCode_MAP = 0x65;

	/**
	 * Registered with LocManager at the end of onCreate and removed in onDestroy. onFail leaves
	 * the fields unchanged.
	 */
	LocManager.LocationListener mLocationListener = new LocManager.LocationListener() {

		@Override
		public void onLocation(AMapLocation amapLocation) {

			if (amapLocation != null) {
				Bundle bun = amapLocation.getExtras();
				// The address text and coordinates change only when the fix carries extras and no
				// place was picked on the map; the text comes from the "desc" key.
				if (bun != null && !isMapPicked) {
					String address = bun.getString("desc");
					tvAddress.setText(address);
					mLat = amapLocation.getLatitude();
					mLng = amapLocation.getLongitude();
				}
			}
		}

		@Override
		public void onFail() {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_accounts);
		setTitles(R.string.add_account);
		setRightBtn(R.string.commit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: a type must be chosen, the amount must be non-empty, and
				// the amount text may be at most nine characters. So "123456789" passes while
				// "1234567890" is refused, and only then is the entry posted.
				String price = etPrice.getText().toString();
				if (TextUtils.isEmpty(mSelected)) {
					Toast.makeText(AddAccountsActivity.this, R.string.selectedtype, Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(price)){
					Toast.makeText(AddAccountsActivity.this, R.string.inputaccount, Toast.LENGTH_SHORT).show();
				}else if(price.length() > 9){
					Toast.makeText(AddAccountsActivity.this, R.string.inputaccount_ws, Toast.LENGTH_SHORT).show();
				}else{
					addVehicleBusinessHis();
				}
			}
		});
		mDate = TimeUtil.getNowTime("yyyy-MM-dd");
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvSelectTime = (TextView) findViewById(R.id.tv_selectTime);
		tvSelectTime.setText(TimeUtil.formatTime(new Date(),getString(R.string.date_pattern)));
		tvAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the map picker centred on the point CountdownService returns. Its answer
				// comes back through onActivityResult with requestCode_MAP.
				MapUtils.chooseOnMapPos(AddAccountsActivity.this, requestCode_MAP ,CountdownService.getAddressLatLng(AddAccountsActivity.this.getBaseContext()));
			}
		});

		ib_delete = (ImageButton) findViewById(R.id.ib_delete);
		ib_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the flag and the text colour change. The address text stays on screen but
				// is no longer sent.
				tvAddress.setFocusable(false);
				isGetAddress = false;
				ib_delete.setVisibility(View.GONE);
				tvAddress.setTextColor(Color.parseColor("#c8c8c8"));
			}
		});

		tvSelectTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDatePicker = new OFDatePicker(AddAccountsActivity.this, 0);
				mDatePicker.showDate(new OFDatePicker.DateCallBack() {

					@Override
					public void onDateSet(String d) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String nowDate = TimeUtil.getNowTime("yyyy-MM-dd");
						// Both dates are parsed with the same pattern, so a later day such as
						// tomorrow is refused and mDate keeps its old value. If parsing throws,
						// the trace is printed and the picked date is accepted anyway.
						try {
							long curDate = sdf.parse(d).getTime();
							long destDate = sdf.parse(nowDate).getTime();
							if (curDate > destDate) {
								// 不能选择大于当前日期的数据
								Toast.makeText(AddAccountsActivity.this,getResources().getString(R.string.not_account_data), Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						mDate = d;
						tvSelectTime.setText(TimeUtil.formatDate(mDate,getString(R.string.date_pattern)));
					}
				});
			}
		});
		etPrice = (EditText) findViewById(R.id.et_price);
		etBz = (EditText) findViewById(R.id.et_bz);

		mAccountDrawable = getResources().obtainTypedArray(R.array.account_drawable);
		mAccountName = getResources().getStringArray(R.array.accountName);
		mAccountId = getResources().getStringArray(R.array.accountId);

		mGridview = (GridView) findViewById(R.id.gv_type);
		mAdapter = new GridViewAdapter(this, mAccountDrawable, mAccountName, mAccountId);
		mGridview.setAdapter(mAdapter);
		// Single choice mode is set only above API 11. Without a choice mode, setItemChecked below
		// has no visible effect.
		if (Build.VERSION.SDK_INT > 11) {
			mGridview.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		}
		// Cell 11 is checked and mSelected is set to "16" as two separate steps, so they agree
		// only while mAccountId[11] holds "16".
		mGridview.setItemChecked(11, true);
		mSelected = "16";
		mGridview.setOnItemClickListener(this);

		LocManager.getInstance().addLocationListener(mLocationListener);
	}
	
	private void addVehicleBusinessHis(){
		// Falls back to an empty vehicle id when no default car is set.
		String id = MyApplication.getDefaultCar()!=null ? MyApplication.getDefaultCar().objId: "";
		// Longitude is passed before latitude. All three location arguments are empty strings when
		// isGetAddress is false.
		String post = PackagePostData.addVehicleBusinessHis(isGetAddress ? String.valueOf(mLng) : "",isGetAddress ? String.valueOf(mLat) : "", etBz.getText().toString(), "", mDate, id,
				mSelected, etPrice.getText().toString(), "", "", isGetAddress ? tvAddress.getText().toString() : "");
		showProgressHUD("", "addVehicleBusinessHis");
		netPost("addVehicleBusinessHis", post, null);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		// The toast is limited to the save request, but the result intent with mDate and finish()
		// run for every success reply.
		if ("addVehicleBusinessHis".equals(netMessage.threadName)) {
			Toast.makeText(AddAccountsActivity.this, R.string.savesucess, Toast.LENGTH_SHORT).show();
		}
		Intent intent = new Intent();
		intent.putExtra("date", mDate);
		this.setResult(RESULT_OK, intent);
		this.finish();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		CheckableView cv = (CheckableView) view;
		// mSelected changes only when the tapped cell reports itself checked. Otherwise the
		// previous type stays selected.
		if(cv.isChecked()){
			
			mSelected = mAccountId[position];
			
		}

	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, location options are reset to LocManager's defaults and location is
        // started again.
        LocManager.getInstance().setLocationOption(LocManager.getInstance().getDefaultOption());
        LocManager.getInstance().intLocationOption();
        LocManager.getInstance().startLocation();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coordinates default to 0 when the extras are absent. The pick re-enables sending the
        // address and locks it against later location fixes.
        if(requestCode==requestCode_MAP&&resultCode==RESULT_OK){
         String adr = data.getStringExtra("CHOISE_ADR");
         mLat = data.getDoubleExtra("CHOISE_LAT", 0);
         mLng = data.getDoubleExtra("CHOISE_LON", 0);
         
         isGetAddress = true;
         isMapPicked = true;
         tvAddress.setText(adr);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onDestroy() {
        if (mLocationListener != null) {
            LocManager.getInstance().removeLocationListener(mLocationListener);
        }
        // The TypedArray from obtainTypedArray is recycled only here, at teardown, because the
        // grid adapter reads it while the screen lives.
        if (mAccountDrawable != null) {
            mAccountDrawable.recycle();
        }
        super.onDestroy();
    }
    
}
