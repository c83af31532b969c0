package javax.microedition.lcdui;

/**
 * TextBox class. Class derives from Screen class and relies on the features that
 * Screen provides. Additionnaly, keeps a character buffer and a buffer maximum
 * size, plus a non-negative integer value indicating the maximum allowed size
 * for the character buffer. The caret position is represented by an integer
 * indicating the insertion position for new characters.
 * */
public class TextBox extends Screen {

    /**
     * The cap is read once at class load from a system property; if the property is absent or not
     * an integer, class initialization fails and no TextBox can be created.
     */
    private static final int MAX_CHARS = Integer.parseInt(
            System.getProperty("max_string_input_chars"));

    private int maxSize;
    private int caretPosition;
    private int constraints;
    private char[] buffer;
    private int textLen;


    /**
     * Constructor to allow the construction of a TextBox object with all mandatory and optional
     * elements with a single explicit call.
     * The parameters for the screen may be null.
     * @param title - the Screen's title
     * @param text - the Textbox's text content
     * @param maxSize - the maximum number of characters to be stored in this Screen
     * @param constraints - the constraints for the content editing.
     */
    public TextBox(String title, String text, int maxSize, int constraints) {

        super(title);
        if ((maxSize <= 0) || !isValidConstraint(constraints)) {
            throw new IllegalArgumentException();
        }
        
        // The requested maxSize is clamped to MAX_CHARS. For example, a request of 5000 with
        // MAX_CHARS 1000 yields a 1000-char buffer, and getMaxSize then returns 1000.
        this.maxSize = maxSize > MAX_CHARS ? MAX_CHARS : maxSize;
        if (text == null) {
            textLen = 0;
            buffer = new char[this.maxSize];
        } else {
            textLen = text.length();
            // The length check uses the requested maxSize, not the clamped one, so text longer
            // than MAX_CHARS but within the request passes here and is cut by the truncation
            // below.
            if (textLen > maxSize || !isValidString(constraints, text)) {
                throw new IllegalArgumentException();
            }
            // <"If the unconstrainted length of the string (i.e., the total number of possible input characters) exceeds the maximum size, the string is truncated.">
            if (textLen > this.maxSize) textLen = this.maxSize;
            // The buffer is always allocated at full capacity, so later inserts and setString
            // calls never need to grow it; only setMaxSize replaces it.
            buffer = new char[this.maxSize];
            text.getChars(0, textLen, buffer, 0);
        }
        // The caret starts after the last character, so typing appends. TextField starts its caret
        // at zero instead.
        caretPosition = textLen; /* initial caret at end of text */
        this.constraints = constraints;
    }

    /**
     * Check if the string can be consistently entered under the given constraints
     * @return - indicates validity
     */
    private native boolean isValidString(int constraints, String text);

    /**
     * Check if the chars can be consistently entered under the given constraints
     * @return - indicates validity
     */
    private native boolean isValidChars(int constraints, char[] data, int offset, int length);

    /**
     * Check if the constraints is effective
     * @return - indicates validity
     */
    private native boolean isValidConstraint(int constraints);

    /** Delete characters from the character buffer of the TextBox.
     *  Deletion occurs starting at the specified string offset and proceeding toward
     *  larger string indices. Specifically, this method removes the
     *  length characters beginning at index offset.
     * @param offset - the beginning offset of the substring to be deleted.
     * @param length - the number of characters to be deleted.
     * @throws StringIndexOutOfBoundsException if offset is out of bounds or if offset plus length is greater
     * than the current contents size().
     */
    public void delete(int offset, int length) {
        // A zero-length delete returns before any bounds check, so delete(-5, 0) is accepted
        // silently and the native screen is not refreshed.
        if (length == 0) return; 
        synchronized(Display.LCDUILock) {
    	    // When offset and length are both non-negative, offset + length can only overflow past
    	    // Integer.MAX_VALUE to a negative sum, which then passes this test.
    	    if ((offset < 0) || (length < 0) || ((offset + length) > textLen)) {
    	        throw new StringIndexOutOfBoundsException();
            }
            // The shift moves the tail left over the deleted range. With textLen 10, offset 2 and
            // length 3, chars 5..9 move to 2..6 and textLen becomes 7.
            if (length < textLen) {
                System.arraycopy(buffer, offset + length, buffer, offset,textLen - (offset + length));
    	    }
    	    textLen -= length;
            // After a delete the caret sits at the start of the removed range.
            caretPosition =offset;
            updateNativeScreen();
        }
    }

