package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import java.io.Serializable;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.fragment.GenericFragment;

/** Base of the dash-cam fragments: opens other fragments' screens and reloads its own view. */
public class BaseFragment extends GenericFragment {

	/** Opens GenericVerticalActivity with the fragment of the given type. */
	public static void startVerticalActivity(Context context, String title, String type, Serializable data) {
		Intent intent = new Intent().setClassName(context, "com.tordalia.roadlens.GenericVerticalActivity");
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", type);
		if (data != null) {
			intent.putExtra("DATA", data);
		}
		context.startActivity(intent);
	}

	/** Opens evvirel's GenericActivity with the fragment class the type names. */
	public static void startActivity(Context context, String title, String type, Serializable data) {
		Intent intent = new Intent(context, GenericActivity.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", type);
		if (data != null) {
			intent.putExtra("DATA", data);
		}
		context.startActivity(intent);
	}

	/**
	 * Builds the view again (onCreateView runs anew and starts its loading again). The views load
	 * under loader id 0; that loader is dropped first, or initLoader would hand back its last result.
	 */
	public void refresh() {
		FragmentManager fm = getFragmentManager();
		if (fm != null && isAdded()) {
			getLoaderManager().destroyLoader(0);
			fm.beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
		}
	}
}
