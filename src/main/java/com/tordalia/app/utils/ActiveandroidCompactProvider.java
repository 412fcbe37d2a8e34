/*
 * Supplies the ActiveAndroid content provider with a database configuration built from the
 * provider's context. It registers five model classes, so the provider can serve their tables.
 */
package com.tordalia.app.utils;

import com.activeandroid.Configuration;
import com.activeandroid.content.ContentProvider;
import com.tordalia.app.bean.Vechicle360picModel;
import com.tordalia.app.ui.activity.shake.NaviLpnoModel;
import com.tordalia.app.ui.activity.shake.NaviMobileModel;
import com.tordalia.app.ui.activity.shake.NaviVehicleAliasModel;
import com.tordalia.app.ui.activity.shake.ShakeHistoryModel;

public class ActiveandroidCompactProvider extends ContentProvider{

	@Override
	protected Configuration getConfiguration() {
		Configuration.Builder builder = new Configuration.Builder(getContext());
		builder.addModelClasses(NaviMobileModel.class);
		builder.addModelClasses(NaviVehicleAliasModel.class);
		builder.addModelClasses(NaviLpnoModel.class);
		builder.addModelClasses(ShakeHistoryModel.class);
		builder.addModelClasses(Vechicle360picModel.class);
		// Only the classes added above are part of this configuration.
		return builder.create();
	}

}
