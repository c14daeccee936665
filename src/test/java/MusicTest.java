import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class MusicTest extends PhoneTest {

	static boolean playing() {
		// 400 is Player.STARTED.
		return GameLogic.player != null && GameLogic.player.getState() == 400;
	}

	@Test
	public void theLoopPlaysAQueuedSlotAndAHideStopsItUntilStar() throws Exception {
		GameUtil.queueKey(0, 1);
		// A pendingKey of -1 shows the loop has taken the queued slot.
		waitFor(() -> GameUtil.pendingKey == -1 && playing());
		assertEquals(0, GameUtil.logic.currentSlot);
		canvas.hideNotify();
		assertTrue(canvas.halted);
		assertFalse(playing());
		// Key '5' leaves the game halted, and the halted screen shows white text in rows 70 to 89.
		canvas.keyPressed(53);
		assertTrue(canvas.halted);
		assertTrue(count(screen(), 0xFFFFFF, 0, 70, 176, 20) > 20);
		// '*' ends the halt and resends the current slot.
		canvas.keyPressed(42);
		assertFalse(canvas.halted);
		waitFor(() -> playing());
		GameUtil.releaseLogic();
		// releaseLogic closes the player.
		assertNull(GameLogic.player);
	}

	@Test
	public void queueKeyRules() throws Exception {
		canvas.halted = true;
		GameUtil.queueKey(3, 0);
		// A later queueKey replaces the pending slot and state, so 3, 0 becomes 0, 1.
		GameUtil.queueKey(0, 1);
		assertEquals(0, GameUtil.pendingKey);
		assertEquals(1, GameUtil.pendingKeyState);
		GameUtil.queueInputEnabled[0] = false;
		// With queueInputEnabled[0] false, this call leaves slot 0 pending.
		GameUtil.queueKey(3, 0);
		GameUtil.queueInputEnabled[0] = true;
		assertEquals(0, GameUtil.pendingKey);
		// The pending slot is cleared by hand for the next case.
		GameUtil.pendingKey = -1;
		// Without MIDI the slot goes to the player at once.
		GameUtil.midiAvailable = false;
		GameUtil.queueKey(0, 0);
		GameUtil.midiAvailable = true;
		assertTrue(playing());
		assertEquals(-1, GameUtil.pendingKey);
		// '*' resends the current slot with the state it was sent with.
		canvas.keyPressed(42);
		assertEquals(0, GameUtil.pendingKey);
		assertEquals(0, GameUtil.pendingKeyState);
		waitFor(() -> GameUtil.pendingKey == -1);
	}

	@Test
	public void hideNotifyBranches() throws Exception {
		GameUtil.sendToLogic(0, 1);
		// Hidden for a dialog: the game and the music go on, and the dialog flag is spent.
		canvas.showDisplayable(new Form(""));
		// Showing a Form hides the canvas.
		waitFor(() -> !canvas.isShown());
		assertFalse(canvas.halted);
		assertTrue(playing());
		assertFalse(canvas.inDialog);
		// pauseGame pins the flag over several hides until resumeGame.
		canvas.pauseGame();
		canvas.hideNotify();
		canvas.hideNotify();
		assertTrue(canvas.inDialog);
		assertFalse(canvas.halted);
		canvas.resumeGame();
		// Already halted: only marked halted, the music is not touched.
		canvas.halted = true;
		canvas.hideNotify();
		assertTrue(canvas.halted && playing());
		canvas.heldKeys = 4;
		canvas.showNotify();
		// showNotify clears the held keys.
		assertEquals(0, canvas.heldKeys);
		canvas.halted = false;
		// The canvas is shown again for the other tests in this class.
		canvas.display.setCurrent(canvas);
		waitFor(() -> canvas.isShown());
	}
}
