/*
 * A Form item that shows an optional immutable image with a label and fallback text, placed by a
 * bitmask layout. The public setters take Display.LCDUILock, validate through the private Impl
 * helpers and then ask the owning Form to refresh its native screen for this item. Sizing and
 * drawing go to the single shared slot layouts[0], which TaGLayout fills when the item is
 * inserted; until then the size methods return 0 and paint does nothing. Items whose layouts[0]
 * slots hold the same Layout object count as grouped.
 */
package javax.microedition.lcdui;

/**
 * ImageItem class represents an image and label that can be added
 *  to a Form.
 */

public class ImageItem extends Item {

	/** Layout directive indicating that the container should use the default layout policy for this item */
	public static final int LAYOUT_DEFAULT = 0;
	
	/** Horizontal layout directive for a left-aligned image */
	public static final int LAYOUT_LEFT = 1;
	
	/** Horizontal layout directive for a right-aligned image */
	public static final int LAYOUT_RIGHT = 2;
	
	/** Horizontal layout directive for a centered image */
	public static final int LAYOUT_CENTER = 3;
	
	/** Layout directive that the item's contents must be preceded by a line break */
	public static final int LAYOUT_NEWLINE_BEFORE = 0x0100;
	
	/** Layout directive that the item's contents must be followed by a line break */
	public static final int LAYOUT_NEWLINE_AFTER = 0x0200;
	
	/**
	 * Always null or immutable, because setImageImpl rejects mutable images.
	 */
	private Image img;
	private String altText;
	/**
	 * Holds only bits from the six LAYOUT_ constants; setLayoutImpl enforces this.
	 */
	private int layout;

/**
 * Creates a new ImageItem with the specified label, image, layout, 
 * and alternate text string. The label is a short string that 
 * identifies the item's contents. If the label is null, then no label 
 * is attached to this item.
 * If the specified layout value contains an invalid combination, 
 * an IllegalArgumentException is thrown.
 * 
 * @param label the label string, to be displayed along with the 
 * image or alternate text. 
 * @param img the image to be added to the form. It may be null 
 * if the image is not available. 
 * @param layout a directive indicating whether the ImageItem should
 *  be centered, left- or right-justified, or placed on a new line; 
 *  the layout parameter is a bit mask constructed as a combination 
 *  (bitwise OR) of these layout directives.
 * @param altText the text to displayed in the place of the image if the 
 * image is not available.
 * 
 * @throws IllegalArgumentException if the image is mutable or if an
 * invalid layout was requested
 */
	public ImageItem(String label, Image img, int layout, String altText) {
			super(label);
			// Takes the same lock as the public setters, so construction and later updates do not
			// interleave.
			synchronized (Display.LCDUILock)

			{
				// Allocated first because grouping, sizing and layout code read layouts[0].
				layouts = new Layout[1];

				// The image is checked before the layout, so a mutable image throws before any
				// layout value is stored.
				setImageImpl(img);
				setLayoutImpl(layout);
				setAltTextImpl(altText);
			}
	}
	
/**
 *	Gets the image contained in this ImageItem. It may be
 * null, meaning that the image is not available, or the developer did not
 * supply an image.
 */
	public Image getImage() {
		return img;
	}

/**
 * Sets the contents of this ImageItem.
 * An IllegalArgumentException is thrown if the new image is mutable. 
 * Note that a null value of image is legal.
 * 
 * @param image image to be placed in this ImageItem.
 * 
 * @throws IllegalArgumentException if the image is a mutable image.
 */
	public void setImage(Image image) {
		synchronized (Display.LCDUILock) {
			setImageImpl(image);
			// Reaches the native screen only when the item already has a Form owner.
			repaint();
		}
	}

/**
 * Get the alternate text in case this ImageItem has no image.
 */
	public String getAltText() {
		return altText;
	}

/**
 * Set the alternate text for this ImageItem.
 *   
*@param text text string for this ImageItem.
 */
	public void setAltText(String text) {
		synchronized (Display.LCDUILock) {
			// Stores the text only; no native refresh is requested here.
			setAltTextImpl(text);
		}
	}

	/**
	 * Gets the layout directive. See {@link #setLayout(int)}.
	 */

