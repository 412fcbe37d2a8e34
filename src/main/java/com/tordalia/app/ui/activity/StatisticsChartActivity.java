/*
 * Shows a month of driving statistics for one car: a summary panel of fuel figures with two
 * ranking bars, plus a tabbed pager of chart fragments. onCreate picks the pages and titles from
 * the default car's power type, wires the month controls, then sends three requests tagged
 * "fuelStatistics", "getStatisticChart" and "vehicleFourEmerSummary". Every month change or car
 * change sends all three again for the month in currentMonth. uiSuccess matches msg.threadName
 * against those tags: the fuel reply fills the summary views directly, and each chart reply is
 * stored in a field and followed by a pager refresh. The public getters expose the stored replies
 * and the month.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.FuelConsumptionBean;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.bean.VehicleFourEmerSummaryChartBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.AverageFuelChartFragment;
import com.tordalia.app.ui.fragment.AveragePowerChartFragment;
import com.tordalia.app.ui.fragment.FuelCostFragment;
import com.tordalia.app.ui.fragment.TotalDistanceFragment;
import com.tordalia.app.ui.fragment.TotalFourAcuteFragment;
import com.tordalia.app.ui.fragment.TotalOilConsumptionFragment;
import com.tordalia.app.ui.fragment.TotalPowerConsumptionFragment;
import com.tordalia.app.ui.widget.DateMonthPickerDialog;
import com.tordalia.app.ui.widget.TextProgressBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.tordalia.oxygen.xthird.viewpage.TabChartPageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 统计图
 * */
public class StatisticsChartActivity extends BaseActivtiy implements SlidingPanel.OnPanelListener {

	/**
	 * Created with the activity, so its posts run on the main thread; only actionCarItem uses it,
	 * to delay a reload.
	 */
	private final Handler mHandler = new Handler();
	private DateMonthPickerDialog dateMonthPickerDialog;
	/**
	 * Parses and formats the date label in both month-button listeners, so the label text must
	 * stay in this year-month form.
	 */
	SimpleDateFormat formater;
	private TextView date;
	private LinearLayout preMonth;
	private LinearLayout nextMonth;
	/**
	 * Month sent by all three requests; it is static, so every instance of this activity shares
	 * one value.
	 */
	static String currentMonth;
	private LinearLayout curMonth;
	/**
	 * Stays empty when there is no default car, and each request method then returns without
	 * sending anything.
	 */
	private String carId="";
	private OFDatePicker timePicker;
	private SlidingPanel mSlidepanel;

	/**
	 * Filled together with titles in onCreate, so index i of both lists describes the same page;
	 * the adapter reads both by position.
	 */
	ArrayList<Fragment> dataFragment = new ArrayList<Fragment>();
	private List<String> titles = new ArrayList<String>();

	private InfoPagerAdapter mAdapter;
	private ViewPager mPager;
	TabChartPageIndicator indicator;
	
	private TextView tv_gfyh,tv_bcpjyh;
	private TextView tv_tlcpjyh;
	private TextView tv_avgSpeed;
	private TextView tv_odometer;
	private TextView tv_monthFuel;

	private TextView tv_monthFuelFee;
	private TextView tv_defeatSameStyleRate, tv_defeatSameDisplRate;
	private TextView tv_fuelPrice;
	private LinearLayout ll_ranking;
	private TextView tv_nonsupport;

	StatisticsChartBean statisticsChartBean;
	VehicleFourEmerSummaryChartBean vehicleFourEmerSummaryChartBean;

	private TextProgressBar gfyh_Progressbar;
	private TextProgressBar tlcpjyh_Progressbar;

