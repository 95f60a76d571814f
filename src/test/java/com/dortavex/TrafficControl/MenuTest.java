/*
 * Drives the menu canvas of the running MIDlet through Phone. Each test starts from the menu list,
 * sends keys or touches straight to the canvas, and calls settle before reading private fields by
 * reflection. Screens are checked by number: 1 is the list, 2 help, 3 disclaimer, 4 high score and
 * 5 about. The last tests call ScrollText, ScoreStore and SettingsStore directly, and clear the
 * "score" store where they need it empty.
 */
package com.dortavex.TrafficControl;

import static com.dortavex.TrafficControl.Phone.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordComparator;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class MenuTest {

	private MainCanvas menu;

	@Before
	public void showMenu() throws Exception {
		// Phone.start launches a new run only when its own MIDlet is not current, so saved data
		// can carry over from earlier tests.
		Phone.start();
		Phone.toMenu();
		menu = Phone.midlet.mainCanvas;
	}

	private void press(int keyCode) throws Exception {
		// The canvas is called directly, off the event thread, and settle lets the repaints this
		// queues run before anything is read.
		menu.keyPressed(keyCode);
		Phone.settle();
	}

	private void choose(int item) throws Exception {
		// Five ups reach the top from any of the six items, because the selection stops at the
		// ends. The downs then count from item 0.
		for (int i = 0; i < 5; i++)
			press(-1);
		for (int i = 0; i < item; i++)
			press(-2);
		press(-5);
	}

	private int screen() throws Exception {
		return (Integer) get(menu, "screenState");
	}

	private String text() throws Exception {
		// The wrapped lines are joined with spaces, so a "!" break and an ordinary wrap both read
		// back as a single space.
		return String.join(" ", (String[]) get(get(menu, "helpText"), "lines"));
	}

	@Test
	public void startShowsTheMenuOfSixItems() throws Exception {
		assertSame(menu, Phone.current());
		assertEquals(1, screen());
		assertEquals(6, get(menu, "menuCount"));
		// rows are 13% of the 240-pixel height
		assertEquals(31, ((Image) get(menu, "selectImage")).getHeight());
	}

	@Test
	public void keysMoveTheSelectionAndStopAtTheEndsAndATouchChooses() throws Exception {
		// Six ups from any start end on 0 and seven downs on 5, which shows that both ends hold.
		for (int i = 0; i < 6; i++)
			press(-1);
		assertEquals(0, get(menu, "selectedIndex"));
		for (int i = 0; i < 7; i++)
			press(-2);
		assertEquals(5, get(menu, "selectedIndex"));
		press(-1);
		assertEquals(4, get(menu, "selectedIndex"));

		// Touching item 2 both selects it and opens the high score screen, number 4.
		Phone.touchMenu(2);
		assertEquals(2, get(menu, "selectedIndex"));
		assertEquals(4, screen());
	}

	@Test
	public void helpAndDisclaimerShowTheirTextAndScroll() throws Exception {
		choose(1);
		assertEquals(2, screen());
		assertTrue(text().startsWith("How to play Trains come in"));
		ScrollText help = (ScrollText) get(menu, "helpText");
		// One down step scrolls by 25 pixels and one up step goes back to 0. The -7 key then
		// returns to the list.
		press(-2);
		assertEquals(25, get(help, "scrollOffset"));
		press(-1);
		assertEquals(0, get(help, "scrollOffset"));
		press(-7);
		assertEquals(1, screen());

		choose(3);
		assertEquals(3, screen());
		assertTrue(text().startsWith("Disclaimer This game"));
		// On the 320x240 screen this point lies in the bottom-right corner.
		menu.pointerPressed(315, 235); // the back button in the corner
		Phone.settle();
		assertEquals(1, screen());
	}

	@Test
	public void highScoreScreenShowsTheSavedScore() throws Exception {
		// Deleting the store makes getHighScore start from 0.
		Phone.forgetHighScore();
		choose(2);
		assertEquals(4, screen());
		assertEquals(0, MainCanvas.getHighScore());

		MainCanvas.saveScore(1200);
		assertEquals(1200, MainCanvas.getHighScore());
	}

	@Test
	public void aboutTogglesThePrivacyLinkAndOpensIt() throws Exception {
		BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);
		// The emulator reports platformRequest to Message listeners, so the queue collects each
		// opened link.
		Message.addListener((level, title, text, error) -> requests.add(text));
		choose(4);
		assertEquals(5, screen());
		assertFalse((Boolean) get(menu, "privacySelected"));
		press(-2);
		assertTrue((Boolean) get(menu, "privacySelected"));
		press(-1);
		assertFalse((Boolean) get(menu, "privacySelected"));
		press(-5);
		press(-1);
		press(-5);
		assertTrue(requests.take().endsWith(MessageStrings.privacyPolicyUrl));
		// Of the two select presses only one opens the link, because after one take the queue is
		// empty.
		assertTrue(requests.isEmpty());
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		// Five downs reach the sixth and last item, Exit.
		for (int i = 0; i < 5; i++)
			press(-2);
		menu.keyPressed(-5);
		// Once the MIDlet has ended, the next test's Phone.start sees a different current MIDlet
		// and launches a new run.
		assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void scrollTextBreaksAtTheMarkAndKeepsItsScrollInBounds() throws Exception {
		ScrollText text = new ScrollText();
		// A 60-pixel width forces wrapping, and the "!" ends the first line right after "the
		// first".
		text.setSize(60, 40);
		text.setText("the first !two three four five six seven eight nine ten");
		String[] lines = (String[]) get(text, "lines");
		assertEquals("the first", lines[0]);
		assertEquals("the first two three four five six seven eight nine ten",
				String.join(" ", lines));
		Font font = (Font) get(text, "textFont");
		for (int i = 0; i < lines.length; i++)
			assertTrue(lines[i], font.stringWidth(lines[i]) <= (Integer) get(text, "textWidth"));

		text.scrollUp();
		assertEquals(0, get(text, "scrollOffset"));
		for (int i = 0; i < 20; i++)
			text.scrollDown();
		// Twenty steps down clamp at the content height minus the visible height, so the scroll
		// never runs past the last line.
		assertEquals((Integer) get(text, "contentHeight") - (Integer) get(text, "textHeight"),
				get(text, "scrollOffset"));

		// Text that fits, and empty text, never scroll.
		text.setText("fits");
		text.scrollDown();
		assertEquals(0, get(text, "scrollOffset"));

		text.setText("");
		text.scrollDown();
		assertEquals(0, get(text, "scrollOffset"));
	}

	@Test
	public void scoreStoreOrdersHighestScoreFirst() throws Exception {
		ScoreStore store = new ScoreStore(menu);
		// The comparator puts higher scores first, so 500 against 200 gives PRECEDES.
		assertEquals(RecordComparator.PRECEDES, store.compare(record(500), record(200)));
		assertEquals(RecordComparator.EQUIVALENT, store.compare(record(200), record(200)));
		assertEquals(RecordComparator.FOLLOWS, store.compare(record(200), record(500)));
	}

	/**
	 * Writes a long score and then two UTF strings, in the layout that ScoreStore's comparator
	 * reads.
	 */
	private static byte[] record(long score) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeLong(score);
		out.writeUTF("name");
		out.writeUTF("city");
		return bytes.toByteArray();
	}

	@Test
	public void settingsStoreLoadsEmptyWhenNothingWasSaved() throws Exception {
		// SettingsStore keeps "score" in a store of the same name, so this clears it. The second
		// save overwrites the first record instead of adding one.
		Phone.forgetHighScore();
		assertEquals("", SettingsStore.load("score"));
		SettingsStore.save("score", "300");
		SettingsStore.save("score", "400");
		assertEquals("400", SettingsStore.load("score"));
	}
}
