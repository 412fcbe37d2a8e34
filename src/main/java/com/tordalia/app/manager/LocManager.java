/*
 * Wraps the AMap location client as a singleton that caches the latest fix and passes it on to
 * others. Call intLocationOption to apply an option, single-shot by default, and then call
 * startLocation. Each callback lands in onLocationChanged. On success it records address, city and
 * a MyLocUpdateEvent, posts that event on EventBus, tells city-change listeners when the city
 * differs, and then tells location listeners. On failure it only calls onFail. destroyLocation
 * discards the client and option, and checkClient builds a new client on the next use.
 */
package com.tordalia.app.manager;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tordalia.app.MyApplication;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.roadlens.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LocManager implements AMapLocationListener {
    private static final String TAG = "LocManager";

    private Context mContext;
    private static LocManager instance;

    private String address;// 取到的详细地址

    private LocManager(Context context) {
        mContext = context;

        // Registers this object as the client's listener, so every fix reaches onLocationChanged.
        mLocationClient = new AMapLocationClient(mContext);
        // 设置定位监听
        mLocationClient.setLocationListener(this);

    }

    @Override
    public String toString() {

        return super.toString();

    }

    public static LocManager getInstance() {
        // Locking on the class keeps two threads from each building an instance and its client.
        synchronized (LocManager.class) {
            if (instance == null) {
                instance = new LocManager(MyApplication.getInstance());
            }
        }
        return instance;
    }

    /**
     * 初始化相应参数
     * 
     */
    public void intLocationOption() {
        // 初始化client

        if (mLocationOption == null)
            mLocationOption = getDefaultOption();

        // An option stored by setLocationOption is kept, and getDefaultOption is used only when
        // none is set, including after destroyLocation cleared it. checkClient then makes sure a
        // client exists to receive it.
        checkClient();

        if (mLocationClient != null) {
            // 设置定位参数
            mLocationClient.setLocationOption(mLocationOption);

        }
    };

    /**
     * 定制化option
     * 
     * @param option
     */
    public void setLocationOption(AMapLocationClientOption option) {

        // The option takes effect only on the next intLocationOption call.
        mLocationOption = option;

    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // 确保client存在
        checkClient();
        // After destroyLocation, checkClient creates a fresh client with no option applied, so
        // intLocationOption must run first to get the intended mode.
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    /**
     * 
     * 设置成单次定位
     * 
     * @return
     */
    public AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置高精度定位模式
        option.setHttpTimeOut(30000);// 设置联网超时时间
        option.setOnceLocation(true);// 设置单次定位
        return option;
    }

    /**
     * 持续定位,定位间隔10000 ms
     * 
     * @return
     */
    public AMapLocationClientOption getAlwaysOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置高精度定位模式
        option.setHttpTimeOut(30000);// 设置联网超时时间
        option.setOnceLocation(false);// 设置持续定位
        // DEFAULT_TIME is 10000, so a fix is requested every 10 seconds.
        option.setInterval(DEFAULT_TIME);
        return option;
    }

    private int DEFAULT_TIME = 10000;

    public String getCityName() {
        // Until a fix supplies a city, this falls back to the name Utils stores, which
        // onLocationChanged also updates on each fix.
        if (CheckUtil.stringisEmpty(cityName)) {
            return Utils.getCurrentCityName(mContext);
        }
        return cityName;
    }

    public String getProvince() {
        if (CheckUtil.stringisEmpty(province)) {
            // Until a fix supplies a province, a fixed string resource is returned.
            return mContext.getResources().getString(R.string.jiangsu_province);
        }
        return province;
    }

    public String getAddress() {
        return address;
    }

    public Double getMyLatitude() {
        if (lastEvent != null) {
            return lastEvent.getLat();
        }
        // Before the first successful fix, both coordinate getters return 0.0.
        return 0.0;
    }

    public Double getMyLongitude() {
        if (lastEvent != null) {
            return lastEvent.getLon();
        }
        return 0.0;
    }

    /**
     * Reposts the cached fix on EventBus; returns false and posts nothing when no fix has arrived
     * yet.
     */
    public boolean acceptLastEvent() {
        if (lastEvent != null) {
            EventBus.getDefault().post(lastEvent);
        }
        return lastEvent != null;
    }

    private String cityName;
    private String province;
    private MyLocUpdateEvent lastEvent;
    /**
     * Starts true and is cleared after the first fix goes to MyCardManager, so only that first fix
     * per instance is handed over.
     */
    private boolean upload = true;

    @Override
    public void onLocationChanged(AMapLocation location) {
        // An error code of 0 marks a usable fix; any other code, or a null location, goes to
        // onFail.
        if (location != null && location.getErrorCode() == 0) {

            Double lat = location.getLatitude();
            Double lon = location.getLongitude();
            String cityName = location.getCity();// 城市信息
            String province = location.getProvince();
            Utils.setCurrentCityName(cityName, mContext);
            address = location.getAddress();
            lastEvent = MyLocUpdateEvent.createBy(lat, lon);
            lastEvent.setCity(cityName);
            if (upload) {
                MyCardManager.getInstance().putMyLocEvent(MyApplication.APP_CONTEXT, lastEvent);
                upload = false;
            }
            Log.i(TAG, "onReceiveLocation:" + lastEvent);
            EventBus.getDefault().post(lastEvent);
            // The city is compared with the one stored before. A fix in the same city leaves
            // cityName and province unchanged and fires no cityChange.
            if (cityName != null && !cityName.equals(this.cityName)) {
                this.cityName = cityName;
                this.province = province;

                // Listeners run while the list lock is held, so a callback must not add or remove
                // listeners on this same list.
                synchronized (mLocationChangeListeners) {
                    for (LocationChangeListener object : mLocationChangeListeners) {
                        object.cityChange(cityName);
                    }

                }
            }
            Log.d("loc", "localmanage location is succeee");
            synchronized (mLocationListeners) {
                for (LocationListener object : mLocationListeners) {
                    object.onLocation(location);

                }

            }
            
        } else {
            Log.d("loc", "localmanage location is fail");
            synchronized (mLocationListeners) {
                for (LocationListener object : mLocationListeners) {
                    object.onFail();

                }

            }
        }
    }

    /**
     * Clears the option too, so the next intLocationOption falls back to getDefaultOption.
     */
    public void destroyLocation() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    private List<LocationListener> mLocationListeners = new ArrayList<LocationListener>();
    private List<LocationChangeListener> mLocationChangeListeners = new ArrayList<LocationChangeListener>();

    public void addLocationListener(LocationListener l) {
        synchronized (mLocationListeners) {
            mLocationListeners.add(l);
        }
    }

    public void removeLocationListener(LocationListener l) {
        synchronized (mLocationListeners) {
            mLocationListeners.remove(l);
        }
    }

    public void addLocationChangeListener(LocationChangeListener l) {
        synchronized (mLocationChangeListeners) {
            mLocationChangeListeners.add(l);
        }
    }

    public void removeLocationChangeListener(LocationChangeListener l) {
        synchronized (mLocationChangeListeners) {
            mLocationChangeListeners.remove(l);
        }
    }

    public interface LocationListener {
        void onLocation(AMapLocation amapLocation);

        void onFail();
    }

    /**
     * 城市变化时回调
     */
    public interface LocationChangeListener {
        void cityChange(String cityName);
    }

    // 声明mlocationClient对象
    private static AMapLocationClient mLocationClient = null;
    // 声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;

    /**
     * mLocationClient is static and is set by the constructor, so a new client is built here only
     * after destroyLocation nulled it; mContext is reset to the application instance first.
     */
    private void checkClient() {
        if (mLocationClient == null) {
            mContext = MyApplication.getInstance();
            mLocationClient = new AMapLocationClient(mContext);
            // 设置定位监听
            mLocationClient.setLocationListener(this);
        }
    }
}
