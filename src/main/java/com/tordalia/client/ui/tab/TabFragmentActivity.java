/*
 * Hosts a row of bottom tabs, each backed by a fragment, and switches between them by hiding and
 * showing fragments in one container. Subclasses call addTab once per tab, then setup, which
 * builds one equal-width radio button per tab and selects the stored index. A click or
 * setCurrentTab slides the indicator image under the chosen button and calls selectCurrentTab.
 * That method swaps the fragments, calls the TabOnChange hook and tells fragments that implement
 * TabListener when they stop and start.
 */
package com.tordalia.client.ui.tab;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.ui.activity.ThreeShareActivity;

import java.util.ArrayList;

public class TabFragmentActivity extends ThreeShareActivity {

    /**
     * Zero duration makes the indicator jump to the new tab with no visible slide.
     */
    private static final long TAB_INDICATOR_ANIM_TIME = 0;
    
    /**
     * Pixel width of each tab button and of the indicator, set by setup as screen width divided by
     * tab count.
     */
    private int mItemwidth;
    /**
     * Index into mTabList of the shown tab; it starts at 0, so the first setup shows the first
     * tab, and only selectCurrentTab changes it.
     */
    private int selectTabIndex;
    private int mContentViewID;

    private RadioGroup mbottomTab;
    private ImageView mTabIndicator;
    
    /**
     * Position in this list is both the button id and the tab index used everywhere else.
     */
    private ArrayList<TabInfo> mTabList = new ArrayList<TabInfo>();
    public TabFragmentActivity(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getActivityManager().addActivity(this);
        setContentView(R.layout.tabbar_main);
        // Every tab fragment is added into this container, which getCotentViewId also returns.
        mContentViewID = R.id.tabcontainer;
        
        mbottomTab = (RadioGroup) findViewById(R.id.tabradiogroup);
        mTabIndicator  =  (ImageView) findViewById(R.id.tabindicator);
    }
    
