// Plain stand-in for the maker's more-games screen, which is not rebuilt: shows a "More games" label.
package com.ts.social;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class games extends Activity {
	public static int DownloadStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("More games");
		setContentView(text);
	}
}
