/*
 * Builds the touchscreen login screen and turns three kinds of input into a chosen user: digits
 * typed on a numeric pad, a magnetic card swipe, and a biometric match delivered as an action
 * event. The swipe and biometric paths, and the pad's enter key, end in a programmatic click of
 * the login button. That button reports to the outer listener passed to the constructor, which can
 * then call isAuthenticated and getUser. The employeeNumber buffer and the track1Data and user
 * fields are the state these paths share; isAuthenticated reads them in a fixed priority, and
 * clear resets them. Calling release detaches the screen from the card reader and stops biometric
 * identification.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.CardReadListener;
import com.d2asystems.device.MagneticReader;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.touchscreen.digitalpersona.Identification;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Acts as its own card-read, mouse and action listener so that swipes, screen clicks and numpad
 * keys all land in this one object.
 */
public class LoginControl extends JPanel implements CardReadListener, MouseListener, ActionListener, ReleasableControl
{

	protected JPanel loginPanel;
	protected JPanel clockInOutPanel;
	protected JPanel supportPanel;
	protected JPanel agePanel;
	protected JPanel logoPanel;
	protected JPanel partnersLogoPanel;
	protected JPanel exitPanel;

	protected JPasswordField password;

	protected Button login;
	protected Button clockIn;
	protected Button breakBtn;
	protected Button clockOut;
	protected Button exit;

	protected Store store;
	protected User user = null;
	/**
	 * Raw track 1 from the latest swipe, held until isAuthenticated reads it and sets it back to
	 * null.
	 */
	protected String track1Data = null;
	protected Profile profile = Profile.getInstance();

	protected Font font = null;
	protected ActionListener listener = null;
	/**
	 * Set only by isAuthenticated, so it reports whether the last authentication came from a card
	 * rather than from typed digits or a fingerprint.
	 */
	protected boolean swiped = false;
	/**
	 * Also decides whether the login button and the numpad are enabled outside the short windows
	 * in which a swipe or a match clicks login.
	 */
	protected boolean employeeNumberLogin = false;
	/**
	 * Digits typed on the numpad; the password field never shows them, only a mask as long as this
	 * buffer.
	 */
	protected StringBuffer employeeNumber = new StringBuffer();

	protected ResourceBundle resource = ValvaZa.getResourceBundle();

	protected MagneticReader cardReader = null;
	protected boolean showLogoOnRight = false;
	protected Identification identification = null;

	/**
	 * Builds no components and leaves every component field null; a subclass using it must call
	 * initComponents itself.
	 */
	protected LoginControl()
	{

	}

	public LoginControl(Store store, MagneticReader cardReader, ActionListener listener)
	{
		this(store, cardReader, new Font("Dialog", Font.BOLD, 24), listener);
	}

	public LoginControl(Store store,
						MagneticReader cardReader,
						Font font,
						ActionListener listener)
	{
		initComponents(store, cardReader, font, listener);
	}

