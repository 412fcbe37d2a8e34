/*
 * Collects a used-car listing and posts it to the server: seller name and phone, brand, model,
 * style, displacement, gearbox, mileage, registration date, price, an accident flag and one photo.
 * Brand, model and style are picked in dialogs in that order, and each earlier pick clears the
 * later ones; picking a style also fills displacement and gearbox. The photo comes from the camera
 * or the gallery through onActivityResult, is scaled so its longer side is 800 pixels, and is kept
 * in newBitmap until submit. On commit, check validates the fields in a fixed order,
 * doSaleSecondhandVehicle posts them under the "saleSecondhandVehicle" tag, and uiSuccess closes
 * the screen when that tag succeeds.
 */
package com.tordalia.app.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.BrandBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.BrandlistDialog;
import com.tordalia.app.ui.dialog.CustomDialog;
import com.tordalia.app.ui.dialog.DisplacementListDialog;
import com.tordalia.app.ui.dialog.EmissionWriteDialog;
import com.tordalia.app.ui.dialog.OpenListDialog;
import com.tordalia.app.ui.dialog.ProductListDialog;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.ui.dialog.VehicleStyleNewListDialog;
import com.tordalia.app.ui.dialog.VehicleTransmissionListDialog;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Base64;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.Utils;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.view.OFDatePicker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Acts as its own click listener, accident radio listener and style dialog listener, so onClick
 * picks its action by comparing the tapped view with each stored field.
 */
public class SellCarActivity extends BaseActivtiy implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, VehicleStyleNewListDialog.onItemOnclickListener {
    private OFDatePicker startDatePicker;
    private EditText sellingName,sellingPhone,sellingMileage,sellingSale;
    private View sellingBrandview,sellingModelsview,sellingRegistrationtimeview,sellingStyleview,sellingDisplacementview,sellingTransmissionview;
    private TextView sellingBrand,sellingModels,sellingRegistration,sellingStyle,sellingDisplacement,sellingTransmission;
    private Button sellingPhotograph,sellingCommitbtn;
    private RadioGroup sellingAccident;


