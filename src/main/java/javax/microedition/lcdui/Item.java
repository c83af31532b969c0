/*
 * The base of form items. It holds the label, the owning Screen and a focus flag, plus native gui
 * ids and a layouts array that subclasses allocate and layouts fill. Ownership is exclusive:
 * setOwner refuses a second owner until the item is detached with null, and detaching also clears
 * focus. Most hooks here are empty or return defaults (not grouped, not groupable, focusable, keys
 * not consumed) for subclasses to override.
 */
package javax.microedition.lcdui;

/**
 * The base class for items that can be added to a Form. Items contain 
 * their user-visible label and their assigned layout directives.
 * If the label is null, then no label is attached to this item.
 */
public abstract class Item {
	private String label;
	private Screen owner;
	private boolean focus;

	/**
	 * These native ids are recorded when a layout shows the item; the subclasses'
	 * deleteNativeObject resets them to 0.
	 */
	int itemLabelGuiId = 0;
	int itemGuiId = 0;
	int extraItemGuiId = 0;
	Layout[] layouts;
	/**
	 * Creates a new Item object with the specified label.
	 */
	Item(String label) {
		this.label = label;
	}

	/**
	 * Sets the label for this Item.
	 * If the label is null, then no label is attached to this item.
	 *@param label the label string 
	 */
	public void setLabel(String label) {
		// Example: calling setLabel("A") twice updates only on the first call, and setLabel(null)
		// on an unlabeled item does nothing.
		boolean repaint = false;
		// a null label only needs an update if a label was set before
		if (label == null) {
			repaint = (this.label != null);
			this.label = null;
		} else {
			// update only when the label actually changes
			if (!label.equals(this.label)) {
				repaint = true;
				this.label = label;
			}
		}

		if (repaint) {
			// The owner gets the first chance through updateVisibleLabel. The base Screen version
			// returns false, so setLabelImpl runs next; it is empty unless a subclass overrides
			// it.
			if (owner == null || !owner.updateVisibleLabel(label)) {
				// the owner did not update the label, so let the item do it
				setLabelImpl(label);
			}
		}
	}

	/**
	 * Gets the label of this Item.
	 * 
	 */
	public String getLabel() {
		return label;
	}

	Screen getOwner() {
		return owner;
	}

/**
 * Called when item is added to, or removed from, a Screen.
 * If the item is being removed from the Screen, s is null. 
 * If the item is already owned by a screen and a new owner is given,
 * an IllegalStateException will be thrown.
 * 
 * @param s the Screen object that now owns item
 * 
 * @throws java.lang.IllegalStateException - if the item is already
 *  owned by a screen.
 */
	void setOwner(Screen s) {
		// Example: adding an item that one screen owns to another screen throws; calling
		// setOwner(null) first allows the move.
		if (owner != null && s != null) {
			throw new IllegalStateException();
		}
		owner = s;
		if (owner == null) {
			focus = false;
		}
	}
	void focusChanged(){
		
	}
	void setFocus(boolean focus) {
		// focusChanged fires only when the focus value actually changes.
		if (focus != this.focus) {
			this.focus = focus;
			focusChanged();
		}
	}

	boolean hasFocus() {
		return focus;
	}

	boolean takesFocus() {
		return true;
	}

	void createNativeObject() {

	}

	void deleteNativeObject() {

	}
	
	void showNativeObject(int itemID){
		
	}

	void syncNativeObject() {

	}
	
	boolean select(){
		return false;
	}

/**
 * Called when a key is pressed. Return true if consumed.
 * @param keyCode the key code of the key that was pressed
 * @see Canvas#FIRE
 * @see Canvas#UP
 * @see Canvas#DOWN
 * @see Canvas#LEFT
 * @see Canvas#RIGHT
* true if the key event was consumed by the item
 */
	boolean keyPressed(int keyCode){
		return false;
	}

	void keyTyped(char character){
		
	}


/**Tells whether this item can be grouped in a line with the specified 
 * Item. Override by StringItem, ImageItem.
 * @param item item to check 
 * @return boolean 
 */
	boolean isGrouped(Item item) {
		// By default an item groups only with itself.
		return item == this;
	}


	/**
	 * This method is used by subclasses to allow grouping behavior.
	 *  Default behavior does not allow grouping. Returns true or false according as this Item can be grouped.
	 * @return boolean true or false according as this Item can be grouped.
	 */
	boolean isGroupable(){
		return false;
	}
	
	/**
	 * Inform the implementation to update the label of item. 
	 * The default implementation does nothing; subclasses may override it.
	 * @param textMessage text message for the label.
	 */
	void setLabelImpl(String textMessage) {}
}
