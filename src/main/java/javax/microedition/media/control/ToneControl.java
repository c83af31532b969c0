/*
 * Plays a tone sequence: a version event, optional tempo and resolution events, then notes,
 * silences, blocks, repeats and volume changes, two bytes an event.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface ToneControl extends Control {

	byte VERSION = -2;
	byte TEMPO = -3;

	/** Middle C. */
	byte C4 = 60;

	/**
	 * Sets the tone sequence to play.
	 *
	 * @throws IllegalArgumentException if the sequence is invalid
	 * @throws IllegalStateException if the player is prefetched or started
	 */
	void setSequence(byte[] sequence);
}
