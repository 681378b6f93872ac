/*
 * Stand-in for com.nokia.mid.ui.FullCanvas of the Nokia UI API, which no registry serves. A Nokia
 * phone supplies the real class, so this one stays out of the game's JAR: it lets the game build
 * and run on MicroEmulator's MIDP 2.0 Canvas.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Canvas that covers the whole screen. The key codes are the ones that MicroEmulator's default
 * device sends.
 */
public abstract class FullCanvas extends Canvas {
	public static final int KEY_UP_ARROW = -1;
	public static final int KEY_DOWN_ARROW = -2;
	public static final int KEY_LEFT_ARROW = -3;
	public static final int KEY_RIGHT_ARROW = -4;
	/** the select key */
	public static final int KEY_SOFTKEY3 = -5;
	/** the left soft key */
	public static final int KEY_SOFTKEY1 = -6;
	/** the right soft key */
	public static final int KEY_SOFTKEY2 = -7;

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
