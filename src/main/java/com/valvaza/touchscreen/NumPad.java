/*
 * Builds a touchscreen number pad panel: rows 7 8 9, 4 5 6, 1 2 3, then 0, backspace and clear,
 * with an optional Enter row. Each button carries a plain action command: the digit, or
 * "backspace", "clear" or "enter". One listener registered through addActionListener therefore
 * receives every press and tells the buttons apart by command. The listener and enable methods
 * pass each call on to all thirteen buttons.
 */
package com.valvaza.touchscreen;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class NumPad extends JPanel {
	private Button num0;
	private Button num1;
	private Button num2;
	private Button num3;
	private Button num4;
	private Button num5;
	private Button num6;
	private Button num7;
	private Button num8;
	private Button num9;
	private Button backspace;
	private Button clear;
	private Button enter;

	public NumPad() {
		// Defaults to a bold 48-point Dialog font with the Enter row shown.
		initComponents(new Font("Dialog", Font.BOLD, 48), true);
	}

	public NumPad(Font font) {
		initComponents(font, true);
	}

	public NumPad(Font font, boolean showEnter) {
		initComponents(font, showEnter);
	}

	private void initComponents(Font font, boolean showEnter) {
		// One constraints object is reused for every add, and its gridwidth is switched to lay out
		// rows; fill BOTH makes each button fill its cell.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;

		num0 = new Button(this);
		num1 = new Button(this);
		num2 = new Button(this);
		num3 = new Button(this);
		num4 = new Button(this);
		num5 = new Button(this);
		num6 = new Button(this);
		num7 = new Button(this);
		num8 = new Button(this);
		num9 = new Button(this);
		backspace = new Button(this);
		clear = new Button(this);
		enter = new Button(this);

		setLayout(new GridBagLayout());

		num7.setFont(font);
		num7.setActionCommand("7");
		// The label is padded with spaces but the action command is the bare digit, so listeners
		// should compare getActionCommand, not the text.
		num7.setText(" 7 ");
		num7.setFocusPainted(false);
		add(num7, gridBagConstraints);

		num8.setFont(font);
		num8.setActionCommand("8");
		num8.setText(" 8 ");
		num8.setFocusPainted(false);
		add(num8, gridBagConstraints);

		num9.setFont(font);
		num9.setActionCommand("9");
		num9.setText(" 9 ");
		num9.setFocusPainted(false);
		// REMAINDER ends the row after 9.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		add(num9, gridBagConstraints);

		// Setting gridwidth back to 1 lets the next button start a new row at normal width;
		// without it every later button would sit on a row of its own.
		gridBagConstraints.gridwidth = 1;
		num4.setFont(font);
		num4.setActionCommand("4");
		num4.setText(" 4 ");
		num4.setFocusPainted(false);
		add(num4, gridBagConstraints);

		num5.setFont(font);
		num5.setActionCommand("5");
		num5.setText(" 5 ");
		num5.setFocusPainted(false);
		add(num5, gridBagConstraints);

		num6.setFont(font);
		num6.setActionCommand("6");
		num6.setText(" 6 ");
		num6.setFocusPainted(false);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		add(num6, gridBagConstraints);

		gridBagConstraints.gridwidth = 1;
		num1.setFont(font);
		num1.setActionCommand("1");
		num1.setText(" 1 ");
		num1.setFocusPainted(false);
		add(num1, gridBagConstraints);

		num2.setFont(font);
		num2.setActionCommand("2");
		num2.setText(" 2 ");
		num2.setFocusPainted(false);
		add(num2, gridBagConstraints);

		num3.setFont(font);
		num3.setActionCommand("3");
		num3.setText(" 3 ");
		num3.setFocusPainted(false);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		add(num3, gridBagConstraints);

		gridBagConstraints.gridwidth = 1;
		num0.setFont(font);
		num0.setActionCommand("0");
		num0.setText(" 0 ");
		num0.setFocusPainted(false);
		add(num0, gridBagConstraints);

		backspace.setFont(font);
		backspace.setActionCommand("backspace");
		// Backspace shows "<" and clear shows "<<"; listeners see "backspace" and "clear".
		backspace.setText("<");
		backspace.setFocusPainted(false);
		add(backspace, gridBagConstraints);

		clear.setFont(font);
		clear.setActionCommand("clear");
		clear.setText("<<");
		clear.setFocusPainted(false);
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		add(clear, gridBagConstraints);

		gridBagConstraints.gridwidth = 1;
		enter.setFont(font);
		enter.setActionCommand("enter");
		enter.setText("Enter");
		enter.setFocusPainted(false);
		// The Enter button sits alone on the last row. It is always created and set up even when
		// not shown, so setEnterText and the listener and enable methods work on it in both cases.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		if (showEnter) {
			add(enter, gridBagConstraints);
		}

		gridBagConstraints.gridwidth = 1;
	}

	public void setEnterText(String text) {
		enter.setText(text);
	}

	/**
	 * The same listener goes on all thirteen buttons, so it hears every key on the pad.
	 */
	public void addActionListener(ActionListener l) {
		num0.addActionListener(l);
		num1.addActionListener(l);
		num2.addActionListener(l);
		num3.addActionListener(l);
		num4.addActionListener(l);
		num5.addActionListener(l);
		num6.addActionListener(l);
		num7.addActionListener(l);
		num8.addActionListener(l);
		num9.addActionListener(l);
		backspace.addActionListener(l);
		clear.addActionListener(l);
		enter.addActionListener(l);
	}

	public void removeActionListener(ActionListener l) {
		num0.removeActionListener(l);
		num1.removeActionListener(l);
		num2.removeActionListener(l);
		num3.removeActionListener(l);
		num4.removeActionListener(l);
		num5.removeActionListener(l);
		num6.removeActionListener(l);
		num7.removeActionListener(l);
		num8.removeActionListener(l);
		num9.removeActionListener(l);
		backspace.removeActionListener(l);
		clear.removeActionListener(l);
		enter.removeActionListener(l);
	}

	public ActionListener[] getActionListeners() {
		// Only num0's listeners are returned. This matches the other buttons as long as listeners
		// are added and removed only through this panel's methods, which treat every button alike.
		return num0.getActionListeners();
	}

	public void setEnabled(boolean b) {
		num0.setEnabled(b);
		num1.setEnabled(b);
		num2.setEnabled(b);
		num3.setEnabled(b);
		num4.setEnabled(b);
		num5.setEnabled(b);
		num6.setEnabled(b);
		num7.setEnabled(b);
		num8.setEnabled(b);
		num9.setEnabled(b);
		backspace.setEnabled(b);
		clear.setEnabled(b);
		enter.setEnabled(b);

		// Also updates the panel's own enabled state after all buttons are changed.
		super.setEnabled(b);
	}
}
