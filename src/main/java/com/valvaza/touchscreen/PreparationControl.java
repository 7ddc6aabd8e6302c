/*
 * Builds the panel where the user picks preparations from a PreparationGroup for a Selection: an
 * info text, a title, and one button per enabled preparation. When the group allows exactly one
 * choice and requires at least one, the buttons are plain and report straight to the outside
 * listener, with an optional REMOVE button. Every other group uses toggle buttons, pre-pressed for
 * preparations the selection already holds, plus an Apply button handled by this class.
 * actionPerformed counts the pressed toggles against the group's minimum and maximum and forwards
 * Apply only when the count fits. showPreparation builds one from configuration and swaps it into
 * the main window.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.Selection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class PreparationControl extends JPanel implements ActionListener {
	private JPanel info=null;
	private JPanel title=null;
	private double maxWidth=0;
	private double maxHeight=0;
	private ResourceBundle resource=ValvaZa.getResourceBundle();
	/**
	 * Copied from the group in initComponents; they pick the button style and bound the toggle
	 * count checked on Apply.
	 */
	private int maxAllowed=1;
	private int minAllowed=1;
	private Vector buttons = new Vector();
	private ActionListener listener=null;
	private Selection selection=null;
	private PreparationGroup prepGroup=null;

	public PreparationControl(final Store store, final PreparationGroup prepGroup, final Selection selection,
			ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
		this(store, prepGroup, selection, new Font("Dialog", Font.BOLD, 24),
				listener, buttonLayout, maxWidth, maxHeight);
	}

	public PreparationControl(final Store store, final PreparationGroup prepGroup, final Selection selection,
			final Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
		initComponents(store, prepGroup, selection, font, listener, buttonLayout, maxWidth, maxHeight);
	}

	private void initComponents(Store store, PreparationGroup prepGroup, Selection selection,
			Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
		final JLabel label = new JLabel(selection.getName()+" ("+prepGroup.getName()+")");
		final String[] params = {selection.getName()};
		final JTextArea infoText=new JTextArea(resource.getString("PREPARATION_INFO", params));
		final BorderLayout layout = new BorderLayout();
		// True when the selection already holds any preparation of this group, disabled ones
		// included.
		boolean containsPrep = false;
		Preparation prep;
		Enumeration prepsEnum;
		AbstractButton button=null;
		Color fontColor = store.getColor("PREPARATION_FONT_COLOR");
		Color buttonColor = store.getColor("PREPARATION_BUTTON_COLOR");

		this.maxWidth=maxWidth;
		this.maxHeight=maxHeight;
		this.listener=listener;
		this.selection=selection;
		this.prepGroup=prepGroup;
		this.maxAllowed=prepGroup.getMaxAllowed();
		this.minAllowed=prepGroup.getMinAllowed();

		info = new JPanel();
		title = new JPanel();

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

		label.setFont(font);
		title.add(label);

		prepsEnum=prepGroup.getPreparations();

		while(prepsEnum.hasMoreElements()) {
			prep = (Preparation)prepsEnum.nextElement();

			// Checked before the disabled test, so a disabled preparation still counts as present
			// even though it gets no button.
			if(selection.contains(prep))
				containsPrep = true;

			if(!prep.isDisabled()) {
				button = null;

				if(maxAllowed == 1) {
					button = new Button(prep.getName(), prep);
					button.addActionListener(listener);
				}
				else {
					button = new ToggleButton(prep.getName(), prep);
					button.addActionListener(listener);

					// Pre-presses preparations already chosen. The listener is registered first,
					// so doClick also sends it an action event.
					if(selection.contains(prep))
						((ToggleButton)button).doClick();
				}

				button.setFont(font);
				// Font color falls back to black; the background is only changed when a color is
				// configured.
				button.setForeground(fontColor == null ? Color.BLACK : fontColor);

				if(buttonColor != null)
					button.setBackground(buttonColor);

				buttons.add(button);
			}
		}

		// Add "remove" button only if user can select one item
		if(maxAllowed == 1 && minAllowed != 0) {
			// REMOVE appears only when something from the group is already chosen and the group is
			// not required by the selection's recipe, or there is no recipe.
			if(containsPrep && (selection.getRecipe() == null || !selection.getRecipe().isRequired(prepGroup))) {
				// The REMOVE button carries an empty Preparation.
				button = new Button(new Preparation(), "REMOVE");
				button.addActionListener(listener);
				button.setFont(font);
				button.setForeground(fontColor == null ? Color.BLACK : fontColor);

				if(buttonColor != null)
					button.setBackground(buttonColor);

				buttons.add(button);
			}

			add(title, BorderLayout.CENTER);

			// The buttons get the height left below the info and title panels; for example, 600 -
			// 50 - 30 leaves 520.
			add(new ButtonControl(buttons, font, buttonLayout, maxWidth,
					(maxHeight - info.getPreferredSize().getHeight() - title.getPreferredSize().getHeight())),
					BorderLayout.SOUTH);
		}
		else {
			// Apply button sits in its own panel below the preparation buttons
			button = new Button(this, "APPLY_PREPARATIONS");
			final JPanel main = new JPanel(new BorderLayout());
			final JPanel tmp = new JPanel(new FlowLayout());
			button.setFont(font);
			button.addActionListener(this);
			button.setForeground(fontColor == null ? Color.BLACK : fontColor);

			if(buttonColor != null)
				button.setBackground(buttonColor);

			tmp.add(button);

			main.add(title, BorderLayout.NORTH);

			// Also subtracts twice the Apply button's height plus 10 for its row; for example, 600
			// - 50 - 30 - 2*40 - 10 leaves 430.
			main.add(new ButtonControl(buttons, font, buttonLayout, maxWidth,
					(maxHeight - info.getPreferredSize().getHeight() - title.getPreferredSize().getHeight() -
					(2*button.getPreferredSize().getHeight()) - 10)), BorderLayout.CENTER);

			main.add(tmp, BorderLayout.SOUTH);

			add(main, BorderLayout.CENTER);
		}

		revalidate();
	}

	/**
	 * Only the Apply button is wired here. For example, with maxAllowed 2 and three toggles
	 * pressed, or minAllowed 1 and none pressed, an error is shown and nothing is forwarded.
	 */
	public void actionPerformed(ActionEvent evt) {
		int selectionCount = 0;
		Object obj;
		Enumeration buttonsEnum = buttons.elements();

		while(buttonsEnum.hasMoreElements()) {
			obj = buttonsEnum.nextElement();

			if(obj instanceof ToggleButton) {
				final ToggleButton button = (ToggleButton)obj;

				if(button.isSelected())
					selectionCount++;
			}
		}

		if(selectionCount > maxAllowed) {
			String[] params = {Integer.toString(maxAllowed)};

			OptionPane.showMessageDialog(this,
					resource.getString("EXCEEDED_MAX_ALLOWED_PREPS", params),
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("ERROR"), 0, 40, 3);
		}
		else if(selectionCount < minAllowed) {
			String[] params = {Integer.toString(minAllowed)};

			OptionPane.showMessageDialog(this,
					resource.getString("BELOW_MIN_ALLOWED_PREPS", params),
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("ERROR"), 0, 40, 3);
		}
		else {
			// Passes the original Apply event on unchanged, so the listener sees the Apply button
			// as its source.
			listener.actionPerformed(evt);
		}
	}

	public Selection getSelection() {
		return selection;
	}

	public PreparationGroup getPreparationGroup() {
		return prepGroup;
	}

	/**
	 * Uses the application instance as the listener, button layout 1, the right pane's width and
	 * the usable screen height.
	 */
	public static void showPreparation(PreparationGroup preparationGroup, Selection selection) {
		final ValvaZa valvaZa = ValvaZa.getInstance();
		final PreparationControl preparationControl=new PreparationControl(ValvaZa.getStore(),
			preparationGroup, selection, new Font(Configuration.getFontName(), Font.BOLD,
			Configuration.getFontSize()), valvaZa, 1, valvaZa.getRightPaneWidth(),
			ValvaZa.getUsableSize().getHeight());

		valvaZa.changeMainPanel(preparationControl);
	}
}
