package com.raltaria.bubbler;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Tells how to play: started by the help buttons of Menu, bubbler and bubbler1.
 */
public class Help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
	}
}
