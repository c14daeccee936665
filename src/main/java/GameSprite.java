/*
 * Builds an animated sprite from a .sprite descriptor in the resource archive plus matching image
 * data, and draws the frame chosen by the current sequence step. The descriptor holds frame count
 * and tile size, then a tile index and transform-flag byte pair per frame, then hotspot and frame
 * size bytes. Frames come from tiles of one sheet image when it loads, otherwise from separate
 * per-frame image files. sequence maps animation steps to frame slots; it starts in identity order
 * and can be replaced, while the copy constructor shares frames and sequence with its source.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class GameSprite {


	public GameImage[] frames;

    private byte[] sequence;

	public short frameIndex  = 0;

	public short offsetX = 0;
	public short offsetY = 0;

	public boolean visible = true;

	public int hotspotX = 0;
	public int hotspotY = 0;

	public int frameWidth;
	public int frameHeight;


	public GameSprite(String stem) throws Exception {
		InputStream in = GameUtil.openResource(stem + ".sprite");
		// read returns 0 to 255 and the byte cast turns values above 127 negative, so frame counts
		// must stay at or below 127.
		byte numFrames = (byte) in.read();
		int fw         = in.read();
		int fh         = in.read();
		frameWidth     = fw;
		frameHeight    = fh;
		frames         = new GameImage[numFrames];

		try {
			// Cut the sheet into tiles, then build each frame from a tile and its transform flags.
			GameImage sheet = new GameImage(stem + ".png");
			// Integer division drops any partial tile; example: a 50 by 32 sheet with 16 by 16
			// tiles gives 3 columns, 2 rows and 6 tiles numbered row by row.
			int cols = sheet.width  / fw;
			int rows = sheet.height / fh;
			short total = (short) (cols * rows);
			GameImage[] atlas = new GameImage[total];
			int idx = 0;
			for (int row = 0; row < rows; row++) {
				for (int col = 0; col < cols; col++) {
					atlas[idx++] = new GameImage(sheet, col, row, fw, fh);
				}
			}
			for (int f = 0; f < numFrames; f++) {
				int srcCol    = in.read();
				int xf        = in.read();
				// Zero flags reuse the tile object itself; nonzero flags wrap it in a transformed
				// GameImage that shares its pixels.
				if (xf == 0) {
					frames[f] = atlas[srcCol];
				} else {
					frames[f] = new GameImage(atlas[srcCol], xf);
				}
			}

		} catch (Exception ex) {
			// No usable sheet: load each untransformed frame from its own image file.
			for (int n = 0; n < numFrames; n++) {
				int srcCol = in.read();
				int xf     = in.read();
				if (xf == 0) {
					frames[n] = new GameImage(stem + "_" + srcCol + ".png");
				} else {
					// In this path srcCol indexes frames rather than tiles, so it must name a slot
					// filled earlier in this loop.
					frames[n] = new GameImage(frames[srcCol], xf);
				}
			}
		}

		// These trailing bytes are read as signed, so hotspot values may be negative, and they
		// overwrite the frame size taken from the header.
		hotspotX   = (byte) in.read();
		hotspotY   = (byte) in.read();
		frameWidth  = (byte) in.read();
		frameHeight = (byte) in.read();
		in.close();

		// Identity order: step i shows frame i until setSequence replaces it.
		sequence  = new byte[numFrames];
		byte seqIdx = 0;
		while (seqIdx < numFrames) {
			sequence[seqIdx] = seqIdx;
			seqIdx++;
		}
	}

	/**
	 * Arrays are shared by reference, so edits inside frames or sequence affect both sprites,
	 * while setSequence on one swaps only that sprite's array.
	 */
	public GameSprite(GameSprite src) {
		frames      = src.frames;
		sequence    = src.sequence;
		frameIndex  = src.frameIndex;
		offsetX     = src.offsetX;
		offsetY     = src.offsetY;
		visible     = src.visible;
		frameWidth  = src.frameWidth;
		frameHeight = src.frameHeight;
		hotspotX    = src.hotspotX;
		hotspotY    = src.hotspotY;
	}


	public final short frameCount() {
		return (short) frames.length;
	}

	public final short currentWidth() {
		return (short) frames[sequence[frameIndex]].width;
	}

	public final short currentHeight() {
		return (short) frames[sequence[frameIndex]].height;
	}

	public final void setFrame(int index) {
		// Indexes at or past the sequence length are ignored, leaving frameIndex unchanged.
		if (index < sequence.length) {
			frameIndex = (short) (byte) index;
		}
	}

	public final void setOffset(int dx, int dy) {
		offsetX = (short) dx;
		offsetY = (short) dy;
	}

	public final void nextFrame() {
		frameIndex++;
		// Wraps to the first step; example: with a 4-step sequence, step 3 advances to 0.
		if (frameIndex >= sequence.length) {
			frameIndex = 0;
		}
	}

	public final void setSequence(byte[] order) {
		// Kept by reference and restarted at step 0; every entry must be a valid frame slot.
		sequence   = order;
		frameIndex = 0;
	}


	public final void paint(Graphics g, int x, int y) {
		if (visible) {
			int dx = offsetX + x;
			int dy = offsetY + y;
			frames[sequence[frameIndex]].draw(g, dx, dy);
		}
	}

	public final void paintFrame(Graphics g, int slot, int x, int y) {
		if (visible) {
			int dx = offsetX + x;
			int dy = offsetY + y;
			// Uses slot directly as a frame index, bypassing sequence and frameIndex.
			frames[slot].draw(g, dx, dy);
		}
	}
}
