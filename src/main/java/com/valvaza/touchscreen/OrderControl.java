/*
 * Shows a touchscreen list of customer orders in a tabbed table, with a tab for each order type
 * label plus an all-orders tab, optional area, own-orders and text filters, and totals of amount
 * paid and balance due. OrderControl builds the panel, and every refresh goes through
 * getOrdersView. That method calls the static getTable, which creates an OrdersTableModel to sort,
 * filter and total the orders and pick its columns, then sizes each column with an OrdersRenderer.
 * The filter choices and the sort mode are static fields, so every instance shares them and they
 * survive a rebuild of the panel. Row clicks become ActionEvents, with the order as source, sent
 * to the listener given to the constructor.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.DateUtils;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

/**
 * Panel holding the area bar, the tab strip with the orders scroll pane, and the bottom totals and
 * buttons. It handles events from its own buttons, from the search keyboard, from the session and
 * refresh timers when they reach it, and from tab changes.
 */
public class OrderControl extends JPanel implements java.awt.event.ActionListener, javax.swing.event.ChangeListener, ReleasableControl {

	/**
	 * Sort mode read by the model. When false and the server column is shown, rows sort by owner
	 * first name before order name. The VIEW button flips it.
	 */
	private static boolean orderByTable = true;
	/**
	 * Order type of the selected tab; null means the all-orders tab. Because it is static,
	 * setSelectedTab can reselect the same tab when a new OrderControl is built.
	 */
	private static Integer orderTypeFilter = null;
	/**
	 * Null means all areas. An area button's toggle sets it, and a toggle with no source clears
	 * it.
	 */
	private static Area areaFilter = null;
	/**
	 * Null is read as false by getOrdersView.
	 */
	private static Boolean myOrdersFilter = null;
	/**
	 * Null or empty means no text filtering only when no other filter is set. With another filter
	 * active, an empty string matches every name, because contains("") is true.
	 */
	private static String textFilter = null;

	public static class OrdersRenderer extends javax.swing.table.DefaultTableCellRenderer{

		protected java.awt.Color defaultColor = null;
		protected java.awt.Color color = null;
		protected int alignment = SwingConstants.LEFT;
		/**
		 * Background overrides keyed by the boxed row index. Rows with no entry fall back to the
		 * table background.
		 */
		protected Hashtable rowColors = new Hashtable();

		public OrdersRenderer(int alignment){
			this.alignment = alignment;
		}

		public OrdersRenderer(int alignment, java.awt.Color color){
			this(alignment);
			this.defaultColor = getBackground();
			this.color = color;
			setBackground(color);
			setOpaque(true);
		}

		/**
		 * Returns null for any row that was never given a color.
		 */
		public Color getColor(int row){
			return (Color)rowColors.get(row);
		}

		public void setColor(int row, Color color){
			rowColors.put(row, color);
		}

		@Override
		public java.awt.Component getTableCellRendererComponent(
			javax.swing.JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column){

			java.awt.Component comp = null;
			// DefaultTableCellRenderer returns itself here, so comp is this renderer and the
			// setIcon call below affects the same component.
			comp = super.getTableCellRendererComponent(
				table,
				value,
				isSelected,
				hasFocus,
				row,
				column);

			Color rowColor = getColor(row);
			OrdersTableModel model = (OrdersTableModel)table.getModel();

			// Replaces the focus border every time, so the focused cell looks like every other
			// cell.
			setBorder(noFocusBorder);

			// Alignment
			if(comp instanceof JLabel) {
				((JLabel)comp).setHorizontalAlignment(alignment);
			}

			// One renderer paints every cell of its column, so the background must be set on each
			// call or it keeps the previous cell's color. The order of precedence is selection,
			// then the row's own color, then the table background.
			if(isSelected) {
				comp.setBackground(table.getSelectionBackground());
			}
			else if (rowColor != null) {
				comp.setBackground(rowColor);
			}
			else {
				comp.setBackground(table.getBackground());
			}

			// The status cell's text comes from OrderStatus.toString. It is red when the order is
			// new or marked updated by the order manager, and green otherwise.
			if (value instanceof OrdersTableModel.OrderStatus){

				if (((OrdersTableModel.OrderStatus)value).isNew() || ((OrdersTableModel.OrderStatus)value).isUpdated()){

					comp.setForeground(Color.RED);
				}

				else{

					comp.setForeground(Color.GREEN);
				}
			}

			else if (value instanceof javax.swing.Icon){

				setIcon((javax.swing.Icon)value);
			}

			// Only columns present in the model match, since an absent column's index is -1. The
			// font shrinks to 80% with truncation, so size 20 becomes 16 and size 15 becomes 12.
			if (
				column == model.getColumnIndex(OrdersTableModel.SERVER_NAME_COLUMN) ||
				column == model.getColumnIndex(OrdersTableModel.ELAPSED_COLUMN) ||
				column == model.getColumnIndex(OrdersTableModel.DRIVER_ASSIGNED_ELAPSED_COLUMN)
				){

				comp.setFont(new java.awt.Font(
					comp.getFont().getName(),
					comp.getFont().getStyle(),
					(int)(comp.getFont().getSize() * 0.8)));
			}

			return comp;
		}
	}

	/**
	 *  Table model that feeds the order list.
	 */
	public static class OrdersTableModel extends AbstractTableModel{

		/**
		 * Decides which of the sorted orders become rows. The totals and the optional auth and
		 * hold columns count accepted orders only.
		 */
		public interface OrdersFilter{

			public boolean accept(CustomerOrder order);
		}

		public static class DefaultOrdersFilter implements OrdersFilter{

			private boolean showOfflineClosedOrders = false;

			public DefaultOrdersFilter(boolean showOfflineClosedOrders){

				this.showOfflineClosedOrders = showOfflineClosedOrders;
			}

			public boolean accept(CustomerOrder order){

				// Open orders always pass. Closed orders pass only when the flag is set, which the
				// five-argument model constructor reads from SHOW_OFFLINE_CLOSED_ORDERS.
				return (!order.isClosed() || showOfflineClosedOrders);
			}
		}

		public static class AllOrdersFilter implements OrdersFilter{

			public boolean accept(CustomerOrder order){

				return true;
			}
		}

		public static class OrderTypeOrdersFilter implements OrdersFilter{

			private User user = null;
			private Integer orderType = null;
			private Area area = null;
			private boolean myOrders = false;
			private String text = null;

			public OrderTypeOrdersFilter(User user, Integer orderType, Area area, boolean myOrders, String text){

				this.user = user;

				this.orderType = orderType;

				this.area = area;

				this.myOrders = myOrders;

				this.text = text;
			}

