package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.chart.BarChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 统计图 总油耗
 * 
 */
public class TotalOilConsumptionFragment extends BaseFragment{

	View fuelChart;
	LinearLayout fuelChartContainer;
	String month;
	double totalFuel = 0, avgFuel = 0;
	private TextView tv_MonthTotalOil;
	private TextView tv_DayAvgOil;
	
	private ArrayList<StatisticsChartActivity.StatisticData> datas;
	StatisticsChartBean statisticsChartBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.statistics_charts3, container,false);
			fuelChartContainer = (LinearLayout)view.findViewById(R.id.fuelChartContainer);
			tv_MonthTotalOil=(TextView)view.findViewById(R.id.month_total_oil);
			tv_DayAvgOil=(TextView)view.findViewById(R.id.day_avg_oil);
			
			
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (fuelChartContainer != null)
			fuelChartContainer.removeView(fuelChart);
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();
		statisticsChartBean=activity.getStatisticsChartBean();
		showTotalOilConsumption();
	}

	private void showTotalOilConsumption() {

			try {
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		    	 DecimalFormat df = new DecimalFormat("########0.0");
		    	 ArrayList<StatisticsChartBean.StatisticsChart> dayListArrayList=null;
		    	 dayListArrayList=statisticsChartBean.detail.dayList;
		    	 if (dayListArrayList == null) {
		    	 	dayListArrayList = new ArrayList<StatisticsChartBean.StatisticsChart>();
		    	 }
		    	 datas=new ArrayList<StatisticsChartActivity.StatisticData>();
				tv_MonthTotalOil.setText(R.string.unknow);
				tv_DayAvgOil.setText(R.string.unknow);
				try {
					totalFuel=statisticsChartBean.detail.getFuel();
				} catch (Exception e) {
					totalFuel=0;
				}
				try {
					avgFuel=statisticsChartBean.detail.getDayFuel();
				} catch (Exception e) {
					avgFuel=0;
				}
				for(StatisticsChartBean.StatisticsChart temp : dayListArrayList){
					StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
					try {
						data.day = sf.parse(temp.day);
					} catch (Exception e) {
						continue;
					}
					try {
						data.dayFuel = temp.getDayFuel();
					} catch (Exception e) {
						data.dayFuel = 0;
					}
						datas.add(data);
				}
				
				if(dayListArrayList.size() > 0){
					tv_MonthTotalOil.setText(df.format(totalFuel)+" L");
					tv_DayAvgOil.setText(df.format(avgFuel)+" L");
				} else {
					Toast.makeText(getActivity(), R.string.no_month_data, Toast.LENGTH_SHORT).show();
				}
				fuelChart = new BarChart().execute(getActivity(), datas, sf.parse(month + "-01"), BarChart.BarType.Fuel);

				fuelChartContainer.addView(fuelChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			} catch (Exception e) {
			
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
				BarChart barChart = new BarChart();
				datas = new ArrayList<StatisticsChartActivity.StatisticData>();
				Date date = null;
				try {
					date = sf.parse(month + "-01");
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				fuelChart = barChart.execute(getActivity(), datas, date, BarChart.BarType.Fuel);
				fuelChartContainer.addView(fuelChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
	}
}
