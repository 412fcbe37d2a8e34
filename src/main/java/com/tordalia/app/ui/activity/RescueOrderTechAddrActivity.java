/*
 * Shows one web page for a rescue case inside weblayout. Flag "1" asks the case handler for the
 * technician position page and any other flag asks for the evaluation page; the title follows the
 * same choice. Both pages report loading progress to one listener that fills the progress bar and
 * hides it at 100.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.event.UpdateEvaluationEvent;
import com.tordalia.app.tempsdk.CaseHandler;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.selmeza.didilibrary.entity.QueryReq;
import com.selmeza.didilibrary.impl.CaseQueryInterface;
import com.selmeza.didilibrary.impl.OnWebViewLoadingProgressChangeListener;
import com.selmeza.didilibrary.utils.Logger;

import de.greenrobot.event.EventBus;

public class RescueOrderTechAddrActivity extends BaseActivtiy{

	public  RelativeLayout weblayout;
	 public ProgressBar progressBar;
	 String caseId;
	 String flag="-1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details_addr);
		initView();
		initData();
	}
	public void initView(){
         weblayout = (RelativeLayout) findViewById(com.tordalia.oxygen.R.id.weblayout);
         progressBar = (ProgressBar)findViewById(com.tordalia.oxygen.R.id.progressBar);
         progressBar.setMax(100);
	}
	public void initData(){
	    // Read from the intent and null if absent. A null flag selects the evaluation branch,
	    // because "1".equals(null) is false.
	    flag=getIntent().getStringExtra("flag");
		caseId=getIntent().getStringExtra("caseId");
		 QueryReq req = new QueryReq();
         req.setCaseId(caseId);
         // Registered before the page request so that progress from the very start of loading
         // reaches the bar.
         CaseHandler.getInstance().setOnWebViewLoadingProgressChangeListener(new OnWebViewLoadingProgressChangeListener() {
            @Override
            public void onChanged(int progress) {
                Logger.d(RescueOrderTechAddrActivity.this, progress+"%");
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(progress);
                }
            }
        });
		if ("1".equals(flag)) {		    
		    setTitles(getString(R.string.details_tech_addr));
		    CaseHandler.getInstance().queryTechnitionPosition(req, this, Constants.getDDSOSDebugModel(), new CaseQueryInterface() {
	            @Override
	            public void onSuccess(WebView webView) {
	                weblayout.addView(webView);
	            }
	        });
		}else{
		    setTitles(getString(R.string.evaluate));
		    CaseHandler.getInstance().evalue(req, this, Constants.getDDSOSDebugModel(), new CaseQueryInterface() {
                @Override
                public void onSuccess(WebView webView) {
                    weblayout.addView(webView);
                }
            });
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The evaluation refresh event is posted only for flag "3". RescueOrderDetailGoingActivity
		// passes only "1" or "2", so when opened from there, back just closes the page.
		if ("3".equals(flag)) {
			EventBus.getDefault().post(new UpdateEvaluationEvent("1"));
		}
	}
}
