/*
 * Shows one page-by-page list of goods orders for a single order status and runs the per-order
 * actions: pay, cancel, delete, refund, after-sales and calling the merchant. The status comes in
 * through the fragment arguments and is read into mStatus before onStart asks for page 0. Each
 * request goes through netPost under a thread name, and uiSuccess and uiFinish branch on that same
 * name when the reply comes back. The inner adapter builds each row and sets up its buttons; the
 * fragment methods it calls send the requests and reload page 0 after any change. Paying is a
 * two-step chain: vaildOrder first, then startPay once that reply succeeds.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MyGoodsOrdersBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.AgencyOrderInformationActivity;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.activity.shake.RefundDetailActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields transId and acid carry data from a pay click to the later vaildOrder reply, and
 * isBuying stops a second pay request while one is still pending.
 */
public class AgencyOrderFragment extends BaseFragment {
    OrderAdapter orderAdapter;
    private String status = "";
    private ListView listView;
    private PullListVeiwContainer mPullContainer;
    private View emptyView;
    /**
     * Set from the tapped order when "immediate pay" is clicked, and read by uiSuccess when the
     * vaildOrder reply arrives, so it always belongs to the most recent pay click.
     */
    private String transId;
    private String acid;
    /**
     * Goes true when a pay click sends vaildOrder and back to false in uiFinish for the
     * "vaildOrder" thread, so taps made in between are ignored.
     */
    private boolean isBuying = false;
    /**
     * 传递下去的状态
     */
    String mStatus = "";

    /**
     * The status string travels in the arguments Bundle under the key "status", so it survives the
     * fragment being re-created; onActivityCreated copies it into mStatus.
     */
    public static AgencyOrderFragment newInstance(String status) {
        AgencyOrderFragment fragment = new AgencyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads from page 0 and scrolls to the top; it uses listView, so it may only be called after
     * onCreateView has run initView.
     */
    public void initData() {
        myGoodsOrders(0);
        listView.setSelection(0);
    }

    /**
     * Returns the status read from the arguments, which stays empty until onActivityCreated has
     * run.
     */
    public String getStatus() {
        return mStatus;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_for_agency_order, container, false);
        initView(view);

        return view;
    }


    // 获取订单列表
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void myGoodsOrders(int pageNo) {
        // Always asks with the current mStatus filter, so a call made before onActivityCreated
        // would send an empty status.
        String postData = PackagePostData.myGoodsOrders(mStatus, pageNo, 1);
        showProgressHUD("", "myGoodsOrders");
        netPost("myGoodsOrders", postData, MyGoodsOrdersBean.class);
    }

    // 取消订单
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void cancelOrder(String orderId) {
        String postData = PackagePostData.cancelOrder(orderId);
        showProgressHUD("", "cancelOrder");
        netPost("cancelOrder", postData, OFBaseBean.class);
    }

    // 删除订单
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void delOrder(String orderId) {
        String postData = PackagePostData.delOrder(orderId);
        showProgressHUD("", "delOrder");
        netPost("delOrder", postData, OFBaseBean.class);
    }

    // 确认收货 订单交易完成
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void confirmReceipt(String orderId) {
        String postData = PackagePostData.confirmReceipt(orderId);
        showProgressHUD("", "confirmReceipt");
        netPost("confirmReceipt", postData, OFBaseBean.class);
    }

