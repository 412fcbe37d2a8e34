/*
 * Relays wearable data-item requests to the backend and posts the answers back to the watch as new
 * data items. onDataChanged reads the path of each changed item and starts one or two of the net*
 * methods, each of which builds a JSON POST for the default car and enqueues it on a shared,
 * lazily built OkHttpClient. When a reply has result 0, its callback reshapes it into an event
 * object, or passes the raw body through, and puts it under a reply path through the
 * GoogleApiClient connected in onCreate. onDestroy holds that connection open until in-flight
 * calls are done.
 */
package com.tordalia.wear;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.bean.VehicleBehaviorDetailBean;
import com.tordalia.app.bean.VehicleFuelAna4dayBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.MyLog;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.util.LanguageUtils;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Works as a request and reply bridge: each incoming path such as /carPosition is answered under a
 * matching path such as /getcarPosition, carrying a JSON string and a timestamp.
 */
public class WearListenerService extends WearableListenerService {
    /**
     * Routes OkHttp's request and response log lines to MyLog under TAG; its level is set only
     * when the client is first built.
     */
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            MyLog.i(TAG, message);
        }
    });
    public static String TAG = "PhoneWear";
    /**
     * Connected in onCreate and used by every reply callback to put data items; each reply path
     * depends on it still being connected.
     */
    GoogleApiClient googleApiClient;
    /**
     * Stays null until the first request, so onDestroy uses null to mean that no call was ever
     * made and it can disconnect at once.
     */
    OkHttpClient client;

    @Override
    public void onCreate() {
        super.onCreate();

        // The client must be connected before putDataItem can deliver anything. The connection
        // starts here and is closed in onDestroy, or after the last reply still on its way there.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        googleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        // The service may be destroyed once onDataChanged returns, so replies still on their way
        // are put through the client before it is closed.
        if (client != null) {
            // Fires when the dispatcher has no running calls left, so a reply that arrives after
            // destruction can still be put before the connection closes.
            client.dispatcher().setIdleCallback(new Runnable() {
                @Override
                public void run() {
                    googleApiClient.disconnect();
                }
            });
        }
        // Covers the cases where the idle callback would never run: no client was built, or
        // nothing is running now.
        if (client == null || client.dispatcher().runningCallsCount() == 0) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Log.i(TAG, "onDataChanged Event received in WearableListenerService");
        super.onDataChanged(dataEvents);
        for (DataEvent event : dataEvents) {
            // Only changed items start requests; deleted items and paths other than the three
            // below are ignored.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                // DataItem changed
                DataItem item = event.getDataItem();
                Log.i(TAG, "path=" + item.getUri().getPath());
                if (item.getUri().getPath().equals("/carPosition")) {
                    netCarPositoon();
                } else if (item.getUri().getPath().equals("/carForm")) {
                    netCarBehavior();
                    netCarFuel();
                } else if (item.getUri().getPath().equals("/carMiles")) {
                    netCarMiles();
                }
            }
        }
    }

    /**
     * Builds the client once and reuses it, so all four request kinds share one dispatcher, whose
     * running-call count onDestroy reads.
     */
    private OkHttpClient getDefalutOkHttp() {
        if (client == null) {
            // BODY level logs full request and response bodies, not only headers.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(logging);
            client = builder.build();
        }
        return client;
    }

    public void netCarPositoon() {
        CarInfo carInfo = MyApplication.getDefaultCar();
        if (carInfo == null) {
            return;
        }
        // Same request shape as the other net* methods: a JSON body from PackagePostData posted to
        // MyApplication.APP_URL with the country from LanguageUtils as Accept-Language; only the
        // payload builder and the reply handling differ.
        String startJson = PackagePostData.serviceObjsRealTrack(carInfo.objId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), startJson);
        Request request = new Request.Builder().addHeader("Accept-Language", LanguageUtils.country()).url(MyApplication.APP_URL)
                .post(body).build();
        Call call = getDefalutOkHttp().newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body into a string on OkHttp's callback thread; every later
                // step, including the data-item put, runs on that thread too.
                String bodyStr = response.body().string();
                ServiceObjsRealTrackBean realTrack = (ServiceObjsRealTrackBean) OFJsonUtil.getObjectFromJson(bodyStr, ServiceObjsRealTrackBean.class);
                // Any non-zero result code, or a body that does not parse, ends the call silently,
                // and the watch gets no update.
                if (realTrack == null || realTrack.result != 0) {
                    return;
                }
                if (realTrack.detail == null || realTrack.detail.objList == null || realTrack.detail.objList.isEmpty()) {
                    return;
                }
                // Only the first tracked object in the list is used.
                ServiceObjsRealTrackBean.Track track = realTrack.detail.objList.get(0);

                CarPositonEvent event = new CarPositonEvent();
                // Distance runs from the phone's last known location to the coordinates stored in
                // CarInfo, not to the track position from this reply.
                AMapLocation aMapLocation = new LocationOnce(getApplicationContext()).getLocationClient().getLastKnownLocation();
                if (aMapLocation != null) {
                    // Divides by 1000 and keeps one decimal: a distance of 12345 becomes 123.45,
                    // rounds to 123, then 12.3. Without a last known location, cardistance keeps
                    // its default value.
                    event.cardistance = Math.round(Double.valueOf(AndroidUtils.getDistance(carInfo.longitude, carInfo.latitude, aMapLocation.getLongitude(), aMapLocation.getLatitude())).doubleValue() / 100.0) / 10.0;
                }
                event.lpno = carInfo.lpno;
                event.latitude = track.latitude;
                event.longitude = track.longitude;
                event.posDirection = track.posDirection;
                // posSpeed comes back as text and is parsed to a whole number here.
                event.speed = Integer.parseInt(track.posSpeed);
                event.time = track.posTime;
                String json = OFJsonUtil.getJsonFromObject(event);

                PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/getcarPosition");
                putDataMapRequest.getDataMap().putString("carpos", json);
                // The changing timestamp makes each put differ from the last one, so the watch
                // sees a change even when the car data is the same.
                putDataMapRequest.getDataMap().putLong("timespace", System.currentTimeMillis());
                Log.d(TAG, "post to wear getcarPosition: " + json);
                PutDataRequest request = putDataMapRequest.asPutDataRequest();
                // Delivery is asynchronous; the result callback only logs success, and a failed
                // put is not retried.
                PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(googleApiClient, request);
                pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        if (dataItemResult.getStatus().isSuccess()) {
                            Log.i(TAG, "getcarPosition send successfully");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Today's date from TimeUtil with the pattern yyyy-MM-dd, plus midnight; with getEndTime it
     * bounds a whole-day window for the fuel and behavior queries.
     */
    private String getStartTime() {
        return TimeUtil.getNowTime("yyyy-MM-dd") + " 00:00:00";
    }

    private String getEndTime() {
        return TimeUtil.getNowTime("yyyy-MM-dd") + " 23:59:59";
    }

    public void netCarFuel() {
        CarInfo carInfo = MyApplication.getDefaultCar();
        if (carInfo == null) {
            return;
        }
        // Queries the fuel analysis for today's window; note that the argument order differs from
        // vehicleBehaviorDetail, which takes objId first.
        String startJson = PackagePostData.vehicleFuelAna4day(getStartTime(), getEndTime(), carInfo.objId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), startJson);
        Request request = new Request.Builder().addHeader("Accept-Language", LanguageUtils.country()).url(MyApplication.APP_URL).post(body).build();
        Call call = getDefalutOkHttp().newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String bodyStr = response.body().string();
                VehicleFuelAna4dayBean obj = (VehicleFuelAna4dayBean) OFJsonUtil.getObjectFromJson(bodyStr, VehicleFuelAna4dayBean.class);
                // Needs a successful result with a detail block; otherwise nothing is sent.
                if (obj == null || obj.result != 0 || obj.detail == null) {
                    return;
                }
                // Copies six totals and averages from the reply detail into a smaller event that
                // is then serialized for the watch.
                CarStaticEvent event = new CarStaticEvent();
                event.totalMileAge = obj.detail.totalMileAge;
                event.totalFuelAge = obj.detail.totalFuelAge;
                event.averageFuel = obj.detail.averageFuel;
                event.fuelCost = obj.detail.fuelCost;
                event.duration = obj.detail.duration;
                event.averageSpeed = obj.detail.averageSpeed;
                String json = OFJsonUtil.getJsonFromObject(event);

                PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/getCarFuel");
                putDataMapRequest.getDataMap().putString("todaystatic", json);
                putDataMapRequest.getDataMap().putLong("timespace", System.currentTimeMillis());
                Log.d(TAG, "post to wear getCarFuel: " + json);
                PutDataRequest request = putDataMapRequest.asPutDataRequest();
                PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(googleApiClient, request);
                pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        if (dataItemResult.getStatus().isSuccess()) {
                            Log.i(TAG, "getcarFuel send successfully");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    public void netCarBehavior() {
        CarInfo carInfo = MyApplication.getDefaultCar();
        if (carInfo == null) {
            return;
        }
        // Asks for today's driving-behavior detail for the default car, with objId first and then
        // the day's start and end.
        String startJson = PackagePostData.vehicleBehaviorDetail(carInfo.objId, getStartTime(), getEndTime());
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), startJson);
        Request request = new Request.Builder().addHeader("Accept-Language", LanguageUtils.country()).url(MyApplication.APP_URL).post(body).build();
        Call call = getDefalutOkHttp().newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String bodyStr = response.body().string();
                VehicleBehaviorDetailBean obj = (VehicleBehaviorDetailBean) OFJsonUtil.getObjectFromJson(bodyStr, VehicleBehaviorDetailBean.class);
                // A missing detail block ends the call without sending anything.
                if (obj == null || obj.result != 0 || obj.detail == null) {
                    return;
                }
                // Carries only the four harsh-event counts (accelerate, decelerate, swerve, brake)
                // to the watch.
                CarBehaviorEvent event = new CarBehaviorEvent();
                event.hAccelerateTimes = obj.detail.hAccelerateTimes;
                event.hDecelerateTimes = obj.detail.hDecelerateTimes;
                event.hSwerveTimes = obj.detail.hSwerveTimes;
                event.hBrakeTimes = obj.detail.hBrakeTimes;
                String json = OFJsonUtil.getJsonFromObject(event);

                PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/getCarBehavior");
                putDataMapRequest.getDataMap().putString("behavior", json);
                putDataMapRequest.getDataMap().putLong("timespace", System.currentTimeMillis());
                Log.d(TAG, "post to wear getCarBehavior: " + json);
                PutDataRequest request = putDataMapRequest.asPutDataRequest();
                PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(googleApiClient, request);
                pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        if (dataItemResult.getStatus().isSuccess()) {
                            Log.i(TAG, "getCarBehavior send successfully");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Kept final so the anonymous callback could capture it; the callback itself does not read it.
     */
    public void netCarMiles() {
        final CarInfo tempdefaultCarInfo = MyApplication.getDefaultCar();
        if (tempdefaultCarInfo == null) {
            return;
        }
        // Unlike the other requests, this payload needs only the car's objId, with no time window.
        String startJson = PackagePostData.mileOilDataStic(tempdefaultCarInfo.objId);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), startJson);
        Request request = new Request.Builder().addHeader("Accept-Language", LanguageUtils.country()).url(MyApplication.APP_URL).post(body).build();
        Call call = getDefalutOkHttp().newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String bodyStr = response.body().string();
                // Parsed only to check the result code; the watch receives the original body text,
                // not a re-serialized object.
                CarMileFuelDataEvent obj = (CarMileFuelDataEvent) OFJsonUtil.fromJson(bodyStr, CarMileFuelDataEvent.class);
                if (obj == null || obj.result != 0) {
                    return;
                }

                PutDataMapRequest putDataMapRequest = PutDataMapRequest.create("/getCarMiles");
                // Forwards bodyStr unchanged, so the watch must parse the same JSON layout the
                // server returned.
                putDataMapRequest.getDataMap().putString("carmiles", bodyStr);
                putDataMapRequest.getDataMap().putLong("timespace", System.currentTimeMillis());
                Log.d(TAG, "post to wear getCarMiles: " + bodyStr);
                PutDataRequest request = putDataMapRequest.asPutDataRequest();
                PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(googleApiClient, request);
                pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        if (dataItemResult.getStatus().isSuccess()) {
                            Log.i(TAG, "getCarMiles send successfully");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

}
