/*
 * The base of the phone's players. It keeps the Player's life cycle (realize before prefetch
 * before start, close from any state) and calls the subclass's doRealize, doPrefetch, doStart,
 * doGetDuration and doGetControl on the way. Every player gets a unique id, by which the phone's
 * events find it through get until it is closed. Subclasses read their media from stream and may
 * store it in a temporary file, whose name is kept in tempStorageFileName.
 */
package com.sun.mmedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

public abstract class BasicPlayer implements Player {

	/** The open players by id. */
	private static final Hashtable players = new Hashtable();
	private static int nextId = 1;

	/** The unique id of this player. */
	protected final int pID;

	/** The source of the media, null for the tone device. */
	protected DataSource source;

	/** The stream that the media is read from. */
	protected SourceStream stream;

	/** The temporary file that holds the media, or null. */
	protected String tempStorageFileName;

	private int state = UNREALIZED;
	private final Vector listeners = new Vector();

	protected BasicPlayer() {
		synchronized (players) {
			pID = nextId++;
			players.put(new Integer(pID), this);
		}
	}

	/**
	 * Gets the open player with that id, or null.
	 */
	public static BasicPlayer get(int pID) {
		return (BasicPlayer) players.get(new Integer(pID));
	}

	/**
	 * Sets the source of the media; its first stream is the one read.
	 */
	public void setSource(DataSource source) {
		this.source = source;
		stream = source.getStreams()[0];
	}

	/**
	 * Throws IllegalStateException if this player is closed, or, when unrealized is true, not yet
	 * realized.
	 */
	protected void chkClosed(boolean unrealized) {
		if (state == CLOSED || (unrealized && state == UNREALIZED)) {
			throw new IllegalStateException();
		}
	}

	public synchronized void realize() throws MediaException {
		chkClosed(false);
		if (state < REALIZED) {
			doRealize();
			state = REALIZED;
		}
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state < PREFETCHED) {
			doPrefetch();
			state = PREFETCHED;
		}
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (state < STARTED) {
			if (!doStart()) {
				throw new MediaException("cannot start the player");
			}
			state = STARTED;
		}
	}

	public synchronized void close() {
		if (state == CLOSED) {
			return;
		}
		state = CLOSED;
		players.remove(new Integer(pID));
		if (tempStorageFileName != null) {
			new File(tempStorageFileName).delete();
		}
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		chkClosed(false);
		return doGetDuration();
	}

	public Control getControl(String type) {
		chkClosed(true);
		if (type.indexOf('.') < 0) {
			type = "javax.microedition.media.control." + type;
		}
		return doGetControl(type);
	}

	public void addPlayerListener(PlayerListener l) {
		chkClosed(false);
		if (l != null) {
			listeners.addElement(l);
		}
	}

	/**
	 * Delivers an event to the listeners. At the end of the media a started player is prefetched
	 * again.
	 */
	public void sendEvent(String evt, Object evtData) {
		if (PlayerListener.END_OF_MEDIA.equals(evt) && state == STARTED) {
			state = PREFETCHED;
		}
		for (int i = 0; i < listeners.size(); i++) {
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, evt, evtData);
		}
	}

	/**
	 * Reads the stream to its end into a temporary file with the extension ext. No file is made
	 * when the stream holds no data.
	 */
	protected void writeStreamToFile(String ext) throws IOException {
		source.start();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int read;
		while ((read = stream.read(chunk, 0, chunk.length)) != -1) {
			data.write(chunk, 0, read);
		}
		if (data.size() > 0) {
			writeStreamToFile(data.toByteArray(), data.size(), ext);
		}
	}

	/**
	 * Writes the first length bytes of data into a temporary file with the extension ext.
	 */
	protected void writeStreamToFile(byte[] data, int length, String ext) throws IOException {
		File file = File.createTempFile("mmedia", "." + ext);
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data, 0, length);
		} finally {
			out.close();
		}
		tempStorageFileName = file.getPath();
	}

	protected abstract void doRealize() throws MediaException;

	protected abstract void doPrefetch() throws MediaException;

	/** Starts playing; false if the player cannot start. */
	protected abstract boolean doStart();

	protected abstract long doGetDuration();

	protected abstract Control doGetControl(String type);
}
