/*
 * Shows a read-only confirmation of a rescue order requested by phone, built from Intent extras,
 * and then submits that order for payment. onCreate copies the extras into fields. initView binds
 * the views and hides sections whose values are empty, initData fills in the text and loads up to
 * four scene photos, and setListener wires up the photo previews and the buy button. The buy
 * button posts the order under the thread name "pay4callingRescue", and uiSuccess routes each
 * response by that name, keeping the returned orderId and passing the transId to startPay. An
 * invoice chosen in AskForInvoiceActivity (request code 100) replaces invoiceId, which goes out
 * with the order when it is later submitted.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.Pay4callingRescueBean;
import com.tordalia.app.bean.RescueOrderBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.rescue.RescueMainActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Locale;

/**
 * 确认拨打电话救援订单信息:
 *
 */

public class SureRescueOrderActivity extends BaseActivtiy {

    /**
     * Views are bound once in initView; initData and setListener expect them to be non-null, so
     * initView must run before either of them.
     */
    private TextView lpo_tv, reporterName_tv, reporterMobile_tv, brand_tv, rescueAddress_tv, insuranceCompany_tv, policyNo_tv, accidentDesc_tv, rescue_item_tv, count_tv,
            rescue_item_tip_tv, rescue_tip_tv, rescue_help_tip_tv, destination_tv;
    private View rescue_item_tip_view, insuranceCompany_view, policyNo_view, scene_img_view;
    private ImageView accident_Img1, accident_Img2, accident_Img3, accident_Img4;
    private Button go_buy;
    protected ImageLoader imageLoader;
    private LinearLayout destination_ll, insuranceCompany_ll, policyNo_ll, scene_img_ll, accidentDesc_ll, ask_for_invoice;
    private TextView invoice_type,invoiceHead_tv, recipient_tv, mobilephone_tv, invoice_email_tv,invoice_email_et;
    /**
     * Starts empty, is overwritten by the "invoiceId" extra in onCreate and again by each accepted
     * AskForInvoiceActivity result; whatever it holds when go_buy is tapped is what gets posted.
     */
    private String invoiceId = "";

    /**
     * The "" defaults only last until onCreate, which reassigns each field from getStringExtra;
     * that call returns null for a key the Intent does not carry.
     */
    private String lpo = "", reporterName = "", reporterMobile = "", itemId = "", itemName = "", rescueType = "", price = "", brandId = "", brandName = "",
            rescueAddress = "", insuranceCompany = "", policyNo = "", accidentImg1 = "",
            accidentImg2 = "", accidentImg3 = "", accidentImg4 = "", accidentDesc = "";

