/*
 * Builds the touchscreen panel where the user picks items for one group of a combo, up to the
 * count the combo allows for that group. Each enabled main item of the group becomes a
 * QuantityToggleButton whose starting quantity comes from the existing selection. Every quantity
 * change comes back to actionPerformed, which compares the total of all button quantities with the
 * allowed count. When they match, the plus buttons are switched off and, if auto-apply is on, the
 * apply button is pressed so the outside listener receives the result. The listener then reads the
 * result through the selected, unselected and quantity methods.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Keeps the item buttons and the items picked at build time, and answers queries about the current
 * choice.
 */
public class ComboGroupControl extends JPanel implements ActionListener
{

	private JPanel info;
	private JPanel title;
	private JPanel main;

	private ToggleButton        infoBtn;

	/**
	 * Holds only QuantityToggleButton instances. Every count and lookup below walks this list.
	 */
	private Vector              buttons       = new Vector();
	private double              maxWidth      = 0.0;
	private double              maxHeight     = 0.0;
	private boolean             autoApply     = false;
	private ActionListener      listener      = null;
	private ComboGroup             comboGroup    = null;
	private ComboSelection      selection     = null;
	private Button              apply         = null;
	/**
	 * Items that already had a quantity above zero when the panel was built; getUnselectedItems
	 * uses them.
	 */
	private Vector              origItems     = new Vector();

	public ComboGroupControl(Store store, ComboGroup comboGroup, ComboSelection selection, ActionListener listener, int maxItemsInRow, double maxWidth, double maxHeight)
	{
		this(store, comboGroup, selection, new Font("Dialog", Font.BOLD, 24), listener, maxItemsInRow, maxWidth, maxHeight, false);
	}

	public ComboGroupControl(Store store, ComboGroup comboGroup, ComboSelection selection, Font font, ActionListener listener, int maxItemsInRow, double maxWidth, double maxHeight)
	{
		initComponents(store, comboGroup, selection, font, listener, maxItemsInRow, maxWidth, maxHeight, false);
	}

	public ComboGroupControl(Store store, ComboGroup comboGroup, ComboSelection selection, ActionListener listener, int maxItemsInRow, double maxWidth, double maxHeight, boolean plain)
	{
		this(store, comboGroup, selection, new Font("Dialog", Font.BOLD, 24), listener, maxItemsInRow, maxWidth, maxHeight, plain);
	}

	/**
	 * When plain is true the info text is left off the screen.
	 */
	public ComboGroupControl(Store store, ComboGroup comboGroup, ComboSelection selection, Font font, ActionListener listener, int maxItemsInRow, double maxWidth, double maxHeight, boolean plain)
	{
		initComponents(store, comboGroup, selection, font, listener, maxItemsInRow, maxWidth, maxHeight, plain);
	}

