/*
 * The base of natively drawn screens, keeping the title and ticker and keeping the native screen
 * in step with them. A change made while the screen is hidden only sets updatePending, and
 * resumeNativeScreen later applies it by hiding and reshowing the native screen; a shown screen is
 * rebuilt at once. With a ticker, the screen's gui id is docked below it; otherwise the screen is
 * shown, focused and given its title. Subclasses supply the id through getScreenGuiId, and most
 * state changes run under Display.LCDUILock.
 */
package javax.microedition.lcdui;

public abstract class Screen extends Displayable {
	private Ticker ticker;
	private String screenTitle;
	/**
	 * Tracks show and hide notifications.
	 */
	private boolean visible;
	private boolean layoutDoneOnce;
	static final Font CONTENT_FONT = Font.getDefaultFont();

	/**
	 * Indicates that the displayable has changed in nature since the
	 * last time it was exposed. For example, resume native screen
	 * should finally update the native screen since the last update.
	 * 
	 * @see Screen#resumeNativeScreen()
	 */
	boolean updatePending;
	/**
	 * Holds the last getScreenGuiId result, which is fetched again before each native call.
	 */
	private int guiId;
	Screen() {
		this(null);
	}

	Screen(String title) {
		screenTitle = title;
	}

	/**
	 * Gets the title of this Screen.
	 * 
	 * @return the title of the screen, or null if no title is set.
	 */
	public String getTitle() {
		return screenTitle;
	}

	/**
	 * Sets the title of the Screen. The native title is only updated
	 * when the title changed and the screen has a gui id.
	 * 
	 * @param s new title for the screen; use null for no title.
	 */
	public void setTitle(String s) {
		boolean update = false;
		synchronized (Display.LCDUILock) {

			// Example: a null title on an untitled screen changes nothing. The native title is set
			// only when the text actually changed and the id is nonzero.
			if (s == null) {
				update = screenTitle != null;
				screenTitle = null;
			} else if (!s.equals(screenTitle)) {
				update = true;
				screenTitle = s;
			}
			guiId = getScreenGuiId();
			if (update && guiId != 0) {
				setTitle0(guiId, screenTitle);
			}
		}
	}

	/**
	 *Sets the ticker object used for this Screen, replacing any previous 
	 *ticker. If the value is null, any previous ticker is removed.
	 */
	public void setTicker(Ticker ticker) {
		synchronized (Display.LCDUILock) {
			// Setting the same Ticker instance again does nothing, so no native work is repeated.
			if (this.ticker == ticker) {
				return;
			} else {
				this.ticker = ticker;
			}
			
			guiId = getScreenGuiId();	      
			// Removing a ticker drops the native one and rebuilds the screen now or on resume.
			// Adding one while the screen is shown docks the screen below it immediately; adding
			// one while hidden defers the rebuild.
			if (ticker == null) {
				keepNativeTicker0(false);
				updateNativeScreen();
			} else {
				if (isShown()) {
					keepNativeTicker0(true); 
					dockNativeScreen0(guiId);
				} else {
					updateNativeScreen();
				}
			}			
		}
	}

	/**
	 * Gets the ticker used by this Screen. If null, none is present.
	 */
	public Ticker getTicker() {
		return ticker;
	} 

	/**
	 * Returns -1 unless a subclass overrides it; showNativeScreen with a ticker and
	 * hideNativeScreen reject any id of 0 or less.
	 */
	int getScreenGuiId() {
		// overridden by subclasses that have a native screen
		return -1;
	}

	/**
	 * Updates the native screen due to change made by a user on the 
	 * java layer, for example, setting a ticker on this screen.
	 * Sub classes should override this method to get the desired result
	 */
	void updateNativeScreen() {
		synchronized (Display.LCDUILock) {
			if (isShown()) {
				recreateNativeScreen();
			} else {
				updatePending = true;
			}
		}
	}


