/*
 * Shows one CMS article: on creation it reads infoId and infoTitle from the intent and, if a
 * default car exists, posts a "cmsInfoDetail" request for that car's objId. Both layouts start
 * invisible. uiSuccess reveals the main content, fills title, author and date, and loads the
 * article URL into the WebView, while uiError and uiFailure show the failure layout with a retry
 * button. Retrying calls initData again, so it repeats the same default-car check and request. All
 * three callbacks act only on messages whose threadName is "cmsInfoDetail".
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CmsInfoDetailBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CmsInfoDetailActivity extends BaseWebActivity {

    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    protected static DisplayImageOptions options = ImageLoaderFactory.getImageOptions(R.drawable.default_pic, R.drawable.default_pic);

    LinearLayout loadingFailLinearLayout, mainContentLinearLayout;

    private TextView titleTv, authorTv, dateTv;
    private WebView webview;

    /**
     * Defaults to empty but is overwritten with the intent extra, which is null when the extra is
     * absent.
     */
    private String infoId = "";
    String infoTitle;

    private String mutualID, newsId, msgId, title;
    private String[] urls;
    private int img = 0;
    Bundle data;
    String preorderStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_cmsinfo_list);
        if (getIntent() != null) {
            infoId = getIntent().getStringExtra("infoId");
            infoTitle = getIntent().getStringExtra("infoTitle");
        }

        setTitles(infoTitle);

        initView();
        initData();
        setListener();
    }

    /**
     * Sends the corp id with the stored userId and operatorCorpId; the same key names the progress
     * HUD, the request and the message that uiSuccess, uiError and uiFailure match on.
     */
    private void cmsInfoDetail(String corpId, String infoId) {
        String netData = PackagePostData.cmsInfoDetail(corpId, MyApplication.getPref().userId, infoId, MyApplication.getPref().operatorCorpId);
        showProgressHUD("", "cmsInfoDetail");
        netPost("cmsInfoDetail", netData, CmsInfoDetailBean.class);
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.marketing_detail_title);
        authorTv = (TextView) findViewById(R.id.marketing_detail_author);
        dateTv = (TextView) findViewById(R.id.marketing_detail_date);
        loadingFailLinearLayout = (LinearLayout) findViewById(R.id.loading_fail);
        mainContentLinearLayout = (LinearLayout) findViewById(R.id.main_content);

        // Both stay hidden until a response arrives, so only the WebView area shows while loading.
        loadingFailLinearLayout.setVisibility(View.INVISIBLE);
        mainContentLinearLayout.setVisibility(View.INVISIBLE);

        webview = initWebView(com.tordalia.oxygen.R.id.weblayout);
    }

    private void initData() {
        // Without a default car no request is sent and both layouts stay invisible.
        if (MyApplication.getDefaultCar() != null) {
            cmsInfoDetail(MyApplication.getDefaultCar().objId, infoId);
        }
    }

    private void setListener() {

    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("cmsInfoDetail".equals(msg.threadName)) {
            CmsInfoDetailBean bean = (CmsInfoDetailBean) msg.responsebean;
            mainContentLinearLayout.setVisibility(View.VISIBLE);
            Calendar cale = Calendar.getInstance();
            // publishTime is parsed with the full minute pattern and re-formatted with the
            // date-only pattern, so the shown date drops the hour and minute.
            SimpleDateFormat sdfDefault = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat sdfDay = new SimpleDateFormat("MM-dd HH:mm");
            SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy-MM-dd");

            try {
                title = bean.detail.infoTitle;
                String date = bean.detail.publishTime;
                preorderStatus = bean.detail.preorderStatus;
                String name = bean.detail.carrierDepteName;

                List<CmsInfoDetailBean.Info> infos = bean.detail.infoContent;

                titleTv.setText(title);
                authorTv.setText(name);
                // If publishTime does not match yyyy-MM-dd HH:mm, parse throws: the date stays
                // unset and the loadUrl below is skipped, while title and author are already
                // shown.
                cale.setTime(sdfDefault.parse(date));
                dateTv.setText(sdfYear.format(cale.getTime()));

                webview.loadUrl(bean.detail.infoUrl);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void uiError(OFNetMessage msg) {
        super.uiError(msg);
        if ("cmsInfoDetail".equals(msg.threadName)) {
            mainContentLinearLayout.setVisibility(View.INVISIBLE);
            loadingFailLinearLayout.setVisibility(View.VISIBLE);
            // The listener is set again on each error, and setOnClickListener replaces the
            // previous one, so one click triggers one retry.
            Button sign_up = (Button) findViewById(R.id.btn_loadcontacts);
            sign_up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadingFailLinearLayout.setVisibility(View.INVISIBLE);
                    initData();
                }
            });
        }
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        super.uiFailure(msg);
        if ("cmsInfoDetail".equals(msg.threadName)) {
            // Handled the same way as uiError.
            mainContentLinearLayout.setVisibility(View.INVISIBLE);
            loadingFailLinearLayout.setVisibility(View.VISIBLE);
            Button sign_up = (Button) findViewById(R.id.btn_loadcontacts);
            sign_up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadingFailLinearLayout.setVisibility(View.INVISIBLE);
                    initData();
                }
            });
        }
    }

}
