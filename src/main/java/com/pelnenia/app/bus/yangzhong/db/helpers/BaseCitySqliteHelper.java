/*
 * Opens a per-city SQLite file named after the given name plus ".db". On every open it makes sure
 * the favorites, search history and hot-keyword tables exist. A single static instance is shared,
 * and getInstance replaces it whenever a different name is requested. Schema work is done in
 * onOpen, not in onCreate or onUpgrade.
 */
package com.pelnenia.app.bus.yangzhong.db.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnenia.app.bus.yangzhong.util.Utils;

import java.io.IOException;

public class BaseCitySqliteHelper extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper; with onUpgrade empty, raising it changes no schema.
	 */
	private static int VERSION = 9;
	private static BaseCitySqliteHelper instance;

	Context myContext;
	private static String dbName = null;

	public BaseCitySqliteHelper(Context context, String dbName) {
		super(context, dbName + ".db", null, VERSION);
		this.myContext = context;
		// The constructor itself records the name and publishes itself as the shared instance,
		// which getInstance relies on.
		BaseCitySqliteHelper.dbName = dbName;
		Utils.printDebugInfo("[Context context]:DATABASE_VERSION="	+ VERSION);
		instance = this;
	}

	private void checkDBExists() throws IOException {

		Utils.printDebugInfo("CheckDBExists");

	}

	/**
	 * On a name mismatch a new helper is built, which updates dbName and instance, and the
	 * recursive call then returns it; alternating between two names builds a new helper each time.
	 */
	public static BaseCitySqliteHelper getInstance(String dbName, Context cxt) {
			
		if (BaseCitySqliteHelper.dbName!=null&&BaseCitySqliteHelper.dbName.equals(dbName)) {
			return instance;
		} else {
			new BaseCitySqliteHelper(cxt, dbName);
			return getInstance( dbName, cxt);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Each table uses IF NOT EXISTS, so running this on every open creates missing tables in a
	 * fresh file and leaves existing tables and rows untouched; columns later added to these
	 * statements would not reach tables that already exist.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		Utils.printDebugInfo("!!!!!!!!!!!!!CityBusSqliteHelper onopen!!!!!!!!!!!!!!!!");
		try {
			checkDBExists();
		} catch (Exception e) {
			e.printStackTrace();
		}

		db.execSQL("CREATE TABLE if not exists comm_collection(_id integer primary key autoincrement, line_id integer, line_name varchar(40), station_id integer, station_name varchar(40), save_time varchar(25));");
		db.execSQL("CREATE TABLE if not exists line_collection(_id integer primary key autoincrement, line_id integer, line_name varchar(40), station_id integer, station_name varchar(40), save_time varchar(25),type integer);");
		db.execSQL("CREATE TABLE if not exists station_collection(_id integer primary key autoincrement, station_id integer, station_name varchar(40), save_time varchar(25),type integer);");
		
		db.execSQL("CREATE TABLE if not exists change_history (_id integer primary key autoincrement, keyword varchar(40), from_id integer, to_id integer, search_time varchar(25));");
		db.execSQL("CREATE TABLE if not exists line_history(_id integer primary key autoincrement, line_id integer, keyword varchar(40), search_time varchar(25),type integer);");
		db.execSQL("CREATE TABLE if not exists station_history(_id integer primary key autoincrement, keyword varchar(40), station_id integer, search_time varchar(25),type integer);");
		db.execSQL("CREATE TABLE if not exists linehot(_id integer primary key autoincrement, line_id integer, keyword varchar(40),type integer);");
		db.execSQL("CREATE TABLE if not exists stationhot(_id integer primary key autoincrement, station_id integer, keyword varchar(40),type integer);");

	}
}
