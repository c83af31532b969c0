/*
 * Stand-in for the phone (the handset), not a rebuild of one. The JNI library libhandset
 * (stubs/handset/handset.c) forwards every native method of the library to the package-private
 * static methods below, which keep what the phone shows: widgets by id, the screen in front, the
 * ticker and the softkeys, and what it last played. The public methods let a test, the example or
 * a person act as the phone's user: read the screen as text, type, set a gauge, press a key,
 * select a softkey, and report media events. Loading this class loads the library.
 */
package javax.microedition.lcdui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sonyericsson.mmedia.MMediaEventHandler;

public final class Handset {

	/** The key code of the phone's select key. */
	public static final int SELECT = -5;

	static {
		System.loadLibrary("handset");
	}

	/** A widget of the phone: a container, a label, a text, an image, a gauge or an editor. */
	private static final class Widget {
		final String kind;
		String label;
		String text = "";
		int value, max, maxSize, constraints, item = -1;
		boolean interactive;
		final List<Integer> children = new ArrayList<>();

		Widget(String kind) {
			this.kind = kind;
		}
	}

	private static final Map<Integer, Widget> widgets = new HashMap<>();
	private static final Map<Integer, int[]> images = new HashMap<>();
	private static final Map<Screen, Integer> screens = new HashMap<>();
	private static final List<Command> softkeys = new ArrayList<>();
	private static int lastId, front, building, lastPlayer;
	private static Ticker ticker;
	private static String tickerText;
	private static byte[] played;

	private Handset() {
	}

	/** Switches the phone on, or back to an empty screen. */
	public static synchronized void powerOn() {
		widgets.clear();
		images.clear();
		screens.clear();
		softkeys.clear();
		front = building = lastPlayer = 0;
		ticker = null;
		tickerText = null;
		played = null;
	}

	/////////////////// The user's side ///////////////////

	/**
	 * What the phone shows now: the ticker, the title, the widgets of the screen in front flowing
	 * from left to right and broken where their texts hold a newline, and the softkeys.
	 */
	public static synchronized String screen() {
		StringBuilder out = new StringBuilder();
		if (tickerText != null) {
			out.append("ticker: ").append(tickerText).append('\n');
		}
		Widget w = widgets.get(front);
		if (w != null) {
			out.append("== ").append(w.label == null ? "" : w.label).append(" ==\n");
			StringBuilder flow = new StringBuilder(w.kind.equals("editor") ? render(w) : "");
			for (int id : w.children) {
				flow.append(' ').append(render(widgets.get(id)));
			}
			for (String line : flow.toString().split("\n")) {
				if (!line.isBlank()) {
					out.append(line.strip()).append('\n');
				}
			}
		}
		if (!softkeys.isEmpty()) {
			out.append("softkeys:");
			for (Command c : softkeys) {
				out.append(" [").append(c.getLabel()).append(']');
			}
			out.append('\n');
		}
		return out.toString();
	}

	private static String render(Widget w) {
		switch (w.kind) {
		case "image":
			return "[image " + w.text + new String[] {"", " left", " right", " center"}[w.value] + "]";
		case "gauge":
			return (w.interactive ? "[gauge* " : "[gauge ") + w.value + "/" + w.max + "]";
		case "editor":
			return (w.label == null || w.item < 0 ? "" : w.label + " ") + "[" + w.text + "]";
		default:
			return w.text;
		}
	}

	/**
	 * Types text into the text field of form item {@code item}, or, with item -1, into the editor
	 * of the text box in front, as the phone's editor takes it: within its size and constraints.
	 */
	public static synchronized void type(int item, String text) {
		Widget w = item < 0 ? widgets.get(front) : itemWidget(item, "editor");
		if (text.length() > w.maxSize || !isValidString(w.constraints, text)) {
			throw new IllegalArgumentException("the phone does not take " + text);
		}
		w.text = text;
	}

	/** Sets the interactive gauge of form item {@code item}, within 0 and its maximum. */
	public static synchronized void setGauge(int item, int value) {
		Widget w = itemWidget(item, "gauge");
		w.value = Math.max(0, Math.min(value, w.max));
	}

