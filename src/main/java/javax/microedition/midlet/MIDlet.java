/*
 * The base class of an application: the phone creates it and calls startApp, pauseApp and
 * destroyApp as the application is started, paused and ended.
 */
package javax.microedition.midlet;

public abstract class MIDlet {

	protected MIDlet() {
	}

	/** The application is started or resumed. */
	protected abstract void startApp();

	/** The application is paused. */
	protected abstract void pauseApp();

	/** The application is ended. */
	protected abstract void destroyApp(boolean unconditional);
}
