package javax.microedition.lcdui;

/**
 * This is the base class for all objects that can be placed on the device's display.
 * It keeps the commands, the command listener and the display on which
 * it is currently shown.
 */
public abstract class Displayable {

	/** The display on which this Displayable is currently shown. */
	Display currentDisplay;

	/** The commands available on this Displayable. */
	Command[] commands;

	/** The number of commands on this Displayable. */
    int numCommands;

	/** The listener registered by the application. */
	CommandListener listener;

    Displayable() {
    }

    /** 
     * Determines if this Displayable is currently visible on the display.
     *
     * @return true if and only if the <code>Displayable</code> is currently
     * visible on the display
     */
    public boolean isShown() {
		synchronized (Display.LCDUILock) {
			return currentDisplay == null ? false : currentDisplay.isShown(this);
		}
    }

    /**
     * Adds a command to this <code>Displayable</code>. Adding a command
     * that is already present has no effect.
     *
     * @exception NullPointerException if <code>cmd</code> is <code>null</code>
     */
	public void addCommand(Command cmd) {
        if (cmd == null) {
            throw new NullPointerException();
        }

		synchronized (Display.LCDUILock) {
			addCommandImpl(cmd);
		}
    }

    /**
     * Removes a command from this <code>Displayable</code>. Removing a
     * command that is not present has no effect.
     */
    public void removeCommand(Command cmd) {
		synchronized (Display.LCDUILock) {
			removeCommandImpl(cmd);
		}
    }

	public void setCommandListener(CommandListener l) {
		synchronized (Display.LCDUILock) {
			listener = l;
		}
	}

    void keyPressed(int keyCode) {
    }

    void keyRepeated(int keyCode) {
    }

    void keyReleased(int keyCode) {
    }

    void keyTyped(char ch) {
    }

    void pointerPressed(int x, int y) {
    }

    void pointerDragged(int x, int y) {
    }

    void pointerReleased(int x, int y) {
    }

	/**
     * Requests a repaint of the given region of this
     * <code>Displayable</code> if it is attached to a display.
	 *
	 * @see javax.microedition.lcdui.Canvas#repaint(int, int, int, int)
	 */
    void repaint(int x, int y, int width, int height) {
		if (currentDisplay != null) {
			currentDisplay.repaintImpl(this, x, y, width, height);
		}
    }

	void repaint() {
        repaint(0, 0, Display.WIDTH, Display.HEIGHT);
	}

    /**
     * Updates this <code>Displayable</code>.
     */
    abstract void paint(Graphics g);

    void showNotify(Display d) {
		synchronized (Display.LCDUILock) {
			showNotifyImpl(d);
		}

        synchronized (Display.calloutLock) {
            try{
                showNotify();
            }catch( Throwable thr){
                Display.handleThrowable( thr);
            }
        }
    }    

    void hideNotify(Display d) {
		synchronized (Display.LCDUILock) {
			hideNotifyImpl(d);
		}

        synchronized (Display.calloutLock) {
            try{
                hideNotify();
            }catch( Throwable thr){
                Display.handleThrowable( thr);
            }
        }
    }    

    void showNativeScreen() {}

    void hideNativeScreen() {}
    
    void suspendNativeScreen() {}

    void resumeNativeScreen() {}

    void showNotify() {}

    void hideNotify() {}

    void showNotifyImpl(Display d) {
		currentDisplay = d;
    }

    void hideNotifyImpl(Display d) {
        currentDisplay = null;
    }

    Command[] getCommands() {
        return commands;
    }

    int getCommandCount() {
        return numCommands;
    }

    CommandListener getCommandListener() {
        return listener;
    }

	void addCommandImpl(Command cmd) {
		for (int i = 0; i < numCommands; i++) {
            if (commands[i] == cmd) { return; }
		}

		if (commands == null || numCommands == commands.length) {
            Command[] newCommands = new Command[numCommands + 4];

            if (commands != null) {
                System.arraycopy(commands, 0, newCommands, 0, numCommands);
            }

            commands = newCommands;
        }
        commands[numCommands] = cmd;
        ++numCommands;
		if (currentDisplay != null && currentDisplay.isShown(this)) {
			currentDisplay.increaseCommandSet(cmd);
		}
	}

    void removeCommandImpl(Command cmd) {
		for (int i = 0; i < numCommands; i++) {
			if (commands[i] == cmd) {
				commands[i] = commands[--numCommands];
				commands[numCommands] = null;

				if (currentDisplay != null && currentDisplay.isShown(this)) {
					currentDisplay.decreaseCommandSet(cmd);
				}

				return;
			}
		}
    }

	/**
	 * Synchronizes the contents and attributes.
	 */
	void syncContent(int itemIndex) {
	}
}
