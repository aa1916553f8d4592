/*
 * Drives a game MIDlet through MicroEmulator's headless device by sending key codes and polling
 * its objects, and checks a Horse jump directly. startEmulator starts the emulator once, and every
 * job then reads the shared Main.link instance. The jobs carry on from one another, so the fixed
 * name order matters. Each job leaves the menu with the cursor on its top row at 90, apart from
 * exit. Private fields are read by reflection, and waits poll until a condition holds or time runs
 * out.
 */
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

/**
 * Starts Main in MicroEmulator's headless device once and drives it with keys as the device's
 * buttons send them; the jobs run in the order of their numbers, exit last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainTest {
	private static final int UP = -1;
	private static final int FIRE = -5;

	@BeforeClass
	public static void startEmulator() {
		// The guard avoids starting a second emulator when Main.link already exists; Headless.main
		// runs on its own thread so this method can go on to poll.
		if (Main.link == null) {
			new Thread(() -> Headless.main(new String[] { "--appclassloader", "system", "Main" })).start();
			// Waits up to 30 s until link, rC and a current screen are all set.
			until(() -> Main.link != null && Main.link.rC != null && Main.link.d.getCurrent() != null, 30000);
		}
	}

	@Test
	public void horseJumpsOnceUp120AndLandsAfter31Updates() {
		// The horse starts at y 200, so a top of 80 means a rise of 120. Landing on update 31 and
		// only there shows the jump at update 5 did nothing mid-air.
		Horse horse = new Horse(Image.createImage(142, 100), 71, 50);
		horse.setPosition(30, 200);
		horse.jump();
		int top = 200;
		for (int i = 1; i <= 31; i++) {
			if (i == 5) {
				horse.jump();
			}
			horse.update();
			top = Math.min(top, horse.getY());
			assertEquals(i == 31, horse.getY() == 200);
		}
		assertEquals(80, top);
		horse.jump();
		horse.update();
		// After landing, a new jump rises 15 on its first update, 200 to 185.
		assertEquals(185, horse.getY());
	}

	@Test
	public void job1StartShowsTheMenu() {
		assertSame(Main.link.menuCanvas, Main.link.d.getCurrent());
		assertEquals(90, cursorY());
	}

	@Test
	public void job2MenuCursorStopsAtBothEnds() {
		// A 2 at the top row stays at 90, and an 8 steps down by 30. Rows run 90, 120, 150 and
		// 180, so four 8s stop at 180 and a 2 gives 150.
		keys(Canvas.KEY_NUM2, Canvas.KEY_NUM8);
		until(() -> cursorY() == 120, 5000);
		keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM2);
		until(() -> cursorY() == 150, 5000);
		keys(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		until(() -> cursorY() == 90, 5000);
	}

	@Test
	public void job3InfoLeavesOnlyOn5() {
		keys(Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		showing(Main.link.infoCanvas);
		keys(Canvas.KEY_NUM1);
		// Gives key 1 time to act, so the later check proves the screen stayed.
		sleep(300);
		assertSame(Main.link.infoCanvas, Main.link.d.getCurrent());
		keys(Canvas.KEY_NUM5);
		showing(Main.link.menuCanvas);
		keys(Canvas.KEY_NUM2);
		until(() -> cursorY() == 90, 5000);
	}

	@Test
	public void job4PlayScoresJumpsEndsAndKeepsTheBestScore() {
		deleteRecords();
		Sprite horse = (Sprite) field(Main.link.mGC, "horse");
		Sprite obstacle = (Sprite) field(Main.link.mGC, "obstacle");
		keys(Canvas.KEY_NUM5);
		showing(Main.link.mGC);
		// Starts in a new run, with the obstacle just ahead, so a FIRE now clears it.
		until(() -> score() == 0 && obstacle.getX() > 130 && obstacle.getX() <= 135, 10000);
		keys(FIRE);
		until(() -> horse.getY() < 200, 1000);
		// The run ends at score 5 and the menu returns with 5 stored.
		until(() -> score() == 5, 10000);
		showing(Main.link.menuCanvas);
		assertEquals(5, Main.link.rC.getRecord());
		keys(Canvas.KEY_NUM5);
		showing(Main.link.mGC);
		// The second run gets no jump, so it ends at 0 and the stored best stays 5.
		until(() -> score() == 0, 1000);
		showing(Main.link.menuCanvas);
		assertEquals(5, Main.link.rC.getRecord());
	}

	@Test
	public void job5UpPausesTheRunUntilTheNextUp() {
		Sprite obstacle = (Sprite) field(Main.link.mGC, "obstacle");
		keys(Canvas.KEY_NUM5);
		showing(Main.link.mGC);
		sleep(300);
		press(UP, 100);
		sleep(1000);
		// Sampled after the pause has settled; the obstacle must not move over the next 2 s.
		int x = obstacle.getX();
		sleep(2000);
		assertEquals(x, obstacle.getX());
		press(UP, 100);
		until(() -> obstacle.getX() != x, 2000);
		showing(Main.link.menuCanvas);
	}

	@Test
	public void job6RecordsScreenAndStore() {
		keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		showing(Main.link.rC);
		keys(Canvas.KEY_NUM1);
		showing(Main.link.menuCanvas);
		keys(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		until(() -> cursorY() == 90, 5000);
		deleteRecords();
		assertEquals(0, Main.link.rC.getRecord());
		Main.link.rC.saveRecord(35);
		Main.link.rC.saveRecord(40);
		assertEquals(40, Main.link.rC.getRecord());
		// Only the format is checked: digits, colon, digits, comma, then a dotted date ending in
		// four digits.
		assertTrue(Main.link.rC.getDateRecord().matches("\\d+:\\d+,\\d+\\.\\d+\\.\\d{4}"));
	}

	@Test
	public void job7ExitEndsTheMidlet() {
		keys(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
		// The MIDlet has ended once the bridge no longer holds a context for it.
		until(() -> MIDletBridge.getMIDletContext(Main.link) == null, 5000);
	}

	private static void press(int code, int ms) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(code);
		sleep(ms);
		display.keyReleased(code);
	}

	private static void keys(int... codes) {
		for (int code : codes) {
			press(code, 0);
		}
	}

	private static void showing(Displayable screen) {
		until(() -> Main.link.d.getCurrent() == screen, 20000);
	}

	private static void until(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The condition is tested before the deadline, so a condition that already holds passes
		// even with zero time. Polling is every 2 ms.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(2);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ex) {
			throw new AssertionError(ex);
		}
	}

	private static int cursorY() {
		return ((Sprite) field(Main.link.menuCanvas, "cursor")).getY();
	}

	private static int score() {
		return (Integer) field(Main.link.mGC, "score");
	}

	private static Object field(Object owner, String name) {
		try {
			// getDeclaredField sees only fields declared on the runtime class itself, not
			// inherited ones.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException ex) {
			throw new AssertionError(ex);
		}
	}

	private static void deleteRecords() {
		try {
			// Any failure is ignored, so a store that does not exist counts as already deleted.
			RecordStore.deleteRecordStore("records");
		} catch (Exception ex) {
		}
	}
}
