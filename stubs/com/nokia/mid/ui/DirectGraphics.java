/*
 * Stand-in for com.nokia.mid.ui.DirectGraphics of the Nokia UI API, which no registry serves. A
 * Nokia phone supplies the real interface; DirectUtils hands out the implementation here.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Drawing with ARGB colours and mirrored images.
 */
public interface DirectGraphics {
	/** manipulation that mirrors an image left to right */
	public static final int FLIP_HORIZONTAL = 1;

	public void drawImage(Image img, int x, int y, int anchor, int manipulation);

	public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);

	public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints,
			int argbColor);
}
