/*
 * Acts as the game's full-screen canvas and main loop, and holds shared helpers. The constructor
 * loads texts, records the screen size and starts a thread whose run method loads the resource
 * archive, sets BaseCanvas.canvas, creates the logic and game objects, then calls update on the
 * current scene about every 60 ms; paint renders the scene when asked. Key events become bit flags
 * in heldKeys and pendingKeys, and hideNotify and keyPressed toggle a halted state that stops
 * updates and shows a resume text. Static helpers cover random numbers, record stores, shadowed
 * text and named lookups in the archive.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameUtil extends FullCanvas implements Runnable {


	public static boolean midiAvailable = false;
	public static boolean playerReady   = false;

	public static final byte[] stepTable = { 5, 11, 17, 17, 17, 17 };


	public static final Font mediumFont         = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static final int  mediumFontBaseline = mediumFont.getBaselinePosition();

	public static final Font smallFont          = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static final int  smallFontBaseline  = smallFont.getBaselinePosition();

	public static final Font labelFont          = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static final int  labelFontBaseline  = labelFont.getBaselinePosition();

	public static final int  textYOffset        = labelFontBaseline + 3;


	public static int viewWidth;
	public static int viewHeight;


	public Display display;


	private boolean running = true;


	public BaseCanvas currentScene;


	public static int screenWidth;
	public static int screenHeight;


	/**
	 * heldKeys tracks bits for keys now down and loses them on release; pendingKeys keeps each
	 * press until consumePressed clears that bit, so a tap between updates is not lost.
	 */
	public int heldKeys;

	public int pendingKeys;


	private static Random random = new Random(System.currentTimeMillis());

	/**
	 * Only element 0 is read here, and it gates whether queueKey records a key.
	 */
	public static boolean[] queueInputEnabled = { true, true };

	public static String[] startLabels;


	public static GameMidlet midlet;


	/**
	 * Stays true until run finishes loading; while true, paint shows only the loading text.
	 */
	public boolean splashVisible = true;

	public boolean inDialog = false;

	/**
	 * Set by pauseGame, it stops hideNotify from clearing inDialog.
	 */
	public boolean dialogLocked;

	public boolean halted;

	public boolean needsRepaint;

	public static GameLogic logic;

	/**
	 * Logic key and state waiting to be sent by the loop thread; -1 means nothing is pending.
	 */
	public static int pendingKey      = -1;
	public static int pendingKeyState = -1;


	/**
	 * Parallel arrays filled by loadResourceTable: resourceNames[i] names the bytes in
	 * resourceData[i].
	 */
	public static byte[][] resourceData;
	public static String[] resourceNames;




	public GameUtil(GameMidlet gameMidlet) {
		try {
			// The created player is discarded and any failure ignored.
			Manager.createPlayer(null, "audio/midi");
		} catch (Exception ex) {
		}
		try {
			midlet = gameMidlet;

			// Texts come from a plain resource before the archive is loaded, so startLabels can be
			// filled here.
			BaseCanvas.loadTexts("/lang.dat");

			startLabels    = new String[2];
			startLabels[0] = BaseCanvas.getText(23);
			startLabels[1] = BaseCanvas.getText(26);

			screenWidth  = getWidth();
			screenHeight = getHeight();
			viewWidth    = screenWidth;
			viewHeight   = screenHeight;

			display = Display.getDisplay(gameMidlet);
			display.setCurrent(this);

			// Started last, after this canvas is current; no scene can be built until run assigns
			// BaseCanvas.canvas.
			new Thread(this).start();

		} catch (Exception error) {
			error.printStackTrace();
			showFatalError(error.toString());
		}
	}


	/**
	 * Always reports 160, so screenHeight, viewHeight and every scene's viewHeight use 160
	 * whatever the real display height.
	 */
	public final int getHeight() {
		return 160;
	}

	public static void seedRandom(long seed) {
		random.setSeed(seed);
	}

	/**
	 * Example: with exclusiveMax 6, a draw of -13 becomes 13 and gives 1.
	 */
	public static int randomBelow(int exclusiveMax) {
		return Math.abs(random.nextInt()) % exclusiveMax;
	}

	public static int randomInt() {
		return random.nextInt();
	}

	public static void setColor(Graphics graphics, int color) {
		graphics.setColor(color);
	}

	public static void deleteStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception ex) {
		}
	}

	/**
	 * The store is deleted first, so it normally reopens empty and the data goes in by addRecord
	 * as record id 1; setRecord is used only if the delete failed and records remain.
	 */
	public static void saveRecord(String storeName, byte[] data) throws Exception {
		try {
			RecordStore.deleteRecordStore(storeName);
		} catch (Exception ex) {
		}

		RecordStore store = RecordStore.openRecordStore(storeName, true);
		if (store.getNumRecords() == 0) {
			store.addRecord(data, 0, data.length);
		} else {
			store.setRecord(1, data, 0, data.length);
		}

		store.closeRecordStore();
	}

	public static byte[] loadRecord(String storeName) throws Exception {
		RecordStore store = RecordStore.openRecordStore(storeName, false);
		// Record ids start at 1, so this reads the record saveRecord writes.
		byte[] result = store.getRecord(1);
		store.closeRecordStore();
		return result;
	}

	public static byte[] loadRecordAt(String storeName, int recordIndex) throws Exception {
		RecordStore store = RecordStore.openRecordStore(storeName, false);
		// Zero-based index maps to record id recordIndex + 1, matching saveRecordAt.
		byte[] result = store.getRecord(recordIndex + 1);
		store.closeRecordStore();
		return result;
	}

	public static void saveRecordAt(String storeName, int slotIndex, byte[] data) throws Exception {
		RecordStore store = RecordStore.openRecordStore(storeName, true);
		int filled = store.getNumRecords();
		// Example: with 1 record and slot 3, two empty records become ids 2 and 3, then the data
		// becomes id 4; an existing slot is overwritten instead.
		if (filled <= slotIndex) {
			// Pad with empty records so that the slot lands on record id slotIndex + 1.
			for (int pad = filled; pad < slotIndex; pad++) {
				store.addRecord(null, 0, 0);
			}
			store.addRecord(data, 0, data.length);
		} else {
			store.setRecord(slotIndex + 1, data, 0, data.length);
		}
		store.closeRecordStore();
	}


	/**
	 * Black copy one pixel down and right, then white on top; the graphics color is left white.
	 */
	public static void drawShadowedString(Graphics graphics, String text, int x, int y, int anchor) {
		graphics.setColor(0x000000);
		graphics.drawString(text, x + 1, y + 1, anchor);
		graphics.setColor(0xFFFFFF);
		graphics.drawString(text, x, y, anchor);
	}

	public static void drawString(Graphics graphics, String text, int x, int y, int anchor) {
		graphics.drawString(text, x, y, anchor);
	}


	public final void showDisplayable(Displayable next) {
		if (next == null) return;
		Displayable current = display.getCurrent();
		if (current != next) {
			// Leaving this canvas for another screen sets inDialog, so the hideNotify that follows
			// does not halt the game.
			if (current == this) {
				inDialog = true;
			}
			display.setCurrent(next);
		}
	}

	public final void setScene(BaseCanvas next) {
		if (currentScene != next) {
			// onShow runs on the new scene before it becomes current; setting the same scene again
			// does nothing.
			next.onShow();
			currentScene = next;
		}
	}


	public final void pauseGame() {
		inDialog   = true;
		dialogLocked = true;
	}

	public final void resumeGame() {
		inDialog   = false;
		dialogLocked = false;
	}


	public final void showNotify() {
		heldKeys = 0;
		if (currentScene != null) {
			currentScene.onShow();
		}
	}

	public final void hideNotify() {
		heldKeys = 0;
		// With no scene yet or already halted it stays halted; otherwise it halts and pauses the
		// logic unless a dialog caused the hide. An inDialog flag not locked by pauseGame is then
		// cleared, so it covers one hide only.
		if (currentScene == null || halted) {
			halted = true;
		} else if (!inDialog) {
			halted = true;
			logic.pause();
		}

		if (!dialogLocked) {
			inDialog = false;
		}
	}


	public final void requestRepaint() {
		// serviceRepaints waits for paint, and needsRepaint lets paint render the scene only for
		// these requests, not for repaints the system triggers.
		needsRepaint = true;
		repaint();
		serviceRepaints();
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);

		if (splashVisible) {
			g.setFont(labelFont);
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xFFFFFF);
			// Shift binds after subtraction, so y is (screenHeight - baseline) / 2; example: 160
			// and 12 give 74.
			g.drawString(BaseCanvas.getText(41), screenWidth >> 1,
					screenHeight - labelFontBaseline >> 1, Graphics.HCENTER | Graphics.TOP);
			return;
		}

		if (halted) {
			g.setFont(labelFont);
			g.setColor(0x000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xFFFFFF);
			g.drawString(BaseCanvas.getText(44), screenWidth >> 1,
					screenHeight - labelFontBaseline >> 1, Graphics.HCENTER | Graphics.TOP);
			return;
		}

		if (running && needsRepaint) {
			needsRepaint = false;
			currentScene.render(g);
		}
	}


	// Maps soft keys, digit keys and standard game actions to the game's own key bits.
	public final int getGameAction(int code) {
		switch (code) {
			case -6: return 1024;
			case -7: return 2048;
			case KEY_STAR: return 4096;
			case KEY_NUM0: return 32;
			case KEY_NUM1: return 64;
			case KEY_NUM2: return 1;
			case KEY_NUM3: return 128;
			case KEY_NUM4: return 4;
			case KEY_NUM5: return 16;
			case KEY_NUM6: return 8;
			case KEY_NUM7: return 256;
			case KEY_NUM8: return 2;
			case KEY_NUM9: return 512;
			default:  break;
		}
		// Codes not matched above fall back to the platform game action, so the digit pad and
		// navigation keys share bits, such as KEY_NUM2 and UP both giving 1; anything else gives
		// 8192.
		switch (super.getGameAction(code)) {
			case UP: return 1;
			case LEFT: return 4;
			case RIGHT: return 8;
			case DOWN: return 2;
			case FIRE: return 16;
		}
		return 8192;
	}

	public final void keyPressed(int key) {
		if (halted) {
			// While halted only the star key acts: it resumes and queues the logic's current slot,
			// with state 1 if GameLogic.queued is positive, else 0, for run to send.
			if (key == KEY_STAR) {
				pendingKey      = logic.currentSlot;
				halted       = false;
				pendingKeyState = GameLogic.queued > 0 ? 1 : 0;
			}
		} else {
			int action = getGameAction(key);
			pressKey(action);
			if (currentScene != null) {
				currentScene.onKey(key, action);
			}
		}
	}

	public final boolean consumePressed(int actionBit) {
		// Reports whether the bit was pressed since it was last consumed and clears it, so each
		// press is seen once.
		boolean was = (pendingKeys & actionBit) != 0;
		pendingKeys &= ~actionBit;
		return was;
	}

	public final void keyReleased(int key) {
		releaseKey(getGameAction(key));
	}

	public final void pressKey(int actionBit) {
		heldKeys    |= actionBit;
		pendingKeys |= actionBit;
	}

	private void releaseKey(int actionBit) {
		heldKeys &= ~actionBit;
	}

	public final void clearKeys() {
		heldKeys    = 0;
		pendingKeys = 0;
	}

	public final boolean isKeyHeld() {
		return heldKeys != 0;
	}


	public final void stopLoop() {
		running = false;
	}


	private void showFatalError(String message) {
		Alert alert = new Alert("Fatal error!", message, null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		Display.getDisplay(midlet).setCurrent(alert);
	}


	public final void run() {
		try {
			try {
				// Finding the Player class sets both audio flags; queueKey then defers keys to the
				// loop instead of sending them at once.
				Class.forName("javax.microedition.media.Player");
				midiAvailable = true;
				playerReady   = true;
			} catch (Exception ex) {
			}

			loadResourceTable();

			BaseCanvas.canvas    = this;
			logic   = new GameLogic(this);
			new ChequeGame();
			splashVisible  = false;

			// If hideNotify halted the game during loading, this repaint replaces the splash with
			// the halted screen.
			if (halted) {
				requestRepaint();
			}

			while (running) {
				long frameStart = System.currentTimeMillis();

				// Updates run only while this canvas is shown and not halted.
				if (isShown() && !halted) {
					if (pendingKey != -1) {
						try {
							logic.sendKey(pendingKey, pendingKeyState);
							// The key is resent every frame until the player has started;
							// failures are ignored and retried.
							if (GameLogic.player.getState() == Player.STARTED) {
								pendingKey = -1;
							}
						} catch (Exception ex) {
						}
					}
					currentScene.update();
				}

				// Aim for a 60 ms frame, but always sleep at least 10 ms.
				int sleepMs = 60 - (int) (System.currentTimeMillis() - frameStart);
				// Example: a 45 ms frame sleeps 15 ms, while a 55 ms frame is raised to 10.
				if (sleepMs < 10) {
					sleepMs = 10;
				}
				if (sleepMs > 0) {
					try { Thread.sleep(sleepMs); } catch (Exception ex) {}
				}
			}

			// Reached after stopLoop; the logic is released before the midlet is destroyed.
			releaseLogic();

			if (midlet != null) {
				midlet.notifyDestroyed();
				midlet.destroyApp(true);
			}

		} catch (Exception error) {
			error.printStackTrace();
			showFatalError(error.toString());
		}
	}


	public static void sendToLogic(int keyCode, int state) {
		logic.sendKey(keyCode, state);
	}

	public static void releaseLogic() {
		GameLogic.dispose();
	}

	public static void queueKey(int keyCode, int state) {
		// With audio available the key is only recorded, if slot 0 is enabled, and the loop sends
		// it later; a newer call overwrites an unsent key. Otherwise it goes to the logic at once.
		if (midiAvailable) {
			if (queueInputEnabled[0]) {
				pendingKey      = keyCode;
				pendingKeyState = state;
			}
		} else {
			logic.sendKey(keyCode, state);
		}
	}


	// Reads the resource archive: a table of names, offsets and lengths, followed by the data blocks.
	private static void loadResourceTable() throws Exception {
		if (resourceNames == null) {
			DataInputStream in = new DataInputStream(midlet.getClass().getResourceAsStream("/0.pak"));

			// Header holds a base offset and entry count as 16-bit values, then per entry a UTF
			// name, a 32-bit offset and a 16-bit length.
			int  baseOffset = in.readShort();
			int  count      = in.readShort();

			resourceNames = new String[count];
			int[] offsets  = new int[count];
			int[] lengths  = new int[count];

			for (int i = 0; i < count; i++) {
				resourceNames[i] = in.readUTF();
				offsets[i]  = in.readInt() + baseOffset;
				lengths[i]  = in.readShort();
			}

			resourceData = new byte[lengths.length][];
			// Blocks are read back to back in table order, each sized by its length.
			for (int i = 0; i < lengths.length; i++) {
				resourceData[i] = new byte[lengths[i]];
				in.readFully(resourceData[i]);
			}

			in.close();
		}
	}

	public static byte[] getResource(String name) throws Exception {
		// Linear search by exact name; returns null when the name is absent or the table is not
		// loaded, and openResource then throws on the null array.
		if (resourceNames != null) {
			for (int i = 0; i < resourceNames.length; i++) {
				if (resourceNames[i].equals(name)) {
					return resourceData[i];
				}
			}
		}
		return null;
	}

	public static InputStream openResource(String name) throws Exception {
		return new ByteArrayInputStream(getResource(name));
	}


	public static void openUrl(String url) {
		// The logic is released before the platform request, and the midlet is told to exit
		// whether or not the request succeeds.
		releaseLogic();
		try {
			GameMidlet.instance.platformRequest(url);
		} catch (Throwable th) {
			GameMidlet.instance.notifyDestroyed();
		}
		GameMidlet.instance.notifyDestroyed();
	}
}