    /**
     * Get a copy of the contents of the TextBox's content buffer. Getting the string value
     * is equivalent to copying the array value using getChars and
     * creating a string from the array.
     * @return string copy of the Textbox's buffer content.
     */
    public String getString() {
        synchronized(Display.LCDUILock) {
            // A new String is built from the live prefix, so callers never get a reference to the
            // internal buffer; chars past textLen are stale and are ignored.
            return new String(buffer, 0, textLen);
        }
    }

    /**
     * Set the contents of the TextBox's buffer. Set the TextBox's string content to the
     * characters in the given string. (It is equivalent to copying the string to an array
     * of characters and calling the setChars method.)
     * @param text - the source string.
     * @throws IllegalArgumentException if the number of characters in the text parameter
     * is greater than maxSize, or these characters
     *	cannot be stored given the constraints in effect.
     * Also thrown if the parameter text is too long.
     */
    public void setString(String text) {
        synchronized(Display.LCDUILock) {
            // A null text clears the content without touching the buffer; stale characters stay
            // but lie beyond textLen.
            if (text == null) {
                textLen = 0;
            } else {
                int len = text.length();
                if (len > maxSize || !isValidString(constraints, text)) {
                    throw new IllegalArgumentException();
                }
                // The new chars are written over the buffer only after validation, so a rejected
                // string leaves the old content intact.
                text.getChars(0, len, buffer, 0);
                textLen = len;
            }
            caretPosition = textLen;
            updateNativeScreen();
        }
    }

    /**
     * Copy the contents of the TextBox's content buffer into a character array starting at index zero.
     * Array elements beyond the characters copied are left unchanged.
     * @param data - the character array to receive the characters.
     * @return - the length of this TextBox.
     * @throws NullPointerException - if data is null.
     * @throws ArrayIndexOutOfBoundsException if data is not large enough for all characters in the buffer.
     */
    public int getChars(char[] data) {
        synchronized(Display.LCDUILock) {
            // Only textLen chars are copied; data must hold at least that many or arraycopy
            // throws.
            System.arraycopy(buffer, 0, data, 0, textLen);
            return textLen;
        }
    }

    /**
     * Set the TextBox's buffer contents from the specified character array, starting at array index zero.
     * The contents of the given array are copied into the TextBox's buffer.
     * @param data - the source character array.
     * @param offset - the first element in the data array to start copying.
     * @param length - the number of elements in the data array to copy.
     * @throws ArrayIndexOutOfBoundsException if the specified array is too long,
     * or if offset or length is out of range.
     * @throws IllegalArgumentException if the number of characters in the data parameter's
     * entry is greater than maxSize, or these characters cannot
     * be stored given the constraints in effect.
     */
    public void setChars(char[] data, int offset, int length) {
        synchronized(Display.LCDUILock) {
            // Validation runs before the null branch, so a null data array reaches the native
            // check first; the content is cleared only if that check accepts it.
            if (length > maxSize || !isValidChars(constraints, data, offset, length)) {
                throw new IllegalArgumentException();
            }
            if (data == null) {
	            textLen = 0;
            } else {
	            System.arraycopy(data, offset, buffer, 0, length);
	            textLen = length;
            }
            caretPosition = textLen;
            updateNativeScreen();
        }
    }

