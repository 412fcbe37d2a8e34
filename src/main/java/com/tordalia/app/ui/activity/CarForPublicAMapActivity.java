/*
 * A map screen that shows public vehicles inside the visible region. When the camera settles after
 * a move of more than 100 metres or a zoom out, reqInMap asks for vehicles within the screen's
 * bounds. uiSuccess replaces the markers in markLayer with one marker per returned vehicle, each
 * holding its vehicle. Tapping a marker's info window opens a chat with that vehicle's user when a
 * cached card exists.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.activity.BaseChatPoiMapActivity;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.network.OFNetMessage;

public class CarForPublicAMapActivity extends BaseChatPoiMapActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_carnet);
	}

	@Override
	protected void initMap() {
		super.initMap();
		setInitMyPos(true);

		// 隐藏定位车辆按钮
		findView(R.id.btn_positioncar).setVisibility(View.GONE);
	}

	public void openVehicleSearch(View v) {
		Intent intent = new Intent(CarForPublicAMapActivity.this, VehicleSearchActivity.class);
		startActivity(intent);
	}

	@Override
	protected void initScreen() {
		setLeftBack();
		setTitles(R.string.menu_publiccar);
		// The right button goes back, and the button's label is the public car list string.
		setRightBtn(R.string.public_car_list, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void initMapStatus() {
		getAMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			// Camera position at the time of the last request. It is null until the first move
			// finishes.
			CameraPosition lastCp;
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}
			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				// Requests on the first settle, on a pan of more than 100 m, or on a zoom out.
				// Going from zoom 15 to 14 compares greater than 0 and requests, while 14 to 15
				// does not. lastCp moves only when a request is sent, so small pans add up against
				// it.
				if(lastCp==null||(lastCp!=null&&(AMapUtils.calculateLineDistance(lastCp.target, cameraPosition.target)>100||Float.compare(lastCp.zoom, cameraPosition.zoom)>0))){
					reqInMap();
					lastCp=cameraPosition;
				}
			}
		});
		getAMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// The vehicle comes from the data stored on the marker's POI in uiSuccess.
				VehicleListBean.Vehicle vehicle = (VehicleListBean.Vehicle) getPOIFromLayer(markLayer, marker).getData();

				// Without a cached card for the vehicle's user, no chat opens and the info window
				// is hidden.
				Card card = getCacheCard(vehicle.userName);
				if (card != null)
					XMPPHelper.startChatActivity(CarForPublicAMapActivity.this, vehicle.userName, card.getNickName());
				else {
					marker.hideInfoWindow();
				}

			}
		});
	}

	protected void reqInMap() {
		// Cancels any request still in flight, so only the reply for the latest bounds is drawn.
		cancelNet("findVehicleList");
		LatLngBounds bound = getAMap().getProjection().getVisibleRegion().latLngBounds;
		// The southwest and northeast corners of the visible region are sent as strings, followed
		// by 0.
		netPost("findVehicleList",
				PackagePostData.findVehicleList(bound.southwest.latitude + "", bound.southwest.longitude + "",
						bound.northeast.latitude + "", bound.northeast.longitude + "", 0), VehicleListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("findVehicleList".equals(netMessage.threadName)) {
			VehicleListBean bean = (VehicleListBean) netMessage.responsebean;
			// Old markers are cleared first, so the layer shows only the vehicles in this reply.
			clear(markLayer);
			for (VehicleListBean.Vehicle vehicle : bean.detail.vehicleList) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
				// 添加marker
				Mark poi = Mark.create(bitmap, vehicle.latitude, vehicle.longitude);
				poi.setData(vehicle);
				// Markers are keyed by vehicleId within the layer.
				markLayer.addPoi(vehicle.vehicleId, poi);
			}
			printMarkLayer(markLayer);
		}
	}
}
