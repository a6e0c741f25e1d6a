/*
 * Creates one SQLite table for each name that Table lists, with every column typed TEXT. On any
 * version change it drops all those tables and builds them again, so stored rows are lost.
 */
package com.sj33333.longjiang.huanyun.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sj33333.longjiang.huanyun.common.Common;

/**
 * 本地数据库：按 Table 的表名和字段建表
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes onUpgrade run, which wipes the existing data.
	 */
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, Common.DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String tbName : Table.getTableNames()) {
			String[] fields = (String[]) Table.getFieldsByTbName(tbName);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tbName + " (");
			for (int i = 0; i < fields.length; i++) {
				// Column names are double-quoted, so fields a and b in table t give CREATE TABLE
				// IF NOT EXISTS t ("a" TEXT, "b" TEXT).
				sql.append(i > 0 ? ", " : "").append("\"").append(fields[i]).append("\" TEXT");
			}
			db.execSQL(sql.append(")").toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String tbName : Table.getTableNames()) {
			db.execSQL("DROP TABLE IF EXISTS " + tbName);
		}
		onCreate(db);
	}
}
