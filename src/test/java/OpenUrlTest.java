/*
 * With music playing, openUrl must close the player, show the address through the emulator's
 * message listener and leave the MIDlet with no context.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class OpenUrlTest extends PhoneTest {

	@Test
	public void openUrlAsksThePhoneAndEndsTheMidlet() throws Exception {
		StringBuffer asked = new StringBuffer();
		Message.addListener((level, title, text, error) -> asked.append(text));
		GameUtil.sendToLogic(0, 1);
		GameUtil.openUrl("http://localhost/");
		assertNull(GameLogic.player);
		waitFor(() -> asked.indexOf("http://localhost/") >= 0);
		assertNull(MIDletBridge.getMIDletContext(GameMidlet.instance));
	}
}
