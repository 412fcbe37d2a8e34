/*
 * Shows one in-progress rescue case. The case id comes from the intent, or is looked up from the
 * order id with repeated network requests until one comes back. With a case id, the case query
 * returns a WebView to embed and reports status codes. Each code is kept in currentstat and sets
 * the text and visibility of the single action row. Tapping the row either asks to confirm a
 * cancellation or opens RescueOrderTechAddrActivity with flag "1" or "2". Lookup retries run
 * through mHandler and timer, and after seven retries the screen hands over to
 * RescueOrderDetailsActivity.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.bean.RescueOrderBean;
import com.tordalia.app.event.UpdateEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.tempsdk.CaseHandler;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.selmeza.didilibrary.entity.BaseResp;
import com.selmeza.didilibrary.entity.CancelReq;
import com.selmeza.didilibrary.entity.QueryReq;
import com.selmeza.didilibrary.impl.CaseCancelInterface;
import com.selmeza.didilibrary.impl.CaseQueryInterface;
import com.selmeza.didilibrary.impl.OnStatusChangeListener;
import com.selmeza.didilibrary.impl.OnWebViewLoadingProgressChangeListener;
import com.selmeza.didilibrary.utils.Logger;

import de.greenrobot.event.EventBus;

public class RescueOrderDetailGoingActivity extends BaseActivtiy{
	/**
	 * Replaced by the "caseId" intent extra in onCreate, so it can be null. initData tests it with
	 * TextUtils.isEmpty, and both null and "" send it down the order-id lookup path.
	 */
	public String caseId="";
	public String orderId="";
	/**
	 * Last status reported by the status listener. It starts at 0, which equals
	 * DSOSCaseStatusPlatNoDispath, so until a status arrives a tap on the action row is handled as
	 * that status and offers cancellation.
	 */
	public int currentstat=0;
	/**
	 * Replaced by the "flg" intent extra. Only "2" makes back open a new order list; any other
	 * value, including null, posts an UpdateEvent instead.
	 */
	public String flg="1";
	/**
	 * Set once a lookup reply carries a non-empty case id. Any later lookup reply is then ignored,
	 * so initData is re-entered from uiSuccess at most once.
	 */
	public boolean caseIdBoolean=false;
	
    /**
     * Status codes as delivered to OnStatusChangeListener, 0 to 9. Any other value takes the
     * default branches, which hide the action row in initData and do nothing on click.
     */
    public static final int DSOSCaseStatusPlatNoDispath=0;//平台待调遣
    public static final int DSOSCaseStatusNoAssign=1;//待指派
    public static final int DSOSCaseStatusAssign=2;//已指派,已接单
    public static final int DSOSCaseStatusDispatch=3;//已调遣
    public static final int DSOSCaseStatusNoArrival=4;//未到达
    public static final int DSOSCaseStatusArrival=5;//到达
    public static final int DSOSCaseStatusStart=6;//开工
    public static final int DSOSCaseStatusFinish=7;//竣工
    public static final int DSOSCaseStatusEmptyDrive=8;//空驶待命
    public static final int DSOSCaseStatusCancel=9;//取消
    
    public TextView textOrderId;
    public  TextView textState;
    public  RelativeLayout weblayout;
    public ProgressBar progressBar;
    public RelativeLayout layout_tech_addr;
    public TextView text_addr;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_ingoing);
        setTitles(getString(R.string.rescue_details));

        // ACTION_DIAL only fills in the number in the dialer and leaves the call to the user, so
        // no call permission is involved.
        setRightImageBtn(R.drawable.sos_nav_service, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });
        // Order matters: initView binds the views that initData and its listeners write to, and
        // the extras must be read before initData chooses between query and lookup.
        initView();
        caseId=getIntent().getStringExtra("caseId");
        orderId=getIntent().getStringExtra("orderId");
        flg=getIntent().getStringExtra("flg");
        initData();
    }

    @Override
	public void onBackPressed() {
		// super finishes this screen first. With flg "2" a new order list is started; otherwise a
		// listening order list reloads from page 0. A caseId lookup still retrying stops here.
		super.onBackPressed();
		mHandler.removeCallbacksAndMessages(null);
        if ("2".equals(flg)) {
            Intent intent = new Intent(RescueOrderDetailGoingActivity.this, RescueOrdersActivity.class);
            startActivity(intent);
        }else {
            EventBus.getDefault().post(new UpdateEvent("1", ""));
        }
	}
    
    /**
     * Binds the views and sets the progress bar range to 100 to match the percentage reported by
     * the loading listener. It also installs the action-row click handler, whose behaviour depends
     * on currentstat at the moment of the tap.
     */
    public void initView(){
         textOrderId = (TextView) findViewById(R.id.text_order_id);
         textState = (TextView) findViewById(R.id.text_order_sta);
         textState.setText(getString(R.string.have_in_hand));
         weblayout = (RelativeLayout) findViewById(com.tordalia.oxygen.R.id.weblayout);
         progressBar = (ProgressBar)findViewById(com.tordalia.oxygen.R.id.progressBar);
         progressBar.setMax(100);
         layout_tech_addr = (RelativeLayout) findViewById(R.id.layout_tech_addr);
         text_addr = (TextView) findViewById(R.id.text_addr);
         layout_tech_addr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Statuses 0 to 3 open the cancel confirmation. Statuses 4 to 6 open the
                // technician position page (flag "1"), and 7 opens the evaluation page (flag "2").
                // Statuses 8 and 9 fall through to nothing, matching initData, which hides the row
                // for them.
                switch (currentstat) {
                    case DSOSCaseStatusPlatNoDispath:
                        cancleClick();
                        break;
                    case DSOSCaseStatusAssign:
                        cancleClick();
                        break;
                    case DSOSCaseStatusNoAssign:
                        cancleClick();
                        break;
                    case DSOSCaseStatusDispatch:
                        cancleClick();
                        break;
                    case DSOSCaseStatusStart:
                        queraddr("1");
                        break;
                    case DSOSCaseStatusArrival:
                        queraddr("1");
                        break;
                    case DSOSCaseStatusNoArrival:
                        queraddr("1");
                        break;
                    case DSOSCaseStatusFinish:
                        queraddr("2");
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds a confirmation dialog. The cancel request is sent only from the positive button; the
     * negative button just closes the dialog.
     */
    public void cancleClick() {

        final OFAlertDialog tipdialog = new OFAlertDialog(this);
        tipdialog.setTitles(R.string.remind);
        tipdialog.setMessage(R.string.cancle_order);
        tipdialog.setPositiveButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancleOrder();
                tipdialog.dismiss();
            }
        });
        tipdialog.setNegativeButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipdialog.dismiss();
            }
        });
        tipdialog.show();
    }

    /**
     * On success this HUD is hidden by the next status change in initData. A failure hides it and
     * shows the reason.
     */
    public void cancleOrder() {
        showProgressHUD("", "");
        CancelReq req = new CancelReq();
        req.setCaseId(caseId);
        // The cancel reason is always sent as code 1; the user is not asked for a reason.
        req.setCancelReason(1);
        // The progress HUD shown above stays up after onSuccess, because only the status listener
        // in initData or onFailure hides it.
        CaseHandler.getInstance().cancelCase(this, req, Constants.getDDSOSDebugModel(), new CaseCancelInterface() {

            @Override
            public void onSuccess(BaseResp baseResp) {
                Logger.d(RescueOrderDetailGoingActivity.class.getSimpleName(), baseResp.getRetMsg());
            }

            @Override
            public void onFailure(String message) {
                Logger.d(RescueOrderDetailGoingActivity.class.getSimpleName(), message);
                dissmisProgressHUD();
                Toast.makeText(RescueOrderDetailGoingActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Passes the flag through to RescueOrderTechAddrActivity, where "1" loads the technician
     * position page and any other value loads the evaluation page.
     */
    public void queraddr(String flag) {
        Intent intent = new Intent(this, RescueOrderTechAddrActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("caseId", caseId);
        startActivity(intent);
    }
    
    /**
     * Shows the case id, then hooks the page-loading progress into the bar. If a case id is known
     * it starts the case query; otherwise it starts the order-id lookup, whose success calls this
     * method again with caseId filled in.
     */
    public void initData(){
        textOrderId.setText(caseId);
        CaseHandler.getInstance().setOnWebViewLoadingProgressChangeListener(new OnWebViewLoadingProgressChangeListener() {

            @Override
            public void onChanged(int progress) {
                Logger.d(RescueOrderDetailGoingActivity.this, progress + "%");
                // Once loading reaches 100 the bar is hidden and nothing here shows it again, so
                // later progress values only update a hidden bar.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(progress);
                }

            }
        });
        
        if (!TextUtils.isEmpty(caseId)) {
            QueryReq req = new QueryReq();
            req.setCaseId(caseId);
            // onSuccess embeds the returned WebView in weblayout. The status listener can fire
            // again on each change. Each call records the status and hides the HUD, which is how a
            // successful cancellation clears the HUD shown by cancleOrder.
            CaseHandler.getInstance().queryCase(req, this, Constants.getDDSOSDebugModel(), new CaseQueryInterface() {
                @Override
                public void onSuccess(WebView webView) {
                    weblayout.addView(webView);
                }
            }, new OnStatusChangeListener() {
                @Override
                public void onChanged(int status) {
                    currentstat=status;
                    dissmisProgressHUD();
                    // Statuses 0 to 3 label the row as cancel, 4 to 6 as technician position, and
                    // 7 as confirm completion, also marking the order as completed. 8 and 9 hide
                    // the row and show the pending-refund state.
                    switch (status) {
                        case DSOSCaseStatusPlatNoDispath:
                            text_addr.setText(getString(R.string.cancel_rescue));
                            layout_tech_addr.setVisibility(View.VISIBLE);
                             break;
                         case DSOSCaseStatusNoAssign:
                             text_addr.setText(getString(R.string.cancel_rescue));
                             layout_tech_addr.setVisibility(View.VISIBLE);
                             break;
                         case DSOSCaseStatusAssign:
                             text_addr.setText(getString(R.string.cancel_rescue));
                             layout_tech_addr.setVisibility(View.VISIBLE);
                             break;
                         case DSOSCaseStatusDispatch:
                             text_addr.setText(getString(R.string.cancel_rescue));
                             layout_tech_addr.setVisibility(View.VISIBLE);
                             break;
                         case DSOSCaseStatusNoArrival:
                             text_addr.setText(getString(R.string.details_tech_addr));
                             layout_tech_addr.setVisibility(View.VISIBLE);
                             break;
                         case DSOSCaseStatusArrival:
                             text_addr.setText(getString(R.string.details_tech_addr));
                             layout_tech_addr.setVisibility(View.VISIBLE);
                             break;
                         case DSOSCaseStatusStart:
                             text_addr.setText(getString(R.string.details_tech_addr));
                             layout_tech_addr.setVisibility(View.VISIBLE);
                             break;
                         case DSOSCaseStatusFinish:
                             text_addr.setText(getString(R.string.confirm_rescue_complete));
                             textState.setText(getString(R.string.already_completed));
                             layout_tech_addr.setVisibility(View.VISIBLE);
                             break;
                         case DSOSCaseStatusEmptyDrive:
                             layout_tech_addr.setVisibility(View.GONE);
                             textState.setText(getString(R.string.pending_refund));
                             break;
                         case DSOSCaseStatusCancel:
                             layout_tech_addr.setVisibility(View.GONE);
                             textState.setText(getString(R.string.pending_refund));
                             break;

                        default:
                            layout_tech_addr.setVisibility(View.GONE);
                            break;
                    }
                }
            });
        } else {
            getCaseId();
        }
    }

    /**
     * 根据orderid得到caseid
     */
    public void getCaseId() {
        showProgressHUD("", "queryRescueOrderDetail");
        netPost("queryRescueOrderDetail", PackagePostData.queryRescueOrderDetail(orderId), RescueOrderBean.class);
    }
    
    @Override
    public void uiSuccess(OFNetMessage netMessage) {
            super.uiSuccess(netMessage);
            dissmisProgressHUD();
            if ("queryRescueOrderDetail".equals(netMessage.threadName)) {
                RescueOrderBean detailBean = (RescueOrderBean) netMessage.responsebean;
                caseId=detailBean.detail.caseId;
                // An empty caseId schedules another lookup in 1 second. A non-empty one re-enters
                // initData, which now takes the query branch. A reply after back does neither.
                if (!caseIdBoolean && !isFinishing()) {
                if (caseId.isEmpty()) {
                    startTime();
                }else{
                    caseIdBoolean=true;
                    initData();
                }
                }
        }
    }

    /**
     * Created together with the activity, so it posts to the main thread. onBackPressed clears its
     * pending callbacks to stop a retry loop.
     */
    private Handler mHandler=new Handler();
    /**
     * Counts lookup retries; MyRunnable reads it to decide between retrying and handing over.
     */
    public int timer=0;
    public void startTime(){//间隔一段时间后重新执行，这里为1秒
        // Posts a single run one second later. Another run is scheduled only if that retry's reply
        // again has an empty case id.
        mHandler.postDelayed(new MyRunnable(), 1000*1);
    }
    class MyRunnable implements Runnable{
        public void run() {
            // Example: timer 0 to 6 each trigger one more lookup, which makes 7 retries. If the
            // reply to the seventh retry is still empty, the next run finds timer equal to 7. It
            // then opens RescueOrderDetailsActivity with orderId and the empty caseId and finishes
            // this screen.
            if (timer!=7) {
                timer+=1;
                getCaseId();
            }else{
                Intent intent=new Intent(RescueOrderDetailGoingActivity.this, RescueOrderDetailsActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("caseId", caseId);
                startActivity(intent);
                finish();
            }
        }
    }

}
