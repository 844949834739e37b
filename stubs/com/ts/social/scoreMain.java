// Plain stand-in for the maker's leaderboard, unique-id and backup service, which is not rebuilt:
// shows the game and its score, keeps the last backup in memory and can restore it.
package com.ts.social;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.UUID;

public class scoreMain extends Activity {
	public static String gameName = "";
	public static String gameScore = "";
	public static String DBPath;
	public static String devKey = "";
	public static ScoreRecoverListner listner;
	public static ScoreListner scoreListner;
	public static boolean bRichest;
	public static boolean bScheduleBackup;
	public static boolean bShowAds;

	/** The stand-in's backup store: the last JSON taken by ScheduleBackup. */
	public static JSONObject backup;

	public TextView text;
	public Button restore;

	/** No id is stored by this stand-in, so devKey is left as it is. */
	public static void getUniqueID() {
	}

	public static void retrieveUniqueID() {
		devKey = UUID.randomUUID().toString();
	}

	public static void ScheduleBackup() {
		if (bScheduleBackup && listner != null) {
			backup = listner.getBackupJson();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		text = new TextView(this);
		showScore();
		layout.addView(text);

		restore = new Button(this);
		restore.setText("Restore");
		restore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (backup != null && listner != null) {
					listner.restoreJson(backup);
					listner.dataReceived();
					showScore();
				}
			}
		});
		layout.addView(restore);

		setContentView(layout);
	}

	private void showScore() {
		text.setText(gameName + "\nTotal: " + gameScore);
	}
}
