/*
 * Collects a contact name and phone for a set of traffic-fine entries passed in by the history
 * screen, keeps a running total of their fines plus service fees, and sends one order request for
 * the ticked entries. The pay button validates the input, re-sums the ticked entries and posts
 * "violationCreateOrder"; uiSuccess then hands the returned payment id to startPay. The isPay
 * flag, cleared on submit and set again in uiFinish, allows only one order request at a time.
 * totalAllMoney is shared by getAllMoney, the adapter's check callback and the pay button, and
 * must match the ticked entries.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.TrafficOrderPayAdapter;
import com.tordalia.app.adapter.TrafficOrderPayAdapter.onCheckListener;
import com.tordalia.app.bean.QueryHisVehiclesBean;
import com.tordalia.app.bean.TrafficPeccancyHistoryBean;
import com.tordalia.app.bean.TrafficPeccancyHistoryBean.DetailBean.ViolationsBean;
import com.tordalia.app.bean.ViolationCreateOrder;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.network.OFNetMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Description 交通罚款订单提交
 */
public class TrafficOrderPayActivity extends BaseActivtiy {

	private ListView lvOrderPay;
	private TrafficOrderPayAdapter adapter;
	/**
	 * Entries from the "historyOrderList" extra; the history screen sends only payable entries,
	 * each with isSelect already true.
	 */
	private List<ViolationsBean> datas;
	private TextView tvPayCount, tvPay;
	private QueryHisVehiclesBean.DetailBean defaultCar;
	private EditText etName, etPhone;
	private TrafficPeccancyHistoryBean.DetailBean historyTraffic;
	/**
	 * Running sum of fine plus serviceFee over ticked entries, clamped at 0 when entries are
	 * unticked.
	 */
	private double totalAllMoney = 0.00;
	private ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
	/**
	 * The first six characters of the total label get normalSizeSpan; everything after them gets
	 * this 16dp size and the red colour.
	 */
	private AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
	private AbsoluteSizeSpan normalSizeSpan = new AbsoluteSizeSpan(14, true);
	private boolean isPay = true;
	/**
	 * Two-decimal format used both for display and for comparing totals, so 150.0 and 150.00000001
	 * both read "150.00".
	 */
	DecimalFormat df = new DecimalFormat("#0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_order_pay);
		initView();
	}

	private void initView() {
		setTitles(getString(R.string.rescue_details));

		defaultCar = (QueryHisVehiclesBean.DetailBean) getIntent().getSerializableExtra("carInfo");
		datas = (List<ViolationsBean>) getIntent().getSerializableExtra("historyOrderList");
		historyTraffic = (TrafficPeccancyHistoryBean.DetailBean) getIntent().getSerializableExtra("historyOrder");

		// The extras must be read and the views bound before getAllMoney runs, because it iterates
		// datas and writes to tvPayCount.
		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);

		lvOrderPay = (ListView) findViewById(R.id.lv_traffic_order_pay);
		tvPayCount = (TextView) findViewById(R.id.tv_traffic_order_pay_count);
		tvPay = (TextView) findViewById(R.id.tv_traffic_order_pay);
		tvPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String nameStr = etName.getText().toString().trim();
				String phoneStr = etPhone.getText().toString().trim();
				if (TextUtils.isEmpty(nameStr)) {
					Toast.makeText(TrafficOrderPayActivity.this, getString(R.string.p_entername), Toast.LENGTH_LONG).show();
					return;
				} else if (TextUtils.isEmpty(phoneStr)) {
					Toast.makeText(TrafficOrderPayActivity.this, getString(R.string.hint_input_navi_mobile), Toast.LENGTH_LONG).show();
					return;
				} else if (!CheckUtil.checkPhone(phoneStr)) {
					Toast.makeText(TrafficOrderPayActivity.this, getString(R.string.mobile_error), Toast.LENGTH_LONG).show();
					return;
				}

