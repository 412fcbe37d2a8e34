/*
 * Shows one rescue order's details for confirmation and lets the user pay for it, cancel it, or
 * ask for an invoice. onCreate reads the orderId extra, binds the views, wires the listeners, then
 * posts a queryRescueOrderDetail request. uiSuccess copies the reply's detail into string fields
 * and calls setData, which toggles the optional rows and fills the text and images. The action-bar
 * invoice button opens AskForInvoiceActivity with request code 100, and onActivityResult fills the
 * invoice block from its reply. Cancelling goes through a confirm dialog to a
 * cancelRescueOrderByUser request; when it succeeds, the screen posts an UpdateEvent and closes.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.CancleOrderBean;
import com.tordalia.app.bean.RescueOrderBean;
import com.tordalia.app.event.UpdateEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.Locale;

/**
 * 订单详情
 *
 */
public class OrderRescuePayActivity extends BaseActivtiy {

    public ImageButton actionbar_left_btn;
    public Button actionbar_rigth_btn1, actionbar_rigth_btn2;
    protected ImageLoader imageLoader;
    private TextView lpo_tv, reporterName_tv, reporterMobile_tv, brand_tv, rescueAddress_tv, destination_tv, insuranceCompany_tv, policyNo_tv, accidentDesc_tv, rescue_item_tv, count_tv;
    private TextView rescue_item_tip_tv, rescue_tip_tv, rescue_help_tip_tv;
    private View insuranceCompany_view, policyNo_view, scene_img_view, rescue_item_tip_view;
    private LinearLayout  destination_ll, insuranceCompany_ll, policyNo_ll, scene_img_ll, accidentDesc_ll;
    private ImageView accident_Img1, accident_Img2, accident_Img3, accident_Img4;
    private Button go_buy;
    /**
     * Payment transaction id from the order detail. It stays null until queryRescueOrderDetail
     * succeeds, and the pay button ignores clicks while it is null or empty.
     */
    private String transId;
    private LinearLayout ask_for_invoice;
    private TextView invoice_type, invoiceHead_tv, recipient_tv, mobilephone_tv, invoice_email_tv, invoice_email_et;
    /**
     * Order values that uiSuccess copies from the detail reply. recId feeds the cancel request,
     * and invoiceId and the reporter values feed the invoice screen. count receives orderMoney
     * and, unlike the others, starts as null rather than an empty string.
     */
    private String invoiceId = "", lpo = "", reporterName = "", reporterMobile = "", itemId = "", itemName = "", price = "", brandId = "", brandName = "", vehicleProduct = "",
            seatNum = "", rescueAddress = "", destination = "", insuranceCompany = "", policyNo = "", accidentImg1 = "", accidentImg2 = "", accidentImg3 = "", accidentImg4 = "",
            accidentDesc = "", rescueCityName = "", rescueProvinceName = "", count, rescueCityCode = "", rescueProvinceCode = "", orderId = "", recId = "", simpleDestination = "";
    private Double rescueAddrLon = 0d, rescueAddrLat = 0d;
    /**
     * One span instance is shared by the rescue tip text and the price text, to color part of
     * each.
     */
    private ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#e12150"));;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_rescue_order);
        setTitles(getString(R.string.confirm_order));
        // Invoice button: sends the current invoiceId, reporter, orderId and lpo to
        // AskForInvoiceActivity. flag "2" is passed as it stands, and request code 100 is the code
        // onActivityResult checks for.
        this.mActionBar.setRefreshBtn(R.drawable.sos_nav_invoice, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderRescuePayActivity.this, AskForInvoiceActivity.class);
                intent.putExtra("invoiceId", invoiceId);
                intent.putExtra("reporterName", reporterName);
                intent.putExtra("reporterMobile", reporterMobile);
                intent.putExtra("orderId", orderId);
                intent.putExtra("lpo", lpo);
                intent.putExtra("flag", "2");
                startActivityForResult(intent, 100);
            }
        });

        setRightImageBtn(R.drawable.sos_nav_order_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleClick();
            }
        });
        // Both the stub image and the empty-URI image are the scene background placeholder.
        // setData passes these options to each scene photo it loads.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.item_for_scene_bg).showImageForEmptyUri(R.drawable.item_for_scene_bg).cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(0)).build();
        // Read before initData, because the query request is built from orderId.
        orderId = getIntent().getStringExtra("orderId");
        initView();
        // Runs after initView, since it attaches click handlers to the views that initView finds.
        setListener();
        initData();
    }

    private void initView() {
        imageLoader = ImageLoader.getInstance();
        lpo_tv = (TextView) findViewById(R.id.lpo_tv);
        reporterName_tv = (TextView) findViewById(R.id.reporterName_tv);
        reporterMobile_tv = (TextView) findViewById(R.id.reporterMobile_tv);
        brand_tv = (TextView) findViewById(R.id.brand_tv);
        rescueAddress_tv = (TextView) findViewById(R.id.rescueAddress_tv);
        destination_tv = (TextView) findViewById(R.id.destination_tv);
        insuranceCompany_tv = (TextView) findViewById(R.id.insuranceCompany_tv);
        policyNo_tv = (TextView) findViewById(R.id.policyNo_tv);
        accidentDesc_tv = (TextView) findViewById(R.id.accidentDesc_tv);
        rescue_item_tv = (TextView) findViewById(R.id.rescue_item_tv);
        count_tv = (TextView) findViewById(R.id.count_tv);
        accident_Img1 = (ImageView) findViewById(R.id.accident_Img1);
        accident_Img2 = (ImageView) findViewById(R.id.accident_Img2);
        accident_Img3 = (ImageView) findViewById(R.id.accident_Img3);
        accident_Img4 = (ImageView) findViewById(R.id.accident_Img4);
        rescue_item_tip_tv = (TextView) findViewById(R.id.rescue_item_tip_tv);
        rescue_item_tip_view = (View) findViewById(R.id.rescue_item_tip_view);
        go_buy = (Button) findViewById(R.id.go_buy);
        destination_ll = (LinearLayout) findViewById(R.id.destination_ll);
        insuranceCompany_ll = (LinearLayout) findViewById(R.id.insuranceCompany_ll);
        policyNo_ll = (LinearLayout) findViewById(R.id.policyNo_ll);
        scene_img_ll = (LinearLayout) findViewById(R.id.scene_img_ll);
        accidentDesc_ll = (LinearLayout) findViewById(R.id.accidentDesc_ll);
        insuranceCompany_view = (View) findViewById(R.id.insuranceCompany_view);
        policyNo_view = (View) findViewById(R.id.policyNo_view);
        scene_img_view = (View) findViewById(R.id.scene_img_view);

        ask_for_invoice = (LinearLayout) findViewById(R.id.ask_for_invoice);
        // Hidden until uiSuccess or onActivityResult shows that an invoice exists.
        ask_for_invoice.setVisibility(View.GONE);
        invoice_type = (TextView) findViewById(R.id.invoice_type);
        invoiceHead_tv = (TextView) findViewById(R.id.invoiceHead_tv);
        recipient_tv = (TextView) findViewById(R.id.recipient_tv);
        mobilephone_tv = (TextView) findViewById(R.id.mobilephone_tv);
        invoice_email_tv = (TextView) findViewById(R.id.invoice_email_tv);
        invoice_email_et = (TextView) findViewById(R.id.invoice_email_et);

        rescue_tip_tv = (TextView) findViewById(R.id.rescue_tip_tv);
        rescue_help_tip_tv = (TextView) findViewById(R.id.rescue_help_tip_tv);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.rescue_tip));
        // Characters 17 to 30 of the rescue_tip string are colored red. In every locale that
        // string must be at least 30 characters long, or setSpan throws.
        spannableStringBuilder.setSpan(redColorSpan, 17, 30, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        rescue_tip_tv.setText(spannableStringBuilder);

        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(getString(R.string.rescue_help_tip));
        // Everything from character 5 to the end of rescue_help_tip becomes a link to
        // HelpServiceActivity. It is drawn in the service_tip color, without underline or shadow.
        spannableStringBuilder1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(OrderRescuePayActivity.this, HelpServiceActivity.class);
                intent.putExtra("requested_page_key", "2");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); // 去掉下划线
                ds.clearShadowLayer(); // 去掉阴影
                ds.setColor(getResources().getColor(R.color.service_tip));
            }
        }, 5, spannableStringBuilder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        rescue_help_tip_tv.setHighlightColor(getResources().getColor(zxc.com.gkdvr.R.color.transparent)); // 设置点击后的颜色为透明
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the help link would not respond.
        rescue_help_tip_tv.setMovementMethod(LinkMovementMethod.getInstance());

        rescue_help_tip_tv.setText(spannableStringBuilder1);
    }

    /**
     * Called after each successful detail query: hides or shows the optional rows from the loaded
     * values, fills the text views and loads the scene photos. The destination row and the trailer
     * tip appear only when itemName equals the trailer string of the current locale.
     */
    private void setData() {
        if (itemName.equals(getString(R.string.trailer))) {
            rescue_item_tip_tv.setVisibility(View.VISIBLE);
            rescue_item_tip_view.setVisibility(View.VISIBLE);
            destination_ll.setVisibility(View.VISIBLE);
        } else {
            rescue_item_tip_tv.setVisibility(View.GONE);
            rescue_item_tip_view.setVisibility(View.GONE);
            destination_ll.setVisibility(View.GONE);
        }
        // The insurance company row and the policy row each show, with their divider, only when
        // their value is non-empty.
        if (AndroidUtils.isStringEmpty(insuranceCompany)) {
            insuranceCompany_ll.setVisibility(View.GONE);
            insuranceCompany_view.setVisibility(View.GONE);
        } else {
            insuranceCompany_ll.setVisibility(View.VISIBLE);
            insuranceCompany_view.setVisibility(View.VISIBLE);
        }
        if (AndroidUtils.isStringEmpty(policyNo)) {
            policyNo_ll.setVisibility(View.GONE);
            policyNo_view.setVisibility(View.GONE);
        } else {
            policyNo_ll.setVisibility(View.VISIBLE);
            policyNo_view.setVisibility(View.VISIBLE);
        }
        // The photo section and its divider are hidden only when all four photo URLs are empty.
        if (AndroidUtils.isStringEmpty(accidentImg1) && AndroidUtils.isStringEmpty(accidentImg2) && AndroidUtils.isStringEmpty(accidentImg3) && AndroidUtils.isStringEmpty(accidentImg4)) {
            scene_img_ll.setVisibility(View.GONE);
            scene_img_view.setVisibility(View.GONE);
        } else {
            scene_img_ll.setVisibility(View.VISIBLE);
            scene_img_view.setVisibility(View.VISIBLE);
        }
        if (AndroidUtils.isStringEmpty(accidentDesc)) {
            accidentDesc_ll.setVisibility(View.GONE);
        } else {
            accidentDesc_ll.setVisibility(View.VISIBLE);
        }
        lpo_tv.setText(lpo);
        reporterName_tv.setText(reporterName);
        reporterMobile_tv.setText(reporterMobile);
        brand_tv.setText(brandName);
        rescueAddress_tv.setText(rescueAddress);
        insuranceCompany_tv.setText(insuranceCompany);
        policyNo_tv.setText(policyNo);
        accidentDesc_tv.setText(accidentDesc);
        rescue_item_tv.setText(itemName);
        // The price text is the rescue_price template formatted with price, followed by count. For
        // example, if the result is 10 characters long, characters 4 to 10 turn red. The text
        // needs at least 4 characters for setSpan.
        count_tv.setText(getString(R.string.rescue_price, price) + count);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(count_tv.getText().toString());
        spannableStringBuilder.setSpan(redColorSpan, 4, count_tv.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        count_tv.setText(spannableStringBuilder);
        // A missing photo is set INVISIBLE rather than GONE, so the other photos keep their slots
        // in the row.
        if (accidentImg1.equals("")) {
            accident_Img1.setVisibility(View.INVISIBLE);
        } else {
            accident_Img1.setVisibility(View.VISIBLE);
            imageLoader.displayImage(accidentImg1, accident_Img1, options);
        }
        if (accidentImg2.equals("")) {
            accident_Img2.setVisibility(View.INVISIBLE);
        } else {
            accident_Img2.setVisibility(View.VISIBLE);
            imageLoader.displayImage(accidentImg2, accident_Img2, options);
        }
        if (accidentImg3.equals("")) {
            accident_Img3.setVisibility(View.INVISIBLE);
        } else {
            accident_Img3.setVisibility(View.VISIBLE);
            imageLoader.displayImage(accidentImg3, accident_Img3, options);
        }
        if (accidentImg4.equals("")) {
            accident_Img4.setVisibility(View.INVISIBLE);
        } else {
            accident_Img4.setVisibility(View.VISIBLE);
            imageLoader.displayImage(accidentImg4, accident_Img4, options);
        }
        // When no photo exists, all four views become GONE. This overrides the INVISIBLE set
        // above, so the empty row takes no space.
        if (AndroidUtils.isStringEmpty(accidentImg1) && AndroidUtils.isStringEmpty(accidentImg2) && AndroidUtils.isStringEmpty(accidentImg3) && AndroidUtils.isStringEmpty(accidentImg4)) {
            accident_Img1.setVisibility(View.GONE);
            accident_Img2.setVisibility(View.GONE);
            accident_Img3.setVisibility(View.GONE);
            accident_Img4.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        // Each thumbnail opens ShowPicturesActivity with a one-element array at position 0, so the
        // viewer shows only the tapped photo. The URL is read at tap time, so it reflects the
        // latest loaded detail.
        accident_Img1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] imageList = new String[]{accidentImg1};
                Intent startIntent = new Intent(OrderRescuePayActivity.this, ShowPicturesActivity.class);
                startIntent.putExtra("show_position", 0);
                startIntent.putExtra("show_pictures", imageList);
                OrderRescuePayActivity.this.startActivity(startIntent);
            }
        });
        accident_Img2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] imageList = new String[]{accidentImg2};
                Intent startIntent = new Intent(OrderRescuePayActivity.this, ShowPicturesActivity.class);
                startIntent.putExtra("show_position", 0);
                startIntent.putExtra("show_pictures", imageList);
                OrderRescuePayActivity.this.startActivity(startIntent);
            }
        });
        accident_Img3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] imageList = new String[]{accidentImg3};
                Intent startIntent = new Intent(OrderRescuePayActivity.this, ShowPicturesActivity.class);
                startIntent.putExtra("show_position", 0);
                startIntent.putExtra("show_pictures", imageList);
                OrderRescuePayActivity.this.startActivity(startIntent);
            }
        });
        accident_Img4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] imageList = new String[]{accidentImg4};
                Intent startIntent = new Intent(OrderRescuePayActivity.this, ShowPicturesActivity.class);
                startIntent.putExtra("show_position", 0);
                startIntent.putExtra("show_pictures", imageList);
                OrderRescuePayActivity.this.startActivity(startIntent);
            }
        });

        go_buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // transId is set only by the detail query, so taps before that reply arrives do
                // nothing.
                if (transId != null && !transId.isEmpty()) {
                    startPay(OrderRescuePayActivity.this, transId);
                }
            }
        });
    }

    /**
     * Confirm dialog. Only the positive button goes on to send the cancel request.
     */
    public void cancleClick() {
        OFAlertDialog aAlertDialog = new OFAlertDialog(this);
        aAlertDialog.setTitles(R.string.remind);
        aAlertDialog.setMessage(R.string.rescue_cancle);
        aAlertDialog.setPositiveButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleOrder();
            }
        });
        aAlertDialog.setNegativeButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        aAlertDialog.show();
    }

    /**
     * Uses recId from the detail reply, so it relies on queryRescueOrderDetail having succeeded
     * first. The same tag names the progress HUD and the request, and uiSuccess uses it to tell
     * the reply apart.
     */
    public void cancleOrder() {
        showProgressHUD("", "cancelRescueOrderByUser");
        netPost("cancelRescueOrderByUser", PackagePostData.cancleOrderDetail(recId), CancleOrderBean.class);
    }

    /**
     * The tag given to the HUD and to netPost comes back as message.threadName, which uiSuccess
     * uses to recognise the detail reply.
     */
    public void initData() {
        showProgressHUD("", "queryRescueOrderDetail");
        netPost("queryRescueOrderDetail", PackagePostData.queryRescueOrderDetail(orderId), RescueOrderBean.class);
    }

    /**
     * Replies are told apart by thread name. A detail reply fills the fields, the destination line
     * and the invoice block, then calls setData. A cancel reply posts UpdateEvent("1", "") on the
     * default EventBus and closes this screen.
     */
    @Override
    public void uiSuccess(OFNetMessage message) {
        super.uiSuccess(message);
        if ("queryRescueOrderDetail".equals(message.threadName)) {
            RescueOrderBean responsebean = (RescueOrderBean) message.responsebean;
            // Every order value is replaced from the reply, including any invoiceId set earlier
            // through onActivityResult.
            transId = responsebean.detail.transId;
            recId = responsebean.detail.recId;
            lpo = responsebean.detail.lpo;
            reporterName = responsebean.detail.reporterName;
            reporterMobile = responsebean.detail.reporterMobile;
            itemName = responsebean.detail.rescueName;
            brandName = responsebean.detail.brandName;
            vehicleProduct = responsebean.detail.vehicleProduct;
            seatNum = responsebean.detail.seatNum;
            rescueAddress = responsebean.detail.rescueAddress;
            destination = responsebean.detail.destination;
            simpleDestination = responsebean.detail.simpleDestination;
            accidentDesc = responsebean.detail.accidentDesc;
            insuranceCompany = responsebean.detail.insuranceCompany;
            policyNo = responsebean.detail.policyNo;
            invoiceId = responsebean.detail.invoiceId;
            accidentImg1 = responsebean.detail.accidentImg1;
            accidentImg2 = responsebean.detail.accidentImg2;
            accidentImg3 = responsebean.detail.accidentImg3;
            accidentImg4 = responsebean.detail.accidentImg4;
            count = responsebean.detail.orderMoney;

            // An empty simpleDestination shows the not_fill label in another color instead of a
            // blank field.
            if (!AndroidUtils.isStringEmpty(simpleDestination)) {
                destination_tv.setText(simpleDestination);
                destination_tv.setTextColor(getResources().getColor(R.color.calling_text_color));
            } else {
                destination_tv.setText(getString(R.string.not_fill));
                destination_tv.setTextColor(getResources().getColor(R.color.calling_wei_tian));
            }

            // A non-empty invoiceId means an invoice already exists: the block is shown and the
            // action-bar invoice button is hidden; otherwise the button stays available. A null
            // invoiceId also takes this branch, since only the empty string fails the check.
            // invoiceType "1" shows the email; any other value shows the paper address.
            if (!"".equals(responsebean.detail.invoiceId)) {
                ask_for_invoice.setVisibility(View.VISIBLE);
                if ("1".equals(responsebean.detail.invoiceType)) {
                    invoice_type.setText(getString(R.string.electronic_invoice));
                    invoice_email_tv.setText(getString(R.string.receives_mail));
                    invoice_email_et.setText(responsebean.detail.email);
                } else {
                    invoice_type.setText(getString(R.string.paper_invoice));
                    invoice_email_tv.setText(getString(R.string.paper_invoice));
                    invoice_email_et.setText(responsebean.detail.invoiceAddress);
                }
                invoiceHead_tv.setText(responsebean.detail.invoiceHead);
                recipient_tv.setText(responsebean.detail.invoiceRecipient);
                mobilephone_tv.setText(responsebean.detail.invoiceMobile);
                this.mActionBar.setRefreshBtnGone();
            } else {
                ask_for_invoice.setVisibility(View.GONE);
                this.mActionBar.setRefreshBtnVisibility();
            }
            setData();
        } else if ("cancelRescueOrderByUser".equals(message.threadName)) {
            EventBus.getDefault().post(new UpdateEvent("1", ""));
            finish();
        }
    }

    @Override
    public void uiFailure(OFNetMessage message) {
        super.uiFailure(message);
    }

    /**
     * Example: if the default language is en and the resources use zh, the languages differ and
     * the JVM default becomes zh_CN. When they match, nothing changes. Only Locale's default is
     * changed, not the activity's configuration.
     */
    private void resetLocal(Activity activity) {
        Locale locale = Locale.getDefault();
        Locale config = activity.getResources().getConfiguration().locale;

        // 默认语言与当前配置的语言不一致时,改用简体中文
        if (!locale.getLanguage().equals(config.getLanguage())) {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        }
    }

    /**
     * Adjusts the default locale first, then builds the transid/appid query string from transId.
     */
    private void startPay(final Activity activity, final String transId) {
        resetLocal(activity);
        getTransdata(transId);
    }

    /**
     * Handles the invoice screen's reply for request code 100. Any other code, or a result other
     * than RESULT_OK, leaves the block as it is. Unlike the detail path, the paper address comes
     * from the "address" extra. The action-bar invoice button is hidden once an invoice is
     * returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            invoiceId = data.getStringExtra("invoiceId");
            ask_for_invoice.setVisibility(View.VISIBLE);
            if ("1".equals(data.getStringExtra("invoiceType"))) {
                invoice_type.setText(getString(R.string.electronic_invoice));
                invoice_email_tv.setText(getString(R.string.receives_mail));
                invoice_email_et.setText(data.getStringExtra("email"));
            } else {
                invoice_type.setText(getString(R.string.paper_invoice));
                invoice_email_tv.setText(getString(R.string.paper_invoice));
                invoice_email_et.setText(data.getStringExtra("address"));
            }
            invoiceHead_tv.setText(data.getStringExtra("invoiceHead"));
            recipient_tv.setText(data.getStringExtra("recipient"));
            mobilephone_tv.setText(data.getStringExtra("mobilephone"));
            this.mActionBar.setRefreshBtnGone();
        }
    }

    /**
     * Plain concatenation with no URL encoding, so transId is inserted as it stands, and a null
     * transId becomes the text "null".
     */
    public static String getTransdata(String transId) {
        String transdata = "transid=" + transId + "&appid=YOUR_APP_ID";

        return transdata;
    }
}
