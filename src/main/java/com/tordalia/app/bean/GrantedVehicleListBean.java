/*
 * Unlike its neighbours, it does not extend OFBaseBean and has no fields. It only serves as the
 * enclosing type for GrantedVehicle.
 */
package com.tordalia.app.bean;

public class GrantedVehicleListBean {

	public static class GrantedVehicle {
		public String curUser;
		public String lpno;
		public String curUserPhone;
		public String serviceTypeDesc;
		public String distance;
		public String picture;
		public String objId;
		public String idName;
	}
}
