/*
 * Keeps per-level scores in an SQLite table named score at dbPath, mirrored in scoreList under the
 * level number as a string. loadScore opens or creates the database, creates the table if the
 * select fails, and refills scoreList. insertNewRow adds a zeroed row and returns its id.
 * updateScore writes every cached entry back by id inside one transaction. Scores are stored in
 * text columns and parsed back with Long.parseLong.
 */
package com.raltaria.bubbler;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Score {

	String dbPath;
	
	/**
	 * Cleared for each row read, so it holds at most the id of the last row processed.
	 */
	List<String> recID = new ArrayList<String>();
	String CREATE_TABLE_SCORE = "create table score (id integer primary key autoincrement, "
			+ "level integer not null, levelScore text not null, levelHighscore text not null, globalscore text not null, "
			+ "state integer not null" 
			+ ");";
	
	public class levelScore {
		public long score = 0;
		public long highestscore = 0;
		public long globalHighscore;
		public int id;
		public int level;
		public int state = 0;
		
		/**
		 * Keeps the maximum: with score 120 and highestscore 90 the result is 120. state becomes 1
		 * in either case.
		 */
		public void updateHighest() {
			if (score > highestscore)
				 highestscore = score;
			state = 1;
		}
	}
	
	public HashMap<String,levelScore> scoreList = new HashMap<String,levelScore>();
	
	public static boolean bSound = true;

	void setPath(String path) {
		dbPath = path;
	}
	

	public void loadScore(String path) {
		dbPath = path;
		SQLiteDatabase db = null;
		Cursor cur = null;
		
		try {
			String query = "select * from score";
	
			try {
			 db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
				try {
					// A failing select is taken to mean the table is missing, so it is created and
					// the query is retried.
					cur = db.rawQuery(query,new String[] {});
				} catch (SQLiteException e) {
					db.execSQL(CREATE_TABLE_SCORE);
					cur = db.rawQuery(query,new String[] {});
				}
	
			} catch (SQLiteException e) {
			}

			if (cur != null) {
				fillValues(cur);
			}
		}catch (Exception e) {}
		
	    if (cur!= null)
	    			cur.close();
				if (db!= null)
					db.close();
	}
	
	
	void fillValues(Cursor cur) {
		int idx,numcols;
		
		cur.moveToFirst();
		numcols = cur.getColumnCount();
		scoreList.clear();
		
		while (cur.getPosition() < cur.getCount()) {
			String name;
			String val;
			levelScore lScore = new levelScore();
			recID.clear();
			
			for (idx = 0; idx < numcols;idx++) {
				name = cur.getColumnName(idx);
				val = cur.getString(idx);
				
				if (name.equalsIgnoreCase("level")) {
					lScore.level = Integer.parseInt(val);
				} else if (name.equalsIgnoreCase("levelScore")) {
					lScore.score = Long.parseLong(val);
				} else if (name.equalsIgnoreCase("levelHighscore")) {
					lScore.highestscore = Long.parseLong(val);
				} else if (name.equalsIgnoreCase("globalscore")) {
					lScore.globalHighscore = Long.parseLong(val);
				}  else if (name.equalsIgnoreCase("state")) {
					lScore.state = Integer.parseInt(val);
				} else if (name.equalsIgnoreCase("id")) {
					lScore.id = Integer.parseInt(val);
					recID.add(val);
				}
			}
			
		    // Rows that share a level overwrite one another; the last row read for a level wins.
		    scoreList.put(""+lScore.level,lScore);
		    cur.moveToNext();
		}
	}
	
	
	/**
	 * Ensures the table exists without loading anything.
	 */
	void init() {
		SQLiteDatabase db = null;
		
		try {
		 db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
			try {
			       String query = "select * from score";
				   Cursor cur = db.rawQuery(query,new String[] {});
			       if (cur != null)
					 cur.close();
			   } catch (SQLiteException e) {
				db.execSQL(CREATE_TABLE_SCORE);
			   }
		} catch (SQLiteException e) {
		}

		if (db != null)
			db.close();
	}
	
	
	// Inserts a blank row for the level and returns its id.
	int insertNewRow(int nLevel) {
		int id = -1;
		SQLiteDatabase db = null;
		Cursor cur = null;
		
		try {
			 db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		
			 db.beginTransaction();
			 // The new row has the level, zero scores and state 0; the id column autoincrements
			 // from the null passed in.
			 db.execSQL("INSERT INTO score VALUES(null, " + nLevel + " , '" + 0 + "' , '" + 0 + "' , '" + 0 + "', " + 0 +")");
			 db.setTransactionSuccessful();
			 db.endTransaction();
		  
			 String name;
			 String val;
			 int idx,numcols;
			 // Rows are sorted newest first, and the loop leaves after the first row, so the
			 // result is the highest id, which is the row just inserted. Any failure returns -1.
			 String query = "select * from score order by id desc";
			
			 cur = db.rawQuery(query,new String[] {});
			 cur.moveToFirst();
			 numcols = cur.getColumnCount();
			 
			 while (cur.getPosition() <= cur.getCount()) {
				recID.clear();
				
				for (idx = 0; idx < numcols;idx++) {
					name = cur.getColumnName(idx);
					val = cur.getString(idx);
					
					if (name.equalsIgnoreCase("id")) {
						id = Integer.parseInt(val);
						break;
					}
				}
				
				break;
			 }
			 
        }catch (Exception e) {
        }
		
			if (cur!= null)
				cur.close();
			if (db!= null)
				db.close();
	  
		return id;
	}
	
	
	void updateScore() {
		SQLiteDatabase db = null;
		
		try {
	 	  db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
	 	  db.beginTransaction();
	 	  Set<String> keyset = scoreList.keySet();
	 	  Iterator<String> itr = keyset.iterator();
		  
	 	  while (itr.hasNext()) {
				String key = itr.next();
				 	  
				levelScore ls = scoreList.get(key);
				// Each cached entry updates the row with its id; an entry whose id has no row
				// changes nothing.
				db.execSQL("UPDATE score SET level=" + ls.level + ", levelScore='" + ls.score + "', levelHighscore='" + ls.highestscore + "', globalscore='"+ ls.globalHighscore +"'"+ 
	 	    	           ", state=" + ls.state + " where id=" + ls.id);
		  }
		  db.setTransactionSuccessful();
		}catch (Exception e) {}
			
		// endTransaction commits only if setTransactionSuccessful was reached; after an exception
		// the updates roll back.
		if (db!= null) {
			db.endTransaction();
			db.close();
		}
	}
}
