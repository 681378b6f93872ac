/*
 * Draws a logo with a ball marker beside one of five menu rows and, in ranking state, a box of
 * five stored scores over it. Arrow keys move the marker, the third soft key runs the selected
 * row's action, and in ranking state any of the three soft keys returns to the menu. The actions
 * open a new game canvas, the ranking, the MIDlet's about or rules form, or an exit screen. State
 * goes through synchronized accessors, and loadScores fills scores before the ranking state is
 * set, so drawRanking has data to show.
 */
package goal;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class MainMenuCanvas extends FullCanvas {
	public static final int STATE_MENU = 0;

	public static final int STATE_RANKING = 1;

	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_SMALL);

	private int state;
	private static Image logoImage;
	private static Image ballImage;
	public GoalMIDlet midlet;
	GoalCanvas gameScreen;
	public static final String RANKING_STORE_NAME = "BallTop";

	private int selectedItem;

	public static final int RANKING_SIZE = 5;

	public long[] scores;

	public MainMenuCanvas(GoalMIDlet midlet) {
		this.midlet = midlet;
		selectedItem = 0;
		setState(STATE_MENU);
		try {
			logoImage = Image.createImage("/png/logo.png");
			ballImage = Image.createImage("/png/ball1.png");
		} catch (IOException e1) {
			System.out.println("can not create image");
		}

	}

	private void drawRanking(Graphics g) {

		// Draw title
		g.setFont(font);
		g.setColor(0x660066);
		g.fillRect(30, 25, 116, 137);
		g.setColor(0xFFFFFF);
		g.drawRect(33, 28, 110, 132);
		// Draw top 5 players
		g.setColor(0xFFFFFF);
		g.drawString("排行榜", 70, 33, Graphics.LEFT | Graphics.TOP);
		g.drawString("名次        分数", 40, 53, Graphics.LEFT | Graphics.TOP);
		// Rows sit 18 pixels apart from y=70, so rank 5 lands at y=142; ranks are left-aligned at
		// x=50 and scores right-aligned at x=135.
		for (int k = 0; k < RANKING_SIZE; k++) {

			g.drawString("" + (k + 1), 50, (70 + k * 18), Graphics.LEFT
					| Graphics.TOP);
			g.drawString("" + scores[k], 135, 70 + k * 18, Graphics.TOP
					| Graphics.RIGHT);
		}
	}

	/**
	 * get immediate state in synchronized mode
	 * 
	 * @return the current state
	 */
	private synchronized int getState() {
		return state;
	}

	protected void keyPressed(int keyCode) {
		switch (getState()) {
		case STATE_MENU:
			switch (keyCode) {
			case FullCanvas.KEY_UP_ARROW:
				selectedItem--;
				// Indices wrap within 0..4, matching the five cases of runMenuAction; pressing up
				// on row 0 selects row 4.
				if (selectedItem < 0) {
					selectedItem = 4;
				}
				break;
			case FullCanvas.KEY_DOWN_ARROW:
				selectedItem++;
				if (selectedItem > 4) {
					selectedItem = 0;
				}
				break;
			case FullCanvas.KEY_SOFTKEY3: {
				runMenuAction(selectedItem);
			}
				break;
			default:
				break;
			}

			break;
		case STATE_RANKING:
			// any soft key returns to the menu
			switch (keyCode) {
			case FullCanvas.KEY_SOFTKEY1:
			case FullCanvas.KEY_SOFTKEY2:
			case FullCanvas.KEY_SOFTKEY3:
				setState(STATE_MENU);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
		// Every key press repaints, and serviceRepaints makes the paint finish before the handler
		// returns.
		repaint();
		serviceRepaints();
	}

	public void paint(Graphics g) {
		g.drawImage(logoImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		// The marker moves 17 pixels per row, so row 2 puts it at y=144; it is drawn in both
		// states.
		g.drawImage(ballImage, 92, 110 + selectedItem * 17, Graphics.LEFT | Graphics.TOP);
		switch (getState()) {
		case STATE_MENU:

			break;
		case STATE_RANKING:
			drawRanking(g);
			break;
		default:
			break;
		}
	}

	private void runMenuAction(int item) {
		switch (item) {

		case 0:
			// A new game canvas is built for each start, made current, then reset for a fresh
			// round.
			gameScreen = new GoalCanvas(midlet, this);
			Display.getDisplay(midlet).setCurrent(gameScreen);
			gameScreen.resetRound();
			break;

		case 1:
			gameScreen = null;
			loadScores();
			setState(STATE_RANKING);
			break;

		case 2:
			Display.getDisplay(midlet).setCurrent(midlet.aboutForm);
			break;
		case 3:
			Display.getDisplay(midlet).setCurrent(midlet.rulesForm);
			break;
		case 4:
			// The exit screen fades out, then destroys the MIDlet and notifies the platform.
			ExitCanvas exitCanvas = new ExitCanvas(midlet);
			Display.getDisplay(midlet).setCurrent(exitCanvas);
			exitCanvas.start();
			break;

		default:
			break;

		}

	}

	private synchronized void loadScores() {
		RecordStore rs = null;

		// Read the stored scores; missing entries stay zero
		scores = new long[RANKING_SIZE];
		// scores is allocated before the try, so drawRanking still gets five zeros if opening or
		// reading the store fails.
		try {
			// If ranking store does not exist, create it
			rs = RecordStore.openRecordStore("GoalTop5", true);
			// The next record ID minus one is taken as the number of records, read as IDs 1 upward
			// and capped at RANKING_SIZE.
			int ranks = rs.getNextRecordID() - 1;
			int i;
			for (i = 0; i < RANKING_SIZE && i < ranks; i++) {

				scores[i] = 0;
				byte[] buffer = new byte[16];
				rs.getRecord(i + 1, buffer, 0);
				for (int j = 0; j < 16; j++) {

					// Each of the 16 bytes is shifted left by four bits per position and ORed into
					// the score.
					scores[i] |= buffer[j] << j * 4;
				}
			}
			for (int j = ranks; j < RANKING_SIZE; j++) {
				scores[j] = 0;
			}
		} catch (Exception e) {
			// Could not read record store
			System.out.println("read rms error");
		} finally {
			try {
				// If opening failed, rs is null and the exception from this call is swallowed
				// here.
				rs.closeRecordStore();
			} catch (Exception x) {
			}
		}
	}

	private synchronized void setState(int newState) {
		state = newState;
	}
}
