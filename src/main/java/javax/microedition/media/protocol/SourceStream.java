/*
 * A stream of media data from a DataSource.
 */
package javax.microedition.media.protocol;

import java.io.IOException;

public interface SourceStream {

	/**
	 * Reads up to len bytes into b at off.
	 *
	 * @return the number of bytes read, or -1 at the end of the stream
	 */
	int read(byte[] b, int off, int len) throws IOException;
}
