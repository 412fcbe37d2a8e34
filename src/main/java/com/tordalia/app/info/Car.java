/*
 * Holds a car's name, prices, year and id as public strings, and can be written to and read back
 * from a Parcel.
 */
package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

public class Car implements Parcelable {
	public String name;
	public String merchantPrice;
	public String reCommondPrice;
	public String year;
	public String iD;

	public Car() {
	}

	/**
	 * Reads the five strings in the exact order writeToParcel writes them. A field added to one
	 * method must be added at the same place in the other, or the values land in the wrong fields.
	 */
	protected Car(Parcel in) {
		name = in.readString();
		merchantPrice = in.readString();
		reCommondPrice = in.readString();
		year = in.readString();
		iD = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(merchantPrice);
		dest.writeString(reCommondPrice);
		dest.writeString(year);
		dest.writeString(iD);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Car> CREATOR = new Creator<Car>() {
		@Override
		public Car createFromParcel(Parcel in) {
			return new Car(in);
		}

		@Override
		public Car[] newArray(int size) {
			return new Car[size];
		}
	};
}
