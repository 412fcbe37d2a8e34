package com.tordalia.app.ui.activity.message;

import com.apai.xfinder4personal.R;

/** 消息提醒类型 codes of Message */
public enum DNAMessageType {
	/**
	 * The two header constants mark section starts for MessageTypeAdapter, which treats ordinals 0
	 * and 9 as headers. Adding or moving a constant before HeaderViewTwo shifts those positions
	 * and puts headers on the wrong rows.
	 */
	HeaderViewOne(0, 0, R.string.car_ignition_msg, 0),

	DIANHUO(17, 9006, R.string.car_ignition_msg, R.drawable.cxz_info_icon_fire),
	GUZHANG(1, 1000, R.string.car_trouble_msg, R.drawable.cxz_info_icon_fault),
	PENGZHANG(7, 5000, R.string.car_crash_msg, R.drawable.cxz_info_icon_collision),
	BAOYANG(2, 3000, R.string.car_service_msg, R.drawable.cxz_info_icon_maintain),
	CHAOSU(12, 9000, R.string.car_outspeed_msg, R.drawable.cxz_info_icon_hypervelocity),
	BEITUODIAO(10, 8000, R.string.car_ispull_msg, R.drawable.cxz_info_icon_trail_car),
	DIDIANYA(8, 6000, R.string.low_voltage_msg, R.drawable.cxz_info_icon_low_voltage),
	DUANDIAN(9, 7000, R.string.offline_msg, R.drawable.cxz_info_icon_offline),
	
	HeaderViewTwo(0, 0, R.string.car_ignition_msg, 0),
	/**
	 * MessageTypeAdapter hides the toggle at ordinals 10 and 11, which are these two constants.
	 */
	MONTHREPORT(55, 55, R.string.car_monty_report, R.drawable.cxz_info_icon_yuebao),
	DIDIREPORT(57, 57, R.string.didirescue_txt, R.drawable.cxz_info_icon_ddjy),
	BAOXIAN(16, 9003, R.string.car_insure_msg, R.drawable.cxz_info_icon_insurance),
	
	HUODONGZIXUN(18, 9005, R.string.news_msg, R.drawable.cxz_info_icon_activities_advisory),
	WARMREMID(19, 19, R.string.warm_msg, R.drawable.szy_message_heart),
	
	
	SHOUSHA(34, 9100, R.string.no_la_shou_sha, R.drawable.cxz_info_icon_low_voltage),
	CHEMENG(35, 9101, R.string.che_meng_wei_guan, R.drawable.cxz_info_icon_low_voltage),
	TAIYA(36, 9102, R.string.tai_ya_yi_chang, R.drawable.cxz_info_icon_low_voltage),
	LOWOIL(37, 9103, R.string.low_oil, R.drawable.cxz_info_icon_low_voltage),//低油量
	LUKUANGYUCE(75, 9200, R.string.zhinnengTixing, R.drawable.cxz_info_icon_low_voltage), 
	RENOTODIANHU(79, 9201, R.string.remote_ignition_msg, R.drawable.cxz_info_icon_low_voltage), //远程点火
	FANGHU(77, 9202, R.string.protective_msg, R.drawable.cxz_info_icon_low_voltage);//设防
	
	
	private int type;
	private int serviceId;
	private int stringId;
	
	private int drawId;
	
	/**
	 * Enum constants are shared instances, so these counters and flags are global state that every
	 * screen using the constant sees.
	 */
	private int unread;
	private String switchflag = "0";
	/**
	 * The result includes the headers' type 0 twice.
	 */
	public static Integer[] getTypes(){
		DNAMessageType[] res = DNAMessageType.values();
		Integer[] rt = new Integer[res.length];
		for (int i = 0; i < res.length; i++) {
			rt[i] = Integer.valueOf(res[i].type);
		}
		return rt;
	}
	/**
	 * Type 0 matches HeaderViewOne first, so it yields car_ignition_msg, not the fallback.
	 */
	public static int getTypeString(int type){
		for (DNAMessageType res : DNAMessageType.values()) {
			if (res.type==type) {
				return res.stringId;
			}
		}
		return R.string.messagealert;
	}
	

	private DNAMessageType(int type, int serviceId, int stringId,int drawId) {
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
