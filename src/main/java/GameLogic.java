import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music player that GameUtil drives: slot n plays the pak entry "n.mid".
 */
public final class GameLogic {

	public static Player player;

	/**
	 * State of the last slot sent: 1 repeats it without end, 0 plays it once.
	 */
	public static int queued;

	/**
	 * -1 until a slot is sent, so that '*' resends nothing before any music has played.
	 */
	public int currentSlot = -1;


	public GameLogic(GameUtil canvas) {
	}

	public void sendKey(int slot, int state) {
		currentSlot = slot;
		queued      = state;
		// The previous player is closed first, so a resend never leaves two players sounding.
		dispose();
		try {
			player = Manager.createPlayer(GameUtil.openResource(slot + ".mid"), "audio/midi");
			player.setLoopCount(state > 0 ? -1 : 1);
			player.start();
		} catch (Exception ex) {
			// The player is left not started, and the loop sends the slot again.
		}
	}

	/**
	 * Stops the music; currentSlot and queued stay for the resume.
	 */
	public void pause() {
		try {
			// Before any slot is sent, player is null; the catch takes that as well as a failing
			// stop.
			player.stop();
		} catch (Exception ex) {
		}
	}

	public static void dispose() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
