import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Every screen that draws the game's images paints whole.
 */
public class PaintTest
{
	@Test
	public void screensPaintWithTheirImages() throws Exception
	{
		gocha midlet = Emulator.start();
		Image screen = Image.createImage(176, 220);
		Graphics g = screen.getGraphics();
		((TitleScreen) Emulator.waitFor(midlet, TitleScreen.class)).paint(g);
		midlet.showCharacterSelect();
		((CharacterSelectScreen) Emulator.waitFor(midlet, CharacterSelectScreen.class)).paint(g);
		midlet.showHighScores();
		((HighScoresScreen) Emulator.waitFor(midlet, HighScoresScreen.class)).paint(g);

		//the game screen swallows what it throws, so its last images must be seen on the screen
		midlet.startLevel(1);
		MazeCanvas game = (MazeCanvas) Emulator.waitFor(midlet, MazeCanvas.class);
		assertEquals(pixel(game.pauseImage, 0, 0), hudIcon(game));
		game.gameOver();
		assertTrue(showsGameOverPanel(game, Image.createImage("/frame.png")));
	}


	/**
	 * Paints the game screen and reads the HUD icon at the right of the bottom bar: the pause icon
	 * in play, the resume icon when paused.
	 */
	static int hudIcon(MazeCanvas game)
	{
		Image screen = Image.createImage(176, 220);
		game.paint(screen.getGraphics());
		return pixel(screen, 176 - 3 - 6, 220 - 2 - 6);
	}


	/**
	 * Paints the game screen and tells whether the game-over panel's frame stands at its centre.
	 */
	static boolean showsGameOverPanel(MazeCanvas game, Image frame)
	{
		Image screen = Image.createImage(176, 220);
		game.paint(screen.getGraphics());
		return pixel(screen, 88 - frame.getWidth() / 2 + 1, 110 - frame.getHeight() / 2 + 1) == pixel(frame, 0, 0);
	}


	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}
}
