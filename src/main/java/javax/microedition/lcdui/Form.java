package javax.microedition.lcdui;

/**
 * A Form is a <code>Screen</code> that can contain a mixture of items: images,
 * read-only text fields, editable text fields, editable numeric fields, string
 * items, gauges, choice groups, and custom items.
 * <p>
 * The implementation manages the placement, traversal and scrolling of the
 * items contained within the Form.
 */

public class Form extends Screen {

	/**
	 * The max number of items, read from the "max_form_items" system property.
	 */
	private static final int MAX_SIZE;
	static {
		MAX_SIZE = Integer.parseInt(System.getProperty("max_form_items")); //$NON-NLS-1$
	}
    private static final int GROW_SIZE = 4;   
    private int prevFormGuiId = 0;
    private int curFormGuiId = 0;

    /** items in the form. */
    private Item[] items;
    /** number of items in the form. */
    private int numOfItems;
    private int curItemIndex = -1;

    /** the item state listener that has been registered. */
    private ItemStateListener itemStateListener;

	/**
	 * Creates a new, empty <code>Form</code>, specifying its title.
	 *
	 * @param title the Form's title
	 */
	public Form(String title) {
      	this(title, null);
	}

	/**
	 * Creates a new <code>Form</code>, specifying its title and the items that
	 * it initially contains. The array of items may be null, which is treated
	 * as if it were a zero-length array.
	 *
	 * @param title the Form's title
	 * @param initItems the Form's initial contents
	 */

	public Form(String title, Item[] initItems) {
		super(title);

        synchronized (Display.LCDUILock) {
            if (initItems == null) {
                items = new Item[GROW_SIZE];
                return;
            }

            items = new Item[initItems.length > GROW_SIZE ? initItems.length
                    : GROW_SIZE];
            for (int i = 0; i < initItems.length; ++i) {
                if (initItems[i].getOwner() != null) {
                    throw new IllegalStateException();
                }
            }

            // group initItems into groups
            numOfItems = initItems.length;
            TaGLayout tl = null;
            for (int i = 0; i < numOfItems; ++i) {
                initItems[i].setOwner(this);
                if(initItems[i].isGroupable()) {
                    if (tl == null) {
                        tl = new TaGLayout(CONTENT_FONT);
                    }
                    tl.insert(null, initItems[i]);
                } else {
                    tl = null;
                }
                items[i] = initItems[i];
            }
        }
	}

	/**
	 * Appends the specified <code>Item</code> to the end of this
	 * <code>Form</code>. After the <code>Item</code> has been added
	 * to the <code>Form</code>, calls to its <code>Item.getOwner()</code>
	 * method will return this <code>Form</code>.
	 *
	 * @param item the item to be added
	 * @return the assigned index of the item within the <code>Form</code>
	 */

	public int append(Item item) {
        synchronized (Display.LCDUILock) {
            if (item.getOwner() != null) {
                throw new IllegalStateException();
            }
            return insertImpl(numOfItems, item);
        }
	}

	/**
	 * Appends the specified string to the <code>Form</code> by calling
	 * <code>append(Item)</code> with an argument of
	 * <code>new StringItem(null, str)</code>.
	 *
	 * @param str the String to be added.
	 * @see javax.microedition.lcdui.Form#append(Item)
	 * @exception NullPointerException if <code>str</code> is <code>null</code>
	 */
	public int append(String str) {
        if (str == null) {
            throw new NullPointerException();
        }
        synchronized (Display.LCDUILock) {
            return insertImpl(numOfItems, new StringItem(null, str));
        }
	}

	/**
	 * Appends the specified <code>Image</code> to the <code>Form</code>
	 * by calling <code>append(Item)</code> with an argument of
	 * <code>new ImageItem(null, img, ImageItem.LAYOUT_DEFAULT, null)</code>.
	 *
	 * @param img the <code>Image</code> to be added.
	 * @see javax.microedition.lcdui.Form#append(Item)
	 * @see javax.microedition.lcdui.ImageItem#ImageItem(String, Image,
	 * int, String)
	 *
	 * @exception NullPointerException if <code>img</code> is
	 * <code>null</code>
	 */
	public int append(Image img) {
        if (img == null) {
            throw new NullPointerException();
        }
        synchronized (Display.LCDUILock) {
            return insertImpl(numOfItems, new ImageItem(null, img, ImageItem.LAYOUT_DEFAULT, null));
        }
	}

