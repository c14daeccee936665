/*
 * Checks the game's first state: the labels, a three-entry pak, the music logic, the first scene,
 * the loading screen and the animation at the centre.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class StartTest extends PhoneTest {

	@Test
	public void startsWithTextsPakAndLoadingScreen() {
		assertEquals("Music", GameUtil.startLabels[0]);
		assertEquals("Exit", GameUtil.startLabels[1]);
		assertEquals(3, GameUtil.resourceNames.length);
		assertTrue(GameUtil.logic != null && canvas.currentScene instanceof ChequeGame);
		canvas.splashVisible = true;
		int[] loading = screen();
		canvas.splashVisible = false;
		assertEquals(0, count(loading, 0xFFFFFF, 0, 0, 176, 70));
		assertTrue(count(loading, 0xFFFFFF, 0, 70, 176, 20) > 20);
	}

	@Test
	public void firstSceneAnimatesTheSpriteUnderTheLabels() throws Exception {
		// Tile 0, tile 1 (green then blue) and tile 1 flipped take turns at the centre.
		Set<Integer> centre = new HashSet<Integer>();
		// HashSet.add is false for a colour seen before, so the loop waits until three distinct
		// colours have shown.
		waitFor(() -> centre.add(at(screen(), 88, 80)) && centre.size() == 3);
		assertEquals(new HashSet<Integer>(Arrays.asList(0xFFCC00, 0x0000FF, 0x00CC00)), centre);
		int[] frame = screen();
		// With the hotspot of 8, the tile starts at x 80, so 79 is black.
		assertEquals(0, at(frame, 79, 80));
		assertTrue(count(frame, 0xFFFFFF, 0, 145, 40, 15) > 10);
		assertTrue(count(frame, 0xFFFFFF, 136, 145, 40, 15) > 10);
	}
}
