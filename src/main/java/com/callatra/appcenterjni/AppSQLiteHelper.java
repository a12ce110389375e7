/*
 * Defines the local SQLite store for app records: one table whose columns mirror the fields kept
 * for each app, created the first time the database is opened. The name and version constants are
 * for callers that build the helper.
 */
package com.callatra.appcenterjni;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * AppCenter本地数据库操作类
 */
public class AppSQLiteHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "App.db";
	public static final int VERSION_CODE = 1;
	public static final String TB_NAME = "appinfor";
	public static final String ID = "_id";
	public String appid = "appid";
	public String title = "title";
	public String desc = "desc";
	public String version_str = "version_str";
	public String package_name = "package_name";
	public String url = "url";
	public String pic_name = "pic_name";
	public String file_name = "file_name";
	public String size = "size";
	public String version_num = "version_num";
	public String language = "language";
	public String sort = "sort";
	public String updatetime = "updatetime";

	/**
	 * The caller supplies the file name and version; passing DB_NAME and VERSION_CODE gives the
	 * single-table layout below.
	 */
	public AppSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names come from the instance fields, which are already set because the framework
		// calls onCreate only when the database is first opened, after construction. _id is an
		// INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out.
		String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME + " (" + ID + " INTEGER" + " PRIMARY KEY," + appid + " INTEGER," + title
				+ " VARCHAR," + desc + " VARCHAR," + version_str + " VARCHAR," + package_name + " VARCHAR," + url
				+ " VARCHAR," + pic_name + " VARCHAR," + file_name + " VARCHAR," + size + " INTEGER," + version_num
				+ " INTEGER," + language + " INTEGER," + sort + " INTEGER," + updatetime + " INTEGER)";
		db.execSQL(sql);
	}

	/**
	 * Empty, so raising the version keeps the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
