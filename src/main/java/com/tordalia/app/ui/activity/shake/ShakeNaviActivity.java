/*
 * Builds a screen for picking target vehicles and sending them one navigation task, with the send
 * fired by the action-bar button or by shaking the phone. Targets come from three places: a map
 * marker tap, the search-history grid, and the result of SearchCarListActivity. Each candidate
 * first passes a 30-target cap and a same-user check, then a validity request. Only after that
 * request succeeds does the candidate enter carSendObjects, the list behind the target grid and
 * the count label. Network replies are routed by thread name through uiSuccess, uiError, uiFailure
 * and uiFinish. A successful send stores the returned task ids in NavigatePrefenrence and starts
 * route planning on the map fragment.
 */
package com.tordalia.app.ui.activity.shake;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.SendCarObjectAdapter;
import com.tordalia.app.adapter.ShakeCarHistoryAdapter;
import com.tordalia.app.bean.NavigateGroupResponseBean;
import com.tordalia.app.bean.NavigateTaskCheckVehicleValidityBean;
import com.tordalia.app.bean.NavigateTaskMapVehicle;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.ui.activity.NewLoginActivity;
import com.tordalia.app.ui.activity.SearchCarListActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.ScrollPositioner;
import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.event.UpTaskpointsEvent;
import com.tordalia.oxygen.widget.OFAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own search, contact and drop-down views through onClick. It also takes marker
 * callbacks from the map fragment, but onMarkerSelected does nothing.
 */
public class ShakeNaviActivity extends BaseActivtiy implements OnClickListener ,MapSelectFragment.SetOnMarkerClickListener {
	/**
	 * Registered in onResume and unregistered in onPause, so a shake can only trigger a send while
	 * the screen is in the foreground.
	 */
	ShakePhoneListener mShakeListener;

	AutoCompleteTextView navi_drop_edittext;
	EditText navi_lpno_edittext;
	ImageButton navi_lpno_person;
	MapSelectFragment mapfragment;
	static final int REQUEST_SELECT_PHONE_NUMBER = 1;
	ImageButton btn_search;
	private ChatConfiguration mConfig;
	private GridView gvHistory;
	private GridView gvSendObject;
	private TextView tvWarn;
	private LinearLayout llHistory;
	private LinearLayout llDrop;
	private TextView tvCount;
	private LinearLayout llCount;
	private TextView tvClear;
	private LinearLayout llClear;
	/**
	 * Rows from ShakeHistoryModel shown in gvHistory. Grid click positions index straight into
	 * this list, so it must stay in step with the adapter that showPop builds from it.
	 */
	private List<ShakeHistoryModel> historyList;
	private SendCarObjectAdapter sendCarObjectAdapter;
	/**
	 * Targets chosen for the next send, also handed to sendCarObjectAdapter. Every change is
	 * followed by notifyDataSetChanged plus updates to the count label, the warning text and the
	 * grid height.
	 */
	private List<NavigateTaskMapVehicle.DetailEntity.VehicleListEntity> carSendObjects;
	private ImageView imgAll;
	private ImageView imgHalf;
	private ImageView imgDriverAll;
	private ImageView imgDriverHalf;
	private LinearLayout llAll;
	private LinearLayout llHalf;
	/**
	 * Screening mode: 1 is set by the ll_all option and 2 by the ll_half option. In mode 2,
	 * removing a target also clears its send-object mark on the map.
	 */
	public int selectType = 1;
	private View mPopScreenView;
	private PopupWindow mPopupScreenWindow;
	private RelativeLayout rlAlpha;

	/**
	 * The one candidate waiting for its validity reply. A new pick overwrites it before the
	 * earlier reply arrives. Its type decides the reply path: 0 means it came from the map and is
	 * added at once; 1 means it came from history or search and is looked up again first.
	 */
	private NavigateTaskMapVehicle.DetailEntity.VehicleListEntity vehicleObject;

