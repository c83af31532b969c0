/*
 * Plays AMR audio by writing the whole input stream to a temporary file during prefetch and
 * handing that file to native code on start. Realize does nothing, so prefetch must succeed before
 * start can play anything. Start reads the inherited tempStorageFileName and reports failure while
 * it is null. No controls are offered, and the duration is never known.
 */
package com.sonyericsson.mmedia;

import com.sun.mmedia.BasicPlayer;

import java.io.IOException;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Implementation of the BasicPlayer abstract class for the AMR media format
 *
 */
public class AMRPlayer extends BasicPlayer {

    /**
     * The file extension used for storing streams.
     */
    private final static String fileExt = "amr";


    /**
     * Native method to play content from a file.
     * @param playerID playerID of the Player.
     * @param tempStorageFileName The name of the file
     */
    private static native void playFile(int playerID, String tempStorageFileName);


    /**
     * Constructor for the AMR player.
     * Only the empty parent constructor is called.
     *
     */
    public AMRPlayer() {
    }


    /**
     * Returns the MIME type of the media
     * manipulated by this Player.
     *
     * @return the content type as a MIME type followed by optional parameters.
     */
    public String getContentType() {
        // The MIME type is a fixed constant, and the inherited chkClosed(true) runs on every call
        // before it is returned.
        chkClosed(true);
        return "audio/amr";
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
        // The entire stream is copied to a file with the amr extension. An IOException is rethrown
        // as a MediaException with the same message, so callers only ever see the media exception
        // type.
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
        // No controls
        return null;
    }


    /**
     * Play the audio form a file.
     *
     * @return true if the start was successful, otherwise false
     */
    protected boolean doStart() {
        // A null name means no file was prepared, for example because prefetch never ran or
        // failed. Returning false reports the failed start without reaching native code.
        if (tempStorageFileName == null) {
            return false;
        }
        // Playback is handed to native code under the inherited pID. True is returned as soon as
        // the call returns, whatever happens to playback afterwards.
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
        // Always -1, even after prefetch, because the length of the AMR data is never computed
        // here.
        return -1;
    }
}
