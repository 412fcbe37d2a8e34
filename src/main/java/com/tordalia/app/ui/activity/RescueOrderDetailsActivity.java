/*
 * Shows one rescue order fetched from the server and offers follow-up actions on it. onCreate
 * reads the order and case ids from the launching intent and binds every view in initView.
 * initData then posts a detail query tagged "queryRescueOrderDetail", and uiSuccess matches that
 * tag and fills the screen, choosing rows by order status and invoice type. The response also sets
 * fields that click handlers read later: orderId, lpo, the reporter data, electronicInvoice,
 * canEvaluate and urlsList. An UpdateEvaluationEvent on the default EventBus reruns initData, so
 * the same fill pass can run more than once over one set of views.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.RescueOrderBean;
import com.tordalia.app.event.UpdateEvaluationEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks itself only for the four accident thumbnails and the evaluation row; the other
 * buttons get anonymous listeners in initView.
 */
public class RescueOrderDetailsActivity extends BaseActivtiy implements View.OnClickListener {

	public TextView		textOrderId;
	public TextView		textOrderStatus;
	public TextView		textCreateAt;
	public TextView		textCompleteAt;
	public TextView		textCancelAt;
	public TextView		textRefundAt;
	public TextView		textItemName;
	public TextView		textApplyReason;
	public TextView		textOrderMoney;
	public TextView		textRefundMoney;
	public TextView		textTechnicianName;
	public TextView		textTechnicianMobile;
	public TextView		textEvaluation;
	public TextView		textLpo;
	public TextView		textVin;
	public TextView		textReporterName;
	public TextView		textReporterMobile;
	public TextView		textBrandName;
	public TextView		textVehicleProduct;
	public TextView		textSeatNum;
	public TextView		textRescueAddress;
	public TextView		textDestination;
	public TextView		textInsuranceCompany;
	public TextView		textPolicy_no;
	public TextView		textAccident_desc;
	public TextView		textInvoiceType;
	public TextView		textInvoiceHead;
	public TextView		textRecipient;
	public TextView		textInvoicePhone;
	public TextView		textInvoiceMolib;
	public TextView		textInvoiceAddress;
	public TextView		textAmountmoney;
	public TextView		textEmptyingFee;
	public TextView		str_detaile_addr_loca;

	public ImageView	imageAccident_img1;
	public ImageView	imageAccident_img2;
	public ImageView	imageAccident_img3;
	public ImageView	imageAccident_img4;

	public ImageButton	actionbar_left_btn;
	public Button		actionbar_rigth_btn1;
	public Button		actionbar_rigth_btn2;

	public RelativeLayout layout_detaile_rescue_expenses;

	public RelativeLayout layout_textCompleteAt;
	public RelativeLayout layout_textCancelAt;
	public RelativeLayout layout_textRefundAt;
	public RelativeLayout layout_textEmptyingFee;
	public RelativeLayout layout_textRefundMoney;
	public RelativeLayout layout_textAmountmoney;

	public RelativeLayout layout_detaile_destination;
	public RelativeLayout layout_detaile_insurance_company;
	public RelativeLayout layout_policy_no;
	public LinearLayout layout_photo;
	public RelativeLayout layout_accident_desc;
	public RelativeLayout layout_invoiceType;
	public RelativeLayout layout_invoiceHead;
	public RelativeLayout layout_recipient;
	public RelativeLayout layout_invoicePhone;
	public RelativeLayout layout_invoiceMoblib;
	public RelativeLayout layout_invoiceAddress;
	public RelativeLayout layout_details_acce;
	public RelativeLayout layout_details_tech_name;
	public RelativeLayout layout_details_tech_phone;
	public RelativeLayout layout_detaile_applyReason;
	public RelativeLayout layout_detaile_see_invoice;
	public RelativeLayout layut_details_carframe_id;
	public RelativeLayout layut_detaile_car_type;
	public RelativeLayout layut_detaile_seat_numb;
	public RelativeLayout layout_rigth_btn;

	/**
	 * Built once in onCreate. Both a loading image and an empty URL show the share icon, and
	 * loaded images are cached in memory and on disk.
	 */
	public DisplayImageOptions	myOptions;

	/**
	 * Holds the non-empty accident image URLs in img1 to img4 order; each visible thumbnail's tag
	 * is its index in this list.
	 */
	public List<String>			urlsList	= new ArrayList<String>();
	/**
	 * Rebuilt from urlsList on every showPicture call.
	 */
	private String[]            imageUrls;
	/**
	 * Order id from the launching intent, used only as the query key; orderId below is filled from
	 * the server's recId instead.
	 */
	private String				itemId		= "";
	private String				invoiceHead	= "";

