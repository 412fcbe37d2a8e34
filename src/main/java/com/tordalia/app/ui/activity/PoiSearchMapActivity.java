/*
 * Map screen that shows either a set of POI markers or the user's car, with a grid of POI
 * categories and an info card for the chosen marker. onCreate branches on the "isFromCar" extra:
 * otherwise it takes the POI list that the list screen stored in MyApplication's transfer store
 * and draws it, and if set it centres on the car or the user. Vendor POIs get a marker built from
 * their downloaded logo, and other POIs get a stock pin. markShow and lastMarker together move the
 * highlight and fill the card. Network answers reach uiSuccess keyed by thread name: the category
 * list fills the grid, and the service expiry check sets isOut, which decides where the camera
 * goes for the car. Tapping a category, or the list button, opens PoiSearchListActivity from a
 * position chosen by getPoiSearchList.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.POIGridViewAdapter;
import com.tordalia.app.bean.POIGridViewBean;
import com.tordalia.app.bean.PoiSearchDistanceBean;
import com.tordalia.app.bean.SerContactOutOfDateBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.xthird.slidingpanel.BounceInterpolator;
import com.tordalia.oxygen.xthird.slidingpanel.EasingType;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 厂商搜索地图
 */
public class PoiSearchMapActivity extends BasePoiMapActivity {

	private String type, selectTypeName;
	private String longitudeString, latitudeString;
	List<PoiSearchDistanceBean.PoiData> poiArray;
	CarInfo curCarInfo;
	RelativeLayout markLayout;
	ImageView icon;
	TextView text1, name, text2, text3;
	/**
	 * Marker whose card is showing, or null before the first POI tap. markShow sets it back to its
	 * normal icon when another marker is chosen.
	 */
	Marker lastMarker;

