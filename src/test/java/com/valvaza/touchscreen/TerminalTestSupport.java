package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import backoffice.standin.ReportPages;

import com.d2asystems.device.CallData;
import com.d2asystems.util.ChangeEventObject;
import com.valvaza.rpc.ServerTestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;

/**
 * One terminal per test JVM, started as its main starts it against the store server of
 * ServerTestSupport and the sample store, in the working directory (which must be one of its own:
 * the terminal writes profile.dat, store.dat, data/ and system.log there). Its first start goes
 * through the profile editor. The tests then drive the screens as a user does: the buttons by
 * their keys, the keypads, the on-screen keyboard of EditControl, the answers of the message
 * dialogs; and read what is on screen (ValvaZa.getCurrentControl(), message()) or in the store.
 * The tag "terminal" (inherited) runs these tests in a JVM of their own.
 */
@Tag("terminal")
public abstract class TerminalTestSupport {

	static final String STORE_PASSWORD = "sample";
	private static final long TIMEOUT = 60000;
	private static boolean started = false;

	/**
	 * Starts the server, then the terminal: ValvaZa.main with no profile, the profile editor filled
	 * in (New, profile "test", the server's URL, store 1, terminal 1, the store's password, Save),
	 * until the login screen shows.
	 */
	public static synchronized void start() throws Exception {
		ServerTestSupport.start();
		if (started) {
			return;
		}
		assertFalse(new File("pom.xml").exists(), "the terminal writes its files in the working directory: give the tests one of their own");
		for (File file : new File(".").listFiles((d, name) -> name.endsWith(".dat") || name.startsWith("system"))) {
			file.delete();
		}
		delete(new File("data"));
		copyScripts(new File("."));
		Thread main = new Thread(() -> ValvaZa.main(new String[0]), "ValvaZa.main");
		main.setDaemon(true);
		main.start();
		started = true;

		ProfileDialog profile = waitFor(ProfileDialog.class);
		JComboBox<?> names = find(profile, JComboBox.class, 0);
		// on a loaded machine the name typed may not arrive: then the profile is made again
		for (int i = 0; i < 3 && !"test".equals(onEdt(names::getSelectedItem)); i++) {
			press(profile, "NEW");
			type("test");
			for (int j = 0; j < 50 && !"test".equals(onEdt(names::getSelectedItem)); j++) {
				Thread.sleep(100);
			}
		}
		String[] values = { serverUrl(), "1", "1", STORE_PASSWORD };
		for (int i = 0; i < values.length; i++) {
			click(find(profile, JTextComponent.class, i));
			type(values[i]);
		}
		press(profile, "SAVE");
		waitUntil("the login screen", () -> ValvaZa.getCurrentControl() instanceof LoginControl);
	}

