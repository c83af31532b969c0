package javax.microedition.lcdui;

/** TextField class. Class derives from Item and relies on the features that
 *  Item provides. Additionnaly, keeps a character buffer and a buffer maximum
 *  size, plus a non-negative integer value indicating the maximum allowed size
 *  for the character buffer. The caret position is represented by an integer
 *  indicating the insertion position for new characters. */
public class TextField extends Item {

    /**
     * The per-owner limit is parsed at class load but not used by any code in this class.
     */
    private static final int MAX_PER_OWNER = Integer.parseInt(
            System.getProperty("max_string_input_objects"));
    /**
     * This uses the same system property as TextBox, so both share one character cap.
     */
    private static final int MAX_CHARS = Integer.parseInt(
            System.getProperty("max_string_input_chars"));
    
    /** Any characters are allowed. */
    public static final int ANY = 0;
    /** Pointer to a string followed by @ followed by another string . */
    public static final int EMAILADDR = 1; 
    /** Numeric input only. Subset of characters legally found in decimal representation. */
    public static final int NUMERIC = 2; 
    /** Phone number format. */
    public static final int PHONENUMBER = 3; 
    /** Pointer to a normal URL (http or https, for instance). */
    public static final int URL = 4; 
    /** The field data is sensitive and should not be shown on the display as it is entered. */
    public static final int PASSWORD = 0x00010000; 
    /** Mask for extracting the input mode type from the flags. */
    public static final int CONSTRAINT_MASK = 0x0000FFFF; 
    
    private int maxSize;
    private int caretPosition;
    private int constraints;
    private char[] buffer;
    private int textLen;

    /** Constructor to allow the construction of a TextField object with
     *  all mandatory and optional elements with a single explicit call.
     * @param label - the Screen's label
     * @param text - the TextField's text content
     * @param maxSize - the maximum number of characters to be stored in this Screen
     * @param constraints - the constraints for the content editing. */
    public TextField(String label, String text, int maxSize,int constraints) {
        super(label);

        if ((maxSize <= 0) || !isValidConstraint(constraints)) {
            throw new IllegalArgumentException();
        }

        this.maxSize = maxSize > MAX_CHARS ? MAX_CHARS : maxSize;
        
        if (text == null) {
            textLen = 0;
            buffer = new char[this.maxSize];
        } else {
            textLen = text.length();
            // As in TextBox, the check uses the requested maxSize, so over-cap text is truncated
            // to MAX_CHARS below.
            if (textLen > maxSize || !isValidString(constraints, text)) {
                throw new IllegalArgumentException();
            }
            // <"If the unconstrainted length of the string (i.e., the total number of possible input characters) exceeds the maximum size, the string is truncated.">
            if (textLen > this.maxSize) textLen = this.maxSize;
            buffer = new char[this.maxSize];
            text.getChars(0, textLen, buffer, 0);
        }
        // The caret starts at zero, unlike TextBox; each edit then moves it as TextBox does.
        caretPosition = 0; /* initial caret at the beginning of text */
        this.constraints = constraints;
    }

    /** Get a copy of the contents of the TextField's String. Getting the string
     *  value is equivalent to copying the array value using getChars and
     *  creating a string from the array. */
    public String getString()
    {
        synchronized(Display.LCDUILock) {
            return new String(buffer, 0, textLen);
        }
    }

    /** Set the contents of the string buffer of TextField. Set the TextField's
     *  string content to the characters in the given string. (It is equivalent
     *  to copying the string to an array of characters and calling the
     *  setChars method.) */
    public void setString(String text) {

        synchronized(Display.LCDUILock) {
            if (text == null) {
                textLen = 0;
            } else {
                int len = text.length();
                if (len > maxSize || !isValidString(constraints, text)) {
                    throw new IllegalArgumentException();
                }
                text.getChars(0, len, buffer, 0);
                textLen = len;
            }
            caretPosition = textLen;

            // Every mutation ends with refreshItem, which pushes the change to the owning Form, if
            // any.
            refreshItem();
        }
    }

    /** Copy the contents of the TextField's string content into a character array
     *  starting at index zero. Array elements beyond the characters copied are
     *  left unchanged. */
    public int getChars(char data[])
    {
        synchronized(Display.LCDUILock) {
            System.arraycopy(buffer, 0, data, 0, textLen);
            return textLen;
        }
    }

    /** Set the TextField's string content from the characters in the given character
     *  array, which may not exceed maxSize in length. Set the TextField's string
     *  content to the characters in the given string. */
    public void setChars(char data[], int offset, int length) {
    
        synchronized(Display.LCDUILock) {
            // A null data array reaches the native validator before the null branch.
            if (length > maxSize ||!isValidChars(constraints, data, offset, length) ) throw new IllegalArgumentException();
            if (data == null) {
                textLen = 0;
            } else {
                System.arraycopy(data, offset, buffer, 0, length);
                textLen = length;
            }
            caretPosition = textLen;
            refreshItem();
        }
    }

