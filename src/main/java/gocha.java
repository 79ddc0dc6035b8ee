import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Starts a loader thread that builds the game screen and its assets, then hands out every screen
 * change through the show methods below.
 */
public class gocha extends MIDlet implements Runnable
{
	private final String aboutText = "Pub Fun Paintball is brought to you by Example Games Ltd.\n\n"
		+ "For more information visit www.studio.example or contact us on mobile@studio.example.";
	
	private final String instructionsText = "The local pub are having a paintball tournament and it's your chance "
		+ "to prove yourself as a champion pub paintballer. Choose from 4 characters, the Pub Landlord, The "
		+ "Bruiser, The Milkman or the Geek. They have the following qualities:\n\nSpeed - how fast they travel "
		+ "around the screen\n\nFirepower - how quickly they can fire\n\nStrength - how many paintballs they "
		+ "can carry\n\nThe aim of the game is to get the highest score possible in a set time. "
		+ "In the pub garden you can pick up green paintball packs (which give you 3 more paintballs), red super paintball packs "
		+ "(which give you 6 more paintballs), and time extensions, which extend the time you have left. The "
		+ "time to begin with for each game is 1 minute, each time extension extends the time by 20 seconds.\n\n"
		+ "You get points for hitting people with paintballs and lose points for getting hit.\n\n"
		+ "Choose from the four difficulty levels, from beginner to hard.\n\n";
	
	private LoadingScreen loadingScreen = null;	//loading screen
	public MazeCanvas gameScreen;	//canvas with the game screen
	boolean running = false;	//if the game is running or not
	int progressMax = 100;	//maximum loading progress
	
	int levelCount = 4;	//number of levels in the game
	int currentLevel = 0;	//current level
	/**
	 * Starts different from currentLevel, so the first startLevel always loads level data from
	 * storage.
	 */
	int targetLevel = 1;	//level that should be jumped to, and doesn't have to be the same as the current level
	
	int score = 0;	//current score
	int characterIndex = 1;	//index of the currently selected character
	String playerName = "";	//player name
	//members of the high score list, player name, character, then score
	String highScoreList = "Ace*Landlord*500*#Jet*Milkman*400*#Zip*Geek*300*#Fox*Bruiser*200*#Sky*Landlord*100*#";
	int elapsedTime = 0; //elapsed time stored with the level
	long elapsedMillis = 0; //elapsed milliseconds stored with the level
	
	/**
	 * Shows the main menu
	 */
	protected void showMenu()
	{
		System.gc(); //discard unused resources
		MainMenu menu = new MainMenu(this);
		Display.getDisplay(this).setCurrent(menu);
	}
	
	
	/**
	 * Shows the game settings screen
	 */
	protected void showSettings()
	{
		SettingsScreen settings = new SettingsScreen(this);
		Display.getDisplay(this).setCurrent(settings);
	}
	
	
	/**
	 * Initializes the game and shows the loading screen, and starts the loading thread afterwards
	 */
	protected void startApp()
	{
		// Called again when the MIDlet resumes from pause; the screen and game in progress stay.
		if (running)
		{
			return;
		}
		running = true;
		// The loading screen must exist before the thread starts, because run() calls setProgress
		// on it straight away.
		loadingScreen = new LoadingScreen();
		loadingScreen.setProgress(1); //start the loading
		Display.getDisplay(this).setCurrent(loadingScreen);
		//create a new resource loading thread
		Thread loaderThread = new Thread(this);
		loaderThread.start();
	}
	
	
	/**
	 * Shows the character selection screen
	 */
	protected void showCharacterSelect()
	{
		System.gc(); //discard unused resources
		CharacterSelectScreen screen = new CharacterSelectScreen(this);
		Display.getDisplay(this).setCurrent(screen);
	}
	

