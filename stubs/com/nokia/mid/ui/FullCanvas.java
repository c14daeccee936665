package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves: a Canvas that takes the
 * whole screen, built on MIDP 2.0's full-screen mode.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
		// The emulator paints a canvas smaller than its display below the status bar; a
		// FullCanvas starts at the display's top left whatever size it reports.
		((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayPaintable().y = 0;
	}
}
