/*
 * Shows fault history as a timeline, one row per fault with a formatted code, a category icon
 * picked by the code's first letter, and a formatted message. It reuses the business history
 * inflater and its row holder, supplying its own layout and text patterns. Its own fillThreeTime
 * reads each fault's report time, and the date-line logic then compares those times between
 * neighbouring rows.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.util.Calendar;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.FaultListBean;

public class FaultHisListAdapter extends AbstractPathLikeListAdapter<FaultListBean.Fault> {
    
    
    public FaultHisListAdapter(Context context, int fillColor) {
        super(context, fillColor, R.layout.fault_history_item);
    }

    @Override
    ItemInflater initItemInflater(Context context) {
        return new FaultHisListItemInflater(context,this);
    }
    
    public static class FaultHisListItemInflater extends BusinessHisListAdapter.BusinessHisListItemInflater {
        private String codePattern;  
        private String descPattern;
        public FaultHisListItemInflater(Context context, AbstractPathLikeListAdapter mAdapter) {
            super(context, mAdapter);
            Resources res = context.getResources();
            codePattern = res.getText(R.string.fault_his_code_pattern).toString();
            descPattern = res.getText(R.string.fault_his_desc_pattern).toString();
        }

         protected void fillTimeLineData(int position, Object data, BusinessHisListAdapter.BusinessHisListItem holder) {  
            FaultListBean.Fault item = (FaultListBean.Fault) data;  
            // codePattern and descPattern are String.format patterns from resources, and each one
            // receives a single argument.
            holder.topicView.setText(String.format(codePattern, item.tcCode));  
            holder.stausView.setImageResource(changeCodeIcon(item.tcCode));  
            holder.contentView.setText(String.format(descPattern, item.tcMsg)); 
            fillThreeTime(position);
            filldateLine(holder,item.getTcReportTime());
        }
         
      /**
       * Existing Calendar instances are kept, and one is created only when the field is null, so a
       * middle row can still be filled after an earlier row cleared the field. Position 0 clears
       * lastTime and the last position clears nextTime to mark the ends of the list.
       */
      protected void fillThreeTime(int position){  
    			FaultHisListAdapter mAdapter =  (FaultHisListAdapter) this.mAdapter;
    			if(position == 0){
    				 lastTime = null;
    			}else{
    				
    				if(lastTime == null){
    				  lastTime = Calendar.getInstance();
    				}
    				lastTime.setTime(mAdapter.getItem(position - 1).getTcReportTime());
    			} 
    			
    			if(position+1 == mAdapter.getCount()){
    				nextTime = null; 
    			}else{
    				if(nextTime == null){
    				  nextTime = Calendar.getInstance();
    				}
    				nextTime.setTime(mAdapter.getItem(position + 1).getTcReportTime());
    			}
    			
    			curTime.setTime(mAdapter.getItem(position).getTcReportTime());
    				
    		}
         
        
        /**
         * Only the first letter is checked, and the check is case-sensitive. A code starting with
         * lowercase "p" or any other letter, or an empty string, gets the generic icon. code must
         * not be null because startsWith is called on it.
         */
        private int changeCodeIcon(String code) {  
            if(code.startsWith("P")) {  
                return R.drawable.cxz_condition_index_history_icon_power;  
            } else if(code.startsWith("B")) {  
                return R.drawable.cxz_condition_index_history_icon_car_body;  
            } else if(code.startsWith("C")) {  
                return R.drawable.cxz_condition_index_history_icon_car_chasis;  
            } else if(code.startsWith("U")) { 
            	return R.drawable.cxz_condition_index_history_icon_signal;
            } else{ 
                return R.drawable.cxz_condition_index_history_icon_others;  
            }
        }

		/**
		 * Fault rows bind no views beyond those the parent holder already provides.
		 */
		@Override
		protected void initOtherHolder(BusinessHisListAdapter.BusinessHisListItem holder, View view) {
		}  
        
    } 
}
