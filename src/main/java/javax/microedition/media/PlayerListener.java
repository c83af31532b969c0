/*
 * Receives the events of a Player.
 */
package javax.microedition.media;

public interface PlayerListener {

	/** The end of the media was reached; the event data is the media time, a Long. */
	String END_OF_MEDIA = "endOfMedia";

	/** An error occurred; the event data is a String that describes it. */
	String ERROR = "error";

	/** The duration became known or changed; the event data is the duration, a Long. */
	String DURATION_UPDATED = "durationUpdated";

	void playerUpdate(Player player, String event, Object eventData);
}