	/**
	 * Inserts the specified <code>Item</code> into this <code>Form</code>
	 * before the <code>Item</code> currently at the specified index.  Note
	 * that this works quite differently from
	 * <code>List.insert()</code> in that the argument is the <i>before</i>
	 * index rather than the after index.
	 *
	 * <p>After the <code>Item</code> has been added to the
	 * <code>Form</code>,
	 * calls to its <code>Item.getOwner()</code> method will
	 * return this <code>Form</code>.</p>
	 *
	 * <p>In order to insert into the beginning of this
	 * <code>Form</code>, the <code>itemNum</code> argument should be
	 * zero; to insert into the end of this <code>Form</code>
	 * just call the <code>append(Item)</code> method.</p>
	 *
	 * @param itemNum the index of the addition position
	 * @param item    the item to be inserted
	 * @throws IndexOutOfBoundsException if (itemNum < 0) || (itemNum >
	 * size())
	 * @throws NullPointerException if <code>item</code> is <code>null</code>
	 */
	public void insert(int itemNum, Item item) {
        synchronized( Display.LCDUILock ){
            if (item.getOwner() != null) {
                throw new IllegalStateException();
            }
            if (itemNum < 0 || itemNum > numOfItems) {
                throw new IndexOutOfBoundsException();
            }
            insertImpl(itemNum, item);
        }
	}

	/**
	 * Deletes the <code>Item</code> referenced by <code>itemNum</code>
	 * from this <code>Form</code>.  This reduces
	 * <code>size()</code> by one.
	 *
	 * @param itemNum the index of the deletion position
	 * @throws IndexOutOfBoundsException if (itemNum < 0) or (itemNum >=
	 * size())
	 */
	public void delete(int itemNum) {
        synchronized( Display.LCDUILock ){
            if (itemNum < 0 || itemNum >= numOfItems) {
                throw new IndexOutOfBoundsException();
            }

            Item item = items[itemNum];
            // if the item is removed from a group, remove it from the group
            if (item.isGroupable()) {
                // use the first layout in the groupable.
                ((TaGLayout)(item.layouts[0])).delete(item);
            }
            // deleting an ungroupable item may affect its neighbors,
            // which might need to be re-grouped.
            else {
                if((itemNum > 0) && (itemNum < numOfItems-1)) {
                    if (items[itemNum-1].isGroupable() &&
                            items[itemNum+1].isGroupable()) {
                        TaGLayout tag = (TaGLayout)(items[itemNum-1].layouts[0]);
                        for(int i = itemNum+1; i < numOfItems; ++i) {
                            if(items[i].isGrouped(items[itemNum+1])) {
                                tag.insert(null, items[i]);
                            } else {
                                break;
                            }
                        }
                    }
                }
            }

            item.setOwner(null);

            --numOfItems;
            if (itemNum < numOfItems) {
                System.arraycopy(items, itemNum+1, items, itemNum, numOfItems - itemNum);
            }
            // prevent the leak
            items[numOfItems] = null;
            updateNativeScreen(item, true, true);
        }
	}

	/**
	 * Sets the <code>Item</code> referenced by <code>itemNum</code>
	 * within this <code>Form</code> to the given <code>item</code>.
	 * Any previous value is replaced.  After the new <code>item</code>
	 * has been added to the <code>Form</code>, calls to its
	 * <code>Item.getOwner()</code> method will return this
	 * <code>Form</code>.
	 *
	 * @param itemNum the index of the replacement position
	 * @param item    the item to be set
	 *
	 * @throws IndexOutOfBoundsException if (itemNum < 0) or (itemNum >=
	 * size())
	 * @throws NullPointerException if <code>item</code> is <code>null</code>
	 */
	public void set(int itemNum, Item item) {
        synchronized( Display.LCDUILock ){
            if (item.getOwner() != null) {
                throw new IllegalStateException();
            }
            if (itemNum < 0 || itemNum >= numOfItems) {
                throw new IndexOutOfBoundsException();
            }
            setImpl(itemNum, item);
        }
	}

