/*
 * Lets the player pick one of four difficulty labels, which map to midlet.targetLevel values 1 to
 * 4, then returns to the main menu. Cancelling returns to the menu without changing the level.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class SettingsScreen extends List implements CommandListener {
    private final gocha midlet;

	private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
	private Command selectCommand = new Command("Select", Command.OK, 0);

    public SettingsScreen(gocha midlet) {
    	super("Select Level", List.IMPLICIT);
        this.midlet = midlet;
        append("Beginner", null);
        append("Easy", null);
        append("Medium", null);
        append("Hard", null);
        addCommand(cancelCommand);
        addCommand(selectCommand);
        setCommandListener(this);
    }

    /*
     * Check for commands
     */
    public void commandAction(Command c, Displayable d) {
        // The implicit list fires SELECT_COMMAND when an item is pressed, so both commands are
        // treated alike and matched by label.
        if (c == selectCommand || c == List.SELECT_COMMAND) {
            String s = getString(getSelectedIndex());
            if (s.equals("Beginner")) {
            	midlet.targetLevel = 1;
            } else if (s.equals("Easy")) {
            	midlet.targetLevel = 2;
            } else if (s.equals("Medium")) {
            	midlet.targetLevel = 3;
            } else if (s.equals("Hard")) {
            	midlet.targetLevel = 4;
            }
            midlet.showMenu();
        } else {
        	midlet.showMenu();
        }
    }
}
