/*
 * A horse sprite that runs through frames 0, 1 and 2, holding each for three updates, and after
 * jump() rises and falls under a speed that grows by one per update.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Horse extends Sprite {
	private int jumpState;
	private int yLineEarth;
	private int speedY;

	public Horse(Image image, int frameWidth, int frameHeight) {
		super(image, frameWidth, frameHeight);
		setFrameSequence(new int[] { 0, 0, 0, // бежит 0,1,2
				1, 1, 1, 2, 2, 2 });
		jumpState = 0;
		speedY = 0;
	}

	public void update() {
		if (jumpState == 0) {
			nextFrame();
		}
		if (jumpState == 1) {
			if (speedY == 0) {
				nextFrame();
			}
			move(0, speedY);
			speedY++;
		}
		// The speeds -15 through 15 sum to zero, so after 31 updates the horse is back at its
		// takeoff y and lands.
		if (jumpState == 1 && getY() >= yLineEarth) {
			jumpState = 0; // приземлились
			setFrameSequence(new int[] { 0, 0, 0, // бежит 0,1,2
					1, 1, 1, 2, 2, 2 });
		}
	}

	public void jump() {
		if (jumpState == 0) {
			jumpState = 1;
			speedY = -15;
			yLineEarth = getY();
			setFrameSequence(new int[] { 3, 2 }); // прыгает 2,3
			setFrame(0);
		}
	}
}