    /**
     * Insert a string into the TextBox's content buffer at the position indicated.
     * The data parameter is inserted into the TextBox's content buffer,
     * at the position indicated by position. Position zero corresponds to the beginning of the
     * character buffer. The length of the contents in the TextBox increases by the length of the inserted string.
     * @param src - the string to be inserted.
     * @param position - the position at which the data parameter is to be inserted.
     */
    public void insert(String src, int position) {

        // src is dereferenced before the lock, so a null string fails with NullPointerException
        // and leaves the state unchanged.
        int length = src.length();

        synchronized(Display.LCDUILock) {
            // Out-of-range positions are clamped rather than rejected: a negative position inserts
            // at the front and a position past the end appends.
            if (position < 0) {
                position = 0;
            } else if (position > textLen) {
                position = textLen;
            }
            if (textLen + length > maxSize) {
	            throw new IllegalArgumentException();
            }
            // The tail is opened up first and the new chars written in place, so the whole
            // prospective content can be validated as one run.
            System.arraycopy(buffer, position, buffer,position + length, textLen - position);
            src.getChars(0, length, buffer, position);
            // On rejection the tail is shifted back to close the gap. textLen has not yet changed,
            // so the content is restored; slots past textLen may keep the rejected chars.
            if (!isValidChars(constraints, buffer, 0, textLen + length)) {
                System.arraycopy(buffer, position + length, buffer,  position, textLen - position);
                throw new IllegalArgumentException();
            }
            textLen += length;
            caretPosition = position + length;
            updateNativeScreen();
        }
    }

    /**
     * Insert a character array into the TextBox's content buffer at the position indicated.
     * The data parameter is inserted into the TextBox's content buffer,
     * at the position indicated by position. Position zero corresponds to the beginning
     * of the character buffer. The length of the contents in the TextBox
     * increases by the length of the inserted string.
     * @param data - the source character array.
     * @param offset - the first element in the data array to start copying.
     * @param length - the number of elements in the data array to copy.
     * @param position - the position at which the data parameter is to be inserted.
     * @throws ArrayIndexOutOfBoundsException if the specified array is too long,
     * or if offset or length is out of range..
     * @throws IllegalArgumentException if the number of characters in the data parameter's
     * entry is greater than maxSize, or these characters cannot
     * be stored given the constraints in effect.
     */
    public void insert(char[] data, int offset, int length, int position)
    {
        // A negative length is rejected before locking, and a zero length returns before position
        // or offset are checked.
        if (length < 0) throw new ArrayIndexOutOfBoundsException();
        if (length == 0) return;
        synchronized(Display.LCDUILock) {
	    if (position < 0) {
	        position = 0;
	    } else if (position > textLen) {
	        position = textLen;
	    }
	    if (textLen + length > maxSize) {
	        throw new IllegalArgumentException();
	    }
	    System.arraycopy(buffer, position, buffer,position + length, textLen - position);
	    // Bad offset or length against data makes arraycopy throw after the tail has already
	    // moved; textLen is unchanged, so only slots beyond it are affected.
	    System.arraycopy(data, offset, buffer, position, length);
	    if (!isValidChars(constraints, buffer, 0,textLen + length)) {
	        System.arraycopy(buffer, position + length, buffer, position,textLen - position);
	        throw new IllegalArgumentException();
	    }
	    textLen += length;
	    caretPosition = position + length;
        updateNativeScreen();
        }
    }

    /**
     * Get the maximum size (number of characters) that can be contained in this TextBox.
     * The value returned may be greater than the one passed into the TextBox constructor, as
     * the implementation may choose to use a larger value. An
     * example of when this might occur is if the underlying implementation
     * uses a fixed-sized buffer (say, 100 characters), and the application
     * requests a smaller maximum size, only to replace the contents
     * of the TextBox later with a large amount of data.
     * @return - the allowed maximum size of the TextBox.
     */
    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Set the maximum size (number of characters) that can be contained in this TextBox.
     * If the current content of the TextBox is larger than maxSize,
     * then it is truncated to fit. The value actually set may be greater than the value
     * requested by the application. An example of when this might occur
     * is if the underlying implementation uses a fixed-sized buffer (say, 100 characters),
     * and the application requests a smaller maximum size, only to
     * replace the contents of the TextBox later with a large 
     * amount of data. Similarly, if the text currently in the TextBox
     * exceeds the maximum size, the actual size to which the maximum is
     * set may be larger than requested. The value returned by getMaxSize will 
     * reflect the value actually set.
     * @param maxSize the new maximum number of characters allowed in the TextBox
     * @return - the actual maximum size assigned to the TextBox; may be different than requested.
     * @throws IllegalArgumentException if maxSize is zero or less.
     */
    public int setMaxSize(int maxSize) {

        if (maxSize <= 0) {
            throw new IllegalArgumentException();
        }

        // The request is clamped to MAX_CHARS before comparing, so asking for more than the cap
        // returns the cap.
        if (maxSize > MAX_CHARS) maxSize = MAX_CHARS;

        synchronized(Display.LCDUILock) {
        // An unchanged size returns early without reallocating or refreshing.
        if(maxSize == this.maxSize) return maxSize;

        char[] tmpBuffer = new char[maxSize];
        // Shrinking below the current length truncates the content; the caret position is not
        // adjusted here.
        if (maxSize < textLen) {
	    textLen = maxSize;
        }
        System.arraycopy(buffer, 0, tmpBuffer, 0, textLen);
        buffer = tmpBuffer;
            this.maxSize = maxSize;
        updateNativeScreen();
        return this.maxSize;
        }
    }

