/*
 * Shows a paged list of messages of one type, and routes push-notification taps to screens chosen
 * by message type. The type comes from the "msgType" extra, or from the "extra.msgType" field of a
 * pushed JSON body. All server calls go through netPost with a thread name. uiSuccess, uiError,
 * uiFailure and uiFinish branch on that name, so each request name must match its handler. Loading
 * a page, deleting one message and clearing all messages update the adapter when the reply
 * arrives. Tapping an item starts a task, a video or a navigation, depending on the type.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AlarmVideoUrlBean;
import com.tordalia.app.bean.MsgListPageBean;
import com.tordalia.app.bean.MsgListPageBean.MsgItem;
import com.tordalia.app.bean.NavigateTaskDetailBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.ui.activity.message.SystemWarnMessageType;
import com.tordalia.app.ui.activity.navigation.BeforNavigationActivity;
import com.tordalia.app.ui.activity.navigation.NavigatioActivity;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.network.OFBaseBean;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseUmengNotifyClickActivity {

	ListView mListview;
	MessageAdapter mAdapter;
	MyFootView mFootView;
	/**
	 * Type code as text; it is parsed as an int for the title and the tap handling, and sent as-is
	 * in list and clear requests.
	 */
	String msgType;
	/**
	 * Current page and page count as last reported by the server; both are reset to 0 when a new
	 * intent arrives.
	 */
	private int pageNo, pages;
	/**
	 * Item whose delete was confirmed; it is removed from the adapter only when the deleteMsgList
	 * reply succeeds.
	 */
	MsgItem mItem;
	/**
	 * Starts false, so scroll paging stays off until the first msgListPage request finishes; it is
	 * reset to prevent duplicate page requests while one is in flight.
	 */
	private boolean getNext;
	/**
	 * Task id kept across the navigateTaskDetail round trip so the dialog buttons in uiSuccess can
	 * reuse it.
	 */
	private String mSelectTaskId;
	public static final int YAOYAONAVIGATION = 50;// 摇一摇接单

	@Override
	public void onMessage(Intent intent) {
		if (intent != null) {
			String msgBody = intent.getStringExtra("body");
			Log.e("ffff", "body:" + msgBody + "---");
			parse(msgBody);
			gotoActivity();
		}
	}

	/**
	 * Expects a JSON object with an "extra" object holding "msgType". Empty or malformed input
	 * leaves msgType unchanged, because the JSONException is only printed.
	 */
	private void parse(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			JSONObject jsonBeginObject;
			try {
				jsonBeginObject = new JSONObject(msg);
				JSONObject extaObj = jsonBeginObject.getJSONObject("extra");
				msgType = (String) extaObj.get("msgType");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps known type codes to target screens; code 38 also sets a flag in CarDataActivity before
	 * opening it.
	 */
	private void gotoActivity() {
		Intent intent = null;
		boolean haveGo = true;

		if ("31".equals(msgType)) {
			intent = new Intent(MessageListActivity.this, SosPositionListActivity.class);
		} else if ("32".equals(msgType)) {
			intent = new Intent(MessageListActivity.this, InsureSOSMapActivity.class);
		} else if ("36".equalsIgnoreCase(msgType)) {
			intent = new Intent(MessageListActivity.this, CarControlActivity.class);
		} else if ("37".equalsIgnoreCase(msgType) || "8".equalsIgnoreCase(msgType)) {
			intent = MyApplication.getHomePageIntent(MessageListActivity.this, 0);
		} else if ("38".equalsIgnoreCase(msgType)) {
			intent = new Intent(MessageListActivity.this, CarDataActivity.class);
			CarDataActivity.setYesterdayShow(getApplicationContext(), true);
		} else if ("55".equals(msgType)) {
			intent = new Intent(MessageListActivity.this, MessageMonthListActivity.class);
		} else {
			haveGo = false;
		}

		// Opens the target on a cleared task and finishes this list, so it does not stay behind
		// the target.
		if (haveGo) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("msgType", msgType);
			startActivity(intent);
			finish();
		} else {
			// Unmatched types stay on this screen; replacing the intent makes later reads of the
			// "msgType" extra see the pushed type.
			Intent i = new Intent(this, MessageListActivity.class);
			i.putExtra("msgType", msgType);
			setIntent(i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("ffff", "oncreate");
		setContentView(R.layout.messagetypelist);
		getIntent().getStringExtra("body");
		msgType = getIntent().getStringExtra("msgType");
		// 清空list
		setRightBtn(R.string.deleteall, new View.OnClickListener() {
			public void onClick(View v) {
				if ("10000000000".equalsIgnoreCase(MyApplication.getPref().username)) {
					Toast.makeText(MessageListActivity.this, getString(R.string.is_demo), Toast.LENGTH_LONG).show();
					return;
				}
				OFAlertDialog dialog = new OFAlertDialog(MessageListActivity.this);
				dialog.setTitles(R.string.notice);
				dialog.setMessage(R.string.isclearmessage);
				dialog.setPositiveButton(getString(R.string.define));
				dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
				dialog.setPositiveButtonListener(new View.OnClickListener() {
					public void onClick(View v) {
						cleanAllMsg();
					}
				});
				dialog.show();
			}
		});
		mListview = (ListView) findViewById(R.id.listView1);
		mAdapter = new MessageAdapter(this);
		mFootView = new MyFootView(this);
		// Passing false keeps the loading or no-data footer from being selectable.
		mListview.addFooterView(mFootView, null, false);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MsgItem item = mAdapter.getItem(position);
				// Type 50 loads the task detail, type 7 fetches a video and opens a fragment when
				// the ids are present, and the LUKUANGYUCE type starts navigation to the item's
				// coordinates.
				if (YAOYAONAVIGATION == Integer.parseInt(msgType)) {
					mSelectTaskId = item.relationId;
					getNavigateTaskDetail(mSelectTaskId);
				} else if (7 == Integer.parseInt(msgType)) {
					if (!TextUtils.isEmpty(item.vid)) {
						getAlarmVideoUrl(item.vid);
					}
					if (!TextUtils.isEmpty(item.relationId)) {
						BaseFragment.startActivity(MessageListActivity.this,
								getString(com.tordalia.roadlens.R.string.emergency_shooting), Constants.TYPE_FRAGMENT_SHORT_PUSH, item.relationId);
					}
				} else if (SystemWarnMessageType.LUKUANGYUCE.getType() == Integer.parseInt(msgType)) {
					// Navigation needs both coordinates; a parse failure is caught and nothing is
					// started.
					if (!TextUtils.isEmpty(item.lat) && !TextUtils.isEmpty(item.lng)) {
						try {
							double lat = Double.parseDouble(item.lat);
							double lng = Double.parseDouble(item.lng);
							Intent mIntent = new Intent(getApplicationContext(), NavigatioActivity.class);
							// Current device position from LocManager is passed as the start
							// point, and the item's coordinates as the destination.
							mIntent.putExtra("mLat", LocManager.getInstance().getMyLatitude());
							mIntent.putExtra("mLongitude", LocManager.getInstance().getMyLongitude());
							mIntent.putExtra("latitude", Double.parseDouble(item.lat));
							mIntent.putExtra("longitude", Double.parseDouble(item.lng));
							mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		});
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The total includes the footer while it is attached. For example, first 5 plus
				// visible 10 equals total 15, which means the list bottom is showing.
				if (totalItemCount == firstVisibleItem + visibleItemCount) {
					// Requests the next page only if one remains: with pages 3, page numbers 1 and
					// 2 are fetched after 0, and then it stops.
					if (pageNo < pages - 1 && getNext) {
						getNext = false;
						mFootView.showGetingProgress();
						netPost("msgListPage", PackagePostData.msgListPage(msgType, pageNo + 1), MsgListPageBean.class);
					}
				}
			}
		});
		// 删除item
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				MsgItem item = (MsgItem) parent.getAdapter().getItem(position);
				// 添加提示删除
				OFAlertDialog dialog = new OFAlertDialog(MessageListActivity.this);
				dialog.setTitles(R.string.notice);
				dialog.setMessage(R.string.deletemessage);
				dialog.setPositiveButton(getString(R.string.define));
				dialog.setNegativeButton(getString(com.tordalia.oxygen.R.string.cancel));
				dialog.setPositiveButtonListener(new View.OnClickListener() {
					public void onClick(View v) {
						// mItem is set only on confirm, so the later success handler removes the
						// confirmed item.
						mItem = item;
						deleteMsgList(item.recUid);
					}
				});
				dialog.show();
				return true;
			}
		});

		initTitle();
	}

	/**
	 * With no type, nothing loads; a non-numeric type falls back to 0 for the title only. Also
	 * zeroes this type's unread count, recomputes the total and fetches the current page.
	 */
	private void initTitle() {
		if (TextUtils.isEmpty(msgType)) {
			return;
		}
		int typeTitle = 0;
		try {
			typeTitle = Integer.parseInt(msgType);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		setTitles(DNAMessageType.getTypeString(typeTitle));
		MyApplication.messageCounts.put(msgType, 0);
		MyApplication.getMessageAllCount();
		getMsgList();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The intent must be replaced before reading msgType, or the old extra would be read.
		setIntent(intent);
		super.onNewIntent(intent);
		msgType = getIntent().getStringExtra("msgType");
		getIntent().getStringExtra("body");
		// Reset paging and the list so the new type starts from its first page; pages 0 also
		// blocks scroll paging until the reply arrives.
		pageNo = 0;
		pages = 0;
		mAdapter.clear();
		initTitle();
	}

	private void getMsgList() {
		mFootView.showGetingProgress();
		netPost("msgListPage", PackagePostData.msgListPage(msgType, pageNo), MsgListPageBean.class);
	}

	private void deleteMsgList(String recUid) {
		List<String> list = new ArrayList<String>();
		list.add(recUid);
		netPost("deleteMsgList", PackagePostData.deleteMsgList(list), OFBaseBean.class);
	}

	private void cleanAllMsg() {
		netPost("cleanAllMsg", PackagePostData.cleanAllMsg(msgType), OFBaseBean.class);
	}

	private void getAlarmVideoUrl(String vid) {
		netPost("getAlarmVideoUrl", PackagePostData.getAlarmVideoUrl(vid), AlarmVideoUrlBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage response) {
		super.uiSuccess(response);
		if ("msgListPage".equals(response.threadName)) {
			MsgListPageBean bean = (MsgListPageBean) response.responsebean;
			// The server's page values replace the local ones, so the next scroll request asks for
			// bean.pageNo + 1.
			pageNo = bean.pageNo;
			pages = bean.pages;

			for (MsgListPageBean.MsgItem item : bean.detail.msgList) {
				mAdapter.getData().add(item);
			}

			// A non-empty page drops the footer; an empty one turns it into a no-data notice.
			if (bean.detail.msgList.size() > 0) {
				mListview.removeFooterView(mFootView);
			} else {
				mFootView.showGetOverText(getString(R.string.no_data));
			}
			mAdapter.notifyDataSetChanged();
		} else if ("getAlarmVideoUrl".equals(response.threadName)) {
			AlarmVideoUrlBean bean = (AlarmVideoUrlBean) response.responsebean;

			// Hands the returned URL to any app that plays mp4 video.
			Uri uri = Uri.parse(bean.detail.url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/mp4");
			startActivity(intent);
		} else if ("deleteMsgList".equals(response.threadName)) {
			Toast.makeText(this, getString(R.string.delSuss), Toast.LENGTH_SHORT).show();
			mAdapter.removeItem(mItem);
		} else if ("cleanAllMsg".equals(response.threadName)) {
			Toast.makeText(this, getString(R.string.clear_success), Toast.LENGTH_SHORT).show();
			mAdapter.clear();
		}
		// Checked separately from the chain above; a reply matches at most one name, so the result
		// is the same.
		if ("navigateTaskDetail".equals(response.threadName)) {
			NavigateTaskDetailBean bean = (NavigateTaskDetailBean) response.responsebean;
			String status = bean.detail.status;
			if (!TextUtils.isEmpty(status)) {
				// Statuses 0, 3 and 4 ask before proceeding: OK opens the pre-navigation screen,
				// and Cancel sends status "3" for the task.
				if (status.equals("0") || status.equals("3") || status.equals("4")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MessageListActivity.this);
					builder.setMessage(R.string.can_shake_your_address);
					builder.setTitle(R.string.remind);
					// 点击确定
					builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 进入导航条
							Intent intent = new Intent(MessageListActivity.this, BeforNavigationActivity.class);
							intent.putExtra("relationId", mSelectTaskId);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});

					// 点击取消
					builder.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 关闭任务
							getNavigateTaskUpdateStatus(mSelectTaskId, "3");
						}
					});
					builder.create().show();
				} else if (status.equals("1")) {
					Intent intent = new Intent(MessageListActivity.this, BeforNavigationActivity.class);
					intent.putExtra("relationId", mSelectTaskId);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (status.equals("2") && !TextUtils.isEmpty(bean.detail.closeReason)) {
					String closeReason = bean.detail.closeReason;
					if (closeReason.equals("5") || closeReason.equals("3")) {
						Toast.makeText(MessageListActivity.this, R.string.you_have_get_address_current_task_is_complete, Toast.LENGTH_LONG).show();
					} else if (closeReason.equals("2")) {
						Toast.makeText(MessageListActivity.this, R.string.send_have_close_shake_task, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	public void uiError(OFNetMessage response) {
		// Only list-load errors are shown, as the server's result note in the footer; delete and
		// clear errors have no handler here.
		if ("msgListPage".equals(response.threadName)) {
			mFootView.showGetOverText(response.responsebean.resultNote);
		}
	}

	@Override
	public void uiFailure(OFNetMessage response) {
		if ("msgListPage".equals(response.threadName)) {
			mFootView.showGetOverText(response.errors);
		}
	}

	@Override
	public void uiFinish(OFNetMessage response) {
		super.uiFinish(response);
		// Runs after success and after failure alike, so paging is re-enabled whatever the result.
		if ("msgListPage".equals(response.threadName)) {
			getNext = true;
		}
	}

	/**
	 * Holds the loaded messages in page order; uiSuccess appends to getData() directly and then
	 * calls notifyDataSetChanged itself.
	 */
	class MessageAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ArrayList<MsgItem> data = new ArrayList<MsgItem>();

		public MessageAdapter(Context c) {
			inflater = LayoutInflater.from(c);
		}

		public ArrayList<MsgItem> getData() {
			return data;
		}

		public void clear() {
			data.clear();
			notifyDataSetChanged();
		}

		/**
		 * Removes the object held in mItem from the backing list and refreshes the view.
		 */
		public void removeItem(MsgItem item) {
			data.remove(item);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public MsgItem getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, so ids change when items are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflate and look up the text views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.messagelistitem, null);
				holder = new ViewHolder();
				holder.detail = (TextView) convertView.findViewById(R.id.txt_detail);
				holder.localtime = (TextView) convertView.findViewById(R.id.localtime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MsgItem item = data.get(position);
			holder.detail.setText(item.msg);
			holder.localtime.setText(item.time);
			return convertView;
		}

	}

	class ViewHolder {
		TextView detail, localtime;
	}

	/**
	 * Opens an external map app at the coordinates through an intent URI. If building or starting
	 * that intent throws, it shows an install notice and opens a web page instead.
	 */
	protected void IntentBaiDuNaviPickedMe(double lat, double lon) {
		try {
			Intent intent = Intent
					.getIntent("intent://map/marker?location=" + lat + "," + lon + "&title=" + getString(R.string.title_url) + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent); // 启动调用
		} catch (Exception e) {
			Toast.makeText(this, R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6"));
			startActivity(intent);
			e.printStackTrace();
		}
	}

	/**
	 * 获取摇一摇接单任务详情
	 */
	private void getNavigateTaskDetail(String taskId) {
		// The progress HUD is keyed by the request name.
		showProgressHUD(null, "navigateTaskDetail");
		netPost("navigateTaskDetail", PackagePostData.navigateTaskDetail(taskId), NavigateTaskDetailBean.class);
	}

	/**
	 * Sends a new status for the task; here it is only called with "3" from the Cancel button.
	 */
	private void getNavigateTaskUpdateStatus(String taskId, String status) {
		showProgressHUD(null, "navigateTaskUpdateStatus");
		netPost("navigateTaskUpdateStatus", PackagePostData.navigateTaskUpdateStatus(taskId, status), OFBaseBean.class);
	}
}
