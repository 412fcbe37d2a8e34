/*
 * Shows a single vehicle on a map. The vehicle is handed over through MyApplication's transfer
 * store under SHOW_CAR. Once the map loads, the camera centres on the vehicle and one car marker
 * is placed there. Buttons re-centre the map on the user or the car, or start navigation to the
 * car. Clicking the marker's info window opens the owner's chat info when a card is cached for
 * that user.
 */
package com.tordalia.client.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleListBean.Vehicle;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.network.OFNetMessage;

public class SingleCarForChatMapActivity extends BaseChatPoiMapActivity {

	private View mNavBtn;
	private Vehicle mVehicle;
	public static final String SHOW_CAR = "show_car";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The vehicle is read before super.onCreate. Coordinates below 0.1, such as a default of
		// 0.0, count as having no known position.
		mVehicle = (Vehicle) MyApplication.getFromTransfer(SHOW_CAR);
		if (mVehicle.latitude < 0.1 || mVehicle.longitude < 0.1) {
			Toast.makeText(this, R.string.vehicle_position_none, Toast.LENGTH_SHORT).show();
			finish();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_single_car);
		setNeedRequest(true);
	}

	@Override
	protected void initMap() {
		super.initMap();
		// The camera does not start at the user's own position, because onMapLoaded centres it on
		// the car instead.
		setInitMyPos(false);
	}

	@Override
	protected void initScreen() {
		setLeftBack();
		setTitles(mVehicle.licensePlateNo);

		mNavBtn = findView(R.id.btn_navi);
		mNavBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBaiDduNavi(mVehicle.latitude, mVehicle.longitude);
			}
		});

		findViewById(R.id.btn_positionme).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCameraToMyPosition();
			}
		});
		findViewById(R.id.btn_positioncar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVehicle != null) {
					changeCamera(mVehicle.latitude, mVehicle.longitude);
				}
			}
		});
	}

	@Override
	protected void initMapStatus() {
		getAMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker infoWin) {
				// The Vehicle comes from the data attached to the marker in addMarker. If no card
				// is cached for its userName, the click does nothing.
				final Vehicle vehicle = (Vehicle) getPOIFromLayer(markLayer, infoWin).getData();
				Card card = getCacheCard(vehicle.userName);
				if (card != null)
					XMPPHelper.startChartInfoActivity(SingleCarForChatMapActivity.this, vehicle.userName, card);
			}
		});
	}

	private void addMarker() {
		Mark mark = Mark.create(BitmapFactory.decodeResource(SingleCarForChatMapActivity.this.getResources(),
				R.drawable.cxz_common_map_car), mVehicle.latitude, mVehicle.longitude);
		mark.setData(mVehicle);
		mark.setTitle(mVehicle.vehicleId);
		mark.setDirection(mVehicle.direction);
		// The layer is cleared first, so repeated calls leave exactly one marker, keyed by
		// vehicleId.
		markLayer.clear();
		markLayer.addPoi(mVehicle.vehicleId, mark);

		printMarkLayer(markLayer);
	}

	@Override
	public void onMapLoaded() {
		// The camera moves before the marker is added, using the app-wide zoom level.
		changeCamera(mVehicle.latitude, mVehicle.longitude, MyApplication.MAPZOOM);
		addMarker();
	}

	/**
	 * Network failures are ignored on this screen, and no message is shown.
	 */
	@Override
	public void uiFailure(OFNetMessage netMessage) {
	}
}
