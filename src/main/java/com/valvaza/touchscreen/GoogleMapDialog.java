/*
 * Shows a modal dialog with an embedded web map built from store parameters, and reads back the
 * values the page computes. showMap and showDirections check the configuration and address fields,
 * build a query URL, load the fetched content into the WebViewControl and block in setVisible
 * until the dialog closes. Each load registers a state listener; when a load succeeds, a
 * background thread polls the page's script functions for location, directions and zone KML. In
 * delivery mode the KML polygons become zone buttons showing a delivery charge. The chosen button
 * is kept in zone, which getZone and getDeliveryCharge read after the dialog has closed.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.XmlUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Callers read the results through the getters after setVisible returns, because the static
 * factories open it as a modal dialog.
 */
public class GoogleMapDialog extends JDialog implements ActionListener
{
	protected JPanel buttons;
	protected JPanel panel;
	/**
	 * Closes the dialog without choosing a zone; checkState removes it when the dialog is in
	 * delivery mode.
	 */
	protected Button okBtn;
	protected Button otherBtn;
	
	protected Font font = null;
	protected User user = null;
	protected String url = null;
	protected WebViewControl webViewControl = null;
	/**
	 * Button whose ZoneInfo source is the selected zone; it stays null until a zone button or the
	 * other path picks one.
	 */
	protected Button zone = null;
	/**
	 * KML text read from the page; the polling thread sets it back to null once it finishes.
	 */
	protected String kml = null;
	/**
	 * Stays null until the page reports it is done; the polling loop uses it as its stop flag. It
	 * holds Double.toString text.
	 */
	protected String latitude = null;
	protected String longitude = null;
	protected String directions = null;
	/**
	 * When true, the OK button is removed and KML polygons are turned into zone buttons.
	 */
	protected boolean delivery = false;
	
	protected ResourceBundle resource = ValvaZa.getResourceBundle();
	
	public GoogleMapDialog(Frame parent, User user, boolean delivery, boolean modal, Font font, final double maxWidth)
	{
		super(parent, modal);
		initComponents(user, delivery, font, maxWidth);
	}

