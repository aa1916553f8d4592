/*
 * The MIDlet builds the display and all four screens at construction and stores itself in the
 * static link, through which each screen reaches the others; startApp shows the menu.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
	public static Main link;
	public Display d;
	public MenuCanvas menuCanvas;
	public InfoCanvas infoCanvas;
	public MyGameCanvas mGC;
	public RecordCanvas rC;

	public Main() {
		link = this;
		d = Display.getDisplay(this);
		menuCanvas = new MenuCanvas();
		infoCanvas = new InfoCanvas();
		mGC = new MyGameCanvas();
		rC = new RecordCanvas();
	}

	public void startApp() {
		menuCanvas.play(d);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
