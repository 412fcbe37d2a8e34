/*
 * Shows nearby vehicles as markers on an AMap map and a popup with the driver's profile for a
 * tapped marker. When a camera move finishes, it requests the vehicles in the visible region, and
 * uiSuccess replaces all markers with the result. Tapping a marker shows a navigation button. The
 * popup is first reset from the vehicle, then filled from resCache or from a profile request whose
 * answer arrives in uiSuccess or uiError. Both handlers tell replies apart by thread name. Profile
 * cards, or the vehicle itself when that request errors, are cached under the lowercased user
 * name, which the info-window click also reads.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ChatMapUserNearbyBean;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.VehicleSearchActivity;
import com.tordalia.app.ui.base.BasePoiAMapFragment;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.ui.tab.TabFragmentActivity;
import com.tordalia.client.ui.widget.ChatActionBar;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.network.NetProcessor;
import com.tordalia.network.OFNetMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class CarForPublicAMapFragment extends BasePoiAMapFragment implements TabFragmentActivity.TabListener {
	public static final String		TAG	= "CarForPublicAMapFragment";

	private DisplayImageOptions		avatarOptions;
	private DisplayImageOptions		brandOptions;
	private boolean					deactiveSearch;
	private Button					naviBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Avatars fall back to the default user image and are drawn through CircleBitmapDisplayer.
		// They are cached in memory and on disc.
		avatarOptions = new DisplayImageOptions.Builder() // 初始图片
				.showStubImage(R.drawable.cxz_chat_userimg_d) // 空地址
				.showImageForEmptyUri(R.drawable.cxz_chat_userimg_d) // 缓存
				.cacheInMemory().cacheOnDisc()
				.displayer(new CircleBitmapDisplayer()) // 渲染
				.build(); // 创建配置过得DisplayImageOption对象

		// Brand logos use the default car-logo drawable both while loading and when the URI is
		// empty.
		brandOptions = new DisplayImageOptions.Builder().showStubImage(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root=inflater.inflate(R.layout.car_nearby_fragment, container, false);

		setInitMyPos(true);

		naviBtn = (Button) findView(root, R.id.btn_navi);
        // The position-car button in the shared layout is hidden here, and navigation starts
        // hidden until a marker is tapped.
        findView(root, R.id.btn_positioncar).setVisibility(View.GONE);
        findView(root, R.id.btn_search_vehicle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VehicleSearchActivity.class));
            }
        });

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Listeners are attached right after initMap and before the camera moves to the user's
		// position. Because lastCp starts null, the first finished camera move requests vehicles.
		initMap();
		initMapStatus();

		changeCameraToMyPosition();
	}

	@Override
	public void onTabStart(Activity activity) {
		initScreen(activity);
	}

	@Override
	protected View onPopViewCreate() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.poup_chat_map_vehicle, null);
	}

	protected void initScreen(Activity activity) {
		// The cast needs the hosting activity to be CarNetMainActivity; any other host throws
		// ClassCastException.
		CarNetMainActivity mainActivity = (CarNetMainActivity) activity;

		ChatActionBar bar = mainActivity.getChatActionBar();

		bar.setImgRightOnclickListener(R.drawable.cxz_chat_icon_list, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CarNetMainActivity) getActivity()).switchList();
			}
		});

		bar.setTitles(R.string.chat_search_nearby_btn);
	}

	protected void initMapStatus() {
		getAMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			// Holds the camera position of the last move that sent a request, not of the last
			// move. Distance is therefore measured from there: two 60 m pans in a row reach 120 m,
			// and the second one requests.
			CameraPosition	lastCp;

			@Override
			public void onCameraChangeFinish(CameraPosition cp) {
				// A marker tap sets this flag. The next finished move is skipped once and the flag
				// is cleared, so that move does not trigger a request whose reply would clear the
				// tapped marker's layer.
				if (deactiveSearch) {
					deactiveSearch = false;

					return;
				}

				// A request is sent if there was none yet, if the centre moved over 100 m, or if
				// the zoom dropped. Float.compare(15, 14) > 0, so zooming out from 15 to 14
				// requests. Zooming in or a 50 m pan keeps the current markers.
				if (lastCp == null || lastCp != null && (AMapUtils.calculateLineDistance(lastCp.target, cp.target) > 100.0f || Float.compare(lastCp.zoom, cp.zoom) > 0)) {
					reqForCars();
					lastCp = cp;
				}
			}

			@Override
			public void onCameraChange(CameraPosition position) {}
		});

		getAMap().setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				Mark poi = getPOIFromLayer(markLayer, marker);
				VehicleListBean.Vehicle vehicle = (VehicleListBean.Vehicle) poi.getData();
				// The cache holds a Card only after a successful profile reply. After uiError it
				// holds the Vehicle, so the click just hides the window.
				Object cache = getFromCache(vehicle.userName);

				if (cache instanceof Card) {
					Card card = (Card) cache;
					XMPPHelper.startChartInfoActivity(getActivity(), vehicle.userName, card);
				} else {
					marker.hideInfoWindow();
				}
			}
		});
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		deactiveSearch = true;
		naviBtn.setVisibility(View.VISIBLE);
		naviBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is replaced on each tap, so navigation always targets the last
				// tapped marker.
				showBaiDduNavi(marker.getPosition().latitude, marker.getPosition().longitude);
			}
		});

		return super.onMarkerClick(marker);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		super.onMapClick(latLng);

		naviBtn.setVisibility(View.GONE);
	}

	private void reqForCars() {
		// Cancelling first leaves only the newest region's request running, since each reply wipes
		// and redraws every marker.
		cancelNet("findVehicleList");
		LatLngBounds bounds = getAMap().getProjection().getVisibleRegion().latLngBounds;
		
		// The visible bounds are sent as strings: south-west latitude and longitude, then
		// north-east latitude and longitude.
		netPostAlone("findVehicleList", PackagePostData.findVehicleList((""+bounds.southwest.latitude), (""+bounds.southwest.longitude), (""+bounds.northeast.latitude), (""+bounds.northeast.longitude),0), VehicleListBean.class);
	}

	@Override
	protected void onPrepareInfoWindow(final Mark mark) {
		// Cancelling the previous profile request stops a late reply, which uiSuccess writes
		// straight into the popup, from showing an earlier marker's driver.
		cancelNet("chat_userMapNearby");

		VehicleListBean.Vehicle vehicle = (VehicleListBean.Vehicle) mark.getData();
		clearPopView(vehicle);

		if (containsInCache(vehicle.userName)) {
			fillVehicleToPopView(getFromCache(vehicle.userName));
		} else {
			String params = PackagePostData.getMapNearbyParams(vehicle.userName);
			// The vehicle travels with the request as its object. uiError reads it back to fill
			// and cache the popup when the request fails.
			netPost("chat_userMapNearby", MyApplication.CHAT_URL, params, ChatMapUserNearbyBean.class, vehicle, new NetProcessor() {
				@Override
				public void processBeanSuccess(Object bean) {
					ChatMapUserNearbyBean cmub = (ChatMapUserNearbyBean) bean;
					cmub.detail.getCard();
				}
			});
		}
	}

	/**
	 * Null does nothing. A Card shows nickname, signature, licence row, arrow and avatar. A
	 * Vehicle hides nickname and licence and puts the plate in the signature line, leaving the
	 * arrow hidden by clearPopView.
	 */
	private void fillVehicleToPopView(Object res) {
		if (res != null) {
			ImageView avatar = (ImageView) popupController.findViewById(R.id.avatarImgView);
			TextView nicknameView = (TextView) popupController.findViewById(R.id.nicknameView);
			TextView signView = (TextView) popupController.findViewById(R.id.signView);
			TextView licenseView = (TextView) popupController.findViewById(R.id.lpnoView);
			View arrowView = popupController.findViewById(R.id.arrowView);

			if (res instanceof Card) {
				Card card = (Card) res;
				nicknameView.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.VISIBLE);
				licenseView.setVisibility(View.VISIBLE);

				nicknameView.setText(card.getNickName());
				signView.setText(card.getSignature());

				String url = card.getAvatar() == null ? null : card.getAvatar().thumbnail;
				ImageLoader.getInstance().displayImage(url, avatar, avatarOptions);
			} else if (res instanceof VehicleListBean.Vehicle) {
				nicknameView.setVisibility(View.GONE);
				licenseView.setVisibility(View.GONE);

				signView.setText(((VehicleListBean.Vehicle) res).licensePlateNo);
			}
		}
	}

	/**
	 * Resets the popup before any profile data arrives: arrow hidden, texts cleared, default
	 * avatar, and the vehicle's plate and brand logo shown.
	 */
	private void clearPopView(VehicleListBean.Vehicle vehicle) {
		ImageView avatarView = (ImageView) popupController.findViewById(R.id.avatarImgView);
		TextView nicknameView = (TextView) popupController.findViewById(R.id.nicknameView);
		TextView signView = (TextView) popupController.findViewById(R.id.signView);
		TextView noView = (TextView) popupController.findViewById(R.id.lpnoView);
		ImageView logoView = (ImageView) popupController.findViewById(R.id.lpnoImgView);
		View arrowView = popupController.findViewById(R.id.arrowView);

		arrowView.setVisibility(View.GONE);
		nicknameView.setText("");
		signView.setText("");
		avatarView.setImageResource(R.drawable.cxz_chat_userimg_d);
		noView.setText(vehicle.licensePlateNo);

		// The logo URL is the vehicle picture prefix from the app's init preferences followed by
		// the vehicle's logoPath.
		String imgPath = MyApplication.getInitPref().vehicle_picUrl + vehicle.logoPath;
		ImageLoader.getInstance().displayImage(imgPath, logoView, brandOptions);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {

		// Replies that arrive after the fragment has left its activity are dropped before any view
		// or resource access.
		if (this.isDetached() || !isAdded()) {
			// 如果 fragment和activity分开了
			return;
		}

		super.uiSuccess(netMessage);
		

		if ("findVehicleList".equals(netMessage.threadName)) {
			VehicleListBean vbean = (VehicleListBean) netMessage.responsebean;

			// Each vehicle list replaces the whole layer rather than merging with earlier regions.
			clear(markLayer);

			for (VehicleListBean.Vehicle vehicle : vbean.detail.vehicleList) {
				Mark poi = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car), vehicle.latitude, vehicle.longitude);
				poi.setData(vehicle);
				poi.setDirection(vehicle.direction);

				// An empty plate leaves the marker untitled. Otherwise idName wins when non-empty:
				// idName "" with plate "A123" gives title "A123".
				if (!"".equals(vehicle.licensePlateNo)) {
					poi.setTitle(TextUtils.isEmpty(vehicle.idName) ? vehicle.licensePlateNo : vehicle.idName);
				}

				markLayer.addPoi(vehicle.vehicleId, poi);
			}


			// redraw markers with poi
			printMarkLayer(markLayer);
			
			
		} else if ("chat_userMapNearby".equals(netMessage.threadName)) {
			ChatMapUserNearbyBean cmub = (ChatMapUserNearbyBean) netMessage.responsebean;
			Card card = cmub.detail.getCard();

			fillVehicleToPopView(card);
			// The card is cached under the user name from the reply, not the request, and only
			// when the reply carries one. It is still shown in the popup either way.
			if (cmub.detail.userName != null) {
				putToCache(cmub.detail.userName, card);
			}
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		if ("chat_userMapNearby".equals(netMessage.threadName)) {
			VehicleListBean.Vehicle vehicle = (VehicleListBean.Vehicle) netMessage.object;
			fillVehicleToPopView(vehicle);

			// Caching the vehicle on error makes later taps on that user skip the network and show
			// only the plate.
			putToCache(vehicle.userName, vehicle);
		}

		Log.i("CarForPublicMapActivity", String.valueOf(netMessage));
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// Failures are only logged; the popup keeps the state clearPopView left.
		Log.i("CarForPublicMapActivity", String.valueOf(netMessage));
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		super.uiFinish(netMessage);
	}

	@Override
	public void onTabStop() {

	}

	/**
	 * Keys are lowercased on every access, so "Bob" and "bob" share one entry. A null key throws
	 * NullPointerException from toLowerCase. The map is private and entries are only ever added,
	 * so results stay for the fragment's lifetime.
	 */
	private Map<String, Object>	resCache	= new HashMap<String, Object>();

	protected void putToCache(String key, Object o) {
		resCache.put(key.toLowerCase(), o);
	}

	protected Object getFromCache(String key) {
		return resCache.get(key.toLowerCase());
	}

	protected boolean containsInCache(String key) {
		return resCache.containsKey(key.toLowerCase());
	}
}
