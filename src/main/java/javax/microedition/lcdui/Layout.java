/*
 * The contract for an object that sizes, paints and natively shows items. Items keep it in
 * layouts[0], call setWidth to get a height back and call showNativeItems to put themselves on the
 * native screen. TaGLayout implements it in this package.
 */
package javax.microedition.lcdui;

interface Layout {
	/**
	 * Retrieves current display width.
	 * @return the current width of the component, in pixels 
	 */
	public abstract int getWidth();
	/**
	 * Set newWidth as current display width.
	 * @param w display width.
	 * @return the new preferred height of the component, 
	 *   after the width has been set
	 */
	public abstract int setWidth(int w);
	
	/**
	 * Gets the current height of the component.
	 * @return The height of this component in pixels.
	  */
	public abstract int getHeight();
	
	/**
	 * Sets the maximum height for the component.
	 * @param h height of this component in pixels. 
	 */
	public abstract void setMaxHeight(int h);
	
	/**
	 * The line space of the layout. It doesn't include the
	 * Item space.
	 * @return the line height.
	 */
	public abstract int getLineHeight();
	
	/**
	 * Paint the layout on the given graphics.
	 * @param g
	 * @param eraseBgrnd
	 * @param inverted 
	 */
	public abstract void paint(Graphics g, boolean eraseBgrnd, boolean inverted);
	
	/**
	 * Show the layout on native side.
	 * @param item
	 */
	public abstract void showNativeItems(Item item);
}
