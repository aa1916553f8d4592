/*
 * Runs one game per play() call: play shows the canvas, restarts the looping music and starts a
 * thread whose run() resets the sprites and loops moving scenery, horse, bee and obstacle, reading
 * keys and drawing until the horse hits the obstacle. After a three-second end screen, a higher
 * score is saved through the record canvas, the menu returns and the music stops.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MyGameCanvas extends GameCanvas implements Runnable {
	private Thread thread;
	private Sprite bg1;
	private Sprite bg2;
	private Sprite decor;
	private Horse horse;
	private Sprite bee;
	private Image table;
	private Sprite obstacle;
	private int score;
	private Random random;
	private Player player;

	public MyGameCanvas() {
		// Passing true suppresses key events, so keys are read only by polling getKeyStates.
		super(true);
		try {
			bg1 = new Sprite(Image.createImage("/bg.png"));
			bg2 = new Sprite(bg1);
			decor = new Sprite(Image.createImage("/decor.png"));
			horse = new Horse(Image.createImage("/horse.png"), 71, 50);
			bee = new Sprite(Image.createImage("/bee.png"), 60, 58);
			table = Image.createImage("/table.png");
			obstacle = new Sprite(Image.createImage("/obstacles.png"), 20, 20);
			random = new Random();
			//грузим музыку
			InputStream is = getClass().getResourceAsStream("/game.amr");
			player = Manager.createPlayer(is, "audio/amr");
			player.prefetch();
			// A loop count of -1 repeats the music until it is stopped.
			player.setLoopCount(-1);
		} catch (Exception ex) {
		}
	}

	public void play(Display d) {
		d.setCurrent(this);
		playMusic();
		thread = new Thread(this);
		thread.start();
	}

	public void run() {
		score = 0;
		horse.setPosition(30, 200);
		bee.setFrameSequence(new int[] { 0, 0, 0, 1, 1, 1, 2, 2, 2, 1, 1, 1 });
		bee.setFrame(0);
		// At 6 px per frame, a bee starting 2000 to 3999 px right needs over 333 frames to reach x
		// 0.
		bee.setPosition(2000 + random.nextInt(2000), 240);
		// The two backgrounds sit 240 px apart and scroll together; each jumps back to 240 once it
		// reaches -240.
		bg1.setPosition(240, 0);
		bg2.setPosition(0, 0);
		decor.setPosition(240 + random.nextInt(1000), 250);
		obstacle.setFrame(random.nextInt(3));
		obstacle.setPosition(240 + random.nextInt(200), 230);

		while (true) {
			updateBg();
			updateDecor();
			horse.update();
			updateBee();
			updateObstacle();
			keyCheck();
			draw(getGraphics());
			// Frames speed up as the score grows: the delay is 50 ms at 0, 40 ms at 200 and 25 ms
			// at 500, and stays at 1 ms from 980 on.
			pause(Math.max(50 - score / 20, 1));
			// The collision test runs after drawing and pausing, so the colliding frame is shown
			// before the end screen.
			if (getEnd()) {
				break;
			}
		}
		drawEnd(getGraphics());
		pause(3000);
		//сохранение и выход
		if (Main.link.rC.getRecord() < score) {
			Main.link.rC.saveRecord(score);
		}
		Main.link.menuCanvas.play(Main.link.d);
		stopMusic();
	}

	public void keyCheck() {
		int key = getKeyStates();
		// getKeyStates returns a bit mask, so these equality tests act only when FIRE or UP is the
		// sole key down or latched.
		if (key == GameCanvas.FIRE_PRESSED) {
			horse.jump();
		}
		if (key == GameCanvas.UP_PRESSED) {
			drawPause(getGraphics());
			// The wait, and the read after it that drops the state still latched from this UP,
			// keep the same press from ending the pause at once; the loop then spins until UP is
			// pressed again.
			pause(400);
			getKeyStates();
			while (true) {
				if (getKeyStates() == GameCanvas.UP_PRESSED) {
					break;
				}
			}
			pause(300);
			// Clearing the latched state again stops the resuming UP press from pausing at once.
			getKeyStates();
		}
	}

	public void draw(Graphics g) {
		bg1.paint(g);
		bg2.paint(g);
		horse.paint(g);
		obstacle.paint(g);
		bee.paint(g);
		decor.paint(g);
		// The table is drawn after the sprites, so the score text sits over it.
		g.drawImage(table, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM));
		g.drawString("Очки: " + score, 60, 25, Graphics.TOP | Graphics.LEFT);
		flushGraphics();
	}

	public void drawPause(Graphics g) {
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM));
		g.drawString("Пауза", getWidth() / 2 - 40, 200, Graphics.TOP
				| Graphics.LEFT);
		flushGraphics();
	}

	public void drawEnd(Graphics g) {
		g.drawImage(table, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_MEDIUM));
		g
				.drawString("Вы набрали " + score + " очков", 20, 25,
						Graphics.TOP | Graphics.LEFT);
		flushGraphics();
	}

	public void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception ex) {
		}
	}

	//вспомогательные
	private void updateBg() {
		bg1.move(-5, 0);
		bg2.move(-5, 0);
		// Steps of 5 from 0 and 240 reach -240 exactly, so the reset leaves no gap: when bg2 hits
		// -240, bg1 is at 0.
		if (bg1.getX() <= -240) {
			bg1.setPosition(240, 0);
		}
		if (bg2.getX() <= -240) {
			bg2.setPosition(240, 0);
		}
	}

	private void updateDecor() {
		decor.move(-7, 0);
		if (decor.getX() < -480) {
			decor.setPosition(240 + random.nextInt(1000), decor.getY());
		}
	}

	private void updateBee() {
		bee.nextFrame();
		bee.move(-6, 0);
		// The bee respawns only when it is fully past the left edge, with x below minus its 60 px
		// frame width.
		if (bee.getX() < -bee.getWidth()) {
			bee.setPosition(2000 + random.nextInt(2000), 240);
		}
	}

	private void updateObstacle() {
		obstacle.move(-5, 0);
		// Each obstacle that passes x -50 scores 5 points; the next one starts 240 to 339 px right
		// with one of three random frames.
		if (obstacle.getX() < -50) {
			score += 5;
			obstacle.setPosition(240 + random.nextInt(100), obstacle.getY());
			obstacle.setFrame(random.nextInt(3));
		}
	}

	private boolean getEnd() {
		// Pixel-level collision compares the opaque pixels of the current frames, not just
		// bounding boxes.
		return horse.collidesWith(obstacle, true);
	}

	private void playMusic() {
		try {
			// Rewinding to 0 starts the music from the beginning on each new game.
			player.setMediaTime(0);
			player.start();
		} catch (Exception e) {
		}
	}

	private void stopMusic() {
		try {
			player.stop();
		} catch (Exception e) {
		}
	}
}
