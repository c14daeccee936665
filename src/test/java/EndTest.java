/*
 * Presses the two soft keys in turn: the left one must start the music, and the right one must
 * close the player and stop the loop from taking keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndTest extends PhoneTest {

	@Test
	public void leftSoftKeyStartsTheMusicAndRightOneEndsTheGame() throws Exception {
		canvas.keyPressed(-6);
		waitFor(() -> GameLogic.player != null && GameLogic.player.getState() == 400);
		canvas.keyPressed(-7);
		waitFor(() -> GameLogic.player == null);
		// The loop has stopped: nothing takes a pending key any more.
		canvas.pressKey(1024);
		Thread.sleep(200);
		assertTrue(canvas.consumePressed(1024));
		assertEquals(-1, GameUtil.pendingKey);
	}
}
