/*
 * Holds a car series: its text fields are public strings, and parentid sits behind a getter and
 * setter. All nine values, parentid included, travel together through a Parcel.
 */
package com.tordalia.app.info;

import android.os.Parcel;
import android.os.Parcelable;

public class Series implements Parcelable {
	public String imageUrl;
	public String name;
	public String priceRange;
	public String parentName;
	public String iD;
	public String galleryImageCount;
	public String displacement;
	public String level;
	/** Group id of the parent name, set by the list for its section headers. */
	private long parentid;

	public Series() {
	}

	public long getParentid() {
		return parentid;
	}

	public void setParentid(long parentid) {
		this.parentid = parentid;
	}

	/**
	 * Reads the values back in the order writeToParcel uses: eight strings, then parentid as a
	 * long. Reading the long at any other position would shift every value after it.
	 */
	protected Series(Parcel in) {
		imageUrl = in.readString();
		name = in.readString();
		priceRange = in.readString();
		parentName = in.readString();
		iD = in.readString();
		galleryImageCount = in.readString();
		displacement = in.readString();
		level = in.readString();
		parentid = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeString(name);
		dest.writeString(priceRange);
		dest.writeString(parentName);
		dest.writeString(iD);
		dest.writeString(galleryImageCount);
		dest.writeString(displacement);
		dest.writeString(level);
		dest.writeLong(parentid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * CREATOR is the static field Android uses to rebuild a Series from a Parcel. newArray only
	 * allocates the array and leaves every slot null.
	 */
	public static final Creator<Series> CREATOR = new Creator<Series>() {
		@Override
		public Series createFromParcel(Parcel in) {
			return new Series(in);
		}

		@Override
		public Series[] newArray(int size) {
			return new Series[size];
		}
	};
}
