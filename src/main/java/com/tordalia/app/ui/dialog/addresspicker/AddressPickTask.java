/*
 * Reads the whole region tree off the main thread and builds the picker on it afterwards.
 * doInBackground stores the preset names (province, city, county) and parses the asset into
 * Province, City and County lists. onPostExecute closes the progress dialog and either reports
 * failure or shows three NumberPickers, where changing a wheel refills every wheel below it. The
 * preset names only choose the starting rows.
 */
package com.tordalia.app.ui.dialog.addresspicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.tordalia.app.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the province / city / county tree from the region.json asset ({label, code, subRegion})
 * in the background, then shows three linked wheels preset to the given names. The picked areas go
 * to the callback (county null when the county wheel is hidden or the city has none).
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {

	/**
	 * Exactly one of these runs per execution; pressing Cancel in the picker calls neither.
	 */
	public interface Callback {
		void onAddressInitFailed();

		void onAddressPicked(Province province, City city, County county);
	}

	private final Activity mActivity;
	private ProgressDialog mProgress;
	private Callback mCallback;
	private boolean mHideProvince;
	private boolean mHideCounty;
	/**
	 * Empty names mean no preset, so each wheel starts at row 0.
	 */
	private String mProvince = "", mCity = "", mCounty = "";

	public AddressPickTask(Activity activity) {
		mActivity = activity;
	}

	public void setHideProvince(boolean hide) {
		mHideProvince = hide;
	}

	public void setHideCounty(boolean hide) {
		mHideCounty = hide;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is indeterminate and cancelable, but cancelling it does not stop the task.
		mProgress = ProgressDialog.show(mActivity, null, null, true, true);
	}

	@Override
	protected ArrayList<Province> doInBackground(String... params) {
		// Params are read by position; missing or null entries keep the empty default.
		if (params.length > 0 && params[0] != null)
			mProvince = params[0];
		if (params.length > 1 && params[1] != null)
			mCity = params[1];
		if (params.length > 2 && params[2] != null)
			mCounty = params[2];
		ArrayList<Province> provinces = new ArrayList<Province>();
		try {
			// The root's subRegion array holds the provinces, and each level nests its children
			// under its own subRegion; a level without one is simply left empty.
			JSONObject root = new JSONObject(FileUtils.getStringFormAssets(mActivity, "region.json"));
			JSONArray ps = root.optJSONArray("subRegion");
			for (int i = 0; ps != null && i < ps.length(); i++) {
				Province p = fill(new Province(), ps.getJSONObject(i));
				JSONArray cs = ps.getJSONObject(i).optJSONArray("subRegion");
				for (int j = 0; cs != null && j < cs.length(); j++) {
					City c = fill(new City(), cs.getJSONObject(j));
					JSONArray ks = cs.getJSONObject(j).optJSONArray("subRegion");
					for (int k = 0; ks != null && k < ks.length(); k++)
						c.counties.add(fill(new County(), ks.getJSONObject(k)));
					p.cities.add(c);
				}
				provinces.add(p);
			}
		} catch (Exception e) {
			// An exception ends parsing early, and the provinces already added are still returned.
			e.printStackTrace();
		}
		return provinces;
	}

	private static <T extends Area> T fill(T area, JSONObject json) {
		area.areaName = json.optString("label");
		area.areaId = json.optString("code");
		return area;
	}

	@Override
	protected void onPostExecute(final ArrayList<Province> provinces) {
		if (mProgress != null)
			mProgress.dismiss();
		// Only a fully empty list counts as a failure.
		if (provinces.isEmpty()) {
			if (mCallback != null)
				mCallback.onAddressInitFailed();
			return;
		}
		LinearLayout row = new LinearLayout(mActivity);
		final NumberPicker pp = new NumberPicker(mActivity), cp = new NumberPicker(mActivity), kp = new NumberPicker(mActivity);
		// The same weighted params are shared by all three wheels, so the visible wheels split the
		// row equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		row.addView(pp, lp);
		row.addView(cp, lp);
		row.addView(kp, lp);
		pp.setVisibility(mHideProvince ? View.GONE : View.VISIBLE);
		kp.setVisibility(mHideCounty ? View.GONE : View.VISIBLE);
		// The province wheel is filled and preset first, because the two Runnables below read its
		// value.
		show(pp, provinces, indexOf(provinces, mProvince));
		final Runnable fillCounties = new Runnable() {
			@Override
			public void run() {
				// A province with no cities gets an empty county wheel rather than indexing into
				// an empty list.
				List<County> counties = provinces.get(pp.getValue()).cities.isEmpty() ? new ArrayList<County>()
						: provinces.get(pp.getValue()).cities.get(cp.getValue()).counties;
				show(kp, counties, indexOf(counties, mCounty));
			}
		};
		final Runnable fillCities = new Runnable() {
			@Override
			public void run() {
				List<City> cities = provinces.get(pp.getValue()).cities;
				show(cp, cities, indexOf(cities, mCity));
				fillCounties.run();
			}
		};
		// Fills the city and county wheels once for the preset province before the listeners are
		// attached.
		fillCities.run();
		pp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCities.run();
			}
		});
		cp.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				fillCounties.run();
			}
		});
		new AlertDialog.Builder(mActivity).setView(row).setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Province p = provinces.get(pp.getValue());
						City c = p.cities.isEmpty() ? null : p.cities.get(cp.getValue());
						// County is null when its wheel is hidden, the city is missing or the city
						// has no counties; city is null only when the province has none.
						County k = mHideCounty || c == null || c.counties.isEmpty() ? null : c.counties.get(kp.getValue());
						if (mCallback != null)
							mCallback.onAddressPicked(p, c, k);
					}
				}).show();
	}

	/**
	 * Returns the first area whose name equals the given name or is a prefix of it, either way
	 * round, so "Hebei" and "Hebei Province" match each other; with no name or no match it returns
	 * 0.
	 */
	private static int indexOf(List<? extends Area> areas, String name) {
		for (int i = 0; name != null && name.length() > 0 && i < areas.size(); i++) {
			String n = areas.get(i).areaName;
			if (n.equals(name) || n.startsWith(name) || name.startsWith(n))
				return i;
		}
		return 0;
	}

	private static void show(NumberPicker picker, List<? extends Area> areas, int selected) {
		// An empty list still gets one blank row, so the wheel has a valid range from 0 to 0.
		String[] names = new String[Math.max(1, areas.size())];
		names[0] = "";
		for (int i = 0; i < areas.size(); i++)
			names[i] = areas.get(i).areaName;
		// Displayed values are cleared before the range changes, because NumberPicker rejects a
		// value array shorter than the range; without this, going from a short list to a longer
		// one could throw.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		picker.setValue(selected);
		picker.setWrapSelectorWheel(false);
	}
}
