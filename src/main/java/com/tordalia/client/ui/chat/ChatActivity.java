/*
 * Runs a one-to-one chat screen with a single contact. The contact's jid comes from the launching
 * Intent, and that conversation's ChatProvider rows are shown through a cursor-backed
 * pull-to-refresh list. Text, emoticons, voice clips, photos, locations and trips are sent through
 * an XMPP chat service. The service connection is built in onCreate but bound only while the
 * window has focus, and mServiceAdapter is assigned once the connection is established. Footer
 * buttons switch between typing, hold-to-talk, an emoticon pager and an attachment panel, and the
 * last two are inflated lazily from ViewStubs. One Handler brings recorder amplitude, refresh
 * completion, scroll requests and a recording-time warning back to the UI thread, and a network
 * helper fetches track data for tapped trip messages.
 */
package com.tordalia.client.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.PackagePostData;
import com.google.gson.Gson;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.RoadRecodeMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.adapter.ViewPagerIconAdapter;
import com.tordalia.client.aidl.IXMPPChatService;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.RosterProvider;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.activity.CarFriendInfoActivity;
import com.tordalia.client.ui.widget.ChatActionBar;
import com.tordalia.client.ui.widget.ChatIconGridView;
import com.tordalia.client.util.IconName;
import com.tordalia.client.util.RecordAndPlayerUtil;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.network.NetWorkHelp;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"DefaultLocale", "ShowToast"})
public class ChatActivity extends FragmentActivity implements NetWorkHelpInterf {

	private static final String TAG = "ChatActivity";
	// Columns read from the roster by updateContactStatus, which looks up their positions by name
	// rather than by order.
	private static final String[] STATUS_QUERY = new String[] { "status_mode", "status_message" };
	public static final String CHAT_CLASS_NAME = "ChatActivity";
	// Extra keys are built from the fully qualified class name plus a suffix, so a caller must use
	// these constants rather than the bare words.
	public static final String INTENT_EXTRA_USERNAME = ChatActivity.class.getName() + ".username";
	public static final String INTENT_EXTRA_MESSAGE = ChatActivity.class.getName() + ".message";
	// Projection for the conversation cursor. The adapter, the item click handler and the context
	// menu all read columns from it by name, so any column they use must stay in this list.
	public static final String[] PROJECTION_FROM = new String[] {
			"_id", "date", "from_me", "jid",
			"message", "read", "msgtype", "filepath",
			"fileprogress", "pid", "extrajson", "extra1" };
	// Camera output folder under external storage, resolved once when the class loads.
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	// Request codes matched in onActivityResult. They must stay distinct from CAMERA_WITH_DATA (0)
	// and PHOTO_PICKED_WITH_DATA (1).
	public static final int INTENT_GALLERY = 200;// 相册
	public static final int INTENT_LOCATION = 300;// 位置
	public static final int INTENT_TRACE = 400;// 轨迹

	// Null until onServiceConnected first runs. Every send path calls it directly, so sending
	// requires the service to have connected at least once.
	private XMPPChatServiceAdapter mServiceAdapter;

	private ServiceConnection mServiceConnection;
	private Intent mServiceIntent;
	private ChatConfiguration mChatConfig;
	// Registered on the roster URI in onCreate and unregistered in onDestroy.
	private ContentObserver mContactObserver = new ContactObserver();

	// Lowercased jid taken from the Intent data. It is used as the query selection, as the service
	// Intent's data and as the notification key.
	private String mWithJabberID = null;
	private String mUserScreenName = null;
	private EditText mChatInput = null;// 聊天窗口
	private PullToRefreshListView vRefreshListView;
	private ChatActionBar mActionBar;
	private ImageButton mSendButton;
	private ImageButton mRecordButton;

	private ChatListAdapter adapter;
	private Cursor cursor;
	// Row count minus one page (COUNTOFPAGE). It goes negative for short chats, so 4 stored rows
	// give -6.
	private int mLeavingCount;
	// Passed to the adapter on each pull-to-refresh. This class leaves it at 1.
	private int mCurrentPage = 1;
	// Cursor position of the last tapped row: the list position minus 1, to account for the list's
	// header row.
	public int mCurrentPosition = -1;
	// 1 when the default car's isOwner is 1, and 0 when there is no default car. Only the value 1
	// enables the trip button.
	private int mOwner;
	// Recomputed in onResume from the local roster. It gates the camera, gallery, trip and
	// hold-to-talk actions, but not location sharing.
	private boolean mFriendOrNot = false;

	
	// Created at the end of onCreate and cancelled in onDestroy. Each press on the record button
	// schedules a fresh MySixSecondTask on it.
	Timer timer = null;
	MySixSecondTask task = null;

	public int mScreenWith;
	public int mScreenHight;
	// GRID_COLUMN times GRID_ROW gives 20, the per-page icon count that intGridViews and
	// getIconGridOneOnItemClick hard-code.
	public static final int GRID_COLUMN = 5;// 列数
	public static final int GRID_ROW = 4;// 行数
	public static final int COUNTOFPAGE = 10;// 每页的数量

	private ImageButton mModeVedioButton;// 视频
	private ImageButton mModePicButton;// 图片
	private ImageButton mModePosButton;// 位置
	private ImageButton mModeTraceButton;// 轨迹
	private ImageButton mSetModeButton;
	private ImageButton mBiaoqingButton;// 标情
	private ImageButton vInputButton;
	// Each field starts as a ViewStub and is replaced by the inflated view on first open. The
	// instanceof checks below tell the two states apart.
	private View viewstubBiaoqing;
	private View viewstubSetMode;

