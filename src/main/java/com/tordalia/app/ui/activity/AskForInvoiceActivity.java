/*
 * Collects invoice details for an order: header, recipient and phone, plus an email for an
 * electronic invoice or an address for a paper one. Some fields are prefilled from intent extras.
 * The commit button validates the input and posts "saveInvoice". On success, uiSuccess writes the
 * entered values and the returned invoice id into the launching intent, sets it as the result and
 * finishes. The type dialog switches invoiceType between "1" and "2" and clears the shared
 * email/address field. Pressing back while any remembered value is empty asks whether to keep
 * filling or to abandon.
 */
package com.tordalia.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.SaveInvoiceBean;
import com.tordalia.app.event.UpdateEvaluationEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;

import de.greenrobot.event.EventBus;

public class AskForInvoiceActivity extends BaseActivtiy {
    private TextView  invoice_type;
    private EditText  invoiceHead_et;
    private EditText  recipient_et;
    private EditText  mobilephone_et;
    private TextView  invoice_email_tv;
    /**
     * One input serves both purposes: it holds the email for type "1" and the postal address for
     * type "2", and the label and hint are switched to match.
     */
    private EditText  invoice_email_et;

    /**
     * Read from the "invoiceId" extra but sent and returned under the name recId.
     */
    private String    recId                = "";
    private String    invoiceHead          = "";
    private String    mobilephone          = "";
    private String    recipient            = "";
    private String    address              = "";
    private String    email                = "";
    /**
     * "1" means electronic and "2" means paper; it is set to "1" in onCreate before any click can
     * happen.
     */
    private String    invoiceType          = "";
    String            orderId              = "";
    String            lpo                  = "";
    /**
     * The default is overwritten by the extra, which is null when the extra is absent; null takes
     * the non-"2" branch in uiSuccess.
     */
    String            flag                 = "1";
    OFAlertDialog dialog;

