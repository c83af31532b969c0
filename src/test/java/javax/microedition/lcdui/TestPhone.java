package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/** Helpers for the tests: the display of a new MIDlet, and small PNG images. */
final class TestPhone {

	private TestPhone() {
	}

	static Display display() {
		return Display.getDisplay(new MIDlet() {
			protected void startApp() {
			}

			protected void pauseApp() {
			}

			protected void destroyApp(boolean unconditional) {
			}
		});
	}

	/** The signature and header of a PNG image of that size: all that the phone reads. */
	static byte[] png(int width, int height) {
		return new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R',
				0, 0, 0, (byte) width, 0, 0, 0, (byte) height};
	}

	static Image image(int width, int height) {
		return Image.createImage(png(width, height), 0, 24);
	}
}
