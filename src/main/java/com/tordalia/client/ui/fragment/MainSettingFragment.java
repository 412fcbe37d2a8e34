/*
 * Shows and edits the signed-in user's profile card: the photo album that supplies the avatar,
 * nickname, gender, signature, first bound vehicle, the friend-request setting and whether that
 * vehicle is shared publicly. onCreate loads the card from MyCardManager, and each onResume finds
 * the views, attaches listeners and then fills them in initData, which also requests the vehicle
 * service-type list. Field edits go to ModiftyNickNameActivity, and new photos come from the
 * camera or the picker, all through startActivityForResult; onActivityResult then stores the
 * returned card or uploads the picture with PicUploadTask. Album reorders and deletions only raise
 * ablumDataChanged and are written in onStop, while sharing changes are posted with netPost and
 * settled in uiSuccess or uiError.
 */
package com.tordalia.client.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleServiceTypeListBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CircleBitmapDisplayer;
import com.tordalia.client.adapter.UserIconGridAdapter;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.MyCardManager;
import com.tordalia.client.file.OFFileUpHttpHelp;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.ui.activity.ShowIconPicturesActivity;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.chat.ModiftyNickNameActivity;
import com.tordalia.client.ui.tab.CarNetMainActivity;
import com.tordalia.client.ui.widget.ExtendGridView;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.R;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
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
 * Fragment that must be hosted by CarNetMainActivity, since onAttach casts the host to it; it also
 * serves as the click listener for the four profile rows and the clear button.
 */
