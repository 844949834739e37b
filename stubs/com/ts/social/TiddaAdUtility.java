// Plain stand-in for the maker's banner and full-screen ad helper, which is not rebuilt: shows no ads.
package com.ts.social;

import android.app.Activity;
import android.widget.FrameLayout;

public class TiddaAdUtility {
	public static final int AD_STOP = 0;
	public static final int AD_PAUSE = 1;
	public static final int AD_DESTRPY = 2;

	public void initBannerAd(Activity activity, FrameLayout layout, String game, int size, String apiKey,
			String publisherId, String appId, String adSpaceId) {
	}

	public void InitFSAd2(String game, Activity activity, String publisherId, String appId, String fsAppId,
			String fsAppSignature, int type, String apiKey) {
	}

	public void StartFSAd(Activity activity) {
	}

	public void StopFSAd(Activity activity, int reason) {
	}

	public void ResumeFSAd(Activity activity) {
	}

	/** Returns whether a full-screen ad was shown: never here. */
	public boolean ShowFSAd2() {
		return false;
	}
}
