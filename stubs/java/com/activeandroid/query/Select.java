// Stand-in for ActiveAndroid's com.activeandroid.query.Select (ORM library not served): SELECT * FROM a model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
