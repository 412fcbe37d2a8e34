/*
 * Picks a vehicle in up to three steps: a brand from the hot-brand strip or the indexed brand
 * list, then a series in the second panel, then a style in the third panel. Each click stores the
 * chosen name and id in fields and posts a request. uiSuccess finds the request by its tag and
 * fills the next list. The last click, or an empty style list, puts the collected fields into a
 * result intent and finishes. When selectType is 1, the brand click returns at once and the later
 * steps never run.
 */
package com.tordalia.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarBrandListAdapter;
import com.tordalia.app.adapter.CarProductListAdapter;
import com.tordalia.app.adapter.CarStyleListAdapter;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.bean.HotBrandInfoListbean;
import com.tordalia.app.bean.VehicleProductInfoV2Bean;
import com.tordalia.app.bean.VehicleStyleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.HorizontalListView;
import com.tordalia.oxygen.xthird.indexsticklist.IndexerHeadersListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

@SuppressLint("NewApi")
public class CarSelectActivity extends BaseActivtiy {

    /**
     * Full brand list with fast scroll; click positions index vehicleBrandList.
     */
    IndexerHeadersListView mListview;

    /**
     * Hot-brand strip; it gets an adapter only once the hot-brand response has been handled.
     */
    HorizontalListView mhlistview;

    ListView plistView;

    /**
     * Read from the "selectType" extra. The value 1 returns after the brand step; -1 (no extra)
     * and any other value run the full three-step flow.
     */
    public int selectType = -1;

    // 品牌List
    List<BrandBean.BrandInfo> vehicleBrandList;

    // 车型名list
    List<VehicleProductInfoV2Bean.SeriesInfo> vehicleProductList;

    // 车系list
    List<VehicleStyleBean.VehicleStyle> vehicleStyleList;

    List<HotBrandInfoListbean.HotBrandInfo> hotBrandInfoList;

    /**
     * vehicleBrand is cut from the front of series names and vehicleProduct from the front of
     * style names; both also go into the "vehicleModel" result.
     */
    public String vehicleBrand = null;
    public String vehicleProduct = null;
    public String vehicleStyle = null;

    CarBrandListAdapter carBrandListAdapter;
    CarProductListAdapter carProductListAdapter;
    CarStyleListAdapter carStyleListAdapter;

    /**
     * These ids and attributes fill in step by step as the user clicks, and are read when the
     * result intent is built.
     */
    public String currentBrandId;
    public String currentProductId;
    public String currentStyleId;
    public String displacement;
    public String transmissionId;

    ListView slistView;

    /**
     * Second panel holds the series list and third panel the style list; each slides in when its
     * step starts.
     */
    View layout_second;
    View layout_third;

    CarTypeAdapter carTypeAdapter;
    protected DisplayImageOptions options;

    /**
     * 0 sends empty vspId and coordinateSystem in the brand request; any other value fills them
     * from the default car or the preferences.
     */
    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come before initData, because initData sets the adapter on mListview,
        // which initView looks up.
        this.setContentView(R.layout.activity_carselect);
        mActionBar.hideCar();
        this.setTitles(getString(R.string.car_select));
        // Logo options: the default car-logo drawable while loading and for an empty URI, memory
        // and disk caching, and a corner radius of 0 so corners stay square.
        options = new DisplayImageOptions.Builder().showStubImage(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
        if (getIntent() != null) {
            selectType = getIntent().getIntExtra("selectType", -1);
        }
        initView();
        initData();
    }

    private void initData() {
        // Two requests go out with separate tags, and each has its own progress HUD.
        getHotBrandInfo();
        getVehicleBrandList();
        carBrandListAdapter = new CarBrandListAdapter(this);
        mListview.setAdapter(carBrandListAdapter);
        mListview.setFastScrollEnabled(true);
        // The series and style adapters are made now but attached to their lists only when their
        // data arrives.
        carProductListAdapter = new CarProductListAdapter(this);
        carStyleListAdapter = new CarStyleListAdapter(this);
    }

    private void getHotBrandInfo() {
        showProgressHUD("getHotBrandInfo");
        netPost("getHotBrandInfo", PackagePostData.getHotBrandInfo(), HotBrandInfoListbean.class);
    }

