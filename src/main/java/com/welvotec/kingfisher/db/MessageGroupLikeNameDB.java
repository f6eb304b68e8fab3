/*
 * Holds a table-creation string and opens a DBTemplate over a DatabaseHelper in its constructor;
 * it has no queries of its own.
 */
package com.welvotec.kingfisher.db;

import android.content.Context;

import com.briroro.basic.db.DBTemplate;

public class MessageGroupLikeNameDB {
	public static final String CREATE_TABLE = "create table create table if not exists t_"
			+ "";

	private DBTemplate dbTemplated;
	
	

	
	
	public MessageGroupLikeNameDB(Context context) {
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		dbTemplated = DBTemplate.getInstance(dbHelper);
	}
}
