package goal;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * exit screen when exiting the application
 */
class ExitCanvas extends FullCanvas implements Runnable {

	/** alpha change per frame */
	public static final short FADE_STEP = 18;
	/**
	 * Static and shared by all instances; the last constructor call sets it.
	 */
	protected static GoalMIDlet midlet;
	private Image goodbyeImage;

	/**
	 * create single canvas
	 * 
	 * @param midlet
	 */
	public ExitCanvas(GoalMIDlet midlet) {
		this.midlet = midlet;
		// Same fade as the goodbye screen: opaque black at 255, gone after 15 frames of -18.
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
		// The guard keeps the negative alpha of the hold phase from being shifted into a dark top
		// byte.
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
			// stop() or a new start() replaces worker and ends this loop.
			while (thisThread == worker) {
				long lastTime = System.currentTimeMillis();
				repaint(0, 0, getWidth(), getHeight());
				serviceRepaints();
				// update alpha step
				alpha += alphaStep;

				// after a long pause, start fading the overlay back in
				if (alpha < -1500) {
					// Reached after 98 frames (255 - 18 * 98 = -1509).
					alphaStep = FADE_STEP;
					alpha = 0;
				}

				// From 0, 12 frames reach 216. destroyApp runs here on the worker thread, before
				// the loop exits.
				if (alpha >= 200 && alphaStep > 0) {
					// overlay faded back in: stop the animation
					stop();
					midlet.destroyApp(true);
				}

				long elapsed = System.currentTimeMillis() - lastTime;
				// No fixed frame time: the loop waits 1 ms only for sub-millisecond frames, so
				// speed depends on paint time.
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

			// Runs last, after destroyApp above, since the platform does not call destroyApp after
			// it. An interrupt skips this.
			midlet.notifyDestroyed();

		} catch (InterruptedException ie) {
		}

	}

	protected long startTime;

	public synchronized void start() {
		startTime = System.currentTimeMillis();
		worker = new Thread(this);
		worker.start();
	}

	public synchronized void stop() {
		worker = null;
	}

}
