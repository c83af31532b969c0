/*
 * A handler of native events for an optional package: the phone calls it with each event's data.
 */
package com.sun.midp.lcdui;

public interface JSREventHandler {

	/** Handles one native event; eventData[0] is the kind of event. */
	void handleEvent(int[] eventData);
}
