// Stand-in for ActiveAndroid's com.activeandroid.Configuration (ORM library not served): the database name and the
// model classes that get tables.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Configuration {
	final Context context;
	final String databaseName;
	final List<Class<? extends Model>> modelClasses;

	private Configuration(Context context, String databaseName, List<Class<? extends Model>> modelClasses) {
		this.context = context;
		this.databaseName = databaseName;
		this.modelClasses = modelClasses;
	}

	public static class Builder {
		private final Context mContext;
		private final List<Class<? extends Model>> mModelClasses = new ArrayList<Class<? extends Model>>();

		public Builder(Context context) {
			mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}

		@SafeVarargs
		public final Builder addModelClasses(Class<? extends Model>... modelClasses) {
			mModelClasses.addAll(Arrays.asList(modelClasses));
			return this;
		}

		public Configuration create() {
			// The database name is fixed at Application.db, and only added classes get tables;
			// ActiveAndroid instead reads the manifest settings and scans for models.
			return new Configuration(mContext, "Application.db", mModelClasses);
		}
	}
}
