/*
 * Two-pane brand and series picker. onCreate shows the actions pane with a fast-scroll brand index
 * and requests the brands. Tapping a brand records curBrandId and requests that brand's series.
 * uiSuccess dispatches each reply by thread name, hides the matching footer and refills the brand
 * or series adapter, and a series reply also switches to the content pane. Each footer acts as a
 * loading marker that is shown when its request is sent and hidden only when its reply succeeds.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.VehicleBrandAdapter;
import com.tordalia.app.adapter.VehicleSeriesAdapter;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.CmsGetSeriesOfBrandBean;
import com.tordalia.app.info.Brand;
import com.tordalia.app.info.Series;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.xthird.actioncontent.ActionsContentView;
import com.tordalia.oxygen.xthird.indexsticklist.IndexerHeadersListView;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.util.ArrayList;

public class VehicleTypeListActivity extends BaseActivtiy {

	private ActionsContentView viewActionsContentView;
	private VehicleBrandAdapter mBrandAdapter;
	private VehicleSeriesAdapter mSeriesAdapter;
	private IndexerHeadersListView mIndexerList;
	private StickyListHeadersListView mSeriesList;

	/**
	 * Id of the last tapped brand. It is null until the first tap and is forwarded with each
	 * series tap.
	 */
	String curBrandId;

	private View seriesFootView;
	private View indexerFootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicletypeview);
		setTitles(R.string.salemodels_4s);
		mActionBar.hideCar();
		viewActionsContentView = (ActionsContentView) findViewById(R.id.actionsContentView);
		// Starts on the brand pane. parseProductList switches to the content pane once series
		// arrive.
		viewActionsContentView.showActions();

		mIndexerList = (IndexerHeadersListView) findViewById(R.id.indexertypelist);
		indexerFootView = findViewById(R.id.indexerfootview);
		indexerFootView.setVisibility(View.GONE);
		mBrandAdapter = new VehicleBrandAdapter(this);
		mIndexerList.setAdapter(mBrandAdapter);
		mIndexerList.setFastScrollEnabled(true);
		mIndexerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Brand brand = mBrandAdapter.getItem(position);
				// Recorded here because the Series objects are built without a brand id, yet the
				// series tap must pass one on.
				curBrandId = brand.iD;
				getProductList(brand.iD);
			}
		});
		getBrandList();

		mSeriesList = (StickyListHeadersListView) findViewById(R.id.vehicleserieslist);
		seriesFootView = findViewById(R.id.seriesfootview);
		seriesFootView.setVisibility(View.GONE);
		mSeriesAdapter = new VehicleSeriesAdapter(this);
		mSeriesList.setAdapter(mSeriesAdapter);
		mSeriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Series series = mSeriesAdapter.getItem(position);
				Intent intent = new Intent(VehicleTypeListActivity.this, VehicleStyleListActivity.class);
				intent.putExtra("series", series);
				intent.putExtra("brandId", curBrandId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Corp/dept fallback shared with getProductList. It uses the default car's vspId and authId if
	 * a default car exists, and otherwise the operator ids from preferences. An id of "" from the
	 * car also falls back. uiSuccess matches the tag "getBrandInfoV2".
	 */
	private void getBrandList() {
		indexerFootView.setVisibility(View.VISIBLE);
		String corpId;
		if (MyApplication.getDefaultCar() != null) {
			corpId = MyApplication.getDefaultCar().vspId;
		} else {
			corpId = MyApplication.getPref().operatorCorpId;
		}
		if ("".equals(corpId)) {
			corpId = MyApplication.getPref().operatorCorpId;
		}
		String deptId;
		if (MyApplication.getDefaultCar() != null) {
			deptId = MyApplication.getDefaultCar().authId;
		} else {
			deptId = MyApplication.getPref().operatorDeptId;
		}
		if ("".equals(deptId)) {
			deptId = MyApplication.getPref().operatorDeptId;
		}
		netPost("getBrandInfoV2", PackagePostData.cmsGetBrandInfo(corpId, deptId), BrandBean.class);
	}

	/**
	 * Clears the list and then builds one Brand per entry, with the logo path appended to the
	 * configured vehicle picture URL. A sort tag that is blank or "0" after trimming becomes "#".
	 * So " 0 " is grouped under "#", while "B" stays "B".
	 */
	private void parseBrandList(OFBaseBean base) {
		BrandBean brandBean = (BrandBean) base;
		ArrayList<BrandBean.BrandInfo> dataList = brandBean.detail.dataList;
		mBrandAdapter.getData().clear();
		for (int i = 0; i < dataList.size(); i++) {
			BrandBean.BrandInfo info = dataList.get(i);
			Brand brand = new Brand();
			brand.iD = info.id;
			brand.name = info.name;
			brand.image = MyApplication.getInitPref().vehicle_picUrl + info.logopath;
			brand.firstLetter = info.sortTag;
			if ("".equals(brand.firstLetter.trim()) || "0".equals(brand.firstLetter.trim())) {
				brand.firstLetter = "#";
			}
			mBrandAdapter.getData().add(brand);
		}
		mBrandAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the series footer and posts the series request for brandId, using the same corp/dept
	 * ids as getBrandList.
	 */
	private void getProductList(String brandId) {
		seriesFootView.setVisibility(View.VISIBLE);
		String corpId;
		if (MyApplication.getDefaultCar() != null) {
			corpId = MyApplication.getDefaultCar().vspId;
		} else {
			corpId = MyApplication.getPref().operatorCorpId;
		}
		if ("".equals(corpId)) {
			corpId = MyApplication.getPref().operatorCorpId;
		}
		String deptId;
		if (MyApplication.getDefaultCar() != null) {
			deptId = MyApplication.getDefaultCar().authId;
		} else {
			deptId = MyApplication.getPref().operatorDeptId;
		}
		if ("".equals(deptId)) {
			deptId = MyApplication.getPref().operatorDeptId;
		}
		netPost("vehicleProductInfoV2", PackagePostData.cmsGetSeriesOfBrand(brandId, corpId, deptId), CmsGetSeriesOfBrandBean.class);
	}

	/**
	 * Rebuilds the series list and numbers the parent groups. maxParentId starts at 1 and rises by
	 * one each time a non-empty parentName differs from the last one seen, while empty names keep
	 * the current id. Parent names A, A, B, empty get ids 2, 2, 3, 3. Parent names A, B, A get ids
	 * 2, 3, 4, so only consecutive equal names share an id.
	 */
	private void parseProductList(OFBaseBean baseBean) {
		CmsGetSeriesOfBrandBean cmsGetSeriesOfBrandBean = (CmsGetSeriesOfBrandBean) baseBean;
		ArrayList<CmsGetSeriesOfBrandBean.SeriesInfo> dataList = cmsGetSeriesOfBrandBean.detail.dataList;
		mSeriesAdapter.getData().clear();
		String oldParentName = "";
		long maxParentId = 1;
		for (int i = 0; i < dataList.size(); i++) {
			CmsGetSeriesOfBrandBean.SeriesInfo info = dataList.get(i);
			Series series = new Series();
			series.iD = info.id;
			series.name = info.name;
			series.parentName = info.parentName;
			series.priceRange = info.priceRange;
			series.imageUrl = info.imageUrl;
			series.galleryImageCount = info.galleryCount;
			series.level = info.level;
			series.displacement = info.displacementList;
			if (!TextUtils.isEmpty(series.parentName) && !series.parentName.equals(oldParentName)) {
				oldParentName = series.parentName;
				maxParentId++;
			}
			series.setParentid(maxParentId);
			mSeriesAdapter.getData().add(series);
		}
		mSeriesAdapter.notifyDataSetChanged();
		// Scrolls to the top only when there are rows, but shows the content pane even for an
		// empty result.
		if (mSeriesAdapter.getCount() > 0) {
			mSeriesList.setSelection(0);
		}
		viewActionsContentView.showContent();
	}

	/**
	 * The footer is hidden before parsing, so the loading marker clears even for an empty list.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if (msg.threadName.equals("getBrandInfoV2")) {
			indexerFootView.setVisibility(View.GONE);
			parseBrandList(msg.responsebean);
		} else if (msg.threadName.equals("vehicleProductInfoV2")) {
			seriesFootView.setVisibility(View.GONE);
			parseProductList(msg.responsebean);
		}
	}

}
