/*
 * Shows the user's exclusive dealer store as a RecyclerView row whose header layout also holds a
 * looping news pager and shortcuts for navigation, calling, maintenance booking and an oil page.
 * The flow starts in onCreate, which attaches a location listener; the first fix, or any failure,
 * posts a store-list request, and uiSuccess handles the reply and detaches the listener. Creating
 * the header holder binds the pager fields and posts the news request, whose reply fills the
 * pager. A car-change event from EventBus fetches the store list again, restarting location first
 * when no coordinates are cached. All network replies arrive in uiSuccess or uiError and are told
 * apart by their thread name.
 */
package com.tordalia.app.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarNewsBean;
import com.tordalia.app.bean.QueryAppConfigBean;
import com.tordalia.app.bean.StoreListBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.ExclusiveFourMoreActivity;
import com.tordalia.app.ui.activity.FourSActivity;
import com.tordalia.app.ui.activity.OnlineBooking;
import com.tordalia.app.ui.activity.XiaoJuOilActivity;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.activity.navigation.NavigatioActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.LoopViewPager;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.xthird.viewpage.CirclePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalriro.widget.AspectRatioImageView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The holder and adapter classes are non-static inner classes, so they can reach the fragment's
 * fields, getActivity() and startActivity.
 */
public class ExclusiveFourFragment extends BaseFragment{
	private Unbinder unbinder;
	private MyAdapter mMyAdapter;
	@BindView(R.id.rv) RecyclerView mRv;
	
	@BindView(R.id.tv_error) TextView mTvError;

	/**
	 * Backing list shared by reference with mMyAdapter; uiSuccess clears and refills it and then
	 * notifies the adapter, so it must not be replaced after onActivityCreated.
	 */
	private List<StoreListBean.DetailEntity.OtherStoresEntity> mStoreList;
	/**
	 * Binding of the most recently created MyHolder; each new MyHolder overwrites it, and
	 * onDestroyView unbinds whichever one it holds.
	 */
	private Unbinder unHolderBinder;
	/**
	 * Numbers copied from the tapped store when the phone dialog opens; the dialog's click handler
	 * reads them back when an entry is chosen.
	 */
	private String mFixPhone;
	private String mContactPhone;
	/**
	 * Gates the location listener so only the first fix after registration, or after a car change
	 * resets it, sends a store request.
	 */
	private boolean isFirst = true;