	public int getLayout() {
		return layout;
	}

/**
 * Sets the layout directive used for placing this ImageItem on the 
 * screen. Note that unused bits in the parameter must be zero. 
 * (i.e, follow the rule:
 * (layout & ~(LAYOUT_DEFAULT | LAYOUT_CENTER | LAYOUT_LEFT | LAYOUT_RIGHT |
 *  LAYOUT_NEWLINE_BEFORE | LAYOUT_NEWLINE_AFTER)) == 0.
 * Otherwise, IllegalArgumentException will be thrown 
 * to notify the invalid layout directive.
 * 
 * @param layout bitmask composed of {@link #LAYOUT_DEFAULT},
 *  {@link #LAYOUT_CENTER}, {@link #LAYOUT_LEFT}, {@link #LAYOUT_RIGHT},
 *  {@link #LAYOUT_NEWLINE_BEFORE}, and {@link #LAYOUT_NEWLINE_AFTER}. 
 * 
 * @throws IllegalArgumentException if unused bits are set. 
 */

	public void setLayout(int layout) {
		synchronized (Display.LCDUILock) {
			setLayoutImpl(layout);
			repaint();
		}
	}

	/**
	 * Sets the label for this item.
	 * If the label is null, then no label is attached to this item.
	 * @param label the label string
	 */

	public void setLabel(String label) {
		synchronized (Display.LCDUILock) {
			// Item.setLabel may already update the label through the owner; the Form refresh
			// afterwards runs whether or not the label changed.
			super.setLabel(label);
			repaint();
		}
	}

/**Tells whether this item can be grouped in a line with the specified 
 * Item. This method is supposed to tell whether the item is one of grouped
 *  Items or none.
 * @param item item to check 
 * @return boolean true for grouped item, false for ungrouped item.
 */
	boolean isGrouped(Item item) {
		// A null or non-groupable item never groups. Example: two items inserted into the same
		// TaGLayout share layouts[0] and group. Two items not yet inserted both hold null there,
		// so they also compare equal.
		if (item == null || !item.isGroupable()) {
			return false;
		}

		return item.layouts[0] == layouts[0];
	}

	boolean isGroupable() {
		return true;
	}

	/**
	 * Overrides Item's default of true, so this item reports that it does not accept focus.
	 */
	boolean takesFocus() {
		return false;
	}

	int getHeight() {
		// Before the item is placed in a layout, its height is 0.
		if (layouts[0] == null) {
			return 0;
		}
		return layouts[0].getHeight();
	}

	int setWidth(int w) {
		if (layouts[0] == null) {
			return 0;
		}
		// Passes the width to the shared layout, which returns its height for that width.
		return layouts[0].setWidth(w);
	}

	void paint(Graphics g) {
		if (layouts[0] != null) {
			// Paints with the background erased and without inversion.
			layouts[0].paint(g, true, false);
		}
	}

/**
 * Sets a new image to this ImageItem.
 *  An IllegalArgumentException is thrown if the img is mutable.
 */
	private void setImageImpl(Image img) {
		if (img != null && img.isMutable()) {
			throw new IllegalArgumentException();
		}

		this.img = img;
	}

	private void setLayoutImpl(int layout) {

		int allowedlayout = LAYOUT_DEFAULT | LAYOUT_LEFT | LAYOUT_RIGHT |
		LAYOUT_CENTER | LAYOUT_NEWLINE_BEFORE | LAYOUT_NEWLINE_AFTER;
		// The allowed mask is 0x303. Example: 0x0103 (center plus newline before) passes, while
		// 0x0004 has a bit outside the mask and throws.
		if ((layout & ~allowedlayout) != 0) {
			throw new IllegalArgumentException();
		}
		this.layout = layout;
	}

	private void setAltTextImpl(String text) {
		altText = text;
	}


	void showNativeObject(int itemID) {
		// Ignores itemID; the layout reads the current label, image and layout from this item.
		layouts[0].showNativeItems(this);
	}

	void deleteNativeObject() {
		// Zeroes the native ids that TaGLayout recorded when it showed this item.
		itemLabelGuiId = 0;
		itemGuiId = 0;
		extraItemGuiId = 0;
	}



	private void repaint() {
		// The cast requires the owner to be a Form. A null owner means the item is on no screen,
		// so nothing is refreshed.
		Form form = (Form) getOwner();
		if (form != null) {
			form.updateNativeScreen(this);
		}
	}
}
