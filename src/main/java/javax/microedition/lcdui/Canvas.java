/*
 * The base of screens that the application draws itself. The screens here are drawn by the
 * phone, so only the game action that items and text boxes react to is used.
 */
package javax.microedition.lcdui;

public abstract class Canvas extends Displayable {

	/** The game action of the phone's select key. */
	public static final int FIRE = 8;
}
