/*
 * Shows the info image full-screen once play() makes it current; pressing 5 returns to the menu
 * that Main holds.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class InfoCanvas extends Canvas {
	private Image image;

	public InfoCanvas() {
		try {
			image = Image.createImage("/info.png");
		} catch (Exception ex) {
		}
	}

	public void play(Display d) {
		d.setCurrent(this);
	}

	public void paint(Graphics g) {
		g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Requesting a repaint from inside paint keeps the screen redrawing continuously.
		repaint();
	}

	public void keyPressed(int keyCode) {
		if (keyCode == Canvas.KEY_NUM5) {
			Main.link.menuCanvas.play(Main.link.d);
		}
	}
}