	private static final int SEARCH_LPNO = 0;
	private static final int SEARCH_LPNO_ALIAS = 1;
	private static final int SEARCH_MOBILE = 2;
	/**
	 * Defaults to SEARCH_LPNO, which matches drop-down position 0, so a search before any
	 * drop-down choice is treated as a plate search.
	 */
	private int mSearchFlag = 0;

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shakesnavi);
		setTitles(R.string.shake_navi);
		mConfig = new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(this));
		// The send button goes through OnMultiClickListener, so taps less than a second apart call
		// actionsendNaviateToTSP only once.
		setRightImageBtn(R.drawable.shake_navi_nav_send, new OnMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				actionsendNaviateToTSP();
			}
		});
		mActionBar.setRefreshBtn(R.drawable.shake_navi_nav_screening);
		// Toggles the screening popup. If it is showing, it is dismissed and the normal icon comes
		// back. Otherwise the disabled icon is set before showScreenPop opens it, and the popup's
		// dismiss listener restores the icon.
		mActionBar.setRefreshBtn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupScreenWindow != null && mPopupScreenWindow.isShowing()) {
					mPopupScreenWindow.dismiss();
					mActionBar.setRefreshBtn(R.drawable.shake_navi_nav_screening);
				} else {
					mActionBar.setRefreshBtn(R.drawable.shake_navi_nav_screening_disabled);
					showScreenPop();
				}
			}
		});


		mapfragment = (MapSelectFragment) getSupportFragmentManager().findFragmentById(R.id.mapfragment);
		mapfragment.setSetOnMarkerClickListener(this);

		// A tap on the map, like the marker tap below, takes focus from the search box and hides
		// the history panel and the keyboard. The next focus on the box then reopens the history
		// through showPop.
		mapfragment.setOnShakeMapClickListener(new MapSelectFragment.OnShakeMapClickListener() {
			@Override
			public void onClick() {
				navi_lpno_edittext.clearFocus();
				llHistory.setVisibility(View.GONE);
				hideInputKeyboard();
			}
		});

		mapfragment.setOnInitiativeMarkClickListener(new MapSelectFragment.OnInitiativeMarkClickListener() {
			@Override
			public void onClick() {
				navi_lpno_edittext.clearFocus();
				llHistory.setVisibility(View.GONE);
				hideInputKeyboard();
			}
		});

		mapfragment.setOnSendObjectClickListener(new MapSelectFragment.OnSendObjectClickListener() {
			@Override
			public void onClick(NavigateTaskMapVehicle.DetailEntity.VehicleListEntity vehicle) {
				// Same gate as the history grid and the search result. With 30 targets already
				// added the pick is refused. A target whose userId is already in the list is also
				// refused, with one toast when the vehicleId matches too and another when that
				// user is present with a different vehicle.
				if (carSendObjects != null && carSendObjects.size() > 0) {
					if (carSendObjects.size() >= 30) {
						Toast.makeText(ShakeNaviActivity.this, R.string.at_least_send_30_target, Toast.LENGTH_LONG).show();
						return;
					}
					for (NavigateTaskMapVehicle.DetailEntity.VehicleListEntity bean : carSendObjects) {
						if (bean.userId.equals(vehicle.userId)) {
							if (bean.vehicleId.equals(vehicle.vehicleId)) {
								Toast.makeText(ShakeNaviActivity.this, R.string.have_add_this_car, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ShakeNaviActivity.this, R.string.have_car_not_add_again, Toast.LENGTH_LONG).show();
							}
							return;
						}
					}
				}
				// Map picks are type 0, so when the validity reply has status "0" the vehicle is
				// added without a second lookup.
				vehicleObject = vehicle;
				vehicleObject.type = 0;
				vehicleValidity(vehicleObject.vehicleId, vehicleObject.userId);

			}
		});
		initSearchLpnoView();
		btn_search = (ImageButton)findViewById(R.id.navi_btn_search);
		btn_search.setOnClickListener(this);

		mShakeListener = new ShakePhoneListener(this);
		mShakeListener.setOnShakeListener(new ShakePhoneListener.ShakeEventListener() {
			@Override
			public void onShake() {
				actionsendNaviateToTSP();
			}
		});
	}

	private void initSearchLpnoView() {
		navi_drop_edittext = (AutoCompleteTextView)findView(R.id.navi_drop_edittext);
		// Drop-down positions 0, 1 and 2 map to SEARCH_LPNO, SEARCH_LPNO_ALIAS and SEARCH_MOBILE
		// in that order. This adapter order and the position checks in the item listener below
		// must stay aligned.
		ArrayAdapter<CharSequence> aa = new ArrayAdapter<CharSequence>(
				getBaseContext(), android.R.layout.simple_list_item_1, new String[]{getString(R.string.lpno_idname2), getString(R.string.search_vehicle_alias), getString(R.string.phone)});
		navi_drop_edittext.setAdapter(aa);
		navi_drop_edittext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				navi_drop_edittext.showDropDown();
			}
		});
		navi_drop_edittext.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a search kind clears old text and swaps the hint. The contacts button
				// is shown only for mobile search, where a picked contact's number can fill the
				// box.
				navi_lpno_edittext.setText("");
				if (position == 0) {
					mSearchFlag = SEARCH_LPNO;
					navi_lpno_edittext.setHint(R.string.vehicleIdnotnull);
					btn_search.setVisibility(View.VISIBLE);
					navi_lpno_person.setVisibility(View.GONE);
				} else if (position == 1) {
					mSearchFlag = SEARCH_LPNO_ALIAS;
					navi_lpno_edittext.setHint(R.string.hint_input_navi_vehicle_alias);
					btn_search.setVisibility(View.VISIBLE);
					navi_lpno_person.setVisibility(View.GONE);
				} else if (position == 2) {
					mSearchFlag = SEARCH_MOBILE;
					navi_lpno_edittext.setHint(R.string.hint_input_navi_mobile);
					btn_search.setVisibility(View.VISIBLE);
					navi_lpno_person.setVisibility(View.VISIBLE);
				}
			}
		});
		navi_lpno_edittext = (EditText)findView(R.id.navi_lpno_edittext);

		navi_lpno_person = (ImageButton)findView(R.id.navi_lpno_person);
		navi_lpno_person.setOnClickListener(this);
		// Each time the search box gains focus, showPop reloads the history from storage.
		navi_lpno_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showPop();
				}
			}
		});

		tvHistory = (TextView) findViewById(R.id.tv_history);
		tvWarn = (TextView) findViewById(R.id.tv_warn_shake);
		gvSendObject = (GridView) findViewById(R.id.gv_send_object);
		carSendObjects = new ArrayList<>();
		sendCarObjectAdapter = new SendCarObjectAdapter(this, carSendObjects);
		gvSendObject.setAdapter(sendCarObjectAdapter);
		// Removing a target through its check control. The warning shows again at zero targets,
		// the clear option hides below four, and the grid height is recalculated in every case.
		sendCarObjectAdapter.setOnCheckListener(new SendCarObjectAdapter.onCheckListener() {
			@Override
			public void checkListener(NavigateTaskMapVehicle.DetailEntity.VehicleListEntity data) {
				if (selectType == 2) {
					mapfragment.clearSendObjectMark(data.vehicleId);
				}
				carSendObjects.remove(data);
				sendCarObjectAdapter.notifyDataSetChanged();
				tvCount.setText(carSendObjects.size() + getResources().getString(R.string.people));
				if (carSendObjects.size() == 0) {
					tvWarn.setVisibility(View.VISIBLE);
					llCount.setVisibility(View.INVISIBLE);
				} else if (carSendObjects.size() < 4) {
					llClear.setVisibility(View.GONE);
				}
				setListViewHeightBasedOnChildren(gvSendObject);
			}
		});
		// Tapping a listed target puts its marker on the map.
		sendCarObjectAdapter.setOnCarClickListener(new SendCarObjectAdapter.onCarClickListener() {
			@Override
			public void carClickListener(NavigateTaskMapVehicle.DetailEntity.VehicleListEntity data) {
				mapfragment.addMarkToMap(data);
			}
		});
		gvHistory = (GridView) findViewById(R.id.gv_history);
		historyList = new ArrayList<>();
		gvHistory.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cap is checked before the duplicate scan. For example, with 30 entries the
				// toast shows and the history row is never compared.
				if (carSendObjects.size() >= 30) {
					Toast.makeText(ShakeNaviActivity.this, R.string.at_least_send_30_target, Toast.LENGTH_LONG).show();
					return;
				}
				if (carSendObjects != null && carSendObjects.size() > 0) {
					for (NavigateTaskMapVehicle.DetailEntity.VehicleListEntity bean : carSendObjects) {
						if (bean.userId.equals(historyList.get(position).userId)) {
							if (bean.vehicleId.equals(historyList.get(position).vehicleid)) {
								Toast.makeText(ShakeNaviActivity.this, R.string.have_add_this_car, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ShakeNaviActivity.this, R.string.have_car_not_add_again, Toast.LENGTH_LONG).show();
							}
							return;
						}
					}
				}
				// History rows use different field names (vehicleid, lpno, mobile), so a fresh
				// VehicleListEntity is built by copying them across before the validity check.
				vehicleObject = new NavigateTaskMapVehicle.DetailEntity.VehicleListEntity();
				vehicleObject.userId = historyList.get(position).userId;
				vehicleObject.vehicleId = historyList.get(position).vehicleid;
				vehicleObject.licensePlateNo = historyList.get(position).lpno;
				vehicleObject.mobilePhone = historyList.get(position).mobile;
				vehicleObject.idName = historyList.get(position).idName;
				vehicleObject.latitude = historyList.get(position).latitude;
				vehicleObject.longitude = historyList.get(position).longitude;
				vehicleObject.logoPath = historyList.get(position).logoPath;
				// Type 1 makes the validity reply trigger a plate search, so the target added to
				// the list is the one the server returns, not this copy from history.
				vehicleObject.type = 1;
				vehicleValidity(vehicleObject.vehicleId, vehicleObject.userId);
			}
		});
		llCount = (LinearLayout) findViewById(R.id.ll_count);
		llClear = (LinearLayout) findViewById(R.id.ll_clear);
		tvCount = (TextView) findViewById(R.id.tv_car_object_count);
		tvClear = (TextView) findViewById(R.id.tv_clear);
		// Asks for confirmation before emptying the whole target list. Afterwards it resets the
		// grid height, shows the warning, and hides both the count and the clear option.
		tvClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ShakeNaviActivity.this)
						.setTitle(getString(R.string.notice_msg))
						.setMessage(getString(R.string.is_delete_added_obj))
						.setCancelable(true)
						.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								carSendObjects.clear();
								sendCarObjectAdapter.notifyDataSetChanged();
								setListViewHeightBasedOnChildren(gvSendObject);
								tvWarn.setVisibility(View.VISIBLE);
								llCount.setVisibility(View.INVISIBLE);
								llClear.setVisibility(View.GONE);
							}
						})
						.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.show();
			}
		});
		rlAlpha = (RelativeLayout) findViewById(R.id.rl_bg_alpha);
		llHistory = (LinearLayout) findViewById(R.id.ll_history);
		llDrop = (LinearLayout) findViewById(R.id.ll_drop);
		llDrop.setOnClickListener(this);
	}

	/**
	 * 根据已添加对象数量设置gridview高度，超过9个时限制为三行
	 */
	public void setListViewHeightBasedOnChildren(GridView gridView) {
		// With 9 or fewer targets the grid wraps its content. At 10 or more the height becomes
		// three times the pixel value dip2px returns for 40, and the grid scrolls.
		if (carSendObjects.size() <= 9) {
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			gridView.setLayoutParams(params);
		} else {
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = AndroidUtils.dip2px(this, 40) * 3;
			gridView.setLayoutParams(params);
		}
	}

	@Override
	protected void onResume() {
		// Registering before super.onResume means shake events are listened for as soon as the
		// screen resumes.
		mShakeListener.register();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mShakeListener.unregisger();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	public void actionsendNaviateToTSP() {
		// The send is skipped when the configured user name equals this fixed value. In that case
		// a dialog appears instead, whose positive button opens NewLoginActivity and finishes this
		// screen.
		if (!"13000000000".equalsIgnoreCase(mConfig.userName)) {
			sendNaviateToTSP();
		} else {
			showDemoDialog();
		}
	}

	private void showDemoDialog() {
		OFAlertDialog dialog = new OFAlertDialog(ShakeNaviActivity.this);
		dialog.setTitles(R.string.notice);
		dialog.setMessage(getString(R.string.demo_accout_can_not_send_shake_message));
		dialog.setPositiveButtonListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent loginIntent = new Intent(ShakeNaviActivity.this, NewLoginActivity.class);
				startActivity(loginIntent);
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Handles the contacts button, the drop-down arrow area, and the search button, which is
		// matched by id.
		if (v == navi_lpno_person)
		{
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.notice_msg))
					.setMessage(getString(R.string.is_select_contacts_contacts))
					.setCancelable(true)
					.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent contactPickIntent = new Intent(Intent.ACTION_PICK);
							contactPickIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
							// The picker opens only when some app can handle a phone-number pick.
							// Otherwise nothing happens after the dialog closes.
							if (contactPickIntent.resolveActivity(getPackageManager()) != null) {
								startActivityForResult(contactPickIntent, REQUEST_SELECT_PHONE_NUMBER);
							}
						}
					})
					.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
		} else if (v == llDrop) {
			navi_drop_edittext.showDropDown();
		} else if (v.getId() == R.id.navi_btn_search) {
			// Map markers are cleared before the search screen opens, so old search marks don't
			// stay next to the new result.
			mapfragment.clearMark();
			netSearchVehicle();

		}
	}

	private void netSearchVehicle() {
		// Holds whatever was typed: a plate or alias unless mSearchFlag is SEARCH_MOBILE.
		String searchText = navi_lpno_edittext.getText().toString();
		// Plate and alias searches only need non-empty text. A mobile search must also pass
		// CheckUtil.checkPhone, and a failure shows the mobile-error toast without starting the
		// search.
		if (mSearchFlag == SEARCH_LPNO) {
			if (TextUtils.isEmpty(searchText)) {
				Toast.makeText(ShakeNaviActivity.this, R.string.vehicleIdnotnull, Toast.LENGTH_SHORT).show();
				return;
			}
		} else if (mSearchFlag == SEARCH_MOBILE) {
			if (TextUtils.isEmpty(searchText) || !CheckUtil.checkPhone(searchText)) {
				Toast.makeText(ShakeNaviActivity.this, R.string.mobile_error, Toast.LENGTH_SHORT).show();
				return;
			}
		} else if (mSearchFlag == SEARCH_LPNO_ALIAS) {
			if (TextUtils.isEmpty(searchText)) {
				Toast.makeText(ShakeNaviActivity.this, R.string.hint_input_navi_vehicle_alias, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Intent it = new Intent(ShakeNaviActivity.this, SearchCarListActivity.class);
		//flag 0 车牌号  1 车辆别名 2 手机
		it.putExtra("flag", mSearchFlag);
		// The text goes under the "mobile" key for every search kind, and "flag" tells the search
		// screen how to read it. The result returns to onActivityResult under request code 100.
		it.putExtra("mobile", searchText);
		startActivityForResult(it, 100);
	}

	/**
	 * Sends one group task covering every target. Vehicle ids and user ids are gathered into two
	 * lists in the same order, so entry i of each belongs to the same target.
	 */
	private void sendNaviateToTSP() {
		List<String> vids = new ArrayList<>();
		List<String> uids = new ArrayList<>();
		if (carSendObjects != null && carSendObjects.size() > 0) {
			for (NavigateTaskMapVehicle.DetailEntity.VehicleListEntity bean : carSendObjects) {
				vids.add(bean.vehicleId);
				uids.add(bean.userId);
			}
			String address = mapfragment.getAddress();
			double longitude = mapfragment.getLongitude();
			double latitude = mapfragment.getLatitude();
			showProgressHUD(null, "navigateVehicle", false);
			// The destination is the map fragment's current address and coordinates, sent as
			// strings along with the signed-in user's id. The reply arrives in uiSuccess under
			// "navigateVehicle".
			netPost("navigateVehicle", PackagePostData.startVehicleNavigateTaskGroup(address, String.valueOf(longitude),
					String.valueOf(latitude), MyApplication.getPref().userId, uids, vids), NavigateGroupResponseBean.class);
		} else {
			// With no targets, the toast depends on the search box. Non-blank text means something
			// was typed but never searched and added; blank means nothing was chosen at all.
			if (!TextUtils.isEmpty(navi_lpno_edittext.getText().toString().trim())) {
				Toast.makeText(ShakeNaviActivity.this, R.string.please_shake_or_send_bofore_press_search_button, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ShakeNaviActivity.this, R.string.plese_send_object, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Starts the validity request that every add path waits on. Its thread name is the key
	 * uiSuccess, uiError, uiFailure and uiFinish use to recognise the reply.
	 */
	public void vehicleValidity(String vehicleId, String userId) {
		showProgressHUD(null, "navigateTaskCheckVehicleValidity");
		netPost("navigateTaskCheckVehicleValidity", PackagePostData.navigateTaskCheckVehicleValidity(vehicleId, userId), NavigateTaskCheckVehicleValidityBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("navigateVehicle".equals(netMessage.threadName)) {
			dissmisProgressHUD();
			NavigateGroupResponseBean bean = (NavigateGroupResponseBean) netMessage.responsebean;
			//保存status状态信息
			if (!TextUtils.isEmpty(bean.detail.taskGroupId) && bean.detail.tasks != null && bean.detail.tasks.size() > 0) {
				SharedPreferences sp = NavigatePrefenrence.getSharedPreferences(this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("groupId", bean.detail.taskGroupId);
				editor.putString("taskId", bean.detail.tasks.get(0).taskId);
				editor.putString("startTime", String.valueOf(System.currentTimeMillis()));
				editor.putString("eplatitude", String.valueOf(mapfragment.getLatitude()));
				editor.putString("eplongitude", String.valueOf(mapfragment.getLongitude()));
				editor.putString("currentStateWord", getString(R.string.wait_other_open_shake));
				editor.putString("currentStatus", "0");
				editor.putString("vehicleId", bean.detail.tasks.get(0).vehicleId);
				editor.commit();
			}

			// Route planning starts either way. The UpTaskpointsEvent is posted only when the
			// reply carries pointsTask.
			if (bean.pointsTask != null) {
				//算路
				mapfragment.initRoutePlan();
				EventBus.getDefault().post(new UpTaskpointsEvent());
			} else {
				mapfragment.initRoutePlan();
			}
		} else if ("navigateTaskCheckVehicleValidity".equals(netMessage.threadName)) {
			NavigateTaskCheckVehicleValidityBean bean = (NavigateTaskCheckVehicleValidityBean) netMessage.responsebean;
			// Status "0" accepts the pending vehicleObject. Any other status closes the progress
			// indicator, shows a toast, and leaves the target list unchanged.
			if (bean.detail.status.equals("0")) {
				if (vehicleObject != null) {
					// A map pick is appended directly. The warning is hidden, the count is shown,
					// the clear option appears from four targets, and from ten the grid scrolls to
					// the newest entry.
					if (vehicleObject.type == 0) {
						carSendObjects.add(vehicleObject);
                        saveHistory(vehicleObject);
						setListViewHeightBasedOnChildren(gvSendObject);
						sendCarObjectAdapter.notifyDataSetChanged();
						tvWarn.setVisibility(View.INVISIBLE);
						llCount.setVisibility(View.VISIBLE);
						tvCount.setText(carSendObjects.size() + getResources().getString(R.string.people));
						if (carSendObjects.size() > 3) {
							llClear.setVisibility(View.VISIBLE);
						}
						if (carSendObjects.size() > 9) {
							new ScrollPositioner(gvSendObject).scrollToPosition(carSendObjects.size() - 1);
						}
					} else if (vehicleObject.type == 1) {
						// A history or search pick swaps the progress indicator for a plate search
						// by licensePlateNo, passed with null, null and 0. The list is only
						// updated when that search replies.
						dissmisProgressHUD();
						showProgressHUD(null, "searchVehicle4xfinder4personal");
						netPost("searchVehicle4xfinder4personal", PackagePostData.navigateTaskMapVehicleListSearch(vehicleObject.licensePlateNo, null, null, 0), NavigateTaskMapVehicle.class,
								false);
					}
				}
			} else {
				dissmisProgressHUD();
				Toast.makeText(this, R.string.can_not_show_address, Toast.LENGTH_LONG).show();
			}
		} else if ("searchVehicle4xfinder4personal".equals(netMessage.threadName)) {
			// Only the first vehicle in the search reply is used; it becomes the pending object
			// with type 1. An empty or missing list shows the no-result toast and adds nothing.
			NavigateTaskMapVehicle res = (NavigateTaskMapVehicle) netMessage.responsebean;
			List<NavigateTaskMapVehicle.DetailEntity.VehicleListEntity> vehicleListEntities = res.detail.vehicleList;
			if (vehicleListEntities != null && vehicleListEntities.size() > 0) {
				vehicleObject = vehicleListEntities.get(0);
				vehicleObject.type = 1;
				carSendObjects.add(vehicleObject);
				saveHistory(vehicleObject);
				setListViewHeightBasedOnChildren(gvSendObject);
				sendCarObjectAdapter.notifyDataSetChanged();
				tvWarn.setVisibility(View.INVISIBLE);
				llCount.setVisibility(View.VISIBLE);
				tvCount.setText(carSendObjects.size() + getResources().getString(R.string.people));
				if (carSendObjects.size() > 3) {
					llClear.setVisibility(View.VISIBLE);
				}
				if (carSendObjects.size() > 9) {
					new ScrollPositioner(gvSendObject).scrollToPosition(carSendObjects.size() - 1);
				}
				// type was set to 1 just above, so this branch always runs and puts the added
				// vehicle on the map.
				if (vehicleObject.type == 1) {
					mapfragment.addMarkToMap(vehicleObject);
				}
			} else {
				Toast.makeText(ShakeNaviActivity.this, getString(R.string.no_search_car), Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		super.uiError(netMessage);
		// Only the send and validity threads close the progress indicator here. Errors and
		// failures on other threads are left to the base class.
		if ("navigateVehicle".equals(netMessage.threadName) || "navigateTaskCheckVehicleValidity".equals(netMessage.threadName)) {
			dissmisProgressHUD();
		}
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		super.uiFailure(netMessage);
		if ("navigateVehicle".equals(netMessage.threadName) || "navigateTaskCheckVehicleValidity".equals(netMessage.threadName)) {
			dissmisProgressHUD();
		}
	}

	@Override
	public void uiFinish(OFNetMessage netMessage) {
		// For a validity reply whose pending vehicle is type 1, the base uiFinish is not called,
		// because the follow-up plate search is still running. Every other reply, including type-0
		// validity replies, goes through the base handling.
		if ("navigateTaskCheckVehicleValidity".equals(netMessage.threadName) && vehicleObject != null && vehicleObject.type == 1) {
		} else {
			super.uiFinish(netMessage);
		}
	}

	private TextView tvHistory;

	private void showPop() {
		// Loads up to 15 stored entries. The panel is shown and the grid gets a new adapter only
		// when at least one exists; otherwise the panel is left as it was.
		List<ShakeHistoryModel> historyModelList = ShakeHistoryModel.getTopAll(15);
		if (historyModelList != null && historyModelList.size() > 0) {
			llHistory.setVisibility(View.VISIBLE);
			historyList.clear();
			historyList.addAll(historyModelList);
			ShakeCarHistoryAdapter historyAdapter = new ShakeCarHistoryAdapter(this, historyList);
			gvHistory.setAdapter(historyAdapter);
		}
	}

	private void showScreenPop() {
		// The popup and its views are built on the first call only and reused after that. The
		// selectType check below then sets which marks are shown each time it opens.
		if (mPopupScreenWindow == null) {
			mPopScreenView = LayoutInflater.from(this).inflate(R.layout.popup_shake_screening, null);
			imgAll = (ImageView) mPopScreenView.findViewById(R.id.img_all);
			imgHalf = (ImageView) mPopScreenView.findViewById(R.id.img_half);
			imgDriverAll = (ImageView) mPopScreenView.findViewById(R.id.img_driver_all);
			imgDriverHalf = (ImageView) mPopScreenView.findViewById(R.id.img_driver_half);
			llAll = (LinearLayout) mPopScreenView.findViewById(R.id.ll_all);
			llHalf = (LinearLayout) mPopScreenView.findViewById(R.id.ll_half);
			llAll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ll_all option hides the map fragment's getJh view, marks the all pair,
					// closes the popup, and asks the map fragment to request cars again.
					selectType = 1;
					if (mapfragment.getJh() != null) {
						mapfragment.getJh().setVisibility(View.GONE);
					}
					imgAll.setVisibility(View.VISIBLE);
					imgHalf.setVisibility(View.INVISIBLE);
					imgDriverAll.setVisibility(View.VISIBLE);
					imgDriverHalf.setVisibility(View.INVISIBLE);
					dismissPopupScreenWindow();
					mapfragment.reqForCars();

				}
			});
			llHalf.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissPopupScreenWindow();
					// The ll_half option warns when no targets are added but still switches to
					// mode 2 and calls mapJh with the empty list.
					if (carSendObjects != null && carSendObjects.size() == 0) {
						Toast.makeText(ShakeNaviActivity.this, R.string.have_not_add_send_object, Toast.LENGTH_LONG).show();
					}
					if (mapfragment.getJh() != null) {
						mapfragment.getJh().setVisibility(View.VISIBLE);
					}
					imgAll.setVisibility(View.INVISIBLE);
					imgHalf.setVisibility(View.VISIBLE);
					imgDriverAll.setVisibility(View.INVISIBLE);
					imgDriverHalf.setVisibility(View.VISIBLE);
					selectType = 2;
					mapJh();
				}
			});
			mPopupScreenWindow = new PopupWindow(mPopScreenView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupScreenWindow.setTouchable(true);
			// 设置点击窗口外边窗口消失
			mPopupScreenWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupScreenWindow.setOutsideTouchable(true);
			mPopupScreenWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mActionBar.setRefreshBtn(R.drawable.shake_navi_nav_screening);
					rlAlpha.setVisibility(View.GONE);
				}
			});
			mPopupScreenWindow.update();
		}
		// Only the selected pair is set visible here. The other pair keeps whatever state the last
		// option click gave it.
		if (selectType == 1) {
			imgAll.setVisibility(View.VISIBLE);
			imgDriverAll.setVisibility(View.VISIBLE);
		} else if (selectType == 2) {
			imgHalf.setVisibility(View.VISIBLE);
			imgDriverHalf.setVisibility(View.VISIBLE);
		}
		rlAlpha.setVisibility(View.VISIBLE);
		mPopupScreenWindow.showAsDropDown(getmActionBar());
	}

	/**
	 * 隐藏筛选窗口
	 */
	public void dismissPopupScreenWindow() {
		if (mPopupScreenWindow != null && mPopupScreenWindow.isShowing()) {
			mPopupScreenWindow.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SELECT_PHONE_NUMBER && resultCode == Activity.RESULT_OK) {
			// Reads the number from the first row of the picked contact. The cursor is closed
			// whether or not a row was found.
			Uri contactUri = data.getData();
			String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
			Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				String number = cursor.getString(numberIndex);
				if (number != null && number.contains("-"))// 有些手机系统通讯录电话号码之间存在"-"需要去掉相邻输入框才能输入,将号码中的"-"去掉
				{
					number = number.replace("-", "");
				}
				// Spaces are stripped after the dashes, so "12-34 56" becomes "123456" before it
				// fills the search box.
				if (number != null && number.contains(" ")) {
					number = number.replace(" ", "");
				}
				navi_lpno_edittext.setText(number == null ? "" : number);
			}
			if (cursor != null) {
				cursor.close();
			}
		} else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// A search result with no extras is ignored, and the search box keeps its text.
			if (data == null || data.getExtras() == null) {
				return;
			}
			navi_lpno_edittext.setText("");
			// The result from SearchCarListActivity arrives as a Serializable under "searchList".
			// It then goes through the same 30-target cap and same-user checks as the map and
			// history picks.
			NavigateTaskMapVehicle.DetailEntity.VehicleListEntity searchRes = (NavigateTaskMapVehicle.DetailEntity.VehicleListEntity) data.getExtras().getSerializable("searchList");
			if (carSendObjects != null && carSendObjects.size() > 0) {
				if (carSendObjects.size() >= 30) {
					Toast.makeText(ShakeNaviActivity.this, R.string.at_least_send_30_target, Toast.LENGTH_LONG).show();
					return;
				}
				for (NavigateTaskMapVehicle.DetailEntity.VehicleListEntity bean : carSendObjects) {
					if (bean.userId.equals(searchRes.userId)) {
						if (bean.vehicleId.equals(searchRes.vehicleId)) {
							Toast.makeText(ShakeNaviActivity.this, R.string.have_add_this_car, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ShakeNaviActivity.this, R.string.have_car_not_add_again, Toast.LENGTH_LONG).show();
						}
						return;
					}
				}
			}
			// Search picks are type 1, so after validity they are looked up again by plate and
			// marked on the map.
			vehicleObject = searchRes;
			vehicleObject.type = 1;
			vehicleValidity(vehicleObject.vehicleId, vehicleObject.userId);
		}
	}


	@Override
	public void onBackPressed() {
		// Back first closes the screening popup if it is open; only a second press leaves the
		// screen.
		if (mPopupScreenWindow != null && mPopupScreenWindow.isShowing()) {
			mPopupScreenWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	
	/**
	 * Writes the history row on a new thread. Fields are read from searchRes when the thread runs,
	 * not when it is started.
	 */
	private void saveHistory(final NavigateTaskMapVehicle.DetailEntity.VehicleListEntity searchRes) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ShakeHistoryModel model = new ShakeHistoryModel();
				model.lpno = searchRes.licensePlateNo;
				model.vehicleid = searchRes.vehicleId;
				model.mobile = searchRes.mobilePhone;
				model.latitude = searchRes.latitude;
				model.longitude = searchRes.longitude;
				model.userId = searchRes.userId;
				model.idName = searchRes.idName;
				model.logoPath = searchRes.logoPath;
				// The stored match for this vehicle is deleted before the save.
				ShakeHistoryModel.deletExist(model);//最新车辆放前面
				model.save();
			}
		}).start();
	}

	/**
	 * Shows every target as a map layer and then fits the camera. With no targets the layer call
	 * still runs, but the camera stays where it is.
	 */
	public void mapJh() {
		mapfragment.addMarkLayer(carSendObjects);
		if (carSendObjects.size() == 0) {
			return;
		} else if (carSendObjects.size() == 1) {
			// A single target centres the camera on its coordinates. Two or more are framed
			// together by a bounds box with 100 padding.
			mapfragment.changeCamera(carSendObjects.get(0).latitude, carSendObjects.get(0).longitude);
		} else {
			LatLngBounds.Builder b = new LatLngBounds.Builder();
			for (NavigateTaskMapVehicle.DetailEntity.VehicleListEntity bean : carSendObjects) {
				b.include(new LatLng(bean.latitude, bean.longitude));
			}
			mapfragment.changeCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100), null);
		}

	}


	@Override
	public void onMarkerSelected(NavigateTaskMapVehicle.DetailEntity.VehicleListEntity bean) {
	}


	/**
	 * Throttles clicks. lastClickTime starts at 0, so the first click always passes. With taps at
	 * t=0 ms, 400 ms and 1200 ms, the first fires, the second is dropped (400 < 1000), and the
	 * third fires (1200 ≥ 1000).
	 */
	public abstract class OnMultiClickListener implements View.OnClickListener {
		// 两次点击按钮之间的点击间隔不能少于1000毫秒
		private static final int MIN_CLICK_DELAY_TIME = 1000;
		private long lastClickTime;

		public abstract void onMultiClick(View v);

		@Override
		public void onClick(View v) {
			long currentTime = System.currentTimeMillis();
			// lastClickTime moves only when a click passes, so rapid dropped taps don't push the
			// next allowed click further back.
			if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				onMultiClick(v);
			}
		}
	}
}