	/** Presses a key with the focus on form item {@code item} (ignored for a text box). */
	public static void pressKey(int item, int key) {
		boolean form;
		synchronized (Handset.class) {
			form = widgets.get(front).kind.equals("container");
		}
		Display.keyEvent(form ? (key << 16) | item : key);
	}

	/**
	 * Selects the softkey with that label. The phone first hands the content of its editors and
	 * gauges to the screen, then the command to the screen's listener.
	 */
	public static void selectSoftkey(String label) {
		List<Integer> items = new ArrayList<>();
		Command cmd = null;
		synchronized (Handset.class) {
			for (Command c : softkeys) {
				if (c.getLabel().equals(label)) {
					cmd = c;
				}
			}
			Widget w = widgets.get(front);
			if (w.kind.equals("editor")) {
				items.add(0);
			}
			for (int id : w.children) {
				if (widgets.get(id).item >= 0) {
					items.add(widgets.get(id).item);
				}
			}
		}
		if (cmd == null) {
			throw new IllegalArgumentException("no softkey " + label);
		}
		for (int item : items) {
			Display.syncContentEvent(item);
		}
		Display.commandEvent(cmd);
	}

	/** The media of the player ended at that media time. */
	public static void endOfMedia(int player, int mediaTime) {
		new MMediaEventHandler().handleEvent(new int[] {1, player, mediaTime});
	}

	/** The phone found an error in the player's sound data. */
	public static void soundError(int player) {
		new MMediaEventHandler().handleEvent(new int[] {2, player});
	}

	/** Another sound interrupted the player. */
	public static void interrupt(int player) {
		new MMediaEventHandler().handleEvent(new int[] {3, player});
	}

	/** The bytes the phone last played, from a buffer or a file, or null. */
	public static synchronized byte[] lastPlayed() {
		return played;
	}

	/** The id of the player the phone last played, -1 for a single tone. */
	public static synchronized int lastPlayer() {
		return lastPlayer;
	}

	private static Widget itemWidget(int item, String kind) {
		for (int id : widgets.get(front).children) {
			Widget w = widgets.get(id);
			if (w.item == item && w.kind.equals(kind)) {
				return w;
			}
		}
		throw new IllegalArgumentException("no " + kind + " for item " + item);
	}

	/////////////////// The natives, from libhandset ///////////////////

	static synchronized int create(String kind, String text) {
		Widget w = new Widget(kind);
		w.text = text == null ? "" : text;
		widgets.put(++lastId, w);
		return lastId;
	}

	/** Puts a widget at the end of the container being built. */
	static synchronized int place(int id) {
		Widget c = widgets.get(building);
		if (c != null) {
			c.children.add(id);
		}
		return id;
	}

	static synchronized void delete(int id) {
		Widget w = widgets.remove(id);
		if (w != null) {
			for (int child : w.children) {
				widgets.remove(child);
			}
		}
		if (front == id) {
			front = 0;
		}
	}

	static synchronized void show(int id) {
		front = id;
	}

	static synchronized void hide(int id) {
		if (front == id) {
			front = 0;
		}
	}

	static synchronized void setLabel(int id, String label) {
		Widget w = widgets.get(id);
		if (w != null) {
			w.label = label;
		}
	}

	static synchronized void keepTicker(Screen s, boolean keep) {
		ticker = keep ? s.getTicker() : null;
		tickerText = keep ? ticker.getString() : null;
	}

	static synchronized void updateTicker(Ticker t, String text) {
		if (t == ticker) {
			tickerText = text;
		}
	}

	static synchronized void addSoftkey(Command c) {
		softkeys.add(c);
	}

	static synchronized void removeSoftkey(Command c) {
		softkeys.remove(c);
	}

	/** A form's new container, which the widgets shown next go into. */
	static synchronized int createContainer(Screen form, String title) {
		building = create("container", null);
		widgets.get(building).label = title;
		screens.put(form, building);
		return building;
	}

