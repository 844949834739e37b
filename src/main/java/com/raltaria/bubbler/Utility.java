/*
 * Holds app-wide static settings: a density factor for turning design sizes into device pixels,
 * file paths to two SQLite databases, and a fixed catalogue of shapes. init fills in the scale and
 * replaces the hardcoded path defaults with paths from the given context. getScaled relies on init
 * having run first. getShapes builds a fresh list of fresh shape objects on every call, so a
 * caller that changes its copy does not affect later calls.
 */
package com.raltaria.bubbler;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class Utility {
	/**
	 * Shared by every getScaled call: a value of 1.0 leaves sizes unchanged and 2.0 doubles them.
	 */
	public static float scale=0;
	private static int screenWidth = 320;
	private static int designWidth = 320;
	/**
	 * Default used only until init replaces it with the context's database path for the same file
	 * name.
	 */
	public static String DBPath = "/data/data/com.raltaria.bubbler/databases/gamescore.sqlite";
	public static String ScoreDBPath = "/data/data/com.raltaria.bubbler/databases/score.sqlite";
	/**
	 * Call this before getScaled. Until it runs, scale stays 0 and every scaled size comes out as
	 * 0. It also replaces screenWidth with the device's real pixel width, and points DBPath and
	 * ScoreDBPath at the app's own databases folder.
	 */
	public static void init(Context con)
	{
		// getDatabasePath resolves the bare file name inside the app's databases directory, so the
		// path comes from the platform rather than from the fixed string above.
		DBPath = con.getDatabasePath("gamescore.sqlite").getPath();
		ScoreDBPath = con.getDatabasePath("score.sqlite").getPath();
		DisplayMetrics dm = con.getResources().getDisplayMetrics();
		// density is the display's scale factor relative to the platform's baseline density, for
		// example 1.5 or 2.0 on denser screens.
		scale = dm.density;
		screenWidth = dm.widthPixels;
		
	}
	/**
	 * Multiplies by scale and truncates toward zero. With scale 1.5, an input of 10 gives 15 and
	 * 3.3 gives 4 (4.95 cut down). A negative input such as -3.3 gives -4.
	 */
	public static int getScaled(float old)
	{
		return (int) (old * scale);
	}
	
	// Each shape holds a target value and its drawable resource ids as strings
	public static List<shape> getShapes()
	{
		// Builds 23 shapes in non-decreasing order of target, from 110 up to 280. Several targets
		// repeat: three shapes share 180, three share 200 and four share 220, so a target alone
		// does not identify one shape. Insertion order is the list order, so index 0 is the 110
		// shape and the last index is the 280 shape.
		List<shape> list = new ArrayList<shape>();
		shape sp = null;
		
		// The one variable is reused, but each block assigns a new shape before filling it, so no
		// two list entries share an object.
		sp = new shape();
		sp.target=110;
		// Each shape gets its own image list. Most of them hold six entries.
		sp.images = new ArrayList();
		sp.images.add("2130837802");
		sp.images.add("2130837803");
		sp.images.add("2130837804");
		sp.images.add("2130837805");
		sp.images.add("2130837806");
		sp.images.add("2130837807");
		list.add(sp);
		sp = new shape();
		sp.target=130;
		sp.images = new ArrayList();
		sp.images.add("2130837832");
		sp.images.add("2130837833");
		sp.images.add("2130837834");
		sp.images.add("2130837835");
		sp.images.add("2130837836");
		sp.images.add("2130837837");
		list.add(sp);
		sp = new shape();
		sp.target=150;
		sp.images = new ArrayList();
		sp.images.add("2130837606");
		sp.images.add("2130837618");
		sp.images.add("2130837610");
		sp.images.add("2130837612");
		sp.images.add("2130837614");
		sp.images.add("2130837616");
		list.add(sp);
		sp = new shape();
		sp.target=170;
		sp.images = new ArrayList();
		sp.images.add("2130837523");
		sp.images.add("2130837524");
		sp.images.add("2130837525");
		sp.images.add("2130837526");
		sp.images.add("2130837527");
		sp.images.add("2130837528");
		list.add(sp);
		sp = new shape();
		sp.target=180;
		sp.images = new ArrayList();
		sp.images.add("2130837643");
		sp.images.add("2130837644");
		sp.images.add("2130837645");
		sp.images.add("2130837646");
		sp.images.add("2130837647");
		sp.images.add("2130837648");
		list.add(sp);
		sp = new shape();
		sp.target=180;
		sp.images = new ArrayList();
		sp.images.add("2130837529");
		sp.images.add("2130837530");
		sp.images.add("2130837531");
		sp.images.add("2130837532");
		sp.images.add("2130837533");
		sp.images.add("2130837534");
		list.add(sp);
		sp = new shape();
		sp.target=180;
		sp.images = new ArrayList();
		sp.images.add("2130837607");
		sp.images.add("2130837609");
		sp.images.add("2130837611");
		sp.images.add("2130837613");
		sp.images.add("2130837615");
		sp.images.add("2130837617");
		list.add(sp);
		sp = new shape();
		sp.target=200;
		sp.images = new ArrayList();
		sp.images.add("2130837586");
		sp.images.add("2130837588");
		sp.images.add("2130837590");
		sp.images.add("2130837592");
		sp.images.add("2130837594");
		sp.images.add("2130837596");
		list.add(sp);
		sp = new shape();
		sp.target=200;
		sp.images = new ArrayList();
		// Entries keep the order written here, which is not ascending in this block. Code that
		// steps through images by index sees them in exactly this order.
		sp.images.add("2130837842");
		sp.images.add("2130837843");
		sp.images.add("2130837844");
		sp.images.add("2130837845");
		sp.images.add("2130837840");
		sp.images.add("2130837841");
		list.add(sp);
		sp = new shape();
		sp.target=200;
		sp.images = new ArrayList();
		sp.images.add("2130837517");
		sp.images.add("2130837518");
		sp.images.add("2130837519");
		sp.images.add("2130837520");
		sp.images.add("2130837521");
		sp.images.add("2130837522");
		list.add(sp);
		sp = new shape();
		sp.target=220;
		sp.images = new ArrayList();
		sp.images.add("2130837704");
		sp.images.add("2130837705");
		sp.images.add("2130837706");
		sp.images.add("2130837707");
		sp.images.add("2130837708");
		sp.images.add("2130837709");
		list.add(sp);
		sp = new shape();
		sp.target=220;
		sp.images = new ArrayList();
		sp.images.add("2130837825");
		sp.images.add("2130837826");
		sp.images.add("2130837827");
		sp.images.add("2130837828");
		sp.images.add("2130837829");
		sp.images.add("2130837830");
		list.add(sp);
		sp = new shape();
		sp.target=220;
		sp.images = new ArrayList();
		sp.images.add("2130837539");
		sp.images.add("2130837540");
		sp.images.add("2130837541");
		sp.images.add("2130837542");
		sp.images.add("2130837543");
		sp.images.add("2130837544");
		list.add(sp);
		sp = new shape();
		sp.target=220;
		sp.images = new ArrayList();
		sp.images.add("2130837788");
		sp.images.add("2130837789");
		sp.images.add("2130837790");
		sp.images.add("2130837791");
		sp.images.add("2130837792");
		sp.images.add("2130837793");
		list.add(sp);
		sp = new shape();
		sp.target=240;
		sp.images = new ArrayList();
		sp.images.add("2130837716");
		sp.images.add("2130837717");
		sp.images.add("2130837718");
		sp.images.add("2130837719");
		sp.images.add("2130837720");
		sp.images.add("2130837721");
		list.add(sp);
		sp = new shape();
		sp.target=240;
		sp.images = new ArrayList();
		sp.images.add("2130837686");
		sp.images.add("2130837687");
		sp.images.add("2130837688");
		sp.images.add("2130837689");
		sp.images.add("2130837690");
		sp.images.add("2130837691");
		list.add(sp);
		// This shape holds five images instead of six, so its images.size() is 5.
		sp = new shape();
		sp.target=240;
		sp.images = new ArrayList();
		sp.images.add("2130837674");
		sp.images.add("2130837676");
		sp.images.add("2130837678");
		sp.images.add("2130837680");
		sp.images.add("2130837682");
		list.add(sp);
		sp = new shape();
		sp.target=250;
		sp.images = new ArrayList();
		sp.images.add("2130837752");
		sp.images.add("2130837753");
		sp.images.add("2130837754");
		sp.images.add("2130837755");
		sp.images.add("2130837756");
		sp.images.add("2130837757");
		list.add(sp);
		sp = new shape();
		sp.target=250;
		sp.images = new ArrayList();
		sp.images.add("2130837851");
		sp.images.add("2130837852");
		sp.images.add("2130837853");
		sp.images.add("2130837854");
		sp.images.add("2130837855");
		sp.images.add("2130837856");
		list.add(sp);
		sp = new shape();
		sp.target=250;
		sp.images = new ArrayList();
		sp.images.add("2130837698");
		sp.images.add("2130837699");
		sp.images.add("2130837700");
		sp.images.add("2130837701");
		sp.images.add("2130837702");
		sp.images.add("2130837703");
		list.add(sp);
		sp = new shape();
		sp.target=270;
		sp.images = new ArrayList();
		sp.images.add("2130837765");
		sp.images.add("2130837766");
		sp.images.add("2130837767");
		sp.images.add("2130837768");
		sp.images.add("2130837769");
		sp.images.add("2130837770");
		list.add(sp);
		sp = new shape();
		sp.target=270;
		sp.images = new ArrayList();
		sp.images.add("2130837692");
		sp.images.add("2130837693");
		sp.images.add("2130837694");
		sp.images.add("2130837695");
		sp.images.add("2130837696");
		sp.images.add("2130837697");
		list.add(sp);
		sp = new shape();
		sp.target=280;
		sp.images = new ArrayList();
		sp.images.add("2130837710");
		sp.images.add("2130837711");
		sp.images.add("2130837712");
		sp.images.add("2130837713");
		sp.images.add("2130837714");
		sp.images.add("2130837715");
		list.add(sp);
		
		// The list is never empty: every call returns the same 23 targets in the same order.
		return list;
	}
}
