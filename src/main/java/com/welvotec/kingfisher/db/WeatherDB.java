/*
 * Looks up a weather id by area name in the table weathers, in the database opened through
 * WeatherHelper rather than DatabaseHelper. The query selects one column, and the parser collects
 * that column as strings.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;
import android.database.Cursor;

import com.briroro.basic.db.DBTemplate;

import java.util.ArrayList;
import java.util.List;

public class WeatherDB {

	private DBTemplate dbTemplated;
	
	public WeatherDB(Context context)
	{
		WeatherHelper dbHelper = new WeatherHelper(context);
		dbTemplated = DBTemplate.getInstance(dbHelper);
	}
	
	/**
	 * Returns the first matching weather_id, or null when no row matches or the query throws.
	 */
	public String gainCityId(String name)
	{
		String sql = "select weather_id from weathers where area_name=?";
		String weatherId = null;
		try {
			List<String> strs = dbTemplated.query(sql, new String[]{name},parser);
			if(strs.size() > 0)
			{
				weatherId = strs.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weatherId;
	}
	
	/**
	 * Reads only column 0, matching the single selected column, and closes the cursor after the
	 * last row.
	 */
	private DBTemplate.Parser<String> parser = new DBTemplate.Parser<String>() {
		public List<String> parse(Cursor cursor)
		{
			List<String> ids = new ArrayList<String>();
			while(cursor.moveToNext())
			{
				ids.add(cursor.getString(0));
			}
			cursor.close();
			return ids;
		}
		
	};
}
