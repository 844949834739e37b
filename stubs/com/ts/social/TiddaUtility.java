// Working replacement for the maker's social helper: share chooser and network check.
package com.ts.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TiddaUtility {
	public static void shareAppWithFriends(Activity activity, String title, String packageName) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, "Try " + title + " on Android: "
				+ "https://play.google.com/store/apps/details?id=" + packageName);
		activity.startActivity(Intent.createChooser(send, "Share " + title));
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
