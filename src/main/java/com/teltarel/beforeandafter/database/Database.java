/*
 * Hands out one shared DatabaseHelper, built on the first call with that call's Context.
 */
package com.teltarel.beforeandafter.database;

import android.content.Context;

public class Database {
	private static DatabaseHelper helper;
	public static DatabaseHelper getHelper(Context c){
		if(helper == null) helper = new DatabaseHelper(c, "BEFORANDAFTER", null, 1);
		return helper;
	}
}
