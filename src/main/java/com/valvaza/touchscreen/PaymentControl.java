/*
 * Builds and runs a touchscreen payment panel: the order table and totals on the left, and
 * payment-type toggles, entry fields, quick cash and tip buttons and command buttons on the right.
 * initComponents computes the remaining amounts into the original* fields. refresh then enables
 * fields for the selected type and prefills them from those values, and setDefaultPaymentType
 * clicks the store's default type. Field taps open modal keypads whose results cross-update
 * amount, gratuity, tip and tendered, and card swipes reach read and are applied on the Swing
 * event thread. Process, force, split and cancel end at the outer listener; release drops the
 * exclusive card-reader hold.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.CardReadListener;
import com.d2asystems.host.CreditCard;
import com.d2asystems.util.Formatter;
import com.valvaza.touchscreen.terminal.Client;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Receives swipes as a CardReadListener, handles its own toggles and buttons as an ActionListener,
 * and gives up the card reader through ReleasableControl.release.
 */
public class PaymentControl extends JPanel implements CardReadListener, ActionListener, ReleasableControl
{

	// BEGIN VARIABLES

      private JPanel info;
      /**
       * Its divider location, set as a fraction in initComponents, also sets the width of the
       * right-side button rows and of the order table.
       */
      private JSplitPane splitPane;
      private JPanel leftPanel;
      private JPanel rightPanel;
      private JPanel main;
      private JPanel tipPercentButtons;
      private JLabel numberLbl;
      private TextField number;
      private JLabel descriptionLbl;
      private JLabel expDateLbl;
      private TextField expDate;
      private JLabel infoLbl;
      private JLabel tenderedLbl;
      private TextField tendered;
      private JLabel amountLbl;
      private TextField amount;
      private JLabel gratuityLbl;
      private TextField gratuity;
      private JLabel tipLbl;
      private TextField tip;
      private JLabel cardSecurityCodeLbl;
      private TextField cardSecurityCode;
      private JComboBox cardSecurityCodeConf;
      private JLabel taxableLbl;
      private JCheckBox taxable;
      private JLabel manualEntryLbl;
      private JCheckBox manualEntry;
      private Button processBtn;
      private Button forceBtn;
      private Button cancelBtn;
	  private Button splitBtn;
      private Button splitBySeatsBtn;
      private Button percentBtn;
      /**
       * Selected payment type code, 0 while no toggle is selected; only actionPerformed changes
       * it, from a toggle's source, and refresh and verifyPaymentInput branch on it.
       */
      private int paymentType = 0;
      /**
       * Non-null only together with a type-1 toggle that carries a currency code; while set,
       * refresh converts amount, gratuity, tip and tendered into that currency and
       * verifyPaymentInput converts them back.
       */
      private java.lang.String foreignCurrencyCode = null;
      private java.awt.Font font = null;
      /**
       * Card name from a swipe, or, for a track kept in spaysysTrack2, the track text without its
       * first and last character; getNumber returns it in that second case and clearMagneticCard
       * nulls it.
       */
      private java.lang.String name = null;
      /**
       * Parsed swipe; while non-null the track, number and expiry getters answer from it instead
       * of the visible, masked fields.
       */
      private com.d2asystems.device.MagneticCard magneticCard = null;
	  /**
	   * Raw track 2 kept when the gift handler is the spaysys PaymentHandler; read sets either
	   * this or magneticCard, and getTrack2 falls back to it when magneticCard is null.
	   */
	  private String spaysysTrack2 = null;
      /**
       * Set only while this panel is registered as the reader's exclusive listener; release
       * unregisters and nulls it.
       */
      private com.d2asystems.device.MagneticReader cardReader = null;
      /**
       * paymentTypes, paymentTypeNames and paymentTypeButtons each get one element per
       * addPaymentTypeButton call, so equal indexes describe the same toggle.
       */
      private final java.util.Vector paymentTypes = new java.util.Vector();
      private final com.d2asystems.util.ResourceBundle resource = ValvaZa.getResourceBundle();
      private JLabel splitLbl;
      /**
       * Total number of split payments, used only for the "X of Y" label; values below 1 are
       * stored as 1.
       */
      private int splitTotal = 1;
      /**
       * Divisor applied to the balance and gratuity for this payment; 1 means no split, and the
       * split button is only enabled while it is 1.
       */
      private int split = 1;
      /**
       * Chosen customer for type 7, or -1 when none; verifyPaymentInput refuses type 7 on a saved
       * order while it is -1.
       */
      private long customerId = -1;
      private Store store = null;
      private User user = null;
      private Terminal terminal = null;
      private CustomerOrder order = null;
      private final JScrollPane orderView = new JScrollPane();
      private JScrollBar scrollBar = null;
      private java.awt.Font orderViewFont = null;
      private Table orderTable = null;
      private int orderDetailView = 0;
      private CustomerOrderTotalsPanel totalsPanel = null;
      private final java.util.Vector tipButtons = new java.util.Vector();
      private final java.util.Vector cashButtons = new java.util.Vector();
      /**
       * When false the next denomination button replaces tendered, when true it adds to it;
       * refreshTendered and a reset refresh for type 1 set it back to false.
       */
      private boolean addCash = false;
      private Button nextUp = null;
      /**
       * Holds every payment toggle so at most one is selected; a null selection means no type is
       * chosen and refresh then disables process and most fields.
       */
      private final javax.swing.ButtonGroup paymentTypeGroup = new javax.swing.ButtonGroup();
      private final java.util.Vector paymentTypeNames = new java.util.Vector();
      private final java.util.Vector paymentTypeButtons = new java.util.Vector();
      /**
       * Outer receiver of process, force, cancel and split events.
       */
      private java.awt.event.ActionListener listener = null;
      /**
       * Remaining amounts for this payment, in the long units Formatter parses and formats:
       * balance due, balance less tax floored at 0, and the gratuity still owed, each divided by
       * split. They are the prefill values and the gratuity cap.
       */
      private long originalAmount = 0;
      private long originalAmountBeforeTax = 0;
      private long originalGratuity = 0;
      /**
       * Specific toggles recorded by addPaymentTypeButton, null when their type was not added;
       * read clicks the first available one when a card is swiped with none of them selected.
       */
      private ToggleButton credit = null;
      private ToggleButton extCredit = null;
      private ToggleButton creditAuthOnly = null;
      private ToggleButton debit = null;
      private ToggleButton extDebit = null;
      private ToggleButton gift = null;
      /**
       * From PROCESS_CASH_BUTTONS: when true, each denomination or Next Up press clicks process
       * straight away.
       */
      private boolean processCashButtons = false;
      /**
       * Set last in initComponents so that refresh does not pop the amount keypad for type 10
       * while the panel is still being built.
       */
      private boolean initialized = false;

	// END VARIABLES

	/** Creates new form. */
	public PaymentControl(Store store, User user, Terminal terminal, CustomerOrder order, int orderDetailView, com.d2asystems.device.MagneticReader cardReader, java.awt.Font font, java.awt.event.ActionListener listener, double maxWidth)
	{
		initComponents(store, user, terminal, order, orderDetailView, cardReader, font, listener, maxWidth);
	}

	/**
	 * Builds the panel in a fixed order: amounts first, then payment toggles, fields, keypad
	 * listeners, quick buttons and layouts, and finally refresh and the default type. refresh
	 * reads processBtn, splitBtn, totalsPanel and the order view, so it can only run after all of
	 * them exist.
	 */
	private void initComponents(Store store, User user, Terminal terminal, CustomerOrder order, int orderDetailView, com.d2asystems.device.MagneticReader cardReader, java.awt.Font font, java.awt.event.ActionListener listener, double maxWidth)
	{
		javax.swing.JTextArea infoText = new javax.swing.JTextArea(resource.getString("PAYMENT_INFO"));
		Profile profile = Profile.getInstance();
		int detailFontSize = Configuration.getPaymentDetailFontSize();
		boolean detailFontBold = Configuration.getPaymentDetailFontBold();
		BorderLayout layout = new BorderLayout();
		java.util.Vector buttons = new java.util.Vector();
		GridLayout tipButtonsLayout = new GridLayout();
		int gridy = 0;
		int splitPanePos = Configuration.getPaymentDetailSplitPanePos();
		JLabel orderLabel = new JLabel(order.toString());
		JPanel orderInfoPanel = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout());
		JPanel cashButtonsPanel = new JPanel();
		GridLayout cashButtonsLayout = new GridLayout();
		// When MODULE_GRATUITY is false the gratuity label and field are not placed in the layout,
		// though refresh still fills the field and getTotal still reads it.
		boolean gratuityModule = Boolean.parseBoolean(store.getParam("MODULE_GRATUITY"));
		// With this set, a type-12 number tap opens the free-text keypad instead of the numeric
		// one.
		boolean roomNumberAplhaNumeric = Boolean.parseBoolean(store.getParam("ROOM_NUMBER_ALPHA_NUMERIC"));
		java.net.URL iconUrl = null;
		// A true DEMO_MODE profile value leaves only the type-1 toggles; a missing value counts as
		// not demo.
		Boolean demoMode = (Boolean)profile.get("DEMO_MODE");
		// Whether the manual-entry label and checkbox are placed at all; refresh separately
		// decides whether they are enabled.
		boolean showManualEntryCheckbox = Client.supportsAuthorizedManualEntry(store, terminal);
		double border = 1;
		double filler = 2;
		double fill = TableLayout.FILL;
		double preferred = TableLayout.PREFERRED;
		// TableLayout rows: odd indexes 1 to 15 are preferred-height rows for the fields, even
		// indexes are 2-pixel gaps, and the ends are 1-pixel borders. The cell strings below name
		// "column,row" in these indexes.
		double[] sizeRows =
		{
			border,
			preferred,
			filler,
			preferred,
			filler,
			preferred,
			filler,
			preferred,
			filler,
			preferred,
			filler,
			preferred,
			filler,
			preferred,
			filler,
			preferred,
			filler,
			border
		};
		// Columns 1, 3 and 5 hold labels, fields and side controls, with 2-pixel gaps at 2 and 4
		// and borders at the ends.
		double[] sizeCols =
		{
			border,
			preferred,
			filler,
			preferred,
			filler,
			preferred,
			border
		};
		// TableLayout takes the column sizes before the row sizes.
		double size[][] =
		{
			sizeCols,
			sizeRows
		};
		processCashButtons = Boolean.parseBoolean(store.getParam("PROCESS_CASH_BUTTONS"));
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		// setDividerLocation with a fraction works from the pane's current size, so the pane gets
		// the full width first. Example: maxWidth 1000 and a configured 40 place the divider near
		// 400.
		splitPane.setSize((int)maxWidth, getSize().height);
		splitPane.setDividerLocation(splitPanePos / 100.0);
		// Disabled so the divider cannot be dragged and the widths computed from it stay valid.
		splitPane.setEnabled(false);
		leftPanel = new JPanel(new GridBagLayout());
		rightPanel = new JPanel(new BorderLayout());
		splitPane.setLeftComponent(leftPanel);
		splitPane.setRightComponent(rightPanel);
		this.font = font;
		this.store = store;
		this.user = user;
		this.terminal = terminal;
		this.order = order;
		this.orderDetailView = orderDetailView;
		this.listener = listener;
		// Shared by the order table here and by refreshOrderView when rounding changes the order.
		orderViewFont = new Font(font.getName(), detailFontBold ? Font.BOLD : Font.PLAIN, detailFontSize);

		// Get original payment amounts.
		getOriginalAmounts();

