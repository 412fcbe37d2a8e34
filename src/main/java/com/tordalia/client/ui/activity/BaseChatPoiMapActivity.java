/*
 * Fills a map marker's popup with the chat user behind a vehicle. When a marker's window is being
 * prepared, the popup is first reset to the vehicle's plate and brand logo. It is then filled from
 * a per-user card cache, or from a network lookup tagged "chat_userMapNearby" when requests are
 * enabled and the user name is non-empty. The lookup's answer arrives in uiSuccess, which fills
 * the popup and caches the card; an error for that tag only hides the nickname. setContentView
 * must run before any popup is prepared, because it builds the image options the popup fillers
 * use.
 */
package com.tordalia.client.ui.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ChatMapUserNearbyBean;
import com.tordalia.app.bean.VehicleListBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.network.NetProcessor;
import com.tordalia.network.OFNetMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class BaseChatPoiMapActivity extends BasePoiMapActivity {
	/**
	 * Cards are keyed by lower-cased user name, so "Bob" and "bob" share one entry; a null key
	 * throws NullPointerException in toLowerCase.
	 */
	private Map<String, Card> resultCache = new HashMap<String, Card> ();
	/**
	 * False by default; while it is false, users missing from the cache get no lookup and the
	 * popup shows no nickname.
	 */
	private boolean needRequest;
	private DisplayImageOptions avatarOptions, brandOptions;

	/**
	 * Runs initMap, then the initScreen and initMapStatus hooks (empty here), then builds the
	 * avatar options (round, default user image) and the brand options (default car logo).
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initMap();
		initScreen();
		initMapStatus();
		avatarOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d).showImageForEmptyUri(R.drawable.cxz_chat_userimg_d)
				.cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
		brandOptions = new DisplayImageOptions.Builder().showStubImage(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default)
				.showImageForEmptyUri(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().build();
	}

	protected void initMapStatus() {
	}

	protected void initScreen() {

	}

	@Override
	protected View initPopView() {
		return LayoutInflater.from(this).inflate(R.layout.poup_chat_map_vehicle, null);
	}

	protected Card getCacheCard(String key) {
		return resultCache.get(key.toLowerCase());
	}

	protected boolean containsKeyInCache(String key) {
		return resultCache.containsKey(key.toLowerCase());
	}

	protected void putCacheCard(String key, Card card) {
		resultCache.put(key.toLowerCase(), card);
	}

	public boolean isNeedRequest() {
		return needRequest;
	}

	public void setNeedRequest(boolean needRequest) {
		this.needRequest = needRequest;
	}

	@Override
	protected void onPrepareInfoWindow(Mark marker) {
		// Cancels the earlier lookup by its tag before the popup is reused for this marker.
		cancelNet("chat_userMapNearby");
		// Marker data must be a VehicleListBean.Vehicle; any other type throws ClassCastException.
		VehicleListBean.Vehicle vehicle = (VehicleListBean.Vehicle) marker.getData();
		clearPopView(vehicle);
		if (containsKeyInCache(vehicle.userName)) {
			Card card = getCacheCard(vehicle.userName);
			fillVehicleToPopView(card);
		} else {
			// An empty user name, or requests switched off, goes straight to markNoData.
			if (!"".equals(vehicle.userName) && needRequest) {
				String params = PackagePostData.getMapNearbyParams(vehicle.userName);
				// The result is applied in uiSuccess, which matches it by the same tag string.
				netPost("chat_userMapNearby", MyApplication.CHAT_URL, params, ChatMapUserNearbyBean.class, new NetProcessor() {
					@Override
					public void processBeanSuccess(Object bean) {
						ChatMapUserNearbyBean object = (ChatMapUserNearbyBean) bean;
						object.detail.getCard();
					}
				});
			} else
				markNoData();
		}
	}

	/**
	 * Hides only the nickname; the plate and logo set by clearPopView stay.
	 */
	private void markNoData() {
		TextView nicknameView = (TextView) popupController.findViewById(R.id.nicknameView);
		TextView signView = (TextView) popupController.findViewById(R.id.signView);
		nicknameView.setVisibility(View.GONE);
	}

	/**
	 * A null card leaves the popup as clearPopView set it. With no avatar the URI is null, so
	 * avatarOptions show the default user image.
	 */
	private void fillVehicleToPopView(Card card) {
		if (card != null) {
			ImageView avatarImgView = (ImageView) popupController.findViewById(R.id.avatarImgView);
			TextView nicknameView = (TextView) popupController.findViewById(R.id.nicknameView);
			TextView signView = (TextView) popupController.findViewById(R.id.signView);
			View arrowView = popupController.findViewById(R.id.arrowView);
			nicknameView.setText(card.getNickName());
			nicknameView.setVisibility(View.VISIBLE);
			arrowView.setVisibility(View.VISIBLE);
			String avatar = (card.getAvatar() == null ? null : card.getAvatar().thumbnail);
			ImageLoader.getInstance().displayImage(avatar, avatarImgView, avatarOptions);
		}
	}

	/**
	 * The sign view is blanked and then set to the licence plate, so it ends up holding the plate.
	 * The logo URL is the configured vehicle picture prefix joined with the vehicle's logo path.
	 */
	private void clearPopView(VehicleListBean.Vehicle vehicle) {
		ImageView avatarImgView = (ImageView) popupController.findViewById(R.id.avatarImgView);
		TextView nicknameView = (TextView) popupController.findViewById(R.id.nicknameView);
		TextView signView = (TextView) popupController.findViewById(R.id.signView);
		TextView lpnoView = (TextView) popupController.findViewById(R.id.lpnoView);
		ImageView lpnoImgView = (ImageView) popupController.findViewById(R.id.lpnoImgView);
		View arrowView = popupController.findViewById(R.id.arrowView);
		arrowView.setVisibility(View.GONE);
		nicknameView.setText("");
		signView.setText("");
		avatarImgView.setImageResource(R.drawable.cxz_chat_userimg_d);
		lpnoView.setVisibility(View.GONE);
		signView.setText(vehicle.licensePlateNo);
		String logoPath = MyApplication.getInitPref().vehicle_picUrl + vehicle.logoPath;
		ImageLoader.getInstance().displayImage(logoPath, lpnoImgView, brandOptions);

	}

	/**
	 * Responses are ignored once the activity is finishing; super runs either way.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if (!isFinishing()) {
			if ("chat_userMapNearby".equals(msg.threadName)) {
				ChatMapUserNearbyBean object = (ChatMapUserNearbyBean) msg.responsebean;
				Card card = object.detail.getCard();
				fillVehicleToPopView(card);
				// Caches after filling, under the user name from the response when it has one;
				// later taps on this marker then skip the network.
				if (object.detail.userName != null)
					putCacheCard(object.detail.userName, card);
			}
		}
	}

	/**
	 * Errors for the lookup tag stay local; all other tags go to super, and only while the
	 * activity is not finishing.
	 */
	@Override
	public void uiError(OFNetMessage msg) {
		Log.i(TAG, String.valueOf(msg));
		if (!isFinishing()) {
			if ("chat_userMapNearby".equals(msg.threadName)) {
				markNoData();
			} else {
				super.uiError(msg);
			}
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		Log.i(TAG, String.valueOf(msg));
		super.uiFailure(msg);
	}

}
