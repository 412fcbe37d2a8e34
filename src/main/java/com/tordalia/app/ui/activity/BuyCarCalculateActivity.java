/*
 * Runs a car purchase cost calculator screen with two modes, full payment or loan, chosen by a
 * radio group. The price in the starting intent seeds the price field, and onCreate must build the
 * views before clearCalculate and initDialog touch them. Pressing calculate validates the inputs
 * and posts a request tagged "paidInFull" or "paidInLoan". uiSuccess matches that tag and writes
 * the response fields into the result text views. Mode, seat class, down payment key and loan
 * period key are kept in fields and read when the request is built.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.PaidInFullBean;
import com.tordalia.app.bean.PaidInLoanBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;

import java.util.List;

/**
 * Listens to both radio groups and all clickable views itself, and tells them apart by comparing
 * references.
 */
public class BuyCarCalculateActivity extends BaseActivtiy implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private RadioGroup calculatetype, seatnumtype;
	private RadioButton seatnumusix;

	/**
	 * Sections that onCheckedChanged and onClick show or hide. downpaymentview is the expandable
	 * detail under totalcostview2.
	 */
	private View creditpartview,
			totalcostview, totalcostview2, creditDownpaymentview, creditLoanperiodview,
			downpaymentview;
	private EditText buycarprice, perannum;// 购车总价、年利率
	private Button calculate_btn, reset_btn;

	private TextView downpayment, loanperiod;// 购车首付比例、贷款年限
	private TextView purchasetax, onlicensingfees, payhighinsurance, commercialinsurance, totalcost, totalcost2;// 汽车购置相关费用
	private TextView downpaymentresult, totalloans, repaymonthcount, permonthrepay, totalpayinterest, totalprincipalinterest;// 总花费（等额本息）
	private TextView totalloans2, repaymonthcount2, firstmonthrepayment, reducedmonthly, totalpayinterest2, totalprincipalinterest2;// 总花费（等额本金）
	private TextView seatnumtypetx;
	/**
	 * Arrow icon on the loan total row, switched between two drawables as the detail section opens
	 * and closes.
	 */
	private ImageView downpaymentresultview;
	private SelectorDialog downpaymentDialog, loanperiodDialog;// 购车首付比例、贷款年限
	/**
	 * One Toast reused for every validation message, so a new message replaces the text of the
	 * last one rather than queuing another toast.
	 */
	private Toast toast;

	/**
	 * Picks the branch in onClick. It starts at 0, so full payment is assumed until the mode group
	 * reports a change.
	 */
	private int calculatetypeFlag; // 全款缴费=0；按揭贷款=1
	/**
	 * Price from the intent, multiplied by 10000 and rounded, or empty if parsing failed. It is
	 * sent with every request and refilled into the price field on each reset.
	 */
	private String factoryPrice = ""; // 厂商指导价
	/**
	 * Sent as a string in both requests. The default 5 matches seatnum_usix, which clearCalculate
	 * checks on every reset.
	 */
	private int seatnumtypeFlag = 5; // 座位数类型：seatnum_usix=5；seatnum_stt=9；其他=11
	/**
	 * Keys ("1" to "9" and "1" to "5") from the selector entries, not their shown labels. The key
	 * is what goes into the loan request.
	 */
	private String downpaymentFlag; // 首付比例
	private String loanperiodFlag; // 贷款年限

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buycarcalculate);

		Intent intent = getIntent();
		try {
			// The extra is scaled by 10000 and rounded to a whole number, e.g. "12.5" becomes
			// 125000, which becomes "125000".
			factoryPrice = Math.round(Float.valueOf(intent.getStringExtra("CarReferPrice")) * 10000) + "";
		} catch (NumberFormatException e) {
			factoryPrice = "";
			e.printStackTrace();
		}
		setTitles(R.string.buycarcalculate);
		mActionBar.hideCar();

		// Order matters: clearCalculate writes into views found by initContent, and
		// onCheckedChanged reads the dialogs made by initDialog.
		initContent();
		clearCalculate();
		initDialog();
	}

	private void initContent() {
		calculatetype = (RadioGroup) findViewById(R.id.calculatetype);
		calculatetype.setOnCheckedChangeListener(this);
		seatnumtype = (RadioGroup) findViewById(R.id.seatnumtype);
		seatnumtype.setOnCheckedChangeListener(this);
		seatnumusix = (RadioButton) findViewById(R.id.seatnum_usix);

		creditpartview = findViewById(R.id.creditpartview);
		creditDownpaymentview = findViewById(R.id.credit_downpaymentview);
		creditDownpaymentview.setOnClickListener(this);
		creditLoanperiodview = findViewById(R.id.credit_loanperiodview);
		creditLoanperiodview.setOnClickListener(this);

		totalcostview = findViewById(R.id.totalcostview);
		totalcostview2 = findViewById(R.id.totalcostview2);
		totalcostview2.setOnClickListener(this);
		downpaymentview = findViewById(R.id.downpaymentview);

		buycarprice = (EditText) findViewById(R.id.buycarprice);
		perannum = (EditText) findViewById(R.id.perannum);
		calculate_btn = (Button) findViewById(R.id.calculate_btn);
		calculate_btn.setOnClickListener(this);
		reset_btn = (Button) findViewById(R.id.reset_btn);
		reset_btn.setOnClickListener(this);

		downpayment = (TextView) findViewById(R.id.downpayment);
		loanperiod = (TextView) findViewById(R.id.loanperiod);
		purchasetax = (TextView) findViewById(R.id.purchasetax);
		onlicensingfees = (TextView) findViewById(R.id.onlicensingfees);
		payhighinsurance = (TextView) findViewById(R.id.payhighinsurance);
		commercialinsurance = (TextView) findViewById(R.id.commercialinsurance);
		totalcost = (TextView) findViewById(R.id.totalcost);
		totalcost2 = (TextView) findViewById(R.id.totalcost2);
		downpaymentresult = (TextView) findViewById(R.id.downpaymentresult);
		totalloans = (TextView) findViewById(R.id.totalloans);
		repaymonthcount = (TextView) findViewById(R.id.repaymonthcount);
		permonthrepay = (TextView) findViewById(R.id.permonthrepay);
		totalpayinterest = (TextView) findViewById(R.id.totalpayinterest);
		totalprincipalinterest = (TextView) findViewById(R.id.totalprincipalinterest);
		totalloans2 = (TextView) findViewById(R.id.totalloans2);
		repaymonthcount2 = (TextView) findViewById(R.id.repaymonthcount2);
		firstmonthrepayment = (TextView) findViewById(R.id.firstmonthrepayment);
		reducedmonthly = (TextView) findViewById(R.id.reducedmonthly);
		totalpayinterest2 = (TextView) findViewById(R.id.totalpayinterest2);
		totalprincipalinterest2 = (TextView) findViewById(R.id.totalprincipalinterest2);

		seatnumtypetx = (TextView) findViewById(R.id.seatnumtype_tx);
		downpaymentresultview = (ImageView) findViewById(R.id.downpaymentresultview);
		toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}

	/**
	 * Restores the inputs and zeroes every result in both modes. The interest rate resets to 9.98.
	 * Down payment and loan period are blanked but their key fields are kept, so after a reset in
	 * loan mode checkCredit asks the user to pick both again. Checking seatnumusix goes through
	 * onCheckedChanged, which sets seatnumtypeFlag back to 5.
	 */
	private void clearCalculate() {
		seatnumusix.setChecked(true);
		buycarprice.setText(factoryPrice);
		downpayment.setText("");
		loanperiod.setText("");
		perannum.setText("9.98");

		purchasetax.setText("0");
		onlicensingfees.setText("0");
		payhighinsurance.setText("0");
		commercialinsurance.setText("0");
		totalcost.setText("0");
		totalcost2.setText("0");
		downpaymentresult.setText("0");
		totalloans.setText("0" + getString(R.string.buycar_yuan));
		repaymonthcount.setText("0" + getString(R.string.buycar_month));
		permonthrepay.setText("0" + getString(R.string.buycar_yuan));
		totalpayinterest.setText("0" + getString(R.string.buycar_yuan));
		totalprincipalinterest.setText("0" + getString(R.string.buycar_yuan));
		totalloans2.setText("0" + getString(R.string.buycar_yuan));
		repaymonthcount2.setText("0" + getString(R.string.buycar_month));
		firstmonthrepayment.setText("0" + getString(R.string.buycar_yuan));
		reducedmonthly.setText(getString(R.string.buycar_reducedmonthly) + "0" + getString(R.string.buycar_yuan));
		totalpayinterest2.setText("0" + getString(R.string.buycar_yuan));
		totalprincipalinterest2.setText("0" + getString(R.string.buycar_yuan));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == calculatetype) {
			// Switching mode first wipes inputs and results, so numbers from one mode never appear
			// in the other.
			clearCalculate();
			if (checkedId == R.id.fullamount) {
				calculatetypeFlag = 0;
				// The label and group get different cell backgrounds per mode, and the padding is
				// set again after the background change.
				seatnumtypetx.setBackgroundResource(R.drawable.table_cell_wbl);
				seatnumtypetx.setPadding(AndroidUtils.dip2px(this, 10), 0, 0, 0);
				seatnumtype.setBackgroundResource(R.drawable.table_cell_wb);
				creditpartview.setVisibility(View.GONE);
				totalcostview.setVisibility(View.VISIBLE);
				totalcostview2.setVisibility(View.GONE);
				downpaymentview.setVisibility(View.GONE);
			} else {
				calculatetypeFlag = 1;
				seatnumtypetx.setBackgroundResource(R.drawable.table_cell_wtl);
				seatnumtypetx.setPadding(AndroidUtils.dip2px(this, 10), 0, 0, 0);
				seatnumtype.setBackgroundResource(R.drawable.table_cell_wt);
				creditpartview.setVisibility(View.VISIBLE);
				totalcostview.setVisibility(View.GONE);
				totalcostview2.setVisibility(View.VISIBLE);
				downpaymentview.setVisibility(View.GONE);
				// Loan mode defaults to the third entry of each list (index 2). After initDialog
				// that is key "3" for both down payment and loan period. The selection depends on
				// the order in which initDialog adds entries.
				SelectorInfo selectorInfo = downpaymentDialog.getData().get(2);
				if (selectorInfo != null) {
					downpayment.setText(selectorInfo.value);
					downpaymentFlag = selectorInfo.key;
				}
				selectorInfo = loanperiodDialog.getData().get(2);
				if (selectorInfo != null) {
					loanperiod.setText(selectorInfo.value);
					loanperiodFlag = selectorInfo.key;
				}
			}
		} else if (group == seatnumtype) {
			if (checkedId == R.id.seatnum_usix) {
				seatnumtypeFlag = 5;
			} else if (checkedId == R.id.seatnum_stt) {
				seatnumtypeFlag = 9;
			} else {
				seatnumtypeFlag = 11;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Toggles the loan cost detail section and its arrow icon. isShown also needs the parent
		// views to be visible, which they are once loan mode has made totalcostview2 visible.
		if (v == totalcostview2) {
			if (downpaymentview.isShown()) {
				downpaymentresultview.setImageResource(com.tordalia.roadlens.R.drawable.normal);
				downpaymentview.setVisibility(View.GONE);
			} else {
				downpaymentresultview.setImageResource(R.drawable.normalselect);
				downpaymentview.setVisibility(View.VISIBLE);
			}
		} else if (v == calculate_btn) {
			// The check methods return true on error, so a request is sent only when validation
			// passes.
			if (calculatetypeFlag == 0) {
				if (!checkFullAmount()) {
					doFullAmount();
				}
			} else {
				if (!checkCredit()) {
					doCredit();
				}
			}
		} else if (v == reset_btn) {
			clearCalculate();
		} else if (v == creditDownpaymentview) {
			downpaymentDialog.show();
		} else if (v == creditLoanperiodview) {
			loanperiodDialog.show();
		}
	}

	/**
	 * Returns true when the price is empty or fails CheckUtil.checkNumber. Both checks always run,
	 * so the second message can replace the first in the shared toast.
	 */
	private boolean checkFullAmount() {
		boolean isError = false;
		if (buycarprice.getText().toString().trim().equals("")) {
			toast.setText(getString(R.string.p_fillcarprice));
			toast.show();
			isError = true;
		}
		if (!CheckUtil.checkNumber(buycarprice.getText().toString().trim())) {
			toast.setText(getString(R.string.illegalnum));
			toast.show();
			isError = true;
		}
		return isError;
	}

	/**
	 * Returns true at the first failing field: price empty, price not a number, down payment
	 * unset, loan period unset, rate empty. Only that field's message is set. It checks the shown
	 * text of down payment and loan period, not their key fields, which can still hold earlier
	 * values.
	 */
	private boolean checkCredit() {
		boolean isError = false;
		if (buycarprice.getText().toString().trim().equals("")) {
			toast.setText(getString(R.string.p_fillcarprice));
			isError = true;
		} else if (!CheckUtil.checkNumber(buycarprice.getText().toString().trim())) {
			toast.setText(getString(R.string.illegalnum));
			toast.show();
			isError = true;
		} else if (downpayment.getText().toString().equals("")) {
			toast.setText(getString(R.string.p_selectpaymentratio));
			isError = true;
		} else if (loanperiod.getText().toString().equals("")) {
			toast.setText(getString(R.string.p_selectloanperiod));
			isError = true;
		} else if (perannum.getText().toString().trim().equals("")) {
			toast.setText(getString(R.string.p_selectinterestrate));
			isError = true;
		}
		if (isError) {
			toast.show();
		}
		return isError;
	}

	private void doFullAmount() {
		// The tag passed here must match the name that uiSuccess checks, or the response will not
		// be shown.
		showProgressHUD("", "paidInFull");
		// Sends the typed price, the price from the intent and the seat class. The result is
		// parsed as PaidInFullBean.
		netPost("paidInFull", PackagePostData.paidInFull(buycarprice.getText().toString().trim(), factoryPrice, seatnumtypeFlag + ""), PaidInFullBean.class);
	}

	private void doCredit() {
		showProgressHUD("", "paidInLoan");
		// Sends the down payment and period keys, not their labels, with the trimmed rate text.
		// The reply is parsed as PaidInLoanBean.
		netPost("paidInLoan", PackagePostData.paidInLoan(buycarprice.getText().toString().trim(), factoryPrice, downpaymentFlag, loanperiodFlag, perannum.getText().toString()
				.trim(), seatnumtypeFlag + ""), PaidInLoanBean.class);
	}

	/**
	 * Expects msg.responsebean to be a PaidInFullBean, which holds because uiSuccess routes here
	 * only for the "paidInFull" tag.
	 */
	private void showFullAmountDate(OFBaseBean bean) {
		PaidInFullBean temb = (PaidInFullBean) bean;
		purchasetax.setText(temb.detail.purchaseTax);
		onlicensingfees.setText(temb.detail.lpnoFee);
		payhighinsurance.setText(temb.detail.compulInsurance);
		commercialinsurance.setText(temb.detail.commerInsurance);
		totalcost.setText(temb.detail.allCost);
	}

	/**
	 * Fills the shared fee rows, then two loan breakdowns: equal instalments (fixed monthly
	 * payment) and decreasing instalments (first month's payment plus a monthly reduction). The
	 * loan total row shows equaAllCost, the equal-instalment figure.
	 */
	private void showCreditDate(OFBaseBean bean) {
		PaidInLoanBean temb = (PaidInLoanBean) bean;
		purchasetax.setText(temb.detail.purchaseTax);
		onlicensingfees.setText(temb.detail.lpnoFee);
		payhighinsurance.setText(temb.detail.compulInsurance);
		commercialinsurance.setText(temb.detail.commerInsurance);
		totalcost2.setText(temb.detail.equaAllCost);

		// Amounts from the server are shown as given, with the yuan or month suffix added from
		// resources.
		downpaymentresult.setText(temb.detail.firstCost);
		PaidInLoanBean.EqualInstalment equa = temb.detail.equalInstalment;
		totalloans.setText(equa.loanCost + getString(R.string.buycar_yuan));
		repaymonthcount.setText(equa.loanMonths + getString(R.string.buycar_month));
		permonthrepay.setText(equa.costPerMonth + getString(R.string.buycar_yuan));
		totalpayinterest.setText(equa.allInterest + getString(R.string.buycar_yuan));
		totalprincipalinterest.setText(equa.loanAndInterest + getString(R.string.buycar_yuan));

		PaidInLoanBean.DecreaseInstalment decr = temb.detail.decreaseInstalment;
		totalloans2.setText(decr.loanCost + getString(R.string.buycar_yuan));
		repaymonthcount2.setText(decr.loanMonths + getString(R.string.buycar_month));
		firstmonthrepayment.setText(decr.firstMonthCost + getString(R.string.buycar_yuan));
		reducedmonthly.setText(getString(R.string.buycar_reducedmonthly) + decr.decCostPerMonth + getString(R.string.buycar_yuan));
		totalpayinterest2.setText(decr.allInterest + getString(R.string.buycar_yuan));
		totalprincipalinterest2.setText(decr.loanAndInterest + getString(R.string.buycar_yuan));
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if (msg.threadName.equals("paidInFull")) {
			showFullAmountDate(msg.responsebean);
		} else if (msg.threadName.equals("paidInLoan")) {
			showCreditDate(msg.responsebean);
		}
	}

	/**
	 * Builds both selector lists in a fixed order, because onCheckedChanged reads entry index 2 as
	 * the loan default. Each entry pairs a key that is sent in the request with a label that is
	 * shown.
	 */
	private void initDialog() {
		downpaymentDialog = new SelectorDialog(this);
		downpaymentDialog.setTitle(getString(R.string.paymentratio));
		List<SelectorInfo> downpaymentList = downpaymentDialog.getData();
		SelectorInfo selectorInfo = new SelectorInfo();
		selectorInfo.key = "1";
		selectorInfo.value = getString(R.string.oneratio);
		downpaymentList.add(selectorInfo);
		selectorInfo = new SelectorInfo();
		selectorInfo.key = "2";
		selectorInfo.value = getString(R.string.tworatio);
		downpaymentList.add(selectorInfo);
		selectorInfo = new SelectorInfo();
		selectorInfo.key = "3";
		selectorInfo.value = getString(R.string.threeratio);
		downpaymentList.add(selectorInfo);
		selectorInfo = new SelectorInfo();
		selectorInfo.key = "4";
		selectorInfo.value = getString(R.string.fourratio);
		downpaymentList.add(selectorInfo);
		selectorInfo = new SelectorInfo();
		selectorInfo.key = "5";
		selectorInfo.value = getString(R.string.fiveratio);
		downpaymentList.add(selectorInfo);
		selectorInfo = new SelectorInfo();
		selectorInfo.key = "6";
		selectorInfo.value = getString(R.string.sixratio);
		downpaymentList.add(selectorInfo);
		selectorInfo = new SelectorInfo();
		selectorInfo.key = "7";
		selectorInfo.value = getString(R.string.sevenratio);
		downpaymentList.add(selectorInfo);
		selectorInfo = new SelectorInfo();
		selectorInfo.key = "8";
		selectorInfo.value = getString(R.string.eightratio);
		downpaymentList.add(selectorInfo);
		selectorInfo = new SelectorInfo();
		selectorInfo.key = "9";
		selectorInfo.value = getString(R.string.nineratio);
		downpaymentList.add(selectorInfo);
		// Choosing an entry updates the shown label and the key together, so what checkCredit sees
		// and what doCredit sends come from the same choice.
		downpaymentDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
			@Override
			public void onItemClick(SelectorInfo selectorInfo) {
				downpayment.setText(selectorInfo.value);
				downpaymentFlag = selectorInfo.key;
			}
		});

		loanperiodDialog = new SelectorDialog(this);
		loanperiodDialog.setTitle(getString(R.string.loanperiod));
		// Five loan periods with keys "1" to "5". Index 2 is key "3", the default in loan mode.
		List<SelectorInfo> loanperiodList = loanperiodDialog.getData();
		selectorInfo = new SelectorInfo();
		selectorInfo.key = "1";
		selectorInfo.value = getString(R.string.oneyear);
		loanperiodList.add(selectorInfo);
		selectorInfo = new SelectorInfo();
		selectorInfo.key = "2";
		selectorInfo.value = getString(R.string.twoyears);
		loanperiodList.add(selectorInfo);
		selectorInfo = new SelectorInfo();
		selectorInfo.key = "3";
		selectorInfo.value = getString(R.string.threeyears);
		loanperiodList.add(selectorInfo);
		selectorInfo = new SelectorInfo();
		selectorInfo.key = "4";
		selectorInfo.value = getString(R.string.fouryears);
		loanperiodList.add(selectorInfo);
		selectorInfo = new SelectorInfo();
		selectorInfo.key = "5";
		selectorInfo.value = getString(R.string.fiveyears);
		loanperiodList.add(selectorInfo);
		// Handled the same way as the down payment selector: the label fills the loan period field
		// and the key is kept for the request.
		loanperiodDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
			@Override
			public void onItemClick(SelectorInfo selectorInfo) {
				loanperiod.setText(selectorInfo.value);
				loanperiodFlag = selectorInfo.key;
			}
		});
	}
}