	/**
	 * Shown for empty values; getShareContent also compares the displayed label against it to
	 * detect a month without fuel data.
	 */
	private static String NODATA = "--";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statisticschart_pager);
		setTitles(R.string.fuel_consumption_title);
        showErrorService();
		formater = new SimpleDateFormat("yyyy-MM");
		mActionBar.hideCar();
		
		// Hidden by default; the panel listener below shows it only while the panel is open.
		mActionBar.getRigthView().setVisibility(View.GONE);
		mSlidepanel = ((SlidingPanel) findViewById(R.id.rightPanel2));
		mSlidepanel.setOnPanelListener(new SlidingPanel.OnPanelListener() {

			@Override
			public void onPanelOpened(SlidingPanel panel) {
				mActionBar.getRigthView().setVisibility(View.VISIBLE);
			}

			@Override
			public void onPanelClosed(SlidingPanel panel) {
				mActionBar.getRigthView().setVisibility(View.GONE);
			}
		});

		// With no default car, carId stays "" and none of the loads below send a request.
		if(MyApplication.getDefaultCar() != null) {
		    carId = MyApplication.getDefaultCar().objId;
		}
		
		// Full bar width in pixels (172dp); uiSuccess scales both ranking bars against it.
		fullBarWidth=AndroidUtils.dip2px(this, 172);

		tv_gfyh = (TextView) findViewById(R.id.gfyh);
		tv_tlcpjyh = (TextView) findViewById(R.id.tlcpjyh);
		tv_bcpjyh = (TextView) findViewById(R.id.bcpjyh);
		
		tv_defeatSameStyleRate = (TextView) findViewById(R.id.tv_defeatSameStyleRate);
		tv_defeatSameDisplRate = (TextView) findViewById(R.id.tv_defeatSameDisplRate);
		tv_avgSpeed = (TextView) findViewById(R.id.avgSpeed);
		tv_odometer = (TextView) findViewById(R.id.month_mileage);
		tv_monthFuel = (TextView) findViewById(R.id.monthFuel);
		tv_monthFuelFee = (TextView) findViewById(R.id.monthFuelFee);
		tv_fuelPrice = (TextView) findViewById(R.id.fuelPrice);
		ll_ranking = (LinearLayout) findViewById(R.id.ll_ranking);
		tv_nonsupport= (TextView) findViewById(R.id.nonsupport);
		gfyh_Progressbar=(TextProgressBar) findViewById(R.id.gfyhprogressbar);
		tlcpjyh_Progressbar=(TextProgressBar) findViewById(R.id.tlcpjyhprogressbar);

		gfyh_Progressbar.setProgress("");
		tlcpjyh_Progressbar.setProgress("");

		// The screen opens on the current month, which is also the latest month the controls
		// accept.
		currentMonth = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());

		timePicker=new OFDatePicker(this, OFDatePicker.SHOW_MONTH);

		AverageFuelChartFragment averageFuelChartFragment = new AverageFuelChartFragment();
		TotalDistanceFragment totalDistanceFragment = new TotalDistanceFragment();
		TotalOilConsumptionFragment totalOilConsumptionFragment = new TotalOilConsumptionFragment();
		FuelCostFragment fuelCostFragment = new FuelCostFragment();
		TotalFourAcuteFragment totalFourAcuteFragment = new TotalFourAcuteFragment();
		
		AveragePowerChartFragment averagePowerChartFragment = new AveragePowerChartFragment();
		TotalPowerConsumptionFragment totalPowerconsumptionFragment = new TotalPowerConsumptionFragment();
		
		// Without a car the type is 0. Any type other than POWERBOTH or POWER gets the five fuel
		// pages in the else branch.
		int powerType = 0;
		CarInfo carInfo = MyApplication.getDefaultCar();
		if (carInfo != null) {
			powerType = carInfo.powerType;
		}

		// POWERBOTH gets seven pages, POWER four and the rest five; each set starts with total
		// mileage and ends with the four-urgent page, and the titles order must match the fragment
		// order.
		if (powerType == Constants.POWERBOTH) {
			titles.add(getResources().getString(R.string.total_mileage));
			titles.add(getResources().getString(R.string.avgoil));
			titles.add(getResources().getString(R.string.total_fuel_consumption));
			titles.add(getResources().getString(R.string.total_fuel_cost));
			titles.add(getResources().getString(R.string.avagePower));
			titles.add(getResources().getString(R.string.totalPower));
			titles.add(getResources().getString(R.string.total_four_urgent));
			dataFragment.add(totalDistanceFragment);
			dataFragment.add(averageFuelChartFragment);
			dataFragment.add(totalOilConsumptionFragment);
			dataFragment.add(fuelCostFragment);
			dataFragment.add(averagePowerChartFragment);
			dataFragment.add(totalPowerconsumptionFragment);
			dataFragment.add(totalFourAcuteFragment);
		} else if (powerType == Constants.POWER) {
			titles.add(getResources().getString(R.string.total_mileage));
			titles.add(getResources().getString(R.string.avagePower));
			titles.add(getResources().getString(R.string.totalPower));
			titles.add(getResources().getString(R.string.total_four_urgent));
			dataFragment.add(totalDistanceFragment);
			dataFragment.add(averagePowerChartFragment);
			dataFragment.add(totalPowerconsumptionFragment);
			dataFragment.add(totalFourAcuteFragment);
		} else {
			titles.add(getResources().getString(R.string.total_mileage));
			titles.add(getResources().getString(R.string.avgoil));
			titles.add(getResources().getString(R.string.total_fuel_consumption));
			titles.add(getResources().getString(R.string.total_fuel_cost));
			titles.add(getResources().getString(R.string.total_four_urgent));
			dataFragment.add(totalDistanceFragment);
			dataFragment.add(averageFuelChartFragment);
			dataFragment.add(totalOilConsumptionFragment);
			dataFragment.add(fuelCostFragment);
			dataFragment.add(totalFourAcuteFragment);
		}

		preMonth = (LinearLayout) findViewById(R.id.preMonth);
		date = (TextView) findViewById(R.id.date);
		nextMonth = (LinearLayout) findViewById(R.id.nextMonth);

		// Built after both lists are filled, because getCount and getPageTitle read them directly.
		mAdapter = new InfoPagerAdapter(getSupportFragmentManager(), this);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		indicator = (TabChartPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);

		date.setText(currentMonth);

		// Shared by both month buttons; each click resets it from the label before shifting, so
		// nothing carries over between clicks.
		final Calendar calendar = Calendar.getInstance();

		preMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					calendar.setTime(formater.parse(date.getText().toString()));
					// Calendar.add rolls the year, so a January label steps back to December of
					// the previous year.
					calendar.add(Calendar.MONTH, -1);
					currentMonth = formater.format(calendar.getTime());
					date.setText(currentMonth);
					// Only getStatisticChart shows a progress HUD; the other two requests load
					// without one.
					getFuelStatisticsDetail();
					getStatisticChart();
					getVehicleFourEmerSummary();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		date.setOnClickListener(new DateClickListener());

		nextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, +1);
					String strMonth = formater.format(calendar.getTime());
					// months after the current one are rejected
					if (formater.parse(strMonth).getTime() > formater.parse(TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay())).getTime()) {
						// The check compares whole months, so the current month is accepted. A
						// later month shows the toast and returns before the label or currentMonth
						// change.
						Toast.makeText(StatisticsChartActivity.this, R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
						return;
					}
					currentMonth = strMonth;
					date.setText(currentMonth);

					getFuelStatisticsDetail();
					getStatisticChart();
					getVehicleFourEmerSummary();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		// Initial load for the starting month; each method returns early if carId is empty.
		getFuelStatisticsDetail();
		getStatisticChart();
		getVehicleFourEmerSummary();

	}

	private void showErrorService() {
	    // The toast shows only when the extra equals "0"; because equals is called on the literal,
	    // a missing extra just skips it.
	    if("0".equals(getIntent().getStringExtra("existsContract"))) {
            Toast.makeText(this,R.string.error_map_service,Toast.LENGTH_SHORT).show();
        }
    }

    private class DateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Picker built in month mode; the callback receives the chosen month as text.
			timePicker.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String dateTime) {
					Log.e("dateTime", dateTime);
					// When TimeUtil.compareTime returns true against the current month, the same
					// toast as the next-month button is shown and nothing changes.
					if (TimeUtil.compareTime(dateTime, TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay()), 1)) {
						Toast.makeText(StatisticsChartActivity.this, R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
						return;
					}
					date.setText(dateTime);
					// Read back from the label so the label and currentMonth always hold the same
					// text.
					currentMonth=date.getText().toString();
					
					getFuelStatisticsDetail();
					getStatisticChart();
					getVehicleFourEmerSummary();
				}
			});
		}

	}
	
	private void getStatisticChart() {
		if(TextUtils.isEmpty(carId)){
			return;
		}
		showProgressHUD("", "getStatisticChart");
		// The tag passed here is the threadName that uiSuccess matches to store a
		// StatisticsChartBean.
		netPost("getStatisticChart", PackagePostData.getMonthStatistics(carId, currentMonth), StatisticsChartBean.class);
	}
	
	private void getVehicleFourEmerSummary() {
		if(TextUtils.isEmpty(carId)){
			return;
		}
		netPost("vehicleFourEmerSummary", PackagePostData.getMonthVehicleFourEmerSummary(carId, currentMonth), VehicleFourEmerSummaryChartBean.class);
	}

	public static class StatisticData{
		public Date day;
		public double power;
		public double dayMile;
		public double dayFuel;
		public double avagePower;
		public double fuelCost;
		public double hKMFuel;
	}
	
	/**
	 * 获取本月行车信息
	 * */
	public void getFuelStatisticsDetail() {
		if(TextUtils.isEmpty(carId))
			return;

		netPost("fuelStatistics", PackagePostData.getVehicleFuelAna(carId, currentMonth), FuelConsumptionBean.class);
	}
	
	
	/**
	 * Stays 0 until onCreate converts 172dp to pixels; the bar widths in uiSuccess are fractions
	 * of it.
	 */
	int fullBarWidth = 0;
	/**
	 * Replaced by each fuel reply; the share text uses it when the month has no fuel figure.
	 */
	private String mCurrentMile = "0";
	private int lastX = 0;

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("fuelStatistics".equals(msg.threadName)) {
			FuelConsumptionBean bean = (FuelConsumptionBean) msg.responsebean;
			FuelConsumptionBean.Detail detail = bean.detail;
			String gfyh = detail.comprehensiveFuelConsumption;// 国家用值
			String tlcpjyh = detail.sameVehicleFuelConsumption;// 同类车平均用值
			String bcpjyh = detail.monthFuelConsumption;// 本车平均用值
			String defeatSameStyleRate = detail.defeatSameStyleRate;// 击败同款车型用户
			String defeatSameDisplRate = detail.defeatSameDisplRate;// 击败同排量用户

			mCurrentMile = detail.currentMiles;
			String month_mileage = detail.monthMile;
			String monthSpeed = detail.monthSpeed;

			String monthFuelFee = detail.monthFuelCost;
			String monthFuel = detail.monthFuel;
			String timeDuration = detail.monthDuration;
			String fuelPrice = detail.fuelPrice;
			
			
			// Despite the names, tlcpjyhFloat holds the same-style defeat rate and bcpjyhFloat
			// holds the same-displacement rate. min and max stay -1 when parsing fails, which
			// gives that bar the full width below.
			float bcpjyhFloat = 0f;
			float tlcpjyhFloat = 0f;
			int min = -1;
			try {
				tlcpjyhFloat = Float.parseFloat(defeatSameStyleRate);
				min = 0;
			} catch (Exception e) {
				tlcpjyhFloat = 0;
			}
			
			int max = -1;
			try {
				bcpjyhFloat =  Float.parseFloat(defeatSameDisplRate);
				max = 0;				
			} catch (Exception e) {
				bcpjyhFloat = 0;
			}
				// bar widths are scaled relative to the larger of the two rates
				float maxNum = 0;
				// maxNum is the larger rate times 100. With rates 0.4 and 0.8 it is 80, so the 0.4
				// bar gets fullBarWidth * 40 / 80, half the full width, and the 0.8 bar gets the full
				// width.
				if(tlcpjyhFloat > bcpjyhFloat){
					maxNum = tlcpjyhFloat * 100;
				}else{
					maxNum = bcpjyhFloat * 100;
				}
			// Bar for the same-style rate: full width when the rate could not be parsed or is
			// zero, otherwise proportional to the larger rate.
			if (min < 0) {
				ViewGroup.LayoutParams bcpjyhParams = gfyh_Progressbar.getLayoutParams();
				bcpjyhParams.width = fullBarWidth;
				gfyh_Progressbar.setLayoutParams(bcpjyhParams);
			} else {
				ViewGroup.LayoutParams bcpjyhParams = gfyh_Progressbar.getLayoutParams();
				if(tlcpjyhFloat == 0){
					bcpjyhParams.width = fullBarWidth;
				}else{
					bcpjyhParams.width = (int) (fullBarWidth * (tlcpjyhFloat * 100 / maxNum));
				}
				gfyh_Progressbar.setLayoutParams(bcpjyhParams);
			}
			
				// Same rule for the same-displacement bar, using bcpjyhFloat.
				if (max < 0) {
					ViewGroup.LayoutParams tlcpjyhParams = tlcpjyh_Progressbar.getLayoutParams();
					tlcpjyhParams.width=fullBarWidth;
					tlcpjyh_Progressbar.setLayoutParams(tlcpjyhParams);
				} else {
					ViewGroup.LayoutParams tlcpjyhParams = tlcpjyh_Progressbar.getLayoutParams();
					if(bcpjyhFloat == 0){
						tlcpjyhParams.width = fullBarWidth;
					}else{
						tlcpjyhParams.width=(int) (fullBarWidth * (bcpjyhFloat * 100 / maxNum));
					}
					tlcpjyh_Progressbar.setLayoutParams(tlcpjyhParams);
				}
				
				// When both rates are zero there is nothing to compare, so both widths are set to
				// full and both bar texts are cleared.
				if(maxNum == 0){
					ViewGroup.LayoutParams tlcpjyhParams = gfyh_Progressbar.getLayoutParams();
					tlcpjyhParams.width=fullBarWidth;
					tlcpjyhParams = tlcpjyh_Progressbar.getLayoutParams();
					tlcpjyhParams.width=fullBarWidth;
					
					gfyh_Progressbar.setProgress("");
					tlcpjyh_Progressbar.setProgress("");
				}

			// Redraws both bars after their widths or texts change.
			tlcpjyh_Progressbar.invalidate();
			gfyh_Progressbar.invalidate();
			tv_gfyh.setText("".equals(gfyh) ? NODATA : "" + gfyh);
			tv_tlcpjyh.setText("".equals(tlcpjyh) ? NODATA : "" + tlcpjyh);
			if(CheckUtil.isStringEmpty(bcpjyh)) {
			    bcpjyh = NODATA;
            }else{
				// Passing the value through Float normalises it, so "7" shows as "7.0" and "7.50"
				// as "7.5".
				bcpjyh = "" + Float.parseFloat(bcpjyh);
			}
			tv_bcpjyh.setText(bcpjyh);


			// A negative rate swaps the ranking block for the unsupported message. A rate that
			// fails to parse becomes 0, not negative, so the ranking block stays visible.
			if (tlcpjyhFloat < 0 || bcpjyhFloat < 0) {
				ll_ranking.setVisibility(View.GONE);
				tv_nonsupport.setVisibility(View.VISIBLE);
			} else {
				ll_ranking.setVisibility(View.VISIBLE);
				tv_nonsupport.setVisibility(View.GONE);
			}
			// The rate is shown as a whole percent: 0.856 becomes (int) 85.6 = 85, shown as "85%".
			Spanned text = Html.fromHtml(String.format(getString(R.string.sca_text_defeatsamestylerate), (int) (tlcpjyhFloat * 100) + "%"));// 里面是包含HTML语法的文字，会自动去除标签语法，解析出纯文字
			tv_defeatSameStyleRate.setText(text);

			text = Html.fromHtml(String.format(getString(R.string.sca_text_defeatsamedisplrate), (int) (bcpjyhFloat * 100) + "%"));

			tv_defeatSameDisplRate.setText(text);
			tv_avgSpeed.setText("".equals(monthSpeed) ? NODATA : monthSpeed + " KM/H");
			tv_odometer.setText("".equals(month_mileage) ? NODATA : month_mileage + " KM");
			tv_monthFuel.setText("".equals(monthFuel) ? NODATA : monthFuel + " " + getString(R.string.sca_litre));
			tv_monthFuelFee.setText("".equals(monthFuelFee) ? NODATA : monthFuelFee + " " + getString(R.string.business_his_add_cost_unit));
			// Shown as received, with no "--" substitution or unit.
			tv_fuelPrice.setText(fuelPrice);

		}else if("getStatisticChart".equals(msg.threadName)){
			statisticsChartBean = null;
			statisticsChartBean = (StatisticsChartBean) msg.responsebean;
			// Because getItemPosition returns POSITION_NONE, this refresh rebuilds every current
			// page, and the pages then read the new bean through the getters.
			mPager.getAdapter().notifyDataSetChanged();
		}else if("vehicleFourEmerSummary".equals(msg.threadName)){
			vehicleFourEmerSummaryChartBean = null;
			vehicleFourEmerSummaryChartBean = (VehicleFourEmerSummaryChartBean) msg.responsebean;
			mPager.getAdapter().notifyDataSetChanged();
		}

	}
	
    /**
     * Null until a chart reply arrives, and cleared again by uiError and uiFailure.
     */
    public StatisticsChartBean getStatisticsChartBean() {
    	return statisticsChartBean;
	}
	
    /**
     * Null until a four-urgent summary reply arrives; errors do not clear it.
     */
    public VehicleFourEmerSummaryChartBean getVehicleFourEmerChartBean() {
    	return vehicleFourEmerSummaryChartBean;
		
	}
    
    /**
     * Returns the static month shared by this activity's requests.
     */
    public String getCurrentMonth(){
    	return currentMonth;
    }

	@Override
	public void uiError(OFNetMessage msg) {
		// Only the chart bean is cleared; the summary texts and the four-urgent data keep their
		// previous values.
		statisticsChartBean = null;
		mPager.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// Same handling as uiError: clear the chart bean and rebuild the pages so they show no
		// chart data.
		statisticsChartBean = null;
		mPager.getAdapter().notifyDataSetChanged();
	}

	 /**
	  * Serves the fragment instances created in onCreate; the page set and titles never change
	  * after that.
	  */
	 public class InfoPagerAdapter extends FragmentPagerAdapter {
	        private String currentMonth;
			private Context mContext;
			private final Set<String> tags = new HashSet<String>();

	        public InfoPagerAdapter(FragmentManager fm, Context context) {
	            super(fm);
	            this.mContext = context;
	        }

	        @Override
	        public Fragment getItem(int position) {
	            // Returns the same fragment instance for a position each time rather than creating
	            // a new one.
	            return dataFragment.get(position);
	        }

	        @Override
	        public int getCount() {
	            return dataFragment.size();
	        }

	        /** 每次notifyDataSetChanged()就会执行一次 */
	        @Override
	        public int getItemPosition(Object object) {
	            // Reporting every page as gone on each notify forces the pager to rebuild all
	            // pages, so they redraw from the newly stored beans.
	            return POSITION_NONE;
	        }
	        
			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}
	    }

	/**
	 * Switches the statistics to another car. All three requests are sent 500 ms later through
	 * mHandler for the current month; each call posts its own reload.
	 */
	public void actionCarItem(CarInfo carInfo) {
		carId = carInfo.objId;

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getFuelStatisticsDetail();
				getStatisticChart();
				getVehicleFourEmerSummary();
			}
		}, 500);

	}

	/**
	 * Builds the share text from the labels as displayed. A label that is not a number, such as
	 * "--", parses to 0. With gfyh "8.0" and bcpjyh "7.5", the low message is chosen; an equal or
	 * higher value chooses the high message, which includes the fee label with its unit.
	 */
	private String getShareContent() {
		String gfyh = tv_gfyh.getText().toString();
		String bcpjyh = tv_bcpjyh.getText().toString();
		String monthFuelFee = tv_monthFuelFee.getText().toString();

		double gfyhValue = 0;
		double bcpjyhValue = 0;
		try {
			gfyhValue = Double.parseDouble(gfyh);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			bcpjyhValue = Double.parseDouble(bcpjyh);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String format = null;
		// The "--" check runs first, so a month with no fuel figure always gets the mileage
		// message whatever gfyh holds.
		if (NODATA.equals(bcpjyh)) {
			format = getString(R.string.share_oil_content_no_oil, tv_odometer.getText().toString(), mCurrentMile);
		} else if (bcpjyhValue < gfyhValue) {
			format = getString(R.string.share_oil_content_low, bcpjyh);
		} else {
			format = getString(R.string.share_oil_content_high, bcpjyh, monthFuelFee);
		}
		return format;
	}

	/**
	 * Callback contract with two cases: deliver a key and its text value, or report an error.
	 */
	public interface GetTextViewListener{
		void setTextView(String key, String value);
		void error();
	}

	/**
	 * The panel itself uses the anonymous listener set in onCreate, which toggles the right
	 * action-bar view; these interface methods do nothing.
	 */
	@Override
	public void onPanelOpened(SlidingPanel panel) {

	}

	@Override
	public void onPanelClosed(SlidingPanel panel) {

	}

}
