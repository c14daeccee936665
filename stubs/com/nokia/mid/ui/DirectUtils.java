package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves, built on MIDP 2.0.
 */
public final class DirectUtils {

	/**
	 * A mutable image holding the decoded PNG. MIDP's mutable images are opaque, so the alpha is
	 * lost.
	 */
	public static Image createImage(byte[] data, int offset, int length) {
		Image decoded = Image.createImage(data, offset, length);
		Image image   = Image.createImage(decoded.getWidth(), decoded.getHeight());
		image.getGraphics().drawImage(decoded, 0, 0, Graphics.LEFT | Graphics.TOP);
		return image;
	}

	public static DirectGraphics getDirectGraphics(Graphics graphics) {
		return new DirectGraphics(graphics);
	}
}
