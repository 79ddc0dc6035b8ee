/*
 * Plays level 1 on the game screen and checks movement, shooting, pickups, enemy targeting,
 * pausing and game over. play() starts the level and keeps the canvas and its player. Most tests
 * first wait for the get-ready overlay to end, since keys do nothing while it shows. State the
 * game thread also touches is changed inside synchronized (game), and results are polled with
 * Emulator.until. Tests that call canvas methods directly pause the game first, so the thread no
 * longer moves anything.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.Predicate;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The game screen plays level 1 with the first character, on its own game thread.
 */
public class MazeCanvasTest
{
	gocha midlet;
	MazeCanvas game;
	Chaser player;

	@Before
	public void play() throws Exception
	{
		midlet = Emulator.start();
		Emulator.waitFor(midlet, TitleScreen.class);
		midlet.startLevel(1);
		game = (MazeCanvas) Emulator.waitFor(midlet, MazeCanvas.class);
		player = game.player;
	}


	void waitForReady() throws InterruptedException
	{
		Emulator.until(() -> game.overlayImage == null, "the get-ready overlay ends");
	}


	/**
	 * Places a fighter at the centre of a tile, as startLevel does.
	 */
	void place(Chaser fighter, int col, int row)
	{
		// The old cell is cleared before the new one is marked 1, so the fighter is never marked
		// twice; callers hold the game's lock.
		game.occupied[fighter.row][fighter.col] = 0;
		fighter.posX = col * game.tileWidth + game.tileWidth / 2;
		fighter.posY = row * game.tileHeight + game.tileHeight / 2;
		fighter.col = col;
		fighter.row = row;
		game.occupied[row][col] = 1;
	}


	/**
	 * The first pickup or paintball in play that matches, or null.
	 */
	Pickup pickup(Predicate<Pickup> match)
	{
		// The game thread adds and removes pickups, so the vector is walked under its lock.
		synchronized (game) {
			for (int i = 0; i < game.pickups.size(); i++) {
				Pickup pickup = (Pickup) game.pickups.elementAt(i);
				if (match.test(pickup)) {
					return pickup;
				}
			}
		}
		return null;
	}


	@Test
	public void readyOverlayShowsForASecondThenTheClockStartsAtSixty() throws Exception
	{
		long start = game.lastUpdate;
		assertNotNull(game.overlayImage);
		int x = player.posX;
		game.keyPressed(game.getKeyCode(Canvas.LEFT));
		waitForReady();
		// The overlay lasts between 1 and 2 s, and the 60 s clock starts when play begins.
		assertTrue(game.lastUpdate - start > 1000);
		assertTrue(game.lastUpdate - start < 2000);
		assertEquals(game.lastUpdate + 60000, game.deadline);
		//keys are ignored while the overlay shows
		Thread.sleep(200);
		assertEquals(x, player.posX);
	}


	@Test
	public void arrowKeysMoveOneAxisAtATimeUntilAWallAndScrollTheMap() throws Exception
	{
		waitForReady();
		int y = player.posY;
		int offsetX = game.mapPixelOffsetX;
		// With LEFT and UP held together the player is expected to move on one axis only, so posY
		// stays fixed while it walks from column 7 to 1.
		game.keyPressed(game.getKeyCode(Canvas.LEFT));
		game.keyPressed(game.getKeyCode(Canvas.UP));
		//row 7 is open floor from column 1 to 13; column 0 is the wall
		Emulator.until(() -> player.col == 1, "the player walks left to the wall");
		Thread.sleep(300);
		assertEquals(1, player.col);
		assertEquals(y, player.posY);
		assertTrue(game.mapPixelOffsetX > offsetX);
		// With LEFT still held against the wall at column 0 and UP released, the player must not
		// move at all.
		game.keyReleased(game.getKeyCode(Canvas.UP));
		int x = player.posX;
		Thread.sleep(200);
		assertEquals(x, player.posX);
		assertEquals(y, player.posY);
	}


	@Test
	public void fireShootsInTheFacingDirectionForOneEnergyAfterTheShotDelay() throws Exception
	{
		waitForReady();
		int energy = player.energyTenths();
		game.keyPressed(game.getKeyCode(Canvas.FIRE));
		// The second press falls within the shot delay, so only one paintball, whose partner is
		// the shooter, is in play.
		game.keyPressed(game.getKeyCode(Canvas.FIRE));
		Pickup shot = pickup(p -> p.partner == player);
		assertNotNull(shot);
		assertNull(pickup(p -> p.partner == player && p != shot));
		assertEquals(energy - 1, player.energyTenths());
		//the player faces down at the start
		int x = shot.posX;
		int y = shot.posY;
		Emulator.until(() -> shot.posY > y + 20, "the paintball flies down");
		assertEquals(x, shot.posX);
	}


