/*
 * Builds the touchscreen panel for editing an open order's name, seats and gratuity, and for
 * reaching the comp, discount, tax, void, customer, delivery and map actions. The constructor
 * reads store parameters and user rights to decide which buttons and rows appear, fills the fields
 * from the order through refresh, and registers for card swipes and bar code reads. Each edit made
 * here (rename, seats, gratuity, swipe, customer lookup) ends by clicking the save button, which
 * runs the listener passed to the constructor. The public getters expose the edited values for
 * that listener to read. release detaches the device listeners, and showOrderProperties is the
 * static entry point that builds the panel for the current order.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.BarCodeReadListener;
import com.d2asystems.device.CardReadListener;
import com.d2asystems.device.KeyboardWedgeBarCodeReader;
import com.d2asystems.device.MagneticCard;
import com.d2asystems.device.MagneticReader;
import com.d2asystems.util.DateUtils;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.prisatia.PrisaTia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Handles actions itself only for the directions, map and gratuity mode buttons; every other
 * button forwards to the listener passed to the constructor.
 */
public class OrderPropertiesControl extends JPanel implements CardReadListener,
			java.awt.event.ActionListener, ReleasableControl, BarCodeReadListener
{
	private JPanel info;
	private JPanel title;
	private JPanel main;
	private JPanel propsPanel;

	// panel fields
	private JLabel orderElapsed = null;
	private JLabel seatsLabel;
	private TextField seatsTextField;
	private JLabel orderNameLabel;
	private TextField orderNameTextField;
	private JLabel gratuityLbl;
	private TextField gratuity;
	
	private JPanel gratuityPercentButtons;
	
	/**
	 * Gratuity being edited: in percentage mode the percent times 100 (18% is 1800), in amount
	 * mode the entered amount cast to int. It is reloaded from the order after each save.
	 */
	private int gratuityPercentage;
	/**
	 * Set when the last gratuity edit differs from what the order held or switches mode; cleared
	 * right after the save it triggers, so only that save sees it as true.
	 */
	private boolean gratuityPercentageChanged;		

	private Button compBtn;
	private Button discBtn;
	private Button taxBtn;
	private Button customerBtn;
	private Button getDirectionsBtn;
	private Button getMapBtn;
	private Button voidBtn;
	private Button increasePriceBtn;
	private Button deliveryBtn;
	private Button prisaTiaBtn;
	private ToggleButton gratuityPercentageBtn;
	private ToggleButton gratuityAmountBtn;

	private Button saveBtn;
	private Button cancelBtn;

	private CustomerOrder order;
	private Store store;
	private User user;
	private final ResourceBundle resource = ValvaZa.getResourceBundle();
	/**
	 * Decides whether the seats row is added to the form; computed once in initComponents.
	 */
	private boolean showSeats;

	private MagneticCard magneticCard = null;
	private MagneticReader cardReader = null;
	private KeyboardWedgeBarCodeReader barCodeReader = null;
	/**
	 * Order name before any card swipe. A swipe appends the card name to this value rather than to
	 * the field, so a second swipe replaces the first appended name instead of chaining both. A
	 * rename through the edit dialog updates it.
	 */
	private String origOrderName = null;
	
	/**
	 * Whether the gratuity currently shown was stored as a percentage; decides whether the field
	 * text is read as a percent or as an amount when editing starts. actionPerformed flips it to
	 * force a mode change.
	 */
	private boolean wasGratuityPercentage = true;
	
	/**
	 * Customer found by the last successful card or bar code lookup; stays null until one
	 * succeeds.
	 */
	private Customer customer = null;

/**
 * Creates and initializes an order properties panel with a default font of Dialog 24 point bold
 */
	public OrderPropertiesControl(Store store, User user, CustomerOrder order,
			MagneticReader cardReader, KeyboardWedgeBarCodeReader barCodeReader, 
			java.awt.event.ActionListener listener, double maxWidth) {
		// Delegates to the full constructor with a Dialog 24 point bold font.
		this(store, user, order, new Font("Dialog", Font.BOLD, 24), cardReader, barCodeReader, listener, maxWidth);
	}
/**
 * Creates and initializes an order properties panel with the given default font
 */
	public OrderPropertiesControl(Store store, User user, CustomerOrder order, Font font,
			MagneticReader cardReader, KeyboardWedgeBarCodeReader barCodeReader, 
			java.awt.event.ActionListener listener, double maxWidth) {
		initComponents(store, user, order,font, cardReader, barCodeReader, listener, maxWidth);
	}
	
/**
 * Initializes all components for the control
 */
	private void initComponents(Store store, User user, CustomerOrder order, Font font,
			MagneticReader cardReader, KeyboardWedgeBarCodeReader barCodeReader, 
			java.awt.event.ActionListener listener, double maxWidth) {
		JTextArea infoText = new JTextArea(resource.getString("ORDER_PROPERTIES_INFO"));
		Vector buttons = new Vector();
		final JPanel panel = new JPanel(new BorderLayout());
		BorderLayout layout = new BorderLayout();
		GridLayout gratuityButtonsLayout	= new GridLayout();
		
		Color compFontColor = store.getColor("COMP_FONT_COLOR");
		Color compButtonColor = store.getColor("COMP_BUTTON_COLOR");
		Color discFontColor = store.getColor("DISCOUNT_FONT_COLOR");
		Color discButtonColor = store.getColor("DISCOUNT_BUTTON_COLOR");
		Color taxFontColor = store.getColor("TAX_FONT_COLOR");
		Color taxButtonColor = store.getColor("TAX_BUTTON_COLOR");
		boolean customerAccounts = Boolean.parseBoolean(store.getParam("MODULE_CUSTOMER_ACCOUNTS"));
		int gridy = 0;
		boolean gratuityModule = Boolean.parseBoolean(store.getParam("MODULE_GRATUITY"));
		boolean allowIncreasePrice = Boolean.parseBoolean(store.getParam("ALLOW_INCREASE_PRICE"));

		// While registered, swipes and scans arrive in read; release removes both registrations,
		// and a null reader is simply skipped.
		if (cardReader != null) {
			this.cardReader = cardReader;
			this.cardReader.addExclusiveCardReadListener(this);
		}
		
		if (barCodeReader != null) {
			this.barCodeReader = barCodeReader;
			this.barCodeReader.addBarCodeReadListener(this);
		}
	    
		// order types: -3 in store, -1 take out, -2 delivery
		showSeats = ! Configuration.calculateSeats(store) && 
			(order.getType() == -3 ||
			(order.getType() == -1 && Boolean.parseBoolean(store.getParam("TAKE_OUT_SET_SEATS"))) || 
			(order.getType() == -2 && Boolean.parseBoolean(store.getParam("DELIVERY_SET_SEATS"))));
					
		this.order = order;
	    this.store = store;
	    this.user = user;
	    info = new JPanel();
		title = new JPanel();
		main = new JPanel(new BorderLayout());
		propsPanel = new JPanel(new GridBagLayout());
		seatsLabel = new JLabel(resource.getString("SEATS") + ": ", JLabel.RIGHT);
		seatsTextField = new TextField();
		orderNameLabel = new JLabel(resource.getString("ORDER_NAME") + ": ", JLabel.RIGHT);
		orderNameTextField = new TextField();
		gratuityLbl = new JLabel(resource.getString("GRATUITY") + ": ", JLabel.RIGHT);
		gratuity = new TextField();
		
		// Starts from the order's stored value so the getter returns it unchanged if the user
		// edits nothing.
		gratuityPercentage = order.getGratuityPercentage();

		layout.setVgap(2);
		setLayout(layout);

		infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
		infoText.setLineWrap(true);
		infoText.setWrapStyleWord(true);
		infoText.setBackground(new Color(153, 153, 153));
		infoText.setPreferredSize(new Dimension((int)maxWidth, 50));
		infoText.setMinimumSize(new Dimension((int)maxWidth, 50));

		info.setLayout(new GridLayout());
		info.setBackground(new Color(153, 153, 153));
		info.add(infoText);
		add(info, BorderLayout.NORTH);

// create order property action buttons
		compBtn = new Button(this, "COMPLIMENTARY_BTN");
		// Comp, discount and tax buttons use black text when the store sets no font color and keep
		// the default background when no button color is set.
		compBtn.setFont(font);
		compBtn.setForeground(compFontColor == null ? Color.BLACK : compFontColor);
		if(compButtonColor != null) {
		    compBtn.setBackground(compButtonColor);
		}
		compBtn.addActionListener(listener);
		buttons.addElement(compBtn);

		discBtn = new Button(this, "DISCOUNT_BTN");
		discBtn.setFont(font);
		discBtn.setForeground(discFontColor == null ? Color.BLACK : discFontColor);
		if(discButtonColor != null) {
		    discBtn.setBackground(discButtonColor);
		}
		discBtn.addActionListener(listener);
		buttons.addElement(discBtn);
		
		taxBtn = new Button(this, "TAX_EXEMPTION");
		taxBtn.setFont(font);
		taxBtn.setForeground(taxFontColor == null ? Color.BLACK : taxFontColor);
		if(taxButtonColor != null) {
		    taxBtn.setBackground(taxButtonColor);
		}
		taxBtn.addActionListener(listener);
		buttons.addElement(taxBtn);
		
		voidBtn = new Button(this, "VOID");
		voidBtn.setFont(font);
		voidBtn.addActionListener(listener);
		buttons.addElement(voidBtn);

		// Directions and map need a customer on the order; the rewards button also needs the
		// PrisaTia integration enabled and a non-empty card number. The customer button appears
		// whenever customer accounts are enabled, with or without a customer.
		if (customerAccounts) {
			if ( order.getCustomer() != null ) {
				getDirectionsBtn = new Button(this, "GET_DIRECTIONS");
				getDirectionsBtn.setFont(font);
				getDirectionsBtn.addActionListener(this);
				buttons.addElement(getDirectionsBtn);
				getMapBtn = new Button(this, "GET_MAP");
				getMapBtn.setFont(font);
				getMapBtn.addActionListener(this);
				buttons.addElement(getMapBtn);
				if ( PrisaTia.usePrisaTia(store) && 	
					 order.getCustomer().getCardNumber(store) != null &&
					 ! order.getCustomer().getCardNumber(store).equals("")) {
						prisaTiaBtn = new Button(this, "REPEAT_REWARDS");
						prisaTiaBtn.setFont(font);
						prisaTiaBtn.addActionListener(listener);
						buttons.addElement(prisaTiaBtn);
				}
			}
			customerBtn = new Button(this, "CUSTOMER");
			customerBtn.setFont(font);
			customerBtn.addActionListener(listener);
			buttons.addElement(customerBtn);
		}
		
		// Needs both the user's price permission and the store flag; either one alone hides the
		// button.
		if ( user.isGranted("MODIFY_ITEM_PRICE") && allowIncreasePrice) {
			increasePriceBtn = new Button(this, "INCREASE_PRICE");
			increasePriceBtn.setFont(font);
			increasePriceBtn.addActionListener(listener);
			buttons.addElement(increasePriceBtn);
		}
		
		// The delivery charge button is offered only for delivery orders.
		if(order.getType() == -2) {
			deliveryBtn = new Button(this, "DELIVERY_CHARGE");
			deliveryBtn.setFont(font);
			deliveryBtn.addActionListener(listener);
			buttons.addElement(deliveryBtn);
		}

		// Action buttons take the centre of the panel; the form and the save and cancel row go
		// below them.
		add(new ButtonControl(buttons, font, 0, maxWidth, 400.0), BorderLayout.CENTER);

		seatsLabel.setFont(font);

		seatsTextField.setColumns(20);
		seatsTextField.setFont(font);
		// Clicking the seats field opens the seats dialog instead of allowing typing.
		seatsTextField.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				seatsTextFieldMouseClicked(evt);
			}
		});

		// Captured before any swipe so read can build swiped names on top of it.
		origOrderName = order.getName();
		orderNameLabel.setFont(font);

		orderNameTextField.setColumns(20);
		orderNameTextField.setFont(font);
		orderNameTextField.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				orderNameTextFieldMouseClicked(evt);
			}
		});

		main.setBorder(javax.swing.BorderFactory.createEmptyBorder(5,5,5,5));
		
		main.add(new JSeparator(), BorderLayout.NORTH);
		
		propsPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(20,0,0,0));
	    
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.gridx = 0;
		// gridy always holds the next free row, and each row copies it into the constraints before
		// adding. Worked example for a new order with seats shown: created is row 0, elapsed 1,
		// name 2, seats 3, gratuity 4, percent buttons 5; a saved order shifts everything down
		// one, with the id at row 0.
		gridBagConstraints.gridy = gridy++;
	    
		// A new order has no id to show yet, so the id row is skipped.
		if (!order.isNew()) {
			// order id row
			JLabel orderIdLabel = new JLabel(resource.getString("ORDER_ID") + ": ", JLabel.RIGHT);
			JLabel orderId = new JLabel(Long.toString(order.getId()), JLabel.LEFT);
			orderIdLabel.setFont(font);
			orderId.setFont(font);
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridx = 0;
			propsPanel.add(orderIdLabel, gridBagConstraints);
			gridBagConstraints.gridx = 1;
			propsPanel.add(orderId, gridBagConstraints);
			gridBagConstraints.gridy = gridy++;
		}
		
		// order created row
		SimpleDateFormat formatter;
		// Falls back to the default locale pattern when the configured pattern is rejected, so the
		// created row is always filled.
		try {
			formatter = new SimpleDateFormat(Configuration.getDateFormat());
		} catch (Exception e) {
			formatter = new SimpleDateFormat();
		}
		JLabel orderCreatedLabel = new JLabel(resource.getString("ORDER_CREATED") + ": ", JLabel.RIGHT);
		JLabel orderCreated = new JLabel(formatter.format(new java.util.Date(order.getLocalCreated())), JLabel.LEFT);
		
		orderCreatedLabel.setFont(font);
		orderCreated.setFont(font);
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridx = 0;
		propsPanel.add(orderCreatedLabel, gridBagConstraints);
		gridBagConstraints.gridx = 1;
		propsPanel.add(orderCreated, gridBagConstraints);
		gridBagConstraints.gridy = gridy++;

		// order elapsed row
		JLabel orderElapsedLabel = new JLabel(resource.getString("ORDER_ELAPSED") + ": ", JLabel.RIGHT);
		orderElapsed = new JLabel();
		orderElapsedLabel.setFont(font);
		orderElapsed.setFont(font);
		orderElapsed.setAlignmentY(2.0F);
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridx = 0;
		propsPanel.add(orderElapsedLabel, gridBagConstraints);
		gridBagConstraints.gridx = 1;
		propsPanel.add(orderElapsed, gridBagConstraints);
		gridBagConstraints.gridy = gridy++;
		
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridx = 0;
		propsPanel.add(orderNameLabel, gridBagConstraints);
		gridBagConstraints.gridx = 1;
		propsPanel.add(orderNameTextField, gridBagConstraints);

		// The name row does not advance gridy itself; the seats row takes the next row before
		// adding.
		if (showSeats) {
		    gridBagConstraints.gridwidth = 1;
		    gridBagConstraints.gridx = 0;
		    gridBagConstraints.gridy = gridy++;
		    propsPanel.add(seatsLabel, gridBagConstraints);
			gridBagConstraints.gridx = 1;
		    propsPanel.add(seatsTextField, gridBagConstraints);
		}

		gratuityLbl.setFont(font);

		gratuity.setColumns(20);
		gratuity.setFont(font);
		gratuity.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				gratuityFieldMouseClicked(evt);
			}
		});
		
		gratuityButtonsLayout.setRows(1);
		gratuityButtonsLayout.setColumns(3);
		gratuityPercentButtons = new JPanel(gratuityButtonsLayout);
		
		// Percent shortcut buttons use a font two points smaller than the panel font.
		Font gratuityBtnFont = new Font(font.getName(), Font.BOLD, font.getSize() - 2);

		// The 0% button clears the gratuity; percentMouseClicked parses every shortcut label up to
		// the "%" sign.
		Button percentBtn = new Button("0%", this);
		percentBtn.setFont(gratuityBtnFont);
		percentBtn.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				percentMouseClicked(evt);
			}
		});
		gratuityPercentButtons.add(percentBtn);
		
		// Labels come from store parameters with 15, 18 and 20 as defaults. A store value that is
		// not an integer makes parseInt throw when the button is clicked.
		percentBtn = new Button(store.getParam("PAYMENT_TIP_PERCENTAGE_1") == null ? "15%" : store.getParam("PAYMENT_TIP_PERCENTAGE_1") + "%", this);
		percentBtn.setFont(gratuityBtnFont);
		percentBtn.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				percentMouseClicked(evt);
			}
		});
		gratuityPercentButtons.add(percentBtn);

		percentBtn = new Button(store.getParam("PAYMENT_TIP_PERCENTAGE_2") == null ? "18%" : store.getParam("PAYMENT_TIP_PERCENTAGE_2") + "%", this);
		percentBtn.setFont(gratuityBtnFont);
		percentBtn.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				percentMouseClicked(evt);
			}
		});
		gratuityPercentButtons.add(percentBtn);

		percentBtn = new Button(store.getParam("PAYMENT_TIP_PERCENTAGE_3") == null ? "20%" : store.getParam("PAYMENT_TIP_PERCENTAGE_3") + "%", this);
		percentBtn.setFont(gratuityBtnFont);
		percentBtn.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				percentMouseClicked(evt);
			}
		});
		gratuityPercentButtons.add(percentBtn);
		
		// Grouping keeps only one of the percent and currency toggles selected at a time.
		ButtonGroup group = new ButtonGroup();
		gratuityPercentageBtn = new ToggleButton("%", this);
		// Mode toggles use twice the system button font size.
		gratuityPercentageBtn.setFont(new Font(font.getName(), Font.BOLD, Configuration.getSystemButtonFontSize() * 2));
		gratuityPercentageBtn.addActionListener(this);
		group.add(gratuityPercentageBtn);

		gratuityAmountBtn = new ToggleButton(resource.getString("CURRENCY_SYMBOL"), this);
		gratuityAmountBtn.addActionListener(this);
		gratuityAmountBtn.setFont(new Font(font.getName(), Font.BOLD, Configuration.getSystemButtonFontSize() * 2));
		group.add(gratuityAmountBtn);

		// Without the gratuity module the gratuity components are still built and refreshed but
		// never added to the form.
		if (gratuityModule) {
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = gridy++;
			propsPanel.add(gratuityLbl, gridBagConstraints);
			
			gridBagConstraints.gridx = 1;
			propsPanel.add(gratuity, gridBagConstraints);
			
			gridBagConstraints.gridx = 2;
			propsPanel.add(gratuityPercentageBtn, gridBagConstraints);
			
			gridBagConstraints.gridx = 3;
			propsPanel.add(gratuityAmountBtn, gridBagConstraints);

			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = gridy++;
			propsPanel.add(gratuityPercentButtons, gridBagConstraints);
		}
		
		main.add(propsPanel, BorderLayout.CENTER);

	    // Reuses the variable for a fresh list so the save and cancel buttons get their own button
	    // row.
	    buttons = new Vector();
		saveBtn = new Button(this, "SAVE");
		saveBtn.setFont(font);
		saveBtn.addActionListener(listener);

		cancelBtn = new Button(this, "CANCEL");
		cancelBtn.setFont(font);
		cancelBtn.addActionListener(listener);
		buttons.add(saveBtn);
		buttons.add(cancelBtn);

		panel.add(new ButtonControl(buttons, font, 0, maxWidth, 400.0), java.awt.BorderLayout.SOUTH);
 		main.add(panel, BorderLayout.SOUTH);

		this.add(main, BorderLayout.SOUTH);
		
		// Must be set before refresh so the first gratuity edit knows which mode the field text is
		// in.
		wasGratuityPercentage = order.isGratuityPercentage();

		refresh();
		revalidate();
	}

	public CustomerOrder getOrder() {
		return order;
	}

	public String getOrderName() {
		return orderNameTextField.getText();
	}

	public int getSeats() {
		// An empty field counts as one seat; non-numeric text makes parseInt throw.
		return seatsTextField.getText().length() == 0 ? 1 : Integer.parseInt(seatsTextField.getText());
	}
	
	public int getGratuityPercentage() {
		return gratuityPercentage;
	}
	
	public boolean hasGratuityPercentageChanged() {
		return gratuityPercentageChanged;
	}

	/**
	 * Copies the order's elapsed time, name, seats and gratuity into the fields and selects the
	 * matching mode toggle; called after each gratuity save to show what the listener stored.
	 */
	public void refresh() {
		long suggestedGratuity = order.getGratuitySuggested();
		
	    if (orderElapsed != null) {
			orderElapsed.setText(DateUtils.formatElapsed(order.getLocalCreatedElapsed(), false, false));
	    }
		orderNameTextField.setText(order.getName());
		seatsTextField.setText(Integer.toString(order.getSeats()));
		
		if(order.isGratuityPercentage()) {
			// Worked example: a stored 1800 shows "18", while 1850 goes through
			// Formatter.formatAmount; a zero suggested gratuity shows "0" regardless of the
			// percentage.
			gratuity.setText(suggestedGratuity == 0 ? "0" : (order.getGratuityPercentage() % 100) == 0 ? Integer.toString(order.getGratuityPercentage() / 100) : Formatter.formatAmount(order.getGratuityPercentage()));
			gratuityPercentageBtn.setSelected(true);
		} else {
			gratuity.setText(Formatter.formatAmount(suggestedGratuity));
			gratuityAmountBtn.setSelected(true);
		}
	}
	

	/**
	 * Shows the seats dialog, puts its result in the field and saves immediately.
	 */
	private void seatsTextFieldMouseClicked(MouseEvent evt) {
		int seats = CustomerOrder.getSeatsDialog();
		seatsTextField.setText(Integer.toString(seats));
		saveBtn.doClick();
	}

	private void orderNameTextFieldMouseClicked(MouseEvent evt) {
		// Users without the rename right get no reaction to the click.
		if(ValvaZa.isGranted(user, "RENAME_ORDER")) {
			EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);
			editControl.setTitle(resource.getString("ENTER_ORDER_NAME"));
			editControl.setText(orderNameTextField.getText());
			editControl.setLocationRelativeTo(null);
			// The limit is 25 or the current name's length if longer, so an existing 30-character
			// name can still be edited without being cut; the minimum of 1 forbids an empty name.
			editControl.setMaxLength(orderNameTextField.getText().length() > 25 ? orderNameTextField.getText().length() : 25);
			editControl.setMinLength(1);
			editControl.setVisible(true);
			// The EditControl has been modal, so by this point input is available
			editControl.dispose();
			orderNameTextField.setText(editControl.getText());
			// Later swipes append to the renamed value.
			origOrderName = orderNameTextField.getText();
			saveBtn.doClick();
		}
	}
	
	/**
	 * Edits the gratuity in the mode of the selected toggle, saves, then reloads state from the
	 * order. actionPerformed also calls it with a null event after flipping wasGratuityPercentage,
	 * which makes the editor start from zero and marks the change.
	 */
	private void gratuityFieldMouseClicked(MouseEvent evt) {
		if(gratuityPercentageBtn.isSelected()) {
			// Previous value in percent times 100, taken as 0 when the field is empty or held an
			// amount.
			int oldGratuityPercentage = gratuity.getText().length() == 0 || !wasGratuityPercentage ? 0 : 100 * Integer.parseInt(gratuity.getText());
			
			EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
			editControl.setOverwrite(true);
			editControl.setTitle(gratuityLbl.getText());
			// After switching from amount mode the editor starts at "0" rather than showing an
			// amount as a percent.
			editControl.setText(!wasGratuityPercentage ? "0" : gratuity.getText());
			// Two digits allow whole percentages from 0 to 99.
			editControl.setMaxLength(2);
			editControl.setLocationRelativeTo(null);
			editControl.setVisible(true);
			// The EditControl has been modal, so by this point input is available
			editControl.dispose();
			
			gratuity.setText(editControl.getText().length() == 0 ? "0" : editControl.getText());
			// Worked example: entering 18 stores 1800; an empty entry shows "0" and stores 0.
			gratuityPercentage = editControl.getText().length() == 0 ? 0 : 100 * Integer.parseInt(editControl.getText());
			// A mode switch always counts as a change, even when the numbers match.
			gratuityPercentageChanged = !wasGratuityPercentage || oldGratuityPercentage != gratuityPercentage;
		} else {
			// Previous amount, taken as 0 when the field is empty or held a percentage.
			long oldAmount = gratuity.getText().length() == 0 || wasGratuityPercentage ? 0 : Formatter.parseAmount(gratuity.getText());
			// The amount dialog starts from the current amount, or from zero when switching from
			// percentage mode.
			long amount = Input.getAmount(Formatter.parseAmount(wasGratuityPercentage ? "0" : gratuity.getText()),
				9, gratuityLbl.getText());
			gratuity.setText(Formatter.formatAmount(amount));
			// In amount mode gratuityPercentage carries the amount itself for the listener to
			// read.
			gratuityPercentage = (int)amount;
			gratuityPercentageChanged = wasGratuityPercentage || oldAmount != amount;
		}
		// doClick runs the save listener before returning, so the lines after it read whatever the
		// listener applied to the order, and the change flag is cleared for the next edit.
		saveBtn.doClick();
		gratuityPercentage = order.getGratuityPercentage();
		wasGratuityPercentage = order.isGratuityPercentage();
		gratuityPercentageChanged = false;
		refresh();	
	}
	
	/**
	 * Applies a shortcut percentage, always in percentage mode, then saves and reloads like
	 * gratuityFieldMouseClicked.
	 */
	private void percentMouseClicked(MouseEvent evt) {
		int oldGratuityPercentage = gratuity.getText().length() == 0 || !wasGratuityPercentage ? 0 : 100 * Integer.parseInt(gratuity.getText());
		
		JButton button = (JButton)evt.getSource();
		
		// Worked example: a "18%" label puts "18" in the field and stores 1800.
		gratuity.setText(button.getText().substring(0, button.getText ().indexOf("%")));
		gratuityPercentage = 100 * Integer.parseInt(button.getText().substring(0, button.getText ().indexOf("%")));
		gratuityPercentageChanged = !wasGratuityPercentage || oldGratuityPercentage != gratuityPercentage;
        // Selected before saving so isGratuityPercentage reports percentage mode to the listener.
        gratuityPercentageBtn.setSelected(true);
		saveBtn.doClick();
		// After the save the toggle follows the mode the order actually holds.
		gratuityPercentageBtn.setSelected(order.isGratuityPercentage());
		gratuityPercentage = order.getGratuityPercentage();
		wasGratuityPercentage = order.isGratuityPercentage();
		gratuityPercentageChanged = false;
		refresh();
	}
	
	/**
	 * Serves only the buttons created with this panel as listener: directions, map and the two
	 * gratuity mode toggles.
	 */
	public void actionPerformed(java.awt.event.ActionEvent event) {
		if (event.getSource() == getDirectionsBtn) {
			if (order.getCustomer() != null) {
				Customer c = (Customer)order.getCustomer();
				// A non-null result from the directions dialog is stored with the customer's
				// coordinates.
				String result = GoogleMapDialog.showDirections(store, user, c);
				if (result != null)
					CustomerOrder.setGeoLocationInfo(store, c.getLatitude(), c.getLongitude(), result);
			}
		} else if (event.getSource() == getMapBtn) {
			if (order.getCustomer() != null) {
				String directions = order.getCustomer().getDrivingDirections(store);
				// When the customer has no stored directions the map dialog is asked to produce
				// them; otherwise the stored text is saved back unchanged.
				boolean getDirections = directions == null || directions.length() == 0;
				GoogleMapDialog dialog = GoogleMapDialog.showMap(store, user, (Customer)order.getCustomer(), 
						order.isDelivery() || order.isOnlineDelivery(), getDirections);
				if (dialog != null) {
					// A delivery charge chosen in the map dialog is added before the location info
					// is saved, and the order view is refreshed afterwards.
					if (dialog.getDeliveryCharge() != null)
						CustomerOrder.addDeliveryCharge(store, user, dialog.getDeliveryCharge(), dialog.getZone());
					CustomerOrder.setGeoLocationInfo(store, dialog.getLatitude(), dialog.getLongitude(), 
							getDirections ? dialog.getDirections() : directions);
					ValvaZa.getInstance().refreshOrderView();
				}
			}
		} else if (event.getSource() == gratuityPercentageBtn) {
			// Marking the old value as an amount makes gratuityFieldMouseClicked open the
			// percentage editor at 0 and flag the change.
			wasGratuityPercentage = false;
			gratuityFieldMouseClicked(null);
		} else if (event.getSource() == gratuityAmountBtn) {
			// Marking the old value as a percentage makes the amount editor start at zero and flag
			// the change.
			wasGratuityPercentage = true;
			gratuityFieldMouseClicked(null);
		}
	}
	
	/**
	 * Reports the toggle state, which follows the order's mode after every save.
	 */
	public boolean isGratuityPercentage() {
		return gratuityPercentageBtn.isSelected();
	}

	public boolean isGratuityAmount() {
		return gratuityAmountBtn.isSelected();
	}