    /** Insert a string into the TextField's string content at the position indicated.
     *  The string parameter is inserted into the TextField's string content,
     *  at the position indicated by position. Position zero corresponds to
     *  the beginning of the string. The length of the contents in the TextField
     *  increases by the length of the inserted string. */
    public void insert(String src, int position) {
        int length = src.length();
        synchronized(Display.LCDUILock) {
            if (position < 0) {
                position = 0;
            } else if (position > textLen) {
                position = textLen;
            }
            if (textLen + length > maxSize) throw new IllegalArgumentException();
            System.arraycopy(buffer, position, buffer,  
                    position + length, textLen - position);
            src.getChars(0, length, buffer, position);
            // A rejected insert shifts the tail back; textLen is still the old value, so the
            // visible content is unchanged.
            if (!isValidChars(constraints, buffer, 0, textLen + length)) {
                System.arraycopy(buffer, position + length, buffer, 
                        position, textLen - position);
                throw new IllegalArgumentException();
            }
            textLen += length;
            caretPosition = position + length;
            refreshItem();
        }
    }

    /** Insert a character array into the TextField's char buffer at the position indicated.
     *  The array parameter is inserted into the TextField's char buffer, starting
     *  at the start index, at the position indicated by position. Position zero
     *  corresponds to the beginning of the char buffer. The length of the contents
     *  in the TextField increases by length, the length of the characters inserted. */
    public void insert(char[] data, int offset, int length, int position) {
    
        if (length < 0) throw new ArrayIndexOutOfBoundsException();
        if (length == 0) return;
        synchronized(Display.LCDUILock) {
            if( position < 0) {
                position = 0;
            } else if( position > textLen) {
                position = textLen;
            }
            if( textLen + length > maxSize ) {
                throw new IllegalArgumentException();
            }
            System.arraycopy(buffer, position, buffer, 
                    position + length, textLen - position);
            System.arraycopy(data, offset, buffer, position, length);
            if (!isValidChars(constraints, buffer, 0, textLen + length)) {
                System.arraycopy(buffer, position + length, buffer, 
                        position, textLen - position);
                throw new IllegalArgumentException();
            }
            textLen += length;
            caretPosition = position + length;
            refreshItem();            
        }        
    }

    /** Delete characters from the character buffer of the TextField. Deletion occurs
     *  starting at the specified string offset and proceeding toward larger string indices. Specifically, this method
     *  removes the length characters beginning at
     *  index offset.  */
    public void delete(int offset, int length) {
        
        // A zero-length delete skips the bounds check entirely.
        if (length == 0) return; 
        synchronized(Display.LCDUILock)
        {
            if( offset < 0 || length < 0 || offset + length > textLen)
                throw new StringIndexOutOfBoundsException();
            if (length < textLen)
                System.arraycopy(buffer, offset + length, buffer,offset, 
                        textLen - (offset + length));
            textLen -= length;
            caretPosition = offset;
            refreshItem();
        }
    }

    /** Get the maximum size (number of characters) that can be contained in this TextField. The value returned
     *  may be greater than the one passed into the TextField constructor,
     *  as the implementation may choose to use a larger value.  */
    public int getMaxSize() {
        return maxSize;
    }

    /** Set the maximum size (number of characters) that can be contained in this
     *  TextField. If the current content of the TextField is larger than maxSize,
     *  then it is truncated to fit. The value returned by getMaxSize will 
     *  reflect the value actually set. */
    public int setMaxSize(int maxSize) {

        if( maxSize <= 0)
            throw new IllegalArgumentException();
        
        if(maxSize > MAX_CHARS)
            maxSize = MAX_CHARS;

        synchronized(Display.LCDUILock)
        {
            // A request equal to the current size, after clamping, returns without reallocating.
            if(maxSize == this.maxSize)
                return maxSize;
            char[] tmpBuffer = new char[maxSize];
            // Shrinking truncates the content to the new size.
            if (maxSize < textLen)
                textLen = maxSize;
            if (caretPosition > textLen)
                caretPosition = textLen;
            System.arraycopy(buffer, 0, tmpBuffer, 0, textLen);
            buffer = tmpBuffer;
            this.maxSize = maxSize;
            refreshItem();
            return this.maxSize;
        }
    }

    /** Return the number of characters that are currently stored in this
     *  TextField's content.  */
    public int size()
    {
        return textLen;
    }

    /**
     * Get the current horizontal position of the text input caret.
     * @return - the text input caret's position.
     */
    public int getCaretPosition() {
        return caretPosition;
    }

    /**
     * Set a new set of input constraints for this TextField. The constraints restrict
     * the set of characters accepted for input and/or the text layout in the
     * TextField. If the contents of the buffer do not match the new constraints,
     * the buffer is cleared when the constraints are applied.
     * @param constraints - the int representing the new input constraints.
     * @throws IllegalArgumentException if the constraints parameter is invalid.
     */
    public void setConstraints(int constraints) {
        if (!isValidConstraint(constraints)) throw new IllegalArgumentException();
        synchronized(Display.LCDUILock) {
            this.constraints = constraints;
            // Content that no longer fits the new constraints is cleared, not rejected.
            if (!isValidChars(constraints, buffer, 0, textLen)) {
                textLen = 0;
                caretPosition = 0;
            }
            refreshItem();
        }
    }

