/*
 * Shows one marker on a map at coordinates passed in the launching intent, with a popup that shows
 * the place text. onCreate loads the shared POI-map layout, builds the map, hides the locate-me
 * button, the role button and the sliding panel, and decodes the marker icon once. onResume reads
 * the brand id, place text and coordinate strings, adds a mark whose data is the place text, and
 * moves the camera. onPrepareInfoWindow fills the view built by initPopView with that mark's text.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

public class PeccPositionMapActivity extends BasePoiMapActivity {

    private SlidingPanel mSlidingPanel;
    /**
     * Marker icon decoded once in onCreate and reused by every onResume, so onResume relies on
     * onCreate having run first.
     */
    private Bitmap bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poisearchmap);
        initMap();
        this.findView(R.id.btn_positionme).setVisibility(View.INVISIBLE);
        this.findView(R.id.positionRoleBtn).setVisibility(View.INVISIBLE);
        mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
        mSlidingPanel.setVisibility(View.GONE);
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);
    }

    @Override
    protected View initPopView() {
        return LayoutInflater.from(PeccPositionMapActivity.this).inflate(R.layout.poup_pecc_vehicle, null);
    }

    @Override
    protected void onPrepareInfoWindow(Mark mark) {
        TextView textView = (TextView) popupController.findViewById(R.id.poup_where);
        // The cast holds for marks created in onResume, whose data is always the "where" string
        // from the intent (possibly null).
        textView.setText((String)mark.getData());
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        String mBrandId = intent.getStringExtra("mBrandId");
        String where = intent.getStringExtra("where");
        String longitude = intent.getStringExtra("longitude");
        String latitude = intent.getStringExtra("latitude");

        setTitles(mBrandId);

        // Coordinates arrive as strings; Double.valueOf throws NumberFormatException on text that
        // is not a number, and NullPointerException when the extra is absent.
        double longitudeDouble = Double.valueOf(longitude);
        double latitudeDouble = Double.valueOf(latitude);

        Mark poiDescription = Mark.create(bm, latitudeDouble, longitudeDouble);
        poiDescription.setData(where);
        markLayer.addPoi("0", poiDescription);
        printMarkLayer(markLayer);

        // "0" means the position is unknown, so fall back to the user's own position
        if (longitude.equals("0")) {
            changeCameraToMyPosition();
        }
        else {
            changeCamera(latitudeDouble, longitudeDouble);
        }
    }

}
