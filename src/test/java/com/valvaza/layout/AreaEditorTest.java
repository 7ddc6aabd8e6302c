/*
 * Drives the floor-layout editor from end to end. start runs AreaEditor.main on its own thread and
 * logIn fills the login dialog. The helpers then find windows by polling Window.getWindows and
 * find components by walking the container tree. They act either with a Robot in the layout's
 * coordinates or with doClick on the event thread. The server and the two handler URLs are set
 * once before all tests, and each test that opens an editor has it disposed afterwards.
 */
package com.valvaza.layout;

import static org.junit.jupiter.api.Assertions.*;

import com.valvaza.rpc.ServerTestSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The floor-layout editor against a started store server: each test starts it through
 * AreaEditor.main and drives its windows as a user would, with the mouse and keys of a Robot (under
 * Xvfb) and the buttons of its dialogs.
 */
class AreaEditorTest {

	/**
	 * One Robot for all tests. It moves the real pointer and keys, so the tests need a display.
	 */
	private static Robot robot;
	private AreaEditor editor;

	@BeforeAll
	static void up() throws Exception {
		ServerTestSupport.start();
		// Both URLs point at the started server's port and are set before any test starts the
		// editor.
		System.setProperty("AUTHENTICATE_HANDLER_URL", "http://localhost:" + ServerTestSupport.port + "/valvaza/AuthenticateServlet");
		System.setProperty("STORE_HANDLER_URL", "http://localhost:" + ServerTestSupport.port + "/valvaza/StoreServlet");
		robot = new Robot();
	}

	@AfterEach
	void close() throws Exception {
		// Disposed on the event thread, and only if the test opened an editor. The refused-login
		// test leaves the field null.
		if (editor != null)
			SwingUtilities.invokeAndWait(() -> editor.dispose());
	}

	@Test
	void refusesAWrongPasswordAndAUserWithoutThePermission() throws Exception {
		Thread main = start();
		// A wrong password and a user without the permission must get the same message.
		for (String[] login : new String[][] { { "alice@sample.example", "wrong" }, { "bob@sample.example", "5678" } }) {
			logIn(login[0], login[1]);
			JDialog error = dialog("Log in");
			assertEquals("Wrong e-mail or password.", find(error, JOptionPane.class).get(0).getMessage());
			click(button(error, "OK"));
		}
		click(button(dialog(LoginDialog.class), "Cancel"));
		// After Cancel, main must return within five seconds and no editor window may be showing.
		main.join(5000);
		assertFalse(main.isAlive());
		for (Window w : Window.getWindows())
			assertFalse(w instanceof AreaEditor && w.isShowing());
	}

	@Test
	void loadsTheStoreAreas() throws Exception {
		open();
		JComboBox areas = find(editor, JComboBox.class).get(0);
		Area area = (Area) areas.getSelectedItem();
		assertEquals("Dining Room Main floor", area.getName() + " " + area.getDescription());
		assertSame(area, layout().getArea());
		// The first location of the sample area in describe's format: 4 seats at 20,20, 80 by 80,
		// shape type 1, fill cccccc, and line and text colours 0.
		assertEquals("Table 1/T1 4 20,20 80x80 1 cccccc 0 0", describe(area.getLocationAt(0)));
	}

	@Test
	void editsTables() throws Exception {
		open();
		Vector<AreaLocation> tables = layout().getArea().getLocationsVector();
		int n = tables.size();

		// A drag on empty floor from 300,200 to 400,260 draws a new 100x60 table.
		drag(300, 200, 400, 260);
		AreaLocation table = tables.lastElement();
		assertEquals("/null 0 300,200 100x60 2 ff000000 ff000000 0", describe(table));
		// A 20,20 drag inside the table moves it to 320,220, and the Right key nudges it one pixel
		// to 321,220.
		drag(350, 230, 370, 250);
		key(KeyEvent.VK_RIGHT);
		assertEquals("321,220 100x60", bounds(table));
		// The bottom-right corner is at 421,280, and a 20,20 drag there makes the table 120x80. A
		// 10-pixel drag left on the left edge then gives x 311 and width 130.
		drag(421, 280, 441, 300);
		drag(321, 260, 311, 260);
		assertEquals("311,220 130x80", bounds(table));

		// Copy and paste adds one table, which with the drawn one makes n + 2. The copy sits 10
		// right and 10 down at 321,230.
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_C);
		key(KeyEvent.VK_CONTROL, KeyEvent.VK_V);
		assertEquals(n + 2, tables.size());
		AreaLocation copy = tables.lastElement();
		assertEquals("/null 0 321,230 130x80 2 ff000000 ff000000 0", describe(copy));
		assertNotSame(table.getAreaShape(), copy.getAreaShape());
		// Delete removes the pasted copy, which is still selected.
		key(KeyEvent.VK_DELETE);
		assertEquals(n + 1, tables.size());
		assertFalse(tables.contains(copy));

