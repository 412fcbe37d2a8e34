/*
 * Lists second-hand cars page by page, filtered by year, brand, price and city. The filter buttons
 * and the city dialog set a filter field, reset currentPage to 0 and call getGrid. Scrolling to
 * the footer raises currentPage and calls getGrid for the next page while getNext allows it.
 * getGrid tags each request with listId, and uiSuccess, uiError, uiFailure and uiFinish act only
 * on replies whose tag matches the current listId. As a result, pages requested under an older
 * filter set are not appended. The right button opens SellCarActivity only when a default car with
 * an objId exists, and tapping an item opens its detail screen by uid.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.SecondHandCarAdapter;
import com.tordalia.app.adapter.SecondHandCarAdapter.SecondHandCarItemListener;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.bean.SecondHandCarBean.SecondHandCar;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog.onItemOnclickListener;
import com.tordalia.app.ui.view.OFTabBarButton;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.network.OFNetMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SecondHandCarActivity extends MenuPathActivity {

	/**
	 * One radio group per filter, each filled with OFTabBarButtons built from paired entries and
	 * values string arrays.
	 */
	private RadioGroup rg_year, rg_brand, rg_price;
	private ListView secondHandCarListView;
	DisplayImageOptions options ; 

	ArrayList<SecondHandCar> secondHandCarList = new ArrayList<SecondHandCar>();
	private SecondHandCarAdapter secondHandCarAdapter;
	/**
	 * Label of the button last applied in each group; clicking a button with that same label again
	 * does nothing.
	 */
	String tempYear = "", tempBrands = "", tempPrice = "";
	/**
	 * Filter values sent to the server; the first three stay null until a button is clicked, and
	 * cityId starts from the saved preference.
	 */
	String yearName, brandsId, priceName, cityId;
	private int currentPage = 0;
	/**
	 * Page size sent with every list request.
	 */
	private final int rows = 10;
	MyFootView footview;
	CityTreeFirstLetterListDialog mDialog;
	/**
	 * Guards scroll paging: false while a request for the current list is pending, set back to
	 * true in uiFinish.
	 */
	private boolean getNext = true;
	/**
	 * Total page count from the last reply; while it is 0, onScroll requests no further page.
	 */
	private int pages = 0;
	/** Counts the lists started at page 0; each request carries the count it belongs to. */
	private int listId = 0;
	
	private LinearLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_grid);
		
        initArcMenu();
		
		setTitles(R.string.secondcard_title);
		mActionBar.hideCar();
		setRightBtn(R.string.secondhandcaractivity_rightbtn, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selling needs a default car with a non-empty objId; otherwise only a toast is
				// shown.
				if (MyApplication.getDefaultCar() == null || MyApplication.getDefaultCar().objId == null || "".equals(MyApplication.getDefaultCar().objId)) {
					showToast(getString(R.string.secondhandcaractivity_rightbtn_toast));
				}else {
					Intent intent = new Intent(SecondHandCarActivity.this, SellCarActivity.class);
					startActivity(intent);
				}
			}
		});
		search_title.setText(MyApplication.getPref().cityName);
		search_rigth_btn.setText(getString(R.string.selectcity));
		cityId = MyApplication.getPref().cityId;

		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 5, 10, 5);
		rg_year = (RadioGroup) findViewById(R.id.rg_year);
		rg_brand = (RadioGroup) findViewById(R.id.rg_brand);
		rg_price = (RadioGroup) findViewById(R.id.rg_price);
		final String[] year_entries = getResources().getStringArray(R.array.year_entries);
		final String[] year_values = getResources().getStringArray(R.array.year_value);
		final String[] brand_entries = getResources().getStringArray(R.array.brand_entries);
		final String[] brand_values = getResources().getStringArray(R.array.brand_value);
		final String[] price_entries = getResources().getStringArray(R.array.price_entries);
		final String[] price_values = getResources().getStringArray(R.array.price_value);
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.defultcaricon) 			// 加载中显示的图片
		.showImageForEmptyUri(R.drawable.defultcaricon) 	// 地址为空时显示的图片
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		secondHandCarListView = (ListView) findViewById(R.id.listview);
		footview = new MyFootView(this);
		// The footer is added before setAdapter and cannot be selected; it shows either loading
		// progress or the end text.
		secondHandCarListView.addFooterView(footview, null, false);
		secondHandCarAdapter = new SecondHandCarAdapter(SecondHandCarActivity.this, secondHandCarList);
		secondHandCarListView.setAdapter(secondHandCarAdapter);
		secondHandCarAdapter.setSecondHandCarItemListener(secondHandCarItemListener);
		footview.showGetingProgress();

		int year_length = year_entries.length;
		int brand_length = brand_entries.length;
		int price_length = price_entries.length;
		// Each button pairs entry i with value i of the matching values array.
		for (int i = 0; i < year_length; i++) {
			rg_year.addView(insertYear(year_entries[i], year_values[i],i), params);
		}
		for (int i = 0; i < brand_length; i++) {
			rg_brand.addView(insertBrand(brand_entries[i], brand_values[i]), params);
		}
		for (int i = 0; i < price_length; i++) {
			rg_price.addView(insertPrice(price_entries[i], price_values[i]), params);
		}
		secondHandCarListView.setClickable(false);
		
		secondHandCarListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row, footer included, is visible when first plus visible equals total.
				// E.g. with 10 rows plus footer (total 11), firstVisibleItem 5 with 6 visible
				// triggers it. The next page is then requested only if currentPage < pages - 1,
				// e.g. page 0 of 3.
				if (totalItemCount == firstVisibleItem + visibleItemCount) {
					if (getNext && currentPage < pages-1) {
						getNext = false;
						currentPage++;
						getGrid();
					}
				}
			}
		});
		getGrid();
	}

	
	@Override
	public void onResume() {
		// 延迟选中各分组的第一项
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((RadioButton) rg_year.getChildAt(0)).setChecked(true);
				((RadioButton) rg_brand.getChildAt(0)).setChecked(true);
				((RadioButton) rg_price.getChildAt(0)).setChecked(true);
			}
		}, 1000);
		super.onResume();
	}
	
	
	/**
	 * Page 0 starts a new list: listId grows and the rows are cleared, so replies still pending
	 * for the old list fail the tag check. The operator is the default car's authId when it has
	 * one, else the saved operatorDeptId. The request carries the current filters, rows and
	 * currentPage, with listId as its tag.
	 */
	public void getGrid() {
		if (currentPage == 0) {
			listId++;
			secondHandCarAdapter.clear();
			secondHandCarAdapter.notifyDataSetChanged();
		}
		footview.showGetingProgress();
		String operatorId = null;
		if (MyApplication.getDefaultCar() != null && !TextUtils.isEmpty(MyApplication.getDefaultCar().authId)) {
			operatorId = MyApplication.getDefaultCar().authId;
		}else {
			operatorId = MyApplication.getPref().operatorDeptId;
		}
		netPost("getSecondhandVehicleList", PackagePostData.getSecondhandVehicleList(yearName, brandsId, priceName,cityId,operatorId, rows, currentPage), SecondHandCarBean.class, listId);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		if (!Integer.valueOf(listId).equals(netMessage.object)) {
			return;
		}
		final SecondHandCarBean result = (SecondHandCarBean) netMessage.responsebean;
		// Page number and count come from the server and override the value raised in onScroll.
		currentPage = result.pageNo;
		pages = result.pages;
		ArrayList<SecondHandCar> secondHandCars = result.detail.vehicleList;
		int resultSize = secondHandCars.size();
		// Rows are appended here; clearing happens only in getGrid for page 0.
		for (SecondHandCar secondHandCar : secondHandCars) {
			String picUrl = secondHandCar.picUrl;
			secondHandCar.picUrl = picUrl;
			secondHandCarList.add(secondHandCar);
		}
		// Rows on the last page show the all-loaded text. An empty page shows the no-message
		// text.
		if (resultSize > 0) {
			// E.g. with pages = 3, a reply for page 2 satisfies 2 >= 3 - 1 and shows the
			// all-loaded text.
			if (currentPage >= pages - 1) {
				footview.showGetOverText(getString(R.string.getalldata));
			}
		} else {
			footview.showGetOverText(getString(R.string.no_msg));
		}
		secondHandCarAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		if (!Integer.valueOf(listId).equals(netMessage.object)) {
			return;
		}
		// A failed next page is asked for again on the next scroll.
		if (currentPage > 0) {
			currentPage--;
		}
		// The footer then shows the server's result note in place of the progress view.
		footview.showGetOverText(netMessage.responsebean.resultNote);
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		// Re-enables scroll paging after a request of the current list ends, whatever its outcome.
		if (Integer.valueOf(listId).equals(netMessage.object)) {
			getNext = true;
		}
		super.uiFinish(netMessage);
	}

	/**
	 * Builds one year button. A click with a new label stores its value in yearName and restarts
	 * the list at page 0, with scroll paging paused until that request ends.
	 */
	private View insertYear(String string, final String value ,int position) {
		final OFTabBarButton radioButton = new OFTabBarButton(getApplication());
		radioButton.setImageDrawables(string , R.drawable.trans, R.drawable.secondhand_button_pressed);
		radioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tempYear.equals(radioButton.getText().toString())) {
					return;
				}
				tempYear = radioButton.getText().toString();
				yearName = value;
				currentPage = 0;
				// Cleared so a scroll cannot request page 1 before the new page 0 has arrived.
				getNext = false;
				getGrid();
			}
		});
		return radioButton;
	}

	/**
	 * Same flow as insertYear, storing the value in brandsId.
	 */
	private View insertBrand(String string, final String value) {
		final OFTabBarButton radioButton = new OFTabBarButton(getApplication());
		radioButton.setImageDrawables(string , R.drawable.trans, R.drawable.secondhand_button_pressed);
		radioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tempBrands.equals(radioButton.getText().toString())) {
					return;
				}
				tempBrands = radioButton.getText().toString();
				brandsId = value;
				currentPage = 0;
				getNext = false;
				getGrid();
			}
		});
		return radioButton;
	}

	/**
	 * Same flow as insertYear, storing the value in priceName.
	 */
	private View insertPrice(String string, final String value) {
		final OFTabBarButton radioButton = new OFTabBarButton(getApplication());
		radioButton.setImageDrawables(string , R.drawable.trans, R.drawable.secondhand_button_pressed);
		radioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tempPrice.equals(radioButton.getText().toString())) {
					return;
				}
				tempPrice = radioButton.getText().toString();
				priceName = value;
				currentPage = 0;
				getNext = false;
				getGrid();
			}
		});
		return radioButton;
	}

	@Override
	public void showSearch() {
		if (mDialog == null) {
			mDialog = new CityTreeFirstLetterListDialog(SecondHandCarActivity.this, "");
			mDialog.setItemClickListener(new onItemOnclickListener() {

				@Override
				public void onItemClick(CityTreeFirstLetterInfo cityInfo) {
					cityId = cityInfo.cityId;
					currentPage = 0;
					getNext = false;
					getGrid();
					search_title.setText(cityInfo.cityName);
				}
			});
		}
		mDialog.show();
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		// Like uiError, this steps back a failed next page so a later scroll asks for it again,
		// but it leaves the footer unchanged.
		if (Integer.valueOf(listId).equals(netMessage.object) && currentPage > 0) {
			currentPage--;
		}
	}
	
	
	/**
	 * Opens the detail screen with the item's uid in the "recUid" extra.
	 */
	SecondHandCarItemListener secondHandCarItemListener = new SecondHandCarItemListener() {
		@Override
		public void onClick(String uid) {
			Intent intent = new Intent(SecondHandCarActivity.this, SecondHandCarDetailActivity.class);
			intent.putExtra("recUid", uid);
			startActivity(intent);
		}
	};

}
