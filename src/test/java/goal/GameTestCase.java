package goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Starts GoalMIDlet as the host does, in MicroEmulator's headless runner with the record store in
 * memory, and gives keys to the current canvas's keyPressed.
 */
public abstract class GameTestCase {
	/** the key codes that MicroEmulator's default device sends */
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;
	static final int SELECT = -5;
	static final int SOFT1 = -6;
	static final int SOFT2 = -7;
	/** the seed given to GoalCanvas's Random, and the side its next draw picks */
	static final int SEED = 7;
	static final int SEEDED_SIDE = Math.abs(new Random(SEED).nextInt()) % 3;

	protected GoalMIDlet midlet;
	/** whether the splash screen was current before the main menu */
	protected boolean splashSeen;

	@Before
	public void startMidlet() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "goal.GoalMIDlet" });
		midlet = GoalMIDlet.instance;
		for (int i = 0; i < 2500 && !(current() instanceof MainMenuCanvas); i++) {
			splashSeen |= current() instanceof GoodbyeCanvas;
			Thread.sleep(2);
		}
		waitForScreen(MainMenuCanvas.class);
	}

	protected Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** waits up to five seconds for a screen of the given class */
	protected Displayable waitForScreen(Class type) throws InterruptedException {
		for (int i = 0; i < 500 && !type.isInstance(current()); i++) {
			Thread.sleep(10);
		}
		assertTrue("screen " + current(), type.isInstance(current()));
		return current();
	}

	protected void press(int keyCode) {
		Displayable screen = current();
		if (screen instanceof GoalCanvas) {
			((GoalCanvas) screen).keyPressed(keyCode);
		} else {
			((MainMenuCanvas) screen).keyPressed(keyCode);
		}
	}

	static Object get(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	static int getInt(Object object, String name) throws Exception {
		return ((Integer) get(object, name)).intValue();
	}

	static void set(Object object, String name, Object value) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(object, value);
	}

	/** waits up to five seconds until an int field holds the value */
	static void waitFor(Object object, String name, int value) throws Exception {
		for (int i = 0; i < 5000 && getInt(object, name) != value; i++) {
			Thread.sleep(1);
		}
		assertEquals(name, value, getInt(object, name));
	}

	/** opens a match through the menu's first item and passes its title */
	protected GoalCanvas startMatch() throws Exception {
		press(SELECT);
		GoalCanvas game = (GoalCanvas) waitForScreen(GoalCanvas.class);
		press(SELECT);
		return game;
	}

	/** leaves a match through the exit prompt's 确定 */
	protected void leaveMatch() throws Exception {
		press(SOFT2);
		press(LEFT);
		press(SELECT);
		waitForScreen(MainMenuCanvas.class);
	}

	/**
	 * Aims at the keeper's seeded side or the one right of it, and shoots at the strength.
	 */
	protected void shoot(GoalCanvas game, boolean keeperSide, int strength) throws Exception {
		int side = keeperSide ? SEEDED_SIDE : (SEEDED_SIDE + 1) % 3;
		for (int i = 0; i < side; i++) {
			press(RIGHT);
		}
		press(SELECT);
		set(game, "random", new Random(SEED));
		waitFor(game, "strength", strength);
		press(SELECT);
	}

	/** lets the computer shoot at its seeded side, the keeper frozen there or elsewhere */
	protected void defend(GoalCanvas game, boolean save) throws Exception {
		set(game, "random", new Random(SEED));
		press(SELECT);
		for (int i = 0; i < 5000 && (getInt(game, "cpuDirection") == SEEDED_SIDE) != save; i++) {
			Thread.sleep(1);
		}
		press(SELECT);
	}

	/** replaces the ranking store with records of 16 nibbles, lowest first */
	static void writeRanking(long[] scores) throws Exception {
		try {
			RecordStore.deleteRecordStore("GoalTop5");
		} catch (Exception notThere) {
		}
		RecordStore store = RecordStore.openRecordStore("GoalTop5", true);
		for (int i = 0; i < scores.length; i++) {
			byte[] bytes = new byte[16];
			for (int k = 0; k < 16; k++) {
				bytes[k] = (byte) ((scores[i] >> (k * 4)) & 0x0F);
			}
			store.addRecord(bytes, 0, 16);
		}
		store.closeRecordStore();
	}
}
