/*
 * Plays the game canvas inside the running MIDlet with its timer replaced by a cancelled one, so
 * only frame() moves the game on, painting to an off-screen 320x240 image. Tests reach the game
 * from the first menu item, plant trains straight into its cars array, and read or set private
 * fields through Phone. States are checked by number: 0 playing, 3 game over, 4 paused or level
 * complete, 5 on the way from a crash to 3, 6 after the last level, 7 intro and 8 level board.
 */
package unnamed;

import static com.dortavex.TrafficControl.Phone.get;
import static com.dortavex.TrafficControl.Phone.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import com.dortavex.TrafficControl.BoardView;
import com.dortavex.TrafficControl.MainCanvas;
import com.dortavex.TrafficControl.Phone;

public class GameTest {

	/** Put in place of the game's own timer, so that only the test moves the game on. */
	private static final Timer STOPPED = new Timer();
	static {
		// A cancelled Timer accepts no tasks, and hold swaps it in only once, by comparing against
		// it.
		STOPPED.cancel();
	}
	/**
	 * A lane maps to ROWS[(lane - 1) % 3], so lanes 1 and 4 share the top row, 2 and 5 the middle,
	 * and 3 and 6 the bottom.
	 */
	private static final int[] ROWS = { 80, 120, 160 }; // the track rows of a 240-pixel screen
	private TrafficGameCanvas game;
	private Graphics screen;

	@Before
	public void showMenu() throws Exception {
		Phone.start();
		Phone.toMenu();
		screen = Image.createImage(320, 240).getGraphics();
	}

	/** Start from the menu, then on to play at level 1 from the intro or the level board. */
	private void play() throws Exception {
		Phone.touchMenu(0);
		game = TrafficGameCanvas.instance;
		assertSame(game, Phone.current());
		// Only the first start of a run shows the intro, which -7 leaves. Later starts show the
		// level board.
		if (game.state == 7)
			press(-7);
		else
			touch(88, 96); // level 1 on the board
		assertEquals(0, game.state);
		assertEquals(1, game.level);
	}

	private void hold() throws Exception {
		// The canvas's own timer is cancelled before being replaced, so it cannot keep moving
		// trains between frames. A null timer means none has been started yet.
		Timer timer = (Timer) get(game, "timer");
		if (timer != STOPPED) {
			if (timer != null)
				timer.cancel();
			set(game, "timer", STOPPED);
		}
	}

	private void press(int keyCode) throws Exception {
		hold();
		game.keyPressed(keyCode);
		Phone.settle();
	}

	private void touch(int x, int y) throws Exception {
		hold();
		game.pointerPressed(x, y);
		Phone.settle();
	}

	private void frame() throws Exception {
		hold();
		// Each paint is one game step, so frame() counts time for the game.
		game.paint(screen);
		Phone.settle();
	}

	private Train[] trains() throws Exception {
		return (Train[]) get(game, "cars");
	}

	private Train train(int lane, int number) {
		Train train = new Train(lane);
		train.setNumberIndex(number);
		return train;
	}

	/**
	 * Once the train has run onto the screen (trains from the right enter off it), the player
	 * presses on it, drags it by the given distance and lets go.
	 */
	private void drag(Train train, int distance) throws Exception {
		for (int i = 0; i < 30; i++)
			frame();
		// Pressing 20 pixels in from the train's x lands on the train. The drag and release follow
		// with no settle between them.
		int x = train.getX() + 20;
		touch(x, train.getY());
		game.pointerDragged(x, train.getY() + distance);
		game.pointerReleased(x, train.getY() + distance);
	}

	private void swipe(Train train, int distance) throws Exception {
		drag(train, distance);
		assertTrue(train.isMoving());
		// A swipe that moves a train also puts a cross track into slot 0.
		assertNotNull(((CrossTrack[]) get(game, "crossTracks"))[0]);
	}

	private void leave(Train train) throws Exception {
		// Runs at most 300 frames, stopping as soon as the train is no longer in cars.
		for (int i = 0; i < 300 && Arrays.asList(trains()).contains(train); i++)
			frame();
	}

	private void crash(int score) throws Exception {
		set(game, "score", score);
		// Lanes 1 and 4 share the top row, so the two trains meet. The loop calls checkCollisions
		// itself after each frame.
		trains()[0] = train(1, 1);
		trains()[1] = train(4, 2);
		for (int i = 0; i < 100 && game.state == 0; i++) {
			frame();
			game.checkCollisions();
		}
		assertNull(trains()[0]);
		assertNull(trains()[1]);
		while (game.state == 5)
			frame();
	}

	/**
	 * A passedCars of level * 10 meets the level's target, which is 10 for level 1.
	 */
	private void completeLevel() throws Exception {
		set(game, "passedCars", game.level * 10);
		frame();
		assertEquals(4, game.state); // the level-complete picture
		assertTrue((Boolean) get(game, "levelUp"));
		// Runs at most 130 frames for the level-complete picture to give way to play.
		for (int i = 0; i < 130 && game.state != 0; i++)
			frame();
	}

	private int background() throws Exception {
		int[] pixel = new int[1];
		((Image) get(game, "backgroundImage")).getRGB(pixel, 0, 1, 120, 160, 1, 1);
		// Samples one background pixel at (120, 160) and masks off the alpha byte.
		return pixel[0] & 0xffffff;
	}

	@Test
	public void theFirstStartShowsTheIntroAndTheRightSoftKeyStartsPlay() throws Exception {
		Phone.midlet.midpStop();
		Phone.start(); // a new run of the MIDlet
		Phone.touchMenu(0);
		game = TrafficGameCanvas.instance;
		assertSame(game, Phone.current());
		assertEquals(7, game.state);
		press(-7);
		assertEquals(0, game.state);
		assertTrue(game.started);
	}

