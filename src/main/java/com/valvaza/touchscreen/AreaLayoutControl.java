/*
 * Builds the touchscreen floor-plan screen. On the left is a column of toggle buttons, one per
 * enabled area that has locations. On the right is a scrollable AreaLayout above a row of action
 * buttons. AreaLayout, the area buttons and most action buttons report to actionPerformed, which
 * switches the shown area, toggles the floating-order and move-order modes, and forwards
 * navigation to the outer listener. The same method handles the shared session, order-refresh and
 * blink timers, which are restarted during construction. Timer events are ignored until
 * initialized is set at the end of initComponents.
 */
package com.valvaza.touchscreen;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

public class AreaLayoutControl extends JPanel implements ActionListener {
	// Vars
	private JPanel main, buttons;
	private JPanel leftPanel, rightPanel;
	private AreaLayout areaLayout;
	private ToggleButton newFloatingOrderBtn, moveOrderBtn;
	private Button backBtn, logoutBtn, messagesBtn, statsBtn, cancelBtn;
	private ActionListener listener;
	private Font font = null;
	private Store store = null;
	private User user = null;
	private Area area = null;
	/**
	 * When true, the button row holds only the cancel button and the messages panel is not added;
	 * it must be set before initComponents runs, as the third constructor does.
	 */
	private boolean cancelOnly = false;
	/**
	 * Set as the last step of initComponents, so timer events that fire while the screen is still
	 * being built are skipped by actionPerformed.
	 */
	private boolean initialized = false;
	
	// Constructors
	public AreaLayoutControl(Store store, User user, Area area, OrderManager orderManager, ActionListener listener, double maxWidth){
		// Defaults to a bold 24-point Dialog font.
		this(store, user, area, orderManager, new Font("Dialog", Font.BOLD, 24), listener, maxWidth);
	}
	
	public AreaLayoutControl(Store store, User user, Area area, OrderManager orderManager, Font font, ActionListener listener, double maxWidth){
		initComponents(store, user, area, orderManager, font, listener, maxWidth);		
	}
	
	public AreaLayoutControl(Store store, User user, Area area, OrderManager orderManager, Font font, ActionListener listener, double maxWidth, boolean cancelOnly){
		this.cancelOnly = cancelOnly;
		initComponents(store, user, area, orderManager, font, listener, maxWidth);		 
	}
	
