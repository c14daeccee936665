/*
 * Runs the canvas loop again with an empty pak name list and expects the start to fail into an
 * alert titled "Fatal error!" that names the exception.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class FatalErrorTest extends PhoneTest {

	@Test
	public void anErrorWhileStartingShowsTheFatalErrorAlert() throws Exception {
		// A pak without the first scene's sprite: starting again fails on it.
		GameUtil.resourceNames = new String[0];
		canvas.run();
		waitFor(() -> canvas.display.getCurrent() instanceof Alert);
		Alert alert = (Alert) canvas.display.getCurrent();
		assertEquals("Fatal error!", alert.getTitle());
		assertTrue(alert.getString().startsWith("java.lang.NullPointerException"));
	}
}
