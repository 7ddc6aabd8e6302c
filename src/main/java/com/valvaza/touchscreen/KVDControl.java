/*
 * Shows a kitchen display in one of two layouts, chosen by TS_KVD_SELECTION_BUMPING. In order
 * bumping, queued orders from the KVDManager are laid out as tables in a grid of cols × rows
 * slots. In selection bumping, one scrolling list shows item statuses above a summary bar. The
 * manager's change events, a one-second timer and a one-minute timer all lead to refresh. refresh
 * clears the panel, asks populateSlots which order starts in which slot, and adds each order's
 * tables and headers again. Touch listeners, the on-screen bump bar buttons and keyboard bump bars
 * (through the KeyEventDispatcher) call the click methods, which run later on the event thread.
 * The state shared between calls is the selected order, the order or row mode, the slot maps, and
 * blockedSlots, which video windows reserve.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.Serializable;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.ColorUtils;
import com.d2asystems.util.DateUtils;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.OS;
import com.d2asystems.util.ResourceBundle;
import com.inzoom.axjni.ActiveX;
import com.inzoom.comjni.ComJniException;
import com.valvaza.AnnouncerStatus;
import com.valvaza.ComboSelectionMainSelectionInfo;
import com.valvaza.OrderActivityLog;
import com.valvaza.PreparationInfo;
import com.valvaza.Selection;
import com.valvaza.SideInfo;
import com.valvaza.touchscreen.KVDManager.KVDAnnouncerStatus;
import com.valvaza.touchscreen.KVDManager.KVDChangeListener;
import com.valvaza.touchscreen.KVDManager.ManagedOrder;
import com.valvaza.touchscreen.KVDManager.OrderHeader;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import jcw.WMPLib.WindowsMediaPlayer;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Registers itself as the manager's change listener, as a global key dispatcher, and as the action
 * listener of the timers, buttons and menu items. release undoes the first two and stops the
 * timers, so it must run before the control is dropped.
 */
public class KVDControl extends JPanel implements ActionListener, KVDChangeListener, KeyEventDispatcher, ReleasableControl {
	
	private Store store = null;
	private Font font = null;
	private JPanel status = new JPanel();
	private JLabel prevOrders = new JLabel();
	private JLabel nextOrders = new JLabel();
	private JLabel statusText = new JLabel();
	private ButtonControl bumpBarControl = null;
	private Button bumpBtn = null;
	private Button leftBtn = null;
	private Button upBtn = null;
	private Button downBtn = null;
	private Button rightBtn = null;
	private Button menuBtn = null;
	private Button recallBtn = null;
	private Button dependenciesBtn = null;
	private KVDManager kvdManager = null;
	/**
	 * Slots are numbered row by row from 0 to cols * rows - 1; initComponents overwrites these
	 * defaults.
	 */
	private int rows = 2;
	private int cols = 5;
	/**
	 * Width and height that every table of an order is built for, set at the end of initComponents
	 * from the usable screen size. Every call to getOrderTables and getOrderTableCount passes this
	 * same pair.
	 */
	private int maxTableWidth = 0;
	private int maxTableHeight = 0;
	/**
	 * Slots covered by video windows. populateSlots, refresh, orderPopupMenu and isSlotsAvailable
	 * skip them when they walk the grid.
	 */
	private Vector<Integer> blockedSlots = new Vector<Integer>();
	/**
	 * displayedByManagedOrder and displayedBySlot are filled together by populateSlots and map
	 * each order on screen to its first slot and back. An order with several tables is keyed only
	 * at its first slot, so displayedBySlot has gaps, for example {0, 2, 5} for orders of 2, 3 and
	 * 1 tables.
	 */
	private Hashtable<ManagedOrder, Integer> displayedByManagedOrder = new Hashtable<ManagedOrder, Integer>();
	private TreeMap<Integer, ManagedOrder> displayedBySlot = new TreeMap<Integer, ManagedOrder>();
	/**
	 * Headers added for each order in the last rebuild. An order whose tables wrap onto the next
	 * grid row, or jump over a blocked slot, gets one header per segment.
	 */
	private Hashtable<ManagedOrder, Vector<OrderHeader>> displayedHeaders = new Hashtable<ManagedOrder, Vector<OrderHeader>>();
	/**
	 * The order whose headers are highlighted. selectedTableIndex and selectedRowIndex point at a
	 * row inside it so that refresh can restore the row highlight after rebuilding the tables; -1
	 * means no row.
	 */
	private ManagedOrder selected = null;
	private int selectedTableIndex = -1;
	private int selectedRowIndex = -1;
	@SuppressWarnings("unused")
	private Hashtable<ManagedOrder, Vector<OrderHeader>> videoHeaders = new Hashtable<ManagedOrder, Vector<OrderHeader>>();
	/**
	 * ORDER_MODE acts on a whole order and SELECTION_MODE on one row inside it. The mode decides
	 * what Enter, Escape, up and down do.
	 */
	private int mode = ORDER_MODE;
	private int bumpMode = ORDER_BUMPING;
	private Timer secondTimer = null;
	private Timer minuteTimer = null;
	private PopupMenu systemPopupMenu = null;
	private JMenu systemVideoMenu = null;
	private JMenu systemViewMenu = null;
	private JMenu systemViewRowsMenu = null;
	private JMenu systemViewColsMenu = null;
	private JMenu broadcastMenu = null;
	private JMenu systemOrdersMenu = null;
	private JMenuItem systemOrdersTop = null;
	private JMenuItem systemOrdersLast = null;
	private JMenu systemOrdersRecallMenu = null;
	private JMenuItem systemOrdersRecallLast = null;
	private JMenuItem systemOrdersRecallList = null;
	private JMenu systemNavigationMenu = null;
	private JMenuItem systemNavigationPrevious = null;
	private JMenuItem systemNavigationNext = null;
	private JMenu systemReportsMenu = null;
	private JMenuItem systemReportsTotalLoad = null;
	private JMenuItem systemReportsCurrentLoad = null;
	private JMenuItem systemStatus = null;
	private JMenuItem disableTerminal = null;
	private JMenuItem dependencies = null;
	private JMenu summaryMenu = null;
	private JMenuItem current = null;
	private JMenuItem allDay = null;
	private JMenuItem systemClose = null;
	private JMenuItem systemExit = null;
	private PopupMenu orderPopupMenu = null;
	private JMenuItem orderBump = null;
	private JMenuItem orderView = null;
	private JMenuItem orderClose = null;
	private PopupMenu selectionPopupMenu = null;
	private JMenuItem selectionRecipe = null;
	private JMenuItem selectionVideo = null;
	private JMenuItem selectionRecipe86 = null;
	private JMenuItem selectionClose = null;
	private Vector<WmpWindow> wmpWindows = new Vector<WmpWindow>();
	private Vector<WmpDialog> wmpDialogs = new Vector<WmpDialog>();
	private TableLayout layout = null;
	/**
	 * Which key layout dispatchKeyEvent and PopupMenu.convertEvent apply; paramsChanged reloads it
	 * from the terminal's settings.
	 */
	private int bumpBarType = BUMP_BAR_TYPE_LOGIC_CONTROLS;
	/**
	 * Replaced by a new table on every selection-bumping refresh and null before the first one;
	 * always null in order bumping.
	 */
	private Table selectionBumpingTable = null;
	private JScrollPane selectionScrollPane = new JScrollPane();
	/**
	 * Chooses whether the summary bar counts all of the day's orders or only the rows now in the
	 * list.
	 */
	private boolean summaryItemControlAllDay = false;
	
	/**
	 * Static and flipped by the second timer, so every KVDElapsedField flashes in step when it
	 * reads it.
	 */
	private static boolean blink = true;
	
	// Modes
	private static int ORDER_MODE = 0;
	private static int SELECTION_MODE = 1;
	
	// Bump Modes
	private static int ORDER_BUMPING = 0;
	private static int SELECTION_BUMPING = 1;
	
	// Bump Bar Types
	private static int BUMP_BAR_TYPE_LOGIC_CONTROLS = 0;
	private static int BUMP_BAR_TYPE_TG3_20 = 1;
	private static int BUMP_BAR_TYPE_QSR = 2;
	
	public KVDControl(Store store, KVDManager kvdManager, int cols, int rows, Font font, ActionListener listener) {
		initComponents(store, kvdManager, cols, rows, font, listener);
	}
	