	private void initComponents(Store store, User user, Area area, OrderManager orderManager, Font font, ActionListener listener, double maxWidth){
		BorderLayout layout = new BorderLayout();
		JScrollPane scroller = new JScrollPane();
		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel msg = new JPanel(new BorderLayout());
		ButtonGroup areaGroup = new ButtonGroup();
		Vector areaButtons = new Vector();
		this.font = font;
		this.store = store;
		this.user = user;
		this.area = area;
		this.listener = listener;
	
		areaLayout = new AreaLayout(orderManager, area, store, user);
		areaLayout.scale(Configuration.getTableLayoutScaleX(), Configuration.getTableLayoutScaleY());
		// Layout events reach both the outer listener and this control.
		areaLayout.addActionListener(listener);
		areaLayout.addActionListener(this);
		
		leftPanel = new JPanel();
		rightPanel = new JPanel(new BorderLayout());
		main = new JPanel(new GridLayout());
		buttons = new JPanel(new FlowLayout());
		
		layout.setVgap(2);
		setLayout(layout);
		
		// Right main pane init
		main.add(areaLayout);
		scroller.setViewportView(main);
		rightPanel.add(scroller, BorderLayout.CENTER);
		
		// If Demo Mode, Show Demo Panel
		if(ValvaZa.isDemoMode()){
			buttons.add(ValvaZa.getDemoPanel());
		}

		// Create cancel button
		cancelBtn = new Button(this, "CANCEL");
		cancelBtn.setFont(font);
		cancelBtn.addActionListener(this);
		
		// New Floating Order Button
		newFloatingOrderBtn = new ToggleButton(this, "NEW_FLOATING_ORDER");
		newFloatingOrderBtn.setFont(font);
		newFloatingOrderBtn.addActionListener(this);

		// Move Order Button
		moveOrderBtn = new ToggleButton(this, "MOVE");
		moveOrderBtn.setFont(font);
		moveOrderBtn.addActionListener(this);

		// Main Menu Button
		backBtn = new Button(this, "MAIN_MENU_REFRESH");
		backBtn.setFont(font);
		backBtn.addActionListener(this);
		
		// Logout Button
		logoutBtn = new Button(this, "MAIN_MENU_LOGOUT");
		logoutBtn.setFont(font);
		// Logout goes straight to the outer listener, without the session-timer check that backBtn
		// passes through in actionPerformed.
		logoutBtn.addActionListener(listener);

		if (cancelOnly) {
			buttons.add(cancelBtn);
		}
		else {
			buttons.add(newFloatingOrderBtn);
			buttons.add(moveOrderBtn);
			buttons.add(backBtn);
			buttons.add(logoutBtn);
		}
		
		
		buttonPanel.add(buttons, BorderLayout.CENTER);
		
		// Create messages button
		messagesBtn = new Button(this, "MESSAGES");
		messagesBtn.setFont(font);
		messagesBtn.addActionListener(listener);
		// Enabled only if the store has at least one message when the screen is built; it is not
		// updated later.
		messagesBtn.setEnabled(store.getMessages().hasMoreElements());
		msg.add(messagesBtn, BorderLayout.CENTER);

		// Create hostess guide button
		if(Boolean.parseBoolean(store.getParam("MODULE_TIME_ATTENDANCE")) && user.isGranted("VIEW_HOSTESS_GUIDE")){
			statsBtn = new Button(this, "STATS");
			statsBtn.setFont(font);
			statsBtn.addActionListener(listener);
			msg.add(statsBtn, BorderLayout.EAST);
		}
		msg.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		if (!cancelOnly) {
			buttonPanel.add(msg, BorderLayout.WEST);
		}
		rightPanel.add(buttonPanel, BorderLayout.SOUTH);		
		
		// Add Areas to the Button Group
		Enumeration e = store.getAreas();
		while(e.hasMoreElements()){
			Area a = (Area)e.nextElement();
			// Areas that are disabled or have zero locations get no button; each listed area also
			// has its selection cleared.
			if (!a.isDisabled() && a.getLocationCount() != 0) {
				ToggleButton button = new ToggleButton(a.getName(), a);
				if (a.equals(area)) {
					button.setSelected(true);
				}
				button.setFont(font);
				button.addActionListener(this);
				areaGroup.add(button);
				areaButtons.add(button);
				a.clearSelection();
			}
		}
		
		// Select the first area if no other area is selected
		if(areaGroup.getSelection() == null && areaButtons.size() > 0){
			ToggleButton button = (ToggleButton)areaButtons.elementAt(0);
			button.setSelected(true);
			areaLayout.setArea((Area)button.getSource());
		}

		double[][] leftPanelSize = {{TableLayout.PREFERRED}, {TableLayout.FILL}};
				
		leftPanel.setLayout(new TableLayout(leftPanelSize));
		// A single preferred-width column; the area buttons are centred at its top.
		leftPanel.add(new ButtonControl(areaButtons, font, 1, 0, 600), "0,0,c,t");
		
		add(leftPanel, BorderLayout.WEST);
		add(rightPanel, BorderLayout.CENTER);
		
		// Both timers deliver their ticks to actionPerformed, which acts on them only once
		// initialized is true.
		ValvaZa.getInstance().restartOrderRefreshTimer();

		ValvaZa.getInstance().restartAreaLayoutBlinkTimer();
		
		revalidate();	
		
		initialized = true;		

	}
	
	public Point getScaledPoint(Point p){
		return areaLayout.getScaledPoint(p);
	}
	
	public Area getArea(){
		return (Area)areaLayout.getArea();
	}
	
