/*
 * Shows one chat contact's profile and lets the user message them, add them as a friend or edit
 * their roster note. The card comes from the application's transfer slot under STRANGER_VCARD, or
 * else from the local vCard store by jid; for roster members the stored roster card replaces it.
 * initData then fills the title, album grid, gender, signature and vehicles from that card. The
 * XMPP roster service connection is built in onCreate, bound in onResume and unbound in onPause,
 * and roster changes go through the adapter it yields. Views must be found before initData writes
 * to them, and saveVCard stores whatever card initData left.
 */
package com.tordalia.client.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.client.adapter.FriendIconGridAdapter;
import com.tordalia.client.adapter.ShowVehicleListAdapter;
import com.tordalia.client.adapter.XMPPRosterServiceAdapter;
import com.tordalia.client.aidl.IXMPPRosterService;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.LocalRosterCursorAdapter;
import com.tordalia.client.data.VCardLocalAdapter;
import com.tordalia.client.data.model.LocalRoster;
import com.tordalia.client.iqprovider.Card;
import com.tordalia.client.iqprovider.Card.Photo;
import com.tordalia.client.iqprovider.Card.Vehicle;
import com.tordalia.client.service.XMPPService;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.widget.ExtendGridView;
import com.tordalia.client.ui.widget.ExtendListView;
import com.tordalia.client.util.XMPPHelper;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/*
 * 车友详情界面
 */
public class CarFriendInfoActivity extends BaseActivtiy {

	private ExtendGridView vFriendIconListView;//图墙
	private TextView vNickName;//名字
	private TextView vSex;//性别
	private TextView vSign;//签名
	private EditText vNoteNameText;//备注
	private TextView vCurrentCarName;//车牌号
	private ImageView vCurrentCarMark;//车标
	private Button vSendMessage;//发消息按钮
	private Button vAddFriend;//加为好友按钮
	private RelativeLayout vNoteNameRelativeLayout;//备注选项
	private RelativeLayout vFriendCarShow;//车列表
	private LinearLayout vCarFriendListLinear;//车列表布局
	private ExtendListView vCarFriendListView;//车

	private ShowVehicleListAdapter vehicleAdapter;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private FriendIconGridAdapter listAdapter;
	private VCardLocalAdapter mVcardDB;
	private LocalRosterCursorAdapter rosterCursor;
	/**
	 * Set only when the contact is a roster member or no card was found elsewhere; it stays null
	 * if the roster has no entry.
	 */
	private LocalRoster localRoster = null;

	private ArrayList<Photo> albumUrlList;
	private Card mFriendCard;// 详情的Card
	private List<Vehicle> mVehicleList;// 车列表
	private String mNoteName;// 备注
	private String mNickName;// 昵称

	/**
	 * Comes from the "judge" extra; when true, the send-message button is hidden.
	 */
	private boolean mJudgeMark = false;
	private boolean mFriendOrNOt = false;// 是否好友

