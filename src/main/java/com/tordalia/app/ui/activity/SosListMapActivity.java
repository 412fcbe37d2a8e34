/*
 * Plots rescue organisations on an AMap map. onCreate sets up the map with the locate buttons and
 * the sliding panel hidden. It reads a JSON result string and SOS point fields from the intent,
 * unpacks the result with ResultJsonHelp, and passes it to parsePoiList. parsePoiList clears the
 * map, adds one pin per organisation that has numeric coordinates, and fits the camera to their
 * bounds. onMapLoaded centres on the SOS coordinates only when no result string was passed.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.ResultJson;
import com.tordalia.network.ResultJsonHelp;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SosListMapActivity extends BasePoiMapActivity {

    /**
     * Collects each marker that parsePoiList adds, in list order.
     */
    private ArrayList<Marker> poimark = new ArrayList<Marker>();
    private String results;
    private String sosname;
    private String soslongitude;
    private String soslatitude;
    private String sosaddress;
    private String sostele;
    private SlidingPanel mSlidingPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poisearchmap);
        initMap();
        setInitMyPos(false);
        setAnimated(true);
        // A null adapter makes AMap use its default info window, which shows the marker's title
        // and snippet.
        aMap.setInfoWindowAdapter(null);
        setTitles(R.string.rescuepoint);
        findView(R.id.positionRoleBtn).setVisibility(View.INVISIBLE);
        findView(R.id.btn_positionme).setVisibility(View.INVISIBLE);
        mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
        mSlidingPanel.setVisibility(View.GONE);
        Intent intent = getIntent();
        results = intent.getStringExtra("results");
        sosname = intent.getStringExtra("sosname");
        soslongitude = intent.getStringExtra("soslongitude");
        soslatitude = intent.getStringExtra("soslatitude");
        sosaddress = intent.getStringExtra("sosaddress");
        sostele = intent.getStringExtra("sostele");
        // The list is parsed right away in onCreate, without waiting for onMapLoaded.
        ResultJson json = ResultJsonHelp.unpackResult(results);
        parsePoiList(json);
    }

    public void parsePoiList(ResultJson json) {
        aMap.clear();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        try {
            // A missing "resuceOrgList" key or a non-object entry throws. The catch below only
            // prints the error, so markers added before the throw stay and the camera does not
            // move.
            JSONArray resuceOrgList = json.detail.getJSONArray("resuceOrgList");
            int length = resuceOrgList.length();
            for (int i = 0; i < length; i++) {
                JSONObject data = resuceOrgList.getJSONObject(i);
                String orgName = data.optString("orgName");
                double longitude = data.optDouble("longitude");
                double latitude = data.optDouble("latitude");
                // optDouble returns NaN when the key is absent or not numeric, so such entries get
                // no marker and stay out of the bounds.
                if (Double.isNaN(longitude) || Double.isNaN(latitude)) {
                    continue;
                }
                String orgAddress = data.optString("orgAddress");
                String phone = data.optString("phone");
                data.optString("desc");
                // For example, phone "123" and address "X Road" give the phone label followed by
                // "123", then a newline, then the address label followed by "X Road".
                String snippet = getString(R.string.adviserphone) + "" + phone + "\n" + getString(R.string.address) + "" + orgAddress;
                LatLng position = new LatLng(latitude, longitude);
                MarkerOptions markOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_sos_rescue_location_pin)).position(position).title(orgName).snippet(snippet);
                Marker marker = aMap.addMarker(markOptions);
                poimark.add(marker);
                builder.include(position);
            }
            // The bounds cover every plotted position, with 200 pixels of padding at the map
            // edges.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapLoaded() {
        // This runs only when no result string was given and both SOS coordinates are non-empty.
        // Double.valueOf throws NumberFormatException on non-numeric text, and nothing here
        // catches it.
        if (results == null && !AndroidUtils.isStringEmpty(soslatitude) && !AndroidUtils.isStringEmpty(soslongitude)) {
            changeCamera(Double.valueOf(soslatitude), Double.valueOf(soslongitude));
        }
    }

}
