/*
 * Runs a lane-switching train game on a full-screen canvas, where the int state decides what paint
 * draws and which input is honoured. paint does each frame's game logic as well as drawing: it
 * scores cars that leave the screen, turns finished signals into new cars, ends levels and hands
 * off to the full-screen overlay screen (state 5). Touches and keys are funnelled into keyPressed
 * codes, and a swipe in pointerReleased lays a cross track and sets the selected car moving. When
 * the overlay screen ends, handleAction reads pendingAction to pick the next state. The cars,
 * crossTracks and signals slot arrays are shared by paint, the input handlers and checkCollisions.
 */
package unnamed;

import com.dortavex.TrafficControl.BoardView;
import com.dortavex.TrafficControl.MainCanvas;
import com.dortavex.TrafficControl.MessageStrings;
import com.dortavex.TrafficControl.ScoreStore;
import com.dortavex.TrafficControl.ScrollText;
import com.dortavex.TrafficControl.TrafficControlMidlet;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Passes itself to the overlay in the constructor, once as the canvas and once as the listener.
 */
public final class TrafficGameCanvas extends Canvas implements CommandListener, smapps.AdListener {
	private Timer timer;
	/**
	 * Set in the constructor, so it refers to the most recently built canvas.
	 */
	public static TrafficGameCanvas instance;
	private Image levelCompleteImage,gameOverImage,unsubImage,backImage,mainMenuImage,backgroundImage,pausedImage,gamePauseImage
	,gameCompleteImage,skipImage,selectImage;
	public int width, height;
	private smapps.AdManager overlay;
	// 0 playing, 3 game over, 4 paused / level complete, 5 ad screen, 6 game complete, 7 intro text, 8 board
	public int state = 7;
	/**
	 * 1 returns to the main canvas, 2 leads to game over (state 3) and 3 to game complete (state
	 * 6); handleAction acts on it and then zeroes it.
	 */
	private int pendingAction;
	/**
	 * Cars scored in the current level; paint compares it with level*10.
	 */
	private int passedCars;
	public int level = 1;
	private int score = 0,touchX;
	private ScrollText introText;
	/**
	 * Set by paint when a level ends; handleAction runs resetLevel and clears it once the overlay
	 * screen finishes.
	 */
	private boolean levelUp;
	/**
	 * Cleared by the pause key; while false, state 4 shows the pause image, and a tap on its
	 * centre resumes.
	 */
	public boolean started = false;
	private boolean newHighScore;
	private int topBarHeight;
	/**
	 * Size of the car, cross-track and signal slot arrays, not the number of lanes: spawnSignal
	 * numbers lanes 1 to 6, three rows on each side.
	 */
	private int laneCount = 3;
	private BitmapText hudRenderer;
	private Train [] cars = new Train[laneCount];
	private BoardView boardView;
	private CrossTrack [] crossTracks = new CrossTrack[laneCount];
	private RedSignal [] signals = new RedSignal[laneCount];
	private TrackRenderer tracks;
	/**
	 * Timer period in milliseconds; a change only takes effect when startTimer creates a new
	 * timer.
	 */
	private int tickDelay = 10;
	/**
	 * touchY holds the touch row of the selected car and then the row where its cross track is
	 * placed; 0 means no car is selected.
	 */
	private int touchY,selectedLane,highScore;
	public static boolean portrait;
	private Explosion explosion;
	private Command backCommand;
	/**
	 * pauseFrames counts paints in state 4, counter counts signal draws toward a release,
	 * randomLane is the last lane spawnSignal drew, and selectedIndex is the slot of the touched
	 * car.
	 */
	private int pauseFrames,randomLane,counter,selectedIndex,releaseY;
	/**
	 * Static; pointerReleased sets it to 1 for up and 0 for down, and paint resets it to 0 when
	 * the selected car stops.
	 */
	public static int direction;
	private Font hudFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	private boolean dragging;
	