	private String mFriendJid;
	private Intent xmppServiceIntent;
	private ServiceConnection xmppServiceConnection;
	private XMPPRosterServiceAdapter serviceAdapter;
	/**
	 * Key under which a caller leaves a Card in MyApplication's transfer slot before starting this
	 * screen.
	 */
	public static final String STRANGER_VCARD = "stargerVcard";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_friend_info);
		mFriendJid = getIntent().getStringExtra("jid");
		mJudgeMark = getIntent().getBooleanExtra("judge", false);
		// A card handed over by the caller takes precedence; the local vCard store is read only
		// when none was given.
		mFriendCard = (Card) MyApplication.getFromTransfer(STRANGER_VCARD);
		mVcardDB = new VCardLocalAdapter(this);
		if (mFriendCard == null) {
			mFriendCard = mVcardDB.getVCard(mFriendJid);
		}
		rosterCursor = new LocalRosterCursorAdapter(this);
		registerXMPPService();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory().showStubImage(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default)
		.showImageForEmptyUri(com.tordalia.network.R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(0)).build();
		initView();
		initData();
		setListener();
		saveVCard();
	}

	/**
	 * Writes the final card back to the local vCard store under the jid, with an empty second
	 * argument.
	 */
	private void saveVCard() {
		mVcardDB.insert(mFriendJid, "", mFriendCard);
	}

	private void initView() {
		vFriendIconListView = (ExtendGridView) findViewById(R.id.car_friend_grid);
		vNickName = (TextView) findViewById(R.id.car_friend_nickname);
		vSex = (TextView) findViewById(R.id.car_friend_sex);
		vSign = (TextView) findViewById(R.id.car_friend_sign);
		vCurrentCarName = (TextView) findViewById(R.id.user_car_code);
		vCurrentCarMark = (ImageView) findViewById(R.id.user_car_mark);
		vSendMessage = (Button) findViewById(R.id.car_friend_send_message);
		vAddFriend = (Button) findViewById(R.id.car_friend_add_friends);
		vNoteNameRelativeLayout = (RelativeLayout) findViewById(R.id.modifty_note_name_relative);
		vNoteNameText = (EditText) findViewById(R.id.car_friend_notename);
		vFriendCarShow = (RelativeLayout) findViewById(R.id.friend_car_relative);
		vCarFriendListView = (ExtendListView) findViewById(R.id.car_friend_list);
		vCarFriendListLinear = (LinearLayout) findViewById(R.id.car_friend_list_linear);
	}

	/**
	 * Friendship is decided first because it picks both the card source and which actions are
	 * shown.
	 */
	private void initData() {
		if (mFriendJid != null) {
			mFriendOrNOt = LocalRosterCursorAdapter.hasContainRoster(getApplicationContext(), mFriendJid);
		}

		// Example: a friend opened with a stranger card still shows the roster card and roster
		// name, while a non-friend with a card skips the roster query entirely.
		if (mFriendOrNOt || mFriendCard == null) {
			localRoster = rosterCursor.queryRosterCard(mFriendJid);
			if (localRoster != null) {
				mFriendCard = localRoster.getCard();
				mNoteName = localRoster.getName();
			}
		}

		if (mJudgeMark) {
			vSendMessage.setVisibility(View.GONE);
		}

		if (mFriendOrNOt) {
			vNoteNameRelativeLayout.setVisibility(View.VISIBLE);
			vAddFriend.setVisibility(View.GONE);
			if (mNoteName != null) {
				vNoteNameText.setText(mNoteName);
			} else {
				vNoteNameText.setText("");
			}
		} else {
			vNoteNameRelativeLayout.setVisibility(View.GONE);
		}
		// Holds the note text as first shown (empty for a friend with no note). onPause compares
		// the edited note against it to decide whether to push a rename.
		mNickName = vNoteNameText.getText().toString().trim();


		ChatConfiguration chatConfiguration = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		// Viewing one's own account hides note, message and add actions. This matches the stored
		// jabber ID, with or without a resource.
		if (mFriendJid != null && (chatConfiguration.jabberID.equals(mFriendJid) || chatConfiguration.jabberID.startsWith(mFriendJid + "/"))) {
			vNoteNameRelativeLayout.setVisibility(View.GONE);
			vSendMessage.setVisibility(View.GONE);
			vAddFriend.setVisibility(View.GONE);
		}
		// The title and displayed name fall back to the jid shortened by cutJid when the nickname
		// is null or empty.
		if (mFriendCard != null) {
			if (mFriendCard.getNickName() != null && !"".equals(mFriendCard.getNickName())) {
				mActionBar.setTitles(mFriendCard.getNickName());
			} else {
				mActionBar.setTitles(AndroidUtils.cutJid(mFriendJid));
			}

			// Kept in a field because the album click listener turns these photos into URLs.
			albumUrlList = (ArrayList<Photo>) mFriendCard.getAlbum();
			listAdapter = new FriendIconGridAdapter(albumUrlList, getApplicationContext());
			vFriendIconListView.setAdapter(listAdapter);

			if (mFriendCard.getNickName() != null && !"".equals(mFriendCard.getNickName())) {
				vNickName.setText(mFriendCard.getNickName());
			} else {
				vNickName.setText(AndroidUtils.cutJid(mFriendJid));
			}

			// Any gender other than FEMALE or MALE, including null, leaves the sex text empty.
			if (mFriendCard.getGender() != null && mFriendCard.getGender() == Card.FEMALE) {
				vSex.setText(getResources().getString(R.string.girl));
			} else if (mFriendCard.getGender() != null && mFriendCard.getGender() == Card.MALE) {
				vSex.setText(getResources().getString(R.string.boy));
			} else {
				vSex.setText("");
			}

			if (mFriendCard.getSignature() != null && !"".equals(mFriendCard.getSignature())) {
				vSign.setText(AndroidUtils.initContent(this, mFriendCard.getSignature()));
			} else {
				vSign.setText(R.string.nothing);
			}

			mVehicleList = mFriendCard.getVehicleList();
			if (mVehicleList != null && mVehicleList.size() > 0) {
				// The first vehicle is treated as the current car. Its plate is shown only when
				// non-empty, and its icon URL is the vehicle picture prefix plus the icon path.
				if (!"".equals(mVehicleList.get(0).getLpno())) {
					vCurrentCarName.setText(mVehicleList.get(0).getLpno());
				}
				imageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + mVehicleList.get(0).getIconUrl(), vCurrentCarMark, options);

				// The extra list gets an adapter only when there are at least two vehicles,
				// matching the toggle in setListener.
				if (mVehicleList != null && mVehicleList.size() > 1) {
					vehicleAdapter = new ShowVehicleListAdapter(mVehicleList, this);
					vCarFriendListView.setAdapter(vehicleAdapter);
				}
			} else {
				vCurrentCarName.setText(R.string.no_bind_car);
				// A null URI makes the image options show the default car logo.
				imageLoader.displayImage(null, vCurrentCarMark, options);
			}
		} else {
			// With no card at all, the grid gets a null-backed adapter and the title gets the
			// shortened jid; the other fields keep their layout defaults.
			listAdapter = new FriendIconGridAdapter(null, getApplicationContext());
			vFriendIconListView.setAdapter(listAdapter);
			mActionBar.setTitles(AndroidUtils.cutJid(mFriendJid));
		}
	}

	private void setListener() {
		setLeftBack();

		// Opens the chat with the jid as intent data and a display name from XMPPHelper; without a
		// card it only shows a toast.
		vSendMessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFriendCard != null) {
					Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
					intent.setData(Uri.parse(mFriendJid));
					intent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, XMPPHelper.getShowName(mFriendJid, mFriendCard.getNickName()));
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_user_data), Toast.LENGTH_SHORT).show();
				}
			}
		});

		vAddFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFriendCard == null) {
					Toast.makeText(CarFriendInfoActivity.this, R.string.xmpp_neterror, Toast.LENGTH_SHORT).show();
					return;
				}
				// A card whose subscribe-auth flag is "1" needs a verification message, so that
				// path uses the dialog with a text field.
				boolean isa = isAuth(mFriendCard);
				if (isa)
					showAddRosterAuthDialog();
				else
					showAddRosterDialog();
			}
		});

		// Every album photo URL is passed along with the tapped position; a null or empty album
		// shows a toast instead.
		vFriendIconListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ShowIconPicturesActivity.class);
				String[] bigPictureUrl = getStringsFromList(albumUrlList);
				if (bigPictureUrl != null && bigPictureUrl.length > 0) {
					intent.putExtra("show_pictures", bigPictureUrl);
					intent.putExtra("show_position", position);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), R.string.no_big_picture, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Example: two or more vehicles toggle the list; exactly one shows a no-more-car toast and
		// hides the list; none just hides it.
		vFriendCarShow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mVehicleList != null && mVehicleList.size() > 1) {
					if (vCarFriendListLinear.getVisibility() == View.VISIBLE) {
						vCarFriendListLinear.setVisibility(View.GONE);
					} else {
						vCarFriendListLinear.setVisibility(View.VISIBLE);
					}
				} else if (mVehicleList != null && mVehicleList.size() == 1) {
					Toast.makeText(getApplicationContext(), R.string.no_more_car, Toast.LENGTH_SHORT).show();
					vCarFriendListLinear.setVisibility(View.GONE);
				} else {
					vCarFriendListLinear.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Returns null for a null list and an empty array for an empty one; each element is the
	 * photo's url field, in list order.
	 */
	public String[] getStringsFromList(ArrayList<Photo> list) {
		if (list != null) {
			String[] strings = new String[list.size()];
			for (int i = 0; i < strings.length; i++) {
				strings[i] = list.get(i).url;
			}
			return strings;
		}
		return null;
	}

	/**
	 * Only builds the intent and the connection; binding waits for onResume, and serviceAdapter is
	 * set once the service connects.
	 */
	private void registerXMPPService() {
		xmppServiceIntent = new Intent(this, XMPPService.class);
		xmppServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i(TAG, "called onServiceDisconnected()");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i(TAG, "called onServiceConnected()");
				serviceAdapter = new XMPPRosterServiceAdapter(IXMPPRosterService.Stub.asInterface(service));
			}
		};
	}

	/**
	 * unbindService throws IllegalArgumentException when the connection isn't bound; that
	 * exception is logged and swallowed here.
	 */
	private void unbindXMPPService() {
		try {
			unbindService(xmppServiceConnection);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Service wasn't bound!");
		}
	}

	private void bindXMPPService() {
		bindService(xmppServiceIntent, xmppServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The note is pushed only when the service adapter exists, the note field is visible and
		// its trimmed text differs from mNickName. Example: a note loaded as "Tom" and edited to "
		// Tommy " sends setRosterName(jid, "Tommy"). This runs before unbindXMPPService is called.
		if (serviceAdapter != null && vNoteNameText.getVisibility() == View.VISIBLE && !mNickName.equals(vNoteNameText.getText().toString().trim())) {
			serviceAdapter.setRosterName(mFriendJid, vNoteNameText.getText().toString().trim());
		}
		unbindXMPPService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindXMPPService();
	}

	/**
	 * True only for a non-null card whose subscribe-auth value is exactly the string "1".
	 */
	private boolean isAuth(Card mFriendCard) {
		return mFriendCard != null && "1".equals(mFriendCard.getSubsceribeAuth());
	}

	private void showAddRosterDialog() {

		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.chat_add_roster);
		// The dialog names the contact by nickname, or by jid when the nickname is empty.
		dialog.setMessage(getString(R.string.chat_add_roster_msg1,TextUtils.isEmpty(mFriendCard.getNickName())?mFriendJid:mFriendCard.getNickName()));
		dialog.setPositiveButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds the roster item with an empty auth message, called on the UI thread.
				serviceAdapter.addRosterItem(mFriendJid, mFriendCard.getNickName(), "");
			}
		});
		dialog.show();
	}

	private void showAddRosterAuthDialog() {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.chat_add_roster);
		dialog.setCustomView(R.layout.chat_add_roster_auto);
		((TextView) dialog.getCustomView().findViewById(R.id.message_txt)).setText(getString(R.string.chat_add_roster_msg2,TextUtils.isEmpty(mFriendCard.getNickName())?mFriendJid:mFriendCard.getNickName()));

		dialog.setPositiveButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed; an empty entry shows a toast and adds nothing.
				String auth = ((EditText) dialog.getCustomView().findViewById(R.id.message_auto_ex)).getText().toString().trim();
				if (TextUtils.isEmpty(auth)) {
					Toast.makeText(CarFriendInfoActivity.this, R.string.no_input_roster_auth, Toast.LENGTH_SHORT).show();
				} else {
					addRoster(auth);
				}
			}
		});
		dialog.show();

	}

	private void addRoster(final String auth) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a new background thread, unlike the plain add in showAddRosterDialog.
				serviceAdapter.addRosterItem(mFriendJid, mFriendCard.getNickName(),auth);
			}
		}).start();
	}

}