	private void initComponents(Store store, ComboGroup comboGroup, ComboSelection selection, Font font, ActionListener listener, int maxItemsInRow, double maxWidth, double maxHeight, boolean plain)
	{
		ResourceBundle                         res        = ValvaZa.getResourceBundle();
		JTextArea                              infoText   = new JTextArea(res.getString("COMBO_GROUP_INFO"));
		// The allowed item count is put into the COMBO_GROUP_ITEMS_INCLUDED title text.
		String[]                               params     = { Integer.toString(selection.getComboItem().getItemCount(comboGroup)) };
		JLabel                                 title1     = new JLabel(res.getString("COMBO_GROUP_ITEMS_INCLUDED", params));
		BorderLayout                           layout     = new BorderLayout();
		Color                                  font_color = store.getColor("ITEM_FONT_COLOR");
		Color                                  btn_color  = store.getColor("ITEM_BUTTON_COLOR");
		Enumeration                            itemsEnum  = null;
		
		selection.getComboItem().getItemCount(comboGroup);

		this.maxWidth  = maxWidth;
		this.maxHeight = maxHeight;
		this.listener  = listener;
		this.comboGroup   = comboGroup;
		this.selection = selection;

		info  = new JPanel();
		title = new JPanel();
		main  = new JPanel(new BorderLayout());

		layout.setVgap(2);
		setLayout(layout);

		infoBtn = new ToggleButton(this, "INFO");
		infoBtn.setFont(font);

		infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
		infoText.setLineWrap(true);
		infoText.setWrapStyleWord(true);
		infoText.setBackground(new Color(153, 153, 153));
		// The text is narrowed by the info button's width plus 20. With maxWidth 400 and a button
		// 100 wide, it is 280 pixels.
		infoText.setPreferredSize(new Dimension((int) (maxWidth - infoBtn.getPreferredSize().getWidth()) - 20, 50));
		infoText.setMinimumSize(new Dimension((int) (maxWidth - infoBtn.getPreferredSize().getWidth()) - 20, 50));
		info.setLayout(new BorderLayout());
		info.setBackground(new Color(153, 153, 153));
		info.add(infoText, BorderLayout.WEST);
		
		if(!plain)	
			add(info, BorderLayout.NORTH);

		title1.setFont(font);
		title.add(title1);
		main.add(title, BorderLayout.NORTH);

		itemsEnum = comboGroup.getComboGroupMainItems();
		
		while(itemsEnum.hasMoreElements())
		{
			com.valvaza.ComboGroup.ComboGroupMainItem c = (com.valvaza.ComboGroup.ComboGroupMainItem)itemsEnum.nextElement();
			MainItem        item     = (MainItem) c.getMainItem();
			
			// Disabled items get no button, so they can neither be picked nor counted.
			if(!item.isDisabled())
			{
				QuantityToggleButton    button   = null;
				Menu                    menu     = (Menu) store.getMenu(item);
				// Without a menu for the item no selection lookup is made, and the button starts
				// at quantity 0.
				MainSelection           main     = (menu == null) ? null : (MainSelection) selection.getMainSelection(menu, comboGroup, item);
				int                     quantity = (main == null) ? 0 : main.getQuantity();

				button = new QuantityToggleButton(item.getName(), item, quantity);

				if (quantity > 0)
					origItems.addElement(item);
	
				button.setFont(font);
				button.setForeground((font_color != null) ? font_color : Color.BLACK);
				button.setAvailable(item.getAvailable());
				// The multiplier is passed in hundredths. A multiplier of 1.5 on an absolute
				// quantity of 2 gives 300.
				button.setMultiplier((int) Math.round(100.0 * selection.getMultiplierForCalculation() * selection.getAbsoluteQuantity()));
	
				if (btn_color != null)
					button.setBackground(btn_color);
	
				button.addActionListener(this);
	
				buttons.add(button);
			}
		}

		JPanel tmp = new JPanel(new FlowLayout() );
		apply = new Button(this, "APPLY_COMBO_GROUP_ITEMS");
		apply.setFont(font);
		apply.addActionListener(listener);
		apply.setForeground((font_color != null) ? font_color : Color.BLACK);

		if (btn_color != null)
			apply.setBackground(btn_color);

		tmp.add(apply);

		main.add
		(
			new ButtonControl
			(
				buttons, 
				font, 
				maxItemsInRow, 
				maxWidth, 
				maxHeight - info.getPreferredSize().getHeight() - title.getPreferredSize().getHeight() - 2.0 * apply.getPreferredSize().getHeight() - 10
			), 
			BorderLayout.CENTER
		);

	    main.add(tmp, BorderLayout.SOUTH);
		
		add(main, BorderLayout.CENTER);
		
	    // A group that is already full when opened starts with its plus buttons disabled.
	    setPlusEnabled(!selectionsCompleted());
	    
		revalidate();
	}

	/**
	 * Reads and clears the toggle in one call, so a second call returns false until it is pressed
	 * again.
	 */
	public boolean isInfoButtonSelected()
	{
		boolean selected = infoBtn.isSelected();
		
		infoBtn.setSelected(false);
		
		return (selected);
	}

