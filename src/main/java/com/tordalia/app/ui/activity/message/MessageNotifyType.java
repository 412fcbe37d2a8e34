package com.tordalia.app.ui.activity.message;

import com.apai.xfinder4personal.R;

/** 消息提醒类型 codes of Message */
public enum MessageNotifyType {
	/**
	 * MessageNotifyAdapter treats positions 0 and 13 as headers. These match the ordinals of
	 * HeaderViewOne and HeaderViewTwo when the constants are passed in order, so inserting a
	 * constant before HeaderViewTwo breaks the layout.
	 */
	HeaderViewOne(0, 0, R.string.car_ignition_msg),

	DIANHUO(17, 9006, R.string.car_ignition_msg),
	BAOYANG(2, 3000, R.string.car_service_msg),
	GUZHANG(1, 1000, R.string.car_trouble_msg),
	BEITUODIAO(10, 8000, R.string.car_ispull_msg),
	DIDIANYA(8, 6000, R.string.low_voltage_msg),
	DUANDIAN(9, 7000, R.string.offline_msg),
	SHOUSHA(34, 9100, R.string.no_la_shou_sha),
	CHEMENG(35, 9101, R.string.che_meng_wei_guan),
	TAIYA(36, 9102, R.string.tai_ya_yi_chang),
	LOWOIL(37, 9103, R.string.low_oil),//低油量
	RENOTODIANHU(79, 9201, R.string.remote_ignition_msg), //远程点火
	FANGHU(77, 9202, R.string.protective_msg),//设防
	
	HeaderViewTwo(0, 0, R.string.car_ignition_msg),

	BAOXIAN(16, 9003, R.string.car_insure_msg),
	WARMREMID(19, 19, R.string.warm_msg),
	LUKUANGYUCE(75, 9200, R.string.zhinnengTixing), //路况预测

	;

	private int type;
	private int serviceId;
	private int stringId;

	/**
	 * These fields live on shared enum constants, so their values are global for the process.
	 */
	private int unread;
	private String switchflag = "0";

	public static Integer[] getTypes() {
		MessageNotifyType[] res = MessageNotifyType.values();
		Integer[] rt = new Integer[res.length];
		for (int i = 0; i < res.length; i++) {
			rt[i] = Integer.valueOf(res[i].type);
		}
		return rt;
	}

	/**
	 * Type 0 matches HeaderViewOne first and yields car_ignition_msg. Codes with no match fall
	 * back to messagealert.
	 */
	public static int getTypeString(int type) {
		for (MessageNotifyType res : MessageNotifyType.values()) {
			if (res.type == type) {
				return res.stringId;
			}
		}
		return R.string.messagealert;
	}

	private MessageNotifyType(int type, int serviceId, int stringId) {
		this.type = type;
		this.serviceId = serviceId;
		this.stringId = stringId;
	}

	public int getType() {
		return type;
	}

	public int getServiceId() {
		return serviceId;
	}

	public int getStringId() {
		return stringId;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public String getSwitchflag() {
		return switchflag;
	}

	public void setSwitchflag(String switchflag) {
		this.switchflag = switchflag;
	}
}
