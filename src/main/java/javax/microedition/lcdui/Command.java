/*
 * A semantic action of the application: its label is what the phone shows on the softkey; its type
 * and priority tell the phone what kind of action it is and where to put it.
 */
package javax.microedition.lcdui;

public class Command {

	/** A command that belongs to the screen shown. */
	public static final int SCREEN = 1;

	/** A command that returns to the previous screen. */
	public static final int BACK = 2;

	/** A positive answer to the screen. */
	public static final int OK = 4;

	private final String label;
	private final int commandType;
	private final int priority;

	/**
	 * Creates a command with a label, a type and a priority.
	 *
	 * @throws NullPointerException if label is null
	 */
	public Command(String label, int commandType, int priority) {
		if (label == null) {
			throw new NullPointerException();
		}
		this.label = label;
		this.commandType = commandType;
		this.priority = priority;
	}

	public String getLabel() {
		return label;
	}
}
