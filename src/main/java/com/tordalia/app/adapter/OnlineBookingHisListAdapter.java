/*
 * Binds booking-history items to timeline rows of a fixed layout. Each row shows the lpno of the
 * default car, the item's authName, its service time, its status, and a two-part date label with
 * an icon chosen from bookType. OnlineBookingItemInflater loads its date format from resources
 * once. For each row, fillTimeLineData sets the texts, fillThreeTime stores the weekday name in
 * the shared week field, and filldateLine reads that field to build the label. The base adapter's
 * getView places the mark and icon views before fillData is called.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.OnlineBookingHisBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OnlineBookingHisListAdapter extends OnlineAbstractPathLikeListAdapter<OnlineBookingHisBean.Item> {

	public OnlineBookingHisListAdapter(Context context, int markAreaWidth) {
		super(context, markAreaWidth, R.layout.outlinebooking_list_item);
		

	}
	
	

	@Override
	ItemInflater initItemInflater(Context context) {
		// Runs inside the base constructor, so the adapter is only stored here and is not read
		// until a row is bound.
		return new OnlineBookingItemInflater(context,this);
	}

	
	public static class OnlineBookingItemInflater extends ItemInflater{
		/**
		 * One Calendar is reused for every row instead of creating a new one on each bind.
		 */
		protected Calendar curTime = Calendar.getInstance();
		
		private SimpleDateFormat formater;
		/**
		 * Holds the weekday name of the row last passed to fillThreeTime; filldateLine appends it
		 * to the date.
		 */
		private String week;
		protected OnlineAbstractPathLikeListAdapter mAdapter;
		
		private String yearPattern;

		private String captionPattern;
		private String remarkPattern;
		private String costPattern;
		
		private Resources res;
		
		public OnlineBookingItemInflater(Context context,OnlineAbstractPathLikeListAdapter adapter){
			res = context.getResources();
			formater = new SimpleDateFormat(res.getText(R.string.path_like_date_format).toString());
			yearPattern = res.getText(R.string.path_like_date_year_pattern).toString();
			captionPattern = res.getText(R.string.business_his_caption_pattern).toString();
			remarkPattern = res.getText(R.string.business_his_remark_pattern).toString();
			costPattern = res.getText(R.string.business_his_cost_pattern).toString();
			this.mAdapter = adapter;
		}

		@Override
		ListItem initViewHolder(View view) {
			CarListItem holder = new CarListItem();
			holder.booktype = findChildView(view, R.id.booktype);
			holder.tv_authname = findChildView(view, R.id.tv_authname);
			holder.serviceTime = findChildView(view, R.id.tv_servicetime);
			holder.dateLine = findChildView(view, R.id.date_line);
			holder.yearLine = findChildView(view, R.id.year_line);
			holder.yearIcon = findChildView(view, R.id.year_icon);
			holder.yearView = findChildView(view, com.tordalia.network.R.id.year);
			holder.orderType = findChildView(view, R.id.orderText);
			return holder;
		}

		@Override
		void fillData(int position, Object item, ListItem holder) {
			// The cast holds because initViewHolder always creates a CarListItem.
			fillTimeLineData(position, item, (CarListItem)holder);
			
		}

		protected void fillTimeLineData(int position, Object item, CarListItem holder) {
			OnlineBookingHisBean.Item singleItem=(OnlineBookingHisBean.Item) item;
			holder.booktype.setText(MyApplication.getDefaultCar().lpno);
			holder.tv_authname.setText(singleItem.authName);
			//预约时间
			SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// A missing service time shows "- -" instead of a formatted date.
			if(singleItem.getServiceTime() != null){
				holder.serviceTime.setText(String.valueOf(sim.format(singleItem.getServiceTime())));
			}else{
				holder.serviceTime.setText("- -");
			}
			holder.orderType.setText(singleItem.getStatus());
			// Must run before filldateLine, which reads the week field that this call sets.
			fillThreeTime(position);
			filldateLine(holder, singleItem.getDate(),getBookImage(singleItem.bookType));
		}
		
		
		protected void fillThreeTime(int position) {
			@SuppressWarnings("unchecked")
			OnlineBookingHisListAdapter adapterTmp = (OnlineBookingHisListAdapter) this.mAdapter;
			// Reads the item from the adapter by position instead of using the item passed to
			// fillData. Its date must not be null, because Calendar.setTime dereferences it.
			OnlineBookingHisBean.Item curItem = adapterTmp.getItem(position);
			curTime.setTime(curItem.getDate());
			week = getWeek(curTime);
		}
		
		protected String getWeek(Calendar cal) {
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the array needs at least
			// seven entries; Wednesday gives 4 and returns weeklist[3]. Any other value returns an
			// empty string.
			String weekNum = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
			String[] weeklist = res.getStringArray(R.array.dayweek);
			if ("1".equals(weekNum)) {
				return weeklist[0];
			} else if ("2".equals(weekNum)) {
				return weeklist[1];
			} else if ("3".equals(weekNum)) {
				return weeklist[2];
			} else if ("4".equals(weekNum)) {
				return weeklist[3];
			} else if ("5".equals(weekNum)) {
				return weeklist[4];
			} else if ("6".equals(weekNum)) {
				return weeklist[5];
			} else if ("7".equals(weekNum)) {
				return weeklist[6];	
			}
			return "";
		}
		
		protected void filldateLine(CarListItem holder, Date time,
				int iconResId) {
			String dateStr = formater.format(time) + week;
			// preStr is the text before the second newline. If dateStr has fewer than two
			// newlines, preStr is the whole string, the 15dp span covers everything, and the
			// smaller gray spans are empty.
			String preStr = getStr(dateStr, 2);
			SpannableString spstr = new SpannableString(dateStr);
			// The true flag makes both sizes density-independent pixels.
			spstr.setSpan(new AbsoluteSizeSpan(15, true),0, preStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spstr.setSpan(new AbsoluteSizeSpan(10, true),preStr.length(), dateStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			ForegroundColorSpan fc = new ForegroundColorSpan(Color.GRAY);
			spstr.setSpan(fc, preStr.length(), dateStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			holder.markView.setText(spstr);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setImageResource(iconResId);
		}
		
		/**
		 * 截取字符串功能
		 * @param _str  原字符串
		 * @param _strlen  截取到哪一行，int行数
		 * @return 截取出来的字符串
		 */
		private static String getStr(String _str,int _strlen){
			int num=0;
			int n=0;
			if(_strlen<=0){
				return "";
			}
			// Each pass searches from one past the last newline found, so a newline at index 0 is
			// never counted. For "ab\ncd\nef" with 2, the first pass finds index 2 and the second
			// finds index 5, which returns "ab\ncd".
			do {
				n++;
				n=_str.indexOf("\n",n);
				if(n==-1){
					return _str;
				}
			}while(++num < _strlen);
			return _str.substring(0, n);
		}
	}
	
	public static class CarListItem extends ListItem{
		public TextView booktype;
		public TextView tv_authname;
		public TextView orderType;
		public ImageView dateLine;
		public ImageView yearLine;
		public ImageView yearIcon;
		public TextView yearView;
		public TextView serviceTime;
	}
	
	/**
	 * 根据预约类型返回对应的图标
	 */
	public static int getBookImage(String bookType) {
		// Maps "1", "2" and "3" to their drawables; any other value, including null, returns 0,
		// which is not a valid resource id.
		if("1".equals(bookType)){
			return R.drawable.online_booking_history_weixiu;
		}else if("2".equals(bookType)){
			return R.drawable.online_booking_history_baoyang;
		}else if("3".equals(bookType)){
			return R.drawable.online_booking_history_baoxian;
		}
		return 0;
	}
	
}
