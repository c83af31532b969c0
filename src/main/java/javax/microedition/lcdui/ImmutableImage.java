/*
 * Builds read-only images by one of three routes: a native copy of another image, native decoding
 * of a byte range, or loading a named resource. The resource route first asks native code for a
 * cached copy and otherwise reads the whole stream into a buffer and decodes it. Every route marks
 * the image as not mutable.
 */
package javax.microedition.lcdui;

import java.io.IOException;
import java.io.InputStream;

class ImmutableImage extends Image{
	/**
	 * Create immutable image data using the mutable image data.
	 * 
	 * @param image	the source image
	 */
	ImmutableImage(Image image){
		width = image.width;
		height = image.height;
		mutable = false;
		// Width and height are set before the native copy, which takes them as arguments.
		createImmutableCopy(width, height, image);
	}
	
	ImmutableImage(byte[] imageData, int imageOffset, int imageLength){
		// Repeats the range check from Image.createImage, so direct construction also rejects bad
		// ranges.
		if (imageOffset >= 0 && imageOffset < imageData.length && 
				imageLength >=0 && imageOffset + imageLength <= imageData.length) {
			mutable = false;
			decodeImage(imageData, imageOffset, imageLength);
		} else {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	ImmutableImage(String name) throws IOException{
		// When the native cache supplies the image, no stream is opened.
		if (!tryCachedImage(name)) {
			InputStream is = null;
			int blocksize = 4096;
			is = this.getClass().getResourceAsStream(name);
			if (is == null) {
				throw new IOException();
			}
			try {
				// calling available() returns an estimated size of the resource
				int l = is.available();
			
				byte[] b = null, buffer = new byte[l+1]; // add +1 to make sure array length != 0
				int length=0;
				// the resource may be larger than the estimate, so grow the buffer when it is full
				while( (l = is.read(buffer,length,buffer.length-length)) != -1) {
					length+=l;
					// Example: if available() returns 100, the buffer holds 101 bytes; once 101 bytes
					// are read it grows to 4197 and reading continues.
					if(length == buffer.length){
						b = new byte[buffer.length+blocksize];
						System.arraycopy(buffer,0,b,0,length);
						buffer = b;
					}
				}
				// Only the first length bytes are decoded; spare space at the end of the buffer is
				// ignored.
				decodeImage(buffer, 0, length);
			} finally {
				is.close();
			}
		}
		mutable = false;
	}
	
	private native void createImmutableCopy(int width, int height, Image image);
	private  native void decodeImage(byte[] imageData, int imageOffset, int imageLength);
	private native boolean tryCachedImage(String fileName);
}
