/*
 * Wraps one drawable picture, held either as a platform Image or as a raw array of 16-bit 4444
 * ARGB pixels, together with a Nokia DirectGraphics transform applied at draw time. Loading from a
 * file tries the Image route first and decodes the resource archive into pixels only when that
 * fails. Sheet tiles and transformed copies are built from an existing GameImage. draw chooses the
 * Image or pixel path by whether image is set, and drawAligned turns an anchor into a top-left
 * position before calling it.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameImage {


	public Image  image;

	public short[] pixels;

	public int    width;

	public int    height;

	public int    transform = 0;


	/**
	 * Copies tile (col,row) of size w by h out of source.pixels, so the source must be
	 * pixel-backed. Example: w 16, col 2, row 1 starts at source pixel (32,16), row r reading from
	 * (r+16)*source.width+32.
	 */
	public GameImage(GameImage source, int col, int row, int w, int h) {
		width  = w;
		height = h;
		int srcX = col * w;
		int srcY = row * h;
		pixels = new short[w * h];
		for (int r = 0; r < h; r++) {
			int srcOff = ((r + srcY) * source.width) + srcX;
			System.arraycopy(source.pixels, srcOff, pixels, r * w, w);
		}
	}


	public GameImage(GameImage source, int flipFlags) {
		// Shares the source image or pixel array rather than copying it; only the transform differs.
		image  = source.image;
		pixels = source.pixels;
		width  = source.width;
		height = source.height;
		// Bits 0 to 4 of flipFlags select horizontal flip, vertical flip, and 90, 180 and 270
		// degree rotation; set bits are OR'd together, so 0x03 gives both flips.
		int t = 0;
		if ((flipFlags & 0x01) != 0) t |=  DirectGraphics.FLIP_HORIZONTAL;
		if ((flipFlags & 0x02) != 0) t |=  DirectGraphics.FLIP_VERTICAL;
		if ((flipFlags & 0x04) != 0) t |=  DirectGraphics.ROTATE_90;
		if ((flipFlags & 0x08) != 0) t |=  DirectGraphics.ROTATE_180;
		if ((flipFlags & 0x10) != 0) t |=  DirectGraphics.ROTATE_270;
		transform = t;
	}


	public GameImage(String filename) throws Exception {
		try {
			image  = Image.createImage("/" + filename);
			width  = image.getWidth();
			height = image.getHeight();
		} catch (Exception ex) {
		}
		// Runs when createImage threw; the decoded image is read back into pixels and not kept, so
		// image stays null and draw uses drawPixels.
		if (image == null) {
			byte[] blob = GameUtil.getResource(filename);
			Image decoded = DirectUtils.createImage(blob, 0, blob.length);
			width  = decoded.getWidth();
			height = decoded.getHeight();
			DirectGraphics dg = DirectUtils.getDirectGraphics(decoded.getGraphics());
			pixels = new short[width * height];
			dg.getPixels(pixels, 0, width, 0, 0, width, height, DirectGraphics.TYPE_USHORT_4444_ARGB);
		}
	}


	public final void draw(Graphics g, int x, int y) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		if (image != null) {
			dg.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP, transform);
		} else {
			dg.drawPixels(pixels, true, 0, width, x, y, width, height, transform, DirectGraphics.TYPE_USHORT_4444_ARGB);
		}
	}

	public final void drawAligned(Graphics g, int x, int y, int anchor) {
		// Anchors without a center, right or bottom bit keep x and y as the top-left corner.
		int drawX = x;
		int drawY = y;
		// Example: width 20 centered on x 50 draws from 40.
		if ((anchor & Graphics.HCENTER) != 0) {
			drawX = x - (width >> 1);
		} else if ((anchor & Graphics.RIGHT) != 0) {
			drawX = x - width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			drawY = y - (height >> 1);
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			drawY = y - height;
		}
		draw(g, drawX, drawY);
	}
}
