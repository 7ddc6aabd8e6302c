package com.valvaza.layout;

import java.applet.Applet;
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 *
 * Renders the layout of an Area.
 *
 */
public class AreaLayout extends JPanel {
	
	protected BufferedImage bi;
	protected Graphics2D big;
	protected Rectangle areaRect;
	protected boolean initialized = false;

	protected AreaLocation current;
	protected com.valvaza.Area area;
	protected Vector actionListeners = new Vector();
	
	/**
	 * Scale is in percent per axis; 100 means unscaled.
	 */
	protected int scaleX = 100;
	protected int scaleY = 100;
	
	public AreaLayout() {
		super();
	}
	
	public AreaLayout(com.valvaza.Area area) {
		this();
		this.area = area;
	}
	
	public void scale(int sx, int sy) {
		scaleX = sx;
		scaleY = sy;
	}
			
	public boolean isScaled() {
		return (scaleX != 100 || scaleY != 100);
	}

	/**
	 * Maps a panel point to area coordinates. At scaleX 200, x 150 becomes 75.
	 */
	public Point getScaledPoint(Point p) {
		Point point = p;
		if (isScaled()) {
			point = new Point(
				(int)Math.round(100.0 * p.x / scaleX), 
				(int)Math.round(100.0 * p.y / scaleY));
		}
		return point;
	}

	/**
	 * Add an ActionListener.
	 * 
	 * @param l The ActionListener to add.
	 */
	public void addActionListener(ActionListener l) {
		// Null and duplicate listeners are ignored, so each listener is called once per event.
		if (l != null) {
			if (actionListeners.contains(l) == false) {
				actionListeners.addElement(l);
			}
		}
	}

	/**
	 * Remove an ActionListener.  
	 * 
	 * @param l		The ActionListener to remove.
	 */
	public void removeActionListener(ActionListener l) {
		actionListeners.remove(l);
	}

	/**
	 * Forward an ActionEvent to all ActionListeners.
	 *
	 * @param e The ActionEvent to forward.
	 */
	protected synchronized void fireActionPerformed(ActionEvent e) {
		if (actionListeners.isEmpty() == false) {
			// Iterating a clone lets listeners add or remove themselves during dispatch.
			Enumeration listeners = 
				((java.util.Vector)actionListeners.clone()).elements();
			while (listeners.hasMoreElements()) {
				ActionListener listener = 
					(ActionListener)listeners.nextElement();
				listener.actionPerformed(e);
			}
		}
	}

	/**
	 * Set which Area is to be rendered.
	 *
	 * @param area The Area to render.
	 */
	public void setArea(com.valvaza.Area area) {
		this.area = area;
		// Dropping current keeps no location from the previous area.
		current = null;
		repaint();
	}

	/**
	 * Get the Area being rendered.
	 *
	 * @return The Area being rendered.
	 */
	public com.valvaza.Area getArea() {
		return area;
	}

	/**
	 * Find the topmost AreaLocation that the specified Point is inside of.
	 *
	 * @param p The Point to search with.
	 * @returns The found AreaLocation or null for none.
	 */
	public AreaLocation getAreaLocation(Point p) {
		return getAreaLocation(
			(Vector)area.getLocationsVector().clone(), p);
	}
	
	/*
		Searches only the given list of locations, topmost first, so
		callers can pass in just a portion of the layout.
	*/
	public AreaLocation getAreaLocation(Vector<AreaLocation> locations, Point p) {
		AreaLocation location = null;
		Point point = getScaledPoint(p);
		// Later locations are drawn on top, so the search runs from the end and the first hit is
		// the topmost.
		for (int i = locations.size()-1; i >= 0; i--) {
			AreaLocation loc = locations.elementAt(i);
			// Shapes are tested in the location's own coordinates, hence the offset by its x and
			// y.
			if (loc.getShape().contains(point.x-loc.getX(), point.y-loc.getY())) {
				location = loc;
				break;
			}
		}
		return location;
	}

	public Vector<AreaLocation> getAreaLocations(Vector<AreaLocation> locations, Point p) {
		Vector<AreaLocation> result = new Vector<AreaLocation>();
		Point point = getScaledPoint(p);
		// Collects every hit, topmost first.
		for (int i = locations.size()-1; i >= 0; i--) {
			AreaLocation loc = locations.elementAt(i);
			if (loc.getShape().contains(point.x-loc.getX(), point.y-loc.getY())) {
				result.add(loc);
			}
		}
		return result;
	}
	public void paint(Graphics g) {
		// Painting always goes through the offscreen buffer in update.
		update(g);
	}

	/**
	 * Overrides JComponent.update to render the area through an
	 * offscreen buffer, scaling it when needed.
   */
	public void update(Graphics g) {
		Graphics2D g2 = (Graphics2D)g;

		boolean isScaled = isScaled();
		
		// The buffer is sized on the first paint only. Later size or scale changes keep that first
		// size.
		if (initialized == false) {
    	Dimension dim = getSize();
    	if (isScaled) {
	    	// For example, an 800-pixel panel at scale 200 gets a 400-unit buffer, which is
	    	// stretched back to 800 below.
	    	areaRect = new Rectangle(
	    		(int)Math.round(100.0 * dim.width / scaleX), 
	    		(int)Math.round(100.0 * dim.height / scaleY));
	    } else {
    		areaRect = new Rectangle(dim); 		
    	}
      bi = 
      	(BufferedImage)createImage(areaRect.width, areaRect.height);
      big = bi.createGraphics();
			initialized = true;
		}
		
		// The background is refilled on every paint so earlier drawing does not remain.
		big.setColor(new Color(area.getRGBBackgroundColor()));
		big.fillRect(0, 0, areaRect.width, areaRect.height);

		drawLocations();
		
		if (isScaled) {
			Dimension dim = getSize();
			boolean preserveAlpha = true;
			int imageType = (preserveAlpha) ? 
				BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
			
			BufferedImage bi2 = new BufferedImage(
				dim.width, dim.height, imageType);
			Graphics2D graphics = bi2.createGraphics();
			graphics.setColor(new Color(area.getRGBBackgroundColor()));
			graphics.fillRect(0, 0, dim.width, dim.height);
			if (preserveAlpha) graphics.setComposite(AlphaComposite.Src);
			
			// Stretches the unscaled buffer to the panel's full size.
			graphics.drawImage(bi, 0, 0, dim.width, dim.height, null);
			graphics.dispose();
			
			g2.drawImage(bi2, 0, 0, this);
		} else {
			g2.drawImage(bi, 0, 0, this);
		}
	}

	/**
	 * Draw each location into the offscreen buffered image.
	 */
	protected void drawLocations() {

		// All shapes are drawn before any text, so no later shape covers a label.
		for (AreaLocation location : area.getLocations()) {		
			location.drawGraphic(big);
		}
		
		for (AreaLocation location : area.getLocations()) {		
			location.drawText(big);
		}

	}

	/**
	 * Main method for testing this class.
	 *
	 * @param args The command line arguments.
	 */
	public static void main(String args[]) {
		// Shows an empty area in a window for testing.
		AreaLayout areaLayout = new AreaLayout(new com.valvaza.Area());
		Frame f = new Frame ("AreaLayout");
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing (WindowEvent e) {
				System.exit(0);
			}
		});
		Applet applet = new Applet();
		f.add("Center", applet);
		applet.setLayout(new BorderLayout());
		applet.add(areaLayout);
		f.pack();
		f.setSize(new Dimension(800, 600));
		f.show();
	}
}
