/*
 * An on-screen keyboard panel that lays out digit, letter and optional punctuation keys in a grid
 * and passes each key press on to its own list of listeners. Every key reports to actionPerformed
 * with its action command: a lowercase letter, a digit, a symbol, a space, or the words backspace,
 * clear or enter. actionPerformed forwards that event, unchanged, to every registered listener.
 * The Caps and Shift toggles are handled inside the panel instead: they rewrite the action
 * commands of the 26 letter keys through switchCase, while the key labels stay upper case. Shift
 * applies to one key press only, after which the case returns to what Caps says.
 */
package com.valvaza.touchscreen;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Extends JPanel but keeps its own listener list, since JPanel itself offers no action-listener
 * methods.
 */
public class Keyboard extends JPanel implements ActionListener {
	/**
	 * Registered listeners in order of registration; as long as entries come only through
	 * addActionListener, each listener appears once and is called at most once per key press.
	 */
	protected Vector listeners = new Vector();
	
	private Button num0, num1, num2, num3, num4, num5, num6, num7, num8, num9, addSign;
	private Button q, w, e, r, t, y, u, i, o, p, a, s, d, f, g, h, j, k, l, z, x, c, v, b, n, m;
	/**
	 * These two keys are never forwarded to listeners: actionPerformed recognises them by
	 * reference and uses their selected state as the case mode.
	 */
	private JToggleButton caps, shift;
	private Button backspace, clear, space, enter;
	private Button semicolon, colon, singleQuote, doubleQuote, comma, dot, dash, slash, plus, underscore, questionMark, exclamationMark, asterisk, pound, ampersand;
	
	/**
	 * Uses a 48-point bold Dialog font and shows both Enter and the extra punctuation keys.
	 */
	public Keyboard() {
		initComponents(new Font("Dialog", Font.BOLD, 48), true, true);
	}
	
	public Keyboard(Font font) {
		initComponents(font, true, true);
	}
	
	public Keyboard(Font font, boolean showEnter) {
		initComponents(font, showEnter, true);
	}
	
	/**
	 * The shorter constructors all end here with showEnter and specialChars defaulting to true.
	 */
	public Keyboard(Font font, boolean showEnter, boolean specialChars) {
		initComponents(font, showEnter, specialChars);
	}
	