    private ProductListDialog builderModel;
    private SelectorDialog builderPhotograph;
    private BrandlistDialog builderBrand;
    /**
     * Ids sent with the listing; each is null until it is chosen in a dialog or prefilled from the
     * default car. displacementList becomes "1" once a style is picked, which stops the
     * displacement row from opening any dialog (see onClick).
     */
    private String styleId,mBrandId,mProductId,displacementList,transmissionId;
    /**
     * Camera captures are written here, one file per shot, named by the current time in
     * milliseconds.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * Request codes let onActivityResult tell a camera result from a gallery result; any code
     * other than CAMERA_WITH_DATA is handled as a gallery pick.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int CAMERA_WITH_DATA = 3023;
    private ImageView sellingPicture;
    /**
     * newBitmap is the scaled photo that gets uploaded; imageDetailBitmap is the full-size preview
     * shown in imageDetailDialog. Each is recycled when it is replaced or no longer shown.
     */
    private Bitmap newBitmap,imageDetailBitmap;
    private int hasAccident;
    private Dialog imageDetailDialog;
    private View imageDetailView;
    private ImageView imageDetail;
    private VehicleTransmissionListDialog vehicleTransmissionListDialog;
    /**
     * Unit appended to a hand-typed displacement; it is a field, so the unit chosen in one opening
     * of the entry dialog carries into the next.
     */
    String unitTString = VehicleProperty.UTIL_L;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sellingcar);
        setTitles(R.string.sellcaractivity_title);

        initContent();
        initDialog();
    }

    private void initContent() {
        startDatePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE);
        sellingName = (EditText) findViewById(R.id.selling_name);
        // Uses the real name when it is set and falls back to the user name only when realName is
        // the empty string.
        sellingName.setText("".equals(MyApplication.getPref().realName)?MyApplication.getPref().username:MyApplication.getPref().realName);
        sellingPhone = (EditText) findViewById(R.id.selling_phone);
        sellingPhone.setText(MyApplication.getPref().mobile);
        sellingBrandview = findViewById(R.id.selling_brandview);
        sellingBrand = (TextView) findViewById(R.id.selling_brand);
        sellingModelsview = findViewById(R.id.selling_modelsview);
        sellingModels = (TextView) findViewById(R.id.selling_models);
        sellingRegistrationtimeview = findViewById(R.id.selling_registrationtime);
        sellingRegistrationtimeview.setOnClickListener(this);
        sellingRegistration = (TextView) findViewById(R.id.selling_registration);
        sellingAccident = (RadioGroup) findViewById(R.id.selling_accident);
        sellingAccident.setOnCheckedChangeListener(this);
        sellingMileage = (EditText) findViewById(R.id.selling_mileage);
        sellingSale = (EditText) findViewById(R.id.selling_sale);
        sellingPicture = (ImageView) findViewById(R.id.selling_picture);
        sellingPicture.setOnClickListener(this);
        sellingPhotograph = (Button) findViewById(R.id.selling_photograph);
        sellingPhotograph.setOnClickListener(this);
        sellingCommitbtn = (Button) findViewById(R.id.selling_commitbtn);
        sellingCommitbtn.setOnClickListener(this);

        sellingStyleview = findViewById(R.id.selling_styleview);
        sellingStyle = (TextView) findViewById(R.id.selling_style);
        sellingDisplacementview = findViewById(R.id.selling_displacementview);
        sellingDisplacement = (TextView) findViewById(R.id.selling_displacement);
        sellingTransmissionview = findViewById(R.id.selling_transmissionview);
        sellingTransmission = (TextView) findViewById(R.id.selling_transmission);
        
        // Prefills the vehicle labels and their ids from the default car so the user can submit
        // without reopening the dialogs. displacementList is not set here, so tapping the
        // displacement row still offers the custom entry dialog.
        if (MyApplication.getDefaultCar()!=null) {
            sellingBrand.setText(MyApplication.getDefaultCar().brandName);
            mBrandId = MyApplication.getDefaultCar().brandId;
            sellingModels.setText(MyApplication.getDefaultCar().productName);
            mProductId = MyApplication.getDefaultCar().productId;
            sellingStyle.setText(MyApplication.getDefaultCar().styleName);
            styleId = MyApplication.getDefaultCar().styleId;
            sellingDisplacement.setText(MyApplication.getDefaultCar().displacement);
            transmissionId = MyApplication.getDefaultCar().transmissionType;
            sellingTransmission.setText(getTransmissionValue(MyApplication.getDefaultCar().transmissionType));
        }


        
    }

    /**
     * Builds the reusable dialogs once: the brand list, the full-screen photo preview and the
     * camera-or-gallery chooser. The model and style dialogs are built on each tap in onClick
     * because their lists depend on the current brand and model.
     */
    private void initDialog() {
        builderBrand = new BrandlistDialog(this);
        builderBrand.setIsAll(false);// 不显示全部
        builderBrand.setItemClickListener(new BrandlistDialog.onItemOnclickListener() {
            @Override
            public void onItemClick(BrandBean.BrandInfo info) {
                // A new brand invalidates the model and style chosen under the old one, so both
                // ids and labels are cleared; check then blocks submission until a model is picked
                // again.
                mBrandId = info.id;
                sellingBrand.setText(info.name);
                mProductId = null;
                sellingModels.setText("");
                
                styleId = null;
                sellingStyle.setText("");
            }
        });

        // The preview view is inflated once and reused; onClick only swaps in a new bitmap before
        // showing it.
        imageDetailView = LayoutInflater.from(this).inflate(R.layout.imagedetaildialog, null);
        imageDetail = (ImageView) imageDetailView.findViewById(R.id.imagedetail);
        
        imageDetailDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        imageDetailDialog.setContentView(imageDetailView);
        imageDetailDialog.setCancelable(true);
        imageDetailDialog.setCanceledOnTouchOutside(true);
        // Frees the full-size preview bitmap when the dialog is cancelled by back or an outside
        // touch, since a new one is decoded on every tap of the picture.
        imageDetailDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (imageDetailBitmap != null) {
                    imageDetailBitmap.recycle();
                }
               
            }
        });

        // Fills the chooser with two entries, key "1" for taking a photo and key "2" for the
        // gallery; the click handler tests only for "1", so any other key goes to the gallery.
        builderPhotograph = new SelectorDialog(this);
        builderPhotograph.hintTitle();
        ArrayList<SelectorInfo> mCols = (ArrayList<SelectorInfo>) builderPhotograph.getData();
        SelectorInfo item1 = new SelectorInfo();
        item1.key = "1";
        item1.value = getString(R.string.sellcaractivity_info1_value1);
        mCols.add(item1);
        SelectorInfo item2 = new SelectorInfo();
        item2.key = "2";
        item2.value = getString(R.string.sellcaractivity_info1_value2);
        mCols.add(item2);
        builderPhotograph.setItemClickListener(new SelectorDialog.onItemOnclickListener() {
            
            @Override
            public void onItemClick(SelectorInfo data) {
                if ("1".equals(data.key)) {
                    if (!PHOTO_DIR.exists()) {
                        PHOTO_DIR.mkdirs();// 创建照片的存储目录
                    }
                    // The path is kept in MyApplication, which outlives this activity, so
                    // onActivityResult can still find it if the activity is recreated while the
                    // camera app is in front.
                    MyApplication.mCurrentPhotoFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");// 用当前时间给取得的图片命名
                    Intent intent = getTakePickIntent(MyApplication.mCurrentPhotoFile);
                    startActivityForResult(intent, CAMERA_WITH_DATA);
                } else {
                    Intent galleryIntent = doPickPhotoFromGallery();// 从相册中去获取
                    try {
                        startActivityForResult(galleryIntent, PHOTO_PICKED_WITH_DATA);
                    } catch (ActivityNotFoundException e) {
                        showToast(getString(R.string.sellcaractivity_info1_toast));
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks the camera app to write the full-resolution image to the given file through
     * EXTRA_OUTPUT, so the result intent carries no image and the file is decoded instead.
     */
    private Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }
    /**
     * Opens any app that can return an image; the result is read through the content Uri it
     * returns.
     */
    protected Intent doPickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        return intent;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed requests change nothing, so the previous photo stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case CAMERA_WITH_DATA:
                // Without a stored path there is no file to decode, so the result is ignored and
                // the current photo stays.
                if (MyApplication.mCurrentPhotoFile == null) {
                    return;
                }
                if (newBitmap!=null) {
                    newBitmap.recycle();
                }
                // The previous photo has just been recycled; the capture is decoded with
                // subsampling so a large camera image is not loaded at full size.
                newBitmap = zoomBitmap(MyApplication.mCurrentPhotoFile.getPath(),800);
                break;
            default:
                // Gallery results arrive as a content Uri read through the ContentResolver; a
                // missing Uri shows the failure toast and leaves the photo unchanged.
                Uri uri = data.getData();
                if (uri == null) {
                    showToast(getString(R.string.sellcaractivity_info1_toast_fail));
                    return;
                }
                Bitmap bitmap = null;
                try {
                    InputStream is = getContentResolver().openInputStream(uri);
                    // Decodes the whole image at full size; zoomBitmap(Bitmap, int) then scales it
                    // and recycles this copy.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e1) {
                    bitmap = null;
                    e1.printStackTrace();
                }
               
                // The old photo is recycled before the new one is assigned, so after a failed
                // decode newBitmap is set to null instead of pointing at a recycled bitmap, and
                // check will ask for a photo again.
                if (newBitmap!=null) {
                    newBitmap.recycle();
                }   
                if (bitmap != null) {
                    newBitmap = zoomBitmap(bitmap,800);
                }else {
                    newBitmap = null;
                    showToast(getString(R.string.sellcaractivity_info1_toast_fail));
                }
                break;
            }
            // Runs for both sources; a null newBitmap clears the thumbnail.
            sellingPicture.setImageBitmap(newBitmap);
        }
    }

    private File getFileFromBytes(byte[] b, String outputFile) {
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(outputFile);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }
    /**
     * 图片缩放
     */
    private Bitmap zoomBitmap(Bitmap bitmap,int size){
        // Scales so the longer side becomes size pixels while keeping the aspect ratio: a
        // 1600x1200 input with size 800 gives a factor of 0.5 and an 800x600 result, while a
        // 400x300 input gives 2.0, so small images are enlarged. The input is recycled when
        // createBitmap returns a different object, so callers must not use it afterwards.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scaleWidht;
        if (w>=h) {
            scaleWidht = ((float) size)/w;
        }else {
            scaleWidht = ((float) size)/h;
        }
        Matrix matrix = new Matrix(); 
        matrix.setScale(scaleWidht,scaleWidht); 
        // 得到新的图片 
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h,  matrix, false);
        if (newBitmap != bitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }
    /**
     * Decodes the file in two passes to keep memory low: first only the bounds, then a subsampled
     * image, which a matrix then scales so the longer side equals size exactly.
     */
    private Bitmap zoomBitmap(String fileUri, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds the decoder fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileUri, options);
        int w = options.outWidth;
        int h = options.outHeight;

        // The sample size is the longer side divided by size, rounded down by integer division.
        // For a 4000x3000 photo and size 800 it is 5; the decoder rounds that down to a power of
        // two, 4, giving 1000x750. A longer side below size yields 0, which the decoder treats as
        // 1.
        if (w >= h) {
            options.inSampleSize = w / (size);
        } else {
            options.inSampleSize = h / (size);
        }
        options.inJustDecodeBounds = false;
        Bitmap oldBitmap = BitmapFactory.decodeFile(fileUri, options);
        w = oldBitmap.getWidth();
        h = oldBitmap.getHeight();
        float scaleWidht;
        // The sampled image is seldom exactly size pixels, so a matrix scale finishes the job:
        // 1000x750 scaled by 0.8 gives 800x600.
        if (w >= h) {
            scaleWidht = ((float) size) / w;
        } else {
            scaleWidht = ((float) size) / h;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidht, scaleWidht);
        Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, w, h, matrix, false);
        if (newBitmap != oldBitmap) {
            oldBitmap.recycle();
        }
        return newBitmap;
    }
    
    /**
     * The selection rows enforce the brand, model, style order: the model row needs a brand id and
     * the style row needs both brand and model ids, otherwise each shows a toast and opens
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(sellingBrandview)) {
            builderBrand.show();
        } else if(v.equals(sellingModelsview)){
            if (mBrandId == null) {
                showToast(getResources().getString(R.string.selectCarBrand));
            }else{
                // A fresh model dialog is built on each tap because its list depends on the
                // current brand id.
                builderModel = new ProductListDialog(this, mBrandId);
                builderModel.setItemClickListener(new ProductListDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(ProductListDialog.ProductInfo info) {
                        // Picking a model clears the style, which belonged to the previous model.
                        mProductId = info.productId;
                        sellingModels.setText(info.productName);
                        
                        styleId = null;
                        sellingStyle.setText("");
                        
                    }
                });
                builderModel.show();
            }
        } else if (v.equals(sellingPhotograph)) {
            builderPhotograph.show();
        }else if (v.equals(sellingPicture)) {
            // Shows the camera file decoded at full size, with no sampling, on every tap; nothing
            // opens when no capture path is stored.
            if (MyApplication.mCurrentPhotoFile!=null) {
                imageDetailBitmap = BitmapFactory.decodeFile(MyApplication.mCurrentPhotoFile.getPath(), null);
                imageDetail.setImageBitmap(imageDetailBitmap);
                imageDetailDialog.show();
            }
        }else if(v.equals(sellingCommitbtn)){
            // check returns true when a field is missing, so the upload runs only when it returns
            // false.
            if (!check()) {
                doSaleSecondhandVehicle();
            }
        }else if(v.equals(sellingStyleview)){
            if (CheckUtil.isStringEmpty(mBrandId)) {
                showToast(getResources().getString(R.string.selectCarBrand));
            } else if (CheckUtil.isStringEmpty(mProductId)) {
                showToast(getResources().getString(R.string.selectCarStyle));
            } else {
                VehicleStyleNewListDialog vehicleStyleListDialog = new VehicleStyleNewListDialog(this, mProductId);
                vehicleStyleListDialog.setItemClickListener(this);
                vehicleStyleListDialog.show();
            }
        }else if(v.equals(sellingDisplacementview)){
            
            // Displacement needs a model first; without one a toast is shown and nothing opens.
            if(TextUtils.isEmpty(mProductId)){
              showToast(getResources().getString(R.string.selectCarStyle));
              return;
          }
            // With no displacementList the custom entry dialog opens and leads to showPublicDialog
            // for typed input.
            if (TextUtils.isEmpty(displacementList)) {
                CustomDialog dialog = new CustomDialog(this, getString(R.string.custom_displacement));
                dialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(OpenListDialog.ListInfo info) {
                        showPublicDialog();
                    }

                });
                dialog.show();
            } else if(!"1".equals(displacementList) || AndroidUtils.isStringEmpty(displacementList)) {
                DisplacementListDialog displacementListDialog = new DisplacementListDialog(this,displacementList);
                displacementListDialog.setItemClickListener(new DisplacementListDialog.onItemOnclickListener() {
                    @Override
                    public void onItemClick(String response) {
                        sellingDisplacement.setText(response);
                    }
                });
                displacementListDialog.show();
            }


        }else if(v.equals(sellingTransmissionview)){
            // The gearbox list opens only while no style is chosen; once a style is picked its
            // transmission type is fixed and the tap does nothing. The dialog is created on first
            // use and then reused.
            if(AndroidUtils.isStringEmpty(styleId)){
                if (vehicleTransmissionListDialog == null) {
                    vehicleTransmissionListDialog = new VehicleTransmissionListDialog(SellCarActivity.this,getString(R.string.select_gearbox));
                    vehicleTransmissionListDialog.setItemClickListener(new OpenListDialog.onItemOnclickListener() {
                        @Override
                        public void onItemClick(OpenListDialog.ListInfo info) {
                            sellingTransmission.setText(info.name);
                            transmissionId = info.id;
                        }
                    });
                }
                vehicleTransmissionListDialog.show();
            }
            
        }else if(v.equals(sellingRegistrationtimeview)){
            //作验证判断
            startDatePicker.showDate(new OFDatePicker.DateCallBack() {
                @Override
                public void onDateSet(String data) {
                   // A date that TimeUtil.compareTime flags against today's date, both in
                   // yyyy-MM-dd form, is rejected with a toast and the field keeps its previous
                   // value.
                   if(TimeUtil.compareTime(data, TimeUtil.getNowTime("yyyy-MM-dd"), "yyyy-MM-dd")){
                       Toast.makeText(SellCarActivity.this, R.string.select_time_out, Toast.LENGTH_SHORT).show();
                   }else{
                       sellingRegistration.setText(data);//注册日期
                   }
                 
                }
            });
        }
    }
    /**
     * The progress indicator and the request share the "saleSecondhandVehicle" tag, which
     * uiSuccess matches on.
     */
    private void doSaleSecondhandVehicle() {
        showProgressHUD(null, "saleSecondhandVehicle");

        // The photo is sent as URL-safe Base64 of Utils.Bitmap2Bytes(newBitmap); check has already
        // ensured newBitmap is not null. hasAccident is sent as text, "0" or "1", and the default
        // car's objId is sent when a default car exists, otherwise null.
        netPost("saleSecondhandVehicle", PackagePostData.saleSecondhandVehicle(Base64.encodeToString(Utils.Bitmap2Bytes(newBitmap), Base64.URL_SAFE), 
                sellingSale.getText().toString(), sellingRegistration.getText().toString(), sellingMileage.getText().toString(),
                sellingName.getText().toString(), ""+hasAccident, sellingPhone.getText().toString(),
                mBrandId, null==MyApplication.getDefaultCar()?null:MyApplication.getDefaultCar().objId,
                mProductId, MyApplication.getPref().userId, transmissionId, sellingDisplacement.getText().toString(), styleId),
                OFBaseBean.class);

    }
    /**
     * Returns true at the first empty field, after showing that field's toast, so the user sees
     * one message at a time in the order name, phone, brand, model, displacement, gearbox,
     * mileage, registration date, price, photo. Text made only of spaces counts as empty.
     */
    private boolean check() {
        boolean hasError = false;
        if (sellingName.getText().toString().trim().equals("")) {
            hasError = true;
            showToast(getString(R.string.sca_info1_check_toast_msg1));
            return hasError;
        }
        if (sellingPhone.getText().toString().trim().equals("")) {
            hasError = true;
            showToast(getString(R.string.sca_info1_check_toast_msg2));
            return hasError;
        }
        if (sellingBrand.getText().toString().trim().equals("")) {
            hasError = true;
            showToast(getString(R.string.sca_info1_check_toast_msg3));
            return hasError;
        }
        if (sellingModels.getText().toString().trim().equals("")) {
            hasError = true;
            showToast(getString(R.string.sca_info1_check_toast_msg4));
            return hasError;
        }
        if (sellingDisplacement.getText().toString().trim().equals("")) {
            hasError = true;
            showToast(getString(R.string.sca_info1_check_toast_msg5));
            return hasError;
        }
        if (sellingTransmission.getText().toString().trim().equals("")) {
            hasError = true;
            showToast(getString(R.string.select_gearbox));
            return hasError;
        }
        
        if (sellingMileage.getText().toString().trim().equals("")) {
            hasError = true;
            showToast(getString(R.string.sca_info1_check_toast_msg6));
            return hasError;
        }
        if (sellingRegistration.getText().toString().trim().equals("")) {
            hasError = true;
            showToast(getString(R.string.sca_info1_check_toast_msg7));
            return hasError;
        }
        if (sellingSale.getText().toString().trim().equals("")) {
            hasError = true;
            showToast(getString(R.string.sca_info1_check_toast_msg8));
            return hasError;
        }
        // Reads newBitmap, which onActivityResult sets to null after a failed gallery decode.
        if (newBitmap == null) {
            hasError = true;
            showToast(getString(R.string.sca_info1_check_toast_msg9));
            return hasError;
        }
        return false;
    }
    
    /**
     * hasAccident starts at 0, so an untouched group sends "0"; ids other than the two buttons
     * leave the value unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.selling_accidentyes) {
            hasAccident = 1;
        }else if (checkedId == R.id.selling_accidentno) {
            hasAccident = 0;
        }
    }

    /**
     * Other tagged requests get only the base class handling; this one shows the success toast and
     * closes the screen.
     */
    @Override
    public void uiSuccess(OFNetMessage result) {
        super.uiSuccess(result);
        if ("saleSecondhandVehicle".equals(result.threadName)) {
            Toast.makeText(this, R.string.sca_info1_success_toast_msg, Toast.LENGTH_LONG).show();
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The photo file reference is application-wide, so it is cleared here to keep a later
        // screen from showing this capture. A screen recreated for a configuration change (the
        // phone turned while the camera is open) keeps it for the camera's result.
        if (!isChangingConfigurations()) {
            MyApplication.mCurrentPhotoFile = null;
        }
        // The photo that would have been uploaded is owned by this activity and freed with it.
        if (newBitmap!=null) {
            newBitmap.recycle();
        }
    }

    /**
     * A chosen style fixes displacement and gearbox: both labels and transmissionId are copied
     * from it, and displacementList becomes "1" so the displacement row no longer opens a dialog.
     */
    @Override
    public void onItemClick(VehicleStyleNewListDialog.ProductInfo info) {
        sellingStyle.setText(info.styleName);
        styleId = info.styleId;
        displacementList = "1";
        sellingDisplacement.setText(info.displacement);
        sellingTransmission.setText(getTransmissionValue(info.transmissionType));
        transmissionId = info.transmissionType;/*
            * "变速器类型     0-自动      1-手动      2-手自一体  3-双离合"*/
       
    }

    /**
     * Maps the codes "0" to "3" to their label strings; anything else, null included, gets the AMT
     * label. It labels both the default car's gearbox and a chosen style's.
     */
    public String getTransmissionValue(String transmissionType) {
        String type = "";
        if ("0".equals(transmissionType)) {
            type = getResources().getString(R.string.AT);
        } else if ("1".equals(transmissionType)) {
            type = getResources().getString(R.string.MT);
        } else if ("2".equals(transmissionType)) {
            type = getResources().getString(R.string.CVT);
        } else if ("3".equals(transmissionType)) {
            type = getResources().getString(R.string.DSG);
        } else {
            type = getResources().getString(R.string.AMT);
        }
        return type;
    }
    /**
     * Lets the user type a displacement and pick its unit; a new EmissionWriteDialog is built each
     * time, while the unit is kept in unitTString.
     */
    public void showPublicDialog() {
        final EmissionWriteDialog dialog = new EmissionWriteDialog(this);
        final MyEditText met_customEmissions = (MyEditText) dialog.findViewById(R.id.et_input);
        final CheckBox unitCheckBox = (CheckBox) dialog.findViewById(R.id.unit);
        final TextView unitName = (TextView) dialog.findViewById(R.id.unitname);
       
        met_customEmissions.setHint(R.string.customemissions);
        met_customEmissions.setNumber();
        met_customEmissions.setRawInputType(Configuration.KEYBOARD_12KEY);
        met_customEmissions.setFilters();
        // Checked selects "T" and unchecked the UTIL_L unit; the label and the field are updated
        // together.
        unitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    unitTString = "T";
                    unitName.setText("T");
                } else {
                    unitTString = VehicleProperty.UTIL_L;
                    unitName.setText(VehicleProperty.UTIL_L);
                }

            }
        });
        Button cancelBtn = (Button) dialog.findViewById(R.id.alert_dialog_CancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(met_customEmissions);
                dialog.dismiss();
            }
        });

        Button okBtn = (Button) dialog.findViewById(R.id.alert_dialog_OkBtn);
        // On OK the value and unit are joined without a space, so "2.0" with the box checked
        // becomes "2.0T". Empty input leaves the displacement unchanged but still closes the
        // dialog; both buttons hide the keyboard first.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(met_customEmissions);
                String inputStr = met_customEmissions.getText();
                if (!AndroidUtils.isStringEmpty(inputStr)) {
                    sellingDisplacement.setText(inputStr + unitTString);
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }
}
