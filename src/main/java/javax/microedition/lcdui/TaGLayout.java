/*
 * A layout that keeps an ordered, growable list of items and shows each one natively. A StringItem
 * becomes label and text widgets; an ImageItem becomes label, image and trailing-newline widgets,
 * and the returned gui ids are recorded on the item. insert and set point each placed item's
 * layouts[0] here, and delete clears it. Painting and size changes do nothing: width stays -1 and
 * height stays 0, because display is native.
 */
package javax.microedition.lcdui;

class TaGLayout implements Layout {
	/**
	 * The array capacity grows by this many slots when it is full.
	 */
	private static final int GROW_SIZE = 4;
	private Item items[];
	private int numItems;
	private short lineBreaks[] = { 0, 0 };
	private int numLines;
	private int width = -1;
	private int height;
	private int minHeight = -1;
	private int maxHeight = -1;
	private Font f;
	private int lineHeight;

	TaGLayout(Font f) {
		this.f = f;
		lineHeight = f.getHeight();
		items = new Item[GROW_SIZE];
	}

	int getSize() {
		return numItems;
	}

	/**
	 * Puts item at oldItem's position and keeps the item count.
	 */
	int set(Item oldItem, Item item) {
		int index = get(oldItem);
		item.layouts[0] = this;
		items[index] = item;
		return 0;
	}

	int insert(Item nextItem, Item item) {
		// A null nextItem appends; otherwise the new item goes just before nextItem.
		int index = nextItem == null ? numItems : get(nextItem);
		// Example: with capacity 4 and 4 items, inserting at index 1 makes an 8-slot array, copies
		// slot 0, then moves slots 1 to 3 into 2 to 4, leaving slot 1 for the new item.
		if (numItems == items.length) {
			Item[] newItems = new Item[items.length + GROW_SIZE];
			System.arraycopy(items, 0, newItems, 0, index);
			System.arraycopy(items, index, newItems, index + 1, numItems
					- index);
			items = newItems;
		} else {
			// With room left, the tail shifts right by one; System.arraycopy handles the
			// overlapping ranges.
			System.arraycopy(items, index, items, index + 1, numItems - index);
		}
		
		item.layouts[0] = this;
		items[index] = item;

		numItems++;
		return 0;
	}

	int delete(Item item) {
		item.layouts[0] = null;
		int index = get(item);
		// Removing the last item needs no shift; clearing the freed slot afterwards drops the
		// stale reference.
		if (numItems > 1 && index != numItems - 1) {
			System.arraycopy(items, index + 1, items, index, numItems - index - 1);
		} 
		numItems--;
		items[numItems] = null;
		return 0;
	}
	
	int get(Item item){	
		// Matches by identity rather than equals, and returns -1 when the item is absent.
		for (int i = 0; i < numItems; i++) {
			if (items[i] == item) {
				return i;
			}
		}
		return -1;
	}
	
	public void showNativeItems(Item item) {		
		if (item instanceof StringItem){			
			StringBuffer labelBuffer = new StringBuffer();
			String currentLabel = item.getLabel();
			if (currentLabel != null && currentLabel.length() > 0){
				// Only the Form's first item skips the leading newline.
				if (((Form)item.getOwner()).get(0) != item){
					// \n must at beginning, otherwise the right side of lable will bring out
					labelBuffer.append("\n");
				}
				labelBuffer.append(currentLabel);
				item.itemLabelGuiId = showNativeStringItemLabel(labelBuffer.toString());
			}
			
			String currentText = ((StringItem)item).getText();
			if (currentText != null && currentText.length() > 0){
				// The text gets its own widget, whether or not a label was shown.
				item.itemGuiId = showNativeStringItemText(currentText);
			}
		} else if(item instanceof ImageItem) {						
			showNativeImageItem((ImageItem)item);
		}
	}
	
	public void paint(Graphics g, boolean eraseBgrnd, boolean inverted){
		
	}
	
	public int getLineHeight(){
		return lineHeight;
	}
	
	public int getWidth(){
		return width;
	}
	
	public int getHeight(){
		return height;
	}
	
	public int setWidth(int w){		
		return height;
	}
	
	void setMinHeight(int h){
		
	}
	
	public void setMaxHeight(int h){
		
	}
	private int showNativeStringItemLabel(String text) {
		return showNativeStringItemLabel0(text);
	}
	private int showNativeStringItemText(String text) {
		return showNativeStringItemText0(text);
	}
	private void showNativeImageItem(ImageItem imgItem) {
		String label = null;
		boolean insertNewlineBeforeItem = false;

		StringBuffer labelBuffer = new StringBuffer();
		label = imgItem.getLabel();

		int layout = imgItem.getLayout();
		insertNewlineBeforeItem |= (layout & ImageItem.LAYOUT_NEWLINE_BEFORE) != 0;

		// Example: label "Pic" on an item that is not first, with LAYOUT_NEWLINE_BEFORE set, gives
		// "\nPic\n "; with no label, only "\n " is shown.
		if (label != null && label.length() > 0) {
			if (((Form)imgItem.getOwner()).get(0) != imgItem){
				//\n must at beginning, otherwise the right side of lable will bring out
				labelBuffer.append("\n");
			}

			labelBuffer.append(label);

			if (insertNewlineBeforeItem)
			{				
				labelBuffer.append("\n ");
			}
				imgItem.itemLabelGuiId = showNativeStringItemLabel0(labelBuffer.toString());			
		}else if (insertNewlineBeforeItem){
			labelBuffer.append("\n ");
			imgItem.itemLabelGuiId = showNativeStringItemLabel0(labelBuffer.toString());
		}


		Image img = imgItem.getImage();
		if (img != null){
			// Only the low byte of layout reaches native code, so the newline flags 0x0100 and
			// 0x0200 are removed and only the alignment value 0 to 3 remains.
			imgItem.itemGuiId = showNativeImageItem0(img.getNativeID(), layout & 0xFF);
		}

		// Add a new line after the image if requested
		insertNewlineBeforeItem = ((layout & ImageItem.LAYOUT_NEWLINE_AFTER) != 0);
		// The variable is reused for the newline-after flag, and the separate newline widget's id
		// goes into extraItemGuiId.
		if (insertNewlineBeforeItem)
		{
			imgItem.extraItemGuiId = showNativeStringItemText0("\n");
		}

	}
  
    /**
	 * Display a String label in the UI exactly as received
	 * @param text - the exact label to display
	 * @return guiId - the id to address the created "text item"
	 * 
	 */
  private native int showNativeStringItemLabel0(String text);
  
    /**
	 * Display a String text in the UI exactly as received 
	 * @param text - the exact text to display
	 * @return guiId - the id to address the created "text item"
	 * 
	 */
  private native int showNativeStringItemText0(String text);
  
	/**
	 * Display an Image in the UI exactly as received 
	 * @param handle - the native handle of the image
	 * @param layout - the layout of the image in the UI 
	 * @return guiId - the id to address the created image item
	 * 
	 */
  private native int showNativeImageItem0(int handle, int layout);
}
