/*
 * Shows a service storefront: a header for the user's default car, a grid of agent goods and a
 * paged grid of hot goods. onCreate posts queryWxbMerchantBasic; its reply supplies merchantId,
 * and uiSuccess then requests the agent list and hot page 0, filtered by brandId from the default
 * car set in init(). Pull-to-refresh requests the next hot page, which uiSuccess appends while
 * tracking currentPage and totalPage. Several click paths compare the stored user name with one
 * fixed literal and, on a match, show a dialog leading to NewLoginActivity instead.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.QueryWxbMerchantBasicBean;
import com.tordalia.app.bean.WxbGoodsListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.MyGridView;
import com.tordalia.app.ui.widget.MyRefreshLayout.MySwipeRefreshLayout;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 车小二
 */

public class CheXiaoErActivity extends BaseActivtiy implements View.OnClickListener {

	private final String	TAG				= getClass().getSimpleName();
	ImageButton				actionbar_left_btn;
	TextView				actionbar_right_btn;
	MySwipeRefreshLayout	swipeRefreshLayout;

	ImageButton				vehicle_add;
	TextView				head_info;
	TextView				head_vehicle_type;
	TextView				head_vehicle_lpno;

	RelativeLayout			hot_rela;
	RelativeLayout			service_rela;
	MyGridView				service_gridview;
	RecyclerView			hot_gridview;

	ServiceGridViewAdapter	adapter;
	HotRecyclerAdapter		hotAdapter;
	private ChatConfiguration mConfig;