		// Orange, blue and white are expected back as ffffc800, ff0000ff and ffffffff.
		editTable(370, 260, "Table 9", "T9", "6", Color.ORANGE, Color.BLUE, Color.WHITE);
		assertEquals("Table 9/T9 6 311,220 130x80 2 ffffc800 ff0000ff ffffffff", describe(table));

		// After the ellipse tool, the next drag draws shape type 1. The back of the drawing order
		// is the first element of the vector.
		click(button(editor, "ellipse"));
		drag(480, 300, 560, 380);
		AreaLocation round = tables.lastElement();
		assertEquals("480,300 80x80 1", bounds(round) + " " + round.getAreaShape().getType());
		click(button(editor, "to back"));
		assertSame(round, tables.firstElement());
		click(button(editor, "to front"));
		assertSame(round, tables.lastElement());
	}

	@Test
	void savesAllAreasForTheNextStart() throws Exception {
		open();
		// A new 60x40 table at 200,300, given only a red fill.
		drag(200, 300, 260, 340);
		editTable(230, 320, "Bar 1", "B1", "2", Color.RED);
		AreaLocation table = layout().getArea().getLocationsVector().lastElement();

		click(button(editor, "new"), false);
		JDialog props = dialog("Area properties");
		SwingUtilities.invokeAndWait(() -> {
			find(props, JTextField.class).get(0).setText("Patio");
			find(props, JTextArea.class).get(0).setText("Outside");
		});
		// The colour button has no text, so it is found by the empty string.
		chooseColor(button(props, ""), "Choose background color", Color.GREEN);
		click(button(props, "OK"));
		Area patio = (Area) layout().getArea();
		assertEquals("Patio Outside ff00ff00", patio.getName() + " " + patio.getDescription() + " " + Integer.toHexString(patio.getRGBBackgroundColor()));
		click(button(editor, "ellipse"));
		drag(100, 200, 180, 240);

		// Waited on, so the ids are read only after the save has returned.
		click(button(editor, "save"));
		assertNotEquals(-1L, patio.getId());
		assertNotEquals(-1L, table.getId());
		SwingUtilities.invokeAndWait(() -> editor.dispose());

		// Reopening loads everything back from the server. The table keeps its place and colours,
		// and the new area comes last in the list.
		open();
		JComboBox areas = find(editor, JComboBox.class).get(0);
		Area dining = (Area) areas.getItemAt(0);
		assertEquals("Dining Room", dining.getName());
		AreaLocation loaded = dining.getLocationsVector().stream().filter(l -> l.getId() == table.getId()).findFirst().get();
		assertEquals("Bar 1/B1 2 200,300 60x40 2 ffff0000 ff000000 ff000000", describe(loaded));
		Area area = (Area) areas.getItemAt(areas.getItemCount() - 1);
		assertEquals("Patio Outside ff00ff00", area.getName() + " " + area.getDescription() + " " + Integer.toHexString(area.getRGBBackgroundColor()));
		SwingUtilities.invokeAndWait(() -> areas.setSelectedItem(area));
		assertSame(area, layout().getArea());
		// The patio's ellipse, drawn from 100,200 to 180,240, comes back as 80x40 with an empty
		// name.
		assertEquals("/ 0 100,200 80x40 1 ff000000 ff000000 0", describe(area.getLocationAt(0)));
	}

	/** Runs AreaEditor.main; it returns once the login is over. */
	private Thread start() {
		Thread main = new Thread(() -> AreaEditor.main(new String[0]));
		main.start();
		return main;
	}

	/** Starts the editor and logs in as the sample store's manager. */
	private void open() throws Exception {
		start();
		logIn("alice@sample.example", "1234");
		// window polls for up to about ten seconds for the editor to show.
		editor = window(AreaEditor.class, null);
	}

	private void logIn(String email, String password) throws Exception {
		LoginDialog login = dialog(LoginDialog.class);
		List<JTextField> fields = find(login, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText(email);
			fields.get(1).setText(password);
		});
		// Not waited on, because OK may open the modal error dialog.
		click(button(login, "OK"), false);
	}

	private AreaLayoutEditor layout() {
		return find(editor, AreaLayoutEditor.class).get(0);
	}

	/** Double-clicks the table at x, y and sets name, short name, seats and the colours given (fill, line, text). */
	private void editTable(int x, int y, String name, String shortName, String seats, Color... colors) throws Exception {
		doubleClick(x, y);
		JDialog props = dialog("Table properties");
		List<JTextField> fields = find(props, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			// The text fields are picked by position, fourth to sixth for name, short name and
			// seats, so a change in the dialog's field order breaks this.
			fields.get(4).setText(name);
			fields.get(5).setText(shortName);
			fields.get(6).setText(seats);
		});
		String[] choosers = { "Choose fill color", "Choose line color", "Choose text color" };
		// The colour buttons have empty text and are taken in the order fill, line, text. Passing
		// fewer colours leaves the later ones unchanged.
		for (int i = 0; i < colors.length; i++)
			chooseColor(buttons(props, "").get(i), choosers[i], colors[i]);
		click(button(props, "OK"));
	}

	/** Name/short name, seats, place, size, shape type, fill, line and text colours. */
	private static String describe(AreaLocation l) {
		return l.getName() + "/" + l.getShortName() + " " + l.getSeats() + " " + bounds(l) + " " + l.getAreaShape().getType() + " "
				+ Integer.toHexString(l.getRGBFillColor()) + " " + Integer.toHexString(l.getRGBStrokeColor()) + " " + Integer.toHexString(l.getRGBTextColor());
	}

	private static String bounds(AreaLocation l) {
		return l.getX() + "," + l.getY() + " " + l.getWidth() + "x" + l.getHeight();
	}

	/** A drag in the layout's own coordinates. */
	private void drag(int x1, int y1, int x2, int y2) {
		// Offsets are added to the layout's screen origin. The pointer moves in four quarter steps
		// between press and release rather than in one jump.
		Point o = layout().getLocationOnScreen();
		robot.mouseMove(o.x + x1, o.y + y1);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 4; i++)
			robot.mouseMove(o.x + x1 + (x2 - x1) * i / 4, o.y + y1 + (y2 - y1) * i / 4);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	private void doubleClick(int x, int y) {
		Point o = layout().getLocationOnScreen();
		robot.mouseMove(o.x + x, o.y + y);
		for (int i = 0; i < 2; i++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		robot.waitForIdle();
	}

	/** Presses the keys together and lets go at once, before the X server repeats them. */
	private void key(int... codes) {
		// Keys are released in reverse order, so a modifier such as Control stays held until the
		// last key is up.
		for (int code : codes)
			robot.keyPress(code);
		for (int i = codes.length - 1; i >= 0; i--)
			robot.keyRelease(codes[i]);
		robot.waitForIdle();
	}

	/** Picks a colour in the chooser that the button opens. */
	private void chooseColor(AbstractButton button, String title, Color color) throws Exception {
		// Not waited on, because the button opens a modal chooser.
		click(button, false);
		JDialog chooser = dialog(title);
		SwingUtilities.invokeAndWait(() -> find(chooser, JColorChooser.class).get(0).setColor(color));
		click(button(chooser, "OK"));
	}

	private void click(AbstractButton button) throws Exception {
		click(button, true);
	}

	/** Presses the button; without wait, for one that opens a modal dialog. */
	private void click(AbstractButton button, boolean wait) throws Exception {
		// invokeAndWait would not return while a modal dialog opened by the click stays open, so
		// such buttons use invokeLater. waitForIdle then lets the event queue settle.
		if (wait)
			SwingUtilities.invokeAndWait(button::doClick);
		else
			SwingUtilities.invokeLater(button::doClick);
		robot.waitForIdle();
	}

	private static AbstractButton button(Container c, String text) {
		return buttons(c, text).get(0);
	}

	/** The showing buttons with that text. */
	private static List<AbstractButton> buttons(Container c, String text) {
		List<AbstractButton> buttons = find(c, AbstractButton.class);
		// Buttons that are not showing are dropped, so buttons of hidden panels or closed dialogs
		// are never clicked.
		buttons.removeIf(b -> !b.isShowing() || !text.equals(b.getText()));
		return buttons;
	}

	private static JDialog dialog(String title) throws Exception {
		return window(JDialog.class, title);
	}

	private static <T extends Window> T dialog(Class<T> type) throws Exception {
		return window(type, null);
	}

	/** Waits for the showing window of that type (and title). */
	private static <T extends Window> T window(Class<T> type, String title) throws Exception {
		// Polls 100 times at 100 ms, about ten seconds. A title works only with JDialog windows,
		// since it is read through a JDialog cast.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(((JDialog) w).getTitle())))
					return type.cast(w);
			Thread.sleep(100);
		}
		throw new AssertionError("No window " + type.getSimpleName() + " " + title);
	}

	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first over the child components, collecting matches at every level. A match that
		// is also a container is searched as well.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Container)
				found.addAll(find((Container) k, type));
		}
		return found;
	}
}
