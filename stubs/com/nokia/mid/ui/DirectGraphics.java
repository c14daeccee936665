package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.device.DisplayGraphics;

/**
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: 4444 ARGB pixels read
 * from and drawn on a MIDP 2.0 Graphics, in the emulator. Only TYPE_USHORT_4444_ARGB is known.
 */
public final class DirectGraphics {

	public static final int FLIP_HORIZONTAL       = 0x2000;
	public static final int FLIP_VERTICAL         = 0x4000;
	public static final int ROTATE_90             = 90;
	public static final int ROTATE_180            = 180;
	public static final int ROTATE_270            = 270;
	public static final int TYPE_USHORT_4444_ARGB = 4444;

	private final Graphics graphics;

	DirectGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	/**
	 * Reads the pixels of the image that the Graphics draws on; in the emulator such a Graphics
	 * is a DisplayGraphics that gives its image.
	 */
	public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format) {
		// format is ignored here and in drawPixels, and every pixel is treated as 4444 ARGB,
		// whereas Nokia's DirectGraphics follows the format given.
		int[] argb = new int[width * height];
		((DisplayGraphics) graphics).getImage().getRGB(argb, 0, width, x, y, width, height);
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int p = argb[row * width + col];
				pixels[offset + row * scanlength + col] = (short) ((p >>> 16 & 0xF000) | (p >>> 12 & 0x0F00)
						| (p >>> 8 & 0x00F0) | (p >>> 4 & 0x000F));
			}
		}
	}

	/**
	 * Draws the image as it is through the Graphics, or else with its top left at x, y (the
	 * anchor the game gives) as drawPixels does.
	 */
	public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
		if (manipulation == 0) {
			graphics.drawImage(image, x, y, anchor);
			return;
		}
		int width  = image.getWidth();
		int height = image.getHeight();
		int[] argb = new int[width * height];
		image.getRGB(argb, 0, width, 0, 0, width, height);
		draw(argb, true, x, y, width, height, manipulation);
	}

	public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
			int width, int height, int manipulation, int format) {
		int[] argb = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int p = pixels[offset + row * scanlength + col];
				int color = 0;
				for (int shift = 12; shift >= 0; shift -= 4) {
					color = color << 8 | (p >> shift & 15) * 0x11;
				}
				argb[row * width + col] = color;
			}
		}
		draw(argb, transparency, x, y, width, height, manipulation);
	}

	/**
	 * Flips as the flags in manipulation say, then turns counter-clockwise by its degrees; a
	 * quarter turn swaps width and height. Alpha counts only with transparency.
	 */
	private void draw(int[] source, boolean transparency, int x, int y, int width, int height, int manipulation) {
		int turns = (manipulation & 0x0FFF) / 90 % 4;
		int outWidth  = turns % 2 == 0 ? width : height;
		int outHeight = turns % 2 == 0 ? height : width;
		int[] argb = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int dx = (manipulation & FLIP_HORIZONTAL) != 0 ? width - 1 - col : col;
				int dy = (manipulation & FLIP_VERTICAL) != 0 ? height - 1 - row : row;
				// A quarter turn moves (dx, dy) of a w-wide image to (dy, w - 1 - dx); each turn
				// swaps width and height.
				for (int turn = 0; turn < turns; turn++) {
					int turnedY = (turn % 2 == 0 ? width : height) - 1 - dx;
					dx = dy;
					dy = turnedY;
				}
				argb[dy * outWidth + dx] = source[row * width + col];
			}
		}
		graphics.drawRGB(argb, 0, outWidth, x, y, outWidth, outHeight, transparency);
	}
}
