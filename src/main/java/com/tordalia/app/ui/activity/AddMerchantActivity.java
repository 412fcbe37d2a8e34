/*
 * Collects a new merchant's name, map-picked address and coordinates, phone, category,
 * introduction and up to five photos, then posts them in one request. Each photo from the camera
 * or album is decoded, Base64-encoded and uploaded through netPost under the tag "saveFile".
 * uiSuccess appends the returned URL to photoUrlsList, which drives the grid, the counter and the
 * final submission. The commit button validates the fields and sends "generalAddPoiInfo"; success
 * of that request closes the screen. The camera target file is kept across recreation through the
 * saved instance state, and camera permission goes through the EasyPermissions callbacks.
 */
package com.tordalia.app.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.MerchantPictureGridAdapter;
import com.tordalia.app.bean.GeneralAddPoiInfoBean;
import com.tordalia.app.bean.SaveFileBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Base64;
import com.tordalia.app.utils.Utils;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.widget.ExtendGridView;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is split between the views, which hold the typed text, and fields that hold
 * everything else: categoryId, the coordinates, the photo URLs and the pending camera file.
 */
public class AddMerchantActivity extends BaseActivtiy implements EasyPermissions.PermissionCallbacks {
    // 权限相关
    private static final int    RC_CAMERA          = 0;                // 摄像机
    /**
     * Request code for the capture intent; onActivityResult matches it to read the photo that the
     * camera wrote into sdcardTempFile.
     */
    private static final int    ICON_CAMERA        = 101;              // 摄像机
    /**
     * Request code given to the app-settings dialog; when that screen returns, onActivityResult
     * calls rcCamera again so the permission is checked anew.
     */
    private static final int    RC_SETTINGS_CAMERA = 125;              // 摄像机

    private EditText merchant_name_et;
    private TextView merchant_address_tv;
    private ImageView merchant_address_img;
    private EditText merchant_tell_et;
    private TextView merchant_class_tv;
    private LinearLayout merchant_class_ll;
    private EditText merchant_introduce_et;
    private ExtendGridView user_icon_grid;
    private TextView merchant_picture_num;                // 已添加了几张照片
    private MerchantPictureGridAdapter gridAdapter;
    /**
     * File the camera writes into; it is set just before each capture and read when ICON_CAMERA
     * returns.
     */
    private File sdcardTempFile;
    /**
     * Most recently decoded photo, replaced on every pick; it is recycled in onDestroy and when an
     * upload fails.
     */
    private Bitmap newBitmap;
    /**
     * Server URLs of uploaded photos in upload order; the grid, the counter text and picUrl1 to
     * picUrl5 are all taken from this list.
     */
    private ArrayList<String> photoUrlsList = new ArrayList<>();
    /**
     * Keys are paired by index with the four labels built in initView, and the chosen key is
     * parsed with Integer.parseInt, so each must stay an integer string.
     */
    String[] selectorInfoKeys = { "1", "2", "3", "4" };
    private List<SelectorInfo> selectorInfos;        // 数据源
    /**
     * Raw value from the launching intent's "category" extra, with 1 when absent; initView turns
     * it into categoryId.
     */
    private int category;                        // 传入的商家类别
    private SelectorDialog selectorDialog;        // 选项dialog
    private double latitude;
    private double longitude;
    private Button commit;
    private String address;
    /**
     * -1 means no category has been chosen, and commit refuses to submit while it stays -1.
     */
    private int categoryId = -1;        //商家分类id

