package com.tordalia.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetMsgRemindBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.app.ui.activity.MessageMonthListActivity;
import com.tordalia.app.ui.activity.message.CarWarnMessageType;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.interf.IActionBarCarItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lists warning message types with unread counts. After a car is chosen, it switches the rows to
 * on/off toggles loaded from the server.
 */
public class CarWarnMessageFragment extends BaseFragment implements IActionBarCarItem {
	private ListView mListView;
	private MessageTypeAdapter mAdapter;
	/**
	 * Switch flags as last received from getMsgRemind, indexed like typeDatas. Used to roll
	 * toggles back when switchMsgRemind fails.
	 */
	private String[] mSwitchStates;
	/**
	 * Enum constants are shared, so flags and counts set here are what the adapter (which calls
	 * values() itself) shows, at the same indexes.
	 */
	private CarWarnMessageType[] typeDatas = CarWarnMessageType.values();
	public CarInfo curCarInfo;
	MyMsgReciver mMsgReciver;
	public CarWarnMessageFragment(){
		mSwitchStates = new String[typeDatas.length];
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_message_type_list, container, false);

		setTitles(R.string.messagealert);
		curCarInfo = MyApplication.getDefaultCar();
		mListView = (ListView) root.findViewById(R.id.listView1);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mAdapter = new MessageTypeAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				CarWarnMessageType msg = mAdapter.getItem(position);
				intent.putExtra("msgType", String.valueOf(msg.getType()));
				// Only type 55 opens the month list; every other type opens the plain list.
				if(String.valueOf(msg.getType()).equals("55")){
					intent.setClass(getActivity(), MessageMonthListActivity.class);
				} else {
					intent.setClass(getActivity(), MessageListActivity.class);
				}
				startActivity(intent);
			}
		});

		mMsgReciver = new MyMsgReciver();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereads unread counts and always leaves toggle mode.
		freshData();
		getActivity().registerReceiver(mMsgReciver, new IntentFilter("com.tordalia.msg.receiver"));
	}
	
	@Override
	public void onDestroy() {
		if(mMsgReciver!=null){
			getActivity().unregisterReceiver(mMsgReciver);
		}
		super.onDestroy();
	}
	
	private void freshData(){
		for (int i = 0, m = typeDatas.length; i < m; i++) {
			CarWarnMessageType msg = typeDatas[i];
			// A type missing from messageCounts shows 0.
			msg.setUnread(MyApplication.messageCounts.get(String.valueOf(msg.getType()))!=null?MyApplication.messageCounts.get(String.valueOf(msg.getType())):0);
		}
		
		mAdapter.setmIsSwitch(false);
		mAdapter.notifyDataSetChanged();
	}
	
	
	//屏蔽推送消息时的获取该界面开关状态
	private void getMsgRemind(){
		// No car selected means no request.
		if (curCarInfo==null) {
			return;
		}
		showProgressHUD("", "getMsgRemind");
		netPost("getMsgRemind", PackagePostData.getMsgRemind(curCarInfo.objId), GetMsgRemindBean.class);
		
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		
		if ("getMsgRemind".equals(netMessage.threadName)) {
			GetMsgRemindBean bean = (GetMsgRemindBean) netMessage.responsebean;
			ArrayList<GetMsgRemindBean.ServiceAttr> items = bean.detail.serviceAttrList;
			for (int i = 0, m = typeDatas.length; i < m; i++) {
				CarWarnMessageType msg = typeDatas[i];
				// Start each type at "0", so a type the server does not list ends up off. If
				// several attributes match, the last one wins.
				msg.setSwitchflag("0");
				for (Iterator<GetMsgRemindBean.ServiceAttr> iterator = items.iterator(); iterator.hasNext();) {
					GetMsgRemindBean.ServiceAttr serviceAttr = iterator.next();
					try {
						int serviceId = Integer.parseInt(serviceAttr.serviceId);
						if (msg.getServiceId()==serviceId) {
							msg.setSwitchflag(serviceAttr.attributeValue);
						}
					} catch (NumberFormatException e1) {
						// An attribute with a non-numeric serviceId is skipped; the remaining ones
						// are still applied.
						e1.printStackTrace();
					}
				}
				mSwitchStates[i] = msg.getSwitchflag();
			}
			mAdapter.setmIsSwitch(true);
			mAdapter.notifyDataSetChanged();
			
		} else if("switchMsgRemind".equals(netMessage.threadName)){
			Toast.makeText(getActivity(), R.string.set_sucess, Toast.LENGTH_LONG).show();
			mAdapter.setmIsSwitch(false);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void uiError(OFNetMessage netMessage) {
		// Put the toggles back to the server's last state before the base class reports the error.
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
	
	/**
	 * If getMsgRemind never succeeded, the snapshot holds nulls, and those rows render unchecked.
	 */
	private void resetSwitch(){
		for (int i = 0, m = typeDatas.length; i < m; i++) {
			CarWarnMessageType msg = typeDatas[i];
			msg.setSwitchflag(mSwitchStates[i]);
		}
		mAdapter.setmIsSwitch(false);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void actionCarItem(CarInfo carInfo) {
		this.curCarInfo = carInfo;
		getMsgRemind();
	}
	

	public class MessageTypeAdapter extends BaseAdapter {
		private CarWarnMessageType[] messages;

		private LayoutInflater mInflater;

		private boolean mIsSwitch;

		public MessageTypeAdapter(Context context) {
			this.messages = CarWarnMessageType.values();
			this.mIsSwitch = false;
			this.mInflater = LayoutInflater.from(context);
		}

		public void setmIsSwitch(boolean mIsSwitch) {
			this.mIsSwitch = mIsSwitch;
		}

		@Override
		public int getCount() {
			return messages.length;
		}

		@Override
		public CarWarnMessageType getItem(int position) {
			return messages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// convertView is never reused, so every row gets its own listener and tag.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.messagetypeitem, null);
			holder.imageicon = (ImageView)convertView.findViewById(R.id.imageicon);
			holder.txt_title = (TextView)convertView.findViewById(R.id.msgtype_title);
			holder.btn_unread =(TextView) convertView.findViewById(R.id.msgtype_num);
			holder.indicatorlayout = (View) convertView.findViewById(R.id.indicatorlayout);
			holder.tb_toggle = (ToggleButton) convertView.findViewById(R.id.my_toogle);
			// The listener reads the row from the tag, not from position. setChecked below fires
			// it when the state changes, and it writes back the same flag.
			holder.tb_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton _view, boolean isChecked) {
					Integer pos = (Integer) _view.getTag();
					CarWarnMessageType bean = getItem(pos);
					if(bean!=null){
						bean.setSwitchflag(isChecked?"1":"0");
					}
				}
			});
			convertView.setTag(holder);
			
			CarWarnMessageType item = getItem(position);
			if (mIsSwitch) {
				holder.indicatorlayout.setVisibility(View.GONE);
				holder.tb_toggle.setVisibility(View.VISIBLE);
				// Rows 10 and 11 never get a toggle.
				if (10 == position || 11 == position) {
					holder.tb_toggle.setVisibility(View.GONE);
				} else {
					holder.tb_toggle.setVisibility(View.VISIBLE);
				}
				
			} else {
				holder.indicatorlayout.setVisibility(View.VISIBLE);
				holder.tb_toggle.setVisibility(View.GONE);
				if (item.getUnread()>0) {
					holder.btn_unread.setVisibility(View.VISIBLE);
					// Counts above 99 are capped, e.g. 120 shows "99+".
					String unread = item.getUnread()>99?"99+":(""+item.getUnread());
					holder.btn_unread.setText(unread);
				} else {
					// INVISIBLE keeps the badge's space, so the rows stay aligned.
					holder.btn_unread.setVisibility(View.INVISIBLE);
				}
			}
			
			CarWarnMessageType data = getItem(position);
			holder.txt_title.setText(data.getStringId());
			boolean isSelect = "1".equals(data.getSwitchflag());
			// The tag must be set before setChecked, because the listener needs it.
			holder.tb_toggle.setTag(Integer.valueOf(position));
			holder.tb_toggle.setChecked(isSelect);
			return convertView;
		}
		
		 private class ViewHolder {
			 public ImageView imageicon;
			 public TextView headerText;
	         public TextView  txt_title;
	         public View  indicatorlayout;
	         public TextView btn_unread;
	         public ToggleButton tb_toggle;
	     }

	}
	
	
	
	private class MyMsgReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only redraws outside toggle mode; unread counts change only in freshData.
			if (mAdapter != null) {
				mAdapter.setmIsSwitch(false);
				mAdapter.notifyDataSetChanged();
			}

		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
