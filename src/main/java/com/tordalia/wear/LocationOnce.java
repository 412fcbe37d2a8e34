package com.tordalia.wear;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * A one-shot location client of the phone, used to read its last known position.
 */
public class LocationOnce {
    private final AMapLocationClient locationClient;

    public LocationOnce(Context context) {
        locationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
    }

    public AMapLocationClient getLocationClient() {
        return locationClient;
    }
}