    /**
     * Return the number of characters that are currently stored in this TextBox's
     * content buffer value.
     * @return the number of characters entered
     */
    public int size() {
        return textLen;
    }

    /**
     * Get the current horizontal position of the text input caret.
     * @return - the text input caret's position.
     */
    public int getCaretPosition() {
        // The caret is owned by the native editor, so each read refreshes the cached field from
        // native.
        caretPosition = getCaretPosition0();
        return caretPosition;
    }

    /**
     * Set a new set of input constraints for this TextBox.
     * The constraints restrict the set of characters accepted for input and/or
     * the text layout in the TextBox. If the contents of the buffer do not match the
     * new constraints, the buffer is cleared when the constraints are applied.
     * @param constraints - the int representing the new input constraints.
     * @throws IllegalArgumentException if the constraints parameter is invalid.
     */
    public void setConstraints(int constraints) {

        if (!isValidConstraint(constraints)) throw new IllegalArgumentException();

        synchronized(Display.LCDUILock) {
            // The constraints are stored before the check, so content that fails them is cleared
            // rather than the change being refused.
            this.constraints = constraints;
            if (!isValidChars(constraints, buffer, 0, textLen)) {
                textLen = 0;
            }
            updateNativeScreen();
        }
    }

    /**
     * Get the current input constraints for this TextBox.
     * @return - the int representing the current input constraints.
     */
    public int getConstraints() {
        return constraints;
    }

    /**
     * Get the GUID of the NativeScreen for the Screen
     * @return - GUID of the NativeScreen
     */
    int getScreenGuiId() {return getScreenGuiId0();}

    /** Show the native screen. */
    void showNativeScreen() {
        // A null title is passed to native as an empty string.
        showNativeScreen0(getTitle() == null ? "" : getTitle(), buffer, textLen, constraints);
        super.showNativeScreen();
    }

    /** Hide the native screen. */
    void hideNativeScreen() {
        // The superclass teardown runs before the native screen is hidden, the reverse of the show
        // order.
        super.hideNativeScreen();
        hideNativeScreen0();
    }

    /** 
     * When the user presses the Fire button, update the buffer 
     * TODO: maybe other event
     * @param keyCode - key code
     */
    void keyPressed(int keyCode) {

        synchronized(Display.LCDUILock) {
            // Content typed in the native editor is pulled back into the buffer only on FIRE;
            // until then getString returns the last synced text.
            if (Display.getGameAction(keyCode) == Canvas.FIRE) {
                syncContent(0);
            }
        }
    }

    /**
     * Synchronize the content with native screen.
     * @param itemIndex - not used by TextBox.
     */
    void syncContent(int itemIndex) {
        // The native side writes into the existing buffer and returns the new length; no bound
        // against maxSize is applied here.
        textLen = syncNativeScreen0(buffer);
    }

    /**************** Native methods ****************/

    private native void showNativeScreen0(String title, char[] buffer, int textLen, int constraints);

    private native void hideNativeScreen0();

    /**
     * Synchronize the content of TextBox.
     * @param buffer - character buffer, to update the buffer in TextBox.
     * @return - the length of new buffer.
     */
    private native int syncNativeScreen0(char[] buffer);

    /**
     * Get the GUID of NativeScreen.
     * @return - GUID of NativeScreen.
     */
    private native int getScreenGuiId0();


    /**
     * Get caret position from native.
     * @return - caret position
     */
    private native int getCaretPosition0();

}
