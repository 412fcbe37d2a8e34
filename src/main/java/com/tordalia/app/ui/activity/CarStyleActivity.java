/*
 * Lets the user pick a car style for the product id passed in the intent and returns it to the
 * caller. onCreate binds views, installs an empty view and the adapter, then requests
 * "vehicleStyleNewList". uiSuccess hands the returned list to MyAdapter. Tapping a row puts
 * styleId and styleName into the starting intent and finishes with RESULT_OK. Until data arrives
 * the list shows the empty view.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.VehicleStyleNewListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class CarStyleActivity extends BaseActivtiy {


    MyAdapter adapter;
    private View emptyView;
    String productId;
    @BindView(R.id.listview)
    ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_car_style);
        setTitles("选择车款");

        // Binding must happen before initView, which reads listview and its parent.
        ButterKnife.bind(this);
        initView();
        if (getIntent() != null) {
            // productId is null when the extra is missing and is still sent in the request.
            productId =  getIntent().getStringExtra("ProductId");
            getVehicleStyleNewList();
        }
        initData();
        setListener();
    }


    private void initView() {
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        ((ViewGroup)listview.getParent()).addView(emptyView);
        listview.setEmptyView(emptyView);
        adapter = new MyAdapter(this);
        listview.setAdapter(adapter);
    }

    private void initData() {
    }


    private void getVehicleStyleNewList() {
        String postData = PackagePostData.vehicleStyleNewList(productId);
        netPost("vehicleStyleNewList", postData, VehicleStyleNewListBean.class);
    }

    private void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem returns the StyleInfo at that row.
                VehicleStyleNewListBean.StyleInfo data = (VehicleStyleNewListBean.StyleInfo) parent.getAdapter().getItem(position);
                // Reusing the starting intent returns its original extras along with the chosen
                // style.
                Intent intent = getIntent();
                intent.putExtra("styleId",data.styleId);
                intent.putExtra("styleName",data.styleName);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("vehicleStyleNewList".equals(msg.threadName)) {
            VehicleStyleNewListBean posVehicleStyleNewListBean = (VehicleStyleNewListBean) msg.responsebean;
            // A null response or detail leaves the current rows and empty view unchanged.
            if (posVehicleStyleNewListBean != null && posVehicleStyleNewListBean.detail != null) {
                adapter.setData(posVehicleStyleNewListBean.detail.dataList);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void uiError(OFNetMessage msg) {
        super.uiError(msg);
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
    }


    /**
     * Holds the rows shown; it starts with an empty list, so getCount is 0 and the empty view
     * shows until setData is called.
     */
    class MyAdapter extends BaseAdapter {
        List<VehicleStyleNewListBean.StyleInfo> list = new ArrayList<>();
        Context context;
        LayoutInflater inflater;
        private DisplayImageOptions displayImageOptions;

        public MyAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image,
                    R.drawable.hnlt_list_car_default_image);
        }

        public void setData(List<VehicleStyleNewListBean.StyleInfo> list) {
            // Keeps the passed list reference rather than copying it.
            this.list = list;
        }

        public List<VehicleStyleNewListBean.StyleInfo> getData() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();

        }

        public void clear() {
            // Empties whichever list setData last stored, in place, then refreshes the rows.
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public VehicleStyleNewListBean.StyleInfo getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is given; the tag keeps the TextView so
            // later calls skip findViewById.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_for_car_my_adapter, null);
                viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            VehicleStyleNewListBean.StyleInfo s = getItem(position);
            // The style name is passed through AndroidUtils.filterCarType before display.
            viewHolder.item_name.setText(AndroidUtils.filterCarType(s.styleName));
            return convertView;
        }

        class ViewHolder {
            TextView item_name;
        }

    }

}