    /**
     * Must be called before setup, because setup only builds buttons for tabs already in the list.
     */
    public void addTab(String tag, String title, int iconIdnormal, int iconIdpress, Class<?> clss, Bundle args){
        TabInfo tabInfo = new TabInfo(tag, title, iconIdnormal, iconIdpress, clss, args);
        // A fragment already registered under this tag, for example one the fragment manager
        // restored, is reused instead of creating a second one.
        tabInfo.fragment = this.getSupportFragmentManager().findFragmentByTag(tabInfo.tag);
        // Detaching keeps that fragment's view out of the container until its tab is selected.
        if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            ft.detach(tabInfo.fragment);
            ft.commit();
        }
        mTabList.add(tabInfo);
    }
    
    public void setup(){
        // With no tabs it returns at once, which also avoids dividing by zero below.
        if(mTabList.size() == 0) return;
        mbottomTab.removeAllViews();
        // For example, a 1080-pixel-wide screen with 4 tabs gives 270 pixels per tab.
        mItemwidth = getResources().getDisplayMetrics().widthPixels/mTabList.size();;
        
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(mItemwidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        mTabIndicator.setLayoutParams(indicatorParams);
        
        for (int i = 0; i < mTabList.size(); i++) {
            TabInfo tabinfo = mTabList.get(i);
            TabBarButton clickbutton  = new TabBarButton(this);
            RadioGroup.LayoutParams labParams = new RadioGroup.LayoutParams(mItemwidth,RadioGroup.LayoutParams.MATCH_PARENT);
            // The button id doubles as the tab index, so the click listener maps a button straight
            // back to its TabInfo.
            clickbutton.setId(i);
            clickbutton.setImageDrawables(tabinfo.title, tabinfo.iconIdnormal, tabinfo.iconIdpress);
            
            clickbutton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    int index = v.getId();
                    tabChangeIndex(index);
                }
            });
            mbottomTab.addView(clickbutton,labParams);
        }
        // Checking the radio button first keeps its highlighted state in step with the fragment
        // selectCurrentTab shows.
        mbottomTab.check(selectTabIndex);
        selectCurrentTab(selectTabIndex);
    }
    
    /**
     * Left offset where the indicator's last animation ended; 0 matches the first tab at the far
     * left.
     */
    int startLeft;
    private void tabChangeIndex(int index){
        // Reselecting the shown tab does nothing, so its fragment is not hidden and shown again.
        if(selectTabIndex==index){
            return;
        }
        // With 270-pixel tabs, index 2 gives a target of 540, and the animation runs from the old
        // startLeft to it.
        int toLeft = mItemwidth*index;
        TranslateAnimation animation = new TranslateAnimation(startLeft, toLeft,0,0);
        startLeft = toLeft;
        animation.setDuration(TAB_INDICATOR_ANIM_TIME);
        // Fill-after keeps the indicator drawn at its target after the animation ends, since a
        // TranslateAnimation does not move the view itself.
        animation.setFillAfter(true);
        mTabIndicator.startAnimation(animation);
        selectCurrentTab(index);
    }
    
    /**
     * Lets code select a tab; checking the radio group keeps the buttons in step with a switch the
     * user did not click.
     */
    public void setCurrentTab(int index){
        mbottomTab.check(index);
        tabChangeIndex(index);
    }
    
    /**
     * Both indexes go to mTabList.get, so an index outside the list throws before any fragment
     * changes.
     */
    private void selectCurrentTab(int index) {
        FragmentTransaction ft =getSupportFragmentManager().beginTransaction();
        TabInfo oldTabInfo = mTabList.get(selectTabIndex);
        TabInfo newTabInfo = mTabList.get(index);
        
        // Runs before selectTabIndex changes, so the tab being left is the one told to stop.
        if(getCurrentTabInfo().fragment instanceof TabListener){
            ((TabListener)getCurrentTabInfo().fragment).onTabStop();
        }
        
        
        if(oldTabInfo != null && oldTabInfo.fragment != null){
            ft.hide(oldTabInfo.fragment);
        }
        
        if(newTabInfo != null){
            if(newTabInfo.fragment == null){
                // Fragments are created lazily on first selection, then kept and only hidden or
                // shown afterwards.
                newTabInfo.fragment = Fragment.instantiate(this, newTabInfo.clss.getName(),newTabInfo.bundle);
                ft.add(mContentViewID,newTabInfo.fragment, newTabInfo.tag);
            }else{
                ft.show(newTabInfo.fragment);
            }
        }
        this.TabOnChange(index);
        ft.commit();
        // Running the transaction at once attaches a newly added fragment before onTabStart is
        // called on it below.
        getSupportFragmentManager().executePendingTransactions();
        this.selectTabIndex = index;
        
        if(getCurrentTabInfo().fragment instanceof TabListener){
            ((TabListener)getCurrentTabInfo().fragment).onTabStart(this);
        }

    }
    
    protected TabInfo getTabInfoBy(int index){
    	return mTabList.get(index);
    }
    
    protected TabInfo getCurrentTabInfo(){
    	return mTabList.get(selectTabIndex);
    }
    
    public int getCotentViewId(){
        return this.mContentViewID;
    }
    
    /**
     * Hook for subclasses; it runs after the fragment changes are queued but before they are
     * committed.
     */
    public void TabOnChange(int index){
        
    }

    /**
     * Inner class holding one tab's tag, title, normal and pressed icon ids, fragment class and
     * arguments; fragment stays null until the tab is first shown.
     */
    public class TabInfo  {
        public String tag;
        public String title;
        public final Class<?> clss;
        public final Bundle bundle;
        public int iconIdnormal;
        public int iconIdpress;
        public Fragment fragment;
        
        public TabInfo(String tag,String title, int iconIdnormal, int iconIdpress, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.bundle = args;
            this.iconIdnormal = iconIdnormal;
            this.iconIdpress = iconIdpress;
            this.title = title;
        }
    }
    
    /**
     * Lets a tab fragment react to becoming the shown tab and to being left.
     */
    public interface TabListener {
        public void onTabStart(Activity activity);
        public void onTabStop();
    }
}
