/*
 * Shows one order passed in through the intent as "orderDetail". It fills a list header with the
 * order's amounts and the list with its violations, then sets the status text, progress images and
 * action buttons from orderStatus. For status 100 a countdown runs. Every resume, and every tap on
 * cancel or pay, first asks the server for the remaining payment seconds, and uiSuccess then acts
 * on the reply according to workId. Replies are told apart by the thread name given to netPost,
 * and once the order has timed out isOvertime makes leaving the screen return RESULT_OK.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.TrafficOrderDetailsAdapter;
import com.tordalia.app.bean.QueryOrderRemainSecBean;
import com.tordalia.app.bean.TrafficOrderBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.Anticlockwise;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 订单详情
 */
public class TrafficOrderDetailsActivity extends BaseActivtiy {

	private TextView tvTimeStatus;
	private TextView tvCancel;
	private TextView tvPay;
	private ListView listView;
	private TrafficOrderDetailsAdapter adapter;
	private View headView;
	private LinearLayout llPay;

	/**
	 * These views live inside headView, the list header, not in the activity layout, so they are
	 * looked up on headView.
	 */
	private TextView tvUser, tvCode, tvPhone, tvMoney, tvServiceMoney, tvTotalMoney;

	/**
	 * "#0.00" always prints two decimals and at least one integer digit, with no grouping: 12.5
	 * becomes "12.50", 0.5 becomes "0.50" and 1234.567 becomes "1234.57".
	 */
	DecimalFormat df = new DecimalFormat("#0.00");
	/**
	 * Null when the intent carries no "orderDetail" extra; then no data is bound, the buttons get
	 * no listeners and onResume sends no query.
	 */
	private TrafficOrderBean.DetailBean.ListBean listBean;
	/**
	 * Countdown started only by initTime plus reStart in uiSuccess; its completion listener is set
	 * only for status 100.
	 */
	private Anticlockwise anticlockwise;
	private TextView tvHourTime;

