import javax.microedition.lcdui.Graphics;

/**
 * The first scene: the pak's sprite "0" animates at the centre, under the start labels over the
 * soft keys. The left soft key starts the music, the right one ends the game.
 */
public final class ChequeGame extends BaseCanvas {

	private GameSprite sprite;


	public ChequeGame() throws Exception {
		sprite = new GameSprite("0");
		canvas.setScene(this);
	}

	public void update() throws Exception {
		sprite.nextFrame();
		// 1024 is the action of the left soft key (-6) and 2048 that of the right one (-7).
		// Consuming clears the pending bit, so one press acts once.
		if (canvas.consumePressed(1024)) {
			// Slot 0 with state 1 makes 0.mid repeat without end.
			GameUtil.queueKey(0, 1);
		}
		if (canvas.consumePressed(2048)) {
			canvas.stopLoop();
		}
		canvas.requestRepaint();
	}

	public void render(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, viewWidth, viewHeight);
		// Subtracting the hotspot puts the hotspot, not the top left, at the centre.
		sprite.paint(g, centerX - sprite.hotspotX, centerY - sprite.hotspotY);
		// The shadow falls one pixel down and right, so the labels stand one pixel in.
		g.setFont(GameUtil.labelFont);
		GameUtil.drawShadowedString(g, GameUtil.startLabels[0], 0, viewHeight - 1, Graphics.LEFT | Graphics.BOTTOM);
		GameUtil.drawShadowedString(g, GameUtil.startLabels[1], viewWidth - 1, viewHeight - 1,
				Graphics.RIGHT | Graphics.BOTTOM);
	}
}
