package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the weather database, a file of its own next to kingfisher.db. Its weathers table maps an
 * area name to the weather service's id for that area (read by WeatherDB).
 */
public class WeatherHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "weather.db";

	private static final int DBVERSION = 1;

	private static final String CREATE_WEATHERS = "create table if not exists weathers(id integer primary key,weather_id varchar(20),area_name varchar(50))";

	public WeatherHelper(Context context) {
		super(context, DBNAME, null, DBVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_WEATHERS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
