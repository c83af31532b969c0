/*
 * An example MIDlet on the phone stand-in (stubs/handset): a form with a ticker, a string, an
 * image, a gauge and a text field, a command that opens a text box, a tone sequence and a single
 * tone. Its main does the phone's part: it starts the MIDlet and acts as the user.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Handset;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;
import javax.microedition.midlet.MIDlet;

import java.io.ByteArrayInputStream;

/**
 * Acts as its own command, item-state and player listener, so the form's events and the melody's
 * events all arrive in this object.
 */
public class HelloMIDlet extends MIDlet implements CommandListener, ItemStateListener, PlayerListener {

	private final Command write = new Command("Write", Command.SCREEN, 1);
	/**
	 * Kept as a field so that commandAction and itemStateChanged can read the text the user
	 * entered.
	 */
	private final TextField name = new TextField("Name", "", 20, TextField.ANY);
	/**
	 * Set in startApp and closed in destroyApp.
	 */
	private Player melody;

	protected void startApp() {
		try {
			Form form = new Form("Hello");
			form.setTicker(new Ticker("Welcome"));
			form.append(new StringItem("Greeting", "Hello, world"));
			form.append(new ImageItem(null, Image.createImage("/placeholder.png"), ImageItem.LAYOUT_CENTER, "blank"));
			form.append(new Gauge("Volume", true, 10, 5));
			form.append(name);
			form.addCommand(write);
			form.setCommandListener(this);
			form.setItemStateListener(this);
			Display.getDisplay(this).setCurrent(form);

			// Plays middle C for 500 ms at volume 80.
			Manager.playTone(ToneControl.C4, 500, 80);
			System.out.println("played one tone: " + Handset.lastPlayed().length + " bytes of MIDI");
			// The notes C4, 62 and 64 last 16, 16 and 32 units. At the 31250 us a unit that
			// MediaTest expects, the 64 units make 2000000 us.
			byte[] sequence = {ToneControl.VERSION, 1, ToneControl.TEMPO, 30, ToneControl.C4, 16, 62, 16, 64, 32};
			melody = Manager.createPlayer(new ByteArrayInputStream(sequence), "audio/x-tone-seq");
			// Added before start, so the duration update sent while starting reaches playerUpdate.
			melody.addPlayerListener(this);
			melody.start();
			System.out.println("played a tone sequence: " + Handset.lastPlayed().length + " bytes of MIDI, "
					+ melody.getDuration() + " us");
		} catch (Exception e) {
			// Wraps the checked failures of image loading and media creation, since startApp
			// declares no exceptions.
			throw new RuntimeException(e);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// Closing drops the player's id, so later phone events for it are ignored, and deletes any
		// temporary file.
		melody.close();
	}

	public void commandAction(Command c, Displayable d) {
		System.out.println("command " + c.getLabel() + " heard");
		// The title takes the text field's content when the command arrives; in main that is
		// "Ana".
		Display.getDisplay(this).setCurrent(new TextBox("Message to " + name.getString(), "Hi", 100, TextField.ANY));
	}

	public void itemStateChanged(Item item) {
		// Only the text field also prints its new text.
		System.out.println("item " + item.getLabel() + " changed" + (item == name ? ": " + name.getString() : ""));
	}

	public void playerUpdate(Player player, String event, Object eventData) {
		System.out.println("player event " + event + " " + eventData);
	}

	public static void main(String[] args) {
		Handset.powerOn();
		HelloMIDlet midlet = new HelloMIDlet();
		midlet.startApp();
		System.out.print(Handset.screen());
		// Index 3 is the text field, the fourth item appended; the ticker is not an item.
		Handset.type(3, "Ana");
		Handset.pressKey(3, Handset.SELECT);
		System.out.print(Handset.screen());
		// The softkey is picked by its label and reaches commandAction through
		// Display.commandEvent.
		Handset.selectSoftkey("Write");
		System.out.print(Handset.screen());
		// Ends the melody with media time 2000, which puts the started player back to PREFETCHED
		// and prints the event.
		Handset.endOfMedia(Handset.lastPlayer(), 2000);
		midlet.destroyApp(true);
	}
}
