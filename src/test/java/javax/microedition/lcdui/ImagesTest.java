/*
 * Checks the Image factories against the stubbed phone: mutable images and their immutable copies,
 * images decoded from a 24-byte header placed inside a larger array, images loaded from a
 * resource, and the exceptions for bad sizes, bounds, data and paths. It also captures standard
 * output to check that PhoneDial.call prints the number it dials.
 */
package javax.microedition.lcdui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ImagesTest {

	@BeforeEach
	void phone() {
		// Clears every widget, image, screen, softkey, ticker and played sound that Handset holds,
		// so each test starts from an empty phone.
		Handset.powerOn();
	}

	@Test
	void imageFactoriesMakeMutableAndImmutableImages() throws IOException {
		Image canvas = Image.createImage(8, 6);
		assertTrue(canvas.isMutable());
		assertNotNull(canvas.getGraphics());
		// Copying a mutable image gives an immutable one of the same size, while copying an
		// immutable one returns that very instance.
		Image copy = Image.createImage(canvas);
		assertFalse(copy.isMutable());
		assertEquals(8, copy.getWidth());
		assertSame(copy, Image.createImage(copy));
		assertThrows(IllegalStateException.class, copy::getGraphics);

		byte[] data = new byte[30];
		// The header starts at index 2 of a 30-byte array, so decoding must honour the offset: the
		// width is read big-endian at offset+16 and the height at offset+20.
		System.arraycopy(TestPhone.png(5, 7), 0, data, 2, 24);
		Image decoded = Image.createImage(data, 2, 24);
		assertEquals(5, decoded.getWidth());
		assertEquals(7, decoded.getHeight());
		Image resource = Image.createImage("/tiny.png");
		assertEquals(3, resource.getWidth());
		assertEquals(2, resource.getHeight());
	}

	@Test
	void imageFactoriesRefuseBadArgumentsAndData() {
		assertThrows(IllegalArgumentException.class, () -> Image.createImage(0, 5));
		// Offset 4 plus length 7 reaches index 11, past the end of the 10-byte array.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> Image.createImage(new byte[10], 4, 7));
		assertThrows(NullPointerException.class, () -> Image.createImage((byte[]) null, 0, 0));
		// Eight bytes are fewer than the 24 that decodeImage requires, so the data is refused.
		assertThrows(IllegalArgumentException.class, () -> Image.createImage("no image".getBytes(), 0, 8));
		assertThrows(IOException.class, () -> Image.createImage("/missing.png"));
		// A resource that exists but is not an image is expected to fail with IOException as well.
		assertThrows(IOException.class, () -> Image.createImage("/javax/microedition/lcdui/ImagesTest.class"));
	}

	@Test
	void phoneDialCallsTheNumber() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertTrue(PhoneDial.call("+4612345"));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("+4612345"));
	}
}