    // 动态权限
    private String[] mPermissions = { Manifest.permission.CAMERA };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The capture runs in another activity, so this one may be recreated before the result
        // arrives; restoring the path lets onActivityResult still find the photo.
        if (savedInstanceState != null && savedInstanceState.getString("sdcardTempFile") != null) {
            sdcardTempFile = new File(savedInstanceState.getString("sdcardTempFile"));
        }
        setContentView(R.layout.activity_for_add_merchant);
        setTitles(R.string.add_merchant);
        initView();
        setListenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (sdcardTempFile != null) {
            // Only the path is saved, since a File is rebuilt from it in onCreate.
            outState.putString("sdcardTempFile", sdcardTempFile.getPath());
        }
    }

    private void initView() {
        // These labels must stay in the same order as selectorInfoKeys, since the loop below pairs
        // them by index.
        String[] earphoneModelValue = new String[] { getString(R.string.carrental), getString(R.string.for_4S_point_service), getString(R.string.maintenance_service), getString(R.string.accessories_car_parts) };
        merchant_name_et = (EditText) findViewById(R.id.merchant_name_et);
        merchant_address_tv = (TextView) findViewById(R.id.merchant_address_tv);
        merchant_tell_et = (EditText) findViewById(R.id.merchant_tell_et);
        merchant_introduce_et = (EditText) findViewById(R.id.merchant_introduce_et);
        merchant_address_img = (ImageView) findViewById(R.id.merchant_address_img);
        merchant_picture_num = (TextView) findViewById(R.id.merchant_picture_num);
        merchant_class_ll = (LinearLayout) findViewById(R.id.merchant_class_ll);
        merchant_class_tv = (TextView) findViewById(R.id.merchant_class_tv);
        user_icon_grid = (ExtendGridView) findViewById(R.id.user_icon_grid);
        // The adapter starts with no data and is refilled through setDataSourece after each upload
        // or delete.
        gridAdapter = new MerchantPictureGridAdapter(null, this);
        user_icon_grid.setAdapter(gridAdapter);
        commit = (Button) findViewById(R.id.commit);
        selectorInfos = new ArrayList<>();
        for (int i = 0; i < earphoneModelValue.length; i++) {
            SelectorInfo selectorInfo = new SelectorInfo();
            selectorInfo.key = selectorInfoKeys[i];
            selectorInfo.value = earphoneModelValue[i];
            selectorInfos.add(selectorInfo);
        }
        // Intent values 13, 8, 9 and 7 preselect categoryId 1, 2, 3 and 4 with the matching label.
        // The default 1 or any other value matches none, which leaves categoryId at -1, so the
        // user must pick one from the dialog.
        category = getIntent().getIntExtra("category", 1);
        if (category == 13) {
            merchant_class_tv.setText(getString(R.string.carrental));
            categoryId = 1;
        } else if (category == 8) {
            merchant_class_tv.setText(getString(R.string.for_4S_point_service));
            categoryId = 2;
        } else if (category == 9) {
            merchant_class_tv.setText(getString(R.string.maintenance_service));
            categoryId = 3;
        } else if (category == 7) {
            merchant_class_tv.setText(getString(R.string.accessories_car_parts));
            categoryId = 4;
        }
    }

    //添加商家poi信息
    public void getGeneralAddPoiInfo(String poiName, Integer categoryId, String longitude, String latitude, String address, String telephone, String picUrl1, String picUrl2, String picUrl3, String picUrl4, String picUrl5, String introduction) {
        PackagePostData packagePostData = new PackagePostData();
        // Coordinates arrive as strings and the user id comes from the application preferences.
        String json = packagePostData.generalAddPoiInfo(MyApplication.getPref().userId, poiName, categoryId, longitude, latitude, address, telephone, picUrl1, picUrl2, picUrl3, picUrl4, picUrl5, introduction);
        // The same tag names the progress HUD and the network call, and uiSuccess branches on that
        // tag to handle the reply.
        showProgressHUD("generalAddPoiInfo");
        netPost("generalAddPoiInfo", json, GeneralAddPoiInfoBean.class);
    }

    private void setListenter() {
        //定位
        merchant_address_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen returns under request code 103 with the extras "MerchantAddress",
                // "latitude" and "longitude", read in onActivityResult.
                Intent intent = new Intent(AddMerchantActivity.this, MerchantMapActivity.class);
                startActivityForResult(intent, 103);
            }
        });
        //选择商家所属分类
        merchant_class_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on each tap, fed from the shared selectorInfos list.
                selectorDialog = new SelectorDialog(AddMerchantActivity.this);
                selectorDialog.setTitle(R.string.merchant_class);
                selectorDialog.setData(selectorInfos);
                selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(SelectorInfo selectorInfo) {
                        merchant_class_tv.setText(selectorInfo.value);
                        // A manual pick replaces any category preset from the intent.
                        categoryId = Integer.parseInt(selectorInfo.key);
                    }
                });
                selectorDialog.show();
            }
        });
        //提交
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order name, address, phone, category; the first failure shows
                // a toast and stops. Only an exactly empty string is rejected here, so text made
                // of spaces passes.
                String poiName = merchant_name_et.getText().toString();
                if ("".equals(poiName)) {
                    Toast.makeText(AddMerchantActivity.this,R.string.merchant_name_not_null,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The address text view is filled from the map result, so this check also requires
                // that a location was picked.
                String address = merchant_address_tv.getText().toString();
                if ("".equals(address)) {
                    Toast.makeText(AddMerchantActivity.this,R.string.merchant_address_not_null,Toast.LENGTH_SHORT).show();
                    return;
                }
                String telephone = merchant_tell_et.getText().toString();
                if ("".equals(telephone)) {
                    Toast.makeText(AddMerchantActivity.this,R.string.merchant_tell_not_null,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (categoryId == -1) {
                    Toast.makeText(AddMerchantActivity.this,R.string.merchant_class_not_null,Toast.LENGTH_SHORT).show();
                    return;
                }
                String introduction = merchant_introduce_et.getText().toString();
                // Unused slots stay as empty strings. For example, with three uploaded photos
                // picUrl1 to picUrl3 get the URLs and picUrl4 and picUrl5 are sent as "".
                String picUrl1 = "", picUrl2 = "", picUrl3 = "", picUrl4 = "", picUrl5 = "";
                if (photoUrlsList.size() == 1) {
                    picUrl1 = photoUrlsList.get(0);
                }
                if (photoUrlsList.size() == 2) {
                    picUrl1 = photoUrlsList.get(0);
                    picUrl2 = photoUrlsList.get(1);
                }
                if (photoUrlsList.size() == 3) {
                    picUrl1 = photoUrlsList.get(0);
                    picUrl2 = photoUrlsList.get(1);
                    picUrl3 = photoUrlsList.get(2);
                }
                if (photoUrlsList.size() == 4) {
                    picUrl1 = photoUrlsList.get(0);
                    picUrl2 = photoUrlsList.get(1);
                    picUrl3 = photoUrlsList.get(2);
                    picUrl4 = photoUrlsList.get(3);
                }
                if (photoUrlsList.size() == 5) {
                    picUrl1 = photoUrlsList.get(0);
                    picUrl2 = photoUrlsList.get(1);
                    picUrl3 = photoUrlsList.get(2);
                    picUrl4 = photoUrlsList.get(3);
                    picUrl5 = photoUrlsList.get(4);
                }
                // Coordinates are turned into strings by concatenation; if no map result has
                // arrived, both are sent as "0.0".
                getGeneralAddPoiInfo(poiName, categoryId, longitude + "", latitude + "", address, telephone, picUrl1, picUrl2, picUrl3, picUrl4, picUrl5, introduction);
            }
        });
        //gridview
        user_icon_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid shows the photos followed by an add tile at index size. With an empty
                // list any tap opens the picker; otherwise only a tap on index size does, and only
                // while fewer than five photos exist. For example, with two photos a tap on
                // position 2 opens the picker, while taps on 0 or 1 do nothing.
                if (photoUrlsList == null || photoUrlsList.size() == 0) {
                    addIcon();
                } else if (photoUrlsList != null && photoUrlsList.size() < 5 && position == photoUrlsList.size()) {
                    addIcon();
                }
            }
        });
        user_icon_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A long press on a photo tile asks to delete it. With five photos there is no add
                // tile, so every position is a photo, and the position indexes photoUrlsList
                // directly.
                if (photoUrlsList.size() == 5 || position != photoUrlsList.size()) {
                    OFAlertDialog alertDialog = new OFAlertDialog(AddMerchantActivity.this);
                    alertDialog.setTitles(R.string.notice);
                    alertDialog.setMessage(R.string.delete_current_picture);
                    // The confirming action sits on the negative button; it removes the URL and
                    // refreshes both the grid and the counter.
                    alertDialog.setNegativeButton(R.string.define, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            photoUrlsList.remove(position);
                            gridAdapter.setDataSourece(photoUrlsList);
                            merchant_picture_num.setText(getString(R.string.merchant_add_picture2, photoUrlsList.size() + ""));
                        }
                    });
                    alertDialog.setNeutralButton(R.string.cancle, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // The positive button gets empty text, so the dialog shows only confirm and
                    // cancel.
                    alertDialog.setPositiveButton("");
                    alertDialog.show();
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    private void toSaveFile(String imageData) {
        // The progress HUD and the request share the "saveFile" tag that uiSuccess and uiError
        // branch on.
        showProgressHUD(getString(R.string.updatepic), "saveFile");
        String json = PackagePostData.saveFile(imageData);
        netPost("saveFile", json, SaveFileBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newBitmap != null) {
            // The last decoded photo is released with the screen.
            newBitmap.recycle();
        }
    }

    @Override
    public void uiSuccess(OFNetMessage result) {
        super.uiSuccess(result);
        // Each successful upload appends one URL, so the photo order follows the order in which
        // replies arrive.
        if ("saveFile".equals(result.threadName)) {
            SaveFileBean responsebean = (SaveFileBean) result.responsebean;
            photoUrlsList.add(responsebean.detail.fileUrl);
            merchant_picture_num.setText(getString(R.string.merchant_add_picture2, photoUrlsList.size() + ""));
            gridAdapter.setDataSourece(photoUrlsList);
        } else if ("generalAddPoiInfo".equals(result.threadName)) {
            GeneralAddPoiInfoBean responsebean = (GeneralAddPoiInfoBean) result.responsebean;
            Toast.makeText(AddMerchantActivity.this,R.string.add_sucess,Toast.LENGTH_SHORT).show();
            // Closing the screen right after the success toast ends the flow; nothing is kept for
            // a second submit.
            finish();
        }
    }

    @Override
    public void uiError(OFNetMessage result) {
        // A failed upload frees the bitmap it was encoding; other failures fall through to the
        // base class handling only.
        if ("saveFile".equals(result.threadName)) {
            if (newBitmap != null) {
                newBitmap.recycle();
            }
        }
        super.uiError(result);
    }

    //添加商家图片
    private void addIcon() {
        // Item 0 runs the permission-checked camera flow; item 1 opens the system picker for any
        // image under request code 100.
        AlertDialog act = new AlertDialog.Builder(this).setItems(new String[] { getResources().getString(com.tordalia.roadlens.R.string.camera),
                getResources().getString(R.string.album) }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    rcCamera();
                } else if (which == 1) {
                    final Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 100);
                }
            }
        }).create();

        if (!act.isShowing()) {
            act.show();
        }

    }

    // 开启相机拍照以及所需的权限请求
    @AfterPermissionGranted(RC_CAMERA)
    public void rcCamera() {
        // With permission, a file named by getPhotoFileName in ChatActivity.PHOTO_DIR becomes the
        // capture target, passed as a file Uri in EXTRA_OUTPUT, and the capture starts under
        // ICON_CAMERA. Without it, a request is made under RC_CAMERA, and the
        // @AfterPermissionGranted annotation calls this method again once the permission is
        // granted.
        if (EasyPermissions.hasPermissions(AddMerchantActivity.this, mPermissions)) {
            // 已经打开权限
            sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Log.i("gp", Uri.fromFile(sdcardTempFile).toString());
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
            startActivityForResult(intent, ICON_CAMERA);
        } else {
            // 没有打开相关权限、申请权限
            EasyPermissions.requestPermissions(AddMerchantActivity.this, getString(R.string.camera_on), RC_CAMERA, mPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied and into a call to the annotated rcCamera.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, AddMerchantActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The camera request is handled by rcCamera through @AfterPermissionGranted. Other codes
        // build the capture file and intent as rcCamera does and start the camera with that code.
        if (requestCode == RC_CAMERA) {
            return;
        }
        // Starting the capture under requestCode rather than ICON_CAMERA means onActivityResult
        // handles it only when the code matches one of its branches.
        sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Log.i("gp", Uri.fromFile(sdcardTempFile).toString());
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPermissionsDenied(final int requestCode, List<String> perms) {
        // Only a permanent denial of the camera request leads to the settings dialog; an ordinary
        // denial does nothing, and the user can tap the camera item again to be asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(AddMerchantActivity.this, perms)) {
            // {被禁止/不再提示}的权限去打开
            String rationale = getString(R.string.camera_on);
            if (requestCode == RC_CAMERA) {
                new AppSettingsDialog.Builder(AddMerchantActivity.this, rationale).setTitle(getString(R.string.setting))
                        .setPositiveButton(getString(R.string.setting))
                        .setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setRequestCode(RC_SETTINGS_CAMERA)
                        .build().show();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ICON_CAMERA && resultCode == Activity.RESULT_OK) {// 拍照返回
            // Relies on sdcardTempFile having been set by the capture start or restored in
            // onCreate.
            String thePath = sdcardTempFile.getPath();
            int exifOrientation = getExifOrientation(thePath);
            newBitmap = zoomBitmap(thePath, 800, exifOrientation);
            // The bitmap is converted to bytes by Utils.Bitmap2Bytes and encoded URL-safe Base64
            // before it goes to the upload request.
            String imageStrTemp = Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.URL_SAFE);
            toSaveFile(imageStrTemp);
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {// 相册返回
            Uri uri = data.getData();
            String[] projection = { MediaStore.Images.Media.DATA };
            // The file path is looked up through the media DATA column; it can be null when the
            // returned Uri offers no such column or row, which sends the code to the stream
            // fallback.
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            String thePath = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    thePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                }
                cursor.close();
            }

            if (thePath != null) {
                int exifOrientation = getExifOrientation(thePath);
                newBitmap = zoomBitmap(thePath, 800, exifOrientation);

            } else {
                // Without a path the image is decoded straight from the content stream in RGB_565,
                // which uses two bytes per pixel, and then passed to AndroidUtils.comp. Any
                // exception leaves newBitmap null, so nothing is uploaded, and the finally block
                // closes the stream in every case.
                InputStream stream = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    stream = getContentResolver().openInputStream(uri);
                    newBitmap = BitmapFactory.decodeStream(stream, null, options);
                    newBitmap = AndroidUtils.comp(newBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    newBitmap = null;
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            if (newBitmap == null) {
                return;
            }
            // Both album branches end with newBitmap encoded and uploaded when it was decoded. The
            // returned URL is added to the grid in uiSuccess.
            String imageStrTemp = Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.URL_SAFE);
            toSaveFile(imageStrTemp);
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            // Result of the map screen started under code 103: the address text and both
            // coordinates are replaced together.
            String address = data.getStringExtra("MerchantAddress");
            merchant_address_tv.setText(address);
            // A missing extra gives 0 for the coordinate.
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
        } else if (requestCode == RC_SETTINGS_CAMERA) {
            // On return from the settings screen rcCamera checks again and either starts the
            // camera or asks once more.
            rcCamera();
        }

    }

    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        // java.sql.Date extends java.util.Date, so SimpleDateFormat accepts it.
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so names look like IMG_ followed by yyyyMMdd_HHmmss and
        // ".jpg"; two captures within the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    //缩放图片,并按EXIF方向旋转
    private Bitmap zoomBitmap(String bitmapUrl, int targetMax, int orientation) {
        // The first pass reads only the size, to choose a sampling factor before any pixels are
        // loaded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapUrl, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // The factor comes from the longer side. For example, 4000x3000 with targetMax 800 gives
        // 4000 / 800 = 5; the decoder may round this down to a power of two, 4, and decode
        // 1000x750. A longer side below 800 gives 0, which the decoder treats as 1.
        if (width >= height) {
            options.inSampleSize = width / targetMax;
        } else {
            options.inSampleSize = height / targetMax;
        }
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(bitmapUrl, options);

        int w = bm.getWidth();
        int h = bm.getHeight();

        float scaleWidht = 1.f;
        float scalHeight = 1.f;
        // Both axes use one factor, so the aspect ratio is kept. Continuing the example, 800 /
        // 1000 = 0.8 turns 1000x750 into 800x600, and a small image is enlarged to 800 on its
        // longer side.
        if (w >= h) {
            scaleWidht = ((float) targetMax / w);
            scalHeight = scaleWidht;
        } else {
            scalHeight = ((float) targetMax / h);
            scaleWidht = scalHeight;
        }
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();

        // 缩放图片动作
        matrix.setScale(scaleWidht, scalHeight);
        // The rotation is applied after scaling; a 90 or 270 degree turn swaps the final width and
        // height, for example 800x600 becomes 600x800.
        if (orientation != 0) {
            matrix.postRotate(orientation);
        }
        Bitmap bm01 = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, false);
        // createBitmap can return its source unchanged when the matrix does nothing, so the source
        // is recycled only when a new bitmap was made.
        if (bm01 != bm) {
            bm.recycle();
        }

        return bm01;
    }

    /**
     * Turns the EXIF orientation tag into clockwise degrees for zoomBitmap. An unreadable file, a
     * missing tag, or any other value, such as the mirrored orientations, gives 0, so no rotation
     * is applied.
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
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);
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

}