	/**
	 * Starts the game with the selected character, loading the target level first if it changed
	 */
	protected void startLevel(int characterIndex)
	{
		gameScreen.characterIndex = characterIndex;
		// A level is reloaded only after changeLevel has moved targetLevel; otherwise the data
		// already on the game screen is reused.
		if (targetLevel != currentLevel) {
			currentLevel = targetLevel;
			//load data for this level
			LevelLoadingScreen levelLoadingScreen = new LevelLoadingScreen(this, gameScreen, currentLevel + 1);
			// No resumeGame here; the loading screen's thread calls it once the record has been
			// read.
			Display.getDisplay(this).setCurrent(levelLoadingScreen);
		} else
		{
			//don't need to load data for the game screen, assume data still loaded in from last time
			resumeGame();
		}
	}
	

	/**
	 * Resumes the game with whatever level is currently loaded
	 */
	public void resumeGame()
	{
		System.gc();
		gameScreen.startLevel(currentLevel);
		Display.getDisplay(this).setCurrent(gameScreen);
	}


	/**
	 * This method dictates what needs to be done when the application is
	 * paused.
	 */
	public void pauseApp() {}


	/**
	 * Shows the instructions screen
	 */
	public void showInstructions()
	{
		NameEntryForm instructions = new NameEntryForm(this, "Instructions", instructionsText, false);
		Display.getDisplay(this).setCurrent(instructions);
	}
	

	/**
	 * Shows the high scores table
	 */
	public void showHighScores()
	{
		HighScoresScreen highScores = new HighScoresScreen(this, highScoreList);
		Display.getDisplay(this).setCurrent(highScores);
	}
	
	
	/**
	 * Saves the player's result through the score store
	 */
	public void saveGame()
	{
		try {
			// Logging goes through gameScreen and sits inside the try, so any failure here is
			// swallowed like a failed save.
			showStatus("speichere");
			ScoreStore store = new ScoreStore(this);
			store.save(gameScreen.player.bonus, playerName, gameScreen.characterIndex, highScoreList);
			store = null;
		}
		catch (Exception exc) {} //can't do anything about it now
		// The menu is shown whether or not the save succeeded.
		showMenu();
	}
	

	/**
	 * Shows the game over screen
	 */
	public void showGameOver(int hits, int catches, int score) {
		NameEntryForm gameOver = new NameEntryForm(this, "Game Over", "", true);
		Display.getDisplay(this).setCurrent(gameOver);
	}
	

	/**
	 * Changes the level of the game in a specific direction, either forward or back
	 */
	public void changeLevel(int direction) {
		// Only records the goal; the level is loaded on the next startLevel.
		targetLevel = nextLevel(direction);
	}
	

	/**
	 * Gets the level after the current level in the direction specified, or the current level in
	 * that direction
	 */
	public int nextLevel(int direction) {
		//make sure specified level exists
		if (direction >= 1)
		{
			// Clamped to levelCount, so with currentLevel 4 and levelCount 4 the result stays 4.
			if (currentLevel + 1 <= levelCount)
			{
				return currentLevel + 1;
			} else {
				return levelCount;
			}
		} else {
			// Any direction below 1 counts as backward, and the result never drops below 1; from
			// currentLevel 0 both directions give 1.
			if (currentLevel - 1 >= 1)
			{
				return currentLevel - 1;
			} else {
				return 1;
			}
		}
	}
	

	/**
	 * Shows the title screen
	 */
	public void showTitle()
	{
		// Releases the loading screen once loading is finished.
		loadingScreen = null;
		TitleScreen logo = new TitleScreen(this);
		Display.getDisplay(this).setCurrent(logo);
	}


	/**
	 * Shows the about screen
	 */
	public void showAbout()
	{
		NameEntryForm about = new NameEntryForm(this, "About", aboutText, false);
		Display.getDisplay(this).setCurrent(about);
	}
	

