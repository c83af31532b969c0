/*
 * Checks that the text Handset.screen reports follows the Display: setCurrent puts one screen in
 * front with its ticker, title, items and softkeys, title and ticker changes made after showing
 * still appear, and a selected softkey reaches the command listener along with the screen it
 * belongs to.
 */
package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScreensTest {

	@BeforeEach
	void phone() {
		Handset.powerOn();
	}

	@Test
	void setCurrentShowsTheScreenAndHidesTheOneBefore() {
		Display display = TestPhone.display();
		Form form = new Form("Inbox");
		form.append("3 new");
		form.addCommand(new Command("Open", Command.SCREEN, 1));
		display.setCurrent(form);
		assertEquals("== Inbox ==\n3 new\nsoftkeys: [Open]\n", Handset.screen());

		TextBox box = new TextBox("Reply", "ok", 10, TextField.ANY);
		box.setTicker(new Ticker("news"));
		display.setCurrent(box);
		// The form's Open softkey is gone, and the box's ticker line comes first, ahead of the
		// title.
		assertEquals("ticker: news\n== Reply ==\n[ok]\n", Handset.screen());
		assertSame(box, display.getCurrent());
		assertTrue(box.isShown());
		assertFalse(form.isShown());
	}

	@Test
	void titleAndTickerReachThePhone() {
		Form form = new Form("A");
		TestPhone.display().setCurrent(form);
		form.setTitle("B");
		Ticker ticker = new Ticker("news");
		form.setTicker(ticker);
		// The stub updates the ticker text only for the ticker kept for the screen in front, so
		// this change shows.
		ticker.setString("more news");
		assertEquals("ticker: more news\n== B ==\n", Handset.screen());
		form.setTicker(null);
		assertEquals("== B ==\n", Handset.screen());
	}

	@Test
	void softkeysFollowTheCommandsAndReachTheListener() {
		Form form = new Form("F");
		Command ok = new Command("OK", Command.OK, 1);
		List<String> heard = new ArrayList<>();
		form.setCommandListener((c, d) -> heard.add(c.getLabel() + " on " + ((Form) d).getTitle()));
		form.addCommand(ok);
		TestPhone.display().setCurrent(form);
		// Commands added and removed after the form is shown still change the softkeys.
		form.addCommand(new Command("Back", Command.BACK, 1));
		form.removeCommand(ok);
		assertEquals("== F ==\nsoftkeys: [Back]\n", Handset.screen());
		// The stub finds the command by label, first hands each editor and gauge content to the
		// form, then passes the command to the listener.
		Handset.selectSoftkey("Back");
		assertEquals(List.of("Back on F"), heard);

		// a listener that throws is reported, and the phone goes on
		form.setCommandListener((c, d) -> {
			throw new IllegalStateException("thrown by the application");
		});
		// No assertion follows: the test passes as long as the listener's exception does not
		// escape selectSoftkey.
		Handset.selectSoftkey("Back");
	}
}
