/*
 * Shows a full-screen popup with a headline image and a cancel icon. Tapping the image notifies
 * the listener, opens HeadlineActivity and dismisses the popup. Tapping cancel notifies the
 * listener and dismisses. Callers get the PopupWindow from getWindow and show it themselves.
 */
package com.tordalia.app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.HeadlineActivity;

public class HeadlineWindow {
	private final PopupWindow        popupWindow;
    private ImageView img_headline;
    private ImageView headline_cancel;
    private Activity activity;
    public interface HeadlineWindowOnclickListenter{
    	public void onImageViewClick();
    	public void onCancelClick();
    }
    private HeadlineWindowOnclickListenter listenter;
    public HeadlineWindow(Activity activity) {
    	this.activity = activity;
    	// activity must be assigned before this call, because initView inflates the layout through
    	// it.
    	View initView = initView();
        popupWindow = new PopupWindow(initView);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.headwindow);
    }
    
    public void setHeadlineOnclickListenter(HeadlineWindowOnclickListenter listenter){
    	this.listenter = listenter;
    }
    
    public View initView() {
        View view = activity.getLayoutInflater().inflate(R.layout.window_for_head_line, null);
        img_headline = (ImageView) view.findViewById(R.id.img_headline);
        headline_cancel = (ImageView) view.findViewById(R.id.headline_cancel);
        img_headline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenter != null) {
					// The listener runs before the activity starts, while the popup is still
					// showing.
					listenter.onImageViewClick();
				}
				Intent intent = new Intent(activity, HeadlineActivity.class);
				activity.startActivity(intent);
				popupWindow.dismiss();
			}
		});
        headline_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenter != null) {
					listenter.onCancelClick();
				}
				// The popup is dismissed whether or not a listener is set.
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
}
