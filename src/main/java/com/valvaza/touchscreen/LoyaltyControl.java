/*
 * Builds a panel for the main area with loyalty information above a single REMOVE button. The
 * information text has a grey background and a fixed 50 pixel height, and the button area gets the
 * remaining height. showLoyalty builds one from the current store and configured font, with the
 * application as listener, and swaps it in as the main panel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.MainSelection;
import com.valvaza.Selection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class LoyaltyControl extends JPanel
{
	private JPanel info;

	private double maxWidth = 0;
	private double maxHeight = 0;

	/**
	 * Kept so that whoever handles the REMOVE click can read which selection this panel was opened
	 * for.
	 */
	private Selection selection = null;

	public LoyaltyControl(Store store, Selection selection, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight)
	{
		this(store, selection, new Font("Dialog", Font.BOLD, 24), listener, buttonLayout, maxWidth, maxHeight);
	}

	public LoyaltyControl(Store store, Selection selection, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight)
	{
		initComponents(store, selection, font, listener, buttonLayout, maxWidth, maxHeight);
	}

	private void initComponents(Store store,
								Selection selection,
								Font font,
								ActionListener listener,
								int buttonLayout,
								double maxWidth,
								double maxHeight)
	{
		ResourceBundle resource = ValvaZa.getResourceBundle();
		Button button = null;

		JTextArea infoText = new JTextArea(resource.getString("LOYALTY_INFO"));
		Vector buttons = new Vector();
		BorderLayout layout = new BorderLayout();
		Color fontColor = store.getColor("REDEEM_LOYALTY_POINTS_FONT_COLOR");
		Color buttonColor = store.getColor("REDEEM_LOYALTY_POINTS_BUTTON_COLOR");

		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.selection = selection;

		info = new JPanel();
		layout.setVgap(2);

		setLayout(layout);

		infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));

		infoText.setLineWrap(true);
		infoText.setWrapStyleWord(true);
		infoText.setBackground(new Color(153, 153, 153));

		// Width comes from maxWidth truncated to an int; the 50 pixel height is fixed whatever the
		// text length, with line wrapping inside it.
		infoText.setPreferredSize(new Dimension((int)maxWidth, 50));
		infoText.setMinimumSize(new Dimension((int)maxWidth, 50));

		info.setLayout(new GridLayout());
		info.setBackground(new Color(153, 153, 153));
		info.add(infoText);
		add(info, BorderLayout.NORTH);

		button = new Button(this, "REMOVE");
		button.setFont(font);
		// Falls back to black text when the store defines no font colour; the background changes
		// only when a button colour is set.
		button.setForeground(fontColor == null ? Color.BLACK : fontColor);

		if (buttonColor != null)
		{
			button.setBackground(buttonColor);
		}

		button.addActionListener(listener);
		buttons.add(button);

		// The button area gets what is left below the information panel. For example, a maxHeight
		// of 700 with an information panel of preferred height 50 leaves 650.
		add(new ButtonControl(buttons, font, buttonLayout, maxWidth, maxHeight - info.getPreferredSize().getHeight()), BorderLayout.CENTER);

		revalidate();
	}

	public Selection getSelection()
	{
		return selection;
	}

	/**
	 * Uses button layout 1, the right pane's width and the full usable height, with the
	 * application instance as listener for the REMOVE button.
	 */
	public static void showLoyalty(MainSelection selection)
	{
		ValvaZa valvaZa = ValvaZa.getInstance();

		LoyaltyControl loyaltyControl = new LoyaltyControl(ValvaZa.getStore(),
														   selection,
														   new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
														   valvaZa,
														   1,
														   valvaZa.getRightPaneWidth(),
														   ValvaZa.getUsableSize().getHeight());

		valvaZa.changeMainPanel(loyaltyControl);
	}

}