    private String rescueCityName = "", rescueProvinceName = "";
    /**
     * Read with getDoubleExtra and a default of 0, so a missing coordinate stays 0.0 and is posted
     * as the text "0.0".
     */
    private Double rescueAddrLon=0.0, rescueAddrLat=0.0;
    private String rescueCityCode = "", rescueProvinceCode = "";
    /**
     * One span object colours both the rescue tip and the price text; each use is on its own
     * SpannableStringBuilder.
     */
    private ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#e12150"));
    /**
     * orderId stays empty until a pay4callingRescue response arrives and is then forwarded to the
     * invoice screen; caseId comes from a queryRescueOrderDetail response and decides which screen
     * follows.
     */
    String orderId = "", caseId = "";
    /**
     * simpleDestination is the short text shown on screen, while destination is the fuller text
     * sent in the order; both travel with the order.
     */
    private String simpleDestination = "",destination="";
    private Double destinationAddrLon=0.0, destinationAddrLat=0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView calls findViewById, or every lookup returns null.
        setContentView(R.layout.activity_sure_rescue_order);
        setTitles(getString(R.string.confirm_order));
        // The invoice button in the title bar passes the current invoice and reporter details,
        // plus orderId if a payment response has already set it.
        setRightImageBtn(R.drawable.sos_nav_invoice, new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SureRescueOrderActivity.this, AskForInvoiceActivity.class);
                intent.putExtra("invoiceId", invoiceId);
                intent.putExtra("reporterName", reporterName);
                intent.putExtra("reporterMobile", reporterMobile);
                intent.putExtra("orderId", orderId);
                intent.putExtra("lpo", lpo);
                // Request code 100 is the only one onActivityResult reacts to.
                startActivityForResult(intent, 100);
            }
        });

        // The same drawable serves as loading stub and as the empty-URI image, files are cached on
        // disc, and a corner radius of 0 keeps thumbnails square.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.item_for_scene_bg).showImageForEmptyUri(R.drawable.item_for_scene_bg)
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
        // The extras have to be read before initView, because its visibility checks test these
        // fields.
        if (getIntent() != null) {
            lpo = getIntent().getStringExtra("lpo");
            reporterName = getIntent().getStringExtra("reporterName");
            reporterMobile = getIntent().getStringExtra("reporterMobile");
            itemId =getIntent().getStringExtra("itemId");
            itemName =getIntent().getStringExtra("itemName");
            price =getIntent().getStringExtra("price");
            brandId =getIntent().getStringExtra("brandId");
            rescueType =getIntent().getStringExtra("rescueType");
            brandName = getIntent().getStringExtra("brandName");
            rescueAddress = getIntent().getStringExtra("rescueAddress");
            insuranceCompany = getIntent().getStringExtra("insuranceCompany");
            policyNo = getIntent().getStringExtra("policyNo");
            invoiceId = getIntent().getStringExtra("invoiceId");
            accidentImg1 = getIntent().getStringExtra("accidentImg1");
            accidentImg2 = getIntent().getStringExtra("accidentImg2");
            accidentImg3 = getIntent().getStringExtra("accidentImg3");
            accidentImg4 = getIntent().getStringExtra("accidentImg4");
            accidentDesc = getIntent().getStringExtra("accidentDesc");
            rescueCityName = getIntent().getStringExtra("rescueCityName");
            rescueProvinceName = getIntent().getStringExtra("rescueProvinceName");
            rescueAddrLon = getIntent().getDoubleExtra("rescueAddrLon",0);
            rescueAddrLat =getIntent().getDoubleExtra("rescueAddrLat",0);
            rescueCityCode = getIntent().getStringExtra("rescueCityCode");
            rescueProvinceCode = getIntent().getStringExtra("rescueProvinceCode");
            destination =getIntent().getStringExtra("destination");
            simpleDestination =getIntent().getStringExtra("simpleDestination");
            destinationAddrLon =getIntent().getDoubleExtra("destinationAddrLon",0);
            destinationAddrLat =getIntent().getDoubleExtra("destinationAddrLat",0);
        }
        // Order matters: initView creates imageLoader and the views, initData fills them and loads
        // images, and setListener then attaches the click handlers.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        // The shared ImageLoader singleton; initData uses it to load the accident photos into
        // their ImageViews.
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
        //发票信息
        ask_for_invoice = (LinearLayout) findViewById(R.id.ask_for_invoice);
        // The invoice panel stays hidden until onActivityResult receives a chosen invoice.
        ask_for_invoice.setVisibility(View.GONE);
        invoice_type=(TextView) findViewById(R.id.invoice_type);
        invoiceHead_tv=(TextView) findViewById(R.id.invoiceHead_tv);
        recipient_tv=(TextView) findViewById(R.id.recipient_tv);
        mobilephone_tv=(TextView) findViewById(R.id.mobilephone_tv);
        invoice_email_tv=(TextView) findViewById(R.id.invoice_email_tv);
        invoice_email_et=(TextView) findViewById(R.id.invoice_email_et);

        // Each optional row is hidden together with its divider view, so no stray separator is
        // left when the row is empty.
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
        // The scene photo section stays visible if at least one of the four image URLs is
        // non-empty.
        if (AndroidUtils.isStringEmpty(accidentImg1) && AndroidUtils.isStringEmpty(accidentImg2) && AndroidUtils.isStringEmpty(accidentImg3)
                && AndroidUtils.isStringEmpty(accidentImg4)) {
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

        rescue_tip_tv = (TextView) findViewById(R.id.rescue_tip_tv);
        rescue_help_tip_tv = (TextView) findViewById(R.id.rescue_help_tip_tv);
        // 设置字体颜色
        SpannableStringBuilder tip = new SpannableStringBuilder(getString(R.string.rescue_tip));
        // Characters 17 up to 30 turn red; the indices are fixed, so the rescue_tip text in every
        // locale must be at least 30 characters long, or setSpan throws IndexOutOfBoundsException.
        tip.setSpan(redColorSpan, 17, 30, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        rescue_tip_tv.setText(tip);
        SpannableStringBuilder help_tip = new SpannableStringBuilder(getString(R.string.rescue_help_tip));
        /*第一个参数,就是我们自己书写一个点击事件的类
         * 第二个参数和第三个参数就是我们需要给文本的哪一部分去做点击事件处理
         * 第四个参数是用来设置字符串的缓冲的类型的
         * */
        help_tip.setSpan(new ClickableSpan() {
            // Tapping the clickable part opens HelpServiceActivity with requested_page_key "2";
            // the span runs from index 5 to the end, so the first five characters stay plain text.
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SureRescueOrderActivity.this, HelpServiceActivity.class);
                intent.putExtra("requested_page_key", "2");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//不需要下划线
                ds.clearShadowLayer();//擦除阴影层
                ds.setColor(getResources().getColor(R.color.service_tip));//没有就执行就会采用父TextView的颜色，默认是蓝色的
            }
        }, 5, help_tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  /*给文本框去设置高亮的上色，不然上面我们设置的颜色都不会有效果
  * setHighlightColor - 设置点击后的文本框颜色
  * */
        rescue_help_tip_tv.setHighlightColor(getResources().getColor(zxc.com.gkdvr.R.color.transparent));
        rescue_help_tip_tv.setMovementMethod(LinkMovementMethod.getInstance());//这句必须设置为LinkMovementMethod的实例，不然不能响应
        // The spanned text is set after the movement method, which is what makes the ClickableSpan
        // react to taps.
        rescue_help_tip_tv.setText(help_tip);
    }

    private void initData() {
        lpo_tv.setText(lpo);
        reporterName_tv.setText(reporterName);
        reporterMobile_tv.setText(reporterMobile);

        brand_tv.setText(brandName);
        rescueAddress_tv.setText(rescueAddress);
        // When simpleDestination is empty, the not_fill placeholder is shown instead, in its own
        // colour, so an unfilled destination stands out from entered values.
        if (!AndroidUtils.isStringEmpty(simpleDestination)) {
            destination_tv.setText(simpleDestination);
            destination_tv.setTextColor(getResources().getColor(R.color.calling_text_color));
        } else {
            destination_tv.setText(getString(R.string.not_fill));
            destination_tv.setTextColor(getResources().getColor(R.color.calling_wei_tian));

        }

        insuranceCompany_tv.setText(insuranceCompany);
        policyNo_tv.setText(policyNo);

        accidentDesc_tv.setText(accidentDesc);
        rescue_item_tv.setText(itemName);
        // The price is formatted into the rescue_price string, and the result is then reread as
        // plain text so the span below can colour part of it.
        count_tv.setText(getString(R.string.rescue_price, price));
        SpannableStringBuilder span = new SpannableStringBuilder(count_tv.getText().toString());
        // Spannable.SPAN_EXCLUSIVE_INCLUSIVE is the same mode as the tip above.
        // Everything after the first 4 characters of the formatted rescue_price text turns red, so
        // the price must follow a 4-character prefix in each translation.
        span.setSpan(redColorSpan, 4, count_tv.getText().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Replaces the plain text with the coloured copy.
        count_tv.setText(span);
        // A single empty slot becomes INVISIBLE rather than GONE, so it keeps its space; for
        // example, with only image 3 set, slots 1 and 2 stay blank and image 3 keeps its position.
        if (accidentImg1.equals("")) accident_Img1.setVisibility(View.INVISIBLE);
        else {
            accident_Img1.setVisibility(View.VISIBLE);
            imageLoader.displayImage(accidentImg1, accident_Img1, options);
        }
        if (accidentImg2.equals("")) accident_Img2.setVisibility(View.INVISIBLE);
        else {
            accident_Img2.setVisibility(View.VISIBLE);
            imageLoader.displayImage(accidentImg2, accident_Img2, options);
        }
        if (accidentImg3.equals("")) accident_Img3.setVisibility(View.INVISIBLE);
        else {
            accident_Img3.setVisibility(View.VISIBLE);
            imageLoader.displayImage(accidentImg3, accident_Img3, options);
        }
        if (accidentImg4.equals("")) accident_Img4.setVisibility(View.INVISIBLE);
        else {
            accident_Img4.setVisibility(View.VISIBLE);
            imageLoader.displayImage(accidentImg4, accident_Img4, options);
        }
        // When all four are empty, every slot collapses with GONE; initView has already hidden the
        // enclosing section in that case.
        if (AndroidUtils.isStringEmpty(accidentImg1) && AndroidUtils.isStringEmpty(accidentImg2) && AndroidUtils.isStringEmpty(accidentImg3)
                && AndroidUtils.isStringEmpty(accidentImg4)) {
            accident_Img1.setVisibility(View.GONE);
            accident_Img2.setVisibility(View.GONE);
            accident_Img3.setVisibility(View.GONE);
            accident_Img4.setVisibility(View.GONE);
        }

        // Only rescueType "1" shows the destination row and the item tip; any other value hides
        // them, yet the destination fields are still posted by go_buy.
        if (rescueType.equals("1")) {
            rescue_item_tip_tv.setVisibility(View.VISIBLE);
            rescue_item_tip_view.setVisibility(View.VISIBLE);
            destination_ll.setVisibility(View.VISIBLE);
        } else {
            rescue_item_tip_tv.setVisibility(View.GONE);
            rescue_item_tip_view.setVisibility(View.GONE);
            destination_ll.setVisibility(View.GONE);
        }

    }


    private void setListener() {

        // Each thumbnail opens ShowPicturesActivity with a one-element array and position 0, so
        // the viewer shows only the tapped photo; the URL is read from the field at tap time.
        accident_Img1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String pictureIds[] = new String[]{accidentImg1};

                Intent intent = new Intent(SureRescueOrderActivity.this, ShowPicturesActivity.class);
                intent.putExtra("show_position", 0);
                intent.putExtra("show_pictures", pictureIds);
                startActivity(intent);
            }
        });

        accident_Img2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String pictureIds[] = new String[]{accidentImg2};

                Intent intent = new Intent(SureRescueOrderActivity.this, ShowPicturesActivity.class);
                intent.putExtra("show_position", 0);
                intent.putExtra("show_pictures", pictureIds);
                startActivity(intent);
            }
        });

        accident_Img3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String pictureIds[] = new String[]{accidentImg3};

                Intent intent = new Intent(SureRescueOrderActivity.this, ShowPicturesActivity.class);
                intent.putExtra("show_position", 0);
                intent.putExtra("show_pictures", pictureIds);
                startActivity(intent);
            }
        });

        accident_Img4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String pictureIds[] = new String[]{accidentImg4};

                Intent intent = new Intent(SureRescueOrderActivity.this, ShowPicturesActivity.class);
                intent.putExtra("show_position", 0);
                intent.putExtra("show_pictures", pictureIds);
                startActivity(intent);
            }
        });
        // The remark is sent empty and the car type comes from the passenger_cars string; the
        // coordinates go through String.valueOf, so 116.4 is sent as "116.4".
        go_buy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pay4callingRescue(lpo, "", reporterName, reporterMobile, itemId, brandId, getString(R.string.passenger_cars), rescueAddress,
                        destination, insuranceCompany, policyNo, invoiceId, accidentImg1, accidentImg2, accidentImg3, accidentImg4, accidentDesc,
                        rescueCityName, rescueProvinceName, ""+ String.valueOf(rescueAddrLon), ""+String.valueOf(rescueAddrLat), rescueCityCode, rescueProvinceCode,simpleDestination,""+String.valueOf(destinationAddrLon),""+String.valueOf(destinationAddrLat));
            }
        });
    }
    /**
     * Every parameter is a positional String passed straight through to
     * PackagePostData.pay4callingRescue in the same order; swapping two arguments still compiles
     * but posts the values under the wrong fields.
     */
    private void pay4callingRescue(String lpo, String remark, String reporterName, String reporterMobile, String itemId, String brandId, String carType,
                                   String rescueAddress, String destination, String insuranceCompany, String policyNo, String invoiceId, String accidentImg1,
                                   String accidentImg2, String accidentImg3, String accidentImg4, String accidentDesc, String rescueCityName,
                                   String rescueProvinceName, String rescueAddrLon, String rescueAddrLat, String rescueCityCode, String rescueProvinceCode,String simpleDestination,String destinationAddrLon,String destinationAddrLat) {
        String data = PackagePostData.pay4callingRescue(lpo, remark, reporterName, reporterMobile, itemId, brandId, carType, rescueAddress, destination,
                insuranceCompany, policyNo, invoiceId, accidentImg1, accidentImg2, accidentImg3, accidentImg4, accidentDesc, rescueCityName,
                rescueProvinceName, rescueAddrLon, rescueAddrLat, rescueCityCode, rescueProvinceCode,simpleDestination,destinationAddrLon,destinationAddrLat);
        // The progress HUD is tagged with the same name as the request thread.
        showProgressHUD("", "pay4callingRescue");
        // The response is parsed into Pay4callingRescueBean and comes back to uiSuccess with
        // threadName "pay4callingRescue".
        netPost("pay4callingRescue", data, Pay4callingRescueBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        // The base handling runs first, then this class routes on the thread name, which matches
        // the tag passed to netPost.
        super.uiSuccess(msg);
        if ("pay4callingRescue".equals(msg.threadName)) {
            Pay4callingRescueBean responsebean = (Pay4callingRescueBean) msg.responsebean;
            String transId = responsebean.detail.transId;
            // orderId is kept in the field so a later visit to the invoice screen receives it;
            // transId is only passed on to startPay.
            orderId = responsebean.detail.orderId;
            startPay(SureRescueOrderActivity.this, transId);

        } else if ("queryRescueOrderDetail".equals(msg.threadName)) {

            // The HUD is dismissed before either outcome. An empty caseId opens a dialog offering
            // to dial customer service or to go back to RescueMainActivity; any other value goes
            // to RescueOrdersActivity.
            dissmisProgressHUD();
            RescueOrderBean bean = (RescueOrderBean) msg.responsebean;
            caseId = bean.detail.caseId;
            if (caseId.isEmpty()) {
                final OFAlertDialog dialog = new OFAlertDialog(this);
                dialog.setTitles(R.string.remind);
                dialog.setMessage(R.string.error_msg);
                dialog.setPositiveButton(R.string.contact_customer, new OnClickListener() {
                    public void onClick(View arg0) {
                        // 用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call, so no call permission is involved.
                        startActivity(intent);

                    }
                });
                dialog.setNegativeButton(R.string.no_customer, new OnClickListener() {
                    public void onClick(View arg0) {
                        // Starts RescueMainActivity without any extras or flags.
                        Intent intent = new Intent(SureRescueOrderActivity.this, RescueMainActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.show();
            } else {

                startActivity(new Intent(SureRescueOrderActivity.this, RescueOrdersActivity.class));
            }

        }
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        // Failures get no screen-specific handling; everything is left to the base class.
        super.uiFailure(msg);
    }

    /*
     * 默认语言与当前配置语言不一致时，恢复为简体中文
     */
    private void resetLocal(Activity act) {
        // Compares only the language codes of the default locale and the resource configuration
        // locale. For example, a default of "en" with a configuration of "zh" sets the default to
        // SIMPLIFIED_CHINESE, while zh_TW against zh_CN changes nothing. The resource
        // configuration itself is not modified.
        Locale locale = Locale.getDefault();

        Configuration configuration = act.getResources().getConfiguration();
        Locale currentLocale = configuration.locale;

        if (!locale.getLanguage().equals(currentLocale.getLanguage())) {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        }
    }

    /**
     * resetLocal runs first so the default locale is adjusted before the transaction string is
     * built from transdata.
     */
    private void startPay(Activity act, String transdata) {
        resetLocal(act);
        getTransdata(transdata);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK is handled; a cancelled invoice screen leaves invoiceId
        // and the hidden panel as they were.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            invoiceId = data.getStringExtra("invoiceId");
            ask_for_invoice.setVisibility(View.VISIBLE);
            // invoiceType "1" is shown as an electronic invoice with an email address; any other
            // value, including a missing one, is shown as a paper invoice with a postal address.
            if ("1".equals(data.getStringExtra("invoiceType"))) {
                invoice_type.setText(getString(R.string.electronic_invoice));
                invoice_email_tv.setText(getString(R.string.receives_mail));
                invoice_email_et.setText(data.getStringExtra("email"));
            }else {
                invoice_type.setText( getString(R.string.paper_invoice));
                invoice_email_tv.setText(getString(R.string.paper_invoice));
                invoice_email_et.setText(data.getStringExtra("address"));
            }
            // These three fields are filled in the same way for both invoice types.
            invoiceHead_tv.setText(data.getStringExtra("invoiceHead"));
            recipient_tv.setText(data.getStringExtra("recipient"));
            mobilephone_tv.setText(data.getStringExtra("mobilephone"));

        }
    }

    /**
     * Concatenates the id into a query string without encoding it; for example, "T1" gives a
     * string that starts with "transid=T1&appid=".
     */
    public static String getTransdata(String transid) {
        return "transid=" + transid + "&appid=YOUR_APP_ID";
    }

}
