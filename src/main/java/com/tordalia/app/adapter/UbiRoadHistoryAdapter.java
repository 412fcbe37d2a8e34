/*
 * Lists trip segments, each row showing start and end clock times, shortened start and end
 * addresses, a match index as text, and a circular gauge. The first time a segment is bound, its
 * gauge animates from 0 to the index over two seconds and the item's used flag is set. Later binds
 * of that item set the value directly. Each gauge carries its row position as a tag, and a running
 * animation cancels itself once that tag changes. handleAddress cuts the shared leading part from
 * the end address so it shows only what follows the last common administrative marker.
 */
package com.tordalia.app.adapter;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.ui.widget.UbiChartCircleProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 历史记录的adapter
 */
public class UbiRoadHistoryAdapter extends BaseAdapter {

	/**
	 * setData swaps this reference without notifying the list. clear empties the current list in
	 * place and notifies, which also empties a list that was passed to setData.
	 */
	public ArrayList<RoadSegItem> data = new ArrayList<RoadSegItem>();
	LayoutInflater inflater;
	Context context;

	public UbiRoadHistoryAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setData(ArrayList<RoadSegItem> data) {
		this.data = data;
	}

	public ArrayList<RoadSegItem> getData() {
		return data;
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RoadSegItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewhHolder viewhHolder;
		if (convertView == null) {
			// Inflated with a null parent, so the row's own root layout params are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.item_ubi_car_history, null);
			viewhHolder = new ViewhHolder();
			viewhHolder.txt_starttime = (TextView) convertView.findViewById(R.id.starttime);
			viewhHolder.txt_startaddress = (TextView) convertView.findViewById(R.id.startaddress);
			viewhHolder.txt_endtime = (TextView) convertView.findViewById(R.id.endtime);
			viewhHolder.txtendaddress = (TextView) convertView.findViewById(R.id.endaddress);
			viewhHolder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
			viewhHolder.circleProgress = (UbiChartCircleProgress) convertView.findViewById(R.id.img);
			// The gauge is configured once per inflated view, with range 0–100, angle -90 and
			// progress 0. Binding animates it or sets its progress directly.
			viewhHolder.circleProgress.setInitAngle(-90);
			viewhHolder.circleProgress.setMaxValue(100);
			viewhHolder.circleProgress.setMinValue(0);
			viewhHolder.circleProgress.setCurProgress(0);
			convertView.setTag(viewhHolder);
		} else {
			viewhHolder = (ViewhHolder) convertView.getTag();
		}
		RoadSegItem item = getItem(position);
		if (item != null) {
			String[] address = handleAddress(item.startLocation, item.endLocation);
			// SimpleDateFormat.parse(String) stops once the pattern is matched, so the appended
			// suffix does not appear in the parsed time. A null start time becomes the text "null"
			// plus the suffix, which fails to parse.
			String startTime =  item.startTime + context.getString(R.string.starting_point_null);
			String endTime = item.endTime + context.getString(R.string.end_point_null);
			viewhHolder.txt_starttime.setText(getTime(startTime));
			viewhHolder.txt_startaddress.setText(address[0]);
			viewhHolder.txt_endtime.setText(getTime(endTime));
			viewhHolder.txtendaddress.setText(address[1]);
			// An empty match index shows as "0".
			viewhHolder.tvIndex.setText(TextUtils.isEmpty(item.matchIndex) ? "0" : item.matchIndex);
			// The tag is set before startAnim because startAnim captures the current tag as the
			// row the animation belongs to.
			viewhHolder.circleProgress.setTag("" + position);
			// The flag lives on the item, not the view, so each item animates only once for as
			// long as it stays in the data. A non-numeric matchIndex throws NumberFormatException
			// from Float.valueOf.
			if (item.used == 0) {
				item.used = 1;
				if (TextUtils.isEmpty(item.matchIndex))
					startAnim(0, 0, viewhHolder.circleProgress);
				else
					startAnim(0, Float.valueOf(item.matchIndex), viewhHolder.circleProgress);
			} else {
				viewhHolder.circleProgress.setCurProgress(
						TextUtils.isEmpty(item.matchIndex) ? 0 : Float.valueOf(item.matchIndex));
			}
		}
		return convertView;
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime(String s) {
		Date date;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String string = null;
		try {
			date = format.parse(s);
			SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
			string = format1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return string;
	}

	public String[] handleAddress(String startAddress, String endAddress) {
		// When either address is empty, both are returned unchanged, without any leading
		// characters being dropped.
		if (TextUtils.isEmpty(startAddress) || TextUtils.isEmpty(endAddress)) {
			return new String[] { startAddress, endAddress };
		}
		String[] address = new String[2];

		/**
		 * 对当前起始地点地址进行截取
		 */
		if (startAddress.startsWith(context.getString(R.string.china))) {
			// Only the first two characters are removed, whatever the length of the R.string.china
			// text.
			address[0] = startAddress.substring(2);
		} else {
			address[0] = startAddress;
		}

		{ // 将开始位置与结束位置进行截取，留下不同的开始位置和结束位置
			// index ends as the length of the shared leading part. The loop compares only the
			// first minlen-1 characters. If no difference is found there, index stays 0.
			int index = 0;
			int minlen = Math.min(startAddress.length(), endAddress.length());
			if (startAddress.equals(endAddress)) {
				// For identical addresses, the shared part is everything except the last
				// character.
				index = minlen - 1;
			} else {

				for (int i = 0; i < minlen - 1; i++) {
					String spre = startAddress.substring(i, i + 1);
					String epre = endAddress.substring(i, i + 1);
					if (!spre.equals(epre)) {
						index = i;
						break;
					}
				}
			}

			// From here on, startAddress holds only the shared leading part; the displayed start
			// address is already in address[0].
			startAddress = startAddress.substring(0, index);
		}

		String province, community, area;
		int last;
		province = context.getString(R.string.province);
		community = context.getString(R.string.city);
		area = context.getString(R.string.area1);
		last = startAddress.indexOf(province);

		int indexcommunity = startAddress.indexOf(community);
		int indexarea = startAddress.indexOf(area);

		// Markers are tried in order: area, then county, then city, then province. The end address
		// is cut from one character past the marker's position. With a shared part "ABx" whose
		// city marker x sits at index 2, the end address "ABxD2" becomes "D2".
		if (indexarea == -1) {
			indexarea = startAddress.indexOf(context.getString(R.string.county));
			if (indexarea != -1 && indexarea <= startAddress.length() - 1) {
				address[1] = endAddress.substring(indexarea + 1);
				return address;
			}
		}

		if (indexarea != -1 && indexarea <= startAddress.length() - 1) {
			address[1] = endAddress.substring(indexarea + 1);
			return address;
		}
		if (indexcommunity != -1 && indexcommunity <= startAddress.length() - 1) {
			address[1] = endAddress.substring(indexcommunity + 1);
			return address;
		}
		if (last != -1 && last <= startAddress.length() - 1) {
			address[1] = endAddress.substring(last + 1);
			return address;
		} else if (startAddress.length() == 2) {
			address[1] = endAddress.substring(2);
			return address;
		} else {
			// With no marker and no two-character shared part, the full end address is shown.
			address[1] = endAddress;
			return address;
		}
	}

	private class ViewhHolder {
		public TextView txt_starttime;
		public TextView txt_startaddress;
		public TextView txt_endtime;
		public TextView txtendaddress;
		public UbiChartCircleProgress circleProgress;
		public TextView tvIndex;
	}

	/**
	 * 设置动画
	 */
	private void startAnim(float begin, float end, final UbiChartCircleProgress customProgress) {
		// Animates from begin to end over 2000 ms.
		ValueAnimator animator = ValueAnimator.ofFloat(begin, end).setDuration(2000);
		// The tag is captured once here, so later frames can detect that the gauge has been
		// rebound to another position.
		final Object tag = customProgress.getTag();
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// This is a null-safe comparison. When the gauge's tag no longer matches, the
				// animation cancels and stops writing progress to a view that now shows another
				// row.
				if (tag == null ? customProgress.getTag() != null : !tag.equals(customProgress.getTag())) {
					valueAnimator.cancel();
					return;
				}
				float val = (float) valueAnimator.getAnimatedValue();
				customProgress.setCurProgress(val);
			}
		});
		animator.start();
	}

}
