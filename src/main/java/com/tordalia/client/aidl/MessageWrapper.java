/*
 * Carries one chat message's fields, all strings, between components as a Parcelable, and flattens
 * them to the JSON kept with a chat row. writeToParcel writes the nine fields as one string array,
 * and CREATOR reads them back by position, so the two orders must match.
 */
package com.tordalia.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One outgoing chat message: text, or a file URL with its MIME type, or a location, or a trip
 * (recUid, vehicle and time span). Sent in the message's properties and read back by the receiver.
 */
public class MessageWrapper implements Parcelable {
	/**
	 * All nine fields start null. Any field left unset stays null through the parcel and is left
	 * out by toExtraJson.
	 */
	private String message, url, mime_type, latitude, longitude, startTime, endTime, recUid, vechileObjId;

	public MessageWrapper() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMime_type() {
		return mime_type;
	}

	public void setMime_type(String mime_type) {
		this.mime_type = mime_type;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRecUid() {
		return recUid;
	}

	public void setRecUid(String recUid) {
		this.recUid = recUid;
	}

	public String getVechileObjId() {
		return vechileObjId;
	}

	public void setVechileObjId(String vechileObjId) {
		this.vechileObjId = vechileObjId;
	}

	/** The chat row's extrajson: the location or trip fields that are set, as the chat screen reads them. */
	public String toExtraJson() {
		JSONObject o = new JSONObject();
		try {
			// putOpt skips null values, so only the fields that were set appear. For example, a
			// location with only latitude and longitude set gives an object with just those two
			// keys. The message text itself is never included.
			o.putOpt("latitude", latitude);
			o.putOpt("longitude", longitude);
			o.putOpt("startTime", startTime);
			o.putOpt("endTime", endTime);
			o.putOpt("recUid", recUid);
			o.putOpt("vechileObjId", vechileObjId);
			o.putOpt("url", url);
			o.putOpt("mime_type", mime_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is message, url, mime_type, latitude, longitude, startTime, endTime, recUid,
		// vechileObjId. createFromParcel reads s[0] to s[8] in the same order, so a new field has
		// to be appended in both places.
		dest.writeStringArray(new String[] { message, url, mime_type, latitude, longitude, startTime, endTime, recUid, vechileObjId });
	}

	public static final Parcelable.Creator<MessageWrapper> CREATOR = new Parcelable.Creator<MessageWrapper>() {
		@Override
		public MessageWrapper createFromParcel(Parcel source) {
			// The array holds nine entries, as written by writeToParcel. Null entries come back as
			// null fields.
			String[] s = source.createStringArray();
			MessageWrapper m = new MessageWrapper();
			m.message = s[0];
			m.url = s[1];
			m.mime_type = s[2];
			m.latitude = s[3];
			m.longitude = s[4];
			m.startTime = s[5];
			m.endTime = s[6];
			m.recUid = s[7];
			m.vechileObjId = s[8];
			return m;
		}

		@Override
		public MessageWrapper[] newArray(int size) {
			return new MessageWrapper[size];
		}
	};
}