	/**
	 * Gets the <code>Item</code> referenced by <code>itemNum</code>
	 * within this <code>Form</code>.
	 *
	 * @param itemNum the index of the position of the <code>Item</code>
     * to be returned
	 * @return the item at the position referenced by <code>itemNum</code>
	 * @throws IndexOutOfBoundsException if (itemNum < 0) or (itemNum >=
	 * size())
	 */
	public Item get(int itemNum) {
        synchronized( Display.LCDUILock ){
            if (itemNum < 0 || itemNum >= numOfItems) {
                throw new IndexOutOfBoundsException();
            }
            return items[itemNum];
        }
	}

	/**
	 * Sets an <code>ItemStateListener</code> for this
	 * <code>Form</code>, replacing any previous
	 * <code>ItemStateListener</code> that might have been set.
	 *
	 * <p><code>Item</code>s contained in this <code>Form</code> will invoke the
     * <code>ItemStateListener</code> when user interactions occur with
	 * any of those <code>Item</code>s that may result in a
	 * change to their internal state.</p>
     *
     * @param iListener a new listener, or <code>null</code>
     * to deregister the current listener
	 */
	public void setItemStateListener(ItemStateListener iListener) {
        synchronized( Display.LCDUILock ){
            itemStateListener = iListener;
        }
	}

	/**
	 * Returns the current number of <code>Item</code>s in this
	 * <code>Form</code>.
	 *
	 * @return the number of the <code>Item</code>s of this
	 * <code>Form</code>
	 */
	public int size() {
        return numOfItems;
	}

	/////////////////// Package-Private Methods ////////////////////

	ItemStateListener getItemStateListener() {
	    return itemStateListener;
	}

	/////////////////// Private Methods ////////////////////

	private int insertImpl(int index, Item item) {
        //Check the MAX_SIZE to return the right index.
        if (numOfItems == MAX_SIZE) {
            throw new IllegalArgumentException(
                    new StringBuffer().append("Exceed platform limit ").append( //$NON-NLS-1$
                            MAX_SIZE).toString());
        }

        if (items.length == numOfItems) {
            // reallocate a new array
            Item[] list = new Item[numOfItems + GROW_SIZE];

            // low part of the array
            System.arraycopy(items, 0, list, 0, index);

            // high part of the array
            System.arraycopy(items, index, list, index + 1, numOfItems - index);

            items = list;
        } else {
            System.arraycopy(items, index, items, index + 1, numOfItems - index);
        }

        ++numOfItems;
        items[index] = null;

        setImpl(index, item);
        return index;
    }

