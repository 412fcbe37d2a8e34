/*
 * Shows and edits the signed-in user's profile card: gender, nickname, signature, birthday, the
 * friend-request toggle and a photo album whose first entry supplies the round avatar and the
 * blurred header. It also drives daily sign-in and the points and task counters over the network.
 * The card is read from MyCardManager in onCreateView and again in initData on every resume.
 * Gender, toggle, deletion and upload edits write it back at once, while album reordering is
 * written in onStop. Requests go out through netPost under a name, and uiSuccess matches
 * msg.threadName against the same strings, so a new request needs a matching branch there. Picked
 * or shot photos come back through onActivityResult and are uploaded by the inner PicUploadTask,
 * which appends them to the album.
 */
package com.tordalia.app.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.DailyAttendenceAvaiableBean;
import com.tordalia.app.bean.DailyAttendenceBean;
import com.tordalia.app.bean.PointsTaskForUserInfoBean;
import com.tordalia.app.event.UpdateSignEvent;
import com.tordalia.app.event.UpdateUserCardEvent;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MyPointsActivity;
import com.tordalia.app.ui.activity.MyTaskActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.dialog.CompleteTaskWindow;
import com.tordalia.app.ui.dialog.DialogUtils;
import com.tordalia.app.ui.dialog.SignDialog;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.BlurBuilder;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.app.utils.easypermissions.AfterPermissionGranted;
import com.tordalia.app.utils.easypermissions.AppSettingsDialog;
import com.tordalia.app.utils.easypermissions.EasyPermissions;
import com.tordalia.client.adapter.UserIconGridAdapter;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.file.OFFileUpHttpHelp;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.activity.ShowIconPicturesActivity;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.chat.ModiftyNickNameActivity;
import com.tordalia.client.ui.widget.ExtendGridView;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the EasyPermissions callback for the camera permission. onAttach casts the host to
 * MainTabActivity, so attaching to any other activity throws ClassCastException.
 */
