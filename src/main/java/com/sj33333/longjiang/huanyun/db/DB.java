/*
 * Wraps one SQLite database from DatabaseHelper for insert, delete, update and query calls. open
 * must run before any of them, because db stays null until then. query(Map) builds its SQL parts
 * from named map keys such as table, selection, selectionArgs, orderBy and limit, which
 * DataSynchronous.initMap fills in.
 */
package com.sj33333.longjiang.huanyun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Map;

public class DB {
	private static String TAG = "coupon";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private final Context context;

	public DB(Context context) {
		this.context = context;
		DBHelper = new DatabaseHelper(this.context);
	}

	/**
	 * Only the exact string "read" gives a readable handle; any other value opens for writing.
	 */
	public DB open(String rw) throws SQLException {
		Log.d(TAG, "db open");
		if (rw.equals("read")) {
			this.db = DBHelper.getReadableDatabase();
		} else {
			this.db = DBHelper.getWritableDatabase();
		}
		return this;
	}

	public DB open() throws SQLException {
		this.db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		if (DBHelper != null) {
			DBHelper.close();
		}
	}

	public long insert(String tableName, ContentValues initialValues) {

		return db.insert(tableName, null, initialValues);

	}

	public boolean delete(String tableName, String condition, String args[]) {
		// True when at least one row was removed.
		return db.delete(tableName, condition, args) > 0;
	}

	/**
	 * Each clause whose key is absent stays null and is then left out of the SQL that
	 * SQLiteDatabase.query builds.
	 */
	public Cursor query(Map map) {
		String table = null;
		String orderBy = null;
		String having = null;
		String groupBy = null;
		String[] selectionArgs = null;
		String selection = null;
		String[] columns = null;
		String limit = null;

		try {
			table = condition(map, "table");
			orderBy = condition(map, "orderBy");
			having = condition(map, "having");
			groupBy = condition(map, "groupBy");
			selectionArgs = conditionForArray(map, "selectionArgs");
			selection = condition(map, "selection");
			columns = conditionForArray(map, "columns");
			limit = condition(map, "limit");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit);
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public String condition(Map map, String key) {
		String str = null;
		try {
			// An absent key makes toString throw on null; the exception is swallowed, so the
			// result is null.
			str = map.get(key).toString();
		} catch (Exception e) {

		}
		return str;
	}

	public String[] conditionForArray(Map map, String key) {
		String[] str = null;
		try {
			// An absent key gives null, and a value that is not a String[] fails the cast and also
			// gives null.
			str = (String[]) map.get(key);
		} catch (Exception e) {

		}
		return str;
	}

	public Cursor query(String sql) {
		// Runs the SQL text as given, with no bound arguments.
		return this.db.rawQuery(sql, null);
	}
}
