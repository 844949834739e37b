package com.raltaria.bubbler;

import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.function.IntBinaryOperator;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/** Plays the device's part for a RingwinView: its surface, and touches on it. */
final class Device {
	static final int WIDTH = 480, HEIGHT = 800;

	private Device() {
	}

	/** Hands the view a 480x800 portrait surface through its holder's callbacks. */
	static void surface(RingwinView view) {
		ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : h.getCallbacks()) {
			cb.surfaceCreated(h);
			cb.surfaceChanged(h, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		}
	}

	static void tap(RingwinView view, int x, int y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the middle of a graphic of the current scene. */
	static void tap(RingwinView view, Graphics g) {
		tap(view, g.position.centerX(), g.position.centerY());
	}

	/** Sets every cube's colour, as a random board would have them. */
	static void paint(GameScene sc, IntBinaryOperator colour) {
		for (int i = 0; i < sc.rows; i++)
			for (int j = 0; j < sc.cols; j++)
				sc.bubbles[i][j].colorIndex = colour.applyAsInt(i, j);
	}

	/** Taps the cube at row (0 at the bottom) and column twice: marks its group, then removes it. */
	static void remove(RingwinView view, GameScene sc, int row, int col) {
		tap(view, sc.but[row][col]);
		tap(view, sc.but[row][col]);
	}
}
