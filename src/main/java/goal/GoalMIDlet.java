package goal;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GoalMIDlet extends MIDlet {
	/**
	 * Field initializers run before the constructor body, so this menu is built while instance is
	 * still null.
	 */
	private MainMenuCanvas mainMenu = new MainMenuCanvas(this);
	public static GoalMIDlet instance;
	public HelpForm aboutForm;
	public HelpForm rulesForm = new HelpForm("示例-射门高手", true);
	public GoodbyeCanvas goodbyeCanvas;

	/**
	 * create the about form and remember the running instance
	 */
	public GoalMIDlet() {
		aboutForm = new HelpForm("示例-射门高手", false);
		// Static handle used by exit(); startApp copies it into both help forms before any of them
		// can be shown.
		instance = this;
	}

	/**
	 * release the main menu
	 */
	public void destroyApp(boolean unconditional) {
		mainMenu = null;
		System.gc();
	}

	/**
	 * pause the midlet
	 */
	public void pauseApp() {
	}

	/**
	 * destroy and exit the midlet
	 */
	public static void exit() {
		// destroyApp runs first because the platform does not call it after notifyDestroyed.
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	/**
	 * show the fading screen, which then switches to the main menu
	 */
	public void startApp() {
		// the fade screen's destroyApp released the menu, so a resume builds it again
		if (mainMenu == null) {
			mainMenu = new MainMenuCanvas(this);
		}
		// setup midlets for all screens
		rulesForm.menuCanvas = mainMenu;
		// startApp also runs on every resume, so each resume builds and starts a new fade screen.
		rulesForm.midlet = instance;

		aboutForm.menuCanvas = mainMenu;
		aboutForm.midlet = instance;
		// set goodbye screen
		goodbyeCanvas = new GoodbyeCanvas(this, mainMenu);
		// show goodbye screen
		Display.getDisplay(this).setCurrent(goodbyeCanvas);
		// start fade animation
		goodbyeCanvas.start();
	}
}
