/*
 * Stand-in for com.nokia.mid.ui.DirectUtils of the Nokia UI API, which no registry serves. Its
 * DirectGraphics draws through the MIDP 2.0 Graphics that MicroEmulator gives to paint().
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

	/**
	 * @param g
	 * @return a DirectGraphics that draws on g
	 */
	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new MidpDirectGraphics(g);
	}

	/**
	 * Shapes are set into an ARGB pixel buffer, which is then drawn as an image with alpha, so the
	 * alpha in the top byte of a colour blends.
	 */
	private static class MidpDirectGraphics implements DirectGraphics {
		private Graphics g;

		MidpDirectGraphics(Graphics g) {
			this.g = g;
		}

		public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
			if (manipulation == FLIP_HORIZONTAL) {
				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), Sprite.TRANS_MIRROR, x,
						y, anchor);
			} else {
				g.drawImage(img, x, y, anchor);
			}
		}

		public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
			drawPolygon(new int[] { x1, x2, x3 }, new int[] { y1, y2, y3 }, 3, false, argbColor);
		}

		public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
			drawPolygon(new int[] { x1, x2, x3 }, new int[] { y1, y2, y3 }, 3, true, argbColor);
		}

		public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset,
				int nPoints, int argbColor) {
			int[] xs = new int[nPoints];
			int[] ys = new int[nPoints];
			for (int i = 0; i < nPoints; i++) {
				xs[i] = xPoints[i] + xOffset;
				ys[i] = yPoints[i] + yOffset;
			}
			drawPolygon(xs, ys, nPoints, true, argbColor);
		}

		/**
		 * Outlines the polygon, or fills the pixels whose centres lie inside it (even-odd rule).
		 */
		private void drawPolygon(int[] xs, int[] ys, int n, boolean fill, int argb) {
			int left = xs[0], top = ys[0], right = xs[0], bottom = ys[0];
			for (int i = 1; i < n; i++) {
				left = Math.min(left, xs[i]);
				right = Math.max(right, xs[i]);
				top = Math.min(top, ys[i]);
				bottom = Math.max(bottom, ys[i]);
			}
			// the buffer covers only the clip area
			left = Math.max(left, g.getClipX());
			top = Math.max(top, g.getClipY());
			right = Math.min(right, g.getClipX() + g.getClipWidth() - 1);
			bottom = Math.min(bottom, g.getClipY() + g.getClipHeight() - 1);
			if (left > right || top > bottom) {
				return;
			}
			int width = right - left + 1;
			int height = bottom - top + 1;
			int[] pixels = new int[width * height];
			for (int i = 0; i < n; i++) {
				int j = (i + 1) % n;
				if (fill) {
					// the centre of pixel (x, y) is (x + 0.5, y + 0.5)
					for (int y = top; y <= bottom; y++) {
						double cy = y + 0.5;
						if ((ys[i] > cy) == (ys[j] > cy)) {
							continue;
						}
						double crossX = xs[i] + (cy - ys[i]) * (xs[j] - xs[i]) / (ys[j] - ys[i]);
						for (int x = left; x <= right && x + 0.5 < crossX; x++) {
							// each edge crossed to the right of a pixel flips it
							pixels[(y - top) * width + x - left] ^= argb;
						}
					}
				} else {
					int steps = Math.max(Math.abs(xs[j] - xs[i]), Math.abs(ys[j] - ys[i]));
					for (int s = 0; s <= steps; s++) {
						int x = steps == 0 ? xs[i] : xs[i] + (xs[j] - xs[i]) * s / steps;
						int y = steps == 0 ? ys[i] : ys[i] + (ys[j] - ys[i]) * s / steps;
						if (x >= left && x <= right && y >= top && y <= bottom) {
							pixels[(y - top) * width + x - left] = argb;
						}
					}
				}
			}
			g.drawImage(Image.createRGBImage(pixels, width, height, true), left, top,
					Graphics.LEFT | Graphics.TOP);
		}
	}
}