			public boolean accept(CustomerOrder order){

				// All four groups must hold, and closed orders are always rejected. In the type
				// group && binds tighter than ||, so each code pair is one alternative: a null
				// type passes everything, an exact type match passes, and codes such as -1 also
				// pass orders of type -100. The own-orders test needs a user and an owner equal to
				// it, and the text test is a case-insensitive substring match on the order name.
				return !order.isClosed() &&
				(
					orderType == null
					||
					order.getType() == orderType.intValue()
					||
					orderType.intValue() == -2
					&&
					order.getType() == -101
					||
					orderType.intValue() == -1
					&&
					order.getType() == -100
					||
					orderType.intValue() == -12
					&&
					order.getType() == -104
					||
					orderType.intValue() == -3
					&&
					order.getType() == -105
					||
					orderType.intValue() == -11
					&&
					order.getType() == -103
					||
					orderType.intValue() == -4
					&&
					order.getType() == -102
				) &&
				(
					area == null
					||
					area == order.getArea()
				) &&
				(
					!myOrders
					||
					(
						myOrders
						&&
						user != null
						&&
						order.getOwner() != null
						&&
						order.getOwner().equals(user)
					)
				) &&
				(
					text == null
					||
					order.getName().toUpperCase().contains(text.toUpperCase())
				);
			}
		}

		public static class OrderNameFilter implements OrdersFilter{

			private String name = null;

			public OrderNameFilter(String name){

				// Uppercased once here. A null name throws NullPointerException at construction.
				this.name = name.toUpperCase();
			}

			public boolean accept(CustomerOrder order){

				boolean accept = false;

				if (order.getName().toUpperCase().contains(name)){

					accept = true;
				}

				return accept;
			}
		}

		/**
		 * These are column ids, not positions. The model's columns list maps each id to its
		 * display position through getColumnIndex.
		 */
		public static int PAYMENT_COLUMN = 0;
		public static int TIP_COLUMN = 1;
		public static int ORDER_NAME_COLUMN = 2;
		public static int ELAPSED_COLUMN = 3;
		public static int SERVER_NAME_COLUMN = 4;
		public static int ORDER_TYPE_COLUMN = 5;
		public static int AMOUNT_COLUMN = 6;
		public static int ORDER_STATUS_COLUMN = 7;
		public static int DRIVER_ASSIGNED_ELAPSED_COLUMN = 8;
		public static int AUTH_REQUEST_COLUMN = 9;
		public static int HOLD_COLUMN = 10;
		public static int ZONE_COLUMN = 11;

		/**
		 * Boxed column ids present in this model, in display order.
		 */
		protected Vector columns = new Vector();
		protected Vector<CustomerOrder> orders = new Vector<CustomerOrder>();
		protected OrderManager orderManager = null;
		protected User user = null;
		protected ResourceBundle resource = ValvaZa.getResourceBundle();
		protected String locale = ValvaZa.getResourceBundleLocale();
		protected boolean showServer = false;
		protected boolean showElapsed = false;
		protected boolean showDriverAssignedElapsed = false;
		/**
		 * Sums over accepted orders, accumulated once in the constructor.
		 */
		protected long amountPaid = 0;
		protected long balanceDue = 0;
		protected ImageIcon notApplicable = new ImageIcon(getClass().getResource("images/not_applicable.gif"));
		protected ImageIcon checkmark = new ImageIcon(getClass().getResource("images/checkmark.gif"));
		protected ImageIcon checkmarkGreen = new ImageIcon(getClass().getResource("images/checkmark_green.gif"));
		protected ImageIcon blank = new ImageIcon(getClass().getResource("images/blank.gif"));
		protected ImageIcon hold = new ImageIcon(getClass().getResource("images/hold.gif"));

		/**
		 * Value object for the status column. It is an inner class so that isUpdated can reach
		 * this model's orderManager.
		 */
		public class OrderStatus{

			private final CustomerOrder order;

			public OrderStatus(CustomerOrder order){

				this.order = order;
			}

			public boolean isUpdated(){

				return orderManager.isUpdated(order);
			}

			public boolean isNew(){

				return order.isNew();
			}

			public String toString(){

				return " " + resource.getString("ORDER_SYNCH_DOT") + " ";
			}
		}

		public OrdersTableModel(Vector<CustomerOrder> newOrders, OrderManager orderManager, Store store, User user, boolean showElapsed){

			// Boolean.parseBoolean gives false for null or for anything other than "true" in any
			// case, so a missing store parameter hides closed orders.
			this(newOrders, orderManager, store, user, showElapsed, new DefaultOrdersFilter(Boolean.parseBoolean(store.getParam("SHOW_OFFLINE_CLOSED_ORDERS"))));
		}

		public OrdersTableModel(Vector<CustomerOrder> newOrders, OrderManager orderManager, Store store, User user, boolean showElapsed, OrdersFilter filter){

			this(newOrders, orderManager, store, user, showElapsed, false, filter);
		}

