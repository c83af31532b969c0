/*
 * An off-screen image that can be drawn on: the constructor records its size and clip, then
 * allocates native storage, and getGraphics returns a Graphics bound to this image.
 */
package javax.microedition.lcdui;

class MutableImage extends Image {

	MutableImage(int width, int height) {
		this.width = width;
		this.height = height;
		// Field initializers run before this body, so clip already exists here; the short cast
		// truncates sizes above 32767.
		clip[2] = (short) width;
		clip[3] = (short) height;
		mutable = true;
		createMutableImage(width, height);
	}
	

/**
 * Gets a Graphics object that can be used to draw onto this Image.
 */

	public Graphics getGraphics() {
		return Graphics.getGraphics(this);
	}
	
	private native void createMutableImage(int width, int height);
	
	private int style = 0x00;
	
	private int color = 0x00;

	private int font = 0;

	private short[] clip = {0, 0, 0, 0}; 

}
