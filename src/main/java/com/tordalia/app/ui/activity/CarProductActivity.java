/*
 * Shows the vehicle series of one brand and hands the chosen series back to the caller. The brand
 * id arrives in the "BrandId" extra and is sent in a request tagged "vehicleProductInfoV3".
 * uiSuccess matches that tag and fills the adapter with the series list. A row tap writes the
 * series id and name into the launching intent and finishes with RESULT_OK. initView must run
 * before the request so the adapter exists when the response is handled.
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
import com.tordalia.app.bean.VehicleProductInfoV2Bean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the vehicle series of a brand and returns the chosen one to the caller.
 */
public class CarProductActivity extends BaseActivtiy{

    
    /**
     * Bound by ButterKnife.bind in onCreate; it is null until then, so initView must run after
     * binding.
     */
    @BindView(R.id.listview)
    ListView listview;
    
    MyAdapter adapter;
    /**
     * Taken from the "BrandId" extra; if the extra is missing, null is sent as the brand
     * parameter.
     */
    String brandId;
    /**
     * While the adapter count is 0, the ListView shows this view instead of rows: before the
     * response arrives, and when the brand has no series.
     */
    private View emptyView;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_product);
        setTitles("选择车型");
        ButterKnife.bind(this);
        
        initView();
        // The request is posted only after initView, because uiSuccess writes into the adapter
        // that initView creates.
        if(getIntent()!=null){
            brandId=getIntent().getStringExtra("BrandId");
            getVehicleProductList(brandId);
        }
        initData();
        setListener();
        
        
        
    }
    
    private void initView() {
        emptyView=getLayoutInflater().inflate(R.layout.empty_view, null, false);
        // The view is inflated without a parent, so its layout params are set by hand to fill the
        // list's container before it is added there.
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup)listview.getParent()).addView(emptyView);
        listview.setEmptyView(emptyView);
        adapter = new MyAdapter(this);
        listview.setAdapter(adapter);
    }
    
    private void setListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem indexes the adapter's current list, which is the list from the latest
                // successful response.
                VehicleProductInfoV2Bean.SeriesInfo item = (VehicleProductInfoV2Bean.SeriesInfo) parent.getAdapter().getItem(position);
                // The launching intent is reused as the result, so its own extras go back together
                // with "id" and "name".
                Intent intent = getIntent();
                intent.putExtra("id", item.id); 
                intent.putExtra("name", item.name); 
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

  
    
    
    private void getVehicleProductList(String brandId) {
        // The same tag names the progress HUD, the request and the check in uiSuccess; all three
        // must match.
        showProgressHUD("vehicleProductInfoV3");
        netPost("vehicleProductInfoV3", PackagePostData.vehicleProductInfoV3(brandId, ""), VehicleProductInfoV2Bean.class);
    }
    
    
    
    
    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        super.uiSuccess(netMessage);
         if (netMessage.threadName.equals("vehicleProductInfoV3")) {
             VehicleProductInfoV2Bean responsebean = (VehicleProductInfoV2Bean) netMessage.responsebean;
             // A null bean or a null detail leaves the list as it was.
             if(responsebean!=null&&responsebean.detail!=null){
                 // setData only swaps the list reference, so the notify call is what makes the
                 // ListView redraw.
                 adapter.setData(responsebean.detail.dataList);
                 adapter.notifyDataSetChanged();
             }
          }
    }

    @Override
    public void uiError(OFNetMessage netMessage) {
        super.uiError(netMessage);
    }

    @Override
    public void uiFinish(OFNetMessage netMessage) {
        super.uiFinish(netMessage);
    }
    
    
    class MyAdapter extends BaseAdapter{
        
        /**
         * Starts empty so getCount is 0 before any data, which lets the empty view show.
         */
        List<VehicleProductInfoV2Bean.SeriesInfo> list = new ArrayList<VehicleProductInfoV2Bean.SeriesInfo>();
        Context context;
        private DisplayImageOptions displayImageOptions;
        LayoutInflater inflater;
        
        public MyAdapter(Context context) {
            this.context = context;
            inflater=LayoutInflater.from(context);
            displayImageOptions=ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);
        }
        
        /**
         * Keeps the caller's list itself; callers must call notifyDataSetChanged afterwards.
         */
        public void setData(List<VehicleProductInfoV2Bean.SeriesInfo> list){
            this.list=list;
        }
        
        public List<VehicleProductInfoV2Bean.SeriesInfo> getData(){
            return list;
        }
        

        @Override
        public int getCount() {
            return list.size();
        }
        
        /**
         * Clears the held list, which after setData is the list the caller passed in.
         */
        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public VehicleProductInfoV2Bean.SeriesInfo getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a newly inflated row stores its TextView in the tag, and a recycled
            // row reads it back without another findViewById.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // 导入布局并赋值给convertview
                convertView = inflater.inflate(R.layout.item_for_car_my_adapter, null);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                
                // 为view设置标签
                convertView.setTag(holder);
            } else {
                // 取出holder
                holder = (ViewHolder) convertView.getTag();
            }
            VehicleProductInfoV2Bean.SeriesInfo item = getItem(position);
            holder.item_name.setText(item.name);
            
            return convertView;
        }
        
        class ViewHolder {
            TextView item_name;
        }
        
        
    }
    
    
    private void  initData(){
        
        
    }
}
