/*
 * Lets the signed-in user edit their profile: icon, background image, nickname, sex, birthday,
 * city and signature. On creation it fills the rows from the cached card and the app preferences,
 * and it asks the server for the background image. Each row click opens a dialog, a picker or
 * another activity. Sex, birthday and city edits are posted through netPost under a thread name,
 * and uiSuccess matches that name to store the value in the user preferences and update the row.
 * Icon images go from the camera or album through onActivityResult into PicUploadTask, while
 * background images are sent to ClipPictureActivity; camera access is gated by EasyPermissions,
 * whose annotated methods run again after a grant.
 */
package com.tordalia.app.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetUserBackgroundImgBean;
import com.tordalia.app.event.UpdateUserIconOrBackgroundEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.file.OFFileUpHttpHelp;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.chat.ModiftyNickNameActivity;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.view.OFDatePicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "ResultOfMethodCallIgnored", "WeakerAccess" })
public class EditPersonInfoActivity extends BaseActivtiy implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private LinearLayout ll_head_icon;
    private LinearLayout ll_backgroud;
    private LinearLayout ll_nick_name;
    private LinearLayout ll_sex;
    private LinearLayout ll_birthday;
    private LinearLayout ll_place;
    private LinearLayout ll_signature;
    private ImageView img_user_icon;
    private TextView tv_nick_name;
    private TextView tv_sex;
    private TextView tv_birthday;
    private TextView tv_place;
    private TextView tv_signature;
    private AlertDialog selectSexDialog = null;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions optionIcon;
    private Card mUserCard;
    // Codes 0 and 1 identify the runtime permission requests for the icon and background cameras.
    // Codes 125 and 126 come back through onActivityResult when the user returns from the app
    // settings screen, and they rerun the matching capture method.
    private static final int RC_CAMERA = 0,
            RC_BACKGROUND = 1,
            RC_SETTINGS_CAMERA = 125,
            RC_SETTINGS_BACKGROUND = 126;
    // Request codes for startActivityForResult, which onActivityResult dispatches on. The nickname
    // and signature edits share NICKNAME_SIGNATURE because the returned card carries both values.
    // A CLIPICTURE result is acted on only when the clip activity answers with result code 2000.
    private static final int ICON_PHOTO = 100;
    private static final int ICON_CAMERA = 101;
    private static final int BACKGROUND_PHOTO = 300;
    private static final int BACKGROUND_CAMERA = 301;
    private static final int NICKNAME_SIGNATURE = 200;
    private static final int CLIPICTURE = 1000;
    // Shared by icon and background capture. It holds the last file set by a capture method or by
    // the album copy, and is kept in the saved state for a screen recreated while the camera is open.
    private File sdcardTempFile;
    // Set to true by PicUploadTask.onPreExecute when an icon upload starts; nothing in this class
    // resets it.
    public boolean backType = false;
    // Holds the server code "0", "1" or "2" that is sent with sex and birthday updates and stored
    // under "sex" once the update succeeds.
    String sexText;

    // Kept so that uiSuccess can store the city name, which the city update request does not
    // carry, together with both ids after "cityChange" succeeds.
    private CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo cityInfo;
    String cityId;
    String provinceId;
    // Assigned only when a picked date passes the not-in-the-future check, and read by uiSuccess
    // for "birthdayChange". It is also sent with sex updates.
    String birthDay;
    private OFDatePicker mCurDatePicker;
    // Built on the first click of the place row and reused afterwards, so its item listener is
    // attached only once.
    private CityTreeFirstLetterListDialog mDialog;
    private ImageView img_user_background;

    // Localized label that matches sexText. It is shown in the sex row only after the server
    // confirms the change.
    String mSextext;
    // Written by PicUploadTask.doInBackground from the upload response and read by onPostExecute
    // to build the new album photo.
    private String url = "", thumbnail = "";
    private String[] mPermissions = {Manifest.permission.CAMERA};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_person_info);
        setTitles(R.string.modify_personal_information);
        imageLoader = ImageLoader.getInstance();
        // Shared by the icon and background images. It shows the default user image while loading
        // and when the uri is empty. It must be built before initData, which displays images with
        // it.
        optionIcon = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_userimg).showImageForEmptyUri(R.drawable.cxz_userimg).cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
        initView();
        initData();
        setListener();
        // The camera result can arrive after the activity was recreated. Restoring the temp file
        // here lets onActivityResult find the file the camera wrote.
        if (savedInstanceState != null) {
            sdcardTempFile = (File) savedInstanceState.getSerializable("sdcardTempFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("sdcardTempFile", sdcardTempFile);
    }

    private void initView() {
        ll_head_icon = (LinearLayout) findViewById(R.id.ll_head_icon);
        img_user_icon = (ImageView) findViewById(R.id.img_user_icon);
        ll_backgroud = (LinearLayout) findViewById(R.id.ll_backgroud);
        img_user_background = (ImageView) findViewById(R.id.img_user_background);
        ll_nick_name = (LinearLayout) findViewById(R.id.ll_nick_name);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        ll_place = (LinearLayout) findViewById(R.id.ll_place);
        tv_place = (TextView) findViewById(R.id.tv_place);
        ll_signature = (LinearLayout) findViewById(R.id.ll_signature);
        tv_signature = (TextView) findViewById(R.id.tv_signature);
    }

    private void initData() {
        // Only starts the request; the image is displayed later by uiSuccess under the
        // "getUserBackgroundImg" thread name.
        getUserBackgroundImg();
        mUserCard = MyCardManager.getInstance().getCard(this);
        if (mUserCard != null) {
            @SuppressWarnings("unchecked")
            ArrayList<Card.Photo> album = (ArrayList<Card.Photo>) mUserCard.getAlbum();
            // The icon is the thumbnail of the first album entry. PicUploadTask inserts each new
            // photo at index 0, so the latest upload becomes the icon.
            if (album != null && album.size() != 0) {
                imageLoader.displayImage(album.get(0).thumbnail, img_user_icon, optionIcon);
            }
        }
        // The raw preference value is shown first. The branches below replace it for "1", "2",
        // null and "0". Any other code stays visible as it is, and sexText and mSextext are then
        // left unset.
        tv_sex.setText(MyApplication.getPref().sex);
        if (MyApplication.getPref().sex != null && !MyApplication.getPref().sex.equals("0")) {
            if (MyApplication.getPref().sex.equals("1")) {
                sexText = "1";
                mSextext = getResources().getString(R.string.boy);
                tv_sex.setText(getResources().getString(R.string.boy));
            } else if (MyApplication.getPref().sex.equals("2")) {
                tv_sex.setText(getResources().getString(R.string.girl));
                sexText = "2";
                mSextext = getResources().getString(R.string.girl);
            }
        } else {
            tv_sex.setText(getResources().getString(R.string.unkown));
            sexText = "0";
            mSextext = getResources().getString(R.string.unkown);
        }
        // A null or empty stored birthday shows the placeholder text instead of a blank row.
        if (MyApplication.getPref().birthday == null || MyApplication.getPref().birthday.equals("")) {
            tv_birthday.setText(getString(R.string.no_setvalue));
        } else {
            tv_birthday.setText(MyApplication.getPref().birthday);
        }
        tv_place.setText(MyApplication.getPref().cityName);
        if (mUserCard != null) {
            tv_signature.setText(mUserCard.getSignature());
            tv_nick_name.setText(mUserCard.getNickName());
        }
    }

    private void setListener() {
        ll_head_icon.setOnClickListener(this);
        ll_backgroud.setOnClickListener(this);
        ll_nick_name.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        ll_place.setOnClickListener(this);
        ll_signature.setOnClickListener(this);
    }

    private void getUserBackgroundImg() {
        // The progress HUD is keyed by the same string as the request's thread name.
        showProgressHUD("", "getUserBackgroundImg");
        String json = PackagePostData.getUserBackgroundImg();
        // Passing the bean class makes the response arrive parsed as GetUserBackgroundImgBean,
        // which uiSuccess casts.
        netPost("getUserBackgroundImg", json, GetUserBackgroundImgBean.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head_icon:
                // Icon and background edits need a loaded card. Without one, only the fixed trial
                // username gets a toast, and any other user gets no feedback.
                if (mUserCard != null) {
                    addIcon();
                } else {
                    // trial account has no card to edit
                    if ("10000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
                        showToast(getString(R.string.trial_account));
                        return;
                    }
                }
                break;
            case R.id.ll_backgroud:
                if (mUserCard != null) {
                    // Item 0 goes through the permission-gated camera method. Item 1 opens the
                    // image picker, whose result returns under BACKGROUND_PHOTO.
                    AlertDialog dialog = new AlertDialog.Builder(EditPersonInfoActivity.this).setItems(new String[]{getString(com.tordalia.roadlens.R.string.camera), getString(R.string.album)}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                rcTakeBackground();
                            } else {
                                Intent photo = new Intent(Intent.ACTION_PICK);
                                photo.setType("image/*");
                                startActivityForResult(photo, BACKGROUND_PHOTO);
                            }
                        }
                    }).create();
                    // The dialog was just created, so this check always passes and it is always
                    // shown.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                } else {
                    // trial account has no card to edit
                    if ("10000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
                        showToast(getString(R.string.trial_account));
                        return;
                    }
                }

                break;
            case R.id.ll_nick_name:
                if (mUserCard == null) {
                    return;
                }
                // The nickname and signature rows start the same activity with the card and a mode
                // extra of 1 or 3. The edited card returns under NICKNAME_SIGNATURE.
                Intent intent = new Intent(EditPersonInfoActivity.this, ModiftyNickNameActivity.class);
                intent.putExtra("modifty", 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("card", mUserCard);
                intent.putExtras(bundle);
                startActivityForResult(intent, NICKNAME_SIGNATURE);

                break;
            case R.id.ll_sex:
                // The preselected item is index 0 when the stored sex is "1" and index 1
                // otherwise, so an unknown sex preselects the second item.
                selectSexDialog = new AlertDialog.Builder(EditPersonInfoActivity.this).setSingleChoiceItems(
                        new String[]{getResources().getString(R.string.boy), getResources().getString(R.string.girl)},
                        "1".equals(MyApplication.getPref().sex) ? 0 : 1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping an item posts the update at once, with no confirm step.
                                // The row label changes only when uiSuccess sees "sexChange".
                                if (which == 0) {
                                    sexText = "1";
                                    mSextext = getResources().getString(R.string.boy);
                                } else if (which == 1) {
                                    sexText = "2";
                                    mSextext = getResources().getString(R.string.girl);
                                }

                                String json;
                                showProgressHUD(getString(R.string.doingNow), "sexChange");
                                // The sex update is built by the same packer as the birthday
                                // update, so the current birthDay is sent along with it.
                                json = PackagePostData.updateUserInfoBrithDay(MyApplication.getPref().username, birthDay, sexText);
                                // No bean class is given, because uiSuccess needs only the thread
                                // name for this update.
                                netPost("sexChange", MyApplication.APP_URL, json, null);

                                if (selectSexDialog.isShowing()) {
                                    selectSexDialog.dismiss();
                                }

                            }
                        }).create();
                if (!selectSexDialog.isShowing()) {
                    selectSexDialog.show();
                }
                break;
            case R.id.ll_birthday:
                mCurDatePicker = new OFDatePicker(this, 0);
                mCurDatePicker.showDate(new OFDatePicker.DateCallBack() {

                    @Override
                    public void onDateSet(String mYear) {
                        // Both the picked date and today are parsed with the same yyyy-MM-dd
                        // pattern, so only whole days are compared. A date one day after today has
                        // a larger millisecond value and is rejected; today itself is equal and is
                        // accepted.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String time = TimeUtil.getNowTime("yyyy-MM-dd");
                        try {
                            long mYearlong = sdf.parse(mYear).getTime();
                            long timelong = sdf.parse(time).getTime();
                            if (mYearlong > timelong) {
                                Toast.makeText(EditPersonInfoActivity.this, R.string.not_exceed_data, Toast.LENGTH_SHORT).show();
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Set before the request so that uiSuccess can store and show the same
                        // value when "birthdayChange" succeeds.
                        birthDay = mYear;
                        String json;
                        showProgressHUD(getString(R.string.doingNow), "cityChange");
                        json = PackagePostData.updateUserInfoBrithDay(MyApplication.getPref().username, mYear, sexText);
                        netPost("birthdayChange", MyApplication.APP_URL, json, null);
                    }
                });

                break;
            case R.id.ll_place:

                if (mDialog == null) {
                    mDialog = new CityTreeFirstLetterListDialog(this, "");
                    mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {

                        @Override
                        public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo info) {
                            // The whole info object is kept because uiSuccess needs the city name
                            // as well as the two ids sent here.
                            cityInfo = info;
                            cityId = info.cityId;
                            provinceId = info.provinceId;
                            String json;
                            showProgressHUD(getString(R.string.doingNow), "cityChange");
                            json = PackagePostData.updateUserInfoCity(cityId, provinceId, MyApplication.getPref().username);
                            netPost("cityChange", MyApplication.APP_URL, json, null);
                        }
                    });
                }
                mDialog.show();

                break;
            case R.id.ll_signature:
                if (mUserCard == null) {
                    return;
                }
                Intent intent2 = new Intent(EditPersonInfoActivity.this, ModiftyNickNameActivity.class);
                intent2.putExtra("modifty", 3);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("card", mUserCard);
                intent2.putExtras(bundle2);
                startActivityForResult(intent2, NICKNAME_SIGNATURE);

                break;

            default:
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void uiSuccess(OFNetMessage msg) {
        super.uiSuccess(msg);
        String orderFlag = msg.threadName;
        // One editor per callback; the single commit at the end writes whatever the matching
        // branch put. For the background-image response nothing is put.
        SharedPreferences.Editor preference = UserPrefenrence.getSharedPreferences(EditPersonInfoActivity.this).edit();
        if ("cityChange".equals(orderFlag)) {
            // If cityInfo is null, only the success toast is shown and nothing is stored.
            if (cityInfo != null) {
                preference.putString("cityId", cityInfo.cityId);
                preference.putString("cityName", cityInfo.cityName);
                preference.putString("provinceId", cityInfo.provinceId);

                tv_place.setText(cityInfo.cityName);
            }

            showToast(getString(R.string.citySuss));
        } else if ("birthdayChange".equals(orderFlag)) {
            preference.putString("birthday", birthDay);
            tv_birthday.setText(birthDay);
            showToast(getString(R.string.birthdaySuss));
        } else if ("sexChange".equals(orderFlag)) {
            preference.putString("sex", sexText);
            tv_sex.setText(mSextext);
            showToast(getString(R.string.gender_modification));

        } else if ("getUserBackgroundImg".equals(orderFlag)) {
            // The cast relies on the bean class passed in getUserBackgroundImg. The image is
            // displayed with the same options as the icon.
            GetUserBackgroundImgBean bean = ((GetUserBackgroundImgBean) msg.responsebean);
            if (bean.detail.backgroundImg != null) {
                imageLoader.displayImage(bean.detail.backgroundImg, img_user_background, optionIcon);
            }
        }

        preference.commit();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera wrote to sdcardTempFile, which rcCamera passed as EXTRA_OUTPUT, so the result
        // intent is not read. The file path goes straight to the upload task.
        if (requestCode == ICON_CAMERA && resultCode == Activity.RESULT_OK) {
            String fileName = sdcardTempFile.getAbsolutePath();
            PicUploadTask upTask = new PicUploadTask(EditPersonInfoActivity.this, mUserCard);
            upTask.execute(fileName);
        } else if (requestCode == ICON_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();

            // The picked uri is queried for its file path. When no cursor comes back, the uri
            // itself is given to PicUploadTask, which decodes the stream.
            ContentResolver cr = this.getContentResolver();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = cr.query(uri, proj, null, null, null);
            if (cursor == null) {
                // no path available, upload from the uri
                PicUploadTask upTask = new PicUploadTask(EditPersonInfoActivity.this, mUserCard);
                upTask.execute(uri);
            } else {
                // Only the first row is read; a single picked image gives one row.
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(proj[0]));
                cursor.close();
                PicUploadTask upTask = new PicUploadTask(EditPersonInfoActivity.this, mUserCard);
                upTask.execute(path);
            }
        } else if (requestCode == NICKNAME_SIGNATURE && data != null) {
            // Only data is checked, not resultCode. The returned card replaces mUserCard, and
            // event type 2 carries the new nickname to other listeners.
            mUserCard = (Card) data.getExtras().getSerializable("card");
            tv_nick_name.setText(mUserCard.getNickName());
            EventBus.getDefault().post(new UpdateUserIconOrBackgroundEvent(mUserCard.getNickName(), 2));

            tv_signature.setText(mUserCard.getSignature());
        } else if (requestCode == BACKGROUND_CAMERA && resultCode == Activity.RESULT_OK) {
            String fileName = sdcardTempFile.getAbsolutePath();
            // The clip size reaches ClipPictureActivity through static Constants fields rather
            // than the intent, so both are set before each launch. The crop is 200 by 100, twice
            // as wide as it is tall.
            Constants.clipViewWeight = 200;
            Constants.clipViewHeight = 100;
            Intent intent = new Intent(EditPersonInfoActivity.this, ClipPictureActivity.class);
            intent.putExtra("path", fileName);
            intent.putExtra("flag", 1);
            startActivityForResult(intent, CLIPICTURE);
        } else if (requestCode == BACKGROUND_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = cr.query(uri, proj, null, null, null);
            // When a file path is found, it goes straight to the clipper. Otherwise the image is
            // first copied into a temp file below.
            if (cursor != null) {
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(proj[0]));
                cursor.close();
                Constants.clipViewWeight = 200;
                Constants.clipViewHeight = 100;
                Intent intent = new Intent(EditPersonInfoActivity.this, ClipPictureActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("flag", 1);
                startActivityForResult(intent, CLIPICTURE);
            } else {
                // copy the picked image to a temp file before clipping
                InputStream input = null;
                try {
                    // RGB_565 uses two bytes per pixel instead of four, which halves the decoded
                    // bitmap's memory before AndroidUtils.comp shrinks it.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    input = this.getContentResolver().openInputStream(uri);
                    // The copy reuses sdcardTempFile with a fresh timestamped name, replacing any
                    // earlier capture file reference.
                    sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());
                    sdcardTempFile.createNewFile();
                    Bitmap bit = BitmapFactory.decodeStream(input, null, options);
                    FileOutputStream fos;
                    bit = AndroidUtils.comp(bit);
                    try {
                        fos = new FileOutputStream(sdcardTempFile);
                        // The bitmap is written as PNG at quality 100. A FileNotFoundException
                        // here is only logged and clipping still starts.
                        bit.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        Log.i(TAG, e.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.updata_picture_fail));
                    return;
                } finally {
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Same clip setup as the other background paths, using the copied temp file's
                // path.
                Constants.clipViewWeight = 200;
                Constants.clipViewHeight = 100;
                Intent intent = new Intent(EditPersonInfoActivity.this, ClipPictureActivity.class);
                intent.putExtra("path", sdcardTempFile.getPath());
                intent.putExtra("flag", 1);
                startActivityForResult(intent, CLIPICTURE);
            }
        } else if (requestCode == CLIPICTURE && resultCode == 2000 && data != null) {
            EventBus.getDefault().post(new UpdateUserIconOrBackgroundEvent(data.getStringExtra("fileUrl"), 1));
            imageLoader.displayImage(data.getStringExtra("fileUrl"), img_user_background, optionIcon);
        } else if (requestCode == RC_SETTINGS_CAMERA) {
            rcCamera();
        } else if (requestCode == RC_SETTINGS_BACKGROUND) {
            rcTakeBackground();
        }
    }

    private void addIcon() {
        // Same choice as the background row, but the camera item calls rcCamera and the album
        // result returns under ICON_PHOTO.
        AlertDialog dialog = new AlertDialog.Builder(EditPersonInfoActivity.this).setItems(new String[]{getString(com.tordalia.roadlens.R.string.camera), getString(R.string.album)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    rcCamera();
                } else {
                    Intent photo = new Intent(Intent.ACTION_PICK);
                    photo.setType("image/*");
                    startActivityForResult(photo, ICON_PHOTO);
                }
            }
        }).create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    // The annotation lets EasyPermissions call this method again after RC_CAMERA is granted. Each
    // call makes a new timestamped file and points sdcardTempFile at it.
    @AfterPermissionGranted(RC_CAMERA)
    public void rcCamera() {
        if (EasyPermissions.hasPermissions(this, mPermissions)) {
            sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            Log.i("gp", Uri.fromFile(sdcardTempFile).toString());
            // The camera writes the full image to this file uri, and the ICON_CAMERA branch of
            // onActivityResult reads the same file.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
            startActivityForResult(cameraIntent, ICON_CAMERA);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA, mPermissions);
        }
    }

    @SuppressWarnings("WeakerAccess")
    @AfterPermissionGranted(RC_BACKGROUND)
    public void rcTakeBackground() {
        if (EasyPermissions.hasPermissions(this, mPermissions)) {
            sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Log.i("gp", Uri.fromFile(sdcardTempFile).toString());
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
            startActivityForResult(cameraIntent, BACKGROUND_CAMERA);
        } else {
            EasyPermissions.requestPermissions(this, "\u8bf7\u6253\u5f00\u76f8\u673a\u6743\u9650", RC_BACKGROUND, mPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // RC_CAMERA and RC_BACKGROUND are handled by the annotated rcCamera and rcTakeBackground,
    // which EasyPermissions reruns and which start the camera themselves.
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial gets a response here: a dialog that leads to the app settings.
        // Its request code is chosen by the denied request, so returning reruns the matching
        // capture method. A plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Joining a one-element array gives back that one string unchanged.
            String[] split = new String[]{getString(R.string.camera_on)};
            String join = TextUtils.join(",", split);
            if (requestCode == RC_CAMERA) {
                new AppSettingsDialog.Builder(this, join)
                        .setTitle(getString(R.string.setting))
                        .setPositiveButton(getString(R.string.setting))
                        .setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setRequestCode(RC_SETTINGS_CAMERA)
                        .build()
                        .show();
            } else {
                new AppSettingsDialog.Builder(this, join)
                        .setTitle(getString(R.string.setting))
                        .setPositiveButton(getString(R.string.setting))
                        .setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setRequestCode(RC_SETTINGS_BACKGROUND)
                        .build()
                        .show();
            }
        }
    }

    // Being an inner class, it writes the activity's url, thumbnail and backType fields and uses
    // its imageLoader. Its own mUserCard hides the outer field and keeps the card passed at
    // construction.
    public class PicUploadTask extends AsyncTask<Object, Integer, String> {
        public static final String TAG = "PicUploadTask";

        private ProgressDialog mProdialog;
        private Context mContext;
        private Card mUserCard;
        private Card.Photo photo = null;

        public PicUploadTask(Context context, Card userCard) {
            mContext = context;
            mUserCard = userCard;
        }

        @Override
        protected void onPreExecute() {
            backType = true;

            // Back can cancel the dialog but a touch outside cannot. Cancelling only hides the
            // dialog, and the upload keeps running.
            mProdialog = ProgressDialog.show(mContext, null, null);
            mProdialog.setCanceledOnTouchOutside(false);
            mProdialog.setCancelable(true);
            mProdialog.setContentView(R.layout.dialog_upload_linear);
            mProdialog.setProgressStyle(R.style.dialog);
            super.onPreExecute();
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        protected String doInBackground(Object... params) {
            String path;
            // The argument is either a file path or a content Uri. A Uri is decoded in RGB_565,
            // shrunk by AndroidUtils.comp and saved to a file whose path is then used.
            if (params[0] instanceof String) {
                path = (String) params[0];
            } else {
                InputStream input = null;
                try {
                    Uri uri = (Uri) params[0];
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    input = getContentResolver().openInputStream(uri);
                    Bitmap bit = BitmapFactory.decodeStream(input, null, options);
                    input.close();
                    bit = AndroidUtils.comp(bit);
                    path = AndroidUtils.saveMyBitmap(EditPersonInfoActivity.this, bit);
                } catch (Exception e) {
                    e.printStackTrace();
                    path = "";
                }
            }
            if (TextUtils.isEmpty(path)) {
                return "";
            }
            AndroidUtils.dealWithPicture(path);

            File file = new File(path);

            String upParam = "";

            // A missing file skips the upload and returns the empty upParam.
            if (file.exists()) {
                String fileParam = OFFileUpHttpHelp.uploadfileParam(file.getName(), OFFileUpHttpHelp.getFileType(file), "", "", file.length(), true);
                Logs.d(TAG, fileParam);
                String[] response;
                byte[] mcontent = OFFileUpHttpHelp.filetobyte(file);
                // The file is read fully into memory, then posted together with its name, type and
                // length to the upload url.
                response = OFFileUpHttpHelp.postResponse(MyApplication.UPFILE_URL, OFFileUpHttpHelp.postOflineParam(fileParam, mcontent));

                // response[1] holds the response body. While it is empty, upParam stays "" and
                // onPostExecute reports failure.
                if (!TextUtils.isEmpty(response[1])) {
                    try {
                        // upParam holds the body before parsing. If either key is missing,
                        // getString throws, upParam is reset to "", and the upload counts as
                        // failed.
                        upParam = response[1];
                        JSONObject object = new JSONObject(upParam);
                        thumbnail = object.getString("thumbnailUrl");
                        url = object.getString("fileUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        upParam = "";
                    }
                }
            }
            return upParam;
        }

        @Override
        protected void onPostExecute(String result) {
            mProdialog.dismiss();
            // An empty result means failure at any step: no path, no file, an empty body or bad
            // JSON.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(EditPersonInfoActivity.this, R.string.updata_picture_fail, Toast.LENGTH_LONG).show();
            } else {
                @SuppressWarnings("unchecked")
                ArrayList<Card.Photo> album = (ArrayList<Card.Photo>) mUserCard.getAlbum();
                if (album == null) {
                    album = new ArrayList<>();
                }
                photo = new Card.Photo();
                photo.thumbnail = thumbnail;
                photo.url = url;
                album.add(0, photo);

                mUserCard.setAlbum(album);
                // The updated card is written through MyCardManager, and event type 0 passes the
                // new thumbnail to other listeners.
                MyCardManager.getInstance().writeCard(EditPersonInfoActivity.this, mUserCard);
                EventBus.getDefault().post(new UpdateUserIconOrBackgroundEvent(thumbnail, 0));
                imageLoader.displayImage(thumbnail, img_user_icon, optionIcon);

            }

            super.onPostExecute(result);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
}
