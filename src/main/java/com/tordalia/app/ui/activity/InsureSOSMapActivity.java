/*
 * Runs the accident-report ("SOS") screen for the selected car, pairing an AMap map with a report
 * form and a strip of scene photos. On start and after every car switch it requests the car's
 * existing danger report. A report status of 2 leaves the form editable and prefilled from the
 * user's profile and the car, with the map centred on the car's tracked position or on the user.
 * Any other status shows the stored report read-only, loads its photos by URL and freezes the map.
 * Every network reply returns through uiSuccess or uiError, which branch on the request's thread
 * name.
 */
package com.tordalia.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SaveFileBean;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.bean.VehicleDangerDetailBean;
import com.tordalia.app.bean.VehicleReportDangerBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Base64;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.view.OFDatePicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Receives car switches through actionCarItem and handles clicks for its own views through
 * onClick.
 */
public class InsureSOSMapActivity extends BasePoiMapActivity implements IActionBarCarItem, View.OnClickListener {
    /**
     * Accident point submitted with the report; it is non-null only while the map is locked by
     * mLocationBtn, and a null value blocks submission.
     */
    private LatLng latlng;
    private Button mLocationBtn;
    private EditText mEditReporter;
    private EditText mEditCaseLpno;
    private EditText mEditOrderNo;
    private EditText mEditReporterPhone;
    private EditText mEditCaseAddress;
    private TextView mTextCaseTime;
    private TextView mTextReportTime;
    private EditText mEditCaseProgress;

    /**
     * The add button stays as the last child of mLLScenePhotos, and photo items are always
     * inserted just before it.
     */
    private ImageButton mAddScenePhoto;

    private LinearLayout mLLScenePhotos;
    private CarInfo curCarInfo;

    private LayoutInflater inflater;
    /**
     * Request code passed to startActivityForResult when launching the camera.
     */
    private static final int CAMERA_WITH_DATA = 3023;
    /**
     * The directory is created on demand before each capture, if it is missing.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * Overlay whose touch listener freezes the map by returning true (consuming touches) and
     * releases it by returning false.
     */
    private View mHideView;

