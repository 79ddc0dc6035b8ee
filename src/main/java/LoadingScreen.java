import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LoadingScreen extends FullCanvas
{
    private boolean finished = false; //if all the data has been loaded or not
    private int progress = 0; //percent progress


    /**
     * Constructs the loading screen object.
     */
    public LoadingScreen() {progress = 0;}


    /**
     * Sets the progress of the loading thread.
     */
    public void setProgress(int progress) {
        // Values above 100 are capped at 100; negative values are not clamped.
        if (progress > 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
        // Only queues a paint, so several calls in a row may show only the last value.
        repaint(); //paint new progress
    }


    /**
     * Draws the loading screen progress bar.
     */
    public void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());

        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        g.setFont(font);
        g.setColor(0, 0, 0);
        String loading = "Loading";
        g.drawString(loading, getWidth() / 2 - font.stringWidth(loading) / 2, getHeight() / 2 - font.getHeight() / 2, Graphics.LEFT | Graphics.TOP);

        g.drawRect((getWidth() / 2 - 50), (getHeight() / 2) + font.getHeight() + 2, 100, 3);
        // The bar is 100 px wide, so the fill is progress pixels; 40 fills 40 px.
        g.fillRect((getWidth() / 2 - 50), (getHeight() / 2) + font.getHeight() + 2, progress, 3);
    }

}
