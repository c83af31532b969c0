/*
 * Tests the phone's players by reading back the bytes that Handset.lastPlayed reports. Tone
 * sequences and single tones must come out as the MIDI that header and note build here, while
 * MIDI, AMR and iMelody data must pass through unchanged. It also checks that bad sequences and
 * late sequence changes are refused, and that the phone's events reach a player's listeners by its
 * id only while the player is open.
 */
package com.sonyericsson.mmedia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Handset;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MediaTest {

	private static final byte V = ToneControl.VERSION;
	private static final byte C4 = ToneControl.C4;
	/**
	 * These event codes are not named in ToneControl, so the block and repeat tests spell them out
	 * here.
	 */
	private static final byte BLOCK_START = -5, BLOCK_END = -6, PLAY_BLOCK = -7, REPEAT = -9;

	/** The MIDI header of a sequence at tempo 120 and resolution 64, for a track of that length. */
	private static byte[] header(int trackLength) {
		// The track length goes only into the lowest of its four length bytes, so it must stay
		// below 256. The 10 bytes after it belong to the track, so header(18) fits 10 + 8 for one
		// note.
		return new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 64, 'M', 'T', 'r', 'k', 0, 0, 0,
				(byte) trackLength, 0, (byte) 0xc0, 80, 0, (byte) 0xff, 0x51, 3, 0x07, (byte) 0xa1, 0x20};
	}

	private static byte[] note(int note, int ticks, int velocity) {
		// Builds a note-on at delta 0 and, ticks later, the same note at velocity 0. Ticks is
		// written as a single delta byte, so it must stay below 128; the tests use at most 96.
		return new byte[] {0, (byte) 0x90, (byte) note, (byte) velocity, (byte) ticks, (byte) 0x90, (byte) note, 0};
	}

	private static byte[] concat(byte[]... parts) {
		// Grows the result by one copy per part; the parts are few and short.
		byte[] all = new byte[0];
		for (byte[] part : parts) {
			int at = all.length;
			all = Arrays.copyOf(all, at + part.length);
			System.arraycopy(part, 0, all, at, part.length);
		}
		return all;
	}

	private static ToneControl toneDevice(Player p) throws MediaException {
		// Realizes the player first, since BasicPlayer.getControl throws IllegalStateException on
		// an unrealized player.
		p.realize();
		return (ToneControl) p.getControl("ToneControl");
	}

	@BeforeEach
	void phone() {
		Handset.powerOn();
	}

	@Test
	void toneSequenceIsPlayedAsMidi() throws MediaException {
		byte[] sequence = {V, 1, ToneControl.TEMPO, 30, C4, 16};
		Player p = Manager.createPlayer(new ByteArrayInputStream(sequence), "audio/x-tone-seq");
		List<String> heard = new ArrayList<>();
		p.addPlayerListener((player, event, data) -> heard.add(event + " " + data));
		p.start();
		// A duration of 16 becomes 64 ticks, four per unit. Only a prefix is compared, since the
		// played buffer may run past the expected bytes.
		byte[] expected = concat(header(18), note(C4, 64, 100));
		assertArrayEquals(expected, Arrays.copyOf(Handset.lastPlayed(), expected.length));
		assertEquals(500000, p.getDuration());
		// The listener is added before start, so the duration update sent while starting is heard.
		assertEquals(List.of("durationUpdated 500000"), heard);
	}

	@Test
	void blocksAndRepeatsAreExpandedIntoTheMidi() throws MediaException {
		Player p = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
		toneDevice(p).setSequence(new byte[] {V, 1, BLOCK_START, 0, C4, 8, BLOCK_END, 0,
				PLAY_BLOCK, 0, REPEAT, 3, 62, 8, PLAY_BLOCK, 0});
		p.start();
		// The block plays only at PLAY_BLOCK, so C4 8 appears twice, as 32 ticks each. REPEAT 3
		// merges three 62 8 notes into one of 96 ticks, and the track is 10 + 3 × 8 = 34 bytes.
		byte[] expected = concat(header(34), note(C4, 32, 100), note(62, 96, 100), note(C4, 32, 100));
		assertArrayEquals(expected, Arrays.copyOf(Handset.lastPlayed(), expected.length));
		// The 8 + 24 + 8 = 40 units last 1250000 us, the same 31250 us a unit as the 16 units at
		// tempo 30 above.
		assertEquals(1250000, p.getDuration());
	}

	@Test
	void aLongSequenceIsPlayedFromATemporaryFile() throws MediaException {
		byte[] sequence = new byte[2 + 56 * 2];
		sequence[0] = V;
		sequence[1] = 1;
		for (int i = 2; i < sequence.length; i += 2) {
			sequence[i] = C4;
			sequence[i + 1] = 8;
		}
		Manager.createPlayer(new ByteArrayInputStream(sequence), "audio/x-tone-seq").start();
		// the file holds exactly the 480 bytes of MIDI; the buffer in memory would be larger
		assertEquals(480, Handset.lastPlayed().length);
		// Byte 21 is the low byte of the track length, 480 − 22 = 458, cast to a byte.
		assertEquals((byte) (480 - 22), Handset.lastPlayed()[21]);
	}

	@Test
	void badSequencesAndLateChangesAreRefused() throws MediaException {
		Player p = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
		ToneControl tone = toneDevice(p);
		byte[][] bad = {{0, 1, C4, 8}, {V, 1, ToneControl.TEMPO, 4, C4, 8}, {V, 1, BLOCK_END, 0},
				{V, 1, PLAY_BLOCK, 3}, {V, 1, C4}};
		// Each bad sequence is paired with the code its message must end with; the last one, cut
		// off inside a note, need only be refused.
		String[] codes = {"err code 6", "err code 5", "err code 1", "err code 2", null};
		for (int i = 0; i < bad.length; i++) {
			byte[] sequence = bad[i];
			String message = assertThrows(IllegalArgumentException.class, () -> tone.setSequence(sequence)).getMessage();
			assertTrue(codes[i] == null || message.endsWith(codes[i]), message);
		}
		tone.setSequence(new byte[] {V, 1, C4, 8});
		p.prefetch();
		// Once prefetched, the tone device refuses a new sequence.
		assertThrows(IllegalStateException.class, () -> tone.setSequence(new byte[] {V, 1, C4, 8}));
		assertThrows(MediaException.class, () -> Manager.createPlayer("device://video"));
	}

	@Test
	void playToneBuildsOneNote() throws MediaException {
		Manager.playTone(69, 500, 150);
		// Exact equality here: a single tone adds nothing after its note, and a volume of 150
		// still gives velocity 100.
		assertArrayEquals(concat(header(18), note(69, 64, 100)), Handset.lastPlayed());
		// No player id is recorded for a single tone; BasicPlayer ids start at 1.
		assertEquals(-1, Handset.lastPlayer());
		assertThrows(IllegalArgumentException.class, () -> Manager.playTone(128, 500, 50));
	}

	@Test
	void mediaDataIsStoredInATemporaryFileAndPlayed() throws MediaException {
		for (String type : new String[] {"audio/midi", "audio/amr", "audio/imelody"}) {
			byte[] data = ("data of " + type).getBytes();
			Player p = Manager.createPlayer(new ByteArrayInputStream(data), type);
			p.start();
			assertEquals(type, p.getContentType());
			assertArrayEquals(data, Handset.lastPlayed());
			// Closing deletes the temporary file the player wrote its data to.
			p.close();
		}
		assertThrows(MediaException.class, () -> Manager.createPlayer(new ByteArrayInputStream(new byte[1]), "video/mpeg"));
	}

	@Test
	void startWithoutDataFails() throws MediaException {
		Player p = Manager.createPlayer(new ByteArrayInputStream(new byte[0]), "audio/amr");
		// With an empty stream no file is written and the start fails. Prefetch has already
		// finished, so the state stays PREFETCHED.
		assertThrows(MediaException.class, p::start);
		assertEquals(Player.PREFETCHED, p.getState());
		p.close();
		// After close, start fails in realize's closed check.
		assertThrows(IllegalStateException.class, p::start);
	}

	@Test
	void phoneEventsReachThePlayersListeners() throws MediaException {
		Player p = Manager.createPlayer(new ByteArrayInputStream(new byte[] {1, 2}), "audio/midi");
		List<String> heard = new ArrayList<>();
		p.addPlayerListener((player, event, data) -> heard.add(event + " " + data));
		p.start();
		int id = Handset.lastPlayer();
		Handset.soundError(id);
		Handset.interrupt(id);
		Handset.endOfMedia(id, 1200);
		// The interrupt adds no event. The end of media moves the started player back to
		// PREFETCHED.
		assertEquals(List.of("error Error in Sound Data", "endOfMedia 1200"), heard);
		assertEquals(Player.PREFETCHED, p.getState());

		// events for a closed or unknown player are dropped
		p.close();
		// Close removed the id from the players table, so BasicPlayer.get finds nothing and the
		// event is dropped.
		Handset.endOfMedia(id, 0);
		Handset.soundError(id + 1000);
		assertEquals(2, heard.size());
	}
}