    /**
     * Connects the pull container, list, empty view and adapter. The pull container asks for a
     * page number through the listener, and replies for page 0 empty the adapter in uiSuccess.
     */
    private void initView(View rootView) {
        mPullContainer = (PullListVeiwContainer) rootView.findViewById(R.id.pullContainer);
        mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {
            @Override
            public void getCurrentPageData(int pageNum) {
                myGoodsOrders(pageNum);
            }
        });
        listView = mPullContainer.getListView();
        listView.setDivider(null);
        // Inflated with no parent and kept here; uiSuccess passes it to listView.setEmptyView when
        // a page comes back empty.
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_order_view, null, false);
        orderAdapter = new OrderAdapter(getActivity());
        listView.setAdapter(orderAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the parent's adapter and not straight from orderAdapter,
                // because the pull container may wrap the list adapter, for example with header
                // rows.
                MyGoodsOrdersBean.Order order = (MyGoodsOrdersBean.Order) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), AgencyOrderInformationActivity.class);
                intent.putExtra("orderId", order.orderId);
                // Request code 101 is checked in onActivityResult, so a detail screen that returns
                // RESULT_OK makes the list reload.
                startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before onStart, whose first myGoodsOrders call sends mStatus as the filter.
        mStatus = getArguments().getString("status");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches page 0 each time the fragment becomes visible, so returning from another screen
        // shows fresh data.
        myGoodsOrders(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sorts each reply by the thread name that netPost was given. Every change action (cancel,
     * delete, confirm receipt) shows a toast and then reloads page 0 so that the rows and their
     * buttons match the server again.
     */
    @Override
    public void uiSuccess(OFNetMessage msg) {
        if ("myGoodsOrders".equals(msg.threadName)) {
            MyGoodsOrdersBean myGoodsOrdersBean = (MyGoodsOrdersBean) msg.responsebean;
            // The page count from the server lets the pull container decide whether another page
            // can be loaded.
            mPullContainer.setPages(myGoodsOrdersBean.pages);
            // Only a page-0 reply replaces the list; replies for later pages are added to the rows
            // already there, so loading page 0 is how a full refresh is done.
            if (myGoodsOrdersBean.pageNo == 0)
                orderAdapter.clear();
            // An empty page or a missing list sets the empty view. Rows already loaded from
            // earlier pages are not removed here.
            if (myGoodsOrdersBean.detail.list == null || myGoodsOrdersBean.detail.list.size() == 0) {
                listView.setEmptyView(emptyView);
            } else {
                for (MyGoodsOrdersBean.Order order : myGoodsOrdersBean.detail.list) {
                    // Rows are added straight into the adapter's own list, and the one
                    // notifyDataSetChanged below redraws the list once for the whole page.
                    orderAdapter.getData().add(order);
                }
                mPullContainer.hideEmpty();
            }

            orderAdapter.notifyDataSetChanged();
        }


        // A result of 0 means the order passed the server check. Payment then starts with the
        // transId and acid saved when the pay button was clicked.
        if ("vaildOrder".equals(msg.threadName)) {
            if (msg.responsebean.result == 0) {
                startPay(getActivity(), transId, acid);
            }
        }
        if ("cancelOrder".equals(msg.threadName)) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.cancel_success), Toast.LENGTH_LONG);
            toast.show();
            myGoodsOrders(0);
        }
        if ("delOrder".equals(msg.threadName)) {
            Toast toast = Toast.makeText(getActivity(), getString(R.string.delSuss), Toast.LENGTH_LONG);
            toast.show();
            myGoodsOrders(0);
        }

        if ("confirmReceipt".equals(msg.threadName)) {
            Toast.makeText(getActivity(), "已经确认！", Toast.LENGTH_LONG).show();
            myGoodsOrders(0);
        }
    }

    /**
     * Keeps the order rows in an ArrayList and binds each one to a recycled row view. Its click
     * handlers call the outer fragment's request methods and read or write its pay state.
     */
    class OrderAdapter extends BaseAdapter {

        Context context;
        List<MyGoodsOrdersBean.Order> data = new ArrayList<MyGoodsOrdersBean.Order>();

        LayoutInflater inflater;

        /**
         * Swaps in the caller's list object itself, so later changes the caller makes to that list
         * show up in the adapter.
         */
        public void setData(List<MyGoodsOrdersBean.Order> data) {
            this.data = data;
        }

        /**
         * Returns the live backing list; uiSuccess adds to it directly, and a notifyDataSetChanged
         * call is then needed.
         */
        public List<MyGoodsOrdersBean.Order> getData() {
            return data;
        }

        /**
         * Empties the list and redraws at once, so the rows from a previous status or page never
         * stay on screen.
         */
        public void clear() {
            data.clear();
            notifyDataSetChanged();
        }

        private DisplayImageOptions displayImageOptions;

        public OrderAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);

            // The same default drawable is passed for both image-option slots, so rows show a car
            // placeholder whenever no goods image is available.
            displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public MyGoodsOrdersBean.Order getItem(int position) {
            return getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable when the list is cleared and
            // filled again.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Uses the holder pattern: child views are looked up only when a row is inflated, and
            // recycled rows reuse the holder kept in the tag. Every binding below must therefore
            // set visibility and text again, or a row would show what was left over from an
            // earlier order.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.agency_order_list_item, null);
                holder.merchant_name = (TextView) convertView.findViewById(R.id.merchant_name);
                holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
                holder.merchant_time = (TextView) convertView.findViewById(R.id.merchant_time);
                holder.goods_picture = (ImageView) convertView.findViewById(R.id.goods_picture);
                holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
                holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);
                holder.card_ll = (LinearLayout) convertView.findViewById(R.id.card_ll);
                holder.card_left_img = (ImageView) convertView.findViewById(R.id.card_left_img);
                holder.card_right_img = (ImageView) convertView.findViewById(R.id.card_right_img);
                holder.operation_rl = (RelativeLayout) convertView.findViewById(R.id.operation_rl);
                holder.operation_right_btn = (Button) convertView.findViewById(R.id.operation_right_btn);
                holder.operation_left_btn = (Button) convertView.findViewById(R.id.operation_left_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MyGoodsOrdersBean.Order order = getItem(position);
            holder.merchant_name.setText(order.merchantName);
            holder.merchant_time.setText(order.createdAt);
            // The status code is turned into display text through the JSON table kept in
            // preferences, not through string resources.
            holder.order_status.setText(getStatusInfo(order.status));
            ImageLoader.getInstance().displayImage(order.goodsImg, holder.goods_picture, displayImageOptions);
            holder.goods_name.setText(order.goodsName);
            // 整数部分放大显示
            String goodPrice = "¥" + order.orderMoney;
            // Makes the yuan part bigger. For orderMoney "12.50", goodPrice is "¥12.50", dotIndex
            // is 2, and the span covers characters 1 to 3, which is "12". For "30", which has no
            // dot, start becomes the length 2, so the span still covers "30". The +1 skips the
            // leading ¥ sign.
            int dotIndex = order.orderMoney.indexOf(".");
            int start = dotIndex >= 0 ? dotIndex : order.orderMoney.length();
            SpannableString spannableString = new SpannableString(goodPrice);
            // The true flag makes 21 a density-independent size, and EXCLUSIVE_EXCLUSIVE keeps the
            // span from spreading onto text inserted at either end.
            spannableString.setSpan(new AbsoluteSizeSpan(21, true), 1, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.goods_price.setText(spannableString);

            // 配送方式: 1 在线邮寄，2 支持自提，0 线下服务
            if (order.deliveryMethod != null) {
                if ("1".equals(order.deliveryMethod)) {
                    // Each branch sets card_ll and both images again, because a recycled row may
                    // have hidden them for an earlier order.
                    holder.card_ll.setVisibility(View.VISIBLE);
                    holder.card_left_img.setVisibility(View.VISIBLE);
                    holder.card_right_img.setVisibility(View.GONE);
                    holder.card_left_img.setImageResource(R.drawable.zai_xian_you_ji);
                } else if ("2".equals(order.deliveryMethod)) {
                    holder.card_ll.setVisibility(View.VISIBLE);
                    holder.card_left_img.setVisibility(View.VISIBLE);
                    holder.card_right_img.setVisibility(View.GONE);
                    holder.card_left_img.setImageResource(R.drawable.zhi_chi_zi_ti);
                } else if ("0".equals(order.deliveryMethod)) {
                    holder.card_ll.setVisibility(View.VISIBLE);
                    holder.card_left_img.setVisibility(View.VISIBLE);
                    holder.card_left_img.setImageResource(R.drawable.xian_xia_fu_wu);
                    // The right-hand label only shows for offline-service orders whose
                    // isSupportAutoRefund is exactly "0"; null or any other value hides it.
                    if (order.isSupportAutoRefund != null && "0".equals(order.isSupportAutoRefund)) {
                        holder.card_right_img.setVisibility(View.VISIBLE);
                        holder.card_right_img.setImageResource(R.drawable.guo_qi_tui_kuan);
                    } else {
                        holder.card_right_img.setVisibility(View.GONE);
                    }
                } else
                    holder.card_ll.setVisibility(View.GONE);
            } else {
                holder.card_ll.setVisibility(View.GONE);
            }
            /*按钮处理
            "100": "立即付款" "订单取消"
            "204","3": "删除订单"
            "400": "申请退款" "联系商家"
            "200": "售后"（联系商家，联系客服） "删除订单"
            "401","202","203": "删除订单" "联系商家"
            "201": "删除订单"*/

            if (order.status.equals("100")) {// 100 立即支付
                holder.operation_rl.setVisibility(View.VISIBLE);
                holder.operation_right_btn.setVisibility(View.VISIBLE);
                holder.operation_left_btn.setVisibility(View.VISIBLE);
                holder.operation_right_btn.setText(R.string.immediate_pay);
                // The tag holds the translated label text, and the click handlers below compare
                // v.getTag() with getString of the same resource. This is how a button knows its
                // action, and it works because both sides use the same locale.
                holder.operation_right_btn.setTag(getString(R.string.immediate_pay));
                holder.operation_left_btn.setText(R.string.order_cancle);
                holder.operation_left_btn.setTag(getString(R.string.order_cancle));
            } else if (order.status.equals("400")) {
                holder.operation_rl.setVisibility(View.VISIBLE);
                holder.operation_right_btn.setVisibility(View.VISIBLE);
                holder.operation_left_btn.setVisibility(View.VISIBLE);
                holder.operation_right_btn.setText(R.string.apply_for_refund);
                holder.operation_right_btn.setTag(getString(R.string.apply_for_refund));
                holder.operation_left_btn.setText(R.string.contact_merchant);
                holder.operation_left_btn.setTag(getString(R.string.contact_merchant));
            } else if (order.status.equals("204") || order.status.equals("3")) {
                holder.operation_rl.setVisibility(View.VISIBLE);
                holder.operation_right_btn.setVisibility(View.VISIBLE);
                holder.operation_left_btn.setVisibility(View.GONE);
                holder.operation_right_btn.setText(R.string.delete_order);
                holder.operation_right_btn.setTag(getString(R.string.delete_order));
            } else if (order.status.equals("200")) {
                holder.operation_rl.setVisibility(View.VISIBLE);
                holder.operation_right_btn.setVisibility(View.VISIBLE);
                holder.operation_left_btn.setVisibility(View.VISIBLE);
                holder.operation_right_btn.setText(R.string.after_sales);
                holder.operation_right_btn.setTag(getString(R.string.after_sales));
                holder.operation_left_btn.setText(R.string.delete_order);
                holder.operation_left_btn.setTag(getString(R.string.delete_order));
            } else if (order.status.equals("401") || order.status.equals("202") || order.status.equals("203")) {
                holder.operation_rl.setVisibility(View.VISIBLE);
                holder.operation_right_btn.setVisibility(View.VISIBLE);
                holder.operation_left_btn.setVisibility(View.VISIBLE);
                holder.operation_right_btn.setText(R.string.delete_order);
                holder.operation_right_btn.setTag(getString(R.string.delete_order));
                holder.operation_left_btn.setText(R.string.contact_merchant);
                holder.operation_left_btn.setTag(getString(R.string.contact_merchant));
            } else if (order.status.equals("201")) {
                holder.operation_rl.setVisibility(View.VISIBLE);
                holder.operation_right_btn.setVisibility(View.VISIBLE);
                holder.operation_left_btn.setVisibility(View.GONE);
                holder.operation_right_btn.setText(R.string.delete_order);
                holder.operation_right_btn.setTag(getString(R.string.delete_order));
            } else {
                // An unknown status hides the whole action bar. The buttons keep their old tags
                // and listeners, but nobody can see or tap them.
                holder.operation_rl.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so the final order it captures is always the
            // row's current order and never an earlier occupant of the recycled view.
            holder.operation_right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag().equals(getString(R.string.immediate_pay))) {
                        // Ignores pay taps while a vaildOrder request is pending; uiFinish clears
                        // the flag.
                        if (isBuying) {
                            return;
                        }
                        isBuying = true;
                        if (order.orderId != null) {
                            vaildOrder(order.orderId);
                        }

                        // transId and acid are stored as a pair; an order with no transId clears
                        // both, so an earlier order's values cannot be used.
                        if (order.transId != null) {
                            transId = order.transId;
                            acid = order.subcpId;
                        } else {
                            transId = null;
                            acid = null;
                        }
                    } else if (v.getTag().equals(getString(R.string.apply_for_refund))) {
                        // Opens the refund screen with the order id and amount, and only when an
                        // id is present.
                        if (order.orderId != null) {
                            Intent intent = new Intent(context, RefundDetailActivity.class);
                            intent.putExtra("orderId", order.orderId);
                            intent.putExtra("price", order.orderMoney);
                            startActivity(intent);
                        }
                    } else if (v.getTag().equals(getString(R.string.delete_order))) {
                        // Deleting only sends the request after the positive button is pressed;
                        // the reply reloads the list in uiSuccess.
                        final OFAlertDialog ofAlertDialog = new OFAlertDialog(context);
                        ofAlertDialog.setTitles(getString(R.string.notice));
                        ofAlertDialog.setMessage(getString(R.string.confirm_delete_order));
                        ofAlertDialog.setPositiveButton(R.string.define, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delOrder(order.orderId);
                            }
                        });
                        ofAlertDialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ofAlertDialog.isShowing())
                                    ofAlertDialog.dismiss();
                            }
                        });
                        if (!ofAlertDialog.isShowing())
                            ofAlertDialog.show();
                    } else if (v.getTag().equals(getString(R.string.after_sales))) {
                        //弹出框 售后 联系商家 联系客服
                        AlertDialog dlg = new AlertDialog.Builder(context).setItems(new String[]{getString(R.string.contact_merchant), getString(R.string.contact_customer)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index of the tapped item: 0 is the first entry.
                                // Both branches dial the merchant's number, and only when it is
                                // not empty.
                                if (which == 0) {
                                    if (!AndroidUtils.isStringEmpty(order.merchantTel)) {
                                        AndroidUtils.startDial(context, order.merchantTel);
                                    }
                                } else {
                                    if (!AndroidUtils.isStringEmpty(order.merchantTel)) {
                                        AndroidUtils.startDial(getActivity(), order.merchantTel);
                                    }
                                }
                            }
                        }).create();
                        if (!dlg.isShowing())
                            dlg.show();
                    }
                }
            });
            // The left button sends cancel, delete and contact-merchant actions by the same
            // tag-to-label matching as the right button.
            holder.operation_left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling also needs a confirming tap. The cancelOrder reply shows a toast
                    // and reloads page 0.
                    if (v.getTag().equals(getString(R.string.order_cancle))) {
                        final OFAlertDialog ofAlertDialog = new OFAlertDialog(context);
                        ofAlertDialog.setTitles(getString(R.string.notice));
                        ofAlertDialog.setMessage(getString(R.string.is_cancel_order));
                        ofAlertDialog.setPositiveButton(R.string.define, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelOrder(order.orderId);
                            }
                        });
                        ofAlertDialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ofAlertDialog.isShowing())
                                    ofAlertDialog.dismiss();
                            }
                        });
                        if (!ofAlertDialog.isShowing())
                            ofAlertDialog.show();
                    } else if (v.getTag().equals(getString(R.string.contact_merchant))) {
                        if (!AndroidUtils.isStringEmpty(order.merchantTel)) {
                            AndroidUtils.startDial(getActivity(), order.merchantTel);
                        }
                    } else if (v.getTag().equals(getString(R.string.delete_order))) {
                        final OFAlertDialog ofAlertDialog = new OFAlertDialog(context);
                        ofAlertDialog.setTitles(getString(R.string.notice));
                        ofAlertDialog.setMessage(getString(R.string.confirm_delete_order));
                        ofAlertDialog.setPositiveButton(R.string.define, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delOrder(order.orderId);
                            }
                        });
                        ofAlertDialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ofAlertDialog.isShowing())
                                    ofAlertDialog.dismiss();
                            }
                        });
                        if (!ofAlertDialog.isShowing())
                            ofAlertDialog.show();
                    }
                }
            });
            return convertView;
        }

        /**
         * Keeps the looked-up child views of one inflated row, stored in its tag so that recycled
         * rows skip findViewById.
         */
        class ViewHolder {
            TextView merchant_name;// 商户名称
            TextView order_status;// 订单状态
            TextView merchant_time;// 订单交易时间
            ImageView goods_picture;// 商品图片
            TextView goods_name;// 商品名称
            TextView goods_price;// 商品价格
            LinearLayout card_ll; //各种自提标签
            ImageView card_left_img; //各种自提标签图
            ImageView card_right_img; //过期退款
            RelativeLayout operation_rl;// 下方操作
            Button operation_left_btn;// 左边按钮
            Button operation_right_btn;// 右边按钮
        }

        // 获取状态信息
        private String getStatusInfo(String status) {
            // Reads and parses the status table from preferences on every call, which is once for
            // each bound row.
            String statusValue = MyApplication.getInitPref().goods_order_status;
            JSONArray stauts;
            String desc = "";
            try {
                stauts = new JSONArray(statusValue);

                // Checks every entry without stopping early, so when codes repeat the last match's
                // desc is used; when nothing matches, "" is returned.
                for (int i = 0; i < stauts.length(); i++) {
                    JSONObject object = (JSONObject) stauts.get(i);
                    if (object.getString("value").equals(status)) {
                        desc = object.getString("desc");
                    }
                }
            } catch (Exception e) {
                // A bad or missing table is logged and not raised; the method then returns
                // whatever desc was found before the error, usually "".
                e.printStackTrace();
            }

            return desc;
        }


    }

    /**
     * Runs under the thread name "vaildOrder", which is how uiSuccess starts payment and how
     * uiFinish clears isBuying.
     */
    private void vaildOrder(String orderId) {
        String postData = PackagePostData.vaildOrder(orderId);
        showProgressHUD("", "vaildOrder");
        netPost("vaildOrder", postData, OFBaseBean.class);
    }

    /**
     * 交易参数
     */
    private String getTransdata(String transdata) {
        // Puts the id into a query string: for a transdata of "T1" the result starts
        // "transid=T1&", followed by a fixed appid pair.
        String trans = "transid=" + transdata + "&appid=YOUR_APP_ID";
        return trans;
    }

    /**
     * 系统语言与程序当前语言不一致时，默认语言设为简体中文
     */
    private void resetLocal(Activity activity) {
        // Only the language parts are compared, so en_US against en_GB counts as the same and the
        // default is not changed.
        Locale mLocale = Locale.getDefault();//系统语言
        Locale curLocale = activity.getResources().getConfiguration().locale;//程序当前的语言
        //如果两个语言不一样
        if (!mLocale.getLanguage().equals(curLocale.getLanguage())) {
            //设置当前语言类型
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        }
    }

    /**
     * 发起支付，演示账号不能支付，转到登录
     */
    private void startPay(Activity activity, String transdata, String acid) {
        // When the stored username equals the fixed demo-account string, a toast is shown and the
        // login screen opens in place of payment.
        if ("10000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
            // 演示账号不能支付，提示用其他账号登录
            Toast.makeText(getActivity(), R.string.demoname_account, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), NewLoginActivity.class));
            return;
        }
        resetLocal(activity);
        getTransdata(transdata);
        TextUtils.isEmpty(acid);
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        // isBuying is cleared here instead of in uiSuccess, so the pay button works again whatever
        // the vaildOrder outcome.
        if ("vaildOrder".equals(msg.threadName)) {
            isBuying = false;
        }
        // Every request stops the pull-to-refresh spinner when it finishes, including cancel,
        // delete and pay requests.
        mPullContainer.onRefreshComplete();
        super.uiFinish(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen opened from a row click uses code 101, and only its RESULT_OK
        // triggers a reload from page 0.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            myGoodsOrders(0);
        }
    }
}
