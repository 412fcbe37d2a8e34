/*
 * Shows one merchant, chosen by the "id" extra, with a picture pager, name, address, phone and a
 * list of its goods. onCreate sends two requests, the merchant detail and the merchant's goods,
 * and each is tagged with its own thread name. uiSuccess routes each reply by that name: the
 * detail reply fills the text views and the pager, and the goods reply goes to the inner
 * GoodsListAdapter. Tapping a goods row or its buy button opens the goods detail by id. The
 * address opens a map once coordinates have arrived, the phone text starts a dial, and a failed
 * detail request closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.adapter.MerchantPicturePageAdapter;
import com.tordalia.app.bean.GetAllGoodsListByMerchantBean;
import com.tordalia.app.bean.GetMerchantDetail;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.xthird.viewpage.LinePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MerchantDetailActivity extends BaseActivtiy{
	ListView listView;
	private ViewPager mPager;
	private MerchantPicturePageAdapter pageAdater;
	private LinePageIndicator mIndicator;
	TextView merchant_name,merchant_address,merchant_tell;
	GoodsListAdapter goodsListAdapter ;
	/**
	 * Merchant id taken from the launching intent and sent with both requests.
	 */
	String id = "";

	/**
	 * Stays null until the detail reply arrives; the address click checks it to decide whether the
	 * map can open.
	 */
	String latitude;
	String longitude;
	private String merchantName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_merchant_detail);
		setTitles(getString(R.string.merchant_details));
		
		if (getIntent()!=null) {
			id = getIntent().getStringExtra("id");
			// The two requests use different thread names, which uiSuccess and uiError use to tell
			// the replies apart.
			getMerchantDetail(id);
			getAllGoodsListByMerchant(id);
			
			
		}
		
		initView();
		initData();
		setListener();
	}


	private void initView(){
		// The header is inflated without a parent and added before setAdapter, which older Android
		// versions require for ListView header views.
		View header=LayoutInflater.from(this).inflate(R.layout.activity_for_merchant_detail_head, null);
		listView=(ListView)findViewById(R.id.list);
		listView.setDivider(null);
		listView.addHeaderView(header);
		
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (LinePageIndicator) findViewById(R.id.indicator);
		pageAdater = new MerchantPicturePageAdapter(this);
		mPager.setAdapter(pageAdater);
		// Keeps up to three pages on each side of the current one alive, so nearby pictures are
		// not rebuilt on every swipe.
		mPager.setOffscreenPageLimit(3);
		mIndicator.setViewPager(mPager);
		
		merchant_name = (TextView)findViewById(R.id.merchant_name);
		merchant_address = (TextView)findViewById(R.id.merchant_address);
		merchant_tell = (TextView)findViewById(R.id.merchant_tell);
		
		goodsListAdapter = new GoodsListAdapter(this);
        listView.setAdapter(goodsListAdapter);
	}
	
	private void initData(){
	}
	
	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter from parent is the ListView's header-wrapping adapter, so position 0
				// is the header row and yields null; that tap is ignored.
				GetAllGoodsListByMerchantBean.Goods goods = (GetAllGoodsListByMerchantBean.Goods) parent.getAdapter().getItem(position);
				if (goods == null) {
					return;
				}
				Intent it = new Intent(MerchantDetailActivity.this , GoodsDetailActivity.class);
				it.putExtra("id", goods.id);
				startActivity(it);
				
			}
		});
		
		merchant_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MerchantDetailActivity.this , SpecialMerchantMapActivity.class);
				// Before the detail reply has set latitude, tapping the address does nothing.
				if(latitude != null){
					it.putExtra("lat", latitude);
					it.putExtra("lng", longitude);
					it.putExtra("providerName", merchant_name.getText().toString());
					it.putExtra("providerAddress", merchant_address.getText().toString());
					startActivity(it);
				}
				
			}
		});
		
		merchant_tell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dials only when the phone text is non-empty, so an empty field or one not yet
				// filled starts no call.
				if(!AndroidUtils.isStringEmpty(merchant_tell.getText().toString())){
					AndroidUtils.startDial(MerchantDetailActivity.this, merchant_tell.getText().toString());
				}
				
			}
		});
	}
	private void getMerchantDetail(String id){
		String postData = PackagePostData.getMerchantDetail(id);
		// The progress HUD gets the same tag as the request name.
		showProgressHUD("","getMerchantDetail");
		netPost("getMerchantDetail", postData, GetMerchantDetail.class);
	}
	private void getAllGoodsListByMerchant(String id){
		String postData = PackagePostData.getAllGoodsListByMerchant(id);
		showProgressHUD("","getAllGoodsListByMerchant");
		netPost("getAllGoodsListByMerchant", postData, GetAllGoodsListByMerchantBean.class);
	}
	
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// The two ifs are independent checks on the thread name, and each reply matches at most
		// one of them.
		if ("getMerchantDetail".equals(msg.threadName)) {
			GetMerchantDetail getMerchantDetail = (GetMerchantDetail)msg.responsebean;
			if (getMerchantDetail.detail != null) {
				merchant_name.setText(getMerchantDetail.detail.name);
				merchantName = getMerchantDetail.detail.name;
				latitude = getMerchantDetail.detail.latitude;
				longitude = getMerchantDetail.detail.longitude;
				merchant_address.setText(getMerchantDetail.detail.address);
				merchant_tell.setText(getMerchantDetail.detail.telephone);
				ArrayList<String> imageUrl = new ArrayList<String>();
				// detailImgs is a comma-separated list of image addresses; for example,
				// "a.jpg,b.jpg" gives two pager pages in that order.
				String[] sr = getMerchantDetail.detail.detailImgs.split(",");
				for(int i = 0 ;i < sr.length;i ++){
					imageUrl.add(sr[i]);
				}
				pageAdater.setData(imageUrl);
			
			}
		}
		if ("getAllGoodsListByMerchant".equals(msg.threadName)) {
			GetAllGoodsListByMerchantBean getAllGoodsListByMerchant = (GetAllGoodsListByMerchantBean)msg.responsebean;
			List<GetAllGoodsListByMerchantBean.Goods> list = new ArrayList<GetAllGoodsListByMerchantBean.Goods>();
			// The adapter's list is replaced and refreshed only when detail is non-null; otherwise
			// the rows already shown stay.
			if (getAllGoodsListByMerchant.detail != null) {
				list = getAllGoodsListByMerchant.detail;
				
				goodsListAdapter.setData(list);
				goodsListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
		// Only a failed detail request is handled: the toast is shown and then finish closes the
		// screen. A failed goods request does nothing here.
		if ("getMerchantDetail".equals(msg.threadName)) {
			Toast.makeText(MerchantDetailActivity.this, getString(R.string.merchant_has_shelves),
					Toast.LENGTH_SHORT).show();//商家已下架
			finish();
			
		}
	}

	
	/**
	 * Backs the goods rows below the header. Row views are reused through a ViewHolder stored as
	 * the view tag.
	 */
	class GoodsListAdapter extends BaseAdapter {

		Context		context;
		LayoutInflater	inflater;
		/**
		 * Starts empty, so getCount returns 0 until setData is called.
		 */
		private List<GetAllGoodsListByMerchantBean.Goods>	list	= new ArrayList<GetAllGoodsListByMerchantBean.Goods>();
		private DisplayImageOptions displayImageOptions;

		public GoodsListAdapter(Context context) {
			this.context = context;	
			inflater = LayoutInflater.from(context);
			// The same drawable is passed for both image-option slots.
			this.displayImageOptions  = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);
		}

		/**
		 * Keeps the caller's list object itself; callers must call notifyDataSetChanged
		 * afterwards, as uiSuccess does.
		 */
		public void setData(List<GetAllGoodsListByMerchantBean.Goods> data) {
			list = data;
		}

		public List<GetAllGoodsListByMerchantBean.Goods> getData() {
			return list;
		}

		@Override
		public int getCount() {
			
			return list.size();
		}
		
		public void clear(){
			list.clear();
			this.notifyDataSetChanged();
		}

		@Override
		public GetAllGoodsListByMerchantBean.Goods getItem(int position) {
			// Indexes the data list directly; header positions never reach here, because the
			// wrapping adapter answers them itself.
			return getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView( int position, View convertView,	ViewGroup parent) {
			ViewHolder viewHolder = null;
			View itemView = convertView;
			// A null convertView means a new row must be inflated and its child views cached;
			// otherwise the cached holder is reused.
			if (itemView == null) {
				viewHolder = new ViewHolder();
				itemView=inflater.inflate(R.layout.goods_item, null);
				viewHolder.goods_picture = (ImageView) itemView.findViewById(R.id.goods_picture);
				viewHolder.goods_name = (TextView) itemView.findViewById(R.id.goods_name);
				viewHolder.goods_price = (TextView) itemView.findViewById(R.id.goods_price);
				viewHolder.goods_buy = (Button) itemView.findViewById(R.id.goods_buy);
				itemView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) itemView.getTag();
			}
			
			final GetAllGoodsListByMerchantBean.Goods goods = getItem(position);
			// Loads the list image into the row's ImageView, using the options built in the
			// constructor.
			ImageLoader.getInstance().displayImage(goods.listImg, viewHolder.goods_picture, displayImageOptions);
			viewHolder.goods_name.setText(goods.name);
			String price = "¥"+goods.price;
			// enlarge the integer part of the price
			int dot = goods.price.indexOf(".");
			String p = dot < 0 ? goods.price : goods.price.substring(0, dot);
			int length = p.length();
			SpannableString sp = new SpannableString(price);
			// Starts at 1 to skip the "¥" sign; the true argument makes 21 a size in dip.
			sp.setSpan(new AbsoluteSizeSpan(21, true), 1, 1+length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.goods_price.setText(sp);
			// The listener is set again on every bind, so a recycled row's button opens the goods
			// the row now shows.
			viewHolder.goods_buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it = new Intent(MerchantDetailActivity.this , GoodsDetailActivity.class);
					it.putExtra("id", goods.id);
					startActivity(it);
					
				}
			});
		
			return itemView;
		}

		class ViewHolder {			
			ImageView goods_picture;
			TextView goods_name;
			TextView goods_price;
			Button goods_buy;
		}
	}
}