	private void initComponents(User user, boolean delivery, Font font, final double maxWidth)
	{
        BorderLayout layout = new BorderLayout();
        JPanel buttonPanel = new JPanel(new BorderLayout());

        // With DO_NOTHING_ON_CLOSE, closing the window goes through selectOther, so the window
        // only closes this way for users granted VOID_DELIVERY_CHARGE.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent evt)
            {
            	selectOther();
            }
        });

        this.font = font;
        this.user = user;
        this.delivery = delivery;
        panel = new JPanel(new BorderLayout());
        
        // The no-argument GridLayout puts every button in one row; processKml switches to several
        // rows once the count exceeds the configured number of columns.
        buttons = new JPanel(new GridLayout());
        
        layout.setVgap(2);
        getContentPane().setLayout(layout);

        okBtn = new Button(this, "OK");
        okBtn.setFont(font);
        okBtn.addActionListener(this);
        buttons.add(okBtn);
        
        // Not added to the panel here; processKml adds it after the zone buttons, so it only
        // appears in the delivery flow once KML has been read.
        otherBtn = new Button(this, "OTHER");
        otherBtn.setFont(font);
        otherBtn.addActionListener(this);
        buttonPanel.add(buttons, BorderLayout.CENTER);

        // Uses the configured font rather than the font parameter.
        webViewControl = WebViewControl.getInstance(new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));
        webViewControl.setDisableView(true);
        
        panel.add(webViewControl, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(panel, BorderLayout.CENTER);

        setResizable(false);
        
        pack();
	}
	
	public String getKml()
	{
		return(kml);
	}

	public String getLatitude()
	{
		return(latitude);
	}
	
	public String getLongitude()
	{
		return(longitude);
	}
	
	public String getDirections()
	{
		return(directions);
	}
	
	/**
	 * Each load method calls checkState afterwards so that completion of the new page is detected.
	 */
	public void loadUrl(String url)
	{
		webViewControl.loadURL(url);
		checkState();
	}
	
	public void loadContent(String content)
	{
		webViewControl.loadContent(content);
		checkState();
	}
	
	public void loadContent(String content, String contentType)
	{
		webViewControl.loadContent(content, contentType);
		checkState();
	}
	
	/**
	 * In delivery mode this removes OK, then registers the listener on the JavaFX thread, because
	 * WebEngine and its load worker must be accessed there.
	 */
	private void checkState()
	{
		if (delivery)
			removeOkBtn();
		
		Platform.runLater(new Runnable() 
		{					
			@Override
			public void run()
			{
				webViewControl.getWebEngine().getLoadWorker().stateProperty().addListener(stateChangeListener);
			}
		});					
	}
	
	public void disableGoButton(boolean disable)
	{
		webViewControl.disableGoButton(disable);
	}
	
	@Override
	public void actionPerformed(ActionEvent actionEvent)
    {
        Object obj = actionEvent.getSource();

        // OK closes the dialog without touching zone, so getZone returns null unless a zone was
        // set earlier.
        if (obj == okBtn)
        {
            setVisible(false);
            
            dispose();
        }
        else if (obj == otherBtn)
        {
        	selectOther();
        }
        else if (obj instanceof Button)
        {
        	zone = (Button)obj;
            setVisible(false);

            dispose();
        }
    }

	/**
	 * Only users with VOID_DELIVERY_CHARGE get a result here. The store's DELIVERY_CHARGE
	 * parameter (0 when absent) and its label go to Input.getAmount. That result is formatted and
	 * stored as the info of a zone named after the OTHER button's text, and getDeliveryCharge
	 * later parses the charge back from that text.
	 */
	private void selectOther()
	{        	
		if (ValvaZa.isGranted(user, "VOID_DELIVERY_CHARGE"))
    	{
        	zone = new Button(new ZoneInfo(otherBtn.getText(), Formatter.formatAmount(Input.getAmount(Long.valueOf((ValvaZa.getStore().getParam("DELIVERY_CHARGE") == null) ? 0 : Long.parseLong(ValvaZa.getStore().getParam("DELIVERY_CHARGE"))), resource.getString("DELIVERY_CHARGE")))));
            setVisible(false);

            dispose();
    	}
	}
	
	public void removeOkBtn()
	{
		buttons.remove(okBtn);
	}
    
	/**
	 * Reacts only to SUCCEEDED; the other load states are ignored.
	 */
	ChangeListener<Worker.State> stateChangeListener = new ChangeListener<Worker.State>() {
        @Override public void 
        	changed(ObservableValue<? extends Worker.State> observableValue, Worker.State state, Worker.State newValue) {
            if (newValue.equals(Worker.State.SUCCEEDED)) {
            	checkDoneLoading();
            }
        }
    };
    
    private void checkDoneLoading()
    {        	
    	// Does nothing unless it is called on the JavaFX thread, where the listener fires. The
    	// polling runs on a new thread so that its sleeps never block that thread.
    	if (Platform.isFxApplicationThread())
    	{
    		new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// 120 tries at 500 ms each give the page up to about 60 seconds.
						int maxTries = 120;
						
						// Poll the page every half second until it reports a location
						while ((maxTries > 0) && (latitude == null) && (webViewControl.isShowing()))
						{
							// The scripts must run on the JavaFX thread, so every try queues a
							// task; the fields it writes are checked by the loop on its next pass.
							Platform.runLater(new Runnable()
							{
								@Override
								public void run()
								{
									// Rechecks latitude because tasks queued earlier can still run
									// after one of them has already filled in the values.
									if ((latitude == null) && ((Boolean)webViewControl.getWebEngine().executeScript("isDone()") == true))
									{
										// If getKml fails, kml stays null and no zone buttons are
										// built.
										try
										{
											kml = (String)webViewControl.getWebEngine().executeScript("getKml()");						
										}	
										catch (Exception e)
										{
										}
										
										directions = (String)webViewControl.getWebEngine().executeScript("getDirections()");						
										longitude = ((Double)webViewControl.getWebEngine().executeScript("getLongitude()")).toString();
										// Latitude is written last, so when the loop sees it set,
										// kml, directions and longitude are already filled in.
										latitude = ((Double)webViewControl.getWebEngine().executeScript("getLatitude()")).toString();
									}									
								}
							});
							
							maxTries--;
							
							Thread.sleep(500);
						}
						
						// The loop also ends when the view stops showing or the tries run out; KML
						// is only turned into buttons in delivery mode.
						if ((kml != null) && (delivery))
							processKml(kml);
						
						kml = null;
					}
					catch (InterruptedException e)
					{
					}
				}
			}).start();
    	}
    }
    
    /**
     * Runs on the JavaFX thread, since executeScript is called for each polygon. It removes the
     * listener first so that a later load does not start another poll. The parser refuses DOCTYPE
     * declarations and leaves entity references unexpanded.
     */
    private void processKml(String kml)
    {    			
		Platform.runLater(new Runnable()
		{					
			@Override
			public void run()
			{
				webViewControl.getWebEngine().getLoadWorker().stateProperty().removeListener(stateChangeListener);
				
				ByteArrayInputStream in = new ByteArrayInputStream(kml.getBytes());
				
				try
				{
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					factory.setExpandEntityReferences(false);
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(in);
					Element root = document.getDocumentElement();
					Element doc = XmlUtils.getChildElement(root, "Document");
					Element folder = XmlUtils.getChildElement(doc, "Folder");
					
					// Placemarks are read from Document/Folder when a Folder exists and from
					// Document directly otherwise.
					Vector placemarks = XmlUtils.getChildElements(folder == null ? doc : folder, "Placemark");
					Enumeration e = placemarks.elements();
					
					while (e.hasMoreElements())
					{
						Element p = (Element)e.nextElement();
						String name = XmlUtils.getValue(p, "name");
						
						// Only placemarks with a Polygon become zones; the page's
						// polygonContainsLocation decides which zone gets the check mark.
						if (XmlUtils.getChildElement(p, "Polygon") != null)
						{
							// Escape the name so it stays a single JavaScript string literal
							String scriptName = (name == null) ? "null" : name.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
							// A missing name is passed as the JavaScript literal null rather than
							// as a quoted string.
							addZoneButton(name, XmlUtils.getValue(p, "description"), (Boolean)webViewControl.getWebEngine().executeScript("polygonContainsLocation(\"" + scriptName + "\")"));
						}
					}
					
					// The buttons from addZoneButton were queued on the Swing event thread before
					// this task, so OTHER always ends up after them.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
					        int cols = Configuration.getZoneButtonsCols();
					        
							buttons.add(otherBtn);
					        
							// For example, with 4 columns and 6 buttons, rows = ceil(6/4) = 2,
							// giving a 2×4 grid; with 4 or fewer buttons the single row stays.
							if (buttons.getComponentCount() > cols)
					        {
					        	int rows = (int)Math.ceil((double)buttons.getComponentCount()/(double)cols);
					        	buttons.setLayout(new GridLayout(rows, cols));
					        }
							
							panel.revalidate();
						}
					});
				}
				catch (ParserConfigurationException | SAXException | IOException ex)
				{
					ex.printStackTrace();
				}						
			}
		});					
    }
    
    /**
     * Builds the button on the Swing event thread. Its label shows the zone name and the charge
     * parsed from info, and a check mark when selected is true.
     */
    public void addZoneButton(final String name, final String info, final boolean selected)
    {
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				ZoneInfo zoneInfo = new ZoneInfo(name, info);
				Button button = new Button(zoneInfo);
				
				button.setText("<html>" + zoneInfo.getName() + "<br><font size=-1 color=#" + Formatter.convertToHex(Color.BLACK) + ">" + resource.getString("DELIVERY_CHARGE") + ": " + Formatter.formatAmount(getDeliveryCharge(zoneInfo).longValue()) + "</font></html>");
				button.setFont(font);
				button.setIcon(new ImageIcon(getClass().getResource((selected) ? "images/checkmark.gif" : "images/blank.gif")));
				button.addActionListener(GoogleMapDialog.this);

				buttons.add(button);
				panel.revalidate();
			}
		});    	
    }
    
    /**
     * Returns null after the dialog is closed with OK or before any zone is chosen.
     */
    public String getZone()
    {
    	return (zone == null) ? null : ((ZoneInfo)zone.getSource()).getName();
    }
    
    public Long getDeliveryCharge()
    {
    	return (zone == null) ? null : getDeliveryCharge((ZoneInfo)zone.getSource());
    }
    
    /**
     * Keeps only digits, dots and commas from the info text before parsing; for example, "Fee:
     * $3.50" becomes "3.50". Null info counts as a charge of 0.
     */
    private Long getDeliveryCharge(ZoneInfo zoneInfo)
    {
    	if (zoneInfo.getInfo() == null)
    		return Long.valueOf(0);
    	
    	return Formatter.parseAmount(zoneInfo.getInfo().replaceAll("[^0-9.,]+", ""));
    }

    /**
     * Holds a zone's name and its description text and serves as the source object of a zone
     * Button.
     */
    private class ZoneInfo
    {
    	private final String name;
    	private final String info;
    	
    	public ZoneInfo(String name, String info)
    	{
    		this.name = name;
    		this.info = info;
    	}

		public String getName()
		{
			return name;
		}

		public String getInfo()
		{
			return info;
		}
    }
    
    /**
     * Takes the address fields from the customer and delegates to the overload below.
     */
    public static String showDirections(Store store, User user, Customer customer)
    {
    	return showDirections(store, user, customer.getAddress(), customer.getCity(), customer.getState(), customer.getPostalCode());
    }
    
    /**
     * Needs the GOOGLE_MAP_URL, GOOGLE_API_KEY and GOOGLE_MAP_DIRECTIONS_URL parameters and at
     * least one non-empty address field; otherwise it shows a message and returns null. The route
     * starts at the store and ends at the customer. Commas join the separately encoded parts.
     */
    public static String showDirections(Store store, User user, String address, String city, String state, String zip)
    {
    	String result = null;
    	ResourceBundle resource = ValvaZa.getResourceBundle();
    	
    	if ((store.getParam("GOOGLE_MAP_URL") != null) && (store.getParam("GOOGLE_API_KEY") != null) && (store.getParam("GOOGLE_MAP_DIRECTIONS_URL") != null))
    	{
    		if (((address != null) && (address.length() != 0)) || ((city != null) && (city.length() != 0)) || ((state != null) && (state.length() != 0)) || ((zip != null) && (zip.length() != 0)))
        	{
        		try
    	        {
    	        	StringBuilder url = new StringBuilder();

    	        	url.append(store.getParam("GOOGLE_MAP_DIRECTIONS_URL"));
    	        	url.append("?key=");
    	        	url.append(store.getParam("GOOGLE_API_KEY"));
    				url.append("&start=").append(URLEncoder.encode(store.getAddress(), "UTF-8"));
    				url.append(",").append(URLEncoder.encode(store.getCity(), "UTF-8"));
    				url.append(",").append(URLEncoder.encode(store.getState(), "UTF-8"));
    				url.append(",").append(URLEncoder.encode(store.getPostalCode(), "UTF-8"));
    				url.append("&end=").append(URLEncoder.encode((address == null) ? "" : address, "UTF-8"));
    				url.append(",").append(URLEncoder.encode((city == null) ? "" : city, "UTF-8"));
    				url.append(",").append(URLEncoder.encode((state == null) ? "" : state, "UTF-8"));
    				url.append(",").append(URLEncoder.encode((zip == null) ? "" : zip, "UTF-8"));
    				
    				if (store.getParam("GOOGLE_MAP_ZOOM") != null)
    				{
    					url.append("&zoom=");
    					url.append(store.getParam("GOOGLE_MAP_ZOOM"));
    				}
    				
    				if (store.getParam("GOOGLE_MAP_TYPE_ID") != null)
    				{
    					url.append("&mapTypeId=");
    					url.append(store.getParam("GOOGLE_MAP_TYPE_ID"));
    				}
    				
        			// Boolean.parseBoolean yields false for null or any text other than "true"
        			// (case ignored), so a missing parameter leaves the flag out.
        			if (Boolean.parseBoolean(store.getParam("GOOGLE_MAP_AVOID_HIGHWAYS")))
        				url.append("&avoidHighways=true");
        			
        			if (Boolean.parseBoolean(store.getParam("GOOGLE_MAP_AVOID_TOLLS")))
        				url.append("&avoidTolls=true");
        			
        			if (Boolean.parseBoolean(store.getParam("GOOGLE_MAP_SHOW_TRAFFIC")))
        				url.append("&showTraffic=true");    	
        	        
    	        	// Opened with delivery false, so it has no zone buttons. Because the dialog is
    	        	// modal, setVisible blocks until it closes.
    	        	GoogleMapDialog dialog = new GoogleMapDialog(ValvaZa.getInstance(), user, false, true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), 0.95 * ValvaZa.getUsableSize().getWidth());
    				dialog.setTitle(resource.getString("GET_DIRECTIONS"));
    				dialog.setSize((int)(0.95 * ValvaZa.getUsableSize().getWidth()), (int)(0.95 * ValvaZa.getUsableSize().getHeight()));
    				dialog.setLocationRelativeTo(null);
    				dialog.disableGoButton(true);
    				// The page comes from WebViewControl.getContent for the built URL and is
    				// loaded as content; an IOException there shows SERVER_COMM_ERROR instead.
    				dialog.loadContent(WebViewControl.getContent(url.toString()).toString());
    				dialog.setVisible(true);
    				// The fields survive dispose, so getDirections still works afterwards.
    				dialog.dispose();
    				
    				// Stays null if the page never reported done within the polling window.
    				result = dialog.getDirections();    				
    	        }	        
    	        catch (IOException e)
    	        {
    	        	e.printStackTrace();
    	        	
    	            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("SERVER_COMM_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), "", 0, 40, 3);
    	        }
        	}
    		else
    		{
            	OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ADDRESS_FIELDS_MISSING"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("GET_DIRECTIONS"), 0, 40, 3);
    		}
    	}
    	else
    	{
        	OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("GOOGLE_API_FIELDS_MISSING"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("GET_MAP"), 0, 40, 3);
    	}
    	
    	return result;
    }

    public static GoogleMapDialog showMap(Store store, User user, Customer customer, boolean delivery, boolean getDirections)
    {
    	return showMap(store, user, customer.getAddress(), customer.getCity(), customer.getState(), customer.getPostalCode(), customer.getLatitude(), customer.getLongitude(), delivery, getDirections);
    }
    
    /**
     * Needs only the map URL and key. It returns the closed dialog so that callers can read the
     * zone, charge and coordinates, or null when configuration or address fields are missing or
     * fetching fails.
     */
    public static GoogleMapDialog showMap(Store store, User user, String address, String city, String state, String zip, String latitude, String longitude, boolean delivery, boolean getDirections)
    {
    	GoogleMapDialog dialog = null;
    	ResourceBundle resource = ValvaZa.getResourceBundle();
    	
    	if ((store.getParam("GOOGLE_MAP_URL") != null) && (store.getParam("GOOGLE_API_KEY") != null))
    	{    		
    		if (((address != null) && (address.length() != 0)) || ((city != null) && (city.length() != 0)) || ((state != null) && (state.length() != 0)) || ((zip != null) && (zip.length() != 0)))
        	{
        		try
    	        {
    	        	StringBuilder url = new StringBuilder();

    	        	url.append(store.getParam("GOOGLE_MAP_URL"));
    	        	url.append("?key=");
    	        	url.append(store.getParam("GOOGLE_API_KEY"));
    	        	
    	        	// Coordinates are sent only when they are known.
    	        	if (latitude != null)
    	        		url.append("&latitude=").append(URLEncoder.encode(latitude, "UTF-8"));
    	        	
    	        	if (longitude != null)
    	        		url.append("&longitude=").append(URLEncoder.encode(longitude, "UTF-8"));
    				
    				// The store address is sent only when directions are requested.
    				if (getDirections)
    				{
    					url.append("&store_address=").append(URLEncoder.encode(store.getAddress(), "UTF-8"));
    					url.append(",").append(URLEncoder.encode(store.getCity(), "UTF-8"));
    					url.append(",").append(URLEncoder.encode(store.getState(), "UTF-8"));
    					url.append(",").append(URLEncoder.encode(store.getPostalCode(), "UTF-8"));
    				}
    				
    				url.append("&address=").append(URLEncoder.encode((address == null) ? "" : address, "UTF-8"));
    				// Here each separator is encoded together with its part; for example, city
    				// "Rome" appends "%2C+Rome".
    				url.append(URLEncoder.encode(", " + ((city == null) ? "" : city), "UTF-8"));
    				url.append(URLEncoder.encode(", " + ((state == null) ? "" : state), "UTF-8"));
    				url.append(URLEncoder.encode(", " + ((zip == null) ? "" : zip), "UTF-8"));
    				
    				if (store.getParam("GOOGLE_MAP_ZOOM") != null)
    				{
    					url.append("&zoom=");
    					url.append(store.getParam("GOOGLE_MAP_ZOOM"));
    				}
    				
    				if (store.getParam("GOOGLE_MAP_TYPE_ID") != null)
    				{
    					url.append("&mapTypeId=");
    					url.append(store.getParam("GOOGLE_MAP_TYPE_ID"));
    				}    				
    				
    				// Only showMap passes the KML id that the page uses for delivery zones.
    				if (store.getParam("GOOGLE_MAP_KML_MSID") != null)
    				{
    					url.append("&kmlMsid=");
    					url.append(store.getParam("GOOGLE_MAP_KML_MSID"));
    				}
    				
        			if (Boolean.parseBoolean(store.getParam("GOOGLE_MAP_AVOID_HIGHWAYS")))
        				url.append("&avoidHighways=true");
        			
        			if (Boolean.parseBoolean(store.getParam("GOOGLE_MAP_AVOID_TOLLS")))
        				url.append("&avoidTolls=true");
        			
        			if (Boolean.parseBoolean(store.getParam("GOOGLE_MAP_SHOW_TRAFFIC")))
        				url.append("&showTraffic=true");

    	        	// delivery is passed through, so checkState removes OK and the KML turns into
    	        	// zone buttons.
    	        	dialog = new GoogleMapDialog(ValvaZa.getInstance(), user, delivery, true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), 0.95 * ValvaZa.getUsableSize().getWidth());
    				dialog.setTitle(resource.getString("GET_MAP"));
    				dialog.setSize((int)(0.95 * ValvaZa.getUsableSize().getWidth()), (int)(0.95 * ValvaZa.getUsableSize().getHeight()));
    				dialog.setLocationRelativeTo(null);
    				dialog.disableGoButton(true);
    				dialog.loadContent(WebViewControl.getContent(url.toString()).toString());
    				dialog.setVisible(true);
    				dialog.dispose();	        	
    	        }	        
    	        catch (IOException e)
    	        {
    	        	e.printStackTrace();
    	        	
    	            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("SERVER_COMM_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), "", 0, 40, 3);
    	        }
        	}
    		else
    		{
            	OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ADDRESS_FIELDS_MISSING"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("GET_MAP"), 0, 40, 3);
    		}
    	}
    	else
    	{
        	OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("GOOGLE_API_FIELDS_MISSING"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("GET_MAP"), 0, 40, 3);
    	}
    	
    	return dialog;
    }
    
	/**
	 * Detaches the listener on the JavaFX thread and loads an empty page into the view before the
	 * normal Swing dispose.
	 */
	@Override
	public void dispose()
    {
		if (webViewControl != null)
		{
			Platform.runLater(new Runnable() 
			{					
				@Override
				public void run()
				{
					webViewControl.getWebEngine().getLoadWorker().stateProperty().removeListener(stateChangeListener);
				}
			});					
			
			webViewControl.loadContent("<html></html>");
		}
		
		super.dispose();
    }
}
