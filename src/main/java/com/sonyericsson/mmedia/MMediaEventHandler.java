/*
 * Routes native multimedia events to the player they name. Each event is an int array: the first
 * element selects the kind, the second is the player ID, and for end of media the third is the
 * current media time. IDs are resolved through BasicPlayer.get, and an event for an ID with no
 * player is dropped.
 */
package com.sonyericsson.mmedia;

import com.sun.midp.lcdui.JSREventHandler;
import com.sun.mmedia.BasicPlayer;

import javax.microedition.media.PlayerListener;

/**
 * Multimedia event handler class.
 * Handles native events
 *
 */
public class MMediaEventHandler implements JSREventHandler {

    /**
     * Event codes are matched against eventData[0]; any other value falls to the default case and
     * is ignored.
     */
    private static final int MM_EOM_EVENT = 1;
    private static final int MM_ERROR_IN_SOUND_DATA_EVENT = 2;
    private static final int MM_INTERRUPTED_EVENT = 3;


    /**
     * Handles an individual native multimedia event by processing it.
     *
     *  @param eventData the data of the retrieved event.
     */
    public void handleEvent(int eventData[]) {

        switch (eventData[0]) {

            case MM_EOM_EVENT:
                int playerID = eventData[1];
                int curMTime = eventData[2];
                // A null lookup means no player is registered under that ID, so the event is
                // discarded. Otherwise the media time is boxed as a Long for the listeners.
                BasicPlayer player = BasicPlayer.get(playerID);
                if (player != null) {
                    player.sendEvent(PlayerListener.END_OF_MEDIA, new Long(curMTime));
                }
                break;

            case MM_ERROR_IN_SOUND_DATA_EVENT:
                int playerID1 = eventData[1];
                BasicPlayer player1 = BasicPlayer.get(playerID1);
                if (player1 != null) {
                    player1.sendEvent(PlayerListener.ERROR, "Error in Sound Data");
                }
                break;

            // Interruption is only logged to the console; no listener event is sent.
            case MM_INTERRUPTED_EVENT:
                System.out.println("Warning - Player Interrupted");
                break;

            default:
                break;
        }
    }


}
