package javax.microedition.lcdui;

/**
 * The <code>Gauge</code> class implements a bar graph display of a value
 * intended for use as part of a <code>Form</code>.
 *
 * An interactive <code>Gauge</code> is one that responds to user input
 * to change its value.  The maximum value of a <code>Gauge</code>
 * must be a positive integer, and the current value is kept between
 * zero and the maximum value.
 */
public class Gauge extends Item {
    /**
     * Model: value of the Gauge.
     */
    private int value;
    /**
     * Model: maximum value of the Gauge.
     */
	 private int maxValue;     

    /** Model: interactive attribute of the Gauge. */
    private boolean interactive;    
    /** Model:  # of blocks of the gauge. */
    private int blockCount;
    /** Convert gauge value to block count. */
    private int valueOfEachBlock;

	/**
	 * Creates a new <code>Gauge</code>, specifying its label, interactivity
	 * mode, maximum value, and initial value.
	 * @param label String
	 * @param interactive boolean
	 * @param maxValue int
	 * @param initialValue int
	 */

	public Gauge(String label, boolean interactive, int maxValue, int initialValue) {
        super(label);
        synchronized( Display.LCDUILock ){
            this.interactive = interactive;
            value = initialValue;
            setMaxValueImpl(maxValue);
        }
	}

	/**
	 * Sets the current value of the <code>Gauge</code>.  A value less
	 * than zero is set to zero, and a value greater than the maximum
	 * value is set to the maximum value.
	 *
	 * @param newValue the new current value
	 * @see #getValue
	 */
	public void setValue(int newValue) {
        synchronized( Display.LCDUILock){
            if (value == newValue) return;

            value = newValue;

            checkValue();

            if (interactive) {
                contentChanged();
            } else {
                setNonIAGaugeValue0(itemGuiId); // update the native widget
            }
        }
	}

	/**
	 * Gets the current value of the <code>Gauge</code>.
	 * @return the current value
	 * @see #setValue
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Sets the maximum value of the <code>Gauge</code>.
	 * The given value must be greater than zero.
	 * If the current value of the <code>Gauge</code> is greater than the
	 * new maximum value, the current value will be set to the new maximum.
	 *
	 * @param newValue the new maximum value
	 * @throws IllegalArgumentException if value is zero or less than zero
	 * @see #getMaxValue
	 */
	public void setMaxValue(int newValue) {
        synchronized( Display.LCDUILock ){
            setMaxValueImpl(newValue);
        }
	}

	/**
	 * Gets the maximum value of this <code>Gauge</code>.
	 * @return the maximum value
	 * @see #setMaxValue
	 */

	public int getMaxValue() {

		return maxValue;
	}

	/**
	 * Returns the interactive mode of this gauge.
	 *
	 * @return <code>true</code> if this <code>Gauge</code> is interactive.
	 *
	 * @see #Gauge
	 */
	public boolean isInteractive() {
        return interactive;
	}


    /**
     * Set the label of the gauge.
     * @param label String
     */
    public void setLabel(String label) {
        synchronized( Display.LCDUILock ){
            super.setLabel(label);
        }
    }
	/**
	 * Called by the implementation to indicate that an interaction has
     * occurred with this <code>Gauge</code>. For an interactive
	 * <code>Gauge</code> the value is read back from the native widget.
	 *
	 * @param keyCode the key that was pressed
	 * @return <code>true</code> if the <code>Gauge</code> is interactive
	 */

    boolean keyPressed(int keyCode) {
        if(!interactive) { return false; }
		synchronized( Display.LCDUILock) {
            if (interactive) {
				// sync the data from native objects to the Gauge object
				syncNativeObject0(itemGuiId);
            }
		}
		return true;
    }

	/////////////////// Private Methods ///////////////////////////

    /**
     * Compute the block count for the gauge value.
     */
    private void setBlockCount() {
        // at most 256 blocks
        blockCount = 256;
        if (blockCount > maxValue) {
            // one block per value
            blockCount = maxValue;
        }
    }

    /**
     * Compute the gauge value for each soft key block change. Make sure
     * blockCount*valueOfEachBlock can cover the whole maxValue.
     */
    private void setBlockValue() {
        valueOfEachBlock = 1;
        if (maxValue <= blockCount) { // no need to update the value
            return;
        }

        try {
            valueOfEachBlock = maxValue / blockCount;

            if (maxValue % blockCount != 0) {
                ++valueOfEachBlock;
            }

            // count needs to be re-stated
            // in order to cover the whole range with valueOfEachBlock
            blockCount = maxValue / valueOfEachBlock;
            if ((maxValue % valueOfEachBlock) != 0) {
                ++blockCount;
            }
        } catch (ArithmeticException e) {} // never occurs here
    }

	/**
	 * Make sure the range is correct: (0 <= value <=maxValue).
	 *
	 * @return the new value
	 */
	private int checkValue() {
        if (value < 0) {
            value = 0;
        } else if (value > maxValue) {
            value = maxValue;
        }

        return value;
	}

    private void setMaxValueImpl(int maxValue) {
        if (maxValue <= 0) { throw new IllegalArgumentException(); }

        this.maxValue = maxValue;
        checkValue();
        setBlockCount();
        setBlockValue();

        contentChanged();
    }

    // Native APIs and callbacks

	void createNativeObject() {
		synchronized( Display.LCDUILock ){
			itemGuiId = createNativeObject0();
			String label = getLabel();
			if(label == null) {
				itemLabelGuiId = 0;
			} else {
				StringBuffer labelBuffer = new StringBuffer();
				Form f = (Form)getOwner();
				if(f.get(0) != this) {
					// Append separator character if this item is not the first item
					labelBuffer.append('\n');                        
				}
				labelBuffer.append(label);
				itemLabelGuiId = createNativeLabel0(labelBuffer.toString());
			}
		}
	}

	void deleteNativeObject(){
		synchronized( Display.LCDUILock ){
			itemLabelGuiId = 0;
			itemGuiId = 0;
		}
	}

    private void contentChanged() {
        Form f = (Form)getOwner();
        if (f != null) {
            f.updateNativeScreen(this);
        }
    }

    void showNativeObject(int itemID) {
        synchronized(Display.LCDUILock) {
            showNativeObject0(itemID, itemGuiId, itemLabelGuiId);
            if(!interactive && value != 0) {
                setNonIAGaugeValue0(itemGuiId); // set only for non-interactive gauge
            }
        }
    }


    /**
     * Set the item's label. The form is updated if the native object exists.
     */
    void setLabelImpl(String label) {
        if(itemGuiId != 0) {
            contentChanged();
        }
    }

	/**
	 * Synchronizes the data between MIDlet and its native wigets.
	 */
	void syncNativeObject() {
	    if(interactive) {
	        syncNativeObject0(itemGuiId);
	    }
	}

	private native int createNativeObject0();
    private native int createNativeLabel0(String label);
    private native void deleteNativeObject0(int guiId);
	private native void showNativeObject0(int itemID, int itemGuiId, int itemLabelGuiId);
	private native void syncNativeObject0(int itemGuiId);
	private native void setNonIAGaugeValue0(int itemGuiId);
}
