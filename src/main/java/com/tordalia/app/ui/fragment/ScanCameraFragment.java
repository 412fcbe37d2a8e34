/*
 * Camera screen that takes a photo, shows it over the preview, writes it as a JPEG to a fixed
 * cache file and hands that file to a clip screen with a 5:1 crop ratio. ScanCameraControlView
 * drives it through the OnControlCallBack methods, and the fragment switches that view between
 * preview mode and photo mode. BaseCameraFragment passes each captured bitmap to createPicBitmap
 * and asks getBestCapture to choose the capture size. tempPath is shared by saving and clipping,
 * so goClip passes whatever the most recent save wrote.
 */
package com.tordalia.app.ui.fragment;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.util.IOUtils;
import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.ClipImageActivity;
import com.tordalia.app.ui.dialog.addresspicker.ScreenUtils;
import com.tordalia.app.ui.widget.ScanCameraControlView;
import com.tordalia.app.ui.widget.SquareCameraPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 扫码相机
 */
public class ScanCameraFragment extends BaseCameraFragment implements ScanCameraControlView.OnControlCallBack {

    /**
     * Request code under which the clip activity's result returns to the host activity.
     */
    public static final int REQUEST_CLIP_IMAGE = 8;

    public static final String KEY_VIN = "SCAN_RESULT";//返回数据的key
    public static final String KEY_CAR_DATA = "SCAN_CAR";//返回数据的key

    SquareCameraPreview vCameraPreview;
    ScanCameraControlView vControlView;

    ImageView image;
    String tempPath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_camera_layout, null, false);
        vCameraPreview = (SquareCameraPreview) view.findViewById(R.id.preview);
        vControlView = (ScanCameraControlView) view.findViewById(R.id.control_view);
        image = (ImageView) view.findViewById(zxc.com.gkdvr.R.id.image);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPreView(vCameraPreview);
        vControlView.setCallBack(this);
        // Fixed name in the app's external cache directory, so each capture replaces the previous
        // one.
        tempPath = new File(getContext().getExternalCacheDir(), "chosen.jpg").getPath();
    }

    @Override
    void createPicBitmap(Bitmap bitmap) {
        image.setVisibility(View.VISIBLE);//展现imgaeview
        image.setImageBitmap(bitmap);
        vControlView.changeMode(ScanCameraControlView.PHOTO_MODE);//变化模式

        // Any earlier capture is deleted before the new one is written.
        File f = new File(tempPath);
        if (f.exists()) {
            f.delete();
        }

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(tempPath);
            // JPEG at quality 100; a false return is turned into an IOException so the same catch
            // runs: the partial file is deleted, the view returns to preview mode and a toast is
            // shown.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                throw new IOException("compress returned false");
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            new File(tempPath).delete();
            reset();
            Toast.makeText(getContext(), "保存图片失败", Toast.LENGTH_SHORT).show();
        } finally {
            // The stream is closed on both the success and failure paths.
            IOUtils.close(os);
        }
    }

    @Override
    public void takePic() {
        takePicture();
    }

    @Override
    public void back() {
        getActivity().finish();
    }

    @Override
    public void toogleFlashMode(boolean isFlash) {
        openORCloseFlash(isFlash);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen, for example from the clip screen, always restores the live
        // preview and hides the last photo.
        reset();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        super.onPictureTaken(data,camera);
    }

    @Override
    public void reset() {
        image.setVisibility(View.GONE);
        vControlView.changeMode(ScanCameraControlView.PREVIEW_MODE);
    }

    @Override
    public void goClip() {
        // 去剪切
        ClipImageActivity.prepare()
                .aspectX(5)
                .aspectY(1)
                .inputPath(tempPath)
                .startForResult(getActivity(), REQUEST_CLIP_IMAGE);
    }

    /**
     * Keeps only sizes whose width/height ratio is closest to the screen's height/width ratio,
     * sorts them widest first, and returns an exact screen match if one exists, otherwise the last
     * (narrowest) size that still exceeds the screen in one dimension, otherwise the first
     * supplied size. Example, screen 1920 high by 1080 wide: with 4000x3000, 3840x2160 and
     * 1280x720, the last two tie at about 1.78; 3840x2160 is larger than the screen and 1280x720
     * is not, so 3840x2160 is chosen. sizes must not be empty for the fallback.
     */
    @Override
    protected Camera.Size getBestCapture(List<Camera.Size> sizes) {
        Camera.Size bestCapture = null;
        int heightPixels = ScreenUtils.heightPixels(getActivity());
        int widthPixels = ScreenUtils.widthPixels(getActivity());
        List<Camera.Size> radioList = new ArrayList<>();
        Log.i(TAG, "screen:" + heightPixels + "-" + widthPixels);

        float mn = 10;
        float radio = (float) heightPixels / (float) widthPixels;
        for (Camera.Size size : sizes) {
            // mn ends as the smallest absolute gap between a size's ratio and the screen ratio.
            float abs = Math.abs(size.width / (float) size.height) - radio;
            if (Math.abs(abs) < mn) {
                mn = Math.abs(abs);
            }
        }

        for (Camera.Size size : sizes) {
            float abs = Math.abs(size.width / (float) size.height);
            float abs1 = Math.abs(abs - radio);
            float abs2 = Math.abs(abs1 - mn);

            // Both loops compute the gap from the same values, so sizes tied at the minimum fall
            // within this tolerance.
            if (Math.abs(abs2) < 0.0001F) {
                radioList.add(size);
            }
        }

        //radioList进行排序，从大到小
        Collections.sort(radioList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size1, Camera.Size size2) {
                int width1 = size1.width;
                int width2 = size2.width;
                return width2 - width1;
            }
        });


        //根据radio选择合适的size
        for (Camera.Size size : radioList) {
            Log.i(TAG, "sort size.width:" + size.width + "-" + size.height);
            // An exact match stops the search; otherwise each larger size overwrites the choice,
            // so with the widest-first order the narrowest larger one wins.
            if (size.width == heightPixels
                    && size.height == widthPixels) {
                bestCapture = size;
                break;
            } else if (size.width > heightPixels
                    || size.height > widthPixels) {
                bestCapture = size;
            }
        }

        //没有获取适合的size则取第一个
        if (bestCapture == null) {
            bestCapture = sizes.get(0);
        }

        Log.i(TAG, "best size" + bestCapture.width + "--" + bestCapture.height);
        return bestCapture;
    }
}
