import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Shows a waiting message while its own thread reads one level record, installs it on the game
 * screen and resumes play.
 */
class LevelLoadingScreen extends FullCanvas implements Runnable
{
	private int levelIndex;
	private MazeCanvas gameScreen;
	private Thread loaderThread;
	private final gocha game;
	
	
	LevelLoadingScreen(gocha game, MazeCanvas gameScreen, int levelIndex)
	{
		this.game = game;
		this.levelIndex = levelIndex;
		gameScreen.log("" + levelIndex);
		this.gameScreen = gameScreen;
		loaderThread = new Thread(this);
		// The thread starts in the constructor, so loading can finish before this screen is even
		// displayed.
		loaderThread.start();
	}
	

	protected void paint(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		g.setFont(font);
		g.setColor(0, 0, 0);
		String levelName = "Preparing Level!";
		g.drawString(levelName, getWidth() / 2 - font.stringWidth(levelName) / 2, getHeight() / 2 - font.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
	}


	public void run()
	{
		int[][] floorTiles = null;
		int[][] spawnLayout = null;
		int enemyCount = 0;
		//initialize variables
		int level = 0;
		int playerCol = 0;
		int playerRow = 0;
		int elapsedTime = 0;
		long elapsedMillis = 0;
		try
		{
			RecordStore recordStore = null;
			//load the level from persistent storage
			try
			{
				// The store is created if it is missing; getRecord then throws, and the default
				// values below are used.
				recordStore = RecordStore.openRecordStore("cwData", true);
				RecordEnumeration recordEnum = recordStore.enumerateRecords(null, null, false);

				//load the data file for this record
				byte[] data = recordStore.getRecord(levelIndex);

				ByteArrayInputStream inDataStream = new ByteArrayInputStream(data);
				DataInputStream inData = new DataInputStream(inDataStream);

				//load in the maze data
				String floorString = inData.readUTF();
				int rows = inData.readInt();
				int cols = inData.readInt();
				
				//load in the layout data
				String layoutString = inData.readUTF();
				int enemCount = inData.readInt();
				
				//character data
				level = inData.readInt();
				playerCol = inData.readInt();
				playerRow = inData.readInt();
				elapsedTime = inData.readInt();
				elapsedMillis = inData.readLong();
				
				//build maze from stored data
				floorTiles = new int[rows][cols];
				int rowIndex = 0;
				//build maze from stored data
				for (int i = 0; i < floorString.length(); i++)
				{
					// Rows end with '#' and every value ends with ','; "1,2,#3,4,#" gives rows
					// {1,2} and {3,4}.
					int rowEnd = floorString.indexOf("#", i); //next string of special characters (end of a row)
					String row = floorString.substring(i, rowEnd); //comma-delimited string representing the row data
					//load in row data
					int[] floorRow = new int[cols];
					int rowCharIndex = 0; //index of the character within the current row that is being parsed
					for (int index = 0; index < row.length(); index++)
					{
						int commaIndex = row.indexOf(",", index); //position of next comma
						String tile = row.substring(index, commaIndex);
						// A row longer than cols or more rows than stored throws, and the rest of
						// the record is dropped.
						floorRow[rowCharIndex] = Integer.parseInt(tile);
						index = commaIndex; //for loop will increase this by another 1
						rowCharIndex++;
					}
					floorTiles[rowIndex] = floorRow;
					i = rowEnd;
					rowIndex++;
				}

				//build maze layout from stored data
				spawnLayout = new int[enemCount][2]; //height must equal number of enemies and items
				int actorIndex = 0;
				//build layout from stored data
				for (int i = 0; i < layoutString.length(); i++)
				{
					int rowEnd = layoutString.indexOf("#", i); //next string of special characters (end of a row)
					String row = layoutString.substring(i, rowEnd); //comma-delimited string representing the row data
					//load in row data
					int[] layoutRow = new int[cols];
					int rowCharIndex = 0; //index of the character within the current row that is being parsed
					for (int index = 0; index < row.length(); index++)
					{
						int commaIndex = row.indexOf(",", index); //position of next comma
						String tile = row.substring(index, commaIndex);
						layoutRow[rowCharIndex] = Integer.parseInt(tile);
						index = commaIndex; //for loop will increase this by another 1
						rowCharIndex++;
					}
					spawnLayout[actorIndex] = layoutRow;
					i = rowEnd;
					actorIndex++;
				}
				
				//clean up
				recordEnum.destroy();
			}
			catch (Exception exc) {gameScreen.log("error: " + exc);}
			if (recordStore != null)
			{
				recordStore.closeRecordStore();
			}
		} catch (Exception exc)
		{
			System.out.println("Exc: " + exc);
		}
		
		// Runs even after a failure, so null tiles and zero positions are installed and the game
		// still resumes.
		loaderThread = null;
		gameScreen.floorTiles = floorTiles;
		gameScreen.spawnLayout = spawnLayout;
		//character data
		gameScreen.level = level;
		gameScreen.playerCol = playerCol;
		gameScreen.playerRow = playerRow;
		game.elapsedTime = elapsedTime;
		game.elapsedMillis = elapsedMillis;
		//now that level is loaded, can resume game
		game.resumeGame();
	}

}
