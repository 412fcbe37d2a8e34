/*
 * Estimates an insurance renewal premium. The user sets a start date, a seat count and a vehicle
 * price, and sends them with netPost under the tag "renewalCalculation". uiSuccess routes the
 * reply by that tag to showXubjs, which fills the per-coverage labels, option lists and rate
 * fields. amount() then adds up the checked coverages into a commercial total and adds the
 * mandatory amount for the overall total. Checkboxes, selector dialogs and the stop-loss inputs
 * rerun amount(), which reads its figures back from the label text. Separately, a company list
 * fetched in onCreate builds a dialog, opened from the title bar's right button, that launches a
 * web page for the chosen company.
 */
package com.tordalia.app.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.InsuranceBean;
import com.tordalia.app.bean.RenewalCalcultaionResultBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.box.InsureWebActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.view.OFDatePicker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the shared click listener for the selector buttons and as the checked-change listener
 * for the base and non-deductible checkboxes. Add-on checkboxes get their own listeners, because
 * they must also refresh the add-on non-deductible label.
 */
public class RenewalCalculationActivity extends BaseActivtiy implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Rates from the latest calculation result. They are static, so they are shared by every
     * instance of this activity. The three String rates are parsed each time a selector choice is
     * multiplied by them. additionInsuranceNonComp is parsed once, with 0.0 as the fallback.
     */
    protected static double additionInsuranceNonComp;
    protected static String driverSeatRiskNonComp;
    protected static String passengerSeatRiskNonComp;
    protected static String thirdPartyLiabilityNonComp;
    Button btn_selecttime, btn_amount;
    LinearLayout ll_startdate;
    EditText et_startdate, et_seatnum, et_price, et_coverage, et_stop_days;
    Button btn_calculate, btn_seats, btn_thirdpartyliability, btn_riskofbreakage, btn_bodyscratch, btn_driverseatrisk, btn_passengerseatrisk;
    CheckBox check_additionInsuranceNonComp;
    CheckBox check_againstTheftNonComp;
    CheckBox check_againsttheft;
    CheckBox check_bodyscratch;
    CheckBox check_combustion;
    CheckBox check_driverseatrisk;
    CheckBox check_driverseatrisknoncomp;
    CheckBox check_passengerseatrisk;
    CheckBox check_passengerseatrisknoncomp;
    CheckBox check_riskofbreakage;
    CheckBox check_stoploss;
    CheckBox check_thirdpartyliability;
    CheckBox check_thirdpartyliabilitynoncomp;
    CheckBox check_vehicleLoss;
    CheckBox check_vehiclelossnoncomp;
    CheckBox check_wadingloss;
    /**
     * combustion, wadingLoss and stopLoss hold amounts or rates copied from the result. coverage
     * and stopDays are reread from their inputs whenever the stop-loss figure is recomputed.
     */
    String combustion;
    String coverage;
    TextView tv_driverseatrisk, tv_driverseatrisk_key, tv_passengerseatrisk_key, tv_passengerseatrisk, tv_riskofbreakage, tv_thirdpartyliability, tv_thirdpartyliability_key, tv_bodyscratch, tv_bodyscratch_key,
            tv_riskofbreakage_key;
    // 商业险金额
    TextView sum_commercial_insurance;
    /**
     * Accumulator reused by amount(): it first holds the commercial total and then has the
     * mandatory amount added to it for the overall total.
     */
    private int sum_shangybx;
    // 强制险金额
    TextView tv_mandatory_insurance;
    // 商业险和强制险总金额
    TextView tv_all_insurance;
    /**
     * price and startDate are read from their inputs only when calculate is tapped. seatNum is the
     * selector value ("5", "8" or "11"), not the label shown in et_seatnum.
     */
    String price;
    String seatNum;
    /**
     * Null until the company list arrives, so tapping the right title button before then does
     * nothing.
     */
    Dialog dialog;
    InsuranceBean insuranceBean;
    /**
     * Company names in the same order as insuranceBean.detail.dataList, so a dialog item index
     * also indexes the list.
     */
    String[] insuranceName;
    String startDate;
    TextView tv_stoploss, tv_wadingloss, tv_combustion, tv_againsttheft, tv_vehicleloss;
    String stopDays;
    /**
     * Rate string from the result, multiplied by coverage and stop days. It stays null until
     * showXubjs runs, which is why the two inputs start disabled.
     */
    String stopLoss;
    String wadingLoss;
    TextView tv_thirdpartyliabilitynoncomp;
    TextView tv_vehiclelossnoncomp;
    TextView tv_driverseatrisknoncomp;
    TextView tv_passengerseatrisknoncomp;
    TextView tv_againstTheftNonComp;
    TextView tv_additionInsuranceNonComp;
    private SelectorDialog selectorDialog;
    /**
     * Option lists for the selector dialogs, each built from the result's key/value rows.
     * Calculate clears them and showXubjs replaces them.
     */
    private List<SelectorInfo> thirdPartyLiabilityList = new ArrayList<SelectorInfo>();
    private List<SelectorInfo> additionInsuranceList = new ArrayList<SelectorInfo>();
    private List<SelectorInfo> bodyscratchList = new ArrayList<SelectorInfo>();
    private List<SelectorInfo> driverseatriskList = new ArrayList<SelectorInfo>();
    private List<SelectorInfo> passengerseatriskList = new ArrayList<SelectorInfo>();
    private List<SelectorInfo> seatsList = new ArrayList<SelectorInfo>();
    private OFDatePicker startDatePicker;
    /**
     * Formats with no fraction digits, using DecimalFormat's default HALF_EVEN rounding. For
     * example, 12.5 gives "12", 13.5 gives "14" and 74.6 gives "75".
     */
    DecimalFormat decimalFormater = new DecimalFormat("########0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_calculation);
        setTitles(R.string.renewal_title);
        // The right title button opens the company dialog built in uiSuccess.
        setRightBtn(R.string.insurance_quote, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
        this.btn_amount = (Button) findViewById(R.id.btn_amount);
        this.btn_amount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toast appears only when all three basic values are empty. If any one of them
                // is set, the totals are recomputed.
                if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
                    return;
                }
                amount();
            }
        });

        // The same picker serves all three date views below. A chosen date reaches et_startdate
        // only through the DateClickListener callback.
        startDatePicker = new OFDatePicker(this, 0);
        this.ll_startdate = (LinearLayout) findViewById(R.id.ll_startdate);
        this.ll_startdate.setOnClickListener(new DateClickListener());
        this.btn_selecttime = (Button) findViewById(R.id.btn_selecttime);
        this.btn_selecttime.setOnClickListener(new DateClickListener());
        selectorDialog = new SelectorDialog(this);
        selectorDialog.setShowKey(true);
        selectorDialog.setTitle(R.string.renewal_selector_title);
        this.et_startdate = (EditText) findViewById(R.id.et_startdate);
        // Disabled so the date can't be typed, only picked.
        et_startdate.setEnabled(false);
        et_startdate.setOnClickListener(new DateClickListener());
        this.et_seatnum = (EditText) findViewById(R.id.et_seatnum);
        initSeatsList();
        this.et_price = (EditText) findViewById(R.id.et_price);
        this.btn_calculate = (Button) findViewById(R.id.btn_calculate);
        this.btn_calculate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The start date is taken from the field at tap time. The seat count is checked
                // through seatNum, which only the seat selector sets.
                startDate = et_startdate.getText().toString();
                if (isStringEmpty(startDate)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_start_date, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isStringEmpty(seatNum)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_seat_num, Toast.LENGTH_SHORT).show();
                    return;
                }
                price = et_price.getText().toString();
                if (isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_price, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Drops the options from a previous result. showXubjs fills them again once the
                // new reply arrives.
                if (thirdPartyLiabilityList != null) {
                    thirdPartyLiabilityList.clear();
                }
                if (additionInsuranceList != null) {
                    additionInsuranceList.clear();
                }
                if (bodyscratchList != null) {
                    bodyscratchList.clear();
                }
                if (driverseatriskList != null) {
                    driverseatriskList.clear();
                }
                if (passengerseatriskList != null) {
                    passengerseatriskList.clear();
                }
                // Clears the old totals so they aren't shown against the new request. The
                // mandatory label is left as it is until the reply overwrites it.
                sum_commercial_insurance.setText("");
                tv_all_insurance.setText("");

                // Asynchronous; the reply comes back in uiSuccess, or in uiError or uiFailure.
                getXubjs(price, startDate, seatNum);
            }
        });

        // Base coverages go to this activity's onCheckedChanged, which reruns amount() only.
        check_thirdpartyliability = (CheckBox) findViewById(R.id.check_thirdpartyliability);
        check_thirdpartyliability.setOnCheckedChangeListener(this);
        check_vehicleLoss = (CheckBox) findViewById(R.id.check_vehicleLoss);
        check_vehicleLoss.setOnCheckedChangeListener(this);
        check_driverseatrisk = (CheckBox) findViewById(R.id.check_driverseatrisk);
        check_driverseatrisk.setOnCheckedChangeListener(this);
        check_passengerseatrisk = (CheckBox) findViewById(R.id.check_passengerseatrisk);
        check_passengerseatrisk.setOnCheckedChangeListener(this);
        check_againsttheft = (CheckBox) findViewById(R.id.check_againsttheft);
        check_againsttheft.setOnCheckedChangeListener(this);

        // 附加险
        check_riskofbreakage = (CheckBox) findViewById(R.id.check_riskofbreakage);
        // getSum runs before amount() because the add-on non-deductible label depends on which
        // add-ons are checked. For example, with breakage 300 and scratch 200 checked and a rate
        // of 0.15, the label becomes "75".
        this.check_riskofbreakage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_additionInsuranceNonComp.setText("" + getSum());
                amount();
            }
        });
        check_bodyscratch = (CheckBox) findViewById(R.id.check_bodyscratch);
        this.check_bodyscratch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_additionInsuranceNonComp.setText("" + getSum());
                amount();
            }
        });
        check_combustion = (CheckBox) findViewById(R.id.check_combustion);
        check_combustion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_additionInsuranceNonComp.setText("" + getSum());
                amount();
            }
        });
        check_wadingloss = (CheckBox) findViewById(R.id.check_wadingloss);
        check_wadingloss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_additionInsuranceNonComp.setText("" + getSum());
                amount();
            }
        });
        check_stoploss = (CheckBox) findViewById(R.id.check_stoploss);
        check_stoploss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
                    Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_additionInsuranceNonComp.setText("" + getSum());
                amount();
            }
        });
        // Toggling a non-deductible only adds or removes its label value in amount(), so the
        // shared listener is enough.
        this.check_thirdpartyliabilitynoncomp = (CheckBox) findViewById(R.id.check_thirdpartyliabilitynoncomp);
        this.check_thirdpartyliabilitynoncomp.setOnCheckedChangeListener(this);
        this.check_vehiclelossnoncomp = (CheckBox) findViewById(R.id.check_vehiclelossnoncomp);
        this.check_vehiclelossnoncomp.setOnCheckedChangeListener(this);
        this.check_driverseatrisknoncomp = (CheckBox) findViewById(R.id.check_driverseatrisknoncomp);
        this.check_driverseatrisknoncomp.setOnCheckedChangeListener(this);
        this.check_passengerseatrisknoncomp = (CheckBox) findViewById(R.id.check_passengerseatrisknoncomp);
        this.check_passengerseatrisknoncomp.setOnCheckedChangeListener(this);
        this.check_againstTheftNonComp = (CheckBox) findViewById(R.id.check_againstTheftNonComp);
        this.check_againstTheftNonComp.setOnCheckedChangeListener(this);
        this.check_additionInsuranceNonComp = (CheckBox) findViewById(R.id.check_additionInsuranceNonComp);
        this.check_additionInsuranceNonComp.setOnCheckedChangeListener(this);

        this.tv_thirdpartyliability = (TextView) findViewById(R.id.tv_thirdpartyliability);
        this.tv_vehicleloss = (TextView) findViewById(R.id.tv_vehicleLoss);
        this.tv_driverseatrisk = (TextView) findViewById(R.id.tv_driverseatrisk);
        this.tv_passengerseatrisk = (TextView) findViewById(R.id.tv_passengerseatrisk);
        this.tv_againsttheft = (TextView) findViewById(R.id.tv_againsttheft);
        this.tv_riskofbreakage = (TextView) findViewById(R.id.tv_riskofbreakage);
        this.tv_bodyscratch = (TextView) findViewById(R.id.tv_bodyscratch);
        this.tv_combustion = (TextView) findViewById(R.id.tv_combustion);
        this.tv_wadingloss = (TextView) findViewById(R.id.tv_wadingloss);
        this.tv_stoploss = (TextView) findViewById(R.id.tv_stoploss);
        this.tv_thirdpartyliabilitynoncomp = (TextView) findViewById(R.id.tv_thirdpartyliabilitynoncomp);
        this.tv_vehiclelossnoncomp = (TextView) findViewById(R.id.tv_vehiclelossnoncomp);
        this.tv_driverseatrisknoncomp = (TextView) findViewById(R.id.tv_driverseatrisknoncomp);
        this.tv_passengerseatrisknoncomp = (TextView) findViewById(R.id.tv_passengerseatrisknoncomp);
        this.tv_againstTheftNonComp = (TextView) findViewById(R.id.tv_againstTheftNonComp);
        this.tv_additionInsuranceNonComp = (TextView) findViewById(R.id.tv_additionInsuranceNonComp);
        this.sum_commercial_insurance = (TextView) this.findViewById(R.id.sum_commercial_insurance);
        this.tv_mandatory_insurance = (TextView) this.findViewById(R.id.tv_mandatory_insurance);
        this.tv_all_insurance = (TextView) this.findViewById(R.id.tv_all_insurance);
        this.tv_thirdpartyliability_key = (TextView) findViewById(R.id.tv_thirdpartyliability_key);
        this.tv_riskofbreakage_key = (TextView) findViewById(R.id.tv_riskofbreakage_key);
        this.tv_bodyscratch_key = (TextView) findViewById(R.id.tv_bodyscratch_key);

        this.btn_seats = (Button) this.findViewById(R.id.btn_seats);
        this.btn_seats.setOnClickListener(this);
        this.btn_thirdpartyliability = (Button) this.findViewById(R.id.btn_thirdpartyliability);
        this.btn_thirdpartyliability.setOnClickListener(this);
        this.btn_riskofbreakage = (Button) this.findViewById(R.id.btn_riskofbreakage);
        this.btn_riskofbreakage.setOnClickListener(this);
        this.btn_bodyscratch = (Button) this.findViewById(R.id.btn_bodyscratch);
        this.btn_bodyscratch.setOnClickListener(this);
        this.btn_driverseatrisk = (Button) this.findViewById(R.id.btn_driverseatrisk);
        this.btn_driverseatrisk.setOnClickListener(this);
        this.btn_passengerseatrisk = (Button) this.findViewById(R.id.btn_passengerseatrisk);
        this.btn_passengerseatrisk.setOnClickListener(this);

        this.tv_driverseatrisk_key = (TextView) this.findViewById(R.id.tv_driverseatrisk_key);
        this.tv_passengerseatrisk_key = (TextView) this.findViewById(R.id.tv_passengerseatrisk_key);
        this.et_coverage = (EditText) this.findViewById(R.id.et_coverage);
        this.et_stop_days = (EditText) this.findViewById(R.id.et_stop_days);
        // Kept disabled until showXubjs sets stopLoss and enables them, since the watcher below
        // parses that rate.
        et_coverage.setEnabled(false);
        et_stop_days.setEnabled(false);
        // Shared by both stop-loss inputs. The premium is rate × coverage × days: a rate of "0.5"
        // with coverage 100 and 10 days gives "500". The totals are refreshed only when stop-loss
        // is checked.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                coverage = et_coverage.getText().toString();
                stopDays = et_stop_days.getText().toString();
                String parsedSum = "0";
                if (!isStringEmpty(coverage) && !isStringEmpty(stopDays)) {
                    // Integer.parseInt requires whole numbers in both inputs; the rate may be
                    // fractional.
                    parsedSum = decimalFormater.format(Double.parseDouble(stopLoss) * Integer.parseInt(coverage) * Integer.parseInt(stopDays));
                    tv_stoploss.setText("" + parsedSum);
                    // Runs after tv_stoploss is set, because getSum reads the stop-loss amount
                    // back from that label.
                    tv_additionInsuranceNonComp.setText("" + getSum());
                    if (check_stoploss.isChecked()) {
                        amount();
                    }
                } else {
                    tv_stoploss.setText("0");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        this.et_coverage.addTextChangedListener(textWatcher);
        this.et_stop_days.addTextChangedListener(textWatcher);

        // Fetched once at start; the reply builds the company dialog.
        getAppInsuranceCompanyList();

    }

    /**
     * Labels come from the string array, and the values sent to the server are "5", "8" and "11".
     * The array must have at least three entries.
     */
    protected void initSeatsList() {
        String[] stringArray = getResources().getStringArray(R.array.renewal_seats_list);
        SelectorInfo selectinfo1 = new SelectorInfo(stringArray[0], "5");
        seatsList.add(selectinfo1);
        SelectorInfo selectinfo2 = new SelectorInfo(stringArray[1], "8");
        seatsList.add(selectinfo2);
        SelectorInfo selectinfo3 = new SelectorInfo(stringArray[2], "11");
        seatsList.add(selectinfo3);
    }

    /**
     * 续保金额测算
     * 
     * @param price
     *            车价
     * @param startDate
     *            保险起期
     * @param seatNum
     *            座位数目
     */
    protected void getXubjs(final String price, final String startDate, final String seatNum) {
        // The progress tag matches the request tag, so the indicator is linked to this request.
        showProgressHUD("", "renewalCalculation");
        netPost("renewalCalculation", PackagePostData.renewalCalculation(price, startDate, seatNum), RenewalCalcultaionResultBean.class);
    }

    /**
     * 保险公司列表
     */
    private void getAppInsuranceCompanyList() {
        // Uses the tag "appInsuranceCompanyList", which uiSuccess and uiError both check.
        showProgressHUD("", "appInsuranceCompanyList");
        netPost("appInsuranceCompanyList", PackagePostData.appInsuranceCompanyList(), InsuranceBean.class);
    }

    /**
     * Dispatches on msg.threadName, which carries the tag passed to netPost.
     */
    @Override
    public void uiSuccess(OFNetMessage msg) {
        if ("renewalCalculation".equals(msg.threadName)) {
            RenewalCalcultaionResultBean bean = (RenewalCalcultaionResultBean) msg.responsebean;

            showXubjs(bean);
        } else if ("appInsuranceCompanyList".equals(msg.threadName)) {
            insuranceBean = (InsuranceBean) msg.responsebean;
            // The name array is built only for a non-empty list. The dialog is still created below
            // in either case.
            if (insuranceBean != null && insuranceBean.detail != null && insuranceBean.detail.dataList.size() != 0) {
                insuranceName = new String[insuranceBean.detail.dataList.size()];
                for (int i = 0; i < insuranceBean.detail.dataList.size(); i++) {
                    insuranceName[i] = insuranceBean.detail.dataList.get(i).insuranceName;
                }
            }

            dialog = new AlertDialog.Builder(RenewalCalculationActivity.this).setTitle(getString(R.string.insurance_quote))
                    .setItems(insuranceName, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped item's index, so it selects the matching
                            // dataList entry.
                            String url = insuranceBean.detail.dataList.get(which).insuranceUrl;
                            Intent intent = new Intent(RenewalCalculationActivity.this, InsureWebActivity.class);
                            // FLAG_ACTIVITY_SINGLE_TOP reuses the web activity if it is already on
                            // top, rather than stacking another.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("title", insuranceBean.detail.dataList.get(which).insuranceName);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }).setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        // Result code 11 for the company list hides the right title button, so the quote dialog
        // can no longer be opened.
        if ("appInsuranceCompanyList".equals(msg.threadName) && msg.responsebean.result == 11) {
            mActionBar.getRigthView().setVisibility(View.GONE);
        }
        super.uiError(msg);
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        super.uiFailure(msg);
    }

    /**
     * Fills every coverage from one reply, using fixed default choices. Third-party uses item 3,
     * driver seat item 2, passenger seat item 4, and breakage and scratch item 0. Each list must
     * have at least that many entries, or get() throws.
     */
    public void showXubjs(RenewalCalcultaionResultBean bean) {
        RenewalCalcultaionResultBean.BaseInsurance baseInsurance = bean.detail.baseInsurance;// 基础险
        RenewalCalcultaionResultBean.AdditionInsurance additionInsurance = bean.detail.additionInsurance;// 附加险
        RenewalCalcultaionResultBean.NonCompensationInsurance nonCompensationInsurance = bean.detail.nonCompensationInsurance;// 不计免赔险

        thirdPartyLiabilityList = getSelectInfoListFromArrayMeta(baseInsurance.thirdPartyLiability);
        tv_thirdpartyliability_key.setText(thirdPartyLiabilityList.get(3).key);
        tv_thirdpartyliability.setText(thirdPartyLiabilityList.get(3).value);

        driverseatriskList = getSelectInfoListFromArrayMeta(baseInsurance.driverSeatRisk);
        tv_driverseatrisk_key.setText(driverseatriskList.get(2).key);
        tv_driverseatrisk.setText(driverseatriskList.get(2).value);

        passengerseatriskList = getSelectInfoListFromArrayMeta(baseInsurance.passengerSeatRisk);
        tv_passengerseatrisk_key.setText(passengerseatriskList.get(4).key);
        tv_passengerseatrisk.setText(passengerseatriskList.get(4).value);

        // Vehicle loss and theft come as single amounts with no selector options.
        tv_vehicleloss.setText(baseInsurance.vehicleLoss);

        tv_againsttheft.setText(baseInsurance.againstTheft);

        additionInsuranceList = getSelectInfoListFromArrayMeta(additionInsurance.riskOfBreakage);
        tv_riskofbreakage_key.setText(additionInsuranceList.get(0).key);
        tv_riskofbreakage.setText(additionInsuranceList.get(0).value);

        bodyscratchList = getSelectInfoListFromArrayMeta(additionInsurance.bodyScratch);
        tv_bodyscratch_key.setText(bodyscratchList.get(0).key);
        tv_bodyscratch.setText(bodyscratchList.get(0).value);

        combustion = additionInsurance.combustion;
        wadingLoss = additionInsurance.wadingLoss;
        stopLoss = additionInsurance.stopLoss;
        // Enabled now that stopLoss is known, so the watcher can compute the stop-loss premium.
        et_coverage.setEnabled(true);
        et_stop_days.setEnabled(true);
        tv_combustion.setText(combustion);
        tv_wadingloss.setText(wadingLoss);

        thirdPartyLiabilityNonComp = nonCompensationInsurance.thirdPartyLiabilityNonComp;

        // Third-party non-deductible is the rate times the chosen liability value. For example,
        // "0.15" × 1000 gives "150".
        String NonSum = decimalFormater.format(Double.parseDouble(thirdPartyLiabilityNonComp) * Integer.parseInt(thirdPartyLiabilityList.get(3).value));
        tv_thirdpartyliabilitynoncomp.setText(NonSum);
        driverSeatRiskNonComp = nonCompensationInsurance.driverSeatRiskNonComp;
        passengerSeatRiskNonComp = nonCompensationInsurance.passengerSeatRiskNonComp;

        tv_vehiclelossnoncomp.setText(nonCompensationInsurance.vehicleLossNonComp);
        NonSum = decimalFormater.format(Double.parseDouble(driverSeatRiskNonComp) * Integer.parseInt(driverseatriskList.get(2).value));
        tv_driverseatrisknoncomp.setText(NonSum);
        NonSum = decimalFormater.format(Double.parseDouble(passengerSeatRiskNonComp) * Integer.parseInt(passengerseatriskList.get(4).value));
        tv_passengerseatrisknoncomp.setText(NonSum);

        // 强制险
        this.tv_mandatory_insurance.setText(bean.detail.compulInsurance);

        tv_againstTheftNonComp.setText(nonCompensationInsurance.againstTheftNonComp);

        // Falls back to 0.0 when the text can't be parsed, which makes every add-on non-deductible
        // figure 0.
        additionInsuranceNonComp = Utils.parseStrToDouble(nonCompensationInsurance.additionInsuranceNonComp, 0.0);
        // Seeds the label from the default breakage and scratch values, whether or not those boxes
        // are checked. Later changes go through getSum, which does count only checked add-ons.
        NonSum = decimalFormater.format((Integer.parseInt(additionInsuranceList.get(0).value) + Integer.parseInt(bodyscratchList.get(0).value)) * additionInsuranceNonComp);
        tv_additionInsuranceNonComp.setText(NonSum);
        // Computes the first totals from the default choices and the current checkbox states.
        amount();
    }

    /**
     * Each row of arrayMeta.value becomes one option: column 0 is the label key, column 1 the
     * numeric value. Every row needs at least two elements. An empty array gives an empty list.
     */
    protected List<SelectorInfo> getSelectInfoListFromArrayMeta(RenewalCalcultaionResultBean.ArrayMeta arrayMeta) {
        List<SelectorInfo> sList = new ArrayList<SelectorInfo>();
        for (int i = 0; i < arrayMeta.value.length; i++) {
            SelectorInfo selectorInfo = new SelectorInfo();
            selectorInfo.key = arrayMeta.value[i][0];
            selectorInfo.value = arrayMeta.value[i][1];
            sList.add(selectorInfo);
        }
        return sList;
    }

    /**
     * 1.基础险的选中状态 1.1当用户选中的时候，选中的金额 - 1.2.用户未选中的时候，选中金额为0 ，根据条件 => checkbox是否选中，来判断 2.附加险的选中状态，同上 3.统计规则:根据基础险规则，附加险规则，计算。
     */
    public void amount() {
        // 基础险界面上的金额
        sum_shangybx = 0;
        // Add-on amounts are kept separately so the add-on non-deductible can be computed from
        // them at the end.
        int num_stoploss = 0;
        int num_riskofbreakage = 0;
        int num_bodyscratch = 0;
        int num_combustion = 0;
        int num_wadingloss = 0;
        // Reread here because amount() can run from listeners that never touched these fields.
        coverage = et_coverage.getText().toString();
        stopDays = et_stop_days.getText().toString();
        if (check_stoploss.isChecked() && !isStringEmpty(this.coverage) && !isStringEmpty(stopDays)) {
            // The cast truncates: 0.333 × 10 × 5 = 16.65 becomes 16, and this value overwrites the
            // stop-loss label.
            int stopLossValue = (int) (Double.parseDouble(stopLoss) * Integer.parseInt(coverage) * Integer.parseInt(stopDays));
            tv_stoploss.setText("" + stopLossValue);
            num_stoploss = stopLossValue;
            sum_shangybx += num_stoploss;
        }
        // Each base coverage adds its label's whole-number value when checked, and 0 otherwise.
        sum_shangybx += getCheckedTextValue(check_thirdpartyliability, tv_thirdpartyliability);

        sum_shangybx += getCheckedTextValue(check_vehicleLoss, tv_vehicleloss);

        sum_shangybx += getCheckedTextValue(check_driverseatrisk, tv_driverseatrisk);

        sum_shangybx += getCheckedTextValue(check_passengerseatrisk, tv_passengerseatrisk);

        sum_shangybx += getCheckedTextValue(check_againsttheft, tv_againsttheft);

        // 附加险界面上的金额
        num_riskofbreakage = getCheckedTextValue(check_riskofbreakage, tv_riskofbreakage);
        sum_shangybx += num_riskofbreakage;

        num_bodyscratch = getCheckedTextValue(check_bodyscratch, tv_bodyscratch);
        sum_shangybx += num_bodyscratch;

        num_combustion = getCheckedTextValue(check_combustion, tv_combustion);
        sum_shangybx += num_combustion;

        num_wadingloss = getCheckedTextValue(check_wadingloss, tv_wadingloss);
        sum_shangybx += num_wadingloss;
        // 不计免赔金额
        sum_shangybx += getCheckedTextValue(check_thirdpartyliabilitynoncomp, tv_thirdpartyliabilitynoncomp);

        // Non-deductibles add the figures already stored in their labels; those figures are
        // computed when choices change, not here.
        sum_shangybx += getCheckedTextValue(check_vehiclelossnoncomp, tv_vehiclelossnoncomp);

        sum_shangybx += getCheckedTextValue(check_driverseatrisknoncomp, tv_driverseatrisknoncomp);

        sum_shangybx += getCheckedTextValue(check_passengerseatrisknoncomp, tv_passengerseatrisknoncomp);

        sum_shangybx += getCheckedTextValue(check_againstTheftNonComp, tv_againstTheftNonComp);

        // The add-on non-deductible is recomputed from the five add-on amounts, not read from its
        // label. Math.round rounds half up: (300 + 200) × 0.15 = 75.
        int num_additionInsuranceNonComp = 0;

        if (check_additionInsuranceNonComp.isChecked()) {
            num_additionInsuranceNonComp = ((int) Math
                    .round((num_riskofbreakage + num_bodyscratch + num_combustion + num_wadingloss + num_stoploss) * additionInsuranceNonComp));
            sum_shangybx += num_additionInsuranceNonComp;

        }
        // Shows the commercial total before the mandatory amount is added.
        sum_commercial_insurance.setText("" + sum_shangybx);
        // Adds the mandatory amount from its label, with 0 passed as the fallback for unparseable
        // text.
        sum_shangybx += Utils.parseStrToInteger(tv_mandatory_insurance.getText().toString(), 0);
        tv_all_insurance.setText("" + sum_shangybx);
    }

    /**
     * Returns the label as a whole number when the box is checked, and 0 when it is unchecked.
     * Empty or fractional text, such as "12.5", makes Integer.parseInt throw, and the catch also
     * returns 0.
     */
    private int getCheckedTextValue(CheckBox checkBox, TextView textView) {
        try {
            if (checkBox.isChecked()) {
                return Integer.parseInt(textView.getText().toString());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Every selector button reuses the one dialog, resetting its data and click handler each
        // time, so the last setup wins.
        if (v.equals(btn_seats)) {
            this.selectorDialog.setData(seatsList);
            this.selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

                @Override
                public void onItemClick(SelectorInfo info) {

                    // The label is shown to the user, and the value is what the calculation
                    // request sends.
                    et_seatnum.setText(info.key);
                    seatNum = info.value;
                }
            });
            this.selectorDialog.show();
        } else if (v.equals(btn_thirdpartyliability)) {
            // An empty label means no result has loaded yet, so there are no options to choose
            // from.
            if (isStringEmpty(tv_thirdpartyliability.getText().toString())) {
                Toast.makeText(this, R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
                return;
            }
            this.selectorDialog.setData(thirdPartyLiabilityList);
            this.selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

                @Override
                public void onItemClick(SelectorInfo info) {

                    tv_thirdpartyliability_key.setText(info.key);
                    tv_thirdpartyliability.setText(info.value);
                    // The third-party non-deductible follows the new liability value and the
                    // stored rate.
                    String NonSum = decimalFormater.format(Double.parseDouble(thirdPartyLiabilityNonComp) * Integer.parseInt(info.value.toString()));
                    tv_thirdpartyliabilitynoncomp.setText(NonSum);
                    amount();
                }
            });
            this.selectorDialog.show();
        } else if (v.equals(btn_riskofbreakage)) {
            if (isStringEmpty(tv_riskofbreakage.getText().toString())) {
                Toast.makeText(this, R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
                return;
            }
            this.selectorDialog.setData(additionInsuranceList);
            this.selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

                @Override
                public void onItemClick(SelectorInfo info) {

                    tv_riskofbreakage_key.setText(info.key);
                    tv_riskofbreakage.setText(info.value);
                    // Breakage feeds getSum, so the add-on non-deductible label is refreshed
                    // before the totals.
                    tv_additionInsuranceNonComp.setText("" + getSum());
                    amount();

                }
            });
            this.selectorDialog.show();
        } else if (v.equals(btn_bodyscratch)) {
            if (isStringEmpty(tv_bodyscratch.getText().toString())) {
                Toast.makeText(this, R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
                return;
            }
            this.selectorDialog.setData(bodyscratchList);
            this.selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

                @Override
                public void onItemClick(SelectorInfo info) {
                    tv_bodyscratch_key.setText(info.key);
                    tv_bodyscratch.setText(info.value);
                    tv_additionInsuranceNonComp.setText("" + getSum());
                    amount();
                }
            });
            this.selectorDialog.show();
        } else if (v.equals(btn_driverseatrisk)) {
            if (isStringEmpty(tv_driverseatrisk.getText().toString())) {
                Toast.makeText(this, R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
                return;
            }
            this.selectorDialog.setData(driverseatriskList);
            this.selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

                @Override
                public void onItemClick(SelectorInfo info) {

                    tv_driverseatrisk_key.setText(info.key);
                    tv_driverseatrisk.setText(info.value);
                    // Driver seat non-deductible is the stored rate times the chosen value, as for
                    // third party.
                    String NonSum = decimalFormater.format(Double.parseDouble(driverSeatRiskNonComp) * Integer.parseInt(info.value.toString()));
                    tv_driverseatrisknoncomp.setText(NonSum);
                    amount();
                }
            });
            this.selectorDialog.show();
        } else if (v.equals(btn_passengerseatrisk)) {
            if (isStringEmpty(tv_passengerseatrisk.getText().toString())) {
                Toast.makeText(this, R.string.renewal_prompt_calculate_incomplete, Toast.LENGTH_SHORT).show();
                return;
            }
            this.selectorDialog.setData(passengerseatriskList);
            this.selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

                @Override
                public void onItemClick(SelectorInfo info) {

                    tv_passengerseatrisk_key.setText(info.key);
                    tv_passengerseatrisk.setText(info.value);
                    String NonSum = decimalFormater.format(Double.parseDouble(passengerSeatRiskNonComp) * Integer.parseInt(info.value.toString()));
                    tv_passengerseatrisknoncomp.setText(NonSum);
                    amount();
                }
            });
            this.selectorDialog.show();
        }

    }

    /**
     * Each add-on getter returns its label as a whole number when its box is checked, treating an
     * empty label as "0", and returns 0 when unchecked.
     */
    public int getRiskofbreakage() {
        int riskofbreakage = 0;
        if (check_riskofbreakage.isChecked()) {
            riskofbreakage = Integer.parseInt(AndroidUtils.isStringEmpty(tv_riskofbreakage.getText().toString()) ? "0" : tv_riskofbreakage.getText().toString());
        }
        return riskofbreakage;
    }

    public int getBodyscratch() {
        int bodyscratch = 0;
        if (check_bodyscratch.isChecked()) {
            bodyscratch = Integer.parseInt(AndroidUtils.isStringEmpty(tv_bodyscratch.getText().toString()) ? "0" : tv_bodyscratch.getText().toString());
        }
        return bodyscratch;
    }

    public int getCombustion() {
        int combustion = 0;
        if (check_combustion.isChecked()) {
            combustion = Integer.parseInt(AndroidUtils.isStringEmpty(tv_combustion.getText().toString()) ? "0" : tv_combustion.getText().toString());
        }
        return combustion;
    }

    public int getWadingloss() {
        int wadingloss = 0;
        if (check_wadingloss.isChecked()) {
            wadingloss = Integer.parseInt(AndroidUtils.isStringEmpty(tv_wadingloss.getText().toString()) ? "0" : tv_wadingloss.getText().toString());
        }
        return wadingloss;
    }

    /**
     * Reads the stop-loss amount written by the text watcher or by amount(); an empty label or an
     * unchecked box gives 0.
     */
    public int getStoploss() {

        int stoploss = 0;
        if (!isStringEmpty(tv_stoploss.getText().toString())) {
            if (check_stoploss.isChecked()) {
                stoploss = Integer.parseInt(AndroidUtils.isStringEmpty(tv_stoploss.getText().toString()) ? "0" : tv_stoploss.getText().toString());
            }
        }

        return stoploss;
    }

    /**
     * Sums the checked add-ons and multiplies by the add-on rate. For example, breakage 300 +
     * wading 100 at 0.2 gives 80.0, formatted as "80".
     */
    public String getSum() {

        return decimalFormater.format((getRiskofbreakage() + getBodyscratch() + getCombustion() + getWadingloss() + getStoploss()) * additionInsuranceNonComp);
    }

    /**
     * Shared by the base and non-deductible checkboxes, using the same all-empty guard as the
     * add-on listeners.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isStringEmpty(startDate) && isStringEmpty(seatNum) && isStringEmpty(price)) {
            Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_basic_param, Toast.LENGTH_SHORT).show();
            return;
        }
        amount();
    }

    /**
     * Null, empty and whitespace-only strings all count as empty.
     */
    public static boolean isStringEmpty(String stringValue) {
        if (stringValue == null) {
            return true;
        } else if (stringValue.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the picker. If TimeUtil.compareTime(chosen, today, 0) returns true, it shows a toast
     * and leaves the start date unchanged; otherwise the chosen date fills et_startdate.
     */
    private class DateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startDatePicker.showDate(new OFDatePicker.DateCallBack() {
                @Override
                public void onDateSet(String datatime) {
                    Calendar cal = Calendar.getInstance();
                    String date = TimeUtil.formatDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    if (TimeUtil.compareTime(datatime, date, 0)) {
                        Toast.makeText(RenewalCalculationActivity.this, R.string.renewal_prompt_time_illegal, Toast.LENGTH_LONG).show();
                        return;
                    }
                    et_startdate.setText(datatime);
                }
            });
        }
    }

}
