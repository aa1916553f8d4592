/*
 * Keeps one best score in the record store "records" as two records, the save time as record 1 and
 * the score as record 2, and shows them on screen. saveRecord deletes and recreates the store, so
 * the new pair gets ids 1 and 2 again. Any key returns to the menu.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class RecordCanvas extends Canvas {
	private RecordStore rs = null;
	private Image table;

	public RecordCanvas() {
		try {
			table = Image.createImage("/table.png");
		} catch (Exception ex) {
		}
	}

	public void play(Display d) {
		d.setCurrent(this);
	}

	public void paint(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(table, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("Последний рекорд", 40, 20, Graphics.TOP | Graphics.LEFT);
		// getRecord gives 0 for an empty or unreadable store, so this line appears only after a
		// positive score is saved.
		if (getRecord() > 0) {
			g.drawString(getDateRecord() + " набрано " + Integer.toString(getRecord()) + " очков", 50, 35, Graphics.TOP | Graphics.LEFT);
		}
		repaint();
	}

	public void keyPressed(int keyCode) {
		Main.link.menuCanvas.play(Main.link.d);
	}

	public void saveRecord(int score) {
		try {
			RecordStore.deleteRecordStore("records");
			rs = RecordStore.openRecordStore("records", true);
			rs.addRecord(getDate().getBytes(), 0, getDate().getBytes().length); //дата записывается под номером 1
			rs.addRecord(Integer.toString(score).getBytes(), 0, Integer.toString(score).getBytes().length); //очки записываются под номером 2
			rs.closeRecordStore();
		} catch (Exception ex) {
		}
	}

	public int getRecord() {
		int record = 0;
		try {
			rs = RecordStore.openRecordStore("records", true);
			// An empty store means nothing has been saved yet; otherwise the score is parsed back
			// from its decimal text.
			if (rs.getNumRecords() > 0) {
				record = Integer.parseInt(new String(rs.getRecord(2)));
			}
			rs.closeRecordStore();
		} catch (Exception ex) {
		}
		return record;
	}

	public String getDateRecord() {
		String date = "";
		try {
			rs = RecordStore.openRecordStore("records", true);
			date = new String(rs.getRecord(1));
			rs.closeRecordStore();
		} catch (Exception ex) {
		}
		return date;
	}

	private String getDate() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH считается с нуля
		String date = "" + c.get(Calendar.HOUR) + ":" + c.get(Calendar.MINUTE) + "," + c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + "."
				+ c.get(Calendar.YEAR);
		return date;
	}
}
