/*
 * Checks pak and file images and sprites by their drawn pixels: tile cutting, anchors, the five
 * flip flags, frame stepping and a sprite built from per-frame files.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import com.nokia.mid.ui.DirectGraphics;

public class ImageTest extends PhoneTest {

	static final int YELLOW = 0xFFCC00, GREEN = 0x00CC00, BLUE = 0x0000FF;

	@Test
	public void imagesFromThePakAndFromAFile() throws Exception {
		GameImage sheet = new GameImage("0.png");
		// A pak image keeps no Image but 4444 pixels: 0xFFC0 is YELLOW, with alpha F, red F, green
		// C and blue 0.
		assertNull(sheet.image);
		assertEquals(32, sheet.width);
		assertEquals((short) 0xFFC0, sheet.pixels[0]);
		// Column 1 of 16x16 tiles starts at pixel 16 of the sheet.
		GameImage tile = new GameImage(sheet, 1, 0, 16, 16);
		// 0xF0C0 and 0xF00F are GREEN at the tile's left edge and BLUE at its right edge.
		assertEquals((short) 0xF0C0, tile.pixels[0]);
		assertEquals((short) 0xF00F, tile.pixels[15]);
		GameImage file = new GameImage("p_0.png");
		assertEquals(4, file.image.getWidth());
		int[] screen = drawn(g -> {
			file.draw(g, 0, 0);
			// Centred on 50, 50, the 16x16 tile covers 42 to 57, so 41, 41 stays black.
			tile.drawAligned(g, 50, 50, Graphics.HCENTER | Graphics.VCENTER);
			// Anchored right and bottom at 100, 100, it covers 84 to 99.
			tile.drawAligned(g, 100, 100, Graphics.RIGHT | Graphics.BOTTOM);
		});
		assertEquals(0xFF0000, at(screen, 3, 1));
		assertEquals(GREEN, at(screen, 42, 42));
		assertEquals(0, at(screen, 41, 41));
		assertEquals(BLUE, at(screen, 99, 99));
		assertEquals(0, at(screen, 100, 100));
	}

	@Test
	public void flipFlagsTransformTheDrawing() throws Exception {
		GameImage tile = new GameImage(new GameImage("0.png"), 1, 0, 16, 16);
		// Flags 1, 2, 4, 8 and 16 become a horizontal flip, a vertical flip and turns of 90, 180
		// and 270 degrees.
		int[] flags      = { 1, 2, 4, 8, 16 };
		int[] transforms = { DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.FLIP_VERTICAL, 90, 180, 270 };
		// The tile's left half is green and its right half blue: the top left and bottom left
		// pixels after each transform.
		int[][] corners  = { { BLUE, BLUE }, { GREEN, GREEN }, { BLUE, GREEN }, { BLUE, BLUE }, { GREEN, BLUE } };
		for (int i = 0; i < flags.length; i++) {
			GameImage turned = new GameImage(tile, flags[i]);
			assertEquals(transforms[i], turned.transform);
			int[] screen = drawn(g -> turned.draw(g, 0, 0));
			assertEquals(corners[i][0], at(screen, 0, 0));
			assertEquals(corners[i][1], at(screen, 0, 15));
		}
	}

	@Test
	public void spriteFromThePak() throws Exception {
		GameSprite sprite = new GameSprite("0");
		assertEquals(3, sprite.frameCount());
		assertEquals(8, sprite.hotspotX);
		sprite.setFrame(2);
		// Frame 3 is past the last of the three frames, so the index stays 2, and nextFrame then
		// wraps it to 0.
		sprite.setFrame(3);
		assertEquals(2, sprite.frameIndex);
		sprite.nextFrame();
		assertEquals(0, sprite.frameIndex);
		GameSprite copy = new GameSprite(sprite);
		assertSame(sprite.frames, copy.frames);
		copy.setOffset(10, 0);
		copy.setSequence(new byte[] { 1 });
		int[] screen = drawn(g -> {
			sprite.paint(g, 0, 0);
			copy.paint(g, 0, 20);
			copy.paintFrame(g, 2, 0, 40);
		});
		assertEquals(YELLOW, at(screen, 0, 0));
		// The offset of 10 puts tile 1's green left column at x 10; the hotspot of 8 is not taken
		// off.
		assertEquals(GREEN, at(screen, 10, 20));
		// Frame 2 is tile 1 flipped: mirrored on the screen.
		assertEquals(BLUE, at(screen, 10, 40));
		// paintFrame applies the offset too: the flipped tile spans x 10 to 25, blue then green.
		assertEquals(GREEN, at(screen, 25, 40));
	}

	@Test
	public void spriteFromPerFrameImagesWithSignedHeader() throws Exception {
		// A sprite with no sheet: frame 0 from the file p_0.png (green column, then red), frame 1
		// frame 0 flipped; hotspot -4, -2 and a 20x24 frame size in place of the 16x16 tile size.
		String[] names = GameUtil.resourceNames;
		byte[][] data  = GameUtil.resourceData;
		GameUtil.resourceData  = new byte[][] { { 2, 16, 16, 0, 0, 0, 1, -4, -2, 20, 24 } };
		GameUtil.resourceNames = new String[] { "p.sprite" };
		try {
			GameSprite sprite = new GameSprite("p");
			// -4 and -2 come back negative, so the header bytes are read signed.
			assertEquals(-4, sprite.hotspotX);
			assertEquals(-2, sprite.hotspotY);
			assertEquals(20, sprite.frameWidth);
			assertEquals(24, sprite.frameHeight);
			assertEquals(4, sprite.frames[0].width);
			assertEquals(DirectGraphics.FLIP_HORIZONTAL, sprite.frames[1].transform);
			int[] screen = drawn(g -> sprite.frames[1].draw(g, 0, 0));
			assertEquals(0xFF0000, at(screen, 0, 0));
			assertEquals(0x00FF00, at(screen, 3, 1));
		} finally {
			GameUtil.resourceNames = names;
			GameUtil.resourceData  = data;
		}
	}
}