		// Toggles are added in this order, which is also their order in the ButtonControl built
		// from paymentTypeButtons.
		if(store.isPaymentTypeSupported(1))
		{
			addPaymentTypeButton(1, font);

			// Add foreign currency cash payment types.
			if(store.getStoreHistoryForeignCurrencyCodeCount() > 0)
			{
				// Each foreign currency becomes another type-1 toggle whose source is the currency
				// code instead of the Integer type.
				for(String code : store.getStoreHistoryForeignCurrencyCodes())
				{
					addPaymentTypeButton(1, code, font);
				}
			}
		}
		if(demoMode == null || !demoMode)
		{
			if(store.isPaymentTypeSupported(2))
			{
				// The type-2 toggle is added but stays disabled unless Configuration.handleCredit
				// is true.
				ToggleButton toggleButton = addPaymentTypeButton(2, font);
				toggleButton.setEnabled(Configuration.handleCredit());
			}
			if(store.isPaymentTypeSupported(8))
			{
				addPaymentTypeButton(8, font);
			}
			// Type 10 needs an order type other than -9 plus one of: the terminal's payment
			// terminal supports 10, there is no payment terminal and Client.supportsAuthorize is
			// true, or the store lists no payment terminals.
			if(store.isPaymentTypeSupported(10) && order.getType() != -9 && ((terminal.getPaymentTerminal() != null && terminal.getPaymentTerminal().supports(10)) || (terminal.getPaymentTerminal() == null && Client.supportsAuthorize(store, terminal)) || !store.getPaymentTerminals(true, true).iterator().hasNext()))
			{
				addPaymentTypeButton(10, font);
			}
			if(store.isPaymentTypeSupported(3))
			{
				addPaymentTypeButton(3, font);
			}
			if(store.isPaymentTypeSupported(9))
			{
				addPaymentTypeButton(9, font);
			}
			if(store.isPaymentTypeSupported(4))
			{
				addPaymentTypeButton(4, font);
			}
			if(store.isPaymentTypeSupported(11))
			{
				addPaymentTypeButton(11, font);
			}
			if(store.isPaymentTypeSupported(5))
			{
				addPaymentTypeButton(5, font);
			}
			if(store.isPaymentTypeSupported(6))
			{
				addPaymentTypeButton(6, font);
			}
			if(store.isPaymentTypeSupported(7))
			{
				addPaymentTypeButton(7, font);
			}
			if(store.isPaymentTypeSupported(12))
			{
				addPaymentTypeButton(12, font);
			}
			if(store.isPaymentTypeSupported(15))
			{
				addPaymentTypeButton(15, font);
			}
			if(store.isPaymentTypeSupported(13))
			{
				addPaymentTypeButton(13, font);
			}
		}
		info = new JPanel();
		main = new JPanel();
		numberLbl = new JLabel(resource.getString("NUMBER") + ": ", SwingConstants.RIGHT);
		number = new TextField();
		descriptionLbl = new JLabel(" ");
		expDateLbl = new JLabel(resource.getString("EXP_DATE") + ": ", SwingConstants.RIGHT);
		expDate = new TextField();
		infoLbl = new JLabel("", SwingConstants.RIGHT);
		tenderedLbl = new JLabel(resource.getString("TENDERED") + ": ", SwingConstants.RIGHT);
		tendered = new TextField();
		amountLbl = new JLabel(resource.getString("AMOUNT") + ": ", SwingConstants.RIGHT);
		amount = new TextField();
		gratuityLbl = new JLabel(resource.getString("GRATUITY") + ": ", SwingConstants.RIGHT);
		gratuity = new TextField();
		tipLbl = new JLabel(resource.getString("TIP") + ": ", SwingConstants.RIGHT);
		tip = new TextField();
		cardSecurityCodeLbl = new JLabel(resource.getString("SECURITY_CODE") + ": ", SwingConstants.RIGHT);
		cardSecurityCode = new TextField();
		cardSecurityCodeConf = new JComboBox();
		taxableLbl = new JLabel(resource.getString("TAXABLE") + "): ", SwingConstants.RIGHT);
		taxable = new JCheckBox();
		manualEntryLbl = new JLabel(resource.getString("MANUAL_ENTRY") + ": ", SwingConstants.LEFT);
		manualEntry = new JCheckBox();
		// Exclusive registration routes swipes here until release is called; with a null reader no
		// swipe ever reaches read.
		if(cardReader != null)
		{
			this.cardReader = cardReader;
			this.cardReader.addExclusiveCardReadListener(this);
		}
		layout.setVgap(2);
		setLayout(layout);
		TableLayout tableLayout = new TableLayout(size);
		main.setLayout(tableLayout);
		main.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Bold italic instruction text across the full width, on the same grey as its panel.
		infoText.setFont(new java.awt.Font(font.getName(), java.awt.Font.BOLD | java.awt.Font.ITALIC, Configuration.getControlInfoFontSize()));
		infoText.setLineWrap(true);
		infoText.setWrapStyleWord(true);
		infoText.setBackground(new java.awt.Color(153, 153, 153));
		infoText.setPreferredSize(new java.awt.Dimension((int)maxWidth, 50));
		infoText.setMinimumSize(new java.awt.Dimension((int)maxWidth, 50));
		info.setLayout(new GridLayout());
		info.setBackground(new java.awt.Color(153, 153, 153));
		info.add(infoText);
		numberLbl.setFont(font);
		number.setColumns(20);
		number.setFont(font);
		// Number taps route by type: 7 opens the customer search, 12 with the alphanumeric setting
		// opens the text keypad, and the rest open the numeric keypad.
		number.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				if(number.isEnabled())
				{
					if(getPaymentType() == 7)
					{
						customerFieldMouseClicked(evt);
					}
					else if((getPaymentType() == 12 && roomNumberAplhaNumeric))
					{
						textFieldMouseClicked(evt);
					}
					else
					{
						numericFieldMouseClicked(evt);
					}
				}
			}
		});
		// Description label at three quarters of the base size, e.g. a 20-point font gives 15.
		descriptionLbl.setFont(new Font(font.getName(), font.getStyle(), (int)Math.round(font.getSize() * .75)));
		expDateLbl.setFont(font);
		expDate.setColumns(6);
		expDate.setFont(font);
		expDate.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				if(expDate.isEnabled())
				{
					numericFieldMouseClicked(evt);
				}
			}
		});
		infoLbl.setFont(font);
		tenderedLbl.setFont(font);
		tendered.setColumns(10);
		tendered.setFont(font);
		tendered.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				if(tendered.isEnabled())
				{
					currencyFieldMouseClicked(evt);
				}
			}
		});
		amountLbl.setFont(font);
		amount.setColumns(10);
		amount.setFont(font);
		amount.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				if(amount.isEnabled())
				{
					currencyFieldMouseClicked(evt);
				}
			}
		});
		gratuityLbl.setFont(font);
		gratuity.setFont(font);
		gratuity.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				if(gratuity.isEnabled())
				{
					currencyFieldMouseClicked(evt);
				}
			}
		});
		tipLbl.setFont(font);
		// Tip starts as a formatted zero so its text parses as 0 before any entry.
		tip.setText(com.d2asystems.util.Formatter.formatAmount(0L));
		tip.setFont(font);
		tip.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				// The tip keypad opens only for users granted NEW_PAYMENT_TIP_ADJUST.
				if(tip.isEnabled() && ValvaZa.isGranted(user, "NEW_PAYMENT_TIP_ADJUST"))
				{
					currencyFieldMouseClicked(evt);
				}
			}
		});
		taxableLbl.setFont(font);
		taxable.setFont(font);
		manualEntryLbl.setFont(font);
		manualEntry.setFont(font);
		manualEntry.setHorizontalAlignment(JCheckBox.CENTER);
		cardSecurityCodeLbl.setFont(font);
		cardSecurityCode.setFont(font);
		cardSecurityCode.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				if(cardSecurityCode.isEnabled())
				{
					textFieldMouseClicked(evt);
				}
			}
		});
		// Each entry carries a value string returned by getCardSecurityCodeConf; index 0 is
		// selected at start, and index 1 is the entry textFieldMouseClicked selects when a code is
		// typed.
		cardSecurityCodeConf.addItem(new CardSecurityCodeConf(resource.getString("CARD_CONF_VALUE_NOT_PROVIDED"), "0"));
		cardSecurityCodeConf.addItem(new CardSecurityCodeConf(resource.getString("CARD_CONF_VALUE_PRESENT"), "1"));
		cardSecurityCodeConf.addItem(new CardSecurityCodeConf(resource.getString("CARD_CONF_VALUE_ILLEGIBLE"), "2"));
		cardSecurityCodeConf.addItem(new CardSecurityCodeConf(resource.getString("CARD_CONF_VALUE_NOT_ON_CARD"), "9"));
		cardSecurityCodeConf.setSelectedIndex(0);
		// The combo uses a font a quarter larger than the base, e.g. 20 becomes 25.
		cardSecurityCodeConf.setFont(new java.awt.Font(font.getName(), font.getStyle(), (int)Math.round(font.getSize() * 1.25)));
		cardSecurityCodeConf.addActionListener(this);
		// One row of three columns; GridLayout adds columns as needed for the fourth button.
		tipButtonsLayout.setRows(1);
		tipButtonsLayout.setColumns(3);
		tipPercentButtons = new JPanel(tipButtonsLayout);

		java.awt.Font tipBtnFont = new java.awt.Font(font.getName(), java.awt.Font.BOLD, font.getSize() - 2);
		// The three preset percentages come from the store, falling back to 15, 18 and 20; a
		// configured 0 also falls back, e.g. PAYMENT_TIP_PERCENTAGE_2 of 0 shows "18%".
		// handleTipPercentButton parses the number back out of this text.
		int defaultPerc1 = 15;
		int defaultPerc2 = 18;
		int defaultPerc3 = 20;
		int percentage1 = Configuration.getIntegerParam(null, store, "PAYMENT_TIP_PERCENTAGE_1", defaultPerc1);
		int percentage2 = Configuration.getIntegerParam(null, store, "PAYMENT_TIP_PERCENTAGE_2", defaultPerc2);
		int percentage3 = Configuration.getIntegerParam(null, store, "PAYMENT_TIP_PERCENTAGE_3", defaultPerc3);
		percentBtn = new Button(String.valueOf(percentage1 == 0 ? defaultPerc1 : percentage1) + "%", this);
		percentBtn.setFont(tipBtnFont);
		percentBtn.addActionListener(this);
		tipPercentButtons.add(percentBtn);
		tipButtons.addElement(percentBtn);
		percentBtn = new Button(String.valueOf(percentage2 == 0 ? defaultPerc2 : percentage2) + "%", this);
		percentBtn.setFont(tipBtnFont);
		percentBtn.addActionListener(this);
		tipPercentButtons.add(percentBtn);
		tipButtons.addElement(percentBtn);
		percentBtn = new Button(String.valueOf(percentage3 == 0 ? defaultPerc3 : percentage3) + "%", this);
		percentBtn.setFont(tipBtnFont);
		percentBtn.addActionListener(this);
		tipPercentButtons.add(percentBtn);
		tipButtons.addElement(percentBtn);
		// The fourth button asks for a percentage. percentBtn is reassigned for each button, so it
		// ends up referring to this one, which is how handleTipPercentButton tells it apart.
		percentBtn = new Button("%", this);
		percentBtn.setFont(tipBtnFont);
		percentBtn.addActionListener(this);
		tipPercentButtons.add(percentBtn);
		tipButtons.addElement(percentBtn);
		// Width of the right side: total width less the divider location and the divider size.
		panel.add(new ButtonControl(paymentTypeButtons, 0, maxWidth - splitPane.getDividerLocation() - splitPane.getDividerSize(), 600), BorderLayout.NORTH);
		main.add(numberLbl, "1,1");
		main.add(expDateLbl, "1,5");
		main.add(tenderedLbl, "1,7");
		main.add(amountLbl, "1,9");
		if(gratuityModule)
		{
			main.add(gratuityLbl, "1,11");
		}
		main.add(tipLbl, "1,13");
		main.add(cardSecurityCodeLbl, "1,15");
		if(showManualEntryCheckbox)
		{
			main.add(manualEntryLbl, "5, 5");
		}
		// Number and description span columns 3 to 5 of their rows.
		main.add(number,"3,1,5,1");
		main.add(descriptionLbl,"3,3,5,3");
		main.add(expDate, "3,5");
		main.add(tendered, "3,7");
		main.add(amount, "3,9");
		if(gratuityModule)
		{
			main.add(gratuity, "3,11");
		}
		main.add(tip, "3,13");
		main.add(cardSecurityCode, "3,15");
		if(showManualEntryCheckbox)
		{
			main.add(manualEntry, "5, 5");
		}
		main.add(infoLbl, "5,5");
		main.add(cardSecurityCodeConf, "5,15");
		// Three rows by two columns give six cells: five denominations plus Next Up.
		cashButtonsLayout.setColumns(2);
		cashButtonsLayout.setRows(3);
		cashButtonsLayout.setHgap(2);
		cashButtonsLayout.setVgap(2);
		cashButtonsPanel.setLayout(cashButtonsLayout);

		// Each denomination button carries its amount as a Long source, which actionPerformed adds
		// to tendered or puts in it.
		Button button = createCashButton(100);

		button.setFont(font);
		button.addActionListener(this);
		cashButtonsPanel.add(button);
		cashButtons.add(button);
		button = createCashButton(500);
		button.setFont(font);
		button.addActionListener(this);
		cashButtonsPanel.add(button);
		cashButtons.add(button);
		button = createCashButton(1000);
		button.setFont(font);
		button.addActionListener(this);
		cashButtonsPanel.add(button);
		cashButtons.add(button);
		button = createCashButton(2000);
		button.setFont(font);
		button.addActionListener(this);
		cashButtonsPanel.add(button);
		cashButtons.add(button);
		button = createCashButton(10000);
		button.setFont(font);
		button.addActionListener(this);
		cashButtonsPanel.add(button);
		cashButtons.add(button);
		// Next Up has no Long source, so actionPerformed handles it by identity before the
		// denomination branch.
		nextUp = new Button("Next Up");
		nextUp.setFont(font);
		nextUp.addActionListener(this);
		cashButtonsPanel.add(nextUp);
		cashButtons.add(nextUp);
		// The cash grid spans column 5 from the tendered row to the gratuity row.
		main.add(cashButtonsPanel, "5,7,5,11");
		main.add(tipPercentButtons, "5,13");
		panel.add(main, BorderLayout.CENTER);
		processBtn = new Button(this, "PROCESS");
		forceBtn = new Button(this, "FORCE");
		splitBtn = new Button(this, "SPLIT");
		splitBySeatsBtn = new Button(this, "SPLIT_BY_SEATS");
		cancelBtn = new Button(this, "CANCEL");
		processBtn.setFont(font);
		processBtn.addActionListener(this);
		buttons.addElement(processBtn);
		forceBtn.setFont(font);
		forceBtn.addActionListener(this);
		buttons.addElement(forceBtn);
		splitBtn.setFont(font);
		// Split goes straight to the outer listener, so actionPerformed never receives it.
		splitBtn.addActionListener(listener);
		buttons.addElement(splitBtn);
		// Split by seats is only placed with SEAT_VIEW, while refresh still sets its enabled state
		// either way.
		if(Boolean.parseBoolean(store.getParam("SEAT_VIEW")))
		{
			splitBySeatsBtn.setFont(font);
			splitBySeatsBtn.addActionListener(this);
			buttons.addElement(splitBySeatsBtn);
		}
		cancelBtn.setFont(font);
		cancelBtn.addActionListener(this);
		buttons.addElement(cancelBtn);
		// Empty until setSplitTotal is called with more than one payment.
		splitLbl = new JLabel("");
		splitLbl.setHorizontalAlignment(SwingConstants.CENTER);
		splitLbl.setFont(font);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		ButtonControl buttonControl = new ButtonControl(buttons, font, 0, maxWidth - splitPane.getDividerLocation() - splitPane.getDividerSize(), 400);
		buttonPanel.add(splitLbl, BorderLayout.CENTER);
		buttonPanel.add(buttonControl, BorderLayout.SOUTH);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		rightPanel.add(panel, BorderLayout.CENTER);
		orderLabel.setFont(new Font(font.getName(), detailFontBold ? Font.BOLD : Font.PLAIN, detailFontSize));
		orderInfoPanel.add(orderLabel, BorderLayout.CENTER);
		// A new order has no id yet, so the id row is only shown for saved orders.
		if(!order.isNew())
		{
			JLabel orderId = new JLabel(resource.getString("ORDER_ID") + ": " + order.getId());
			orderId.setFont(new Font(font.getName(), detailFontBold ? Font.BOLD : Font.PLAIN, detailFontSize));
			orderInfoPanel.add(orderId, BorderLayout.SOUTH);
		}
		// Left column rows: 0 the order label, 1 to 2 the order table, which alone takes spare
		// space through its weights, 3 the totals, and 4 the demo panel in demo mode.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridheight = 1;
		leftPanel.add(orderInfoPanel, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridheight = 2;
		leftPanel.add(generateOrderView(order, orderViewFont), gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridheight = 1;
		// Totals use 80% of the detail font size, truncated, e.g. 15 becomes 12.
		totalsPanel = new CustomerOrderTotalsPanel(store, order, new java.awt.Font(font.getName(), detailFontBold ? Font.BOLD : Font.PLAIN, (int)(0.8 * detailFontSize)), true);
		// Totals are computed once here; refresh recomputes them when cash rounding changes the
		// order.
		totalsPanel.calculateTotals();
		leftPanel.add(totalsPanel, gridBagConstraints);

		if(ValvaZa.isDemoMode())
		{
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 4;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.weighty = 0.0;
			gridBagConstraints.gridheight = 1;
			leftPanel.add(ValvaZa.getDemoPanel(), gridBagConstraints);
		}

		// Add split pane.
		add(splitPane, BorderLayout.CENTER);

		// refresh(true) prefills the fields with no type selected; setDefaultPaymentType then
		// clicks a toggle, running actionPerformed and refresh again. initialized is still false
		// at that point, so a default type 10 does not open the amount keypad.
		refresh(true);
		revalidate();
		setDefaultPaymentType();
		initialized = true;
	}

	/** Get original payment amounts.*/
	private void getOriginalAmounts()
	{
		long orderGratuitySuggested = order.getGratuitySuggested();
		long orderGratuity = order.getGratuity();

		// Integer division by split drops the remainder, e.g. a balance of 1001 with split 2 gives
		// 500 for this payment.
		originalAmount = split == 1 ? order.getBalanceDue() : order.getBalanceDue() / split;
		originalAmountBeforeTax = split == 1 ? (order.getBalanceDue() - order.getTax()) : ((order.getBalanceDue() - order.getTax()) / split);

		// Tax larger than the balance would make the before-tax share negative, so it is floored
		// at 0.
		if(originalAmountBeforeTax < 0)
		{
			originalAmountBeforeTax = 0;
		}
		// Gratuity owed is the suggested amount not yet paid: suggested 300 with 100 already
		// recorded gives 200, or 100 when split is 2.
		if(orderGratuitySuggested - orderGratuity > 0)
		{
			originalGratuity = split == 1 ? (orderGratuitySuggested - orderGratuity) : ((orderGratuitySuggested - orderGratuity) / split);
		}
		else if(order.getType() == -9 && (orderGratuitySuggested - orderGratuity < 0))
		{
			// For order type -9 a negative difference is used as a positive amount, e.g. suggested
			// 100 with 250 recorded gives 150; other order types get 0.
			originalGratuity = split == 1 ? -(orderGratuitySuggested - orderGratuity) : (-(orderGratuitySuggested - orderGratuity) / split);
		}
		else
		{
			originalGratuity = 0;
		}
	}

	/**
	* Opens the keypad to input the payment amount.
	*/
	public void inputAmount()
	{
		// Runs the amount field's keypad flow, including its gratuity and tendered updates;
		// refresh calls it for type 10 when the amount is adjustable.
		currencyFieldMouseClicked(amount);
	}

	private void currencyFieldMouseClicked(java.awt.event.MouseEvent evt)
	{
		currencyFieldMouseClicked((TextField)evt.getSource());
	}

	/**
	 * Keypad flow for money fields. The keypad shows the raw long value instead of formatted text
	 * and takes up to 8 digits; the field values before the edit are kept so tendered and gratuity
	 * can be updated from them afterwards.
	 */
	private void currencyFieldMouseClicked(TextField textField)
	{
		// Taken before the keypad opens because the rules below compare against what the fields
		// held before this edit.
		long origTendered = com.d2asystems.util.Formatter.parseAmount(getTendered());
		long origAmount = com.d2asystems.util.Formatter.parseAmount(getAmount());
		long origGratuity = com.d2asystems.util.Formatter.parseAmount(getGratuity());
		long origTotal = getTotal();
		EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 3);

		if(textField.equals(tendered))
		{
			editControl.setTitle(tenderedLbl.getText());
		}
		else if(textField.equals(amount))
		{
			editControl.setTitle(amountLbl.getText());
		}
		else if(textField.equals(gratuity))
		{
			editControl.setTitle(gratuityLbl.getText());
		}
		else if(textField.equals(tip))
		{
			editControl.setTitle(tipLbl.getText());
		}
		editControl.setOverwrite(true);
		editControl.setText(Long.toString(com.d2asystems.util.Formatter.parseAmount(textField.getText())));
		editControl.setLocationRelativeTo(null);
		editControl.setMaxLength(8);
		editControl.setVisible(true);
		editControl.dispose();

		// An empty keypad result counts as 0.
		long enteredAmount = (editControl.getText().length() == 0 ? 0 : Long.parseLong(editControl.getText()));

		// A gratuity above originalGratuity is refused with a message showing the cap, and the
		// field keeps its old value.
		if(textField.equals(gratuity) && enteredAmount > originalGratuity)
		{
			String[] params =
			{
				resource.getString("CURRENCY_SYMBOL") + com.d2asystems.util.Formatter.formatAmount(originalGratuity)
			};
			OptionPane.showMessageDialog(this, resource.getString("EXCEEDED_ORIGINAL_GRATUITY", params),
			    new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"), 1, 40, 4);
		}
		else
		{
			textField.setText(com.d2asystems.util.Formatter.formatAmount(enteredAmount));
		}
		long newTotal = getTotal();
		if(textField.equals(amount))
		{
			// Lowering the amount rescales the gratuity only while it still holds an automatic
			// value: the original one, or the share getGratuity gives for the previous amount.
			// Example: original 1000 and 150, amount lowered to 500 sets gratuity 75; a
			// hand-entered gratuity is kept.
			if(originalGratuity != 0 && enteredAmount < originalAmount)
			{
				if((origAmount == originalAmount && origGratuity == originalGratuity) || (origGratuity == getGratuity(origAmount, originalAmount, originalGratuity)))
				{
					gratuity.setText(com.d2asystems.util.Formatter.formatAmount(getGratuity(enteredAmount, originalAmount, originalGratuity)));
				}
			}
		}
		else if(textField.equals(tendered) && enteredAmount < newTotal)
		{
			// Tendered below the total reassigns the money to amount first, then gratuity, then
			// tip. With amount 1000, gratuity 150 and tip 100, tendering 1200 sets tip 50; 1100
			// sets gratuity 100 and tip 0; 900 sets amount 900 with gratuity and tip 0. Tendering
			// at or above the total leaves them as they are, the excess being change.
			if(enteredAmount > origAmount)
			{
				if(enteredAmount > origAmount + origGratuity)
				{
					tip.setText(com.d2asystems.util.Formatter.formatAmount(enteredAmount - origAmount - origGratuity));
				}
				else
				{
					gratuity.setText(com.d2asystems.util.Formatter.formatAmount(enteredAmount - origAmount));
					tip.setText(com.d2asystems.util.Formatter.formatAmount(0L));
				}
			}
			else
			{
				amount.setText(com.d2asystems.util.Formatter.formatAmount(enteredAmount));
				gratuity.setText(com.d2asystems.util.Formatter.formatAmount(0L));
				tip.setText(com.d2asystems.util.Formatter.formatAmount(0L));
			}
		}
		// For the other fields tendered is recomputed when it had matched the old total and the
		// total moved, or when it now falls short of the new total; a larger amount tendered by
		// hand is otherwise kept.
		if(!textField.equals(tendered))
		{
			if((origTendered == origTotal && origTotal != newTotal) || origTendered < newTotal)
			{
				refreshTendered();
			}
		}

	}

	/**
	 * Scales the gratuity by the paid share of the original amount, rounded: 500 of 1000 with 150
	 * gives 75.
	 */
	private long getGratuity(long amount, long origAmount, long origGratuity)
	{
		return Math.round(((double)amount / origAmount) * origGratuity);
	}

	/**
	 * Numeric keypad for the number and expiry fields. If a swipe is loaded, tapping discards it
	 * and empties both fields, so the keypad starts blank instead of editing the masked number.
	 */
	private void numericFieldMouseClicked(java.awt.event.MouseEvent evt)
	{
		TextField textField = (TextField)evt.getSource();
		String text = textField.getText();
		EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);

		if(textField.equals(number))
		{
			editControl.setTitle(numberLbl.getText());
			// Card numbers get a 16-column keypad display.
			editControl.setColumns(16);
		}
		else if(textField.equals(expDate))
		{
			editControl.setTitle(expDateLbl.getText());
		}
		editControl.setOverwrite(true);

		if(magneticCard == null && spaysysTrack2 == null)
		{
			editControl.setText(textField.getText());
		}
		else
		{
			number.setText("");
			expDate.setText("");
			clearMagneticCard();
		}
		editControl.setLocationRelativeTo(null);
		editControl.setVisible(true);
		editControl.dispose();
		// Whatever the keypad returns, including empty text, replaces the field.
		textField.setText(editControl.getText());
	}

	/**
	 * Sets the tip as a percentage of the amount field, after optionally removing this payment's
	 * share of comps and discounts and of tax. Example: amount 1000 carrying 80 of tax, tip
	 * figured before tax, 15% gives round(920 × 0.15) = 138. Tendered is then recomputed from the
	 * new sum.
	 */
	private void handleTipPercentButton(Button button)
	{
		if(ValvaZa.isGranted(user, "NEW_PAYMENT_TIP_ADJUST"))
		{
			long baseAmount = com.d2asystems.util.Formatter.parseAmount(amount.getText());
			long percent;
			// Only the last "%" button asks for a number; a blank answer means 0%.
			if(button == percentBtn)
			{
				EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);

				editControl.setTitle("%");
				editControl.setLocationRelativeTo(null);
				editControl.setVisible(true);
				editControl.dispose();
				percent = editControl.getText().length() == 0 ? 0 : Long.parseLong(editControl.getText());
			}
			else
			{
				// Preset text such as "18%" yields 18.
				percent = Long.parseLong(button.getText().substring(0, button.getText().indexOf("%")));
			}
			// Which deductions apply comes from the order's flags for tip before comps and
			// discounts and for tip after tax.
			baseAmount = baseAmount - (order.isTipAndGratuityBeforeCompAndDisc() ? getPaymentCompAndDiscountAmount(baseAmount) : 0) - (order.isTipAndGratuityAfterTax() ? 0 : getPaymentTaxAmount(baseAmount));
			tip.setText(com.d2asystems.util.Formatter.formatAmount(Math.round(baseAmount * percent / 100.0)));
			refreshTendered();
		}
	}

	/**
	 * This payment's share of the order tax: the full tax when paying the whole total, otherwise
	 * proportional, e.g. total 2000 with tax 160 and amount 1000 gives 80. A zero total gives 0
	 * instead of dividing by zero.
	 */
	private long getPaymentTaxAmount(long amount)
	{
		long paymentTaxAmount = 0;

		if(amount == order.getTotal())
		{
			paymentTaxAmount = order.getTax();
		}
		else if(order.getTotal() != 0)
		{
			paymentTaxAmount = Math.round(order.getTax() * ((double)amount / order.getTotal()));
		}
		return paymentTaxAmount;
	}

	/**
	 * Same proportional rule as getPaymentTaxAmount, applied to comp plus discount totals, e.g.
	 * 200 of those on a 2000 total gives 100 for an amount of 1000.
	 */
	private long getPaymentCompAndDiscountAmount(long amount)
	{
		long paymentCompAndDiscountAmount = 0;

		if(amount == order.getTotal())
		{
			paymentCompAndDiscountAmount = order.getCompTotal() + order.getDiscountTotal();
		}
		else if(order.getTotal() != 0)
		{
			paymentCompAndDiscountAmount = Math.round((order.getCompTotal() + order.getDiscountTotal()) * ((double)amount / order.getTotal()));
		}
		return paymentCompAndDiscountAmount;
	}

	/**
	 * Free-text keypad, up to 25 characters, used for the security code and for alphanumeric room
	 * numbers.
	 */
	private void textFieldMouseClicked(java.awt.event.MouseEvent evt)
	{
		TextField textField = (TextField)evt.getSource();
		EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);

		if(textField.equals(cardSecurityCode))
		{
			editControl.setTitle(cardSecurityCodeLbl.getText());
		}
		// For type 12, room numbers are typed in capitals when PAYMENT_ROOM_CHARGE_HOST is EPI and
		// HOST_EPI_ROOM_NUMBER_CAPS is true.
		if(getPaymentType() == 12 && store.getParam("PAYMENT_ROOM_CHARGE_HOST") != null && store.getParam("PAYMENT_ROOM_CHARGE_HOST").equals("EPI") && Boolean.parseBoolean(store.getParam("HOST_EPI_ROOM_NUMBER_CAPS")))
		{
			editControl.setCaps(true);
		}
		editControl.setText(textField.getText());
		editControl.setMaxLength(25);
		editControl.setLocationRelativeTo(null);
		editControl.setVisible(true);
		editControl.dispose();
		textField.setText(editControl.getText());

		// Keeps the combo in line with the code: typing one selects index 1, clearing it moves
		// index 1 back to index 0, and any other choice is left alone.
		if(textField.equals(cardSecurityCode))
		{
			if(cardSecurityCode.getText().length() > 0 && cardSecurityCodeConf.getSelectedIndex() != 1)
			{
				cardSecurityCodeConf.setSelectedIndex(1);
			}
			else if(cardSecurityCode.getText().length() == 0 && cardSecurityCodeConf.getSelectedIndex() == 1)
			{
				cardSecurityCodeConf.setSelectedIndex(0);
			}
		}
	}

	private void customerFieldMouseClicked(java.awt.event.MouseEvent evt)
	{
		searchCustomer();
	}

	/**
	 * Opens the customer dialog; only a confirmed choice fills the number field, customerId and
	 * the balance line, so cancelling keeps any earlier customer.
	 */
	private void searchCustomer()
	{
		java.util.Vector methods = new java.util.Vector();

		methods.addElement(2);
		methods.addElement(1);
		methods.addElement(3);
		CustomerDialog customerDialog = new CustomerDialog(ValvaZa.getInstance(), true, store, methods, cardReader, -1, null, null, font, false, 0.95 * ValvaZa.getUsableSize().getWidth());
		customerDialog.setLocationRelativeTo(this);
		customerDialog.setVisible(true);
		customerDialog.dispose();
		if(!customerDialog.isCancelled())
		{
			number.setText(customerDialog.getCustomerName());
			customerId = customerDialog.getCustomerId();
			showBalance();
		}

	}

	/**
	 * Clears the balance line, then shows the balance of customerId when one is set; a failed
	 * lookup prints the stack trace and shows an error dialog, leaving the line empty.
	 */
	private void showBalance()
	{
		infoLbl.setText("");
		if(customerId != -1)
		{
			try
			{
				long balance = Customer.getBalance(store, customerId);

				infoLbl.setText(resource.getString("BALANCE") + ": " + com.d2asystems.util.Formatter.formatAmount(balance));
			}
			catch(Exception e)
			{
				e.printStackTrace();
				OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("PAYMENT_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("MAIN_MENU_GIFT"),
				    0, 40, 3);
			}
		}
	}

	public int getPaymentType()
	{
		return paymentType;
	}

	public String getForeignCurrencyCode()
	{
		return foreignCurrencyCode;
	}

	/**
	 * Overrides Component.getName: it returns the card name from the last swipe, not a component
	 * name, and null while no card is loaded.
	 */
	public String getName()
	{
		return name;
	}

	public java.lang.String getTrack1()
	{
		return magneticCard == null ? null : magneticCard.getTrackOneData();
	}

	public java.lang.String getTrack2()
	{
		// Falls back to spaysysTrack2 so that a gift read through that handler still counts as
		// swiped in verifyPaymentInput.
		return magneticCard == null ? spaysysTrack2 : magneticCard.getTrackTwoData();
	}

	public java.lang.String getTrack3()
	{
		return magneticCard == null ? null : magneticCard.getTrackThreeData();
	}

	public String getNumber()
	{
		// Order of preference: parsed card account number, then the name taken from spaysysTrack2,
		// then the typed field text.
		return magneticCard == null ? (spaysysTrack2 == null ? number.getText() : name) : magneticCard.getAccountNumber();
	}

	public String getExpDate()
	{
		// From a parsed swipe this is the card's MMYY date; otherwise it is the field text.
		return magneticCard == null ? expDate.getText() : magneticCard.getExpirationDateMMYY();
	}

	public String getTendered()
	{
		return tendered.getText();
	}

	public String getAmount()
	{
		return amount.getText();
	}

	public long getOriginalAmount()
	{
		return originalAmount;
	}

	public String getGratuity()
	{
		return gratuity.getText();
	}

	public long getOriginalGratuity()
	{
		return originalGratuity;
	}

	public String getTip()
	{
		return tip.getText();
	}

	/**
	 * Sum of the amount, gratuity and tip fields, leaving tendered out.
	 */
	private long getTotal()
	{
		return com.d2asystems.util.Formatter.parseAmount(getAmount()) + com.d2asystems.util.Formatter.parseAmount(getGratuity()) + com.d2asystems.util.Formatter.parseAmount(getTip());
	}

	public String getCardSecurityCode()
	{
		return cardSecurityCode.getText();
	}

	public String getCardSecurityCodeConf()
	{
		// Returns the selected entry's value, not its display name; an entry is selected from
		// construction on.
		final CardSecurityCodeConf conf = (CardSecurityCodeConf)cardSecurityCodeConf.getSelectedItem();
		return conf.value;
	}

	public boolean isTaxable()
	{
		return taxable.isSelected();
	}

	public boolean isManualEntry()
	{
		return manualEntry.isSelected();
	}

	public long getCustomerId()
	{
		return customerId;
	}

	public void read(com.d2asystems.util.EventObject event)
	{
		// Only read the swiped card when the payment terminal doesn't handle
		// the current payment type.
		if(!terminal.isSupportedByPaymentTerminal(store, paymentType))
		{
			// The reader is captured now, while the fields are updated later on the Swing event
			// thread through invokeLater.
			final com.d2asystems.device.MagneticReader reader = (com.d2asystems.device.MagneticReader)event.getSource();
			SwingUtilities.invokeLater(
				new Runnable()
				{
					public void run()
					{
						boolean process = true;

						try
						{
							// With no card-type toggle selected, the first available one is
							// clicked: credit if handleCredit allows, then external credit,
							// auth-only, debit, external debit, gift. The click runs
							// actionPerformed and its refresh before the card fields are filled,
							// so that reset cannot wipe this swipe.
							if(!(credit != null && credit.isSelected()) && !(extCredit != null && extCredit.isSelected()) && !(creditAuthOnly != null && creditAuthOnly.isSelected()) && !(debit != null && debit.isSelected()) && !(extDebit != null && extDebit.isSelected()) && !(gift != null && gift.isSelected()))
							{
								if(credit != null && Configuration.handleCredit())
								{
									credit.doClick();
								}
								else if(extCredit != null)
								{
									extCredit.doClick();
								}
								else if(creditAuthOnly != null)
								{
									creditAuthOnly.doClick();
								}
								else if(debit != null)
								{
									debit.doClick();
								}
								else if(extDebit != null)
								{
									extDebit.doClick();
								}
								else if(gift != null)
								{
									gift.doClick();
								}
							}
							// gift stays null without a PAYMENT_GIFT_URL, so swipes then never
							// take this branch.
							if(gift != null && gift.isSelected())
							{
								if(ValvaZa.getInstance().getGiftPaymentHandler() instanceof com.d2asystems.host.spaysys.PaymentHandler)
								{
									// For this handler the raw track must start with ';' and end
									// with '?', the track 2 start and end sentinels; the
									// characters between become name and, masked, the number.
									// Anything else throws and ends in the swipe-again dialog.
									if(reader.getTrack2().startsWith(";") && reader.getTrack2().endsWith("?"))
									{
										spaysysTrack2 = reader.getTrack2();
										name = reader.getTrack2().substring(1, reader.getTrack2().length() - 1);
										number.setText(CreditCard.mask(name));
										expDate.setText("****");
									}
									else
									{
										throw new com.d2asystems.device.CardTrackException("Invalid track 2 format.");
									}
								}
								else
								{
									// Other gift handlers parse the swipe into magneticCard
									// through the two-argument constructor.
									magneticCard = new com.d2asystems.device.MagneticCard(reader, 2);
									name = magneticCard.getFormattedName();
									number.setText(CreditCard.mask(magneticCard.getAccountNumber()));
									expDate.setText("****");
								}
							}
							else
							{
								// PAYMENT_CREDIT_PROMPT_LAST_4 only applies when credit or
								// auth-only is selected.
								boolean promptLast4 = Boolean.parseBoolean(store.getParam("PAYMENT_CREDIT_PROMPT_LAST_4"));

								magneticCard = new com.d2asystems.device.MagneticCard(reader);
								if((credit != null && credit.isSelected()) || (creditAuthOnly != null && creditAuthOnly.isSelected()))
								{
									if(promptLast4)
									{
										Long last4 = Input.getNumber(null, 4, 4, resource.getString("LAST_4_DIGITS"));

										// A cancelled prompt or four digits that differ from the
										// end of the account number clear the swipe and ask for
										// another, e.g. a card ending 4242 needs 4242.
										if(last4 == null || last4 != Long.parseLong(magneticCard.getAccountNumber().substring(magneticCard.getAccountNumber().length() - 4)))
										{
											process = false;
											clearMagneticCard();
											OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("SWIPE_AGAIN"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CARD_READER"),
											    0, 40, 3);
										}
									}
								}
								if(process)
								{
									name = magneticCard.getFormattedName();
									// The number shown is masked and the expiry hidden, while the
									// getters still return the full values from magneticCard.
									number.setText(CreditCard.mask(magneticCard.getAccountNumber()));
									expDate.setText("****");
									if(name != null)
									{
										descriptionLbl.setText(name);
									}
								}
							}
						}
						catch(Exception e)
						{
							// Any failure, including a malformed track or a failed parse, drops
							// the partial card data before the swipe-again dialog.
							clearMagneticCard();
							OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("SWIPE_AGAIN"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("CARD_READER"), 0,
							    40, 3);
						}
					}
				}
				);
		}
	}

	/**
	 * Resets every piece of swipe state and the fields that show it; the description goes back to
	 * the single space it started with.
	 */
	private void clearMagneticCard()
	{
		name = null;
		magneticCard = null;
		spaysysTrack2 = null;
		number.setText("");
		expDate.setText("");
		descriptionLbl.setText(" ");
	}

	public void actionPerformed(java.awt.event.ActionEvent actionEvent)
	{
		// Dispatches this panel's own buttons; split never arrives here.
		Object source = actionEvent.getSource();
		if(source == processBtn || source == forceBtn)
		{
			process(actionEvent);
		}
		else if(source == splitBySeatsBtn)
		{
			splitBySeat();
		}
		else if(source == cancelBtn)
		{
			// Rounding that refresh may have added for cash is removed before leaving.
			CustomerOrder.removeRounding();
			listener.actionPerformed(actionEvent);
		}
		else if(source instanceof ToggleButton)
		{
			// Toggle sources are an Integer type or, for foreign cash, a String code; a String
			// source leaves the type at 1.
			boolean process = true;
			int newPaymentType = 1;
			if(((ToggleButton)actionEvent.getSource()).getSource() instanceof Integer)
			{
				newPaymentType = ((Integer)((ToggleButton)actionEvent.getSource()).getSource()).intValue();
			}
			String newForeignCurrencyCode;
			if(((ToggleButton)actionEvent.getSource()).getSource() instanceof String)
			{
				newForeignCurrencyCode = (String)((ToggleButton)actionEvent.getSource()).getSource();
			}
			else
			{
				newForeignCurrencyCode = null;
			}
			// Types kept in the cash drawer need cash handling permission on this terminal; a
			// refusal deselects the toggle instead of switching.
			if(Payment.isStoredInCashDrawer(store, newPaymentType))
			{
				process = store.allowCashHandling(user, terminal);
			}
			if(process)
			{
				if(newPaymentType != paymentType)
				{
					// Fields are kept only when moving within types 2, 3, 8, 9 and 10, not away
					// from 10, and with the same no-gratuity default; e.g. 2 to 8 keeps a typed
					// card, 1 to 2 resets.
					boolean reset = (paymentType == 10 || !isCreditOrDebit(newPaymentType) || !isCreditOrDebit(paymentType) || store.noGratuityByDefault(newPaymentType) != store.noGratuityByDefault(paymentType));

					paymentType = newPaymentType;
					foreignCurrencyCode = newForeignCurrencyCode;
					// refresh runs before clearMagneticCard; both empty number and expiry, and the
					// latter also drops the swipe state.
					refresh(reset);
					if(reset)
					{
						clearMagneticCard();
					}
					infoLbl.setText("");
					// Type 7 takes the order's customer when it has one, otherwise opens the
					// customer search.
					if(paymentType == 7)
					{
						if(order.getCustomer() != null && order.getCustomer().getId() != -1)
						{
							number.setText(order.getCustomer().getName());
							customerId = order.getCustomer().getId();
							showBalance();
						}
						else
						{
							searchCustomer();
						}
					}
				}
				else if((newForeignCurrencyCode == null && foreignCurrencyCode != null) || (newForeignCurrencyCode != null && foreignCurrencyCode == null) || (newForeignCurrencyCode != null && foreignCurrencyCode != null && !newForeignCurrencyCode.equals(foreignCurrencyCode)))
				{
					// Same type with a different currency, e.g. home cash to a foreign-code
					// toggle, re-prefills and reconverts the amounts.
					foreignCurrencyCode = newForeignCurrencyCode;
					refresh(true);
				}
			}
			else
			{
				// ButtonGroup ignores attempts to deselect its selected button, so the toggle is
				// taken out, cleared and put back, leaving no selection; paymentType 0 then
				// disables the fields.
				paymentTypeGroup.remove((ToggleButton)source);
				((ToggleButton)source).setSelected(false);
				paymentTypeGroup.add((ToggleButton)source);
				paymentType = 0;
				refresh(true);
			}
		}
		else if(source == nextUp)
		{
			// Rounds tendered up to the next multiple of 100: 1234 gives 1300, and an exact 1200
			// also moves up to 1300.
			long amountValue = Formatter.parseAmount(amount.getText());
			long remainder = amountValue % 100;
			tendered.setText(Formatter.formatAmount(amountValue + (100 - remainder)));
			addCash = true;

			if(processCashButtons)
			{
				processBtn.doClick();
			}
		}
		else if(source instanceof Button)
		{
			Button button = (Button)source;
			if(tipButtons.contains(button))
			{
				handleTipPercentButton(button);
			}
			else
			{
				if(button.getSource() instanceof Long)
				{
					long tenderedValue = Formatter.parseAmount(tendered.getText());
					// The first denomination press replaces the prefilled tendered amount, later
					// ones add: prefilled 1234, then 2000 gives 2000, then 500 gives 2500.
					if(addCash)
					{
						tenderedValue = tenderedValue + (Long)button.getSource();
					}
					else
					{
						tenderedValue = (Long)button.getSource();
						addCash = true;
					}

					tendered.setText(Formatter.formatAmount(tenderedValue));

					if(processCashButtons)
					{
						processBtn.doClick();
					}
				}
			}
		}
	}

	/**
	 * The card family used when deciding whether a type switch keeps the entered fields.
	 */
	private boolean isCreditOrDebit(int paymentType)
	{
		return paymentType == 2 || paymentType == 8 || paymentType == 10 || paymentType == 3 || paymentType == 9;
	}

	/**
	 * Re-derives every enabled state from paymentType and the toggle selection; with reset it also
	 * refills number, expiry, security code, amount, tendered and gratuity from the original*
	 * values. splitBySeat passes false to keep the amounts it has just set.
	 */
	private void refresh(boolean reset)
	{
		boolean payrollTip = false;
		boolean allowCashTip = Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP"));
		boolean isSupportedByPaymentTerminal = terminal.isSupportedByPaymentTerminal(store, paymentType);
		// The manual-entry box only applies when the payment terminal handles type 2, 3 or 10.
		boolean enableManualEntryCheckBox = isSupportedByPaymentTerminal && (paymentType == 2 || paymentType == 3 || paymentType == 10);

		if(paymentType == 7)
		{
			numberLbl.setText(resource.getString("CUSTOMER") + ": ");
		}
		else
		{
			numberLbl.setText(resource.getString("NUMBER") + ": ");
		}

		processBtn.setEnabled(paymentTypeGroup.getSelection() != null);
		forceBtn.setEnabled(paymentType == 7 || paymentType == 2);
		splitBySeatsBtn.setEnabled(paymentTypeGroup.getSelection() != null);
		// The number field serves types the terminal does not handle, except cash, and except 2
		// and 10 when credit goes through an external terminal.
		number.setEnabled(!isSupportedByPaymentTerminal && paymentTypeGroup.getSelection() != null && paymentType != 1 && (!(paymentType == 2 || paymentType == 10) || !Configuration.handleCreditThroughExternalTerminal()));
		numberLbl.setEnabled(number.isEnabled());
		// Expiry is editable only for 2 and 10 without an external credit terminal, and for 3, 4
		// and 5, and never for terminal-handled types.
		expDate.setEnabled(!isSupportedByPaymentTerminal && (((paymentType == 2 || paymentType == 10) && !Configuration.handleCreditThroughExternalTerminal()) || paymentType == 5 || paymentType == 3 || paymentType == 4));
		expDateLbl.setEnabled(expDate.isEnabled());
		manualEntry.setEnabled(enableManualEntryCheckBox);
		manualEntryLbl.setEnabled(manualEntry.isEnabled());
		manualEntry.setVisible(paymentType != 7);
		manualEntryLbl.setVisible(manualEntry.isVisible());
		// Tendered and the cash buttons need an order type other than -9 and either cash or a type
		// that allows cash back.
		tendered.setEnabled(order.getType() != -9 && (paymentType == 1 || store.allowCashBack(paymentType)));
		tenderedLbl.setEnabled(tendered.isEnabled());
		gratuity.setEnabled(paymentTypeGroup.getSelection() != null && paymentType != 10);
		gratuityLbl.setEnabled(gratuity.isEnabled());
		// Tip is off for terminal-handled types and for 10, and for cash unless ALLOW_CASH_TIP; a
		// disabled tip is set to 0 so it adds nothing to the totals.
		tip.setEnabled(!isSupportedByPaymentTerminal && paymentTypeGroup.getSelection() != null && paymentType != 10 && (paymentType != 1 || (paymentType == 1 && allowCashTip)));
		if(!tip.isEnabled())
		{
			tip.setText(com.d2asystems.util.Formatter.formatAmount(0L));
		}
		tipLbl.setEnabled(tip.isEnabled());
		// The security code and its combo follow the same rule as the card number for types 2 and
		// 10.
		cardSecurityCode.setEnabled(!isSupportedByPaymentTerminal && (paymentType == 2 || paymentType == 10) && !Configuration.handleCreditThroughExternalTerminal());
		cardSecurityCodeLbl.setEnabled(cardSecurityCode.isEnabled());
		cardSecurityCodeConf.setEnabled(cardSecurityCode.isEnabled());
		for(Enumeration cashButtonElements = cashButtons.elements(); cashButtonElements.hasMoreElements();)
		{
			((Button)cashButtonElements.nextElement()).setEnabled(order.getType() != -9 && (paymentType == 1 || store.allowCashBack(paymentType)));
		}
		for(Enumeration tipButtonElements = tipButtons.elements(); tipButtonElements.hasMoreElements();)
		{
			((Button)tipButtonElements.nextElement()).setEnabled(tip.isEnabled());
		}
		// Splitting is offered only while split is 1 and not for type 10.
		splitBtn.setEnabled(split == 1 && paymentType != 10);
		// With TS_ROUND_ON_CASH, cash adds order rounding for amount plus default gratuity and
		// other types remove it; the originals are then recomputed from the changed order and the
		// table and totals redrawn, before the prefill below reads them.
		if(Configuration.getBooleanParam("TS_ROUND_ON_CASH"))
		{
			if(paymentType == 1)
			{
				CustomerOrder.addRounding(store, user, originalAmount + (store.noGratuityByDefault(paymentType) ? 0 : originalGratuity));
			}
			else
			{
				CustomerOrder.removeRounding();
			}
			getOriginalAmounts();
			refreshOrderView(order, orderViewFont);
			totalsPanel.calculateTotals();
		}
		if(reset)
		{
			number.setText("");
			expDate.setText("");
			cardSecurityCode.setText("");
			amountLbl.setEnabled(paymentTypeGroup.getSelection() != null);
			amount.setEnabled(paymentTypeGroup.getSelection() != null);
			// Before-tax-only types prefill amount with the before-tax share; tendered adds the
			// gratuity unless the type defaults to none. Example: balance 1080, tax 80, gratuity
			// 150 gives amount 1000 and tendered 1150.
			if(store.beforeTaxOnly(paymentType))
			{
				tendered.setText(com.d2asystems.util.Formatter.formatAmount(originalAmountBeforeTax + (store.noGratuityByDefault(paymentType) ? 0 : originalGratuity)));
				amount.setText(com.d2asystems.util.Formatter.formatAmount(originalAmountBeforeTax));
			}
			else
			{
				tendered.setText(com.d2asystems.util.Formatter.formatAmount(originalAmount + (store.noGratuityByDefault(paymentType) ? 0 : originalGratuity)));
				amount.setText(com.d2asystems.util.Formatter.formatAmount(originalAmount));
			}
			gratuity.setText(com.d2asystems.util.Formatter.formatAmount(store.noGratuityByDefault(paymentType) ? 0 : originalGratuity));
		}
		// Picks the store flag that marks tips of this type as payroll tips; type 10 shares the
		// credit flag.
		switch(paymentType)
		{
			case 1:
				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_CASH_PAYROLL_TIP"));
				if(reset)
				{
					addCash = false;
				}
				break;
			case 6:
				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_CHECK_PAYROLL_TIP"));
				break;
			case 7:
				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_BILL_PAYROLL_TIP"));
				break;
			case 2:
				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_CREDIT_PAYROLL_TIP"));
				break;
			case 3:
				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_DEBIT_PAYROLL_TIP"));
				break;
			case 4:
				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_GIFT_PAYROLL_TIP"));
				break;
			case 8:
				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_EXT_CREDIT_PAYROLL_TIP"));
				break;
			case 9:
				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_EXT_DEBIT_PAYROLL_TIP"));
				break;
			case 11:
				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_EXT_GIFT_PAYROLL_TIP"));
				break;
			case 5:
				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_COUPON_PAYROLL_TIP"));
				break;
			case 13:
				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_OTHER_PAYROLL_TIP"));
				break;
			case 12:
				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_ROOM_CHARGE_PAYROLL_TIP"));
				break;
			case 10:
			{
				// Auth-only uses a fixed store amount; a missing or 0 CREDIT_AUTH_ONLY_AMOUNT
				// makes amount and tip editable and, once built, opens the amount keypad. This
				// case runs whether or not reset is set.
				final long creditAuthOnlyAmount = store.getParam("CREDIT_AUTH_ONLY_AMOUNT") == null ? 0 : Long.parseLong(store.getParam("CREDIT_AUTH_ONLY_AMOUNT"));
				final boolean allowAdjusting = creditAuthOnlyAmount == 0;

				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_CREDIT_PAYROLL_TIP"));
				amount.setText(com.d2asystems.util.Formatter.formatAmount(creditAuthOnlyAmount));
				tip.setText(com.d2asystems.util.Formatter.formatAmount(0L));
				gratuity.setText(com.d2asystems.util.Formatter.formatAmount(0L));
				amount.setEnabled(allowAdjusting);
				tip.setEnabled(allowAdjusting);
				refreshTendered();
				if(initialized && allowAdjusting)
				{
					inputAmount();
				}
				break;
			}
			case 15:
				payrollTip = Boolean.parseBoolean(store.getParam("PAYMENT_PLAY_CARD_PAYROLL_TIP"));
				break;
		}
		// A payroll tip ticks and locks taxable; this line only ever adds the tick, so it stays
		// after switching to another type.
		taxable.setSelected(taxable.isSelected() || payrollTip);
		taxable.setEnabled(!payrollTip && tip.isEnabled());

		// Converts the home-currency values in the fields with the store's rate for the selected
		// code and rebuilds tendered from their sum.
		if(paymentType == 1 && foreignCurrencyCode != null)
		{
			Long exchangeRate = store.getExchangeRate(foreignCurrencyCode);
			long foreignAmount = Payment.exchangeToForeignCurrency(exchangeRate, Formatter.parseAmount(amount.getText()));
			long foreignGratuity = Payment.exchangeToForeignCurrency(exchangeRate, Formatter.parseAmount(gratuity.getText()));
			long foreignTip = Payment.exchangeToForeignCurrency(exchangeRate, Formatter.parseAmount(tip.getText()));

			tendered.setText(Formatter.formatAmount(foreignAmount + foreignGratuity + foreignTip));
			amount.setText(Formatter.formatAmount(foreignAmount));
			gratuity.setText(Formatter.formatAmount(foreignGratuity));
			tip.setText(Formatter.formatAmount(foreignTip));
		}
	}

	/**
	 * Sets tendered to amount + gratuity + tip and lets the next cash button replace it rather
	 * than add to it.
	 */
	private void refreshTendered()
	{
		addCash = false;
		tendered.setText(com.d2asystems.util.Formatter.formatAmount(
				      com.d2asystems.util.Formatter.parseAmount(amount.getText()) +
				      com.d2asystems.util.Formatter.parseAmount(gratuity.getText()) +
				      com.d2asystems.util.Formatter.parseAmount(tip.getText())));
	}

	/**
	 * Labels the payment "X of Y" with X = splitTotal − split + 1, using the split set at call
	 * time: splitTotal 3 with split 3 reads 1 of 3, with split 1 reads 3 of 3. A total of 1 or
	 * less leaves the label untouched.
	 */
	public void setSplitTotal(int splitTotal)
	{
		this.splitTotal = splitTotal > 0 ? splitTotal : 1;
		if(splitTotal > 1)
		{
			String[] params =
			{
				Integer.toString(splitTotal - split + 1), Integer.toString(splitTotal)
			};
			splitLbl.setText(resource.getString("PAYMENT_X_OF_Y", params));
		}
	}

	public int getSplitTotal()
	{
		return splitTotal;
	}

	/**
	 * Divides the current original* values by the new split and refills the fields, e.g. 3000 with
	 * split 3 becomes 1000. A split of 1 or less changes no amounts but still updates the split
	 * button.
	 */
	public void setSplit(int split)
	{
		this.split = split > 0 ? split : 1;
		if(this.split != 1)
		{
			originalAmount = originalAmount / this.split;
			originalAmountBeforeTax = originalAmountBeforeTax / this.split;
			originalGratuity = originalGratuity / this.split;
			if(originalAmountBeforeTax < 0)
			{
				originalAmountBeforeTax = 0;
			}
			refresh(true);
		}
		splitBtn.setEnabled(this.split == 1 && paymentType != 10);
	}

	public int getSplit()
	{
		return split;
	}

	public JScrollPane generateOrderView(CustomerOrder order, java.awt.Font font)
	{
		scrollBar = orderView.getVerticalScrollBar();
		// Table width is the left pane's width less the divider and the vertical scrollbar; the
		// scrollbar stored here is what refreshOrderView needs, so that method works only after
		// this one.
		orderTable = order.getTable(store, font, getFontMetrics(font), splitPane.getDividerLocation() - splitPane.getDividerSize() - (int)Math.round(scrollBar.getPreferredSize().getWidth()), false, false, orderDetailView, false);
		orderView.setViewportView(orderTable);
		orderTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return orderView;
	}

	public void refreshOrderView(CustomerOrder order, java.awt.Font font)
	{
		// Replaces the table with one built from the order's current state, using the same width
		// rule.
		orderTable = order.getTable(store, font, getFontMetrics(font), splitPane.getDividerLocation() - splitPane.getDividerSize() - (int)Math.round(scrollBar.getPreferredSize().getWidth()), false, false, orderDetailView, false);
		orderView.setViewportView(orderTable);
	}

	private Button createCashButton(long amount)
	{
		// Label is the formatted amount and the source the amount as a Long, read back in
		// actionPerformed.
		return new Button(Formatter.formatAmount(amount), Long.valueOf(amount));
	}

	private void process(java.awt.event.ActionEvent actionEvent)
	{
		// Forwards process or force to the outer listener only when a type is selected; otherwise
		// asks for one.
		if(paymentTypeGroup.getSelection() != null)
		{
			boolean process = true;
			long totalTipAndGratuity = (getGratuity().length() == 0 ? 0 : com.d2asystems.util.Formatter.parseAmount(getGratuity())) + (getTip().length() == 0 ? 0 : com.d2asystems.util.Formatter.parseAmount(getTip()));

			// A tip or gratuity paid through petty cash needs cash handling permission.
			if(totalTipAndGratuity > 0 && Boolean.parseBoolean(store.getParam("MODULE_CASH_IN_OUT")) && Boolean.parseBoolean(store.getParam("TIP_AND_GRATUITY_THROUGH_PETTY_CASH")))
			{
				process = store.allowCashHandling(user, terminal);
			}
			if(process)
			{
				// Rounding stays only when cash pays exactly originalAmount; any other cash amount
				// removes it first.
				if(paymentType == 1 && com.d2asystems.util.Formatter.parseAmount(getAmount()) != originalAmount)
				{
					CustomerOrder.removeRounding();
				}
				listener.actionPerformed(actionEvent);
			}
		}
		else
		{
			OptionPane.showMessageDialog(this, resource.getString("SELECT_PAYMENT_TYPE"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PAYMENT"),
			    0, 40, 3);
		}
	}

	private ToggleButton addPaymentTypeButton(int type, java.awt.Font font)
	{
		return addPaymentTypeButton(type, null, font);
	}

	private ToggleButton addPaymentTypeButton(int type, String currencyCode, java.awt.Font font)
	{
		String locale = ValvaZa.getResourceBundleLocale();
		java.net.URL iconUrl = null;
		// The label gets " (CODE)" for foreign cash, and the source is that code, otherwise the
		// Integer type; actionPerformed and setDefaultPaymentType read it back.
		ToggleButton toggleButton = new ToggleButton(Payment.getLabel(type, locale) + (currencyCode == null ? "" : " (" + currencyCode + ")"), type == 1 && currencyCode != null ? currencyCode : (Object)Integer.valueOf(type));

		switch(type)
		{
			case 1:
				// Icons load relative to this class's package; a missing image yields null and the
				// toggle has no icon.
				iconUrl = getClass().getResource("images/cash.gif");
				break;
			case 15:
				if(Boolean.parseBoolean(store.getParam("MODULE_SACOA")))
				{
					iconUrl = getClass().getResource("sacoa/images/sacoa_logo_small.png");
				}
				break;
			case 6:
				iconUrl = getClass().getResource("images/check.gif");
				break;
			case 7:
				iconUrl = getClass().getResource("images/bill.gif");
				break;
			case 2:
				credit = toggleButton;
				iconUrl = getClass().getResource("images/credit.gif");
				break;
			case 10:
				creditAuthOnly = toggleButton;
				iconUrl = getClass().getResource("images/credit.gif");
				// Auth-only is disabled on order type -9.
				toggleButton.setEnabled(order.getType() != -9);
				break;
			case 3:
				debit = toggleButton;
				iconUrl = getClass().getResource("images/credit.gif");
				break;
			case 4:
				// The gift toggle is recorded, and so chosen on swipe, only with a
				// PAYMENT_GIFT_URL.
				if(store.getParam("PAYMENT_GIFT_URL") != null && store.getParam("PAYMENT_GIFT_URL").length() > 0)
				{
					gift = toggleButton;
				}
				iconUrl = getClass().getResource("images/gift.gif");
				break;
			case 8:
				extCredit = toggleButton;
				iconUrl = getClass().getResource("images/credit.gif");
				break;
			case 9:
				extDebit = toggleButton;
				iconUrl = getClass().getResource("images/credit.gif");
				break;
			case 11:
				iconUrl = getClass().getResource("images/gift.gif");
				break;
			case 12:
				iconUrl = getClass().getResource("images/bill.gif");
				break;
			default:
				iconUrl = null;
		}
		if(iconUrl != null)
		{
			toggleButton.setIcon(new ImageIcon(iconUrl));
		}
		if(type == 1 && Boolean.parseBoolean(store.getParam("ALLOW_CASH_TIP")))
		{
			toggleButton.setEnabled(true);
		}
		toggleButton.setFont(font);
		toggleButton.setHorizontalTextPosition(SwingConstants.CENTER);
		toggleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		toggleButton.addActionListener(this);
		// Registering in paymentTypeGroup makes selection exclusive, and the three vectors grow
		// together so their indexes match.
		paymentTypeGroup.add(toggleButton);
		paymentTypeButtons.addElement(toggleButton);
		paymentTypes.addElement(type);
		paymentTypeNames.addElement(Payment.getLabel(type, locale));
		return toggleButton;
	}

	public void release()
	{
		// Calling release again does nothing, since cardReader is null after the first call.
		if(cardReader != null)
		{
			cardReader.removeExclusiveCardReadListener(this);
			cardReader = null;
		}
	}

	private void setDefaultPaymentType()
	{
		String defaultPaymentType = store.getParam("DEFAULT_PAYMENT_TYPE");

		if(defaultPaymentType != null)
		{
			// DEFAULT_PAYMENT_TYPE must be an integer; Integer.parseInt throws on any other text.
			int type = Integer.parseInt(defaultPaymentType);

			// Credit authorization only is preselected only when nothing is due or no payment was made yet.
			if(type != 10 || order.getBalanceDue() == 0 || order.getPaymentCount() == 0)
			{
				// Only Integer-sourced toggles match, so a foreign cash toggle is never the
				// default; doClick goes through actionPerformed, so the cash permission check
				// still applies.
				for(Enumeration elements = paymentTypeButtons.elements(); elements.hasMoreElements();)
				{
					ToggleButton button = (ToggleButton)elements.nextElement();
					if(button.getSource() instanceof Integer && ((Integer)button.getSource()).intValue() == type)
					{
						button.doClick();
						break;
					}
				}
			}
		}
	}

	private void splitBySeat()
	{
		// The dialog picks one seat; the order is then split by seats and this payment takes that
		// seat's share.
		PayBySeatDialog dialog = new PayBySeatDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getSystemButtonFontSize()), order, 0.95 * ValvaZa.getUsableSize().getWidth(), ValvaZa.getUsableSize().getHeight());
		dialog.setTitle(resource.getString("SPLIT_BY_SEATS"));
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog.dispose();
		if(!dialog.isCancelled())
		{

			long orderGratuitySuggested = order.getGratuitySuggested();
			long orderGratuity = order.getGratuity();
			java.util.TreeMap orders = Manager.getOrderManager().splitOrderBySeats(order);
			java.util.Iterator iter = orders.keySet().iterator();

			while(iter.hasNext())
			{
				Integer seat = (Integer)iter.next();
				CustomerOrder o = (CustomerOrder)orders.get(seat);

				if(dialog.getSeat() == seat.intValue())
				{
					long gratuitySuggested = o.getGratuitySuggested();
					long total = o.getTotal();

					// Gratuity for the seat is the smaller of its suggested gratuity and what the
					// order still owes: owed 300 and seat 120 give 120, owed 100 and seat 120 give
					// 100. originalGratuity keeps that cap even when the field shows 0 for a
					// no-gratuity type.
					if(orderGratuitySuggested - orderGratuity > 0)
					{
						if(orderGratuitySuggested - orderGratuity >= gratuitySuggested)
						{
							originalGratuity = gratuitySuggested;
							gratuity.setText(com.d2asystems.util.Formatter.formatAmount(store.noGratuityByDefault(paymentType) ? 0 : gratuitySuggested));
						}
						else
						{
							originalGratuity = orderGratuitySuggested - orderGratuity;
							gratuity.setText(com.d2asystems.util.Formatter.formatAmount(store.noGratuityByDefault(paymentType) ? 0 : (orderGratuitySuggested - orderGratuity)));
						}
					}
					else
					{

						originalGratuity = 0;
						gratuity.setText(com.d2asystems.util.Formatter.formatAmount(0));
					}
					// The seat total replaces the split-based amount, with the same floor at 0 for
					// the before-tax share.
					originalAmount = total;
					originalAmountBeforeTax = total - o.getTax();
					if(originalAmountBeforeTax < 0)
					{
						originalAmountBeforeTax = 0;
					}
					// Same prefill rule as refresh, applied to the seat's totals.
					if(store.beforeTaxOnly(paymentType))
					{
						tendered.setText(com.d2asystems.util.Formatter.formatAmount(originalAmountBeforeTax + (store.noGratuityByDefault(paymentType) ? 0 : originalGratuity)));
						amount.setText(com.d2asystems.util.Formatter.formatAmount(originalAmountBeforeTax));
					}
					else
					{
						tendered.setText(com.d2asystems.util.Formatter.formatAmount(originalAmount + (store.noGratuityByDefault(paymentType) ? 0 : originalGratuity)));
						amount.setText(com.d2asystems.util.Formatter.formatAmount(originalAmount));
					}
				}
				// Every split copy is released, chosen seat or not, once its values have been
				// read.
				o.release();
			}
			// refresh(false) updates enabled states without overwriting the seat amounts just set.
			refresh(false);
		}
	}

	public void doClickProcess()
	{
		// Lets code outside this panel, such as the posted task in verifyPaymentInput, re-run
		// processing as if the button were pressed.
		processBtn.doClick();
	}

	public void doClickForce()
	{
		forceBtn.doClick();
	}

	/**
	 * Checks the entry step by step; each step runs only while inputVerified is still true, so
	 * only the first problem is reported, and most failures show their own dialog. Some permission
	 * refusals return false without a dialog here. force adds force-permission checks and decides
	 * which button a deferred bill payment clicks.
	 */
	public boolean verifyPaymentInput(final boolean force)
	{
		int fontSize = Configuration.getFontSize();
		int systemButtonFontSize = Configuration.getSystemButtonFontSize();
		boolean inputVerified = true;
		long subTotal = 0;
		long gratuityValue = 0;
		long tipValue = 0;

		if(getPaymentType() == 0)
		{
			inputVerified = false;
			OptionPane.showMessageDialog(this,
			    resource.getString("SELECT_PAYMENT_TYPE"),
			    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
			    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
			    resource.getString("PAYMENT"),
			    0,
			    40, 3);
		}
		else
		{
			// Empty text in all three fields fails here; formatted zeros pass and are caught by
			// the all-zero check further down.
			if(inputVerified && getAmount().length() == 0 && getGratuity().length() == 0 && getTip().length() == 0)
			{
				inputVerified = false;
				OptionPane.showMessageDialog(this,
				    resource.getString("ENTER_ONE_AMOUNT"),
				    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
				    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
				    resource.getString("PAYMENT"),
				    0,
				    40, 3);
			}
			if(inputVerified && getAmount().length() > 0)
			{
				try
				{
					subTotal = Formatter.parseAmount(getAmount());
				}
				catch(NumberFormatException e)
				{
					inputVerified = false;
					OptionPane.showMessageDialog(this,
					    resource.getString("INVALID_AMOUNT"),
					    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
					    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
					    resource.getString("PAYMENT"),
					    0,
					    40, 3);
				}
			}
			if(inputVerified && getGratuity().length() > 0)
			{
				try
				{
					gratuityValue = Formatter.parseAmount(getGratuity());
				}
				catch(NumberFormatException e)
				{
					inputVerified = false;
					OptionPane.showMessageDialog(this,
					    resource.getString("INVALID_GRATUITY_AMOUNT"),
					    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
					    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
					    resource.getString("PAYMENT"),
					    0,
					    40, 3);
				}
			}
			if(inputVerified && getTip().length() > 0)
			{
				try
				{
					tipValue = Formatter.parseAmount(getTip());
				}
				catch(NumberFormatException e)
				{
					inputVerified = false;
					OptionPane.showMessageDialog(this,
					    resource.getString("INVALID_TIP_AMOUNT"),
					    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
					    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
					    resource.getString("PAYMENT"),
					    0,
					    40, 3);
				}
			}
			// Tendered is compared before any currency conversion, so for foreign cash both sides
			// are in the foreign currency.
			if(inputVerified && getTendered().length() > 0)
			{
				try
				{
					long tendered = Formatter.parseAmount(getTendered());
					long total = subTotal + gratuityValue + tipValue;

					if(tendered < total)
					{
						String[] params =
						{
							resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(total)
						};
						inputVerified = false;
						OptionPane.showMessageDialog(this,
						    resource.getString("AMOUNT_TENDERED_LESS_THAN_TOTAL", params),
						    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
						    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
						    resource.getString("PAYMENT"),
						    0,
						    40, 3);
					}
				}
				catch(NumberFormatException e)
				{
					inputVerified = false;
					OptionPane.showMessageDialog(this,
					    resource.getString("INVALID_TENDERED_AMOUNT"),
					    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
					    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
					    resource.getString("PAYMENT"),
					    0,
					    40, 3);
				}
			}
			// Converts foreign entries back; a value that still equals the converted original
			// takes the exact home original, so a conversion round trip cannot turn an untouched
			// amount into a slightly different one.
			if(getPaymentType() == 1 && getForeignCurrencyCode() != null)
			{
				Long exchangeRate = store.getExchangeRate(getForeignCurrencyCode());
				long originalAmount = Payment.exchangeToForeignCurrency(exchangeRate, getOriginalAmount());
				long originalGratuity = Payment.exchangeToForeignCurrency(exchangeRate, getOriginalGratuity());
				long foreignCurrencySubTotal = getAmount().length() == 0 ? 0 : Formatter.parseAmount(getAmount());
				long foreignCurrencyGratuity = getGratuity().length() == 0 ? 0 : Formatter.parseAmount(getGratuity());
				long foreignCurrencyTip = getTip().length() == 0 ? 0 : Formatter.parseAmount(getTip());

				if(originalAmount == foreignCurrencySubTotal)
				{
					subTotal = getOriginalAmount();
				}
				else
				{
					subTotal = Payment.exchangeFromForeignCurrency(exchangeRate, foreignCurrencySubTotal);
				}
				if(originalGratuity == foreignCurrencyGratuity)
				{
					gratuityValue = getOriginalGratuity();
				}
				else
				{
					gratuityValue = Payment.exchangeFromForeignCurrency(exchangeRate, foreignCurrencyGratuity);
				}
				tipValue = Payment.exchangeFromForeignCurrency(exchangeRate, foreignCurrencyTip);
			}
			if(inputVerified && getAmount().length() > 0)
			{
				// Compares against the live order from the order manager, under its lock, rather
				// than the order this panel was built with.
				Manager.getOrderManager().getOrderLock().lock();
				try
				{
					CustomerOrder order = Manager.getOrderManager().getOrder();
					long balanceDue = order.getBalanceDue();
					long balanceDueBeforeTax = order.getBalanceDue() - order.getTax();

					if(balanceDueBeforeTax < 0)
					{
						balanceDueBeforeTax = 0;
					}
					if(getPaymentType() == 10 || (getPaymentType() == 7 && Boolean.parseBoolean(store.getParam("USE_BILL_AS_TAB"))))
					{
						// Credit authorization only and charge on tab.
					}
					else if(store.beforeTaxOnly(getPaymentType()) && subTotal > balanceDueBeforeTax && !user.isGranted("PAY_OVERRIDE_BEFORE_TAX_ONLY"))
					{
						String[] params =
						{
							resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(balanceDueBeforeTax)
						};
						OptionPane.showMessageDialog(this,
						    resource.getString("AMOUNT_GREAT_THAN_DUE_BEFORE_TAX", params),
						    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
						    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
						    resource.getString("PAYMENT"),
						    0,
						    40, 3);
						// The before-tax check tests both user.isGranted and ValvaZa.isGranted.
						// The message is shown whenever the user lacks the direct grant, but the
						// input only fails when ValvaZa.isGranted also refuses.
						if(!ValvaZa.isGranted(user, "PAY_OVERRIDE_BEFORE_TAX_ONLY"))
						{
							inputVerified = false;
						}
					}
					else
					{
						// Only the amount is capped at the balance due; gratuity and tip may go
						// beyond it.
						if(subTotal > balanceDue)
						{
							String[] params =
							{
								resource.getString("CURRENCY_SYMBOL") + Formatter.formatAmount(balanceDue)
							};
							inputVerified = false;
							OptionPane.showMessageDialog(this,
							    resource.getString("AMOUNT_GREAT_THAN_DUE", params),
							    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
							    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
							    resource.getString("PAYMENT"),
							    0,
							    40, 3);
						}
					}
				}
				catch(NumberFormatException e)
				{
					inputVerified = false;
					OptionPane.showMessageDialog(this,
					    resource.getString("INVALID_AMOUNT"),
					    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
					    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
					    resource.getString("PAYMENT"),
					    0,
					    40, 3);
				}
				finally
				{
					Manager.getOrderManager().getOrderLock().unlock();
				}
			}
			// Catches entries that parse but add up to zero in every field.
			if(inputVerified && subTotal == 0 && gratuityValue == 0 && tipValue == 0)
			{
				inputVerified = false;
				OptionPane.showMessageDialog(this,
				    resource.getString("ENTER_ONE_AMOUNT"),
				    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
				    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
				    resource.getString("PAYMENT"),
				    0,
				    40, 3);
			}
			// Card, customer and number checks apply only to types the payment terminal does not
			// handle.
			if(inputVerified && !terminal.isSupportedByPaymentTerminal(store, getPaymentType()))
			{
				if(getPaymentType() == 2 || getPaymentType() == 8 || getPaymentType() == 10)
				{
					// A missing number passes unless Configuration.isRealCredit says this type
					// needs one.
					if(getNumber() == null || getNumber().length() == 0)
					{
						if(Configuration.isRealCredit(store, getPaymentType()))
						{
							// A real credit payment needs a card number.
							inputVerified = false;
							OptionPane.showMessageDialog(this,
							    resource.getString("ENTER_CC_NUMBER"),
							    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
							    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
							    resource.getString("PAYMENT"),
							    0,
							    40, 3);
						}
					}
					else
					{
						// Fewer than six characters fails before the CreditCard.isValid check.
						if(getNumber().length() < 6 || !CreditCard.isValid(getNumber()))
						{
							inputVerified = false;
							OptionPane.showMessageDialog(this,
							    resource.getString("INVALID_CC_NUMBER"),
							    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
							    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
							    resource.getString("PAYMENT"),
							    0,
							    40, 3);
						}
					}
					if(inputVerified)
					{
						// A missing expiry passes under the same isRealCredit rule; a present one
						// must have a valid format and not be expired.
						if(getExpDate() == null || getExpDate().length() == 0)
						{
							if(Configuration.isRealCredit(store, getPaymentType()))
							{
								// A real credit payment needs an expiration date.
								inputVerified = false;
								OptionPane.showMessageDialog(this,
								    resource.getString("ENTER_EXP_DATE"),
								    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
								    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
								    resource.getString("PAYMENT"),
								    0,
								    40, 3);
							}
						}
						else
						{
							if(!CreditCard.isValidExpDateFormat(getExpDate()))
							{
								inputVerified = false;
								OptionPane.showMessageDialog(this,
								    resource.getString("INVALID_EXP_DATE"),
								    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
								    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
								    resource.getString("PAYMENT"),
								    0,
								    40, 3);
							}
							else if(CreditCard.isExpired(getExpDate()))
							{
								inputVerified = false;
								OptionPane.showMessageDialog(this,
								    resource.getString("CC_EXPIRED"),
								    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
								    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
								    resource.getString("PAYMENT"),
								    0,
								    40, 3);
							}
						}
					}
					if(inputVerified && Configuration.isRealCredit(store, getPaymentType()) && Boolean.parseBoolean(store.getParam("CREDIT_CARD_SECURITY_CODE_MANDATORY")) && (getCardSecurityCode().length() == 0 || getCardSecurityCodeConf() != "1"))
					{
						inputVerified = false;
						OptionPane.showMessageDialog(this,
						    resource.getString("ENTER_CREDIT_CARD_SECURITY_CODE"),
						    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
						    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
						    resource.getString("PAYMENT"),
						    0,
						    40, 3);
					}
					if(inputVerified)
					{
						// Types 2 and 10 need PAY_CREDIT, type 8 PAY_EXT_CREDIT.
						if((getPaymentType() == 2 || getPaymentType() == 10 ) && !ValvaZa.isGranted(user, "PAY_CREDIT"))
						{
							inputVerified = false;
						}
						else if(getPaymentType() == 8 && !ValvaZa.isGranted(user, "PAY_EXT_CREDIT"))
						{
							inputVerified = false;
						}
						else
						{
							if(getPaymentType() != 8)
							{
								// A payment with no track data counts as keyed in and needs
								// PAY_CREDIT_MANUAL from the user, the forcing user, or
								// ValvaZa.isGranted; force needs PAY_CREDIT_FORCE the same way.
								// Type 8 skips both.
								boolean manual = (getTrack1() == null && getTrack2() == null && getTrack3() == null);

								if(manual && !user.isGranted("PAY_CREDIT_MANUAL") && (ValvaZa.getForcedBy() == null || !ValvaZa.getForcedBy().isGranted("PAY_CREDIT_MANUAL")) && !ValvaZa.isGranted(user, "PAY_CREDIT_MANUAL"))
								{
									inputVerified = false;
								}
								else if(force && !user.isGranted("PAY_CREDIT_FORCE") && (ValvaZa.getForcedBy() == null || !ValvaZa.getForcedBy().isGranted("PAY_CREDIT_FORCE")) && !ValvaZa.isGranted(user, "PAY_CREDIT_FORCE"))
								{
									inputVerified = false;
								}
							}
						}
					}
				}
				else
				{
					if(getPaymentType() == 7)
					{
						// A bill payment on a new order first saves it with process(true) and
						// returns false; the posted task clicks process or force again once the
						// order is saved, running this verification a second time.
						if(Manager.getOrderManager().getOrder().isNew())
						{
							try
							{
								Manager.getOrderManager().process(true);
								inputVerified = false;
								// Delay process forced until after done processing new order
								// and updating order and order view.
								SwingUtilities.invokeLater(
									new Runnable()
									{
										public void run()
										{
											// Skipped if the screen has moved on from a
											// PaymentControl by the time it runs.
											if(ValvaZa.getCurrentControl() instanceof PaymentControl)
											{
												Manager.getOrderManager().getOrderLock().lock();
												try
												{
													CustomerOrder order = Manager.getOrderManager().getOrder();
													PaymentControl paymentControl = (PaymentControl)ValvaZa.getCurrentControl();
													if(!order.isNew())
													{
														if(force)
														{
															paymentControl.doClickForce();
														}
														else
														{
															paymentControl.doClickProcess();
														}
													}
													else
													{
														OptionPane.showMessageDialog(paymentControl,
														    ValvaZa.getResourceBundle().getString("BILL_PAYMENT_NEW_ORDER"),
														    new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()),
														    new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getSystemButtonFontSize()),
														    ValvaZa.getResourceBundle().getString("PAYMENT"),
														    0,
														    40, 3);
													}
												}
												finally
												{
													Manager.getOrderManager().getOrderLock().unlock();
												}
											}
										}
									});
							}
							catch(Exception e)
							{
								e.printStackTrace();
								inputVerified = false;
								OptionPane.showMessageDialog(this,
								    resource.getString("BILL_PAYMENT_NEW_ORDER"),
								    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
								    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
								    resource.getString("PAYMENT"),
								    0,
								    40, 3);
							}
						}
						else
						{
							// Saved orders need a chosen customer, PAY_BILL, and for force also
							// PAY_BILL_FORCE.
							if(getCustomerId() == -1)
							{
								inputVerified = false;
								OptionPane.showMessageDialog(this,
								    resource.getString("ENTER_CUSTOMER"),
								    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
								    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
								    resource.getString("PAYMENT"),
								    0,
								    40, 3);
							}
							else if(!ValvaZa.isGranted(user, "PAY_BILL"))
							{
								inputVerified = false;
							}
							else if(force && !user.isGranted("PAY_BILL_FORCE") && (ValvaZa.getForcedBy() == null || !ValvaZa.getForcedBy().isGranted("PAY_BILL_FORCE")) && !ValvaZa.isGranted(user, "PAY_BILL_FORCE"))
							{
								inputVerified = false;
							}
						}
					}
					else if(getPaymentType() == 1)
					{
						if(!ValvaZa.isGranted(user, "PAY_CASH"))
						{
							inputVerified = false;
						}
					}
					else if(getPaymentType() == 3)
					{
						if(!ValvaZa.isGranted(user, "PAY_DEBIT"))
						{
							inputVerified = false;
						}
					}
					else if(getPaymentType() == 9)
					{
						if(!ValvaZa.isGranted(user, "PAY_EXT_DEBIT"))
						{
							inputVerified = false;
						}
					}
					else if(getPaymentType() == 4)
					{
						// A gift number is required only when the store has a PAYMENT_GIFT_URL.
						if(store.getParam("PAYMENT_GIFT_URL") != null && store.getParam("PAYMENT_GIFT_URL").length() > 0)
						{
							if(getNumber() == null || getNumber().length() == 0)
							{
								inputVerified = false;
								OptionPane.showMessageDialog(this,
								    resource.getString("ENTER_NUMBER"),
								    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
								    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
								    resource.getString("PAYMENT"),
								    0,
								    40, 3);
							}
						}
						if(inputVerified)
						{
							if(!ValvaZa.isGranted(user, "PAY_GIFT"))
							{
								inputVerified = false;
							}
						}
					}
					else if(getPaymentType() == 11)
					{
						if(!ValvaZa.isGranted(user, "PAY_EXT_GIFT"))
						{
							inputVerified = false;
						}
					}
					else if(getPaymentType() == 5)
					{
						if(!ValvaZa.isGranted(user, "PAY_COUPON"))
						{
							inputVerified = false;
						}
					}
					else if(getPaymentType() == 6)
					{
						if(!ValvaZa.isGranted(user, "PAY_CHECK"))
						{
							inputVerified = false;
						}
					}
					else if(getPaymentType() == 12)
					{
						// Type 12 needs a number with no store setting that waives it.
						if(getNumber() == null || getNumber().length() == 0)
						{
							inputVerified = false;
							OptionPane.showMessageDialog(this,
							    resource.getString("ENTER_NUMBER"),
							    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
							    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
							    resource.getString("PAYMENT"),
							    0,
							    40, 3);
						}
						if(inputVerified)
						{
							if(!ValvaZa.isGranted(user, "PAY_ROOM_CHARGE"))
							{
								inputVerified = false;
							}
						}
					}
					else if(getPaymentType() == 14)
					{
						if(!ValvaZa.isGranted(user, "PAY_ONLINE_CREDIT"))
						{
							inputVerified = false;
						}
					}
					else if(getPaymentType() == 15)
					{
						if(!ValvaZa.isGranted(user, "PAY_PLAY_CARD"))
						{
							inputVerified = false;
						}
					}
					else if(getPaymentType() == 13)
					{
						if(!ValvaZa.isGranted(user, "PAY_OTHER"))
						{
							inputVerified = false;
						}
					}
				}
			}
		}
		return inputVerified;
	}

	/**
	 * Entry in the security code combo: toString supplies the shown text and value is what
	 * getCardSecurityCodeConf returns.
	 */
	class CardSecurityCodeConf
	{
		public String name;
		public String value;

		public CardSecurityCodeConf(String name, String value)
		{
			this.name = name;
			this.value = value;
		}

		public String toString()
		{
			return name;
		}
	}
}
