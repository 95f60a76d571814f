package com.dortavex.TrafficControl;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.TrafficGameCanvas;

public final class TrafficControlMidlet extends MIDlet {

	public static TrafficControlMidlet midlet;
	/**
	 * 1 while the menu canvas is on screen, 2 while the game canvas is. Each canvas's paint sets it.
	 */
	public static int canvasOnScreen;
	public static boolean isRFWP;
	public MainCanvas mainCanvas;
	private TrafficGameCanvas gameCanvas;

	public TrafficControlMidlet() {
		midlet = this;
	}

	public static boolean isNokiaAsha501() {
		String platform = System.getProperty("microedition.platform");
		return platform != null && platform.startsWith("Nokia501");
	}

	protected void startApp() {
		if (this.mainCanvas == null)
			this.mainCanvas = new MainCanvas();
		Display.getDisplay(this).setCurrent(this.mainCanvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	// The first start opens on the intro text; every later one on the level board.
	public void callGameCanvas() {
		if (this.gameCanvas == null)
			this.gameCanvas = new TrafficGameCanvas();
		else
			this.gameCanvas.showBoard();
		Display.getDisplay(this).setCurrent(this.gameCanvas);
	}

	public void callMainCanvas() {
		Display.getDisplay(this).setCurrent(this.mainCanvas);
	}

	public void midpStop() {
		destroyApp(true);
		notifyDestroyed();
	}

	public void openUrl(String url) {
		try {
			platformRequest(url);
		}
		catch (ConnectionNotFoundException e) {
		}
	}
}
