/*
 * The application's listener for changes that the user made to the items of a Form.
 */
package javax.microedition.lcdui;

public interface ItemStateListener {

	/** The user changed the state of the item. */
	void itemStateChanged(Item item);
}
