/*
 * Shows a paged list of rental cars for one city, fetched from the server one page at a time.
 * onCreate sets up the list, its footer and its listeners, then asks for page 0.
 * getRentVehicleList builds the request and netPost sends it, and uiSuccess turns each returned
 * row into a RentInfo, appends it to the adapter and takes pageNo and pages from the response.
 * Scrolling to the bottom asks for the next page only while getNext is true, and uiFinish sets it
 * back to true when a request ends, so scrolling starts at most one load until the current one
 * finishes. Picking a city in the dialog restarts at page 0, and tapping a row opens the detail
 * screen with that row's name and record id.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RentVehicleListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RentCarActivity extends MenuPathActivity {
    ListView                         mListview;
    RentCarAdapter                   mAdapter;
    MyFootView                       mFootView;
    CityTreeFirstLetterListDialog    mDialog;

    /**
     * Zero-based page last asked for; uiSuccess overwrites it with the page number the server
     * reports.
     */
    int                              pageNo = 0;
    String                           cityId;
    /**
     * Gate for scroll loading: cleared when scrolling or a city change asks for a page, and set
     * again in uiFinish.
     */
    boolean                          getNext = true;
    /**
     * Total page count from the last response. It starts at 0, so pageNo < pages - 1 is false and
     * no scroll load happens before the first reply arrives.
     */
    int                              pages;
    /**
     * Optional extra from the starting intent; when it is present it is sent as the department id
     * in place of the default one.
     */
    String                           poiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentpager);
        initArcMenu();// 初始化菜单

        setTitles(R.string.carrental);
        search_title.setText(MyApplication.getPref().cityName);
        search_rigth_btn.setText(getString(R.string.selectcity));
        cityId = MyApplication.getPref().cityId;

        mListview = (ListView) findViewById(R.id.listview);

        mFootView = new MyFootView(this);
        // Asks again for the current pageNo; when pageNo is 0 this also empties the list first.
        mFootView.getRefreshButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getRentVehicleList(pageNo);
            }
        });

        // The footer is added before setAdapter, which older platform versions require. It counts
        // in totalItemCount in onScroll, and being not selectable it gives no item clicks.
        mListview.addFooterView(mFootView, null, false);

        mAdapter = new RentCarAdapter(this);
        mListview.setAdapter(mAdapter);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to the adapter's data because the list has no header
                // views.
                RentInfo rentinfo = mAdapter.getItem(position);
                Intent intent = new Intent(RentCarActivity.this, RentCarDetailActivity.class);
                intent.putExtra("title", rentinfo.productName);
                intent.putExtra("recUid", rentinfo.recUid);
                startActivity(intent);
            }
        });
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // True when the last visible item is the last one, footer included: 3 visible
                // items from index 7 with 10 in total gives 7 + 3 == 10.
                boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;
                // Stops at the last page: with pages 3, a load starts only from pageNo 0 or 1, so
                // the highest page asked for is 2.
                if (loadMore && pageNo < pages - 1 && getNext) {
                    // Cleared before the request so the many onScroll calls that follow while the
                    // bottom stays visible don't ask for the same page again.
                    getNext = false;
                    pageNo++;
                    getRentVehicleList(pageNo);
                }
            }
        });

        poiId = getIntent().getStringExtra("poiId");
        getRentVehicleList(0);
    }

    private void getRentVehicleList(int pageno) {
        // Page 0 means a fresh list, either the first load or a new city, so the old rows are
        // dropped before the request.
        if (pageno == 0) {
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
        mFootView.showGetingProgress();

        String deptId = null;
        // Without a poiId, the department is the default car's authId when that car exists and has
        // one, and otherwise the stored operator department.
        if (AndroidUtils.isStringEmpty(poiId)) {
            deptId = MyApplication.getDefaultCar() != null &&! TextUtils.isEmpty(MyApplication.getDefaultCar().authId)? MyApplication.getDefaultCar().authId : MyApplication.getPref().operatorDeptId;
        } else {
            deptId = poiId;
        }

        netPost("vehicleRentList", PackagePostData.vehicleRentList(cityId, deptId, pageno), RentVehicleListBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        RentVehicleListBean responseBean = (RentVehicleListBean) netMessage.responsebean;
        ArrayList<RentVehicleListBean.Info> list = responseBean.detail.vehicleList;
        // The server's numbers replace the local page counters, so the next scroll load follows on
        // from the page it reports.
        pageNo = responseBean.pageNo;
        pages = responseBean.pages;
        int listSize = list.size();
        // Rows on the last page show the all-loaded text. An empty page shows the no-data text,
        // even on later pages.
        if (listSize > 0) {
            // The last page has pageNo == pages - 1; with pages 3 and pageNo 2, 2 >= 2 shows the
            // all-loaded text.
            if (pageNo >= pages - 1) {
                mFootView.showGetOverText(getString(R.string.getalldata));
            }
        } else {
            mFootView.showGetOverText(getString(R.string.no_data));
        }
        // Rows are appended, not replaced, so earlier pages stay in the list until a page-0
        // request clears it.
        for (int i = 0; i < listSize; i++) {
            RentVehicleListBean.Info bean = list.get(i);
            RentInfo rentinfo = new RentInfo();
            rentinfo.recUid = bean.recUid;
            rentinfo.picUrl = bean.picUrl;
            rentinfo.productName = bean.productName;
            rentinfo.dailyRentPrice = bean.dailyRentPrice;
            rentinfo.color = bean.color;
            rentinfo.deptName = bean.deptName;
            // Adds an L unless the value already contains T: "1.6" becomes "1.6L", while "1.4T"
            // stays as it is.
            rentinfo.engineDisplacement = bean.engineDisplacement.contains("T")? bean.engineDisplacement : bean.engineDisplacement + "L";
            mAdapter.getData().add(rentinfo);
        }
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void uiError(OFNetMessage netMessage) {
        // The server's result note goes into the footer in place of the progress view.
        mFootView.showGetOverText(netMessage.responsebean.resultNote);
    }

    @Override
    public void uiFailure(OFNetMessage message) {
        // The transport error text goes into the footer in the same way.
        mFootView.showGetOverText(message.errors);
    }

    @Override
    public void uiFinish(OFNetMessage message) {
        super.uiFinish(message);
        // Re-enables scroll loading when a request ends; uiSuccess, uiError and uiFailure don't
        // touch getNext.
        this.getNext = true;
    }

    @Override
    public void showSearch() {
        // The dialog is built on the first tap and reused on later ones.
        if (mDialog == null) {
            mDialog = new CityTreeFirstLetterListDialog(this, "");
            mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {

                @Override
                public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo infoTmp) {
                    pageNo = 0;
                    // getNext stays false until this reload finishes, so onScroll can't ask for a
                    // further page of the old city in the meantime.
                    getNext = false;
                    cityId = infoTmp.cityId;
                    search_title.setText(infoTmp.cityName);
                    getRentVehicleList(pageNo);

                }
            });
        }
        mDialog.show();
    }

    /**
     * Keeps a row's views in the row's tag so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView imageview;
        TextView  txtname;
        TextView  txtprice;
        TextView  txtcolor;
        TextView  txtoutput;
        TextView  txtshopaddress;
    }

    /**
     * Display copy of one server row, with the displacement already formatted.
     */
    private class RentInfo {
        String recUid;
        String picUrl;
        String productName;
        String dailyRentPrice;
        String color;
        String deptName;
        String engineDisplacement;
    }

    private class RentCarAdapter extends BaseAdapter {
        private LayoutInflater       inflater;
        /**
         * The activity fills and clears this list through getData and must call
         * notifyDataSetChanged after each change.
         */
        private ArrayList<RentInfo>  data       = new ArrayList<RentInfo>();

        /**
         * Shows the default car picture while an image loads and when the URL is empty, and caches
         * images in memory and on disk.
         */
        final DisplayImageOptions    options    = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_car).showImageForEmptyUri(R.drawable.default_car).cacheInMemory().cacheOnDisc().build();

        private RentCarAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        private ArrayList<RentInfo> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public RentInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are only positions; the record's own id is kept in RentInfo.recUid.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when the list hands over no view to recycle.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rentitem, null);
                viewHolder = new ViewHolder();
                viewHolder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
                viewHolder.txtname = (TextView) convertView.findViewById(R.id.txt_seriesname);
                viewHolder.txtprice = (TextView) convertView.findViewById(R.id.txt_price);
                viewHolder.txtcolor = (TextView) convertView.findViewById(R.id.txt_color);
                viewHolder.txtoutput = (TextView) convertView.findViewById(R.id.txt_output);
                viewHolder.txtshopaddress = (TextView) convertView.findViewById(R.id.txt_shopaddress);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            RentInfo rentInfo = getItem(position);
            ImageLoader.getInstance().displayImage(rentInfo.picUrl, viewHolder.imageview, options);
            viewHolder.txtname.setText(rentInfo.productName);
            // The price text joins the rent label, the daily price and the per-day unit.
            viewHolder.txtprice.setText(getString(R.string.rent) + rentInfo.dailyRentPrice + getString(R.string.yuanoneday));
            viewHolder.txtcolor.setText(rentInfo.color);
            viewHolder.txtoutput.setText(rentInfo.engineDisplacement);
            viewHolder.txtshopaddress.setText(rentInfo.deptName);
            return convertView;
        }
    }
}
