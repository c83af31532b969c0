/*
 * The application's listener for the commands of a Displayable.
 */
package javax.microedition.lcdui;

public interface CommandListener {

	/** The user invoked the command c on the Displayable d. */
	void commandAction(Command c, Displayable d);
}
