/*
 * Turns a tone sequence into a small MIDI byte image, plays it, and also serves as its own
 * ToneControl. Prefetch reads the whole source stream into memory and hands it to setSequence.
 * That method validates the sequence in one pass, then walks it again, expanding blocks and
 * repeats into note pairs behind a fixed header, a program event and a tempo event. Short images
 * stay in toneSeq and play from memory; long ones go to a temporary file and toneSeq is cleared,
 * so start uses whichever is set. The static playTone builds the same layout for one note and
 * needs no player instance.
 */
package com.sonyericsson.mmedia;

import com.sun.mmedia.BasicPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;

/**
 * Implementation of the ToneControl's default implementation.
 *
 */
public class TonePlayer extends BasicPlayer implements ToneControl {
    /**
     * The file extension used for storing streams.
     */
    private final static String fileExt = "mid";

    /**
     * Header bytes copied verbatim at the start of every image. Its last byte is then overwritten
     * with the resolution, so only the earlier bytes are fixed.
     */
    private final static byte[] MThd = {0x4D, 0x54, 0x68, 0x64, 0x00, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x01, 0x00, 0x24};
    private final static byte[] MTrk = {0x4D, 0x54, 0x72, 0x6B};
    /**
     * Four-byte placeholder for the track length, overwritten by updateLengthInMTrkHeader once the
     * final size is known.
     */
    private final static byte[] SizeOfMTrk = {0x00, 0x00, 0x00, 0x00};
    /**
     * These counts are what writeDefaultInstrumentProgram and writeTempoEvent return and are used
     * to size buffers, so they must match the bytes those methods write.
     */
    private final static int sizeOfProgramEvent = 3;
    private final static int sizeOfTempoEvent = 7;

    /**
     * Sum of note and silence lengths from the last sequence that produced content, scaled by
     * tempo and resolution at the end of setSequence.
     */
    private long totalDuration = 0;

    /**
     * MIDI channel added to every status byte that is written.
     */
    private final static byte channel = 0;

    /**
     * MIDI image kept in memory for doStart. It is null before any sequence, while setSequence
     * runs, after an empty sequence, or once the image has been moved to a file.
     */
    private byte[] toneSeq = null;


    /**
     * Native method to play content from a file.
     * @param playerID playerID of the Player.
     * @param tempStorageFileName The name of the file
     */
    private static native void playFile(int playerID, String tempStorageFileName);

     /**
     * Native method to play MIDI content from a buffer.
     * @param playerID playerID of the Player.
     * @param sequence The byte array of content
     * @param size The size of the byte array to use
     * @param isTone Are we playing a Tone or a Sequence?
     */
    private static native void playBuffer(int playerID, byte[] sequence, int size, boolean isTone);


    /**
     * Returns the MIME type of the media
     * manipulated by this Player.
     *
     * @return the content type as a MIME type followed by optional parameters.
     */
    public String getContentType() {
        chkClosed(true);
        return "audio/x-tone-seq";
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

        // Without a source there is nothing to read, so toneSeq stays as an earlier setSequence
        // left it.
        if (source == null) {
            return;  // nothing to prefetch
        } else {
            // read in all tone or tone sequence data,
            // set the sequence (this also save the
            // tone seq to file if size is big enough)
            int chunksize = 128;
            byte[] tmpseqs = new byte[chunksize];
            byte[] seqs = null;
            // The stream is read in 128-byte chunks until read returns -1, so the whole sequence
            // is in memory before parsing starts.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(chunksize);
            try {
                source.start();
                int read;
                while ((read = stream.read(tmpseqs, 0, chunksize)) != -1) {
                    baos.write(tmpseqs, 0, read);
                }

                seqs = baos.toByteArray();
                baos.close();
                tmpseqs = null;
            } catch (IOException ex) {
                // Any read failure becomes a MediaException with a fixed message; the
                // IOException's own text is dropped.
                throw new MediaException("fail to read from source");
            }

            // An IllegalArgumentException from setSequence for malformed data passes out of
            // prefetch unchanged.
            setSequence(seqs);
            // Dropping the local references before System.gc lets the raw input bytes be
            // reclaimed, so only toneSeq or the temporary file remains.
            baos = null;
            seqs = null;
            System.gc();
        }
    }


