/*
 * The source of a Player's media data, read through its streams once it is started.
 */
package javax.microedition.media.protocol;

import java.io.IOException;

public abstract class DataSource {

	/** Starts the transfer of data. */
	public abstract void start() throws IOException;

	/** Gets the streams of this source. */
	public abstract SourceStream[] getStreams();
}
