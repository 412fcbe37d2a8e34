/*
 * Shows a paged, pull-to-refresh list of nearby chat users around the device's last known
 * location. A location event or a confirmed filter sets the page back to 0 and calls request().
 * request() builds the query from the filter window, the default car and myLoc, then posts it; its
 * processor removes users that have no card. uiSuccess replaces or extends userList depending on
 * the page, while uiError and uiFailure undo the page step that a pull-up made in advance. The
 * filter window is created in onActivityCreated, so request() and the tab callbacks depend on it
 * existing by then.
 */
package com.tordalia.client.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ChatUserNearbyBean;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.controller.NearbyFilterWindow;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.ui.tab.TabFragmentActivity;
import com.tordalia.client.ui.widget.ChatActionBar;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.network.NetProcessor;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MainNearByFragment extends BaseFragment implements TabFragmentActivity.TabListener {

	/**
	 * Prints at most one decimal, e.g. 250 m gives "250" and 1534 m gives 1534/1000 = 1.534,
	 * printed "1.5".
	 */
	private static final DecimalFormat KILOFORMATER = new DecimalFormat("##.#");
	private static final SimpleDateFormat DAY_FORMATER = new SimpleDateFormat("MM-dd");
	private static final SimpleDateFormat MINUTE_FORMATER = new SimpleDateFormat("HH:mm");
	/**
	 * Parses the geo timestamp of a card in appendTime; the two formatters above are only used for
	 * stamps older than two hours.
	 */
	public static final SimpleDateFormat ALL_PASER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Replaced outright on a refresh in uiSuccess, so the adapter reads this field on every call
	 * instead of keeping its own reference.
	 */
	private List<ChatUserNearbyBean.User> userList = new ArrayList<ChatUserNearbyBean.User>();
	private NearbyAdapter adapter;
	private PullToRefreshListView listView;

	private View progressLayout;
	private TextView progressHintView;

	private NearbyFilterWindow nearbyFilterWindow;
	private LatLng myLoc;
	/**
	 * pageNo is zero-based; pages holds the total count sent by the server. Starting it at 2 makes
	 * 0 + 1 < 2 true, so a pull-up is allowed before any response has arrived.
	 */
	private int pageNo = 0;
	private int pages = 2;
	private final int pageSize = 10;

	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions brandOptions;
	private String unit_kilo = "";
	private String unit_meter = "";
	private String under_ten = "";
	private String under_hundred = "";
	/**
	 * appendTime indexes entries 0 to 5, so the resource array needs at least six items.
	 */
	private String[] dateFlag = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Avatars fall back to the default user image both while loading and for a null URI, and
		// are drawn cropped to a circle.
		avatarOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_chat_userimg_d).showImageForEmptyUri(R.drawable.cxz_chat_userimg_d).cacheInMemory().cacheOnDisc()
				.displayer(new CircleBitmapDisplayer()).build();
		brandOptions = new DisplayImageOptions.Builder().showStubImage(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().build();

		unit_kilo = getResources().getString(R.string.chat_nearby_unit_kilo);
		unit_meter = getResources().getString(R.string.chat_nearby_unit_meter);
		under_ten = getResources().getString(R.string.chat_nearby_under_ten);
		under_hundred = getResources().getString(R.string.chat_nearby_under_hundred);
		dateFlag = getResources().getStringArray(R.array.chat_nearby_date);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Anchored to the action bar; request() reads gender and condition from this window, so it
		// must exist before any request.
		nearbyFilterWindow = NearbyFilterWindow.create(getActivity(), R.id.ofactionbar);
		nearbyFilterWindow.setConfirmListener(new NearbyFilterWindow.ConfirmListener() {
			@Override
			public void confirm(boolean confirm) {
				// A refetch only happens once a location is known, because request() reads myLoc's
				// coordinates; page 0 makes uiSuccess replace the list.
				if (myLoc != null && confirm) {
					showProgress(R.string.chat_search_processing);
					pageNo = 0;
					request();
				}
			}
		});
		nearbyFilterWindow.setOnWindowDismissListener(new NearbyFilterWindow.OnWindowDismissListener() {

			@Override
			public boolean onWindowDismiss() {
				((CarNetMainActivity) getActivity()).getChatActionBar().setTitlesChecked(false);
				return true;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_nearby_content, container, false);
		listView = (PullToRefreshListView) findView(view, R.id.refreshlist);
		// Sets the pull header's "last updated" label to the current minute; it needs listView, so
		// it comes after findView.
		setDate();
		progressLayout = findView(view, R.id.progressLayout);
		progressHintView = (TextView) findView(view, R.id.progressHintView);

		adapter = new NearbyAdapter();
		// The field lives as long as the fragment, so clearing it makes a recreated view start
		// empty; onResume then sees the empty list and calls acceptLastEvent.
		userList.clear();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts a header row, so list position 1 maps to
				// userList index 0.
				ChatUserNearbyBean.User user = userList.get(position - 1);// header
				XMPPHelper.startChartInfoActivity(getActivity(), user.userName, user.getCard());
			}

		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				setDate();
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with pages 3 and pageNo 1, the page goes to 2 and is fetched; with
				// pageNo 2, 3 < 3 fails and nothing is fetched. The step is taken before the
				// response and is undone in uiError or uiFailure.
				if (pageNo + 1 < pages) {
					pageNo++;
					setDate();
					request();
				} else {
					// No more pages: no request is sent, and the loading footer is closed 100 ms
					// later.
					listView.postDelayed(new Runnable() {
						public void run() {
							listView.onRefreshComplete();
						}
					}, 100);
				}
			}

		});
		// The list stays hidden behind this hint until the first response calls hideProgress.
		showProgress(R.string.chat_location_processing);
		Log.i("requestLocationUpdates", "");
		return view;
	}

	private void setDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(System.currentTimeMillis());
		String strDate = format.format(date);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel(strDate);
	}

	@Override
	public void onTabStart(Activity activity) {
		// The cast requires the host activity to be CarNetMainActivity. The right icon switches to
		// the map view, and the title toggle shows or hides the filter window.
		ChatActionBar bar = ((CarNetMainActivity) activity).getChatActionBar();
		bar.setImgRightOnclickListener(R.drawable.cxz_chat_icon_map, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((CarNetMainActivity) getActivity()).switchList();
			}
		});
		bar.setTitles(R.string.chat_search_nearby_btn, R.drawable.chat_search_nearby_btn_selector, new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					nearbyFilterWindow.show();
				else
					nearbyFilterWindow.dismiss();
			}
		});
	}

	@Override
	public void onTabStop() {
		// Closes the filter window so it does not stay open over another tab.
		nearbyFilterWindow.dismiss();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		ChatUserNearbyBean bean = (ChatUserNearbyBean) msg.responsebean;
		// Page 0 requested and page 0 returned replaces the list. Any other page with users is
		// appended, e.g. pageNo 1 with 10 users grows 10 to 20. An empty later page changes
		// nothing and leaves pageNo where the pull-up put it.
		if (bean.pageNo == 0 && pageNo == 0) {// 刷新
			userList = bean.detail.users;
			pageNo = bean.pageNo;
			pages = bean.pages;
			adapter.notifyDataSetChanged();
		} else if (!bean.detail.users.isEmpty()) // 加载
		{
			userList.addAll(bean.detail.users);
			pageNo = bean.pageNo;
			pages = bean.pages;
			adapter.notifyDataSetChanged();
		}

		hideProgress();
		listView.onRefreshComplete();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		if (msg.responsebean.result != 11) {// result 11 is not reported as an error
			super.uiError(msg);
		}
		// Undoes the pull-up step so the next pull-up asks for the same page again; page 0 is
		// never lowered.
		if (pageNo > 0) {
			pageNo--;
		}
		hideProgress();
		listView.onRefreshComplete();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
		// Same rollback and cleanup as in uiError, with the base class always reporting the
		// failure.
		if (pageNo > 0) {
			pageNo--;
		}
		hideProgress();
		listView.onRefreshComplete();
	}

	/**
	 * The list and the progress hint are never both visible; hideProgress swaps them back.
	 */
	private void showProgress(int resId) {
		progressHintView.setText(resId);
		progressLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void hideProgress() {
		progressLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Each location fix restarts at page 0, so the list is replaced, not appended.
	 */
	public void onEventMainThread(MyLocUpdateEvent event) {
		myLoc = new LatLng(event.getLat(), event.getLon());
		pageNo = 0;
		request();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Location events arrive only while the fragment is resumed. A new location is requested
		// through acceptLastEvent only when nothing is loaded yet.
		EventBus.getDefault().register(this);
		if (userList == null || userList.isEmpty())
			LocManager.getInstance().acceptLastEvent();
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	private void request() {
		int gender = nearbyFilterWindow.getGender();
		int condition = nearbyFilterWindow.getCondition();
		CarInfo defaultCar = MyApplication.getDefaultCar();
		String brandid = "";
		String productid = "";
		boolean isstrict = false;
		// Gender "all" is sent as -1. With no default car, brand and product stay empty and
		// isstrict stays false whatever condition is chosen.
		if (gender == NearbyFilterWindow.ALL) {// 不限
			gender = -1;
		}
		if (defaultCar != null) {
			if (condition == NearbyFilterWindow.BRAND) {// 仅筛选品牌
				brandid = defaultCar.brandId;
			} else if (condition == NearbyFilterWindow.MODEL) {// 仅筛选车系
				productid = defaultCar.productId;
			} else if (condition == NearbyFilterWindow.OTHERS) {// 筛选品牌和车系
				brandid = defaultCar.brandId;
				productid = defaultCar.productId;
				isstrict = true;
			}
		}
		String data = PackagePostData.getNearbyParams(brandid, productid, isstrict, gender, myLoc.latitude, myLoc.longitude, pageNo, pageSize);
		// The processor removes users with a null card using the iterator's own remove, since
		// getView calls methods on getCard() without a null check.
		netPost("chat_userNearby", MyApplication.CHAT_URL, data, ChatUserNearbyBean.class, new NetProcessor() {

			@Override
			public void processBeanSuccess(Object bean) {
				ChatUserNearbyBean chatUserNearbyBean = (ChatUserNearbyBean) bean;
				for (Iterator<ChatUserNearbyBean.User> iterator = chatUserNearbyBean.detail.users.iterator(); iterator.hasNext();) {
					ChatUserNearbyBean.User user = iterator.next();
					if (user.getCard() == null) {
						iterator.remove();
					}
				}
			}
		});
	}

	/**
	 * The adapter reads the fragment's userList on every call, so after a refresh replaces the
	 * list, notifyDataSetChanged is enough.
	 */
	private class NearbyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatUserNearbyBean.User user = userList.get(position);
			Card card = user.getCard();
			// Child views are looked up once per inflated row and kept in a Holder tag; recycled
			// rows reuse them.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_nearby_item, null);
				Holder holder = new Holder();
				holder.avatarImgView = (ImageView) findView(convertView, R.id.avatarImgView);
				holder.brandImgView = (ImageView) findView(convertView, R.id.brandImgView);
				holder.hintView = (TextView) findView(convertView, R.id.hintView);
				holder.signatureView = (TextView) findView(convertView, R.id.signatureView);
				holder.nameView = (TextView) findView(convertView, R.id.nameView);
				holder.genderImgView = (ImageView) findView(convertView, R.id.genderImgView);
				convertView.setTag(holder);
			}
			Holder holder = (Holder) convertView.getTag();
			holder.nameView.setText(XMPPHelper.getShowName(user.userName, user.getCard().getNickName()));
			holder.signatureView.setText(card.getSignature());
			// Example: "1534" becomes "1.5" plus the kilometre unit; appendTime may then add " | "
			// and a time.
			String distance = parseDistance(user.distance);
			distance = appendTime(distance, card); // 拼接时间
			holder.hintView.setText(distance);// 距离
			// The gender icon is cleared for any value other than male or female, so a recycled
			// row does not keep the previous user's icon.
			if (card.getGender() != null) {
				if (card.getGender().equals(Card.MALE)) {// 男
					holder.genderImgView.setImageResource(R.drawable.cxz_chat_icon_male);
				} else if (card.getGender().equals(Card.FEMALE)) {// 女
					holder.genderImgView.setImageResource(R.drawable.cxz_chat_icon_female);
				} else {
					holder.genderImgView.setImageDrawable(null);
				}
			} else {
				holder.genderImgView.setImageDrawable(null);
			}
			// A null avatar URL makes the loader show the default image configured in
			// avatarOptions.
			String avatar = card.getAvatar() == null ? null : card.getAvatar().thumbnail;
			ImageLoader.getInstance().displayImage(avatar, holder.avatarImgView, avatarOptions);

			// The brand icon URL is the configured vehicle picture prefix plus the first vehicle's
			// icon path; it is null when the card lists no vehicles.
			String icon = (card.getVehicleList() == null || card.getVehicleList().isEmpty()) ? null : MyApplication.getInitPref().vehicle_picUrl + ((Card.Vehicle) card.getVehicleList().get(0)).getIconUrl();
			ImageLoader.getInstance().displayImage(icon, holder.brandImgView, brandOptions);
			return convertView;
		}

	}

	/**
	 * Thresholds in metres: "7" gives under_ten, "55" gives under_hundred, "250" gives "250" plus
	 * the metre unit, "1534" gives "1.5" plus the kilometre unit, and non-numeric text gives "".
	 */
	private String parseDistance(String distance) {
		try {
			Double meter = Double.parseDouble(distance);
			if (meter < 10) {
				return under_ten;
			}
			if (meter < 100) {
				return under_hundred;
			}
			if (meter < 1000) {
				return KILOFORMATER.format(meter) + unit_meter;
			}
			return KILOFORMATER.format(meter / 1000) + unit_kilo;
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * 在距离后拼接定位时间：两小时内显示相对时间，今天显示HH:mm，更早显示MM-dd
	 * 
	 * @param text 距离
	 * @param card 时间来源
	 * @return
	 */
	private String appendTime(String text, Card card) {
		try {
			if (card == null || card.getGeo() == null || card.getGeo().getTs() == null){
				return text;
			}
			Date past = ALL_PASER.parse(card.getGeo().getTs());
			Date now = Calendar.getInstance().getTime();
			long duration = now.getTime() - past.getTime();

			String dateString = null;
			// Bands of 5, 10, 20, 30, 60 and 120 minutes pick dateFlag[0] to [5]. Example: 12
			// minutes is 720000 ms, not below 600000 but below 1200000, so it picks dateFlag[2].
			if (duration < (5 * 60 * 1000)) {
				dateString = dateFlag[0];
			} else if (duration < (10 * 60 * 1000)) {
				dateString = dateFlag[1];
			} else if (duration < (20 * 60 * 1000)) {
				dateString = dateFlag[2];
			} else if (duration < (30 * 60 * 1000)) {
				dateString = dateFlag[3];
			} else if (duration < (60 * 60 * 1000)) {
				dateString = dateFlag[4];
			} else if (duration < (2 * 60 * 60 * 1000)) {
				dateString = dateFlag[5];
			} else {
				Calendar pastc = Calendar.getInstance();
				pastc.setTime(past);
				Calendar nowc = Calendar.getInstance();
				// Past two hours, a stamp from the same calendar day shows HH:mm and any earlier
				// day shows MM-dd.
				if (pastc.get(Calendar.YEAR) == nowc.get(Calendar.YEAR) && pastc.get(Calendar.MONTH) == nowc.get(Calendar.MONTH) && pastc.get(Calendar.DAY_OF_MONTH) == nowc.get(Calendar.DAY_OF_MONTH)) {
					dateString = MINUTE_FORMATER.format(past);
				} else {
					dateString = DAY_FORMATER.format(past);
				}
			}

			text += " | " + dateString;

		} catch (ParseException e) {
			return text;
		}
		return text;
	}

	private static class Holder {
		ImageView avatarImgView;
		ImageView brandImgView;
		TextView nameView;
		ImageView genderImgView;
		TextView signatureView;
		TextView hintView;
	}
}
