/*
 * Holds the texts the screens show, as public static strings that other classes read. The menu
 * test's "How to play Trains come in" shows that each "!" drops out of the wrapped lines.
 */
package com.dortavex.TrafficControl;

/**
 * Texts shown by ScrollText, which wraps them at spaces; a "!" right after a space starts a new
 * line.
 */
public final class MessageStrings {

	/**
	 * The rules written out here are plain text: 100 points a train, ten more trains for each
	 * level, and eight levels. GameTest checks the same numbers in the game, so this text has to
	 * be edited by hand whenever they change.
	 */
	public static String helpMessage = "How to play !Trains come in from the red signals at both"
			+ " sides of the three tracks, and each one carries a number. !Swipe a train up or"
			+ " down to move it onto the track of its number: a short swipe moves it one track,"
			+ " a longer one two tracks. !A train that leaves the screen on the track of its own"
			+ " number scores 100. !Two trains that touch crash, and the game is over. !Level"
			+ " one ends when ten trains have scored, and each level after it takes ten more"
			+ " than the one before. There are eight levels. !The left soft key pauses the game,"
			+ " and the select key or a touch on the picture goes on. The right soft key or the"
			+ " button in the corner goes back to the menu. !When the game is over, the left"
			+ " soft key plays the level again. !After the first game, Start opens the level"
			+ " board, where any level you have reached can be chosen.";

	public static String disclaimerMessage = "Disclaimer !This game is for entertainment only."
			+ " Its trains, tracks and signals are made up and do not show how real railways"
			+ " work. !The developer takes no responsibility for any loss or damage that comes"
			+ " from its use.";

	/**
	 * It asks for the right soft key, the -7 key that leaves the intro state in GameTest.
	 */
	public static String trafficText = "Traffic control !Trains are coming in on three tracks."
			+ " Swipe each one onto the track that matches its number before it leaves the"
			+ " screen, and keep them from crashing into each other. !Press the right soft key"
			+ " or touch the corner button to start.";

	/**
	 * The about screen hands this to the platform request, and MenuTest checks the requested text
	 * by its ending.
	 */
	public static String privacyPolicyUrl = "http://www.dortavex.com/privacy.html";
}