    private OFDatePicker mCaseTimePicker;
    private OFDatePicker mReportTimePicker;
    private Handler handler;
    private static final int HANDLEID = 2000;
    private Thread infoThread;
    /**
     * Toggled by mLocationBtn; true while the camera target is fixed as the accident point.
     */
    private boolean isLockMap;
    /**
     * Filled from the address field at submit time and sent as the report's address.
     */
    private String mAddress = "";
    private Geocoder coder;
    /**
     * AMap reverse geocoder; its results arrive asynchronously in geoListener.
     */
    private GeocodeSearch eocoderSearch;
    // 定义一个UniverImageLoader对象
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault)
            .showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
    protected static ImageLoader imageLoader = ImageLoader.getInstance();// 初始化ImageLoader
    private View imageDetailView;
    private ImageView imageDetail;
    private Dialog imageDetailDialog;
    /**
     * True only when the shown report has status 1; it gates opening the tracking screen from
     * mTextRescuePush.
     */
    private boolean pushClick;
    /**
     * One Toast is reused so that each validation message replaces the previous text instead of
     * queuing another toast.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.akeyatriskmap);
        mActionBar.showCar(this);
        initMap();
        setAnimated(true);
        setTitles(R.string.akeyatrisk);
        // The action-bar right button submits the form; the button is hidden once a report is
        // shown read-only.
        setRightBtn(R.string.commit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                vehicleReportDanger();
            }
        });
        inflater = LayoutInflater.from(InsureSOSMapActivity.this);
        toast = Toast.makeText(InsureSOSMapActivity.this, "", Toast.LENGTH_LONG);
        mHideView = findViewById(R.id.hideview);
        mLocationBtn = (Button) findViewById(R.id.locationbtn);
        mLocationBtn.setOnClickListener(this);
        mEditReporter = (EditText) findViewById(R.id.et_reporter);
        mEditCaseLpno = (EditText) findViewById(R.id.et_caseLpno);
        mEditOrderNo = (EditText) findViewById(R.id.et_orderNo);
        mEditReporterPhone = (EditText) findViewById(R.id.et_reportPhone);
        mEditCaseAddress = (EditText) findViewById(R.id.et_caseAddress);
        mTextCaseTime = (TextView) findViewById(R.id.et_caseTime);
        mTextCaseTime.setOnClickListener(this);
        mTextReportTime = (TextView) findViewById(R.id.et_reportTime);
        mTextReportTime.setOnClickListener(this);
        mTextRescuePush = (TextView) findViewById(R.id.rescuepush);
        mTextRescuePush.setOnClickListener(this);
        mTextRescuePosition = (TextView) findViewById(R.id.rescueposition);

        mEditCaseProgress = (EditText) findViewById(R.id.et_caseProgress);
        mLLScenePhotos = (LinearLayout) findViewById(R.id.rl_scenephotos);
        mAddScenePhoto = (ImageButton) findViewById(R.id.add_scenephoto);
        mAddScenePhoto.setOnClickListener(this);
        mCaseTimePicker = new OFDatePicker(this, 3);// 初始化日期控件
        mReportTimePicker = new OFDatePicker(this, 3);// 初始化日期控件
        initDialog();
        coder = new Geocoder(this);
        curCarInfo = MyApplication.getDefaultCar();
        getVehicleDangerDetail();
        eocoderSearch = new GeocodeSearch(this);
        eocoderSearch.setOnGeocodeSearchListener(geoListener);

        // The car list view is hosted in carContainer and starts invisible; the car button toggles
        // it between VISIBLE and GONE.
        RelativeLayout carContainer = (RelativeLayout) findViewById(R.id.carContainer);
        carContainer.addView(mActionBar.getFolderView());
        mActionBar.getFolderView().setVisibility(View.INVISIBLE);
        mActionBar.setOnCarClickListener(new OFActionBar.OnCarClickListener() {

            @Override
            public void onClick() {
                if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
                    mActionBar.getFolderView().setVisibility(View.GONE);
                } else {
                    mActionBar.getFolderView().setVisibility(View.VISIBLE);
                }
            }
        });
        Utils.setTouchListenerForCarList(findViewById(R.id.eventLayout), mActionBar);
        Utils.setTouchListenerForCarList(findViewById(R.id.contentScrollView), mActionBar);
    }

    /**
     * Returns the building name when present; otherwise it splits the formatted address on the
     * localized district marker, then county, then city, and returns the text after the last
     * occurrence of the first marker that splits it. For example "A<city>B<district>C" gives "C".
     * A marker at the very end, such as "A<district>", splits to one element because trailing
     * empty strings are dropped, so the next marker is tried. A null address gives "".
     */
    private String getShortFormatAddress(RegeocodeAddress regeocodeAddress) {
        if (regeocodeAddress == null) {
            return "";
        }
        if (!TextUtils.isEmpty(regeocodeAddress.getBuilding())) {
            return regeocodeAddress.getBuilding();
        } else {
            String source = regeocodeAddress.getFormatAddress();
            String[] sArr = source.split(getString(R.string.district));
            if (sArr != null && sArr.length > 1) {
                return sArr[sArr.length - 1];
            } else {
                sArr = source.split(getString(R.string.county));
                if (sArr != null && sArr.length > 1) {
                    return sArr[sArr.length - 1];
                } else {
                    sArr = source.split(getString(R.string.city));
                    if (sArr != null && sArr.length > 1) {
                        return sArr[sArr.length - 1];
                    } else {
                        return source;
                    }
                }
            }
        }
    }

    /**
     * Searches within 200 metres of the point using AMap's own coordinate system; the reply
     * arrives later in geoListener.onRegeocodeSearched.
     */
    private void regeocode(double latitude, double longitude) {
        LatLonPoint lp = new LatLonPoint(latitude, longitude);
        RegeocodeQuery query = new RegeocodeQuery(lp, 200, "autonavi");
        eocoderSearch.getFromLocationAsyn(query);
    }

    private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {

        // Forward geocoding is never requested here, so this callback is left empty.
        @Override
        public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
            // 1000 is the AMap success code
            if (rcode == 1000) {
                // The full address becomes the field's text and the short form becomes its hint,
                // which only shows if the user clears the field.
                if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                    RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                    String address = regeocodeAddress.getFormatAddress();
                    mEditCaseAddress.setText(address);
                    address = getShortFormatAddress(regeocodeAddress);
                    Logs.d(TAG, "short address : " + address);
                    mEditCaseAddress.setHint(address);
                }
            }
        }
    };

    /**
     * Prefills the editable form: reporter name and phone from stored preferences, both times set
     * to now in "yyyy-MM-dd HH:mm", and plate and policy number from the current car.
     */
    private void initValue() {
        mEditReporter.setText(MyApplication.getPref().realName);
        mEditReporterPhone.setText(MyApplication.getPref().mobile);
        String nowTime = TimeUtil.getNowTime("yyyy-MM-dd HH:mm");
        mTextCaseTime.setText(nowTime);
        mTextReportTime.setText(nowTime);
        mEditCaseLpno.setText(curCarInfo.lpno);
        mEditOrderNo.setText(curCarInfo.policyNo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The photo path lives on the application object. Clearing it here means a later result
        // cannot reuse this activity's file; a screen recreated for a configuration change keeps
        // it for the camera's result.
        if (!isChangingConfigurations()) {
            MyApplication.mCurrentPhotoFile = null;
        }
        // Frees the pixels of the last scaled capture.
        if (newBitmap != null) {
            newBitmap.recycle();
        }
    }

    private void getCarRealTrack() {
        // The reply is handled by the "serviceObjsRealTrack" branch of uiSuccess and uiError.
        netPost("serviceObjsRealTrack", PackagePostData.serviceObjsRealTrack(curCarInfo.objId), ServiceObjsRealTrackBean.class);
    }

    private void getVehicleDangerDetail() {
        // The progress indicator is tagged with the same name as the request it covers.
        showProgressHUD("", "vehicleDangerDetail");
        netPost("vehicleDangerDetail", PackagePostData.vehicleDangerDetail(curCarInfo.objId), VehicleDangerDetailBean.class);

    }

    private void toSaveFile(String file) {
        showProgressHUD(getString(R.string.updatepic), "saveFile");
        // The Base64 image is uploaded; on success the returned URL is added to photoUrlsList and
        // shown as a new photo item.
        netPost("saveFile", PackagePostData.saveFile(file), SaveFileBean.class);
    }

    /**
     * Validates in a fixed order: accident point, reporter, policy number (non-empty, then
     * CheckUtil.checkNumberLetter), phone (non-empty, then CheckUtil.checkNumber), then both
     * times. The first failure shows its toast and returns without sending anything.
     */
    private void vehicleReportDanger() {
        String reporter = mEditReporter.getText().toString();
        String reporterPhone = mEditReporterPhone.getText().toString();
        String caseTime = mTextCaseTime.getText().toString();
        String reportTime = mTextReportTime.getText().toString();
        String orderNo = mEditOrderNo.getText().toString();

        String caseProgress = mEditCaseProgress.getText().toString();
        mAddress = mEditCaseAddress.getText().toString();

        if (latlng == null) {
            toast.setText(R.string.occurtpoint_not_null);
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(reporter)) {
            toast.setText(R.string.realname_not_null);
            toast.show();
            return;
        }

        if (TextUtils.isEmpty(orderNo)) {
            toast.setText(R.string.insurance_not_null);
            toast.show();
            return;
        } else {
            if (!CheckUtil.checkNumberLetter(orderNo)) {
                toast.setText(R.string.insurance_error);
                toast.show();
                return;
            }
        }

        if (TextUtils.isEmpty(reporterPhone)) {
            toast.setText(R.string.phone_not_null);
            toast.show();
            return;
        }else{
            if (!CheckUtil.checkNumber(reporterPhone)) {
            	toast.setText(R.string.phone_error);
                toast.show();
                return;
            }
        }

        // Uses the same format that initValue writes into the time fields; either time is rejected
        // whenever TimeUtil.compareTime of that time against now returns true.
        String nowtime = TimeUtil.getNowTime("yyyy-MM-dd HH:mm");
        if (TimeUtil.compareTime(caseTime, nowtime, "yyyy-MM-dd HH:mm")) {
            toast.setText(R.string.occurtime_error);
            toast.show();
            return;
        }
        if (TimeUtil.compareTime(reportTime, nowtime, "yyyy-MM-dd HH:mm")) {
            toast.setText(R.string.reportime_error);
            toast.show();
            return;
        }
        // Joins uploaded URLs with ";" and no trailing separator: ["u1","u2","u3"] gives
        // "u1;u2;u3", and an empty list gives "". uiSuccess splits stored reports on the same
        // character.
        StringBuffer photoUrlsBuffer = new StringBuffer();
        int size = photoUrlsList.size();
        for (int i = 0; i < size; i++) {
            photoUrlsBuffer.append(photoUrlsList.get(i));
            if (i != size - 1) {
                photoUrlsBuffer.append(";");
            }
        }
        showProgressHUD("", "vehicleReportDanger");
        // Latitude and longitude are sent as strings through concatenation with "".
        netPost("vehicleReportDanger", PackagePostData.vehicleReportDanger(MyApplication.getPref().userId, reporter, curCarInfo.objId,
                reporterPhone, mAddress, caseTime, reportTime, orderNo, latlng.latitude + "", latlng.longitude + "",
                photoUrlsBuffer.toString(), caseProgress), VehicleReportDangerBean.class);

    }

    /**
     * Clearing the layer first keeps a single car mark, keyed by the car's objId, and the camera
     * then centres on it.
     */
    private void addMark(double latitude, double longitude) {
        this.clear(markLayer);
        Mark createMark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car), latitude, longitude);
        markLayer.addPoi(curCarInfo.objId, createMark);
        printMarkLayer(markLayer);
        changeCamera(latitude, longitude);
    }

    /**
     * Branches on response.threadName, which matches the name passed to netPost for each request.
     */
    @Override
    public void uiSuccess(OFNetMessage response) {
        super.uiSuccess(response);
        if ("vehicleReportDanger".equals(response.threadName)) {
            // Refetching the detail after a successful submit lets the screen switch to the
            // read-only view of the saved report.
            getVehicleDangerDetail();
            toast.setText(R.string.insure_submit);
            toast.show();
        } else if ("vehicleDangerDetail".equals(response.threadName)) {
            VehicleDangerDetailBean vehicleDangerDetailBean = (VehicleDangerDetailBean) response.responsebean;
            // Status 2 keeps the form editable: a bound car's tracked position is fetched first,
            // otherwise the form is filled and the map moves to the user's position.
            if (vehicleDangerDetailBean.detail.status == 2) {
                if (curCarInfo.isBinded()) {
                    getCarRealTrack();
                } else {
                    initValue();
                    changeCameraToMyPosition();
                }
            } else {
                // Any other status shows the stored report: inputs are disabled, old photo items
                // are removed, and the fields are filled from the server's copy.
                setViewEnabled();
                mEditReporter.setText(vehicleDangerDetailBean.detail.realName);
                mEditReporterPhone.setText(vehicleDangerDetailBean.detail.mobilePhone);
                mEditCaseLpno.setText(vehicleDangerDetailBean.detail.lpno);
                mEditOrderNo.setText(vehicleDangerDetailBean.detail.insuranceId);
                mTextCaseTime.setText(vehicleDangerDetailBean.detail.occurTime);
                mTextReportTime.setText(vehicleDangerDetailBean.detail.reportTime);
                mEditCaseAddress.setText(vehicleDangerDetailBean.detail.address);
                mEditCaseProgress.setText(vehicleDangerDetailBean.detail.detail);
                mTextRescuePush.setVisibility(View.VISIBLE);
                // Status 1 makes the push text open the tracking screen and status 0 disables it;
                // other values leave pushClick as it was.
                if (vehicleDangerDetailBean.detail.status == 1) {
                    pushClick = true;
                    mTextRescuePush.setText(String.format(getString(R.string.insurepush), vehicleDangerDetailBean.detail.dangerTime));
                } else if (vehicleDangerDetailBean.detail.status == 0) {
                    pushClick = false;
                    mTextRescuePush.setText(String.format(getString(R.string.insurepushno), vehicleDangerDetailBean.detail.dangerTime));
                }
                String photoUrl = vehicleDangerDetailBean.detail.photoUrls;
                if (!AndroidUtils.isStringEmpty(photoUrl)) {
                    String[] urls = photoUrl.split(";");
                    // Stored photos are loaded by URL through the shared ImageLoader and have no
                    // delete button.
                    for (String string : urls) {
                        addScenePhotoRLBefore(string);
                    }
                }
                mAddScenePhoto.setVisibility(View.GONE);

                changeCamera(vehicleDangerDetailBean.detail.latitude, vehicleDangerDetailBean.detail.longitude);
                mTextRescuePosition.setText(R.string.rescueposition);
                mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_edit);
                // The overlay now consumes every touch, so the map stays on the report's position.
                mHideView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        } else if ("serviceObjsRealTrack".equals(response.threadName)) {
            ServiceObjsRealTrackBean serviceObjsRealTrackBean = (ServiceObjsRealTrackBean) response.responsebean;
            // Uses the first track entry as the car's current position.
            ServiceObjsRealTrackBean.Track track = serviceObjsRealTrackBean.detail.objList.get(0);
            curCarInfo.latitude = track.latitude;
            curCarInfo.longitude = track.longitude;
            // The int cast truncates, so latitude 31.2 passes as 31, but any coordinate with an
            // integer part of 0 (such as 0.5) is treated as missing and skips the mark and the
            // geocoding.
            if (((int) curCarInfo.latitude) != 0 && ((int) curCarInfo.longitude) != 0) {
                regeocode(curCarInfo.latitude, curCarInfo.longitude);
                addMark(curCarInfo.latitude, curCarInfo.longitude);
            }

            // The form is filled whether or not a position was found.
            initValue();
        } else if ("saveFile".equals(response.threadName)) {
            SaveFileBean saveFileBean = (SaveFileBean) response.responsebean;
            // The URL goes into the submission list and, through addScenePhotoRL, becomes the
            // delete button's tag so that delScenePhoto can remove the same entry.
            photoUrlsList.add(saveFileBean.detail.fileUrl);
            addScenePhotoRL(saveFileBean.detail.fileUrl);
        }
    }

    /**
     * A failed detail request falls back to the editable path and returns early, so super.uiError
     * is not called for it. A failed upload frees the scaled bitmap, and a failed track request
     * centres on the user instead.
     */
    @Override
    public void uiError(OFNetMessage response) {
        if ("vehicleDangerDetail".equals(response.threadName)) {
            if (curCarInfo.isBinded()) {
                getCarRealTrack();
            } else {
                initValue();
                changeCameraToMyPosition();
            }
            return;
        } else if ("saveFile".equals(response.threadName)) {
            if (newBitmap != null) {
                newBitmap.recycle();
            }
        } else if ("serviceObjsRealTrack".equals(response.threadName)) {
            initValue();
            changeCameraToMyPosition();
        }
        super.uiError(response);
    }

    @Override
    public void uiFailure(OFNetMessage response) {
        super.uiFailure(response);
    }

    /**
     * Routes clicks from the time fields, add-photo button, push text and location button; each
     * branch handles one view.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(mTextCaseTime)) {
            mCaseTimePicker.showDate(new OFDatePicker.DateCallBack() {

                @Override
                public void onDateSet(String dateString) {
                    mTextCaseTime.setText(dateString);
                }
            });
        } else if (v.equals(mTextReportTime)) {
            mReportTimePicker.showDate(new OFDatePicker.DateCallBack() {
                @Override
                public void onDateSet(String dateString) {
                    mTextReportTime.setText(dateString);
                }
            });
        } else if (v == mAddScenePhoto) {
            if (!PHOTO_DIR.exists()) {
                PHOTO_DIR.mkdirs();
            }
            // The file name comes from the current milliseconds. The path is stored on
            // MyApplication so onActivityResult can still find it if the activity is recreated
            // while the camera runs.
            MyApplication.mCurrentPhotoFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");
            Intent intent = getTakePickIntent(MyApplication.mCurrentPhotoFile);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } else if (v == mTextRescuePush) {
            if (pushClick) {
                // "resuceType" is the key used for the extra, spelled as it stands; 2 is its
                // value.
                Intent intent = new Intent(InsureSOSMapActivity.this, SosTrackMapActivity.class);
                intent.putExtra("resuceType", 2);
                startActivity(intent);
            }
        } else if (v == mLocationBtn) {
            // Unlocking clears latlng, so submission fails until the user locks a point again, and
            // the overlay lets touches reach the map.
            if (isLockMap) {
                latlng = null;
                mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_ok);
                mHideView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                isLockMap = false;
            } else {
                mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_edit);

                // Locking takes the current camera centre as the accident point and
                // reverse-geocodes it to fill the address field.
                latlng = getAMap().getCameraPosition().target;
                regeocode(latlng.latitude, latlng.longitude);
                mHideView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                isLockMap = true;
            }

        }

    }

    /**
     * EXTRA_OUTPUT makes the camera write the full-size photo into the given file rather than
     * returning a thumbnail.
     */
    private Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * Decodes in two passes: bounds first, then a subsample of longer side / reqWidth. An exact
     * scale then brings the longer side to reqWidth, with rotation applied. Example: 3264x2448
     * with reqWidth 800 gives inSampleSize 4, a decoded 816x612, and a scale of 800/816 for
     * 800x600. A photo smaller than reqWidth gets a sample size of 0, which BitmapFactory treats
     * as 1, and is scaled up.
     */
    private Bitmap zoomBitmap(String filePath, int reqWidth, int rotation) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        if (width >= height) {
            opts.inSampleSize = width / reqWidth;
        } else {
            opts.inSampleSize = height / reqWidth;
        }
        opts.inJustDecodeBounds = false;
        Bitmap map = BitmapFactory.decodeFile(filePath, opts);
        width = map.getWidth();
        height = map.getHeight();
        float scale;
        if (width >= height) {
            scale = ((float) reqWidth) / width;
        } else {
            scale = ((float) reqWidth) / height;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }

        // createBitmap can return the source itself when nothing changes, so the source is
        // recycled only when a new bitmap was produced.
        Bitmap bitmap = Bitmap.createBitmap(map, 0, 0, width, height, matrix, false);
        if (bitmap != map) {
            map.recycle();
        }

        return bitmap;

    }

    /**
     * Server URLs of photos uploaded in this session, in upload order; they are joined on submit.
     */
    private ArrayList<String> photoUrlsList = new ArrayList<String>();
    /**
     * Last scaled capture; addScenePhotoRL displays it once the upload succeeds.
     */
    private Bitmap newBitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera wrote straight into mCurrentPhotoFile, so the intent data is not used.
        if (resultCode == RESULT_OK) {
            if (MyApplication.mCurrentPhotoFile == null) {
                return;
            }
            // The EXIF rotation is applied during scaling so the uploaded and displayed image is
            // upright.
            int orientation = getExifOrientation(MyApplication.mCurrentPhotoFile.getPath());
            newBitmap = zoomBitmap(MyApplication.mCurrentPhotoFile.getPath(), 800, orientation);
            String imageBase64String = Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), 8);
            toSaveFile(imageBase64String);
        }
    }

    /**
     * 增加拍照
     */
    private void addScenePhotoRL(String imageBase64String) {
        View itemRl = inflater.inflate(R.layout.item_sosaddscenephoto, null);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(AndroidUtils.dip2px(this, 60), AndroidUtils.dip2px(this, 60));
        mLLScenePhotos.addView(itemRl, mLLScenePhotos.getChildCount() - 1, para);
        ImageView scenePhotoIm = (ImageView) itemRl.findViewById(R.id.scenephoto);
        scenePhotoIm.setImageBitmap(newBitmap);
        ImageButton imagebtn = (ImageButton) itemRl.findViewById(R.id.scenephotodel);
        imagebtn.setTag(imageBase64String);
        // Two children means the first photo plus the add button, so the add button gets a 5dp
        // left margin.
        if (mLLScenePhotos.getChildCount() == 2) {
            LinearLayout.LayoutParams paraAdd = (LinearLayout.LayoutParams) mAddScenePhoto.getLayoutParams();
            paraAdd.leftMargin = AndroidUtils.dip2px(this, 5);
        }
        // Five children means four photos plus the add button, so no more photos can be added.
        if (mLLScenePhotos.getChildCount() == 5) {
            mAddScenePhoto.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a read-only item for a stored report's photo, loaded from its URL, with the delete
     * button hidden.
     */
    private void addScenePhotoRLBefore(String imageBase64String) {
        View itemRl = inflater.inflate(R.layout.item_sosaddscenephoto, null);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(AndroidUtils.dip2px(this, 60), AndroidUtils.dip2px(this, 60));
        mLLScenePhotos.addView(itemRl, mLLScenePhotos.getChildCount() - 1, para);
        ImageView scenePhotoIm = (ImageView) itemRl.findViewById(R.id.scenephoto);

        imageLoader.displayImage(imageBase64String, scenePhotoIm, options);
        ImageButton imagebtn = (ImageButton) itemRl.findViewById(R.id.scenephotodel);
        imagebtn.setVisibility(View.GONE);
    }

    /**
     * Receives the delete button and removes its parent item. The add button is shown again, its
     * 10dp margin is restored when only it remains, and the first list entry equal to the button's
     * tag is removed from the submission list.
     */
    public void delScenePhoto(View view) {
        mLLScenePhotos.removeView((RelativeLayout) view.getParent());
        mAddScenePhoto.setVisibility(View.VISIBLE);
        if (mLLScenePhotos.getChildCount() == 1) {
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mAddScenePhoto.getLayoutParams();
            para.leftMargin = AndroidUtils.dip2px(this, 10);
        }
        String imageBase64String = (String) view.getTag();
        photoUrlsList.remove(imageBase64String);
    }

    /**
     * Shows the tapped thumbnail's drawable in the full-screen dialog built by initDialog.
     */
    public void detailScenePhoto(View view) {
        ImageView iv = (ImageView) view;
        imageDetail.setImageDrawable(iv.getDrawable());
        imageDetailDialog.show();
    }

    /**
     * Reads the MediaStore DATA column of the first row returned for the URI.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * 获取照相的角度
     */
    private int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            Log.e("test", "cannot read exif", ex);
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                }

            }
        }

        return degree;
    }

    /**
     * The full-screen image dialog closes on back or on a touch outside it.
     */
    private void initDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        imageDetailView = inflater.inflate(R.layout.imagedetaildialog, null);
        imageDetail = (ImageView) imageDetailView.findViewById(R.id.imagedetail);
        imageDetailDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        imageDetailDialog.setContentView(imageDetailView);// 获取窗体view
        imageDetailDialog.setCancelable(true);
        imageDetailDialog.setCanceledOnTouchOutside(true);
    }

    private TextView mTextRescuePush;
    private TextView mTextRescuePosition;

    /**
     * Puts the screen into read-only mode. Removing every photo item except the trailing add
     * button prevents photos from piling up when the report is shown again.
     */
    private void setViewEnabled() {
        mActionBar.getRigthView().setVisibility(View.GONE);
        mLocationBtn.setEnabled(false);
        mEditReporter.setEnabled(false);
        mEditCaseLpno.setEnabled(false);
        mEditOrderNo.setEnabled(false);
        mEditReporterPhone.setEnabled(false);
        mEditCaseAddress.setEnabled(false);
        mTextCaseTime.setEnabled(false);
        mTextReportTime.setEnabled(false);
        mEditCaseProgress.setEnabled(false);
        mLLScenePhotos.removeViews(0, mLLScenePhotos.getChildCount() - 1);

    }

    /**
     * Returns the screen to a blank editable state: fields are emptied and enabled, the point is
     * unlocked and unpinned, photos and uploaded URLs are dropped, and the map accepts touches
     * again.
     */
    private void clearView() {
        mActionBar.getRigthView().setVisibility(View.VISIBLE);
        mEditReporter.setText("");
        mEditCaseLpno.setText("");
        mEditOrderNo.setText("");
        mEditReporterPhone.setText("");
        mEditCaseAddress.setText("");
        mTextCaseTime.setText("");
        mTextReportTime.setText("");
        mEditCaseProgress.setText("");
        mEditReporter.setEnabled(true);
        mEditCaseLpno.setEnabled(true);
        mEditOrderNo.setEnabled(true);
        mEditReporterPhone.setEnabled(true);
        mEditCaseAddress.setEnabled(true);
        mTextCaseTime.setEnabled(true);
        mTextReportTime.setEnabled(true);
        mEditCaseProgress.setEnabled(true);
        latlng = null;
        isLockMap = false;

        mLLScenePhotos.removeViews(0, mLLScenePhotos.getChildCount() - 1);
        photoUrlsList.clear();
        mAddScenePhoto.setVisibility(View.VISIBLE);

        mTextRescuePush.setVisibility(View.GONE);
        mLocationBtn.setEnabled(true);
        mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_ok);
        mHideView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        this.clear(markLayer);
    }

    /**
     * On a car switch the form is reset before the new car's report is requested, so no data from
     * the previous car remains on screen.
     */
    @Override
    public void actionCarItem(CarInfo carInfo) {
        curCarInfo = carInfo;
        mTextRescuePosition.setText(R.string.nososcarposition);
        clearView();
        getVehicleDangerDetail();
    }
}
