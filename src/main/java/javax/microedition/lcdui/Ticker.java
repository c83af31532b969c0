package javax.microedition.lcdui;

/**
 * A Ticker object displays a single line of scrolling text on a Screen.
 * The Ticker's text string scrolls continuously, occupying a line at either the top or
 * bottom of the Screen, depending on the platform.
 * The direction and speed of the scrolling are determined by the implementation. 
 * </p>
 * The Ticker displays one line of the text at a time. Depending on the implementation,
 * the Ticker may accept all characters, even control characters (such as
 * the newline character and the tab character), and display the glyphs of these characters in some
 * implementation-dependent manner. Both the font and line lengths can vary within
 * the string.
 * The same Ticker may be shared by multiple Screens.
 * The implementation's policy concerning animating the
 * Ticker applies during the time that the applicable Ticker's Screen is shown.
 *</p>
 * When a Ticker is visible, animation of the text occurs by scrolling. The
 * text begins at the right edge of the display area, scrolls to the left, and
 * eventually disappears. At this point, the text reappears at the right edge and
 * scrolling begins again.
 * */

public class Ticker{
	
	private String message;
	private int tickerOwnerId;
	
	/**
	 * Constructor.
	 * Create a new Ticker object, initializing it with a String.
	 * @param str a String for the Ticker.
	 */
	public Ticker(String str) {
		// The lock guards a field that is only read elsewhere without it.
		synchronized(Display.LCDUILock) {
			if( str == null)
				throw new NullPointerException();
			message = str;
		}
	}

	/** 
	 * Set the text string of the Ticker.
	 * Set a new string for the Ticker.
	 * Note that the Ticker does not wrap its string, either
     * within a line or between lines. 
	 * @param str - the String to set the Ticker's string to.
	 */
	public void setString(String str) {
		synchronized(Display.LCDUILock) {
			setupText(str);
		}
	}

	/** 
	 * Get the current string of the Ticker.
	 * @return - a copy of the Ticker's string.
	 */
	public String  getString() {
		// The stored String is returned directly; Strings are immutable, so there is no separate
		// copy to make.
		return message;
	}
	
	/**
	 * Store a new string and pass it to the native ticker.
	 * @param message
	 */
	final private void setupText(String message) {
		
		// Null is rejected before the field changes, so the old text stays on failure.
		if (message == null)
			throw new NullPointerException();
		this.message = message;
		// Every setString pushes the text to native, even if it is unchanged. The constructor does
		// not push it.
		updateNativeTicker0(this.message);
	}
	
	/**
	 * Update the native ticker displayed on the screen.
	 * @param message - message to be displayed on tickerTape
	 */
	native void updateNativeTicker0(String message);	
}