		public OrdersTableModel(Vector<CustomerOrder> newOrders, OrderManager orderManager, Store store, User user, boolean showElapsed, boolean showDriverAssignedElapsed, OrdersFilter filter){

			// Sorted by key. Orders whose keys are equal collapse to the last one put.
			java.util.TreeMap<Object,CustomerOrder> orderedOrders = new java.util.TreeMap<Object,CustomerOrder>();
			boolean addAuthRequestColumn = false;
			boolean addHoldColumn = false;

			// ImageIcon.toString returns the description. With it set to empty, the renderer's
			// text stays empty and the cell shows only the image.
			notApplicable.setDescription("");
			checkmark.setDescription("");
			checkmarkGreen.setDescription("");
			blank.setDescription("");
			hold.setDescription("");

			this.orderManager = orderManager;
			this.user = user;
			this.showElapsed = showElapsed;
			this.showDriverAssignedElapsed = showDriverAssignedElapsed;
			// The server column appears only for users granted ALL_ORDERS or ALL_AREA_ORDERS.
			this.showServer = user != null && (user.isGranted("ALL_ORDERS") || user.isGranted("ALL_AREA_ORDERS"));

			// sort orders by a key that depends on the filter and view
			Enumeration ordersEnum = newOrders != null ? newOrders.elements() : orderManager.getOrdersByPermission(user, (Area)ValvaZa.getTerminal().getArea());

			while (ordersEnum.hasMoreElements()){

				CustomerOrder order = (CustomerOrder)ordersEnum.nextElement();

				Object key;

				// Filter codes -10 and -2 sort by creation time. For -2 the delivery zone
				// description is prefixed, so orders group by zone and then by time within a zone.
				if	(filter instanceof OrderTypeOrdersFilter &&
					((OrderTypeOrdersFilter)filter).orderType != null &&
					(((OrderTypeOrdersFilter)filter).orderType.intValue() == -10 ||
					((OrderTypeOrdersFilter)filter).orderType.intValue() == -2)){

					if (((OrderTypeOrdersFilter)filter).orderType.intValue() == -2){

						DeliveryChargeSelection selection = order.getDeliveryChargeSelection();

						key = (selection != null && selection.getDescription() != null ? selection.getDescription() : "")
						+ order.getLocalCreated();
					}

					else{

						key = order.getLocalCreated();
					}
				}

				else if (showServer && !isOrderByTable()){

					// With the server shown and the view not ordered by table, rows sort by owner
					// first name, then order name, then remote id. Orders without an owner get an
					// empty prefix.
					String name = order.getOwner() != null ? order.getOwner().getFirstName().toUpperCase(): "";
					name = name
					+ "          "
					+ order.getName().toUpperCase()
					+ "          "
					+ order.getRemoteId();

					key = name;
				}

				else {

					// Ten spaces separate name and remote id. A space sorts below letters and
					// digits, so "AB" plus padding comes before "ABC": at the third character ' '
					// is compared with 'C'. The remote id keeps same-named orders apart when their
					// ids differ.
					key = order.getName().toUpperCase()
					+ "          "
					+ order.getRemoteId();
				}

				orderedOrders.put(key, order);
			}

			// Iterating the TreeMap yields key order, so rows keep the sort. The filter runs after
			// sorting.
			for (CustomerOrder order:orderedOrders.values()){

				if (filter.accept(order)){

					this.orders.addElement(order);

					// The flag stops further store lookups once any accepted order has an auth
					// request.
					if (!addAuthRequestColumn && store.containAuthRequest("ORDER_REMOTE_ID", order.getRemoteId())){

						addAuthRequestColumn = true;
					}

					if (!addHoldColumn && order.isHold()){
						
						addHoldColumn = true;
					}

					long gratSuggested = order.getGratuitySuggested();

					long grat = order.getGratuity();

					// For example, suggested 500 and given 200 yield gratDue 300, so balanceDue
					// gains the balance plus 300. For type -9 the sign flips to -300, so nothing
					// is added. The gratuity already given is always counted as paid.
					long gratDue = order.getType() == -9 ? -(gratSuggested - grat) : (gratSuggested - grat);

					amountPaid += order.getAmountPaid() + grat;

					balanceDue += order.getBalanceDue() + ((gratDue <= 0) ? 0 : gratDue);
				}
			}

			// Reverses the -2 list when SHOW_ORDER_LIST_DELIVERY_REVERSE is true. It runs after
			// totals, which do not depend on order.
			if (filter instanceof OrderTypeOrdersFilter &&
				((OrderTypeOrdersFilter)filter).orderType != null &&
				((OrderTypeOrdersFilter)filter).orderType.intValue() == -2 &&
				Boolean.parseBoolean(store.getParam("SHOW_ORDER_LIST_DELIVERY_REVERSE"))){

				java.util.Vector reverse = new java.util.Vector();

				java.util.Enumeration elements = this.orders.elements();

				while (elements.hasMoreElements()){

					// Inserting each element at the front reverses the list: A, B, C becomes C, B,
					// A.
					reverse.insertElementAt(elements.nextElement(), 0);
				}

				this.orders = reverse;
			}

			// The display order is payment, tip, name, auth, hold, elapsed, server, driver
			// elapsed, zone, type, amount, status. Optional ones are skipped when their condition
			// fails.
			columns.add(PAYMENT_COLUMN);

			if (Boolean.parseBoolean(store.getParam("SHOW_ORDER_LIST_TIP_COLUMN"))){

				columns.add(TIP_COLUMN);
			}

			columns.add(ORDER_NAME_COLUMN);

			if (addAuthRequestColumn){

				columns.add(AUTH_REQUEST_COLUMN);
			}

			// The hold column needs both a held accepted order and MODULE_FIRE_HOLD set to true.
			if (addHoldColumn && Boolean.parseBoolean(store.getParam("MODULE_FIRE_HOLD"))){

				columns.add(HOLD_COLUMN);
			}

			if (showElapsed){

				columns.add(ELAPSED_COLUMN);
			}

			if (showServer){

				columns.add(SERVER_NAME_COLUMN);
			}

			if (showDriverAssignedElapsed){

				columns.add(DRIVER_ASSIGNED_ELAPSED_COLUMN);
			}

			if (filter instanceof OrderTypeOrdersFilter &&
				((OrderTypeOrdersFilter)filter).orderType != null &&
				((OrderTypeOrdersFilter)filter).orderType.intValue() == -2){

				columns.add(ZONE_COLUMN);
			}

			columns.add(ORDER_TYPE_COLUMN);
			columns.add(AMOUNT_COLUMN);
			columns.add(ORDER_STATUS_COLUMN);
		}

		/**
		 * Returns -1 for an absent id. For example, with columns 0, 2, 3, 5, 6, 7, ELAPSED_COLUMN
		 * (3) is at position 2 and TIP_COLUMN gives -1. That -1 never equals a real index, so
		 * absent branches are never taken.
		 */
		public int getColumnIndex(int column){

			return columns.indexOf(column);
		}

		public OrderManager getOrderManager(){

			return orderManager;
		}

		public int getColumnCount(){

			return columns.size();
		}

		public int getRowCount(){

			return orders.size();
		}

		public Object getSourceAt(int rowIndex){

			return orders.elementAt(rowIndex);
		}

