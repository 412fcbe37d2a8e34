/*
 * Shows a vehicle comparison web page and lets that page ask the app to share a snapshot of
 * itself. onCreate loads the configured base URL plus "pklist" with the default car's id and the
 * H5 language. It also registers this activity as the JavaScript object "cpsmoblie" and posts a
 * vehiclePK request for the user. The response may lead to a task popup. Back navigation returns
 * to the list page until the list page itself is showing, and then the screen closes.
 */
package com.tordalia.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CompleteTaskBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.app.ui.dialog.MoreTaskWindow;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.LanguageUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.util.Logs;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VehiclePKActivity extends BaseWebActivity {
  WebView webview;
  String orginUrl;
  private CompleteTaskBean bean;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_vehicle_pk);
    setTitles(R.string.vehicle_pk);
    webview = initWebView(com.tordalia.oxygen.R.id.weblayout);
    // Methods marked @JavascriptInterface, here only shareView, become callable from page scripts
    // through this name.
    webview.addJavascriptInterface(this, "cpsmoblie");
    getVehiclePK();

    // The page loads only when a PK base URL is configured; otherwise the web view stays blank.
    if (!"".equals(MyApplication.getInitPref().PKHtmlUrl) && MyApplication.getInitPref().PKHtmlUrl != null) {
      orginUrl = MyApplication.getInitPref().PKHtmlUrl + "pklist";
      webview.loadUrl(orginUrl + "?vehicleId=" + MyApplication.getDefaultCar().objId + "&lang=" + LanguageUtils.getLanguageForH5());
      Log.e("TAG", orginUrl + "?vehicleId=" + MyApplication.getDefaultCar().objId);
    }

    webview.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
      }
    });

    webview.setOnKeyListener(null);

  }

  public void getVehiclePK() {
    netPost("vehiclePK", PackagePostData.vehiclePK(MyApplication.getPref().userId), CompleteTaskBean.class);
  }

  @Override
  public void uiSuccess(OFNetMessage netMessage) {
    super.uiSuccess(netMessage);
    if ("vehiclePK".equals(netMessage.threadName)) {
      bean = (CompleteTaskBean) netMessage.responsebean;
      // The task popup is set up 3 seconds after the response, and only when the response carries
      // a pointsTask and the screen is not finishing by then.
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
          if (!isFinishing() && bean != null && bean.pointsTask != null) {
            MoreTaskWindow moreTaskWindow = new MoreTaskWindow(VehiclePKActivity.this);
            // Points are turned into text by string concatenation before they are passed to the
            // popup.
            moreTaskWindow.setValue(bean.pointsTask.name, bean.pointsTask.points + "", bean.pointsTask.key);
            moreTaskWindow.setMoreTaskWindowOnclickListenter(new MoreTaskWindow.MoreTaskWindowOnclickListenter() {

              @Override
              public void onPopWindowSureClick() {
                // Confirming the popup closes this screen.
                finish();
              }

              @Override
              public void onPopWindowCancelClick() {
              }
            });
            PopupWindow popwindow = moreTaskWindow.getWindow();
            if (popwindow == null) {
              return;
            }
            if (popwindow.isShowing()) {
              popwindow.dismiss();
            } else {
              // If the window is not already showing, it is shown and listeners are told to refresh task points.
              popwindow.showAtLocation(webview, Gravity.CENTER, 0, 0);
              EventBus.getDefault().post(new UpTaskpointsEvent());
            }
          }
        }
      }, 3000);
    }
  }

  @Override
  public void onBackPressed() {
    if (webview.canGoBack()) {
      String url = webview.copyBackForwardList().getCurrentItem().getUrl();
      Logs.d("test", "url == " + url);
      // The history entry is compared with the list URL by containment, so the list page with any
      // query still counts as the list page and the activity exits.
      if (url.contains(orginUrl)) {
        super.onBackPressed();
      } else {
        // Any other page sends the view back to the list page, this time with only the language
        // parameter and no vehicleId.
        webview.loadUrl(orginUrl + "?lang=" + LanguageUtils.getLanguageForH5());
      }
    } else {
      super.onBackPressed();
    }
  }

  @JavascriptInterface
  public void shareView() {
    // JavaScript interface calls arrive on a non-UI thread, so the capture and share are posted to
    // the web view's thread.
    webview.post(new Runnable() {
      @Override
      public void run() {
        Bitmap bitmap = captureWebView(webview);
        // The timestamp name with Locale.US keeps ASCII digits, which gives one cache file per
        // second of sharing.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        final String output = AndroidUtils.getCacheDirectory(VehiclePKActivity.this) + format.format(new Date()) + ".png";
        if (bitmap != null) {
          try {
            FileOutputStream out = new FileOutputStream(output);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
              new File(output).delete();
            }
          } catch (Exception e) {
            e.printStackTrace();
            new File(output).delete();
          }
        } else {
          System.out.println("bitmap is NULL!");
        }
        // The share is sent with this path; a picture that was not written whole is deleted above,
        // so the share goes without it.
        File imageFile = new File(output);
        shareImage(VehiclePKActivity.this, "", imageFile);
      }
    });

  }

  /**
   * capturePicture records the whole page content, not just the visible part, so the bitmap has
   * the full page size. At 4 bytes per ARGB_8888 pixel, a 1080 by 5000 page needs about 21.6 MB.
   */
  private Bitmap captureWebView(WebView webView) {
    Picture snapShot = webView.capturePicture();
    Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    snapShot.draw(canvas);
    return bmp;
  }

}
