/*
 * Holds the data for one vehicle as public fields, read directly by calling code. It supplies a
 * display name, two binding checks and Parcelable support. Only the nine fields declared before
 * the Parcel constructor are written and read; the remaining fields come back at their defaults
 * after unparceling.
 */
package com.tordalia.oxygen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CarInfo implements Parcelable{
	public  String objId;
	public  String idName;
	public int isBind;//是否绑定行车记录仪，1表示绑定
	public  String brandId;
	public  String brandName;
	public  String picture;
	public  String lpno;
	public  String productId;
	public  String productName;
	
	public CarInfo() {
	}
	
	/**
	 * Falls back to the plate number when idName is null or empty.
	 */
	public String getLpnoName(){
		if (TextUtils.isEmpty(idName)) {
			return lpno;
		}else {
			return idName;
		}
	}
	
	/**
	 * 是否绑定行车记录仪
	 * @return
	 */
	public boolean isBinded(){
		return 1==isBind;
	}
	
	/**
	 * Checks a different field from isBinded: true when tachographDeviceId is non-empty,
	 * regardless of isBind.
	 */
	public boolean isBindedRoadlens(){
		return !TextUtils.isEmpty(tachographDeviceId);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		  // Write order must match the read order in the Parcel constructor exactly, since a
		  // Parcel holds values by position rather than by name.
		  dest.writeString(objId);
		  dest.writeString(idName);
		  dest.writeInt(isBind);
		  dest.writeString(brandId);
		  dest.writeString(brandName);
		  dest.writeString(picture);
		  dest.writeString(lpno);
		  dest.writeString(productId);
		  dest.writeString(productName);
	}
	
	/**
	 * Required by the Parcelable contract; Android looks up this static field by name to rebuild
	 * instances from a Parcel.
	 */
	public static final Parcelable.Creator<CarInfo> CREATOR = new Parcelable.Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel source) {
            return new CarInfo(source);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };
	
	/**
	 * Private, so instances are rebuilt from a Parcel only through CREATOR.
	 */
	private CarInfo(Parcel source) {
        this.objId = source.readString();
        this.idName = source.readString();
        this.isBind = source.readInt();
        this.brandId = source.readString();
        this.brandName = source.readString();
        this.picture = source.readString();
        this.lpno = source.readString();
        this.productId = source.readString();
        this.productName = source.readString();
    }

	public String deviceId;
	public String deviceType;//GPS,CmmbGps,TwoG;
	public String objType;
	public int onlineStatus;//1在线,2离线
	public double longitude;//* 经度
	public double latitude;//* 纬度
	public String posTime;

	public String posMethod;//定位方式：是1：GPS；3：LBS；4：GPS/LBS混合(当定位方式为“LBS”时，经纬度均为“0”)
	public  int speed;// km/h
	public  int hasExtStatus;
	public int direction;

	public String serviceTypeName;
	public String serviceTypeDesc;
	public int invisibleStatus;//GPS隐身状态，为1表示已设置GPS隐身，其他状态为未设置GPS隐身
	public int powerType;//供电状态，为1表示已开启供电状态
	public String corpName;

	public String authId;
	public String authName;
	public String haveAuth;

	public String financeType;
	public String servicePhone;

	public String contractOverdue;
	public String curUser;
	public String curUserPhone;
	public String seriesName;

	public String dashboardMileage;
	public String offlineTime;

	public int isOwner;	//	表示当前登录用户是不是当前车辆类型，如果是管理员，为1表示是管理员，为0表示不是
	public int ispublic;

	public String vspId;

	public String engineNumber;
	public String vin;
	public String displacement;
	public String styleId;
	public String styleName;
	public String color;
	public String transmissionType;
	
	public String consultPhone;
	public String designateDriverPhone;
	public String insurancePhone;
	public String rescuePhone;
	public String salePhone;

	public String policyNo;
	public String existsContract;
	public String contractEndDate;
	public String contractStartDate;
	public String tachographDeviceId;
}
