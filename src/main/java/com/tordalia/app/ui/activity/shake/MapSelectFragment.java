/*
 * Shows a map where the user picks a point under a fixed centre pin and sees nearby vehicles as
 * markers. Camera moves drive most of the work: while the camera moves, a placeholder address is
 * shown; when it stops, the point under the pin is reverse-geocoded into the address view. A stop
 * that passes a distance or zoom test either re-requests vehicles for the visible area or rebuilds
 * the marker layer around the selected vehicle. Vehicle results from uiSuccess become Mark entries
 * in markLayer, keyed by vehicle id, with the selected vehicle keyed as "shake" plus its id.
 * Tapping a marker sets searchNotReq so the camera stop it causes skips that refresh; the marker's
 * info window then reports the vehicle to listeners.
 */
package com.tordalia.app.ui.activity.shake;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MarkObject;
import com.tordalia.app.bean.NavigateTaskMapVehicle;
import com.tordalia.app.bean.NavigateTaskMapVehicle.DetailEntity;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.DrivingRoutePlanactivity;
import com.tordalia.app.ui.base.BaseAMapFragment;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.LanguageUtils;
import com.tordalia.oxygen.util.LocationConvert;
import com.tordalia.oxygen.util.LocationConvert.GeoPoint;
import com.tordalia.oxygen.util.Logs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The map's camera, marker, map-click and info-window callbacks are all pointed at this fragment
 * in setUpMap.
 */
