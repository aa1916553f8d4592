/*
 * A menu screen whose cursor sprite moves in 30-pixel steps over four rows at y 90, 120, 150 and
 * 180; key 5 opens the screen for the cursor's row through Main.link.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MenuCanvas extends Canvas {
	private Image bg;
	private Sprite cursor;

	public MenuCanvas() {
		try {
			bg = Image.createImage("/menu.png");
			cursor = new Sprite(Image.createImage("/cursor.png"));
			cursor.setPosition(75, 90);
		} catch (Exception ex) {
		}
	}

	public void play(Display d) {
		d.setCurrent(this);
	}

	public void paint(Graphics g) {
		g.drawImage(bg, 0, 0, Graphics.TOP | Graphics.LEFT);
		cursor.paint(g);
	}

	public void keyPressed(int keyCode) {
		switch (keyCode) {
		case Canvas.KEY_NUM5: {
			// выбрали пункт
			if (cursor.getY() == 90) { //старт игры
				Main.link.mGC.play(Main.link.d);
			}
			if (cursor.getY() == 120) { //инфа
				Main.link.infoCanvas.play(Main.link.d);
			}
			if (cursor.getY() == 150) { //результаты 
				Main.link.rC.play(Main.link.d);
			}
			if (cursor.getY() == 180) { //выход
				Main.link.destroyApp(true);
			}
			break;
		}
		case Canvas.KEY_NUM2: {
			//вверх
			cursor.move(0, -30);
			break;
		}
		case Canvas.KEY_NUM8: {
			//вниз
			cursor.move(0, 30);
			break;
		}
		}
		// Clamping after the switch keeps the cursor on the four rows: pressing 2 at y 90 moves it
		// to 60, and it is set back to 90.
		if (cursor.getY() < 90) {
			cursor.setPosition(cursor.getX(), 90);
		}
		if (cursor.getY() > 180) {
			cursor.setPosition(cursor.getX(), 180);
		}
		// Repainting after every key shows the cursor's new row.
		repaint();
	}
}
