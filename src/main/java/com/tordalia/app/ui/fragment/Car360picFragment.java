/*
 * Shows the selected car as a 360-degree picture sequence, along with its status and type name,
 * and reacts to car-change events posted through EventBus. On each car change, check() decides
 * what to show. It either hands fully downloaded frames to Rotate360Helper, or shows a placeholder
 * and starts the download service, or first requests the picture list from the server. The server
 * reply is stored through ActiveAndroid by saveColorPic, so the next check() can find it. Status
 * requests run on resume, when the fragment becomes visible, and on car change. Their reply sets
 * the status field that isCarMove reads.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.tordalia.app.bean.GetLastVehicleExamV1Bean;
import com.tordalia.app.bean.Vechicle360picModel;
import com.tordalia.app.bean.Vehicle360Bean;
import com.tordalia.app.bean.ZhVehicleStatusBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.service.Vehicle360DownloadService;
import com.tordalia.app.ui.activity.DetectionActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.view.Rotate360Helper;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarChangeEvent;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;
import com.tordalia.oxygen.util.Logs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Car360picFragment extends BaseFragment implements View.OnClickListener, IActionBarCarItem, IActionCarBtn {
    private static final String TAG = "Car360picFragment";
    boolean isFristIn = true;
    private CarInfo curCar;
    private ImageView mImg;
    private List<CarInfo> cars;
    private Rotate360Helper rotate360Helper;
    private TextView statusText, carTypeText;
    private List<String> mStringList;
    private DisplayImageOptions options;
    /**
     * Stays -1 until the first status reply arrives, so isCarMove reports false before then.
     */
    private int status = -1;
    private View vleftArrow, vRightArrow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_360pic, container, false);
        mImg = (ImageView) view.findViewById(R.id.img_car);
        initView(view);
        return view;
    }

    private void initView(View v) {
        statusText = (TextView) v.findViewById(R.id.car_status_text);
        carTypeText = (TextView) v.findViewById(R.id.car_type_text);
        vleftArrow = v.findViewById(R.id.left_arrow);
    }

    @Override
    public void onClick() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A car-type event re-runs the picture check for the current car, which is left unchanged.
     */
    public void onEventMainThread(CarType carType) {
        check();
    }

    /**
     * Takes one of three paths. With no car, it shows the logo. With no stored picture list, it
     * shows a placeholder and requests the list. With a stored list, it uses the frames if every
     * file exists, or otherwise restarts the download. The arrow is hidden first and shown again
     * only on the all-downloaded path.
     */
    private void check() {
        setArrowVisible(View.GONE);
        if (curCar != null) {
            List<Vechicle360picModel> list = Vehicle360DownloadService.checkPicList(curCar.productId, curCar.color);
            if (list != null && !list.isEmpty()) {
                boolean allDownload = true;
                List<Vechicle360picModel> picList = new ArrayList<>();
                // A model with an empty path, or with a path whose file is missing, clears
                // allDownload. Only models with a non-empty path and a missing file go into
                // picList. Example: three models, one file missing, gives allDownload false and a
                // picList of size 1.
                for (Vechicle360picModel m : list) {
                    if (!TextUtils.isEmpty(m.path)) {
                        if (new File(m.path).exists()) {
                            continue;
                        } else {
                            picList.add(m);
                        }
                    }
                    allDownload = false;
                }
                // Marks the missing-file models with status 0, so the download service treats them
                // as not yet downloaded.
                Vehicle360DownloadService.updateDownloadStatus(picList, 0);

                if (allDownload) {
                    Logs.d(TAG, "all pic download");

                    // The helper is built once with the first list; later lists reach it through
                    // setNewData.
                    if (rotate360Helper == null) {
                        rotate360Helper = new Rotate360Helper(list, mImg);
                    }
                    setArrowVisible(View.VISIBLE);
                    rotate360Helper.setNewData(list);
                } else {
                    reset360();
                    displayHolderImg();
                    Vehicle360DownloadService.startServiceWithData(getContext(), curCar.productId, curCar.color);
                }
            } else {
                reset360();
                displayHolderImg();
                // The reply is handled in uiSuccess, which stores the list and then starts the
                // download.
                netPost("vehiclePicByColor", PackagePostData.vehiclePicByColor(curCar.color, curCar.productId), Vehicle360Bean.class);
            }

        } else {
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

    private void displayHolderImg() {
        mImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image URL is the configured vehicle picture base URL joined directly to the car's
        // picture value, with no separator added here.
        ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + curCar.picture, mImg, options);
    }

    private void displayIconImg() {
        mImg.setImageResource(R.drawable.logo_holder);
        mImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void setArrowVisible(int visible) {
        vleftArrow.setVisibility(visible);
    }

    /**
     * Reloads the default car from the application before refreshing the pictures, the status and
     * the type text, because each of those reads curCar.
     */
    public void onEventMainThread(UpdateCarChangeEvent event) {
        Logs.d(TAG, "UpdateCarChangeEvent");
        curCar = MyApplication.getDefaultCar();
        check();
        checkCarStatus();
        updateCarText(curCar);
    }

    private void updateCarText(CarInfo curCarInfo) {
        if (curCarInfo == null) {
            carTypeText.setVisibility(View.GONE);
            return;
        }

        StringBuilder name = new StringBuilder();
        // Prefers seriesName. Otherwise it joins brand and product with a space. If both are
        // empty, the result " " trims to empty and the unknown-type string is shown. For brand "X"
        // with no product, "X " goes to filterCarType.
        if (TextUtils.isEmpty(curCarInfo.seriesName)) {
            name.append(TextUtils.isEmpty(curCarInfo.brandName) ? "" : curCarInfo.brandName).append(" ").append(TextUtils.isEmpty(curCarInfo.productName) ? "" : curCarInfo.productName);
        } else {
            name.append(curCarInfo.seriesName);
        }
        carTypeText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(name.toString().trim())) {
            carTypeText.setText(getString(R.string.unknowCartype));
        } else {
            carTypeText.setText(AndroidUtils.filterCarType(name.toString()));
        }

    }

    /**
     * Does nothing without a car; the reply arrives in uiSuccess or uiError under the
     * "zhVehicleStatus" name.
     */
    private void checkCarStatus() {
        if (curCar != null) {
            netPost("zhVehicleStatus", PackagePostData.zhVehicleStatus(curCar.objId), ZhVehicleStatusBean.class);
        }

    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        if ("vehiclePicByColor".equals(msg.threadName)) {
            Vehicle360Bean responsebean = (Vehicle360Bean) msg.responsebean;
            // An empty or null image list leaves the placeholder in place, and no rows are saved.
            if (responsebean.detail.dataList != null && !responsebean.detail.dataList.isEmpty()) {
                // rotate360
                saveColorPic(responsebean);
                Vehicle360DownloadService.startServiceWithData(getContext(), curCar.productId, curCar.color);

            } else {// display empty
                displayHolderImg();
            }

        } else if ("zhVehicleStatus".equals(msg.threadName)) {
            ZhVehicleStatusBean responsebean = (ZhVehicleStatusBean) msg.responsebean;
            // Status 0, 1 and 2 map to three status strings. Any other value hides the text but
            // still sets it to the unknown string.
            status = responsebean.detail.status;
            statusText.setVisibility(View.VISIBLE);
            if (responsebean.detail.status == 0) {
                statusText.setText(getString(R.string.car_status1));
            } else if (responsebean.detail.status == 1) {
                statusText.setText(getString(R.string.car_status2));
            } else if (responsebean.detail.status == 2) {
                statusText.setText(getString(R.string.car_status3));
            } else {
                statusText.setVisibility(View.INVISIBLE);
                statusText.setText(getString(R.string.unkown));
            }

        } else if ("getLastVehicleExamV1".equals(msg.threadName)) {
            GetLastVehicleExamV1Bean responsebean = (GetLastVehicleExamV1Bean) msg.responsebean;
            // A download can't start until the saved rows exist, so saveColorPic runs before the
            // service start above.
            String examResultType = responsebean.detail.examResultType;
            String scoreValue = "";
            if ("1".equals(examResultType)) {
                scoreValue = responsebean.detail.examScore;
            } else {
                scoreValue = "--";
            }
            //跳转的界面逻辑规则
            if ("1".equals(examResultType)) {
                Intent intent = new Intent(getActivity(), DetectionActivity.class);
                intent.putExtra("scoreValue", scoreValue);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_vehicle_data), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Every image in the reply becomes one row keyed by the current car's productId and color,
     * with downloadStatus 0. A single transaction means one commit for the whole list instead of
     * one per row.
     */
    private void saveColorPic(Vehicle360Bean responsebean) {
        ActiveAndroid.beginTransaction();
        for (Vehicle360Bean.Vehicle360Img img : responsebean.detail.dataList) {
            Vechicle360picModel model = new Vechicle360picModel();
            model.url = img.imageUrl;
            model.colorName = curCar.color;
            model.productId = curCar.productId;
            model.imageId = img.imageId;
            model.orderId = img.dispalyOrder;
            model.downloadStatus = 0;
            model.save();
        }
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }

    /**
     * A failed picture request clears any frames still on screen and falls back to the
     * placeholder. Failures of other requests go to the base class.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens here and is undone in onDestroy, so events delivered between those
        // calls reach this fragment.
        EventBus.getDefault().register(this);
        // These options are built here and used by displayHolderImg. A null or empty picture URI
        // shows the logo, and the image is drawn without scaling.
        options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).showStubImage(R.drawable.logo_holder).showImageForEmptyUri(R.drawable.logo_holder)
                .cacheInMemory().build();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void actionCarItem(CarInfo destCar) {
        // Only replaces curCar; nothing is redrawn until the next check() call.
        curCar = destCar;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logs.d(TAG, "setUserVisibleHint--" + isVisibleToUser);
        // Refreshes the status each time the fragment becomes visible, in addition to onResume.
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

    /**
     * True only when the last status reply was 1.
     */
    public boolean isCarMove() {
        return status == 1;
    }
}