    /**
     * Returns a control by type.
     *
     * @param type arbitrary identification string
     *
     * @return a Control instance (this).
     */
    protected Control doGetControl(String type) {
        // Any type with this package prefix and a name ending in ToneControl gets this player, for
        // example javax.microedition.media.control.ToneControl. Every other type gets null.
        if (type.startsWith("javax.microedition.media.control.")
                && type.endsWith("ToneControl")) {
            // may use this class as ToneControl
            return this;
        } else {
            return null;
        }
    }


    /**
     * Play the audio form a file or the intermediate buffer.
     *
     * @return true if the start was successful, otherwise false (always this time)
     */
    protected boolean doStart() {
        // With nothing prepared, start still reports success without calling native code.
        if (tempStorageFileName == null && toneSeq == null) {
            // Nothing to play
            return true;
        }
        // The in-memory image takes priority when both exist. The isTone flag is false here,
        // unlike in playTone.
        if (toneSeq != null) {
            playBuffer(pID, toneSeq, toneSeq.length, false);
        } else if (tempStorageFileName != null) {
            playFile(pID, tempStorageFileName);
        }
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
        // Returns the value computed by the last setSequence that produced content, or 0 if none
        // has.
        return totalDuration;
    }



    /**
     * Set the tone sequence.
     * Convert the Tone or Tone Sequence to MIDI form.
     *
     * @param sequence is the tone sequence converted from the original form of input
     * @exception IllegalStateException if the <code>Player</code> is in the
     * <code>PREFETCHED</code> or <code>STARTED</code> state.
     * @exception IllegalArgumentException if the sequence parameter is invalid.
     */
    public void setSequence(byte sequence[]) {
        // The state is checked before anything changes, so a rejected call leaves the current
        // image in place.
        if (getState() >= PREFETCHED) {
            throw new IllegalStateException("cannot set seq when player is in PREFECTCHED or STARTED state");
        }

        // Invalidate this tone for now
        toneSeq = null;

        // course is the read offset and starts after the two-byte heading; every event is two
        // bytes, an opcode followed by a value. Because toneSeq was just cleared, any error below
        // leaves nothing in memory to play. Tempo 120 and resolution 64 apply when the optional
        // events are absent.
        int course = 2;
        int base  = 64; //base as resolution unit
        int tempo = 120; // quarter noted per miniute
        int vol = 100;  // 0 to 100 as percentage of max volume
        int newOff = 0;  // the new start offset of each note event and tempo set
        // Counts repeat events outside blocks so the buffer estimate can add two bytes for each one.
        int numOfRepeatsOutsideBlocks = 0;

        try {
            // blockReturns holds the offsets to resume at after a played block ends, so nested
            // plays unwind in order. blockStarts maps each block ID to the offset of its 0xfb
            // event.
            Stack blockReturns = new Stack();  // return offsets of played blocks
            Hashtable blockLengths = new Hashtable();  //key=block number,value=length
            Hashtable blockStarts = new Hashtable();  //key=block number,value=offset of the block start
            boolean inBlock = false;
            int blockId = 0;
            int thisBlockLen = 0;
            // seqLen and thisBlockLen add two per note or silence (thisBlockLen also per repeat),
            // and a played block adds its stored length; they are used only to size the output.
            int seqLen = 0;
            // The heading must be 0xfe followed by 1. A sequence too short for the bytes read here
            // raises an index exception, which the final catch turns into
            // IllegalArgumentException; so does a null sequence.
            if (sequence[0] != (byte) 0xfe || sequence[1] != 1) {  // begin tone heading
                reportErr(6);
            }
            if (sequence[course] == (byte) 0xfd) { //tempo
                // Values below 5, including negative bytes, are rejected. The byte is then
                // multiplied by four, so 30 gives (30 & 0x7f) << 2 = 120, the default.
                if (sequence[course + 1] < 5) {
                    reportErr(5);
                }
                tempo = (sequence[course + 1] & 0x7f) << 2;
                course += 2;
            }
            if (sequence[course] == (byte) 0xfc) {  // resolution
                // The resolution must be positive, so it ranges from 1 to 127; it is later written
                // into the header byte.
                if (sequence[course + 1] <= 0) {
                    reportErr(8);
                }
                base = sequence[course + 1];
                course += 2;
            }

            // bodyStart marks the first body event, so the second pass can restart there.
            int bodyStart = course;
            byte note;
            while (course < sequence.length) {
                note = sequence[course];
                // Opcodes are the negative bytes 0xf7 to 0xff, and anything below them is invalid.
                // A note, which is non-negative, or a silence must also carry a positive duration.
                if (note < (byte) 0xf7
                        || ((note >= 0
                        || note == (byte) 0xff)
                        && sequence[course + 1] <= 0)) {
                    reportErr(4);
                }
                switch (note) {
                    case (byte) 0xf7:  // tone repeat
                        // A repeat needs a count of at least 2 and looks ahead to the following
                        // event, which must be a note or a silence. Only the count is used later,
                        // as mul in the second pass.
                        if (sequence[course + 1] < 2) {
                            reportErr(9);
                        } else {
                            note = sequence[course + 2];
                            // Inside a block the slack is counted into the block, once per play.
                            if (inBlock) {
                                thisBlockLen += 2;
                            } else {
                                numOfRepeatsOutsideBlocks++;
                            }
                        }
                        if (note != (byte) 0xff && note < 0) { // the repeated event must be a note or silence
                            reportErr(11);
                        }

                        break;
                    case (byte) 0xfa:  // block end
                        // A block end must close the open block with the same ID. Its accumulated
                        // length is then recorded so later plays of the block can be counted.
                        if (inBlock) {
                            if (sequence[course + 1] == blockId) {
                                inBlock = false;
                                blockLengths.put(new Integer(blockId), new Integer(thisBlockLen));
                            } else {
                                reportErr(1);  // end ID not the same as begin.
                            }
                        } else {
                            reportErr(1);
                        }
                        break;
                    case (byte) 0xfb:  // block start with ID
                        // Block definitions cannot nest and IDs must be non-negative. The stored
                        // start offset points at this 0xfb event itself.
                        if (inBlock) {
                            reportErr(3);
                        } else {
                            if (sequence[course + 1] < 0) {
                                reportErr(7);
                            }
                            blockId = sequence[course + 1];
                            inBlock = true;
                            blockStarts.put(new Integer(blockId), new Integer(course));  //offset from begin
                            thisBlockLen = 0;
                        }
                        break;
                    case (byte) 0xf9:  // play block
                        // Only closed blocks have a recorded length, so a block can be played only
                        // after its definition ends; this also keeps a block from playing itself.
                        if (blockLengths.get(new Integer(sequence[course + 1])) == null) {
                            reportErr(2);
                        }

                        int blockLen = ((Integer) blockLengths.get(new Integer(sequence[course + 1]))).intValue();
                        if (inBlock) {
                            // A play inside a block adds to that block's length, so nested plays
                            // are sized correctly; a play outside a block adds to the sequence.
                            thisBlockLen += blockLen;
                        } else {
                            seqLen += blockLen;
                        }

                        break;
                    // Tempo, resolution and heading events are allowed only before the body.
                    case (byte) 0xfc:
                    case (byte) 0xfd:
                    case (byte) 0xfe:
                        reportErr(12);
                        break;
                    case (byte) 0xf8:  // volume
                        // Volume must be between 0 and 100; it adds no bytes to the output.
                        if (sequence[course + 1] >= 0 && sequence[course + 1] <= 100) {
                            //Nothing to do here.
                        } else {
                            reportErr(10);
                        }
                        break;
                    default:
                        // Each note or silence adds two to whichever running length is open.
                        if (inBlock) {
                            thisBlockLen += 2;
                        } else {
                            seqLen += 2;
                        }
                        break;
                }
                course += 2;
            }// while

            // A block still open at the end of the sequence is an error.
            if (inBlock) {
                reportErr(1);
            }

            // A sequence holding only block definitions, volume or repeat events produces no
            // output: toneSeq stays null and totalDuration keeps its previous value.
            if (seqLen <= 0) {  // no content in seq, so just return
                return;
            }

            // calculate a approximatly best size for midi seqs
            int playLen = (seqLen >> 1) * 9 + numOfRepeatsOutsideBlocks * 2;

            // Sizing allows nine MIDI bytes per two-byte event plus two per repeat outside a block;
            // a repeat inside a block counts as one of its events. For example, seqLen 20 with one
            // repeat gives 10 * 9 + 2 = 92 body bytes on top of 32 header and setup bytes.
            toneSeq = new byte[MThd.length + MTrk.length + SizeOfMTrk.length + sizeOfProgramEvent + sizeOfTempoEvent + playLen];

            // The header comes first, then the program and tempo events, each at delta time zero;
            // newOff tracks the next free byte.
            newOff = writeMThdAndMTrkHeader(toneSeq, (byte) base);
            newOff += writeDefaultInstrumentProgram(toneSeq, newOff);
            newOff += writeTempoEvent(toneSeq, tempo, newOff);

            // ready to work on the rest of the tone seqs
            course = bodyStart;
            // mul carries a repeat count to the next note or silence only, then resets to 1.
            int mul = 1;  // default
            totalDuration = 0;
            int noteDuration = 0;
            while (course < sequence.length) {
                note = sequence[course];
                switch (note) {
                    case (byte) 0xf9:  // play block
                        // Playing a block pushes the offset just past this event and jumps to the
                        // first event after the block's 0xfb. The matching 0xfa pops that offset
                        // and resumes the caller, so nested plays return in the right order.
                        blockReturns.push(new Integer(course + 2));
                        course = ((Integer) blockStarts.get(new Integer(sequence[course + 1]))).intValue() + 2;
                        continue;
                    case (byte) 0xfa:  // block end, return to the caller
                        course = ((Integer) blockReturns.pop()).intValue();
                        continue;

                    case (byte) 0xfb:  // block definition, skip it
                        // A definition reached in order is skipped up to its 0xfa, and the course
                        // += 2 below steps over that end, so a block body is emitted only when it
                        // is played.
                        course += 2;
                        while (sequence[course] != (byte) 0xfa) {
                            course += 2;
                        } //exit with course pointing at the fa
                        break;
                    case (byte) 0xf8:  //volume
                        // Volume 0 to 100 maps to velocity 0 to 127; for example, 50 gives 50 *
                        // 127 / 100 = 63.
                        vol = ((sequence[course + 1]) & 0x7F) * 127 / 100;
                        break;
                    case (byte) 0xf7:  //tone repeat
                        mul = sequence[course + 1];
                        break;
                    case (byte) 0xff:  // silence
                        // A silence is written as a zero-velocity note pair on note 60, so it
                        // still advances time by its duration.
                        noteDuration = ((sequence[course + 1]) & 0x7F) << 2;
                        totalDuration += noteDuration * mul;
                        newOff += writeNoteOnOffPair(toneSeq, newOff, (byte) 60, noteDuration * mul, (byte) 0);
                        mul = 1;
                        break;
                    default:
                        // The duration byte times four gives ticks, so 16 becomes 64. A repeat
                        // count of 3 makes one note of 192 ticks rather than three separate notes.
                        noteDuration = ((sequence[course + 1]) & 0x7F) << 2;
                        totalDuration += noteDuration * mul;
                        newOff += writeNoteOnOffPair(toneSeq, newOff, sequence[course], noteDuration * mul, (byte) vol);
                        mul = 1;
                        break;
                }
                course += 2;
            }

            //newOff now is the total size used in this byte[]
            updateLengthInMTrkHeader(toneSeq, newOff);
            // By this point the track length has been patched from newOff. For example, 64 ticks
            // at tempo 120 and resolution 64 give 64 * 60000000 / 7680 = 500000 microseconds.
            totalDuration = totalDuration * 60 * 1000000 / (tempo * base);

            // save into the tmp file if over a chunk
            if (newOff > 475) {
                // Images over 475 bytes are written to a temporary file and toneSeq is cleared, so
                // doStart falls back to the file. Either way, listeners then receive a duration
                // update.
                writeStreamToFile(toneSeq, newOff, fileExt);
                toneSeq = null;
            }

            // this player changes its duration
            sendEvent(PlayerListener.DURATION_UPDATED, new Long(getDuration()));

        } catch (IllegalArgumentException ex) {
            // Validation errors pass through unchanged. An IOException from the file write is only
            // printed and leaves toneSeq null. Any other exception, such as an index past the end
            // of the sequence, becomes an IllegalArgumentException.
            throw ex;
        } catch (IOException ex) {
            System.out.println("IOException " + ex);
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
    }


    /**
     * Never returns: every validation failure ends setSequence with an IllegalArgumentException
     * carrying the numeric code.
     */
    private void reportErr(int code) {
        throw new IllegalArgumentException("bad tone param: err code " + code);
    }

    /**
     *
     * @param note is the desired note
     * @param durationInMilliSeconds is the length of the note in milliseconds
     * @param volume is the desired loudness of the note
     * @exception MediaException if the player is closed or an internal
     *      error is generated by the
     *      implementation.
     * @exception IllegalArgumentException if the note param is a value less
     *      than 0 or greater than 127 or if duration is not a positive value.
     */

    public static void playTone(int note, int durationInMilliSeconds, int volume)
            throws MediaException {
        // Notes outside 0 to 127 and non-positive durations are rejected, while volume is clamped
        // instead of rejected.
        if (note < 0 || note > 127 || durationInMilliSeconds <= 0) {
            throw new IllegalArgumentException("bad param");
        }

        // adjust the volume
        if (volume < 0) {
            volume = 0;
        } else if (volume > 100) {
            volume = 100;
        }

        // now prepare everything
        int newOffset = 0;
        int tempoInQuarterNote = 120;
        int base = 64;
        // Milliseconds are converted to ticks at the fixed tempo and resolution: 500 ms gives 500
        // * 64 * 120 / 60000 = 64 ticks. Durations under 8 ms round down to 0 ticks.
        int durationFromMilisecondToTick = (int) ((long) durationInMilliSeconds * base * tempoInQuarterNote / 60000);

        // The buffer holds 32 setup bytes plus 11 for the single note, 43 bytes in all.
        int maxNumberOfMidiDataBytesForOneNote = 11;
        int calcLen = MThd.length + MTrk.length + SizeOfMTrk.length + sizeOfProgramEvent + sizeOfTempoEvent + maxNumberOfMidiDataBytesForOneNote;
        byte midiDataBuffer[] = new byte[calcLen];
        newOffset += writeMThdAndMTrkHeader(midiDataBuffer, (byte) base);
        newOffset += writeDefaultInstrumentProgram(midiDataBuffer, newOffset);
        newOffset += writeTempoEvent(midiDataBuffer, tempoInQuarterNote, newOffset);
        newOffset += writeNoteOnOffPair(midiDataBuffer, newOffset, (byte) note, durationFromMilisecondToTick, (byte) volume);

        // Only newOffset bytes are counted in the track length and passed to playBuffer, with
        // player ID -1 and isTone set, since no instance exists here. For 64 ticks the note pair
        // is 8 bytes, newOffset is 40, and the track length written is 18.
        updateLengthInMTrkHeader(midiDataBuffer, newOffset);

        // now play this MIDI data
        playBuffer(-1, midiDataBuffer, newOffset, true);
    }

    /**
     * Copies MThd, replaces its last byte with the resolution, then writes MTrk and the zero
     * length placeholder. It returns 22, the fixed header size, which setSequence assigns and
     * playTone adds to zero.
     */
    private static int writeMThdAndMTrkHeader(byte[] destination, byte resolution) {
        for (int j = 0; j < MThd.length; j++) {
            destination[j] = MThd[j];
        }
        destination[MThd.length - 1] = resolution;

        for (int j = 0; j < MTrk.length; j++) {
            destination[MThd.length + j] = MTrk[j];
        }
        for (int j = 0; j < SizeOfMTrk.length; j++) {
            destination[MThd.length + MTrk.length + j] = SizeOfMTrk[j];
        }
        return (MThd.length + MTrk.length + SizeOfMTrk.length);
    }

    /**
     * Writes a program event at delta time zero; it is always 3 bytes, matching
     * sizeOfProgramEvent.
     */
    private static int writeDefaultInstrumentProgram(byte[] destination, int startIndex) {
        int idx = startIndex;
        destination[idx++] = 0;  // delta time
        destination[idx++] = (byte) (0xc0 + channel);  // c0 is  program event message. It is followed by instrument number.
        destination[idx++] = 80; // program number (instr number)
        return sizeOfProgramEvent;
    }

    private static int writeTempoEvent(byte[] destination, int tempo, int startIndex) {
        // Beats per minute become microseconds per quarter note, so 120 gives 500000. The value is
        // stored big-endian in three bytes: 0x07 0xA1 0x20.
        int tempoInMicroSecondsPerQuarterNote = 60000000 / tempo;
        int idx = startIndex;
        destination[idx++] = 0; // delta time zero
        destination[idx++] = (byte) 0xff; // meta event
        destination[idx++] = 0x51; // SetTempo
        destination[idx++] = 3; // length of data

        // data
        destination[idx++] = (byte) (tempoInMicroSecondsPerQuarterNote >>> 16);
        destination[idx++] = (byte) (tempoInMicroSecondsPerQuarterNote >>> 8);
        destination[idx++] = (byte) tempoInMicroSecondsPerQuarterNote;
        return sizeOfTempoEvent;
    }

    private static void updateLengthInMTrkHeader(byte[] destination, int length) {
        // The track length excludes the 22 header bytes. The loop stores it big-endian with the
        // lowest byte in the last slot, so 18 becomes 00 00 00 12.
        int lengthOfMTrk = length - MThd.length - MTrk.length - SizeOfMTrk.length;
        int offset = MThd.length + MTrk.length;
        for (int j = offset + SizeOfMTrk.length - 1; j >= offset; j--) {
            destination[j] = (byte) lengthOfMTrk;
            lengthOfMTrk = lengthOfMTrk >> 8;
        }
    }

    /**
     * Writes a note-on at delta zero, then, after the duration as a variable-length delta, a
     * second note-on with velocity zero that ends the note. Consecutive pairs therefore play back
     * to back. The result is 7 plus the delta length, for example 8 for 64 ticks.
     */
    private static int writeNoteOnOffPair(byte[] destination, int startIndex, byte note, int duration, byte volume) {
        int deltaTimeLengthInByte = 0;
        int idx = startIndex;
        destination[idx++] = 0;
        destination[idx++] = (byte) (0x90 + channel);  // 0x90 means note on.
        destination[idx++] = note;
        destination[idx++] = volume;     // then all note on messages have the same volume
        deltaTimeLengthInByte = writeVarLen(destination, idx, duration);
        idx += deltaTimeLengthInByte;
        destination[idx++] = (byte) (0x90 + channel);  // note on with zero velocity acts as note off
        destination[idx++] = note; // note number
        destination[idx++] = 0;     //  zero velocity
        return (deltaTimeLengthInByte + 7);  // 7 for two sound event and one deltaTimeLengthInByte
    }

    /**
     * Builds the variable-length form in buffer from the low 7 bits upward, setting the high bit
     * on every group but the last, then writes the bytes starting from the most significant group.
     * For 200, buffer becomes 0x4881, written as 0x81 then 0x48, and 2 is returned.
     */
    private static int writeVarLen(byte dest[], int offset, int value) {
        int buffer;
        int bytesWritten = 0;

        buffer = value & 0x7f;

        while ((value >>>= 7) > 0) {
            buffer <<= 8;
            buffer |= 0x80 | (value & 0x7f);
        }

        while (true) {
            bytesWritten++;
            dest[offset++] = (byte) buffer;
            if ((buffer & 0x80) > 0) {
                buffer >>>= 8;
            } else {
                break;
            }
        }

        return bytesWritten;
    }

}
