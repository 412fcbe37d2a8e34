/*
 * Shows a product or service chosen on an earlier screen, lets the user pick a delivery mode and
 * address, checks the form and posts a new order. handlerIntent copies the intent extras into
 * fields, then initView binds the views and sets what is visible from goodsType, isPickUp,
 * isSupportAutoRefund and isAgencyGoods. Requests go out through netPost under a name, and
 * uiSuccess branches on responseMessage.threadName to fill in the default address or to pass the
 * new order's ids to startPay. deliveryMethod holds the mode as a string ("0" offline service, "1"
 * mailing, "2" pick-up) and is read when the order body is built.
 */
package com.tordalia.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AppSubmitOrderPaymentBean;
import com.tordalia.app.bean.GetDeliveryAddressListBean;
import com.tordalia.app.bean.NewGoodsOrder;
import com.tordalia.app.bean.StartPaymentBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.DialogUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.network.OFNetMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Locale;

public class SubmitOrderActivity extends BaseActivtiy {
  private TextView  tvName;
  private ImageView img;
  private TextView  tvServiceName;
  private TextView  tvServicePrice;
  private TextView  tvPhone;
  private TextView  tvMoney;
  /**
   * Shared by every instance: one ImageLoader, and one option set that shows the default logo
   * while loading or for an empty URL, caches in memory and on disk, and draws corners with radius
   * 0.
   */
  protected static ImageLoader        mImageLoader     = ImageLoader.getInstance();
  protected static DisplayImageOptions                mOptions         = new DisplayImageOptions.Builder()
      .showStubImage(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default)
      .showImageForEmptyUri(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc()
      .displayer(new RoundedBitmapDisplayer(0))
      .build();

  private String            orderId;
  private String            transId;
  private EditText          etForget;
  private String            phone;
  private Button            btnCommit;
  private String            shopName;
  private String            serviceName;
  private String            serviceTimeFrom;
  private String            serviceTimeEnd;
  private String            servicePrice;
  private String            goodsId;
  private String            imgUrl;
  private String storeId;
  private RelativeLayout    rl_phone;

  private RelativeLayout rl_full_name;
  private RelativeLayout rl_id_card;

  private EditText et_full_name;
  private EditText et_id_card;

  private RelativeLayout rl_distribution_mode;
  private TextView distribution_mode_tv;
  /**
   * Starts as "0". initView sets "1" for goodsType "1" and "0" for goodsType "0", and the mode
   * dialog switches it to "1" or "2".
   */
  private String deliveryMethod = "0";
  /**
   * In every assignment index 0 is mailing and index 1, when present, is pick-up, so the dialog
   * maps which 0 to "1" and which 1 to "2".
   */
  private String[] freightType;//配送方式
  private LinearLayout add_address;
  private LinearLayout goods_receipt_ll;
  private TextView recipientsName_tv;
  private TextView recipientsPhone_tv;
  private TextView deliveryAddress_tv;

  /**
   * Overwritten by the intent extra, which may be null; every check uses "1".equals(...), so null
   * counts as not agency goods.
   */
  String isAgencyGoods = "0";
  private String goodsType;
  private String isPickUp;
  private LinearLayout card_ll;
  private ImageView card_left_img;
  private ImageView card_right_img;
  private String isSupportAutoRefund;
  private Dialog gotoLoginDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_submit_order);
    // handlerIntent must run before initView, which reads the fields it fills.
    handlerIntent();
    initView();
  }

  private void handlerIntent() {
    // Missing extras come back null; initView guards each value it displays with a null check or a
    // constant-first equals.
    if (getIntent() != null) {
      shopName = getIntent().getStringExtra("merchantName");
      serviceName = getIntent().getStringExtra("serviceName");
      serviceTimeFrom = getIntent().getStringExtra("serviceTimeFrom");
      serviceTimeEnd = getIntent().getStringExtra("serviceTimeEnd");
      servicePrice = getIntent().getStringExtra("servicePrice");
      goodsId = getIntent().getStringExtra("serviceId");
      imgUrl = getIntent().getStringExtra("serviceImage");
      storeId = getIntent().getStringExtra("merchantID");
      isAgencyGoods = getIntent().getStringExtra("isAgencyGoods");
      goodsType=getIntent().getStringExtra("goodsType");
      isPickUp=getIntent().getStringExtra("isPickUp");
      isSupportAutoRefund=getIntent().getStringExtra("isSupportAutoRefund");
    }

  }

  private void initView() {
    setTitles(getString(R.string.submit_order));

    tvName=(TextView) findViewById(R.id.tv_name);
     img=(ImageView) findViewById(R.id.img);
     tvServiceName=(TextView) findViewById(R.id.tv_service_name);
     tvServicePrice=(TextView) findViewById(R.id.tv_price);
     tvPhone=(TextView) findViewById(R.id.tv_phone);
     tvMoney=(TextView) findViewById(R.id.tv_money);
     etForget=(EditText) findViewById(R.id.et_forget);

    btnCommit=(Button) findViewById(R.id.tv_commit);

    rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);

    rl_full_name = (RelativeLayout) findViewById(R.id.rl_full_name);

    rl_id_card = (RelativeLayout) findViewById(R.id.rl_id_card);;

    et_full_name = (EditText) findViewById(R.id.et_full_name);

    et_id_card = (EditText) findViewById(R.id.et_id_card);

    // Agency goods need a real name and an ID number, which netOrder validates only in this case.
    if ("1".equals(isAgencyGoods)) {
      rl_full_name.setVisibility(View.VISIBLE);
      rl_id_card.setVisibility(View.VISIBLE);
    } else {
      rl_full_name.setVisibility(View.GONE);
      rl_id_card.setVisibility(View.GONE);
    }

    rl_distribution_mode = (RelativeLayout) findViewById(R.id.rl_distribution_mode);
    distribution_mode_tv = (TextView) findViewById(R.id.distribution_mode_tv);
    distribution_mode_tv.setText(R.string.parcel_post);
    // Default list with both modes; the goodsType "1" block below narrows it to mailing unless
    // isPickUp is "0".
    freightType = new String[]{getString(R.string.parcel_post) , getString(R.string.home_from_mentioning)};

    tvName.setText(shopName == null ? "" : shopName);
    tvServiceName.setText(serviceName == null ? "" : serviceName);
    // Example: servicePrice "25" shows as "¥25"; a null price leaves both price views empty.
    tvServicePrice.setText(servicePrice == null ? "" : "¥" + servicePrice);
    tvMoney.setText(servicePrice == null ? "" : "¥" + servicePrice);
    phone=MyApplication.getPref().mobile;
    tvPhone.setText(phone == null ? "" : phone);
    mImageLoader.displayImage(imgUrl, img, mOptions);

    card_ll = (LinearLayout) findViewById(R.id.card_ll);
    card_left_img = (ImageView) findViewById(R.id.card_left_img);
    card_right_img = (ImageView) findViewById(R.id.card_right_img);

    add_address = (LinearLayout) findViewById(R.id.add_address);//添加收货地址
    goods_receipt_ll = (LinearLayout) findViewById(R.id.goods_receipt_ll);//收货地址
    recipientsName_tv = (TextView) findViewById(R.id.recipientsName_tv);
    recipientsPhone_tv = (TextView) findViewById(R.id.recipientsPhone_tv);
    deliveryAddress_tv = (TextView) findViewById(R.id.deliveryAddress_tv);
    // Both the empty-address prompt and the filled address card open the address manager with
    // request code 101, which onActivityResult checks before filling the card.
    add_address.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SubmitOrderActivity.this, ManageAddressActivity.class);
        intent.putExtra("addressflag", 0);
        startActivityForResult(intent,101);
      }
    });

    goods_receipt_ll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SubmitOrderActivity.this, ManageAddressActivity.class);
        intent.putExtra("addressflag", 0);
        startActivityForResult(intent,101);
      }
    });

    // Online mailing: the phone row is hidden, the mode row is shown, and the address list is
    // fetched at once so a default address can fill the card.
    if (goodsType != null && "1".equals(goodsType)) {//在线邮寄
      deliveryMethod = "1";
      card_ll.setVisibility(View.VISIBLE);
      card_left_img.setVisibility(View.VISIBLE);
      card_right_img.setVisibility(View.GONE);
      card_left_img.setImageResource(R.drawable.zai_xian_you_ji);
      rl_phone.setVisibility(View.GONE);
      freightType = new String[]{getString(R.string.parcel_post)};
      //支持到店自提

      if (isPickUp != null && "0".equals(isPickUp)) {
        card_right_img.setVisibility(View.VISIBLE);
        card_right_img.setImageResource(R.drawable.zhi_chi_zi_ti);
        freightType = new String[]{getString(R.string.parcel_post) , getString(R.string.home_from_mentioning)};
      }

      rl_distribution_mode.setVisibility(View.VISIBLE);
      getDeliveryAddressList(0);
    }

    // Offline service: the phone row stays visible because netOrder sends that number, and no mode
    // row is shown.
    if (goodsType != null && "0".equals(goodsType)) {//线下服务
      deliveryMethod = "0";
      card_ll.setVisibility(View.VISIBLE);
      card_left_img.setVisibility(View.VISIBLE);
      card_right_img.setVisibility(View.GONE);
      card_left_img.setImageResource(R.drawable.xian_xia_fu_wu);
      rl_phone.setVisibility(View.VISIBLE);

      //支持自动退款

      if (isSupportAutoRefund != null && "0".equals(isSupportAutoRefund)) {
        card_right_img.setVisibility(View.VISIBLE);
        card_right_img.setImageResource(R.drawable.guo_qi_tui_kuan);
      }

      rl_distribution_mode.setVisibility(View.GONE);
    }

    distribution_mode_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AlertDialog modeDialog = new AlertDialog.Builder(SubmitOrderActivity.this)
            .setTitle(getString(R.string.distribution_mode))
            .setSingleChoiceItems(freightType, deliveryMethod.equals("1") ? 0 : 1 , new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {

                    distribution_mode_tv.setText(freightType[0]);
                    deliveryMethod = "1";

                    // Fetches the list only when neither the prompt nor the card is visible, which
                    // is the state that choosing pick-up leaves behind; otherwise the address
                    // already on screen is kept.
                    if (add_address.getVisibility() == View.GONE && goods_receipt_ll.getVisibility() == View.GONE) {
                        getDeliveryAddressList(0);
                    }
                    dialog.dismiss();
                    rl_phone.setVisibility(View.GONE);
                } else {
                  // With the one-item list (mailing only) this check keeps freightType[1] from
                  // being read out of range.
                  if(freightType.length>1){
                    distribution_mode_tv.setText(freightType[1]);
                    deliveryMethod = "2";
                    add_address.setVisibility(View.GONE);
                    goods_receipt_ll.setVisibility(View.GONE);
                    rl_phone.setVisibility(View.VISIBLE);
                  }
                  dialog.dismiss();

                }
              }
            })
            .create();
          if (!modeDialog.isShowing()){
            modeDialog.show();
          }
      }
    });

    btnCommit.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // When the stored username equals this fixed value, ordering is blocked and a dialog
        // offers to keep browsing or to open NewLoginActivity; any other user goes straight to
        // netOrder.
        if ("13000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
          View contentView = getLayoutInflater()
              .inflate(R.layout.dialog_content_go_to_login, null);
          gotoLoginDialog = DialogUtils.showCustomDialogContent(SubmitOrderActivity.this, contentView,
              getString(R.string.stroll_again),
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  if (gotoLoginDialog != null && gotoLoginDialog.isShowing()) {
                    gotoLoginDialog.dismiss();
                  }

                }
              },
              getString(R.string.register_immediately),
              new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  Intent loginRegisterIntent = new Intent(SubmitOrderActivity.this,
                      NewLoginActivity.class);
                  startActivity(loginRegisterIntent);
                }
              }, 1, true, null);
          // A dialog returned already showing is dismissed first, then made cancelable and shown.
          if (gotoLoginDialog != null && gotoLoginDialog.isShowing()) {
            gotoLoginDialog.dismiss();
          }
          gotoLoginDialog.setCancelable(true);
          gotoLoginDialog.show();
        } else {
          netOrder();
        }

      }
    });
    // Runs after the goodsType blocks so it overrides them: agency goods never show the mode row,
    // even for mailing.
    if ("1".equals(isAgencyGoods)) {
      rl_distribution_mode.setVisibility(View.GONE);
    }
  }
  /**
   * The mode argument is packed into the request body; the progress name and request name are the
   * same string that uiSuccess matches against threadName.
   */
  private void getDeliveryAddressList(int deliveryMethod) {
    String getDeliveryAddressList = PackagePostData.getDeliveryAddressList(deliveryMethod);
    showProgressHUD("", "getDeliveryAddressList");
    String nameID = "getDeliveryAddressList";
    netPost(nameID, getDeliveryAddressList, GetDeliveryAddressListBean.class);
  }

  private void netOrder() {
    // Without a product id there is nothing to order, so it returns without any message.
    if (goodsId == null) {
      return;
    }
    String mobile = tvPhone.getText().toString().trim();

    String contactName = recipientsName_tv.getText().toString().trim();//收货人
    String contactPhone = recipientsPhone_tv.getText().toString().trim();//收货人电话
    String receiptAddress = deliveryAddress_tv.getText().toString().trim();//收货地址

    String full_name = et_full_name.getText().toString().trim();
    String id_card = et_id_card.getText().toString().trim();

    // The phone must be non-empty and pass CheckUtil.checkPhone in every mode, even mailing where
    // its row is hidden; for mailing it is then blanked so only the recipient's contact is sent.
    if (!TextUtils.isEmpty(mobile) && CheckUtil.checkPhone(mobile)) {
      //如果是邮寄
      if("1".equals(deliveryMethod) && "".equals(contactName)){
        Toast.makeText(SubmitOrderActivity.this,R.string.please_select_the_delivery_address,Toast.LENGTH_SHORT).show();
        return;
      }
      if("1".equals(deliveryMethod)){
        mobile ="";
      }

      // Agency checks run in order: name present, at most 10 characters (an 11-character name is
      // rejected), ID present, ID passes CheckUtil.checkIdCard; the first failure shows a toast
      // and stops.
      if("1".equals(isAgencyGoods) && TextUtils.isEmpty(full_name)){
        Toast.makeText(SubmitOrderActivity.this,R.string.please_fill_in_your_name_before_submitting_it,Toast.LENGTH_SHORT).show();
        return;
      }
      if("1".equals(isAgencyGoods) && full_name.length() > 10){
        Toast.makeText(SubmitOrderActivity.this,R.string.name_up_to_10_words,Toast.LENGTH_SHORT).show();
        return;
      }
      if("1".equals(isAgencyGoods) && TextUtils.isEmpty(id_card)){
        Toast.makeText(SubmitOrderActivity.this,R.string.please_fill_in_your_id_number_before_submitting_it,Toast.LENGTH_SHORT).show();
        return;
      }
      if("1".equals(isAgencyGoods) && !CheckUtil.checkIdCard(id_card)){
        Toast.makeText(SubmitOrderActivity.this,R.string.please_enter_the_correct_identification_number,Toast.LENGTH_SHORT).show();
        return;
      }
      showProgressHUD("", "newOrder");
      String remark = etForget.getText().toString().trim();
      String nameID = "newOrder";
      // For pick-up and offline service the contact fields may be empty strings, since the address
      // views were never filled.
      String body = PackagePostData.newGoodsOrder(goodsId, deliveryMethod, contactName,contactPhone,receiptAddress,
          remark, mobile,full_name,id_card,isAgencyGoods);
      netPost(nameID, body, NewGoodsOrder.class);
    } else {
      Toast.makeText(SubmitOrderActivity.this, R.string.mobile_error, Toast.LENGTH_SHORT).show();
    }
  }

    @Override
    public void uiSuccess(OFNetMessage responseMessage) {
        super.uiSuccess(responseMessage);
        if ("startPayment".equals(responseMessage.threadName)) {
            StartPaymentBean responsebean = (StartPaymentBean) responseMessage.responsebean;
            if (responsebean != null) {
                StartPaymentBean.DetailBean detail = responsebean.detail;
            }
        }
        if ("appSubmitOrderPayment".equals(responseMessage.threadName)) {
            AppSubmitOrderPaymentBean responsebean = (AppSubmitOrderPaymentBean) responseMessage.responsebean;
            if (responsebean != null) {
                AppSubmitOrderPaymentBean.Detail detail = responsebean.detail;

            }
        }
        if ("newOrder".equals(responseMessage.threadName)) {
            NewGoodsOrder responsebean = (NewGoodsOrder) responseMessage.responsebean;
            // A reply without detail is ignored; otherwise the order and transaction ids are kept
            // and startPay gets transId with subcpId as msgId.
            if (responsebean != null && responsebean.detail != null) {
                orderId = responsebean.detail.id;
                transId = responsebean.detail.transId;
                startPay(SubmitOrderActivity.this, transId, responsebean.detail.subcpId);
            }
        }
        if ("getDeliveryAddressList".equals(responseMessage.threadName)) {
            GetDeliveryAddressListBean responsebean = (GetDeliveryAddressListBean) responseMessage.responsebean;
            // The first entry with isDefaultAddress "1" fills the card and returns; each
            // non-default entry before it shows the prompt, so with no default the prompt stays.
            // An empty list also shows the prompt.
            if(responsebean.detail.list!=null&&responsebean.detail.list.size()!=0){
                for (GetDeliveryAddressListBean.AddressInfo addressInfo:responsebean.detail.list){
                    if ("1".equals(addressInfo.isDefaultAddress)){
                        goods_receipt_ll.setVisibility(View.VISIBLE);
                        add_address.setVisibility(View.GONE);
                        recipientsName_tv.setText(addressInfo.recipientsName);
                        recipientsPhone_tv.setText(addressInfo.recipientsPhone);
                        deliveryAddress_tv.setText(addressInfo.locationArea + addressInfo.detailAddress);
                        return;
                    }
                    else{
                        goods_receipt_ll.setVisibility(View.GONE);
                        add_address.setVisibility(View.VISIBLE);
                    }
                }
            }else {
                goods_receipt_ll.setVisibility(View.GONE);
                add_address.setVisibility(View.VISIBLE);

            }

        }
    }

    @Override
    public void uiError(OFNetMessage message) {
        super.uiError(message);
    }

    @Override
    public void uiFailure(OFNetMessage error) {
        super.uiFailure(error);
    }

    /**
     * Joins the transaction id into a key=value string; trxId "T1" gives "transid=T1&appid="
     * followed by the fixed app id.
     */
    private String getTransdata(String trxId) {
        String transdata = "transid=" + trxId + "&appid=YOUR_APP_ID";


        return transdata;
    }

    /**
     * Compares the default locale's language with the activity configuration's; only when they
     * differ is the JVM default set to Locale.SIMPLIFIED_CHINESE, and the activity configuration
     * is not changed.
     */
    private void resetLocal(Activity activity) {
        Locale loc = Locale.getDefault();
        Configuration activityConf = activity.getResources().getConfiguration();
        Locale actLocale = activityConf.locale;
        if (!loc.getLanguage().equals(actLocale.getLanguage())) {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        }
    }

    /**
     * Resets the locale and builds the transaction string before checking msgId; an empty msgId
     * returns early.
     */
    private void startPay(Activity activity, String transId, String msgId) {
        resetLocal(activity);
        String transdata = getTransdata(transId);
        if(TextUtils.isEmpty(msgId))
        {
            return;
        }
    }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only results from the address manager (request 101) with RESULT_OK are read; the returned
    // "addressInfo" replaces the prompt with the filled card, using the same fields as the
    // default-address path in uiSuccess.
    if (resultCode == RESULT_OK && requestCode == 101) {
      GetDeliveryAddressListBean.AddressInfo addressInfo = (GetDeliveryAddressListBean.AddressInfo) data.getSerializableExtra("addressInfo");
      goods_receipt_ll.setVisibility(View.VISIBLE);
      add_address.setVisibility(View.GONE);
      recipientsName_tv.setText(addressInfo.recipientsName);
      recipientsPhone_tv.setText(addressInfo.recipientsPhone);
      deliveryAddress_tv.setText(addressInfo.locationArea + addressInfo.detailAddress);
    }
  }
}