		/**
		 * Walks the ids in a fixed order until one sits at columnIndex. A position matching none
		 * of them yields null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex){

			Object obj = null;

			CustomerOrder order = (CustomerOrder)orders.elementAt(rowIndex);

			if (columnIndex == getColumnIndex(PAYMENT_COLUMN)){

				boolean hasPayments = order.hasPayments();

				// A green checkmark means payments exist and the order may be closed. A plain
				// checkmark means payments only, and blank means no payments.
				obj = (order.allowClose(ValvaZa.getStore()) && hasPayments ? checkmarkGreen : hasPayments ? checkmark : blank);
			}

			else if (columnIndex == getColumnIndex(TIP_COLUMN)){

				boolean hasPayments = order.hasPayments();

				int tipAdjustStatus = order.getTipAdjustStatus(ValvaZa.getStore());

				// Statuses 0 to 3 map to icons, and status 0 shows not-applicable only when
				// payments exist. Any other status leaves null, so the cell renders empty.
				switch (tipAdjustStatus){
					case 0:{

						obj = (hasPayments ? notApplicable : blank);
						break;
					}
					case 1:{

						obj = (blank);
						break;
					}
					case 2:{

						obj = checkmark;
						break;
					}
					case 3:{

						obj = checkmarkGreen;
						break;
					}
					default:{

						break;
					}
				}
			}

			else if (columnIndex == getColumnIndex(ORDER_NAME_COLUMN)){

				obj = order.getName();
			}

			else if (columnIndex == getColumnIndex(AUTH_REQUEST_COLUMN)){

				obj = getAuthRequestField(order);
			}

			else if (columnIndex == getColumnIndex(HOLD_COLUMN)){

				obj = getHoldField(order);
			}

			else if (columnIndex == getColumnIndex(SERVER_NAME_COLUMN)){

				obj = order.getOwner() != null ? order.getOwner().getFirstName() : "";
			}

			else if (columnIndex == getColumnIndex(ELAPSED_COLUMN)){

				obj = DateUtils.formatElapsed(order.getLocalCreatedElapsed(), false, false);
			}

			else if (columnIndex == getColumnIndex(ORDER_TYPE_COLUMN)){

				obj = CustomerOrder.getLabel(order.getType(), locale);
			}

			else if (columnIndex == getColumnIndex(AMOUNT_COLUMN)){

				// The displayed amount includes the suggested gratuity on top of the order total.
				obj = Formatter.formatAmount(order.getTotal() + order.getGratuitySuggested());
			}

			else if (columnIndex == getColumnIndex(ORDER_STATUS_COLUMN)){

				obj = new OrderStatus(order);
			}

			else if (columnIndex == getColumnIndex(DRIVER_ASSIGNED_ELAPSED_COLUMN)){

				// Stays blank until a driver assignment date exists.
				obj = order.getDriverAssignedDate() == null ? "" : DateUtils.formatElapsed(order.getDriverAssignedElapsed(), false, false);
			}

			else if (columnIndex == getColumnIndex(ZONE_COLUMN)){

				DeliveryChargeSelection selection = order.getDeliveryChargeSelection();

				obj = selection != null && selection.getDescription() != null ? selection.getDescription() : "";
			}

			return obj;
		}

		/**
		 * The elapsed, type and status columns, and any unmatched position, get an empty header.
		 */
		public String getColumnName(int columnIndex){

			String columnName = "";

			if (columnIndex == getColumnIndex(PAYMENT_COLUMN)){

				columnName = resource.getString("CURRENCY_SYMBOL");
			}

			else if (columnIndex == getColumnIndex(TIP_COLUMN)){

				columnName = resource.getString("TIP");
			}

			else if (columnIndex == getColumnIndex(ORDER_NAME_COLUMN)){

				columnName = resource.getString("NAME");
			}

			else if (columnIndex == getColumnIndex(ELAPSED_COLUMN)){

				// no header text
			}

			else if (columnIndex == getColumnIndex(SERVER_NAME_COLUMN)){

				columnName = resource.getString("SERVER");
			}

			else if (columnIndex == getColumnIndex(ORDER_TYPE_COLUMN)){

				// no header text
			}

			else if (columnIndex == getColumnIndex(AMOUNT_COLUMN)){

				columnName = resource.getString("TOTAL");
			}

			else if (columnIndex == getColumnIndex(ORDER_STATUS_COLUMN)){

				// no header text
			}

			else if (columnIndex == getColumnIndex(DRIVER_ASSIGNED_ELAPSED_COLUMN)){

				columnName = resource.getString("DRIVER");
			}

			else if (columnIndex == getColumnIndex(ZONE_COLUMN)){

				columnName = resource.getString("ZONE");
			}

			return columnName;
		}

		/**
		 * Picks one icon among the order's auth requests. The first request with an icon sets it,
		 * any later one with status -1 replaces it, and one with status -2 replaces it only while
		 * the kept status is 0. Requests without an icon are skipped and do not change the kept
		 * status.
		 */
		private Object getAuthRequestField(CustomerOrder order){

			Object obj = null;
			Enumeration authRequests = ValvaZa.getStore().getAuthRequests("ORDER_REMOTE_ID", order.getRemoteId());
			Integer status = null;

			while (authRequests.hasMoreElements()){

				AuthRequest authRequest = (AuthRequest)authRequests.nextElement();

				if (status == null ||
					authRequest.getStatus() == -1 ||
					authRequest.getStatus() == -2 && status.intValue() == 0){

					ImageIcon icon = authRequest.getImageIcon();

					if (icon != null){

						icon.setDescription("");

						obj = icon;

						status = authRequest.getStatus();
					}
				}
			}

			// Blank when no request supplied an icon.
			if (obj == null){

				obj = blank;
			}

			return obj;
		}

		private Object getHoldField(CustomerOrder order){

			return order.isHold() ? hold: blank;
		}

		public boolean showServer(){

			return showServer;
		}

		public boolean showElapsed(){

			return showElapsed;
		}

		public boolean showDriverAssignedElapsed(){

			return showDriverAssignedElapsed;
		}

		public long getAmountPaid(){

			return amountPaid;
		}

		public long getBalanceDue(){

			return balanceDue;
		}
	}

	protected boolean isTimerStopped = false;

	protected JPanel top;
    	protected JPanel topView; 

	protected JPanel info;
	protected JPanel title;
	protected JPanel main;
	protected JTabbedPane tabbedPane;
	protected Button logout;
	protected Button up;
	protected Button down;
	protected Button viewBtn = null; 
	protected ToggleButton myOrdersBtn = null; 
		
	protected AreaBarControl areaBarControl = null; 
	protected ToggleButton assignDriver = null; 

	protected ToggleButton payCash = null;
	
	protected ToggleButton search = null; 

	protected JLabel amountPaid = new JLabel("");
	protected JLabel balanceDue = new JLabel("");

	protected User driver = null;
	protected double maxWidth = 0;
	protected double maxHeight = 0;
	protected Font font = null;
	protected ResourceBundle resource = ValvaZa.getResourceBundle();
	protected String locale = ValvaZa.getResourceBundleLocale();
	protected java.awt.event.ActionListener listener = null;
	protected javax.swing.JTextArea infoText = null;
	protected Profile profile = Profile.getInstance();
	protected Store store = null;
	protected User user = null;
	protected Vector orders = null;
	protected JScrollPane ordersView = new JScrollPane();
	protected Table ordersTable = null;
	protected OrderManager orderManager = null;
	protected Hashtable orderTypes = new Hashtable();
	protected boolean initialized = false;
	protected JPanel southPanel = null;
	protected EditControl searchKeyboard = null; 

