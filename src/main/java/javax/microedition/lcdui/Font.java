/*
 * The phone's fonts; screens and layouts only ask the default font for its line height.
 */
package javax.microedition.lcdui;

public final class Font {

	private static final Font DEFAULT_FONT = new Font(16);

	private final int height;

	private Font(int height) {
		this.height = height;
	}

	/** Gets the font the phone uses by default. */
	public static Font getDefaultFont() {
		return DEFAULT_FONT;
	}

	/** Gets the height of a line of text in this font, in pixels. */
	public int getHeight() {
		return height;
	}
}
