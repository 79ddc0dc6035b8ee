/*
 * Splits a packed score string into five rows of three fields when built, then paints them as a
 * "Top Five" table centred inside a frame image. Field 0 is drawn on the left and field 2 is
 * right-aligned; field 1 is parsed but never drawn. The Menu command hands control back to the
 * midlet's menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HighScoresScreen extends Canvas implements CommandListener {

	private gocha midlet;

	private Canvas canvas;
	private String data;
	private String[][] rows;
	private Command menuCommand = new Command("Menu", Command.BACK, 0);
	private Image frame = null;

	HighScoresScreen(gocha midlet, String data) {
		this.midlet = midlet;
		this.data = data;
		
        try {
        	
            frame = Image.createImage("/frame.png");
             
        } catch (Exception e) {
        	
        }
		
		// There is room for exactly five entries, one per slot in the table.
		rows = new String[5][3];
		int t = 0;
		
		// entries are separated by '#', fields within an entry by '*'
		for (int n=0; n < data.length(); n++) {
			// Each entry must end in '#'. The loop's n++ then steps past the '#' that n was set to
			// at the end of the body.
			int entryEnd = data.indexOf("#", n);
			String s = data.substring(n, entryEnd);
			String[] fields = new String[3];
			int pos = 0;
			// Each field must end in '*'. Setting i to the star lets i++ skip it, so "Ann*3*120*"
			// gives Ann, 3 and 120.
			for (int i=0; i < s.length(); i++) {
				int star = s.indexOf("*", i);
				fields[pos] = s.substring(i, star);
				pos++;
				i = star;
			}
			rows[t] = fields;		
			t++;
			n = entryEnd;
			
		}
		
		this.addCommand(menuCommand);
		this.setCommandListener(this);
	}
	
	public void paint(Graphics graphics) {
		Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		graphics.setFont(titleFont);

		graphics.setColor(0xFF, 0xFF, 0xFF);
		graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
		graphics.setColor(0, 0, 0);
		
		
		// The frame is centred, and all text is placed relative to its top-left corner.
		int framex = (this.getWidth()/2) - (frame.getWidth()/2);
		int framey = (this.getHeight()/2) - (frame.getHeight()/2);
		
		graphics.drawImage(frame, framex, framey, Graphics.TOP | Graphics.LEFT);
		
		String s = "Top Five";
		int fontWidth = titleFont.stringWidth(s);
		
		graphics.drawString(s, framex + frame.getWidth()/2 - fontWidth/2, framey+5, Graphics.TOP | Graphics.LEFT);

		int y;
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		graphics.setFont(font);
		for (int x = 0; x < rows.length; x++) {
			// Rows start 25 pixels below the frame top, under the title at 5, and are spaced 12
			// pixels apart.
			y = framey+25 + (x * 12);
			graphics.drawString(rows[x][0], framex + 8, y, Graphics.TOP | Graphics.LEFT);
			// The right edge of the text sits 5 pixels inside the frame's right edge.
			graphics.drawString(rows[x][2], framex + frame.getWidth()-5 - font.stringWidth(rows[x][2]), y, Graphics.TOP | Graphics.LEFT);
		}
		
		graphics.setColor(0, 0, 0);
	}
	
	public void commandAction(Command c, Displayable d) {
    	midlet.showMenu();		
	}


	public void log(Object o) {
		System.out.println(o);
	}


}