	/**
	 * Passes null orders, so every refresh asks the order manager for the current orders.
	 */
	public OrderControl(OrderManager orderManager, User user, Store store, Font font, java.awt.event.ActionListener listener, int buttonLayout, double maxWidth, double maxHeight){

		initComponents(null, orderManager, user, store, font, listener, buttonLayout, maxWidth, maxHeight);
	}

	/**
	 * A fixed vector of orders, reused on every refresh.
	 */
	public OrderControl(Vector orders, OrderManager orderManager, User user, Store store, Font font, java.awt.event.ActionListener listener, int buttonLayout, double maxWidth, double maxHeight){

		initComponents(orders, orderManager, user, store, font, listener, buttonLayout, maxWidth, maxHeight);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents(Vector orders, OrderManager orderManager, User user, Store store, Font font, java.awt.event.ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {

		// South grid: columns hold labels, currency symbols, amounts and a filling button panel.
		// Rows are paid on top and due below.
		double[][] southPanelSize =	  {
			{
				5,
				TableLayout.PREFERRED,
				5,
				TableLayout.PREFERRED,
				5,
				TableLayout.PREFERRED,
				5,
				TableLayout.FILL,
				5
			},
			{
				5,
				TableLayout.PREFERRED,
				TableLayout.FILL,
				5
			}
		};

                TableLayout southPanelLayout = new TableLayout(southPanelSize);

		JPanel buttonPanel = new javax.swing.JPanel(new java.awt.FlowLayout());

		JLabel label = new JLabel();
		BorderLayout layout = new BorderLayout();
		String currencySymbol = resource.getString("CURRENCY_SYMBOL");
		JLabel amountPaidLabel = new JLabel(resource.getString("AMOUNT_PAID") + ":", SwingConstants.RIGHT);

		JLabel amountDueLabel = new JLabel(resource.getString("AMOUNT_DUE").toUpperCase() + ":", SwingConstants.RIGHT);

		JLabel currencyPaidLabel = new JLabel(currencySymbol, SwingConstants.RIGHT);

		JLabel currencyDueLabel = new JLabel(currencySymbol, SwingConstants.RIGHT);

		// Top grid: the area bar or info text fills the left, and the top-right view buttons take
		// their minimum width.
		double[][] size =	  {
			{
				1,
				TableLayout.FILL, 
				1,
				TableLayout.MINIMUM,
				1
			},
			{
				1,
				TableLayout.FILL,
				1
			}
		};

		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.listener = listener;
		this.font = font;
		this.store = store;
		this.user = user;
		this.orders = orders;
		this.orderManager = orderManager;
		top = new JPanel(new TableLayout(size));
	    topView = new JPanel(new FlowLayout()); 
		info = new JPanel();
		title = new JPanel();
		main = new JPanel(new BorderLayout());
		southPanel = new JPanel(southPanelLayout);
		tabbedPane = new JTabbedPane();

		logout = new Button(this, "MAIN_MENU_LOGOUT");
		logout.addActionListener(listener);

		layout.setVgap(2);
		setLayout(layout);

		infoText = new JTextArea(resource.getString("ORDER_INFO"));
		infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
		infoText.setLineWrap(true);
		infoText.setWrapStyleWord(true);
		infoText.setBackground(new Color(153, 153, 153));
		infoText.setPreferredSize(new Dimension((int)maxWidth, 50));
		infoText.setMinimumSize(new Dimension((int)maxWidth, 50));

		info.setLayout(new java.awt.GridLayout());
		info.setBackground(new Color(153, 153, 153));
		info.add(infoText);

		viewBtn = new Button(this, "VIEW");
		viewBtn.setFont(font);
		viewBtn.addActionListener(this);
		topView.add(viewBtn); 

		// Width used by the top-right buttons. The area bar is given maxWidth minus this.
		int maxTopViewWidth = viewBtn.getPreferredSize().width; 


		if (user != null && (user.isGranted("ALL_ORDERS") || user.isGranted("ALL_AREA_ORDERS"))){

			myOrdersBtn = new ToggleButton(this, "MY_ORDERS");
			myOrdersBtn.setFont(font);
			myOrdersBtn.addActionListener(this);
			// Restores the own-orders toggle from the shared static value.
			myOrdersBtn.setSelected(myOrdersFilter != null && myOrdersFilter);
			topView.add(myOrdersBtn); 

			maxTopViewWidth += myOrdersBtn.getPreferredSize().width; 
		}

		areaBarControl = new AreaBarControl(store, areaFilter, 2, -1, new Font(font.getName(), font.getStyle(), Configuration.getSystemButtonFontSize()), this, maxWidth - maxTopViewWidth, maxHeight); 

		// The area bar is shown only with more than two buttons; otherwise the info text takes its
		// place. When the bar wraps to several rows, the view buttons stack in two rows.
		if (areaBarControl.getButtonCount() > 2){

			top.add(areaBarControl, "1,1,C,C");

			if (areaBarControl.getRows() > 1){

				topView.setLayout(new GridLayout(2, 1));
			}
		}

		else{

			top.add(info, "1,1,C,C");
		}

		top.add(topView, "3,1,C,C"); 

		add(top, java.awt.BorderLayout.NORTH);

		label.setFont(font);
		title.add(label);

		up = new Button(this);
		up.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
		up.setFont(font);
		up.addActionListener(this);
		buttonPanel.add(up);

		// True only when the runtime class is OrderControl itself, so subclasses get neither the
		// assign-driver nor the pay-cash toggle.
		if (getClass().getSuperclass().getName().equals("javax.swing.JPanel")){

			if (store.hasDeliveryDrivers()){

				assignDriver = new ToggleButton(this, "ASSIGN_DRIVER");
				assignDriver.setFont(font);
				assignDriver.addActionListener(this);
				buttonPanel.add(assignDriver);
			}

			if(user != null && user.isGranted("ORDER_LIST_PAY_CASH")) { 
			    payCash = new ToggleButton(this, "ORDER_MENU_PAY_CASH"); 
			    payCash.setFont(font);
			    payCash.addActionListener(this);
			    buttonPanel.add(payCash);
			}
                   

		}

		search = new ToggleButton(this, "SEARCH");
		search.setFont(font);
		search.addActionListener(this);
		buttonPanel.add(search);

		down = new Button(this);
		down.setIcon(new ImageIcon(getClass().getResource("images/arrow_down.gif")));
		down.setFont(font);
		down.addActionListener(this);
		buttonPanel.add(down); 

		amountPaid.setFont(new Font(font.getFontName(), Font.BOLD, Configuration.getTotalsFontSize()));

		balanceDue.setFont(new Font(font.getFontName(), Font.BOLD, Configuration.getTotalsFontSize()));

		southPanel.add(amountPaidLabel,   "1,1,R,B");
		southPanel.add(amountDueLabel,   "1,2,R,T");
		southPanel.add(currencyPaidLabel,   "3,1,R,B");
		southPanel.add(currencyDueLabel,   "3,2,R,T");
		southPanel.add(amountPaid,   "5,1,R,B");
		southPanel.add(balanceDue,   "5,2,R,T");
		southPanel.add(buttonPanel,   "7,1,7,2,C,C");

		add(southPanel,   java.awt.BorderLayout.SOUTH);
		main.add(tabbedPane, java.awt.BorderLayout.NORTH);
		tabbedPane.setFont(new Font(font.getName(), font.getStyle(), Configuration.getSystemButtonFontSize()));
		tabbedPane.setTabLayoutPolicy(javax.swing.JTabbedPane.WRAP_TAB_LAYOUT);
		tabbedPane.addChangeListener(this);
		// The all-orders tab comes first. Its title is not put in orderTypes, so selecting it maps
		// to a null type.
		tabbedPane.addTab(getTitle(resource.getString("ALL")), null);

		// Keyed by label, so tabs appear in label order and two types with one label leave only
		// the last.
		TreeMap<String, Integer> orderedOrderTypes = new TreeMap<String, Integer>();

		Enumeration orderTypeEnum = store.getOrderTypes();

		while (orderTypeEnum.hasMoreElements()){

			Integer orderType = (Integer)orderTypeEnum.nextElement();

			orderedOrderTypes.put(CustomerOrder.getLabel(orderType.intValue(), locale), orderType);
		}

		for (Integer orderType:orderedOrderTypes.values()){

			String title = getTitle(CustomerOrder.getLabel(orderType.intValue(), locale));
			tabbedPane.addTab(title, null);
			// Maps each padded tab title back to its type for stateChanged.
			orderTypes.put(title, orderType);
		}

		// Runs while initialized is false, so the resulting tab change is ignored by stateChanged
		// and getOrdersView builds the table once below.
		setSelectedTab();

		getOrdersView();

		add(main, java.awt.BorderLayout.CENTER);
		java.awt.Dimension d = ordersView.getPreferredSize();
		// For example, maxHeight 700, top 80 and buttons 60 give 530. If the tabbed pane then
		// prefers 580, the 50 taken by the tab strip is removed, leaving 480.
		d.height = (int)(maxHeight - top.getPreferredSize().getHeight() - buttonPanel.getPreferredSize().getHeight() - 30);
		ordersView.setPreferredSize(d);
		d.height = (int)(d.height - (tabbedPane.getPreferredSize().getHeight() - d.height));
		ordersView.setPreferredSize(d);
		// Refresh timer events come back through actionPerformed and rebuild the table.
		ValvaZa.getInstance().restartOrderRefreshTimer();

		revalidate();
		// Set last, so timer events and tab changes are ignored until the panel is complete.
		initialized = true;
	}

	/**
	 * Does nothing unless stopSessionTimer returns true. Checks in order are the driver toggle,
	 * pay cash, an auth request cell, the amount cell (PRINT), and otherwise an empty command.
	 * Each one sends the clicked order as event source.
	 */
	public void handleCellSelection(java.awt.event.MouseEvent e){

		int rowIndex = ordersTable.getSelectedRow();
		int colIndex = ordersTable.getSelectedColumn();

		CustomerOrder order = (CustomerOrder) ((OrdersTableModel)(ordersTable.getModel())).getSourceAt(rowIndex);

		if(ValvaZa.getInstance().stopSessionTimer()){

			if (assignDriver != null &&
				assignDriver.isSelected() &&
				user != null &&
				ValvaZa.isGranted(user, "ASSIGN_DRIVER")){

				// Modal list of the store's drivers. When a driver is already assigned, it is
				// preselected and a DEASSIGN button is added.
				ListDialog dialog = new ListDialog(new java.util.TreeSet(store.getDeliveryDrivers()), resource.getString("DRIVER"), ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));

				Button deassign = new Button(this, "DEASSIGN");

				if (((User)order.getDriver()) != null){

					dialog.setSelected(order.getDriver());
					dialog.addButton(deassign);
				}

				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				dialog.dispose();

				driver = (User)dialog.getSelected();

				// Closing without a choice and without DEASSIGN cancels: the toggle is released
				// and the session timer restarted.
				if (dialog.getPressed() != deassign && driver == null){

					assignDriver.setSelected(false);
					ValvaZa.getInstance().restartSessionTimer();
				}

				else{

					if (dialog.getPressed() == deassign){

						driver = null;
					}

					// The listener reads the chosen driver through getDriver. After DEASSIGN it is
					// null.
					listener.actionPerformed(new java.awt.event.ActionEvent(order, e.getID(), "ASSIGN_DRIVER", e.getWhen(), e.getModifiers()));
				}
			}

			else if (payCash != null && payCash.isSelected()){

				listener.actionPerformed(new java.awt.event.ActionEvent(order, e.getID(), "PAY_CASH", e.getWhen(), e.getModifiers()));
			}
			
			else if (colIndex == ((OrdersTableModel)(ordersTable.getModel())).getColumnIndex(OrdersTableModel.AUTH_REQUEST_COLUMN) 
					&& store.containAuthRequest("ORDER_REMOTE_ID", order.getRemoteId())){

				handleAuthRequestCellSelection(order);
			}
			
			else if (colIndex == ((OrdersTableModel)(ordersTable.getModel())).getColumnIndex(OrdersTableModel.AMOUNT_COLUMN)){
				
				listener.actionPerformed(new java.awt.event.ActionEvent(order, e.getID(), "PRINT", e.getWhen(), e.getModifiers()));
				
			}

			else{

				listener.actionPerformed(new java.awt.event.ActionEvent(order, e.getID(), "", e.getWhen(), e.getModifiers()));
			}
		}
	}

	public void handleAuthRequestCellSelection(CustomerOrder order){

		// TreeSet orders the requests by their natural ordering and drops any that compare equal.
		java.util.TreeSet list = new java.util.TreeSet();

		Enumeration authRequests = store.getAuthRequests("ORDER_REMOTE_ID", order.getRemoteId());

		while (authRequests.hasMoreElements()){

			list.add((AuthRequest)authRequests.nextElement());
		}

		if (list.size() > 0){

			ListDialog listDialog = new ListDialog(list, "Auth Request", ValvaZa.getInstance(), true);
			listDialog.setLocationRelativeTo(this);
			listDialog.setVisible(true);
			listDialog.dispose();
		}
	}

	public void actionPerformed(java.awt.event.ActionEvent evt){

		Object obj = evt.getSource();

		if (obj instanceof javax.swing.Timer){

			if (initialized){

				if (obj == ValvaZa.getInstance().getSessionTimer()){
					
					// Holds the order lock while checking for a current order. Logout is clicked
					// only when no order is open, and the finally block releases the lock even if
					// that throws.
					Manager.getOrderManager().getOrderLock().lock();
					
					try{
						
						if (Manager.getOrderManager().getOrder() == null){
							
							logout.doClick();
						}
					}
					finally{
						
						Manager.getOrderManager().getOrderLock().unlock();
					}
				
				}

				else if (obj == ValvaZa.getInstance().getOrderRefreshTimer()){

					getOrdersView();
				}
			}
		}

		else if (obj instanceof Button){

			if (obj == up){

				ordersTable.scrollUp(ordersView.getViewport());
				ValvaZa.getInstance().restartSessionTimer();
			}

			else if (obj == down){

				ordersTable.scrollDown(ordersView.getViewport());
				ValvaZa.getInstance().restartSessionTimer();
			}
			
			else if (obj == viewBtn){ 

				ValvaZa.getInstance().restartSessionTimer(); 
				// Flips the shared sort mode and rebuilds at once.
				setOrderByTable(!isOrderByTable());
				getOrdersView();
			
			}

			else if (!evt.getActionCommand().isEmpty()){
					
				setTextFilter(searchKeyboard.getText()); 
			}
			else{

				ValvaZa.getInstance().restartSessionTimer();
				// A Button event with an empty command is passed on to the outer listener.
				listener.actionPerformed(evt);
			}
		}

		else if (obj instanceof ToggleButton){

			// Assign-driver and pay-cash exclude each other, and selecting either clears the
			// previously chosen driver.
			if (obj == assignDriver){

				if (payCash != null){

					payCash.setSelected(false);
				}

				driver = null;

				ValvaZa.getInstance().restartSessionTimer();
			}

			else if (obj == payCash){

				if (assignDriver != null){

					assignDriver.setSelected(false);
				}

				ValvaZa.getInstance().restartSessionTimer();
			}
			
			else if (obj == search){

				if (search.isSelected()){

					// Created once and reused until it is disposed.
					if (searchKeyboard == null){
						
						searchKeyboard = new EditControl(ValvaZa.getInstance(), false, 0, false,	false); 
						searchKeyboard.addActionListener(this);
					}
					
						// Docked at the bottom of the usable screen area.
						searchKeyboard.setLocation(0, ValvaZa.getUsableSize().height - (int)searchKeyboard.getPreferredSize().getHeight());
						searchKeyboard.setVisible(true);
				}

				else{
					// Deselecting disposes the keyboard and rebuilds without a text filter.
					disposeSearchKeyboard(); 
					setTextFilter(null);

					
				}
			}
			
			
			else{

				Object source = ((ToggleButton)obj).getSource();

				// Area toggles from the area bar carry their Area as source.
				if (source instanceof Area){

					if (ValvaZa.getInstance().stopSessionTimer()){

						areaFilter = ((Area)source);

						getOrdersView();

						ValvaZa.getInstance().restartSessionTimer();
					}
				}

				else if (obj == myOrdersBtn){

					if (ValvaZa.getInstance().stopSessionTimer()){

						myOrdersFilter = myOrdersBtn.isSelected();

						getOrdersView();

						ValvaZa.getInstance().restartSessionTimer();
					}
				}

				else if (source == null){ 

					if (ValvaZa.getInstance().stopSessionTimer()){

						areaFilter = null;

						getOrdersView();

						ValvaZa.getInstance().restartSessionTimer();
					}
				}
			}
		}
	}

	public void release(){
		
		disposeSearchKeyboard(); 
	}

	/**
	 * Also clears the shared text filter but does not rebuild the table; the next refresh shows
	 * the change.
	 */
	private void disposeSearchKeyboard(){

		if (searchKeyboard != null){

			searchKeyboard.removeActionListener(this);
			searchKeyboard.dispose();
			searchKeyboard = null; 
			textFilter = null;
		}
	}
	
	/**
	 * Removes the totals and buttons panel and gives its height, plus 15, to the orders view.
	 */
	public void hideSouthPanel(){

		java.awt.Dimension d = ordersView.getPreferredSize();
		remove(southPanel);
		d.height = d.height + (int)southPanel.getPreferredSize().getHeight() + 15;
		ordersView.setPreferredSize(d);
	}

	public static Table getTable(Vector orders, OrderManager orderManager, Store store, User user, Font font, FontMetrics metrics, int maxWidth, boolean showElapsed, Integer orderType, Area area, boolean myOrders){

		return getTable(orders, orderManager, store, user, font, metrics, maxWidth, showElapsed, orderType, area, myOrders, null);
	}

	public static Table getTable(Vector orders, OrderManager orderManager, Store store, User user, Font font, FontMetrics metrics, int maxWidth, boolean showElapsed, Integer orderType, Area area, boolean myOrders,  String text){

			OrdersTableModel model = null;

			// The default model is used only when no filter is active at all. Any active filter
			// switches to OrderTypeOrdersFilter, which always hides closed orders.
			if (orderType == null && area == null && !myOrders && (text == null || text.isEmpty())){

				model = new OrdersTableModel(orders, orderManager, store, user, showElapsed);
			}

			else{

				// The driver-assigned elapsed column is shown only for filter code -2.
				model = new OrdersTableModel(orders, orderManager, store, user, showElapsed, (orderType != null && orderType.intValue() == -2), new OrdersTableModel.OrderTypeOrdersFilter(user, orderType, area, myOrders, text));
			}

		return getTable(font, metrics, maxWidth, model);
	}

	/**
	 * Sizes every column but the name column to its widest cell or header. The name column gets
	 * whatever width is left.
	 */
	public static Table getTable(Font font, FontMetrics metrics, int maxWidth, OrdersTableModel model){

		Table table = new Table(model);
		int remainingCellWidth = maxWidth;
		int minButtonHeight = Configuration.getMinButtonHeight();

		javax.swing.table.TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();

		table.setFont(font);
		// For example, a font height of 20 gives 22, unless the configured minimum button height
		// is larger.
		table.setRowHeight(Math.max((int)(metrics.getHeight() * 1.1), minButtonHeight));

		for (int col = 0; col < model.getColumnCount(); col++){

			int cellWidth = 0;
			java.awt.Component comp;
			javax.swing.table.TableColumn column = table.getColumnModel().getColumn(col);
			int filler;

			if (col != model.getColumnIndex(OrdersTableModel.ORDER_NAME_COLUMN)){

				if (col == model.getColumnIndex(OrdersTableModel.PAYMENT_COLUMN) ||
				col == model.getColumnIndex(OrdersTableModel.TIP_COLUMN)){

					column.setCellRenderer(new OrdersRenderer(SwingConstants.CENTER));

					filler = 18;
				}

				else if (col == model.getColumnIndex(OrdersTableModel.AMOUNT_COLUMN)){

					column.setCellRenderer(new OrdersRenderer(SwingConstants.RIGHT));

					filler = 8;
				}

				else if (col == model.getColumnIndex(OrdersTableModel.ORDER_TYPE_COLUMN)){

					column.setCellRenderer(new OrdersRenderer(SwingConstants.LEFT));

					filler = 10;
				}

				else{

					column.setCellRenderer(new OrdersRenderer(SwingConstants.LEFT));

					filler = 4;
				}

					// Header width is measured with the header renderer and no table.
					comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, col);

					int headerWidth = comp.getPreferredSize().width;

				for (int row = 0; row < model.getRowCount(); row++){

					comp = table.getCellRenderer(row, col).getTableCellRendererComponent(table, model.getValueAt(row, col), false, false, 0, col);

					cellWidth = Math.max(comp.getPreferredSize().width + filler, cellWidth);
				}

				// For example, icons 16 wide plus filler 18 give 34, and a 10-wide header gives
				// 16, so the width is 34.
				cellWidth = Math.max(headerWidth + 6, cellWidth);

				// Only half the filler counts against the budget: 34 - 18 / 2 removes 25.
				remainingCellWidth = remainingCellWidth - (cellWidth - filler / 2);

				column.setPreferredWidth(cellWidth);
			}

			else{

				column.setCellRenderer(new OrdersRenderer(SwingConstants.LEFT));
			}
		}

		javax.swing.table.TableColumn column = table.getColumnModel().getColumn(model.getColumnIndex(OrdersTableModel.ORDER_NAME_COLUMN));
		column.setPreferredWidth(remainingCellWidth);

		return table;
	}

