/*
 * Thrown when a Player cannot be created or cannot carry out a request.
 */
package javax.microedition.media;

public class MediaException extends Exception {

	public MediaException() {
	}

	public MediaException(String reason) {
		super(reason);
	}
}