	@Test
	public void enemyInThePlayersRowShootsAndItsHitScoresAndShowsTheMarks() throws Exception
	{
		waitForReady();
		Chaser enemy = (Chaser) game.enemies.elementAt(0);
		synchronized (game) {
			// Column 10 of row 7 is in line with the player at 7, 7; the hit is expected to take
			// the player's bonus from 80 to 30 and set the enemy's to 100.
			place(enemy, 10, 7);
			player.bonus = 80;
		}
		Emulator.until(() -> player.catches == 1, "the player is hit");
		assertEquals(30, player.bonus);
		assertEquals(100, enemy.bonus);
		assertEquals(1, enemy.hits);
		assertEquals(0, enemy.catches);
		assertSame(game.hudImages[0], player.stateImage);
		assertSame(game.hudImages[1], enemy.stateImage);
	}


	@Test
	public void pickupsAppearOnFloorAddTimeAndExpire() throws Exception
	{
		waitForReady();
		// A floor item has no partner, unlike a paintball, and is armed while it can be taken.
		Emulator.until(() -> pickup(p -> p.partner == null && p.armed) != null, "a pickup appears");
		Pickup pickup = pickup(p -> p.partner == null && p.armed);
		assertEquals(0, game.floorTiles[pickup.row][pickup.col]);

		long deadline;
		synchronized (game) {
			deadline = game.deadline;
			// With the first item frame and the player's position, the item is collected as a time
			// extension of 20000 ms.
			pickup.info = game.itemFrames[0];
			pickup.posX = player.posX;
			pickup.posY = player.posY;
		}
		Emulator.until(() -> game.deadline == deadline + 20000, "the time extension adds 20 s");

		Emulator.until(() -> pickup(p -> p.partner == null && p.armed && p != pickup) != null, "another pickup appears");
		Pickup other = pickup(p -> p.partner == null && p.armed && p != pickup);
		synchronized (game) {
			// Backdating the timer by 6001 ms makes the item older than the 6 s life the test
			// expects.
			other.timer = System.currentTimeMillis() - 6001;
		}
		Emulator.until(() -> !game.pickups.contains(other), "the pickup expires");
	}


	@Test
	public void enemyWalksToItsTargetPicksAnotherWhenBlockedAndGoesAfterANewPickup() throws Exception
	{
		waitForReady();
		Chaser enemy = (Chaser) game.enemies.elementAt(0);
		synchronized (game) {
			// Row 0 is wall, so the enemy gets one step up to row 1, is blocked there and must
			// choose another target.
			place(enemy, 2, 2);
			//following the player keeps it off new pickups; row 0 is the wall above it
			enemy.following = true;
			enemy.target = player;
			enemy.targetCol = 2;
			enemy.targetRow = 0;
		}
		Emulator.until(() -> enemy.targetRow != 0 || enemy.targetCol != 2, "a new target");
		assertEquals(1, enemy.row);
		Emulator.until(() -> enemy.target instanceof Pickup, "the enemy goes after a new pickup");
	}


	@Test
	public void rightSoftKeyPausesWithoutUsingTimeAndHidingTheScreenPauses() throws Exception
	{
		waitForReady();
		// Each HUD icon is recognised by its top-left pixel.
		int pauseIcon = PaintTest.pixel(game.pauseImage, 0, 0);
		int resumeIcon = PaintTest.pixel(game.resumeImage, 0, 0);
		assertEquals(pauseIcon, PaintTest.hudIcon(game));
		// -7 toggles pause; the deadline moves on by at least the 500 ms spent paused, so paused
		// time is not counted.
		game.keyPressed(-7);
		assertEquals(resumeIcon, PaintTest.hudIcon(game));
		long deadline = game.deadline;
		Thread.sleep(500);
		game.keyPressed(-7);
		assertTrue(game.deadline - deadline >= 500);
		assertEquals(pauseIcon, PaintTest.hudIcon(game));

		midlet.showMenu();
		Emulator.waitFor(midlet, MainMenu.class);
		Emulator.until(() -> PaintTest.hudIcon(game) == resumeIcon, "the hidden game pauses");
	}


