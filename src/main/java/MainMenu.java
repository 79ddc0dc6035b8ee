/*
 * Shows the six top-level choices as an implicit list and turns each selection into a call on the
 * midlet. New Game, Select Level, High Scores, About and Instructions each open their own screen,
 * and Exit closes the application.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class MainMenu extends List implements CommandListener {
	private final gocha midlet;
	private Command exitCommand = new Command("Exit", Command.BACK, 1);
	private Command selectCommand = new Command("Select", Command.OK, 1);

    public MainMenu(gocha midlet) {
    	super("Main Menu", List.IMPLICIT);
        this.midlet = midlet;
        append("New Game", null);
        append("Select Level", null);
        append("High Scores", null);
        append("Instructions", null);
        append("About", null);
        append("Exit", null);
        addCommand(exitCommand);
        addCommand(selectCommand);
        setCommandListener(this);
    }

    /*
     * Check for commands
     */
    public void commandAction(Command c, Displayable d) {
        // Pressing the list item fires SELECT_COMMAND, and the soft key fires selectCommand. Both
        // routes dispatch on the item's label, so the strings appended in the constructor must
        // match these exactly.
        if (c == List.SELECT_COMMAND || c == selectCommand) {
            String s = getString(getSelectedIndex());
            if (s.equals("New Game")) {
            	midlet.showCharacterSelect();
            } else if (s.equals("Select Level")) {
                midlet.showSettings();
            } else if (s.equals("High Scores")) {
            	midlet.showHighScores();
            } else if (s.equals("About")) {
            	midlet.showAbout();
            } else if (s.equals("Instructions")) {
            	midlet.showInstructions();
            } else if (s.equals("Exit")) {
                midlet.destroyApp(true);
            }
        } else if (c == exitCommand) {
        	midlet.destroyApp(true);
        }
    }
}
