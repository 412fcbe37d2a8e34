/*
 * Base for activities with a search bar in the action bar. initArcMenu finds the bar's title and
 * right button, sets the action bar's right button width from a dimension resource, and sends taps
 * on the right button to showSearch. showSearch does nothing here, and subclasses such as
 * MarketingActivity override it.
 */
package com.tordalia.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class MenuPathActivity extends BaseActivtiy {
    /**
     * Must be assigned before setHiddeSearchBar is called, which uses it without a null check.
     */
    public RelativeLayout searchbarview;
    public TextView search_title;
    public Button search_rigth_btn;
    public RelativeLayout search_rigth_btnl;
    protected int rightActionbarWidth=0;
    /**
     * The views exist only after the content layout is set, so call this after that.
     */
    protected void initArcMenu() {
        search_title = (TextView)findViewById(R.id.search_title);
        search_rigth_btn = (Button)findViewById(R.id.search_rigth_btn);
        search_rigth_btnl = (RelativeLayout) findViewById(R.id.search_rigth_btnl);
        //设置订车单actionbar的右侧按钮的宽度
        rightActionbarWidth = this.getResources().getDimensionPixelSize(R.dimen.actionbar_leftbtn_width_onlinebookinglist);
        // The width is written into the right button's existing layout params object.
        RelativeLayout.LayoutParams rLayout = (RelativeLayout.LayoutParams) mActionBar.getRightBtn().getLayoutParams();
        rLayout.width=rightActionbarWidth;
        search_rigth_btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                showSearch();
            }
        });
    }
    

    public void showSearch() {
        
    }

    public void setHiddeSearchBar() {
        searchbarview.setVisibility(View.GONE);
    }
    
    /**
     * Sets the view's width to the given value; the cast requires the view's parent to be a
     * LinearLayout.
     */
    protected static void adjustViewRightMargin(View view,int rightMargin){
        
        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        
        btnParams.width = rightMargin;
        view.setLayoutParams(btnParams);
    }

   
}
