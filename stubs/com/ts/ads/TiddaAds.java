// Plain stand-in for the maker's house-ad service, which is not rebuilt: shows no ad.
package com.ts.ads;

import android.app.Activity;

public class TiddaAds {
	public static void showHouseWebAd(Activity activity, boolean show, int webViewId, String game) {
	}
}
