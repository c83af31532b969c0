/*
 * Tests Form and its items through the text that Handset.screen renders for the shown form. It
 * covers edits made after the form is shown, the sharing of one layout by neighbouring string and
 * image items, and the index, owner and size checks. It also checks how StringItem and ImageItem
 * changes show on the phone, and which images and layouts they refuse.
 */
package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FormTest {

	@BeforeEach
	void phone() {
		Handset.powerOn();
	}

	@Test
	void changesToAShownFormAreRebuiltOnThePhone() {
		Form form = new Form("F");
		TestPhone.display().setCurrent(form);
		form.append(new StringItem("Label", "one"));
		form.append("two");
		form.append(TestPhone.image(4, 3));
		// The form goes from [Label one, two, image] to [gauge, Label one, two, image].
		form.insert(0, new Gauge(null, false, 10, 3));
		form.set(2, new StringItem(null, "deux"));
		// The set replaced "two", so deleting index 1 leaves [gauge, deux, image].
		form.delete(1);
		assertEquals(3, form.size());
		assertEquals("deux", ((StringItem) form.get(1)).getText());
		// The title is framed by "==", and the gauge shows its value over its maximum.
		assertEquals("== F ==\n[gauge 3/10] deux [image 4x3]\n", Handset.screen());
	}

	@Test
	void neighbouringStringAndImageItemsShareOneLayout() {
		StringItem a = new StringItem(null, "a");
		ImageItem b = new ImageItem(null, TestPhone.image(1, 1), 0, null);
		StringItem c = new StringItem(null, "c");
		Form form = new Form("F", new Item[] {a, b, new Gauge(null, false, 5, 0), c});
		// The gauge cannot join a group, so c starts a new layout until the gauge is deleted.
		assertSame(a.layouts[0], b.layouts[0]);
		assertNotSame(b.layouts[0], c.layouts[0]);
		form.delete(2);
		assertSame(a.layouts[0], c.layouts[0]);

		// an item that can't be grouped splits the group up to the first item outside it
		form.append(new Gauge(null, false, 5, 0));
		// The text field lands between a and b, so a is cut off while b and c keep their shared
		// layout.
		form.insert(1, new TextField(null, null, 5, TextField.ANY));
		assertNotSame(a.layouts[0], b.layouts[0]);
		assertSame(b.layouts[0], c.layouts[0]);
	}

	@Test
	void indexChecksOwnersAndTheItemLimit() {
		Form form = new Form("F");
		form.append("x");
		// An insert may go at index size, here 1, so 2 is out of range. Set, delete and get need
		// an index below size.
		assertThrows(IndexOutOfBoundsException.class, () -> form.insert(2, new StringItem(null, "y")));
		assertThrows(IndexOutOfBoundsException.class, () -> form.set(1, new StringItem(null, "y")));
		assertThrows(IndexOutOfBoundsException.class, () -> form.delete(1));
		assertThrows(IndexOutOfBoundsException.class, () -> form.get(-1));
		// An item already owned by one form cannot be appended to another.
		assertThrows(IllegalStateException.class, () -> new Form("G").append(form.get(0)));
		// Fills the form up to the limit given by the max_form_items system property.
		while (form.size() < Integer.getInteger("max_form_items")) {
			form.append("x");
		}
		assertThrows(IllegalArgumentException.class, () -> form.append("one too many"));
	}

	@Test
	void stringItemTextAndLabelShowOnThePhone() {
		StringItem item = new StringItem("Old", "text");
		Form form = new Form("F");
		form.append("first");
		form.append(item);
		TestPhone.display().setCurrent(form);
		item.setText("new text");
		item.setLabel("Label");
		// Both changes reach the phone at once, because the form is already shown.
		assertEquals("== F ==\nfirst\nLabel new text\n", Handset.screen());
	}

	@Test
	void imageItemShowsItsImageLayoutAndLabel() {
		ImageItem item = new ImageItem("Pic", null, ImageItem.LAYOUT_DEFAULT, "none");
		Form form = new Form("F");
		form.append("a");
		form.append(item);
		form.append("b");
		TestPhone.display().setCurrent(form);
		// Without an image only the label shows, and the following string shares its line.
		assertEquals("== F ==\na\nPic b\n", Handset.screen());
		item.setImage(TestPhone.image(4, 3));
		item.setLayout(ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_BEFORE | ImageItem.LAYOUT_NEWLINE_AFTER);
		item.setAltText("blank");
		// The newline flags put the image on a line of its own, and the center flag is shown with
		// it.
		assertEquals("== F ==\na\nPic\n[image 4x3 center]\nb\n", Handset.screen());
		assertEquals("blank", item.getAltText());
	}

	@Test
	void imageItemRefusesMutableImagesAndUnknownLayoutBits() {
		// An image created with only a width and height is mutable, which ImageItem refuses.
		Image mutable = Image.createImage(2, 2);
		assertThrows(IllegalArgumentException.class, () -> new ImageItem(null, mutable, 0, null));
		ImageItem item = new ImageItem(null, null, ImageItem.LAYOUT_RIGHT, null);
		assertThrows(IllegalArgumentException.class, () -> item.setImage(mutable));
		assertThrows(IllegalArgumentException.class, () -> item.setLayout(0x0004));
		// The refused layout leaves the earlier LAYOUT_RIGHT in place.
		assertEquals(ImageItem.LAYOUT_RIGHT, item.getLayout());
		assertNull(item.getImage());
	}
}