	/**
	 * Suspends the native screen, this method will be called by display 
	 * class when this screen is no longer the current one.
	 * <p>
	 * The default implementation clears any pending update. 
	 * 
	 * @see Screen#resumeNativeScreen()
	 */
	void suspendNativeScreen() {
		synchronized (Display.LCDUILock) 
		{
			updatePending = false;
		}
	}


	/**
	 * Brings all suspended operations back to life, this method is invoked
	 * by this screen's display instance when this screen has just become the
	 * current screen.
	 * <p>
	 * The default implementation only recreates the native screen if an
	 * update has occurred while it was hidden.
	 * 
	 * @see Screen#suspendNativeScreen()
	 */
	void resumeNativeScreen() {
		// Checked once without the lock to skip locking in the common case, then checked again
		// under the lock because another thread may have cleared the flag in between.
		if (updatePending)	{
			synchronized (Display.LCDUILock) {
				if (updatePending) {
					recreateNativeScreen();
				}
			}
		} 
	}

	void undockFormScreen() {
		// If no ticker, there is no need for undocking
		if (ticker != null) {
			guiId = getScreenGuiId();
			simpleUndockNativeScreen0(guiId);
		}
	}

	void dockFormScreen() {
		guiId = getScreenGuiId();
		simpleDockNativeScreen0(guiId);
	}

	void showNativeScreen() {
		synchronized (Display.LCDUILock) {

			guiId = getScreenGuiId();

			if (ticker != null) {

				// Docking needs a positive native id, so any other id fails at once.
				if (guiId <= 0) {
					throw new RuntimeException("gui id for center object below ticker is invalid");
				}

				keepNativeTicker0(true);
				dockNativeScreen0(guiId);
			} else {

				keepNativeTicker0(false);

				// Without a ticker, the title is pushed again every time the screen is shown.
				showAndFocus0(guiId);
				setTitle0(guiId, screenTitle);

			}
		}
	}

	void hideNativeScreen() {
		guiId = getScreenGuiId();
		// Throws on a nonpositive id even when there is no ticker, so recreateNativeScreen needs
		// an id from a subclass.
		if (guiId <= 0) {
			throw new RuntimeException("could not hide native screen, guiId <= 0");
		}

		// set title isn't necessary when hide
		if (ticker != null) {

			undockNativeScreen0(guiId);
		}
	}


	private void recreateNativeScreen() {
		// Hiding and then showing rebuilds the docking to match the current ticker. The flag is
		// cleared last, so a failed rebuild leaves the update pending.
		hideNativeScreen();
		showNativeScreen();
		updatePending = false;
	}

/**
 * Screens are drawn natively, so there is nothing to paint here.
 */
	final void paint(Graphics g) {
	}

	void hideNotifyImpl(Display d) {
		super.hideNotifyImpl(d);

		// A repeated hide notification returns early.
		if (!visible) {
			return;
		}
		visible = false;

	}

	void showNotifyImpl(Display d) {
		super.showNotifyImpl(d);
		visible = true;
	}
	
	/**
	 * Update the label of item if is visible 
	 * @param text label value to update and display
	 * @return  true if the label was updated, false otherwise.
	 */
	boolean updateVisibleLabel(String text){
		// Base screens never update item labels, so Item.setLabel falls back to the item's own
		// setLabelImpl.
		return false;
	}

	/**
	 * Docks the center object below the ticker if any.
	 * 
	 * @param guiId the gui id of the center object
	 */
	native void dockNativeScreen0(int guiId);

	native void undockNativeScreen0(int guiId);

	native void showAndFocus0(int guiId);

	native void simpleUndockNativeScreen0(int guiId);

	native void simpleDockNativeScreen0(int guiId);
	/**
	 * @param keepTicker true if you want to keep the ticker false otherwise
	 */
	native void keepNativeTicker0(boolean keepTicker);

	static native void setTitle0(int guiId, String text);

}