    boolean  flagBoolean =false;
    /**
     * Kept so that uiSuccess can reuse the launching intent as the result intent.
     */
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_ask_for_invoice);
        setTitles(R.string.ask_for_invoice);

        intent = getIntent();
        if (intent != null) {
            recId = intent.getStringExtra("invoiceId");
            recipient = intent.getStringExtra("reporterName");
            mobilephone = intent.getStringExtra("reporterMobile");
            orderId = intent.getStringExtra("orderId");
            lpo = intent.getStringExtra("lpo"); 
            flag = intent.getStringExtra("flag");
        }
        setRightBtn(R.string.commit, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                 // Values are read at click time and stored in fields, which onBackPressed later
                 // checks.
                 invoiceHead = invoiceHead_et.getText().toString().trim();
                 mobilephone = mobilephone_et.getText().toString().trim();
                 recipient = recipient_et.getText().toString().trim();
                 // Both address and email come from the same field; the branch at the end sends
                 // only the one that matches the type and blanks the other.
                 address = invoice_email_et.getText().toString().trim();
                 email = invoice_email_et.getText().toString().trim();
                 // The checks run in order: required fields, then length limits, then the
                 // type-specific format. The first failure shows a toast and returns, so no
                 // request is sent.
                 if(AndroidUtils.isStringEmpty(invoiceHead)) {
                     Toast.makeText(AskForInvoiceActivity.this, getString(R.string.please_enter_invoice_header), Toast.LENGTH_SHORT).show();
                     return;
                 }
                 if(AndroidUtils.isStringEmpty(recipient)) {
                     Toast.makeText(AskForInvoiceActivity.this, getString(R.string.please_enter_recipient), Toast.LENGTH_SHORT).show();
                     return;
                 }
                 if(AndroidUtils.isStringEmpty(mobilephone)) {
                     Toast.makeText(AskForInvoiceActivity.this, getString(R.string.p_enterphone), Toast.LENGTH_SHORT).show();
                     return;
                 }
                 // The empty-field message depends on the type: a mailbox prompt for electronic
                 // invoices, an address prompt for paper ones.
                 if(AndroidUtils.isStringEmpty(address) && "1".equals(invoiceType)) {
                     Toast.makeText(AskForInvoiceActivity.this, getString(R.string.please_enter_mailbox), Toast.LENGTH_SHORT).show();
                     return;
                 }
                 if(AndroidUtils.isStringEmpty(address) && "2".equals(invoiceType)) {
                     Toast.makeText(AskForInvoiceActivity.this, getString(R.string.please_enter_address), Toast.LENGTH_SHORT).show();
                     return;
                 }
                 // The limits apply to trimmed text: header at most 30, recipient at most 10 and
                 // phone at most 15 characters. For example, a 31-character header is rejected.
                 if(invoiceHead.length()>30) {
                     Toast.makeText(AskForInvoiceActivity.this, getString(R.string.enter_up_30characters), Toast.LENGTH_SHORT).show();
                     return;
                 }
                 if(recipient.length()>10) {
                     Toast.makeText(AskForInvoiceActivity.this, getString(R.string.enter_up_10characters), Toast.LENGTH_SHORT).show();
                     return;
                 }
                 if(mobilephone.length()>15) {
                     Toast.makeText(AskForInvoiceActivity.this, getString(R.string.enter_correct_phone_number), Toast.LENGTH_SHORT).show();
                     return;
                 }
                 // Only an electronic invoice gets an email-format check. A paper address is
                 // checked only for its length of at most 50 characters.
                 if("1".equals(invoiceType)) {
                     if(!CheckUtil.isValidEmail(address)){
                         Toast.makeText(AskForInvoiceActivity.this, getString(R.string.enter_correct_mailbox), Toast.LENGTH_SHORT).show();
                         return;
                     }
                 }
                 if("2".equals(invoiceType)) {
                     if(address.length() > 50){
                         Toast.makeText(AskForInvoiceActivity.this, getString(R.string.enter_up_50characters), Toast.LENGTH_SHORT).show();
                         return;
                     }
                 }
                 
                 if ("1".equals(invoiceType)) {// 电子发票 
                    saveInvoice(orderId, recId, invoiceType ,invoiceHead,mobilephone,recipient,"",email);
                }else {
                    saveInvoice(orderId, recId, invoiceType ,invoiceHead,mobilephone,recipient,address,"");
                }
            
            }
        });
        // The default type is electronic, which matches a layout where the field starts as the
        // email input.
        invoiceType = "1";
        initView();

        initData();
        setListener();

    }

    private void initView() {
       
        invoice_type = (TextView) findViewById(R.id.invoice_type);
        invoiceHead_et = (EditText) findViewById(R.id.invoiceHead_et);
        recipient_et = (EditText) findViewById(R.id.recipient_et);
        recipient_et.setText(recipient);
        mobilephone_et = (EditText) findViewById(R.id.mobilephone_et);
        mobilephone_et.setText(mobilephone);

        invoice_email_tv = (TextView) findViewById(R.id.invoice_email_tv);
        invoice_email_et = (EditText) findViewById(R.id.invoice_email_et);

    }

    private void initData() {

        // The header is prefilled from the "lpo" extra; initView must run first because this
        // writes into the views it finds.
        invoiceHead_et.setText(lpo);
        recipient_et.setText(recipient);
        mobilephone_et.setText(mobilephone);
        
      
    }

    private void setListener() {
        invoice_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(AskForInvoiceActivity.this)
                        .setItems(new String[] { getResources().getString(R.string.electronic_invoice), getResources().getString(R.string.paper_invoice) }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 is electronic ("1") and any other item is paper ("2").
                                // Clearing the field stops an email from being submitted as an
                                // address, or the reverse.
                                if (which == 0) {
                                    invoiceType = "1";
                                    invoice_type.setText(getString(R.string.electronic_invoice));
                                    invoice_email_tv.setText(getString(R.string.receives_mail));
                                    invoice_email_et.setText("");
                                    invoice_email_et.setHint(getString(R.string.please_fill_mailbox));
                                } else {
                                    invoiceType = "2";
                                    invoice_type.setText(getString(R.string.paper_invoice));
                                    invoice_email_tv.setText(getString(R.string.detaile_addr_loca));
                                    invoice_email_et.setText("");
                                    invoice_email_et.setHint(getString(R.string.please_fill_address));
                                }
                            }
                        }).create();
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }

            }
        });

    }

    /**
     * The progress HUD and the network request share the tag "saveInvoice", and uiSuccess matches
     * that same tag.
     */
    private void saveInvoice(String orderId, String recId,String invoiceType ,String invoiceHead,String mobilephone,String recipient,String address,String email) {
        String post = PackagePostData.saveInvoice(orderId, recId,invoiceType ,invoiceHead,mobilephone,recipient,address,email);
        showProgressHUD("","saveInvoice");
        netPost("saveInvoice", post, SaveInvoiceBean.class);
    }

    /**
     * Both branches return the same extras; flag "2" also posts UpdateEvaluationEvent("1") on the
     * default EventBus first. invoiceId comes from the server response, while recId is the id
     * received at launch.
     */
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("saveInvoice".equals(msg.threadName)) {
            SaveInvoiceBean detail = (SaveInvoiceBean) msg.responsebean;
            Toast.makeText(AskForInvoiceActivity.this, getString(R.string.invoice_information_submitted_successfully), Toast.LENGTH_SHORT).show();
            
            if("2".equals(flag)){
                EventBus.getDefault().post(new UpdateEvaluationEvent("1"));
                intent.putExtra("invoiceId", detail.detail.recId);
                intent.putExtra("recId", recId);
                intent.putExtra("orderId", orderId);
                intent.putExtra("invoiceType", invoiceType);
                intent.putExtra("invoiceHead", invoiceHead);
                intent.putExtra("mobilephone", mobilephone);
                intent.putExtra("recipient", recipient);
                intent.putExtra("email", email);
                intent.putExtra("address", address);
                
                setResult(RESULT_OK, intent);
            }else {
                intent.putExtra("invoiceId", detail.detail.recId);
                intent.putExtra("recId", recId);
                intent.putExtra("orderId", orderId);
                intent.putExtra("invoiceType", invoiceType);
                intent.putExtra("invoiceHead", invoiceHead);
                intent.putExtra("mobilephone", mobilephone);
                intent.putExtra("recipient", recipient);
                intent.putExtra("email", email);
                intent.putExtra("address", address);
                setResult(RESULT_OK, intent);
            }
            
            finish();
           
        }

    }

    /**
     * Failure handling is left entirely to the base class, so the form stays open for another try.
     */
    public void uiFailure(OFNetMessage msg) {
        super.uiFailure(msg);
        "saveInvoice".equals(msg.threadName);

    };
    
    @Override
    public void onBackPressed() {
        // Checks the field values, not the live text: invoiceHead and address stay "" until a
        // commit click, so any back press before the first commit opens the dialog.
        if(AndroidUtils.isStringEmpty(invoiceHead)||AndroidUtils.isStringEmpty(recipient)||AndroidUtils.isStringEmpty(mobilephone)||AndroidUtils.isStringEmpty(address)) {
            dialog = new OFAlertDialog(AskForInvoiceActivity.this);
            dialog.setTitles(R.string.notice);
            dialog.setMessage(getString(R.string.draw_bill));
            // "Continue filling" only closes the dialog and leaves the form as it was.
            dialog.setPositiveButton(R.string.continue_filling, new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(dialog.isShowing())
                    dialog.dismiss();
                    
                }
            });
            // "Abandon" finishes without calling setResult, so the caller gets no invoice data.
            dialog.setNegativeButton(R.string.abandon_invoice, new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    AskForInvoiceActivity.this.finish();
                }
            });
            
            if(!dialog.isShowing())
            dialog.show();
            
        } else {
            // Default back handling runs only when all four remembered values are non-empty.
            super.onBackPressed();
        }
        
    };

   
}
