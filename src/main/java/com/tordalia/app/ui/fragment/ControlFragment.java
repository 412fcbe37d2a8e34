/*
 * Shows the default car's picture, model name and driving status, and sends it remote commands
 * (find, lights, horn, close and open doors) plus a last-exam lookup. An UpdateCarChangeEvent sets
 * curCar from MyApplication.getDefaultCar() and then runs check(), checkCarStatus() and
 * updateCarText(). check() either plays the downloaded 360 frames through Rotate360Helper, or
 * shows a single picture while it starts Vehicle360DownloadService or asks the server for the
 * picture list. Each netPost request carries a thread name, and uiSuccess and uiError branch on
 * that same name, so the two strings must match. The status field, set by the "zhVehicleStatus"
 * reply, decides whether controlCar will send a command.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarType;
import com.tordalia.app.bean.DoorStatusBean;
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.Vechicle360picModel;
import com.tordalia.app.bean.Vehicle360Bean;
import com.tordalia.app.bean.ZhVehicleStatusBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.service.Vehicle360DownloadService;
import com.tordalia.app.ui.activity.AddCarNewActivity;
import com.tordalia.app.ui.activity.BindVehicleActivity;
import com.tordalia.app.ui.activity.DetectionActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.view.Rotate360Helper;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.ToastManager;

@Deprecated
public class ControlFragment extends BaseFragment implements View.OnClickListener, IActionBarCarItem, IActionCarBtn {
    private static final String TAG = "ControlFragment";
    private List<CarInfo> cars;
    private TextView carTypeText;
    private TextView statusText;
    private ImageView mImg;
    /**
     * Car that the commands, images and status apply to. Null means no car: check() then shows the
     * logo, and controlCar offers the add-car dialog. It is set by UpdateCarChangeEvent and by
     * actionCarItem.
     */
    private CarInfo curCar;
    /**
     * Built in onActivityCreated with the logo as stub and empty-URI image, then used by
     * displayHolderImg for every single-picture display.
     */
    private DisplayImageOptions options;
    private View vleftArrow, vRightArrow;
    /**
     * Created the first time all frames of a car are on disk, then reused for later cars through
     * setNewData; reset360 clears it whenever frames are missing.
     */
    private Rotate360Helper rotate360Helper;
    private RecyclerView mRecyclerView;
    private List<String> mStringList;
    boolean isFristIn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_control, container, false);

        mImg = (ImageView) view.findViewById(R.id.img_car);
        initView(view);
        return view;
    }

    /**
     * Registers this fragment as the click listener for the six action buttons; onClick maps each
     * view id to a command code or to the exam flow.
     */
    private void initView(View view) {
        statusText = (TextView) view.findViewById(R.id.car_status_text);
        carTypeText = (TextView) view.findViewById(R.id.car_type_text);
        vleftArrow = view.findViewById(R.id.left_arrow);
        view.findViewById(R.id.img_search).setOnClickListener(this);
        view.findViewById(R.id.img_light).setOnClickListener(this);
        view.findViewById(R.id.img_mingdi).setOnClickListener(this);
        view.findViewById(R.id.img_jiance).setOnClickListener(this);
        view.findViewById(R.id.img_close_door).setOnClickListener(this);
        view.findViewById(R.id.img_open_door).setOnClickListener(this);
    }

    /**
     * Parses the JSON list kept under the "mycars" preference into cars, using a Gson TypeToken
     * for ArrayList<CarInfo> so the list element type survives.
     */
    private void setCars() {//加载本地保存的car信息
        String json = UserPrefenrence.getSharedPreferences(getContext()).getString("mycars", "");
        cars = (List<CarInfo>) OFJsonUtil.fromJson(json, new TypeToken<ArrayList<CarInfo>>() {
        }.getType());
    }

    /**
     * The CarType payload is not read: any such event only re-runs check() against the current
     * curCar.
     */
    public void onEventMainThread(CarType carType) {
        check();
    }

    /**
     * Chooses one of four displays: the 360 frames, a single picture while frames download, a
     * single picture while the frame list is fetched, or the logo when there is no car. The arrow
     * is hidden first so that only the all-downloaded branch shows it again.
     */
    private void check() {
        setArrowVisible(View.GONE);
        if (curCar != null) {
            // Stored frame records for this product and color. A null or empty list means none are
            // known yet, which leads to the vehiclePicByColor request below.
            List<Vechicle360picModel> mList = Vehicle360DownloadService.checkPicList(curCar.productId, curCar.color);
            if (mList != null && !mList.isEmpty()) {
                boolean isAllDownload = true;
                List<Vechicle360picModel> downloadList = new ArrayList<>();
                // A frame counts as downloaded only if it has a path and that file exists. A
                // missing file queues the frame for re-download, while an empty path only clears
                // isAllDownload. Example: three frames, one whose file is gone and one with no
                // path, give isAllDownload false and a downloadList of one.
                for (Vechicle360picModel model : mList) {
                    if (!TextUtils.isEmpty(model.path)) {
                        File file = new File(model.path);
                        if (!file.exists()) {
                            isAllDownload = false;
                            downloadList.add(model);
                        }
                    } else {
                        isAllDownload = false;
                    }
                }
                // Sets download status 0 on the frames whose files are gone, the same value
                // saveColorPic gives newly saved records.
                Vehicle360DownloadService.updateDownloadStatus(downloadList, 0);
                if (isAllDownload) {//全部下载完成
                    Logs.d(TAG, "all pic download");
                    // The helper is built once from the first complete list, and setNewData below
                    // then loads the current list into it.
                    if (rotate360Helper == null) {
                        rotate360Helper = new Rotate360Helper(mList, mImg);
                    }

                    setArrowVisible(View.VISIBLE);
                    rotate360Helper.setNewData(mList);
                } else {
                    // Incomplete set: clears the previous frames from the helper, shows the car's
                    // single picture, and starts the download service for this product and color.
                    reset360();
                    displayHolderImg();//展示默认图片
                    Vehicle360DownloadService.startServiceWithData(getContext(), curCar.productId, curCar.color);
                }

            } else {
                // No records at all: shows the single picture and requests the frame list;
                // uiSuccess saves the reply and starts the download.
                reset360();
                displayHolderImg();
                netPost("vehiclePicByColor", PackagePostData.vehiclePicByColor(curCar.color, curCar.productId), Vehicle360Bean.class);
            }
        } else {
            // No car: any loaded frames are dropped and the app logo is shown.
            reset360();
            displayIconImg();
            setArrowVisible(View.GONE);
        }
    }


    private void reset360() {
        if (rotate360Helper != null) {
            rotate360Helper.clearData();
        }
    }

    /**
     * Builds the URL by prefixing curCar.picture with the configured vehicle_picUrl, so curCar
     * must be non-null when this is called.
     */
    private void displayHolderImg() {
        ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + curCar.picture, mImg, options);
    }

    private void displayIconImg() {
        mImg.setImageResource(R.drawable.logo_holder);
    }

    /**
     * Only the left arrow view is toggled.
     */
    private void setArrowVisible(int arrowVisible) {
        vleftArrow.setVisibility(arrowVisible);
    }

    /**
     * curCar is refreshed first because check, checkCarStatus and updateCarText all read it.
     */
    public void onEventMainThread(UpdateCarChangeEvent event) {
        Logs.d(TAG, "UpdateCarChangeEvent");
        curCar = MyApplication.getDefaultCar();
        check();
        checkCarStatus();
        updateCarText(curCar);

    }

    /**
     * Joins brand, product and series with single spaces, turning empty parts into "", and trims
     * only the ends. Example: brand "X", empty product, series "Y" gives "X  Y" with two inner
     * spaces. All three empty trims to "", which shows the unknown-type string.
     */
    private void updateCarText(CarInfo defaultCar) {
        if (defaultCar == null) {
            carTypeText.setVisibility(View.GONE);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(defaultCar.brandName) ? "" : defaultCar.brandName);
        sb.append(" ");
        sb.append(TextUtils.isEmpty(defaultCar.productName) ? "" : defaultCar.productName);
        sb.append(" ");
        sb.append(TextUtils.isEmpty(defaultCar.seriesName) ? "" : defaultCar.seriesName);
        carTypeText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(sb.toString().trim())) {
            carTypeText.setText(getString(R.string.unknowCartype));
        } else {
            carTypeText.setText(sb.toString().trim());
        }
    }

    /**
     * Only asks for status when a car exists. It runs on resume, when the fragment becomes visible
     * and on car change, so status follows the latest reply.
     */
    private void checkCarStatus() {
        if (curCar != null) {
            netPost("zhVehicleStatus", PackagePostData.zhVehicleStatus(curCar.objId), ZhVehicleStatusBean.class);
        }
    }

    /**
     * Branches on msg.threadName, which holds the name this fragment passed to netPost.
     */
    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if (msg.threadName.equals("getDoorStatus")) {
            DoorStatusBean b = (DoorStatusBean) msg.responsebean;

        } else if ("controlVehicle".equals(msg.threadName)) {
            Logs.d(TAG, "control success");
            ToastManager.showShort(getContext(), getString(R.string.order_success));

        } else if ("vehiclePicByColor".equals(msg.threadName)) {
            // An empty image list from the server leaves the single picture in place. Otherwise
            // the records are saved and the download service is started for the same product and
            // color.
            Vehicle360Bean bean = (Vehicle360Bean) msg.responsebean;
            if (bean.detail.dataList == null || bean.detail.dataList.isEmpty()) {
                displayHolderImg();
            } else {
                saveColorPic(bean);
                Vehicle360DownloadService.startServiceWithData(getContext(), curCar.productId, curCar.color);
            }
        } else if ("zhVehicleStatus".equals(msg.threadName)) {
            ZhVehicleStatusBean responseBean = (ZhVehicleStatusBean) msg.responsebean;
            // Stored for controlCar, which refuses commands while it is 1. Values 0, 1 and 2 each
            // show their own text; any other value hides the text.
            status = responseBean.detail.status;
            statusText.setVisibility(View.VISIBLE);
            if (responseBean.detail.status == 0) {
                statusText.setText(getString(R.string.car_status1));
            } else if (responseBean.detail.status == 1) {//1:车辆行驶状态；(1状态下不能远程控制)
                statusText.setText(getString(R.string.car_status2));
            } else if (responseBean.detail.status == 2) {
                statusText.setText(getString(R.string.car_status3));
            } else {
                // INVISIBLE rather than GONE keeps the view's layout space.
                statusText.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.unkown));
            }
        } else if ("getLastVehicleExamV1".equals(msg.threadName)) {
            GetLastVehicleExamV1Bean responseBean = (GetLastVehicleExamV1Bean) msg.responsebean;
            // Only examResultType "1" counts as a result: DetectionActivity then opens with
            // examScore as "scoreValue". Any other type shows a no-data toast instead.
            String score_data_type = responseBean.detail.examResultType;
            String scoreValue = "--";
            if ("1".equals(score_data_type)) {
                scoreValue = responseBean.detail.examScore;
            }
            if("1".equals(score_data_type)){
                Intent intent = new Intent(getActivity(),DetectionActivity.class);
                intent.putExtra("scoreValue",scoreValue);
                startActivity(intent);
            }else{
                Toast.makeText(getActivity(), getString(R.string.no_vehicle_data), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Saves one record per returned image inside a single ActiveAndroid transaction, each tagged
     * with curCar's color and productId and downloadStatus 0. Marking the transaction successful
     * before endTransaction is what commits it.
     */
    private void saveColorPic(Vehicle360Bean bean) {
        ActiveAndroid.beginTransaction();
        for (Vehicle360Bean.Vehicle360Img img : bean.detail.dataList) {
            Vechicle360picModel v = new Vechicle360picModel();
            v.url = img.imageUrl;
            v.colorName = curCar.color;
            v.productId = curCar.productId;
            v.imageId = img.imageId;
            v.orderId = img.dispalyOrder;
            v.downloadStatus = 0;
            v.save();
        }
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }


    /**
     * A failed status request hides the status text; a failed picture-list request clears the
     * frames and shows the single picture. Every other request name, including controlVehicle and
     * getLastVehicleExamV1, falls through to the base handler.
     */
    @Override
    public void uiError(OFNetMessage msg) {
        if ("zhVehicleStatus".equals(msg.threadName)) {
            statusText.setVisibility(View.INVISIBLE);
            statusText.setText(getString(R.string.unkown));
        } else if ("vehiclePicByColor".equals(msg.threadName)) {
            reset360();
            displayHolderImg();
        } else {
            super.uiError(msg);
        }
    }

    /**
     * Only sends the request when the car has a deviceId; the reply comes back to uiSuccess under
     * "getDoorStatus".
     */
    private void getDoorStatus() {//车门状态
        if (curCar != null && !TextUtils.isEmpty(curCar.deviceId)) {
            netPost("getDoorStatus", PackagePostData.getDoorStatus(curCar.deviceId), DoorStatusBean.class);
        }
    }

    /**
     * Checks in order: no car opens a dialog leading to AddCarNewActivity, no deviceId shows a
     * toast, and status 1 (driving) shows a toast. Only after all three pass does it show the
     * "controlVehicle" progress HUD and post the command. Because status starts at -1, commands
     * are allowed before any status reply has arrived.
     */
    private void controlCar(String command) {
        if (curCar == null) {
            OFAlertDialog dialog = new OFAlertDialog(getActivity());
            dialog.setTitles(R.string.remind);
            dialog.setMessage(R.string.frist_add_car);
            dialog.setPositiveButton(R.string.go_to, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AddCarNewActivity.class);
                    startActivity(intent);
                }
            });
            dialog.setNegativeButton(getString(R.string.button_cancel));
            dialog.show();
            return;
        }
        if (TextUtils.isEmpty(curCar.deviceId)) {
            ToastManager.showShort(getContext(), R.string.no_device_can_not_control);
            return;
        }
        if (status == 1) {
            ToastManager.showShort(getContext(), R.string.not_support_in_driving);
            return;
        }
        showProgressHUD("controlVehicle");
        netPost("controlVehicle", PackagePostData.controlVehicle(curCar.deviceId, command), OFBaseBean.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered guard stops a second registration when onActivityCreated runs again for
        // the same instance; EventBus refuses to register a subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // No scaling, the logo for the stub and empty-URI cases, and caching in memory.
        options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).showStubImage(R.drawable.logo_holder).showImageForEmptyUri(R.drawable.logo_holder).cacheInMemory().build();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onActivityCreated, so events stop once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Command codes sent as command to controlVehicle; onClick maps the door buttons to "4"
     * and "5".
     */
    private static final String CONTROL_SEARCH = "1";//查找
    private static final String CONTROL_LIGHT = "2";//闪灯
    private static final String CONTROL_MIDING = "3";//鸣笛
    private static final String CONTROL_CLOSE = "4";
    private static final String CONTROL_OPEN = "5";
    /**
     * Last status from the "zhVehicleStatus" reply; it stays -1 until the first reply arrives.
     */
    private int status = -1;//车况status

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close_door:
                controlCar(CONTROL_CLOSE);
                break;
            case R.id.img_open_door:
                controlCar(CONTROL_OPEN);
                break;
            case R.id.img_search:
                controlCar(CONTROL_SEARCH);
                break;
            case R.id.img_light:
                controlCar(CONTROL_LIGHT);
                break;
            case R.id.img_mingdi:
                controlCar(CONTROL_MIDING);
                break;
            case R.id.img_jiance:
                 // Exam button: with no private cars stored, it shows the host's skip dialog,
                 // which needs the host to be a MainTabActivity. With an unbound default car, it
                 // offers BindVehicleActivity with that car's objId. Otherwise it fetches the last
                 // exam.
                 if (MyApplication.getPref().privateCars==null||"".equals(MyApplication.getPref().privateCars)) {
                    ((MainTabActivity)getActivity()).showSkipDialog(R.string.condition_index_notice_no_vehicle,false,null);
                }else if (!MyApplication.getDefaultCar().isBinded()) {
                    OFAlertDialog dialog = new OFAlertDialog(getActivity());
                     dialog.setTitles(R.string.notice);
                     dialog.setMessage(getString(R.string.condition_index_notice_no_bind_vehicle));
                    dialog.setPositiveButtonListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent tIntent=new Intent(getActivity(),BindVehicleActivity.class);
                            tIntent.putExtra("objId",MyApplication.getDefaultCar().objId);
                            startActivity(tIntent);
                        }
                    });
                     dialog.show();
                }else {
                     getLastVehicleExam();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void actionCarItem(CarInfo car) {
        curCar = car;
    }

    @Override
    public void onClick() {//当前车辆的点击事件

    }

    /**
     * Sends nothing when there is no car or its objId is empty; the reply is handled in uiSuccess
     * under "getLastVehicleExamV1".
     */
    private void getLastVehicleExam() {
        String objId = curCar == null ? "" : curCar.objId;
        if(TextUtils.isEmpty(objId)){
            return;
        }
        netPost("getLastVehicleExamV1", PackagePostData.getLastVehicleExamV1(objId), GetLastVehicleExamV1Bean.class);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logs.d(TAG, "setUserVisibleHint--" + isVisibleToUser);
        if (isVisibleToUser) {
            checkCarStatus();

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Logs.d(TAG, "control fragment-- onresume");
        checkCarStatus();
    }

}