	/**
	 * Called before the Midlet is terminated.
	 */
	public void destroyApp(boolean unconditional)
	{
		// Ends the MIDlet whatever the unconditional flag says.
		notifyDestroyed();
	}
	
	
	/**
	 * Thread responsible for loading the images and objects required for the game, then the
	 * stored data, after which the title screen is shown.
	 */
	public void run()
	{
		// Must come first: the image fields below belong to it, and showStatus logs through it.
		gameScreen = new MazeCanvas(this);
		loadingScreen.setProgress(10);
		
		//load game screen images
		try
		{
			gameScreen.pauseImage = Image.createImage("/stop.png"); //pause icon
			gameScreen.resumeImage = Image.createImage("/play.png"); //play icon
			gameScreen.backImage = Image.createImage("/exit.png"); //back icon
			loadingScreen.setProgress(20);
			gameScreen.hudImages[0] = Image.createImage("/ouch.png"); //hit icon
			gameScreen.hudImages[1] = Image.createImage("/yeah.png"); //hit enemy icon
			loadingScreen.setProgress(30);
			gameScreen.tileImage = Image.createImage("/tiles/tiles.png");
			loadingScreen.setProgress(40);
			
			//items
			gameScreen.itemFrames[0] = new GameObject("item", "medipack", 0, false, 2, 2, 2, 2);
			gameScreen.itemFrames[0].setSpeed(1);
			gameScreen.itemFrames[0].setFirepower(25);
			gameScreen.itemFrames[0].setCollidable(true);
			loadingScreen.setProgress(50);
			
			gameScreen.itemFrames[1] = new GameObject("item", "ammo", 1, true, 2, 2, 2, 2);
			gameScreen.itemFrames[1].setSpeed(3);
			gameScreen.itemFrames[1].setFirepower(0);
			// Animations are stored as start x, frame width and frame height within the clip
			// image, and looked up by name.
			gameScreen.itemFrames[1].addAnimation(0, "still", 0, 13, 14);
			gameScreen.itemFrames[1].addAnimation(1, "move", 13, 13, 14);
			loadingScreen.setProgress(60);
			
			gameScreen.itemFrames[2] = new GameObject("item", "ammo2", 2, true, 2, 2, 2, 2);
			gameScreen.itemFrames[2].setSpeed(6);
			gameScreen.itemFrames[2].setFirepower(0);
			gameScreen.itemFrames[2].addAnimation(0, "still", 0, 13, 14);
			gameScreen.itemFrames[2].addAnimation(1, "move", 13, 13, 14);
			loadingScreen.setProgress(70);
			
			//enemies and player
			gameScreen.actorFrames[0] = new GameObject("fighter", "player", 0, true);
			// Lookup is by name, so move1 can sit at x 39 while move2 sits at x 13.
			gameScreen.actorFrames[0].addAnimation(0, "still", 0, 13, 25);
			gameScreen.actorFrames[0].addAnimation(1, "move1", 39, 13, 25);
			gameScreen.actorFrames[0].addAnimation(2, "move2", 13, 13, 25);
			gameScreen.actorFrames[0].addAnimation(3, "move3", 65, 13, 25);
			gameScreen.actorFrames[0].addAnimation(4, "move4", 91, 13, 25);
			loadingScreen.setProgress(80);
			
			gameScreen.actorFrames[1] = new GameObject("fighter", "enemy", 1, true);
			gameScreen.actorFrames[1].addAnimation(0, "still", 0, 13, 25);
			gameScreen.actorFrames[1].addAnimation(1, "move1", 39, 13, 25);
			gameScreen.actorFrames[1].addAnimation(2, "move2", 13, 13, 25);
			gameScreen.actorFrames[1].addAnimation(3, "move3", 65, 13, 25);
			gameScreen.actorFrames[1].addAnimation(4, "move4", 91, 13, 25);
		} catch (Exception exc) { }
		loadingScreen.setProgress(90);
		

		//load and initialize persistent data
		ScoreStore store = new ScoreStore(this);
		try
		{
			store.load();
		}
		catch (Exception exc) { System.out.println(exc); } //can't do anything about it now
		store = null;
		
		// Runs on the loader thread, not the UI thread.
		showTitle();
	}
	

	/**
	 * Needs gameScreen, which is set only once run() has begun.
	 */
	void showStatus(String message) {
		gameScreen.log(message);
	}


}