	/**
	 * Shared by both adapters: the cxe_zhan drawable is shown while loading, for an empty URL and
	 * on failure; images are cached in memory and on disk and drawn with corners rounded by 10
	 * pixels.
	 */
	DisplayImageOptions		options			= new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.cxe_zhan).showImageForEmptyUri(R.drawable.cxe_zhan).showImageOnFail(R.drawable.cxe_zhan)
															.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(10)).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
															.build();

	/**
	 * Paging state for the hot list, overwritten by each wxbHotGoodsList reply. Starting at page 0
	 * of 1 means a pull sends nothing before the first reply arrives, since 0 + 1 < 1 is false.
	 */
	int						currentPage		= 0;
	int						totalPage		= 1;
	/**
	 * merchantId stays null until queryWxbMerchantBasic answers; brandId is set by init() from the
	 * default car and stays null while the user has no car.
	 */
	String					merchantId		= null;
	String					brandId			= null;
	/**
	 * serviceData is replaced, not filled, by each agent-list reply; hotData is the same list
	 * object the hot adapter reads, cleared on page 0 and appended to otherwise.
	 */
	List<WxbGoodsListBean.WxbGoods>	serviceData		= new ArrayList<WxbGoodsListBean.WxbGoods>();
	List<WxbGoodsListBean.WxbGoods>	hotData			= new ArrayList<WxbGoodsListBean.WxbGoods>();

	private void initState() {
		// On KitKat and later the status bar is made translucent so content draws under it, and
		// the ll_bar placeholder is sized to the bar's height to push the rest of the layout down.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 用占位视图撑出透明状态栏的高度
			LinearLayout statusBarPlaceholder = (LinearLayout) findViewById(R.id.ll_bar);
			statusBarPlaceholder.setVisibility(View.VISIBLE);
			int statusBarHeight = getStatusBarHeight();
			ViewGroup.LayoutParams layoutParams = statusBarPlaceholder.getLayoutParams();
			layoutParams.height = statusBarHeight;
			statusBarPlaceholder.setLayoutParams(layoutParams);

		}
	}

	/**
	 * Looks up the internal status_bar_height dimension id by reflection and converts it to
	 * pixels; any failure is printed and 0 is returned, which gives the placeholder no height.
	 */
	private int getStatusBarHeight() {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_che_xiao_er);
		// initState runs after setContentView because it looks up ll_bar in the inflated layout.
		initState();
		mConfig   = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		actionbar_left_btn = (ImageButton) findViewById(com.tordalia.network.R.id.actionbar_left_btn);
		actionbar_right_btn = (TextView) findViewById(R.id.actionbar_right_btn);
		swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.mypulltorefresh_mySwipeRefresh);
		vehicle_add = (ImageButton) findViewById(R.id.vehicle_add);
		head_info = (TextView) findViewById(R.id.head_info);
		head_vehicle_type = (TextView) findViewById(R.id.head_vehicle_type);
		head_vehicle_lpno = (TextView) findViewById(R.id.head_vehicle_lpno);
		hot_rela = (RelativeLayout) findViewById(R.id.hot_rela);
		service_rela = (RelativeLayout) findViewById(R.id.service_rela);
		service_gridview = (MyGridView) findViewById(R.id.service_gridview);
		hot_gridview = (RecyclerView) findViewById(R.id.hot_gridview);
		actionbar_left_btn.setOnClickListener(this);
		vehicle_add.setOnClickListener(this);
		adapter = new ServiceGridViewAdapter();
		service_gridview.setAdapter(adapter);

		// Hot goods are laid out three per row.
		hot_gridview.setLayoutManager(new GridLayoutManager(this, 3));
		hotAdapter = new HotRecyclerAdapter();
		hot_gridview.setAdapter(hotAdapter);

		swipeRefreshLayout.setOnRefreshListener(new MySwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull loads the next hot page rather than reloading: with pages = 3, pages 1
				// and 2 come from successive pulls, and at currentPage 2 the check 3 < 3 fails so
				// nothing is sent.
				if (currentPage + 1 < totalPage) {
					initData(currentPage + 1);
				}
				// 2秒后停止刷新动画
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 2000);
			}
		});

		// Starts the load chain; the goods lists are requested only once this reply provides
		// merchantId.
		netPost("queryWxbMerchantBasic", PackagePostData.queryWxbMerchantBasic(), QueryWxbMerchantBasicBean.class);
		actionbar_right_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any user name other than the fixed literal opens the points screen; that one
				// name instead gets a dialog whose positive button opens NewLoginActivity and
				// closes this screen.
				if (!"13000000000".equalsIgnoreCase(mConfig.userName)) {

					Intent intent = new Intent(CheXiaoErActivity.this, MyPointsActivity.class);

					startActivity(intent);
				} else {
					OFAlertDialog shareImp = new OFAlertDialog(CheXiaoErActivity.this);
					shareImp.setTitles(R.string.notice);
					shareImp.setMessage(getString(R.string.register_your_account));
					shareImp.setPositiveButtonListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CheXiaoErActivity.this, NewLoginActivity.class);
							startActivity(intent);
							finish();
						}
					});

					shareImp.show();

				}
			}
		});
	}

	/**
	 * init() runs on every resume, so the header reflects cars added in AddCarNewActivity once the
	 * user comes back.
	 */
	protected void onResume() {
		super.onResume();
		init();
	}

	private void init() {
		// With at least one private car the header shows the default car's brand, product and
		// style names and its plate, and the add button shows the car picture cut to a circle,
		// loaded from vehicle_picUrl followed by the car's picture path. Without a car the prompt
		// text and plain add icon show instead.
		if (MyApplication.getPref().privateCars != null && MyApplication.getPref().privateCars.size() > 0) {
			head_info.setVisibility(View.GONE);
			head_vehicle_type.setVisibility(View.VISIBLE);
			head_vehicle_lpno.setVisibility(View.VISIBLE);
			vehicle_add.setImageResource(R.drawable.cxe_add_bg);

			CarInfo carInfo = MyApplication.getDefaultCar();
			head_vehicle_type.setText(carInfo.brandName+" "+carInfo.productName+" "+carInfo.styleName);
			head_vehicle_lpno.setText(carInfo.lpno);
			// Later goods requests use this as their brand filter, so it follows whichever car is
			// default at the last resume.
			brandId=carInfo.brandId;
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + carInfo.picture, vehicle_add, new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.cxe_zhan).showImageForEmptyUri(R.drawable.cxe_zhan).showImageOnFail(R.drawable.cxe_zhan).cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer()).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build());

		} else {
			head_info.setVisibility(View.VISIBLE);
			head_vehicle_type.setVisibility(View.GONE);
			head_vehicle_lpno.setVisibility(View.GONE);
			vehicle_add.setImageResource(R.drawable.cxe_btn_add);

		}
	}

	/**
	 * Requests one page of hot goods; the reply is handled in the wxbHotGoodsList branch of
	 * uiSuccess.
	 */
	void initData(int page) {
		netPost("wxbHotGoodsList", PackagePostData.wxbHotGoodsList(merchantId, brandId, page), WxbGoodsListBean.class);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.tordalia.network.R.id.actionbar_left_btn) {
			finish();
		} else if (id == R.id.vehicle_add) {
			// The add button acts only when the user has no private car; with a car the click does
			// nothing. Before AddCarNewActivity opens, a new CarListAdapter is stored under
			// CAR_ADAPTER through MyApplication.putToTransfer.
			if (MyApplication.getPref().privateCars == null || MyApplication.getPref().privateCars.size() <= 0) {
				if (!"13000000000".equalsIgnoreCase(mConfig.userName)) {
					MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, new CarListAdapter(this));
					Intent addInt = new Intent(this, AddCarNewActivity.class);
					addInt.putExtras(new Bundle());
					startActivity(addInt);
				} else {
					OFAlertDialog shareImp = new OFAlertDialog(CheXiaoErActivity.this);
					shareImp.setTitles(R.string.notice);
					shareImp.setMessage(getString(R.string.register_your_account));
					shareImp.setPositiveButtonListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CheXiaoErActivity.this, NewLoginActivity.class);
							startActivity(intent);
							finish();
						}
					});

					shareImp.show();
				}
			}
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Replies are matched by the tag passed as the first argument to netPost; the three tags
		// differ, so each reply enters only its own branch.
		if (msg.threadName.equals("queryWxbMerchantBasic")) {
			QueryWxbMerchantBasicBean  bean=(QueryWxbMerchantBasicBean) msg.responsebean;
			merchantId=bean.detail.wxbMerchantId;
			// Agent goods are requested once, at page 0, together with the first hot page.
			netPost("wxbAgentGoodsList", PackagePostData.wxbAgentGoodsList(merchantId, brandId, 0), WxbGoodsListBean.class);
			initData(0);

		}
		if (msg.threadName.equals("wxbAgentGoodsList")) {
			
			WxbGoodsListBean info = (WxbGoodsListBean) msg.responsebean;
			serviceData.clear();
			// The new list replaces serviceData and is handed to the adapter, so both hold the
			// same object; a null list from the server becomes an empty one. The service section
			// is made visible only here, when the list has entries, and is not hidden again.
			serviceData = info.detail.list != null ? info.detail.list : new ArrayList<WxbGoodsListBean.WxbGoods>();
			adapter.setData(serviceData);
			adapter.notifyDataSetChanged();
			if(serviceData!=null && serviceData.size()>0){
			service_rela.setVisibility(View.VISIBLE);}

		}
		if (msg.threadName.equals("wxbHotGoodsList")) {
			
			WxbGoodsListBean info = (WxbGoodsListBean) msg.responsebean;
			swipeRefreshLayout.setRefreshing(false);
			totalPage = info.pages;
			currentPage = info.pageNo;
			// A reply for page 0 resets the list, so a full reload replaces rather than
			// duplicates; later pages are appended, e.g. 10 items on page 0 plus 10 on page 1 give
			// 20 cells.
			if (currentPage == 0) {
				hotData.clear();
			}
			hotData.addAll(info.detail.list);
			hotAdapter.setData(hotData);
			hotAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Backs the service grid; setData keeps the caller's list by reference, and changes appear
	 * after notifyDataSetChanged.
	 */
	class ServiceGridViewAdapter extends BaseAdapter {

		List<WxbGoodsListBean.WxbGoods> datas	=new ArrayList<WxbGoodsListBean.WxbGoods>();
		public void setData(List<WxbGoodsListBean.WxbGoods> datas){
			this.datas=datas;
		}
		@Override
		public int getCount() {
			return datas.size();
		}
		@Override
		public WxbGoodsListBean.WxbGoods getItem(int position) {
			return datas.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; its holder travels in the
			// view's tag so later binds skip the findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CheXiaoErActivity.this).inflate(R.layout.item_cxe_service, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.cxe_service_image);
				holder.service_text = (TextView) convertView.findViewById(R.id.cxe_service_text);
				holder.service_price = (TextView) convertView.findViewById(R.id.cxe_service_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// The row position is stored on the image so the click listener can look up which
			// goods item was tapped when it fires; a new listener is set on every bind.
			holder.imageView.setTag(position);
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!"13000000000".equalsIgnoreCase(mConfig.userName)) {
							startActivity(new Intent(CheXiaoErActivity.this,GoodsDetailActivity.class).putExtra("id", datas.get((Integer) v.getTag()).id));
					} else {
						OFAlertDialog shareImp = new OFAlertDialog(CheXiaoErActivity.this);
						shareImp.setTitles(R.string.notice);
						shareImp.setMessage(getString(R.string.register_your_account));
						shareImp.setPositiveButtonListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(CheXiaoErActivity.this, NewLoginActivity.class);
								startActivity(intent);
								finish();
							}
						});

						shareImp.show();
					}
				}
			});
			ImageLoader.getInstance().displayImage(datas.get(position).listImg, holder.imageView, options);
			// Name and price are cleared when empty, so a recycled row does not keep the text of the
			// item it showed before.
			if (!TextUtils.isEmpty(datas.get(position).name))
				holder.service_text.setText(datas.get(position).name);
			else
				holder.service_text.setText("");
			if (!TextUtils.isEmpty(datas.get(position).price))
				holder.service_price.setText("¥" + datas.get(position).price);
			else
				holder.service_price.setText("");
			return convertView;
		}

		class ViewHolder {
			ImageView	imageView;
			TextView	service_text;
			TextView	service_price;
		}

	}

	/**
	 * Backs the hot goods RecyclerView; like the service adapter it keeps the list it is given by
	 * reference, here hotData.
	 */
	class HotRecyclerAdapter extends RecyclerView.Adapter<HotViewHolder> {

		List<WxbGoodsListBean.WxbGoods> datas	=new ArrayList<WxbGoodsListBean.WxbGoods>();
		/**
		 * 设置热门商品数据
		 */
		public void setData(List<WxbGoodsListBean.WxbGoods> datas){
			this.datas=datas;
		}
		@Override
		public HotViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(CheXiaoErActivity.this).inflate(R.layout.item_cxe_hot, null);
			HotViewHolder holder = new HotViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(HotViewHolder holder, int position) {
			holder.onBindData(datas.get(position), position);
		}

		@Override
		public int getItemCount() {
			return datas.size();
		}

	}

	/**
	 * The click listener is attached once per holder in the constructor and reads the id field,
	 * which onBindData updates on each bind, so a recycled holder opens the goods item it
	 * currently shows.
	 */
	class HotViewHolder extends RecyclerView.ViewHolder {
		ImageView	imageView;
		TextView	hot_text;
		TextView	hot_price;
		String id;
		public HotViewHolder(View view) {
			super(view);
			imageView = (ImageView) view.findViewById(R.id.cxe_hot_image);
			hot_text = (TextView) view.findViewById(R.id.cxe_hot_text);
			hot_price = (TextView) view.findViewById(R.id.cxe_hot_price);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!"13000000000".equalsIgnoreCase(mConfig.userName)) {
						startActivity(new Intent(CheXiaoErActivity.this,GoodsDetailActivity.class).putExtra("id", id));
					} else {
						OFAlertDialog shareImp = new OFAlertDialog(CheXiaoErActivity.this);
						shareImp.setTitles(R.string.notice);
						shareImp.setMessage(getString(R.string.register_your_account));
						shareImp.setPositiveButtonListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(CheXiaoErActivity.this, NewLoginActivity.class);
								startActivity(intent);
								finish();
							}
						});

						shareImp.show();
					}
				}
			});
		}

		/**
		 * Name and price follow the service grid's rules: price prefixed with ¥, both cleared when
		 * empty so a recycled holder shows no old text.
		 */
		public void onBindData(WxbGoodsListBean.WxbGoods info, int position) {
			ImageLoader.getInstance().displayImage(info.listImg, imageView, options);
			if (!TextUtils.isEmpty(info.name))
				hot_text.setText(info.name);
			else
				hot_text.setText("");
			if (!TextUtils.isEmpty(info.price))
				hot_price.setText("¥" + info.price);
			else
				hot_price.setText("");
			this.id=info.id;
		}

	}
	
}