    /**
     * Get the current input constraints for this TextField.
     * @return - the int representing the current input constraints.
     */
    public int getConstraints() {
        return constraints;
    }

    /** Sets the label of this Item. Any previous label is replaced.
     * @param label - the new label string.
     */
    public void setLabel(String label)
    {
        synchronized(Display.LCDUILock)
        {
            super.setLabel(label);
            refreshItem();
        }
    }
    
    
    /**
     * Create native object.
     */
    void createNativeObject() {
        
    	// The unlocked check is repeated under the lock, so two threads cannot both create a
    	// native object.
    	if (itemGuiId > 0)
    		return;
    	
    	synchronized(Display.LCDUILock) {
    		
    		if (itemGuiId > 0)
    			return;
    		
            String label = getLabel();       
            if (label == null) {
            	label = "";
            }
            itemGuiId = createNativeObject0(label,buffer, textLen, maxSize, constraints);
    	}
    }
    
    /**
     * Show native object.
     */
    void showNativeObject(int itemID) {

        String label = getLabel();        
        if (label == null) {
            itemLabelGuiId = 0;
            showNativeObject0(null, itemID, itemGuiId);

        } else {
            StringBuffer labelBuffer = new StringBuffer();
    		// Every label except the one on the Form's first item gets a leading newline,
    		// separating it from the item above. This assumes the owner is a Form.
    		if (((Form)getOwner()).get(0) != this) {
    			labelBuffer.append("\n");
    		}
            labelBuffer.append(label);
            showNativeObject0( labelBuffer.toString(), itemID,
            itemGuiId);            
        }
    }
    
  
    /**
     * Delete native object.
     */
    void deleteNativeObject() {
    	
    	// Deletion uses the same double check, and the id is reset to 0 so a repeat call is a
    	// no-op.
    	if (itemGuiId == 0) 
    		return;
    	
    	synchronized(Display.LCDUILock) {
    		
    		if (itemGuiId == 0) {
    			return;
    		}
    		
    		deleteNativeObject0(itemGuiId);
    		itemGuiId = 0;
    	}    	
    }

    /**
     * Sync native object.
     */
    void syncNativeObject() {
    	
    	if (itemGuiId > 0) {
    		// The native item overwrites the buffer and returns the new length; nothing happens
    		// until a native object exists.
    		textLen = syncNativeObject0(buffer, itemGuiId);
    		caretPosition = textLen;
    	}
    }
    
    
    /**
     * Refresh the item.
     *
     */
    void refreshItem() {

        synchronized(Display.LCDUILock)
        {
            Form form = (Form)getOwner();
            if( form != null)
            {
                form.updateNativeScreen(this);
            }
        }
    }
    
    
    /**
     * Handle the notification of a key pressed event.
     * @param keyCode - key code
     * @return true if the content was synchronized, so that the parent needs to refresh.
     */
    boolean keyPressed(int keyCode) {
	    boolean changed = false;
	    synchronized(Display.LCDUILock) {
	        // Only FIRE syncs, and the return value tells the parent whether content may have
	        // changed.
	        if (Display.getGameAction(keyCode) == Canvas.FIRE) {
	            syncNativeObject();
	            changed = true;
	        }
	    }
	    
	    return changed;
    }

    /**
     * Set label.
     */
    void setLabelImpl(String label){
    	// Before creation the label is only stored by the superclass.
    	if ( itemGuiId != 0)
    		Screen.setTitle0(itemGuiId, label);
    }
    
    
    /************************* Native methods ****************************/
        
    private native int createNativeObject0(String label, char[] buffer, int lenOfBuffer, int maxSize, int constraints);
    private native void deleteNativeObject0(int itemGuiId); 
    private native void showNativeObject0(String label, int itemID, int itemGuiId);    
    /**
     * Sync native object.
     * @param buffer - the character array.
     * @param itemGuiId - the GuiId of the native item.
     * @return - the length of the input string.
     */
    private native int syncNativeObject0(char[] buffer, int itemGuiId);
    /**
     * Check if the string can be consistently entered under the given constraints
     * @param constraints - the constraints for the content editing.
     * @param text - the text of the String.
     * @return - indicates validity
     */
    private native boolean isValidString(int constraints, String text);
    /**
     * Check if the chars can be consistently entered under the given constraints
     * @param constraints - the constraints for the content editing.
     * @param data - the content data.
     * @param offset - the start of the chars.
     * @param length - the length of the chars.
     * @return - indicates validity
     */
    private native boolean isValidChars(int constraints, char[] data, int offset, int length);
    
    /**
     * Check if the constraints is effective
     * @return - indicates validity
     */
    private native boolean isValidConstraint(int constraints);
    
    
}