	/**
	 * Flipped by positionRoleBtn. While it is true and a car exists, getPoiSearchList shows the
	 * no-location toast instead of opening a list.
	 */
	private boolean isCar = false;
	private CircleBitmapDisplayer displayer = new CircleBitmapDisplayer();
	private SlidingPanel mSlidingPanel;
	private POIGridViewAdapter poiGridViewAdapter;
	Button positionRoleBtn;
	/**
	 * Set only from the isSerContactOutOfDate answer, where "1" means expired.
	 */
	private boolean isOut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.poisearchmap);
		curCarInfo = MyApplication.getDefaultCar();
		// The answer arrives in uiSuccess, and if it reports expiry it redraws the car mark.
		isSerContactOutOfDate();
		initMap();
		setAnimated(true);
		setInitMyPos(true);
		// positionRoleBtn replaces the built-in location button.
		mUiSettings.setMyLocationButtonEnabled(false);

		positionRoleBtn = (Button) findViewById(R.id.positionRoleBtn);
		positionRoleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each press alternates: the first goes to the user's position and switches the
				// button to the car icon, and the next tries the car.
				if (!isCar) {
					changeCameraToMyPosition();
					isCar = true;
					positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_car);
				} else {
					positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
					isCar = false;// 标记车辆
					if (null == curCarInfo) {
						showToast(getString(R.string.curcarinfo_null_msg));
						return;
					}
					if (curCarInfo.isBind == 0) {
						changeCameraToMyPosition();
						showToast(getString(R.string.curcarinfo_isbind_msg));
						return;
					}

					if (isOut) {
						showToast(getString(R.string.isout_msg));
						return;
					}
					// A zero in either coordinate counts as no car position, so latitude 0 with
					// longitude 116 also shows the no-position toast.
					if (Double.compare(curCarInfo.latitude, 0) != 0 && Double.compare(curCarInfo.longitude, 0) != 0) {
						changeCamera(curCarInfo.latitude, curCarInfo.longitude);
					} else {
						Toast.makeText(PoiSearchMapActivity.this, R.string.car_no_position, Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		findView(R.id.btn_positionme).setVisibility(View.INVISIBLE);
		GridView gridView = (GridView) findViewById(R.id.myGrid);

		markLayout = (RelativeLayout) findView(R.id.markLayout);

		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setInterpolator(new BounceInterpolator(EasingType.Type.OUT));

		selectTypeName = getIntent().getStringExtra("selectTypeName");
		if (!getIntent().getBooleanExtra("isFromCar", false)) {
			poiArray = (List<PoiSearchDistanceBean.PoiData>) MyApplication.getFromTransfer("poiArray");
			// Returning here skips the grid, the card views and the category request, which
			// happens only when the transfer store has no list.
			if (poiArray == null) {
				return;
			}

			setTitles(R.string.main_poi);
			setRightBtn(R.string.list, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					// This relaunches the list using the first POI's category as the search type.
					// An empty search has no POI to take it from, so its map only closes.
					if (!poiArray.isEmpty())
						getPoiSearchList(poiArray.get(0).category);
				}
			});
			mSlidingPanel.setOpen(false, false);
			mSlidingPanel.setVisibility(View.GONE);
			printMark(poiArray);
		} else {
			setTitles(R.string.main_poi);
			setInitMyPos(true);
			if (null != curCarInfo) {
				// Unlike the button handler, this branch treats the car as placed unless both
				// coordinates are zero.
				if ((curCarInfo.latitude == 0) && (curCarInfo.longitude == 0)) {
					changeCameraToMyPosition();
				} else {
					setInitMyPos(true);
					addMark();
				}

			} else {
				setInitMyPos(true);
				changeCameraToMyPosition();

			}
		}
		icon = (ImageView) findView(zxc.com.gkdvr.R.id.icon);
		text1 = (TextView) findView(com.google.android.gms.R.id.text1);
		name = (TextView) findView(R.id.name);
		text2 = (TextView) findView(zxc.com.gkdvr.R.id.text2);
		text3 = (TextView) findView(R.id.text3);
		mSlidingPanel.setOpen(true, false);
		poiGridViewAdapter = new POIGridViewAdapter(this);
		gridView.setAdapter(poiGridViewAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				POIGridViewBean.PoiGridData item = (com.tordalia.app.bean.POIGridViewBean.PoiGridData) parent.getAdapter().getItem(position);
				// selectTypeName is stored so that getPoiSearchList passes the tapped category's
				// name on as the list title.
				selectTypeName = item.name;
				type = item.categoryId;
				getPoiSearchList(item.categoryId);

			}
		});
		// Items are added to the grid in uiSuccess when the answer arrives.
		carrierPoiTypeList();
	}

	/**
	 * Clears the marker layer and draws the given POIs. Plain POIs get a stock pin right away, and
	 * the layer is redrawn after each one is added. Vendor POIs are handed to setBindIcon and
	 * appear only once their logo has loaded. One exception anywhere in the loop stops the
	 * remaining POIs from being drawn.
	 */
	public synchronized void printMark(List<PoiSearchDistanceBean.PoiData> poiArray) {
		clear(markLayer);
		try {
			for (int i = 0; i < poiArray.size(); i++) {
				PoiSearchDistanceBean.PoiData data = poiArray.get(i);
				if (data.isVendor == 1) {
					POI poi = new POI(data.name, data.telephone, data.address, data.logoPic, data.distance, data.poiId, data.isVendor, data.latitude, data.longitude);
					setBindIcon(poi, false);

				} else {
					Mark mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.position), data.latitude, data.longitude);

					mark.setData(new POI(data.name, data.telephone, data.address, data.logoPic, data.distance, data.poiId, data.isVendor, data.latitude, data.longitude));// 同时存储每个点的信息

					markLayer.addPoi(data.poiId, mark);

					printMarkLayer(markLayer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the POI's logo and then adds its marker, using the highlighted pin background when
	 * isChecked is true. The Mark holds the POI and is cross-linked with the map Marker, so a
	 * marker tap can get back to the POI. The failure and cancel callbacks do nothing, so a vendor
	 * whose logo does not load gets no marker.
	 */
	public void setBindIcon(final POI poi, final boolean isChecked) {
		ImageLoader.getInstance().loadImage(poi.iconUrl, new ImageSize(AndroidUtils.px2dip(this, 40), AndroidUtils.px2dip(this, 40)), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				View markView = LayoutInflater.from(PoiSearchMapActivity.this).inflate(R.layout.icon_image, null, false);
				ImageView iconImage = (ImageView) markView.findViewById(zxc.com.gkdvr.R.id.icon);
				LinearLayout back = (LinearLayout) markView.findViewById(R.id.back);
				if (isChecked) {
					back.setBackgroundResource(R.drawable.img_pin_hl);
				} else {

					back.setBackgroundResource(R.drawable.img_pin);
				}
				// With no bitmap, the layout's own image stays in the pin.
				if (loadedImage != null)
					iconImage.setImageBitmap(displayer.getRoundedCornerBitmap(loadedImage));
				Log.e("Mark.create", poi.lat + "////" + poi.id);
				Mark mark = Mark.create(null, poi.lat, poi.lng);
				mark.setData(poi);
				// The POI's earlier marker goes, so a redrawn pin replaces it instead of stacking on it.
				Mark old = markLayer.getPoi(poi.id);
				if (old != null && old.getHolder() != null)
					((Marker) old.getHolder()).remove();
				Marker marker = aMap.addMarker(new MarkerOptions().position(new LatLng(poi.lat, poi.lng)).icon(BitmapDescriptorFactory.fromView(markView)));

				// Both links are needed: onMarkerClick reads the Mark from the Marker, and the
				// next redraw finds the old Marker through the Mark.
				markLayer.addPoi(poi.id, mark);
				mark.setHolder(marker);
				marker.setObject(mark);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * This restores the previously chosen marker before highlighting this one. Plain pins just
	 * swap their icon. Vendor markers are rebuilt through setBindIcon, which replaces the marker.
	 */
	public void markShow(Marker marker) {
		Object datas = marker.getObject();
		final POI poi = (POI) ((Mark) datas).getData();

		if (lastMarker != null) {

			POI data = (POI) ((Mark) lastMarker.getObject()).getData();
			if (data.isVendor == 0) {
				lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.position));
			} else {
				setBindIcon(data, false);
			}
		}
		// Plain pins are highlighted in place, while vendor pins get a new highlighted marker from
		// setBindIcon.
		if (poi.isVendor == 0) {
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.position_hl));
		} else {
			setBindIcon(poi, true);
		}
		markLayout.setVisibility(View.VISIBLE);
		name.setText(poi.name);
		// The distance is shown as received, with "m" appended.
		text1.setText(poi.distance + "m");
		text2.setText(poi.address);
		text3.setText(poi.phone);

		ImageLoader.getInstance().displayImage(poi.iconUrl, icon, options);

		markLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PoiSearchMapActivity.this, ShopDetialActivity.class);
				intent.putExtra("poiId", poi.id);
				intent.putExtra("isVendor", poi.isVendor);
				intent.putExtra("iconUrl", poi.iconUrl);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onMapClick(LatLng point) {

		// Hiding the card leaves lastMarker set, so the next marker tap still restores it.
		markLayout.setVisibility(View.GONE);
		super.onMapClick(point);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Mark mark = (Mark) marker.getObject();
		// The car mark carries no POI: it shows no card and does not become lastMarker.
		if (mark.getData() == null)
			return super.onMarkerClick(marker);
		markShow(marker);
		lastMarker = marker;
		return super.onMarkerClick(marker);
	}

	@Override
	public void onMapLoaded() {
		// This fits the camera to whatever markLayer holds when the map finishes loading.
		adjustMapBy(markLayer);
	}

	/**
	 * Picks the search position and opens the list screen. With no car it uses the user's
	 * position. With a car and isCar false it uses the car's position, falling back to the user's.
	 * With a car and isCar true it only shows a toast.
	 */
	private void getPoiSearchList(String type_forpoi) {
		if (null == curCarInfo) {
			if (getMyPos() != null) {
				longitudeString = Double.toString(getMyPos().longitude);
				latitudeString = Double.toString(getMyPos().latitude);
				Intent intent = new Intent(this, PoiSearchListActivity.class);
				intent.putExtra("longitudeString", longitudeString);
				intent.putExtra("latitudeString", latitudeString);
				intent.putExtra("serviceType", type_forpoi);
				intent.putExtra("selectTypeName", selectTypeName);
				startActivity(intent);
			} else {
				Toast.makeText(PoiSearchMapActivity.this, R.string.nolocation, Toast.LENGTH_SHORT).show();
			}

		} else {
			if (!isCar) { // 标志车辆
				longitudeString = Double.toString(curCarInfo.longitude);
				latitudeString = Double.toString(curCarInfo.latitude);
				// The comparison is on the string form. For example, a car at 0.0 and 0.0 falls
				// back to the user's position, while latitude 0.0 with longitude 116.3 is kept as
				// it is.
				if (longitudeString.equals("0.0") && latitudeString.equals("0.0")) {
					if (getMyPos() != null) {
						longitudeString = Double.toString(getMyPos().longitude);
						latitudeString = Double.toString(getMyPos().latitude);
					} else {// 使用者位置信息为空
						Toast.makeText(PoiSearchMapActivity.this, R.string.nolocation, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Intent intent = new Intent(this, PoiSearchListActivity.class);
				intent.putExtra("longitudeString", longitudeString);
				intent.putExtra("latitudeString", latitudeString);
				intent.putExtra("serviceType", type_forpoi);
				intent.putExtra("selectTypeName", selectTypeName);
				startActivity(intent);
			} else {
				Toast.makeText(PoiSearchMapActivity.this, R.string.nolocation, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Takes the operator id from the default car's vspId, or from the stored operatorCorpId when
	 * there is no car or the vspId is empty.
	 */
	public void carrierPoiTypeList() {
		String vspid = "";
		if (MyApplication.getDefaultCar() == null) {
			vspid = MyApplication.getPref().operatorCorpId;
		} else {
			vspid = MyApplication.getDefaultCar().vspId;
			if ("".equals(vspid)) {
				vspid = MyApplication.getPref().operatorCorpId;
			}
		}
		netPost("carrierPoiTypeList", PackagePostData.carrierPoiTypeList(vspid), POIGridViewBean.class);

	}

	/**
	 * Clears the layer and draws only the car, with the disabled icon when onlineStatus is 0 and
	 * turned to the car's direction. When the contract has expired the camera goes to the user
	 * instead of the car, and otherwise it moves to the car only if both coordinates are non-zero.
	 */
	private void addMark() {
		clear(markLayer);
		Mark mark = null;
		if (curCarInfo.onlineStatus == 0) {
			mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car_disable), curCarInfo.latitude, curCarInfo.longitude);
		} else {
			mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car), curCarInfo.latitude, curCarInfo.longitude);
		}
		mark.setDirection(curCarInfo.direction);
		markLayer.addPoi(curCarInfo.objId, mark);
		printMarkLayer(markLayer);
		if (isOut) {
			Log.e("isOut", "true");
			setInitMyPos(true);
			changeCameraToMyPosition();
		} else {
			Log.e("isOut", "false");
			if ((Double.compare(curCarInfo.latitude, 0) != 0) && (Double.compare(curCarInfo.longitude, 0) != 0)) {
				changeCamera(curCarInfo.latitude, curCarInfo.longitude, MyApplication.MAPZOOM);
			}
		}

	}

	/**
	 * This does not redraw the car mark itself; a redraw follows only if the check it sends
	 * reports expiry.
	 */
	public void actionCarItem(CarInfo carInfo) {
		this.curCarInfo = carInfo;
		isSerContactOutOfDate();
	}

	private void isSerContactOutOfDate() {
		String objId = curCarInfo == null ? "" : curCarInfo.objId;
		// With no car or an empty objId, no check is sent and isOut keeps its current value.
		if (TextUtils.isEmpty(objId)) {
			return;
		}
		netPost("isSerContactOutOfDate", PackagePostData.isSerContactOutOfDate(objId), SerContactOutOfDateBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if (msg.threadName.equals("carrierPoiTypeList")) {
			POIGridViewBean poiGridViewBean = (POIGridViewBean) msg.responsebean;
			// Items are appended, so each answer adds to whatever the grid already holds.
			for (POIGridViewBean.PoiGridData item : poiGridViewBean.detail.dataList) {
				poiGridViewAdapter.getData().add(item);
			}
			poiGridViewAdapter.notifyDataSetChanged();
		} else if ("isSerContactOutOfDate".equals(msg.threadName)) {
			SerContactOutOfDateBean result = (SerContactOutOfDateBean) msg.responsebean;
			if ("1".equals(result.detail.isOut)) {// 1是已过期,0为未过期
				isOut = true;
				addMark();
			} else {
				isOut = false;
			}
		}
	}
}