	/**
	 * With true every item button is enabled; otherwise each button refreshes its own state.
	 */
	public void refreshItemButtons(boolean enableAll)
	{
		Enumeration b = buttons.elements();

		while (b.hasMoreElements())
		{
			QuantityToggleButton button = (QuantityToggleButton) b.nextElement();
			
			if (enableAll)
				button.setEnabled(true);
			else button.refresh();
		}
	}

	public void actionPerformed(ActionEvent evt)
	{
		Object obj = evt.getSource();

		// In info mode all buttons are enabled; leaving it makes the buttons refresh themselves
		// again.
		if (obj == infoBtn)
			refreshItemButtons(((ToggleButton) obj).isSelected());
		else
		{
			// In info mode the item press is also passed to the outside listener.
			if (infoBtn.isSelected())
				listener.actionPerformed(evt);
			
			// Checked after every press, so minus presses on a full group enable the plus buttons
			// again.
			if(selectionsCompleted())
			{
				setPlusEnabled(false);
				
				if(autoApply)
					apply.doClick();
			}
			else
				setPlusEnabled(true);
		}
	}
	
	/**
	 * True when the button quantities add up exactly to the group's allowed count. With 2 allowed,
	 * quantities 1 and 1 are complete, while 1 and 0 are not.
	 */
	public boolean selectionsCompleted()
	{
		return selection.getComboItem().getItemCount(comboGroup) == getSelectionCount();		
	}
	
	public void setAutoApply(boolean autoApply)
	{
		this.autoApply = autoApply;
	}
	
	private int getSelectionCount()
	{
		int count = 0;
		Enumeration b = buttons.elements();
		
		while(b.hasMoreElements())
			count += ((QuantityToggleButton) b.nextElement()).getQuantity();
		
		return count;
	}
	
	public ComboGroup getComboGroup()
	{
		return comboGroup;
	}

	public ComboSelection getSelection()
	{
		return selection;
	}
	
	/**
	 * Items that had a quantity at build time and now have none. If the build picked A and B and
	 * now A and C are picked, the result is B.
	 */
	public Vector getUnselectedItems()
	{
		Vector items = (Vector) origItems.clone();
		
		items.removeAll(getSelectedItems());
		
		return items;
	}

	public Vector getSelectedItems()
	{
		Vector items = new Vector();
		Enumeration b = buttons.elements();

		while(b.hasMoreElements())
		{
			QuantityToggleButton button = (QuantityToggleButton) b.nextElement();
			
			if (button.getQuantity() > 0)
				items.addElement(button.getSource());
		}

		return items;
	}

	/**
	 * Maps each picked item to its quantity as an Integer; items at zero are left out.
	 */
	public Hashtable getSelectedItemQuantities()
	{
		Hashtable quantities = new Hashtable();
		Enumeration b = buttons.elements();
		
		while(b.hasMoreElements())
		{
			QuantityToggleButton button = (QuantityToggleButton) b.nextElement();
			
			if (button.getQuantity() > 0)
				quantities.put(button.getSource(), new Integer(button.getQuantity()));
		}

		return quantities;
	}

	public void setPlusEnabled(boolean b)
	{
		Enumeration e = buttons.elements();
		
		while(e.hasMoreElements())
			((QuantityToggleButton) e.nextElement()).setPlusEnabled(b);
	}

	/**
	 * One item per row, sized to the right pane and usable screen height, with ValvaZa as the
	 * listener. autoApply is set before the panel is shown.
	 */
	public static void showComboGroup(ComboSelection comboSelection, ComboGroup comboGroup, boolean autoApply)
	{
		ValvaZa                 valvaza  = ValvaZa.getInstance();
		ComboGroupControl         control    = new ComboGroupControl(
												 ValvaZa.getStore(),
												 comboGroup,
												 comboSelection,
												 new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
												 valvaza,
												 1,
												 valvaza.getRightPaneWidth(),
												 ValvaZa.getUsableSize().getHeight());

		control.setAutoApply(autoApply);
		
		valvaza.changeMainPanel(control);
	}
}
