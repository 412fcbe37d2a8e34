/*
 * Builds an achartengine bar chart of one month's daily values, picking fuel, distance or fuel
 * cost by BarType. The list-based execute spreads each StatisticData entry into a per-day array
 * indexed by day of month minus one. It tracks the largest value for the y range, then sets titles
 * and axis bounds through the AbstractChart helpers before asking ChartFactory for a View. Days
 * with no entry stay at 0 in the array. The JSON overload returns null here, so only the
 * list-based path yields a chart.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;

/**
 * 柱状圖
 *
 */
public class BarChart extends AbstractChart {

    /**
     * sList is expected in ascending day order. The last entry's day of month sizes the array, so
     * an earlier entry with a later day would index past its end. monthDate supplies only the
     * month number shown in the title.
     */
    public View execute(final Context context, List<StatisticsChartActivity.StatisticData> sList, Date monthDate, BarType barType) {
        // "M" gives the month number without padding, e.g. 3 rather than 03, and is used as the
        // title prefix.
        String monthTitle = (new SimpleDateFormat("M")).format(monthDate);
        // type becomes the single series title; the fuel string stays as the default when barType
        // matches none of the branches.
        String type = context.getString(R.string.day_oil_consumption);
        if (barType == BarType.Fuel) {
            type = context.getString(R.string.day_oil_consumption);
        } else if (barType == BarType.Mile) {
            type = context.getString(R.string.day_total_distance);
        } else if (barType == BarType.fuelCost) {
            type = context.getString(R.string.day_oil_fee);
        }
        String title = "";
        String dayTitle = "";
        String moneyTitle = "";
        // 用于柱图的数据源
        List<double[]> x = new ArrayList<double[]>();
        // 柱的个数（x轴范围）
        int maxdata = 10;
        // 柱状图默认y轴范围
        int maxy = 10;
        // 一条线的数据
        double[] timeArray = null;
        double max_Y;// 最大的Y轴数据为了设I置Y轴的最大值
        // Empty input still gets a ten-slot zero array and a 0 to 10 y range, so the chart draws
        // empty axes.
        if (sList.size() <= 0) {
            timeArray = new double[10];
            maxy = 10;
            max_Y = 10;
        } else {
            max_Y = 10;
            // One slot more than the last day: if the last entry is day 12, maxdata is 13 and the
            // array covers indexes 0 to 12, with day 12 at index 11.
            maxdata = sList.get(sList.size() - 1).day.getDate() + 1;
            if (barType == BarType.Fuel) {
                // max_Y starts at the first entry's value, so with data it ends as the largest
                // dayFuel and can fall below the empty-case 10; all values of 3 give a y axis of 0
                // to 5.
                max_Y = sList.get(0).dayFuel;
                double min_y = sList.get(0).dayFuel;
                timeArray = new double[maxdata];
                for (int i = 0; i < sList.size(); i++) {
                    int date = sList.get(i).day.getDate() - 1;
                    // If two entries share a day, the later one overwrites the slot, though both
                    // were compared for max_Y.
                    timeArray[date] = sList.get(i).dayFuel;
                    // 取出最大数据
                    if (max_Y <= timeArray[date]) {
                        max_Y = timeArray[date];
                    }
                    // 取出最小数据
                    if (min_y >= timeArray[date]) {
                        min_y = timeArray[date];
                    }
                }
            } else if (barType == BarType.Mile) {
                // Same scan as the fuel branch, reading dayMile instead.
                max_Y = sList.get(0).dayMile;
                double min_y = sList.get(0).dayMile;
                timeArray = new double[maxdata];
                for (int i = 0; i < sList.size(); i++) {
                    int date = sList.get(i).day.getDate() - 1;
                    timeArray[date] = sList.get(i).dayMile;
                    // 取出最大数据
                    if (max_Y <= timeArray[date]) {
                        max_Y = timeArray[date];
                    }
                    // 取出最小数据
                    if (min_y >= timeArray[date]) {
                        min_y = timeArray[date];
                    }
                }
            } else if (barType == BarType.fuelCost) {
                // Same scan again, over fuelCost.
                max_Y = sList.get(0).fuelCost;
                double min_y = sList.get(0).fuelCost;
                timeArray = new double[maxdata];
                for (int i = 0; i < sList.size(); i++) {
                    int date = sList.get(i).day.getDate() - 1;
                    timeArray[date] = sList.get(i).fuelCost;
                    // 取出最大数据
                    if (max_Y <= timeArray[date]) {
                        max_Y = timeArray[date];
                    }
                    // 取出最小数据
                    if (min_y >= timeArray[date]) {
                        min_y = timeArray[date];
                    }
                }
            } else {
                // Reached only when barType is null, since all three enum constants are handled
                // above; it falls back to the empty layout.
                timeArray = new double[10];
                maxy = 10;
                max_Y = 10;
                maxdata = 10;
            }
        }
        // 设置顏色

        x.add(timeArray);
        // One colour for the one series placed in x.
        int[] maincolors = new int[]{0xFF4F7EB9};
        XYMultipleSeriesRenderer renderer = buildBarRenderer(maincolors);
        // 设置标题
        if (barType == BarType.Fuel) {
            title = monthTitle + context.getString(R.string.day_oil_consumption_barchart);
            dayTitle = context.getString(R.string.date);
            moneyTitle = context.getString(R.string.day_oil_consumption_litre);
        } else if (barType == BarType.Mile) {
            title = monthTitle + context.getString(R.string.day_total_distance_barchart);
            dayTitle = context.getString(R.string.date);
            moneyTitle = context.getString(R.string.day_total_distance_mile);
        } else if (barType == BarType.fuelCost) {
            title = monthTitle + context.getString(R.string.day_oil_fee_barchart);
            dayTitle = context.getString(R.string.date);
            moneyTitle = context.getString(R.string.day_oil_fee_yuan);
        }
        // 设置Y轴刻度
        renderer.setYLabels(maxy);
        // Zero automatic x labels, so only the text labels added below are shown.
        renderer.setXLabels(0);
        // 设置样式部分
        setDefalutRenderer(renderer, context);
        // The bounds passed are x from 0 to maxdata + 0.5 and y from 0 to max_Y + 2; a max_Y of
        // 48.5 puts the top at 50.5.
        setChartSettings(renderer, title, dayTitle, moneyTitle, 0, maxdata + 0.5, 0, max_Y + 2, Color.GRAY, Color.DKGRAY);
        // 设置柱和柱之间的间距
        renderer.setBarSpacing(0.4);
        // 设置x轴显示的刻度值
        int labForx = maxdata > 10 ? maxdata / 10 : 1;
        // labForx thins the labels for longer ranges. A maxdata of 13 gives stride 1 and a label
        // every day. A maxdata of 31 gives stride 3, so only 3, 6, ... 30 get text and the other
        // positions get empty labels. Positions above 31 get no label.
        for (int i = 1; i < maxdata + 1; i++) {
            if (i <= 31) {
                renderer.addXTextLabel(i, i % labForx == 0 ? i + "" : "");
            }
        }
        int length = renderer.getSeriesRendererCount();
        // Hides the numeric value drawn over each bar.
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
            seriesRenderer.setDisplayChartValues(false);
        }
        // The single title matches the single array added to x.
        String[] titles = new String[]{type};
        XYMultipleSeriesDataset dataset = buildBarDataset(titles, x);
        return ChartFactory.getBarChartView(context, dataset, renderer, org.achartengine.chart.BarChart.Type.DEFAULT);
    }

    @Override
    public String getName() {
        return "BarChart";
    }

    @Override
    public String getDesc() {
        return "Fuel Mile BarChart";
    }

    @Override
    public Object execute(Context context, String monthDate, JSONArray jsonArray, StatisticsChartActivity.GetTextViewListener listener) {
        // Returns null; this class builds its chart only through the list-based execute.
        return null;
    }

    /**
     * Chooses which StatisticData field is read and which title strings are used.
     */
    public enum BarType {
        Fuel, Mile, fuelCost;
    }

}
