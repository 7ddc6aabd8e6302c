/*
 * Builds a touch panel that lets the user pick a comp for the given source, with an info text on
 * top and a grid of buttons below. The constructor resolves one recipe group from the source and
 * keeps only valid comps that have no recipe groups or contain that group, then adds an open-comp
 * button and a none button. Comp and none buttons report straight to the caller's listener. The
 * open-comp button goes through this panel first, which asks for a percentage and then forwards
 * the same event. `showComp` builds one from the global store and swaps it in as the main panel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.RecipeGroupInfo;
import com.valvaza.Selection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class CompControl extends JPanel implements ActionListener {
	private JPanel info;
	private double maxWidth = 0;
	private double maxHeight = 0;
	private ResourceBundle resource = ValvaZa.getResourceBundle();
	private Button openCompBtn = null;
	private Button noneBtn = null;
	private Comp openComp = null;
	private ActionListener listener = null;
	private Object source = null;

	public CompControl(Store store, Object source, Vector comps, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
		this(store, source, comps, new Font("Dialog", Font.BOLD, 24), listener, buttonLayout, maxWidth, maxHeight);
	}

	/**
	 * Creates new form CompControl
	 */
	public CompControl(Store store, Object source, Vector comps, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
		initComponents(store, source, comps, font, listener, buttonLayout, maxWidth, maxHeight);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents(Store store, Object source, Vector comps, Font font, ActionListener listener,
										 int buttonLayout, double maxWidth, double maxHeight)
	{
		JTextArea infoText = new JTextArea(resource.getString("COMP_INFO"));
		Vector buttons = new Vector();
		BorderLayout layout = new BorderLayout();
		Color fontColor = store.getColor("COMP_FONT_COLOR");
		Color buttonColor = store.getColor("COMP_BUTTON_COLOR");
		RecipeGroup recipeGroup = null;

		// The recipe group comes from one of three sources: a Selection that has a recipe, a
		// RecipeGroupInfo looked up by group name, or a Vector of selections that all share one
		// group. Any other source leaves it null, so only comps with no recipe groups can match
		// below, except for a CustomerOrder source.
		if (source instanceof Selection && ((Selection)source).getRecipe() != null) {
			recipeGroup = (RecipeGroup)store.getRecipeGroup(((Selection)source).getRecipe());
		}
		else if (source instanceof RecipeGroupInfo) {
			recipeGroup = (RecipeGroup)store.getRecipeGroup(((RecipeGroupInfo)source).getGroupName());
		}
		else if (source instanceof Vector) {
			// Every element must be a com.valvaza.MainSelection or the cast throws. Selections
			// without a recipe are skipped.
			Vector selections = (Vector)source;
			Enumeration selectionsEnum = selections.elements();
			while (selectionsEnum.hasMoreElements()) {
				com.valvaza.MainSelection sel = (com.valvaza.MainSelection)selectionsEnum.nextElement();
				if (sel.getRecipe() != null) {
					RecipeGroup rg = (RecipeGroup)store.getRecipeGroup(sel.getRecipe());
					// For example, selections in groups X, none and X give X, while X then Y gives
					// null and stops the scan.
					if (recipeGroup == null) {
						recipeGroup = rg;
					}
					else if (recipeGroup != rg) {
						// All recipes must belong to same recipe group
						recipeGroup = null;
						break;
					}
				}
			}
		}
				
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.listener = listener;
		this.source = source;

		info = new JPanel();

		layout.setVgap(2);
		setLayout(layout);
		infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
		infoText.setLineWrap(true);
		infoText.setWrapStyleWord(true);
		infoText.setBackground(new Color(153, 153, 153));
		// The fixed 50-pixel height feeds the info panel's preferred height, which is subtracted
		// from the space given to the buttons.
		infoText.setPreferredSize(new Dimension((int)maxWidth, 50));
		infoText.setMinimumSize(new Dimension((int)maxWidth, 50));
		info.setLayout(new GridLayout());
		info.setBackground(new Color(153, 153, 153));
		info.add(infoText);
		add(info, BorderLayout.NORTH);

		Comp comp = null;
		Button button = null;
		// A comp gets a button only when `isValid` is true and it is unrestricted (zero recipe
		// groups) or contains the resolved group.
		for (Enumeration compsEnum = comps.elements(); compsEnum.hasMoreElements();) {
			comp = (Comp)compsEnum.nextElement();
			// For a CustomerOrder source every comp where isValid is true gets a button, whatever
			// its recipe groups.
			if (comp.isValid() &&
					((comp.getRecipeGroupCount() == 0 || (recipeGroup != null && comp.contains(recipeGroup))) || source instanceof CustomerOrder)) {
				button = new Button(comp.toString(), comp);
				button.setFont(font);
				button.setForeground(fontColor == null ? Color.BLACK : fontColor);
				if (buttonColor != null) {
					button.setBackground(buttonColor);
				}
				button.addActionListener(listener);
				buttons.add(button);
			}
		}

		// The open-comp entry uses id -1 and starts at 0 percent with permission set. Its
		// percentage and name are filled in later by `openCompMouseClicked`.
		openComp = new Comp(-1L);
		openComp.setPercentage(0);
		openComp.setPermission(true);

		openCompBtn = new Button(openComp, "OPEN_COMP");
		openCompBtn.setFont(font);
		openCompBtn.setForeground(fontColor == null ? Color.BLACK : fontColor);
		if (buttonColor != null) {
			openCompBtn.setBackground(buttonColor);
		}
		// This panel, not the caller's listener, handles the open-comp button, so the percentage
		// prompt runs before the caller sees the event.
		openCompBtn.addActionListener(this);
		buttons.add(openCompBtn);

		Comp none = new Comp(-1L);
		none.setPercentage(0);
		noneBtn = new Button(none, "NONE");
		noneBtn.setFont(font);
		noneBtn.setForeground(fontColor == null ? Color.BLACK : fontColor);
		if (buttonColor != null) {
			noneBtn.setBackground(buttonColor);
		}
		noneBtn.addActionListener(listener);
		buttons.add(noneBtn);
		// Buttons get the remaining height: for example, maxHeight 700 with a 50-pixel info panel
		// leaves 700 - 50 - 10 = 640.
		ButtonControl bc = new ButtonControl(buttons, font, buttonLayout, maxWidth,
				maxHeight - info.getPreferredSize().getHeight() - 10.0);
		add(bc, BorderLayout.CENTER);
		revalidate();
	}

	/**
	 * Only the open-comp button is registered with this panel, so every other event is ignored
	 * here.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();

		if (source == openCompBtn) {
			openCompMouseClicked(evt);
		}
	}

	private void openCompMouseClicked(java.awt.event.ActionEvent evt) {
		Button button = (Button)evt.getSource();
		Comp comp = (Comp)button.getSource();

		EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
		editControl.setOverwrite(true);
		editControl.setText("0");
		editControl.setTitle(button.getText());
		editControl.setLocationRelativeTo(null);
		editControl.setVisible(true);
		editControl.dispose();
		// The text is read after the dialog is shown and disposed. Empty input counts as 0, and
		// non-digit text makes `Integer.parseInt` throw.
		int percentage = editControl.getText().length() == 0 ? 0 : Integer.parseInt(editControl.getText());

		// The value is stored times 100, so an entry of 25 becomes 2500. An entry of 0 clears the
		// comp's name and any other value names it from the OPEN_COMP string. The original event
		// is then forwarded to the caller's listener.
		if (percentage <= 100) {
			comp.setPercentage(percentage * 100);
			
			if (percentage == 0) {
				comp.setName(null);
			}
			else {
				comp.setName(resource.getString("OPEN_COMP"));
			}

			listener.actionPerformed(evt);
		}
		else {
			// Values above 100 only show an error dialog, and the caller's listener is not
			// notified.
			OptionPane.showMessageDialog(
					this,
					resource.getString("COMP_GREATER_THAN_100"),
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("COMPLIMENTARY"),
					0,
					40,
					3);
		}
	}

	/**
	 * Returns the object passed at construction, so the listener can tell what the chosen comp
	 * applies to.
	 */
	public Object getSource() {
		return source;
	}

	/**
	 * Uses all comps from the global store, the configured font, the main window as listener,
	 * button layout 1, the right pane width and the usable screen height.
	 */
	public static void showComp(Object source)
	{
		ValvaZa valvaZa = ValvaZa.getInstance();
		CompControl compControl = new CompControl(ValvaZa.getStore(), source,
				ValvaZa.getStore().getCompsVector(),
				new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), valvaZa, 1,
				valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
		valvaZa.changeMainPanel(compControl);
	}
}
