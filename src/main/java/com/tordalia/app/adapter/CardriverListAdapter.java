/*
 * Renders a timeline of online booking history items, each row showing a booking type label, an
 * auth name and a brand logo, plus date and year markers worked out from neighbouring items. The
 * adapter supplies the layout and a nested inflater. For each row, fillData sizes the year views
 * from the adapter's margins, then fillTimeLineData binds the item's text and image. It then loads
 * the previous, current and next item dates into three Calendar fields through fillThreeTime.
 * Finally, filldateLine decides from those Calendars whether to show the day label, a day
 * separator or a year header. The Calendars are shared inflater state overwritten on each row, so
 * fillThreeTime must run before filldateLine.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.OnlineBookingHisBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CardriverListAdapter extends AbstractPathLikeListAdapter<OnlineBookingHisBean.Item> {  
    
    public CardriverListAdapter(Context context, int fillColor) {  
        super(context, fillColor, R.layout.outlinebooking_list_item);  
    }  
  
    @Override 
    ItemInflater initItemInflater(Context context) {  
        return new OnlineBookingItemInflater(context,this);  
    }
    
    
    /**
     * Maps a booking type code to a string resource. "1" to "4" select specific labels, and
     * anything else, including null (equals is called on the literal), falls back to the generic
     * reservation label.
     */
    public static int getBookType(String stauts) {  
        if("1".equals(stauts))  
            return R.string.repair_reservation;  
        else if("2".equals(stauts))  
            return R.string.maintenance_reservation;  
        else if("3".equals(stauts))  
            return R.string.insurance_booking;  
        else if("4".equals(stauts))  
        	return R.string.the_annual_appointment;  
        else  
            return R.string.reservation;  
    }  
  
    public static class CarListItem extends ListItem {  
        public TextView booktype;  
        public ImageView brandView;
        public TextView tv_authname;
        public ImageView dateLine,yearLine,yearIcon;
        public TextView yearView;
    }  
    
    /**
     * curTime, lastTime and nextTime describe only the row currently being filled, so each row
     * must be filled completely before the next one starts.
     */
    public static class OnlineBookingItemInflater extends ItemInflater { 
        protected Calendar curTime = Calendar.getInstance();
        protected Calendar lastTime = Calendar.getInstance();
        protected Calendar nextTime = Calendar.getInstance();
        
        private SimpleDateFormat formater;
        private String yearPattern;
        private String captionPattern;
        private String remarkPattern;
        private String costPattern;
        protected AbstractPathLikeListAdapter mAdapter;  
        /**
         * The date formatter and all format patterns are read from resources once, here, and then
         * reused for every row.
         */
        public OnlineBookingItemInflater(Context context,
        		AbstractPathLikeListAdapter mAdapter) {
            Resources res = context.getResources();  
            formater = new SimpleDateFormat(res.getText(R.string.path_like_date_format).toString());  
            yearPattern = res.getText(R.string.path_like_date_year_pattern).toString();  
            captionPattern = res.getText(R.string.business_his_caption_pattern).toString();  
            remarkPattern = res.getText(R.string.business_his_remark_pattern).toString();  
            costPattern = res.getText(R.string.business_his_cost_pattern).toString();     
            this.mAdapter = mAdapter;
        }  
  
        @Override  
        ListItem initViewHolder(View view) {  
            CarListItem holder = new CarListItem();  
            holder.booktype = (TextView) findChildView(view, R.id.booktype);  
            holder.tv_authname = (TextView) findChildView(view, R.id.tv_authname); 
            holder.brandView = (ImageView)findChildView(view, R.id.img_brand);
            holder.dateLine = (ImageView) findChildView(view,R.id.date_line); 
            holder.yearLine = (ImageView) findChildView(view,R.id.year_line); 
            holder.yearIcon = (ImageView) findChildView(view,R.id.year_icon); 
            holder.yearView = (TextView) findChildView(view,com.tordalia.network.R.id.year); 
            return holder;  
        }  
  
        @Override  
        void fillData(int position, Object data, ListItem holder) {  
        	CarListItem carliItem = (CarListItem) holder;  
            // The margin and width come from the adapter's fields, so the year icon and year text
            // line up with the rest of the timeline column.
            adjustViewLeftMargin(carliItem.yearIcon, mAdapter.mIconLeftMargin);  
            adjustViewWidth(carliItem.yearView, mAdapter.mMarkAreaWidth);  
            fillTimeLineData(position, data, carliItem);  
        } 
        
      protected void fillTimeLineData(int position, Object data, CarListItem holder) {  
    	  OnlineBookingHisBean.Item item = (OnlineBookingHisBean.Item) data;  
          holder.booktype.setText(getBookType(item.bookType));  
          holder.tv_authname.setText(item.authName);  
          displayRemoteImage(item.logoPath, holder.brandView);
          fillThreeTime(position);
          filldateLine(holder,item.getDate());
      }  
      
    	 protected void fillThreeTime(int position){  
 			CardriverListAdapter mAdapter =  (CardriverListAdapter) this.mAdapter;
 			// The first row has no predecessor. A null lastTime makes showDay and
 			// showYearOrDayLine treat that row as the start of a new day and a new year.
 			if(position == 0){
 				 lastTime = null;
 			}else{
 				
 				lastTime.setTime(mAdapter.getItem(position - 1).getDate());
 			} 
 			
 			// The last row has no successor, so nextTime is null for it; every other row gets a
 			// fresh Calendar.
 			if(position+1 == mAdapter.getCount()){
 				nextTime = null; 
 			}else{
 				nextTime = Calendar.getInstance();
 				nextTime.setTime(mAdapter.getItem(position+1).getDate());
 			}
 			
 			// Reads through the adapter's getItem, so an item must exist at this position in the
 			// adapter's data.
 			curTime.setTime(mAdapter.getItem(position).getDate());
 				
 		}
    	 
    	 protected void filldateLine(CarListItem holder, Date date) {
    			// The day label and icon appear only on the first row of each calendar day; later
    			// rows of that day get blank text and a hidden icon.
    			if (showDay()) {
    				holder.markView.setText(formater.format(date));
    				holder.iconView.setVisibility(View.VISIBLE);
    				holder.iconView.setImageResource(R.drawable.cxz_condition_index_history_timeline_icon);
    			} else {
    				holder.markView.setText("");
    				holder.iconView.setVisibility(View.GONE);
    			}
    			// Example: take three items where the first two share a day and the third falls on
    			// a later day of the same year. Row 0 has no lastTime, so it gets 2 (year header).
    			// Row 1 matches its predecessor's year and its next item is on another day, so it
    			// gets 1 (day line). Row 2 is last, so nextTime is null and it gets 0.
    			int yearflag = showYearOrDayLine();
    			switch (yearflag) {
    			case 0:
    				holder.dateLine.setVisibility(View.GONE);
    				holder.yearLine.setVisibility(View.GONE);
    				holder.yearView.setVisibility(View.GONE);
    				holder.yearIcon.setVisibility(View.GONE);
    				break;
    			case 1:
    				holder.dateLine.setVisibility(View.VISIBLE);
    				holder.yearLine.setVisibility(View.GONE);
    				holder.yearView.setVisibility(View.GONE);
    				holder.yearIcon.setVisibility(View.GONE);
    				break;
    			case 2:
    				holder.yearView.setText(String.format(yearPattern, curTime.get(Calendar.YEAR)));
    				holder.dateLine.setVisibility(View.GONE);
    				holder.yearLine.setVisibility(View.VISIBLE);
    				holder.yearView.setVisibility(View.VISIBLE);
    				holder.yearIcon.setVisibility(View.VISIBLE);
    				break;
    			}
    		}

    		private boolean showDay() {
    			if (lastTime == null)
    				return true;
    			// Year, month and day of month are compared separately, so two times within the
    			// same day count as equal.
    			if (lastTime.get(Calendar.YEAR) != curTime.get(Calendar.YEAR)
    					|| lastTime.get(Calendar.MONTH) != curTime.get(Calendar.MONTH)
    					|| lastTime.get(Calendar.DATE) != curTime.get(Calendar.DATE))
    				return true;
    			return false;
    		}

    		// 0: no line, 1: day line, 2: year header
    		private int showYearOrDayLine() {
    			// showDay has already seen the null earlier in filldateLine. lastTime is then
    			// replaced with a new Calendar so that the next row's fillThreeTime can call
    			// setTime on it; its value is not read again before then.
    			if(lastTime == null){
    				lastTime = Calendar.getInstance();
    				return 2; 
    			}
    			// A year change from the previous row takes priority over the day-line check.
    			if (curTime.get(Calendar.YEAR) != lastTime.get(Calendar.YEAR))
    				return 2;
    			// With no following row, no separator is drawn. nextTime is recreated here, and
    			// fillThreeTime also assigns a fresh one for any row that is not last.
    			if (nextTime == null) {
    				nextTime = Calendar.getInstance();
    				return 0;
    			}else{
    				if(nextTime.get(Calendar.YEAR) != curTime.get(Calendar.YEAR)
    						|| nextTime.get(Calendar.MONTH) != curTime.get(Calendar.MONTH)
    						|| nextTime.get(Calendar.DATE) != curTime.get(Calendar.DATE)){
    					return 1;
    				}else
    					return 0;
    				
    			}
    			
    		}
    	 
    } 
    
    
    
    
}
