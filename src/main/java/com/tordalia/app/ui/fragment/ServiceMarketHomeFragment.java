/*
 * Shows a web-based market page in a WebView and lets the page's JavaScript open native goods
 * pages. After the activity is created, a market banner request is posted. When uiSuccess sees the
 * NetNameID.marketurl reply, it loads the returned bannerUrl with the stored username and password
 * appended as URL-encoded query parameters. Pages may call redirectGood through the object named
 * tordalia, which starts GoodsDetailActivity with the given id. A spacer sized to the status bar
 * sits at the top, and the top-left button closes the activity.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MarketBannerUrl;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.GoodsDetailActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.ProgressWebView;
import com.tordalia.app.utils.StatusBarUtil;
import com.tordalia.network.OFNetMessage;

public class ServiceMarketHomeFragment extends BaseFragment {
    public WebView webview;
    private OnBackPressedListener onBackPressedListener;

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_for_service_market_home_page, container, false);

        // The back button's id comes from the network module's R class, not this app's.
        ImageButton actionbar_left_btn = (ImageButton) view.findViewById(com.tordalia.network.R.id.actionbar_left_btn);
        actionbar_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The spacer takes the status bar's height so the content below it starts under the bar.
        View view_bar = view.findViewById(R.id.view_bar);
        ViewGroup.LayoutParams layoutParams = view_bar.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(getActivity());
        view_bar.setLayoutParams(layoutParams);

        webview = (ProgressWebView) view.findViewById(R.id.web);
        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in the same WebView and true is returned, so navigation
                // stays inside this view.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }
        });
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // Exposes this fragment to page scripts as window.tordalia; only methods annotated with
        // @JavascriptInterface, here redirectGood, can be called from the page.
        webview.addJavascriptInterface(this, "tordalia");

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBannerUr();
    }

    /**
     * H5页面的商品id传给安卓
     * @param id
     */
    @JavascriptInterface
    public void redirectGood(String id) {
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void getBannerUr() {
        String postData = PackagePostData.getMarketBannerUr();
        netPost(NetNameID.marketurl, postData, MarketBannerUrl.class);
    }

    @Override
    public void uiSuccess(OFNetMessage netMessage) {
        super.uiSuccess(netMessage);
        if (NetNameID.marketurl.equals(netMessage.threadName)) {
            MarketBannerUrl responsebean = (MarketBannerUrl) netMessage.responsebean;
            // Uri.encode escapes reserved characters in the username and password, e.g. an & in
            // the password becomes %26, so it cannot split the query.
            webview.loadUrl(responsebean.detail.bannerUrl + "?uname=" + Uri.encode(MyApplication.getPref().username) + "&pwd=" + Uri.encode(MyApplication.getPref().password));
        }
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }
}
