/*
 * Abstract MIDlet base that creates and keeps its DisplayManager, and gives an empty default
 * pauseApp.
 */
package jo.mrd.microedition.midlet;

import unnamed.DisplayManager;

public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
	private final DisplayManager display = DisplayManager.getInstance(this);

	protected MIDlet() {
	}

	protected void pauseApp() {
	}

	public final DisplayManager getDisplay() {
		return display;
	}
}
