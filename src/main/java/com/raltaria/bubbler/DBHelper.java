package com.raltaria.bubbler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens gamescore.sqlite at version 1; raising DATABASE_VERSION makes onUpgrade run on existing
 * installs.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "gamescore.sqlite";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	  // Method is called during creation of the database
	  public void onCreate(SQLiteDatabase database) {
	    database.execSQL(DATABASE_CREATE);
	  }

	  // Method is called during an upgrade of the database,
	  // e.g. if you increase the database version
	  public void onUpgrade(SQLiteDatabase database, int oldVersion,
	      int newVersion) {
	    // Upgrades keep no data: the old table is dropped and onCreate rebuilds the schema.
	    Log.w(DBHelper.class.getName(),
	        "Upgrading database from version " + oldVersion + " to "
	            + newVersion + ", which will destroy all old data");
	  database.execSQL("DROP TABLE IF EXISTS " + "needs");
	  onCreate(database);
	  }
	  /**
	   * Every counter column is declared text, so readers must parse the numbers themselves.
	   */
	  private static final String DATABASE_CREATE =
			  	  "create table needs (_id integer primary key autoincrement, name text not null, games_played text not null, games_win text not null, games_draw text not null, hands_played text not null);";
}
