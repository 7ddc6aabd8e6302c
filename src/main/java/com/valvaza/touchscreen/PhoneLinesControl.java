/*
 * Shows one button per caller-ID line plus a details button, with the line buttons laid out by a
 * ButtonBarControl. On a caller-ID change event it refreshes on the Swing event thread: it grows
 * the button list to the handler's highest line number and sets each button's text, icon and
 * enabled state from that line's CallData. All clicks go to the supplied listener, which can map a
 * button back to its line with getLineNum or test for the details button with isDetailsButton.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.CallData;
import com.d2asystems.util.CallerIDHandler;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Formatter;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PhoneLinesControl extends JPanel implements CallerIDHandler.CallerIdChangeListener {
	private ButtonBarControl buttonBarControl=null;
	private Font font=null;
	/**
	 * Button at index i represents line i+1. The list only ever grows.
	 */
	private final Vector buttons = new Vector();
	private final Button detailsBtn = new Button(this);
	private ActionListener listener=null;
	/**
	 * Kept so that refresh can rebuild the ButtonBarControl with the same limits when lines are
	 * added.
	 */
	private int maxRows;
	private int maxCols;
	private double maxWidth;
	private double maxHeight;

	public PhoneLinesControl(final Store store, final int maxRows, final int maxCols, ActionListener listener,
							 double maxWidth, double maxHeight) {
		this(store, maxRows, maxCols, new Font("Dialog", Font.BOLD, 24), listener, maxWidth, maxHeight);
	}

	public PhoneLinesControl(final Store store, final int maxRows, final int maxCols, final Font font,
							 ActionListener listener, double maxWidth, double maxHeight) {
		initComponents(store, maxRows, maxCols, font, listener, maxWidth, maxHeight);
	}

	private void initComponents(Store store, int maxRows, int maxCols, Font font,
								ActionListener listener, double maxWidth, double maxHeight) {
		// Initial number of line buttons, 4 unless CALLER_ID_LINES is configured.
		final int lines = Configuration.getIntegerParam("CALLER_ID_LINES", 4);
		// Column 0 stretches to hold the line buttons, and column 1 takes the details button's
		// preferred width.
		final double[][] panelSize = {{TableLayout.FILL, TableLayout.PREFERRED},
									  {TableLayout.PREFERRED}};

		this.font=font;
		this.listener=listener;
		this.maxRows=maxRows;
		this.maxCols=maxCols;
		this.maxWidth=maxWidth;
		this.maxHeight=maxHeight;

		setLayout(new TableLayout(panelSize));

		for(int i=1; i<=lines; i++)
			addButton(listener);

		detailsBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
		detailsBtn.setFont(font);
		detailsBtn.addActionListener(listener);

		// The button bar gets the width left over beside the details button; for example, 800
		// minus a 60-pixel button leaves 740.
		buttonBarControl = new ButtonBarControl(buttons, maxRows, maxCols, font,
				(maxWidth - detailsBtn.getPreferredSize().getWidth()), maxHeight);

		add(buttonBarControl, "0,0");
		add(detailsBtn, "1,0");
	}

	private void addButton(ActionListener listener) {
		// The label uses the current list size plus one, so buttons are numbered 1, 2, 3 in the
		// order they are added; each starts disabled as a gray placeholder.
		Button button = new Button("<html><font size=-1 color=#"+
				Formatter.convertToHex(Color.GRAY)+">Line "+(buttons.size()+1)+
				"<br>------------</font></html>", this);

		button.setIcon(new ImageIcon(getClass().getResource("images/blank.gif")));
		button.addActionListener(listener);
		button.setEnabled(false);
		buttons.add(button);
	}

	/**
	 * Only called-ID change events matter, and the refresh is posted with invokeLater so the
	 * buttons are updated on the event dispatch thread.
	 */
	public void fireChange(final EventObject event) {
		if(event instanceof CallerIDHandler.CalledIdChangeEvent)
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				refresh((CallerIDHandler)event.getSource());
			}});
	}

	public void refresh(CallerIDHandler callerIDHandler) {
		Button button;
		CallData data;
		boolean addedButtons = false;

		// Adds buttons when the handler reports more lines than exist; extra buttons are never
		// removed.
		if(buttons.size() < callerIDHandler.getMaxLineNumber()) {
			final int missing = callerIDHandler.getMaxLineNumber() - buttons.size();

			for(int i=0; i<missing; i++) {
				addButton(listener);
				addedButtons = true;
			}
		}

		// The bar is rebuilt from the enlarged list and swapped in, and revalidate relays the
		// panel.
		if(addedButtons) {
			remove(buttonBarControl);
			buttonBarControl = new ButtonBarControl(buttons, maxRows, maxCols, font,
					(maxWidth - detailsBtn.getPreferredSize().getWidth()), maxHeight);
			add(buttonBarControl, "0,0");
			revalidate();
		}

		for(int i=0; i<buttons.size(); i++) {
			button = (Button)buttons.elementAt(i);
			data = callerIDHandler.getCallData(i+1);

			if(data != null) {
				// Both states show the phone number in black; only the icon differs, with a
				// checkmark for processed calls.
				if(data.isProcessed()) {
					button.setText("<html><font size=-1 color=#"+
							Formatter.convertToHex(Color.BLACK)+">Line "+(i+1)+"<br>"+
							data.getPhone()+"</font></html>");

					button.setIcon(new ImageIcon(getClass().getResource("images/checkmark.gif")));
				}
				else {
					button.setText("<html><font size=-1 color=#"+
							Formatter.convertToHex(Color.BLACK)+">Line "+(i+1)+"<br>"+
							data.getPhone()+"</font></html>");

					button.setIcon(new ImageIcon(getClass().getResource("images/blank.gif")));
				}

				button.setEnabled(true);
			}
			else {
				button.setText("<html><font size=-1 color=#"+
						Formatter.convertToHex(Color.GRAY)+">Line "+(i+1)+
						"<br>------------</font></html>");
				button.setIcon(new ImageIcon(getClass().getResource("images/blank.gif")));
				button.setEnabled(false);
			}
		}
	}

	/**
	 * A button not in the list, such as the details button, yields indexOf -1, so the result is 0.
	 */
	public int getLineNum(Button button) {
		return buttons.indexOf(button)+1;
	}

	public boolean isDetailsButton(Button button) {
		return button == detailsBtn;
	}
}
