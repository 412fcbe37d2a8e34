/*
 * Shows a map for choosing a rescue service. The user drags the map under a fixed center pin, and
 * the pin's tip is reverse-geocoded into the current address. Nearby rescue vehicles for the
 * selected service type are drawn as rotated markers and reloaded every 30 seconds. The hosting
 * RescueMainActivity drives it through setCurrentCar, which picks the tab's rescue item and calls
 * searchAndMark, while onMapLoaded and the car-track reply center the camera on the default car or
 * the phone's location. Each finished camera move triggers regeocode, and the geocode listener
 * calls searchVehByCode when the city changes. Choosing a destination turns isCul off, freezes the
 * pin and draws start and end markers, and the complete button packs this shared state into an
 * intent for the rescue request screen.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RegionBean;
import com.tordalia.app.bean.RescueItemBean;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.bean.VehBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.CallingRescueInformationActivity;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.activity.rescue.RescueMainActivity;
import com.tordalia.app.ui.activity.rescue.SearchMapAddressActivity;
import com.tordalia.app.ui.base.BaseAMapFragment;
import com.tordalia.app.ui.dialog.RescueLimitDialog;
import com.tordalia.app.utils.FileUtils;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself in initView as the marker-click, map-click and camera-change listener. The
 * camera callbacks carry the pin-and-geocode flow, while the click callbacks here do nothing or
 * only consume the event.
 */
