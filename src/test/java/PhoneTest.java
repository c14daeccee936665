import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts the phone with the game in this test class's own JVM, as the emulator starts it, and
 * waits for the first scene.
 */
public abstract class PhoneTest {

	static GameUtil canvas;

	@BeforeClass
	public static void startPhone() throws Exception {
		// With the system class loader, the game's statics such as BaseCanvas.canvas are the same
		// ones the tests read.
		Headless.main(new String[] { "--appclassloader", "system", "GameMidlet" });
		waitFor(() -> BaseCanvas.canvas != null && BaseCanvas.canvas.currentScene != null);
		canvas = BaseCanvas.canvas;
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(Condition condition) throws Exception {
		// Polls every 10 ms for up to 5 seconds; an exception thrown by the condition ends the
		// wait.
		for (long end = System.currentTimeMillis() + 5000; !condition.holds(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
		}
	}

	/** Paints the canvas as the display would, into a 176x160 image, and gives its pixels. */
	static int[] screen() {
		return drawn(g -> {
			canvas.needsRepaint = true;
			canvas.paint(g);
		});
	}

	/** Draws with the given painter on a black 176x160 image and gives its pixels. */
	static int[] drawn(Consumer<Graphics> painter) {
		Image image = Image.createImage(176, 160);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 176, 160);
		painter.accept(g);
		int[] rgb = new int[176 * 160];
		image.getRGB(rgb, 0, 176, 0, 0, 176, 160);
		for (int i = 0; i < rgb.length; i++) {
			// The alpha is masked off, so pixels compare as 0xRRGGBB.
			rgb[i] &= 0xFFFFFF;
		}
		return rgb;
	}

	static int at(int[] screen, int x, int y) {
		// Row-major order, 176 pixels to a row.
		return screen[y * 176 + x];
	}

	/** Counts the pixels of one color in a rectangle. */
	static int count(int[] screen, int color, int x, int y, int w, int h) {
		int n = 0;
		// The rectangle's right and bottom bounds are exclusive.
		for (int row = y; row < y + h; row++) {
			for (int col = x; col < x + w; col++) {
				n += at(screen, col, row) == color ? 1 : 0;
			}
		}
		return n;
	}
}
