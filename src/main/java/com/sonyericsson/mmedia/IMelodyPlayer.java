/*
 * Plays iMelody content by writing the full input stream to a temporary file with the imy
 * extension during prefetch, then passing that file to native code on start. Realize is empty, so
 * all data handling happens in prefetch. Start depends on the inherited tempStorageFileName and
 * refuses to start while it is null. The player exposes no controls and reports no duration.
 */
package com.sonyericsson.mmedia;

import com.sun.mmedia.BasicPlayer;

import java.io.IOException;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Implementation of the BasicPlayer abstract class for the IMelody media format
 *
 */
public class IMelodyPlayer  extends BasicPlayer {

    /**
     * The file extension used for storing streams.
     */
    private final static String fileExt = "imy";


    /**
     * Native method to play content from a file.
     * @param playerID playerID of the Player.
     * @param tempStorageFileName The name of the file
     */
    private static native void playFile(int playerID, String tempStorageFileName);


    /**
     * Constructor for the IMelody player.
     * Only the empty parent constructor is called.
     *
     */
    public IMelodyPlayer() {
    }


    /**
     * Returns the MIME type of the media
     * manipulated by this Player.
     *
     * @return the content type as a MIME type followed by optional parameters.
     */
    public String getContentType() {
        // The inherited chkClosed(true) runs first on each call; the returned MIME type itself
        // never changes.
        chkClosed(true);
        return "audio/imelody";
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
        // The stream is read to its end and stored under the imy extension. An IOException is
        // converted to a MediaException that keeps its message, so prefetch fails only with
        // MediaException.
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
        // With no temporary file there is nothing to play, so false is returned and the native
        // player is never called.
        if (tempStorageFileName == null) {
            return false;
        }
        // The native side receives the inherited pID together with the file name. The method
        // reports success once that call returns, without waiting for playback.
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
        // Always -1; the melody length is never worked out, not even after the file has been
        // written.
        return -1;
    }


}
