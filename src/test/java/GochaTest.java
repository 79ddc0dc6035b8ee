/*
 * Drives the MIDlet through its menus, character and level choice and high-score screens in the
 * headless emulator, and checks the name*character*score*# list that ScoreStore keeps in cwData.
 * Each test starts from start(), which launches the MIDlet and waits for the title. The tests then
 * call gocha's show methods or hand list commands and keys straight to the screens, and use
 * Emulator.waitFor so that queued display events have run before they read the screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The jobs around the game screen: start, menus, character and level choice, and the high scores.
 */
public class GochaTest
{
	gocha midlet;

	@Before
	public void start() throws Exception
	{
		midlet = Emulator.start();
		Emulator.waitFor(midlet, TitleScreen.class);
	}

	@Test
	public void startEndsOnTitleWithStoreFilledAndKeyOpensMenu() throws Exception
	{
		// ScoreStore.load fills an empty store with one list record and one record per level, 1 +
		// 4 = 5.
		RecordStore store = RecordStore.openRecordStore("cwData", false);
		assertEquals(5, store.getNumRecords());
		store.closeRecordStore();

		TitleScreen title = (TitleScreen) Emulator.waitFor(midlet, TitleScreen.class);
		// The title must still show after 1.5 s, so only a key moves on; 53 is the MIDP code for
		// the 5 key.
		Thread.sleep(1500);
		assertSame(title, Emulator.current(midlet));
		title.keyPressed(53);
		Emulator.waitFor(midlet, MainMenu.class);
	}

	@Test
	public void mainMenuItemsOpenTheirScreensAndExitEndsTheMidlet() throws Exception
	{
		// Menu index i opens screens[i]; indices 3 and 4 share a form class and are told apart by
		// title, null meaning no check.
		Class[] screens = {CharacterSelectScreen.class, SettingsScreen.class, HighScoresScreen.class,
			NameEntryForm.class, NameEntryForm.class};
		String[] titles = {null, null, null, "Instructions", "About"};
		for (int i = 0; i < screens.length; i++) {
			midlet.showMenu();
			MainMenu menu = (MainMenu) Emulator.waitFor(midlet, MainMenu.class);
			menu.setSelectedIndex(i, true);
			menu.commandAction(List.SELECT_COMMAND, menu);
			Displayable shown = Emulator.waitFor(midlet, screens[i]);
			if (titles[i] != null) {
				assertEquals(titles[i], shown.getTitle());
			}
		}

		midlet.showMenu();
		MainMenu menu = (MainMenu) Emulator.waitFor(midlet, MainMenu.class);
		// Index 5 exits, after which the bridge no longer reports this MIDlet as current.
		menu.setSelectedIndex(5, true);
		menu.commandAction(List.SELECT_COMMAND, menu);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void characterSelectWrapsLeftAndSelectStartsWithThatCharacter() throws Exception
	{
		midlet.showCharacterSelect();
		CharacterSelectScreen select = (CharacterSelectScreen) Emulator.waitFor(midlet, CharacterSelectScreen.class);
		// Left from the first character wraps to the last, so select starts with character 4.
		select.keyReleased(-3);
		select.keyReleased(-5);
		Emulator.waitFor(midlet, MazeCanvas.class);
		assertEquals(4, midlet.gameScreen.characterIndex);
	}

	@Test
	public void selectedLevelIsLoadedOntoTheGameScreenByNewGame() throws Exception
	{
		midlet.showSettings();
		SettingsScreen settings = (SettingsScreen) Emulator.waitFor(midlet, SettingsScreen.class);
		// Index 2 picks level 3: 15 by 15 tiles, 4 enemies and the player at column 7, row 7. With
		// 20-pixel tiles a centre lies at col * 20 + 10, so the first enemy, at column 1, stands
		// at x = 30.
		settings.setSelectedIndex(2, true);
		settings.commandAction(List.SELECT_COMMAND, settings);
		MainMenu menu = (MainMenu) Emulator.waitFor(midlet, MainMenu.class);
		menu.setSelectedIndex(0, true);
		menu.commandAction(List.SELECT_COMMAND, menu);
		Emulator.waitFor(midlet, CharacterSelectScreen.class);
		Emulator.pressSoftKey(midlet, "SOFT2");

		MazeCanvas game = (MazeCanvas) Emulator.waitFor(midlet, MazeCanvas.class);
		assertEquals(3, midlet.currentLevel);
		assertEquals(15 * 20, game.mapPixelWidth);
		assertEquals(15 * 20, game.mapPixelHeight);
		assertEquals(4, game.enemies.size());
		assertEquals(1 * 20 + 10, ((Chaser) game.enemies.elementAt(0)).posX);
		assertEquals(7 * 20 + 10, game.player.posX);
		assertEquals(7 * 20 + 10, game.player.posY);
	}

	@Test
	public void gameOverSavesTheNameAtItsRankAndHighScoresOpenOnIt() throws Exception
	{
		midlet.startLevel(1);
		Emulator.waitFor(midlet, MazeCanvas.class);
		// 350 beats Zip's 300 but not Jet's 400, so the entry lands at rank 2 of 0 to 4.
		midlet.gameScreen.player.bonus = 350;
		midlet.showGameOver(0, 0, 350);
		NameEntryForm form = (NameEntryForm) Emulator.waitFor(midlet, NameEntryForm.class);
		TextField name = (TextField) form.get(2);
		name.setString("  ");
		Emulator.pressSoftKey(midlet, "SOFT2");
		assertEquals("Unknown", name.getString());
		assertSame(form, Emulator.current(midlet));

		// The *, # and space in the name are expected as ?, ? and _, so the fields still split.
		name.setString("a*b #");
		Emulator.pressSoftKey(midlet, "SOFT2");
		Emulator.waitFor(midlet, MainMenu.class);
		String saved = "Ace*Landlord*500*#Jet*Milkman*400*#a?b_?*Landlord*350*#Zip*Geek*300*#Fox*Bruiser*200*#";
		assertEquals(saved, midlet.highScoreList);
		// Clearing the field makes the reload prove the list came back from record 1.
		midlet.highScoreList = "";
		new ScoreStore(midlet).load();
		assertEquals(saved, midlet.highScoreList);

		midlet.showHighScores();
		Emulator.waitFor(midlet, HighScoresScreen.class);
	}

	@Test
	public void nextLevelStaysBetweenOneAndLevelCount()
	{
		midlet.currentLevel = 1;
		assertEquals(1, midlet.nextLevel(-1));
		assertEquals(2, midlet.nextLevel(1));
		midlet.currentLevel = midlet.levelCount;
		assertEquals(midlet.levelCount, midlet.nextLevel(1));
		assertEquals(midlet.levelCount - 1, midlet.nextLevel(-1));
	}

	@Test
	public void saveRanksATieBelowTheOlderEntryAndKeepsFive() throws Exception
	{
		ScoreStore store = new ScoreStore(midlet);
		// save passes only strictly lower scores, so Tie's 300 goes after Zip's 300 at rank 3.
		store.save(300, "Tie", 2, midlet.highScoreList);
		assertEquals("Ace*Landlord*500*#Jet*Milkman*400*#Zip*Geek*300*#Tie*Bruiser*300*#Fox*Bruiser*200*#",
			midlet.highScoreList);
		String list = midlet.highScoreList;
		// 200 beats no entry, so it is inserted at rank 5 and the cut to five drops it.
		store.save(200, "Low", 3, list);
		assertEquals(list, midlet.highScoreList);
	}
}