public class MapSelectFragment extends BaseAMapFragment implements
        OnCameraChangeListener, OnMarkerClickListener,
        OnMapClickListener,InfoWindowAdapter,OnInfoWindowClickListener,
        OnClickListener {
    /**
     * Created in onActivityCreated with geoListener attached, so regeocode must not run before
     * then.
     */
    private GeocodeSearch eocoderSearch;
    /**
     * A pin and a labelled bubble at the same position; addStartMarker and removeStartMarker add
     * and remove them together.
     */
    private   Marker startMarker;
    private Marker startMarker_;
    /**
     * Created in onCreateView. Keys are vehicle ids, except for the selected vehicle, which uses
     * "shake" plus its id.
     */
    protected MarkLayer markLayer;
    /**
     * The marker whose info window was last built; used to hide that window and restore its icon.
     */
    private Marker mMarker;
    /**
     * After a geocode, the text holds the full address and the hint holds the short form;
     * getAddress and getShortAddress read them back.
     */
    TextView navi_location_edittext;
    /**
     * Centre pin; its bottom-centre, projected onto the map, is the picked point, but only while
     * it is visible.
     */
    private ImageView mAddressMark;
    /**
     * Picked coordinate, set from the first fix, from map load, or at each camera stop while the
     * pin is visible.
     */
    private LatLng resPos;
    private TextView tvTitle;
    /**
     * True until getInfoWindow has re-tinted the same marker once; switching markers or clicking
     * the map sets it back to true.
     */
    private boolean   isWindowShow=true;
    /**
     * Called without a null check in onPrepareInfoWindow, so it must be set before any info window
     * opens.
     */
    public SetOnMarkerClickListener SetOnMarkerClickListener;
    public OnShakeMapClickListener onShakeMapClickListener;
    public OnSendObjectClickListener onSendObjectClickListener;
    private DisplayImageOptions brandOptions;
/**
 * Set by a marker tap so the next camera stop that passes the distance/zoom test skips its
 * refresh; that stop clears it again.
 */
public Boolean searchNotReq=false;
//摇一摇
    private int mAddressStatus = 0;



    /**监听点击地图空白处*/
    interface OnShakeMapClickListener{
        public void onClick();
    }
    /**按钮处理*/
    interface OnSendObjectClickListener{
        public void onClick(DetailEntity.VehicleListEntity entity);
    }


    public void setOnShakeMapClickListener(OnShakeMapClickListener onShakeMapClickListener) {
        this.onShakeMapClickListener=onShakeMapClickListener;
    }
    public void setOnSendObjectClickListener(OnSendObjectClickListener onSendObjectClickListener) {
        this.onSendObjectClickListener=onSendObjectClickListener;
    }
    public void setOnInitiativeMarkClickListener(OnInitiativeMarkClickListener onInitiativeMarkClickListener) {
        this.onInitiativeMarkClickListener=onInitiativeMarkClickListener;
    }
    public OnInitiativeMarkClickListener onInitiativeMarkClickListener;
    /**
     * Notified on every marker tap, before the map handles the tap.
     */
    interface OnInitiativeMarkClickListener{
        public void onClick();
    }





    // 搜索成功后回调
    private OnGeocodeSearchListener geoListener = new OnGeocodeSearchListener(){
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // Only result code 1000 is handled; any other code, or a null address, leaves the
            // views unchanged.
            if (rCode == 1000) {
                if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                    // 获取到坐标点对应的地址信息
                    RegeocodeAddress address =  result.getRegeocodeAddress();
                    String formatAddress = address.getFormatAddress();
                    // The full address goes into the text and the short one into the hint, so both
                    // can be read back later.
                    navi_location_edittext.setText(formatAddress);
                    String   shortAddress=getShortFormatAddress(address);
                    Logs.d(TAG, "short address : " + shortAddress);
                    navi_location_edittext.setHint(shortAddress);
                }
            }
        }
        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // markLayer exists from here on, before any map callback can use it. The brand image
        // options show the car logo while loading and for an empty URL.
        markLayer = new MarkLayer();
        brandOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.shake_navi_car_logo)
                .showImageForEmptyUri(R.drawable.shake_navi_car_logo).cacheInMemory().cacheOnDisc().build();
        return inflater.inflate(R.layout.fragment_navi_map, container, false);
    }
    public void setSetOnMarkerClickListener(SetOnMarkerClickListener listener ){
        this.SetOnMarkerClickListener=listener;
    }
    interface SetOnMarkerClickListener{
        public void onMarkerSelected( DetailEntity.VehicleListEntity readData);
    }
    /**
     * Inflated fresh on each call, with no parent, for use as an info window.
     */
    private View onPopupViewCreate(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.poup_vehicleinfo, null);
        return view;
    }

    /**
     * A non-empty building name wins. Otherwise the formatted address is split on the localized
     * district, county and city words in turn, and the text after the last match is returned. For
     * example, "X<city>Y<district>Z" gives "Z". The caller has already checked that the formatted
     * address is not null.
     */
    private String getShortFormatAddress(RegeocodeAddress address){
        if(address == null){
            return "";
        }
        if(!TextUtils.isEmpty(address.getBuilding())){
            return address.getBuilding();
        }
        String formatAddress = address.getFormatAddress();
        // split treats the resource text as a regex and drops trailing empty pieces, so an address
        // that ends with the marker gives length 1 and falls through to the next word.
        String[] district  = formatAddress.split(getActivity().getString(R.string.district));
        if(district != null && district.length > 1){
            return district[district.length-1];
        }
        String[] county  = formatAddress.split(getActivity().getString(R.string.county));
        if(county != null && county.length > 1){
            return county[county.length-1];
        }
        String[] cities  = formatAddress.split(getActivity().getString(R.string.city));
        if(cities != null && cities.length > 1){
            return cities[cities.length-1];
        }
        return formatAddress;
    }
    /***
     * 逆地理编码查询
     * @param latitude
     * @param longitude
     */
    private void regeocode(double latitude, double longitude) {
        LatLonPoint point = new LatLonPoint(latitude, longitude);
        // Search radius of 200 metres, with the point given in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        eocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Removes only mCarMarker from the map; markLayer is not touched.
     */
    public void clearMark(){
        if(mCarMarker != null){
            mCarMarker.remove();
        }
    }

    /**
     * Builds a Mark for the vehicle without adding it to the layer. It is stored as selectMark,
     * and the camera stop that follows inserts it under "shake" plus its id, either in
     * onCameraChangeFinish or through uiSuccess.
     */
    public void addMarkToMap(DetailEntity.VehicleListEntity readData) {
        selectMark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car), readData.latitude,
                readData.longitude);
        if (!"".equals(readData.licensePlateNo)) {
            selectMark.setTitle(TextUtils.isEmpty(readData.idName) ? readData.licensePlateNo : readData.idName);
        }
        selectMark.setData(readData);
        selectMark.setDirection(readData.direction);
        selectMark.setId(readData.vehicleId);
        // The camera move leads to onCameraChangeFinish, which places selectMark only if the move
        // passes its distance/zoom test and searchNotReq is false.
        changeCamera(readData.latitude, readData.longitude);



    }

    Marker mCarMarker;
    /**
     * Created in onActivityCreated as a daemon timer.
     */
    Timer mTimer;
    TimerTask mTask;
    CameraPosition lastCp; // 上次地图位置的记录
    /**
     * Vehicle waiting to be shown as selected; it is set to null once inserted into markLayer.
     */
    private Mark selectMark;
    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // The picked point is only re-read while the centre pin is visible, for example not after
        // addStartMarker has hidden it.
        if(mAddressMark.getVisibility() == View.VISIBLE){
            resPos = getViewBottomCenterPosition(mAddressMark);
            regeocode(resPos.latitude, resPos.longitude);
        }
        // Refreshes on the first stop, after a move of more than 100 m, or when zoom dropped (14
        // to 13 passes; 13 to 14 with a short move does not). lastCp changes only when this
        // passes, so small moves add up against the last refresh point.
        if (lastCp == null
                || (lastCp != null && (AMapUtils.calculateLineDistance(
                lastCp.target, position.target) > 100 || Float
                .compare(lastCp.zoom, position.zoom) > 0))) {
            if(!searchNotReq){
            // The host must be ShakeNaviActivity. selectType 1 means reload all vehicles for the
            // new viewport.
            if(((ShakeNaviActivity) getActivity()).selectType==1){
                clearMark();
                reqForCars();
            }else if(selectMark!=null){
                Mark newSelectMark=null;
                String fromLayerKey=null;
                if(markLayer!=null){
                    Iterator<Entry<String, Mark>> iter = markLayer.getMap().entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, Mark> entry =  iter.next();
                        Mark val = entry.getValue();
                        if (val.getHolder() != null) {
                            ((Marker) val.getHolder()).remove();
                            val.setHolder(null);
                        }
                        if (val.getId().equals(selectMark.getId())) {
                            // Iterator.remove keeps the loop free of
                            // ConcurrentModificationException while it edits the map.
                            iter.remove();
                        } else if(entry.getKey().contains("shake")){
                            newSelectMark=entry.getValue();
                            fromLayerKey=entry.getKey();
                            iter.remove();
                        }
                    }
                }
                if (newSelectMark!=null) {
                    // Removing "shake" from the key turns the previous selection back into an
                    // ordinary vehicle entry.
                    markLayer.addPoi(fromLayerKey.replace("shake",""), newSelectMark);
                }
                markLayer.addPoi("shake"+selectMark.getId(), selectMark);
                printMarkLayer(markLayer);
                selectMark=null;

            }

            }else {
                // A skipped refresh still falls through to update lastCp, so the tap-driven move
                // becomes the new reference.
                searchNotReq=false;
            }
            lastCp = position;
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up first because the camera callbacks read tvTitle, mAddressMark and
        // the address view.
        initView();
        setUpMap();
        eocoderSearch = new GeocodeSearch(getActivity());
        eocoderSearch.setOnGeocodeSearchListener(geoListener);
        mTimer = new Timer(true);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        LocManager locManager=LocManager.getInstance();
        // A 0.0 latitude or longitude is taken as no fix yet, and the camera is left where it is.
        if (locManager.getMyLatitude() != 0.0 && locManager.getMyLongitude() != 0.0) {
            resPos = new LatLng(locManager.getMyLatitude(),locManager.getMyLongitude());
            changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(resPos).zoom(MyApplication.MAPZOOM)
                    .tilt(0).build()), null);
            regeocode(resPos.latitude, resPos.longitude);
        }
    }


    @Override
    public void onMyFirstLocation(LatLng resPos) {
        // Stores a copy of the fix and geocodes it, without moving the camera.
        this.resPos = new LatLng(resPos.latitude,resPos.longitude);

        regeocode(resPos.latitude, resPos.longitude);
    }
    private void initView() {
        navi_location_edittext = (TextView) findView(R.id.navi_location_edittext);
        mAddressMark = (ImageView) findView(R.id.navi_mark);
        tvTitle=(TextView) findView(zxc.com.gkdvr.R.id.title);
        tvTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        btnJh=(Button) findView(R.id.btn_jh);
        // Forwards the tap to the host activity's mapJh.
        btnJh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ShakeNaviActivity)getActivity()).mapJh();
            }
        });
    }
    private Button btnJh;
    /**
     * Setting status 1 stops onCameraChange from overwriting the address. Both markers are
     * replaced at resPos, which must be non-null. An anchor y of 1.53 places the bubble's bottom
     * 0.53 of its height above the point, so it floats over the pin.
     */
    private void addStartMarker() {
        mAddressStatus = 1;
        tvTitle.setVisibility(View.GONE);
        mAddressMark.setVisibility(View.GONE);
        if(startMarker != null){
            startMarker.remove();
        }
        if(startMarker_ != null){
            startMarker_.remove();
        }
        startMarker_ = getAMap().addMarker(new MarkerOptions().position(resPos).title("start_").anchor(0.5f, 1.53f)
                .icon(BitmapDescriptorFactory.fromBitmap(getLocationMark(getString(R.string.navi_destination),R.drawable.ic_sos_start_location))).setFlat(true));

        startMarker = getAMap().addMarker(new MarkerOptions().position(resPos).title("start")
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.ic_sos_rescue_location_pin))).setFlat(true));
    }
    /**
     * Shows the centre pin and title again and removes both start markers.
     */
    private void removeStartMarker(){
        tvTitle.setVisibility(View.VISIBLE);
        mAddressMark.setVisibility(View.VISIBLE);
        if(startMarker != null){
            startMarker.remove();
        }
        if(startMarker_ != null){
            startMarker_.remove();
        }
    }
    /**
     * Inflates a layout, sets the title text and background, and rasterizes the view with
     * getViewBitmap for use as a marker icon.
     */
    protected Bitmap getLocationMark(String title,int resid){
        Bitmap bitmap = null;
        View view = getActivity().getLayoutInflater().inflate(R.layout.mark_rescue_infowindow, null);
        TextView text = (TextView) view.findViewById(zxc.com.gkdvr.R.id.title);
        text.setText(title);
        text.setBackgroundResource(resid);
        bitmap = getViewBitmap(view);
        return bitmap;
    }
    private ForegroundColorSpan hintColorSpan=new ForegroundColorSpan(Color.parseColor("#42000000"));
    private void setUpMap() {
        // initMap runs first so that getAMap returns a map for the settings below.
        super.initMap();
        getAMap().getUiSettings().setMyLocationButtonEnabled(false);
        getAMap().setOnCameraChangeListener(this);
        getAMap().setOnMarkerClickListener(this);
        getAMap().setOnMapClickListener(this);
        getAMap().setInfoWindowAdapter(this);
    }
    public AMap getMapAMap() {
        return getAMap();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if(mAddressStatus == 0) {
            navi_location_edittext.setText(getString(R.string.getting_navigation_destinations));
            if(tvTitle.getVisibility() == View.GONE){
                setTitleVisible(1);
            }

        }
    }
    /**
     * getLeft and getBottom are relative to the view's parent, but they are used as map-view
     * pixels, so the pin's parent must line up with the map. For example, left 500, width 40 and
     * bottom 900 give the point (520, 900).
     */
    public LatLng getViewBottomCenterPosition(View view) {
        Point mapCenterPoint = new Point();
        //获取视图底边中心点的屏幕坐标
        mapCenterPoint.x = view.getLeft() + view.getWidth() / 2;
        mapCenterPoint.y = view.getBottom();

        //通过getProjection()获取坐标点和经纬度转换工具，再由fromScreenLocation()将屏幕坐标转换成经纬度坐标
        LatLng pos = getAMap().getProjection().fromScreenLocation(mapCenterPoint);
        return pos;
    }
    public String getAddress() {
        return navi_location_edittext.getText().toString();
    }
    public String getShortAddress() {
        String shortAddress=navi_location_edittext.getHint().toString();
        // The hint holds the short address from the last geocode; an empty hint comes back as "".
        return TextUtils.isEmpty(shortAddress)?"":shortAddress;
    }
    public double getLongitude() {
        // 0 means no position has been set yet.
        return resPos != null ? resPos.longitude : 0;
    }

    public double getLatitude() {
        return resPos != null ? resPos.latitude : 0;
    }



    public void reqForCars() {
        // Cancelling the pending request of the same name means only the latest viewport's reply
        // is handled.
        cancelNet("findVehicleList");
        VisibleRegion visibleRegion = getAMap().getProjection().getVisibleRegion();
        LatLngBounds latLngBounds = visibleRegion.latLngBounds;
        float zoom = getAMap().getCameraPosition().zoom;  //获取放大级别
        int size = 20;
        // Page size grows as the view zooms out. Zoom 9.5 gives 80, 13.2 gives 30, and any zoom
        // above 14 gives 20.
        if(zoom <= 8){
            size = 100;
        }else if(zoom <= 10){
            size = 80;
        }else if(zoom <= 11){
            size = 70;
        }else if(zoom <= 12){
            size = 60;
        }else if(zoom <= 13){
            size = 50;
        }else if(zoom <= 14){
            size = 30;
        }else if(zoom < 15){
            size =20;
        }else if(zoom == 15){
            size = 20;
        }else if(zoom > 15){
            size = 20;
        }
        // The visible bounds are converted with LocationConvert.gcj02ToWgs84 before being sent as
        // strings.
        GeoPoint wgsSouthwest = LocationConvert.gcj02ToWgs84(new GeoPoint(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude));
        GeoPoint wgsNortheast = LocationConvert.gcj02ToWgs84(new GeoPoint(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude));
        netPostAlone("findVehicleList", PackagePostData.navigateTaskMapVehicleList(wgsSouthwest.lat+"",wgsSouthwest.lng+"", wgsNortheast.lat+"",wgsNortheast.lng+"",0,size), NavigateTaskMapVehicle.class);
    }
    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("findVehicleList".equals(msg.threadName)) {
            // Replies that arrive after the fragment is detached are ignored.
            if (getActivity() != null && this.isAdded()) {
                NavigateTaskMapVehicle reqBean = (NavigateTaskMapVehicle) msg.responsebean;
                clear(markLayer);
                // One decoded bitmap is shared by every mark built in this loop.
                Bitmap bitmapcar = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
                boolean selectMarkIsChanged=false;
                List<DetailEntity.VehicleListEntity> list = reqBean.detail.vehicleList;
                for (int i = 0; i < list.size(); i++) {
                    Mark poi = null;
                    DetailEntity.VehicleListEntity bean = list.get(i);
                    // A vehicle that matches the waiting selection reuses selectMark under the
                    // "shake" key instead of a new mark. For example, list [A, B] with selectMark
                    // B gives keys "A" and "shakeB".
                    if(selectMark!=null&&bean.vehicleId.equals(selectMark.getId())){
                        markLayer.addPoi("shake"+selectMark.getId(), selectMark);
                        selectMark=null;
                        selectMarkIsChanged=true;
                        continue;
                    }
                    poi = Mark.create(bitmapcar, bean.latitude,bean.longitude);
                    poi.setData(bean);
                    poi.setId(bean.vehicleId);
                    poi.setDirection(bean.direction);
                    if (!"".equals(bean.licensePlateNo)) {
                        poi.setTitle(TextUtils.isEmpty(bean.idName) ? bean.licensePlateNo : bean.idName);
                    }
                    markLayer.addPoi(bean.vehicleId, poi);
                }
                // A selection missing from the reply is still added, so it stays on the map.
                if(!selectMarkIsChanged&&selectMark!=null){
                    markLayer.addPoi("shake"+selectMark.getId(), selectMark);
                }
                selectMark=null;
                printMarkLayer(markLayer);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default tap handling. The camera stop this causes
        // then sees searchNotReq and skips reloading.
        searchNotReq=true;
        if(onInitiativeMarkClickListener!=null){
            onInitiativeMarkClickListener.onClick();
        }
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Hides any open window, shows the title again, and restores the last marker's icon before
        // notifying the listener.
        if(mMarker!=null&&mMarker.isInfoWindowShown()){
            mMarker.hideInfoWindow();
            setTitleVisible(1);
        }
           isWindowShow = true;
        resetIcon();
        if(onShakeMapClickListener!=null){
            onShakeMapClickListener.onClick();
        }
    }
    @Override
    public View getInfoWindow(Marker marker) {
        // The same marker is re-tinted only once while isWindowShow is true. A different marker
        // restores the old icon and tints the new one. With no previous marker, the new one is
        // simply tinted.
        if(mMarker != null){
            if(mMarker.getId().equals(marker.getId())){
                if(isWindowShow) {
                    resetAndSetIcon(marker);
                    isWindowShow = false;
                }
            }else {
                isWindowShow = true;
                resetAndSetIcon(marker);
            }
        }else {
            setIcon(marker);
        }
        setTitleVisible(0);
        mMarker = marker;
        View view = onPopupViewCreate();
        // The Mark looked up for this marker supplies the vehicle data; its data must be a
        // VehicleListEntity.
        onPrepareInfoWindow(getPOIFromLayer(markLayer, marker), view);

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns a view, so this is not used for content.
        return null;
    }

    protected void onPrepareInfoWindow(Mark poi, View view) {
        DetailEntity.VehicleListEntity readData = (DetailEntity.VehicleListEntity) poi.getData();
        // The vehicle is reported before the popup is filled; this listener must be non-null.
        SetOnMarkerClickListener.onMarkerSelected(readData);
        fillPopView(readData,view);
    }
    private void fillPopView(final DetailEntity.VehicleListEntity readData,View view){
        TextView lpnoothername = (TextView) view.findViewById(R.id.lpnoothername);
        TextView lpno = (TextView) view.findViewById(com.tordalia.network.R.id.lpno);
        ImageView lpnoImgView = (ImageView) view.findViewById(R.id.lpnoImgView);
        TextView tv_no = (TextView)view.findViewById(R.id.tv_no);
        TextView tv_send = (TextView)view.findViewById(R.id.tv_send);
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves popup touches unconsumed.
                return false;
            }
        });
        tv_no.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acts on ACTION_DOWN and returns true, so the rest of the gesture is consumed
                // here.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if(mMarker != null && mMarker.isInfoWindowShown()) {
                        mMarker.hideInfoWindow();


                        // Both coordinates exactly 0.0 mean no position, so a toast is shown
                        // instead of starting navigation with showBaiDduNavi.
                        if (mMarker != null && mMarker.getPosition().latitude==0.0 && mMarker.getPosition().longitude==0.0) {
                            Toast.makeText(getActivity(), R.string.toast_msg, Toast.LENGTH_LONG).show();
                        }else if(mMarker != null){
                            showBaiDduNavi(mMarker.getPosition().latitude,mMarker.getPosition().longitude);
                        }
                    }
                }
                return true;
            }
        });
        tv_send.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Passes this popup's vehicle, captured as final, on touch-down.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if(onSendObjectClickListener!=null){
                        onSendObjectClickListener.onClick(readData);
                    }
                }



                return true;
            }
        });
        String plateText = null;
        if(readData.idName != null && !"".equals(readData.idName)){
            plateText = String.format(getString(R.string.vehiclealias),readData.idName);
        }else{
            plateText = String.format(getString(R.string.vehiclealias),(getString(R.string.not_set)));
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(plateText);


        if (LanguageUtils.country().equals("en")) {
            // Tints a fixed number of leading characters: 15 for English and 5 otherwise. The
            // formatted text must be at least that long, because setSpan throws when the end is
            // past the length.
            builder.setSpan(hintColorSpan, 0, 15,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            lpnoothername.setText(builder);
        }else{
            builder.setSpan(hintColorSpan, 0, 5,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            lpnoothername.setText(builder);
        }

        String plateTextNo = null;
        if(readData.licensePlateNo != null && !"".equals(readData.licensePlateNo)){
            plateTextNo = String.format(getString(R.string.carlpno),readData.licensePlateNo);
        }else{
            plateTextNo = String.format(getString(R.string.carlpno),"");
        }
        SpannableStringBuilder builderNo = new SpannableStringBuilder(plateTextNo);

        if (LanguageUtils.country().equals("en")) {
            // Same rule as above with 13 and 4 characters; an empty plate still formats the label
            // text.
            builderNo.setSpan(hintColorSpan, 0, 13,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            lpno.setText(builderNo);
        }else{
            builderNo.setSpan(hintColorSpan, 0, 4,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            lpno.setText(builderNo);
        }

        String brandIcon = MyApplication.getInitPref().vehicle_picUrl + readData.logoPath;
        // The URL is the configured picture prefix plus the vehicle's logo path; brandOptions
        // shows the car logo until it loads.
        ImageLoader.getInstance().displayImage(brandIcon, lpnoImgView, brandOptions);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }
    public void initRoutePlan(){
        // The host is finished before the launch; the Activity reference is still usable for
        // startActivity.
        Intent intent = new Intent(getActivity(), DrivingRoutePlanactivity.class);
        getActivity().finish();
        getActivity().startActivity(intent);
    }
    public void clearMarkLayer(){
        // markLayer is null before onCreateView.
        if(markLayer != null)
            clear(markLayer);
    }

    /**
     * Replaces the layer with the given vehicles, keyed by plain vehicle id; unlike uiSuccess, it
     * applies no selection handling.
     */
    public void addMarkLayer(List<DetailEntity.VehicleListEntity> list){
        clearMarkLayer();
        for (DetailEntity.VehicleListEntity bean : list) {
            Mark poi = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car), bean.latitude,
                    bean.longitude);
            poi.setData(bean);
            poi.setId(bean.vehicleId);
            poi.setDirection(bean.direction);
            if (!"".equals(bean.licensePlateNo)) {
                poi.setTitle(TextUtils.isEmpty(bean.idName) ? bean.licensePlateNo : bean.idName);
            }
            markLayer.addPoi(bean.vehicleId, poi);
        }
        printMarkLayer(markLayer);
    }

    public void clearSendObjectMark(String vehicleId){
        if(markLayer != null)
            clearMark(markLayer,vehicleId);
    }

    /**
     * Removes every entry whose mark id matches, including a "shake" entry, and detaches its map
     * marker first.
     */
    public void clearMark(MarkLayer markLayer2, String vehicleId) {
        Iterator<Entry<String, Mark>> iterator = markLayer2.getMap().entrySet().iterator();
        Mark mark;
        while (iterator.hasNext()) {
            mark = iterator.next().getValue();
            if (mark.getId().equals(vehicleId)) {
                if (mark.getHolder() != null) {
                    ((Marker) mark.getHolder()).remove();
                    mark.setHolder(null);
                }
                iterator.remove();
            }
        }


    }

    public void setTitleVisible(int type){
        // 0 hides the title, 1 shows it, and any other value changes nothing.
        if(type == 0){
            tvTitle.setVisibility(View.GONE);
        }
        else if(type == 1){
            tvTitle.setVisibility(View.VISIBLE);
        }
    }
    public Button getJh(){
        return btnJh;
    }
    /**
     * Redraws mMarker as the rotated car bitmap with its title added through getMark. The marker's
     * object must be a MarkObject; any exception is swallowed and the icon stays unchanged.
     */
    public void resetIcon() {
        if(mMarker != null){
            try{
                  MarkObject obj=(MarkObject)mMarker.getObject();
                   Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(obj.direction);
                    // Rotation is in degrees, and createBitmap sizes the output to fit; for
                    // example, 90 degrees turns a W by H image into H by W.
                    bm =Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix,
                    true);
                mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getMark(obj.title ,bm)));
            }catch (Exception  e ){

            }
        }
    }
    public void resetAndSetIcon(Marker marker) {
        // Markers are compared by title. The same title only re-tints; a different one restores
        // the old marker first.
        if(mMarker != null && mMarker.getTitle().equals(marker.getTitle())){
            setIcon(marker);
        }else{
            resetIcon();
            setIcon(marker);
        }
    }
    /**
     * Draws the rotated car without the title that resetIcon adds, which marks this marker as the
     * tapped one.
     */
    public void setIcon(Marker marker) {
        MarkObject obj=(MarkObject)marker.getObject();
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
        Matrix matrix = new Matrix();
        matrix.postRotate(obj.direction);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix,
                true)));
    }



}