public class RescueMapFragment extends BaseAMapFragment implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener {
    /**
     * 任务执行周期---30s
     */
    public static final int Task_Period_Time = 30 * 1000;
    /**
     * Reverse geocoder created at the end of initView; its asynchronous results arrive in
     * geoListener.
     */
    private GeocodeSearch eocoderSearch;
    private LinearLayout llDestination;
    private TextView tvCurrentAddress, tvDestinationAddress;
    private ImageView imgNaviMark;
    private ImageView imgMyPosition;
    private TextView tvTitle;
    /**
     * Each end of a chosen route is drawn as a pair of markers at the same position: a plain pin
     * icon, and a text label bitmap from getLocationMark lifted above the pin with anchor y 1.35.
     * All four are removed before any redraw.
     */
    private Marker startMarker, startMarker_, endMarker, endMarker_;
    private TextView tv_complete_message;
    private View viewAdress;
    /**
     * One Timer serves the whole fragment: it is created in onCreate and cancelled and nulled in
     * stopTimer. mTask is replaced on every startTask call.
     */
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Reads the "sos.url" system property, falling back to the "server.url" property with the
     * rescue service path appended; searchVeh posts to this address.
     */
    public final String SOSURl = System.getProperty("sos.url", System.getProperty("server.url", "http://127.0.0.1:8080") + "/rescue-esb/service/api");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preference-backed configuration whose userName is checked when the complete button is
        // pressed.
        mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(getActivity()));
        // Seeds city and province from the phone location. Later reverse-geocode results overwrite
        // both, and getCityCode matches against whichever values are current.
        cityName = LocManager.getInstance().getCityName();
        provinceName = LocManager.getInstance().getProvince();
        // Must exist before startTask runs, because startTask schedules on it without creating a
        // new one.
        mTimer = new Timer();
    }

    private String cityName, provinceName;
    /**
     * cityCode caches the result of getCityCode, and provinceCode is filled only as a side effect
     * of that lookup. The destination fields are set in onActivityResult and cleared by
     * setNaviMarkVisible(true).
     */
    private String cityCode, provinceCode, destinationAddress, destinationName;
    private boolean isFirst = true;
    private double destinationLat, destinationLong;
    /**
     * The rescue item of the current map tab. It stays null until setCurrentCar is called with a
     * real tab id, and the complete button and setRoadResource both read it.
     */
    private RescueItemBean.DetailBean.ListBean item;
    /**
     * City seen by the previous successful reverse geocode. It lets geoListener skip reloading
     * vehicles while the map moves within one city.
     */
    private String lastCityName;
    /**
     * Vehicle marks keyed "rescueType,vehicleIndex", so one vehicle offering several types has one
     * entry per type and printMark can filter by the key prefix.
     */
    private MarkLayer ddMarkLayer = new MarkLayer();
    private CarInfo curCarInfo;

    /**
     * True while the rescue location is picked with the center pin. It is false once a destination
     * is shown, and while false the camera callbacks and the locate button do nothing.
     */
    private boolean isCul = true;
    private int mClickType = 0;// 1查询 2初始化
    /**
     * Set true by a successful track reply and false by a failed one. In query mode it decides
     * between asking for the car track and restarting the vehicle polling.
     */
    private boolean hasGetCarInfo = false;
    /**
     * Set true only in onMapLoaded when a default car exists. The next track reply or error then
     * centers at MyApplication.MAPZOOM once and clears it, and later moves keep the current zoom.
     */
    private boolean isFirstLocation = false;//是否第一次获取当前搜车地址

    private ChatConfiguration mConfig;

    /**
     * Toggled by the locate button. It starts true, so the first tap takes the car branch.
     */
    private boolean isCar = true;

    /**
     * @param flag     1.查询, 2.初始化
     */
    public void setCurrentCar(CarInfo carInfo, int mapTabID, int flag) {
        curCarInfo = carInfo;
        if (mapTabID == -1) {
            if (curCarInfo != null) {
                getCarTrack();
            } else {
                cityName = LocManager.getInstance().getCityName();
                provinceName = LocManager.getInstance().getProvince();
                if (!TextUtils.isEmpty(cityName))
                    changeToCamera(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude());
            }
            return;
        }
        mClickType = flag;
        item = ((RescueMainActivity) getActivity()).mapRescueTypes.get(mapTabID);
        String pageName = item.rescueType;
        if (pageName.equals("1")) {
            viewAdress.setVisibility(View.VISIBLE);
            llDestination.setVisibility(View.VISIBLE);
        } else {
            viewAdress.setVisibility(View.GONE);
            llDestination.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.itemDesc)) {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(item.itemDesc);
        } else {
            tvHint.setVisibility(View.GONE);
            tvHint.setText("");
        }

        searchAndMark(pageName);
    }

    /**
     * Query mode (1) with a destination shown redraws the saved start and destination pair for
     * type "1". For other types it calls setNaviMarkVisible(false), which shows the pin but keeps
     * isCul false and the destination fields. Query mode with the pin active first fetches the car
     * track, or recenters on the phone; once a track has arrived it restarts vehicle polling
     * instead. Init mode (2) returns to pin mode with the destination cleared, sets the car locate
     * icon and recenters.
     */
    public void searchAndMark(String pageName) {
        if (mClickType == 1) {
            if (isCul == false) {
                if (pageName.equals("1")) {
                    if (history != null && history.size() > 0) {
                        tvTitle.setVisibility(View.GONE);
                        imgNaviMark.setVisibility(View.GONE);
                        printAddressHistoryMark(history);
                    }
                } else {
                    setNaviMarkVisible(false);
                }
            } else {
                // 地图一打开就获取车的位置， 后面只查询新添加车位置
                if (!hasGetCarInfo) {
                    if (curCarInfo != null) {
                        getCarTrack();
                    } else {
                        cityName = LocManager.getInstance().getCityName();
                        provinceName = LocManager.getInstance().getProvince();
                        if (!TextUtils.isEmpty(cityName))
                            changeToCamera(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude());
                    }
                } else {
                    // Reuses the cached city code and only parses the region file again when none
                    // has been found yet. If the lookup still gives "", no task is started and any
                    // earlier task keeps running.
                    if (!TextUtils.isEmpty(cityCode)) {
                        startTask(cityCode);
                    } else {
                        cityCode = getCityCode();
                        if (!TextUtils.isEmpty(cityCode))
                            startTask(cityCode);
                    }
                }
            }
        } else if (mClickType == 2) {
            if (isCul == false) {
                setNaviMarkVisible(true);
            }
            imgMyPosition.setImageResource(R.drawable.map_btn_location_car);
            if (curCarInfo != null) {
                getCarTrack();
            } else {
                cityName = LocManager.getInstance().getCityName();
                provinceName = LocManager.getInstance().getProvince();
                if (!TextUtils.isEmpty(cityName))
                    changeToCamera(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude());
            }
        }
    }

    /**
     * 加载道路资源
     */
    public void searchVehByCode() {
        cityCode = getCityCode();
        if (!TextUtils.isEmpty(cityCode)) {
            startTask(cityCode);
        }
    }

    /**
     * Parses assets/region.json on each call. Top-level entries labelled with one of the four
     * municipality strings are matched directly against cityName. Other entries are treated as
     * provinces: a label matching provinceName stores provinceCode, then the province's children
     * are matched against cityName. A label matches when it equals or contains the name; for
     * example, cityName "Nanjing" matches the label "Nanjing City". The first match in file order
     * wins, and "" means no match or no file.
     */
    private String getCityCode() {
        String json = FileUtils.getStringFormAssets(getContext(), "region.json");
        Gson gson = new Gson();
        RegionBean regionBean = null;
        if (!TextUtils.isEmpty(json)) {
            regionBean = gson.fromJson(json, RegionBean.class);
        }
        if (regionBean != null && regionBean.subRegion != null && regionBean.subRegion.size() > 0) {
            for (RegionBean.SubRegionBeanX bean : regionBean.subRegion) {
                if (bean.label.equals(getString(R.string.beijing)) || bean.label.contains(getString(R.string.beijing))
                        || bean.label.equals(getString(R.string.tianjin)) || bean.label.contains(getString(R.string.tianjin))
                        || bean.label.equals(getString(R.string.chongqing)) || bean.label.contains(getString(R.string.chongqing))
                        || bean.label.equals(getString(R.string.shanghai)) || bean.label.contains(getString(R.string.shanghai))) {
                    if (bean.label.equals(cityName) || bean.label.contains(cityName)) {
                        return bean.code;
                    }
                } else {
                    // provinceCode is overwritten for each matching province visited before the
                    // city is found. Municipality matches return without touching it.
                    if (bean.label.equals(provinceName) || bean.label.contains(provinceName))
                        provinceCode = bean.code;
                    for (RegionBean.SubRegionBeanX.SubRegionBean subBean : bean.subRegion) {
                        if (subBean.label.equals(cityName) || subBean.label.contains(cityName)) {
                            return subBean.code;
                        }
                    }
                }
            }
        }
        return "";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rescue_map, container, false);
        initView(view);
        return view;
    }

    //我只想加载地图道路资源
    private void searchVeh(String cityCode) {
        // Runs on the Timer's background thread. Its reply is dispatched by uiSuccess under the
        // thread name "searchVehResources".
        netPost("searchVehResources", SOSURl, PackagePostData.searchVehResources(cityCode), VehBean.class);
    }

    /**
     * Cancels the previous task, so at most one polling task runs, and then schedules a new one
     * for this city code with zero delay. java.util.Timer.schedule with a period uses fixed-delay
     * repetition. For example, moving from city A to city B cancels A's task, and B's task runs at
     * once and then about every 30 seconds.
     */
    public void startTask(final String cityCode) {
        if (mTimer != null && mTask != null) {
            mTask.cancel();
        }
        mTask = new TimerTask() {
            @Override
            public void run() {
                searchVeh(cityCode);
            }
        };
        if (mTask != null) {
            mTimer.schedule(mTask, 0l, Task_Period_Time);
        }
    }

    /**
     * A cancelled Timer can never schedule again, so the field is nulled after cancel.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * Reads curCarInfo.objId, so callers must have a car set. The reply is handled in uiSuccess or
     * uiError under "serviceObjsRealTrack".
     */
    private void getCarTrack() {
        netPost("serviceObjsRealTrack", PackagePostData.serviceObjsRealTrack(curCarInfo.objId), ServiceObjsRealTrackBean.class);
    }

    private TextView tvHint;
    /**
     * Map position under the pin's tip, updated at the end of each flagged camera move. It is used
     * as the rescue location, the route start and the recenter target.
     */
    private LatLng resPos;
    /**
     * After a destination is chosen it holds exactly two points, start then destination, which
     * searchAndMark passes to printAddressHistoryMark.
     */
    private List<LatLng> history = new ArrayList<>();

    /**
     * Sets up map listeners, looks up the views and wires their click handlers. The geocoder is
     * created last, and its listener updates tvCurrentAddress.
     */
    private void initView(View view) {
        initMap();
        getAMap().setOnMarkerClickListener(this);// 设置点击marker事件监听器
        getAMap().setOnMapClickListener(this);
        getAMap().setOnCameraChangeListener(this);
        tvDestinationAddress = (TextView) view.findViewById(R.id.tv_destination_address);
        tvCurrentAddress = (TextView) view.findViewById(R.id.tv_current_address);
        imgNaviMark = (ImageView) view.findViewById(R.id.navi_mark);
        tvTitle = (TextView) view.findViewById(zxc.com.gkdvr.R.id.title);
        viewAdress = (View) view.findViewById(R.id.view_address);
        llDestination = (LinearLayout) view.findViewById(R.id.ll_destination);
        tv_complete_message = (TextView) view.findViewById(R.id.tv_complete_message);
        imgMyPosition = (ImageView) view.findViewById(R.id.img_my_position);
        tvHint = (TextView) view.findViewById(R.id.tv_hint);
        tv_complete_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A user name equal to this fixed literal gets a registration prompt instead of a
                // rescue request. "Register now" opens the login screen and the other button only
                // dismisses the dialog.
                if ("13800000000".equalsIgnoreCase(mConfig.userName)) {
                    final OFAlertDialog alertDialog = new OFAlertDialog(getActivity());
                    alertDialog.setTitles(R.string.notice);
                    alertDialog.setMessage(getString(R.string.quickly_register_msg1));
                    alertDialog.setPositiveButton(R.string.register_now,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(
                                            getActivity(),
                                            NewLoginActivity.class);
                                    startActivity(intent);
                                }
                            });
                    alertDialog.setNegativeButton(R.string.temporary_registration,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();
                } else {
                    // 只有是江苏省才能使用救援项目
                    if (!provinceName.equals(getString(com.tordalia.roadlens.R.string.jiangsu_province))) {
                        showLimitDialog();
                        return;
                    }

                    if (item == null) {
                        Toast.makeText(getActivity(), getString(R.string.select_rescue_project), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Car extras are added only when a car is set, so the receiving screen can get
                    // none. Without a chosen destination, the destination strings are empty or
                    // null and the coordinates are 0.
                    Intent intent = new Intent(getActivity(), CallingRescueInformationActivity.class);
                    if (curCarInfo != null) {
                        intent.putExtra("lpno", curCarInfo.lpno);
                        intent.putExtra("vehicleId", curCarInfo.objId);
                        intent.putExtra("brandId", curCarInfo.brandId);
                        intent.putExtra("brandName", curCarInfo.brandName);
                    }
                    intent.putExtra("itemId", item.recId);

                    intent.putExtra("rescueType", item.rescueType);
                    intent.putExtra("itemName", item.itemName);//救援项目
                    intent.putExtra("price", item.itemPrice);//价格
                    intent.putExtra("rescueAddress", tvCurrentAddress.getText().toString().trim());//救援地点
                    intent.putExtra("rescueAddrLon", resPos.longitude);//救援地点经度
                    intent.putExtra("rescueAddrLat", resPos.latitude);//救援地点纬度
                    intent.putExtra("destination", destinationAddress);//目的地
                    intent.putExtra("simpleDestination", destinationName);//目的地名称
                    intent.putExtra("destinationLon", destinationLong);//目的地经度
                    intent.putExtra("destinationLat", destinationLat);//目的地纬度
                    intent.putExtra("cityCode", cityCode);//定位城市码
                    intent.putExtra("provinceCode", provinceCode);
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("provinceName", provinceName);
                    startActivity(intent);
                }
            }
        });
        // Opens the address search with request code 1000, and onActivityResult handles the chosen
        // destination.
        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchMapAddressActivity.class);
                startActivityForResult(intent, 1000);
            }
        });
        imgMyPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a destination route is shown, because the camera there is fitted
                // to the route.
                if (isCul == false)
                    return;
                // Alternates targets: a tap with isCar false centers on the phone and shows the
                // people icon; a tap with isCar true shows the car icon. It then requests the
                // bound car's track, or centers on the phone with a notice when the car is not
                // bound (isBind 0), or only shows a notice when there is no car.
                if (isCar == false) {
                    changeCameraToMyPosition();
                    isCar = true;
                    imgMyPosition.setImageResource(R.drawable.map_btn_location_people);
                } else {
                    imgMyPosition.setImageResource(R.drawable.map_btn_location_car);
                    //如果没默认车，提示
                    isCar = false;
                    if (curCarInfo == null) {
                        showToast(getString(R.string.curcarinfo_null_msg));
                        return;
                    }
                    //如果没绑定车
                    if (curCarInfo.isBind == 0) {
                        changeCameraToMyPosition();
                        showToast(getString(R.string.curcarinfo_isbind_msg));
                    } else {
                        getCarTrack();
                    }
                }
            }
        });
        eocoderSearch = new GeocodeSearch(getActivity());
        eocoderSearch.setOnGeocodeSearchListener(geoListener);
    }

    private RescueLimitDialog rescueLimitDialog;

    /**
     * The dialog is not cancelable, so the back key does not close it and only its own controls
     * can.
     */
    private void showLimitDialog() {
        rescueLimitDialog = new RescueLimitDialog(getActivity(), R.style.Dialog);
        if (rescueLimitDialog != null && rescueLimitDialog.isShowing()) {
            rescueLimitDialog.dismiss();
        }
        rescueLimitDialog.setCancelable(false);
        rescueLimitDialog.show();
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        if ("searchVehResources".equals(netMessage.threadName)) {
            VehBean vehBean = (VehBean) netMessage.responsebean;
            if (vehBean.retCode == 1 && vehBean.vehList != null && vehBean.vehList.size() > 0) {
                setRoadResource(vehBean.vehList);
            }
            return;
        } else if (netMessage.threadName.equals("serviceObjsRealTrack")) {
            hasGetCarInfo = true;
            ServiceObjsRealTrackBean bean = (ServiceObjsRealTrackBean) netMessage.responsebean;
            ServiceObjsRealTrackBean.Track track = bean.detail.objList.get(0);
            curCarInfo.latitude = track.lastLatitude;
            curCarInfo.longitude = track.lastLongitude;
            // Coordinates of exactly 0,0 count as no fix, and the camera falls back to the phone
            // location.
            if (curCarInfo.latitude == 0 && curCarInfo.longitude == 0) {
                cityName = LocManager.getInstance().getCityName();
                provinceName = LocManager.getInstance().getProvince();
                if (!TextUtils.isEmpty(cityName)) {
                    if (isFirstLocation) {
                        changeToCamera(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude(), MyApplication.MAPZOOM);
                        isFirstLocation = false;
                    } else {
                        changeToCamera(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude());
                    }
                }
                return;
            }
            if (isFirstLocation) {
                changeToCamera(curCarInfo.latitude, curCarInfo.longitude, MyApplication.MAPZOOM);
                isFirstLocation = false;
            } else
                changeToCamera(curCarInfo.latitude, curCarInfo.longitude);
        }
    }

    @Override
    public void uiError(OFNetMessage netMessage) {
        if (netMessage.threadName.equals("serviceObjsRealTrack")) {
            hasGetCarInfo = false;
            cityName = LocManager.getInstance().getCityName();
            provinceName = LocManager.getInstance().getProvince();
            if (!TextUtils.isEmpty(cityName)) {
                if (isFirstLocation) {
                    changeToCamera(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude(), MyApplication.MAPZOOM);
                    isFirstLocation = false;
                } else {
                    changeToCamera(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude());
                }
            }
            return;
        } else {
            super.uiError(netMessage);
        }
    }

    /**
     * Rebuilds the layer from scratch. Only vehicles with vehGpsStatus 1 and a non-empty
     * rescueType are kept. A comma-separated type list gives one entry per type; for example,
     * vehicle index 3 with "1,4" becomes keys "1,3" and "4,3" and so appears on two tabs. Only the
     * current item's type is then drawn, which needs item to be set.
     */
    private void setRoadResource(List<VehBean.VehListBean> vehList) {
        if (ddMarkLayer != null && ddMarkLayer.getMap() != null && ddMarkLayer.getMap().size() > 0) {
            clearMarkLayer(ddMarkLayer);
            ddMarkLayer.getMap().clear();
        }
        for (int i = 0; i < vehList.size(); i++) {
            if (vehList.get(i).vehGpsStatus == 1) {
                String rescueType = vehList.get(i).rescueType;
                if (!TextUtils.isEmpty(rescueType)) {
                    if (rescueType.contains(",")) {
                        String[] rescueTypes = rescueType.split(",");
                        for (int j = 0; j < rescueTypes.length; j++) {
                            Mark mark = Mark.create(R.drawable.ic_sos_rescue_car_tc, vehList.get(i).posLat, vehList.get(i).posLon, "");
                            mark.setDirect(vehList.get(i).angle);
                            ddMarkLayer.addPoi(rescueTypes[j] + "," + i, mark);
                        }
                    } else {
                        Mark mark = Mark.create(R.drawable.ic_sos_rescue_car_tc, vehList.get(i).posLat, vehList.get(i).posLon, "");
                        mark.setDirect(vehList.get(i).angle);
                        ddMarkLayer.addPoi(rescueType + "," + i, mark);
                    }
                }
            }
        }
        printMark(item.rescueType);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();

        //获取默认车辆数据，然后根据这个位置创建搜车下的查询任务
        if (MyApplication.getDefaultCar() != null) {
            curCarInfo = MyApplication.getDefaultCar();
            isFirstLocation = true;
            getCarTrack();
        } else { //如果没有，则用手机的定位位置重新赋值
            cityName = LocManager.getInstance().getCityName();
            provinceName = LocManager.getInstance().getProvince();
            if (!TextUtils.isEmpty(cityName)) {
                isFirstLocation = false;
                changeToCamera(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude(), MyApplication.MAPZOOM);
            }
        }
    }

    /**
     * Clears what is drawn through clearMarkLayer but, unlike setRoadResource, keeps the layer's
     * entries, so switching tabs redraws from the last reply. For example, key "4,3" is drawn only
     * when type is "4". Each icon is the car drawable rotated by the mark's direction, anchored at
     * its center and drawn flat, and the marker handle is stored back on the Mark.
     */
    private void printMark(String type) {
        if (ddMarkLayer != null && ddMarkLayer.getMap() != null && ddMarkLayer.getMap().size() > 0) {
            clearMarkLayer(ddMarkLayer);
        }
        Matrix matrix = new Matrix();
        for (String key : ddMarkLayer.getMap().keySet()) {
            String[] keys = key.split(",");
            if (keys[0].equals(type)) {
                Mark mark = ddMarkLayer.getMap().get(key);
                LatLng latLng = new LatLng(mark.getLat(), mark.getLng());
                matrix.setRotate(mark.getDirection());
                mark.setHolder(
                        getAMap().addMarker(
                                new MarkerOptions().position(latLng).title(key).anchor(0.5f, 0.5f)
                                        .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_car_tc), 0, 0, BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_car_tc).getWidth(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_car_tc).getHeight(), matrix, true)))
                                        .setFlat(true)));
            }
        }
    }

    /**
     * A successful result updates the address text and replaces cityName and provinceName with the
     * geocoded values. Vehicles are reloaded only when a rescue item is selected and the city
     * differs from the last one, or none was recorded: moving within one city does not reload, and
     * crossing into another triggers a new lookup. Any other result code shows a placeholder text.
     */
    private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            if (rCode == 1000) {
                if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                    final String address = regeocodeAddress.getFormatAddress();
                    cityName = regeocodeAddress.getCity();
                    provinceName = regeocodeAddress.getProvince();
                    tvCurrentAddress.setText(address);

                    if (item != null) {
                        if (!TextUtils.isEmpty(lastCityName)) {
                            if (!lastCityName.equals(cityName))
                                searchVehByCode();
                        } else {
                            searchVehByCode();
                        }
                        lastCityName = cityName;
                    }
                }
            } else {
                tvCurrentAddress.setText(getString(R.string.current_location));
            }
        }

        // Left empty: this fragment issues only reverse-geocode queries.
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rcode) {

        }
    };

    /**
     * 响应逆地理编码
     */
    private void regeocode(double latitude, double longitude) {
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        eocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Takes the view's horizontal center and bottom edge in its parent's coordinates, which is the
     * pin's tip, and projects it to map coordinates. For example, left 500, width 60 and bottom
     * 900 give the screen point (530, 900). This matches the map only if pin and map share the
     * same origin.
     */
    private LatLng getViewBottomCenterPosition(View view) {
        Point point = new Point();
        point.x = view.getLeft() + view.getWidth() / 2;
        point.y = view.getBottom();
        return getAMap().getProjection().fromScreenLocation(point);
    }

    // 地图移动时置位，移动结束时据此做一次逆地理编码
    boolean flag;

    @Override
    public void onCameraChange(CameraPosition arg0) {
        if (isCul == false) {
            return;
        }
        flag = true;
        tvCurrentAddress.setText(getString(R.string.getting_rescue_site));
    }

    /**
     * 屏幕中心marker 移动时
     */
    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        if (isCul == false) {
            return;
        }
        if (isCul && flag) {
            resPos = getViewBottomCenterPosition(imgNaviMark);
            regeocode(resPos.latitude, resPos.longitude);
            flag = false;
        }
    }

    /**
     * 根据自己指定的经纬度
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    protected void changeToCamera(double latitude, double longitude) {
        CameraPosition cp = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(getAMap().getCameraPosition().zoom).tilt(0).build();
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
        getAMap().animateCamera(cu);
    }

    /**
     * Same as the two-argument form, but sets an explicit zoom, used for first placements at
     * MyApplication.MAPZOOM.
     */
    protected void changeToCamera(double latitude, double longitude, float zoom) {
        CameraPosition cp = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(zoom).tilt(0).build();
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cp);
        getAMap().animateCamera(cu);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Returning true consumes marker taps, so the map's default reaction to a tap does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    @Override
    public void onMapClick(LatLng arg0) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == 1000) {
                hideKeyboard();
                destinationAddress = data.getStringExtra("address");
                destinationName = data.getStringExtra("name");
                destinationLat = data.getDoubleExtra("lat", 0);
                destinationLong = data.getDoubleExtra("long", 0);
                if (destinationLat != 0 && destinationLong != 0) {
                    isCul = false;
                    tvTitle.setVisibility(View.GONE);
                    imgNaviMark.setVisibility(View.GONE);
                    printAddressMark();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.search_not_determined), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Replaces the four route markers using resPos as the start, so a camera move must have
     * finished before this runs. history is reset to exactly the start and destination pair. The
     * camera jumps without animation to the bounds of both points in a 700x700 area with 150
     * padding.
     */
    private void printAddressMark() {
        if (startMarker != null)//起点
            startMarker.remove();
        if (startMarker_ != null)//起点
            startMarker_.remove();
        if (endMarker != null)//终点
            endMarker.remove();
        if (endMarker_ != null)//终点
            endMarker_.remove();
        LatLng destinationPos = new LatLng(destinationLat, destinationLong);
        startMarker_ = getAMap().addMarker(new MarkerOptions().position(resPos).title("start_").anchor(0.5F, 1.35f).icon(BitmapDescriptorFactory.fromBitmap(getLocationMark(getString(R.string.detaile_rescue_locus), R.drawable.ic_sos_start_location))).setFlat(true));
        startMarker = getAMap().addMarker(new MarkerOptions().position(resPos).title("start").icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_location_pin))).setFlat(true));
        endMarker = getAMap().addMarker(new MarkerOptions().position(destinationPos).title("end_").anchor(0.5F, 1.35f).icon(BitmapDescriptorFactory.fromBitmap(getLocationMark(getString(R.string.determined), R.drawable.ic_sos_end_location))).setFlat(true));
        endMarker_ = getAMap().addMarker(new MarkerOptions().position(destinationPos).title("end").icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_location_destination_pin))).setFlat(true));
        LatLngBounds bounds = new LatLngBounds.Builder().include(resPos).include(destinationPos).build();
        if (history != null) {
            if (history.size() > 0)
                history.clear();
            history.add(resPos);
            history.add(destinationPos);
        }
        tvDestinationAddress.setText(destinationName);
        getAMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 700, 700, 150));// 显示全部路线
    }

    /**
     * Draws the same marker set from a saved list, index 0 as start and 1 as destination, so the
     * list needs at least two points. Unlike printAddressMark, it leaves history as it is.
     */
    private void printAddressHistoryMark(List<LatLng> mGpsList) {
        if (startMarker != null)//起点
            startMarker.remove();
        if (startMarker_ != null)//起点
            startMarker_.remove();
        if (endMarker != null)//终点
            endMarker.remove();
        if (endMarker_ != null)//终点
            endMarker_.remove();
        startMarker_ = getAMap().addMarker(new MarkerOptions().position(mGpsList.get(0)).title("start_").anchor(0.5F, 1.35f).icon(BitmapDescriptorFactory.fromBitmap(getLocationMark(getString(R.string.detaile_rescue_locus), R.drawable.ic_sos_start_location))).setFlat(true));
        startMarker = getAMap().addMarker(new MarkerOptions().position(mGpsList.get(0)).title("start").icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_location_pin))).setFlat(true));
        endMarker = getAMap().addMarker(new MarkerOptions().position(mGpsList.get(1)).title("end_").anchor(0.5F, 1.35f).icon(BitmapDescriptorFactory.fromBitmap(getLocationMark(getString(R.string.determined), R.drawable.ic_sos_end_location))).setFlat(true));
        endMarker_ = getAMap().addMarker(new MarkerOptions().position(mGpsList.get(1)).title("end").icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_location_destination_pin))).setFlat(true));
        LatLngBounds bounds = new LatLngBounds.Builder().include(mGpsList.get(0)).include(mGpsList.get(1)).build();
        tvDestinationAddress.setText(destinationName);
        getAMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 700, 700, 150));// 显示全部路线
    }

    /**
     * Inflates the label layout, sets the text and the background drawable, and renders the view
     * to a bitmap through getViewBitmap, so the marker shows the label as an image.
     */
    protected Bitmap getLocationMark(String string, int bg) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.mark_rescue_infowindow, null);
        TextView textView = (TextView) view.findViewById(zxc.com.gkdvr.R.id.title);
        textView.setText(string);
        textView.setBackgroundResource(bg);
        return getViewBitmap(view);
    }

    /**
     * The parameter sets the field it shadows. Passing true also clears the destination. Both
     * cases show the pin, remove the route markers and recenter on resPos at MAPZOOM, but the
     * recenter geocodes only when isCul is true.
     */
    public void setNaviMarkVisible(boolean isCul) {
        this.isCul = isCul;
        if (this.isCul) {
            destinationAddress = "";
            destinationName = "";
            destinationLat = 0;
            destinationLong = 0;
            tvDestinationAddress.setText("");
        }
        tvTitle.setVisibility(View.VISIBLE);
        imgNaviMark.setVisibility(View.VISIBLE);
        changeToCamera(resPos.latitude, resPos.longitude, MyApplication.MAPZOOM);
        if (startMarker != null)//起点
            startMarker.remove();
        if (startMarker_ != null)//起点
            startMarker_.remove();
        if (endMarker != null)//终点
            endMarker.remove();
        if (endMarker_ != null)//终点
            endMarker_.remove();
    }

    /**
     * Does nothing for a null or empty list; otherwise it animates to the bounds with 50 padding.
     */
    public void zoomToSpanWithCenter(LatLng center, List<LatLng> mLatLngList) {
        if (mLatLngList != null && mLatLngList.size() > 0) {
            LatLngBounds bounds = getLatLngBounds(center, mLatLngList);
            getAMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }
    }

    /**
     * Adds each point and its mirror image through the center, so the bounds are centered on it.
     * For example, center (32.0, 118.8) and point (32.1, 118.9) add the mirror (31.9, 118.7). A
     * null center adds no points.
     */
    private LatLngBounds getLatLngBounds(LatLng center, List<LatLng> mLatLngList) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (center != null) {
            for (int i = 0; i < mLatLngList.size(); i++) {
                LatLng p = mLatLngList.get(i);
                double lng = p.longitude;
                double lat = p.latitude;
                double poorLng = center.longitude - lng;
                double poorLat = center.latitude - lat;
                LatLng p1 = new LatLng(center.latitude + poorLat, center.longitude
                        + poorLng);
                b.include(p);
                b.include(p1);

            }
        }
        return b.build();
    }

    /**
     * Gives other screens the pin view, whose bottom center defines resPos.
     */
    public ImageView getNaviMark() {
        return imgNaviMark;
    }
}
