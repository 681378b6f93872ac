/*
 * Checks the start-up and the main menu: the splash before the menu, wrapping over five items, and
 * the ranking, help and exit screens the menu opens. The order of items follows from the presses:
 * 0 starts a match, 1 is the ranking, 2 is about, 3 is the rules and 4 is exit.
 */
package goal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The start, the main menu and the screens that it opens.
 */
public class MenuTest extends GameTestCase {

	@Test
	public void splashGivesWayToMainMenu() throws Exception {
		// startMidlet set splashSeen when GoodbyeCanvas was current before the menu appeared.
		assertTrue(splashSeen);
		assertTrue(current() instanceof MainMenuCanvas);
		// a resume runs startApp again: the splash shows and gives way to the menu once more
		midlet.startApp();
		waitForScreen(GoodbyeCanvas.class);
		waitForScreen(MainMenuCanvas.class);
	}

	@Test
	public void upAndDownWrapOverFiveItems() throws Exception {
		MainMenuCanvas menu = (MainMenuCanvas) current();
		// UP from item 0 wraps to 4, and DOWN from 4 wraps to 0, which shows there are five items.
		press(UP);
		assertEquals(4, getInt(menu, "selectedItem"));
		press(DOWN);
		assertEquals(0, getInt(menu, "selectedItem"));
		press(DOWN);
		assertEquals(1, getInt(menu, "selectedItem"));
	}

	@Test
	public void rankingShowsStoredTopFiveAndAnySoftKeyReturns() throws Exception {
		// Only two records are stored, so the ranking is expected to pad the other three places
		// with zeros.
		writeRanking(new long[] { 3, 2 });
		MainMenuCanvas menu = (MainMenuCanvas) current();
		press(DOWN);
		press(SELECT);
		assertEquals(MainMenuCanvas.STATE_RANKING, getInt(menu, "state"));
		assertArrayEquals(new long[] { 3, 2, 0, 0, 0 }, menu.scores);
		press(SOFT2);
		assertEquals(MainMenuCanvas.STATE_MENU, getInt(menu, "state"));
	}

	@Test
	public void aboutAndRulesGoBackToMenu() throws Exception {
		press(DOWN);
		press(DOWN);
		press(SELECT);
		HelpForm about = (HelpForm) waitForScreen(HelpForm.class);
		assertTrue(about == midlet.aboutForm);
		// The back command is sent straight to the form, since press only reaches the two
		// canvases.
		about.commandAction(about.backCommand, about);
		waitForScreen(MainMenuCanvas.class);
		// The menu should still have item 2 selected, so one DOWN reaches the rules.
		press(DOWN);
		press(SELECT);
		HelpForm rules = (HelpForm) waitForScreen(HelpForm.class);
		assertTrue(rules == midlet.rulesForm);
		rules.commandAction(rules.backCommand, rules);
		waitForScreen(MainMenuCanvas.class);
	}

	@Test
	public void exitShowsExitScreenThenDestroysMidlet() throws Exception {
		press(UP);
		press(SELECT);
		ExitCanvas exit = (ExitCanvas) waitForScreen(ExitCanvas.class);
		// Polls for up to five seconds until the host no longer reports this MIDlet as current.
		for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(10);
		}
		// the fade ended, released its image and handed the MIDlet back to the host
		assertNull(get(exit, "goodbyeImage"));
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
