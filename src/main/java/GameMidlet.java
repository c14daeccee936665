import javax.microedition.midlet.MIDlet;

/**
 * The class the phone starts. The GameUtil canvas shows itself and runs the game loop, and its
 * hideNotify handles a pause.
 */
public final class GameMidlet extends MIDlet {

	public static GameMidlet instance;

	private GameUtil canvas;

	protected void startApp() {
		// A later startApp, after a pause, finds the canvas already there.
		if (canvas == null) {
			instance = this;
			canvas   = new GameUtil(this);
		}
	}

	protected void pauseApp() {
	}

	/**
	 * Stopping the canvas's loop is all the teardown here; a pause is left to hideNotify.
	 */
	protected void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.stopLoop();
		}
	}
}