    /**
     * 获取品牌列表
     */
    private void getVehicleBrandList() {
        String vspId = "";
        String coordinateSystem = "";
        // For a non-zero flag, vspId is the default car's vspId, else operatorCorpId.
        // coordinateSystem is the car's authId, else operatorDeptId. An empty value also falls
        // back to the preference, so a default car with vspId "" sends operatorCorpId.
        if (flag == 0) {
            vspId = "";
            coordinateSystem = "";
        } else {
            if(MyApplication.getDefaultCar()==null){
                vspId = MyApplication.getPref().operatorCorpId;
            }else{
                vspId = MyApplication.getDefaultCar().vspId;
            }
            
            if ("".equals(vspId)) {
                vspId = MyApplication.getPref().operatorCorpId;
            }
            if(MyApplication.getDefaultCar()!=null){
                coordinateSystem =MyApplication.getDefaultCar().authId;
            }else{
                coordinateSystem =MyApplication.getPref().operatorDeptId;
            }
            if ("".equals(coordinateSystem)) {
                coordinateSystem=MyApplication.getPref().operatorDeptId;
                
            }

        }
        showProgressHUD("vehicleBrandInfoV3");
        netPost("vehicleBrandInfoV3", PackagePostData.getBrandInfoV3(vspId, coordinateSystem), BrandBean.class);
    }

    /**
     * 获取车型列表
     */
    private void getVehicleProductList(String currentBrandId) {
        String vspId = "";
        if(MyApplication.getDefaultCar()==null){
            vspId = MyApplication.getPref().operatorCorpId;
        }else{
            vspId = MyApplication.getDefaultCar().vspId;
        }
        
        if ("".equals(vspId)) {
            vspId = MyApplication.getPref().operatorCorpId;

        }
        // The request carries only the brand id and an empty second argument.
        showProgressHUD("vehicleProductInfoV3");
        netPost("vehicleProductInfoV3", PackagePostData.vehicleProductInfoV3(currentBrandId, ""), VehicleProductInfoV2Bean.class);
    }

    /**
     * 获取车系列表
     */
    private void getVehicleStyleList(String productId) {
        // The style list is requested for the series id chosen in the second panel.
        showProgressHUD("vehicleStyleInfoV3");
        netPost("vehicleStyleInfoV3", PackagePostData.vehicleStyleNewList(productId), VehicleStyleBean.class);
    }

