/*
 * Exercises Cubix through touches on its RingwinView, which has a 480x800 surface. It reads state
 * back from RingwinView's static currentScene and bitmapList, and from the static
 * LevelScene.gameScore and MenuScene.Sound. Each start builds a fresh activity, records its
 * controller so close can tear it down, and points view at the newest one. Starting twice in one
 * test lets it check what was saved and read back. Taps hit the centre of a graphic found by key
 * in the current scene, and Device.paint overwrites the board, so that groups and scores are known
 * in advance.
 */
package com.raltaria.bubbler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ts.utility.usageDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs C1 to C8: Cubix, its canvas scenes, and the rules they rest on, through touches. */
@RunWith(RobolectricTestRunner.class)
public class CubixTest {
	private final List<ActivityController<Cubix>> started = new ArrayList<>();
	private RingwinView view;

	/** Starts Cubix as the launcher does and hands its view a surface. */
	private void start() {
		// setup carries the activity through create, start and resume before the view is handed
		// its surface.
		ActivityController<Cubix> c = Robolectric.buildActivity(Cubix.class).setup();
		started.add(c);
		view = c.get().ringwinView;
		Device.surface(view);
	}

	@After
	public void close() {
		// Every activity started in the test is torn down, including the first one when a test
		// restarts.
		for (ActivityController<Cubix> c : started)
			c.pause().stop().destroy();
	}

	private static Scene scene() {
		// currentScene is static on RingwinView, not per view, so every activity a test starts
		// shares it.
		return RingwinView.currentScene;
	}

	private static Graphics g(String key) {
		// Returns null for a key the scene doesn't hold; tests use that to check that a panel's
		// graphics were removed.
		return scene().graphicsList.get(key);
	}

	private static Bitmap bitmap(String key) {
		return RingwinView.bitmapList.get(key);
	}

	private void tap(String key) {
		Device.tap(view, g(key));
	}

	/** Opens level 1 from the menu through the level select. */
	private GameScene playLevel1() {
		tap(RingwinView.PLAY);
		tap(RingwinView.LEVEL1);
		return (GameScene) scene();
	}

	@Test
	public void startShowsTheMenuScene() {
		start();
		assertTrue(scene() instanceof MenuScene);
		// drawList is compared as a list, so this also checks the order in which graphics are
		// drawn.
		assertEquals(Arrays.asList(RingwinView.BACKGROUND, RingwinView.PLAY, RingwinView.SOUNDON, RingwinView.INFO),
				scene().drawList);
		assertSame(bitmap("welcome"), g(RingwinView.BACKGROUND).bitmap);
	}

	@Test
	public void soundToggleIsSavedAndReadAtTheNextStart() {
		start();
		tap(RingwinView.SOUNDON);
		assertSame(bitmap(RingwinView.SOUNDOFF), g(RingwinView.SOUNDON).bitmap);
		// The default "true" would come back if nothing had been stored, so "false" proves the
		// toggle was written.
		assertEquals("false", usageDB.getValue("sound", "true"));

		// At the next start the button is found under the SOUNDOFF key, not SOUNDON, and the draw
		// list still holds four entries.
		start();
		assertFalse(MenuScene.Sound);
		assertTrue(scene() instanceof MenuScene);
		assertEquals(4, scene().drawList.size());
		assertSame(bitmap(RingwinView.SOUNDOFF), g(RingwinView.SOUNDOFF).bitmap);
	}

	/** The about panel's page on show: the first key of each page that is visible. */
	private static String page() {
		// Keys are joined, so two visible pages would give "gamenamedesign" and fail the
		// single-key checks.
		String shown = "";
		for (String key : new String[] {"gamename", "design", "contri"})
			if (g(key).isVisible)
				shown += key;
		return shown;
	}