	/**
	 * Set only by the MyViewHolder2 constructor, so these stay null until the header row is
	 * created; onResume and onPause check for that.
	 */
	LoopViewPager mViewPager;
	CirclePageIndicator indicator;
	private NewsPagerAdapter mNewsPagerAdapter;
	/**
	 * Created empty by the header holder and appended to by each news reply; the pager adapter
	 * holds this same list.
	 */
	private List<CarNewsBean.DetailEntity.DataListEntity> newInfos;
	/**
	 * Oil page address cached after the first config reply, so later taps open the page without
	 * asking the server again.
	 */
	String oilUrl;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_exclusive_four, container, false);
		// Binds the fragment's @BindView fields; the returned Unbinder is released in
		// onDestroyView.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mActionBar comes from BaseFragment; the left button is hidden on this screen.
		mActionBar.getLeftBtn().setVisibility(View.GONE);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from here until onDestroy, not only while the view exists.
		EventBus.getDefault().register(this);
		// The location options are set up before the listener is attached.
		LocManager.getInstance().intLocationOption();
		LocManager.getInstance().setLocationOption(LocManager.getInstance().getDefaultOption());
		LocManager.getInstance().addLocationListener(mLocationListener);
	}

	/**
	 * The first successful fix posts page 0 of the store list at that position; onFail uses
	 * LocManager's stored coordinates instead, and does so on every failure because it does not
	 * check isFirst.
	 */
	LocManager.LocationListener mLocationListener = new LocManager.LocationListener() {

		@Override
		public void onLocation(AMapLocation location) {
			if (isFirst) {
				getExclusiveStoreList(0,location.getLongitude(),location.getLatitude());
				// Cleared after the request so further fixes, delivered before the listener is
				// detached, do not post again.
				isFirst = false;
			}
		}

		@Override
		public void onFail() {
			getExclusiveStoreList(0, LocManager.getInstance().getMyLongitude(), LocManager.getInstance().getMyLatitude());
		}
	};
	/**
	 * EventBus calls this on the main thread for UpdateCarChangeEvent. With both cached
	 * coordinates non-zero it fetches at once; if either is 0 it treats the position as unknown,
	 * re-arms isFirst and restarts location so the next fix sends the request.
	 */
	public void onEventMainThread(UpdateCarChangeEvent event) {
		if (event != null) {
			if (LocManager.getInstance().getMyLongitude() != 0 && LocManager.getInstance().getMyLatitude() != 0 ) {
				getExclusiveStoreList(0, LocManager.getInstance().getMyLongitude(), LocManager.getInstance().getMyLatitude());
			}else{
				isFirst = true;
				// A store-list reply may already have detached the listener, so it is attached
				// again before startLocation.
				LocManager.getInstance().removeLocationListener(mLocationListener);
				LocManager.getInstance().addLocationListener(mLocationListener);
				LocManager.getInstance().startLocation();
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitles(getString(R.string.four_s));
		// mStoreList and mMyAdapter must exist before a store-list reply reaches uiSuccess, which
		// clears and refills this list.
		mStoreList = new ArrayList<>();
		mMyAdapter = new MyAdapter(mStoreList);
		mRv.setLayoutManager(new LinearLayoutManager(getActivity()));

		mRv.addItemDecoration(new MyLoadMoreSpaceItemDecoration());
		mRv.setAdapter(mMyAdapter);
	}
	
	/**
	 * Sends the default car's objId, or an empty string when no car is set, with the user id and
	 * coordinates; the reply is parsed as StoreListBean and returns through uiSuccess or uiError
	 * under the same NetNameID.
	 */
	private void getExclusiveStoreList(int pageIndex,double longitude,double latitude) {
		CarInfo carInfo = MyApplication.getDefaultCar();
		String objid = "";
		if (carInfo != null) {
			objid = carInfo.objId;
		}
		String postData = PackagePostData.getExclusiveStore(pageIndex, MyApplication.getPref().userId, objid, longitude, latitude);
		netPost(NetNameID.getExclusiveStoreList, postData, StoreListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage message) {
		super.uiSuccess(message);
		// Replies are routed by the thread name that was passed to netPost.
		if (NetNameID.getExclusiveStoreList.equals(message.threadName)) {
			StoreListBean responsebean = (StoreListBean) message.responsebean;
			if (responsebean == null || responsebean.detail==null) {
				// no store data, the list stays as it is
			}else {
				// Only the exclusive store is shown. The list is cleared and rebuilt with that one
				// entry, if there is one, copied into an OtherStoresEntity so the adapter holds a single element
				// type. The isExclusiveStore flag makes the adapter render it with the header
				// layout.
				mStoreList.clear();
				StoreListBean.DetailEntity.ExclusiveStoreEntity exclusiveStore = responsebean.detail.exclusiveStore;
				if (exclusiveStore != null) {
				StoreListBean.DetailEntity.OtherStoresEntity item = new StoreListBean.DetailEntity.OtherStoresEntity();
				item.contactPerson=exclusiveStore.contactPerson;
				item.contactPhone=exclusiveStore.contactPhone;
				item.distance=exclusiveStore.distance;
				item.fixphone=exclusiveStore.fixphone;
				item.storeName=exclusiveStore.storeName;
				item.logoUrl=exclusiveStore.logoUrl;
				item.address=exclusiveStore.address;
				item.lo=exclusiveStore.lo;
				item.la=exclusiveStore.la;
				item.isExclusiveStore=true;
				mStoreList.add(item);
				}
				mMyAdapter.notifyDataSetChanged();
			}
			// Once a store reply has been handled, location updates are no longer needed here.
			if (mLocationListener != null) {
				LocManager.getInstance().removeLocationListener(mLocationListener);
			}
		} else if (NetNameID.newsFragment.equals(message.threadName)) {
			CarNewsBean newsBean = (CarNewsBean) message.responsebean;
			// A missing bean, detail or list gives null, so nothing is appended but the pager is
			// still rebuilt.
			List<CarNewsBean.DetailEntity.DataListEntity> dataList = (newsBean == null || newsBean.detail == null) ? null : newsBean.detail.dataList;
			if (dataList!=null&&dataList.size()>0) {
				// newInfos is created in the MyViewHolder2 constructor, which also sends this
				// request, so the list exists before this reply arrives.
				newInfos.addAll(dataList);
			}
			// A new adapter is made for each reply, and the pager is reset to its first page
			// without animation before auto-scroll starts.
			mNewsPagerAdapter = new NewsPagerAdapter(newInfos, getActivity());
			mViewPager.setAdapter(mNewsPagerAdapter);
			mViewPager.setCurrentItem(0, false);
			indicator.setViewPager(mViewPager);
			mViewPager.startAutoScroll();
		}else if("queryAppConfig".equalsIgnoreCase(message.threadName)){
			QueryAppConfigBean responsebean=(QueryAppConfigBean)message.responsebean;
			 String xiaojuType=(String) message.object;
				// Example: with appValue B, user U and position lat 30.5, lng 114.3 the cached
				// address is B?userId=U&lat=30.5&lng=114.3.
				oilUrl = responsebean.detail.appValue+"?userId="+MyApplication.getPref().userId+"&lat="+LocManager.getInstance().getMyLatitude()+"&lng="+LocManager.getInstance().getMyLongitude();
				XiaoJuOilActivity.instance(getActivity(), oilUrl,"优惠加油");
		}
	}

	@Override
	public void uiError(OFNetMessage message) {
		super.uiError(message);
		// Only store-list failures are handled: the server's resultNote is shown in mTvError and
		// location listening stops, as it does on success.
		if (message.threadName.equals(NetNameID.getExclusiveStoreList)) {
			mTvError.setVisibility(View.VISIBLE);
			mTvError.setText(message.responsebean.resultNote);
			if (mLocationListener != null) {
				LocManager.getInstance().removeLocationListener(mLocationListener);
			}
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the fragment bindings and the last MyHolder binding and detaches the location
		// listener; the EventBus registration stays until onDestroy.
		if (unbinder != null) {
			unbinder.unbind();
		}
		if (unHolderBinder != null) {
			unHolderBinder.unbind();
		}
		if (mLocationListener != null) {
			LocManager.getInstance().removeLocationListener(mLocationListener);
		}
	}

	/**
	 * Shows the progress HUD and passes appCode as the request's extra object, which the reply
	 * carries back in message.object.
	 */
	private void queryAppConfig(String appCode){
		String config=PackagePostData.queryAppConfig(appCode);
		showProgressHUD("");
		netPost("queryAppConfig", config, QueryAppConfigBean.class,appCode);	
	}
	/**
	 * Requests page pageIndex of news items as CarNewsBean, sending the default car's brandId or
	 * an empty string when no car is set.
	 */
	private void getDatas(int pageIndex) {
		String packNewsListReq = PackagePostData.getCmsInfoListV11(MyApplication.getPref().operatorCorpId,
				MyApplication.getPref().operatorDeptId, "2", "zhihuichelian", MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().brandId, "1",
				MyApplication.getPref().userId, pageIndex);
		netPost(NetNameID.newsFragment, packNewsListReq, CarNewsBean.class);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mViewPager is null until the header row has been created.
		if (mViewPager != null) {
			mViewPager.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mViewPager != null) {
			mViewPager.stopAutoScroll();
		}
	}

	/**
	 * Holder for the header row: store logo and name, the news pager and the action shortcuts. Its
	 * constructor rebinds the fragment's pager fields, replaces newInfos and posts a fresh news
	 * request, so each time the adapter creates this holder the news list starts over.
	 */
	public class MyViewHolder2 extends RecyclerView.ViewHolder {
		@BindView(R.id.img_zhuan_shu)
		AspectRatioImageView imgZhuanShu;
		@BindView(R.id.zhuanshu_ll)
		LinearLayout zhuanshull;
		@BindView(R.id.tv_more)TextView TvMore;
		@BindView(R.id.ying_ji_jiu_yuan)
		TextView yingJiJiuYuan;
		@BindView(R.id.yu_yue_bao_yang)
		TextView yuYueBaoYang;
		@BindView(R.id.title)
		TextView Tvtitle;
		StoreListBean.DetailEntity.OtherStoresEntity item;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Loading and empty URIs both show img_defult; images are cached in memory and on disk and
		 * drawn with a corner radius of 0.
		 */
		protected DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_defult)
				.showImageForEmptyUri(R.drawable.img_defult).cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0)).build();
		public MyViewHolder2(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			mViewPager = (LoopViewPager) itemView.findViewById(R.id.pager);
			indicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
			newInfos = new ArrayList<CarNewsBean.DetailEntity.DataListEntity>();
			//更新资讯列表
			getDatas(0);
		}

		/**
		 * One handler for all header taps; every branch except oil and more reads item, which
		 * bindData sets.
		 */
		@OnClick({R.id.img_zhuan_shu, R.id.img_title, R.id.img_jiu_yuan, R.id.img_bao_yang,R.id.tv_more,R.id.oil_layout})
		public void onViewClicked(View view) {
			switch (view.getId()) {
			case R.id.oil_layout:
				// The first tap fetches the config and its reply opens the page; later taps use
				// the cached oilUrl.
				if (TextUtils.isEmpty(oilUrl)) {
					queryAppConfig("xiaojujiayouUrlV1");
				} else {
					XiaoJuOilActivity.instance(getActivity(), oilUrl,"优惠加油");
				}
				break;
			case R.id.img_zhuan_shu:
				Intent intent2 = new Intent(getActivity(), FourSActivity.class);
				Bundle bundle2 = new Bundle();
				// The store goes to FourSActivity as a one-element list under the key list.
				List<StoreListBean.DetailEntity.OtherStoresEntity> datas = new ArrayList<>();
				datas.add(item);
				bundle2.putSerializable("list", (Serializable) datas);
				intent2.putExtras(bundle2);
				startActivity(intent2);
				break;
			case R.id.tv_more:
				Intent intent4 = new Intent(getActivity(), ExclusiveFourMoreActivity.class);
				startActivity(intent4);
				break;
			case R.id.img_title:
				Intent intent3 = new Intent(getActivity(), NavigatioActivity.class);
				// The start point is the default car's position when both its coordinates are
				// non-zero, otherwise the device position; either is passed through wgs84ToGcj02
				// before going into the intent.
				if(MyApplication.getDefaultCar()!=null&&MyApplication.getDefaultCar().latitude!=0&&MyApplication.getDefaultCar().longitude!=0){
					com.tordalia.oxygen.util.LocationConvert.GeoPoint point = com.tordalia.oxygen.util.LocationConvert.wgs84ToGcj02(new com.tordalia.oxygen.util.LocationConvert.GeoPoint(
							MyApplication.getDefaultCar().latitude, MyApplication.getDefaultCar().longitude));
					intent3.putExtra("mLat",point.lat);
					intent3.putExtra("mLongitude",point.lng);
				}else {
					com.tordalia.oxygen.util.LocationConvert.GeoPoint point = com.tordalia.oxygen.util.LocationConvert.wgs84ToGcj02(new com.tordalia.oxygen.util.LocationConvert.GeoPoint(
							LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude()));
					intent3.putExtra("mLat",point.lat);
					intent3.putExtra("mLongitude",point.lng);
				}
				// The destination comes from the store's la and lo strings; if parsing throws, the
				// exception is printed and the navigation screen is not opened.
				try{
				com.tordalia.oxygen.util.LocationConvert.GeoPoint point = com.tordalia.oxygen.util.LocationConvert.wgs84ToGcj02(new com.tordalia.oxygen.util.LocationConvert.GeoPoint(
						Double.valueOf(item.la), Double.valueOf(item.lo)));
				intent3.putExtra("latitude", point.lat);
				intent3.putExtra("longitude", point.lng);
				startActivity(intent3);
	       }catch(Exception e){
	        e.printStackTrace();      
	       }
				
				break;
			case R.id.img_jiu_yuan:
				// Numbers are copied to fragment fields because the dialog's click handler reads
				// them later.
				mFixPhone = item.fixphone;
				mContactPhone = item.contactPhone;
				//拨打电话
				final List<String> phones = new ArrayList<>();
				// Only non-empty numbers get an entry, each prefixed with a label; with none the
				// user gets a toast and no dialog.
				if (!TextUtils.isEmpty(mFixPhone)) {
					phones.add("专属4S店 " + mFixPhone);
				}
				if (!TextUtils.isEmpty(mContactPhone)) {
					phones.add("专属客户经理 " + mContactPhone);
				}
				if (phones.size() == 0) {
					Toast.makeText(getActivity(), "没有可拨打的电话", Toast.LENGTH_LONG).show();
					return;
				}
				String[] strings = phones.toArray(new String[phones.size()]);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setItems(strings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen entry is matched by its label prefix: the fixed line is
						// dialled when that prefix is present, the contact phone otherwise.
						// Example: with only a contact phone the list has one entry without the
						// prefix, so mContactPhone is dialled.
						if (phones.get(which).contains("专属4S店")) {
							AndroidUtils.startDial(getActivity(), mFixPhone);
						} else {
							AndroidUtils.startDial(getActivity(), mContactPhone);
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				break;
			case R.id.img_bao_yang:
				// Booking needs a default car; without one a toast is shown and nothing is opened.
				if(MyApplication.getDefaultCar()==null ){
					//当前还没有车辆，不能预约保养
					Toast.makeText(getActivity(),"您还没有注册车辆，不能进行预约保养！", Toast.LENGTH_SHORT).show();
					return ;
				}
				Intent intent = new Intent(getActivity(), OnlineBooking.class);
				intent.putExtra("contactPhone", item.contactPhone);
				intent.putExtra("fixphone", item.fixphone);
				startActivity(intent);
				break;

			}
		}

		/**
		 * Stores item for the click handlers; with null only the reference changes and the views
		 * keep their previous content.
		 */
		public void bindData(StoreListBean.DetailEntity.OtherStoresEntity item) {
			this.item = item;
			if (item != null) {
				imageLoader.displayImage(item.logoUrl, imgZhuanShu, options);
				Tvtitle.setText(item.storeName);
			}
		}

	}

	/**
	 * Holder for a plain store row, inflated from item_exclusive for entries without
	 * isExclusiveStore. Tapping the card opens the store screen and the phone icon opens the same
	 * call dialog as the header.
	 */
	public class MyHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.img_exclusive)
		ImageView mImgExclusive;
		@BindView(R.id.img_exclusive_label)
		ImageView mImgExclusiveLabel;

		@BindView(R.id.tv_exclusive_name)
		TextView mTvExclusiveName;
		@BindView(R.id.tv_exclusive_distance)
		TextView mTvExclusiveDistance;
		@BindView(R.id.tv_exclusive_person)
		TextView mTvExclusivePerson;
		@BindView(R.id.img_exclusive_phone)
		ImageView mImgExclusivePhone;
		@BindView(R.id.tv_exclusive_phone)
		TextView mTvExclusivePhone;
		@BindView(R.id.tv_exclusive_address)
		TextView mTvExclusiveAddress;
		private StoreListBean.DetailEntity.OtherStoresEntity item;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Same loading and caching options as the header holder, but with a corner radius of 15.
		 */
		protected DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_defult)
				.showImageForEmptyUri(R.drawable.img_defult).cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(15)).build();

		public MyHolder(View view) {
			super(view);
			// Overwrites the fragment's unHolderBinder, so only the latest holder's binding is
			// released in onDestroyView.
			unHolderBinder = ButterKnife.bind(this, view);
		}

		@OnClick({R.id.tv_exclusive_phone, R.id.img_exclusive_phone, R.id.cl})
		public void onViewClicked(View view) {
			switch (view.getId()) {
				case R.id.cl:
					Intent intent2 = new Intent(getActivity(), FourSActivity.class);
					Bundle bundle2 = new Bundle();
					List<StoreListBean.DetailEntity.OtherStoresEntity> datas = new ArrayList<>();
					datas.add(item);
					bundle2.putSerializable("list", (Serializable) datas);
					intent2.putExtras(bundle2);
					startActivity(intent2);
					break;
				case R.id.img_exclusive_phone:
					// Same call flow as the header's call button.
					mFixPhone = item.fixphone;
					mContactPhone = item.contactPhone;
					//拨打电话
					final List<String> phones = new ArrayList<>();
					if (!TextUtils.isEmpty(mFixPhone)) {
						phones.add("专属4S店 " + mFixPhone);
					}
					if (!TextUtils.isEmpty(mContactPhone)) {
						phones.add("专属客户经理 " + mContactPhone);
					}
					if (phones.size() == 0) {
						Toast.makeText(getActivity(), "没有可拨打的电话", Toast.LENGTH_LONG).show();
						return;
					}
					String[] strings = phones.toArray(new String[phones.size()]);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setItems(strings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (phones.get(which).contains("专属4S店")) {
								AndroidUtils.startDial(getActivity(), mFixPhone);
							} else {
								AndroidUtils.startDial(getActivity(), mContactPhone);
							}
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
					break;
			}
		}

		public void bindData(StoreListBean.DetailEntity.OtherStoresEntity item) {
			this.item = item;
			if (item != null) {
				mTvExclusiveName.setText(item.storeName == null ? "" : item.storeName);
				String distance = "--";
				// distance is read as metres and shown as kilometres with two decimals; empty, the
				// unknown marker or 0.0 show --. Example: 1500 becomes 1.50KM. A value that fails
				// to parse also leaves --, since distance is assigned only after parsing succeeds.
				if (!TextUtils.isEmpty(item.distance) && !item.distance.equals("未知") && !item.distance.equals("0.0")) {
					try {
						float distance1 = Float.valueOf(item.distance);
						DecimalFormat df = new DecimalFormat("0.00");
						distance = df.format(distance1 / 1000f) + "KM";//km
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				mTvExclusiveDistance.setText(distance);
				// The labels always show; the value is appended only when present.
				mTvExclusivePerson.setText(TextUtils.isEmpty(item.contactPerson) ? "客户经理：" : "客户经理：" + item.contactPerson);
				mTvExclusivePhone.setText(TextUtils.isEmpty(item.contactPhone) ? "联系电话：" : "联系电话：" + item.contactPhone);
				mTvExclusiveAddress.setText(TextUtils.isEmpty(item.address) ? "" : item.address);

				imageLoader.displayImage(item.logoUrl, mImgExclusive, options);

				// The exclusive label image is always hidden in this row.
				mImgExclusiveLabel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Picks the layout per entry from isExclusiveStore: flagged entries use the header layout with
	 * MyViewHolder2 (Type2), others item_exclusive with MyHolder (Type1). The list rebuilt in
	 * uiSuccess holds at most one entry and flags it, so with that data the header layout is the
	 * one shown.
	 */
	public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final int Type1 = 1;
		private final int Type2 = 2;
		/**
		 * Same list object as mStoreList, so changes made by the fragment appear after
		 * notifyDataSetChanged.
		 */
		private List<StoreListBean.DetailEntity.OtherStoresEntity> datas;

		public MyAdapter(List<StoreListBean.DetailEntity.OtherStoresEntity> datas) {
			this.datas = datas;
		}

		@Override
		public int getItemViewType(int position) {
			StoreListBean.DetailEntity.OtherStoresEntity item = datas.get(position);
			if (item.isExclusiveStore) {
				return Type2;
			} else {
				return Type1;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			if (viewType == Type1) {
				View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_exclusive, parent, false);
				return new MyHolder(v);
			} else {
				View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_exclusive_four_head, parent, false);
				return new MyViewHolder2(v);
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The holder's class, not viewType, decides which bindData runs; any holder that is
			// not a MyHolder is cast to MyViewHolder2.
			if (holder instanceof MyHolder) {
				((MyHolder) holder).bindData(datas.get(position));
			} else {
				((MyViewHolder2) holder).bindData(datas.get(position));
			}
		}

		@Override
		public int getItemCount() {
			return datas.size();
		}
	}
	public class MyLoadMoreSpaceItemDecoration extends RecyclerView.ItemDecoration {

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Adds 40 pixels below every row, the last included; no other side gets an offset.
			outRect.bottom = 40;
		}
	}




	/**
	 * Pager adapter for the news carousel. Each page is a view inflated from item_exculd_news and
	 * used as its own key, so isViewFromObject compares identity and destroyItem removes that same
	 * view.
	 */
	public class NewsPagerAdapter extends PagerAdapter {
		protected DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_defult)
				.showImageForEmptyUri(R.drawable.img_defult).build();
		/**
		 * Holds the list passed in rather than a copy.
		 */
		private List<CarNewsBean.DetailEntity.DataListEntity> newInfos;
		private Context context;

		public NewsPagerAdapter(List<CarNewsBean.DetailEntity.DataListEntity> newInfos, Context context) {
			this.newInfos = newInfos;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as no pages.
			if (newInfos != null) {
				return newInfos.size();
			}
			return 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_exculd_news, container, false);
			ImageView img = (ImageView) view.findViewById(R.id.img_item_news);
			TextView tv = (TextView) view.findViewById(R.id.tv_item_title);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			tv.setText(newInfos.get(position).infoTitle);
			ImageLoader.getInstance().displayImage(newInfos.get(position).largeImgUrl, img, options);
			// The click opens InsureWebActivity with the item's infoUrl; position is captured when
			// the page is created.
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),InsureWebActivity.class);
					intent.putExtra("title","资讯");
					intent.putExtra("url", newInfos.get(position).infoUrl);
					startActivity(intent);
				}
			});
			// The page has to be added to the container here, since the pager keeps only the
			// returned key.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
