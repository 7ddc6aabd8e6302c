/*
 * Logs a user in against an authentication service, loads that store's area data, then shows a
 * maximized Swing frame whose toolbar drives an AreaLayoutEditor canvas. The constructor runs
 * resource setup, login, store fetch and component building in that order; a cancelled or failed
 * login only hides the frame and leaves store null, which main checks before showing it. Toolbar
 * buttons, the area combo box and mouse releases on the canvas all come back to this object as
 * listener, which keeps the toggles and colour swatches in step with the editor. Saving sends the
 * store's area vector back through a store client built from the id and password captured at
 * login.
 */
package com.valvaza.layout;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.apache.xmlrpc.XmlRpcException;

/**
 *
 * Layout tool for creating and editing Areas.
 *
 */
public class AreaEditor extends JFrame
	implements ActionListener, MouseListener {
	
	private String authenticateServletUrl;
	private String storeServletUrl;
	private String language;
	private ResourceBundle resource;
	
	private String emailAddress;
	
	private Store store;
	/**
	 * Filled only by a successful authenticate(); every StoreClient is built from this id and
	 * storePassword.
	 */
	private long storeId;
	private String storePassword;
	private AreaLayoutEditor areaLayout;
 	private JPanel main;
	private JToolBar toolBar;
	private JMenu menu;
	private JMenuBar menuBar;
	private JButton save;
	private JToggleButton select;
	private JToggleButton rectangle;
	private JToggleButton ellipse;
	private JButton strokeColor;
	private JButton fillColor;
	private JButton toBack;
	private JButton toFront;
	private JComboBox areas;
	private JButton newArea;
	
	public AreaEditor(	String authenticateServletUrl, 
						String storeServletUrl, 
						String language, 
						String emailAddress) {
		this.authenticateServletUrl = authenticateServletUrl;
		this.storeServletUrl = storeServletUrl;
		this.language = language;
		this.emailAddress = emailAddress;
		// Must run before authenticate(), whose error dialogs read their text from resource.
		initResourceBundle();
		if (authenticate()) {
			getStore();
			initComponents();
		} else {
			// The components are never built on this path, so areaLayout and the toolbar fields
			// stay null.
			exitForm(null);
		}
	}
	
	public void initResourceBundle() {
		ResourceBundle.init("AreaEditor", language);
		resource = ResourceBundle.getInstance(language);
	}
	
	private boolean authenticate() {
		boolean authenticated = false;
		AuthenticateClient authenticateClient = new AuthenticateClient();
		Vector result = new Vector();
		boolean cancelled = false;
		try {
			// Repeats the login dialog until the user cancels, shown by a null email address, or
			// the service returns exactly two elements. For example, a wrong password gives a
			// result of another size, the error is shown and the dialog opens again.
			do {
				LoginDialog dialog = 
					new LoginDialog (new JFrame(), true, emailAddress);
				dialog.setLocationRelativeTo(null);
				dialog.setVisible (true);
				dialog.dispose();
				
				cancelled = (dialog.getEmailAddress() == null);
				if (cancelled == false) {
					result = authenticateClient.authenticate (
						authenticateServletUrl, 
						dialog.getEmailAddress(), 
						dialog.getPassword(), 
						"WEBSITE_LOGIN");			
					if (result.size() != 2) {
						JOptionPane.showMessageDialog(
							this, 
							resource.getString("LOGIN_ERROR"), 
							resource.getString("LOGIN"), 
							JOptionPane.ERROR_MESSAGE);
					}
				}
			} while (cancelled == false && result.size() != 2);
			
			if (result.size() == 2) {
				// Element 0 must be a decimal store id; text that is not a number throws
				// NumberFormatException, caught below.
				storeId = Long.parseLong((String)result.elementAt(0));
				storePassword = (String)result.elementAt(1);
				authenticated = true;
			}
		} catch (HeadlessException | IOException | NumberFormatException | XmlRpcException e) {
			// Any service or parsing failure shows one message and ends the login without
			// retrying, so the method returns false.
			JOptionPane.showMessageDialog(
				this, 
				resource.getString("SERVICE_UNAVAILABLE"), 
				resource.getString("LOGIN"), 
				JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}

		return authenticated;
	}
	
	private void getStore() {
		// The store object exists even if the fetch below fails, since that failure is only
		// printed; the editor then opens with whatever the store holds.
		store = new Store(storeId);
		StoreClient storeClient = 
			new StoreClient(Long.toString(storeId), storePassword);
		try {
			storeClient.getAreaData(storeServletUrl, store);
		} catch (IOException | XmlRpcException e) {
			e.printStackTrace();
		}
	}
	
	private void save() {
		StoreClient storeClient = 
			new StoreClient(Long.toString(storeId), storePassword);
		try {
			storeClient.writeAreas(
				storeServletUrl, store, store.getAreasVector());
		} catch (IOException | XmlRpcException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(
				this, 
				resource.getString("WRITE_ERROR"), 
				resource.getString("ERROR"), 
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/** Initializes the Form */
	private void initComponents() {
		
		Toolkit toolkit = getToolkit();
		Dimension wndSize = toolkit.getScreenSize();
		
		Rectangle rect = new Rectangle(wndSize);
		
		// The store's first area is shown at start; an empty store gets a new blank Area that is
		// not in the combo box.
		Area area = store.getAreas().hasMoreElements() ? 
			(Area)store.getAreas().nextElement() : new Area();
		areaLayout = new AreaLayoutEditor(area);
		
 		main = new JPanel(new BorderLayout());
		toolBar = new JToolBar();
		menuBar = new JMenuBar();
		menu = new JMenu();
		save = new JButton();
		select = new JToggleButton();
		rectangle = new JToggleButton();
		ellipse = new JToggleButton();
		strokeColor = new JButton();
		fillColor = new JButton();
		toBack = new JButton();
		toFront = new JButton();
		areas = new JComboBox(store.getAreasVector());
		newArea = new JButton();
		
		// Lets mouseReleased resynchronise the toolbar after each edit on the canvas.
		areaLayout.addMouseListener(this);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});
		
		save.setText("save");
		save.addActionListener(this);
		
		select.setText("select");
		select.addActionListener(this);
		select.setSelected(areaLayout.isSelectMode());
		
		rectangle.setText("rect");
		rectangle.addActionListener(this);
		// Shape type 2 is the rectangle and 1 the ellipse, matching what the toggle handlers pass
		// to setShapeType.
		rectangle.setSelected(areaLayout.getShapeType() == 2);

		ellipse.setText("ellipse");
		ellipse.addActionListener(this);
		ellipse.setSelected(areaLayout.getShapeType() == 1);
		
		strokeColor.setText("line");
		setStrokeColor(areaLayout.getStrokeColor());
		strokeColor.addActionListener(this);
		
		fillColor.setText("fill");
		setFillColor(areaLayout.getFillColor());
		fillColor.addActionListener(this);
		
		toBack.setText("to back");
		toBack.addActionListener(this);
		
		toFront.setText("to front");
		toFront.addActionListener(this);
		
		areas.setSelectedItem(area);
		areas.addActionListener(this);
		
		newArea.setText("new");
		newArea.addActionListener(this);

		toolBar.add(save);
		toolBar.addSeparator();
		toolBar.add(select);
		toolBar.add(rectangle);
		toolBar.add(ellipse);
		toolBar.addSeparator();
		toolBar.add(strokeColor);
		toolBar.add(fillColor);
		toolBar.addSeparator();
		toolBar.add(toBack);
		toolBar.add(toFront);
		toolBar.addSeparator();
		toolBar.add(areas);
		toolBar.add(newArea);
		
		main.setBorder(BorderFactory.createLoweredBevelBorder());
		main.add(areaLayout, BorderLayout.CENTER);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(main, BorderLayout.CENTER);
		
		menu.setText("Menu");
		menuBar.add(menu);
		
		pack();
		// The bounds come from the full screen size read above, and the frame is then maximized to
		// it.
		setBounds(rect);
		setMaximizedBounds(rect);
		setExtendedState(JFrame.MAXIMIZED_BOTH);
		areaLayout.requestFocus();
	}
	
	/** Hides the editor window */
	private void exitForm(WindowEvent evt) {
		hide();
	}
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
			
		// Standalone run against local servlets, unless system properties named as the applet's parameters give other URLs.
		AreaEditor areaEditor = new AreaEditor(
			System.getProperty("AUTHENTICATE_HANDLER_URL", "http://localhost:8080/valvaza/AuthenticateServlet"),
			System.getProperty("STORE_HANDLER_URL", "http://localhost:8080/valvaza/StoreServlet"),
			"US", 
			"user@example.com");
			
		// store is null only when login failed or was cancelled, so the window is shown only after
		// a successful login.
		if (areaEditor.store != null)
			areaEditor.show();
	}
	
	public void actionPerformed(ActionEvent actionEvent) {
		Object obj = actionEvent.getSource();
		if (obj instanceof JToggleButton) {
			// Every toggle first leaves select mode; only the select button turns it back on. Each
			// branch then clears the other two toggles, so one at most stays selected.
			areaLayout.setSelectMode(false);
			if (obj == select) {
				areaLayout.setSelectMode(true);
				rectangle.setSelected(false);
				ellipse.setSelected(false);
			} else if (obj == rectangle) {
				areaLayout.setShapeType(2);
				select.setSelected(false);
				ellipse.setSelected(false);
			} else if (obj == ellipse) {
				areaLayout.setShapeType(1);
				select.setSelected(false);
				rectangle.setSelected(false);
			}
		} else if (obj instanceof JButton) {
			if (obj == save) {
				save();
			} else if (obj == strokeColor) {
				Color newColor = JColorChooser.showDialog (
					this, "Choose Stroke Color", areaLayout.getStrokeColor());
				if (newColor != null) {
					setStrokeColor(newColor);
					areaLayout.setStrokeColor(newColor);
				}
			} else if (obj == fillColor) {
				Color newColor = JColorChooser.showDialog (
					this, "Choose Fill Color", areaLayout.getFillColor());
				if (newColor != null) {
					setFillColor(newColor);
					areaLayout.setFillColor(newColor);
				}
			} else if (obj == toBack) {
				// toBack
				Area area = (Area)areaLayout.getArea();
				// Copies the selection into a fixed list so the loop below walks it while the
				// area's order changes.
				Vector<AreaLocation> selection = new Vector<AreaLocation>();
				for (AreaLocation location : area.getSelections()) {
		    	selection.addElement(location);
				}	
	      // Walks backwards and moves each selected location to index 0, so they keep their
	      // relative order at the back. Example: selections A then B; B goes to 0, then A goes to
	      // 0, giving A, B ahead of the rest. Index 0 is the back because AreaLayout searches from
	      // the end for the topmost hit.
	      for (int i = selection.size()-1; i >= 0; i--) {
	      	AreaLocation location = selection.elementAt(i);
        	area.moveTo(location, 0);
	      }
	      areaLayout.repaint();
			} else if (obj == toFront) {
				// toFront
				Area area = (Area)areaLayout.getArea();
				Vector<AreaLocation> selection = new Vector<AreaLocation>();
				for (AreaLocation location : area.getSelections()) {
		    	selection.addElement(location);
				}	
      	// Removing and re-adding in forward order puts each selected location at the end, the
      	// topmost position, in its original relative order.
      	for (AreaLocation location : selection) {
      		area.remove(location);
        	area.add(location);
	      }
	      areaLayout.repaint();
			} else if (obj == newArea) {
				Area area = new Area();
				AreaPropDialog dialog = 
					new AreaPropDialog (new JFrame(), true, area);
				dialog.setTitle(resource.getString("AREA_PROPS"));	
				dialog.setLocationRelativeTo(null);
				dialog.setVisible (true);
				dialog.dispose();
				// Written only when the properties dialog marked the area as updated. The
				// listeners are attached before write() so they are in place when it runs.
				if (area.isUpdated()) {
					try {
						area.getSerializer(Factory.getInstance()).addWriteListener(store);
						area.getSerializer(Factory.getInstance()).addDeleteListener(store);
						area.getSerializer(Factory.getInstance()).addDeleteListener(area);
						area.getSerializer(Factory.getInstance()).write();
						// setSelectedItem fires the combo box's action event when the selection
						// changes, which the JComboBox branch below handles by switching the
						// canvas.
						areas.setSelectedItem(area);
						areaLayout.repaint();
					} catch (SQLException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(
							this, 
							resource.getString("WRITE_ERROR"), 
							resource.getString("ERROR"), 
							JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		} else if (obj instanceof JComboBox) {
			if (obj == areas) {
				areaLayout.setArea((com.valvaza.layout.Area)areas.getSelectedItem());
				areaLayout.repaint();
			}
		}
		// Runs after every action so the canvas gets keyboard focus back from the toolbar or a
		// dialog.
		areaLayout.requestFocus();
	}
	
	public void mouseClicked(MouseEvent mouseEvent) {}
	public void mouseEntered(MouseEvent mouseEvent) {}
	public void mouseExited(MouseEvent mouseEvent) {}
	public void mousePressed(MouseEvent mouseEvent) {}
	/**
	 * After a mouse release on the canvas, select is cleared and the shape toggles and colour
	 * swatches are reread from the editor's current state.
	 */
	public void mouseReleased(MouseEvent mouseEvent) {
		select.setSelected(false);
		rectangle.setSelected(
			areaLayout.getShapeType() == 2);
		ellipse.setSelected (areaLayout.getShapeType() == 1);
		setStrokeColor(areaLayout.getStrokeColor());
		setFillColor(areaLayout.getFillColor());
	}
	
	/**
	 * The swatch shows the colour as its background; the text is white only for exact black and
	 * black otherwise, so a dark navy still gets black text. color must not be null, since equals
	 * is called on it.
	 */
	private void setFillColor(Color color) {
		fillColor.setBackground(color);
		if (color.equals(Color.BLACK)) {
			fillColor.setForeground(Color.WHITE);
		} else {
			fillColor.setForeground(Color.BLACK);
		}
		
	}

	private void setStrokeColor(Color color) {
		strokeColor.setBackground(color);
		if (color.equals(Color.BLACK)) {
			strokeColor.setForeground(Color.WHITE);
		} else {
			strokeColor.setForeground(Color.BLACK);
		}
		
	}
}