	/**
	 * Builds the grid row by row: GridBagLayout starts a new row after each component added with
	 * gridwidth REMAINDER, so the order of add calls is the key order on screen. All buttons are
	 * created first, even those left off the panel, so the listener wiring at the end and
	 * switchCase can use every field without null checks.
	 */
	private void initComponents(Font font, boolean showEnter, boolean specialChars) {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		// One constraints object is reused for every key; this works because GridBagLayout copies
		// the constraints on each add, and BOTH stretches every key to fill its cell.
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
		addSign = new Button(this);
		q = new Button(this);
		w = new Button(this);
		e = new Button(this);
		r = new Button(this);
		t = new Button(this);
		y = new Button(this);
		u = new Button(this);
		i = new Button(this);
		o = new Button(this);
		p = new Button(this);
		a = new Button(this);
		s = new Button(this);
		d = new Button(this);
		f = new Button(this);
		g = new Button(this);
		h = new Button(this);
		j = new Button(this);
		k = new Button(this);
		l = new Button(this);
		z = new Button(this);
		x = new Button(this);
		c = new Button(this);
		v = new Button(this);
		b = new Button(this);
		n = new Button(this);
		m = new Button(this);
		caps = new JToggleButton();
		shift = new JToggleButton();
		backspace = new Button(this);
		clear = new Button(this);
		space = new Button(this);
		enter = new Button(this);
		colon = new Button(this);
		semicolon = new Button(this);
		singleQuote = new Button(this);
		doubleQuote = new Button(this);
		comma = new Button(this);
		dot = new Button(this);
		dash = new Button(this);
		slash = new Button(this);
		plus = new Button(this);
		underscore = new Button(this);
		questionMark = new Button(this);
		exclamationMark = new Button(this);
		asterisk = new Button(this);
		pound = new Button(this);
		ampersand = new Button(this);

		setLayout(new GridBagLayout());

		num1.setFont(font);
		num1.setActionCommand("1");
		num1.setText("1");
		num1.setFocusPainted(false);
		add(num1, gridBagConstraints);

		num2.setFont(font);
		num2.setActionCommand("2");
		num2.setText("2");
		num2.setFocusPainted(false);
		add(num2, gridBagConstraints);

		num3.setFont(font);
		num3.setActionCommand("3");
		num3.setText("3");
		num3.setFocusPainted(false);
		add(num3, gridBagConstraints);

		num4.setFont(font);
		num4.setActionCommand("4");
		num4.setText("4");
		num4.setFocusPainted(false);
		add(num4, gridBagConstraints);

		num5.setFont(font);
		num5.setActionCommand("5");
		num5.setText("5");
		num5.setFocusPainted(false);
		add(num5, gridBagConstraints);

		num6.setFont(font);
		num6.setActionCommand("6");
		num6.setText("6");
		num6.setFocusPainted(false);
		add(num6, gridBagConstraints);

		num7.setFont(font);
		num7.setActionCommand("7");
		num7.setText("7");
		num7.setFocusPainted(false);
		add(num7, gridBagConstraints);

		num8.setFont(font);
		num8.setActionCommand("8");
		num8.setText("8");
		num8.setFocusPainted(false);
		add(num8, gridBagConstraints);

		num9.setFont(font);
		num9.setActionCommand("9");
		num9.setText("9");
		num9.setFocusPainted(false);
		add(num9, gridBagConstraints);

		num0.setFont(font);
		num0.setActionCommand("0");
		num0.setText("0");
		num0.setFocusPainted(false);
		// With specialChars the top row is 1 to 0 plus backspace and clear, 12 cells; without it,
		// 0 closes a 10-cell row and clear is never shown.
		if (specialChars) {
			add(num0, gridBagConstraints);

			backspace.setFont(font);
			backspace.setActionCommand("backspace");
			backspace.setText("<");
			backspace.setFocusPainted(false);
			add(backspace, gridBagConstraints);
			
			clear.setFont(font);
			clear.setActionCommand("clear");
			clear.setText("<<");
			clear.setFocusPainted(false);
			// REMAINDER marks the row's last key; resetting gridwidth to 1 right after keeps the
			// next key from also being treated as a row end.
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			add(clear, gridBagConstraints);
			gridBagConstraints.gridwidth = 1;
		} else {
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			add(num0, gridBagConstraints);
			gridBagConstraints.gridwidth = 1;
		}

		q.setFont(font);
		// The command starts lower case while the label always shows the capital letter;
		// switchCase changes only the command.
		q.setActionCommand("q");
		q.setText("Q");
		q.setFocusPainted(false);
		add(q, gridBagConstraints);

		w.setFont(font);
		w.setActionCommand("w");
		w.setText("W");
		w.setFocusPainted(false);
		add(w, gridBagConstraints);

		e.setFont(font);
		e.setActionCommand("e");
		e.setText("E");
		e.setFocusPainted(false);
		add(e, gridBagConstraints);

		r.setFont(font);
		r.setActionCommand("r");
		r.setText("R");
		r.setFocusPainted(false);
		add(r, gridBagConstraints);

		t.setFont(font);
		t.setActionCommand("t");
		t.setText("T");
		t.setFocusPainted(false);
		add(t, gridBagConstraints);

		y.setFont(font);
		y.setActionCommand("y");
		y.setText("Y");
		y.setFocusPainted(false);
		add(y, gridBagConstraints);

		u.setFont(font);
		u.setActionCommand("u");
		u.setText("U");
		u.setFocusPainted(false);
		add(u, gridBagConstraints);

		i.setFont(font);
		i.setActionCommand("i");
		i.setText("I");
		i.setFocusPainted(false);
		add(i, gridBagConstraints);

		o.setFont(font);
		o.setActionCommand("o");
		o.setText("O");
		o.setFocusPainted(false);
		add(o, gridBagConstraints);

		p.setFont(font);
		p.setActionCommand("p");
		p.setText("P");
		p.setFocusPainted(false);
		// Row two: with specialChars the 10 letters plus single quote, underscore and asterisk, 13
		// cells; otherwise P ends a 10-cell row.
		if (specialChars) {
			add(p, gridBagConstraints);

			singleQuote.setFont(font);
			singleQuote.setActionCommand("'");
			singleQuote.setText("'");
			singleQuote.setFocusPainted(false);
			add(singleQuote, gridBagConstraints);

			underscore.setFont(font);
			underscore.setActionCommand("_");
			underscore.setText("_");
			underscore.setFocusPainted(false);
			add(underscore, gridBagConstraints);

			asterisk.setFont(font);
			asterisk.setActionCommand("*");
			asterisk.setText("*");
			asterisk.setFocusPainted(false);
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			add(asterisk, gridBagConstraints);
			gridBagConstraints.gridwidth = 1;
		} else {
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			add(p, gridBagConstraints);
			gridBagConstraints.gridwidth = 1;
		}

		a.setFont(font);
		a.setActionCommand("a");
		a.setText("A");
		a.setFocusPainted(false);
		add(a, gridBagConstraints);

		s.setFont(font);
		s.setActionCommand("s");
		s.setText("S");
		s.setFocusPainted(false);
		add(s, gridBagConstraints);

		d.setFont(font);
		d.setActionCommand("d");
		d.setText("D");
		d.setFocusPainted(false);
		add(d, gridBagConstraints);

		f.setFont(font);
		f.setActionCommand("f");
		f.setText("F");
		f.setFocusPainted(false);
		add(f, gridBagConstraints);

		g.setFont(font);
		g.setActionCommand("g");
		g.setText("G");
		g.setFocusPainted(false);
		add(g, gridBagConstraints);

		h.setFont(font);
		h.setActionCommand("h");
		h.setText("H");
		h.setFocusPainted(false);
		add(h, gridBagConstraints);

		j.setFont(font);
		j.setActionCommand("j");
		j.setText("J");
		j.setFocusPainted(false);
		add(j, gridBagConstraints);

		k.setFont(font);
		k.setActionCommand("k");
		k.setText("K");
		k.setFocusPainted(false);
		add(k, gridBagConstraints);

		l.setFont(font);
		l.setActionCommand("l");
		l.setText("L");
		l.setFocusPainted(false);
		add(l, gridBagConstraints);

		// Row three: the 9 letters plus colon, dot, comma and pound give 13 cells with
		// specialChars; without it the colon alone closes a 10-cell row.
		colon.setFont(font);
		colon.setActionCommand(":");
		colon.setText(":");
		colon.setFocusPainted(false);
		if (specialChars) {
			add(colon, gridBagConstraints);

			dot.setFont(font);
			dot.setActionCommand(".");
			dot.setText(".");
			dot.setFocusPainted(false);
			add(dot, gridBagConstraints);

			comma.setFont(font);
			comma.setActionCommand(",");
			comma.setText(",");
			comma.setFocusPainted(false);
			add(comma, gridBagConstraints);

			pound.setFont(font);
			pound.setActionCommand("#");
			pound.setText("#");
			pound.setFocusPainted(false);
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			add(pound, gridBagConstraints);
			gridBagConstraints.gridwidth = 1;
		} else {
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			add(colon, gridBagConstraints);
			gridBagConstraints.gridwidth = 1;
		}

		z.setFont(font);
		z.setActionCommand("z");
		z.setText("Z");
		z.setFocusPainted(false);
		add(z, gridBagConstraints);

		x.setFont(font);
		x.setActionCommand("x");
		x.setText("X");
		x.setFocusPainted(false);
		add(x, gridBagConstraints);

		c.setFont(font);
		c.setActionCommand("c");
		c.setText("C");
		c.setFocusPainted(false);
		add(c, gridBagConstraints);

		v.setFont(font);
		v.setActionCommand("v");
		v.setText("V");
		v.setFocusPainted(false);
		add(v, gridBagConstraints);

		b.setFont(font);
		b.setActionCommand("b");
		b.setText("B");
		b.setFocusPainted(false);
		add(b, gridBagConstraints);

		n.setFont(font);
		n.setActionCommand("n");
		n.setText("N");
		n.setFocusPainted(false);
		add(n, gridBagConstraints);

		m.setFont(font);
		m.setActionCommand("m");
		m.setText("M");
		m.setFocusPainted(false);
		add(m, gridBagConstraints);

		// Exclamation and question marks appear in both layouts, so row four is 7 letters plus !,
		// ? and ; for 10 cells, or 13 with the added double quote, slash and ampersand.
		exclamationMark.setFont(font);
		exclamationMark.setActionCommand("!");
		exclamationMark.setText("!");
		exclamationMark.setFocusPainted(false);
		add(exclamationMark, gridBagConstraints);

		questionMark.setFont(font);
		questionMark.setActionCommand("?");
		questionMark.setText("?");
		questionMark.setFocusPainted(false);
		add(questionMark, gridBagConstraints);
		
		semicolon.setFont(font);
		semicolon.setActionCommand(";");
		semicolon.setText(";");
		semicolon.setFocusPainted(false);
		if (specialChars) {
			add(semicolon, gridBagConstraints);

			doubleQuote.setFont(font);
			doubleQuote.setActionCommand("\"");
			doubleQuote.setText("\"");
			doubleQuote.setFocusPainted(false);
			add(doubleQuote, gridBagConstraints);

			slash.setFont(font);
			slash.setActionCommand("/");
			slash.setText("/");
			slash.setFocusPainted(false);
			add(slash, gridBagConstraints);

			ampersand.setFont(font);
			ampersand.setActionCommand("&");
			ampersand.setText("&");
			ampersand.setFocusPainted(false);
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			add(ampersand, gridBagConstraints);
			gridBagConstraints.gridwidth = 1;
		} else {
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			add(semicolon, gridBagConstraints);
			gridBagConstraints.gridwidth = 1;
		}

		// Caps and Shift take two cells each and open the bottom row; their empty action command
		// is never read, because actionPerformed matches them by reference.
		caps.setFont(font);
		caps.setActionCommand("");
		caps.setText("Caps");
		caps.setFocusPainted(false);
		gridBagConstraints.gridwidth = 2;
		add(caps, gridBagConstraints);
		gridBagConstraints.gridwidth = 1;

		shift.setFont(font);
		shift.setActionCommand("");
		shift.setText("Shift");
		shift.setFocusPainted(false);
		gridBagConstraints.gridwidth = 2;
		add(shift, gridBagConstraints);
		gridBagConstraints.gridwidth = 1;

		space.setFont(font);
		space.setActionCommand(" ");
		space.setText("Space");
		space.setFocusPainted(false);
		// The space width keeps the bottom row as wide as the rows above: 2 + 2 + 6 + 3 (@, -, +)
		// = 13 with specialChars, and 2 + 2 + 5 + 1 (backspace) = 10 without.
		gridBagConstraints.gridwidth = specialChars ? 6 : 5;
		add(space, gridBagConstraints);
		gridBagConstraints.gridwidth = 1;
		
		// Backspace is added in just one place: top right when specialChars is true, bottom right
		// otherwise.
		if (specialChars) {
			addSign.setFont(font);
			addSign.setActionCommand("@");
			addSign.setText("@");
			addSign.setFocusPainted(false);
			add(addSign, gridBagConstraints);
			
			dash.setFont(font);
			dash.setActionCommand("-");
			dash.setText("-");
			dash.setFocusPainted(false);
			add(dash, gridBagConstraints);
			
			plus.setFont(font);
			plus.setActionCommand("+");
			plus.setText("+");
			plus.setFocusPainted(false);
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			add(plus, gridBagConstraints);
		} else {
			backspace.setFont(font);
			backspace.setActionCommand("backspace");
			backspace.setText("<");
			backspace.setFocusPainted(false);
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			add(backspace, gridBagConstraints);
		}
		
		// gridwidth is still REMAINDER here, so Enter, when shown, gets a row of its own across
		// the full width. With showEnter false the button is still built and wired but never
		// added.
		enter.setFont(font);
		enter.setActionCommand("enter");
		enter.setText("Enter");
		enter.setFocusPainted(false);
		if (showEnter) {
			add(enter, gridBagConstraints);
		}

		// Every key, shown or not, reports to this panel; outside listeners hear about presses
		// only through actionPerformed.
		num0.addActionListener(this);
		num1.addActionListener(this);
		num2.addActionListener(this);
		num3.addActionListener(this);
		num4.addActionListener(this);
		num5.addActionListener(this);
		num6.addActionListener(this);
		num7.addActionListener(this);
		num8.addActionListener(this);
		num9.addActionListener(this);
		addSign.addActionListener(this);
		q.addActionListener(this);
		w.addActionListener(this);
		e.addActionListener(this);
		r.addActionListener(this);
		t.addActionListener(this);
		y.addActionListener(this);
		u.addActionListener(this);
		i.addActionListener(this);
		o.addActionListener(this);
		p.addActionListener(this);
		a.addActionListener(this);
		s.addActionListener(this);
		d.addActionListener(this);
		f.addActionListener(this);
		g.addActionListener(this);
		h.addActionListener(this);
		j.addActionListener(this);
		k.addActionListener(this);
		l.addActionListener(this);
		z.addActionListener(this);
		x.addActionListener(this);
		c.addActionListener(this);
		v.addActionListener(this);
		b.addActionListener(this);
		n.addActionListener(this);
		m.addActionListener(this);
		backspace.addActionListener(this);
		clear.addActionListener(this);
		space.addActionListener(this);
		enter.addActionListener(this);
		semicolon.addActionListener(this);
		colon.addActionListener(this);
		singleQuote.addActionListener(this);
		doubleQuote.addActionListener(this);
		comma.addActionListener(this);
		dot.addActionListener(this);
		dash.addActionListener(this);
		slash.addActionListener(this);
		plus.addActionListener(this);
		underscore.addActionListener(this);
		questionMark.addActionListener(this);
		exclamationMark.addActionListener(this);
		asterisk.addActionListener(this);
		pound.addActionListener(this);
		ampersand.addActionListener(this);
		caps.addActionListener(this);
		shift.addActionListener(this);
	}

