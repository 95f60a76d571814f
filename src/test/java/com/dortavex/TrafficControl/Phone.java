package com.dortavex.TrafficControl;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet running in MicroEmulator's Headless as a 320x240 touch phone, started once and
 * again only after a test has ended it.
 */
public final class Phone {

	public static TrafficControlMidlet midlet;

	public static synchronized void start() throws Exception {
		if (midlet == null || MIDletBridge.getCurrentMIDlet() != midlet) {
			Headless.main(new String[] { "--resizableDevice", "320", "240", "--rms", "memory",
					"--appclassloader", "system", TrafficControlMidlet.class.getName() });
			midlet = TrafficControlMidlet.midlet;
		}
		settle();
	}

	/**
	 * Waits until the emulator's event thread has done all it was given. Each round waits for
	 * what is queued before it; three cover the longest chain here: a paint that changes the
	 * screen, the new screen being shown, and its paint.
	 */
	public static void settle() throws InterruptedException {
		for (int round = 0; round < 3; round++) {
			CountDownLatch done = new CountDownLatch(1);
			Display.getDisplay(midlet).callSerially(done::countDown);
			done.await();
		}
	}

	public static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Goes back to the menu's list with the right soft key, as a player would. */
	public static void toMenu() throws Exception {
		for (int i = 0; i < 3 && (current() != midlet.mainCanvas
				|| (Integer) get(midlet.mainCanvas, "screenState") != 1); i++) {
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(-7);
			settle();
		}
	}

	/** Touches a menu item: rows of 31 + 2 pixels from menuY. */
	public static void touchMenu(int item) throws Exception {
		midlet.mainCanvas.pointerPressed(160, (Integer) get(midlet.mainCanvas, "menuY") + item * 33 + 15);
		settle();
	}

	public static void forgetHighScore() throws Exception {
		try {
			RecordStore.deleteRecordStore("score");
		}
		catch (Exception none) {
		}
	}

	public static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
