package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.RecipeGroupInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Class to handle showing previously entered (before rules for the recipe group) items in an order.
 */
public class RecipeGroupControl extends JPanel
	implements ActionListener
{
	/** Panel that shows information about why the recipe group is being entered */
	private JPanel info;

	/** Main panel that contains menu and modifier buttons */
	private JPanel main;

	/** Menu panel */
	private JPanel menuPanel;
	
	/** Store */
	private Store store = null;

	/** Current user */
	private User user = null;

	/** Current order */
	private CustomerOrder order = null;
	
	/** RecipeGroupInfo that describes the recipe group */
	private RecipeGroupInfo recipeGroupInfo = null;

	/** Resource strings */
	private final ResourceBundle resource = ValvaZa.getResourceBundle();
	
	/** Increment button so we can check it after it is clicked */
	private Button increment = null;

	/** ActionListener first passed into constructor to give directly to buttons under certain circumstances. */
	private ActionListener listener = null;
	
	/**
	 * Constructor
	 */
	public RecipeGroupControl(
		Store store, User user, CustomerOrder order, RecipeGroupInfo recipeGroupInfo, Font font, ActionListener listener, double maxWidth, double maxHeight)
	{
		initComponents(store, user, order, recipeGroupInfo, font, listener, maxWidth, maxHeight);
	}

	/**
	 * Initialize components of control.
	 */
	private void initComponents(
		Store store, User user, CustomerOrder order, RecipeGroupInfo recipeGroupInfo, Font font, ActionListener listener, double maxWidth, double maxHeight)
	{
		Vector buttons = new Vector();
		JTextArea infoText = new JTextArea(resource.getString("RECIPE_GROUP_INFO"));
		BorderLayout layout = new BorderLayout();
		com.valvaza.MainSelection sel = null;
		Button button = null;
		// Starts true, so an order with no taxes, or a group with no selections, leaves the tax
		// exemption button disabled.
		boolean allTaxesExemptByDefault = true;
		Enumeration e2 = null;
		Color compFontColor = store.getColor("COMP_FONT_COLOR");
		Color compButtonColor = store.getColor("COMP_BUTTON_COLOR");
		Color taxFontColor = store.getColor("TAX_FONT_COLOR");
		Color taxButtonColor = store.getColor("TAX_BUTTON_COLOR");
		Color quantityFontColor = store.getColor("QUANTITY_FONT_COLOR");
		Color quantityButtonColor = store.getColor("QUANTITY_BUTTON_COLOR");
		// The group must be present in the order's grouped selections: both the tax check below
		// and allowDuplicate iterate this vector without a null check.
		Vector selections =
				((Vector) order.getSelectionsByGroup(store).get(recipeGroupInfo.getGroupName()));
		
		this.recipeGroupInfo = recipeGroupInfo;
		this.store = store;
		this.user = user;
		this.order = order;
		this.listener = listener;
		
		info = new JPanel();
		main = new JPanel(new BorderLayout());
		menuPanel = new JPanel(new BorderLayout());

		// Vertical gap between component panels
		layout.setVgap(2);
		setLayout(layout);
		
		// Information panel
		infoText.setFont(new Font(font.getName(),
															Font.BOLD | Font.ITALIC, 
															Configuration.getControlInfoFontSize()));
		infoText.setLineWrap(true);
		infoText.setWrapStyleWord(true);
		infoText.setBackground(new Color(153, 153, 153));
		infoText.setPreferredSize(new Dimension((int) maxWidth, 50));
		infoText.setMinimumSize(new Dimension((int) maxWidth, 50));
		info.setLayout(new GridLayout());
		info.setBackground(new Color(153, 153, 153));
		info.add(infoText);
		add(info, BorderLayout.NORTH);
	
		// Menu panel
		
		//First line of the menu just contains the increment and decrement buttons
		button = new Button("-", recipeGroupInfo);
		button.setFont(font);
		button.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
		if (quantityButtonColor != null)
		{
			button.setBackground(quantityButtonColor);
		}
		button.addActionListener(listener);
		buttons.add(button);
		
		increment = new Button("+", recipeGroupInfo);
		increment.setFont(font);
		increment.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
		if (quantityButtonColor != null)
		{
			increment.setBackground(quantityButtonColor);
		}
		// Only the increment button is routed through this control, so the duplicate and comp
		// checks run before the outer listener sees the click; the other buttons go straight to
		// that listener.
		increment.addActionListener(this);
		buttons.add(increment);
		
		//Add 'X'
		button = new Button("X", recipeGroupInfo);
		button.setFont(font);
		button.setForeground(quantityFontColor == null ? Color.BLACK : quantityFontColor);
		if (quantityButtonColor != null)
		{
			button.setBackground(quantityButtonColor);
		}
		button.addActionListener(listener);
		buttons.add(button);

		//comp button
		button = new Button(recipeGroupInfo, "COMPLIMENTARY_BTN");
		button.setFont(font);
		button.setForeground(compFontColor == null ? Color.BLACK : compFontColor);
		if (compButtonColor != null)
		{
			button.setBackground(compButtonColor);
		}
		button.addActionListener(listener);
		buttons.add(button);
		
		//tax exemption button
		button = new Button(recipeGroupInfo, "TAX_EXEMPTION");
		button.setFont(font);
		button.setForeground(taxFontColor == null ? Color.BLACK : taxFontColor);
		if (taxButtonColor != null)
		{
			button.setBackground(taxButtonColor);
		}
		button.addActionListener(listener);
		//enable the button only if some selection is not exempt by default from the order's taxes.
		for (com.valvaza.CustomerOrderTax tax : order.getTaxes())
		{
			e2 = selections.elements();
			while (e2.hasMoreElements() && allTaxesExemptByDefault)
			{
				sel = (com.valvaza.MainSelection) e2.nextElement();

				if (!sel.isExemptByDefault(tax))
				{
					allTaxesExemptByDefault = false;
				}
			}
			if (!allTaxesExemptByDefault)
			{
				break;
			}
		}

		button.setEnabled(!allTaxesExemptByDefault);
		buttons.add(button);
		
		menuPanel.add(new ButtonControl(buttons,
																	font,
																	0,
																	maxWidth,
																	400d),
												BorderLayout.NORTH);
		main.add(menuPanel, BorderLayout.CENTER);
		add(main, BorderLayout.CENTER);

		revalidate();
	}

	/**
	 * Validate that an item chosen would not break any availability rules on the screen rules.
	 */
	public boolean allowDuplicate()
	{
		boolean allow = true;
		com.valvaza.MainSelection sel = null;
		Menu selMenu = null;
		Vector selections =
				((Vector) order.getSelectionsByGroup(store).get(recipeGroupInfo.getGroupName()));
		Hashtable recipeCount = new Hashtable();
		Integer count = null;
		Integer avail = null;
	 	Vector unavailable = new Vector();
	 	Recipe recipe = null;
	 	StringBuilder msg = new StringBuilder();
	 	Vector groupsProcessed = new Vector();
	 	boolean process = false;

	 	Enumeration e = selections.elements();
		while (e.hasMoreElements() && allow)
		{
			sel = (com.valvaza.MainSelection) e.nextElement();
			selMenu = (Menu) store.getMenu(sel.getMenuId());
		 	
			// Selections sharing a selection group remote id are checked only for the first one
			// met; selections without an id are always checked.
			process = false;
			//Selections belonging to the same selection group are only checked once.
			if (sel.hasSelectionGroupRemoteId())
			{
				if (!groupsProcessed.contains(sel.getSelectionGroupRemoteId()))
				{
					groupsProcessed.addElement(sel.getSelectionGroupRemoteId());
					process = true;
				}
			}
			else
			{
				process = true;
			}
			if (process)
			{
				//Don't allow a selection from a disabled or invalid menu to be chosen.
				if (selMenu != null && (selMenu.isDisabled() || !selMenu.isValid()))
				{
					OptionPane.showMessageDialog(ValvaZa.getInstance(),
												 						resource.getString("ITEM_MENU_INVALID"),
												 						new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
												 						new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
																		"",
																		1,
																		40,
																		3);
					allow = false;
				}

				if (allow && sel.getRecipe() != null)
				{
					// The first occurrence of a recipe is judged by isAvailable(); later ones
					// compare getAvailable() against (count + 1) * 100, e.g. a second occurrence
					// needs at least 200. A null available value passes. Each recipe is listed at
					// most once.
					count = (Integer) recipeCount.get(sel.getRecipe());
					if (count != null)
					{
						avail = sel.getAvailable();
						if (avail != null && avail.intValue() < (count.intValue() + 1) * 100)
						{
							if (!unavailable.contains(sel.getRecipe()))
							{
								unavailable.addElement(sel.getRecipe());
							}
						}
						recipeCount.put(sel.getRecipe(), new Integer(count.intValue() + 1));
					}
					else
					{
						if (!sel.isAvailable() && !unavailable.contains(sel.getRecipe()))
						{
							unavailable.addElement(sel.getRecipe());
						}
						recipeCount.put(sel.getRecipe(), new Integer(1));
					}
				}
			}
			
		}

		// All out-of-stock recipe names are shown together, one per line, in a single dialog, and
		// the duplicate is refused.
		if (allow && unavailable.size() > 0)
		{
			e = unavailable.elements();
			while (e.hasMoreElements())
			{
				recipe = (Recipe) e.nextElement();

				String[] params = new String[1];
				params[0] = recipe.getName();
			
				if (msg.length() > 0) msg.append("\n");
				msg.append(resource.getString("ORDERHANDLER_X_OUT_OF_STOCK", params));
			}
			OptionPane.showMessageDialog(
				ValvaZa.getInstance(),
				msg.toString(),
				new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
				new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
				"",
				1,
				40,
				2 + unavailable.size());
				allow = false;
		}
		return(allow);
	}

	/**
	 * Check if adding another comp selection would exceed the maximum
	 * comp amount allowed.
	 *
	 * @return boolean
	 */
	private boolean allowAdditionalComp()
	{
		boolean allow = true;

    	// Check user's max comp
    	long maxComp = user.getMaxComp();
        // A max comp of -1 skips the limit check entirely.
        if (maxComp != -1)
        {
          	OrderManager orderManager = Manager.getOrderManager();
           	long compAndDiscountTotal =
            	orderManager.getCompAndDiscountTotal(user, orderManager.getOrder());
		  	boolean grantedExceedMaxComp = user.isGranted("EXCEED_USER_MAX_COMP");
            // Comp totals are negated here. A zero comp total skips the check, so an order with no
            // comp yet is never limited.
            long originalTotal = 0L - order.getCompTotal();
            long newTotal = 0L; // Temp variable for doing internal calculation to check if new max comp is allowed.
            if (originalTotal != 0L)
            {
                // Users granted EXCEED_USER_MAX_COMP skip the projection and the dialog.
                if (!grantedExceedMaxComp)
                {
        	       	// Save order before messing with it!
                  	CustomerOrder clone = orderManager.cloneOrder(order);
                  	try
                  	{
						// Comping an entire group so increment all selections in the group by 1
						Vector selections =
								((Vector) clone.getSelectionsByGroup(store).get(recipeGroupInfo.getGroupName()));
						Enumeration selEnum = selections.elements();
			    		while (selEnum.hasMoreElements())
						{
						    com.valvaza.MainSelection sel = (com.valvaza.MainSelection) selEnum.nextElement();
							sel.setQuantity(sel.getQuantity() + 1);
						}
        				newTotal = 0L - clone.getCompTotal();
                   	} finally
                  	{
                    	clone.release();
                  	}

					// Test the difference in comp amount with new proposed added comp total
      				compAndDiscountTotal += newTotal - originalTotal;
                  	if (compAndDiscountTotal > maxComp && !grantedExceedMaxComp)
                  	{
	                   	String[] params = new String[1];
                    	params[0] = Formatter.formatAmount(maxComp);
						OptionPane.showMessageDialog(ValvaZa.getInstance(),
													 resource.getString("USER_MAX_COMP_OF_X_REACHED",
													 					params),
													 new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
													 new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
													 resource.getString("COMPLIMENTARY"),
													 1,
													 40,
													 3);
						if (!ValvaZa.isGranted(user, "EXCEED_USER_MAX_COMP")) allow = false;
					}
				}
			}
		}

		return allow;
	}

	/**
	 * @return the menu group name for this menu.
	 */
	public String getGroupName()
	{
		return(recipeGroupInfo.getGroupName());
	}
	
	/**
     * Called when the increment button is pressed.  The event is passed on
     * to the listener only if another of each selection in the group is allowed.
     *
     * @param evt Event that occurred.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
    	// Events from any other source are ignored.
    	if (evt.getSource() == increment)
    	{
			if (allowDuplicate() && allowAdditionalComp())
			{
				// The original event is forwarded unchanged only when both checks pass.
				listener.actionPerformed(evt);
			}
    	}
    }
    
	/**
	 * Open the recipe group in a panel so that modifiers and combo information
	 * can be set for the group.
	 */
	public static void showRecipeGroup(CustomerOrder order, RecipeGroupInfo recipeGroupInfo)
	{
		// The ValvaZa instance is both the listener for the control's buttons and the owner of
		// the main panel the control replaces.
		ValvaZa valvaZa = ValvaZa.getInstance();
		RecipeGroupControl recipeGroupControl =
				new RecipeGroupControl(ValvaZa.getStore(),
															 ValvaZa.getUser(),
															 order,
															 recipeGroupInfo,
															 new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
															 valvaZa,
															 valvaZa.getRightPaneWidth(),
															 ValvaZa.getUsableSize().getHeight());
		valvaZa.changeMainPanel(recipeGroupControl);
	}
}
