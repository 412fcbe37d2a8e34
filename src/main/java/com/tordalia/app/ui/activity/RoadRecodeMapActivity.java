/*
 * Shows one recorded trip on the map. onCreate reads the trip JSON from the application's transfer
 * store, fills the distance, time, speed, fuel and power fields, and loads the GPS points into
 * markLayer. When the map loads, it fits the camera to the path and draws it, and on the first
 * load it also requests the trip's picture and video resources. A driving-behaviour request uses
 * startTime and endTime, taken from the first and last GPS points, and its response fills
 * pointMarkLayer. Three toggle buttons show or hide the behaviour markers, show or hide the media
 * markers, and start or stop an animated car replay that also slides the statistics panel. Sharing
 * first fetches a share URL, then takes a map screenshot, overlays some views on it and shares the
 * image.
 */
package com.tordalia.app.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.bean.RoadlenTrackSegmentUserResourceListBean;
import com.tordalia.app.bean.TrackSegmentListWithTimeBean;
import com.tordalia.app.bean.VehicleBehaviorDetailBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.ui.widget.CustomLinearLayout;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.SmoothMoveMarker;
import com.tordalia.app.utils.SpatialRelationUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.LocationConvert;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路程录像地图
 */
public class RoadRecodeMapActivity extends BaseAMapActivity implements AMap.OnInfoWindowClickListener, AMap.OnMapClickListener {

    /**
     * Taken from the "objId" intent extra and used for the share and resource requests; the
     * behaviour request uses the default car's objId instead.
     */
    String objId;

    TextView txt_ave_time, txt_ave_speed, txt_oilcount, txt_roadmile, txt_avgoil, txt_referenceoil;

    TextView accelerationText, decelerationText, brakesText, turningText;

    TextView tvFrom, tvEnd, tv_power, tv_avage_power, tv_avage_power_money;

    /**
     * Intent-supplied range, used only for the resource-list request; separate from
     * startTime/endTime, which come from the GPS points.
     */
    private String mStartTime, mEndTime;

    /**
     * Holds every parsed path point in order; it is the source for camera fitting, path drawing,
     * info-window position checks and the replay.
     */
    MarkLayer markLayer = new MarkLayer();

    /**
     * Behaviour markers keyed "sosusercar" plus an index; the info-window builders find a marker's
     * time by comparing its title against these keys.
     */
    MarkLayer pointMarkLayer = new MarkLayer();

    /**
     * Media markers keyed "video" plus an index; the picture button refuses to toggle while this
     * map is empty.
     */
    MarkLayer mVideoMarkLayer = new MarkLayer();

    Button hurryBtn, cbPictureShow, btnShowCar;

    /**
     * True while the media markers are drawn.
     */
    boolean isRoadVideoChick = false;

    /**
     * True while the car replay is running; every path that stops the replay resets it.
     */
    boolean isCarCheck = false;

    /**
     * True while the statistics panel sits at translationY 0; false while it is slid down so that
     * only the mileage strip shows.
     */
    boolean isShow = true;

    /**
     * duration, totalMileAge, totalFuelAge and totalPower are kept as display strings so the share
     * text can reuse them.
     */
    private String duration;

    private String totalMileAge;

    private String totalFuelAge;

    private String totalPower;

    /**
     * Selects the source of the fuel and power figures: 1 reads mRoadSegItem and any other value
     * reads mTrackSegmentListWithTimeBean; it defaults to 1 when the extra is absent.
     */
    private int type;

    RoadSegItem mRoadSegItem;

    TrackSegmentListWithTimeBean.Detail mTrackSegmentListWithTimeBean;

    private ImageView leftImageView, sharImageView;

    private RelativeLayout relativeLayout, rlSpeed;

    private CustomLinearLayout customLinearLayout;

    /**
     * Compared with Constants.POWERBOTH and Constants.POWER to decide which of the power and fuel
     * rows are visible and which totals go into the share text.
     */
    int powerType;

    private LinearLayout ll_power, ll_fuel;
    // CustomLinearLayout 的 height
    private int CustomLinearLayoutHeight;
    // txt_roadmile 的 height
    private int txt_roadmileHeight;

    /**
     * Ensures the resource list is requested only on the first onMapLoaded, not on every later map
     * load.
     */
    private boolean isFirstCreate = true;

    /**
     * The panel and mileage heights are read on the first tap of either the car button or the
     * mileage view, when layout has measured them; in onCreate they would still be 0.
     */
    private boolean isFirstCalcute = true;

    /**
     * Set from the first and last GPS point; they stay null when pointdata is empty or parsing
     * fails, and then the behaviour request is skipped.
     */
    String startTime = null, endTime = null;

    private List<RoadlenTrackSegmentUserResourceListBean.DetailBean.ResourcesBean>
            resourceListBean;

