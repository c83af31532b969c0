/*
 * Drawing on an off-screen image: MutableImage hands out a Graphics bound to itself.
 */
package javax.microedition.lcdui;

public class Graphics {

	/** The image this Graphics draws on. */
	private final Image image;

	private Graphics(Image image) {
		this.image = image;
	}

	/** Gets a Graphics that draws on the given image. */
	static Graphics getGraphics(Image image) {
		return new Graphics(image);
	}
}
