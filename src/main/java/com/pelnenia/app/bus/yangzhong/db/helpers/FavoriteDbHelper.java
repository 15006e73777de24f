/*
 * Stores favorite bus stops in one table of a fixed database file, each with a line id, name,
 * direction flag, end stations and stop name. Queries return open Cursors ordered by line id
 * ascending, and the caller must close them. Inserts, deletes and updates each open the writable
 * database and pass values as bound arguments.
 */
package com.pelnenia.app.bus.yangzhong.db.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME="pelnenia_app_db";
	private static final String TABLE_NAME="pelnenia_favorite";
	/**
	 * Bumping this runs onUpgrade, which drops the table and so deletes every saved favorite.
	 */
	private static final int DATABASE_VERSION=2;
	
	public static final String FIELD_ID="_id";//id
	public static final String FIELD_LINEID="line_id";//线路id
	public static final String FIELD_LINENAME="line_Name";//线路name
	public static final String FIELD_DIRECTION="line_Direction";//方向（开关）
	public static final String FIELD_FROMSTATION="line_FromStation";//始发站
	public static final String FIELD_TOSTATION="line_ToStation";//终点站
	public static final String FIELD_STATIONNAME="station_Name";//站点名称

	public FavoriteDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
			String sql="Create table "+TABLE_NAME+"("
			+FIELD_ID+" integer primary key autoincrement,"
			+FIELD_LINEID+" int ,"
			+FIELD_LINENAME+" text ,"	
			+FIELD_DIRECTION+" int,"	
			+FIELD_FROMSTATION+" text,"
			+FIELD_TOSTATION+" text,"
			+FIELD_STATIONNAME+" text);";
			db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql=" DROP TABLE IF EXISTS "+TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}
	
	/**
	 * Exact match on all three fields; direction is compared as its decimal text.
	 */
	public Cursor select(int lineid,int direction,String stationName){
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.query(TABLE_NAME, null, FIELD_LINEID+"=? and "+FIELD_DIRECTION+"=? and "+FIELD_STATIONNAME+"=?", new String[]{String.valueOf(lineid),String.valueOf(direction),stationName}, null, null, FIELD_LINEID+" asc");
		return cursor;
	}
	
	public Cursor select(String stationName){
		Cursor cursor = null;
		// A null or empty name returns every row instead of filtering.
		if (stationName==null||"".equals(stationName)) {
			cursor=select();
		} else {
			SQLiteDatabase db=this.getReadableDatabase();
			// Substring match: the name is wrapped in percent signs, so percent or underscore
			// characters inside it also act as LIKE wildcards.
			cursor=db.query(TABLE_NAME, null, FIELD_STATIONNAME+" like ?", new String[]{"%"+stationName+"%"}, null, null, FIELD_LINEID+" asc");
		}
		return cursor;
	}
	
	public Cursor select(){
		SQLiteDatabase db=this.getReadableDatabase();
		Cursor cursor=db.query(TABLE_NAME, null, null, null, null, null, FIELD_LINEID+" asc");
		return cursor;
	}
	
	public long insert(int lineid,String linename,
			int direction,String fromStationName,String toStationName,String stationName){
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put(FIELD_LINEID,lineid );
		cv.put(FIELD_LINENAME, linename);
		cv.put(FIELD_DIRECTION, direction);
		cv.put(FIELD_FROMSTATION, fromStationName);
		cv.put(FIELD_TOSTATION, toStationName);
		cv.put(FIELD_STATIONNAME, stationName);
		// Returns the new row id, or -1 if the insert failed; duplicates are not checked, so
		// saving the same stop twice adds two rows.
		long row=db.insert(TABLE_NAME, null, cv);
		return row;
	}
	
	/**
	 * Deletes by primary key; an id with no row deletes nothing.
	 */
	public void delete(int id){
		SQLiteDatabase db=this.getWritableDatabase();
		String where=FIELD_ID+"=?";
		String[] whereValue={Integer.toString(id)};
		db.delete(TABLE_NAME, where,whereValue );
	}
	
	/**
	 * Changes only the line id and name of the row with this primary key; direction, stations and
	 * stop name keep their values.
	 */
	public void update(int id,int lineid,String lineName){
		SQLiteDatabase db=this.getWritableDatabase();
		String where=FIELD_ID+"=?";
		String[] whereValue={Integer.toString(id)};
		ContentValues cv=new ContentValues();
		cv.put(FIELD_LINEID, lineid);
		cv.put(FIELD_LINENAME, lineName);
		db.update(TABLE_NAME, cv, where, whereValue);
		
	}
}
