/*
 * Full-screen MIDP canvas that shows the game's main menu over a splash image and the help,
 * disclaimer, high-score and about screens reached from it. The screenState field selects what
 * paint draws: 1 is the menu, 2 and 3 are scrolling text through ScrollText, 4 is the high score,
 * 5 is the about screen with a privacy-policy link, and 6 is an overlay drawn by GameUi. Choosing
 * a menu item stores the destination in nextScreen and enters state 6. When GameUi reports the
 * overlay closed, gotoScreen turns nextScreen into the final state. Key presses and touches update
 * selection and state here and are then forwarded to GameUi, while key -7, the bottom-right touch
 * area or the BACK command return to the menu.
 */
package com.dortavex.TrafficControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.GameUi;
import smapps.GameUiListener;
import unnamed.ImageUtil;
import unnamed.TrafficGameCanvas;

public final class MainCanvas extends Canvas implements CommandListener, GameUiListener {

	/**
	 * Used for every string drawn here and as the line height in the layout arithmetic of states 4
	 * and 5.
	 */
	private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
	Font.SIZE_SMALL);
	/**
	 * Sized for six items, which is the non-Asha case; the constructor swaps in an array of
	 * menuCount slots otherwise, so menuImages.length always equals menuCount.
	 */
	private Image menuImages[] = new Image[6];
	private Image splashImage;
	private Image privacyPolicyImage, privacyPolicySelImage;
	private Image selectImage, unselectImage;
	private static Image backImage;
	private int menuY = 0;
	private int width, height, menuSpacing = 2;
	private GameUi gameUi;
	private int topBarHeight, bottomBarHeight;
	private ScrollText helpText;
	private boolean privacySelected = false;
	private int selectedIndex = 0;
	/**
	 * 1 menu, 2 help text, 3 disclaimer text, 4 high score, 5 about, 6 overlay shown before moving
	 * to nextScreen.
	 */
	private int screenState = 1;
	private ScoreStore scoreStore;
	private Image gameSelectImage;
	private int privacyLinkY = 0;
	/**
	 * Destination chosen from the menu and applied by gotoScreen: 1 help, 2 disclaimer, 3 about, 4
	 * high score.
	 */
	private int nextScreen;
	/**
	 * Set by the constructor, so it refers to the most recently created canvas.
	 */
	public static MainCanvas instance;
	private static String scoreKey = "score";
	private Command backCommand;
	private int menuCount;

	public MainCanvas() {

		instance = this;

		this.setFullScreenMode(true);
		this.width = this.getWidth();
		this.height = this.getHeight();

		// When isNokiaAsha501() is true the Exit item is dropped and a BACK command added below
		// takes over leaving the app.
		if (!TrafficControlMidlet.isNokiaAsha501())
			menuCount = 6;
		else
			menuCount = 5;

		// initialize game ui library
		gameUi = GameUi.getInstance(TrafficControlMidlet.midlet,
				this.width, this.height, this, this, TrafficControlMidlet.isRFWP);

		// help text
		helpText = new ScrollText();

		// set background color for the game UI
		gameUi.setBackgroundColor(0xff35351f);

		// calculate width/height for images
		int backImageHeight = ImageUtil.scale(this.height, 13);
		// backImageHeight sizes the select/unselect row backgrounds and so fixes the row pitch,
		// while selImageHeight sizes the item labels drawn on top of them.
		int selImageHeight = ImageUtil.scale(this.height, 9);

		if (TrafficControlMidlet.isNokiaAsha501()) {
			backCommand = new Command("BACK", Command.BACK, 1);
			this.addCommand(this.backCommand);
			this.setCommandListener(this);
		}

		// load images
		try {

			// Keeps menuImages.length equal to menuCount, because the centring arithmetic and
			// pointerPressed both loop over menuImages.length.
			if (TrafficControlMidlet.isNokiaAsha501())
				menuImages = new Image[menuCount];

			menuImages[0] = Image.createImage("/res/menu/start.png");
			menuImages[1] = Image.createImage("/res/menu/Help.png");
			menuImages[2] = Image.createImage("/res/menu/score.png");
			menuImages[3] = Image.createImage("/res/menu/Disclamer.png");
			menuImages[4] = Image.createImage("/res/menu/About.png");

			if (!TrafficControlMidlet.isNokiaAsha501())
				menuImages[5] = Image.createImage("/res/menu/Exit.png");

			this.selectImage = Image.createImage("/res/menu/select.png");
			this.unselectImage = Image.createImage("/res/menu/unselect.png");
			this.splashImage = Image.createImage("/res/splash/Splash.png");
			this.splashImage = ImageUtil.scaleImage(this.splashImage,
					this.width, this.height);
			this.gameSelectImage = Image.createImage("/res/game/select_2.png");
			backImage = Image.createImage("/res/game/back.png");
			this.privacyPolicyImage = Image
					.createImage("/res/menu/privacyPolicy.png");
			this.privacyPolicySelImage = Image
					.createImage("/res/menu/privacyPolicy_sel.png");

			// resize
			this.selectImage = ImageUtil.scaleImage(
					this.selectImage,
					ImageUtil.scale(this.width, 60),
					backImageHeight);
			this.unselectImage = ImageUtil.scaleImage(
					this.unselectImage,
					ImageUtil.scale(this.width, 60),
					backImageHeight);
			// Bounded by menuCount, so every slot scaled here was filled just above.
			for (int i = 0; i < menuCount; i++) {

				menuImages[i] = ImageUtil.scaleImage(
						menuImages[i], ImageUtil.scale(this.width, 65),
						selImageHeight);
			}
		}
		catch (Exception e) {
		}

		// get top and bottom bar heights
		this.topBarHeight = gameUi.getTopBarHeight();
		this.bottomBarHeight = gameUi.getBottomBarHeight();
		// The vertical space left between GameUi's top and bottom bars; both the help text box and
		// the menu are laid out inside it.
		int menu_area_height = this.height - (this.topBarHeight
				+ this.bottomBarHeight);

		this.helpText.setSize(
				ImageUtil.scale(this.width, 96),
				menu_area_height - 10);

		this.helpText.setOffset(
				ImageUtil.scale(this.width, 2), this.topBarHeight + 6);

		// Total height of all menu rows, including the spacing after each one.
		int totalSelectionHeight = (backImageHeight + this.menuSpacing)
				* menuImages.length;

		// calculate menu-Selection position
		if (menu_area_height > totalSelectionHeight) {

			// Centres the menu within the free area. For example, with 40-pixel bars on a
			// 320-pixel screen and 30-pixel rows: 240 is greater than 6 × 32 = 192, so menuY = 24
			// + 40 = 64. If the rows do not fit, the menu starts right under the top bar and runs
			// into the bottom bar.
			this.menuY = (menu_area_height - totalSelectionHeight) / 2;
			this.menuY += this.topBarHeight;
		}
		else {
			this.menuY = this.topBarHeight;
		}
	}

	protected final void paint(Graphics g) {
		// Marks this canvas as the one on screen. gotoScreen uses it to decide whether
		// overlay actions belong here or to the game canvas.
		TrafficControlMidlet.canvasOnScreen = 1;
		g.setFont(smallFont);
		g.setColor(0x808080);
		g.fillRect(0, 0, this.width, this.height);
		g.setColor(0xffffff);

		if (this.screenState == 1) {

			// draw splash...
			g.drawImage(this.splashImage, this.width / 2, this.height / 2,
					Graphics.HCENTER | Graphics.VCENTER);

			// draw game menu-items..
			int currentY = this.menuY;
			for (int i = 0; i < menuCount; i++) {
				if (i == this.selectedIndex) {
					g.drawImage(this.selectImage, this.width / 2, currentY,
							Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.menuImages[i], this.width / 2, currentY,
							Graphics.HCENTER | Graphics.TOP);
				}
				else {
					g.drawImage(this.unselectImage, this.width / 2, currentY,
							Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.menuImages[i], this.width / 2, currentY,
							Graphics.HCENTER | Graphics.TOP);
				}
				// Same pitch as pointerPressed uses, so tap areas line up with the drawn rows.
				currentY += this.selectImage.getHeight() + this.menuSpacing;
			}
		}
		else if (this.screenState == 2) {

			this.helpText.draw(g);
			// ScrollText.draw leaves the clip set to its own box, so it is widened again before
			// GameUi and the back images are drawn.
			g.setClip(0, 0, this.width, this.height);
		}
		else if (this.screenState == 3) {

			this.helpText.draw(g);
			g.setClip(0, 0, this.width, this.height);
		}
		else if (this.screenState == 4) {

			// Places the single line two font heights above the vertical centre.
			int middleHeight = this.height / 2
					- (this.smallFont.getHeight()) * 2;
			g.drawString(
					"High score is " + getHighScore(), this.width / 2,
					middleHeight + this.menuSpacing,
					Graphics.HCENTER | Graphics.TOP);
		}
		else if (this.screenState == 5) {
			if (this.privacyPolicyImage != null) {
				// Starts the block far enough above centre to fit the text rows and the link
				// image; each row is one font height plus 5 pixels apart.
				int starty = this.height
						/ 2
						- ((this.smallFont.getHeight() * 2) + this.privacyPolicyImage
								.getHeight());
				g.drawString(ImageUtil.appName, this.width / 2, starty,
						Graphics.HCENTER | Graphics.TOP);
				g.drawString(ImageUtil.appVersion, this.width / 2, starty
						+ this.smallFont.getHeight() + 5, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("Developed By", this.width / 2, starty
						+ (this.smallFont.getHeight() + 5) * 2,
						Graphics.HCENTER | Graphics.TOP);
				g.drawString(ImageUtil.developerName, this.width / 2, starty
						+ (this.smallFont.getHeight() + 5) * 3, Graphics.HCENTER
						| Graphics.TOP);

				// remember where the link is drawn so pointerPressed() can
				// hit-test it
				this.privacyLinkY = starty + (this.smallFont.getHeight() + 5) * 4;
				// privacySelected is toggled by the up and down keys and only changes which image
				// is drawn.
				if (this.privacySelected) {
					g.drawImage(this.privacyPolicySelImage, this.width / 2, starty
							+ (this.smallFont.getHeight() + 5) * 4,
							Graphics.HCENTER | Graphics.TOP);
				}
				else {
					g.drawImage(this.privacyPolicyImage, this.width / 2,
							starty + (this.smallFont.getHeight() + 5) * 4,
							Graphics.HCENTER | Graphics.TOP);
				}
			}
			else {
				int starty = this.height / 2 - (this.smallFont.getHeight() * 2);
				g.drawString(ImageUtil.appName, this.width / 2, starty,
						Graphics.HCENTER | Graphics.TOP);
				g.drawString(ImageUtil.appVersion, this.width / 2, starty
						+ this.smallFont.getHeight() + 5, Graphics.HCENTER
						| Graphics.TOP);
				g.drawString("Developed By", this.width / 2, starty
						+ (this.smallFont.getHeight() + 5) * 2,
						Graphics.HCENTER | Graphics.TOP);
				g.drawString(ImageUtil.developerName, this.width / 2, starty
						+ (this.smallFont.getHeight() + 5) * 3, Graphics.HCENTER
						| Graphics.TOP);
			}

			g.setClip(0, 0, this.width, this.height);
		}
		else if (this.screenState == 6) {

			gameUi.setOverlayMode(true);

			// drawOverlay returning false means the overlay has closed, and gotoScreen then
			// applies nextScreen.
			if (!gameUi.drawOverlay(g)) {

				this.gotoScreen(GameUi.overlayClosedCode);
			}
		}

		// In every state except the overlay, GameUi's bars are painted over the screen and overlay
		// mode is switched off.
		if (this.screenState != 6) {
			gameUi.draw(g, 0, 0);
			gameUi.setOverlayMode(false);
		}

		// The on-screen select/back images appear on sub-screens only when there is no BACK
		// command; pointerPressed hit-tests the same bottom-right corner.
		if (this.screenState != 1 && this.screenState != 6
				&& !TrafficControlMidlet.isNokiaAsha501()) {
			g.drawImage(this.gameSelectImage, this.width, this.height,
					Graphics.RIGHT | Graphics.BOTTOM);
			g.drawImage(backImage, this.width, this.height,
					Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	public static void saveScore(int score) {

		// Stored as a decimal string with no comparison, so callers decide whether the value beats
		// the stored high score.
		SettingsStore.save(scoreKey, "" + score);

	}

	public static int getHighScore() {

		String scoreValue = SettingsStore.load(scoreKey);

		int score = 0;
		// An empty stored value reads as a high score of 0.
		if (scoreValue.length() > 0) {

			score = Integer.parseInt(scoreValue);
		}
		else {

			score = 0;
		}
		return score;
	}

	protected final void keyPressed(int keyCode) {
		switch (keyCode) {
			// -1 moves up and -2 moves down. The first flag of setScrollEdge is passed true at the
			// top edge and the second at the bottom edge; both are false in between.
			case -1: {

				if (this.screenState == 1) {
					if (this.selectedIndex > 0) {
						this.selectedIndex--;
						gameUi.setScrollEdge(false, false);
					}
					else
						gameUi.setScrollEdge(true, false);
				}
				else if (this.screenState == 2 || this.screenState == 3) {

					this.helpText.scrollUp();
					// On text screens the top-edge flag is set after every scroll up, whatever the
					// actual offset.
					gameUi.setScrollEdge(true, false);
				}
				else if (this.screenState == 4)
				{
					gameUi.setScrollEdge(true, false);
				}
				else if (this.screenState == 5)
				{
					// The about screen has only one selectable thing, so both up and down just
					// toggle the link highlight.
					if (this.privacySelected) {

						privacySelected = false;
						gameUi.setScrollEdge(true, false);
					}
					else {
						privacySelected = true;
						gameUi.setScrollEdge(false, false);
					}
				}
				break;
			}
			case -2: {

				if (this.screenState == 1) {
					if (this.selectedIndex < menuCount - 1) {
						this.selectedIndex++;
						gameUi.setScrollEdge(false, false);
					}
					else
						gameUi.setScrollEdge(false, true);
				}
				else if (this.screenState == 2 || this.screenState == 3) {

					this.helpText.scrollDown();
					gameUi.setScrollEdge(false, true);
				}
				else if (this.screenState == 4)
				{
					gameUi.setScrollEdge(false, true);
				}
				else if (this.screenState == 5)
				{
					if (this.privacySelected) {
						privacySelected = false;
						gameUi.setScrollEdge(false, true);
					}
					else {
						privacySelected = true;
						gameUi.setScrollEdge(false, false);
					}
				}
				break;
			}
			case -5: {
				// On the menu, select acts only while no GameUi element has focus (-1), so a press
				// meant for a GameUi control does not also fire a menu item.
				if (this.screenState == 1 && gameUi.getFocusedIndex() == -1) {
					if (this.selectedIndex == 0) {
						TrafficControlMidlet.midlet.callGameCanvas();
					}
					else if (this.selectedIndex == 1) {
						// show help screen
						this.helpText.setText(MessageStrings.helpMessage);
						// The help text is loaded before the overlay opens, so state 2 is ready to
						// draw once gotoScreen switches to it.
						this.nextScreen = 1;
						this.screenState = 6;
					}
					else if (this.selectedIndex == 2) {
						// show score list
						this.nextScreen = 4;
						this.screenState = 6;
					}
					else if (this.selectedIndex == 3) {
						// show disclaimer..
						this.helpText.setText(MessageStrings.disclaimerMessage);
						this.nextScreen = 2;
						this.screenState = 6;
					}
					else if (this.selectedIndex == 4) {

						this.nextScreen = 3;
						this.screenState = 6;
					}
					else if (this.selectedIndex == 5) {

						// Index 5 exists only when menuCount is 6.
						TrafficControlMidlet.midlet.midpStop();
					}
				}
				else if (this.screenState == 5 && this.privacySelected) {
					TrafficControlMidlet.midlet
							.openUrl(MessageStrings.privacyPolicyUrl);
				}
				break;
			}
			case -7: {

				// Key -7 returns to the menu from any other state, including a pending overlay.
				if (this.screenState != 1) {
					this.screenState = 1;
				}
				break;
			}
		}
		// forward the key to the game UI
		gameUi.keyPressed(keyCode);

		// request a repaint
		this.repaint();
	}

	protected final void pointerPressed(int x, int y) {
		if (this.screenState == 1) {
			int currentY = this.menuY;
			// Rows are tested with the same start and pitch as paint. A hit selects the row and
			// replays it as a select key press.
			for (int i = 0; i < this.menuImages.length; i++) {
				if (x > this.width / 2 - this.selectImage.getWidth() / 2
						&& x < this.width / 2 + this.selectImage.getWidth() / 2
						&& y > currentY
						&& y < currentY + this.selectImage.getHeight()) {
					this.selectedIndex = i;
					keyPressed(-5);
				}
				currentY += this.selectImage.getHeight() + this.menuSpacing;
			}
		}
		else if (x > this.width - backImage.getWidth()
				&& y > this.height - backImage.getHeight()
				&& !TrafficControlMidlet.isNokiaAsha501()) {
			// if Back button is touched

			System.out.println(" Touch On Back Button ");
			// A touch in the back-image corner acts like key -7 and returns early, so GameUi does
			// not receive it.
			keyPressed(-7);
			this.repaint();
			return;
		}
		// privacyLinkY is recorded by the last paint of state 5, so the hit area follows whichever
		// layout was drawn.
		if (this.screenState == 5 && this.privacyPolicyImage != null
				&& x > (this.width / 2 - this.privacyPolicyImage.getWidth() / 2)
				&& x < ((this.width / 2) + (this.privacyPolicyImage.getWidth() / 2))
				&& y > this.privacyLinkY
				&& y < (this.privacyLinkY + this.privacyPolicyImage
						.getHeight())) {
			TrafficControlMidlet.midlet
					.openUrl(MessageStrings.privacyPolicyUrl);
		}
		// Every touch that did not take the back path is also passed to GameUi.
		gameUi.pointerPressed(x, y);
	}

	public final void gotoScreen(int actionCode) {
		// Each paint sets canvasOnScreen, so a value of 2 means the game canvas is showing and it
		// receives the action instead.
		if (TrafficControlMidlet.canvasOnScreen == 2) {
			TrafficGameCanvas.instance.handleAction(actionCode);
		}
		else {
			// The target comes from the nextScreen field. The action code is used only when
			// canvasOnScreen is 2.
			if (this.nextScreen == 1) {
				this.screenState = 2;
			}
			else if (this.nextScreen == 2) {

				this.screenState = 3;
			}
			else if (this.nextScreen == 3) {
				// The link highlight starts cleared each time the about screen opens.
				this.privacySelected = false;
				this.screenState = 5;
			}
			else if (this.nextScreen == 4) {
				// score store display
				try {
					// State 4 draws getHighScore() from SettingsStore. The ScoreStore opened here
					// is only read through by printScores, which closes it again.
					scoreStore = new ScoreStore(this);
					scoreStore.printScores();
				}
				catch (Exception e) {
				}
				this.screenState = 4;
			}

			// request a repaint
			this.repaint();
		}
	}

	public final void refresh() {
		// request a repaint
		this.repaint();
	}

	/**
	 * backCommand exists only when isNokiaAsha501() is true. On the menu it exits the app, and
	 * elsewhere it behaves like key -7.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == this.backCommand) {
			if (this.screenState == 1) {

				TrafficControlMidlet.midlet.midpStop();
			}
			else {
				keyPressed(-7);
			}
		}

	}

}