	public java.awt.Rectangle getViewRect(){

		return ordersView.getViewport().getViewRect();
	}

	public void setViewRect(java.awt.Rectangle rect){

		ordersTable.scrollRectToVisible(rect);
	}

	public User getDriver(){

		return driver;
	}

	public void stateChanged(javax.swing.event.ChangeEvent e){

		if (initialized){

			if(ValvaZa.getInstance().stopSessionTimer()){

				int index = tabbedPane.getSelectedIndex();
				String title = tabbedPane.getTitleAt(index);
				Integer orderType = (Integer)orderTypes.get(title);

				// Rebuilds only when the tab's type differs from the stored one. Both null means
				// no change; one null, or two unequal values, means a change.
				if ((orderTypeFilter != null || orderType != null) && (orderTypeFilter == null || orderType == null || !orderTypeFilter.equals(orderType))){

					orderTypeFilter = orderType;
					getOrdersView();
				}

				ValvaZa.getInstance().restartSessionTimer();
			}
		}
	}

	public static void setOrderTypeFilter(Integer filter){

		orderTypeFilter = filter;
	}

	public static Integer getOrderTypeFilter(){

		return orderTypeFilter;
	}

	public static void setAreaFilter(Area filter){

		areaFilter = filter;
	}

	public static Area getAreaFilter(){

		return areaFilter;
	}