	/**
	 * Registering the same listener again is ignored, so it still receives each key press once.
	 */
	public void addActionListener(ActionListener l) {
		if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	/**
	 * Removes the listener if it is registered and does nothing otherwise; since adds skip
	 * duplicates, one call fully unregisters it.
	 */
	public void removeActionListener(ActionListener l) {
		listeners.remove(l);
	}

	/**
	 * Returns a new array, so callers can change it without touching the registered list; with no
	 * listeners it is zero-length.
	 */
	public ActionListener[] getActionListeners() {
		return ((ActionListener[]) listeners.toArray(new ActionListener[0]));
	}

	/**
	 * Builds each letter key's new command from its current one, so calling twice with the same
	 * flag changes nothing; labels, digits and symbols are left as they are. toUpperCase and
	 * toLowerCase follow the default locale.
	 */
	public void switchCase(boolean upper) {
		q.setActionCommand(upper ? q.getActionCommand().toUpperCase() : q.getActionCommand().toLowerCase());
		w.setActionCommand(upper ? w.getActionCommand().toUpperCase() : w.getActionCommand().toLowerCase());
		e.setActionCommand(upper ? e.getActionCommand().toUpperCase() : e.getActionCommand().toLowerCase());
		r.setActionCommand(upper ? r.getActionCommand().toUpperCase() : r.getActionCommand().toLowerCase());
		t.setActionCommand(upper ? t.getActionCommand().toUpperCase() : t.getActionCommand().toLowerCase());
		y.setActionCommand(upper ? y.getActionCommand().toUpperCase() : y.getActionCommand().toLowerCase());
		u.setActionCommand(upper ? u.getActionCommand().toUpperCase() : u.getActionCommand().toLowerCase());
		i.setActionCommand(upper ? i.getActionCommand().toUpperCase() : i.getActionCommand().toLowerCase());
		o.setActionCommand(upper ? o.getActionCommand().toUpperCase() : o.getActionCommand().toLowerCase());
		p.setActionCommand(upper ? p.getActionCommand().toUpperCase() : p.getActionCommand().toLowerCase());
		a.setActionCommand(upper ? a.getActionCommand().toUpperCase() : a.getActionCommand().toLowerCase());
		s.setActionCommand(upper ? s.getActionCommand().toUpperCase() : s.getActionCommand().toLowerCase());
		d.setActionCommand(upper ? d.getActionCommand().toUpperCase() : d.getActionCommand().toLowerCase());
		f.setActionCommand(upper ? f.getActionCommand().toUpperCase() : f.getActionCommand().toLowerCase());
		g.setActionCommand(upper ? g.getActionCommand().toUpperCase() : g.getActionCommand().toLowerCase());
		h.setActionCommand(upper ? h.getActionCommand().toUpperCase() : h.getActionCommand().toLowerCase());
		j.setActionCommand(upper ? j.getActionCommand().toUpperCase() : j.getActionCommand().toLowerCase());
		k.setActionCommand(upper ? k.getActionCommand().toUpperCase() : k.getActionCommand().toLowerCase());
		l.setActionCommand(upper ? l.getActionCommand().toUpperCase() : l.getActionCommand().toLowerCase());
		z.setActionCommand(upper ? z.getActionCommand().toUpperCase() : z.getActionCommand().toLowerCase());
		x.setActionCommand(upper ? x.getActionCommand().toUpperCase() : x.getActionCommand().toLowerCase());
		c.setActionCommand(upper ? c.getActionCommand().toUpperCase() : c.getActionCommand().toLowerCase());
		v.setActionCommand(upper ? v.getActionCommand().toUpperCase() : v.getActionCommand().toLowerCase());
		b.setActionCommand(upper ? b.getActionCommand().toUpperCase() : b.getActionCommand().toLowerCase());
		n.setActionCommand(upper ? n.getActionCommand().toUpperCase() : n.getActionCommand().toLowerCase());
		m.setActionCommand(upper ? m.getActionCommand().toUpperCase() : m.getActionCommand().toLowerCase());
	}

	/**
	 * setSelected on a JToggleButton fires no ActionEvent, so caps() is called directly to apply
	 * the new state; like a Caps press, this also releases Shift.
	 */
	public void setCaps(boolean caps) {
		this.caps.setSelected(caps);
		caps();
	}

	/**
	 * Pressing Caps cancels any pending Shift, so the case then follows Caps alone: Caps on gives
	 * upper-case commands, Caps off gives lower.
	 */
	private void caps() {
		shift.setSelected(false);
		switchCase(caps.isSelected());
		revalidate();
	}

	/**
	 * Example: with Caps on, pressing Shift makes both toggles selected, so the next letter is
	 * sent in lower case.
	 */
	private void shift() {
		// upper case when exactly one of shift and caps is active
		switchCase((shift.isSelected() || caps.isSelected()) && !(shift.isSelected() && caps.isSelected()));
		revalidate();
	}

	/**
	 * Key events are passed on unchanged, so listeners read the character from getActionCommand
	 * and see the key button, not this panel, as the event source.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		Object obj = evt.getSource();
		if (obj == caps) {
			caps();
		} else if (obj == shift) {
			shift();
		} else {
			// Dispatch runs over a copy, so a listener that adds or removes listeners while
			// handling a key changes only later presses.
			Vector l = (Vector) listeners.clone();
			Enumeration e = l.elements();

			while (e.hasMoreElements()) {
				((ActionListener) e.nextElement()).actionPerformed(evt);
			}
			
			// Shift lasts for one forwarded key of any kind, including digits, space and enter:
			// after the listeners run, Shift is released and the case goes back to the Caps
			// setting. Example: with Caps off and Shift on, pressing A sends "A", then the letter
			// commands return to lower case.
			if (shift.isSelected()) {
				shift.setSelected(false);
				switchCase(caps.isSelected());
			}
		}
	}
}
