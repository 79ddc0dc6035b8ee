/*
 * Shows a full-screen splash of the images in imagePaths one after another, each centred on white
 * for just over a second. A background thread repaints every 200 ms. paint advances to the next
 * image, and after the last one it sets ready and clears thread, which ends the loop. A key press
 * after that returns to the menu.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class TitleScreen extends FullCanvas implements Runnable {

	private final gocha midlet;
	/** Currently displayed image **/
	private Image image;
	/** Start time of current image */
	private long startTime;
	/** List of image file names **/
	private String[] imagePaths = {
		"/about.png",
	};

	/** Index of current image in list imagePaths */
	private int imageIndex = 0;
	/** Set to true once the title screen is done */
	private boolean ready;

	private Thread thread;

	TitleScreen(gocha midlet) {

		this.midlet = midlet;
		this.ready = false;

		try {

			image = Image.createImage(imagePaths[imageIndex]);

		} catch (IOException e) {
			image = null;
		}
		startTime = System.currentTimeMillis();
		thread = new Thread(this);
		thread.start();

	}

	/**
	 * Return to menu screen
	 */
	private void finish() {
		this.image = null;
		midlet.showMenu();
	}

	public void run() {
		Thread myThread = Thread.currentThread();
		// The loop ends once thread no longer refers to this thread; paint and keyPressed set it
		// to null.
		while (myThread == thread) {
			synchronized (this) {
				try {

					repaint(0, 0, this.getWidth(), this.getHeight());
					serviceRepaints();
					// wait needs this object's monitor, hence the synchronized block. The 200 ms
					// wait gives about five repaints a second.
					this.wait(200);

				} catch (InterruptedException ie) {
						   			
				}
			}
		}
	}

	public void paint(Graphics g) {

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		if (System.currentTimeMillis()-startTime > 1000) {
			if (imageIndex == imagePaths.length - 1) {
				this.ready = true;
				thread = null;
			} else {
				imageIndex++;
				// Requests collection before loading the next image, so the previous one can be
				// freed.
				System.gc();
				try {
					image = Image.createImage(imagePaths[imageIndex]);
				} catch (IOException e) {
					image = null;
				}
				startTime = System.currentTimeMillis();
			}
		}
			

		if (image != null) {
			g.drawImage(image, getWidth() / 2 - (image.getWidth() / 2), getHeight() / 2 - (image.getHeight() / 2),
				Graphics.TOP | Graphics.LEFT);
		} else {
			// An image that failed to load skips the splash and goes straight to the menu.
			midlet.showMenu();
		}

	}

	public void keyPressed(int keyCode) {
		if (this.ready) {
					thread = null;
					image = null;
					finish();
		}
	}
}