	private String getTitle(String label){

		// Pads short labels, so "Bar" becomes " Bar ". Tab lookups must use the same padding.
		return label.length() < 5 ? " " + label + " " : label;
	}

	private void setSelectedTab(){

		int index = 0;

		if (orderTypeFilter != null){

			// indexOfTab gives -1 when no tab has this title, and then the current selection is
			// kept.
			index = tabbedPane.indexOfTab(getTitle(CustomerOrder.getLabel(orderTypeFilter.intValue(), locale)));
		}

		if (index != -1){

			tabbedPane.setSelectedIndex(index);
		}
	}	
	
	/**
	 * Writes the shared static filter, so every instance sees it, then rebuilds this one.
	 */
	public void setTextFilter(String text){

	    textFilter = text; 
		getOrdersView();
	}

	public static boolean isOrderByTable(){

		return orderByTable;
	}

	public static void setOrderByTable(boolean byTable){

		orderByTable = byTable;
	}

	protected void getOrdersView(){

		javax.swing.JScrollBar scrollBar = ordersView.getVerticalScrollBar();

		// Taken before the table is replaced so the scroll position can be restored at the end.
		java.awt.Rectangle viewRect = getViewRect();

		// The table width leaves room for the vertical scroll bar.
		ordersTable = getTable(orders, orderManager, store, user, font, this.getFontMetrics(font), (int)maxWidth - (int)Math.round(scrollBar.getPreferredSize().getWidth()), true, orderTypeFilter, areaFilter, myOrdersFilter == null ? false : myOrdersFilter.booleanValue(), textFilter);

		ordersView.setViewportView(ordersTable);

		ordersTable.setSelectionMode(javax.swing.DefaultListSelectionModel.SINGLE_SELECTION);

		// VIEW only matters when the server column exists, since only then does the sort mode
		// change the key.
		viewBtn.setEnabled(((OrdersTableModel)ordersTable.getModel()).showServer());

		java.awt.event.MouseListener ml = new java.awt.event.MouseAdapter(){

			public void mouseReleased(java.awt.event.MouseEvent e){

				handleCellSelection(e);
			}
		};

		// Each rebuild creates a new table, so the listener is attached to the fresh one.
		ordersTable.addMouseListener(ml); 
		ordersView.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// A component can have only one parent. Every tab gets an empty placeholder, then the
		// selected tab takes the scroll pane.
		for (int i = 0; i < tabbedPane.getTabCount(); i++){

			tabbedPane.setComponentAt(i, new JLabel());
		}

		tabbedPane.setComponentAt(tabbedPane.getSelectedIndex(), ordersView);

		amountPaid.setText(Formatter.formatAmount(((OrdersTableModel)ordersTable.getModel()).getAmountPaid()));

		balanceDue.setText(Formatter.formatAmount(((OrdersTableModel)ordersTable.getModel()).getBalanceDue()));

		setViewRect(viewRect);
	}
}
