/*
 * The manager of the phone's display for one MIDlet. setCurrent hides and suspends the screen
 * shown before and shows and resumes the new one, whose commands become the phone's softkeys. The
 * phone hands its events (a key press, a selected softkey, content to synchronize) to the display
 * in the foreground through the package-private static entries at the end of this class.
 */
package javax.microedition.lcdui;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class Display {

	/** Guards the state of every screen and item. */
	static final Object LCDUILock = new Object();

	/** Held while application code (listeners, notifications) is called. */
	static final Object calloutLock = new Object();

	/** The size of the phone's screen in pixels. */
	static final int WIDTH = 176;
	static final int HEIGHT = 220;

	private static final Hashtable displays = new Hashtable();

	/** The display that last set a current screen; the phone's events go to it. */
	private static Display foreground;

	private Displayable current;

	private Display() {
	}

	/**
	 * Gets the Display object that is unique to this MIDlet.
	 *
	 * @param m the MIDlet
	 * @return the display of the MIDlet
	 * @throws NullPointerException if m is null
	 */
	public static Display getDisplay(MIDlet m) {
		synchronized (displays) {
			Display d = (Display) displays.get(m);
			if (d == null) {
				d = new Display();
				displays.put(m, d);
			}
			return d;
		}
	}

	/**
	 * Gets the current Displayable of this display, or null if none was set.
	 */
	public Displayable getCurrent() {
		return current;
	}

	/**
	 * Makes the given Displayable current: the one shown before is hidden and the new one is shown
	 * with its commands as the softkeys. A null Displayable changes nothing.
	 */
	public void setCurrent(Displayable next) {
		if (next == null || next == current) {
			return;
		}
		Displayable old = current;
		if (old != null) {
			old.hideNativeScreen();
			old.hideNotify(this);
			old.suspendNativeScreen();
			for (int i = 0; i < old.numCommands; i++) {
				decreaseCommandSet(old.commands[i]);
			}
		}
		synchronized (LCDUILock) {
			current = next;
			foreground = this;
		}
		next.showNotify(this);
		next.showNativeScreen();
		next.resumeNativeScreen();
		synchronized (LCDUILock) {
			for (int i = 0; i < next.numCommands; i++) {
				increaseCommandSet(next.commands[i]);
			}
		}
	}

	boolean isShown(Displayable d) {
		return d != null && d == current;
	}

	/**
	 * Screens are drawn by the phone itself, so a repaint request has nothing to paint.
	 */
	void repaintImpl(Displayable d, int x, int y, int width, int height) {
	}

	/** A command was added to the shown screen: the phone gets a softkey for it. */
	void increaseCommandSet(Command cmd) {
		addSoftkey0(cmd);
	}

	/** A command was removed from the shown screen: the phone drops its softkey. */
	void decreaseCommandSet(Command cmd) {
		removeSoftkey0(cmd);
	}

	/**
	 * Application code threw during a callout: report it and go on.
	 */
	static void handleThrowable(Throwable t) {
		t.printStackTrace();
	}

	/**
	 * Gets the game action of a key: the phone's select key is FIRE, other keys have none.
	 */
	static int getGameAction(int keyCode) {
		return keyCode == -5 ? Canvas.FIRE : 0;
	}

	/////////////////// Entries the phone calls ///////////////////

	/** A key was pressed on the current screen. */
	static void keyEvent(int keyCode) {
		Displayable d = currentOfForeground();
		if (d != null) {
			d.keyPressed(keyCode);
		}
	}

	/** The user selected the softkey of a command. */
	static void commandEvent(Command cmd) {
		Displayable d;
		CommandListener l;
		synchronized (LCDUILock) {
			d = currentOfForeground();
			l = d == null ? null : d.getCommandListener();
		}
		if (l != null) {
			synchronized (calloutLock) {
				try {
					l.commandAction(cmd, d);
				} catch (Throwable thr) {
					handleThrowable(thr);
				}
			}
		}
	}

	/** The phone asks the current screen to take over its native content. */
	static void syncContentEvent(int itemIndex) {
		Displayable d = currentOfForeground();
		if (d != null) {
			d.syncContent(itemIndex);
		}
	}

	private static Displayable currentOfForeground() {
		synchronized (LCDUILock) {
			return foreground == null ? null : foreground.current;
		}
	}

	private native void addSoftkey0(Command cmd);

	private native void removeSoftkey0(Command cmd);
}
