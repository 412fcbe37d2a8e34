/*
 * Hosts CarDataFragment in the R.id.fl container. It also offers static helpers for a one-shot
 * "showYesterday" flag kept in the private preferences file "yesterday". setYesterdayShow stores
 * the flag, and getYesterdayShow reads it and then clears it.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.CarDataFragment;

public class CarDataActivity extends BaseActivtiy{

    private FragmentManager fragmentManager = getSupportFragmentManager();
    private CarDataFragment mCarDataFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_data);
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {

        // The fragment is created only on first launch, because a recreated activity gets its
        // fragment back from the fragment manager.
        if(savedInstanceState==null){
            FragmentTransaction transaction=fragmentManager.beginTransaction();
            mCarDataFragment = new CarDataFragment();
            transaction.replace(R.id.fl, mCarDataFragment);
            transaction.commit();
        }
    }

    /**
     * @param show 保存的showYesterday标记
     */
    public static void setYesterdayShow(Context context, boolean show) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("yesterday", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("showYesterday",show);
        // commit writes the value synchronously, so a read right after this call sees the new
        // value.
        editor.commit();

    }
    /**
     * 读取showYesterday标记，读取后重置为false
     *
     */
    public static boolean getYesterdayShow(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("yesterday", Context.MODE_PRIVATE);
        boolean showYesterday = sharedPreferences.getBoolean("showYesterday",false);
        // The flag is reset before it is returned. After setYesterdayShow(true), the first read
        // returns true and the next read returns false.
        setYesterdayShow(context,false);
        return showYesterday;

    }
}
