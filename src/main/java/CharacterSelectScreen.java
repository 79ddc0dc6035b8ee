import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Cycles through characters 1 to 4, showing each one's picture and a row of stars for each stat.
 */
public class CharacterSelectScreen extends Canvas implements CommandListener
{
	private Canvas previousCanvas;
	/**
	 * 1-based: character 1 uses /character0.png and statCounts row 0.
	 */
	private int selectedCharacter = 1;
	private gocha game;
	private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
	private Command selectCommand = new Command("Select", Command.OK, 0);
	private Image characterImage = null; //image of currently selected character
	private Image statsImage = null; //image of the stats text
	private Image starImage = null; //image of the star used for the stars
	
	//number of stars in each category for each character
	private int[][] statCounts = {
		{2, 4, 3},
		{2, 3, 4},
		{4, 2, 3},
		{3, 3, 3}
	};


	CharacterSelectScreen(gocha game)
	{
		this.game = game;
		
		//load in character stats image
		try
		{
			statsImage = Image.createImage("/stats.png");
			starImage = Image.createImage("/star.png");
		} catch (Exception exc) { }
		
		loadCharacterImage();
		
		//add commands to screen
		addCommand(cancelCommand);
		addCommand(selectCommand);
		setCommandListener(this);
	}
	

	private void loadCharacterImage()
	{
		//load the image of the currently selected character
		try
		{
			characterImage = Image.createImage("/character" + (selectedCharacter - 1) + ".png");
		} catch (Exception exc) {logMessage("error: " + exc);}
		
		repaint();
		// Forces the paint to finish before returning, so the new picture is on screen at once.
		serviceRepaints();
	}


	public void paint(Graphics g)
	{
		//fill background
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		int padding = 3;
		// Centres the picture and stats image side by side; screen 176, picture 40, stats 60 gives
		// 88 - 50 + 3 = 41. Assumes all three images loaded.
		int startX = getWidth() / 2 - (characterImage.getWidth() + statsImage.getWidth()) / 2 + padding;
		int startY = getHeight() / 2 - characterImage.getHeight() / 2 + padding;
		
		g.setColor(0, 0, 0);
		g.drawImage(characterImage, startX, startY, Graphics.TOP | Graphics.LEFT);
		g.drawImage(statsImage, startX + characterImage.getWidth(), startY + 6, Graphics.TOP | Graphics.LEFT);
		
		//draw statistics stars
		for (int i = 0; i < statCounts[selectedCharacter - 1].length; i++)
		{
			for (int j = 0; j < statCounts[selectedCharacter - 1][i]; j++)
			{
				// Stars sit side by side from the stats image's x, with each stat row 24 px lower;
				// the third row is at startY + 63.
				g.drawImage(starImage, startX + characterImage.getWidth() + starImage.getWidth() * j, startY + 15 + i * 24, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	

	protected void keyReleased(int keyCode)
	{
		// The number keys 4 and 6 and raw key codes are accepted alongside the mapped game actions.
		if (keyCode == getKeyCode(FIRE) || keyCode == -5)
		{
			game.startLevel(selectedCharacter);
		} else if (keyCode == KEY_NUM4 || keyCode == getKeyCode(LEFT) || keyCode == -3)
		{
			// Wraps around, so left from 1 goes to 4 and right from 4 goes to 1.
			if (selectedCharacter == 1)
			{
				selectedCharacter = 4;
			} else {
				selectedCharacter--;
			}
			loadCharacterImage();
		} else if (keyCode == KEY_NUM6 || keyCode == getKeyCode(RIGHT) || keyCode == -4)
		{
			if (selectedCharacter == 4)
			{
				selectedCharacter = 1;
			} else {
				selectedCharacter++;
			}
			loadCharacterImage();
		}
	}
	
	
	public void commandAction(Command comm, Displayable disp)
	{
		if (comm == selectCommand)
		{
			game.startLevel(selectedCharacter);
		} else {
			// Every command other than Select, which here is only Cancel, returns to the menu.
			game.showMenu();
		}
	}
	
	
	public void logMessage(Object s)
	{
		System.out.println(s);
	}

}
