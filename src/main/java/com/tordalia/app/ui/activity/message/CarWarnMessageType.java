package com.tordalia.app.ui.activity.message;

import com.apai.xfinder4personal.R;

/** 消息提醒类型 codes of Message */
public enum CarWarnMessageType {

	
	/**
	 * Each constant pairs a message type code with a service id, a title string and an icon.
	 * Several constants share one icon.
	 */
	DIANHUO(17, 9006, R.string.car_ignition_msg, R.drawable.cxz_info_icon_fire),
	GUZHANG(1, 1000, R.string.car_trouble_msg, R.drawable.cxz_info_icon_fault),

	BAOYANG(2, 3000, R.string.car_service_msg, R.drawable.cxz_info_icon_maintain),
	BEITUODIAO(10, 8000, R.string.car_ispull_msg, R.drawable.cxz_info_icon_trail_car),
	DIDIANYA(8, 6000, R.string.low_voltage_msg, R.drawable.cxz_info_icon_low_voltage),
	DUANDIAN(9, 7000, R.string.offline_msg, R.drawable.cxz_info_icon_offline),
	SHOUSHA(34, 9100, R.string.no_la_shou_sha, R.drawable.cxz_info_icon_low_voltage),
	CHEMENG(35, 9101, R.string.che_meng_wei_guan, R.drawable.cxz_info_icon_low_voltage),
	TAIYA(36, 9102, R.string.tai_ya_yi_chang, R.drawable.cxz_info_icon_low_voltage),
	LOWOIL(37, 9103, R.string.low_oil, R.drawable.cxz_info_icon_low_voltage),//低油量
	RENOTODIANHU(79, 9201, R.string.remote_ignition, R.drawable.cxz_info_icon_maintain), //远程点火
	FANGHU(77, 9202, R.string.protective, R.drawable.cxz_info_icon_maintain);//设防
	
	private int type;
	private int serviceId;
	private int stringId;
	
	private int drawId;
	
	/**
	 * Enum constants are single shared instances, so unread and switchflag set here are seen by
	 * every user of that constant for the life of the process.
	 */
	private int unread;
	private String switchflag = "0";
	/**
	 * Returns the type codes in declaration order, starting with DIANHUO's 17.
	 */
	public static Integer[] getTypes(){
		CarWarnMessageType[] res = CarWarnMessageType.values();
		Integer[] rt = new Integer[res.length];
		for (int i = 0; i < res.length; i++) {
			rt[i] = Integer.valueOf(res[i].type);
		}
		return rt;
	}
	/**
	 * Returns the title of the first constant whose type matches. An unknown code, such as 0,
	 * falls back to the generic message alert string.
	 */
	public static int getTypeString(int type){
		for (CarWarnMessageType res : CarWarnMessageType.values()) {
			if (res.type==type) {
				return res.stringId;
			}
		}
		return R.string.messagealert;
	}
	

	private CarWarnMessageType(int type, int serviceId, int stringId,int drawId) {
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
