/*
 * Hosts NewCarControlFragment in the R.id.fl container and passes it the "COMMON_KEY" extra. The
 * static instance helpers start this screen with that extra.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.NewCarControlFragment;

/**
 * 远程控制
 */

public class CarControlActivity extends BaseActivtiy {

    private FragmentManager fragmentManager = getSupportFragmentManager();
    private NewCarControlFragment mCarDataFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_data);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {


        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and mCarDataFragment stays null.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            mCarDataFragment = NewCarControlFragment.instance(getIntent().getStringExtra("COMMON_KEY"));
            transaction.replace(R.id.fl, mCarDataFragment);
            transaction.commit();
        }
    }


    public static void instance(Context context, String key) {
        Intent intent = new Intent(context, CarControlActivity.class);
        intent.putExtra("COMMON_KEY", key);
        context.startActivity(intent);

    }

    public static void instance(Context context) {

        // Starts the screen with an empty key.
        instance(context, "");
    }
}