public class MainSettingFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout vRelativeNickName;
	private RelativeLayout vRelativeSex;
	private RelativeLayout vRelativeSign;
	private RelativeLayout vRelativeCar;

	private ExtendGridView vUserIconGridView;
	private TextView vUserNickName;
	private TextView vUserSex;
	private TextView vUserSign;
	private TextView vUserCar;
	private ToggleButton vUserCheckFriends;
	private ToggleButton vShareCar;
	private Button vClearButton;

	private ImageView vUserIcon;
	private ImageView vCarMark;

	protected ImageLoader imageLoader;

	protected DisplayImageOptions options;

	protected DisplayImageOptions optionIcon;

	private UserIconGridAdapter userIconGridAdapter;

	CarNetMainActivity mActivity;

	private ChatConfiguration mConfig;

	private String mUserName;

	/**
	 * Profile card edited in place by the listeners; replaced by the card the edit screen returns
	 * under request code 200. May be null, in which case initData finishes the host activity.
	 */
	private Card mUserCard;

	/**
	 * Raised when the album is reordered or a photo is deleted; onStop writes the card only when
	 * it is set, and initData clears it on every resume.
	 */
	private boolean ablumDataChanged;

	/**
	 * Album list taken from the card in initData and again in PicUploadTask.onPostExecute; after
	 * each change it is pushed back with setAlbum.
	 */
	private ArrayList<Card.Photo> album;

	/**
	 * Set to true when an upload starts; while it is true initData no longer feeds the album into
	 * the grid adapter. Nothing in this class sets it back to false.
	 */
	public boolean backType = false;

	/**
	 * Output file handed to the camera; read back in onActivityResult for request code 101.
	 */
	private File sdcardTempFile;

	private MyEditText et_publicInfo;

	private ListView mListView;

	/**
	 * Service type the user tapped in the public dialog; while it is null, the first type in the
	 * list is sent.
	 */
	private VehicleServiceTypeListBean.ServiceType selectType;

	/**
	 * Filled by uiSuccess; null means the list has not arrived, and showPublicDialog then refuses
	 * to open.
	 */
	private VehicleServiceTypeListBean vehicleServiceTypeListBean;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (CarNetMainActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		// Car-logo options show the default drawable for both loading and a null URI, so
		// displayImage(null, ...) clears the logo; a corner radius of 0 leaves corners square.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
				.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

		optionIcon = new DisplayImageOptions.Builder().showStubImage(com.apai.xfinder4personal.R.drawable.cxz_chat_userimg_d).showImageForEmptyUri(com.apai.xfinder4personal.R.drawable.cxz_chat_userimg_d).cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
		// The account name read here is the nickname shown when the card has none.
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(mActivity));
		mUserName = mConfig.userName;
		mUserCard = MyCardManager.getInstance().getCard(mActivity);
		// The adapter starts with no data; initData supplies the album.
		userIconGridAdapter = new UserIconGridAdapter(null, mActivity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStop() {
		// Only album edits are deferred to here; the other listeners write the card as soon as
		// they change it.
		if (ablumDataChanged) {
			MyCardManager.getInstance().writeCard(mActivity, mUserCard);
		}
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.apai.xfinder4personal.R.layout.chat_main_setting, container, false);
	}

	/**
	 * Copies the card into the views, so it must run after initView. setListener has already run,
	 * so any setChecked that changes a toggle's state fires that toggle's listener.
	 */
	private void initData() {

		// 加载头像信息的详情，相机走这块代码
		ablumDataChanged = false;
		if (mUserCard != null) {
			album = (ArrayList<Card.Photo>) mUserCard.getAlbum();
			// Once an upload has begun, the grid is refreshed only by the upload result and the
			// click handlers.
			if (!backType) {
				userIconGridAdapter.setDataSourece(album);
			}

			// The first photo is the avatar; a null URI shows the default avatar drawable.
			if (album != null && album.size() > 0) {
				imageLoader.displayImage(album.get(0).thumbnail, vUserIcon, optionIcon);
			} else {
				imageLoader.displayImage(null, vUserIcon, optionIcon);
			}

			// A null gender, or one that matches neither constant, shows the unknown label.
			if (mUserCard.getGender() != null && mUserCard.getGender() == Card.MALE) {
				vUserSex.setText(getResources().getString(com.apai.xfinder4personal.R.string.boy));
			} else if (mUserCard.getGender() != null && mUserCard.getGender() == Card.FEMALE) {
				vUserSex.setText(getResources().getString(com.apai.xfinder4personal.R.string.girl));
			} else {
				vUserSex.setText(getResources().getString(com.apai.xfinder4personal.R.string.unkown));
			}
			if (mUserCard.getNickName() == null || "".equals(mUserCard.getNickName())) {
				vUserNickName.setText(mUserName);
			} else {
				vUserNickName.setText(mUserCard.getNickName());
			}

			if (mUserCard.getSignature() == null || "".equals(mUserCard.getSignature())) {
				vUserSign.setText(com.apai.xfinder4personal.R.string.nothing);
			} else {
				vUserSign.setText(mUserCard.getSignature());
			}
			// Only the first vehicle is shown; its logo URL is the vehicle picture prefix from the
			// init preferences joined to the vehicle's icon path.
			if (mUserCard.getVehicleList() != null && mUserCard.getVehicleList().size() > 0) {
				vUserCar.setText(((Card.Vehicle) mUserCard.getVehicleList().get(0)).getLpno());
				imageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + ((Card.Vehicle) mUserCard.getVehicleList().get(0)).getIconUrl(), vCarMark, options);
			} else {
				vUserCar.setText(com.apai.xfinder4personal.R.string.no_bind_car);
				imageLoader.displayImage(null, vCarMark, options);
			}
			// "0" turns the friend toggle off, and any other value, null included, turns it on; a
			// change of state here makes the listener write the card again.
			if ("0".equals(mUserCard.getSubsceribeAuth())) {
				vUserCheckFriends.setChecked(false);
			} else {
				vUserCheckFriends.setChecked(true);
			}

		} else {
			mActivity.finish();
			Toast.makeText(mActivity, com.tordalia.oxygen.R.string.of_connect_err, Toast.LENGTH_SHORT).show();
		}

		// The share toggle is enabled only when there is a vehicle, and its state comes from the
		// stored private car whose objId matches. Because the state matches the stored flag, the
		// share listener takes no action.
		if (!TextUtils.isEmpty(getCurVehicleId())) {
			CarInfo carInfo = this.getCarInfo(((Card.Vehicle) mUserCard.getVehicleList().get(0)).getId());
			vShareCar.setEnabled(true);
			if (carInfo != null) {
				vShareCar.setChecked(carInfo.ispublic == 1 ? true : false);
			}
		} else {
			vShareCar.setChecked(false);
			vShareCar.setEnabled(false);
		}

		// The service-type list is requested again on every resume.
		getVehicleServiceTypeList();
	}

	// 获取类型
	private void getVehicleServiceTypeList() {
		netPost("vehicleServiceTypeList", PackagePostData.vehicleServiceTypeList(), VehicleServiceTypeListBean.class);
	}

	/**
	 * Returns the first vehicle's id, or null when there is no card or its vehicle list is null or
	 * empty.
	 */
	public String getCurVehicleId() {
		if (mUserCard != null && mUserCard.getVehicleList() != null && mUserCard.getVehicleList().size() > 0) {
			return ((Card.Vehicle) mUserCard.getVehicleList().get(0)).getId();
		}
		return null;
	}

	/**
	 * Linear search of the stored private cars by objId. It returns null when that list is null or
	 * nothing matches, for example when id is null.
	 */
	public CarInfo getCarInfo(String id) {
		ArrayList<CarInfo> privateCars = MyApplication.getPref().privateCars;
		if (privateCars == null) {
			return null;
		}
		for (int i = 0; i < privateCars.size(); i++) {
			CarInfo carInfo2 = privateCars.get(i);
			if (carInfo2.objId.equals(id)) {
				return carInfo2;
			}
		}
		return null;
	}

	@Override
	public void onResume() {
		// Views are looked up again on each resume, then listeners attached, then data filled;
		// initData needs the first two steps done.
		initView(getView());
		setListener();
		initData();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// One intent serves all rows, and the "modifty" extra picks the field. The car row returns
		// without launching anything when the card has no vehicles.
		Intent intent = new Intent(getActivity(), ModiftyNickNameActivity.class);
		// The "modifty" extra tells the edit screen which field to edit.
		if (v.getId() == com.apai.xfinder4personal.R.id.user_nickname_relative) {
			intent.putExtra("modifty", ModiftyNickNameActivity.NICK_NAME);
		} else if (v.getId() == com.apai.xfinder4personal.R.id.user_sex_relative) {
			intent.putExtra("modifty", ModiftyNickNameActivity.GANDER);
		} else if (v.getId() == com.apai.xfinder4personal.R.id.user_sign_relative) {
			intent.putExtra("modifty", ModiftyNickNameActivity.SIGN);
		} else if (v.getId() == com.apai.xfinder4personal.R.id.user_car_relative) {
			if (mUserCard.getVehicleList() != null && mUserCard.getVehicleList().size() > 0) {
				intent.putExtra("modifty", ModiftyNickNameActivity.VEHICLE);
			} else {
				return;
			}
		} else if (v.getId() == com.apai.xfinder4personal.R.id.user_clear_info) {
			OFAlertDialog dialog = new OFAlertDialog(getActivity());
			dialog.setTitles(com.apai.xfinder4personal.R.string.notice);
			dialog.setMessage(com.apai.xfinder4personal.R.string.do_you_want_clear_message);
			dialog.setNegativeButton(com.apai.xfinder4personal.R.string.define, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.getContentResolver().delete(ChatProvider.CONTENT_URI, null, null);
				}
			});
			dialog.setNeutralButton(com.tordalia.oxygen.R.string.cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			dialog.setPositiveButton("");
			dialog.show();
			return;
		}
		// The whole card goes to the edit screen, which hands an edited card back to
		// onActivityResult under request code 200.
		Bundle bundle = new Bundle();
		bundle.putSerializable("card", mUserCard);
		intent.putExtras(bundle);
		startActivityForResult(intent, 200);
	}

	private void initView(View view) {
		vRelativeNickName = (RelativeLayout) view.findViewById(com.apai.xfinder4personal.R.id.user_nickname_relative);
		vRelativeSex = (RelativeLayout) view.findViewById(com.apai.xfinder4personal.R.id.user_sex_relative);
		vRelativeSign = (RelativeLayout) view.findViewById(com.apai.xfinder4personal.R.id.user_sign_relative);
		vRelativeCar = (RelativeLayout) view.findViewById(com.apai.xfinder4personal.R.id.user_car_relative);
		vUserIconGridView = (ExtendGridView) view.findViewById(com.apai.xfinder4personal.R.id.user_icon_grid);
		vUserNickName = (TextView) view.findViewById(com.apai.xfinder4personal.R.id.user_nickname);
		vUserSex = (TextView) view.findViewById(com.apai.xfinder4personal.R.id.user_sex);
		vUserSign = (TextView) view.findViewById(com.apai.xfinder4personal.R.id.user_sign);
		vUserCar = (TextView) view.findViewById(com.apai.xfinder4personal.R.id.user_car_code);
		vUserCheckFriends = (ToggleButton) view.findViewById(com.apai.xfinder4personal.R.id.add_friend);
		vShareCar = (ToggleButton) view.findViewById(com.apai.xfinder4personal.R.id.toogle_sharecar);
		vClearButton = (Button) view.findViewById(com.apai.xfinder4personal.R.id.user_clear_info);

		vUserIcon = (ImageView) view.findViewById(com.apai.xfinder4personal.R.id.user_icon);
		vCarMark = (ImageView) view.findViewById(com.apai.xfinder4personal.R.id.user_car_mark);

		// The same adapter instance is re-attached to the new grid view on each resume.
		vUserIconGridView.setAdapter(userIconGridAdapter);
	}

	private void setListener() {
		vRelativeNickName.setOnClickListener(this);
		vRelativeSex.setOnClickListener(this);
		vRelativeSign.setOnClickListener(this);
		vRelativeCar.setOnClickListener(this);
		vClearButton.setOnClickListener(this);
		// Below 10 photos, positions past the last photo open the add dialog; for example, with 3
		// photos, tapping position 3 calls addIcon. Tapping a photo moves it to the front, which
		// makes it the avatar.
		vUserIconGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (album == null) {
					addIcon();
				} else if (album != null && album.size() < 10) {
					if (position < album.size()) {
						imageLoader.displayImage(album.get(position).thumbnail, vUserIcon, optionIcon);
						AndroidUtils.changeObjectFromListToFrist(position, album);
						userIconGridAdapter.setDataSourece(album);
						mUserCard.setAlbum(album);
						ablumDataChanged = true;
					} else {
						addIcon();
					}
				} else if (album != null && album.size() >= 10) {
					imageLoader.displayImage(album.get(position).thumbnail, vUserIcon, optionIcon);
					AndroidUtils.changeObjectFromListToFrist(position, album);
					userIconGridAdapter.setDataSourece(album);
					mUserCard.setAlbum(album);
					ablumDataChanged = true;
				}
			}
		});

		// Offers deletion when the album is full or the pressed cell is not the one just past the
		// last photo, so the add cell is never deleted.
		vUserIconGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				if (album != null && (album.size() == 10 || position != album.size())) {
					OFAlertDialog dialog = new OFAlertDialog(getActivity());
					dialog.setTitles(com.apai.xfinder4personal.R.string.notice);
					dialog.setMessage(com.apai.xfinder4personal.R.string.delete_current_picture);
					dialog.setNegativeButton(com.apai.xfinder4personal.R.string.define, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removes the position captured at long-press time, then shows the new
							// first photo as the avatar, or the default when the album is empty.
							album.remove(position);
							userIconGridAdapter.setDataSourece(album);
							mUserCard.setAlbum(album);
							ablumDataChanged = true;
							if (album != null && album.size() > 0) {
								imageLoader.displayImage(album.get(0).thumbnail, vUserIcon, optionIcon);
							} else {
								imageLoader.displayImage(null, vUserIcon, optionIcon);
							}
						}
					});
					dialog.setNeutralButton(com.apai.xfinder4personal.R.string.cancle, new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
					dialog.setPositiveButton("");
					dialog.show();
				}
				return false;
			}
		});
		// The friend-request setting is stored as "1" or "0" and the card is written right away.
		vUserCheckFriends.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mUserCard.setSubsceribeAuth("1");
				} else {
					mUserCard.setSubsceribeAuth("0");
				}
				MyCardManager.getInstance().writeCard(mActivity, mUserCard);
			}
		});
		// Only real changes act: turning on a private car opens the public dialog, and turning off
		// a public car posts the change. A state that matches the stored flag does nothing, which
		// keeps programmatic setChecked calls quiet.
		vShareCar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Logs.d("test", "isChecked=" + isChecked);
				CarInfo carInfo = MainSettingFragment.this.getCarInfo(getCurVehicleId());
				if (carInfo != null) {
					if (isChecked && carInfo.ispublic == 0) {
						showPublicDialog();
					} else if (!isChecked && carInfo.ispublic == 1) {
						setCarPublic(false, "", "");
					}
				}

			}
		});
		// Opens the picture viewer at index 0 with the full-size URLs; a null or empty album shows
		// a toast.
		vUserIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ShowIconPicturesActivity.class);
				String[] stringsFromList = getStringsFromList(album);
				if (stringsFromList != null && stringsFromList.length > 0) {
					intent.putExtra("show_pictures", stringsFromList);
					intent.putExtra("show_position", 0);
					startActivity(intent);
				} else {
					Toast.makeText(mActivity, com.apai.xfinder4personal.R.string.no_big_picture, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Maps each photo to its full-size url. It returns null for a null list and an empty array for
	 * an empty list.
	 */
	public String[] getStringsFromList(ArrayList<Card.Photo> list) {
		if (list != null) {
			String[] array = new String[list.size()];
			int count = array.length;
			for (int i = 0; i < count; i++) {
				array[i] = list.get(i).url;
			}
			return array;
		}
		return null;
	}

	/**
	 * Item 0 starts the camera writing to a new file in ChatActivity.PHOTO_DIR (request code 101);
	 * any other item opens the image picker (request code 100).
	 */
	private void addIcon() {
		AlertDialog dialog = new AlertDialog.Builder(mActivity).setItems(new String[] { "相机", "相册" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					sdcardTempFile = new File(ChatActivity.PHOTO_DIR, getPhotoFileName());
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Log.i("gp", Uri.fromFile(sdcardTempFile).toString());
					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
					startActivityForResult(i, 101);
				} else {
					Intent ifa = new Intent(Intent.ACTION_PICK, null);
					ifa.setType("image/*");
					startActivityForResult(ifa, 100);
				}
			}
		}).create();
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			String path = sdcardTempFile.getAbsolutePath();
			new PicUploadTask(getActivity(), mUserCard).execute(path);
		} else if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			// The picked image's file path is read from the DATA column of the first row of the
			// query.
			Cursor cursor = mActivity.getContentResolver().query(selectedImage, null, null, null, null);
			cursor.moveToFirst();
			String imgNo = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();
			new PicUploadTask(getActivity(), mUserCard).execute(imgNo);
		} else if (requestCode == 200 && data != null) {
			mUserCard = (Card) data.getExtras().getSerializable("card");
			MyCardManager.getInstance().writeCard(mActivity, mUserCard);
		}
	}

	/**
	 * Uploads one picture off the UI thread and appends it to the album. The card is passed in at
	 * creation, and the photo built in doInBackground is read in onPostExecute.
	 */
	public class PicUploadTask extends AsyncTask<String, Integer, String> {
		public static final String TAG = "PicUploadTask";
		private ProgressDialog mProdialog;
		private Context mContext;
		private Card.Photo photo = null;
		private Card mUserCard;

		public PicUploadTask(Context context, Card card) {
			mContext = context;
			mUserCard = card;
		}

		@Override
		protected void onPreExecute() {
			backType = true;
			// The progress dialog can be dismissed with back but not by touching outside it.
			mProdialog = ProgressDialog.show(mContext, null, null);
			mProdialog.setCanceledOnTouchOutside(false);
			mProdialog.setCancelable(true);
			mProdialog.setContentView(com.apai.xfinder4personal.R.layout.dialog_upload_linear);
			mProdialog.setProgressStyle(com.apai.xfinder4personal.R.style.dialog);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... path) {
			String imgPath = path[0];
			AndroidUtils.dealWithPicture(imgPath);
			File imgFile = new File(imgPath);
			if (imgFile.exists()) {
				String param = OFFileUpHttpHelp.uploadfileParam(imgFile.getName(), OFFileUpHttpHelp.getFileType(imgFile), "", "", imgFile.length(), true);
				Logs.d(TAG, param);
				byte[] fileData = OFFileUpHttpHelp.filetobyte(imgFile);
				HttpResponse response = OFFileUpHttpHelp.httpPost(MyApplication.UPFILE_URL, OFFileUpHttpHelp.postOflineParam(param, fileData));
				if (response == null)
					return "";
				int resultCode = response.getStatusLine().getStatusCode();
				String result = "";
				// Returns the thumbnail URL when the reply is valid JSON. Returns an empty string
				// when the file is missing, there is no response, the status is not 200, or the
				// body is not JSON or cannot be read.
				if (resultCode == 200) {
					try {
						result = EntityUtils.toString(response.getEntity());
						Logs.d(TAG, result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							photo = new Card.Photo();
							photo.url = jsonObject.getString("fileUrl");
							photo.thumbnail = jsonObject.getString("thumbnailUrl");
							// The photo is appended to the fragment's album field in
							// onPostExecute, on the UI thread.
							return jsonObject.getString("thumbnailUrl");
						} catch (JSONException e2) {
							e2.printStackTrace();
							return "";
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				return result;
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result, meaning any failure in doInBackground, shows the failure toast and
			// leaves the album untouched.
			mProdialog.dismiss();
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(getActivity(), com.apai.xfinder4personal.R.string.updata_picture_fail, Toast.LENGTH_LONG).show();
			} else {
				// Reads the album from this task's card instead of the fragment field, creating a
				// list when the card has none.
				album = (ArrayList<Card.Photo>) mUserCard.getAlbum();
				if (album == null) {
					album = new ArrayList<Card.Photo>();
				}
				album.add(photo);
				// Counted after the new photo is added: the card is saved and the grid refreshed
				// only while the album holds at most 10 photos.
				if (album.size() <= 10) {
					mUserCard.setAlbum(album);
					MyCardManager.getInstance().writeCard(mActivity, mUserCard);
					userIconGridAdapter.setDataSourece(album);
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("transformVehiclePublicState".equals(msg.threadName)) {
			boolean ispublic = (Boolean) msg.object;
			vShareCar.setChecked(ispublic ? true : false);
			String id = getCurVehicleId();
			ArrayList<CarInfo> privateCars = MyApplication.getPref().privateCars;
			for (int i = 0; i < privateCars.size(); i++) {
				CarInfo carInfo2 = privateCars.get(i);
				if (carInfo2.objId.equals(id)) {
					carInfo2.ispublic = ispublic ? 1 : 0;
					MyApplication.setDefaultCar(carInfo2);
					break;
				}
			}
		} else if ("vehicleServiceTypeList".equals(msg.threadName)) {
			// Kept so that showPublicDialog can list the types.
			vehicleServiceTypeListBean = (VehicleServiceTypeListBean) msg.responsebean;
		}
		super.uiSuccess(msg);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
		if ("transformVehiclePublicState".equals(msg.threadName)) {
			boolean ispublic = (Boolean) msg.object;
			vShareCar.setChecked(!ispublic ? true : false);
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
	}

	/**
	 * Does nothing without a current vehicle. The HUD and the request share the thread name that
	 * uiSuccess and uiError match on, and ispublic travels as the message object.
	 */
	private void setCarPublic(boolean ispublic, String statement, String serviceTypeId) {
		String id = getCurVehicleId();
		if (TextUtils.isEmpty(id)) {
			return;
		}

		showProgressHUD("", "transformVehiclePublicState");
		netPost("transformVehiclePublicState", PackagePostData.transformVehiclePublicState(id, ispublic, null, statement, serviceTypeId), null, ispublic);
	}

	/**
	 * With no type list yet, the toggle is unchecked and the list requested again, so the user has
	 * to switch it on a second time.
	 */
	private void showPublicDialog() {
		if (vehicleServiceTypeListBean == null) {
			vShareCar.setChecked(false);
			getVehicleServiceTypeList();
			return;
		}
		final OFAlertDialog dialog = new OFAlertDialog(getActivity());
		dialog.setCustomView(com.apai.xfinder4personal.R.layout.mycarmapforpublic);
		dialog.setTitles(com.apai.xfinder4personal.R.string.input_public_info);
		dialog.setNegativeButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel and back both flip the toggle; it was switched on to open this dialog, so
				// it goes off again.
				vShareCar.setChecked(!vShareCar.isChecked());
			}
		});
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no row tapped, the first type is sent, which matches row 0 being checked by
				// default.
				if (selectType != null) {
					setCarPublic(true, et_publicInfo.getText().toString(), selectType.serviceTypeId);
				} else {
					setCarPublic(true, et_publicInfo.getText().toString(), vehicleServiceTypeListBean.detail.dataList.get(0).serviceTypeId);
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					vShareCar.setChecked(!vShareCar.isChecked());
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		dialog.show();
		// The text field and list are taken from the dialog only after show() has been called.
		et_publicInfo = (MyEditText) dialog.findViewById(com.apai.xfinder4personal.R.id.et_publicinfo);
		et_publicInfo.setLines(5);
		et_publicInfo.setMaxLength(20);
		et_publicInfo.setHint(getString(com.apai.xfinder4personal.R.string.input_publicInfo));

		// 获取列表
		mListView = (ListView) dialog.findViewById(com.apai.xfinder4personal.R.id.mlistview);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		final ArrayAdapter<VehicleServiceTypeListBean.ServiceType> adapter = new ServiceTypedapter(getActivity(), com.apai.xfinder4personal.R.layout.listitem_textview, vehicleServiceTypeListBean.detail.dataList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectType = vehicleServiceTypeListBean.detail.dataList.get(position);
				adapter.notifyDataSetChanged();
			}
		});
		// Row 0 starts checked, so the adapter shows its mark until another row is tapped.
		mListView.setItemChecked(0, true);
	}

	/**
	 * Adapter that shows the tick view only on the row equal to mListView's checked position;
	 * notifyDataSetChanged in the item click redraws the ticks.
	 */
	private class ServiceTypedapter extends ArrayAdapter<VehicleServiceTypeListBean.ServiceType> {
		public ServiceTypedapter(Context context, int resource, List<VehicleServiceTypeListBean.ServiceType> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new view is inflated only when none is given, and its
			// ViewHolder is kept in the view's tag.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(com.apai.xfinder4personal.R.layout.listitem_view, null);
				holder = new ViewHolder();
				holder.tx = (TextView) convertView.findViewById(zxc.com.gkdvr.R.id.textview);
				holder.dui = (TextView) convertView.findViewById(com.apai.xfinder4personal.R.id.dui_textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VehicleServiceTypeListBean.ServiceType item = getItem(position);
			holder.tx.setText(item.serviceTypeName);
			if (position == mListView.getCheckedItemPosition()) {
				holder.dui.setVisibility(View.VISIBLE);
			} else {
				holder.dui.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView tx;
			public TextView dui;
		}
	}
}
