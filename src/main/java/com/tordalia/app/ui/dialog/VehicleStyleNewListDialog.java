/*
 * Shows a vehicle-style picker for one product ID and fetches its choices from the server when
 * built. The constructor wires the list, adapter, footer and click handler, then calls
 * getStylelist, which posts the request. On a zero result code the reply's style entries are
 * turned into ProductInfo rows in the shared data list, the footer is removed and the adapter is
 * refreshed. Any other result code, or a network failure, shows a toast and closes the dialog.
 * Tapping a row passes its ProductInfo to the registered listener, if any, and then closes the
 * dialog.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleStyleBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;

import java.util.ArrayList;

public class VehicleStyleNewListDialog extends Dialog {

    public VehicleStyleNewListDialog(Context context, String productId) {
        super(context, R.style.ThemeTranslucentDialog);
        this.context = context;
        this.productId = productId;
        this.setContentView(R.layout.dialog_list);
        this.setCanceledOnTouchOutside(true);
        mTitle = (TextView) findViewById(R.id.dialogtitle);
        mTitle.setText(R.string.selectCarType2);
        mListview = (ListView) findViewById(R.id.listview);
        mFootView = new MyFootView(context);
        // The footer is added as not selectable, so tapping it fires no item click and getItem is
        // never asked for a position past the data.
        mListview.addFooterView(mFootView, null, false);
        mAdapter = new BrandAdapter();
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VehicleStyleNewListDialog.ProductInfo bean = mAdapter.getItem(position);
                if (itemListener != null) {
                    itemListener.onItemClick(bean);
                }
                dismiss();
            }
        });
        // This runs last, after every view the reply handler touches is set. The data list is
        // already set by its field initializer, since initializers run before the rest of the
        // constructor body.
        getStylelist();
    }

    /**
     * If this is null, a tap still closes the dialog but reports nothing.
     */
    private onItemOnclickListener itemListener;

    public void setItemClickListener(onItemOnclickListener onItemListener) {
        this.itemListener = onItemListener;
    }

    Context context;
    TextView mTitle;
    ListView mListview;
    BrandAdapter mAdapter;
    MyFootView mFootView;
    String productId;
    /**
     * Posts the style-list request for productId. Results arrive through the uiSuccess and
     * uiFailure callbacks, which update or close this dialog.
     */
    private void getStylelist() {
        String url = PackagePostData.vehicleStyleNewList(productId);
        OFNetMessage netMessage = new OFNetMessage();
        netMessage.threadName = "vehicleStyleInfoV3";
        netMessage.beanType = VehicleStyleBean.class;
        OkHttpNetWork.getInstance().postResponse("vehicleStyleInfoV3", MyApplication.APP_URL, url, new NetWorkHelpInterf() {

            @Override
            public void uiSuccess(OFNetMessage netMessage) {
                if (netMessage.responsebean.result==0) {
                    // The list is cleared before filling, so a second reply replaces rows instead
                    // of adding to them.
                    data.clear();
                    for (VehicleStyleBean.VehicleStyle info : ((VehicleStyleBean)netMessage.responsebean).detail.dataList) {
                        ProductInfo bean = new ProductInfo();
                        bean.styleId = info.styleId;
                        bean.styleName = info.styleName;
                        // Displacement is stored already formatted. Only styleName is shown in the
                        // list; the other fields just travel to the click listener.
                        bean.displacement = AndroidUtils.getFormatL(info.displacement);
                        bean.transmissionType = info.transmissionType;
                        data.add(bean);
                    }
                    // The footer stays until a good reply arrives. Once the rows are in place it
                    // is removed.
                    mListview.removeFooterView(mFootView);
                    mAdapter.notifyDataSetChanged();
                }else{
                    // The server's resultNote is shown as-is, and the dialog closes, since there
                    // is nothing to pick.
                    Toast.makeText(context, netMessage.responsebean.resultNote, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void uiFailure(OFNetMessage netMessage) {
                Toast.makeText(context, netMessage.errors, Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void uiError(OFNetMessage netMessage) {
            }

            @Override
            public void uiFinish(OFNetMessage netMessage) {
            }

            @Override
            public void InterruptNet(String oldThreadName) {
            }
        }, netMessage, null) ;
    }

    private ArrayList<ProductInfo> data = new ArrayList<ProductInfo>();

    /**
     * The adapter reads the outer data list directly, so callers must call notifyDataSetChanged
     * after changing it.
     */
    private class BrandAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public BrandAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public ProductInfo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's TextView is stored as the view tag, so a recycled row skips findViewById.
            TextView viewholder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_listitem, null);
                viewholder = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(viewholder);
            } else {
                viewholder = (TextView) convertView.getTag();

            }
            viewholder.setText(getItem(position).styleName);
            return convertView;
        }
    }

    /**
     * One selectable style. styleId and styleName come straight from the reply.
     */
    public class ProductInfo {
        public String styleId;
        public String styleName;
        public String displacement;
        public String transmissionType;
    }

    public interface onItemOnclickListener {
        void onItemClick(VehicleStyleNewListDialog.ProductInfo ListInfo);
    }
}
