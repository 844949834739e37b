/*
 * Drives Menu and the bubbler game it opens as real activity starts. follow clicks a button,
 * checks the class the Intent names, and starts that activity with the same Intent, so its extras
 * reach the new screen. The board is reached through RingwinView's static currentScene and played
 * with Device.paint and Device.remove, while text reads the score, target, level and total views
 * laid over it. Dialogs are answered through the newest AlertDialog, and the main looper is then
 * idled so the click's posted work has run. Totals are checked again after a fresh play or a
 * restore, to show that they were stored.
 */
package com.raltaria.bubbler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.ts.social.games;
import com.ts.social.scoreMain;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs M1 to M12: Menu, the bubbler game screen it opens, and the stand-ins they hand on to. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Holds the controllers of every activity started, so close can destroy each one even when a
	 * test opens several screens.
	 */
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	@After
	public void close() {
		for (ActivityController<? extends Activity> c : started)
			c.pause().stop().destroy();
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup carries the activity through create, start and resume before it is returned.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	private Menu menu() {
		return start(Menu.class, null);
	}

	/** Clicks a button and follows the activity that it starts. */
	private <T extends Activity> T follow(Activity from, int buttonId, Class<T> type) {
		from.findViewById(buttonId).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each click is
		// followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Menu's Play, then the board's surface, as the device gives it. */
	private bubbler play() {
		bubbler game = follow(menu(), R.id.game1, bubbler.class);
		// The surface is handed over after setup, as a device gives it once the window is shown.
		Device.surface(game.ringwinView);
		return game;
	}

	private static GameScene board() {
		return (GameScene) RingwinView.currentScene;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a button of the newest dialog and returns its message. */
	private static String answer(int which) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString();
		d.getButton(which).performClick();
		// Runs whatever the click posted to the main thread before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Plays the current level to its end: one group of 11 (110 points) or 10 (90), no pair left. */
	private static void finish(bubbler game, int group) {
		// Column 0 gets colour 5 below row group and colour 2 above it, over a 0/1 checkerboard
		// elsewhere. A group of 11 fills the column (11 x 10 = 110); a group of 10 leaves one
		// colour-2 cube (10 x 9 = 90). Either way no pair remains.
		Device.paint(board(), (i, j) -> j == 0 ? (i < group ? 5 : 2) : (i + j) % 2);
		Device.remove(game.ringwinView, board(), 0, 0);
	}

	@Test
	public void startShowsButtonsReadsTheTotalAndStartsTheBackgroundSound() {
		// These fields are static and outlive other tests, so they are set before the start; nID
		// must then turn positive.
		Menu.nSoundFirst = 1;
		Menu.nID = -1;
		Menu menu = menu();
		for (int id : new int[] {R.id.game1, R.id.leaderboard, R.id.gameHelp, R.id.heyzap, R.id.moreGames})
			assertTrue(menu.findViewById(id) instanceof Button);
		assertEquals(0, menu.nTotalScore);
		assertTrue(Menu.Sound);
		assertTrue(Menu.nID > 0);

		// An upgrade drops and rebuilds the table that the start created.
		DBHelper helper = new DBHelper(menu);
		// Called by hand, as for a move from version 1 to 2, on the database that the start
		// created.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		helper.close();
	}

	@Test
	public void playOpensTheBoardUnderItsDigits() {
		bubbler game = play();
		assertEquals(1, RingwinView.nTheme);
		// Only ButtonGraphics entries are counted, one for each of the 99 cubes.
		assertEquals(99, board().drawList.stream().filter(k -> board().graphicsList.get(k) instanceof ButtonGraphics).count());
		assertEquals("0", text(game, R.id.score));
		assertEquals("110", text(game, R.id.target));
		assertEquals("1", text(game, R.id.level));
		assertEquals("0", text(game, R.id.totalscore));
		assertNotNull(game.butScore.getTypeface());
	}

	@Test
	public void wonLevelsAddWhatTheyEarnedAndTheTotalSurvivesANewGame() {
		bubbler game = play();
		finish(game, 11);
		assertEquals("110", text(game, R.id.score));
		// The dialog's message is checked against the win string, and the total changes only after
		// its positive button is pressed.
		assertEquals(game.getString(R.string.winmsg), answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("110", text(game, R.id.totalscore));

		game.findViewById(R.id.play).performClick();
		assertEquals("2", text(game, R.id.level));
		Device.paint(board(), (i, j) -> 0);
		Device.remove(game.ringwinView, board(), 0, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		// Level 2 is cleared by one group of all 99 cubes: 99 x 98 = 9702, added to 110 for 9812.
		assertEquals("" + (110 + 99 * 98), text(game, R.id.totalscore));

		// A fresh bubbler shows the same total, so the total was stored and not only held in the
		// view.
		assertEquals("" + (110 + 99 * 98), text(play(), R.id.totalscore));
	}

	@Test
	public void lostLevelAddsNothingAndPlayRestartsAtLevel1() {
		bubbler game = play();
		finish(game, 11);
		answer(DialogInterface.BUTTON_POSITIVE);
		game.findViewById(R.id.play).performClick();
		finish(game, 10);
		// The score of 200 is level 1's 110 carried on plus level 2's 90, yet the total stays 110
		// because a lost level adds nothing.
		assertEquals("200", text(game, R.id.score));
		assertEquals(game.getString(R.string.lostAlert), answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("110", text(game, R.id.totalscore));

		game.findViewById(R.id.play).performClick();
		assertEquals("1", text(game, R.id.level));
		assertEquals("0", text(game, R.id.score));
		assertEquals(1, board().level);
	}

	@Test
	public void leavingALevelWithMovesLeftAsksFirst() {
		bubbler game = play();
		GameScene level = board();
		// A full board of one colour still has moves, which is what makes Play ask first.
		Device.paint(level, (i, j) -> 0);
		game.findViewById(R.id.play).performClick();
		// No keeps the same GameScene; yes replaces it.
		assertEquals(game.getString(R.string.leavelevelmsg), answer(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(level, board());
		game.findViewById(R.id.play).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(level != board());
	}

	@Test
	public void undoClearsTheMark() {
		bubbler game = play();
		Device.paint(board(), (i, j) -> 0);
		Device.tap(game.ringwinView, board().but[0][0]);
		// One tap on a board of one colour marks all 99 cubes.
		assertEquals(99, board().selected.size());
		game.findViewById(R.id.butundo).performClick();
		assertTrue(board().selected.isEmpty());
		assertFalse(board().bubbles[0][0].mark);
	}

	@Test
	public void soundButtonFlipsAndIsSavedWithTheNextScoreSave() {
		bubbler game = play();
		Button sound = game.findViewById(R.id.sound1);
		// The background's resource id shows which drawable the button uses before and after the
		// click.
		int on = shadowOf(sound.getBackground()).getCreatedFromResId();
		sound.performClick();
		assertFalse(MenuScene.Sound);
		assertEquals(R.drawable.soundoff1, shadowOf(sound.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.soundon1, on);

		// The reset's save also stores the sound setting, so the next play reads bSound as false.
		game.findViewById(R.id.reset).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(play().bSound);
	}

	@Test
	public void resetAsksAndSetsTheSavedTotalTo0() {
		bubbler game = play();
		finish(game, 11);
		answer(DialogInterface.BUTTON_POSITIVE);
		game.findViewById(R.id.reset).performClick();
		// No leaves the total alone; yes sets both the shown total and the saved one to 0, which a
		// new play confirms.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("110", text(game, R.id.totalscore));

		game.findViewById(R.id.reset).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", text(game, R.id.totalscore));
		assertEquals("0", text(play(), R.id.totalscore));
	}

	@Test
	public void topScoreAndLeaderboardShowTheTotal() {
		bubbler game = play();
		finish(game, 11);
		answer(DialogInterface.BUTTON_POSITIVE);
		scoreMain board = follow(game, R.id.buttopscore, scoreMain.class);
		// buttopscore on the game screen and leaderboard on the menu both open scoreMain, and both
		// show the total of 110.
		assertTrue(board.text.getText().toString().contains("110"));

		scoreMain leaders = follow(menu(), R.id.leaderboard, scoreMain.class);
		assertTrue(leaders.text.getText().toString().contains("110"));
	}

	@Test
	public void backKeyAsksAndYesClosesTheGame() {
		bubbler game = play();
		// The back key opens a confirmation dialog instead of finishing straight away.
		game.onBackPressed();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		game.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void helpTellsHowToPlay() {
		Help help = follow(menu(), R.id.gameHelp, Help.class);
		assertTrue(text(help, R.id.helpText).contains("n x (n - 1) points"));
	}

	@Test
	public void shareOffersTheGameAndItsStoreLink() {
		Menu menu = menu();
		menu.findViewById(R.id.heyzap).performClick();
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the SEND intent in EXTRA_INTENT, and its text names the game and a
		// store details link for this package.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared.contains("Cubix Game"));
		assertTrue(shared.contains("details?id=com.raltaria.bubbler"));
	}

	@Test
	public void moreGamesOpensItsScreen() {
		games screen = follow(menu(), R.id.moreGames, games.class);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void backedUpTotalComesBackThroughRestore() {
		bubbler game = play();
		finish(game, 11);
		answer(DialogInterface.BUTTON_POSITIVE);
		// Menu is started before the reset; its leaderboard shows the reset total of 0 until
		// restore brings back 110, which a later play also shows.
		Menu menu = menu();
		game.findViewById(R.id.reset).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);

		scoreMain board = follow(menu, R.id.leaderboard, scoreMain.class);
		assertTrue(board.text.getText().toString().contains("Total: 0"));
		board.restore.performClick();
		assertTrue(board.text.getText().toString().contains("Total: 110"));
		assertEquals("110", text(play(), R.id.totalscore));
	}
}
