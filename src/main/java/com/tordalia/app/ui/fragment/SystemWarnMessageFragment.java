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
import com.tordalia.app.ui.activity.message.SystemWarnMessageType;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.interf.IActionBarCarItem;

import java.util.ArrayList;

public class SystemWarnMessageFragment extends BaseFragment implements IActionBarCarItem {
	
	public static String AttributeName = "IS_SEND_MSG";// 消息提醒
	public CarInfo curCarInfo;

	MyMsgReciver mMsgReciver;
	
	private ListView mListView;
	private MessageTypeAdapter mAdapter;
	private String[] mSwitchStates;
	private SystemWarnMessageType[] typeDatas = SystemWarnMessageType.values();

	{
		mSwitchStates = new String[typeDatas.length];
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View  view = inflater.inflate(R.layout.fragment_message_type_list, container, false);
		setTitles(R.string.messagealert);
		curCarInfo= MyApplication.getDefaultCar();

		mListView = (ListView) view.findViewById(R.id.listView1);
		
		
		return view;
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
				SystemWarnMessageType bean = mAdapter.getItem(position);
				intent.putExtra("msgType", String.valueOf(bean.getType()));
				if(String.valueOf(bean.getType()).equals("55")){
					intent.setClass(getActivity(), MessageMonthListActivity.class);
				}else{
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
		freshData();
		getActivity().registerReceiver(mMsgReciver, new IntentFilter(
				"com.tordalia.msg.receiver"));
	}

	@Override
	public void onDestroy() {
		if (mMsgReciver != null)
			getActivity().unregisterReceiver(mMsgReciver);
		super.onDestroy();
	}

	private void freshData() {

		for (int i = 0, len = typeDatas.length; i < len; i++) {
			SystemWarnMessageType eachData = typeDatas[i];
			eachData.setUnread(MyApplication.messageCounts.get(""+eachData.getType()) != null ? MyApplication.messageCounts.get(""+eachData.getType()) :  0);
		}

		mAdapter.setmIsSwitch(false);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取消息提醒开关状态
	 */
	private void getMsgRemind() {
		if(curCarInfo == null ) return;
		showProgressHUD("", "getMsgRemind");
		netPost("getMsgRemind", PackagePostData.getMsgRemind(curCarInfo.objId), GetMsgRemindBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("getMsgRemind".equals(netMessage.threadName)) {
			GetMsgRemindBean getMsgRemindBean = (GetMsgRemindBean) netMessage.responsebean;

			ArrayList<GetMsgRemindBean.ServiceAttr> tempList = getMsgRemindBean.detail.serviceAttrList;
			for (int i = 0; i < typeDatas.length; i++) {
				SystemWarnMessageType eachType = typeDatas[i];
				eachType.setSwitchflag("0");
				for (GetMsgRemindBean.ServiceAttr temp : tempList) {
					try {
						int serviceId = Integer.parseInt(temp.serviceId);
						if (eachType.getServiceId() == serviceId) {
							eachType.setSwitchflag(temp.attributeValue);
						}
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}
				}
				mSwitchStates[i] = eachType.getSwitchflag();
			}
			
			mAdapter.setmIsSwitch(true);
			mAdapter.notifyDataSetChanged();

		} else if ("switchMsgRemind".equals(netMessage.threadName)) {
			Toast.makeText(getActivity(), R.string.set_sucess, Toast.LENGTH_LONG).show();
			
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
	
	private void resetSwitch(){
		for (int i = 0; i < typeDatas.length; i++) {
			SystemWarnMessageType eachType = typeDatas[i];
			eachType.setSwitchflag(mSwitchStates[i]);
		}
		mAdapter.setmIsSwitch(false);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 切换车辆
	 * 
	 * @param carInfo
	 */
	@Override
	public void actionCarItem(CarInfo carInfo) {
		this.curCarInfo = carInfo;
		getMsgRemind();
	}

	public class MessageTypeAdapter extends BaseAdapter {

		private SystemWarnMessageType[] messages = SystemWarnMessageType.values();

		private LayoutInflater mInflater;
		private boolean mIsSwitch = false;

		public MessageTypeAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void setmIsSwitch(boolean mIsSwitch){
			this.mIsSwitch = mIsSwitch;
		}

		@Override
		public int getCount() {
			return messages.length;
		}

		@Override
		public SystemWarnMessageType getItem(int position) {
			return messages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.messagetypeitem, null);
			holder.imageicon 		 = (ImageView) convertView.findViewById(R.id.imageicon);
			holder.txt_title 		 = (TextView)  convertView.findViewById(R.id.msgtype_title);
			holder.btn_unread 		 = (TextView)  convertView.findViewById(R.id.msgtype_num);
			holder.indicatorlayout 	 = convertView.findViewById(R.id.indicatorlayout);
			holder.tb_toggle 		 = (ToggleButton) convertView.findViewById(R.id.my_toogle);
			holder.tb_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					Integer position=(Integer) buttonView.getTag();
					SystemWarnMessageType temp= getItem(position);
					if(null !=temp){
						temp.setSwitchflag(isChecked ?"1":"0");
					}
				}
			});

			convertView.setTag(holder);

			SystemWarnMessageType type = getItem(position);

			if (mIsSwitch) {
				holder.indicatorlayout.setVisibility(View.GONE);
				holder.tb_toggle.setVisibility(View.VISIBLE);
				if (10 != position && 11 != position) {
					holder.tb_toggle.setVisibility(View.VISIBLE);
				} else {
					holder.tb_toggle.setVisibility(View.GONE);
				}
			} else {
				holder.indicatorlayout.setVisibility(View.VISIBLE);
				holder.tb_toggle.setVisibility(View.GONE);
				if (type.getUnread() > 0) {
					holder.btn_unread.setVisibility(View.VISIBLE);
					String unreadcount = type.getUnread() > 99 ? "99+" : "" + type.getUnread();
					holder.btn_unread.setText(unreadcount);
				} else {
					holder.btn_unread.setVisibility(View.INVISIBLE);
				}
			}

			holder.txt_title.setText(type.getStringId());

			boolean isChecked = "1".equals(type.getSwitchflag());
			holder.tb_toggle.setTag(position);
			holder.tb_toggle.setChecked(isChecked);
			return convertView;
		}

		private class ViewHolder {
			public TextView btn_unread;
			public TextView headerText;
			public ImageView imageicon;
			public TextView txt_title;
			public View indicatorlayout;
			public ToggleButton tb_toggle;

		}
	}

	private class MyMsgReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(mAdapter != null){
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