	static void delete(File file) throws Exception {
		if (file.exists()) {
			try (Stream<Path> files = Files.walk(file.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	/**
	 * Puts the local database's scripts, which the terminal runs from its working directory, in dir.
	 */
	static void copyScripts(File dir) throws Exception {
		for (String script : new String[] { "init.sql", "update.sql" }) {
			try (InputStream in = TerminalTestSupport.class.getResourceAsStream("/" + script)) {
				Files.copy(in, new File(dir, script).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * Each test class starts on the login screen: a user the class before left logged in is logged
	 * out, as the logout button does.
	 */
	@BeforeAll
	static void backToLogin() throws Exception {
		if (started && ValvaZa.getUser() != null) {
			ValvaZa.logout();
			waitUntil("the login screen", () -> ValvaZa.getUser() == null && ValvaZa.getCurrentControl() instanceof LoginControl);
		}
	}

	static String serverUrl() {
		return "http://localhost:" + ServerTestSupport.port + "/valvaza/StoreServlet";
	}

	//
	// Doing
	//

	/**
	 * Logs in with the employee number on the login screen's keypad.
	 */
	static void login(String employeeNumber) throws Exception {
		waitUntil("the login screen", () -> ValvaZa.getCurrentControl() instanceof LoginControl);
		pad(employeeNumber + "\n");
	}

	/**
	 * Logs the user in, after clocking him in when he is not.
	 */
	static void loginClockedIn(String employeeNumber) throws Exception {
		Store store = ValvaZa.getStore();
		if (!store.isClockedIn(store.getUserByEmployeeNumber(employeeNumber))) {
			clockIn(employeeNumber, null);
		}
		login(employeeNumber);
		waitUntil("the user logged in", () -> ValvaZa.getUser() != null && employeeNumber.equals(ValvaZa.getUser().getEmployeeNumber()));
	}

	/**
	 * Clocks in from the login screen, with that job title (the first when null) where the user
	 * has more than one, and closes the message that follows.
	 */
	static void clockIn(String employeeNumber, String jobTitle) throws Exception {
		press("CLOCK_IN");
		waitUntil("the clock screen", () -> ValvaZa.getCurrentControl() instanceof ClockInOutControl);
		pad(employeeNumber);
		press("CLOCK_IN");
		Component shown = waitFor("the job titles or the message", () -> {
			JobTitlesDialog titles = find(null, JobTitlesDialog.class, c -> true);
			return titles != null ? titles : find(null, OptionPane.class, c -> true);
		});
		if (shown instanceof JobTitlesDialog) {
			ListControl list = find((JobTitlesDialog) shown, ListControl.class, 0);
			onEdt(() -> {
				for (int i = 0; i < list.getRowCount(); i++) {
					if (jobTitle == null || jobTitle.equals(((Role) list.getSourceAt(i)).getName())) {
						list.setSelected(i);
						return null;
					}
				}
				return fail("no job title " + jobTitle);
			});
		}
		answer("OK");
		waitUntil("the login screen", () -> ValvaZa.getCurrentControl() instanceof LoginControl);
	}

	/**
	 * Starts a new order of that type (its answer's text) and name from the order menu, until its
	 * menus show.
	 */
	static void startOrder(String type, String name) throws Exception {
		press("ORDER_MENU_NEW_ORDER");
		answer(type);
		NewOrderDialog dialog = waitFor(NewOrderDialog.class);
		click(find(dialog, javax.swing.JTextField.class, f -> f.getColumns() == 20));
		type(name);
		press(dialog, "CREATE_ORDER");
		waitUntil("the menus", () -> Manager.getOrderManager().getOrder() != null && ValvaZa.getCurrentControl() instanceof MenuControl);
	}

	/**
	 * Takes the server's changes now, as the store manager's next pass (every 30 s) does.
	 */
	static void sync() throws Exception {
		Manager.getStoreManager().process();
	}

	/**
	 * Presses the button of that key on the top window that shows one.
	 */
	static void press(String key) throws Exception {
		press(null, key);
	}

	static void press(Container in, String key) throws Exception {
		click(waitFor("the button " + key, () -> find(in, AbstractButton.class, b -> key.equals(b instanceof Button ? ((Button) b).getKey() : b instanceof ToggleButton ? ((ToggleButton) b).getKey() : null) && b.isEnabled())));
	}

	/**
	 * Presses the keys of the top keypad (NumPad): digits, and "\n" for its enter key.
	 */
	static void pad(String keys) throws Exception {
		NumPad numPad = waitFor(NumPad.class);
		for (char c : keys.toCharArray()) {
			String command = c == '\n' ? "enter" : Character.toString(c);
			click(waitFor("the key " + command, () -> find(numPad, AbstractButton.class, b -> command.equals(b.getActionCommand()))));
		}
	}

	/**
	 * Types the text on the keyboard of the EditControl that shows, over what it held, and Enter.
	 */
	static void type(String text) throws Exception {
		EditControl edit = waitFor(EditControl.class);
		onEdt(() -> {
			edit.actionPerformed(new ActionEvent(edit, ActionEvent.ACTION_PERFORMED, "clear"));
			for (char c : text.toCharArray()) {
				edit.actionPerformed(new ActionEvent(edit, ActionEvent.ACTION_PERFORMED, Character.toString(c)));
			}
			edit.actionPerformed(new ActionEvent(edit, ActionEvent.ACTION_PERFORMED, "enter"));
			return null;
		});
	}

	/**
	 * A button is pressed (doClick), another component clicked with the mouse, later on the event
	 * thread, as what it does may open a modal dialog.
	 */
	static void click(Component c) {
		SwingUtilities.invokeLater(() -> {
			if (c instanceof AbstractButton) {
				((AbstractButton) c).doClick();
			} else {
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, c.getWidth() / 2, c.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	//
	// Set-ups the tests share
	//

	/** Sets the store's param on the server and waits (5 s at most) until the terminal has it. */
	static void storeParam(String name, String value) throws Exception {
		ServerTestSupport.call("Store.addParam", "1", name, value);
		for (int i = 0; i < 50 && ValvaZa.getStore().getParam(name) == null; i++) {
			Thread.sleep(100);
			sync();
		}
	}

	/** Starts the terminal with the network printers' stand-ins and the business day open. */
	static void startOpen() throws Exception {
		start();
		Printers.get();
		OrderTakingTest.openStore();
	}

	/** Starts the terminal, opens the business day on the server when it is not open, and logs the manager in. */
	static void startOpenLoggedIn() throws Exception {
		start();
		if (!(Boolean) ServerTestSupport.call("Store.isOpen", "1")) {
			ServerTestSupport.call("Store.open", "1", "1", "1", Long.toString(System.currentTimeMillis()), "0", "0", "0", new java.util.Hashtable());
			sync();
		}
		loginClockedIn("100");
	}

	/** Opens the business day from the admin screen when it is not open, then starts a new dine-in order of that name. */
	static void openAndStartOrder(String name) throws Exception {
		if (!ValvaZa.getStore().isOpen()) {
			press("MAIN_MENU_ADMIN");
			press("MAIN_MENU_OPEN_STORE");
			answer("OK");
		}
		press("ORDER_MENU_NEW_ORDER");
		answer("Dine in");
		NewOrderDialog dialog = waitFor(NewOrderDialog.class);
		click(find(dialog, JTextComponent.class, 1));
		type(name);
		click(waitFor(() -> find(dialog, AbstractButton.class, b -> "Create order".equals(b.getText()))));
	}

	/** Pays the order on screen with that tender (its full amount), and closes it. */
	static void payAndClose(int tender) throws Exception {
		press("PAY");
		PaymentTest.tender(tender);
		press("PROCESS");
		waitUntil("the payment details", () -> ValvaZa.getCurrentControl() instanceof PaymentDetailsControl);
		press("ORDER_MENU_CLOSE");
		waitUntil("the order closed", () -> Manager.getOrderManager().getOrder() == null);
	}

	/** Starts the back office's report pages (their stand-in) and points the store's REPORT_URL_PREFIX at them; the pages. */
	static ReportPages reportPages() throws Exception {
		ReportPages pages = new ReportPages(0, "jdbc:mysql://127.0.0.1:3306/valvaza_test", "root", "");
		ServerTestSupport.call("Store.addParam", "1", "REPORT_URL_PREFIX", "http://127.0.0.1:" + pages.getPort());
		return pages;
	}

	/** The next broadcast message the event receiver gets. */
	static BroadcastMessage receivedBroadcast(DatagramSocket terminal) throws Exception {
		DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
		ChangeEventObject event;
		do {
			terminal.receive(packet);
			event = new EventObjectEncoder().decode(Arrays.copyOf(packet.getData(), packet.getLength()));
		} while (!(event instanceof EventObjectEncoder.BroadcastMessageEvent));
		return (BroadcastMessage) event.getSource();
	}

	/** Starts the receipt printer's stand-in, opens the day, gives the terminal drawer 1 when asked and logs the manager in; the printer. */
	static PaymentTest.Printer openWithPrinter(boolean drawer) throws Exception {
		PaymentTest.Printer printer = PaymentTest.Printer.start();
		PaymentTest.open();
		if (drawer) {
			PaymentTest.drawer(true);
		}
		loginClockedIn("100");
		return printer;
	}

	/** Starts the terminal with cash management on, as openWithPrinter with drawer 1; the printer. */
	static PaymentTest.Printer startCashDrawer() throws Exception {
		start();
		ServerTestSupport.call("Store.addParam", "1", "MODULE_CASH_IN_OUT", "true");
		return openWithPrinter(true);
	}

	/** Turns cash management off, takes drawer 1 from the terminal and stops the printer's stand-in. */
	static void stopCashDrawer(PaymentTest.Printer printer) throws Exception {
		ServerTestSupport.call("Store.removeParam", "1", "MODULE_CASH_IN_OUT");
		PaymentTest.drawer(false);
		printer.stop();
	}

	/** Presses the admin screen's cash management, then its button of that key. */
	static void cashManagement(String key) throws Exception {
		press("MAIN_MENU_ADMIN");
		press("CASH_MANAGEMENT");
		press(key);
	}

	/** Opens cash management's cash drawers, until they show. */
	static void cashDrawers() throws Exception {
		cashManagement("CASH_DRAWERS");
		waitFor(CashDrawerManagement.class);
	}

	/** Cashes drawer 1 in on the cash drawers with ten $20 notes, until the store has it. */
	static void cashInTwenties() throws Exception {
		press("CASH_IN");
		answer("Yes");
		DrawerCashOutTest.count(10, 0);
		waitUntil("the drawer cashed in", () -> ValvaZa.getStore().isCashedIn(ValvaZa.getUser(), (CashDrawer) ValvaZa.getStore().getCashDrawer(1)));
	}

	/** Starts a new order of that type and name with the item of that menu, until its line shows; the order. */
	static CustomerOrder newOrderWith(String type, String name, String menu, String item) throws Exception {
		startOrder(type, name);
		CustomerOrder order = OrderTakingTest.order();
		OrderTakingTest.pressLabelled("Main Menu");
		OrderTakingTest.pressLabelled(menu);
		OrderTakingTest.pressLabelled(item);
		waitUntil("the " + item, () -> OrderTakingTest.lines(order).size() == 1);
		return order;
	}

	/** Adds the item of that menu on that seat to the order on screen. */
	static void addOnSeat(String menu, String seat, String item) throws Exception {
		OrderTakingTest.pressLabelled("Main Menu");
		OrderTakingTest.pressLabelled(menu);
		OrderTakingTest.toggle(SeatControl.class, seat);
		OrderTakingTest.pressLabelled(item);
	}

	/** Resumes the sent order from the open orders, until its menus show. */
	static void resumeOrder(String remoteId) throws Exception {
		OpenOrdersTest.touchRow(remoteId, -1);
		waitUntil("the order resumed", () -> OrderTakingTest.order() != null && remoteId.equals(OrderTakingTest.order().getRemoteId()) && ValvaZa.getCurrentControl() instanceof MenuControl);
	}

	/** Finds the customer by phone number on the customer search that shows, and takes him; the search. */
	static CustomerDialog findCustomer(String phone) throws Exception {
		waitFor(CustomerDialog.class);
		pad(phone + "\n");
		return pickFound();
	}

	/** Takes the one customer found on the customer search that shows; the search. */
	static CustomerDialog pickFound() throws Exception {
		CustomerDialog dialog = waitFor(CustomerDialog.class);
		Table found = waitFor("the customer found", () -> find(dialog, Table.class, t -> t.getRowCount() == 1));
		onEdt(() -> {
			found.setRowSelectionInterval(0, 0);
			found.dispatchEvent(new MouseEvent(found, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, found.getRowHeight() / 2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		press(dialog, "OK");
		return dialog;
	}

	/** Starts the server and gives the store a telephony server (its params): the home screen then shows the phone lines. */
	static void telephonyServer() throws Exception {
		ServerTestSupport.start();
		for (String param : new String[] { "KAZOO_URL", "KAZOO_API_KEY", "KAZOO_ACCOUNT_ID" }) {
			ServerTestSupport.call("Store.addParam", "1", param, "test");
		}
	}

	/** A call from that number and name, with that id, reaches the terminal's caller-ID handler. */
	static void ring(String id, String phone, String name) {
		CallData call = new CallData();
		call.setId(id);
		call.setPhone(phone);
		call.setName(name);
		call.setStartEnd("S");
		call.setCallDate(new Date());
		ValvaZa.getInstance().getCallerIDHandler().process(call);
	}

	/** The first row of the table with a cell that holds the text; fails when there is none. */
	static int rowWith(Table table, String text) throws Exception {
		return onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				for (int col = 0; col < table.getColumnCount(); col++) {
					if (String.valueOf(table.getValueAt(row, col)).contains(text)) {
						return row;
					}
				}
			}
			return fail("no row with " + text);
		});
	}

	/** The Grill display's manager, told of the orders' changes. */
	static KVDManager grillDisplay() throws Exception {
		Store store = ValvaZa.getStore();
		KVDManager kvd = new KVDManager(store, ValvaZa.getTerminal(), (KitchenDisplay) store.getKitchenDisplay(2));
		Manager.getOrderManager().addChangeListener(kvd);
		return kvd;
	}

	/** Shows the display's grid, four by two, in the terminal's window. */
	static KVDControl showGrid(KVDManager kvd) throws Exception {
		return onEdt(() -> {
			KVDControl c = new KVDControl(ValvaZa.getStore(), kvd, 4, 2, new java.awt.Font(Configuration.getFontName(), java.awt.Font.PLAIN, Configuration.getKVDFontSize()), ValvaZa.getInstance());
			ValvaZa.getInstance().changeWindowPanel(c);
			return c;
		});
	}

	//
	// Messages
	//

	/**
	 * The text of the message dialog that shows.
	 */
	static String message() throws Exception {
		OptionPane pane = waitFor(OptionPane.class);
		return onEdt(() -> ((JTextArea) pane.getMessage()).getText());
	}

	/**
	 * Answers the message dialog that shows with the button of that text ("OK", "Yes", "No", or an
	 * option's).
	 */
	static void answer(String button) throws Exception {
		OptionPane pane = waitFor(OptionPane.class);
		click(waitFor("the answer " + button, () -> find(pane, AbstractButton.class, b -> button.equals(b.getText()))));
		waitUntil("the message to close", () -> find(null, OptionPane.class, p -> p == pane) == null);
	}

	//
	// Finding and waiting
	//

	static <T extends Component> T waitFor(Class<T> type) throws Exception {
		return waitFor(type.getSimpleName(), () -> find(null, type, c -> true));
	}

	static <T> T waitFor(Callable<T> found) throws Exception {
		return waitFor("it", found);
	}

	/**
	 * What found gives once it is not null; fails after a minute, with a screenshot (timeout.png in
	 * the working directory).
	 */
	static <T> T waitFor(String what, Callable<T> found) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			T t = found.call();
			if (t != null) {
				return t;
			}
			if (System.currentTimeMillis() > end) {
				screenshot("timeout");
				fail("waited in vain for " + what + "; see timeout.png in the working directory");
			}
			Thread.sleep(100);
		}
	}

	static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		waitFor(what, () -> onEdt(condition) ? what : null);
	}

	/**
	 * The n-th showing component of the type in the container, in the order they were added.
	 */
	static <T extends Component> T find(Container in, Class<T> type, int n) throws Exception {
		return waitFor(type.getSimpleName() + " " + n, () -> {
			int[] count = { 0 };
			return find(in, type, c -> count[0]++ == n);
		});
	}

	/**
	 * The first showing component of the type that matches, in the container or else in the
	 * windows, the last opened first; null when none.
	 */
	static <T extends Component> T find(Container in, Class<T> type, Predicate<T> matches) throws Exception {
		return onEdt(() -> {
			if (in != null) {
				return search(in, type, matches);
			}
			Window[] windows = Window.getWindows();
			for (int i = windows.length - 1; i >= 0; i--) {
				T found = windows[i].isShowing() ? search(windows[i], type, matches) : null;
				if (found != null) {
					return found;
				}
			}
			return null;
		});
	}

	private static <T extends Component> T search(Component c, Class<T> type, Predicate<T> matches) {
		if (!c.isShowing()) {
			return null;
		}
		if (type.isInstance(c) && matches.test(type.cast(c))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = search(child, type, matches);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static <T> T onEdt(Callable<T> work) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) {
			return work.call();
		}
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(work.call());
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/**
	 * Saves the screen as name.png in the working directory.
	 */
	static void screenshot(String name) throws Exception {
		Rectangle screen = new Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
		ImageIO.write(new Robot().createScreenCapture(screen), "png", new File(name + ".png"));
	}
}
