/*
 * The entry to the phone's players: it creates the player for a content type, the tone device,
 * and plays single tones.
 */
package javax.microedition.media;

import com.sonyericsson.mmedia.AMRPlayer;
import com.sonyericsson.mmedia.IMelodyPlayer;
import com.sonyericsson.mmedia.MIDIPlayer;
import com.sonyericsson.mmedia.TonePlayer;
import com.sun.mmedia.BasicPlayer;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

public final class Manager {

	/** The locator of the tone device, fed through its ToneControl. */
	public static final String TONE_DEVICE_LOCATOR = "device://tone";

	private Manager() {
	}

	/**
	 * Creates a player for the media of the given type in the stream: "audio/x-tone-seq",
	 * "audio/midi", "audio/amr" or "audio/imelody".
	 *
	 * @throws IllegalArgumentException if stream is null
	 * @throws MediaException if no player plays that type
	 */
	public static Player createPlayer(InputStream stream, String type) throws MediaException {
		if (stream == null) {
			throw new IllegalArgumentException();
		}
		BasicPlayer p;
		if ("audio/x-tone-seq".equals(type)) {
			p = new TonePlayer();
		} else if ("audio/midi".equals(type)) {
			p = new MIDIPlayer();
		} else if ("audio/amr".equals(type)) {
			p = new AMRPlayer();
		} else if ("audio/imelody".equals(type)) {
			p = new IMelodyPlayer();
		} else {
			throw new MediaException("unsupported content type " + type);
		}
		p.setSource(new InputStreamSource(stream));
		return p;
	}

	/**
	 * Creates a player for a locator; only the tone device is known.
	 *
	 * @throws MediaException for any other locator
	 */
	public static Player createPlayer(String locator) throws MediaException {
		if (TONE_DEVICE_LOCATOR.equals(locator)) {
			return new TonePlayer();
		}
		throw new MediaException("unsupported locator " + locator);
	}

	/**
	 * Plays one note (0 to 127) for a duration in milliseconds at a volume (0 to 100).
	 */
	public static void playTone(int note, int duration, int volume) throws MediaException {
		TonePlayer.playTone(note, duration, volume);
	}

	/** A source whose one stream reads an InputStream. */
	private static class InputStreamSource extends DataSource implements SourceStream {
		private final InputStream in;

		InputStreamSource(InputStream in) {
			this.in = in;
		}

		public void start() {
		}

		public SourceStream[] getStreams() {
			return new SourceStream[] {this};
		}

		public int read(byte[] b, int off, int len) throws IOException {
			return in.read(b, off, len);
		}
	}
}
