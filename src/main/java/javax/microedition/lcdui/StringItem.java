/*
 * A non-focusable text item whose label and text changes, made under Display.LCDUILock, trigger a
 * refresh of the owning Form's native screen. Grouping, native display and id reset work as in
 * ImageItem, through the shared layouts[0] slot that TaGLayout fills.
 */
package javax.microedition.lcdui;

/**
 * StringItem is non-interactive item that can contain labeled 
 * text strings. StringItem's text contents are specified
 *   in the constructor and can be changed with the setText() method.
 */

public class StringItem extends Item {

	private String text;

	/**
	 * Creates a new StringItem with the given label and string contents.
	 */
	public StringItem(String label, String text) {
		super(label);
		this.text = text;
		// Single slot that TaGLayout sets on insert and clears on delete.
		layouts = new Layout[1];
	}

	/**
	 * Gets the contents of this StringItem.
	 * 
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the contents of this StringItem.
	 * 
	 */
	public void setText(String text) {
		synchronized (Display.LCDUILock) {
			this.text = text;
			// Stores the text without checks; TaGLayout shows no text widget for null or empty
			// text.
			repaint();
		}
	}

	/**
	 * Set label to the StringItem.
	 * 
	 * @param label the String to set label
	 */
	public void setLabel(String label) {
		synchronized (Display.LCDUILock) {
			super.setLabel(label);
			// The Form refresh runs even when the label is unchanged.
			repaint();
		}
	}

/**Tells whether this item can be grouped in a line with the specified 
 * Item. This method is supposed to tell whether the item is one of 
 * grouped Items or none.
 * @param item item to check 
 * @return boolean true for grouped item, false for ungrouped item.
 */
	boolean isGrouped(Item item) {
		if (item == null || !item.isGroupable()) {
			return false;
		}
		// Items that share one layout object group together.
		return item.layouts[0] == layouts[0];
	}

	boolean isGroupable() {
		return true;
	}

	boolean takesFocus() {
		return false;
	}

	void showNativeObject(int itemID) {
		// The layout reads the current label and text from this item and stores the native ids it
		// gets back.
		layouts[0].showNativeItems(this);
	}

	void deleteNativeObject() {
		itemLabelGuiId = 0;
		itemGuiId = 0;
		extraItemGuiId = 0;
	}

	private void repaint() {
		Form form = (Form) getOwner();
		if (form != null) {
			form.updateNativeScreen(this);
		}
	}

}
