/*
 * Plays MIDI data by saving the complete input stream to a temporary file with the mid extension
 * in prefetch and giving that file to native code on start. Realize does no work, so start only
 * succeeds after a prefetch that produced a file name in the inherited tempStorageFileName. The
 * player offers no controls and its duration always reads as unknown.
 */
package com.sonyericsson.mmedia;

import com.sun.mmedia.BasicPlayer;

import java.io.IOException;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Implementation of the BasicPlayer abstract class for the MIDI media format
 *
 */
public  class MIDIPlayer  extends BasicPlayer {

    /**
     * The file extension used for storing streams.
     */
    private final static String fileExt = "mid";


    /**
     * Native method to play content from a file.
     * @param playerID playerID of the Player.
     * @param tempStorageFileName The name of the file
     */
    private static native void playFile(int playerID, String tempStorageFileName);


    /**
     * Constructor for the MIDI player.
     * Only the empty parent constructor is called.
     *
     */
    public MIDIPlayer() {
    }


    /**
     * Returns the MIME type of the media
     * manipulated by this Player.
     *
     * @return the content type as a MIME type followed by optional parameters.
     */
    public String getContentType() {
        // The inherited chkClosed(true) is called before the fixed MIME type is returned, on every
        // call.
        chkClosed(true);
        return "audio/midi";
    }


    /**
     * Perform a realization of the "streamed" media not already obtained,
     * read, or processed during <code>prefetch</code>.
     * If the data has been misencoded this method should throw a MediaException.
     *
     * @throws MediaException Thrown if the data has been misencoded
     *         or if an IOException occur during the realize.
     */
    protected void doRealize() throws MediaException {
    }


    /**
     * Require the resources to start quickly,
     * possibly by retrieving and pre-loading some
     * amount of data, which may involve communications.
     * The implementation should write the data to a file for later playback.
     *
     * @throws MediaException if different media is in progress
     *         or the data has been misencoded or
     *         if an IOException occur during the prefetch.
     */
    protected void doPrefetch() throws MediaException {
        // The whole stream is stored under the mid extension. Any IOException becomes a
        // MediaException carrying the same message, so callers only have to handle the media
        // exception.
        try {
            writeStreamToFile(fileExt);
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
    }


    /**
     * Returns a control by type.
     *
     * @param type arbitrary identification string
     *
     * @return a Control instance.
     */
    protected Control doGetControl(String type) {
        // No controls.
        return null;
    }


    /**
     * Play the audio form a file.
     *
     * @return true if the start was successful, otherwise false
     */
    protected boolean doStart() {
        // A null file name means prefetch has not produced a file. False is returned, and native
        // code is not touched.
        if (tempStorageFileName == null) {
            return false;
        }
        // The file is played natively, keyed by the inherited pID. The result is true as soon as
        // the native call returns.
        playFile(pID, tempStorageFileName);
        return true;
    }


    /**
     * Returns the duration of the media.
     * When the duration is not known but the data is currently
     * playing and the current time can be determined, this
     * method returns the current time until the duration can
     * be determined and then the correct value is returned.
     *
     * @return the duration in microseconds or -1.
     */
    protected long doGetDuration() {
        // Always -1: the MIDI data is never parsed to find its length.
        return -1;
    }


}
