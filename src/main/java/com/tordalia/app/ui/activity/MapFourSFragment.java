/*
 * Shows the stores passed in the host activity's intent extra "list" as pins on an AMap map, and
 * builds a popup for a pin with the store's name, distance, contact lines, logo and a call button.
 * onAttach reads the list, and onActivityCreated registers this fragment as the map's listener and
 * info-window adapter. onMapLoaded converts each store's coordinates, adds a Mark per store to
 * markLayer, draws the layer and moves the camera. getInfoWindow finds the tapped marker's Mark in
 * markLayer again and fills the popup from the store bean kept as that mark's data.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.StoreListBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.ui.base.BaseAMapFragment;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.util.LocationConvert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 我的四S店地图Fragment
 */
public class MapFourSFragment extends BaseAMapFragment implements AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, View.OnClickListener {
    /**
     * Created in onCreateView and filled in onMapLoaded: one Mark per store that has coordinates,
     * keyed "shake" when there is only one store, otherwise by the store's list index.
     */
    protected MarkLayer markLayer;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Logo loading shows img_defult while loading and for an empty URI, caches in memory and on
     * disk, and rounds corners with radius 15.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_defult)
            .showImageForEmptyUri(R.drawable.img_defult).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(15)).build();
    /**
     * clearMark removes this marker from the map when it is set.
     */
    Marker mCarMarker;
    /**
     * Marker whose info window getInfoWindow built last; onMapClick hides that window.
     */
    private Marker mMarker;
    /**
     * Camera position from the previous finished camera change, so the next one can be compared
     * with it.
     */
    CameraPosition lastCp;

    /**
     * First location fix; stays null until onMyFirstLocation, and until then the getters return 0.
     */
    private LatLng resPos;

    /**
     * These phone fields are overwritten from the bean on each phone-button tap, and the dialog
     * handler reads them again when it dials.
     */
    private String mFixPhone;
    private String mContactPhone;
    /**
     * Iterated in onMapLoaded without a null check, so the intent must carry "list".
     */
    private List<StoreListBean.DetailEntity.OtherStoresEntity> mOtherStoresEntity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unchecked cast of the Serializable extra; reading it in onAttach makes the list ready
        // before the map loads.
        mOtherStoresEntity = (List<StoreListBean.DetailEntity.OtherStoresEntity>) getActivity().getIntent()
                .getSerializableExtra("list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here so the layer exists before onMapLoaded and getInfoWindow use it.
        markLayer = new MarkLayer();
        View view = inflater.inflate(R.layout.fragment_four_s, container, false);
        return view;
    }

    private View onPopupViewCreate() {
        // A new popup is inflated, with no parent, for each info-window request.
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popu_exclusive, null);
        return popupView;
    }

    public void clearMark() {

        if (mCarMarker != null) {
            mCarMarker.remove();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Stores cp in lastCp so that the next call can measure the move in metres and compare zoom
     * levels.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cp) {
        if ((lastCp != null && lastCp != null)) {
            float distance = AMapUtils.calculateLineDistance(lastCp.target, cp.target);
            if (distance > 100 || Float.compare(lastCp.zoom, cp.zoom) != 0) {

            }
        }

        lastCp = cp;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs before setUpMap, so the map listeners are registered last.
        initView();
        setUpMap();
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        setAnimated(true);
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boolean hasBoundsPoint = false;
        LocManager.getInstance();
        // A store with an empty la or lo gets no pin and adds no bounds point. An empty list
        // leaves the camera unchanged, because neither branch below applies.
        for (int i = 0; i < mOtherStoresEntity.size(); i++) {
            final StoreListBean.DetailEntity.OtherStoresEntity bean = mOtherStoresEntity.get(i);
            if (!TextUtils.isEmpty(bean.la) && !TextUtils.isEmpty(bean.lo)) {
                // Double.valueOf throws NumberFormatException on non-numeric text, and nothing
                // here catches it.
                double lat = Double.valueOf(bean.la);
                double lng = Double.valueOf(bean.lo);
                LocationConvert.GeoPoint wgsPoint = new LocationConvert.GeoPoint(lat, lng);
                // Store coordinates are treated as WGS-84 and shifted to GCJ-02, the system AMap
                // draws in.
                LocationConvert.GeoPoint wgs84ToGcj02 = LocationConvert.wgs84ToGcj02(wgsPoint);
                lat = wgs84ToGcj02.lat;
                lng = wgs84ToGcj02.lng;
                boundsBuilder.include(new LatLng(lat, lng));
                hasBoundsPoint = true;
                Mark mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.ic_sos_rescue_location_pin), lat, lng);
                mark.setData(bean);
                // Keys use i even when earlier stores were skipped. For example, the third store
                // is "2" whether or not the first two had coordinates.
                if (mOtherStoresEntity.size()==1) {
                    markLayer.addPoi("shake", mark);
                } else {
                    markLayer.addPoi(i+"", mark);
                }
            }
        }
        // 将MarkLayer投影到地图上
        printMarkLayer(markLayer);
        // A single store is centred at zoom 14, or the camera goes to the user's own position if
        // that store has no coordinates. Several stores are fitted inside the bounds with 100 px
        // padding, and only when at least one point was added.
        if (mOtherStoresEntity.size()==1) {
            boolean isExistLatAndLng = !TextUtils.isEmpty(mOtherStoresEntity.get(0).la)
                    && !TextUtils.isEmpty(mOtherStoresEntity.get(0).lo);
            if (isExistLatAndLng) {
               
                LocationConvert.GeoPoint wgsPoint = new LocationConvert.GeoPoint(Double.valueOf(mOtherStoresEntity.get(0).la), Double.valueOf(mOtherStoresEntity.get(0).lo));
                LocationConvert.GeoPoint wgs84ToGcj02 = LocationConvert.wgs84ToGcj02(wgsPoint);
                double lat = wgs84ToGcj02.lat;
                double lng = wgs84ToGcj02.lng;
                changeCamera(lat,lng,14.0F);
            }else {
                changeCameraToMyPosition();
            }
            
        } else if (hasBoundsPoint) {
            // 自动缩放地图层级
            getAMap().moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
        }
    }

    @Override
    public void onMyFirstLocation(LatLng latLngPos) {
        // Copied into a new LatLng; the getters below read only this field.
        resPos = new LatLng(latLngPos.latitude, latLngPos.longitude);
    }

    private void setUpMap() {
        super.initMap();
        getAMap().getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        getAMap().setOnCameraChangeListener(this);
        getAMap().setOnMarkerClickListener(this);
        getAMap().setOnMapClickListener(this);
        // Setting this adapter makes getInfoWindow supply every marker's popup.
        getAMap().setInfoWindowAdapter(this);

    }

    public AMap getMapAMap() {
        return getAMap();
    }

    public double getLongitude() {
        if (resPos != null) {
            return resPos.longitude;
        } else {
            return 0;
        }
    }

    public double getLatitude() {
        if (resPos != null) {
            return resPos.latitude;
        } else {
            return 0;
        }
    }

    private void initView() {
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow already supplies the whole window.
        return null;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker-click behaviour, which shows the info
        // window.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapClick(LatLng point) {
        // Only the last marker whose window was built is checked and hidden.
        if (mMarker != null && mMarker.isInfoWindowShown()) {// 暂时没考虑其他图层
            mMarker.hideInfoWindow();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Kept so that a later map tap can hide this window.
        this.mMarker = marker;
        View renderView = onPopupViewCreate();

        // The Mark's data is the store bean set in onMapLoaded.
        Mark mark = getPOIFromLayer(markLayer, marker);
        onPrepareInfoWindow(mark, renderView);
        return renderView;
    }

    protected void onPrepareInfoWindow(Mark poi, View renderView) {
        // The cast holds for marks added in onMapLoaded, because each one carries an
        // OtherStoresEntity.
        fillPopView((StoreListBean.DetailEntity.OtherStoresEntity) poi.getData(), renderView);
    }

    private void fillPopView(final StoreListBean.DetailEntity.OtherStoresEntity bean, View popupView) {
        ImageView img_exclusive = (ImageView) popupView.findViewById(R.id.img_exclusive);
        TextView tv_exclusive_name = (TextView) popupView.findViewById(R.id.tv_exclusive_name);
        TextView tv_exclusive_distance = (TextView) popupView.findViewById(R.id.tv_exclusive_distance);
        TextView tv_exclusive_person = (TextView) popupView.findViewById(R.id.tv_exclusive_person);
        TextView tv_exclusive_phone = (TextView) popupView.findViewById(R.id.tv_exclusive_phone);
        ImageView img_exclusive_label = (ImageView) popupView.findViewById(R.id.img_exclusive_label);
        TextView tv_exclusive_address = (TextView) popupView.findViewById(R.id.tv_exclusive_address);
        ImageView img_exclusive_phone = (ImageView) popupView.findViewById(R.id.img_exclusive_phone);
        // Same id as img_exclusive_label, so both visibility blocks below act on one view.
        ImageView img_exclusive_label_4s_tag = (ImageView) popupView.findViewById(R.id.img_exclusive_label);
        tv_exclusive_name.setText(bean.storeName == null ? "" : bean.storeName);
        String distance = "--";
        // Distance is in metres. An empty value, "未知", or text that does not parse shows "--".
        if (!TextUtils.isEmpty(bean.distance) && !bean.distance.equals("未知")) {
            try {
                float tDistance = Float.valueOf(bean.distance);

                // 大于100km显示整数型km
                if (tDistance > 100 * 1000) {
                    distance = new DecimalFormat("0").format(tDistance / 1000) + "KM";
                } else {
                    distance = new DecimalFormat("0.0").format(tDistance / 1000) + "KM";
                }
            } catch (Exception e) {
                e.printStackTrace();
                distance = "--";
            }
        }
        if (bean.isExclusiveStore) {
            img_exclusive_label_4s_tag.setVisibility(View.VISIBLE);
        } else {
            img_exclusive_label_4s_tag.setVisibility(View.GONE);
        }
        tv_exclusive_distance.setText(distance);

        // The label always shows; the name is appended only when it is present.
        String contactPerson = "客户经理：";
        if (!TextUtils.isEmpty(bean.contactPerson)) {
            contactPerson = contactPerson + bean.contactPerson;
        }
        tv_exclusive_person.setText(contactPerson);
        String fixPhone = "联系电话：";
        if (!TextUtils.isEmpty(bean.contactPhone)) {
            fixPhone = fixPhone + bean.contactPhone;
        }
        tv_exclusive_phone.setText(fixPhone);
        String address = "";
        if (!TextUtils.isEmpty(bean.address)) {
            address = bean.address;
        }
        tv_exclusive_address.setText(address);
        
        // The logo loads asynchronously into the popup, using the options above.
        imageLoader.displayImage(bean.logoUrl, img_exclusive, options);
        img_exclusive_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fixed phone is listed first, then the contact phone.
                mFixPhone = bean.fixphone;
                mContactPhone = bean.contactPhone;
                final List<String> phones = new ArrayList<String>();
                if (!TextUtils.isEmpty(mFixPhone)) {
                    phones.add("专属4S店 " + mFixPhone);
                }
                if (!TextUtils.isEmpty(mContactPhone)) {
                    phones.add("专属客户经理 " + mContactPhone);
                }
                // With no number available, a toast is shown and no dialog opens.
                if (phones.size() == 0) {
                    Toast.makeText(getActivity(), "没有可拨打的电话", Toast.LENGTH_LONG).show();
                    return;
                }
                String[] items = (String[]) phones.toArray(new String[phones.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen item is recognised by its label prefix, which picks the
                        // number to dial.
                        if (phones.get(which).contains("专属4S店")) {
                            AndroidUtils.startDial(getActivity(), mFixPhone);
                        } else {
                            AndroidUtils.startDial(getActivity(), mContactPhone);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        if (bean.isExclusiveStore) {
            img_exclusive_label.setVisibility(View.VISIBLE);
        } else {
            img_exclusive_label.setVisibility(View.GONE);
        }
    }
}
