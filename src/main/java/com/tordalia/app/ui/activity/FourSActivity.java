/*
 * Hosts a map fragment for the 4S store screen inside the fl container of the activity_forget_pass
 * layout.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;

public class FourSActivity extends BaseActivtiy {

    private MapFourSFragment mMapFourSFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        setTitles("专属4S店");
        initView(savedInstanceState);
    }

    /**
     * As a field initialiser it is set before onCreate runs.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    private void initView(Bundle savedInstanceState) {
        // The fragment is created only on a fresh start; after recreation mMapFourSFragment stays
        // null and no fragment is added here.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            mMapFourSFragment = new MapFourSFragment();
            fragmentTransaction.replace(R.id.fl, mMapFourSFragment);
            fragmentTransaction.commit();
        }

    }

}