	/** The phone's screen of a form or a text box, 0 if it has none. */
	static synchronized int screenId(Screen s) {
		Integer id = screens.get(s);
		return id == null ? 0 : id;
	}

	static synchronized void deleteScreen(Screen s) {
		delete(screenId(s));
		screens.remove(s);
	}

	static synchronized void showItem(String label, int item, int id, int labelId) {
		if (labelId != 0) {
			place(labelId);
		}
		Widget w = widgets.get(id);
		w.item = item;
		if (label != null) {
			w.label = label;
		}
		place(id);
	}

	static synchronized int showImage(int image, int layout) {
		int[] size = images.get(image);
		int id = place(create("image", size[0] + "x" + size[1]));
		widgets.get(id).value = layout;
		return id;
	}

	static synchronized int createGauge(Gauge g) {
		int id = create("gauge", null);
		Widget w = widgets.get(id);
		w.value = g.getValue();
		w.max = g.getMaxValue();
		w.interactive = g.isInteractive();
		return id;
	}

	static synchronized int gaugeValue(int id) {
		return widgets.get(id).value;
	}

	static synchronized void setGaugeValue(Gauge g, int id) {
		Widget w = widgets.get(id);
		if (w != null) {
			w.value = g.getValue();
		}
	}

	static synchronized int createEditor(String label, char[] buffer, int length, int maxSize,
			int constraints) {
		int id = create("editor", new String(buffer, 0, length));
		Widget w = widgets.get(id);
		w.label = label;
		w.maxSize = maxSize;
		w.constraints = constraints;
		return id;
	}

	static synchronized void showEditorScreen(TextBox box, String title, char[] buffer, int length,
			int constraints) {
		int id = createEditor(title, buffer, length, box.getMaxSize(), constraints);
		screens.put(box, id);
	}

	/** Copies the editor's text into buffer and returns its length. */
	static synchronized int syncEditor(int id, char[] buffer) {
		String text = widgets.get(id).text;
		text.getChars(0, text.length(), buffer, 0);
		return text.length();
	}

	static synchronized int caret(int id) {
		Widget w = widgets.get(id);
		return w == null ? 0 : w.text.length();
	}

	/** Validation as the MIDP TextField documentation gives it. */
	static boolean isValidConstraint(int constraints) {
		return (constraints & ~(TextField.CONSTRAINT_MASK | TextField.PASSWORD)) == 0
				&& (constraints & TextField.CONSTRAINT_MASK) <= TextField.URL;
	}

	static boolean isValidString(int constraints, String text) {
		switch (constraints & TextField.CONSTRAINT_MASK) {
		case TextField.NUMERIC:
			return text.matches("-?[0-9]*");
		case TextField.PHONENUMBER:
			return text.matches("[0-9+*#]*");
		default:
			return true;
		}
	}

	static boolean isValidChars(int constraints, char[] data, int offset, int length) {
		return data == null || isValidString(constraints, new String(data, offset, length));
	}

	static synchronized int createImage(int width, int height) {
		images.put(++lastId, new int[] {width, height});
		return lastId;
	}

	/** Reads a PNG's size from its header; any other data is refused. */
	static int decodeImage(Image img, byte[] data, int offset, int length) {
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R'};
		if (length < 24 || !Arrays.equals(png, Arrays.copyOfRange(data, offset, offset + 16))) {
			throw new IllegalArgumentException("not a PNG image");
		}
		img.width = bigEndian(data, offset + 16);
		img.height = bigEndian(data, offset + 20);
		return createImage(img.width, img.height);
	}

	private static int bigEndian(byte[] b, int at) {
		return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | (b[at + 3] & 0xff);
	}

	static synchronized void playFile(int player, String file) {
		try {
			played = Files.readAllBytes(Paths.get(file));
		} catch (IOException e) {
			throw new IllegalStateException("the phone cannot read " + file, e);
		}
		lastPlayer = player;
	}

	static synchronized void playBuffer(int player, byte[] data, int size) {
		played = Arrays.copyOf(data, size);
		lastPlayer = player;
	}
}