	/**
	 * Builds the grid layout, the status line, the optional bump bar, the menus and the timers,
	 * then registers for keys and manager changes and shows the first page.
	 */
	private void initComponents(Store store, KVDManager kvdManager, int cols, int rows, Font font, ActionListener listener) {
		// b and f are 1-pixel gaps, and -1 and -2 are TableLayout's fill and preferred sizes. The
		// base grid has a status row, a header row, a table row, two preferred rows for the
		// summary bar and the bump bar, and a 1-pixel bottom row. These sit between two 1-pixel
		// side columns.
		double b = 1;
		double f = 1;
		double fill = -1;
		double ps = -2;
		double[] r = {ps, ps, fill, ps, ps, b};
		double[] c = {b, fill, b};
		double[][] size = {c, r};
		int statusFontSize = Configuration.getKVDStatusFontSize();
		boolean statusFontBold = Configuration.getKVDStatusFontBold();
		Font statusFont = new Font("Dialog", statusFontBold ? Font.BOLD : Font.PLAIN, statusFontSize);
		ResourceBundle resource = ValvaZa.getResourceBundle();
		
		layout = new TableLayout(size);
		
		// Selection bumping forces a 1 × 1 grid and keeps the base layout, so the whole list sits
		// in the single fill cell at column 1, row 2.
		if (Configuration.getBooleanParam("TS_KVD_SELECTION_BUMPING")) {
			bumpMode = SELECTION_BUMPING;
			rows = 1;
			cols = 1;
			
		} else {
			// Each extra row of slots inserts a header row, a table row and a gap row at index 1,
			// pushing the existing rows down. With rows = 2, headers land in rows 1 and 4 and
			// tables in rows 2 and 5, which is what getRow computes.
			for (int i = 0; i < rows - 1; i++) {	
				layout.insertRow(1, f);
				layout.insertRow(1, fill);
				layout.insertRow(1, ps);
			}
			// Each extra column of slots adds a table column and a 1-pixel gap. With cols = 2
			// there are columns 0 to 4, and slots use columns 1 and 3.
			for (int i = 0; i < cols - 1; i++) {
				layout.insertColumn(1, f);
				layout.insertColumn(1, fill);
			}
		}
		
		this.store = store;
		this.font = font;
		this.kvdManager = kvdManager;
		this.cols = cols;
		this.rows = rows;
		// Runs after this.store is set, because paramsChanged reads the terminal setting through
		// the store.
		paramsChanged();
		
		double[] sR = {ps};
		double[] sC = {ps, fill, ps};
		double[][] statusSize = {sC, sR};
		setLayout(layout);
		setBackground(Color.BLACK);
		prevOrders.setText(" ");
		nextOrders.setText(" ");
		status.setLayout(new TableLayout(statusSize));
		status.add(prevOrders, "0,0,c,c"); 
		status.add(statusText, "1,0,c,c"); 
		status.add(nextOrders, "2,0,c,c");
		// 2 * cols is the last column index, because the grid has 2 * cols + 1 columns; the status
		// line therefore spans the full width.
		add(status, "0,0," + 2 * cols + ",0,c,c");
		
		prevOrders.setFont(statusFont);
		nextOrders.setFont(statusFont);
		statusText.setFont(statusFont);
		
		// Read once here, so changing VALVAZA_TESTING later has no effect on the status-line
		// handler.
		final boolean testing = Boolean.parseBoolean(store.getParam("VALVAZA_TESTING"));
		status.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// getClickCount counts quick successive clicks, so this needs at least four rapid
				// left clicks, and it acts only when the captured testing flag is true.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() >= 4) {
					if (testing) {
						ValvaZa.logout();
					}
				}
			}
		});
		
		
		if (Configuration.getBooleanParam("TS_KVD_SHOW_BUMP_BAR")) {
			Vector<Button> buttons = new Vector<Button>();
			Font buttonFont = new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize());
			
			bumpBtn = new Button("BUMP", (ActionListener)this);
			bumpBtn.setFont(buttonFont);
			bumpBtn.addActionListener(this);
			
			leftBtn = new Button((ActionListener)this);
			leftBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_left.gif")));
			leftBtn.setFont(buttonFont);
			leftBtn.addActionListener(this);
			
			upBtn = new Button((ActionListener)this);
			upBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
			upBtn.setFont(buttonFont);
			upBtn.addActionListener(this);
			
			downBtn = new Button((ActionListener)this);
			downBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_down.gif")));
			downBtn.setFont(buttonFont);
			downBtn.addActionListener(this);
			
			rightBtn = new Button((ActionListener)this);
			rightBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_right.gif")));
			rightBtn.setFont(buttonFont);
			rightBtn.addActionListener(this);
			
			menuBtn = new Button("MENU", (ActionListener)this);
			menuBtn.setFont(buttonFont);
			menuBtn.addActionListener(this);
			
			recallBtn = new Button("RECALL", (ActionListener)this);
			recallBtn.setFont(buttonFont);
			recallBtn.addActionListener(this);
			
			dependenciesBtn = new Button(resource.getString("FILLED_CIRCLE") + resource.getString("CIRCLE"), (ActionListener)this);
			dependenciesBtn.setFont(buttonFont);
			dependenciesBtn.addActionListener(this);
			
			// Left and right move between orders, so they are left out in selection bumping, where
			// there is only one list.
			buttons.add(bumpBtn);
			if (bumpMode == ORDER_BUMPING) { buttons.add(leftBtn); }
			buttons.add(upBtn);
			buttons.add(downBtn);
			if (bumpMode == ORDER_BUMPING) { buttons.add(rightBtn); }
			buttons.add(menuBtn);
			buttons.add(recallBtn);
			buttons.add(dependenciesBtn);
			
			bumpBarControl = new ButtonControl(buttons, 0, ValvaZa.getUsableSize().getWidth(), 100);
			bumpBarControl.setPreferredSize(new Dimension(ValvaZa.getUsableSize().width, bumpBarControl.getPreferredSize().height));
			// The bar spans the last two rows, the preferred row and the 1-pixel bottom row,
			// across every column.
			add(bumpBarControl, "0," + (layout.getNumRow() - 2) + "," + (layout.getNumColumn() - 1) + "," + (layout.getNumRow() - 1) + ",c,c");
		}
		
		// The menus and their fixed items are built once here. systemPopupMenu and orderPopupMenu
		// empty them and fill them again each time they open.
		systemPopupMenu = new PopupMenu();
		systemVideoMenu = new JMenu("Video");
		systemViewMenu = new JMenu("View");
		systemViewRowsMenu = new JMenu("Rows");
		systemViewColsMenu = new JMenu("Columns");
		broadcastMenu = new JMenu("Broadcast");
		systemOrdersMenu = new JMenu("Orders");
		systemOrdersTop = new JMenuItem("Top");
		systemOrdersLast = new JMenuItem("Last");
		systemOrdersRecallMenu = new JMenu("Recall");
		systemOrdersRecallLast = new JMenuItem("Last");
		systemOrdersRecallList = new JMenuItem("List");
		systemNavigationMenu = new JMenu("Navigation");
		systemNavigationPrevious = new JMenuItem("Previous");
		systemNavigationNext = new JMenuItem("Next");
		systemReportsMenu = new JMenu("Reports");
		systemReportsTotalLoad = new JMenuItem("Total Load");
		systemReportsCurrentLoad = new JMenuItem("Current Load");
		systemStatus = new JMenuItem(resource.getString("SYSTEM_STATUS"));
		disableTerminal = new JMenuItem(resource.getString("TERMINAL_DISABLE"));
		dependencies = new JMenuItem(resource.getString("FILLED_CIRCLE") + resource.getString("CIRCLE"));
		summaryMenu = new JMenu("Summary");
		current = new JMenuItem("Current");
		allDay = new JMenuItem("All Day");
		systemClose = new JMenuItem(resource.getString("CLOSE"));
		systemExit = new JMenuItem(resource.getString("EXIT"));
		
		systemVideoMenu.setFont(font);
		systemViewMenu.setFont(font);
		systemViewRowsMenu.setFont(font);
		systemViewColsMenu.setFont(font);
		broadcastMenu.setFont(font);
		systemOrdersMenu.setFont(font);
		systemOrdersTop.setFont(font);
		systemOrdersLast.setFont(font);
		systemOrdersRecallMenu.setFont(font);
		systemOrdersRecallLast.setFont(font);
		systemOrdersRecallList.setFont(font);
		systemNavigationMenu.setFont(font);
		systemNavigationPrevious.setFont(font);
		systemNavigationNext.setFont(font);
		systemReportsMenu.setFont(font);
		systemStatus.setFont(font);
		disableTerminal.setFont(font);
		dependencies.setFont(font);
		summaryMenu.setFont(font);
		current.setFont(font);
		allDay.setFont(font);
		systemClose.setFont(font);
		systemExit.setFont(font);
		systemReportsTotalLoad.setFont(font);
		systemReportsCurrentLoad.setFont(font);
		
		systemVideoMenu.addActionListener(this);
		systemViewMenu.addActionListener(this);
		systemViewRowsMenu.addActionListener(this);
		systemViewColsMenu.addActionListener(this);
		broadcastMenu.addActionListener(this);
		systemOrdersMenu.addActionListener(this);
		systemOrdersTop.addActionListener(this);
		systemOrdersLast.addActionListener(this);
		systemOrdersRecallLast.addActionListener(this);
		systemOrdersRecallList.addActionListener(this);
		systemNavigationMenu.addActionListener(this);
		systemNavigationPrevious.addActionListener(this);
		systemNavigationNext.addActionListener(this);
		systemReportsMenu.addActionListener(this);
		systemReportsTotalLoad.addActionListener(this);
		systemReportsCurrentLoad.addActionListener(this);
		systemStatus.addActionListener(this);
		disableTerminal.addActionListener(this);
		dependencies.addActionListener(this);
		summaryMenu.addActionListener(this);
		current.addActionListener(this);
		allDay.addActionListener(this);
		systemClose.addActionListener(this);
		systemExit.addActionListener(this);
		
		orderPopupMenu = new PopupMenu();
		orderBump = new JMenuItem("Bump");
		orderView = new JMenuItem("View");
		orderClose = new JMenuItem(resource.getString("CLOSE"));
		
		orderBump.setFont(font);
		orderView.setFont(font);
		orderClose.setFont(font);
		
		orderBump.addActionListener(this);
		orderView.addActionListener(this);
		orderClose.addActionListener(this);
		
		selectionPopupMenu = new PopupMenu();
		selectionRecipe = new JMenuItem("Recipe");
		selectionVideo = new JMenuItem("Video");
		selectionRecipe86 = new JMenuItem("86");
		selectionClose = new JMenuItem(resource.getString("CLOSE"));
		
		selectionRecipe.setFont(font);
		selectionVideo.setFont(font);
		selectionRecipe86.setFont(font);
		selectionClose.setFont(font);
		
		selectionRecipe.addActionListener(this);
		selectionVideo.addActionListener(this);
		selectionClose.addActionListener(this);
		
		// The second timer drives the blink beat, polling the manager and refreshing headers. The
		// minute timer only reruns refreshElapsedViewOrders.
		secondTimer = new Timer(1000, this);
		secondTimer.start();
		
		minuteTimer = new Timer(60000, this);
		minuteTimer.start();
		
		// Example: with a usable height of 1000, a 100-pixel bump bar, 2 rows, 40-pixel order
		// headers and a 30-pixel status line, each table gets (1000 - 100 - 80 - 30) / 2 = 395
		// pixels of height.
		maxTableWidth = ValvaZa.getUsableSize().width / cols;
		maxTableHeight = (ValvaZa.getUsableSize().height - (bumpBarControl == null ? 0 : bumpBarControl.getPreferredSize().height) - rows * kvdManager.getOrderHeaderHeight() - status.getPreferredSize().height) / rows;
		
		// Both table sizes must be set before refresh, because populateSlots and refresh pass them
		// to getOrderTables.
		addKeyEventDispatcher();
		kvdManager.clearOrderTables();
		kvdManager.addChangeListener(this);
		
		refresh();
		revalidate();
	}
	
	/**
	 * Public so the terminal's bump bar type can be read again after its settings change; an unset
	 * value means logic controls.
	 */
	public void paramsChanged() {
		bumpBarType = Configuration.getIntegerParam(ValvaZa.getTerminal(), store, "TS_KVD_BUMP_BAR_TYPE", BUMP_BAR_TYPE_LOGIC_CONTROLS);
	}
	
	/**
	 * Fills the two slot maps for the page that starts with managedOrder (forward) or ends with it
	 * (managedOrderAsLast). Each order takes one slot per table, and blocked slots are stepped
	 * over. A null managedOrder leaves the maps empty.
	 */
	private void populateSlots(ManagedOrder managedOrder, boolean managedOrderAsLast) {
		displayedByManagedOrder.clear();
		displayedBySlot.clear();
		displayedHeaders.clear();
		
		if (managedOrder != null) {
			int slot = 0;
			boolean populate = false;
			
			// Forward fill walks the queue from managedOrder and gives each order the current
			// slot. Example with 10 slots and orders A, B and C of 2, 3 and 1 tables: A goes to 0,
			// B to 2 and C to 5. The walk stops once the next free slot reaches cols * rows, so
			// the last order placed may run past the grid.
			if (!managedOrderAsLast) {
				Enumeration<ManagedOrder> orders = kvdManager.getManagedOrders().elements();
				ManagedOrder mo;
				
				while (orders.hasMoreElements() && slot < cols * rows) {
					mo = orders.nextElement();
					if (mo == managedOrder) {
						populate = true;
					}
					
					if (populate) {
						displayedByManagedOrder.put(mo, slot);
						displayedBySlot.put(slot, mo);
						
						for (@SuppressWarnings("unused") Table table: mo.getOrderTables(maxTableWidth, maxTableHeight)) {
							slot++;
							while (blockedSlots.contains(slot)) {
								slot++;
							}
						}
					}
				}
				
			} else {
				// Backward fill walks the queue in reverse from managedOrder, starting at cols *
				// rows and subtracting each order's table count. Example with 10 slots and C, B,
				// A, Z of 1, 3, 2 and 6 tables: C goes to 9, B to 6 and A to 4. Z would start at
				// -2, so it is placed at the first usable slot (0) instead, and refresh later
				// skips its leading tables.
				Vector<ManagedOrder> reverse = new Vector<ManagedOrder>();
				int lastSlot = -1;
				
				Enumeration<ManagedOrder> e = kvdManager.getManagedOrders().elements();
				while (e.hasMoreElements()) {
					reverse.insertElementAt(e.nextElement(), 0);
				}
				
				slot = cols * rows;
				Enumeration<ManagedOrder> reversedOrders = reverse.elements();
				ManagedOrder mo;
				
				while (reversedOrders.hasMoreElements() && slot > 0) {
					mo = reversedOrders.nextElement();
					if (mo == managedOrder) {
						populate = true;
					}
					
					if (populate) {
						for (@SuppressWarnings("unused") Table table: mo.getOrderTables(maxTableWidth, maxTableHeight)) {
							slot--;
							while (blockedSlots.contains(slot)) {
								slot--; 
							}
						}
						
						if (slot >= 0) {
							displayedByManagedOrder.put(mo, slot);
							displayedBySlot.put(slot, mo);
							lastSlot = slot;
							
						} else {
							int firstUsableSlot = getFirstUsableSlot();
							// The squeezed order is placed only if a slot is free before the last
							// order placed; when nothing was placed, lastSlot stays -1 and no
							// order is added.
							if (firstUsableSlot < lastSlot) {
								displayedByManagedOrder.put(mo, firstUsableSlot);
								displayedBySlot.put(firstUsableSlot, mo);
							}
						}
					}
				}
			}
			
			// When slot 0 is still empty, for example because the orders before managedOrder ran
			// out during a backward fill, the page is rebuilt forward from the head of the queue.
			// The forward path always puts its first order at slot 0, so this recursion happens at
			// most once.
			if (displayedBySlot.get(0) == null && kvdManager.getManagedOrdersCount() > 0) {
				populateSlots(kvdManager.getManagedOrders().firstElement(), false);
			}
		}
	}
	
	/**
	 * The counts come from queue positions. If 12 orders are queued and the page shows positions 3
	 * through 7, the line reads "<< 3 Orders" and "4 Orders >>".
	 */
	private void refreshStatus() {
		if (bumpMode == ORDER_BUMPING && !kvdManager.getManagedOrders().isEmpty()) {
			int firstIndex = kvdManager.getManagedOrders().indexOf(displayedBySlot.get(displayedBySlot.firstKey()));
			int lastIndex = kvdManager.getManagedOrders().indexOf(displayedBySlot.get(displayedBySlot.lastKey()));
			prevOrders.setText("<< " + firstIndex + " Orders");
			nextOrders.setText(kvdManager.getManagedOrdersCount() - lastIndex - 1 + " Orders >>");
		} else {
			prevOrders.setText("");
			nextOrders.setText("");
		}
		
		if (bumpMode == ORDER_BUMPING) {
			statusText.setText("Orders in Queue: " + kvdManager.getManagedOrdersCount() + " - Total Orders Served: " + kvdManager.getBumpedOrdersCount() + " - Avg Time Per Order: " + KVDManager.getElapsedText(kvdManager.getAverageTimePerOrder()));
			
		} else if (bumpMode == SELECTION_BUMPING) {
			int pendingItemCount = kvdManager.getKitchenDisplay().getPendingItemCount();
			// Items served is the kitchen display's total item count minus the items still
			// pending.
			statusText.setText("Items in Queue: " + pendingItemCount + " - Total Items Served: " + (kvdManager.getKitchenDisplay().getTotalItemCount() - pendingItemCount) + " - Avg Time Per Item: " + KVDManager.getElapsedText(kvdManager.getKitchenDisplay().getAverageTimePerItem()));
		}
		
		status.setPreferredSize(new Dimension(ValvaZa.getUsableSize().width, status.getPreferredSize().height));
		// Added again because refresh removes every child before rebuilding.
		add(status, "0,0," + 2 * cols + ",0,c,c");
		status.repaint();
	}
	
	private void refreshBumpBar() {
		if (bumpBarControl != null) {
			// Added again after removeAll. Column 2 * cols is the last column, so the bar keeps
			// its full width.
			add(bumpBarControl, "0," + (layout.getNumRow() - 2) + "," + 2 * cols + "," + (layout.getNumRow() - 1) + ",c,c");
		}
	}
	
	/**
	 * Rebuilds the visible content. In order bumping the order now at slot 0 is kept as the
	 * anchor, so the page does not move; selected is used only when the page is empty. In
	 * selection bumping the list table is rebuilt from a new model.
	 */
	private void refresh() {
		if (bumpMode == ORDER_BUMPING) {
			ManagedOrder managedOrder = displayedBySlot.get(0);
			refresh(managedOrder == null ? selected : managedOrder, false);
			
		} else if (bumpMode == SELECTION_BUMPING) {
			// The selected row's status object is remembered before the table is replaced, so the
			// same object can be selected again afterwards.
			int selectedRow = selectionBumpingTable == null ? -1 : selectionBumpingTable.getSelectedRow();
			AnnouncerStatus as = selectedRow == -1 ? null : getSelectionAnnouncerStatus(selectionBumpingTable, selectedRow);
			
			synchronized (this) {
				// The table must be assigned before getSummaryItemControl, because the current
				// (not all-day) summary counts the rows of selectionBumpingTable.
				selectionBumpingTable = getTable(store, font, ValvaZa.getInstance().getFontMetrics(font), maxTableWidth, true, kvdManager.getKitchenDisplay());
				JPanel summaryItemControl = getSummaryItemControl(summaryItemControlAllDay);
				
				if (!containsKVDSelectionMouseListener(selectionBumpingTable.getMouseListeners())) {
					selectionBumpingTable.addMouseListener(new KVDSelectionMouseListener(selectionBumpingTable));
				}
				
				removeAll();
				summaryItemControl.setPreferredSize(new Dimension(ValvaZa.getUsableSize().width, summaryItemControl.getPreferredSize().height));
				summaryItemControl.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLACK));
				selectionScrollPane.setPreferredSize(new Dimension(ValvaZa.getUsableSize().width, ValvaZa.getUsableSize().height - (bumpBarControl == null ? 0 : bumpBarControl.getPreferredSize().height) - (summaryItemControl == null ? 0 : summaryItemControl.getPreferredSize().height)));
				selectionScrollPane.setViewportView(selectionBumpingTable);
				add(selectionScrollPane, "1,2,c,t");
				// getNumRow() - 3 is the preferred row directly above the two rows that hold the
				// bump bar.
				add(summaryItemControl, "1," + (layout.getNumRow() - 3) + "," + (layout.getNumColumn() - 1) + "," + (layout.getNumRow() - 3) + ",l,c");
			}
			refreshStatus();
			refreshBumpBar();
			refreshHeaders();
			revalidate();
			repaint();
			// Runs after revalidate, so the name column's share is worked out against the columns
			// of the new table.
			resizeColumns(selectionBumpingTable, maxTableWidth, false);
			
			if (as != null) {
				for (int i = 0; i < selectionBumpingTable.getRowCount(); i++) {
					// The match is by identity, so the row stays selected only if the new model
					// returns the same AnnouncerStatus instance.
					if (((KVDTableModel)selectionBumpingTable.getModel()).getSourceAt(i) == as) {
						selectionBumpingTable.setRowSelectionInterval(i, i);
						selectionBumpingTable.scrollToSelection(true);
						break;
					}
				}
			}
			
			// Row heights are measured in a later event, after the layout pass requested above.
			// The renderer passes the name column's width to KVDNameField.setWidth, and that width
			// decides how many lines the text wraps to.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateRowHeights(selectionBumpingTable);
				}
			});
		}
	}
	
	/**
	 * Rebuilds the order-bumping page around managedOrder, either starting with it or, when
	 * managedOrderAsLast is set, ending with it. It places every table of every displayed order
	 * into consecutive unblocked slots and adds one header above each run of tables that share a
	 * grid row.
	 */
	private void refresh(ManagedOrder managedOrder, boolean managedOrderAsLast) {
		// The manager's lock is held while the queue is read and the slot maps are rebuilt. The
		// status line, bump bar and headers are refreshed after the lock is released.
		synchronized (kvdManager.getLockObject()) {
			// A missing or already bumped anchor falls back to the head of the queue; when the
			// queue is empty it stays as it is.
			if ((managedOrder == null || managedOrder.isBumped()) && kvdManager.getManagedOrders().size() > 0) {
				managedOrder = kvdManager.getManagedOrders().firstElement();
			}
			removeAll();
			populateSlots(managedOrder, managedOrderAsLast);
			
			// Selection moves to the order at slot 0 when it is empty or has scrolled off the
			// page.
			if ((selected == null || !displayedByManagedOrder.containsKey(selected)) && displayedBySlot.size() > 0) {
				selected = displayedBySlot.get(0);
			}
			
			Enumeration<?> tables;
			Table table;
			int startCol = -1;
			OrderHeader orderHeader;
			ManagedOrder mo;
			boolean bumpOnTouch = Configuration.getBooleanParam("TS_KVD_BUMP_ON_TOUCH");
			
			for (Enumeration<?> o = displayedByManagedOrder.keys(); o.hasMoreElements();) {
				mo = (ManagedOrder)o.nextElement();
				int slot = displayedByManagedOrder.get(mo);
				int skip = 0;
				int tableIndex = -1;
				
				// The order squeezed into the first usable slot by a backward fill shows only its
				// last tables, the ones that fit before the next order. Example: Z has 6 tables
				// and the next order starts at slot 4, so skip is 2 and Z's tables 3 to 6 fill
				// slots 0 to 3.
				if (managedOrderAsLast && slot == getFirstUsableSlot()) {
					SortedMap<?, ?> tailMap = displayedBySlot.tailMap(new Integer(1));
					if (tailMap.size() > 0) {
						int nextSlot = (Integer)tailMap.firstKey();
						if (mo.getOrderTableCount(maxTableWidth, maxTableHeight) > nextSlot) {
							skip = mo.getOrderTableCount(maxTableWidth, maxTableHeight) - nextSlot;
						}
					}
				}
				
				for (tables = mo.getOrderTables(maxTableWidth, maxTableHeight).elements(); tables.hasMoreElements();) {
					table = (Table)tables.nextElement();
					tableIndex++;
					
					if (skip > 0) {
						skip--;
						
					} else {
						
						// s keeps the slot the table would take before blocked slots are stepped
						// over, so a jump can be detected.
						int s = slot;
						while (blockedSlots.contains(slot)) {
							slot++;
						}
						
						// When a blocked slot forces a jump while a header run is open, the run is
						// closed above the previous table at slot s - 1. Jumps onto a new grid row
						// were already closed by the check further down.
						if (slot != s && startCol != -1) {
							orderHeader = mo.getOrderHeader();
							orderHeader.setPreferredSize(new Dimension(ValvaZa.getUsableSize().width, orderHeader.getPreferredSize().height));
							orderHeader.setSelected(mo == selected);
							add(orderHeader, startCol + "," + (getRow(s - 1) - 1) + "," + getCol(s - 1) + "," + (getRow(s - 1) - 1) + ",c,c");
							addOrderHeader(mo, orderHeader);
							startCol = -1;
						}
						
						JScrollPane oView = new JScrollPane();
						
						if (startCol == -1) { 
							startCol = getCol(slot);
						}
						
						int row = getRow(slot);
						
						oView.setViewportView(table);
						table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
						
						// The check stops a table or header that is shown again from collecting a
						// second copy of the same listener.
						if (!containsKVDOrderMouseListener(oView.getMouseListeners())) {
							// A tap on the scroll pane selects the whole order without opening a
							// popup, and bumps it when TS_KVD_BUMP_ON_TOUCH is set.
							oView.addMouseListener(new KVDOrderMouseListener(mo, table, false, bumpOnTouch));
						}
						
						if (!containsKVDOrderSelectionMouseListener(table.getMouseListeners())) {
							table.addMouseListener(new KVDOrderSelectionMouseListener(mo, table));
						}
						
						oView.setPreferredSize(new Dimension(maxTableWidth, maxTableHeight + 10));
						add(oView, getCol(slot) + "," + row + ",c,c");
						
						// A header run closes at the order's last table or when the next slot
						// starts a new grid row. Example with cols = 5: an order with 3 tables
						// starting at slot 3 gets one header over slots 3 and 4 and a second
						// header over slot 5.
						if (!tables.hasMoreElements() || row != getRow(slot + 1)) {
							orderHeader = mo.getOrderHeader();
							orderHeader.setPreferredSize(new Dimension(ValvaZa.getUsableSize().width, orderHeader.getPreferredSize().height));
							orderHeader.setSelected(mo == selected);
							if (!containsKVDOrderMouseListener(orderHeader.getMouseListeners())) {
								// Uses the two-argument constructor, where popupMenu is true and
								// bump is false, so a tap on a header opens the order popup.
								orderHeader.addMouseListener(new KVDOrderMouseListener(mo, table));
							}
							add(orderHeader, startCol + "," + (row - 1) + "," + getCol(slot) + "," + (row - 1) + ",c,c");
							addOrderHeader(mo, orderHeader);
							startCol = -1;
						}
						
						slot++;
					}
					
					// Restores the remembered row highlight, but only while that row still exists
					// in the rebuilt table.
					if (mo == selected && tableIndex == selectedTableIndex && selectedRowIndex >= 0 && selectedRowIndex < table.getRowCount()) {
						table.setRowSelectionInterval(selectedRowIndex, selectedRowIndex);
					}
				}
			}
		}
		refreshStatus();
		refreshBumpBar();
		refreshHeaders();
		revalidate();
		repaint();
	}
	
	private void addOrderHeader(ManagedOrder mo, OrderHeader orderHeader) {
		Vector<OrderHeader> orderHeaders = displayedHeaders.get(mo);
		if (orderHeaders == null) {
			orderHeaders = new Vector<OrderHeader>();
			displayedHeaders.put(mo, orderHeaders);
		}
		orderHeaders.addElement(orderHeader);
	}
	
	// Each slot uses a table column plus a filler column, and a header row, table row and filler row
	private int getCol(int slot) {
		// Example: with cols = 5, slot 7 has remainder 2 and sits in layout column 5.
		int remainder = slot % cols;
		return 2 * remainder + 1;
	}
	
	private int getRow(int slot) {
		// slot - remainder is a multiple of cols, so the division is exact. With cols = 5, slot 7
		// gives 3 * 5 / 5 + 2 = row 5.
		int remainder = slot % cols;
		return 3 * (slot - remainder) / cols + 2;
	}
	
	/**
	 * Returns the lowest slot that is not blocked, or cols * rows when every slot is blocked.
	 */
	private int getFirstUsableSlot() {
		int slot = 0;
		for (int i = 0; i < cols * rows && blockedSlots.contains(slot); slot++, i++);
		return slot;
	}
	
	/**
	 * Highlights every header segment whose order is the selected order's order, and in order
	 * bumping re-adds each video header. A video header goes in the row above the video's first
	 * slot and spans to the column of its last slot.
	 */
	private void refreshHeaders() {
		Vector<?> orderHeaders;
		Enumeration<?> iterOrderHeaders = displayedHeaders.elements();
		Enumeration<?> headers;
		OrderHeader orderHeader;
		
		if (bumpMode == ORDER_BUMPING) {
			while (iterOrderHeaders.hasMoreElements()) {
				orderHeaders = (Vector<?>)iterOrderHeaders.nextElement();
				
				for (headers = orderHeaders.elements(); headers.hasMoreElements();) {
					orderHeader = (OrderHeader)headers.nextElement();
					orderHeader.setSelected(orderHeader.getOrder() == selected.getOrder());
				}
			}
			
			Enumeration<?> windows = wmpWindows.elements();
			while (windows.hasMoreElements()) {
				WmpWindow wmpWindow = (WmpWindow)windows.nextElement();
				add(wmpWindow.getHeader(), getCol(wmpWindow.getSlot()) + "," + (getRow(wmpWindow.getSlot()) - 1) + "," + getCol(wmpWindow.getLastSlot()) + "," + (getRow(wmpWindow.getSlot()) - 1) + ",c,c");
			}
		}
	}
	
	/**
	 * Rebuilds the page only when some displayed order is in view 2; other views are left to the
	 * second timer and to change events.
	 */
	private void refreshElapsedViewOrders() {
		boolean refresh = false;
		for (Iterator<?> iter = displayedBySlot.values().iterator(); iter.hasNext() && !refresh;) {
			ManagedOrder mo = (ManagedOrder)iter.next();
			if (mo.getView() == 2) {
				refresh = true;
			}
		}
		
		if (refresh) {
			refresh();
		}
	}
	
	public static Color getColor(AnnouncerStatus as) {
		return getColor(as.getStatus());
	} 
	
	/**
	 * Statuses 4 and 5 share the bumped color through the fall-through. Every other status gives
	 * null, and the renderer shows a null row color as the plain alternating background.
	 */
	public static Color getColor(int status) {
		Color color = null;
		
		switch (status) {
			case 2:
				color = CustomerOrder.COLOR_PREPARING;
				break;
			case 3:
				color = CustomerOrder.COLOR_READY;
				break;
			case 4:
				
			case 5:
				color = CustomerOrder.COLOR_BUMPED;
				break;
		}
		
		return color;
	}
	
	/**
	 * In selection bumping a tap on a list row bumps that row at once; the logout check is the
	 * same four-click testing rule as on the status line.
	 */
	public void handleCellSelection(MouseEvent e, Table table) {
		bump(table);
	    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() >= 4) {
	    	if (Boolean.parseBoolean(store.getParam("VALVAZA_TESTING"))) {
	    		ValvaZa.logout();
	    	}
	    }
	}
	
	/**
	 * Moves the selected list row to its next status. A row whose whole quantity is voided goes
	 * straight to status 4.
	 */
	public void bump(Table table) {
		if (table.getSelectedRow() != -1) {
			AnnouncerStatus as = getSelectionAnnouncerStatus(table, table.getSelectedRow());
			int next = getNextStatus(as.getStatus());
			
			if (as.getQuantity() == as.getVoided()) {
				setSelectionStatus(table, table.getSelectedRow(), 4, true, true);
				
			} else if (Configuration.getBooleanParam("TS_KVD_SELECTION_FIFO")) {
				// FIFO mode advances every row from the top down to the selected one. Each row
				// goes to 4 if fully voided, or else to the status that follows the selected row's
				// status. Rows already at that status are left alone. Each change is added without
				// firing an event, and the collected changes go out in one event at the end.
				TreeSet<AnnouncerStatus> set = new TreeSet<AnnouncerStatus>();
				for (int i = 0; i <= table.getSelectedRow(); i++) {
					AnnouncerStatus s = getSelectionAnnouncerStatus(table, i);
					if (s.getQuantity() == s.getVoided()) {
						s = setSelectionStatus(table, i, 4, false, true);
						if (s != null) {
							set.add(s);
						}
					} else {
						if (s.getStatus() != next) {
							s = setSelectionStatus(table, i, next, false, true);
							if (s != null) {
								set.add(s);
							}
						}
					}
				}
				
				if (!set.isEmpty()) {
					Manager.getStoreManager().fireEvent(set);
				}
				
			} else {
				setSelectionStatus(table, table.getSelectedRow(), next, true, true);
			}
			
			refresh();
		}
	}
	
	/**
	 * Takes the kitchen display's latest status-4 entry and adds a status-5 copy of it, keeping
	 * its original creation time so elapsed times continue from the first announcement.
	 */
	public void recall(Table table) {
		AnnouncerStatus as = kvdManager.getKitchenDisplay().getLatestAnnouncerStatus(4);
		if (as != null) {
			kvdManager.getKitchenDisplay().add(new AnnouncerStatus(store.getBatchId(), kvdManager.getKitchenDisplay(), as.getSelectionRemoteId(), 5, as.getLevel(), as.getQuantity(), as.getVoided(), new Date(as.getOrigLocalCreated())));
			refresh();
		}
	}
	
	/**
	 * Returns the new status only when the transition is allowed and the kitchen display accepted
	 * it, otherwise null, which is how the FIFO loop knows what to fire.
	 */
	private AnnouncerStatus setSelectionStatus(Table table, int row, int status, boolean fireEvent, boolean fireChange) {
		AnnouncerStatus as = ((KVDTableModel)table.getModel()).getSourceAt(row);
		AnnouncerStatus newStatus = null;
		
		if (as.isValidNextStatus(status)) {
			newStatus = new AnnouncerStatus(store.getBatchId(), kvdManager.getKitchenDisplay(), as.getSelectionRemoteId(), status, as.getLevel(), as.getQuantity(), as.getVoided());
			if (!kvdManager.getKitchenDisplay().add(newStatus, fireEvent, fireChange)) {
				newStatus = null;
			}
		}
		
		return newStatus;
	}
	
	private AnnouncerStatus getSelectionAnnouncerStatus(Table table, int row) {
		return ((KVDTableModel)table.getModel()).getSourceAt(row);
	}
	
	/**
	 * Statuses 1 and 5 move to 2 when TS_KVD_PREP_STATUS is set and to 4 otherwise; status 2 moves
	 * to 4. Any other status, including 3 and 4, goes back to 1.
	 */
	public static int getNextStatus(int status) {
		int next = 1;
		switch (status) {
			case 1:
				
			case 5:
				if (Configuration.getBooleanParam("TS_KVD_PREP_STATUS")) {
					next = 2;
				} else {
					next = 4;
				}
				break;
				
			case 2:
				next = 4;
				break;
		}
		return next;
	}
	
	/**
	 * Status 4 steps back to 2 when preparation status is on; every other case, including 4
	 * without it, gives 1.
	 */
	public static int getPreviousStatus(int status) {
		int previous = 1;
		switch (status) {
			case 4:
				if (Configuration.getBooleanParam("TS_KVD_PREP_STATUS")) {
					previous = 2;
				}
				break;
		}
		return previous;
	}
	
	/**
	 * A tap on a row inside an order switches to row mode. The selected order's other tables lose
	 * their highlight, and the tapped table and row are remembered so refresh can restore them.
	 * The selection popup then opens on the event thread.
	 */
	public void handleCellSelection(MouseEvent e, ManagedOrder mo, Table table) {
		mode = SELECTION_MODE;
		clearOrderSelection(selected, table);
		selectedTableIndex = mo.getOrderTables(maxTableWidth, maxTableHeight).indexOf(table);
		selectedRowIndex = table.getSelectedRow();
		
		selected = mo;
		refreshHeaders();
		clickEnter();
		
	    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() >= 4) {
	    	if (Boolean.parseBoolean(store.getParam("VALVAZA_TESTING"))) {
	    		ValvaZa.logout();
	    	}
	    }
	}
	
	/**
	 * A tap on an order's header or table area selects the whole order, then either bumps it or
	 * opens the order popup, as the listener was built to do.
	 */
	public void handleOrderSelection(MouseEvent e, ManagedOrder mo, Table table, boolean popupMenu, boolean bump) {
		mode = ORDER_MODE;
		clearOrderSelection(selected);
		
		selected = mo;
		refreshHeaders();
		
		if (bump) {
			clickBump();
			
		} else if (popupMenu) {
			clickEnter();
		}
		
	    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() >= 4) {
	    	if (Boolean.parseBoolean(store.getParam("VALVAZA_TESTING"))) {
	    		ValvaZa.logout();
	    	}
	    }
	}
	
	/**
	 * Called by the manager when its data changes. Status changes and order changes are redrawn
	 * later on the event thread, while an event with no order refreshes at once on the calling
	 * thread.
	 */
	@Override
	public void fireChange(EventObject event) {
		if (event instanceof KVDManager.KVDAnnouncerStatusChangeEvent) {
			refreshLater(((KVDManager.KVDAnnouncerStatusChangeEvent)event).getAnnouncerStatus());
			
		} else if (event instanceof KVDManager.KVDChangeEvent) {
			KVDManager.KVDChangeEvent e = (KVDManager.KVDChangeEvent)event;
			ManagedOrder managedOrder = e.getManagedOrder();
			
			if (managedOrder != null) {
				// A new order that is not on screen and has no free slot after the last displayed
				// order changes only the queue counts, so the page is not rebuilt.
				if (!isDisplayed(managedOrder) && !isSlotsAvailable()) {
					refreshStatus();
				} else {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				}
				
			} else {
				refresh();
			}
		}
	}
	
	/**
	 * Runs later on the event thread. It refreshes the first queued order that contains the
	 * changed selection and rebuilds the page, then stops at that order.
	 */
	private void refreshLater(AnnouncerStatus as) {
		final String selectionRemoteId = as == null ? null : as.getSelectionRemoteId();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (selectionRemoteId != null) {
					for (Iterator<ManagedOrder> iter = kvdManager.getManagedOrders().iterator(); iter.hasNext();) {
						ManagedOrder managedOrder = iter.next();
						if (managedOrder.getOrder().contains(selectionRemoteId, true)) {
							managedOrder.refresh();
							// When ready orders are moved and the manager moved this one, the page
							// is rebuilt from the head of the queue instead of around the current
							// slot-0 order.
							if (bumpMode == ORDER_BUMPING && Configuration.getBooleanParam("TS_KVD_MOVE_ORDER_WHEN_READY") && kvdManager.moveReadyManagedOrder(managedOrder)) {
								refresh(null, false);
							} else {
								refresh();
							}
							return;
						}
					}
				} else {
					// A status change with no selection id clears every order's tables before
					// rebuilding.
					kvdManager.clearOrderTables();
					refresh();
				}
			}
		});
	}
	
	/**
	 * Each click method defers its work to the event thread and does nothing while the order or
	 * selection popup is showing; the system popup does not count.
	 */
	private void clickBump() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!isPopupShowing()) {
					bump();
				}
			}
		});
	}
	
	private void clickRecall() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!isPopupShowing()) {
					recall();
				}
			}
		});
	}
	
	private void clickDependencies() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!isPopupShowing()) {
					dependencies();
				}
			}
		});
	}
	
	private void clickToggleView() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!isPopupShowing()) {
					toggleView();
				}
			}
		});
	}
	
	private void clickLeft() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!isPopupShowing()) {
					// Moving between orders leaves row mode and clears the row highlight in the
					// order being left.
					mode = ORDER_MODE;
					clearOrderSelection(selected);
					previousOrder();
				}
			}
		});
	}
	
	private void clickRight() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!isPopupShowing()) {
					mode = ORDER_MODE;
					clearOrderSelection(selected);
					nextOrder();
				}
			}
		});
	}
	
	private void clickUp() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!isPopupShowing()) {
					moveUp();
				}
			}
		});
	}
	
	private void clickDown() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!isPopupShowing()) {
					moveDown();
				}
			}
		});
	}
	
	private void clickEnter() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!isPopupShowing()) {
					if (mode == ORDER_MODE) {
						orderPopupMenu();
						
					} else if (mode == SELECTION_MODE) {
						selectionPopupMenu();
					}
				}
			}
		});
	}
	
	/**
	 * Escape opens the system menu in order mode and leaves row mode in row mode. While a popup
	 * shows, TG3-20 and QSR bars hide both popups.
	 */
	private void clickEscape() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!isPopupShowing()) {
					if (mode == ORDER_MODE) {
						systemPopupMenu();
						
					} else if (mode == SELECTION_MODE) {
						mode = ORDER_MODE;
						clearOrderSelection(selected);
						selectedTableIndex = -1;
						selectedRowIndex = -1;
					}
				} else {
					if (bumpBarType == BUMP_BAR_TYPE_TG3_20 || bumpBarType == BUMP_BAR_TYPE_QSR) {
						orderPopupMenu.setVisible(false);
						selectionPopupMenu.setVisible(false);
					}
				}
			}
		});
	}

	/**
	 * Maps key presses from the standard key location to bump-bar actions for the configured bar
	 * type. Digit keys choose the nth queued order or list row, counting from 1. It always returns
	 * false, so every key also goes on through normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
			if (keyEvent.getKeyLocation() == KeyEvent.KEY_LOCATION_STANDARD) {
				if (bumpBarType == BUMP_BAR_TYPE_LOGIC_CONTROLS) {
					switch (keyEvent.getKeyCode()) {
						case KeyEvent.VK_LEFT:
							clickLeft();
							break;
						case KeyEvent.VK_UP:
							clickUp();
							break;
						case KeyEvent.VK_DOWN:
							clickDown();
							break;
						case KeyEvent.VK_RIGHT:
							clickRight();
							break;
						case KeyEvent.VK_1:
							select(1);
							break;
						case KeyEvent.VK_2:
							select(2);
							break;
						case KeyEvent.VK_3:
							select(3);
							break;
						case KeyEvent.VK_4:
							select(4);
							break;
						case KeyEvent.VK_5:
							select(5);
							break;
						case KeyEvent.VK_6:
							select(6);
							break;
						case KeyEvent.VK_7:
							select(7);
							break;
						case KeyEvent.VK_8:
							select(8);
							break;
						case KeyEvent.VK_9:
							select(9);
							break;
						case KeyEvent.VK_R:
							clickRecall();
							break;
						case KeyEvent.VK_B:
							clickBump();
							break;
						case KeyEvent.VK_ENTER:
							clickEnter();
							break;
						case KeyEvent.VK_ESCAPE:
							clickEscape();
							break;
						default: break;
					}
					
				} else if (bumpBarType == BUMP_BAR_TYPE_TG3_20) {
					switch (keyEvent.getKeyCode()) {
						case KeyEvent.VK_0:
							select(5);
							break;
						case KeyEvent.VK_1:
							clickBump();
							break;
						case KeyEvent.VK_2:
							select(9);
							break;
						case KeyEvent.VK_4:
							select(8);
							break;
						case KeyEvent.VK_5:
							clickEnter();
							break;
						case KeyEvent.VK_6:
							select(7);
							break;
						case KeyEvent.VK_7:
							clickDown();
							break;
						case KeyEvent.VK_8:
							select(6);
							break;
						case KeyEvent.VK_9:
							clickUp();
							break;
						case KeyEvent.VK_A:
							clickRight();
							break;
						case KeyEvent.VK_B:
							select(4);
							break;
						case KeyEvent.VK_C:
							clickLeft();
							break;
						case KeyEvent.VK_D:
							select(3);
							break;
						case KeyEvent.VK_E:
							clickEscape();
							break;
						case KeyEvent.VK_F:
							select(2);
							break;
						case KeyEvent.VK_H:
							select(1);
							break;
						case KeyEvent.VK_I:
							clickRecall();
							break;
						default: break;
					}
					
				} else if (bumpBarType == BUMP_BAR_TYPE_QSR) {
					switch (keyEvent.getKeyCode()) {
						case KeyEvent.VK_A:
							clickRecall();
							break;
						case KeyEvent.VK_C:
							clickEscape();
							break;
						case KeyEvent.VK_D:
							clickLeft();
							break;
						case KeyEvent.VK_E:
							clickRight();
							break;
						case KeyEvent.VK_F:
							clickUp();
							break;
						case KeyEvent.VK_G:
							clickDown();
							break;
						case KeyEvent.VK_H:
							clickEnter();
							break;
						case KeyEvent.VK_J:
							clickBump();
							break;
						case KeyEvent.VK_1:
							select(1);
							break;
						case KeyEvent.VK_2:
							select(2);
							break;
						case KeyEvent.VK_3:
							select(3);
							break;
						case KeyEvent.VK_4:
							select(4);
							break;
						case KeyEvent.VK_5:
							select(5);
							break;
						case KeyEvent.VK_6:
							select(6);
							break;
						case KeyEvent.VK_7:
							select(7);
							break;
						case KeyEvent.VK_8:
							select(8);
							break;
						case KeyEvent.VK_9:
							select(9);
							break;
						default: break;
					}
				}
			}
		}
		
		return false;
	}
	
	public boolean isDisplayed(ManagedOrder managedOrder) {
		return displayedByManagedOrder.containsKey(managedOrder);
	}
	
	/**
	 * Must be called before this control is dropped. Otherwise the key dispatcher, the timers and
	 * the manager listener keep the control alive, and its video windows stay open.
	 */
	@Override
	public void release() {
		removeKeyEventDispatcher();
		secondTimer.stop();
		minuteTimer.stop();
		kvdManager.removeChangeListener(this);
		
		Enumeration<?> windows = wmpWindows.elements();
		WmpWindow wmpWindow;
		while (windows.hasMoreElements()) {
			wmpWindow = (WmpWindow)windows.nextElement();
			wmpWindow.dispose();
		}
		
		Enumeration<?> dialogs = wmpDialogs.elements();
		WmpDialog wmpDialog;
		while (dialogs.hasMoreElements()) {
			wmpDialog = (WmpDialog)dialogs.nextElement();
			wmpDialog.dispose();
		}
	}
	
	/**
	 * Moves selection to the next order on the page, or pages forward when there is none.
	 */
	private void nextOrder() {
		ManagedOrder lastOrder = kvdManager.getManagedOrders().isEmpty() ? null : kvdManager.getManagedOrders().lastElement();
		
		if (lastOrder != null && lastOrder != selected) {
			Integer slot = displayedByManagedOrder.get(selected);
			SortedMap<?, ?> tailMap = displayedBySlot.tailMap(new Integer(slot + 1));
			
			if (tailMap.size() > 0) {
				slot = (Integer)tailMap.firstKey();
				ManagedOrder next = (ManagedOrder)tailMap.get(slot);
				// When the next order's last table would fall past the grid, the page is rebuilt
				// to end with it. Example with 10 slots: an order at slot 8 with 3 tables ends at
				// 8 + 3 - 1 = 10, which is past the last slot, 9.
				if (slot + next.getOrderTableCount(maxTableWidth, maxTableHeight) - 1 >= cols * rows) {
					selected = next;
					refresh(selected, true);
				} else {
					selected = displayedBySlot.get(slot);
					refreshHeaders();
				}
				
			} else {
				// When no order follows on this page, the next queued order (or the last one)
				// becomes selected and the page is rebuilt to end with it.
				selected = getNext();
				if (selected == null) {
					selected = kvdManager.getManagedOrders().lastElement();
				}
				refresh(selected, true);
			}
		}
	}
	
	/**
	 * Tells whether an unblocked slot remains after the last table of the last displayed order.
	 * Example with 10 slots: the last order at slot 7 with 2 tables ends at 8, so only slot 9 is
	 * checked. An empty page needs at least one unblocked slot.
	 */
	private boolean isSlotsAvailable() {
		boolean available = false;
		
		Integer lastUsedSlot = 	displayedBySlot.size() == 0 ? null : displayedBySlot.lastKey();
		if (lastUsedSlot == null && blockedSlots.size() < cols * rows) {
			available = true;
			
		} else if (lastUsedSlot != null) {
			int slot = lastUsedSlot + displayedBySlot.get(lastUsedSlot).getOrderTableCount(maxTableWidth, maxTableHeight) - 1;
			
			if (slot < cols * rows - 1) {
				for (int i = slot + 1; i < cols * rows; i++) {
					if (!blockedSlots.contains(i)) {
						available = true;
						break;
					}
				}
			}
		}
		
		return available;
	}
	
	/**
	 * Returns the order queued right after selected, or null when selected is last or not queued.
	 */
	private ManagedOrder getNext() {
		ManagedOrder next = null;
		boolean foundSelected = false;
		
		for (Enumeration<ManagedOrder> orders = kvdManager.getManagedOrders().elements(); orders.hasMoreElements();) {
			ManagedOrder managedOrder = orders.nextElement();
			if (foundSelected) {
				next = managedOrder;
				break;
			}
			
			if (managedOrder == selected) {
				foundSelected = true;
			}
		}
		
		return next;
	}
	
	/**
	 * Moves selection to the previous order on the page, or pages back when selected is the first
	 * one shown.
	 */
	private void previousOrder() {
		ManagedOrder firstOrder = kvdManager.getManagedOrders().isEmpty() ? null : kvdManager.getManagedOrders().firstElement();
		
		if (firstOrder != null && firstOrder != selected) {
			Integer slot = displayedByManagedOrder.get(selected);
			SortedMap<?, ?> headMap = displayedBySlot.headMap(slot);
			
			if (headMap.size() > 0) {
				boolean refreshHeaders = true;
				slot = (Integer)headMap.lastKey();
				selected = (ManagedOrder)headMap.get(slot);
				
				// When the new selection is the order at slot 0 and it was cut short (it has more
				// tables than the slot where the next order starts), refresh rebuilds forward from
				// it so all its tables show.
				if (slot.intValue() == 0) {
					SortedMap<?, ?> tailMap = displayedBySlot.tailMap(new Integer(1));
					if (tailMap.size() > 0) {
						Integer nextSlot = (Integer)tailMap.firstKey();
						if (selected.getOrderTableCount(maxTableWidth, maxTableHeight) > nextSlot) {
							refresh();
							refreshHeaders = false;
						}
					}
				}
				
				if (refreshHeaders) { refreshHeaders(); }
				
			} else {
				// Pages back by starting a forward fill at the order queued before selected. A
				// null result rebuilds from the head of the queue.
				selected = getPrevious();
				refresh(selected, false);
			}
		}
	}
	
	/**
	 * Returns the order queued just before selected. It returns null when selected is first, or
	 * when it is not in the queue at all.
	 */
	private ManagedOrder getPrevious() {
		ManagedOrder previous = null;
		boolean foundSelected = false;
		
		for (Enumeration<ManagedOrder> orders = kvdManager.getManagedOrders().elements(); orders.hasMoreElements();) {
			ManagedOrder managedOrder = orders.nextElement();
			if (managedOrder == selected) {
				foundSelected = true;
				break;
			}
			previous = managedOrder;
		}
		
		if (!foundSelected) {
			previous = null;
		}
		
		return previous;
	}
	
	/**
	 * seqNo counts from 1. In order bumping the nth queued order becomes selected and the page is
	 * rebuilt to end with it; in selection bumping the nth list row is selected.
	 */
	private void select(int seqNo) {
		if (bumpMode == ORDER_BUMPING) {
			if (seqNo - 1 < kvdManager.getManagedOrders().size()) {
				selected = kvdManager.getManagedOrders().elementAt(seqNo - 1);
				refresh(selected, true);
			}
		} else if (bumpMode == SELECTION_BUMPING) {
			if (selectionBumpingTable.getRowCount() >= seqNo) {
				selectionBumpingTable.setRowSelectionInterval(seqNo - 1, seqNo - 1);
				selectionBumpingTable.scrollToSelection(true);
			}
		}
	}
	
	private void clearOrderSelection(ManagedOrder managedOrder) {
		if (managedOrder != null) {
			for (Enumeration<?> tables = managedOrder.getOrderTables(maxTableWidth, maxTableHeight).elements(); tables.hasMoreElements();) {
				Table table = (Table)tables.nextElement();
				table.clearSelection();
			}
		}
	}
	
	/**
	 * Clears the highlight in every table of the order except exception, so a just-tapped row
	 * keeps its selection.
	 */
	private void clearOrderSelection(ManagedOrder managedOrder, Table exception) {
		if (managedOrder != null) {
			for (Enumeration<?> tables = managedOrder.getOrderTables(maxTableWidth, maxTableHeight).elements(); tables.hasMoreElements();) {
				Table table = (Table)tables.nextElement();
				if (table != exception) {
					table.clearSelection();
				}
			}
		}
	}
	
	private void refreshOrderHeaders() {
		Vector<?> orderHeaders;
		OrderHeader orderHeader;
		for (Iterator<?> iter = displayedHeaders.values().iterator(); iter.hasNext();) {
			orderHeaders = (Vector<?>)iter.next();
			
			for (Enumeration<?> h = orderHeaders.elements(); h.hasMoreElements();) {
				orderHeader = (OrderHeader)h.nextElement();
				orderHeader.refresh();
			}
		}
	}
	
	private void blinkOrderHeaders() {
		Vector<?> orderHeaders;
		OrderHeader orderHeader;
		// -1 when no rush timeout is configured; each header's blink receives it.
		long rushTimeout = Configuration.getLongParam("TS_KVD_RUSH_TIMEOUT", -1);
		
		for (Iterator<?> iter = displayedHeaders.values().iterator(); iter.hasNext();) {
			orderHeaders = (Vector<?>)iter.next();
			
			for (Enumeration<?> h = orderHeaders.elements(); h.hasMoreElements();) {
				orderHeader = (OrderHeader)h.nextElement();
				orderHeader.blink(rushTimeout);
			}
		}
	}
	
	/**
	 * Moves the highlight down one row. From order mode it enters row mode at the first row of the
	 * selected order's first table.
	 */
	private void moveDown() {
		if (bumpMode == ORDER_BUMPING) {
			if (mode == ORDER_MODE && selected != null) {
				mode = SELECTION_MODE;
				
				Table table = (Table)selected.getOrderTables(maxTableWidth, maxTableHeight).firstElement();
				if (table.getRowCount() > 0) {
					table.setRowSelectionInterval(0, 0);
					
					selectedTableIndex = 0;
					selectedRowIndex = 0;
				}
				
			} else if (mode == SELECTION_MODE) {
				boolean foundSelection = false;
				selectedTableIndex = -1;
				selectedRowIndex = -1;
				
				for (Enumeration<?> tables = selected.getOrderTables(maxTableWidth, maxTableHeight).elements(); tables.hasMoreElements() && !foundSelection;) {
					Table table = (Table)tables.nextElement();
					selectedRowIndex = table.getSelectedRow();
					selectedTableIndex++;
					
					// When the selection is on a table's last row it moves to the first row of the
					// order's next table. On the last row of the last table it stays where it is.
					if (selectedRowIndex != -1) {
						foundSelection = true;
						
						if (selectedRowIndex < table.getRowCount() - 1) {
							selectedRowIndex++;
							table.setRowSelectionInterval(selectedRowIndex, selectedRowIndex);
							
						} else {
							if (tables.hasMoreElements()) {
								table.clearSelection();
								table = (Table)tables.nextElement();
								selectedTableIndex++;
								
								if (table.getRowCount() > 0) {
									table.setRowSelectionInterval(0, 0);
									selectedRowIndex = 0;
								}
							}
						}
					}
				}
			}
			
		} else if (bumpMode == SELECTION_BUMPING) {
			if (selectionBumpingTable.getRowCount() > 0) {
				if (selectionBumpingTable.getSelectedRow() < selectionBumpingTable.getRowCount() - 1) {
					// In the list, no selection starts at row 0 and the last row wraps to row 0.
					int index = selectionBumpingTable.getSelectedRow() == -1 ? 0 : selectionBumpingTable.getSelectedRow() + 1;
					selectionBumpingTable.setRowSelectionInterval(index, index);
					selectionBumpingTable.scrollToSelection(false);
					
				} else if (selectionBumpingTable.getSelectedRow() == selectionBumpingTable.getRowCount() - 1) {
					int index = 0;
					selectionBumpingTable.setRowSelectionInterval(index, index);
					selectionBumpingTable.scrollToSelection(false);
				}
			}
		}
	}
	
	/**
	 * Moves the highlight up one row inside the selected order; in order mode nothing happens.
	 */
	private void moveUp() {
		if (bumpMode == ORDER_BUMPING) {
			if (mode == SELECTION_MODE) {
				boolean foundSelection = false;
				Vector<Table> reverse = new Vector<Table>();
				
				// The index starts at the table count and drops by one per table visited from the
				// end, so it ends as the table's position counted from the front.
				selectedTableIndex = selected.getOrderTableCount(maxTableWidth, maxTableHeight);
				selectedRowIndex = -1;
				
				for (Enumeration<Table> e = selected.getOrderTables(maxTableWidth, maxTableHeight).elements(); e.hasMoreElements();) {
					reverse.insertElementAt(e.nextElement(), 0);
				}
				
				for (Enumeration<?> t = reverse.elements(); t.hasMoreElements() && !foundSelection;) {
					Table table = (Table)t.nextElement();
					selectedRowIndex = table.getSelectedRow();
					selectedTableIndex--;
					
					if (selectedRowIndex != -1) {
						foundSelection = true;
						
						if (selectedRowIndex > 0) {
							selectedRowIndex--;
							table.setRowSelectionInterval(selectedRowIndex, selectedRowIndex);
							
						} else {
							// From the first row of a table the highlight moves to the last row of
							// the table before it. From the first row of the first table it leaves
							// row mode.
							if (t.hasMoreElements()) {
								table.clearSelection();
								table = (Table)t.nextElement();
								selectedTableIndex--;
								
								if (table.getRowCount() > 0) {
									table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1);
									selectedRowIndex = table.getRowCount() - 1;
								}
								
							} else {
								mode = ORDER_MODE;
								clearOrderSelection(selected);
								
								selectedTableIndex = -1;
								selectedRowIndex = -1;
							}
						}
					}
				}
			}
			
		} else if (bumpMode == SELECTION_BUMPING) {
			if (selectionBumpingTable.getRowCount() > 0) {
				if (selectionBumpingTable.getSelectedRow() != 0) {
					// In the list, no selection starts at row 0 and row 0 wraps to the last row.
					int index = selectionBumpingTable.getSelectedRow() == -1 ? 0 : selectionBumpingTable.getSelectedRow() - 1;
					selectionBumpingTable.setRowSelectionInterval(index, index);
					selectionBumpingTable.scrollToSelection(true);
					
				} else {
					int index = selectionBumpingTable.getRowCount() - 1;
					selectionBumpingTable.setRowSelectionInterval(index, index);
					selectionBumpingTable.scrollToSelection(true);
				}
			}
		}
	}
	
	/**
	 * Empties the system menu and fills it again for the current state, then shows it at the
	 * panel's left edge at the bottom of the usable height.
	 */
	private void systemPopupMenu() {
		Dimension usableSize = ValvaZa.getUsableSize();
		Enumeration<?> topics;
		BroadcastMessage broadcastMessage;
		MenuItem item;
		
		systemPopupMenu.removeAll();
		systemVideoMenu.removeAll();
		systemViewMenu.removeAll();
		systemViewRowsMenu.removeAll();
		systemViewColsMenu.removeAll();
		broadcastMenu.removeAll();
		systemOrdersMenu.removeAll();
		systemOrdersRecallMenu.removeAll();
		systemNavigationMenu.removeAll();
		systemReportsMenu.removeAll();
		
		// Each open video gets a close item that carries its window or dialog, so actionPerformed
		// can unblock its slots.
		if (wmpWindows.size() > 0 || wmpDialogs.size() > 0) {
			systemPopupMenu.add(systemVideoMenu);
			
			Enumeration<?> windows = wmpWindows.elements();
			while (windows.hasMoreElements()) {
				WmpWindow wmpWindow = (WmpWindow)windows.nextElement();
				item = new MenuItem("Close Video: " + wmpWindow.getName(), wmpWindow);
				item.setFont(font);
				item.addActionListener(this);
				systemVideoMenu.add(item);
			}
			
			Enumeration<?> dialogs = wmpDialogs.elements();
			while (dialogs.hasMoreElements()) {
				WmpDialog wmpDialog = (WmpDialog)dialogs.nextElement();
				item = new MenuItem("Close Video: " + wmpDialog.getName(), wmpDialog);
				item.setFont(font);
				item.addActionListener(this);
				systemVideoMenu.add(item);
			}
		}
		
		if (bumpMode == ORDER_BUMPING) {
			// Row choices 1 to 5 and column choices 4 to 10 carry "rows" or "cols" as their
			// payload, and the current value is marked.
			for (int i = 1; i < 6; i++) {
				item = new MenuItem(Integer.toString(i), "rows");
				item.setFont(font);
				item.addActionListener(this);
				if (i == rows) {
					item.setSelected(true);
				}
				systemViewRowsMenu.add(item);
			}
			systemViewMenu.add(systemViewRowsMenu);
			
			for (int i = 4; i < 11; i++) {
				item = new MenuItem(Integer.toString(i), "cols");
				item.setFont(font);
				item.addActionListener(this);
				if (i == cols) {
					item.setSelected(true);
				}
				systemViewColsMenu.add(item);
			}
			systemViewMenu.add(systemViewColsMenu);
			
			systemPopupMenu.add(systemViewMenu);
		}
		
		boolean addedBroadcastMenu = false;
		for (topics = store.getBroadcastMessages(); topics.hasMoreElements();) {
			broadcastMessage = (BroadcastMessage)topics.nextElement();
			// Only type-0 broadcast messages belong in this menu; the Broadcast submenu is added
			// only when at least one exists.
			if (broadcastMessage.getType() == 0) {
				item = new MenuItem(broadcastMessage.getName(), broadcastMessage);
				if (!addedBroadcastMenu) {
					systemPopupMenu.add(broadcastMenu);
					addedBroadcastMenu = true;
				}
				item.setFont(font);
				item.addActionListener(this);
				broadcastMenu.add(item);
			}
		}
		
		if (bumpMode == ORDER_BUMPING) {
			systemPopupMenu.add(systemOrdersMenu);
			
			systemOrdersMenu.add(systemOrdersTop);
			systemOrdersMenu.add(systemOrdersLast);
			
			if (kvdManager.hasBumpedOrders()) {
				systemOrdersMenu.add(systemOrdersRecallMenu);
				
				// The recall entry is labeled with the name of the first order in the manager's
				// bumped-orders list.
				systemOrdersRecallLast.setText("Last (" + kvdManager.bumpedOrdersVector.firstElement().getOrder().getName() + ")");
				
				systemOrdersRecallMenu.add(systemOrdersRecallLast);
				systemOrdersRecallMenu.add(systemOrdersRecallList);
			}
			
			systemNavigationMenu.add(systemNavigationPrevious);
			systemNavigationMenu.add(systemNavigationNext);
			
			systemPopupMenu.add(systemNavigationMenu);
		}
		
		systemPopupMenu.add(systemStatus);
		systemPopupMenu.add(disableTerminal);
		systemPopupMenu.add(dependencies);
		
		if (bumpMode == SELECTION_BUMPING) {
			systemPopupMenu.add(summaryMenu);
			
			summaryMenu.add(current);
			summaryMenu.add(allDay);
		}
		
		systemPopupMenu.add(systemClose);
		systemPopupMenu.add(systemExit);
		systemPopupMenu.show(this, 0, usableSize.height);
	}
	
	/**
	 * Shows the order menu next to the selected order, with type-1 broadcasts, which
	 * broadcastMessage sends together with the order and server names.
	 */
	private void orderPopupMenu() {
		MenuItem item;
		Enumeration<?> topics;
		BroadcastMessage broadcastMessage;
		
		orderPopupMenu.removeAll();
		broadcastMenu.removeAll();
		
		boolean addedBroadcastMenu = false;
		for (topics = store.getBroadcastMessages(); topics.hasMoreElements();) {
			broadcastMessage = (BroadcastMessage)topics.nextElement();
			if (broadcastMessage.getType() == 1) {
				item = new MenuItem(broadcastMessage.getName(), broadcastMessage);
				if (!addedBroadcastMenu) {
					orderPopupMenu.add(broadcastMenu);
					addedBroadcastMenu = true;
				}
				item.setFont(font);
				item.addActionListener(this);
				broadcastMenu.add(item);
			}
		}
		
		orderPopupMenu.add(orderBump);
		orderPopupMenu.add(orderView);
		orderPopupMenu.add(orderClose);
		
		if (selected != null) {
			Rectangle rect = displayedHeaders.get(selected).lastElement().getBounds();
			int slot = displayedByManagedOrder.get(selected);
			int count = selected.getOrderTableCount(maxTableWidth, maxTableHeight); 
			
			// Counts past the order's tables while stepping over blocked slots, which leaves slot
			// at the one just after the order. If that slot is blocked, a video lies there, so the
			// menu opens to the left of the last header instead of the right.
			while (count > 0) {
				if (!blockedSlots.contains(slot)) {
					count--;
				}
				slot++;
			}
			
			if (blockedSlots.contains(slot)) {
				orderPopupMenu.show(this, rect.x - orderPopupMenu.getWidth(), rect.y);
			} else {
				orderPopupMenu.show(this, rect.x + rect.width, rect.y);
			}
		}
	}
	
	/**
	 * Builds the row menu from the selected row's source object. Recipe, Video and 86 appear only
	 * for a selection with a recipe, and Video is enabled only while fewer than two video windows
	 * are open. A TextInfo row gets no items and no menu.
	 */
	private void selectionPopupMenu() {
		CustomerOrder.CustomerOrderTableModel model;
		Table table;
		
		Recipe recipe = null;
		Object obj = getSelectedObject(selected);
		
		if (obj instanceof Selection) {
			recipe = (Recipe)((Selection)obj).getRecipe();
		}
		
		selectionPopupMenu.removeAll();
		
		if (recipe != null) {
			selectionPopupMenu.add(selectionRecipe);
			
			if (recipe.getVideoSize() > 0) {
				selectionVideo.setEnabled(wmpWindows.size() < 2);
				selectionPopupMenu.add(selectionVideo);
			}
			
			selectionPopupMenu.add(selectionRecipe86);
		}
		
		if (!(obj instanceof TextInfo)) {
			selectionPopupMenu.add(selectionClose);
			
			for (Enumeration<?> tables = selected.getOrderTables(maxTableWidth, maxTableHeight).elements(); tables.hasMoreElements();) {
				table = (Table)tables.nextElement();
				int selectedRow = table.getSelectedRow();
				
				if (selectedRow != -1) {
					model = (CustomerOrder.CustomerOrderTableModel)table.getModel();
					Rectangle tableRect = table.getParent().getParent().getBounds();
					Rectangle headerRect = displayedHeaders.get(selected).firstElement().getBounds();
					Rectangle rect = table.getCellRect(selectedRow, table.getColumnCount() - 1, true);
					// The menu opens just right of the selected row's last cell. The header's
					// height is added because the table sits below the first header.
					selectionPopupMenu.show(this, tableRect.x + rect.x + rect.width, tableRect.y + headerRect.height + rect.y);
					break;
				}
			}
		}
	}
	
	/**
	 * Fetches server-side info for the selected row and shows it in a dialog. The key dispatcher
	 * is removed until the dialog closes, so bump bar keys cannot act on the display underneath
	 * it.
	 */
	private void getInfo(ManagedOrder managedOrder) {
		removeKeyEventDispatcher();
		
		ResourceBundle resource = ValvaZa.getResourceBundle();
		MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
		String info;
		int fontSize = Configuration.getFontSize();
		int systemButtonFontSize = Configuration.getSystemButtonFontSize();
		SerializableAdapter source = null;
		Object obj = getSelectedObject(managedOrder);
		
		// Combo, side and preparation rows are unwrapped to the selection or preparation they
		// stand for; any other row fetches nothing.
		if (obj instanceof SerializableAdapter) {
			source = (SerializableAdapter)obj;
			
		} else if (obj instanceof ComboSelectionMainSelectionInfo) {
			source = ((ComboSelectionMainSelectionInfo)obj).getSelection();
			
		} else if (obj instanceof SideInfo) {
			source = ((SideInfo)obj).getSide().getSelection();
			
		} else if (obj instanceof PreparationInfo) {
			source = ((PreparationInfo)obj).getPreparation();
		}
		
		if (source != null) {
			try {
				info = source.getName() + "\n\n" + menuClient.getInfo(MenuClient.getServerUrl(store), store, source);
				OptionPane.showMessageDialog(this, info, new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("INFO"), JOptionPane.INFORMATION_MESSAGE, 40, 15);
				
			} catch (IOException | XmlRpcException e) {
				e.printStackTrace();
				OptionPane.showMessageDialog(this, resource.getString("SERVER_COMM_ERROR"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("INFO"), JOptionPane.ERROR_MESSAGE, 40, 3);
			}
		}
		
		addKeyEventDispatcher();
	}
	
	/**
	 * Returns the source of the first selected row found in the order's tables, or null when none
	 * is selected.
	 */
	private Object getSelectedObject(ManagedOrder managedOrder) {
		Object obj = null;
		for (Enumeration<?> tables = managedOrder.getOrderTables(maxTableWidth, maxTableHeight).elements(); tables.hasMoreElements() && obj == null;) {
			Table table = (Table)tables.nextElement();
			CustomerOrder.CustomerOrderTableModel model = (CustomerOrder.CustomerOrderTableModel)table.getModel();
			int selectedRow = table.getSelectedRow();
			if (selectedRow != -1) {
				obj = model.getSourceAt(selectedRow);
			}
		}
		return obj;
	}
	
	/**
	 * Single handler for the timers, bump bar buttons, menu items and summary buttons, matched by
	 * event source in that order.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		final Object obj = evt.getSource();
		ArrayList<String> remoteIds;
		
		// Every second the blink beat flips, and the manager is polled for changed orders. Each
		// changed order is passed to fireChange, and the page is rebuilt only when something
		// changed. Headers are refreshed and blinked on every tick.
		if (obj == secondTimer) {
			blink = !blink;
			
			if (bumpMode == ORDER_BUMPING) {
				remoteIds = kvdManager.refresh();
				
				if (!remoteIds.isEmpty()) {
					for (String remoteId: remoteIds) {
						kvdManager.fireChange(new OrderManager.OrderManagerChangeEvent(remoteId));
					}
					refresh();
				}
				
				refreshOrderHeaders();
				blinkOrderHeaders();
				
			} else if (bumpMode == SELECTION_BUMPING) {
				// In the list, changes rebuild the table. Otherwise only the model is redrawn, so
				// elapsed times update, and the selected row is put back, because
				// fireTableDataChanged clears the selection.
				if (!kvdManager.refresh().isEmpty()) {
					refresh();
					
				} else if (selectionBumpingTable != null) {
					int index = selectionBumpingTable.getSelectedRow();
					
					KVDTableModel model = (KVDTableModel)selectionBumpingTable.getModel();
					model.fireTableDataChanged();
					if (index != -1) {
						selectionBumpingTable.setRowSelectionInterval(index, index);
					}
					
					updateRowHeights(selectionBumpingTable);
				}
			}
			
		} else if (obj == minuteTimer) {
			refreshElapsedViewOrders();
			
		} else if (obj == orderBump) {
			orderPopupMenu.setVisible(false);
			bump();
			
		} else if (obj == orderView) {
			orderPopupMenu.setVisible(false);
			toggleView();
			
		} else if (obj == orderClose) {
			orderPopupMenu.setVisible(false);
			
		} else if (obj == selectionRecipe) {
			selectionPopupMenu.setVisible(false);
			getInfo(selected);
			
		} else if (obj == selectionVideo) {
			selectionPopupMenu.setVisible(false);
			
			Object o = getSelectedObject(selected);
			
			if (o instanceof Selection) {
				// Videos are 2 slots wide, placed at the bottom-right of the grid, and 2 rows tall
				// when there are at least 4 rows. Example with cols = 5, rows = 2: slot 8,
				// covering 8 and 9. With rows = 4: slot 13, covering 13, 14, 18 and 19.
				int slot = cols * rows - 2;
				int width = 2;
				int height = 1; 
				
				if (rows >= 4) {
					slot = cols * (rows - 1) - 2;
					height = 2;
				}
				
				if (wmpWindows.isEmpty()) {
					displayVideo((Selection)o, slot, width, height);
					
				} else if (wmpWindows.size() == 1) {
					// A second video moves to the top-right slot cols - 2 when the first one holds
					// the bottom-right. With two already open nothing is added.
					if (blockedSlots.contains(slot)) {
						slot = cols - 2;
					}
					
					displayVideo((Selection)o, slot, width, height);
				}
			}
			
		} else if (obj == selectionRecipe86) {
			selectionPopupMenu.setVisible(false);
			recipe86();
			
		} else if (obj == selectionClose) {
			selectionPopupMenu.setVisible(false);
			
		} else if (obj == systemOrdersTop) {
			systemPopupMenu.setVisible(false);
			selected = null;
			refresh(null, false);
			
		} else if (obj == systemOrdersLast) {
			systemPopupMenu.setVisible(false);
			// The order at the highest displayed slot becomes selected. refresh keeps the slot-0
			// anchor, so the page does not move.
			selected = displayedBySlot.size() == 0 ? null : displayedBySlot.get(displayedBySlot.lastKey());
			refresh();
			
		} else if (obj == systemOrdersRecallLast) {
			systemPopupMenu.setVisible(false);
			recall();
			
		} else if (obj == systemOrdersRecallList) {
			systemPopupMenu.setVisible(false);
			recallList();
			
		} else if (obj == systemNavigationPrevious) {
			// Pages back: the order queued before the one at slot 0 becomes selected, and the page
			// is rebuilt to end with it. A null result rebuilds from the head of the queue.
			systemPopupMenu.setVisible(false);
			selected = displayedBySlot.get(0);
			selected = getPrevious();
			refresh(selected, true);
			repaint();
			
		} else if (obj == systemNavigationNext) {
			systemPopupMenu.setVisible(false);
			// Pages forward: the order queued after the last displayed one, or else the last
			// queued order, starts a forward fill.
			selected = displayedBySlot.size() == 0 ? null : displayedBySlot.get(displayedBySlot.lastKey());
			if (selected != null) {
				selected = getNext();
			}
			
			if (selected == null && kvdManager.getManagedOrdersCount() > 0) {
				selected = kvdManager.getManagedOrders().lastElement();
			}
			
			refresh(selected, false);
			repaint();
			
		} else if (obj == systemStatus) {
			systemPopupMenu.setVisible(false);
			// Modal actions run with the key dispatcher removed, so bump bar keys go to the dialog
			// rather than the display behind it.
			removeKeyEventDispatcher();
			Configuration.systemStatus();
			addKeyEventDispatcher();
			
		} else if (obj == disableTerminal) {
			systemPopupMenu.setVisible(false);
			removeKeyEventDispatcher();
			Manager.getStoreManager().setTerminalEnabled(ValvaZa.getTerminal(), null, false);
			addKeyEventDispatcher();
			
		} else if (obj == dependencies) {
			systemPopupMenu.setVisible(false);
			removeKeyEventDispatcher();
			dependencies();
			addKeyEventDispatcher();
			
		} else if (obj == current) {
			systemPopupMenu.setVisible(false);
			removeKeyEventDispatcher();
			summaryItemControlAllDay = false;
			refresh();
			addKeyEventDispatcher();
			
		} else if (obj == allDay) {
			systemPopupMenu.setVisible(false);
			removeKeyEventDispatcher();
			summaryItemControlAllDay = true;
			refresh();
			addKeyEventDispatcher();
			
		} else if (obj == systemClose) {
			systemPopupMenu.setVisible(false);
			
		} else if (obj == systemExit) {
			systemPopupMenu.setVisible(false);
			removeKeyEventDispatcher();
			ValvaZa.getInstance().exit();
			addKeyEventDispatcher();
			
		} else if (obj == bumpBtn) {
			clickBump();
			
		} else if (obj == recallBtn) {
			clickRecall();
			
		} else if (obj == dependenciesBtn) {
			clickDependencies();
			
		} else if (obj == menuBtn) {
			if (!isPopupShowing()) {
				mode = ORDER_MODE;
				systemPopupMenu();
			}
			
		} else if (obj == leftBtn) {
			clickLeft();
			
		} else if (obj == upBtn) {
			clickUp();
			
		} else if (obj == downBtn) {
			clickDown();
			
		} else if (obj == rightBtn) {
			clickRight();
			
		} else if (obj instanceof MenuItem) {
			Object source = ((MenuItem)obj).getSource();
			
			// Closing a video frees its slots before the rebuild, so orders can use them again.
			if (source instanceof WmpWindow) {
				WmpWindow wmpWindow = (WmpWindow)source;
				blockedSlots.removeAll(wmpWindow.getSlots());
				wmpWindow.dispose();
				wmpWindows.remove(wmpWindow);
				refresh();
				
			} else if (source instanceof WmpDialog) {
				WmpDialog wmpDialog = (WmpDialog)source;
				blockedSlots.removeAll(wmpDialog.getSlots());
				wmpDialog.dispose();
				wmpDialogs.remove(wmpDialog);
				refresh();
				
			} else if (source instanceof BroadcastMessage) {
				BroadcastMessage broadcastMessage = (BroadcastMessage)source;
				broadcastMessage(broadcastMessage);
				
			} else if (source instanceof String) {
				String action = (String)source;
				boolean reloadControl = false;
				
				// A new row or column count is stored as a terminal setting, and a new control of
				// that size replaces this one.
				switch (action) {
					case "rows":
						if (rows != Integer.parseInt(evt.getActionCommand())) {
							rows = Integer.parseInt(evt.getActionCommand());
							addParam("TS_KVD_ROWS", evt.getActionCommand());
							reloadControl = true;
						}
						break;
						
					case "cols":
						if (cols != Integer.parseInt(evt.getActionCommand())) {
							cols = Integer.parseInt(evt.getActionCommand());
							addParam("TS_KVD_COLS", evt.getActionCommand());
							reloadControl = true;
						}
						break;
				}
				
				if (reloadControl) {
					showKVDControl(cols, rows);
				}
			}
			
		} else if (obj instanceof Button) {
			summaryItemControlAllDay = !summaryItemControlAllDay;
			refresh();
		}
		
		// Every action except the timers sets all video windows and dialogs always-on-top again.
		if (obj != secondTimer && obj != minuteTimer) {
			setVideosAlwaysOnTop(true);
		}
	}
	
	/**
	 * Bumps the selected order, or the selected list row in selection bumping.
	 */
	private void bump() {
		if (bumpMode == ORDER_BUMPING) {
			if (selected != null) {
				// The bump is allowed when no other displays depend on this one, when
				// TS_KVD_BUMP_WHEN_READY_ONLY is off, or when the order has one of statuses 3, 4
				// or 5.
				if (kvdManager.getKitchenDisplay().getDependentAnnouncerCount() == 0 ||
					!Configuration.getBooleanParam("TS_KVD_BUMP_WHEN_READY_ONLY") ||
					selected.hasStatus(new Integer[]{3, 4, 5})) {
					
					// With TS_KVD_BUMP_READY_ITEMS_ONLY and none of statuses 3 to 5, only the
					// ready items are bumped, and the selection stays on this order.
					if (Configuration.getBooleanParam("TS_KVD_BUMP_READY_ITEMS_ONLY") && !selected.hasStatus(new Integer[]{3, 4, 5})) {
						if (selected.bumpReadyItemsOnly()) {
							refresh(null, false);
						}
					} else {
						// The next selection is taken before the bump: the following order, or the
						// one before it when this is the last.
						ManagedOrder next = getNext();
						if (next == null) {
							next = getPrevious();
						}
						selected.bump(true);
						selected = next;
					}
					refresh();
				}
			}
		} else if (bumpMode == SELECTION_BUMPING) {
			bump(selectionBumpingTable);
		}
	}
	
	private void recall() {
		if (bumpMode == ORDER_BUMPING) {
			selected = kvdManager.recall();
			refresh(selected, false);
			
		} else if (bumpMode == SELECTION_BUMPING) {
			recall(selectionBumpingTable);
		}
	}
	
	/**
	 * Lets the user pick a bumped order from a list and recalls it. The bumped orders are copied
	 * under the manager's lock, and keys are suspended while the picker is open.
	 */
	private void recallList() {
		removeKeyEventDispatcher();
		
		Vector orders = new Vector();
		
		synchronized (kvdManager.getLockObject()) {
			for (Enumeration<?> e = kvdManager.getBumpedOrders(); e.hasMoreElements();) {
				ManagedOrder mo = (ManagedOrder)e.nextElement();
				orders.addElement(mo.getOrder());
			}
		}
		
		CustomerOrder order = Store.pickOrder(orders, false);
		if (order != null) {
			selected = kvdManager.recall(order.getRemoteId());
			refresh(selected, false);
		}
		
		addKeyEventDispatcher();
	}
	
	/**
	 * The modal dialog blocks here until it is closed and is then disposed.
	 */
	private void dependencies() {
		ResourceBundle resource = ValvaZa.getResourceBundle();
		JDialog dialog = new DependenciesDialog(ValvaZa.getInstance(), true, font, store, kvdManager.getKitchenDisplay());
		dialog.setTitle(resource.getString("FILLED_CIRCLE") + resource.getString("CIRCLE"));
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog.dispose();
	}
	
	private void toggleView() {
		if (selected != null) {
			selected.toggleView();
			refresh();
		}
	}
	
	public boolean isPopupShowing() {
		return orderPopupMenu.isShowing() || selectionPopupMenu.isShowing();
	}
	
	/**
	 * Popup used for every menu here. It removes this control's key dispatcher while it is open,
	 * so bump bar keys reach the menu, and puts the dispatcher back when it closes.
	 */
	public class PopupMenu extends JPopupMenu {
		
		@Override
		public void setVisible(boolean b) {
			if (b) {
				removeKeyEventDispatcher();
			}
			
			super.setVisible(b);
			
			if (!b) {
				addKeyEventDispatcher();
			}
		}
		
		@Override
		public void show(Component invoker, int x, int y) {
			// Removing an already removed dispatcher has no effect, so calling it here and again
			// from setVisible is harmless.
			removeKeyEventDispatcher();
			
			super.show(invoker, x, y);
		}
		
		@Override
		protected void processKeyEvent(KeyEvent evt) {
			convertEvent(evt);
			super.processKeyEvent(evt);
		}
		
		@Override
		public void processKeyEvent(KeyEvent e, MenuElement[] path, MenuSelectionManager manager) {
			convertEvent(e);
			super.processKeyEvent(e, path, manager);
        }
		
		/**
		 * Rewrites bump-bar keys into the Enter, Escape and arrow keys that Swing menus respond
		 * to, using the same keys dispatchKeyEvent uses for those actions.
		 */
		private void convertEvent(KeyEvent evt) {
	        if (bumpBarType == BUMP_BAR_TYPE_TG3_20) {
				switch (evt.getKeyCode()) {
					case KeyEvent.VK_5:
						evt.setKeyCode(KeyEvent.VK_ENTER);
						break;
					case KeyEvent.VK_E:
						evt.setKeyCode(KeyEvent.VK_ESCAPE);
						break;
					case KeyEvent.VK_C:
						evt.setKeyCode(KeyEvent.VK_LEFT);
						break;
					case KeyEvent.VK_A:
						evt.setKeyCode(KeyEvent.VK_RIGHT);
						break;
					case KeyEvent.VK_9:
						evt.setKeyCode(KeyEvent.VK_UP);
						break;
					case KeyEvent.VK_7:
						evt.setKeyCode(KeyEvent.VK_DOWN);
						break;
				}
				
	        } else if (bumpBarType == BUMP_BAR_TYPE_QSR) {
				switch (evt.getKeyCode()) {
					case KeyEvent.VK_H:
						evt.setKeyCode(KeyEvent.VK_ENTER);
						break;
					case KeyEvent.VK_C:
						evt.setKeyCode(KeyEvent.VK_ESCAPE);
						break;
					case KeyEvent.VK_D:
						evt.setKeyCode(KeyEvent.VK_LEFT);
						break;
					case KeyEvent.VK_E:
						evt.setKeyCode(KeyEvent.VK_RIGHT);
						break;
					case KeyEvent.VK_F:
						evt.setKeyCode(KeyEvent.VK_UP);
						break;
					case KeyEvent.VK_G:
						evt.setKeyCode(KeyEvent.VK_DOWN);
						break;
				}
	        }
		}
	}
	
	/**
	 * Removes the dispatcher first so that repeated calls never register it twice.
	 */
	protected void addKeyEventDispatcher() {
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		keyboardFocusManager.removeKeyEventDispatcher(this);
		keyboardFocusManager.addKeyEventDispatcher(this); 
	}
	
	protected void removeKeyEventDispatcher() {
		KeyboardFocusManager keyboardFocusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		keyboardFocusManager.removeKeyEventDispatcher(this);
	}	
	
	/**
	 * Marks the selected row's recipe as unavailable (availability 0) on the server, notifies the
	 * menu manager and then sets the local recipe. The local copy changes only after the server
	 * call succeeded; a failure shows an error instead.
	 */
	private void recipe86() {
		Object obj = getSelectedObject(selected);
		
		if (obj instanceof Selection) {
			Recipe recipe = (Recipe)((Selection)obj).getRecipe();
			
			try {
				MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());			
				menuClient.setAvailability(MenuClient.getServerUrl(store), store, recipe, 0);
				Manager.getMenuManager().notifyPendingChange(new Date());
				recipe.setAvailability(0);
				
			} catch (IOException | XmlRpcException e) {
				e.printStackTrace();
				ResourceBundle resource = ValvaZa.getResourceBundle();
				OptionPane.showMessageDialog(this, resource.getString("SERVER_COMM_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("AVAILABILITY"), JOptionPane.ERROR_MESSAGE, 40, 3);
			}
		}
	}
	
	/**
	 * Creating the window blocks its slots and adds its panel to the grid.
	 */
	private void displayVideo(Selection selection, int slot, int width, int height) {
		if (selection.getRecipe() != null) {
			WmpWindow wmpWindow = new WmpWindow(slot, width, height, selection.getName(), ((Recipe)selection.getRecipe()).getVideoFullPath());
			wmpWindows.addElement(wmpWindow);
		}
	}
	
	@SuppressWarnings("unused")
	private void displayVideoDialog(Selection selection, int slot, int width, int height) {
		if (selection.getRecipe() != null) {
			WmpDialog wmpDialog = new WmpDialog(slot, width, height, selection.getName(), ((Recipe)selection.getRecipe()).getVideoFullPath());
			wmpDialogs.addElement(wmpDialog);
		}
	}
	
	/**
	 * Reserves a block of grid slots with a panel. Once the panel is laid out and resized, a
	 * window is placed over it that hosts a looping Windows Media Player ActiveX control with no
	 * player controls, on systems other than macOS.
	 */
	class WmpWindow extends JWindow {
		private Object activeX = null;
		private JPanel wmpPanel = null;
		private JPanel header = null;
		private int slot = -1;
		private int lastSlot = -1;
		private int width = 1;
		private int height = 1;
		private String name = null;
		private String url = null;
		private Vector<Integer> slots = new Vector<Integer>();
		
		public WmpWindow(int slot, int width, int height, String name, String url)
		{
			this.slot = slot;
			this.lastSlot = slot;
			this.width = width;
			this.height = height;
			this.name = name;
			this.url = url;
			displayVideo(slot, width, height, name, url);
		}
		
		@Override
		public String getName() {
			return name;
		}
		
		public String getUrl() {
			return url;
		}
		
		public int getSlot() {
			return slot;
		}
		
		public int getLastSlot() {
			return lastSlot;
		}
		
		public JPanel getHeader() {
			if (header == null)
			{
				int fontSize = Configuration.getKVDOrderHeaderFontSize();
				boolean fontBold = Configuration.getKVDOrderHeaderFontBold();
				Font f = new Font("Dialog", fontBold ? Font.BOLD : Font.PLAIN, fontSize);
				JLabel label = new JLabel();
				
				header = new JPanel(new BorderLayout());
				header.setBackground(Color.CYAN);
				
				label.setFont(f);
				label.setForeground(Color.BLACK);
				label.setText("Video: " + name);
				label.setHorizontalAlignment(SwingConstants.CENTER);
				
				header.add(label, BorderLayout.CENTER);
				header.setPreferredSize(new Dimension(ValvaZa.getUsableSize().width, header.getPreferredSize().height));
			}
			
			return header;
		}
		
		private void displayVideo(int slot, int width, int height, String name, String url)
		{
			try
			{
				final String finalUrl = url;
				final int row = getRow(slot);
				
				wmpPanel = new JPanel(new BorderLayout());
				wmpPanel.setPreferredSize(ValvaZa.getUsableSize());
				
				// Walks width columns while staying on the first slot's grid row, and height rows
				// while staying inside the grid. Example with cols = 5, rows = 4, slot 13 and size
				// 2 × 2: slots 13, 18, 14 and 19 are added, and lastSlot ends at 19.
				for (int w = 0; w < width && row == getRow(slot + w); w++)
				{
					for (int h = 0; h < height && slot + (cols * h) < cols * rows; h++)
					{
						slots.addElement(slot + w + (cols * h));
						lastSlot = slot + w + (cols * h);
					}
				}
					
				// The slots are blocked before refresh, so the rebuilt page leaves them empty for
				// the panel added right after.
				blockedSlots.addAll(getSlots());
				
				ComponentListener comp = new ComponentListener(){
					@Override
					public void componentHidden(ComponentEvent e) {}
					@Override
					public void componentMoved(ComponentEvent e) {}
					@Override
					public void componentResized(ComponentEvent e) {
						if (!OS.isMacOS()) {
							try
							{
								setSize(wmpPanel.getSize());
								setLayout(new BorderLayout());
								
								Class<?>[] cParams = {String.class};
								Object[] oParams = {"WMPlayer.OCX"};
								
								// The ActiveX class is loaded by reflection with the player's
								// ProgID, and all of its failures are only printed.
								activeX = Class.forName("com.inzoom.axjni.ActiveX").getConstructor(cParams).newInstance(oParams);
								add((ActiveX)activeX, BorderLayout.CENTER);
								setLocation(wmpPanel.getLocationOnScreen());
								setVisible(true);
								
								WindowsMediaPlayer wmp = WindowsMediaPlayer.getWindowsMediaPlayerFromUnknown(((ActiveX)activeX).getUnknown());
								wmp.getSettings().setMode("loop", true);
								wmp.setStretchToFit(true);
								wmp.setUiMode("none");
								wmp.setURL(finalUrl);
								
								wmpPanel.add(WmpWindow.this, BorderLayout.CENTER);
							}
							catch (ClassNotFoundException | NoSuchMethodException | SecurityException
								| InstantiationException | IllegalAccessException | IllegalArgumentException
								| InvocationTargetException | ComJniException ex) {
								ex.printStackTrace();
							}
						}
					}
					@Override
					public void componentShown(ComponentEvent e) {}
				};
						
				wmpPanel.addComponentListener(comp);
				
				refresh();
				KVDControl.this.add(wmpPanel, getCol(slot) + "," + getRow(slot) + "," + getCol(lastSlot) + "," + getRow(lastSlot) + ",c,c");
				KVDControl.this.revalidate();
				
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
						refreshHeaders();
					}
				});
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		public Vector<Integer> getSlots() {
			return slots;
		}
		
		@Override
		public void dispose() {
			if (activeX != null) {
				((ActiveX)activeX).release();
			}
			super.dispose();
		}
	}
	
	/**
	 * Dialog form of the video holder: undecorated and always on top, with the panel also covering
	 * the header row above its first slot.
	 */
	class WmpDialog extends JDialog {
		private Object activeX = null;
		private JPanel wmpPanel = null;
		private int slot = -1;
		private int lastSlot = -1;
		private int width = 1;
		private int height = 1;
		private String name = null;
		private String url = null;
		private Vector<Integer> slots = new Vector<Integer>();
		
		public WmpDialog(int slot, int width, int height, String name, String url)
		{
			this.slot = slot;
			this.lastSlot = slot;
			this.width = width;
			this.height = height;
			this.name = name;
			this.url = url;
			
			
			setAlwaysOnTop(true);
			setUndecorated(true);
			
			displayVideo(slot, width, height, name, url);
		}
		
		@Override
		public String getName() {
			return name;
		}
		
		public String getUrl() {
			return url;
		}
		
		private void displayVideo(int slot, int width, int height, String name, String url)
		{
			try
			{
				final String finalUrl = url;
				final int row = getRow(slot);
				
				wmpPanel = new JPanel(new BorderLayout());
				wmpPanel.setPreferredSize(ValvaZa.getUsableSize());
				
				for (int w = 0; w < width && row == getRow(slot + w); w++)
				{
					slots.addElement(slot + w);
					
					for (int h = 0; h < height && slot + (cols * h) < cols * rows; h++)
					{
						slots.addElement(slot + w + (cols * h)); 
						lastSlot = slot + w + (cols * h);
					}
				}
					
				blockedSlots.addAll(getSlots());
				
				ComponentListener comp = new ComponentListener(){
					@Override
					public void componentHidden(ComponentEvent e) {}
					@Override
					public void componentMoved(ComponentEvent e) {}
					@Override
					public void componentResized(ComponentEvent e) {
						if (!OS.isMacOS()) {
							try
							{
								setSize(wmpPanel.getSize());
								setLayout(new BorderLayout());
								
								Class<?>[] cParams = {String.class};
								Object[] oParams = {"WMPlayer.OCX"};
								
								activeX = Class.forName("com.inzoom.axjni.ActiveX").getConstructor(cParams).newInstance(oParams);
								add((ActiveX)activeX, BorderLayout.CENTER);
								setLocation(wmpPanel.getLocationOnScreen());
								setVisible(true);
								
								WindowsMediaPlayer wmp = WindowsMediaPlayer.getWindowsMediaPlayerFromUnknown(((ActiveX)activeX).getUnknown());
								wmp.getSettings().setMode("loop", true);
								wmp.setUiMode("none");
								wmp.setURL(finalUrl);
							}
							catch (ClassNotFoundException | NoSuchMethodException | SecurityException
								| InstantiationException | IllegalAccessException | IllegalArgumentException
								| InvocationTargetException | ComJniException ex) {
								ex.printStackTrace();
							}
						}
					}
					@Override
					public void componentShown(ComponentEvent e) {}
				};
						
				wmpPanel.addComponentListener(comp);
				
				refresh();
				KVDControl.this.add(wmpPanel, getCol(slot) + "," + (getRow(slot) - 1) + "," + getCol(lastSlot) + "," + getRow(slot) + ",c,c");
				KVDControl.this.revalidate();
				KVDControl.this.requestFocus();
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		public Vector<Integer> getSlots() {
			return slots;
		}
		
		@Override
		public void dispose() {
			if (activeX != null) {
				((ActiveX)activeX).release();
			}
			super.dispose();
		}
	}
	
	/**
	 * Menu item that carries a payload (a video holder, a broadcast message or a "rows"/"cols"
	 * tag) for actionPerformed to act on.
	 */
	class MenuItem extends JMenuItem {
		protected Object source = null;
		
		public MenuItem(String text, Object source) {
			super(text);
			this.source = source;
		}
		
		public void setSource(Object source) {
			this.source = source;
		}
		
		public Object getSource() {
			return source;
		}
	}
	
	private void setVideosAlwaysOnTop(boolean alwaysOnTop) {
		WmpWindow wmpWindow;
		Enumeration<?> windows = wmpWindows.elements();
		while (windows.hasMoreElements()) {
			wmpWindow = (WmpWindow)windows.nextElement();
			wmpWindow.setAlwaysOnTop(alwaysOnTop);
		}
		
		WmpDialog wmpDialog;
		Enumeration<?> dialogs = wmpDialogs.elements();
		while (dialogs.hasMoreElements()) {
			wmpDialog = (WmpDialog)dialogs.nextElement();
			wmpDialog.setAlwaysOnTop(alwaysOnTop);
		}
	}
	
	/**
	 * A type-1 message is sent as a copy with the selected order's name and server added, and is
	 * logged in that order's activity log. A type-0 message is sent unchanged.
	 */
	private void broadcastMessage(BroadcastMessage broadcastMessage) {
		if (broadcastMessage.getType() == 1) {
			ResourceBundle resource = ValvaZa.getResourceBundle();
			BroadcastMessage bm = new BroadcastMessage();
			String desc = broadcastMessage.getDescription();
			
			bm.setName(broadcastMessage.getName());
			desc += "\n\n" + resource.getString("ORDER") + ": " + selected.getOrder().getName();
			desc += "\n" + resource.getString("SERVER") + ": " + selected.getOrder().getServer().getName();
			bm.setDescription(desc);
			
			StoreManager.fireEvent(bm);
			
			OrderActivityLog orderActivityLog = new OrderActivityLog(StoreManager.generateRemoteId(ValvaZa.getTerminal()), store, selected.getOrder().getId(), ValvaZa.getTerminal().getId(), -1, -1, 13, 0, 0, 0, 0, bm.getName(), bm.getDescription());
			ValvaZa.getInstance().addOrderActivityLog(selected.getOrder().getRemoteId(), orderActivityLog);
			
		} else if (broadcastMessage.getType() == 0) {
			StoreManager.fireEvent(broadcastMessage);
		}
	}
	
	/**
	 * Saves a terminal setting on the server; a failure is only printed, so the local change still
	 * goes ahead.
	 */
	private void addParam(String key, String value) {
		StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
		try {
			storeClient.addParam(StoreClient.getServerUrl(store), store, ValvaZa.getTerminal(), key, value);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	private class KVDSelectionMouseListener extends MouseAdapter {
		private Table table = null;
		
		public KVDSelectionMouseListener(Table table) {
			this.table = table;
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			handleCellSelection(e, table);
		}
	}
	
	private boolean containsKVDSelectionMouseListener(MouseListener[] mouseListeners) {
		boolean found = false;
		for (MouseListener mouseListener: mouseListeners) {
			if (mouseListener instanceof KVDSelectionMouseListener) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	private class KVDOrderSelectionMouseListener extends MouseAdapter {
		private ManagedOrder mo = null;
		private Table table = null;
		
		public KVDOrderSelectionMouseListener(ManagedOrder mo, Table table) {
			this.mo = mo;
			this.table = table;
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			handleCellSelection(e, mo, table);
		}
	}
	
	private boolean containsKVDOrderSelectionMouseListener(MouseListener[] mouseListeners) {
		boolean found = false;
		for (MouseListener mouseListener: mouseListeners) {
			if (mouseListener instanceof KVDOrderSelectionMouseListener) {
				found = true;
				break;
			}
		}
		return found;
	}

	private class KVDOrderMouseListener extends MouseAdapter {
		private ManagedOrder mo = null;
		private Table table = null;
		private boolean popupMenu = true;
		private boolean bump = false;
		
		public KVDOrderMouseListener(ManagedOrder mo, Table table) {
			this.mo = mo;
			this.table = table;
		}
		
		public KVDOrderMouseListener(ManagedOrder mo, Table table, boolean popupMenu, boolean bump) {
			this(mo, table);
			this.popupMenu = popupMenu;
			this.bump = bump;
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			handleOrderSelection(e, mo, table, popupMenu, bump);
		}
	}
	
	private boolean containsKVDOrderMouseListener(MouseListener[] mouseListeners) {
		boolean found = false;
		for (MouseListener mouseListener: mouseListeners) {
			if (mouseListener instanceof KVDOrderMouseListener) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Builds a new control from the current store, manager and font settings and puts it into the
	 * main window in place of the current panel.
	 */
	public static void showKVDControl(int cols, int rows) {
		ValvaZa valvaZa = ValvaZa.getInstance();
		KVDControl kvdControl = new KVDControl(ValvaZa.getStore(), Manager.getKVDManager(), cols, rows, new Font(Configuration.getFontName(), Configuration.getKVDFontBold() ? Font.BOLD : Font.PLAIN, Configuration.getKVDFontSize()), valvaZa);
		valvaZa.changeWindowPanel(kvdControl);
	}
	
	/**
	 * Sizes every column except the name column to the wider of its header and its widest cell
	 * plus 4, and gives the name column what is left. Example: maxWidth 800 with other columns of
	 * 120, 60 and 90 leaves 800 - 118 - 58 - 88 = 536 for the name.
	 */
	public void resizeColumns(Table table, int maxWidth, boolean init) {
		KVDTableModel model = (KVDTableModel)table.getModel();
		TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
		int remainingCellWidth = maxWidth;
		int nameColumnIndex = model.getColumnIndex(KVDTableModel.NAME_COLUMN);
		int dependenciesColumnIndex = model.getColumnIndex(KVDTableModel.DEPENDENCIES_COLUMN);
		int voidedColumnIndex = model.getColumnIndex(KVDTableModel.VOIDED_COLUMN);
		
		for (int col = 0; col < model.getColumnCount(); col++) {
			int cellWidth = 0;
			TableColumn column = table.getColumnModel().getColumn(col);
			
			// Renderers are installed only when init is true; the name, dependencies and voided
			// columns are left-aligned and the others right-aligned.
			if (init) {
				if (col == nameColumnIndex || col == dependenciesColumnIndex || col == voidedColumnIndex) {
					column.setCellRenderer(new KVDRenderer(JLabel.LEFT));
				} else {
					column.setCellRenderer(new KVDRenderer(JLabel.RIGHT));
				}
			} 
			
			if (col != nameColumnIndex) {
				Component comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, col);
				int headerWidth = comp.getPreferredSize().width;
				
				for (int row = 0; row < model.getRowCount(); row++) {
					comp = table.getCellRenderer(row, col).getTableCellRendererComponent(table, model.getValueAt(row, col), false, false, 0, col);
					cellWidth = Math.max(comp.getPreferredSize().width + 4, cellWidth);
				}
				
				cellWidth = Math.max(headerWidth, cellWidth);
				remainingCellWidth -= cellWidth - 2;
				column.setPreferredWidth(cellWidth);
			}
		}
		
		TableColumn column = table.getColumnModel().getColumn(nameColumnIndex);
		column.setPreferredWidth(remainingCellWidth);
	}
	
	/**
	 * Sets each row to the tallest preferred height among its rendered cells, never below the
	 * table's default row height. It writes only rows whose height changes.
	 */
	public void updateRowHeights(Table table) {
		for (int row = 0; row < table.getRowCount(); row++) {
			int rowHeight = table.getRowHeight();
			for (int column = 0; column < table.getColumnCount(); column++) {
				Component comp = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
				rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
			}
			if (table.getRowHeight(row) != rowHeight) {
				table.setRowHeight(row, rowHeight);
			}
		}
	}
	
	public Table getTable(Store store, Font font, FontMetrics metrics, int maxWidth, boolean includeMinButtonHeight, KitchenDisplay kitchenDisplay) {
		KVDTableModel model = new KVDTableModel(store, kvdManager, kitchenDisplay);
		return getTable(model, store, font, metrics, maxWidth, includeMinButtonHeight);
	}
	
	/**
	 * Builds the list table and colors each row from its status and from whether the order changed
	 * since it was backed up.
	 */
	public Table getTable(KVDTableModel model, Store store, Font font, FontMetrics metrics, int maxWidth, boolean includeMinButtonHeight) {
		Table table = new Table(model);
		int minButtonHeight = Configuration.getOrderDetailMinButtonHeight();
		Color chgItemBackground = store.getColor("CHANGED_ITEM_BACKGROUND_COLOR");
		Vector<Selection> changedSelections = new Vector<Selection>();
		
		table.setFont(font);
		// The row height is 1.1 times the font's line height, raised to the minimum button height
		// when that is requested.
		table.setRowHeight(Math.max((int)(metrics.getHeight() * 1.1), includeMinButtonHeight ? minButtonHeight : 0));
		table.processKeyBinding(false);
		// Must run before the row loop, because the loop casts each column's renderer to
		// KVDRenderer and only init mode installs them.
		resizeColumns(table, maxWidth, true);
		chgItemBackground = chgItemBackground == null ? new Color(Integer.parseInt("FFFFCC", 16)) : chgItemBackground;
		
		for (int row = 0; row < model.getRowCount(); row++) {
			AnnouncerStatus as = model.getSourceAt(row);
			Selection selection = model.getSelectionAt(row);
			OrderBackupManager orderBackupManager = kvdManager.getManagedOrder(selection.getOrder().getRemoteId()) == null ? null : kvdManager.getManagedOrder(selection.getOrder().getRemoteId()).orderTablesBackupManager;
			
			// A fully voided row is marked deleted in every column's renderer.
			if (as.getQuantity() == as.getVoided()) { 
				for (int col = 0; col < model.getColumnCount(); col++) {
					TableColumn column = table.getColumnModel().getColumn(col);
					((KVDRenderer)column.getCellRenderer()).setDeleted(row, true);
				}
			}
			
			// Rows whose order has no backup set keep their status-free look.
			if (orderBackupManager == null || !orderBackupManager.isOrderSet()) {
				continue;
			}
			
			boolean updated = orderBackupManager.isUpdated(selection, true, true, true, true, true, true, true, true, true);
			if (updated) {
				changedSelections.addElement(selection);
				setUpdatedSelectionTableRowColor(table, row, as.getStatus(), chgItemBackground);
				
			} else {
				// A row also counts as changed when any selection in its selection group changed.
				if (selection.hasSelectionGroupRemoteId()) {
					Vector<?> group = selection.getOrder().getSelectionGroup(selection.getSelectionGroupRemoteId());
					if (group != null) {
						for (Enumeration<?> groupElements = group.elements(); groupElements.hasMoreElements() && !updated;) {
							updated = orderBackupManager.isUpdated((Selection)groupElements.nextElement(), true, true, true, true, true, true, true, true, true);
						}
					}
				}
				
				if (updated) {
					changedSelections.addElement(selection);
					setUpdatedSelectionTableRowColor(table, row, as.getStatus(), chgItemBackground);
				} else {
					if (as.getStatus() == 4 || as.getStatus() == 5 || as.getStatus() == 2) {
						setTableRowColor(table, row, getColor(as));
					}
				}
			}
		}
		
		return table;
	}
	
	private void setTableRowColor(Table table, int row, Color color) {
		KVDTableModel model = (KVDTableModel)table.getModel();
		for (int col = 0; col < model.getColumnCount(); col++) {
			TableColumn column = table.getColumnModel().getColumn(col);
			((KVDRenderer)column.getCellRenderer()).setColor(row, color);
		}
	}
	
	/**
	 * Statuses 2, 4 and 5 blend their status color with the changed-item background; other
	 * statuses use the changed-item background alone.
	 */
	private void setUpdatedSelectionTableRowColor(Table table, int row, int status, Color chgItemBackground) {
		if (status == 4 || status == 5 || status == 2) {
			setTableRowColor(table, row, ColorUtils.blend(getColor(status), chgItemBackground));
		} else {
			setTableRowColor(table, row, chgItemBackground);
		}
	}
	
	/**
	 * Holds per-row color, italic, bold and deleted flags keyed by row index. getTable installs
	 * new renderers each time it builds a table, so the indexes match that table's model.
	 */
	public class KVDRenderer extends DefaultTableCellRenderer {
		
		protected Color defaultColor = null;
		protected Color color = null;
		protected int alignment = SwingConstants.LEFT;
		protected Hashtable<Integer, Color> rowColors = new Hashtable<Integer, Color>();
		protected Hashtable<Integer, Boolean> rowItalic = new Hashtable<Integer, Boolean>();
		protected Hashtable<Integer, Boolean> rowBold = new Hashtable<Integer, Boolean>();
		protected Hashtable<Integer, Boolean> rowDeleted = new Hashtable<Integer, Boolean>();
		
		public KVDRenderer(int alignment) {
			this.alignment = alignment;
		}
		
		public KVDRenderer(int alignment, Color color) {
			this(alignment);
			defaultColor = getBackground();
			this.color = color;
			setBackground(color);
			setOpaque(true);
		}
		
		public Color getColor(int row) {
			return (Color)rowColors.get(new Integer(row));
		}
		
		public void setColor(int row, Color color) {
			rowColors.put(new Integer(row), color);
		}
		
		public boolean getItalic(int row) {
			Boolean italic = (Boolean)rowItalic.get(new Integer(row));
			return italic == null ? false : italic.booleanValue();
		}
		
		public void setItalic(int row, boolean italic) {
			rowItalic.put(new Integer(row), italic);
		}
		
		public boolean getBold(int row) {
			Boolean bold = (Boolean)rowBold.get(new Integer(row));
			return bold == null ? false : bold.booleanValue();
		}
		
		public void setBold(int row, boolean bold) {
			rowBold.put(new Integer(row), bold);
		}
		
		public boolean getDeleted(int row) {
			Boolean deleted = (Boolean)rowDeleted.get(new Integer(row));
			return deleted == null ? false : deleted.booleanValue();
		}

		public void setDeleted(int row, boolean deleted) {
			rowDeleted.put(new Integer(row), deleted);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Field panels returned by the model are used as they are; other values go through the
			// ordinary label renderer.
			Component comp = value instanceof JPanel ? (JPanel)value : super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			int voidedColumnIndex = ((KVDTableModel)table.getModel()).getColumnIndex(KVDTableModel.VOIDED_COLUMN);
			Color rowColor = getColor(row);
			boolean italic = getItalic(row);
			boolean bold = getBold(row);
			boolean deleted = getDeleted(row);
			
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLACK));
			
			if (comp instanceof JLabel) {
				((JLabel)comp).setHorizontalAlignment(alignment);
				
			} else if (comp instanceof KVDNameField) {
				((KVDNameField)comp).setWidth(table.getColumnModel().getColumn(column).getWidth());
			}
			
			if (italic) {      
				int style = comp.getFont().getStyle();
				Font font = comp.getFont().deriveFont(style | Font.ITALIC);
				comp.setFont(font);
			}
			
			if (bold) {      
				int style = comp.getFont().getStyle();
				Font font = comp.getFont().deriveFont(style | Font.BOLD);
				comp.setFont(font);
			}
			
			if (comp instanceof KVDElapsedField) {
				((KVDElapsedField)comp).setTextColor(Color.BLACK);
			} else if (comp instanceof KVDQuantityField) {
				((KVDQuantityField)comp).setTextColor(Color.BLACK);
			} else if (comp instanceof KVDNameField) {
				((KVDNameField)comp).setTextColor(Color.BLACK);
			} else if (comp instanceof KVDOrderNameField) {
				((KVDOrderNameField)comp).setTextColor(Color.BLACK);
			} else if (comp instanceof KVDDependenciesField) {
				((KVDDependenciesField)comp).setTextColor(Color.BLACK);
			} else if (comp instanceof KVDVoidedField) {
				((KVDVoidedField)comp).setTextColor(Color.BLACK);
			}
			
			// Background choice, from first to last: selected rows use the selection color (red
			// when deleted), deleted rows the removed color, rows with a set color that color, and
			// other rows alternate white and the table background.
			if (isSelected) {
				if (deleted) {
					comp.setBackground(Color.RED);
				} else {
					comp.setBackground(table.getSelectionBackground());
				}
				
				if (comp instanceof KVDElapsedField) {
					((KVDElapsedField)comp).setTextColor(Color.WHITE);
				} else if (comp instanceof KVDQuantityField) {
					((KVDQuantityField)comp).setTextColor(Color.WHITE);
				} else if (comp instanceof KVDNameField) {
					((KVDNameField)comp).setTextColor(Color.WHITE);
				} else if (comp instanceof KVDOrderNameField) {
					((KVDOrderNameField)comp).setTextColor(Color.WHITE);
				} else if (comp instanceof KVDDependenciesField) {
					((KVDDependenciesField)comp).setTextColor(Color.WHITE);
				} else if (comp instanceof KVDVoidedField) {
					((KVDVoidedField)comp).setTextColor(Color.WHITE);
				}
			} else {
				if (deleted) {
					comp.setBackground(CustomerOrder.COLOR_REMOVED);
				} else {
					if (rowColor != null) {
						comp.setBackground(rowColor);
						
					} else {
						comp.setBackground(row % 2 == 0 ? Color.WHITE : table.getBackground());
					}
				}
			}
			
			if (value instanceof Icon) {
				setIcon((Icon)value);
			} else {
				setIcon(null);
			}
			
			// A voided cell always gets the removed color, even on a selected row.
			if (column == voidedColumnIndex && comp instanceof KVDVoidedField) {
				if (((KVDVoidedField)comp).isVoided()) {
					comp.setBackground(CustomerOrder.COLOR_REMOVED);
				}
			}
			
			return comp;
		}
	}
	
	/**
	 * Rows are the kitchen display's current statuses. The column constants are ids;
	 * getColumnIndex turns them into positions and returns -1 for a column that is not shown, so
	 * it never matches a real column.
	 */
	public static class KVDTableModel extends AbstractTableModel {
		
		public final static int QUANTITY_COLUMN = 0;
		public final static int NAME_COLUMN = 1;
		public final static int ELAPSED_COLUMN = 2;
		public final static int ORDER_NAME_COLUMN = 3;
		public final static int VOIDED_COLUMN = 4;
		public final static int DEPENDENCIES_COLUMN = 5;
		
		protected final Vector<Integer> columns = new Vector<Integer>();
		protected Store store = null;
		protected ResourceBundle resource = ValvaZa.getResourceBundle();
		protected KVDManager kvdManager = null;
		protected KitchenDisplay kitchenDisplay = null;
		/**
		 * Field panels are cached per status so each cell keeps the same component between
		 * repaints; only the elapsed field is refreshed on every fetch.
		 */
		protected final HashMap<AnnouncerStatus, KVDElapsedField> elapsedFields = new HashMap<AnnouncerStatus, KVDElapsedField>();
		protected final HashMap<AnnouncerStatus, KVDQuantityField> quantityFields = new HashMap<AnnouncerStatus, KVDQuantityField>();
		protected final HashMap<AnnouncerStatus, KVDNameField> nameFields = new HashMap<AnnouncerStatus, KVDNameField>();
		protected final HashMap<AnnouncerStatus, KVDOrderNameField> orderNameFields = new HashMap<AnnouncerStatus, KVDOrderNameField>();
		protected final HashMap<AnnouncerStatus, KVDDependenciesField> dependenciesFields = new HashMap<AnnouncerStatus, KVDDependenciesField>();
		protected final HashMap<AnnouncerStatus, KVDVoidedField> voidedFields = new HashMap<AnnouncerStatus, KVDVoidedField>();
		protected final KVDAnnouncerStatus kvdAnnouncerStatus;
		
		public KVDTableModel(Store store, KVDManager kvdManager, KitchenDisplay kitchenDisplay) {
			this.store = store;
			this.kvdManager = kvdManager;
			this.kitchenDisplay = kitchenDisplay;
			// The column order is elapsed, quantity and name, then order name and dependencies
			// when enabled, then voided. Dependencies appear only when the store has more than one
			// kitchen display.
			columns.add(ELAPSED_COLUMN);
			columns.add(QUANTITY_COLUMN);
			columns.add(NAME_COLUMN);
			if (Configuration.getBooleanParam("TS_KVD_SELECTION_BUMPING_SHOW_ORDER_NAME")) {
				columns.add(ORDER_NAME_COLUMN);
			}
			if (store.getKitchenDisplaysCount() > 1 && Configuration.getBooleanParam("TS_KVD_SHOW_DEPENDENCIES")) { 
				columns.add(DEPENDENCIES_COLUMN);
			}
			columns.add(VOIDED_COLUMN);
			kvdAnnouncerStatus = kvdManager.getKVDAnnouncerStatus(Configuration.getBooleanParam("TS_KVD_IGNORE_HOLD"));
		}
		
		public int getColumnIndex(int column) {
			return columns.indexOf(Integer.valueOf(column));
		}
		
		@Override
		public int getColumnCount() {
			return columns.size();
		}
		
		@Override
		public int getRowCount() {
			return kvdAnnouncerStatus.getStatuses().size();
		}
		
		/**
		 * Walks the statuses from the start, so each lookup costs time in proportion to the row.
		 * It returns null when there are no statuses and the last status when rowIndex is past the
		 * end.
		 */
		public AnnouncerStatus getSourceAt(int rowIndex) {
			AnnouncerStatus as = null;
			int index = 0;
			
			for (Iterator<AnnouncerStatus> iter = kvdAnnouncerStatus.getStatuses().iterator(); iter.hasNext() && index <= rowIndex; index++) {
				as = iter.next();
			}
			
			return as;
		}
		
		public Selection getSelectionAt(int rowIndex) {
			return kvdAnnouncerStatus.getSelection(getSourceAt(rowIndex).getSelectionRemoteId());
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object obj = "";
			AnnouncerStatus as = getSourceAt(rowIndex);
			
			if (as != null) {
				if (columnIndex == getColumnIndex(QUANTITY_COLUMN)) {
					obj = getQuantityField(as);
					
				} else if (columnIndex == getColumnIndex(NAME_COLUMN)) {
					obj = getNameField(as);
					
				} else if (columnIndex == getColumnIndex(ELAPSED_COLUMN)) {
					obj = getElapsedField(as);
					
				} else if (columnIndex == getColumnIndex(ORDER_NAME_COLUMN)) {
					obj = getOrderNameField(as);
					
				} else if (columnIndex == getColumnIndex(DEPENDENCIES_COLUMN)) {
					obj = getDependenciesField(as);
					
				} else if (columnIndex == getColumnIndex(VOIDED_COLUMN)) {
					obj = getVoidedField(as);
				}
			}
			
			return obj;
		}
		
		private Object getQuantityField(AnnouncerStatus as) {
			KVDQuantityField quantityField = quantityFields.get(as);
			if (quantityField == null) {
				quantityField = new KVDQuantityField(as);
				quantityFields.put(as, quantityField);
			}
			
			return quantityField;
		}
		
		private Object getNameField(AnnouncerStatus as) {
			KVDNameField nameField = nameFields.get(as);
			if (nameField == null) {
				nameField = new KVDNameField(kvdAnnouncerStatus.getSelection(as.getSelectionRemoteId()));
				nameFields.put(as, nameField);
			}
			
			return nameField;
		}
		
		private Object getElapsedField(AnnouncerStatus as) {
			KVDElapsedField elapsedField = elapsedFields.get(as);
			if (elapsedField == null) {
				elapsedField = new KVDElapsedField(kitchenDisplay, as, kvdAnnouncerStatus.getSelection(as.getSelectionRemoteId()));
				elapsedFields.put(as, elapsedField);
			}
			elapsedField.refresh();
			
			return elapsedField;
		}
		
		private Object getOrderNameField(AnnouncerStatus as) {
			KVDOrderNameField orderNameField = orderNameFields.get(as);
			if (orderNameField == null) {
				String orderName = "";
				
				Selection sel = kvdAnnouncerStatus.getSelection(as.getSelectionRemoteId());
				if (sel != null) {
					orderName = sel.getOrder().getName();
				}
				orderNameField = new KVDOrderNameField(orderName); 
				orderNameFields.put(as, orderNameField);
			}
			
			return orderNameField;
		}
		
		private Object getDependenciesField(AnnouncerStatus as) {
			KVDDependenciesField dependenciesField = dependenciesFields.get(as);
			if (dependenciesField == null) {
				Selection sel = kvdAnnouncerStatus.getSelection(as.getSelectionRemoteId());
				dependenciesField = new KVDDependenciesField(store, (KitchenDisplay)as.getAnnouncer(), sel);
				dependenciesFields.put(as, dependenciesField);
			}
			
			return dependenciesField;
		}
		
		private Object getVoidedField(AnnouncerStatus as) {
			KVDVoidedField voidedField = voidedFields.get(as);
			if (voidedField == null) {
				voidedField = new KVDVoidedField(as);
				voidedFields.put(as, voidedField);
			}
			
			return voidedField;
		}
		
		/**
		 * Negative elapsed times, from dates ahead of the local clock, are clamped to zero.
		 */
		public long getElapsed(Date date) {
			long elapsed = new Date().getTime() - date.getTime();
			return elapsed > 0 ? elapsed : 0;
		}
		
		public long getElapsed(long date) {
			long elapsed = new Date().getTime() - date;
			return elapsed > 0 ? elapsed : 0;
		}
		
		@Override
		public String getColumnName(int columnIndex) {
			// Only the quantity, name and order name columns have titles.
			String columnName = "";
			
			if (columnIndex == getColumnIndex(QUANTITY_COLUMN)) {
				columnName = "#";
				
			} else if (columnIndex == getColumnIndex(NAME_COLUMN)) {
				columnName = resource.getString("NAME");
				
			} else if (columnIndex == getColumnIndex(ORDER_NAME_COLUMN)) {
				columnName = resource.getString("ORDER");
			}
			
			return columnName;
		}
	}
	
	/**
	 * Large text shows how long the item has been in its current status; small text shows how long
	 * since it was announced (status 1).
	 */
	public static class KVDElapsedField extends JPanel {
		
		protected final JLabel announcedLbl = new JLabel();
		protected final JLabel announcedElapsed = new JLabel();
		protected final JLabel statusElapsed = new JLabel();
		protected final KitchenDisplay kitchenDisplay;
		protected final Selection selection;
		protected final AnnouncerStatus as;
		
		protected KVDElapsedField(KitchenDisplay kitchenDisplay, AnnouncerStatus as, Selection selection) {
			this.kitchenDisplay = kitchenDisplay;
			this.selection = selection;
			this.as = as;
			double[][] size = {{5,TableLayout.PREFERRED,5,TableLayout.FILL,5},{5,TableLayout.PREFERRED,TableLayout.FILL,5}};
			
			setLayout(new TableLayout(size));
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.BLACK));
			announcedLbl.setFont(new Font(Configuration.getFontName(), Font.ITALIC, Configuration.getKVDFontSize() / 2));
			announcedElapsed.setFont(new Font(Configuration.getFontName(), Font.ITALIC, Configuration.getKVDFontSize() / 2));
			statusElapsed.setFont(new Font(Configuration.getFontName(), Font.BOLD, Configuration.getKVDFontSize()));
			
			announcedLbl.setText("Announced:");
			
			add(statusElapsed,"1,1,1,2,l,t");
			add(announcedLbl,"3,1,r,t");
			add(announcedElapsed,"3,2,r,t");
			
			refresh();
		}
		
		public void refresh() {
			AnnouncerStatus announced = kitchenDisplay.getLatestAnnouncerStatus(selection,as.getLevel(), 1);
			AnnouncerStatus status = kitchenDisplay.getLatestAnnouncerStatus(selection,as.getLevel());
			AnnouncerStatus previous = kitchenDisplay.getPreviousAnnouncerStatus(status);
			
			// The walk goes back through earlier entries with the same status to the first of the
			// run. Example: entries 1 at t, 2 at t + 3 min and 2 at t + 5 min time the status from
			// t + 3 min. When the entry before differs, the latest entry's own time is used.
			if (previous != null && previous.getStatus() == status.getStatus()) {
				while (previous != null && previous.getStatus() == status.getStatus()) {
					AnnouncerStatus p = kitchenDisplay.getPreviousAnnouncerStatus(previous);
					if (p != null && p.getStatus() == status.getStatus()) {
						previous = p;
					} else {
						break;
					}
				}
				
			} else {
				previous = null;
			}
			
			announcedElapsed.setText(announced == null ? "" : DateUtils.formatElapsed(DateUtils.getElapsed(announced.getLocalCreated()), true, false));
			statusElapsed.setText(status == null ? "" : DateUtils.formatElapsed(DateUtils.getElapsed(previous == null ? status.getLocalCreated() : previous.getLocalCreated()), true, false));
			setTextColor(Color.BLACK);
		}
		
		/**
		 * Once the rush timeout has passed since the item was first created, all labels show red
		 * on one blink beat and fg on the other. Otherwise the colors are left as they are.
		 */
		public void setTextColor(Color fg) {
			AnnouncerStatus status = kitchenDisplay.getLatestAnnouncerStatus(selection,as.getLevel());
			long rushTimeout = Configuration.getLongParam("TS_KVD_RUSH_TIMEOUT", -1);
			
			if (rushTimeout != -1 && DateUtils.getElapsed(status.getOrigLocalCreated()) > rushTimeout) {
				setForeground(blink ? Color.RED : fg);
				statusElapsed.setForeground(blink ? Color.RED : fg);
				announcedLbl.setForeground(blink ? Color.RED : fg);
				announcedElapsed.setForeground(blink ? Color.RED : fg);
			}
		}
	}
	
	/**
	 * One circle per other enabled kitchen display, filled when that display handles the
	 * selection.
	 */
	public static class KVDDependenciesField extends JPanel {
		protected final Store store;
		protected final KitchenDisplay kitchenDisplay;
		protected final Selection selection;
		protected final ArrayList<JLabel> labels = new ArrayList<JLabel>();
		
		protected KVDDependenciesField(Store store, KitchenDisplay kitchenDisplay, Selection selection) {
			this.store = store;
			this.kitchenDisplay = kitchenDisplay;
			this.selection = selection;
			ResourceBundle resource = ResourceBundle.getInstance();
			double filler = 2;
			TableLayout tableLayout = null;
			double fill = -1;
			double ps = -2;
			int column = 1;
			double[][] size = {{filler,filler},{1,ps,1}};
			tableLayout = new TableLayout(size);
			setLayout(tableLayout);
			
			for (Iterator<com.valvaza.KitchenDisplay> iter = store.getKitchenDisplays().iterator(); iter.hasNext();) {
				com.valvaza.KitchenDisplay kd = (com.valvaza.KitchenDisplay)iter.next();
				if (!kd.isDisabled() && !kd.equals(kitchenDisplay)) {
					JLabel label = new JLabel(resource.getString(kd.belongsToAnnouncer(selection) ? "FILLED_CIRCLE" : "CIRCLE"));
					label.setFont(new Font(Configuration.getFontName(), Font.PLAIN, Configuration.getKVDFontSize()));
					// The first circle column fills the spare width, and later ones take their
					// preferred size.
					tableLayout.insertColumn(column, column == 1 ? fill : ps);
					add(label, column + ",1,l,t");
					labels.add(label);
					column++;
				}
			}
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.BLACK));
		}
		
		public void setTextColor(Color fg) {
			for (Iterator<JLabel> iter = labels.iterator(); iter.hasNext();) {
				JLabel label = (JLabel)iter.next();
				label.setForeground(fg);
			}
		}
	}
	
	public static class KVDQuantityField extends JPanel {
		protected final JLabel quantity = new JLabel();
		
		protected KVDQuantityField(AnnouncerStatus as) {
			double[][] size = {{5,TableLayout.FILL,5},{5,TableLayout.FILL,5}};
			setLayout(new TableLayout(size));
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.BLACK));
			quantity.setFont(new Font(Configuration.getFontName(), Font.ITALIC, Configuration.getKVDFontSize()));
			// Shows the quantity still to make: 3 ordered with 1 voided shows 2.
			quantity.setText(" " + (as.getQuantity() - as.getVoided()) + " ");
			add(quantity,"1,1,l,t");
		}
		
		public void setTextColor(Color fg) {
			quantity.setForeground(fg);
		}
	}
	
	public static class KVDNameField extends JPanel {
		protected final JLabel name= new JLabel();
		protected final JTextArea preparations= new JTextArea();
		protected final JLabel other= new JLabel();
		
		/**
		 * Non-main selections are indented with two spaces. Preparations and the description are
		 * joined with a comma, and the join is written after a dash beside the name in a wrapping
		 * text area.
		 */
		protected KVDNameField(Selection selection) {
			double[][] size = {{5,TableLayout.PREFERRED,5,TableLayout.FILL,5},{5,TableLayout.PREFERRED,TableLayout.FILL,5}};
			String preps = selection.getPreparationString();
			
			if (selection.getDescription() != null && selection.getDescription().length() > 0) {
				preps += (preps.length() == 0 ? "" : ",") + selection.getDescription();
			}
			
			setLayout(new TableLayout(size));
			String tab = selection instanceof com.valvaza.MainSelection ? "" : "  ";
			name.setText(tab + selection.getAnnouncerNameIncludingMultiplierAndPrefix() + (preps.length() == 0 ? "" : " - "));
			name.setFont(new Font(Configuration.getFontName(), Font.PLAIN, Configuration.getKVDFontSize()));
			preparations.setOpaque(false);
			preparations.setBackground(new Color(0,0,0,0));
			preparations.setFont(new Font(Configuration.getFontName(), Font.ITALIC, Configuration.getKVDFontSize()));
			preparations.setBorder(BorderFactory.createEmptyBorder());
			preparations.setWrapStyleWord(true);
			preparations.setLineWrap(true);
			preparations.setText(preps);
			other.setFont(new Font(Configuration.getFontName(), Font.PLAIN, Configuration.getKVDFontSize() / 2));
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.BLACK));
			add(name,"1,1,l,t");
			add(preparations,"3,1,3,2,l,t");
			add(other,"1,2,l,t");
		}
		
		/**
		 * The width is set first to the column width minus the name's width, and the wrapped
		 * height is then read from where the end of the text lands. Failures, such as before the
		 * text has been laid out, keep the previous size.
		 */
		public void setWidth(int width) {
			try {
				Dimension minimalSize = new Dimension(width - name.getPreferredSize().width, preparations.getPreferredSize().height);
				preparations.setPreferredSize(minimalSize);
				preparations.setSize(minimalSize);
				Rectangle r = preparations.modelToView(preparations.getDocument().getLength());
				Dimension d = new Dimension(minimalSize.width, r.y + r.height);
				preparations.setPreferredSize(d);
			} catch (Exception e) {}
		}
		
		public void setTextColor(Color fg) {
			name.setForeground(fg);
			preparations.setForeground(fg);
			other.setForeground(fg);
		}
	}
	
	public static class KVDOrderNameField extends JPanel {
		protected final JLabel orderName = new JLabel();
		
		protected KVDOrderNameField(String name) {
			double[][] size = {{5,TableLayout.FILL,5},{5,TableLayout.FILL,5}};
			setLayout(new TableLayout(size));
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.BLACK));
			orderName.setFont(new Font(Configuration.getFontName(), Font.ITALIC, Configuration.getKVDFontSize()));
			orderName.setText(name);
			add(orderName,"1,1,l,t");
		}
		
		public void setTextColor(Color fg) {
			orderName.setForeground(fg);
		}
	}
	
	public static class KVDVoidedField extends JPanel {
		protected final JLabel voided = new JLabel();
		
		protected KVDVoidedField(AnnouncerStatus as) {
			double[][] size = {{5,TableLayout.FILL,5},{5,TableLayout.FILL,5}};
			setLayout(new TableLayout(size));
			setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.BLACK));
			voided.setFont(new Font(Configuration.getFontName(), Font.ITALIC, Configuration.getKVDFontSize()));
			// The label has text only when something is voided, and isVoided relies on that.
			if (as.getVoided() > 0) {
				voided.setText(" VOIDED - " + as.getVoided() + " ");
			}
			add(voided,"1,1,l,t");
		}
		
		public boolean isVoided() {
			return !voided.getText().equals("");
		}
		
		public void setTextColor(Color fg) {
			voided.setForeground(fg);
		}
	}
	
	/**
	 * Modal legend naming each other enabled kitchen display above a filled circle. OK closes it,
	 * and Escape, Enter, 5 and E all press OK, which covers the TG3-20 enter and escape keys. The
	 * window close button does nothing.
	 */
	@SuppressWarnings("serial")
	private static class DependenciesDialog extends JDialog implements ActionListener {
		private final Button okBtn = new Button("OK");

		public DependenciesDialog(Frame parent, boolean modal, Font font, Store store, KitchenDisplay kitchenDisplay) {
			super(parent, modal);
			initComponents(font, store, kitchenDisplay);
		}

		private void initComponents(Font font, Store store, KitchenDisplay kitchenDisplay) {
			ResourceBundle resource = ResourceBundle.getInstance();
			double filler = 10;
			TableLayout tableLayout = null;
			double fill = -1;
			double ps = -2;
			int column = 1;
			
			setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
			
			okBtn.setFont(font);
			okBtn.addActionListener(this);
			
			double[][] size = {{ps,fill},{5,ps,5,ps,filler,fill,5}};
			tableLayout = new TableLayout(size);
			getContentPane().setLayout(tableLayout);
			
			for (Iterator<com.valvaza.KitchenDisplay> iter = store.getKitchenDisplays().iterator(); iter.hasNext();) {
				com.valvaza.KitchenDisplay kd = iter.next();
				
				if (!kd.isDisabled() && !kd.equals(kitchenDisplay)) {
					JLabel header = new JLabel(kd.getName());
					JLabel label = new JLabel(resource.getString("FILLED_CIRCLE"));
					header.setFont(new Font(Configuration.getFontName(), Font.PLAIN, Configuration.getKVDFontSize()));
					label.setFont(new Font(Configuration.getFontName(), Font.PLAIN, 4 * Configuration.getKVDFontSize()));
					// Inserting the filler first and then the label column at the same index puts
					// the label column first, so each display adds two columns.
					tableLayout.insertColumn(column, filler);
					tableLayout.insertColumn(column, ps);
					getContentPane().add(header, column + ",1,c,c");
					getContentPane().add(label, column + ",3,c,c");
					column += 2;
				}
			}
			
			// Remove the trailing filler column
			if (column > 1) {
				column--;
				tableLayout.deleteColumn(column);
			}
			
			// numColumn - 2 is the last display column, because the last column is the original
			// fill column.
			getContentPane().add(okBtn, "1,5," + (tableLayout.getNumColumn() - 2) + ",5,c,c");
			
			KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
			KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
			KeyStroke fiveKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_5, 0, false);
			KeyStroke eKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_E, 0, false);
			
			Action enterAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					okBtn.doClick();
				}
			};
			
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ENTER");
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(enterKeyStroke, "ENTER");
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(fiveKeyStroke, "ENTER");
			getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(eKeyStroke, "ENTER");
			getRootPane().getActionMap().put("ENTER", enterAction);
			
			setResizable(false);
			pack();
		}

		@Override
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object source = event.getSource();
			if (source == okBtn) {
				setVisible(false);
				dispose();
			}
		}
	}
	
	/**
	 * Builds the summary bar with one button per configured summary item, showing totals,
	 * preparation counts and multiplier counts. In selection bumping the counts cover all orders
	 * when all-day is chosen, or else only the list rows; in order bumping every count shows 0.
	 */
	private JPanel getSummaryItemControl(boolean allDaySummary) {
		Vector<Button> buttons = new Vector<Button>();
		ArrayList<Serializable> items = kvdManager.getKitchenDisplay().getSummaryItems(store, ValvaZa.getTerminal());
		
		if (!items.isEmpty()) {
			TreeMap<Recipe, Integer> recipeQuantities = new TreeMap<Recipe, Integer>();
			TreeMap<Recipe, TreeMap<com.valvaza.Preparation, Integer>> recipePrepQuantities = new TreeMap<Recipe, TreeMap<com.valvaza.Preparation, Integer>>();
			TreeMap<Recipe, TreeMap<String, Integer>> recipeMultiplierQuantities = new TreeMap<Recipe, TreeMap<String, Integer>>();
			TreeMap<Preparation, Integer> prepQuantities = new TreeMap<Preparation, Integer>();
			TreeMap<Preparation, TreeMap<com.valvaza.Preparation, Integer>> prepPrepQuantities = new TreeMap<Preparation, TreeMap<com.valvaza.Preparation, Integer>>();
	
		 	if (bumpMode == SELECTION_BUMPING) {
		 		if (allDaySummary) {
		 			for (Enumeration<?> orders = Manager.getOrderManager().getOrders(); orders.hasMoreElements();) {
		 				addOrder(items, recipeQuantities, recipePrepQuantities, recipeMultiplierQuantities, prepQuantities, prepPrepQuantities, (CustomerOrder)orders.nextElement());
		 			}
		 		} else if (selectionBumpingTable != null) {
		 			KVDTableModel model = (KVDTableModel)selectionBumpingTable.getModel();
		 			for (int row = 0; row < model.getRowCount(); row++) {
		 				addSelection(items, recipeQuantities, recipePrepQuantities, recipeMultiplierQuantities, prepQuantities, prepPrepQuantities, model.getSelectionAt(row), model.getSourceAt(row));
		 			}
		 		}
		 	}
		 	
		 	for (Iterator<Serializable> i = items.iterator(); i.hasNext();) {
		 		Object obj = i.next();
		 		if (obj instanceof Recipe) {
		 			Recipe recipe = (Recipe)obj;
		 			buttons.add(getSummaryItem(recipe.getAnnouncerName(), recipeQuantities.get(recipe), recipePrepQuantities.get(recipe), recipeMultiplierQuantities.get(recipe)));
		 			
		 		} else if (obj instanceof Preparation) {
		 			Preparation prep = (Preparation)obj;
		 			buttons.add(getSummaryItem(prep.getAnnouncerName(), prepQuantities.get(prep), prepPrepQuantities.get(prep), null));
		 		}
		 	}
		}
		
		return new ButtonBarControl(buttons, 1, -1, ValvaZa.getUsableSize().getWidth(), 100); 
	}
	
	/**
	 * Counts an order's active main selections, the active selections inside combos and their
	 * sides, and each main selection's sides.
	 */
	private void addOrder(ArrayList<Serializable> items, TreeMap<Recipe, Integer> recipeQuantities, TreeMap<Recipe, TreeMap<com.valvaza.Preparation, Integer>> recipePrepQuantities, TreeMap<Recipe, TreeMap<String, Integer>> recipeMultiplierQuantities, TreeMap<Preparation, Integer> prepQuantities, TreeMap<Preparation, TreeMap<com.valvaza.Preparation, Integer>> prepPrepQuantities, CustomerOrder order) {
		for (Iterator<com.valvaza.MainSelection> iter = order.getActiveSelections().iterator(); iter.hasNext();) {
			com.valvaza.MainSelection sel = iter.next();
			addSelection(items, recipeQuantities, recipePrepQuantities, recipeMultiplierQuantities, prepQuantities, prepPrepQuantities, sel, null);
			
			if (sel instanceof ComboSelection) {
				for (Iterator<com.valvaza.MainSelection> iter2 = ((ComboSelection)sel).getActiveSelections().iterator(); iter2.hasNext();) {
					com.valvaza.MainSelection s = iter2.next();
					addSelection(items, recipeQuantities, recipePrepQuantities, recipeMultiplierQuantities, prepQuantities, prepPrepQuantities, s, null);
					
					for (Iterator<com.valvaza.MainSelection.Side> iter3 = s.getSides().iterator(); iter3.hasNext();) {
						com.valvaza.MainSelection.Side side = iter3.next();
						addSelection(items, recipeQuantities, recipePrepQuantities, recipeMultiplierQuantities, prepQuantities, prepPrepQuantities, side.getSelection(), null);
					}
				}
			}
			
			for (Iterator<com.valvaza.MainSelection.Side> iter2 = sel.getSides().iterator(); iter2.hasNext();) {
				com.valvaza.MainSelection.Side side = iter2.next();
				addSelection(items, recipeQuantities, recipePrepQuantities, recipeMultiplierQuantities, prepQuantities, prepPrepQuantities, side.getSelection(), null);
			}
		}
	}
	
	/**
	 * Adds one selection's quantity to the summary maps. With a status, the quantity is its
	 * quantity minus voided; without one, the selection's absolute quantity. Example: two burgers
	 * with cheese and one plain burger give the burger recipe 3 and cheese 2.
	 */
	private void addSelection(ArrayList<Serializable> items, TreeMap<Recipe, Integer> recipeQuantities, TreeMap<Recipe, TreeMap<com.valvaza.Preparation, Integer>> recipePrepQuantities, TreeMap<Recipe, TreeMap<String, Integer>> recipeMultiplierQuantities, TreeMap<Preparation, Integer> prepQuantities, TreeMap<Preparation, TreeMap<com.valvaza.Preparation, Integer>> prepPrepQuantities, Selection sel, AnnouncerStatus as) {
		for (Iterator<Serializable> i = items.iterator(); i.hasNext();) {
			Object obj = i.next();
			if (obj instanceof Recipe) {
				Recipe recipe = (Recipe)obj;
				// Recipes match by id. Each preparation on the selection is counted under the
				// recipe, and sizes other than 100 are counted by their text.
				if (sel.getRecipe() != null && sel.getRecipe().getId() == recipe.getId()) {
					Integer quantity = recipeQuantities.get(recipe);
					TreeMap<com.valvaza.Preparation, Integer> prepQ = recipePrepQuantities.get(recipe);
					recipeQuantities.put(recipe, (as == null ? sel.getAbsoluteQuantity() : as.getQuantity() - as.getVoided()) + (quantity == null ? 0 : quantity.intValue())); 
					
					for (Iterator<com.valvaza.Preparation> i2 = sel.getPreparations().iterator(); i2.hasNext();) {
						com.valvaza.Preparation prep = i2.next();
						
						if (prepQ == null) {
							prepQ = new TreeMap<com.valvaza.Preparation, Integer>();
							recipePrepQuantities.put(recipe, prepQ);
						}
						
						quantity = prepQ.get(prep); 
						prepQ.put(prep, (as == null ? sel.getAbsoluteQuantity() : as.getQuantity() - as.getVoided()) + (quantity == null ? 0 : quantity.intValue()));
					}
					
					if (sel.getMultiplier() != 100) {
						String multiplier = sel.getMultiplierToString();
						TreeMap<String, Integer> multiplierQ = recipeMultiplierQuantities.get(recipe);
						
						if (multiplierQ == null) {
							multiplierQ = new TreeMap<String, Integer>();
							recipeMultiplierQuantities.put(recipe, multiplierQ);
						}
						
						quantity = multiplierQ.get(multiplier);
						multiplierQ.put(multiplier, (as == null ? sel.getAbsoluteQuantity() : as.getQuantity() - as.getVoided()) + (quantity == null ? 0 : quantity.intValue()));
					}
				}
				
			} else if (obj instanceof Preparation) {
				Preparation prep = (Preparation)obj;
				// A preparation item counts every selection that contains it, plus the other
				// preparations that come with it on the same selection.
				if (sel.contains(prep)) {
					Integer quantity = prepQuantities.get(prep);
					TreeMap<com.valvaza.Preparation, Integer> prepQ = prepPrepQuantities.get(prep);
					prepQuantities.put(prep, (as == null ? sel.getAbsoluteQuantity() : as.getQuantity() - as.getVoided()) + (quantity == null ? 0 : quantity.intValue()));
					
					for (Iterator<com.valvaza.Preparation> i2 = sel.getPreparations().iterator(); i2.hasNext();) {
						com.valvaza.Preparation p = i2.next();
						
						if (prep.getId() != p.getId()) {
						
							if (prepQ == null) {
								prepQ = new TreeMap<com.valvaza.Preparation, Integer>();
								prepPrepQuantities.put(prep, prepQ);
							}
							
							quantity = prepQ.get(p); 
							prepQ.put(p, (as == null ? sel.getAbsoluteQuantity() : as.getQuantity() - as.getVoided()) + (quantity == null ? 0 : quantity.intValue()));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds an HTML-labeled summary button showing the total and name, then one indented line per
	 * size and per preparation. Its clicks reach actionPerformed, which switches the summary
	 * between current and all-day.
	 */
	private Button getSummaryItem(String name, Integer quantity, TreeMap<com.valvaza.Preparation, Integer> prepQuantities, TreeMap<String, Integer> multiplierQuantities) {
		Button button = new Button(this);
		StringBuilder sb = new StringBuilder();
	
		button.setFont(new Font(Configuration.getFontName(), Font.BOLD, Configuration.getKVDFontSize() / 2));
		button.setBackground(Color.DARK_GRAY);
		button.setForeground(Color.WHITE);
		button.addActionListener(this);
		
		sb.append("<html>");
		sb.append("<font size=+2>" + (quantity == null ? 0 : quantity.intValue()) + " - " + name + "</font>");
		
		if (multiplierQuantities != null) {
			sb.append("<br>");
			for (Iterator<String> iter = multiplierQuantities.keySet().iterator(); iter.hasNext();) {
				String multiplier = (String)iter.next();
				sb.append("&nbsp;&nbsp;" + multiplierQuantities.get(multiplier) + " - " + multiplier + "<br>");
			}
		}
		
		if (prepQuantities != null) {
			// The line break after the total is added here only when no size lines already added
			// one.
			if (multiplierQuantities == null || multiplierQuantities.isEmpty()) {
				sb.append("<br>");
			}
			
			for (Iterator<com.valvaza.Preparation> iter = prepQuantities.keySet().iterator(); iter.hasNext();) {
				com.valvaza.Preparation p = iter.next();
				sb.append("&nbsp;&nbsp;" + prepQuantities.get(p) + " - " + p.getAnnouncerName() + "<br>");
			}
		}
		
		sb.append("</html>");
		button.setText(sb.toString());
		
		return button;
	}
}