    private void initView() {
        mhlistview = (HorizontalListView) findViewById(com.tordalia.network.R.id.horizontallistview);
        mhlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same handling as a click in the full brand list, but positions index
                // hotBrandInfoList.
                vehicleBrand = hotBrandInfoList.get(position).name;
                currentBrandId = hotBrandInfoList.get(position).id;
                // For full selection, the series are requested and the second panel slides in. Any
                // open third panel is hidden, because it shows styles of the previous brand.
                if (selectType != 1) {
                    getVehicleProductList(currentBrandId);
                    toogleView(layout_second);
                    if (layout_third.getVisibility() == View.VISIBLE) {
                        hideView(layout_third);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("vehicleBrand", vehicleBrand);
                    intent.putExtra("brandId", currentBrandId);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        mListview = (IndexerHeadersListView) findViewById(R.id.indexstickylistview);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A brand change overwrites vehicleBrand and currentBrandId, which the series and
                // style steps read later.
                vehicleBrand = vehicleBrandList.get(position).name;
                currentBrandId = vehicleBrandList.get(position).id;
                if (selectType != 1) {
                    getVehicleProductList(currentBrandId);
                    toogleView(layout_second);
                    if (layout_third.getVisibility() == View.VISIBLE) {
                        hideView(layout_third);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("vehicleBrand", vehicleBrand);
                    intent.putExtra("brandId", currentBrandId);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        // A fling on the brand list collapses the open panels, the third before the second;
        // brand-only mode has no panels, so it is skipped.
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (selectType != 1) {
                    if (scrollState == SCROLL_STATE_FLING) {
                        if (layout_second.getVisibility() == View.VISIBLE) {
                            if (layout_third.getVisibility() == View.VISIBLE) {
                                hideView(layout_third);
                            }
                            hideView(layout_second);
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        plistView = (ListView) findViewById(R.id.plistView);
        plistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes the brand name from the front of the series name. Brand "Alpha" with
                // series "Alpha GT" gives " GT", including the leading space. A series name equal
                // to the brand is kept whole, and a name that does not contain the brand is used
                // as is.
                if (vehicleProductList.get(position).name.contains(vehicleBrand)) {
                    if (vehicleProductList.get(position).name.equals(vehicleBrand)) {
                        vehicleProduct = vehicleProductList.get(position).name;
                    } else {
                        vehicleProduct = vehicleProductList.get(position).name.substring(vehicleProductList.get(position).name.indexOf(vehicleBrand) + vehicleBrand.length());
                    }
                } else {
                    vehicleProduct = vehicleProductList.get(position).name;
                }
                // The third panel slides in right away, before the style response fills it.
                currentProductId = vehicleProductList.get(position).id;
                getVehicleStyleList(currentProductId);
                toogleView(layout_third);
            }
        });
        plistView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling on the series list hides only the style panel.
                if (scrollState == SCROLL_STATE_FLING) {
                    if (layout_third.getVisibility() == View.VISIBLE) {
                        hideView(layout_third);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        slistView = (ListView) findViewById(R.id.slistView);
        slistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These three values come straight from the tapped style and go into the result as
                // extras.
                currentStyleId = vehicleStyleList.get(position).styleId;
                displacement = vehicleStyleList.get(position).displacement;
                transmissionId = vehicleStyleList.get(position).transmissionType;
                Intent intent = new Intent();
                // Same trimming as for series names, but without the equal-name case, so a style
                // name identical to vehicleProduct becomes an empty string.
                if (vehicleStyleList.get(position).styleName.contains(vehicleProduct)) {
                    vehicleStyle = vehicleStyleList.get(position).styleName.substring(vehicleStyleList.get(position).styleName.indexOf(vehicleProduct) + vehicleProduct.length());
                } else {
                    vehicleStyle = vehicleStyleList.get(position).styleName;
                }
                // Joins brand, series and style with "-": "Alpha", "GT" and "2.0L" give
                // "Alpha-GT-2.0L".
                intent.putExtra("vehicleModel", new StringBuffer().append(vehicleBrand).append("-").append(vehicleProduct).append("-").append(vehicleStyle).toString());
                intent.putExtra("vehicleBrand", vehicleBrand);
                intent.putExtra("brandId", currentBrandId);
                intent.putExtra("productId", currentProductId);
                intent.putExtra("styleId", currentStyleId);
                intent.putExtra("displacement", displacement);
                intent.putExtra("transmissionId", transmissionId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        layout_second = findViewById(R.id.layout_second);
        layout_third = findViewById(R.id.layout_third);
    }

    /**
     * Always shows the view; on a panel that is already visible it only replays the slide-in.
     */
    public void toogleView(View view) {
        showView(view);
    }

  

    /**
     * Visibility is set before the animation starts, so the view is drawn while it slides in.
     */
    public void showView(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    /**
     * The slide-out starts and the view is set to GONE right after, in the same call.
     */
    public void hideView(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        super.uiSuccess(netMessage);
        // Dispatches on the request tag; each of the four tags matches one request method in this
        // class.
        if ("getHotBrandInfo".equals(netMessage.threadName)) {
            HotBrandInfoListbean bean = (HotBrandInfoListbean) netMessage.responsebean;
            hotBrandInfoList = bean.detail.dataList;

            // A new adapter is made on each hot-brand response. It reads hotBrandInfoList
            // directly, so it is set only once that list exists.
            carTypeAdapter = new CarTypeAdapter();
            mhlistview.setAdapter(carTypeAdapter);
        } else if ("vehicleBrandInfoV3".equals(netMessage.threadName)) {
            BrandBean bean = (BrandBean) netMessage.responsebean;
            vehicleBrandList = bean.detail.dataList;
            carBrandListAdapter.setDataSource(vehicleBrandList);
        } else if ("vehicleProductInfoV3".equals(netMessage.threadName)) {
            VehicleProductInfoV2Bean bean = (VehicleProductInfoV2Bean) netMessage.responsebean;
            vehicleProductList = bean.detail.dataList;
            // The adapter is attached again on every series response, and then given the new list.
            plistView.setAdapter(carProductListAdapter);
            carProductListAdapter.setDataSource(vehicleProductList);
        } else if ("vehicleStyleInfoV3".equals(netMessage.threadName)) {
            VehicleStyleBean bean = (VehicleStyleBean) netMessage.responsebean;
            vehicleStyleList = bean.detail.dataList;
            // With no styles, the result is returned at once with a model of "brand-series".
            // styleId is whatever an earlier style click left, null if there was none, and
            // vehicleBrand, displacement and transmissionId are left out.
            if (vehicleStyleList.size() == 0) {
                Intent intent = new Intent();
                intent.putExtra("vehicleModel", new StringBuffer().append(vehicleBrand).append("-").append(vehicleProduct).toString());
                intent.putExtra("brandId", currentBrandId);
                intent.putExtra("productId", currentProductId);
                intent.putExtra("styleId", currentStyleId);
                setResult(RESULT_OK, intent);
                finish();
            } else if (vehicleStyleList.size() > 0) {
                // Only a non-empty style list is shown in the third panel.
                slistView.setAdapter(carStyleListAdapter);
                carStyleListAdapter.setDataSource(vehicleStyleList);
            }
        }
    }

    /**
     * Reads the activity field hotBrandInfoList on every call, so its count and rows follow
     * whatever list that field holds.
     */
    class CarTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotBrandInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return hotBrandInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            public TextView txtview;
            public ImageView iv;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CarSelectActivity.this).inflate(R.layout.cartype_viewpager_item, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.view_image);
                holder.txtview = (TextView) convertView.findViewById(R.id.car_typename);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Loads the brand logo from logoPath with the shared options, so an empty path shows
            // the default car logo.
            ImageLoader.getInstance().displayImage(hotBrandInfoList.get(position).logoPath, holder.iv, options);
            holder.txtview.setText(hotBrandInfoList.get(position).name);
            return convertView;
        }

    }
}
