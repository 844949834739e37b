/*
 * Keeps the saved total score and sound setting in a one-table SQLite database at dbPath. setPath
 * must come first, then init, which creates the table when a probe query fails. getScore loads
 * stored values into the fields, and updateScore replaces the remembered row with a fresh row
 * built from the fields. Each method opens and closes its own connection and swallows exceptions,
 * leaving fields as they were on failure.
 */
package com.raltaria.bubbler;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class gameScore {
	
	int nAmount ;
	boolean bSound;
	
	int score;
	int target;
	int level;
	
	/**
	 * Ids of rows to delete on the next save; getScore clears the list for every row it reads, so
	 * afterwards it holds only the last row's id.
	 */
	List<String> recID = new ArrayList<String>();

	String dbPath;

	/**
	 * Every column is text, so numbers and the sound flag are stored as strings and parsed back in
	 * getScore.
	 */
	String CREATE_TABLE_SCORE = "create table score (id integer primary key autoincrement, credits text not null, sound text not null, currentscore text not null, target text not null, level text not null);";

	
	
	void setPath(String path)
	{
		dbPath = path;
	}

	void setSound(boolean bSound)
	{
		this.bSound = bSound;
	}
	
	boolean getSound()
	{
		return bSound;
	}
	
	void setAmount(int nAmount)
	{
		this.nAmount = nAmount;
	}
	
	int getAmount()
	{
		return nAmount;
	}
	
	void init()
	{
		String query = "select * from score";
		SQLiteDatabase db = null;
		
		try {
			db = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);

			try {

				// A failing select means the table is missing, so the catch creates it.
				db.rawQuery(query, new String[] {}).close();
				
			} catch (SQLiteException se)
			{
				db.execSQL(CREATE_TABLE_SCORE);
			}
			
		} catch (Exception e) {
		}

		if (db != null)
			db.close();		
		
	}
	
	void getScore() 
	{
		String query = "select * from score";
		SQLiteDatabase db = null;
		try{
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			String columnName, columnVal;
			Cursor cur = db.rawQuery(query, new String[]{});
			
			cur.moveToFirst();
			int numcols = cur.getColumnCount();
			
			// Walks each row in turn; with several rows, the last row's values win.
			for (;cur.getPosition() < cur.getCount(); ) 
			{
				recID.clear();
				
				for(int idx = 0; idx < numcols; idx++)
				{
					columnName = cur.getColumnName(idx);
					columnVal = cur.getString(idx);
					
					if(columnName.equalsIgnoreCase("credits"))
					{
						// A non-numeric value throws and ends the whole read through the catch,
						// keeping the fields already set.
						nAmount = Integer.parseInt(columnVal);
					}					
					else if(columnName.equalsIgnoreCase("sound"))
					{
						if(columnVal.equalsIgnoreCase("true"))
							bSound = true;
						else
							bSound = false;
					}
					
					
					else if(columnName.equalsIgnoreCase("currentscore"))
					{
						score = Integer.parseInt(columnVal);
					}				
					else if(columnName.equalsIgnoreCase("target"))
					{
						target = Integer.parseInt(columnVal);
					}
					else if(columnName.equalsIgnoreCase("level"))
					{
						level = Integer.parseInt(columnVal);
					}					
					else if(columnName.equalsIgnoreCase("id"))
					{
						recID.add(columnVal);
					}
				}
				
				cur.moveToNext();
			}
			
			cur.close();
		}
		catch(Exception ex)
		{

		}
		if(db != null)
			db.close();		
	}
	
	/**
	 * First deletes the remembered rows, then inserts one row using a separate open and remembers
	 * its id for the next save. A failed delete does not stop the insert, and empty ids are skipped.
	 */
	void updateScore() {
		SQLiteDatabase db = null;

		try {
			db = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);

			String id;
			for (int k = 0; k < recID.size(); k++) {
				id = recID.get(k);

				if (!id.equalsIgnoreCase("")) {
					db.beginTransaction();
					db.execSQL("DELETE FROM score WHERE id=" + id);
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
		} catch (Exception e) {
		}
		if (db != null)
			db.close();

		try {
			db = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
			db.beginTransaction();
			String strSound = bSound ? "true" : "false";
			
			db.execSQL("INSERT INTO score VALUES(null, '" + nAmount + "' , '"
					+ strSound + "' , '" + score + "' , '" + target + "' , '" + level + "')");
			recID.clear();
			recID.add("" + DatabaseUtils.longForQuery(db, "select last_insert_rowid()", null));
			
			db.setTransactionSuccessful();
			db.endTransaction();

		} catch (Exception e) {
		}

		if (db != null)
			db.close();
	}
	
}