	private PopupWindow menuWindow; // 弹出层
	private TextView vTime;
	private ImageView vVoiceImage;
	private RecordAndPlayerUtil recordUtil;
	private Button vRecordButton;

	// Set when the camera is launched, then read again after the camera and crop results arrive.
	private File mCurrentPhotoFile;
	// Request codes for the camera capture and for the crop step that follows it.
	private static final int CAMERA_WITH_DATA = 0;
	private static final int PHOTO_PICKED_WITH_DATA = 1;

	public NetWorkHelp mNetHelp;
	public CarInfo curCarInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered with the app-wide activity stack before the framework's onCreate runs.
		ActivityStack.getActivityManager().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_mainchat);
		mNetHelp = new NetWorkHelp(this, this);
		curCarInfo = MyApplication.getDefaultCar();
		getContentResolver().registerContentObserver(RosterProvider.CONTENT_URI, true, mContactObserver);
		mChatConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		mActionBar = (ChatActionBar) findViewById(R.id.ofactionbar);
		// Must run before registerXMPPService and setChatWindowAdapter, because both read
		// mWithJabberID.
		setContactFromUri();
		registerXMPPService();
		setFootView();
		// Builds the recorder with the handler field, which is already initialized when the
		// activity instance is constructed.
		findViewPopWindow();

		CarInfo carInfo = MyApplication.getDefaultCar();
		if (carInfo != null) {
			mOwner = carInfo.isOwner;
		} else {
			mOwner = 0;
		}
		mActionBar.setTitles(mUserScreenName);
		setTitleButton();
		setChatWindowAdapter();

		timer = new Timer();

	}

	// The left button goes back. The right icon opens the friend-info screen for this jid, with
	// the "judge" extra set to true.
	private void setTitleButton() {
		mActionBar.setLeftOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		mActionBar.setImgRightOnclickListener(R.drawable.cxz_chat_icon_user, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentFriend = new Intent();
				intentFriend.setClass(getApplicationContext(), CarFriendInfoActivity.class);
				intentFriend.putExtra("jid", mWithJabberID);
				intentFriend.putExtra("judge", true);
				startActivity(intentFriend);
			}
		});
	}

	// Wires every footer control. The two panel fields are looked up here as plain Views so they
	// can later be swapped for their inflated content.
	private void setFootView() {
		mSendButton = (ImageButton) findViewById(R.id.chat_msg_send);
		OnClickListener onSetListener = getOnSetListener();
		mSendButton.setOnClickListener(onSetListener);

		mRecordButton = (ImageButton) findViewById(R.id.chat_voice_change);
		mRecordButton.setOnClickListener(getOnRecordButtonListener());

		mBiaoqingButton = (ImageButton) findViewById(R.id.chat_biaoqing_btn);
		mBiaoqingButton.setOnClickListener(getOnBiaoQingButtonListener());

		vInputButton = (ImageButton) findViewById(R.id.chat_word_input);
		vInputButton.setOnClickListener(getOnWordInputButtonListener());

		mSetModeButton = (ImageButton) findViewById(R.id.chat_select_btn);
		mSetModeButton.setOnClickListener(getChatSetModeListener());

		mChatInput = (EditText) findViewById(R.id.chat_userInput);// 聊天输入框
		setChatInputListener();
		mChatInput.addTextChangedListener(getChatTextWatcher());// 设置chatInput监听事件

		vRecordButton = (Button) findViewById(R.id.chat_record_button);// 按住说话按钮

		vRecordButton.setOnTouchListener(getOnRecordListener());// 设置按住说话监听事件

		viewstubBiaoqing = (View) this.findViewById(R.id.viewstub_chat_biaoqing);// 表情框ViewStub
		viewstubSetMode = (View) this.findViewById(R.id.viewstub_chat_setmode);// 要发送的文件类视图框

	}

	// Both panels close whenever the input gains or loses focus or is tapped, leaving room for the
	// keyboard.
	private void setChatInputListener() {
		mChatInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				viewstubBiaoqing.setVisibility(View.GONE);
				viewstubSetMode.setVisibility(View.GONE);
			}
		});

		mChatInput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewstubBiaoqing.setVisibility(View.GONE);
				viewstubSetMode.setVisibility(View.GONE);

			}
		});
	}

	// Hides the keyboard using the input's window token. Each panel or mode switch calls this
	// first.
	private void hideSoftInput() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(mChatInput.getWindowToken(), 0);

	}

	// Toggles the emoticon panel, and always closes the attachment panel and forces text-input
	// mode. The panel is rebuilt on every open, because setBiaoqingModeView runs each time it is
	// shown.
	public View.OnClickListener getOnBiaoQingButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				viewstubSetMode.setVisibility(View.GONE);
				mChatInput.setVisibility(View.VISIBLE);
				vRecordButton.setVisibility(View.GONE);
				// 进行View Stub的实例化只进行一次
				if (viewstubBiaoqing.getVisibility() == View.GONE) {
					if (viewstubBiaoqing instanceof ViewStub) {
						viewstubBiaoqing = ((ViewStub) viewstubBiaoqing).inflate();
					}
					setBiaoqingModeView();
					viewstubBiaoqing.setVisibility(View.VISIBLE);
				} else {
					viewstubBiaoqing.setVisibility(View.GONE);
				}
			}
		};
	}

	// Switches to keyboard mode by showing the input and the voice toggle, and hiding the
	// hold-to-talk button and itself.
	public View.OnClickListener getOnWordInputButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				viewstubSetMode.setVisibility(View.GONE);
				mChatInput.setVisibility(View.VISIBLE);
				vRecordButton.setVisibility(View.GONE);
				vInputButton.setVisibility(View.GONE);
				mRecordButton.setVisibility(View.VISIBLE);

			}
		};
	}

	// Switches to voice mode, the mirror of the keyboard switch: hold-to-talk and the keyboard
	// toggle are shown, and the text input is hidden.
	public View.OnClickListener getOnRecordButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				viewstubSetMode.setVisibility(View.GONE);
				mChatInput.setVisibility(View.GONE);
				vRecordButton.setVisibility(View.VISIBLE);
				vInputButton.setVisibility(View.VISIBLE);
				mRecordButton.setVisibility(View.GONE);

			}
		};
	}

	// Skips while the field is still a stub, because intGridViews needs the inflated pager and dot
	// layout.
	private void setBiaoqingModeView() {
		if (viewstubBiaoqing instanceof ViewStub) {
			return;
		}
		intGridViews();

	}

	// Toggles the attachment panel the same way as the emoticon toggle, first closing the emoticon
	// panel and forcing text-input mode.
	private OnClickListener getChatSetModeListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				viewstubBiaoqing.setVisibility(View.GONE);
				mChatInput.setVisibility(View.VISIBLE);
				vRecordButton.setVisibility(View.GONE);
				if (viewstubSetMode.getVisibility() == View.GONE) {

					if (viewstubSetMode instanceof ViewStub) {
						viewstubSetMode = ((ViewStub) viewstubSetMode).inflate();
					}
					setModeViewInit();
					viewstubSetMode.setVisibility(View.VISIBLE);
				} else {
					viewstubSetMode.setVisibility(View.GONE);
				}
			}
		};
	}

	// Rebinds the four attachment buttons on every open, replacing the earlier listeners.
	private void setModeViewInit() {
		if (viewstubSetMode instanceof ViewStub) {
			return;
		}

		mModeVedioButton = (ImageButton) viewstubSetMode.findViewById(R.id.chat_mode_vedio);
		mModeVedioButton.setOnClickListener(getModeVedioOnclickListener());

		mModePicButton = (ImageButton) viewstubSetMode.findViewById(R.id.chat_mode_pic);
		mModePicButton.setOnClickListener(getModePicOnclickListener());

		mModePosButton = (ImageButton) viewstubSetMode.findViewById(R.id.chat_mode_pos);
		mModePosButton.setOnClickListener(getModePositionOnclickListener());

		mModeTraceButton = (ImageButton) viewstubSetMode.findViewById(R.id.chat_mode_trace);
		mModeTraceButton.setOnClickListener(getModeTraceOnclickListener());

	}

	// Camera path. It requires the contact to be a friend and external storage to be mounted. It
	// passes the timestamped file as EXTRA_OUTPUT so the camera writes the full image there, and
	// the CAMERA_WITH_DATA result then leads to doCropPhoto.
	private OnClickListener getModeVedioOnclickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mFriendOrNot) {
					String status = Environment.getExternalStorageState();
					if (status.equals(Environment.MEDIA_MOUNTED)) {
						// mkdir creates only the last folder, so DCIM must already exist.
						PHOTO_DIR.mkdir();
						mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Log.i("gp", Uri.fromFile(mCurrentPhotoFile).toString());
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
						startActivityForResult(intentFromCapture, CAMERA_WITH_DATA);
					} else {

						Toast.makeText(ChatActivity.this, getResources().getString(R.string.no_sd_card), Toast.LENGTH_LONG).show();

					}

				} else {
					Toast.makeText(getApplicationContext(), R.string.no_friend, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	// Produces "IMG_" plus the date and the time to the second, then ".jpg". Two shots taken
	// within the same second get the same name.
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	// Launches the system crop on the captured file. Its PHOTO_PICKED_WITH_DATA result sends
	// mCurrentPhotoFile, not the returned data.
	protected void doCropPhoto(File f) {
		try {
			startActivityForResult(getCropImageIntent(Uri.fromFile(f)), PHOTO_PICKED_WITH_DATA);
		}
		// 等同于“Crop”按钮的作用，但是因为调用了Android系统内部的图片剪裁功能，所以有些手机可能会出现异常
		catch (Exception e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	// Square 1:1 crop scaled to 80 by 80, with the bitmap returned in the result.
	public static Intent getCropImageIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // aspectX aspectY 是宽高的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80); // outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	// Picks an image from the gallery. onActivityResult turns the returned Uri into a file path.
	private OnClickListener getModePicOnclickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mFriendOrNot) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, INTENT_GALLERY);
				} else {
					Toast.makeText(getApplicationContext(), R.string.no_friend, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	// Opens the location picker with no friend check. Its "bundle" result is sent as a location
	// message.
	private OnClickListener getModePositionOnclickListener() {
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 打开新Activity
				Intent intent = new Intent(ChatActivity.this, ChatLocationShareActivity.class);
				startActivityForResult(intent, INTENT_LOCATION);
			}
		};
	}

	// Trip sharing requires both a friend contact and mOwner equal to 1. The trip list returns a
	// ready MessageWrapper.
	private OnClickListener getModeTraceOnclickListener() {

		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mFriendOrNot) {
					if (mOwner == 1) {
						Intent intent = new Intent(ChatActivity.this, CarHistoryListActivity.class);
						intent.putExtra("ChatActivity", CHAT_CLASS_NAME);
						startActivityForResult(intent, INTENT_TRACE);
					} else {
						Toast.makeText(getApplicationContext(), R.string.no_bind_car, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.no_friend, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	// Non-empty text shows the send button and hides the voice toggle, while empty text restores
	// the voice toggle. The keyboard toggle stays hidden in both cases.
	private TextWatcher getChatTextWatcher() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mSendButton.setVisibility(View.VISIBLE);
					mRecordButton.setVisibility(View.GONE);
					vInputButton.setVisibility(View.GONE);
				} else {
					mSendButton.setVisibility(View.GONE);
					mRecordButton.setVisibility(View.VISIBLE);
					vInputButton.setVisibility(View.GONE);
				}

			}
		};
	}

	// Builds the recording popup (volume image plus status text) and the recorder, which reports
	// amplitude through handler message 0.
	private void findViewPopWindow() {
		View vQPLRecordView = LayoutInflater.from(this).inflate(R.layout.chat_view_record_voice, null);// 声音弹框
		vVoiceImage = (ImageView) vQPLRecordView.findViewById(R.id.foreground_image);// 弹框音量图片
		vTime = (TextView) vQPLRecordView.findViewById(R.id.speak);// 弹框文本框
		// The popup is square, with both sides taken from one dimension resource.
		int popwidth = (int) getResources().getDimension(R.dimen.chat_audio_pop_thumb);// 得到弹框的宽高
		menuWindow = new PopupWindow(vQPLRecordView, popwidth, popwidth);
		recordUtil = new RecordAndPlayerUtil(handler, getApplicationContext());// 新建录音工具

	}

	// Loads the conversation cursor for this jid and the configured user, and hands the adapter
	// the handler so it can post messages 1 and 2.
	private void setChatWindowAdapter() {
		vRefreshListView = (PullToRefreshListView) findViewById(R.id.refresh_listView);
		setDate();
		// Registered on the inner ListView, so onCreateContextMenu receives an
		// AdapterContextMenuInfo.
		registerForContextMenu(vRefreshListView.getRefreshableView());
		// Kept in a field and closed in onDestroy.
		cursor = getContentResolver().query(ChatProvider.CONTENT_URI, PROJECTION_FROM, "jid = ?  AND user = ? ",
				new String[] { mWithJabberID, mChatConfig.userName }, null);
		mLeavingCount = cursor.getCount() - COUNTOFPAGE;
		adapter = new ChatListAdapter(this, cursor, mWithJabberID, mLeavingCount, handler);
		vRefreshListView.setAdapter(adapter);
		vRefreshListView.setOnItemClickListener(getListItemOnclickListener());
		vRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull refreshes the label, then asks the adapter to reload with the current
				// page and position. The adapter ends the spinner through handler message 1.
				setDate();
				adapter.setDataSource(ChatActivity.this, mWithJabberID, handler, mCurrentPage, mCurrentPosition);

			}

		});
	}

	// Stamps the pull-to-refresh "last updated" label with the current time, to the minute.
	private void setDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String label = format.format(new Date(System.currentTimeMillis()));// 得到系统当前时间
		vRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, so adding the friend on another screen takes effect on
		// return.
		mFriendOrNot = LocalRosterCursorAdapter.hasContainRoster(getApplicationContext(), mWithJabberID);
		// Panels left open before the activity paused are closed on return.
		if (viewstubBiaoqing.getVisibility() == View.VISIBLE) {
			viewstubBiaoqing.setVisibility(View.GONE);
		}
		if (viewstubSetMode.getVisibility() == View.VISIBLE) {
			viewstubSetMode.setVisibility(View.GONE);
		}
		updateContactStatus();
	}

	// Binding follows window focus. Anything that takes focus, such as a dialog, unbinds, and the
	// next focus gain binds again. mServiceAdapter keeps its last value across an unbind.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {// 获取焦点时：绑定服务
			bindXMPPService();
		} else {// 失去焦点：则断开服务
			unbindXMPPService();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only when focused, because losing focus has already unbound. A second unbind
		// would be absorbed by unbindXMPPService anyway.
		if (this.hasWindowFocus()){
			unbindXMPPService();
		}
		getContentResolver().unregisterContentObserver(mContactObserver);
		// Cancels pending recording warnings and releases the list cursor.
		timer.cancel();
		cursor.close();
	}


	// Queries the roster row for this user and jid and logs its status when exactly one row
	// matches. It also clears the adapter's playing-voice marker. It runs on resume and on every
	// roster change.
	private void updateContactStatus() {

		Cursor cursor = getContentResolver().query(RosterProvider.CONTENT_URI, STATUS_QUERY, "user = ? AND jid = ?",
				new String[] { mChatConfig.userName, mWithJabberID }, null);

		int MODE_IDX = cursor.getColumnIndex("status_mode");
		int MSG_IDX = cursor.getColumnIndex("status_message");

		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			int status_mode = cursor.getInt(MODE_IDX);
			String status_message = cursor.getString(MSG_IDX);
			Log.d(TAG, "contact status changed: " + status_mode + " " + status_message);
		}
		cursor.close();
		// Setting -1 means no row shows the playing icon. The item click handler writes the same
		// field through the class name.
		adapter.mVoicePlayingNum = -1;// 设置声音结束后图标的改变
	}

	// Builds the service Intent with the jid as its data, plus the connection callback. Binding
	// happens later, in onWindowFocusChanged.
	private void registerXMPPService() {
		Log.i(TAG, "called startXMPPService()");
		mServiceIntent = new Intent(this, XMPPService.class);
		Uri chatURI = Uri.parse(mWithJabberID);

		mServiceIntent.setData(chatURI);
		mServiceConnection = new ServiceConnection() {// 实例化服务：创建链接

			public void onServiceConnected(ComponentName className, IBinder service) {
				Log.i(TAG, "called onServiceConnected()");
				// Wraps the binder for this jid and clears this contact's notifications on every
				// connect.
				mServiceAdapter = new XMPPChatServiceAdapter(IXMPPChatService.Stub.asInterface(service), mWithJabberID);
				mServiceAdapter.clearNotifications(mWithJabberID);
			}

			// Only logs, so the previous adapter object stays in place.
			public void onServiceDisconnected(ComponentName className) {
				Log.i(TAG, "called onServiceDisconnected()");
			}
		};
	}

	// unbindService throws IllegalArgumentException when nothing is bound. The exception is caught
	// so that repeated unbinds are harmless.
	private void unbindXMPPService() {
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Service wasn't bound!");
		}
	}

	private void bindXMPPService() {
		bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private class ContactObserver extends ContentObserver {
		public ContactObserver() {
			// The Handler is created while the activity is constructed on the main thread, so
			// onChange runs there and can touch the adapter.
			super(new Handler());

		}

		@Override
		public void onChange(boolean selfChange) {
			updateContactStatus();

		}

	}

	// The launching Intent must carry data. When no screen-name extra is given, the title falls
	// back to the user part that XMPPHelper extracts from the jid.
	private void setContactFromUri() {// 获得用户名及标头
		Intent i = getIntent();
		mWithJabberID = i.getDataString().toLowerCase();
		if (i.hasExtra(INTENT_EXTRA_USERNAME)) {
			mUserScreenName = i.getExtras().getString(INTENT_EXTRA_USERNAME);
		} else {
			mUserScreenName = XMPPHelper.getUserFromJid(mWithJabberID);
		}
	}

	private OnClickListener getOnSetListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMessageIfNotNull();
			}

		};
	}

	private void sendMessageIfNotNull() {
		// Only empty input is skipped, so whitespace-only text is still sent.
		if (mChatInput.getText().length() >= 1) {
			sendMessage(mChatInput.getText().toString());
		}
	}

	private void sendMessage(String message) {
		MessageWrapper messageType = new MessageWrapper();// 实体类
		messageType.setMessage(message);
		sendMessage(messageType);
	}

	private void sendMessage(MessageWrapper messageType) {
		// The input is cleared before sending. When the service is not authenticated, the send
		// call is still made and a network-error toast follows.
		mChatInput.setText(null);
		mServiceAdapter.sendMessage(mWithJabberID, messageType);// 发送消息
		if (!mServiceAdapter.isServiceAuthenticated()) {
			showToastNotification(R.string.xmpp_neterror);
		}
	}

	private void showToastNotification(int msgID) { // 显示短时间需要显示的图层
		Toast.makeText(this, msgID, Toast.LENGTH_SHORT).show();
	}

	private OnItemClickListener getListItemOnclickListener() {
		return new OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// Subtracts the header row so the position lines up with the cursor. Both switches
				// below read from this moved cursor.
				mCurrentPosition = position - 1;
				Cursor cursor = adapter.getCursor();
				cursor.moveToPosition(mCurrentPosition);
				int msgType = cursor.getInt(cursor.getColumnIndex("msgtype"));
				switch (msgType) {

				case ChatProvider.ChatConstants.TYPE_PIC:// 图片
					String imageChatPath = cursor.getString(cursor.getColumnIndex("filepath"));
					String filePath = null;
					// An http path is shown as a remote URL. A local path opens only if the file
					// exists.
					if (imageChatPath.startsWith("http")) {// 取得发送过来图片的地址
						filePath = imageChatPath;
						Intent intent = new Intent(getApplicationContext(), ShowPictureActivity.class);
						intent.putExtra("FilePath", filePath);
						startActivity(intent);
					} else {
						File filePathFile = new File(imageChatPath);
						if (filePathFile.exists()) {
							Intent intent = new Intent(getApplicationContext(), ShowPictureActivity.class);
							intent.putExtra("FilePath", filePathFile.getPath());
							startActivity(intent);
						}
					}
					break;
				case ChatProvider.ChatConstants.TYPE_VOICE:// 声音
					ImageView vImage = (ImageView) v.findViewById(R.id.chatting_voice_im);
					String voiceChatPath = cursor.getString(cursor.getColumnIndex("filepath"));
					String filePathVoice = null;
					if (voiceChatPath.startsWith("http")) {
						filePathVoice = voiceChatPath;
					} else {
						File filePathFileVoice = new File(voiceChatPath);
						filePathVoice = filePathFileVoice.getAbsolutePath();
					}
					// Marks this row as playing and redraws the list before playback starts, so
					// the adapter can animate the row's image.
					ChatListAdapter.mVoicePlayingNum = mCurrentPosition;
					adapter.notifyDataSetChanged();
					recordUtil.playRecord(filePathVoice, vImage);
					break;

				}
				// A second switch over the same type. Its cases do not overlap with the first.
				switch (msgType) {
				case ChatProvider.ChatConstants.TYPE_LOCATION:// 位置
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), ChatLocationShareActivity.class);
					// On bad JSON the stack trace is printed and the location screen still opens,
					// without coordinates.
					try {
						String json = cursor.getString(cursor.getColumnIndex("extrajson"));
						JSONObject jo = new JSONObject(json);
						intent.putExtra("lat", jo.getDouble("latitude"));
						intent.putExtra("lon", jo.getDouble("longitude"));
						intent.putExtra("address", cursor.getString(cursor.getColumnIndex("message")));

					} catch (JSONException e) {
						e.printStackTrace();
					}

					startActivity(intent);
					break;
				case ChatProvider.ChatConstants.TYPE_TRACE:// 轨迹
					try {
						String json = cursor.getString(cursor.getColumnIndex("extrajson"));
						JSONObject jo = new JSONObject(json);
						// Requests the shared trip's track data. The reply is handled in uiSuccess
						// under the same thread name.
						getSegTrackData(jo.getString("recUid"), jo.getString("vechileObjId"), jo.getString("startTime"), jo.getString("endTime"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}

			}
		};
	}

	private void getSegTrackData(String recUid, String vechileObjId, String startTime, String endTime) {
		// The thread name "segTrackPressData" labels the HUD and the request, and uiSuccess routes
		// on it.
		mNetHelp.showProgressHUD("", "segTrackPressData");
		String po = PackagePostData.segTrackPressData(recUid, vechileObjId, startTime, endTime);
		mNetHelp.netPost(TAG, "segTrackPressData", MyApplication.APP_URL, po, null);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		// Back closes an open panel first and consumes the key. Otherwise it falls through to the
		// default back handling.
		case KeyEvent.KEYCODE_BACK: {
			if (viewstubBiaoqing.getVisibility() == View.VISIBLE) {
				viewstubBiaoqing.setVisibility(View.GONE);
				return true;
			}
			if (viewstubSetMode.getVisibility() == View.VISIBLE) {
				viewstubSetMode.setVisibility(View.GONE);
				return true;
			}

		}
			break;
		case KeyEvent.KEYCODE_ENTER: {
			// Enter always consumes the key, even when the input is empty and nothing is sent.
			sendMessageIfNotNull();
			return true;
		}

		}
		return super.onKeyUp(keyCode, msg);
	}

	// Set to true on press, and cleared when the finger drifts more than 40 px vertically or the
	// gesture is cancelled. It is read on release to decide whether the clip is sent.
	private boolean sendOrNot = true;// 判断是否发送
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 录音音量
				int mAmpliude = msg.getData().getInt("maxAmplitude");
				// Clamps amplitude to the drawable level range 0 to 10000. For example, 450
				// becomes 0, 4500 stays 4500 and 12000 becomes 10000.
				if (mAmpliude < 600) {
					vVoiceImage.getDrawable().setLevel(0);
				} else if (600 <= mAmpliude && mAmpliude <= 10000) {
					vVoiceImage.getDrawable().setLevel(mAmpliude);
				} else {
					vVoiceImage.getDrawable().setLevel(10000);
				}

				break;
			case 1:// 刷新完成
				vRefreshListView.onRefreshComplete();
				break;
			case 2:// 移到最后一条
				((ListView) vRefreshListView.getRefreshableView()).setSelection(adapter.getCount() - 1);
				break;
			case 3:// 录音时间将到
				vTime.setText(R.string.most_second);
				break;
			}
			super.handleMessage(msg);
		};
	};
	private float mFristY;
	private float mSecondY;

	// Runs on the Timer thread, so it posts message 3 instead of touching views.
	class MySixSecondTask extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(3);

		}

	}

	public OnTouchListener getOnRecordListener() {
		return new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mFriendOrNot) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mFristY = event.getY();
						sendOrNot = true;
						vTime.setText(R.string.chat_audio_loosen);
						// Shows the popup centred over whichever view currently has focus.
						menuWindow.showAtLocation(ChatActivity.this.getCurrentFocus(), Gravity.CENTER, 0, 0);// 显示PopupWindow
						recordUtil.RecordVoice();
						task = new MySixSecondTask();// 声明定时器
						// A one-shot warning 60 000 ms after the press. Releasing earlier cancels
						// it, so only a press held that long shows it.
						timer.schedule(task, 60000);// 设置一分钟的定时
						break;
					case MotionEvent.ACTION_MOVE:
						mSecondY = event.getY();

						float moveValue;
						// Absolute vertical distance from the press point. Pressing at y=300 and
						// moving to 250 gives 50, which is over 40, so releasing then discards the
						// clip.
						if (mSecondY > mFristY) {
							moveValue = mSecondY - mFristY;
						} else {
							moveValue = mFristY - mSecondY;
						}
						if (moveValue > 40) {// 滑动范围
							vTime.setText(R.string.cancel_record);
							sendOrNot = false;
						} else {
							vTime.setText(R.string.chat_audio_loosen);
							sendOrNot = true;
						}

						break;
					// Falls through to ACTION_UP with sendOrNot false, so the recording is stopped
					// but not sent.
					case MotionEvent.ACTION_CANCEL:
						sendOrNot = false;
					case MotionEvent.ACTION_UP:
						task.cancel();
						if (menuWindow != null) {
							menuWindow.dismiss();
						}
						// The recorder stops and, when sendOrNot is true, sends the clip through
						// the current service adapter.
						recordUtil.stopAndSendRecord(mServiceAdapter, sendOrNot);
						break;
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.warn_no_friend_voice, Toast.LENGTH_SHORT).show();
				}
				// Returns the activity's own touch result rather than consuming the event.
				return onTouchEvent(event);
			}
		};
	}

	// Maps page and cell to a global icon index (page * 20 + position). Page 1, cell 3 gives index
	// 23. The bounds check skips blank cells on a partly filled last page.
	private OnItemClickListener getIconGridOneOnItemClick(final int page) {// page从0开始

		return new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (page * 20 + position < IconName.iconIDTable.size()) {
					String inputContent = mChatInput.getText().toString().trim();
					// Appends the icon's name in brackets to the trimmed text, renders it through
					// AndroidUtils.initContent and puts the cursor at the end.
					inputContent = inputContent + "[" + IconName.iconIDTable.get(IconName.iconList.get(page * 20 + position)) + "]";
					mChatInput.setText(AndroidUtils.initContent(getApplicationContext(), inputContent));
					mChatInput.setSelection(inputContent.length());
				}

			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == INTENT_GALLERY && resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				Uri uri = intent.getData();
				// Resolves the picked Uri through the MediaStore DATA column to get a file path.
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				cursor.moveToFirst();
				int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				String fileSrc = cursor.getString(idx);
				cursor.close();
				File file = new File(fileSrc);
				if (file.exists()) {
					// The file is sent only when AndroidUtils.dealWithPicture returns true.
					// Otherwise a send-failure toast is shown.
					if (AndroidUtils.dealWithPicture(fileSrc)) {
						mServiceAdapter.sendFile(fileSrc);
					} else {
						Toast.makeText(getApplicationContext(), R.string.send_file_fail, Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(this, R.string.no_find_file, Toast.LENGTH_LONG).show();
				}

			}
		} else if (requestCode == PHOTO_PICKED_WITH_DATA && resultCode == Activity.RESULT_OK) {
			// After cropping, the file at mCurrentPhotoFile is sent, after the same
			// dealWithPicture check as gallery images.
			if (mCurrentPhotoFile.exists()) {
				if (AndroidUtils.dealWithPicture(mCurrentPhotoFile.getPath())) {
					mServiceAdapter.sendFile(mCurrentPhotoFile.getPath());
				} else {
					Toast.makeText(getApplicationContext(), R.string.send_file_fail, Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == CAMERA_WITH_DATA && resultCode == Activity.RESULT_OK) {
			// A camera result leads only to the crop step, so a captured photo is sent only after
			// the crop returns OK.
			doCropPhoto(mCurrentPhotoFile);
		} else if (requestCode == INTENT_LOCATION && resultCode == Activity.RESULT_OK) {
			// The location picker returns "lat", "lng" and "address" in a nested bundle. The
			// coordinates are sent as strings.
			Bundle bundle = intent.getBundleExtra("bundle");
			if (bundle != null) {
				MessageWrapper messageType = new MessageWrapper();// 实体类
				messageType.setLatitude(bundle.getDouble("lat") + "");
				messageType.setLongitude(bundle.getDouble("lng") + "");
				messageType.setMessage(bundle.getString("address"));
				sendMessage(messageType);
			}

		} else if (requestCode == INTENT_TRACE && resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				// The trip list returns a complete MessageWrapper under "messageWrapper", which is
				// sent as it is.
				MessageWrapper messageType = intent.getParcelableExtra("messageWrapper");
				if (messageType != null) {
					sendMessage(messageType);
				}
			}
		}
	}


	@Override
	protected void onStop() {// 如果更换Activity声音关闭
		// Releases the player when the screen stops, so voice playback does not continue on
		// another screen.
		recordUtil.relealseMediaPlayer();
		super.onStop();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, final ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		final Cursor currentCursor = adapter.getCursor();
		// The header row is subtracted here too. The resend dialog appears only for own messages
		// whose fileprogress is -1.
		final int menuPosition = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - 1;
		currentCursor.moveToPosition(menuPosition);
		boolean fromMe = currentCursor.getInt(currentCursor.getColumnIndex("from_me")) == 1;
		int progress = currentCursor.getInt(currentCursor.getColumnIndex("fileprogress"));
		if (fromMe && progress == -1) {

			OFAlertDialog dialog = new OFAlertDialog(ChatActivity.this);
			dialog.setTitles(R.string.notice);
			dialog.setMessage(R.string.do_you_want_send_message_again);
			dialog.setNegativeButton(R.string.define, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Repositions the cursor again, because other list actions may have moved the
					// shared cursor while the dialog was open.
					currentCursor.moveToPosition(menuPosition);
					int msgType = currentCursor.getInt(currentCursor.getColumnIndex("msgtype"));
					switch (msgType) {
					case ChatProvider.ChatConstants.TYPE_PIC:// 图片
					case ChatProvider.ChatConstants.TYPE_VOICE:// 声音
						// Image and voice rows are resent from their stored file path, if one is
						// present.
						String fillpath = currentCursor.getString(currentCursor.getColumnIndex("filepath"));
						if (fillpath != null && !"".equals(fillpath)) {
							mServiceAdapter.sendFile(fillpath);
						}
						break;
					case ChatProvider.ChatConstants.TYPE_LOCATION:// 位置
					case ChatProvider.ChatConstants.TYPE_TRACE:// 轨迹
						// Location and trip rows are rebuilt from their stored extrajson. A parse
						// failure shows the send-failure toast.
						String extra_json = currentCursor.getString(currentCursor.getColumnIndex("extrajson"));
						try {
							JSONObject object = new JSONObject(extra_json);
							MessageWrapper messageType = new MessageWrapper();
							if (msgType == ChatProvider.ChatConstants.TYPE_LOCATION) {
								messageType.setLatitude(object.getString("latitude"));
								messageType.setLongitude(object.getString("longitude"));
							} else if (msgType == ChatProvider.ChatConstants.TYPE_TRACE) {
								messageType.setStartTime(object.getString("startTime"));
								messageType.setEndTime(object.getString("endTime"));
								messageType.setRecUid(object.getString("recUid"));
								messageType.setVechileObjId(object.getString("vechileObjId"));
							}
							sendMessage(messageType);
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), R.string.send_file_fail, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

						break;
					case ChatProvider.ChatConstants.TYPE_TEXT:// 文字
						// Text rows resend the stored message body when it is not empty.
						String message = currentCursor.getString(currentCursor.getColumnIndex("message"));
						if (message != null && !"".equals(message)) {
							sendMessage(message);
						}
						break;
					}
				}
			});
			// Cancel only closes the dialog.
			dialog.setNeutralButton(com.tordalia.oxygen.R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			dialog.setPositiveButton("");
			dialog.show();

		}

	}

	// Page count is the ceiling of icons / 20. For example, 45 icons give 3 pages (20, 20, 5) and
	// 40 give 2. Each page is a ChatIconGridView given its page index and a click listener for
	// that page.
	public void intGridViews() {// 初始化所有的页以及点

		final int size = IconName.iconIDTable.size();
		int pageCount; // gridView的总页数
		// 根据总数得到gridView的总数，每页20个图标
		if (size % 20 > 0) {
			pageCount = size / 20 + 1;
		} else {
			pageCount = size / 20;
		}

		final int counts = pageCount;
		ViewPager viewPager = (ViewPager) viewstubBiaoqing.findViewById(R.id.chat_mojie_viewpager);
		ViewGroup iconPointLayout = (ViewGroup) viewstubBiaoqing.findViewById(R.id.chat_icon_points);
		ArrayList<ChatIconGridView> mGridViews = new ArrayList<ChatIconGridView>();
		for (int i = 0; i < pageCount; i++) {
			ChatIconGridView gridView = new ChatIconGridView(getApplicationContext(), null, i);
			mGridViews.add(gridView);
			gridView.setOnItemClickListener(getIconGridOneOnItemClick(i));
		}
		viewPager.setAdapter(new ViewPagerIconAdapter(mGridViews));
		final ImageView[] mIconPointViews = new ImageView[pageCount];
		// The dot row is rebuilt on each panel open, so old dots are removed first.
		iconPointLayout.removeAllViews(); // 清除所有的子view
		for (int j = 0; j < pageCount; j++) {
			ImageView pointImageView = new ImageView(this);
			pointImageView.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			pointImageView.setPadding(5, 0, 5, 0);
			// The first dot starts highlighted, matching the pager's initial page.
			if (j == 0) {
				pointImageView.setImageResource(R.drawable.icon_banner_dot_down);
			} else {
				pointImageView.setImageResource(R.drawable.icon_banner_dot_default);
			}
			mIconPointViews[j] = pointImageView;
			iconPointLayout.addView(pointImageView);// 增加子view
		}

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Highlights only the dot for the selected page and resets all the others.
				for (int i = 0; i < counts; i++) {
					if (i == position) {
						mIconPointViews[i].setImageResource(R.drawable.icon_banner_dot_down);
					} else {
						mIconPointViews[i].setImageResource(R.drawable.icon_banner_dot_default);
					}
				}
			}
		});
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Dismisses the HUD shown by getSegTrackData before handling the reply.
		mNetHelp.dismissHud();
		if ("segTrackPressData".equals(msg.threadName)) {
			Intent intent = new Intent(ChatActivity.this, RoadRecodeMapActivity.class);
			// The raw results go through the application's transfer store under "json". The map
			// title and objId come from the default car captured in onCreate, when there is one.
			MyApplication.putToTransfer("json", msg.results);
			if (curCarInfo != null) {
				intent.putExtra("title", curCarInfo.getLpnoName());
				intent.putExtra("objId", curCarInfo.objId);
			}
			// the shared trip, as the trip list hands its item to the map screen
			intent.putExtra("item", new Gson().fromJson(msg.rjson.detail.toString(), RoadSegItem.class));
			startActivity(intent);
		}
	}

	// Left empty, as are uiError, InterruptNet and uiFinish. Only uiSuccess dismisses the progress
	// HUD.
	@Override
	public void uiFailure(OFNetMessage msg) {

	}

	@Override
	public void uiError(OFNetMessage msg) {

	}

	@Override
	public void InterruptNet(String info) {

	}

	@Override
	public void uiFinish(OFNetMessage msg) {

	}
}
