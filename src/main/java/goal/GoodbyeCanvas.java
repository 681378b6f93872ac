package goal;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * fading screen shown before the main menu
 */
class GoodbyeCanvas extends FullCanvas implements Runnable {

	/** alpha change per frame */
	public static final short FADE_STEP = 18;
	/**
	 * Static, so the last constructor call sets it for all instances; menuCanvas is static in the
	 * same way.
	 */
	protected static GoalMIDlet midlet;
	private Image goodbyeImage;

	/**
	 * create single canvas
	 * 
	 * @param midlet
	 * @param menuCanvas
	 */
	public GoodbyeCanvas(GoalMIDlet midlet,MainMenuCanvas menuCanvas) {

		this.midlet = midlet;
		this.menuCanvas=menuCanvas;
		// Starts as opaque black and fades out by 18 per frame. From 255 it reaches -15 after 15
		// frames, and the overlay stops drawing.
		alpha = 255;
		alphaStep = -FADE_STEP;
		try {
			loadImage();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * load the goodbye image
	 */
	public void loadImage() {
		try {
			goodbyeImage = Image.createImage("/png/goodbye.png");

		} catch (IOException ioex) {
			System.out.println(ioex.toString() + "in create of maindisplay");
		}
	}

	/**
	 * release all
	 */
	public void releaseImage() {
		this.goodbyeImage = null;
	}

	/**
	 * Draw the image covered by a black overlay of the current alpha
	 * 
	 * @param g
	 */
	public void paint(Graphics g) {
		// draw logo
		g.drawImage(goodbyeImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		
		int[] xPoints = { 0, 176, 176, 0 };
		int[] yPoints = { 0, 0, 208, 208 };

		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// alpha goes far below zero during the hold. A negative value shifted left gives a high
		// top byte and a dark overlay, so it is skipped.
		if (alpha > 0) {
			// black overlay with alpha in the top byte
			dg.fillPolygon(xPoints, 0, yPoints, 0, 4, alpha << 24);
		}
	}

	protected volatile Thread worker = null;

	private int alpha;

	private short alphaStep;

	public void run() {
		Thread thisThread = Thread.currentThread();

		try {
			// stop() or a later start() replaces worker, which ends this loop after the current
			// frame.
			while (thisThread == worker) {
				long lastTime = System.currentTimeMillis();
				repaint(0, 0, getWidth(), getHeight());
				serviceRepaints();
				// update alpha step
				alpha += alphaStep;

				// after a long pause, start fading the overlay back in
				if (alpha < -1500) {
					// This is the hold. At -18 per frame from 255, alpha first drops below -1500
					// after 98 frames (-1509), so the plain image shows for about 83 frames.
					alphaStep = FADE_STEP;
					alpha = 0;
				}

				// Fading in from 0 reaches 216 after 12 frames.
				if (alpha >= 200 && alphaStep > 0) {
					// overlay faded back in: stop the animation
					stop();
					midlet.destroyApp(true);
				}

				long elapsed = System.currentTimeMillis() - lastTime;
				// Frames are not timed. The loop waits 1 ms only when a frame took under 1 ms, so
				// the fade length depends on paint speed.
				if (elapsed < 1) {
					synchronized (this) {
						// sleep until next frame
						wait(1);
					}
				} else {
					Thread.yield();
				}
			}
			// release data
			releaseImage();

			// Runs on the worker thread; an InterruptedException skips both this and releaseImage.
			Display.getDisplay(midlet).setCurrent(menuCanvas);

		}catch (InterruptedException ie) {
			
		}

	}

	protected long startTime;
	private static MainMenuCanvas menuCanvas;

	public synchronized void start() {
		startTime = System.currentTimeMillis();
		worker = new Thread(this);
		worker.start();
	}

	public synchronized void stop() {
		worker = null;
	}

}
