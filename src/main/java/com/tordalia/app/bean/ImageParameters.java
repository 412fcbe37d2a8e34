/*
 * Carries three orientation values across a Parcel. The protected constructor reads the fields in
 * exactly the order writeToParcel writes them, so the two must change together.
 */
package com.tordalia.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageParameters implements Parcelable {
	public boolean mIsPortrait;
	public int mDisplayOrientation;
	public int mLayoutOrientation;

	public ImageParameters() {
	}

	/**
	 * Reads a byte, then two ints. Portrait true is written as byte 1 and reads back as true,
	 * because any nonzero byte counts as true.
	 */
	protected ImageParameters(Parcel in) {
		mIsPortrait = in.readByte() != 0;
		mDisplayOrientation = in.readInt();
		mLayoutOrientation = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (mIsPortrait ? 1 : 0));
		dest.writeInt(mDisplayOrientation);
		dest.writeInt(mLayoutOrientation);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android needs this public static CREATOR field to rebuild Parcelable instances from a
	 * Parcel.
	 */
	public static final Creator<ImageParameters> CREATOR = new Creator<ImageParameters>() {
		@Override
		public ImageParameters createFromParcel(Parcel in) {
			return new ImageParameters(in);
		}

		@Override
		public ImageParameters[] newArray(int size) {
			return new ImageParameters[size];
		}
	};
}
