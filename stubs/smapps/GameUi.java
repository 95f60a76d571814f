// Stand-in for the ad SDK (package smapps), which no registry serves: plain bars at the top and
// bottom of the screen and no ads, so the overlay closes as soon as it is drawn.
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameUi {

	public static int overlayClosedCode = 0;
	private static GameUi instance;
	private int width, height, backgroundColor;

	private GameUi(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static GameUi getInstance(MIDlet midlet, int width, int height, Canvas canvas,
			GameUiListener listener, boolean isRFWP) {
		if (instance == null)
			instance = new GameUi(width, height);
		return instance;
	}

	public void setBackgroundColor(int argb) {
		backgroundColor = argb;
	}

	public int getTopBarHeight() {
		return AdManager.BAR_HEIGHT;
	}

	public int getBottomBarHeight() {
		return AdManager.BAR_HEIGHT;
	}

	public void draw(Graphics g, int x, int y) {
		AdManager.paintBars(g, x, y, width, height, backgroundColor);
	}

	public void setOverlayMode(boolean overlay) {
	}

	// There is no full-screen ad to show, so the overlay is closed at once.
	public boolean drawOverlay(Graphics g) {
		return false;
	}

	public void setScrollEdge(boolean top, boolean bottom) {
	}

	// The bars hold no element that can take the focus.
	public int getFocusedIndex() {
		return -1;
	}

	public void keyPressed(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}
}
