package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车辆体检
 */
public class VehicleExamBean extends OFBaseBean implements Serializable {

	/**
	 * Changing this breaks reading VehicleExamBean data serialized under the old value.
	 */
	private static final long serialVersionUID = 1L;

	public static class VehicleExam implements Serializable{
		public String name;
		public int contenttype;  //内容的类型 1：内容只有一个值 2：包含的内容要展开显示 3：内容分 "符合" "否"两个值
		public String detail;
		public String title;//检测内容
		public int type; //1: 正常 2: 异常
		public String paramName; //参数名
		public String paramValue; //参数值
		public String penaltyDesc;//扣分原因 (异常时显示)
	}

	/**
	 * Each category is a separate list and any of them may be null, so check each one before
	 * iterating.
	 */
	public static class Detail implements Serializable{
		public ArrayList<VehicleExam> genericNetwork; // 数据网络
		public ArrayList<VehicleExam> power; //动力
		public ArrayList<VehicleExam> chassis; //底盘
		public ArrayList<VehicleExam> body; //车身
		public ArrayList<VehicleExam> other; //其他
		public ArrayList<VehicleExam> hisTroubleCode;//历史故障码 代表车辆故障异常项
	}

	public static class PointsTask{
		public int points; //获得积分数量
		public String name; //任务名称
		public String key; //任务类型
	}

	public Detail detail;
	/**
	 * pointsTask sits beside detail, not inside it.
	 */
	public PointsTask pointsTask;
}