				// The sum is rebuilt from the isSelect flags rather than taken from totalAllMoney,
				// so the two can be compared below; a null fine or fee counts as "0", e.g. fine
				// "200" with a null fee adds 200.
				List<String> recIds = new ArrayList<String>();
				List<String> codes = new ArrayList<String>();
				double orderFee = 0;
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i).isSelect) {
						recIds.add(datas.get(i).recId);
						codes.add(datas.get(i).code);
						String fineStr = datas.get(i).fine;
						fineStr = (fineStr == null) ? "0" : datas.get(i).fine;
						String serviceFeeStr = datas.get(i).serviceFee;
						serviceFeeStr = (serviceFeeStr == null) ? "0" : datas.get(i).serviceFee;
						double singleOrderFee = Double.valueOf(fineStr) + Double.valueOf(serviceFeeStr);
						orderFee += singleOrderFee;
					}
				}
				// Only when both sums format to the same two-decimal string does the submit
				// continue; otherwise it returns without a message.
				if (!df.format(orderFee).equals(df.format(totalAllMoney))) {
					return;
				}
				if (totalAllMoney <= 0) {
					Toast.makeText(TrafficOrderPayActivity.this, getString(R.string.select_payment_order), Toast.LENGTH_LONG).show();
					return;
				}
				if (defaultCar == null) {
					return;
				}
				// isPay stays false until uiFinish sees the same thread name, so repeated taps
				// while the request is in flight send nothing.
				if (isPay) {
					isPay = false;
					showProgressHUD("", "violationCreateOrder");
					// The amount goes out as the formatted string, e.g. 350.5 becomes "350.50",
					// together with the current longitude and latitude from LocManager.
					String postData = PackagePostData.violationCreateOrder(defaultCar.plateNumber, recIds, historyTraffic.token, defaultCar.provinceId + "", "android", nameStr, phoneStr, codes,
							df.format(totalAllMoney), LocManager.getInstance().getMyLongitude(), LocManager.getInstance().getMyLatitude());
					netPost("violationCreateOrder", postData, ViolationCreateOrder.class);
				}
			}
		});

		// Sets the starting total and label from the preselected flags before the adapter is
		// created.
		getAllMoney();

		adapter = new TrafficOrderPayAdapter(this, datas, historyTraffic);
		// A tick toggles isSelect on the bean and adds or subtracts its fine plus fee, e.g.
		// unticking 200+20 from 350 leaves 130.00. If the bean belongs to datas, the pay button
		// sees the new flag.
		adapter.setOnCheckListener(new onCheckListener() {

			@Override
			public void checkListener(ViolationsBean data) {
				if (data.isSelect) {
					data.isSelect = false;
					totalAllMoney -= (Double.valueOf(data.fine == null ? "0" : data.fine) + Double.valueOf(data.serviceFee == null ? "0" : data.serviceFee));
					if (totalAllMoney < 0) {
						totalAllMoney = 0;
					}
				} else {
					data.isSelect = true;
					totalAllMoney += (Double.valueOf(data.fine == null ? "0" : data.fine) + Double.valueOf(data.serviceFee == null ? "0" : data.serviceFee));
				}
				SpannableStringBuilder spannableStr = new SpannableStringBuilder(getString(R.string.total_order_amount_) + df.format(totalAllMoney));
				// Index 6 splits the label's prefix from the amount, so the prefix string is
				// assumed to be at least six characters long.
				spannableStr.setSpan(redColorSpan, 6, spannableStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				spannableStr.setSpan(normalSizeSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				spannableStr.setSpan(absoluteSizeSpan, 6, spannableStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				tvPayCount.setText(spannableStr);
				// The list is redrawn so its checkboxes follow the new isSelect values.
				adapter.notifyDataSetChanged();
			}
		});
		lvOrderPay.setAdapter(adapter);
	}

	/**
	 * Builds the starting total from the isSelect flags. As in checkListener, a null fine or
	 * serviceFee counts as 0. Unticked entries subtract and clamp at zero. The label is rewritten
	 * on every pass, so only the last text stays.
	 */
	private void getAllMoney() {
		for (ViolationsBean data : datas) {
			if (data.isSelect) {
				totalAllMoney += (Double.valueOf(data.fine == null ? "0" : data.fine) + Double.valueOf(data.serviceFee == null ? "0" : data.serviceFee));
			} else {
				totalAllMoney -= (Double.valueOf(data.fine == null ? "0" : data.fine) + Double.valueOf(data.serviceFee == null ? "0" : data.serviceFee));
				if (totalAllMoney < 0) {
					totalAllMoney = 0;
				}
			}
			SpannableStringBuilder spannableStr = new SpannableStringBuilder(getString(R.string.total_order_amount_) + df.format(totalAllMoney));
			spannableStr.setSpan(redColorSpan, 6, spannableStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spannableStr.setSpan(normalSizeSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spannableStr.setSpan(absoluteSizeSpan, 6, spannableStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			tvPayCount.setText(spannableStr);
		}
	}

	/**
	 * Joins the payment id and the app id into a query string of the form "transid=...&appid=...".
	 */
	private String getTransdata(String transid) {
		return "transid=" + transid + "&appid=" + "YOUR_APP_ID";
	}

	/**
	 * Compares the language of the default Locale with the language of the activity's
	 * configuration; when they differ, e.g. "en" against "zh", the default Locale is set to
	 * Simplified Chinese. The activity's configuration is left as it is.
	 */
	private void resetLocal(Activity context) {
		Locale systemlocal = Locale.getDefault(); // 系统locale
		Configuration configuration = context.getResources().getConfiguration();
		Locale languagelocal = configuration.locale;
		if (!systemlocal.getLanguage().equals(languagelocal.getLanguage())) {// 如果不等于系统语言
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE); // 重置系统语言
		}
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param transid
	 *            transid-此次支付订单号
	 */
	private void startPay(Activity context, String transid) {
		// The username stored in the app preferences is compared with a fixed number. On a match
		// the user is sent to the login screen and no payment data is built.
		if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
			Toast.makeText(context, R.string.demoname_account, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(context, NewLoginActivity.class));
		} else {
			resetLocal(context);
			getTransdata(transid);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage responseObject) {
		super.uiSuccess(responseObject);
		// Only the order reply is handled here; the payment step starts only when result is 0 and
		// a non-empty paymentSystemId comes back.
		if ("violationCreateOrder".equals(responseObject.threadName)) {
			ViolationCreateOrder bean = (ViolationCreateOrder) responseObject.responsebean;
			if (bean.result == 0 && bean.detail != null && !TextUtils.isEmpty(bean.detail.paymentSystemId)) {
				startPay(TrafficOrderPayActivity.this, bean.detail.paymentSystemId);
			}
		}
	}

	@Override
	public void uiFinish(OFNetMessage responseObject) {
		super.uiFinish(responseObject);
		// isPay is reopened here rather than in uiSuccess, so a failed order can also be submitted
		// again.
		if ("violationCreateOrder".equals(responseObject.threadName)) {
			isPay = true;
		}
	}
}