    private SmoothMoveMarker smoothMarker;

    /**
     * The last marker that getInfoWindow was asked about; a map click hides its info window.
     */
    Marker mMarker;

    /**
     * Sum of the four behaviour counts. It stays 0 until the behaviour response arrives, so the
     * hurry button shows a toast instead of markers until then.
     */
    double timeCounts;

    /**
     * True while the behaviour markers are drawn.
     */
    boolean isChick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: the map and listeners come first, then the intent extras and
        // views, then the JSON parse that sets startTime/endTime, and only after that the
        // behaviour request that needs them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roadrecodemap);

        initMap();

        getAMap().setOnInfoWindowClickListener(this);
        getAMap().setOnMapClickListener(this);
        getAMap().setOnMarkerClickListener(this);

        objId = getIntent().getStringExtra("objId");
        mStartTime = getIntent().getStringExtra("mStartTime");
        type = getIntent().getIntExtra("type", 1);
        mTrackSegmentListWithTimeBean = (TrackSegmentListWithTimeBean.Detail) getIntent().getSerializableExtra("data");
        mRoadSegItem = (RoadSegItem) getIntent().getSerializableExtra("item");
        mEndTime = getIntent().getStringExtra("mEndTime");

        // Guarantees a list exists before the resource response handler clears it and adds to it.
        if (resourceListBean == null) {
            resourceListBean = new ArrayList<>();
        }

        leftImageView = (ImageView) findViewById(R.id.leftimage);
        leftImageView.setBackgroundResource(R.drawable.recode_back);
        leftImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

        sharImageView = (ImageView) findViewById(R.id.sharImage);
        sharImageView.setBackgroundResource(R.drawable.recode_share);
        sharImageView.setOnClickListener(new View.OnClickListener() {// 分享按钮

            @Override
            public void onClick(View v) {
                getTrackShare(MyApplication.getPref().userId, objId);
            }
        });

        txt_oilcount = (TextView) findViewById(R.id.txt_oilcount);
        txt_roadmile = (TextView) findViewById(R.id.txt_roadmile);
        txt_ave_time = (TextView) findViewById(R.id.txt_ave_time);
        txt_ave_speed = (TextView) findViewById(R.id.txt_ave_speed);
        txt_avgoil = (TextView) findViewById(R.id.txt_avgoil);
        txt_referenceoil = (TextView) findViewById(R.id.txt_referenceoil);

        accelerationText = (TextView) findViewById(R.id.accelerationText);
        decelerationText = (TextView) findViewById(R.id.decelerationText);
        brakesText = (TextView) findViewById(R.id.brakesText);
        turningText = (TextView) findViewById(R.id.turningText);

        tvFrom = (TextView) findViewById(R.id.tvFrom);
        tvEnd = (TextView) findViewById(R.id.tvEnd);

        hurryBtn = (Button) findViewById(R.id.hurryBtn);

        cbPictureShow = (Button) findViewById(R.id.btn_pitture_show_or_hiden);

        btnShowCar = (Button) findViewById(R.id.btn_show_car);

        ll_power = ((LinearLayout) this.findViewById(R.id.ll_power));
        ll_fuel = ((LinearLayout) this.findViewById(R.id.ll_fuel));
        tv_avage_power = ((TextView) this.findViewById(R.id.tv_avage_power));

        tv_avage_power_money = ((TextView) this.findViewById(R.id.tv_avage_power_money));

        tv_power = ((TextView) this.findViewById(R.id.tv_power));

        hurryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggle: a second tap clears the behaviour markers; the first tap draws them only
                // when at least one behaviour was counted.
                if (isChick) {
                    clearMarkLayer(pointMarkLayer);
                    hurryBtn.setBackgroundResource(R.drawable.cxz_mycar_menu_habit_disable);
                    isChick = false;
                } else {
                    if (timeCounts == 0) {
                        hurryBtn.setBackgroundResource(R.drawable.cxz_mycar_menu_habit_disable);
                        showToast(getString(R.string.roadrecodemapactivity_hurrybtn_msg));
                        isChick = false;
                    } else {
                        addTimePoi2(pointMarkLayer);
                        hurryBtn.setBackgroundResource(R.drawable.cxz_mycar_menu_habit_activated);
                        isChick = true;
                    }
                }
            }
        });
        cbPictureShow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Nothing is toggled until the resource response has put at least one marker into
                // mVideoMarkLayer.
                if (mVideoMarkLayer == null || mVideoMarkLayer.getMap() == null || mVideoMarkLayer.getMap().size() == 0) {
                    Toast.makeText(RoadRecodeMapActivity.this, getString(R.string.no_picture_or_video), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!isRoadVideoChick) {
                    isRoadVideoChick = true;
                    cbPictureShow.setBackgroundResource(R.drawable.ic_picture_show);
                    addVideoPoiMarker(mVideoMarkLayer);
                } else {
                    isRoadVideoChick = false;
                    cbPictureShow.setBackgroundResource(R.drawable.ic_picture_hidden);
                    clearMarkLayer(mVideoMarkLayer);
                }
            }
        });

        btnShowCar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both this listener and the mileage listener can do the one-time measurement,
                // whichever of them fires first.
                if (isFirstCalcute) {
                    CustomLinearLayoutHeight = customLinearLayout.getHeight();
                    txt_roadmileHeight = txt_roadmile.getHeight();

                    isFirstCalcute = false;
                }
                if (!isCarCheck) {
                    isCarCheck = true;
                    btnShowCar.setBackgroundResource(R.drawable.map_btn_cxz_mycar_menu_move_hl);

                    smoothMarker = new SmoothMoveMarker(aMap);
                    // readLatLngs and startMove read element 0, so the replay is started only when
                    // the path has points.
                    if (markLayer.getPathLayer().size() != 0) {
                        startMove(markLayer, smoothMarker);
                    }

                    if (isShow) {
                        // Slides the panel down by its height minus the mileage view's height
                        // minus 15dp, leaving the mileage strip visible; for example, a 600px
                        // panel with a 120px strip at density 2 (15dp is 30px) moves 450px.
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(customLinearLayout, "translationY", new float[] {0,
                                CustomLinearLayoutHeight - txt_roadmileHeight - AndroidUtils.dip2px(RoadRecodeMapActivity.this, 15)});
                        animatorX.setDuration(500);
                        animatorX.start();
                        isShow = false;
                    }

                } else {
                    // Stopping the replay destroys the moving marker and refits the camera to the
                    // whole path.
                    isCarCheck = false;
                    btnShowCar.setBackgroundResource(R.drawable.map_btn_cxz_mycar_menu_move);
                    if (smoothMarker != null) {
                        smoothMarker.stopMove();
                        smoothMarker.destroy();
                        adjustMapBy(markLayer);
                    }
                    isShow = true;
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(customLinearLayout, "translationY", new float[] {
                            CustomLinearLayoutHeight - txt_roadmileHeight - AndroidUtils.dip2px(RoadRecodeMapActivity.this, 15), 0
                            });
                    animatorX.setDuration(500);
                    animatorX.start();
                }
            }
        });

        relativeLayout = (RelativeLayout) findViewById(R.id.rl_road);
        customLinearLayout = (CustomLinearLayout) findViewById(R.id.ll);
        // Tapping the mileage view toggles the panel; expanding it also ends a running replay,
        // because the replay needs the panel collapsed.
        txt_roadmile.setOnClickListener(new View.OnClickListener() {// 总里程

            @Override
            public void onClick(View v) {

                if (isFirstCalcute) {
                    CustomLinearLayoutHeight = customLinearLayout.getHeight();
                    txt_roadmileHeight = txt_roadmile.getHeight();

                    isFirstCalcute = false;
                }

                if (isShow) {
                    isShow = false;
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(customLinearLayout, "translationY", new float[] {0,
                            CustomLinearLayoutHeight - txt_roadmileHeight - AndroidUtils.dip2px(RoadRecodeMapActivity.this, 15)});
                    animatorX.setDuration(500);
                    animatorX.start();
                } else {
                    isShow = true;
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(customLinearLayout, "translationY", new float[] {
                            CustomLinearLayoutHeight - txt_roadmileHeight - AndroidUtils.dip2px(RoadRecodeMapActivity.this, 15), 0
                            });
                    animatorX.setDuration(500);
                    animatorX.start();

                    if (isCarCheck) {
                        isCarCheck = false;
                        btnShowCar.setBackgroundResource(R.drawable.map_btn_cxz_mycar_menu_move);
                        if (smoothMarker != null) {
                            smoothMarker.stopMove();
                            smoothMarker.destroy();
                            adjustMapBy(markLayer);
                        }
                    }
                }
            }
        });

        rlSpeed = (RelativeLayout) findViewById(R.id.rl_speed);
        // Expects a "detail" object with totalMileAge, duration, averageSpeed, powerType and
        // pointdata. A missing key throws JSONException, which the catch below swallows, so any
        // fields and path points not yet set stay empty.
        String jsonstr = (String) MyApplication.getFromTransfer("json");
        JSONObject js;
        try {
            js = new JSONObject(jsonstr).getJSONObject("detail");
            // 总里程判断
            totalMileAge = js.getString("totalMileAge");
            // Puts the unit on its own line: "12.5Km" becomes "12.5\nKm" and "800m" becomes
            // "800\nm". "Km" must be tested first, because "12.5Km" also ends with "m" and would
            // otherwise become "12.5K\nm".
            if (totalMileAge.endsWith("Km")) {
                txt_roadmile.setText(totalMileAge.replace("Km", "") + "\nKm");
            } else if (totalMileAge.endsWith("m")) {
                txt_roadmile.setText(totalMileAge.replace("m", "") + "\nm");
            } else {
                txt_roadmile.setText(totalMileAge);
            }
            duration = js.getString("duration");
            String avgSpeed = js.getString("averageSpeed");
            txt_ave_speed.setText(avgSpeed);

            powerType = js.getInt("powerType");

            if (powerType == Constants.POWERBOTH) {
                ll_power.setVisibility(View.VISIBLE);
                ll_fuel.setVisibility(View.VISIBLE);
            } else if (powerType == Constants.POWER) {
                ll_power.setVisibility(View.VISIBLE);
                ll_fuel.setVisibility(View.GONE);
            } else {
                ll_power.setVisibility(View.GONE);
                ll_fuel.setVisibility(View.VISIBLE);
            }
            // Both branches fill the same views; only the bean the figures come from differs.
            if (type == 1) {
                totalPower = mRoadSegItem.powerConsumption;
                tv_power.setText(totalPower + "kW·h");

                tv_avage_power.setText(mRoadSegItem.avgPower + "kW·h/100KM");

                tv_avage_power_money.setText(mRoadSegItem.powerFee + "元");

                txt_avgoil.setText(mRoadSegItem.avgFuel + "L/100KM");

                txt_referenceoil.setText(mRoadSegItem.fuelFee + "元");

                totalFuelAge = mRoadSegItem.fuel;

                txt_oilcount.setText(totalFuelAge + "L");
            } else {
                totalPower = mTrackSegmentListWithTimeBean.totalPowerConsumption;
                tv_power.setText(totalPower + "kW·h");

                tv_avage_power.setText(mTrackSegmentListWithTimeBean.avgPower + "kW·h/100KM");

                tv_avage_power_money.setText(mTrackSegmentListWithTimeBean.powerFee + "元");

                txt_avgoil.setText(mTrackSegmentListWithTimeBean.averageFuel + "L/100KM");

                txt_referenceoil.setText(mTrackSegmentListWithTimeBean.fuelCost + "元");

                totalFuelAge = mTrackSegmentListWithTimeBean.totalFuelAge;

                txt_oilcount.setText(totalFuelAge + "L");
            }

            // Each entry is an array with longitude at 0, latitude at 1, speed at 2, direction at
            // 3 and the time string at 7.
            JSONArray pointdata = js.getJSONArray("pointdata");
            int len = pointdata.length();
            for (int i = 0; i < len; i++) {
                JSONArray item = pointdata.getJSONArray(i);
                double lon = item.getDouble(0);
                double lat = item.getDouble(1);
                double speed = item.getDouble(2);
                int dir = item.getInt(3);
                // The value is discarded, but getInt still throws when index 4 is missing or not
                // numeric, and that ends the parse.
                item.getInt(4);
                String gpsTime = item.getString(7);
                // A time such as "<date> <time>" is split at the space and shown on two lines; a
                // value without a space shows "--".
                if (i == 0) {
                    startTime = gpsTime;
                    if (startTime != null && startTime.contains(" ")) {
                        String[] time = startTime.split(" ");
                        String timeONE = time[0];
                        String timeTWO = time[1];
                        tvFrom.setText(timeONE + "\n" + timeTWO);
                    } else {
                        tvFrom.setText("--");
                    }
                }
                // With a single point, both this branch and the first-point branch run, so the
                // start and end times are the same.
                if (i == (len - 1)) {
                    endTime = gpsTime;
                    if (endTime != null && endTime.contains(" ")) {
                        String[] time = endTime.split(" ");
                        String timeONE = time[0];
                        String timeTWO = time[1];
                        tvEnd.setText(timeONE + "\n" + timeTWO);

                    } else {
                        tvEnd.setText("--");
                    }

                }

                // PathPoint takes latitude first, while the array stores longitude first.
                MarkLayer.PathPoint point = new MarkLayer.PathPoint(lat, lon, speed);
                point.setDir(dir);
                markLayer.addPath(point);

                // Set inside the loop, so the duration appears only when there is at least one
                // point.
                txt_ave_time.setText(duration);

            }
            markLayer.setStartTime(startTime);
            markLayer.setEndTime(endTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the parse so that startTime and endTime are already set.
        vehicleBehaviorDetail(MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().objId : "");
    }

    private void setRoadResource(List<RoadlenTrackSegmentUserResourceListBean.DetailBean.ResourcesBean> listResource) {

        // Removes the drawn media markers and empties the key map, so a reload starts again from
        // "video0" with no leftover entries.
        if (mVideoMarkLayer != null && mVideoMarkLayer.getMap() != null && mVideoMarkLayer.getMap().size() > 0) {
            clearMarkLayer(mVideoMarkLayer);
            mVideoMarkLayer.getMap().clear();
        }
        if (listResource == null || listResource.size() == 0) {
            return;
        }

        for (int i = 0; i < listResource.size(); i++) {
            // Resource positions are treated as WGS-84 and converted to GCJ-02 before the markers
            // are created.
            LocationConvert.GeoPoint wgs84 = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(listResource.get(i).posLatitude, listResource.get(i).posLongitude));
            Mark video = Mark.create(listResource.get(i).thumbImageUrl, wgs84.lat, wgs84.lng, listResource.get(i).playUrl, listResource.get(i).type);
            mVideoMarkLayer.addPoi("video" + i, video);

        }

    }

    private String diffTime(String startTime, String endTime) {
        String diffTime = null;
        // Both times must match "yyyy-MM-dd HH:mm:ss". On a ParseException the difference stays 0,
        // giving "0:0:0".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff = 0;
        try {
            diff = df.parse(endTime).getTime() - df.parse(startTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, which formats as "1
        // 1:1:1"; the fields are not zero-padded.
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);

        long second = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;

        if (days == 0) {
            diffTime = hours + ":" + minutes + ":" + second;
        } else {
            diffTime = days + " " + hours + ":" + minutes + ":" + second;
        }
        return diffTime;
    }

    @Override
    public void onMapLoaded() {

        // The camera is fitted and the path drawn only after the map has loaded; the resource
        // request waits for the same moment.
        adjustMapBy(markLayer);
        printMarkLayer2(markLayer);

        if (isFirstCreate) {
            isFirstCreate = false;
            getRoadlenTrackSegmentUserResourceList();
        }

    }

    public void vehicleBehaviorDetail(String objId) {
        // Without both times, no request is sent, so the four count views stay unset and
        // timeCounts stays 0.
        if (startTime == null || startTime.equals("")) {
            return;
        }
        if (endTime == null || endTime.equals("")) {
            return;
        }
        showProgressHUD("", "vehicleBehaviorDetail");
        netPost("vehicleBehaviorDetail", PackagePostData.vehicleBehaviorDetail(objId, startTime, endTime), VehicleBehaviorDetailBean.class);

    }

    // 分享网址
    public void getTrackShare(String userId, String objId) {
        // First step of sharing; the URL arrives in uiSuccess under the "shareTrack" tag, which
        // then builds the text and calls share.
        showProgressHUD("", "shareTrack");
        netPost("shareTrack", PackagePostData.getShareTrack(userId, objId, startTime, endTime), null);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        // Responses are routed by the thread name that was passed to netPost.
        if ("shareTrack".equals(msg.threadName)) {

            // Stays empty if the response has no detail.url, and sharing still goes ahead with an
            // empty link.
            String url = "";
            try {
                JSONObject js = new JSONObject(msg.results).getJSONObject("detail");
                url = js.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String titleShare = getString(R.string.roadrecodemapactivity_title);
            // The text is the duration and mileage, then fuel, power or both according to
            // powerType, then the URL.
            String content = getString(R.string.roadrecodemapactivity_content1) + duration + getString(R.string.roadrecodemapactivity_content2) + totalMileAge;
            if (powerType == Constants.POWERBOTH) {
                ll_power.setVisibility(View.VISIBLE);
                ll_fuel.setVisibility(View.VISIBLE);
                content += getString(R.string.roadrecodemapactivity_content3) + totalFuelAge;
                content += getString(R.string.roadrecodemapactivity_content5) + totalPower;
            } else if (powerType == Constants.POWER) {
                ll_power.setVisibility(View.VISIBLE);
                ll_fuel.setVisibility(View.GONE);
                content += getString(R.string.roadrecodemapactivity_content5) + totalPower;
            } else {
                ll_power.setVisibility(View.GONE);
                ll_fuel.setVisibility(View.VISIBLE);
                content += getString(R.string.roadrecodemapactivity_content3) + totalFuelAge;
            }
            content += getString(R.string.roadrecodemapactivity_content4) + url;
            share(titleShare, content);
        } else if ("vehicleBehaviorDetail".equals(msg.threadName)) {

            VehicleBehaviorDetailBean vehicleBehaviorDetailBean = (VehicleBehaviorDetailBean) msg.responsebean;
            accelerationText.setText(vehicleBehaviorDetailBean.detail.hAccelerateTimes);
            decelerationText.setText(vehicleBehaviorDetailBean.detail.hDecelerateTimes);
            brakesText.setText(vehicleBehaviorDetailBean.detail.hBrakeTimes);
            turningText.setText(vehicleBehaviorDetailBean.detail.hSwerveTimes);

            // Counts that are not numeric count as 0; for example, "2", "1", "0" and "3" give 6.
            timeCounts = (Utils.parseStrToDouble(vehicleBehaviorDetailBean.detail.hAccelerateTimes, 0) + Utils.parseStrToDouble(vehicleBehaviorDetailBean.detail.hDecelerateTimes, 0) + Utils.parseStrToDouble(
                    vehicleBehaviorDetailBean.detail.hBrakeTimes, 0) + Utils.parseStrToDouble(vehicleBehaviorDetailBean.detail.hSwerveTimes, 0));

            List<VehicleBehaviorDetailBean.VehicleBehaviorDetail> dataList = vehicleBehaviorDetailBean.detail.dataList;
            // The index k makes each marker key unique within this response.
            int k = 0;
            for (VehicleBehaviorDetailBean.VehicleBehaviorDetail vehicleBehaviorDetailgps : dataList) {
                int iconBehavior;
                // Types "1" to "4" select the acceleration, deceleration, turn and brake icons;
                // any other value gets the acceleration icon.
                if (vehicleBehaviorDetailgps.behaviorType.equals("1")) {
                    iconBehavior = R.drawable.cxz_mycar_map_icon_speed_up;
                } else if (vehicleBehaviorDetailgps.behaviorType.equals("2")) {
                    iconBehavior = R.drawable.cxz_mycar_map_icon_decelerate;
                } else if (vehicleBehaviorDetailgps.behaviorType.equals("3")) {
                    iconBehavior = R.drawable.cxz_mycar_map_icon_turn_around;
                } else if (vehicleBehaviorDetailgps.behaviorType.equals("4")) {
                    iconBehavior = R.drawable.cxz_mycar_map_icon_brake;
                } else {
                    iconBehavior = R.drawable.cxz_mycar_map_icon_speed_up;
                }
                // 时间格式转化
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                // Shortens each behaviour's start time to HH:mm:ss for its info window; on a
                // ParseException the time is an empty string.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateStr = "";
                try {
                    dateStr = sdf.format(sdf1.parse(vehicleBehaviorDetailgps.startTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Mark m = Mark.create(iconBehavior, vehicleBehaviorDetailgps.startLatitude, vehicleBehaviorDetailgps.startLongitude, dateStr);
                pointMarkLayer.addPoi("sosusercar" + k, m);

                k++;
            }

        } else if ("roadlenTrackSegmentUserResourceList".equals(msg.threadName)) {
            RoadlenTrackSegmentUserResourceListBean roader = (RoadlenTrackSegmentUserResourceListBean) msg.responsebean;

            // Replaces the previous contents rather than appending to them, then rebuilds the
            // media markers.
            if (resourceListBean != null) {
                resourceListBean.clear();
            } else {
                resourceListBean = new ArrayList<>();
            }
            resourceListBean.addAll(roader.detail.resources);
            setRoadResource(resourceListBean);

        }

    }

    public void share(String trip, String route) {
        // The image file is named after the current time, in the cache directory. The screenshot
        // arrives asynchronously in the listener, which composes it, writes it and shares it.
        dissmisProgressHUD();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

        try {
            final String fName = AndroidUtils.getCacheDirectory(RoadRecodeMapActivity.this) + formatter.format(new Date()) + ".png";
            final String content = route;

            AMap.OnMapScreenShotListener mapScreenShotListener = new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int status) {
                    // Only the two-argument callback does the work; a null bitmap ends the share
                    // without notice.
                    if (null == bitmap)
                        return;

                    try {

                        // Draws the map capture and the listed overlay views onto a canvas the
                        // size of relativeLayout.
                        Bitmap screenShot = getMapAndViewScreenShot(bitmap, relativeLayout, customLinearLayout, leftImageView, sharImageView, rlSpeed, hurryBtn, cbPictureShow);

                        FileOutputStream fos = new FileOutputStream(fName);
                        // Quality 100 is passed, although PNG compression ignores the quality
                        // value.
                        boolean written = screenShot.compress(Bitmap.CompressFormat.PNG, 100, fos);

                        // Both bitmaps are recycled once their pixels have been written to the
                        // stream.
                        screenShot.recycle();
                        bitmap.recycle();
                        fos.close();

                        File imagefile = new File(fName);
                        // When compression reports failure, the file is deleted before shareImage
                        // is called.
                        if (!written) {
                            imagefile.delete();
                        }
                        shareImage(RoadRecodeMapActivity.this, content, imagefile);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            aMap.getMapScreenShot(mapScreenShotListener);

        } catch (Exception e) {
        }

    }

    /**
     * Draws the map bitmap at the MapView's offset within its parent, then each overlay view on
     * top in the order given, so later views cover earlier ones.
     */
    public Bitmap getMapAndViewScreenShot(Bitmap map, ViewGroup rootViewGroup, MapView amap, View... viewsToDraw) {
        Bitmap bitmap = Bitmap.createBitmap(rootViewGroup.getWidth(), rootViewGroup.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        c.drawBitmap(map, amap.getLeft(), amap.getTop(), null);

        for (View v : viewsToDraw) {

            v.setDrawingCacheEnabled(true);
            // getLeft and getTop are relative to each view's parent, so a view lands in the right
            // place only if its parent shares the root's origin.
            c.drawBitmap(v.getDrawingCache(), v.getLeft(), v.getTop(), null);
        }
        return bitmap;
    }

    /**
     * Same as the overload above, except that the map bitmap is placed at the root group's own
     * left and top offsets.
     */
    public Bitmap getMapAndViewScreenShot(Bitmap map, ViewGroup rootViewGroup, View... viewsToDraw) {
        Bitmap bitmap = Bitmap.createBitmap(rootViewGroup.getWidth(), rootViewGroup.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        c.drawBitmap(map, rootViewGroup.getLeft(), rootViewGroup.getTop(), null);

        for (View v : viewsToDraw) {

            v.setDrawingCacheEnabled(true);
            c.drawBitmap(v.getDrawingCache(), v.getLeft(), v.getTop(), null);
        }
        return bitmap;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Removes the extra start and end markers kept by the base class; returning false leaves
        // the map's default marker handling in place.
        if (prthEndOther != null) {
            prthEndOther.remove();
            prthEndOther = null;
        }
        if (prthStartOther != null) {
            prthStartOther.remove();
            prthStartOther = null;
        }
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Builds the same view as getInfoWindow: the start and end titles show the trip times with
        // icons, and other markers show the behaviour time whose key equals their title.
        View infoContent = getLayoutInflater().inflate(R.layout.mark_infowindow, null);
        TextView title = (TextView) infoContent.findViewById(zxc.com.gkdvr.R.id.title);

        ImageView iconLeft = (ImageView) infoContent.findViewById(R.id.iconLeft);

        if (marker.getTitle().equals("start")) {
            title.setText(startTime);
            iconLeft.setVisibility(View.VISIBLE);
            iconLeft.setImageResource(R.drawable.xcgj_starting2);
        } else if (marker.getTitle().equals("end")) {
            title.setText(endTime);
            iconLeft.setVisibility(View.VISIBLE);
            iconLeft.setImageResource(R.drawable.xcgj_end2);
        } else {// 各点
            Map<String, Mark> map = pointMarkLayer.getMap();
            for (String key : map.keySet()) {
                Mark value = map.get(key);
                // When no key matches, the title keeps whatever text the layout defines.
                if (marker.getTitle().equals(key)) {
                    title.setText(value.getTime());
                    iconLeft.setVisibility(View.GONE);
                }

            }
        }

        return infoContent;
    }

    /**
     * 自定义infowinfow窗口
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        // Remembered so that onMapClick can later hide this marker's window.
        this.mMarker = marker;

        // Markers placed exactly at the first or last path point get no custom window. The check
        // compares the coordinates for exact equality with the stored path values.
        if ((markLayer.getPathLayer().get(0).getLat() == marker.getPosition().latitude
                && markLayer.getPathLayer().get(0).getLng() == marker.getPosition().longitude)
                || (markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1).getLat() == marker.getPosition().latitude
                        && markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1).getLng() == marker.getPosition().longitude)) {
            return null;
        }

        View infoContent = getLayoutInflater().inflate(R.layout.mark_infowindow, null);
        TextView title = (TextView) infoContent.findViewById(zxc.com.gkdvr.R.id.title);

        ImageView iconLeft = (ImageView) infoContent.findViewById(R.id.iconLeft);

        if (marker.getTitle().equals("start")) {
            title.setText(startTime);
            iconLeft.setVisibility(View.VISIBLE);
            iconLeft.setImageResource(R.drawable.xcgj_starting2);
        } else if (marker.getTitle().equals("end")) {
            title.setText(endTime);
            iconLeft.setVisibility(View.VISIBLE);
            iconLeft.setImageResource(R.drawable.xcgj_end2);
        } else {// 各点
            Map<String, Mark> map = pointMarkLayer.getMap();
            for (String key : map.keySet()) {
                Mark value = map.get(key);
                if (marker.getTitle().equals(key)) {
                    title.setText(value.getTime());
                    iconLeft.setVisibility(View.GONE);
                }

            }
        }

        return infoContent;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    private List<LatLng> createRectangle(LatLng center, double halfWidth, double halfHeight) {
        // Corners in order (lat−h, lng−w), (lat−h, lng+w), (lat+h, lng+w), (lat+h, lng−w); for
        // example, a center of (30, 120) with halfWidth 0.01 and halfHeight 0.02 gives a first
        // corner of (29.98, 119.99).
        return Arrays.asList(new LatLng(center.latitude - halfHeight, center.longitude - halfWidth), new LatLng(center.latitude - halfHeight, center.longitude + halfWidth), new LatLng(center.latitude + halfHeight,
                center.longitude + halfWidth), new LatLng(center.latitude + halfHeight, center.longitude - halfWidth));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Besides removing the base class's extra markers, a tap on empty map closes the info
        // window of the last marker that getInfoWindow handled.
        if (prthEndOther != null) {
            prthEndOther.remove();
            prthEndOther = null;
        }
        if (prthStartOther != null) {
            prthStartOther.remove();
            prthStartOther = null;
        }
        if (mMarker != null && mMarker.isInfoWindowShown()) {
            mMarker.hideInfoWindow();
        }
    }

    /*
     * 获取路径资源
     */
    private void getRoadlenTrackSegmentUserResourceList() {
        // Uses the intent-supplied time range, not the GPS-derived one, and passes 20 as the final
        // argument.
        netPost("roadlenTrackSegmentUserResourceList", PackagePostData.getRoadlenTrackSegmentUserResourceList(mStartTime, mEndTime, objId, 20), RoadlenTrackSegmentUserResourceListBean.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 1000 reloads the media resources.
        if (requestCode == 0 && resultCode == 1000) {
            getRoadlenTrackSegmentUserResourceList();
        }
    }

    public void startMove(MarkLayer markLayer, SmoothMoveMarker smoothMarker) {

        // Any previous run of this marker is stopped and destroyed before the new points are set.
        if (smoothMarker != null) {
            smoothMarker.stopMove();
            smoothMarker.destroy();
        }

        // Only every second path point is used, so the replay and the fitted bounds follow a
        // thinned path.
        List<LatLng> latLngs = readLatLngs(markLayer);
        // The box covers every sampled point.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng p : latLngs) {
            boundsBuilder.include(p);
        }
        LatLngBounds bounds = boundsBuilder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.cxz_common_map_car_path));

        // The sampled point nearest the first point is overwritten with that first point, and the
        // replay runs from that index to the end.
        LatLng drivePoint = latLngs.get(0);
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngs, drivePoint);
        latLngs.set(pair.first, drivePoint);
        List<LatLng> subList = latLngs.subList(pair.first, latLngs.size());
        smoothMarker.setPoints(subList);
        // Duration grows linearly with the sampled points, truncated to an int; for example, 100
        // points give 40 and 2 points give 0.
        smoothMarker.setTotalDuration((int) (latLngs.size() * 0.4));

        smoothMarker.startSmoothMove();
        smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {

            @Override
            public void move(final double distance) {

                // Each move callback recenters the camera on the car and keeps the current zoom.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(smoothMarker.getPosition(), aMap.getCameraPosition().zoom));
                // 移动结束，恢复面板和按钮
                if (distance == 0) {
                    // A remaining distance of 0 means the replay is finished, so the flags are
                    // reset to the panel-expanded, replay-off state.
                    isCarCheck = true;
                    isCarCheck = false;
                    isShow = true;
                    // The panel animation and button background change are posted to the UI thread
                    // from inside the listener.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ObjectAnimator animatorX = ObjectAnimator.ofFloat(customLinearLayout, "translationY", new float[] {
                                    CustomLinearLayoutHeight - txt_roadmileHeight - AndroidUtils.dip2px(RoadRecodeMapActivity.this, 15), 0
                                    });
                            animatorX.setDuration(500);
                            animatorX.start();
                            btnShowCar.setBackgroundResource(R.drawable.map_btn_cxz_mycar_menu_move);
                        }
                    });

                    // Ends like a manual stop: the marker is destroyed and the camera refit to the
                    // whole path.
                    smoothMarker.stopMove();
                    smoothMarker.destroy();
                    adjustMapBy(markLayer);
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        // The replay is stopped before the base class tears down the map.
        if (smoothMarker != null) {
            smoothMarker.stopMove();
            smoothMarker.destroy();
        }
        super.onDestroy();
    }

    private List<LatLng> readLatLngs(MarkLayer markLayer) {
        List<LatLng> points = new ArrayList<LatLng>();
        // Takes indices 0, 2, 4 and so on; for example, 7 points give indices 0, 2, 4 and 6, and
        // the last point is included only when the count is odd.
        for (int i = 0; i < markLayer.getPathLayer().size(); i += 2) {
            points.add(new LatLng(markLayer.getPathLayer().get(i).getLat(), markLayer.getPathLayer().get(i).getLng()));
        }
        return points;
    }
}
