package com.valvaza.touchscreen;

import com.valvaza.layout.AreaLocation;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The table layout of an area on the touchscreen. Tables with open orders are drawn yellow with
 * the server's first name under the table name (and the count of orders when more than one);
 * tables with closed but uncleared orders are drawn orange. Open orders of the area that have a
 * floating location and no table are drawn as small boxes at that location. The table or the
 * floating order of an order being moved blinks with the blink timer.
 *
 * A press fires an ActionEvent to the listeners (command "", id ACTION_PERFORMED) whose source
 * is the floating order (CustomerOrder) pressed, else the table (AreaLocation) pressed, else the
 * pressed point (java.awt.Point, unscaled, for AreaLayoutControl.getScaledPoint). The store and
 * the user are not used: every open order colours its table.
 */
public class AreaLayout extends com.valvaza.layout.AreaLayout implements ActionListener {

	protected static final Color OPEN_COLOR = Color.YELLOW;
	protected static final Color UNCLEARED_COLOR = Color.ORANGE;

	protected OrderManager orderManager;
	protected CustomerOrder moveOrder = null;
	protected Vector<CustomerOrder> floatingOrders = new Vector<CustomerOrder>();
	protected boolean blink = false;

	public AreaLayout(OrderManager orderManager, Area area, Store store, User user) {
		super(area);
		this.orderManager = orderManager;
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent evt) {
				pressed(evt.getPoint());
			}
		});
		refreshArea();
		refreshFloatingOrders();
	}

	@Override
	public void setArea(com.valvaza.Area area) {
		super.setArea(area);
		refreshArea();
		refreshFloatingOrders();
	}

	public void setMoveOrder(CustomerOrder order) {
		moveOrder = order;
		repaint();
	}

	public CustomerOrder getMoveOrder() {
		return moveOrder;
	}

	/**
	 * Sets each table's display colour and texts from the orders on it.
	 */
	public void refreshArea() {
		if (area == null) {
			return;
		}
		for (AreaLocation location : area.getLocations()) {
			Vector<CustomerOrder> open = orderManager.getOpenOrders(location);
			if (!open.isEmpty()) {
				com.valvaza.User server = open.firstElement().getServer();
				location.setCurrentRGBFillColor(OPEN_COLOR.getRGB());
				location.setInfo(server == null ? null : server.getFirstName());
				location.setAddlInfo(open.size() > 1 ? "(" + open.size() + ")" : null);
			}
			else {
				location.setCurrentRGBFillColor(orderManager.getUnclearedOrders(location).isEmpty() ? null : new Integer(UNCLEARED_COLOR.getRGB()));
				location.setInfo(null);
				location.setAddlInfo(null);
			}
		}
	}

	/**
	 * Collects the open orders of this area that float (no table, a floating location).
	 */
	public void refreshFloatingOrders() {
		Vector<CustomerOrder> orders = new Vector<CustomerOrder>();
		if (area != null) {
			for (Enumeration e = orderManager.getOrders(); e.hasMoreElements();) {
				CustomerOrder order = (CustomerOrder) e.nextElement();
				if (!order.isClosed() && order.getAreaLocation() == null && area.equals(order.getArea())
						&& order.getFloatingLocationX() != null && order.getFloatingLocationY() != null) {
					orders.addElement(order);
				}
			}
		}
		floatingOrders = orders;
	}

	/**
	 * Blink timer tick: only the moved order's table or box blinks.
	 */
	public void actionPerformed(ActionEvent evt) {
		blink = !blink;
		if (moveOrder != null) {
			repaint();
		}
	}

	@Override
	public void update(Graphics g) {
		if (area != null) {
			super.update(g);
		}
	}

	@Override
	protected void drawLocations() {
		AreaLocation moving = moveOrder == null ? null : moveOrder.getAreaLocation();
		int fill = 0;
		if (blink && moving != null) {
			fill = moving.getCurrentRGBFillColor();
			moving.setCurrentRGBFillColor(Color.WHITE.getRGB());
		}
		super.drawLocations();
		if (blink && moving != null) {
			moving.setCurrentRGBFillColor(fill);
		}

		FontMetrics metrics = big.getFontMetrics();
		for (CustomerOrder order : floatingOrders) {
			Rectangle r = getBounds(order);
			big.setColor(blink && isMoveOrder(order) ? Color.WHITE : OPEN_COLOR);
			big.fill(r);
			big.setColor(Color.BLACK);
			big.draw(r);
			String name = order.getName() == null ? "" : order.getName();
			big.drawString(name, r.x + r.width / 2 - metrics.stringWidth(name) / 2, r.y + r.height / 2 + metrics.getAscent() / 2);
		}
	}

	protected boolean isMoveOrder(CustomerOrder order) {
		return moveOrder != null && moveOrder.getRemoteId() != null && moveOrder.getRemoteId().equals(order.getRemoteId());
	}

	/**
	 * The box of a floating order in area coordinates, centred on its floating location.
	 */
	protected Rectangle getBounds(CustomerOrder order) {
		int width = Configuration.getFloatingOrderWidth();
		int height = Configuration.getFloatingOrderHeight();
		return new Rectangle(order.getFloatingLocationX().intValue() - width / 2, order.getFloatingLocationY().intValue() - height / 2, width, height);
	}

	protected void pressed(Point p) {
		if (area == null) {
			return;
		}
		Point point = getScaledPoint(p);
		Object source = p;
		// The boxes are drawn last, so they are hit first, the last drawn on top.
		for (int i = floatingOrders.size() - 1; i >= 0 && source == p; i--) {
			if (getBounds(floatingOrders.elementAt(i)).contains(point)) {
				source = floatingOrders.elementAt(i);
			}
		}
		if (source == p) {
			AreaLocation location = getAreaLocation(p);
			if (location != null) {
				area.clearSelection();
				location.setSelected(true);
				repaint();
				source = location;
			}
		}
		fireActionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
	}
}