	/** Draws frames, as the render thread would, until the about panel changes its page. */
	private static String nextPage(MenuScene menu) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(Device.WIDTH, Device.HEIGHT, Bitmap.Config.ARGB_8888));
		String shown = page();
		// 500 frames caps the wait, so a panel that never turns fails with the unchanged page
		// instead of hanging.
		for (int frame = 0; frame < 500 && page().equals(shown); frame++)
			menu.draw(canvas);
		return page();
	}

	@Test
	public void infoOpensTheAboutPanelAndCloseEnablesTheMenu() {
		start();
		// The render thread is paused, so only the draws in nextPage advance the panel.
		view.pauseThread();
		MenuScene menu = (MenuScene) scene();
		tap(RingwinView.INFO);
		assertEquals("gamename", page());
		assertEquals("design", nextPage(menu));
		assertEquals("contri", nextPage(menu));
		// After contri the panel wraps back to gamename.
		assertEquals("gamename", nextPage(menu));
		assertEquals("design", nextPage(menu));
		assertTrue(menu.bAbout);
		assertNotNull(g(RingwinView.BACKFINISH));
		assertNotNull(g("gamename"));
		assertFalse(menu.butPlay.butEnabled);

		// Play is disabled while the panel is open, so tapping it leaves the same scene.
		tap(RingwinView.PLAY);
		assertSame(menu, scene());

		tap(RingwinView.BACKWARD);
		assertFalse(menu.bAbout);
		// Closing removes the panel's graphics from the scene, so looking up their keys returns
		// null.
		assertNull(g(RingwinView.BACKFINISH));
		assertNull(g("gamename"));
		assertTrue(menu.butPlay.butEnabled && menu.butSound.butEnabled && menu.butInfo.butEnabled);

		// Opened again, the panel starts over from its first page.
		tap(RingwinView.INFO);
		assertEquals("gamename", page());
		assertEquals("design", nextPage(menu));
	}

	@Test
	public void levelSelectOpensLevel1OnlyAndGoesBack() {
		start();
		tap(RingwinView.PLAY);
		assertTrue(scene() instanceof LevelScene);
		assertSame(bitmap(RingwinView.LEVEL1), g(RingwinView.LEVEL1).bitmap);
		// On a fresh store only level 1 is open; tapping the locked level 2 leaves the scene
		// unchanged.
		assertSame(bitmap(RingwinView.LEVELLOCKED), g(RingwinView.LEVEL2).bitmap);

		Scene levels = scene();
		tap(RingwinView.LEVEL2);
		assertSame(levels, scene());

		tap(RingwinView.BACKWARD);
		assertTrue(scene() instanceof MenuScene);
	}

	@Test
	public void resetLocksEveryLevelButTheFirst() {
		start();
		tap(RingwinView.PLAY);
		// A row for level 2 unlocks it once the level select is rebuilt by going back and coming
		// in again.
		LevelScene.gameScore.insertNewRow(2);
		tap(RingwinView.BACKWARD);
		tap(RingwinView.PLAY);
		assertSame(bitmap(RingwinView.LEVEL2), g(RingwinView.LEVEL2).bitmap);

		tap(RingwinView.RESET);
		assertNotNull(g("resetmsg"));
		// No closes the dialog and keeps level 2 open.
		tap("nobutton");
		assertNull(g("resetmsg"));
		assertSame(bitmap(RingwinView.LEVEL2), g(RingwinView.LEVEL2).bitmap);

		tap(RingwinView.RESET);
		tap("yesbutton");
		assertNull(g("resetmsg"));
		assertSame(bitmap(RingwinView.LEVEL1), g(RingwinView.LEVEL1).bitmap);
		assertSame(bitmap(RingwinView.LEVELLOCKED), g(RingwinView.LEVEL2).bitmap);
		// After yes, level 2's row stays in scoreList with state 2, which the level select shows
		// as locked.
		assertEquals(2, LevelScene.gameScore.scoreList.get("2").state);
	}

	@Test
	public void aTapMarksAGroupAndASecondRemovesIt() {
		start();
		GameScene sc = playLevel1();
		// Cells (0,0), (0,1) and (1,0) get colour 2 and the rest a 0/1 checkerboard, so those
		// three form the only group and (5,5), colour 0 with four colour-1 neighbours, matches
		// nothing.
		Device.paint(sc, (i, j) -> i < 2 && j < 2 && i + j < 2 ? 2 : (i + j) % 2);

		Device.tap(view, sc.but[5][5]);
		assertTrue(sc.selected.isEmpty());
		assertFalse(sc.bubbles[5][5].mark);

		Device.tap(view, sc.but[0][0]);
		// Marking sets state 1 on each button in the group.
		assertEquals(3, sc.selected.size());
		assertEquals(1, sc.but[1][0].state);
		tap("undo");
		assertTrue(sc.selected.isEmpty());
		assertEquals(0, sc.but[1][0].state);
		assertFalse(sc.bubbles[1][0].mark);

		Device.remove(view, sc, 0, 1);
		// A group of 3 scores 3 x (3 - 1) = 6.
		assertEquals(6, sc.nScore);
		assertEquals("6", ((TextGraphics) g("scoretext")).text);
		assertFalse(sc.bGameOver);
	}

	@Test
	public void cubesThatCloseLeftOverEmptiedCellsShow() {
		start();
		GameScene sc = playLevel1();
		// Column 0 holds colour 4 in rows 0 to 4 and colour 5 in rows 5 to 10; the other columns
		// are a checkerboard, so column 0 holds exactly two groups.
		Device.paint(sc, (i, j) -> j == 0 ? (i < 5 ? 4 : 5) : (i + j) % 2);
		Device.remove(view, sc, 5, 0);
		assertFalse(sc.but[5][0].isVisible);

		// Column 0 empties, and the full column 1 closes left over its hidden top cells.
		Device.remove(view, sc, 0, 0);
		// With 9 columns, the shift left empties column 8, the last one.
		for (int i = 0; i < sc.rows; i++) {
			assertTrue(sc.but[i][0].isVisible);
			assertFalse(sc.but[i][8].isVisible);
		}
	}

	@Test
	public void clearedLevelIsSavedAndForwardOpensTheNext() {
		start();
		GameScene sc = playLevel1();
		Device.paint(sc, (i, j) -> 0);
		Device.remove(view, sc, 4, 4);
		assertTrue(sc.bGameOver);
		assertNotNull(g(RingwinView.TXTCLEARED));
		// All 99 cubes of one colour form a single group worth 99 x 98, which is saved as the
		// level's highest score.
		assertEquals(99 * 98, LevelScene.gameScore.scoreList.get("1").highestscore);

		tap(RingwinView.FORWARD);
		assertEquals(2, ((GameScene) scene()).level);

		// The restart reads the saved scores: level 2 is open, a rank31 graphic shows, and level 3
		// stays locked.
		start();
		tap(RingwinView.PLAY);
		assertSame(bitmap(RingwinView.LEVEL2), g(RingwinView.LEVEL2).bitmap);
		assertNotNull(g("rank31"));
		assertSame(bitmap(RingwinView.LEVELLOCKED), g(RingwinView.LEVEL3).bitmap);
	}

	@Test
	public void levelEndsWhenNoPairIsLeftAndIsJudgedAgainstItsTarget() {
		start();
		GameScene sc = playLevel1();
		Device.paint(sc, (i, j) -> 0);
		Device.remove(view, sc, 0, 0);
		// Play on the end screen opens a new game at the same level, whose target is 110.
		tap(RingwinView.PLAY);

		// One full column of 11 scores 110, level 1's target; then column 1 closes left.
		sc = (GameScene) scene();
		assertEquals(110, sc.targetScore);
		// Column 0 is all colour 5: 11 x 10 = 110. Column 1 then shifts left, so cell (i,0) takes
		// colour (i + 1) % 2, column 8 is empty (-1), and no pair is left.
		Device.paint(sc, (i, j) -> j == 0 ? 5 : (i + j) % 2);
		Device.remove(view, sc, 3, 0);
		assertTrue(sc.bGameOver);
		assertNotNull(g(RingwinView.TXTCLEARED));
		for (int i = 0; i < sc.rows; i++) {
			assertEquals((i + 1) % 2, sc.bubbles[i][0].colorIndex);
			assertEquals(-1, sc.bubbles[i][8].colorIndex);
		}
		Score.levelScore saved = LevelScene.gameScore.scoreList.get("1");
		// score keeps the latest 110, while highestscore keeps the earlier 99 x 98.
		assertEquals(110, saved.score);
		assertEquals(99 * 98, saved.highestscore);

		// Ten in a column score 90, below target; the cube above falls to the bottom.
		tap(RingwinView.PLAY);
		sc = (GameScene) scene();
		// Rows 0 to 9 of column 0 are colour 5 and row 10 is colour 2: removing the ten scores 10
		// x 9 = 90, below the 110 target, and the colour-2 cube falls to row 0.
		Device.paint(sc, (i, j) -> j == 0 ? (i == 10 ? 2 : 5) : (i + j) % 2);
		Device.remove(view, sc, 0, 0);
		assertTrue(sc.bGameOver);
		assertEquals(2, sc.bubbles[0][0].colorIndex);
		assertNotNull(g(RingwinView.TXTFAILED));
		// A failed level offers no forward button, and the stored score stays at the 110 from the
		// pass.
		assertNull(g(RingwinView.FORWARD));
		assertEquals(110, LevelScene.gameScore.scoreList.get("1").score);
	}

	@Test
	public void pausePanelTogglesSoundAndResumes() {
		start();
		GameScene sc = playLevel1();
		tap(RingwinView.PAUSE);
		assertTrue(sc.bPaused);
		assertNotNull(g(RingwinView.PAUSEBACK));

		// On the pause panel the sound button sits under the SOUNDON key and writes the setting at
		// once.
		tap(RingwinView.SOUNDON);
		assertFalse(MenuScene.Sound);
		assertEquals("false", usageDB.getValue("sound", "true"));

		tap(RingwinView.PLAY);
		assertFalse(sc.bPaused);
		assertNull(g(RingwinView.PAUSEBACK));
		assertTrue(((ButtonGraphics) g(RingwinView.PAUSE)).butEnabled);

		tap(RingwinView.PAUSE);
		// MENU on the pause panel returns to the level select, not the main menu.
		tap(RingwinView.MENU);
		assertTrue(scene() instanceof LevelScene);
	}
}