	private void setImpl(int index, Item item) {
        Item oldItem = items[index];

        TaGLayout tag;

        if(item.isGroupable()) {
            if (oldItem != null && oldItem.isGroupable()) {
                tag = ((TaGLayout)(oldItem.layouts[0]));
                tag.set(oldItem, item);
            }
            // the new item will be put in the next
            // item's group
            else if ((index + 1 < numOfItems) && items[index + 1].isGroupable()) {
                tag = ((TaGLayout)(items[index + 1].layouts[0]));
                tag.insert(items[index + 1], item);

                if(curItemIndex == index + 1 && tag.get(item) == 0) {
                    curItemIndex = index;
                }
            }
            // the new item will be put in the group of
            // the previous item
            else if (index > 0 && items[index - 1].isGroupable()) {
                tag = ((TaGLayout)(items[index - 1].layouts[0]));
                tag.insert(null, item);

                if(curItemIndex == index - 1 && tag.getSize() >= 3) {
                    curItemIndex = index;
                }
            }
            else {
                // now we know the item will not be grouped
                // with its neighbor, and we need to explicitly
                // create a group.
                tag = new TaGLayout(CONTENT_FONT);
                tag.insert(null, item);
            }
        } else {
            if(oldItem != null && oldItem.isGroupable()) {
                tag = (TaGLayout)(oldItem.layouts[0]);
                tag.delete(oldItem);
            }

            // a non-groupable item splits the group of its neighbors;
            // the items after it move to a new group
            if((index > 0) && (index + 1 < numOfItems)) {
                if(items[index-1].isGrouped(items[index+1])) {
                    TaGLayout tagNext;
                    tag = (TaGLayout)(items[index-1].layouts[0]);
                    tagNext = new TaGLayout(CONTENT_FONT);
                    for(int i = index+1; i < numOfItems; ++i) {
                        if(items[i].isGrouped(items[index-1])) {
                            tag.delete(items[i]);
                            tagNext.insert(null, items[i]);
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        item.setOwner(this);
        items[index] = item;
        if (oldItem != null) {
            oldItem.setOwner(null);
        }
        updateNativeScreen(item, false, true);
	}

    void keyPressed(int keyCode) {
        ItemStateListener isl = null;
        Item curItem = null;

        synchronized (Display.LCDUILock) {
            // the form does not have any item.
            if(numOfItems == 0) { return; }

            // We encode the index in the keyCode
            int itemKeyCode = keyCode >> 16;
            int itemIndex = keyCode & 0xffff;
            // the key event may be obsolete by the time it is processed
            if (itemIndex >= numOfItems) { return; }

            curItem = items[itemIndex];
            if (curItem.keyPressed(itemKeyCode)) {
                isl = itemStateListener;
            }
        }
        // isl is determined synchronously and might become out of date
        // before the callback to the MIDlet.
        if (isl != null) {
            try{
                synchronized( Display.calloutLock){
                    isl.itemStateChanged(curItem);
                }
            }catch( Throwable thr){
                Display.handleThrowable( thr);
            }
        }
    }

    void keyTyped(char ch) {
        synchronized (Display.LCDUILock) {
            if(curItemIndex != -1) {
                items[curItemIndex].keyTyped(ch);
            }
        }
    }

    void updateNativeScreen(Item item) {
        updateNativeScreen(item, false, false);
    }

    private void updateNativeScreen(Item item, boolean deleted, boolean synchronize) {
        updatePending = true;
        if (isShown()) {
            synchronized (Display.LCDUILock) {
                if (isShown()) {
                    if(synchronize){
                        // Read the data from native objects to the items
                        // before the native objects are recreated
                        for (int i = 0; i < numOfItems; i++) {
                            if(!(items[i] instanceof StringItem)
                                    && !(items[i] instanceof ImageItem)) {
                                items[i].syncNativeObject();
                            }
                        }
                    }
                    super.undockFormScreen();
                    deleteContainer0();
                    for (int i = 0; i < numOfItems; i++) {
                        items[i].deleteNativeObject();
                    }
                    for (int i = 0; i < numOfItems; i++) {
                        items[i].createNativeObject();
                    }
                    // delete the removed item's native object after
                    // all items have been recreated
                    if(deleted && item != null) {
                        item.deleteNativeObject();
                    }
                    showItems();
                    if (prevFormGuiId > 0)
                        removeContainerFromScreen0(prevFormGuiId);
                    updatePending = false;
                    super.dockFormScreen();
                }
            }
        }
    }

	 static final void itemStateChanged(Item item, ItemStateListener isl) {
	        if (isl != null && item != null) {
	            try{
					synchronized( Display.calloutLock){
						isl.itemStateChanged(item);
					}
	            }catch( Throwable thr){
	                Display.handleThrowable( thr);
	            }
	        }
	    }

    void showNotify(Display d) {
        currentDisplay = d;
    }

    void hideNotify(Display d) {
        currentDisplay = null;
    }

    private void showItems() {
        // Save the previous container's ID and create a new container
        prevFormGuiId = curFormGuiId;
        curFormGuiId = createContainer0(getTitle() == null ? "" : getTitle(), numOfItems); //$NON-NLS-1$
        for (int i = 0; i < numOfItems; i++) {
            items[i].showNativeObject(i);
        }
    }

    int getScreenGuiId() {
        return getScreenGuiId0();
    }

    void showNativeScreen() {
        synchronized (Display.LCDUILock) {
            for (int i = 0; i < numOfItems; i++) {
                items[i].createNativeObject();
            }
            showItems();
        }
        super.showNativeScreen();
    }

    void hideNativeScreen() {
        super.hideNativeScreen();
        synchronized (Display.LCDUILock) {
            deleteContainer0();
            removeContainerFromScreen0(curFormGuiId);
            for (int i = 0; i < numOfItems; i++) {
                items[i].deleteNativeObject();
            }
        }
    }

	/**
	 * Synchronizes the contents and attributes.
	 */
	void syncContent(int itemIndex) {
		synchronized (Display.LCDUILock) {
			items[itemIndex].syncNativeObject();
		}
	}

   private native int createContainer0(String title, int itemsCount);
   private native void deleteContainer0();
   private native void removeContainerFromScreen0(int guiId);
   private native int getScreenGuiId0();
}
