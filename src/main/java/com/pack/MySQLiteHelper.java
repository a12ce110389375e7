/*
 * Builds the local SQLite schema through Android's SQLiteOpenHelper. It creates three tables:
 * head-picture names per user, saved login accounts, and received messages. Each table has an
 * integer _id primary key.
 */
package com.pack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {
	
	public static final String DB_NAME = "PokerSQL.db";
	public static final int VERSION_CODE = 1;
	public static final String ID = "_id";
	public static final String UserID = "userID";
	public static final String TB_NAME = "landinfo";
	public static final String TB_HEAD = "headinfo";
	public static final String TB_MSG = "msginfo";
	/**
	 * Column names are instance fields while the table names are static, so other code needs a
	 * helper instance to read them.
	 */
	public String accNumber = "accNumber";
	public String accEmail = "accEmail";
	public String password = "password";
	public String accType = "accounttype";
	public String logType = "logintype";
	public String headPicName = "headpicname";
	public String msgType = "msgType";
	public String msgContent = "msgContent";
	public String msgRecvTime = "msgRecvTime";
	public String msgPostTime = "msgPostTime";

	/**
	 * The database name and version come from the caller; DB_NAME and VERSION_CODE are constants a
	 * caller can pass.
	 */
	public MySQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS turns each statement into a no-op when the table is already present, so
		// these statements do not fail on existing tables.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TB_HEAD+" ("+ID+" INTEGER PRIMARY KEY,"+UserID+" INTEGER,"+headPicName+" VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TB_NAME+" ("+ID+" INTEGER PRIMARY KEY,"+accNumber+" INTEGER,"+accEmail+" VARCHAR,"+password+" VARCHAR,"+accType+" INTEGER,"+logType+" INTEGER,"+headPicName+" VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TB_MSG+" ("+ID+" INTEGER PRIMARY KEY,"+UserID+" INTEGER,"+msgType+" INTEGER,"+msgContent+" VARCHAR,"+msgRecvTime+" VARCHAR,"+msgPostTime+" VARCHAR)");
	}

	/**
	 * Empty, so raising the version runs no migration and leaves the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
