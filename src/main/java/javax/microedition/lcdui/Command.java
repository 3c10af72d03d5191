package javax.microedition.lcdui;

/**
 * A command is shown as a button of its Displayable, in the order added. Listeners tell commands
 * apart by identity or by label, so the type and priority change nothing here.
 */
public class Command {
	public static final int SCREEN = 1;
	public static final int BACK = 2;
	public static final int STOP = 6;

	private String label;

	public Command(String label, int commandType, int priority) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