	public void actionPerformed(ActionEvent actionEvent){
		Object obj = actionEvent.getSource();
		if(obj instanceof ToggleButton){
			// Choosing a new floating order cancels move mode, clears all area selections and
			// drops any order being moved.
			if(obj == newFloatingOrderBtn){
				moveOrderBtn.setSelected(false);
				clearSelection();
				setMoveOrder(null);
			}else if(obj == moveOrderBtn){
				// Move mode needs stopSessionTimer to return true and the MOVE_ORDER grant;
				// without the grant the toggle is switched back off.
				if(moveOrderBtn.isSelected() && ValvaZa.getInstance().stopSessionTimer()){
					if(ValvaZa.getInstance().isGranted("MOVE_ORDER")){
						newFloatingOrderBtn.setSelected(false);
						clearSelection();
						areaLayout.repaint();
					}else{
						moveOrderBtn.setSelected(false);
					}
				}
			}else{
				// Any other toggle is an area button whose source is its Area.
				ToggleButton button = (ToggleButton)obj;
				Area area = (Area)button.getSource();
				areaLayout.setArea(area);
			}
			// Every toggle press restarts the session timer.
			ValvaZa.getInstance().restartSessionTimer();
		}else if(obj == backBtn){
			if(ValvaZa.getInstance().stopSessionTimer()){
				listener.actionPerformed(actionEvent);
			}
		}else if (obj == cancelBtn) {
			if(ValvaZa.getInstance().stopSessionTimer()){
				listener.actionPerformed(actionEvent);
			}
		}else if (obj instanceof Timer && initialized) {
			// When the session timer fires and no order is open, the logout button is clicked; the
			// check runs under the order lock so the current order cannot change mid-check.
			if(obj == ValvaZa.getInstance().getSessionTimer()) {
				Manager.getOrderManager().getOrderLock().lock();
				try {
					if(Manager.getOrderManager().getOrder() == null){
						logoutBtn.doClick();
					}
				} finally {
					Manager.getOrderManager().getOrderLock().unlock();
				}
			} else if (obj == ValvaZa.getInstance().getOrderRefreshTimer()) {
				// Reloads the area and its floating orders before repainting.
				repaintAreaLayout();
			} else if (obj == ValvaZa.getInstance().getAreaLayoutBlinkTimer()) {
				areaLayout.actionPerformed(actionEvent);
			}

		}
	}

	public boolean isNewFloatingOrderPressed(){
		return newFloatingOrderBtn.isSelected();
	}
	
	public void setNewFloatingOrderPressed(boolean pressed){
		newFloatingOrderBtn.setSelected(pressed);
	}
	
	public boolean isMoveOrderPressed(){
		return moveOrderBtn.isSelected();
	}
	
	public void setMoveOrderPressed(boolean pressed){
		moveOrderBtn.setSelected(pressed);
	}
	
	/**
	 * Passing null also releases the move toggle.
	 */
	public void setMoveOrder(CustomerOrder order){
		areaLayout.setMoveOrder(order);
		if(order == null){
			moveOrderBtn.setSelected(false);
		}
	}
	
	public CustomerOrder getMoveOrder(){
		return areaLayout.getMoveOrder();
	}
	
	public void repaintAreaLayout() {
		areaLayout.refreshArea();
		areaLayout.refreshFloatingOrders();

		areaLayout.repaint();
	}
	
	/**
	 * Clears the selection in every area of the store, not only the one shown.
	 */
	public void clearSelection(){
		Enumeration e = store.getAreas();
		while(e.hasMoreElements()){
			((Area)e.nextElement()).clearSelection();
		}
	}
	
	public static void showAreaLayout(Area area) {
		showAreaLayout(area, false);
	}

	/**
	 * Uses the configured font and the ValvaZa instance as listener, then swaps the new control
	 * into the main window.
	 */
	public static void showAreaLayout(Area area, boolean cancelOnly){
		ValvaZa r = ValvaZa.getInstance();
		AreaLayoutControl areaLayoutControl = new AreaLayoutControl(
			ValvaZa.getStore(), ValvaZa.getUser(), area, Manager.getOrderManager(),
			new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
			r,
			ValvaZa.getUsableSize().getWidth(),
			cancelOnly);
		r.changeWindowPanel(areaLayoutControl);
	}
}
