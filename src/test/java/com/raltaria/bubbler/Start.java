package com.raltaria.bubbler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric, which stands in for the phone: Cubix and Menu as a launcher
 * would, then Menu's Play into bubbler, and saves what each screen shows under target/.
 * Run it with: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start {

	@Test
	public void start() throws IOException {
		Cubix cubix = Robolectric.buildActivity(Cubix.class).setup().get();
		save(cubix, cubix.ringwinView, "target/cubix.png");

		Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		save(menu, null, "target/menu.png");

		menu.findViewById(R.id.game1).performClick();
		Intent play = shadowOf(menu).getNextStartedActivity();
		bubbler game = Robolectric.buildActivity(bubbler.class, play).setup().get();
		save(game, game.ringwinView, "target/bubbler.png");
	}

	/** Hands the board its surface, draws its scene, then the views laid over it. */
	private static void save(Activity activity, RingwinView board, String file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(Device.WIDTH, Device.HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		if (board == null) {
			root.draw(canvas);
		} else {
			Device.surface(board);
			board.Draw(canvas);
			for (int i = 0; i < root.getChildCount(); i++) {
				View child = root.getChildAt(i);
				if (child != board && child.getVisibility() == View.VISIBLE) {
					canvas.save();
					canvas.translate(child.getLeft(), child.getTop());
					child.draw(canvas);
					canvas.restore();
				}
			}
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}
