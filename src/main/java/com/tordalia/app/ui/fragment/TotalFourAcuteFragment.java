package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.VehicleFourEmerSummaryChartBean;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.LanguageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 统计图 总四急
 * 
 */
public class TotalFourAcuteFragment extends BaseFragment {

	WebView mChart;
	String month;
	VehicleFourEmerSummaryChartBean vehicleFourEmerChartBean;
	private ArrayList<VehicleFourEmerSummaryChartBean.FourEmerData> fourEmerDataChartList;
	TextView chartName;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.statistics_charts5, container,false);
		mChart = (WebView)view.findViewById(R.id.total_fouracute_chart);
		mChart.getSettings().setJavaScriptEnabled(true);
		mChart.getSettings().setUseWideViewPort(true);
		mChart.getSettings().setLoadWithOverviewMode(true);
		mChart.setVerticalScrollBarEnabled(false);

		mChart.setWebChromeClient(new WebChromeClient() {
		});
		mChart.addJavascriptInterface(this, "highcharts");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();
		vehicleFourEmerChartBean = activity.getVehicleFourEmerChartBean();
		showTotalFourAcuteChart();
	}

	private void showTotalFourAcuteChart() {
		if (vehicleFourEmerChartBean != null && vehicleFourEmerChartBean.detail.dayList != null) {
			fourEmerDataChartList = (ArrayList<VehicleFourEmerSummaryChartBean.FourEmerData>) vehicleFourEmerChartBean.detail.dayList;
		} else {
			fourEmerDataChartList = new ArrayList<VehicleFourEmerSummaryChartBean.FourEmerData>();
		}
		
		if(fourEmerDataChartList.size()>0){
			if (LanguageUtils.getLanguageEnglish()) {
				mChart.loadUrl("file:///android_asset/html/en_fourHurryDataChart.html");
			} else {
				mChart.loadUrl("file:///android_asset/html/fourHurryDataChart.html");
			}
		}else{
			VehicleFourEmerSummaryChartBean placeholderBean = new VehicleFourEmerSummaryChartBean();
			VehicleFourEmerSummaryChartBean.FourEmerData placeholderDay = placeholderBean.new FourEmerData();
			placeholderDay.day =  "";
			placeholderDay.rapidAccNum =  "-50";
			placeholderDay.rapidDecNum =  "-50";
			placeholderDay.brakeNum =  "-50";
			placeholderDay.turnNum =  "-50";
			fourEmerDataChartList.add(placeholderDay);
			if (LanguageUtils.getLanguageEnglish()) {
				mChart.loadUrl("file:///android_asset/html/en_fourHurryDataChart.html");
			} else {
				mChart.loadUrl("file:///android_asset/html/fourHurryDataChart.html");
			}
		}
	}

	@JavascriptInterface
	public String getChartValue1(){
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			VehicleFourEmerSummaryChartBean.FourEmerData dayData = fourEmerDataChartList.get(i);
			jsonArray.put(Integer.valueOf(dayData.rapidAccNum));
		}
		return jsonArray.toString();
	}


	@JavascriptInterface
	public String getChartValue2(){
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			VehicleFourEmerSummaryChartBean.FourEmerData dayData = fourEmerDataChartList.get(i);
			jsonArray.put(Integer.valueOf(dayData.rapidDecNum));
		}
		return jsonArray.toString();
	}

	@JavascriptInterface
	public String getChartValue3(){
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			VehicleFourEmerSummaryChartBean.FourEmerData dayData = fourEmerDataChartList.get(i);
			jsonArray.put(Integer.valueOf(dayData.brakeNum));
		}
		return jsonArray.toString();
	}

	@JavascriptInterface
	public String getChartValue4(){
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			VehicleFourEmerSummaryChartBean.FourEmerData dayData = fourEmerDataChartList.get(i);
			jsonArray.put(Integer.valueOf(dayData.turnNum));
		}
		return jsonArray.toString();
	}

	@JavascriptInterface
	public String getDateList() {
		JSONArray jsonArray = new JSONArray();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sf2 = new SimpleDateFormat("dd");
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {

			try {
				jsonArray.put(sf2.format(sf.parse(fourEmerDataChartList.get(i).day)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

	@JavascriptInterface
	public String getMonth() {

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");

		try {
			return sf.parse(month).getMonth() + 1 +getActivity().getString(R.string.four_data_chart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;

	}
}
