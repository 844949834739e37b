// Working replacement for the maker's bitmap helper: decodes a resource and scales it to a given size.
package com.ts.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ScalingUtilities {
	public static Bitmap getScaledBitmap(Context context, int resId, int width, int height) {
		Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
		return Bitmap.createScaledBitmap(src, width, height, true);
	}
}
