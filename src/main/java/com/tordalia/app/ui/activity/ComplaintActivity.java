/*
 * Collects a complaint or suggestion and submits it to one of two endpoints chosen by the
 * "Complaint" intent extra: "1" sends app feedback under the "carFeed" key, and "0" sends feedback
 * about the default car's dealer under "foursFeed". A RadioGroup switches the RadioFrame between
 * sale and after-sale option lists. The RadioFrame reports the picked option through backTag,
 * which turns it into the numeric feedId sent with the text. onClick validates the text before
 * choosing the request, and uiSuccess shows a toast and, for app feedback, may show a points-task
 * popup before closing.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Gravity;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CompleteTaskBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.MoreTaskWindow;
import com.tordalia.app.ui.widget.RadioFrame;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.widget.OFAlertDialog;

import de.greenrobot.event.EventBus;

public class ComplaintActivity extends BaseActivtiy implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, RadioFrame.selectedTagListener {
    /**
     * Intent extra key whose value, "0" or "1", picks the feedback mode.
     */
    public static String COMPLAINT = "Complaint";

    private String flag;

    private RadioGroup feedObjectGroup, feedTypeGroup;
    private RadioFrame radioFrame;

    private TextView title, CarAppText;
    private View ll_view;

    private EditText contentEdit;
    private Button submitBtn;

    private static String CAR_APP = "fours_app";
    private static String FOURS_SERVE = "fours_serve";

    private String[] fourS_after, fourS_sale, car_myApp;
    /**
     * isCarApp makes a submit call requestApp instead of request4S; isSale tracks which list the
     * sale/after-sale group last chose.
     */
    private boolean isSale, isCarApp;

    /**
     * Option code sent with the request; unless backTag has run it holds the int default 0.
     */
    private int feedId;

    /**
     * Tags passed to RadioFrame and returned by backTag, telling which list an index belongs to.
     */
    private String TAG_AFTER = "fourS_after", TAG_SALE = "fourS_sale", TAG_MYAPP = "car_myApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint);

        Intent intent = getIntent();
        flag = intent.getStringExtra(COMPLAINT);

        if ("0".equals(flag)) {
            setTitles(getString(R.string.complaintSuggest));
        } else {
            setTitles(getString(R.string.complaintSuggest));
        }

        ll_view = findViewById(R.id.ll_view);

        // Loaded before findViewById runs, since that method hands these arrays to the RadioFrame.
        fourS_after = getResources().getStringArray(R.array.fourS_after);
        fourS_sale = getResources().getStringArray(R.array.fourS_sale);
        car_myApp = getResources().getStringArray(R.array.car_myApp);

        findViewById();
    }

    private void findViewById() {
        title = (TextView) findViewById(R.id.title);
        // Shows the default car's authName, or an empty title when no default car is set.
        String corpName = MyApplication.getDefaultCar() == null ? "" : MyApplication.getDefaultCar().authName;
        title.setText(corpName);

        feedObjectGroup = (RadioGroup) findViewById(R.id.feedObjectGroup);
        feedObjectGroup.setOnCheckedChangeListener(this);
        feedTypeGroup = (RadioGroup) findViewById(R.id.feedTypeGroup);
        feedTypeGroup.setOnCheckedChangeListener(this);

        CarAppText = (TextView) findViewById(R.id.CarAppText);

        radioFrame = (RadioFrame) findViewById(R.id.radioFrame);
        radioFrame.setBackListener(this);
        // After-sale options are the default; a flag other than "0" or "1" keeps them with
        // isCarApp false, so a submit goes to request4S.
        radioFrame.setRadioData(fourS_after, 3, TAG_AFTER);

        contentEdit = (EditText) findViewById(R.id.contentEdit);
        submitBtn = (Button) findViewById(R.id.commitButton);
        submitBtn.setOnClickListener(this);
        // App mode hides the sale/after-sale group and the ll_view section and shows the app
        // options in their place.
        if ("1".equals(flag)) {
            isCarApp = true;
            feedTypeGroup.setVisibility(View.GONE);
            CarAppText.setVisibility(View.VISIBLE);
            radioFrame.setRadioData(car_myApp, 2, TAG_MYAPP);
            title.setText(getString(R.string.companyTitle_two));
            ll_view.setVisibility(View.GONE);
        } else if ("0".equals(flag)) {
            isCarApp = false;
            feedTypeGroup.setVisibility(View.VISIBLE);
            CarAppText.setVisibility(View.GONE);
            // isSale still holds its default false on this first run, so this branch shows the
            // after-sale list.
            if (isSale) {
                isSale = true;
                radioFrame.setRadioData(fourS_sale, 3, TAG_SALE);
            } else {
                isSale = false;
                radioFrame.setRadioData(fourS_after, 3, TAG_AFTER);
            }

            ll_view.setVisibility(View.VISIBLE);
        }

    }

    private void showDialog() {
        OFAlertDialog ofAlertDialog = new OFAlertDialog(this);
        ofAlertDialog.setTitles(getString(R.string.notice));
        ofAlertDialog.setMessage(getString(R.string.noticeMessage));
        ofAlertDialog.setNegativeButton(null);
        ofAlertDialog.show();
    }

    String param;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the type group changes the option list, and checks in feedObjectGroup are ignored
        // here. Any button other than saleRadio counts as after-sale.
        if (group == feedTypeGroup) {

            if (checkedId == R.id.saleRadio) {

                radioFrame.setRadioData(fourS_sale, 3, TAG_SALE);
                isSale = true;
            } else {
                radioFrame.setRadioData(fourS_after, 3, TAG_AFTER);
                isSale = false;
            }
        }
    }

    @Override
    public void backTag(int num, String Tag) {

        // After-sale codes start at 101 and the others start at 1: index 2 gives 103 for
        // after-sale and 3 for sale or app options.
        if (Tag.equals(TAG_AFTER)) {
            feedId = 100 + num + 1;
        } else if (Tag.equals(TAG_SALE)) {
            feedId = num + 1;
        } else if (Tag.equals(TAG_MYAPP)) {
            feedId = num + 1;
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == submitBtn.getId()) {
            // Both checks use the trimmed text, so surrounding spaces do not count toward the
            // 120-character limit, while the request sends the untrimmed text.
            if (contentEdit.getText().toString().trim().equals("")) {
                showToast(getString(R.string.notNullSuggest));
                return;
            }

            if (contentEdit.getText().toString().trim().length() > 120) {
                showToast(getString(R.string.lessThan120));
                return;
            }

            if (isCarApp) {
                requestApp();
            } else {
                // Only the dealer request needs the default car; app feedback goes out without
                // one.
                if (MyApplication.getDefaultCar() == null) {
                    showToast(getString(R.string.notInfoSubmit));
                    return;
                }
                request4S();
            }
        }
    }

    public void request4S() {
        // When the car has no authId, a fixed carrier id string is sent in its place.
        if (MyApplication.getDefaultCar().authId == null || MyApplication.getDefaultCar().authId.equals("")) {
            param = PackagePostData.vehicleComplain(MyApplication.getDefaultCar().objId, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), "" + feedId, "dinacarrierD001", contentEdit.getText().toString());
        } else {
            param = PackagePostData.vehicleComplain(MyApplication.getDefaultCar().objId, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), "" + feedId, MyApplication.getDefaultCar().authId, contentEdit.getText().toString());
        }
        showProgressHUD("", "foursFeed");
        // uiSuccess reads no response bean for "foursFeed", and none is passed here.
        netPost("foursFeed", param, null);
    }

    public void requestApp() {
        showProgressHUD("", "carFeed");
        // Uses the logged-in userId rather than car data, with the current time formatted to the
        // minute.
        param = PackagePostData.gidAppSuggest(MyApplication.getPref().userId, TimeUtil.getNowTime("yyyy-MM-dd HH:mm"), "" + feedId, contentEdit.getText().toString());
        netPost("carFeed", param, CompleteTaskBean.class);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        String threadName = msg.threadName;
        if ("foursFeed".equals(threadName)) {
            // Dealer feedback only shows a toast, and the activity stays open.
            Toast.makeText(this, R.string.uisuccess_foursfeed, Toast.LENGTH_SHORT).show();
        } else if ("carFeed".equals(threadName)) {
            Toast.makeText(this, R.string.uisuccess_foursfeed, Toast.LENGTH_SHORT).show();
            CompleteTaskBean bean = (CompleteTaskBean) msg.responsebean;
            // Without a points task the activity closes at once; with one, it closes when either
            // popup button is pressed.
            if (bean.pointsTask != null) {
                MoreTaskWindow moreWindow = new MoreTaskWindow(ComplaintActivity.this);
                moreWindow.setValue(bean.pointsTask.name, "" + bean.pointsTask.points, bean.pointsTask.key);
                moreWindow.setMoreTaskWindowOnclickListenter(new MoreTaskWindow.MoreTaskWindowOnclickListenter() {
                    @Override
                    public void onPopWindowSureClick() {
                        ComplaintActivity.this.finish();
                    }

                    @Override
                    public void onPopWindowCancelClick() {
                        ComplaintActivity.this.finish();
                    }
                });
                // When getWindow returns null, the activity stays open with only the toast shown.
                PopupWindow moreTaskpopupWindow = moreWindow.getWindow();
                if (moreTaskpopupWindow == null) {
                    return;
                }
                // The popup is shown and UpTaskpointsEvent posted only when it is not already showing. A popup
                // that is showing is dismissed instead.
                if (moreTaskpopupWindow.isShowing()) {
                    moreTaskpopupWindow.dismiss();
                } else {
                    moreTaskpopupWindow.showAtLocation(ComplaintActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    EventBus.getDefault().post(new UpTaskpointsEvent());
                }
            } else {
                finish();
            }

        }

    }

}
