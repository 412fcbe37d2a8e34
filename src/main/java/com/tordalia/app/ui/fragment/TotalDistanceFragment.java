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
 * 统计图 总里程
 * 
 */
public class TotalDistanceFragment extends BaseFragment{

	View mileChart;
	LinearLayout mileChartContainer;
	String month;
	double avgMile = 0,totalMile = 0;
	private TextView tv_MonthTtotaMileage;
	private TextView tv_DayAvgMileage;
	
	private ArrayList<StatisticsChartActivity.StatisticData> datas;
	StatisticsChartBean statisticsChartBean;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.statistics_charts2, container,false);
		mileChartContainer = (LinearLayout)view.findViewById(R.id.mileChartContainer);
		tv_MonthTtotaMileage=(TextView)view.findViewById(R.id.month_total_mileage);
		tv_DayAvgMileage=(TextView)view.findViewById(R.id.day_avg_mileage);
		tv_DayAvgMileage = (TextView) view.findViewById(R.id.day_avg_mileage);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mileChartContainer != null )
			mileChartContainer.removeView(mileChart);
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();
		statisticsChartBean=activity.getStatisticsChartBean();
		showTotalDistance();
	}

	public void showTotalDistance() {

		try {
			ArrayList<StatisticsChartBean.StatisticsChart> datasArrayList=null;
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd"); 
			DecimalFormat df = new DecimalFormat("########0.0");
			datasArrayList=statisticsChartBean.detail.dayList;
			if (datasArrayList == null) {
				datasArrayList = new ArrayList<StatisticsChartBean.StatisticsChart>();
			}
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			tv_MonthTtotaMileage.setText(R.string.unknow);
			tv_DayAvgMileage.setText(R.string.unknow);
			try {
				totalMile = statisticsChartBean.detail.getMile();
			} catch (Exception e) {
				totalMile = 0;
			}
			try {
				avgMile = statisticsChartBean.detail.getDayMile();
			} catch (Exception e) {
				avgMile = 0;
			}
			for (StatisticsChartBean.StatisticsChart temp : datasArrayList) {
				StatisticsChartActivity.StatisticData data= new StatisticsChartActivity.StatisticData();
				try {
					data.day = sf.parse(temp.day);
				} catch (Exception e) {
					continue;
				}
				try {
					data.dayMile = temp.getDayMile();
				} catch (Exception e) {
					data.dayMile = 0;
				}
				datas.add(data);
			}
			if(datasArrayList.size() > 0){
				tv_MonthTtotaMileage.setText(df.format(totalMile)+" KM");
				tv_DayAvgMileage.setText(df.format(avgMile)+" KM");
			} else {
				Toast.makeText(getActivity(), R.string.no_month_data, Toast.LENGTH_SHORT).show();
			}


			mileChart = new BarChart().execute(getActivity(), datas, sf.parse(month + "-01"), BarChart.BarType.Mile);
			mileChartContainer.addView(mileChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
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
			mileChart = barChart.execute(getActivity(), datas, date, BarChart.BarType.Mile);
			mileChartContainer.addView(mileChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
