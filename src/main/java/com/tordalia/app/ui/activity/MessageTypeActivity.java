/*
 * Lists the DNAMessageType entries with unread counts and opens the message list for a tapped
 * type. It also has a mode in which the adapter shows per-type reminder switches for a car.
 * freshData copies counts from MyApplication.messageCounts and puts the adapter in list mode.
 * getMsgRemind, run when a car is picked through actionCarItem, loads flags from the server and
 * turns switch mode on. switchMsgRemind posts only changed flags, resetSwitch restores saved
 * states after an error or failure, and a broadcast registered in onResume returns the adapter to
 * list mode.
 */
package com.tordalia.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetMsgRemindBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.message.DNAMessageType;
import com.tordalia.app.ui.activity.message.MessageTypeAdapter;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.view.SectionedAdapter;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.interf.IActionBarCarItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MessageTypeActivity extends BaseActivtiy implements IActionBarCarItem {
	public static String AttributeName = "IS_SEND_MSG";

	public CarInfo curCarInfo;
	private MessageTypeAdapter mAdapter;
	private ListView mListView;
	MyMsgReciver mMsgReciver;

	class ViewHolder {
		TextView headerText;
	}

	/**
	 * 标识是否是开关状态
	 */
	private boolean mIsSwitch = false;
	private DNAMessageType[] typeDatas = DNAMessageType.values();
	/**
	 * Last server flags, aligned by index with typeDatas and null until a getMsgRemind reply
	 * arrives.
	 */
	private String[] mSwitchStates = new String[typeDatas.length];
	SectionedAdapter adapter = new SectionedAdapter() {
		@Override
		protected View getHeaderView(String caption, int sectionIndex, View convertView, ViewGroup parent) {

			ViewHolder holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.maintainguide_listitem, null);
			holder.headerText = (TextView) convertView.findViewById(R.id.maintainguide_name);
			holder.headerText.setText(caption);
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagetypelist);
		setTitles(R.string.messagealert);
		curCarInfo = MyApplication.getDefaultCar();
		mListView = (ListView) findViewById(R.id.listView1);
		mAdapter = new MessageTypeAdapter(this);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The type goes into the extra as a string; type "55" opens
				// MessageMonthListActivity and any other type opens MessageListActivity.
				DNAMessageType itemType = mAdapter.getItem(position);
				intent.putExtra("msgType", String.valueOf(itemType.getType()));
				if (String.valueOf(itemType.getType()).equals("55")) {
					// 月报
					intent.setClass(MessageTypeActivity.this, MessageMonthListActivity.class);
				} else {
					// 有数据的列表
					intent.setClass(MessageTypeActivity.this, MessageListActivity.class);
				}

				startActivity(intent);

			}
		});
		mMsgReciver = new MyMsgReciver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen refreshes unread counts and leaves switch mode before the
		// receiver is registered.
		mActionBar.showCar(null);
		freshData();
		registerReceiver(mMsgReciver, new IntentFilter("com.tordalia.msg.receiver")); // 接收推送消息后，通知开关状态改变
	}

	@Override
	protected void onDestroy() {
		if (mMsgReciver != null) {
			// Unregisters the receiver created in onCreate and registered in onResume.
			unregisterReceiver(mMsgReciver);
		}
		super.onDestroy();
	}

	private void freshData() {
		for (int i = 0, length = typeDatas.length; i < length; i++) {
			DNAMessageType msgType = typeDatas[i];
			// Keys are the type number as a string, and missing keys give 0. For example, with
			// messageCounts holding only "55" → 2, type 55 shows 2 unread and every other type
			// shows 0.
			msgType.setUnread(MyApplication.messageCounts.get(String.valueOf(msgType.getType())) != null ? MyApplication.messageCounts.get(String.valueOf(msgType.getType())).intValue() : 0);
		}
		mAdapter.setmIsSwitch(false);
		mAdapter.notifyDataSetChanged();
	}

	private void getMsgRemind() {
		if (curCarInfo == null) {
			return;
		}
		showProgressHUD("", "getMsgRemind");
		netPost("getMsgRemind", PackagePostData.getMsgRemind(curCarInfo.objId), GetMsgRemindBean.class);
	}

	// 当前列表中数据与原始数据网络数据进行比对
	private boolean switchHasChange() {
		// Returns true when each current flag equals the saved server value at its index, so true
		// means no switch has changed.
		String[] currentSwitches = new String[typeDatas.length];
		for (int i = 0; i < typeDatas.length; i++) {
			currentSwitches[i] = typeDatas[i].getSwitchflag();
		}
		return Arrays.equals(mSwitchStates, currentSwitches);
	}

	private void switchMsgRemind() {
		if (curCarInfo == null) {
			return;
		}
		// With nothing changed, the adapter just leaves switch mode and no request is sent.
		if (switchHasChange()) {
			mAdapter.setmIsSwitch(false);
			mAdapter.notifyDataSetChanged();
			return;
		}
		JSONArray array = new JSONArray();
		try {
			// Only types whose flag differs from the saved server value are added, each as its
			// serviceId, IS_SEND_MSG and the new flag.
			for (int i = 0; i < typeDatas.length; i++) {
				DNAMessageType type = typeDatas[i];
				if (type != null && !type.getSwitchflag().equals(mSwitchStates[i])) {
					JSONObject jsObj = new JSONObject();
					jsObj.put("serviceId", type.getServiceId());
					jsObj.put("attributeName", AttributeName);
					jsObj.put("attributeValue", type.getSwitchflag());
					array.put(jsObj);
				}
			}
		} catch (JSONException e) {
			// A JSONException is only logged; entries built before it are still posted.
			e.printStackTrace();
		}
		showProgressHUD("", "switchMsgRemind");
		netPost("switchMsgRemind", PackagePostData.switchMsgRemind(curCarInfo.objId, array), null);
	}

	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("getMsgRemind".equals(netMessage.threadName)) {
			GetMsgRemindBean resultBean = (GetMsgRemindBean) netMessage.responsebean;
			ArrayList<GetMsgRemindBean.ServiceAttr> attrs = resultBean.detail.serviceAttrList;
			// typeDatas 是list的引用 修改其内元素也就修改了list中的元素
			for (int i = 0; i < typeDatas.length; i++) {
				DNAMessageType type = typeDatas[i];
				// Each type defaults to "0" and takes the value of any entry whose numeric
				// serviceId matches, with the last match winning. Entries with a non-numeric
				// serviceId are logged and skipped.
				type.setSwitchflag("0"); // 默认为关闭
				for (GetMsgRemindBean.ServiceAttr serviceAttr : attrs) {
					try {
						int serId = Integer.parseInt(serviceAttr.serviceId);
						if (type.getServiceId() == serId) {
							type.setSwitchflag(serviceAttr.attributeValue);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				}
				// 保存为原始网络数据
				mSwitchStates[i] = type.getSwitchflag();
			}
			// The adapter shows switches only after both the flags and the saved states are
			// filled.
			mAdapter.setmIsSwitch(true);
			mAdapter.notifyDataSetChanged();

		} else if ("switchMsgRemind".equals(netMessage.threadName)) {
			Toast.makeText(getBaseContext(), R.string.set_sucess, Toast.LENGTH_LONG).show();
			// A successful save does not refresh mSwitchStates, so the saved states keep the
			// values from the last load.
			mAdapter.setmIsSwitch(false);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiError(OFNetMessage netMessage) {
		if ("switchMsgRemind".equals(netMessage.threadName)) {
			resetSwitch();
		}
		super.uiError(netMessage);
	}

	@Override
	public void uiFailure(OFNetMessage netMessage) {
		if ("switchMsgRemind".equals(netMessage.threadName)) {
			resetSwitch();
		}
		super.uiFailure(netMessage);
	}

	private void resetSwitch() {
		for (int i = 0; i < typeDatas.length; i++) {
			// Every saved state is copied back, including null ones when no load has succeeded.
			typeDatas[i].setSwitchflag(mSwitchStates[i]);
		}
		mAdapter.setmIsSwitch(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void actionCarItem(CarInfo carInfo) {
		// Picking a car loads its flags and, on success, enters switch mode.
		this.curCarInfo = carInfo;
		getMsgRemind();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// 接收推送消息后，通知开关状态改变
	private class MyMsgReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast only takes the adapter out of switch mode; the flags in typeDatas are
			// left unchanged.
			if (mAdapter != null) {
				mAdapter.setmIsSwitch(false);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