	/**
	 * Loads and sizes the images, starts the timer, then sets up the overlay, intro text and
	 * board. If a load in the try block throws, the later loads and startTimer are skipped, but
	 * the code after the catch still runs.
	 */
	public TrafficGameCanvas() {
		try {
			setFullScreenMode(true);
			instance = this;
			width = getWidth();
			height = getHeight();
			if(width<height)portrait=true;
			tracks = new TrackRenderer();
			hudRenderer = new BitmapText();
			introText = new ScrollText();
			levelCompleteImage=Image.createImage("/res/game/level-complete.png");
			gameOverImage=Image.createImage("/res/game/game-over.png");
			unsubImage=Image.createImage("/res/game/unsub.png");
			backImage=Image.createImage("/res/game/back.png");
			mainMenuImage=Image.createImage("/res/game/Mainmenu.png");
			pausedImage=Image.createImage("/res/game/paused.png");
			gamePauseImage=Image.createImage("/res/game/game-pause.png");
			gameCompleteImage=Image.createImage("/res/game/gamecomplete.png");
			skipImage = Image.createImage("/res/game/skip.png");
			backgroundImage=Image.createImage("/res/game/background.png");
			// The background is stretched to the full screen; resetLevel repeats this for each
			// level's background.
			backgroundImage = ImageUtil.scaleImage(backgroundImage, width, height);
			selectImage = Image.createImage("/res/game/select_2.png");
			// Dialog images are scaled from the shorter screen side: width when portrait, height
			// otherwise.
			if (portrait) {
				levelCompleteImage = ImageUtil.scaleImage(levelCompleteImage,ImageUtil.scale(width, 83), ImageUtil.scale(width, 41));
				gameOverImage=ImageUtil.scaleImage(gameOverImage,ImageUtil.scale(width, 83), ImageUtil.scale(width, 41));
				gamePauseImage=ImageUtil.scaleImage(gamePauseImage,ImageUtil.scale(width, 83), ImageUtil.scale(width, 41));
				gameCompleteImage=ImageUtil.scaleImage(gameCompleteImage,ImageUtil.scale(width, 83), ImageUtil.scale(width, 41));
			}
			else {
				levelCompleteImage = ImageUtil.scaleImage(levelCompleteImage,ImageUtil.scale(height, 83), ImageUtil.scale(height, 41));
				gameOverImage=ImageUtil.scaleImage(gameOverImage,ImageUtil.scale(height, 83), ImageUtil.scale(height, 41));
				gamePauseImage=ImageUtil.scaleImage(gamePauseImage,ImageUtil.scale(height, 83), ImageUtil.scale(height, 41));
				gameCompleteImage=ImageUtil.scaleImage(gameCompleteImage,ImageUtil.scale(height, 83), ImageUtil.scale(height, 41));
			}
			startTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Built after the try block, so the bar heights below come from the overlay even when an
		// image failed to load.
		overlay = smapps.AdManager.getInstance(TrafficControlMidlet.midlet,width, height,instance,this,TrafficControlMidlet.isRFWP);
		topBarHeight = overlay.getTopBarHeight();
		int bottomBarHeight = overlay.getBottomBarHeight();
		// The intro fits between the two bars; for example, height 320 with bars of 30 and 40
		// leaves 250.
		int introHeight = height - (topBarHeight + bottomBarHeight);
		introText.setSize(ImageUtil.scale(width, 96), introHeight);
		introText.setOffset(ImageUtil.scale(width, 2), topBarHeight + 6);
		introText.setText(MessageStrings.trafficText);
		boardView = new BoardView(width, height, 8);
		highScore = MainCanvas.getHighScore();
		// On this device model the soft-key images are not drawn, so a BACK command plays their
		// part through commandAction.
		if (TrafficControlMidlet.isNokiaAsha501()) {
			backCommand = new Command("BACK", Command.BACK, 1);
			addCommand(backCommand);
			setCommandListener(this);
		}

	}

	/**
	 * Switches to the board view; keyPressed and pointerPressed then forward input to boardView.
	 */
	public final void showBoard() {
		state = 8;
	}

	protected final void paint(Graphics graphics) {
		// Marks this canvas as showing; handleAction compares the value with 1 and commandAction
		// with 2.
		TrafficControlMidlet.canvasOnScreen=2;
		graphics.setColor(0xffffff);
		// White fill and background are drawn first on every frame, whatever the state.
		graphics.fillRect(0, 0, getWidth(), getHeight());
		graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		graphics.setFont(hudFont);
		if (state == 8) {
			boardView.draw(graphics);
			overlay.setFullScreen(false);
			overlay.paint(graphics, 0, 0);
			if(TrafficControlMidlet.isNokiaAsha501()==false)
				graphics.drawImage(selectImage, width, height, Graphics.BOTTOM | Graphics.RIGHT);
			if(TrafficControlMidlet.isNokiaAsha501()==false)
				graphics.drawImage(backImage, width, height,  Graphics.BOTTOM | Graphics.RIGHT);
					
		} else if (state == 7) {
			introText.draw(graphics);
			graphics.setClip(0, 0, width, height);
			overlay.setFullScreen(false);
			overlay.paint(graphics, 0, 0);
			graphics.drawImage(selectImage, width, height,  Graphics.BOTTOM | Graphics.RIGHT);
			graphics.drawImage(skipImage, width, height,  Graphics.BOTTOM | Graphics.RIGHT);
		} else if (state == 0) {
			// Creates a timer only if none exists, so ticking restarts after the quit key
			// cancelled it.
			startTimer();
			started = true;
			graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			tracks.draw(graphics);
			for (int i = 0; i < laneCount; i++) {
				if (crossTracks[i] != null) {
					crossTracks[i].draw(graphics);
					// Once the selected car stops, every cross track is dropped and direction goes
					// back to 0.
					if (cars[selectedIndex] != null && !cars[selectedIndex].isMoving()) {
						direction = 0;
						crossTracks[i] = null;
						// Frames 1 to 4 are turned back to 5 for lanes 1–3 and to 0 for any other
						// lane.
						if (cars[selectedIndex].getFrame() > 0 && cars[selectedIndex].getFrame() <= 4) {
							if (cars[selectedIndex].getLane() <= 3) {
								cars[selectedIndex].setFrame((byte) 5);
							} else {
								cars[selectedIndex].setFrame((byte) 0);
							}
						}
					}
				}
			}
			for (int i = 0; i < laneCount; i++) {
				if (cars[i] != null) {
					cars[i].draw(graphics);
					// car has left the screen: score it if it stayed on its own lane
					if ((cars[i].getX() < (-2 * cars[i].getFrameWidth()) || cars[i].getX() > width + cars[i].getFrameWidth())) {
						// A car scores only if its number index matches its row: index 1 at
						// height/4+height/12, 2 at height/2 and 3 at height/2+height/6. With
						// height 320 these rows are 106, 160 and 213. A car off its row leaves
						// without scoring.
						if (cars[i].getNumberIndex() == 1 && cars[i].getY() == (height / 4 + height / 12)) {
							score += 100;
							++passedCars;
						}else if (cars[i].getNumberIndex() == 2 && cars[i].getY() == (height / 2)) {
							score += 100;
							++passedCars;
						}else if (cars[i].getNumberIndex() == 3 && cars[i].getY() == (height / 2 + height / 6)) {
							score += 100;
							++passedCars;
						}
						// The slot is freed whether or not the car scored.
						cars[i] = null;
					}
				}
			}
			for (int i = 0; i < laneCount; i++) {
				if (signals[i] != null) {
					signals[i].draw(graphics);
					// counter is shared by all signals, so it advances once per signal per frame.
					// Whichever signal reaches 40 is freed. The car it releases goes into the
					// first free slot and takes randomLane, the value left by the latest
					// spawnSignal call.
					counter++;
					if (counter == 40) {
						counter = 0;
						signals[i] = null;
						for (int j = 0; j < laneCount; j++) {
							if (cars[j] == null) {
								cars[j] = new Train(randomLane);
								cars[j].setNumberIndex(ImageUtil.random(1, 4));
								break;
							}
						}
					}
				}
			}
			// A crash found by checkCollisions plays out here; at frame 3 the game moves to the
			// overlay screen with pendingAction 2, which handleAction turns into game over.
			if (explosion != null) {
				explosion.draw(graphics);
				if (explosion.getFrame() == 3) {
					explosion = null;
					state = 5;
					pendingAction = 2;
				}
			}
			// Level x ends when passedCars reaches x*10, so level 3 ends at 30, and the 80th car of
			// level 8 ends the game. passedCars is only zeroed when handleAction runs resetLevel
			// after the ad screen. tickDelay becomes level*2, but it only takes effect when
			// startTimer builds a new timer.
			for (int x = 1; x < 8; x++) {
				if (level == x && passedCars == x * 10) {
					levelUp = true;
					state = 4;
					++level;
					BoardView.setLevel(level);
					tickDelay = level << 1;
				}
				// Sits inside the loop, so it reapplies the same values for each x; the overlay
				// screen then leads to state 6.
				if (level == 8 && passedCars == 80) {
					state = 5;
					pendingAction = 3;
				}
			}
			graphics.setColor(0xffffff);
			// Narrow portrait screens under 240 pixels use one-letter labels and place the level
			// label further right.
			if(portrait){
				if(width>=240){
					hudRenderer.draw(graphics, "score" + score, 0, overlay.getTopBarHeight(), 3, 1);
					hudRenderer.draw(graphics, "level" + level, ((width/2)+(width/8)), overlay.getTopBarHeight(), 3, 1);
				}else{
					hudRenderer.draw(graphics, "s" + score, 0, overlay.getTopBarHeight(), 3, 1);
					hudRenderer.draw(graphics, "l" + level, ((width/2)+(width/4)), overlay.getTopBarHeight(), 3, 1);
				}
			}else {
				hudRenderer.draw(graphics, "score" + score, 0, overlay.getTopBarHeight(), 3, 1);
				hudRenderer.draw(graphics, "level" + level, ((width/2)+(width/4)), overlay.getTopBarHeight(), 3, 1);
			}
			overlay.setFullScreen(false);
			overlay.paint(graphics, 0, 0);
			graphics.setColor(0xffffff);
			// The bottom-left image pair is the pause button; pointerPressed maps touches in that
			// corner to the pause key.
			graphics.drawImage(selectImage, 0, height, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(pausedImage, 0, height, Graphics.BOTTOM | Graphics.LEFT);
			if(TrafficControlMidlet.isNokiaAsha501()==false)
				graphics.drawImage(selectImage, width, height, Graphics.BOTTOM | Graphics.RIGHT);
			if(TrafficControlMidlet.isNokiaAsha501()==false)
				graphics.drawImage(backImage, width, height, Graphics.BOTTOM | Graphics.RIGHT);
		} else if (state == 5) {
			// When paintFullScreen returns false the screen is over, and handleAction applies
			// pendingAction with the overlay's action code.
			overlay.setFullScreen(true);
			if (!overlay.paintFullScreen(graphics)) {
				handleAction(smapps.AdManager.actionCode);
			}
		} else if (state == 4) {
			// The first paint after 120 in state 4 moves to state 5, whether state 4 came from a
			// level end or a pause. The increment below still runs, so the counter restarts from
			// 1.
			if (pauseFrames < 120) {
				if(levelUp){
					graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(levelCompleteImage, width / 2, height / 2,
						Graphics.VCENTER | Graphics.HCENTER);
				}
				// When paused, the pause image and overlay are drawn over a fresh background.
				if (!started) {
					graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(gamePauseImage,width/2,height/2,Graphics.VCENTER | Graphics.HCENTER);
					overlay.setFullScreen(false);
					overlay.paint(graphics, 0, 0);
				}
			} else {
				state = 5;
				pauseFrames = 0;
			}
			pauseFrames++;
		} else if (state == 3) {
			// newHighScore is recomputed on each paint against highScore. That value is only read
			// at construction, in resetLevel and on quit, so saveScore is called on every repaint
			// while the score is higher.
			newHighScore = false;
			try {
				overlay.setFullScreen(false);
				overlay.paint(graphics, 0, 0);
				graphics.drawImage(gameOverImage, width/2,height/2,Graphics.VCENTER | Graphics.HCENTER);
				graphics.setColor(0xffffff);
				if (highScore < score) {
					newHighScore = true;
				}
				if (newHighScore) {
					graphics.drawString("your new high score is " + score, width / 2,
							height / 2 + gameOverImage.getHeight() / 2, Graphics.TOP
									| Graphics.HCENTER);
					MainCanvas.saveScore(score);
				}
				graphics.drawImage(selectImage, width, height, Graphics.BOTTOM | Graphics.RIGHT);
				graphics.drawImage(mainMenuImage, width, height,Graphics.BOTTOM | Graphics.RIGHT);
				graphics.drawImage(selectImage, 0, height,  Graphics.BOTTOM | Graphics.LEFT);
				graphics.drawImage(unsubImage, 0, height, Graphics.BOTTOM | Graphics.LEFT);
				
			} catch (Exception e) {
			}
		}else if (state == 6) {
			// Unlike state 3, newHighScore is not cleared here, so once set it stays true. The
			// text offset uses gameOverImage, which is scaled to the same size as
			// gameCompleteImage.
			overlay.paint(graphics, 0, 0);
			overlay.setFullScreen(false);
			graphics.drawImage(gameCompleteImage, width/2, height/2, Graphics.VCENTER | Graphics.HCENTER);
			graphics.setColor(0xffffff);
			if (highScore < score) {
				newHighScore = true;
			}
			if (newHighScore) {
				graphics.drawString("your new high score is " + score, width / 2,
						height / 2 + gameOverImage.getHeight() / 2, Graphics.TOP
										| Graphics.HCENTER);
				MainCanvas.saveScore(score);
			}
			graphics.drawImage(selectImage, 0, height,  Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(unsubImage, 0, height, Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(selectImage, width, height, Graphics.BOTTOM | Graphics.RIGHT);
			graphics.drawImage(mainMenuImage, width, height,Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * Tests every ordered pair of filled slots, but only while car i is in the middle band between
	 * width/8 and width-width/8, for example 30 to 210 on a 240-wide screen. Sprites are compared
	 * with the pixel-level flag set. A hit while an explosion is running changes nothing, so one
	 * crash is handled at a time; break only ends the inner loop.
	 */
	public final synchronized void checkCollisions() {
		for (int i = 0; i < laneCount; i++) {
			for (int j = 0; j < laneCount; j++) {
				if (cars[i] != null && cars[j] != null) {
					if (i != j
							&& cars[i].getX() > width / 8
							&& cars[i].getX() < (width - (width / 8))
							&& cars[i].getSprite().collidesWith(
									cars[j].getSprite(), true)) {
						if (explosion == null) {
							explosion = new Explosion(cars[i].getX(), cars[i]
									.getY());
							// Both cars are removed at once; paint ends the game when the
							// explosion reaches frame 3.
							cars[i] = null;
							cars[j] = null;
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Puts at most one new signal in the first free slot. randomLane is redrawn for every slot
	 * checked, so it changes even when all slots are full; paint later gives that last value to
	 * the car a signal releases.
	 */
	public final void spawnSignal() {
		int x = 0, y = 0;
		for (int i = 0; i < laneCount; i++) {
			randomLane = ImageUtil.random(1, 7);
			if (signals[i] == null) {

				// Lanes 1–3 enter at the left edge and 4–6 at the right, each group of three using
				// the same three rows. A value outside 1–6 leaves x and y at 0.
				if (randomLane <= 3) { // for left side
					x = 0;
					if (randomLane == 1) {
						y = height / 4 + height / 12;
					} else if (randomLane == 2) {
						y = height / 2;
					} else if (randomLane == 3) {
						y = height / 2 + height / 6;
					}
				} else if (randomLane > 3 && randomLane <= 6) { // for right side
					x = width;
					if (randomLane == 4) {
						y = height / 4 + height / 12;
					} else if (randomLane == 5) {
						y = height / 2;
					} else if (randomLane == 6) {
						y = height / 2 + height / 6;
					}
				}
				signals[i] = new RedSignal(x, y, randomLane);
				break;
			}
		}
	}

	/**
	 * If all laneCount slots are taken, the cross track is dropped.
	 */
	private void spawnCrossTrack(int x, int y, int frame) {
		for (int i = 0; i < laneCount; i++) {
			if (crossTracks[i] == null) {
				crossTracks[i] = new CrossTrack(x, y, frame);
				break;
			}
		}
	}

	/**
	 * Does nothing while a timer exists, so the repeated calls from paint are harmless; the task
	 * runs once at once and then every tickDelay ms.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new GameTask(this), 0, tickDelay);
		}
	}

	/**
	 * Starts the current level afresh. It picks the background by level, pairing 1 with 5, 2 with
	 * 6, 3 with 7 and 4 with 8, clears the score, counters, cars and cross tracks, and resumes
	 * play. Signals, the explosion and level itself are kept.
	 */
	public final void resetLevel() {
		
		if(level==1||level==5)
		{
			try {
				backgroundImage=Image.createImage("/res/game/background.png");
			} catch (Exception e) {
			}
		}else if(level==2||level==6){
			try {
				backgroundImage=Image.createImage("/res/game/game_bg_3.png");
			} catch (Exception e) {
			}
		}else if(level==3||level==7){
			try {
				backgroundImage=Image.createImage("/res/game/game_bg_2.png");
			} catch (Exception e) {
			}
		}else if(level==4||level==8){
			try {
				backgroundImage=Image.createImage("/res/game/game_bg_4.png");
			} catch (Exception e) {
			}
		}
		score = 0;
		// Scales whichever image is now held; if the load above failed, that is the old, already
		// scaled one.
		backgroundImage = ImageUtil.scaleImage(backgroundImage, width, height);
		pauseFrames = 0;
		// Re-read so the end screens compare against the latest saved score.
		highScore = MainCanvas.getHighScore();
		passedCars = 0;
		for (int i = 0; i < laneCount; i++) {
			cars[i] = null;
			crossTracks[i] = null;
		}
		state = 0;
		overlay.setFocus(false, false);
	}

	/**
	 * Codes -7, -6 and -5 drive the game states, and -1 to -4 move the overlay focus. Every key is
	 * then forwarded to the overlay, and also to boardView in state 8.
	 */
	protected final void keyPressed(int keyCode) {
		switch (keyCode) {
		// -7 goes from the intro straight into play. In any other state it stops the timer and
		// opens the overlay screen with pendingAction 1, a return to the main canvas.
		case -7:
			if (state == 7) {
				state = 0;
			} else {
				state = 5;
				pendingAction = 1;
				System.out.println("call logo");
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				break;
			}
			break;
		// -6 pauses during play (state 4 with started false) and restarts the level from the
		// game-over or game-complete screen.
		case -6:
			if (state == 0) {
				started = false;
				state = 4;
				repaint();
				break;
			} else if (state == 3 || state == 6) {
				resetLevel();
				break;
			}
			break;
		// -5 resumes from the pause only by way of the overlay screen; handleAction then sets
		// started and state 0.
		case -5:
			if (state == 4 && !started) {
				state = 5;
				repaint();
				break;
			}
			break;
		case -4:
			overlay.setFocus(false, false);
			break;
		case -3:
			overlay.setFocus(false, false);
			break;
		case -2:
			overlay.setFocus(false, true);
			break;
		case -1:
			overlay.setFocus(true, false);
			break;
		default:
			break;
		}
		if (state == 8 && boardView != null) {
			boardView.handleKey(keyCode);
		}
		overlay.keyPressed(keyCode);
		repaint();

	}

	/**
	 * Translates touches on screen regions into key codes, then, during play, picks the touched
	 * car for a later swipe.
	 */
	protected final synchronized void pointerPressed(int x, int y) {
		// This bottom-right box, the size of the skip image, acts as -7 in every state. It is
		// tested first, so the later bottom-right tests only see touches outside it.
		if(x>(width-skipImage.getWidth())&&(y>(height-skipImage.getHeight()))){
			keyPressed(-7);
			return;
		}
		// && binds tighter than ||, so the device check applies only to state 6; states 3 and 0
		// always treat this bottom-left region as -6.
		if((state == 3 || state == 0 || state == 6&&TrafficControlMidlet.isNokiaAsha501()==false)&&x>0&&x<unsubImage.getWidth()&&(y>(height-unsubImage.getHeight()))){
			keyPressed(-6);
			return;
		}
		// The main-menu and back boxes both map to -7 and are skipped on the device model whose
		// BACK command does the same.
		if ((state == 3 || state == 0 || state == 6&&TrafficControlMidlet.isNokiaAsha501()==false)&&(x>(width -mainMenuImage.getWidth())&&x<width)&&(y>(height-mainMenuImage.getHeight()))&&TrafficControlMidlet.isNokiaAsha501()==false) {
			keyPressed(-7);
			return;
		}
		else if((state == 3 ||  state == 0||state == 6&&TrafficControlMidlet.isNokiaAsha501()==false)&&(x>(width -backImage.getWidth())&&y>(height-backImage.getHeight()))&&TrafficControlMidlet.isNokiaAsha501()==false){
			System.out.println(" Touch On Back Button ");
			keyPressed(-7);
			repaint();
			return;
		}
		// started is also false before the first play, so a centre tap in other states reaches -5,
		// which only acts in state 4.
		if(!started && x > (width/2-gamePauseImage.getWidth()/2) && x < (width/2+gamePauseImage.getWidth()/2) && y > (height/2-gamePauseImage.getHeight()/2) && y < (height/2+gamePauseImage.getHeight()/2)){
			keyPressed(-5);
		}
		if (state == 8) {
			boardView.handlePointer(x, y);
		}
		if (state == 0) {
			for (int i = 0; i < laneCount; i++) {
				// The hit box spans the car's frame width from getX, and half its height on either
				// side of getY.
				if ((cars[i] != null)
						&& (x > cars[i].getX() && x < (cars[i].getX()
								+ cars[i].getFrameWidth()))
						&& (y > (cars[i].getY() - (cars[i].getHeight() / 2))
								&& y < (cars[i].getY() + (cars[i].getHeight() / 2)))) {
					touchY = y;
					selectedIndex = i;
					selectedLane = cars[i].getLane();
					// touchX is the car's horizontal centre whichever side the lane is on.
					if(selectedLane<=3){
						touchX = cars[i].getX()+cars[i].getFrameWidth()/2;
					}else{
						touchX = cars[i].getX()+cars[i].getFrameWidth()/2;
					}
					break;
				}
			}
		}
		overlay.pointerPressed(x, y);
		repaint();
	}
	/**
	 * Only records that a drag happened; pointerReleased measures the swipe from touchY.
	 */
	protected final void pointerDragged(int x, int y) {
		dragging = true;
	}
	
	/**
	 * Acts only after a drag. touchY 0 means no car is selected; it is cleared after a swipe is
	 * handled. An upward swipe sets direction to 1 and a downward one sets it to 0.
	 */
	protected final synchronized void pointerReleased(int x, int y) {
		if(dragging){
			releaseY = y;
			int distance;
			if(touchY != 0){
				// Equal rows count as downward with distance 0, which no range below accepts.
				if (releaseY < touchY) {
					distance = touchY - releaseY;
					direction = 1;
				}else {
					distance = releaseY - touchY;
					direction = 0;
				}
				// touchY becomes the lane row offset by half the track height: above it for
				// downward, below it for upward.
				if(selectedLane == 1||selectedLane == 4){
					if (direction == 0) {
						touchY = height/4+height/12 - tracks.getHalfHeight();
					}else if(direction == 1){touchY = height/4+height/12 + tracks.getHalfHeight();}
				}else if(selectedLane == 2||selectedLane == 5){
					if (direction == 0) {
						touchY = height/2 - tracks.getHalfHeight();
					}else touchY = height/2 + tracks.getHalfHeight();
				}else if(selectedLane == 3||selectedLane == 6){
					if (direction == 0) {
						touchY = height/2+height/6 - tracks.getHalfHeight();
					}else touchY = height/2 + height/6+tracks.getHalfHeight();
				}
				
				// short swipe moves one lane, long swipe two lanes
				if (cars[selectedIndex] != null) {
					// 31 to 69 pixels moves one lane and 81 to 124 moves two. A swipe of 30, 70 to
					// 80, or 125 and more does nothing and leaves touchY set, so the next swipe
					// still acts on the same car.
					if (distance > 30 && distance < 70) {
						// setDirection runs before the lane checks, so it is set even when the car
						// is on an edge row and no track is laid.
						cars[selectedIndex].setDirection(1);
						if (direction == 0) {
							// Down one lane is refused from the bottom rows 3 and 6. Right-side
							// tracks shift left by scale(width, 29) in portrait or 17 in
							// landscape; frame 3 is used on the right and 1 on the left.
							if (selectedLane > 3) {
								if (selectedLane == 6) {
								} else {
									if (portrait) {
										spawnCrossTrack((touchX - ImageUtil.scale(width, 29)), touchY, 3);
									} else {
										spawnCrossTrack((touchX - ImageUtil.scale(width, 17)), touchY, 3);
									}
									cars[selectedIndex].startMoving(true);
								}
							} else {
								if (selectedLane == 3) {
								} else {
									spawnCrossTrack(touchX, touchY, 1);
									cars[selectedIndex].startMoving(true);
								}
							}
						} else if (direction == 1) {
							// Up one lane is refused from the top rows 1 and 4. The track is
							// raised by scale(height, 26) in portrait or 28 in landscape, with
							// frame 3 on the left and 1 on the right.
							if (selectedLane <= 3) {
								if (selectedLane == 1) {
								} else {
									if (portrait) {
										spawnCrossTrack(touchX,
												(touchY - ImageUtil.scale(height, 26)), 3);
									} else {
										spawnCrossTrack(touchX,
												(touchY - ImageUtil.scale(height, 28)), 3);
									}
									cars[selectedIndex].startMoving(true);
								}
							} else {
								if (selectedLane == 4) {
								} else {
									if (portrait) {
										spawnCrossTrack((touchX - ImageUtil.scale(width, 29)),
												(touchY - ImageUtil.scale(height, 26)), 1);
									} else {
										spawnCrossTrack((touchX - ImageUtil.scale(width, 17)),
												(touchY - ImageUtil.scale(height, 28)), 1);
									}
									cars[selectedIndex].startMoving(true);
								}
							}

						}
						touchY = 0;
					} else if (distance > 80 && distance < 125) {
						cars[selectedIndex].setDirection(2);
						// Two lanes down is only allowed from a top row: lane 1 uses frame 2 at
						// touchX, and lane 4 uses frame 4 shifted left by scale(width, 46) or 27.
						if (direction == 0) {
							if (selectedLane == 1) {
								spawnCrossTrack(touchX, touchY, 2);
								cars[selectedIndex].startMoving(true);
							} else {
								if (selectedLane == 4) {
									if (portrait) {
										spawnCrossTrack((touchX - ImageUtil.scale(width, 46)), touchY, 4);
									} else {
										spawnCrossTrack((touchX - ImageUtil.scale(width, 27)), touchY, 4);
									}
									cars[selectedIndex].startMoving(true);
								}
							}
						}else if(direction == 1){
							// Two lanes up is only allowed from a bottom row: lane 3 uses frame 4
							// and lane 6 uses frame 2, both raised by scale(height, 45).
							if (selectedLane == 3) {
								if (portrait) {
									spawnCrossTrack(touchX,
											(touchY - ImageUtil.scale(height, 45)),
											4);
								} else {
									spawnCrossTrack(touchX,
											(touchY - ImageUtil.scale(height, 45)),
											4);
								}
								cars[selectedIndex].startMoving(true);
							}else{
								if(selectedLane == 6){
									if (portrait) {
										spawnCrossTrack((touchX - ImageUtil.scale(width, 46)),
												(touchY - ImageUtil.scale(height, 45)), 2);
									} else {
										spawnCrossTrack((touchX - ImageUtil.scale(width, 27)),
												(touchY - ImageUtil.scale(height, 45)), 2);
									}
									cars[selectedIndex].startMoving(true);
								}
							}
						}
						touchY = 0;
					}
				}

			}
			// Cleared even when no car was selected, so each release needs a new drag.
			dragging = false;
		}
	}

	// called when the full screen ad screen is done
	public final void handleAction(int code) {
		// While the main canvas is showing, the code goes to MainCanvas.gotoScreen and nothing
		// here changes.
		if (TrafficControlMidlet.canvasOnScreen == 1) {
			MainCanvas.instance.gotoScreen(code);
			return;
		}
		// Order matters: a finished level is reset first (state 0), then a pause is lifted, then
		// pendingAction may override the state.
		if (levelUp) {
			resetLevel();
			levelUp = false;
		}
		if (!started) {
			started = true;
			state = 0;
		}
		// Quit path: hands the display to the main canvas and puts the game back to level 1 with
		// tickDelay 20. The next startTimer uses that delay, since keyPressed already cancelled
		// the timer.
		if (pendingAction == 1) {
			TrafficControlMidlet.midlet.callMainCanvas();
			score = 0;
			pauseFrames = 0;
			level = 1;
			passedCars = 0;
			tickDelay = 20;
			for (int i = 0; i < laneCount; i++) {
				cars[i] = null;
				crossTracks[i] = null;
			}
			highScore = MainCanvas.getHighScore();
			overlay.setFocus(false, false);
			state = 0;
		} else if (pendingAction == 2) {
			state = 3;
		} else if (pendingAction == 3) {
			state = 6;
		}
		pendingAction = 0;
		repaint();
	}

	/**
	 * Any non-null command other than backCommand does nothing here.
	 */
	public final void commandAction(Command cmd, Displayable disp) {
		if (cmd == null) {
			String name = ((TextField) null).getString();
			if (name.length() == 0) {
				name = "No Name";
			}
			ScoreStore ss = new ScoreStore(TrafficControlMidlet.midlet.mainCanvas);
			ss.addScore(0, name, name);
			state = 8;
			TrafficControlMidlet.midlet.callMainCanvas();
		} else if (cmd == null) {
			state = 8;
			TrafficControlMidlet.midlet.callMainCanvas();

		} else if (cmd == backCommand) {
			// Acts as the quit key only while canvasOnScreen is 2, the value paint sets.
			if (TrafficControlMidlet.isNokiaAsha501()) {
				if (TrafficControlMidlet.canvasOnScreen == 2) {
					keyPressed(-7);
				}
			}
		}
	}

	/**
	 * Lets other classes request a repaint; paint then runs that frame's game logic.
	 */
	public final void refresh() {
		repaint();
	}

}