	protected void initComponents(Store store,
								  MagneticReader cardReader,
								  Font font,
								  ActionListener listener)
	{

		// Boolean.parseBoolean yields false for null or any text other than "true" (ignoring
		// case), so a missing parameter turns the module off.
		boolean moduleTimeAttendance = Boolean.parseBoolean(store.getParam("MODULE_TIME_ATTENDANCE"));
		boolean moduleCustomerAccounts = Boolean.parseBoolean(store.getParam("MODULE_CUSTOMER_ACCOUNTS"));
		boolean moduleSacoa = Boolean.parseBoolean(store.getParam("MODULE_SACOA"));

		if (cardReader != null)
		{
			this.cardReader = cardReader;
			// Swipes are delivered to read; release removes this listener again.
			cardReader.addExclusiveCardReadListener(this);
		}

		if (ValvaZa.getBiometricReader() != null)
		{
			// Started at once; matches come back through actionPerformed as events whose source is
			// a User and whose command is "FMD".
			identification = new Identification(store, ValvaZa.getBiometricReader(), this);
			identification.start();
		}

		this.store = store;
		this.font = font;
		this.listener = listener;

		loginPanel = new JPanel(new GridBagLayout());
		clockInOutPanel = new JPanel(new FlowLayout());
		supportPanel = new JPanel(new FlowLayout());
		agePanel = new JPanel(new FlowLayout());
		logoPanel = new JPanel(new FlowLayout());
		partnersLogoPanel = new JPanel();
		exitPanel = new JPanel(new FlowLayout());

		password = new JPasswordField();

		login = new Button(this);
		clockIn = new Button(this, "CLOCK_IN");
		breakBtn = new Button(this, "BREAK");
		clockOut = new Button(this, "CLOCK_OUT");
		exit = new Button(this, "EXIT");

		employeeNumberLogin = Boolean.parseBoolean(store.getParam("EMPLOYEE_NUMBER_LOGIN"));

		addMouseListener(this);

		setLayout(new BorderLayout());

		setOpaque(false);

		login.setKey("LOGIN");
		login.setFont(font);
		// Disabled unless employee number login is on; the swipe and fingerprint paths enable it
		// only for the duration of one click.
		login.setEnabled(employeeNumberLogin);
		// Login, clock in and clock out go straight to the outer listener, whereas break and exit
		// pass through actionPerformed so identification can be paused around them.
		login.addActionListener(listener);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);

		// In TableLayout, -2 means preferred size and -1 means fill, so the odd-indexed cells hold
		// content and the 5 pixel tracks are gaps. Constraint strings below read
		// "column,row,hAlign,vAlign" or "col1,row1,col2,row2,hAlign,vAlign".
		double[][] size =    {{5, -2, 5, -2, 5, -1, 5, -2,	5},		// Columns
						{5, -2, 5, -2, 5, -1, 5, -2, 5, -2,	5}};		// Rows

		JPanel main = new JPanel();
		TableLayout layout = new TableLayout(size);

		// Only screens wider than 1000 pixels get the right-hand logo strip drawn by paint.
		showLogoOnRight = ValvaZa.getUsableSize().width > 1000;
		// Replaces the empty GridBag panel created above; getLoginPanel also configures the
		// password field and the numpad.
		loginPanel = getLoginPanel();
		setBackground(Color.WHITE);
		loginPanel.setBackground(Color.WHITE);
		clockInOutPanel.setBackground(Color.WHITE);
		supportPanel.setBackground(Color.WHITE);
		agePanel.setBackground(Color.WHITE);
		logoPanel.setOpaque(false);
		partnersLogoPanel.setOpaque(false);
		exitPanel.setBackground(Color.WHITE);

		clockIn.setFont(font);
		clockIn.setEnabled(!ValvaZa.isDemoMode());
		clockIn.addActionListener(listener);

		breakBtn.setFont(font);
		breakBtn.setEnabled(!ValvaZa.isDemoMode());
		// Break and exit report to this class, unlike the clock-in and clock-out buttons.
		breakBtn.addActionListener(this);

		clockOut.setFont(font);
		clockOut.setEnabled(!ValvaZa.isDemoMode());
		clockOut.addActionListener(listener);

		exit.setFont(font);
		exit.addActionListener(this);

		clockInOutPanel.add(clockIn);
		clockInOutPanel.add(breakBtn);
		clockInOutPanel.add(clockOut);

		JLabel support = new JLabel(resource.getString("SUPPORT_NUMBER"));
		support.setFont(font);

		supportPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
		supportPanel.add(support);

		exitPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));
		exitPanel.add(exit);

		logoPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 10));

		main.setOpaque(false);
		main.setLayout(layout);

		main.add(supportPanel, "1,1,L,T");
		main.add(exitPanel, "1,3,L,T");

		// The store logo is added only for a non-empty file name; any exception while building it
		// is printed, and the screen continues without the logo.
		if (store.getLogoFilename() != null && !store.getLogoFilename().isEmpty())
		{
			try
			{
				JLabel logoLbl = new JLabel();

				ImageIcon logo = new ImageIcon(store.getLogoFullPath());
				logoLbl.setIcon(logo);
				logoPanel.add(logoLbl);
				// Spans columns 3 to 7 and rows 1 to 3 along the top.
				main.add(logoPanel, "3,1,7,3,L,T");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (ValvaZa.isDemoMode())
		{
			JPanel demoPanel = ValvaZa.getDemoPanel();
			demoPanel.setBackground(Color.WHITE);
			// In demo mode the demo panel takes row 1, so the login panel is pushed down to start
			// at row 3.
			main.add(demoPanel, "5,1,C,C");
			main.add(loginPanel, "5,3,5,7,C,C");
		}
		else
		{
			main.add(loginPanel, "5,1,5,7,C,C");
		}

		// Shows the clock buttons when time attendance is on, unless clocking is restricted to
		// biometrics and no biometric reader is present.
		if (moduleTimeAttendance && (!Boolean.parseBoolean(store.getParam("CLOCK_IN_OUT_BIOMETRICS_ONLY")) || ValvaZa.getBiometricReader() != null) )
		{
			main.add(clockInOutPanel, "5,9,C,C");
		}

		if (Boolean.parseBoolean(store.getParam("MESSAGE_VIEWER_ON_LOGIN")))
		{
			//show message viewer on left panel
			JScrollPane messageView = MessageViewer.getMessageView(store, new Color(255, 255, 200));
			Dimension viewDimension = messageView.getPreferredSize();

			// Caps the width at a third of the usable width and fits the height under the clock,
			// exit and support panels with 10 pixels to spare. For example, with a usable width of
			// 1280, a preferred width of 600 becomes 426.
			viewDimension.setSize(viewDimension.width > (ValvaZa.getUsableSize().width / 3) ? (ValvaZa.getUsableSize().width / 3) : viewDimension.width,
								  ValvaZa.getUsableSize().height - clockInOutPanel.getPreferredSize().height - exitPanel.getPreferredSize().height - supportPanel.getPreferredSize().height - 10);
			messageView.setPreferredSize(viewDimension);
			messageView.setMaximumSize(viewDimension);

			main.add(messageView, "1,5,1,7,C,T");
		}

		if (Configuration.getBooleanParam(ValvaZa.getTerminal(), store, "TS_ONE_TOUCH_LOGIN"))
		{
			Vector loginButtons = new Vector();

			// The TreeSet orders the cashed-in users by their natural ordering and drops
			// duplicates before one-touch buttons are made.
			TreeSet users = new TreeSet( store.getCashedInUsers(ValvaZa.getTerminal()) );
			Iterator usersIter = users.iterator();

			while (usersIter.hasNext())
			{
				// This local variable hides the user field; the field itself is left unchanged
				// here.
				User user = (User)usersIter.next();
				if (user.isGranted("ONE_TOUCH_LOGIN"))
				{
					// Each button carries its User, and its click goes directly to the outer
					// listener.
					Button button = new Button(user.getName(), user);

					button.setFont(font);
					button.addActionListener(listener);

					loginButtons.addElement(button);
				}
			}

			// The button area is added only when at least one user holds the ONE_TOUCH_LOGIN
			// grant.
			if ( loginButtons.size() > 0 )
			{
				ButtonControl loginButtonControl = new ButtonControl(loginButtons, font, 1, ValvaZa.getUsableSize().getWidth(), 500);

				loginButtonControl.setBackground(Color.WHITE);

				main.add(loginButtonControl, "3,5,3,7,C,T");
			}
		}

		if (store.getParam("AGE_VERIFICATION") != null && store.getParam("AGE_VERIFICATION").length() > 0)
		{
			// A non-numeric value throws NumberFormatException out of the constructor; zero or a
			// negative value skips the label.
			int age = Integer.parseInt(store.getParam("AGE_VERIFICATION"));

			if (age > 0)
			{
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
				Calendar calendar = Calendar.getInstance();

				// The label shows the latest birth date that meets the age. For example, with age
				// 21 it shows today's month and day 21 years back.
				calendar.add(Calendar.YEAR, -age);
				JLabel ageLbl = new JLabel("Age "+ age + ": "+formatter.format(calendar.getTime()));
				ageLbl.setFont(font);

				agePanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 20));
				agePanel.add(ageLbl);

				main.add(agePanel, "1,9,L,B");
			}
		}

		if (moduleCustomerAccounts || moduleSacoa)
		{
			// The partner column stacks the Facebook icon, the fingerprint icon and the Sacoa logo
			// in rows 1, 3 and 5.
			double[][] logosSize =    {{5, -1, 35},
							{20, -2, 5, -2, 5, -1, 5}};
			partnersLogoPanel.setLayout(new TableLayout(logosSize));

			if (moduleCustomerAccounts)
			{
				JLabel facebookIconLbl = new JLabel();
				URL iconUrl = this.getClass().getResource("images/f_logo.jpg");
				ImageIcon icon = new ImageIcon(iconUrl);
				facebookIconLbl.setIcon(icon);
				partnersLogoPanel.add(facebookIconLbl, "1,1,R,B");

				facebookIconLbl.addMouseListener(new MouseAdapter()
				{
					public void mouseClicked(MouseEvent evt)
					{
						OptionPane.showMessageDialog(LoginControl.this,
													 resource.getString("FACEBOOK_ICON_MSG"),
													 new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
													 new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
													 "Ordyx",
													 1,
													 40,
													 3);
					}
				});
			}

			// The fingerprint icon sits inside the module block, so it appears only when customer
			// accounts or Sacoa is enabled as well.
			if (ValvaZa.getBiometricReader() != null)
			{
				JLabel biometricsLbl = new JLabel();
				URL iconUrl = this.getClass().getResource("images/fingerprint.gif");
				ImageIcon icon = new ImageIcon(iconUrl);
				biometricsLbl.setIcon(icon);
				partnersLogoPanel.add(biometricsLbl, "1,3,R,B");
			}

			if (moduleSacoa)
			{
				JLabel sacoaIconLbl = new JLabel();
				URL iconUrl = this.getClass().getResource("sacoa/images/sacoa_logo.png");
				ImageIcon icon = new ImageIcon(iconUrl);
				sacoaIconLbl.setIcon(icon);
				partnersLogoPanel.add(sacoaIconLbl, "1,5,C,C");
			}

			// Spans column 7 from row 7 to row 9, in the bottom-right corner.
			main.add(partnersLogoPanel, "7,7,7,9,R,B");
		}
		add(main, BorderLayout.CENTER);
	}

	/**
	 * Opens a masked editor prefilled with the current text and copies back whatever the editor
	 * holds once setVisible returns.
	 */
	protected void passwordMouseClicked(MouseEvent evt)
	{
		EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);

		editControl.setTitle(resource.getString("ENTER_PASSWORD"));
		editControl.setText(password.getText());
		editControl.setLocationRelativeTo(null);
		editControl.setMasked(true);
		editControl.setVisible(true);
		editControl.dispose();

		password.setText(editControl.getText());
	}

	/**
	 * The sources are checked in priority order: typed employee number (only when that feature is
	 * on), then a pending swipe, then a user already set by the fingerprint path. Any failure
	 * wipes the inputs through clear. If digits were typed before a swipe, read has already
	 * cleared them, so the card decides.
	 */
	public boolean isAuthenticated()
	{
		boolean authenticated = false;
		swiped = false;

		if (employeeNumberLogin && employeeNumber.length() > 0)
		{
			user = store.getUserByEmployeeNumber(employeeNumber.toString());
			authenticated = user != null && !user.isDisabled();
		}
		else if (track1Data != null)
		{
			//in a situation where the user enters a password, then swipes, the track 1 data takes precendence
			user = store.getUser(track1Data.getBytes());
			// The swipe is consumed here so that a later call cannot log in with the same card
			// data.
			track1Data = null;
			authenticated = user != null && !user.isDisabled();
			swiped = true;
		}
		else if (user != null)
		{
			// Accepts the user set by a fingerprint match unless that user is disabled.
			authenticated = user != null && !user.isDisabled();
		}

		if (!authenticated)
		{
			clear();
		}

		return authenticated;
	}

	/**
	 * Leaves track1Data and swiped untouched; only the typed digits, the displayed mask and the
	 * chosen user are reset.
	 */
	public void clear()
	{
		password.setText("");
		employeeNumber.setLength(0);
		user = null;
	}

	public User getUser()
	{
		return user;
	}

	public boolean isSwiped()
	{
		return swiped;
	}

	public void mouseClicked(MouseEvent e)
	{
		// Clicks in the top right corner reload the store; elsewhere they open the admin password prompt
		if (e.getX() >= ValvaZa.getUsableSize().width - 100 && e.getY() <= 200)
		{
			// Needs a left-button click with a count of at least 6, within 100 pixels of the right
			// edge and 200 pixels of the top.
			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() >= 6)
			{
				ValvaZa.getInstance().reload(store);
			}
		}
		else
		{

			if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() >= 4)
			{
				EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);

				editControl.setTitle(resource.getString("ENTER_PASSWORD"));
				editControl.setLocationRelativeTo(null);
				editControl.setMasked(true);
				editControl.setVisible(true);
				editControl.dispose();

				// Only text equal to this fixed string opens the profile dialog; anything else
				// shows the unauthorized message.
				if (editControl.getText().equals("<ADMIN_PASSWORD>"))
				{
					ProfileDialog profileDialog = new ProfileDialog(ValvaZa.getInstance(), new Font(font.getName(), Font.BOLD, Configuration.getFontSize()), true);

					profileDialog.setVisible(true);
					profileDialog.dispose();

					if (!profileDialog.isCancelled())
					{
						// The event id tells the outer listener what changed: 2 means a restart is
						// needed, 1 means the store changed, and 0 means neither. Restart takes
						// precedence over a store change.
						listener.actionPerformed(new ActionEvent(this, profileDialog.needsRestart() ? 2 : profileDialog.hasStoreChanged() ? 1 : 0, "modifiedProfile"));
					}
				}
				else
				{
					OptionPane.showMessageDialog(this,
												 resource.getString("UNAUTHORIZED"),
												 new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
												 new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
												 "Ordyx",
												 0,
												 40,
												 3);
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * Track 1 is stored at once, while the UI work is posted to the Swing event thread. Any
	 * exception from the reader shows a swipe-again message, also posted through invokeLater.
	 */
	public void read(EventObject event)
	{
		MagneticReader reader = (MagneticReader)event.getSource();

		try
		{
			if (reader.isTrack1Available())
			{
				track1Data = reader.getTrack1();

				//login is enabled only for the click, so a swipe works even when employee number login is off
				SwingUtilities.invokeLater(new Runnable()
										   {
											   public void run()
											   {
												   clear();
												   // Called after clear so the masked field is blanked
												   // before the click.
												   updateEmployeeNumber();
												   login.setEnabled(true);
												   login.doClick();
												   login.setEnabled(employeeNumberLogin);
											   }
										   });
			}
		}
		catch (Exception e)
		{
			OptionPane.showMessageDialogUsingInvokeLater(this,
									 resource.getString("SWIPE_AGAIN"),
									 new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
									 new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
									 resource.getString("CARD_READER"),
									 0,
									 40,
									 3);
		}
	}

	/**
	 * Stacks the big logo, the password field and the numpad in one column, each taking the rest
	 * of its row. Numpad keys come back to actionPerformed, and the enter key is labelled LOGIN.
	 */
	protected JPanel getLoginPanel()
	{
		JPanel loginPanel = new JPanel(new GridBagLayout());

		password.setEditable(false);
		password.setBackground(Color.WHITE);

		Font numPadFont = new Font("Dialog", Font.BOLD, Configuration.getNumpadFontSize());
		NumPad numPad = new NumPad(numPadFont, true);

		numPad.addActionListener(this);
		numPad.setEnterText(resource.getString("LOGIN"));
		numPad.setBackground(Color.WHITE);
		numPad.setEnabled(employeeNumberLogin);

		password.setFont(numPadFont);

		URL logoUrl = this.getClass().getResource("images/logo_big.gif");
		JLabel image = new JLabel(new ImageIcon(logoUrl));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		loginPanel.add(image, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);

		loginPanel.add(password, gridBagConstraints);
		loginPanel.add(numPad, gridBagConstraints);

		return loginPanel;
	}

	/**
	 * Events are tested in order: fingerprint match, break or exit, one-character numpad key,
	 * backspace, clear, enter.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (identification != null && evt.getSource() instanceof User && evt.getActionCommand().equals("FMD"))
		{
			final User u = (User)evt.getSource();

			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					clear();
					updateEmployeeNumber();
					user = u;
					login.setEnabled(true);
					login.doClick();
					login.setEnabled(employeeNumberLogin);
				}
			});
		}
		else if (evt.getSource() == breakBtn || evt.getSource() == exit)
		{
			// Identification is stopped while the outer listener handles break or exit, and the
			// finally block restarts it even if that handler throws.
			if (identification != null)
			{
				identification.stop();
			}

			try
			{
				listener.actionPerformed(evt);
			}
			finally
			{
				if (identification != null)
				{
					identification.start();
				}
			}
		}
		else if (evt.getActionCommand().length() == 1)
		{
			employeeNumber.append(evt.getActionCommand());
			updateEmployeeNumber();
		}
		else if (evt.getActionCommand().equals("backspace") && employeeNumber.length() > 0)
		{
			employeeNumber.setLength(employeeNumber.length() - 1);
			updateEmployeeNumber();
		}
		else if (evt.getActionCommand().equals("clear"))
		{
			employeeNumber.setLength(0);
			updateEmployeeNumber();
		}
		else if (evt.getActionCommand().equals("enter"))
		{
			login.doClick();
		}
	}

	protected void updateEmployeeNumber()
	{
		// Masks the field to the buffer's length, so it shows only how many digits were typed,
		// never the digits themselves.
		password.setText(Formatter.lpad("", '*', employeeNumber.length()));
	}

	/**
	 * Nulling both fields makes a second call do nothing.
	 */
	public void release()
	{
		if (cardReader != null)
		{
		    cardReader.removeExclusiveCardReadListener(this);
		    cardReader = null;
		}

		if (identification != null)
		{
			identification.stop();
			identification = null;
		}
	}

	/**
	 * Paints white over the whole usable area first. On wide screens it then draws the image at
	 * the top right with a 27 pixel black strip below it, and finally lets super.paint draw the
	 * child panels on top.
	 */
	public void paint(Graphics g)
	{
		Color c = g.getColor();

		Dimension dimension = ValvaZa.getUsableSize();

		g.setColor(Color.WHITE);
		g.fillRect(0, 0, dimension.width, dimension.height);

		if (showLogoOnRight)
		{
			URL logoUrl = this.getClass().getResource("images/x.gif");
			ImageIcon image = new ImageIcon(logoUrl);

			g.setColor(Color.BLACK);
			// The strip starts at the image's height, so it continues the image down to the bottom
			// of the screen.
			g.fillRect(dimension.width - 27, image.getImage().getHeight(this), 27, dimension.height - image.getImage().getHeight(this));
			g.drawImage(image.getImage(), dimension.width - image.getImage().getWidth(this), 0, this);
		}

		g.setColor(c);

		super.paint(g);
	}

}
