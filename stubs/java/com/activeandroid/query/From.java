// Stand-in for ActiveAndroid's com.activeandroid.query.From (ORM library not served): builds the SELECT or DELETE
// on a model's table; the where clause is given SQL, its values are bound as parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
	private final Class<? extends Model> mType;
	private final boolean mDelete;
	private String mWhere, mOrderBy, mLimit;
	private final List<String> mArgs = new ArrayList<String>();

	From(Class<? extends Model> type, boolean delete) {
		mType = type;
		mDelete = delete;
	}

	public From where(String clause, Object... args) {
		mWhere = mWhere == null ? clause : "(" + mWhere + ") AND (" + clause + ")";
		for (Object arg : args) {
			mArgs.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
		}
		return this;
	}

	public From orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	public From limit(int limit) {
		mLimit = String.valueOf(limit);
		return this;
	}

	/** SELECT: the matching models; DELETE: removes the matching rows and returns an empty list. */
	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		String table = Model.tableName(mType);
		String[] args = mArgs.toArray(new String[0]);
		if (mDelete) {
			ActiveAndroid.getDatabase().delete(table, mWhere, args);
			return new ArrayList<T>();
		}
		return Model.load((Class<T>) mType, ActiveAndroid.getDatabase().query(table, null, mWhere, args, null, null, mOrderBy, mLimit));
	}

	public <T extends Model> T executeSingle() {
		limit(1);
		List<T> list = execute();
		return list.isEmpty() ? null : list.get(0);
	}
}
