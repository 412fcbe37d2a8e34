/*
 * Holds a store's name, city, id and three phone numbers as public strings, and can be written to
 * and read back from a Parcel so it can be passed between Android components.
 */
package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreInfo implements Parcelable {
	public String storeName;
	public String cityName;
	public String cityId;
	public String storeId;
	public String salePhone;
	public String servicePhone;
	public String rescuePhone;

	public StoreInfo() {
	}

	/**
	 * Reads the seven strings in the order writeToParcel writes them. Both methods must change
	 * together, or the phone numbers and ids get shifted into the wrong fields.
	 */
	protected StoreInfo(Parcel in) {
		storeName = in.readString();
		cityName = in.readString();
		cityId = in.readString();
		storeId = in.readString();
		salePhone = in.readString();
		servicePhone = in.readString();
		rescuePhone = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(storeName);
		dest.writeString(cityName);
		dest.writeString(cityId);
		dest.writeString(storeId);
		dest.writeString(salePhone);
		dest.writeString(servicePhone);
		dest.writeString(rescuePhone);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * CREATOR is the static field Android uses to rebuild a StoreInfo from a Parcel; newArray
	 * leaves every slot null.
	 */
	public static final Creator<StoreInfo> CREATOR = new Creator<StoreInfo>() {
		@Override
		public StoreInfo createFromParcel(Parcel in) {
			return new StoreInfo(in);
		}

		@Override
		public StoreInfo[] newArray(int size) {
			return new StoreInfo[size];
		}
	};
}
