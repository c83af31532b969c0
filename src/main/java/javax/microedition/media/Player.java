/*
 * Plays media. A Player goes from UNREALIZED through REALIZED and PREFETCHED to STARTED, and
 * from any state to CLOSED.
 */
package javax.microedition.media;

public interface Player {

	int UNREALIZED = 100;
	int REALIZED = 200;
	int PREFETCHED = 300;
	int STARTED = 400;
	int CLOSED = 0;

	void realize() throws MediaException;

	void prefetch() throws MediaException;

	void start() throws MediaException;

	void close();

	int getState();

	/** Gets the duration of the media in microseconds, or -1 if it is not known. */
	long getDuration();

	String getContentType();

	/**
	 * Gets the control of that type; a name without a package is in
	 * javax.microedition.media.control.
	 */
	Control getControl(String controlType);

	void addPlayerListener(PlayerListener playerListener);
}
