/*
 * Marketing-activity screen for a 4S store. On creation it shows the operator department name,
 * labels the right button "change 4S shop", and loads activities for the default car's authId or
 * the operator department id. The right button calls showSearch, which opens a store list; picking
 * a store clears the screen, reloads for that storeId and shows its name.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.dialog.StoreListDialog;

public class MarketingActivity extends ActivityInfoActivity {
    StoreListDialog mDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitles(R.string.marketing_title);
        search_title.setText(MyApplication.getPref().operatorDeptName);
        search_rigth_btn.setText(getString(R.string.change_4sshop));
        String authId;
        if (MyApplication.getDefaultCar()!=null) {
            authId = MyApplication.getDefaultCar().authId;
        } else {
            authId = MyApplication.getPref().operatorDeptId;
        }
        
        // An empty authId falls back to operatorDeptId; a null authId is passed on as it is.
        getMarketingActivity(("".equals(authId)) ? MyApplication.getPref().operatorDeptId : authId, "");
    }
    
    @Override
    public void showSearch() {
        // The dialog is built once, on first use, and reused after that.
        if (mDialog==null) {
            mDialog = new StoreListDialog(this, "");
            mDialog.setItemClickListener(new StoreListDialog.onItemOnclickListener() {
                
                @Override
                public void onItemClick(StoreListDialog.StoreListInfo info) {
                    clear();
                    getMarketingActivity(info.storeId,"");
                    search_title.setText(info.storeName);
                }
            });
        }
        mDialog.show();
    }
    
    @Override
    public String getMenuGroupId() {
        return "2";
    }
}
