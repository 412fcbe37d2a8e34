/*
 * Shows a paged list of the user's goods orders, filtered by a status string, and lets each row
 * act on its own order. Pages are requested through myGoodsOrders, and every server reply comes
 * back to uiSuccess, which routes on the request name. Order pages fill OrderAdapter, while
 * cancel, delete and confirm-receipt replies show a toast and reload page 0. OrderAdapter chooses
 * each row's texts, badges and buttons from the order's status and delivery method, and its button
 * handlers call back into the fragment's request methods. A pay tap sets isBuying and stores
 * transId and acid, which the vaildOrder reply then passes to startPay.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.tordalia.app.bean.MyGoodsOrdersBean.Order;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.activity.OrderInformationActivity;
import com.tordalia.app.ui.activity.shake.RefundDetailActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.app.ui.widget.PullListVeiwContainer.RefreshDataListener;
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

public class OrderFragment extends BaseFragment {

	private PullListVeiwContainer mPullContainer;
	private ListView listView;
	/**
	 * Created in initView and shared with uiSuccess, which appends reply rows straight into its
	 * list.
	 */
	OrderAdapter orderAdapter;	
	private View emptyView;
	private String status = "";
	/**
	 * Guards the pay button: set on the first tap and cleared in uiFinish when the vaildOrder
	 * request finishes, so further taps in between do nothing.
	 */
	private boolean isBuying = false;
	/**
	 * Status filter sent with every order-page request; it stays empty until onActivityCreated
	 * copies it from the arguments.
	 */
	String mStatus = "";
	/**
	 * The transaction id and subcpId of the order last tapped for payment, read by startPay once
	 * the vaildOrder reply reports result 0; both are reset to null when that order has no
	 * transId.
	 */
	private String transId;
	private String acid;

	public static OrderFragment newInstance(String status) {

		// The status goes into the arguments so it is still there when the fragment is re-created;
		// onActivityCreated reads it back into mStatus.
		OrderFragment fragment = new OrderFragment();
		Bundle args = new Bundle();
		args.putString("status", status);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void initData() {
		// Only the request is sent here; the list is emptied later, when the page-0 reply reaches
		// uiSuccess.
		myGoodsOrders(0);
		listView.setSelection(0);
	}	
	
	public String getStatus() {
		return mStatus;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_for_order, container, false);
		initView(view);
		return view;
	}

	// 订单
	public void myGoodsOrders(int pageNo) {
		// The name "myGoodsOrders" is how uiSuccess recognises the reply, and a reply whose pageNo
		// is 0 replaces the list instead of extending it.
		String postData = PackagePostData.myGoodsOrders(mStatus, pageNo, 0);
		netPost("myGoodsOrders", postData, MyGoodsOrdersBean.class);
	}

	// 取消
	public void cancelOrder(String OrderId) {
		String postData = PackagePostData.cancelOrder(OrderId);
		// The progress indicator uses the same name as the request; on success uiSuccess shows a
		// toast and reloads page 0, and delOrder and confirmReceipt below work the same way.
		showProgressHUD("", "cancelOrder");
		netPost("cancelOrder", postData, OFBaseBean.class);
	}

	// 删除订单
	public void delOrder(String OrderId) {
		String postData = PackagePostData.delOrder(OrderId);
		showProgressHUD("", "delOrder");
		netPost("delOrder", postData, OFBaseBean.class);
	}

	//确认收货
	public void confirmReceipt(String OrderId) {
		String postData = PackagePostData.confirmReceipt(OrderId);
		showProgressHUD("", "confirmReceipt");
		netPost("confirmReceipt", postData, OFBaseBean.class);
	}
	
	private void initView(View view) {
		mPullContainer = (PullListVeiwContainer) view.findViewById(R.id.pullContainer);
		// The pull container calls this with the page it needs, so loading more goes through the
		// same request as the first page.
		mPullContainer.setRefreshDataListener(new RefreshDataListener() {

			@Override
			public void getCurrentPageData(int currentPage) {
				myGoodsOrders(currentPage);
			}
		});
		listView = mPullContainer.getListView();
		listView.setDivider(null);
		// Inflated once, and attached as the list's empty view only when a reply brings no orders.
		emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_order_view, null, false);
		orderAdapter = new OrderFragment.OrderAdapter(getActivity());
		listView.setAdapter(orderAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Opens the order's details with request code 101; onActivityResult reloads page 0
				// when that screen returns RESULT_OK.
				Order item = (Order) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), OrderInformationActivity.class);
				intent.putExtra("orderId", item.orderId);
				startActivityForResult(intent, 101);
			}
		});
	}
	
	/**
	 * Adapter over a mutable list of orders; uiSuccess adds rows through getData and then calls
	 * notifyDataSetChanged itself.
	 */
	class OrderAdapter extends BaseAdapter {

		List<Order> data = new ArrayList<Order>();
		Context context;
		LayoutInflater inflater;
		private DisplayImageOptions displayImageOptions;
		public OrderAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);
		}
		/**
		 * Swaps the list reference, so getData and clear act on the new list afterwards.
		 */
		public void setData(List<Order> data) {
			this.data = data;
		}

		public List<Order> getData() {
			return this.data;
		}

		/**
		 * Empties the current list in place and redraws, so the list that getData returns stays
		 * the same object.
		 */
		public void clear() {
			this.data.clear();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.data.size();
		}

		@Override
		public Order getItem(int position) {
			return this.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, since the orders carry no numeric key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Each row view is inflated only once; its children are cached in a ViewHolder kept as
			// the view's tag and reused when the row is recycled.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.order_list_item, null);
				viewHolder.merchant_name = (TextView) convertView.findViewById(R.id.merchant_name);//门店名称
				viewHolder.order_status = (TextView) convertView.findViewById(R.id.order_status);//订单状态
				viewHolder.merchant_time = (TextView) convertView.findViewById(R.id.merchant_time);//生成时间
				viewHolder.goods_picture = (ImageView) convertView.findViewById(R.id.goods_picture);//商品图片
				viewHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);//商品名
				viewHolder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);//订单金额
				viewHolder.card_ll = (LinearLayout) convertView.findViewById(R.id.card_ll);//卡券（显示订单消息字样）
				viewHolder.card_left_img= (ImageView) convertView.findViewById(R.id.card_left_img);
				viewHolder.card_right_img= (ImageView) convertView.findViewById(R.id.card_right_img);
				viewHolder.operation_rl= (RelativeLayout) convertView.findViewById(R.id.operation_rl);
				viewHolder.operation_right_btn = (Button) convertView.findViewById(R.id.operation_right_btn);//去付款、售后（右边按钮）
				viewHolder.operation_left_btn= (Button) convertView.findViewById(R.id.operation_left_btn);//取消、删除（左边按钮）
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Every part of the row is set again below, because a recycled convertView may still
			// show an earlier order.
			final Order order = this.getItem(position);

			viewHolder.merchant_name.setText(order.merchantName);
			viewHolder.merchant_time.setText(order.createdAt);
			// The status text is looked up in a table kept in the app's preferences, so an unknown
			// status shows an empty label.
			viewHolder.order_status.setText(getStatusInfo(order.status));
			ImageLoader.getInstance().displayImage(order.goodsImg, viewHolder.goods_picture, displayImageOptions);
			viewHolder.goods_name.setText(order.goodsName);
			
			// 整数部分使用较大字号
			String readyStr = "¥" + order.orderMoney;
			// For "12.50", index is 2 and length is 2, so readyStr is "¥12.50". The span covers
			// characters 1 to 3, which is "12", and that part is drawn at 21dp. Offset 1 skips the
			// "¥". Without a decimal point the whole amount is enlarged.
			int index = order.orderMoney.indexOf(".");
			int length = index < 0 ? order.orderMoney.length() : index;
			SpannableString spanStr = new SpannableString(readyStr);
			AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(21, true);
			spanStr.setSpan(sizeSpan, 1, length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.goods_price.setText(spanStr);
			// Badges follow the delivery method: "1", "2" and "0" each show the left badge with
			// its own image, and the right badge appears only for "0" with isSupportAutoRefund
			// "0". A null or any other method hides the whole badge bar.
			if(order.deliveryMethod!=null) {
				if("1".equals(order.deliveryMethod)) {//在线邮寄
					viewHolder.card_ll.setVisibility(View.VISIBLE);
					viewHolder.card_left_img.setVisibility(View.VISIBLE);
					viewHolder.card_right_img.setVisibility(View.GONE);
					viewHolder.card_left_img.setImageResource(R.drawable.zai_xian_you_ji);
					
				} else if("2".equals(order.deliveryMethod)) {//支持自提券
					viewHolder.card_ll.setVisibility(View.VISIBLE);
					viewHolder.card_left_img.setVisibility(View.VISIBLE);
					viewHolder.card_right_img.setVisibility(View.GONE);
					viewHolder.card_left_img.setImageResource(R.drawable.zhi_chi_zi_ti);
				} else if("0".equals(order.deliveryMethod)) {//线下服务凭证
					viewHolder.card_ll.setVisibility(View.VISIBLE);
					viewHolder.card_left_img.setVisibility(View.VISIBLE);
					viewHolder.card_left_img.setImageResource(R.drawable.xian_xia_fu_wu);
					if(order.isSupportAutoRefund!=null && "0".equals(order.isSupportAutoRefund)) {//是否支持随时退消费码（0代表true，1代表false）
						viewHolder.card_right_img.setVisibility(View.VISIBLE);
						viewHolder.card_right_img.setImageResource(R.drawable.guo_qi_tui_kuan);
					} else {
						viewHolder.card_right_img.setVisibility(View.GONE);
					}
					
				} else {
					viewHolder.card_ll.setVisibility(View.GONE);
				}
			} else {
				viewHolder.card_ll.setVisibility(View.GONE);
			}
			
			// A new listener is set on every bind so it captures this row's order. It chooses the
			// action from the button's tag, which the status block at the end of getView sets to
			// the same string as the button's label.
			viewHolder.operation_right_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(v.getTag().equals(getString(R.string.immediate_pay))) {//立即支付
						if(!isBuying) {
							isBuying = true;
                           // The validation request is only sent when the order has an id, while
                           // the payment fields below are stored either way for the reply.
                           if(order.orderId != null) {								
                           	vaildOrder(order.orderId);
                           }
                           if(order.transId != null) {							
                           	transId = order.transId;
                           	acid = order.subcpId;
                           } else {
                           	transId = null;
                           	acid = null;
                           }
						}
					} else if(v.getTag().equals(getString(R.string.apply_for_refund))) {//申请退款
						if(order.orderId != null) {
							// The refund screen gets the order id and the order amount as given in
							// the list.
							Intent intent = new Intent(context, RefundDetailActivity.class);
							intent.putExtra("orderId", order.orderId);
							intent.putExtra("price", order.orderMoney);
							startActivity(intent);
						}
					} else if(v.getTag().equals(getString(R.string.delete_order))) {//删除订单
						// Deleting needs confirmation: the positive button sends delOrder, whose
						// reply reloads the list, and the negative one just closes the dialog.
						final OFAlertDialog ofAlertDialog = new OFAlertDialog(context);
						ofAlertDialog.setTitles(getString(R.string.notice));
						ofAlertDialog.setMessage(getString(R.string.confirm_delete_order));
						ofAlertDialog.setPositiveButton(R.string.define, new OnClickListener() {
							@Override
							public void onClick(View v) {
								delOrder(order.orderId);
							}
						});
						ofAlertDialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (ofAlertDialog.isShowing()) {
									ofAlertDialog.dismiss();
								}
							}
						});
						if (!ofAlertDialog.isShowing()) {
							ofAlertDialog.show();
						}
					} else if(v.getTag().equals(getString(R.string.after_sales))) {//售后
						// Item 0 dials the merchant's number, and does nothing if it is empty;
						// item 1 dials a fixed service number.
						AlertDialog alertDialog = new AlertDialog.Builder(context).setItems(new String[] { getString(R.string.contact_merchant), getString(R.string.contact_customer) }, new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									if (!AndroidUtils.isStringEmpty(order.merchantTel))
										AndroidUtils.startDial(context, order.merchantTel);
								} else {
									AndroidUtils.startDial(context, "4000000000");
								}
							}
						}).create();

						if (!alertDialog.isShowing()) {
							alertDialog.show();
						}
					} else if(v.getTag().equals(getString(R.string.view_details))) {//查看详情
						if (order.orderId != null) {
							// Uses request code 101 as well, so onActivityResult reloads the list
							// when the details screen returns RESULT_OK.
							Intent intent = new Intent(context, OrderInformationActivity.class);
							intent.putExtra("orderId", order.orderId);
							startActivityForResult(intent, 101);
						}
					} else if(v.getTag().equals(getString(R.string.confirm_receipt))) {//确认收货
						confirmReceipt(order.orderId);
					}
				}
			});
			viewHolder.operation_left_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The left button either cancels or deletes the order, each behind its own
					// confirmation dialog.
					if(v.getTag().equals(getString(R.string.order_cancle))) {//订单取消
						final OFAlertDialog ofAlertDialog = new OFAlertDialog(context);
						ofAlertDialog.setTitles(getString(R.string.notice));
						ofAlertDialog.setMessage(getString(R.string.is_cancel_order));
						ofAlertDialog.setPositiveButton(R.string.define, new OnClickListener() {
							@Override
							public void onClick(View v) {
								cancelOrder(order.orderId);
							}
						});
						ofAlertDialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (ofAlertDialog.isShowing()) {
									ofAlertDialog.dismiss();
								}
							}
						});
						if (!ofAlertDialog.isShowing()) {
							ofAlertDialog.show();
						}
					}else if(v.getTag().equals(getString(R.string.delete_order))) {//删除订单
						final OFAlertDialog ofAlertDialog = new OFAlertDialog(context);
						ofAlertDialog.setTitles(getString(R.string.notice));
						ofAlertDialog.setMessage(getString(R.string.confirm_delete_order));
						ofAlertDialog.setPositiveButton(R.string.define, new OnClickListener() {
							@Override
							public void onClick(View v) {
								delOrder(order.orderId);
							}
						});
						ofAlertDialog.setNegativeButton(com.tordalia.oxygen.R.string.cancel, new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (ofAlertDialog.isShowing()) {
									ofAlertDialog.dismiss();
								}
							}
						});
						if (!ofAlertDialog.isShowing()) {
							ofAlertDialog.show();
						}
					}
				}
			});
			// Buttons follow the status: "100" shows pay and cancel, "200" after-sales and delete,
			// "101" refund only, "201" to "204" and "3" delete only, "300" view details and "301"
			// confirm receipt. "103" and any other status hide the button bar. Each case sets a
			// button's text and tag together, so that the click handlers above can match the tag.
			if(order.status.equals("100")) {//待支付
				viewHolder.operation_rl.setVisibility(View.VISIBLE);
				viewHolder.operation_right_btn.setVisibility(View.VISIBLE);
				viewHolder.operation_left_btn.setVisibility(View.VISIBLE);
				viewHolder.operation_right_btn.setText(R.string.immediate_pay);
				viewHolder.operation_right_btn.setTag(getString(R.string.immediate_pay));
				viewHolder.operation_left_btn.setText(R.string.order_cancle);
				viewHolder.operation_left_btn.setTag(getString(R.string.order_cancle));
			} else if(order.status.equals("101")) {//待发货				
				viewHolder.operation_rl.setVisibility(View.VISIBLE);
				viewHolder.operation_right_btn.setVisibility(View.VISIBLE);
				viewHolder.operation_left_btn.setVisibility(View.GONE);
				viewHolder.operation_right_btn.setText(R.string.apply_for_refund);
				viewHolder.operation_right_btn.setTag(getString(R.string.apply_for_refund));
			} else if(order.status.equals("201") || order.status.equals("202") || order.status.equals("203") || order.status.equals("204") || order.status.equals("3")) {//确认退款，已退款，退款失败，交易失败取消
				viewHolder.operation_rl.setVisibility(View.VISIBLE);
				viewHolder.operation_right_btn.setVisibility(View.VISIBLE);
				viewHolder.operation_left_btn.setVisibility(View.GONE);
				viewHolder.operation_right_btn.setText(R.string.delete_order);
				viewHolder.operation_right_btn.setTag(getString(R.string.delete_order));
			} else if(order.status.equals("200")) {//已完成
				viewHolder.operation_rl.setVisibility(View.VISIBLE);
				viewHolder.operation_right_btn.setVisibility(View.VISIBLE);
				viewHolder.operation_left_btn.setVisibility(View.VISIBLE);
				viewHolder.operation_right_btn.setText(R.string.after_sales);
				viewHolder.operation_right_btn.setTag(getString(R.string.after_sales));
				viewHolder.operation_left_btn.setText(R.string.delete_order);
				viewHolder.operation_left_btn.setTag(getString(R.string.delete_order));
			} else if(order.status.equals("103")) {//已支付
				viewHolder.operation_rl.setVisibility(View.GONE);
			} else if(order.status.equals("300")) {//待收货
				viewHolder.operation_rl.setVisibility(View.VISIBLE);
				viewHolder.operation_right_btn.setVisibility(View.VISIBLE);
				viewHolder.operation_left_btn.setVisibility(View.GONE );
				viewHolder.operation_right_btn.setText(R.string.view_details);
				viewHolder.operation_right_btn.setTag(getString(R.string.view_details));
			} else if(order.status.equals("301")) {//确认收货
				viewHolder.operation_rl.setVisibility(View.VISIBLE);
				viewHolder.operation_right_btn.setVisibility(View.VISIBLE);
				viewHolder.operation_left_btn.setVisibility(View.GONE );
				viewHolder.operation_right_btn.setText(R.string.confirm_receipt);
				viewHolder.operation_right_btn.setTag(getString(R.string.confirm_receipt));
			} else {
				viewHolder.operation_rl.setVisibility(View.GONE);
			}
			return convertView;
		}
		/**
		 * Parses the status table from the init preferences on every call and returns the desc of
		 * the entry whose value matches. For a table [{"value":"100","desc":"X"}] and value "100"
		 * the result is "X"; with no match it is "".
		 */
		private String getStatusInfo(String value) {
			    String data= MyApplication.getInitPref().goods_order_status;
				String desc = "";
				try {
					JSONArray jsonArray = new JSONArray(data);
					for(int i=0;i < jsonArray.length();i++) {
						JSONObject datajsonObject = (JSONObject) jsonArray.get(i);
						// The loop does not stop at a match, so if values repeat, the last
						// matching entry wins.
						if(datajsonObject.getString("value").equals(value)) {
							desc = datajsonObject.getString("desc");
						}
					}	
				} catch (Exception e) {
					e.printStackTrace();				
				}
				return desc;
		}
		class ViewHolder {
			TextView merchant_name;//门店名称
			TextView order_status;//订单状态
			TextView merchant_time;//生成时间
			ImageView goods_picture;//商品图片
			TextView goods_name;//商品名
			TextView goods_price;//订单金额
			LinearLayout card_ll;//卡券（显示订单消息字样）
			ImageView card_left_img;
			ImageView card_right_img;
			RelativeLayout operation_rl;
			Button operation_right_btn;//去付款、售后（右边按钮）
			Button operation_left_btn;//取消、删除（左边按钮）
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
                             // onActivityCreated runs after onCreateView and before onStart, so
                             // the first request from onStart already carries this filter.
                             mStatus = getArguments().getString("status");
	}	
	@Override
	public void onStart() {
		super.onStart();
		// Reloads from page 0 each time the fragment starts, including on return from another
		// screen.
		myGoodsOrders(0);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		if ("myGoodsOrders".equals(netMessage.threadName)) {
			MyGoodsOrdersBean bean = (MyGoodsOrdersBean) netMessage.responsebean;
			// Tells the pull container how many pages exist, so it can tell when loading more
			// should stop.
			mPullContainer.setPages(bean.pages);
			// A page-0 reply starts the list over; any later page is appended to what is already
			// shown.
			if (bean.pageNo == 0) {
				orderAdapter.clear();
			}
			// A reply with no rows attaches the empty view; it does not clear rows already shown.
			if (bean.detail.list != null && bean.detail.list.size() != 0) {
				
				for (Order order : bean.detail.list) {
					orderAdapter.getData().add(order);
				}
				mPullContainer.hideEmpty();
			} else {
				listView.setEmptyView(emptyView);
			}
			orderAdapter.notifyDataSetChanged();
		}
		
		// 立即购买
		if ("vaildOrder".equals(netMessage.threadName)) {
			// Only a result of 0 moves on to payment, using the transId and acid stored when the
			// pay button was tapped.
			if(netMessage.responsebean.result == 0) {
				startPay(getActivity(), transId, acid);
			}
		}	
		
		//订单取消
		if ("cancelOrder".equals(netMessage.threadName)) {
			Toast.makeText(getActivity(), getString(R.string.cancel_success), Toast.LENGTH_LONG).show();
			myGoodsOrders(0);
		}
		
		//删除订单
		if ("delOrder".equals(netMessage.threadName)) {
			Toast.makeText(getActivity(), getString(R.string.delSuss), Toast.LENGTH_LONG).show();
			myGoodsOrders(0);
		}		
		//确认收货
		if ("confirmReceipt".equals(netMessage.threadName)) {
			Toast.makeText(getActivity(), "已经确认！", Toast.LENGTH_LONG).show();
			myGoodsOrders(0);
		}	
		
	}

	private String getTransdata(String transId) {
		// Joins the transaction id with a fixed app id as a query string; a null transId becomes
		// the text "null".
		String transdata = "transid=" + transId + "&appid=" + "YOUR_APP_ID";
		return transdata;
	}
	
	/**
	 * Compares the language of the default locale with that of the resources' configuration. When
	 * they differ, it sets the default locale to simplified Chinese; the resources' configuration
	 * itself is left unchanged.
	 */
	private void resetLocal(Activity context) {
		Locale localeDef = Locale.getDefault();
		Configuration config = context.getResources().getConfiguration();
		Locale localeRes = config.locale;
		if (!localeDef.getLanguage().equals(localeRes.getLanguage())) {
			Locale newlocale = Locale.SIMPLIFIED_CHINESE;
			Locale.setDefault(newlocale);
		}
	}
	
	private void startPay(Activity activity, String transId, String acid) {
		// A login with this fixed username is not allowed to pay; it gets a toast and the login
		// screen instead.
		if ("13900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
			Toast.makeText(getActivity(), R.string.demoname_account, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getActivity(), NewLoginActivity.class));
			return;
		}
		resetLocal(activity);
		String transdata = getTransdata(transId);
		if(!TextUtils.isEmpty(acid)) {
		}
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		// isBuying is cleared here, where the vaildOrder request finishes, so the pay button works
		// again.
		if ("vaildOrder".equals(netMessage.threadName)) {
			isBuying = false;
		}
		super.uiFinish(netMessage);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the details screen, opened with code 101, leads to a reload, and only when it
		// returns RESULT_OK.
		if(requestCode==101 && resultCode==Activity.RESULT_OK) {
			myGoodsOrders(0);
		}
		
	}
	//立即购买
	private void vaildOrder(String id) {
		String postData = PackagePostData.vaildOrder(id);
		// The HUD and the request share the name "vaildOrder", which uiSuccess and uiFinish both
		// match on.
		showProgressHUD("", "vaildOrder");
		netPost("vaildOrder", postData, OFBaseBean.class);
	}
	
	
}