/**
 * Removes this control as a listener of the devices and
 * drops the references to them
 */
	public void release() {
		// Safe to call more than once: each reader is detached and cleared only if still held.
		if (cardReader != null) {
			cardReader.removeExclusiveCardReadListener(this);
			cardReader = null;
		}
		if (barCodeReader != null) {
			barCodeReader.removeBarCodeReadListener(this);
			barCodeReader = null;
		}
	}

/**
 * Processes card swipes and bar code reads
 */
	public void read(EventObject event) {
		// Bar code scans always start a deferred customer search; card swipes depend on the event
		// data and store settings.
		Object evtSource = event.getSource();
		
		if (evtSource instanceof KeyboardWedgeBarCodeReader) {
			KeyboardWedgeBarCodeReader reader = (KeyboardWedgeBarCodeReader)evtSource;
			searchCustomerLater(reader.getBarCode());
		} else if (evtSource instanceof MagneticReader) {
			Object evtData = event.getData();
			
			// A failed read delivers an Exception as data, and the user is asked to swipe again.
			if (evtData instanceof Exception) {
				OptionPane.showMessageDialogUsingInvokeLater(this,
					resource.getString("SWIPE_AGAIN"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("CARD_READER"), 0,
					40, 3);
			} else if (Boolean.parseBoolean(store.getParam("ORDER_PROPS_AUTO_CUSTOMER_SEARCH"))) {
				// With automatic customer search on, a swipe looks up a customer instead of naming
				// the order.
				searchCustomerLater((MagneticReader)evtSource);
			} else {
				try {
					// A card that cannot be parsed lands in the catch, which clears magneticCard
					// and asks for another swipe.
					magneticCard = new MagneticCard((MagneticReader)evtSource);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Worked example: with an original name "Table 4" the field becomes
							// "Table 4-" plus the card name; with an empty original name it
							// becomes just the card name; either result is cut to 255 characters
							// before saving.
							orderNameTextField.setText(Formatter.trunc(origOrderName.length() == 0 ? magneticCard.getFormattedName() : origOrderName + "-" + magneticCard.getFormattedName(), 255));
							saveBtn.doClick();
						}
					});
				} catch(Exception e) {
					magneticCard = null;
					OptionPane.showMessageDialogUsingInvokeLater(this,
						resource.getString("SWIPE_AGAIN"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
						new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
						resource.getString("CARD_READER"), 0,
						40, 3);
				}
			}
		}
	}

	/**
	 * Looks a customer up on the server from the swiped tracks. A found customer is kept for
	 * getCustomer and saved; otherwise the user sees a message.
	 */
	private void searchCustomer(MagneticReader reader) {
		try {
			// A swipe with no readable track is rejected before any server call.
			if (!reader.isTrack1Available() && !reader.isTrack2Available() && !reader.isTrack3Available()) {
				OptionPane.showMessageDialog(this, resource.getString("SWIPE_AGAIN"), 
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
							new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("SEARCH_CUSTOMER"), 0, 
							40, 3);
			} else {
				StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
				// Search method comes from configuration and defaults to 0.
				int searchMethod = Configuration.getIntegerParam("CUSTOMER_TRACK_SEARCH_METHOD", 0);
				// Missing tracks are sent as empty arrays; present ones are converted with the
				// platform default charset.
				byte[] t1 = reader.isTrack1Available() ? reader.getTrack1().getBytes() : new byte[0]; 
				byte[] t2 = reader.isTrack2Available() ? reader.getTrack2().getBytes() : new byte[0]; 
				byte[] t3 = reader.isTrack3Available() ? reader.getTrack3().getBytes() : new byte[0]; 
				
				customer = storeClient.getCustomer(StoreClient.getServerUrl(ValvaZa.getStore()),
						ValvaZa.getStore(), t1, t2, t3, searchMethod);
				
				if (customer != null) {
					saveBtn.doClick();
				} else {
					OptionPane.showMessageDialog(this, resource.getString("NO_CUSTOMER_FOUND"), 
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
							new Font("Dialog", Font.BOLD,Configuration. getSystemButtonFontSize()),
							resource.getString("SEARCH_CUSTOMER"), 2, 
							40, 3);
				}
			}
		} catch(Exception e) {
			// Any failure, including server errors, is printed and reported as a communication
			// error.
			e.printStackTrace();
			OptionPane.showMessageDialog(this, resource.getString("SERVER_COMM_ERROR"), 
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("SEARCH_CUSTOMER"), 0, 
					40, 3);
		}
	}

	/**
	 * Looks a customer up by bar code, then fetches the full record by id before keeping it and
	 * saving.
	 */
	private void searchCustomer(String barCode) {
		try {
			StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
			Vector customers = storeClient.getCustomers(StoreClient.getServerUrl(ValvaZa.getStore()),
						ValvaZa.getStore(), 3, barCode);
			
			// Zero matches and several matches both show the no-customer message.
			if(customers.size() != 1) {// error! it should find only the one
				OptionPane.showMessageDialog(this, resource.getString("NO_CUSTOMER_FOUND"), 
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
							new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("SEARCH_CUSTOMER"), 2, 
							40, 3);
			} else {
				// A null full record ends the search silently, with no save and no message.
				customer = storeClient.getCustomer(StoreClient.getServerUrl(ValvaZa.getStore()),
							ValvaZa.getStore(), ((Customer)customers.firstElement()).getId());
				if (customer != null) {
					saveBtn.doClick();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			OptionPane.showMessageDialog(this, resource.getString("SERVER_COMM_ERROR"), 
				new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
				new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
				resource.getString("SEARCH_CUSTOMER"), 0, 
				40, 3);
		}
	}
	
	/**
	 * Defers the search to the Swing event thread after the current event, where its dialogs and
	 * the save click run.
	 */
	private void searchCustomerLater(final MagneticReader reader) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				searchCustomer(reader);
			}
		});
	}
	
	private void searchCustomerLater(final String barCode) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				searchCustomer(barCode);
			}
		});
	}
	
	public Customer getCustomer() {
		return customer;
	}
	
	/**
	 * static method to show the OrderPropertiesPanel  
	 */
	public static void showOrderProperties() {
		// Holds the order lock while reading the current order and building the panel; the finally
		// block releases it even if construction throws. The main application instance is passed
		// as the listener, so save, cancel and the other action buttons reach it.
		Manager.getOrderManager().getOrderLock().lock();
		try {
			final ValvaZa valvaZa = ValvaZa.getInstance();
			OrderPropertiesControl orderPropertiesControl  = new OrderPropertiesControl(ValvaZa.getStore(),
				ValvaZa.getUser(), Manager.getOrderManager().getOrder(),
				new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
				ValvaZa.getCardReader(),
				ValvaZa.getBarCodeReader(), valvaZa, 
				valvaZa.getRightPaneWidth());
			valvaZa.changeMainPanel(orderPropertiesControl);
		} finally {
			Manager.getOrderManager().getOrderLock().unlock();
		}
	}
}
