package com.tordalia.app.ui.activity.message;

import com.apai.xfinder4personal.R;

/**
 * 系统消息枚举
 */
public enum SystemWarnMessageType {

	/**
	 * These use the same type codes and service ids as the matching DNAMessageType constants.
	 * There are no header constants here.
	 */
	MONTHREPORT(55, 55, R.string.car_monty_report, R.drawable.cxz_info_icon_yuebao),
	BAOXIAN(16, 9003, R.string.car_insure_msg, R.drawable.cxz_info_icon_insurance),
	WARMREMID(19, 19, R.string.warm_msg, R.drawable.szy_message_heart),
	LUKUANGYUCE(75, 9200, R.string.zhinnengTixing, R.drawable.cxz_info_icon_insurance); //路况预测
	;

	/** 消息类型 */
	private int type;
	private int serviceId;
	/** 消息类型描述ID */
	private int stringId;
	/** 消息类型图片ID */
	private int drawId;
	/** 控制消息未读标识 */
	private int unread;
	/** 控制消息接收控制的开关  0 是关 1 是开 */
	private String switchflag = "0";

	/**
	 * Returns the type codes in declaration order, starting with 55.
	 */
	public static Integer[] getTypes() {
		SystemWarnMessageType[] res = SystemWarnMessageType.values();
		Integer[] rt = new Integer[res.length];
		for (int i = 0; i < res.length; i++) {
			rt[i] = Integer.valueOf(res[i].type);
		}
		return rt;
	}
	/**
	 * Unknown codes, including 0, fall back to the generic message alert string. The unread and
	 * switchflag values above are shared by every user of a constant.
	 */
	public static int getTypeString(int type){
		for (SystemWarnMessageType res : SystemWarnMessageType.values()) {
			if (res.type==type) {
				return res.stringId;
			}
		}
		return R.string.messagealert;
	}
	

	private SystemWarnMessageType(int type, int serviceId, int stringId,int drawId) {
		this.type = type;
		this.serviceId = serviceId;
		this.stringId = stringId;
		this.drawId=drawId;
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
	
	
	public int getDrawId() {
		return drawId;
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
