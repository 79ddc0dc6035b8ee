/*
 * Shows a message form that, when asked, adds a name field prefilled from game.playerName. Ok
 * stores the sanitized name and saves the game; Menu, or any command when no name is asked,
 * returns to the menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class NameEntryForm extends Form implements CommandListener {
  private final gocha game;
  private Command okCommand = new Command("Ok", Command.OK, 1);
  private Command menuCommand = new Command("Menu", Command.BACK, 1);
  private boolean askName;

  public NameEntryForm(gocha game, String title, String s, boolean askName) {
    super(title);
    this.game = game;
    this.askName = askName;
    this.append(s);
    if (askName) {
      this.append("Your name:");
      // Limited to 8 characters.
      this.append(new TextField(null, game.playerName, 8, TextField.ANY));
      this.addCommand(okCommand);
    }
    this.addCommand(menuCommand);
    this.setCommandListener(this);
  }

  public void commandAction(Command c, Displayable d) {
    if (askName) {
      if (c == okCommand) {
        // The sanitized name is what gets stored, so it cannot break the list's '#' and '*'
        // separators. A blank entry saves nothing and leaves the form open.
        String name = sanitize(((TextField) this.get(2)).getString());
        System.out.println(name);
        if (!name.equals("")) {
          game.playerName = name;
          game.saveGame();
        } else {
          ((TextField) this.get(2)).setString("Unknown");
        }
      } else {
        game.showMenu();
      }
    } else {
      game.showMenu();
    }
  }

  private String sanitize(String in) {
    in = in.trim();
    // Example: " a b#c " trims to "a b#c" and becomes "a_b?c".
    return in.replace('#', '?').replace('*', '?').replace(' ', '_');
  }
}