	@Test
	public void leftSoftKeyShowsTheMenuAndNewGamePlaysTheSameLevelAgain() throws Exception
	{
		waitForReady();
		// Kept to check that a new game of the same level reuses the same floor array.
		int[][] floor = game.floorTiles;
		game.keyPressed(game.getKeyCode(Canvas.RIGHT));
		Emulator.until(() -> player.col > 7, "the player walks right");
		game.keyReleased(game.getKeyCode(Canvas.RIGHT));
		// -6 opens the menu; the new game is expected to make a new player on the start tile 7, 7.
		game.keyPressed(-6);
		MainMenu menu = (MainMenu) Emulator.waitFor(midlet, MainMenu.class);
		menu.setSelectedIndex(0, true);
		menu.commandAction(List.SELECT_COMMAND, menu);
		((CharacterSelectScreen) Emulator.waitFor(midlet, CharacterSelectScreen.class)).keyReleased(-5);
		Emulator.waitFor(midlet, MazeCanvas.class);
		assertSame(floor, game.floorTiles);
		assertNotSame(player, game.player);
		assertEquals(7, game.player.col);
		assertEquals(7, game.player.row);
		Emulator.until(() -> game.overlayImage == null, "the level plays again");
	}


	@Test
	public void timeUpOrNoEnemyLeftShowsGameOverAndAKeyAfterTwoSecondsOpensTheNameForm() throws Exception
	{
		waitForReady();
		synchronized (game) {
			game.deadline = System.currentTimeMillis();
		}
		Image frame = Image.createImage("/frame.png");
		Emulator.until(() -> PaintTest.showsGameOverPanel(game, frame), "the game-over panel shows");
		// 35 is the MIDP code for #. A key within 2 s of game over is ignored; moving the deadline
		// back 2 s makes the game over that old, so the second press opens the name form.
		game.keyPressed(35);
		assertSame(game, Emulator.current(midlet));
		game.deadline -= 2000;
		game.keyPressed(35);
		Emulator.waitFor(midlet, NameEntryForm.class);

		// Once every enemy is killed, the panel must show even though time remains.
		midlet.startLevel(1);
		waitForReady();
		synchronized (game) {
			for (int i = 0; i < game.enemies.size(); i++) {
				((Sprite) game.enemies.elementAt(i)).kill();
			}
		}
		Emulator.until(() -> PaintTest.showsGameOverPanel(game, frame), "the game-over panel shows with no enemy left");
	}


	@Test
	public void pausingAndResumingTheMidletKeepsTheGameInProgress() throws Exception
	{
		waitForReady();
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		// A pause and resume of the MIDlet must keep the same canvas, game screen and player.
		access.pauseApp();
		access.startApp();
		Thread.sleep(1000);
		assertSame(game, Emulator.current(midlet));
		assertSame(game, midlet.gameScreen);
		assertSame(player, game.player);
	}


	@Test
	public void isOpenTileBlocksWallsAndFightersButNotTheMoversOwnTileOrItems() throws Exception
	{
		waitForReady();
		//paused, the game thread ends after its current step
		game.keyPressed(-7);
		Thread.sleep(200);
		assertFalse(game.isOpenTile(1, 1, 0, 1));
		// The last two arguments give the tile checked, as occupied[2][3] for (3, 2) shows. Row 2,
		// column 3 is open floor in level 1, so only the mark decides. The first call checks
		// column 0, which is wall.
		game.occupied[2][3] = 1;
		assertFalse(game.isOpenTile(3, 3, 3, 2));
		assertTrue(game.isOpenTile(3, 2, 3, 2));
		game.occupied[2][3] = 2;
		assertTrue(game.isOpenTile(3, 3, 3, 2));
	}


	@Test
	public void collisionsScoreWithAFloorAtZeroIgnoreOwnShotsAndCapEnergy() throws Exception
	{
		waitForReady();
		//paused, the game thread ends after its current step
		game.keyPressed(-7);
		Thread.sleep(200);
		Chaser enemy = (Chaser) game.enemies.elementAt(0);
		player.bonus = 0;
		enemy.bonus = 30;
		Pickup shot = new Pickup(game, "shot", game.itemFrames[1], 5, enemy.posX, enemy.posY, true, 4);
		shot.partner = player;
		// The player's shot leaves the enemy's 30 as it is, gives the shooter 100 and is disarmed.
		enemy.collide(shot);
		assertEquals(30, enemy.bonus);
		assertEquals(100, player.bonus);
		assertFalse(shot.armed);

		Pickup own = new Pickup(game, "own", game.itemFrames[1], 5, enemy.posX, enemy.posY, true, 4);
		own.partner = enemy;
		// The earlier hit is the enemy's one catch; its own shot adds none and stays armed.
		enemy.collide(own);
		assertEquals(1, enemy.catches);
		assertTrue(own.armed);

		//3 of 8 paintballs and a red pack of 6: capped at 8
		player.collide(new Pickup(game, "pack", game.itemFrames[2], 7, player.posX, player.posY, false, 1));
		assertEquals(10, player.energyTenths());
		Pickup full = new Pickup(game, "pack", game.itemFrames[1], 7, player.posX, player.posY, false, 1);
		// At the energy cap a further pack is not taken and stays armed.
		player.collide(full);
		assertTrue(full.armed);
	}
}
