/*
 * An ActiveAndroid table of shake history rows: plate, mobile, name, user, vehicle, position and
 * logo.
 */
package com.tordalia.app.ui.activity.shake;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import java.util.List;

@Table(name = "ShakeHistoryModel")
public class ShakeHistoryModel extends Model {
	@Column(name = "lpno")
	public String lpno;
	@Column(name = "mobile")
	public String mobile;
	@Column(name = "idName")
	public String idName;
	@Column(name = "userId")
	public String userId;
	@Column(name = "vehicleid")
	public String vehicleid;
	@Column(name = "latitude")
	public double latitude;
	@Column(name = "longitude")
	public double longitude;
	@Column(name = "logoPath")
	public String logoPath;

	/**
	 * Newest rows first by the auto Id: getTopAll(10) gives the ten most recently saved rows.
	 */
	public static List<ShakeHistoryModel> getTopAll(int count) {
		return new Select().from(ShakeHistoryModel.class).orderBy("Id DESC").limit(count).execute();
	}

	/**
	 * Deletes every row with this model's vehicleid; the other fields are ignored, so it clears
	 * older entries for the same vehicle.
	 */
	public static void deletExist(ShakeHistoryModel model) {
		new Delete().from(ShakeHistoryModel.class).where("vehicleid = ?", model.vehicleid).execute();
	}
}