public class PersonInfoFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
	MainTabActivity mActivity;
	protected ImageLoader imageLoader;
	/**
	 * optionIcon draws avatars through CircleBitmapDisplayer with the user placeholder for stub
	 * and empty URIs; optionIconBg is for the header, with a corner radius of 0 and its own
	 * placeholder.
	 */
	protected DisplayImageOptions optionIcon;
	protected DisplayImageOptions optionIconBg;
	private RelativeLayout vRelativeSex = null, vRelativeSign = null, vRelativeBirth = null,vRelativeMission=null, vRelativeScore=null;
	private ExtendGridView vUserIconGridView = null;
	private TextView vUserSex = null, vUserSign = null, vUserBirth = null,perisonScore = null;
	private ToggleButton vUserCheckFriends = null;
	private ImageView vUserIcon = null, vImageIconBg = null;
	private TextView vUserNickName = null, user_integral = null,perison_mission = null;
	/**
	 * Null when MyCardManager has no card; the edit clicks and gestures below return early or fall
	 * back to the trial toast in that case.
	 */
	private Card mUserCard;
	private ChatConfiguration mConfig;
	private String mUserName;
	/**
	 * Set when the album is reordered in the grid; onStop saves the card only if this is true, and
	 * initData clears it on each resume.
	 */
	private boolean ablumDataChanged;
	/**
	 * Set by PicUploadTask before an upload; while true, onCreateView does not pass the card's
	 * album to the grid adapter.
	 */
	public boolean backType = false;
	/**
	 * Shared by the grid listeners, the avatar click and the upload task; the entry at index 0 is
	 * the one the avatar and header display.
	 */
	private ArrayList<Card.Photo> album;
	private UserIconGridAdapter userIconGridAdapter;
	private OFDatePicker bithdaySelectDialog = null;// 生日选择
	private AlertDialog selectSexDialog = null;
	private CheckBox weixin_checkBox,qq_checkBox,sina_checkBox;
	private Button bind_third,vButtonSign;
	private Dialog thirdDialog;
	private PopupWindow moreTaskpopupWindow;
	private PopupWindow completeTaskpopupWindow;
	private SignDialog signDialog;
	private CompleteTaskWindow completeTaskWindow;
	private ImageView user_vip_tv;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onCreate builds the grid adapter with this field, which works because onAttach always
		// runs before onCreate.
		mActivity = (MainTabActivity) activity;
	}

	/**
	 * Reloads the card only when none is held, then refreshes the whole screen while its view exists.
	 */
	public void onEventMainThread(UpdateUserCardEvent event) {
		if (mUserCard == null)
			mUserCard = MyCardManager.getInstance().getCard(mActivity);
		// vUserSex is nulled in onDestroyView, so this check keeps initData from writing to views
		// that no longer exist.
		if (vUserSex != null)
			initData();
	}
	/**
	 * Re-requests the counters for the stored user id; the reply is handled in the
	 * pointsTaskForUserInfo branch of uiSuccess.
	 */
	public void onEventMainThread(UpTaskpointsEvent event) {
		getPointsTaskForUserInfo(MyApplication.getPref().userId);
	}
	/**
	 * Asks whether sign-in is available; a successful reply opens the SignDialog from uiSuccess.
	 */
	public void onEventMainThread(UpdateSignEvent event) {
		setDailyAttendenceAvaiable(MyApplication.getPref().userId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only non-view state is prepared here, because no view exists yet; the points request
		// starts before onCreateView runs.
		imageLoader = ImageLoader.getInstance();
		optionIcon = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_userimg).showImageForEmptyUri(R.drawable.cxz_userimg).cacheInMemory()
				.cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
		optionIconBg = new DisplayImageOptions.Builder().showStubImage(R.drawable.person_info_img_bg).showImageForEmptyUri(R.drawable.person_info_img_bg)
				.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
		// Starts with no data; onCreateView or PicUploadTask supplies the album later.
		userIconGridAdapter = new UserIconGridAdapter(null, mActivity);
		// Restores the camera output path saved in onSaveInstanceState, so a photo taken while the
		// fragment was recreated can still be found under request code 101.
		if (savedInstanceState != null && savedInstanceState.getString("sdcardTempFile") != null)
			sdcardTempFile = new File(savedInstanceState.getString("sdcardTempFile"));
		getPointsTaskForUserInfo(MyApplication.getPref().userId);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStop() {
		// Album reorders are saved only here; gender, toggle, deletion and upload changes have
		// already written the card.
		if (ablumDataChanged) {
			MyCardManager.getInstance().writeCard(mActivity, mUserCard);
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Registration lasts from the first onCreateView to onDestroy, so events can arrive while
		// no view exists. The UpdateUserCardEvent handler checks vUserSex for that reason.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the path is kept; the camera app writes the file to the EXTRA_OUTPUT URI.
		if (sdcardTempFile != null)
			outState.putString("sdcardTempFile", sdcardTempFile.getAbsolutePath());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreateView runs again each time the view is rebuilt, and EventBus throws if the same
		// subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.layout_person_info, container, false);
		initView(view);
		// The card is read here so the album and images are drawn before onResume calls initData,
		// which reads it again.
		mUserCard = MyCardManager.getInstance().getCard(mActivity);
		if (mUserCard != null) {
			album = (ArrayList<Card.Photo>) mUserCard.getAlbum();
			// Skipped once PicUploadTask has set backType, so the adapter keeps the list the
			// upload task gave it.
			if (backType == false)
				userIconGridAdapter.setDataSourece(album);
			// With an empty album, the empty strings make the loader show the placeholders set by
			// showImageForEmptyUri. Otherwise the avatar uses the first thumbnail and the header
			// the first full URL.
			String icon = "", icon_bg = "";
			if (album != null && album.size() > 0) {
				icon = album.get(0).thumbnail;
				icon_bg = album.get(0).url;
			}
			imageLoader.displayImage(icon, vUserIcon, optionIcon);
			imageLoader.displayImage(icon_bg, vImageIconBg, optionIconBg, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Replaces the plain header image with a blurred copy, compressed by
					// AndroidUtils.comp and passed to FastBlur with 15. The view check covers a
					// view destroyed before loading finished.
					if (loadedImage != null) {
						Bitmap bitmapBg = BlurBuilder.FastBlur(AndroidUtils.comp(loadedImage), 15);
						if (bitmapBg != null && vImageIconBg != null) {
							vImageIconBg.setImageBitmap(bitmapBg);
						}
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Each of the three request helpers packs the body with PackagePostData, shows a progress HUD
	 * under the same name and posts. The name routes the typed reply to its branch of uiSuccess.
	 */
	public void setDailyAttendenceAvaiable(String userId){
		String reqData = PackagePostData.dailyAttendenceAvaiable(userId);
		showProgressHUD("", "dailyAttendenceAvaiable");
		netPost("dailyAttendenceAvaiable", reqData, DailyAttendenceAvaiableBean.class);
	}
	
	/**
	 * Performs the sign-in; it is called from the SignDialog button. Its reply re-requests the
	 * counters and shows the CompleteTaskWindow.
	 */
	public void setDailyAttendence(String userId){
		String reqData = PackagePostData.dailyAttendence(userId);
		showProgressHUD("", "dailyAttendence");
		netPost("dailyAttendence", reqData, DailyAttendenceBean.class);
	}
	
	public void getPointsTaskForUserInfo(String userId){
		String reqData = PackagePostData.pointsTaskForUserInfo(userId);
		showProgressHUD("", "pointsTaskForUserInfo");
		netPost("pointsTaskForUserInfo", reqData, PointsTaskForUserInfoBean.class);
	}

	@Override
	public void onResume() {
		// Listeners are set again and every field is refilled from the stored card on each resume,
		// so changes saved by other screens show up when this one returns.
		getView();
		setListener();
		initData();
		super.onResume();
	}

	/**
	 * Reloads the card from MyCardManager each time, replacing whatever mUserCard held, and clears
	 * ablumDataChanged before refilling the text fields.
	 */
	private void initData() {
		mUserCard = MyCardManager.getInstance().getCard(mActivity);
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(mActivity));
		mUserName = mConfig.userName;
		ablumDataChanged = false;
		// The VIP badge shows for any vipLevel other than the empty string and "0"; a null
		// vipLevel also shows it, because both equals calls return false.
		if(!"".equals(MyApplication.getPref().vipLevel)&&!"0".equals(MyApplication.getPref().vipLevel)){
			user_vip_tv.setVisibility(View.VISIBLE);
		}else{
			user_vip_tv.setVisibility(View.GONE);
		}
		// Gender 1 shows boy and 2 shows girl; null or any other value shows unknown. An empty or
		// null nickname falls back to the chat configuration's userName. A subscribe auth of
		// exactly "0" unchecks the friend toggle, and any other value, null included, checks it.
		// setListener runs first, so a state change here also fires the toggle listener, which
		// writes the card.
		if (mUserCard != null) {
			// 性别
			if (mUserCard.getGender() != null && 1 == mUserCard.getGender().intValue()) {
				vUserSex.setText(getResources().getString(R.string.boy));
			} else if (mUserCard.getGender() != null && 2 == mUserCard.getGender().intValue()) {
				vUserSex.setText(getResources().getString(R.string.girl));
			} else {
				vUserSex.setText(getResources().getString(R.string.unkown));
			}
			// 用户昵称
			if (mUserCard.getNickName() == null || "".equals(mUserCard.getNickName()))
				vUserNickName.setText(mUserName);
			else
				vUserNickName.setText(mUserCard.getNickName());
			// 个性签名
			if (mUserCard.getSignature() != null && !"".equals(mUserCard.getSignature())) {
				vUserSign.setText(mUserCard.getSignature());
			} else {
				vUserSign.setText("");
			}
			// 勾选框
			if ("0".equals(mUserCard.getSubsceribeAuth()))
				vUserCheckFriends.setChecked(false);
			else
				vUserCheckFriends.setChecked(true);

			// 生日
			if(!"".equals(MyApplication.getPref().birthday)&&MyApplication.getPref().birthday!=null){
				// The birthday comes from preferences, not from the card; when the stored value is
				// empty or null, the label keeps whatever text it had.
				vUserBirth.setText(MyApplication.getPref().birthday);
			}
		} else {
			// Without a card, the nickname is the only field set, and only for that fixed
			// username.
			if ("19900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
				vUserNickName.setText(MyApplication.getPref().username);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// For the fixed username, every click routed here only shows the trial_account toast.
		if ("19900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
			showToast(getString(R.string.trial_account));
			return;
		}
		if (v.getId() == R.id.user_birthday_relative) {
			if (mUserCard == null)
				return;
			// The picked date and today are both parsed as yyyy-MM-dd, so they are compared by
			// whole day: today passes and tomorrow is rejected with a toast. If parsing throws,
			// the check is skipped and the date is accepted.
			bithdaySelectDialog.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					String format = "yyyy-MM-dd";
					SimpleDateFormat sdf = new SimpleDateFormat(format);
					String nowTime = TimeUtil.getNowTime(format);// 当前日期
					try {
						long pickedTime = sdf.parse(date).getTime();
						long todayTime = sdf.parse(nowTime).getTime();
						// 输入日期不能大于当前日期
						if (pickedTime > todayTime) {
							Toast.makeText(getActivity(), getActivity().getString(R.string.not_exceed_data), Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The label must hold the new date, because the birthdayChange branch of
					// uiSuccess saves the label's text into preferences.
					vUserBirth.setText(date);
					updateBirthday(date);
				}
			});
		} else if (v.getId() == R.id.user_sex_relative) {
			if (mUserCard == null)
				return;
			// Pre-selects index 0 for gender 1 and index 1 otherwise, unknown gender included.
			// Choosing writes the card at once and closes the dialog.
			selectSexDialog = new AlertDialog.Builder(mActivity)
					.setSingleChoiceItems(new String[] { getResources().getString(R.string.boy), getResources().getString(R.string.girl) },
							(mUserCard.getGender() != null && mUserCard.getGender() == 1) ? 0 : 1, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 0) {
										mUserCard.setGender(1);
										vUserSex.setText(getResources().getString(R.string.boy));
									} else if (which == 1) {
										mUserCard.setGender(2);
										vUserSex.setText(getResources().getString(R.string.girl));
									}
									MyCardManager.getInstance().writeCard(mActivity, mUserCard);
									if (selectSexDialog.isShowing())
										selectSexDialog.dismiss();
								}
							}).create();
			if (!selectSexDialog.isShowing())
				selectSexDialog.show();
		}   else if(v.getId() == R.id.person_mission_rl){
			// Request code 110: when MyTaskActivity returns with data, onActivityResult checks
			// sign-in availability again.
			Intent intent=new Intent(getActivity(),MyTaskActivity.class);
			startActivityForResult(intent,110);
		} else if(v.getId() == R.id.person_score_rl){
			Intent intent=new Intent(getActivity(),MyPointsActivity.class);
			startActivity(intent);
		} else if(v.getId() == R.id.daily_sign_btn){
			if (mUserCard == null)
				return;
			setDailyAttendenceAvaiable(MyApplication.getPref().userId);
		}else {
			// The only other ids registered with this listener are the nickname text (modifty 1)
			// and the signature row (modifty 3). The card is sent serialized and comes back under
			// request code 200.
			if (mUserCard == null)
				return;
			Intent i = new Intent(getActivity(), ModiftyNickNameActivity.class);
			if (v.getId() == R.id.user_nickname_text) { // 昵称
				i.putExtra("modifty", 1);
			} else if (v.getId() == R.id.user_sign_relative) { // 个性签名
				i.putExtra("modifty", 3);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("card", mUserCard);
			i.putExtras(bundle);
			startActivityForResult(i, 200);
		}
	}

	/**
	 * Looks up every view and sets the sign button from the cached hasDailyAttendence preference;
	 * the pointsTaskForUserInfo reply later overwrites this with the server's answer.
	 */
	private void initView(View view) {
		vRelativeSex = (RelativeLayout) view.findViewById(R.id.user_sex_relative);
		vRelativeMission=(RelativeLayout) view.findViewById(R.id.person_mission_rl);
		vRelativeScore=(RelativeLayout) view.findViewById(R.id.person_score_rl);
		vRelativeSign = (RelativeLayout) view.findViewById(R.id.user_sign_relative);
		vRelativeBirth = (RelativeLayout) view.findViewById(R.id.user_birthday_relative);
		vUserIconGridView = (ExtendGridView) view.findViewById(R.id.user_icon_grid);
		user_vip_tv = (ImageView) view.findViewById(R.id.user_vip_tv);
		vUserSex = (TextView) view.findViewById(R.id.user_sex);
		vUserSign = (TextView) view.findViewById(R.id.user_sign);
		vUserBirth = (TextView) view.findViewById(R.id.user_birth);
		vUserCheckFriends = (ToggleButton) view.findViewById(R.id.add_friend);
		vUserIcon = (ImageView) view.findViewById(R.id.user_icon);
		vImageIconBg = (ImageView) view.findViewById(R.id.icon_bg);
		vUserNickName = (TextView) view.findViewById(R.id.user_nickname_text);
		perisonScore=(TextView) view.findViewById(R.id.perison_score);
		bind_third=(Button) view.findViewById(R.id.bind_third);
		// The adapter built in onCreate is reused each time the view is rebuilt.
		vUserIconGridView.setAdapter(userIconGridAdapter);
		vButtonSign=(Button)view.findViewById(R.id.daily_sign_btn);
		// Only the exact string "true" disables the button; any other value, null included,
		// enables it.
		if("true".equals(MyApplication.getPref().hasDailyAttendence)){
			vButtonSign.setClickable(false);
			vButtonSign.setEnabled(false);
			vButtonSign.setText(getString(R.string.has_daily_sign));
			vButtonSign.setBackgroundResource(R.drawable.share_button_black);
		}else{
			vButtonSign.setClickable(true);
			vButtonSign.setEnabled(true);
			vButtonSign.setText(getString(R.string.daily_sign));
			vButtonSign.setBackgroundResource(R.drawable.share_button_white);
		}
		
		user_integral=(TextView)view.findViewById(R.id.user_integral);
		perison_mission=(TextView)view.findViewById(R.id.perison_mission);
		
		// 生日单选
		bithdaySelectDialog = new OFDatePicker(mActivity, 0);
	}

	private void setListener() {
		bind_third.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				thirdOnclick();
			}
		});
		vRelativeSex.setOnClickListener(this);
		vRelativeSign.setOnClickListener(this);
		vRelativeBirth.setOnClickListener(this);
		vRelativeMission.setOnClickListener(this);
		vRelativeScore.setOnClickListener(this);
		vUserNickName.setOnClickListener(this);
		vButtonSign.setOnClickListener(this);
		vUserIconGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no album, a tap offers to add a photo when a card exists. Without a card,
				// the fixed username gets the trial toast, and anyone else gets nothing.
				if (album == null) {
					if (mUserCard != null) {
						addIcon();
					} else if ("19900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
						showToast(getString(R.string.trial_account));
					}
					return;
				}
				// Below 10 photos, a position under album.size() selects a photo, and any higher
				// position opens addIcon. With 3 photos, position 3 starts an add, and position 1
				// moves that photo to the front.
				if (album != null && album.size() < 10) {
					if (position < album.size()) {
						imageLoader.displayImage(album.get(position).thumbnail, vUserIcon, optionIcon);
						imageLoader.displayImage(album.get(position).url, vImageIconBg, optionIconBg, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap bitmapBg = BlurBuilder.FastBlur(AndroidUtils.comp(loadedImage), 15);
									vImageIconBg.setImageBitmap(bitmapBg);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
						// Moving the tapped photo to index 0 makes it the avatar; the card is only
						// marked changed here and is saved in onStop.
						AndroidUtils.changeObjectFromListToFrist(position, album);
						userIconGridAdapter.setDataSourece(album);
						mUserCard.setAlbum(album);
						ablumDataChanged = true;
					} else {
						addIcon();
					}
				} else if (album != null && album.size() >= 10) {
					imageLoader.displayImage(album.get(position).thumbnail, vUserIcon, optionIcon);
					imageLoader.displayImage(album.get(position).url, vImageIconBg, optionIconBg, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap bitmapBg = BlurBuilder.FastBlur(AndroidUtils.comp(loadedImage), 15);
								vImageIconBg.setImageBitmap(bitmapBg);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
					AndroidUtils.changeObjectFromListToFrist(position, album);
					userIconGridAdapter.setDataSourece(album);
					mUserCard.setAlbum(album);
					ablumDataChanged = true;
				}
			}
		});

		vUserIconGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// A long press deletes when the album holds exactly 10 photos or when the position
				// is not the one just past the last photo. With 4 photos, position 4 is ignored
				// and positions 0 to 3 ask for confirmation.
				if (album != null && (album.size() == 10 || position != album.size()) ) {
					OFAlertDialog dialogCheck = new OFAlertDialog(getActivity());
					dialogCheck.setTitles(R.string.notice);
					dialogCheck.setMessage(R.string.delete_current_picture);
					dialogCheck.setNegativeButton(R.string.define, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// position is the final index from the long press. After removal, the
							// new first photo is shown, or the placeholders if the list is now
							// empty, and the card is saved at once.
							album.remove(position);
							userIconGridAdapter.setDataSourece(album);
							mUserCard.setAlbum(album);
							ablumDataChanged = true;
							if (album != null && album.size() > 0) {
								imageLoader.displayImage(album.get(0).thumbnail, vUserIcon, optionIcon);
								imageLoader.displayImage(album.get(0).url, vImageIconBg, optionIconBg, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										if (loadedImage != null) {
											Bitmap bitmapBg = BlurBuilder.FastBlur(AndroidUtils.comp(loadedImage), 15);
											vImageIconBg.setImageBitmap(bitmapBg);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
							} else {
								// Null URIs make the loader fall back to the empty-URI
								// placeholders of both option sets.
								imageLoader.displayImage(null, vUserIcon, optionIcon);
								imageLoader.displayImage(null, vImageIconBg, optionIconBg, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										if (loadedImage != null) {
											Bitmap bitmapBg = BlurBuilder.FastBlur(AndroidUtils.comp(loadedImage), 15);
											vImageIconBg.setImageBitmap(bitmapBg);
										}
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
							}
							MyCardManager.getInstance().writeCard(mActivity, mUserCard);
						}
					});

					dialogCheck.setNeutralButton(R.string.cancle, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

					dialogCheck.setPositiveButton("");
					dialogCheck.show();
				}
				return true;
			}
		});
		// Writes "1" when checked and "0" when not, then saves the card. Without a card, the fixed
		// username gets the toast and the toggle is reset to unchecked.
		vUserCheckFriends.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mUserCard != null) {
					if (isChecked)
						mUserCard.setSubsceribeAuth("1");
					else
						mUserCard.setSubsceribeAuth("0");
					MyCardManager.getInstance().writeCard(mActivity, mUserCard);
				} else if ("19900000000".equalsIgnoreCase(MyApplication.getPref().username)) {
					showToast(getString(R.string.trial_account));
					vUserCheckFriends.setChecked(false);
				}
			}
		});

		// Opens the full-size viewer on every album URL, starting at index 0; with a null or empty
		// album, it shows a toast instead.
		vUserIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(mActivity, ShowIconPicturesActivity.class);
				String[] str = getStringsFromList(album);
				if (str != null && str.length > 0) {
					i.putExtra("show_pictures", str);
					i.putExtra("show_position", 0);
					startActivity(i);
				} else {
					Toast.makeText(mActivity, R.string.no_big_picture, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Returns the full-size url of each photo in album order; a null list gives null and an empty
	 * list gives an empty array.
	 */
	public String[] getStringsFromList(ArrayList<Card.Photo> array) {
		if (array != null) {
			int length = array.size();
			String[] str = new String[length];
			for (int i = 0; i < length; i++) {
				str[i] = array.get(i).url;
			}
			return str;
		}
		return null;
	}

	/**
	 * Item 0 goes through the camera permission check; item 1 opens the picker for any image type,
	 * and the result arrives under request code 100.
	 */
	private void addIcon() {
		AlertDialog alert = new AlertDialog.Builder(mActivity)
				.setItems(new String[] { getString(com.tordalia.roadlens.R.string.camera), getString(R.string.album) }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							rcCamera();
						} else {
							Intent i = new Intent(Intent.ACTION_PICK);
							i.setType("image/*");
							startActivityForResult(i, 100);
						}
					}
				}).create();
		if (!alert.isShowing())
			alert.show();
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Where the camera writes its photo; it survives recreation through the saved state and is
	 * read under request code 101.
	 */
	private File sdcardTempFile;
	/**
	 * RC_CAMERA tags the permission request and RC_SETTINGS_CAMERA the settings screen. Activity
	 * results use 100 for the gallery, 101 for the camera, 110 for tasks and 200 for text edits.
	 */
	private static final int RC_CAMERA = 0;
	private static final int RC_SETTINGS_CAMERA = 125;
	private String[] mPermissions = new String[] { Manifest.permission.CAMERA };

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a camera result, the photo is at the path chosen before launch, so the returned
		// Intent is not read.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			String path = sdcardTempFile.getAbsolutePath();
			new PicUploadTask(getActivity(), mUserCard).execute(path);
		} else if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
			// A gallery result is turned into a file path through the DATA column. If the resolver
			// returns no cursor, the URI itself is passed on and PicUploadTask decodes it.
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = mActivity.getContentResolver().query(uri, proj, null, null, null);
			if (cursor == null) {
				new PicUploadTask(getActivity(), mUserCard).execute(uri);
			} else {
				cursor.moveToFirst();
				String imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
				cursor.close();
				new PicUploadTask(getActivity(), mUserCard).execute(imagePath);
			}
		} else if (requestCode == 200 && data != null) {
			// Takes back the card edited in ModiftyNickNameActivity; the initData call in the
			// following onResume reloads the card from MyCardManager.
			mUserCard = (Card) data.getExtras().getSerializable("card");
		}  else if (requestCode == 110 && data != null) {
			setDailyAttendenceAvaiable(MyApplication.getPref().userId);
		}
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Stores the birthday as the label currently shows it.
		if ("birthdayChange".equals(msg.threadName)) {
			SharedPreferences pre = UserPrefenrence.getSharedPreferences(getActivity());
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("birthday", vUserBirth.getText().toString());
			editor.commit();
		} else if("pointsTaskForUserInfo".equals(msg.threadName)){
			// Shows the point total twice, once bare and once with a suffix. It sets the sign
			// button and caches the flag as "true" or "false" for initView. Tasks done are all
			// minus available: with 5 tasks and 2 available, it passes 3 and 5 to
			// today_mission_number.
			PointsTaskForUserInfoBean responsebean = (PointsTaskForUserInfoBean) msg.responsebean;
			if (user_integral != null)
				user_integral.setText(responsebean.detail.points);
			perisonScore.setText(responsebean.detail.points+getString(R.string.home_detect_score_end_text));
			if(responsebean.detail.hasDailyAttendence){
				vButtonSign.setClickable(false);
				vButtonSign.setEnabled(false);
				vButtonSign.setText(getString(R.string.has_daily_sign));
				vButtonSign.setBackgroundResource(R.drawable.share_button_black);
				SharedPreferences pre = UserPrefenrence.getSharedPreferences(getActivity());
				SharedPreferences.Editor editor = pre.edit();
				editor.putString("hasDailyAttendence","true");
				editor.commit();
			}else{
				vButtonSign.setClickable(true);
				vButtonSign.setEnabled(true);
				vButtonSign.setText(getString(R.string.daily_sign));
				vButtonSign.setBackgroundResource(R.drawable.share_button_white);
				SharedPreferences pre = UserPrefenrence.getSharedPreferences(getActivity());
				SharedPreferences.Editor editor = pre.edit();
				editor.putString("hasDailyAttendence","false");
				editor.commit();
			}
			if (perison_mission != null)
				perison_mission.setText(getString(R.string.today_mission_number,responsebean.detail.allTodayTasks-responsebean.detail.avaiableTodayTasks,responsebean.detail.allTodayTasks));
		}else if("dailyAttendenceAvaiable".equals(msg.threadName)){
			// A new SignDialog is built for each reply, with small images for today's and
			// tomorrow's points; its button posts the sign-in.
			DailyAttendenceAvaiableBean responsebean = (DailyAttendenceAvaiableBean) msg.responsebean;
			signDialog=new SignDialog(getActivity());
			signDialog.setSignClickListener(new SignDialog.SignOnclickListener() {
				
				@Override
				public void onSignClick() {
					setDailyAttendence(MyApplication.getPref().userId);
				}
			});
			signDialog.setData(getSignImage(responsebean.detail.todayPoints,true),getSignImage(responsebean.detail.tomorrowPoints,true));
			signDialog.show();
		}else if("dailyAttendence".equals(msg.threadName)){
			// After signing in, the counters are re-requested and the flag is cached at once, so a
			// view rebuilt by initView shows the button as signed.
			getPointsTaskForUserInfo(MyApplication.getPref().userId);
			SharedPreferences pre = UserPrefenrence.getSharedPreferences(getActivity());
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("hasDailyAttendence","true");
			editor.commit();
			
			DailyAttendenceBean responsebean = (DailyAttendenceBean) msg.responsebean;
			completeTaskWindow=new CompleteTaskWindow(getActivity());
			// Uses the large badge for the points just earned and passes both point values as
			// text.
			completeTaskWindow.setValue(getSignImage(responsebean.detail.points, false),""+responsebean.detail.points,""+responsebean.detail.tomorrowPoints);
			completeTaskWindow.setCompleteTaskWindowOnclickListenter(new CompleteTaskWindow.CompleteTaskWindowOnclickListenter() {
				
				@Override
				public void onPopWindowClick() {
					Intent intent=new Intent(getActivity(),MyTaskActivity.class);
					startActivity(intent);
				}
			});
			// Toggles the window: if it is already showing it is dismissed, otherwise it is shown
			// centred over the signature row.
			completeTaskpopupWindow = completeTaskWindow.getWindow();
			if(completeTaskpopupWindow==null)
				return;
			if ( completeTaskpopupWindow.isShowing()) {
				 completeTaskpopupWindow.dismiss();
			}else
			 completeTaskpopupWindow.showAtLocation(vRelativeSign, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onDestroyView() {
		// Clears view fields so handlers that test them skip UI work, such as the
		// UpdateUserCardEvent handler on vUserSex and uiSuccess on user_integral and
		// perison_mission; the fields not listed here keep their old views.
		super.onDestroyView();
		vRelativeSex = null;
		vRelativeSign = null;
		vRelativeBirth = null;
		vUserIconGridView = null;
		vUserSex = null;
		vUserSign = null;
		vUserBirth = null;
		vUserCheckFriends = null;
		vUserIcon = null;
		vImageIconBg = null;
		vUserNickName = null;
		user_integral = null;
		bithdaySelectDialog = null;
		selectSexDialog = null;
		perison_mission=null;
	}

	/**
	 * Each checkbox's listener unchecks the other two, so at most one stays checked. Both dialog
	 * buttons have empty handlers, and the extra click listener dismisses the dialog.
	 */
	private void thirdOnclick(){
		View view=getActivity().getLayoutInflater().inflate(R.layout.dialog_for_third, null);
		weixin_checkBox= (CheckBox) view.findViewById(R.id.weixin_checkBox);
		qq_checkBox= (CheckBox) view.findViewById(R.id.qq_checkBox);
		sina_checkBox= (CheckBox) view.findViewById(R.id.sina_checkBox);
		weixin_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					qq_checkBox.setChecked(false);
					sina_checkBox.setChecked(false);
				}
			}
		});
		qq_checkBox.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					weixin_checkBox.setChecked(false);
					sina_checkBox.setChecked(false);
				}
			}
		});
		sina_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					weixin_checkBox.setChecked(false);
					qq_checkBox.setChecked(false);
				}
			}
		});
		thirdDialog = DialogUtils.showCustomDialogContent(getActivity(), view, getString(R.string.cancle),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	
					}

				}, getString(R.string.define), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface subDialog, int which) {
					}
				}, 1, true, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (thirdDialog != null && thirdDialog.isShowing()) {
							thirdDialog.dismiss();
						}
					}
				});
		if (thirdDialog != null && thirdDialog.isShowing()) {
			thirdDialog.dismiss();
		}
		thirdDialog.show();
	}

	@AfterPermissionGranted(RC_CAMERA)
	public void rcCamera() {
		// Without the camera permission, this only asks for it; EasyPermissions runs this method
		// again once it is granted.
		if (EasyPermissions.hasPermissions(getActivity(), mPermissions)) {
			// The file is named before the camera starts and kept in sdcardTempFile, so the result
			// under request code 101 can find the photo.
			sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());

			// 实例化intent，指向MediaStore
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 获取？sd形成URI对象并传给Iintent的EXTRA_OUTPUT对象
			Log.i("gp", Uri.fromFile(sdcardTempFile).toString());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
			startActivityForResult(intent, 101);
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.camera_on), RC_CAMERA, mPermissions);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the results to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied and reruns methods annotated with the matching request code.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// RC_CAMERA is handled by the annotated rcCamera method.
		if (requestCode == RC_CAMERA) {
			return;
		}
		// For any other request code, the camera is started the same way as in rcCamera.
		sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());

		// 实例化intent，指向MediaStore
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 获取？sd形成URI对象并传给Iintent的EXTRA_OUTPUT对象
		Log.i("gp", Uri.fromFile(sdcardTempFile).toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
		startActivityForResult(intent, 101);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only a permanent denial opens the settings dialog, under request code
		// RC_SETTINGS_CAMERA; a plain denial does nothing.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			String rationale = getString(R.string.camera_on);
			new AppSettingsDialog.Builder(this, rationale).setTitle(getString(R.string.setting)).setPositiveButton(getString(R.string.setting))
					.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setRequestCode(RC_SETTINGS_CAMERA).build().show();
		}
	}

	/**
	 * Uploads one picture off the main thread and appends it to the album. The argument is either
	 * a file path String or a content Uri. The result is the thumbnail URL on success and an empty
	 * string on any failure. As an inner class, it uses the fragment's album, adapter and views.
	 */
	public class PicUploadTask extends AsyncTask<Object, Integer, String> {
		public static final String TAG = "PicUploadTask";
		private Context mContext;
		private Card.Photo photo = null;
		/**
		 * Shadows the fragment's field: the upload appends to the card given at creation, even if
		 * the fragment's card is replaced meanwhile.
		 */
		private Card mUserCard;
		private ProgressDialog mProdialog;

		public PicUploadTask(Context context, Card card) {
			this.mContext = context;
			this.mUserCard = card;
		}

		@Override
		protected void onPreExecute() {
			// Marks the fragment so a view rebuilt during the upload leaves the adapter data
			// alone.
			backType = true;
			mProdialog = ProgressDialog.show(mContext, null, null);
			mProdialog.setCanceledOnTouchOutside(false);
			// Back can close the dialog but an outside touch cannot; closing it does not stop the
			// upload.
			mProdialog.setCancelable(true);
			mProdialog.setContentView(R.layout.dialog_upload_linear);
			mProdialog.setProgressStyle(R.style.dialog);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = "";
			// A String is used as the file path. Anything else is cast to Uri, decoded as RGB_565,
			// compressed by AndroidUtils.comp and saved to a new file whose path is used instead.
			boolean isString = (params[0] instanceof String) ? true : false;
			if (isString)
				path = (String) params[0];
			else {
				Uri uri = (Uri) params[0];
				Bitmap photo = null;
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					InputStream in = getActivity().getContentResolver().openInputStream(uri);
					photo = BitmapFactory.decodeStream(in, null, opts);
					in.close();
					photo = AndroidUtils.comp(photo);
					path = AndroidUtils.saveMyBitmap(getActivity(), photo);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The local photo shadows the Card.Photo field; this bitmap is recycled once
					// it has been saved or has failed.
					if (photo != null)
						photo.recycle();
				}
			}

			// No path or a missing file ends the task with an empty result, which onPostExecute
			// turns into the failure toast.
			if (TextUtils.isEmpty(path))
				return "";
			// AndroidUtils.dealWithPicture runs before the name, size and bytes are read, so the
			// upload parameters describe the file after processing.
			AndroidUtils.dealWithPicture(path);
			File f = new File(path);
			if (!f.exists())
				return "";
			// The whole file is read into memory and posted, together with the parameter string,
			// to MyApplication.UPFILE_URL.
			String param = OFFileUpHttpHelp.uploadfileParam(f.getName(), OFFileUpHttpHelp.getFileType(f), "", "", f.length(), true);
			Logs.d(TAG, param);
			byte[] fileByte = OFFileUpHttpHelp.filetobyte(f);
			HttpResponse httpResponse = OFFileUpHttpHelp.httpPost(MyApplication.UPFILE_URL, OFFileUpHttpHelp.postOflineParam(param, fileByte));
			if (httpResponse == null)
				return "";
			// Only an HTTP 200 body is parsed. A body that is not JSON gives an empty result, and
			// onPostExecute only checks the result for emptiness.
			if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				try {
					String fileResult = EntityUtils.toString(httpResponse.getEntity());
					Logs.d(TAG, fileResult);
					try {
						JSONObject fileObj = new JSONObject(fileResult);
						// The photo field is set on the worker thread and read in onPostExecute,
						// which AsyncTask runs after doInBackground returns.
						photo = new Card.Photo();
						photo.url = fileObj.getString("fileUrl");
						photo.thumbnail = fileObj.getString("thumbnailUrl");
						return fileObj.getString("thumbnailUrl");
					} catch (JSONException e) {
						e.printStackTrace();
						return "";
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			mProdialog.dismiss();
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(getActivity(), R.string.updata_picture_fail, Toast.LENGTH_LONG).show();
			} else {
				// Re-reads the album from the task's card, creating a list if there is none, and
				// appends the new photo at the end.
				album = (ArrayList<Card.Photo>) mUserCard.getAlbum();
				if (album == null)
					album = new ArrayList<Card.Photo>();
				album.add(photo);
				// The card is saved and the grid refreshed only when the list holds at most 10
				// entries after the add.
				if (album.size() <= 10) {
					mUserCard.setAlbum(album);
					MyCardManager.getInstance().writeCard(mActivity, mUserCard);
					userIconGridAdapter.setDataSourece(album);
					// Only a first photo changes the avatar and header; later uploads only extend
					// the grid.
					if (album.size() == 1) {
						imageLoader.displayImage(album.get(0).thumbnail, vUserIcon, optionIcon);
						imageLoader.displayImage(album.get(0).url, vImageIconBg, optionIconBg, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap bitmapBg = BlurBuilder.FastBlur(AndroidUtils.comp(loadedImage), 15);
									vImageIconBg.setImageBitmap(bitmapBg);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
					}
				}
			}
			super.onPostExecute(result);
		}

	}

	private void updateBirthday(String birthday) {
	}

	
	/**
	 * Maps a points value to its badge drawable: 10, 15, 20, 25, 30 and 35 each have their own
	 * image in small or large. Any other value, such as 5 or 12, gets the 5-point image.
	 */
	public int getSignImage(int points,boolean small){
		int todayImage=0;
		if (points==10) {
			if (small) {
				todayImage=R.drawable.icon_10points_s;
			}else{
				todayImage=R.drawable.icon_10points_l;
			}
		} else if(points==15){
			if (small) {
				todayImage=R.drawable.icon_15points_s;
			}else{
				todayImage=R.drawable.icon_15points_l;
			}
		}else if(points==20){
			if (small) {
				todayImage=R.drawable.icon_20points_s;
			}else{
				todayImage=R.drawable.icon_20points_l;
			}
		}else if(points==25){
			if (small) {
				todayImage=R.drawable.icon_25points_s;
			}else{
				todayImage=R.drawable.icon_25points_l;
			}
		}else if(points==30){
			if (small) {
				todayImage=R.drawable.icon_30points_s;
			}else{
				todayImage=R.drawable.icon_30points_l;
			}
		}else if(points==35){
			if (small) {
				todayImage=R.drawable.icon_35points_s;
			}else{
				todayImage=R.drawable.icon_35points_l;
			}
		}else{
			if (small) {
				todayImage=R.drawable.icon_5points_s;
			}else{
				todayImage=R.drawable.icon_5points_l;
			}
		}
		return todayImage;
	}
}
