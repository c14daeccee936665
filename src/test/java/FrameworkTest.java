/*
 * Tests the canvas helpers: key codes to action bits, held and pending keys across scene switches,
 * texts with %U markers, record stores, seeded random numbers and the drawing helpers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class FrameworkTest extends PhoneTest {

	@Test
	public void keyMapping() {
		// Keypad codes are the characters' codes: '0' to '9' are 48 to 57, '*' is 42 and '#' is
		// 35; 2, 4, 5, 6 and 8 share the bits of up, left, fire, right and down.
		int[] codes   = { -6, -7, 42, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 35 };
		int[] actions = { 1024, 2048, 4096, 32, 64, 1, 128, 4, 16, 8, 256, 2, 512, 8192 };
		for (int i = 0; i < codes.length; i++) {
			assertEquals(actions[i], canvas.getGameAction(codes[i]));
		}
		int[] midp = { Canvas.UP, Canvas.LEFT, Canvas.RIGHT, Canvas.DOWN, Canvas.FIRE };
		int[] bits = { 1, 4, 8, 2, 16 };
		for (int i = 0; i < midp.length; i++) {
			assertEquals(bits[i], canvas.getGameAction(canvas.getKeyCode(midp[i])));
		}
	}

	@Test
	public void keysReachHeldAndPendingBitsAndTheScene() {
		// seen holds the last key code, its action bit and an onShow tally: 1 for a call before
		// the scene is current, 100 for a call after.
		final int[] seen = new int[3];
		BaseCanvas scene = canvas.currentScene;
		BaseCanvas next = new BaseCanvas() {
			public void onShow() {
				// onShow runs before the scene becomes current.
				seen[2] += canvas.currentScene == this ? 100 : 1;
			}

			public void onKey(int keyCode, int action) {
				seen[0] = keyCode;
				seen[1] = action;
			}
		};
		canvas.setScene(next);
		// The second setScene with the same scene leaves seen[2] at 1, so it calls no onShow.
		canvas.setScene(next);
		// '5' is code 53 and action 16 in the mapping above.
		canvas.keyPressed(53);
		canvas.setScene(scene);
		assertArrayEquals(new int[] { 53, 16, 1 }, seen);
		assertTrue(canvas.isKeyHeld());
		// The pending bit survives the release until it is consumed once.
		canvas.keyReleased(53);
		assertFalse(canvas.isKeyHeld());
		assertTrue(canvas.consumePressed(16));
		assertFalse(canvas.consumePressed(16));
		canvas.pressKey(4);
		canvas.clearKeys();
		assertFalse(canvas.isKeyHeld() || canvas.consumePressed(4));
	}

	@Test
	public void texts() {
		assertEquals("Music", BaseCanvas.getText(23));
		assertEquals("No text: 45", BaseCanvas.getText(45));
		String[] texts = BaseCanvas.texts;
		// The texts are swapped for one template and put back in finally.
		BaseCanvas.texts = new String[] { "%U vs %U" };
		try {
			assertEquals("A vs B", BaseCanvas.getFormattedText(0, new String[] { "A", "B" }));
			// Arguments fill the markers in order; a marker with no argument left stays as it is.
			assertEquals("A vs %U", BaseCanvas.getFormattedText(0, new String[] { "A" }));
			assertEquals("A vs A", BaseCanvas.getTextWithArg(0, "A"));
			assertEquals("no match", BaseCanvas.replaceFirst("no match", "%U", "A"));
		} finally {
			BaseCanvas.texts = texts;
		}
	}

	@Test
	public void records() throws Exception {
		GameUtil.saveRecord("one", new byte[] { 1 });
		// The second save under one name replaces the first record.
		GameUtil.saveRecord("one", new byte[] { 2 });
		assertArrayEquals(new byte[] { 2 }, GameUtil.loadRecord("one"));
		// Slot 2 of a store with one record pads slot 1 with an empty record.
		GameUtil.saveRecordAt("slots", 0, new byte[] { 1 });
		GameUtil.saveRecordAt("slots", 2, new byte[] { 3 });
		GameUtil.saveRecordAt("slots", 0, new byte[] { 4 });
		assertArrayEquals(new byte[] { 4 }, GameUtil.loadRecordAt("slots", 0));
		// The padding record reads back as null.
		assertEquals(null, GameUtil.loadRecordAt("slots", 1));
		assertArrayEquals(new byte[] { 3 }, GameUtil.loadRecordAt("slots", 2));
		// Once the store is deleted, loading from it throws.
		GameUtil.deleteStore("one");
		try {
			GameUtil.loadRecord("one");
			fail();
		} catch (Exception missing) {
		}
	}

	@Test
	public void randomRepeatsForASeed() {
		GameUtil.seedRandom(7);
		int first = GameUtil.randomInt();
		int below = GameUtil.randomBelow(3);
		// Reseeding with 7 replays the same numbers in the same order.
		GameUtil.seedRandom(7);
		assertEquals(first, GameUtil.randomInt());
		assertEquals(below, GameUtil.randomBelow(3));
		assertTrue(below >= 0 && below < 3);
	}

	@Test
	public void drawingHelpers() {
		// A gray ground lets both the white text and its black shadow be counted.
		int[] screen = drawn(g -> {
			GameUtil.setColor(g, 0x808080);
			g.fillRect(0, 0, 176, 160);
			GameUtil.setColor(g, 0xFF0000);
			GameUtil.drawString(g, "Exit", 0, 0, Graphics.LEFT | Graphics.TOP);
			GameUtil.drawShadowedString(g, "Exit", 0, 40, Graphics.LEFT | Graphics.TOP);
			assertEquals(0xFFFFFF, g.getColor());
		});
		assertTrue(count(screen, 0xFF0000, 0, 0, 40, 20) > 10);
		assertTrue(count(screen, 0xFFFFFF, 0, 40, 40, 20) > 10);
		assertTrue(count(screen, 0x000000, 0, 40, 40, 20) > 10);
	}
}