	private String				mobilephone = "";
	private String              recipient = "";
	private String              address = "";
	private String              email = "";
	private String              invoiceType = "";
	/**
	 * Empty until the first detail response arrives, then sent to both invoice screens.
	 */
	private String              orderId = "";
    private String              lpo = "";
    private String              reporterName = "";
    private String              reporterMobile = "";
    private String              evaluation = "";
	/**
	 * Taken from the intent and never changed afterwards.
	 */
	private String				caseId = "";
	/**
	 * Set only by an electronic-invoice response and sent to the invoice viewer; it stays null
	 * until such a response arrives.
	 */
	private String              electronicInvoice;
	/**
	 * Starts false, so a tap on the evaluation row does nothing until a response sets it.
	 */
	private boolean             canEvaluate =  false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initView, since every findViewById there reads from it.
		setContentView(R.layout.activity_order_details);
		// Registered before the first query, so an evaluation update can trigger a reload at any
		// point while this activity exists.
		EventBus.getDefault().register(this);
		
		myOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.appshareimage_icon).showImageForEmptyUri(R.drawable.appshareimage_icon)
		.cacheInMemory(true).cacheOnDisk(true).build();
		
		Intent intent = getIntent();
		// itemId and caseId are null if the launcher omitted them, and itemId then goes into the
		// query as is.
		itemId = intent.getStringExtra("orderId");
		caseId = intent.getStringExtra("caseId");
		// initView must run first because uiSuccess writes into the views it binds.
		initView();
		initData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the default bus would keep a reference to the destroyed activity and go on
		// delivering events to it.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Binds each widget to its field and wires the click handlers; no order data is shown yet.
	 */
	public void initView(){

		textOrderId = (TextView)findViewById(R.id.text_details_order_id);
		textOrderStatus = (TextView)findViewById(R.id.text_order_sta);
		textCreateAt = (TextView)findViewById(R.id.text_order_time);
		textCompleteAt = (TextView)findViewById(R.id.text_details_compl_time);
		textCancelAt = (TextView)findViewById(R.id.text_details_cancel_time);
		textRefundAt = (TextView)findViewById(R.id.text_details_refund_time);
		textItemName = (TextView)findViewById(R.id.text_detaile_rescue_pro);
		textApplyReason = (TextView)findViewById(R.id.text_detaile_applyReason);
		textOrderMoney = (TextView)findViewById(R.id.text_detaile_rescue_expenses);
		textEmptyingFee = (TextView)findViewById(R.id.text_detaile_non_occupancy_surcharge);
		textRefundMoney = (TextView)findViewById(R.id.text_detaile_refund_amount);
		textAmountmoney = (TextView)findViewById(R.id.text_detaile_amount_money);
		textTechnicianName = (TextView)findViewById(R.id.text_details_tech_name);
		textTechnicianMobile = (TextView)findViewById(R.id.text_details_tech_phone);
		textEvaluation = (TextView)findViewById(R.id.text_details_acce);
		textLpo = (TextView)findViewById(R.id.text_details_car_id);
		textVin = (TextView)findViewById(R.id.text_details_carframe_id);
		textReporterName = (TextView)findViewById(R.id.text_details_insuer_name);
		textReporterMobile = (TextView)findViewById(R.id.text_detaile_insuer_phone);
		textBrandName = (TextView)findViewById(R.id.text_detaile_car_brand);
		textVehicleProduct = (TextView)findViewById(R.id.text_detaile_car_type);
		textSeatNum = (TextView)findViewById(R.id.text_detaile_seat_numb);
		textRescueAddress = (TextView)findViewById(R.id.text_rescue_locus);
		textDestination = (TextView)findViewById(R.id.text_detaile_destination);
		textInsuranceCompany = (TextView)findViewById(R.id.text_detaile_insurance_company);
		textPolicy_no = (TextView)findViewById(R.id.text_detaile_policy_id);
		imageAccident_img1 = (ImageView)findViewById(R.id.imageView3);
		// All four thumbnails share this activity as their listener, and onClick tells them apart
		// by view id.
		imageAccident_img1.setOnClickListener(this);
		imageAccident_img2 = (ImageView)findViewById(R.id.imageView4);
		imageAccident_img2.setOnClickListener(this);
		imageAccident_img3 = (ImageView)findViewById(R.id.imageView5);
		imageAccident_img3.setOnClickListener(this);
		imageAccident_img4 = (ImageView)findViewById(R.id.imageView6);
		imageAccident_img4.setOnClickListener(this);
		textAccident_desc = (TextView)findViewById(R.id.text_detaile_accident_description);
		textInvoiceType = (TextView)findViewById(R.id.text_detaile_invoice_type);
		textInvoiceHead = (TextView)findViewById(R.id.text_detaile_detaile_invoice_rise);
		textRecipient = (TextView)findViewById(R.id.text_detaile_addr);
		textInvoicePhone = (TextView)findViewById(R.id.text_detaile_invoice_phone);
		textInvoiceMolib = (TextView)findViewById(R.id.text_detaile_phone);
		textInvoiceAddress = (TextView)findViewById(R.id.text_detaile_addr_loca);
		str_detaile_addr_loca = (TextView)findViewById(R.id.str_detaile_addr_loca);
		layout_detaile_rescue_expenses = (RelativeLayout)findViewById(R.id.layout_detaile_rescue_expenses);
		layout_textCompleteAt = (RelativeLayout)findViewById(R.id.layout_details_compl_time);
		layout_textCancelAt = (RelativeLayout)findViewById(R.id.layout_details_cancel_time);
		layout_textRefundAt = (RelativeLayout)findViewById(R.id.layout_details_refund_time);
		layout_textEmptyingFee = (RelativeLayout)findViewById(R.id.layout_detaile_non_occupancy_surcharge);
		layout_textRefundMoney = (RelativeLayout)findViewById(R.id.layout_detaile_refund_amount);
		layout_textAmountmoney = (RelativeLayout)findViewById(R.id.layout_detaile_amount_money);
		layout_detaile_destination = (RelativeLayout)findViewById(R.id.layout_detaile_destination);
		layout_detaile_insurance_company = (RelativeLayout)findViewById(R.id.layout_detaile_insurance_company);
		layout_policy_no = (RelativeLayout)findViewById(R.id.layout_detaile_policy_id);
		layout_photo = (LinearLayout)findViewById(R.id.layout_photo);
		layout_accident_desc = (RelativeLayout)findViewById(R.id.layout_detaile_accident_description);
		layout_invoiceType = (RelativeLayout)findViewById(R.id.layout_detaile_invoice_type);
		layout_invoiceHead = (RelativeLayout)findViewById(R.id.layout_detaile_detaile_invoice_rise);
		layout_recipient = (RelativeLayout)findViewById(R.id.layout_detaile_addr);
		layout_invoicePhone = (RelativeLayout)findViewById(R.id.layout_detaile_invoice_phone);
		layout_invoiceMoblib = (RelativeLayout)findViewById(R.id.layout_detaile_phone);
		layout_invoiceAddress= (RelativeLayout)findViewById(R.id.layout_detaile_addr_loca);
		layout_details_acce = (RelativeLayout)findViewById(R.id.layout_details_acce);
		layout_details_acce.setOnClickListener(this);
		layout_details_tech_name = (RelativeLayout)findViewById(R.id.layout_details_tech_name);
		layout_details_tech_phone = (RelativeLayout)findViewById(R.id.layout_details_tech_phone);
		layout_detaile_applyReason = (RelativeLayout)findViewById(R.id.layout_detaile_applyReason);
		layut_details_carframe_id = (RelativeLayout)findViewById(R.id.layut_details_carframe_id);
		layut_detaile_car_type = (RelativeLayout)findViewById(R.id.layut_detaile_car_type);
		layut_detaile_seat_numb = (RelativeLayout)findViewById(R.id.layut_detaile_seat_numb);
		// The VIN, vehicle type and seat count rows are hidden here, and nothing in this class
		// shows them again, though uiSuccess still fills their text.
		layut_details_carframe_id.setVisibility(View.GONE);
		layut_detaile_car_type.setVisibility(View.GONE);
		layut_detaile_seat_numb.setVisibility(View.GONE);


		layout_detaile_see_invoice = (RelativeLayout)findViewById(R.id.layout_detaile_see_invoice);
		// Sends whatever electronicInvoice and orderId hold at tap time. This row stays visible
		// only after an electronic-invoice response with a non-empty link.
		layout_detaile_see_invoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RescueOrderDetailsActivity.this,AskSeeInvoiceActivity.class);
				intent.putExtra("electronicInvoice", electronicInvoice);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		});

		actionbar_rigth_btn1 = (Button) findViewById(R.id.actionbar_rigth_btn1);
		actionbar_rigth_btn2 = (Button) findViewById(R.id.actionbar_rigth_btn2);
		actionbar_rigth_btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in, so the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + "4000000000"));
				startActivity(intent);
			}
		});

		// Opens the invoice request form with data cached from the last response, marked with flag
		// "2" and request code 100.
		actionbar_rigth_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(RescueOrderDetailsActivity.this,
							AskForInvoiceActivity.class);

				intent.putExtra("orderId",orderId);
				intent.putExtra("reporterName",reporterName);
				intent.putExtra("reporterMobile",reporterMobile);
				intent.putExtra("orderId",orderId);
				intent.putExtra("lpo",lpo);
				intent.putExtra("flag","2");

					startActivityForResult(intent, 100);
			}
		});

		// This id comes from the network module's R class, not the app's.
		actionbar_left_btn = (ImageButton) findViewById(com.tordalia.network.R.id.actionbar_left_btn);
		actionbar_left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Bound here but made visible only in uiSuccess, when an invoice may be requested.
		layout_rigth_btn = (RelativeLayout) findViewById(R.id.layout_rigth_btn);
	}
	
	/**
	 * Also called from onEventMainThread to reload the order after an evaluation update.
	 */
	public void initData(){
		// The HUD tag matches the thread name given to netPost, and uiSuccess filters replies by
		// that same string.
		showProgressHUD("", "queryRescueOrderDetail");
		netPost("queryRescueOrderDetail", PackagePostData.queryRescueOrderDetail(itemId),RescueOrderBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		dissmisProgressHUD();
		if ("queryRescueOrderDetail".equals(netMessage.threadName)) {
			// The cast holds because initData asked netPost to parse the reply into
			// RescueOrderBean.
			RescueOrderBean responsebean = (RescueOrderBean) netMessage.responsebean;

			// Stored first so that the invoice screens get the server's recId, not the itemId the
			// query used.
			orderId = responsebean.detail.recId;
			textOrderId.setText(responsebean.detail.recId);
			textCreateAt.setText(responsebean.detail.createAt);


			// Each status picks its own rows. 100 shows tobepaid, 101 shows have_in_hand, 102 shows
			// already_completed, 103 shows paidfailure, 202 shows refunded. 200, 201, 203 and any
			// other code show pending_refund along with the cancel time.
			if (responsebean.detail.orderStatus.equals("102")) {
				// A completed order keeps the completion time and order money rows; every refund,
				// fee and amount row is hidden, and so is the apply reason row below.
				layout_textCancelAt.setVisibility(View.GONE);
				layout_textRefundAt.setVisibility(View.GONE);
				layout_textEmptyingFee.setVisibility(View.GONE);
				layout_textRefundMoney.setVisibility(View.GONE);
				layout_textAmountmoney.setVisibility(View.GONE);

				textOrderStatus.setText(getString(R.string.already_completed));
				textCompleteAt.setText(responsebean.detail.completeAt);
				layout_detaile_applyReason.setVisibility(View.GONE);
			}else if(responsebean.detail.orderStatus.equals("103")){

				// For 103 the only date row left is the creation time, and the order money row is
				// the only money row left.
				layout_textCompleteAt.setVisibility(View.GONE);
				layout_textCancelAt.setVisibility(View.GONE);
				layout_textRefundAt.setVisibility(View.GONE);
				layout_textEmptyingFee.setVisibility(View.GONE);
				layout_textRefundMoney.setVisibility(View.GONE);
				layout_textAmountmoney.setVisibility(View.GONE);

				textOrderStatus.setText(getString(R.string.paidfailure));
			}else if(responsebean.detail.orderStatus.equals("100") || responsebean.detail.orderStatus.equals("101")){

				layout_textCompleteAt.setVisibility(View.GONE);
				layout_textCancelAt.setVisibility(View.GONE);
				layout_textRefundAt.setVisibility(View.GONE);
				layout_textEmptyingFee.setVisibility(View.GONE);
				layout_textRefundMoney.setVisibility(View.GONE);
				layout_textAmountmoney.setVisibility(View.GONE);

				// One branch serves both codes; the ternary shows tobepaid for 100 and
				// have_in_hand for 101.
				textOrderStatus.setText(getString(responsebean.detail.orderStatus.equals("100") ? R.string.tobepaid : R.string.have_in_hand));
			}else if(responsebean.detail.orderStatus.equals("200")){

				// In 200 the cancel time, fee and amount rows stay, while completion, refund time,
				// refund money and order money are hidden; the refund sum appears in the amount
				// row instead.
				layout_textCompleteAt.setVisibility(View.GONE);
				layout_textRefundMoney.setVisibility(View.GONE);
				layout_textRefundAt.setVisibility(View.GONE);
				layout_detaile_rescue_expenses.setVisibility(View.GONE);

				textOrderStatus.setText(getString(R.string.pending_refund));
				textCancelAt.setText(responsebean.detail.cancelAt);

				// TextUtils.isEmpty also treats null as empty. With no fee, the fee shows ¥ 0 and
				// the evaluation row is hidden as well.
				if (TextUtils.isEmpty(responsebean.detail.emptyingFee)) {
					textEmptyingFee.setText("¥ 0");
					layout_details_acce.setVisibility(View.GONE);
				}else {
					textEmptyingFee.setText("¥ "+ responsebean.detail.emptyingFee);
				}
				// The fee row is forced visible for every refund status. 100 to 103 hide it.
				layout_textEmptyingFee.setVisibility(View.VISIBLE);
				// refundMoney must be non-null here, since isEmpty is called on it directly.
				if (responsebean.detail.refundMoney.isEmpty()) {
					textAmountmoney.setText("¥ 0");
				}else {
					textAmountmoney.setText("¥ "+ responsebean.detail.refundMoney);
				}
			}else if(responsebean.detail.orderStatus.equals("201")){

				// Same rows and texts as 200; only the status code differs.
				layout_textCompleteAt.setVisibility(View.GONE);
				layout_textRefundMoney.setVisibility(View.GONE);
				layout_textRefundAt.setVisibility(View.GONE);
				layout_detaile_rescue_expenses.setVisibility(View.GONE);

				textOrderStatus.setText(getString(R.string.pending_refund));
				textCancelAt.setText(responsebean.detail.cancelAt);

				if (TextUtils.isEmpty(responsebean.detail.emptyingFee)) {
					textEmptyingFee.setText("¥ 0");
					layout_details_acce.setVisibility(View.GONE);
				}else {
					textEmptyingFee.setText("¥ "+ responsebean.detail.emptyingFee);
				}
				layout_textEmptyingFee.setVisibility(View.VISIBLE);
				if (responsebean.detail.refundMoney.isEmpty()) {
					textAmountmoney.setText("¥ 0");
				}else {
					textAmountmoney.setText("¥ "+ responsebean.detail.refundMoney);
				}
			}else if(responsebean.detail.orderStatus.equals("202")){

				// In 202 the refund time and refund money rows carry the result, while the amount,
				// cancel time and order money rows are hidden.
				layout_detaile_rescue_expenses.setVisibility(View.GONE);
				layout_textCompleteAt.setVisibility(View.GONE);
				layout_textAmountmoney.setVisibility(View.GONE);
				layout_textCancelAt.setVisibility(View.GONE);

				textOrderStatus.setText(getString(R.string.refunded));
				textRefundAt.setText(responsebean.detail.refundAt);

				// Unlike 200, 201, 203 and the fallback, an empty fee here does not hide the
				// evaluation row.
				if (TextUtils.isEmpty(responsebean.detail.emptyingFee)) {
					textEmptyingFee.setText("¥ 0");
				}else {
					textEmptyingFee.setText("¥ "+ responsebean.detail.emptyingFee);
				}

				layout_textEmptyingFee.setVisibility(View.VISIBLE);
				if (responsebean.detail.refundMoney.isEmpty()) {
					// The refund sum goes into the refund money row here, not into the amount row
					// that the pending statuses use.
					textRefundMoney.setText("¥ 0");
				}else {
					textRefundMoney.setText("¥ "+ responsebean.detail.refundMoney);
				}
			}else if(responsebean.detail.orderStatus.equals("203")){

				// 203 and the fallback below repeat the 200 layout, but they call isEmpty on
				// emptyingFee directly, so that field must be non-null for them.
				layout_textCompleteAt.setVisibility(View.GONE);
				layout_textRefundMoney.setVisibility(View.GONE);
				layout_textRefundAt.setVisibility(View.GONE);
				textOrderStatus.setText(getString(R.string.pending_refund));
				textCancelAt.setText(responsebean.detail.cancelAt);
				layout_detaile_rescue_expenses.setVisibility(View.GONE);

				if (responsebean.detail.emptyingFee.isEmpty()) {
					textEmptyingFee.setText("¥ 0");
					layout_details_acce.setVisibility(View.GONE);
				}else {
					textEmptyingFee.setText("¥ "+ responsebean.detail.emptyingFee);
				}
				layout_textEmptyingFee.setVisibility(View.VISIBLE);
				if (responsebean.detail.refundMoney.isEmpty()) {
					textAmountmoney.setText("¥ 0");
				}else {
					textAmountmoney.setText("¥ "+ responsebean.detail.refundMoney);
				}
			}else {

				// Reached for any unlisted code, including an empty one; its rows and texts match
				// 203 exactly.
				layout_textCompleteAt.setVisibility(View.GONE);
				layout_textRefundMoney.setVisibility(View.GONE);
				layout_textRefundAt.setVisibility(View.GONE);
				textOrderStatus.setText(getString(R.string.pending_refund));
				textCancelAt.setText(responsebean.detail.cancelAt);
				layout_detaile_rescue_expenses.setVisibility(View.GONE);

				if (responsebean.detail.emptyingFee.isEmpty()) {
					textEmptyingFee.setText("¥ 0");
					layout_details_acce.setVisibility(View.GONE);
				}else {
					textEmptyingFee.setText("¥ "+ responsebean.detail.emptyingFee);
				}
				layout_textEmptyingFee.setVisibility(View.VISIBLE);
				if (responsebean.detail.refundMoney.isEmpty()) {
					textAmountmoney.setText("¥ 0");
				}else {
					textAmountmoney.setText("¥ "+ responsebean.detail.refundMoney);
				}
			}

			//判断是否已结束，如果已结束且未申请开具发票，可申请开具发票
			if (responsebean.detail.orderStatus.equals("102")) {
				// The same rule holds for 100 and 101 below: the invoice button appears only when
				// no invoice id exists yet. A set id leaves the button in whatever state the
				// layout or an earlier pass left it.
				if (responsebean.detail.invoiceId.isEmpty()) {
					layout_rigth_btn.setVisibility(View.VISIBLE);
				}
                // Evaluation is only possible for a 102 order that has none yet. canEvaluate gates
                // the click on layout_details_acce. For every other status it keeps its previous
                // value.
                if (responsebean.detail.evaluation.isEmpty()){
                    canEvaluate = true;
                }else {
                    canEvaluate = false;
                }
			}else if(responsebean.detail.orderStatus.equals("202")){
				// In 202 an invoice may be requested only when part of the money was kept. A
				// refund of "30" on an order of "100" shows the button; "100" on "100" does not.
				// An empty refund counts as 0. Float.parseFloat throws NumberFormatException on any
				// other non-numeric amount.
				if (responsebean.detail.invoiceId.isEmpty() && (responsebean.detail.refundMoney.isEmpty() ? 0f : Float.parseFloat(responsebean.detail.refundMoney)) < Float.parseFloat(responsebean.detail.orderMoney)) {

					layout_rigth_btn.setVisibility(View.VISIBLE);
				}
			}else if(responsebean.detail.orderStatus.equals("100")){
				if (responsebean.detail.invoiceId.isEmpty()) {
					layout_rigth_btn.setVisibility(View.VISIBLE);
				}
			}else if(responsebean.detail.orderStatus.equals("101")){
				if (responsebean.detail.invoiceId.isEmpty()) {
					layout_rigth_btn.setVisibility(View.VISIBLE);
				}
			}

			// Each optional row below is hidden when its field is empty and filled otherwise.
			// These fields must be non-null, since isEmpty is called on each of them.
			if (responsebean.detail.technicianName.isEmpty()) {
				layout_details_tech_name.setVisibility(View.GONE);
			}else {
				textTechnicianName.setText(responsebean.detail.technicianName);
			}

			if (responsebean.detail.technicianMobile.isEmpty()) {
				layout_details_tech_phone.setVisibility(View.GONE);
			}else {
				textTechnicianMobile.setText(responsebean.detail.technicianMobile);
			}

			// An empty evaluation shows the not_evaluated label instead of blank text.
			if (responsebean.detail.evaluation.isEmpty()) {
				textEvaluation.setText(getString(R.string.not_evaluated));
			}else {
				textEvaluation.setText(responsebean.detail.evaluation);
			}
            // Kept exactly as received, so it is an empty string when the order has no evaluation.
            evaluation = responsebean.detail.evaluation;

            if (responsebean.detail.insuranceCompany.isEmpty()) {
				layout_detaile_insurance_company.setVisibility(View.GONE);
			}else {
				textInsuranceCompany.setText(responsebean.detail.insuranceCompany);
			}

			if (responsebean.detail.policyNo.isEmpty()) {
				layout_policy_no.setVisibility(View.GONE);
			}else {
				textPolicy_no.setText(responsebean.detail.policyNo);
			}

			if (responsebean.detail.accidentDesc.isEmpty()) {
				layout_accident_desc.setVisibility(View.GONE);
			}else {
				textAccident_desc.setText(responsebean.detail.accidentDesc);
			}

			if (responsebean.detail.destination.isEmpty()) {
				layout_detaile_destination.setVisibility(View.GONE);
			}else {
				textDestination.setText(responsebean.detail.destination);
			}

			// Type "1" is labelled electronic and "2" paper. Any other value, including an empty
			// one, hides every invoice row and the view-invoice row.
			if (responsebean.detail.invoiceType.equals("1")) {

				// Making every invoice row visible undoes any hiding from an earlier pass on a
				// reload. The phone row is then hidden at once, and the mobile number still shows
				// through the mobile row.
				layout_invoiceType.setVisibility(View.VISIBLE);
				layout_invoiceHead.setVisibility(View.VISIBLE);
				layout_recipient.setVisibility(View.VISIBLE);
				layout_invoicePhone.setVisibility(View.VISIBLE);
				layout_invoiceMoblib.setVisibility(View.VISIBLE);
				layout_invoiceAddress.setVisibility(View.VISIBLE);
				layout_detaile_see_invoice.setVisibility(View.VISIBLE);

				layout_invoicePhone.setVisibility(View.GONE);

				textInvoiceType.setText(getString(R.string.electronic_invoice));
				textInvoiceHead.setText(responsebean.detail.invoiceHead);
				textInvoicePhone.setText(responsebean.detail.invoiceMobile);
				textInvoiceHead.setText(responsebean.detail.invoiceHead);
				textRecipient.setText(responsebean.detail.invoiceRecipient);
				textInvoiceMolib.setText(responsebean.detail.invoiceMobile);
				// The address row is reused for the email: its text gets the email and its label
				// switches to the email string.
				textInvoiceAddress.setText(responsebean.detail.email);
				str_detaile_addr_loca.setText(getString(R.string.email));
				// Saved for the view-invoice click; an empty link hides that row again right away.
				electronicInvoice = responsebean.detail.electronicInvoice;
				if (responsebean.detail.electronicInvoice.isEmpty()) {
					layout_detaile_see_invoice.setVisibility(View.GONE);
				}
			}else if(responsebean.detail.invoiceType.equals("2")){
				layout_invoiceType.setVisibility(View.VISIBLE);
				layout_invoiceHead.setVisibility(View.VISIBLE);
				layout_recipient.setVisibility(View.VISIBLE);
				layout_invoicePhone.setVisibility(View.VISIBLE);
				layout_invoiceMoblib.setVisibility(View.VISIBLE);
				layout_invoiceAddress.setVisibility(View.VISIBLE);
				layout_detaile_see_invoice.setVisibility(View.VISIBLE);

				layout_invoicePhone.setVisibility(View.GONE);

				// A paper invoice shows the postal address under the address label and never
				// offers the view-invoice row.
				textInvoiceType.setText(getString(R.string.paper_invoice));
				textInvoiceHead.setText(responsebean.detail.invoiceHead);
				textRecipient.setText(responsebean.detail.invoiceRecipient);
				textInvoiceMolib.setText(responsebean.detail.invoiceMobile);
				textInvoiceAddress.setText(responsebean.detail.invoiceAddress);
				layout_detaile_see_invoice.setVisibility(View.GONE);
				str_detaile_addr_loca.setText(getString(R.string.detaile_addr_loca));
			}else {
				layout_invoiceType.setVisibility(View.GONE);
				layout_invoiceHead.setVisibility(View.GONE);
				layout_recipient.setVisibility(View.GONE);
				layout_invoicePhone.setVisibility(View.GONE);
				layout_invoiceMoblib.setVisibility(View.GONE);
				layout_invoiceAddress.setVisibility(View.GONE);
				layout_detaile_see_invoice.setVisibility(View.GONE);
			}

			// the detail is reloaded after an evaluation update, so drop the previous picture list
			urlsList.clear();
			// When all four URLs are empty the whole photo strip is hidden; otherwise each empty
			// slot hides only its own thumbnail.
			if (responsebean.detail.accidentImg1.isEmpty() && responsebean.detail.accidentImg2.isEmpty() &&
					responsebean.detail.accidentImg3.isEmpty() && responsebean.detail.accidentImg4.isEmpty()) {
				layout_photo.setVisibility(View.GONE);
			}else {
				if (!responsebean.detail.accidentImg1.isEmpty()) {
					// The tag is the list size before the add, so it equals this URL's index. With
					// img1 empty and img2 set, img2 gets tag 0 and opens the viewer at the first
					// picture.
					imageAccident_img1.setTag(urlsList.size());
					urlsList.add(responsebean.detail.accidentImg1);
					ImageLoader.getInstance().displayImage(responsebean.detail.accidentImg1,imageAccident_img1, myOptions);
				}else {
					// GONE is never reversed in this class, so once a slot is hidden it stays
					// hidden for the rest of this activity's life.
					imageAccident_img1.setVisibility(View.GONE);
				}
				if (!responsebean.detail.accidentImg2.isEmpty()) {
					imageAccident_img2.setTag(urlsList.size());
					urlsList.add(responsebean.detail.accidentImg2);
					ImageLoader.getInstance().displayImage(responsebean.detail.accidentImg2,imageAccident_img2, myOptions);
				}else {
					imageAccident_img2.setVisibility(View.GONE);
				}
				if (!responsebean.detail.accidentImg3.isEmpty()) {
					imageAccident_img3.setTag(urlsList.size());
					urlsList.add(responsebean.detail.accidentImg3);
					ImageLoader.getInstance().displayImage(responsebean.detail.accidentImg3,imageAccident_img3, myOptions);
				}else {
					imageAccident_img3.setVisibility(View.GONE);
				}
				if (!responsebean.detail.accidentImg4.isEmpty()) {
					imageAccident_img4.setTag(urlsList.size());
					urlsList.add(responsebean.detail.accidentImg4);
					ImageLoader.getInstance().displayImage(responsebean.detail.accidentImg4,imageAccident_img4, myOptions);
				}else {
					imageAccident_img4.setVisibility(View.GONE);
				}
			}

			//救援费用
			if (responsebean.detail.orderMoney.isEmpty()) {
				// This line runs for every status, though 200 to 203 and the fallback hide its
				// row.
				textOrderMoney.setText("¥ 0");
			}else {
				textOrderMoney.setText("¥ "+ responsebean.detail.orderMoney);
			}

			// These fields are written without empty checks, so an empty value leaves its row
			// showing blank text.
			textItemName.setText(responsebean.detail.rescueName);

			textApplyReason.setText(responsebean.detail.applyReason);
			textLpo.setText(responsebean.detail.lpo);
			textVin.setText(responsebean.detail.vin);
			textReporterName.setText(responsebean.detail.reporterName);
			textReporterMobile.setText(responsebean.detail.reporterMobile);
			textBrandName.setText(responsebean.detail.brandName);
			textVehicleProduct.setText(responsebean.detail.vehicleProduct);
			textSeatNum.setText(responsebean.detail.seatNum);
			textRescueAddress.setText(responsebean.detail.rescueAddress);

			// Cached for the invoice request button, which sends them; before the first response
			// they hold empty strings.
			lpo = responsebean.detail.lpo;
			reporterName = responsebean.detail.reporterName;
			reporterMobile = responsebean.detail.reporterMobile;

		}
	}
	
	@Override
	public void uiFinish(OFNetMessage netMessage) {
		// Dismisses the HUD before handing the message to the base class; uiSuccess dismisses it
		// as well.
		dissmisProgressHUD();
		super.uiFinish(netMessage);
	}

	@Override
	public void onClick(View v) {
		// Stays null unless the evaluation case creates it.
		Intent intent = null;
		switch (v.getId()) {
			case R.id.imageView3:
				// Each thumbnail opens the viewer at the urlsList index stored in its tag when its
				// photo was added, so the position stays inside the array built in showPicture.
				if(v.getTag() != null)
					showPicture((Integer) v.getTag());
				break;
			// Same handling as the first thumbnail. A null tag means no URL was loaded into this
			// slot, so the tap is ignored.
			case R.id.imageView4:
				if(v.getTag() != null)
					showPicture((Integer) v.getTag());
				break;
			case R.id.imageView5:
				if(v.getTag() != null)
					showPicture((Integer) v.getTag());
				break;
			case R.id.imageView6:
				if(v.getTag() != null)
					showPicture((Integer) v.getTag());
				break;

			case R.id.layout_details_acce:
				// Opens the evaluation screen with the intent's caseId, only when canEvaluate was
				// set by a 102 order without an evaluation.
				if(canEvaluate == true){
					// canEvaluate stays true after this launch; only a later response can set it
					// to false.
					intent = new Intent(this, RescueOrderTechAddrActivity.class);
					intent.putExtra("flag", "3");
					intent.putExtra("caseId",caseId);
					startActivity(intent);
				}

				break;
			// The photo strip matches here but has no action of its own.
			case R.id.layout_photo:
				break;
		}
	}

	/**
	 * Copies urlsList into a fresh array on each call and opens the picture viewer at the given
	 * position; an empty list opens nothing. The position comes from a thumbnail tag, so it
	 * indexes this same array.
	 */
	public void showPicture(int position){
		if(urlsList==null || urlsList.size()==0)
			return;
		imageUrls = new String[urlsList.size()];
		for (int i = 0; i < urlsList.size(); i++) {
			imageUrls[i]=urlsList.get(i);
		}

		Intent intent = new Intent();
		intent.setClass(this, ShowPicturesActivity.class);
		intent.putExtra("show_position", position);
		intent.putExtra("show_pictures", imageUrls);
		startActivity(intent);

	}

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so initData can show the
     * HUD here. The reload then refreshes the evaluation text and canEvaluate.
     */
    public void onEventMainThread(UpdateEvaluationEvent event) {

        initData();
    }
}
