// Stand-in for the ad SDK (package smapps), which no registry serves: plain bars at the top and
// bottom of the screen and no ads, so the full-screen ad ends as soon as it is painted.
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class AdManager {

	public static int actionCode = 0;
	static final int BAR_HEIGHT = 10;
	private static AdManager instance;
	private int width, height;

	private AdManager(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static AdManager getInstance(MIDlet midlet, int width, int height, Canvas canvas,
			AdListener listener, boolean isRFWP) {
		if (instance == null)
			instance = new AdManager(width, height);
		return instance;
	}

	static void paintBars(Graphics g, int x, int y, int width, int height, int color) {
		g.setColor(color);
		g.fillRect(x, y, width, BAR_HEIGHT);
		g.fillRect(x, y + height - BAR_HEIGHT, width, BAR_HEIGHT);
	}

	public int getTopBarHeight() {
		return BAR_HEIGHT;
	}

	public int getBottomBarHeight() {
		return BAR_HEIGHT;
	}

	public void paint(Graphics g, int x, int y) {
		paintBars(g, x, y, width, height, 0x35351f);
	}

	public void setFullScreen(boolean fullScreen) {
	}

	// There is no full-screen ad to show, so it is over at once.
	public boolean paintFullScreen(Graphics g) {
		return false;
	}

	public void setFocus(boolean top, boolean bottom) {
	}

	public void keyPressed(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}
}
