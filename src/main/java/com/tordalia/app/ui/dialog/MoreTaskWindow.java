/*
 * Shows a full-screen popup that suggests a task, with its text, its points and a background
 * chosen from a task key. Confirming notifies the listener, opens MyTaskActivity with the extra
 * "tag" set to 0, and dismisses. Closing notifies the listener and dismisses. Because the
 * constructor inflates and wires the views before wrapping them, setValue and setCancel work any
 * time after construction.
 */
package com.tordalia.app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.MyTaskActivity;

public class MoreTaskWindow {
	private final PopupWindow        popupWindow;
	private TextView task_text_tv;
	private TextView task_point_tv;
	private LinearLayout background_ll;
	private Button more_task_sure;
	private Button more_task_close;
	private MoreTaskWindowOnclickListenter 		 listenter;
	private Activity                                  activity;
	public MoreTaskWindow(Activity activity) {
		this.activity = activity;
		// activity must be set first, because initView inflates the layout through it.
		View initView = initView();
		popupWindow = new PopupWindow(initView);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
	}
	public interface MoreTaskWindowOnclickListenter{
		public void onPopWindowSureClick();
		public void onPopWindowCancelClick();
	}
	public void setMoreTaskWindowOnclickListenter(MoreTaskWindowOnclickListenter listenter){
		this.listenter = listenter;
	}
	public View initView() {
		View view = activity.getLayoutInflater().inflate(R.layout.more_task_window, null);
		task_text_tv = (TextView) view.findViewById(R.id.task_text_tv);
		task_point_tv = (TextView) view.findViewById(R.id.task_point_tv);
		more_task_sure = (Button) view.findViewById(R.id.more_task_sure);
		background_ll = (LinearLayout) view.findViewById(R.id.background_ll);
		more_task_close = (Button) view.findViewById(R.id.more_task_close);
		more_task_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenter != null) {
					listenter.onPopWindowSureClick();
				}
				Intent intent = new Intent(activity, MyTaskActivity.class);
				intent.putExtra("tag", 0);
				activity.startActivity(intent);
				popupWindow.dismiss();
			}
		});
		more_task_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenter != null) {
					listenter.onPopWindowCancelClick();
				}
				popupWindow.dismiss();
			}
		});
		return view;
	}
	
	/**
	 * 获取Popupwindow实例
	 * 
	 * @return
	 */
	public PopupWindow getWindow() {
		return popupWindow;
	}
	
	/**
	 * 设置数据
	 * void    
	 * @param image 任务文字、任务积分、任务图片
	 */
	public void setValue(String text,String point,String image) {
		task_text_tv.setText(text);
		// point is the only format argument of complete_integral.
		task_point_tv.setText(activity.getString(R.string.complete_integral, point));
		// The image argument is a task key, not a resource id; getImage turns it into a drawable.
		background_ll.setBackgroundResource(getImage(image));
	}
/**
 * 设置取消按钮的文字和背景
 */
	public void setCancel(int image ,String buttnText ){
		// Only the button's label and background change; its click handling stays the same.
		more_task_close.setText(buttnText);
		more_task_close.setBackgroundResource(image);
	}
	/**
	 * 获取动态图片
	 * @param title
	 * @return
	 */
	public int getImage(String title){
		// This is the result for any key that does not match, and also the explicit result for
		// modVehicleProperty. Example: "vehiclePK" gives vehicle_pk, while "other" gives
		// information_background. Matching is exact and case-sensitive, and title must be non-null
		// because equals is called on it.
		int background = R.drawable.information_background;
		if(title.equals("getVehicleExamEvent")){
			background = R.drawable.query_condition;
		}else if(title.equals("dailyPrice")){
			background = R.drawable.the_price_inquiry;
		}else if(title.equals("vehicleInfo4Day")){
			background = R.drawable.data_view;
		}else if(title.equals("vehiclePK")){
			background = R.drawable.vehicle_pk;
		}else if(title.equals("modVehicleProperty")){
			background = R.drawable.information_background;
		}else if(title.equals("bindDeviceVehicleV1")){
			background = R.drawable.bound_vehicle;
		}else if(title.equals("transformVehiclePublicState")){
			background = R.drawable.vehicle_sharing;
		}else if(title.equals("addVehicle")){
			background = R.drawable.add_vehicle;
		}else if(title.equals("startVehicleNavigateTask")){
			background = R.drawable.shake_navigation;
		}else if(title.equals("gidAppSuggest")){
			background = R.drawable.suggestion;
		}else if(title.equals("vehiclePeccQueryFor4S")){
			background = R.drawable.lllegal_query;
		}else if(title.equals("vehicleInfo4Week")){
			background = R.drawable.weekly_data_view;
		}
		return background;
	}
}
