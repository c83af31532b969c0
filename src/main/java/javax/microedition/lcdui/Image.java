/*
 * Picks a concrete image class from its input: positive dimensions give a MutableImage, while a
 * mutable source, a resource name or a byte range gives an ImmutableImage, and an immutable source
 * comes back unchanged. Subclass constructors fill the package-visible width, height and mutable
 * fields, which the getters only read. getNativeID exposes the handle pData so layout code can
 * pass it to native display calls. The base getGraphics always throws, so only MutableImage, which
 * overrides it, hands out a Graphics.
 */
package javax.microedition.lcdui;

import java.io.IOException;

/**
 * This class represents a single image. The underlying implementation of 
 * how images are represented is not defined. A mutable image may 
 * be obtained using the <code>createImage(int, int)</code> method.
 * A <code>Graphics</code> object may be obtained from a mutable image 
 * by calling its <code>getGraphics</code> method (see  
 *  {@link #getGraphics()}).
 * This allows offscreen rendering to images. Immutable images may 
 * be created from mutable images, from image data or from resources
 * compiled into the application JAR file.
 * 
 */

public class Image {

	/**
	 * Native handle of the image.
	 */
	private int pData;
	/**
	 * Written by the subclass constructors, never by Image itself.
	 */
	int width;
	int height;
	boolean mutable;

	/**
	 * Package-private, so only classes in this package can subclass Image and produce instances.
	 */
	Image() {
	}

	/**
	 * Creates a new, mutable image for off-screen drawing.
	 * 
	 * @param width the width of the image
	 * @param height the height of the image
	 * 
	 * @throws IllegalArgumentException if either width or height is 
	 * zero or less
	 */

	public static Image createImage(int width, int height) {
		// Both sizes must be at least 1; for example, createImage(0, 10) throws
		// IllegalArgumentException.
		if (width > 0 && height > 0) {
			return new MutableImage(width, height);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 *Creates an immutable image from the specified image.
	 *If the source is an immutable image, it is returned as is.
	 * If the source image is mutable, an immutable 
	 * copy of its contents is made.
	 */
	public static Image createImage(Image source) {
		// Immutable sources are shared rather than copied, so createImage(img) == img whenever img
		// is immutable.
		if (source.isMutable()) {
			return new ImmutableImage(source);
		} else {
			return source;
		}
	}

	/**
	 *Creates an immutable image from decoded image data obtained from
	 * the named resource. The name parameter is a resource name as 
	 * defined by <code>Class.getResourceAsStream(String)</code>. 
	 * If the resource cannot be found, an IOException will be thrown. 
	 *@exception java.io.IOException if the loading of the image causes an error.
	 */
	public static Image createImage(String name) throws IOException {
		try {
			return new ImmutableImage(name);
		} catch (IllegalArgumentException iae) {
			// throw IOException instead of
			// IllegalArgumentException if the image cannot be loaded
			throw new IOException();
		}
	}

	/**
	 * Creates an immutable image from encoded image data.
	 * 
	 * @param imageData array of image data in a supported image 
	 * format 
	 * @param imageOffset offset of start of image data in the 
	 * array 
	 * @param imageLength length of image data in the array
	 * 
	 * @exception java.lang.NullPointerException - if imageData is
	 *  null.
	 * @exception java.lang.ArrayIndexOutOfBoundsException - if 
	 * imageOffset and imageLength define a range of bytes that 
	 * exceed the bounds of imageData.
	 */
	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		// Example: with a 10-byte array, offset 4 and length 6 pass because 4 + 6 <= 10, but
		// length 7 fails. An offset equal to the array length is rejected even with length 0, so
		// an empty array always throws, and a null array throws NullPointerException from the
		// length read.
		if (imageOffset >= 0 && imageOffset < imageData.length && 
			imageLength >=0 && imageOffset + imageLength <= imageData.length) {
			return new ImmutableImage(imageData, imageOffset, imageLength);
		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	/**
	 * Gets a graphics object for drawing onto this image. Only mutable
	 * images provide one.
	 * 
	 * @exception java.lang.IllegalStateException - if this is an
	 *  immutable image
	 */
	public Graphics getGraphics() {
		// Immutable images reach this base version; MutableImage overrides it.
		throw new IllegalStateException();
	}

	/**
	 *Gets the width of the image
	 */
	public int getWidth() {
		return width;
	}

	/**
	 *Gets the height of the image
	 */
	public int getHeight() {
		return height;
	}

	/**
	 *Check whether the image is mutable or not. 
	 *true if the image is mutable, false otherwise
	 */
	public boolean isMutable() {
		return mutable;
	}

	/**
	 * Get the native handle of the image.
	 */
	int getNativeID() {
		return pData;
	}
}
