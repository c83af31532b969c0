/*
 * Drives Gauge, TextField and TextBox through the stubbed phone. Values the application sets show
 * up in the screen text. What the user types or sets on the phone reaches the item only when
 * select is pressed, and only those changes reach the item listener. The editing methods keep the
 * text within its maximum size and its constraints.
 */
package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ItemsTest {

	@BeforeEach
	void phone() {
		Handset.powerOn();
	}

	@Test
	void gaugeShowsItsValueAndTakesTheUsersValue() {
		Gauge level = new Gauge("Level", false, 10, 2);
		Gauge volume = new Gauge("Volume", true, 10, 5);
		Form form = new Form("F", new Item[] {level, volume});
		List<Item> heard = new ArrayList<>();
		form.setItemStateListener(heard::add);
		TestPhone.display().setCurrent(form);
		level.setValue(7);
		// Form item 1 is the interactive volume gauge; the stub clamps the value to 0..max on the
		// phone side only, and the Gauge keeps its old value until the key press.
		Handset.setGauge(1, 9);
		// A form is in front, so pressKey packs key and item as (SELECT << 16) | 1 for
		// Display.keyEvent.
		Handset.pressKey(1, Handset.SELECT);
		assertEquals(9, volume.getValue());
		// level.setValue(7) came from the application, so only volume reaches the listener.
		assertEquals(List.of(volume), heard);
		assertEquals("== F ==\nLevel [gauge 7/10]\nVolume [gauge* 9/10]\n", Handset.screen());
	}

	@Test
	void gaugeKeepsItsValueWithinZeroAndAPositiveMaximum() {
		// The initial value 12 exceeds the maximum 10 and is clamped to 10.
		Gauge gauge = new Gauge(null, true, 10, 12);
		assertEquals(10, gauge.getValue());
		gauge.setValue(-3);
		assertEquals(0, gauge.getValue());
		gauge.setValue(8);
		// Lowering the maximum to 5 pulls the value 8 down to 5.
		gauge.setMaxValue(5);
		assertEquals(5, gauge.getValue());
		assertThrows(IllegalArgumentException.class, () -> gauge.setMaxValue(0));
		assertThrows(IllegalArgumentException.class, () -> new Gauge(null, false, -1, 0));
	}

	@Test
	void textFieldTakesTheTypedTextOnFire() {
		TextField field = new TextField("Name", "Al", 10, TextField.ANY);
		Form form = new Form("F", new Item[] {field});
		List<Item> heard = new ArrayList<>();
		form.setItemStateListener(heard::add);
		TestPhone.display().setCurrent(form);
		assertEquals("== F ==\nName [Al]\n", Handset.screen());
		Handset.type(0, "Alice");
		// A key other than select leaves the typed text on the phone side.
		Handset.pressKey(0, '1');
		assertEquals("Al", field.getString());
		Handset.pressKey(0, Handset.SELECT);
		assertEquals("Alice", field.getString());
		// The caret comes from the phone as the length of the editor's text, 5 for "Alice".
		assertEquals(5, field.getCaretPosition());
		assertEquals(List.of(field), heard);
		// The requested 5000 is capped by the system property max_string_input_chars, which the
		// test run must set, since Integer.getInteger gives null otherwise.
		assertEquals(Integer.getInteger("max_string_input_chars"),
				new TextField(null, null, 5000, TextField.ANY).getMaxSize());
	}

	@Test
	void textFieldEditsStayWithinSizeAndConstraints() {
		TextField field = new TextField(null, "12", 4, TextField.NUMERIC);
		assertThrows(IllegalArgumentException.class, () -> field.insert("a", 1));
		assertEquals("12", field.getString());
		// "12" becomes "132", and the caret lands after the insertion, at 1 + 1 = 2.
		field.insert("3", 1);
		assertEquals(2, field.getCaretPosition());
		// Two more characters would make five, over the maximum of 4.
		assertThrows(IllegalArgumentException.class, () -> field.insert("45", 0));
		field.delete(0, 1);
		assertEquals("32", field.getString());
		assertEquals(0, field.getCaretPosition());
		// On "32", offset 1 plus length 2 runs past the end at 2.
		assertThrows(StringIndexOutOfBoundsException.class, () -> field.delete(1, 2));
		// NUMERIC allows a leading minus, so all of "-987" is taken and the caret goes to its end.
		field.setChars("-987".toCharArray(), 0, 4);
		assertEquals(4, field.getCaretPosition());
		assertEquals(2, field.setMaxSize(2));
		assertEquals("-9", field.getString());
		assertEquals(2, field.getCaretPosition());
		// "-9" holds a minus that PHONENUMBER does not allow, so the text is cleared.
		field.setConstraints(TextField.PHONENUMBER);
		assertEquals("", field.getString());
		assertEquals(0, field.getCaretPosition());
		// 7 is above TextField.URL, the largest constraint value that isValidConstraint accepts.
		assertThrows(IllegalArgumentException.class, () -> new TextField(null, null, 5, 7));
		assertThrows(IllegalArgumentException.class, () -> new TextField(null, "12345", 4, TextField.ANY));
	}

	@Test
	void textBoxTakesTheTypedTextOnFireAndTheCaretFromThePhone() {
		TextBox box = new TextBox("Note", "hi", 20, TextField.ANY);
		TestPhone.display().setCurrent(box);
		// Item -1 types into the editor of the text box in front.
		Handset.type(-1, "hello there");
		assertEquals("hi", box.getString());
		// With a text box in front, pressKey passes the key without an item, so the 0 is ignored.
		Handset.pressKey(0, Handset.SELECT);
		assertEquals("hello there", box.getString());
		assertEquals(11, box.getCaretPosition());
		// A text box's editor has no item index, so its text shows without a label under the
		// title.
		assertEquals("== Note ==\n[hello there]\n", Handset.screen());
	}

	@Test
	void textBoxEditsStayWithinSizeAndConstraints() {
		TextBox box = new TextBox(null, "+46", 5, TextField.PHONENUMBER);
		assertThrows(IllegalArgumentException.class, () -> box.setString("12-34"));
		// "+46#1" fills all five characters, so inserting one more is refused.
		box.insert("#1", 3);
		assertThrows(IllegalArgumentException.class, () -> box.insert("2", 0));
		// Deleting two characters at offset 1 removes "46", leaving "+#1".
		box.delete(1, 2);
		assertEquals("+#1", box.getString());
		box.setString("*1234");
		assertEquals(3, box.setMaxSize(3));
		assertEquals("*12", box.getString());
		box.setConstraints(TextField.NUMERIC);
		// "*12" does not match the NUMERIC pattern, so changing the constraints clears it.
		assertEquals("", box.getString());
	}
}