	private TextView tvStatusInPre, tvStatusInProgress, tvStatusInComplete;
	private ImageView imgStatus, imgCheckStatus;
	private RelativeLayout rlTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taffic_order_details);
		setTitles(getString(R.string.rescue_details));
		mActionBar.getTitle().setTextColor(getResources().getColor(zxc.com.gkdvr.R.color.white));
		mActionBar.setActionBarBackground(getResources().getDrawable(R.drawable.ic_weizhangchajiao_ddxq_nav_bg2));
		// setBackground exists from API 16 (JELLY_BEAN); older devices need the deprecated
		// setBackgroundDrawable to clear the button background.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mActionBar.getLeftBtn().setBackground(null);
		} else {
			mActionBar.getLeftBtn().setBackgroundDrawable(null);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mActionBar.getRightBtn().setBackground(null);
		} else {
			mActionBar.getRightBtn().setBackgroundDrawable(null);
		}
		setLeftBtn(R.drawable.ic_weizhangchajiao_ddxq_nav_button_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors onBackPressed, so both ways of leaving report RESULT_OK after a timeout.
				if (isOvertime) {// 超时 则刷新上一个页面
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					finish();
				}
			}
		});
		setRightImageBtn(R.drawable.ic_weizhangchajiao_ddxq_nav_button_customer_service, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AndroidUtils.startDial(TrafficOrderDetailsActivity.this, Constants.CompanyPhone);
			}
		});
		// 获取传递来的数据
		if (getIntent() != null) {
			// The extra must be a Serializable of this exact type or the cast throws
			// ClassCastException.
			listBean = (TrafficOrderBean.DetailBean.ListBean) getIntent().getSerializableExtra("orderDetail");
		}
		initView();
	}

	private void initView() {

		tvTimeStatus = (TextView) findViewById(R.id.tv_time_status);

		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvPay = (TextView) findViewById(R.id.tv_pay);

		listView = (ListView) findViewById(R.id.lv_traffic_order_detail);

		llPay = (LinearLayout) findViewById(R.id.ll_pay);
		anticlockwise = (Anticlockwise) findViewById(zxc.com.gkdvr.R.id.chronometer);
		tvHourTime = (TextView) findViewById(R.id.tv_hour_time);

		tvStatusInPre = (TextView) findViewById(R.id.tv_status_in_pre);
		tvStatusInProgress = (TextView) findViewById(R.id.tv_status_in_progress);
		tvStatusInComplete = (TextView) findViewById(R.id.tv_status_complete);
		imgStatus = (ImageView) findViewById(R.id.img_status);
		imgCheckStatus = (ImageView) findViewById(R.id.img_check_status);

		rlTime = (RelativeLayout) findViewById(R.id.rl_time);
		/**
		 * 设置listview头部view
		 */
		headView = getLayoutInflater().inflate(R.layout.item_traffic_order_details_head, null);
		tvCode = (TextView) headView.findViewById(R.id.tv_order_detail_code);
		tvUser = (TextView) headView.findViewById(R.id.tv_order_detail_user);
		tvPhone = (TextView) headView.findViewById(R.id.tv_order_detail_phone);
		tvMoney = (TextView) headView.findViewById(R.id.tv_order_detail_traffic_money);
		tvServiceMoney = (TextView) headView.findViewById(R.id.tv_order_detail_service_money);
		tvTotalMoney = (TextView) headView.findViewById(R.id.tv_order_detail_order_total);
		adapter = new TrafficOrderDetailsAdapter(this);
		// The header is added before setAdapter because older Android versions throw
		// IllegalStateException when a header is added after the adapter.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);

		// 设置数据
		if (listBean != null) {

			tvCode.setText(listBean.orderId == null ? "" : listBean.orderId);
			tvUser.setText(listBean.userName == null ? "" : listBean.userName);
			tvPhone.setText(listBean.phone == null ? "" : listBean.phone);
			// A null amount shows "¥0.00"; otherwise the string is parsed with Double.valueOf, so
			// "25" shows "¥25.00", and a non-numeric string throws NumberFormatException here.
			tvMoney.setText(listBean.fine == null ? "¥0.00" : "¥" + df.format(Double.valueOf(listBean.fine)));
			tvServiceMoney.setText(listBean.serviceFee == null ? "¥0.00" : "¥" + df.format(Double.valueOf(listBean.serviceFee)));
			tvTotalMoney.setText(listBean.orderPrice == null ? "¥0.00" : "¥" + df.format(Double.valueOf(listBean.orderPrice)));

			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Cancel does not close the order directly: it sets workId to 1 and queries
					// the remaining seconds, and the confirmation dialog only appears in uiSuccess
					// if time is left.
					if (listBean != null && !TextUtils.isEmpty(listBean.orderId)) {
						workId = 1;
						queryOrderRemainSec(listBean.orderId);
					}
				}
			});

			tvPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listBean != null) {
						// The same button pays for status 100 and deletes for 200 or 201; for
						// payment, orderPayId is stored so uiSuccess can pass it to startPay.
						if (listBean.orderStatus == 100) { // 待付款
							if (!TextUtils.isEmpty(listBean.orderId)) {
								workId = 2;
								queryOrderRemainSec(listBean.orderId);
							}
							if (!TextUtils.isEmpty(listBean.orderPayId)) {
								orderPayId = listBean.orderPayId;
							}
						} else if (listBean.orderStatus == 200 || listBean.orderStatus == 201) { // 删除订单
							OFAlertDialog oFDialog = new OFAlertDialog(TrafficOrderDetailsActivity.this);
							oFDialog.setTitles(R.string.remind);
							oFDialog.setMessage(getString(R.string.delete_the_order));
							oFDialog.setPositiveButtonListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// Only posts the request; the toast and finish happen in
									// uiSuccess on a result of 0.
									deletelOrder(listBean.orderId);
								}
							});
							oFDialog.show();
						}
					}
				}
			});

			// 如果状态为100，表示待付款，将计时刷新打开
			if (listBean.orderStatus == 100) {
				llPay.setVisibility(View.VISIBLE);
				tvCancel.setText(getString(R.string.order_cancle));
				tvPay.setText(getString(R.string.immediate_payment));

				rlTime.setVisibility(View.VISIBLE);
				tvTimeStatus.setText(getString(R.string.order_confirmed));

				tvHourTime.setVisibility(View.VISIBLE);
				anticlockwise.setVisibility(View.VISIBLE);
				// Fires when the countdown ends and applies the same timed-out view as a server
				// reply of zero or fewer seconds: closed image and first progress bar.
				anticlockwise.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
					@Override
					public void onTimeComplete() {
						isOvertime = true;
						Toast.makeText(TrafficOrderDetailsActivity.this, getString(R.string.order_outtime), Toast.LENGTH_LONG).show();
						tvTimeStatus.setText(getString(R.string.order_outtime));
						llPay.setVisibility(View.GONE);

						tvHourTime.setVisibility(View.GONE);
						anticlockwise.setVisibility(View.GONE);

						imgStatus.setImageResource(R.drawable.ic_weizhangchajiao_ddxq_ygb);
						imgCheckStatus.setImageResource(R.drawable.ic_weizhangchajiao_ddxq_progress_bar1);

					}
				});

				// Progress images by state: bar2 pending payment, bar3 processing, bar4 complete,
				// bar1 closed or timed out.
				imgStatus.setImageResource(R.drawable.ic_weizhangchajiao_ddxq_dzf);
				imgCheckStatus.setImageResource(R.drawable.ic_weizhangchajiao_ddxq_progress_bar2);

				tvStatusInPre.setTextColor(getResources().getColor(R.color.common_color));
				tvStatusInProgress.setTextColor(getResources().getColor(R.color.gray));
				tvStatusInComplete.setTextColor(getResources().getColor(R.color.gray));

			} else if (listBean.orderStatus == 101 || listBean.orderStatus == 102) {    // 代办中
				// Statuses 101 and 102 show no buttons and no countdown, only the processing text.
				llPay.setVisibility(View.GONE);

				rlTime.setVisibility(View.VISIBLE);
				tvTimeStatus.setText(getString(R.string.order_processing));

				tvHourTime.setVisibility(View.GONE);
				anticlockwise.setVisibility(View.GONE);

				imgStatus.setImageResource(R.drawable.ic_weizhangchajiao_ddxq_clz);
				imgCheckStatus.setImageResource(R.drawable.ic_weizhangchajiao_ddxq_progress_bar3);

				tvStatusInPre.setTextColor(getResources().getColor(R.color.common_color));
				tvStatusInProgress.setTextColor(getResources().getColor(R.color.common_color));
				tvStatusInComplete.setTextColor(getResources().getColor(R.color.gray));

			} else if (listBean.orderStatus == 200) { // 完成
				// A completed order keeps only the second button, relabelled delete, and hides the
				// whole time row and the status image.
				llPay.setVisibility(View.VISIBLE);
				tvCancel.setVisibility(View.GONE);
				tvPay.setText(getString(R.string.delete_order));

				rlTime.setVisibility(View.GONE);

				imgStatus.setVisibility(View.GONE);
				imgCheckStatus.setImageResource(R.drawable.ic_weizhangchajiao_ddxq_progress_bar4);

				tvStatusInPre.setTextColor(getResources().getColor(R.color.common_color));
				tvStatusInProgress.setTextColor(getResources().getColor(R.color.common_color));
				tvStatusInComplete.setTextColor(getResources().getColor(R.color.common_color));
			} else if (listBean.orderStatus == 201) { // 关闭
				llPay.setVisibility(View.VISIBLE);
				tvCancel.setVisibility(View.GONE);
				tvPay.setText(getString(R.string.delete_order));

				rlTime.setVisibility(View.VISIBLE);
				tvTimeStatus.setText(getString(R.string.order_closed));
				tvHourTime.setVisibility(View.GONE);
				anticlockwise.setVisibility(View.GONE);

				imgStatus.setImageResource(R.drawable.ic_weizhangchajiao_ddxq_ygb);
				imgCheckStatus.setImageResource(R.drawable.ic_weizhangchajiao_ddxq_progress_bar1);

				tvStatusInPre.setTextColor(getResources().getColor(R.color.gray));
				tvStatusInProgress.setTextColor(getResources().getColor(R.color.gray));
				tvStatusInComplete.setTextColor(getResources().getColor(R.color.gray));
			}


			// Any orderStatus other than 100, 101, 102, 200 or 201 matches no branch above and
			// keeps the layout defaults. The adapter only gets data when violations is non-empty,
			// along with the plate number and service fee.
			if (listBean.violations != null && listBean.violations.size() > 0) {
				adapter.setData(listBean.violations, listBean.plateNumber, listBean.serviceFee);
				adapter.notifyDataSetChanged();

			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// workId goes back to 0 so this reply only resyncs the countdown instead of repeating a
		// pay or cancel left over from the last tap. The query is sent for every status, but
		// uiSuccess ignores the reply unless orderStatus is 100.
		if (listBean != null) {
			workId = 0;
			queryOrderRemainSec(listBean.orderId);
		}
	}

	/**
	 * 删除订单
	 */
	public void deletelOrder(String orderId) {
		String post = PackagePostData.violationDeleteOrder(orderId);
		// The progress HUD uses the same key as the netPost thread name.
		this.showProgressHUD("", "violationDeleteOrder");
		netPost("violationDeleteOrder", post, OFBaseBean.class);
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder(String orderId) {
		String postData = PackagePostData.violationCloseOrder(orderId);
		this.showProgressHUD("", "violationCloseOrder");
		netPost("violationCloseOrder", postData, OFBaseBean.class);
	}

	/**
	 * 查询订单剩余支付秒数
	 */
	private void queryOrderRemainSec(String orderId) {
		String post = PackagePostData.queryOrderRemainSec(orderId);
		// No progress HUD here, since this query also runs silently on every resume.
		netPost("queryOrderRemainSec", post, QueryOrderRemainSecBean.class);
	}

	/**
	 * Tells uiSuccess what to do after the remaining-seconds reply: 0 only resyncs the countdown,
	 * 1 also asks to confirm cancellation, 2 also starts payment. It is reset only in onResume.
	 */
	private int workId = 0;// 0-普通 请求 1-取消订单 2-付款
	/**
	 * Set once the order times out, by the countdown or by the server; it is never cleared.
	 */
	private boolean isOvertime = false;
	private String orderPayId;

	@Override
	public void uiSuccess(OFNetMessage resultNetMessage) {

		// Each check matches a thread name given to netPost; a reply whose result is not 0 changes
		// nothing on screen.
		if ("violationDeleteOrder".equals(resultNetMessage.threadName)) {
			OFBaseBean deleteOrderBean = (OFBaseBean) resultNetMessage.responsebean;

			if (deleteOrderBean != null) {
				if (deleteOrderBean.result == 0) {
					Toast.makeText(TrafficOrderDetailsActivity.this, getString(R.string.order_delete), Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
					finish();
				}
			}

		}

		/**
		 * 订单剩余支付秒数
		 */
		if ("queryOrderRemainSec".equals(resultNetMessage.threadName)) {
			QueryOrderRemainSecBean serverTime = (QueryOrderRemainSecBean) resultNetMessage.responsebean;

			// Acts only for status 100. For example, a reply of 0 or -5 shows the timed-out view,
			// while 120 resets the countdown to 120 and then runs the workId action.
			if (serverTime.detail != null && serverTime.result == 0 && listBean.orderStatus == 100) {
				if (serverTime.detail.queryOrderRemainSec <= 0) { // 超时
					isOvertime = true;
					Toast.makeText(TrafficOrderDetailsActivity.this, getString(R.string.order_outtime), Toast.LENGTH_LONG).show();
					tvTimeStatus.setText(getString(R.string.order_outtime));
					llPay.setVisibility(View.GONE);
					tvHourTime.setVisibility(View.GONE);
					anticlockwise.setVisibility(View.GONE);

					imgStatus.setImageResource(R.drawable.ic_weizhangchajiao_ddxq_ygb);
					imgCheckStatus.setImageResource(R.drawable.ic_weizhangchajiao_ddxq_progress_bar1);
				} else {
					// Every branch restarts the countdown from the server value first, so the
					// shown time follows the server rather than the local clock.
					if (workId == 2) {   // 付款
						anticlockwise.initTime(serverTime.detail.queryOrderRemainSec);
						anticlockwise.reStart();

						if (!TextUtils.isEmpty(orderPayId)) {
							startPay(TrafficOrderDetailsActivity.this, orderPayId);
						}
					} else if (workId == 1) {   // 取消订单
						anticlockwise.initTime(serverTime.detail.queryOrderRemainSec);
						anticlockwise.reStart();
						OFAlertDialog oFDialog = new OFAlertDialog(TrafficOrderDetailsActivity.this);
						oFDialog.setTitles(R.string.remind);
						oFDialog.setMessage(getString(R.string.you_cancel_order));
						oFDialog.setPositiveButtonListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								cancelOrder(listBean.orderId);
							}
						});
						oFDialog.show();
					} else {

						anticlockwise.initTime(serverTime.detail.queryOrderRemainSec);
						anticlockwise.reStart();
					}
				}
			}
		}

		// A successful close reports RESULT_OK and leaves, like a successful delete.
		if ("violationCloseOrder".equals(resultNetMessage.threadName)) {
			OFBaseBean closeOrderBean = (OFBaseBean) resultNetMessage.responsebean;
			if (closeOrderBean != null) {
				if (closeOrderBean.result == 0) {
					Toast.makeText(TrafficOrderDetailsActivity.this, getString(R.string.cancel_order_success), Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
					finish();
				}
			}
		}

	}

	/**
	 * Builds a query string of the form transid=<transid> followed by a fixed appid parameter.
	 */
	private String getTransdata(String transid) {
		return "transid=" + transid + "&appid=YOUR_APP_ID";
	}


	/**
	 * 重写下本地化信息
	 *
	 * @param activity
	 */
	private void resetLocal(Activity activity) {
		// Only languages are compared. A default of "en" with a resource locale of "zh" resets the
		// default to zh_CN, while en_US against en_GB counts as equal and changes nothing.
		Locale locale = Locale.getDefault();
		Locale currentLocale = activity.getResources().getConfiguration().locale;
		if (!locale.getLanguage().equals(currentLocale.getLanguage())) {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		}
	}

	/**
	 * The phone argument receives orderPayId from uiSuccess.
	 */
	private void startPay(Activity ctx, String phone) {
		// 演示账号不允许支付
		if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
			Toast.makeText(ctx, R.string.demoname_account, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(ctx, NewLoginActivity.class));
			return;
		}
		resetLocal(ctx);

		getTransdata(phone);
	}


	@Override
	public void onBackPressed() {
		// Matches the left action-bar button, so a timed-out order always reports RESULT_OK to the
		// caller.
		if (isOvertime) {// 超时 则刷新上一个页面
			setResult(RESULT_OK);
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