	@Test
	public void aReleasedTrainEntersOnItsLaneAndScoresWhenSwipedOntoItsTrack() throws Exception {
		play();
		game.spawnSignal();
		int lane = (Integer) get(game, "randomLane");
		for (int i = 0; i < 40 && trains()[0] == null; i++)
			frame();
		Train train = trains()[0];
		assertEquals(lane, train.getLane());
		// spawnSignal picks randomLane, and within 40 frames a train enters on that lane's row.
		assertEquals(ROWS[(lane - 1) % 3], train.getY());

		// one track down, or up from the bottom track, onto the track of its number
		int track = (lane - 1) % 3 == 2 ? 1 : (lane - 1) % 3 + 1;
		// Track numbers run from 1 to 3 for ROWS[0] to ROWS[2], so number track + 1 scores on
		// ROWS[track].
		train.setNumberIndex(track + 1);
		swipe(train, ROWS[track] - train.getY());
		leave(train);
		assertEquals(ROWS[track], train.getY());
		assertEquals(100, get(game, "score"));
	}

	@Test
	public void aTrainSwipedTwoTracksScoresOnItsTrack() throws Exception {
		play();
		// Lane 6 starts on row 160, and a swipe of -100 is long enough to move it two tracks up to
		// row 80, the track of number 1.
		Train train = train(6, 1);
		trains()[0] = train;
		swipe(train, -100);
		leave(train);
		assertEquals(ROWS[0], train.getY());
		assertEquals(100, get(game, "score"));
	}

	@Test
	public void aDownwardSwipeAfterAnUpwardOneThatMovedNothingMovesTheTrainDown() throws Exception {
		play();
		Train train = train(1, 2);
		trains()[0] = train;
		// A train on the top track cannot move up, and this must not block the downward swipe that
		// follows.
		drag(train, -40); // up from the top track
		assertFalse(train.isMoving());
		swipe(train, 40);
		leave(train);
		assertEquals(ROWS[1], train.getY());
	}

	@Test
	public void aCrashEndsTheGameAndSavesANewHighScore() throws Exception {
		Phone.forgetHighScore();
		play();
		// With the store cleared, 700 becomes a new high score. Then -6 plays again from a score
		// of 0, and the later 100 does not beat 700.
		crash(700);
		assertEquals(3, game.state);
		assertTrue((Boolean) get(game, "newHighScore"));
		assertEquals(700, MainCanvas.getHighScore());

		press(-6);
		assertEquals(0, game.state);
		assertEquals(0, get(game, "score"));

		crash(100);
		assertFalse((Boolean) get(game, "newHighScore"));
		press(-7);
		assertSame(Phone.midlet.mainCanvas, Phone.current());
	}

	@Test
	public void theLeftSoftKeyPausesAndSelectGoesOn() throws Exception {
		play();
		// Pausing shows state 4 with started false, and select returns to play.
		press(-6);
		assertEquals(4, game.state);
		assertFalse(game.started);
		press(-5);
		assertEquals(0, game.state);
		assertTrue(game.started);
	}

	@Test
	public void tenTrainsCompleteLevelOneAndEightyTheGame() throws Exception {
		Phone.forgetHighScore();
		play();
		set(game, "score", 300);
		// Completing level 1 starts level 2 with the score back at 0 and a different background.
		completeLevel();
		assertEquals(2, game.level);
		assertEquals(0, game.state);
		assertEquals(0, get(game, "score"));
		assertEquals(0x78643c, background()); // game_bg_3.png

		// At level 8, with its 80 trains passed, two frames reach state 6 and save the score of
		// 800.
		game.level = 8;
		set(game, "score", 800);
		set(game, "passedCars", 80);
		frame();
		frame();
		assertEquals(6, game.state);
		assertTrue((Boolean) get(game, "newHighScore"));
		assertEquals(800, MainCanvas.getHighScore());
	}

	@Test
	public void afterALevelUpPauseKeepsTheGameAndACrashStillSavesTheScore() throws Exception {
		Phone.forgetHighScore();
		play();
		completeLevel();
		set(game, "score", 300);
		// Pausing and going on after a level-up keeps both the planted train and the score.
		trains()[0] = train(2, 2);
		press(-6);
		press(-5);
		assertEquals(0, game.state);
		assertEquals(300, get(game, "score"));
		assertNotNull(trains()[0]);

		trains()[0] = null;
		crash(900);
		assertEquals(3, game.state);
		assertTrue((Boolean) get(game, "newHighScore"));
		assertEquals(900, MainCanvas.getHighScore());
	}

	@Test
	public void theBoardStartsTheLevelsReachedAndNoOthers() throws Exception {
		set(BoardView.class, "highestLevel", 1);
		// highestLevel is static and lasts across tests, so it is first reset to 1.
		play();
		completeLevel();
		press(-7);

		Phone.touchMenu(0);
		assertEquals(8, game.state);
		touch(184, 96); // level 3, locked
		assertEquals(8, game.state);
		// From index 0, -3 does nothing and -4 moves to index 1, so select starts level 2.
		press(-3);
		press(-4);
		press(-5);
		assertEquals(0, game.state);
		assertEquals(2, game.level);
		assertEquals(0x78643c, background()); // game_bg_3.png
	}

	@Test
	public void randomStaysInItsRange() {
		boolean[] seen = new boolean[8];
		// random(1, 7) never gives 0 or 7, and 2000 draws make all six lanes appear.
		for (int i = 0; i < 2000; i++)
			seen[ImageUtil.random(1, 7)] = true;
		assertFalse(seen[0]);
		assertFalse(seen[7]);
		for (int lane = 1; lane <= 6; lane++)
			assertTrue(seen[lane]);
	}
}
