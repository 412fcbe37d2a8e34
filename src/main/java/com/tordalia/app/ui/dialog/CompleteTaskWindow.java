/*
 * Shows a full-screen popup that reports a finished task with an image and a formatted message,
 * and offers a confirm button and a close button. The constructor inflates the layout and wires
 * both buttons, then wraps the view in the PopupWindow. setValue fills the image and text after
 * that. Confirming notifies the registered listener and then dismisses the popup; closing only
 * dismisses it.
 */
package com.tordalia.app.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apai.xfinder4personal.R;

public class CompleteTaskWindow {
    private final PopupWindow        popupWindow;
    private ImageView                complete_img;
    private TextView                 complete_text;
    private Button                   complete_sure;
    private Button                   complete_close;
    /**
     * Notified when confirm is tapped; while it is null, tapping confirm does nothing.
     */
    private CompleteTaskWindowOnclickListenter 		 listenter;
    private Activity                                  activity;
    public CompleteTaskWindow(Activity activity) {
    	this.activity = activity;
    	// initView must run first because the PopupWindow is built around its view; the click
    	// handlers read popupWindow only when tapped, and by then it is assigned.
    	View initView = initView(activity);
        popupWindow = new PopupWindow(initView);
        popupWindow.setFocusable(true);
        // A non-null background lets the focusable popup be closed with the back key on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    }
    public interface CompleteTaskWindowOnclickListenter{
    	public void onPopWindowClick();
    }
    public void setCompleteTaskWindowOnclickListenter(CompleteTaskWindowOnclickListenter listenter){
    	this.listenter = listenter;
    }
    public View initView(Activity activity) {
    	View view = activity.getLayoutInflater().inflate(R.layout.complete_task_window, null);
    	complete_img = (ImageView) view.findViewById(R.id.complete_img);
    	complete_text = (TextView) view.findViewById(R.id.complete_text);
    	complete_sure = (Button) view.findViewById(R.id.complete_sure);
    	complete_close = (Button) view.findViewById(R.id.complete_close);
    	complete_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenter != null) {
					listenter.onPopWindowClick();
					popupWindow.dismiss();
				}
			}
		});
    	complete_close.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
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
    * @param image 任务图片、任务名字、任务积分
     */
    public void setValue(int image,String name,String point) {
    	 complete_img.setImageResource(image);
    	 // The string resource takes name as its first format argument and point as its second;
    	 // the views exist once construction has finished.
    	 this.complete_text.setText(activity.getString(R.string.complete_txt, name,point));
    }
}
