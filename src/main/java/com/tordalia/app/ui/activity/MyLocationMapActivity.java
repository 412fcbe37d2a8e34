/*
 * Shows a map centred on the device's current position with one marker, and lets the user lock the
 * camera's centre as a chosen point. The button in onClick switches between unlocked and locked.
 * Locking stores the camera target in latlng and starts getAddress. getAddress reverse-geocodes
 * the point on a worker thread and hands the result back through handler, which writes mAddress
 * into the position text. onBackPressed returns the locked coordinates and address to the caller,
 * or no data when nothing is locked.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.apai.xfinder4personal.R;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;

import java.util.List;

public class MyLocationMapActivity extends BasePoiMapActivity implements View.OnClickListener {
    private Button mLocationBtn;
    private TextView mTextRescuePush;
    private TextView mTextRescuePosition;
    private Thread infoThread;

    private Geocoder coder;
    /**
     * True while a point is locked. It is toggled only by the location button in onClick.
     */
    private boolean isLockMap;
    /**
     * The locked point. It is null while unlocked, and onBackPressed adds coordinates to the
     * result only when it is non-null.
     */
    private LatLng latlng;
    private View mHideView;
    /**
     * The latest resolved address. A new lookup resets it to "", it is set on the handler's
     * thread, and both handleMessage and onBackPressed read it.
     */
    private String mAddress = "";
    private static final int HANDLEID = 2000;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylocationmap);
        setTitle(R.string.mylocation_title);
        initMap();

        setAnimated(true);
        coder = new Geocoder(this);
        mHideView = findViewById(R.id.hideview);
        mLocationBtn = (Button) findViewById(R.id.locationbtn);
        mLocationBtn.setOnClickListener(this);

        mTextRescuePush = (TextView) findViewById(R.id.rescuepush);
        mTextRescuePush.setOnClickListener(this);

        mTextRescuePosition = (TextView) findViewById(R.id.rescueposition);
        // Replaces the field's initial Handler. handleMessage ignores msg.what, so any message
        // sent here refreshes the position text with mAddress.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mTextRescuePosition.setText(mAddress);
            }
        };
        addMark();
    }

    @Override
    public void onClick(View v) {
        if (v == mLocationBtn) {
            if (isLockMap) {
                // Unlocking clears the point so Back returns no coordinates. The listener that
                // returns false lets touches on the hidden view pass through again.
                latlng = null;
                mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_ok);
                mHideView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                this.isLockMap = false;
            } else {
                // Locking captures the current camera target and starts its address lookup. The
                // listener that returns true consumes every touch on the hidden view while locked.
                mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_edit);
                latlng = getAMap().getCameraPosition().target;
                getAddress(latlng.latitude, latlng.longitude);
                mHideView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                this.isLockMap = true;
            }
        }

    }

    // 获取具体位置
    private void getAddress(final double mlat, final double mLon) {
        if (null != infoThread && infoThread.isAlive()) {
            // Interrupting does not by itself stop an earlier lookup from finishing. The self ==
            // infoThread check is what keeps its result from being shown.
            infoThread.interrupt();
        }
        // Clears the shown address straight away so the previous point's address is not displayed
        // while the new lookup runs.
        mAddress = "";
        mTextRescuePosition.setText(mAddress);
        infoThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Up to 500 results are requested but only the first is used. Any exception is
                    // printed and mAddress stays empty.
                    List<Address> list = coder.getFromLocation(mlat, mLon, 500);
                    // A null or empty result leaves mAddress as "".
                    if (list != null && list.size() > 0) {

                        Address address = list.get(0);
                        // The admin area, sub-locality and feature name are joined with no
                        // separator, and null parts become "". For example, "A", null and "F" give
                        // "AF".
                        final String result = nonNull(address.getAdminArea()) + nonNull(address.getSubLocality())
                                + nonNull(address.getFeatureName());
                        // Records which lookup produced this result so a newer lookup, which
                        // replaces infoThread, can supersede it.
                        final Thread self = Thread.currentThread();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the most recent lookup may set the address.
                                if (self == infoThread) {
                                    mAddress = result;
                                    // The posted runnable already runs on the handler's thread,
                                    // and this message then triggers handleMessage to update the
                                    // text.
                                    handler.sendMessage(Message.obtain(handler, HANDLEID));
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        infoThread.start();

    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK. The "bundle" extra is present only when a point is
        // locked, and mAddress may still be "" if its lookup has not finished.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (latlng != null) {
            double latitude = latlng.latitude;
            double longitude = latlng.longitude;
            bundle.putDouble("latitude", latitude);
            bundle.putDouble("longitude", longitude);
            bundle.putString("mAddress", mAddress);
            intent.putExtra("bundle", bundle);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void addMark() {
        // Clears the layer, adds a single marker with id "0" at LocManager's latest position, then
        // moves the camera to that same position.
        clear(markLayer);
        Mark mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_location_icon_mileage), LocManager.getInstance().getMyLatitude(),
                LocManager.getInstance().getMyLongitude());
        markLayer.addPoi("0", mark);
        printMarkLayer(markLayer);
        changeCamera(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude());

    }
}
